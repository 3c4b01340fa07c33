/*
 * Wraps an EPUB file as an IDocument for the viewer. LoadDocument must run first: it creates and
 * opens the EpubFile, builds its table of contents and takes the page count from the number of
 * HTML files. Every other method reads from that same epub object. The title, file path, outline
 * and page-list methods delegate to it, and the outline calls go through epub.tocs.
 * DestoryDocument stops any background parse thread before it closes the file.
 */
package com.belralin.docviewer.epub;

import com.belralin.docviewer.IDocument;
import com.belralin.Logger;
import com.belralin.idocviewer.IOutLineElement;

import java.util.ArrayList;

public class EpubDocument implements IDocument{

    private String mfileName;
    /**
     * Optional parse thread. If it is set, DestoryDocument calls safeStop on it before closing
     * epub, so the parse is not left running on a closed file.
     */
    public SaveDocumentThread mdocReadThread = null;
    /**
     * Index of the HTML file that the parse thread hands to epub.parseFiles.
     */
    public int curIndexHtml = 0;
    /**
     * One page per HTML file in the EPUB.
     */
    private int mtotalPageNumber = 0;

    
    public EpubFile epub = null;
    private boolean canOpen = true;
    private EpubInformation epub_info = null;
    
	@Override
	public void DestoryDocument() {
        // Any exception here is only logged, including a null epub when LoadDocument never ran.
        try {
            if (mdocReadThread != null) {
                mdocReadThread.safeStop();
            }
            epub.close();
        } catch (Exception e) {
            Logger.log("Epub","deinit failure.");
        }

	}

	@Override
	public void LoadDocument(String fileName) {
        try{
            mfileName = fileName;
            epub = new EpubFile();
            // A nonzero result from open marks the document as unopenable. An exception anywhere
            // in the load also clears canOpen.
            if(epub.open(mfileName) != 0){
                Logger.log("Epub","canOpen failure.");
                canOpen = false;
            }
            epub.buildToc();
            mtotalPageNumber =  epub.htmls.size();
        }catch(Exception e){
            Logger.log("Epub","load document failure.");
            canOpen = false;
        }

	}

	/**
	 * pageNum is not used. The title comes from the EPUB metadata, and an empty string is returned
	 * when there is no metadata or no title.
	 */
	public String getCurrentDocumentTitle(int pageNum) {
		MetaReader metaRead = epub.getMeta();
        if (metaRead != null && metaRead.mtitle != null) {
            return metaRead.mtitle;
        }
		return "";
	}


    @Override
    public String getFilePath(){
        // Joins the static output folder with the OPF path as plain strings, so outfolder must
        // already end with a separator.
        return EpubFile.outfolder + epub.opfpath;
    }

	@Override
	public String getOutlineTitleSpecPage(int pageNum) {

	    // Returns an empty string instead of touching tocs when there is no outline table.
	    return isExistPDFOutlineTbl() ? epub.tocs.getName(pageNum) : "";
	}


	@Override
	public boolean isCanOpen() {
		return canOpen;
	}

    @Override
    public boolean isExistPDFOutlineTbl() {
        // Guards against calls made before LoadDocument or after a failed one.
        if (epub != null && epub.tocs != null) {
            return epub.tocs.isExistOutlines();
        }
        return false;
    }

	@Override
	public void loadPDFOutlineTbl(ArrayList<IOutLineElement> list) {
        try {
            epub.tocs.loadtocs(list);
        } catch (Exception e) {
            Logger.log("Epub","load outline failure.");
        }
        return;
	}

	@Override
    public void gobackPDFOutline(ArrayList<IOutLineElement> list) {
	    epub.tocs.goback(list); 
	}
	
	@Override
	public void selectPDFOutline(int pos,ArrayList<IOutLineElement> list) {
	    epub.tocs.select(pos, list);
	}

	@Override
	public ArrayList<String> getPageFileList() {
		// Hands back epub's own list, so callers see later changes to it.
		return epub.htmls;
	}


}
