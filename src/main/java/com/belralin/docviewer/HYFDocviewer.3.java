package com.belralin.docviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.belralin.ColorPickerDialog;
import com.belralin.OutLineDialog;
import com.belralin.PersistenceAll;
import com.belralin.ToastUtils;
import com.belralin.ToolChapterBar;
import com.belralin.ToolVocieButton;
import com.belralin.hyfZoomControl;

import java.io.File;

/**
 * Document viewer screen: it turns message codes into toasts, builds the page toolbar, chapter bar
 * and reading bar, and switches fullscreen and search modes.
 */
public class HYFDocviewer extends Activity implements ColorPickerDialog.OnColorChangedListener,OutLineDialog.OutLineDialogMenu
{
	public HYFDocviewer mSelf;
	Runnable	mDismissOnScreenControlsRunnable;
	public Handler	mHandler;
	private OutLineDialog chapterDialog;
	private SimpleStringAdapter chapterAdapter;
	private ListView chapterListView;
    private boolean     mexistContextMenu;
    private String fileName ;

	private boolean controlChapter = true;
	
	private void closeZoombar()
	{
		// The zoom bar is closed only while it is shown. The pending dismiss is cancelled first so
		// it cannot fire after the bar has been hidden.
		if ((mzoomContr != null) && (mzoomContr.getVisibility() != View.GONE))
		{
			mHandler.removeCallbacks(mDismissOnScreenControlsRunnable);
			mzoomContr.hide();
		}
	}

	public DocScreenView mscreenView = null;
	hyfZoomControl mzoomContr = null;
	QuickToolbar mtoolBar = null;
	public ToolVocieButton  mReadbar = null;
	public ToolChapterBar chapterBar = null ;
	private InputDialog renameDlg = null;
	private boolean misCloseMessage = true;

	SearchToolBar msearchBar;

	RelativeLayout mroot;
	private RelativeLayout root;
	Toast mtoast;
	private boolean isEmptyFile;
	private boolean isPlay;
	private Runnable mDismissChapterBarRunnable;

	// Shows the toast for a message code; some codes also close the viewer.
	public void showMessage(int msgType)
	{
		switch (msgType)
		{
		case 2:
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "viewer_alert_dialog_nosdcard"));
			// Cleared before finish() for the codes that close the viewer (2, 3 and 4); codes 21,
			// 23 and 24 clear it as well but keep the viewer open.
			misCloseMessage = false;
			finish();

			break;

