/*
 * Displays the screenshot bitmap held by the application object and lets the user drag a rectangle
 * over it to crop out a region and save that region. Touch events pass the drag corners to MyView,
 * which draws the selection. On release, the rectangle is normalised, clipped to the bitmap and
 * written as a PNG under Constant.selectedPath. The save and back buttons go through toSavebitmap
 * confirmation dialogs, which write the whole bitmap; save-as goes through GetPathDialog, whose
 * listener writes it to the chosen path. issaved records a successful save, so the back button and
 * back key then finish without asking.
 */
package com.belralin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;
import com.belralin.transfer.Constants;
import com.belralin.transfer.TransferMain;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class ScreenShot extends Activity implements View.OnTouchListener,View.OnClickListener{
	private LinearLayout ll_shot_save;
	private LinearLayout ll_shot_save_as;
	private LinearLayout ll_shot_send;
	private LinearLayout ll_title_back;
	Bitmap screenBitmap;
	private ImageView imageView;
	/**
	 * x and y hold the press point and become the top-left corner on release; endX and endY hold
	 * the latest move point.
	 */
	private int x,y,endX,endY;
	private MyView myView;
	private LayoutInflater inflater;
	/**
	 * This class only ever sets this flag to true, when save-as is pressed.
	 */
	public static boolean screenshotSaveAs = false;
	private Bitmap bitmap;
	private int width;
	private int height;
	private View title_about;
	
	/**
	 * Set after a successful save-as or a save from the SAVE_DAILOG dialog. The save in the back
	 * dialog finishes the activity without setting it.
	 */
	private boolean issaved = false;
	/**
	 * Type codes for toSavebitmap(int, String), which choose the title, message and buttons.
	 */
	private static final int BACK_DAILOG = 1;
	private static final int SAVE_DAILOG = 2;
	private Context context = this;
	private String datePattern = "yyyyMMdd";
	private String timestampPattern = "yyyyMMddHHmmss";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(this);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(MResource.getIdByName(context, "layout", "word_screenshot"));
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,MResource.getIdByName(context, "layout", "screen_shot_title"));
		
		myView= new MyView(ScreenShot.this);

		imageView = (ImageView)findViewById(MResource.getIdByName(context, "id", "img_screenshot"));
		MyApplication application = ((MyApplication) getApplication());
		
		if (screenBitmap!=null&&!screenBitmap.isRecycled()) {
			screenBitmap.recycle();
		}
		// The shown bitmap belongs to the application object; the crop, save and send paths all
		// read this same instance.
		screenBitmap = application.getApbitmap();
		imageView.setImageBitmap(screenBitmap);

		imageView.setOnTouchListener(this);
		// MyView's sign flag also sets onTouch's return value, which is the negation of isSign().
		myView.setSign(true);
		// The overlay is added over the content so that the selection rectangle draws on top of
		// the image.
		addContentView(myView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		init();
		/**
		 * 如果Constant.isMessagePush为true，则启动umeng推送
		 */
		if(Constant.isMessagePush){
			PushAgent.getInstance(this).onAppStart();
		}
		
	}
	
    @Override
    protected void onResume(){
    	super.onResume();
    	//statics
		if(Constant.isStatistics){
			MobclickAgent.onResume(this);
		}
    }
    
    @Override
	protected void onPause() {
    	super.onPause();
    	//statics
		if(Constant.isStatistics){
			MobclickAgent.onPause(this);
		}
	}
    private void init(){
		ll_shot_save = (LinearLayout)findViewById(MResource.getIdByName(context, "id", "ll_shot_save"));	
		ll_shot_save_as = (LinearLayout)findViewById(MResource.getIdByName(context, "id", "ll_shot_save_as"));		
		ll_shot_send = (LinearLayout)findViewById(MResource.getIdByName(context, "id", "ll_shot_send"));		
		ll_title_back = (LinearLayout)findViewById(MResource.getIdByName(context, "id", "ll_title_back"));
		// These focus links join the send and back controls so that key navigation moves between
		// the two ends of the bar.
		ll_title_back.setNextFocusLeftId(MResource.getIdByName(context, "id", "ll_shot_send"));
		ll_shot_send.setNextFocusRightId(MResource.getIdByName(context, "id", "ll_title_back"));
    	ll_shot_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toSavebitmap(SAVE_DAILOG, null);
					
			}		
		});
    	ll_shot_save_as.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is set before the path dialog opens; the chosen path comes back through
				// MyOnPathChangedListener.
				screenshotSaveAs = true;
				new GetPathDialog(ScreenShot.this,GetPathDialog.DIALOG_TYPE_SAVE_IMAGE,
						MyOnPathChangedListener,null,null).showDialog();
			}
		});
    	ll_shot_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The bitmap reaches TransferMain through the static Constants.send_bmp, with
				// transferFlag 1. This activity stays open underneath.
				Constants.send_bmp = screenBitmap;
				TransferMain.transferFlag = 1;
				Intent intent = new Intent(ScreenShot.this, TransferMain.class);
				startActivity(intent);
			}
		});
    	ll_title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unsaved work prompts the back dialog first; once something is saved, back simply
				// finishes.
				if(!issaved){
					toSavebitmap(BACK_DAILOG, null);
		        }else {
					finish();
				}
			}
		});
    }
    /**
	 * 获取当前Activity的Bitmap
	 * @param activity
	 * @return
	 */
		public static Bitmap getownBitmap(Activity activity)
		{	
			Bitmap bitmap = null;
	
			Bitmap bitmap2 = null; 
	      
	    	// Copies the decor view's drawing cache, cut to the display width and height.
	    	// Afterwards it destroys the cache and recycles its bitmap, so the caller receives
	    	// only the copy.
	    	View view = activity.getWindow().getDecorView(); //获取当前activity界面View
	        view.setDrawingCacheEnabled(true);  //获取当前界面可视部分
	        view.buildDrawingCache(); //创建Bitmap
	        bitmap= view.getDrawingCache(); 
	        
	        int picwidth = activity.getWindowManager().getDefaultDisplay().getWidth();
	        // 显示的图片的宽 
				
			int picheight = activity.getWindowManager().getDefaultDisplay().getHeight();
				        // 显示的图片的高 
							if (0 != 0) {
								bitmap2.recycle(); 
							}
							bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, picwidth, picheight) ;
			if(bitmap2 == null)
			{
				LogUtil.i("GetOwnBitMap", "bitmap2 is null!");
			}
			else
			{
				LogUtil.i("GetOwnBitMap", "bitmap2 is not null!");
			}
					        //bitmap is invalid, and recycle it【回收】 
					        view.destroyDrawingCache(); 
					         
					        if(bitmap != null) {
					            bitmap.recycle();
					            
					        } 
					        
					    
			return bitmap2;
		}

	/**
	 * Reacts only to a view with the id screen_send: it sets the transfer flag, opens TransferMain
	 * and finishes this activity.
	 */
	public void onClick(View v) {
		
		int id = v.getId();
		
			if(id == MResource.getIdByName(context, "id", "screen_send"))
			{	
				
				TransferMain.transferFlag = 1;
				Intent intent = new Intent(this,TransferMain.class);
				startActivity(intent);
				finish();
				
			}
		
	}

	public boolean onTouch(View v, MotionEvent event) {
	

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Each press clears the previous selection state before recording the new start point.
			x=0;y=0;width =0;height=0;
			 x = (int) event.getX();
			 y = (int) event.getY();
		}
		
		if(event.getAction() == MotionEvent.ACTION_MOVE)
		{
		  endX=(int)event.getX();		  
		  endY=(int)event.getY();		  
		  // Both corners are passed on every move so that the overlay redraws the selection as the
		  // finger drags.
		  myView.setSeat(x,y,endX,endY);
		  myView.postInvalidate();		 
		}
		
		if(event.getAction() == MotionEvent.ACTION_UP)
		{

			// A release on the same column or row as the press encloses no area, so nothing is
			// saved.
			if (((int)event.getX()==x)||((int)event.getY()==y) ) {
				return false;
			}else {
				
				
				// Normalises the corners to the top-left plus a size. A press at (300,200) and a
				// release at (100,50) give width 200 with x 100, and height 150 with y 50.
				if (event.getX()>x) {
					width = (int)event.getX()-x;
				}else {
					width = (int)(x - event.getX());
					x=(int)event.getX();
				}
				
				if (event.getY()>y) {
					height = (int)event.getY()-y;
				}else {
					height = (int)(y - event.getY());
					y=(int)event.getY();
				}
				
				
				// Clips to the bitmap bounds. With x 100 and width 2000 on a 1080-wide bitmap,
				// right becomes 1080. x and y are clamped to 0 only after right and bottom are
				// found, and no crop is made unless some area remains. Touch coordinates are used
				// directly as bitmap pixels.
				int right = Math.min(x + width, screenBitmap.getWidth());
				int bottom = Math.min(y + height, screenBitmap.getHeight());
				x = Math.max(x, 0);
				y = Math.max(y, 0);
				if (right > x && bottom > y) {
					saveBitmap(Bitmap.createBitmap(screenBitmap, x, y, right - x, bottom - y));
				}
				
				
			}
			
		}
		
		return !myView.isSign();
	
	}

	/**
	 * Writes the application bitmap as PNG into Constant.selectedPath followed by the resource
	 * folder name. No separator is added, so those strings must supply it. The file is named with
	 * the yyyyMMddHHmmss pattern. Returns null when the file cannot be written.
	 */
	private Bitmap saveBitmap(Activity activity){
			
		MyApplication application = ((MyApplication) getApplication());
		return saveBitmap(application.getApbitmap());
	}

	private Bitmap saveBitmap(Bitmap bitmap){
		try {
			String folder = Constant.selectedPath+getResources().
					getString(MResource.getIdByName(context, "string", "recent_camera_save_CutImage"));
			File folderFile = new File(folder);
			folderFile.mkdirs();
			File imageFile = new File(folder+Poster.getCurrentDate(timestampPattern)+".png");     //create a file
	        FileOutputStream fout = new FileOutputStream(imageFile);             // get the  output stream
	        // PNG is lossless, so the quality value has no effect on the output.
	        bitmap.compress( Bitmap.CompressFormat.PNG, 100, fout );         // compress the Bitmap  and stream to FileOutputStream
	        fout.close();
		} catch (IOException e) {
			// A folder that could not be created surfaces here.
			e.printStackTrace();
			return null;
		}
		// Returning the input bitmap signals success; callers treat null as failure.
		return bitmap;
	}
	
	/**
	 * 从GetPathDialog中返回保存的路径 
	 */
	private GetPathDialog.OnPathChangedListener MyOnPathChangedListener = new GetPathDialog.OnPathChangedListener(){

		@Override
		public void pathChangedListener(String path) {
			// A png or jpg extension is kept in any case, and anything else gets ".png". For
			// example, "a.JPG" is kept, "a.bmp" becomes "a.bmp.png" and "a" becomes "a.png". A jpg
			// name gets JPEG data, any other name PNG data.
			String savePath = null;
			if(path.contains(".")){
				String extension = path.substring(path.lastIndexOf(".")+1);
				if(extension != null && (extension.equalsIgnoreCase("png")||extension.equalsIgnoreCase("jpg"))){
					savePath = path;
				}else{
					savePath = path +".png";
				}
			}else {
				savePath = path +".png";
			}
			if(savePath != null){
					MyApplication application = ((MyApplication) getApplication());
					Bitmap bitmap = application.getApbitmap();	
					try {
						File saveFile = new File(savePath);
						FileOutputStream fout = new FileOutputStream(saveFile);
						bitmap.compress( savePath.toLowerCase().endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, fout); 
						fout.close();
					} catch (IOException e) {
						e.printStackTrace();
						return;
					}
			}else{
				saveBitmap(ScreenShot.this);
			}
			// Only a completed write gets here. A failed write returns above and leaves the
			// activity open.
			issaved = true;
			finish();
			ToastUtils.getInstance(ScreenShot.this).toast(MResource.getIdByName(context, "string", "save_successed"));
		}
	};

	public class Image implements Serializable{
		private String uri;
		private Bitmap bitmap;
		public String getUri() {
			return uri;
		}
		public void setUri(String uri) {
			this.uri = uri;
		}
		public Bitmap getBitmap() {
			return bitmap;
		}
		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

	}
	
	
	public void toSavebitmap(int type,final String savePath)
	{
		// A fresh builder is made on each call. A type other than the two known codes shows a
		// dialog with nothing set on it.
		OfficeDialog.Builder officeBuilder = new OfficeDialog.Builder(this);
		if(BACK_DAILOG == type){
			officeBuilder.setTitle(MResource.getIdByName(context, "string", "exit_the_screenshots"));//退出截图
			officeBuilder.setMessage(MResource.getIdByName(context, "string", "whether_to_save_before_exit"));//是否保存再退出
			officeBuilder.setPositiveButton(MResource.getIdByName(context, "string", "excel_menu_save"), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// This writes the whole application bitmap, not a crop. On failure it returns
					// before finishing, so the activity stays open.
					if (saveBitmap(ScreenShot.this) == null)
						return;
					dialog.dismiss();
					ToastUtils.getInstance(ScreenShot.this).toast(MResource.getIdByName(context, "string", "save_successed"));
					finish();
				}
			}).setNegativeButton(MResource.getIdByName(context, "string", "wordeditor_alert_dialog_cancel"), new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Declining in the back dialog discards the screenshot and leaves.
					dialog.dismiss();
					finish();
				}
			});
		}else if(SAVE_DAILOG == type){
			officeBuilder.setTitle(MResource.getIdByName(context, "string", "saveastitlemsg_image"));//保存图片
			officeBuilder.setMessage(MResource.getIdByName(context, "string", "screenshot_issave"));//确定要保存到文件吗？
			officeBuilder.setPositiveButton(MResource.getIdByName(context, "string", "excel_menu_save"), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// With a given path, the bitmap is always written as PNG whatever that path's
					// extension is. Without one, it goes to the timestamped file in the default
					// folder.
					if(savePath != null){
						MyApplication application = ((MyApplication) getApplication());
						Bitmap bitmap = application.getApbitmap();	
						try {
							File saveFile = new File(savePath);
							FileOutputStream fout = new FileOutputStream(saveFile);
							bitmap.compress( Bitmap.CompressFormat.PNG, 100, fout); 
							fout.close();
						} catch (IOException e) {
							e.printStackTrace();
							return;
						}
					}else if (saveBitmap(ScreenShot.this) == null){
						return;
					}
					dialog.dismiss();
					issaved = true;
					finish();
					ToastUtils.getInstance(ScreenShot.this).toast(MResource.getIdByName(context, "string", "save_successed"));
				}
			}).setNegativeButton(MResource.getIdByName(context, "string", "wordeditor_alert_dialog_cancel"), new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancelling here only closes the dialog and keeps the screenshot open.
					dialog.dismiss();
				}
			});
		}
		
		officeBuilder.show();
	}
	

/**
 * Unlike the typed overload, this one finishes on either button, ignores whether the save
 * succeeded and does not set issaved.
 */
public void toSavebitmap(){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(MResource.getIdByName(context, "string", "screenshot_issave")))
			.setPositiveButton(getResources().getString(MResource.getIdByName(context, "string", "excel_menu_save")), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				saveBitmap(ScreenShot.this);
				dialog.dismiss();
				finish();
			}
		})
		.setNegativeButton(getResources().getString(MResource.getIdByName(context, "string", "wordeditor_alert_dialog_cancel")), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		builder.create();
		builder.show();
	}

/**
 * While nothing is saved, back opens the confirm dialog and returns true to consume the key. Once
 * saved, the default handling takes over.
 */
public boolean onKeyDown(int keyCode, KeyEvent event) {
	if (keyCode==KeyEvent.KEYCODE_BACK) {
		if(!issaved){
			toSavebitmap(BACK_DAILOG, null);
		}else {
			return super.onKeyDown(keyCode, event);
		}	
	}else {
		return super.onKeyDown(keyCode, event);		
	}
	return true;
}
}
