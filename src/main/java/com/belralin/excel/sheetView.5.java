package com.belralin.excel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belralin.ToastUtils;
import com.belralin.docviewer.DocumentFreeDraw;
import com.belralin.docviewer.HVnative;
import com.belralin.docviewer.MResource;
import com.belralin.docviewer.pageFreeDraw;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class sheetView extends View{

	public ChangeRecord undoRecord;
	public  workSheets msheets;
	private float mZoom;
	private Context mContext;
	private static float mZoomValue = 1.0f;
	private static DocumentFreeDraw eDocumentFreeDraw;
	private RowDataVector msheetData;//表格表现数截
	private RowDataVector msheetFormuls;//存应诱的公式			   
	private TextView mCellPostionText;
	private EditText mCellEditText;
	private ColumnWidthIndex mColumnsWidth;
	private ColumnWidthIndex mRowsHight;
	private short mrowTileHight;
	private short mColoumTileWidth;
	private mouseImage mmouseImage;
	mouseImage myMouseImage;
	private String mSheetName;
	private ExcelReaderProperty mproperty;
	private boolean bMoveEdit;
	private int whichButtonpaste;
	private int maxEndColumn = 0;
	public Map<String, String> contentStr = new HashMap<String ,String>();
	public String content;
	
	private int mBeginRow;
	private int mEndRow;
	private int curMaxRowN;
	private int mBeginColumn;
	private int mEndColumn;
	private int curMaxColN;
	private boolean isRowEnd ;//isrow last page
	private boolean isColEnd;//iscolumn last page
	public  Canvas myCanvas;
	
	private int curPageHight;
	private int curPageWidth;
	private int prevPageHight;
	private int prevPageWidth;
	Paint paint;
	private boolean isEmpty;
	private int width;
	
	//used for showpicture
	private Bitmap mPagebit;
	private int pictureOffX;
	private int pictureOffY;
	
	
	public void setZoom(float zoom){
		mZoom = zoom;
		// The value is static and shared by every sheetView, for example zoom 2.0 gives 0.5.
		mZoomValue = 1.0f/mZoom;
		invalidate();
	}
	public float getZoom(){
		return mZoom;
	}	
	public void setEditCelltext(EditText Ex){
		mCellEditText = Ex;
	}
	public void setCellPostiontext(TextView Ex){
		mCellPostionText = Ex;
	}
	
	private void DrawSheetCellData(Canvas canvas, int movingColumn){//真正绘制单元格上的内容

		cellData cdata = null;
		OneRowData rowdata = null;
		Rect rect = new Rect();
		calculateSheetShowRegin(rect,mZoom);
		//new add for convert
		
		if(msheets.isConvert){
			mPagebit = Bitmap.createBitmap(curPageWidth, curPageHight,Bitmap.Config.ARGB_8888);
			canvas = new Canvas(mPagebit);
			canvas.drawColor(Color.WHITE);
			canvas.save();
		    if(!isColEnd){//column 
		    	// Convert mode renders one page into its own bitmap. The shift moves past the
		    	// pages already drawn, plus the 40 by 20 margin that is also passed to
		    	// freeDrawPath.
		    	canvas.translate(-(prevPageWidth+40), -(prevPageHight+20));
		    	prevPageHight += curPageHight;
		    }
		}
		Rect rt = null;
		
		for(int j = rect.top; j< rect.bottom; j++ ){//遍历每一行，
			rowdata = msheetData.findValue(j);
			if(rowdata != null){
				for(int i = rect.left; i < rect.right; i++){//遍历每一列
					cdata = rowdata.getColumnVector().findValue(i);
					//new add page model
				    if(msheets.isConvert && cdata!=null && cdata.mcellString!=null){
				    	if(!cdata.mcellString.equals("")){
				    		// This is set true once any non-empty cell string is seen in convert
				    		// mode.
				    		isEmpty = true;
						}
				    }
					if(cdata != null){
						if(cdata.bmerge)
						{
							int col = cdata.mcol;
							int row = cdata.mrow;
							// For a merged cell, mcol/mrow hold the offset from this cell to the
							// anchor cell that owns the content. Draw the anchor's box instead.
							cdata = msheetData.findValue(i + col, j + row);
							if(cdata != null)
								rt= getCellBoxPostion(i + col, j + row, cdata.mcol, cdata.mrow);
							System.out.println(rt.right);
						}
						else
							rt = getCellBoxPostion(i, j, cdata.mcol, cdata.mrow);
						
						if(cdata == null)
							return;
				    	if(cdata!=null && cdata.mFormulaString!=null){
				    		// Rows are zero-based here, so one is added for the Excel style
				    		// reference.
				    		String pos = NumberToABC.IndexToExcelAbcString(i, j+1);
				    		// Strings containing '#' are not cached, so the last cached value for
				    		// this position is kept as content.
				    		if(!cdata.mcellString.contains("#"))
				    			contentStr.put(pos, cdata.mcellString);
				    		if(contentStr.containsKey(pos))
				    			content = contentStr.get(pos);
				    	}

						// Only the column whose width changed has its number strings regenerated.
						// Format 2 keeps its string.
						if(movingColumn == i){//refresh the number strings of the moving column
							if(cdata.isnumber()){
								switch(cdata.mfmtType){
								case 0:
									cdata.convertNumToString(paint, rt);
									break;
								case 2:
									break;
								default:
									cdata.convertDataNumToString(paint, rt,content);
									break;		
								}
							}
						}

						// mcol/mrow are passed to getCellBoxPostion as the cell's span, so 1 and 1
						// means an unmerged single cell. Only such text may spill into the empty
						// cells to its right.
						if(!cdata.isAutoWarpText()&& cdata.mcol == 1 && cdata.mrow ==1 && !cdata.isnumber()){
							//单元格不为空 并且不自动换行
							Rect showRect = cdata.getDrawMinRectRegin(paint,rt,rowdata.getColumnVector(), mColumnsWidth,i );
							int width = mColumnsWidth.getWidthFromBeginToEnd(0, maxEndColumn) + mColoumTileWidth;
							int columnWidth = mColumnsWidth.getDefaultColumnWidth();
							//widen the column range when the text runs past the current end column
							if(showRect.right > width){
								int dis = showRect.right - width;
								int addColumnNum;
								// For example, with a column width of 64, a 130 pixel overrun adds
								// 2 columns and an exact 128 pixel overrun adds 1.
								if(dis % columnWidth == 0)
									addColumnNum = dis / columnWidth - 1;
								else
									addColumnNum = dis / columnWidth + 1 - 1;
								maxEndColumn += addColumnNum;
							}
							cdata.showCellData(rt, showRect, canvas, paint,mrowTileHight, mColoumTileWidth);
						}
						else
							cdata.showCellData(rt, rt, canvas, paint,mrowTileHight, mColoumTileWidth);		
					} 
				}
			}			
		}						
		//when load last row or column
        if(msheets.isConvert){
        	if(eDocumentFreeDraw !=null && !msheets.drawScreen){
            	ArrayList<pageFreeDraw> pageFDList = eDocumentFreeDraw.getPageFreeDrawList();
            	freeDrawPath(pageFDList, msheets.loadSheetpage+1, canvas, new Point(40,20));
            }
        	 showPicture(canvas);
        	 canvas.restore();
	   // Once the rows are exhausted, the next page starts a new column of pages. Row and picture
	   // offsets reset, and the widths accumulate.
	   if(mEndRow>curMaxRowN){
		  isColEnd = true;
		  prevPageWidth += curPageWidth;//add the span
		  pictureOffX += curPageWidth;
		  mBeginColumn = mEndColumn;
		  prevPageHight = 0;
		  pictureOffY = 0;
		  mBeginRow = 0;//return to the begin row when go to the next line
	   }
	   else{
		  isColEnd = false;
	   }
	   if(mEndColumn > curMaxColN ){
		   isRowEnd = true;
	   }
	   else{
		   isRowEnd = false;
	   }	   	     
        }
	}
	
	//after user moves the column width cursor, redraws the cell data.
	public void changeCellDataStringWidth(){
		int x = mmouseImage.getCellBeginIndex().x;				
		if( mmouseImage.mAct == mouseImage.FunctionAct.SHOW_SUM )
		{
			x = mmouseImage.mCutBeginxy.x ;
		}
			
		// Redraws into myCanvas with only the active column's number strings refreshed.
		DrawSheetCellData(myCanvas,x);		
	}
	public int setActivtyCellDataString( String str, boolean isupdateFomuls){
		int ret = 0;			//function return value, the error code of EXCEL.
		int x = mmouseImage.getCellBeginIndex().x;				
		int y = mmouseImage.getCellBeginIndex().y;
		boolean newCellFalg = false;
		// In SUM mode the target is the cut start cell, and the selection collapses to that single
		// cell.
		if( mmouseImage.mAct == mouseImage.FunctionAct.SHOW_SUM )
		{
			x = mmouseImage.mCutBeginxy.x ;
			y = mmouseImage.mCutBeginxy.y ;
			mmouseImage.setCellLeftTopIndex(mmouseImage.mCutBeginxy);
			mmouseImage.setCellRightBottomIndex(mmouseImage.mCutBeginxy);
			mmouseImage.setNewRegion();
		}

		cellData cdata = msheetData.findValue(x, y);
		if(cdata == null)
		{
			cdata = new cellData();
			newCellFalg = true;
		}
		else
		{
			if(cdata.bmerge)
			{
				// A merged cell stores in mcol/mrow the offset to its anchor cell. Redirect there
				// only when the anchor really spans more than one cell.
				cellData dataorg= msheetData.findValue(cdata.mcol + x, cdata.mrow + y);
				if(dataorg != null && (dataorg.mcol != 1 || dataorg.mrow != 1))
				{
					x += cdata.mcol; 
					y += cdata.mrow; 
					cdata = dataorg;
				}
			}
		}

		// record change cell information
		if(myMouseImage == null){
			myMouseImage = mmouseImage;
			Rect rt = new Rect();
			rt.set(x, y, x, y);
			undoRecord.recordchangeinfo_contentchange(this, rt, false);
		    }	

		ExcelFormulsData fms = new ExcelFormulsData(this);
		// A lone "=" is stored as text. Only "=" followed by something is calculated as a formula.
		if(str != null &&str.length() > 1 &&  str.charAt(0) == '=')
		{
			cdata.mtype  = 1;
			cdata.setFormula(str);
			String formuls = str.substring(1);
			ret = HVnative.ExcelCalculateFomuls(fms, cdata, formuls.toCharArray(),x,y);
			if(cdata.mresultType == 3)//如果结果数字类型为3(未知类型?),把byte字符串设置为空						
				cdata.mcellString = "";

			// Native error codes 4102 to 4104 and 4144 to 4146 return before the cell is stored,
			// so the sheet data and the formula index stay unchanged.
			if((ret>4101 && ret <4105) || (ret>=4144 && ret<=4146)){
					return ret;
			}
		}
		else
		{
			// Typed numbers are parsed directly only for new cells or the general format 0. If
			// parsing fails, mBValue keeps its old value.
			if((newCellFalg || cdata.mfmtType == 0) && NumberToABC.isDouble(str) )
			{
				try{
				cdata.mBValue = Double.parseDouble(str);//如果用户输入的是数字，把字符串转换成数字并保存到BValue里面去.
				}catch(NumberFormatException e){
				}
				cdata.mtype  = 2;
				cdata.bIsShowText = false;//如果用户直接输入是数字流合格自动右对齐
				cdata.mresultType = 1;//如果类型是number,设置result的类型为一个double
				cdata.setCellString(str);
			}
			else// 如果输入的是String流
			{
				if(NumberToABC.isDouble(str))//if the value has been changed to a pure number character string, should reset the type value.
					cdata.mtype = 2;				
				else
				{
					// TRUE/FALSE input is stored in upper case with result type 2.
					if(isTRUE(str)){
						str = "TRUE";
						cdata.mresultType = 2;
					}
					else if(isFALSE(str)){
						str = "FALSE";
						cdata.mresultType = 2;
					}
					cdata.mtype  = 0;//make sure the cdata is a string. Function isDouble only checks the pure numbers.
				}
				if(cdata.mtype  ==2)
				{
					switch(cdata.mfmtType){
					case 0:
						if(NumberToABC.isDouble(str))//Should record the double type to keep the consistency.
						{
							try{
								cdata.mBValue = Double.parseDouble(str);//如果用户输入的是数字，把字符串转换成数字并保存到BValue里面去.
							}catch(NumberFormatException  e){
								ToastUtils.getInstance(mContext).toast(MResource.getIdByName(mContext, "string","string_to_double_exception"), Toast.LENGTH_LONG);
							}
							cdata.setCellString(str);
						    }
						break;
					case 2://similar as 0.0.00
					case 13:
					case 14:						
						if(NumberToABC.isDouble(str))
						{
						try{
						cdata.mBValue = Double.parseDouble(str);//如果用户输入的是数字，把字符串转换成数字并保存到BValue里面去.
						}catch(NumberFormatException e){
							ToastUtils.getInstance(mContext).toast(MResource.getIdByName(mContext, "string","string_to_double_exception"), Toast.LENGTH_LONG);
						}
						HVnative readexcel = new HVnative();
						ExcelFmtString fmt = new ExcelFmtString();   
						fmt.mValue = cdata.getBValue();
						fmt.mfmttype = cdata.mfmtType;
						cdata.mresultType = 1;//如果类型是number,设置result的类型为一个double
						readexcel.ExcelGetFmtString(fmt, fmt.mfmttype);
						cdata.setCellString(fmt.mFmtString);
						break;
						}
						else
							cdata.setCellString(str);						
						break;
					default:
						HVnative readexcel = new HVnative();
						ExcelFmtString fmt = new ExcelFmtString();
					    fmt.mFmtString = str;
				        fmt.mfmttype = cdata.mfmtType;
				        fmt.mresult = cdata.mresultType;
				        // The native formatter parses the typed text into mValue using the cell's
				        // format, and then rebuilds the display string from that value.
				        readexcel.ExcelGetFmtNumber(fmt);
				        cdata.mBValue = fmt.mValue;
				        // add for DateTime
				         fmt.mixfe = cdata.mixfe; 
				        readexcel.ExcelGetFormatCellString(fmt, mproperty);
				        cdata.setCellString(fmt.mFmtString);
						}
				}
				else{
					cdata.setCellString(str);
					cdata.mresultType = 0;//如果是String,设置result type是表示 string									
				}	
			}
			if(cdata.isEnterInString())//如果是multcell string单元格自动换行
					cdata.mAuto = true;
			// Any input that is not a formula drops the previous formula.
			cdata.mFormulaString = null;
		}
		// The cell is stored before the formula index and the recalculation, so dependent formulas
		// read the new value.
		msheetData.insertOrModifyCellData(cdata,x,y);
		if(isupdateFomuls)
		{	
			if(cdata.mtype==1 && cdata.mFormulaString!=null && cdata.mFormulaString.charAt(0) == '=')
				msheetFormuls.insertOrModifyCellData(cdata,x,y);
			else
				msheetFormuls.removeCellData(x,y);
			
			ret = this.updataAllFormuls();//updataAllFormuls should be called right behind the code section above.
			invalidate();
		}
		return ret;
	}
	public  String getActivtyCellDataString( ){
		int x = mmouseImage.getCellBeginIndex().x;				
		int y = mmouseImage.getCellBeginIndex().y;
		
		cellData cdata = msheetData.findValue(x, y);
		if(cdata != null){
			if(cdata.bmerge){
				int posx = x + cdata.mcol;
				int posy = y + cdata.mrow;
				cellData datamerge = msheetData.findValue(posx, posy);
				// Only string (0) and number (2) cells return text. Formula cells return null.
				if (datamerge!=null && (datamerge.mtype == 0 || datamerge.mtype == 2)){
					return datamerge.mcellString;
				}
			}
			else{
				if(cdata.mtype == 0 || cdata.mtype == 2){
					return cdata.mcellString;
				}
			}
		}
		return null;
	}
	public  cellData getActivtyCellData(){
		int x = mmouseImage.getCellBeginIndex().x;				
		int y = mmouseImage.getCellBeginIndex().y;
		// A merged placeholder is returned as it is, without resolving to its anchor.
		return msheetData.findValue(x, y);
	}
	
	// 如果用户点击其他单元格，更新上面表示cell的textbox的内容
	public void setCellStringToEditBox(){
		
		int posx = mmouseImage.getCellBeginIndex().x;	
		int posy = mmouseImage.getCellBeginIndex().y;
		setCellStringToEditBox(posx, posy);
	}
	protected void recordEditInfo(){
		mouseImage mouse = getmouseChooseInfo();
		int x = mouse.getCellBeginIndex().x;
		int y = mouse.getCellBeginIndex().y;
		Rect rt = new Rect();
		rt.set(x, y, x, y);
		undoRecord.recordchangeinfo_contentchange(this, rt, false);
	}
	
	public void setCellStringToEditBox(int index_x, int index_y){
		// Nothing is refreshed while a SUM selection is in progress.
		if(mmouseImage.mAct != mouseImage.FunctionAct.SHOW_SUM){
		int posx = index_x;
		int posy = index_y;
		cellData cdata = msheetData.findValue(posx, posy);
		if(cdata != null){
			if(cdata.bmerge){
				posx = index_x + cdata.mcol;
				posy = index_y + cdata.mrow;
				cdata = msheetData.findValue(posx, posy);
			}
			if(cdata.getFormula() !=null)
			{
				mCellEditText.setText(cdata.getFormula());
			}
			else if(cdata.isnumber()){
				switch(cdata.mfmtType){
				case 0:
                    // With whichButtonpaste 3 the edit box keeps its current text.
                    if( this.whichButtonpaste != 3 )
					{
						//in some situation, there are '0' at the end of a number string. Delete them and show only valid digits.
						String str = new DecimalFormat("0.#########").format(cdata.mBValue);
						mCellEditText.setText(str);
					}
                    break;
				case 2://similar as 0.0.00
				case 13:
				case 14:
					mCellEditText.setText(String.valueOf(cdata.mBValue));
					break;

				default:
					HVnative readexcel = new HVnative();
					ExcelFmtString fmt = new ExcelFmtString();
					fmt.mValue = cdata.getBValue();
					fmt.mfmttype = cdata.mfmtType;
				    readexcel.ExcelGetFmtString(fmt, fmt.mfmttype);
					mCellEditText.setText(fmt.mFmtString);
					break;
				}
			}
			else
				mCellEditText.setText(cdata.getCellString());//字符串直接文字显示																										
		}
		else{		
			mCellEditText.setText("");
		}
	    // For merged cells this shows the anchor's address, not the tapped one.
	    mCellPostionText.setText(NumberToABC.IndexToExcelAbcString(posx, posy+1));
	    // Focus is cleared so the new text is not treated as user typing.
	    if(mCellEditText.isFocused())
	    	mCellEditText.clearFocus();
		}
	}
	
	public void setSumFunction(Point pos,Rect rt){
		Point leftTop = new Point(pos.x,pos.y);
		Point rightBottom = new Point(pos.x,pos.y);
		// A null rt means the selection is only pos.
		if( rt != null)
		{
			leftTop.set(rt.left, rt.top);
			rightBottom.set(rt.right,rt.bottom);
		}
		this.mmouseImage.setCellLeftTopIndex(leftTop);
		this.mmouseImage.setCellRightBottomIndex(rightBottom);
		this.mmouseImage.setNewRegion();//reset region 这句必须加上
				     
		 mouseImage mmouseImage = this.mmouseImage;
		 this.mmouseImage.mCutEndxy = pos;
		 mmouseImage.mCutBeginxy = pos;
		 this.mmouseImage.mAct = mouseImage.FunctionAct.SHOW_SUM;
		 // The edit box is pre-filled with an empty SUM for the user to complete.
		 String str = "=SUM()";
		 mCellEditText.setText(str);
		invalidate();				
	}
	
	public void setActivtyCellFormat(CellFormatData cellformat){
		int minx =   mmouseImage.getCellLeftTopIndex().x;
		int miny =   mmouseImage.getCellLeftTopIndex().y;
		int maxx =   mmouseImage.getCellRightBottomIndex().x;
		int maxy =   mmouseImage.getCellRightBottomIndex().y;
				
		// Bounds are inclusive. Missing cells are created so empty cells also carry the format.
		for(int j = miny; j<= maxy; j++){
			for(int i = minx; i<= maxx; i++){
				cellData cdata = msheetData.findValue(i, j);
				if(cdata == null){
					cdata = new cellData();
					msheetData.insertOrModifyCellData(cdata, i, j);
				}else{
					// Merged cells format their anchor, which may be reached several times.
					if(cdata.bmerge)
					{
						int col = cdata.mcol;
						int row = cdata.mrow;
						cdata = msheetData.findValue(i + col, j + row);

					}

				}
				cdata.mAuto = cellformat.mAuto;
				cdata.mBlod = cellformat.mBlod;
				cdata.mCharColor = cellformat.mCharColor;
				cdata.mFillColor = cellformat.mFillColor;
				cdata.bfill = cellformat.bfill;
				cdata.mfontsize = cellformat.mfontsize;
				cdata.mItalic = cellformat.mItalic;
				cdata.mmodel = cellformat.mmodel;
				cdata.bline = cellformat.bline;
				cdata.mlineColor = cellformat.mlineColor;
			}
		}
		this.invalidate();
	}
	public CellFormatData getActivtyCellFormat(){
		int minx = mmouseImage.getCellBeginIndex().x;
		int miny = mmouseImage.getCellBeginIndex().y;

		cellData cdata = msheetData.findValue(minx, miny);
		CellFormatData cellFormat = new CellFormatData();
		// With no cell at the position, a default CellFormatData is returned.
		if(cdata == null)
		{
			cdata = new cellData();
		}
		else{
			if(cdata.bmerge){
				int col = cdata.mcol;
				int row = cdata.mrow;
				cdata = msheetData.findValue(mmouseImage.getCellBeginIndex().x + col, mmouseImage.getCellBeginIndex().y + row);
			
			}				
			cellFormat.mAuto = cdata.mAuto;
			cellFormat.mBlod = cdata.mBlod;
			cellFormat.mCharColor = cdata.mCharColor;
			cellFormat.mFillColor = cdata.mFillColor;
			cellFormat.mlineColor = cdata.mlineColor;
			cellFormat.mfontsize = cdata.mfontsize;
			cellFormat.mItalic = cdata.mItalic;
			cellFormat.mmodel = cdata.mmodel;
			cellFormat.bfill = cdata.bfill;
			cellFormat.bline = cdata.bline;
		}
		return cellFormat;
	}

	public Point getActivityCellPos() {
		// A new Point is returned, so callers may change it freely.
		Point pos = new Point();
		pos.x = mmouseImage.getCellBeginIndex().x;
		pos.y = mmouseImage.getCellBeginIndex().y;
		return pos;
	}
	public void setMoveEdit(boolean flag){
		bMoveEdit = flag;
	}

	// 列尺寸和列宽的数据  
	public ColumnWidthIndex getSheetViewColumnVector() {
		return mColumnsWidth;
	}
	// 行尺寸
	public ColumnWidthIndex getSheetViewRVector() {
		return mRowsHight;
	}
	
	// 得到EXCEL的vector
	public RowDataVector getSheetDataVector() {
		return msheetData;
	}
	// 表格中存的公式
	public RowDataVector getSheetFormulsVector() {
		return msheetFormuls;
	}
	
	//get mouseImage
	public mouseImage getmouseChooseInfo() {
		return mmouseImage;
	}
	 
	public void invalidateRegin(){
    	invalidate();
	}
	
	public void setSheetName(String name){
		mSheetName = name;
	}
	public String getSheetName(){
		return mSheetName;
	}

}
