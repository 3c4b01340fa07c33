/*
 * Shows a horizontally scrolling strip of sheet tabs for the spreadsheet editor: one
 * labelSheetName per worksheet, followed by an "add sheet" tab, all inside a single LinearLayout.
 * Focus and click handlers switch the current sheet in the shared workSheets and redraw the
 * selection flags. A rename watcher on the focused tab writes edits back to the sheet name. A long
 * press on the already selected tab opens a popup with edit and delete actions. The caller must
 * run addlayout and then updataSheetName before the first touch, because every handler reads
 * msheets.
 */
package com.belralin.excel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.belralin.LogUtil;
import com.belralin.Poster;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;

public class sheetNameView extends HorizontalScrollView {
	private Context mContext;
	private ExcelEditActivity mExcelEditActivity = null;
	/**
	 * Child order matches sheet index, and the last child is always the add tab appended by
	 * invalidateSheetName.
	 */
	public LinearLayout layout = null;
	private InputMethodManager mimm = null;
	
	private String Currentname = null;
	private View currentView = null;
	private workSheets msheets = null;
	private Handler mHandler = null;
	private TextWatcher mNameWatcher = null;
	/**
	 * Remembers which label currently carries the rename watcher, so that only one tab at a time
	 * writes its text back as a sheet name.
	 */
	private labelSheetName mWatchedLabel = null;
	
	public sheetNameView(Context context, InputMethodManager imm, Handler handler) {
		super(context);
		mContext = context;
		mExcelEditActivity = (ExcelEditActivity) context;
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		mimm = imm;
		mHandler = handler;
	}

	/**
	 * Call this once: HorizontalScrollView accepts a single direct child, and adding layout again
	 * would throw.
	 */
	public void addlayout()
	{
		LogUtil.i("sheetnameViewAddlayout","addlayout");
		addView(layout);
		this.setHorizontalScrollBarEnabled(false);
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}
	
	/**
	 * Clears the select and next-select flags on every child, then rebuilds the first and last
	 * flags from position. With three sheets plus the add tab, num is 4: child 0 is first and
	 * child 3, the add tab, is last.
	 */
	private void clearAllSelect() {
		int num = layout.getChildCount();
		for (int i = 0; i < num; i++) {
			labelSheetName label = (labelSheetName) layout.getChildAt(i);
			label.setSelect(false);
			label.setNextSelect(false);
			if(i==0)
			{
				label.setFirst(true);
			}
			else
			{
				label.setFirst(false);
			}
			if(i==num-1)
			{
				label.setLast(true);
			}
			else
			{
				label.setLast(false);
			}
			label.invalidate();
		}
	}

	/**
	 * The bound excludes the add tab and any out-of-range index. With 4 children, only indexes 0
	 * to 2 pass. The following child gets the next-select flag; for the final sheet that child is
	 * the add tab.
	 */
	private void setSelectSheetName(int index) {
		if (index > layout.getChildCount()-2)
			return;
		labelSheetName label = (labelSheetName) layout.getChildAt(index);
		label.setSelect(true);
		labelSheetName nextLabel = (labelSheetName) layout.getChildAt(index + 1);
		if(nextLabel!=null)
		{
			nextLabel.setNextSelect(true);
		}
		nextLabel.invalidate();
	}

	/**
	 * Rebuilds all tabs from the given sheets, hands the layout to workSheets, then marks the
	 * sheet at the current position as selected.
	 */
	public void updataSheetName(workSheets sheets) {
		msheets = sheets;
		msheets.setSheetNameLayout(layout);
		invalidateSheetName();
		int index = msheets.getCurrentPostion();
		setSelectSheetName(index);
	}

	public boolean changeSheetName(String name, int index) {
		msheets.setChange(true);// 当更改sheetname时候，excel文件才发生变化
		return msheets.changeSheetName(name, index);
	}

