/*
 * Stores the on-screen rectangles of text-search hits and steps through them. addRect appends
 * rectangles, grouping consecutive ones until a rectangle flagged as last closes the group, so one
 * hit spread over several rectangles forms one group. mCurIter is a one-based cursor over the
 * groups: next and prev move it, and drawFindResult paints the group it marks in a darker colour.
 * save and restore keep a snapshot of the groups and the cursor, and the measureText methods
 * configure the shared paint and return text widths.
 */
package com.belralin.docviewer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.ArrayList;

public class SearchTextResult {
	private ArrayList<SearchDateGroup> mresultRect = new ArrayList<SearchDateGroup>();
	private ArrayList<SearchDateGroup> msaveRect = new ArrayList<SearchDateGroup>();
	private int mCurIter = 0;
	private int mSaveIter = 0;
	private SearchDateGroup mcurGroup = null;
	public String mtext = null;
	public boolean miscase = false;
	public boolean misforward = false;
	private Paint mpaint = null;
	/**
	 * Set by setSearchData when the case-sensitivity flag differs from the previous call; restore
	 * then discards the snapshot.
	 */
	private boolean misCaseChg = false;

	class SearchDate {
		public Rect rect = null;
		public boolean islast = true;
	}

	class SearchDateGroup {
		ArrayList<SearchDate> resultGroup = new ArrayList<SearchDate>();
	}

	public SearchTextResult(Paint paint) {
		mpaint = paint;
	}

	public void addRect(int left, int right, int top, int bottom, int islast) {

		SearchDate sd = new SearchDate();
		// Arguments arrive as left, right, top, bottom and are reordered for Rect's left, top,
		// right, bottom constructor.
		sd.rect = new Rect(left, top, right, bottom);
		sd.islast = true;

		if(islast == 0)
		{
			sd.islast = false;
		}

		// Grouping example: islast values 0, 0, 1, 1 produce the groups [r1, r2, r3] and [r4]. A
		// new group starts whenever the previous rectangle closed one.
		if (mresultRect.size() == 0) {
			SearchDateGroup sdgroup = new SearchDateGroup();
			sdgroup.resultGroup.add(sd);
			mresultRect.add(sdgroup);
		} else {
			SearchDateGroup lastSdgroup = mresultRect
					.get(mresultRect.size() - 1);
			int lastDataPos = lastSdgroup.resultGroup.size() - 1;

			SearchDate lastSd = lastSdgroup.resultGroup.get(lastDataPos);

			if (lastSd.islast) {
				SearchDateGroup sdgroup = new SearchDateGroup();
				sdgroup.resultGroup.add(sd);
				mresultRect.add(sdgroup);
			} else {
				lastSdgroup.resultGroup.add(sd);
			}
		}
	}

	public void setSearchData(String content, boolean iscase, boolean isforward) {
		if (miscase != iscase) {
			misCaseChg = true;
		} else {
			misCaseChg = false;
		}

		mtext = content;
		miscase = iscase;
		misforward = isforward;
	}

	/**
	 * Returns the first rectangle of the group at mCurIter, then advances. After returning group 0
	 * the cursor is 1, the pos that drawFindResult highlights. Returns null once the cursor
	 * reaches the group count.
	 */
	private Rect next() {
		return (mCurIter + 1 > mresultRect.size()) ? (null) : (mresultRect
				.get(mCurIter++).resultGroup.get(0).rect);

	}

	public void drawFindResult(Canvas canvas, Paint paint) {
		int pos = 0;

		Rect lastFind = null;
		
		for (SearchDateGroup rt : mresultRect) {
			pos++;
	
			for(SearchDate sd : rt.resultGroup)
			{
				Rect findResult = sd.rect;
				
				// A rectangle inside the one just drawn is skipped, so translucent fills are not
				// painted twice over the same area.
				if(lastFind != null && lastFind.contains(findResult))
				{
					continue;
				}
				else
				{
					lastFind = findResult;
				}


				if (misforward) {
				if (pos == mCurIter) {
					paint.setARGB(100, 0, 0, 255);
				} else {
					paint.setARGB(120, 49, 253, 255);
				}
				} else {
					if (pos == mCurIter) {
						paint.setARGB(100, 0, 0, 255);
					} else {
						paint.setARGB(120, 49, 253, 255);
					}
				}
				canvas.drawRect(findResult, paint);
				
				
			}
		}

	}

