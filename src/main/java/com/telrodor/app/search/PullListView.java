/*
 * Turns a ListView into a pull-to-refresh, pull-or-click-to-load list. Touch moves are damped and
 * fed into the height of a HeaderView at the top or a FooterView at the end. On release past the
 * measured content height, the listener fires and the view enters its loading state. A shared
 * Scroller, driven from computeScroll, then animates the height back. The list listens to its own
 * scroll events only to learn the item count, and callers call stopRefresh or stopLoad when work
 * ends.
 */
package com.telrodor.app.search;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.api.android.GBApp.R;
import com.telrodor.app.feed.FooterView;
import com.telrodor.app.feed.HeaderView;

public class PullListView extends ListView implements AbsListView.OnScrollListener {

    private HeaderView mHeaderView = null;
    private RelativeLayout mHeaderContent = null;
    /**
     * Threshold height, read from the laid-out header content; pulling past it arms a refresh.
     * Stays 0 until the first layout pass.
     */
    private int iHeaderHeight = 0;

    private FooterView mFooterView = null;
    private RelativeLayout mFooterContent = null;
    private int iFooterHeight = 0;

    private static final String TAG = "PullLV";
    /**
     * Damping factor: the view grows by a third of finger travel, so a 60 px drag adds 19 px to an
     * empty header.
     */
    private static final float OFFSET_Y=0.33f;

    private static final int SCROLL_HEADER = 0;
    private static final int SCROLL_FOOTER = 1;

    /**
     * Tells computeScroll which view the single mScroller is resizing; the reset started last
     * wins.
     */
    private int iScrollWhich = SCROLL_HEADER;
    private Scroller mScroller = null;
    private float iLastY = 0;

    /**
     * Total count from onScroll, header and footer views included; onTouchEvent compares the last
     * visible position with it to see whether the list end is on screen.
     */
    private int mTotalNumber = 0;

    private Context mContext;
    private TranslateAnimation animation;
    private View hideOrShowView = null;

    private ListView content;
    private OnListViewExtListener mOnListViewExtListener = null;

    private boolean isHeaderShow=false;
    private boolean isFooterShow=false;

    public boolean isHeaderShow() {
        return isHeaderShow;
    }

    /**
     * Each call, with either value, builds a new header and adds it to the list.
     */
    public void setHeaderShow(boolean isHeaderShow) {
        this.isHeaderShow = isHeaderShow;
        initHeaderView(this.mContext);
    }

    public boolean isFooterShow() {
        return isFooterShow;
    }

    public void setFooterShow(boolean isFooterShow) {
        this.isFooterShow = isFooterShow;
        initFooterView(this.mContext);
    }

    /**
     * Needs setFooterShow to have run first, as mFooterView stays null until then.
     */
    public void hideFooter(){
        mFooterView.setVisibility(GONE);
    }

    public void showFooter(){
        mFooterView.setVisibility(VISIBLE);
    }

    public PullListView(Context context) {
        this(context, null, 0);
        content = this;
        mContext = context;
    }

