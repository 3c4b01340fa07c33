/*
 * Rewrites the cell references in a formula string after cells are deleted or inserted.
 * analyseFomuls splits the text at operator characters and keeps each operand that getToken and
 * isReference accept as a column part followed by a row part. GetReferenceIndex turns each kept
 * operand into a column/row Point, and the adjust methods shift that Point and turn it back into
 * text, which is spliced in where the operand stood. On deletion, isRefValid and isFormulsRefVaild
 * also follow the formulas of referenced cells through mSheetFormulsVector, and use mCheckingCells
 * to stop on circular chains.
 */
package com.belralin.excel;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.Vector;

/**
 * Rewrites cell references inside formula text when cells are inserted or deleted. Column and row
 * indexes are 0-based here, and a negative value marks an absolute ('$') part of a reference
 * (then 1-based, so "$A" is -1).
 */
public class Formuls  {
	public Formuls(RowDataVector sheetformulsVector) {
		mSheetFormulsVector = sheetformulsVector;		
	}
	/**
	 * The sheet's cells; isRefValid reads the formula of each referenced cell from here.
	 */
	RowDataVector mSheetFormulsVector;
	// Cells whose formulas are being checked by isRefValid, so circular formulas end.
	private Vector mCheckingCells = new Vector();
	//对公式中的引用标识进行替换，解决单元格插入，删除引用的问题
	private String getNextPart(String subFormuls) {
		// Returns the text before the first operator, or null when the text is empty or starts
		// with an operator, which makes analyseFomuls step one character on.
		if(subFormuls == null ||subFormuls.length() == 0)
			return null;
		int i = 0;
		for (i = 0; i < subFormuls.length(); i++) {
			if(isOperator(subFormuls.charAt(i)))
				break;
		}	
		if(i > 0)
			return subFormuls.substring(0, i);
		else
			return null;
	}
	
	/**
	 * Accepts exactly one column token followed by one row token, in that order; other tokens are
	 * passed over. For example "LOG10" fails, because "LOG" has three letters and so is not a
	 * column, and "10" then comes with no column before it.
	 */
	private boolean isReference(String partExp) {
		String tmp = partExp;
		String str = new String();
		boolean isColumnflag = false, isRowflag = false;
		while((str = getToken(tmp)) != null) {
			if(isColumn(str)) {
				if(isColumnflag)
					return false;//不应该有两个参数
				else
					isColumnflag = true;
			}
			else if(isRow(str)) {
				if(!isColumnflag)
					return false;//应该在列的后面
				else
					if(isRowflag)
						return false;//不应该有两个参数
					else
						isRowflag = true;
			}
			tmp = tmp.substring(str.length(), tmp.length());
		}
		return isColumnflag && isRowflag ? true : false;
	}
	
	private boolean isColumn(String str) {
		if(str == null || str.length() == 0)
			return false;
		int num = 0;
		for(int i = 0; i < str.length(); i++) {
			if(str.charAt(i) == '$')
				continue;
			else
				if(!NumberToABC.isCaseABC(str.charAt(i)))
					return false;
				else
					num++;
		}
		// One or two letters accepted by NumberToABC.isCaseABC, with '$' ignored; three letters
		// are treated as a name, not a column.
		return num > 0 && num < 3 ? true : false;
	}
	
	private boolean isRow(String str) {
		if(str == null || str.length() == 0)
			return false;
		int num = 0;
		for(int i = 0; i < str.length(); i++) {
			if(str.charAt(i) == '$')
				continue;
			else
				if(!NumberToABC.isnumber(str.charAt(i)))
					return false;
				else
					num++;
		}
		// One to five digits, with '$' ignored.
		return num > 0 && num < 6 ? true : false;
	}
	
	private String getToken(String str) { 
		if(str == null || str.length() == 0)
			return null;
		boolean dolflag = false, numflag = false;
		boolean abcflag = false;
		int i = 0;
		// A token ends when letters change to digits, digits change to letters, or a second '$'
		// appears. So "$A$1" splits into "$A" and "$1", and "A$1" splits into "A$" and "1".
		for(i = 0; i < str.length(); i++) {
			if(str.charAt(i) == '$') {
				if(dolflag)
					return str.substring(0, i);
				else
					dolflag = true;
			}
			else if(NumberToABC.isCaseABC((str.charAt(i)))) {
				abcflag = true;
				if(numflag)
					return str.substring(0, i);
			}
			else if(NumberToABC.isnumber(str.charAt(i))) {
				numflag = true;
				if(abcflag)
					return str.substring(0, i);				
			}
		}
		if(i == str.length())
			return str.substring(0, i);
		else
			return null;
	}
	
