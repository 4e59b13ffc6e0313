/*
 * Detects when horizontal scrolling comes to rest and reports where it stopped. startScrollerTask
 * records the current offset, posts a task that compares offsets every 100 ms, and totals the
 * children's widths once. When two samples match, the task tells the listener that scrolling
 * stopped, and then whether the view is at the left edge, near the right edge or in between. While
 * the offset keeps changing, the task posts itself again.
 */
package com.lanvitia.imos.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 
 *filename :HorizontalScrollPreView.java
 *function :自定义控件，实现已选datetime水平滚动栏一次滑动到位
 */
public class HorizontalScrollPreView extends HorizontalScrollView {
	private int intitPosition;
	private OnScrollStopListner onScrollstopListner;
	private int newCheck = 100;
	/**
	 * Total width of all children. The right-edge test reads it, and it stays 0 until
	 * checkTotalWidth finds laid-out children.
	 */
	private int childWidth=0;
	private int firstWidth=0;

	public int getFirstWidth() {
		return firstWidth;
	}

	public void setFirstWidth(int firstWidth) {
		this.firstWidth = firstWidth;
	}

	public int getChildWidth() {
		return childWidth;
	}

	public void setChildWidth(int childWidth) {
		this.childWidth = childWidth;
	}

	public HorizontalScrollPreView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnScrollStopListner {
		/**
		 * 自定义Scrollview监听
		 */
		void onScrollStoped();
		void onScrollToLeftEdge();
		void onScrollToRightEdge();
		void onScrollToMiddle();
	}

	public void setOnScrollStopListner(OnScrollStopListner listner) {
		this.onScrollstopListner = listner;
	}

	public void startScrollerTask() {
		intitPosition = getScrollX();
		postDelayed(scrollerTask, newCheck);
		checkTotalWidth();
	}

	private Runnable scrollerTask = new Runnable() {
		public void run() {
			int newPosition = getScrollX();
			if (intitPosition - newPosition == 0) {
				if (onScrollstopListner != null) {
					onScrollstopListner.onScrollStoped();
					Rect outRect = new Rect();  
					getDrawingRect(outRect);  
					// The right edge is reported within a 200 px margin. Example: childWidth 1000,
					// no padding, a 400 px view at scrollX 650 gives outRect.right 1050, and 1000
					// <= 1250 reports the right edge. At scrollX 300, right is 700, 1000 > 900, so
					// the middle is reported.
					if (getScrollX()==0) {
						onScrollstopListner.onScrollToLeftEdge();
					}else if(childWidth+getPaddingLeft()+getPaddingRight()<=outRect.right+200)
					{
						onScrollstopListner.onScrollToRightEdge();
					}else {
						onScrollstopListner.onScrollToMiddle();
					}
				}
			} else {
				intitPosition = getScrollX();
				postDelayed(scrollerTask, newCheck);
			}
		}
	};

	public void checkTotalWidth() {
		// Sums only while the total is 0 or less, so later calls keep the first total. If the
		// children are not laid out yet, their widths are 0 and the sum is tried again on the next
		// call. firstWidth keeps a copy.
		if (childWidth <= 0) {
			for (int i = 0; i < getChildCount(); i++) {
				childWidth += getChildAt(i).getWidth();
			}
			firstWidth = childWidth;
		}
	}
}
