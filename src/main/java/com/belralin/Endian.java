package com.belralin;

/**
 * Byte-order swaps for values read from the little-endian PPT animation stream through a
 * big-endian ByteBuffer.
 */
public class Endian {

	public static short reverse(short value) {
		return Short.reverseBytes(value);
	}

	public static float reverse(float value) {
		return Float.intBitsToFloat(Integer.reverseBytes(Float.floatToRawIntBits(value)));
	}

	public static int reverseInt(int value) {
		return Integer.reverseBytes(value);
	}
}
