/*
 * Shows a brand's manufacturer contact page, read from a local HTML file, in a WebView and turns
 * its buttons into phone, email and drug-detail actions. When the page finishes loading, jQuery
 * from the app assets is injected, followed by a script that binds click handlers. Each handler
 * navigates to a "gbi::myweb/<kind>/<id>" URL. shouldOverrideUrlLoading catches these URLs and
 * dealUrl routes them, logging a behaviour event for each action. init must run before any of
 * this, because it reads the intent extras and finds the views that the later steps use.
 */
package com.telrodor.app.manufacturer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.api.android.GBApp.R;
import com.telrodor.activity.BaseSearchActivity;
import com.telrodor.activity.NewDrugReferenceActivity;
import com.telrodor.app.userbehavior.UserBehaviorEntity;
import com.telrodor.app.userbehavior.UserBehaviorTracker;
import com.telrodor.common.Constant;
import com.telrodor.common.DeviceInfo;
import com.telrodor.data.ContactManufacturePaser;
import com.telrodor.data.entity.ContactManufactureEntity;
import com.telrodor.dbhelper.ContactManufactureAdapter;
import com.telrodor.net.BaseResponseHandler;
import com.telrodor.util.Logs;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The class ContactManufactureDetail for display information
 * of manufacturer for all drugs under one Pagename(brand name)
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class ContactManufactureDetail extends BaseSearchActivity{
	//Content of manufucture part,linked with the data on html page
	private ArrayList<ContactManufactureEntity> contactManufactureEntityList;

	//Webview for loading page
	private WebView webView;
	
	//BaseResponseHandler for Async network request
	BaseResponseHandler baseHandler = new BaseResponseHandler(this,false);
    
	//evaluate whether network is enable,true means enable and false means not
	private boolean isnetwork;
	
	//handler for managing thread
	final Handler myHandler = new Handler();
	
	//Pagename(Brand name of the drug) selected
	private String pageName;
	
	//BrandId of drug selected
	private String brandId;
	
	//TextView for title
	private TextView layoutTitle;
	
	//Layout of progressbar
	private LinearLayout progressLayout;
	
	//local path for page
	private String baseUrl;
	
	//Adapter for database operation
	private ContactManufactureAdapter dao;
	
	//Adapter for database operation
	private ContactManufactureAdapter dao1;

	
	@Override
    public void onCreate(Bundle icicle) {
        // Window features must be requested before any content is added, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(icicle);
        setContentView(R.layout.contact_manu_detail);
       
        // Stored before init because the adapters, asset loading, intents and tracker calls all
        // read context.
        context = this;
        

        init();
	
	}
	
	/**
	 * use to initial data
	 */
	private void init() {
		isnetwork = new DeviceInfo(context).isNetWorkEnable();
		
		// Runs before loadWebView, which needs webView and progressLayout to be assigned.
		findview();
		dao = new ContactManufactureAdapter(context,9);
		dao1 = new ContactManufactureAdapter(context);
		
		// Must precede loadWebView because baseUrl is built from pageName here.
		loadData();
		loadWebView();
	
	}
	
	/**
	 * use to load data
	 */
	private void loadData() {
		Intent i = this.getIntent();
		// getExtras() returns null when the intent carries no extras, so starting this screen
		// without extras throws a NullPointerException here.
		pageName = i.getExtras().getString("pageName");
		brandId = i.getExtras().getString("brandId");
		
		baseUrl = "file://" + Constant.DATA_PATH_CONTACTMANUFACTURE + "/"+pageName+".htm";
	}

	/**
	 * use to find all the views
	 */
	private void findview() {
		webView = (WebView) findViewById(R.id.webView);
		layoutTitle =(TextView) findViewById(R.id.txt_header_title);
		layoutTitle.setText(R.string.contactMufacture);
		progressLayout=(LinearLayout) findViewById(R.id.progress_layout);
	}
	
	/**
	 * display the info
	 */
	private void loadWebView() {
		
		WebSettings settings = webView.getSettings();
		// JavaScript and DOM storage are needed for the injected jQuery and click handlers; the
		// bridge below is reachable from page scripts as window.interactive.
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		webView.addJavascriptInterface(new jsAndJavaInteractive(), "interactive");
		
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// The spinner is hidden as soon as the page itself has loaded, before the scripts
				// are injected.
				progressLayout.setVisibility(View.GONE);
				myHandler.post(new Runnable() {
					@Override
					public void run() {
						// readLine strips line terminators, so the file's lines are joined without
						// newlines; if reading fails, jquery_file stays empty and only the marker
						// calls run.
						String jquery_file = "";
						try {
							InputStream is = context.getAssets().open("webview/js/jquery.js");
							InputStreamReader isr = new InputStreamReader(is);
							BufferedReader br = new BufferedReader(isr);
							
							String line = br.readLine();
							while (line != null) {
								jquery_file += line;
								line = br.readLine();
							}
							is.close();
						} catch (Exception e) {
							Logs.e(e.getMessage());
						}
						// jQuery is injected first because the second script relies on $; the
						// show('bbb…') calls bracket each script as logcat markers, so a missing
						// 'bbb1' shows that the jQuery text did not evaluate.
						view.loadUrl("javascript:(function() {"+
								"window.interactive.show('bbb0');"+
								jquery_file+
								"; window.interactive.show('bbb1');})()");
						
						String jss = addScripyInit();
						view.loadUrl("javascript:(function() {"+
								"window.interactive.show('bbb2');"+
								jss+
								"; window.interactive.show('bbb3');})()");
						
					}
					
				});
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from navigating on its own, so every link goes
				// through dealUrl; URLs that match none of its branches are silently dropped.
				dealUrl(url);
				return true;
			}
			
		});
		webView.loadUrl(baseUrl);
		
		
	}
	
	/**
	 * add script for call, message and view operations
	 */
	private String addScripyInit() {
		// Binds buttons that have class btn plus callFunc, mailFunc or viewFunc; a click sets
		// document.location to gbi::myweb/tel|mailto|drug/ followed by the button's id attribute,
		// which lands in shouldOverrideUrlLoading.
		String jss = "window.interactive.show('aaa1');";
		jss += "$(\".btn.callFunc\").bind('click',function(){";
		jss += "var id = $(this).attr('id');";
		jss += "var call_location = \"gbi::myweb/tel/\"+id;";
		jss += "document.location = call_location;";
		jss += "});";
		
		jss += "$(\".btn.mailFunc\").bind('click',function(){";
		jss += "var id = $(this).attr('id');";
		jss += "var call_location = \"gbi::myweb/mailto/\"+id;";
		jss += "document.location = call_location;";
		jss += "});";
		
		jss += "$(\".btn.viewFunc\").bind('click',function(){";
		jss += "var id = $(this).attr('id');";
		jss += "var call_location = \"gbi::myweb/drug/\"+id;";
		jss += "document.location = call_location;";
		jss += "});";
		return jss;
	}
	
	/**
	 * use to deal with url for manager call,message and view operations
	 * @param url
	 */
	private void dealUrl(String url){
		
		//call 
		if(url.indexOf("/tel/") > 0){
			
			// Branches are checked in order: "/tel/", then "mailto", then "drug". indexOf must be
			// greater than 0, so a match at the very start of the URL does not count.
			UserBehaviorTracker.sendPost(context,new UserBehaviorEntity("manuf_drug", "Call", new String[]{"", "Brand", brandId, ""}));
			
			// Splitting "gbi::myweb/tel/123" on "/" gives ["gbi::myweb", "tel", "123"], so index 2
			// is the button id; an id that itself contains "/" is cut at its first slash.
			String num= url.split("/")[2];
			
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			// ACTION_DIAL only opens the dialer with the number filled in; the user still has to
			// place the call.
			intent.setData(Uri.fromParts("tel", num, null));
			startActivity(intent);
		}
		
		//message
		else if(url.indexOf("mailto") > 0){
			
			UserBehaviorTracker.sendPost(context,new UserBehaviorEntity("manuf_drug", "Msg", new String[]{"", "Brand", brandId, ""}));
			
			// Uses the same split as the call branch, so element 2 is the address taken from the
			// button id.
			String[] reciver = new String[]{url.split("/")[2]}; 
			String mySbuject = "test"; 
			String mybody = "hi:"; 
			Intent myIntent = new Intent(android.content.Intent.ACTION_SEND); 
			myIntent.setType("plain/text"); 
			myIntent.putExtra(android.content.Intent.EXTRA_EMAIL, reciver); 
			myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mySbuject);
			myIntent.putExtra(android.content.Intent.EXTRA_TEXT, mybody); 
			// The chooser lets the user pick which app sends the prefilled message.
			startActivity(Intent.createChooser(myIntent, "mail test"));
		}
		
		//view
		else if(url.indexOf("drug")>0){
			
			UserBehaviorTracker.sendPost(context,new UserBehaviorEntity("manuf_drug", "Spec", new String[]{"", "Brand", brandId, ""}));
			
			String product_id = url.split("/")[2];
			Map<String, String> map = new HashMap<String, String>();
			map.put("product_id", product_id);
			
			// Looks up the brand_id that belongs to the clicked product in manufucture_brand_info;
			// the result is passed on as brandId, together with this screen's pageName and mode 2.
			String productBrandId = dao1.selectData("manufucture_brand_info", new String[]{"brand_id"}, map);
			
			Intent in = new Intent(context, NewDrugReferenceActivity.class);
			in.putExtra("brandId", productBrandId);
			in.putExtra("pageName", pageName);
			in.putExtra("mode", 2);
			
			startActivity(in);
		}
	}
	
	
	@Override
    public void onResume() {
		super.onResume();
		// The Umeng session tracking calls are paired with onPause so that each visible period is
		// counted.
		MobclickAgent.onResume(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    @Override
	public void onReqResponse(Object response, int methodId) {
		// Only ContactManufacturePaser responses with rescode "200" update
		// contactManufactureEntityList; the second block then calls the page's show_list()
		// function.
		if (response != null) {
			if(response instanceof ContactManufacturePaser){
				ContactManufacturePaser codePaser = (ContactManufacturePaser)response;
				String rescode = codePaser.getRescode();
				if("200".equals(rescode)){
					
					contactManufactureEntityList = codePaser.getBrandList();
					String lastmodified = "jj";
					Map<String,String> updateTime = new HashMap<String,String>();
					updateTime.put("lastmodified", lastmodified);
				}
			}
			if (response instanceof ContactManufacturePaser) {
				ContactManufacturePaser codePaser = (ContactManufacturePaser) response;
				String rescode = codePaser.getRescode();
				if ("200".equals(rescode)) {
	
					contactManufactureEntityList = codePaser.getBrandList();
					webView.loadUrl("javascript:show_list()");
				}
	
				// This event is logged for every ContactManufacturePaser response, whatever its
				// rescode.
				MobclickAgent.onEvent(getApplicationContext(),"interaction_all_drug_translate");
			}
		}
	}
   


	/**
	 * Bridge object exposed to page scripts; show only writes the given string to logcat under the
	 * tag "ddd", which is how the injected scripts' progress markers become visible.
	 */
	private final class jsAndJavaInteractive {

		public void show(String data) {
			Log.i("ddd", data);
		}
	}
}
