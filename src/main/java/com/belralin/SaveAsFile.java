/*
 * Lets the user browse folders, starting from the path passed in the intent or the external
 * storage root, and returns a chosen folder or file to the calling activity. Each listing goes
 * from updateFileList through DocFilter and FileSortUtil into a new FileExploreAdapter, and mDir
 * holds the current directory for all of them. A chosen folder comes back as RESULT_OK, a chosen
 * file as result code 2, and cancelling returns RESULT_CANCELED; every result carries the typed
 * name back. Image thumbnails are decoded on a CreateBitmapThread and handed to mHandler, and
 * imageThreadFlog lets only one such thread start at a time. A receiver for SD card removal is
 * registered in onStart and unregistered in onStop.
 */
package com.belralin;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lets the user pick a folder or file to save a document as.
 */
public class SaveAsFile extends ListActivity {

    /**
     * Context for MResource lookups, so inner classes and listeners can resolve resource ids
     * without an outer-class reference.
     */
    private Context mcontext = this;

    //refresh the state of the thumbnails by this handler

    private Handler mHandler = new Handler() {
        // Runs on the UI thread. msg.obj is the list built by CreateBitmapThread: index 0 the
        // decoded bitmap, 1 the row's ImageView and 2 the file name the bitmap was decoded for.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CREATEBITMAP_FINISH:
                    List list = (List) msg.obj;    
                    if (list != null) {
                        Bitmap bitmap = (Bitmap) list.get(0);
                        ImageView img = (ImageView) list.get(1);
                        // getView tags each icon with its row's file name. If the ListView has
                        // recycled this ImageView for another file since the thread started, the
                        // tags differ and the bitmap is dropped, so a row never shows another
                        // file's thumbnail.
                        if (list.get(2).equals(img.getTag())) {
                            img.setImageBitmap(bitmap);
                        }
                    }
                    // Cleared even when the list is null, which happens when the file could not be
                    // opened. This lets the next getView start another thumbnail thread.
                    imageThreadFlog = true;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * On any media unmount, eject or removal broadcast, it tells ReadandWriteThreadControl, shows
     * a toast on the foreground activity and finishes every tracked activity except
     * RecentFileActivity. Exceptions thrown along the way are swallowed.
     */
    private final BroadcastReceiver sdcardListener = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                new ReadandWriteThreadControl().SDCardRemoved();
                ScreenManager screenManager = ScreenManager.getScreenManager();
                if (screenManager.currentActivity() != null) {
                    Toast.makeText(screenManager.currentActivity(),MResource.getIdByName(mcontext, "string", "sd_removed"), 2000).show();
                }
                screenManager.finnishAllActivityExceptOne(RecentFileActivity.class);
            } catch (Exception e) {
            }
        }
    };
    
    /**
     * Sort orders for sortFileList. msortType is private and is never changed from SORT_BY_NAME in
     * this class.
     */
    private static final int SORT_BY_NAME = 0;
	private static final int SORT_BY_TYPE = 1;
	private static final int SORT_BY_SIZE = 2;
	private static final int SORT_BY_TIME = 3;
	/**
	 * TAG for debug
	 */
	public static final String TAG = "SaveAsFile";
	/**
	 * Doc type unknown
	 */
	public static final int DOC_TYPE_UNKNOWN = 0;
	
	/**
	 * Values returned by docType. FileSortByType orders files by these numbers, so unknown types
	 * come first, then doc, xls, ppt and pdf.
	 */
	public static final int DOC_TYPE_DOC = 1;
	/**
	 * Doc type xls.
	 */
	public static final int DOC_TYPE_XLS = 2;
	/**
	 * Doc type ppt.
	 */
	public static final int DOC_TYPE_PPT = 3;
	/**
	 * Doc type pdf.
	 */
	public static final int DOC_TYPE_PDF = 4;
	
    private static final int MSG_CREATEBITMAP_FINISH = 0;
    private AlertDialog.Builder builder = null;
    /**
     * Content view of the newest create-folder dialog. Its OK handler finds the name field through
     * this field, so each showCreateFolderDialog call replaces it before the dialog is shown.
     */
    private View view = null;
	private OfficeDialog.Builder officeBuilder;
	
	private AlertDialog altdlg = null;
	/**
	 * True while no thumbnail thread is pending. getView clears it before starting a thread, and
	 * mHandler sets it back once the result arrives.
	 */
	private boolean imageThreadFlog = true;
	/**
	 * True lists folders and then files, each ascending. False reverses both and puts files before
	 * folders.
	 */
	private boolean misOrder = true;
	private boolean isSdcardListenerRegistered = false;
	private int msortType = SORT_BY_NAME;
	
	/**
	 * Root of external storage. Pressing back here cancels instead of moving up a level.
	 */
	private String MEDIA_PATH = new String(Environment
				.getExternalStorageDirectory().getAbsolutePath());
    /**
     * Current directory with no trailing slash. Child paths are built as mDir + "/" + name.
     */
    private String mDir = null;
    /**
     * Name the caller typed, echoed back unchanged in every result so the caller can restore it.
     */
    private String mtypedName = null;
    /**
     * Names shown in the list, folders and files together, so list positions index straight into
     * it.
     */
    private List<String> docfiles = new ArrayList<String>();
	private FileExploreAdapter fileExploreAdapter;
	
	private TextView mTextView = null;
	/**
	 * Row last tapped, or -1 when none. With -1, selectFile returns mDir itself.
	 */
	private int currentPosition = -1;
	private String saveasfilename = null;
	private boolean isWord = false;
	/**
	 * Read from the "isExcel" extra. DocFilter compares it with "pdf", "excel" and "word".
	 */
	private String fileKind = "";
	private Toast mtoast = null;
	
	LinearLayout mcreatefolder;
	LinearLayout mselect;
	LinearLayout mcancel;
	
	/**
	 * Builds the custom title bar with create-folder, select and cancel actions, reads the start
	 * folder and typed name from the intent, and shows the first listing.
	 */
	@Override
	public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        if (!isSDMounted()) {
            ToastUtils.getInstance(this).toast(
                    MResource.getIdByName(mcontext,"string","viewer_alert_dialog_nosdcard"));
            finish();
        }
        ScreenManager screenmanager = ScreenManager.getScreenManager();
        screenmanager.pushActivity(this);
        // The window feature has to be requested before setContentView; setFeatureInt afterwards
        // installs the custom title layout.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(MResource.getIdByName(mcontext, "layout", "saveas"));
        getWindow()
                .setFeatureInt(
                        Window.FEATURE_CUSTOM_TITLE,
                        MResource.getIdByName(mcontext, "layout",
                                "title_saveas_normal"));
        
        mcreatefolder = (LinearLayout) this.findViewById(MResource.getIdByName(mcontext,
                "id", "title_createfolder"));
        mcreatefolder.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                showCreateFolderDialog();
            }});
        
        mselect = (LinearLayout) this.findViewById(MResource.getIdByName(mcontext,
                "id", "title_select"));
        mselect.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                 selectFile(); 
            }});
        mcancel = (LinearLayout) this.findViewById(MResource.getIdByName(mcontext,
                "id", "title_cancel"));
        mcancel.setOnClickListener(new View.OnClickListener(){
            

            @Override
            public void onClick(View v) {
                // Cancel hands back the launching intent itself, with the typed name added, so the
                // caller can restore its state.
                Bundle bundle = new Bundle();
                bundle.putString("typedSaveAsFileName", mtypedName);
                Intent i = getIntent();
                i.putExtras(bundle);  
                setResult(RESULT_CANCELED, i);          
                finish();        
            }});
        
        mTextView = (TextView) this.findViewById(MResource.getIdByName(mcontext, "id",
                "saveasheader"));
        mTextView.setVisibility(View.GONE);
        mTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectFile();
            }
        });
        // A start path that contains ".officeeditor" is replaced by the storage root, so browsing
        // never starts inside that folder.
        mDir = getIntent().getStringExtra("LastPathName");
        if (mDir != null && mDir.indexOf(".officeeditor") != -1) {
            mDir = MEDIA_PATH;
        }
        mtypedName = getIntent().getStringExtra("typedSaveAsFileName");
        fileKind = getIntent().getStringExtra("isExcel");
        if (mDir == null) {
            mDir = MEDIA_PATH;
        }
        updateFileList(mDir);
	}
	
    @Override
    protected void onStart() {
        super.onStart();
        
        // onStop unregisters by the flag set here. unregisterReceiver throws for a receiver that
        // was never registered.
        if ("/sdcard".equals(Constant.selectedPath) && Constant.appStyle != 3) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
            intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
            intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
            intentFilter.addDataScheme("file");
            registerReceiver(sdcardListener, intentFilter);
            isSdcardListenerRegistered = true;
        }
    }
    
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
        // Matches the pushActivity call in onCreate, so ScreenManager no longer tracks this
        // finished activity.
        ScreenManager screenmanager = ScreenManager.getScreenManager();
        screenmanager.popActivity(this);
        super.onDestroy();
    }
	
	/**
	 * The builder is created once and reused. Each call sets its title and buttons again and
	 * attaches a freshly inflated view, prefilled with a default folder name that does not yet
	 * exist.
	 */
	private void showCreateFolderDialog(){
        if (officeBuilder == null) {
            officeBuilder = new OfficeDialog.Builder(this);
        }

        officeBuilder.setTitle(
                MResource.getIdByName(mcontext, "string", "saveas_createdir")).setPositiveButton(
                        MResource.getIdByName(mcontext, "string", "alert_dialog_ok"),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                                // Reads from the field view, which holds the layout inflated by
                                // the latest call of this method.
                                EditText folderNameEdit = (EditText) view
                                        .findViewById(MResource.getIdByName(mcontext, "id",
                                                "EditTextPos"));
                                String temppath = folderNameEdit.getText().toString();
                                // Trailing spaces are dropped before the checks, so "abc  "
                                // becomes "abc" and a name of only spaces becomes empty, taking
                                // the empty-name branch.
                                while (temppath.endsWith(" ")) {
                                    temppath = temppath.substring(0,
                                            temppath.length() - 1);
                                }

                                if (temppath.length() != 0) {
                                	boolean isLegal = true;
                                	// A name containing any of these nine characters is rejected,
                                	// and the field is cleared.
                                	CharSequence illegalChars[] = {"?", "\\", "/", "*", "\"", ":", "<", ">", "|"};
                                	for(int i=0;i<illegalChars.length;i++){
                                		if(temppath.contains(illegalChars[i])){
                                			isLegal = false;
                                			break;
                                		}
                                	}
                                	
                                	temppath = SaveAsFile.this.mDir + "/"
                                            + folderNameEdit.getText().toString();
                                	File f = new File(temppath);	
                                	if(!isLegal){
        						        showToast(MResource.getIdByName(mcontext, "string", "Alert_Dialog_illegal_symbol"));
        						        folderNameEdit.setText("");
        						        return;
                                	} else if (f.exists()) {
                                		folderNameEdit.setText("");
                                		ToastUtils
							                    .getInstance(SaveAsFile.this)
							                    .toast(MResource.getIdByName(mcontext, "string",
							                            "empty_folder_name"));
        						        return;
                                }
                                	// mkdir creates only the last path element, inside mDir. On
                                	// failure the toast is shown and the list is not refreshed.
                                	if (!f.exists() && !f.mkdir()) {
	                                	ToastUtils
							                    .getInstance(SaveAsFile.this)
							                    .toast(MResource.getIdByName(mcontext, "string",
							                            "empty_folder_name"));
	                                	folderNameEdit.setText("");	                                	
                                	} else {
                                		// Lists mDir again so the new folder appears among the
                                		// sorted entries.
                                		updateFileList(mDir);
                                	}
                                    
                                } else {
                                	folderNameEdit.setText("");
                                	// An empty name opens the dialog again, with a new view and a
                                	// freshly chosen default name.
                                	showCreateFolderDialog();
                                	ToastUtils
                                    .getInstance(SaveAsFile.this)
                                    .toast(MResource.getIdByName(mcontext, "string",
                                            "empty_folder_name"));
                                }
                            }

                        }).setNegativeButton(
                        MResource.getIdByName(mcontext, "string", "alert_dialog_cancel"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

        view = View.inflate(this, MResource.getIdByName(mcontext, "layout", "new_flord_dialogl"), null);
        officeBuilder.setContentView(view);
        // The length filter stops typing after 32 characters, so longer names cannot be entered.
        final int MAX_FOLDER_NAME_LENGTH = 32;
        EditText folderNameEdit = (EditText) view.findViewById(MResource.getIdByName(mcontext, "id",
                "EditTextPos"));
        folderNameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_FOLDER_NAME_LENGTH) });
        String tempdir = mDir + "/" + getResources().getString(MResource.getIdByName(mcontext, "string", "saveas_createdir"));
        File f = new File(tempdir);
    	if (f.exists()) {
			// Tries suffixes (1) to (9) and stops at the first free one. If the label and
			// "label(1)" already exist, the field is prefilled with "label(2)".
			for (int i = 1; i < 10; i++) {
				File f1 = new File(tempdir + "(" + String.valueOf(i) + ")");
				if (!f1.exists()) {
					tempdir = getResources().getString(MResource.getIdByName(mcontext, "string", "saveas_createdir")) + "(" + String.valueOf(i) + ")";
					break;
				}
			}
		} else {
			tempdir = getResources().getString(MResource.getIdByName(mcontext, "string", "saveas_createdir"));
		}
		folderNameEdit.setText(tempdir);
		// Selecting the whole prefilled name lets the first keystroke replace it.
		folderNameEdit.selectAll();
        officeBuilder.show();
	} 

	/**
	 * Cancels the previous toast first, so repeated errors replace each other instead of queuing.
	 */
	private void showToast(int stringid) {
	    if (mtoast != null) {
	        mtoast.cancel();
	    }
	    mtoast = Toast.makeText(this, stringid, 2000);
	    mtoast.show();
	}

	/**
	 * A tapped folder is opened; a tapped file is returned to the caller at once through
	 * selectFile.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		currentPosition = position;
		File f = new File(mDir + "/"
    			+ docfiles.get(currentPosition));
    	
    	if (f.exists()) {
			if (f.isDirectory()) {
				mDir = f.getAbsolutePath();
				boolean listed = updateFileList(mDir);
				// If the folder could not be listed, mDir goes back to its parent, which is the
				// directory still shown.
				if (!listed) {
					mDir = f.getParent();
				} else {
					// Inside the new folder no row is selected yet, so select returns this folder.
					currentPosition = -1; 
				}
			} else {
				selectFile();		
			}
    	}
		
	}
	
	/**
	 * Back is always consumed here and handled by onBackKeyDown; other keys keep their default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean  bReturn = true;
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			onBackKeyDown();
			break;
		default:
			bReturn = super.onKeyDown(keyCode, event);
			break;
		}

		return bReturn;
	}
	
	/**
	 * Below the storage root, back moves up one level, for example from "/sdcard/Docs" to
	 * "/sdcard". At the root it cancels the same way as the cancel button.
	 */
	private boolean onBackKeyDown() {
		if (mDir.equals(MEDIA_PATH)) {

			Bundle bundle = new Bundle();
			bundle.putString("typedSaveAsFileName", mtypedName);
			Intent i = getIntent();
			i.putExtras(bundle);
			setResult(RESULT_CANCELED, i);						
			finish();
		} else {
			File f = new File(mDir);
			if (f != null) {
				mDir = f.getParent();

			} else {
				mDir = MEDIA_PATH;
			}

			updateFileList(mDir);
		}

		return true;
	}

	/**
	 * Returns false when the directory does not exist or listFiles returns null, which File does
	 * for a non-directory or an I/O error. In both cases docfiles and the adapter stay as they
	 * were, so the old listing remains on screen.
	 */
	private boolean updateFileList(String dir) {
		boolean listed = true;
		File[] ls = null;
		
		File home = new File(dir);
        if (!home.exists()) {
        	listed = false;
		} else {
       
	        DocFilter filter = new DocFilter();
	        ls = home.listFiles(filter);
	        // Both non-null branches rebuild the list and attach a new adapter. docfiles is replaced by the
	        // sorted list, and that list is the one the adapter holds.
	        if (ls == null) {
	        	listed = false;
	        } else if (ls.length > 0) {
	        	docfiles.clear(); 
				FileSortUtil fsu = new FileSortUtil(ls);

				docfiles = fsu.sortFileList(msortType);
				fileExploreAdapter = new FileExploreAdapter(this, docfiles);
				setListAdapter(fileExploreAdapter);
	        } else {
	        	docfiles.clear();
				FileSortUtil fsu = new FileSortUtil(ls);

				docfiles = fsu.sortFileList(msortType);
				fileExploreAdapter = new FileExploreAdapter(this, docfiles);
				setListAdapter(fileExploreAdapter);
	        }
		}
		
		return listed;
	}

	class DocFilter implements FileFilter {

		/**
		 * Entries the app cannot read are left out, whether they are folders or files.
		 */
		public boolean accept(File file) {
			if (!file.canRead()) {
				LogUtil.i(TAG, file + "can not read");

				return false;
			}

			// Directories are always listed so the user can navigate. Files are filtered by
			// fileKind: "pdf", "excel" or "word" pick one extension, and any other value shows png,
			// jpg and bmp images.
			if (file.isDirectory()) {
				return true;
			} else {

				// The suffix test is case-insensitive, so "Report.XLS" passes when fileKind is
				// "excel".
				String fn = file.getName();
				boolean accepted = false;
				if (fileKind.equals("pdf")) {
				   accepted = fn.toLowerCase().endsWith(".pdf");
				} else if (fileKind.equals("excel")) {
				   accepted = fn.toLowerCase().endsWith(".xls");
				} else if (fileKind.equals("word")) {
				   accepted = fn.toLowerCase().endsWith(".doc");
				} else {
				   accepted = fn.toLowerCase().endsWith(".png") || fn.toLowerCase().endsWith(".jpg") || fn.toLowerCase().endsWith(".bmp");
				}	

				return accepted;
			}
		}

	}
	
	/**
	 * Reports a mounted card unless the selected path is "/sdcard" and the storage state is other
	 * than "mounted", the value of Environment.MEDIA_MOUNTED.
	 */
	public static boolean isSDMounted() {
	    /**
	     * The SD card state only matters when the selected path is /sdcard.
	     */
	    if (!"/sdcard".equals(Constant.selectedPath)) {
	        return true;
	    }
        
	    if ("mounted".equalsIgnoreCase(Environment.getExternalStorageState()))
            return true;
	    else
	        return false;
	}
	
	/**
	 * "mounted_ro" is the value of Environment.MEDIA_MOUNTED_READ_ONLY, so this is true only for
	 * storage mounted read-only.
	 */
	public static boolean isRO_SDMounted () {
	    if ("mounted_ro".equalsIgnoreCase(Environment.getExternalStorageState()))
	        return true;
	    else 
	        return false;
	}
    
	/**
	 * Returns a folder with RESULT_OK under the "SaveAsFileName" key, in a new intent rather than
	 * the launching one, and finishes.
	 */
	private void setSaveAsFileName(String fileName) {
		Bundle bundle = new Bundle();
		bundle.putString("SaveAsFileName", fileName);
		bundle.putString("typedSaveAsFileName", mtypedName);

		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);

		setResult(RESULT_OK, mIntent);
		finish();
	}
	
	/**
	 * Matches only the final suffix, ignoring case: "A.DOC" gives DOC_TYPE_DOC, while "a.docx" and
	 * "a.txt" give DOC_TYPE_UNKNOWN.
	 */
	public static int docType(String name) {
		
		int ret = DOC_TYPE_UNKNOWN;
		String lowername = name.toLowerCase();
		
		if (lowername.endsWith(".doc")) {
			
			ret = DOC_TYPE_DOC;
			
		} else if (lowername.endsWith(".xls")) { 
			
			ret = DOC_TYPE_XLS;
			
		}  else if (lowername.endsWith(".ppt")) {
			
			ret = DOC_TYPE_PPT;
			
		} else if (lowername.endsWith(".pdf")) {
			
			ret = DOC_TYPE_PDF;   
		}
		
		return ret;
	}

	private void selectFile() {
		
		// -1 means the user is choosing the folder now shown, either from the select button with
		// no row tapped or right after descending into a folder.
		if(currentPosition == -1) {
			
			saveasfilename = mDir;
	       setSaveAsFileName(saveasfilename);
	        
		} else {
			
			saveasfilename = docfiles.get(currentPosition);
			if (saveasfilename != null) {
				saveasfilename = mDir + "/" + saveasfilename;
				File f = new File(saveasfilename);
				// Folders and files go back with different result codes, so the caller can tell a
				// target folder from an existing file.
				if (f.isDirectory()) {
					setSaveAsFileName(saveasfilename);
				} else {
					
			       setSaveAsFile(saveasfilename);
				}
			} 
		}
	}
	/**
	 * Result code 2 marks an existing file chosen to save over; the extras match those of
	 * setSaveAsFileName.
	 */
	private void setSaveAsFile(String fileName) {
		Bundle bundle = new Bundle();
		bundle.putString("SaveAsFileName", fileName);
		bundle.putString("typedSaveAsFileName", mtypedName);

		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);
		setResult(2, mIntent);
		finish();	

	} 	
	
	/**
	 * Shows one row per name, with a folder icon, a per-type icon, or an image thumbnail once it
	 * is loaded. A new adapter is built on every listing, so the icons are decoded again each
	 * time.
	 */
	private class FileExploreAdapter extends BaseAdapter {

		/**
		 * 各文件类型的图标
		 */
		private Bitmap mIconDoc;
		private Bitmap mIconXls;
		private Bitmap mIconPdf;
		private Bitmap mIconPpt;

		private  Bitmap mIconDir;
		private  Bitmap mIconDefImage;
		

		private LayoutInflater mInflater;
		// 文件名列表
		private List<String> mfilelist; 

		public FileExploreAdapter(Context context, List<String> objects) {
			super();

			mInflater = LayoutInflater.from(context);
			// The same list object that updateFileList stores in docfiles, so row positions match
			// the indexes onListItemClick reads.
			mfilelist = objects;

			mIconDoc = BitmapFactory.decodeResource(context.getResources(), MResource.getIdByName(mcontext,"drawable","doc"));
			mIconXls = BitmapFactory.decodeResource(context.getResources(), MResource.getIdByName(mcontext,"drawable","excel"));
			mIconPdf = BitmapFactory.decodeResource(context.getResources(), MResource.getIdByName(mcontext,"drawable","pdf"));
			mIconPpt = BitmapFactory.decodeResource(context.getResources(), MResource.getIdByName(mcontext,"drawable","ppt"));

			mIconDir = BitmapFactory.decodeResource(context.getResources(), MResource.getIdByName(mcontext,"drawable","folder"));
			mIconDefImage = BitmapFactory.decodeResource(context.getResources(),MResource.getIdByName(mcontext,"drawable","bmp"));

		}

		public int getCount() {
			return mfilelist.size();
		}

		/**
		 * Returns the position number itself, not the file name.
		 */
		public Object getItem(int position) {

			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through ViewHolder. Every call resets the text, the tag and the image,
		 * so a recycled row never keeps another file's data.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate( MResource.getIdByName(mcontext,"layout","file_row"), null); 
		    	holder = new ViewHolder(); 
                 
                holder.text = (TextView) convertView.findViewById(MResource.getIdByName(mcontext,"id","text")); 
                holder.icon = (ImageView) convertView.findViewById(MResource.getIdByName(mcontext,"id","icon")); 
                
                convertView.setTag(holder); 
			    
			} else { 
                holder = (ViewHolder) convertView.getTag();  
			}  
			
			holder.text.setText(mfilelist.get(position));
			// mHandler compares this tag with the file name a thumbnail was decoded for.
			holder.icon.setTag(mfilelist.get(position));
			
			File file = new File(mDir+ "/" + mfilelist.get(position));

			if (file != null && !file.isDirectory()) {
				holder.icon.setImageBitmap(fileTypeIcon(mfilelist.get(position), holder.icon));
			} else if (file != null && file.isDirectory()) {
				holder.icon.setImageBitmap(mIconDir);
			}

			return convertView;
		}
 
	    /**
	     * Caches a row's views in the row's tag, so findViewById runs only when a row is first
	     * inflated.
	     */
	    class ViewHolder {  
	        TextView text; 
	        ImageView icon;  
	    }  
		
		/**
		 * Maps pdf, ppt, xls and doc to the cached icons. Any other name gets the default image
		 * icon and may start a thumbnail thread.
		 */
		private Bitmap fileTypeIcon(String text, ImageView icon) {
			
			Bitmap bmp = null;
			String lowername = text.toLowerCase();
			
			if (lowername.endsWith(".pdf")) {
				
				bmp = mIconPdf;
				
			} else if (lowername.endsWith(".ppt")) {
				
				bmp = mIconPpt;
				
			} else if (lowername.endsWith(".xls")) {
				
				bmp = mIconXls;
				
			} else if (lowername.endsWith(".doc")) {
				
				bmp = mIconDoc;
				
			}  else {

				// images get a default icon until their thumbnail is decoded
				CreateBitmapThread thread = new CreateBitmapThread(text, icon);
				// While a thread is pending, later rows just keep the default icon. They get
				// thumbnails only when getView runs for them again after the flag is reset.
				if (imageThreadFlog) {
					imageThreadFlog = false;
					thread.start();
				} 
				bmp = mIconDefImage;
			}
			
			
			return bmp;
		}
	}
	
	/**
	 * Splits a listing into folders and files, leaving out hidden entries, then sorts each group
	 * and joins them in the order set by misOrder.
	 */
	private class FileSortUtil {

		private List<File> mfiles = null;
		private List<File> mdirs = null;

		/**
		 * An empty array leaves both lists empty, so sortFileList returns an empty list.
		 */
		public FileSortUtil(File[] files) {
			int len = files.length;
			mfiles = new ArrayList<File>();
			mdirs = new ArrayList<File>();

			for (int i = 0; i < len; i++) {
				// skip hidden files
				if (!files[i].isHidden()) {
					if (files[i].isDirectory()) {
						mdirs.add(files[i]);
					} else {
						mfiles.add(files[i]);
					}
				}
			}
		}

		/**
		 * Folders are always ordered by name, whatever sort type was asked for.
		 */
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
		 * With misOrder true, folders [b, a] and files [y.pdf, x.pdf] sorted by name give [a, b,
		 * x.pdf, y.pdf]. With false they give [y.pdf, x.pdf, b, a].
		 */
		public ArrayList<String> sortFileList(int sortType) {
			// 排序的文件列表
			ArrayList<String> fileList = new ArrayList<String>();
			// 文件夹列表
			ArrayList<String> dirList = sortFileDirs();
			// 文件列表
			ArrayList<String> fileNameList = null;

			// 根据指定的类别进行排序
			switch (sortType) {
			case SORT_BY_NAME:
				fileNameList = sortFilesByName();
				break;
			case SORT_BY_SIZE:
				fileNameList = sortFilesBySize();
				break;
			case SORT_BY_TIME:
				fileNameList = sortFilesByTime();
				break;
			case SORT_BY_TYPE:
				fileNameList = sortFilesByType();
				break;
			default:
				break;
			}

			if (misOrder) {
				// 添加目录
				for (int i = 0; i < dirList.size(); i++) {
					fileList.add(dirList.get(i));
				}
				// 添加文件
				for (int i = 0; i < fileNameList.size(); i++) {
					fileList.add(fileNameList.get(i));
				}

			} else {
				// 添加文件
				for (int i = fileNameList.size(); i > 0; i--) {
					fileList.add(fileNameList.get(i - 1));
				}
				// 添加目录
				for (int i = dirList.size(); i > 0; i--) {
					fileList.add(dirList.get(i - 1));
				}
			}

			return fileList;
		}

		/**
		 * Wraps a File so Arrays.sort can order entries by name.
		 */
		class FileSortByName implements Comparable<Object> {

			public File file;

			public FileSortByName(File f) {
				file = f;
			}

			/**
			 * Uses String.compareTo, which compares UTF-16 code units and so is case-sensitive:
			 * "Zeta" sorts before "alpha".
			 */
			public int compareTo(Object obj) {
				FileSortByName castObj = (FileSortByName) obj;
				return (file.getName()).compareTo(castObj.file.getName()) > 0 ? 1
						: ((file.getName()).compareTo(castObj.file.getName()) < 0 ? -1
								: 0);
			}
		}

		class FileSortByType implements Comparable<Object> {

			public File file;

			public FileSortByType(File f) {
				file = f;
			}

			/**
			 * Files with the same docType number keep their listFiles order, because Arrays.sort
			 * on objects is stable.
			 */
			public int compareTo(Object obj) {
				FileSortByType castObj = (FileSortByType) obj;
				int thisType = docType(file.getName());
				int nextType = docType(castObj.file.getName());

				return thisType > nextType ? 1 : (thisType < nextType ? -1 : 0);
			}
		}

		class FileSortBySize implements Comparable<Object> {

			public File file;

			public FileSortBySize(File f) {
				file = f;
			}

			/**
			 * Ascending by length in bytes, so the smallest file comes first.
			 */
			public int compareTo(Object obj) {
				FileSortBySize castObj = (FileSortBySize) obj;
				return file.length() > castObj.file.length() ? 1
						: (file.length() < castObj.file.length() ? -1 : 0);
			}
		}

		class FileSortByTime implements Comparable<Object> {

			public File file;

			public FileSortByTime(File f) {
				file = f;
			}

			/**
			 * Ascending by last-modified time in milliseconds, so the oldest file comes first.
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
	 * Decodes one image file at reduced size off the UI thread and posts the bitmap, the target
	 * ImageView and the file name to mHandler.
	 */
	private class CreateBitmapThread extends Thread{
		
		/**
		 * Target side in pixels used to pick the sample size.
		 */
		private final int TARGER_HEIGHT = 200;
		/**
		 * Threshold for height * width * 2. A 200x200 image gives 80000, so it takes the
		 * downsampling branch, where 200/200 = 1 and log2 of 1 is 0, giving inSampleSize 1.
		 */
		private final int MAX_COUNT_IN_BYTES = 80000;
		
		String filepath= null;
		ImageView icon;
		private String absolutePath="";
	    private FileInputStream fis;
	    
	    BitmapFactory.Options options = null; 
		
		
	    public CreateBitmapThread(String filepath, ImageView icon) {
	    	this.filepath = filepath;
	        this.icon = icon;
	    }
	    
	    @Override
	    public void run(){
	    	
	    	// getView has already cleared the flag before start, so no more thumbnail threads start
	    	// until the handler has applied this result and set it back.
	    	if(imageThreadFlog)	imageThreadFlog = false;
	    	
	    	Bitmap bitmap = null;
	    	List list = null;
	    	try {
				
	        	// The name is resolved against mDir when the thread runs.
	        	File file = new File(mDir,filepath);
	            absolutePath = file.getAbsolutePath();
	            bitmap = null;
		        // Opening the stream raises FileNotFoundException for a missing file, which skips
		        // the decode and leaves list null.
		        fis = new FileInputStream(absolutePath);	               
	
		        options = new BitmapFactory.Options();
		        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and
		        // allocates no pixels.
		        options.inJustDecodeBounds = true;
		        BitmapFactory.decodeFile(absolutePath, options);
		        // Height is measured against 200 and width against 200/10 = 20. For an image 1600 high
		        // and 1200 wide that is 1400 >= 1180, so height drives the scale.
		        Boolean scaleByHeight = Math.abs(
		        		options.outHeight - TARGER_HEIGHT) >= Math.abs(options.outWidth - TARGER_HEIGHT / 10);
		        
		        // downsample large images by a power of two
		        if (options.outHeight * options.outWidth * 2 >= MAX_COUNT_IN_BYTES) {
		        	// Each side is integer-divided by 200, and the factor is rounded down to a
		        	// power of two. For that 1600-high image, scaleByHeight is true, so 1600/200 = 8
		        	// and floor(log2 8) = 3, giving inSampleSize 8. For a 1000-high image,
		        	// 1000/200 = 5 rounds down to 4. A side under 200 gives 0, log gives negative
		        	// infinity, and inSampleSize becomes 0, which BitmapFactory treats as no
		        	// downsampling.
		        	double sampleSize = scaleByHeight ? options.outHeight / TARGER_HEIGHT
		        				: options.outWidth / TARGER_HEIGHT;
		        	options.inSampleSize = (int) Math.pow(2d, Math.floor(
		        			Math.log(sampleSize) / Math.log(2d)));
	        	}

	        	// Switched back so the second decodeFile loads pixels, using any inSampleSize set
	        	// above.
	        	options.inJustDecodeBounds = false;
		        
		        list = new ArrayList();
		        // decodeFile returns null for data it cannot decode. The list is still sent, and
		        // setImageBitmap then receives null.
		        bitmap =BitmapFactory.decodeFile(absolutePath, options);
		        list.add(bitmap);
		        list.add(icon);
		        list.add(filepath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
					}
				}
			}
	    	
	    	// Sent in every case, even when list is null, so mHandler always resets
	    	// imageThreadFlog.
	    	Message msg = new Message();
        	msg.what = MSG_CREATEBITMAP_FINISH;
        	msg.obj = list;
 
        	
        	mHandler.sendMessage(msg);
	    	super.run();
	   }
	}
	
}
