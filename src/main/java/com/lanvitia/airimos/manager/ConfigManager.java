/*
 * Stores the chosen service area in the app's default shared preferences and reads it back. load
 * must run first, because both accessors build preferences from the static context it saves. When
 * nothing is stored, the default follows the device language: Chinese gives CHINA, anything else
 * INTERNATIONAL.
 */
package com.lanvitia.airimos.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * 应用层参数设置
 * 
 */
public class ConfigManager {

    private static Context mContext;

    /**
     * 配置字段
     */
    public static class CONFIG_KEY {
        public static final String SERVICE_AREA = "_ServiceArea_";
        public static final String DUMP_PLAYING_INFO = "_PlayingCameras_";
    }

    /**
     * 服务区域
     *
     */
    public enum ServiceArea {
        CHINA(0), INTERNATIONAL(1);
        @SuppressWarnings("unused")
        private int nCode;

        private ServiceArea(int nCode) {
            this.nCode = nCode;
        }
    }

    public static void load(Context context) {

        mContext = context;
    }

    /**
     * 获取服务区域
     * 
     * @return ServiceArea
     */
    public static ServiceArea getServiceArea() {

        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(mContext);
        int nServiceArea;
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        // Example: with no saved value on a zh locale, getInt yields ordinal 0 and CHINA is
        // returned; on an en locale it yields 1 and INTERNATIONAL is returned.
        if ("zh".equals(lang)) {
            nServiceArea = sp.getInt(CONFIG_KEY.SERVICE_AREA,
                    ServiceArea.CHINA.ordinal());
        } else {
            nServiceArea = sp.getInt(CONFIG_KEY.SERVICE_AREA,
                    ServiceArea.INTERNATIONAL.ordinal());
        }
        // Any stored value other than CHINA's ordinal, including out-of-range ones such as 5, maps
        // to INTERNATIONAL.
        if (nServiceArea == ServiceArea.CHINA.ordinal()) {
            return ServiceArea.CHINA;
        } else {
            return ServiceArea.INTERNATIONAL;
        }
    }

    /**
     * 设置服务区域
     * 
     * @param area， 参考{@link ServiceArea}
     */
    public static void setServiceArea(int area) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(CONFIG_KEY.SERVICE_AREA, area);
        editor.commit();
    }
}
