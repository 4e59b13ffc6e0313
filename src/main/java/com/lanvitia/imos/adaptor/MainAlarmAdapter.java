/*
 * Recycles row views through a ViewHolder. Rows show only two fields, and no click handling is set
 * here. Contents track the shared list, so its owner must call notifyDataSetChanged after changing
 * it.
 */
package com.lanvitia.imos.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvitia.airimos.db.AirimosMessage;
import com.lanvitia.imos.resale.R;

import java.util.List;

/**
 * Recent alarms on the main screen, one row per message: time and alarm name. The list is the
 * live list of AlarmMessageManager, newest first.
 */
public class MainAlarmAdapter extends BaseAdapter {

	/**
	 * Not copied; getCount and getItem read it on every call.
	 */
	private List<AirimosMessage> mList;
	private LayoutInflater mInflater;

	public MainAlarmAdapter(Context context, List<AirimosMessage> list) {
		mList = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public AirimosMessage getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflated only when no recycled view is offered; the holder then saves the lookups on
		// later binds.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.main_alarm_listview_item, parent, false);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.name = (TextView) convertView.findViewById(R.id.main_notice_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both texts are set on every bind so a recycled row never keeps the previous message's
		// values.
		AirimosMessage msg = getItem(position);
		holder.time.setText(msg.getAlarmTime());
		holder.name.setText(msg.getActiveName());
		return convertView;
	}

	private static class ViewHolder {
		TextView time;
		TextView name;
	}
}
