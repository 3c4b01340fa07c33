/*
 * Contract for a loaded document: loading it from a file path and destroying it, checking whether
 * it can be opened, listing its page files, and filling, selecting in and stepping back through
 * PDF outline entries in lists the caller supplies.
 */
package com.belralin.docviewer;

import com.belralin.idocviewer.IOutLineElement;

import java.util.ArrayList;

public interface IDocument{
 public boolean isExistPDFOutlineTbl();
 public void  loadPDFOutlineTbl(ArrayList<IOutLineElement>al);
public void  selectPDFOutline(int pageNum, ArrayList<IOutLineElement>al);
public void  gobackPDFOutline(ArrayList<IOutLineElement>al);
public ArrayList<String>getPageFileList();
public void LoadDocument(String filePath);


public void DestoryDocument();
public boolean isCanOpen();
public String getFilePath();
public String getOutlineTitleSpecPage(int page_index);
}
