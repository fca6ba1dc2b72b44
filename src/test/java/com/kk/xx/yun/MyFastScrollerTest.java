/*
 * Checks MyFastScroller, which is added as an item decoration on a RecyclerView of 200
 * fixed-height rows inside a plain activity. After each draw, the test reads the thumb drawable's
 * bounds to check its position and size. Touches on the rightmost column of pixels drag the thumb,
 * and each scroll is then checked through the LinearLayoutManager's visible positions. Scrolls,
 * touches and adapter changes lay out later, so each check first waits with TestUtil.waitFor until
 * no layout is pending.
 */
package com.kk.xx.yun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The fast scroller of the result lists (MyFastScroller), built as ActivitySearchResult builds it. */
@RunWith(RobolectricTestRunner.class)
public class MyFastScrollerTest {

    private static StateListDrawable stateList(Activity a, int drawable) {
        // Wraps the drawable under state_enabled only, the state in which the scroller draws it.
        StateListDrawable d = new StateListDrawable();
        d.addState(new int[]{android.R.attr.state_enabled}, a.getResources().getDrawable(drawable));
        return d;
    }

    private static RecyclerView.Adapter<RecyclerView.ViewHolder> rows(final int count) {
        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                TextView v = new TextView(parent.getContext());
                // Each row is full width (-1 is MATCH_PARENT) and 50 px high, so 200 rows are
                // 10000 px tall and 3 rows are 150 px.
                v.setLayoutParams(new RecyclerView.LayoutParams(-1, 50));
                return new RecyclerView.ViewHolder(v) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return count;
            }
        };
    }

    private static void touch(RecyclerView rv, int action, float y) {
        // Uses x = width - 1, the rightmost column of pixels, which lies inside the thumb's strip
        // at the right edge.
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, rv.getWidth() - 1, y, 0);
        rv.dispatchTouchEvent(e);
        // Returns the event to the pool once it has been dispatched.
        e.recycle();
    }

    @Test
    public void thumbFollowsScrollAndDraggingItScrollsTheList() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManager(a));
        rv.setAdapter(rows(200));
        // The same drawable instance is passed in both thumb positions, and the test reads its
        // bounds after every draw.
        StateListDrawable thumb = stateList(a, R.drawable.thumb);
        int thickness = a.getResources().getDimensionPixelSize(R.dimen.fastscroll_default_thickness);
        MyFastScroller scroller = new MyFastScroller(rv, thumb, stateList(a, R.drawable.line), thumb,
                stateList(a, R.drawable.line), thickness,
                a.getResources().getDimensionPixelSize(R.dimen.fastscroll_minimum_range),
                a.getResources().getDimensionPixelOffset(R.dimen.fastscroll_margin));
        rv.addItemDecoration(scroller);
        a.setContentView(rv);
        // Waits until rows are attached and laid out, because the thumb's size depends on the
        // list's measured range.
        TestUtil.waitFor(() -> rv.getChildCount() > 0 && !rv.isLayoutRequested());
        LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
        // A canvas with no bitmap is enough here: drawing only needs to update the drawable bounds
        // that the test reads.
        Canvas canvas = new Canvas();

        // At the top: the thumb sits at the top of the right edge.
        rv.draw(canvas);
        Rect top = new Rect(thumb.getBounds());
        // The thumb spans the full thickness at the right edge and starts at the top of the view.
        assertEquals(new Rect(rv.getWidth() - thickness, 0, rv.getWidth(), top.bottom), top);
        // Shorter than the view, because 10000 px of rows far exceed the view's height.
        assertTrue(top.height() < rv.getHeight());

        // Scrolled to the end: at the bottom.
        rv.scrollToPosition(199);
        TestUtil.waitFor(() -> lm.findLastCompletelyVisibleItemPosition() == 199);
        rv.draw(canvas);
        assertEquals(rv.getHeight(), thumb.getBounds().bottom);
        // The thumb's height stays the same while scrolling, and only its position changes.
        assertEquals(top.height(), thumb.getBounds().height());

        // Dragging the thumb from the bottom up to the top scrolls the list back to the start.
        int y = thumb.getBounds().centerY();
        touch(rv, MotionEvent.ACTION_DOWN, y);
        // Moves up by half of the thumb's travel (view height minus thumb height). The list should
        // then be near its middle, with the first visible row between 50 and 150 of the 200.
        touch(rv, MotionEvent.ACTION_MOVE, y - (rv.getHeight() - top.height()) / 2);
        TestUtil.waitFor(() -> !rv.isLayoutRequested());
        int middle = lm.findFirstVisibleItemPosition();
        assertTrue(String.valueOf(middle), middle > 50 && middle < 150);
        // Moving by the whole travel brings the thumb back to the top.
        touch(rv, MotionEvent.ACTION_MOVE, y - (rv.getHeight() - top.height()));
        touch(rv, MotionEvent.ACTION_UP, top.centerY());
        TestUtil.waitFor(() -> !rv.isLayoutRequested());
        assertEquals(0, lm.findFirstCompletelyVisibleItemPosition());
        rv.draw(canvas);
        // Back at the start, the thumb takes exactly the bounds it had before any scroll.
        assertEquals(top, thumb.getBounds());

        // A list that fits in the view draws no thumb.
        rv.setAdapter(rows(3));
        TestUtil.waitFor(() -> rv.getChildCount() == 3 && !rv.isLayoutRequested());
        // Resets the bounds to empty first. An empty rectangle after the draw then shows that the
        // scroller did not position the thumb at all.
        thumb.setBounds(0, 0, 0, 0);
        rv.draw(canvas);
        assertEquals(new Rect(), thumb.getBounds());
    }
}
