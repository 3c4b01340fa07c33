/*
 * Fill styles, each carrying an integer code equal to its declaration position.
 */
package com.eg.android.sketch;

public enum FILLTYPE {
	OUT_ONLY(0), INNER_ONLY(1), OUT_INNER(2),NONE(3);

	private final int val;

	FILLTYPE(int nVal) {
		val = nVal;
	}

	public int getIntValue() {
		return val;
	}

}
