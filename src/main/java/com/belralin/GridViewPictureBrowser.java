/*
 * Lets the user browse folders for picture files in a grid and returns the chosen file's absolute
 * path to the calling activity. Every change of folder, sort key or file set calls throughPath,
 * which filters the folder with ImageFileFilter and orders it with FileSortUtil; a new
 * FileGridAdapter is then set on the grid. The fields mDir, mfilelist, msortType and misOrder are
 * shared state that must stay in step: mfilelist holds names relative to mDir, and grid positions
 * index into it. A long press stores its position in mlongClickPositon before the context menu,
 * delete dialog and details screen read it.
 */
package com.belralin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The activity is registered with ScreenManager in onCreate and removed in onDestroy. Menu item
 * ids and sort-type codes use different numbers (menu type id 2, sort type 1), so
 * onMenuItemSelected maps one to the other explicitly.
 */
public class GridViewPictureBrowser extends Activity {
	private static final int WARN_DELETE_FILE= 1;
	private static final int START_ACTIVITY_BROWSER = 2;
	private static String m_rootDir = Constant.getRootdir();
	private String mDir;
	GridView mGrid;
	private List<String> mfilelist;
	/**
	 * Sort direction read by FileSortUtil.sortFileList: true lists directories then files
	 * ascending, false reverses the whole list.
	 */
	boolean misOrder=true;
	private boolean isSdcardListenerRegistered = false;
	/**
	 * Grid position of the most recent long press. It stays valid only while mfilelist is
	 * unchanged, because every reader indexes mfilelist with it.
	 */
	int mlongClickPositon=0;
	private int msortType=SORT_BY_NAME;

	private static final int MSG_FILE_DELETE_SUCCESS = 0;
	private static final int MSG_FILE_DELETE_FAILED = 1;
	private static final int MSG_CANNOT_PICKFILE = 2;
	private static final int MENU_SORT_ID = 0;
	private static final int MENU_SORT_NAME_ID = 1;
	private static final int MENU_SORT_TYPE_ID = 2;
	private static final int MENU_SORT_TIME_ID = 3;
	private static final int MENU_SORT_SIZE_ID = 4;
	private static final int MENU_EDIT_DELETE_FILE = 6;
	private static final int MENU_SHOW_LIST = 7;
	private static final int MENU_SHOW_DETAILS = 8;

	/**
	 * These codes are only compared inside sortFileList, so their values need only stay distinct.
	 */
	private static final int SORT_BY_NAME = 0;
	private static final int SORT_BY_SIZE = 2;
	private static final int SORT_BY_TIME = 3;
	private static final int SORT_BY_TYPE = 1;
	
	/**
	 * The numeric order of these codes is the order used when sorting by type: png, jpg, bmp, emf,
	 * wmf, with anything else first as 0.
	 */
	public static final int IMAGE_TYPE_UNKNOWN = 0;
	public static final int IMAGE_TYPE_PNG = 1;
	public static final int IMAGE_TYPE_JPG = 2;
	public static final int IMAGE_TYPE_BMP = 3;
	public static final int IMAGE_TYPE_EMF = 4;
	public static final int IMAGE_TYPE_WMF = 5;
	Toast mtoast= null;
	Context c = this;
	
	public static String TmpFilePath = Constant.getRootdir()+"/wordeditorimgfolder";
	
