/*
 * Slides a content view sideways to reveal a menu on the left, the right or both. The scroll
 * offset of mScrolledView, or of this layout when none is set, holds the state: a negative scrollX
 * shows the left menu and a positive one shows the right menu. Once a horizontal drag passes the
 * touch slop, touches are intercepted, dragged through scrollChild and, on release, snapped open
 * or shut by animateChild, while triggerMenu drives the same Scroller from code. computeScroll
 * applies each Scroller step, and setMaskLayer keeps the mask view and a stored preference in step
 * with mMenuOpen.
 */
package com.telrodor.app.feed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.api.android.GBApp.R;
import com.telrodor.common.SharedPreferencesMgr;
import com.telrodor.util.Logs;

public class UIScrollLayout extends ViewGroup
{
    /******************************* 常量 ***************************************/
    /** 滑动X距离/s **/
    private static final int VELOCITY_X_DISTANCE = 8000;

    /******************************* 变量 ***************************************/
    private Scroller mScroller = null;
    private int mTouchSlop = 0;

    /**
     * 按下的坐标x;
     */
    private int mLastX = 0;
    private VelocityTracker mVelocityTracker = null;
    /**
     * Which menus exist: 1 left only, 2 right only, 3 both; stays 0 when the attribute is missing
     * or unrecognised, which getLeftMenuWidth treats as a left menu in child 0 and
     * getRightMenuWidth treats as no right menu.
     */
    private int mMenuType = 0;
    /**
     * 0 :未打开, 1:左菜单打开, 2:右菜单打开
     */
    private int mMenuOpen = 0;
    /**
     * View whose offset is moved; when null, every scroll path falls back to this layout.
     */
    private View mScrolledView = null;
    private View mMaskView = null;

    /******************************* 构造函数 ***********************************/
    public UIScrollLayout(Context context)
    {
        this(context, null);
    }

    public UIScrollLayout(Context context,
            AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public UIScrollLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.UIScroll);
        String type = array.getString(0);
        array.recycle();

