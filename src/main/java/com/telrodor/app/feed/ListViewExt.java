/*
 * Extends ListView with a header that grows as the user drags down at the top and a footer that
 * grows as the user drags up at the bottom. Each drag is scaled by OFFSET_Y. On release, a header
 * or footer taller than its measured content fires the listener's refresh or load callback and
 * stays in state 2 until stopRefresh or stopLoad. Otherwise the Scroller, driven from
 * computeScroll, shrinks the height back to the content height or to zero. The same touch handling
 * also slides an outside view set by setHideOrShowView out when the gesture moves up and back in
 * when it moves down, so that view must be set before the first move.
 */
package com.telrodor.app.feed;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.api.android.GBApp.R;
import com.telrodor.util.Logs;

public class ListViewExt extends ListView implements AbsListView.OnScrollListener
{
	private static final String TAG = "PullLV";
	private static final int SCROLL_HEADER = 0;
	private static final int SCROLL_FOOTER = 1;
	/**
	 * Finger movement is scaled to a third. For example, a 90px drag adds 29.7px, truncated when
	 * the header height is stored.
	 */
	private static final float OFFSET_Y = (float) 0.33;

	private HeaderView mHeaderView = null;
	private RelativeLayout mHeaderContent = null;
	/**
	 * Filled by a global layout listener, so it stays 0 until the header content has been laid
	 * out.
	 */
	private int iHeaderHeight = 0;

	private FooterView mFooterView = null;
	private RelativeLayout mFooterContent = null;
	private int iFooterHeight = 0;

	/**
	 * Tells computeScroll whether the running Scroller animation sizes the header or the footer.
	 */
	private int iScrollWhich = SCROLL_HEADER;
	private Scroller mScroller = null;
	private float iLastY = 0;

	/**
	 * Item count reported by onScroll, including the header and footer views, and compared with
	 * the last visible position to detect the list end.
	 */
	private int mTotalNumber = 0;

	private OnListViewExtListener mOnListViewExtListener = null;

    private View hideOrShowView=null;
    private float downY = 0;
    private boolean hasShow=false;
    private boolean isFirstShow=true;
    private TranslateAnimation animation;
    private ListView content;
    private boolean isVisible=true;

