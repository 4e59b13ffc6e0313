package com.lanvitia.imos.adaptor;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.lanvitia.imos.listeners.CalendarItemCellClickListener;
import com.lanvitia.imos.ui.manager.FileCalendarFactory;
import com.lanvitia.imos.utils.LunarCalendar;

/**
 * Months of the file calendar, one 7-column GridView of days per page; page getCount()/2 is the
 * current month. All month grids share one cell click listener, which fills the preview grid and
 * is registered in the factory for the refresh after a delete.
 */
public class CalendarPagerAdapter extends PagerAdapter {

	private Context mContext;
	private CalendarItemCellClickListener mCellClickListener;

	public CalendarPagerAdapter(Context context, GridView previewGrid, FileCalendarFactory factory) {
		mContext = context;
		mCellClickListener = new CalendarItemCellClickListener(context, previewGrid, factory);
		factory.setmCalendarItemCellClickListener(mCellClickListener);
	}

	@Override
	public int getCount() {
		return LunarCalendar.getMaxPageCount();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GridView grid = new GridView(mContext);
		// Seven columns, one per weekday.
		grid.setNumColumns(7);
		// Month offset from the current month. For example, with a getCount() of 100, page 50 gets
		// 0 and page 49 the previous month.
		grid.setAdapter(new CalendarDateAdapter(mContext, position - getCount() / 2, grid));
		grid.setOnItemClickListener(mCellClickListener);
		container.addView(grid);
		return grid;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// A month grid is built anew when its page returns, so nothing is kept between visits.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
