/*
 * Carries a device together with its connection state, CONNECTED as 1 or UNCONNECT as 2, both
 * stored through the setters and mutable afterwards.
 */
package com.lanvitia.airimos.event;

import com.lanvitia.airimos.db.AirimosDevice;

/**
 * 设备状态事件
 *
 */
public class DeviceStatusEvent {
	public final static int CONNECTED = 1;

	public final static int UNCONNECT = 2;
	
	private int type;						// status type
	
	private AirimosDevice dev;

	public DeviceStatusEvent(int type, AirimosDevice dev) {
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
