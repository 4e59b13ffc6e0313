package com.lanvitia.airimos.db;

/**
 * Row of table AIRIMOS_DDNSDEVICE marking a device (detailId = its _id) as registered in the
 * cloud account.
 */
public class AirimosDDNSDevice {

	private Long id;
	/**
	 * _id of the device row; the UNIQUE column allows at most one row per non-null value.
	 */
	private Long detailId;

	public AirimosDDNSDevice() {
	}

	public AirimosDDNSDevice(Long id, Long detailId) {
		this.id = id;
		this.detailId = detailId;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getDetailId() {
		return detailId;
	}

	public void setDetailId(Long detailId) {
		this.detailId = detailId;
	}
}
