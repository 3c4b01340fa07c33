/*
 * Keeps a sparse spreadsheet grid as a vector of row entries (OneRowData) in row-index order, each
 * row holding a ColumnDataVector of cellData keyed by column index; Rect arguments give columns in
 * left..right and rows in top..bottom, both inclusive. Each edit finds or creates the row by index
 * and then passes the cell to that row's column vector. Row and column insert and delete shift
 * entries; the WithMerge variants also repair merged blocks, where the anchor cell holds positive
 * spans in mcol and mrow and each covered cell (bmerge) holds negative offsets back to its anchor.
 * Search, replace, navigation, range formatting and selection statistics all walk the inherited
 * mvector.
 */
package com.belralin.excel;

import android.graphics.Point;
import android.graphics.Rect;

import com.belralin.LogUtil;
import com.belralin.docviewer.HVnative;

/**
 * Row-level container: mvector holds OneRowData entries, and the lookups used here treat
 * findPostion returning -1 as "row not present".
 */
public class RowDataVector extends fastSeacheVector{
	/**
	 * Largest last column reached by non-empty text passed to insertOrAddCellStringData; no method
	 * here lowers it, so deleting cells does not reduce it.
	 */
	private int maxColNum = 0;
	/**
	 * Stores max_size in the inherited mLimit; the limit is not read anywhere in this class.
	 */
	public RowDataVector(int max_size){
		super();
		mLimit = max_size;
	}
	
	/**
	 * Places cell at column x of row y and replaces whatever is there, creating row y first if it
	 * is missing.
	 */
	public void insertOrModifyCellData(cellData cell, int x, int y) {
		OneRowData orData = null;
		
		// findinsertPostion gives the slot where row y already is or would be inserted, which may
		// equal mvector.size(), hence the bounds check before reading it.
		int postion = findinsertPostion(y);
		if (postion < mvector.size()) {
			orData = (OneRowData) mvector.elementAt(postion);
		} 
		
		// The slot can hold a later row, so the index must match y; otherwise a new row entry is
		// built and inserted at the proper place.
		if ((null != orData) && (orData.mindex == y)) {
			ColumnDataVector cv = orData.getColumnVector();
			cell.setIndex(x);
			cv.insertOrModifyCellData(cell);
		} 
		else {
			cell.setIndex(x);
			orData = new OneRowData(y);
			ColumnDataVector cv = orData.getColumnVector();
			cv.insertOrModifyCellData(cell);
			insertOrModifyValueInVector(orData);
		}
		return;

	}
	
	/**
	 * Like insertOrModifyCellData, except that an existing cell at (x, y) keeps its attributes and
	 * has the new text appended to its own.
	 */
	public void insertOrAddCellStringData(cellData cell, int x, int y) {
		OneRowData orData = null;
		int postion = findinsertPostion(y);
		if (postion < mvector.size()) {
			orData = (OneRowData) mvector.elementAt(postion);
		}
		// Tracks the rightmost column the text covers: a cell with span mcol 2 placed at x 5
		// raises maxColNum to 6.
		if(cell.mcellString != null && !cell.mcellString.equals("") && maxColNum < (cell.mcol + x - 1))
			maxColNum = cell.mcol + x - 1;
		if ((null != orData) && (orData.mindex == y)) {
			ColumnDataVector cv = orData.getColumnVector();
			cellData valueCell = cv.findValue(x);
			// Only the string of the incoming cell is used here; its other attributes are dropped
			// when a cell already exists at x.
			if (valueCell != null) {
				valueCell.mcellString = valueCell.mcellString + cell.mcellString;
				cv.insertOrModifyCellData(valueCell);
			} 
			else {
				cell.setIndex(x);
				cv.insertOrModifyCellData(cell);
			}
		} 
		else {
			cell.setIndex(x);
			orData = new OneRowData(y);
			ColumnDataVector cv = orData.getColumnVector();
			cv.insertOrModifyCellData(cell);
			insertOrModifyValueInVector(orData);
		}
		return;
	}
	
	/**
	 * Replaces the whole content of an existing cell through setValue while keeping that stored
	 * cell object; a new cell is inserted directly.
	 */
	public void insertStringData(cellData cell, int x ,int y){
		OneRowData orData = null;
		int postion = findinsertPostion(y);
		if(postion < mvector.size()){
			orData = (OneRowData)mvector.elementAt(postion);
		}
		if((null !=orData)&&(orData.mindex == y)){
			ColumnDataVector cv = orData.getColumnVector();
			cellData valueCell = cv.findValue(x);
			if(valueCell !=null){
				valueCell.setValue(cell);
				cv.insertOrModifyCellData(valueCell);
			}else{
				cell.setIndex(x);
				cv.insertOrModifyCellData(cell);
			}
		}else{
			cell.setIndex(x);
			orData = new OneRowData(y);
			ColumnDataVector cv = orData.getColumnVector();
			cv.insertOrModifyCellData(cell);
			insertOrModifyValueInVector(orData);
		}
		return;
	}
	
	
	/**
	 * Returns the row entry with sheet index index_y, or null when that row holds no cells.
	 */
	public OneRowData findValue(int index_y){
		OneRowData findData =null;
		int pos = findPostion(index_y);
		if(pos >=0){
			findData =(OneRowData)mvector.elementAt(pos);
		}
		
		return findData;
	}
	
	/**
	 * Returns the cell at column index_x of row index_y, or null if either the row or the cell is
	 * absent.
	 */
	public cellData findValue(int index_x,int index_y){
		OneRowData orData =null;
		cellData cell = null;
		int pos = findPostion(index_y);
		if(pos >=0){
			orData =(OneRowData)mvector.elementAt(pos);
		}
		
		if(orData != null){
			ColumnDataVector cv = orData.getColumnVector();
			if(cv != null){
				cell = cv.findValue(index_x);
			}
		}
		return cell;
	}
	
	/**
	 * Removes one cell and then drops the row entry if it has become empty, so a row emptied here
	 * does not remain in mvector.
	 */
	public void removeCellData(int x, int y){
		int pos = findPostion(y);
		ColumnDataVector cv = null;
		if(pos >= 0){
			OneRowData orData =(OneRowData)mvector.elementAt(pos);
			if(orData != null){
				cv = orData.getColumnVector();
				cv.removeData(x);
			}
			// cv stays null when the row entry was null, which keeps the size check from running
			// on it.
			if((cv != null) && (cv.mvector.size() ==0)){
				mvector.remove(pos);
			}
		}
	}
	
	//移动单元格块或复制单元格块。
	public void moveOrCopyDataFromCellToCell(int OldX,int OldY,int NewX,int NewY,boolean bmove){
		// Column indices above 255 are outside the grid: a source there does nothing, and a
		// destination there skips the insert, although a move still removes the source.
		if(OldX>255){			
			return;
		}else{
			// The source is copied into a fresh cell before any removal, so a move still has the
			// value to insert after the source is gone.
			cellData  cptemp = new cellData();	

			cellData  cellold =findValue(OldX,OldY);
			
			if(cellold !=null){
				cptemp.setValue(cellold);
				if(bmove){ //移动单元格
					removeCellData(OldX,OldY);
				}
				if(NewX<=255){
				     insertOrModifyCellData(cptemp,NewX,NewY);
				}
			}else{ //用于空格复制单元格
				removeCellData(NewX,NewY);
			}		
		}		
	}
	
