package com.telrodor.app.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.api.android.GBApp.R;

/**
 * Load-more footer of ListViewExt and PullListView. Option 0: pulled up (the list sets its
 * height, R.id.footer_content's height is the threshold); option 1: always shown at full height
 * and loads on a click. States: 0 normal, 1 pulled past the threshold, 2 loading.
 */
public class FooterView extends LinearLayout
{
	private LinearLayout mContainer;
	private TextView mHint;
	private View mProgress;
	private int mState = 0;
	private int mOptions = 0;

	public FooterView(Context context)
	{
		super(context);
		setOrientation(VERTICAL);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.feed_footer_view, null);
		addView(mContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mHint = (TextView) findViewById(R.id.footer_hint);
		mProgress = findViewById(R.id.footer_progress);
	}

	public void setFooterState(int state)
	{
		mState = state;
		if (state == 1)
			mHint.setText(R.string.footer_hint_ready);
		else if (state == 2)
			mHint.setText(R.string.footer_hint_loading);
		else
			mHint.setText(mOptions == 1 ? R.string.footer_hint_click : R.string.footer_hint_normal);
		mProgress.setVisibility(state == 2 ? View.VISIBLE : View.INVISIBLE);
	}

	public int getCurrentState()
	{
		return mState;
	}

	public void setFooterHeight(int height)
	{
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
		lp.height = Math.max(height, 0);
		mContainer.setLayoutParams(lp);
	}

	public int getFooterHeight()
	{
		return mContainer.getLayoutParams().height;
	}

	/** Option 1 shows the footer at its content's height; option 0 collapses it until pulled. */
	public void setFooterViewOptions(int options)
	{
		mOptions = options;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
		lp.height = options == 1 ? LayoutParams.WRAP_CONTENT : 0;
		mContainer.setLayoutParams(lp);
		setFooterState(mState);
	}

	public int getFooterViewOptions()
	{
		return mOptions;
	}

	public void hide()
	{
		mContainer.setVisibility(View.GONE);
	}

	public void show()
	{
		mContainer.setVisibility(View.VISIBLE);
	}
}
