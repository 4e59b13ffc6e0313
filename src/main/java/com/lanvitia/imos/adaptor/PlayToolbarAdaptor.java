/*
 * Drives the playback toolbar grid; each item is a map holding an id, a label, a normal and an
 * active image, an enable flag, an active flag and a record count. getData builds eight items:
 * PTZ, zoom, fill and search start enabled, with search already active, while replay, snap, record
 * and sound start disabled. Changes go through setters that find an item by CATE_TYPE id with
 * getItemByID, not by position. Only setActive calls notifyDataSetChanged, so after setEnable,
 * setName or setRecordCount the caller must refresh the grid. getView dims disabled items, swaps
 * in the active image and shows a count badge when the count is above zero.
 */
package com.lanvitia.imos.adaptor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.widget.BadgeView;

import java.util.ArrayList;
import java.util.HashMap;

public class PlayToolbarAdaptor extends BaseAdapter {
	
	private static final String MAIN_ID = "id";			//Item ID
	private static final String MAIN_NAME = "name";		//Item text
	private static final String MAIN_IMG = "img";		//Item image
	private static final String MAIN_IMG_ACT = "img_active";	//Item image when active
	private static final String MAIN_ENABLE = "enable";		//Whether the item could be clicked
	private static final String MAIN_ACTIVE = "active";		//Whether the item status is down
	private static final String MAIN_RECORD_COUNT = "record_count";		//record count
	
	private ArrayList<HashMap<String, Object>> items;
	private LayoutInflater mInflater;
	private int layout_id = R.layout.play_grid_layout;		//Item layout
	private int layout_image_id = R.id.play_grid_layout_images;	//Item image ID
	private int layout_text_id = R.id.play_grid_layout_text;	//Item text ID
	private Context mContext;
	
