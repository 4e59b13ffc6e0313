/*
 * Holds one session's connection details, a server address, a session string and four integer
 * ports, and moves them to and from Thrift protocols. The two strings count as set when they are
 * non-null. The four ints keep their presence in one byte of flag bits, because an int cannot be
 * null. read and write pick a scheme by the protocol's scheme class: the standard scheme writes
 * tagged fields and skips unknown ones, while the tuple scheme writes values in a fixed order plus
 * one bit for the optional cameraPort. Java serialization goes through the compact protocol and
 * the same schemes.
 */
package com.lanvitia.airimos.protocol;

import java.io.IOException;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

/**
 * Implements TBase, so generic Thrift code can read, write, copy and inspect fields through the
 * _Fields enum without knowing the concrete type.
 */
public class SessionInfo implements org.apache.thrift.TBase<SessionInfo, SessionInfo._Fields>, java.io.Serializable, Cloneable {
	/**
	 * Struct header passed to writeStructBegin by the standard scheme.
	 */
	private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct(
			"SessionInfo");

	/**
	 * Each descriptor pairs a field name with its wire type and numeric id. The ids 1 to 6 must
	 * match the case labels in the standard reader and in _Fields.findByThriftId, or a written
	 * field will be read back into a different field or skipped.
	 */
	private static final org.apache.thrift.protocol.TField SERVER_ADDR_FIELD_DESC = new org.apache.thrift.protocol.TField(
			"serverAddr", org.apache.thrift.protocol.TType.STRING, (short) 1);
	private static final org.apache.thrift.protocol.TField SESSION_FIELD_DESC = new org.apache.thrift.protocol.TField(
			"session", org.apache.thrift.protocol.TType.STRING, (short) 2);
	private static final org.apache.thrift.protocol.TField SERVICE_PORT_FIELD_DESC = new org.apache.thrift.protocol.TField(
			"servicePort", org.apache.thrift.protocol.TType.I32, (short) 3);
	private static final org.apache.thrift.protocol.TField MEDIA_PORT_FIELD_DESC = new org.apache.thrift.protocol.TField(
			"mediaPort", org.apache.thrift.protocol.TType.I32, (short) 4);
	private static final org.apache.thrift.protocol.TField CAMERA_PORT_FIELD_DESC = new org.apache.thrift.protocol.TField(
			"cameraPort", org.apache.thrift.protocol.TType.I32, (short) 5);
	private static final org.apache.thrift.protocol.TField REPLAY_PORT_FIELD_DESC = new org.apache.thrift.protocol.TField(
			"replayPort", org.apache.thrift.protocol.TType.I32, (short) 6);

	/**
	 * Only StandardScheme and TupleScheme are registered, keyed by the class a protocol reports
	 * from getScheme(); read and write look the scheme up here on every call.
	 */
	private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
	static {
		schemes.put(StandardScheme.class, new SessionInfoStandardSchemeFactory());
		schemes.put(TupleScheme.class, new SessionInfoTupleSchemeFactory());
	}

	/**
	 * The fields are public, but assigning an int field directly does not touch __isset_bitfield,
	 * so its isSet method stays false unless a setter or reader sets the bit.
	 */
	public String serverAddr;
	public String session;
	public int servicePort;
	public int mediaPort;
	public int cameraPort;
	public int replayPort;

	public final static Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> metaDataMap;
	/**
	 * Bit positions inside __isset_bitfield; the four ports use bits 0 to 3, so one byte holds
	 * them all.
	 */
	private static final int __SERVICEPORT_ISSET_ID = 0;
	private static final int __MEDIAPORT_ISSET_ID = 1;
	private static final int __CAMERAPORT_ISSET_ID = 2;
	private static final int __REPLAYPORT_ISSET_ID = 3;

