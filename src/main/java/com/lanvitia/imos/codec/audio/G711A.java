/*
 * Passes A-law init, decode and encode to the shared G711 routines, and reports the caller's
 * outSize as the count.
 */
package com.lanvitia.imos.codec.audio;

class G711A {
	
	public void init() {
		G711.init();
	}
	
	public int decode(byte input[], short output[], int outSize) {
		G711.alaw2linear(input, output, outSize);
		return outSize;
	}
	
	public int encode(short input[], int inOffset, byte output[], int outSize) {
		G711.linear2alaw(input, inOffset, output, outSize);
		return outSize;
	}
	
	public void close() {

	}
}
