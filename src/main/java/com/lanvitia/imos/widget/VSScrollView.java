package com.lanvitia.imos.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that only the code scrolls (smoothScrollTo between the stacked panels of the stream
 * popup): it takes no touch scrolling, so the wheels and bars inside keep their gestures.
 */
public class VSScrollView extends ScrollView {

	public VSScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercepting leaves every touch to the child views.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches left unconsumed pass back to the parent.
		return false;
	}
}