	//选择性粘贴
	public void selectPastecellData(int srcX, int srcY, int dstX, int dstY, int stylevalue){
		// stylevalue picks which parts of the source are copied: 0 all, 1 formula, 2 value, 3
		// format, 4 everything except borders; any other value behaves like 0. An empty source
		// clears the destination.
		if(srcX > 255){			
			return;
		}else{
			cellData  cptemp = new cellData();	
			cellData  cellold =findValue(srcX,srcY);
			
			if(cellold != null){					
				switch(stylevalue){
				case 0:
					// "全部"
					cptemp.set_Select_All(cellold);
					break;
				case 1:
					// "公式"
					cptemp.set_Select_Formula(cellold);
					break;
				case 2:
					// "数值"
					cptemp.set_Select_value(cellold);
					break;
				case 3:
					// "格式"
					cptemp.set_Select_format(cellold);
					break;
				case 4:
					// "除了边框外的全部"
					cptemp.set_Select_ExceptBorder(cellold);
					break;
				default:
					cptemp.set_Select_All(cellold);
					break;
				}
				if(dstX<=255){
					insertOrModifyCellData(cptemp,dstX,dstY);
				}
			}else //用于空格复制单元格
				removeCellData(dstX,dstY);        
		}		
	}
	
	
	/**
	 * Applies the column deletion to every row entry, each row's column vector doing its own
	 * shifting.
	 */
	public void deleteColumnFromTo(int beginIndex,int EndIndex){
		int numbers = mvector.size();
		OneRowData orData =null;
		ColumnDataVector cv = null;
		for(int i=0; i<numbers; i++){
			orData =(OneRowData)mvector.elementAt(i);
			cv = orData.getColumnVector();
			cv.deleteFromTo(beginIndex, EndIndex);
		}
	}
	
	/**
	 * Applies the column insertion to every row entry; only rows present in mvector are touched.
	 */
	public void insertColumnFromTo(int beginIndex, int endIndex){
		int numbers = mvector.size();	
		OneRowData orData = null;
		ColumnDataVector cv = null;
		
		for(int i=0 ;i<numbers; i++){
			orData = (OneRowData)mvector.elementAt(i);
			cv = orData.getColumnVector();
			cv.insertFromTo(beginIndex, endIndex);			
		}
	}
	
	/**
	 * Each row's column vector gets its own row index and this vector, so it can look up merge
	 * anchors in other rows; the cell layout is then written to the log.
	 */
	public void insert_insertColumnFromToWithMerge(int beginIndex, int endIndex){
		int numbers = mvector.size();	
		OneRowData orData = null;
		ColumnDataVector cv = null;
		
		for(int i=0 ;i<numbers; i++){
			orData = (OneRowData)mvector.elementAt(i);
			cv = orData.getColumnVector();
			cv.insert_insertFromToWithMerge(beginIndex, endIndex , orData.getIndex(), this);
		}
		show();
	}
	
	//删除选中 区域数据和格式都清掉。
	public void deleteColumnFromLeftToRight(Rect rect){
		// Finds the slot of the first row of rect.top..rect.bottom that exists; with none found it
		// falls back to slot 0, where the range check below ends the loop at once if that row lies
		// outside the rectangle.
		int numbers = mvector.size();
		OneRowData orData =null;
		ColumnDataVector cv = null;
		int pos = 0;
		for(int i=rect.top; i<=rect.bottom; i++){
			pos = findPostion(i);
			if(pos == -1)
				continue;
			else
				break;
		}
		if(pos == -1)
			pos = 0;
		
		// Rows are in index order, so the first row past rect.bottom ends the walk.
		for(int i=pos; i< numbers; i++){
			orData =(OneRowData)mvector.elementAt(i);
			cv = orData.getColumnVector();
			
			if(orData.getIndex() <rect.top || orData.getIndex()>rect.bottom)
				break;
			cv.deleteFromTo(rect.left,rect.right);
		}
	}
	
	//插入删除选中 区域数据和格式都清掉
	public void insertColumnFromLeftToRight(Rect rect){
		// Same row scan as deleteColumnFromLeftToRight, but opens empty columns
		// rect.left..rect.right in each row of the rectangle instead of removing them.
		int numbers = mvector.size();
		OneRowData orData =null;
		ColumnDataVector cv = null;
		int pos = 0;
		for(int i=rect.top; i<=rect.bottom; i++){
			pos = findPostion(i);
			if(pos == -1)
				continue;
			else
				break;
		}
		if(pos == -1)
			pos = 0;
		
		for(int i=pos; i< numbers; i++){
			orData =(OneRowData)mvector.elementAt(i);
			cv = orData.getColumnVector();
			
			if(orData.getIndex()<rect.top || orData.getIndex()>rect.bottom)
				break;
			cv.insertFromTo(rect.left,rect.right);
		}
	}
	
	//插入删除选中的行列和格式都清掉。
	public void deleterowFromTopToBottom(Rect rect){
		
		//先移动后面的行
		OneRowData lastRowData;
		// Moves the cells of columns left..right below the band up by the band height, then clears
		// the now-duplicated bottom rows; an empty vector or a band at the end just clears the
		// band.
		int maxrow =rect.top;
		int deleteRowNum = rect.bottom -rect.top +1;
		if(mvector.size() >0){
			lastRowData =(OneRowData)mvector.elementAt(mvector.size()-1);
			maxrow =lastRowData.getIndex();
			if(maxrow < rect.top) maxrow = rect.top;
		}
		if(maxrow > rect.bottom){
			// Walking downward is needed because each target row i - deleteRowNum is either in the
			// deleted band or was already copied upward. Example: band rows 2..3 (height 2), last
			// row 6: rows 4, 5, 6 go to 2, 3, 4, then rows 5..6 are cleared.
			for(int i = rect.bottom+1; i<=maxrow; i++){
				for(int j=rect.left;j<=rect.right;j++){
					cellData celldata = findValue(j,i);
					if(celldata != null){
						insertOrModifyCellData(celldata, j, i -deleteRowNum);
					}else{
						// An empty source must clear the target, or an old cell would remain where
						// nothing moved in.
						removeCellData(j, i -deleteRowNum);
					}
				}
			}
			
			for(int i = maxrow - deleteRowNum + 1; i<= maxrow; i++){
				for(int j=rect.left; j<=rect.right; j++){
					removeCellData(j, i);
				}
			}
		}else{
			//只删除最后面的行即可
			for(int i=rect.top;i<=rect.bottom;i++){
				for(int j=rect.left;j<=rect.right;j++){
					removeCellData(j, i);
				}
			}
		}
	}

	//清除选中的行列。
	public void clearrowFromTopToBottom(Rect rect){
		// Clears the content of cells that exist in the rectangle; positions with no cell are left
		// absent rather than created.
		cellData celldata;
		for(int i=rect.top;i<=rect.bottom;i++){
			for(int j=rect.left;j<=rect.right;j++){									
				celldata = findValue(j, i);
				if(celldata !=null){
					celldata.clearContent();
				}
			}
		}
		
	}
	
