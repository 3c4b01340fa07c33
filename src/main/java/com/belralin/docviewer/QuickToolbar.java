/*
 * A fading toolbar base class that shows the current page as editable "current/total" text and
 * forwards button clicks to listeners supplied by the viewer. Subclasses inflate a layout and bind
 * the protected views. The click setters skip any button left null, but show, the page-number
 * methods and setAllPageNumber need mPageNumber and mAllPageNumber bound. setCurrentPageNumber
 * stores the page and total that getGoPageNumber falls back on. mprevGoPage remembers the last
 * nonzero page parsed, so isSamePageWithPrev can detect a repeated request.
 */
package com.belralin.docviewer;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belralin.LogUtil;

import java.util.StringTokenizer;

public class QuickToolbar extends LinearLayout {
	protected ImageButton mGoRight = null;
	protected ImageButton mGoLeft = null;
	protected ImageButton mThumbnail = null;
	protected ImageButton mPptPlay = null;
	protected ImageButton mFullscreen = null;
	public EditText mPageNumber = null;
	protected TextView mAllPageNumber = null;
	private boolean misPpt = false;
	/**
	 * The last nonzero page read from the page field by getGoPageNumber. 0 means none, and both
	 * clean and clearPrevGoPage reset it to 0.
	 */
	private int mprevGoPage = 0;
	private Context mContext = null;
	private int curpage = 0;
	private int totalpage = 0;
	private boolean isShowed = false;

	public void clean() {
		mprevGoPage = 0;
	}

	public QuickToolbar(Context context) {
		this(context, null);
		mContext = context;
	}

	public QuickToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The container is made non-focusable; show gives focus to the page field instead.
		this.setFocusable(false);
		mContext = context;
	}

	public void showImmediately() {
		setVisibility(View.VISIBLE);
	}

	public void hideImmediately() {
		setVisibility(View.GONE);
	}

	public void show() {
		fade(View.VISIBLE, 0.0f, 1.0f);
		isShowed = true;
		// Requires mPageNumber to be bound by the subclass. Focusing it arms the subclass blur
		// handler that later rewrites the text.
		mPageNumber.requestFocus();
	}

	public void hide() {
		fade(View.GONE, 1.0f, 0.0f);
		LogUtil.i("Quich Toolbar", "Hide========");
		if (mContext != null) {
			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Closes the soft keyboard opened for editing the page number, using this view's
			// window token.
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(getWindowToken(), 0);
			}
		}

		isShowed = false;
	}

	private void fade(int visibility, float startAlpha, float endAlpha) {

		AlphaAnimation anim = new AlphaAnimation(startAlpha, endAlpha);
		anim.setDuration(500);
		startAnimation(anim);
		setVisibility(visibility);
	}

	public void setOnFullscreenClickListener(OnClickListener listener) {
		if (mFullscreen != null) {
			mFullscreen.setOnClickListener(listener);
		}
	}

	public void setOnGoRightPageClickListener(OnClickListener listener) {
		if (mGoRight != null) {
			mGoRight.setOnClickListener(listener);
		}
	}

	public void setOnGoLeftPageClickListener(OnClickListener listener) {
		if (mGoLeft != null) {
			mGoLeft.setOnClickListener(listener);
		}
	}

	public void setOnThumbnailClickListener(OnClickListener listener) {
		if (mThumbnail != null) {
			mThumbnail.setOnClickListener(listener);
		}
	}

	public void setOnPptPlayClickListener(OnClickListener listener) {
		if (mPptPlay != null) {
			mPptPlay.setOnClickListener(listener);
		}
	}

	public int getGoPageNumber() {
		int curpage = 0;
		Editable edit = mPageNumber.getText();
		String numbetText = edit.toString();
		// Empty text falls back to the page last passed to setCurrentPageNumber.
		if (numbetText.length() == 0) {
			curpage = this.curpage;
		} else {
			// Only the part before the first "/" is parsed, e.g. "4/12" yields 4, which is also
			// stored in mprevGoPage. A parsed 0 is returned without being stored.
			StringTokenizer st = new StringTokenizer(numbetText, "/");
			String token = (String) st.nextElement();
			try {
				curpage = Integer.parseInt(token);
				if (curpage == 0) {
					curpage = 0;
				} else {
					mprevGoPage = curpage;
				}
			} catch (NumberFormatException e) {
				// Non-numeric text such as "x/12" clears the field, and 0 is returned.
				mPageNumber.setText("");
				curpage = 0;
			}
		}

		return curpage;
	}

	public int getTotalPageNumber() {
		return this.totalpage;
	}

	public void setCurrentPageNumber(int cur_page, int all_page) {

		// For example, (3, 10) shows "3/10" and stores both numbers for later fallback.
		String page = String.valueOf(cur_page).concat("/").concat(String.valueOf(all_page));
		mPageNumber.setText(page);

		this.curpage = cur_page;
		this.totalpage = all_page;

	}

	/**
	 * Returns true when the field is empty or its leading number equals mprevGoPage, e.g. "4/12"
	 * after getGoPageNumber read 4. Unparseable text gives false.
	 */
	public boolean isSamePageWithPrev() {
		boolean result = true;

		Editable edit = mPageNumber.getText();
		String numbetText = edit.toString();
		if (numbetText.length() == 0) {
		} else {
			StringTokenizer st = new StringTokenizer(numbetText, "/");
			String token = (String) st.nextElement();

			int curpage = 0;
			try {
				curpage = Integer.parseInt(token);
				if (this.mprevGoPage == curpage) {
				} else {
					result = false;
				}
			} catch (NumberFormatException e) {
				result = false;
			}
		}
		return result;

	}

	public void clearPrevGoPage() {
		mprevGoPage = 0;
	}

	public void setThumbnailPush(boolean isThumbnail) {
		if (mThumbnail != null) {
			mThumbnail.setBackgroundResource(MResource.getIdByName(mContext,
					"drawable", "btn_thumbnail"));
		}
	}

	public void setFullscreenPush(boolean isFullscreen) {
		if (mFullscreen != null) {
			if (isFullscreen) {
				mFullscreen.setBackgroundResource(MResource.getIdByName(mContext,
						"drawable", "btn_fullscreen_back"));
			} else {
				mFullscreen.setBackgroundResource(MResource.getIdByName(mContext,
						"drawable", "btn_fullscreen"));
			}
		}
	}

	public void setAllPageNumber(int sum_page) {
		// The English wording is chosen by comparing the localized viewer_menu_about string with
		// "About". For example, 1 gives "Finished 1 page" and 4 gives "Finished 4 pages".
		if (mContext.getResources().getString(
				MResource.getIdByName(mContext, "string", "viewer_menu_about"))
				.compareTo("About") == 0) {
			String page = "Finished ";
			page = page.concat(String.valueOf(sum_page));
			if (sum_page > 1) {
				page = page.concat(" pages");
			} else {
				page = page.concat(" page");
			}
			mAllPageNumber.setText(page);
		} else {
			String page = "pages ";
			page = page.concat(String.valueOf(sum_page)).concat("pages");

			mAllPageNumber.setText(page);
		}
	}

	public void setFormatProcess(int total_page, int finished) {
		// When all pages are done the label is cleared. Otherwise it shows progress, e.g. (10, 4)
		// with English resources gives "Finished 4 pages".
		if (total_page == finished) {
			mAllPageNumber.setText("");
		} else {
			setAllPageNumber(finished);
		}
	}

	public boolean getisShowed() {
		return isShowed;
	}

}
