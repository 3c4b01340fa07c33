/*
 * Holds the current find or replace request in public fields and runs it against the sheetView set
 * through setSheetData. Find, PreFind and FindNext move the selection to the next or previous
 * matching cell, scroll to it, copy its text to the edit box and redraw. Replace rewrites the
 * active cell and moves on, and ReplaceAll hands the whole job to the sheet. Each of these returns
 * false without acting while no sheet is set.
 */
package com.belralin.excel;

import android.graphics.Point;

// 查找替换结构体，用于记录用户输入的查找，替换信息
public class FindOrReplaceInfo {
	
	// 查找的内容
	public String mFindString;
	
	// 替换的内容
	public String mReplaceString;
	
	// 查找的起始坐标
	public int m_x = 0;
	
	// 查找的起始坐标
	public int m_y = 0;
	
	// 查找的当前类型
	public emFindReplace mtype = emFindReplace.emCancel;
	
	// 查找是否要区分大小写
	public boolean mMatchCase = false;
	// 工作表数据
	public sheetView mvm;
	
	public void setSheetData(sheetView vm )
	{
		mvm = vm;
	}
	
	public void setFindString( String findString )
	{
		mFindString = findString;
		mtype = emFindReplace.emFind;
	}
	
	public void setReplaceString(String findString, String replaceString)
	{
		mFindString = findString;
		mReplaceString = replaceString;
		mtype = emFindReplace.emReplace;
	}
	
	public boolean Find(boolean next) {
		// 判断数据
		if (mvm != null) {
			RowDataVector sheetData = mvm.getSheetDataVector();
			// 获取当前选中的坐标点
			Point actpos = mvm.getActivityCellPos();
			// The active cell is turned into a storage index with y passed before x; the match
			// found from there becomes a one-cell selection, with begin, end, top-left and
			// bottom-right all set to it before the view scrolls and reselects.
			Point vindex = sheetData.getVectorIndex(actpos.y, actpos.x, next);
			// 查找字符串
			actpos = sheetData.FindStringInCell(vindex.y, vindex.x, mFindString,
					mMatchCase);
			// 判断是否查找到字符串
			if (actpos != null) {
				// 设置单元格为当前单元格
				mouseImage mouse = mvm.getmouseChooseInfo();
				mouse.setCellBeginIndex(actpos);
				mouse.setCellEndIndex(actpos);
				mouse.setCellLeftTopIndex(mouse.getCellBeginIndex());
				mouse.setCellRightBottomIndex(mouse.getCellEndIndex());

				mvm.adjustBeginPostionForFind(actpos);
				mvm.reAdjustSelcetRegion(mouse);

				mvm.setCellStringToEditBox(mouse.getCellBeginIndex().x, mouse.getCellBeginIndex().y);
				mvm.invalidateRegin();
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Works like Find but searches backwards through preGetVectorIndex and PreFindStringInCell,
	 * with no next flag.
	 */
	public boolean PreFind() {
		if (mvm != null) {
			RowDataVector sheetData = mvm.getSheetDataVector();
			Point actpos = mvm.getActivityCellPos();
			Point vindex = sheetData.preGetVectorIndex(
					actpos.y, actpos.x);
			actpos = sheetData.PreFindStringInCell(vindex.y, vindex.x, this.mFindString,
					mMatchCase);

			if (actpos != null) {
				mouseImage mouse = mvm.getmouseChooseInfo();
				mouse.setCellBeginIndex(actpos);
				mouse.setCellEndIndex(actpos);
				mouse.setCellLeftTopIndex(mouse.getCellBeginIndex());
				mouse.setCellRightBottomIndex(mouse.getCellEndIndex());

				mvm.adjustBeginPostionForFind(actpos);
				mvm.reAdjustSelcetRegion(mouse);
				
				mvm.setCellStringToEditBox(mouse.getCellBeginIndex().x , mouse.getCellBeginIndex().y);
				mvm.invalidateRegin();
				return true;
			}
		}
		return false;
	}
	
	public boolean FindNext(boolean previous) {
		if (previous) {
			if (PreFind()) {
				return true;
			}
		} else {
			if (Find(true)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns true only when a sheet is set and Find(true) finds a further match after the
	 * rewrite. A null cell, null cell text, null replacement or a cell whose mtype is 1 skips the
	 * rewrite, but the search still runs.
	 */
	public boolean Replace() {
		boolean flag = true;
		String cellString = null;
		if (mvm != null) {
			cellData celldata = mvm.getActivtyCellData();
			if (celldata != null)
				cellString = celldata.mcellString;
			if ( cellString != null && mReplaceString != null &&  celldata.mtype != 1) {
				if ( mMatchCase == true) {
					// String.replace replaces every literal occurrence in the cell, not just the
					// first.
					cellString = cellString.replace( mFindString , mReplaceString );
				}else{
					cellString = replaceStringIgnoreCase( cellString , mFindString, mReplaceString);
				}
				// 设置字符串到当前单元格
				mvm.setActivtyCellDataString(cellString , true );
				mvm.setCellStringToEditBox();
			}
			//去寻找下一个
			if (!Find(true))
				flag = false;
		} else {
			flag = false;
		}
		return flag;
		
	}
	
	// 替换全部的字符串信息
	public boolean ReplaceAll() {
		boolean flag = false;
		if (mvm != null) {
			// Formulas are recalculated only when replaceAllString reports a change, but the view
			// and edit box are refreshed either way.
			if ( mvm.replaceAllString( mFindString , mReplaceString  , mMatchCase ) )
			{
				mvm.updataAllFormuls();
				flag = true;
			}
			mvm.invalidateRegin();
			mvm.setCellStringToEditBox();
		}
		return flag;
	}
	
	// 忽略大小写替换字符串
	private String replaceStringIgnoreCase( String src , String findstr , String replaceStr )
	{
		String bufsrc = src;
		String lowerSrc = src.toLowerCase();
		String lowerFindstr = findstr.toLowerCase();		
		int index = -1;
		
		int len = lowerFindstr.length();
		// An empty search string returns the text unchanged; with len 0 the loop step would be 0
		// and it would never advance.
		if ( len == 0 )
			return bufsrc;
		// Each match is found in the lowercase copy, and the original-case text at that index is
		// then replaced everywhere in bufsrc; indexes refer to src, which never changes. Example:
		// src "Abc abc", find "ABC", replacement "x": index 0 takes "Abc", giving "x abc"; the
		// search from 3 finds 4 and takes "abc", giving "x x"; i becomes 7 and the loop ends.
		for ( int i = 0 ; i < src.length() ; i+= len )
		{
			index = lowerSrc.indexOf(lowerFindstr, i);
			if ( index >= 0 )
			{
				i = index;
				String tempbuf = src.substring(index, index+len);
				bufsrc = bufsrc.replace(tempbuf, replaceStr);
			}else{
				break;
			}
		}		
		return bufsrc;
	}
	
}
