/*
 * Reports that a device was added, removed or modified, using codes 1, 2 and 3, and carries the
 * affected device; the constructor stores both values through the setters and either can be
 * replaced later.
 */
package com.lanvitia.airimos.event;

import com.lanvitia.airimos.db.AirimosDevice;

/**
 * 设备变化事件
 */
public class DeviceChangeEvent {
	/**
	 * Device add.
	 */
	public final static int DEVICE_ADD = 1;

	/**
	 * Device remove.
	 */
	public final static int DEVICE_REMOVE = 2;

	/**
	 * Device modify.
	 */
	public final static int DEVICE_MODIFY = 3;

	private int type;						// 设备变化类型 
	private AirimosDevice dev;	// 设备信息
	
	public DeviceChangeEvent(int type, AirimosDevice dev) {
		setType(type);
		setDevice(dev);
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public AirimosDevice getDevice() {
		return dev;
	}

	public void setDevice(AirimosDevice dev) {
		this.dev = dev;
	}
}
