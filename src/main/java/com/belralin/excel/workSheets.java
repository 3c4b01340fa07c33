/*
 * Manages the ordered sheet views of one workbook, keeping at most one attached to a host
 * RelativeLayout as the current sheet and forwarding cell, picture, paging and freehand-drawing
 * calls to it. Every added sheet is wired to the same edit box, position label, reader property
 * and change-tracking object, so edits in any sheet and structural changes here set one shared
 * dirty flag. Sheet names must be unique regardless of case and pass a length and character check
 * before a rename from the label strip is accepted. PDF export renders the sheets on a background
 * thread into one shared bitmap and reports its progress through the Handler. The layout and
 * toolbar setters must run before any sheet is made current.
 */
package com.belralin.excel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.DocumentFreeDraw;
import com.belralin.docviewer.MResource;
import com.belralin.docviewer.PDFEditImage;
import com.belralin.hyfZoomControl;

import java.io.File;
import java.util.Vector;

public class workSheets {
	
	public DocumentFreeDraw mdocumentfreed;
	public static final int SCRAW_MODE_PEN = 1;
    public static final int SCRAW_MODE_BRUSH = 2;
	public ExcelFingerPaint mfingerPaint;
    /**
     * Reset to 0 when the export thread finishes.
     */
    public int cuurentImageNum;
    private Bitmap mBit;
    private Canvas mCan;
    /**
     * Holds the result of the last sheet rendered and is cleared if assembling the PDF throws; it
     * picks the success or failure message.
     */
    public boolean isConverted;
    /**
     * Index of the next sheet the export thread renders; reset to 0 afterwards so the next export
     * starts from the first sheet.
     */
    public int loadSheetpage;
    /**
     * Scale from resolution to bitmap size, e.g. a resolution of 144 gives 2.0, doubling the page
     * view width and height.
     */
    private float res_value;
    /**
     * True from the start of createImageToPdf until its worker thread has sent its final message.
     */
    public boolean isConvert;
    public ExcelFingerPaint_hyf mfingerPaint_hyf;
    
	private ExcelReaderProperty  mproperty = null;
	private Vector<sheetView> mworkSheets;
	private sheetView msheet;
	private RelativeLayout mlayout;
	private EditText meditcelltextView;
	private TextView mindexView;
	private Context mcontext; 
	/**
	 * A single instance handed to every sheet in addSheet, so the dirty flag covers the whole
	 * workbook.
	 */
	private isChangInfo mchangInfo = null;
	private ManageToolBar mToolBars;
	private LinearLayout mSheetNamelayout = null;
	protected boolean bisChange = false;
	hyfZoomControl mzoomContr = null ;
	private boolean isInsertNewSheet = false;
	public boolean isInputText = false; 
	boolean isShowTool = false;
	public Handler mHandler;
	boolean isTextChanged = false;
	public int scraw_mode = workSheets.SCRAW_MODE_PEN;
	/**
	 * Checked before each sheet in the export loop; once set, rendering stops after the current
	 * sheet and the target file is deleted.
	 */
	protected boolean cancelConvert=false;
	boolean ISSAVEBLOCK;
	boolean drawScreen;
	/**
	 * The reader property starts at 0; layout, edit box, label and toolbars are injected later
	 * through setters.
	 */
	public workSheets(Context c, Handler mHandler){
		mproperty = new ExcelReaderProperty();
		mproperty.mReaderProperty = 0;
		mworkSheets = new Vector<sheetView>();
		mcontext = c;
		mchangInfo = new isChangInfo();
		this.mHandler=mHandler;
	}
	
	public void setContextChanged(boolean ischanged){
		mchangInfo.ischanged=ischanged;
	}
	public isChangInfo getChangeInfo(){
		return mchangInfo;
	}
	public void setExcelReaderProperty(ExcelReaderProperty property){
		mproperty = property;
	}
	public ExcelReaderProperty getExcelReaderProperty(){
		return mproperty ;
	}
	public void changeCellDataStringWidthToView(){
		msheet.changeCellDataStringWidth();
	}
	public void  setRelativeLayout(RelativeLayout layout){
		mlayout = layout;
	}
	
	public void setEditcelltextView(EditText etext){
		meditcelltextView = etext;
	}
	public EditText getEditcelltextView(){ 
		return meditcelltextView;
	}
	public void  setindexView(TextView textView){
		mindexView = textView;
	}
	
	public void setManageToolBar(ManageToolBar toolbars){
		mToolBars = toolbars;
	}
	public ManageToolBar getManageToolBar(){
		return mToolBars;
	}
	
