/*
 * RGB colour whose 0–255 channels are stored as 0.0–1.0 floats; 51 gives 0.2.
 */
package com.belralin.docviewer;

class pfColorRGBTD {
	float R;
	float G;
	float B;
	pfColorRGBTD(int nR,int nG,int nB) {
		R=nR/255.0f;
		G=nG/255.0f;
		B=nB/255.0f;
	}
	public void setColor(int nR,int nG,int nB) {
		R=nR/255.0f;
		G=nG/255.0f;
		B=nB/255.0f;
	}
}
