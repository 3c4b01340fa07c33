package com.eg.anprint.PrtManage;

import android.content.Context;
import android.os.Handler;

/**
 * A document that renders its own pages for PrtManage. It posts PRT_DOC_MSG_INIT,
 * PRT_DOC_MSG_PAGE_RENDED and PRT_DOC_MSG_CLOSED to the handler given to PrtDocInit.
 */
public interface PrtDocInterface
{
	/*
	 * Printing or Preview file type
	 */
	static final int PRT_FORMAT_PDF = 1;
	static final int PRT_FORMAT_EPUB = 2;
	static final int PRT_FORMAT_PPT = 3;
	static final int PRT_FORMAT_TXT = 4;
	static final int PRT_FORMAT_DOC = 5;
	static final int PRT_FORMAT_JPEG = 6;
	static final int PRT_FORMAT_TIFF = 7;
	static final int PRT_FORMAT_PNG = 8;
	static final int PRT_FORMAT_BMP = 9;
	static final int PRT_FORMAT_GIF = 10;
	static final int PRT_FORMAT_UNKNOWN=99;
		
	static final int PRT_DOC_MSG_INIT = 1;
	static final int PRT_DOC_MSG_PAGE_RENDED = 2;
	static final int PRT_DOC_MSG_CLOSED = 3;

	static final int PRT_DOC_MSG_FIND_PRINTER = 4;

	/**
	 * Error codes are negative and kept apart from AppSocket's -1 and -2.
	 */
	public static final int ERROR_INIT = -21;
	public static final int ERROR_RENDERPAGE = -22;
	public static final int ERROR_ILLEGAL_PAGE = -23;
	

	/***
	 * Open file for print
	 */
	abstract void PrtDocOpen();
	/***
	 *request the rendered png file of a page;
	 *@param pageNum		the page number;
	*/
	abstract void PrtDocRequestPagePngFile(int pageNum);

	/***
	 * Close file;
	 */
	abstract void PrtDocExit();
	
	/*
	 * initialize document before print
	 */
	public  abstract void PrtDocInit(Context context,Handler handler,String fileName,String path,int renderPixX,int renderPixY,int colorDepth,int renderpageNum,double dbRenderPixYMulti);
}
