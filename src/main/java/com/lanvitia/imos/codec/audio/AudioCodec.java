/*
 * Picks one G.711 variant by integer code and passes PCM conversion to it. The constructor stores
 * the code and calls init, which creates and initializes only the matching helper (G711U for 1,
 * G711A for 2), leaving the other helper field null. decode and encode switch on the same code and
 * return the helper's count, or 0 for an unknown code, in which case nothing is converted. open
 * and close do no work, and the static pair converts between little-endian byte arrays and short
 * sample arrays.
 */
package com.lanvitia.imos.codec.audio;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AudioCodec {
	public static final int CODEC_G711U = 1;
	public static final int CODEC_G711A = 2;
	
	/**
	 * Per instance, so each AudioCodec keeps the codec selector it was constructed with.
	 */
	protected int codeccode;
	protected final int framesize = 160;
	protected final int DEFAULT_BITRATE = 8000;
	
	protected G711U g711u;
	protected G711A g711a;
	
	public AudioCodec(int code) {
		codeccode = code;
		init();
	}
	
	public void init() {
		switch(codeccode) {
		case CODEC_G711U:
			g711u = new G711U();
			g711u.init();
			break;
			
		case CODEC_G711A:
			g711a = new G711A();
			g711a.init();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * compression is never read, and every code returns 0.
	 */
	public int open(int compression) {
		int ret = 0;
		switch(codeccode) {
		case CODEC_G711U:
			break;
		case CODEC_G711A:
			break;
		default:
			break;
		}
		
		return ret;
	}
	
	/**
	 * Returns 160 for CODEC_G711U and CODEC_G711A, 0 for any other code.
	 */
	public int getFrameSize() {
		// This local hides the framesize field, so the result comes from the switch, not from the
		// field.
		int framesize = 0;
		switch(codeccode) {
		case CODEC_G711U:
		case CODEC_G711A:
			framesize = 160;
			break;
		default:
			break;
		}
		return framesize;
	}
	
	/**
	 * Returns lpcm_len for a known codec, 0 otherwise.
	 */
	public int decode(byte encode_data[], short lpcm_data[], int lpcm_len) {
		int ret = 0;
		switch(codeccode) {
		case CODEC_G711U:
			ret = g711u.decode(encode_data, lpcm_data, lpcm_len);
			break;
		case CODEC_G711A:
			ret = g711a.decode(encode_data, lpcm_data, lpcm_len);
			break;
		default:
			break;
		}
		return ret;
	}
	
	/**
	 * Returns encode_len for a known codec, 0 otherwise.
	 */
	public int encode(short lpcm_data[], int lpcm_offset, byte encode_data[], int encode_len){
		int ret = 0;
		switch(codeccode) {
		case CODEC_G711U:
			ret = g711u.encode(lpcm_data, lpcm_offset, encode_data, encode_len);
			break;
		case CODEC_G711A:
			ret = g711a.encode(lpcm_data, lpcm_offset, encode_data, encode_len);
			break;
		default:
			break;
		}
		return ret;
	}
	
	public void close() {
		switch(codeccode) {
		case CODEC_G711U:
			break;
		case CODEC_G711A:
			break;
		default:
			break;
		}
	}
		
	public static short[] byteArray2ShortArray(byte[] data)
	{
		// Integer division drops an odd trailing byte, so 5 bytes give 2 shorts. Each short is
		// read low byte first, so {0x34, 0x12} becomes 0x1234.
		short[] retVal = new short[data.length / 2];
		ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(retVal);
		return retVal;
	}

	public static byte[] shortArray2ByteArray(short[] data)
	{
		// Each sample becomes two bytes, low byte first, so the result is always exactly twice the
		// input length.
		byte[] retVal = new byte[data.length * 2];
		ByteBuffer.wrap(retVal).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(data);
		return retVal;
	}
}
