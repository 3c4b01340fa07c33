/*
 * Flood-fills a Bitmap in its constructor, starting from a seed pixel. Every connected pixel that
 * matches the seed's colour is painted in the new colour, stepping only up, down, left and right.
 * The pixels are copied into an int array, and an explicit stack of coordinates, kept in two
 * parallel arrays, drives the fill instead of recursion. The result is then written back into the
 * same Bitmap. The colours, stack top and bounds are static, so all instances share them.
 */
package com.eg.android.sketch;

import android.graphics.Bitmap;

//***********************************************************************************
// Class: Fill
//
// Description: Fill an Image with the current brush on the sketch
//
//***********************************************************************************
public class Fill {
	Bitmap bim;
	coords cur = new coords(0, 0); // Reference structure
	/**
	 * Static, so a second Fill started while another runs would overwrite these values.
	 */
	static int fill;
	static int old;
	static int index;
	/**
	 * Width and height of the bitmap; both bounds are exclusive.
	 */
	static int eastBound, southBound;
	/**
	 * Stack of pending coordinates, with index as its top. Each pixel is recoloured before it is
	 * pushed, so it is pushed at most once, and width*height slots are always enough.
	 */
	int[] pixel_array_x, pixel_array_y; // Reference arrays
	int[] dat;
	
	public Fill(Bitmap image, int x, int y, int color){
		// Get Arguments
		fill = color;
		bim = image;
		index = 0; // Point arrays to index referance
		old = image.getPixel(x, y); // Current color
		// Skipping the case where the seed already has the fill colour is required: otherwise
		// recoloured pixels would still match old and the fill would never end.
		if (old != fill){ 
			eastBound = image.getWidth(); // Cache Height and Width
			southBound = image.getHeight();
			pixel_array_x = new int[eastBound * southBound];
			pixel_array_y = new int[eastBound * southBound];
			pixel_array_x[index] = x;
			pixel_array_y[index] = y;
			
			dat = new int[eastBound * southBound];
			bim.getPixels(dat, 0, eastBound, 0, 0, eastBound, southBound);
			setPixel(x, y, fill);
			
			// Any exception is swallowed, and whatever was painted up to that point is still
			// written back below.
			try {
				fillItMem(); // Iterative flood fill over neighboring pixels
			} catch (Exception ex) {
			}
		
			bim.setPixels(dat, 0, eastBound, 0, 0, eastBound, southBound);
			
			// Drops the three width*height arrays so their memory can be reclaimed once the fill
			// is done.
			pixel_array_x = null;
			pixel_array_y = null;
			dat = null;			
			
			System.gc();
		}
	}

	/**
	 * Same stack walk as fillItMem, but it reads and writes the Bitmap directly through its
	 * per-pixel calls instead of the dat copy.
	 */
	public void fillIt() {
		while (index != -1) {
			cur.x = pixel_array_x[index];
			cur.y = pixel_array_y[index];
			index--;
			if ((cur.y + 1) < southBound && bim.getPixel(cur.x, cur.y + 1) == old) {
				bim.setPixel(cur.x, cur.y + 1, fill);
				index++;
				pixel_array_x[index] = cur.x;
				pixel_array_y[index] = cur.y + 1;
			}
			if ((cur.y - 1) >= 0 && bim.getPixel(cur.x, cur.y - 1) == old) {
				bim.setPixel(cur.x, cur.y - 1, fill);
				index++;
				pixel_array_x[index] = cur.x;
				pixel_array_y[index] = cur.y - 1;
			}
			if ((cur.x + 1) < eastBound && bim.getPixel(cur.x + 1, cur.y) == old) {
				bim.setPixel(cur.x + 1, cur.y, fill);
				index++;
				pixel_array_x[index] = cur.x + 1;
				pixel_array_y[index] = cur.y;
			}
			if ((cur.x - 1) >= 0 && bim.getPixel(cur.x - 1, cur.y) == old) {
				bim.setPixel(cur.x - 1, cur.y, fill);
				index++;
				pixel_array_x[index] = cur.x - 1;
				pixel_array_y[index] = cur.y;
			}
		}
	}

	/**
	 * Pops a point, then pushes each matching neighbour below, above, right and left. Because the
	 * stack is last-in first-out, the left neighbour is explored next, which makes the walk
	 * depth-first. The loop ends when index falls to -1.
	 */
	public void fillItMem() {
		while (index != -1) {
			cur.x = pixel_array_x[index];
			cur.y = pixel_array_y[index];
			index--;
			if ((cur.y + 1) < southBound && getPixel(cur.x, cur.y + 1) == old) {
				setPixel(cur.x, cur.y + 1, fill);
				index++;
				pixel_array_x[index] = cur.x;
				pixel_array_y[index] = cur.y + 1;
			}
			if ((cur.y - 1) >= 0 && getPixel(cur.x, cur.y - 1) == old) {
				setPixel(cur.x, cur.y - 1, fill);
				index++;
				pixel_array_x[index] = cur.x;
				pixel_array_y[index] = cur.y - 1;
			}
			if ((cur.x + 1) < eastBound && getPixel(cur.x + 1, cur.y) == old) {
				setPixel(cur.x + 1, cur.y, fill);
				index++;
				pixel_array_x[index] = cur.x + 1;
				pixel_array_y[index] = cur.y;
			}
			if ((cur.x - 1) >= 0 && getPixel(cur.x - 1, cur.y) == old) {
				setPixel(cur.x - 1, cur.y, fill);
				index++;
				pixel_array_x[index] = cur.x - 1;
				pixel_array_y[index] = cur.y;
			}
		}
	}
	
	public Bitmap getBufferedImage() {
		return bim;
	}

	int getPixel(int x, int y) {
		// Row-major offset into dat: for a width of 4, point (1,2) maps to 2*4+1 = 9.
		return dat[ y * eastBound + x ];
	}
	
	void setPixel(int x, int y, int clr) {
		dat[ y * eastBound + x ] = clr;
	}

}
