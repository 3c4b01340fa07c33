/*
 * A background thread that deletes the files EmptyFileFilter accepts from temporary folders. Built
 * with only a path, run empties that one folder and nothing else. Built with a context, run clears
 * the app cache folder and the first ';'-separated path, setting the preferences flag "tempfile"
 * to false before the pass and back to true after a complete one. misCleaning is true while that
 * context-based pass runs, and safeStop waits for the thread to finish.
 */
package com.belralin.docviewer;

import android.content.Context;
import android.content.SharedPreferences;

import com.belralin.Logger;

import java.io.File;

public class EmptyTempFileThread extends Thread {
	private Context mcontext = null;
	private String mTempPath;
	private String mPreferences;

    private boolean mforceQuit = false;
    public boolean misCleaning = false;

	public EmptyTempFileThread(Context context,String tpath,String preferences)
	{
		mcontext = context;
		mPreferences = preferences;
		mTempPath = tpath;
	}

	/** Empties only the given folder (an epub/chm extraction folder), with no preferences flag. */
	public EmptyTempFileThread(String tpath)
	{
		mTempPath = tpath;
	}
	
    public void forceQuit()
    {
        mforceQuit = true;
    }

    public synchronized void run()
    {
        if(mcontext==null) {
            File[] files = new File(mTempPath).listFiles(new EmptyFileFilter());
            // listFiles returns null when the folder is missing or unreadable, so the null check
            // ends the loop at once.
            for (int i = 0; files != null && i < files.length; i++) files[i].delete();
            return;
        }

        SharedPreferences cfgPrefs = mcontext.getSharedPreferences(mPreferences, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed =cfgPrefs.edit();
        // The flag is cleared first so that a run stopped before the end leaves tempfile false;
        // commit writes synchronously.
        ed.putBoolean("tempfile", false);
        ed.commit();
        misCleaning = true;
        
        Logger.log("FileExp Clean File", "Begin");

        // Only the first entry is cleaned; for example, "a;b" cleans folder a.
        String[] strTmpPath = mTempPath.split(";");
        File hywFolder = new File(strTmpPath[0]);
        File cacheFolder = new File(mcontext.getCacheDir() + "/");
        if(cacheFolder.exists())
        {
            File[] fHYWDirectory = cacheFolder.listFiles(new EmptyFileFilter());
            for (int CountI = 0; CountI < fHYWDirectory.length; CountI++) 
            {
                fHYWDirectory[CountI].delete();
            }
        }
        
        if(hywFolder.exists())
        {	        	
        	File[] fHYWDirectory = hywFolder.listFiles(new EmptyFileFilter());
            for (int CountI = 0; CountI < fHYWDirectory.length; CountI++) 
            {
                fHYWDirectory[CountI].delete();
            }
            
        }
        else
        {
        	// A missing temp folder ends the run without setting tempfile back to true.
        	misCleaning = false;
        	return;
        }

        Logger.log("FileExp Clean File", "End");
        ed.putBoolean("tempfile", true);
        ed.commit();

        misCleaning = false;
    }

    public void safeStop()
    {
        try 
        {
            Logger.log("EmptyTempFileThread", "safeStop");
            // Joins only a thread that is still alive; join blocks the caller until run returns.
            if (isAlive()) 
            {
                forceQuit();
                join();
            }
            Logger.log("EmptyTempFileThread", "stopped");
        } 
        catch (InterruptedException e) 
        {
            e.printStackTrace();
        }
    }    
}
