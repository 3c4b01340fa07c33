/*
 * Pen styles, each carrying an integer code equal to its declaration position.
 */
package com.eg.android.sketch;

public enum TOOLPENTYPE {
	PEN_PENCIL(0), PEN_PEN(1), PEN_HIGHLIGHTER(2);

	private final int val;

	TOOLPENTYPE(int nVal) {
		val = nVal;
	}

	public int getIntValue() {
		return val;
	}

}
