package com.belralin.docviewer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brisaria.dictionary.JNI;
import com.belralin.ColorPickerDialog;
import com.belralin.CommunicationUtility;
import com.belralin.EcWordView;
import com.belralin.GetPathDialog;
import com.belralin.LogUtil;
import com.belralin.MyApplication;
import com.belralin.OfficeDialog;
import com.belralin.OutLineDialog;
import com.belralin.Poster;
import com.belralin.ThDialog;
import com.belralin.effect.AnimView;
import com.belralin.hyfZoomControl;
import com.belralin.print.Preview;
import com.belralin.print.PrintSetting;
import java.util.ArrayList;
import java.util.List;

public class HYFDocviewer extends Activity  implements ColorPickerDialog.OnColorChangedListener, OutLineDialog.OutLineDialogMenu{
	
	DisplayMetrics metrics = null;
	
	public DocScreenView mscreenView = null;		//视图
	hyfZoomControl  mzoomContr = null;		//缩放工具条
	QuickToolbar mtoolBar = null;					//快捷工具条
	private AnimView mAnimView;					//AnimView
	private boolean mexistContextMenu;			//是否已注册长按menu
	
	public HYFDocviewer mSelf;
	private int mTotalPageCount;				//总页数
	RelativeLayout mroot;								//根
	
	public Handler mHandler;
	private boolean bCaseSenstive;	//是否大小写敏感
	private boolean morientation;					//方向,为true横向
	private boolean misOpeningFile;				//文件是否在打开中
	private int mprevMsg;							//消息,在工具条跳转时用
	private int mscreenOrientation;				//屏幕旋转的方向
	private View slideAnimBar;					//幻灯片翻转的进度条，手势控制时加到界面上的
	private Runnable mDismissSlideAnimBarRunnable;	//隐藏进度条的Runnable
	
	private OfficeDialog officeDialog;
	CheckBox mCbox = null;												//查找时大小写是否敏感checkbox
	EditText mEtext = null;											//查找时输入框
	private OfficeDialog.Builder searchWait;		//查找时的等待对话框
	SearchToolBar msearchBar;								//查找时的搜索条
	PptSlideBar mpptslidebar;										//PPT幻灯片翻页时的进度条
	private Dialog convertDialog;								//转换对话框
	private Toast zoom_toast;										//缩放提示
	public boolean isFromHandler;								//窗口是否是从Handler里创建
	PrintSetting mprintsetting;
	
	String mFindString;//记录查找字符串	
	PopupWindow pop; 
	
