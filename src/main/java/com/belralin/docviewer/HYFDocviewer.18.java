package com.belralin.docviewer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.belralin.BaseHelper;
import com.belralin.BookmarkUtil;
import com.belralin.ColorPickerDialog;
import com.belralin.LogUtil;
import com.belralin.OutLineDialog;
import com.belralin.Poster;
import com.belralin.effect.AnimView;
import com.belralin.transfer.UtilTransfer;
import java.util.List;

public class HYFDocviewer extends Activity  implements ColorPickerDialog.OnColorChangedListener, OutLineDialog.OutLineDialogMenu{

	/**
	 * Static, so the bookmark list is shared by every instance of this activity.
	 */
	public static BookmarkUtil mbookmark = new BookmarkUtil();
	private boolean controlChapter = true;
	
    public DocScreenView mscreenView = null;
	private float mstartx = 0f;
    private float mstarty = 0f;
	//Drag Page flip
	private class FlingRunnable implements Runnable 
    {
	    private int flingNumber = 0;
	    private int mDelt = 0;
	    private int mcurFlyNumber = 0;
	    //the Pivot of MAX_VELOCITY decide the velocity of fling 
	    private final int MAX_VELOCITY_PIVOT = 4000;
	    //the velocity of MAX_FLING
	    private final int MAX_VELOCITY_FLYNUMBER = 60;
	    //the velocity of MAX_FLING
        private final int MAX_VELOCITY_DELT = 60;
        private final int MIN_VELOCITY_DELT = 10;
        private boolean misStopFling = false;
	    
        /**
         * Creating the runnable marks the screen view as flinging right away, before start() posts
         * the first step.
         */
        public FlingRunnable()
        {
            misStopFling = false;
            mscreenView.setIsFling(isfling());
        }
	    
	    public boolean isfling()
	    {
	        return !misStopFling;
	    }
	    
        public void start(MotionEvent e1, MotionEvent e2, int initialVelocity, float zoom) 
        {
        	LogUtil.i("fling velocity", String.valueOf(initialVelocity));
        	
        	mscreenView.stopThumbThread();
        	// The fling length scales with the zoom, so a zoomed-in page runs longer for the same
        	// finger speed.
        	int realVelocity = (int) (Math.abs(initialVelocity)*zoom);
        	// A positive (downward) velocity gives dir -1. run() moves by -mDelt, so the content
        	// follows the finger.
        	int dir = initialVelocity>0?-1:1;
        	//realVelocity decides the number of fling steps, the bigger realVelocity is, the longer the fling lasts
            flingNumber = realVelocity * MAX_VELOCITY_FLYNUMBER / MAX_VELOCITY_PIVOT;
            // At least one step always runs, so that run() reaches its stop branch and clears the
            // fling state.
            if (flingNumber == 0)
            {
            	flingNumber = 1;
            }
            mDelt = Math.abs((int) (e1.getY() - e2.getY()));
            final int SCREEN_Y_HEIGHT = 500;
            // The step size comes from the drag distance scaled by 60/500. For example, a 250 px
            // drag gives 30 px per step, and a drag under 9 px gives 0.
            mDelt = mDelt * MAX_VELOCITY_FLYNUMBER / SCREEN_Y_HEIGHT;
            mDelt = mDelt * dir;
            mscreenView.post(this);
        }
        public void endFling()
        {
            misStopFling = true;
            mscreenView.setIsFling(isfling());
        }
        public void run() 
        {
        	// While a slide animation plays, this returns without reposting, so the fling loop
        	// ends here.
        	if(mAnimView.misPptslideAnim)
        	{
        		return;
        	}
            // When endFling() was called, the next posted run only does the final touch handling
            // and page refresh once, and does not repost.
            if (misStopFling)
            {
            	onTouch(mstartx, mstarty);
            	if (mscreenView.isrefreshPage())
            	{
            		mscreenView.refreshPage();
            	}
            }
            else 
            {
                mcurFlyNumber++;
                //the process of deceleration
                if (mcurFlyNumber + 20 >= flingNumber)
                {
                	int dir = mDelt < 0?-1:1;
                    mDelt = dir*MIN_VELOCITY_DELT;
                }
                // Scrolling stops once the view reports an edge, but the remaining steps are still
                // posted until the count is reached.
                if (isstopfiingView(0, -mDelt)) {
                	misStopFling = true;
                    mscreenView.setIsFling(isfling());
                } else{
                    mscreenView.moveContent(0, -mDelt, true);
                }
                
                // Reaching the planned step count ends the fling: the flag is cleared, the touch
                // is handled at the start point and the page is refreshed.
                if (mcurFlyNumber == flingNumber)
                {
                	mscreenView.removeCallbacks(this);
                	
                    misStopFling = true;
                    mscreenView.setIsFling(isfling());
                    onTouch(mstartx, mstarty);
                    if (mscreenView.isrefreshPage())
                    {
                        mscreenView.refreshPage();
                    }
                    LogUtil.i("FlingRunnable run", "stop");
                }
                else 
                {
                    mscreenView.post(this);
                }
            }
        }
    }
	