	/**
	 * Delete results arrive here from the dialog's click listener. On success the folder is listed
	 * again, so the grid and mfilelist drop the removed name together.
	 */
	Handler mHandler = new Handler(){
		@Override 
		public void handleMessage(Message msg){
			switch(msg.what){
				case MSG_FILE_DELETE_SUCCESS:
					mfilelist = throughPath(mDir);
					mGrid.setAdapter(new FileGridAdapter(c, mfilelist));
					break;
				case MSG_FILE_DELETE_FAILED:
					showMessage(MSG_FILE_DELETE_FAILED);
					break;
				case MSG_CANNOT_PICKFILE:
					showMessage(MSG_CANNOT_PICKFILE);
					break;
			}
		}
	};
	/**
	 * Only the two failure codes produce a toast; any other code is ignored.
	 */
	void showMessage(int msgType) {
		switch (msgType) {
		case MSG_FILE_DELETE_FAILED:
			ToastUtils.getInstance(this).toast(MResource.getIdByName(c, "string", "delete_file_err"));
			break;
		case MSG_CANNOT_PICKFILE:
			ToastUtils.getInstance(this).toast(MResource.getIdByName(c, "string", "alert_dialog_pickfile"));

			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ScreenManager mScreenManager = ScreenManager.getScreenManager();
		mScreenManager.pushActivity(this);
		
		// Reopening the grid from the list view passes the current folder in this extra; without
		// it browsing starts at the root directory.
		mDir=getIntent().getStringExtra("LastPathName");
		if (mDir == null)
			mDir = m_rootDir;
		// The list is built before the adapter is created, because the adapter keeps and reads the
		// list it is given.
		mfilelist = throughPath(mDir);
		setContentView(MResource.getIdByName(c, "layout", "fileexploregrid"));
		mGrid = (GridView)findViewById(MResource.getIdByName(c, "id", "fileGrid"));
		mGrid.setAdapter(new FileGridAdapter(this, mfilelist));
		registerForContextMenu(mGrid);
		// Returning false lets the long press go on to open the context menu registered above, so
		// onCreateContextMenu runs after the position has been stored.
		mGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			public boolean onItemLongClick(AdapterView<?> parent, View v,
					int position, long id) {
				mlongClickPositon = position;
				return false;
			}

		});
		
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				GridItemClick(parent, v, position, id);

			}
		});

		if (Constant.isMessagePush) {
			PushAgent.getInstance(this).onAppStart();
		}
	}

	/**
	 * On card removal it calls SDCardRemoved, shows a toast on whichever activity is on top, and
	 * finishes every tracked activity except RecentFileActivity. Any exception is swallowed so the
	 * broadcast callback does not crash the app.
	 */
	private final BroadcastReceiver sdcardListener = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {

			try {
				ReadandWriteThreadControl control = new ReadandWriteThreadControl();
				control.SDCardRemoved();			
				
				ScreenManager mScreenManager = ScreenManager.getScreenManager();
				if(mScreenManager.currentActivity() != null)
				{
					ToastUtils.getInstance(mScreenManager.currentActivity()).toast(MResource.getIdByName(c, "string", "sd_removed"));
				}

				mScreenManager.finnishAllActivityExceptOne(RecentFileActivity.class);
			} catch (Exception e) {

			}
			
		}
	};
	
	@Override
    protected void onStart() {
        super.onStart();
        // Listening is limited to when the selected storage path is "/sdcard" and appStyle is not
        // 3.
        if ("/sdcard".equals(Constant.selectedPath) && 3 != Constant.appStyle) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
			intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
			intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
			intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
			intentFilter.addDataScheme("file");
			// The receiver is registered only under this condition. onStop goes by the flag, since
			// unregistering a receiver that was never registered throws IllegalArgumentException.
			registerReceiver(sdcardListener,intentFilter);
			isSdcardListenerRegistered = true;
		}
    };
    
    @Override
    protected void onStop() {
        super.onStop();
        if (isSdcardListenerRegistered) {
			unregisterReceiver(sdcardListener);
			isSdcardListenerRegistered = false;
		}
    }

	@Override
	protected void onDestroy() {
		ScreenManager mScreenManager = ScreenManager.getScreenManager();
		mScreenManager.popActivity(this);
		super.onDestroy();
	}
	
	//定义长按的上下文菜单
	 @Override
	 public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		 // Directories get only the details item; files also get delete. The chosen item id comes
		 // back through onMenuItemSelected.
		 int selected = mlongClickPositon;
		 String fileName = mDir + '/' + mfilelist.get(selected);
		 File f = new File(fileName);
		 menu.add(0, MENU_SHOW_DETAILS, 0, MResource.getIdByName(c, "string", "wordeditor_menu_details"));
		 if (!f.isDirectory()) {
			 menu.add(0, MENU_EDIT_DELETE_FILE, 1, MResource.getIdByName(c, "string", "wordeditor_menu_fileexplore_filedelete"));
		 }
	 }
	 
	 // Context menu items are handled in onMenuItemSelected
	 public boolean onContextItemSelected(MenuItem item){
		 return true;
	 }

	 @Override
	 protected Dialog onCreateDialog(int id) {
		 // A managed dialog is built once per id and reused. The OK listener therefore reads
		 // mlongClickPositon when it is clicked, not when the dialog was built, so it targets the
		 // latest long press.
		 Dialog dialog = null;
		 switch(id)
		 {
		 case WARN_DELETE_FILE:
			 dialog = new AlertDialog.Builder(this)
				.setIcon(MResource.getIdByName(c, "drawable", "icon_dialog_question_del"))
				.setTitle(MResource.getIdByName(c, "string", "wordeditor_menu_fileexplore_filedelete"))
				.setMessage(MResource.getIdByName(c, "string", "alert_dialog_delete_file_info"))
				.setPositiveButton(MResource.getIdByName(c, "string", "wordeditor_alert_dialog_ok"), 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						 File f = new File(mDir + '/' + mfilelist.get(mlongClickPositon));
						 
						 // The result is posted to mHandler rather than applied directly, and the
						 // handler lists the folder again.
						 if(f.delete()&& f.isDirectory() == false)
						 {
							 Message msg = new Message();
							 msg.what = MSG_FILE_DELETE_SUCCESS;
							 mHandler.sendMessage(msg);
						 }
						 else
						 {
							 Message msg = new Message(); 
							 msg.what = MSG_FILE_DELETE_FAILED;
							 mHandler.sendMessage(msg);
						 }
					}
				})
				.setNegativeButton(MResource.getIdByName(c, "string", "wordeditor_alert_dialog_cancel"), 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					/* User clicked Cancel */
					}
				})
				.create();
			   break;
			}
			return dialog;
	 
	 } 
	 
	/**
	 * Directories always pass so the user can keep navigating. Files pass on a case-insensitive
	 * match of the five picture extensions, so "A.JPG" is accepted.
	 */
	private class ImageFileFilter implements FileFilter {
	    public boolean accept(File pathname) {
	        if (pathname.isDirectory()) {
	            return true;
	        }
	        String fileName = pathname.getName().toLowerCase();
	        if (fileName.toLowerCase().endsWith(".png")
	        		|| fileName.toLowerCase().endsWith(".jpg") 
	        		|| fileName.toLowerCase().endsWith(".bmp")
	        		|| fileName.toLowerCase().endsWith(".emf")
	        		|| fileName.toLowerCase().endsWith(".wmf")) 
	        {
	            return true;
	        } else {
	            return false;
	        }
	    }
	}
	
	 /**
	  * Returns an empty list when the path does not exist or cannot be listed. Otherwise it returns directories and then files
	  * in the current sort key and direction.
	  */
	 private List<String> throughPath(String path) {
		 ArrayList<String> list = new ArrayList<String>();
		 File f = new File(path);
		 if (f.exists()) {
			 File[] files = f.listFiles(new ImageFileFilter());
			 // listFiles returns null when the path is not a readable directory. The empty array
			 // substitute keeps the FileSortUtil constructor, which reads files.length, from
			 // throwing.
			 FileSortUtil sortUtil = new FileSortUtil(files != null ? files : new File[0]);
			 list = sortUtil.sortFileList(msortType);
		 }
		return list;
	}
	
	protected void GridItemClick(AdapterView<?> l, View v, int position, long id) {
		 // A directory click goes one level down and rebuilds the grid in place. A file click ends
		 // the activity with RESULT_OK and the file's absolute path under "GetInsertPictureName".
		 File f = new File(mDir + '/' + mfilelist.get(position));
		 if (f.isDirectory()) {
			 mDir=f.getAbsolutePath();
			 mfilelist=throughPath(mDir);
			 mGrid.setAdapter(new FileGridAdapter(this, mfilelist));
		 } 
		else 
		{
			// Return the chosen picture to the caller
			Bundle bundle = new Bundle();
			bundle.putString("GetInsertPictureName", f.getAbsolutePath());
			
			Intent mIntent = new Intent();
			mIntent.putExtras(bundle);
			setResult(RESULT_OK, mIntent);
			finish();
		}
	}
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			  // When the browser activity returns with any result other than cancel, a background
			  // thread empties the viewer's temporary folder.
			  if(resultCode!=RESULT_CANCELED)
			  {
				  switch (requestCode) 
				  {
					case START_ACTIVITY_BROWSER:
					{
						EmptyTempFileThread clearfile = new EmptyTempFileThread(
								this, Constant.Viewer_Tmp_Path, "hyfviewer");	
						clearfile.start();
					}

						break;
				    default:	
				    	break;	
				  }
			  }
	}
	 @Override
	 	public boolean onCreateOptionsMenu(Menu menu) {
		 // The sort items sit in group 1 inside the submenu and the list-view item in group 0; all
		 // of them are handled by id in onMenuItemSelected.
		 SubMenu sbm = menu.addSubMenu(0, MENU_SORT_ID, 1, MResource.getIdByName(c, "string", "viewer_menu_fileexplore_sort"));
		 sbm.setIcon(MResource.getIdByName(c, "drawable", "sort"));
		 sbm.add(1, MENU_SORT_NAME_ID, 0, MResource.getIdByName(c, "string", "viewer_menu_fileexplore_sort_name"));
		 sbm.add(1, MENU_SORT_SIZE_ID, 1, MResource.getIdByName(c, "string", "viewer_menu_fileexplore_sort_size"));
		 sbm.add(1, MENU_SORT_TIME_ID, 2, MResource.getIdByName(c, "string", "viewer_menu_fileexplore_sort_time"));
		 sbm.add(1, MENU_SORT_TYPE_ID, 3, MResource.getIdByName(c, "string", "viewer_menu_fileexplore_sort_type"));
		 
		 MenuItem showListItem = menu.add(0, MENU_SHOW_LIST, 0,  MResource.getIdByName(c, "string", "viewer_menu_fileexplore_show_list"));
		 showListItem.setIcon(MResource.getIdByName(c, "drawable", "fileexplorestyle_list"));
		 
		return super.onCreateOptionsMenu(menu);
	}
	 @Override
	 	public boolean onMenuItemSelected(int featureId, MenuItem item) {
 		 switch(item.getItemId()){
		 case MENU_SORT_NAME_ID:
			 // Choosing the key already in use flips the direction, and choosing a new key resets
			 // it to ascending. misOrder starts true and msortType starts as name, so the first
			 // "sort by name" switches to descending.
			 if (msortType!=SORT_BY_NAME) misOrder=true;
			 else misOrder=(misOrder==true)?false:true;	 
			 msortType=SORT_BY_NAME;
			 mfilelist=throughPath(mDir);
			 mGrid.setAdapter(new FileGridAdapter(this, mfilelist));				
			 break;
		 case MENU_SORT_TYPE_ID:
			 if (msortType!=SORT_BY_TYPE) misOrder=true;
			 else misOrder=(misOrder==true)?false:true;
			 msortType=SORT_BY_TYPE;
			 mfilelist=throughPath(mDir);
			 mGrid.setAdapter(new FileGridAdapter(this, mfilelist));		 
			 break;
		 case MENU_SORT_TIME_ID:
			 if (msortType!=SORT_BY_TIME) misOrder=true;
			 else misOrder=(misOrder==true)?false:true;
			 msortType=SORT_BY_TIME;
			 mfilelist=throughPath(mDir);
			 mGrid.setAdapter(new FileGridAdapter(this, mfilelist));				 
			 break;
		 case MENU_SORT_SIZE_ID:
			 if (msortType!=SORT_BY_SIZE) misOrder=true;
			 else misOrder=(misOrder==true)?false:true;
			 msortType=SORT_BY_SIZE;
			 mfilelist=throughPath(mDir);
			 mGrid.setAdapter(new FileGridAdapter(this, mfilelist));					 
			 break;
		 // Switches to the list-style browser at the same folder and closes this grid, so only one
		 // of the two stays on the back stack.
		 case MENU_SHOW_LIST:
			 Intent intent = new Intent();
			 intent.setClass(GridViewPictureBrowser.this, PictureBrowser.class);
			 intent.putExtra("LastPathName", mDir);
			 startActivity(intent);
			 GridViewPictureBrowser.this.finish();
			 break;
		 case MENU_EDIT_DELETE_FILE:
			 showDialog(WARN_DELETE_FILE);
			 break;
		 case MENU_SHOW_DETAILS:
			 onFileDetails();
			 break;
		 default:
			 break;
		 }   
		 // Every item, context menu items included, is handled in this method, and the call still
		 // falls through to the superclass.
		 return super.onMenuItemSelected(featureId, item);
	 }

	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	        switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	            return onBackKeyDown();
	        default:
	            break;
	        }
	        return super.onKeyDown(keyCode, event);
	    }

	 /**
	  * At the root the activity closes with RESULT_CANCELED. Otherwise it moves to the parent
	  * folder and consumes the key. Example: from root/a/b, one press shows root/a and a second
	  * shows root.
	  */
	 private boolean onBackKeyDown() {
	        if (mDir.equals(m_rootDir)) {
	            Intent i = getIntent();
	            setResult(RESULT_CANCELED, i);
	            finish();
	        } else {
	            /* Refresh Grid Files */
	            File f = new File(mDir);
	            mDir = f.getParent();
	            mfilelist = throughPath(mDir);
	            mGrid.setAdapter(new FileGridAdapter(this, mfilelist));
	        }
	        return true;
	 }

	 /**
	  * Each unit starts at 0.8 of that unit, with up to two decimals. Example: 900 bytes passes
	  * the 819.2 test and becomes 900/1024 = 0.8789, shown as "0.88KB". 838860.8 is 0.8 × 1024 ×
	  * 1024, so 900000 bytes becomes "0.86MB".
	  */
	 private String formatFileSize(long filesize) {
	        DecimalFormat df = new DecimalFormat("#.##");
	        
	        if (filesize >= 838860.8) {
	            return df.format((double) filesize / (1024 * 1024)) + "MB";
	        }
	        if (filesize >= 819.2) {
	            return df.format((double) filesize / (1024)) + "KB";
	        }
	        return df.format((double) filesize) + "Bytes";
	 }
	 
	 	private TextView generateDetailTextView(String contents, int paddingL) {
		    TextView tv = new TextView(this);
		    tv.setTextAppearance(this, android.R.attr.textAppearanceSmall);
		    tv.setTextColor(android.graphics.Color.WHITE);
		    // A nonzero padding indents the text from the left. Zero instead right-aligns it, so
		    // the same helper can produce both label and value columns.
		    if (paddingL != 0) {
		        tv.setPadding(paddingL, 0, 0, 0);
		    } else {
		        tv.setGravity(Gravity.RIGHT);
		    }
		    tv.setText(contents);
		    return tv;
	 }
	 
	 protected boolean onFileDetails() {
		 	int selected = mlongClickPositon;
		 	Intent i = new Intent();
		 	// A negative position posts the "cannot pick file" toast. Otherwise DetailsActivity is
		 	// given the full path under "filename".
		 	if (selected < 0) {
		 		Message msg = new Message();
				msg.what = MSG_CANNOT_PICKFILE;
				mHandler.sendMessage(msg);
		 	}
		 	else
		 	{
		 		String fileName = mDir + '/' + mfilelist.get(selected);
			 	
			    i.setClass(GridViewPictureBrowser.this, DetailsActivity.class);
			    i.putExtra("filename", fileName);
			    
			    startActivity(i);
		 	}
		 	return true;
	 }
	 
	 /**
	  * Matching is on the lowercased suffix only, so "photo.JPG" is IMAGE_TYPE_JPG and any path
	  * with another suffix is IMAGE_TYPE_UNKNOWN.
	  */
	 public static int docType(String path){
	    	  String lowerPath = path.toLowerCase();
	    	  if (lowerPath.endsWith(".png"))
	    	  	return IMAGE_TYPE_PNG;
	    	  else if (lowerPath.endsWith(".jpg"))
	    		  return IMAGE_TYPE_JPG;
	    	  else if (lowerPath.endsWith(".bmp"))
	    		  return IMAGE_TYPE_BMP;
	    	  else if (lowerPath.endsWith(".emf"))
	    		  return IMAGE_TYPE_EMF;
	    	  else if (lowerPath.endsWith(".wmf"))
	    		  return IMAGE_TYPE_WMF;
	    	  else
	    		  return IMAGE_TYPE_UNKNOWN;
    }
	 
	 /**
	  * Splits one folder listing into directories and files, then gives back their names in
	  * display order. Directories are always ordered by name; only the files follow the chosen
	  * key.
	  */
	 private class FileSortUtil {
		    private List<File> mfiles = null;
		    private List<File> mdirs = null;

		    public FileSortUtil(File[] files) {
		        int length = files.length;
		        mfiles = new ArrayList<File>();
		        mdirs = new ArrayList<File>();

		        for (int i = 0; i < length; i++) {
		            // Hidden entries are dropped here, so they never reach the grid even though
		            // the filter accepted them.
		            if (!files[i].isHidden()) {
		                if (files[i].isDirectory()) {
		                    mdirs.add(files[i]);
		                } else {
		                    mfiles.add(files[i]);
		                }
		            }
		        }
		    }

		    private ArrayList<String> sortFileDirs() {
		        FileSortByName[] fileWrappers = new FileSortByName[mdirs.size()];
		        for (int i = 0; i < mdirs.size(); i++)
		            fileWrappers[i] = new FileSortByName(mdirs.get(i));
		        Arrays.sort(fileWrappers);
		        ArrayList<String> mlist = new ArrayList<String>();
		        for (int j = 0; j < fileWrappers.length; j++) {
		           mlist.add(fileWrappers[j].file.getName());
		        }

		        return mlist;
		    }
		    
		    private ArrayList<String> sortFilesByName() {
		        FileSortByName[] fileWrappers = new FileSortByName[mfiles.size()];
		        for (int i = 0; i < mfiles.size(); i++)
		            fileWrappers[i] = new FileSortByName(mfiles.get(i));
		        // Each comparator works through a small wrapper holding the File. Arrays.sort on
		        // objects is stable, so items that compare equal keep their listFiles order.
		        Arrays.sort(fileWrappers);
		        ArrayList<String> mlist = new ArrayList<String>();
		        for (int j = 0; j < fileWrappers.length; j++) {
		          mlist.add(fileWrappers[j].file.getName());
		        }

		        return mlist;		       
		    }
		    
		    private ArrayList<String> sortFilesByType() {
		    	FileSortByType[] fileWrappers = new FileSortByType[mfiles.size()];
		        for (int i = 0; i < mfiles.size(); i++)
		            fileWrappers[i] = new FileSortByType(mfiles.get(i));
		        Arrays.sort(fileWrappers);
		        ArrayList<String> mlist = new ArrayList<String>();
		        for (int j = 0; j < fileWrappers.length; j++) {
		          mlist.add(fileWrappers[j].file.getName());
		        }
		        return mlist;
		    }
		    	    
		    private ArrayList<String> sortFilesBySize() {
		    	FileSortBySize[] fileWrappers = new FileSortBySize[mfiles.size()];
		        for (int i = 0; i < mfiles.size(); i++)
		            fileWrappers[i] = new FileSortBySize(mfiles.get(i));
		        Arrays.sort(fileWrappers);
		        ArrayList<String> mlist = new ArrayList<String>();
		        for (int j = 0; j < fileWrappers.length; j++) {		          
		          mlist.add(fileWrappers[j].file.getName());
		        }

		        return mlist;
		    }
		    
		    private ArrayList<String> sortFilesByTime() {
		    	FileSortByTime[] fileWrappers = new FileSortByTime[mfiles.size()];
		        for (int i = 0; i < mfiles.size(); i++)
		            fileWrappers[i] = new FileSortByTime(mfiles.get(i));
		        Arrays.sort(fileWrappers);
		        ArrayList<String> mlist = new ArrayList<String>();
		        for (int j = 0; j < fileWrappers.length; j++) {
		           mlist.add(fileWrappers[j].file.getName());
		        }

		        return mlist;
		    }
		  		    
		    class FileSortByName implements Comparable<Object> {
		        public File file;

		        public FileSortByName(File f) {
		            this.file = f;
		        }

		        @Override
		        public int compareTo(Object obj) {
		            FileSortByName castObj = (FileSortByName) obj;

		            // String.compareTo compares UTF-16 code units, so the order is case-sensitive:
		            // "B.png" sorts before "a.png" because 'B' (66) is less than 'a' (97).
		            if (file.getName().compareTo(castObj.file.getName()) > 0) {
		                return 1;
		            }
		            if (file.getName().compareTo(castObj.file.getName()) < 0) {
		                return -1;
		            }
		            return 0;
		        }
		    }

		    class FileSortByType implements Comparable<Object> {
		        public File file;

		        public FileSortByType(File f) {
		            this.file = f;
		        }

		        @Override
		        public int compareTo(Object obj) {
		        	FileSortByType castObj = (FileSortByType) obj;
		        	// Ranks by the IMAGE_TYPE codes, so all png files come before all jpg files.
		        	// Files of the same type keep their listing order.
		        	int thisType=docType(file.getName());
		        	int otherType=docType(castObj.file.getName());
		        	
		            if (thisType > otherType) {
		                return 1;
		            }
		            if (thisType < otherType) {
		                return -1;
		            }
		            return 0;
		        }
		    }

		    class FileSortBySize implements Comparable<Object> {
		        public File file;

		        public FileSortBySize(File f) {
		            this.file = f;
		        }

		        @Override
		        public int compareTo(Object obj) {
		        	FileSortBySize castObj = (FileSortBySize) obj;

		            // File.length() is read again on each comparison. It is the size in bytes, and
		            // 0 for a path that no longer exists.
		            if (file.length()> castObj.file.length()) {
		                return 1;
		            }
		            if (file.length()< castObj.file.length()) {
		                return -1;
		            }
		            return 0;		            
		        }
		    }
		    
		    class FileSortByTime implements Comparable<Object> {
		        public File file;

		        public FileSortByTime(File f) {
		            this.file = f;
		        }

		        @Override
		        public int compareTo(Object obj) {
		        	FileSortByTime castObj = (FileSortByTime) obj;

		            // Orders by the last-modified time in milliseconds, oldest first when
		            // ascending.
		            if (file.lastModified()> castObj.file.lastModified()) {
		                return 1;
		            }
		            if (file.lastModified()< castObj.file.lastModified()) {
		                return -1;
		            }
		            return 0;		            
		        }
		    }

		    public ArrayList<String> sortFileList(int SortType){	    	
		    	ArrayList<String> dirlist=sortFileDirs();
		    	ArrayList<String> filelist=null;
		    	ArrayList<String> list=new ArrayList<String>();
		    	switch (SortType) {
		    	case SORT_BY_NAME:
		    		filelist=sortFilesByName();
		    		break;
		    	case SORT_BY_TYPE:
		    		filelist=sortFilesByType();
		    		break;
		    	case SORT_BY_TIME:
		    		filelist=sortFilesByTime();
		    		break;
		    	case SORT_BY_SIZE:
		    		filelist=sortFilesBySize();
		    		break;		    		
		    	default:
		    		break;
		    	}
		    	// Ascending gives directories then files. Descending walks both lists backwards,
		    	// files first, so directories end up last. Example: dirs [a, b] and files [x, y]
		    	// give [a, b, x, y] ascending and [y, x, b, a] descending.
		    	if (misOrder==true){
		    		for(int i=0;i<dirlist.size();i++) list.add(dirlist.get(i));
			        for(int i=0;i<filelist.size();i++) list.add(filelist.get(i));
		    	}
		    	else{
		    		for(int i=filelist.size();i>0;i--) list.add(filelist.get(i-1));	    		
		    		for(int i=dirlist.size();i>0;i--) list.add(dirlist.get(i-1));	    		
		    	}

		    	return list;
		    }
		}
	 
	    /**
	     * A new adapter is built each time the folder or sort changes, and each one decodes all
	     * six icon bitmaps again in its constructor.
	     */
	    private static class FileGridAdapter extends BaseAdapter {
	    	Context mcontext=null;

	        private LayoutInflater mInflater;

	        private List<String> mfileNames;

	        private Bitmap mIconPNG;
	        private Bitmap mIconJPG;
	        private Bitmap mIconBMP;
	        private Bitmap mIconEMF;
	        private Bitmap mIconWMF;
 	        private Bitmap mIconDir;       
	        
	        public FileGridAdapter(Context context, List<String> objects) {
	        	mInflater = LayoutInflater.from(context);
	            mfileNames = objects;
	            mcontext = context;

	            mIconPNG = BitmapFactory.decodeResource(context.getResources(), MResource.getIdByName(mcontext, "drawable", "png"));
	            mIconJPG = BitmapFactory.decodeResource(context.getResources(), MResource.getIdByName(mcontext, "drawable", "jpg"));
	            mIconBMP = BitmapFactory.decodeResource(context.getResources(), MResource.getIdByName(mcontext, "drawable", "bmp"));
	            mIconEMF = BitmapFactory.decodeResource(context.getResources(), MResource.getIdByName(mcontext, "drawable", "emf"));
	            mIconWMF = BitmapFactory.decodeResource(context.getResources(), MResource.getIdByName(mcontext, "drawable", "wmf"));

	            mIconDir = BitmapFactory.decodeResource(context.getResources(), MResource.getIdByName(mcontext, "drawable", "folder"));     
	        }

	        public int getCount() {
	            return mfileNames.size();
	        }

	        /**
	         * Items are identified only by position; callers turn a position into a name by
	         * indexing mfilelist.
	         */
	        public Object getItem(int position) {
	            return position;
	        }

	        public long getItemId(int position) {
	            return position;
	        }

	        public View getView(int position, View convertView, ViewGroup parent) {
	        	ViewHolder holder;

	            // Recycled cells keep their ViewHolder in the view tag, so findViewById runs only
	            // when a cell is first inflated.
	            if (convertView == null) {
	                convertView = mInflater.inflate(MResource.getIdByName(mcontext, "layout", "file_grid"), null);

	                holder = new ViewHolder();
	                holder.text = (TextView) convertView.findViewById(MResource.getIdByName(mcontext, "id", "gridtext"));
	                holder.icon = (ImageView) convertView.findViewById(MResource.getIdByName(mcontext, "id", "gridicon"));

	                convertView.setTag(holder);
	            } else {
	                holder = (ViewHolder) convertView.getTag();
	            }

	            holder.text.setText(mfileNames.get(position));
	            holder.icon.setImageBitmap(fileTypeIcon(mfileNames.get(position)));

	            return convertView;
	        }
	        
	        /**
	         * Any name without one of the five picture suffixes gets the folder icon. After
	         * filtering that is only directories, since all other entries were rejected.
	         */
	        private Bitmap fileTypeIcon(String fileName) {
	            if (fileName.toLowerCase().endsWith(".bmp")) {
	            	return mIconBMP;
	            } else if (fileName.toLowerCase().endsWith(".emf")) {
	            	return mIconEMF;
	            } else if (fileName.toLowerCase().endsWith(".wmf")) {
	            	return mIconWMF;
	            } else if (fileName.toLowerCase().endsWith(".jpg")) {
	            	return mIconJPG;
	            } else if (fileName.toLowerCase().endsWith(".png")) {
	            	return mIconPNG;
	            }
	            else {
	            	return mIconDir;
	            }
	        }
	        static class ViewHolder {
	            TextView text;
	            ImageView icon;
	        }
		} 
	 
 @Override
 protected void onResume() {
	super.onResume();
	// Usage statistics are reported only when the statistics switch in Constant is on, and onPause
	// below checks the same switch so the calls stay paired.
	if (Constant.isStatistics) {
		MobclickAgent.onResume(this);
	}
 }
 
 @Override
 protected void onPause() {
	super.onPause();
	if (Constant.isStatistics) {
		MobclickAgent.onPause(this);
	}
 }
}