	public void addNewSheet()
	{
		// Computed before the sheet is added, so the new name cannot clash with itself.
		String sheetname = getOnlySheetName();
		sheetView vm = new sheetView(mcontext, this,mcontext,mHandler);
		vm.setSheetName(sheetname);
		addSheet(vm,true);
		setCurrentSheetView(vm);
	}
	/**
	 * Overwrites the dirty flag with ischange instead of combining it, so passing false clears any
	 * earlier pending change.
	 */
	public void addSheet(sheetView sheet,boolean ischange){
		sheet.setEditCelltext(meditcelltextView);
		sheet.setCellPostiontext(mindexView);
		sheet.setExcelProperty(mproperty);
		sheet.setisChangInfo(mchangInfo);
		mworkSheets.add(sheet);
		mchangInfo.ischanged=ischange;
	}
	/**
	 * Removes indices begin to end-1, walking backwards so removals do not shift indices still to
	 * be removed; e.g. size 5, begin 2, end 4 removes 3 then 2. Nothing happens when end exceeds
	 * the size.
	 */
	public void removeSheetFromToEnd(int begin,int end){
		if(mworkSheets.size() >= end)
			for(int i = end - 1;i>=begin;i--)
				mworkSheets.remove(i);
		
	}
	
	public void removeall(){
		mworkSheets.clear();
		mchangInfo.ischanged=true;
	}
	
	public sheetView getsheetview()
	{
		return msheet;
	}
	
	public void fleshSheetView(){
		msheet.invalidate();
	}
	
	/**
	 * Out-of-range positions are ignored. The previous view is detached, the new one attached, its
	 * active cell text loaded into the edit box, and focus requested so touch and key input reach
	 * it; the simple build hides all toolbars, otherwise the gravity toolbar is shown.
	 */
	public void  setCurrentSheetView(int pos)
	{
		if(pos<mworkSheets.size()){
			if(msheet!=null){	
				mlayout.removeView(msheet);
			}
			msheet = mworkSheets.elementAt(pos);
			mlayout.addView(msheet);
			msheet.setCellStringToEditBox();
			msheet.setFocusableInTouchMode(true);
			msheet.setFocusable(true);
			msheet.setLongClickable(true);
			msheet.requestFocus();
			if(Constant.isSimpleVirsion){
				mToolBars.HideAllToolBar(true);
			}else{

				mToolBars.reShowToolBar();
				mToolBars.showToolBar(ToolBarType.em_Gravity_toolbar);
			}
			
			msheet.setMangeToolBar(mToolBars);
		}
		
	}
	
	/**
	 * Performs the same steps as setCurrentSheetView(int).
	 */
	public void setCurrentSheetView_temp(int pos)
	{
		if(pos<mworkSheets.size()){
			if(msheet!=null){	
				mlayout.removeView(msheet);
			}
			msheet = mworkSheets.elementAt(pos);
			mlayout.addView(msheet);
			msheet.setCellStringToEditBox();
			msheet.setFocusableInTouchMode(true);
			msheet.setFocusable(true);
			msheet.setLongClickable(true);
			msheet.requestFocus();
			if(Constant.isSimpleVirsion){
				mToolBars.HideAllToolBar(true);
			}else{
				mToolBars.reShowToolBar();
				mToolBars.showToolBar(ToolBarType.em_Gravity_toolbar);
			}
			msheet.setMangeToolBar(mToolBars);
		}
		
	}
	
	public void clearFocus(){
		msheet.setFocusableInTouchMode(false);
		msheet.setFocusable(false);
		msheet.clearFocus();
	}
	
	/**
	 * Swaps the attached view without focus, edit box or toolbar updates, for rendering a preview
	 * image.
	 */
	public void  setCurrentSheetViewForCreateRecentPNG(int pos)
	{
		if(pos<mworkSheets.size()){
			if(msheet!=null){
				mlayout.clearChildFocus(msheet);
				mlayout.removeView(msheet);
				mlayout.clearChildFocus(msheet);
				mlayout.clearFocus();
			}
			msheet = mworkSheets.elementAt(pos);
			mlayout.addView(msheet);
		}
		
	}
	
	/**
	 * A view not in the list gives -1 and is ignored.
	 */
	public void setCurrentSheetView(sheetView vm){
		
		int pos = mworkSheets.indexOf(vm);
		if(pos >= 0 )
			setCurrentSheetView(pos);
			
	}
	
	/**
	 * Returns -1 when no sheet is current.
	 */
	public int getCurrentPostion(){
		return mworkSheets.indexOf(msheet);
	}
	
