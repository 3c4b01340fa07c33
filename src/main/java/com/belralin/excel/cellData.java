/*
 * Holds one spreadsheet cell's text, formula, numeric value and formatting, and draws it onto an
 * Android Canvas. Fit-size methods measure the text with a Paint to suggest column widths and row
 * heights. The convert methods rewrite mcellString in place (scientific notation, trimmed
 * decimals, or '#' fill) so a number fits a given width, so calling them before drawing changes
 * what is drawn. showCellData and showPrintCellData paint the borders, the fill and single-line
 * text, and pass wrapped text to showAutoWarpCellData, which uses the line offsets from
 * mAutoWraptext. The set_Select_* methods copy chosen parts of another cell, mostly through
 * setValue.
 */
package com.belralin.excel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.belralin.docviewer.Constant;
import com.belralin.Logger;

import java.text.DecimalFormat;
import java.util.Vector;

/**
 * Instances are mutable and shared by the drawing code: the convert methods,
 * setStringOutPatternAndPos and getCellFitWidth all rewrite fields such as mcellString and mmodel
 * in place.
 */
public class cellData extends BaseIndexData {
	  // 单元格内文字对齐方式的标志位
	  public static final short TEXT_INCELL_ALWAYS = 8;
	  public static final short TEXT_INCELL_BOTTOM = 128;
	  public static final short TEXT_INCELL_COL_CENTER = 2;
	  /**
	   * Tested only in getDrawMinRectRegin, where it lets overflowing text spread into empty
	   * columns on both sides.
	   */
	  public static final short TEXT_INCELL_KUHENG = 16;
	  public static final short TEXT_INCELL_LEFT = 1;
	  public static final short TEXT_INCELL_RIGHT = 4;
	  public static final short TEXT_INCELL_ROW_CENTER = 64;
	  public static final short TEXT_INCELL_TOP = 32;
	  public static final short leftmargin = 3;//单元格内容距离单元格的左边距离
	  public static final short topmargin = 3;//单元格内容距离单元格的上边距离
	  
	  /**
	   * isnumber() is true only for 1. The draw methods treat 3 like empty text.
	   * setStringOutPatternAndPos keeps 2 out of the left-aligned default.
	   */
	  public byte mresultType = 0;
	  public byte mfmtType = 0;
	  
	  /**
	   * setCellChar sets 100 after running out of memory, and getCellFitHigh wraps lines only
	   * while this is 0.
	   */
	  public byte mtype=0;  // 0正常,1表达式计算结果, 2:期望数据
	  public String mcellString=null;
	  public String mFormulaString = null;
	  /**
	   * When isnumber() holds, the convert methods format from this value, not from mcellString.
	   */
	  public double mBValue=0;  //如果是数据的话，保存数据。
	  /**
	   * Used both as the paint text size and as the pixel line height in the fit-height and
	   * wrapped-drawing math.
	   */
	  public byte mfontsize=11;
	  public int mCharColor=Color.BLACK;//字体颜色
	  public int mFillColor=Color.BLUE;// 底纹颜色
	  public int mlineColor=Color.BLACK;// 边框颜色
	  public boolean mAuto=false;//自动换行
	  public boolean mBlod=false;//粗体
	  public boolean mItalic=false;//斜体
	  public boolean mUnderLine = false;//下划线
	  public boolean mStrikeText = false;//删除线
	  /**
	   * Bitmask of TEXT_INCELL_* flags. The default is 64|8 = 72, and setStringOutPatternAndPos
	   * resets a zero value back to it.
	   */
	  public byte mmodel = TEXT_INCELL_ROW_CENTER|TEXT_INCELL_ALWAYS;//对齐位置
	  /**
	   * Span of the cell. Any value above 1 makes the draw methods cover the area with white or
	   * fill before drawing text.
	   */
	  public short mcol=1;
	  public short mrow=1;
	  public boolean bmerge=false;//合并单元格
	  
	  /**
	   * Border bits: 0x01 top, 0x02 bottom, 0x04 left, 0x08 right. With 0, no border is drawn.
	   */
	  public byte bline=0;
	  
	  /**
	   * When true, the cell area is filled with mFillColor, or with a pattern when mPatternType is
	   * 4.
	   */
	  public boolean bfill=false;
	  
	  /**
	   * Only the value 4 is tested. It routes filling through showCellPattern with mBgName,
	   * mForeColor and mFillColor.
	   */
	  public int mPatternType; // 图案类型
	  
	  public int mixfe = 15;
	  public String mBgName;
	  public int mForeColor;
	  
	  public boolean bIsShowText = true;
	  
	  /**
	   * Leaves mFormulaString and mBValue untouched, so only the displayed text and its kind are
	   * reset.
	   */
	  public void clearContent()
	  {
		  this.mcellString= "";
		  mresultType = 0;
		  mtype=0;
		  
	  }
	  
	  public void setCellString(String mcellString)
	  {
		  this.mcellString = mcellString;
		  
  
		  isNumberDefaultAligment();
	  }
	
 	  private void isNumberDefaultAligment(){
	  }
  
  public String getCellString()
  {
	  return this.mcellString;
  }
  
  /**
   * Copies only when the buffer is strictly longer than the text, and returns the text length
   * either way, so a caller can compare the result with its buffer size. For "abc", a 3-char
   * buffer gets nothing and 3 is returned, while a 4-char buffer gets "abc" and 3. No terminator
   * follows copied text. A null string writes 0 into buffer[0], so the buffer must not be empty.
   */
  public int getCellChar(char[] buffer)
  {
	  if(this.mcellString==null)
	  { 
		  buffer[0] = 0;
		  return 0;
	  }
	  if(buffer.length>this.mcellString.length())
	  {
		  for(int i=0; i<this.mcellString.length(); i++) 
		  {   
			  buffer[i] = this.mcellString.charAt(i); 
		  }
	  }
	  return this.mcellString.length();
  }
 
