/*
 * Callback that receives a parse status flag and a frame index.
 */
package com.belralin.docviewer;

public interface GifAction
{
	public void parseOk(boolean parseStatus, int frameIndex);
}
