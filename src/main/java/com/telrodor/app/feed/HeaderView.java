package com.telrodor.app.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.api.android.GBApp.R;

/**
 * Pull-to-refresh header of ListViewExt and PullListView. The list sets its height while the
 * user pulls; the content (R.id.header_content) keeps its own height, which is the list's
 * threshold. States: 0 normal, 1 pulled past the threshold, 2 refreshing.
 */
public class HeaderView extends LinearLayout
{
	private LinearLayout mContainer;
	private TextView mHint;
	private View mProgress;
	private int mState = 0;

	public HeaderView(Context context)
	{
		super(context);
		setOrientation(VERTICAL);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.feed_header_view, null);
		addView(mContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mHint = (TextView) findViewById(R.id.header_hint);
		mProgress = findViewById(R.id.header_progress);
	}

	public void setHeaderState(int state)
	{
		mState = state;
		if (state == 1)
			mHint.setText(R.string.header_hint_ready);
		else if (state == 2)
			mHint.setText(R.string.header_hint_loading);
		else
			mHint.setText(R.string.header_hint_normal);
		mProgress.setVisibility(state == 2 ? View.VISIBLE : View.INVISIBLE);
	}

	public int getCurrentState()
	{
		return mState;
	}

	public void setHeaderHeight(int height)
	{
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
		lp.height = Math.max(height, 0);
		mContainer.setLayoutParams(lp);
	}

	public int getHeaderHeight()
	{
		return mContainer.getLayoutParams().height;
	}
}
