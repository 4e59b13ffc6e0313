/*
 * Supplies a six-week month grid to a GridView. The constructor builds 42 consecutive dates,
 * starting on the Sunday on or before the first of the target month, and getView binds one date to
 * each cell. A cell's text colour depends on the selection stored by setSelectedView, the month
 * being shown, and today's date. Media counts for each date arrive through AsyncBitmapLoader's
 * callback.
 */
package com.lanvitia.imos.adaptor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.utils.AsyncBitmapLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarDateAdapter extends BaseAdapter
{
    private Context mContext;

    private GridView mGridView;   
    
    private List<Date> mList;
    
    private View mSelectedView=null;
    private int mSelectedPosition=-1;
    private AsyncBitmapLoader mBitmapLoader;
    private int mCurrentMonth;

    /**
     * month is an offset from the current month (0 for this month, -1 for last); Calendar.add
     * handles year rollover.
     */
    public CalendarDateAdapter(Context context, int month, GridView gv)
    {
        mContext = context;
        mGridView = gv;
        
        Calendar calendar=Calendar.getInstance();
        calendar.add(Calendar.MONTH, month);
        
        mBitmapLoader = new AsyncBitmapLoader();
        
        // Kept in Calendar's zero-based form so it can be compared directly with Date.getMonth,
        // which uses the same 0–11 range.
        mCurrentMonth=calendar.get(Calendar.MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        
        int count = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so 1-count is the number of days back to
        // the preceding Sunday. If the first is a Wednesday (4), the start moves back 3 days; if
        // it is a Sunday, the start stays put.
        count = 1-count  ;

        calendar.add(Calendar.DAY_OF_MONTH,count);
        mList = new ArrayList<Date>();
        // 6 rows of 7 cover any month wherever its first day falls; the cells left over spill into
        // the next month.
        for(int i=0;i<42;i++)
        {
            mList.add(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
    }
    
    /**
     * Stores the tapped cell and its position, then redraws so getView recolours both the old and
     * the new selection.
     */
    public void setSelectedView(View v,int pos)
    {
        mSelectedView=v;
        mSelectedPosition=pos;
        
        this.notifyDataSetChanged();
    }
    
    
    public View getSelectedView()
    {
        return mSelectedView;
    }
    
    @Override
    public int getCount()
    {
        return mList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        Holder holder;
        if (convertView == null)
        {
        	holder = new Holder();
        	convertView = LayoutInflater.from(mContext).inflate(R.layout.file_calendar_gridview_item, null);
        	
        	WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE); 
        	// Sizes the cell to a seventh of the screen width and a sixth of the grid's height,
        	// minus one pixel, to fit the 7x6 layout; the grid height is read when the cell is
        	// first inflated.
        	AbsListView.LayoutParams param = new AbsListView.LayoutParams(wm.getDefaultDisplay().getWidth() / 7, mGridView.getHeight() / 6 - 1);
        	convertView.setLayoutParams(param);
        	
        	holder.dateText = (TextView) convertView.findViewById(R.id.dateText);
        	holder.video_count_text = (TextView) convertView.findViewById(R.id.video_count_text);
        	holder.image_count_text = (TextView) convertView.findViewById(R.id.image_count_text);
        	holder.videoView = (ImageView) convertView.findViewById(R.id.videoView);
        	holder.photoView = (ImageView) convertView.findViewById(R.id.photoView);
        	holder.video_layout = (RelativeLayout)convertView.findViewById(R.id.video_layout);
        	convertView.setTag(holder);
        }
        else
        {
        	holder = (Holder) convertView.getTag();
        }
        
        Date date=mList.get(position);
        holder.dateText.setText("" + date.getDate());
        // The counts arrive through a callback. A callback that reports isDiplay shows
        // video_layout with the counts; any other callback hides it.
        mBitmapLoader.checkFolder(date,holder, new AsyncBitmapLoader.CountTextCallBack()
		{
			
			@Override
			public void textLoad(String videoCount, String imageCount, Holder holder,boolean isDiplay) {
				if (isDiplay)
				{
					_displayView(holder, videoCount, imageCount);
				}
				else
				{
					holder.video_layout.setVisibility(View.INVISIBLE);
				}
				
			}
		});
        // Colours are applied in rising priority, and each later test overwrites the one before:
        // red for the selection beats blue for today, which beats grey for other months, which
        // beats black. Black is set first because a recycled cell keeps its last colour.
        if (mSelectedPosition!=position) {
        	holder.dateText.setTextColor(Color.BLACK);//未选中日的字体颜色
        }
        
        if (mCurrentMonth != date.getMonth()) {
        	holder.dateText.setTextColor(Color.GRAY);//非当前月份的字体颜色
        }
        Date currentDate=new Date();
        // getYear counts from 1900 and getMonth from 0, but both sides use the same methods, so
        // only today's date matches.
        if (date.getYear()==currentDate.getYear() && date.getMonth()==currentDate.getMonth() && date.getDate()==currentDate.getDate()) {
        	holder.dateText.setTextColor(Color.BLUE);//当前日的字体颜色
        }
        if (mSelectedPosition==position) {
        	holder.dateText.setTextColor(Color.RED);//选择日的字体颜色
        }
        
        return convertView;
    }
    
    /**
     * Shows the count row and fills both counts; it is called only when the callback reports
     * something to display.
     */
    private void _displayView(Holder holder, String videoCount, String imageCount)
    {
        holder.video_layout.setVisibility(View.VISIBLE);
        holder.video_count_text.setText(videoCount);
        holder.image_count_text.setText(imageCount);
    }
    
    
    /**
     * Caches a cell's child views so recycled cells skip findViewById; each inflated view carries
     * one instance as its tag.
     */
    public class Holder 
    {
    	TextView dateText;
    	TextView video_count_text;
    	TextView image_count_text;
        ImageView photoView;
        ImageView videoView;

        RelativeLayout video_layout;
    }
}
