/*
 * Supplies the home-screen menu cells, one for each entry map holding an id, an image resource and
 * a display name. Entries come either from the caller's list or from getData, which builds six
 * default entries in this order: live view, playback, favourites, camera list, files, devices.
 * getView draws each cell through getName and getImage. getID and isLivePlay let a click handler
 * turn a position back into an ENTRY_TYPE code, so the actions do not depend on the display order.
 */
package com.lanvitia.imos.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitia.imos.resale.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MainAdaptor extends BaseAdapter {
	
	/**
	 * Keys shared by getData and the accessors; a caller-built list must use the same strings.
	 */
	private static final String MAIN_ID = "id";			//Item id
	private static final String MAIN_IMG = "img";		//Item image
	private static final String MAIN_NAME = "name";		//Item name

	private ArrayList<HashMap<String, Object>> items;
	private LayoutInflater mInflater;
	private int layout_id = R.layout.main_listview_item;
	private int layout_image_id = R.id.main_grid_layout_images;
	private int layout_text_id = R.id.main_grid_layout_text;
	private Context mContext;
	
	/**
	 * The caller's list is used as is; each entry needs an Integer under id and img and a non-null
	 * name, or getID, getImage or getName will throw.
	 */
	public MainAdaptor(Context context, ArrayList<HashMap<String, Object>> lst) {
		 mContext = context;
		 items = lst;
		 mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * mContext must be set before getData runs, because getData reads the titles through
	 * mContext.getString.
	 */
	public MainAdaptor(Context context) {
		mContext = context;
		getData();
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Codes stored under the id key; they name an action, not a position, so the menu order can
	 * change without touching click handling.
	 */
	public static final class ENTRY_TYPE {
		public static final int LIVEPLAY = 1;		//Live view
		public static final int REPLAY = 2;			//Playback
		public static final int CAMERA_LIST = 3;	//Camera list
		public static final int FAV = 4;			//Favourites
		public static final int RECORDER = 5;		//Record
		public static final int INTERPHONE = 6;		//Interphone
		public static final int FILE = 7;			//Files
		public static final int DEV_MANAGE = 8;		//Devices
	}
	
	private void getData() {
		// Always starts a fresh list, so any earlier entries are discarded.
		items = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put(MAIN_ID, MainAdaptor.ENTRY_TYPE.LIVEPLAY);
		item.put(MAIN_IMG, R.drawable.page02ico_03);
		item.put(MAIN_NAME, mContext.getString(R.string.TITLE_LIVEVIEW));
		items.add(item);
		
		item = new HashMap<String, Object>();
		item.put(MAIN_ID, MainAdaptor.ENTRY_TYPE.REPLAY);
		item.put(MAIN_IMG, R.drawable.page02ico_25);
		item.put(MAIN_NAME, mContext.getString(R.string.TITLE_PLAYBACK));
		items.add(item);
		
		item = new HashMap<String, Object>();
		item.put(MAIN_ID, MainAdaptor.ENTRY_TYPE.FAV);
		item.put(MAIN_IMG, R.drawable.page02ico_26);
		item.put(MAIN_NAME, mContext.getString(R.string.TITLE_FAVOURITE));
		items.add(item);
		
		item = new HashMap<String, Object>();
		item.put(MAIN_ID, MainAdaptor.ENTRY_TYPE.CAMERA_LIST);
		item.put(MAIN_IMG, R.drawable.page02ico_06);
		item.put(MAIN_NAME, mContext.getString(R.string.TITLE_CAMERAS));
		items.add(item);
		
		item = new HashMap<String, Object>();
		item.put(MAIN_ID, MainAdaptor.ENTRY_TYPE.FILE);
		item.put(MAIN_IMG, R.drawable.page02ico_58);
		item.put(MAIN_NAME, mContext.getString(R.string.TITLE_FILES));
		items.add(item);
		
		item = new HashMap<String, Object>();
		item.put(MAIN_ID, MainAdaptor.ENTRY_TYPE.DEV_MANAGE);
		item.put(MAIN_IMG, R.drawable.page02ico_31);
		item.put(MAIN_NAME, mContext.getString(R.string.TITLE_DEVICES));
		items.add(item);
	}
	
	/************ override <begin> ***********/
	@Override
	public HashMap<String, Object> getItem(int arg0) {
		return items.get(arg0);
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
			// Padding is applied only when the cell is inflated; recycled cells keep it without
			// setting it again.
			holder.imageView.setPadding(0, 30, 0, 30);
			holder.txtView = (TextView) convertView.findViewById(layout_text_id);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		
		holder.txtView.setText(getName(position));
		holder.imageView.setImageResource(getImage(position));

		return convertView;
	}
	/*******************<end>*******************/
	
	/***** common function <begin> ********/
	public long getID(int position) {
		// Casts to Integer and widens to long; an id stored as another type throws
		// ClassCastException.
		return (Integer)(getItem(position).get(MAIN_ID));
	}
	
	public boolean isLivePlay (int position){
		// For example, with the default data position 0 holds LIVEPLAY (1), so isLivePlay(0) is
		// true and isLivePlay(1) is false.
		return (getID(position) == ENTRY_TYPE.LIVEPLAY);
	}
	
	public String getName(int position) {
		// toString accepts any stored object; a missing name throws NullPointerException.
		return getItem(position).get(MAIN_NAME).toString();
	}
	
	public int getImage(int position) {
		// Unboxing a missing image entry throws NullPointerException when the method returns.
		Integer ret = (Integer)(getItem(position).get(MAIN_IMG));
		return ret;
	}
	
	private class viewHolder {
		ImageView imageView;
		TextView txtView;
	}
	/***** common function <end> ********/
}
