package com.belralin;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileFilter;

/**
 * Deletes the plain files in the temp folder, except .xml files.
 */
public class EmptyTempFileThread extends Thread{
	private Context mcontext = null;
	private  String mTempPath;
	private  String mPreferences ;  
	public boolean misCleaning = false;
	private volatile boolean mforceQuit =false;
	
	public EmptyTempFileThread(Context context,String temppath,String preferences)
	{
		mcontext = context;
		mPreferences = preferences;
		mTempPath = temppath;
	}
	@Override
	public synchronized void run() {
	 if(mcontext != null)
	 {
		  // "tempfile" is false while a cleanup is running, so a false value after startup means
		  // the last cleanup did not finish. It is set back to true only when the directory
		  // exists and forceQuit did not stop the deleting.
		  SharedPreferences.Editor editor = mcontext.getSharedPreferences(mPreferences, Context.MODE_PRIVATE).edit();
          editor.putBoolean("tempfile", false); 
		  editor.commit();
		  misCleaning = true;
		  LogUtil.i("FileExp Clean File", "Begin");
		  File dir = new File(mTempPath);
		  if(dir.exists()){
    	    File[] files = dir.listFiles(new EmptyFileFilter());
		    for(int i=0;i<files.length && !mforceQuit;i++){
			   files[i].delete();
		    }
		        LogUtil.i("FileExp Clean File", "End"); 
            if(!mforceQuit){
            editor.putBoolean("tempfile", true); 
			editor.commit();
            }
		  }
		  misCleaning = false;
	}
	}
	
	/**
	 * Don't delete the xml file. 
	 */
	private class EmptyFileFilter implements FileFilter{

		@Override
		public boolean accept(File pathname) {
			// Subdirectories and their contents are never deleted.
			if(!pathname.isDirectory()){
				String name = pathname.getName();
	        	name = name.toLowerCase();
	        	if(name.toLowerCase().endsWith(".xml")){ 
				      return false;
				}else{
					return true;
				}
			}
			 return false;
		}
	}
	
	/**
	 * Blocks the caller until run has returned.
	 */
	public void safeStop()
	{
		try {
			LogUtil.i("EmptyTempFileThread", "safeStop");
		    if(this.isAlive())
		    {
		    	
				forceQuit();
		        this.join();
		    }
		    LogUtil.i("EmptyTempFileThread", "stopped");
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			e.printStackTrace();
		}
	}
	
	public void forceQuit(){
		mforceQuit = true;
	}
}
