package com.telrodor.net;

import com.telrodor.GBApplication;
import com.telrodor.activity.BaseActivity;
import com.telrodor.common.DeviceInfo;
import com.telrodor.util.Logs;

import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;

public class HttpInvoker {

	public ResponseAdapter responseHandler;
	public boolean toFormat;
	public boolean issync;
	public String url;
	public Object jsondata;
	int id;

	/**
	 * Builds comma-separated JSON members without outer braces, the form formatJson expects for a
	 * String. Values starting with "[" go in raw, empty values become null, and others are quoted
	 * with a backslash put before each quote and backslash, save a backslash before ', which the
	 * server reads as a plain '. For example, a="1", b="[2]", c="" gives "a":"1","b":[2],"c":null,
	 * in enumeration order.
	 */
	public static String getMappedJson(Properties prop){
		String json = "";
		Enumeration<?> enu = prop.propertyNames();

		while(enu.hasMoreElements()){
			String key = enu.nextElement().toString();
			// a key held only in the defaults has its value there
			Object obj = prop.containsKey(key) ? prop.get(key) : prop.getProperty(key);
			// values starting with "[" are JSON arrays and are not quoted
			if (String.valueOf(obj).startsWith("[")){
				json += ",\"" + key + "\":" 
						+ (obj == null || obj.toString().equals("") ? "null" : obj.toString());
			}else {
				json += ",\"" + key + "\":" 
						+ (obj == null || obj.toString().equals("") ? "null" :  "\"" + obj.toString().replaceAll("\\\\(?!')|\"", "\\\\$0") + "\"");
			}

		}

		// drop the leading comma
		if (json.length() > 0) {
			json = json.substring(1);
		}
		Logs.i(json);
		return json;
	}

	/**
	 * Returns whether the network was enabled. Only then is the request handed to the client;
	 * otherwise dialog 100 is shown.
	 */
	public static boolean requestHttp(HttpInvoker param, BaseActivity fromActivity)
	{
		boolean bNetworkEnable = DeviceInfo.instance.isNetWorkEnable();
		if (bNetworkEnable)
		{
			if (fromActivity != null)
			{
				fromActivity.iCurState = 3;
			}

			GBApplication.getInstance().getClient().sendHttpReq(param,fromActivity);
		}
		else
		{
			if (fromActivity != null)
			{
				fromActivity.showDialog(100);
			}
		}
		return bNetworkEnable;
	}

	public HttpInvoker(){

	}
	
	/**
	 * Defaults issync and toFormat to true.
	 */
	public HttpInvoker(int requestid,Object jsondata,String... url){
		this(true,requestid,jsondata,true,url);
	}

	/**
	 * url[0] is the base. Exactly three elements append service and method unencoded: (base,
	 * "Svc", "Get") gives base + "?service=Svc&method=Get". Any other count uses url[0] alone, and
	 * none leaves url null.
	 */
	public HttpInvoker(boolean issync,int requestid,Object jsondata,boolean toFormat,String... url){
		this();
		responseHandler = new ResponseAdapter();
		responseHandler.setRequestInvoker(this);
		if (url == null) {
			throw new IllegalArgumentException("url found null");
		}
		if (url.length > 0) {
			this.url = url[0];
		}
		if (url.length == 3) {
			this.url = this.url + "?service=" + url[1] + "&" + "method" + "=" + url[2];
		}
		this.jsondata = jsondata;
		this.id = requestid;
		this.toFormat = toFormat;
		this.issync = issync;
	}

	public int getId(){
		return id;
	}



	public void onStart(){

	}

	public void onSuccess(int reqid,String reqRoot,String content){

	}

	public void onFailure(int statusCode, Throwable throwable, Map content){

	}

	public void onFinish(){

	}
}