  /**
   * On OutOfMemoryError, mcellString keeps its previous value and mtype becomes 100.
   */
  public void setCellChar(char[] buffer)
  {
	 
	  try {
		
		  mcellString = new String(buffer);
		  isNumberDefaultAligment();
		 
		  
	} catch (OutOfMemoryError error) {
		Logger.log("OutOfMemoryError begin:", "OutOfMemoryError....");
		
		System.gc();
		mtype=100;
	}
	
  }
  /**
   * Strips the leading '=' only when the formula is longer than one character: "=A1+1" yields
   * "A1+1" and returns 4, while "=" alone is returned as is. The copy rule is the same as in
   * getCellChar.
   */
  public int getFormaula(char[] buffer)
  {
	  String fstring = mFormulaString;
	  
	  if(this.mFormulaString!=null && this.mFormulaString.length()>1 && this.mFormulaString.charAt(0)=='=')
	  {
		  fstring= this.mFormulaString.substring(1);
	  }
	  if(fstring==null)
	  { 
		  buffer[0] = 0;
		  return 0;
	  }
	  if(buffer.length>fstring.length())
	  {
		  for(int i=0; i<fstring.length(); i++) 
		  {   
			  buffer[i] = fstring.charAt(i); 
		  }
	  }
	  return fstring.length();

  }
  public String getFormula()
  {
	  return this.mFormulaString;
  }
  public void setFormula(String value)
  {
	  this.mFormulaString = value;
	  
  }
  /**
   * Always prefixes '=', so text written here comes back without it from getFormaula.
   */
  public void setFormula(char[] ch)
  {
	  this.mFormulaString = new String();
	  mFormulaString = "=";
	  mFormulaString = mFormulaString + new String(ch);
  }
  /**
   * Returns the full text bounds width unless mAuto is set. The scientific rewrite runs first, so
   * the width measured is that of the rewritten string.
   */
  public int getCellFitWidth(Paint paint,int maxWd)
  {
	  
	  Vector lineWidths = new Vector();
	  int cellwidth = 0;
	  converNumToScienceString();// 对数字进行科学计数法的修饰
	  
	  Rect rect=getStringBox(paint, mcellString);
	  int nWidth=rect.right-rect.left;
	  int nwinpos=0;
	  int nStartpos=0;
	  if(mcellString!=null)
	  {
		 nwinpos =  mcellString.indexOf(0x0A);
	  }
	  
	  if(mAuto)
	  {
		  
		  // A newline at index 0 makes this condition false, so no segments are measured. Each
		  // later segment starts at its own newline character, which is included in its
		  // measurement. For "ab\ncd\nef" the segments are "ab", "\ncd" and "\nef".
		  while(nwinpos!=-1 && nwinpos>nStartpos)
		  {
			  String tempstring=null;
			  tempstring = this.mcellString.substring(nStartpos, nwinpos);
			  Rect trect=getStringBox(paint, tempstring);
			  int lineWidth=trect.right-trect.left;
			  lineWidths.addElement(lineWidth);
			  if(cellwidth<lineWidth)
			 	 cellwidth = lineWidth;
			  
			  if(nwinpos==mcellString.length()){
				  break;
			  }
			  int nextNextPos=nwinpos;
			  if(nextNextPos+1<mcellString.length()){
				  nextNextPos = mcellString.indexOf(0x0A,nextNextPos+1);
			  }
			  nStartpos = nwinpos;
			  if(nextNextPos!=-1 && nextNextPos+1<mcellString.length()){
				  nwinpos = nextNextPos;
			  }
			  else
			  {
				  // 没有下一个换行符时，最后一段取到字符串末尾
				  nwinpos = mcellString.length();
			  }
			  
		  }
		  
		  // Only reached when fewer than two segments were measured. perline is
		  // (maxWd-10)/mfontsize, clamped to at least 1 and forced to 1 for numbers. With maxWd
		  // 120 and font 11, perline is 10, so a 300-pixel string gives 300/10+5 = 35. Null text
		  // has zero width and gives 5.
		  int nwintext=10;
		  int  perline=(maxWd-nwintext)/this.mfontsize;
			if(perline<1 ||  this.isnumber())
				perline=1;  
			
			// Several newline-separated segments mean the widest one decides, capped at 200 like
			// the single-line estimate.
			if(lineWidths.size()>1){
				if(cellwidth > 200){
					cellwidth = 200;
				}
				return cellwidth;
			}
			else
			{
				int tempwidth=nWidth / perline + 5;
				if(tempwidth > 200){
					tempwidth = 200;
				}
				return tempwidth;
			}
		  
		  
	  }
	  return nWidth;
  }
  