	/**
	 * Returns false and skips the switch when the index is already current. Otherwise it switches
	 * the sheet and refreshes currentView, whose width showpop later uses.
	 */
	private boolean setCurrentViewData(int index) {
		if (msheets != null) {
			if (msheets.getCurrentPostion() == index)
				return false;
			msheets.setCurrentSheetView(index);
		}
		currentView = msheets.getsheetview();
		return true;
	}

	/**
	 * Every call discards all tabs and recreates them, so per-tab state such as cursor visibility
	 * and watchers is lost. TYPE_NULL keeps the keyboard from opening when a tab only gains focus.
	 */
	private void invalidateSheetName() {
		layout.removeAllViews();
		for (int i = 0; i < msheets.getWorkSheetsNum(); i++) {
			labelSheetName n = new labelSheetName( mExcelEditActivity);
			n.setText(msheets.getSheetName(i));
			n.setindex(i);
			layout.addView(n);
			n.setOnFocusChangeListener(focusListener);
			n.setOnClickListener(listener);
			if(Constant.isExcelEdit)
			{
				n.setOnLongClickListener(longListener);
			}
			mimm.hideSoftInputFromWindow(n.getWindowToken(), 0);
			n.setInputType(InputType.TYPE_NULL);
			// Only the first tab gets explicit up and left focus targets for key navigation,
			// chosen by whether the activity is in full-screen mode.
			if(i==0)
			{
				if(mExcelEditActivity.mShowViewFullScreen)
					n.setNextFocusUpId(MResource.getIdByName(mContext, "id","excel_exceledit2_ImageView"));
				else
					n.setNextFocusUpId(MResource.getIdByName(mContext, "id","ll_title_back"));
					
				n.setNextFocusLeftId(MResource.getIdByName(mContext, "id","zoomin"));
			}
		}
		
		// The add tab is not focusable, so only the click listener handles it. It is hidden but
		// still present when editing is off, so the index bound in setSelectSheetName stays the
		// same.
		labelSheetName n = new labelSheetName(mExcelEditActivity);
		n.setText(getResources().getString(MResource.getIdByName(mContext, "string","sheet_add_string")));
		n.setLast(true);
		n.setFocusable(false);
		if(!Constant.isExcelEdit)
			n.setVisibility(View.GONE);
		layout.addView(n);
		n.setOnClickListener(listener);

		currentView = msheets.getsheetview();

		// Runs last so that first and last flags reflect the full set of children, including the
		// add tab.
		clearAllSelect();
	}

	/**
	 * A blocked save state stops both focus and click handling with a toast. Past that check,
	 * every focus change posts message 134 to the handler. Gaining focus selects the tab and
	 * switches to its sheet.
	 */
	OnFocusChangeListener focusListener = new OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			if (msheets.ISSAVEBLOCK) {
				Poster.initToast(mExcelEditActivity,MResource.getIdByName(mContext, "string","exit_current_brush_please"),null).show();
				return ;
			}

			LogUtil.i("sheetNameView","OnFocusChangeListener");
			
