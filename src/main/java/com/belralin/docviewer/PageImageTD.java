package com.belralin.docviewer;

/**
 * One image to place on a PDF page by PDFEditImage: its file, an optional second (mark) file,
 * its pixel size and the page number.
 */
public class PageImageTD {
	final PDFEditImage owner;
	public String imgName;
	public String smarkName;
	public int imgWid;
	public int imgHei;
	public int pageno;

	public PageImageTD(PDFEditImage owner, String imgName, String smarkName, int imgWid, int imgHei, int pageno) {
		this.owner = owner;
		this.imgName = imgName;
		this.smarkName = smarkName;
		this.imgWid = imgWid;
		this.imgHei = imgHei;
		this.pageno = pageno;
	}
}
