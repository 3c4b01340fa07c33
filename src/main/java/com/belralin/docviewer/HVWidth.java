/*
 * Wraps one mutable int width, zero unless set through the constructor.
 */
package com.belralin.docviewer;

public class HVWidth {
	public int width;
	public HVWidth()
	{
		
	}
	public HVWidth(int in_width)
	{
		width = in_width;
	}
}