	public int getWorkSheetsNum(){
		return mworkSheets.size();
	}
	
	public String getSheetName(int pos){
		sheetView sview = getindexsheetview(pos);
		return (sview == null)?null:sview.getSheetName();
	}
	
	public sheetView getindexsheetview(int index){
		// Indices past the end give null; a negative index is not checked and makes elementAt
		// throw.
		return (index >= mworkSheets.size() )?null:mworkSheets.elementAt(index);
	}
	
	public int setEditcelltextViewStringToView(){
		return msheet.setActivtyCellDataString(meditcelltextView.getText().toString()	,true);

	}
	
	/**
	 * Tries the resource base name followed by 1, 2, 3… and compares ignoring case; if base1 and
	 * base2 exist, base3 is returned. The loop ends because the list is finite.
	 */
	public  String getOnlySheetName(){
		int index = 0 ;
		String tmpSheetName =  mcontext.getResources().getString(MResource.getIdByName(mcontext, "string", "sheet_new_string"));
		String sheetName="";
		 do{
			 boolean nameTaken = false;
			 index ++;
			 sheetName = tmpSheetName + String.valueOf(index);
			 for(int i = 0 ; i< mworkSheets.size();i++){
				 sheetView vm = mworkSheets.elementAt(i);
				 if (sheetName.equalsIgnoreCase(vm.getSheetName())){
						nameTaken = true;
						break;
				 }
			 }
			 if(nameTaken)
				 continue;
			 else
				 break;
		 }while(true);
		 return sheetName;
	}
	
	
	/**
	 * Refuses to delete the only sheet. If the current sheet is deleted, the sheet now at the same
	 * index becomes current, or the last one if the deleted sheet was last: with 3 sheets,
	 * deleting current index 2 selects index 1.
	 */
	public boolean  deleteCurrentSheetView(int pos)
	{ 
		if(mworkSheets.size() == 1 ){
			return false;
		}else{
			mchangInfo.ischanged=true;
			int nowpos = getCurrentPostion();
			mworkSheets.remove(pos);
			if(nowpos == pos ){
				if(pos<mworkSheets.size()){
					setCurrentSheetView(pos);
				}else{
					setCurrentSheetView(mworkSheets.size() - 1 );
				}
				mchangInfo.ischanged=true;
			}
			return true;
		}
	}
	
	/**
	 * A copy selection stays visible; any other region state is cleared.
	 */
	public void cancelCutReginBox(){
		if( msheet != null){
			mouseImage mouse  = msheet.getmouseChooseInfo();
			if(mouse.mAct != mouseImage.FunctionAct.SHOW_COPY)
				mouse.mAct = mouseImage.FunctionAct.SHOW_NO;
		}
	}
	
	public boolean ischanged(){
		return mchangInfo.ischanged;
	}
	
	public void cleanChanged(){
		mchangInfo.ischanged = false;
	}
	
	public boolean isOnlySheetName(String sheetname){
		for(int i = 0 ; i< mworkSheets.size();i++){
			 sheetView vm = mworkSheets.elementAt(i);
			 if(sheetname.equalsIgnoreCase(vm.getSheetName()))
				 return false;
		 }
		return true;
	}
	
	public String GetSelectCellData(boolean allCells){
		return msheet.GetSelectCellData(allCells);
	}
	
	public void insertPictures(String image){
		msheet.insertPicture(image);
	}
	
	public void insertPictures(EPictures pic){
		msheet.insertPicture(pic);
	}
	
	/**
	 * A null or empty name reads from the current sheet. The name match here is exact and
	 * case-sensitive, unlike the uniqueness checks; null when no sheet matches.
	 */
	public cellData getOtherSheetData(String name,int col,int row){
		if (name==null || name.length()==0){
			return getsheetview().getcellData(col, row);
		}
		
		for(int i=0;i<mworkSheets.size();i++){
			String sheetname = mworkSheets.get(i).getSheetName();
			if(sheetname.compareTo(name)==0){
				sheetView mv = mworkSheets.get(i);
				return mv.getcellData(col, row);
			}
		}
		return null;
	}
	
	public void setSheetNameLayout(LinearLayout layout){
		mSheetNamelayout = layout;
	}
	
	/**
	 * Returns true only when the focused label's text is rejected and the error dialog is shown;
	 * false when no label has focus.
	 */
	public boolean isChangeSheetName(){
		labelSheetName v = (labelSheetName)mSheetNamelayout.findFocus();
		if(v != null){
			String changed = v.getText().toString();
			if(!IsOkCheckSheetName(changed,v.getindex())){
				showErrorDlgInChangeSheetName();
				return true;
			}
		}
	     return false;
	}
	