    public PullListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        content = this;
        mContext = context;
    }

    public PullListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        content = this;
        mContext = context;
    }

    private void initView(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // Goes to super so the list itself receives scroll callbacks and keeps mTotalNumber
        // current.
        super.setOnScrollListener(this);

    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added at most once, and only if footer mode was turned on before the
        // adapter is set.
        if(isFooterShow) {
            if (getFooterViewsCount() == 0) {
                addFooterView(mFooterView);
            }
        }

        super.setAdapter(adapter);
    }

    public void setOnListViewExtListener(OnListViewExtListener l) {
        mOnListViewExtListener = l;
    }

    // Header/footer states: 0 normal, 1 pulled past threshold, 2 loading.
    // Footer options: 0 pull to load, 1 click to load.
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                iLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Delta is measured from the previous event, not from ACTION_DOWN, so each move
                // adds only its own step.
                float deltaY = ev.getY() - iLastY;
                iLastY = ev.getY();
                if (isHeaderShow) {
                    // The header resizes only at the top of the list and while the footer is idle;
                    // upward moves count once it is open, so the user can push it back.
                    if (canHeaderPull()&&getFirstVisiblePosition() == 0
                            && (deltaY > 0 || mHeaderView.getHeaderHeight() > 0))
                        updateHeaderState(deltaY * OFFSET_Y);
                }

                if (isFooterShow) {
                    if(canFooterPull()) {
                        if (getLastVisiblePosition() == mTotalNumber - 1
                                && (deltaY < 0 || mFooterView.getFooterHeight() >= 0)) {
                            // Negated because dragging up gives a negative delta but must enlarge
                            // the footer.
                            updateFooterState(-deltaY * OFFSET_Y);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:

                if (isHeaderShow) {
                    if (getFirstVisiblePosition() == 0) {
                        // The listener fires only if the header was not already loading, so
                        // pulling again during a refresh starts no second one.
                        if (mHeaderView.getHeaderHeight() > iHeaderHeight) {
                            if (mOnListViewExtListener != null) {
                                if (mHeaderView.getCurrentState() != 2)
                                    mOnListViewExtListener.OnHeaderRefresh();
                            }
                            mHeaderView.setHeaderState(2);

                            if (isFooterShow) {
                                // In click-to-load mode the footer is hidden while the header
                                // refreshes; stopRefresh shows it again.
                                if (mFooterView.getFooterViewOptions() == 1) {
                                    mFooterView.hide();
                                }
                            }
                        }
                        // Runs whether or not a refresh was armed, so a short pull still springs
                        // back.
                        resetHeader();
                    }
                }

                if (isFooterShow) {
                    if (getLastVisiblePosition() == mTotalNumber - 1) {
                        if (mFooterView.getFooterHeight() > iFooterHeight) {
                            // Only pull mode loads on release; in click mode the footer's click
                            // listener does it.
                            if (mFooterView.getFooterViewOptions() == 0) {
                                if (mFooterView.getCurrentState() != 2) {
                                    if (mOnListViewExtListener != null) {
                                        if (mFooterView.getCurrentState() != 2)
                                            mOnListViewExtListener.OnFooterLoad();
                                    }
                                    mFooterView.setFooterState(2);
                                }
                            }
                        }
                        resetFooter();
                    }
                }

                break;
            default:
                break;
        }

        // The event still goes to ListView so normal scrolling and item clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {

        // Each frame copies the scroller's current Y into the chosen view's height; invalidate in
        // the reset methods starts this loop.
        if (mScroller.computeScrollOffset()) {

            if (isHeaderShow && iScrollWhich == SCROLL_HEADER) {
                mHeaderView.setHeaderHeight(mScroller.getCurrY());
            } else if(isFooterShow) {
                if(iScrollWhich == SCROLL_FOOTER)
                    mFooterView.setFooterHeight(mScroller.getCurrY());
            }
        }

        super.computeScroll();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        mTotalNumber = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Header pulls are blocked while the footer is armed or loading; canFooterPull mirrors this
     * the other way.
     */
    private boolean canHeaderPull(){
        if(isFooterShow){
            if(mFooterView.getCurrentState()==0){
                return true;
            }else{
                return false;
            }
        }
        return true;
    }

    private boolean canFooterPull(){
        if(isHeaderShow){
            if(mHeaderView.getCurrentState()==0){
                return true;
            }else{
                return false;
            }
        }
        return true;
    }

    /**
     * Does nothing unless the header is loading.
     */
    public void stopRefresh() {
        if (isHeaderShow) {
            if (mHeaderView.getCurrentState() == 2) {
                mHeaderView.setHeaderState(0);
                resetHeader();
                if (isFooterShow) {
                    if (mFooterView.getFooterViewOptions() == 1) {
                        mFooterView.show();
                    }
                }
            }
        }
    }

    private void initHeaderView(Context context) {
        mHeaderView = new HeaderView(context);
        mHeaderContent = (RelativeLayout) mHeaderView
                .findViewById(R.id.header_content);
        addHeaderView(mHeaderView);

        mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The height is known only after layout, so it is read here rather than at
                        // construction.
                        iHeaderHeight = mHeaderContent.getHeight();
                        Log.d(TAG, "iHeaderHeight = " + iHeaderHeight);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        }
                    }
                });
    }

    private void updateHeaderState(float delta) {
        // Example: height 0 plus delta 19.8 gives 19 after the int cast; with a threshold of 120
        // the state stays 0.
        mHeaderView.setHeaderHeight((int) (mHeaderView.getHeaderHeight() + delta));
        // A loading header keeps state 2 while dragged.
        if (mHeaderView.getCurrentState() != 2) {
            if(mHeaderView.getHeaderHeight()>iHeaderHeight){
                mHeaderView.setHeaderState(1);
            }else {
                mHeaderView.setHeaderState(0);
            }
        }
        // Keeps the list pinned at its first row while the header resizes.
        setSelection(0);
    }

    private void resetHeader() {
        int iHeight = mHeaderView.getHeaderHeight();
        if (iHeight == 0)
            return;
        int iFinalHeight = 0;
        // Above the threshold the header settles at the threshold, keeping the loading content
        // visible. Below it, a loading header stays put and any other collapses to 0. Example:
        // height 180 with threshold 120 animates by -60 over 250 ms.
        if (iHeight > iHeaderHeight) {
            iFinalHeight = iHeaderHeight;
        } else {
            if (mHeaderView.getCurrentState() == 2) {
                return;
            }
        }
        iScrollWhich = SCROLL_HEADER;
        mScroller.startScroll(0, iHeight, 0, iFinalHeight - iHeight, 250);
        invalidate();
    }

    public void setFooterMode(int mode) {
        mFooterView.setFooterViewOptions(mode);
    }

    public void stopLoad() {
        if(isFooterShow){
            if(mFooterView.getCurrentState()==2){
                mFooterView.setFooterState(0);
                resetFooter();
            }
        }
    }

    private void initFooterView(Context context) {
        mFooterView=new FooterView(context);

        mFooterContent = (RelativeLayout) mFooterView
                .findViewById(R.id.footer_content);
        mFooterContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click fires the listener in either mode unless loading, but only click mode
                // moves the footer from 0 to loading.
                if (mOnListViewExtListener != null) {
                    if (mFooterView.getCurrentState() != 2)
                        mOnListViewExtListener.OnFooterLoad();
                }

                if (mFooterView.getFooterViewOptions() == 1) {
                    if (mFooterView.getCurrentState() == 0) {
                        mFooterView.setFooterState(2);
                    }
                }
            }
        });

        mFooterView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The footer's threshold height, set after layout like iHeaderHeight.
                        iFooterHeight = mFooterContent.getHeight();
                        Log.d(TAG, "iFooterHeight = " + iFooterHeight);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        }
                    }
                });
    }

    private void updateFooterState(float iDelta) {
        // In click mode drags leave the footer height and state alone.
        if (mFooterView.getFooterViewOptions() != 1) {
            mFooterView
                    .setFooterHeight((int) (iDelta + mFooterView.getFooterHeight()));
            if (mFooterView.getCurrentState() != 2) {
                if (mFooterView.getFooterHeight() > iFooterHeight) {
                    mFooterView.setFooterState(1);
                } else {
                    mFooterView.setFooterState(0);
                }
            }
        }
    }

    private void resetFooter() {
        int iHeight = mFooterView.getFooterHeight();
        // Click-mode footers never change height by dragging, so there is nothing to animate.
        if (iHeight == 0 || mFooterView.getFooterViewOptions() == 1)
            return;

        int iFinalHeight = 0;
        if (iHeight > iFooterHeight) {
            iFinalHeight = iFooterHeight;
        } else {
            // A loading footer at or below the threshold keeps its height until stopLoad.
            if (mFooterView.getCurrentState() == 2) {
                return;
            }
        }
        iScrollWhich = SCROLL_FOOTER;
        // The footer always collapses fully.
        mScroller.startScroll(0, iHeight, 0, -iHeight, 250);
        invalidate();
    }

    // Drawing can race with adapter changes; such errors are ignored.
    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (IndexOutOfBoundsException exception) {
        }
    }

    /**
     * Callbacks for a refresh armed from the header and a load from the footer, by pull or by
     * click.
     */
    public interface OnListViewExtListener {
        public void OnHeaderRefresh();
        public void OnFooterLoad();
    }
}
