/*
 * Coordinates one background reader and one background writer through shared volatile flags, with
 * cancellation done by cooperation rather than by force. BeginReadThread waits until the
 * "tempfile" preference reports true. It then asks any running reader to stop and waits until both
 * the reader and the writer have ended before it claims the read slot. BeginWriteThread does not
 * wait; it simply refuses when either slot is busy. Workers must poll isCancelReadThread or
 * isCancelWriteThread and then call EndReadThread or EndWriteThread, or the waiting loops poll
 * every 100 ms forever.
 */
package com.belralin.excel;

import android.content.Context;
import android.content.SharedPreferences;

import com.belralin.LogUtil;

public class ControlThread {

	/**
	 * The flags are volatile so that polling loops on other threads see changes without locking.
	 */
	private volatile boolean  misReadRunning = false,
					 misWriteRunning = false;
	private volatile boolean mCancelReadThread = false;
	private volatile boolean mCancelWriteThread = false;
	private volatile boolean misNeedCloseActivity = false;
	
	public boolean BeginReadThread(Context context)	{
			boolean bCleanDocFile=false;
			
			String strkey ="tempfile";
			
			// wait until the temporary file has been cleaned
			while(true)
			{
				SharedPreferences settings = context.getSharedPreferences("ExcelEditor", Context.MODE_PRIVATE);
		        
			    // A missing key reads as true, so the first run does not wait.
			    bCleanDocFile=settings.getBoolean(strkey, true);
			    LogUtil.i("load doc Clean File", String.valueOf(bCleanDocFile));
			    if(bCleanDocFile)
					break;
			    else
			    {
			    	try
					{
						Thread.sleep(100);
					}
					catch(InterruptedException e)
					{
						e.printStackTrace();
					}
			    	
			    	
			    }
			
			}//end while(true)
				
			// This loop returns only after the reader calls EndReadThread, which clears
			// misReadRunning.
			while (misReadRunning)
			{	
				mCancelReadThread = true;
				try
				{
					Thread.sleep(100);
				} catch (Exception e) {
					LogUtil.i("exit thread error","read write");
					
				}
			}
			
			// The writer is waited for but never asked to cancel.
			while (misWriteRunning)
			{
				try
				{
					Thread.sleep(100);
				} catch (Exception e) {
					LogUtil.i("exit thread error","read write");
	
				}	
			}
			
			
			// Clearing the request first keeps the new reader from seeing the old reader's cancel
			// request.
			mCancelReadThread = false;		
			misReadRunning = true;
			return true;
	}
	
	public void SetCancelReadThread()
	{
		if (misReadRunning)
		{
			mCancelReadThread = true;
		}
		while (misReadRunning)
		{
			try
			{
				Thread.sleep(100);
			} catch (Exception e) {
				LogUtil.i("exit thread error","read write");
				
			}
		}
	}
	public boolean isCancelReadThread()
	{
		return mCancelReadThread;
	}
	public void EndReadThread()
	{
		mCancelReadThread = false;
		misReadRunning = false;
	}
	public boolean BeginWriteThread()
	{
		 // BeginWriteThread returns false when busy, so the caller must skip or retry the write.
		 if (misReadRunning || misWriteRunning)
		 {
			 return false;
		 }
		 mCancelWriteThread = false;
		 misWriteRunning = true;
		 return true;
	}
	public void SetCancelWriteThread()
	{
		if (misWriteRunning)
		{
			mCancelWriteThread = true;
		}
		while (misWriteRunning)
		{
			try
			{				
				Thread.sleep(100);
			} catch (Exception e) {
				LogUtil.i("exit thread error","read write");

			}		
		}	
	}
	public boolean isCancelWriteThread()
	{
		return mCancelWriteThread;
	}
	public void EndWriteThread()
	{
		mCancelWriteThread = false;
		misWriteRunning = false;
	}
	
	public boolean isReadThreadRunning()
	{
		return misReadRunning;
	}
	
	public boolean isWriteThreadRunning()
	{
		return misWriteRunning;
	}

	public void closeActivity() {
		misNeedCloseActivity = true;
	}

	public boolean isNeedCloseActivity() {
		return misNeedCloseActivity;
	}
}
