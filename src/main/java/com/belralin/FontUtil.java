/*
 * Looks up font files by name from a table in the app assets, and saves bitmaps as low-quality
 * JPEGs. loadFontPathList must run before getFontPath, which otherwise reads a null map.
 */
package com.belralin;

import android.content.Context;
import android.graphics.Bitmap;

import com.belralin.docviewer.Constant;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.HashMap;

public class FontUtil {
	
	public static HashMap<String,String> fontPathList;
	
    public static String getFontPath(String fontName) {
    	
    	String path = Constant.getRootdir()+"/hyf_font/";
    	// Returns the font directory under the app root joined with the mapped file name, or null
    	// for an unknown name.
    	if( fontPathList.containsKey(fontName) )  
        {  
    		path += fontPathList.get(fontName);	
        }else {
        	path = null;
        }
    	
    	return path;
    }
    
    public static void loadFontPathList(Context context) {
    	// The table loads once; after a read failure it is reset to null, so a later call retries.
    	if( fontPathList != null ) return;
    	
    	InputStream in = null;
    	try {
    		in = context.getAssets().open("fonts/fontpaths.txt");
    		Reader streamReader = new InputStreamReader(in);
    		BufferedReader buffReader = new BufferedReader(streamReader);
    		
    		fontPathList = new HashMap<String, String>();
    		
    		while( true ) {
    			String nextLine = buffReader.readLine();
    			if( nextLine == null ) break;
    			
    			String[] elements = nextLine.split("&");
    			// Each line is "file&name", and the name is the key; a line without '&' throws.
    			fontPathList.put(elements[1].trim(), elements[0].trim());
    		}
		} catch (IOException e) {
			e.printStackTrace();
			fontPathList = null;
		} finally {
			closeQuietly(in);
		}
    	
    }
    
    public static void compressImage(Bitmap bitmap, String name) {
	    OutputStream out = null;
	    try {
			String fileName = "/sdcard/DCIM/" + name + ".jpg";
			File file = new File(fileName); 
			if (!file.exists()) { 
				file.createNewFile(); 
			}
			out = new FileOutputStream(file);
			if (out != null) { 
		 		// Quality 20 of 100; an existing file of the same name is overwritten.
		 		bitmap.compress(Bitmap.CompressFormat.JPEG,20, out);
			}
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(out);
		}
    }

    private static void closeQuietly(Closeable c) {
    	// Null-safe, so it can run in finally blocks whether or not the stream opened.
    	if (c == null) return;
    	try {
    		c.close();
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    }
}
