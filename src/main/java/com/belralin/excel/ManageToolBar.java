/*
 * Tracks the toolbar views of a sheet screen and switches their visibility. The management,
 * gravity and sheet-name bars form a base set, and showToolBar leaves at most one of the font,
 * alignment, zoom or find/replace bars over it. The calculate and fast bars replace the base set,
 * leaving only the sheet-name bar beside them. Bars arrive through setToolBar, and several methods
 * use the management, gravity and sheet-name bars without null checks, so those must be registered
 * before any show or hide call. Shared state is bshowtoolbar for the base set, mindex for the
 * position in the font, alignment, none cycle, and iseditor for whether an editing bar is up.
 */
package com.belralin.excel;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belralin.docviewer.MResource;
import com.belralin.hyfZoomControl;

public class ManageToolBar {
	
	private boolean bshowtoolbar = true;//是否显示工具条
	private byte mindex = 0;//管理工具条的顺序
	/**
	 * True while the font, alignment, calculate or fast bar is up; isShowEditorToolbar reports its
	 * negation.
	 */
	private boolean iseditor = false;
	
	private RelativeLayout mAlignmentToolBar = null;//对齐方式工具条
	private View mZoomToolBar = null;//缩放工具条
	private RelativeLayout FindReplaceToolBar = null;//查找替换工具条
	private RelativeLayout mFontSizeColorToolBar = null;//字体颜色，大小工具条
	private RelativeLayout mMangementToolBar = null;//管理工具条
	private RelativeLayout mGravityToolBar = null;//工作表工具条
	private RelativeLayout mCalculateToolBar = null;//计算工具条
	private RelativeLayout mFastToolBar = null;//快速工具条
	private RelativeLayout mSheetNameBar = null;//显示工作表名称
	
	private Button mReplace = null;//替换
	private Button mAllReplace = null;//全部替换
	
	private Context mContext;
	private TextView CalculateTextView = null;
	/**
	 * Picks both the menu_Calculate label and the figure shown: 0 mSum, 1 mCount, 2 mSum divided
	 * by mValueCount, 3 mMaximum, 4 mMinimum; it must stay within that array's bounds.
	 */
	private int CalculatePos = 0;
	
	private hyfZoomControl mzoomContrl;
	
	public ManageToolBar(Context context)
	{
		bshowtoolbar = true;
		mindex = 0;
		mContext = context;
	}

	public boolean isShowEditorToolbar()
	{
		return !iseditor;
	}
	public void setZoomControl(hyfZoomControl zoom)
	{
		mzoomContrl = zoom;
	}
	public boolean isShowToolBar()
	{
		return bshowtoolbar;
	}
	
	public void setReplaceButton(Button replaceButton, Button allReplaceButton)
	{
		mReplace = replaceButton;
		mAllReplace = allReplaceButton;
	}

