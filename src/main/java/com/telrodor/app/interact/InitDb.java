/*
 * Loads GBK-encoded text rows into an SQLite table through InteractAdapter, or, with the
 * one-argument constructor, empties the three drug tables. The table name comes from the file
 * name. readFile turns each non-blank line into an INSERT via combineStr, collects it in sqlList
 * and flushes batches through insert, and insertDb runs the remainder once reading ends.
 */
package com.telrodor.app.interact;

import android.content.Context;
import android.text.TextUtils;

import com.telrodor.dao.DBFactory;
import com.telrodor.dbhelper.BaseSqlAdapter;
import com.telrodor.dbhelper.InteractAdapter;
import com.telrodor.util.Logs;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class InitDb {

	private String filePath;
	private String tableName;
	private InteractAdapter dao;
	/**
	 * Pending statements shared by readFile, insertSqlEntity and insert.
	 */
	ArrayList<BaseSqlAdapter.SQLEntity> sqlList = new ArrayList<BaseSqlAdapter.SQLEntity>();
    
    public InitDb(Context context){
     dao = new InteractAdapter(context, DBFactory.SDCard_SCHEMA_VERSION);
     delDb();
    }
    
	public InitDb(Context context, String filePath) {
		this.filePath = filePath;
		dao = new InteractAdapter(context, DBFactory.SDCard_SCHEMA_VERSION);
		insertDb();
	}

	private void insertDb() {
		String fileName = filePath.substring(filePath.lastIndexOf("/")+1);
		// Table name is the file name up to its first dot, e.g. "data/DrugProduct.txt" gives
		// DrugProduct; readFile and combineStr rely on it being set first.
		tableName = fileName.substring(0,fileName.indexOf("."));
		try {
			readFile(filePath);
		} catch (IOException e) {
			e.printStackTrace();
            Logs.e("insertDb()",e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
            Logs.e("insertDb()",e.getMessage());
		}
		// Runs even when reading failed, so statements gathered before the error are still
		// executed.
		Logs.i(String.valueOf(insert(sqlList)));
	}

	/** 
     * 逐行读取文件，每行组合成插入语句，按批执行 
     * @throws IOException 
     */ 
    public void readFile(String filePath) throws IOException { 
 
    	InputStreamReader isr =  new InputStreamReader(new FileInputStream(filePath), "gbk");
    	BufferedReader bufferedreader = new BufferedReader(isr);
    	String instring;
    	 int lineCount = 0;
    	 int batchSize = 10000;
         while(true){
            instring = bufferedreader.readLine();
            // Reading stops at end of file; empty lines are skipped.
            if(instring == null){ 
               break; 
           }else if(!TextUtils.isEmpty(instring)){
        	  lineCount++;
        	  // The flush happens before the current line is added, so the first batch holds 9999
        	  // statements and later ones 10000, e.g. 25000 lines go as 9999, 10000, then 5001
        	  // from insertDb.
        	  if (lineCount%batchSize == 0 ) { 
        		  insert(sqlList);
        		  sqlList.clear();
        	  }  
              insertSqlEntity(combineStr(instring.trim()));
           }
        } 
        isr.close(); 
    } 
  
    public String  combineStr(String s){
    	StringBuffer sb = new StringBuffer("INSERT INTO ");
    	sb.append(quoteIdentifier(tableName)).append(" VALUES (");
    	// The -1 limit keeps trailing empty fields, so "a||O'B||" yields 'a', 'O''B', ''.
    	String[] fields = s.split("\\|\\|", -1);
    	for (int i = 0; i < fields.length; i++) {
    		if (i > 0) {
    			sb.append(", ");
    		}
    		sb.append(quoteLiteral(fields[i]));
    	}
        if(tableName.contains("Product")){
        	sb.append(");");
        }else if("DrugInteraction".equals(tableName)){
        	// Only DrugInteraction rows get an extra literal column appended; every other table
        	// ends the same way.
        	sb.append(",'en-US');");
        }else{
        	sb.append(");");
        }
    	return sb.toString();
     }

    private static String quoteIdentifier(String name) {
    	return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static String quoteLiteral(String value) {
    	return "'" + value.replace("'", "''") + "'";
    }
    private void delDb(){
        dao.delete("DrugInteraction", null, null);
        dao.delete("DrugInteractionRelationship", null, null);
        dao.delete("DrugProduct", null, null);
    }
    public ArrayList<BaseSqlAdapter.SQLEntity> insertSqlEntity(String sql){
    	sqlList.add(dao.new SQLEntity(sql, null)); 
    	return sqlList;
    }
    public boolean insert(ArrayList<BaseSqlAdapter.SQLEntity> list){
    	return dao.excuteSql(list);
    }
}
