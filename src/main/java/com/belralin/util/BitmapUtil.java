/*
 * Maps file names to type codes and icons, and holds small bitmap and log-file helpers. selectType
 * turns a name suffix into one of the type constants, and getIconByType uses that code directly as
 * an index into a lazily built static icon list, so the constant values and the order in initIcons
 * must stay in step. compressBitmap decodes with a sample size that grows after each out-of-memory
 * failure, while the remaining helpers write a JPEG file, encode PNG bytes or write a line to a
 * log file on external storage.
 */
package com.belralin.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belralin.docviewer.MResource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;

public class BitmapUtil {
	/**
	 * Type codes double as positions in icons: each value from 0 to 19 has a drawable, and
	 * DOC_TYPE_UNKNOWN (-1) has none.
	 */
	public static final int DOC_TYPE_UNKNOWN = -1;
	public static final int DOC_TYPE_DIR = 0;
	public static final int DOC_TYPE_DOC = 1;
	public static final int DOC_TYPE_XLS = 2;
	public static final int DOC_TYPE_PPT = 3;
	public static final int DOC_TYPE_PPTX = 4;
	public static final int DOC_TYPE_PDF = 5;
	public static final int DOC_TYPE_TXT = 6;
	public static final int DOC_TYPE_Flash = 17;
	public static final int IMAGE_TYPE_PNG = 7;
	public static final int IMAGE_TYPE_JPEG = 8;
	public static final int IMAGE_TYPE_BMP = 9;
	public static final int IMAGE_TYPE_EMF = 10;
	public static final int IMAGE_TYPE_WMF = 11;
	public static final int IMAGE_TYPE_TIF = 12;
	public static final int IMAGE_TYPE_GIF = 13;
	
	public static final int DOC_TYPE_EPUB = 14;
	public static final int DOC_TYPE_CHM = 15;
	public static final int DOC_TYPE_HTML = 16;
	public static final int DOC_TYPE_HYF = 18;
	public static final int DOC_TYPE_IMAGE = 19;
	
    /**
     * Built on the first getIconByType call and then kept in static state, so every later call
     * reuses it whatever context is passed.
     */
    private static ArrayList<Bitmap> icons = null;

