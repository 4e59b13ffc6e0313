package com.lanvitia.imos.data.manager;

import android.content.Context;

import com.lanvitia.airimos.db.AirimosMessage;
import com.lanvitia.airimos.event.AlarmEvent;
import com.lanvitia.imos.db.DBService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public final class AlarmMessageManager {
    public static final int ALARM_MESSAGES_MAX = 50;

    private static List<AirimosMessage> mAlarmList = new ArrayList<>();

    public static void pushAlarm(Context context, List<AirimosMessage> messageList) {
        if(messageList != null) {
            DBService.getInstance(context).saveAlarms(context, messageList);
            // A batch comes oldest first (its last message is the newest), so each message goes to
            // the front in turn and the list reads newest first. Beyond ALARM_MESSAGES_MAX the
            // oldest are dropped, from the list and the database.
            for (AirimosMessage msg : messageList)
                mAlarmList.add(0, msg);
            while (mAlarmList.size() > ALARM_MESSAGES_MAX)
                DBService.getInstance(context).confirmAlarm(mAlarmList.remove(mAlarmList.size() - 1));
            EventBus.getDefault().post(new AlarmEvent(1, messageList));
        }
    }

    public static void confirmAlarm(Context context, AirimosMessage msg) {
        mAlarmList.remove(msg);
        DBService.getInstance(context).confirmAlarm(msg);
        EventBus.getDefault().post(new AlarmEvent(2));
    }

    /**
     * Returns the live list rather than a copy, so callers see later pushes and removals.
     */
    public static synchronized List<AirimosMessage> getAlarmMessages(){
        return mAlarmList;
    }

    public static void removeAllAlarmMessages() {
        if (mAlarmList != null)
            mAlarmList.clear();
    }
}