			final labelSheetName label = (labelSheetName) v;
			Message message=new Message();
			message.what=134;
			mHandler.sendMessage(message);
			if (hasFocus == false) {
				mimm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			} else {
				label.setCursorVisible(false);
				mExcelEditActivity.isSaveBlock();
				clearAllSelect();
				setSelectSheetName(label.getindex());
				setCurrentViewData(label.getindex());
				mExcelEditActivity.setViewDataOnSearching();

				TextWatcher textWatcher = new TextWatcher() {
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					public void afterTextChanged(Editable s) {
						// Each edit passes the whole label text as the new name for that index,
						// which also marks the workbook as changed.
						changeSheetName(label.getText().toString(), label.getindex());
					}
				};
				// The earlier watcher is removed first, so a previously focused tab can no longer
				// rename its sheet.
				if (mWatchedLabel != null && mNameWatcher != null) {
					mWatchedLabel.removeTextChangedListener(mNameWatcher);
				}
				label.addTextChangedListener(textWatcher);
				mNameWatcher = textWatcher;
				mWatchedLabel = label;
				label.invalidate();
			}
		}
	};

	/**
	 * The simple version only hides the keyboard and then selects the tab. Otherwise the add tab
	 * is recognised through isLast, which clearAllSelect has just set only on the last child. It
	 * appends a sheet, rebuilds, selects the current sheet, scrolls to the end and returns before
	 * the shared tail.
	 */
	OnClickListener listener = new OnClickListener() {
		public void onClick(View v) {
			LogUtil.i("labelSheetNameClickListener","labelSheetName listener");
			if (msheets.ISSAVEBLOCK) {
				Poster.initToast(mExcelEditActivity,MResource.getIdByName(mContext, "string","exit_current_brush_please"),null).show();
				return ;
			}
			
			mExcelEditActivity.closeFreeDraw();
			
			labelSheetName label = (labelSheetName) v;
			clearAllSelect();
			
			if(Constant.isSimpleVirsion)
			{
				label.setCursorVisible(false);
				mimm.hideSoftInputFromWindow(v.getWindowToken(), 0);		
			}
			else
			{
				if(label.isLast())
				{
					msheets.addNewSheet();
					invalidateSheetName();
					int index = msheets.getCurrentPostion();
					setSelectSheetName(index);
					scrollLableName();				
					return;
				}
				// Tapping a sheet tab in the full version shows its cursor, and it forces the
				// keyboard when editing is on.
				label.setCursorVisible(true);
				label.setSelect(true);
				if(Constant.isExcelEdit)
				{
					mimm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
				}
			}

			setSelectSheetName(label.getindex());
			setCurrentViewData(label.getindex());
			label.invalidate();
		}
	};
	
	OnLongClickListener longListener = new OnLongClickListener() {
	
	// Acts only on the tab that is already selected. Returning true consumes the event, so no
	// click follows the long press.
	public boolean onLongClick(View view) {
		LogUtil.i("sheetNameView","OnLongClickListener");
		fcousView = (labelSheetName) view;
		if(fcousView.isSelect())
		{
         fcousView.setCursorVisible(false);
		 showpop(view);
		}
		return true;
	}
	
	
};
/**
 * mpos receives the tab's window coordinates. popWidth is the popup width assumed by the arrow and
 * offset arithmetic in showpop.
 */
