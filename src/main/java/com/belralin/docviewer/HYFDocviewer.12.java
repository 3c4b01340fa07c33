package com.belralin.docviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;
import com.belralin.BookmarkActivity;
import com.belralin.BookmarkUtil;
import com.belralin.ColorPickerDialog;
import com.belralin.OutLineDialog;
import com.belralin.Poster;

/**
 * Viewer activity that opens the toolbar popup menus and the two bookmark-naming dialogs. Results
 * and errors are mostly reported by posting numbered messages to mHandler.
 */
public class HYFDocviewer extends Activity implements
		ColorPickerDialog.OnColorChangedListener, OutLineDialog.OutLineDialogMenu {

    static int mpopShowHeight = 0;


	private AlertDialog altdlg;

	AlertDialog.Builder bookmarkbuilder;

	private String fileName;


	private InputDialog renameDlg = null;
	private String mSaveBookmarkname = null;

	PopupWindow pop;
	View listmenuView;
	View MenuView;

	private LinearLayout mViewer_Thumbnail;
	private LinearLayout mwordViewScreenShot;
	private LinearLayout mwordViewScreenShotAdd;

	private Toast zoom_toast = null;

	LinearLayout mViewer_select,
			mViewer_word,
			mViewer_search,
			mViewer_goto,
			mViewer_search_diliver,
			mViewer_vocie, 
			mViewer_vocie_close,
			View_up_line, 
			mViewer_bookmark_view, mViewer_bookmark_append, 
			mViewer_pdfoutline,mViewer_pdfoutline_line,
			mViewer_attachment;
	 int[] mviewpos;
	int popWidth;
	int mpaddingLeft;

	public DocScreenView mscreenView = null;
	DisplayMetrics metrics;
	private boolean morientation;
	public Handler mHandler;
	public HYFDocviewer mSelf;
	private View v;

	/**
	 * Static, so one BookmarkUtil is shared by every instance of this activity.
	 */
	public static BookmarkUtil mbookmark = new BookmarkUtil();

	
	private LinearLayout mViewerLineOnDectionary;

	/**
	 * Builds the reusable rename dialog; its OK handler adds a bookmark for the current page.
	 */
	public void CreateInputDialog() {
		renameDlg = new InputDialog(this,MResource.getIdByName(getApplication(), "string", "viewer_input_bar_title"),false);
		renameDlg.setOnCancelClickListener(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {
				renameDlg.clear();
				renameDlg.hide();
			}
		});
		renameDlg.setOnOkClickListener(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {
				mSaveBookmarkname = renameDlg.GetInputText();
				// Empty or whitespace-only names clear the field and post message 7, leaving the
				// dialog open.
				if (mSaveBookmarkname.length() == 0
						|| Constant
								.isWhiteString(mSaveBookmarkname)) {
					renameDlg.clear();
					Message msg = new Message();
					msg.what = 7;
					mHandler.sendMessage(msg);
					return;
				} else if (Constant.isErrorString(mSaveBookmarkname)) {
					Message msg = new Message();
					msg.what = 28;
					mHandler.sendMessage(msg);
					return;
				}
				String fileName = getIntent().getStringExtra("filename");
				int x = 0, y = 0, fsize = 0;
				try {
					// Only docType 5 records the text offsets and font size; every other type
					// stores 0, 0, 0.
					if (Constant.docType == 5) {
						x = mscreenView.getTxtOffsetX();
						y = mscreenView.getTxtOffsetY();
						fsize = (int)Constant.fontSize;
					}
					if (mbookmark.AddBookmark(fileName, mSaveBookmarkname,
							mscreenView.chapterIndex, mscreenView.mcurPageNumber, false,
							100, x, y, fsize)) {
						// The success toast depends on isShowPrompt; the dialog is cleared and
						// hidden either way.
						if (Constant.isShowPrompt) {
							Toast zoom_toast = Poster.initToast(mSelf, 0,
									  
											getResources().getString(
													MResource.getIdByName(
															getApplication(),
															"string",
															"viewer_add_bookmark_success")));

						zoom_toast.show();
						}

					} else {
						Toast.makeText(
										mSelf,
										MResource

												.getIdByName(
														getApplication(),
														"string",
														"viewer_warn_bookmark_overflow"),
										2000).show();
					}

				} catch (HVException e) {
					// Only result 7 closes the dialog; 6 and 5 leave it open with its text. Any
					// other result falls through to the clear-and-hide below.
					if(e.EBRESULT == 7)
					{
						Message msg = new Message();
						msg.what = 8;
						mHandler.sendMessage(msg);
						renameDlg.hide();
						return;
					}
					else if(e.EBRESULT == 6)
					{
						Message msg = new Message();
						msg.what = 9;
						mHandler.sendMessage(msg);
						return;
					}
					else if(e.EBRESULT == 5)
					{
						Message msg = new Message();
						msg.what = 10;
						mHandler.sendMessage(msg);
						return;
					}
				}

				renameDlg.clear();
				renameDlg.hide();
			}

		});
		
	}
	
	/**
	 * Builds and shows a one-off AlertDialog for naming a bookmark. The buttons close it whichever
	 * path the handler takes.
	 */
	public void CreateBookmarkDlg()
	{
		bookmarkbuilder = new AlertDialog.Builder(this);
		bookmarkbuilder
				.setTitle(MResource
						.getIdByName(getApplication(), "string", "viewer_menu_bookmark_append"));
		
		View bookmarkview = View.inflate(mSelf, MResource.getIdByName(getApplication(), "layout",
						"boolmarkdlg"), null);
		
		final EditText bookmarkname = (EditText) bookmarkview
				.findViewById(MResource.getIdByName(getApplication(), "id",
						"bookmarkname"));

		bookmarkbuilder
				.setPositiveButton(MResource.getIdByName(getApplication(),
						"string", "wordeditor_ok"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								// 获得输入的书签名称
								mSaveBookmarkname = bookmarkname.getText()
										.toString();

								if (mSaveBookmarkname.length() == 0  ||
										Constant
												.isWhiteString(mSaveBookmarkname)) {								
									// renameDlg must already have been created by
									// CreateInputDialog, or this line throws.
									renameDlg.clear();
		 
									Message msg = new Message();
									msg.what = 7;
									mHandler.sendMessage(msg);
									return;
								} else {
									if (Constant
											.isErrorString(mSaveBookmarkname)) {
										Message msg = new Message();
										msg.what = 28;
										mHandler.sendMessage(msg);
										return;
									}
									String fileName = getIntent()
											.getStringExtra("filename");
									int x = 0, y = 0, fsize = 0;
									try {
										if (Constant.docType == 5) {
											x = mscreenView.getTxtOffsetX();
											y = mscreenView.getTxtOffsetY();
											fsize = (int)Constant.fontSize;
										}
										// Other HVException results below post nothing, so the
										// failure ends silently.
										if (BookmarkActivity.mbookmark.AddBookmark(
												fileName,
												mSaveBookmarkname,
												mscreenView.chapterIndex,
												mscreenView.mcurPageNumber, false,
												100, x, y, fsize)) {

											Toast zoom_toast = Poster
													.initToast(
															mSelf,
															0,  
																	getResources()
																			.getString(
																					MResource
																							.getIdByName(
																									getApplication(),
																									"string",
																									"viewer_add_bookmark_success")));

											zoom_toast.show();
										} else {
											Toast.makeText(
															mSelf,
															MResource
																	.getIdByName(
																			getApplication(),
																			"string",
																			"viewer_warn_bookmark_overflow"),
															2000).show();
										}

									} catch (HVException ex) {
										if(ex.EBRESULT == 7)
										{
											Message msg = new Message();
											msg.what = 8;
											mHandler.sendMessage(msg);
										}
										else if(ex.EBRESULT == 6)
										{
											Message msg = new Message();
											msg.what = 9;
											mHandler.sendMessage(msg);
										}
										else if(ex.EBRESULT == 5)
										{
											Message msg = new Message();
											msg.what = 10;
											mHandler.sendMessage(msg);
										}
									}
								}
							}
						});
		bookmarkbuilder.setNegativeButton(MResource.getIdByName(getApplication(),
				"string", "wordeditor_cancel"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}
				);
		
		bookmarkbuilder.setView(bookmarkview);
		// show() returns the dialog, so outside-touch cancelling is set on the instance already on
		// screen.
		altdlg = bookmarkbuilder.show();
		altdlg.setCanceledOnTouchOutside(true);
	}

	public void popMenu(View menuview, View view) {
		if (morientation) {
			mpopShowHeight = 300;
		} else {
			mpopShowHeight = 522;
		}
		// Acts as a toggle. A call while a popup is showing only dismisses it and shows nothing
		// new, so the next tap opens the menu.
		if (pop == null) {
			pop = new PopupWindow(menuview,
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			// A background drawable is needed for a PopupWindow to close on outside touches and
			// the back key; colour 0 keeps it transparent.
			pop.setBackgroundDrawable(new ColorDrawable(0));
			pop.setOutsideTouchable(true);

			pop.showAsDropDown(view, -1, 0);
			pop.update();
		} else {
			if (pop.isShowing()) {
				pop.dismiss();
				pop = null;
			} else {
				pop = null;
				pop = new PopupWindow(
						menuview,
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT, true);
				pop.setBackgroundDrawable(new ColorDrawable(0));
				pop.setOutsideTouchable(false);

				pop.showAsDropDown(view, -1, 0);
				pop.update();
			}
		}
	}

	/**
	 * The height is descent minus ascent, with ascent negative, at text size 16 px, rounded up.
	 * For example, ascent -14.8 and descent 3.9 give 18.7, returned as 19.
	 */
	public int getFontHeight() {
		Paint paint = new Paint();
		paint.setTextSize(16);
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.ascent);
	}

	public void btnClick(LinearLayout mLayout) {

		mLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A running slide show is stopped before any menu opens. Full-screen is left on
				// only for pps files.
				if (mscreenView.misPptslide) {
					if (!Constant.isPpsFile)
						mscreenView.misFullscreen = false;
					mscreenView.stopSlide();
				}
				MenuonClick(v);
			}
		});
	}

	public void ToastMsg(int str) {
		Poster.initToast(this, str, null).show();

	}

	public void MenuonClick(View v) {
		// Reset on every click so an earlier shift never carries over to a button that fits.
		mpaddingLeft = 10;
		// mviewpos must already hold at least two ints, or getLocationOnScreen throws.
		v.getLocationOnScreen(mviewpos);
		// shift the popup left when it would run past the right screen edge
		if (!((mviewpos[0] + ((popWidth * metrics.density) + 0.5f)) < metrics.widthPixels)) {

			// Moves the popup left by exactly its overflow past the right edge. The width is
			// converted from dp to px, rounded by +0.5. For example, popWidth 200 at density 1.5
			// gives 300.5 px. At x 300 on a 480 px screen that is 300 - (480 - 300.5) = 120.5,
			// stored as 120.
			mpaddingLeft = (int) (mviewpos[0] - (metrics.widthPixels - ((popWidth * metrics.density) + 0.5f)));
		}
		// Runs before the id checks because the OpenInsert branch reads Constant.docType to decide
		// which items stay visible.
		Constant.docType(getIntent().getStringExtra("filename"));

		int id = v.getId();

		if (id == MResource.getIdByName(getApplication(),
				"id", "title_attachment")) {

			ShowAttachment();

		} else if (id == MResource.getIdByName(getApplication(),
				"id", "OpenFile")) {
			// 菜单toolbar:打开文件
			if (mscreenView.ISSAVEBLOCK) {
				ToastMsg(MResource.getIdByName(getApplication(),
						"string", "exit_current_brush_please"));
			} else if(mscreenView.ISREAD) {
				ToastMsg(MResource.getIdByName(getApplication(),
						"string", "please_close_Voice"));
			}else{
				listmenuView = getLayoutInflater()
						.inflate(
								MResource.getIdByName(getApplication(),
										"layout", "viewer_file"), null);
				popMenu(listmenuView, v);
				initLayout(listmenuView,
						MResource.getIdByName(getApplication(),
								"id", "OpenFile"));
			}
		} else if (id == MResource.getIdByName(getApplication(),
				"id", "OpenView")) {
			if (mscreenView.ISSAVEBLOCK) {
				ToastMsg(MResource.getIdByName(getApplication(),
						"string", "exit_current_brush_please"));
			} else if(mscreenView.ISREAD) {
				ToastMsg(MResource.getIdByName(getApplication(),
						"string", "please_close_Voice"));
			}else{
				listmenuView = getLayoutInflater()
						.inflate(
								MResource.getIdByName(getApplication(),
										"layout",
										"phone_viewer_view"), null);
				popMenu(listmenuView, v);
				initLayout(listmenuView,
						MResource.getIdByName(getApplication(),
								"id", "OpenView"));
			}
		} else if (id == MResource.getIdByName(getApplication(),
				"id", "OpenInsert")) {
			// This menu checks only the brush state; it still opens during read-aloud, and View_Go
			// then hides most of its items.
			if (mscreenView.ISSAVEBLOCK) {
				ToastMsg(MResource.getIdByName(getApplication(),
						"string", "exit_current_brush_please"));
			}else{
				MenuView = getLayoutInflater().inflate(
						MResource.getIdByName(getApplication(),
								"layout", "view_tool"), null);
				LinearLayout mLinearLayout_view1 = (LinearLayout) MenuView
						.findViewById(MResource.getIdByName(
								getApplication(), "id",
								"LinearLayout_Viewer1"));

				LinearLayout mLinearLayout_view2 = (LinearLayout) MenuView
						.findViewById(MResource.getIdByName(
								getApplication(), "id",
								"LinearLayout_Viewer2"));

				LinearLayout mLinearLayout_view3 = (LinearLayout) MenuView
						.findViewById(MResource.getIdByName(
								getApplication(), "id",
								"LinearLayout_Viewer3"));

				if (mscreenView.misSelectMode) {
					mLinearLayout_view1.setVisibility(View.GONE);
					mLinearLayout_view2.setVisibility(View.VISIBLE);
				} else {
					mLinearLayout_view1.setVisibility(View.VISIBLE);
					mLinearLayout_view2.setVisibility(View.GONE);
				}
				if (mscreenView.misOpenWord) {
					mLinearLayout_view1.setVisibility(View.GONE);
					mLinearLayout_view3.setVisibility(View.VISIBLE);
				} else {

					mLinearLayout_view3.setVisibility(View.GONE);
				}
				popMenu(MenuView, v);
				initLayout(MenuView, MResource
						.getIdByName(getApplication(), "id",
								"OpenInsert"));
				// Must come after the rows are inflated and before the docType rules below. It
				// sets each item back to visible (or gone during read-aloud), and the later
				// View_Gone calls then hide per document type. Moving it after them would undo
				// those rules.
				hideAllBar2();

				// Same row choice as above, applied again after popMenu, initLayout and
				// hideAllBar2 so this is the final state of the three rows.
				if (mscreenView.misSelectMode) {
					mLinearLayout_view1.setVisibility(View.GONE);
					mLinearLayout_view2.setVisibility(View.VISIBLE);
				} else {
					mLinearLayout_view1.setVisibility(View.VISIBLE);
					mLinearLayout_view2.setVisibility(View.GONE);
				}
				if (mscreenView.misOpenWord) {
					mLinearLayout_view1.setVisibility(View.GONE);
					mLinearLayout_view3.setVisibility(View.VISIBLE);
				} else {

					mLinearLayout_view3.setVisibility(View.GONE);
				}
				if (Constant.docType != 3
						&& Constant.docType != 17) {
					mViewer_Thumbnail.setVisibility(View.GONE);

				}
				if (Constant.docType == 2) {
					mViewerLineOnDectionary.setVisibility(View.GONE);

				}

				if (mscreenView.ISREAD) {

					mViewer_vocie.setVisibility(View.GONE);
					mViewer_attachment.setVisibility(View.GONE);
					mViewer_vocie_close.setVisibility(View.VISIBLE);

				} else {
					mViewer_vocie.setVisibility(View.VISIBLE);

					mViewer_vocie_close.setVisibility(View.GONE);
				}
				if (Constant.docType == 4) {

					if( Constant.reflowMode == 1)
					{
						View_Gone(mViewer_bookmark_view);
						View_Gone(mViewer_bookmark_append);
						View_Gone(mViewer_pdfoutline_line);
					}
				
					View_Go(mViewer_pdfoutline);
					if (mViewer_Thumbnail != null)
						mViewer_Thumbnail.setVisibility(View.GONE);
				} else {

					mViewer_pdfoutline.setVisibility(View.GONE);

				}

				
				if ((Constant.docType == 2)) {

					View_Gone(mViewer_vocie);

					View_Gone(mViewer_bookmark_view);
					View_Gone(mViewer_bookmark_append);

				}
				if ((Constant.docType == 15)
						|| (Constant.docType == 14)
						|| (Constant.docType == 16)) {
					View_Gone(mViewer_select);
					View_Gone(mViewer_word);
					View_Gone(mViewer_vocie);
					if( Constant.reflowMode == 1)
					{
						View_Gone(mViewer_bookmark_view);
						View_Gone(mViewer_bookmark_append);
						View_Gone(mViewer_search_diliver);
					}
					
				}
				if ((Constant.docType == 5)) {
					View_Gone(mViewer_goto);
					View_Gone(mViewer_bookmark_view);
					View_Gone(mViewer_bookmark_append);
					View_Gone(mViewerLineOnDectionary);

				}

				if ((Constant.reflowMode != 0)&&Constant.docType == 1 ) {
					View_Gone(mViewer_goto);
					View_Gone(mViewer_bookmark_view);
					View_Gone(mViewer_bookmark_append);
					View_Gone(mViewerLineOnDectionary);

				}
				if( Constant.reflowMode == 1 && ((Constant.docType == 16)||(Constant.docType == 4)))
				{
					View_Gone(mViewer_goto);
				}
			}

		} else if (id == MResource.getIdByName(getApplication(),
				"id", "OpenFormat")) {
			if (mscreenView.ISSAVEBLOCK) {
				ToastMsg(MResource.getIdByName(getApplication(),
						"string", "exit_current_brush_please"));
			}else if(mscreenView.ISREAD) {
				ToastMsg(MResource.getIdByName(getApplication(),
						"string", "please_close_Voice"));
			} else {
				sendFileViaEMail();
				
			}
			

		} else if (id == MResource.getIdByName(getApplication(),
				"id", "OpenPlay")) {
			// The play menu opens regardless of brush or read-aloud state.
			listmenuView = getLayoutInflater()
					.inflate(
							MResource.getIdByName(getApplication(),
									"layout", "viewer_play"), null);
			popMenu(listmenuView, v);
			initLayout(listmenuView, MResource.getIdByName(
					getApplication(), "id", "OpenPlay"));
		} 


	}
	


	public void hideAllBar2() {
		View_Go(mViewer_bookmark_view);
		View_Go(mViewer_bookmark_append);
		View_Go(mViewerLineOnDectionary);


		View_Go(mViewer_search);
		View_Go(mViewer_goto);
	
		View_Go(mViewer_Thumbnail);
		View_Go(mwordViewScreenShot);
		View_Go(mViewer_word);
		View_Go(mwordViewScreenShotAdd);
		View_Go(mViewer_pdfoutline);
		
		
		View_Go(View_up_line);

		 
	}

	/**
	 * During read-aloud, "show" means hide, so the items stay hidden until reading stops.
	 */
	public void View_Go(View v) {
		if (mscreenView.ISREAD) {
			v.setVisibility(View.GONE);
		} else {
			v.setVisibility(View.VISIBLE);
		}
	}

	public void View_Gone(View v) {
		v.setVisibility(View.GONE);
	}

	public void View_Show(View v) {
		v.setVisibility(View.VISIBLE);
	}
	
}
