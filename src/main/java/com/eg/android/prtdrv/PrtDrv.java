/*
 * Java front end to a native printing library named "prtdrv", which is loaded once when the class
 * is first used. Each public Drv method forwards its arguments unchanged to a final native method
 * of the same purpose and returns that method's result. The byte constant groups, labelled by
 * their comments, supply the values for the option arguments. Two per-instance tables map each
 * paper-size code to a default size.
 */
package com.eg.android.prtdrv;

public class PrtDrv {

	public static final int OK = 0;
	public static final int INVALID_PARAMETER = 1;
	public static final int INVALID_PNG_FILE = 2;
	public static final int INVALID_PNG_FILE_NAME = 3;
	public static final int MEMORY_OVERFLOW = 4;
	public static final int FILE_WRITE_ERROR = 5;
	public static final int FILE_READ_ERROR = 6;
	public static final int PNG_FILE_ERROR = 7;
	public static final int PNG_WRITE_ERROR = 8;
	public static final int UNSUPPORT_IMAGE_TYPE = 9;
	public static final int UNSUPPORT_TIFF_FILE = 10;
	public static final int UNSUPPORT_GIF_FILE = 11;
	public static final int UNKNOWN_ERROR = 12;
	
	public static final byte OFF = 0;
	public static final byte ON = 1;
	
	//binding
	public static final byte HORIZONTAL_BINDING = 0;
	public static final byte VERTICAL_BINDING = 1;
	
	//sides
	public static final byte SIMPLEX = 2;
	
	//color
	public static final byte MONO_MODE = 0;
	public static final byte COLOR_MODE = 1;
	
	//layout
	public static final byte NUP_PORTRAIT = 0;
	public static final byte NUP_LANDSCAPE = 1;
	
	//NUP_Order
	public static final byte NUP_TO_RIGHT_TO_DOWN = 0;
	public static final byte NUP_TO_DOWN_TO_RIGHT = 1;
	public static final byte NUP_TO_LEFT_TO_DOWN = 2;
	public static final byte NUP_TO_DOWN_TO_LEFT = 3;
	
	//Paper Size
	public static final byte A4 = 0;
	public static final byte A3 = 1;
	public static final byte A5 = 2;
	public static final byte LETTER = 3;
	public static final byte LEGAL = 4;
	public static final byte B5 = 5;
	public static final byte EXECUTIVE = 6;
	public static final byte MAX_PAPER_SIZE = 7;
	
	//n-up
	public static final byte ONE_UP = 1;
	public static final byte TWO_UP = 2;
	public static final byte FOUR_UP = 4;
	public static final byte EIGHT_UP = 8;
	public static final byte SIXTEEN_UP = 16;
	
	//language
	public static final byte PCL3GUI = 0;
	public static final byte PCL5 = 1;
	public static final byte PCL6 = 2;
	public static final byte POSTSCRIPT = 3;
	public static final byte PNG = 4;
	
	//resolution
	public static final byte DRAFT_QUALITY = 0;
	public static final byte NOMRAL_QUALITY = 1;
	public static final byte HIGH_QUALITY = 2;
	
	
	/**
	 * Inner, non-static class, so each PageSize belongs to a PrtDrv instance; both tables below
	 * are built anew for every PrtDrv.
	 */
	public class PageSize{
		public int width;
		public int height;
		
		public PageSize(int width, int height){
			this.width = width;
			this.height = height;
		}
	}
	
	
	/**
	 * Indexed by the paper-size codes 0 to 7. The entry at MAX_PAPER_SIZE (7) repeats the A4
	 * values, for example A4 (0) gives 785 by 1135.
	 */
	public final PageSize[] DefaultPagePixelSize =
	{
		new PageSize(785, 1135),
		new PageSize(1135, 1620),
		new PageSize(551, 785),
		new PageSize(816, 1066),
		new PageSize(816, 1366),
		new PageSize(659, 784),
		new PageSize(691, 1016),
		new PageSize(785, 1135),
		};
	
	/**
	 * Width and height in millimetres for paper-size codes 0 to 6, for example A4 is 210 by 297
	 * and LETTER is 216 by 279. The table has seven entries, so index 7 lies outside it.
	 */
	public final PageSize[] DefaultPhysicalSize =
	{
		new PageSize(210, 297),
		new PageSize(297, 420),
		new PageSize(148, 210),
		new PageSize(216, 279),
		new PageSize(216, 356),
		new PageSize(182, 257),
		new PageSize(184, 267)
		};
	
	public PrtDrv(){
		
	}
	
	/**
	 * Passes all eleven arguments straight through in the same order and returns the native
	 * boolean as is.
	 */
	public boolean DrvOpenPrintDevice(byte lang, byte paper_size, byte binding,
			byte sides, int copies, byte color, String host, String port,
			String userID, byte resolution, String print_name){
		
		return OpenPrintDevice(lang, paper_size, binding, sides, copies, color, 
				host, port, userID, resolution, print_name);
	}
	
	public void DrvSetNupParameters(byte nup_level, byte nup_layout, byte nup_order, byte nup_border){
		SetNupParameter(nup_level, nup_layout, nup_order, nup_border);
	}

	/**
	 * Returns the native int unchanged; the wrapper itself does not check or translate it.
	 */
	public int DrvOutputPage(String[] sFiles, int w, int h, String text, byte bEncrypt, byte nCopy){
		return OutputPage(sFiles, w, h, text, bEncrypt, nCopy);
	}
	
	public void DrvClosePrintDevice(String status){
		ClosePrintDevice(status);
	}
	
	
	
	/**
	 * The bodies of these final native methods come from the library loaded below.
	 */
	public final native boolean OpenPrintDevice(byte lang, byte paper_size, byte binding,byte sides, int copies, byte color, String host, String port,String userID, byte resolution, String print_name);
	
	public final native void SetNupParameter(byte nup_level, byte nup_layout, byte nup_order, byte nup_border);
	
	public final native int OutputPage(String[] sFiles, int w, int h, String text, byte bEncrypt, byte nCopy);
	
	public final native void ClosePrintDevice(String status);

	
	static {
		// Runs once during class initialization, before any native method can be reached. If the
		// library cannot be found, the JVM throws UnsatisfiedLinkError.
		System.loadLibrary("prtdrv");
	}
	
}
