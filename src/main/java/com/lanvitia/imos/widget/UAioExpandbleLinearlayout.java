/*
 * A LinearLayout that treats its first child as a UAioExpandableListView and handles taps on that
 * list's header view itself. The child is looked up lazily during measure or layout. Touch
 * dispatch tracks a press that starts inside the header's vertical span. On release it collapses
 * the group whose index is stored in the header's tag, then selects that group. Touches outside
 * the header, or any touch while the header is hidden, go through the normal dispatch.
 */
package com.lanvitia.imos.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class UAioExpandbleLinearlayout extends LinearLayout
{
    private UAioExpandableListView mExpandableListView = null;
    private boolean mIsClickInHeaderView = false;

    public UAioExpandbleLinearlayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // The cast requires child 0 to be a UAioExpandableListView. The lookup runs only while the
        // field is null, so a child swapped in later is not picked up.
        if (mExpandableListView == null && getChildCount() > 0) {
            mExpandableListView = (UAioExpandableListView)getChildAt(0);
        }

        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (mExpandableListView == null && getChildCount() > 0) {
            mExpandableListView = (UAioExpandableListView)getChildAt(0);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        if (mExpandableListView.isHeaderViewVisible()) {
            int startY = mExpandableListView.getHeaderView().getTop();
            int stopY = mExpandableListView.getHeaderView().getBottom();
            // The header's top or bottom goes negative when it is pushed partly above this layout.
            // Clamping to 0 limits the hit range to the visible part: top -20 and bottom 30 give
            // the range 0..30.
            if (startY < 0) {
                startY = 0;
            }
            if (stopY < 0) {
                stopY = 0;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    int y = (int)event.getY();
                    if (y < startY || y > stopY) {
                        return super.dispatchTouchEvent(event);
                    }
                    // Returning true consumes the down event, so this layout keeps receiving the
                    // rest of the gesture.
                    mIsClickInHeaderView = true;
                    return true;
                case MotionEvent.ACTION_UP:
                    if (mIsClickInHeaderView) {
                        // The header's tag must hold an Integer group index for the unboxing cast.
                        int groupid = (Integer) mExpandableListView.getHeaderView().getTag();
                        mExpandableListView.collapseGroup(groupid);
                        mExpandableListView.setSelectedGroup(groupid);
                        mIsClickInHeaderView = false;
                        return true;
                    }
                    return super.dispatchTouchEvent(event);
                case MotionEvent.ACTION_MOVE:
                    if (!mIsClickInHeaderView) {
                        return super.dispatchTouchEvent(event);
                    }
                    // Dragging out of the header range cancels the pending header click, and later
                    // events are passed on.
                    int my = (int)event.getY();
                    if (my < startY || my > stopY) {
                        mIsClickInHeaderView = false;
                        return super.dispatchTouchEvent(event);
                    }
                    mIsClickInHeaderView = true;
                    return true;
            }
        }

        return super.dispatchTouchEvent(event);
    }
}