  /**
   * mcellString must not be null, because indexOf is called on it at once. Height is wrapped only
   * when mAuto is set and mtype is 0. Otherwise it is one line plus 10 pixels.
   */
  public int getCellFitHigh(Paint paint,int maxWd)
  {
	
	  int cellhigh=0;
	  Rect rect=getStringBox(paint, mcellString);
	  int nwinpos=mcellString.indexOf(0x0A);
	  int nStartpos=0;
	  if(mAuto && mtype==0 )
	  {
		  // Keeps maxWd at least one font size so the divisions below never divide by zero when
		  // mfontsize is positive.
		  if(maxWd<this.mfontsize){
			  maxWd=this.mfontsize;
		  }
		  int lines=0;
		  // Counts width/maxWd+1 lines for each segment except the last. The loop breaks on the
		  // last segment with rect still holding it, and the step after the loop counts it.
		  // Without any newline, only the whole string counts.
		  while(nwinpos!=-1 && nwinpos>nStartpos)
		  {
			  rect=getStringBox(paint, this.mcellString.substring(nStartpos, nwinpos));
			  int lineWidth=rect.right-rect.left;
			  if(nwinpos==mcellString.length()){
				  break;
			  }
			  // 在自动换行情况下：总长度/最大值，得到行数
			  lines+=lineWidth/maxWd+1;
			  
			  int nextNextPos;
			  if(nwinpos+1<mcellString.length()){
				  nextNextPos = mcellString.indexOf(0x0A,nwinpos+1);
			  }
			  else
			  {
				  nextNextPos = mcellString.length();
			  }
			  if(nextNextPos==-1){
				  nStartpos = nwinpos;
				  nwinpos = mcellString.length();
				  continue;
			  }
			  nStartpos = nwinpos;
			  nwinpos = nextNextPos;
		  }
		  
		 lines+=(rect.right-rect.left)/maxWd+1; // 最后一行的长度也算上
		 // Example: font 11, maxWd 50, one 120-pixel line gives 120/50+1 = 3 lines, so 11*3+10 =
		 // 43, capped at 200.
		 cellhigh=this.mfontsize*lines+10;
		 Logger.log("lines=", String.valueOf(lines));
		 
		 if(cellhigh > 200){
			 cellhigh = 200;
		 }
	  }
	  else
	  {
		  cellhigh= this.mfontsize+10;
	  
	  }
	  return cellhigh;
  }
  public void setCellFontSize(byte value)
  {
	  this.mfontsize=value;
  }
  public short getCellFontSize()
  {
	  return this.mfontsize;
  }
  public void setStringColor(int color)
  {
	  this.mCharColor= color;
  }
  public int getStringColor()
  {
	  return this.mCharColor;
  }
  public boolean isAutoWarpText()
  {
	  return mAuto;
  }
  public boolean isUnderLine()
  {
	  return mUnderLine;
  }
  public void setUnderLine(boolean mUnderLine)
  {
	  this.mUnderLine = mUnderLine;
  }
  public boolean isStrikeText()
  {
	  return mStrikeText;
  }
  public void setStrikeText(boolean mStrikeText)
  {
	  this.mStrikeText = mStrikeText;
  }
  
  // 字符串中是否含有换行符
  public boolean isEnterInString()
  {
	  if(mcellString!=null && mcellString.length()>0)
	  {
		  for(int i=0; i<mcellString.length(); i++)
		  {
			  if(mcellString.charAt(i)=='\n')
				  return true;
		  }
	  }
	  return false;
  }
  
  // 计算文字超出单元格时需要绘制的区域，向空的相邻单元格扩展
  public Rect getDrawMinRectRegin(Paint paint,Rect rect,ColumnDataVector vector,ColumnWidthIndex index,int col)
  {
	  // Builds the area text may draw into. It starts as the cell rect and grows sideways only
	  // while neighbouring cells in the row have no text.
	  int nLeftWidth=0;
	  int cellwidth=rect.right-rect.left;
	  Rect rfont=getStringBox(paint, mcellString);
	  int nstringwidth=rfont.right-rfont.left;
	  Rect drawRect=new Rect();
	  drawRect.left=rect.left;
	  drawRect.top=rect.top;
	  drawRect.bottom=rect.bottom;
	  drawRect.right=rect.right;
	  // Left or general alignment extends the right edge by the whole string width, not just the
	  // overflow, without looking at neighbours.
	  if((mmodel&(TEXT_INCELL_LEFT|TEXT_INCELL_ALWAYS))!=0 && nstringwidth>cellwidth)
	  {
		  drawRect.right+=nstringwidth;
	  }
	  int nExtWidth=0;
	  // Right alignment walks left column by column, adding each width from index. It stops at the
	  // first non-empty cell, and otherwise as soon as cell width plus added width covers the
	  // string.
	  if((mmodel&TEXT_INCELL_RIGHT)!=0 && nstringwidth>cellwidth)
	  {
		  for(int c=col-1; c>=0; c--)
		  {
			  cellData data=vector.findValue(c);
			  if(data!=null && data.mcellString!=null && data.mcellString.length()!=0)
				  break;
			  nExtWidth+=index.findValue(c);
			  drawRect.left-=index.findValue(c);
			  if(nExtWidth+cellwidth>=nstringwidth)
				  break;
		  }
	  }
	  // Spreads half the overflow to each side, scanning right up to column 254 and then left. If
	  // the right-align loop also ran, nExtWidth already holds its total. Example: cell 50, string
	  // 110 gives half 30, so one empty 40-pixel neighbour on each side is enough.
	  if((mmodel&TEXT_INCELL_KUHENG)!=0 && nstringwidth>cellwidth)
	  {
		  for(int c=col+1; c<255; c++)
		  {
			  cellData data=vector.findValue(c);
			  if(data!=null && data.mcellString!=null && data.mcellString.length()!=0)
				  break;
			  nExtWidth+=index.findValue(c);
			  drawRect.right+=index.findValue(c);
			  if(nExtWidth>=(nstringwidth-cellwidth)/2)
				  break;
		  }
		  for(int c=col-1; c>=0; c--)
		  {
			  cellData data=vector.findValue(c);
			  if(data!=null && data.mcellString!=null && data.mcellString.length()!=0)
				  break;
			  nLeftWidth+=index.findValue(c);
			  drawRect.left-=index.findValue(c);
			  if(nLeftWidth>=(nstringwidth-cellwidth)/2)
				  break;
		  }
	  }
	  return drawRect;
  }
  
  /**
   * Sets text size and anti-aliasing on the caller's paint as a side effect. Null or empty text
   * yields an empty rect, which is zero width.
   */
  private Rect getStringBox(Paint paint, String strshow)
  {
	  Rect   rect=new   Rect(); 
	  paint.setTextSize(mfontsize);
	  paint.setAntiAlias(true); 
	
	  if(strshow!=null && strshow.length()>0)
	  {
		  paint.getTextBounds(strshow,0, strshow.length(), rect);
	  }
	  return rect;
  }
	