	public void clearrowFromTopToBottom(Rect rect,sheetView MainSheetView){
		cellData celldata;
		// The cell at the selection's starting point is looked up first so that, if it is among
		// the cleared cells (same object), the cell editor text is emptied too.
		mouseImage mMouseImage =MainSheetView.getMmouseImage();
		int activeX = mMouseImage.getCellBeginIndex().x;
		int activeY = mMouseImage.getCellBeginIndex().y;
		cellData cdataActive = findValue(activeX, activeY);
		for(int i=rect.top;i<=rect.bottom;i++){
			for(int j=rect.left;j<=rect.right;j++){									
				celldata = findValue(j, i);
				if(celldata !=null){
					celldata.clearContent();
					if(cdataActive != null && cdataActive == celldata){
						MainSheetView.getmCellEditText().setText("");
					}
				}
			}
		}
		
	}
	
	//插入选中的行列。
	public void insertrowFromTopToBottom(Rect rect){
		// Shifts cells of columns left..right at or below rect.top down by the band height;
		// nothing happens if the last stored row is above the band.
		OneRowData lastRowData;
		int maxrow =rect.top;
		int insertRowNum = rect.bottom -rect.top +1;
		if(mvector.size() >0){
			lastRowData =(OneRowData)mvector.elementAt(mvector.size()-1);
			maxrow =lastRowData.getIndex();
			if(maxrow < rect.top) return;
		}
		if(maxrow >= rect.top){
			// Walking from the last row upward keeps a moved cell from landing on one not yet
			// moved. Example: inserting rows 2..3 with last row 5: row 5 goes to 7, then 4 to 6, 3
			// to 5, 2 to 4.
			for(int i = maxrow; i>=rect.top; i--){
				for(int j=rect.left;j<=rect.right;j++){
					cellData celldata = findValue(j,i);
					if(celldata != null){
						insertOrModifyCellData(celldata, j, i + insertRowNum);
						removeCellData(j, i);
					}
				}
			}
		}
	}
	
	//设置单元格左右对齐和居中。
	public void  modifyReginCell(Rect rectOfCell,short align ){
		// The masks show two fields in mmodel: values below 0x1f replace the low five bits
		// (0xffffffe0 keeps the rest), while any other value, 0x1f included, replaces bits 5–7
		// (0xffffff1f). Example: align 0x20 clears bits 5–7 and then sets bit 5.
		int columnflag =0x1f ;
		for(int i=rectOfCell.left; i<=rectOfCell.right; i++){
			for(int j=rectOfCell.top; j<=rectOfCell.bottom; j++)		{			
				cellData celldata = findValue(i,j);
				// Empty positions are not created when align is TEXT_INCELL_LEFT.
				if(celldata == null){
					if(align ==cellData.TEXT_INCELL_LEFT){
						continue;
					}
					celldata = new cellData();	
					insertOrModifyCellData(celldata, i, j);
				}
			
				if(align < columnflag){
					celldata.mmodel &= 0xffffffe0;  	//左右居中
					celldata.mmodel |= align;				
				}else{
					celldata.mmodel &= 0xffffff1f;
					celldata.mmodel |= align;
				}
			}		
		}	
	}
	/**
	 * Toggles bold (1), italic (2) or underline (3) over the region: the first cell visited, the
	 * top-left one, flips its flag, and every later cell gets that same new state, so a mixed
	 * selection ends up uniform. Missing cells are created so they carry the style.
	 */
	public void	modifyReginCellBolditalic(Rect rectOfCell, int BoldItlic){
		boolean newState = false;
		boolean bfirst = true;
		for(int i=rectOfCell.left; i<=rectOfCell.right; i++){
			for(int j=rectOfCell.top; j<=rectOfCell.bottom; j++)		{			
				cellData celldata = findValue(i,j);
				if(celldata == null){
					celldata = new cellData();
					insertOrModifyCellData(celldata, i, j);
				}
				switch(BoldItlic){
				case 1://加粗
					if(bfirst){
						if(celldata.mBlod){
							celldata.mBlod=false;}
						else celldata.mBlod=true;;
						bfirst=false;
						newState=celldata.mBlod;
					}
					else celldata.mBlod=newState;
					break;
				case 2://斜体
					if(bfirst){
						if(celldata.mItalic){
							celldata.mItalic=false;}
						else celldata.mItalic=true;;
						bfirst=false;
						newState=celldata.mItalic;
					}
					else celldata.mItalic=newState;
					break;
				case 3://下划线
					if(bfirst){
						if(celldata.mUnderLine){
							celldata.mUnderLine=false;}
						else celldata.mUnderLine=true;;
						bfirst=false;
						newState=celldata.mUnderLine;					
					}
					else celldata.mUnderLine=newState;
					break;
				default:
					break;
				}
			}
		}			
		
	}
	
	/**
	 * type selects the attribute to set: 1 size, 2 text color, 3 fill, 4 line color, 5 auto-fit.
	 * size is used only by case 1 and is truncated to a byte.
	 */
	public void	modifyReginCellSizeColorFill(Rect rectOfCell,int value, int type, float size){
		// Missing cells are created before the attribute is set, so formatting sticks to empty
		// positions; unknown type values still create those cells but set nothing.
		for(int i=rectOfCell.left; i<=rectOfCell.right; i++){
			for(int j=rectOfCell.top; j<=rectOfCell.bottom; j++)		{			
				cellData celldata = findValue(i,j);
				if(celldata == null){
					celldata = new cellData();
					insertOrModifyCellData(celldata, i, j);
				}
				switch(type){
				case 1://字号
					celldata.mfontsize =(byte)size;
					break;					
				case 2://字色
					celldata.mCharColor =value;
					break;
				case 3://填充颜色
					celldata.mFillColor =value;
					celldata.bfill =true;
					break;
				case 4://线颜色，框线颜色,缺省上下左右色一致
					celldata.mlineColor =value;
					celldata.bline =15;
					break;
				case 5://字体自动调整，0 拒绝自动，非0自动。
					if(value !=0)
					celldata.mAuto =true;
					else
					celldata.mAuto =false;
					break;
				}
					
			}
		}
	}
	
