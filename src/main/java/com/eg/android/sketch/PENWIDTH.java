/*
 * Four stroke widths whose integer codes run from one to four.
 */
package com.eg.android.sketch;

public enum PENWIDTH {
	WIDTH1(1), WIDTH2(2), WIDTH3(3), WIDTH4(4);

	private final int val;

	PENWIDTH(int nVal) {
		val = nVal;
	}

	public int getIntValue() {
		return val;
	}

}