	private boolean isHandlerWirteMode = false;
	private class PostMotionEventThread extends Thread
	{
		private MotionEvent mEvent;
		public boolean misRuning = false;		
		public boolean misStop = false;
		
		public PostMotionEventThread()
		{
			
		}
		public void setEvent(MotionEvent event)
		{
			// The event is copied because the framework recycles the original after dispatch, and
			// this thread replays it later.
			mEvent = MotionEvent.obtain(event);
		}
		public boolean isRunning()
		{
			return misRuning;
		}
		public void safeStop()
		{
			if(misRuning)
			{
				stop();
				while(misRuning)
				{
					try 
					{
						sleep(200);
					} 
					catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
				}
			}
		}
		/**
		 * Replays the same event every 200 ms until misStop is set. misRuning lets safeStop() wait
		 * for the loop to exit.
		 */
		public synchronized void run()
		{
			misRuning = true;
			while(!misStop)
			{
				LogUtil.i("PostMotionEventThread", "Before dispatch motion event: edge flag = " + mEvent.getEdgeFlags() );
				dispatchTouchEvent(mEvent);
				try 
				{
					this.sleep(200);
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
			}
			misRuning = false;
		}
		
		
	}
    public Handler mHandler;
	
	private String fileName;
	View drawButton = null;
	View readButton = null;
	private boolean isModeView;
	public HYFDocviewer mSelf;
	
	private View v;
	private Toast zoom_toast;
	
	private UtilTransfer utilTransfer=null;
	public class SaveFreeDrawThread extends Thread {
		private String nameString;

		public SaveFreeDrawThread(String nameString) {
			this.nameString = nameString;
		}

		/**
		 * Saves the drawing off the UI thread, then tells the handler with message 32 that the
		 * save is done.
		 */
		public void run() {
			super.run();
			mscreenView.SaveToFile(nameString, fileName);
			Message msg = new Message();
			msg.what = 32;
			mHandler.sendMessage(msg);
		}
	};
	private class SaveState
	{
		public String fileName = null;
		public int pageNum = 0;
		public int zoomValue = 0;
	    public Point point = null;
	    public String pwd = null;

	    public SaveState(String fileName, int pageNum, int zoomValue, Point point, String pwd)
		{
			this.fileName = fileName;
			this.pageNum = pageNum;
			this.zoomValue = zoomValue;
		    this.point = point;
		    this.pwd = pwd;
		}
	}
	
