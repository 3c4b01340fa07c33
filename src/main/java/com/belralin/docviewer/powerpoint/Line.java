/*
 * Lays out one row of slide text as an ordered run of TextBlocks and handles drawing, selection
 * highlighting and turning an x position into a character index for that row. Blocks are appended
 * in reading order through addBlock, which gives each new block the text length of the one before
 * it. The row's character range runs from the first block's index to the last block's index plus
 * its length. draw puts every block on the baseline beginxy.y + mHigh, then shades the part of any
 * selection that falls on this row, using getCPPostion to turn character indices into x
 * coordinates.
 */
package com.belralin.docviewer.powerpoint;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.Vector;

public class Line implements Cloneable {
	/**
	 * Only stored: read back through getbFristLine or isFristLine and changed by setFristLineFlag.
	 */
	private boolean bFristLine = false;

	private Vector<TextBlock> mblocks = null;

	/**
	 * Row height; draw uses it both as the distance from beginxy.y down to the text baseline and
	 * as the height of the selection rectangle.
	 */
	public int mHigh = 0;

	public int mwidth = 0;

	public Point beginxy = null;

	public Line(boolean bfristline) {
		bFristLine = bfristline;
		mblocks = new Vector<TextBlock>();
		beginxy = new Point();
	}

	/**
	 * Character index where the row starts, taken from the first block, or -1 when the row has no
	 * blocks.
	 */
	private int getLineBeginCp() {
		if (mblocks != null && mblocks.size() > 0) {
			int beginindex = mblocks.elementAt(0).number;
			return beginindex;
		}
		return -1;
	}
	
	/**
	 * Exclusive end index: a last block starting at 20 with 5 characters gives 25. Returns -1 for
	 * an empty row.
	 */
	private int getLineEndCp() {
		if (mblocks != null && mblocks.size() > 0) {
			TextBlock textb = mblocks.elementAt(mblocks.size() - 1);
			int endindex = textb.number + textb.getStringLength();
			return endindex;			
		}
		return -1;
	}

	public void addBlock(TextBlock block) {
		mblocks.add(block);
		// The new block needs its predecessor's text length to place its own x, so the first block
		// keeps whatever default it has.
		if (mblocks.size() > 1) {
			// 设置前一个字符串的长度，用来计算后面串的正确的x坐标。
			int iPreTextLength = mblocks.get(mblocks.size() - 2).getmText()
					.length();
			mblocks.get(mblocks.size() - 1).setPreTextLength(iPreTextLength);
		}
	}

	/**
	 * Hands the same two spacing values to every block; the row itself keeps no spacing state.
	 */
	public void adjuestBlockCharInx(int mCharSpance,
			int mFontSpace) {
		for (int i = 0; i < mblocks.size(); i++) {
			mblocks.elementAt(i).setFontSpace(
					mCharSpance, mFontSpace);
		}
	}

	public void adjustBlockInx(int inx) {
		for (int i = 0; i < mblocks.size(); i++) {
			mblocks.elementAt(i).adjustx(inx);
		}

	}

	/**
	 * Deep copy: the start point and each block are duplicated so the clone can be moved or laid
	 * out again without touching this row; blocks whose clone comes back null are left out.
	 */
	public Object clone() throws CloneNotSupportedException {
		Line line = null;
		line = (Line) super.clone();
		if (beginxy != null) {
			line.beginxy = new Point(beginxy);
		}

		if (mblocks != null) {
			line.mblocks = new Vector<TextBlock>();

			for (int i = 0; i < mblocks.size(); i++) {
				TextBlock block = null;
				block = (TextBlock) mblocks.get(i).clone();
				if (block != null) {
					line.mblocks.add(block);
				}
			}
		}
		return line;
	}

	public void draw(Canvas canvas, Paint fontpaint, int poffsetx, int cp1, int cp2) {
		for (int i = 0; i < mblocks.size(); i++) {
			TextBlock block = mblocks.elementAt(i);
			block.sety(beginxy.y+mHigh);
			block.draw(canvas, fontpaint, poffsetx, i);
		}	
		// A cp2 of 0 or less means no selection. Otherwise the selection is clipped to the row:
		// with the row covering 10 to 25 and a selection of 5 to 18, the shading runs from index
		// 10 to 18.
		if (0 < cp2){
			PostionX startx = new PostionX();
			PostionX endx = new PostionX();
			PostionX xpos = new PostionX();
			PostionX xpos1 = new PostionX();
			int sliceStartCp = this.getLineBeginCp();
			int sliceEndCp = this.getLineEndCp();
			if ( (cp2 >= sliceStartCp) && (cp1 <= sliceEndCp) ){
				int boststartcp =  sliceStartCp > cp1 ? sliceStartCp : cp1;
				int bostendcp = sliceEndCp < cp2 ? sliceEndCp : cp2;
				this.getCPPostion(fontpaint, boststartcp, startx, xpos);
				this.getCPPostion(fontpaint, bostendcp, endx, xpos1);
				fontpaint.setStyle(Paint.Style.FILL);
				fontpaint.setColor(Color.argb(90, 200, 200, 200));
				// Drawn after the text, from the row's top edge down its full height, so the
				// translucent gray lies over the glyphs.
				canvas.drawRect(startx.x, beginxy.y, endx.x, beginxy.y+mHigh, fontpaint);				
			}
		}
	}