	/**
	 * Rejects null, empty, more than 31 characters, or any of ? ( , ) and the period.
	 */
	private boolean isValiditeSheetName(String sheetname) {
		if (sheetname == null || sheetname.length() == 0 || sheetname.length() > 31 ||
			sheetname.contains("?") || sheetname.contains("(")|| sheetname.contains(",")||
			sheetname.contains(")") || sheetname.contains(".") )
			return false;
		return true;
	}
	
	/**
	 * A name equal to the sheet's current one, ignoring case, is accepted without the character
	 * check; an index past the end is rejected.
	 */
	private boolean IsOkCheckSheetName(String sheetname,int index){
		if( index < mworkSheets.size()){
			sheetView vm = mworkSheets.elementAt(index);
			if(sheetname.equalsIgnoreCase(vm.getSheetName())){
				return true;
			}else{
				if(isOnlySheetName(sheetname)){
					return isValiditeSheetName(sheetname);
				}

			}
		}else{
			return false;
		}
		return false;
	}
	
	/**
	 * The dialog uses the focused view's context; its OK button only dismisses it.
	 */
	private void showErrorDlgInChangeSheetName(){
		View v = mSheetNamelayout.findFocus();
		AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext())
		.setTitle(MResource.getIdByName(mcontext, "string","InsertSheetInputError"))
		.setPositiveButton(MResource.getIdByName(mcontext, "string", "alert_dialog_ok"), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});

		builder.show();
	}

	/**
	 * Applies the name without the uniqueness or character checks.
	 */
	public boolean changeSheetName(String name,int index)
	{
		 if(index >= mworkSheets.size()){
		    return false;
		 }else{
			 sheetView vm = mworkSheets.elementAt(index);
			 vm.setSheetName(name);
			 return true;
		 }

	}
	 
	   public int getTotalPageNumber(int[] pageSize,int orientation){   
		   return msheet.getTotalPageNumber(pageSize, orientation);
	   }
	   
	   public void  getPage(int[] pageSize,int pageID){
		   msheet.getPage(pageSize,pageID);
	   }
	   
	   /**
	    * Does nothing unless Constant.isHaveRefImage is set.
	    */
	   public void CreateRecentPNG(String path){
		   if(Constant.isHaveRefImage){
			   msheet.CreateRecentPNG(path);
		   }
	   }
	   public void makeInvertedImage(String path){
	   }
	   public void setChange(boolean mbischange){
		   bisChange = mbischange;
	   }
	   
	   /**
	    * Commits the pending strokes from whichever painter the SDK flag selects into the current
	    * sheet, skipping unchanged or empty drawings; the page number passed is the 1-based sheet
	    * position.
	    */
	   public void saveFingerPaint(){    	   
		   if(Constant.isSdkVersionTwo){
			  if ((mfingerPaint_hyf.isChange()) && !(mfingerPaint_hyf.blockFDIsEmpty())) {
				  getsheetview().addBlockFreeDraw(mdocumentfreed, 
					 mfingerPaint_hyf.getblockFreeDraw(),
					 mfingerPaint_hyf.getMaxX(), 
					 mfingerPaint_hyf.getMaxY(),
					 getCurrentPostion()+1);
			  }
		   }else{
			   if ((mfingerPaint.isChange()) && !(mfingerPaint.blockFDIsEmpty())) {
					 getsheetview().addBlockFreeDraw(mdocumentfreed, 
							mfingerPaint.getblockFreeDraw(),
							mfingerPaint.getMaxX(), 
							mfingerPaint.getMaxY(),
							getCurrentPostion()+1);
				}
			  
		  }
	   }
  
	   /**
	    * Forwards page, offset and zoom to the painter the SDK flag selects.
	    */
	   public void setInflant(int PAGENUM,Point thOffxy,float mZoom){    	   
		   if(Constant.isSdkVersionTwo){
			   mfingerPaint_hyf.InitFlag(PAGENUM,thOffxy,mZoom);
		   }else{
			   mfingerPaint.InitFlag(PAGENUM,thOffxy, mZoom);
		   }
	   }

	public boolean getIsInsertNewSheet() {
		return isInsertNewSheet;
	}

	public void setIsInsertNewSheet(boolean isInsertNewSheet) {
		this.isInsertNewSheet = isInsertNewSheet;
	}
	
	/**
	 * Zoom range is 0.5 to 4. Both buttons are enabled strictly inside it; within 0.01 of a limit
	 * the button pushing past it is disabled, e.g. 0.5 disables zoom out and 4 disables zoom in.
	 */
	public void setZoomValue(float value){
		if(value > 0.5f){
			mzoomContr.setIsZoomOutEnabled(true);
		}
		
		if(value < 4f){
			mzoomContr.setIsZoomInEnabled(true);
		}
		
		if(Math.abs(value - 0.5f) < 0.01f){
			mzoomContr.setIsZoomOutEnabled(false);
			mzoomContr.setIsZoomInEnabled(true);
		}else if(Math.abs(value - 4f) < 0.01f){
			mzoomContr.setIsZoomOutEnabled(true);
			mzoomContr.setIsZoomInEnabled(false);
		}
		
	}
	
	/**
	 * The context must be an Activity, or the cast fails.
	 */
	public float getEditHeight(){
		RelativeLayout editLayout = (RelativeLayout)((Activity)(mcontext)).findViewById(MResource.getIdByName(mcontext, "id", "RelativeLayout02"));
		return editLayout.getHeight();
	}
	// Retries with a lower resolution while the bitmap does not fit in memory
	private void createCanvas(int res, Bitmap.Config config) {
		res_value = res / 72f;
		try {
			mBit = Bitmap.createBitmap((int)(Constant.PageViewW * res_value),
					(int)(Constant.PageViewH * res_value), config);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
				createCanvas(res - 10, config);
		}
	}

	/**
	 * The bitmap and canvas are created on the calling thread and reused for every sheet. A
	 * selectRgb of 5 picks RGB_565, 2 bytes per pixel; any other value picks ARGB_8888, 4 bytes.
	 */
	public void createImageToPdf(final String targetFilePath, Integer resolution,
					final Integer quality, int selectRgb) {

		cancelConvert=false;
		isConvert=true;
		Message mes=mHandler.obtainMessage();
		// conversion started
		mes.what=120;
		mHandler.sendMessage(mes);

		File mFile=new File(Constant.convertPdfTempPath);
		if(!mFile.exists()){
			mFile.mkdir();
		}
		Bitmap.Config config=null;
		if(selectRgb==5){
			config=Bitmap.Config.RGB_565;
		}else{
			config=Bitmap.Config.ARGB_8888;
		}
		createCanvas(resolution,config);
		mCan = new Canvas(mBit);

		new Thread(){

			private int sheetSize;

			public void run(){

				PDFEditImage pdfImage = new PDFEditImage();
					sheetSize = getWorkSheetsNum();
					// cancelConvert is only read between sheets, so a sheet already rendering
					// always finishes.
					while (loadSheetpage < sheetSize&&!cancelConvert) {
						sheetView mSheetView = mworkSheets.get(loadSheetpage);
						mSheetView.clearCurrentImgaeNum();
						// Each sheet overwrites isConverted, so only the last sheet's result
						// reaches the final message.
						isConverted=mSheetView.createImage(loadSheetpage,pdfImage,mCan,mBit,res_value,quality);
						loadSheetpage++;
					}
					// Released once the loop ends, whether or not it was cancelled.
					if (mBit != null) {
						mBit.recycle();
						mBit = null;
						mCan = null;
					}

					Message mes=mHandler.obtainMessage();
					if(cancelConvert){
						// conversion cancelled
						mes.what=125;

						if(targetFilePath!=null){
							File file = new File(targetFilePath);
							if (file != null && file.exists()) {
								file.delete();
							}
						}

					}else {
						try {
							// An exception while writing the PDF turns the outcome into failure.
							pdfImage.PdfImageEdit(null, "", targetFilePath);
						} catch (Exception e) {
							e.printStackTrace();
							isConverted=false;
						}
						// conversion succeeded / failed
						if(isConverted){
							mes.what=121;
						}else{
							mes.what=124;
						}
					}

				// Temporary images are removed in every outcome before the message is sent, and
				// the counters reset afterwards.
				deletImageFile(Constant.convertPdfTempPath);
				isConvert=false;
				mHandler.sendMessage(mes);
				loadSheetpage=0;
				cuurentImageNum=0;
			}
			}.start();

	}
	/**
	 * Deletes only the files directly inside the folder; the folder itself is kept.
	 */
	public void deletImageFile(String targetFilePath) {
		if(new File(targetFilePath).exists()){
			File ConvertFile = new File(targetFilePath);
			File[] lFile=ConvertFile.listFiles();
			for(int i=0;i<lFile.length;i++){
				lFile[i].delete();
			}
		}
	}
	   
}
