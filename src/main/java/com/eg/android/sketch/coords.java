package com.eg.android.sketch;

//***********************************************************************************
// Struct: coords
//
// Description: Integer coordinates of X and Y points
//
//***********************************************************************************
class coords {
	/**
	 * Mutable fields, so Fill reuses one instance for every pixel it pops.
	 */
	public int x;
	public int y;

	public coords(int ix, int iy) {
		x = ix;
		y = iy;
	}
}
