package com.telrodor.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.Window;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.api.android.GBApp.R;
import com.telrodor.GBApplication;
import com.telrodor.adapter.AccountAdapter;
import com.telrodor.app.account.UploadPhotoActivity;

/**
 * Settings, opened from the home's user bar. The rows come from R.array.account_texts and
 * R.array.account_icons (index for index): 0 and 5 are separators, 1 and 2 open the certificate and
 * licence photo screens, 3 the department choice, 4 about us, 6 the version features and 7 holds
 * the push switch (handled by AccountAdapter).
 */
public class AccountManagerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The screen has its own header, so the window's title bar is left out.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_manager);
		String[] texts = getResources().getStringArray(R.array.account_texts);
		TypedArray iconArray = getResources().obtainTypedArray(R.array.account_icons);
		int[] icons = new int[iconArray.length()];
		for (int i = 0; i < icons.length; i++) {
			icons[i] = iconArray.getResourceId(i, 0);
		}
		iconArray.recycle();
		ListView list = (ListView) findViewById(R.id.account_list);
		list.setAdapter(new AccountAdapter(this, icons, texts));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 1:
					startActivity(new Intent(context, UploadPhotoActivity.class).setType("certificate"));
					break;
				case 2:
					startActivity(new Intent(context, UploadPhotoActivity.class).setType("licence"));
					break;
				case 3:
					startActivity(new Intent(context, SetDepartmentActivity.class));
					break;
				case 4:
					startActivity(new Intent(context, AboutGbiActivity.class));
					break;
				case 6:
					startActivity(new Intent(context, TextViewActivity.class)
							.putExtra("title", getString(R.string.ver_feature) + "v" + GBApplication.versionName)
							.putExtra("content", getString(R.string.ver_feature_content)));
					break;
				default:
					break;
				}
			}
		});
	}
}
