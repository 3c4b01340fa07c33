package com.belralin.excel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.belralin.ColorPickerDialog;
import com.belralin.ColorPickerView;
import com.belralin.LogUtil;
import com.belralin.OfficeDialog;
import com.belralin.Poster;
import com.belralin.TypeAdapater;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;
import com.belralin.print.PrintSetting;
import com.belralin.transfer.Constants;
import com.belralin.transfer.MultiThreadClient;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExcelEditActivity extends Activity implements View.OnKeyListener,ColorPickerDialog.OnColorChangedListener
{	
	private workSheets mworksheets;

	View MenuView;

	TextView operaText;

	PopupWindow pop;

	private byte mcolorType;

	private LinearLayout wordeditor_fontcolor_custom_layout;

	private LinearLayout excel_edit_charcolorlayout;

	private LinearLayout mLinearLayout;

	private LinearLayout mLinearLayoutRepeat;

	private RelativeLayout sheetNameLayout2;


	private TextView tRepealNum;
	private TextView tRepeatNum;

	private LinearLayout mScrawlBrushMode;	// 毛笔模式
	private LinearLayout mScrawlClear;		// 清除涂鸦
	private LinearLayout mScrawlTransparency;// 透明程度
	private LinearLayout mScrawlColour;		// 颜色
	private LinearLayout mScrawlCloseRubber;// 关闭橡皮擦

	private LinearLayout mScrawlPenMode;		// 钢笔模式

	private LinearLayout mScrawlOpenRubber;	// 橡皮檫
	private LinearLayout mScrawlThickLine;	// 线条粗细
	private View mReadButton;					// 只读
	private View mDrawButton;					// 涂鸦

	private SeekBar transparency;
	AlertDialog dialog;
	PrintSetting mprintsetting;
	private Toast mtoast = null;
	private String []transfer=null;	
	List<String> list;	
	
	private int screenWidth;
	private int screenHeight;
	
	LinearLayout editlayout;
	
	List<TypeAdapater.ItemDate> cellList;//创建剪切单元格的对话框选项数据
	List<TypeAdapater.ItemDate> funList;//创建公式的对话框选项数据
	
	private int workSheetPosition;
	

	
	
	 /**获取单元格操作的对话框数据*/
		public void getcellDates()
		{
			// Built only once; later calls keep the existing list and its selection state.
			if(cellList == null)
			{
				cellList = new ArrayList<TypeAdapater.ItemDate>();
				TypeAdapater.ItemDate item;
				CharSequence[] cellstr =getcellList();
				
				// Exactly four entries, matching the four strings from getcellList; the first
				// starts selected.
				for(int i=0; i<4; i++)
				{
					item = new TypeAdapater.ItemDate();
					item.name = cellstr[i].toString();
					if(i ==0)
					{
						item.ischeck = true;
					}	
						cellList.add(item);
				}
				
			}
		}
		
		
		
		
		/**存储单元格操作的列表*/
		public CharSequence[] getcellList()
		{
			CharSequence[] sq = { 
					getResources().getString(MResource.getIdByName(getApplicationContext(), "string", "excel_Shiftcellsleft")),getResources().getString(MResource.getIdByName(getApplicationContext(), "string", "excel_Shiftcellsup"))
					,getResources().getString(MResource.getIdByName(getApplicationContext(), "string", "excel_Entrierow")),getResources().getString(MResource.getIdByName(getApplicationContext(), "string", "excel_Entriecolumn"))};
			
			return sq;
		}
		
		
		
		
		public String[] getfunList()
		{
			String[] sq = { 
					getResources().getString(MResource.getIdByName(getApplicationContext(), "string", "excel_formul_All")),
					getResources().getString(MResource.getIdByName(getApplicationContext(), "string", "excel_formul_DateandTime")),
					getResources().getString(MResource.getIdByName(getApplicationContext(), "string", "excel_formul_MathandTrig")),
					getResources().getString(MResource.getIdByName(getApplicationContext(), "string", "excel_formul_Text")),
					getResources().getString(MResource.getIdByName(getApplicationContext(), "string", "excel_formul_Logical"))};
			
			return sq;
		}
		
		
		/**字体颜色*/
		public void charColor(byte colorType,int colorcode)
		{
			LinearLayout colorLayout = (LinearLayout) MenuView.findViewById(MResource.getIdByName(
					getApplicationContext(), "id", "excel_edit_charcolorlayout"));
			colorLayout.setVisibility(View.VISIBLE);
			backOnClick(colorLayout);
			
			
			final ColorPickerView cpv = (ColorPickerView) colorLayout.findViewById(MResource.getIdByName(getApplicationContext(),"id","colordialog"));
			mcolorType = colorType;
			assignDialogSizeLimited();
			// Converts 280 dp to whole pixels, rounding to nearest: at density 1.5, 280 * 1.5 +
			// 0.5 = 420.5, which truncates to 420.
			int density = (int)(280 * getResources().getDisplayMetrics().density + 0.5f);
			ColorPickerView.initialColorRect(density);
			ColorPickerDialog.OnColorChangedListener listener = new ColorPickerDialog.OnColorChangedListener()
			{
				@Override
				public void colorChanged(int color)
				{
					ExcelEditActivity.this.colorChanged(color);	
					// Picking a colour applies it and then closes the popup.
					pop.dismiss();
				}
			};
			cpv.setColorChangedListener(listener);
			
			cpv.setColor(colorcode);
			// The sheet is flagged as changed as soon as the picker opens, before any colour is
			// chosen.
			mworksheets.bisChange = true;
		}
		
		
		
		public void backOnClick(final LinearLayout mLayout)
		{
		final ImageButton mback = (ImageButton) MenuView.findViewById(MResource.getIdByName(
				getApplicationContext(), "id", "excel_format_back"));
		mback.setVisibility(View.VISIBLE);
		mback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// The back button works in two levels: from the colour grid it returns to the
				// format menu; from the custom colour layout it returns to the grid.
				if (excel_edit_charcolorlayout.getVisibility() == View.VISIBLE) {
					editlayout.setVisibility(View.VISIBLE);
					mback.setVisibility(View.GONE);
					mLayout.setVisibility(View.GONE);

					operaText.setText(MResource.getIdByName(getApplicationContext(),
							"string", "excel_menu_format"));

				}
				else {

					excel_edit_charcolorlayout.setVisibility(View.VISIBLE);
					wordeditor_fontcolor_custom_layout
							.setVisibility(View.GONE);
					operaText.setText(MResource.getIdByName(getApplicationContext(),
							"string", "wordeditor_fontcolor"));

				}
			}
		});	
	}
		
		
		public void btnClick(LinearLayout mLayout)
		{
			mLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MenuonClick(v);
				}
			});
		}
		
		
		public List<TypeAdapater.ItemDate> getDates(List<TypeAdapater.ItemDate> listDates,String[] str,boolean ischeck)
		{
			int []image = {MResource.getIdByName(getApplicationContext(), "drawable", "goto_cell"),
					MResource.getIdByName(getApplicationContext(), "drawable", "goto_header"),
					MResource.getIdByName(getApplicationContext(), "drawable", "goto_footer")};
			TypeAdapater.ItemDate item;
			// The passed-in list is replaced by a new one and never filled, so callers must use
			// the returned list.
			listDates = new ArrayList<TypeAdapater.ItemDate>();
			
			for(int i=0;i<str.length; i++)
			{
				item = new TypeAdapater.ItemDate();
				item.name = str[i].toString();
				// Icons are paired with names by position; there are three drawables, so entry i
				// takes the i-th icon.
				item.image = image[i];
				
				// When ischeck is set, only the first entry starts selected.
				if(ischeck && i ==0)
				{
					item.ischeck = true;
				}
				
				listDates.add(item);
			}
			return listDates;
		}
		
		
		public void getFunDates(String []str,boolean ischeck)
		{
			TypeAdapater.ItemDate item;
			// Each call rebuilds funList from scratch, dropping any earlier selection.
			funList = new ArrayList<TypeAdapater.ItemDate>();
			
			for(int i=0;i<str.length; i++)
			{
				item = new TypeAdapater.ItemDate();
				item.name = str[i].toString();
				if(ischeck && i ==0)
				{
					item.ischeck = true;
				}
				
				funList.add(item);
			}
		}
		
		
		public String[] returnStr()
		{
			String []backstr = {getResources().getString(MResource.getIdByName(getApplicationContext(), "string", "excel_sum")),
					getResources().getString(MResource.getIdByName(getApplicationContext(), "string", "excel_dollor")),
					getResources().getString(MResource.getIdByName(getApplicationContext(), "string", "excel_dot")),
					getResources().getString(MResource.getIdByName(getApplicationContext(), "string", "excel_comma")),
					getResources().getString(MResource.getIdByName(getApplicationContext(), "string", "excel_average")),
					getResources().getString(MResource.getIdByName(getApplicationContext(), "string", "excel_count")),
					getResources().getString(MResource.getIdByName(getApplicationContext(), "string", "excel_max")),
					getResources().getString(MResource.getIdByName(getApplicationContext(), "string", "excel_min"))};	
					return backstr;
		}
		
		
		// 打印设置
		public void OpenPrintSetting()
		{
			mprintsetting.showPrintSettingDialog(false);
		}
		
		public int RequireTotalPageNumber(int[] printRegion, int scale)
		{
			int pageTotalNum = 0;
			pageTotalNum = mworksheets.getTotalPageNumber(printRegion, scale);
			return pageTotalNum;
		} 
		
		public String RequirePrintData(int []printRegion,int scale,int pageNum,int[] previewDpi,int reset)
		{
			// 将excel的页面信息存到Constant.TmpFilePath目录下
			mworksheets.getPage(printRegion, pageNum);
			// The path assumes getPage stored the page as <pageNum>.png under
			// Constant.TmpFilePath, so page 3 maps to ".../3.png".
			String path = Constant.TmpFilePath + "/" + pageNum + ".png";
			return path;
		}
		/**
		 *  函数功能:返回传递过来的文件的文件名
		 */
		  public String getFileName()	
		 {
				String fileNameString = null; 
				// Returns null when the intent carries no "filename" extra.
				if (getIntent().getStringExtra("filename") != null)
					{
						fileNameString = getIntent().getStringExtra("filename");
					} 
				else
					{
						fileNameString = null;
					}	
				return fileNameString;
		}	
		boolean firstLoad;
		
		public boolean getFirstLoad()
		{
			return firstLoad;
		}
		public void setFirstLoad(boolean load)
		{
			firstLoad = load;
		}
		
		
		
		public void setChange(boolean bisChange)
		{
			mworksheets.bisChange = bisChange;
		}
		
		public void clearFingerPaintNum() {
			if(Constant.isSdkVersionTwo){
				mworksheets.mfingerPaint_hyf.eraseBitmap();
			}else{
				mworksheets.mfingerPaint.eraseBitmap();
			}
			mworksheets.mdocumentfreed.clearDraw();
			mworksheets.mdocumentfreed.clearDrawTemp();
			// Both counters show zero because both stroke stacks were just cleared.
			tRepealNum.setText("(" + 0 + ")");
			tRepeatNum.setText("(" + 0 + ")");
			mworksheets.fleshSheetView();
		}
		// 设置线条粗细
		public void changeScrawlThickLine() {
			LayoutInflater inflater = LayoutInflater.from(this);

			View trans = inflater.inflate(MResource.getIdByName(this, "layout", "thickline_degrees"), null);
			transparency = (SeekBar) trans.findViewById(MResource.getIdByName(this, "id", "thickLine_bar"));
			transparency.setProgressDrawable(getResources().getDrawable(
					MResource.getIdByName(this, "drawable", "thickline_bg")));
			if (mworksheets.scraw_mode == 2) {
				transparency.setMax(100);
				// In mode 2 the slider shows 5 times multiple_flag, the inverse of the listener's
				// progress / 5.0f; a multiple_flag of 2.0 puts the slider at 10.
				int paintWidth = (int) (5 * Constant.multiple_flag);
				transparency.setProgress(paintWidth);
			} else {
				transparency.setMax(100);
				if(Constant.isSdkVersionTwo){
					// Stroke width is shown times 5 so the listener's progress / 5 returns the
					// same width.
					transparency.setProgress(mworksheets.mfingerPaint_hyf
							.getPaintStrokeWidth() * 5);
				}else{
					transparency.setProgress(mworksheets.mfingerPaint
							.getPaintStrokeWidth() * 5);
				}
			}
			transparency
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {

						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {

						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							if (mworksheets.scraw_mode == 2) {
								// Float division keeps fractional steps here, so progress 12 gives
								// a multiple of 2.4.
								Constant.multiple_flag = progress / 5.0f;
							} else if(Constant.isSdkVersionTwo){
								mworksheets.mfingerPaint_hyf
										.setPaintStrokeWidth(progress / 5);
							}else{
								mworksheets.mfingerPaint.setPaintStrokeWidth(progress/5);
							}

						}
					});
			OfficeDialog.Builder mOfficeBuilder = new OfficeDialog.Builder(this);
			mOfficeBuilder.setTitle(MResource.getIdByName(this, "string", "viewer_thickLine"))
					.setContentView(trans)
					.setPositiveButton(MResource.getIdByName(this, "string", "alert_dialog_ok"), new DialogInterface.OnClickListener() {
								// Thickness changes are applied live while sliding, so neither
								// button reverts them.
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
								}
							})
					.setNegativeButton(MResource.getIdByName(this, "string", "alert_dialog_cancel"), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
								}
							});
			mOfficeBuilder.show();
		}

		// 设置透明度
		public void changeScrawlTransparency() {
			LayoutInflater inflater = LayoutInflater.from(this);
			View trans = inflater.inflate(MResource.getIdByName(this, "layout", "transparentd_degree"), null);
			transparency = (SeekBar) trans.findViewById(MResource.getIdByName(this, "id", "transparency_bar"));
			transparency.setProgressDrawable(getResources().getDrawable(MResource.getIdByName(this, "drawable", "thickline_bg")));
			if(Constant.isSdkVersionTwo){
				transparency.setProgress(mworksheets.mfingerPaint_hyf.getAlphath());
			}else{
				transparency.setProgress(mworksheets.mfingerPaint.getAlphath());
			}
			transparency.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					if(Constant.isSdkVersionTwo){
						mworksheets.mfingerPaint_hyf.setAlpha(progress);
					}else{
						mworksheets.mfingerPaint.setAlpha(progress);
					}
				}
			});
			AlertDialog.Builder transAD = new AlertDialog.Builder(this);
			transAD.setTitle(MResource.getIdByName(this, "string", "viewer_transparency")).setView(trans)
					.setPositiveButton(MResource.getIdByName(this, "string", "alert_dialog_ok"),
							new DialogInterface.OnClickListener() {
								// Alpha is applied live in the listener; OK and Cancel only close
								// the dialog.
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							})
					.setNegativeButton(MResource.getIdByName(this, "string", "alert_dialog_cancel"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							}).create().show();
		}
		
		/**
		 * 修改涂鸦颜色
		 * */
		private void changeScrawlColour(){
			ColorPickerDialog dia;
			assignDialogSizeLimited();
			if(Constant.isSdkVersionTwo){
				// The dialog starts at the current pen colour and reports back through this
				// activity's colorChanged.
				dia = new ColorPickerDialog(this, this,mworksheets.mfingerPaint_hyf.getPaintColour());
			}else{
				 dia = new ColorPickerDialog(this, this,mworksheets.mfingerPaint.getPaintColour());
			}
			dia.showColorDialog();
		}
		
		/**
		 * 撤销或重做涂鸦
		 * */
		private void RepealFingerPaint(boolean isRepeal){
			// The painter is flagged as modifying before the stroke stacks change; the older
			// painter also sets isSRun.
			if(Constant.isSdkVersionTwo){
				mworksheets.mfingerPaint_hyf.isModifying = true;
			}else{
				mworksheets.mfingerPaint.isSRun = true;
				mworksheets.mfingerPaint.isModifying = true;
			}
			// true undoes the last stroke on the current sheet, false redoes it; both go through
			// repealAndRepeat.
			if(isRepeal){
				mworksheets.mdocumentfreed.repealAndRepeat(isRepeal,this.getWorkSheetPosition());
			}else{
				mworksheets.mdocumentfreed.repealAndRepeat(isRepeal,this.getWorkSheetPosition());
			}
			showRepealNum();
		}
		/**
		 * 显示撤销次数和重做次数
		 * */
		public void showRepealNum(){
			// Counts are per sheet: true reads the undo stack, false the redo stack.
			int repealnum = mworksheets.mdocumentfreed.getPathSize(true, this.getWorkSheetPosition());
			tRepealNum.setText("(" + repealnum + ")");
			
			int repeatnum = mworksheets.mdocumentfreed.getPathSize(false, this.getWorkSheetPosition());
			tRepeatNum.setText("(" + repeatnum + ")");
			mworksheets.fleshSheetView();
		}
		
		/**
		 * 关闭涂鸦
		 * */
		public void closeFreeDraw(){
			mScrawlCloseRubber.setVisibility(View.GONE);
			isDrawBlock();
			mworksheets.ISSAVEBLOCK = false;
		}
		
		private void isDrawBlock(){
			if(Constant.isSdkVersionTwo){
				mworksheets.mfingerPaint_hyf.hide();
			}else{
				mworksheets.mfingerPaint.hide();
			}
			
			// Leaving scrawl always resets to mode 1.
			mworksheets.scraw_mode = 1; 
			mScrawlPenMode.setVisibility(View.GONE);//钢笔模式
			mScrawlBrushMode.setVisibility(View.GONE);
			mReadButton.setVisibility(View.GONE);
			mDrawButton.setVisibility(View.VISIBLE);
			mLinearLayout.setVisibility(View.GONE);
			mLinearLayoutRepeat.setVisibility(View.GONE);
			mScrawlColour.setVisibility(View.GONE);// 颜色
			mScrawlClear.setVisibility(View.GONE);
			mScrawlTransparency.setVisibility(View.GONE);
			mScrawlThickLine.setVisibility(View.GONE);
			mScrawlOpenRubber.setVisibility(View.GONE);
			
			// Sheet switching, disabled while drawing in editEvent, is allowed again here.
			sheetNameLayout2.setEnabled(true);
			
			// Strokes are saved before clearPath so the current path is stored before it is
			// discarded.
			mworksheets.saveFingerPaint();
			if(Constant.isSdkVersionTwo){
				mworksheets.mfingerPaint_hyf.clearPath();
			}else{
				mworksheets.mfingerPaint.clearPath();
			}
		}
		
		public int getWorkSheetPosition()
		{
			/**工作表序号从1开始*/
			workSheetPosition = mworksheets.getCurrentPostion() + 1;
			return workSheetPosition;
		}
		/**
		 * 检测网络连接情况
		 * */
		public boolean checkNetWork(){
			boolean isConnected = false;
			ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no active network this returns false.
			if (cm.getActiveNetworkInfo() != null){
				isConnected = cm.getActiveNetworkInfo().isAvailable();
			}
			return isConnected;
			
		}
		
	 public void makeInvertedImage(String imagePath)
	    {                   
	       
	    } 
	 
	    
		 /**
		 * 进入涂鸦模式
		 */
		private void editEvent() {
			if(!Constant.isSdkVersionTwo){
				mworksheets.mfingerPaint.clearScreen = false;
			}
			mworksheets.ISSAVEBLOCK = true;
			mworksheets.getsheetview().setFlag();			
			
			// When this ini file exists, the drawing surface is sized from Poster instead of the
			// default display.
			File inifile = new File("/sdcard/HY-display.ini");
			if(inifile.exists())
			{
				screenWidth = Poster.getTxtWidth();			
				screenHeight = Poster.getTxtHeight();
			}
			else
			{
				screenWidth = getWindowManager().getDefaultDisplay().getWidth();
				screenHeight = getWindowManager().getDefaultDisplay().getHeight();
			}
			if(Constant.isSdkVersionTwo){//初始化手绘
				mworksheets.mfingerPaint_hyf.show(screenWidth,screenHeight);
			}else{
				mworksheets.mfingerPaint.show(screenWidth,screenHeight); 
			}
			
			showRepealNum();
			// Drawing always starts in mode 1 with the brush button shown and the transparency and
			// eraser controls hidden.
			mworksheets.scraw_mode = 1;
			mScrawlPenMode.setVisibility(View.GONE);//钢笔模式
			mScrawlBrushMode.setVisibility(View.VISIBLE);
			mDrawButton.setVisibility(View.GONE);
			mReadButton.setVisibility(View.VISIBLE);
			mLinearLayout.setVisibility(View.VISIBLE);
			mLinearLayoutRepeat.setVisibility(View.VISIBLE);
			mScrawlColour.setVisibility(View.VISIBLE);// 颜色
			mScrawlTransparency.setVisibility(View.GONE);
			mScrawlThickLine.setVisibility(View.VISIBLE);
			mScrawlOpenRubber.setVisibility(View.GONE);
			// Sheet switching stays off while drawing; isDrawBlock turns it back on.
			sheetNameLayout2.setEnabled(false);
			mLinearLayoutRepeat.setVisibility(View.VISIBLE);
			mScrawlClear.setVisibility(View.GONE);
		}	
	
	


	public void exitExcelEditer()
	{	//停止读写线程后关闭文档
		// Reader and writer threads are stopped before the file is closed.
		stopReaderorWriter();
		if(CloseFile())
		{			
		}
		
	}

	
		
	private void showToast (int editorMode)
	{
		mtoast = Poster.initToast(this, editorMode,null);										
		mtoast.show();	
	}
	
	private void transfer ()
	{
		//传送当前界面截图
		if(MultiThreadClient.isOpen){
			LogUtil.d("huchen", "ExcekEditActivity-->MultiThreadClient.isopen:"+MultiThreadClient.isOpen);
			View view = getWindow().getDecorView();	
			// The bitmap is assigned before isrun is set, so the sender finds a screenshot when it
			// starts.
			Constants.send_bmp = loadBitmapFromView(view);
			MultiThreadClient.isrun = true;
		}
		
		}
	
	  //view转化为Bitmap
    public Bitmap loadBitmapFromView(View v) {
                 if (v == null) {
                         return null;
                     }
             Bitmap screenshot;
                // RGB_565 has no alpha channel; the view must already be laid out, since
                // createBitmap rejects a zero width or height.
                screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
             Canvas c = new Canvas(screenshot);
              v.draw(c);
            // The translate comes after v.draw, so only the free-draw overlay is shifted down to
            // line up with the content area.
            c.translate(0, getTitleHight());
            if(mworksheets.ISSAVEBLOCK){
           	 mworksheets.getsheetview().drawFreeDrawForBitmap(c);
            }
             return screenshot;
    }
    
    public int getTitleHight() {
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
       int top = rect.top;//状态栏高度
        View v = getWindow().findViewById(Window.ID_ANDROID_CONTENT);
      // Returns the content view's top within the window, which is the height above the content.
      int top2 = v.getTop();//标题栏高度
        return top2;
    }
  	
  	/**
  	 * 图片转PDF
  	 * @param targetFilePath
  	 * @param resolution
  	 * @param quality
  	 * @param selectRgb
  	 */
  	public void excImgaetoPdf(String targetFilePath, Integer resolution,
  			Integer quality, int selectRgb) {
  		// The temporary image path must be set before createImageToPdf runs.
  		Constant.convertPdfTempPath = Constant.getRootdir()
  				+ "/.jpg";
  		// excel导出图片转pdf
  		mworksheets.createImageToPdf(targetFilePath, resolution,quality,
  				selectRgb);
  	}
}
