/*
 * Shows a small thumbnail of a page Picture in a fading overlay, draws a red rectangle for the
 * visible part of the page, and scrolls the DocScreenView when the thumbnail is tapped.
 * updateMapInfo sets the map scale and size. setScope stores the viewport rectangle at the page's
 * display scale. updateScopeCenterPos needs both of these and turns that rectangle's centre into
 * map coordinates. moveMapScope then moves the screen by the distance between a tap and that
 * centre.
 */
package com.belralin.docviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

public class DocumentMapView extends LinearLayout{
	private final int MAP_MARGIN = 2;
	MapView mView;

	Picture mpageMap;
	float mmapScale;
	float mpageScale;
	float startx;
	float starty;
	Rect mscope;
	int mapWidth;
	int mapHeight;
	DocScreenView mscreen;
	
	public DocumentMapView(Context context,DocScreenView screen) {
		super(context);
		
		mView = null;
		mpageMap = null;
		mmapScale = 0;
		mpageScale = 0;
		startx = 0;
		starty = 0;
		mscope = null;
		mapWidth = 0;
		mapHeight = 0;
		mscreen = null;
		
		LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);			
				
		mView = new MapView(context);		
		addView(mView,p1);	
		setVisibility(View.GONE);	
		mscreen = screen;
	}
	
	public void clear(){
		mpageMap = null;		
	}
	
	public void updateMapInfo(Picture page,int viewWidth,int viewHeight){
		mpageMap = page;
		
		if(mpageMap != null){
			// Scales the map to fit within half of the view on both axes; for a 1000x800 view and
			// a 2000x1000 page, wscale is 0.25 and hscale is 0.4, so 0.25 gives a 500x250 map plus
			// 2 pixels of margin on each side, making 504x254.
			float wscale = viewWidth*0.5f/mpageMap.getWidth();
			float hscale = viewHeight*0.5f/mpageMap.getHeight();
			mmapScale = Math.min(wscale,hscale);
					
			mapWidth = (int)(mpageMap.getWidth()*mmapScale+MAP_MARGIN*2);
			mapHeight = (int)(mpageMap.getHeight()*mmapScale+MAP_MARGIN*2);
					
			LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(mapWidth, mapHeight);
			updateViewLayout(mView,p1);
		}
	}
	
	public void updateScopeCenterPos(){
		// mscope is in pixels at page scale mpageScale; dividing by that scale gives page units
		// and multiplying by mmapScale gives map units. setScope must have been called first, or
		// mscope is null.
		float left = mscope.left*mmapScale/mpageScale;
		float right = mscope.right*mmapScale/mpageScale;
		float top = mscope.top*mmapScale/mpageScale;
		float bottom = mscope.bottom*mmapScale/mpageScale;
		startx = (left+right)/2;
		starty = (top+bottom)/2;
	}
	
	public void show(){	
		fade(View.VISIBLE,0,1);
	}
	
	public void hide(){
		fade(View.GONE,1,0);
	}
	
	private void fade(int visibility,float startAlpha,float endAlpha){
		AlphaAnimation anim = new AlphaAnimation(startAlpha,endAlpha);
		anim.setDuration(500);
		startAnimation(anim);
		
		setVisibility(visibility);
	}
	
	public void setScope(Rect viewScope,float scale){
		mscope = new Rect(viewScope);
		mpageScale = scale;
	}
	
	public void paintMap(){
		mView.invalidate();
	}
	
	public void moveMapScope(float endx,float endy){		
		// Converts the tap's offset on the map back to screen pixels; with a map scale of 0.25 and
		// a page scale of 1, a tap 20 map pixels right of centre gives 80, and the content moves
		// by -80.
		float xdis = (endx-startx)/(mmapScale/mpageScale);
		float ydis = (endy-starty)/(mmapScale/mpageScale);			
		mscreen.moveContent(-(int)xdis, -(int)ydis, false);		
		mscreen.moveContent(0, 0, false);		
		if(mscreen.isrefreshPage()){
			mscreen.refreshPage();
		}
		// The tap point becomes the new centre, so the next tap is measured from where the
		// viewport now sits.
		startx = endx;
		starty = endy;
	}
	
	public boolean isExist(){
        if (mpageMap != null) {
        	return true;
        } else {
        	return false;
        }
	}
	
	public class MapView extends View{
		public MapView(Context context){
			super(context);
		}
		
		private void drawMapBorder(Canvas canvas,Paint paint){		
		    Rect border_top = new Rect(0,0,mapWidth,MAP_MARGIN);	
		    Rect border_down = new Rect(0,mapHeight-MAP_MARGIN,mapWidth,mapHeight);	
		    Rect border_left = new Rect(0,0,MAP_MARGIN,mapHeight);	
		    Rect border_right = new Rect(mapWidth-MAP_MARGIN,0,mapWidth,mapHeight);	
		    
			paint.setColor(Color.GRAY);
			canvas.drawRect(border_top, paint);
			canvas.drawRect(border_down, paint);
			canvas.drawRect(border_left, paint);
			canvas.drawRect(border_right, paint);
		}
		
		@Override
		protected void onDraw(Canvas canvas){
			if(mpageMap != null){
				// A page scale below 0.1 is stored back as 1.0 before drawing, which also changes
				// later calls to moveMapScope.
				if(mpageScale < 0.1){
					mpageScale = 1.0f;
				}
				
				canvas.save();
				canvas.translate(MAP_MARGIN, MAP_MARGIN);
				canvas.scale(mmapScale,mmapScale);					
				mpageMap.draw(canvas);								
				canvas.restore();
				
				canvas.save();
				Paint paint = new Paint();
				drawMapBorder(canvas,paint);											
			    
				// The paint is still gray from the border, so at alpha 100 this lays a translucent
				// gray wash over the whole thumbnail before the red scope is drawn.
				paint.setAlpha(100);
				canvas.drawPaint(paint);				
				
				canvas.translate(MAP_MARGIN, MAP_MARGIN);
			    // Uses the same map-to-page ratio as updateScopeCenterPos, so the red rectangle
			    // lines up with the centre that taps are measured from.
			    canvas.scale(mmapScale/mpageScale,mmapScale/mpageScale);					    
			    paint.setColor(Color.RED);
			    paint.setStyle(Paint.Style.STROKE);
			    canvas.drawRect(mscope, paint);			    
			    canvas.restore();			   		    
			}		
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event){	
			// Only a finger lift moves the view, and taps to the right of or below the map are
			// ignored; every event is reported as handled.
			if(event.getAction() == MotionEvent.ACTION_UP){
			    float xend = event.getX();
			    float yend = event.getY();		    
			    if(xend > mapWidth){
			    	return true;
			    }
			    if(yend > mapHeight){
			    	return true;
			    }	    
			    moveMapScope(xend,yend);		   
			}	
			return true;
		} 
	}
}