  /**
   * Does nothing for non-numbers. Values at or beyond the two bounds use scientific notation; all
   * others use plain decimals with up to nine fraction digits. Both are then shrunk until they fit
   * the rect width.
   */
  public void convertNumToString(Paint paint,Rect rect)
  {
	  if (this.isnumber()) {
		 	if (this.mBValue >= 10000000000.0d
		 			|| this.mBValue <= -99999997952.0d) {
		 			
		 		
		 		DecimalFormat df = new DecimalFormat("#.######E+00");
		 		
		 		this.mcellString = df.format(this.mBValue);
		 		// 通过科学计数法最简单
		 		
		 		String mString = mcellString;
		 		
		 		int len = rect.right-rect.left;
		 		Rect nRect =this.getStringBox(paint, mString);
		 		int ncnumlen = nRect.right - nRect.left;
		 		int tempdigitn=6;
		 		// Tries 6 down to 1 fraction digits through getDecimalFormat and then gives up
		 		// with "####". The zero-digit pattern is never tried, because the check for 0 runs
		 		// before formatting.
		 		while(len<ncnumlen)
		 		{
		 			
		 			if(tempdigitn==0)
		 			{
		 				mString = "####";
		 				break;
		 			}
		 			df = new DecimalFormat(getDecimalFormat(tempdigitn));
		 			mString = df.format(this.mBValue);
		 			 nRect =this.getStringBox(paint, mString);
				 		ncnumlen = nRect.right - nRect.left;
		 			Logger.log(mString, String.valueOf(tempdigitn));
		 			tempdigitn--;
		 			
		 		}
		 		
		 		this.mcellString = mString;
		 		return ;
		 	}
		 	else
		 	{
		 		DecimalFormat df = new DecimalFormat("0.#########");
		 		String tempData= df.format(this.mBValue);
		 		
		 		// 以上实现只能保留9位小数点，而且所有数据都是double
		 		int len = rect.right-rect.left;
		 		Rect nRect =this.getStringBox(paint, tempData);
		 		int ncnumlen = nRect.right - nRect.left;
		 		
		 		// Each pass removes one trailing fraction digit, and drops the '.' too when only
		 		// one digit follows it, so "1234.5" becomes "1234". Once no '.' remains, the
		 		// integer branch ends the loop with the break below.
		 		while(len<ncnumlen)
		 		{
		 			// 如果小数位数为0，那就应该修改格式并判断长度是否满足，不满足，用#号来代替	 			
		 			int slen = tempData.length();
		 			if(tempData.contains("."))
		 			{
		 				if(tempData.charAt(slen-2)=='.')
		 				{
		 					tempData = tempData.substring(0, slen-2);
		 				}
		 				else
		 				{
		 					tempData = tempData.substring(0, slen-1);
		 				}
		 			}
		 			else
		 			{
		 				// 这是整数的状态，按照整数位数动态显示
		 				int nnumber = (int)Double.parseDouble(tempData);
		 				// Below 10000 the integer becomes one '#' per digit without measuring it
		 				// again. For example, 1234 becomes "####". Larger values fall back to the
		 				// scientific shrinking loop.
		 				if(nnumber/10 < 1)
		 				{
		 					tempData = "#";
		 				}
		 				else if(nnumber/100 < 1)
		 				{
		 					tempData = "##";
		 				}
		 				else if(nnumber/1000 < 1)
		 				{
		 					tempData = "###";
		 				}
		 				else if(nnumber/10000 <1)
		 				{
		 					tempData = "####";
		 				}
		 				else
		 				{
		 					
		 					int tempdigitn=6;
		 					while(len<ncnumlen)
		 			 		{
		 			 			if(tempdigitn==0)
		 			 			{
		 			 				tempData = "####";
		 			 				break;
		 			 			}
		 			 			
		 			 			DecimalFormat df1 = new DecimalFormat(getDecimalFormat(tempdigitn));
		 			 			tempData = df1.format(this.mBValue);
		 			 			 nRect =this.getStringBox(paint, tempData);
		 					 		ncnumlen = nRect.right - nRect.left;
		 			 			tempdigitn--;
		 			 			Logger.log("string=", tempData);
		 			 		}
		 				}
		 				break;
		 			}
		 			nRect =this.getStringBox(paint, tempData);	
		 			ncnumlen = nRect.right - nRect.left;	 			
		 		}
		 		this.mcellString = tempData;		 		
		 	
				return;
			}
	  }
	  
  }
  
  // 计算自动换行后每行的起始下标，存入index，返回行数
  private int mAutoWraptext(Rect rect,Paint paint,float [] index)
  {
	  // Per-character widths are kept in a separate array, and index receives the line start
	  // offsets, so it must hold at least length+2 entries. On return index[k] is
	  // where line k starts and index[count] is the end of the text.
	  int unitlinecount=0;
	  // index needs at least length+2 entries, which showAutoWarpCellData provides.
	  Rect   r1=new   Rect(); 
	  int unitlength=rect.right-rect.left;
	  Paint paint2 = new Paint(paint);
	
	  int numlen = this.mcellString.length();
	  float [] widths = new float[numlen];
	  paint2.getTextWidths(mcellString, 0, numlen, widths);
	  paint2.getTextBounds(this.mcellString, 0, this.mcellString.length(), r1);
	  
	  int currentlen = 0;
	  int currentwidth = 0;
	  unitlinecount=1;
	  for(int i=0; i<mcellString.length(); i++)
	  {
		  // The line breaks once the accumulated width exceeds the unit width, or at an LF or CR.
		  // A break at a newline records the newline's own position, so that character begins the
		  // next line.
		  if(currentwidth>unitlength || mcellString.charAt(i)==0x0A || mcellString.charAt(i)=='\r')
		  {
			  
			  
			  // currentwidth covers the characters up to i-1, so stepping back moves the character
			  // that overflowed onto the next line. A lone character wider than the cell stays on
			  // its own line.
			  if(currentlen>1 && currentwidth>unitlength)
				  i--;
			  index[unitlinecount] = i;
			  currentwidth = 0;
			  currentlen=0;
			  unitlinecount++;
			  
		  }
		  currentlen++;
		  currentwidth += widths[i];
	  }
	  
	  index[0] = 0;
	  // Closes the last line at the text end unless that offset was already recorded.
	  if(index[unitlinecount - 1]<mcellString.length()) 
	  {    
		  index[unitlinecount] = mcellString.length();
	  }
	  
	  return unitlinecount;
  }

