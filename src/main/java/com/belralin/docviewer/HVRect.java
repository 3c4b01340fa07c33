package com.belralin.docviewer;

/**
 * Render scope handed to the renderer: origin (x, y) plus width and height, in pixels.
 */
public class HVRect {
	public int x;
	public int y;
	public int w;
	public int h;

	public HVRect(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}
}