	/**
	 * For example, after setServicePort and setCameraPort only, bits 0 and 2 are set and the byte
	 * equals 5.
	 */
	private byte __isset_bitfield = 0;
	private _Fields optionals[] = { _Fields.CAMERA_PORT };
	static {
		// Requirement byte 1 marks a required field and 2 an optional one, so cameraPort is the
		// only optional field. The finished map is made unmodifiable and registered under
		// SessionInfo.class for lookup by Thrift's metadata helpers.
		Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> tmpMap = new EnumMap<_Fields, org.apache.thrift.meta_data.FieldMetaData>(
				_Fields.class);
		tmpMap.put(_Fields.SERVER_ADDR,
				new org.apache.thrift.meta_data.FieldMetaData("serverAddr",
						(byte) 1, new org.apache.thrift.meta_data.FieldValueMetaData(
								TType.STRING)));
		tmpMap.put(_Fields.SESSION,
				new org.apache.thrift.meta_data.FieldMetaData("session",
						(byte) 1, new org.apache.thrift.meta_data.FieldValueMetaData(
								TType.STRING)));
		tmpMap.put(_Fields.SERVICE_PORT,
				new org.apache.thrift.meta_data.FieldMetaData("servicePort",
						(byte) 1, new org.apache.thrift.meta_data.FieldValueMetaData(
								TType.I32)));
		tmpMap.put(_Fields.MEDIA_PORT,
				new org.apache.thrift.meta_data.FieldMetaData("mediaPort",
						(byte) 1, new org.apache.thrift.meta_data.FieldValueMetaData(
								TType.I32)));
		tmpMap.put(_Fields.CAMERA_PORT,
				new org.apache.thrift.meta_data.FieldMetaData("cameraPort",
						(byte) 2, new org.apache.thrift.meta_data.FieldValueMetaData(
								TType.I32)));
		tmpMap.put(_Fields.REPLAY_PORT,
				new org.apache.thrift.meta_data.FieldMetaData("replayPort",
						(byte) 1, new org.apache.thrift.meta_data.FieldValueMetaData(
								TType.I32)));
		metaDataMap = Collections.unmodifiableMap(tmpMap);
		org.apache.thrift.meta_data.FieldMetaData.addStructMetaDataMap(
				SessionInfo.class, metaDataMap);
	}

	public SessionInfo() {
	}

	/**
	 * Takes every required value and sets the flags of the three required ports; cameraPort stays
	 * 0 with its flag clear, so writers leave it out.
	 */
	public SessionInfo(String serverAddr, String session, int servicePort,
			int mediaPort, int replayPort) {
		this();
		this.serverAddr = serverAddr;
		this.session = session;
		this.servicePort = servicePort;
		setServicePortIsSet(true);
		this.mediaPort = mediaPort;
		setMediaPortIsSet(true);
		this.replayPort = replayPort;
		setReplayPortIsSet(true);
	}

	/**
	 * Performs a deep copy on <i>other</i>.
	 */
	public SessionInfo(SessionInfo other) {
		// Copying the flag byte first gives the copy the same set or unset state for all four
		// ports, including ports whose value is 0. Strings are immutable, so sharing the
		// references is enough for a deep copy.
		__isset_bitfield = other.__isset_bitfield;
		if (other.isSetServerAddr()) {
			this.serverAddr = other.serverAddr;
		}
		if (other.isSetSession()) {
			this.session = other.session;
		}
		this.servicePort = other.servicePort;
		this.mediaPort = other.mediaPort;
		this.cameraPort = other.cameraPort;
		this.replayPort = other.replayPort;
	}

	public SessionInfo deepCopy() {
		return new SessionInfo(this);
	}

	@Override
	public void clear() {
		// After clear both strings are null, so validate throws until they are set again, and
		// every port flag is cleared.
		this.serverAddr = null;
		this.session = null;
		setServicePortIsSet(false);
		this.servicePort = 0;
		setMediaPortIsSet(false);
		this.mediaPort = 0;
		setCameraPortIsSet(false);
		this.cameraPort = 0;
		setReplayPortIsSet(false);
		this.replayPort = 0;

	}

