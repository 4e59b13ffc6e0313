/*
 * Passes mu-law init, decode and encode to the shared G711 routines, and reports the caller's
 * outSize as the count.
 */
package com.lanvitia.imos.codec.audio;

class G711U {
	
	public void init() {
		G711.init();
	}
	
	public int decode(byte input[], short output[], int outSize) {
		G711.ulaw2linear(input, output, outSize);
		return outSize;
	}
	
	public int encode(short input[], int inOffset, byte output[], int outSize) {
		G711.linear2ulaw(input, inOffset, output, outSize);
		return outSize;
	}
	
	public void close() {
		
	}
}
