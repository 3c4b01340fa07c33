/*
 * Holds a mutable x/y float pair, set directly or together via setall.
 */
package com.belralin.docviewer;

public class ElementPoint {
	public float x;
	public float y;

	public void setall(float fx, float fy) {
		x = fx;
		y = fy;
	}
}