int[] mpos=new int[2];
PopupWindow pop;
int popWidth=140;
labelSheetName  fcousView = null;
View view = null;


	@Override
	protected void onMeasure(int wSpec, int hSpec) {
		super.onMeasure(wSpec, hSpec);
	}

	/**
	 * Scrolls fully right when the tabs are wider than the view. A range of 900 and a width of 600
	 * scrolls to 300.
	 */
	private void scrollLableName() {
		int range = this.computeHorizontalScrollRange();
		int width = this.getWidth();
		if (range > width) {
			this.smoothScrollTo(range - width, 0);
		}
	}
	
	public void closePopWindows()
	{
		if(pop!=null&&pop.isShowing())
			pop.dismiss();
	}
	
	public void showpop(View mbtn){   

	if(pop!=null)
		pop=null;
		
	// The width of the current sheet view is the horizontal bound for placing the popup.
	final int screenwidth = currentView.getWidth();

    System.out.println(mbtn+":"+"Width="+mbtn.getWidth()+"-----Height="+mbtn.getHeight()); 

	

    mbtn.getLocationInWindow(mpos);

    System.out.println(mbtn+":"+"X="+mpos[0]+"-----Y="+mpos[1]);

    System.out.println("Metrics:"+ screenwidth);

  int l=0;
  int mArrowPaddingLeft;
	    // With popWidth 140, half is 70. A tab at x=30 gets arrow padding 50. A tab with less than
	    // 70 pixels to the right edge gets its half width plus 80. Any other tab gets 60.
	    if(mpos[0]<popWidth/2){
	    	mArrowPaddingLeft = mpos[0]+20;
	    }else if((screenwidth-mpos[0])<popWidth/2){
	    	l=mpos[0]-popWidth/2+mbtn.getWidth()/2;
	    	mArrowPaddingLeft = mbtn.getWidth()/2+ popWidth/2 + 10;
	    	System.out.println(".....");
	    }else{
	    	l=mpos[0]-popWidth/2+mbtn.getWidth()/2;
	    	mArrowPaddingLeft = popWidth/2 -10;
	    }
	    
     view =View.inflate(getContext(), MResource.getIdByName(mContext, "layout","tip"),null);
       		   				
	final Button ButtonEditSheetName = (Button) view.findViewById(MResource.getIdByName(mContext, "id","edit_sheetname"));
	final Button ButtonDeleteSheetName = (Button) view.findViewById(MResource.getIdByName(mContext, "id","delete_sheetname"));

	ButtonEditSheetName.setOnClickListener(new OnClickListener() {
		public void onClick(View v) {

			if (pop != null) {
				pop.dismiss();
			}
				
				// Requesting focus lets the focus listener install the rename watcher if the tab
				// was not already focused; the forced keyboard then allows typing the new name.
				fcousView.requestFocus();
				fcousView.setCursorVisible(true);
				fcousView.setSelect(true);
				mimm.showSoftInput(fcousView, InputMethodManager.SHOW_FORCED);
			}
	
	});
	ButtonDeleteSheetName.setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
			new AlertDialog.Builder(mExcelEditActivity)
			.setTitle(MResource.getIdByName(mContext, "string","DeleteSheetTitle"))
			.setMessage(MResource.getIdByName(mContext, "string","DeleteSheetWarning"))
			.setPositiveButton(MResource.getIdByName(mContext, "string","alert_dialog_ok"),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					fcousView.clearFocus();
					// Deletes the sheet at the current position, which is the long-pressed tab
					// because the popup opens only on the selected tab. It then rebuilds,
					// reselects and scrolls.
					msheets.deleteCurrentSheetView(msheets.getCurrentPostion());
					invalidateSheetName();
					int index = msheets.getCurrentPostion();
					setSelectSheetName(index);
					scrollLableName();
					if(pop!=null) pop.dismiss();
				}
			}).setNegativeButton(MResource.getIdByName(mContext, "string","alert_dialog_cancel"),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				/* User clicked Cancel */
				}
			}).show();
		}
	});
			   
	Addarrows(mArrowPaddingLeft);   
	        pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT,   
	         LayoutParams.WRAP_CONTENT,true);   
	   
	pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));   
	pop.setOutsideTouchable(true);
	// With CENTER_HORIZONTAL, the x offset is measured from the centre. For a width of 800 and a
	// tab at x=300 with width 100, the offset is -400+350=-50. The y value places the popup one
	// tab height plus 30 pixels above the tab.
	pop.showAtLocation(mbtn, Gravity.TOP | Gravity.CENTER_HORIZONTAL, -screenwidth/2+(mpos[0]+mbtn.getWidth()/2), mpos[1]-mbtn.getHeight()-30);
	pop.update();   
	   
	}

	/**
	 * Relies on showpop having inflated view first. It replaces the arrow container's contents
	 * with a single arrow image and shifts it by the given left padding so that it points at the
	 * tab.
	 */
	public void Addarrows(int mArrowPaddingleft)
	{
	       //箭头图片存储在drawable中
		   LinearLayout.LayoutParams params = 
			new LinearLayout.LayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		   ImageView imageView = new ImageView(getContext());
		   imageView.setBackgroundResource(MResource.getIdByName(mContext, "drawable","arrow1"));
		   LinearLayout aLayout = (LinearLayout)view.findViewById(MResource.getIdByName(mContext, "id","word_file_layout"));
		   aLayout.removeAllViews();
		   aLayout.addView(imageView, params);
		   aLayout.setPadding(mArrowPaddingleft, 0, 0, 0);		   
	}
}
