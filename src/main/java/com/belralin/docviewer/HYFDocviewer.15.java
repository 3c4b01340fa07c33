package com.belralin.docviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.ExpandableListContextMenuInfo;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.belralin.BaseHelper;
import com.belralin.BookmarkUtil;
import com.belralin.ColorPickerDialog;
import com.belralin.LogUtil;
import com.belralin.OfficeDialog;
import com.belralin.OutLineDialog;
import com.belralin.PayDialog;
import com.belralin.Poster;
import com.belralin.RecentFileActivity;
import com.belralin.ScreenShot;
import com.belralin.ThDialog;
import com.belralin.ToastUtils;
import com.belralin.ToolVocieButton;
import com.belralin.TypeAdapater;
import com.belralin.TypeAdapater.ItemDate;
import com.belralin.effect.AnimView;
import com.belralin.hyfZoomControl;
import com.belralin.transfer.MultiThreadServer;
import com.belralin.transfer.TcpServer;
import com.belralin.transfer.TransferMain;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HYFDocviewer extends Activity implements
		ColorPickerDialog.OnColorChangedListener, OutLineDialog.OutLineDialogMenu {

	private Handler myHandler;

	public DocScreenView mscreenView = null;
	hyfZoomControl mzoomContr = null;
	QuickToolbar mtoolBar = null;
	public ToolVocieButton mReadbar = null;
	/**
	 * This is static, so one server instance is shared by all instances of this activity. It is
	 * created on demand in case 204.
	 */
	public static MultiThreadServer mts;

	private InputDialog mpwdDlg;
	SearchToolBar msearchBar;

	/**
	 * Bookmark targets default to 1 until a bookmark is chosen.
	 */
	private int mbookmarkPageNumber = 1;
	private int mbookmarkChapterIndex = 1;
	private int mTotalPageCount;
	private OutLineDialog outlineDialog;
	/**
	 * This caches the top-level PDF outline entries for the outline dialog.
	 */
	private ArrayList<PDFOutlineElement> mPdfOutlinesTotal;
	private boolean mexistContextMenu;
	View drawButton = null;
	LinearLayout drawLayout;

	private boolean isPPTPlayAuto = true;
	private ExpandableListView elv;
	private MyExpandableListAdapter adapter;
	/**
	 * This is static, so bookmark data is shared across instances of this activity.
	 */
	public static BookmarkUtil mbookmark = new BookmarkUtil();
	private OutLineDialog chapterDialog;
	private InputDialog renameDlg = null;
	PptSlideBar mpptslidebar;
	private Dialog convertDialog;
	private String fileName;
	private AnimView mAnimView;
	PopupWindow pop;
	AlertDialog dialog;
	LinearLayout mViewer_setting_layout,mViewer_setting_time_layout,
		mViewer_setting_silde_layout;
	TextView mViewer_setting_text;
	ImageButton mViewer_setting_back;
	ListView mlistview;
	private String mImagePath;
	private boolean isEmptyFile;
	ListView meffectview;
	private RelativeLayout root;

	public int PptslideStart;
	private boolean morientation;
	private boolean isAuto;
	/**
	 * Listeners use mSelf as their context, so it must be set before any popup item is clicked.
	 */
	public HYFDocviewer mSelf;
	private Handler handler;
	public Handler mHandler;

	/** Binds the click action of a popup menu item, chosen by its index. */
	public void fileOnClick(int index, LinearLayout mLayout) {
		// The configuration is read when the listeners are bound, not when an item is clicked.
		Configuration mConfiguration = this.getResources().getConfiguration();
		switch (index) {
		case 1:
			/** Full Screen Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hideAllBarExceptZoomBar();
					// The first else belongs to the load-finished check and the second to the
					// reflowMode check. In reflow mode, fullscreen waits until loading has
					// finished.
					if (Constant.reflowMode == 1)
						if (!mscreenView.isLoadFileFinish) {
							ToastUtils
									.getInstance(mSelf)
									.toast(
											MResource
													.getIdByName(
															getApplication(),
															"string",
															"reflow_warning"));
						} else {
							{
								// For docType 3, which the bookmark code treats as PPT, the
								// thumbnail strip is hidden before going fullscreen.
								if (Constant.docType == 3)
									mscreenView.mThumbListView
											.setVisibility(View.GONE);
								fullScreen();
								// The toolbar's fullscreen state is not updated for image files.
								if (!Constant.isImageFile)
									mtoolBar
											.setFullscreenPush(mscreenView.misFullscreen);
								}
							
						}
					else {
						if (Constant.docType == 3)
							mscreenView.mThumbListView
									.setVisibility(View.GONE);
						fullScreen();
						if (!Constant.isImageFile)
							mtoolBar.setFullscreenPush(mscreenView.misFullscreen);
					}
					pop.dismiss();
				}
			});
			break;

		case 2:
		case 7:
			/** Select Mode Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hideAllBar();
					// Toggling select mode always clears the selection and drops any registered
					// context menu. If renderAllPage fails, message 19 is shown instead of
					// redrawing.
					mscreenView.misSelectMode = !mscreenView.misSelectMode;
					mscreenView.clearSelection();
					if (mexistContextMenu) {
						unregisterForContextMenu(mscreenView);
						mexistContextMenu = false;
					}
					if (!mscreenView.renderAllPage())
						showMessage(19);
					else
						mscreenView.invalidate();
					pop.dismiss();
				}
			});
			break;

		case 3:
			/** PDFOutLine Btn */
			mLayout.setOnClickListener(new OnClickListener() {

				@SuppressWarnings("unchecked")
				@Override
				public void onClick(View v) {
					if (mscreenView.isExistPDFOutlineTbl()) {
						final ArrayList<OutlineElement> moutlines = new ArrayList<OutlineElement>();
						final ArrayList<PDFOutlineElement> myOutlines = new ArrayList<PDFOutlineElement>();
						// Top-level entries are loaded once into mPdfOutlinesTotal and reused on
						// later opens. mPdfOutlinesTotal must be non-null before this click.
						if (mPdfOutlinesTotal.size() == 0) {
							mscreenView.loadPDFOutlineTbl(moutlines);
							for (OutlineElement outlineElement : moutlines) {
								PDFOutlineElement pdfOutlineElement = new PDFOutlineElement(
										0, outlineElement, false);
								mPdfOutlinesTotal.add(pdfOutlineElement);
							}
						}
						// Each open resets the expanded flags and works on a fresh copy, so
						// expansions are not kept between dialog openings.
						for (PDFOutlineElement outlineElement : mPdfOutlinesTotal) {
							outlineElement.setExpanded(false);
							myOutlines.add(outlineElement);
						}
						final FileExploreAdapter fileExploreAdapter = new FileExploreAdapter(
								mSelf, MResource.getIdByName(
										getApplication(), "layout",
										"file_row"), myOutlines);
						View outlineView = LayoutInflater.from(mSelf).inflate(
								MResource.getIdByName(getApplication(),
										"layout", "outline_list"), null);
						ListView lv = (ListView) outlineView.findViewById(MResource.getIdByName(getApplication(), "id", "lv_outline"));
						lv.setAdapter(fileExploreAdapter);
						lv.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								// show childOutline
								if (myOutlines.get(arg2).getOutlineElement().mhasChild) {
									// Collapsing removes the unbroken run of rows after this one
									// whose level is deeper. With rows [A(0), a1(1), a2(2), B(0)],
									// collapsing A removes a1 and a2 and stops at B.
									if (myOutlines.get(arg2).isExpanded()) {
										myOutlines.get(arg2).setExpanded(false);
										PDFOutlineElement pdfOutlineElement = (PDFOutlineElement) myOutlines
												.get(arg2);
										ArrayList<PDFOutlineElement> nextOutlines = new ArrayList<PDFOutlineElement>();
										int i = arg2 + 1;
										while (i < myOutlines.size()) {
											PDFOutlineElement outlineElement = (PDFOutlineElement) myOutlines
													.get(i);
											if (pdfOutlineElement.getLevel() < outlineElement
													.getLevel()) {
												nextOutlines.add(outlineElement);
												i++;
											} else
												break;
										}
										myOutlines.removeAll(nextOutlines);
										fileExploreAdapter
												.notifyDataSetChanged();
										return;
									}
									// The children are taken from moutlines as selectPDFOutline
									// leaves it. The same list is also used for the first
									// top-level load.
									mscreenView
											.selectPDFOutline(myOutlines.get(
													arg2).getOutlineElement().id,
													moutlines);
									myOutlines.get(arg2).setExpanded(true);
									int level = myOutlines.get(arg2).getLevel();
									level++;
									// Children are inserted right after the parent, at arg2+1,
									// arg2+2 and so on, keeping their order, one level deeper. For
									// a parent at row 3, level 0, two children go to rows 4 and 5
									// at level 1.
									int j = 1;
									for (OutlineElement outlineElement : moutlines) {
										PDFOutlineElement pdfOutlineElement = new PDFOutlineElement(
												level, outlineElement, false);
										myOutlines
												.add(arg2 + j++,
														pdfOutlineElement);
									}

									fileExploreAdapter.notifyDataSetChanged();
								} else {
									// no child outline
									PDFOutlineElement element = myOutlines
											.get(arg2);
									int pageNumber = element
											.getOutlineElement().pageNumber;
									// A page of 0 or less means the target is resolved through
									// destName. The result is stored back and destName is cleared,
									// so the lookup runs only once per entry.
									if (pageNumber <= 0) {
										String name = element
												.getOutlineElement().destName;
										pageNumber = mscreenView
												.getPageNumberForNameForOutline(name);
										element.getOutlineElement().pageNumber = pageNumber;
										element.getOutlineElement().destName = null;
									}
									// An unresolved target (0 or -1) just closes the dialog
									// without moving.
									if (pageNumber == 0 || pageNumber == -1) {
										outlineDialog.dismiss();
										return;
									}
									mscreenView.goPage(pageNumber);
									outlineDialog.dismiss();
								}
							}
						});

						OutLineDialog.Builder outBuilder = new OutLineDialog.Builder(
								mSelf);
						outBuilder.setTitle(
								HYFDocviewer.this
								.getResources()
								.getString(
										MResource
												.getIdByName(
														HYFDocviewer.this
																.getApplication(),
														"string",
														"viewer_menu_view_pdfoutline")));
						outBuilder.setBgColor(Color.argb(255, 191, 191, 191));
						outBuilder.setDialogHeight(root.getHeight());
						outBuilder.setContentView(outlineView);
						outBuilder
								.setNegativeButton(new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});

						outlineDialog = outBuilder.create();
						outlineDialog.show();

					} else {
						showMessage(26);
					}
					pop.dismiss();
				}
			});
			break;

		case 4:
			/** PPTSlide Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@SuppressWarnings("static-access")
				@Override
				public void onClick(View v) {
						
					if (isEmptyFile) {
						ToastUtils.getInstance(HYFDocviewer.this).toast(
								MResource.getIdByName(getApplication(),
										"string", "file_no_content"));
					}
					else if (mscreenView.ISREAD) {
						ToastUtils.getInstance(mSelf).toast(
								MResource.getIdByName(getApplication(),
										"string", "please_close_Voice"));
					}
					else {
						addSlideBarByLocation(morientation);
						OfficeDialog.Builder officeBuilder = new OfficeDialog.Builder(
								mSelf);
						officeBuilder
								.setTitle(MResource
										.getIdByName(getApplication(),
												"string", "pptslideselect"));

						View layout = LayoutInflater.from(mSelf).inflate(
								MResource.getIdByName(getApplication(),
										"layout", "ppt_outline_slide"), null);
						final Button btn_handle_paly_ppt_click = (Button) layout
								.findViewById(MResource.getIdByName(
										getApplication(), "id",
										"btn_handle_paly_ppt_click"));
						final Button btn_handle_paly_ppt_bg = (Button) layout
								.findViewById(MResource.getIdByName(
										getApplication(), "id",
										"btn_handle_paly_ppt_bg"));
						final Button btn_auto_paly_ppt_click = (Button) layout
								.findViewById(MResource.getIdByName(
										getApplication(), "id",
										"btn_auto_paly_ppt_click"));
						final Button btn_auto_paly_ppt_bg = (Button) layout
								.findViewById(MResource.getIdByName(
										getApplication(), "id",
										"btn_auto_paly_ppt_bg"));
						// Auto play is the default every time the dialog opens, whatever was
						// chosen last time.
						isPPTPlayAuto = true;
						// The two buttons act as a radio pair. The chosen one's background shows
						// and the other's is hidden.
						btn_handle_paly_ppt_click
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										btn_handle_paly_ppt_bg
												.setBackgroundResource(MResource
														.getIdByName(
																getApplication(),
																"drawable",
																"ppt_outline_side_circle1"));
										btn_handle_paly_ppt_bg
												.setVisibility(View.VISIBLE);
										btn_auto_paly_ppt_bg
												.setVisibility(View.INVISIBLE);
										isPPTPlayAuto = false;
									}

								});

						btn_auto_paly_ppt_click
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										btn_auto_paly_ppt_bg
												.setBackgroundResource(MResource
														.getIdByName(
																getApplication(),
																"drawable",
																"ppt_outline_side_circle1"));
										btn_auto_paly_ppt_bg
												.setVisibility(View.VISIBLE);
										btn_handle_paly_ppt_bg
												.setVisibility(View.INVISIBLE);
										isPPTPlayAuto = true;
									}

								});

						officeBuilder
								.setContentView(layout)
								.setPositiveButton(
										MResource.getIdByName(getApplication(),
												"string", "dialog_ok"),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												drawButton
														.setVisibility(View.GONE);
												mscreenView.mThumbListView
														.setVisibility(View.GONE);
												// Finger-paint content is flagged for clearing
												// before the slide show starts.
												mscreenView.mfingerPaint.clearScreen = true;
												// PptslideStart records the page the slide show
												// starts from.
												PptslideStart = mscreenView.mcurPageNumber;
												// Both branches set countslide before calling
												// PptSlide. Auto sets it false; manual sets it true
												// and shows the slide bar.
												if (isPPTPlayAuto) {
													
													isAuto = true;
													hideAllBar();
													if (msearchBar.isShown())
														msearchBar.hide();
													mscreenView.countslide = false;
													mscreenView.PptSlide();
													 if (!Constant.isImageFile
													    && mtoolBar.getVisibility() == View.VISIBLE) { 																					
													    HYFDocviewer.this.mtoolBar.hideImmediately(); 
													    }
												} else {
													hideAllBar();
													if (!Constant.isImageFile
															&& msearchBar
																	.isShown())
														msearchBar.hide();
													if (Constant.isOpenFingerPaint)
														drawButton
																.setVisibility(View.GONE);
													mscreenView.countslide = true;
													mpptslidebar.show();
													mscreenView.PptSlide();
												}
												dialog.dismiss();
											}
										})
								.setNegativeButton(
										MResource.getIdByName(getApplication(),
												"string", "dialog_cancel"),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
						officeBuilder.show();
					}
					pop.dismiss();
				}
			});
			break;

		case 5:
			/** Search Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					if (isEmptyFile) {
						ToastUtils.getInstance(HYFDocviewer.this).toast(
								MResource.getIdByName(getApplication(),
										"string", "file_no_content"));
					} else {
						hideAllBarExceptZoomBar();
						search();
					}
					pop.dismiss();
				}
			});
			break;

		case 6:
			/** Small Toolbox Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isEmptyFile) {
						ToastUtils.getInstance(HYFDocviewer.this).toast(
								MResource.getIdByName(getApplication(),
										"string", "file_no_content"));
					} else {
						hideAllBarExceptZoomBar();
						mscreenView.closeFindText();
					    if (!Constant.isImageFile) {
				            // Types 14 and 15 show the chapter list instead of the page toolbar.
				            if (Constant.docType == 15 
				                    || Constant.docType == 14){
                                        inflateChapters();
				            }else {
							msearchBar.setVerticalGravity(View.GONE);
							mtoolBar.setCurrentPageNumber(
									mscreenView.mcurPageNumber,
									mTotalPageCount);
							mtoolBar.show();
				            }
					    }
					}
					pop.dismiss();
				}
			});
			break;

		case 8:
			/** BookMark Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Bookmarks need the SD card. Without it, message 24 is shown; with no
					// bookmarks, only a toast appears.
					if (isSdCardExist()) {
						if (mbookmark.GetFileBookmarkCount() == 0)
							Poster.initToast(
									mSelf,
									MResource.getIdByName(getApplication(),
											"string",
											"viewer_warn_bookmark_empty"),
									null).show();
						else {
							// Saved expand flags are cleared before the list is built. The group
							// listeners below record them again as groups open and close.
							clearBookmarkExpand();
							LayoutInflater inflater = LayoutInflater
									.from(mSelf);
							View bookmarkView = inflater.inflate(MResource
									.getIdByName(getApplication(), "layout",
											"bookmark_list"), null);
							elv = (ExpandableListView) bookmarkView
									.findViewById(MResource.getIdByName(
											getApplication(), "id",
											"elv_bookmark"));
							// The list is registered for context menus here and unregistered in
							// the dismiss listener below, so each open is paired with one removal.
							registerForContextMenu(elv);
							adapter = new MyExpandableListAdapter();
							elv.setAdapter(adapter);

							elv.setOnChildClickListener(new OnChildClickListener() {

								@Override
								public boolean onChildClick(
										ExpandableListView parent, View v,
										int groupPosition, int childPosition,
										long id) {

									// The dialog closes before the jump, so it is gone whether the
									// same file is reused or a new one is opened.
									outlineDialog.dismiss();
									int groupPos = groupPosition;
									int childPos = childPosition;
									String filename = mbookmark
											.GetFileBookmarkName(groupPos);
									mscreenView.mpagePictures.noSearching = false;
									if (!checkFileExist(filename))
										finish();
									int docType;
									boolean isppt;
									boolean isSameFile;
									boolean isSameParam;
									mscreenView.misBookmarkOpen=true;
									// The type comes from the file currently in the intent, not
									// from the bookmark's file. It also drives the rotation
									// decision below.
									docType = Constant
											.docType(HYFDocviewer.this
													.getIntent().getStringExtra(
															"filename"));
									isppt = (docType == 3);//if the type is PPT
									
									isSameFile = (filename.compareTo(HYFDocviewer.this
																.getIntent().getStringExtra("filename"))==0);//whether the bookmark belongs to the open file
									
									int fsize = mbookmark.GetBookmarkFSize(
											groupPos, childPos);
									// Only docType 5 compares font size. Types 14 and 15 always
									// take the reopen path, and every other type counts as
									// matching.
									if (docType == 5) {
										isSameParam = (fsize == Constant.fontSize);
									} else if (docType == 15
											|| docType == 14) {
										isSameParam = false;
									} else {
										isSameParam = true;
									}
									// If it is the same file with matching parameters, only the
									// position is restored: page, x/y offsets and font size, then
									// goPage. The document is not reloaded.
									if (isSameFile && isSameParam) {
										if (Constant.isShowPrompt)
											ToastUtils
													.getInstance(mSelf)
													.toast(
															getResources()
																	.getString(
																			MResource
																					.getIdByName(
																							getApplication(),
																							"string",
																							"viewer_input_bar_title"))
																	+ mbookmark
																			.GetBookmarkName(
																					groupPos,
																					childPos));
										mbookmarkPageNumber = mbookmark
												.GetBookmarkPagenumber(
														groupPos, childPos);
										mscreenView.mtxtOffsetx = mbookmark
												.GetBookmarkMovX(groupPos,
														childPos);
										mscreenView.mtxtOffsety = mbookmark
												.GetBookmarkMovY(groupPos,
														childPos);
										int fontSize = mbookmark
												.GetBookmarkFSize(groupPos,
														childPos);
										Constant.setFontSize(fontSize);
										mscreenView
												.goPage(mbookmarkPageNumber);
									} else {
										// Rotate only when exactly one of misRotate and isppt is
										// true: rotated and PPT stays as is, rotated non-PPT
										// rotates, unrotated PPT rotates, unrotated non-PPT stays.
										if ((mscreenView.misRotate || isppt)
											&& !(mscreenView.misRotate && isppt)) 
												circumgyrateScreen();
										// The intent's filename is replaced so openFile(null) and
										// later getIntent() lookups refer to the bookmarked file.
										HYFDocviewer.this.getIntent()
												.putExtra("filename", filename);
										mbookmarkChapterIndex = mbookmark
												.GetBookmarkChapterIndex(
														groupPos, childPos);
										mbookmarkPageNumber = mbookmark
												.GetBookmarkPagenumber(
														groupPos, childPos);
										mscreenView.mtxtOffsetx = mbookmark
												.GetBookmarkMovX(groupPos,
														childPos);
										mscreenView.mtxtOffsety = mbookmark
												.GetBookmarkMovY(groupPos,
														childPos);
										int fontSize = mbookmark
												.GetBookmarkFSize(groupPos,
														childPos);
										Constant.setFontSize(fontSize);
										mscreenView.chapterIndex = mbookmarkChapterIndex;
										// misPdfEncrypt is cleared first so a flag from an earlier
										// file cannot carry over. For an encrypted PDF the
										// password dialog takes over, and nothing is opened here.
										mpwdDlg.misPdfEncrypt = false;
										if (mscreenView.isPdfEncrypt(filename)) {
											mpwdDlg.misResult = true;
											mpwdDlg.misPdfEncrypt = true;
											mpwdDlg.show();
										} else {
											// The order matters: reset state, destroy the current
											// document, clear temp files, then open the bookmarked
											// file from the updated intent.
											resetStatus();
											mscreenView.destroyDocument(false);
											com.belralin.EmptyTempFileThread clearfile = new com.belralin.EmptyTempFileThread(
													HYFDocviewer.this,
													Constant.Viewer_Tmp_Path,
													"hyfviewer");
											clearfile.start();
											// This polls every 50 ms on the calling thread and
											// stops as soon as misCleaning is true or the thread
											// has ended. An interrupt is only printed, and polling
											// goes on.
											while (!clearfile.misCleaning
													&& clearfile.isAlive()) {
												try {
													Thread.sleep(50);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
											}

											// Fullscreen is dropped before reopening, so the new
											// document starts in normal window mode.
											getWindow().clearFlags(
													WindowManager.LayoutParams.FLAG_FULLSCREEN);
											mscreenView
													.setMusepagePicture(true);
											openFile(null);
											// These are cleared after opening so that the file
											// list and chapter dialog are rebuilt for the new
											// file.
											mscreenView.mFileList = null;
											chapterDialog = null;
											ToastUtils
													.getInstance(mSelf)
													.toast(
															getResources()
																	.getString(
																			MResource
																					.getIdByName(
																							getApplication(),
																							"string",
																							"viewer_input_bar_title"))
																	+ mbookmark
																			.GetBookmarkName(
																					groupPos,
																					childPos));
										}

									}

									return true;
								}

							});
							elv
									.setOnGroupExpandListener(new OnGroupExpandListener() {

										@Override
										public void onGroupExpand(
												int groupPosition) {
											mbookmark.SetBookmarkExpand(
													groupPosition, true);
										}
									});

							elv
									.setOnGroupCollapseListener(new OnGroupCollapseListener() {
										@Override
										public void onGroupCollapse(
												int groupPosition) {
											mbookmark.SetBookmarkExpand(
													groupPosition, false);
										}
									});

							elv
									.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
										@Override
										public void onCreateContextMenu(
												ContextMenu menu, View v,
												ContextMenuInfo menuInfo) {
											ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) menuInfo;
											int type = ExpandableListView
													.getPackedPositionType(info.packedPosition);

											// Menu ids tell the actions apart: child rows get
											// rename (2) and delete (3), while group rows get only
											// delete (4).
											if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
												menu
														.add(
																0,
																2,
																2,
																MResource
																		.getIdByName(
																				getApplication(),
																				"string",
																				"viewer_bookmark_op_rename"));
												menu
														.add(
																0,
																3,
																3,
																MResource
																		.getIdByName(
																				getApplication(),
																				"string",
																				"viewer_bookmark_op_del"));
											} else {
												menu
														.add(
																0,
																4,
																3,
																MResource
																		.getIdByName(
																				getApplication(),
																				"string",
																				"viewer_bookmark_op_del"));
											}

										}
									});

							OutLineDialog.Builder outBuilder = new OutLineDialog.Builder(
									mSelf);
							outBuilder
									.setTitle(
											HYFDocviewer.this
													.getResources()
													.getString(
															MResource
																	.getIdByName(
																			getApplication(),
																			"string",
																			"viewer_menu_bookmark")));
							outBuilder
									.setBgColor(
											Color.argb(255, 191, 191, 191));
							outBuilder
									.setDialogHeight(root.getHeight());
							outBuilder
									.setContentView(bookmarkView);
							outBuilder
									.setNegativeButton(
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											});

							outlineDialog = outBuilder.create();
							outlineDialog.show();
							outlineDialog
									.setOutLineDialogMenu(HYFDocviewer.this.mSelf);
							
							outlineDialog
							.setOnDismissListener(new OnDismissListener() {
								
								@Override
								public void onDismiss(DialogInterface dialog) {
									unregisterForContextMenu(elv);
								}
							});

						}
					} else
						showMessage(24);
					pop.dismiss();
					// This runs on every path, after the popup is dismissed.
					hideAllBarExceptZoomBar();

				}
			});
			break;

		case 9:
			/** Rename PDF BTN */
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hideAllBarExceptZoomBar();
					if (isSdCardExist()) {
						CreateInputDialog();
						renameDlg.createDialog();
						renameDlg.show();
					} else
						showMessage(24);
					pop.dismiss();
				}
			});
			break;

		case 10:
			/** Gravity Sensor Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					hideAllBar();
					LogUtil.i("Gravity","Gravity");
					selectGravitySenser();
					pop.dismiss();
				}
			});
			break;

		case 11:
			/** PPTPlayParam Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					hideAllBar();
					String[] time = {
							HYFDocviewer.this
							.getResources()
							.getString(
									MResource
											.getIdByName(HYFDocviewer.this
													.getApplication(),
													"string",
													"viewer_setting_time_five")),
							HYFDocviewer.this
							.getResources()
							.getString(
									MResource
											.getIdByName(HYFDocviewer.this
													.getApplication(),
													"string",
													"viewer_setting_time_ten")),
							HYFDocviewer.this
							.getResources()
							.getString(
									MResource
											.getIdByName(HYFDocviewer.this
													.getApplication(),
													"string",
													"viewer_setting_time_fiften")),
							HYFDocviewer.this
							.getResources()
							.getString(
									MResource
											.getIdByName(HYFDocviewer.this
													.getApplication(),
													"string",
													"viewer_setting_time_twenty")) };

					int[] image = {
							MResource.getIdByName(HYFDocviewer.this.getApplication(),
									"drawable", "five_second"),
									MResource.getIdByName(HYFDocviewer.this.getApplication(),
											"drawable", "ten_second"),
											MResource.getIdByName(HYFDocviewer.this.getApplication(),
													"drawable", "fiften_second"),
													MResource.getIdByName(HYFDocviewer.this.getApplication(),
															"drawable", "twenty_second") };
					ArrayList<ItemDate> timelist = new ArrayList<ItemDate>();

					for (int i = 0; i < time.length; i++) {

						ItemDate data = new ItemDate();
						data.name = time[i];
						data.image = image[i];
						timelist.add(data);

					}
					// The stored interval picks the checked row: 10000 checks row 1, 15000 row 2,
					// 20000 row 3. Any other value, 5000 included, checks row 0.
					switch (mscreenView.mpptIntervalSeconds) {
					case 10000:
						timelist.get(1).ischeck = true;
						break;

					case 15000:
						timelist.get(2).ischeck = true;
						break;
					case 20000:
						timelist.get(3).ischeck = true;
						break;
					default:
						timelist.get(0).ischeck = true;
					break;
				}
				mlistview
				.setAdapter(new TypeAdapater(HYFDocviewer.this.mSelf,
								timelist));
				mlistview.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						// Rows 0 to 3 map to 5000, 10000, 15000 and 20000, matching the order of
						// the time strings above.
						switch (arg2) {
						case 0:
							mscreenView.mpptIntervalSeconds = 5000;
							break;
						case 1:
							mscreenView.mpptIntervalSeconds = 10000;
							break;
						case 2:
							mscreenView.mpptIntervalSeconds = 15000;
							break;
						case 3:
							mscreenView.mpptIntervalSeconds = 20000;
							break;
						default:
							break;
						}
						// Every change is written at once with PPTsettingWrite, as are the other
						// PPT toggles in this method.
						HYFDocviewer.this.mscreenView.PPTsettingWrite();
						pop.dismiss();

					}

				});

				// Instead of closing the popup, this swaps its panels: the main settings are
				// hidden, the time list is shown, and the back button appears. Focus moves down to
				// that back button.
				mViewer_setting_layout.setVisibility(View.GONE);
				mViewer_setting_time_layout
				.setVisibility(View.VISIBLE);
				mViewer_setting_silde_layout
				.setVisibility(View.GONE);
				mViewer_setting_back.setVisibility(View.VISIBLE);
				mViewer_setting_text
				.setText(MResource.getIdByName(
						HYFDocviewer.this
						.getApplication(),
								"string", "viewer_slide_interval_title"));
				mlistview.requestFocus();
				mlistview.setNextFocusDownId(
						MResource.getIdByName(
								HYFDocviewer.this
								.getApplication(),
										"id", "viewer_setting_back"));
			}
			
		});
			break;

		case 12:
			/** PPTTrans Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					hideAllBar();
					String[] slideeffect = {
							HYFDocviewer.this
							.getResources()
							.getString(
									MResource
											.getIdByName(HYFDocviewer.this
													.getApplication(),
													"string",
													"viewer_setting_sildeeffect_fade")),
							HYFDocviewer.this
							.getResources()
							.getString(
									MResource
											.getIdByName(HYFDocviewer.this
													.getApplication(),
													"string",
													"viewer_setting_sildeeffect_horz")),
							HYFDocviewer.this
							.getResources()
							.getString(
									MResource
											.getIdByName(HYFDocviewer.this
													.getApplication(),
													"string",
													"viewer_setting_sildeeffect_vert")),
							HYFDocviewer.this
							.getResources()
							.getString(
									MResource
											.getIdByName(HYFDocviewer.this
													.getApplication(),
													"string",
													"viewer_setting_sildeeffect_right_down")),
							HYFDocviewer.this
							.getResources()
							.getString(
									MResource
											.getIdByName(HYFDocviewer.this
													.getApplication(),
													"string",
													"viewer_setting_sildeeffect_shrink")) };
					int[] image = {
							MResource
							.getIdByName(HYFDocviewer.this
									.getApplication(), "drawable",
									"fade_in_out"),
									MResource
									.getIdByName(HYFDocviewer.this
											.getApplication(),
											"drawable", "left_in_right_out"),
											MResource
											.getIdByName(HYFDocviewer.this
													.getApplication(),
													"drawable", "plummet"),
													MResource.getIdByName(HYFDocviewer.this
															.getApplication(),
															"drawable", "lower_right_cover"),
															MResource.getIdByName(HYFDocviewer.this
																	.getApplication(),
																	"drawable", "shrinkage") };
					ArrayList<ItemDate> effectlist = new ArrayList<ItemDate>();

					for (int i = 0; i < slideeffect.length; i++) {
						ItemDate data = new ItemDate();
						data.name = slideeffect[i];
						data.image = image[i];
						effectlist.add(data);
					}

					// mslideEffect is 1-based and indexes a five-entry list, so it must be 1 to 5.
					// For example, effect 3 checks row 2.
					effectlist.get(mscreenView.mslideEffect - 1).ischeck = true;
					meffectview
					.setAdapter(new TypeAdapater(HYFDocviewer.this.mSelf,
							effectlist));

					meffectview
					.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int pos, long arg3) {
							// Row position plus one gives the effect number: row 0 becomes 1, row
							// 4 becomes 5. Other positions leave the effect unchanged but still
							// write settings.
							switch (pos + 1) {
							case 1:
								mscreenView.mslideEffect = 1;
								break;
							case 2:
								mscreenView.mslideEffect = 2;
								break;
							case 3:
								mscreenView.mslideEffect = 3;
								break;
							case 4:
								mscreenView.mslideEffect = 4;
								break;
							case 5:
								mscreenView.mslideEffect = 5;
								break;
							default:
								break;
							}
							mscreenView.PPTsettingWrite();

							pop.dismiss();

						}
					});

					// This is the same panel swap as the interval setting, but it shows the effect
					// list instead.
					mViewer_setting_layout
					.setVisibility(View.GONE);
					mViewer_setting_time_layout
					.setVisibility(View.GONE);
					mViewer_setting_silde_layout
					.setVisibility(View.VISIBLE);
					mViewer_setting_back
					.setVisibility(View.VISIBLE);
					mViewer_setting_text
					.setText(MResource.getIdByName(
							HYFDocviewer.this
							.getApplication(),
									"string",
									"viewer_slide_transition_title"));
					meffectview.requestFocus();
					meffectview
					.setNextFocusDownId(MResource
							.getIdByName(
									HYFDocviewer.this
									.getApplication(),
											"id",
											"viewer_setting_back"));
				}
		});
			break;

		case 13:
			/** TTS Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The gates are checked in order: reading rights, then payment, then SDK
					// support. When the register or pay dialog is shown, the popup is left open.
					if (!Constant.isReading) {
						BaseHelper.getRegisterDialog(mSelf).show();
					} else if (Constant.isPay && !Constant.isPayTTS) {
						Dialog d = new PayDialog(mSelf, 5);
						d.show();
					} else {
				 if (!Constant.isSdkVersionTwo) {
						
					// Only services answering the TTS_SERVICE action are offered. If none is
					// installed, a prompt offers a download, which opens only when the network
					// check passes.
					PackageManager pm = getPackageManager();
					List<ResolveInfo> services = pm.queryIntentServices(
							new Intent("android.intent.action.TTS_SERVICE"),
							PackageManager.GET_META_DATA);
					if (services != null && services.size() > 0) {
						WindowManager manager = mSelf.getWindow()
								.getWindowManager();
						LayoutParams params = new LayoutParams();
						// The dialog is four-fifths of the display width, but anything over 800
						// becomes 600. For example, 1080 gives 864 and then 600, while 720 gives
						// 576, which is kept.
						params.width = manager.getDefaultDisplay().getWidth()
								/ 5 * 4;
						params.width = params.width > 800 ? 600 : params.width;
						params.height = LayoutParams.WRAP_CONTENT;

						View view = LayoutInflater.from(mSelf).inflate(
								MResource.getIdByName(getApplication(),
										"layout", "select_tts_layout"), null);
						final Dialog dlg = new Dialog(mSelf, MResource
								.getIdByName(getApplication(), "style",
										"pay_dialog"));
						dlg.setContentView(view, params);
						ListView lv = (ListView) view.findViewById(MResource
								.getIdByName(getApplication(), "id", "lv_tts"));
						lv.setAdapter(new TTSAdapter(services));
						lv.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// The package of the chosen engine is handed to initTTS along with
								// mHandler.
								String packageName = ((ResolveInfo) parent
										.getItemAtPosition(position)).serviceInfo.packageName;
								mscreenView.initTTS(packageName, mHandler);
								dlg.dismiss();
							}
						});
						dlg.show();
					} else {
						OfficeDialog.Builder builderDialog = new OfficeDialog.Builder(
								HYFDocviewer.this);
						builderDialog
								.setTitle(
										MResource.getIdByName(
												getApplication(), "string",
												"hint"))
								.setMessage(
										MResource.getIdByName(
												getApplication(), "string",
												"lost_tts"));
						builderDialog
								.setPositiveButton(
										MResource.getIdByName(getApplication(),
												"string", "ok"),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												boolean flag = checkNetWork();
												if (flag) {
													Uri uri = Uri
															.parse("http://downloads.example:8080/officeBrowses/xfyy/xfyy1.1.1005.apk");
													Intent intent = new Intent(
															Intent.ACTION_VIEW,
															uri);
													startActivity(intent);
												} else {
													ToastUtils
															.getInstance(mSelf)
															.toast(
																	MResource
																			.getIdByName(
																					getApplication(),
																					"string",
																					"netmessage"));
												}
											}
										}).setNegativeButton(
										MResource.getIdByName(getApplication(),
												"string", "dialog_cancel"),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												arg0.dismiss();
											}
										});
						android.app.AlertDialog dialog = builderDialog.create();
						dialog.show();
					}
				 } 
				 else 
					 ToastUtils.getInstance(mSelf).toast(
								MResource.getIdByName(getApplication(),
										"string", "not_support_tts"));
					pop.dismiss();
					}
					}
			});
			break;

		case 14:
			/** PPTTransAnim Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hideAllBar();
					mscreenView.misPpteffect = !mscreenView.misPpteffect;
					mscreenView.PPTsettingWrite();
					pop.dismiss();
				}
			});
			break;

		case 15:
			/** Disable Voice Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// Document types 4, 19, 17 and 3 get the drawing layout back when voice is
					// disabled.
					if (Constant.docType == 4
							|| Constant.docType == 19
							|| Constant.docType == 17
							|| Constant.docType == 3)
						drawLayout.setVisibility(View.VISIBLE);
					hideAllBarExceptZoomBar();
					mscreenView.StopVocie();
					if (mReadbar.isShown())
						mReadbar.hide();
					pop.dismiss();
					if (Constant.isShowPrompt)
						ToastUtils.getInstance(mSelf).toast(
								MResource.getIdByName(getApplication(),
										"string", "Voice_close"));
				}
			});
			break;

		case 16:
			/** RepeatPlay Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hideAllBar();
					// The toast names the state being switched to, because it is shown before the
					// flag is flipped.
					if (!mscreenView.mpptSlideRepeat)
						ToastUtils
								.getInstance(mSelf)
								.toast(
										MResource
												.getIdByName(
														getApplication(),
														"string",
														"viewer_repeat_slide_open"));
					else
						ToastUtils
								.getInstance(mSelf)
								.toast(
										MResource
												.getIdByName(
														getApplication(),
														"string",
														"viewer_repeat_slide_close"));
					mscreenView.mpptSlideRepeat = !mscreenView.mpptSlideRepeat;
					mscreenView.PPTsettingWrite();
					pop.dismiss();
				}
			});
			break;

		case 18:
			/**Printer Btn*/
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Constant.isPrint) {
						BaseHelper.getRegisterDialog(mSelf).show();
					} else {
						pop.dismiss();
						hideAllBar();
						OpenPrintSetting();
					}
				}
			});
			break;

		case 20:
			/** Translation Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Constant.isPay && !Constant.isPayTranslation) {
						Dialog d = new PayDialog(mSelf, 6);
						d.show();
					} else {
						hideAllBar();
						translate();
						pop.dismiss();
					}
				}
			});
			break;

		case 21:
		case 22:
			/** ReadWord Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					if (!Constant.isCanWordTranslate) {
						BaseHelper.getRegisterDialog(mSelf).show();
					} else if (Constant.isPay && !Constant.isPayTranslation) {
						Dialog d = new PayDialog(mSelf, 6);
						d.show();
					} else {
						ReadWord();
						pop.dismiss();
					}
				}
			});
			break;

		case 23:
			/** File Details Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onFileDetails();
					pop.dismiss();
				}
			});

			break;

		case 24:
			/** Finsh Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The SDK flag decides which finger-paint layer is hidden.
					if (Constant.isSdkVersionTwo) {
						mscreenView.mfingerPaint_hyf.hide();
					}
					else {
						mscreenView.mfingerPaint.hide();
					}
					mscreenView.invalidate();
					// Only PDFs check for changed free drawing. The extension test ignores case,
					// and fileName must be non-null here.
					if (fileName.toLowerCase().endsWith(".pdf")) {
						closeFreeDraw();
						if (mscreenView.DocumentFreeDrawIsChange()) {
								Back();

						} else {
							finish();
						}
					} else {
						finish();
					}
					
					pop.dismiss();
				}
			});
			break;

		case 25:
			/** Thumb Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Thumbnails toggle only for docType 3. Showing them hides the zoom control
					// first.
					if (Constant.docType == 3) {
						int state = mscreenView.mThumbListView.getVisibility();
						if (state == View.VISIBLE)
							mscreenView.mThumbListView.setVisibility(View.GONE);
						else {
							if (mzoomContr.getVisibility() == View.VISIBLE) {
								mzoomContr.hide();
							}
							mscreenView.mThumbListView.setVisibility(View.VISIBLE);
						}
					}
					pop.dismiss();
				}
			});
			break;

		case 26:
			/** RemoteHelp Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					if (!Constant.isCanRemoteHelp) {
						BaseHelper.getRegisterDialog(mSelf).show();
					} else {
						hideAllBarExceptZoomBar();
						mscreenView.closeFindText();
						if (Constant.isPay && !Constant.isPayRemote) {
							Dialog d = new PayDialog(mSelf, 3);
							d.show();
						} else {
							// Remote help needs the transfer server already running. transferFlag
							// is reset to 0 before TransferMain starts.
							if (RecentFileActivity.serverFlag) {
								TransferMain.transferFlag = 0;
								Intent intent = new Intent(
										HYFDocviewer.this,
										TransferMain.class);
								startActivity(intent);
							} else {
								ToastUtils.getInstance(mSelf).toast(
										MResource.getIdByName(
												getApplication(), "string",
												"transfer_no_Server"));
							}
							pop.dismiss();
						}
					}
				}
			});
			break;

		case 27:
			/** Screenshot Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Constant.isShowScreenShot) {
						BaseHelper.getRegisterDialog(mSelf).show();
					} else if (Constant.isPay && !Constant.isPayScreenshot) {
						Dialog d = new PayDialog(mSelf, 8);
						d.show();
					} else {
						pop.dismiss();
						// Message 55 is posted 10 ms after the popup is dismissed, just before the
						// ScreenShot activity starts.
						myHandler.sendEmptyMessageDelayed(55, 10);
						Intent intent = new Intent(mSelf, ScreenShot.class);
						startActivity(intent);
					}
				}
			});
			break;

		case 28:
			/** PPTAnim Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The popup stays visible for the 500 ms delay, because it is dismissed inside
					// the delayed task.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mAnimView.isAutoPlay = true;
							startPPTSlideAnim();
							pop.dismiss();
						}
					}, 500);
				}
			});
			break;

		case 29:
			/** HandlePPTAnim Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mAnimView.isAutoPlay = false;
							startPPTSlideAnim();
							pop.dismiss();
						}
					}, 500);
				}
			});
			break;

		case 30:
		case 32:
			/** ThDialog Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@SuppressWarnings("unused")
				@Override
				public void onClick(View v) {
					// Index 32 skips the isPDFTranslate registration check. Index 30 requires it.
					if (!Constant.isPDFTranslate && index != 32) {
						BaseHelper.getRegisterDialog(mSelf).show();

					} else {
						
						if (isEmptyFile) {
							ToastUtils.getInstance(HYFDocviewer.this).toast(
									MResource.getIdByName(getApplication(),
											"string", "file_no_content"));
						} else {
							// Each click builds a new ThDialog. The old reference is simply
							// dropped.
							if (convertDialog != null) {
								convertDialog = null;
							}
							convertDialog = new ThDialog(mSelf,
									4, 0);
							convertDialog.show();
						}
						pop.dismiss();
					}
				}
			});
			break;

		case 31:
			/** SaveFile Btn */
			mLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					saveImageFile(mImagePath, false);
					pop.dismiss();
				}
			});
			break;

		case 33:
			/** Annex Btn */
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mscreenView.closeFindText();
					hideAllBarExceptZoomBar();
					ShowAttachment();
					pop.dismiss();
				}
			});
			break;
		case 34:
			/**Set language Btn*/
			mLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!Constant.isReading) {
							BaseHelper.getRegisterDialog(mSelf).show();
					} else {
						WindowManager manager = mSelf.getWindow()
								.getWindowManager();
						LayoutParams params = new LayoutParams();
						params.width = manager.getDefaultDisplay().getWidth()
								/ 5 * 4;
						int orientation = mConfiguration.orientation;
						
							params.width = 400;
						params.height = LayoutParams.WRAP_CONTENT;

						View view = LayoutInflater.from(mSelf).inflate(
								MResource.getIdByName(getApplication(),
										"layout", "set_lan_layout"), null);
						final Dialog dlg = new Dialog(mSelf, MResource
								.getIdByName(getApplication(), "style",
										"pay_dialog"));
						dlg.setContentView(view, params);
						
						RadioGroup lan_group = (RadioGroup)view.findViewById(
								MResource.getIdByName(getApplication(), "id",
								"pay_way_rgb"));
						// The English button is pre-checked only when the default is Locale.US.
						// Otherwise the layout's own checked state stands.
						if (Constant.DEFAULT_LANGUAGE.equals(Locale.US))
						{
							RadioButton englishButton = 
								(RadioButton)view.findViewById(
							MResource.getIdByName(getApplication(), "id",
									"radio1"));
							englishButton.setChecked(true);
							((RadioButton)view.findViewById(
									MResource.getIdByName(getApplication(), "id",
											"radio0"))).setChecked(false);
						}
						Button pay_ok = (Button) view.findViewById(MResource
								.getIdByName(getApplication(), "id", "pay_ok"));
						pay_ok.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								int id = lan_group.
									getCheckedRadioButtonId();
								// Only radio0 selects Locale.CHINA. Any other id, including no
								// selection, selects Locale.US.
								if (id == MResource.getIdByName(getApplication(), "id", "radio0"))
									Constant.DEFAULT_LANGUAGE = Locale.CHINA;
								else
									Constant.DEFAULT_LANGUAGE = Locale.US;
								dlg.dismiss();
							}
						});

						Button pay_cancel = (Button) view
								.findViewById(MResource.getIdByName(
										getApplication(), "id", "pay_cancel"));
						pay_cancel.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dlg.dismiss();
							}
						});
						// Touching outside the language dialog cancels it without changing the
						// language.
						dlg.setCanceledOnTouchOutside(true);
						dlg.show();
						pop.dismiss();
					}
				}
			});
		 break;
		case 204:
           //change server state btn
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.d("HYFDocviewer", "click server_switch");
					if (!Constant.isCanRemoteHelp) {
						BaseHelper.getRegisterDialog(mSelf).show();
					} else if (Constant.isPay && !Constant.isPayRemote) {
						Dialog d = new PayDialog(mSelf, 3);
						d.show();
					} else {
						// The server instances are created only when null, so later toggles reuse
						// them. mts is static and shared across instances of this activity.
						if (!RecentFileActivity.serverFlag) {
							ToastUtils
									.getInstance(mSelf)
									.toast(
											MResource
													.getIdByName(
															getApplication(),
															"string",
															"transfer_menuServer_openServer"));
							if (mts == null) {
								mts = new MultiThreadServer(
										HYFDocviewer.this, handler);
								mts.service();
							}
							if (RecentFileActivity.ts == null) {
								RecentFileActivity.ts = new TcpServer(HYFDocviewer.this);
								RecentFileActivity.ts.service();
							}
							// Message 106 goes to handler, not mHandler, before serverFlag is set.
							Message msg = handler.obtainMessage();
							msg.what = 106;
							handler.sendMessage(msg);
							RecentFileActivity.serverFlag = true;
						} else {
							Toast
									.makeText(
											HYFDocviewer.this,
											MResource
													.getIdByName(
															getApplication(),
															"string",
															"transfer_menuServer_closeServer"),
											Toast.LENGTH_SHORT).show();
							// When the server is already running, this click shuts the transfer
							// down instead.
							closeTransfer();
						}
						pop.dismiss();
					}
				}
			});
			break;
		//change reflow mode
			case 205:
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					changeReflow();
					pop.dismiss();
				}
			});
				break;
		default:
			break;
		}
	}

}
