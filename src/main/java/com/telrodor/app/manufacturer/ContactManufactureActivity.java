/*
 * Shows manufacturer brands in a list whose rows offer call and email buttons. Startup sends a
 * server request and fills the list from brand rows cached in the database. A response with
 * rescode 200 and a non-empty brand list replaces the rows, starts zip downloads for brands whose
 * archive is new or missing, rewrites the cache table and refreshes the adapter. The shared list
 * of string maps backs the adapter, the row buttons and the item click listener. Tapping a row
 * opens the detail screen with a page name taken from the brand's zip file name.
 */
package com.telrodor.app.manufacturer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.api.android.GBApp.R;
import com.telrodor.activity.BaseSearchActivity;
import com.telrodor.app.userbehavior.UserBehaviorEntity;
import com.telrodor.app.userbehavior.UserBehaviorTracker;
import com.telrodor.common.Constant;
import com.telrodor.common.DeviceInfo;
import com.telrodor.common.SharedPreferencesMgr;
import com.telrodor.common.SoapRes;
import com.telrodor.data.ContactManufacturePaser;
import com.telrodor.data.entity.ContactManufactureEntity;
import com.telrodor.dbhelper.ContactManufactureAdapter;
import com.telrodor.net.BaseResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * 厂商联系方式
 */
public class ContactManufactureActivity extends BaseSearchActivity {