        Logs.i("type" + type);
        if (type != null && !type.equals(""))
        {
            if (type.equals("left"))
                mMenuType = 1;
            else if (type.equals("right"))
                mMenuType = 2;
            else if(type.equals("both"))
                mMenuType = 3;
            else {
                // An unrecognised value only logs a stack trace; construction goes on with
                // mMenuType left at 0.
                try {
                    throw new Exception("UIScrollLayout's menuType is oneof: left/right/both");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //用Exactly填充每一个孩子的布局
        for (int i = 0; i < this.getChildCount(); i++)
        {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // Children with a positive pixel width get exactly that width; MATCH_PARENT and
            // WRAP_CONTENT are negative constants, so those children receive the parent's width
            // spec unchanged.
            int spec = widthMeasureSpec;
            if (lp.width > 0)
            {
                spec = MeasureSpec.makeMeasureSpec(lp.width,
                        MeasureSpec.EXACTLY);
            }
            child.measure(spec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        try {
            int childCount = getChildCount(); // 获取子组件数量 
            int childLeft;
            int width = r - l;

            for (int i = 0; i < childCount; i++) { // 遍历子组件,并对子组件进行布局安排 
                View child = getChildAt(i);
                // Child 0 starts at the left edge unless the only menu is on the right; every
                // other child is right-aligned, e.g. width 1080 and a 300-wide child gives
                // childLeft 780, while a full-width child lands at 0.
                childLeft = (i == 0 && mMenuType != 2) ? 0 : width - child.getMeasuredWidth();
                child.layout(childLeft, 0, childLeft + child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        }catch (Exception e){
            Logs.i("" + e.getMessage());
        }
    }

    /**
     * 需要滚动的view
     * <p/>
     * 作为viewgroup，一般靠它的childrenview来填满，而它本身是不可见的
     *
     * @param view
     */
    public void setScrolledView(View view)
    {
        mScrolledView = view;
    }

    /**
     * 菜单打开时显示、关闭时隐藏的遮罩层
     *
     * @param view
     */
    public void setMaskView(View view)
    {
        mMaskView = view;
    }

     public void triggerMenu()
    {
        if (mMenuOpen != 0)
            triggerMenu(0);
    }

    public void triggerLeftMenu()
    {
        // Because triggerMenu(int) toggles, this closes whichever menu is open rather than opening
        // the left one when any menu is already open.
        if (mMenuType != 2)
            triggerMenu(1);
    }

    public void triggerRightMenu()
    {
        if (mMenuType != 1)
            triggerMenu(2);
    }

    /**
     * 0. 切换
     * <p/>
     * 1. 开启左边菜单
     * <p/>
     * 2. 开启右边菜单
     *
     * @param type
     */
    private void triggerMenu(int type)
    {
        View view = mScrolledView == null ? this : mScrolledView;

        int dX = 0;
        // An open menu is always closed by scrolling back to 0, whatever type was asked for;
        // opening moves by the full menu width, negative for left and positive for right.
        if (mMenuOpen != 0)
        {
            dX = -view.getScrollX();
            mMenuOpen = 0;
        }
        else
        {
            switch (type)
            {
                case 1:
                    dX = -getLeftMenuWidth();
                    mMenuOpen = 1;
                    break;

                case 2:
                    dX = getRightMenuWidth();
                    mMenuOpen = 2;
                    break;

                default:
                    break;
            }
        }
        if (mMenuType == 3) {//both
            if (mMenuOpen == 1) {
                getChildAt(0).setVisibility(View.VISIBLE);
                getChildAt(1).setVisibility(View.GONE);
            }
            else if (mMenuOpen == 2) {
                getChildAt(1).setVisibility(View.VISIBLE);
                getChildAt(0).setVisibility(View.GONE);
            }
        }

        setMaskLayer();
        // Duration equals the distance in milliseconds, e.g. a 300-pixel menu animates over 300
        // ms; a zero dX still starts an empty scroll.
        mScroller.startScroll(view.getScrollX(), 0, dX, 0, Math.abs(dX));
        invalidate();
    }

    private void setMaskLayer()
    {
        if (mMaskView != null)
        {
            if (mMenuOpen == 0)
            {
                mMaskView.setVisibility(View.GONE);
                // The stored flag is set true when either menu is open, and is only written when a
                // mask view has been supplied.
                SharedPreferencesMgr.setLeftMenuOpen(false);
            }
            else
            {
                mMaskView.setVisibility(View.VISIBLE);
                SharedPreferencesMgr.setLeftMenuOpen(true);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        int action = ev.getAction();

        boolean result = false;

        switch (action)
        {
            case MotionEvent.ACTION_MOVE:
                int touchX = (int) ev.getX();
                int deltaX = mLastX - touchX;

                View view = mScrolledView == null ? this : mScrolledView;
                int scrollX = view.getScrollX();
                // deltaX is measured from the ACTION_DOWN point; the drag is taken over when it
                // heads toward an existing menu (negative deltaX means the finger moved right) or
                // back toward closed from an open offset, and it exceeds the slop.
                if (((deltaX < 0 && mMenuType != 2) || (deltaX > 0 && mMenuType != 1) ||
                        (scrollX < 0 && deltaX > 0) || (scrollX > 0 && deltaX < 0))
                        && Math.abs(touchX - mLastX) > mTouchSlop)
                    result = true;
                else
                    result = super.onInterceptTouchEvent(ev);

                break;
            case MotionEvent.ACTION_DOWN:
                // Intercept sees ACTION_DOWN even when a child will handle it, so this is the
                // reference for the slop test and for the first move passed to onTouchEvent.
                mLastX = (int) ev.getX();
                result = super.onInterceptTouchEvent(ev);
                break;

            default:
                result = super.onInterceptTouchEvent(ev);
                break;
        }

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (null == mVelocityTracker)
        {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        int action = event.getAction();
        switch (action)
        {
            case MotionEvent.ACTION_MOVE:
                // After interception, the first move here still uses the down position, so the
                // offset jumps by the whole distance including the slop; later moves are
                // incremental.
                int deltaX = mLastX - (int) event.getX();
                mLastX = (int) event.getX();
                scrollChild(deltaX, 0);
                break;

            case MotionEvent.ACTION_DOWN:
                mLastX = (int) event.getX();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(VELOCITY_X_DISTANCE);
                int velocityX = (int) mVelocityTracker.getXVelocity();
                animateChild(velocityX);
                setMaskLayer();

                if (mVelocityTracker != null)
                {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;

            default:
                break;
        }

        return true;
    }

    private void scrollChild(int dX, int dY)
    {
        View view = mScrolledView == null ? this : mScrolledView;
        int scrollX = view.getScrollX();

        if (dX < 0)
        {// 前移;
            // Toward negative offsets: the left menu cannot be dragged open while the right one is
            // open, and the offset is clamped at minus the left width, e.g. width 300, scrollX
            // -250, dX -80 gives dX -50.
            if (scrollX < 0 || scrollX + dX < 0)
            {
                if (mMenuOpen == 2)
                    return;

                if (Math.abs(scrollX + dX) > getLeftMenuWidth())
                    dX = -getLeftMenuWidth() - scrollX;
            }
            else if (scrollX + dX < 0)
            {
                dX = -scrollX;
            }
        }
        else
        {
            // Mirror case for positive offsets, clamped at the right menu width; a zero dX also
            // lands here and is skipped below.
            if (scrollX > 0 || scrollX + dX > 0)
            {
                if (mMenuOpen == 1)
                    return;

                if (view.getScrollX() + dX > getRightMenuWidth())
                    dX = getRightMenuWidth() - view.getScrollX();
            }
            else if (scrollX + dX > 0)
                dX = -scrollX;
        }

        if (dX != 0)
        {
            // Shows child 0 when the result is negative and child 1 otherwise; the other child is
            // hidden unless the type is left-only or right-only respectively.
            if (scrollX + dX < 0) // 左移;
            {
                if (mMenuType != 1)
                    getChildAt(1).setVisibility(View.GONE);
                getChildAt(0).setVisibility(View.VISIBLE);
            }
            else // 右移;
            {
                if (mMenuType != 2)
                    getChildAt(0).setVisibility(View.GONE);
                getChildAt(1).setVisibility(View.VISIBLE);
            }

            view.scrollBy(dX, 0);
        }
    }

    private int getLeftMenuWidth()
    {
        int dx = 0;
        if (mMenuType != 2)
            dx = getChildAt(0).getMeasuredWidth();

        return dx;
    }

    private int getRightMenuWidth()
    {
        int dx = 0;
        // The right menu is child 0 when it is the only menu and child 1 when both exist; other
        // types report 0, which keeps the right side shut.
        if (mMenuType > 1) // 右菜单;
            dx = getChildAt(mMenuType == 2 ? 0 : 1).getMeasuredWidth();

        return dx;
    }

    private void animateChild(int velocityX)
    {
        int dX = 0;
        View view = mScrolledView == null ? this : mScrolledView;
        // Velocity sign decides first: positive (finger moving right) closes an open right menu or
        // fully opens the left one, negative does the reverse; only a zero velocity falls back to
        // the half-width test.
        int scrollX = view.getScrollX();

        if (scrollX == 0)
        {
            mMenuOpen = 0;
            return;
        }
        else if (velocityX > 0) // 前移;
        {
            if (scrollX > 0)
            {
                dX = -scrollX; // 关闭右菜单;
                mMenuOpen = 0;
            }
            else
            {
                dX = -getLeftMenuWidth() - scrollX;
                mMenuOpen = 1;
            }
        }
        else if (velocityX < 0)
        {
            if (scrollX < 0)
            {
                dX = -scrollX; // 关闭左菜单;
                mMenuOpen = 0;
            }
            else
            {
                dX = getRightMenuWidth() - scrollX;
                mMenuOpen = 2;
            }
        }
        else
        {// 滑动速度小的时候;
            if (scrollX > 0)
            {
                // e.g. right width 400 and scrollX 250 exceeds 200, so dX 150 completes the
                // opening; at scrollX 150 it would scroll back by -150 instead.
                if (scrollX > getRightMenuWidth() / 2)
                {
                    dX = getRightMenuWidth() - scrollX;
                    mMenuOpen = 2;
                }
                else
                {
                    dX = -scrollX; // 关闭右菜单;
                    mMenuOpen = 0;
                }
            }
            else if (scrollX < 0)
            {
                if (-scrollX > getLeftMenuWidth() / 2)
                {
                    dX = -getLeftMenuWidth() - scrollX;
                    mMenuOpen = 1;
                }
                else
                {
                    dX = -scrollX; // 关闭左菜单;
                    mMenuOpen = 0;
                }
            }
        }

        mScroller.startScroll(view.getScrollX(), 0, dX, 0, Math.abs(dX));
        invalidate();
    }

    @Override
    public void computeScroll()
    {
        // 计算vscrollx/y的偏移位置;
        if (mScroller.computeScrollOffset())
        {
            View view = mScrolledView == null ? this : mScrolledView;
            // Each drawing pass moves the view to the Scroller's current position and requests
            // another frame until computeScrollOffset reports the animation finished.
            view.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            // 触发重新绘制;
            postInvalidate();
        }
        super.computeScroll();
    }

}
