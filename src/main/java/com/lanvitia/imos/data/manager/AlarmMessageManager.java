package com.lanvitia.imos.data.manager;

import com.lanvitia.airimos.db.AirimosMessage;
import com.lanvitia.airimos.event.AlarmEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public final class AlarmMessageManager {
    public static final int ALARM_MESSAGES_MAX = 50;

    private static List<AirimosMessage> mAlarmList = new ArrayList<>();

    public static void pushAlarm(List<AirimosMessage> messageList) {
        if(messageList != null) {
            // New messages go to the front, so the list reads newest first; the incoming order is
            // kept within the batch. ALARM_MESSAGES_MAX is not applied here, so the list grows
            // without bound.
            mAlarmList.addAll(0, messageList);
            EventBus.getDefault().post(new AlarmEvent(1, messageList));
        }
    }

    public static void confirmAlarm(AirimosMessage msg) {
        mAlarmList.remove(msg);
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
