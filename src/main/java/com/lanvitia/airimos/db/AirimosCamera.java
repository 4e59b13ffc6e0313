/*
 * A camera entity that greenDAO maps to table rows and that can be handed between components
 * either as a Parcel or through Java serialization. writeToParcel defines the Parcel layout and
 * CREATOR reads it back. Both must keep the six fields in the same order: id, code, name, type,
 * parent, online.
 */
package com.lanvitia.airimos.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvitia.imos.utils.CameraUtils;

import java.io.Serializable;

/**
 * Camera record of table AIRIMOS_CAMERA; parent is the unique key of the device it belongs to.
 * Parcelable for intent extras, Serializable for map extras, plain fields for Gson.
 */
public class AirimosCamera implements Parcelable, Serializable {

	/**
	 * Changing this value makes previously serialized cameras fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 201401150844L;

	private Long id;
	private String code;
	private String name;
	private Integer type;
	private String parent;
	private Boolean online;

	public AirimosCamera() {
	}

	/**
	 * AirimosCameraDao.readEntity and CREATOR call this constructor, passing arguments in column
	 * order.
	 */
	public AirimosCamera(Long id, String code, String name, Integer type, String parent, Boolean online) {
		this.id = id;
		this.code = code;
		this.name = name;
		this.type = type;
		this.parent = parent;
		this.online = online;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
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

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public Boolean getOnline() {
		return online;
	}

	public void setOnline(Boolean online) {
		this.online = online;
	}

	public boolean isPtzCamera() {
		return CameraUtils.isPtzCamera(this);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue keeps nulls of the boxed fields
		dest.writeValue(id);
		dest.writeString(code);
		dest.writeString(name);
		dest.writeValue(type);
		dest.writeString(parent);
		dest.writeValue(online);
	}

	public static final Parcelable.Creator<AirimosCamera> CREATOR = new Parcelable.Creator<AirimosCamera>() {
		@Override
		public AirimosCamera createFromParcel(Parcel in) {
			// The loader is passed to readValue for the boxed fields. Each cast must match the
			// type written at the same position, or a ClassCastException follows.
			ClassLoader cl = AirimosCamera.class.getClassLoader();
			return new AirimosCamera((Long) in.readValue(cl), in.readString(), in.readString(),
					(Integer) in.readValue(cl), in.readString(), (Boolean) in.readValue(cl));
		}

		@Override
		public AirimosCamera[] newArray(int size) {
			return new AirimosCamera[size];
		}
	};
}
