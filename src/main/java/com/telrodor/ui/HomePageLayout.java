package com.telrodor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Layout of the home page; s_pageID is the page it shows (the feed home resets it to 0).
 */
public class HomePageLayout extends LinearLayout {

	public static int s_pageID = 0;

	public HomePageLayout(Context context) {
		super(context);
	}

	public HomePageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