  public boolean isnumber()
	{
		if(this.mresultType==0x01)
			return true;
		return false;
	  
	}
  
  public double getBValue()
	{
	  return this.mBValue;
	}
	
	// 打印时绘制单元格：与showCellData相同，但白色区域只描边，不处理\t
	public void showPrintCellData(Rect crect,Rect rect,Canvas canvas,Paint paint,int areastartyy,int landwidth)
	{
		  
		  int nmodel=Paint.ANTI_ALIAS_FLAG;// 锯齿  
		  if(this.mUnderLine)// 下划线
			  nmodel|= Paint.UNDERLINE_TEXT_FLAG;
		  if(this.mStrikeText)// 删除线
			  nmodel|= Paint.STRIKE_THRU_TEXT_FLAG;
		  if(this.mBlod) // 粗体
			  nmodel |= Paint.FAKE_BOLD_TEXT_FLAG;
		  
		 // Inset by one pixel from the cell rect and clamped so drawing never starts left of
		 // landwidth or above areastartyy.
		 Rect tempr=new Rect();
		 tempr.left=(rect.left)+1;
		 tempr.right=(rect.right)-1;
		 tempr.top=(rect.top)+1;
		 tempr.bottom=rect.bottom-1;
		 if(tempr.left<landwidth)
		 {
			 tempr.left=landwidth+1;
		 }
		 if(tempr.top<areastartyy)
		 {
			 tempr.top=areastartyy+1;
		 }
	
		 if((rect.right>crect.right || this.mcol>1 || this.mrow>1) && (this.mcellString==null || this.mcellString.indexOf('\n')==-1))
		 {
			  paint.setStyle(Paint.Style.STROKE);
			  paint.setColor(Color.WHITE);
			  canvas.drawRect(tempr, paint);
		 }
		  if(this.mItalic) // 斜体
			  paint.setTextSkewX(-0.25f);
		  else paint.setTextSkewX(0f);
		  
		  paint.setTextSize(mfontsize);
		  paint.setColor(mCharColor);
		  // setFlags replaces every flag, which is why anti-aliasing is set again on the next
		  // line.
		  paint.setFlags(nmodel);
		  paint.setAntiAlias(true); 
		  
		  this.getStringBox(paint, this.mcellString);
		
		  // Borders are drawn one pixel outside tempr, which puts them on the original cell rect
		  // edges.
		  if(this.bline>0)
		  {
			  paint.setColor(mlineColor);
			  paint.setStyle(Paint.Style.STROKE);// mlineColor
			  if((bline&0x01)==0x01)// 上
			  {
				  canvas.drawLine(tempr.left-1, tempr.top-1, tempr.right+1, tempr.top-1, paint);
			  }
			  
			  if((bline&0x02)==0x02)// 下
			  {
				  canvas.drawLine(tempr.left-1, tempr.bottom+1, tempr.right+1, tempr.bottom+1, paint);
			  }
			
			  if((bline&0x04)==0x04)// 左
			  {
				  canvas.drawLine(tempr.left-1, tempr.top-1, tempr.left-1, tempr.bottom+1, paint);
			  }
			  if((bline&0x08)==0x08)// 右
			  {
				  canvas.drawLine(tempr.right+1, tempr.top-1, tempr.right+1, tempr.bottom+1, paint);
			  }
			  
			  paint.setStyle(Paint.Style.FILL);
		  }
		  
		  // 没有可显示的文字且有底纹时只画底纹
		  if((this.mcellString==null || this.mcellString.length()==0 || this.mresultType==3) && bfill)
		  {
			  canvas.save();
			  if(4==mPatternType && !mBgName.equals(""))
			  {
				   showCellPattern(mBgName, mForeColor, mFillColor, tempr, canvas, paint);
			  }
			  else
			  {
				  paint.setStyle(Paint.Style.FILL);
				  // Keeps the RGB of the fill but forces alpha to 0xDD. For example, 0xFF0000FF
				  // becomes 0xDD0000FF.
				  paint.setColor(mFillColor& 0x00FFFFFF |0xDD000000);
				  canvas.drawRect(tempr, paint);
			  }
			  canvas.restore();
			  return;
		  }
		  
		
		  
		 // Wrapping applies only to text that is neither a numeric result nor a formula result
		 // (mtype 1). Numbers always take the single-line path.
		 if(this.mcellString!=null && this.mAuto && mcellString.length()>0 && this.mresultType!=0x01 && this.mtype !=0x01)
		  {
			  this.showAutoWarpCellData(canvas, crect, paint, tempr);
		  }
		  else
		  {
			  	// Alignment and position are computed against crect and set on the paint before
			  	// clipping to tempr. The fill and the text are then drawn inside that clip, the
			  	// fill first so the text stays on top.
			  	Point point = this.setStringOutPatternAndPos(crect, paint);
				canvas.save();
				canvas.clipRect(tempr);
        
				if (bfill) {
					if (4 == mPatternType) {
					    showCellPattern(mBgName, mForeColor, mFillColor, crect, canvas, paint);
					} else {
						paint.setStyle(Paint.Style.FILL);
						paint.setColor(mFillColor);
						canvas.drawRect(crect, paint);
					}
				}
				paint.setColor(mCharColor);
				if (mcellString != null) {
					// Newlines are removed, so multi-line text without mAuto prints as one line.
					if (this.mcellString.indexOf('\n') != -1) {
						canvas.drawText(this.mcellString.replaceAll("\n", ""),
								point.x, point.y, paint);
					} else {
						canvas.drawText(this.mcellString, point.x, point.y,
								paint);
					}
				}

				canvas.restore();

				// Anti-aliasing is left off on the shared paint when drawing ends.
				paint.setAntiAlias(false);
		  }
	}
	