	/**
	 * The one- and two-argument constructors delegate here, so initView runs once per instance.
	 */
	public ListViewExt(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context);
        this.content=this;


	}

	public ListViewExt(Context context)
	{
		this(context, null, 0);
        this.content=this;

    }

	public ListViewExt(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
        this.content=this;

    }

	private void initView(Context context)
	{
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// Registers this class as its own scroll listener; a later setOnScrollListener call by a
		// caller would replace it and stop mTotalNumber from updating.
		super.setOnScrollListener(this);

		initHeaderView(context);
		initFooterView(context);
	}


	@Override
	public void setAdapter(ListAdapter adapter)
	{
		// The guard keeps a second setAdapter call from adding the footer twice.
		if (getFooterViewsCount() == 0)
			addFooterView(mFooterView);
		super.setAdapter(adapter);
	}

	public void setOnListViewExtListener(OnListViewExtListener l)
	{
		this.mOnListViewExtListener = l;
	}

	// header/footer states: 0 normal, 1 ready, 2 refreshing/loading; footer option 1 hides the pull footer
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// iLastY moves with each event and gives the pull delta; downY stays at the ACTION_DOWN
		// point and gives the direction of the whole gesture.
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			iLastY = ev.getY();
            downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
            // Cleared on release so the next gesture's first nonzero move decides again whether to
            // hide or show the outside view.
            hasShow=false;
			if (getFirstVisiblePosition() == 0)
			{
				// Released past the full content height: the refresh fires once unless the header
				// is already refreshing, and resetHeader then settles the header at its content
				// height. At or below that height, resetHeader collapses it to 0 unless it is
				// refreshing.
				if (mHeaderView.getHeaderHeight() > iHeaderHeight)
				{
					if (mOnListViewExtListener != null && mHeaderView.getCurrentState() != 2)
						mOnListViewExtListener.OnHeaderRefresh();
					mHeaderView.setHeaderState(2);
					
					if(mFooterView.getFooterViewOptions() == 1)
						mFooterView.hide();
				}
				resetHeader();
			} else if (getLastVisiblePosition() == mTotalNumber - 1)
			{
				// The footer loads only in pull mode (option 0), when it has been pulled past its
				// content height and is not already loading.
				if (mFooterView.getFooterHeight() > iFooterHeight && 
						mFooterView.getFooterViewOptions() == 0 && 
						mFooterView.getCurrentState() != 2) 
				{
					if (mOnListViewExtListener != null && mFooterView.getCurrentState() != 2)
						mOnListViewExtListener.OnFooterLoad();
					mFooterView.setFooterState(2);
				}
				resetFooter();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getY() - iLastY;
			iLastY = ev.getY();
            float deltY = ev.getY() - downY;
            // While isFirstShow is true this check runs on every move. After the first upward
            // gesture it runs only until a move with a nonzero offset from the down point sets
            // hasShow.
            if(isFirstShow==true||hasShow==false)
            {

                if(deltY>0)
                {

                    if(isVisible!=true)
                    {


                            moveVisible();
                            isVisible=true;

                    }
                    hasShow=true;
                }else if(deltY<0)
                {

                    if(isVisible==true) {

                        moveGone();


                        // Top padding is dropped when hiding; moveVisible's end puts it back to
                        // the shown view's height.
                        content.setPadding(0,0,0,0);
                        isVisible=false;

                    }                        hasShow=true;
                        isFirstShow=false;


                }



            }


            // The header follows the finger only while the footer is idle and the top row is
            // visible. An open header also shrinks on upward moves because its height is above 0.
            if (canHeaderPull() && getFirstVisiblePosition() == 0
					&& (deltaY > 0 || mHeaderView.getHeaderHeight() > 0))
			{
				updateHeaderState(deltaY * OFFSET_Y);
			} else if (canFooterPull() && getLastVisiblePosition() == mTotalNumber - 1
					&& (deltaY < 0 || mFooterView.getFooterHeight() > 0))
			{
				// Dragging up gives a negative delta, so it is negated to grow the footer.
				updateFooterState(-deltaY * OFFSET_Y);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
    /**
     * Slides the outside view 500px up over 500ms without keeping the end position, then sets it
     * to GONE when the animation ends.
     */
    private void moveGone() {
        animation = new TranslateAnimation(0.0f, 0.0f, 0.0f,
                - 500.0f);


        animation.setDuration(500);
        animation.setFillAfter(false);
        animation.setAnimationListener(new Animation.AnimationListener() {



            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                Logs.i("hideview");
                hideOrShowView.setVisibility(View.GONE);
            }



        });
        hideOrShowView.startAnimation(animation);

    }
    public void moveVisible() {
        // A hide still running ends here (its end hides the view), so the view is shown again.
        hideOrShowView.clearAnimation();
        // A view that is already visible is left as is, so repeated downward gestures do not
        // restart the slide.
        if(hideOrShowView.getVisibility()!= View.VISIBLE){
        animation = new TranslateAnimation(0.0f, 0.0f, -500.0f,
                0.0f);


        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {


            @Override
            public void onAnimationStart(Animation animation) {

            }


            @Override
            public void onAnimationRepeat(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {

                // Padding equal to the view's height is added only when the list is within its
                // first five rows.
                if (content.getFirstVisiblePosition()<5) {
                    content.setPadding(0,hideOrShowView.getHeight(),0,0);
                }

                hideOrShowView.setVisibility(View.VISIBLE);


            }



        });
        hideOrShowView.startAnimation(animation);
    }}

    public View getHideOrShowView() {
        return hideOrShowView;
    }
    public void setHideOrShowView(View hideOrShowView) {
        this.hideOrShowView = hideOrShowView;
    }
	/**
	 * Each frame while the Scroller runs, its current Y becomes the header or footer height. The
	 * invalidate in resetHeader or resetFooter starts this loop.
	 */
	@Override
	public void computeScroll()
	{
		if (mScroller.computeScrollOffset())
		{
			if (iScrollWhich == SCROLL_HEADER)
			{
				mHeaderView.setHeaderHeight(mScroller.getCurrY());
			} else if (iScrollWhich == SCROLL_FOOTER)
			{
				mFooterView.setFooterHeight(mScroller.getCurrY());
			}
		}
		super.computeScroll();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		mTotalNumber = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{

	}

	/**
	 * Header and footer pulls exclude each other: each is allowed only while the other is in state
	 * 0.
	 */
	private boolean canHeaderPull()
	{
		return mFooterView.getCurrentState() == 0;
	}

	private boolean canFooterPull()
	{
		return mHeaderView.getCurrentState() == 0;
	}

	/**
	 * Acts only while refreshing: it returns the header to state 0, collapses it, and shows the
	 * footer again if it was hidden in option 1 mode.
	 */
	public void stopRefresh()
	{
		if (mHeaderView.getCurrentState() == 2)
		{
			mHeaderView.setHeaderState(0);
			resetHeader();
			
			if(mFooterView.getFooterViewOptions() == 1)
				mFooterView.show();
		}
	}

	private void initHeaderView(Context context)
	{
		mHeaderView = new HeaderView(context);
		mHeaderContent = (RelativeLayout) mHeaderView.findViewById(R.id.header_content);

		this.addHeaderView(mHeaderView);
		// Below JELLY_BEAN the listener removes itself after the first layout; on later versions
		// it stays and re-measures on every layout.
		mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				iHeaderHeight = mHeaderContent.getHeight();
				Log.d(TAG, "iHeaderHeight = " + iHeaderHeight);
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
				{
					getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});
	}

	/**
	 * For example, with a content height of 80, a new height of 100 sets state 1 and 70 sets state
	 * 0, while state 2 is left unchanged. setSelection(0) keeps the growing header at the top.
	 */
	private void updateHeaderState(float delta)
	{
		mHeaderView.setHeaderHeight((int)(mHeaderView.getHeaderHeight() + delta));
		if(mHeaderView.getCurrentState() != 2)
		{
			if (mHeaderView.getHeaderHeight() > iHeaderHeight)
			{
				mHeaderView.setHeaderState(1);
			} else
			{
				mHeaderView.setHeaderState(0);
			}
		}
		this.setSelection(0);
	}

	/**
	 * For example, a height of 150 with a content height of 80 scrolls by -70 to 80 over 250ms. A
	 * height of 60 scrolls to 0 unless the header is refreshing, in which case it is left as is.
	 */
	private void resetHeader()
	{
		int iHeight = mHeaderView.getHeaderHeight();
		if (iHeight == 0)
			return;
		int iMinus = 0;
		if (iHeight > iHeaderHeight)
		{
			iMinus = iHeaderHeight;
		} else
		{
			if(mHeaderView.getCurrentState() == 2)
				return;
		}
		iScrollWhich = SCROLL_HEADER;
		mScroller.startScroll(0, iHeight, 0, iMinus - iHeight, 250);
		invalidate();
	}
	
	/**
	 * Option 1 turns off pulling the footer; the footer then loads on tap and is hidden during a
	 * header refresh.
	 */
	public void setFooterMode(int options)
	{
		mFooterView.setFooterViewOptions(options);
	}

	public void stopLoad()
	{
		if (mFooterView.getCurrentState() == 2)
		{
			mFooterView.setFooterState(0);
			resetFooter();
		}
	}

	private void initFooterView(Context context)
	{
		mFooterView = new FooterView(context);
		mFooterContent = (RelativeLayout) mFooterView.findViewById(R.id.footer_content);
		mFooterContent.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A tap loads unless loading is already running, but it sets state 2 only in
				// option 1 mode from state 0.
				if (mOnListViewExtListener != null && mFooterView.getCurrentState() != 2)
				{
					mOnListViewExtListener.OnFooterLoad();
				}
				if(mFooterView.getFooterViewOptions() == 1 && mFooterView.getCurrentState() == 0)
				{
					mFooterView.setFooterState(2);
				}
			}
		});
		mFooterView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				iFooterHeight = mFooterContent.getHeight();
				Log.d(TAG, "iFooterHeight = " + iFooterHeight);
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
				{
					getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});
	}

	/**
	 * Same state rule as updateHeaderState; in option 1 mode the footer never changes height.
	 */
	private void updateFooterState(float delta)
	{
		if(mFooterView.getFooterViewOptions() == 1)
			return;
		mFooterView.setFooterHeight((int)(mFooterView.getFooterHeight() + delta));
		if(mFooterView.getCurrentState() != 2)
		{
			if (mFooterView.getFooterHeight() > iFooterHeight)
			{
				mFooterView.setFooterState(1);
			} else
			{
				mFooterView.setFooterState(0);
			}
		}
	}
	
	/**
	 * Same settle rule as resetHeader, skipped entirely in option 1 mode.
	 */
	private void resetFooter()
	{
		int iHeight = mFooterView.getFooterHeight();
		if (iHeight == 0)
			return;
		
		if(mFooterView.getFooterViewOptions() == 1)
			return;
		int iMinus = 0;
		if (iHeight > iFooterHeight)
		{
			iMinus = iFooterHeight;
		} else
		{
			if(mFooterView.getCurrentState() == 2)
				return;
		}
		iScrollWhich = SCROLL_FOOTER;
		mScroller.startScroll(0, iHeight, 0, iMinus - iHeight, 250);
		invalidate();
	}

	/**
	 * Callbacks fired on release past the threshold or on a footer tap; the caller must end each
	 * with stopRefresh or stopLoad.
	 */
	public interface OnListViewExtListener
	{
		public void OnHeaderRefresh();

		public void OnFooterLoad();
	}
}
