/*
 * Base view for one ad item in the container. Subclasses build their layout in inflateAdView and
 * fill it in bindAdData. Visibility is checked on each size change and then on each scroll until
 * the view's top edge is above the bottom of the screen. At that point onAdShown is reported once
 * with this view's position and the scroll listener is removed. Detaching removes the listener and
 * clears the bound data.
 */
package com.nq.library.ad.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.nq.library.ad.util.Logger;

/**
 * 布局容器的单元视图
 */
public abstract class BaseAdView<AdData> extends FrameLayout implements ViewTreeObserver.OnScrollChangedListener {
    protected AdEventListener mAdEventListener;
    protected int mPosition;
    private boolean mIsShow;
    private final int[] mLocation = new int[2];

    public BaseAdView(Context context) {
        this(context, null);
    }

    public BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs from the base constructor, before the subclass's own field initializers have
        // run.
        inflateAdView();
    }

    /**
     * 构造时调用，子类可在此加载广告布局
     */
    protected void inflateAdView() {

    }

    /**
     * 需要子类实现，将广告数据绑定到视图上
     */
    public abstract void bindAdData(@NonNull AdData adData);

    public void checkIsShow() {
        if (!mIsShow) {
            getLocationOnScreen(mLocation);
            // Only the top edge is tested, so a view scrolled above the screen also counts as
            // shown. For example, with heightPixels 1920, a top at y=2000 does not count, and a
            // top at y=1500 does. mIsShow is never reset, so each instance reports at most once.
            mIsShow = mLocation[1] < getResources().getDisplayMetrics().heightPixels;
            if (mIsShow) {
                onAdShow();
                getViewTreeObserver().removeOnScrollChangedListener(this);
            }
        }
    }

    protected void onAdShow() {
        if (mAdEventListener != null) {
            mAdEventListener.onAdShown(mPosition);
        }
    }

    public abstract void clearAdData();

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(this);
        clearAdData();
        super.onDetachedFromWindow();
    }

    @Override
    public void onScrollChanged() {
        checkIsShow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (Logger.debug) {
            Logger.logGa("数据绑定到布局上，检查广告界面是否已经显示");
        }
        checkIsShow();
        // One registration at a time, and none once the ad has been shown.
        getViewTreeObserver().removeOnScrollChangedListener(this);
        if (!mIsShow) {
            getViewTreeObserver().addOnScrollChangedListener(this);
        }
    }

    void setAdEventListener(AdEventListener adEventListener) {
        mAdEventListener = adEventListener;
    }

    void setPosition(int position) {
        this.mPosition = position;
    }

    /**
     * 监听各位置广告的事件
     */
    public interface AdEventListener {
        void onAdClicked(int position);
        void onAdShown(int position);
    }
}
