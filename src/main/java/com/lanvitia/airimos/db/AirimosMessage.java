/*
 * Serializable holder for one alarm message: a numeric id, alarm codes, names, type, level, time
 * text and a device key. Every field is boxed or a String, so an unset value reads as null.
 * DaoSession registers this class with AirimosMessageDao for session-level access.
 */
package com.lanvitia.airimos.db;

import java.io.Serializable;

public class AirimosMessage implements Serializable {

	/**
	 * Same value as AirimosDevice; keep it fixed so stored serialized messages remain readable.
	 */
	private static final long serialVersionUID = 201401150844L;
	
	private Long id;
	
	private Integer type;
	private String alarmEventCode;
	private String alarmSrcCode;
	private String alarmSrcName;
	private String activeName;
	private Integer alarmType;
	private Integer alarmLevel;
	/**
	 * The time is kept as text and never parsed here, so any ordering or format checks fall to
	 * callers.
	 */
	private String alarmTime;
	private String alarmDescription;
	private String playCameraCode;
    private String deviceUnique;



    public AirimosMessage() {
	}

	/**
	 * Sets only the id; all other fields stay null until their setters run.
	 */
	public AirimosMessage(Long id) {
		this.id = id;
	}

	/**
	 * Takes twelve positional arguments, several of them adjacent Strings or Integers, so swapping
	 * alarmSrcCode with alarmSrcName, or alarmType with alarmLevel, compiles without warning. The
	 * order matches the field order above.
	 */
	public AirimosMessage(Long id, Integer type, String alarmEventCode, String alarmSrcCode, String alarmSrcName, String activeName, Integer alarmType, Integer alarmLevel, String alarmTime, String alarmDescription, String playCameraCode, String deviceUnique) {
		this.id = id;
		this.type = type;
		this.alarmEventCode = alarmEventCode;
		this.alarmSrcCode = alarmSrcCode;
		this.alarmSrcName = alarmSrcName;
		this.activeName = activeName;
        this.alarmType = alarmType;
        this.alarmLevel = alarmLevel;
        this.alarmTime = alarmTime;
		this.alarmDescription = alarmDescription;
		this.playCameraCode = playCameraCode;
        this.deviceUnique = deviceUnique;
    }

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) { this.type = type; }

	public String getAlarmEventCode() {
		return alarmEventCode;
	}

	public void setAlarmEventCode(String alarmEventCode) {
		this.alarmEventCode = alarmEventCode;
	}

	public String getAlarmSrcCode() {
		return alarmSrcCode;
	}

	public void setAlarmSrcCode(String alarmSrcCode) {
		this.alarmSrcCode = alarmSrcCode;
	}

	public String getAlarmSrcName() {
		return alarmSrcName;
	}

	public void setAlarmSrcName(String alarmSrcName) {
		this.alarmSrcName = alarmSrcName;
	}

	public String getActiveName() {
		return activeName;
	}

	public void setActiveName(String activeName) {
		this.activeName = activeName;
	}

	public Integer getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(Integer alarmType) {
		this.alarmType = alarmType;
	}

	public Integer getAlarmLevel() {
		return alarmLevel;
	}

	public void setAlarmLevel(Integer alarmLevel) {
		this.alarmLevel = alarmLevel;
	}

	public String getAlarmTime() {
		return alarmTime;
	}

	public void setAlarmTime(String alarmTime) {
		this.alarmTime = alarmTime;
	}

	public String getAlarmDescription() {
		return alarmDescription;
	}

	public void setAlarmDescription(String alarmDescription) {
		this.alarmDescription = alarmDescription;
	}

	public String getPlayCameraCode() {
		return playCameraCode;
	}

	public void setPlayCameraCode(String playCameraCode) {
		this.playCameraCode = playCameraCode;
	}

	public String getDeviceUnique() {
		return deviceUnique;
	}

	public void setDeviceUnique(String deviceUnique) {
		this.deviceUnique = deviceUnique;
	}
}
