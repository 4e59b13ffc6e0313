package com.lanvitia.imos.codec.audio;

/**
 * ITU-T G.711 A-law and µ-law conversion of 16-bit linear PCM (the classic Sun reference
 * algorithm). init builds the two decode tables; encoding is computed per sample.
 */
class G711 {
	private static final int SIGN_BIT = 0x80;
	private static final int QUANT_MASK = 0x0f;
	private static final int SEG_SHIFT = 4;
	private static final int SEG_MASK = 0x70;
	private static final int BIAS = 0x84;
	private static final int CLIP = 8159;

	private static final int[] SEG_AEND = { 0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF };
	private static final int[] SEG_UEND = { 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF, 0x1FFF };

	private static short[] sAlawTable;
	private static short[] sUlawTable;

	/**
	 * Must run before the array decoders, which read the tables. The tables are null until then.
	 */
	public static void init() {
		short[] alaw = new short[256];
		short[] ulaw = new short[256];
		for (int i = 0; i < 256; i++) {
			alaw[i] = (short) alaw2linear(i);
			ulaw[i] = (short) ulaw2linear(i);
		}
		sAlawTable = alaw;
		sUlawTable = ulaw;
	}

	/** Decodes n A-law bytes of input into output. */
	public static void alaw2linear(byte input[], short output[], int n) {
		for (int i = 0; i < n; i++) {
			// The mask turns signed bytes into table indexes 0-255. output must hold at least n
			// samples.
			output[i] = sAlawTable[input[i] & 0xff];
		}
	}

	/** Encodes n samples of input, from inOffset on, into the first n bytes of output. */
	public static void linear2alaw(short input[], int inOffset, byte output[], int n) {
		for (int i = 0; i < n; i++) {
			// input needs at least inOffset + n samples.
			output[i] = (byte) linear2alaw(input[inOffset + i]);
		}
	}

	/** Decodes n µ-law bytes of input into output. */
	public static void ulaw2linear(byte input[], short output[], int n) {
		for (int i = 0; i < n; i++) {
			output[i] = sUlawTable[input[i] & 0xff];
		}
	}

	/** Encodes n samples of input, from inOffset on, into the first n bytes of output. */
	public static void linear2ulaw(short input[], int inOffset, byte output[], int n) {
		for (int i = 0; i < n; i++) {
			output[i] = (byte) linear2ulaw(input[inOffset + i]);
		}
	}

	private static int search(int val, int[] table) {
		for (int i = 0; i < table.length; i++) {
			if (val <= table[i]) {
				return i;
			}
		}
		// Returns 8 when val exceeds the last segment end. Callers treat that as saturation.
		return table.length;
	}

	static int linear2alaw(int pcm) {
		int mask;
		// Example: 0 encodes as 0xD5, which alaw2linear decodes to 8, the middle of the smallest
		// step.
		pcm = pcm >> 3;
		if (pcm >= 0) {
			mask = 0xD5;
		} else {
			mask = 0x55;
			// Maps -1..-4096 onto 0..4095, so both signs use the same segments.
			pcm = -pcm - 1;
		}
		int seg = search(pcm, SEG_AEND);
		if (seg >= 8) {
			return 0x7F ^ mask;
		}
		int aval = seg << SEG_SHIFT;
		if (seg < 2) {
			aval |= (pcm >> 1) & QUANT_MASK;
		} else {
			aval |= (pcm >> seg) & QUANT_MASK;
		}
		return aval ^ mask;
	}

	static int alaw2linear(int aval) {
		aval ^= 0x55;
		int t = (aval & QUANT_MASK) << 4;
		int seg = (aval & SEG_MASK) >> SEG_SHIFT;
		switch (seg) {
		case 0:
			t += 8;
			break;
		case 1:
			t += 0x108;
			break;
		default:
			// Example: segment 2 with zero quantization bits gives (0 + 0x108) << 1 = 528.
			t += 0x108;
			t <<= seg - 1;
		}
		return (aval & SIGN_BIT) != 0 ? t : -t;
	}

	static int linear2ulaw(int pcm) {
		int mask;
		pcm = pcm >> 2;
		if (pcm < 0) {
			pcm = -pcm;
			mask = 0x7F;
		} else {
			mask = 0xFF;
		}
		// Magnitudes are capped at CLIP. 8159 + 33 = 8192 passes the last segment end 0x1FFF, so
		// the loudest samples take the saturated code.
		if (pcm > CLIP) {
			pcm = CLIP;
		}
		pcm += BIAS >> 2;
		int seg = search(pcm, SEG_UEND);
		if (seg >= 8) {
			return 0x7F ^ mask;
		}
		int uval = (seg << 4) | ((pcm >> (seg + 1)) & QUANT_MASK);
		return uval ^ mask;
	}

	static int ulaw2linear(int uval) {
		// Example: 0xFF inverts to 0, t becomes 132, and 132 - BIAS gives 0.
		uval = ~uval & 0xff;
		int t = ((uval & QUANT_MASK) << 3) + BIAS;
		t <<= (uval & SEG_MASK) >> SEG_SHIFT;
		return (uval & SIGN_BIT) != 0 ? BIAS - t : t - BIAS;
	}
}
