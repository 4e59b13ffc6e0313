/*
 * Lists recorded video entries, one text row per VideoRecordInfo, showing its file name. The list
 * stays null until setData or addData supplies one, and getCount reports 0 until then. Neither
 * method calls notifyDataSetChanged, so the caller refreshes the view after changing data.
 */
package com.lanvitia.imos.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvitia.airimos.protocol.VideoRecordInfo;
import com.lanvitia.imos.resale.R;

import java.util.List;

public class ReplayAdaptor extends BaseAdapter {
	
	private List<VideoRecordInfo> list;
	private LayoutInflater mInflater;
	private static final int layout_id = R.layout.replay_list;
	private static final int layout_text_id = R.id.replay_layout_text;
	
	public List<VideoRecordInfo> getItems() {
		return list;
	}
	
	public void setData(List<VideoRecordInfo> lists) {
		this.list = lists;
	}

	public void addData(List<VideoRecordInfo> lists) {
		// The first call keeps the given list object; later calls add into that same object, so a
		// list passed in earlier is changed in place.
		if (null == list) {
			this.list = lists;
		} else {
			list.addAll(lists);
		}
	}
	
	public ReplayAdaptor(Context context, List<VideoRecordInfo> lists) {
		// Runs the one-context constructor first, so the inflater exists before any data is set.
		this(context);
		 setData(lists);
	}
	
	public ReplayAdaptor(Context context) {
		 mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public VideoRecordInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns 0 if no data has been set yet.
	 */
	@Override
	public int getCount() {
		return null == list ? 0 : list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		viewHolder holder;
		if (null == convertView) {
			convertView = mInflater.inflate(layout_id, null);
			holder = new viewHolder();
			holder.txtView = (TextView) convertView.findViewById(layout_text_id);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		
		VideoRecordInfo item = getItem(position);
		// The row shows only the file name; a null item at this position throws
		// NullPointerException.
		holder.txtView.setText(item.getFilename());

		return convertView;
	}
	
	private class viewHolder {
		TextView txtView;
	}
}
