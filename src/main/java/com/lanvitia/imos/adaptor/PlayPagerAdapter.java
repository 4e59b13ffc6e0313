package com.lanvitia.imos.adaptor;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the live-view pager: the window containers of the given list, which
 * PVViewPagerRelativeLayout rearranges in place (4 pages of 4 windows, or 16 of one) before
 * notifyDataSetChanged. A container that stays in the list keeps its page view and only moves.
 */
public class PlayPagerAdapter extends PagerAdapter {

	private List<View> mPages;

	public PlayPagerAdapter(List<View> pages) {
		mPages = pages;
	}

	@Override
	public int getCount() {
		return mPages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = mPages.get(position);
		// A container can have only one parent, so it must be detached before the pager adds it
		// again.
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning the new index keeps a moved container's view. POSITION_NONE removes a
		// container that is no longer in the list.
		int index = mPages.indexOf(object);
		return index < 0 ? POSITION_NONE : index;
	}
}