	//货币千分位，小数位数的设置是同Text ，0一百美元Thousand
	public void	modifyReginCellCurrencyThousand00(Rect rectOfCell, byte style){
		// Sets the format type for every cell in the region, creating missing ones; a cell that
		// already has numeric text is re-rendered right away by the native formatter, which fills
		// tempStr.mFmtString from its numeric value and the new type.
		for(int i=rectOfCell.left; i<=rectOfCell.right; i++){
			for(int j=rectOfCell.top; j<=rectOfCell.bottom; j++)		{			
				cellData celldata = findValue(i,j);
				if(celldata == null){
					celldata = new cellData();
					insertOrModifyCellData(celldata, i, j);
				}
				celldata.mfmtType =style;//格式
				if(celldata.mcellString !=null && celldata.mcellString.length() !=0 ){
					if(celldata.isnumber()){
						HVnative readExcel = new HVnative();
						ExcelFmtString tempStr = new ExcelFmtString();
						tempStr.mValue = celldata.getBValue();
						tempStr.mfmttype = celldata.mfmtType;
						readExcel.ExcelGetFmtString(tempStr, tempStr.mfmttype);	
						celldata.setCellString(tempStr.mFmtString);
					}

				}
					
			}
		}	
	}
	
		
	/**
	 * Returns vector slots, not sheet indices: y is the row slot and x the cell slot of the next
	 * non-covered cell after column cellIndex in row rowIndex. With aleadyIn false an exact match
	 * at cellIndex is returned itself.
	 */
	public Point getVectorIndex(int rowIndex, int cellIndex,boolean aleadyIn){
		Point pos =new Point();
		cellData tmpCell;
		for( int i=0; i< mvector.size(); i++){
			OneRowData rowData = (OneRowData)mvector.elementAt(i);		
			if(rowIndex == rowData.mindex){
				for(int j=0;j<rowData.getColumnVector().mvector.size(); j++){
					tmpCell = (cellData)rowData.getColumnVector().mvector.elementAt(j);
					if(tmpCell.mindex == cellIndex){
						if(!aleadyIn){
							pos.y=i;
							pos.x=j;
							return pos;
						}						
					}else if(tmpCell.mindex > cellIndex && (!tmpCell.bmerge)){
						pos.y=i;
						pos.x=j;
						return pos;
					}
				}										
			}else if(rowIndex < rowData.mindex){
				pos.y = i;
				pos.x = 0;
				return pos;
			}
		}
		pos.y = 0;
		pos.x = 0;
		return pos;		
	}	
	
	/**
	 * Backward counterpart of getVectorIndex, returning row and cell slots. (0, 0) wraps to the
	 * last cell of the last row.
	 */
	public Point preGetVectorIndex(int rowIndex, int cellIndex){
		Point pos = new Point();
		cellData tmpCell;
		if(rowIndex ==0 && cellIndex ==0){
			pos.y = mvector.size()-1;
			pos.x = ((OneRowData)mvector.elementAt(pos.y)).getColumnVector().mvector.size()-1;
			return pos;
		}
	
		for(int i=mvector.size()-1; i>=0; i--){
			OneRowData rowData = (OneRowData)mvector.elementAt(i);	
						
			if(rowIndex == rowData.mindex){
				for(int j=rowData.getColumnVector().mvector.size()-1; j>=0; j--){
					tmpCell = (cellData)rowData.getColumnVector().mvector.elementAt(j);
					
					// At column 0 the previous row's last slot is the answer, wrapping to the last
					// row when this is the first one.
					if(cellIndex ==0){
						pos.y = (i == 0) ? mvector.size()-1 : i-1;
						pos.x = ((OneRowData)mvector.elementAt(pos.y)).getColumnVector().mvector.size()-1;
						return pos;
					}
					
					if(tmpCell.mindex < cellIndex && (!tmpCell.bmerge)){
						pos.y=i;
						pos.x=j;
						return pos;
					}
				}					
			}else if(rowIndex > rowData.mindex){
				pos.y =i;
				pos.x =rowData.getColumnVector().mvector.size() -1;
				return pos;
			}
		}
		pos.y = 0;
		pos.x = 0;
		return pos;							
	}
	
