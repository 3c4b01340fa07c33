package com.belralin.docviewer;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;
import com.belralin.BookmarkActivity;
import com.belralin.BookmarkUtil;
import com.belralin.ColorPickerDialog;
import com.belralin.HYFFileExploreGridList;
import com.belralin.LogUtil;
import com.belralin.OutLineDialog;
import com.belralin.PersistenceAll;
import com.belralin.Poster;
import com.belralin.ReadandWriteThreadControl;
import com.belralin.SaveAsFileDlg;
import com.belralin.ToastUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * ClassName:HYFDocviewer <br/>
 * Reason: 	 This class is the document viewer activity. <br/>
 */
public class HYFDocviewer extends Activity implements
		ColorPickerDialog.OnColorChangedListener, OutLineDialog.OutLineDialogMenu {
	public static BookmarkUtil mbookmark = new BookmarkUtil();
	TextView FileName;
	private boolean isAuto;
	public boolean isFromHandler;
	private Toast zoom_toast;
	private int mbookmarkPageNumber = 1;
	public DocScreenView mscreenView = null;
	View drawButton = null;
	public HYFDocviewer mSelf;
	private ArrayList<PDFOutlineElement> mPdfOutlinesTotal;
	Toast mtoast;
	PptSlideBar mpptslidebar;
	private InputDialog mpwdDlg;
	private boolean misTxtLarge;
	private boolean mstartOffReader;
	private boolean mstartHistory;
	private String fileName;
	boolean misGridView;
	private boolean misAttachFile;

	/**
	 * pptSlideStop: stops the slide show and restores the controls. <br/>
	 */
	public void pptSlideStop() {
		isAuto = false;
		
		LogUtil.i("pptSlideStop", "1");
		
		mscreenView.SlideorStop();
		if (Constant.isPpsFile) {
			mscreenView.v.setVisibility(View.VISIBLE);
		}
		mpptslidebar.hide();
		drawButton.setVisibility(View.VISIBLE);
		
		LogUtil.i("pptSlideStop", "2");
		
		mscreenView.refreshScreen(2,
				Constant.mzoomContinue);
		
	}

	/** 
	 * selectGravitySenser: toggles the gravity sensor orientation mode. <br/> 
	 */
	public void selectGravitySenser() {
		Constant.g_isGravity = !Constant.g_isGravity;
		if (Constant.g_isGravity) {
			if (Constant.isShowPrompt) {
				Toast toast = Poster.initToast(mSelf, MResource.getIdByName(
						getApplication(), "string",
						"viewer_open_gravity_sensing"), null);
				toast.show();
			}
			setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else {
			if (Constant.isShowPrompt) {
				Toast toast = Poster.initToast(mSelf, MResource.getIdByName(
						getApplication(), "string",
						"viewer_close_gravity_sensing"), null);
				toast.show();
			}

			// Turning the sensor off locks the orientation the screen currently has. The new
			// setting is then persisted by putGravity.
			if (Configuration.ORIENTATION_LANDSCAPE == getResources()
					.getConfiguration().orientation) {
				setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}

		Constant.putGravity(this, Constant.g_isGravity);
	}

	/**
	 * fileIsInSdCard: whether the file's parent directory lies under the root directory. <br/>
	 *
	 * @param f
	 * @return
	 */
	private boolean fileIsInSdCard(File f) {
		String path = f.getParent();
		// This is a prefix test, so any depth below the root directory counts.
		boolean istrue = path.startsWith(Constant.getRootdir());
		return istrue;
	}

	/**
	 * onOpenFileExplore: opens the file explorer. <br/>
	 */
	protected void onOpenFileExplore() {

		// When started with an intent type (and not from the offline reader) or from history, the
		// explorer opens for a result and this activity stays. Otherwise the explorer replaces it.
		if ((getIntent().getType() != null && !mstartOffReader) || mstartHistory) {

			Intent i = new Intent();
			boolean isppt = false;
			if (Constant.docType(getIntent().getStringExtra("filename")) == 3) {
				isppt = true;
			}

			if (isppt) {
				i.putExtra("isPPT", true);
			}

			// rotate when the current orientation does not match the document type
			if ((mscreenView.misRotate && !isppt)
					|| (!mscreenView.misRotate && isppt)) {
				circumgyrateScreen();
			}
			i.putExtra("isStartFromReciver", true);
			File f = new File(getIntent().getStringExtra("filename"));
			// A start directory is passed only for files under the root directory whose folder
			// does not end in ".officeeditor".
			if (!f.getParent().endsWith(".officeeditor") && fileIsInSdCard(f)) {
				i.putExtra("current_dir", f.getParent());
			}

			if (misGridView) {
				i.setClass(this, HYFFileExploreGridList.class);
			} else {
				i.setClass(this, HYFFileExploreGridList.class);
			}

			startActivityForResult(i, 1);
		} else {
			Intent i = new Intent();
			i.setClass(this, HYFFileExploreGridList.class);
			startActivity(i);
			finish();
		}
	}

	/**
	 * checkFileExist:(check file exist). <br/>
	 *
	 * @param str
	 * @return
	 */
	private boolean checkFileExist(String str) {
		File f = new File(str);
		boolean z;
		if (f.exists()) {
			z = true;
		} else {
			if (mtoast != null) {
				mtoast.cancel();
			}
			mtoast = Toast.makeText(
					this,
					MResource
							.getIdByName(getApplication(), "string",
									"wordeditor_alert_dialog_file_not_exists"),
					2000);
			mtoast.show();
			z = false;
		}
		return z;
	}

	/**
	 * isSameParam:(File Display Param). <br/>
	 *
	 * @param i
	 * @return
	 */
	boolean isSameParam(Intent i) {
		// Only text files (type 5) compare font size. A missing extra reads as 0, which counts as
		// different from any nonzero current size.
		int fsize = i.getIntExtra("bk_txtfontsize", 0);
		if (Constant.docType(getIntent().getStringExtra("filename")) == 5
				&& fsize != Constant.fontSize) {
			return false;
		}
		return true;
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		
		
		LogUtil.i("onActivityResult", "onActivityResult run");
		
		// For save-as, OK and cancel both reopen the ".pdf" save-as dialog. On OK a directory
		// result becomes the path with no name. Otherwise the result is split into parent and
		// name, and a non-empty name replaces the typed one.
		if(requestCode == 1000){//when save as a another kind of document
			boolean isOpenFile = data.getBooleanExtra("openFile", false);
			switch (resultCode) {
			case RESULT_OK:
				String pathname = null;
				String filename =null;
				String saveFileName = (String) data
						.getCharSequenceExtra("SaveAsFileName");
				File file = new File(saveFileName);
				if (file.isDirectory()) {
					pathname = saveFileName;
				} else {
					pathname = file.getParent();
					filename = file.getName();
				}
				String typedsaveasname = (String) data
						.getCharSequenceExtra("typedSaveAsFileName");
				if (filename != null && filename.length() > 0) {
					typedsaveasname = filename;
				}
				FileSaveAsListener fsl = new FileSaveAsListener(isOpenFile);
				SaveAsFileDlg sad = new SaveAsFileDlg(HYFDocviewer.this, fsl,".pdf");
				sad.showSaveAsDlg(pathname, typedsaveasname,0);
				break;
			case RESULT_CANCELED:
				String typedsaveasname1 = (String) data
						.getCharSequenceExtra("typedSaveAsFileName");
				// The path defaults to the root directory. When a typed name came back, it becomes
				// the current file's directory, or the file path itself if that is a directory.
				pathname = Constant.getRootdir();
				if(typedsaveasname1 != null && typedsaveasname1.length()>0){
					file = new File(fileName);
					if(file.isDirectory()){
						pathname = fileName;
					}else{
						pathname = file.getParent();
					}
				}
				FileSaveAsListener fsl1 = new FileSaveAsListener(isOpenFile);
				SaveAsFileDlg sad1 = new SaveAsFileDlg(HYFDocviewer.this, fsl1,".pdf");
				sad1.showSaveAsDlg(pathname, typedsaveasname1,0);
				break;
			case RESULT_FIRST_USER:
				break;
			}
		}
		// Result 1000 from the explorer relaunches it with the returned intent under request 1, so
		// its next result comes back here again.
		if (requestCode == 1 && 1000 == resultCode) {
			misGridView = data.getBooleanExtra("StartGrid", false);
			if (misGridView) {
				data.setClass(this, HYFFileExploreGridList.class);
			} else {
				data.setClass(this, HYFFileExploreGridList.class);
			}
			startActivityForResult(data, 1);
		} else if ((resultCode == RESULT_CANCELED) && (2 != requestCode)
				&& (3 != requestCode) && (4 != requestCode)) {
			boolean isppt = false;
			int docType = Constant.docType(getIntent().getStringExtra(
					"filename"));
			if (docType == 3) {
				isppt = true;
			}

			if ((mscreenView.misRotate && !isppt)
					|| (!mscreenView.misRotate && isppt)) {
				circumgyrateScreen();
			}
		} else if (1 == requestCode) {
			String fileName = data.getStringExtra("filename");

			if (checkFileExist(fileName)) {
				Constant.docType(fileName);

				// openFile reads "filename" from the activity's intent, so the new name must be
				// stored there before it is called.
				getIntent().putExtra("filename", fileName);
				setParam(data);
				mpwdDlg.misPdfEncrypt = false;
				// For encrypted files only type 4 shows the password dialog; other types go
				// straight to openFile with a fixed password.
				if (mscreenView.isPdfEncrypt(fileName)) {
					if (Constant.docType == 4) {
						mpwdDlg.misResult = true;
						mpwdDlg.misPdfEncrypt = true;
						mpwdDlg.show();
					} else {
						openFile("belralin123");
					}
				} else {
					// Order matters here: reset status, destroy the current document, clear the
					// temp files, then open.
					resetStatus();
					mscreenView.destroyDocument(false);
					com.belralin.EmptyTempFileThread clearfile = new com.belralin.EmptyTempFileThread(
							this, Constant.Viewer_Tmp_Path, "hyfviewer");
					clearfile.start();
					// Polls every 50 ms until the cleaning thread raises misCleaning or stops
					// running. Only after that are the viewer flags reset and openFile called.
					while (!clearfile.misCleaning && clearfile.isAlive()) {
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					if (isCanStartViewer()) {
						
						LogUtil.i("onActivityResult", "end destroyDocument");
						
						getWindow().clearFlags(
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
						openFile(null);
					}
				}
			}
		}
		/* set color ,size */
		else if (3 == requestCode) {
			// A cancel restores the values saved before the settings screen opened. Otherwise the
			// changed flags are computed against those saved copies before GetSysColor runs.
			if (resultCode == RESULT_CANCELED) {
				Constant.fontSize = Constant.savefontSize;
				Constant.setFontSize((int) Constant.fontSize);
				Constant.fontColor = Constant.savefontColor;
				Constant.fontColorIdx = Constant.fontColor;
				Constant.backGroundColor = Constant.saveBackColor;
				Constant.backColorIdx = Constant.backGroundColor;
			} else {
				boolean isChangeTextSize = (Constant.fontSize != Constant.savefontSize) ? true
						: false;
				boolean isChangeTextColor = (Constant.fontColor != Constant.savefontColor) ? true
						: false;
				boolean isChangeBackColor = (Constant.backGroundColor != Constant.saveBackColor) ? true
						: false;
				Constant.GetSysColor();
				mscreenView.RefreshTextDisplay(isChangeTextSize,
						isChangeTextColor, isChangeBackColor);
			}
		} else if (4 == requestCode) {
			// Cleared on every return from the bookmark screen, cancel included.
			mscreenView.mpagePictures.noSearching = false;

			if (resultCode != RESULT_CANCELED) {
				String bkfilename = data.getStringExtra("bk_fileName");
				if (checkFileExist(bkfilename)) {
					data.putExtra("isBookmarkStart", true);

					boolean isppt = false;
					int docType = Constant.docType(getIntent()
							.getStringExtra("filename"));
					if (docType == 3) {
						isppt = true;
					}

					boolean isSameFile = (data.getStringExtra("bk_fileName")
							.compareTo(getIntent().getStringExtra("filename")) == 0) ? true
							: false;
					// The same file with the same display parameters only jumps to the bookmarked
					// page. Anything else reloads the document.
					if (isSameFile && isSameParam(data)) {
						if (Constant.isShowPrompt) {
							ToastUtils.getInstance(mSelf).toast(
									getResources().getString(
											MResource.getIdByName(
													getApplication(), "string",
													"viewer_input_bar_title"))
											+ data.getStringExtra("bookmarkname"));
						}

						setParam(data);
						mscreenView.goPage(mbookmarkPageNumber);
					} else {

						boolean ispps = Constant.isPpsFile;

						if ((mscreenView.misRotate && !isppt)
								|| (!mscreenView.misRotate && isppt)) {
							circumgyrateScreen();
						}
						String fileName = data.getStringExtra("bk_fileName");
						getIntent().putExtra("filename", fileName);
						docType = Constant.docType(fileName);

						setParam(data);
						mpwdDlg.misPdfEncrypt = false;
						if (mscreenView.isPdfEncrypt(fileName)) {
							mpwdDlg.misResult = true;
							mpwdDlg.misPdfEncrypt = true;
							mpwdDlg.show();
						} else {
							resetStatus();
							mscreenView.destroyDocument(false);
							mscreenView.drawScreen = true;
							com.belralin.EmptyTempFileThread clearfile = new com.belralin.EmptyTempFileThread(
									this, Constant.Viewer_Tmp_Path, "hyfviewer");
							clearfile.start();
							while (!clearfile.misCleaning
									&& clearfile.isAlive()) {
								try {
									Thread.sleep(50);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							
							LogUtil.i("onActivityResult", "end destroyDocument");
							
							getWindow().clearFlags(
									WindowManager.LayoutParams.FLAG_FULLSCREEN);

							mscreenView.setMusepagePicture(true);
							openFile(null);

							ToastUtils.getInstance(mSelf).toast(
									getResources().getString(
											MResource.getIdByName(
													getApplication(), "string",
													"viewer_input_bar_title"))
											+ data.getStringExtra("bookmarkname"));
						}
					}
				}
			}
		} else if (5 == requestCode) {
			if (resultCode != RESULT_CANCELED) {
				int number = data.getIntExtra("PageNumber", 0);
				// Page 0, meaning the extra is missing, and page -1 are ignored. The outline list
				// is kept only together with a valid page.
				if (number != 0 && number != -1) {
					mscreenView.goPage(number);
					mPdfOutlinesTotal = (ArrayList<PDFOutlineElement>) data
							.getSerializableExtra("list");
				}
			}
		}
	}

	/**
	 * openFile: opens the document named by the intent's "filename" extra. <br/>
	 *
	 * @param pwd
	 */
	private void openFile(String pwd) {
		
		boolean isTest = getIntent().getBooleanExtra("Test", false);
		
		LogUtil.d("viewer_dev", "HYFDocviewer, open by search");
		
		LogUtil.i("openFile", "showDialog");
		
		fileName = getIntent().getStringExtra("filename");
		
		// When isFromHandler is set, the title text is left unchanged.
		if(!isFromHandler)
			FileName.setText(getFileName(fileName));
		
		Constant.fileName = fileName;
		
		int docType = Constant.docType(fileName);
		Constant.docType = docType;
		
		if (docType == 5) {
			File f = new File(fileName);
			// 20971520 bytes is 20 × 1024 × 1024 (20 MiB). A text file longer than that is refused
			// with message 21, and the activity finishes without opening it.
			if (f.length() > 20971520L) {
				misTxtLarge = true;
				showMessage(21);
				finish();
				return;
			}
		}
		
		LogUtil.i("openFile", "1");
		
		String litterfilename = fileName.toLowerCase();
		// The extensions are matched as plain suffixes of the lowercased name, without a dot.
		if (litterfilename.endsWith("pps")
				|| litterfilename.endsWith("ppt")
				|| litterfilename.endsWith("ppsx")
				|| litterfilename.endsWith("pptx")) {
			// Presentations register activity type 4 and PDFs type 3. Attachments are never added
			// to the recent list.
			ReadandWriteThreadControl
					.setCurrentActivityType(4);
			ReadandWriteThreadControl.setPDFandPPTViewer(this);
			if (!misAttachFile) {
				PersistenceAll hostory = new PersistenceAll();
				hostory.addToRecent(fileName, 0);
				hostory.WritePersistence();
			}

		} else if (litterfilename.endsWith("pdf")) {
			ReadandWriteThreadControl
					.setCurrentActivityType(3);
			ReadandWriteThreadControl.setPDFandPPTViewer(this);

			PersistenceAll hostory = new PersistenceAll();
			String docName = getResources()
					.getString(
							MResource.getIdByName(getApplication(), "string",
									"exponent_normal"));
			int lastIndex = fileName.lastIndexOf("/");
			String filename = fileName.substring(lastIndex + 1);

			// A PDF whose name equals the "exponent_normal" string is also left out of the recent
			// list.
			if (!docName.equals(filename) && !misAttachFile) {
				hostory.addToRecent(fileName, 0);
				hostory.WritePersistence();
			}
		}

		// Test mode skips dialog 1 and loads through setTest instead of setDocument.
		if (!isTest) {
			showDialog(1);
		}
		
		LogUtil.i("openFile", "1");

		if (docType == 3) {
			rotateLandScape();
		}

		if (Constant.isPpsFile) {
			fullScreen();
		}

		// Zoom is reset to 100 on every open.
		Constant.mzoomContinue = 100;
		int zoom = Constant.mzoomContinue;
		DocScreenView.mtitleName = fileName;
		// For a bookmark open, the start page is set before setDocument is called.
		if (mscreenView.misBookmarkOpen) {
			mscreenView.mcurPageNumber = mbookmarkPageNumber;
			if (docType == 5) {
				mscreenView.misTxtOpenFromBk = true;
			}
		}

		try {
			ViewNative.SetTempPath(Constant.Viewer_Tmp_Path);
		} catch (HVException e) {
			e.printStackTrace();
		}
		
		if (isTest) {
			mscreenView.setTest(5,fileName);
		} else {
			mscreenView.setDocument(4,fileName, zoom, pwd);
		}
		BookmarkActivity.mbookmark.selectFileType(Constant.docType);
		mbookmark.selectFileType(Constant.docType);
	}


}