	/**
	 * Screen version of the cell drawing. Border, fill and text order match showPrintCellData, and
	 * tabs are also stripped from single-line text.
	 */
	public void showCellData(Rect crect,Rect rect,Canvas canvas,Paint paint,int areastartyy,int landwidth)
	{
		
		  int nmodel=Paint.ANTI_ALIAS_FLAG;// 锯齿  
		  if(this.mUnderLine)// 下划线
			  nmodel|= Paint.UNDERLINE_TEXT_FLAG;
		  if(this.mStrikeText)// 删除线
			  nmodel|= Paint.STRIKE_THRU_TEXT_FLAG;
		  if(this.mBlod) // 粗体
			  nmodel |= Paint.FAKE_BOLD_TEXT_FLAG;
		
		 Rect tempr=new Rect();
		 tempr.left=(rect.left)+1;
		 tempr.right=(rect.right)-1;
		 tempr.top=(rect.top)+1;
		 tempr.bottom=rect.bottom-1;
		 if(tempr.left<landwidth)
		    tempr.left=landwidth+1;
		
		 if(tempr.top<areastartyy)
		    tempr.top=areastartyy+1;
		 
		  // 文字溢出或合并单元格时先用白色覆盖单元格区域
		  if((rect.right>crect.right || this.mcol>1 || this.mrow>1) && (this.mcellString==null || this.mcellString.indexOf('\n')==-1))
	      {
			  // A filled white rectangle hides grid lines under overflowing or merged content. The
			  // print version only outlines it.
			  paint.setStyle(Paint.Style.FILL);
			  paint.setColor(Color.WHITE);
			  canvas.drawRect(tempr, paint);//在画布上画出矩尺
		  }
	 
		  if(this.mItalic) // 斜体
			  paint.setTextSkewX(-0.25f);
		  else paint.setTextSkewX(0f);
	
		  paint.setTextSize(mfontsize);
		  paint.setColor(mCharColor);
		  paint.setFlags(nmodel);
		  paint.setAntiAlias(true); 
		  
		  this.getStringBox(paint, this.mcellString);
		
		  if(this.bline>0)
		  {
			  paint.setColor(mlineColor);
			  paint.setStyle(Paint.Style.STROKE);// mlineColor
			  if((bline&0x01)==0x01)// 上
			  {
				  canvas.drawLine(tempr.left-1, tempr.top-1, tempr.right+1, tempr.top-1, paint);
			  }
			  
			  if((bline&0x02)==0x02)// 下
			  {
				  canvas.drawLine(tempr.left-1, tempr.bottom+1, tempr.right+1, tempr.bottom+1, paint);
			  }
			
			  if((bline&0x04)==0x04)// 左
			  {
				  canvas.drawLine(tempr.left-1, tempr.top-1, tempr.left-1, tempr.bottom+1, paint);
			  }
			  if((bline&0x08)==0x08)// 右
			  {
				  canvas.drawLine(tempr.right+1, tempr.top-1, tempr.right+1, tempr.bottom+1, paint);
			  }
			  
			  paint.setStyle(Paint.Style.FILL);
		  }
		  
		  // 没有可显示的文字且有底纹时只画底纹
		  if((this.mcellString==null || this.mcellString.length()==0 || this.mresultType==3) && bfill)
		  {
			  canvas.save();
			  if(4==mPatternType && !mBgName.equals(""))
			  {
				   showCellPattern(mBgName, mForeColor, mFillColor, tempr, canvas, paint);
			  }
			  else
			  {
				  paint.setStyle(Paint.Style.FILL);
				  paint.setColor(mFillColor& 0x00FFFFFF |0xDD000000);
				  canvas.drawRect(tempr, paint);
			  }
			  canvas.restore();
			  
			  return;
		  }
		  
		
		  
		 if(this.mcellString!=null && this.mAuto && mcellString.length()>0 && this.mresultType!=0x01 && this.mtype !=0x01)
		  {
			  this.showAutoWarpCellData(canvas, crect, paint, tempr);
		  }
		  else
		  {
			  	Point point = this.setStringOutPatternAndPos(crect, paint);
				canvas.save();
				canvas.clipRect(tempr);

				if (bfill) {
					if (4 == mPatternType) {
						showCellPattern(mBgName, mForeColor, mFillColor,
								crect, canvas, paint);
					} else {
						paint.setStyle(Paint.Style.FILL);
						paint.setColor(mFillColor);
						canvas.drawRect(crect, paint);
					}
				}

				paint.setColor(mCharColor);
				if (mcellString != null) {
					if (this.mcellString.indexOf('\n') != -1) {
						canvas.drawText(this.mcellString.replaceAll("\n", ""),
								point.x, point.y, paint);
					} else if (this.mcellString.indexOf('\t') != -1) {
						canvas.drawText(this.mcellString.replaceAll("\t", ""),
								point.x, point.y, paint);
					} else {
						canvas.drawText(this.mcellString, point.x, point.y,
								paint);
					}
				}

				canvas.restore();

				paint.setAntiAlias(false);
		  }
	 
	}
	
