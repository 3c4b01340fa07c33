/*
 * Maps a position on a colour ramp to an RGB value and back. The ramp runs through seven control
 * colours, given by the red, green and blue arrays, joined by six straight segments. Their lengths
 * sum to 110+53+57+50+1+100 = 371, which is the largest position. getColorValue interpolates
 * inside the segment holding a position, and getPosValue finds the first segment whose range
 * contains each channel of a colour, then estimates the offset inside it. Both methods initialise
 * the total lazily and share the static mColorGetting flag, so a call made while another is in
 * progress returns -1 at once.
 */
package com.eg.anprint.assistant;

import android.util.Log;

public class benqColorTable
{
	private static int[] redValue = {255,252,112,0,62,0,255};
	private static int[] greenValue = {0,191,246,158,24,0,255};
	private static int[] blueValue = {0,0,19,198,209,0,255};
	private static int[] segmentLen = {110,53,57,50,1,100};
	private static int mMaxValue = -1;
	private static boolean mInit = false;
	static boolean mColorGetting = false;
	private static final int RedMask    = 0x00ff0000;
	private static final int GreenMask  = 0x0000ff00;
	private static final int BlueMask   = 0x000000ff;
	private final static String LOG = "benqColorTable";
	private static final int ByteMask = 0x000000ff;

	public static void initializeColorTable()
	{
		int count = 0;
		for (int v : segmentLen)
		{
			count += v;
		}
		mMaxValue = count;
		Log.d(LOG, "MaxColorValue is "+mMaxValue);
		mInit = true;
		mColorGetting = false;
	}
	public static int getMaxColorValue()
	{
		if (mInit == false)
			initializeColorTable();
		return mMaxValue;
	}
	public static int getColorValue(int position)
	{
		int color = -1;
		if (mInit == false)
			initializeColorTable();
		if (mColorGetting == false){
			mColorGetting = true;
		}else{
			return color;
		}
		
		// Positions above 371 are logged and return -1.
		if (position > mMaxValue)
		{
			Log.d(LOG, "out of range. ["+position+"/"+mMaxValue+"]");
		}else{
			// Subtracts segment lengths until the remainder fits, and the last segment takes
			// whatever is left. For 120, the walk passes the 110-long first segment and leaves 10
			// in segment 1. That gives r=252-140/53*10≈225, g=191+55/53*10≈201 and b=19/53*10≈3,
			// which is 0xE1C903.
			int seg = 0;
			int curPos = position;
			while (seg < segmentLen.length - 1 && (curPos + 1) > segmentLen[seg])
			{
				curPos = curPos - segmentLen[seg];
				seg++;
			}
			float r = (redValue[seg + 1]&ByteMask) - (redValue[seg]&ByteMask);
			r =( r/ segmentLen[seg])*(curPos); //the line has one point is start value.
			r += redValue[seg] & ByteMask;
			
			float g = (greenValue[seg + 1]&ByteMask) - (greenValue[seg]&ByteMask);
			g = (g / segmentLen[seg])*(curPos);
			g += greenValue[seg]&ByteMask;
			
			float b = (blueValue[seg + 1]&ByteMask) - (blueValue[seg]&ByteMask);
			b = (b / segmentLen[seg])*(curPos);
			b += blueValue[seg] & ByteMask;
			// Each channel is truncated to an int and packed as 0xRRGGBB with zero alpha.
			color = 0;
			color |= ((((int)r) & ByteMask) << 16);
			color |= ((((int)g) & ByteMask) << 8);
			color |= (((int)b) & ByteMask);
			Log.d(LOG, "The color value is: 0x" + Integer.toHexString(color));
			
		}
		mColorGetting = false;
		return color;
	}
	public static int getPosValue(int color)
	{
		if (mInit == false)
			initializeColorTable();
		if(mColorGetting==false){
			mColorGetting = true;
		}else {
			return -1;
		}
		int value = 0;
		color = color & 0x00ffffff; ///delete the ALPHA value;
		int r = (color & RedMask)>>16;
		int g = (color & GreenMask)>>8;
		int b = (color & BlueMask);
		int seg = 0;
		// value collects the lengths of the segments skipped. A colour that fits no segment ends
		// with seg at 6 and returns the full 371.
		for (seg = 0; seg < 6; seg++)
		{
			if ((r>=redValue[seg+1] && r<=redValue[seg])
                    ||(r<=redValue[seg+1] && r>=redValue[seg]))
				if ((g>=greenValue[seg+1] && g<=greenValue[seg])
                        ||(g<=greenValue[seg+1] && g>=greenValue[seg]))
					if ((b>=blueValue[seg+1] && b<=blueValue[seg])
                            ||(b<=blueValue[seg+1] && b>=blueValue[seg]))
						break;
			value += segmentLen[seg];
		}
		if (seg < 6){
		// 0xffff marks a channel that gives no offset, because it is constant over the segment or
		// equals the segment's start. Among the other channels, the smallest estimate is used.
		int rbase = 0xffff;
		int gbase = 0xffff;
		int bbase = 0xffff;
		if(redValue[seg]!=redValue[seg+1]){
			if (r == redValue[seg+1])
				rbase = segmentLen[seg];
			else if (r != redValue[seg])
				rbase = (int)(((float)(r - redValue[seg])/(redValue[seg+1] - redValue[seg]))*segmentLen[seg]);
		}
		if(greenValue[seg]!=greenValue[seg+1]){
			if (g == greenValue[seg+1])
				gbase = segmentLen[seg];
			else if (g != greenValue[seg])
				gbase = (int)(((float)(g - greenValue[seg])/(greenValue[seg+1] - greenValue[seg]))*segmentLen[seg]);
		}
		if(blueValue[seg]!=blueValue[seg+1]){
			if (b == blueValue[seg+1])
				bbase = segmentLen[seg];
			else if (b != blueValue[seg])
				bbase = (int)(((float)(b - blueValue[seg])/(blueValue[seg+1] - blueValue[seg]))*segmentLen[seg]);
		}
		// When no channel gives an offset, the result is 0, even beyond the first segment. Pure
		// red 0xFF0000 hits this case in segment 0.
		if(rbase==0xffff&&gbase==0xffff&&bbase==0xffff){
			value=0;
		}else{
			// For 0xFF6000, segment 0 matches. Red equals the segment's start and blue is
			// constant, so green alone decides: 96/191*110 ≈ 55.
			value+=(Math.min(rbase,Math.min(gbase,bbase)));
		}
		}
		mColorGetting=false;
		return value;
	}
}
