package com.lanvitia.airimos.parameter;

/**
 * Holds the values needed to confirm one alarm event. The event code defaults to an empty string
 * when the no-argument constructor is used, and the suggestion defaults to null.
 */
public class ConfirmAlarmParam {
    private String mAlarmEventCode = "";//告警事件唯一标识
    private String mAckSuggest;//确认建议

    /**
     * 构造函数
     */
    public ConfirmAlarmParam() {
    }

    /**
     * 构造函数
     *
     * @param alarmEventCode alarmEventCode
     * @param ackSuggest     mAckSuggest
     */
    public ConfirmAlarmParam(String alarmEventCode, String ackSuggest) {
        // Null arguments are stored as given, replacing the empty-string default.
        mAlarmEventCode = alarmEventCode;
        mAckSuggest = ackSuggest;
    }

    /**
     * 获得告警事件唯一标识
     *
     * @return 告警事件唯一标识
     */
    public String getAlarmEventCode() {
        return mAlarmEventCode;
    }

    /**
     * 设定告警事件唯一标识
     *
     * @param alarmEventCode 告警事件唯一标识
     */
    public void setAlarmEventCode(String alarmEventCode) {
        mAlarmEventCode = alarmEventCode;
    }

    /**
     * 获得确认建议
     *
     * @return 确认建议
     */
    public String getAckSuggest() {
        return mAckSuggest;
    }

    /**
     * 设置确认建议
     *
     * @param ackSuggest 确认建议
     */
    public void setAckSuggest(String ackSuggest) {
        mAckSuggest = ackSuggest;
    }

}
