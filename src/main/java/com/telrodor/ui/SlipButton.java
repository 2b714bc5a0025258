package com.telrodor.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A two-state switch: a rounded track with a knob on the right when on and on the left when off.
 * A tap flips it and reports the new state to the listener.
 */
public class SlipButton extends View {

	/** Receives the switch's name and its new state after the user flips it. */
	public interface OnChangedListener {
		void OnChanged(String name, boolean checked);
	}

	private boolean checked;
	private String name;
	private OnChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SlipButton(Context context) {
		super(context);
		setClickable(true);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	/** Sets the state without telling the listener. */
	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	public boolean isChecked() {
		return checked;
	}

	public void setOnChangedListener(String name, OnChangedListener listener) {
		this.name = name;
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
		}
		return true;
	}

	/** A tap flips the state, then the listener hears of it. */
	@Override
	public boolean performClick() {
		super.performClick();
		checked = !checked;
		invalidate();
		if (listener != null) {
			listener.OnChanged(name, checked);
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		float r = h / 2f;
		paint.setColor(checked ? Color.rgb(0x4C, 0xAF, 0x50) : Color.rgb(0xBD, 0xBD, 0xBD));
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(checked ? w - r : r, r, r - 3, paint);
	}
}
