/*
 * Background choices with integer codes. Declaration order differs from the code order:
 * TRANSPARENT is first but carries 1.
 */
package com.eg.android.sketch;

public enum BACKGROUNDTYPE {
	TRANSPARENT(1), WHITE(0), EXISTIMAGE(2);

	private final int val;

	BACKGROUNDTYPE(int nVal) {
		val = nVal;
	}

	public int getIntValue() {
		return val;
	}

}