	private TextView layoutTitle;
	private ListView layoutList;
	private BaseAdapter adapter;
	private LinearLayout progressLayout;
	BaseResponseHandler baseHandler = new BaseResponseHandler(this, false);
	private boolean isnetwork;
	private boolean isZh;
	/**
	 * Each map holds brandName, brandId, phoneNum, email and downloadUrl. It is filled from the
	 * database, then cleared and refilled by a successful response.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private ContactManufactureAdapter dao;
	private ArrayList<ContactManufactureEntity> contactManufactureEntityList;
	private String localLanguage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, or the framework rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contact_manu);
		super.onCreate(savedInstanceState);
		// Read before init because loadList sends the request, which passes this value as
		// cultureInfo.
		localLanguage = Locale.getDefault().getLanguage();
		init();
	}

	public void init() {
		context = this;
		dao = new ContactManufactureAdapter(context,
				9);
		isnetwork = new DeviceInfo(context).isNetWorkEnable();
		findViewById();
		loadList();
	}

	private void findViewById() {
		layoutTitle = (TextView) findViewById(R.id.txt_header_title);
		layoutTitle.setText(R.string.contactMufacture);
		isZh = Locale.getDefault().getLanguage().contains("zh");
		layoutList = (ListView) findViewById(R.id.list_item);
		layoutList.setOnItemClickListener(new ItemClickListener());
		progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
		DeviceInfo info = new DeviceInfo(context);
		// Offline, the progress bar is hidden at once; otherwise it stays until onReqResponse
		// handles a parser response.
		if (!info.isNetWorkEnable()) {
			progressLayout.setVisibility(View.GONE);
		}
	}

	private void loadList() {
		// 获取网络联系方式信息
		sendRequest();
		// 读取数据库。
		List<ContactManufactureEntity> entityList = dao.selectData(null);
		// These rows were written by onReqResponse on an earlier success, so an empty table leaves
		// the list empty until a response arrives.
		if (!entityList.isEmpty()) {
			for (ContactManufactureEntity entity : entityList) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("brandName", entity.getBrandName());
				map.put("brandId", entity.getBrandId());
				map.put("phoneNum", entity.getTelephone());
				map.put("email", entity.getEmail());
				map.put("downloadUrl", entity.getZipDownloadUrl());
				list.add(map);
			}
		}
		// Every getView call inflates a fresh row without reusing convertView. Because of that, a
		// row never keeps a click listener bound for another brand.
		adapter = new BaseAdapter() {
			private TextView nameText;
			private ImageView callImg;
			private ImageView smsImg;

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
					View view = LayoutInflater.from(getApplicationContext()).inflate(
							R.layout.list_item_text_icon_icon, null);
					nameText = (TextView) view.findViewById(R.id.listText);
					callImg = (ImageView) view.findViewById(R.id.icon1);
					smsImg = (ImageView) view.findViewById(R.id.icon2);

				String name = list.get(position).get("brandName");
				final String brandId =list.get(position).get("brandId");
				if (!TextUtils.isEmpty(name)) {
					nameText.setText(name);
				}
				final String phoneNum = list.get(position).get("phoneNum");
				// Without a phone number the call icon gets no listener and does nothing when
				// tapped.
				if (!TextUtils.isEmpty(phoneNum)) {
					callImg.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Constant.AD_IS_HIDE=true;
							UserBehaviorTracker.sendPost(context, new UserBehaviorEntity("manuf_drug", "Call", new String[] { "", "Brand", brandId, "" }));
							Intent intent = new Intent();
							// ACTION_CALL dials directly rather than opening the dialer, which
							// requires the CALL_PHONE permission.
							intent.setAction(Intent.ACTION_CALL);
							// For example, phoneNum 12345 becomes the URI tel:12345.
							intent.setData(Uri.parse("tel:" + phoneNum));
							startActivity(intent);
						}
					});

				}
				final String email = list.get(position).get("email");
				if (!TextUtils.isEmpty(email)) {
					smsImg.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Constant.AD_IS_HIDE=true;
							UserBehaviorTracker.sendPost(context, new UserBehaviorEntity("manuf_drug", "Msg", new String[] { "", "Brand", brandId, "" }));
							String[] reciver = new String[] { email };
							String mySbuject = "test";
							String mybody = "测试Email Intent";
							// ACTION_SEND puts the brand's address in EXTRA_EMAIL, and the chooser
							// lets the user pick the sending app.
							Intent myIntent = new Intent(
									android.content.Intent.ACTION_SEND);
							myIntent.setType("plain/text");
							myIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
									reciver);
							myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
									mySbuject);
							myIntent.putExtra(android.content.Intent.EXTRA_TEXT,
									mybody);
							startActivity(Intent.createChooser(myIntent, "mail test"));
						}
					});
				}
				return view;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public int getCount() {
				return list.size();
			}
		};
		layoutList.setAdapter(adapter);
	}

	private void sendRequest() {
		Properties propertyInfo = new Properties();
		propertyInfo.put("userId", SharedPreferencesMgr.getUserName());
		propertyInfo.put("cultureInfo", localLanguage);
		// The parsed result comes back through onReqResponse.
		sendRequest(SoapRes.URLCustomer, 705,
				propertyInfo, baseHandler);
	}

	@Override
	public void onReqResponse(Object response, int methodId) {
		// Only ContactManufacturePaser responses are handled. For any of them, 200 or not, the
		// progress bar is hidden; a null or other response leaves it showing.
		if (response != null && response instanceof ContactManufacturePaser) {
			ContactManufacturePaser codePaser = (ContactManufacturePaser) response;
			String rescode = codePaser.getRescode();
			if ("200".equals(rescode)) {
				// 返回的厂商列表。
				contactManufactureEntityList = codePaser.getBrandList();
				// 删除数据表，重新输入。
				if (!contactManufactureEntityList.isEmpty()) {
					list.clear();
					for (ContactManufactureEntity contactManufactureEntity : contactManufactureEntityList) {
						String downloadUrl = contactManufactureEntity
								.getZipDownloadUrl();
						Map<String, String> map = new HashMap<String, String>();
						map.put("brandName",contactManufactureEntity.getBrandName());
						map.put("phoneNum", contactManufactureEntity.getTelephone());
						map.put("email", contactManufactureEntity.getEmail());
						map.put("downloadUrl", downloadUrl);
						map.put("brandId",
								contactManufactureEntity.getBrandId());
						list.add(map);
						if (!TextUtils.isEmpty(downloadUrl)) {
							Map<String, String> wheres = new HashMap<String, String>();
							wheres.put("zipMd5",
									contactManufactureEntity.getZipMd5());
							String dataPath = Constant.DATA_PATH_CONTACTMANUFACTURE;
							File dataDir = new File(dataPath);
							if (!dataDir.exists()) {
								dataDir.mkdir();
							}

							// The file name is the text after the last slash, for example
							// a/b/acme.zip gives acme.zip, stored under the manufacturer data
							// directory.
							String outputFileName = downloadUrl
									.substring(downloadUrl.lastIndexOf("/") + 1);
							File zipFile = new File(dataPath + "/"
									+ outputFileName);
							// Downloads when no cached row has this zipMd5, so the archive is new
							// or changed, or when the file is missing on disk. The check runs
							// before delData below, so it compares against the rows saved from the
							// previous response.
							if (dao.selectData(wheres).isEmpty()
									|| !zipFile.exists()) {
								downloadZipFile(downloadUrl);
							}
						}
					}
					// The table is cleared, then refilled in list order. A failed insert is only
					// printed, and the remaining brands are still inserted.
					dao.delData(null);
					for (ContactManufactureEntity contactManufactureEntity : contactManufactureEntityList) {
						try {
							dao.insertData(contactManufactureEntity);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Notifies the adapter once, after all rows have been replaced.
					adapter.notifyDataSetChanged();
				}
			}

			progressLayout.setVisibility(View.GONE);
		}
	}

	private void downloadZipFile(String zipUrl) {
		sendZipFileQuest(zipUrl);
	}

	// 列表项点击监听器内部类定义
	private class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String productId = list.get(position).get("DrugKey");
			String brandName = list.get(position).get("brandName");
			String brandId = list.get(position).get("brandId");
			// Analytics and the behaviour event are sent before the URL check, so taps on rows
			// without a download URL are recorded too.
			MobclickAgent.onEvent(context, "productId", productId, 1);
			UserBehaviorTracker.sendPost(context, new UserBehaviorEntity("manuf_drug", new String[] { "", "Brand", brandId, "" }));
			Intent intent = new Intent(context, ContactManufactureDetail.class);
			String url = list.get(position).get("downloadUrl");// 直接点击条目时获取下载Url
			// A brand without a download URL has no page to open.
			if (TextUtils.isEmpty(url)) {
				return;
			}
			// The page name is the file name up to its first dot: a/b/acme.zip gives acme, and a
			// name with no dot is used whole.
			String dirName = url.substring(url.lastIndexOf("/") + 1).split(
					"\\.")[0];
			intent.putExtra("pageName", dirName);
			intent.putExtra("brandId", brandId);
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause calls paired in every activity.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}
}
