/*
 * Lists directory contents for the finder screen, filtered by file type and sorted for display.
 * files and filesPic list a directory with java.io.File and, unless the directory has no parent,
 * put the parent directory first. They keep directories plus files whose lowercase name ends in an
 * accepted extension, wrap each entry in a FileType, and sort with the shared
 * PinyinSimpleComparator so the parent entry leads and directories come before files. The other
 * static helpers wrap File and the app's private storage: name listings, directory creation,
 * timestamps, deletion and a buffered stream copy.
 */
package com.eg.anprint.Finder;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Filer {
	/**
	 * Shared by every call of files and filesPic; it keeps no per-call state and orders FileType
	 * entries by their sortName bytes.
	 */
	private static PinyinSimpleComparator sorter = new PinyinSimpleComparator();
	
	/**
	 * Copies the names from the context's private file storage into a new list, keeping their
	 * order; a null context or a null name array gives null, not an empty list.
	 */
	public static ArrayList<String> fileList(Context con)
	{
		ArrayList<String> list = null;
		if (con!=null)
		{
			String[] names = con.fileList();
			if (names != null)
			{
				list = new ArrayList<String>(names.length);
				for (int i=0;i<names.length;i++)
				{
					list.add(i, names[i]);
				}
			}
		}
		return list;
	}
	
	public static String [] fileList(String dir, String filter)
	{
		// Wraps the single filter in a one-element array for the multi-filter overload.
		String [] filters = {filter};
		return fileList(dir, filters);
	}
	
	public static String [] fileList(String dir, final String[] filters)
	{
		File file = new File(dir);
		return file.list(new FilenameFilter(){

			// A name is accepted when some filter string occurs in it at index 1 or later, so with
			// ".pdf" the name "a.pdf" passes; File.list returns null when dir is not a readable
			// directory.
			public boolean accept(File dir, String filename) {
				for (int i=0;i<filters.length;i++)
				{
					if (filename.indexOf(filters[i]) > 0)
					{
						return true;
					}
				}
				return false;
			}
		}
		);
	}
	
	/* *
	 *  Note that the filenames in the list do not contain the full path name
	 *
	 */
	public static String [] fileList(String dir)
	{
		// File.list gives bare names in no guaranteed order, or null when dir cannot be listed.
		File file = new File(dir);
		return file.list();
	}
	
	/* *
	 *  The filenames in the list contain the full path name
	 *
	 */
	public static String [] filePathList(String dir)
	{
		String [] paths = fileList(dir);
		if (paths == null)
		{
			paths = null;
		}else
		{
			// Names are joined to dir with no separator added, so dir must end with one:
			// "/sdcard/" and "a.pdf" give "/sdcard/a.pdf", while "/sdcard" would give
			// "/sdcarda.pdf"; the array from fileList is changed in place.
			for (int i=0;i<paths.length;i++)
			{
				paths[i] = dir + paths[i];
			}
		}
		return paths;
		
	}
	/* *
	 *  dir - the fold name which to be searched
	 *  filter - 0: default, filter all files
	 *           1: filter pdf files
	 *           2: filter office files
    		 3: filter epub files
    		 4: filter text files
    		 5: filter photo files  
	 *			
	 */


	public static FileType[] files(String dir, Context context, int filter)
	{
		// Builds the sorted entry list for dir. A directory with a parent gets that parent at
		// index 0, flagged later as the parent entry; the root, whose getParentFile is null, gets
		// none. For the five type filters only the entries copied into array are returned; for
		// UNKNOWN_FILTER or any other value array stays empty and every entry of files is returned
		// unfiltered.
		File[] files = null;
		ArrayList<File> array = new ArrayList<File>();
		FileType[] ft = null;
		boolean is_parent = false;
		File file=new File(dir);
		File parent = file.getParentFile();
		
		if (parent != null)
		{
			// listFiles gives null when dir is missing or unreadable; that case goes to the else
			// branch, which still offers the parent entry so the user can go back up.
			File[] children = file.listFiles();
			if (children != null)
			{
				// One slot larger than children, so the parent sits at index 0 and child i lands
				// at i+1.
				files = new File[children.length+1]; 
				files[0] = parent;
				is_parent = true;
				for (int i=0;i<children.length;i++)
				{
					files[i+1]=children[i]; 
				}
				
				// Each case keeps the parent at index 0, every non-file entry, and files whose
				// lowercase name ends in one of the case's extensions. Example with PDF_FILTER and
				// children a.PDF, b.txt, sub: array becomes parent, a.PDF, sub.
				switch (filter) {
				case Finder.EPUB_FILTER :{
					array.add(files[0]);
					for (int i=1;i<children.length+1;i++)
					{
						if (files[i].isFile() == false) //directory
						{
							array.add(files[i]);
						}else
						{
							String file_name = files[i].getName().toLowerCase();
							if (file_name.endsWith(".epub"))
							{
								array.add(files[i]);
							}
						}					
					}
					break;}
				case Finder.PDF_FILTER :{
					array.add(files[0]);
					for (int i=1;i<children.length+1;i++)
					{
						if (files[i].isFile() == false) //directory
						{
							array.add(files[i]);
						}else
						{
							String file_name = files[i].getName().toLowerCase();
							if (file_name.endsWith(".pdf"))
							{
								array.add(files[i]);
							}
						}					
					}
					break;}
				case Finder.TXT_FILTER :{
					array.add(files[0]);
					for (int i=1;i<children.length+1;i++)
					{
						if (files[i].isFile() == false) //directory
						{
							array.add(files[i]);
						}else
						{
							String file_name = files[i].getName().toLowerCase();
							if (file_name.endsWith(".txt"))
							{
								array.add(files[i]);
							}
						}					
					}
					break;}
				case Finder.OFFICE_FILTER :{
					array.add(files[0]);
					for (int i=1;i<children.length+1;i++)
					{
						if (files[i].isFile() == false) //directory
						{
							array.add(files[i]);
						}else
						{
							String file_name = files[i].getName().toLowerCase();
							if (file_name.endsWith(".ppt") || file_name.endsWith(".pptx") || 
									file_name.endsWith(".doc") || file_name.endsWith(".docx") ||
									file_name.endsWith(".xls") || file_name.endsWith(".xlsx"))
							{
								array.add(files[i]);
							}
						}					
					}
					break;}
				case Finder.IMG_PHOTO_FILTER :{
					//put all image files to the array
					array.add(files[0]);
					for (int i=1;i<children.length+1;i++)
					{
						if (files[i].isFile() == false) //directory
						{
							array.add(files[i]);
						}else
						{
							String file_name = files[i].getName().toLowerCase();
							if (file_name.endsWith(".jpg") || file_name.endsWith(".jpeg") 
									|| file_name.endsWith(".png") || file_name.endsWith(".tif")
									|| file_name.endsWith(".tiff") || file_name.endsWith(".gif")
									|| file_name.endsWith(".bmp")
								)
							{
								array.add(files[i]);
							}
						}
					}
					break;}
				default :
					break;
				}
			}else
			{
				// With an unreadable directory only the parent remains: the filtered modes keep it
				// in array, and the unfiltered mode returns it from files.
				files = new File[1];
				files[0]=parent;
				is_parent = true;
				switch (filter) {
				case Finder.PDF_FILTER :
				case Finder.OFFICE_FILTER :	
				case Finder.TXT_FILTER :
				case Finder.EPUB_FILTER :
				case Finder.IMG_PHOTO_FILTER :
					array.add(files[0]);
					break;
				default :  //default no filter;
					break;
				}
				
			}

		}else
		{
			files = file.listFiles();
			// An unreadable root becomes an empty array, so the unfiltered path below yields a
			// zero-length result instead of failing on files.length.
			if (files == null) files = new File[0];
			switch (filter) {
			case Finder.PDF_FILTER :{
				for (int i=0;i<files.length;i++)
				{
					if (files[i].isFile() == false) //directory
					{
						array.add(files[i]);
					}else
					{
						String file_name = files[i].getName().toLowerCase();
						if (file_name.endsWith(".pdf"))
						{
							array.add(files[i]);
						}
					}					
				}
				break;}
			case Finder.OFFICE_FILTER: {
				for (int i=0;i<files.length;i++)
				{
					if (files[i].isFile() == false) //directory
					{
						array.add(files[i]);
					}else
					{
						String file_name = files[i].getName().toLowerCase();
						if (file_name.endsWith(".ppt") || file_name.endsWith(".pptx") || 
								file_name.endsWith(".doc") || file_name.endsWith(".docx") ||
								file_name.endsWith(".xls") || file_name.endsWith(".xlsx"))
						{
							array.add(files[i]);
						}
					}					
				}
				break;}
			case Finder.TXT_FILTER :{
				for (int i=0;i<files.length;i++)
				{
					if (files[i].isFile() == false) //directory
					{
						array.add(files[i]);
					}else
					{
						String file_name = files[i].getName().toLowerCase();
						if (file_name.endsWith(".txt"))
						{
							array.add(files[i]);
						}
					}					
				}
				break;}
			case Finder.IMG_PHOTO_FILTER :{
				//put all image files to the array
				for (int i=0;i<files.length;i++)
				{
					if (files[i].isFile() == false) //directory
					{
						array.add(files[i]);
					}else
					{
						String file_name = files[i].getName().toLowerCase();
						if (file_name.endsWith(".jpg") || file_name.endsWith(".jpeg") 
								|| file_name.endsWith(".png") || file_name.endsWith(".tif")
								|| file_name.endsWith(".tiff") || file_name.endsWith(".gif")
								|| file_name.endsWith(".bmp")
							)
						{
							array.add(files[i]);
						}
					}
				}
				break;}
			case Finder.EPUB_FILTER:{
				for (int i=0;i<files.length;i++)
				{
					if (files[i].isFile() == false) //directory
					{
						array.add(files[i]);
					}else
					{
						String file_name = files[i].getName().toLowerCase();
						if (file_name.endsWith(".epub"))
						{
							array.add(files[i]);
						}
					}					
				}
				break;
			} 
			case Finder.UNKNOWN_FILTER :
			default : //no filter.
				break;
			}
		}
		
		// Turns the chosen entries into FileType objects; the unfiltered branch uses files
		// directly, which already holds the parent at index 0 when there is one.
		switch (filter) {
		case Finder.PDF_FILTER :
		case Finder.OFFICE_FILTER :	
		case Finder.TXT_FILTER :
		case Finder.IMG_PHOTO_FILTER :
		case Finder.EPUB_FILTER :
			ft = new FileType[array.size()];
			for (int i=0;i<array.size();i++)
			{
				ft[i] = new FileType(array.get(i), context);
			}
			break;
		default :  //default no filter;
			ft = new FileType[files.length];
			for (int i=0;i<files.length;i++)
			{
				ft[i] = new FileType(files[i], context);
			}
			break;
		}

		// The parent is at index 0 here because both branches put it first; the comparator relies
		// on this flag to keep it at the front after sorting.
		if (is_parent)
		{
			ft[0].setIsParentDir(true);
		}
		
		if (ft != null)
		{
			
			// Collections.sort needs a List, so the entries go through one and are copied back
			// into a fresh array of the same length.
			List<FileType>   mList  =   new  ArrayList<FileType>(ft.length);  
			for   (int   i=0;   i < ft.length;  i++)   
			{
				mList.add(ft[i]);
			} 
			Collections.sort(mList,sorter);	
			ft = new FileType[ft.length];
			for   (int   i=0;   i < ft.length;  i++)
			{
				ft[i] = mList.get(i);
			}
		}
		return ft;
	}
	
	/* *
	 *  dir - the fold name which to be searched 	
	 *  isRoot : when true, no parent directory entry is added
	 *
	 *  		Only filter photo files, don't filter txt, epub, pdf, office files.
	 */
	public static FileType[] filesPic(String dir, boolean isRoot, Context context)
	{
		// Image-only variant of files: keeps directories plus .tif, .tiff, .png, .jpg and .jpeg
		// files. It returns null instead of an empty array when isRoot is set and nothing
		// qualifies or dir is unreadable, and when a directory without a parent cannot be listed.
		File[] files = null;
		FileType[] ft = null;
		boolean is_parent = false;
		File file=new File(dir);
		File parent = file.getParentFile();
		
		if (parent != null)
		{
			File[] children = file.listFiles();
			if (children != null)
			{
				if (isRoot) 
				{
					files = new File[children.length]; 
				}else
				{
					files = new File[children.length+1]; 
					files[0] = parent;
					is_parent = true;
				}
				
				// j is the index of the last filled slot: 0 when the parent occupies slot 0, -1
				// when there is no parent slot; each kept child goes to files[j+1]. Example, not
				// root, children x.png, y.txt, d: parent at 0, x.png at 1, d at 2, so j ends at 2
				// and files is trimmed to 3.
				int j=0;
				if (isRoot) j = -1; //special process to create the file[] array
				for (int i=0;i<children.length;i++)
				{
					String file_name = children[i].getName().toLowerCase();
					if (children[i].isDirectory() || (children[i].isFile() 
								&& (file_name.endsWith(".tif") 
								|| file_name.endsWith(".tiff") || file_name.endsWith(".png")
								|| file_name.endsWith(".jpg") || file_name.endsWith(".jpeg"))))
					{
						files[j+1] = children[i]; 
						j++;
					}
				}
				
				// j still at -1 means a root listing with nothing kept, so null is returned;
				// otherwise the oversized array is trimmed to its j+1 filled slots.
				if (j == -1)
				{
					//no files
					return ft;
				}else
				{
					File[] tmp_files = new File[j+1];
					for (int k=0;k<j+1;k++)
					{
						tmp_files[k] = files[k];
					}
					files = tmp_files;
				}
			}else
			{
				if (isRoot)
				{
					return ft;
				}else
				{
					files = new File[1];
					files[0]=parent;
					is_parent = true;
				}
			}

		}else
		{
			// A directory without a parent is listed here with no type filter at all.
			files = file.listFiles();
			if (files == null) return ft;
		}
		
		ft = new FileType[files.length];
		for (int i=0;i<files.length;i++)
		{
			ft[i] = new FileType(files[i], context);
		}
		
		if (is_parent)
		{
			ft[0].setIsParentDir(true);
		}
		
		if (ft != null)
		{
			List<FileType>   mList  =   new  ArrayList<FileType>(ft.length);  
			for   (int   i=0;   i < ft.length;  i++)   
			{
				mList.add(ft[i]);
			} 
			Collections.sort(mList,sorter);	
			ft = new FileType[ft.length];
			for   (int   i=0;   i < ft.length;  i++)
			{
				ft[i] = mList.get(i);
			}
		}
		return ft;
	}
	
	private static File[] sort(File[] files)
	{	
		ArrayList<File> list = new ArrayList<File>(files.length);
		for (int i=0;i<files.length;i++)
		{
			list.add(files[i]);
		}
		
		for (int i=0;i<list.size()-1;i++)
		{
			File stan = list.get(i);
			
			for (int j=i+1;j<list.size();j++)
			{			
				File file = list.get(j);
				if (stan.getName().compareTo(file.getName())<0)
				{
					list.remove(stan);
					list.add(i, file);
					list.remove(file);
					list.add(j, stan);
					
					stan =  file;
				}				
			}
		}
		File [] tmp = new File[files.length];
		for (int i=0;i<list.size();i++)
		{
			tmp[i] = list.get(i);
		}
		
		return  tmp;
	}
	
	public static String getFileName(String path_name)
	{
		File file = new File(path_name);
		return file.getName();
	}
	
	public static boolean mkDir(String path_name)
	{
		File file = new File(path_name);
		// mkdirs also creates missing parent directories; it returns false when the directory
		// already exists as well as on failure.
		return file.mkdirs();
	}
	
	public static long lastModified(String path_name)
	{
		File file = new File(path_name);
		// Milliseconds since the epoch, or 0 when the path does not exist or cannot be read.
		return file.lastModified();
	}
	
	public static void copyFile(Context context, String srcFile, String dstFile)
    {
        // Copies an absolute source file into the app's private storage under dstFile, but only
        // when no file of that name exists there yet, so an existing copy is never overwritten. On
        // an IOException the possibly partial destination is deleted; both streams are closed in
        // finally, and close errors are ignored.
        boolean exist = false;
        File testFile = new File(context.getFilesDir(), dstFile);
        if (testFile.exists()) exist = true;
        if (!exist)
        {
            InputStream fis = null;
            OutputStream fos = null;
            try 
            {
                fis = new FileInputStream(new File(srcFile));
                fos = context.openFileOutput(dstFile, Context.MODE_PRIVATE);
                copyLarge(fis, fos);
            } 
            catch (IOException e) 
            {
                e.printStackTrace();
                context.deleteFile(dstFile);
            }
            finally 
            {
                if (fis != null) {
                    try {fis.close();}catch(IOException e){}
                }
                if (fos != null) {
                    try {fos.close();}catch(IOException e){}
                }
            }   
        }
    }
	private static final int EOF = -1;
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;
    /**
     * Copies input to output in 4096-byte chunks until read returns -1, writing only the n bytes
     * actually read. Neither stream is flushed or closed here, so the caller keeps ownership of
     * both.
     */
    public static void copyLarge(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        int n = 0;
        while (EOF != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
        }
    }
    
    public static void copyFile(String srcFilePath, String dstFilePath)
    {
    	File dstFile = new File(dstFilePath);
    	dstFile.getParentFile().mkdirs();
    	dstFile.exists();
   }
    
    public static boolean deleteFile(String file_path)
    {
    	File file = new File(file_path);
    	// false when nothing was deleted, for example for a missing path or a non-empty directory.
    	return file.delete();
    }
    static class PinyinSimpleComparator implements Comparator {

        /**
         * Encodes the string as GBK and decodes it back; if GBK is unsupported the string comes
         * back unchanged.
         */
        public static String SortedString(String str) {
            try {
                byte[] _bytes =  str.getBytes("gbk");
                  str = new String(_bytes,"gbk");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return str;
        }
        /**
         * Order: a parent-dir o1 gives -1, and a parent-dir o2 with a non-parent o1 gives 1.
         * Otherwise a null sortName on o1 gives -1 and one on o2 gives 1. Between two named
         * entries a directory precedes a file, and two of the same kind compare byte by byte.
         */
        public int compare(Object o1, Object o2) {
        	byte[] bytes1 = ((FileType) o1).sortName;
        	byte[]  bytes2 = ((FileType) o2).sortName;
            
            if (((FileType) o1).isParentDir)
            {
            	return -1;
            }else if (!((FileType) o2).isParentDir)
            {
            	if (bytes1 != null)
            	{
            		if (bytes2 != null)
                	{
            		    if ((((FileType) o1).isDir) && ((FileType) o2).isFile)
                		{ 
                			return -1;
                		}else if ((((FileType) o2).isDir) && (((FileType) o1).isFile))
                		{
                			return 1;
                		}else
                		{
                			// Bytes are compared as signed Java bytes up to the shorter length; if
                			// that common prefix is equal the shorter name comes first, so "ab"
                			// precedes "abc", and equal arrays give 0.
                			int len = bytes1.length>bytes2.length?bytes2.length:bytes1.length;
                			for (int k=0;k<len;k++)
                			{
                				if (bytes1[k]==bytes2[k])
                				{
                					continue;
                				}else if (bytes1[k]>bytes2[k])
                				{
                					return 1;
                				}else
                				{
                					return -1;
                				}
                			}
                			if (bytes1.length>bytes2.length)
                			{
                				return 1;
                			}else if (bytes1.length <   bytes2.length)
                			{  
                                return -1;  
                            } else{  
                                return 0;  
                            }  
                		}
                	}else
                	{
                		return 1;
                	}
            	}
            }else
            {
            	return 1;
            }

            return -1;
        }
    }

}
