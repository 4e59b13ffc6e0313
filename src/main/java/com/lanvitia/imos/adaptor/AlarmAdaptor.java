/*
 * Binds alarm messages to rows and keeps one selected message; only that message's row shows the
 * button layout. The context is cast both to a click listener and to Alarm, so it must be the
 * Alarm activity. The selected row is found by instance identity, which is why setSelectedItem
 * maps an outside copy onto the matching list entry. Nothing here redraws the list, so the caller
 * must call notifyDataSetChanged after changing the selection or the list.
 */
package com.lanvitia.imos.adaptor;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvitia.airimos.db.AirimosMessage;
import com.lanvitia.airimos.protocol.PushMessageInfo;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.ui.Alarm;

import java.util.HashMap;
import java.util.List;

/**
 * Alarm screen list. The selected row shows the buttons back (clear the selection), check
 * (confirm the alarm; its tag is the row position), both handled by Alarm.onClick, and a
 * detail button that opens Alarm.showDetail with the message's fields.
 */
public class AlarmAdaptor extends BaseAdapter implements View.OnClickListener {

	/**
	 * Cast in getView and onClick, so it must be the Alarm activity.
	 */
	private Context mContext;
	/**
	 * Held by reference; changes made by the owner show after notifyDataSetChanged.
	 */
	private List<AirimosMessage> mList;
	private LayoutInflater mInflater;
	/**
	 * null means no row shows its buttons.
	 */
	private AirimosMessage mSelectedItem;

	public AlarmAdaptor(Context context, List<AirimosMessage> list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * A message from an intent is a deserialized copy, so the list's own instance is kept when
	 * one matches on device unique and alarm event code (as Alarm matches them).
	 */
	public void setSelectedItem(AirimosMessage item) {
		// Stored first so that null clears the selection, and a message with no match stays
		// selected as given.
		mSelectedItem = item;
		if (item != null) {
			// The first match wins. If none matches, the copy stays selected, but getView compares
			// with ==, so no row shows buttons.
			for (AirimosMessage m : mList) {
				if (TextUtils.equals(m.getDeviceUnique(), item.getDeviceUnique())
						&& TextUtils.equals(m.getAlarmEventCode(), item.getAlarmEventCode())) {
					mSelectedItem = m;
					break;
				}
			}
		}
	}

	public AirimosMessage getSelectedItem() {
		return mSelectedItem;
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.alarm_item, parent, false);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.sendName = (TextView) convertView.findViewById(R.id.send_name);
			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			holder.buttons = convertView.findViewById(R.id.buttonLayout);
			holder.check = convertView.findViewById(R.id.check);
			holder.detail = convertView.findViewById(R.id.summary);
			// Listeners are attached only when a row is first inflated; the row's position reaches
			// them through the view tags refreshed on every bind.
			View.OnClickListener alarm = (View.OnClickListener) mContext;
			convertView.findViewById(R.id.back).setOnClickListener(alarm);
			holder.check.setOnClickListener(alarm);
			holder.detail.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AirimosMessage msg = getItem(position);
		holder.time.setText(msg.getAlarmTime());
		holder.name.setText(msg.getActiveName());
		holder.sendName.setText(msg.getAlarmSrcName());
		holder.desc.setText(msg.getAlarmDescription());
		// Identity, not field equality: a copy with equal fields still hides the buttons.
		holder.buttons.setVisibility(msg == mSelectedItem ? View.VISIBLE : View.GONE);
		// Reset on each bind because a recycled row may now show another position; Alarm.onClick
		// and this class's onClick read these tags.
		holder.check.setTag(position);
		holder.detail.setTag(position);
		return convertView;
	}

	/** The detail button: the row's fields keyed by their PushMessageInfo field names. */
	@Override
	public void onClick(View v) {
		// The position comes from the tag set in the latest getView for this row.
		AirimosMessage msg = getItem((Integer) v.getTag());
		// Values are put as they are, nulls included; AlarmDetailAdaptor shows a null as an empty
		// line.
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put(PushMessageInfo._Fields.TYPE.getFieldName(), msg.getType());
		data.put(PushMessageInfo._Fields.ALARM_EVENT_CODE.getFieldName(), msg.getAlarmEventCode());
		data.put(PushMessageInfo._Fields.ALARM_SRC_CODE.getFieldName(), msg.getAlarmSrcCode());
		data.put(PushMessageInfo._Fields.ALARM_SRC_NAME.getFieldName(), msg.getAlarmSrcName());
		data.put(PushMessageInfo._Fields.ACTIVE_NAME.getFieldName(), msg.getActiveName());
		data.put(PushMessageInfo._Fields.ALARM_TYPE.getFieldName(), msg.getAlarmType());
		data.put(PushMessageInfo._Fields.ALARM_LEVEL.getFieldName(), msg.getAlarmLevel());
		data.put(PushMessageInfo._Fields.ALARM_TIME.getFieldName(), msg.getAlarmTime());
		data.put(PushMessageInfo._Fields.ALARM_DESCRIPTION.getFieldName(), msg.getAlarmDescription());
		data.put(PushMessageInfo._Fields.PLAY_CAMERA_CODE.getFieldName(), msg.getPlayCameraCode());
		((Alarm) mContext).showDetail(data);
	}

	/**
	 * Caches the row's subviews so findViewById runs only once per inflated row.
	 */
	private static class ViewHolder {
		TextView time;
		TextView name;
		TextView sendName;
		TextView desc;
		View buttons;
		View check;
		View detail;
	}
}
