/*
 * Shows files by month in a calendar whose months are pages of a ViewPager, with the current month
 * on the middle page. FileCalendarFactory is a shared hub: the activity hands it the manager, the
 * click listener and the pager adapter, and later reads the current grid, cell and position back
 * from it. Building the pager is postponed 200 ms behind a loading dialog. When a new intent
 * carries a true "delete" extra, the activity replays a click on the current calendar cell.
 */
package com.lanvitia.imos.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvitia.imos.adaptor.CalendarPagerAdapter;
import com.lanvitia.imos.listeners.VideoOnItemClickListener;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.ui.manager.FileCalendarFactory;
import com.lanvitia.imos.ui.manager.FileCalendarManager;
import com.lanvitia.imos.utils.ConstDialog;
import com.lanvitia.imos.utils.LunarCalendar;
import com.lanvitia.imos.widget.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class FileCalendarActivity extends Base 
{
	private GridView mImagePreview;

	private View mPhotoImageLayout;
	private FileCalendarFactory mFileCalendarFactory;
	private FileCalendarManager mFileCalendarManager;
	
	private VideoOnItemClickListener mVideoOnItemClickListener;
	
	private CalendarPagerAdapter mCalendarPagerAdapter;
	private ViewPager mViewPager;
	private TextView mTopdate;
	
	private Dialog mProgressDialog;
	private ConstDialog mConstDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Every findViewById below depends on this layout being set first.
		setContentView(R.layout.file_canlander_manage);
		
		mTopdate = (TextView) findViewById(R.id.top_date);
		mImagePreview = (GridView)findViewById(R.id.imagePreview);
		mPhotoImageLayout = (View)findViewById(R.id.file_calendar_toolbar_inc);
		
		//一开始的时间初始化
		Calendar calendar = Calendar.getInstance();
		// Shows the current month at once, before the pager exists; onPageSelected updates the
		// header after that.
		String month = monthFormat(calendar);
		mTopdate.setText(month);
		
		mFileCalendarFactory = new FileCalendarFactory();
		mFileCalendarManager = new FileCalendarManager(this,mPhotoImageLayout,mFileCalendarFactory);
		mFileCalendarManager.initView();
		// The manager is built with the factory and then set back into it after initView, so each
		// can reach the other.
		mFileCalendarFactory.setmFileCalendarManager(mFileCalendarManager);
		
		mVideoOnItemClickListener = new VideoOnItemClickListener(this);
		mFileCalendarFactory.setmVideoOnItemClickListener(mVideoOnItemClickListener);
		
		// The dialog shown here is dismissed by the delayed runnable once initViewPager returns.
		createProgress();
		// Building the pager 200 ms later lets the first layout and the loading dialog appear
		// before the heavier setup runs.
		mTopdate.postDelayed(new Runnable() 
		{
			
			@Override
			public void run() 
			{
				initViewPager();
				
				if(mProgressDialog != null)
				{
					mProgressDialog.dismiss();
					// Clearing both fields records that no dialog is showing, matching the check
					// in createProgress.
					mProgressDialog = null;
					mConstDialog = null;
				}
			}
		}, 200);
	}
	
	//指上下月份切换的pagerView
	private void initViewPager() 
	{
		mViewPager = (ViewPager)findViewById(R.id.ViewPager1);
		try 
		{   
            // Reflection swaps ViewPager's private scroller for one with a fixed 200 ms duration,
            // so month changes animate at a steady speed. If this fails, the stack trace is
            // printed and the pager keeps its default scroller.
            Field mField = ViewPager.class.getDeclaredField("mScroller");    
            mField.setAccessible(true);    
            FixedSpeedScroller mScroller = new FixedSpeedScroller(mViewPager.getContext(),new AccelerateInterpolator());    
            mScroller.setmDuration(200);  
            mField.set(mViewPager, mScroller);    
        } 
		catch (Exception e) 
        {    
            e.printStackTrace();    
        } 
		
		mViewPager.setOffscreenPageLimit(1);
		// The pager opens on the middle page, which stands for the current month. For example,
		// with 1200 pages, page 600 is this month and page 598 is two months earlier.
		final int itemCount = LunarCalendar.getMaxPageCount();
		mCalendarPagerAdapter = new CalendarPagerAdapter(this,(GridView)mImagePreview,mFileCalendarFactory);
		mFileCalendarFactory.setmCalendarPagerAdapter(mCalendarPagerAdapter);
		mViewPager.setAdapter(mCalendarPagerAdapter);
		mViewPager.setCurrentItem(itemCount/2);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
		{
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int currentPosition) 
			{
				Calendar calendar = Calendar.getInstance();
				// Converts the page index to a month offset from today. For example, with 1200
				// pages, page 601 gives +1, the next month.
				currentPosition -= itemCount/2;
				calendar.add(Calendar.MONTH, currentPosition);
				String monthString = monthFormat(calendar);
				mTopdate.setText(monthString);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}

	private String monthFormat(Calendar calendar)
	{
		// Formats as "yyyy-MM" and splits on the dash: index 0 is the year and index 1 the
		// two-digit month.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        String s = sdf.format(calendar.getTime());
        String[] strs = s.split("-");
        char[] day = strs[1].toCharArray();
        // Only a leading zero in the month is dropped: "09" becomes "9" and "10" stays, giving
        // "yyyy/9".
        if((""+day[0]).equals("0"))
        {
        	strs[1] = ""+day[1];
        }
        s = strs[0]+"/"+strs[1];
		return s;
	}
	
	public void preMonthBtnClick(View view)
	{
		int curItemPosition = mViewPager.getCurrentItem();
		// Page 0 is the earliest month, so there is nothing before it.
		if( curItemPosition != 0)
			mViewPager.setCurrentItem((curItemPosition-1));
	}
	
	public void nextMonthBtnClick(View view)
	{
		int curItemPosition = mViewPager.getCurrentItem();
		// Stops at the adapter's last page, so the index never passes the page count.
		if(curItemPosition < mCalendarPagerAdapter.getCount() - 1)
			mViewPager.setCurrentItem((curItemPosition+1));
	}
	
	public void listOnclick(View view)
	{
		Intent intent = new Intent(this, FileDisplayActivity.class);
		startActivity(intent);
	}
	
	public void backClick(View view)
	{
		finish();
	}
	
	private void createProgress()
	{
		// Any earlier dialog is dismissed before a new one is made, so only one loading dialog is
		// on screen.
		if(mProgressDialog != null)
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
			mConstDialog = null;
		}
		
		mConstDialog = new ConstDialog();
		mProgressDialog = mConstDialog.createAndShowLoadDialog(this, getString(R.string.common_loading));
		mProgressDialog.setCancelable(true);
	}
	
	@Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        
        // Without the extra this defaults to false, so an ordinary new intent changes nothing.
        boolean isDelete = intent.getBooleanExtra("delete", false);
        if(isDelete && mFileCalendarFactory != null)
        {
            GridView gvWeek = mFileCalendarFactory.getmCalendarGridView();
            View view = mFileCalendarFactory.getmCurCalendarItem();
            int curCalendarPosition = mFileCalendarFactory.getmCurCalendarPosition();
            // Runs the same cell handler a tap on the current calendar cell would, with id 0, so
            // the current selection is processed again after a deletion.
            mFileCalendarFactory.getmCalendarItemCellClickListener().onItemClick(gvWeek, view, curCalendarPosition, 0);
        }
    } 
}
