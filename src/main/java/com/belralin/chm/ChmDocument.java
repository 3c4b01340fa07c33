/*
 * Adapts a ChmFile to IDocument. LoadDocument opens the file and reads its table of contents, and
 * it parses every entry at once only for small files. The page list and output folder come from
 * the ChmFile, and the outline calls forward to its TocTree. DestoryDocument stops a set parser
 * thread, starts emptying the temp folder on another thread, and closes the native handle.
 */
package com.belralin.chm;

import com.belralin.LogUtil;
import com.belralin.docviewer.EmptyTempFileThread;
import com.belralin.docviewer.IDocument;
import com.belralin.idocviewer.IOutLineElement;

import java.io.File;
import java.util.ArrayList;

public class ChmDocument implements IDocument {

    String mfileName;
    /**
     * Page numbers start at 1; both position getters return this field.
     */
    int mcurPageNumber = 1;
    public boolean useMultithread = false;
    SaveDocumentThread  mdocReadThread = null;
	public ChmFile chm = null;
	@Override
	public void LoadDocument(String fileName) {
		try 
		{
		
			mfileName = fileName;
			chm = new ChmFile();
			int rt = chm.open(mfileName);
			File ef = new File(mfileName);
			// large files or many entries are parsed later instead of up front
			if ((ef.length() > 1024*1024) || (rt>500)) {
				useMultithread = true;
			}
			if(!useMultithread)
			{
				chm.parseFiles();
			}
		} 
		catch (Exception e) 
		{
			// If an exception occurs here, chm may be left with only part of its setup done.
			LogUtil.i("Chm", "load document failure.");
		}

	}

	@Override
	public void DestoryDocument() {
			try 
			{
			    if (mdocReadThread != null)
			    	mdocReadThread.safeStop();
			    // If LoadDocument never ran, chm is null, and the NullPointerException is caught
			    // and logged below.
			    if (chm.outfolder != null) {
			       EmptyTempFileThread emptyfile = new EmptyTempFileThread(chm.outfolder);
				   emptyfile.start();
			    }
			    chm.close();
				} 
			catch (Exception e) 
			{
				LogUtil.i("Chm", "deinit failure.");
			}
			
	}

	@Override
	public String getFilePath() {
		return chm.outfolder;
	}

	@Override
	public ArrayList<String> getPageFileList() {
		return chm.hrefs;
	}

	public int getCurrentPageNumber()
	{
		return mcurPageNumber;
	}

	public int getDocumentCurrentPosition() {
		return mcurPageNumber;
	}

	public void setDocumentPosition(int position) {
		mcurPageNumber = position;
	}

	@Override
	public boolean isExistPDFOutlineTbl() {
		// Only this method guards against a null chm; the other outline methods assume
		// LoadDocument has run.
		return chm == null ? false : chm.mtocs.isExistOutlines();
	}

	@Override
	public void loadPDFOutlineTbl(ArrayList<IOutLineElement> outlines) {
		try 
		{
	         chm.mtocs.loadtocs(outlines);
		} 
		catch (Exception e) 
		{
			LogUtil.i("Chm", "load outline failure.");
		}

      }

	@Override
	public void selectPDFOutline(int position,ArrayList<IOutLineElement> outlines) {
		chm.mtocs.select(position,outlines);
	}

	@Override
	public void gobackPDFOutline(ArrayList<IOutLineElement> outlines)
	{
		chm.mtocs.goback(outlines);
	}

	@Override
	public String getOutlineTitleSpecPage(int pageNumber)
	{
		// Returns an empty string when there is no outline.
		return isExistPDFOutlineTbl() == false ? "" : chm.mtocs.getName(pageNumber);
	}

	/**
	 * Runs parseFiles off the caller's thread. isrunning is volatile so that safeStop, on another
	 * thread, sees when run has finished.
	 */
	class SaveDocumentThread extends Thread 
	{
		 public volatile boolean isrunning = false;

		 public SaveDocumentThread()
		 {
		 }
		   
		 /**
		  * Sets chm.forcexit, then polls every 200 ms until run clears isrunning. If the thread
		  * never started, it returns at once.
		  */
		 public void safeStop()
		 {
			 try
			 {
				 chm.forcexit = true;
				 while (isrunning) 
				 {
					 sleep(200);
				 }
			 }
			 catch (InterruptedException e) 
			 {
				   e.printStackTrace();
			 }
		 }
	   
		 public void run() 
		 {  
			isrunning = true;
			try 
			{
			     chm.parseFiles();
				 System.gc();
			} 
			catch (Exception e) 
			{
				LogUtil.i("Epub", "Failed Parse file in the sub thread");
				e.printStackTrace();
			}

		    isrunning = false;   
		 }  
	 }

	@Override
	public boolean isCanOpen() {
		return true;
	}
}