	public String getServerAddr() {
		return this.serverAddr;
	}

	public SessionInfo setServerAddr(String serverAddr) {
		this.serverAddr = serverAddr;
		return this;
	}

	/**
	 * For strings null is the unset marker; there is no separate flag bit.
	 */
	public void unsetServerAddr() {
		this.serverAddr = null;
	}

	/** Returns true if field serverAddr is set (has been assigned a value) and false otherwise */
	public boolean isSetServerAddr() {
		return this.serverAddr != null;
	}

	/**
	 * Passing true does nothing, because a non-null value already counts as set; only false has an
	 * effect and clears the string. The standard reader calls it with true right after it assigns
	 * the string.
	 */
	public void setServerAddrIsSet(boolean value) {
		if (!value) {
			this.serverAddr = null;
		}
	}

	public String getSession() {
		return this.session;
	}

	public SessionInfo setSession(String session) {
		this.session = session;
		return this;
	}

	public void unsetSession() {
		this.session = null;
	}

	/** Returns true if field session is set (has been assigned a value) and false otherwise */
	public boolean isSetSession() {
		return this.session != null;
	}

	public void setSessionIsSet(boolean value) {
		if (!value) {
			this.session = null;
		}
	}

	public int getServicePort() {
		return this.servicePort;
	}

	/**
	 * Sets the flag along with the value and returns this so calls can be chained.
	 */
	public SessionInfo setServicePort(int servicePort) {
		this.servicePort = servicePort;
		setServicePortIsSet(true);
		return this;
	}