	private boolean isOperator(char ch) {
		boolean result = true;
		switch(ch){
		case '+':
        case '-':
        case '*':
        case '/':
        case '(':
        case ')':
        case '<':
        case '>':
        case '=':
        case '^':
        case '&':
        case '%':
        case ' ':
        case ',':
        case ':':
			break;
		default:
			result = false;
			break;
		}
		return result;
	}
	
	private Vector analyseFomuls(String formuls) {
		if(formuls == null)
			return null;
		Vector ref = null;
		String subFomuls = new String();
		String partExp = new String();
		// Offsets are recorded in increasing order, which DeleteCell and insertCell rely on when
		// they copy text between references. For "A1+B2": at i=0 the operand "A1" gives (0,2), i
		// becomes 2, and the loop's i++ skips '+'; at i=3 "B2" gives (3,2).
		for(int i = 0; i < formuls.length(); i++) {
			subFomuls = formuls.substring(i);
			partExp = getNextPart(subFomuls);
			if(partExp == null)
				continue;
			if(isReference(partExp)) {
				if(ref == null)
					ref = new Vector();
				ref.add(new references(i, partExp.length()));
				i = i + partExp.length();
			}				
			else {
				if(isOperator(subFomuls.charAt(0)))
					i++;
				else
					i = i + partExp.length();
			}
		}
		return ref;		
	}
	
	private Point GetReferenceIndex(String str) {
		Point xy = new Point();
		String tmp = new String(str);
		tmp = tmp.toUpperCase(); ;
		boolean mcolflag = false, mrowflag = false;
		Integer rowNumber = null;
		while((str = getToken(tmp)) != null) {
			if(isColumn(str)) {
				// A leading '$' makes the stored index negative and 1-based to keep the absolute
				// marker, so "$A" is -1.
				if(str.charAt(0) == '$') {
					if(str.length() == 2) {
						xy.x = -(str.charAt(1) - 'A') - 1;
						mcolflag = true;
					}
					else if(str.length() == 3) {
						// Two letters count from 26, so "$AB" is (0+1)*26+1 = 27, stored as -28.
						xy.x = -((str.charAt(1) - 'A' + 1) * 26 + str.charAt(2) - 'A') - 1;
						mcolflag = true;
					}
					else 
						return null;							
				}
				else {
					// A trailing '$' belongs to the row, so it stays in tmp for the row token.
					if(str.charAt(str.length() - 1) == '$')
						str = str.substring(0, str.length() - 1);
					if(str.length() == 1) {
						xy.x = str.charAt(0) - 'A';
						mcolflag = true;
					}						
					else if(str.length() == 2) {
						// For example "AB" gives (0+1)*26+1 = 27.
						xy.x = (str.charAt(0) - 'A' + 1) * 26 + str.charAt(1) - 'A';
						mcolflag = true;
					}
					else 
						return null;
				}																
			}
			else if(isRow(str)){
				if(str.charAt(0) == '$') {
					// The row is kept 1-based here and made negative when it has a '$'; callers
					// lower only positive rows to 0-based.
					rowNumber = new Integer(str.substring(1));
					xy.y = rowNumber;
					xy.y = -xy.y;
					mrowflag = true;
				}
				else {
					rowNumber = new Integer(str);
					xy.y = rowNumber;				
					mrowflag = true;
				}
			}
			tmp = tmp.substring(str.length());					
		}
		// Returns null unless both a column and a row were read.
		if(!mrowflag || !mcolflag)
			xy = null;
		return xy;
	}
	
