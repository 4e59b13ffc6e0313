package com.lanvitia.imos.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller whose scrolls always take mDuration ms, whatever duration the caller asks for. Put into
 * a ViewPager's mScroller to fix the page-change animation time.
 */
public class FixedSpeedScroller extends Scroller {

	private int mDuration = 250;

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		// Both overloads pass mDuration, so neither the platform default nor a caller's duration
		// is used.
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	/**
	 * Takes effect from the next scroll; a scroll already running keeps its length.
	 */
	public void setmDuration(int duration) {
		mDuration = duration;
	}
}
