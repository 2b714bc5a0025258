package com.telrodor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.api.android.GBApp.R;

/**
 * Shows a text page: the "title" and "content" extras.
 */
public class TextViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The screen has its own header, so the window's title bar is left out.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_view_page);
		((TextView) findViewById(R.id.text_page_title)).setText(getIntent().getStringExtra("title"));
		((TextView) findViewById(R.id.text_page_content)).setText(getIntent().getStringExtra("content"));
	}
}
