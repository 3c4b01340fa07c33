/*
 * Draws one sheet tab as an EditText whose text is the sheet name, limited to SHEET_NAME_COUNT
 * characters, with a toast once that length is reached. Callers set the flags isSelect, isfirst,
 * islast and isnextSelect, plus the index, and onDraw paints the tab shape from those flags before
 * drawing the text. Editing and cursor movement are on only while Constant.isExcelEdit is set.
 */
package com.belralin.excel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.widget.EditText;

import com.belralin.ToastUtils;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;

public class labelSheetName  extends EditText{
	private boolean isSelect=false;
	private boolean isfirst=false;
	private boolean islast=false;
	private boolean isnextSelect = false;
	private int mindex =0;
	//最多输入31个字符
	final public int SHEET_NAME_COUNT = 31;

	public labelSheetName(Context context) {
		super(context);
		setTextSize(14.0f);
		setBackgroundColor(Color.TRANSPARENT);
		setPadding(10, 1, 10, 1);
		setFilters(new InputFilter[]{ new InputFilter.LengthFilter(SHEET_NAME_COUNT)
		});
		addTextChangedListener(textWatcher);
	}
	private TextWatcher textWatcher = new TextWatcher () {  
        @Override  
        public void afterTextChanged(Editable s) {              
        }  
        @Override  
        public void beforeTextChanged(CharSequence s, int start, int count,  
                int after) {    
        }  
        @Override  
        public void onTextChanged(CharSequence s, int start, int before, int count) {  
            // The length filter stops input at 31 characters, so reaching that length is the point
            // where the user is told the name is full.
            if (s.length() >= SHEET_NAME_COUNT) {
                showMessage();
            }
        }  
	}; 
	public labelSheetName(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	public void setindex(int index)
	{
		mindex =index;
	}
	public int  getindex()
	{
		return mindex;
	}
	public void setSelect(boolean isSelect)
	{
		this.isSelect =isSelect;
	}
	public boolean isSelect()
	{
		return this.isSelect;
	}
	public void setFirst(boolean b)
	{
		isfirst = b;
	}
	public void setLast(boolean b)
	{
		islast =b;
	}
	
	public boolean isLast()
	{
		return islast;
	}
	
	public void setNextSelect(boolean b)
	{
		isnextSelect = b;
	}
	
	/**
	 * Overrides TextView's default, so the tab becomes editable only in edit mode.
	 */
	public boolean getDefaultEditable()
	{
       return Constant.isExcelEdit;
	}

	protected MovementMethod getDefaultMovementMethod()
	{
		// Outside edit mode there is no movement method, so the text cannot be navigated with a
		// cursor.
		return Constant.isExcelEdit?ArrowKeyMovementMethod.getInstance():null;
	}
	private void showMessage() {
		ToastUtils.getInstance(this.getContext()).toast(
			 MResource.getIdByName(getContext(), "string", "viewer_bookmark_name_is_full"));
	}
	protected void onDraw(Canvas canvas){
		 // In the simple version the last tab paints nothing, not even its text, because
		 // super.onDraw is skipped.
		 if(Constant.isSimpleVirsion && islast)
			 return;
	   Paint paint = new Paint();
	   paint.setStyle(Paint.Style.FILL); 
	   Path path = new Path();
		// Selected tab: a filled shape in the selection colour whose lower-left corner is inset by
		// 10, leaving the slanted edge that the black line then traces.
		if(isSelect){	
			paint.setColor(0x99F2510B);  //选择颜色
			path.moveTo(0, 0);
			path.lineTo(getWidth(), 0);
			path.lineTo(this.getWidth(),getHeight());
			path.lineTo(10,getHeight());
			path.close();	
			canvas.drawPath(path, paint);
			// Tabs that are not first add a narrow triangle on the left edge.
			if(!isfirst){
			path.rewind();
			paint.setColor(0x99F4920B);  //菱形颜色
			path.moveTo(0, 0);
			path.lineTo(0, getHeight());
			path.lineTo(5, getHeight()/2);
			path.close();	
			canvas.drawPath(path, paint);
			}			
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(1.0f);
			canvas.drawLine(0.0f,0.0f,10.0f,this.getHeight(), paint);
		  	
		}else if(!isfirst){			
			if(islast){
				paint.setColor(0x99F4920B);  //菱形颜色
				path.moveTo(10, 0);
				path.lineTo(5, getHeight()/2);
				path.lineTo(6, getHeight());
				path.lineTo(getWidth()-10,this.getHeight());	
				path.lineTo(getWidth(),0);	
				path.close();
						
			}else
			{ paint.setColor(0x99F4920B);  //菱形颜色
			path.moveTo(10, 0);
			path.lineTo(5, getHeight()/2);
			path.lineTo(6, getHeight());
			path.lineTo(getWidth(),this.getHeight());	
			path.lineTo(getWidth(),0);	
			path.close();
			}
		    
		    canvas.drawPath(path, paint);
		    // The left triangle takes the selection colour when isnextSelect is set; otherwise it
		    // keeps the body colour.
		    if(isnextSelect)
		    paint.setColor(0x99F2510B);  //选择颜色
		    path.rewind();
			path.moveTo(0, 0);
			path.lineTo(10, 0);
			path.lineTo(0,getHeight());	
			path.close();	
			canvas.drawPath(path, paint);
			
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(1.0f);
			canvas.drawLine(10.0f,0.0f,0.0f,this.getHeight(), paint);
			
		}else
		{
			// The first unselected tab has no left triangle, only the body with its inset
			// lower-left corner.
			paint.setColor(0x99F4920B);  //非选择颜色			
			path.moveTo(0, 0);
			path.lineTo(this.getWidth(), 0);
			path.lineTo(this.getWidth(),getHeight());
			path.lineTo(10,getHeight());	
			path.close();
		    
		    canvas.drawPath(path, paint);
		}	
	   // Text is drawn last, so it sits above the shapes.
	   super.onDraw(canvas);		 	
	}
	
	
}
