/*
 * Linear layout that wraps a FileDisplayExpandableListView as its first child and intercepts
 * touches on that list's floating group header. The child is looked up lazily in onMeasure and
 * onLayout and then cached. dispatchTouchEvent uses the header's bounds to decide whether to
 * consume a gesture itself or pass it on. A tap that starts and ends within the header collapses
 * the group whose position is the header's tag and scrolls to that group.
 */
package com.lanvitia.imos.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class FileDisplayExpandbleLinearlayout extends LinearLayout {

    private FileDisplayExpandableListView mExpandableListView = null;
    private boolean mIsClickInHeaderView = false;

    public FileDisplayExpandbleLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Assumes the first child is the list; a child of another type fails the cast.
        if (null == mExpandableListView && getChildCount() > 0) {
            mExpandableListView = (FileDisplayExpandableListView) getChildAt(0);
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (null == mExpandableListView && getChildCount() > 0) {
            mExpandableListView = (FileDisplayExpandableListView) getChildAt(0);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = true;
        if (mExpandableListView.isHeaderViewVisible()) {
            int headerviewtop = mExpandableListView.getHeaderView().getTop();
            int headerviewbottom = mExpandableListView.getHeaderView().getBottom();
            // Bounds are clamped at 0 because the header can be pushed partly above the top; for
            // example, top -20 and bottom 30 give a touch band of 0 to 30.
            if (headerviewtop < 0) {
                headerviewtop = 0;
            }
            if (headerviewbottom < 0) {
                headerviewbottom = 0;
            }
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int y = (int) ev.getY();
                if (y >= headerviewtop && y <= headerviewbottom) {
                    mIsClickInHeaderView = true;
                    ret = true;
                } else {
                    ret = super.dispatchTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A gesture stays owned by the header only while it remains inside it; once it
                // leaves, this and later events go to the children as normal.
                if (mIsClickInHeaderView) {
                    int my = (int) ev.getY();
                    if (my >= headerviewtop && my <= headerviewbottom) {
                        mIsClickInHeaderView = true;
                        ret = true;
                    } else {
                        mIsClickInHeaderView = false;
                        ret = super.dispatchTouchEvent(ev);
                    }
                } else {
                    ret = super.dispatchTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsClickInHeaderView) {
                    //点击悬浮的组头时折叠该组并定位到该组
                    int groupid =(Integer)mExpandableListView.getHeaderView().getTag();
                    mExpandableListView.collapseGroup(groupid);
                    mExpandableListView.setSelectedGroup(groupid);
                    mIsClickInHeaderView = false;
                    ret = true;
                } else {
                    ret = super.dispatchTouchEvent(ev);
                }
                break;
            default:
                ret = super.dispatchTouchEvent(ev);
                break;
            }

        } else {
            ret = super.dispatchTouchEvent(ev);
        }
        return ret;
    }
}
