/*
 * Collects images to place on PDF pages, each with its file path, a second path, its pixel size
 * and its page number. It then passes them, together with the PDF and export paths as bytes, to
 * HVnative.HVebPdfImageEdit. Images must be added with addEditImage before PdfImageEdit runs. The
 * index-based getters return 0 or null for an index outside the list instead of throwing.
 */
package com.belralin.docviewer;

import android.graphics.BitmapFactory;

import java.io.File;
import java.util.Vector;

public class PDFEditImage {
    
	Vector<PageImageTD> editImages = new Vector<PageImageTD>();
	int m_nCurImage = 3;
	/**
	 * A null pdfPath is passed on as null, but strPassword and exportPath are dereferenced
	 * directly and must be non-null.
	 */
	public boolean PdfImageEdit(String pdfPath,String strPassword,String exportPath) throws Exception
	{
		return HVnative.HVebPdfImageEdit(pdfPath!=null?pdfPath.getBytes():null,strPassword.getBytes(),exportPath.getBytes(),this);
	}
	public void addEditImage(String Uri,String visiblekeyUri, int pageNo) 
	{
		File tempFile = new File(Uri);
		// A path with no file behind it is skipped silently and adds no entry.
		if(tempFile.exists())
		{
			BitmapFactory.Options  opt  =   new  BitmapFactory.Options();  
			// Decodes only the header, so the width and height are filled in without allocating
			// pixels. On failure they are -1, and the check below then drops files that cannot be
			// read as images.
			opt.inJustDecodeBounds  =   true;  
			int  imgWidth ,imgHeight;
			BitmapFactory.decodeFile(Uri,opt);  
			imgHeight  =   opt.outHeight;  
			imgWidth = opt.outWidth;
			if(imgHeight!=-1&&imgWidth!=-1)
			{
				editImages.add(new PageImageTD(PDFEditImage.this,Uri,visiblekeyUri,imgWidth,imgHeight,pageNo));
			}
		}	
	}
	/**
	 * Gives the same count as getImageNum.
	 */
	public int getCurImage() {
		int num = 0;
		if (editImages == null) {
			return num;
		}
		num = editImages.size();
		return num;
	}
	public int getImageHeight(int num){
		int height = 0;
		if (editImages == null) {
			return height;
		}
		
		// With two images, num 2 or -1 returns 0 rather than throwing.
		if(num < 0 || num>=editImages.size())
		{
			return height;
		}
		height = editImages.get(num).imgHei;
		return height;
	}
	public byte[] getImageName(int num) {
		byte[] imgeppath = null;
		if (editImages == null) {
			return imgeppath;
		}
		
		if(num < 0 || num>=editImages.size())
		{
			return imgeppath;
		}
		// An entry with a null name yields null; otherwise the path bytes use the platform default
		// charset.
		if(editImages.get(num).imgName!=null)
		{
			imgeppath= editImages.get(num).imgName.getBytes();
		}
		return imgeppath;
	}
	public int getImageNum() {
		if (editImages == null) {
			return 0;
		}
		return editImages.size();
	}
	public int getImageWidth(int num)
	{
		int width = 0;
		if (editImages == null) {
			return width;
		}
		
		if(num < 0 || num>=editImages.size())
		{
			return width;
		}
		width = editImages.get(num).imgWid;

		return width;
	}
	public int getPageNo(int num)
	{
		int pageno = 0;
		if (editImages == null) {
			return pageno;
		}
		
		if(num < 0 || num>=editImages.size())
		{
			return pageno;
		}
		pageno = editImages.get(num).pageno;
		return pageno;
	}
	public byte[] getSmarkName(int num)
	{
		byte[] smarkName = null;
		if (editImages == null) {
			return smarkName;
		}
		
		if(num < 0 || num>=editImages.size())
		{
			return smarkName;
		}
		if(editImages.get(num).smarkName!=null)
		{
			smarkName= editImages.get(num).smarkName.getBytes();
		}	
		return smarkName;
	}
}
