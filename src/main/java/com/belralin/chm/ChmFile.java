/*
 * Keeps the state of one open CHM: the native handle, the output folder, the extracted page paths
 * in hrefs, and a TocTree of outline entries. open makes a fresh temp folder, opens the file
 * natively and parses its table of contents, then ends the tree. The addTocEntry methods record
 * each entry in mtocs. When an entry's href resolves inside outfolder, it is also added to hrefs
 * and index advances. Pages are extracted all at once by parseFiles, or one at a time by
 * parseFile.
 */
package com.belralin.chm;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.HVException;
import com.belralin.docviewer.xml.TocTree;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class ChmFile
{ 
	public byte[] bfolder;
	public ArrayList<String> hrefs;
	/**
	 * Starts at 1 and is the number the next page gets. Each outline entry stores the current
	 * value: the first entry with href "a.htm" gets 1 and moves index to 2, and an entry with no
	 * page shares the next page's number.
	 */
	private int index ;
	public boolean forcexit = false;
	public TocTree mtocs;
	
	private CHMHandler chmHandler;
	public String outfolder ;

	public ChmFile()
	{
		chmHandler = new CHMHandler();
		outfolder = Constant.Tmp_Path  ;
		hrefs = new ArrayList<String>();
		index = 1;
		mtocs = new TocTree();
	}

	public void addTocEntryByString(String title, String href, int level) 
	{
		// An href equal to "null" in any case still adds an outline entry but never a page; both
		// branches add the outline entry.
		if(href.compareToIgnoreCase("null") == 0)
		{
			mtocs.addAToc(title, href, -1, index, level);
		}
		else
		{
		    mtocs.addAToc(title, href, -1, index, level);
		    if( href.length() != 0 && isWithinOutfolder(href) )
		    {
			    hrefs.add(href);
			    index ++;
		    }
		}
	}

	public void addTocEntryByChar(char[] title, char[] href, int level) 
	{
		mtocs.addAToc( new String(title), new String(href), -1, index, level);
		if( href.length != 0 && isWithinOutfolder(new String(href)) )
		{
		    hrefs.add(new String(href));
		    index ++;
		}
	}

	/**
	 * Canonicalizes outfolder plus ref and accepts only the folder itself or a path under it. With
	 * outfolder "/tmp/7/", the ref "a/b.htm" is kept, while "../x.htm" resolves to "/tmp/x.htm"
	 * and is rejected. An IOException also rejects.
	 */
	private boolean isWithinOutfolder(String ref)
	{
		try
		{
			String base = new File(outfolder).getCanonicalPath();
			// After createFileTempPath, outfolder ends in "/", so plain concatenation forms the
			// child path.
			String target = new File(String.valueOf(outfolder) + ref).getCanonicalPath();
			return target.equals(base) || target.startsWith(base + File.separator);
		}
		catch (IOException e)
		{
			return false;
		}
	}

	public int open(String fn) 
	{
		int rt = 1;
		try
		{
		    // The new folder must exist before bfolder is taken, so bfolder holds its path.
		    createFileTempPath();
			bfolder = outfolder.getBytes();
		    rt = CHMReader.open(chmHandler,fn);
		    // The table of contents is read only after a successful open (0). rt then becomes the
		    // parse result that ChmDocument compares with 500.
		    if (rt == 0)
		    {
		    	rt = CHMReader.parsetocs(chmHandler,this);
		    	mtocs.endBuildToc();
		    }
	    }
	    catch (Exception e) 
		{
	    	rt = 1;
		}
		return rt;
	}
	
	public int parseFiles()
	{
	    int rt = 1;
		try 
		{	
	    	// Any exception is swallowed, and 1 is returned.
	    	rt = CHMReader.parse(chmHandler,this);
		} 
		catch (Exception e) 
		{

		}
 		return rt;
	}

	/**
	 * Extracts entry i only when its file is not yet in outfolder. An out-of-range i throws from
	 * getTocRef, which is outside the try.
	 */
	public void parseFile(int i)
	{
		String name = getTocRef(i);
		File f = new File(name);
		if ( !f.exists() ) 
		{
			try 
			{
				CHMReader.parsespec(chmHandler,this,hrefs.get(i));
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}	

	/**
	 * Children are deleted first, depth-first, because a directory must be empty before its own
	 * delete succeeds.
	 */
	private void deleteDirs(File f)
	{
		File[] list = f.listFiles();
		for (int i=0; i<list.length; i++)
		{
			if (list[i].isDirectory())
			{
				deleteDirs(list[i]);
			}
			list[i].delete();
		}
		f.delete();
	}

	public void close() 
	{
		try 
		{
			CHMReader.close(chmHandler);
			File f = new File(outfolder);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Joins outfolder and the href at index, for example "/tmp/7/" and "a.htm" give
	 * "/tmp/7/a.htm".
	 */
	public String getTocRef(int index) 
	{
		return new StringBuilder(String.valueOf(outfolder)).append(hrefs.get(index))
				.toString();
	}

	/**
	 * Creates a per-open folder named by the current millisecond time under Tmp_Path. It throws
	 * HVException(16) if the path is a file or the folders can't be made.
	 */
	private void createFileTempPath() throws HVException
	{
		Calendar date = Calendar.getInstance();

		String filedir = String.valueOf(date.getTimeInMillis());
		File rootdir = new File(Constant.Tmp_Path);
		String filePath = rootdir.getAbsolutePath();
		// For a time of 12345, this gives the absolute Tmp_Path plus "/12345/". The trailing slash
		// lets getTocRef append hrefs directly.
		filePath = filePath.concat("/"+filedir + "/");
		File f = new File(filePath);
		if( f.exists() )
		{
			if ( f.isDirectory() == false )
				throw new HVException(16);
		}
		else
		{
			if ( f.mkdirs() == false )
				throw new HVException(16);
		}
		outfolder = filePath;	
	}

}
