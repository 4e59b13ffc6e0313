/*
 * Polls the scroll offset every 10 ms after startScrollerTask and, once it stops changing, reports
 * a stop plus left edge, right edge or middle to a listener. The polling runnable is built by
 * startListener, which captures the width used for the right-edge test. The constructor builds it
 * with width 0 so that startScrollerTask always has a task to post. Calling startListener again
 * replaces the runnable that later posts use.
 */
package com.lanvitia.imos.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class HorizontalScrollViewCustom extends HorizontalScrollView {
	private int intitPosition;
	private OnScrollStopListner onScrollstopListner;
	private int newCheck = 10;
	private int childWidth = 0;

	public HorizontalScrollViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);

		System.out.println("HorizontalScrollViewCustom create");
		startListener(0);
	}

	/**
	 * The right edge is reported only when the drawing rect's right bound equals width exactly.
	 * Example: with the constructor's width 0, any positive offset gives a right bound above 0, so
	 * only the left-edge or middle callback fires.
	 */
	public void startListener(final int width) {
		scrollerTask = new Runnable() {
			public void run() {
				int newPosition = getScrollX();
				// Matching samples mean the view did not move during the last interval.
				if (intitPosition - newPosition == 0) {
					if (onScrollstopListner != null) {
						onScrollstopListner.onScrollStoped();

						Rect outRect = new Rect();
						getDrawingRect(outRect);
						if (getScrollX() == 0) {
							onScrollstopListner.onScrollToLeftEdge();
						} else if (width == outRect.right) {
							onScrollstopListner.onScrollToRightEdge();
						} else {
							onScrollstopListner.onScrollToMiddle();
						}
					}
				} else {
					// On movement the task resamples and checks again after 10 ms.
					intitPosition = getScrollX();
					postDelayed(scrollerTask, newCheck);
				}
			}
		};
	}

	public interface OnScrollStopListner {
		void onScrollStoped();

		void onScrollToLeftEdge();

		void onScrollToRightEdge();

		void onScrollToMiddle();
	}

	public void setOnScrollStopListner(OnScrollStopListner listner) {
		this.onScrollstopListner = listner;
	}

	private Runnable scrollerTask;

	public void startScrollerTask() {
		intitPosition = getScrollX();
		postDelayed(scrollerTask, newCheck);
		checkTotalWidth();
	}

	private void checkTotalWidth() {
		if (childWidth <= 0) {
			for (int i = 0; i < getChildCount(); i++) {
				childWidth += getChildAt(i).getWidth();
				System.out.println("childWidth" + childWidth);
			}
		}
	}
}
