/*
 * Holds process-wide state: a bitmap shared between screens and a lazily created native
 * dictionary. savaCutBitmap writes that bitmap as a PNG into the root directory's Screen folder.
 * getJni copies the three dictionary files from assets into the app's private data folder when
 * they are not all there, then initialises the dictionary from that folder. exitJni releases the
 * dictionary, so the next getJni call builds it again.
 */
package com.belralin;

import android.app.Application;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.brisaria.dictionary.JNI;
import com.belralin.docviewer.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MyApplication extends Application {
      public Bitmap apbitmap;
      private JNI jni;
      Handler appHandler = new Handler() {
  		public void handleMessage(Message msg) {
  		}
  	};
      @Override
      public void onCreate() {
    	  super.onCreate();
    	  Constant.getMPackage(this);
      }
      public Bitmap getApbitmap() {
  		return apbitmap;
  	}
      public void savaCutBitmap(){
    	  
    	  // Does nothing when no bitmap is set; the Screen folder is created on demand, and each
    	  // call writes to the same Screen/test.png, replacing the previous capture.
    	  if(this.apbitmap!=null){
    		     File f = new File(Constant.getRootdir()+"/Screen");
    		     
    		     if(!f.exists()){
    		    	 f.mkdirs();
    		     }
    		     f= new File(Constant.getRootdir()+"/Screen/test.png");
    		     FileOutputStream fOut = null;
    		     
    			 try {
					f.createNewFile();
					 fOut = new FileOutputStream(f);  
           		} catch (Exception e) {
					e.printStackTrace();
					return;
				}
    		     
  		      // A recycled bitmap is skipped, which leaves an empty test.png behind.
  		      if(apbitmap!=null && !apbitmap.isRecycled()){
  		    	apbitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);           
  		      }
  		    try {  
	            fOut.flush();  
	            fOut.close();  
	        } catch (IOException e) {  
	        	  e.getMessage();
	        }  

    		   
    	  }
      }
      public void setApbitmap(Bitmap apbitmap) {
  		this.apbitmap = apbitmap;
  	}
      /**
       * Created lazily. The dictionary assets are copied when the directory is missing, is not a
       * directory, or holds fewer than the three dictionary files (a failed copy leaves none of it).
       */
      public JNI getJni() {
  		if (jni == null) {
  			File dictionaryDir = new File("/data/data/"+Constant.mPackage+"/dictionary/");
  			if (!dictionaryDir.exists() || !dictionaryDir.isDirectory() || dictionaryDir.listFiles().length < 3) {
  				copyDictionaryFilesToSDcard();
  			}
  			jni = new JNI();
  			jni.setDicFilePathGBAndInit("/data/data/"+Constant.mPackage+"/dictionary/");
  		}
  		return jni;
  	}

  	/**
  	 * 退出Jni， 释放内存
  	 */
  	public void exitJni() {
  		// Clearing the field lets a later getJni call create and initialise a new instance.
  		if (null != jni) {
  			jni.dictionaryExit();
  			jni = null;
  		}
  	}
  	/**
  	 * Copies only those of the three named files that exist at the assets root; if the asset
  	 * listing fails, the error is logged, nothing is copied, and getJni still initialises from
  	 * whatever the folder holds.
  	 */
  	private void copyDictionaryFilesToSDcard() {
  		String headFile = "CEN.HEAD";
  		String dictFile = "DICT.CMP";
  		String romFile = "HY.ROM";
  		AssetManager manager = getAssets();
  		try {
  			String[] files = manager.list("");
  			for (String file : files) {
  				if (file.equals(headFile) || file.equals(dictFile) || file.equals(romFile)) {// 表示该文档存在
  					copyFileToSDcard(file,"/data/data/"+Constant.mPackage+"/dictionary/");
  				}
  			}
  		} catch (IOException e) {
  			e.printStackTrace();
  		}
  	}

  	/**
  	 * 复制assets中的文件到指定目录
  	 * 
  	 * @param fileName
  	 *            文件名称
  	 * @param dicDIr
  	 *            目标目录
  	 */
  	private void copyFileToSDcard(String fileName,String dicDIr) {
  		File fileDicDir = new File(dicDIr);
  		if (!fileDicDir.exists()) {
  			fileDicDir.mkdirs();
  		}
  		File file = new File(fileDicDir, fileName);

  		try {
  			InputStream myInput = getAssets().open(fileName);
  			OutputStream myOutput = new FileOutputStream(file);
  			byte[] buffer = new byte[1024];
  			int length;
  			// Copies in 1024-byte chunks; on an IOException the partial target is deleted, so an
  			// incomplete file cannot count toward the three-file check in getJni.
  			while ((length = myInput.read(buffer)) != -1) {
  				myOutput.write(buffer, 0, length);
  			}
  			myInput.close();
  			myOutput.close();
  		} catch (IOException e) {
  			e.printStackTrace();
  			file.delete();
  		}
  	}

	
}
