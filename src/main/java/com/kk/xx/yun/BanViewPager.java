/*
 * A ViewPager that, while noScroll is true (the default), returns false from both touch handlers.
 * Swipes then neither get intercepted nor move the pages, but setCurrentItem can still change
 * pages in code.
 */
package com.kk.xx.yun;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BanViewPager extends ViewPager {
    // when true, swiping between pages is disabled
    private boolean noScroll = true;
    public BanViewPager(Context context) {
        super(context);
    }
    public BanViewPager(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    /**
     * Passing false restores normal ViewPager swiping through the super touch handlers.
     */
    public void setNoScroll(boolean noScroll){
        this.noScroll = noScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(noScroll){
            return false;
        }else{
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(noScroll){
            return false;
        }else{
            return super.onInterceptTouchEvent(ev);
        }
    }

}
