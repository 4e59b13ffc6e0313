package com.lanvitia.imos.codec.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job: talk-back audio. InterphoneService encodes each microphone frame with AudioCodec before
 * sending it and decodes what the peer sends; both directions must be standard G.711.
 */
public class AudioCodecTest {
	/**
	 * At the 8000 Hz rate sineFrame uses, 160 samples are 20 ms of audio.
	 */
	private static final int FRAME = 160;

	private static short[] sineFrame() {
		short[] pcm = new short[FRAME];
		for (int i = 0; i < FRAME; i++) {
			pcm[i] = (short) Math.round(20000 * Math.sin(2 * Math.PI * 440 * i / 8000.0));
		}
		// Sine at i = 0 is 0, so the first sample is pinned to 1000 to give both tests a known
		// code and decoded value to check.
		pcm[0] = 1000;
		return pcm;
	}

	/** Encodes a frame as RecordThread does, decodes it as PlayThread does, returns the codes. */
	private static byte[] roundTrip(int codecCode, short[] pcm, short[] decoded) {
		AudioCodec codec = new AudioCodec(codecCode);
		byte[] encoded = new byte[FRAME];
		assertEquals(FRAME, codec.encode(pcm, 0, encoded, FRAME));
		assertEquals(FRAME, codec.decode(encoded, decoded, FRAME));
		for (int i = 0; i < FRAME; i++) {
			// G.711 keeps about 4 bits of mantissa: the error stays within 1/16 of the sample plus a small step
			assertTrue("sample " + i, Math.abs(decoded[i] - pcm[i]) <= Math.abs(pcm[i]) / 16 + 8);
		}
		return encoded;
	}

	@Test
	public void alawFrameRoundTrip() {
		short[] decoded = new short[FRAME];
		byte[] encoded = roundTrip(AudioCodec.CODEC_G711A, sineFrame(), decoded);
		// standard A-law: linear 1000 -> 0xFA -> 1008
		assertEquals((byte) 0xFA, encoded[0]);
		assertEquals(1008, decoded[0]);
	}

	@Test
	public void ulawFrameRoundTrip() {
		short[] decoded = new short[FRAME];
		byte[] encoded = roundTrip(AudioCodec.CODEC_G711U, sineFrame(), decoded);
		// standard mu-law: linear 1000 -> 0xCE -> 988
		assertEquals((byte) 0xCE, encoded[0]);
		assertEquals(988, decoded[0]);
	}
}