	public void setReplaceButtonEnable(boolean flag)
	{
		if(mReplace != null)
			mReplace.setEnabled(flag);
		if(mAllReplace != null)
			mAllReplace.setEnabled(flag);
	}
	/**
	 * Every bar but the zoom bar is cast to RelativeLayout. Each registered bar starts hidden
	 * except the management bar, which is shown and returns before the final setVisibility call.
	 */
	public void setToolBar(View toolbar,ToolBarType type)
	{
		switch(type)
		{
			case em_Alignment_toolbar:
				mAlignmentToolBar = (RelativeLayout)toolbar;
				break;
			case em_Zoom_toolbar:
				mZoomToolBar = toolbar;
				break;
			case em_FindReplace_toolbar:
				FindReplaceToolBar = (RelativeLayout)toolbar;
				break;
			case em_FontSizeColor_toolbar:
				mFontSizeColorToolBar = (RelativeLayout)toolbar;
				break;
			case em_Mangement_toolbar:
				mMangementToolBar = (RelativeLayout)toolbar;
				toolbar.setVisibility(View.VISIBLE);
				return ;
			case em_Gravity_toolbar:
				mGravityToolBar = (RelativeLayout)toolbar;
				break;
			case em_Calculate_toolBar:
				mCalculateToolBar = (RelativeLayout)toolbar;
				break;
			case em_Fast_toolBar:
				mFastToolBar = (RelativeLayout)toolbar;
				break;
			case em_sheetName_toobar:
				mSheetNameBar = (RelativeLayout)toolbar;
				break;
		}
		toolbar.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the bar for type and hides the competing editing bars; the management and gravity
	 * cases only add bars and hide nothing, and the calculate, fast and sheet-name types do
	 * nothing.
	 */
	public void showToolBar(ToolBarType type)
	{
		switch(type)
		{
			case em_Alignment_toolbar:
				if(mAlignmentToolBar != null)
				{
					mAlignmentToolBar.setVisibility(View.VISIBLE);
					mAlignmentToolBar.bringToFront();
				}
				if(mZoomToolBar != null)
					mZoomToolBar.setVisibility(View.GONE);
				if(FindReplaceToolBar != null)
					FindReplaceToolBar.setVisibility(View.GONE);
				if(mFontSizeColorToolBar != null)
					mFontSizeColorToolBar.setVisibility(View.GONE);

				break;
			case em_Zoom_toolbar:
				if(mZoomToolBar != null)
				{
					// Zoom is refused while the cycle sits at the font (1) or alignment (2)
					// position, when it and the zoom control are already showing, or while
					// find/replace is visible; each refusal returns before the other bars are
					// hidden. This test can read mzoomContrl and FindReplaceToolBar unchecked, so
					// both must be set first.
					if(mindex == 1 || mindex == 2)
						return ;
					else if((mZoomToolBar.getVisibility() == View.VISIBLE && mzoomContrl.getVisibility() == View.VISIBLE) 
								||FindReplaceToolBar.getVisibility() == View.VISIBLE)
						return ;
					else 
					{
						mZoomToolBar.setVisibility(View.VISIBLE);
						mZoomToolBar.bringToFront();	
						if(mzoomContrl != null)
							mzoomContrl.show();
					}
				}
				if(mAlignmentToolBar != null)
					mAlignmentToolBar.setVisibility(View.GONE);
				if(FindReplaceToolBar != null)
					FindReplaceToolBar.setVisibility(View.GONE);
				if(mFontSizeColorToolBar != null)
					mFontSizeColorToolBar.setVisibility(View.GONE);
				break;
			case em_FindReplace_toolbar:
				if(mAlignmentToolBar != null)
				{
					mAlignmentToolBar.setVisibility(View.GONE);
				}
				if(mZoomToolBar != null)
					mZoomToolBar.setVisibility(View.GONE);
				if(mGravityToolBar != null)
					mGravityToolBar.setVisibility(View.GONE);
				if(FindReplaceToolBar != null)
				{
					FindReplaceToolBar.setVisibility(View.VISIBLE);
					FindReplaceToolBar.bringToFront();
				}
				if(mFontSizeColorToolBar != null)
					mFontSizeColorToolBar.setVisibility(View.GONE);
				break;
			case em_FontSizeColor_toolbar:
				if(mAlignmentToolBar != null)
				{
					mAlignmentToolBar.setVisibility(View.GONE);
				}
				if(mZoomToolBar != null)
					mZoomToolBar.setVisibility(View.GONE);
				if(FindReplaceToolBar != null)
					FindReplaceToolBar.setVisibility(View.GONE);
				if(mFontSizeColorToolBar != null)
				{
					mFontSizeColorToolBar.setVisibility(View.VISIBLE);
					mFontSizeColorToolBar.bringToFront();
				}
				break;
			case em_Mangement_toolbar:
				if(mMangementToolBar != null)
				{
					mMangementToolBar.setVisibility(View.VISIBLE);
					mMangementToolBar.bringToFront();
					// The gravity bar comes up with it and must be registered; mindex 0 restarts
					// the cycle so the next showNextToolBar opens the font bar.
					mGravityToolBar.setVisibility(View.VISIBLE);
					mGravityToolBar.bringToFront();
					mindex = 0;
				}
				break;
			case em_Gravity_toolbar:
				mGravityToolBar.setVisibility(View.VISIBLE);
				mGravityToolBar.bringToFront();
				// The sheet-name bar is raised over the gravity bar, so both must be registered.
				mSheetNameBar.bringToFront();
				break;
		}
	}
	public void showNextToolBar()////显示下一个工作条
	{
		// mindex runs 1, 2, 3, 1, ...: from 3 it rises to 4 and wraps to 1, and from 0 it starts
		// at 1. Position 3 hides the editing bars but keeps the base set, and clears iseditor.
		mindex++;
		if(mindex > 3)
			mindex = 1;
		switch(mindex)
		{
			case 1:
				showToolBar(ToolBarType.em_FontSizeColor_toolbar);
				iseditor = true;
				break;
			case 2:
				showToolBar(ToolBarType.em_Alignment_toolbar);
				iseditor = true;
				break;
			case 3:
				HideAllToolBar(false);
				iseditor = false;
			default:
				iseditor = false;
				break;
				
		}
	}
	/**
	 * With hideManagementBar false the management and gravity bars and mindex stay as they are;
	 * with true they are hidden and mindex returns to 0. The sheet-name bar is shown at the end of
	 * every call.
	 */
	public void HideAllToolBar(boolean hideManagementBar)//隐藏所有工具条,
	{
		if(mAlignmentToolBar != null)//对齐方式工具条
			mAlignmentToolBar.setVisibility(View.GONE);
		if(mZoomToolBar != null)//缩放工具条
			mZoomToolBar.setVisibility(View.GONE);
		if(FindReplaceToolBar != null)//查找替换工具条
			FindReplaceToolBar.setVisibility(View.GONE);
		if(mFontSizeColorToolBar != null)//大小颜色工具条
			mFontSizeColorToolBar.setVisibility(View.GONE);
		if(mFastToolBar != null)
			mFastToolBar.setVisibility(View.GONE);
		if(mCalculateToolBar != null)
			mCalculateToolBar.setVisibility(View.GONE);
		if(mMangementToolBar != null && hideManagementBar)//hideManagementBar为true时也隐藏管理工具条
		{
			mMangementToolBar.setVisibility(View.GONE);
			if(mGravityToolBar != null && mGravityToolBar.getVisibility() == View.VISIBLE)
				mGravityToolBar.setVisibility(View.GONE);
			
			mindex = 0;
		}
		mSheetNameBar.setVisibility(RelativeLayout.VISIBLE);
		mSheetNameBar.bringToFront();
	}
	/**
	 * Restores the base set and then the bar for the current mindex, so a cycle position left by
	 * showNextToolBar comes back; when bshowtoolbar is false it hides everything instead,
	 * management bar included.
	 */
	public void reShowToolBar()//显示
	{
		if(bshowtoolbar)
		{
			mMangementToolBar.setVisibility(View.VISIBLE);
			mMangementToolBar.bringToFront();
			mGravityToolBar.setVisibility(View.VISIBLE);
			mGravityToolBar.bringToFront();
			mSheetNameBar.setVisibility(RelativeLayout.VISIBLE);
			mSheetNameBar.bringToFront();
			switch(mindex)
			{
				case 1:
					showToolBar(ToolBarType.em_FontSizeColor_toolbar);
					iseditor = true;
					break;
				case 2:
					showToolBar(ToolBarType.em_Alignment_toolbar);
					iseditor = true;
					break;
				case 3:
					HideAllToolBar(false);
					iseditor = false;
				default:
					iseditor = false;
					break;
			}
		}
		else
		{
			HideAllToolBar(true);
		}
	}
	public void showOrHideToolBar()//显示或隐藏
	{
		// Hiding goes through HideAllToolBar(true), which resets mindex to 0, so showing again
		// brings back only the base set and clears iseditor.
		if(bshowtoolbar)
		{
			HideAllToolBar(true);
			bshowtoolbar = false;
		}
		else
		{
			bshowtoolbar =true;
			reShowToolBar();
		}
	}
	
	public int getToolbarIndex()//获得工作条的顺序
	{
		return mindex;
	}

	public void showCalculateToolBar()//显示计算工具条
	{
		// The base set is hidden and bshowtoolbar cleared, so a later showOrHideToolBar takes its
		// show branch; iseditor is set only if the bar was registered.
		HideAllToolBar(true);
		bshowtoolbar = false;
		if(mCalculateToolBar!=null)
		{
			mCalculateToolBar.setVisibility(View.VISIBLE);
			mCalculateToolBar.bringToFront();
			iseditor=true;
		}
	}
	
	public void closeCalculateToolBar()//关闭计算工具条
	{
		if(mCalculateToolBar != null && mCalculateToolBar.getVisibility()==View.VISIBLE)
			mCalculateToolBar.setVisibility(View.GONE);
		// bshowtoolbar must be true before reShowToolBar or it would hide everything; since
		// opening the bar reset mindex to 0, only the base set returns.
		bshowtoolbar = true;
		iseditor = false;
		reShowToolBar();
	}
	
	public void showFastToolBar()//显示快速插入工具条
	{
		// Same sequence as showCalculateToolBar, applied to the fast bar.
		HideAllToolBar(true);
		bshowtoolbar = false;
		if(mFastToolBar !=null)
		{
			mFastToolBar.setVisibility(View.VISIBLE);
			mFastToolBar.bringToFront();
			iseditor = true;
		}
	}
	
	public void closeFastToolBar()
	{
		if(mFastToolBar != null && mFastToolBar.getVisibility()==View.VISIBLE)
			mFastToolBar.setVisibility(View.GONE);
		bshowtoolbar = true;
		iseditor = false;
		reShowToolBar();
	}
	
	public void setCalculateTextView(TextView v)
	{
		CalculateTextView = v;
	}
	
	public void setCalculatePos(int pos)//设置计算类型
	{
		CalculatePos = pos;
	}
	
	public int getCalculatePos()
	{
		return CalculatePos;
	}
	
	private String showCalculateResult(sheetView vm)
	{
		String valString = "";
		CalculateValue Cal = getCalculateValue(vm);
		// Returns an empty string unless Cal.mCount exceeds 1. Otherwise it is the label at
		// CalculatePos, " = " and the figure; every case but 1 gives an empty string when
		// mValueCount is 0, which also keeps case 2 from dividing by zero. Example: CalculatePos 1
		// with mCount 3 gives the label followed by " = 3".
		if(Cal.mCount > 1)
		{
			CharSequence[] sq = vm.getResources().getStringArray(MResource.getIdByName(mContext, "array", "menu_Calculate"));
			valString = sq[CalculatePos].toString() + " = ";
			switch(CalculatePos)
			{
				case 0:
					if(Cal.mValueCount == 0)valString = "";
					else valString += String.valueOf(Cal.mSum);
					break;
				case 1:
					valString += String.valueOf(Cal.mCount);
					break;
				case 2:
					if(Cal.mValueCount == 0) valString = "";
					else valString += String.valueOf(Cal.mSum/Cal.mValueCount); 
					break;
				case 3:
					if(Cal.mValueCount == 0)valString = "";
					else valString += String.valueOf(Cal.mMaximum);
					break;
				case 4:
					if(Cal.mValueCount == 0)valString = "";
					else valString += String.valueOf(Cal.mMinimum);
					break;
			}
		}
		return valString;
	}
	
	private CalculateValue getCalculateValue(sheetView vm)
	{
		// A new EditExcel is built on every call and computes the values from vm.
		EditExcel editexcel = new EditExcel();
		return editexcel.getCalculateValue(vm);
	}
	
	/**
	 * Returns whether the calculate bar is visible; the text view is refreshed only in that case
	 * and only when one has been set.
	 */
	public boolean showCalculateToTextView(sheetView vm)
	{
		// Only a visible bar passes this check. An empty result shows
		// placeholder text.
		if(mCalculateToolBar !=null && mCalculateToolBar.getVisibility() == View.VISIBLE)
		{
			if(CalculateTextView != null)
			{
				String str = showCalculateResult(vm);
				System.out.println("jon"+str+"jondoe");
				
				if(str.length() > 0)
					CalculateTextView.setText(str);
				else
					CalculateTextView.setText("test infomation");
			}
			return true;
		}
		return false;
	}
	
	public void setEditor(boolean editor)
	{
		iseditor = editor;
	}
}
