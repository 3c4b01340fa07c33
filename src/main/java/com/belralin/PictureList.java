/*
 * Lists the image files and subfolders of one directory in a ListView, with a thumbnail for each
 * image. throughPath filters the directory through ImageFileFilter and orders the names through
 * FileSortUtil, and FileExploreAdapter turns that name list into rows. For each image row whose
 * thumbnail is not cached yet, getView starts a CreateBitmapThread. That thread decodes a
 * downsampled bitmap, stores it in the mbitmap array at the row's position and posts it to the
 * row's ImageView through a Handler. The scroll listener and the loadBitmap flag hold back
 * decoding while the list moves, and updateList swaps in a new directory, name list, adapter and
 * cache together.
 */
package com.belralin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PictureList {

	/**
	 * Codes returned by docType; their numeric order is the order used when files are sorted by
	 * type, with unknown first and WMF last.
	 */
	public static final int IMAGE_TYPE_UNKNOWN		= 0;
	public static final int IMAGE_TYPE_PNG			= 1;
	public static final int IMAGE_TYPE_JPG			= 2;
	public static final int IMAGE_TYPE_BMP			= 3;
	public static final int IMAGE_TYPE_EMF			= 4;
	public static final int IMAGE_TYPE_WMF			= 5;
	
	/**
	 * Directory shown when no other has been set; it is read once, when the class loads.
	 */
	private static String m_rootDir = Constant.getRootdir();
	public static String TmpFilePath= Constant.getRootdir()+"/wordeditorimgfolder";
	private static final int MSG_FILE_DELETE_SUCCESS     = 0 ;
	private static final int MSG_FILE_DELETE_FAILED      = 1 ;
	private static final int WARN_DELETE_FILE            = 1 ;
	private String mDir = null;
	private static final int SORT_BY_NAME     = 0 ;
	private static final int SORT_BY_TYPE     = 1 ;
	private static final int SORT_BY_SIZE     = 2 ;
	private static final int SORT_BY_TIME     = 3 ;
	/**
	 * Names, not paths, of the current entries, with directories first in ascending order; null
	 * when the directory is missing or cannot be listed. Row positions index into it and into
	 * mbitmap.
	 */
	private List<String> mfilelist ;
	/**
	 * When false, sortFileList returns the files and then the directories, each in descending
	 * order.
	 */
	private boolean misOrder = true;
	private int mlongClickPositon = 0;
	private int msortType = SORT_BY_NAME ;
	
	
	ListView listView=null;
	Context mContext ;
	FileExploreAdapter mfileexploreadapter ;
	/**
	 * Thumbnail cache indexed by row position and sized to the entry count; a null slot means the
	 * thumbnail has not been decoded yet.
	 */
	Bitmap[] mbitmap;
	Boolean isDir = true ;
	String  mPathString = null;
	
	/**
	 * Cleared while the list is flinging or being dragged, so getView shows only type icons during
	 * that time.
	 */
	boolean loadBitmap = true;
   
	private final static int MSG_CREATEBITMAP_FINISH  = 1;
	private final static int MSG_CANNOT_PICKFILE      = 2;
	/**
	 * Binds the list to the root directory: it builds the name list, the adapter and an empty
	 * cache of matching size, then installs a scroll listener that gates thumbnail decoding.
	 */
	public PictureList(Context context,ListView list) {

		if(listView == null){
			listView = list;
		}
		mContext = context;
		if(mDir == null ){
			mDir = m_rootDir;
		}
		mfilelist = throughPath(mDir);
		mfileexploreadapter = new FileExploreAdapter(mContext,mfilelist);

		mbitmap = new Bitmap[mfileexploreadapter.getCount()];
		listView.setAdapter(mfileexploreadapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener(){

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// thumbnails are only decoded while the list is at rest
				if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) || (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)) { 
					loadBitmap = false;
				} else {
					loadBitmap = true;
					// Redrawing the rows once scrolling stops makes getView run again with
					// loadBitmap set, which starts decodes for rows shown during the scroll.
					mfileexploreadapter.notifyDataSetChanged();
				}
			}});
	}

	/**
	 * Switches to another directory. The cache is replaced with a fresh array sized to the new
	 * list, because the old slots belong to the old positions; threads already running keep
	 * writing to the array they captured.
	 */
	public void updateList(String mDir){
		this.mDir = mDir;
		mbitmap = null;
		mfilelist = throughPath(mDir);
		mfileexploreadapter = new FileExploreAdapter(mContext,mfilelist);
		mbitmap = new Bitmap[mfileexploreadapter.getCount()];
		listView.setAdapter(mfileexploreadapter);

	}
	public String getpath(){
		return mDir;
	}
	public List<String> getpathList(){
		return mfilelist;
	}

	
	/**
	 * Returns the accepted entry names of strpath in the current sort order, or null if the path
	 * does not exist or listFiles returns null, as it does for a regular file.
	 */
	public List<String> throughPath(String strpath) {
		
		List<String> names = null;
		File f = new File(strpath);
		if (f.exists()) {
			File[] files = f.listFiles(new ImageFileFilter());
			if (files != null) {
				FileSortUtil sortfile = new FileSortUtil(files);
				names = sortfile.sortFileList(msortType);
			}
		}
		return names;

	}

	/**
	 * Maps a name to an IMAGE_TYPE code by case-insensitive extension; "A.JPG" gives
	 * IMAGE_TYPE_JPG and "a.gif" gives IMAGE_TYPE_UNKNOWN.
	 */
	public static int  docType(String filename){
		  if(filename.toLowerCase().endsWith(".png")){
			  return IMAGE_TYPE_PNG;
		  }else if(filename.toLowerCase().endsWith(".jpg")){
			  return IMAGE_TYPE_JPG;
		  }else if(filename.toLowerCase().endsWith(".bmp")){
			  return IMAGE_TYPE_BMP;  
		  }else if(filename.toLowerCase().endsWith(".emf")){
			  return IMAGE_TYPE_EMF;   
		  }else if(filename.toLowerCase().endsWith(".wmf")){
			  return IMAGE_TYPE_WMF;   
		  }else {
			  return IMAGE_TYPE_UNKNOWN;
		  }
	  }
	/**
	 * Adapter over the name list; each row shows the name plus a cached thumbnail, a placeholder
	 * icon for the file type, or the folder icon.
	 */
	private class FileExploreAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Bitmap mIconDir;
		private Bitmap mIconPNG;
		private Bitmap mIconJPG;
		private Bitmap mIconBMP;
		private Bitmap mIconEMF;
		private Bitmap mIconWMF;
		private List<String> mfilelist;

		/**
		 * Decodes the six placeholder icons once per adapter, looking up each drawable by name
		 * through MResource.
		 */
		public FileExploreAdapter(Context context, List<String> objects) {

			mInflater = LayoutInflater.from(context);
			mfilelist = objects;
			mIconPNG   = BitmapFactory.decodeResource(context.getResources(),MResource.getIdByName(mContext, "drawable", "png"));
			mIconJPG   = BitmapFactory.decodeResource(context.getResources(),MResource.getIdByName(mContext, "drawable", "jpg"));
			mIconBMP   = BitmapFactory.decodeResource(context.getResources(),MResource.getIdByName(mContext, "drawable", "bmp"));
			mIconEMF   = BitmapFactory.decodeResource(context.getResources(),MResource.getIdByName(mContext, "drawable", "emf"));
			mIconWMF   = BitmapFactory.decodeResource(context.getResources(),MResource.getIdByName(mContext, "drawable", "wmf"));
			mIconDir = BitmapFactory.decodeResource (context.getResources(),MResource.getIdByName(mContext, "drawable", "folder"));

		}

		public int getCount() {
			// A null list, which throughPath returns for a missing directory, gives an empty list
			// view.
			return mfilelist == null ? 0 : mfilelist.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a view is inflated only when none is passed in, and its child
			// views are kept in a ViewHolder tag so later calls skip the lookups.
			if (convertView == null) {

				 convertView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "wordinsert_photo"), null);
				
				holder = new ViewHolder();

				holder.text = (TextView) convertView.findViewById(MResource.getIdByName(mContext, "id", "text"));
				holder.icon = (ImageView) convertView.findViewById(MResource.getIdByName(mContext, "id", "icon"));

				
				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			

			holder.text.setText(mfilelist.get(position));

			// Names are relative, so the full path is rebuilt from the current directory.
			String filename = mDir+"/"+mfilelist.get(position);
            
			String  lowerPath = filename.toLowerCase();
			int iconSize = 36;
			File f  = new File(filename);
			// The tag records which file this ImageView now shows. The decode thread's result is
			// applied only if the tag still matches, because a recycled view may have moved to
			// another file in the meantime.
			holder.icon.setTag(filename);
			if(f!=null && !f.isDirectory()){
			
			  // An uncached file first gets the placeholder. Only PNG, JPG, BMP, WBMP and GIF
			  // names are decoded, so EMF and WMF rows keep their type icon.
			  if((mbitmap == null) || mbitmap[position] == null ){
				 holder.icon.setImageBitmap(fileTypeIcon(mfilelist.get(position)));
				 if((loadBitmap) && (lowerPath.endsWith(".png") || lowerPath.endsWith(".jpg") || lowerPath.endsWith("bmp") || lowerPath.endsWith("wbmp") || lowerPath.endsWith(".gif"))){
					  CreateBitmapThread th = new CreateBitmapThread(filename ,iconSize ,position,holder.icon);
					  th.start();
				 }
			   }else { 
				  holder.icon.setImageBitmap(mbitmap[position]);
		        }
			}
			// Directories get fileTypeIcon's result, which is the folder icon unless the directory
			// name itself ends in an image extension.
			if(f!=null && f.isDirectory()){
				holder.icon.setImageBitmap(fileTypeIcon(mfilelist.get(position)));
			}
				return convertView;
		}

		/**
		 * Picks a placeholder by case-insensitive extension; any name matching none of them, such
		 * as a directory, gets the folder icon.
		 */
		private Bitmap fileTypeIcon(String filename){
			if(filename.toLowerCase().endsWith(".bmp")){
				return mIconBMP;
			}else if(filename.toLowerCase().endsWith(".wbmp")){
				return mIconBMP;
			}	  
			else if(filename.toLowerCase().endsWith(".emf")){
				return mIconEMF;
			}	  
			else if(filename.toLowerCase().endsWith(".wmf")){
				return mIconWMF;
			}	  
			else if(filename.toLowerCase().endsWith(".jpg")){
				return mIconJPG;
			}else if(filename.toLowerCase().endsWith(".png")){
				return mIconPNG;
			}else {
				return mIconDir;
			}

		}
		class ViewHolder {
			TextView	text;
			ImageView	icon;
		}

	}
	/**
	 * Decodes one downsampled thumbnail off the UI thread and hands it back to the row's
	 * ImageView.
	 */
	private class CreateBitmapThread extends Thread{

		String filepath ;
		int size;
		ImageView icon;
		int position ;
		/**
		 * The cache array is captured when the thread is created, so after updateList replaces
		 * mbitmap the result lands in the old array and fills no slot of the new list.
		 */
		Bitmap[] cache = mbitmap;
		public CreateBitmapThread(String filepath,int size, int position, ImageView icon){
			this.filepath = filepath;
			this.size = size;
			this.position = position;
			this.icon = icon;
		}
		
		/**
		 * Created as a field while the thread object is constructed in getView, so the Handler is
		 * bound to the UI thread's looper and handleMessage may touch views.
		 */
		Handler mHandler = new Handler(){
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				switch(msg.what){
				case MSG_CREATEBITMAP_FINISH:
					
					@SuppressWarnings("unchecked")
					List<Object>result = (List<Object>)msg.obj;
					Bitmap bitmap = (Bitmap)result.get(0);
					ImageView image = (ImageView)result.get(1);
					// Skips the result if the view has since been rebound to another file.
					if (filepath.equals(image.getTag())) {
						image.setImageBitmap(bitmap);
					}
					break;
				}
			}
		};
		
		@Override
		public void run() {
			
			
			if(filepath != null){
				
				if(mbitmap == null){
					mbitmap = new Bitmap[mfileexploreadapter.getCount()];
				}
				Message msg = new Message();
				msg.what = MSG_CREATEBITMAP_FINISH;
						
				System.out.println(filepath);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first pass reads only the image dimensions into options, without allocating
				// pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(filepath, options);
				final float scale = mContext.getResources().getDisplayMetrics().density;
				// Converts the dp size to pixels, rounding to the nearest pixel.
				size = (int) (size * scale + 0.5f);
				// sample size so that the longer side roughly fits the icon size
				int	sampleSize;
				// Worked example: a 1000x600 image with a 36 dp icon at density 2.0 gives size 72
				// px, so sampleSize = (int)(1000 / 72.0) = 13.
				if (options.outHeight > options.outWidth)
				{
					sampleSize = (int)(options.outHeight / (float)size);
				}
				else
				{
					sampleSize = (int)(options.outWidth / (float)size);
				}
				// Images smaller than the icon give 0, for example 40x30 at size 72, and
				// inSampleSize needs at least 1 to decode at full resolution.
				if (sampleSize < 1)
					sampleSize = 1;
				options.inSampleSize = sampleSize;
				options.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeFile(filepath, options);
	
				// A failed decode returns null and sends nothing, so the row keeps its placeholder
				// and a later getView tries again.
				if(bitmap != null){
					if (cache != null) {
						cache[position] = bitmap;
					}
					// The bitmap and its target view travel together in msg.obj as a two-element
					// list, which handleMessage reads back by index.
					List<Object> result = new ArrayList<Object>();
					result.add(bitmap);
					result.add(icon);
					msg.obj = result;
					mHandler.sendMessage(msg);
					super.run();
				}
			}
		}
		
	}
	

	/**
	 * Accepts every directory and any file whose lowercased name ends in png, jpg, bmp, emf or
	 * wmf. The test has no dot, so a name like "xpng" also passes and wbmp files are listed, while
	 * gif files are not.
	 */
	private class ImageFileFilter implements FileFilter {

		public boolean accept(File pathname) {
			if (pathname.isDirectory()) {
				return true; 
			}
			String filename = pathname.getName().toLowerCase();
			if (filename.endsWith("png")||filename.endsWith("jpg")||filename.endsWith("bmp")||filename.endsWith("emf")||filename.endsWith("wmf")) { 
				return true;
			} else {
				return false;
			}
		}

	}
	
	/**
	 * Splits one listing into directories and files, dropping hidden entries, and produces the
	 * name list, with directories always ordered by name and files by the chosen key.
	 */
	private class FileSortUtil {
		private List<File> mfiles = null;
		private List<File> mdirs = null;

		public FileSortUtil(File[] f) {

			int n = f.length;
			mfiles = new ArrayList<File>();
			mdirs = new ArrayList<File>();
			for (int i = 0; i < n; i++) {
				if (!f[i].isHidden()) {// 判断文件是否为隐藏文件
					if (f[i].isDirectory()) {
						mdirs.add(f[i]);
					} else {
						mfiles.add(f[i]);
					}
				}
			}
		}

		/**
		 * Directories are sorted by name whatever sortType is.
		 */
		private ArrayList<String> sortFileDirs() {

			FileSortByName[] w = new FileSortByName[mdirs.size()];
			for (int j = 0; j < mdirs.size(); j++) {
				w[j] = new FileSortByName(mdirs.get(j));
			}
			Arrays.sort(w);// 排序
			ArrayList<String> dirs = new ArrayList<String>();
			for (int k = 0; k < w.length; k++) {
				dirs.add(w[k].file.getName());
			}
			return dirs;
		}

		class FileSortByName implements Comparable<Object> {

			public File file;

			public FileSortByName(File f) {
				super();
				file = f;
			}

			/**
			 * Uses String.compareTo, which is case-sensitive by character code, so "B.png" sorts
			 * before "a.png".
			 */
			public int compareTo(Object obj) {

				FileSortByName other = (FileSortByName) obj;
				int out = 0;
				if (file.getName().compareTo(other.file.getName()) > 0) {
					out = 1;
				} else if (file.getName().compareTo(other.file.getName()) < 0) {
					out = -1;
				}
				return out;
			}
		}

		private ArrayList<String> sortFilesByName() {

			FileSortByName[] w = new FileSortByName[mfiles.size()];
			for (int j = 0; j < mfiles.size(); j++) {
				w[j] = new FileSortByName(mfiles.get(j));
			}

			Arrays.sort(w);// 排序

			ArrayList<String> files = new ArrayList<String>();
			for (int k = 0; k < w.length; k++) {
				files.add(w[k].file.getName());
			}

			return files;

		}

		class FileSortByType implements Comparable<Object> {

			public File file;

			public FileSortByType(File f) {
				super();
				file = f;
			}

			public int compareTo(Object obj) {

				FileSortByType other = (FileSortByType) obj;
				int out = 0;
				
				int thisDocType = docType(file.getName());
				int objDocType  = docType(other.file.getName());
				
				// Ordering follows the IMAGE_TYPE codes, so a PNG (1) comes before a BMP (3).
				// Files of the same type compare equal and keep their listing order, because
				// Arrays.sort on objects is stable.
				if (thisDocType > objDocType) {
					out = 1;
				} else if (thisDocType < objDocType) {
					out = -1;
				}
				return out;
			}
		}

		private ArrayList<String> sortFilesByType() {

			FileSortByType[] w = new FileSortByType[mfiles.size()];
			for (int j = 0; j < mfiles.size(); j++) {
				w[j] = new FileSortByType(mfiles.get(j));
			}
			Arrays.sort(w);// 排序
			ArrayList<String> files = new ArrayList<String>();
			for (int k = 0; k < w.length; k++) {
				files.add(w[k].file.getName());
			}
			return files;

		}

		class FileSortBySize implements Comparable<Object> {

			public File file;

			public FileSortBySize(File f) {
				super();
				file = f;
			}

			public int compareTo(Object obj) {

				FileSortBySize other = (FileSortBySize) obj;
				int out = 0;
				// Compares lengths in bytes, smallest first.
				if (file.length() > other.file.length()) {
					out = 1;
				} else if (file.length() < other.file.length()) {
					out = -1;
				}
				return out;
			}
		}

		private ArrayList<String> sortFilesBySize() {

			FileSortBySize[] w = new FileSortBySize[mfiles.size()];
			for (int j = 0; j < mfiles.size(); j++) {
				w[j] = new FileSortBySize(mfiles.get(j));
			}
			Arrays.sort(w);// 排序
			ArrayList<String> files = new ArrayList<String>();
			for (int k = 0; k < w.length; k++) {
				files.add(w[k].file.getName());
			}
			return files;

		}

		class FileSortByTime implements Comparable<Object> {

			public File file;

			public FileSortByTime(File f) {
				super();
				file = f;
			}

			public int compareTo(Object obj) {

				FileSortByTime other = (FileSortByTime) obj;
				int out = 0;
				// Compares modification times in milliseconds, oldest first.
				if (file.lastModified() > other.file.lastModified()) {
					out = 1;
				} else if (file.lastModified() < other.file.lastModified()) {
					out = -1;
				}
				return out;
			}
		}

		private ArrayList<String> sortFilesByTime() {
			FileSortByTime[] w = new FileSortByTime[mfiles.size()];
			for (int j = 0; j < mfiles.size(); j++) {
				w[j] = new FileSortByTime(mfiles.get(j));
			}
			Arrays.sort(w);// 排序
			ArrayList<String> files = new ArrayList<String>();
			for (int k = 0; k < w.length; k++) {
				files.add(w[k].file.getName());
			}
			return files;
		}

		/**
		 * Builds the final list from the name-sorted directories and the files sorted by sortType.
		 */
		public ArrayList<String> sortFileList(int sortType) {
			ArrayList<String> result = new ArrayList<String>();
			ArrayList<String> fileNames = null;
			ArrayList<String> dirs = sortFileDirs();

			switch (sortType) {
			case SORT_BY_NAME:
				fileNames = sortFilesByName();
				break;
			case SORT_BY_TYPE:
				fileNames = sortFilesByType();
				break;
			case SORT_BY_SIZE:
				fileNames = sortFilesBySize();
				break;
			case SORT_BY_TIME:
				fileNames = sortFilesByTime();

				break;
			default:

				break;

			}

			// Ascending gives directories then files. Descending gives the files reversed and then
			// the directories reversed; for example, dirs [a,b] and files [x,y] give [y,x,b,a].
			if (misOrder) {
				for (int i = 0; i < dirs.size(); i++) {
					result.add(dirs.get(i));
				}
				for (int i = 0; i < fileNames.size(); i++) {

					result.add(fileNames.get(i));
				}
			} else {

				for (int i = fileNames.size(); i > 0; i--) {

					result.add(fileNames.get(i - 1));
				}
				for (int i = dirs.size(); i > 0; i--) {

					result.add(dirs.get(i - 1));
				}
			}
			return result;
		}
	}

}
