package com.belralin.docviewer;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.belralin.ColorPickerDialog;
import com.belralin.EmptyTempFileThread;
import com.belralin.OutLineDialog;
import com.belralin.Poster;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class HYFDocviewer extends Activity implements ColorPickerDialog.OnColorChangedListener,
		OutLineDialog.OutLineDialogMenu {

	private Toast zoom_toast;

	private String password;
	public DocScreenView mscreenView = null;

	public HYFDocviewer mSelf;

	private InputDialog mpwdDlg;

	LinearLayout btnOpenBookmark;

	private boolean mexistContextMenu;

	private RelativeLayout root;

	private String mImagePath;

	private class SaveState {
		public String fileName;
		public int pageNum;
		// Zoom value
		public int zoomValue;
		// Offset
		public Point point;

		public String pwd;

		public SaveState(String fileName, int pageNum, int zoomValue, Point p,
				String psw) {
			this.fileName = fileName;
			this.pageNum = pageNum;
			this.zoomValue = zoomValue;
			this.point = p;
			this.pwd = psw;
		}
	}

	private ArrayList<SaveState> saveStates;

	/**
	 * Switches the viewer to fileName. With bAttach the current view is pushed onto saveStates
	 * first; without it, state must be non-null for non-image files because its password, page,
	 * zoom and offset are restored.
	 */
	public void reLoadFile(String fileName, boolean bAttach, SaveState state) {
		if (bAttach) {

			if (!checkFileExist(fileName))
				return;

			if (saveStates == null)
				saveStates = new ArrayList<SaveState>();

			// Must run before the intent's "filename" extra is overwritten, so the saved entry
			// names the file being left.
			saveStates
					.add(new SaveState(getIntent().getStringExtra("filename"),
							mscreenView.mcurPageNumber,
							mscreenView.getZoomValue(),
							mscreenView.getPictureOff(), password));

		}
		Constant.docType = Constant.docType(fileName);
		// image document types
		switch (Constant.docType) {
		case 7:
		case 8:
		case 9:
		case 12:
		case 13:
			Constant.isImageFile = true;
			// change zoomvalue
			Constant.ZOOM_MAX = 500;
			Constant.ZOOM_MIN = 50;
			break;
		default:
			Constant.isImageFile = false;
			break;
		}
		getIntent().putExtra("filename", fileName);
		resetStatus();

		if (Constant.isImageFile) {

			btnOpenBookmark.setVisibility(View.GONE);
			mImagePath = getIntent().getStringExtra("filename");
			String file_path = mImagePath;
			if (mImagePath != null) {
				Constant.fileName = file_path;
				// Needs a path of at least four characters; the match ignores case, so ".GIF" also
				// counts.
				if (mImagePath
						.substring(mImagePath.length() - 4, mImagePath.length())
						.equalsIgnoreCase(".gif")) {
					mscreenView
							.setGifImageType(GifImageType.SYNC_DECODER);
					FileInputStream is = null;
					try {
						is = new FileInputStream(new File(mImagePath));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					mscreenView.setGifImage(is);
				}

				if (mImagePath != null) {
					File abFile = new File(mImagePath);
					// Images that fail the size check stop here without initializing the view.
					if (abFile != null
							&& !Constant.isPicContainAvaiableSize(mImagePath)) {
						return;
					}
				}
				mscreenView.setImagePath(mImagePath);
				mscreenView.initialize();

			}

		} else {
			btnOpenBookmark.setVisibility(View.VISIBLE);
			mscreenView.destroyDocument(false);

			EmptyTempFileThread clearfile = new EmptyTempFileThread(mSelf,
					Constant.Viewer_Tmp_Path, "hyfviewer");
			clearfile.start();
			// wait until the temp file cleaner has started cleaning or finished
			while (true) {
				// Testing isAlive() as well ends the wait when the thread finishes before it sets
				// misCleaning. Each check sleeps 50 ms.
				if (clearfile.misCleaning || !clearfile.isAlive())
					break;
				else {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			mscreenView.setIsAttachBack(!bAttach);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			mscreenView.setMusepagePicture(true);

			if (!bAttach) {

				// Going back reopens an encrypted PDF with the password saved in state.
				if (mscreenView.isPdfEncrypt(fileName)) {
					openPdfPwdFile(state.pwd);
				} else {
					openFile(null);
				}
			} else {
				mpwdDlg.misPdfEncrypt = false;
				// An encrypted attachment waits for the password dialog, so thumbnails are skipped
				// here.
				if (mscreenView.isPdfEncrypt(fileName)) {
					mpwdDlg.misResult = true;
					mpwdDlg.misPdfEncrypt = true;
					mpwdDlg.show();
					return;
				} else
					openFile(null);

			}

			if (Constant.docType == 17
					|| Constant.docType == 3) {

				if (Constant.isShowThumbnailList)
					mscreenView.initThumbs(root);

			}

			// Position and zoom are restored only after the file has been opened.
			if (!bAttach) {
				mscreenView.mcurPageNumber = state.pageNum;
				mscreenView.setZoomValue(state.zoomValue);
				mscreenView.setPictureOff(state.point);
				mscreenView.invalidate();
			}

		}

	}


	private void ReadWord() {

		hideAllBarExceptZoomBar();

		mscreenView.closeFindText();

		// Each call flips the mode; the toast below reports the new one.
		mscreenView.misOpenWord = !mscreenView.misOpenWord;// set the value of
															// misopenword

		if (mscreenView.misOpenWord) {
			if (Constant.isShowPrompt) {
				Toast zoom_toast = Poster.initToast(mSelf, MResource.getIdByName(
						getApplication(), "string", "viewer_menu_open_word"),
						null);
				zoom_toast.show();
			}
		} else {
			if (Constant.isShowPrompt) {
				Toast zoom_toast = Poster.initToast(mSelf, MResource.getIdByName(
						getApplication(), "string", "viewer_menu_closeword"),
						null);
				zoom_toast.show();
			}
		}

		mscreenView.clearSelection();// clear the selection

		if (mexistContextMenu) {
			unregisterForContextMenu(mscreenView);
			mexistContextMenu = false;
		}

		mscreenView.invalidate();

	}

}
