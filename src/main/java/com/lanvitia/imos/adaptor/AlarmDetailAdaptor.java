/*
 * Shows nine rows, one per entry of FIELDS, each labelled by the string at the same index in
 * LABELS and filled from the data map. A key missing from the map, or a null value, shows as an
 * empty second line.
 */
package com.lanvitia.imos.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvitia.airimos.protocol.PushMessageInfo;
import com.lanvitia.imos.resale.R;

import java.util.HashMap;

/**
 * Rows of label and value in the alarm detail dialog. The data map is keyed by PushMessageInfo
 * field names (see AlarmAdaptor).
 */
public class AlarmDetailAdaptor extends BaseAdapter {

	/**
	 * Sets the row order. It must stay parallel to LABELS with the same length, since getView
	 * indexes both arrays by position.
	 */
	private static final PushMessageInfo._Fields[] FIELDS = {
			PushMessageInfo._Fields.ALARM_TIME,
			PushMessageInfo._Fields.ALARM_LEVEL,
			PushMessageInfo._Fields.ALARM_TYPE,
			PushMessageInfo._Fields.ACTIVE_NAME,
			PushMessageInfo._Fields.ALARM_SRC_NAME,
			PushMessageInfo._Fields.ALARM_SRC_CODE,
			PushMessageInfo._Fields.ALARM_DESCRIPTION,
			PushMessageInfo._Fields.ALARM_EVENT_CODE,
			PushMessageInfo._Fields.PLAY_CAMERA_CODE };

	private static final int[] LABELS = {
			R.string.DETAIL_ALARM_Time,
			R.string.DETAIL_ALARM_Level,
			R.string.DETAIL_ALARM_TYPE,
			R.string.DETAIL_ALARM_activeName,
			R.string.DETAIL_ALARM_SrcName,
			R.string.DETAIL_ALARM_SrcCode,
			R.string.DETAIL_ALARM_Description,
			R.string.DETAIL_ALARM_EventCode,
			R.string.DETAIL_ALARM_playCameraCode };

	private LayoutInflater mInflater;
	private HashMap<String, Object> mData;

	public AlarmDetailAdaptor(Context context, HashMap<String, Object> data) {
		mInflater = LayoutInflater.from(context);
		mData = data;
	}

	/**
	 * Does not notify; the caller must call notifyDataSetChanged for the rows to show the new map.
	 */
	public void setData(HashMap<String, Object> data) {
		mData = data;
	}

	@Override
	public int getCount() {
		// Does not depend on the map's contents: an empty map still gives nine rows, all with
		// blank values.
		return FIELDS.length;
	}

	@Override
	public Object getItem(int position) {
		// mData must be non-null, or every row fails here.
		return mData.get(FIELDS[position].getFieldName());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The built-in two-line row: text1 takes the label, text2 the value.
			convertView = mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		Object value = getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(LABELS[position]);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(value == null ? "" : value.toString());
		return convertView;
	}
}
