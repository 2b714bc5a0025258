package com.telrodor.util.tips;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Translucent overlay that holds a screen's tips; it takes the touches meant for the screen
 * below while it is shown. TipHelper shows and hides it.
 */
public class Mask extends FrameLayout {

	public Mask(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xB3000000);
		setClickable(true);
	}
}
