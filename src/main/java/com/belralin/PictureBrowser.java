/*
 * Lets the user browse folders and pick a picture file, returning its absolute path to the caller
 * under "GetInsertPictureName" with RESULT_OK. The shown folder starts at the "LastPathName" extra
 * or the root dir, and it lists readable subfolders plus .png, .jpg, .bmp, .emf and .wmf files.
 * Tapping a folder descends into it, and Back climbs to the parent. Every refresh calls
 * throughPath, which sorts by msortType and misOrder, and then installs a new adapter over the
 * result. A long press records the row that the context menu's Details and Delete act on, and
 * Delete confirms in a dialog before reporting through mHandler.
 */
package com.belralin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PictureBrowser extends ListActivity {

	/**
	 * docType maps a file name to these codes, and FileSortByType orders files by the numbers, so
	 * a type sort puts PNG first, then JPG, BMP, EMF and WMF.
	 */
	public static final int IMAGE_TYPE_UNKNOWN = 0;
	public static final int IMAGE_TYPE_PNG = 1;
	public static final int IMAGE_TYPE_JPG = 2;
	public static final int IMAGE_TYPE_BMP = 3;
	public static final int IMAGE_TYPE_EMF = 4;
	public static final int IMAGE_TYPE_WMF = 5;

	/**
	 * Codes posted to mHandler: success triggers a relist, and the other two are passed on to
	 * showMessage.
	 */
	private static final int MSG_FILE_DELETE_SUCCESS = 0;
	private static final int MSG_FILE_DELETE_FAILED = 1;
	private static final int MSG_CANNOT_PICKFILE = 2;

	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int WARN_DELETE_FILE = 1;

	/**
	 * Values for msortType, handed to FileSortUtil.sortFileList; folders are sorted by name
	 * whatever this is set to.
	 */
	private static final int SORT_BY_NAME = 0;
	private static final int SORT_BY_TYPE = 1;
	private static final int SORT_BY_SIZE = 2;
	private static final int SORT_BY_TIME = 3;

	/**
	 * MENU_SORT_ID is the sort submenu itself, and the four ids after it are its items.
	 */
	private static final int MENU_SORT_ID = 0;
	private static final int MENU_SORT_NAME_ID = Menu.FIRST ;
	private static final int MENU_SORT_TYPE_ID = Menu.FIRST + 1;
	private static final int MENU_SORT_TIME_ID = Menu.FIRST + 2;
	private static final int MENU_SORT_SIZE_ID = Menu.FIRST + 3;

	/**
	 * These continue past the sort ids so that one switch in onMenuItemSelected can tell every
	 * option and context item apart.
	 */
	private static final int MENU_EDIT_DELETE_FILE = Menu.FIRST + 5;
	private static final int MENU_SHOW_THUMBNAIL = Menu.FIRST + 6;
	private static final int MENU_SHOW_DETAILS = Menu.FIRST + 7;

	/**
	 * Each entry of mfilelist is a bare name inside mDir, and rows are resolved as mDir + "/" +
	 * name, so both must always be replaced together.
	 */
	private String mDir;
	private List<String> mfilelist;
	/**
	 * Set only when onStart registered sdcardListener, so onStop unregisters only in that case.
	 */
	private boolean isSdcardListenerRegistered = false;
	/**
	 * Read once when the class loads; Back on exactly this string finishes the activity instead of
	 * going up.
	 */
	private static String m_rootDir = Constant.getRootdir();

	/**
	 * Index of the last long-pressed row; the context menu, the delete dialog and onFileDetails
	 * all read it. It starts at 0.
	 */
	int mlongClickPositon = 0;
	private int msortType = SORT_BY_NAME;
	
	public static String TmpFilePath = Constant.getRootdir() + "/wordeditorimgfolder";
	
	public static final String TAG = "PictureBrowser";

	// Toast
	Toast mtoast = null;
	/**
	 * The activity itself, used as the Context for resource lookups and adapters.
	 */
	Context c = this;
	
	/**
	 * show toast message through the message id
	 * 
	 * @param id
	 *            : message id
	 * */
	void showMessage(int id) {
		// Resource ids are resolved by name through MResource at run time; MSG_FILE_DELETE_SUCCESS
		// and unknown ids fall to default and show nothing.
		switch (id) {
		case MSG_FILE_DELETE_FAILED:
			ToastUtils.getInstance(this).toast(
					MResource.getIdByName(c, "string", "delete_file_err"));
			break;
		case MSG_CANNOT_PICKFILE:
			ToastUtils.getInstance(this).toast(
					MResource.getIdByName(c, "string",
							"alert_dialog_pickfile"));
			break;
		default:
			break;
		}
	}

	// draw order control
	// value=true: ascending order
	// value=false: descending order
	boolean misOrder = true;

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		getListView().setBackgroundColor(0xffc0c0c0);
		
		// Pushes this activity onto the ScreenManager stack, which onDestroy pops, so the
		// card-removal handler can finish it along with the others.
		ScreenManager mScreenManager = ScreenManager.getScreenManager();
		mScreenManager.pushActivity(this);
		
		// The caller may choose the start folder; without the extra it opens at the root dir.
		mDir = getIntent().getStringExtra("LastPathName");
		if (mDir == null) {
			mDir = m_rootDir;
		}

		mfilelist = throughPath(mDir);
		setListAdapter(new FileExploreAdapter(c, mfilelist));

		// Long presses on rows now open the menu built in onCreateContextMenu.
		registerForContextMenu(getListView());

		// A transparent cache colour hint keeps the custom grey background from being painted
		// over while scrolling.
		getListView().setCacheColorHint(Color.TRANSPARENT);
		// Returning false leaves the long press unconsumed, so the context menu still opens, and
		// it opens after the position has been stored.
		getListView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {

					public boolean onItemLongClick(
							AdapterView<?> parent, View view,
							int position, long id) {

						mlongClickPositon = position;
						return false;
					}
				});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStop unregisters by the flag set here, so every registerReceiver call is paired with
		// exactly one unregisterReceiver call.
		if("/sdcard".equals(Constant.selectedPath) && 3 != Constant.appStyle){
        	// The four actions cover the ways media can go away. The "file" data scheme is needed
        	// because these media broadcasts carry a file: URI for the mount point, and without it
        	// the filter would match none of them.
        	IntentFilter intentFilter =new IntentFilter();
        	intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        	intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        	intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        	intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        	intentFilter.addDataScheme("file");
        	registerReceiver(sdcardListener,intentFilter);
        	isSdcardListenerRegistered = true;
        }
	}
	
	@Override
	protected void onStop() {
	
		super.onStop();
		if(isSdcardListenerRegistered){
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


	// context menu
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// The row comes from mlongClickPositon, set by the long-click listener just before.
		// Details is always offered, but Delete only when the entry is not a folder.
		String fileName = mDir + "/" + mfilelist.get(mlongClickPositon);
		File f = new File(fileName);


		{
			menu.add(0, MENU_SHOW_DETAILS, 0, 
					MResource.getIdByName(c, "string",
							"wordeditor_menu_details"));
		}

		if (!f.isDirectory()) 
		menu.add(0, MENU_EDIT_DELETE_FILE, 1, 
				MResource.getIdByName(c, "string",
						"wordeditor_menu_fileexplore_filedelete"));
	}

	/**
	 * Returns true without acting, because the switch in onMenuItemSelected already handles the
	 * context items before its super call reaches this method.
	 */
	public boolean onContextItemSelected(MenuItem item) {

		return true;
	}
	
	/**
	 * Reacts to card removal by telling ReadandWriteThreadControl the card is gone, toasting on
	 * whichever activity is current, and finishing every activity except RecentFileActivity. Any
	 * exception on the way is swallowed, so later steps are skipped silently.
	 */
	private final BroadcastReceiver sdcardListener = new BroadcastReceiver() {
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		try {
				new ReadandWriteThreadControl().SDCardRemoved();
		 	 	ScreenManager mScreenManager =ScreenManager.getScreenManager();
		 	 	if(null != mScreenManager.currentActivity()) {
		 	 		ToastUtils.getInstance(mScreenManager.currentActivity()).toast(MResource.getIdByName(c, "string", "sd_removed"));
		 	 	}
		 	 	mScreenManager.finnishAllActivityExceptOne(RecentFileActivity.class);
			} catch (Exception e) {
			
			}
    	} 
	};
	
	/**
	 * The activity caches the dialog per id, so it is built once. Its OK handler reads
	 * mlongClickPositon at click time, so it always targets the latest long-pressed row.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// delete file
		case WARN_DELETE_FILE:
			dialog = new AlertDialog.Builder(this)
					.setIcon(
							MResource.getIdByName(c, "drawable",
									"icon_dialog_question_del"))
					.setTitle(
							MResource
									.getIdByName(
											c,
											"string",
											"wordeditor_menu_fileexplore_filedelete"))
					.setMessage(
							MResource.getIdByName(c, "string",
									"alert_dialog_delete_file_info"))
					.setPositiveButton(
							MResource.getIdByName(c, "string",
									"wordeditor_alert_dialog_ok"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									File f = new File(mDir + "/"
											+ mfilelist.get(mlongClickPositon));
									// Success needs delete() to return true and the path to no
									// longer be a folder. Either outcome is posted to mHandler, so
									// the relist or toast runs after this click callback returns.
									if (f.delete() && !f.isDirectory()) {
										Message msg = new Message();
										msg.what = MSG_FILE_DELETE_SUCCESS;
										mHandler.sendMessage(msg);
									} else {
										Message msg = new Message();
										msg.what = MSG_FILE_DELETE_FAILED;
										mHandler.sendMessage(msg);
									}
								}
							})
					.setNegativeButton(
							MResource.getIdByName(c, "string",
									"wordeditor_alert_dialog_cancel"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			break;
		}
		return dialog;
	}

	/**
	 * Runs on the thread that created the activity, where the list and toasts may be touched.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_FILE_DELETE_SUCCESS:
				// The adapter keeps its own list reference, so a new one is installed and the
				// deleted row disappears.
				mfilelist = throughPath(mDir);
				setListAdapter(new FileExploreAdapter(c, mfilelist));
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
	 * Unreadable entries are logged and dropped. Folders pass whatever their name, and files pass
	 * only with one of the five picture extensions. Hidden entries are removed later, in
	 * FileSortUtil.
	 */
	private class ImageFileFilter implements FileFilter {
		public boolean accept(File pathname) {
			boolean ret = false;
			// only files and directories can be read would be displayed.
			if (!pathname.canRead()) {
				LogUtil.i(TAG, pathname + "can not read");
			} else if (pathname.isDirectory()) {
				ret = true;
			} else {
				String name = pathname.getName().toLowerCase();
				if (name.toLowerCase().endsWith(".png")
						|| name.toLowerCase().endsWith(".jpg")
						|| name.toLowerCase().endsWith(".bmp")
						|| name.toLowerCase().endsWith(".emf")
						|| name.toLowerCase().endsWith(".wmf")) {
					ret = true;
				} else {
					ret = false;
				}
			}

			return ret;
		}

	}

	/**
	 * Returns an empty list when the path does not exist or cannot be listed. Otherwise it returns folder names, then file
	 * names, in the current sort type and direction.
	 */
	private List<String> throughPath(String path) {
		
		List<String> listPath = new ArrayList<String>();
		File f = new File(path);
		if (f.exists()) {
			// listFiles gives null when the path is not a listable folder; an empty array takes
			// its place so FileSortUtil loops zero times.
			File[] files = f.listFiles(new ImageFileFilter());
			FileSortUtil sort = new FileSortUtil(files != null ? files : new File[0]);

			// The current msortType and misOrder are read here, so callers must set them before
			// calling this.
			listPath = sort.sortFileList(msortType);
		}
		return listPath;
	}

	// handle list item click message
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// The position indexes mfilelist, which matches the adapter the list is showing.
		File f = new File(mDir + "/" + mfilelist.get(position));

		// process according to directory/file
		if (f.isDirectory()) {
			// The absolute path becomes the new mDir, and onBackKeyDown walks back up from it with
			// getParent.
			mDir = f.getAbsolutePath();
			mfilelist = throughPath(mDir);
			setListAdapter(new FileExploreAdapter(c, mfilelist));
		} else {
			// The chosen path goes back to the caller, which reads "GetInsertPictureName" from the
			// result.
			Bundle bundle = new Bundle();
			bundle.putString("GetInsertPictureName", f.getAbsolutePath());
			Intent mIntent = new Intent();
			mIntent.putExtras(bundle);
			setResult(RESULT_OK, mIntent);
			finish();
		}
	}

	/**
	 * Shows one row per name, with an icon picked by extension. It is static, so it holds only the
	 * Context it is given.
	 */
	private static class FileExploreAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater mInflater;
		private List<String> mfilelist;
		private Bitmap mIconPNG;
		private Bitmap mIconJPG;
		private Bitmap mIconBMP;
		private Bitmap mIconEMF;
		private Bitmap mIconWMF;

		private Bitmap mIconDir;

		/**
		 * Decodes six bitmaps each time; since every refresh builds a new adapter, the decoding
		 * repeats on each listing.
		 */
		public FileExploreAdapter(Context context, List<String> objects) {

			mInflater = LayoutInflater.from(context);
			this.mfilelist = objects;

			mIconPNG = BitmapFactory.decodeResource(context.getResources(),
					MResource.getIdByName(context, "drawable", "png"));

			mIconJPG = BitmapFactory.decodeResource(context.getResources(),
					MResource.getIdByName(context, "drawable", "jpg"));

			mIconBMP = BitmapFactory.decodeResource(context.getResources(),
					MResource.getIdByName(context, "drawable", "bmp"));

			mIconEMF = BitmapFactory.decodeResource(context.getResources(),
					MResource.getIdByName(context, "drawable", "emf"));

			mIconWMF = BitmapFactory.decodeResource(context.getResources(),
					MResource.getIdByName(context, "drawable", "wmf"));

			mIconDir = BitmapFactory.decodeResource(context.getResources(),
					MResource.getIdByName(context, "drawable", "folder"));

			this.context = context;

		}

		public int getCount() {
			return mfilelist.size();
		}

		/**
		 * Returns the position itself; callers look names up in mfilelist directly.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Inflates a row only when no recycled view exists, and caches its two child views in
			// a ViewHolder tag to skip findViewById on reuse.
			if (convertView == null) {
				convertView = mInflater.inflate(
						MResource.getIdByName(context, "layout", "file_row"),
						null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(MResource
						.getIdByName(context, "id", "text"));
				holder.icon = (ImageView) convertView.findViewById(MResource
						.getIdByName(context, "id", "icon"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.text.setText(mfilelist.get(position));
			holder.icon.setImageBitmap(fileTypeIcon(mfilelist.get(position)));

			return convertView;
		}

		// select the specified icon
		private Bitmap fileTypeIcon(String filename) {
			// Checks are case-insensitive: "Photo.JPG" gets the JPG icon. Any name without a
			// listed extension, such as a folder "holiday", gets the folder icon, and a folder
			// named "x.png" would get the PNG icon.
			if (filename.toLowerCase().endsWith(".bmp")) {
				return mIconBMP;
			} else if (filename.toLowerCase().endsWith(".wbmp")) {
				return mIconBMP;
			} else if (filename.toLowerCase().endsWith(".emf")) {
				return mIconEMF;
			} else if (filename.toLowerCase().endsWith(".wmf")) {
				return mIconWMF;
			} else if (filename.toLowerCase().endsWith(".jpg")) {
				return mIconJPG;
			} else if (filename.toLowerCase().endsWith(".png")) {
				return mIconPNG;
			} else {
				return mIconDir;
			}
		}

		static class ViewHolder {
			TextView text;
			ImageView icon;
		}
	}

	/**
	 * Sort options sit in a submenu in group 1; the grid-view entry is a top-level item.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		SubMenu sbm = menu.addSubMenu(0, MENU_SORT_ID, 1, MResource.getIdByName(c, "string", "viewer_menu_fileexplore_sort"));
		sbm.add(1, MENU_SORT_NAME_ID, 0, MResource.getIdByName(c, "string", "viewer_menu_fileexplore_sort_name"));
		sbm.add(1, MENU_SORT_SIZE_ID, 1, MResource.getIdByName(c, "string", "viewer_menu_fileexplore_sort_size"));
		sbm.add(1, MENU_SORT_TIME_ID, 2, MResource.getIdByName(c, "string", "viewer_menu_fileexplore_sort_time"));
		sbm.add(1, MENU_SORT_TYPE_ID, 3, MResource.getIdByName(c, "string", "viewer_menu_fileexplore_sort_type"));
		menu.add(0, MENU_SHOW_THUMBNAIL, 0, MResource.getIdByName(c, "string", "title_grid"));
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Context-menu picks arrive here as well as option picks, because the switch runs before the
	 * super call.
	 */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		switch (item.getItemId()) {
		case MENU_SHOW_THUMBNAIL: {
			Intent i = new Intent();
			// Opens the grid browser at the same folder; onActivityResult then passes its answer
			// straight back to this activity's caller.
			i.setClass(this, GridViewPictureBrowser.class);
			i.putExtra("LastPathName", mDir);
			startActivityForResult(i, 1000);
			break;
		}

		case MENU_EDIT_DELETE_FILE: {
			showDialog(WARN_DELETE_FILE);
			break;
		}
		case MENU_SORT_NAME_ID: {
			// Picking the current sort again flips the direction, and picking a new one resets it
			// to ascending. For example, Name twice gives descending, and then Size gives
			// ascending.
			if (msortType != SORT_BY_NAME) {
				misOrder = true;
			} else {
				misOrder = misOrder ? false : true;

			}
			msortType = SORT_BY_NAME;
			mfilelist = throughPath(mDir);
			setListAdapter(new FileExploreAdapter(c, mfilelist));

			break;
		}
		case MENU_SORT_TYPE_ID: {
			if (msortType != SORT_BY_TYPE) {
				misOrder = true;
			} else {
				misOrder = misOrder ? false : true;

			}
			msortType = SORT_BY_TYPE;
			mfilelist = throughPath(mDir);
			setListAdapter(new FileExploreAdapter(c, mfilelist));

			break;
		}
		case MENU_SORT_TIME_ID: {
			if (msortType != SORT_BY_TIME) {
				misOrder = true;
			} else {
				misOrder = misOrder ? false : true;

			}
			msortType = SORT_BY_TIME;
			mfilelist = throughPath(mDir);
			setListAdapter(new FileExploreAdapter(c, mfilelist));

			break;
		}
		case MENU_SORT_SIZE_ID: {
			if (msortType != SORT_BY_SIZE) {
				misOrder = true;
			} else {
				misOrder = misOrder ? false : true;

			}
			msortType = SORT_BY_SIZE;
			mfilelist = throughPath(mDir);
			setListAdapter(new FileExploreAdapter(c, mfilelist));

			break;
		}
		case MENU_SHOW_DETAILS: {
			onFileDetails();
			break;
		}

		}

		// For context-menu items this reaches onContextItemSelected, which only returns true.
		return super.onMenuItemSelected(featureId, item);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			result = onBackKeyDown();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	/**
	 * At exactly the root path, Back cancels and closes. Anywhere else it moves mDir to its parent
	 * and relists, and it always consumes the key.
	 */
	private boolean onBackKeyDown() {
		if (mDir.equals(m_rootDir)) {
			Intent i = getIntent();
			setResult(RESULT_CANCELED, i);
			finish();
		} else {
			File f = new File(mDir);
			mDir = f.getParent();

			mfilelist = throughPath(mDir);
			setListAdapter(new FileExploreAdapter(c, mfilelist));
		}
		return true;
	}

	/**
	 * Splits the listing into folders and files, sorts each part on its own, then joins them in
	 * the order set by misOrder.
	 */
	private class FileSortUtil {
		private List<File> mfiles = null;
		private List<File> mdirs = null;

		public FileSortUtil(File[] files) {
			int len = files.length;

			mfiles = new ArrayList<File>();
			mdirs = new ArrayList<File>();

			for (int i = 0; i < len; i++) {
				// Hidden entries are left out of both lists, so they never appear in the browser.
				if (!files[i].isHidden()) {
					if (files[i].isDirectory()) {
						mdirs.add(files[i]);
					} else {
						mfiles.add(files[i]);
					}
				}
			}
		}

		// sort directory by name
		private ArrayList<String> sortFileDirs() {
			FileSortByName[] fileWrappers = new FileSortByName[mdirs.size()];

			for (int i = 0; i < mdirs.size(); i++) {
				fileWrappers[i] = new FileSortByName(mdirs.get(i));
			}
			Arrays.sort(fileWrappers);

			ArrayList<String> fileList = new ArrayList<String>();
			for (int i = 0; i < fileWrappers.length; i++) {
				fileList.add(fileWrappers[i].file.getName());
			}

			return fileList;
		}

		// sort files by name
		private ArrayList<String> sortFilesByName() {
			FileSortByName[] fileWrappers = new FileSortByName[mfiles.size()];

			for (int i = 0; i < mfiles.size(); i++) {
				fileWrappers[i] = new FileSortByName(mfiles.get(i));
			}
			Arrays.sort(fileWrappers);

			ArrayList<String> fileList = new ArrayList<String>();
			for (int i = 0; i < fileWrappers.length; i++) {
				fileList.add(fileWrappers[i].file.getName());
			}

			return fileList;
		}

		// sort files by type
		private ArrayList<String> sortFilesByType() {
			FileSortByType[] fileWrappers = new FileSortByType[mfiles.size()];

			for (int i = 0; i < mfiles.size(); i++) {
				fileWrappers[i] = new FileSortByType(mfiles.get(i));
			}
			Arrays.sort(fileWrappers);

			ArrayList<String> fileList = new ArrayList<String>();
			for (int i = 0; i < fileWrappers.length; i++) {
				fileList.add(fileWrappers[i].file.getName());
			}

			return fileList;
		}

		// sort files by size
		private ArrayList<String> sortFilesBySize() {
			FileSortBySize[] fileWrappers = new FileSortBySize[mfiles.size()];

			for (int i = 0; i < mfiles.size(); i++) {
				fileWrappers[i] = new FileSortBySize(mfiles.get(i));
			}
			Arrays.sort(fileWrappers);

			ArrayList<String> fileList = new ArrayList<String>();
			for (int i = 0; i < fileWrappers.length; i++) {
				fileList.add(fileWrappers[i].file.getName());
			}

			return fileList;
		}

		// sort files by time
		private ArrayList<String> sortFilesByTime() {
			FileSortByTime[] fileWrappers = new FileSortByTime[mfiles.size()];

			for (int i = 0; i < mfiles.size(); i++) {
				fileWrappers[i] = new FileSortByTime(mfiles.get(i));
			}
			Arrays.sort(fileWrappers);

			ArrayList<String> fileList = new ArrayList<String>();
			for (int i = 0; i < fileWrappers.length; i++) {
				fileList.add(fileWrappers[i].file.getName());
			}

			return fileList;
		}

		/**
		 * Folders are always name-sorted, and files by sortType. Example: folders [a, b] and files
		 * [x.png, y.jpg] give a, b, x.png, y.jpg ascending, and y.jpg, x.png, b, a descending,
		 * since both parts are reversed and files come first.
		 */
		public ArrayList<String> sortFileList(int sortType) {
			ArrayList<String> result = new ArrayList<String>();
			ArrayList<String> fileRet = null;
			ArrayList<String> fileDirs = sortFileDirs();

			switch (sortType) {

			case SORT_BY_NAME:
				fileRet = sortFilesByName();
				break;
			case SORT_BY_TYPE:
				fileRet = sortFilesByType();
				break;
			case SORT_BY_SIZE:
				fileRet = sortFilesBySize();
				break;
			case SORT_BY_TIME:
				fileRet = sortFilesByTime();
				break;
			}

			if (misOrder) {
				// combine the two part together: ascending order
				for (int i = 0; i < fileDirs.size(); i++) {
					result.add(fileDirs.get(i));
				}
				for (int i = 0; i < fileRet.size(); i++) {
					result.add(fileRet.get(i));
				}

			} else {
				// combine the two part together: descending order
				for (int i = fileRet.size(); i > 0; i--) {
					result.add(fileRet.get(i - 1));
				}
				for (int i = fileDirs.size(); i > 0; i--) {
					result.add(fileDirs.get(i - 1));
				}

			}

			return result;
		}

		/**
		 * Uses String.compareTo, which is case-sensitive: "Zoo.png" sorts before "apple.png"
		 * because 'Z' is 90 and 'a' is 97.
		 */
		class FileSortByName implements Comparable<Object> {
			public File file;

			public FileSortByName(File f) {
				file = f;
			}

			public int compareTo(Object obj) {
				FileSortByName castObj = (FileSortByName) obj;
				return file.getName().compareTo(castObj.file.getName()) > 0 ? 1
						: (file.getName().compareTo(castObj.file.getName()) < 0 ? -1
								: 0);
			}
		}

		class FileSortByType implements Comparable<Object> {
			public File file;

			public FileSortByType(File f) {
				file = f;
			}

			/**
			 * Compares only the docType codes. Arrays.sort on objects is stable, so files of the
			 * same type stay in listing order.
			 */
			public int compareTo(Object obj) {

				FileSortByType castObj = (FileSortByType) obj;
				int thisType = docType(file.getName());
				int otherType = docType(castObj.file.getName());

				return thisType > otherType ? 1 : (thisType < otherType ? -1 : 0);
			}

		}

		class FileSortBySize implements Comparable<Object> {
			public File file;

			public FileSortBySize(File f) {
				file = f;
			}

			/**
			 * Compares byte lengths from File.length(), smallest first.
			 */
			public int compareTo(Object obj) {

				FileSortBySize castObj = (FileSortBySize) obj;
				return file.length() > castObj.file.length() ? 1 : (file
						.length() < castObj.file.length() ? -1 : 0);
			}

		}

		class FileSortByTime implements Comparable<Object> {
			public File file;

			public FileSortByTime(File f) {
				file = f;
			}

			/**
			 * Compares lastModified() millisecond stamps, oldest first.
			 */
			public int compareTo(Object obj) {

				FileSortByTime castObj = (FileSortByTime) obj;
				return file.lastModified() > castObj.file.lastModified() ? 1
						: (file.lastModified() < castObj.file.lastModified() ? -1
								: 0);
			}

		}

	}

	/**
	 * A non-zero paddingLeft indents the text; zero right-aligns it instead.
	 */
	private TextView generateDetailTextView(String contents, int paddingLeft) {

		TextView text = new TextView(this);
		text.setTextAppearance(this, android.R.attr.textAppearanceSmall);
		text.setTextColor(Color.WHITE);
		if (paddingLeft != 0) {
			text.setPadding(paddingLeft, 0, 0, 0);
		} else {
			text.setGravity(Gravity.RIGHT);
		}
		text.setText(contents);
		return text;
	}

	private String formatFileSize(long filesize) {
		// 819.2 is 0.8 × 1024 and 838860.8 is 0.8 × 1048576. For example, 900 bytes gives
		// "0.88KB", 500 gives "500Bytes", and 900000 gives "0.86MB".
		DecimalFormat df = new DecimalFormat("#.##");

		// switch units once the size reaches 0.8 of the next unit
		return filesize >= 838860.8 ? df
				.format(filesize / 1048576.0) + "MB" : (filesize >= 819.2 ? df
				.format(filesize / 1024.0) + "KB"
				: df.format(filesize) + "Bytes");
	}

	/**
	 * Opens DetailsActivity for the long-pressed row's full path. A negative position instead
	 * posts MSG_CANNOT_PICKFILE, which shows a toast.
	 */
	protected boolean onFileDetails() {
		int position = mlongClickPositon;
		if (position < 0) {
			Message msg = new Message();
			msg.what = MSG_CANNOT_PICKFILE;
			mHandler.sendMessage(msg);
		} else {
			String fileName = mDir + "/" + mfilelist.get(position);
			Intent i = new Intent();
			i.setClass(this, DetailsActivity.class);
			i.putExtra("filename", fileName);
			startActivity(i);
		}
		return true;
	}

	/**
	 * Matching is case-insensitive, and the extensions cannot overlap, so the order of the checks
	 * does not change the result. Any other name gives IMAGE_TYPE_UNKNOWN (0), which a type sort
	 * puts first.
	 */
	public static int docType(String filepath) {

		if (filepath.toLowerCase().endsWith(".png")) { // png type
			return IMAGE_TYPE_PNG;
		} else if (filepath.toLowerCase().endsWith(".jpg")) { // jpg type
			return IMAGE_TYPE_JPG;
		} else if (filepath.toLowerCase().endsWith(".bmp")) { // bmp type
			return IMAGE_TYPE_BMP;
		} else if (filepath.toLowerCase().endsWith(".emf")) { // emf type
			return IMAGE_TYPE_EMF;
		} else if (filepath.toLowerCase().endsWith(".wmf")) { // wmf type
			return IMAGE_TYPE_WMF;
		}

		return IMAGE_TYPE_UNKNOWN;
	}

	/**
	 * Only the grid browser is started for a result here, so the request code is not checked. OK
	 * forwards its picked name as a String and finishes, while every other code finishes with
	 * RESULT_CANCELED.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		Intent mIntent = new Intent();
		if (resultCode == RESULT_CANCELED) {
			setResult(RESULT_CANCELED, mIntent);
			finish();
		} else {
			if (RESULT_OK == resultCode) {
				CharSequence picturename = intent
						.getCharSequenceExtra("GetInsertPictureName");
				Bundle bundle = new Bundle();
				bundle.putString("GetInsertPictureName", (String) picturename);
				mIntent.putExtras(bundle);
				setResult(RESULT_OK, mIntent);
				finish();
			} else {
				setResult(RESULT_CANCELED, mIntent);
				finish();
			}

		}
	}
}
