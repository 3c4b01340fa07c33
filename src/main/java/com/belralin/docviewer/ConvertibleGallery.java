/*
 * Wraps a ListView so it can act as a vertical strip or, when oritation is false, as a horizontal
 * one produced by rotation. In horizontal mode the list is laid out with width and height swapped.
 * The container rotates its child by -90 degrees through static transformations, and MyListView
 * turns each item back by +90. Touch coordinates are swapped before dispatch so gestures match the
 * rotated drawing. addGallery builds layout parameters for both modes and picks one from
 * oritation; setPositon applies them again after oritation changes.
 */
package com.belralin.docviewer;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

public class ConvertibleGallery extends FrameLayout {
	private Context mContext;
	private MyListView mListView;
	public boolean oritation;
	FrameLayout.LayoutParams params_HORIZONTAL;
	RelativeLayout.LayoutParams params_HORIZONTAL_CONTAINER;
	FrameLayout.LayoutParams params_VERTICAL;
	RelativeLayout.LayoutParams params_VERTICAL_CONTAINER;
	public ConvertibleGallery(Context context, boolean oritation) {
		super(context);
		// Must be set before addGallery, which picks the layout parameters from it; the XML
		// constructors leave it false, which means horizontal.
		this.oritation = oritation;
		mContext = context;
		addGallery();
		this.setStaticTransformationsEnabled(true);
		
	}
	
	public ConvertibleGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		addGallery();
		this.setStaticTransformationsEnabled(true);
	}
	
	public ConvertibleGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		addGallery();
		this.setStaticTransformationsEnabled(true);
	}
	
	public void addGallery(){
		// Horizontal mode fixes 100 pixels on one axis and docks the container at the bottom of a
		// RelativeLayout parent; vertical mode uses a 100-pixel width docked on the left.
		params_HORIZONTAL = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				100);
		params_HORIZONTAL_CONTAINER = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params_HORIZONTAL_CONTAINER.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params_HORIZONTAL_CONTAINER.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		 params_VERTICAL = new FrameLayout.LayoutParams(100,
				 FrameLayout.LayoutParams.FILL_PARENT);
		 params_VERTICAL_CONTAINER = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				 RelativeLayout.LayoutParams.FILL_PARENT);
		 params_VERTICAL_CONTAINER.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		 params_VERTICAL_CONTAINER.addRule(RelativeLayout.CENTER_VERTICAL);
		mListView = new MyListView(mContext);
		mListView.setDivider(null);
		// The selector drawable is looked up by resource name through MResource.
		mListView.setSelector(MResource.getIdByName(mContext, "drawable",
				"thum_selector3"));
		mListView.setCacheColorHint(0);
		mListView.setHorizontalScrollBarEnabled(false);            
		mListView.setVerticalScrollBarEnabled(false);
		if(oritation==false)
		{
			addView(mListView, params_HORIZONTAL);
			setLayoutParams(params_HORIZONTAL_CONTAINER);
		}
		else
		{
			addView(mListView, params_VERTICAL);
			setLayoutParams(params_VERTICAL_CONTAINER);
		}
		
	}
	public MyListView getListView()
	{
		return mListView;
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The child is measured with the width and height specs exchanged, matching the swapped
        // bounds given in onLayout.
        measureChildWithMargins(getChildAt(0), heightMeasureSpec, 0, widthMeasureSpec, 0);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

	 @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
		 // In horizontal mode the child gets height-by-width bounds, so once rotated by -90
		 // degrees it spans the container.
		 if(oritation==false)
				getChildAt(0).layout(0,0, getHeight(), getWidth());
			else
				getChildAt(0).layout(0,0, getWidth(), getHeight());
    }
	 public void setPositon()
	 {
		 if(oritation==false)
		 {
			 mListView.setLayoutParams(params_HORIZONTAL);
			 this.setLayoutParams(params_HORIZONTAL_CONTAINER);
		 }
		 else
		 {
			 mListView.setLayoutParams(params_VERTICAL);
			 this.setLayoutParams(params_VERTICAL_CONTAINER);
		 }
             
	 }
	 @Override
    public ViewParent invalidateChildInParent(final int[] location, final Rect dirty) {
        final ViewParent viewParent = super.invalidateChildInParent(location, dirty);

        if (viewParent != null) {
            // Extends the dirty rectangle to the container's far corner, because the rotated child
            // draws outside its unrotated bounds.
            dirty.union(getWidth(), getHeight());
        }
        return viewParent;
    }
	 @Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		 Matrix matrix = t.getMatrix();
		 // Returning true makes the framework apply t's matrix to the child; the rotation pivot is
		 // (width/2, width/2) of the child.
		 if(oritation==false)
			 matrix.setRotate(-90, child.getWidth()/2, child.getWidth()/2);
		return true;
	}
	 @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		 	
		 // A copy is edited so the caller's event keeps its original coordinates.
		 MotionEvent event = MotionEvent.obtain(ev);
		 // Swapping x and y maps touches from screen space into the unrotated list's space.
		 if(oritation==false)
			 event.setLocation(ev.getY(),ev.getX());
		return super.dispatchTouchEvent(event);
	}


	 
	class MyListView extends ListView{

		public MyListView(Context context) {
			super(context);
			this.setStaticTransformationsEnabled(true);
		}
		
		@Override
		protected boolean getChildStaticTransformation(View child, Transformation t) {
			
			 Matrix matrix = t.getMatrix();
			 // Turns each item by +90 degrees so its content appears upright inside the list
			 // rotated by -90.
			 if(oritation==false)
			 matrix.setRotate(90, child.getWidth()/2, child.getWidth()/2);
			
			return true;
		}
	}
}
