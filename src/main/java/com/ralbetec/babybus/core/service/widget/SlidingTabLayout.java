/*
 * A TabLayout that gives every tab the same fixed width and draws a bitmap indicator under the
 * tabs that slides during paging. Tab width is the screen width divided by the visible count plus
 * a fractional last-tab ratio. layoutTabs applies this width to each tab in the reflected tab
 * strip and recomputes the indicator origin. scrollIndicator sets an offset of position plus
 * fraction times tab width, and dispatchDraw paints the bitmap at origin plus offset after the
 * tabs.
 */
package com.ralbetec.babybus.core.service.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ralbetec.babybus.core.service.R;

import java.lang.reflect.Field;

/**
 * 可设置tab指示器图标，可滑动tab带图标滑动效果实现
 */
public class SlidingTabLayout extends TabLayout {
    /**
     * Indicator bitmap; when null, no indicator is drawn.
     */
    private Bitmap mSlideIcon;
    /**
     * Number of whole tabs that fit the screen width; 4 unless the XML attribute sets it.
     */
    private int mVisibleCount;
    private int mTabWidth;
    /**
     * Horizontal pixel offset of the indicator from its origin under the first tab.
     */
    private int mSlideOffset;
    private int mIndicatorX;
    /**
     * Top of the indicator; 0 is treated by dispatchDraw as not yet computed.
     */
    private int mIndicatorY;
    private float mLastTabVisibleRatio;
    /**
     * Display width rather than this view's width, so the tab sizing assumes the layout spans the
     * whole screen.
     */
    private int screenWidth;

    /**
     * Reads no attributes, so there is no indicator until setmSlideIcon is called and no posted
     * tab layout.
     */
    public SlidingTabLayout(Context context) {
        super(context);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
            R.styleable.common_SlidingTabLayout);
        Drawable indicatorDrawable = typedArray.getDrawable(R.styleable
            .common_SlidingTabLayout_common_indicator);
        mVisibleCount = typedArray.getInteger(R.styleable
            .common_SlidingTabLayout_common_tab_visible_count, 4);
        //获取设置的最后一个条目可见长度部分
        mLastTabVisibleRatio = typedArray.getFloat(R.styleable
            .common_SlidingTabLayout_common_last_tab_visible_ratio, 0.0f);
        typedArray.recycle();
        // The indicator attribute must resolve to a BitmapDrawable, since it is cast to one here.
        mSlideIcon = ((BitmapDrawable) indicatorDrawable).getBitmap();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Posted so that tab sizing runs after construction, once tabs added in the meantime are
        // in the strip.
        post(new Runnable() {
            @Override
            public void run() {
                layoutTabs();
            }
        });
    }

    /**
     * 滑动过程中指示器滑动效果
     */
    public void scrollIndicator(int positon, float positionOffset) {
        //计算偏移值
        mSlideOffset = (int) ((positon + positionOffset) * mTabWidth);
        // Re-applies tab widths and the indicator origin on each scroll step before the redraw.
        layoutTabs();
        invalidate();
    }

    /**
     * Does not invalidate, so a new bitmap shows on the next draw.
     */
    public void setmSlideIcon(Bitmap bitmap) {
        mSlideIcon = bitmap;
    }

    @Nullable
    public LinearLayout getTabStrip() {
        // Reads TabLayout's private slidingTabIndicator (mTabStrip before design 28) by reflection,
        // so this depends on that field name, and answers null without it.
        // Clipping is turned off so the icon can draw outside the strip.
        Field field = null;
        try {
            field = TabLayout.class.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return null;
        }
        field.setAccessible(true);
        LinearLayout linearLayout = null;
        try {
            linearLayout = (LinearLayout) field.get(this);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        linearLayout.setClipChildren(false);
        return linearLayout;
    }

    /**
     * 绘制指示器图片
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mSlideIcon != null) {
            canvas.save();
            // Fallback when layoutTabs has not yet set the origin. Example: screen 1080, count 4
            // and ratio 0.5 give tab width 240; a 40-pixel icon then starts at the first tab's
            // left + 120 − 20.
            if (mIndicatorY == 0) {
                LinearLayout mTabStrip = getTabStrip();
                if (mTabStrip != null) {
                    View view = mTabStrip.getChildAt(0);
                    if (view != null) {
                        //全行默认滑动直接写死两条目距离为一个条目宽度
                        mTabWidth = (int) (screenWidth / (mVisibleCount + mLastTabVisibleRatio));
                        mIndicatorX = view.getLeft() + mTabWidth / 2 - mSlideIcon.getWidth() / 2;
                        // Bottom-aligns the icon: view height minus icon height.
                        mIndicatorY = (getBottom() - getTop()) - mSlideIcon.getHeight();
                    }
                }
            }
            //设置移动的偏移量
            canvas.translate(mIndicatorX + mSlideOffset, mIndicatorY);
            canvas.drawBitmap(mSlideIcon, 0, 0, null);
            canvas.restore();
        }
    }

    private void layoutTabs() {
        LinearLayout mTabStrip = getTabStrip();
        if (mTabStrip != null) {
            // Loops over every tab in the strip, not just the ones that fit on screen, and casts
            // each to LinearLayout.
            int visibleCount = mTabStrip.getChildCount();
            for (int i = 0; i < visibleCount; i++) {
                LinearLayout linearLayout = (LinearLayout) mTabStrip.getChildAt(i);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams((int) (screenWidth /
                    (mVisibleCount + mLastTabVisibleRatio)),
                    LinearLayout.LayoutParams.MATCH_PARENT));
                // Zero padding and no clipping let tab content and the indicator draw past each
                // tab's bounds.
                linearLayout.setPadding(0, 0, 0, 0);
                linearLayout.setClipChildren(false);
                linearLayout.setClipToPadding(false);
            }
            updateIndicator(mTabStrip, screenWidth);
        }
    }

    /**
     * 第一个条目为起始位置
     */
    private void updateIndicator(LinearLayout tabStrip, int parentWidth) {
        if (null != mSlideIcon) {
            mTabWidth = (int) (parentWidth / (mVisibleCount + mLastTabVisibleRatio));
            View childAt = tabStrip.getChildAt(0);
            if (childAt != null) {
                mIndicatorX = childAt.getLeft() + mTabWidth / 2 -
                        mSlideIcon.getWidth() / 2;
                mIndicatorY = (getBottom() - getTop()) - mSlideIcon.getHeight();
            }
        }
    }

    /**
     * 设置最后一个条目可见长度部分
     */
    public void setmLastTabVisibleRatio(float ratio) {
        // Takes effect on the next layoutTabs call, which comes from scrollIndicator.
        mLastTabVisibleRatio = ratio;
    }

    /**
     * 可见Table的数量
     */
    public void setTabVisibleCount(int count) {
        // The delayed invalidate only redraws; tab widths follow the new count on the next
        // scrollIndicator.
        mVisibleCount = count;
        postInvalidateDelayed(100);
    }
}