	/**
	 * 查找
	 */
	public void search(){
		// misFinding is set as soon as the dialog opens, before any text is entered.
		mscreenView.misFinding = true;
		OfficeDialog.Builder officeBuilder = new OfficeDialog.Builder(mSelf);
		officeBuilder.setCancelable(true);
		officeBuilder.setTitle(MResource.getIdByName(getApplication(), "string", "excel_find"));
		officeBuilder.setPositiveButton(MResource.getIdByName(getApplication(), "string", "excel_find"),
        				new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int whichButton){
								mzoomContr.hide();
								mFindString = mEtext.getText().toString();
								bCaseSenstive = mCbox.isChecked();
								//check input content
								if ((null == mFindString) || (0 == mFindString.length())) {
									Toast zoom_toast = Poster.initToast(mSelf, MResource.getIdByName(getApplication(), "string", "viewer_warn_input_find_string"), null);
						    		zoom_toast.show();
								}
								else {
									officeDialog.dismiss();
									searchWait = new OfficeDialog.Builder(mSelf);
									searchWait.setMessage(MResource.getIdByName(getApplication(), "string", "searchingwait")).show();
									mscreenView.findTextFirst(mFindString, true, bCaseSenstive);
									mprevMsg = 0;
									mscreenView.misSearchRepeat = false;
									// The search bar replaces the toolbar only when results exist
									// and the file is not an image.
									if(mscreenView.dataNotNull()){
										if(!Constant.isImageFile){
											msearchBar.show();
											searchWait.dismiss();
											mtoolBar.hide();
											closeZoombar();
										}
									}
								}   
							}
        				})
        			.setNegativeButton(MResource.getIdByName(getApplication(), "string", "cancel"), new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int whichButton){
								officeDialog.dismiss();
							}
						});
		
		View v = View.inflate(mSelf, MResource.getIdByName(getApplication(), "layout", "excel_find_replace"), null);
		officeBuilder.setContentView(v);
        mCbox = (CheckBox)v.findViewById(MResource.getIdByName(getApplication(), "id",  "CheckBoxfind"));
        
        mEtext = (EditText)v.findViewById(MResource.getIdByName(getApplication(), "id", "EditTextfind"));
      //当输入的字符超过32个时过滤掉输入的字符
        mEtext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(32) });
        mEtext.addTextChangedListener(new TextWatcher() {
            public void  afterTextChanged(Editable s){
            }            
            public void  beforeTextChanged(CharSequence s, int start, int count, int after){}                              
            public void  onTextChanged(CharSequence s, int start, int before, int count){}
        });  
        
        officeDialog = officeBuilder.show();
	}
	
	/**
	 * 词典取词
	 */
    private void translate(){
    	JNI jni = ((MyApplication) getApplication()).getJni();
		String transString = "",symbol="";
		String str1 = "", contentString = "";
		try {
			str1 = mscreenView.copySelectedText();
			str1 = CommunicationUtility.removeCtrl(str1);
			if (str1 != null&&str1.length()>0) {
				str1 = str1.toLowerCase();
				if (str1.contains("\n")) {
					str1 = str1.replace("\n", "");
				}
				if (str1.contains(" ")) {
					str1 = str1.replace(" ", "");
				}
				// Spaces and newlines are already stripped and the text lowercased. Selections
				// longer than 10 characters skip the dictionary and are handled exactly like a
				// miss.
				int length = str1.trim().length();				
				String meaning ="";
				if(length>10){
					meaning="no-0";
				}else{
					meaning = jni.dictionarySearchGB(str1.trim());				
				}
				// The dictionary reports a miss as "no-0". The length check above reuses the same
				// marker so both end in the no_find toast.
				if (!meaning.equals("no-0")) {
					char first = str1.charAt(0);
					// A first character inside this range takes the branch that shows the whole
					// dictionary entry as the content. Any other first character has its entry
					// split into head, symbol and content below.
					if ((first >= 913) && (first <= 65509)) {
						transString = str1;
						contentString = meaning;
						// The popup text is the head and the content joined by '@'.
						String test = transString + "@" + contentString;
						int[] size = new int[2];
						size = caclRectWidth(transString, contentString);
						int rect_width = size[0];
						int rect_height = size[1];						
						getPopWindow(rect_width,rect_height,test);
						
					} else {
						try {
							for (int i = 0; i < meaning.length(); i++) {
								int k = meaning.charAt(i);
								int j = meaning.charAt(i + 1);
								// The entry is split at the first index matching these pairs. The
								// head is the text up to the first newline, the symbol is the text
								// from there to i - 1, and the content is everything from i on.
								// Any exception while parsing falls into the catch and shows
								// no_find instead of a popup.
								if (((k == 110) && (j == 46))
										|| ((k == 118) && (j == 46))
										|| ((k == 97) && (j == 46))) {
									transString = meaning.substring(0,	meaning.indexOf('\n'));
									symbol = getSymbol(meaning.substring(
											meaning.indexOf('\n') + 1, i - 1));
									contentString = meaning.substring(i).trim();
									break;
								}
							}
							// The symbol is appended after "  &" to the head, so both sides of '@'
							// stay in one string.
							transString = transString + "  &" + symbol;
							String test = transString + "@" + contentString;
							int[] size = new int[2];
							size = caclRectWidth(transString, contentString);
							int rect_width = size[0];
							int rect_height = size[1];
							getPopWindow(rect_width,rect_height,test);
							
						} catch (Exception e) {
							e.printStackTrace();
							Toast
									.makeText(
											mSelf,
											MResource.getIdByName(getApplication(),
													"string", "no_find"),
											Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(
							mSelf,
							MResource.getIdByName(getApplication(), "string",
									"no_find"), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(
						mSelf,
						MResource.getIdByName(getApplication(), "string",
								"select_word"), Toast.LENGTH_SHORT).show();
			}
		} catch (OutOfMemoryError e) {
			Toast.makeText(
					mSelf,
					MResource.getIdByName(getApplication(), "string",
							"no_memory"), Toast.LENGTH_SHORT).show();
		}
	}
    
    /**创建PopupWindow窗口
     * @param rect_width
     * @param rect_height
     * @param test
     */
    public void getPopWindow(int rect_width,int rect_height,String test){
		View view = getWindow().findViewById(Window.ID_ANDROID_CONTENT);
		int  max_height  = view.getHeight();
		LayoutInflater inflater = LayoutInflater.from(this);
		View  translate_view = (View)inflater.inflate(MResource.getIdByName(getApplication(), "layout", "translate_view"), null);							
		// When the needed height reaches the content area's height, the popup is capped at that
		// height and uses the inflated layout. Otherwise an EcWordView is sized exactly to the
		// measured rectangle.
		if(rect_height >= max_height){
			EcWordView ecwordView = (EcWordView) translate_view.findViewById(MResource.getIdByName(getApplication(), 
					"id", "ecwordview"));								
			ecwordView.setSelectWord(test);
			ecwordView.setMeasureSpec(rect_width, 1000);
			translate_view.invalidate();
			PopupWindow pop = new PopupWindow(translate_view,rect_width,max_height, true);			
			pop.setFocusable(true);
			pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pop.setOutsideTouchable(true);
			pop.showAtLocation(mscreenView, Gravity.CENTER, view.getLeft(), view.getTop());
			pop.update();
		}else{
			EcWordView ecwordView = new EcWordView(HYFDocviewer.this, test);
			PopupWindow pop = new PopupWindow(ecwordView,rect_width,rect_height, true);			
			pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pop.setOutsideTouchable(true);
			pop.showAtLocation(mscreenView, Gravity.CENTER, 0,0);
			pop.update();
		}
    }
    
    /**
     * 获取Symbol
     * @param str
     * @return
     */
	private String getSymbol(String str) {
		String[] symbol_trans = str.split("\n");
		StringBuilder symbol = new StringBuilder("");
		for (String s_t : symbol_trans) {
			if (s_t != null)
				symbol.append(s_t.trim()).append(",");
		}
		// Trimmed lines are joined by commas and the trailing comma is removed. For example, " ab
		// \ncd" gives "ab,cd".
		return symbol.substring(0, symbol.lastIndexOf(","));
	}
	
	/**
	 * 计算发音标注和内容的高度和宽度
	 * @param testWord
	 * @param contentString
	 * @return
	 */
	public int[] caclRectWidth(String testWord, String contentString) {
		int[] size = new int[2];
		int wv_width = 0;
		Paint temppaint = new Paint();
		temppaint.setTextSize(25);
		String[] contents = contentString.trim().split("\n");		
		List<String> strList = new ArrayList<String>();
		int head_width = 0;
		int max_showwidth = 400;
		String headString = testWord;
		for (int i = 0; i < headString.length(); i++) {
			char ch2 = headString.charAt(i);
			float[] f = new float[1];
			String test = String.valueOf(ch2);
			temppaint.getTextWidths(test, f);
			head_width += Math.ceil(f[0]);				
		}

		int rect_width = head_width;
		int num = 0;
		for (int i = 0; i < contents.length; i++) {			
			num = 0;
			wv_width = 0;
			for (int j = 0; j < contents[i].trim().length(); j++) {
				char ch1 = contents[i].charAt(j);
				float[] f = new float[1];
				String test = String.valueOf(ch1);
				temppaint.getTextWidths(test, f);
				wv_width += Math.ceil(f[0]);
				// num records the first index where the running width passes 400. A split only
				// happens when that index is above 0.
				if (wv_width > max_showwidth && num == 0)
					num = j;
			}

			if (rect_width < wv_width)
				rect_width = wv_width;
				// A line wider than 400 is cut once at num into two list entries, and the width is
				// then set to 450. Each extra entry adds one font height to the popup.
				if (num > 0) {
				strList.add(contents[i].trim().substring(0, num));
				strList.add(contents[i].trim().substring(num));
				rect_width = max_showwidth + 50;
			} else
				strList.add(contents[i]);			
		}				
		Paint.FontMetrics fm = temppaint.getFontMetrics();
		int m_iFontHeight = (int) Math.ceil(fm.descent - fm.top) + 4;
		int rect_height = (strList.size() + 1) * m_iFontHeight + 70;		
		size[0] = rect_width + 100;		
		size[1] = rect_height + 30;		
		return size;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mscreenOrientation = newConfig.orientation;
		// In reflow mode the activity locks to the sensor variant of the new orientation.
		// ORIENTATION_FLAG keeps the last orientation applied, so a repeated change to the same
		// orientation does not request it again.
		if ((1 == Constant.reflowMode) && (Constant.ORIENTATION_FLAG != mscreenOrientation)) {
			if(mscreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {    				
			    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
			else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
	    	Constant.ORIENTATION_FLAG = mscreenOrientation;
		}
    	// changeWidth runs only when the change is a real rotation, not a window created from the
    	// Handler.
    	if(!isFromHandler){//如果不是从hendler里创建,也就是旋转屏幕后的动作
    		changeWidth();
    	}
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		LogUtil.i("onConfigurationChanged", newConfig.toString());
			 if ((newConfig.orientation & Configuration.ORIENTATION_LANDSCAPE) != 0) {//横屏
				 morientation = true;
			 } else {//竖屏
				 morientation = false;
			 }
		if(mscreenView.container!=null){
			mscreenView.container.oritation = morientation;
			mscreenView.container.setPositon();
		}
				//Thread.sleep()当前线程睡眠
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Rotation handling for the view is skipped while a file is still opening.
				if (!misOpeningFile){
					// misRotate is flipped rather than set, so the view detects a change on each
					// rotation whatever its previous value was.
					mscreenView.misRotate = !mscreenView.misRotate;//mscreenView.misRotate是用于当屏幕状态发生变化后用于标记刷新画面的
					int zoom = Constant.mzoomContinue;
					// A running slideshow is paused on rotation. The slide bar is moved for the
					// new orientation only if it was visible.
					if (mscreenView.misPptslide) {
						slidePause();
						if(mpptslidebar.isShown()){																																																								
							addSlideBarByLocation(morientation);
							mpptslidebar.setVisibility(View.VISIBLE);
						}	
					}					
					// Only reflow mode or docType 5 rotates the page content itself.
					if (Constant.reflowMode == 1 || Constant.docType == 5) {
						mscreenView.rotateScreen(3, zoom);
					}
			        LogUtil.i("scale", "scale_rotate");
				}
				
		assignDialogSizeLimited();
		// The popup is closed on rotation.
		if(pop!=null)//当定义人名词典的横竖屏时关闭点击弹出框
			pop.dismiss();
		if(mprintsetting!=null){
			mprintsetting.setMainDialogWidth();
			if(Preview.dlg != null){
				mprintsetting.mPreview.setPreviewDialWidth();
			}
		}
		// The convert dialog is rebuilt rather than resized. Its path dialog is taken before the
		// old dialog is replaced, so it can be reopened on the new one if it was showing.
		if(convertDialog!=null&&convertDialog.isShowing()){
			convertDialog.dismiss();
			GetPathDialog p = ((ThDialog)convertDialog).getPathDialog();
			convertDialog = null;
			convertDialog = new ThDialog(mSelf , 4 ,0);
			((ThDialog)convertDialog).show();
			if(p!=null&&p.isShowing()){
				p.dismiss();
				((ThDialog)convertDialog).createGetPathDialog();
			}
		}
	}
	
	private void assignDialogSizeLimited(){
			Display disp = this.getWindowManager().getDefaultDisplay();
			// The colour picker is limited by the shorter display side in either orientation.
			if(disp.getWidth() < disp.getHeight()){//竖屏
				ColorPickerDialog.setMDialogSizeLimited(disp.getWidth());
				ColorPickerDialog.setMisLandscape(false);
			}
			else{
				ColorPickerDialog.setMDialogSizeLimited(disp.getHeight());
				ColorPickerDialog.setMisLandscape(true);
			}
	}
	
	private void rotateLandScape(){
	}
	
	
	/**
     * 切换窗口方向
     */
    private void circumgyrateScreen(){    
    	// The requested orientation stays as it is: landscape stays landscape and any other value
    	// becomes portrait.
    	if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
    		mscreenView.setRotateScreen(6);
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	}
    	else{
    		mscreenView.setRotateScreen(6);
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	}
    		
	}
    
    public void updateMapView(){
    	RelativeLayout.LayoutParams relempParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,  RelativeLayout.LayoutParams.WRAP_CONTENT);
		relempParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	}
    
    /**
     * 向右跳页
     * @return
     */
    private int onToolbarGoRightPage(){
    	int ret = 0;
    	// The stored toolbar message is cleared when the typed page differs from the previous one.
    	if(!mtoolBar.isSamePageWithPrev()){
			mprevMsg = 0;
		}
    	
		// If has input page number, goto the page.
		int pageNumber = mtoolBar.getGoPageNumber();
		//跳页
		if (0 == pageNumber || pageNumber > mTotalPageCount){
			showMessage(25);
			mtoolBar.setCurrentPageNumber(mscreenView.mcurPageNumber, mTotalPageCount);
			ret = 1;
		} 
		else{
			// Typing the current page number acts as "next page" unless it is already the last
			// page. On the last page it goes to that same page.
			if((pageNumber == mscreenView.mcurPageNumber) && (pageNumber < mTotalPageCount)){
				mscreenView.nextPage();
				mtoolBar.setCurrentPageNumber(mscreenView.mcurPageNumber, mTotalPageCount);
				ret = 2;
			} 
			else{
				mscreenView.goPage(pageNumber);
				mtoolBar.setCurrentPageNumber(mscreenView.mcurPageNumber, mTotalPageCount);
				ret = 3;
            }
		}    
		return ret;
	}
    
    /**
     * 向左跳页
     */
    private void onToolbarGoLeftPage(){
    	if(!mtoolBar.isSamePageWithPrev()){
			mprevMsg = 0;
		}
		int pageNumber = mtoolBar.getGoPageNumber();
		if (0 == pageNumber || pageNumber > mTotalPageCount){
			showMessage(25);
			mtoolBar.setCurrentPageNumber(mscreenView.mcurPageNumber, mTotalPageCount);
		} 
		else{
			// Typing the current page number acts as "previous page".
			if(pageNumber == mscreenView.mcurPageNumber){
				mscreenView.prevPage();
				mtoolBar.setCurrentPageNumber(mscreenView.mcurPageNumber, mTotalPageCount);
			} 
			else{
				mscreenView.goPage(pageNumber);
				mtoolBar.setCurrentPageNumber(mscreenView.mcurPageNumber, mTotalPageCount);
            }
		}
	}
    
    
    /**更新页数
     * 
     */
    public void updateTotalPage()
    {
    	if(!Constant.isImageFile)
    		mtoolBar.setFormatProcess(mTotalPageCount, mscreenView.msumPageCount);
    }
    
    /**设置当前页
     * 
     */
    public void setCurrentPage(){
    	if(!Constant.isImageFile)
    		mtoolBar.setCurrentPageNumber(mscreenView.mcurPageNumber, mTotalPageCount);
    }
    
    /**清除消息
     * 
     */
    public void cleanMsgType(){
    	mprevMsg = 0;
    }

    public void setTotalPageCount(int i){
    	mTotalPageCount = i;
    }
	
    /**缩略图
     * 
     */
    private void onToolbarThumbnail(){
    	// Before the map view exists, the Handler is asked with message 12. After that, the button
    	// only toggles the map view.
    	if(!mscreenView.mmapView.isExist()){
			Message msg = new Message();
			msg.what = 12;
			mHandler.sendMessage(msg);
		}
		else {
			mscreenView.setMap();
			if(mscreenView.misMapview)
				mscreenView.mmapView.show();
			else
				mscreenView.mmapView.hide();
			mtoolBar.setThumbnailPush(mscreenView.misMapview);
		}
    }
    
    /**Ppt播放
     * 
     */
    private void onToolbarPptPlay(){
    	// The slideshow state is toggled. Entering it goes fullscreen and drops the long-press
    	// menu, and leaving it restores the title area.
    	mscreenView.misPptslide = !mscreenView.misPptslide;
		mscreenView.misSearchRepeat = true;
    	if(mscreenView.misPptslide){
    		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    		if(mexistContextMenu){
    			unregisterForContextMenu(mscreenView);
    			mexistContextMenu = false;
    		}
    		
    	}
    	else {
    		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	}
    	// The map view is closed when the slideshow is toggled in either direction.
    	if(mscreenView.misMapview){
    		mscreenView.setMap();
    		mscreenView.mmapView.hide();
			mtoolBar.setThumbnailPush(mscreenView.misMapview);
    	}
		mscreenView.readPptSlideSetting();
    	mscreenView.refreshScreen(2, Constant.mzoomContinue);
    	mtoolBar.hide();
    }
    /**
     * 得到标题栏高度
     */
    public int getTitleHight(){
    	Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		View v = getWindow().findViewById(Window.ID_ANDROID_CONTENT);
		
		// Returns the content view's top offset inside the window.
		int titleBarHeight = v.getTop();
		int top = titleBarHeight;
		return top;
    }
	
	
	/**
	 * 设置mAnimiew的宽高
	 */
	public void setAnimViewSize(int width, int height){
		// The title height is added so the view also covers the area above the content.
		mAnimView.setViewSize(width, getTitleHight() + height);
	}
		
	/**
	 * 将进度条居中显示
	 * @param dis	两边要缩进去的距离
	 */
	public void addSlideAnimBar(int dis) {
		// Any previous bar is removed, so at most one bar is attached to the root. The new one
		// starts hidden.
		if (null != slideAnimBar) {
			mroot.removeView(slideAnimBar);
		}
		
		LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		slideAnimBar = (View) factory.inflate(MResource.getIdByName(getApplication(), "layout", "anim_view_controler"), null);
		int paddingTop = slideAnimBar.getPaddingTop();
		int paddingBottom = slideAnimBar.getPaddingBottom();
		slideAnimBar.setPadding(dis, paddingTop, dis, paddingBottom);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		p.addRule(RelativeLayout.CENTER_VERTICAL);
		mroot.addView(slideAnimBar, p);
		slideAnimBar.setVisibility(View.GONE);
	}
	
	/**
	 * 显示进度条，并在1秒后隐藏
	 */
	public void showSlideAnimBar() {
		if (null != slideAnimBar) {
			slideAnimBar.setVisibility(View.VISIBLE);
			scheduleDismissSlideAnimBar();
		}
	}
	
	/**
	 * 隐藏进度条
	 */
	public void hideSlideAnimBar() {
		if (null != slideAnimBar) {
			slideAnimBar.setVisibility(View.GONE);
		} 
	}
	
	public void scheduleDismissSlideAnimBar() {
		// Pending hides are removed first, so each show restarts the one-second timer.
		mHandler.removeCallbacks(mDismissSlideAnimBarRunnable);
		mHandler.postDelayed(mDismissSlideAnimBarRunnable, 1000);
	}
	
	/**
	 * 开始幻灯片播放后，将缩放条的放大缩小键置为可用
	 */
	public void pptResetZoomControls() {
		mzoomContr.setIsZoomInEnabled(true);
		mzoomContr.setIsZoomOutEnabled(true);
	}	
}