	/**
	 * Sets the paint's text alignment and returns the drawText anchor, so the x value only makes
	 * sense with that alignment. A zero mmodel is overwritten with the default in the field
	 * itself.
	 */
	private Point setStringOutPatternAndPos(Rect Rt,Paint paint)
	{
		
		//这个函数主要是为了确保字符串相对于单元格想怎么显示。
		
		 Point point=new Point();
		 if(this.mmodel==0)
		 {	
			 mmodel=TEXT_INCELL_ROW_CENTER|TEXT_INCELL_ALWAYS;
		 }
	
		  // General alignment (TEXT_INCELL_ALWAYS) puts text on the left and numbers on the right.
		  // Anything matching neither branch is centred.
		  if  ( ((this.mmodel&TEXT_INCELL_LEFT)!=0) ||
                (!isnumber() && ((this.mmodel&TEXT_INCELL_ALWAYS)!=0) && this.mresultType!=2))
				{
						
						point.x=Rt.left+1; 
						paint.setTextAlign(Paint.Align.LEFT);
				}
				else if (((this.mmodel & TEXT_INCELL_RIGHT)!=0) ||
					       ((this.mresultType == 0x01) &&
	                      (this.mmodel & TEXT_INCELL_ALWAYS)!=0))
				{
				
					point.x=Rt.right-2; 
					paint.setTextAlign(Paint.Align.RIGHT);
				}
				else
				{  
					point.x=(Rt.left+Rt.right)/2 ;
					paint.setTextAlign(Paint.Align.CENTER);
				}
		  
		  // With no vertical flag set, y stays 0. For row centring with top 0, bottom 30 and font
		  // 11, the baseline is 15+(int)4.4 = 19.
		  if((this.mmodel&TEXT_INCELL_TOP)!=0)
			  point.y=Rt.top+this.mfontsize;
		  else if((this.mmodel&TEXT_INCELL_ROW_CENTER)!=0)
		  {
			  point.y=(Rt.top+Rt.bottom)/2+(int)(mfontsize*0.4);
		  }
		  else if((this.mmodel&TEXT_INCELL_BOTTOM)!=0)
			  point.y=Rt.bottom-mfontsize/4;
		  
		  return point;
	}
	
	private void showAutoWarpCellData(Canvas canvas,Rect rect2,Paint paint, Rect rclip )
	{
		  int unitlinecount = 0;
		  
		  // Sized length+2, as mAutoWraptext requires for its offsets plus the closing end offset.
		  float [] index=new float[this.mcellString.length()+2];
		  unitlinecount=this.mAutoWraptext(rect2, paint, index);
		 
		  canvas.save();
		  canvas.clipRect(rclip);
		  // Filled inside the clip before any text, using the fill colour, or white for a merged
		  // cell without fill.
		  if(this.bfill || this.mcol>1 || this.mrow>1)// 如果这1个是合并单元格的话，默认是底纹
		  {
			  paint.setStyle(Paint.Style.FILL);
			  if(this.bfill)
				  paint.setColor(this.mFillColor);
			  else paint.setColor(Color.WHITE);
			  canvas.drawRect(rect2, paint);
		  }
		  paint.setColor(this.mCharColor);
		  Point point1=this.setStringOutPatternAndPos(rect2, paint);
		  // Replaces the vertical position from setStringOutPatternAndPos so the block of n lines
		  // is placed as a whole. Centring a 0..60 rect with font 11 and 3 lines gives a first
		  // baseline of (60-22)/2+5 = 24, then 35 and 46.
		  if((this.mmodel&TEXT_INCELL_TOP)!=0)
			  point1.y=rect2.top+this.mfontsize;
		  else if((this.mmodel&TEXT_INCELL_ROW_CENTER)!=0)
					point1.y=(rect2.bottom+rect2.top-this.mfontsize*(unitlinecount-1))/2+5;
		  else if((this.mmodel&TEXT_INCELL_BOTTOM)!=0)
			  point1.y=(int)(rect2.bottom-this.mfontsize*(unitlinecount-1)-0.4*this.mfontsize);
		  
		  for(int i=0; i<unitlinecount; i++)
		  {
			  String string; 
			  
			  // A line that starts at the CR or LF which ended the previous line skips that
			  // character. Empty lines still advance y by one font size.
			  if(this.mcellString.charAt((int)index[i])!=0x0D&&this.mcellString.charAt((int)index[i])!=0x0A)
			  {
				  string = this.mcellString.substring((int)index[i], (int)index[i+1]); 
			  }
			  else
			  {
				  
				  if( index[i]<index[i+1])
					  string = this.mcellString.substring((int)index[i]+1, (int)index[i+1]);
				  else string="";  
			  }
			  
			  if(string==null || string.length()==0)
			  {
				  
			  }
			  else 
			  {
				  
				  if(string.indexOf('\t')!=-1)
				  {
					  string = string.replaceAll("\t", "");
				  }
				  
				  canvas.drawText(string, point1.x, point1.y, paint);
			  }
		  
			  point1.y=point1.y+this.mfontsize;
		  }
	  
		canvas.restore();
		paint.setAntiAlias(false);
	}
	