	public PlayToolbarAdaptor(Context context, ArrayList<HashMap<String, Object>> lst) {
		 mContext = context;
		 items = lst;
		 mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public PlayToolbarAdaptor(Context context) {
		mContext = context;
		getData();
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Ids stored under the id key; all lookups scan for the value, so ids only need to be
	 * distinct, not contiguous or in display order.
	 */
	public static final class CATE_TYPE {
		public static final int REPLAY = 1;		//Replay or Stop
		public static final int YUNTAI = 2;		//PTZ
		public static final int SNATCH = 3;		//snap
		public static final int RECORD = 4;		//record
		public static final int ZOOM = 7;		//zoom
		public static final int SEARCH = 6;		//search
		public static final int SOUND = 8;		//sound
		public static final int FILL = 10;		//fill screen
		public static final int MORE = 9;
	}
	
	/**
	 * The enable and active flags are Integers compared with 1, so any other value, such as 2,
	 * counts as off.
	 */
	private void getData() {
		HashMap<String, Object> item = null;
		
		items = new ArrayList<HashMap<String, Object>>();
		
		item = new HashMap<String, Object>();
		item.put(MAIN_ID, CATE_TYPE.YUNTAI);
		item.put(MAIN_IMG, R.drawable.page0301_33);
		item.put(MAIN_IMG_ACT, R.drawable.page0302_33);
		item.put(MAIN_NAME, mContext.getString(R.string.btn_yuntai));
		item.put(MAIN_ENABLE, 1);
		item.put(MAIN_ACTIVE, 0);
		item.put(MAIN_RECORD_COUNT, 0);
		items.add(item);
		
		item = new HashMap<String, Object>();
		item.put(MAIN_ID, CATE_TYPE.ZOOM);
		item.put(MAIN_IMG, R.drawable.page0302_46);
		item.put(MAIN_IMG_ACT, R.drawable.page0301_46);
		item.put(MAIN_NAME, mContext.getString(R.string.btn_zoomin));
		item.put(MAIN_ENABLE, 1);
		item.put(MAIN_ACTIVE, 0);
		item.put(MAIN_RECORD_COUNT, 0);
		items.add(item);
		
		item = new HashMap<String, Object>();
		item.put(MAIN_ID, CATE_TYPE.FILL);
		item.put(MAIN_IMG, R.drawable.page0301_50);
		item.put(MAIN_IMG_ACT, R.drawable.page0302_50);
		item.put(MAIN_NAME, mContext.getString(R.string.btn_fill));
		item.put(MAIN_ENABLE, 1);
		item.put(MAIN_ACTIVE, 0);
		item.put(MAIN_RECORD_COUNT, 0);
		items.add(item);
		
		item = new HashMap<String, Object>();
		item.put(MAIN_ID, CATE_TYPE.SEARCH);
		item.put(MAIN_IMG, R.drawable.page0301_45);
		item.put(MAIN_IMG_ACT, R.drawable.page0302_45);
		item.put(MAIN_NAME, mContext.getString(R.string.btn_search));
		item.put(MAIN_ENABLE, 1);
		// Because search starts active, getImage returns its active resource at first display.
		item.put(MAIN_ACTIVE, 1);
		item.put(MAIN_RECORD_COUNT, 0);
		items.add(item);
		
		item = new HashMap<String, Object>();
		item.put(MAIN_ID, CATE_TYPE.REPLAY);
		item.put(MAIN_IMG, R.drawable.page0301_31);
		item.put(MAIN_IMG_ACT, R.drawable.page0302_31);
		item.put(MAIN_NAME, mContext.getString(R.string.btn_replay));
		item.put(MAIN_ENABLE, 0);
		item.put(MAIN_ACTIVE, 0);
		item.put(MAIN_RECORD_COUNT, 0);
		items.add(item);
		
		item = new HashMap<String, Object>();
		item.put(MAIN_ID, CATE_TYPE.SNATCH);
		item.put(MAIN_IMG, R.drawable.page0301_36);
		item.put(MAIN_IMG_ACT, R.drawable.page0302_36);
		item.put(MAIN_NAME, mContext.getString(R.string.btn_snatch));
		item.put(MAIN_ENABLE, 0);
		item.put(MAIN_ACTIVE, 0);
		item.put(MAIN_RECORD_COUNT, 0);
		items.add(item);
		
		item = new HashMap<String, Object>();
		item.put(MAIN_ID, CATE_TYPE.RECORD);
		item.put(MAIN_IMG, R.drawable.page0301_38);
		item.put(MAIN_IMG_ACT, R.drawable.page0302_38);
		item.put(MAIN_NAME, mContext.getString(R.string.btn_record));
		item.put(MAIN_ENABLE, 0);
		item.put(MAIN_ACTIVE, 0);
		item.put(MAIN_RECORD_COUNT, 0);
		items.add(item);
		
		item = new HashMap<String, Object>();
		item.put(MAIN_ID, CATE_TYPE.SOUND);
		item.put(MAIN_IMG, R.drawable.page0301_48);
		item.put(MAIN_IMG_ACT, R.drawable.page0302_48);
		item.put(MAIN_NAME, mContext.getString(R.string.btn_sound));
		item.put(MAIN_ENABLE, 0);
		item.put(MAIN_ACTIVE, 0);
		item.put(MAIN_RECORD_COUNT, 0);
		items.add(item);

	}
	
	/************ override <begin> ***********/
	@Override
	public HashMap<String, Object> getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		viewHolder holder;
		if (null == convertView) {
			convertView = mInflater.inflate(layout_id, null);
			holder = new viewHolder();
			holder.imageView = (ImageView) convertView.findViewById(layout_image_id);
			holder.txtView = (TextView) convertView.findViewById(layout_text_id);
			holder.recordCountBadgeView = (BadgeView) convertView.findViewById(R.id.play_grid_layout_record_count_view);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		
		// Disabled items stay in the grid but are drawn almost transparent, with alpha 30 out of
		// 255, and grey text.
		if(isEnabled(position)){
			holder.imageView.setAlpha(255);
			holder.txtView.setTextColor(Color.BLACK);
		}else{
			holder.imageView.setAlpha(30);
			holder.txtView.setTextColor(Color.GRAY);
		}
		
		// getRecordCount parses the stored value, so both the Integer 0 from getData and a String
		// from setRecordCount work; a non-numeric string makes getView throw
		// NumberFormatException.
		int recordcount = getRecordCount(position);
		// For example, setRecordCount(RECORD, "3") shows a badge reading 3; a count of 0 or less
		// hides it.
		if(recordcount > 0){
			holder.recordCountBadgeView.setText(recordcount + "");
			holder.recordCountBadgeView.setVisibility(View.VISIBLE);
		}else {
			holder.recordCountBadgeView.setVisibility(View.GONE);
		}
		
		holder.txtView.setText(getName(position));
		holder.imageView.setImageResource(getImage(position));
		
		return convertView;
	}
	/*******************<end>*******************/
	
	/***** common function <begin> ********/
	public int getID(int position) {
		return (Integer)(getItem(position).get(MAIN_ID));
	}

	/**
	 * This overrides BaseAdapter, so framework list and grid views also use it to decide whether a
	 * cell can be selected or clicked.
	 */
	@Override
	public boolean isEnabled(int position) {
		int enable = (Integer)getItem(position).get(MAIN_ENABLE);
		return 1==enable;
	}
	
	public boolean isActived(int position) {
		int active = (Integer)getItem(position).get(MAIN_ACTIVE);
		return 1==active;
	}
	
	public String getName(int position) {
		return getItem(position).get(MAIN_NAME).toString();
	}
	
	public int getRecordCount(int position) {
		return Integer.parseInt(getItem(position).get(MAIN_RECORD_COUNT).toString());
	}
	
	public int getImage(int position) {
		HashMap<String, Object> item = getItem(position);
		// The active flag picks between the two stored resources; a missing entry throws when it
		// is unboxed.
		return isActived(position) ? 
				(Integer)(item.get(MAIN_IMG_ACT)) : (Integer)(item.get(MAIN_IMG));
	}
	
	public boolean isEnabledByID(int type){
		// getItemByID returns null for an unknown id, so this throws NullPointerException instead
		// of returning false.
		int enable = (Integer)getItemByID(type).get(MAIN_ENABLE);
		return 1==enable;
	}
	
	public int getBackgroundColor(int position) {
		// Gives a darker grey for an active item and a lighter grey otherwise; getView does not
		// apply it, so callers set the background themselves.
		return isActived(position) ? Color.rgb(195, 201, 207) : Color.rgb(241, 242, 243) ;
	}
	
	/**
	 * Scans in order and returns the first item with a matching id, or null when none matches.
	 */
	public HashMap<String, Object> getItemByID(int type) {
		int len = items.size();
		HashMap<String, Object> item = null;
		for (int i=0; i<len; i++) {
			item = getItem(i);
			if (type==getID(i)) 
				return item;
		}
		
		return null;
	}
	
	public void setEnable(int type, int enable) {
		// An unknown type makes the put throw NullPointerException, and the grid is not redrawn
		// until the caller refreshes it.
		HashMap<String, Object> item = getItemByID(type);
		item.put(MAIN_ENABLE, enable);
	}
	
	public void setActive(int type, int active) {
		HashMap<String, Object> item = getItemByID(type);
		item.put(MAIN_ACTIVE, active);
		
		// Only zoom changes its label: active 1 gives the zoom-out text and any other value the
		// zoom-in text, set before the refresh so both changes show together.
		if(type == CATE_TYPE.ZOOM){
			if(active == 1){
				setName(type, mContext.getString(R.string.btn_zoomout));
			}else{
				setName(type, mContext.getString(R.string.btn_zoomin));
			}
		}
		// The refresh is wrapped so an exception from it is printed, not passed to the caller; the
		// stored flag is already changed by then.
		try {
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setRecordCount(int type, String recordcount){
		HashMap<String, Object> item = getItemByID(type);
		// Stores a String where getData stored an Integer; getRecordCount reads both through
		// toString.
		item.put(MAIN_RECORD_COUNT, recordcount);
	}
	
	public void setName(int type, String name) {
		HashMap<String, Object> item = getItemByID(type);
		item.put(MAIN_NAME, name);
	}
	
	private class viewHolder {
		ImageView imageView;
		TextView txtView;
		BadgeView recordCountBadgeView;
	}
	/***** common function <end> ********/
}
