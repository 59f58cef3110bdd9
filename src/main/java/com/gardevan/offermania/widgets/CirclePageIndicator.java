/*
 * Draws one dot per adapter page of a bound ViewPager and fills the current page's dot with the
 * selected paint. Binding a pager registers this view as that pager's page-change listener. Each
 * selection updates mCurrentPage and triggers a redraw, and every pager event is passed on to an
 * optional second listener. The page count is read from the adapter at measure and draw time, so
 * notifyDataSetChanged must follow any change in it. setCurrentItem and setViewPager need a
 * non-null pager.
 */
package com.gardevan.offermania.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.gardevan.offermania.interfaces.PageIndicator;

/**
 * One dot per page of the bound ViewPager, the current page's dot filled dark and the others light.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private static final int PAGE_COLOR = 0xFFCCCCCC;
    private static final int SELECTED_COLOR = 0xFF555555;

    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius in pixels, 4dp scaled by screen density.
     */
    private final float mRadius;
    private ViewPager mViewPager;
    /**
     * Receives the pager's events second-hand, because the pager's listener slot is taken by this
     * view.
     */
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 4 * getResources().getDisplayMetrics().density;
        mPaintPage.setStyle(Paint.Style.FILL);
        mPaintPage.setColor(PAGE_COLOR);
        mPaintSelected.setStyle(Paint.Style.FILL);
        mPaintSelected.setColor(SELECTED_COLOR);
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (mViewPager != null) {
            // Detaches from the previous pager so it no longer moves these dots.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        // Reads the pager's current page so the right dot is filled before any page event arrives.
        mCurrentPage = mViewPager.getCurrentItem();
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // Moves the pager and records the page here at once, so the filled dot follows without
        // waiting for a callback.
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // The measured width depends on the page count, so a new layout pass is needed as well as
        // a redraw.
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Dots change only on selection, not during a scroll, so scroll events are only forwarded.
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    private int getPageCount() {
        // Zero makes onDraw draw nothing and onMeasure ask for padding only.
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Dots are 2 radii wide with 2 radii between them, centred in the padded area.
        float step = 4 * mRadius;
        // With radius 4 and 3 pages, step is 16 and the dots span 3*8 + 2*8 = 40 pixels.
        float dotsWidth = count * 2 * mRadius + (count - 1) * 2 * mRadius;
        int left = getPaddingLeft();
        int top = getPaddingTop();
        float availableWidth = getWidth() - left - getPaddingRight();
        float availableHeight = getHeight() - top - getPaddingBottom();
        // Centre of the first dot: with width 100 and no padding, (100 - 40) / 2 + 4 = 34, giving
        // centres at 34, 50 and 66.
        float cx = left + (availableWidth - dotsWidth) / 2 + mRadius;
        float cy = top + availableHeight / 2;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(cx + i * step, cy, mRadius, i == mCurrentPage ? mPaintSelected : mPaintPage);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        int wantedWidth = (int) (getPaddingLeft() + getPaddingRight()
                + count * 2 * mRadius + Math.max(count - 1, 0) * 2 * mRadius + 1);
        int wantedHeight = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
        // resolveSize lets the parent's spec cap or override the wanted size.
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec),
                resolveSize(wantedHeight, heightMeasureSpec));
    }
}