	public modifyFomuls DeleteCell(String formuls, Rect removeRectRegion, enDeleteInsertType type) {
		modifyFomuls modifyfomuls = new modifyFomuls();
		String tmpformuls = new String();
		Vector refvector = analyseFomuls(formuls);
		references ref;
		if(refvector == null || refvector.size() <= 0)
			return null;
		Point[] xy = new Point[refvector.size()];
		String[] xystring = new String[refvector.size()];
		int i =0;
		for(i = 0; i < refvector.size(); i++) {
			ref = (references)refvector.elementAt(i);
			xy[i] = GetReferenceIndex(formuls.substring(ref.mbegin, ref.mbegin+ ref.mlen));
			// Converts a relative row to 0-based so it can be compared with the Rect, whose bounds
			// are 0-based and inclusive. An absolute row stays negative and 1-based, see rowIndex.
			if(xy[i].y > 0)
				xy[i].y--;
			// Follows the referenced cell's own formula chain; any link into the removed region
			// marks the whole result "#REF!", even when this reference itself survives.
			if(!isRefValid(xy[i], removeRectRegion)) {
				modifyfomuls.mValue = "#REF!";
			}			
			// A reference inside the removed rectangle (bounds inclusive) becomes "#REF!" whatever
			// the delete type is; only references outside it are shifted.
			if(columnIndex(xy[i].x) >= removeRectRegion.left && columnIndex(xy[i].x) <= removeRectRegion.right&&
					rowIndex(xy[i].y) >= removeRectRegion.top && rowIndex(xy[i].y) <= removeRectRegion.bottom)
				xystring[i] = "#REF!";
			else
				xystring[i] = adjustDeleteCellPostion(xy[i].x, xy[i].y, removeRectRegion, type);
		}
		int pos = 0;
		// Rebuilds the text from the original pieces between references plus each replacement. For
		// "A1+C1", with column 1 removed as EN_ENTRIECOLUMN, C1 becomes B1.
		for(i = 0; i < refvector.size(); i++) {
			ref = (references)refvector.elementAt(i);
			tmpformuls += formuls.substring(pos, ref.mbegin);
			tmpformuls += xystring[i];
			pos = ref.mbegin + ref.mlen;
		}
		tmpformuls += formuls.substring(pos);
		modifyfomuls.mFormuls = tmpformuls;
		return modifyfomuls;
	}
	
	public modifyFomuls insertCell(String formuls, Rect insertRectRegion, enDeleteInsertType type) {
		modifyFomuls modifyfomuls = new modifyFomuls();
		String tmpformuls = new String();
		Vector refvector = analyseFomuls(formuls);
		references ref;
		// Returns null when the formula has no references, so callers must handle null as "nothing
		// to rewrite".
		if(refvector == null || refvector.size() <= 0)
			return null;
		Point[] xy = new Point[refvector.size()];
		String[] xystring = new String[refvector.size()];
		int i =0;
		for(i = 0; i < refvector.size(); i++) {
			ref = (references)refvector.elementAt(i);
			xy[i] = GetReferenceIndex(formuls.substring(ref.mbegin, ref.mbegin+ ref.mlen));
			if(xy[i].y > 0)
				xy[i].y--;
			// Unlike DeleteCell, there is no validity check and no "#REF!": every reference is
			// only shifted.
			xystring[i] = adjustInsertCellPostion(xy[i].x, xy[i].y, insertRectRegion, type);
		}
		int pos = 0;
		for(i = 0; i < refvector.size(); i++) {
			ref = (references)refvector.elementAt(i);
			tmpformuls += formuls.substring(pos, ref.mbegin);
			tmpformuls += xystring[i];
			pos = ref.mbegin + ref.mlen;
		}
		tmpformuls += formuls.substring(pos);
		modifyfomuls.mFormuls = tmpformuls;
		return modifyfomuls;
	}
	
	/**
	 * Works on 0-based indexes and puts the '$' back afterwards. A reference after the region
	 * moves back by the region's size. For example, deleting columns 2..3 moves column 5 to 3.
	 */
	private String adjustDeleteCellPostion(int indexx, int indexy, Rect removeRectRegion, enDeleteInsertType type) {
		// References inside the region are already turned into "#REF!" by DeleteCell before this
		// is called, so EN_ENTRIEROW and EN_ENTRIECOLUMN only have to move the ones past the
		// region.
		int x = columnIndex(indexx);
		int y = rowIndex(indexy);
		switch(type) {
		case EN_SHIFTCELLSLEFT:
			if(y >= removeRectRegion.top && y <= removeRectRegion.bottom && x >= removeRectRegion.left) {
				if(x <= removeRectRegion.right)
					return "#REF!";
				else
					x = x - (removeRectRegion.right - removeRectRegion.left + 1);
			}				
			break;
		case EN_SHIFTCELLSUP:
			if(x >= removeRectRegion.left && x <= removeRectRegion.right && y >= removeRectRegion.top) {
				if(y <= removeRectRegion.bottom)
					return "#REF!";
				else
					y = y - (removeRectRegion.bottom - removeRectRegion.top + 1);
			}							
			break;
		case EN_ENTRIEROW:
			if(y > removeRectRegion.bottom) 
				y = y - (removeRectRegion.bottom - removeRectRegion.top + 1);
			break;
		case EN_ENTRIECOLUMN:
			if(x > removeRectRegion.right) 
				x = x - (removeRectRegion.right - removeRectRegion.left + 1);
			break;
		default:
			break;
		}
		// Back to a 1-based row. An absolute row is passed as a negative row, the same encoding
		// GetReferenceIndex produced.
		y++;
		// 绝对引用保留原来的符号
		if(indexy < 0)
			y = -y;
		return (indexx < 0 ? "$" : "") + NumberToABC.IndexToExcelAbcString(x, y);
	}
	
