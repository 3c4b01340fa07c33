/*
 * Orders file entries for display, directories first and then files, each group sorted on its own.
 * The constructor splits the input into the two groups, wrapping each entry in a FileSort that
 * carries a sort type; sortFileList then sorts both groups with Arrays.sort and concatenates them.
 * The sort type reuses the UtilTools view constants: MY_PRIVATE sorts by name, PUBLIC_SHARE by
 * date and MY_SHARE by document type. docType also classifies a file name by extension on its own.
 */
package com.belralin.everbox.util;

import com.belralin.LogUtil;
import com.belralin.everbox.entity.ListItemData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ListItemSortUtil {
	public static final int DOC_TYPE_UNKNOWN  = 0;
	public static final int DOC_TYPE_DOC 	  = 1;
	public static final int DOC_TYPE_XLS 	  = 2;
	public static final int DOC_TYPE_PPT 	  = 3;
	public static final int DOC_TYPE_PDF 	  = 4;
	public static final int DOC_TYPE_TXT 	  = 5;
	public static final int DOC_TYPE_PPTX	  = 17;
	
	private List<FileSort> mfiles = null;
	private List<FileSort> mdirs = null;
	
	/**
	 * Can be called repeatedly, since each call copies the groups into new arrays and the stored
	 * lists keep their insertion order. Every mode sorts ascending, so dates run oldest first.
	 */
	public ArrayList<ListItemData> sortFileList(){
		ArrayList<ListItemData> sorted = new ArrayList<ListItemData>();
		
		FileSort[] dirs = new FileSort[mdirs.size()];
		FileSort[] files = new FileSort[mfiles.size()];
		
		mdirs.toArray(dirs);
		java.util.Arrays.sort(dirs);
		
		mfiles.toArray(files);
		java.util.Arrays.sort(files);
		
		for(int i = 0; i < dirs.length; i++){
			sorted.add(dirs[i].file);
		}
		for(int i = 0; i < files.length; i++){
			sorted.add(files[i].file);
		}
		return sorted;
	}
	
	public ListItemSortUtil(List<ListItemData> filesList,
			int sorttype) {
		super();
		int listsize = filesList.size();
		mfiles = new ArrayList<FileSort>();
		mdirs = new ArrayList<FileSort>();
		for(int i = 0; i < listsize; i++){
			ListItemData file = filesList.get(i);
			// Directories are always sorted by name
			if(filesList.get(i).isDir)
				mdirs.add(new FileSort(file, UtilTools.MY_PRIVATE));
			else 
				mfiles.add(new FileSort(file, sorttype));
		}
	}
	
	/**
	 * Raw Comparable: compareTo casts its argument to FileSort, so only FileSort values can be
	 * sorted together.
	 */
	class FileSort implements Comparable{
		private int SortType = 0;
		public FileSort(ListItemData f, int sorttype){
			this.file = f;
			this.SortType = sorttype;
		}
		public ListItemData file;
		@Override
		public int compareTo(Object another) {
			switch(SortType){
			case UtilTools.MY_PRIVATE:
				FileSort castObj = (FileSort)another;
				// Case-insensitive, so "b.txt" and "B.TXT" compare equal and keep their input
				// order, because Arrays.sort on objects is stable.
				if(file.fileName.compareToIgnoreCase(castObj.file.fileName) > 0){
					return 1;
				}else if(file.fileName.compareToIgnoreCase(castObj.file.fileName) < 0){
					return -1;
				}else{
					return 0;
				}
			case UtilTools.PUBLIC_SHARE:	
				
				FileSort object = (FileSort)another;
				// Both dates must parse with this pattern; if either fails, the pair is treated as
				// equal.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				
				try {
					Date thisDate = sdf.parse(file.fileDate);
					Date castOjbDate = sdf.parse(object.file.fileDate);
					LogUtil.i("wangpan", "softByTime this = " + file.fileDate + "  " + thisDate.getTime());
					LogUtil.i("wangpan", "softByTime this = " + object.file.fileDate +"  " + castOjbDate.getTime());
					if(thisDate.getTime() > castOjbDate.getTime()){
						return 1;
					}else if(thisDate.getTime() < castOjbDate.getTime()){
						return -1;
					}else {
						return 0;
					}
				} catch (ParseException e) {
					e.printStackTrace();
					return 0;
				}
					
			
			case UtilTools.MY_SHARE:
				
				FileSort objct = (FileSort)another;
				// Orders by docType code: unknown 0, then doc 1, xls 2, ppt 3, pdf 4, txt 5; files
				// of the same type compare equal.
				int thisType = docType(file.fileName);
				int nextType = docType(objct.file.fileName);
				if(thisType > nextType){
					return 1;
				}else if(thisType < nextType){
					return -1;
				}else {
					return 0;
				}
			default:
			return -1;
			}
		}
	}
	/**
	 * Maps a name's lower-cased extension to a DOC_TYPE code, e.g. "Report.PPSX" gives
	 * DOC_TYPE_PPT; null or unmatched names give DOC_TYPE_UNKNOWN. DOC_TYPE_PPTX is never returned
	 * here.
	 */
	public static  int docType(String fileName){
		int type = DOC_TYPE_UNKNOWN;
		if(fileName==null) return type;
		
		String lComp = fileName.toLowerCase();
		if(lComp.endsWith(".doc") || lComp.endsWith(".docx")||lComp.endsWith(".dotx")||lComp.endsWith(".dotm")||lComp.endsWith(".docm"))	
			type = DOC_TYPE_DOC;
		else if(lComp.endsWith(".xls")||lComp.endsWith(".xlsx")||lComp.endsWith(".xlsm")||lComp.endsWith(".xltm"))	
			type = DOC_TYPE_XLS;
		else if(lComp.endsWith(".ppt")||lComp.endsWith(".pptx")||lComp.endsWith(".potx")||lComp.endsWith(".potm")||lComp.endsWith(".pptm"))	
			type = DOC_TYPE_PPT;
		else if(lComp.endsWith(".pdf"))	
			type = DOC_TYPE_PDF;
		else if(lComp.endsWith(".txt"))	
			type = DOC_TYPE_TXT;
		else if(lComp.endsWith(".pps")||lComp.endsWith(".ppsx")||lComp.endsWith(".ppsm")){
			type = DOC_TYPE_PPT;
		}
		return type;
	}
}
