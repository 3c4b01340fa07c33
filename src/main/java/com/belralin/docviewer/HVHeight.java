package com.belralin.docviewer;

/** holds a height value**/
public class HVHeight {
	public HVHeight() {
	}

	public HVHeight(final int h) {
		height = h;
	}

	public int height;
}
