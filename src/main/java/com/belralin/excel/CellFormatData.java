/*
 * Holds the formatting of one cell: font size, bold, italic, wrap, colors, line and fill flags,
 * and an alignment mode built from the TEXT_INCELL_* bits. writeBundleData and readBundleData copy
 * the same ten fields to and from an Android Bundle under the private key strings, so the two
 * methods must use matching keys. mUnderLine, mStrikeText and mixfe are not carried.
 */
package com.belralin.excel;

import android.graphics.Color;
import android.os.Bundle;

public class CellFormatData 
{
	private static final String SAutoChange = "Auto";
	private static final String SBlod = "Blod";
	private static final String SItalic = "Italic";
	
	/**
	 * Each alignment flag is one bit, so flags combine with bitwise OR into mmodel; the default 72
	 * is 0x48, which is TEXT_INCELL_ALWAYS (0x08) plus TEXT_INCELL_ROW_CENTER (0x40).
	 */
	public static final short TEXT_INCELL_LEFT = 0X0001;//0000 0000 0000 0001
	public static final short TEXT_INCELL_COL_CENTER = 0X0002;
	public static final short TEXT_INCELL_RIGHT = 0X0004;//0000 0000 0000 0100
	public static final short TEXT_INCELL_ALWAYS = 0X0008;//0000 0000 0000 1000
	public static final short TEXT_INCELL_KUAHENG = 0X0010;//0000 0000 0001 0000
	public static final short TEXT_INCELL_TOP = 0X0020;// 0000 0000 0010 0000
	public static final short TEXT_INCELL_ROW_CENTER = 0X0040;
	public static final short TEXT_INCELL_BOTTOM = 0X0080;// 0000 0000 1000 0000
	
	private static final String Sfontsize = "fontsize";
	private static final String SCharColor = "CharColor";
	private static final String SBline = "bline";
	private static final String SlineColor = "lineColor";
	private static final String SBfill = "bfill";
	private static final String SFillColor = "FillColor";
	private static final String SModel = "Model";
	//自动换行
	public boolean mAuto = false;
	
	//粗体
	public boolean mBlod = false;
	
	//斜体
	public boolean mItalic = false;
	
	public byte bline = 0;  //下划线
	public boolean bfill = false;
	public byte mfontsize = 12;  //字号
	public int mCharColor = Color.BLACK;  //字符颜色
	public int mlineColor = Color.WHITE;
	public int mFillColor = Color.WHITE;  //背景上色
	
	//单元格模式，由 TEXT_INCELL_* 标志按位组合
	public byte mmodel = 72;//01001000
	
	//是否有下划线
	public boolean mUnderLine = false;
	
	//是否有删除线
	public boolean mStrikeText = false;

	
	//中文字形扩展
	public int mixfe = 0;
	
	public void writeBundleData(Bundle mBundle)
	{
		// The byte font size is stored as a float, and readBundleData casts it back to byte, so a
		// size written here comes back unchanged.
		mBundle.putFloat(Sfontsize, mfontsize);
		mBundle.putInt(SCharColor, mCharColor);
		mBundle.putByte(SBline, bline);
		mBundle.putInt(SlineColor, mlineColor);
		
		mBundle.putBoolean(SBfill, bfill);
		mBundle.putInt(SFillColor,mFillColor);
		mBundle.putBoolean(SAutoChange, mAuto);
		mBundle.putBoolean(SBlod, mBlod);
		mBundle.putBoolean(SItalic, mItalic);
		
		mBundle.putByte(SModel,mmodel);
	}
	
	public void readBundleData(Bundle mBundle)
	{
		// Keys missing from the Bundle come back as 0 or false, so reading a Bundle not filled by
		// writeBundleData sets the size and every color to 0.
		mfontsize = (byte)mBundle.getFloat(Sfontsize);
		mCharColor = mBundle.getInt(SCharColor);
		bline = mBundle.getByte(SBline);
		mlineColor = mBundle.getInt(SlineColor);
		
		bfill = mBundle.getBoolean(SBfill);
		mFillColor = mBundle.getInt(SFillColor);
		mAuto = mBundle.getBoolean(SAutoChange);
		mBlod = mBundle.getBoolean(SBlod);
		mItalic = mBundle.getBoolean(SItalic);
		
		mmodel = mBundle.getByte(SModel);
	}
	
}