	//查找字符串
	public Point FindStringInCell(int RowIndex, int CellIndex,String comStr, boolean matchCase){
		// RowIndex and CellIndex are vector slots where the search starts, while the returned
		// Point holds sheet indices (x column, y row). Only cells of mtype 0 or 2 with a string
		// are compared; comp.subSequence(0, length) is the whole search text.
		Point pos = new Point();
		cellData tmpCell;
		int ii;
		int jj;
		for (ii= RowIndex; ii < mvector.size(); ++ii) {			
			OneRowData rowData = (OneRowData) mvector.elementAt(ii);

			String comp=comStr.toLowerCase();
			
			for (jj= CellIndex; jj < rowData.getColumnVector().mvector.size(); ++jj) {
				tmpCell = (cellData) rowData.getColumnVector().mvector.elementAt(jj);

				if (tmpCell == null) {
					continue;
				}
				if (tmpCell.mcellString == null) {
					continue;
				}

				if (tmpCell.mtype != 0 && tmpCell.mtype != 2) {
					continue;
				}

				if(matchCase==false){
					String src="";
					src=tmpCell.mcellString.toLowerCase();
					if(src.contains(comp.subSequence(0, comp.length()))){
						pos.y=rowData.mindex;
						pos.x=tmpCell.mindex;
						return pos;
					}
				}
				else if(matchCase==true){//区分大小写
					if(tmpCell.mcellString.contains(comStr.subSequence(0, comStr.length()))){
						pos.y=rowData.mindex;
						pos.x=tmpCell.mindex;
						return pos;
					}
					
				}
			}
			// Later rows are searched from their first slot.
			CellIndex = 0;
		}
		
		// Wraps to the start and searches up to and including the start row, so the whole start
		// row is read again; null means no match anywhere.
		for (ii= 0;ii <= RowIndex && ii < mvector.size(); ++ii) {			
			OneRowData rowData = (OneRowData) mvector.elementAt(ii);			

			for (jj= 0; jj < rowData.getColumnVector().mvector.size(); ++jj) {
				tmpCell = (cellData) rowData.getColumnVector().mvector.elementAt(jj);
	
				if (tmpCell == null) {
					continue;
				}
				if (tmpCell.mcellString == null) {
					continue;
				}
	
				if (tmpCell.mtype != 0 && tmpCell.mtype != 2) {
					continue;
				}
	
				if(matchCase==false){
					String src="";
					src=tmpCell.mcellString.toLowerCase();
					String comp=comStr.toLowerCase();
					if(src.contains(comp.subSequence(0, comp.length()))){
						pos.y=rowData.mindex;
						pos.x=tmpCell.mindex;
						return pos;
					}
				}
				else if(matchCase==true){//区分大小写
					if(tmpCell.mcellString.contains(comStr.subSequence(0, comStr.length()))){
						pos.y=rowData.mindex;
						pos.x=tmpCell.mindex;
						return pos;
					}
					
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Backward search from the given row and cell slots, then wrapping from the last row down to
	 * the row after RowIndex; returns sheet indices or null.
	 */
	public Point  PreFindStringInCell(int RowIndex, int CellIndex,String comStr, boolean matchCase){
		Point pos = new Point();
		
		int ii;
		int jj;
		for (ii = RowIndex; ii >= 0; --ii) 
		{
			OneRowData rowData = (OneRowData) mvector.elementAt(ii);
			String comp=comStr.toLowerCase();
			cellData tmpCell ;			
			for (jj = CellIndex; jj >= 0; --jj) 
			{				
				tmpCell =(cellData)rowData.getColumnVector().mvector.elementAt(jj);
							
				if (tmpCell == null) 
				{
					continue;
				}
				
				if (tmpCell.mcellString == null) 
				{
					continue;
				}

				if (tmpCell.mtype != 0  && tmpCell.mtype != 2) 
				{
					continue;
				}	
				
				if(matchCase==false){
					String src="";
					src=tmpCell.mcellString.toLowerCase();
					if(src.contains(comp.subSequence(0, comp.length()))){
						pos.y=rowData.mindex;
						pos.x=tmpCell.mindex;
						return pos;
					}
				}
				else if(matchCase==true){//区分大小写
					if(tmpCell.mcellString.contains(comStr.subSequence(0, comStr.length()))){
						pos.y=rowData.mindex;
						pos.x=tmpCell.mindex;
						return pos;
					}
					
				}
			}
			// Continues in the previous row from its last slot.
			if(ii != 0)
				CellIndex = (((OneRowData) mvector.elementAt(ii-1)).getColumnVector().mvector.size()-1);
			
		}
		for (ii = mvector.size()-1; ii > RowIndex; --ii) 
		{
			OneRowData rowData = (OneRowData) mvector.elementAt(ii);
			cellData tmpCell ;
			for (jj = rowData.getColumnVector().mvector.size() -1; jj >= 0; --jj){
				tmpCell = (cellData) rowData.getColumnVector().mvector.elementAt(jj);
	
				if (tmpCell == null) {
					continue;
				}
				if (tmpCell.mcellString == null) {
					continue;
				}
	
				if (tmpCell.mtype != 0 && tmpCell.mtype != 2) {
					continue;
				}
	
				if(matchCase==false){
					String src="";
					src=tmpCell.mcellString.toLowerCase();
					String comp=comStr.toLowerCase();
					if(src.contains(comp.subSequence(0, comp.length()))){
						pos.y=rowData.mindex;
						pos.x=tmpCell.mindex;
						return pos;
					}
				}
				else if(matchCase==true){//区分大小写
					if(tmpCell.mcellString.contains(comStr.subSequence(0, comStr.length()))){
						pos.y=rowData.mindex;
						pos.x=tmpCell.mindex;
						return pos;
					}
					
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Replaces in every non-covered cell with a string and an mtype other than 1, then re-types
	 * the cell: text that parses as a double becomes numeric (mtype 2, mBValue set, mresultType
	 * 1), otherwise plain text. Returns true once any such cell was processed, even if its text
	 * held no match.
	 */
	public boolean replaceAllString(String comStr, String replaceStr, boolean matchCase){
		boolean status =false;
		
		cellData tmpCell;
		for(int i=0; i< mvector.size(); ++i){
			OneRowData rowData = (OneRowData)mvector.elementAt(i);
			for(int j=0; j<rowData.getColumnVector().mvector.size(); j++){
				tmpCell =(cellData)rowData.getColumnVector().mvector.elementAt(j);
				if(tmpCell == null)
					continue;
				if(!tmpCell.bmerge){
					if(tmpCell.mcellString != null && tmpCell.mtype !=1){
						
						
						if(matchCase){
							tmpCell.mcellString = tmpCell.mcellString.replace(comStr, replaceStr);
						}
						else{
							//循环比较
							tmpCell.mcellString = replaceStringIgnoreCase(tmpCell.mcellString, comStr, replaceStr);
						}
							
						if(NumberToABC.isDouble(tmpCell.mcellString)){
							tmpCell.mBValue = Double.parseDouble(tmpCell.mcellString);
							tmpCell.mtype =2;
							tmpCell.bIsShowText =false;
							tmpCell.mresultType =1;
						}else{//否则是字符串
							tmpCell.mtype =0;
							tmpCell.mresultType =0;
						}
						
						status =true;
					}					
				}
			}
		}
		
		return status;
	}
	
	/**
	 * Each case-insensitive match is located in the lowered copy, its original spelling is cut
	 * from source, and every exact occurrence of that spelling in result is replaced. Example: "Ab
	 * ab" with comp "AB" and replace "x": at 0 "Ab" gives "x ab", at 3 "ab" gives "x x".
	 */
	private String replaceStringIgnoreCase(String source, String comp, String replace){
		String result = source;
		String lowerSource=source.toLowerCase();
		String lowerComp = comp.toLowerCase();
		
		int compLength =lowerComp.length();
		if(compLength == 0)
			return result;
		// Positions come from the unchanged source, not from result, so the substring taken always
		// has the matched length even after result has shrunk or grown.
		for(int jj=0; jj<  source.length(); jj+=compLength){
			jj = lowerSource.indexOf(lowerComp, jj);
			if(jj < 0){
				break;
			}
			String tempString = source.substring(jj, jj+compLength);
			result =result.replace(tempString, replace);
		}
		
		return result;
	}
	
	/**
	 * The last entry has the highest row index while rows stay in index order; an empty vector
	 * yields 0, where getRowNum yields -1.
	 */
	public int getMaxRowIndex(){
		int index;
		if(mvector.size() >0){
			OneRowData rowData =(OneRowData)mvector.elementAt(mvector.size()-1);
			index = rowData.mindex;
		}else{
			index= 0;
		}
		return index;
	}
	
	/**
	 * Removes rows beginIndex..endIndex while keeping merged blocks that cross the band; blocks
	 * are fixed first while cells still sit at their old row indices, then
	 * romaveRowFromToWithMerge removes and renumbers rows. mergePos records anchors already
	 * adjusted so one block reached from several columns is handled once.
	 */
	public void delete_deleteRowFromToWithMerge(int beginIndex, int endIndex){
		ColumnDataVector cv;
		Point[] mergePos = new Point[255];
		int npos = 0;
		int pos = 0;
		int rowCount = mvector.size();
		
		for(int i=beginIndex;i<=endIndex;i++){
			pos = findPostion(i);
			if(pos != -1)
				break;
		}
		if(pos == -1) 
			pos = 0;
			
		// Walks band rows from last to first, so slot pos, the first stored row of the band, is
		// visited last.
		for(int i=rowCount-1; i>= pos ; i--){	
			BaseIndexData curData =mvector.elementAt(i);
			if(curData.getIndex() >= beginIndex && curData.getIndex() <= endIndex){
				OneRowData rowdata = (OneRowData)mvector.elementAt(i);
				cv = rowdata.getColumnVector();
				
				for(int j=0; j<cv.mvector.size();j++){
					cellData cell =(cellData) cv.mvector.elementAt(j);
					// An anchor in the band whose block reaches below the band: its content and
					// span move to the first surviving row. Example: anchor at row 3 with mrow 5
					// (rows 3..7), band 3..4: the new rectangle is rows 5..7, so the new anchor at
					// row 5 gets mrow 3.
					if(cell.mrow > 1){
						if(cell.mrow > (endIndex - curData.getIndex()) ){
							Point tmpPoint = new Point();
							tmpPoint.x = cell.getIndex();
							tmpPoint.y = curData.getIndex();
							mergePos[npos] = tmpPoint;
							npos ++;
							
							Rect rectOfCell = new Rect();
							rectOfCell.left = cell.getIndex();
							rectOfCell.right = rectOfCell.left + cell.mcol - 1;
							rectOfCell.top = endIndex + 1;
							rectOfCell.bottom =rectOfCell.top + cell.mrow - (endIndex - curData.getIndex()) - 2;	
							adjustMergeCellBeginInDeleteBlock(cell,rectOfCell);  //处理移入删除区域内部的合并区域左上角。
							
						}							
					}else if(i ==pos && cell.bmerge){
						Point beginPoint =new Point();
						beginPoint.x = cell.getIndex() + cell.mcol;
						beginPoint.y = curData.getIndex() + cell.mrow;

						boolean bInsert =false;
						for(int ii =0; ii<npos;ii++){
							if(mergePos[ii].x == beginPoint.x && mergePos[ii].y == beginPoint.y ){
								bInsert =true;
								break;
							}
						}
						
						if(!bInsert){
							mergePos[npos] = beginPoint;
							npos ++;
							cellData beginCell = findValue(beginPoint.x,beginPoint.y);
							int preMergeRowNum = beginCell.mrow + cell.mrow - 1 - (endIndex - curData.getIndex());
							if(preMergeRowNum > 0){
								beginCell.mrow = (short)(Math.abs(cell.mrow) + preMergeRowNum);
								
								Rect rectOfCell = new Rect();
								rectOfCell.left = cell.getIndex();
								rectOfCell.right = cell.getIndex()+ beginCell.mcol - 1;
								rectOfCell.top = endIndex + 1;
								rectOfCell.bottom =rectOfCell.top + preMergeRowNum - 1;
								adjustMergeCellEndInDeleteBlockBottom(rectOfCell,cell.mrow);			
							}else{
								// The block ends inside the band, so the anchor keeps only the
								// rows above it.
								beginCell.mrow = (short)Math.abs(cell.mrow);
							}	
						}
					}
				}	
			}
		}
		
		romaveRowFromToWithMerge(beginIndex, endIndex);		
	}	
	
	/**
	 * Deletes band rows and moves each later row up by the band height. Example: band 3..4, row 7
	 * becomes row 5. Walking from the end means remove(i) never shifts a slot still to be visited.
	 */
	public void romaveRowFromToWithMerge(int beginIndex, int endIndex){
		int postion = 0;
		int rowCount = mvector.size();
		
		for(int i=beginIndex;i<=endIndex;i++){
			postion = findPostion(i);
			if(postion != -1)
				break;
		}
		
		if(postion == -1) 
			postion = 0;
			
		for(int i=rowCount-1; i>= postion ; i--){
			
			BaseIndexData curData =mvector.elementAt(i);
			if(curData.getIndex() >= beginIndex && curData.getIndex() <= endIndex){
				mvector.remove(i);
			}else if(curData.getIndex() > endIndex){
				curData.setIndex(curData.getIndex()-(endIndex - beginIndex)-1);
			}							
		}
		
	}
		
	/**
	 * Turns rectOfCell into a merged block whose top-left takes mcell's content and column span
	 * and gets the rectangle's height as mrow; every other cell becomes covered with mrow = top -
	 * j, its row offset up to that anchor (0 in the top row). Cells must already exist at every
	 * position.
	 */
	private void adjustMergeCellBeginInDeleteBlock(cellData mcell,Rect rectOfCell){
		for( int i=rectOfCell.left; i<=rectOfCell.right; i++){
			for( int j=rectOfCell.top; j<=rectOfCell.bottom; j++){
				cellData cell =findValue(i,j);
				if(i ==rectOfCell.left && j==rectOfCell.top){
					cell.setValue(mcell);					
					cell.mrow = (short)(rectOfCell.bottom - rectOfCell.top+1);
					cell.mcol = mcell.mcol;
					cell.bmerge =false;
				}else{
					cell.mrow =(short)(rectOfCell.top - j);
					cell.bmerge =true;
				}					
			}
		}	
	}
	
	/**
	 * Marks each cell of the rectangle as covered, with mrow starting at beginrow and falling by
	 * one per row, so after the later row shift each still points at the anchor above the band.
	 * Example: beginrow -2 for one row keeps offset -2.
	 */
	private void adjustMergeCellEndInDeleteBlockBottom(Rect rectOfCell,int beginrow){
		for( int i=rectOfCell.left; i<=rectOfCell.right; i++){
			int number = 0;
			for( int j=rectOfCell.top; j<=rectOfCell.bottom; j++){
				cellData cell =findValue(i,j);					
				cell.mrow = (short)(beginrow - number);
				cell.bmerge =true;
				number ++ ;
			}
		}		
	}
	
	/**
	 * Inserts rows beginIndex..endIndex while growing merged blocks that cross the insertion
	 * point. Only the first stored row at or after beginIndex is checked (the loop breaks after
	 * one pass); each anchor above it gets its span raised by the inserted count once.
	 */
	public void insert_insertFromToWithMerge(int beginIndex, int endIndex){
		boolean bInsert = false; 
		
		ColumnDataVector cv;
		Point[] mergePos = new Point[255];
		int npos = 0;
		int pos = 0;
		int rowCount = mvector.size();
		
		for(int i=beginIndex;i<=endIndex;i++){
			pos = findPostion(i);
			if(pos != -1)
				break;
		}
		if(pos == -1) 
			pos = 0;
		
		for(int i=pos; i< rowCount; i++){			
			BaseIndexData curData =mvector.elementAt(i);
			if(curData.getIndex() < beginIndex) continue;
			
			OneRowData rowdata = (OneRowData)mvector.elementAt(i);
			cv = rowdata.getColumnVector();
			
			for(int j=0; j<cv.mvector.size();j++){
				cellData cell =(cellData) cv.mvector.elementAt(j);
				if(cell.bmerge && cell.mrow < 0){
					Point beginPoint =new Point();
					beginPoint.x = cell.getIndex() + cell.mcol;
					beginPoint.y = curData.getIndex() + cell.mrow;
					bInsert = false;
					for(int ii =0; ii<npos;ii++){
						if(mergePos[ii].x == beginPoint.x && mergePos[ii].y == beginPoint.y ){
							bInsert =true;
							break;
						}
					}
							
					cellData beginCell = findValue(beginPoint.x,beginPoint.y);
					if(!bInsert){
						mergePos[npos] = beginPoint;
						npos ++;	
						beginCell.mrow += (endIndex - beginIndex + 1);
					}
					// Covers the block's remaining rows from this one to its old end, one column
					// wide; their offsets are lowered by the inserted count so they still reach
					// the anchor after the shift. Example: anchor row 2 spanning rows 2..5, insert
					// 2 rows at 4: span becomes 6, rows 4..5 get offsets -4 and -5 and then move
					// to rows 6..7.
					Rect rectOfCell = new Rect();
					rectOfCell.left = cell.getIndex();
					rectOfCell.right = rectOfCell.left + 1;
					rectOfCell.top = curData.getIndex();
					rectOfCell.bottom =rectOfCell.top + beginCell.mrow + cell.mrow - (endIndex - beginIndex + 1);	
					insert_adjustMergeCellBeginInInsertBlockBottom(rectOfCell,(endIndex - beginIndex + 1));
						
				}
			}
			break;			
		}
		
		// The row entry is fetched before insertFromTo shifts rows, so its covered cells can be
		// used as templates for the new empty rows.
		OneRowData rowdata = findValue(beginIndex);
		
		insertFromTo(beginIndex,endIndex);
	
		if(rowdata != null){
			cv = rowdata.getColumnVector();
			
			for(int j=0; j<cv.mvector.size();j++){
				cellData cell =(cellData) cv.mvector.elementAt(j);
				if(cell.bmerge && cell.mrow < 0){
					cellData insertcell = new cellData();
					insertcell.setValue(cell);						
					insert_cell(insertcell,beginIndex,endIndex,cell.getIndex());
				}					
			}				
		}
				
	}
	//处理插入行之前的合并区域。
	private void insert_adjustMergeCellBeginInInsertBlockBottom(Rect rectOfCell,int num){
		// Both bounds are exclusive, so one column and the rows from top up to bottom - 1 are
		// changed.
		for( int i=rectOfCell.left; i<rectOfCell.right; i++){
			for( int j=rectOfCell.top; j<rectOfCell.bottom; j++){
				cellData cell =findValue(i,j);					
				cell.mrow -=  num;
				cell.bmerge =true;
			}
		}		
	}
	
	//给插入区域加合并属性。
	private void insert_cell(cellData mcell,int beginindex, int endindex,int index){
		// Walks from the last inserted row upward, raising mrow by one each step so each row's
		// offset matches its distance to the anchor. Example: template offset -4, inserted rows
		// 4..5: row 5 gets -3 and row 4 gets -2.
		for(int j=endindex; j>=beginindex; j--){
			mcell.mrow ++;
			insertOrAddCellStringData(mcell, index, j);
		}
	}
	
	/**
	 * Logs column, row and both spans of every cell through LogUtil.
	 */
	private void  show(){		
		ColumnDataVector cv;
		int y;
		for(int i=0; i< mvector.size(); i++){			
			OneRowData rowdata = (OneRowData)mvector.elementAt(i);
			cv = rowdata.getColumnVector();
			
			for(int j=0; j<cv.mvector.size();j++){
				y=rowdata.getIndex();
				cellData cell =(cellData) cv.mvector.elementAt(j);
				LogUtil.i("x =",String.valueOf(cell.getIndex()));
				LogUtil.i("y =",String.valueOf(y));
				LogUtil.i("mrow=",String.valueOf(cell.mrow));
				LogUtil.i("mcol=",String.valueOf(cell.mcol));
			}				
		}		
	}

	/**
	 * Column deletion that each row's column vector performs with its own merge handling.
	 */
	public void delete_deleteColumnFromToWithMerge(int beginIndex,int EndIndex){
		int numbers = mvector.size();
		OneRowData orData =null;
		ColumnDataVector cv = null;
		for(int i=0; i<numbers; i++){
			orData =(OneRowData)mvector.elementAt(i);
			cv = orData.getColumnVector();
			cv.deleteColumn_deleteFromToWithMerge(beginIndex, EndIndex);
		}
	}
	
	// Removes every cell of the region except its top-left one.
	private void removeReginCell(Rect rectOfRemove,boolean bremove){
		// bremove is not read; the top-left cell is kept so a dissolved block keeps its anchor
		// content.
		for(int i=rectOfRemove.top; i<=rectOfRemove.bottom; i++){
			for(int j=rectOfRemove.left; j<=rectOfRemove.right; j++){
				if(i != rectOfRemove.top || j != rectOfRemove.left){
					removeCellData(j, i);
				}
			}
		}
	}
	
	//去掉区域的合并属性
	public boolean unMergeCell(Rect rectOfUnMerge, boolean checkOnly){
		// Scans rows top..bottom from column left to the last column, 255, and resolves covered
		// cells to their anchors through the stored offsets. A block that reaches above or below
		// the region is dissolved, or with checkOnly reported by returning true at once; false
		// means no such block was found.
		cellData cell;
		for(int i=rectOfUnMerge.top; i<=rectOfUnMerge.bottom; i++){
			for(int j=rectOfUnMerge.left; j<=255; j++){
				
				cell = findValue(j, i);
				if(cell != null){
					Rect rectOfCell = new Rect();
					rectOfCell.left = j;
					rectOfCell.top = i;
					if(cell.bmerge){
						rectOfCell.left = cell.mcol + j;
						rectOfCell.top = cell.mrow + i;
						cell = findValue(cell.mcol + j, cell.mrow + i);
					}
					
					if(cell.mcol > 1 || cell.mrow > 1){
						rectOfCell.right = rectOfCell.left + cell.mcol -1;
						rectOfCell.bottom = rectOfCell.top + cell.mrow -1;
						if(rectOfCell.top < rectOfUnMerge.top || rectOfCell.bottom > rectOfUnMerge.bottom ){
							if(checkOnly)
								return true;
							
							removeReginCell(rectOfCell, false);
							cell.mcol =1;
							cell.mrow = 1;
						}
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Dissolves blocks crossing the region's rows first, then deletes columns left..right only in
	 * rows inside the region, using the same row scan as deleteColumnFromLeftToRight.
	 */
	public void deleteRegion_deleteFromLeftToRightWithMerge(Rect rectOfCell){
		int numbers;
		OneRowData orData =null;
		ColumnDataVector cv = null;
		unMergeCell(rectOfCell, false);
		
		numbers = mvector.size();
		int pos = 0;
		for(int i=rectOfCell.top; i<=rectOfCell.bottom; i++){
			pos = findPostion(i);
			if(pos == -1)
				continue;
			else
				break;
		}
		if(pos == -1)
			pos = 0;
		for(int i=pos; i< numbers; i++){
			orData =(OneRowData)mvector.elementAt(i);
			cv = orData.getColumnVector();
				
			if(orData.getIndex()<rectOfCell.top || orData.getIndex()>rectOfCell.bottom)
				break;
				
			cv.deleteFromTo(rectOfCell.left,rectOfCell.right);
		}
	}
	//插入删除选中 区域数据和格式都清掉
	public void insertRegion_insertFromLeftToRightWithMerge(Rect rectOfCell){
		// Dissolves crossing blocks first, then opens empty columns left..right in each stored row
		// of the region.
		int numbers;
		OneRowData orData =null;
		ColumnDataVector cv = null;
		unMergeCell(rectOfCell, false);
		
		numbers = mvector.size();
		int pos = 0;
		for(int i=rectOfCell.top; i<=rectOfCell.bottom; i++){
			pos = findPostion(i);
			if(pos == -1)
				continue;
			else
				break;
		}
		if(pos == -1)
			pos = 0;
		for(int i=pos; i< numbers; i++){
			orData =(OneRowData)mvector.elementAt(i);
			cv = orData.getColumnVector();
				
			if(orData.getIndex() <rectOfCell.top || orData.getIndex()>rectOfCell.bottom)
				break;
				
			cv.insertFromTo(rectOfCell.left,rectOfCell.right);
		}
	}
	
	//去掉区域的合并属性
	public boolean unMergeCellRow(Rect rectOfUnMerge, boolean checkOnly){
		// Column-wise version of unMergeCell: scans columns left..right and rows from top down to
		// the last stored row, dissolving or reporting any block that reaches outside rows
		// top..bottom.
		cellData cell;
		int maxrow = 0;
		if(mvector.size() >0){
			OneRowData lastRowData =(OneRowData)mvector.elementAt(mvector.size()-1);
			maxrow =lastRowData.getIndex();
		}
		for(int j=rectOfUnMerge.left; j<=rectOfUnMerge.right; j++){
			for(int i=rectOfUnMerge.top; i<=maxrow; i++){
				cell = findValue(j, i);
				if(cell != null){
					Rect rectOfCell = new Rect();
					rectOfCell.left = j;
					rectOfCell.top = i;
					if(cell.bmerge){
						rectOfCell.left = cell.mcol + j;
						rectOfCell.top = cell.mrow + i;
						cell = findValue(cell.mcol + j, cell.mrow + i);
					}
					
					if(cell.mcol > 1 || cell.mrow > 1){
						rectOfCell.right = rectOfCell.left + cell.mcol -1;
						rectOfCell.bottom = rectOfCell.top + cell.mrow -1;
						if(rectOfCell.top < rectOfUnMerge.top || rectOfCell.bottom > rectOfUnMerge.bottom ){
							if(checkOnly)
								return true;
							
							removeReginCell(rectOfCell, false);
							cell.mcol =1;
							cell.mrow = 1;
						}
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Same shifting as deleterowFromTopToBottom, after dissolving merged blocks that cross the
	 * region's rows so no block is split by the move.
	 */
	public void deleteRegion_deleterowFromTopToBottomWithMerge(Rect rectOfCell){
		OneRowData lastRowData;
		int maxrow =rectOfCell.top;
		unMergeCellRow(rectOfCell, false);
		int deleteRowNum = rectOfCell.bottom -rectOfCell.top +1;
		if(mvector.size() >0){
			lastRowData =(OneRowData)mvector.elementAt(mvector.size()-1);
			maxrow =lastRowData.getIndex();
			if(maxrow < rectOfCell.top) maxrow = rectOfCell.top;
		}
		if(maxrow > rectOfCell.bottom){
			for(int i = rectOfCell.bottom+1; i<=maxrow; i++){
				for(int j=rectOfCell.left;j<=rectOfCell.right;j++){
					cellData celldata = findValue(j,i);
					if(celldata != null){
						insertOrModifyCellData(celldata, j, i -deleteRowNum);
					}else{
						removeCellData(j, i -deleteRowNum);
					}
				}
			}
			
			for(int i = maxrow - deleteRowNum + 1; i<= maxrow; i++){
				for(int j=rectOfCell.left; j<=rectOfCell.right; j++){
					removeCellData(j, i);
				}
			}
		}else{
			for(int i=rectOfCell.top;i<=rectOfCell.bottom;i++){
				for(int j=rectOfCell.left;j<=rectOfCell.right;j++){
					removeCellData(j, i);
				}
			}
			
		}
	}
	
	//插入选中的行列。
	public void insertRegion_insertrowFromTopToBottom(Rect rectOfCell){
		// Dissolves crossing blocks, then shifts cells down exactly as insertrowFromTopToBottom
		// does.
		unMergeCellRow(rectOfCell, false);
		OneRowData lastRowData;
		int maxrow =rectOfCell.top;
		int insertRowNum = rectOfCell.bottom -rectOfCell.top +1;
		if(mvector.size() >0){
			lastRowData =(OneRowData)mvector.elementAt(mvector.size()-1);
			maxrow =lastRowData.getIndex();
			if(maxrow < rectOfCell.top) return;
		}
		if(maxrow >= rectOfCell.top){
			for(int i = maxrow; i>=rectOfCell.top; i--){
				for(int j=rectOfCell.left;j<=rectOfCell.right;j++){
					cellData celldata = findValue(j,i);
					if(celldata != null){
						insertOrModifyCellData(celldata, j, i + insertRowNum);
						removeCellData(j, i);
					}
				}
			}
		}
	}

	/**
	 * Gathers statistics over the rectangle: cells with negative mcol or mrow (covered cells) and
	 * empty text cells are skipped. mCount counts the rest, while sum, minimum and maximum use
	 * only numeric cells (mtype 2, or mtype 1 with mresultType 1); first marks the first numeric
	 * cell, which seeds both extremes.
	 */
	public CalculateValue CalculateValue(Rect rect){
		CalculateValue calculateVale = new CalculateValue();
		boolean first = false;
		for(int ii=rect.left; ii<=rect.right; ii++){
			for(int jj=rect.top; jj<=rect.bottom; jj++){
				cellData cell = findValue(ii,jj);
				if(cell != null)
				{
					if(cell.mcol >= 0 && cell.mrow >= 0){
						if(cell.mtype ==0 && ( cell.mcellString ==null || cell.mcellString.length() ==0))
							continue;
						
						calculateVale.mCount ++;	
						
						if(cell.mtype ==2 || (cell.mtype ==1 && cell.mresultType ==1)){
							calculateVale.mValueCount ++;
							calculateVale.mSum +=cell.mBValue;
							if(!first){
								calculateVale.mMaximum = (float)cell.mBValue;
								calculateVale.mMinimum = (float)cell.mBValue;
								first = true;
							}else{				
								if(calculateVale.mMaximum < cell.mBValue)
									calculateVale.mMaximum = (float)cell.mBValue;
								
								if(calculateVale.mMinimum > cell.mBValue)
									calculateVale.mMinimum = (float)cell.mBValue;
							}					
						}
					}
				}
			}
		}
			
		return calculateVale;
	}
	
	
	
	/**
	 * Walks up from the row above y and returns the top row of the first unbroken run of numeric
	 * cells met. Example: numbers in rows 3..5 of column x, row 2 empty, y 7: returns 3. Cells
	 * before the first number are passed over, and -1 comes back when no number is found or the
	 * run reaches row 0.
	 */
	public int checkSumBeginYPos(int x ,int y){
		boolean haveValue = false;
		cellData cell;
		for(int jj=y-1; jj>=0; jj--){
			cell =findValue(x,jj);
			if(haveValue){
				if(cell ==null){
					return jj+1;
				}else if(!cell.isnumber()){
					return jj+1;
				}					
			}
			if(cell != null) {
				if(cell.isnumber())
					haveValue =true;				
			}
		}
		
		return -1;		
	}
	
	/**
	 * Same as checkSumBeginYPos but walks left along row y, returning the first column of the
	 * numeric run.
	 */
	public int checkSumBeginXPos(int x ,int y){
		boolean haveValue = false;
		cellData cell;
		for(int jj= x-1; jj>=0; jj--){
			cell =findValue(jj,y);
			if(haveValue){
				if(cell ==null){
					return jj+1;
				}else if(!cell.isnumber()){
					return jj+1;
				}					
			}
			if(cell != null) {
				if(cell.isnumber())
					haveValue =true;				
			}
		}
		
		return -1;		
	}
	
	/**
	 * Index of the last stored row, or -1 when no row is stored.
	 */
	public int getRowNum(){
		return mvector.size() == 0? -1 : mvector.get(mvector.size()-1).mindex;
	}
	
	/**
	 * Returns the column tracked by insertOrAddCellStringData; cells placed by the other insert
	 * methods do not change it.
	 */
	public int getMaxColNum(){
		return maxColNum;
	}
}
