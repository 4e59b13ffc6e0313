/*
 * Shows a list of strings, one per row in a single TextView, and highlights the row whose position
 * equals selectedItem with a bordered background while every other row is painted white.
 */
package com.lanvitia.imos.adaptor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvitia.imos.resale.R;

import java.util.ArrayList;

public class FileDisplayAdaptor extends BaseAdapter {
	private ArrayList<String> mTimeInfo = null;
	private LayoutInflater mInflater = null;
	/**
	 * -1 matches no position, because positions start at 0, so nothing is highlighted at first.
	 */
	private int selectedItem=-1;
	public FileDisplayAdaptor(Context mContext,
			ArrayList<String> mTimeInfo ) {

		this.mTimeInfo = mTimeInfo;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public int getSelectedItem() {
		return selectedItem;
	}
	/**
	 * Does not redraw; call notifyDataSetChanged afterwards to move the highlight.
	 */
	public void setSelectedItem(int selectedItem) {
		this.selectedItem = selectedItem;
	}
	public ArrayList<String> getmTimeInfo() {
		return mTimeInfo;
	}

	/**
	 * Replaces the list reference without redrawing; a null list makes getCount report 0.
	 */
	public void setmTimeInfo(ArrayList<String> mTimeInfo) {
		this.mTimeInfo = mTimeInfo;
	}

	@Override
	public int getCount() {

		return mTimeInfo == null ? 0 : mTimeInfo.size();
	}

	@Override
	public Object getItem(int arg0) {

		return mTimeInfo.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {

		return arg0;
	}
	/*
	 * 每个view都需要构造并返回的函数
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// New rows get a holder as their tag; recycled rows reuse the TextView found then.
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.file_display_listview_item, null);
			holder = new ViewHolder();
			
			holder.time_item_text=(TextView)convertView.findViewById(R.id.time_item_text);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		holder.time_item_text.setText(mTimeInfo.get(position));
		if(selectedItem==position){
			holder.time_item_text.setBackgroundResource(R.drawable.broder_blur);
		}else{
			// Painting non-selected rows white clears the highlight a recycled view may still
			// carry.
			holder.time_item_text.setBackgroundColor(Color.WHITE);
		}
		return convertView;
	}

	// 列表项视图缓存
	class ViewHolder {
		public TextView time_item_text;
		
	}

}
