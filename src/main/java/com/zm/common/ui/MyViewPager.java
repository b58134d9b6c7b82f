/*
 * Auto-advancing ViewPager. A Handler posts a step to the next page after duration milliseconds,
 * and each step schedules the following one, so pages keep turning until the pending callback is
 * cleared. A touch down stops the timer and an up or cancel restarts it, and an optional listener
 * is told of both; attaching to a window starts the timer and detaching stops it. At construction,
 * reflection swaps ViewPager's private scroller for a ScrollerCustomDuration built with
 * ViewPager's own interpolator, so setScrollDurationFactor can scale how long a page change takes.
 */
package com.zm.common.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * 自动轮播的viewpager，可调整翻页滚动时长
 */
public class MyViewPager extends ViewPager {

    private ScrollerCustomDuration mScroller = null;
    /**
     * Delay in milliseconds between automatic page turns, 6000 by default. runInfinitePage reads
     * it each time it schedules, so setDuration takes effect from the next scheduled turn.
     */
    private int duration  = 6*1000;

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * the view. Every auto-scroll callback goes through it and they are cleared together.
     */
    private Handler handler = new Handler();


    /**
     * Constructor that is called when inflating a view from XML.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /*
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public MyViewPager(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        postInitViewPager();
    }

    // 通过反射把ViewPager内部的Scroller替换为可调时长的Scroller
    private void postInitViewPager() {
        try {
            Class<?> viewpager = ViewPager.class;
            Field scroller = viewpager.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = viewpager.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);

            // The interpolator field is static, hence the null receiver; the custom scroller
            // therefore animates with the same curve as the stock one.
            mScroller = new ScrollerCustomDuration(getContext(),(Interpolator) interpolator.get(null));
            scroller.set(this, mScroller);
            scroller.setAccessible(false);
            interpolator.setAccessible(false);
        } catch (Exception e) {
        }

    }

    public void setScrollDurationFactor(double scrollFactor) {
        // mScroller stays null if the reflective swap did not complete, and then the factor is
        // ignored and the stock scroll duration applies.
        if (mScroller != null) {
            mScroller.setScrollDurationFactor(scrollFactor);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The intercept path sees the start of every gesture, even one a child later consumes, so
        // DOWN is handled here to pause auto-scroll while the finger is on the pager.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if(downUpListener != null) {
                    downUpListener.onDownEvent();
                }
                stopAutoScroll();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(downUpListener != null) {
                    downUpListener.onUpEvent();
                }
                startAutoScroll();
                break;

        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // UP and CANCEL are also handled here for gestures the pager itself consumes. Because
        // runInfinitePage clears pending callbacks before posting, a second restart in one gesture
        // only resets the timer.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(downUpListener != null) {
                    downUpListener.onUpEvent();
                }
                startAutoScroll();
                break;

        }

        return super.onTouchEvent(ev);
    }

    public void stopAutoScroll(){
        // Passing null removes every callback and message on this handler, which is the pending
        // page turn.
        handler.removeCallbacksAndMessages(null);
    }
    public void startAutoScroll(){
        runInfinitePage();
    }



    private void runInfinitePage() {
        // Clearing first keeps at most one page turn pending, however often auto-scroll is
        // restarted.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> {
            scrollToNextPage();}
        ,duration);

    }

    private void scrollToNextPage() {
        // Example: on item 3 this requests item 4 with smooth scrolling, then schedules the next
        // turn, so the chain runs until stopAutoScroll clears it.
        int newIndex = getCurrentItem()+1;
        setCurrentItem(newIndex, true);
        runInfinitePage();
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the pending turn on detach keeps the handler from driving a view that is no
        // longer in a window.
        stopAutoScroll();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoScroll();

    }

    /**
     * 监听器
     */
    public interface OnDownUpListener{
        /**
         * onDownEvent fires from the intercept path on a touch down; onUpEvent fires on up or
         * cancel, possibly from both the intercept and the touch path for one gesture.
         */
        void onDownEvent();
        void onUpEvent();
    }

    private OnDownUpListener downUpListener;

    public OnDownUpListener getDownUpListener() {
        return downUpListener;
    }

    public void setDownUpListener(OnDownUpListener downUpListener) {
        this.downUpListener = downUpListener;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
