/*
 * Builds the list of a document's attachments: the viewer is asked to load them and reports
 * newline-separated titles and paths, and each file is copied into a hyfcaches folder under
 * Constant.selectedPath. Each source is first cached under its own file name, then copied again to
 * a collision-free name derived from its title, and the title with that final path is recorded.
 * docFilter is an independent extension check.
 */
package com.belralin.docviewer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 类HVAttachment可能描述了文档中的每个附加
 * 
 * 
 */
public class HVAttachments {
	ViewNative mviewer = null;
	/**
	 * Grows with every addAttachment call; nothing here removes entries.
	 */
	public List<HVAttachment> attachMents = new ArrayList<HVAttachment>();
	
	
	public HVAttachments(final ViewNative viewer) {
        super();
        mviewer=viewer;
    }
	
	/**返回加载附件的结果，失败时返回-1**/
	public int loadAll(){
		int attachcount = -1;
		try {
			// The viewer receives this object; its count is returned, while an HVException leaves
			// the -1 default.
			attachcount = mviewer.LoadAttachments(this);
		} catch (HVException e) {
			e.printStackTrace();
		}
		return attachcount;
	}
	
	/** name holds newline-separated attachment names, path holds newline-separated attachment paths*/
	public void addAttachment(final char[] name,final byte[] path) {
		String attachname = new String(name);
		String attachpath = new String(path);
		String[] attaNames = attachname.split("\n");
		String[] attaPaths = attachpath.split("\n");
		String cachePath=Constant.selectedPath+File.separator+"hyfcaches";
		File cacheDir = new File(cachePath);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		int i;
		// The first pass rewrites attaPaths to the cache copies, so the second pass, pairing each
		// title with the path at its index, copies cached files.
		if(attaPaths.length>=1){
			for(i=0;i<attaPaths.length;i++){
				String fileName = attaPaths[i].substring(attaPaths[i].lastIndexOf("/"));
				File afile = new File(attaPaths[i]);
				String tempPath = cachePath+File.separator+fileName;
				File tempFile = new File(tempPath);
				copyFileTo(afile, tempFile);
				attaPaths[i]=tempPath;
			}
		}
		if(attaNames.length>=1){
			for(i=0;i<attaNames.length;i++){
				String attachName = attaNames[i];
				File afile = new File(attaPaths[i]);
				String tempPath = freeCachePath(attachName);
				File tempFile = new File(tempPath);
				copyFileTo(afile, tempFile);
				attachMents.add(new HVAttachment(attachName,tempPath));
			}
		}		
	}
	
	public String freeCachePath(String titleName){
		String resultPath=null;
		titleName = new File(titleName).getName();
		resultPath = Constant.selectedPath+File.separator+"hyfcaches"+File.separator+titleName;
		File file = new File(resultPath);
		// Each clash adds the prefix once more and retries, returning the first name not on disk;
		// only the title's last path component is kept.
		if(file.exists()){
			 titleName = "复件"+titleName;
			 resultPath = freeCachePath(titleName);
		}
		return resultPath;
	}
	/**check whether to support*/
	public static boolean docFilter(final String name) {
		// Only the text after the last dot is tested, lower-cased, against the list; for example
		// "Report.PDF" gives "pdf" and returns true.
		String docName = name.substring(name.lastIndexOf(".")+1);
		if (docName.toLowerCase().endsWith("xls")
				|| docName.toLowerCase().endsWith("xlsx")
				|| docName.toLowerCase().endsWith("doc")
				|| docName.toLowerCase().endsWith("txt")
				|| docName.toLowerCase().endsWith("docx")
				|| docName.toLowerCase().endsWith("pps")
				|| docName.toLowerCase().endsWith("ppt")
				|| docName.toLowerCase().endsWith("pptx")
				|| docName.toLowerCase().endsWith("pdf")
				|| docName.toLowerCase().endsWith("png")
				|| docName.toLowerCase().endsWith("jpg")
				|| docName.toLowerCase().endsWith("jpeg")
				|| docName.toLowerCase().endsWith("bmp")
				|| docName.toLowerCase().endsWith("gif")
				|| docName.toLowerCase().endsWith("epub")
				|| docName.toLowerCase().endsWith("chm")
				|| docName.toLowerCase().endsWith("html")
				|| docName.toLowerCase().endsWith("htm")
				|| docName.toLowerCase().endsWith("swf")) {
			return true;
		}
		return false;
	}
	
	public static boolean copyFileTo(File src, File target) {  
        FileInputStream is = null;  
        FileOutputStream os = null;  
        try {  
            if (src.isDirectory() || target.isDirectory()) {  
                return false;  
            }  
            is = new FileInputStream(src);  
            os = new FileOutputStream(target);  
            byte[] bytes = new byte[1024];  
            int len = -1;  
            while ((len = is.read(bytes)) != -1) {  
                os.write(bytes, 0, len);  
            }  
            os.flush();  
            os.close();  
            is.close();  
            
            return true;  
        } catch (Exception e) {  
            e.printStackTrace();  
            return false;  
        } finally {
            try { if (os != null) os.close(); } catch (Exception e) { }
            try { if (is != null) is.close(); } catch (Exception e) { }
        }  
    } 
}
