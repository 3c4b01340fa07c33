/*
 * Keeps named bookmarks for documents, grouped by document type, and stores them all in one XML
 * file under Constant.dataDir. The constructor parses that file with DOM and fills one list per
 * type. A FileBookmark holds one document's path and its Bookmark entries. Each Bookmark records a
 * chapter, page, offsets, font size and optional reflow zoom. Every public add, edit, delete and
 * get method works on mfileBookmarks, which selectFileType points at one type's list, so a type
 * must be selected before any of them is called. Edits reach disk only when WriteAllBookmark
 * serializes all eight lists, which BookFileRename does itself.
 */
package com.belralin;

import android.content.Context;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.HVException;
import com.belralin.docviewer.MResource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class BookmarkUtil {
	/**
	 * Caps how many documents one type's list may hold. AddBookmark checks it only when the path
	 * is new, and ReadBookmarks does not check it at all.
	 */
	private final int MAX_FILEBOOKMARK_COUNT = 10;
	private final String mbookmarkPath;
	/**
	 * Doc type code last passed to selectFileType. 0 means none has been chosen yet, so
	 * selectFileType skips its store-back and WriteAllBookmark leaves mfileBookmarks on the htm
	 * list.
	 */
	private int mdocType = 0;
	
	private File mFile;
	/**
	 * DOM tree of the file as parsed by the constructor. Only ReadAllBookmarks reads it, and it
	 * stays null when the file is absent or fails to parse.
	 */
	Document mdocument;

	/**
	 * Cursor list used by all public accessors. It aliases one of the slot lists below, so edits
	 * through it change that slot directly. It is null until selectFileType picks a mapped type.
	 */
	ArrayList<BookmarkUtil.FileBookmark>  mfileBookmarks=null;
	/**
	 * One list per document type, each created empty in the constructor before any parsing.
	 */
	ArrayList<BookmarkUtil.FileBookmark>  mdoc_fileBookmarks =null;
	ArrayList<BookmarkUtil.FileBookmark>  mxls_fileBookmarks =null;
	ArrayList<BookmarkUtil.FileBookmark>  mppt_fileBookmarks =null;
	ArrayList<BookmarkUtil.FileBookmark>  mpdf_fileBookmarks =null;
	ArrayList<BookmarkUtil.FileBookmark>  mtxt_fileBookmarks =null;
	ArrayList<BookmarkUtil.FileBookmark>  mchm_fileBookmarks =null;
	ArrayList<BookmarkUtil.FileBookmark>  mepub_fileBookmarks =null;
	ArrayList<BookmarkUtil.FileBookmark>  mhtml_fileBookmarks =null;
	
	 /**
	  * One document's entry: its path, used as the lookup key, and up to MAX_BOOKMARK_COUNT
	  * uniquely named bookmarks kept in insertion order.
	  */
	 class FileBookmark{
		private final int MAX_BOOKMARK_COUNT=10;
		/**
		 * Expand state for a list view. OutputFileBookmark does not write it, so it is false again
		 * after a reload.
		 */
		public boolean misExpand = false;
		private 	String 	mfileName;
		
		ArrayList<BookmarkUtil.FileBookmark.Bookmark> mbookmarks;
		
		public FileBookmark(String path){
			mfileName=path;
			mbookmarks=new ArrayList<BookmarkUtil.FileBookmark.Bookmark>();
		}
		/**
		 * Exact, case-sensitive match on the stored path; compareTo returns 0 only for identical
		 * strings.
		 */
		public boolean isThisFileBook(String fname){
			return mfileName.compareTo(fname)==0;
		}
		public String GetFilePath(){
			return mfileName;
		}
		//throws hvexception
        public boolean AddBookmark(int chapterIndex, int pagen, boolean isreflow, int zoomvalue, String bname, int x, int y, int fsize) throws HVException{
           
			// Checked before the name scan, so a full list reports ERR_BOOKMARK_OVERFLOW even when
			// the name also clashes.
			if(mbookmarks.size()>=MAX_BOOKMARK_COUNT) {
				HVException e = new HVException(HVException.ERR_BOOKMARK_OVERFLOW);
				throw e;
			}
			
			//refuse bookmark name conflict
			Iterator<Bookmark> iter=mbookmarks.iterator();
			while (iter.hasNext()) {
				 Bookmark bk = iter.next();
				 if(bk.mbookmarkName.compareTo(bname)==0){
					 HVException e = new HVException(HVException.ERR_BOOKMARKNAME_EXIST);
					 throw e;
				 }
			}
			Bookmark mark = new Bookmark(bname, chapterIndex, pagen, isreflow, zoomvalue,  x, y, fsize);
			LogUtil.i("AddBookmark", "mark:" + mark.toString()); 
			return mbookmarks.add(mark);
		}
        
        /**
         * Overwrites the position of every bookmark with this name, which AddBookmark and
         * SetBookmarkName keep to at most one. The name and chapterIndex stay as they were, and an
         * unknown name changes nothing.
         */
        public void CoverBookmark(int pagen, boolean isreflow, int zoomvalue, String bname, int x, int y, int fsize){
            Iterator<Bookmark> iter=mbookmarks.iterator();
			while (iter.hasNext()) {
				 Bookmark bk = iter.next();
				 if(bk.mbookmarkName.compareTo(bname)==0){
					 bk.mpageNumber = pagen;
					 bk.misReflow = isreflow;
					 bk.mzoomReflow = zoomvalue;
					 bk.mmoveX = x;
					 bk.mmoveY = y;
					 bk.mfsize = fsize;
				 }
			}
		}
        
		/**
		 * Removes by name while iterating, which is why iter.remove is used rather than
		 * mbookmarks.remove. A name that is not present changes nothing.
		 */
		public void DelBookmark(String fileName,String bookmarkName){
			Iterator<Bookmark> iter=mbookmarks.iterator();
			while (iter.hasNext()) {
				Bookmark bk = iter.next();
				if(bk.mbookmarkName.compareTo(bookmarkName)==0){
					iter.remove();
				}
			}
		}
		/**
		 * Indexes at or above size are ignored; a negative index still reaches remove and throws
		 * IndexOutOfBoundsException.
		 */
		public void DelBookmark(int bloc){
			if(bloc<mbookmarks.size())
				mbookmarks.remove(bloc);
		}
		/**
		 * These getters do no range check, so bloc must lie in 0..size-1 or ArrayList.get throws.
		 */
		public String GetBookmarkName(int bloc ){
			return mbookmarks.get(bloc).mbookmarkName;
		}
		public int GetBookmarkCount(){
			return mbookmarks.size();
		}
		public int GetBookmarkPagenumber(int bloc){
			return mbookmarks.get(bloc).mpageNumber;
		}
		public int GetBookmarkChapterIndex(int bloc){
			return mbookmarks.get(bloc).chapterIndex;
		}
		
		public boolean GetBookmarkIsReflow(int bloc){
			return mbookmarks.get(bloc).misReflow;
		}
		public int GetBookmarkZoom(int bloc){
			return mbookmarks.get(bloc).mzoomReflow;
		}
		/**
		 * Keeping the same name skips the scan, which would otherwise find the bookmark itself and
		 * refuse. With names A and B, renaming index 0 from A to A passes, while renaming it from
		 * A to B throws ERR_BOOKMARKNAME_EXIST.
		 */
		public void SetBookmarkName(int bloc,String bname) throws HVException{
			
			//is no  name conflict
			if(mbookmarks.get(bloc).mbookmarkName.compareTo(bname)!=0)
			{	
				Iterator<Bookmark> iter=mbookmarks.iterator();
				while (iter.hasNext()) {
					 Bookmark bk = iter.next();
					 if(bk.mbookmarkName.compareTo(bname)==0){
						 HVException e = new HVException(HVException.ERR_BOOKMARKNAME_EXIST);
						 throw e;
					 }
				}
			}
			
			mbookmarks.get(bloc).mbookmarkName=bname;
		}
		public int GetBookmarkMoveX(int bloc){
			return mbookmarks.get(bloc).mmoveX;
		}
		public int GetBookmarkMoveY(int bloc){
			return mbookmarks.get(bloc).mmoveY;
		}
		public int GetBookmarkFSize(int bloc){
			return mbookmarks.get(bloc).mfsize;
		}
		/**
		 * Writes one filename element holding the path and then one bookmark element per entry.
		 * The newline text nodes only format the file; ReadBookmarks finds elements by tag name
		 * and never sees them.
		 */
		public void OutputFileBookmark(XmlSerializer seria){
			try {
				seria.startTag(null, "filename");
				seria.text("\n");
				seria.startTag(null, "path");
				// An empty path or name is written as an element with no text child, which
				// ReadBookmarks reads back as an empty string.
				seria.text(mfileName);
				seria.endTag(null, "path");
				seria.text("\n");
				Iterator<Bookmark> iter=mbookmarks.iterator();
				while (iter.hasNext()) {
					 Bookmark bk = iter.next();
					 seria.startTag(null, "bookmark");
					 seria.text("\n");
					 seria.startTag(null, "name");
					 seria.text(bk.mbookmarkName);
					 seria.endTag(null, "name");
					 seria.text("\n");
					 
					 seria.startTag(null, "chapterIndex");
					 seria.text(String.valueOf(bk.chapterIndex));
					 seria.endTag(null, "chapterIndex");
					 seria.text("\n");
					 
					 seria.startTag(null, "pagenumber");
					 seria.text(String.valueOf(bk.mpageNumber));
					 seria.endTag(null, "pagenumber");
					 seria.text("\n");
					 
					 seria.startTag(null, "movex");
					 seria.text(String.valueOf(bk.mmoveX));
					 seria.endTag(null, "movex");
					 seria.text("\n");
					 
					 seria.startTag(null, "movey");
					 seria.text(String.valueOf(bk.mmoveY));
					 seria.endTag(null, "movey");
					 seria.text("\n");
					 
					 seria.startTag(null, "fontsize");
					 seria.text(String.valueOf(bk.mfsize));
					 seria.endTag(null, "fontsize");
					 seria.text("\n");
					 
					 // A bookmark with misReflow false loses its zoom here. If it is saved with
					 // mzoomReflow 150, it reads back with misReflow false and zoom 100, the
					 // default in ReadBookmarks.
					 if(bk.misReflow){
						 seria.startTag(null, "reflow");
						 seria.text("true");
						 seria.endTag(null, "reflow");
						 seria.text("\n");
						 
						 seria.startTag(null, "zoom");
						 seria.text(String.valueOf(bk.mzoomReflow));
						 seria.endTag(null, "zoom");
						 seria.text("\n");
					 }
					 seria.endTag(null, "bookmark");
					 seria.text("\n");
					
				}
				seria.endTag(null, "filename");
				seria.text("\n");
				
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		 /**
		  * Plain record of one saved position. Its fields are public and are changed in place by
		  * CoverBookmark and SetBookmarkName.
		  */
		 class Bookmark{
			public int mpageNumber =1;
			public int chapterIndex;
			public boolean misReflow = false;
			public int mzoomReflow;
			public String mbookmarkName;
			public int mmoveX=0;
			public int mmoveY=0;
			public int mfsize=0;
			
			public Bookmark(String bname, int chapterIndex, int pagen, boolean isreflow, int zoomvalue, int x, int y, int fsize){
				this.chapterIndex = chapterIndex;
				mpageNumber = pagen;
				misReflow = isreflow;
				mzoomReflow = zoomvalue;
				mbookmarkName = bname;
				mmoveX = x;
				mmoveY = y;
				mfsize = fsize;
			}
			
			  @Override
	          public String toString(){
	            return"Bookmark [chapterIndex=" +chapterIndex+ "mpageNumber=" + mpageNumber
	                  + ", misReflow=" + misReflow + ", mzoomReflow="
	                  + mzoomReflow + ", mbookmarkName=" + mbookmarkName
	                  + ", mmoveX=" + mmoveX + ", mmoveY=" + mmoveY
	                  + ", mfsize=" + mfsize +"]";
	         }
		}
	}
	/**
	 * The type lists are built before parsing, so a missing or unparsable file still leaves every
	 * list usable and empty. Parse errors are printed and swallowed.
	 */
	public BookmarkUtil(){
		LogUtil.i("begin BookmarkUtil", "begin1"); 
		mbookmarkPath = Constant.dataDir+"/bookmark.xml";
		mFile = new File(mbookmarkPath);
		

		mdoc_fileBookmarks = new ArrayList<BookmarkUtil.FileBookmark>();
		mxls_fileBookmarks = new ArrayList<BookmarkUtil.FileBookmark>();
		mppt_fileBookmarks = new ArrayList<BookmarkUtil.FileBookmark>();
		mpdf_fileBookmarks = new ArrayList<BookmarkUtil.FileBookmark>();
		mtxt_fileBookmarks = new ArrayList<BookmarkUtil.FileBookmark>();
		mchm_fileBookmarks = new ArrayList<BookmarkUtil.FileBookmark>();
		mepub_fileBookmarks = new ArrayList<BookmarkUtil.FileBookmark>();
		mhtml_fileBookmarks = new ArrayList<BookmarkUtil.FileBookmark>();
		// With no file yet, all lists stay empty until WriteAllBookmark creates it.
		if(mFile.exists()){
			
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = null;
			try {
			
				builder = factory.newDocumentBuilder();
				try {
					mdocument = builder.parse(mFile);
					
					ReadAllBookmarks();
					
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (ParserConfigurationException e1) {
				e1.printStackTrace();
			}
			
			
		}
		LogUtil.i("begin BookmarkUtil", "end1"); 
	}
	
	
	/**
	 * Fills each type's list from the elements with the matching tag. ReadBookmarks appends
	 * through mfileBookmarks, so each slot is loaded into the cursor first and then assigned back.
	 */
	private void ReadAllBookmarks(){
		LogUtil.i("begin read", "bookmark"); 
		
		if(mdocument != null){
			
			NodeList filetype=mdocument.getElementsByTagName("word");
			mfileBookmarks = mdoc_fileBookmarks;
			ReadBookmarks(filetype);
			mdoc_fileBookmarks = mfileBookmarks;
			
			filetype=mdocument.getElementsByTagName("excel");
			mfileBookmarks = mxls_fileBookmarks;
			ReadBookmarks(filetype);
			mxls_fileBookmarks = mfileBookmarks;
			
			filetype=mdocument.getElementsByTagName("ppt");
			mfileBookmarks = mppt_fileBookmarks;
			ReadBookmarks(filetype);
			mppt_fileBookmarks = mfileBookmarks;
			
			filetype=mdocument.getElementsByTagName("pdf");
			mfileBookmarks = mpdf_fileBookmarks;
			ReadBookmarks(filetype);
			mpdf_fileBookmarks = mfileBookmarks;
			
			filetype=mdocument.getElementsByTagName("txt");
			mfileBookmarks = mtxt_fileBookmarks;
			ReadBookmarks(filetype);
			mtxt_fileBookmarks = mfileBookmarks;
			
			filetype=mdocument.getElementsByTagName("chm");
			mfileBookmarks = mchm_fileBookmarks;
			ReadBookmarks(filetype);
			mchm_fileBookmarks = mfileBookmarks;
			
			filetype=mdocument.getElementsByTagName("epub");
			mfileBookmarks = mepub_fileBookmarks;
			ReadBookmarks(filetype);
			mepub_fileBookmarks = mfileBookmarks;
			
			filetype=mdocument.getElementsByTagName("htm");
			mfileBookmarks = mhtml_fileBookmarks;
			ReadBookmarks(filetype);
			mhtml_fileBookmarks = mfileBookmarks;
			// Cleared so the cursor points at no type until selectFileType is called.
			mfileBookmarks = null;
			
			LogUtil.i("end read", "bookmark"); 
		}
		
		
	}
	
	// Saves the current list back to its type slot, then switches to the list for docType (19 shares the PDF list)
	public void selectFileType(int docType )
	{
		// Because mfileBookmarks already aliases the slot chosen last time, this store-back only
		// re-points that slot at the same list; nothing is copied.
		if (mdocType != 0)
		{
			switch (mdocType) 
			{
				case 1:
					mdoc_fileBookmarks=mfileBookmarks;
					break;
				case 2:
					mxls_fileBookmarks=mfileBookmarks;
					break;
				case 3:
					mppt_fileBookmarks=mfileBookmarks;
					break;
				case 4:
					mpdf_fileBookmarks=mfileBookmarks;
					break;
				case 5:
					mtxt_fileBookmarks=mfileBookmarks;
					break;
				case 14:
					mepub_fileBookmarks=mfileBookmarks;
					break;
				case 15:
					mchm_fileBookmarks=mfileBookmarks;
					break;
				case 16:
					mhtml_fileBookmarks=mfileBookmarks;
					break;
				case 19:
					mpdf_fileBookmarks=mfileBookmarks;
					break;
				default:
					break;
			}
		}
		
		// An unmapped code leaves mfileBookmarks on its previous list but still records the code.
		// After selectFileType(4) and then selectFileType(7), accessors keep working on the PDF
		// list, mdocType is 7, and the next call skips the store-back.
		switch (docType) 
		{
			case 1:
				mfileBookmarks=mdoc_fileBookmarks;
				break;
			case 2:
				mfileBookmarks=mxls_fileBookmarks;
				break;
			case 3:
				mfileBookmarks=mppt_fileBookmarks;
				break;
			case 4:
				mfileBookmarks=mpdf_fileBookmarks;
				break;
			case 5:
				mfileBookmarks=mtxt_fileBookmarks;
				break;
			case 14:
				mfileBookmarks=mepub_fileBookmarks;
				break;
			case 15:
				mfileBookmarks=mchm_fileBookmarks;
				break;
			case 16:
				mfileBookmarks=mhtml_fileBookmarks;
				break;
			case 19:
				mfileBookmarks=mpdf_fileBookmarks;
				break;
			default:
				break;
		}
		
		mdocType = docType;
	}
	
	/**
	 * Appends one FileBookmark per filename element found anywhere under each matching type
	 * element, so the bookmarks wrapper written by WriteBookmark is looked through. mfileBookmarks
	 * must already point at the target list.
	 */
	private void  ReadBookmarks(NodeList filetype){
		if(filetype != null)
		{
			for(int m=0;m<filetype.getLength();m++){
				
				Element typeElement = (Element)filetype.item(m);
				NodeList filenames =typeElement.getElementsByTagName("filename");
				
				for(int i =0;i<filenames.getLength();i++){
					NodeList bookmarks = ((Element)filenames.item(i)).getElementsByTagName("bookmark");
					NodeList filePath = ((Element)filenames.item(i)).getElementsByTagName("path");
					
					// path, name, chapterIndex and pagenumber are required. If one is missing, or
					// chapterIndex or pagenumber is empty so it has no text child, this throws a
					// NullPointerException, and non-numeric text throws a NumberFormatException;
					// the constructor catches neither.
					FileBookmark fileBookmark = new FileBookmark(filePath.item(0).getTextContent());
					// The entry is added before its bookmarks, so a filename element with none
					// still yields an empty FileBookmark, with no MAX_FILEBOOKMARK_COUNT check.
					mfileBookmarks.add(fileBookmark);
					
					for(int j =0;j<bookmarks.getLength();j++){
						String bookmarkName = ((Element)bookmarks.item(j)).getElementsByTagName("name").item(0).getTextContent();
						int chapterIndex = Integer.parseInt(((Element)bookmarks.item(j)).getElementsByTagName("chapterIndex").item(0).getFirstChild().getNodeValue());
						int pagenumber = Integer.parseInt(((Element)bookmarks.item(j)).getElementsByTagName("pagenumber").item(0).getFirstChild().getNodeValue());
						
						// movex, movey and fontsize are optional and default to 0, so files
						// written without them still load. If one is present but empty, it throws
						// like the required fields.
						int x=0;
						NodeList move = ((Element)bookmarks.item(j)).getElementsByTagName("movex");
						if(move!=null&&move.getLength()!=0){
							x = Integer.parseInt(move.item(0).getFirstChild().getNodeValue());
						}
						
						int y=0;
						move = ((Element)bookmarks.item(j)).getElementsByTagName("movey");
						if(move!=null&&move.getLength()!=0){
							y = Integer.parseInt(move.item(0).getFirstChild().getNodeValue());
						}
						
						int fsize=0;
						move = ((Element)bookmarks.item(j)).getElementsByTagName("fontsize");
						if(move!=null&&move.getLength()!=0){
							fsize = Integer.parseInt(((Element)bookmarks.item(j)).getElementsByTagName("fontsize").item(0).getFirstChild().getNodeValue());
						}
						
						// Any reflow text other than exactly true reads as false.
						boolean isReflow=false;
						NodeList reflowsNode = ((Element)bookmarks.item(j)).getElementsByTagName("reflow");
						if(reflowsNode!=null&&reflowsNode.getLength()!=0){
							isReflow =(reflowsNode.item(0).getFirstChild().getNodeValue().compareTo("true")==0)?true:false;
						}
						
						// Used whenever zoom is absent, which is the case for every non-reflow
						// bookmark that OutputFileBookmark writes.
						int zoom=100;
						NodeList zoomNode = ((Element)bookmarks.item(j)).getElementsByTagName("zoom");
						if(zoomNode!=null&&zoomNode.getLength()!=0){
							zoom = Integer.parseInt(zoomNode.item(0).getFirstChild().getNodeValue());
						}
						// The per-file add applies the same limit and unique names as an
						// interactive add. An eleventh bookmark or a repeated name for one file is
						// printed and skipped, and loading continues.
						try {
							fileBookmark.AddBookmark(chapterIndex, pagenumber, isReflow, zoom, bookmarkName, x, y, fsize);
						} catch (HVException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	/**
	 * Reuses mfileBookmarks as the cursor for WriteBookmark, so the cursor is moved through all
	 * eight lists and afterwards put back from mdocType.
	 */
	public void WriteAllBookmark(){
		try {
		    	
		    	// The existing file is replaced whole, so every type's list is written
		    	// below, not only the selected one.
		    	FileOutputStream xmlfile = new FileOutputStream(mbookmarkPath + ".tmp");
		    	XmlPullParserFactory xmlpullfac = XmlPullParserFactory.newInstance();
	            XmlSerializer serializer = xmlpullfac.newSerializer();
	            
	            serializer.setOutput(xmlfile, "utf-8");
	            serializer.startDocument("utf-8",null);
	            serializer.text("\n");
	            // Root element, then one element per type, each wrapping a bookmarks element; the
	            // type tag names must match the ones ReadAllBookmarks looks up.
	            serializer.startTag(null, "bookmarktype");
	            serializer.text("\n");
	            
	            serializer.startTag(null, "word");
	            serializer.text("\n");
	            
	            mfileBookmarks = mdoc_fileBookmarks;
	            WriteBookmark(serializer);
	            serializer.endTag(null, "word");
	            serializer.startTag(null, "excel");
	            serializer.text("\n");
	            mfileBookmarks = mxls_fileBookmarks;
	            WriteBookmark(serializer);
	            serializer.endTag(null, "excel");
	            
	            serializer.startTag(null, "ppt");
	            serializer.text("\n");
	            mfileBookmarks = mppt_fileBookmarks;
	            WriteBookmark(serializer);
	            serializer.endTag(null, "ppt");
	            
	            serializer.startTag(null, "pdf");
	            serializer.text("\n");
	            mfileBookmarks = mpdf_fileBookmarks;
	            WriteBookmark(serializer);
	            serializer.endTag(null, "pdf");
	            
	            serializer.startTag(null, "txt");
	            serializer.text("\n");
	            mfileBookmarks = mtxt_fileBookmarks;
	            WriteBookmark(serializer);
	            serializer.endTag(null, "txt");
	            
	            serializer.startTag(null, "chm");
	            serializer.text("\n");
	            mfileBookmarks = mchm_fileBookmarks;
	            WriteBookmark(serializer);
	            serializer.endTag(null, "chm");
	            
	            serializer.startTag(null, "epub");
	            serializer.text("\n");
	            mfileBookmarks = mepub_fileBookmarks;
	            WriteBookmark(serializer);
	            serializer.endTag(null, "epub");
	            
	            serializer.startTag(null, "htm");
	            serializer.text("\n");
	            mfileBookmarks = mhtml_fileBookmarks;
	            WriteBookmark(serializer);
	            serializer.endTag(null, "htm");
	            
	            serializer.endTag(null, "bookmarktype");
	            
	            serializer.endDocument();
	            
	            xmlfile.close();
	            // On failure only a log line is written; the old bookmark.xml stays and the
	            // temporary file remains.
	            if(!new File(mbookmarkPath + ".tmp").renameTo(mFile))
	            	LogUtil.i("WriteAllBookmark", "rename failed");
	            
	            // Restores the cursor to the selected type. With mdocType 0 or an unmapped code
	            // this is skipped, and mfileBookmarks stays on the htm list from the last write
	            // step.
	            if (mdocType != 0)
	    		{
	    			switch (mdocType) 
	    			{
	    				case 1:
	    					mfileBookmarks=mdoc_fileBookmarks;
	    					break;
	    				case 2:
	    					mfileBookmarks=mxls_fileBookmarks;
	    					break;
	    				case 3:
	    					mfileBookmarks=mppt_fileBookmarks;
	    					break;
	    				case 4:
	    					mfileBookmarks=mpdf_fileBookmarks;
	    					break;
	    				case 5:
	    					mfileBookmarks=mtxt_fileBookmarks;
	    					break;
	    				case 14:
	    					mfileBookmarks=mepub_fileBookmarks;
	    					break;
	    				case 15:
	    					mfileBookmarks=mchm_fileBookmarks;
	    					break;
	    				case 16:
	    					mfileBookmarks=mhtml_fileBookmarks;
	    					break;
	    				case 19:
	    					mfileBookmarks=mpdf_fileBookmarks;
	    					break;
	    				default:
	    					break;
	    			}
	    		}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Writes the current cursor list. An empty list yields an empty bookmarks element, which reads
	 * back as no entries.
	 */
	private void WriteBookmark(XmlSerializer serializer){
		try {
			serializer.startTag(null, "bookmarks");
			Iterator<FileBookmark> iter=mfileBookmarks.iterator();
			while (iter.hasNext()) {
				FileBookmark fbk = iter.next();
				fbk.OutputFileBookmark(serializer);
			}
			serializer.endTag(null, "bookmarks");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Adds to the document's existing entry when the path matches. Otherwise it creates a new
     * entry, but only while the list holds fewer than MAX_FILEBOOKMARK_COUNT documents. With ten
     * documents, adding to one of them works, while a new path throws ERR_FILEBOOKMARK_OVERFLOW.
     */
    public boolean AddBookmark(String fileName, String bname, int chapterIndex, int pageNumber, boolean isReflow, int zoom, int x, int y, int fsize) throws HVException{
    	int count = mfileBookmarks.size();
    	System.out.println(count);
		Iterator<FileBookmark> iter=mfileBookmarks.iterator();
		
		while (iter.hasNext()) {
			FileBookmark fbook = iter.next();
			
			if(fbook.isThisFileBook(fileName)){
				try {
					// The first matching entry wins. Errors from the per-file add, such as a full
					// list or a name clash, pass straight to the caller.
					return fbook.AddBookmark(chapterIndex, pageNumber,isReflow,zoom,bname, x, y, fsize);
				} catch (HVException e1) {
					throw e1;
				}
			}
			else
			{
				LogUtil.i("AddBookmark", "fbook:" + fbook.toString());
			}
		}
		
		if (count >= MAX_FILEBOOKMARK_COUNT) {
			HVException e = new HVException(HVException.ERR_FILEBOOKMARK_OVERFLOW);
			throw e;
		}
		
		// A fresh entry is empty, so this inner add cannot hit its own limit or a name clash.
		FileBookmark fileBookmark = new FileBookmark(fileName);
		fileBookmark.AddBookmark(chapterIndex, pageNumber, isReflow, zoom, bname, x, y, fsize);
		LogUtil.i("AddBookmark", "mfileBookmarks:" + mfileBookmarks.toString());
		return mfileBookmarks.add(fileBookmark);
	}
    
    /**
     * Picks the type from the old name through Constant.docType, which also changes the selection
     * for later calls. It then renames every entry with that exact path and saves everything to
     * disk straight away.
     */
    public void BookFileRename(String filerename,String filenewname){
    	
    	int doctype = Constant.docType(filerename);
		this.selectFileType(doctype);
		
		System.out.println(filerename);
		
		Iterator<FileBookmark> iter=mfileBookmarks.iterator();
		
		while (iter.hasNext()) {
			FileBookmark fbook = iter.next();
			
			if(fbook.isThisFileBook(filerename)){
				fbook.mfileName = filenewname;
			}
		}
		
		this.WriteAllBookmark();
    }

    /**
     * Only the first entry with this path is updated; an unknown path or bookmark name changes
     * nothing.
     */
    public void CoverBookmark(String fileName, String bname, int pageNumber, boolean isReflow, int zoom, int x, int y, int fsize){
        Iterator<FileBookmark> iter=mfileBookmarks.iterator();
		
		while (iter.hasNext()) {
			FileBookmark fbook = iter.next();
			
			if(fbook.isThisFileBook(fileName)){
				fbook.CoverBookmark(pageNumber,isReflow,zoom,bname, x, y, fsize);
			    break;
			}
		}
		
    }
	/**
	 * An entry left with no bookmarks is dropped. The break right after that remove ends the loop,
	 * so the iterator is not advanced again after the list was changed outside it.
	 */
	public void DelBookmark(String fileName,String bookmarkName){
		Iterator<FileBookmark> iter=mfileBookmarks.iterator();
		
		while (iter.hasNext()) {
			FileBookmark fbook = iter.next();
			
			if(!fbook.isThisFileBook(fileName))
				continue;
			
			fbook.DelBookmark(fileName, bookmarkName);
			if(fbook.GetBookmarkCount()==0)
				mfileBookmarks.remove(fbook);
		    break;
		}
	}
	 /**
	  * floc is checked only against the upper bound. When an entry empties it is removed and later
	  * indexes shift down: deleting the last bookmark of entry 2 turns entry 3 into entry 2.
	  */
	 public void DelBookmark(int floc,int bloc){
		 if(floc<mfileBookmarks.size()){
		    	mfileBookmarks.get(floc).DelBookmark(bloc);
		    	if(mfileBookmarks.get(floc).GetBookmarkCount()==0)
		    		mfileBookmarks.remove(floc);
		    }
	 }
	 /**
	  * Same deletion as the two-index version, plus a toast built from two string resources looked
	  * up by name. The text is the same whether or not the entry was removed.
	  */
	 public void DelBookmark(Context mContext,int floc,int bloc){
		 if(floc<mfileBookmarks.size()){
		    	mfileBookmarks.get(floc).DelBookmark(bloc);
		    	
		    	if(mfileBookmarks.get(floc).GetBookmarkCount()==0){
		    		ToastUtils
		    		.getInstance(mContext)
		    		.toast(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "viewer_menu_bookmark"))+mContext.getResources().getString(MResource.getIdByName(mContext, "string", "delete_successed")));
		    		mfileBookmarks.remove(floc);
		    	}else{
		    		ToastUtils
		    		.getInstance(mContext)
		    		.toast(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "viewer_menu_bookmark"))+mContext.getResources().getString(MResource.getIdByName(mContext, "string", "delete_successed")));
		    	}
		    }
	 }
      /**
       * Drops a document with all its bookmarks; indexes above floc shift down by one.
       */
      public void DelFileBookmark(int floc){
    	  if(floc<mfileBookmarks.size()){
		  		mfileBookmarks.remove(floc);
		  	}
      }
      /**
       * The index-based accessors below pass floc and bloc straight to ArrayList.get. Both must be
       * in range for the selected type's list, as given by GetFileBookmarkCount and
       * GetBookmarkCount.
       */
      public String GetBookmarkName(int floc,int bloc){
    	  return mfileBookmarks.get(floc).GetBookmarkName(bloc);
      }
      public int GetFileBookmarkCount(){
  		return mfileBookmarks.size();
	}
      
      
      public int GetBookmarkCount(int floc){
  		return mfileBookmarks.get(floc).GetBookmarkCount();
	}
 
     public String GetFileBookmarkName(int floc){
  		return mfileBookmarks.get(floc).GetFilePath();	
	}

    public int GetBookmarkChapterIndex(int floc,int bloc){
  		return mfileBookmarks.get(floc).GetBookmarkChapterIndex(bloc);
	}
    
    public int GetBookmarkPagenumber(int floc,int bloc){
  		return mfileBookmarks.get(floc).GetBookmarkPagenumber(bloc);
	}
    
    public boolean GetBookmarkIsReflow(int floc,int bloc){
  		return mfileBookmarks.get(floc).GetBookmarkIsReflow(bloc);
	}
    public int GetBookmarkZoom(int floc,int bloc){
  		return mfileBookmarks.get(floc).GetBookmarkZoom(bloc);
	}
    
    public int GetBookmarkMovX(int floc,int bloc){
  		return mfileBookmarks.get(floc).GetBookmarkMoveX(bloc);
	}  
    public int GetBookmarkMovY(int floc,int bloc){
  		return mfileBookmarks.get(floc).GetBookmarkMoveY(bloc);
	}
    public int GetBookmarkFSize(int floc,int bloc){
    	return mfileBookmarks.get(floc).GetBookmarkFSize(bloc);
	}
    
    /**
     * Same uniqueness rule as FileBookmark.SetBookmarkName, checked only within that one document.
     */
    public void SetBookmarkName(int floc,int bloc,String bname) throws HVException{
    	mfileBookmarks.get(floc).SetBookmarkName(bloc,bname);
	}
    
    public void SetBookmarkExpand(int floc,boolean isexpand){
    	mfileBookmarks.get(floc).misExpand=isexpand;
    }
    public boolean GetBookmarkExpand(int floc){
    	return mfileBookmarks.get(floc).misExpand;
    }
	
}