	/**
	 * inSampleSize s makes the decoder keep about one pixel in s per side, so a 4000x3000 image at
	 * s 4 comes out near 1000x750; each OutOfMemoryError retries with s + 1, and since the decoder
	 * rounds non-powers of two down, s 3 decodes like s 2.
	 */
	public static Bitmap compressBitmap(int s, Resources r, int bitmapId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = s;
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeResource(r, bitmapId, options);
		} catch (OutOfMemoryError e) {
			bitmap = compressBitmap(s + 1, r, bitmapId);
		}
		return bitmap;
	}

	/**
	 * Same retry scheme as the resource version but reading from a path; a missing or undecodable
	 * file yields null rather than a retry.
	 */
	public static Bitmap compressBitmap(int s, String pathName) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = s;
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(pathName, options);
		} catch (OutOfMemoryError e) {
			bitmap = compressBitmap(s + 1, pathName);
		}
		return bitmap;
	}

	/*** 
	 * 以JPEG质量20压缩并生成文件 * @param bt 
	 */
	public static void compressImage(Bitmap bt, String fileNmae) {
		// The name gets .jpg appended under the DCIM folder, and quality 20 trades most detail for
		// a small file; any failure is printed and the method returns without signalling it.
		try {
			// JPEG压缩方式，质量20
			String path = "/sdcard/DCIM/"+fileNmae+".jpg";
			File file = new File(path);
			if (!file.exists()) {
				file.createNewFile();
			}
			OutputStream os = new FileOutputStream(file);
			if (os != null)
				bt.compress(Bitmap.CompressFormat.JPEG, 20, os);
			os.flush();
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	 public static byte[] Bitmap2Bytes(Bitmap bm) {  
         ByteArrayOutputStream baos = new ByteArrayOutputStream();  
         // PNG is lossless, so the quality argument 100 has no effect on the bytes produced.
         bm.compress(Bitmap.CompressFormat.PNG, 100, baos);  
         return baos.toByteArray();  
    }  
	 
     /**
      * append true appends a line to the log file; false replaces its contents. I/O failures are
      * swallowed.
      */
     public static void writeIntoFile(String contentStr, boolean append) {  
        // 创建文件  
        String path = "/mnt/sdcard/trans_log.txt";  
        // A failed createNewFile is only printed; the FileWriter below still tries to open the
        // file.
        File file = new File(path);  
        if (!file.exists()) {  
            try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}  
        }  
        PrintWriter pw = null;  
        FileWriter fw = null;  
        try {  
            fw = new FileWriter(file, append);  
            // println adds the platform line separator, so each call writes exactly one line.
            pw = new PrintWriter(fw);  
            pw.println(contentStr);  
            pw.flush();  
            fw.flush();  
        } catch (IOException e) {  
            try {
				if (pw != null)
					pw.close();
				if (fw != null)
					fw.close();
			} catch (IOException e1) {
			}  
            return;  
        }  
        finally  
        {  
        	// Runs on every path, including after the early return in the catch block above.
        	try {
				if (pw != null)
					pw.close();
				if (fw != null)
					fw.close();
			} catch (IOException e1) {
			}    
        }
    }  
     
     /**
      * Entries are added in type-code order, so entry n is the icon for the constant with value n;
      * a new type must be inserted at its matching position, and each drawable is looked up by
      * name through MResource.
      */
     private static void initIcons(Context context){
     	Resources rs = context.getResources();
     	icons = new ArrayList<Bitmap>();
         icons.add(BitmapFactory.decodeResource(rs,MResource.getIdByName(context, "drawable", "folder")));
         icons.add(BitmapFactory.decodeResource(rs, MResource.getIdByName(context, "drawable", "doc")));
         icons.add(BitmapFactory.decodeResource(rs, MResource.getIdByName(context, "drawable", "excel")));
         icons.add(BitmapFactory.decodeResource(rs, MResource.getIdByName(context, "drawable", "ppt")));
         icons.add(BitmapFactory.decodeResource(rs, MResource.getIdByName(context, "drawable", "pptx")));
         icons.add(BitmapFactory.decodeResource(rs, MResource.getIdByName(context, "drawable", "pdf")));
         icons.add(BitmapFactory.decodeResource(rs, MResource.getIdByName(context, "drawable", "txt")));
         icons.add(BitmapFactory.decodeResource(rs, MResource.getIdByName(context, "drawable", "png")));
         icons.add(BitmapFactory.decodeResource(rs, MResource.getIdByName(context, "drawable", "jpg")));
         icons.add(BitmapFactory.decodeResource(rs, MResource.getIdByName(context, "drawable", "bmp")));
         icons.add(BitmapFactory.decodeResource(rs, MResource.getIdByName(context, "drawable", "emf")));
         icons.add(BitmapFactory.decodeResource(rs, MResource.getIdByName(context, "drawable", "wmf")));
         icons.add(BitmapFactory.decodeResource(rs, MResource.getIdByName(context, "drawable", "tif")));
         icons.add(BitmapFactory.decodeResource(rs, MResource.getIdByName(context, "drawable", "gif")));
         icons.add(BitmapFactory.decodeResource(rs, MResource.getIdByName(context, "drawable", "epub")));
         icons.add(BitmapFactory.decodeResource(rs, MResource.getIdByName(context, "drawable", "chm")));
         icons.add(BitmapFactory.decodeResource(rs, MResource.getIdByName(context, "drawable", "html")));
         icons.add(BitmapFactory.decodeResource(rs, MResource.getIdByName(context, "drawable", "flash_icon")));
         icons.add(BitmapFactory.decodeResource(rs, MResource.getIdByName(context, "drawable", "hyf")));
         icons.add(BitmapFactory.decodeResource(rs, MResource.getIdByName(context, "drawable", "image2")));
     }
	 public static Bitmap getIconByType(String fileName, boolean isDirectory,Context context) {
     	// Only the first caller's context is used to build the shared list.
     	if (icons == null)
			initIcons(context);
        Bitmap b = null;
        // An unknown suffix, or a null name for a non-directory, gives -1, so b stays null and
        // callers must cope with a missing icon.
        int pos = selectType(fileName, isDirectory);
        if (pos >= 0)     /* position < 0 denotes unknown */
            b = icons.get(pos);
        return b;
	}

     public static int selectType(String fileName, boolean isDirectory) {
         // The starting value is always replaced: a directory wins over any name, a null name is
         // unknown, and otherwise the suffix is tested branch by branch, so report.DOCX becomes
         // DOC_TYPE_DOC and archive.zip becomes DOC_TYPE_UNKNOWN.
         int type = DOC_TYPE_IMAGE;
         if (isDirectory) {
             type = DOC_TYPE_DIR;          /* select folder icon */
         } else if (fileName != null) {
             // Lower-casing makes the suffix tests case-insensitive, and each suffix must match
             // whole, so a .docx name never satisfies the .doc test.
             String lowerName = fileName.toLowerCase();
             if(lowerName.endsWith(".pptx") || lowerName.endsWith(".potx")  || lowerName.endsWith(".potm") || lowerName.endsWith(".pptm") )
             	 type = DOC_TYPE_PPT;
             else if(lowerName.endsWith(".ppt") || lowerName.endsWith(".pps")  )
             	 type = DOC_TYPE_PPTX;
             else if(lowerName.endsWith(".doc") || lowerName.endsWith(".docx") || lowerName.endsWith(".dotx")
                     ||  lowerName.endsWith(".dotm") || lowerName.endsWith(".docm"))
            	 type = DOC_TYPE_DOC;      
             else if(lowerName.endsWith(".xls") || lowerName.endsWith(".xlsx") || lowerName.endsWith(".xlsm") || lowerName.endsWith(".xltm") )
                 type = DOC_TYPE_XLS;
             else if(lowerName.endsWith(".pdf"))
                 type = DOC_TYPE_PDF;
             else if(lowerName.endsWith(".txt"))
                 type = DOC_TYPE_TXT;
             else if(lowerName.endsWith(".swf"))
                 type = DOC_TYPE_Flash;
             else if(lowerName.endsWith(".epub"))
            	 type = DOC_TYPE_EPUB;
            else if(lowerName.endsWith(".chm"))
            	type = DOC_TYPE_CHM;
            else if(lowerName.endsWith(".html") || lowerName.toLowerCase().endsWith(".htm") )
            	type = DOC_TYPE_HTML;
            else if(lowerName.endsWith(".hyf") )
            	type = DOC_TYPE_HYF;
             else if(lowerName.endsWith(".png") || lowerName.endsWith(".jpeg")  || lowerName.endsWith(".jpg") || lowerName.endsWith(".bmp")
                 || lowerName.endsWith(".wbmp") || lowerName.endsWith(".emf")|| lowerName.endsWith(".wmf")|| lowerName.endsWith(".tif")|| lowerName.endsWith(".gif")    )
                 type = DOC_TYPE_IMAGE;
             else  
            	 type = DOC_TYPE_UNKNOWN;                 /* select unknown icon */
         } else {
             type = DOC_TYPE_UNKNOWN;
         }
         return type;
     }
}
