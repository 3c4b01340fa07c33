/*
 * Runs epub.parseFiles on a background thread, starting from the document's curIndexHtml. safeStop
 * sets the EpubFile's forcexit flag and then blocks, polling isrunning every 200 ms, until run has
 * cleared it.
 */
package com.belralin.docviewer.epub;

import com.belralin.Logger;

class SaveDocumentThread extends Thread{

		/**
		 * volatile, so the thread waiting in safeStop sees run's final write.
		 */
		public volatile boolean isrunning = false;
		final EpubDocument epubDocument;
		public SaveDocumentThread(EpubDocument epub) 
		{
			super();
			this.epubDocument = epub;
		}
		public void run()
		{
			isrunning = true;
			try {
				epubDocument.epub.parseFiles(epubDocument.curIndexHtml);
				System.gc();
			} catch (Exception e) {
				Logger.log("Epub","Failed Parse file in the sub thread");
				e.printStackTrace();
			}
			isrunning = false;
		}
		/*
		 * Stop the thread safely,must check if is null or not
		 */
		public void safeStop()
		{
			try {
				epubDocument.epub.forcexit = true;
				// If the thread never started, isrunning stays false and this returns at once.
				while(isrunning){
					sleep(200);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}


    }
