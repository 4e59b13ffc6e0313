/*
 * Carries an alarm notification type, ALARM_NOTIFY or ALARM_CONFIRM, together with the alarm
 * message list it applies to; the one-argument constructor leaves that list null, so readers must
 * check getAlarms before iterating.
 */
package com.lanvitia.airimos.event;

import com.lanvitia.airimos.db.AirimosMessage;

import java.util.List;

/**
 * 告警事件，包含告警类型和告警详情列表
 *
 */
public class AlarmEvent {
	/**
	 * 收到最新告警消息通知
	 */
	public static final int ALARM_NOTIFY = 1;

	/**
	 * 告警确认
	 */
	public static final int ALARM_CONFIRM = 2;

	private int type; // 告警通知类型
	private List<AirimosMessage> alarms; // 告警详情列表

	public AlarmEvent(int type) {
		setType(type);
	}

	public AlarmEvent(int type, List<AirimosMessage> alarms) {
		setType(type);
		setAlarms(alarms);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<AirimosMessage> getAlarms() {
		return alarms;
	}

	public void setAlarms(List<AirimosMessage> alarms) {
		this.alarms = alarms;
	}
}
