package com.kk.xx.yun;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

/**
 * Vertical fast scroller for a RecyclerView: draws the track and thumb along the right edge and
 * scrolls the list while the thumb is dragged. The horizontal drawables are accepted but not used.
 */
public class MyFastScroller extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {
    private static final int[] NORMAL_STATE = {android.R.attr.state_enabled};
    private static final int[] PRESSED_STATE = {android.R.attr.state_enabled, android.R.attr.state_pressed};

    private final RecyclerView recyclerView;
    private final StateListDrawable verticalThumb;
    private final Drawable verticalTrack;
    private final int thickness;
    private final int minimumRange;
    private final int margin;

    private boolean visible;
    private int thumbTop;
    private int thumbHeight;
    private boolean dragging;
    private float lastY;

    /**
     * Registers itself as the list's touch listener; the caller adds it as an item decoration.
     */
    public MyFastScroller(RecyclerView recyclerView, StateListDrawable verticalThumbDrawable,
                          Drawable verticalTrackDrawable, StateListDrawable horizontalThumbDrawable,
                          Drawable horizontalTrackDrawable, int defaultWidth, int scrollbarMinimumRange,
                          int margin) {
        this.recyclerView = recyclerView;
        this.verticalThumb = verticalThumbDrawable;
        this.verticalTrack = verticalTrackDrawable;
        this.thickness = Math.max(defaultWidth, verticalThumbDrawable.getIntrinsicWidth());
        this.minimumRange = scrollbarMinimumRange;
        this.margin = margin;
        // The drawables' states need state_enabled to match, so an empty state would draw nothing.
        verticalThumb.setState(NORMAL_STATE);
        verticalTrack.setState(NORMAL_STATE);
        recyclerView.addOnItemTouchListener(this);
    }

    /**
     * Shown only when the content is taller than the list and the list is at least minimumRange
     * tall. Sets thumbTop and thumbHeight.
     */
    private boolean updateThumb() {
        int height = recyclerView.getHeight();
        int range = recyclerView.computeVerticalScrollRange();
        if (range <= height || height < minimumRange) {
            return false;
        }
        thumbHeight = Math.max(thickness, height * height / range);
        int offset = recyclerView.computeVerticalScrollOffset();
        thumbTop = (int) ((long) offset * (height - thumbHeight) / (range - height));
        thumbTop = Math.max(0, Math.min(thumbTop, height - thumbHeight));
        return true;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        visible = updateThumb();
        if (!visible) {
            return;
        }
        int right = parent.getWidth();
        int left = right - thickness;
        verticalTrack.setBounds(left, 0, right, parent.getHeight());
        verticalTrack.draw(c);
        verticalThumb.setBounds(left, thumbTop, right, thumbTop + thumbHeight);
        verticalThumb.draw(c);
    }

    private boolean isOnThumb(float x, float y) {
        return x >= recyclerView.getWidth() - thickness - margin
                && y >= thumbTop - margin && y <= thumbTop + thumbHeight + margin;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN && visible && isOnThumb(e.getX(), e.getY())) {
            dragging = true;
            lastY = e.getY();
            verticalThumb.setState(PRESSED_STATE);
            rv.invalidate();
        } else if (dragging && e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // RecyclerView asks again on the first move of the drag and only then hands the
            // gesture over; that move scrolls too.
            onTouchEvent(rv, e);
        }
        return dragging;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int height = rv.getHeight();
                int range = rv.computeVerticalScrollRange();
                if (dragging && range > height && height > thumbHeight) {
                    float dy = e.getY() - lastY;
                    lastY = e.getY();
                    // Thumb travel (height - thumbHeight) maps onto the scrollable distance.
                    rv.scrollBy(0, (int) (dy * (range - height) / (height - thumbHeight)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                verticalThumb.setState(NORMAL_STATE);
                rv.invalidate();
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
