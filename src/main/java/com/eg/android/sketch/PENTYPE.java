/*
 * Drawing tool kinds, each carrying an integer code equal to its declaration position, zero
 * through fifteen.
 */
package com.eg.android.sketch;

public enum PENTYPE {
	PEN(0), SPRAY(1), FILL(2), LINE(3), RECT(4), CIRCLE(5),	TEXT(6), ERASE(7), CUT(8),TRIANGLE(9),HEXAGON(10),ROUNDRECT(11),STAR(12),NO_PEN(13),NO_TEXT(14),NO_ERASE(15);

	private final int val;

	PENTYPE(int nVal) {
		val = nVal;
	}

	public int getIntValue() {
		return val;
	}

}