	/***********************************************************************
	 * 绘制一行
	 **********************************************************************/
	public void draw(Canvas canvas, Paint fontpaint, int poffsetx, int cp1, int cp2, String speellWord, int beginCP, int lenth, int color, int bgColor) {
		for (int i = 0; i < mblocks.size(); i++) {
			TextBlock block = mblocks.elementAt(i);
			block.sety(beginxy.y+mHigh);
			// Same as the plain draw, except each block also gets the spell-check word with its
			// start index and length.
			block.draw(canvas, fontpaint, poffsetx, i, speellWord, beginCP, lenth);
		}
		if (0 < cp2) {
			PostionX startx = new PostionX();
			PostionX endx = new PostionX();
			PostionX xpos = new PostionX();
			PostionX xpos1 = new PostionX();
			int sliceStartCp = this.getLineBeginCp();
			int sliceEndCp = this.getLineEndCp();
			if ((cp2 >= sliceStartCp) && (cp1 <= sliceEndCp)) {// 选中一部分
				int boststartcp = sliceStartCp > cp1 ? sliceStartCp : cp1;
				int bostendcp = sliceEndCp < cp2 ? sliceEndCp : cp2;
				this.getCPPostion(fontpaint, boststartcp, startx, xpos);
				this.getCPPostion(fontpaint, bostendcp, endx, xpos1);
				fontpaint.setStyle(Paint.Style.FILL);
				fontpaint.setColor(Color.argb(180, 200, 200, 200));
				// Higher alpha than the plain draw, and 5 pixels taller than the row.
				canvas.drawRect(startx.x, beginxy.y, endx.x, beginxy.y + mHigh + 5, fontpaint);
			}
		}
	}

	/****************************************************************************
	 * 计算某一个字符点的XY坐标和高度
	 * 
	 * @param fontpaint
	 *            绘制的画笔，保证画笔设置的宽度和绘制时候的宽度是一样的。
	 * @param cpindex
	 *            需要计算的字符的在文章中的character index .
	 * @return 不能获取到字符的坐标返回false.能够获取和计算该字符的坐标返回true.
	 ***************************************************************************/
	public boolean getCPPostion(Paint fontpaint, int cpindex, PostionX startx, PostionX endx) {
		// Stops at the first block that can place the index, which has filled startx and endx;
		// returns false when no block covers it.
		for (int i = 0; i < mblocks.size(); i++) {
			if (mblocks.elementAt(i).getCPPostion(fontpaint, cpindex, startx,
					endx)) {
				return true;
			}
		}
		return false;
	}

	public boolean getbFristLine() {
		return bFristLine;
	}

	public Point getbeginxy() {
		return beginxy;
	}

	public int getmHigh() {
		return mHigh;
	}

	public Vector<TextBlock> getmblocks() {
		return mblocks;
	}

	public int getmwidth() {
		return mwidth;
	}

	public boolean isFristLine() {
		return bFristLine;
	}

	/****************************************************************
	 * 根据绝对的X坐标，得出绝对的字符所对应的 character index.
	 * 
	 * @param pX
	 *            绝对的X坐标
	 * @return 字符所对应的index
	 ***************************************************************/
	public int setCursorInx(int pX) {
		// A block's right edge is x + width + fontSpace * (length - 1), so a block at 100 with
		// width 50, spacing 2 and 6 characters ends at 160. A point left of the first block snaps
		// to that block's first index, a point past the last block's edge snaps to its last
		// character, and a point inside a block is resolved by that block. A point in a gap or
		// exactly on an edge gives -1.
		for (int i = 0; i < mblocks.size(); i++) {
			TextBlock block = mblocks.elementAt(i);
			if (i == 0 && pX < block.getx()) {
				return block.getBeginIndex();
			} else if (i == mblocks.size() - 1) {
				if (pX > (block.getx() + block.width + block.getFontSpace()
						* (block.getmText().length() - 1))) {
					return block.getEndIndex() - 1;
				} else if ((pX > block.getx())
						&& pX < (block.getx() + block.width + block
								.getFontSpace()
								* (block.getmText().length() - 1))) {
					return block.getMiddleIndex(pX);
				}
			} else if ((pX > block.getx())
					&& pX < (block.getx() + block.width + block.getFontSpace()
							* (block.getmText().length() - 1))) {
				return block.getMiddleIndex(pX);
			}
		}
		return -1;
	}

	public void setFristLineFlag(boolean bFristlineflag) {
		this.bFristLine = bFristlineflag;
	}
}
