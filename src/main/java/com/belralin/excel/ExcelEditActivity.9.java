package com.belralin.excel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.belralin.BaseHelper;
import com.belralin.ColorPickerDialog;
import com.belralin.CommunicationUtility;
import com.belralin.CustomeColorPickView;
import com.belralin.LogUtil;
import com.belralin.PayDialog;
import com.belralin.PictureList;
import com.belralin.RecentFileActivity;
import com.belralin.ScreenShot;
import com.belralin.ThDialog;
import com.belralin.ToastUtils;
import com.belralin.TypeAdapater;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;
import com.belralin.print.PrintSetting;
import com.belralin.transfer.MultiThreadClient;
import com.belralin.transfer.MultiThreadServer;
import com.belralin.transfer.TcpServer;
import com.belralin.transfer.TransferMain;
import com.belralin.transfer.UtilTransfer;
import java.io.File;
import java.util.List;

/**
 * Spreadsheet editing screen. It also receives colour choices through colorChanged, which the
 * custom colour picker in case 100 forwards to.
 */
public class ExcelEditActivity extends Activity implements OnKeyListener,
		ColorPickerDialog.OnColorChangedListener {
	/**
	 * Static, so the transfer server outlives this activity instance. The server toggle creates it
	 * only when null and nulls it after closing it.
	 */
	public static MultiThreadServer mts;
	public ExcelEditActivity mSelf = ExcelEditActivity.this;
	public boolean mShowViewFullScreen = true;
	private ManageToolBar mManageToolBar = null;
	private Toast mtoast = null;
	private workSheets mworksheets; // 显示画面
	private boolean isOpenfile = false;
	private sheetNameView msheetNameView = null;
	private LinearLayout excel_edit_charcolorlayout;
	Handler handler;
	private FindOrReplaceInfo mFindOrReplace;
	private LinearLayout wordeditor_fontcolor_custom_layout;
	private ControlThread mControlThread;
	Handler mHandler;
	PrintSetting mprintsetting;
	public requireCallback mRequireCallback;
	private Handler myHandler;
	private ImageView excel_exceledit2_ImageView;

	PopupWindow pop;
	View MenuView;
	TextView operaText;
	List<String> list;
	String path;
	LinearLayout editlayout;
	LinearLayout insertLayout;
	private Dialog convertDialog;

	List<TypeAdapater.ItemDate> mlist;
	List<TypeAdapater.ItemDate> zoomList;
	List<TypeAdapater.ItemDate> cellList;
	List<TypeAdapater.ItemDate> funList;
	List<TypeAdapater.ItemDate> gotoList;
	List<TypeAdapater.ItemDate> mathandTrigList;
	List<TypeAdapater.ItemDate> dateandTimeList;
	List<TypeAdapater.ItemDate> all_FunctionsList;
	List<TypeAdapater.ItemDate> logicalList;
	List<TypeAdapater.ItemDate> textList;
	List<TypeAdapater.ItemDate> itemList;
	List<TypeAdapater.ItemDate> insertList;
	TypeAdapater typeAdapater;
	/**
	 * Divisors for the zoom menu: row i of zoomList applies zoom 1 / mzoom[i], so both must stay
	 * in the same order and mzoom needs at least as many entries as zoomList.
	 */
	final float[] mzoom;

	/**
	 * 为菜单项绑定点击事件
	 * */
	public void fileOnClick(int id, LinearLayout mLayout) {
		switch (id) {
		// 打开操作
		case 1:
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Asks for garbage collection before another file is opened; the VM may ignore
					// it.
					System.gc();
					isOpenfile = false;
					openFileWithSaveFunction(4);
					pop.dismiss();
				}
			});
			break;
		// 保存操作
		case 3:
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Saving is refused while the read thread is still loading, then while loading
					// has not completed; only a fully opened file reaches Edit_SaveFile. The
					// running-thread case hands off to message 9 instead of a toast, so keep this
					// order.
					if (mControlThread.isReadThreadRunning()) {
						sendMessageInfo(9);
					} else if (!Constant.isOpenCompleted) {
						ToastUtils
								.getInstance(ExcelEditActivity.this)
								.toast(
										MResource
												.getIdByName(
														getApplicationContext(),
														"string",
														"can_not_be_saved"));
					} else {
						Edit_SaveFile(false);
					}
					pop.dismiss();
				}
			});
			break;
		// 另存为操作
		case 4:
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mControlThread.isReadThreadRunning()) {
						sendMessageInfo(9);
					} else if (!Constant.isOpenCompleted) {
						// Cancel the previous toast so repeated taps replace it instead of
						// queueing.
						if (mtoast != null) {
							mtoast.cancel();
						}
						mtoast = Toast
								.makeText(
										ExcelEditActivity.this,
										MResource
												.getIdByName(
														getApplicationContext(),
														"string",
														"can_not_be_saved"),
										2000);
						mtoast.show();
					} else {
						FileSaveAs(false);
					}
					pop.dismiss();
				}
			});
			break;
		case 5:
			mLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onFileDetails();
					pop.dismiss();
				}
			});
			break;
		case 8:
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Zoom submenu: swaps the view list for the zoom list inside the same popup
					// and shows a back button.
					final ImageButton mback = (ImageButton) MenuView
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_view_back"));
					mback.setVisibility(View.VISIBLE);
					final TextView viewText = (TextView) MenuView.findViewById(MResource
							.getIdByName(getApplicationContext(), "id",
									"excel_view_text"));
					viewText.setText(MResource.getIdByName(
							getApplicationContext(), "string",
							"wordeditor_zoom"));
					final LinearLayout viewLayout = (LinearLayout) MenuView
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_view_layout"));
					final LinearLayout zoomlayout = (LinearLayout) MenuView
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_view_zoomlayout"));
					viewLayout.setVisibility(View.GONE);
					zoomlayout.setVisibility(View.VISIBLE);
					ListView sheetlist = (ListView) zoomlayout
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_view_zoomsheet"));
					sheetlist.setAdapter(new TypeAdapater(MenuView.getContext(),
							zoomList));
					sheetlist
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {
									// Only the tapped row keeps ischeck, so the adapter shows a
									// single selection the next time the list is shown.
									for (int i = 0; i < zoomList.size(); i++) {
										if (arg2 == i)
											zoomList.get(i).ischeck = true;
										else
											zoomList.get(i).ischeck = false;
									}
									// Example: an mzoom entry of 2.0 sets zoom 0.5.
									mworksheets.getsheetview().setZoom(
											1.0f / mzoom[arg2]);
									pop.dismiss();
								}
							});
					sheetlist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					// Back returns to the view list without closing the popup.
					mback.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							viewLayout.setVisibility(View.VISIBLE);
							zoomlayout.setVisibility(View.GONE);
							mback.setVisibility(View.GONE);
							viewText.setText(MResource
									.getIdByName(getApplicationContext(),
											"string", "viewer_menu_setting"));

						}
					});
				}
			});
			break;
		// 全屏阅读
		case 9:
			mLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showFullSrceen();
					pop.dismiss();
					// Posted to run after this click returns, so it reads mShowViewFullScreen as
					// showFullSrceen left it.
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							// Outside full screen the image button takes focus. Its D-pad up, left
							// and right go to the edit button and the zoom in and out buttons, and
							// the first sheet tab points up to it.
							if (!mShowViewFullScreen) {
								excel_exceledit2_ImageView
										.requestFocus();

								msheetNameView.layout.getChildAt(0)
										.setNextFocusUpId(
												MResource
														.getIdByName(
																getApplicationContext(),
																"id",
																"excel_exceledit2_ImageView"));
								excel_exceledit2_ImageView
										.setNextFocusUpId(MResource
												.getIdByName(
														getApplicationContext(),
														"id", "cer_btn_edit1"));
								excel_exceledit2_ImageView
										.setNextFocusLeftId(mworksheets.mzoomContr.zoomin
												.getId());
								excel_exceledit2_ImageView
										.setNextFocusRightId(mworksheets.mzoomContr.zoomout
												.getId());
							} else {
								// In full screen the first sheet tab's up key goes to the title
								// back button instead.
								msheetNameView.layout.getChildAt(0)
										.setNextFocusUpId(
												MResource
														.getIdByName(
																getApplicationContext(),
																"id",
																"ll_title_back"));
							}

						}
					});
				}
			});
			break;
		case 11:
			mLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Goto submenu rows follow the order of the menu_exceledit_jump array: 0 opens
					// the goto dialog, and 1 and 2 call GotoHomeOrEnd with 0 and 1.
					String[] sq = getResources().getStringArray(
							MResource.getIdByName(getApplicationContext(),
									"array", "menu_exceledit_jump"));
					if (gotoList == null || gotoList.size() < 0) {
						// Built once and reused, so check marks persist between openings.
						gotoList = getDates(gotoList, sq, true);
					}
					operaText
							.setText(MResource.getIdByName(
									getApplicationContext(), "string",
									"excel_menu_goto"));
					final LinearLayout editLayout = (LinearLayout) MenuView
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_edit_layout"));
					editLayout.setVisibility(View.GONE);
					final ImageButton mback = (ImageButton) MenuView
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_edit_back"));
					mback.setVisibility(View.VISIBLE);
					final LinearLayout gotoLayout = (LinearLayout) MenuView
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_edit_gotolayout"));
					gotoLayout.setVisibility(View.VISIBLE);
					ListView sheetlist = (ListView) gotoLayout
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_edit_gotosheet"));
					sheetlist.setAdapter(new TypeAdapater(MenuView.getContext(),
							gotoList));
					// Up and down from the list both lead to the back button, so D-pad users can
					// leave the submenu.
					sheetlist.requestFocus();
					sheetlist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					sheetlist.setNextFocusDownId(MResource.getIdByName(
							getApplicationContext(), "id", "excel_edit_back"));
					sheetlist.setNextFocusUpId(MResource.getIdByName(
							getApplicationContext(), "id", "excel_edit_back"));
					sheetlist
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {
									for (int i = 0; i < gotoList.size(); i++) {
										if (arg2 == i)
											gotoList.get(i).ischeck = true;
										else
											gotoList.get(i).ischeck = false;
									}
									EditExcel editexcel = new EditExcel();
									switch (arg2) {
									case 0:
										GotoDlg mGoto = new GotoDlg(
												ExcelEditActivity.this,
												mworksheets.getsheetview());
										mGoto.Showdlg(false, null);
										break;
									// 跳至开头
									case 1:
										editexcel
												.GotoHomeOrEnd(
														mworksheets
																.getsheetview(),
														0);
										break;
									case 2:
										editexcel
												.GotoHomeOrEnd(
														mworksheets
																.getsheetview(),
														1);
										break;
									}
									pop.dismiss();
								}
							});
					mback.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							gotoLayout.setVisibility(View.GONE);
							mback.setVisibility(View.GONE);
							editLayout.setVisibility(View.VISIBLE);
							operaText.setText(MResource.getIdByName(
									getApplicationContext(), "string",
									"excel_tool"));
						}
					});
				}
			});
			break;
		// 撤销
		case 12:
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					sheetView msheet = mworksheets.getsheetview();
					// One row serves both directions: undo while the undo record is available,
					// otherwise redo from the forward record.
					if (msheet.getUndoRecord().isMisAvaliable()) {
						msheet.undo();
					} else if (msheet.getforwardRecord().isMisAvaliable()) {
						msheet.forward();
					}
					pop.dismiss();
				}
			});
			break;
		// 搜索
		case 15:
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The find state must point at the current sheet before the toolbar refresh
					// and the dialog use it.
					mFindOrReplace.setSheetData(mworksheets.getsheetview());
					RefreshFindReplaceToolBar();
					FindContent find = new FindContent(mFindOrReplace,
							ExcelEditActivity.this, mManageToolBar);
					String titile = getResources().getString(
							MResource.getIdByName(getApplicationContext(),
									"string", "excel_find"));
					find.Showdlg(titile);
					pop.dismiss();
				}
			});
			break;
		case 17:
			mLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Any network in CONNECTED state counts as online. A missing
					// ConnectivityManager or network list counts as offline.
					boolean isNet = false;
					ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					if (connectivity != null) { // 获取所有网络连接的信息
						NetworkInfo[] info = connectivity.getAllNetworkInfo();
						if (info != null) {
							for (int i = 0; i < info.length; i++) {
								// 判断当前网络状态是否为连接状态
								if (info[i].getState() == NetworkInfo.State.CONNECTED) {
									isNet = true;
									break;
								}
							}
						}
					}
					if (isNet) {
						// The search text is the selected cell data.
						CommunicationUtility.internetSearch(ExcelEditActivity.this,mworksheets.GetSelectCellData(true));
					} else {
						ToastUtils
								.getInstance(ExcelEditActivity.this)
								.toast(
										MResource
												.getIdByName(
														getApplicationContext(),
														"string",
														"netmessage_no_wifi"));
					}
					pop.dismiss();
				}
			});
			break;
		case 18:
			mLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					insertLayout.setVisibility(View.GONE);
					final LinearLayout picLayout = (LinearLayout) MenuView
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_insert_piclayout"));
					final ImageButton backButton = (ImageButton) MenuView
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_insert_back"));
					final TextView insertTitle = (TextView) MenuView
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_insert_text"));
					backButton.setVisibility(View.VISIBLE);
					picLayout.setVisibility(View.VISIBLE);
					insertTitle.setText(getResources().getString(
							MResource.getIdByName(getApplicationContext(),
									"string", "PictureBrowser")));
					ListView listView = (ListView) picLayout
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_picture_list"));
					// Picture browser: path starts at picList's root on every opening and then
					// tracks the folder shown.
					final PictureList picList = new PictureList(
							MenuView.getContext(), listView);
					list = picList.getpathList();
					path = picList.getpath();

					listView.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {

							// Re-read because updateList changes the list after each folder
							// change.
							list = picList.getpathList();
							// Row arg2 indexes the list of the folder at path.
							File f = new File(path + "/" + list.get(arg2));
							if (f.isDirectory()) {
								path = f.getAbsolutePath();
								picList.updateList(path);
							} else {
								String picturename = f.getAbsolutePath();
								// A file inserts the picture, remembers its path, marks the book
								// changed and redraws the sheet.
								setLastImagePathName(picturename);
								insertPicturesFromFile(picturename);
								mworksheets.bisChange = true;
								pop.dismiss();
								sheetView sheet = mworksheets.getsheetview();
								sheet.invalidate();
							}
						}
					});
					backButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Back leaves the browser only when path equals the root string
							// exactly; otherwise it climbs one folder. Example: with root /sdcard
							// and the browser inside /sdcard/DCIM, one back shows /sdcard and the
							// next returns to the insert menu.
							if (path.equals(picList.getpath())) {
								backButton.setVisibility(View.GONE);
								insertLayout.setVisibility(View.VISIBLE);
								picLayout.setVisibility(View.GONE);
								insertTitle.setText(getResources().getString(
										MResource.getIdByName(
												getApplicationContext(),
												"string", "excel_insert")));
							} else {
								File file = new File(path);
								path = file.getParent();
								picList.updateList(path);
							}
						}
					});
				}
			});
			break;
		case 19:
			mLayout.setOnClickListener(new OnClickListener() {//插入单元格

				@Override
				public void onClick(View v) {
					// Fills cellList before the adapter is built from it.
					getcellDates();
					insertLayout.setVisibility(View.GONE);
					final LinearLayout cellLayout = (LinearLayout) MenuView
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_insert_celllayout"));
					final ImageButton backButton = (ImageButton) MenuView
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_insert_back"));
					final TextView insertTitle = (TextView) MenuView
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_insert_text"));
					backButton.setVisibility(View.VISIBLE);
					cellLayout.setVisibility(View.VISIBLE);
					insertTitle.setText(getResources().getString(
							MResource.getIdByName(getApplicationContext(),
									"string", "excel_menu_cell")));
					ListView cellListView = (ListView) cellLayout
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_cell_list"));
					cellListView.setAdapter(new TypeAdapater(MenuView
							.getContext(), cellList));
					cellListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					cellListView
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {
									for (int i = 0; i < cellList.size(); i++) {
										if (i == arg2)
											cellList.get(i).ischeck = true;
										else
											cellList.get(i).ischeck = false;
									}
									EditExcel editexcel = new EditExcel();
									// Marks the book changed before the switch, so even a position
									// with no case counts as a change.
									setBisChange(true);
									// Positions 0 to 3 insert with cells shifted left, with cells
									// shifted up, as a whole row, or as a whole column.
									switch (arg2) {
									case 0:
										editexcel.insertRaginCell(
												mworksheets.getsheetview(),enDeleteInsertType.EN_SHIFTCELLSLEFT);
										break;
									case 1:
										editexcel.insertRaginCell(
												mworksheets.getsheetview(),enDeleteInsertType.EN_SHIFTCELLSUP);
										break;
									case 2:
										editexcel.insertRaginCell(
												mworksheets.getsheetview(),enDeleteInsertType.EN_ENTRIEROW);
										break;
									case 3:
										editexcel.insertRaginCell(
												mworksheets.getsheetview(),enDeleteInsertType.EN_ENTRIECOLUMN);
										break;
									}
									pop.dismiss();
								}
							});
					backButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							backButton.setVisibility(View.GONE);
							cellLayout.setVisibility(View.GONE);
							insertLayout.setVisibility(View.VISIBLE);
							insertTitle.setText(getResources().getString(
									MResource.getIdByName(
											getApplicationContext(), "string",
											"excel_insert")));
						}
					});
				}
			});
			break;
		// 排序
		case 20:
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Edit_sort_dlg();
					pop.dismiss();
				}
			});
			break;
		// 插入函数
		case 21:
			mLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Two-level list: categories come from insertList, then the functions of the
					// chosen category come from itemList.
					getFunDates(getfunList(), true);
					if (insertList == null || insertList.size() <= 0) {
						// Categories are built once and reused.
						insertList = getDates(insertList, getfunList(), true);
					}
					insertLayout.setVisibility(View.GONE);
					final LinearLayout funLayout = (LinearLayout) MenuView
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_insert_funlayout"));
					final ImageButton backButton = (ImageButton) MenuView
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_insert_back"));
					final TextView insertTitle = (TextView) MenuView
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_insert_text"));
					funLayout.setVisibility(View.VISIBLE);
					backButton.setVisibility(View.VISIBLE);
					insertTitle.setText(getResources().getString(
							MResource.getIdByName(getApplicationContext(),
									"string", "excel_FunctionCategory")));
					ListView listView = (ListView) funLayout
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_fun_list"));
					final LinearLayout funitemLayout = (LinearLayout) MenuView
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_insert_funlayout_fun"));
					final ListView funitemList = (ListView) funitemLayout
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_fun_list_fun"));
					typeAdapater = new TypeAdapater(MenuView.getContext(),
							insertList);
					listView.setAdapter(typeAdapater);
					listView.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							for (int i = 0; i < insertList.size(); i++) {
								if (i == arg2)
									insertList.get(i).ischeck = true;
								else
									insertList.get(i).ischeck = false;
							}
							insertTitle.setText(insertList.get(arg2).name);
							funLayout.setVisibility(View.GONE);
							funitemLayout.setVisibility(View.VISIBLE);
							// Each category's function list is loaded from
							// preDefineFomuls.getindex on first use and cached. Positions 0 to 4
							// map to all functions, date and time, math and trig, text, and
							// logical.
							switch (arg2) {
							case 0:
								if (all_FunctionsList == null
										|| all_FunctionsList.size() <= 0) {
									all_FunctionsList = getDates(
											all_FunctionsList,
											preDefineFomuls.getindex(arg2),
											true);
								}
								itemList = all_FunctionsList;
								break;
							case 1:
								if (dateandTimeList == null
										|| dateandTimeList.size() <= 0) {
									dateandTimeList = getDates(
											dateandTimeList,
											preDefineFomuls.getindex(arg2),
											true);
								}
								itemList = dateandTimeList;
								break;
							case 2:
								if (mathandTrigList == null
										|| mathandTrigList.size() <= 0) {
									mathandTrigList = getDates(
											mathandTrigList,
											preDefineFomuls.getindex(arg2),
											true);
								}
								itemList = mathandTrigList;
								break;
							case 3:
								if (textList == null || textList.size() <= 0) {
									textList = getDates(
											textList,
											preDefineFomuls.getindex(arg2),
											true);
								}
								itemList = textList;
								break;
							case 4:
								if (logicalList == null
										|| logicalList.size() <= 0) {
									logicalList = getDates(
											logicalList,
											preDefineFomuls.getindex(arg2),
											true);
								}
								itemList = logicalList;
								break;
							}
							funitemList.setAdapter(new TypeAdapater(MenuView
									.getContext(), itemList));
						}
					});
					funitemList
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {
									for (int i = 0; i < itemList.size(); i++) {
										if (i == arg2)
											itemList.get(i).ischeck = true;
										else
											itemList.get(i).ischeck = false;
									}
									// Passes the chosen function name to the edit cell's text
									// view.
									ControlFunctions(
											mworksheets.getEditcelltextView(),
											itemList.get(arg2).name);
									pop.dismiss();
								}
							});
					backButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Visibility decides the level. From the function list, back returns
							// to the categories; from the categories, it returns to the insert
							// menu.
							if (!funLayout.isShown() && funitemLayout.isShown()) {
								funLayout.setVisibility(View.VISIBLE);
								funitemLayout.setVisibility(View.GONE);
								// Redraws the categories so the check mark set by the last tap
								// shows.
								typeAdapater.notifyDataSetChanged();
								insertTitle.setText(insertList.get(0).name);
							} else {
								backButton.setVisibility(View.GONE);
								funLayout.setVisibility(View.GONE);
								insertLayout.setVisibility(View.VISIBLE);
								insertTitle.setText(getResources().getString(
										MResource.getIdByName(
												getApplicationContext(),
												"string", "excel_insert")));
							}
						}
					});
				}
			});
			break;
		case 22:
			mLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Edit_Row_High();
					pop.dismiss();
				}
			});
			break;
		case 23:
			mLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Edit_FitRow_High();
					pop.dismiss();
				}
			});
			break;
		case 24:
			mLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Edit_Column_Width();
					pop.dismiss();
				}
			});
			break;
		case 25:
			mLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Edit_FitColumn_Width();
					pop.dismiss();
				}
			});
			break;
		case 26:
			mLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					editlayout.setVisibility(View.GONE);
					operaText
							.setText(getResources()
									.getString(
											MResource
													.getIdByName(
															getApplicationContext(),
															"string",
															"wordeditor_fontsize")));
					final LinearLayout sizeLayout = (LinearLayout) MenuView
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_edit_charsizelayout"));
					sizeLayout.setVisibility(View.VISIBLE);
					ImageButton mback = (ImageButton) MenuView
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_format_back"));
					mback.setVisibility(View.VISIBLE);
					// Wires the format back button to leave sizeLayout.
					backOnClick(sizeLayout);
					CellFormatData cf = mworksheets.getsheetview()
							.getActivtyCellFormat();
					float num = cf.mfontsize;
					chooseFontSizeDlg li = new chooseFontSizeDlg(mSelf,mworksheets.getsheetview());
					// The list is built around the active cell's current font size.
					mlist = li.getList(num);
					for(int i=0;i<mlist.size();i++){
						System.out.println(mlist.get(i).name);
					}
					float[] mfloat_size = li.getfloat();
					// The last row is not a preset: it opens the custom size dialog, while all
					// earlier rows apply inFloat[arg2]. Example: with a count of 10, rows 0 to 8
					// are presets and row 9 is custom.
					final int sizeCount = li.getCount();
					ListView sizeList = (ListView) sizeLayout
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_edit_charsize"));
					sizeList.setAdapter(new TypeAdapater(MenuView.getContext(),
							mlist));
					sizeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					// Final copy so the anonymous listener can read it.
					final float[] inFloat = mfloat_size;
					sizeList.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							FontDialogListener FontListener = new FontDialogListener(
									mworksheets.getsheetview());
							for (int i = 0; i < mlist.size(); i++) {
								if (arg2 == i)
									mlist.get(i).ischeck = true;
								else
									mlist.get(i).ischeck = false;
							}
							if (arg2 < sizeCount - 1) {
								FontListener
										.SetFontSizeToCellData(inFloat[arg2]);
								EditExcel editexcel = new EditExcel();
								// Re-fits the row height after a preset size so the new text size
								// fits.
								editexcel.FitRowHigh(
										mworksheets.getsheetview(), false);
							} else {
								FontSizeDialog fontSizeDg = new FontSizeDialog(mSelf,
										FontListener);
								fontSizeDg.showFontSizeDialog(0,null);
							}

							// Set in both branches, so opening the custom dialog already marks the
							// book changed.
							mworksheets.bisChange = true;
							pop.dismiss();
						}
					});
				}
			});
			break;
		// 字体颜色设置
		case 27:
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					editlayout.setVisibility(View.GONE);
					operaText.setText(getResources().getString(
							MResource.getIdByName(getApplicationContext(),
									"string", "wordeditor_fontcolor")));
					CellFormatData cf = mworksheets.getsheetview()
							.getActivtyCellFormat();
					// charColor's first argument picks the target: 1 for font, 2 for fill, 3 for
					// border. Each case passes the active cell's current colour, and the popup
					// stays open for the choice.
					charColor((byte) 1, cf.mCharColor);
				}
			});
			break;
		// 填充颜色设置
		case 28:
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					editlayout.setVisibility(View.GONE);
					operaText.setText(getResources().getString(
							MResource.getIdByName(getApplicationContext(),
									"string", "excel_Box_fillcolor")));
					CellFormatData cf = mworksheets.getsheetview()
							.getActivtyCellFormat();
					charColor((byte) 2, cf.mFillColor);
				}
			});
			break;
		// 边框颜色
		case 29:
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					editlayout.setVisibility(View.GONE);
					operaText.setText(getResources().getString(
							MResource.getIdByName(getApplicationContext(),
									"string", "excel_Box_color")));
					CellFormatData cf = mworksheets.getsheetview()
							.getActivtyCellFormat();
					charColor((byte) 3, cf.mlineColor);
				}
			});
			break;
		case 30:
			mLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					selectGravitySenser();
					pop.dismiss();
				}
			});
			break;
		// 计算
		case 31:
			mLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Fills funList from returnStr before the adapter uses it.
					String[] s = returnStr();
					getFunDates(s, false);
					operaText
							.setText(MResource.getIdByName(
									getApplicationContext(), "string",
									"excel_calculate"));
					final LinearLayout editLayout = (LinearLayout) MenuView
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_edit_layout"));
					editLayout.setVisibility(View.GONE);
					final LinearLayout rnameLayout = (LinearLayout) MenuView
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_edit_rnamelayout"));
					rnameLayout.setVisibility(View.VISIBLE);
					final ImageButton mback = (ImageButton) MenuView
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_edit_back"));
					mback.setVisibility(View.VISIBLE);
					ListView sheetlist = (ListView) rnameLayout
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"excel_edit_rnamesheet"));
					sheetlist.setAdapter(new TypeAdapater(MenuView.getContext(),
							funList));
					sheetlist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					sheetlist
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {
									for (int i = 0; i < funList.size(); i++) {
										if (arg2 == i)
											funList.get(i).ischeck = true;
										else
											funList.get(i).ischeck = false;
									}
									switch (arg2) {
									case 0:
										Edit_Sum_function();
										break;
									case 1:
										// Rows 1 to 3 apply number formats 2, 14 and 13 through
										// Edit_CurrencyThousand00_function.
										Edit_CurrencyThousand00_function((byte) 2);
										break;
									case 2:
										Edit_CurrencyThousand00_function((byte) 14);
										break;
									case 3:
										Edit_CurrencyThousand00_function((byte) 13);
										break;
									case 4:
										// Rows 4 to 7 open the calculate toolbar at positions 2,
										// 1, 3 and 4. The order is not sequential, so keep each
										// position paired with its list row.
										mManageToolBar.showCalculateToolBar();
										mManageToolBar.setCalculatePos(2);
										mManageToolBar.showCalculateToTextView(mworksheets.getsheetview());
										break;
									case 5:
										mManageToolBar.showCalculateToolBar();
										mManageToolBar.setCalculatePos(1);
										mManageToolBar.showCalculateToTextView(mworksheets.getsheetview());
										break;
									case 6:
										mManageToolBar.showCalculateToolBar();
										mManageToolBar.setCalculatePos(3);
										mManageToolBar.showCalculateToTextView(mworksheets.getsheetview());
										break;
									case 7:
										mManageToolBar.showCalculateToolBar();
										mManageToolBar.setCalculatePos(4);
										mManageToolBar.showCalculateToTextView(mworksheets.getsheetview());
										break;
									}
									pop.dismiss();
								}
							});
					mback.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							mback.setVisibility(View.GONE);
							rnameLayout.setVisibility(View.GONE);
							editLayout.setVisibility(View.VISIBLE);
							operaText.setText(MResource.getIdByName(
									getApplicationContext(), "string",
									"excel_tool"));
						}
					});
					// Hides the zoom control while the calculate submenu is open.
					mworksheets.mzoomContr.setVisibility(View.GONE);
				}
			});
			break;
		// 打印
		case 32:
			mLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Printing is gated: without isPrint the registration dialog shows and the
					// popup stays open.
					if (!Constant.isPrint) {
						BaseHelper.getRegisterDialog(ExcelEditActivity.this)
								.show();
					} else {
						System.out.println("printsetting");
						// Printing works from the file named by the launch intent, so a book with
						// no filename extra gets a toast instead.
						if (getIntent().getStringExtra("filename") == null) {
							ToastUtils.getInstance(ExcelEditActivity.this)
									.toast(
											MResource
													.getIdByName(
															getApplicationContext(),
															"string",
															"saveFileFrist"));
							if (pop != null) {
								pop.dismiss();
							}
						} else {
							mprintsetting = new PrintSetting(ExcelEditActivity.this,
									getIntent().getStringExtra("filename"),
									mRequireCallback,null);
							// Collection is requested before the print settings screen opens; the
							// VM may ignore it.
							System.gc();
							OpenPrintSetting();
							pop.dismiss();
						}

					}

				}
			});
			break;
		// 文件传输
		case 33:
			mLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!Constant.isCanRemoteHelp) {
						BaseHelper.getRegisterDialog(ExcelEditActivity.this)
								.show();
					} else {
						// Paid builds need the remote feature bought; PayDialog gets 3 for it
						// here, as in the server toggle.
						if (Constant.isPay && !Constant.isPayRemote) {
							Dialog d = new PayDialog(ExcelEditActivity.this,
									3);
							d.show();
						} else if (RecentFileActivity.serverFlag) {
							// Static flag set before the transfer screen starts. This branch is
							// reached only while serverFlag is true.
							TransferMain.transferFlag = 0;
							Intent intent = new Intent(ExcelEditActivity.this,
									TransferMain.class);
							ExcelEditActivity.this.startActivity(intent);

						} else {
							ToastUtils.getInstance(ExcelEditActivity.this)
									.toast(
											MResource
													.getIdByName(
															getApplicationContext(),
															"string",
															"transfer_no_Server"));
						}
						pop.dismiss();
					}
				}
			});
			break;
		// 截屏
		case 34:
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Constant.isShowScreenShot) {
						BaseHelper.getRegisterDialog(ExcelEditActivity.this)
								.show();
					} else if (Constant.isPay && !Constant.isPayScreenshot) {
						Dialog d = new PayDialog(ExcelEditActivity.this,
								8);
						d.show();
					} else {

						// Message 55 is queued before the ScreenShot activity starts, and
						// myHandler handles it no sooner than 10 ms later.
						ExcelEditActivity.this.myHandler
								.sendEmptyMessageDelayed(55, 10); // 延迟发送消息，异步执行
						Intent intent = new Intent(ExcelEditActivity.this,
								ScreenShot.class);
						ExcelEditActivity.this.startActivity(intent);
						pop.dismiss();
					}
				}
			});
			break;
		case 100:
			mLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					excel_edit_charcolorlayout.setVisibility(View.GONE);
					wordeditor_fontcolor_custom_layout
							.setVisibility(View.VISIBLE);
					assignDialogSizeLimited();
					CustomeColorPickView cpv = (CustomeColorPickView) wordeditor_fontcolor_custom_layout
							.findViewById(MResource.getIdByName(
									getApplicationContext(), "id",
									"colorcustom_dialog"));

					operaText.setText(MResource.getIdByName(
							getApplicationContext(), "string",
							"wordeditor_custom"));
					mworksheets.getsheetview().getActivtyCellFormat();
					// The picker is sized from the display width before its listener is set.
					Display display = getWindowManager().getDefaultDisplay();
					int width = display.getWidth();
					CustomeColorPickView.initialDialogViewSize(width);
					ColorPickerDialog.OnColorChangedListener nl = new ColorPickerDialog.OnColorChangedListener() {

						@Override
						public void colorChanged(int color) {
							// Forwards the colour to this activity's colorChanged, then closes the
							// popup.
							ExcelEditActivity.this.colorChanged(color);
							pop.dismiss();
						}
					};
					cpv.setColorChangedListener(nl);
					// Set when the picker opens, before any colour is chosen.
					mworksheets.bisChange = true;
				}

			});
			break;
		case 204:
			mLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.d("HYFDocviewer", "click server_switch");
					Message msg;
					if (!Constant.isCanRemoteHelp) {
						BaseHelper.getRegisterDialog(ExcelEditActivity.this)
								.show();
					} else if (Constant.isPay && !Constant.isPayRemote) {
						Dialog d = new PayDialog(ExcelEditActivity.this,
								3);
						d.show();
					} else {
						// Toggles the transfer server. serverFlag is static on RecentFileActivity
						// and shared with that screen.
						if (RecentFileActivity.serverFlag == false) {
							// 开启
							ToastUtils.getInstance(ExcelEditActivity.this)
									.toast(
											MResource
													.getIdByName(
															getApplicationContext(),
															"string",
															"transfer_menuServer_openServer"));
							// Created only when absent, so a second start reuses the running
							// servers.
							if (mts == null) {
								mts = new MultiThreadServer(
										ExcelEditActivity.this, mHandler);
								mts.service();
							}
							if (RecentFileActivity.ts == null) {
								RecentFileActivity.ts = new TcpServer(ExcelEditActivity.this);
								RecentFileActivity.ts.service();
							}

							// Message 106 reports the start to handler, and serverFlag changes
							// only after it is sent.
							msg = handler.obtainMessage();
							msg.what = 106; // 开启
							handler.sendMessage(msg);
							RecentFileActivity.serverFlag = true;

						} else {
							ToastUtils.getInstance(ExcelEditActivity.this)
									.toast(
											MResource
													.getIdByName(
															getApplicationContext(),
															"string",
															"transfer_menuServer_closeServer"));
							// Nulled after closing so the next start builds a new server.
							if (mts != null) {
								mts.close();
								mts = null;
							}
							// The client side is closed and sent the close status before message
							// 105 reports the stop.
							UtilTransfer.closeMtc();
							MultiThreadClient.sendCloseStatusCode();

							msg = handler.obtainMessage();
							msg.what = 105; // 关闭
							handler.sendMessage(msg);
							RecentFileActivity.serverFlag = false;

						}
						pop.dismiss();
					}
				}
			});
			break;

		case 205:
			mLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Conversion is gated by isPDFTranslate, and a fresh ThDialog is built on
					// every tap.
					if (!Constant.isPDFTranslate) {
						BaseHelper.getRegisterDialog(ExcelEditActivity.this)
								.show();
					} else {
						if (convertDialog != null) {
							convertDialog = null;
						}
						convertDialog = new ThDialog(mSelf,2,0);
						convertDialog.show();
						pop.dismiss();
					}
				}
			});
		}

	}

}
