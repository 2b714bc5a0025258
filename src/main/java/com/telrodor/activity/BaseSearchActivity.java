/*
 * Base screen for pages with a back button and a search button in the header. On create it wires
 * up whichever of those views the layout has, then takes the shared thread pool. Subclasses call
 * getDataFromServer, which wraps the callback in a BaseHandler and queues a BaseTask on that pool.
 */
package com.telrodor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.api.android.GBApp.R;
import com.telrodor.app.search.SearchActivity;
import com.telrodor.app.userbehavior.SessionInstance;
import com.telrodor.net.async.BaseHandler;
import com.telrodor.net.async.BaseTask;
import com.telrodor.net.async.DataCallback;
import com.telrodor.net.async.RequestVo;
import com.telrodor.net.async.ThreadPoolManager;

public class BaseSearchActivity extends BaseActivity {
	
	private Context curContext; 
	
	private ThreadPoolManager threadPoolManager;
	
	protected ImageView btnSearch = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.curContext = this;
		
		initializeVar();
		
		// getDataFromServer uses this field, so it must not be called before onCreate has run.
		threadPoolManager = ThreadPoolManager.getInstance();

	}
	
	private void initializeVar() {
		
		ImageView btnBack = (ImageView) findViewById(R.id.bt_back);
		
		TextView textTitle = (TextView) findViewById(R.id.txt_header_title);
		
		btnSearch = (ImageView) findViewById(R.id.bt_search);
		
		// The layout may lack any of these header views, so each listener is attached only when
		// its view is found.
		if (btnBack != null) {
			btnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		
		if (btnSearch != null) {
			
			btnSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					//采集
					SessionInstance.getInstance(context, SessionInstance.END).upload();
					// The session record is uploaded before the search screen is started.
					curContext.startActivity(new Intent(curContext, SearchActivity.class));
				}
			});
		}
	}
	
	/**
	 * get Data From Server.
	 * @param requestVo
	 * @param callBack
	 */
	protected void getDataFromServer(RequestVo requestVo, DataCallback callBack) {

		// The handler carries the callback, and the task runs the request on a pool thread and
		// reports back through that handler.
		BaseHandler handler = new BaseHandler(callBack, requestVo);
		BaseTask taskThread = new BaseTask(requestVo, handler);
		threadPoolManager.addTask(taskThread);
	}

}