	public void unsetServicePort() {
		// Clears only the flag and leaves the stored value. The standard writer still sends
		// servicePort whatever its flag, but compareTo treats the field as absent.
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __SERVICEPORT_ISSET_ID);
	}

	/**
	 * Returns true if field servicePort is set (has been assigned a value) and false otherwise
	 */
	public boolean isSetServicePort() {
		return EncodingUtils.testBit(__isset_bitfield, __SERVICEPORT_ISSET_ID);
	}

	public void setServicePortIsSet(boolean value) {
		// EncodingUtils.setBit sets or clears one bit and returns the new byte; with value true on
		// a byte of 0 it gives 1 for bit 0.
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __SERVICEPORT_ISSET_ID, value);
	}

	public int getMediaPort() {
		return this.mediaPort;
	}

	public SessionInfo setMediaPort(int mediaPort) {
		this.mediaPort = mediaPort;
		setMediaPortIsSet(true);
		return this;
	}

	public void unsetMediaPort() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __MEDIAPORT_ISSET_ID);
	}

	/**
	 * Returns true if field mediaPort is set (has been assigned a value) and false otherwise
	 */
	public boolean isSetMediaPort() {
		return EncodingUtils.testBit(__isset_bitfield, __MEDIAPORT_ISSET_ID);
	}

	public void setMediaPortIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __MEDIAPORT_ISSET_ID, value);
	}

	public int getCameraPort() {
		return this.cameraPort;
	}

	public SessionInfo setCameraPort(int cameraPort) {
		this.cameraPort = cameraPort;
		setCameraPortIsSet(true);
		return this;
	}

	public void unsetCameraPort() {
		// Clearing this bit is what drops cameraPort from both writers and from toString.
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __CAMERAPORT_ISSET_ID);
	}

	/**
	 * Returns true if field cameraPort is set (has been assigned a value) and false otherwise
	 */
	public boolean isSetCameraPort() {
		return EncodingUtils.testBit(__isset_bitfield, __CAMERAPORT_ISSET_ID);
	}

	public void setCameraPortIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __CAMERAPORT_ISSET_ID, value);
	}

	public int getReplayPort() {
		return this.replayPort;
	}

	public SessionInfo setReplayPort(int replayPort) {
		this.replayPort = replayPort;
		setReplayPortIsSet(true);
		return this;
	}

	public void unsetReplayPort() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __REPLAYPORT_ISSET_ID);
	}

	/**
	 * Returns true if field replayPort is set (has been assigned a value) and false otherwise
	 */
	public boolean isSetReplayPort() {
		return EncodingUtils.testBit(__isset_bitfield, __REPLAYPORT_ISSET_ID);
	}

	public void setReplayPortIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __REPLAYPORT_ISSET_ID, value);
	}

	/**
	 * A null value unsets the field. Otherwise the value is cast to String or Integer, so a value
	 * of the wrong type throws ClassCastException, and an Integer is unboxed into the int field.
	 */
	@Override
	public void setFieldValue(_Fields field, Object value) {
		switch (field) {
		case SERVER_ADDR:
			if (value == null) {
				unsetServerAddr();
			} else {
				setServerAddr((String) value);
			}
			break;

		case SESSION:
			if (value == null) {
				unsetSession();
			} else {
				setSession((String) value);
			}
			break;

		case SERVICE_PORT:
			if (value == null) {
				unsetServicePort();
			} else {
				setServicePort((Integer) value);
			}
			break;

		case MEDIA_PORT:
			if (value == null) {
				unsetMediaPort();
			} else {
				setMediaPort((Integer) value);
			}
			break;

		case CAMERA_PORT:
			if (value == null) {
				unsetCameraPort();
			} else {
				setCameraPort((Integer) value);
			}
			break;

		case REPLAY_PORT:
			if (value == null) {
				unsetReplayPort();
			} else {
				setReplayPort((Integer) value);
			}
			break;

		}
	}

	/**
	 * Port values come back boxed and are returned whether or not their flag is set; an unset port
	 * returns its stored value, which is 0 after clear.
	 */
	@Override
	public Object getFieldValue(_Fields field) {
		switch (field) {
		case SERVER_ADDR:
			return getServerAddr();

		case SESSION:
			return getSession();

		case SERVICE_PORT:
			return getServicePort();

		case MEDIA_PORT:
			return getMediaPort();

		case CAMERA_PORT:
			return getCameraPort();

		case REPLAY_PORT:
			return getReplayPort();

		}
		throw new IllegalStateException();
	}

	/** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
	@Override
	public boolean isSet(_Fields field) {
		// Rejects null before the switch, which would otherwise throw NullPointerException when it
		// reads the enum's ordinal.
		if (field == null) {
			throw new IllegalArgumentException();
		}

		switch (field) {
		case SERVER_ADDR:
			return isSetServerAddr();
		case SESSION:
			return isSetSession();
		case SERVICE_PORT:
			return isSetServicePort();
		case MEDIA_PORT:
			return isSetMediaPort();
		case CAMERA_PORT:
			return isSetCameraPort();
		case REPLAY_PORT:
			return isSetReplayPort();
		}
		throw new IllegalStateException();
	}

	@Override
	public boolean equals(Object that) {
		if (that == null)
			return false;
		if (that instanceof SessionInfo)
			return this.equals((SessionInfo) that);
		return false;
	}

	/**
	 * Strings must be present on both sides or on neither, and equal when present. servicePort,
	 * mediaPort and replayPort are compared by value alone, with no look at their flags.
	 * cameraPort counts only when either side has its flag set; then both sides must have it and
	 * the values must match. For example, two objects that differ only in cameraPort, 0 against 9,
	 * with the flag clear on both, are equal.
	 */
	public boolean equals(SessionInfo that) {
		if (that == null)
			return false;

		boolean this_present_serverAddr = true && this.isSetServerAddr();
		boolean that_present_serverAddr = true && that.isSetServerAddr();
		if (this_present_serverAddr || that_present_serverAddr) {
			if (!(this_present_serverAddr && that_present_serverAddr))
				return false;
			if (!this.serverAddr.equals(that.serverAddr))
				return false;
		}

		boolean this_present_session = true && this.isSetSession();
		boolean that_present_session = true && that.isSetSession();
		if (this_present_session || that_present_session) {
			if (!(this_present_session && that_present_session))
				return false;
			if (!this.session.equals(that.session))
				return false;
		}

		boolean this_present_servicePort = true;
		boolean that_present_servicePort = true;
		if (this_present_servicePort || that_present_servicePort) {
			if (!(this_present_servicePort && that_present_servicePort))
				return false;
			if (this.servicePort != that.servicePort)
				return false;
		}

		boolean this_present_mediaPort = true;
		boolean that_present_mediaPort = true;
		if (this_present_mediaPort || that_present_mediaPort) {
			if (!(this_present_mediaPort && that_present_mediaPort))
				return false;
			if (this.mediaPort != that.mediaPort)
				return false;
		}

		boolean this_present_cameraPort = true && this.isSetCameraPort();
		boolean that_present_cameraPort = true && that.isSetCameraPort();
		if (this_present_cameraPort || that_present_cameraPort) {
			if (!(this_present_cameraPort && that_present_cameraPort))
				return false;
			if (this.cameraPort != that.cameraPort)
				return false;
		}

		boolean this_present_replayPort = true;
		boolean that_present_replayPort = true;
		if (this_present_replayPort || that_present_replayPort) {
			if (!(this_present_replayPort && that_present_replayPort))
				return false;
			if (this.replayPort != that.replayPort)
				return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Returns the same value for every instance, so objects that are equal always have the
		// same hash code.
		return 0;
	}

	/**
	 * Compares field by field in id order and returns the first nonzero result. For each field an
	 * unset value sorts before a set one, because false compares below true. Unlike equals, the
	 * flags of all four ports take part here. For example, this.serverAddr null against a non-null
	 * other.serverAddr returns -1 before any later field is looked at.
	 */
	@Override
	public int compareTo(SessionInfo other) {
		// An argument of another runtime class is ordered by class name rather than by field
		// values.
		if (!getClass().equals(other.getClass())) {
			return getClass().getName().compareTo(other.getClass().getName());
		}

		int lastComparison = 0;
		SessionInfo typedOther = (SessionInfo) other;

		lastComparison = Boolean.valueOf(isSetServerAddr()).compareTo(typedOther.isSetServerAddr());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetServerAddr()) {
			lastComparison = TBaseHelper.compareTo(this.serverAddr, typedOther.serverAddr);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetSession()).compareTo(typedOther.isSetSession());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetSession()) {
			lastComparison = TBaseHelper.compareTo(this.session, typedOther.session);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetServicePort()).compareTo(typedOther.isSetServicePort());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetServicePort()) {
			lastComparison = TBaseHelper.compareTo(this.servicePort, typedOther.servicePort);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetMediaPort()).compareTo(typedOther.isSetMediaPort());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetMediaPort()) {
			lastComparison = TBaseHelper.compareTo(this.mediaPort, typedOther.mediaPort);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetCameraPort()).compareTo(typedOther.isSetCameraPort());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetCameraPort()) {
			lastComparison = TBaseHelper.compareTo(this.cameraPort, typedOther.cameraPort);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetReplayPort()).compareTo(typedOther.isSetReplayPort());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetReplayPort()) {
			lastComparison = TBaseHelper.compareTo(this.replayPort, typedOther.replayPort);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		return 0;
	}

	@Override
	public _Fields fieldForId(int fieldId) {
		return _Fields.findByThriftId(fieldId);
	}

	@Override
	public void read(TProtocol iprot) throws TException {
		// The protocol reports which scheme class it wants, and a fresh scheme object from the
		// matching factory does the actual decoding into this instance.
		schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
	}

	@Override
	public void write(TProtocol oprot) throws TException {
		schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
	}

	@Override
	public String toString() {
		// Both strings and the three required ports always appear, null strings as "null".
		// cameraPort appears only when its flag is set. first is false before each separator
		// check, so every field after serverAddr is preceded by ", ", giving for example
		// SessionInfo(serverAddr:h, session:s, servicePort:1, mediaPort:2, replayPort:3).
		StringBuilder sb = new StringBuilder("SessionInfo(");
		boolean first = true;

		sb.append("serverAddr:");
		if (this.serverAddr == null) {
			sb.append("null");
		} else {
			sb.append(this.serverAddr);
		}
		first = false;
		if (!first) {
			sb.append(", ");
		}
		sb.append("session:");
		if (this.session == null) {
			sb.append("null");
		} else {
			sb.append(this.session);
		}
		first = false;
		if (!first) {
			sb.append(", ");
		}
		sb.append("servicePort:");
		sb.append(this.servicePort);
		first = false;
		if (!first) {
			sb.append(", ");
		}
		sb.append("mediaPort:");
		sb.append(this.mediaPort);
		first = false;
		if (isSetCameraPort()) {
			if (!first) {
				sb.append(", ");
			}
			sb.append("cameraPort:");
			sb.append(this.cameraPort);
			first = false;
		}
		if (!first) {
			sb.append(", ");
		}
		sb.append("replayPort:");
		sb.append(this.replayPort);
		first = false;
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Checks only the two strings; required ints cannot be null, so the standard reader checks
	 * their flags itself.
	 */
	public void validate() throws TException {
		// check for required fields
		if (serverAddr == null) {
			throw new TProtocolException("Required field 'serverAddr' was not present! Struct: " + toString());
		}
		if (session == null) {
			throw new TProtocolException("Required field 'session' was not present! Struct: " + toString());
		}
	}

	private void writeObject(java.io.ObjectOutputStream out) throws IOException {
		try {
			// Java serialization writes this object with the compact protocol straight onto the
			// object stream, and any TException comes back wrapped as an IOException.
			write(new TCompactProtocol(new TIOStreamTransport(out)));
		} catch (org.apache.thrift.TException te) {
			throw new IOException(te);
		}
	}

	private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
		try {
			// deserialization skips field initializers, so reset the isset flags
			__isset_bitfield = 0;
			read(new TCompactProtocol(new TIOStreamTransport(in)));
		} catch (org.apache.thrift.TException te) {
			throw new IOException(te);
		}
	}

	/**
	 * Returns a new scheme object on each call; the scheme keeps no state between calls.
	 */
	private static class SessionInfoStandardSchemeFactory implements SchemeFactory {
		@Override
		public SessionInfoStandardScheme getScheme() {
			return new SessionInfoStandardScheme();
		}
	}

	private static class SessionInfoStandardScheme extends StandardScheme<SessionInfo> {

		@Override
		public void read(org.apache.thrift.protocol.TProtocol iprot, SessionInfo struct) throws org.apache.thrift.TException {
			org.apache.thrift.protocol.TField schemeField;
			iprot.readStructBegin();
			// Reads field headers until a STOP header. The order of fields on the wire does not
			// matter, because each one is dispatched by its id.
			while (true) {
				schemeField = iprot.readFieldBegin();
				if (schemeField.type == org.apache.thrift.protocol.TType.STOP) {
					break;
				}
				switch (schemeField.id) {
				case 1: // SERVER_ADDR
					// A known id with an unexpected wire type is skipped rather than rejected, so
					// the field stays unset and the required-field checks after the loop may then
					// throw.
					if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
						struct.serverAddr = iprot.readString();
						struct.setServerAddrIsSet(true);
					} else {
						org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 2: // SESSION
					if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
						struct.session = iprot.readString();
						struct.setSessionIsSet(true);
					} else {
						org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 3: // SERVICE_PORT
					if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
						struct.servicePort = iprot.readI32();
						struct.setServicePortIsSet(true);
					} else {
						org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 4: // MEDIA_PORT
					if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
						struct.mediaPort = iprot.readI32();
						struct.setMediaPortIsSet(true);
					} else {
						org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 5: // CAMERA_PORT
					if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
						struct.cameraPort = iprot.readI32();
						struct.setCameraPortIsSet(true);
					} else {
						org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 6: // REPLAY_PORT
					if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
						struct.replayPort = iprot.readI32();
						struct.setReplayPortIsSet(true);
					} else {
						org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				// Unknown ids are skipped whole, so input carrying extra fields still reads.
				default:
					org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();

			// check for required fields of primitive type, which can't be checked in the validate method
			if (!struct.isSetServicePort()) {
				throw new TProtocolException("Required field 'servicePort' was not found in serialized data! Struct: " + toString());
			}
			if (!struct.isSetMediaPort()) {
				throw new TProtocolException("Required field 'mediaPort' was not found in serialized data! Struct: " + toString());
			}
			if (!struct.isSetReplayPort()) {
				throw new TProtocolException("Required field 'replayPort' was not found in serialized data! Struct: " + toString());
			}
			// Runs after the int checks, so a missing required string is reported only once all
			// three required ports were found.
			struct.validate();
		}

		@Override
		public void write(org.apache.thrift.protocol.TProtocol oprot, SessionInfo struct) throws org.apache.thrift.TException {
			// Validation comes before writeStructBegin, so a null required string throws before
			// any bytes are written.
			struct.validate();

			oprot.writeStructBegin(STRUCT_DESC);
			if (struct.serverAddr != null) {
				oprot.writeFieldBegin(SERVER_ADDR_FIELD_DESC);
				oprot.writeString(struct.serverAddr);
				oprot.writeFieldEnd();
			}
			if (struct.session != null) {
				oprot.writeFieldBegin(SESSION_FIELD_DESC);
				oprot.writeString(struct.session);
				oprot.writeFieldEnd();
			}
			// servicePort, mediaPort and replayPort are written whatever their flags say,
			// including the value 0 after clear or unset.
			oprot.writeFieldBegin(SERVICE_PORT_FIELD_DESC);
			oprot.writeI32(struct.servicePort);
			oprot.writeFieldEnd();
			oprot.writeFieldBegin(MEDIA_PORT_FIELD_DESC);
			oprot.writeI32(struct.mediaPort);
			oprot.writeFieldEnd();
			// Only the optional cameraPort depends on its flag here.
			if (struct.isSetCameraPort()) {
				oprot.writeFieldBegin(CAMERA_PORT_FIELD_DESC);
				oprot.writeI32(struct.cameraPort);
				oprot.writeFieldEnd();
			}
			oprot.writeFieldBegin(REPLAY_PORT_FIELD_DESC);
			oprot.writeI32(struct.replayPort);
			oprot.writeFieldEnd();
			// The STOP marker ends the field loop in the standard reader.
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}

	private static class SessionInfoTupleSchemeFactory implements SchemeFactory {
		@Override
		public SessionInfoTupleScheme getScheme() {
			return new SessionInfoTupleScheme();
		}
	}

	private static class SessionInfoTupleScheme extends TupleScheme<SessionInfo> {

		/**
		 * Writes no ids or types, only values in a fixed order: serverAddr, session, servicePort,
		 * mediaPort, replayPort, then a one-bit set, then cameraPort only when that bit is on. The
		 * reader must follow exactly the same order, so any field added to this struct has to go
		 * into both methods in the same place.
		 */
		@Override
		public void write(org.apache.thrift.protocol.TProtocol prot, SessionInfo struct) throws org.apache.thrift.TException {
			TTupleProtocol oprot = (TTupleProtocol) prot;
			oprot.writeString(struct.serverAddr);
			oprot.writeString(struct.session);
			oprot.writeI32(struct.servicePort);
			oprot.writeI32(struct.mediaPort);
			oprot.writeI32(struct.replayPort);
			// Bit 0 stands for cameraPort. With cameraPort set, the set is {0} and one extra int
			// follows; otherwise nothing follows the bit set.
			BitSet optionals = new BitSet();
			if (struct.isSetCameraPort()) {
				optionals.set(0);
			}
			oprot.writeBitSet(optionals, 1);
			if (struct.isSetCameraPort()) {
				oprot.writeI32(struct.cameraPort);
			}
		}

		/**
		 * Assumes the writer sent all the required values, so it sets their flags without checks
		 * and does not call validate.
		 */
		@Override
		public void read(org.apache.thrift.protocol.TProtocol prot, SessionInfo struct) throws org.apache.thrift.TException {
			TTupleProtocol iprot = (TTupleProtocol) prot;
			struct.serverAddr = iprot.readString();
			struct.setServerAddrIsSet(true);
			struct.session = iprot.readString();
			struct.setSessionIsSet(true);
			struct.servicePort = iprot.readI32();
			struct.setServicePortIsSet(true);
			struct.mediaPort = iprot.readI32();
			struct.setMediaPortIsSet(true);
			struct.replayPort = iprot.readI32();
			struct.setReplayPortIsSet(true);
			// Reads the same one-bit width that write used; if the bit is clear, cameraPort keeps
			// its current value and flag.
			BitSet incoming = iprot.readBitSet(1);
			if (incoming.get(0)) {
				struct.cameraPort = iprot.readI32();
				struct.setCameraPortIsSet(true);
			}
		}
	}

	/** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
	public static enum _Fields implements org.apache.thrift.TFieldIdEnum {
		/**
		 * Each constant carries the numeric id and name of a field; they must match the
		 * descriptors at the top of the class.
		 */
		SERVER_ADDR((short) 1, "serverAddr"), SESSION((short) 2, "session"), SERVICE_PORT((short) 3, "servicePort"), MEDIA_PORT((short) 4,
				"mediaPort"), CAMERA_PORT((short) 5, "cameraPort"), REPLAY_PORT((short) 6, "replayPort");

		/**
		 * Filled once when the enum is initialised, keyed by each constant's field name, so
		 * findByName works with names such as "mediaPort".
		 */
		private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

		static {
			for (_Fields field : EnumSet.allOf(_Fields.class)) {
				byName.put(field.getFieldName(), field);
			}
		}

		/**
		 * Find the _Fields constant that matches fieldId, or null if its not found.
		 */
		public static _Fields findByThriftId(int fieldId) {
			// Maps the numeric ids 1 to 6 to constants and returns null for any other id, for
			// example 7 or 0.
			switch (fieldId) {
			case 1: // SERVER_ADDR
				return SERVER_ADDR;
			case 2: // SESSION
				return SESSION;
			case 3: // SERVICE_PORT
				return SERVICE_PORT;
			case 4: // MEDIA_PORT
				return MEDIA_PORT;
			case 5: // CAMERA_PORT
				return CAMERA_PORT;
			case 6: // REPLAY_PORT
				return REPLAY_PORT;
			default:
				return null;
			}
		}

		/**
		 * Find the _Fields constant that matches fieldId, throwing an exception if it is not found.
		 */
		public static _Fields findByThriftIdOrThrow(int fieldId) {
			// Turns the null from findByThriftId into an IllegalArgumentException that names the
			// missing id.
			_Fields fields = findByThriftId(fieldId);
			if (fields == null)
				throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
			return fields;
		}

		/**
		 * Find the _Fields constant that matches name, or null if its not found.
		 */
		public static _Fields findByName(String name) {
			return byName.get(name);
		}

		private final short _thriftId;
		private final String _fieldName;

		_Fields(short thriftId, String fieldName) {
			_thriftId = thriftId;
			_fieldName = fieldName;
		}

		@Override
		public short getThriftFieldId() {
			return _thriftId;
		}

		@Override
		public String getFieldName() {
			return _fieldName;
		}
	}
}
