package com.lanvitia.imos.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that keeps the header of the group at the top pinned over the list. The
 * adapter tells whether the header shows and fills it in (PinnedHeaderAdapter); a group header
 * scrolling up to the top pushes the pinned header out.
 */
public class FileDisplayExpandableListView extends ExpandableListView {

	public interface PinnedHeaderAdapter {
		int PINNED_HEADER_GONE = 0;
		int PINNED_HEADER_VISIBLE = 1;
		int PINNED_HEADER_PUSHED_UP = 2;

		/**
		 * Returns one of the PINNED_HEADER_* states. childPosition is -1 when the first visible
		 * row is the group row itself.
		 */
		int getPinnedHeaderState(AbsListView view, int groupPosition, int childPosition);

		/**
		 * alpha runs from 0 to MAX_ALPHA and falls as the header is pushed up.
		 */
		void configurePinnedHeader(View header, int groupPosition, int alpha);
	}

	private static final int MAX_ALPHA = 255;

	private View mHeaderView;
	private boolean mHeaderViewVisible;

	public FileDisplayExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		if (mHeaderView != null) {
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	public View getHeaderView() {
		return mHeaderView;
	}

	public boolean isHeaderViewVisible() {
		return mHeaderViewVisible;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The header is never added as a child, so the list has to measure it by hand.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The rows are drawn first, so the header is drawn over them.
		super.dispatchDraw(canvas);
		// Done on every frame, so the header follows scrolling as well as expand and collapse.
		configureHeaderView();
		if (mHeaderViewVisible) {
			canvas.save();
			canvas.translate(0, mHeaderView.getTop());
			canvas.clipRect(0, 0, mHeaderView.getWidth(), mHeaderView.getHeight());
			mHeaderView.draw(canvas);
			canvas.restore();
		}
	}

	private void configureHeaderView() {
		// Cleared first, so every early return leaves the header undrawn.
		mHeaderViewVisible = false;
		if (mHeaderView == null || !(getExpandableListAdapter() instanceof PinnedHeaderAdapter)
				|| getExpandableListAdapter().getGroupCount() == 0 || getChildCount() == 0) {
			return;
		}
		PinnedHeaderAdapter adapter = (PinnedHeaderAdapter) getExpandableListAdapter();
		int first = getFirstVisiblePosition();
		long packed = getExpandableListPosition(first);
		int groupPos = getPackedPositionGroup(packed);
		int childPos = getPackedPositionChild(packed);
		// The group is negative when the first visible position is not a group or child row, such
		// as a list header.
		if (groupPos < 0) {
			return;
		}
		int y = 0;
		int alpha = MAX_ALPHA;
		switch (adapter.getPinnedHeaderState(this, groupPos, childPos)) {
		case PinnedHeaderAdapter.PINNED_HEADER_GONE:
			return;
		case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
			// The next group's header row, if it is the second visible row, pushes the pinned one up.
			if (getChildCount() > 1
					&& getPackedPositionType(getExpandableListPosition(first + 1)) == PACKED_POSITION_TYPE_GROUP) {
				int headerHeight = mHeaderView.getMeasuredHeight();
				int bottom = getChildAt(1).getTop();
				if (bottom < headerHeight) {
					// For example, a 60 px header with the next group's top at 45 gives y = -15
					// and alpha = 255 * 45 / 60 = 191.
					y = bottom - headerHeight;
					alpha = MAX_ALPHA * bottom / headerHeight;
				}
			}
			break;
		}
		adapter.configurePinnedHeader(mHeaderView, groupPos, alpha);
		// Filling in the header may change its size, so it is measured again if it asks for it.
		if (mHeaderView.isLayoutRequested()) {
			measureChild(mHeaderView, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
		}
		if (mHeaderView.isLayoutRequested() || mHeaderView.getTop() != y
				|| mHeaderView.getWidth() != mHeaderView.getMeasuredWidth()) {
			// Laid out only when the header's size or place changed, not on every frame.
			mHeaderView.layout(0, y, mHeaderView.getMeasuredWidth(), y + mHeaderView.getMeasuredHeight());
		}
		mHeaderViewVisible = true;
	}
}