	/**
	 * Moves references at or past the insert point forward by the region's size. For example, with
	 * EN_ENTRIEROW and rows 3..4 inserted, row index 3 ("4") becomes 5 ("6").
	 */
	private String adjustInsertCellPostion(int indexx, int indexy, Rect insertRectRegion, enDeleteInsertType type) {
		int x = columnIndex(indexx);
		int y = rowIndex(indexy);
		switch(type) {
		case EN_SHIFTCELLSLEFT:
			if(y >= insertRectRegion.top && y <= insertRectRegion.bottom && x >= insertRectRegion.left) {
				// For EN_SHIFTCELLSLEFT only references in the region's rows move, and they move
				// right, not left.
				x = x + (insertRectRegion.right - insertRectRegion.left + 1);
			}				
			break;
		case EN_SHIFTCELLSUP:
			if(x >= insertRectRegion.left && x <= insertRectRegion.right && y >= insertRectRegion.top) {
				y = y + (insertRectRegion.bottom - insertRectRegion.top + 1);
			}							
			break;
		case EN_ENTRIEROW:
			if(y >= insertRectRegion.top) 
				y = y + (insertRectRegion.bottom - insertRectRegion.top + 1);
			break;
		case EN_ENTRIECOLUMN:
			if(x >= insertRectRegion.left) 
				x = x + (insertRectRegion.right - insertRectRegion.left + 1);
			break;
		default:
			break;
		}
		// Back to 1-based; the '$' markers are restored the same way as in
		// adjustDeleteCellPostion.
		y++;
		// 绝对引用保留原来的符号
		if(indexy < 0)
			y = -y;
		return (indexx < 0 ? "$" : "") + NumberToABC.IndexToExcelAbcString(x, y);
	}
	
	private boolean isFormulsRefVaild(String formuls, Rect removeRectRegion) {
		// Calls isRefValid for each reference and stops at the first invalid one; a formula with
		// no references counts as valid.
		Vector refvector = analyseFomuls(formuls);
		references ref;
		if(refvector == null || refvector.size() <= 0)
			return true;
		Point[] xy = new Point[refvector.size()];
		int i =0;
		for(i = 0; i < refvector.size(); i++) {
			ref = (references)refvector.elementAt(i);
			xy[i] = GetReferenceIndex(formuls.substring(ref.mbegin, ref.mbegin+ ref.mlen));
			if(xy[i].y > 0)
				xy[i].y--;
			if(!isRefValid(xy[i], removeRectRegion))
				return false;
		}
		return true;
	}
	
	/**
	 * Looks up the referenced cell by 0-based index, so absolute and relative references reach the
	 * same cell. A cell already being checked further up counts as valid here.
	 */
	private boolean isRefValid(Point index, Rect removeRectRegion) {
		String formuls = null;
		Point cell = new Point(columnIndex(index.x), rowIndex(index.y));
		cellData cdata = mSheetFormulsVector.findValue(cell.x, cell.y);
		if(cdata != null) 
			formuls = cdata.mFormulaString;
		// The region test comes before the formula lookup, so a reference to an empty removed cell
		// is still invalid.
		if(cell.x >= removeRectRegion.left && cell.x <= removeRectRegion.right &&
				cell.y >= removeRectRegion.top && cell.y <= removeRectRegion.bottom)
			return false;
		// A cell with no formula ends the chain. A cell that is already on mCheckingCells ends a
		// cycle such as A1→B1→A1; Point.equals compares x and y, so contains finds it.
		if(formuls == null || mCheckingCells.contains(cell))
			return true;
		mCheckingCells.add(cell);
		try {
			return isFormulsRefVaild(formuls, removeRectRegion);
		} finally {
			// finally takes the cell off again even if the recursion throws, so mCheckingCells is
			// empty after each outer call.
			mCheckingCells.remove(cell);
		}
	}
	
	// 0-based row of a stored row, where an absolute row is kept negative and 1-based.
	private int rowIndex(int y) {
		// For example a stored row of -5 ("$5") gives 4, and a relative 4 stays 4.
		return y < 0 ? -y - 1 : y;
	}
	
	// 0-based column of a stored column, where an absolute column is kept negative and 1-based.
	private int columnIndex(int x) {
		return x < 0 ? -x - 1 : x;
	}
}
