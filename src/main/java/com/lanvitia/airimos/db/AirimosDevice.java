/*
 * Keeps one device's connection settings, its upgrade flag and a growing debug log, and defines
 * equality by addressing mode. When neither side has ddns set, equality compares a key derived by
 * DeviceUtil; when both do, it compares the sn values, so two records with different ids can be
 * equal. The object is Serializable and Cloneable, and clone is shallow, so copies share the debug
 * log builder until one of them calls clearDebugInfo.
 */
package com.lanvitia.airimos.db;

import com.lanvitia.airimos.util.LogUtil;
import com.lanvitia.imos.utils.DeviceUtil;

import java.io.Serializable;

public class AirimosDevice implements Serializable, Cloneable {

	/**
	 * The UID is explicit so deserialization does not depend on a computed value; AirimosMessage
	 * uses the same number.
	 */
	private static final long serialVersionUID = 201401150844L;
	
	private static final String TAG = AirimosDevice.class.getSimpleName();
	
	private boolean needUpgrade;
	
	private String netModeDesc;

	private Long id;		//主键
	
	private String name;
	
	/**
	 * The field defaults (type 0, empty server and belong, ddns false, ports 80, 52062 and 52064)
	 * hold after either short constructor. The full constructor replaces all of them except the
	 * three ports, possibly with null.
	 */
	private Integer type = 0;		//设备类型
	
	private String server = "";
	
	private Integer port;
	
	private String user;
	
	private String password;

	private Boolean ddns = false;

	private String sn;

	private String belong = "";	//登录的用户名

	private Integer httpPort = 80;

	private Integer livePort = 52062;

	private Integer replayPort = 52064;

	private StringBuilder mDebugInfo = new StringBuilder("");

	public AirimosDevice() {
	}

	public AirimosDevice(Long id) {
		this.id = id;
	}

	public AirimosDevice(Long id, String name, Integer type, String server, Integer port, String user, String password, Boolean ddns, String sn, String belong) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.server = server;
		this.port = port;
		this.user = user;
		this.password = password;
		this.ddns = ddns;
		this.sn = sn;
		this.belong = belong;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Boolean getDdns() {
		return ddns;
	}

	public void setDdns(Boolean ddns) {
		this.ddns = ddns;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getBelong() {
		return belong;
	}

	public void setBelong(String belong) {
		this.belong = belong;
	}

	public Integer getHttpPort() {
		return httpPort;
	}

	public void setHttpPort(Integer httpPort) {
		this.httpPort = httpPort;
	}

	public Integer getLivePort() {
		return livePort;
	}

	public void setLivePort(Integer livePort) {
		this.livePort = livePort;
	}

	public Integer getReplayPort() {
		return replayPort;
	}

	public void setReplayPort(Integer replayPort) {
		this.replayPort = replayPort;
	}

	public String getDebugInfo() {
		return mDebugInfo.toString();
	}

	/**
	 * Appends the text plus a newline and also logs it with the class name as tag; getDebugInfo
	 * returns all the text accumulated so far.
	 */
	public void pushDebugInfo(String info) {
		mDebugInfo.append(info).append("\n");
		LogUtil.d(TAG, info);
	}

	public boolean isNeedUpgrade() {
		return needUpgrade;
	}

	public void setNeedUpgrade(boolean needUpgrade) {
		this.needUpgrade = needUpgrade;
	}
	/**
	 * Replaces the builder instead of emptying it, so a clone that shared the old builder keeps
	 * its text.
	 */
	public void clearDebugInfo() {
		mDebugInfo = new StringBuilder("");
	}
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof AirimosDevice) {
			AirimosDevice toDevice = (AirimosDevice) o;

			// A null ddns counts as false on either side. A non-ddns device never equals a ddns
			// one, because that pairing skips the inner branch and reaches the final return false.
			if (this.ddns == null || ! this.ddns ) {
				if (toDevice.getDdns() == null || !toDevice.getDdns()) {
					//本地IP设备比较设备唯一标识
					return DeviceUtil.getDeviceUnique(this).equals(DeviceUtil.getDeviceUnique(toDevice));
				}
			} else {
				if (toDevice.getDdns() == null || !toDevice.getDdns()) {
					return false;
				} else {
					// This calls equals on this device's sn, so that value must be non-null when
					// both sides are ddns.
					return this.getSn().equals(toDevice.getSn());
				}
			}

		}
		return false;
	}

	public String getNetModeDesc() {
		return netModeDesc;
	}

	public void setNetModeDesc(String netModeDesc) {
		this.netModeDesc = netModeDesc;
	}
}
