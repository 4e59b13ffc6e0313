/*
 * Defines the two playback stream presets and looks them up. getList reads the stream type from
 * the default shared preferences and builds one map per preset, keyed by the FIELDS constants;
 * getInfo finds a preset by id, and getDefaultStreamInfo returns the second preset.
 */
package com.lanvitia.imos.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lanvitia.imos.resale.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stream utils class
 * 
 */
public class StreamUtil {
	/**
	 * resolution type
	 */
	public final static class ResolutionType {
		/**
		 * Codes stored under FIELDS.RESOLUTION; the presets here use only D1 and CIF4.
		 */
		public final static int AUTO = 0;
		public final static int D1 = 1;
		public final static int CIF4 = 2;
		public final static int CIF2 = 3;
		public final static int CIF = 4;
		public final static int QCIF = 5;
		public final static int P1080 = 6;
		public final static int P1088 = 7;
		public final static int P720 = 8;
	}

	/**
	 * map keys
	 */
	public final static class FIELDS {
		/**
		 * Keys of each preset map; NAME holds a String, SELECTED holds a Boolean, and every other
		 * key holds an Integer.
		 */
		public final static String ID = "id";
		public final static String NAME = "name";
		public final static String STREAM_TYPE = "stream_type";
		public final static String FRAME_RATE = "FrameRate";
		public final static String BIT_RATE = "BitRate";
		public final static String RESOLUTION = "Resolution";
		public final static String ICON_ON = "icon_on";
		public final static String ICON_OFF = "icon_off";
		public final static String SELECTED = "select";
	}

	/**
	 * get stream list
	 * @param context
	 */
	public final static ArrayList<HashMap<String, Object>> getList(
			Context context) {
		ArrayList<HashMap<String, Object>> streamlist = new ArrayList<HashMap<String, Object>>();
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(context);
		if (spf != null) {
			// Both presets share the stream type read here; Integer.parseInt throws
			// NumberFormatException if the stored value is not a whole number.
			String policy = spf.getString("setting_stream_policy", context
					.getString(R.string.play_stream_sub_value));
			HashMap<String, Object> map;
			map = new HashMap<String, Object>();
			// Preset with id 1: frame rate 16, bit rate 512, resolution D1.
			map.put(FIELDS.ID, 1);
			map.put(FIELDS.NAME, context.getString(R.string.label_quality_first));
			map.put(FIELDS.STREAM_TYPE, Integer.parseInt(policy));
			map.put(FIELDS.FRAME_RATE, 16);

			map.put(FIELDS.BIT_RATE, 512);
			map.put(FIELDS.RESOLUTION, ResolutionType.D1);

			map.put(FIELDS.ICON_ON, R.drawable.page0302_b0101);
			map.put(FIELDS.ICON_OFF, R.drawable.page0302_b01);
			map.put(FIELDS.SELECTED, false);
			streamlist.add(map);
			map = new HashMap<String, Object>();
			// Preset with id 2: frame rate 18, bit rate 256, resolution CIF4.
			map.put(FIELDS.ID, 2);
			map.put(FIELDS.NAME, context.getString(R.string.label_fluency_first));
			map.put(FIELDS.STREAM_TYPE, Integer.parseInt(policy));
			map.put(FIELDS.FRAME_RATE, 18);

			map.put(FIELDS.BIT_RATE, 256);
			map.put(FIELDS.RESOLUTION, ResolutionType.CIF4);

			map.put(FIELDS.ICON_ON, R.drawable.page0302_b0201);
			map.put(FIELDS.ICON_OFF, R.drawable.page0302_b02);
			map.put(FIELDS.SELECTED, false);
			streamlist.add(map);
		}
		return streamlist;
	}

	/**
	 * get stream info
	 * @param list
	 * @param id
	 */
	public final static HashMap<String, Object> getInfo(ArrayList<Map<String, Object>> list,
			int id) {
		int len = list.size();
		HashMap<String, Object> map;
		for (int i = 0; i < len; i++) {
			// Each element must be a HashMap with an Integer under ID, or the cast or unboxing
			// throws; the first map whose id matches is returned, else null.
			map = (HashMap<String, Object>) list.get(i);
			int tmpid = (Integer) map.get(StreamUtil.FIELDS.ID);
			if (id == tmpid) {
				return map;
			}
		}
		return null;
	}

	public final static HashMap<String, Object> getDefaultStreamInfo(Context context) {
		// Index 1 is the second preset, the one with id 2.
		return getList(context).get(1);
	}
}