	/**
	 * Builds a scientific pattern with n optional fraction digits. For example, 3 gives
	 * "#.###E+00" and 0 gives "#E+00".
	 */
	private String getDecimalFormat(int nDecimal)
	{
		String temString ="";
		if(nDecimal>0)
			temString=temString+"#"+".";
		else temString=temString+"#";
		for(int i=0; i<nDecimal; i++)
		{
			temString=temString+"#";
		}
		return temString+"E+00";
	}
	/**
	 * Does not check isnumber(). If the given text is wider than the rect, it is stored as the
	 * same number of '#' characters, so "1234.45000" becomes ten '#'. Otherwise it is stored
	 * unchanged.
	 */
	public void convertDataNumToString(Paint paint,Rect rect,String cellString)
	{
		
		int nlen = rect.right-rect.left;
		char [] chdata = cellString.toCharArray();
		// 判断单元格的长度是否满足当前输入的长度，“1234.45000”
		//根据单元格的宽度（长度）来调整显示的
		Rect  stringR = getStringBox(paint, cellString);
		if(nlen<stringR.right-stringR.left)// 长度不够时，用#号代替
		{
			String mString = "";
			for(int i=0; i<chdata.length; i++)
			{
				mString +="#";
				
			}
		   mcellString = mString;
			
			
		}
		else this.mcellString = cellString;
		
	}

	// 宽度不够时，用#号填满单元格
	public void convertNumStingToShort(Paint paint,Rect rect)
     {

	        int len = rect.right-rect.left;
	        
	        Rect nRect =this.getStringBox(paint, this.mcellString);
	        int ncnumlen = nRect.right - nRect.left;
	        if(len<ncnumlen)
	        {
	                        
	                nRect =this.getStringBox(paint, "#");
	                
	                int nsvlen = (int)(len*1.0)/(nRect.right-nRect.left);
	                mcellString = "";
	                for(int i=0; i<nsvlen; i++)
	                {
	                        this.mcellString = this.mcellString+"#";
	                }
	            
	                return;
	        }
	        
     }

	  /**
	   * Passes the pattern name and both colours to Constant.showGeneralPattern.
	   */
	  public void showCellPattern(String mCurrentBgGnd, int foreColor, int bgColor,
				Rect rect, Canvas canvas, Paint paint) {// 底纹转换为该函数实现
		
		  Constant.showGeneralPattern(mCurrentBgGnd, foreColor, bgColor, rect, canvas, paint);
	}

	/*
	 * 完全拷贝所有属性
	 * */
	public void set_Select_All(cellData val) {
		// Copies exactly what setValue copies, which leaves out mPatternType, mBgName, mForeColor,
		// mixfe and bIsShowText.
		setValue(val);
	}
	
	
	
	/*
	 * 除了边框外，所有的属性都拷贝进去，边框置为0
	 * */
	public void set_Select_ExceptBorder(cellData val)
	{
		// After the full copy, borders are cleared and the line colour reset to black.
		setValue(val);
		bline = 0;
		mlineColor = Color.BLACK;
		
	}
	
	/*
	 * 只拷贝数据值
	 * */
	public void set_Select_value(cellData val)
	{
		// A formula result becomes plain data. Result type 0 gives mtype 0, result type 1 gives
		// mtype 2, and any other result type keeps mtype 1. Formula and result type are not
		// copied.
		mtype = val.mtype;
		if(val.mtype==1)
		{
			if(val.mresultType==0)
				mtype=0;
			else if(val.mresultType==1)
				mtype=2;
		}
			
		this.mcellString = val.mcellString;
		mBValue = val.mBValue;
		
	}
	
	/*
	 * 只拷贝格式，清除内容和公式
	 * */
	public void set_Select_format(cellData val)
	{
		// mBValue, mresultType and mfmtType still come from the source through setValue. Only the
		// formula, text and mtype are cleared.
		setValue(val);
		 mFormulaString = null;
		 mcellString="";
		 this.mtype=0;
		
	}
	
	/*
	 * 只考虑公式的
	 * */
	public void set_Select_Formula(cellData val)
	{
		// Copies the formula and its computed value and kind, but no formatting.
		mtype = val.mtype;
		mFormulaString = val.mFormulaString;
		this.mcellString = val.mcellString;
		mBValue = val.mBValue;
		mresultType = val.mresultType;
		mfmtType = val.mfmtType;
	}
	
	/*
	 * 从src拷贝到this中去
	 * */
	public void setValue(cellData src)
	{
		  // Copies content, font, colours, alignment, span, border, fill and flag fields. Pattern
		  // fields, mixfe and bIsShowText keep their current values.
		  mtype=src.mtype;  
		  mFormulaString = src.mFormulaString;
		  this.mcellString= src.mcellString;
		  this.mfontsize = src.mfontsize;
		  this.mmodel = src.mmodel;
		  this.mCharColor = src.mCharColor;// 字体颜色
		  this.mlineColor = src.mlineColor;
		  this.mFillColor = src.mFillColor;// 底纹颜色
		  mAuto = src.mAuto;
		  this.mBlod = src.mBlod;
		  this.mItalic = src.mItalic;
		  bmerge = src.bmerge;
		  mrow = src.mrow;
		  mcol = src.mcol;
		  this.bfill = src.bfill;
		  this.bline = src.bline;
		  this.mUnderLine = src.mUnderLine;
		  this.mStrikeText = src.mStrikeText;
		  
		  mBValue = src.mBValue;
		  mresultType = src.mresultType;
		  mfmtType = src.mfmtType;
		
	}
	
	/*
	 * 超出范围的大数值改用科学计数法显示
	 * */
	private void converNumToScienceString()
	{
		// Runs only for numeric cells with mtype 2 whose text already contains '#' and whose value
		// lies outside the same bounds as convertNumToString. getCellFitWidth calls it, so the
		// width is measured on the scientific form.
		if(this.mtype==2 && this.isnumber()){
			if(this.mcellString.contains("#") && (this.mBValue>=10000000000.0d || this.mBValue<=-99999997952.0d)){
				DecimalFormat df = new DecimalFormat("#.######E+00");
				this.mcellString = df.format(this.mBValue);
			}
		}
	}
	

}