	private class MyReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			 // When one spoken chunk finishes, reading continues. docType 3 continues within the
			 // page, and every other type continues through readNextInPDF.
			 if (intent.getAction().equals("com.sinovoice.action.OnTTSCompleteBroadcast")) 
	         {
				 if(mscreenView != null && mscreenView.ISREAD)
				 {
					 if(Constant.docType == 3)
					 {
						 mscreenView.readNextInPage();
					 }
					 else
					 {
						 mscreenView.readNextInPDF();
					 }
				 }
	         }
		}
		
	}
	public class ShowReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context paramContext, Intent paramIntent) {
			String str = paramIntent.getAction();
			utilTransfer.broadCastReceiver_Transfer(mSelf,mSelf, str, 102);
		}
	}
	
	private class SimpleStringAdapter extends BaseAdapter 
	{
		private List<? extends Object> items;
		public SimpleStringAdapter(Context context, List<? extends Object> objects) 
		{
			super();
			items = objects;
		}
		public int getCount() 
		{
			return items.size();
		}
		public Object getItem(int position) 
		{

			return items.get(position);
		}
		public long getItemId(int position) 
		{

			return position;
		}
		/**
		 * A new TextView is built on every call and convertView is not reused.
		 */
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			Object object = items.get(position);
			String itemString = null;
			if(object instanceof HVAttachment)
			{
				itemString = ((HVAttachment)items.get(position)).name;
			}
			else
			{
				itemString = (String)items.get(position);
			}
			
			TextView textView = new TextView(mSelf);
			textView.setPadding(5, 5, 30, 5);
			textView.setTextSize(22);
			textView.setTextColor(Color.BLACK);
			int chapterIndex = mscreenView.chapterIndex;
			textView.setBackgroundDrawable(null);
			
			try
			{
				if(object instanceof HVAttachment)
				{
					textView.setText(itemString);
				}
				else
				{
					// A plain string shows everything before its last dot. A string without a dot
					// makes substring throw, the exception is caught, and the row stays blank.
					textView.setText(itemString.substring(0, itemString.lastIndexOf(".")));
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			return textView;
		}

	}  
   
	/**
	 * the ui class for the bookmark list
	 */
	 
	public class MyExpandableListAdapter extends BaseExpandableListAdapter {
		LayoutInflater  inflater = LayoutInflater.from(mSelf);
		public Object getChild(int groupPosition, int childPosition) {
			return mbookmark.GetBookmarkName(groupPosition, childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public int getChildrenCount(int groupPosition) {
			return mbookmark.GetBookmarkCount(groupPosition);
		}
		
		public View getPartentView()
		{
			View view = inflater.inflate(MResource.getIdByName(getApplication(), "layout", "office_mark_p"), null);
			return view;
		}
		
		public View getChlidView()
		{
			View view = inflater.inflate(MResource.getIdByName(getApplication(), "layout", "office_mark_c"), null);
			return view;
			
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) 
		{
			View mView = getChlidView();
			TextView tv = (TextView)mView.findViewById(MResource.getIdByName(getApplication(), "id", "tv_mark_c"));            
			// Bookmarks are numbered from 1 in the label, while childPosition starts at 0.
			tv.setText(getResources().getString(MResource.getIdByName(getApplication(), "string", "viewer_menu_bookmark")) + (childPosition + 1) + ": " + getChild(groupPosition, childPosition).toString());

			return mView;
		}

		public Object getGroup(int groupPosition) 
		{
			return mbookmark.GetFileBookmarkName(groupPosition);
		}

		public int getGroupCount() {
			return mbookmark.GetFileBookmarkCount();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) 
		{
			String s = getGroup(groupPosition).toString();
			// Only the part after the last '/' is shown. With no '/', pos is -1 and the whole
			// string is kept.
			int pos = s.lastIndexOf("/");
			String p = s.substring(pos +1);

			View mview = getPartentView();
			TextView tv = (TextView)mview.findViewById(MResource.getIdByName(getApplication(), "id", "tv_mark_p"));
			tv.setText(p);
			ImageView iv = (ImageView)mview.findViewById(MResource.getIdByName(getApplication(), "id", "iv_mark_p"));
			// The arrow icon follows the expand state stored in mbookmark, not the isExpanded
			// argument.
			if(mbookmark.GetBookmarkExpand(groupPosition))
			{
				iv.setImageResource(MResource.getIdByName(getApplication(), "drawable", "outline_list_expand"));
			}
			else
			{
				iv.setImageResource(MResource.getIdByName(getApplication(), "drawable", "outline_list_collapse"));
			}
            
		    return mview;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		public boolean hasStableIds() {
			return true;
		}
	}
	   
	  class TTSAdapter extends BaseAdapter {

			List<ResolveInfo> services;

			public TTSAdapter(List<ResolveInfo> services) {
				this.services = services;
			}

			@Override
			public int getCount() {
				return services.size();
			}

			@Override
			public Object getItem(int position) {
				return services.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				ResolveInfo service = (ResolveInfo) services.get(position);
				Drawable icon = service.serviceInfo.applicationInfo
						.loadIcon(getPackageManager());
				CharSequence label = service.serviceInfo.applicationInfo
						.loadLabel(getPackageManager());

				convertView = LayoutInflater.from(mSelf).inflate(MResource.getIdByName(getApplication(), "layout", "file_row"), null);
				convertView.setBackgroundDrawable(null);
				
				ImageView imageView = (ImageView) convertView
						.findViewById(MResource.getIdByName(getApplication(), "id", "icon"));
				imageView.setImageDrawable(icon);

				TextView textView = (TextView) convertView
						.findViewById(MResource.getIdByName(getApplication(), "id", "text"));
				textView.setTextColor(Color.WHITE);
				textView.setText(label);

				return convertView;
			}
		}
    
    private AnimView mAnimView = null;
    private LinearLayout mRepealLayout;
    private LinearLayout mScrawlBrushMode;
    private LinearLayout mScrawlPenMode;
    private LinearLayout mScrawlTransparency;

	public class drawClick implements View.OnClickListener 
    {
    	private int screenWidth;
    	private int screenHeight;
    	
    	public void onClick(View v)
    	{
    		// Without the finger-paint feature, every button only shows the register dialog.
    		if(!Constant.isOpenFingerPaint)
    		{
    			BaseHelper.getRegisterDialog(mSelf).show();
    			return;
    		}
    		int ViewID = v.getId();
    		if(ViewID == MResource.getIdByName(getApplication(), "id", "cer_btn_edit"))
    		{
    			controlChapter = false;
    			// Free draw opens at once unless a fling is running. In that case it is opened
    			// after the fling ends.
    			if(!isFlingView())
    			{
    				openFreeDraw(screenWidth, screenHeight);
    			}
    			else
    			{
    				// wait until the fling has finished before opening free draw
	    			new Thread()
	    			{
	    				public void run()
	    				{
	    					// Dialog 6 is shown on the UI thread while this thread polls the fling
	    					// every 50 ms.
	    					mHandler.post(new Runnable()
	    					{
								@Override
								public void run() {

			    					showDialog(6);
									
								}
		    					
		    				});
	    					
	    					while(isFlingView()) 
	    					{
								try {
									sleep(50);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
	    					
	    					// After the fling ends, free draw opens on the UI thread 500 ms later,
	    					// and the waiting dialog is closed first.
	    					mHandler.postDelayed(new Runnable() 
	    					{
								@Override
								public void run()
								{
			    					dismissDialog(6);
			    					openFreeDraw(screenWidth, screenHeight);
	    	    				}
	    	    			}, 500);
	        				
	    					
	    				}
	    			}.start();
    			}
    		}
    		else if(ViewID == MResource.getIdByName(getApplication(), "id", "cer_btn_view"))
    		{
    			controlChapter = true;
    			isModeView =  true;
    			// Leaving edit mode hands orientation back to the sensor, but only when gravity
    			// rotation is enabled.
    			if(Constant.g_isGravity)
    			{
    				mSelf.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    			}
    			isHandlerWirteMode = false;
    			closeFreeDraw();
    			if(!Constant.isSdkVersionTwo)
				{
					FingerPaint.clearScreen = true;
				}
    			mscreenView.invalidate();
    			if (Constant.isShowPrompt)
    			{
		            Toast zoom_toast = Poster.initToast(mSelf, MResource.getIdByName(getApplication(), "string", "Browse_mode"), null);
		            zoom_toast.show();
    			}
    			
    			drawButton.requestFocus();
    		}
			else if(ViewID == MResource.getIdByName(getApplication(), "id", "cer_linearLayout_repeal"))
			{
				// true undoes the last path and false redoes it.
				mscreenView.repealPath(true);
			}
			else if(ViewID == MResource.getIdByName(getApplication(), "id", "cer_linearLayout_repeat"))
			{
				mscreenView.repealPath(false);
			}
			else if(ViewID == MResource.getIdByName(getApplication(), "id", "cer_scrawl_colour"))
			{
				changeScrawlColour();
			}
			else if(ViewID == MResource.getIdByName(getApplication(), "id", "cer_scrawl_transparency"))
			{
				changeScrawlTransparency();
			}
			else if(ViewID == MResource.getIdByName(getApplication(), "id", "cer_scrawl_thickLine"))
			{
				changeScrawlThickLine();
			}
			else if(ViewID == MResource.getIdByName(getApplication(), "id", "cer_scrawl_clear"))
			{
				clearFingerPaintNum();
			}
			else if(ViewID == MResource.getIdByName(getApplication(), "id", "cer_scrawl_pen"))//pen
			{
				// Pen mode hides the pen button and shows the brush button. The focus chain is
				// rewired so the visible button sits between the view button and repeal.
				mscreenView.scraw_mode = 1;
				mScrawlPenMode.setVisibility(View.GONE);
				mScrawlBrushMode.setVisibility(View.VISIBLE);
				
				readButton.setNextFocusRightId(MResource.getIdByName(getApplication(), "id", "cer_scrawl_brush"));
				mScrawlBrushMode.setNextFocusLeftId(MResource.getIdByName(getApplication(), "id", "cer_btn_view"));
				mScrawlBrushMode.setNextFocusRightId(MResource.getIdByName(getApplication(), "id", "cer_linearLayout_repeal"));
				mRepealLayout.setNextFocusLeftId(MResource.getIdByName(getApplication(), "id", "cer_scrawl_brush"));
				
				mScrawlBrushMode.requestFocus();
				mScrawlTransparency.setVisibility(View.GONE);
			}
			else if(ViewID == MResource.getIdByName(getApplication(), "id", "cer_scrawl_brush"))//brush
			{
				if(Constant.isSdkVersionTwo)
				{
					mscreenView.mfingerPaint_hyf.isModifying = true;
				}
				else
				{
					mscreenView.mfingerPaint.isModifying = true;
				}
				// Brush mode is the mirror image: the pen button is shown, the brush button is
				// hidden, and focus runs through the pen button.
				mscreenView.scraw_mode = 2;
				mScrawlPenMode.setVisibility(View.VISIBLE);
				mScrawlPenMode.requestFocus();

				readButton.setNextFocusRightId(MResource.getIdByName(getApplication(), "id", "cer_scrawl_pen"));
				mScrawlPenMode.setNextFocusLeftId(MResource.getIdByName(getApplication(), "id", "cer_btn_view"));
				mScrawlPenMode.setNextFocusRightId(MResource.getIdByName(getApplication(), "id", "cer_linearLayout_repeal"));
				mRepealLayout.setNextFocusLeftId(MResource.getIdByName(getApplication(), "id", "cer_scrawl_pen"));
				
				mScrawlBrushMode.setVisibility(View.GONE);
				mScrawlTransparency.setVisibility(View.GONE);
				if(!Constant.isSdkVersionTwo)
				{
					FingerPaint.isRun = true;
				}
			}
    	}
    }

}
