/*
 * Lists a directory's images for picking in a ListView. It lists and sorts the entries, builds an
 * ImageListAdapter over them, and sizes the thumbnails array to match the row count. The adapter
 * reads currentPath, thumbnails and loadThumbnails back from this object, so setPath replaces all
 * of them together with the adapter. A scroll listener is attached once, in the constructor.
 */
package com.belralin;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ListView;

import com.belralin.docviewer.Constant;

import java.io.File;
import java.util.List;

public class ImageListView 
{
	String currentPath = null;
	boolean enabled = true;
	private int pageIndex = 0;
	private int sortMode = 0;
	ListView listView = null;
	Boolean visible = true;
	
	Context context = null;
	ImageListAdapter adapter = null;
	
	private List<String> entries = null; // 当前文件夹中的文件列表
	/**
	 * One slot per row of the current adapter, filled elsewhere and read by the adapter.
	 */
	Bitmap[] thumbnails = null;
	private static String rootDir = Constant.getRootdir();
    public static String imageFolder = Constant.getRootdir() + "/wordeditorimgfolder";
    String lastPath = null;
    boolean loadThumbnails = true;
   
	
	/**
	 * Fields are still at their initial values here, so the ListView argument is always stored and
	 * the path always starts at the root directory.
	 */
	public ImageListView(Context context, ListView listView)
	{
		if(this.listView == null){
			this.listView = listView;
		}
		
		this.context = context;

		if (currentPath == null){
			currentPath = rootDir;
		}
		
		entries = listImages(currentPath);

		adapter = new ImageListAdapter(this, this.context, entries);
		
		// The array is sized after the adapter exists, so it has exactly one slot per entry.
		thumbnails = new Bitmap[adapter.getCount()];
		
		this.listView.setAdapter(adapter);
		
    	this.listView.setOnScrollListener(new ImageScrollListener(this));
	}
	
	/**
	 * Maps a name's suffix, ignoring case, to a code: "A.JPG" gives 2, and an unlisted suffix
	 * gives 0.
	 */
	public static int getImageTypeCode(String fileName)
	{
		return fileName.toLowerCase().endsWith(".png") ? 1 : fileName.toLowerCase().endsWith(".jpg") ? 2 : fileName.toLowerCase().endsWith(".bmp") ? 3 : fileName.toLowerCase().endsWith(".emf") ? 4 : fileName.toLowerCase().endsWith(".wmf") ? 5 : 0;
	}

	public String getPath()
	{
		return currentPath;
	}
	
	/**
	 * Clearing the thumbnails keeps bitmaps from the old directory off the new rows. currentPath
	 * is updated here, since the adapter builds row paths from it.
	 */
	public void setPath(String path)
	{
		currentPath = path;
		thumbnails = null;
		entries = listImages(path);
		adapter = new ImageListAdapter(this, this.context, entries);
		
		thumbnails = new Bitmap[adapter.getCount()];
		listView.setAdapter(adapter);
	}

	public List<String> getEntries()
	{
		return entries;
	}
	
    /**
     * Returns null when the directory does not exist. Otherwise it returns the filtered entries as
     * names sorted by ImageSorter with the current sortMode.
     */
    public List<String> listImages(String directory)
    {
    	List<String> entries = null;
    	
		File imageFolder = new File(directory);
		if(imageFolder.exists())
		{	
	        File[] files = imageFolder.listFiles(new FolderImageFilter(ImageListView.this));
	        
	        ImageSorter sorter = new ImageSorter(ImageListView.this, files);
	        entries = sorter.getSortedNames(sortMode);
	        
		}

		return entries;
    }
}
