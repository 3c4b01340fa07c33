/*
 * A mutable holder for four float edges; the constructor and set both take them in left, right,
 * top, bottom order.
 */
package com.belralin.docviewer;

class RectTD {
	float left = 0, right = 0, top = 0, bottom = 0;

	RectTD(float fLeft, float fRight, float fTop, float fBottom) {
		left = fLeft;
		right = fRight;
		top = fTop;
		bottom = fBottom;
	}

	void set(float fLeft, float fRight, float fTop, float fBottom) {
		left = fLeft;
		right = fRight;
		top = fTop;
		bottom = fBottom;
	}
}
