/*
 * Unpacks an EPUB zip archive into a fresh temporary folder, reading its package and navigation
 * documents and writing content entries to disk either one at a time or in a bulk sweep. open
 * checks the zip signature, creates the folder, then runs parseContainer, parseDirs, parseOPF,
 * parseNCX and extracts the first spine document, in that order, because each later step uses
 * names or paths that an earlier one sets. parseFile, parseImage and parseFiles all take the same
 * lock and share extractedNames, so the sweep and parseImage skip entries already written.
 * forcepause lets a single-entry request make the sweep pause, and close deletes the folder.
 */
package com.belralin.docviewer.epub;

import com.belralin.LogUtil;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.HVException;
import com.belralin.docviewer.xml.TocTree;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class EpubFile {
	
	/**
	 * The lock used by every extraction method; a string literal is interned, so all instances
	 * share this one lock.
	 */
	private static final String sync = "filestorer";
	
	ZipFile myZipFile;
	/**
	 * Static, so it is shared by every instance; createFileTempPath replaces it with a per-open
	 * folder ending in "/", which lets paths be built by appending entry names.
	 */
	public static String outfolder = Constant.Tmp_Path;
	Enumeration en;
	private String ncxName = null;
	private String opfName = null;
	private NCXReader ncx = null;
	private OpfReader opf= null;
	private MetaReader meta= null;
	private String ncxpath=null;
	public ArrayList<String> htmls;
	/**
	 * Runs parallel to htmls and marks which spine documents are already on disk; parseOPF sizes
	 * it.
	 */
	public boolean[] itemloaded=null;
	/**
	 * Checked by parseFiles before each entry, so setting it ends the sweep at the next entry.
	 */
	public boolean forcexit=false;
	
	/**
	 * While set, the sweep sleeps 100 ms before each entry, which gives a waiting parseFile or
	 * parseImage a chance at the lock.
	 */
	public boolean forcepause=false;
	
	public TocTree tocs=null;
	/**
	 * Folder part of the OPF entry name, with its trailing slash, and "" when the OPF is at the
	 * archive root; the names in htmls are relative to it.
	 */
	public String opfpath="";
	public String mepubfilenme=null;
	
	/**
	 * Copy data from <code>in</code> to <code>out</code>.
	 */
	private static final void copyInputStream(InputStream in, OutputStream out) throws IOException {
		
		int len;
		byte[] buffer = new byte[1024];

		// Both streams are closed even when reading fails, and out is closed even if closing in
		// throws, so each caller passes fresh streams.
		try {
			while ((len = in.read(buffer)) >= 0)
				out.write(buffer, 0, len);
		} finally {
			try {
				in.close();
			} finally {
				out.close();
			}
		}
	}
	
	/**
	 * Whether the archive entry <code>name</code> resolves to a location inside <code>outfolder</code>.
	 */
	private static boolean isInOutfolder(String name) {
		try {
			// Canonical paths resolve ".." and links; with outfolder "/tmp/123/", the name "../x"
			// gives "/tmp/x", which fails the prefix test.
			String base = new File(outfolder).getCanonicalPath();
			String target = new File(outfolder + name).getCanonicalPath();
			// The trailing separator keeps a sibling such as "/tmp/1234" from passing for base
			// "/tmp/123".
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside, so the entry is skipped.
			return false;
		}
	}
	
	/**
	 * Walks every entry once, creating folders for directory entries and for each file's parent
	 * path, and remembers the NCX and OPF entry names.
	 */
	private void parseDirs() {
		String entryName;
		File dir;

		en = myZipFile.getEntries();
		LogUtil.i("EPUB-OPF","parseDirs");
		while (en.hasMoreElements()) {
			
			ZipEntry ze = (ZipEntry) en.nextElement();
			
			if (ze.isDirectory() && isInOutfolder(ze.getName())) {
				
				dir = new File(outfolder + ze.getName());//在暂存文件的路径里面加入文件名
				LogUtil.i("EPUB-Putinto-FileClass",outfolder + ze.getName());
				LogUtil.i("EPUB-Before-mkdir",dir.getName());
					dir.mkdir();
				if(dir.exists()){
					LogUtil.i("EPUB-After-mkdir",dir.getPath());
				}
			}

			entryName = ze.getName();
			// The match has no dot, and a later match overwrites an earlier one.
			if (entryName.endsWith("ncx")) {
				ncxName = entryName;
				
			} else {
				if (entryName.endsWith("opf")) {
					opfName = entryName;
				}
			}

			int ix = entryName.lastIndexOf('/');
			// "OEBPS/Text/ch1.htm" gives "OEBPS/Text/"; names ending in "/" are skipped here
			// because their slash is the last character.
			if (0 <= ix && ix < entryName.length() - 1) {
				
				entryName = entryName.substring(0, ix + 1);
				dir = new File(outfolder + entryName);
				if (isInOutfolder(entryName) && !dir.exists()) {
					LogUtil.i("EPUB-Putinto-FileClass",outfolder + entryName);
					LogUtil.i("EPUB-Before-mkdir",dir.getName());
					dir.mkdirs();
					LogUtil.i("EPUB-After-mkdir",dir.getPath());
				}
			}
		}
	}
	
	/**
	 * Copies the NCX entry to disk, parses it with NCXReader, records its folder in ncxpath and
	 * deletes the copy; when no NCX entry was found, ncx stays null.
	 */
	private void parseNCX() {
		if (ncxName == null || !isInOutfolder(ncxName))
			return;

		try {
			copyInputStream(myZipFile.getInputStream(myZipFile
					.getEntry(ncxName)), new BufferedOutputStream(
					new FileOutputStream(outfolder + ncxName)));
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return;
		}
		ncx = new NCXReader(outfolder);
		ncx.readFile(outfolder + ncxName);
		int ix = ncxName.lastIndexOf('/');
		if (0 <= ix && ix < ncxName.length() - 1) {
			ncxpath=ncxName.substring(0, ix + 1);
		}
		 // delete temp ncx
		 Constant.deleteFile(outfolder + ncxName);
		 
	}

	/**
	 * Copies the OPF entry to disk, parses it with OpfReader, takes the spine list into htmls,
	 * sizes itemloaded to match and deletes the copy.
	 */
	private void parseOPF() {
		if (opfName == null || !isInOutfolder(opfName))
			return;

		try {
			copyInputStream(myZipFile.getInputStream(myZipFile
					.getEntry(opfName)), new BufferedOutputStream(
					new FileOutputStream(outfolder + opfName)));
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return;
		}
		opf = new OpfReader(outfolder);
		opf.readFile(outfolder + opfName);		
		LogUtil.i("EPUB-OPF", outfolder + opfName);
		int ix = opfName.lastIndexOf('/');
		if (0 <= ix && ix < opfName.length() - 1) {
			opfpath=opfName.substring(0, ix + 1);
		}
		htmls=opf.myHtmlFileNames;
		if(htmls!=null)
		{
			itemloaded=new boolean[htmls.size()];
			for(int i=0;i<htmls.size();i++)
				itemloaded[i]=false;
		}
		Constant.deleteFile(outfolder + opfName);
	}
	
	/**
	 * Newline-delimited record of extracted names, guarded by sync; close resets it.
	 */
	String extractedNames="";
	public void parseFile(int index) {
		// Set before waiting for the lock so that a running sweep sleeps and yields it, and
		// cleared once the lock is held.
		forcepause=true;

		String entryName = htmls.get(index);
		
		if(opfpath!=null)
			entryName=opfpath+entryName;
		
		synchronized(sync)
		{
		// extractedNames holds every extracted name in one string, each between newlines, so the checks
		// match whole names.
		if(extractedNames.contains("\n"+entryName+"\n"))
		{
			// A name already recorded is only logged; the entry is still extracted again.
			LogUtil.e("??", entryName);
		}
		else
			extractedNames+="\n"+entryName+"\n";
		
		try {
			
			forcepause=false;
			ZipEntry ze = myZipFile.getEntry(entryName);
			
			if(ze==null)
			{
				// For "OEBPS/ch1.htm" this looks up "OEBPS/ch1.xml".
				ze = myZipFile.getEntry(entryName.substring(0, entryName.length() - 4)+".xml");  //try the .xml variant of the name
			}
			if(ze!=null&&isInOutfolder(entryName))
			{
				LogUtil.e("hu","Error:"+entryName);
				
				// Even when the .xml variant was found, the data is written under the .htm name,
				// which is the path getTocRef returns.
				copyInputStream(myZipFile.getInputStream(ze),							
						new BufferedOutputStream(
							new FileOutputStream(outfolder + entryName),16384));
				LogUtil.i("EPUB-FileSaving0", outfolder + entryName);
				itemloaded[index]=true;	
			}		
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		}
	}
	
	public void parseFiles(int curIndexHtml) {
		try {
			en = myZipFile.getEntries();
			
			// On the first call, a pre-pass extracts early spine documents and images before the
			// full sweep.
			if(curIndexHtml==0)
			{
				ZipEntry ze=null;
				String name="";
				int i=0;
				int j=0;
				int n=0;
				
				while(en.hasMoreElements())
				{
					synchronized(sync)
					{
					ze = (ZipEntry) en.nextElement();
					name = ze.getName();
					if(!isInOutfolder(name))
						continue;
					i=htmls.indexOf(name);
					// Spine documents are taken strictly in order: an entry must contain the j-th
					// name, so j advances only when that document is met, and this runs only for
					// books with more than ten spine documents.
					if((j<10)&&htmls.size()>10&&name.contains(htmls.get(j)))
					{
						if(!extractedNames.contains("\n"+name+"\n"))
						{
							extractedNames+="\n"+name+"\n";
							
							copyInputStream(myZipFile.getInputStream(ze), 
								new BufferedOutputStream(
										new FileOutputStream(outfolder + name), 16384));
							j++;
						}				
					}
					else
					{
						// Other entries are matched against the first ten names in opf.imageJpgs,
						// and n caps these extractions at ten.
						if((n<10)&&n<opf.imageJpgs.size())
						{
							for(int k=0;k<10;k++){
								if(k<opf.imageJpgs.size()&&opf.imageJpgs.get(k) !=null&&
										name.contains(opf.imageJpgs.get(k)))
								{
									if(!extractedNames.contains("\n"+name+"\n"))
									{
										extractedNames+="\n"+name+"\n";
										copyInputStream(myZipFile.getInputStream(ze), 
												new BufferedOutputStream(
														new FileOutputStream(outfolder + name), 16384));					
										if(i>=0&&i<htmls.size())
											itemloaded[i]=true;							
										n++;
									}
								}
							}
						}
					}
					}
				}
			}
			// The full sweep restarts from the first entry.
			en = myZipFile.getEntries();
		while (!forcexit&&en.hasMoreElements()) {
			if(forcepause)
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			synchronized(sync)
			{
				ZipEntry ze = (ZipEntry) en.nextElement();
			if(!ze.isDirectory())
			{
				String name = ze.getName();
				if (name.endsWith(".xml"))
					name = name.substring(0, name.length() - 4)+".htm";//先将后缀名由.xml转化成.htm，这样可以通过htm数组进行检索
				// htmls holds names relative to opfpath, so with opfpath "OEBPS/", "OEBPS/ch2.htm"
				// is looked up as "ch2.htm"; with opfpath "" the name is unchanged.
				int ix = htmls.indexOf(name.startsWith(opfpath) ? name.substring(opfpath.length()) : name);
				if(ix>=0&&ix<htmls.size()&&itemloaded[ix])
					continue;
				
				if(extractedNames.contains("\n"+name+"\n"))
					continue;
				
				if(!isInOutfolder(name))
					continue;
				
				// The name is recorded before copying, so a failed copy is not retried.
				extractedNames+="\n"+name+"\n";
				LogUtil.i("sys", "Name>>>>>>"+name);
				// A .xml entry is written under its .htm name, the same file that parseFile would
				// produce.
				copyInputStream(myZipFile.getInputStream(ze), 
					new BufferedOutputStream(
							new FileOutputStream(outfolder + name), 16384));
				
				LogUtil.i("EPUB-FileSaving", outfolder + name);
				if(ix>=0&&ix<htmls.size())
					itemloaded[ix]=true;
			}
			}
		}
	LogUtil.d("sys", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
	} catch (IOException ioe) {
		ioe.printStackTrace();
	}
}
	
	/**
	 * Returns 0 on success and 1 for a file without a zip header or for any failure while opening
	 * or parsing.
	 */
	public int open(String epubfilename) {
		int result=0;
		mepubfilenme=epubfilename;
		LogUtil.i("Epub", "open document." + epubfilename);
		try {			
			byte[] header=new byte[4];
			File epubfile=new File(epubfilename);
	        FileInputStream fIn=new FileInputStream(epubfile);
	        DataInputStream din=new DataInputStream(fIn);
	        try {
	        	// A file shorter than four bytes leaves the header partly zero, so it fails the
	        	// signature test.
	        	din.read(header,0,4);
	        } finally {
	        	din.close();
	        }
	        byte[] zipSignature={(byte)'P',(byte)'K',3,4};
	        if(!Arrays.equals(header, zipSignature))
        		return 1;
			//每打开一个文件新开一个路径
			createFileTempPath();
			
			myZipFile = new ZipFile(epubfilename);
			try{
			parseContainer();//读取META-INF下container.xml中的内容
			parseDirs();//为epub下所有的路径都建立相对应的路径
			parseOPF();//解析opf，并获取htm文档数组
			parseNCX();
			this.parseFile(0);
			result=0;
			}catch(Exception e)
			{
				e.printStackTrace();
				result=1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result=1;
		}
		return result;
	}
	
	/**
	 * Reads the metadata once from outfolder plus opfName and caches it; returns null if reading
	 * fails.
	 */
	public MetaReader getMeta() {
		if (meta == null) {
			try
			{
				meta = new MetaReader();
				meta.readFile(outfolder + opfName);
			}
			catch (Exception e)
			{
				LogUtil.i("EPUB", "Get File Info Error");
				return null;
			}
		}
		return meta;
	}

	/**
	 * Deletes children before their parent, because File.delete does not remove a directory that
	 * still has contents.
	 */
	private void deleteDirs(File f){
		File[] children=f.listFiles();
		for(int i=0;i<children.length;i++){
			if(children[i].isDirectory()){
				deleteDirs(children[i]);
			}
			children[i].delete();
		}
		f.delete();
	}
	

	/**
	 * Removes the current outfolder; since that field is static, this is the folder of the most
	 * recent open.
	 */
	public void close() {
		try
		{
			myZipFile.close();
			File myDir = new File(outfolder);
			deleteDirs(myDir);
			
			// Clearing extractedNames lets a reopened book be extracted again.
			extractedNames="";
		} catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
	}

	public void buildToc() {
		tocs=new TocTree();
		// One TOC entry is added per nav point, in the map's value order.
		Map<Integer, NCXReader.NavPoint> nav= ncx.navigationMap();
		for(NCXReader.NavPoint point:nav.values())
		{
			// The page number is the spine position plus one, so "ch3.htm" at index 2 gives 3, and
			// an href not in htmls gives 0; levels are shifted up by one.
			tocs.addAToc(point.Text,  point.ContentHRef, -1, htmls.indexOf(point.ContentHRef)+1, point.Level+1);
		}
		tocs.endBuildToc();
	}
	
	/**
	 * Builds the same on-disk path that parseFile writes for spine document ix.
	 */
	public String getTocRef(int ix){
		if(opfpath==null)
			return outfolder+htmls.get(ix);
		else
			return outfolder+opfpath+htmls.get(ix);
	}

	private void createFileTempPath() throws HVException{
		// The folder is named after the current time in milliseconds, so opens in the same
		// millisecond share a folder; HVException is thrown if that path is a file or cannot be
		// created.
		Calendar date=Calendar.getInstance();
		String filedir=String.valueOf(date.getTimeInMillis());
		File rootdir=new File(Constant.Tmp_Path);                                   
		String filePath=rootdir.getAbsolutePath();
		filePath = filePath.concat("/" + filedir +"/");
		File f = new File(filePath);
		if (f.exists()) {
			if (!f.isDirectory()) {
				throw new HVException(HVException.ERR_CREATE_TMPDIR);
			}
		} else {
			if (!f.mkdirs()) {
				throw new HVException(HVException.ERR_CREATE_TMPDIR);
			}
		}
		outfolder=filePath;
	}
	
	/**
	 * Parses META-INF/container.xml into list through MyHandler; any error, such as a missing
	 * entry, is printed and ignored.
	 */
	private void parseContainer(){
		try {
			SAXParserFactory  factory = SAXParserFactory.newInstance();
			// do not resolve external entities from the archive's XML
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser parser = factory.newSAXParser();
			InputStream is = myZipFile.getInputStream(myZipFile.getEntry("META-INF/container.xml"));
			parser.parse(is, new MyHandler());
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
	}
	
	boolean isOver;
	List<String> list = new ArrayList<String>();
	class MyHandler extends DefaultHandler{
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			
			// Attributes are read by position rather than by name: position 1 must equal "true"
			// for the value at position 0 to be kept.
			if("file".equals(qName))
			{
				if("true".equals(attributes.getValue(1))){
					list.add(attributes.getValue(0));
				}
			}
		}
		
		@Override
		public void endDocument() throws SAXException {
			isOver = true;
		}
	}
	/**
	 * Extracts the first entry whose name contains opfpath plus path and writes it under that
	 * combined path rather than under the entry's own name; nothing is written when the path is
	 * already recorded.
	 */
	public void parseImage(String path) {
		forcepause=true;
		String imagePath = path;
		if(opfpath!=null)
			imagePath=opfpath+imagePath;
		synchronized(sync)
		{
		try {
			Enumeration en = myZipFile.getEntries();
			while (en.hasMoreElements()) {
				ZipEntry ze = (ZipEntry) en.nextElement();
				
				String name = ze.getName();
				if (name.contains(imagePath)&&!extractedNames.contains("\n"+imagePath+"\n")&&isInOutfolder(imagePath)) {
					extractedNames+="\n"+imagePath+"\n";
					copyInputStream(myZipFile.getInputStream(ze), 
							new BufferedOutputStream(
									new FileOutputStream(outfolder + imagePath), 16384));
					break;
				}
			}
			LogUtil.i("EPUB-parseImage", outfolder + imagePath);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		}
	}
}
