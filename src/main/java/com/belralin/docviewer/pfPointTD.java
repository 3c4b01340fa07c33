/*
 * Mutable float point; the fields are public, so getters and direct access share values.
 */
package com.belralin.docviewer;

public class pfPointTD {
	public float fx;
	public float fy;
	pfPointTD(float x,float y) {
		fx = x;
		fy = y;
	}
	float getX() {
		return fx;
	}
	float getY() {
		return fy;
	}
	@Override
	public String toString() {
		return "pfPointTD [fx=" + fx + ", fy=" + fy + "]";
	}
	
}