		case 3:
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "tmpdir_failed"));
			misCloseMessage = false;
			finish();
			break;

		case 4:
			// Drops the newest recent-file entry only when its absolute path matches the intent's
			// "filename", ignoring case. A null intent name never matches. The same check runs
			// whatever Constant.docType is.
			PersistenceAll hostory = new PersistenceAll();
			if(Constant.docType ==3){
				File tfile=hostory.getRecentOpenName(0);
				if(tfile!=null){
					String Name = getIntent().getStringExtra("filename");
					String filename=tfile.getAbsolutePath();
					if(filename.equalsIgnoreCase(Name)){
						hostory.removeRecent(0);
					}
					
				}
			}
			else{
				File tfile=hostory.getRecentOpenName(0);
				if(tfile!=null){
					String Name = getIntent().getStringExtra("filename");
					String filename=tfile.getAbsolutePath();
					if(filename.equalsIgnoreCase(Name)){
						hostory.removeRecent(0);
					}
					
				}
			}
			
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "open_error"));
			// The document is destroyed before finish(), so nothing here may touch mscreenView
			// afterwards.
			mscreenView.destroyDocument(false);
			misCloseMessage = false;
			finish();
			break;

		case 5:
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "viewer_alert_dialog_file_cannot_render"));
			break;

		case 6:
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "excel_dont_find_message"));
			break;

		case 7:
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "viewer_warn_not_input_bookmark_name"));
			// Reopens the rename dialog so the name can be entered again; renameDlg must already
			// exist when this code arrives.
			renameDlg.showDialog();
			break;

		case 8:
			showDialog(3);
			break;

		case 9:
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "viewer_warn_bookmark_file_overflow"));
			break;

		case 10:
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "viewer_warn_bookmark_overflow"));
			break;

		case 11:
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "viewer_warn_searching_text"));
			break;

		case 12:

			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "viewer_warn_map_not_exist"));
			break;

		case 13:
			// Codes 13 and 14 stay silent when docType is 5 or reflowMode is not 0.
			if (Constant.docType != 5 && Constant.reflowMode == 0)
			{
				ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "viewer_msg_lastpage"));
			}
			break;

		case 14:
			if (Constant.docType != 5 && Constant.reflowMode == 0)
			{
				ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "viewer_msg_firstpage"));
			}
			break;

		case 15:
			ToastUtils.getInstance(mSelf).toast(MResource.getIdByName(getApplication(), "string", "viewer_msg_cannot_gopage"));
			break;

		case 16:
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "viewer_warn_password_error"));
			break;

		case 17:
			// Same recent-file cleanup as code 4, but the viewer stays open and the document is
			// kept.
			PersistenceAll hostory1 = new PersistenceAll();
			if(Constant.docType ==3){
				File tfile=hostory1.getRecentOpenName(0);
				if(tfile!=null){
					String Name = getIntent().getStringExtra("filename");
					String filename=tfile.getAbsolutePath();
					if(filename.equalsIgnoreCase(Name)){
						hostory1.removeRecent(0);
					}
					
				}
			}
			else{
				File tfile=hostory1.getRecentOpenName(0);
				if(tfile!=null){
					String Name = getIntent().getStringExtra("filename");
					String filename=tfile.getAbsolutePath();
					if(filename.equalsIgnoreCase(Name)){
						hostory1.removeRecent(0);
					}
					
				}
			}
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "open_error"));
			break;

		case 19:
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "viewer_page_large_notselect"));
			break;

		case 20:
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "viewer_apprunning"));
			break;

		case 21:
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "viewer_file_size_large"));
			misCloseMessage = false;
			break;

		case 22:
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "sd_no_space"));
			break;

		case 23:
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "viewer_storage_space_full"));
			misCloseMessage = false;
			break;

		case 24:
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "viewer_warn_not_input_pagenumber"));
			misCloseMessage = false;
			break;

		case 25:
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "viewer_warn_not_input_pagenumber"));
			break;

		case 26:
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "viewer_warn_not_pdfoutline"));
			break;

		case 28:
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "bookmark_name_error"));
			renameDlg.showDialog();
			break;

		case 30:
			// Marks the open document as having no content.
			isEmptyFile = true;
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "file_no_content"));
			break;

		case 31:
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "viewer_warn_password_empty"));
			break;

		case 33:
			ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "empty_file_rename"));
			break;

		default:
			break;
		}
		// The code is recorded after every call, including codes that fall to the default branch
		// and show nothing.
		mprevMsg = msgType;
	}

	public void closeMessage()
	{
		if (mtoast != null)
			mtoast.cancel();
	}

	private int mprevMsg;

	AlertDialog dialog;
	LinearLayout drawLayout;

	/**
	 * Does nothing when mFileList is null. Otherwise it builds a new adapter, list and dialog on
	 * every call, starting at the current chapterIndex.
	 */
	public void inflateChapters()
	{
		int currentChapter = mscreenView.chapterIndex;
		if (mscreenView.mFileList != null)
		{
			chapterDialog = null;
			chapterAdapter = new SimpleStringAdapter(mSelf, mscreenView.mFileList);
			View outlineView = LayoutInflater.from(mSelf).inflate(
					MResource.getIdByName(getApplication(), "layout", "outline_list"), null);
			chapterListView = (ListView) outlineView.findViewById(MResource.getIdByName(getApplication(), "id",
					"lv_outline"));
			chapterListView.setAdapter(chapterAdapter);
			OutLineDialog.Builder outBuilder = new OutLineDialog.Builder(mSelf);
			outBuilder.setTitle(MResource.getIdByName(getApplication(), "string", "viewer_menu_view_chapter"));
			// Alpha 150 of 255 gives about 59% opacity over a light grey.
			outBuilder.setBgColor(Color.argb(150, 191, 191, 191));
			// Uses the root layout's current height, which is 0 until that layout has been
			// measured.
			outBuilder.setDialogHeight(root.getHeight());
			outBuilder.setContentView(outlineView);
			outBuilder.setNegativeButton(new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
			chapterDialog = outBuilder.create();
			chapterListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// A tap is acted on only after loading has finished. isPress stops a second
					// tap from starting another chapter load while one is running.
					if (mscreenView.isLoadFileFinish)
					{
						if (!mscreenView.isPress)
						{
							mscreenView.isPress = true;
							mscreenView.chapterIndex = position;
							mscreenView.loadChapter();
						}
						// The list is refreshed whether or not the tap started a load.
						chapterAdapter.notifyDataSetChanged();
					} else
					{
						Toast.makeText(
								HYFDocviewer.this,
								MResource.getIdByName(getApplication(), "string", "parse_current_page"),
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			chapterListView.setSelection(currentChapter);
			chapterDialog.show();
		}
	}

	private void removeMessage(int id)
	{
		mHandler.removeMessages(id);
	}

	private void scheduleDismissOnScreenControls()
	{
	}

	public void setSearchBarFindable(boolean isclick)
	{
		if (msearchBar != null)
		{
			msearchBar.setFindable(isclick);
		}
	}

	private void resetStatus()
	{
		// Both zoom directions are re-enabled, because the reset returns to a state where zooming
		// either way is allowed.
		mzoomContr.setIsZoomOutEnabled(true);
		mzoomContr.setIsZoomInEnabled(true);

		mscreenView.mmapView.setVisibility(View.GONE);
		if(!Constant.isImageFile){
			// Removing and nulling mtoolBar makes getToolBar() build a fresh toolbar for the
			// current document. Image files keep their toolbar as it is.
			mroot.removeView(mtoolBar);
			mtoolBar = null;
			View toolbar = getToolBar();
			RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			p2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			p2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			mroot.addView(toolbar, p2);
		}
		// Unregisters only if a context menu was registered, then clears the flag so the next
		// reset skips it.
		if (mexistContextMenu) unregisterForContextMenu(mscreenView);
		mexistContextMenu = false;
		mscreenView.misSelectMode = false;
		mscreenView.misOpenWord = false;
		mscreenView.clearSelection();
		mscreenView.clearFindResult();
	}

	
	public View getToolBar()
	{
		// Built once and then reused until resetStatus() clears it. The type comes from the
		// intent's "filename": types 3 and 17 get the PPT toolbar, the other listed types the PDF
		// one.
		if (mtoolBar == null)
		{
			String fileName = getIntent().getStringExtra("filename");
			int docType = Constant.docType(fileName);
			switch (docType)
			{
			case 1:
			case 2:
			case 4:
			case 5:
			case 7:
			case 9:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 19:
				mtoolBar = new PdfQuickToolbar(this);
				break;
			case 3:
			case 17:
				mtoolBar = new PptQuickToolbar(this);
				break;
			default:
				break;
			}
			mtoolBar.setOnFullscreenClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					fullScreen();				
					
				}
			});
			mtoolBar.setOnGoRightPageClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					int code=onToolbarGoRightPage();
					// Result 1 keeps the toolbar showing and leaves the keyboard up. Any other
					// result hides the soft keyboard from the page-number field.
					if (!(code==1))
					{
						InputMethodManager imm = (InputMethodManager) mSelf.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(mtoolBar.mPageNumber.getWindowToken(),0);
					}
					else{
						mtoolBar.showImmediately();
						return;
					}
					
				}
			});
			mtoolBar.setOnGoLeftPageClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					if (Constant.isImageFile)
					{
						onToolbarGoLeftPage();
					} else
					{
						onToolbarGoLeftPage();
					}
					InputMethodManager imm = (InputMethodManager) mSelf.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mtoolBar.mPageNumber.getWindowToken(),0);
					
					
				}
			});
			mtoolBar.setOnThumbnailClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					
					onToolbarThumbnail();
					
				}
			});
			mtoolBar.setOnPptPlayClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					onToolbarPptPlay();
				}
			});
			// A new toolbar starts hidden.
			mtoolBar.setVisibility(View.GONE);
		}

		return mtoolBar;
	}
	
	public void getChapterBar(){
		// Created only once. Previous and next are refused while controlChapter is false or while
		// a page is loading or rendering.
		if(chapterBar==null){
			chapterBar=new ToolChapterBar(this);
			chapterBar.setLastChapterClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					if(controlChapter){
						if(mscreenView.isrunning||mscreenView.mpagePictures.isRendering()){
							Toast.makeText(mSelf, MResource.getIdByName(getApplication(), "string", "just_load"), Toast.LENGTH_SHORT).show();
						}else{
							mscreenView.seekChapter(false);
						}
					}else{
						Toast.makeText(mSelf, MResource.getIdByName(getApplication(), "string", "exit_current_brush_please"), Toast.LENGTH_SHORT).show();
					}
				}
			});
			chapterBar.setOnChapterClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					if(controlChapter){
					inflateChapters();
					}else{
						Toast.makeText(mSelf, MResource.getIdByName(getApplication(), "string", "exit_current_brush_please"), Toast.LENGTH_SHORT).show();
					}
					
				}
			});
			chapterBar.setNextChapterClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					if(controlChapter){
						if(mscreenView.isrunning||mscreenView.mpagePictures.isRendering()){
							Toast.makeText(mSelf, MResource.getIdByName(getApplication(), "string", "just_load"), Toast.LENGTH_SHORT).show();
						}else{
							mscreenView.seekChapter(true);
						}
					}else{
						Toast.makeText(mSelf, MResource.getIdByName(getApplication(), "string", "exit_current_brush_please"), Toast.LENGTH_SHORT).show();
					}
				}
			});
			showChapterBar();
			if(chapterAdapter!=null)
			chapterAdapter.notifyDataSetChanged();
		}
		
	}
	public void showChapterBar(){
		// Every call restarts the auto-hide timer. A null bar is left alone.
		if(chapterBar!=null&&chapterBar.getVisibility() != View.VISIBLE){
			
			chapterBar.setVisibility(View.VISIBLE);
			scheduleDismissChapterBar();
		}else if(chapterBar!=null){
			scheduleDismissChapterBar();
		}
		
	}
	public void scheduleDismissChapterBar(){
		// Removing before posting keeps a single pending dismiss, so the bar hides 3000 ms (3 s)
		// after the last call.
		mHandler.removeCallbacks(mDismissChapterBarRunnable);
		mHandler.postDelayed(mDismissChapterBarRunnable, 3000);
	}

	public View getReadToolBar()
	{
		if (mReadbar == null)
		{
			mReadbar = new ToolVocieButton(this);
			// The read bar is created hidden.
			mReadbar.hide();
			mReadbar.setOnBackClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if(mReadbar.isShown()){
						mReadbar.hide();
					}
					mscreenView.StopVocie();
					// Type 3 documents use the PPT reading path; all others use the PDF path.
					if (Constant.docType == 3)
					{
						mscreenView.ForwardVocieForPPT();
					} else
					{
						mscreenView.ForwardVocieForPDF();
					}
					
				}
			});
			mReadbar.setOnPauseClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Pause acts only while playing and Play only while stopped; isPlay keeps the
					// two buttons and the reader in step.
					if (isPlay)
					{
						mReadbar.mPause.setVisibility(View.GONE);
						mReadbar.mPlay.setVisibility(View.VISIBLE);
						mReadbar.mPlay.requestFocus();
						mscreenView.Suspendreading();
						isPlay = false;
					}

				}
			});
			mReadbar.setOnPlayClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (!isPlay)
					{
						mReadbar.mPlay.setVisibility(View.GONE);
						mReadbar.mPause.setVisibility(View.VISIBLE);
						mReadbar.mPause.requestFocus();
						if (Constant.docType == 3)
						{
							mscreenView.readNextInPage();
						} else
						{
							mscreenView.readNextInPDF();
						}
						isPlay = true;
						mReadbar.hide();
					}
				}
			});
			mReadbar.setOnCloseClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if(mReadbar.isShown()){
						mReadbar.hide();
					}
					mscreenView.StopVocie();
					// drawLayout is shown again only for names ending in ".pdf", compared in lower
					// case.
					if (fileName.toLowerCase().endsWith(".pdf"))
					{
						drawLayout.setVisibility(View.VISIBLE);
					}
				}
			});
		}

		return mReadbar;
	}


	private void onFullscreen()
	{
		// The flag is toggled first, so the window flag and the toolbar button follow its new
		// value.
		mscreenView.misFullscreen = !mscreenView.misFullscreen;
		if (mscreenView.misFullscreen)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Image files have no quick toolbar to update.
		if(!Constant.isImageFile){
			mtoolBar.setFullscreenPush(mscreenView.misFullscreen);
		}
		
		mscreenView.refreshScreen(1, Constant.mzoomContinue);
	}


	private void onToolbarSearch()
	{
		// misFinding is set before the search bar opens. The page toolbar and zoom bar are then
		// hidden so only the search bar remains.
		mscreenView.misFinding = true;
		msearchBar.show();
		mtoolBar.hide();
		closeZoombar();
	}

}
