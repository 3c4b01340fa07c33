package com.belralin.excel;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import com.belralin.ColorPickerDialog;
import com.belralin.LogUtil;
import com.belralin.PersistenceAll;
import com.belralin.PictureBrowser;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.HVnative;
import com.belralin.docviewer.MResource;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Vector;

public class ExcelEditActivity extends Activity implements View.OnKeyListener,
		ColorPickerDialog.OnColorChangedListener {
	public boolean mShowViewFullScreen = true;
	private View mDrawButton;
	private boolean morientation = false;
	private String lastimgpathname = null;
	private workSheets mworksheets;
	private ControlThread mControlThread;
	private boolean bisNewFile = false;
	private boolean isOpenfile = false;
	ExcelOpenReader reader;
	Handler mHandler;
	String mgainname;
	String massetname;
	String mcashname;
	public boolean isFromAttach;
	public boolean isFromHandler;
	private ImageView excel_exceledit2_ImageView;
	private void Edit_insert_dlg()// 插入单元格
	{
		// Any pending cut region is cancelled before the insert dialog opens.
		mworksheets.getsheetview().cancelCutRegin();
		DeleteAndInsertDlg insertDlg = new DeleteAndInsertDlg(
				mworksheets.getsheetview());
		insertDlg.Showdlg(
				this,
				this.getResources().getString(
						MResource.getIdByName(getApplication(), "string",
								"excel_insert")), enActionType.EN_INSERT);
	}

	private void InserPicture() {
		Intent getpicturename = new Intent(this, PictureBrowser.class);
		getpicturename.putExtra("LastPathName", lastimgpathname);
		this.startActivityForResult(getpicturename, 8000);
	}

	private void setLastImagePathName(String filename)// 文件名
	{
		lastimgpathname = getPathName(filename);
	}

	/**
	 * 获取目录
	 * 
	 * @param filename
	 * @return
	 */
	private String getPathName(String filename) {
		int pos = filename.lastIndexOf("/");
		return filename.substring(0, pos);
	}

	/**
	 * span cell edit .
	 */
	private void Edit_TextColor_Size_Fill(int parm, int type, float fontsize) {
		EditExcel editexcel = new EditExcel();
		/**
		 * parm 颜色值、字号值 type 1:textColor,5:fill ,4:textsize
		 **/
		editexcel.Regincell_TextColorSizeFill(mworksheets.getsheetview(), parm,
				type, fontsize);
		// Row heights are refitted after fill or text colour changes, but not after a font size
		// change.
		if (type == 5 || type == 1)// fill textColor
			editexcel.FitRowHigh(mworksheets.getsheetview(), true);
		mworksheets.getsheetview().invalidateRegin();
	}

	private void Edit_alignment_function(short align) {
		EditExcel editexcel = new EditExcel();
		editexcel.Regincell_alignment(mworksheets.getsheetview(), align);
		mworksheets.getsheetview().invalidateRegin();
	}

	private void Edit_BoldItalic_function(int style) {
		EditExcel editexcel = new EditExcel();
		editexcel.Regincell_BoldItalic(mworksheets.getsheetview(), style);
		mworksheets.getsheetview().invalidateRegin();
	}

	private void Edit_Sum_function()// 求和
	{
		EditExcel editexcel = new EditExcel();
		editexcel.Regincell_Sum(mworksheets.getsheetview());
		mworksheets.getsheetview().invalidateRegin();
	}

	private void Edit_CurrencyThousand00_function(byte type) {
		EditExcel editexcel = new EditExcel();
		editexcel.Regincell_CurrencyThousand00(mworksheets.getsheetview(), type);
		mworksheets.getsheetview().invalidateRegin();
	}

	private void Edit_InsertFunctions() {
		Intent IntentFunction = new Intent().setClass(this,
				FormulsActivity.class);
		Configuration newConfig = this.getResources().getConfiguration();
		// isPortrait is sent only for landscape or portrait. For any other orientation the extra
		// is absent.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			IntentFunction.putExtra("isPortrait", false);
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
			IntentFunction.putExtra("isPortrait", true);
		Bundle bundle = new Bundle();
		IntentFunction.putExtras(bundle);
		startActivityForResult(IntentFunction, 4000);
	}

	private void Edit_Row_High() {
		new FitRowAndColoumnDlg(this, mworksheets.getsheetview())
				.ShowDlg(0);
		// The sheet is marked changed as soon as the dialog is shown, whatever the user then
		// chooses.
		mworksheets.bisChange = true;
	}

	private void Edit_FitRow_High() {
		FitRowAndColoumnDlg dlg = new FitRowAndColoumnDlg(this,
				mworksheets.getsheetview());
		dlg.ShowDlg(1);
		mworksheets.bisChange = true;
	}

	private void Edit_Column_Width() {
		new FitRowAndColoumnDlg(this, mworksheets.getsheetview())
				.ShowDlg(2);
		mworksheets.bisChange = true;
	}

	private void Edit_FitColumn_Width() {
		new FitRowAndColoumnDlg(this, mworksheets.getsheetview())
				.ShowDlg(3);
		mworksheets.bisChange = true;
	}

	/**
	 * Blocks the calling thread until the "tempfile" preference reads true, polling every 100 ms.
	 * If the flag never becomes true, this never returns.
	 */
	private void checkDeleteFileIsFinished() {
		while (true) {
			SharedPreferences preferences = getSharedPreferences("ExcelEditor",
					0);
			boolean cleanfile = preferences.getBoolean("tempfile", false);
			LogUtil.i("load doc Clean File", String.valueOf(cleanfile));
			if (cleanfile)
				break;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns -1 if the file cannot be opened, after sending message 12, 13 or 15. Returns 20 when
	 * the file was too big or ran out of memory. Otherwise returns the last native result.
	 */
	private synchronized int OpenReadExcelFile(String filename) {
		boolean isxls = false;
		boolean bigflag = false;
		int num = 0;
		mworksheets.bisChange = false;
		// Only .xlsx, .xlsm and .xltm count as the 2007 format. This flag only affects how picture
		// sizes are recalculated.
		if ((filename.toLowerCase().endsWith(".xlsx"))
				|| (filename.toLowerCase().endsWith(".xlsm"))
				|| (filename.toLowerCase().endsWith(".xltm")))// 2007
			isxls = true;
		LogUtil.i("begin thread", "is running");
		if (filename != mgainname && filename != massetname && filename != mcashname
				&& !isFromAttach && !isFromHandler) {
			PersistenceAll hostory = new PersistenceAll();
			hostory.addToRecent(filename, 0);
			hostory.WritePersistence();
		}
		boolean openfileflag = false;
		// Must finish before the native reader opens the file.
		checkDeleteFileIsFinished();
		ExcelSheetInfo sheetinfo = new ExcelSheetInfo();
		HVnative readexcel = new HVnative();
		reader = new ExcelOpenReader();
		// Encoded with the platform default charset before being passed to the native reader.
		byte[] name = filename.getBytes();
		LogUtil.i("ExcelReaderOpen ", "begin");
		int ret = readexcel.ExcelReaderOpen(reader, name);
		if (ret == 0) {
			LogUtil.i("ExcelReaderOpen ", "end");
			int sheetnum = readexcel.ExcelReaderGetSheetInfo(reader, sheetinfo);
			ExcelReaderProperty property = new ExcelReaderProperty();
			readexcel.ExcelReadGetProperty(reader, property);
			mworksheets.setExcelReaderProperty(property);
			LogUtil.i("read property handle=",
					String.valueOf(property.mReaderProperty));
			LogUtil.i("sheetnum=", String.valueOf(sheetnum));
			try {
				for (int i = 0; i < sheetnum; i++) {
					int cellnumber = 0;
					if (mControlThread.isCancelReadThread())
						break;
					LogUtil.i("begin ExcelReaderOpenSheet:", " ...1111");
					sheetView vm = new sheetView(this, mworksheets, this,
							mHandler);
					LogUtil.i("begin ExcelReaderOpenSheet:", " ...22222");
					vm.setSheetName(sheetinfo.mvector.elementAt(i).msheetName);
					LogUtil.i("begin ExcelReaderOpenSheet:", " ...3333");
					RowDataVector sheetdata = vm.getSheetDataVector();
					LogUtil.i("begin ExcelReaderOpenSheet:", " ...444");
					RowDataVector sheetFormuls = vm.getSheetFormulsVector();
					LogUtil.i("begin ExcelReaderOpenSheet:", " ...5555");
					ExcelSheetHandle sheethandle = new ExcelSheetHandle();
					LogUtil.i("begin ExcelReaderOpenSheet:", " ...");
					ret = readexcel.ExcelReaderOpenSheet(reader, sheethandle, i);
					if (ret == -1)
						LogUtil.i("load sheet error:", " -1");
					else
						LogUtil.i("opensheet:",
								String.valueOf(sheethandle.mSheetHandle));
					int defwidth = readexcel
							.ExcelReaderSheetDefualtColumnWidth(sheethandle);
					LogUtil.i("defwidth:", String.valueOf(defwidth));
					int defhigh = readexcel
							.ExcelReaderSheetDefualtRowHigh(sheethandle);
					LogUtil.i("defhigh:", String.valueOf(defhigh));
					ColumnWidthIndex vercolumnWidth = vm
							.getSheetViewColumnVector();
					vercolumnWidth.setDefaultColumnAndRow(defwidth, defhigh);
					ColumnWidthIndex verrowHigh = vm.getSheetViewRVector();
					verrowHigh.setDefaultColumnAndRow(defwidth, defhigh);
					while (!mControlThread.isCancelReadThread()) {
						cellData cdata = new cellData();
						int[] xy = new int[2];
						ret = readexcel.ExcelReaderSheetCellData(sheethandle,
								cdata, xy);
						if (ret == -1 || cdata == null)
							break;
						cellnumber++;
						int maxCellNum = 0;
						// The size limit depends on the native sheet handle value: above
						// 10,000,000 it is 1,000,000, otherwise 5,000,000. The limit is compared
						// with num, the total character count of cell text read so far. num is
						// never reset between sheets, so earlier sheets count toward it.
						if (sheethandle.mSheetHandle > 10000000)
							maxCellNum = 1000000;
						else
							maxCellNum = 5000000;
						// A cell of type 100 also marks the file as too big. The sheet is then
						// closed without its sizes or pictures, and reading stops.
						if (num > maxCellNum || cdata.mtype == 100) {
							bigflag = true;
							LogUtil.i("num = ", String.valueOf(num));
							break;
						}

						// After 10,000 cells, empty cells that span one row and one column are not
						// stored.
						if (cellnumber > 10000) {
							if (cdata.mcellString.length() == 0
									&& cdata.mcol == 1 && cdata.mrow == 1)
								continue;
						}
						// A formula-typed cell with no formula text is treated as a plain value.
						if (cdata.mtype == 1 && cdata.mFormulaString == null)
							cdata.mtype = 0;
						// Cells whose formula is only "=" are dropped entirely. They add no text
						// count, no merge placeholders and no sheet extent.
						if (!(((cdata.mtype == 1) && (cdata.mFormulaString != null) && (cdata.mFormulaString
								.trim().equals("=")))
								|| ((cdata.mFormulaString == "= ") && (cdata.mtype == 1))
								)) {

							if (cdata.mcellString != null)
								num = num + cdata.mcellString.length();

							sheetdata.insertOrAddCellStringData(cdata,
									xy[0], xy[1]);
							addMergeEmptyCell(sheetdata, cdata, xy[0],
									xy[1]);
							if (cdata.mFormulaString != null)
								sheetFormuls.insertOrAddCellStringData(
										cdata, xy[0], xy[1]);
							// The extent includes the merged span. For example, x=3 with mcol=2
							// reaches column 4.
							vm.setMaxEdnColumn(xy[0] + cdata.mcol - 1);
							vm.setMaxRow(xy[1] + cdata.mrow - 1);
						}
					}

					if (!bigflag) {
						int[] value = new int[2];
						while (true) {
							ret = readexcel.ExcelReaderSheetRowHigh(
									sheethandle, value);
							if (ret != 1)
								break;
							verrowHigh.insertOrModifyValue(value[1], value[0]);
							if (mControlThread.isCancelReadThread())
								break;
						}
						while (true) {
							ret = readexcel.ExcelReaderSheetcolumnWidth(
									sheethandle, value);
							if (ret != 1)
								break;
							vercolumnWidth
									.insertOrModifyValue(value[1], value[0]);
							if (mControlThread.isCancelReadThread())
								break;
						}
						LogUtil.i("High width = ", "finish");

						while (!mControlThread.isCancelReadThread()) {
							// Pictures and graphics are not read once more than 50,000 characters
							// of cell text have been loaded.
							if (num > 50000)
								break;
							EPictures image = new EPictures();
							ret = readexcel.ExcelReadImage(sheethandle, image);
							if (ret == -1)
								break;
							vm.reCalPictureSize(isxls, image);
							vm.insertPicture(image, false);
							vm.setMaxEdnColumn(image.m_rightColumn);
							vm.setMaxRow(image.m_bottomRow);
						}

						while (!mControlThread.isCancelReadThread())// Draw text
																	// box
																	// Picture
						{
							if (num > 50000)
								break;
							EPictures graphic = new EPictures();
							graphic.m_type = 3;
							ret = readexcel.ExcelReadGraphic(sheethandle,
									graphic);
							if (ret == -1)
								break;
							vm.reCalPictureSize(isxls, graphic);
							vm.insertPicture(graphic, false);
							vm.reCalPictureSize(isxls, graphic);
							vm.insertPicture(graphic, false);
						}
						readexcel.ExcelCloseSheetRead(sheethandle);
						// The sheets are cleared only before the first sheet is added, so sheets
						// from a previously shown file are dropped. Message 8 shows the first
						// sheet as soon as it is ready, and message 23 follows every added sheet.
						if (!openfileflag) {
							mworksheets.removeall();
							System.gc();
						}
						mworksheets.addSheet(vm, false);
						LogUtil.i("addSheet = ", "finish");
						if (!openfileflag) {// 初次上屏。
							sendMessageInfo(8);// 上屏
							openfileflag = true;
						}
						sendMessageInfo(23);
					} else {
						readexcel.ExcelCloseSheetRead(sheethandle);
					}
					if (bigflag)
						break;
				}
			} catch (OutOfMemoryError e) {
				e.getStackTrace();
				LogUtil.i("OutOfMemoryError", "error");
				bigflag = true;
				System.gc();
			}
			LogUtil.i("ExcelCloseSheetRead = ", "begin");
			// The reader is closed and the read thread ended whether reading completed, was
			// cancelled or stopped early.
			readexcel.ExcelReaderClose(reader);
			mControlThread.EndReadThread();
			LogUtil.i("ExcelReaderClose = ", "finish");
			if (bigflag) {
				System.gc();
				sendMessageInfo(20);
				ret = 20;
			}
		} else {
			LogUtil.i("ExcelReaderOpen errorcode: =", String.valueOf(ret));
			mControlThread.EndReadThread();
			// Maps native open errors to UI messages: 15 to 12, 301 to 15, and any other code to
			// 13.
			if (ret == 15)
				sendMessageInfo(12);
			else if (ret == 301)
				sendMessageInfo(15);
			else
				sendMessageInfo(13);
			return -1;
		}
		return ret;
	}

	/**
	 * Returns -1 if the writer cannot be opened, otherwise the result of closing the writer.
	 * Running out of memory stops writing further sheets, but the file is still closed and message
	 * 6 is still sent.
	 */
	private synchronized int OpenWriteExcelFile(String filename,
			boolean bopenfile) {
		LogUtil.i("ExcelWriterOpen: =", "begin....");
		mworksheets.bisChange = false;
		mworksheets.cleanChanged();
		ExcelSheetInfo sheetinfo = new ExcelSheetInfo();
		HVnative writeexcel = new HVnative();
		ExcelOpenWriter writer = new ExcelOpenWriter();
		int ret = 0;
		if (isFromAttach || isFromHandler) {
			// do nothing;
		} else {
			PersistenceAll hostory = new PersistenceAll();
			hostory.addToRecent(filename, 0);
			hostory.WritePersistence();
		}
		byte[] name = filename.getBytes();
		LogUtil.i("ExcelWriterOpen: =", "open....");
		LogUtil.i("filename", filename);
		ret = writeexcel.ExcelWriterOpen(writer, name);
		if (ret != -1) {
			LogUtil.i("openexcel:", "open end .....");
			LogUtil.i("filename", filename);
			int sheetnum = mworksheets.getWorkSheetsNum();
			for (int i = 0; i < sheetnum; i++) {
				sheetView vm = mworksheets.getindexsheetview(i);
				// Sheet names are written in index order before any sheet content.
				sheetinfo.addSheetNameInfo(vm.getSheetName().toCharArray(), i);
			}
			ret = writeexcel.ExcelWriterSheetInfo(writer, sheetinfo);
			LogUtil.i("sheetinfo:", String.valueOf(ret));
			ExcelReaderProperty property = mworksheets
					.getExcelReaderProperty();
			writeexcel.ExcelWritePutProperty(writer, property);
			LogUtil.i("write property handle=",
					String.valueOf(property.mReaderProperty));
			try {
				for (int i = 0; i < sheetnum; i++) {
					if (mControlThread.isCancelWriteThread())
						break;
					sheetView vm = mworksheets.getindexsheetview(i);
					ExcelSheetHandle sheethandle = new ExcelSheetHandle();
					LogUtil.i("begin ExcelWriterOpenSheet:", " ...");
					ret = writeexcel
							.ExcelWriteOpenSheet(writer, sheethandle, i);
					if (ret == -1)
						LogUtil.i("load sheet error:", " -1");
					else
						LogUtil.i("opensheet:",
								String.valueOf(sheethandle.mSheetHandle));
					ColumnWidthIndex vercolumnWidth = vm
							.getSheetViewColumnVector();
					int defWidth = vercolumnWidth.getDefaultColumnWidth();
					ColumnWidthIndex verrowHigh = vm.getSheetViewRVector();
					int defHigh = verrowHigh.getDefaultRowHigh();
					writeexcel.ExcelwriterSheetDefaultColumnWidth(sheethandle,
							defWidth);
					writeexcel.ExcelWriterSheetDefaultRowHigh(sheethandle,
							defHigh);
					Set<Entry<Key, BaseIndexData>> set = vercolumnWidth
							.getAllEntry();
					Iterator<Entry<Key, BaseIndexData>> iter = set.iterator();
					while (iter.hasNext()) {
						if (mControlThread.isCancelWriteThread())
							break;
						Map.Entry<Key, BaseIndexData> entry = (Entry<Key, BaseIndexData>) iter
								.next();
						ColumnsAndRowsValue value = (ColumnsAndRowsValue) entry
								.getValue();
						writeexcel.ExcelWriteSheetcolumnWidth(sheethandle,
								value.getValue(), value.mindex);
					}
					LogUtil.i("ExcelWriteSheetcolumnWidth :", "end");
					set = verrowHigh.getAllEntry();
					iter = set.iterator();
					while (iter.hasNext()) {
						if (mControlThread.isCancelWriteThread())
							break;
						Map.Entry<Key, BaseIndexData> entry = (Entry<Key, BaseIndexData>) iter
								.next();
						ColumnsAndRowsValue value = (ColumnsAndRowsValue) entry
								.getValue();
						writeexcel.ExcelWriteSheetrowHigh(sheethandle,
								value.getValue(), value.mindex);
					}
					LogUtil.i("ExcelWriteSheetrowHigh :", "end");
					RowDataVector sheetdata = vm.getSheetDataVector();

					for (int j = 0; j < sheetdata.mvector.size(); j++) {
						if (mControlThread.isCancelWriteThread())
							break;
						OneRowData rowdata = (OneRowData) sheetdata.mvector
								.elementAt(j);
						ColumnDataVector row = rowdata.getColumnVector();
						int indexy = rowdata.mindex;
						for (int t = 0; t < row.mvector.size(); t++) {
							if (mControlThread.isCancelWriteThread())
								break;
							cellData cell = (cellData) row.mvector.elementAt(t);
							int indexx = cell.mindex;
							// A cell is skipped only when both offsets are negative. A placeholder
							// in the anchor's first row or column still has one offset of 0, so it
							// is passed to the writer.
							if (cell.mcol >= 0 || cell.mrow >= 0)
								ret = writeexcel.ExcelWriterSheetCellData(
										sheethandle, cell, indexx, indexy);
						}
						LogUtil.i("Excelrow :", "end");
					}
					// 保存图片
					Vector<EPictures> pictures = vm.getPicutures();
					for (int j = 0; j < pictures.size(); j++) {
						LogUtil.i("Excel pic :", "begin");
						EPictures pic = pictures.elementAt(j);
						// The picture's end position is recomputed before it is written.
						vm.reCalPictureEndPostion(pic);
						writeexcel.ExcelWriteImageGraphicTextbox(sheethandle,
								pic);
						LogUtil.i("Excel pic :", "end");
					}

					LogUtil.i("ExcelWriterSheetCellData end:", String.valueOf(ret));
					ret = writeexcel.ExcelCloseSheetWrite(sheethandle);
					LogUtil.i("ExcelCloseSheetWrite end:", String.valueOf(ret));
				}
			} catch (OutOfMemoryError e) {
				LogUtil.i("ExcelWriterClose begin:", "memory ......");
				System.gc();
			}
			LogUtil.i("ExcelWriterClose begin:", String.valueOf(ret));
			ret = writeexcel.ExcelWriterClose(writer);
			LogUtil.i("ExcelWriterClose end:", String.valueOf(ret));
			mControlThread.EndWriteThread();
			sendMessageInfo(6);// 文件保存成功！
			// finish() is called before any follow-up open or new-file step below.
			if (mControlThread.isNeedCloseActivity())
				this.finish();
			// After saving, continues with either opening another file or creating a new one,
			// depending on which was pending.
			if (bopenfile) {
				if (isOpenfile)
					Edit_OpenFile();
				else if (bisNewFile)
					sendMessageInfo(27);// 新建文件
			}
		} else {
			LogUtil.i("ExcelWriterOpen: =", "-1");
			mControlThread.EndWriteThread();
			return -1;
		}
		return ret;
	}

	private void GoToCell() {
		CharSequence[] sq = this.getResources().getStringArray(
				MResource.getIdByName(getApplication(), "array",
						"menu_exceledit_jump"));
		CommonItemDlg gotoDlg = new CommonItemDlg(this,
				mworksheets.getsheetview());
		gotoDlg.ShowCommonItemDlg(sq);
	}

	/**
	 * Expands a merged anchor cell spanning mrow by mcol into placeholders for every covered cell
	 * except the anchor. Each placeholder stores negative offsets back to the anchor. For example,
	 * mrow=2 and mcol=3 at (x,y) give 5 placeholders, and (x+2,y+1) gets mrow=-1 and mcol=-2.
	 */
	private void addMergeEmptyCell(RowDataVector sheetdata, cellData cdata,
			int x, int y) {
		// A single cell, or a non-positive span, adds nothing.
		if (cdata.mrow <= 1 && cdata.mcol <= 1)
			return;
		for (short i = 0; i < cdata.mrow; i++)
			for (short j = 0; j < cdata.mcol; j++) {
				if (i == 0 && j == 0)
					continue;
				cellData data = new cellData();
				data.bmerge = true;
				data.mrow = (short) (i * -1);
				data.mcol = (short) (j * -1);
				sheetdata.insertOrModifyCellData(data, x + j, y + i);
			}
	}

	private void sendMessageInfo(int messageId) {
		Message msg = new Message();
		msg.what = messageId;
		mHandler.sendMessage(msg);
	}

	/**
	 * Toggles full screen. mShowViewFullScreen is true while the normal layout is shown and
	 * becomes false on entering full screen.
	 */
	private void showFullSrceen() {
		EditExcel editexcel = new EditExcel();
		int titleContainerId = 0;
		try {
			// Looks up the internal title container id by reflection. If that fails, the id stays
			// 0.
			titleContainerId = (Integer) Class.forName("com.android.internal.R$id")
					.getField("title_container").get(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		View v = (View) getWindow().findViewById(titleContainerId);
		if (mShowViewFullScreen) {
			if (Constant.isShowPrompt)
				showToast(MResource.getIdByName(getApplication(), "string",
						"viewer_menu_view_fullscreen"));
			// The title view may not be found, so it is only toggled when present.
			if (v != null)
				v.setVisibility(View.GONE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mShowViewFullScreen = false;
		} else {
			if (Constant.isShowPrompt)
				showToast(MResource.getIdByName(getApplication(), "string",
						"excel_view_normal"));
			excel_exceledit2_ImageView.setVisibility(View.GONE);
			mDrawButton.setVisibility(View.VISIBLE);
			if (v != null)
				v.setVisibility(View.VISIBLE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mShowViewFullScreen = true;
		}
		editexcel.setFullSreen(mworksheets.getsheetview(), mShowViewFullScreen);
		mworksheets.getsheetview().invalidateRegin();

	}

	/**
	 * Toggles the gravity sensor and saves the setting. When turned off, the screen is locked to
	 * landscape if morientation is set, otherwise to portrait.
	 */
	public void selectGravitySenser() {
		Constant.g_isGravity = !Constant.g_isGravity;
		if (Constant.g_isGravity) {
			if (Constant.isShowPrompt)
				showToast(MResource.getIdByName(getApplication(), "string",
						"viewer_open_gravity_sensing"));
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
			if (Constant.isShowPrompt)
				showToast(MResource.getIdByName(getApplication(), "string",
						"viewer_close_gravity_sensing"));
			if (morientation)
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			else
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		Constant.putGravity(this, Constant.g_isGravity);
	}

}
