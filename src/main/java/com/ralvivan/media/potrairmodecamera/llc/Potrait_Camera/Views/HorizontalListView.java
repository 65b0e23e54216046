/*
 * Keeps the adapter, builds child views again only after the adapter reports a change, and places
 * them in onLayout. Every touch goes through a GestureDetector before normal dispatch. The
 * DataSetObserver only sets dataChanged and requests layout, so binding happens on the next layout
 * pass rather than at notification time. contentWidth is worked out on each layout and limits both
 * drag scrolling and the scroll check after layout. Item positions are child indices, because
 * child i is always added for adapter position i.
 */
package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays out every view of its adapter side by side in one row, as tall as itself, scrolled by
 * dragging. A tap on an item goes to the OnItemClickListener with that item's position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Set by the observer and cleared in onLayout once the children are bound again.
     */
    private boolean dataChanged;
    /**
     * Sum of the children's measured widths from the last layout; scrolling is kept within
     * 0..contentWidth - getWidth().
     */
    private int contentWidth;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    private final GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown lets the detector go on to report scrolls and taps for
            // this gesture.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
            // dx is positive when the finger moves left. With content 900 and view 400 the scroll
            // range is 0..500; when content is narrower than the view the inner min is negative
            // and the outer max holds the scroll at 0.
            scrollTo(Math.max(0, Math.min(getScrollX() + (int) dx, contentWidth - getWidth())), 0);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Child bounds are in content coordinates, so the scroll offset is added to the
            // on-screen x.
            int x = (int) e.getX() + getScrollX();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (x >= child.getLeft() && x < child.getRight()) {
                    // The child index serves as the adapter position, which holds because onLayout
                    // adds child i for position i.
                    return performItemClick(child, i, adapter.getItemId(i));
                }
            }
            return false;
        }
    });

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With double-tap handling off, a quick second tap is reported as another single tap
        // rather than as part of a double tap.
        detector.setOnDoubleTapListener(null);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter must stop notifying, or its changes would still rebuild this list.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // The adapter passed in must not be null.
        adapter.registerDataSetObserver(observer);
        // Removing the old children means getChildAt returns null, so no view of the old adapter
        // is handed to the new one for reuse.
        removeAllViewsInLayout();
        // Starts the same rebuild a data change does: dataChanged is set and a layout is
        // requested.
        observer.onChanged();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event first, even ones a child consumes, so drags that start on
        // items still scroll.
        boolean handled = detector.onTouchEvent(ev);
        // The event counts as handled if either the children or the detector took it.
        return super.dispatchTouchEvent(ev) || handled;
    }

    /**
     * Binds every position again after a data change, handing each adapter the view it gave
     * before for that position, then lays the row out from the left.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (adapter == null) {
            return;
        }
        if (dataChanged) {
            dataChanged = false;
            for (int i = 0; i < adapter.getCount(); i++) {
                // getChildAt returns null past the current child count, so new positions get no
                // view to reuse.
                View old = getChildAt(i);
                View child = adapter.getView(i, old, this);
                // A reused view stays in place; a different one replaces the old child at the same
                // index.
                if (child != old) {
                    if (old != null) {
                        removeViewInLayout(old);
                    }
                    LayoutParams lp = child.getLayoutParams();
                    addViewInLayout(child, i, lp != null ? lp : generateDefaultLayoutParams(), true);
                }
            }
            // Drops leftover children when the adapter shrank: 5 children and 3 items removes
            // indices 3 and 4.
            if (getChildCount() > adapter.getCount()) {
                removeViewsInLayout(adapter.getCount(), getChildCount() - adapter.getCount());
            }
        }
        int height = bottom - top, x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Width follows the child's layout params with no limit from this view; height is
            // forced to the list's height.
            child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, child.getLayoutParams().width),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(x, 0, x + child.getMeasuredWidth(), height);
            x += child.getMeasuredWidth();
        }
        contentWidth = x;
        // The content may now be narrower than the old scroll position reached, so the scroll is
        // checked against the range again.
        scrollTo(Math.max(0, Math.min(getScrollX(), contentWidth - getWidth())), 0);
    }
}
