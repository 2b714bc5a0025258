/*
 * Stand-in for the android-flip library's FlipViewController (not available here), written from
 * what the app calls: a view that shows one page of its adapter at a time, and flips to the
 * neighbour page on a horizontal fling (left: next, right: previous), without the library's
 * 3D animation.
 */
package com.aphidmobile.flip;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class FlipViewController extends FrameLayout {

	/** Told after each flip, with the new page's view and position. */
	public interface ViewFlipListener {
		void onViewFlipped(View view, int position);
	}

	private Adapter adapter;
	private int position;
	private View selectedView;
	private ViewFlipListener flipListener;
	private GestureDetector detector;
	private int touchSlop;
	private float downX;
	private float downY;
	private boolean dragging;

	/** Shows the current page again when the adapter's data changes. */
	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			showPage(position);
		}
	};

	public FlipViewController(Context context) {
		this(context, null);
	}

	public FlipViewController(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (Math.abs(velocityX) <= Math.abs(velocityY))
					return false;
				int target = velocityX < 0 ? position + 1 : position - 1;
				if (target < 0 || target >= adapter.getCount())
					return false;
				showPage(target);
				if (flipListener != null)
					flipListener.onViewFlipped(selectedView, target);
				return true;
			}
		});
	}

	public void setAdapter(Adapter adapter, int position) {
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		showPage(position);
	}

	public Adapter getAdapter() {
		return adapter;
	}

	public void setOnViewFlipListener(ViewFlipListener listener) {
		flipListener = listener;
	}

	public View getSelectedView() {
		return selectedView;
	}

	public int getSelectedItemPosition() {
		return position;
	}

	/** Redraws the page at position if it is the one shown; other pages are built when shown. */
	public void refreshPage(int position) {
		if (position == this.position && selectedView != null)
			selectedView.invalidate();
	}

	private void showPage(int position) {
		this.position = position;
		removeAllViews();
		selectedView = adapter.getView(position, null, this);
		addView(selectedView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Takes the gesture from the page once it moves sideways more than the touch slop, so the
	 * page gets a cancel instead of a tap.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		detector.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			if (dx > touchSlop && dx > Math.abs(ev.getY() - downY))
				dragging = true;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// ACTION_DOWN already went through onInterceptTouchEvent.
		if (ev.getActionMasked() != MotionEvent.ACTION_DOWN)
			detector.onTouchEvent(ev);
		return true;
	}
}