	/**
	 * Decrements mCurIter and returns the first rect of the group it now marks (the one drawn as
	 * current). Returns null without moving when mCurIter is below 2.
	 */
	private Rect prev() {
		return (mCurIter - 1 < 1) ? (null) : (mresultRect.get(--mCurIter - 1).resultGroup.get(0).rect);
	}

	public Rect findNext(boolean isfirst)
	{
		// In backward mode the first call still uses next; later calls step back with prev.
		if(misforward == false && !isfirst)
		{
			return prev();
		}
		else
		{
			return next();
		}
	}
	
	public void clean() {
		mresultRect.clear();
		mCurIter = 0;
	}

	public void save() {
		msaveRect.clear();
		// The snapshot holds references to the same group objects, not copies of them.
		for (SearchDateGroup rt : mresultRect) {
			msaveRect.add(rt);
		}
		mSaveIter = mCurIter;
	}

	public void restore() {
		mresultRect.clear();
		// If case sensitivity changed, the old results are dropped and the cursor restarts at 0.
		if (misCaseChg == false) {
			for (SearchDateGroup rt : msaveRect) {
				mresultRect.add(rt);
			}
			mCurIter = mSaveIter;
		} else {
			mCurIter = 0;
		}
	}

	public void resetIter() {
		if (misforward == true) {
			mCurIter = 0;
		} else {
			mCurIter = mresultRect.size() - 1;
		}
	}

	public boolean isEmpty() {
		return mresultRect.isEmpty();
	}

	public int getCurrentPos() {
		return mCurIter;
	}

	public void setCurrentPos(int iter) {
		mCurIter = iter;
	}

	public void seekEndPos() {
		mCurIter = mresultRect.size() - 1;
	}

	public float measureText(char[] text, float fontsize, int style) {
		int loc_style = 0;

		mpaint.setTextSize(fontsize);
		mpaint.setAntiAlias(true);
		mpaint.setFakeBoldText(false);
		mpaint.setTextSkewX(0.0f);

		// Bold takes precedence: with bits 1 and 2 both set, only fake bold is applied and the
		// typeface from earlier calls is kept.
		if ((style & 1) == 1) {
			mpaint.setFakeBoldText(true);
		} else if ((style & 2) == 2) {
			loc_style = Typeface.ITALIC;
			mpaint.setTypeface(Typeface.create(Typeface.SERIF, loc_style));
		} else {
			mpaint.setTypeface(Typeface.create(Typeface.SERIF, loc_style));
		}

		return mpaint.measureText(text, 0, text.length);
	}
	public float measureText(char[] text, int length, float fontsize, int style) {
		int loc_style = Typeface.NORMAL;
		boolean isLatin = false;
		
        // text must hold at least one char. A first char in printable ASCII (0x20 to 0x7E) marks
        // the text as Latin. When Constant.docType is 1, this turns off the fake bold and skew
        // otherwise used for bold and italic.
        if (text[0] >= 0x0020 && text[0] < 0x007F) {
            isLatin = true;
        }
		
				
	   Paint paint = mpaint; 

	   // Text size is truncated to an integer, e.g. 12.7 becomes 12.
	   paint.setTextSize((int) fontsize);
	   paint.setFakeBoldText(false);
	   paint.setTextSkewX(0.0f);

        if ((style & 1) == 1) {
            loc_style |= Typeface.BOLD;
            if (Constant.docType == 1) {
                paint.setFakeBoldText(!isLatin);
            }
        }

        if ((style & 2) == 2) {
            loc_style |= Typeface.ITALIC;
            if (Constant.docType == 1) {
                paint.setTextSkewX(isLatin? 0.0f: -0.25f);
            }
        }
	   
	   // Constant.g_typeface, when set, overrides the style built from the flags.
	   if(Constant.g_typeface == null)
			paint.setTypeface(Typeface.create(Typeface.SERIF, loc_style));
		else
			paint.setTypeface(Constant.g_typeface);
	   
	
	return paint.measureText(text, 0,length);
	}
	
}
