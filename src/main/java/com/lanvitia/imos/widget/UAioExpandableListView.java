package com.lanvitia.imos.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pinned-header list of the UAio layouts (UAioExpandbleLinearlayout); it inherits everything,
 * including the PinnedHeaderAdapter interface, from FileDisplayExpandableListView.
 */
public class UAioExpandableListView extends FileDisplayExpandableListView {

	public UAioExpandableListView(Context context, AttributeSet attrs) {
		// There is only the XML constructor, so the view is meant to be inflated from a layout.
		super(context, attrs);
	}
}
