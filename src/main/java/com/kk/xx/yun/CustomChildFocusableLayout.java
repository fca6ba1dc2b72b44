/*
 * A FrameLayout that can keep clicks from its children. After setChildCanFocusable(false), each
 * ACTION_UP is intercepted, so children get a cancel instead of the release, and the layout
 * consumes every touch that reaches it. With the flag true, it behaves as a plain FrameLayout.
 */
package com.kk.xx.yun;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class CustomChildFocusableLayout extends FrameLayout {

    private boolean childCanFocusable = true;
    private Context context;

    public CustomChildFocusableLayout(Context context) {
        super(context);
        this.context = context;
    }

    public CustomChildFocusableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP
                && !childCanFocusable) {
            return true;
        } else
            return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!childCanFocusable)
            return true;

        return super.onTouchEvent(event);
    }

    public void setChildCanFocusable(boolean canFocusable) {
        childCanFocusable = canFocusable;
    }
}
