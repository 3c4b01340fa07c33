/*
 * Lets the user search external storage for document, text and image files whose names contain a
 * keyword, shows the matches as they are found, and opens a tapped match in a viewer activity. A
 * SerachThread walks the tree through searchFile(String, File, boolean) using DocViewerFileFilter
 * and posts each match to mSerachHandler on the main thread. That handler appends the match to
 * serachFiles through mSearchFileAdapter and refreshes the count text. The volatile isCannal flag
 * stops a walk, and a new search waits for the old thread to end before it starts. A managed
 * dialog picks the search root by browsing subdirectories, keeping the path stack in
 * list_chooseDir and the visible children in list_dir; a second search path, searchFile(File) with
 * searchFileThread, collects into fileList through handler.
 */
package com.belralin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.HYFDocviewer;
import com.belralin.docviewer.MResource;
import com.belralin.excel.ExcelEditActivity;
import com.belralin.util.BitmapUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class SearchFile_Activity extends Activity implements View.OnClickListener
{
	private Context context = this;
	private File dir;
	private List<File> fileList = new ArrayList<File>();
	private List<String> list_dir = new ArrayList<String>();
	/**
	 * Navigation stack for the directory dialog; init seeds it with the root when storage is
	 * mounted, a tap pushes a directory and the return button pops one, never removing the last
	 * entry.
	 */
	private List<String> list_chooseDir = new ArrayList<String>();
	private List<String> temp_dir = new ArrayList<String>();
	private ListView lv, lv_chooseDir;
	private boolean flag_thread = true;
	private String keyWord, my_root_path, tempPath, chooseDir;
	private EditText et_keyWord, et_chooseDir;
	private TextView search_file_number;
	private Button btn_enter, btn_cancel;
	private SearchFileAdapter adapter;
	private SearchDirAdapter adapter_dir;
	private ImageButton imageBtn;
	private ImageView imageView;
	private ImageView imageBtn_chooseDIR_return;
	private ImageView imageView_chooseDIR;
	private TextView et_dirPath, tv_keyWord;
	public int docType;
	private boolean interrupt;
	private OfficeDialog findFileProgress;
	
	/**
	 * Message codes handled by handler; UPDATE_LISTVIEW is also used with mSerachHandler, which
	 * reads it as a new entry for serachFiles.
	 */
	private final int UPDATE_LISTVIEW = 100;// 更新
	private final int SEARCH_NOTHING = 101;// 搜索无果
	private final int UPDATE_LISTVIEW_DIR = 102;
	private final int IS_ROOTDIR = 111;// 是RootDir
	private final int MSG_NODIR = 104;
	private final int UPDATE_DIR01 = 105;// 更新dir01
	private final int IS_EMPTY = 106;// 为空
	private final int SEARCHSCCESS = 107;
	private final int UPDATE_FILE_NUMBER = 108;// 更新文件数
	private final int DIALOG_CHOOSEDIR = 200;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(MResource.getIdByName(context,
		        "layout", "layout_searchfile"));
		ImageView search_file_logo = (ImageView) findViewById(MResource.getIdByName(context, "id", "search_file_logo"));
		search_file_logo.setImageResource(MResource.getIdByName(context,
		        "drawable", "xofficepro"));
		init();
		// Runs after init so that et_keyWord and lv are already bound when the search reads and
		// fills them.
		serachData();// 搜索数据
		if (Constant.isMessagePush)
		{
			PushAgent.getInstance(this).onAppStart();
		}
	}
	/**
	 * 隐藏软键盘
	 */
	public void hideSoftKeyBoard()
	{
		// peekDecorView returns null before the window exists; the catch below also absorbs a
		// NullPointerException when no view currently has focus.
		View v = getWindow().peekDecorView();
		if (v != null && v.getWindowToken() != null)
		{
			try
			{
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Reads the "SearchText" extra, puts it in the keyword field, binds lv to serachFiles and
	 * starts the first walk from the external storage root.
	 */
	private void serachData() {
		String searchText = getIntent().getStringExtra("SearchText");
		et_keyWord.setText(searchText);
		hideSoftKeyBoard();
		// The adapter keeps a reference to serachFiles itself, so addFile and serachFiles.clear()
		// both change what the list shows.
		mSearchFileAdapter = new SearchFileAdapter(SearchFile_Activity.this, serachFiles);
		lv.setAdapter(mSearchFileAdapter);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			        int position, long id) {
				hideSoftKeyBoard();
				String fileName = serachFiles.get(position).getAbsolutePath();
				// The path is checked again because the file may have been removed between the
				// search and the tap.
				File file = new File(fileName);
				if (file.exists()) {
					String filename = file.getAbsolutePath();
					int doctype = Constant.docType(file.getName());
					Intent start_intent = new Intent();
					start_intent.putExtra("filename", filename);
					// Cases 1, 3, 4, 5, 17 and 19 fall through to HYFDocviewer; 2 opens
					// ExcelEditActivity; 7 to 13 also pass the path as imagePath; 14 to 16 open
					// HYFDocviewer again; any other type returns without starting an activity.
					switch (doctype) {
					case 1:
						
					case 3:
						
					case 4:
						
					case 5:
						
					case 17:
						
					case 19: {
						start_intent.setClass(SearchFile_Activity.this,
						        HYFDocviewer.class);
						start_intent.putExtra("FromOffReader", true);
						break;
					}
						
					case 2: {
						start_intent.setClass(SearchFile_Activity.this, ExcelEditActivity.class);
						break;
					}
					
					case 7:
						
					case 8:
						
					case 9:

					case 10:

					case 11:

					case 12:

					case 13: {
						start_intent.putExtra("imagePath", filename);
						start_intent.setClass(SearchFile_Activity.this,
						        HYFDocviewer.class);
						start_intent.putExtra("FromOffReader", true);
						break;
					}
					
					case 14:
						
					case 15:

					case 16: {
						start_intent.setClass(SearchFile_Activity.this,
						        HYFDocviewer.class);
						start_intent.putExtra("FromOffReader", true);
						break;
					}
					default:
						return;
					}
					startActivity(start_intent);
				}
			}
		});
		File myFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
		mSerachThread = new SerachThread(searchText, myFile);
		mSerachThread.start();
	}
	/**
	 * Runs on SerachThread. Matches go to the UI thread as UPDATE_LISTVIEW messages, so
	 * serachFiles is only mutated on the main thread.
	 */
	void searchFile(String searchText, File directory,boolean isFirst) {
		// The filter keeps non-dot directories and files with a listed extension, so only those
		// entries are matched or descended into.
		File[] files = directory.listFiles(new DocViewerFileFilter());
		ArrayList<File> myFiles = new ArrayList<File>();
		if (files == null || files.length == 0) {
			return;
		}
		
		for (File file : files) {
			// Checked before each entry so that a cancel from the main thread or from onDestroy
			// stops the walk at the next entry, at every depth.
			if(isCannal){
				return;
			}
			if (!file.isHidden()) {
				if (file.isDirectory()) {
					myFiles.add(file);
				}else if (file.getName().contains(searchText)) {
					Message msg = new Message();
					msg.what = UPDATE_LISTVIEW;
					msg.obj = file;
					mSerachHandler.sendMessage(msg);
				}
				
			}
		}
		// Recurses into each filtered entry; for a plain file listFiles returns null, so that call
		// returns at once.
		for (File myFile : files) {
			searchFile(searchText, myFile,false);
		}
		// Only the top-level call posts SERACH_FINISH, and only after every nested call has
		// returned, so the final count text follows all match messages in the queue.
		if(isFirst){
			Message msg = new Message();
			msg.what = SERACH_FINISH;
			mSerachHandler.sendMessage(msg);
		}
		
	}
	/**
	 * Accepts directories only; the dialog uses it to decide whether a tapped directory has
	 * children to browse.
	 */
	public class FileSFilter implements FileFilter {
		@Override
		public boolean accept(File pathname) {
			return pathname.isDirectory();
		}
	}

	private void init()
	{
		if (checkSDStatus())
		{// 使用的SDcard
			// The directory dialog starts at "/mnt" even though the file search itself defaults to
			// the external storage directory.
			my_root_path = "/mnt";
			chooseDir = my_root_path;
			list_chooseDir.add(chooseDir);
		}
		search_file_number = (TextView) findViewById(MResource.getIdByName(context,
		        "id", "search_file_number"));
		et_keyWord = (EditText) findViewById(MResource.getIdByName(context, "id", "et_keyWord"));
		et_dirPath = (TextView) findViewById(MResource.getIdByName(context, "id", "et_dirPath"));
		et_dirPath.setText(chooseDir);
		lv = (ListView) findViewById(MResource.getIdByName(context,
		        "id", "lv_searchFile"));
		lv.setCacheColorHint(Color.TRANSPARENT);
		imageView_chooseDIR = (ImageView) findViewById(MResource.getIdByName(context, "id", "btn_choose_fileDIR"));
		imageView_chooseDIR.setOnClickListener(this);
		imageView = (ImageView) findViewById(MResource.getIdByName(context, "id","imageBtn_searchFile"));
		imageView.setOnClickListener(this);
	}

	/**
	 * Walks dir recursively on the calling thread and posts each matching, non-hidden file to
	 * handler; an empty keyword or a single space posts IS_EMPTY instead.
	 */
	private void searchFile(File dir)// 搜索指定限定名的文件
	{
		if (keyWord == null || keyWord.equals(" ") || keyWord.length() <= 0)
		{
			Message msg = new Message();
			msg.what = IS_EMPTY;
			handler.sendMessage(msg);
		} else
		{
				File[] files = dir.listFiles(new DocViewerFileFilter());
				if (files == null || files.length == 0)
				{
					return;
				}
				for (File file : files)
				{
					if (file == null)
					{
						return;
					}
					if (file.isFile() && !file.isHidden()
					        && file.getName().contains(keyWord)
					        && !(fileList.contains(file)))
					{
						Message msg = new Message();
						msg.what = UPDATE_LISTVIEW;
						msg.obj = file;
						handler.sendMessage(msg);
					}
					if (file.isDirectory() && !file.isHidden())
					{
						searchFile(file);
					}
				}
		}
	}
	/**
	 * Lists only the direct non-hidden subdirectories of path and posts each one to handler, which
	 * appends it to list_dir and refreshes adapter_dir.
	 */
	private void searchDir(String path)
	{
		File temp_file = new File(path);
		File[] files = temp_file.listFiles();
		if (files == null || files.length == 0)
		{
			return;
		}
		for (File file : files)
		{
			if (file == null)
			{
				return;
			}
			if (file.isDirectory() && !file.isHidden())
			{
				Message msg = new Message();
				msg.what = UPDATE_LISTVIEW_DIR;
				msg.obj = file.getPath();
				handler.sendMessage(msg);
			}
		}
		// Every call shown runs on the main thread, so the posted paths are not yet in list_dir
		// here and this tests its earlier contents.
		if (list_dir.size() == 0)
		{
			flag_thread = false;
		}
	}
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == MResource.getIdByName(context,
				"id", "btn_searchDIR_enter"))
		{
			// Only the confirm button changes dir, the root later used by the keyword search.
			dir = new File(chooseDir);
			et_dirPath.setText(list_chooseDir.get(list_chooseDir.size() - 1));
			// Overwrites the text set on the previous line, so the field ends up showing
			// chooseDir.
			et_dirPath.setText(chooseDir);
			dismissDialog(DIALOG_CHOOSEDIR);
		} else if (id == MResource.getIdByName(context,
				"id", "btn_searchDIR_cancel"))
		{
			dismissDialog(DIALOG_CHOOSEDIR);
		} else if (id == MResource.getIdByName(context,
				"id", "btn_return_DIR"))
		{
			if (list_chooseDir.size() > 1)
			{
				list_chooseDir.remove(list_chooseDir.size() - 1);
			}
			// The list is cleared before relisting, because searchDir only appends through posted
			// messages.
			list_dir.clear();
			adapter_dir.notifyDataSetChanged();
			searchDir(list_chooseDir.get(list_chooseDir.size() - 1));
			adapter_dir = new SearchDirAdapter(this, list_dir);
			adapter_dir.notifyDataSetChanged();
			lv_chooseDir.setCacheColorHint(Color.TRANSPARENT);
			lv_chooseDir.setAdapter(adapter_dir);
			et_chooseDir.setText(list_chooseDir.get(list_chooseDir.size() - 1));

		} else if (id == MResource.getIdByName(context,
				"id", "btn_choose_fileDIR"))
		{// 选择搜索文件路径按钮事件
			// Managed dialogs are built by onCreateDialog only on the first showDialog and reused
			// later; chooseDir is reset after showing, so it affects the next confirm and not the
			// listing already on screen.
			showDialog(DIALOG_CHOOSEDIR);
			chooseDir = my_root_path;
		} 
		else if (id == MResource.getIdByName(context,
				"id", "imageBtn_searchFile"))
		{
			keyWord = et_keyWord.getText().toString();
			if (!TextUtils.isEmpty(keyWord)) {
				serachFiles.clear();
				// This loop runs on the main thread and polls every 100 ms until the old walk sees
				// isCannal and ends.
				while (mSerachThread!=null && mSerachThread.isAlive()) {
					try {
						isCannal = true;
						Thread.sleep(100);
						Log.i("tag123", "sss");
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				mSerachThread = null;
				// Drops matches and the finish message still queued from the old walk so they
				// cannot land in the cleared list.
				mSerachHandler.removeMessages(UPDATE_LISTVIEW);
				mSerachHandler.removeMessages(SERACH_FINISH);
				// Reset only after the old thread has ended; resetting it earlier would let that
				// thread keep walking.
				isCannal = false;
				hideSoftKeyBoard();
				mSearchFileAdapter.notifyDataSetChanged();
				// New searches start at the directory chosen in the dialog, or at the external
				// storage root when none was chosen.
				File myFile = dir != null ? dir : new File(Environment.getExternalStorageDirectory().getAbsolutePath());
				mSerachThread = new SerachThread(keyWord, myFile);
				mSerachThread.start();
				
			}else {
				ToastUtils.getInstance(this).toast(MResource.getIdByName(context,
				        "string", "toast_search"));
			}

		}
	}

	/**
	 * Handler for the directory dialog and for the fileList search; it is created on the main
	 * thread, so all its list changes run there.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
			case UPDATE_LISTVIEW:
				if (msg.obj != null)
				{
					fileList.add((File) msg.obj);
				}
				break;
			case SEARCH_NOTHING:
				if (fileList.size() == 0)
				{
					Toast.makeText(SearchFile_Activity.this,
					        MResource.getIdByName(context, "string", "toast_search_fail"),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case UPDATE_LISTVIEW_DIR:
				if (msg.obj != null)
				{
					list_dir.add((String) msg.obj);
					adapter_dir.notifyDataSetChanged();
				}
				break;
			case MSG_NODIR:
				// Only when no subdirectory was listed does it push chooseDir and post IS_ROOTDIR.
				if (list_dir.size() <= 0)
				{
					list_chooseDir.add(chooseDir);
					Message msg2 = handler.obtainMessage();
					msg2.what = IS_ROOTDIR;
					handler.sendMessage(msg2);
				}
				break;
			case UPDATE_DIR01:
				// Posted after searchDir's UPDATE_LISTVIEW_DIR messages on the same queue, so this
				// size check sees the new children.
				if (list_dir.size() > 0)
				{
					LogUtil.d("SearchFile_Activity", "lv点击事件1");
					adapter_dir.notifyDataSetChanged();
					lv_chooseDir.setCacheColorHint(Color.TRANSPARENT);
					lv_chooseDir.setAdapter(adapter_dir);
				} else if (list_dir.size() == 0)
				{
					Toast.makeText(SearchFile_Activity.this,
					        MResource.getIdByName(context, "string", "warn_filelist_no_file"),
							Toast.LENGTH_SHORT).show();
				}
				break;

			case SEARCHSCCESS:
				adapter.notifyDataSetChanged();
				if (findFileProgress != null) findFileProgress.dismiss();
				break;
			}
		}
	};
	/**
	 * Receives messages from SerachThread; as a field it is built during construction on the main
	 * thread and so handles them there.
	 */
	private Handler mSerachHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_LISTVIEW:
				File file = (File) msg.obj;
				// addFile appends to serachFiles, so the count shown below already includes this
				// file.
				mSearchFileAdapter.addFile(file);
				mSearchFileAdapter.notifyDataSetChanged();
				search_file_number.setText(getResources().getString(MResource.getIdByName(context, "string", "searching_file")) + serachFiles.size()+getResources().getString(MResource.getIdByName(context, "string", "docment")));
				break;
			case SERACH_FINISH:
				search_file_number.setText(getResources().getString(MResource.getIdByName(context, "string", "search_to")) + serachFiles.size()+getResources().getString(MResource.getIdByName(context, "string", "related_documents")));
				break;
			case SERACH_CANNAL:
				Toast.makeText(SearchFile_Activity.this, getResources().getString(MResource.getIdByName(context, "string", "search_cancel")), Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Rows of the result list; it is changed only on the main thread, through mSerachHandler and
	 * the search button.
	 */
	private List<File> serachFiles = new ArrayList<File>();
	private SearchFileAdapter mSearchFileAdapter;
	private SerachThread mSerachThread;
	/**
	 * Codes used only with mSerachHandler, kept apart from the 100-range codes of handler.
	 */
	private final int SERACH_FINISH = 300;
	private final int SERACH_CANNAL = 301;
	/**
	 * volatile so the search thread sees a value written on the main thread without locking.
	 */
	volatile boolean isCannal = false;
	/**
	 * Runs searchFile(dir) on a new thread, then posts SEARCH_NOTHING when fileList is empty and
	 * SEARCHSCCESS in every case, which refreshes adapter and dismisses findFileProgress.
	 */
	private void searchFileThread()
	{
		Thread mThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				LogUtil.i("thwy11", "searchFileThread run 1");
				searchFile(dir);
				if (fileList.size() == 0)
				{
					Message msg2 = handler.obtainMessage();
					msg2.what = SEARCH_NOTHING;
					handler.sendMessage(msg2);
				}
				Message msg2 = handler.obtainMessage();
				msg2.what = SEARCHSCCESS;
				handler.sendMessage(msg2);
				LogUtil.i("thwy11", "searchFileThread run 2");
			}
		});
		mThread.start();
	}
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch (id)
		{
		case DIALOG_CHOOSEDIR:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			LayoutInflater inflater = LayoutInflater.from(this);
			View layout = inflater.inflate(MResource.getIdByName(context,
			        "layout", "custom_dialog_search"), null);
			btn_enter = (Button) layout
			        .findViewById(MResource.getIdByName(context,
							"id", "btn_searchDIR_enter"));
			btn_cancel = (Button) layout
			        .findViewById(MResource.getIdByName(context,
							"id", "btn_searchDIR_cancel"));
			imageBtn_chooseDIR_return = (ImageView) layout
			        .findViewById(MResource.getIdByName(context,
							"id", "btn_return_DIR"));
			btn_cancel.setOnClickListener(this);
			btn_enter.setOnClickListener(this);
			imageBtn_chooseDIR_return.setOnClickListener(this);
			et_chooseDir = (EditText) layout
			        .findViewById(MResource.getIdByName(context,
							"id", "et_searchDIR"));
			et_chooseDir.setText(chooseDir);
			et_chooseDir.setFocusable(false);
			lv_chooseDir = (ListView) layout
			        .findViewById(MResource.getIdByName(context,
							"id", "lv_searchDIR"));
			LogUtil.d("SearchFileActivity", "559list_dir.size()");
			// searchDir runs before adapter_dir is created, but its messages are handled only
			// after this method returns, so adapter_dir exists when handler calls
			// notifyDataSetChanged.
			searchDir(chooseDir);
			adapter_dir = new SearchDirAdapter(this, list_dir);
			adapter_dir.notifyDataSetChanged();
			lv_chooseDir.setCacheColorHint(Color.TRANSPARENT);
			lv_chooseDir.setAdapter(adapter_dir);
			lv_chooseDir.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
				        int position, long id)
				{
					TextView dirText = (TextView) view
					        .findViewById(MResource.getIdByName(context,
									"id", "tv_lvItem_chooseDir"));
					// The row text is the full path, since searchDir posts file.getPath().
					chooseDir = dirText.getText().toString();
					File file = new File(chooseDir).getParentFile();
					File chosenDir = new File(chooseDir);
					LogUtil.d("SearchFile_Activity", "点击时的目录path：" + chooseDir);
					// listFiles returns null for an unreadable directory, so the null case below
					// shows the same toast as an empty one.
					File[] subDirs = chosenDir.listFiles(new FileSFilter());
					LogUtil.d("SearchFile_Activity", "点击时的目录下的子目录数：" + chooseDir);
					if (subDirs == null || !(subDirs.length > 0))
					{
						Toast.makeText(
								SearchFile_Activity.this,
								"该目录下不包含子目录",
								Toast.LENGTH_SHORT).show();
					} else if (subDirs.length > 0)
					{
						// The directory is pushed onto the stack only when it has subdirectories,
						// so the return button always steps back to a directory that had something
						// to show.
						list_chooseDir.add(chooseDir);
						LogUtil.d("SearchFile_Activity",
								"lv1,size:" + list_dir.size());
						list_dir.clear();
						adapter_dir.notifyDataSetChanged();
						searchDir(chooseDir);
						et_chooseDir.setText(dirText.getText().toString());
						Message msg = handler.obtainMessage();
						msg.what = UPDATE_DIR01;
						msg.obj = file;
						handler.sendMessage(msg);
					}
				}
			});
			builder.setTitle("选择要搜索的目录:");
			builder.setView(layout);
			dialog = builder.create();
			// Not cancelable, so the dialog closes only through its confirm or cancel buttons.
			dialog.setCancelable(false);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Carries the keyword and start directory for one walk; a new thread is created for each
	 * search because a finished Thread cannot be restarted.
	 */
	class SerachThread extends Thread{
		String mSearchText;
		File file;
		public SerachThread(String mSearchText,File file){
			this.mSearchText = mSearchText;
			this.file = file;
		}
		@Override
		public void run() {
			super.run();
			searchFile(mSearchText,file,true);
		}
		
	}
	/*************** 定制Dialog*******************/
	public class SearchDirAdapter extends BaseAdapter
	{
		private Context ctx_dir;
		private List<String> list_dir_adapter;
		public SearchDirAdapter(Context ctx, List<String> list)
		{
			this.ctx_dir = ctx;
			this.list_dir_adapter = list;
		}
		public int getCount()
		{
			// Equals list_dir_adapter.size(); the conditional only maps a size of 0 to 0.
			return (list_dir_adapter.size() > 0) ? list_dir_adapter.size() : 0;
		}
		public Object getItem(int position)
		{
			return null;
		}
		public long getItemId(int position)
		{
			return 0;
		}
		/**
		 * Inflates a new row each time instead of reusing convertView; it reads the activity's
		 * list_dir, the same list that every constructor call shown passes in.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
			LogUtil.d("SearchFile_Acitvity", "dir getview");
			LayoutInflater inflater = LayoutInflater.from(ctx_dir);
			View layout = inflater.inflate(MResource.getIdByName(context,
			        "layout", "custom_lv_choosedir"), null);
			TextView tv = (TextView) layout.findViewById(MResource.getIdByName(context, "id", "tv_lvItem_chooseDir"));
			tv.setTextColor(Color.rgb(0, 0, 0));
			tv.setText(list_dir.get(position));
			return layout;
		}
	}

	/**************** SearchFileAdapter ********************/
	public class SearchFileAdapter extends BaseAdapter
	{
		private List<File> file_list;
		private Context ctx;
		private LayoutInflater inflater;
		public SearchFileAdapter(Context ctx, List<File> file_list)
		{
			this.ctx = ctx;
			this.file_list = file_list;
			inflater = LayoutInflater.from(ctx);
		}
		/**
		 * Mutates the shared list passed in, which for mSearchFileAdapter is serachFiles; callers
		 * must notify the adapter afterwards.
		 */
		public void addFile(File file) {
			file_list.add(file);
		}
		public int getCount()
		{
			return (file_list.size() > 0) ? file_list.size() : 0;
		}
		public Object getItem(int position)
		{
			return null;
		}
		public long getItemId(int position)
		{
			return 0;
		}
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = null;
			ViewHolder holder = null;
			
			// New rows store their views in a ViewHolder tag, and recycled rows reuse it, so
			// findViewById runs once per row view.
			if (convertView == null)
			{
				v = inflater.inflate(MResource.getIdByName(context, "layout", "adapter_search"), null);
				holder = new ViewHolder();
				
				holder.icon = (ImageView) v.findViewById(MResource.getIdByName(context, "id", "iv_icon"));
				holder.nameText = (TextView) v.findViewById(MResource.getIdByName(context, "id", "tv_path"));
				holder.pathText = (TextView) v.findViewById(MResource.getIdByName(context, "id", "tv_allPath"));
				v.setTag(holder);
			}else {
				v = convertView;
				holder = (ViewHolder) v.getTag();
			}
			holder.pathText.setText(file_list.get(position).getPath());
			holder.pathText.setTextColor(Color.argb(150, 50, 50, 50));
			holder.nameText.setTextColor(Color.argb(200, 0, 0, 0));// 设置透明字体
			holder.nameText.setText(file_list.get(position).getName().toString());
			holder.icon.setImageBitmap(BitmapUtil.getIconByType(
					file_list.get(position).getAbsolutePath(), false, SearchFile_Activity.this));
			return v;
		}
	}
	class ViewHolder{
		public ImageView icon = null;
		public TextView nameText = null;
		public TextView pathText = null;
	}
	/**
	 * Accepts directories whose last path segment does not start with "."; any other entry,
	 * including a dot-directory, passes only when its lowercased name ends with a listed
	 * extension.
	 */
	private class DocViewerFileFilter implements FileFilter
	{
		public DocViewerFileFilter()
		{
		}
		public boolean accept(File pathname)
		{
			boolean result = true;

			// Example: "/mnt/sdcard/Docs" has segment "Docs" and is accepted; ".thumbs" falls to
			// the extension test and is rejected.
			if (pathname.isDirectory()
			        && !pathname
					        .getAbsolutePath()
					        .substring(
							        pathname.getAbsolutePath().lastIndexOf("/") + 1,
							        pathname.getAbsolutePath().length())
					        .startsWith(".")) {
				result = true;
			} else {
				// Lowercased, so "REPORT.PDF" matches ".pdf".
				String fileName = pathname.getName().toLowerCase();
				
				if (fileName.endsWith(".xls") 
						|| fileName.endsWith(".xlsx")
						|| fileName.endsWith(".xlsm")
						|| fileName.endsWith(".xltm")
						|| fileName.endsWith(".doc")
						|| fileName.endsWith(".docx")
						|| fileName.endsWith(".dotm")
						|| fileName.endsWith(".docm")
						|| fileName.endsWith(".dotx")
						|| fileName.endsWith(".pps")
						|| fileName.endsWith(".ppt")
						|| fileName.endsWith(".pptx")
						|| fileName.endsWith(".ppsx")
						|| fileName.endsWith(".pptm")
						|| fileName.endsWith(".potm")
						|| fileName.endsWith(".pots")
						|| fileName.endsWith(".ppsm")
						|| fileName.endsWith(".pdf")
						|| fileName.endsWith(".chm")
						|| fileName.endsWith(".epub")
						|| fileName.endsWith(".html")
						|| fileName.endsWith(".txt")
						|| fileName.endsWith(".jpg")
						|| fileName.endsWith(".jpeg")
						|| fileName.endsWith(".png")
						|| fileName.endsWith(".bmp")
						|| fileName.endsWith(".gif")) {
					result = true;
				} else {
					result = false;
				}
			}
			return result;
		}
	}
	/**
	 * Returns true only for MEDIA_MOUNTED; read-only or missing storage returns false, and init
	 * then leaves the root unset.
	 */
	public static boolean checkSDStatus()
	{
		boolean result = false;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state))
		{// 可读写
			result = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
		{// 只读

		}
		return result;
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		if (Constant.isStatistics)
		{
			MobclickAgent.onResume(this);
		}
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		if (Constant.isStatistics)
		{
			MobclickAgent.onPause(this);
		}
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// isCannal makes a running SerachThread return at its next entry, and clearing
		// mSerachHandler drops any results still queued, so no list or text update runs after
		// destruction.
		flag_thread = true;
		isCannal = true;
		mSerachHandler.removeCallbacksAndMessages(null);
	}
}
