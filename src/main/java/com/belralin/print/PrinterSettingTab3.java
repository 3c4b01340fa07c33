/*
 * Runs the watermark-sketch tab of a print-settings dialog, connecting the tab's tool buttons,
 * seek bars and OK/Default/Cancel buttons to a DrawingView and copying pen and text settings into
 * the shared Commons object. The drawing surface is created on the first tool-button press through
 * createSketch, which fits the canvas to the paper's height/width ratio, centers it in the
 * AbsoluteLayout, creates the surface and may reload the saved watermark PNG. isInitialSketch
 * records whether the surface exists and showingWmHasContent whether it holds a drawing;
 * exitSketch resets both and may first save the bitmap, writing its path and page size back to
 * Commons. Measured layout sizes per orientation are cached in static fields, so
 * getCurrSketchLayoutSize and reSetSketchPosition can reposition the canvas after a rotation.
 * initTab3_allViews must run before any listener or public method, because it fills every view
 * field.
 */
package com.belralin.print;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eg.android.sketch.BACKGROUNDTYPE;
import com.eg.android.sketch.DrawingView;
import com.eg.android.sketch.PENTYPE;
import com.eg.android.sketch.TOOLPENTYPE;
import com.eg.anprint.assistant.Directory;
import com.eg.anprint.assistant.benqColorTable;
import com.belralin.LogUtil;
import com.belralin.docviewer.MResource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Pattern;

public class PrinterSettingTab3 {
	private static final String TAG = "PrinterSettingTab3";
	private static final String PATTERN = "(.*\n)|(.*)";
	private static final String PATTERN2 = ".*";
	public static final double PI = 3.14159;
	private static Pattern regex = Pattern.compile(PATTERN);
	private static Pattern regex2 = Pattern.compile(PATTERN2);
	
	/**
	 * Cached sketch-layout sizes: the l pair is filled while the screen is wider than tall, the p
	 * pair otherwise. They are static, so they outlive this instance. They are only written while
	 * still zero, so the first valid measurement for each orientation is the one kept.
	 */
	private static int pSketchLayoutW = 0, pSketchLayoutH = 0, lSketchLayoutW = 0, lSketchLayoutH = 0;
	private Context mContext = null;
	private View mView = null;
	private Dialog parentDialog = null;
	private Commons mCommon = null;
	
	private LinearLayout textinputview;
	private EditText editinput;
	private ImageButton edit_set, edit_cancel;
	
	/**
	 * True once StartSketch has created the drawing surface. exitSketch sets it back to false, and
	 * every tool-button listener checks it to create the surface on demand.
	 */
	public boolean isInitialSketch = false;
	private DrawingView sketchView = null;
	private ImageView sketchBgImage = null;
	/**
	 * Seeded from pageSize_valid in initTab3_allViews and overwritten with mCommon.pageSize
	 * whenever computeSketchTrueSize recomputes the canvas size.
	 */
	public byte wmCurrPageSize = 0;
	/**
	 * Sticky "canvas holds a watermark" flag. isShowingWmHasContent can only raise it. The Clear
	 * button, exitSketch, createSketch(false) and resizeSketchContent(true) clear it.
	 */
	private boolean showingWmHasContent = false;

	private ImageButton mBtnPen = null;
	private ImageButton mBtnText = null;
	private ImageButton mBtnEraser = null;
	private ImageButton mBtnClear = null;
	/**
	 * Toggle states of the three tool buttons. Selecting any one of them in its listener clears
	 * the other two flags and swaps their backgrounds to c_print.
	 */
	private boolean bPenSelected = false;
	private boolean bTextSelected = false;
	private boolean bEraserSelected = false;
	
	/**
	 * Never reassigned in the code shown, so every pen width and pen color call is keyed to
	 * PEN_PEN.
	 */
	private TOOLPENTYPE currPenType = TOOLPENTYPE.PEN_PEN;
	private SeekBar mPenWidthSeekBar = null;
	private SeekBar mPenColorSeekBar = null;
	private SeekBar mTextSizeSeekBar = null;
	private SeekBar mTextColorSeekBar = null;
	private Button angleChangeBtn = null;
	private TextView angleTextView = null;
	
	/**
	 * Canvas size fitted to the paper ratio. A zero in either value means "not computed yet", and
	 * computeSketchTrueSize treats that as a reason to recompute.
	 */
	private int sketchTrueW = 0, sketchTrueH = 0;
	private AbsoluteLayout sketchLayout = null;
	private boolean sketchIsLandscape = false;
	
	/**
	 * Only stores the references. No views are looked up until initTab3_allViews runs.
	 */
	PrinterSettingTab3(Context context, Commons comm, View tabhost_view, Dialog dlg) {
		mContext = context;
		mCommon = comm;
		mView = tabhost_view;
		parentDialog = dlg;
	}
	
	/**
	 * Records the page size and the orientation, then wires the views. initSketchViews must come
	 * first: setInitPenSettingViews and setInitTextSettingViews both call into sketchView.
	 */
	public void initTab3_allViews() {
		wmCurrPageSize = mCommon.pageSize_valid;

		Display mDisplay = ((Activity)mContext).getWindowManager().getDefaultDisplay(); 
		int screenWidth = mDisplay.getWidth();
		int screenHeight = mDisplay.getHeight();
		LogUtil.d(TAG, "[reSetSketchPosition], screenWidth = " + screenWidth);
		LogUtil.d(TAG, "[reSetSketchPosition], screenHeight = " + screenHeight);
		// A square screen counts as portrait here, because only a strictly wider screen sets
		// landscape.
		if (screenWidth > screenHeight) {
			sketchIsLandscape = true;
		}
		else {
			sketchIsLandscape = false;
		}
		
		initSketchViews();
		initPenSettingViews();
		initTextSettingViews();
		initOkBtnViews();
	}
	
	/**
	 * Commits the typed text at the DrawingView's cursor position, rotated by the angle held in
	 * mCommon.wmTextAlignAngle. It then empties and hides the input box.
	 */
	private View.OnClickListener mEditSetBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			textinputview.setVisibility(View.GONE);
			textinputview.clearFocus();
			
			sketchView.mPaint.setStrokeWidth(2);
			sketchView.drawTextWithAngle(editinput.getText().toString(),
					sketchView.getCursorPos().x,
					sketchView.getCursorPos().y, mCommon.wmTextAlignAngle);
			editinput.setText("");
			sketchView.touch_dwn_cnt = 0;
			sketchView.invalidate();
			// Re-applies the dialog width rule (95% of display width in portrait, 65% in
			// landscape) once the input row has been hidden.
			setPrinterSettingDialogWidth();
		}
	};
	
	/**
	 * Throws the typed text away without drawing anything, then hides the input row the same way
	 * the set button does.
	 */
	private View.OnClickListener mEditCancelBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			editinput.setText("");
			
			textinputview.setVisibility(View.GONE);
			textinputview.clearFocus();
			
			sketchView.touch_dwn_cnt = 0;
			sketchView.invalidate();
			setPrinterSettingDialogWidth();
		}
	};
	
	/**
	 * Every view is resolved by resource name through MResource rather than by a generated R id.
	 * The edit buttons and tool buttons are wired here before the initial tool parameters are
	 * applied.
	 */
	private void initSketchViews() {
		sketchLayout = (AbsoluteLayout)mView.findViewById(MResource.getIdByName(mContext, "id", "wm_sketch_layout"));
		
		sketchView = (DrawingView)mView.findViewById(MResource.getIdByName(mContext, "id", "wm_sketchView"));
		// Returning false means the listener does not consume the touch, so the DrawingView still
		// handles the event itself after the dialog width is re-applied.
		sketchView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setPrinterSettingDialogWidth();
				return false;
			}
		});
		if(sketchView == null) {
			LogUtil.i(TAG, "Sketch View find failed\n");
			return ;
		}
		sketchBgImage = (ImageView)mView.findViewById(MResource.getIdByName(mContext, "id", "wm_sketch_bgImage"));

		textinputview = (LinearLayout)mView.findViewById(MResource.getIdByName(mContext, "id", "wm_LayoutTextInput"));
		editinput = (EditText)mView.findViewById(MResource.getIdByName(mContext, "id", "wm_TextInput"));

		edit_cancel = (ImageButton) mView.findViewById(MResource.getIdByName(mContext, "id", "wm_text_cancel"));
		edit_set = (ImageButton) mView.findViewById(MResource.getIdByName(mContext, "id", "wm_text_set"));

		edit_set.setOnClickListener(mEditSetBtnListener);
		edit_cancel.setOnClickListener(mEditCancelBtnListener);
		
		// The tool buttons are bound here because their listeners rely on sketchView and the edit
		// views found above.
		initSketchToolViews();
		
		//Sketch size init
		if(sketchView != null) {
			sketchView.DrawingToolParamsinit(2);	
			sketchView.setEditTextView(textinputview);
			sketchView.setPenType(currPenType);
			sketchView.setEraserSize(2);
		}
	}

	/**
	 * Sets the parent dialog's width as a fraction of the display width. For example, a 1080-wide
	 * portrait display gives 1026, and a 1920-wide landscape display gives 1248. A square display
	 * counts as landscape here, because only a taller-than-wide screen switches to portrait.
	 */
	public void setPrinterSettingDialogWidth() {
		WindowManager m = ((Activity)mContext).getWindowManager();
		Display mdisplay = m.getDefaultDisplay(); // global screen/window
												  // attributes
		int mScreenWidth = mdisplay.getWidth();
		int mScreenHeight = mdisplay.getHeight();
		int mscreenOrientation = Configuration.ORIENTATION_LANDSCAPE;
		if (mScreenHeight > mScreenWidth) {
			mscreenOrientation = Configuration.ORIENTATION_PORTRAIT;
		}
		// With no parent dialog the method does nothing.
		if (parentDialog != null) {
			WindowManager.LayoutParams p = parentDialog.getWindow()
					.getAttributes(); // 获取对话框当前的参数值
			if (mscreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
				p.width = (int) (mdisplay.getWidth() * 0.95); // 宽度为屏幕95%
			} else {
				p.width = (int) (mdisplay.getWidth() * 0.65); // 宽度为屏幕65%
			}
			parentDialog.getWindow().setAttributes(p);
		}
	}
	
	/**
	 * Creates the surface at view_width by view_height only while isInitialSketch is false, and
	 * clears the drawing on every call. When useOldWm is true, the earlier watermark is loaded
	 * afterwards at the same size.
	 */
	private void StartSketch(boolean useOldWm, int view_width, int view_height) {
		//received msg: create or resize by width/height
		LogUtil.d(TAG, "********StartSketch!********");
		if (false == isInitialSketch) {
			LogUtil.d(TAG, "**********DrawingViewCreate!**********");
			sketchView.DrawingViewDestroy();
			DisplayMetrics dm = new DisplayMetrics();
			((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
			sketchView.DrawingViewCreate(mContext, view_width, view_height, dm, null, 0, true);
			isInitialSketch = true;
		}
		sketchView.SketchDrawingClear();
		if (true == useOldWm) {
			loadOldWatermark(view_width, view_height);
		}
	}
	
	/**
	 * Returns the laid-out width, which is 0 until the view has been measured. The height getter
	 * below behaves the same way.
	 */
	public int getSketchViewWidth() {
		return sketchView.getWidth();
	}
	
	public int getSketchViewHeight() {
		return sketchView.getHeight();
	}
	
	/**
	 * Binds the four tool buttons to their toggle listeners.
	 */
	private void initSketchToolViews() {
		mBtnPen = (ImageButton)mView.findViewById(MResource.getIdByName(mContext, "id", "wm_tool_pen"));
		mBtnPen.setOnClickListener(mBtnPenListener);
		
		mBtnText = (ImageButton)mView.findViewById(MResource.getIdByName(mContext, "id", "wm_tool_text"));
		mBtnText.setOnClickListener(mBtnTextListener);
		
		mBtnEraser = (ImageButton)mView.findViewById(MResource.getIdByName(mContext, "id", "wm_tool_eraser"));
		mBtnEraser.setOnClickListener(mBtnEraserListener);
		
		mBtnClear = (ImageButton)mView.findViewById(MResource.getIdByName(mContext, "id", "wm_tool_clear"));
		mBtnClear.setOnClickListener(mBtnClearListener);
	}

	
	/**
	 * If no surface exists yet, it is created first, reusing the saved watermark PNG when
	 * watermarkPNGFile is non-empty. Otherwise the existing canvas is just redrawn.
	 */
	private View.OnClickListener mBtnPenListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (false == isInitialSketch) {
				if (!mCommon.isStringEmpty(mCommon.watermarkPNGFile)) {
					createSketch(true);
				}
				else {
					createSketch(false);
				}
			}
			else {
				sketchView.invalidate();
			}
			// Flips the pen toggle. The b_print drawable marks the selected tool and c_print an
			// unselected one, a convention shared by all tool buttons and exitSketch.
			bPenSelected = !bPenSelected;
			if(bPenSelected == true){
				LogUtil.d(TAG, "[mBtnPenListener] (bPenSelected == true)");
				mBtnPen.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "b_print"));
				// Re-applies the view's own stored pen type, color and width level after the paint
				// type changes to PEN.
				sketchView.setPaintType(PENTYPE.PEN); //PanType : PEN
				TOOLPENTYPE pen = sketchView.getToolPenTypeValue();
				sketchView.setPenType(pen);
				int pen_color = sketchView.getCurrPenColor(pen);
				sketchView.setPenColor(pen, pen_color);
				int penw_level = sketchView.getCurrPenWidthLevel(pen);
				sketchView.setPenWidth(pen, penw_level);
				
				bTextSelected = false;
				mBtnText.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "c_print"));
				
				bEraserSelected = false;
				mBtnEraser.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "c_print"));
			}
			else{
				LogUtil.d(TAG, "[mBtnPenListener] (bPenSelected == false)");
				mBtnPen.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "c_print"));
				sketchView.setPaintType(PENTYPE.NO_PEN); //No Pan
			}
		}
	};

	
	/**
	 * Same create-or-redraw step as the pen button, then toggles text mode. Text mode uses the
	 * view's current text color and size.
	 */
	private View.OnClickListener mBtnTextListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (false == isInitialSketch) {
				if (!mCommon.isStringEmpty(mCommon.watermarkPNGFile)) {
					createSketch(true);
				}
				else {
					createSketch(false);
				}
			}
			else {
				sketchView.invalidate();
			}
			bTextSelected = !bTextSelected;
			if(bTextSelected == true){
				mBtnText.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "b_print"));
				sketchView.setPaintType(PENTYPE.TEXT);
				int text_color = sketchView.getTextColor();
				sketchView.setTextColor(text_color);
				int text_size = sketchView.getTextSize();
				sketchView.setTextSize(text_size);
				
				bPenSelected = false;
				mBtnPen.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "c_print"));
				
				bEraserSelected = false;
				mBtnEraser.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "c_print"));
			}
			else{
				mBtnText.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "c_print"));
				sketchView.setPaintType(PENTYPE.NO_TEXT);
			}
		}
	};
	
	
	/**
	 * Creates the surface if needed, like the other tools, but unlike pen and text it does not
	 * call invalidate when the surface already exists.
	 */
	private View.OnClickListener mBtnEraserListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (false == isInitialSketch) {
				if (!mCommon.isStringEmpty(mCommon.watermarkPNGFile)) {
					createSketch(true);
				}
				else {
					createSketch(false);
				}
			}
			bEraserSelected = !bEraserSelected;
			if(bEraserSelected == true){
				mBtnEraser.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "b_print"));
				// Switches to erase mode and re-applies the view's current eraser size level.
				sketchView.setPaintType(PENTYPE.ERASE);
				int eraser_size = sketchView.getCurrEraserSizeLevel();
				sketchView.setEraserSize(eraser_size);
				
				bPenSelected = false;
				mBtnPen.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "c_print"));
				
				bTextSelected = false;
				mBtnText.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "c_print"));
			}
			else{
				mBtnEraser.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "c_print"));
				sketchView.setPaintType(PENTYPE.NO_ERASE);
			}
		}
	};
	
	
	/**
	 * Makes sure a surface exists, wipes it to a transparent background and drops the content
	 * flag. watermarkPNGFile is not touched here; exitSketch(true) sets it to null later if no
	 * content is found.
	 */
	private View.OnClickListener mBtnClearListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (false == isInitialSketch) {
				if (!mCommon.isStringEmpty(mCommon.watermarkPNGFile)) {
					createSketch(true);
				}
				else {
					createSketch(false);
				}
			}
			sketchView.onDrawingViewExit();
			sketchView.clear_transparent_sketch(true);
			sketchView.SketchSetBackground(BACKGROUNDTYPE.TRANSPARENT, null, 0, 0);
			LogUtil.v(TAG, "before mBtnClearListener showingWmHasContent = " + showingWmHasContent);
			showingWmHasContent = false;
			LogUtil.v(TAG, "after mBtnClearListener showingWmHasContent = " + showingWmHasContent);
		}
	};
	
	
	private void initPenSettingViews() {
		mPenWidthSeekBar = (SeekBar)mView.findViewById(MResource.getIdByName(mContext, "id", "wm_penwidth_seek"));
		mPenWidthSeekBar.setOnSeekBarChangeListener(mPenWidthSeekBarChangeListener);
		
		mPenColorSeekBar = (SeekBar)mView.findViewById(MResource.getIdByName(mContext, "id", "wm_pen_colorselector"));
		mPenColorSeekBar.setOnSeekBarChangeListener(mPenColorSeekBarChangeListener);
		
		setInitPenSettingViews();
	}
	
	/**
	 * Pushes the Commons pen settings into both the DrawingView and the seek bars. It is also used
	 * by setTab3ToDefault to refresh the views after a reset.
	 */
	private void setInitPenSettingViews() {
		//1. init setting by valid settings
		//pen width
		sketchView.setPenWidth(currPenType, mCommon.wmPenWidthLevel);
		// Maps a width level to the middle of its ten-step progress band: level*10-5. For example,
		// level 2 gives 15, and the stop handler maps 15 back through 15/10+1 to 2.
		int penWlevel = mCommon.wmPenWidthLevel * 10 - 5;
		mPenWidthSeekBar.setProgress(penWlevel);
		
		//pen color
		int max_color = benqColorTable.getMaxColorValue() - 1;
		LogUtil.d(TAG, "[setPenSettingViews] max_color = " + max_color);
		mPenColorSeekBar.setMax(max_color);
		int color = mCommon.wmPenColor;
		LogUtil.d(TAG, "[setPenSettingViews] getCurrPenColor(): 0x" + Integer.toHexString(color));
		LogUtil.d(TAG, "[setPenSettingViews] color = " + color);
		int pos = benqColorTable.getPosValue(color);
		LogUtil.d(TAG, "[setPenSettingViews] pos = " + pos);
		mPenColorSeekBar.setProgress(pos);
		sketchView.setPenColor(currPenType, mCommon.wmPenColor);
	}
	
	private SeekBar.OnSeekBarChangeListener mPenWidthSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			LogUtil.v("PenWidth: onStopTrackingTouch()", String.valueOf(seekBar.getProgress()));
			// Maps progress to a width level that starts at 1: 0 to 9 gives 1, 10 to 19 gives 2,
			// and so on.
			int penwith_level = (seekBar.getProgress() / 10) + 1;
			sketchView.setPenWidth(currPenType, penwith_level);
			//temp assignment
			mCommon.wmPenWidthLevel = penwith_level;
			sketchView.invalidate();
			
		}
	};
	
	private SeekBar.OnSeekBarChangeListener mPenColorSeekBarChangeListener = 
			new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			int color = 0;
			int pos = seekBar.getProgress();
			int colorValue = benqColorTable.getColorValue(pos);
			// Forces the alpha byte to 0xFF so the chosen color is always opaque. For example, a
			// table value of 0x00FF0000 becomes 0xFFFF0000.
			color = 0xFF000000 | colorValue;
			LogUtil.d(TAG, "[mPenColorSeekBarChangeListener] set pen color to: 0x" + Integer.toHexString(color));
			sketchView.setPenColor(currPenType, color);
			//temp assignment
			mCommon.wmPenColor = color;
			sketchView.invalidate();
		}
	};
	
	/**
	 * Binds the text size and color bars and the angle button, then loads their starting values
	 * from Commons.
	 */
	private void initTextSettingViews() {
		mTextSizeSeekBar = (SeekBar)mView.findViewById(MResource.getIdByName(mContext, "id", "wm_text_size_seek"));
		mTextSizeSeekBar.setOnSeekBarChangeListener(mTextSizeSeekBarChangeListener);
		
		mTextColorSeekBar = (SeekBar)mView.findViewById(MResource.getIdByName(mContext, "id", "wm_text_colorselector"));
		mTextColorSeekBar.setOnSeekBarChangeListener(mTextColorSeekBarChangeListener);
		
		angleChangeBtn = (Button)mView.findViewById(MResource.getIdByName(mContext, "id", "wm_text_angle_change_btn"));
		angleChangeBtn.setOnClickListener(mAngleChangeBtnListener);
		
		angleTextView = (TextView)mView.findViewById(MResource.getIdByName(mContext, "id", "wm_text_angle_text"));
		
		setInitTextSettingViews();
	}
	
	private void setInitTextSettingViews() {
		//1. init setting by valid settings
		//text size
		sketchView.setTextSizeByLevel(mCommon.wmTextSizeLevel);
		// Text levels start at 0, unlike pen levels. The progress is placed at level*10+5, so
		// level 0 gives 5, and the stop handler's 5/10 maps back to 0.
		int textLevel = mCommon.wmTextSizeLevel * 10 + 5;
		LogUtil.d(TAG, "[setTextSettingViews] text size level = " + sketchView.getTextSizeLevel());
		mTextSizeSeekBar.setProgress(textLevel);
		
		//text color
		int max_color = benqColorTable.getMaxColorValue() - 1;
		LogUtil.d(TAG, "[setTextSettingViews] max_color = " + max_color);
		mTextColorSeekBar.setMax(max_color);
		int color = mCommon.wmTextColor;
		LogUtil.d(TAG, "[setTextSettingViews] getCurrTextColor(): 0x" + Integer.toHexString(color));
		LogUtil.d(TAG, "[setTextSettingViews] color = " + color);
		int pos = benqColorTable.getPosValue(color);
		LogUtil.d(TAG, "[setTextSettingViews] pos = " + pos);
		mTextColorSeekBar.setProgress(pos);
		sketchView.setTextColor(color);
		
		//text alignment angle
		LogUtil.d(TAG, "[setTextSettingViews] text align angle = " + mCommon.wmTextAlignAngle);
		// Shows the stored alignment angle as plain digits next to the change button.
		String strAngle = Integer.toString(mCommon.wmTextAlignAngle);
		angleTextView.setText(strAngle);
	}
	
	private SeekBar.OnSeekBarChangeListener mTextSizeSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			LogUtil.v("TextSize: onStopTrackingTouch()", String.valueOf(seekBar.getProgress()));
			// Integer division maps progress 0 to 9 to level 0, 10 to 19 to level 1, and so on.
			int sizeLevel = seekBar.getProgress() / 10;
			sketchView.setTextSizeByLevel(sizeLevel);
			//temp assignment
			mCommon.wmTextSizeLevel = sizeLevel;
			sketchView.invalidate();
		}
	};
	
	private SeekBar.OnSeekBarChangeListener mTextColorSeekBarChangeListener = 
			new SeekBar.OnSeekBarChangeListener() {
        @Override
		public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			int color = 0;
			int pos = seekBar.getProgress();
			int colorValue = benqColorTable.getColorValue(pos);
			
			// Same opacity forcing as the pen color bar, applied to the text color, which is also
			// written straight into Commons.
			color = 0xFF000000 | colorValue;
			LogUtil.d(TAG, "[mPenColorSeekBarChangeListener] set pen color to: 0x" + Integer.toHexString(color));
			sketchView.setTextColor(color);
			//temp assignment
			mCommon.wmTextColor = color;
			sketchView.invalidate();
		}
	};
	
	private View.OnClickListener mAngleChangeBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showAngleChangeDialog();
		}
	};
	
	/**
	 * Opens a small dialog prefilled with the current angle. OK accepts whole degrees from 0
	 * through 359 inclusive. An empty field or an out-of-range value shows a prompt and keeps the
	 * dialog open.
	 */
	private void showAngleChangeDialog() {
		View angleView = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "layout", "input_text_angle"), null);
		
		final EditText angleText = (EditText) angleView.findViewById(MResource.getIdByName(mContext, "id", "input_angle_editbox"));
		String strAngle = Integer.toString(mCommon.wmTextAlignAngle);
		angleText.setText(strAngle);
		
		final Dialog dlgInputAngle = new Dialog(mContext, MResource.getIdByName(mContext, "style", "dialog_print"));
		dlgInputAngle.setContentView(angleView);
		Button btnOk = (Button) angleView.findViewById(MResource.getIdByName(mContext, "id", "angle_ok"));
		Button btnCancel = (Button) angleView.findViewById(MResource.getIdByName(mContext, "id", "angle_cancel"));
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String sAngle = angleText.getText().toString();
				boolean isEmpty = TextUtils.isEmpty(sAngle);
				if (isEmpty) {
					mCommon.showOkDialog(mContext, MResource.getIdByName(mContext, "string", "angle_empty_prompt_print"));
				}
				else {
					int angle = Integer.parseInt(sAngle);
					if (angle >= 0 && angle <= 359) {
						// The new angle is stored in Commons and shown in the label.
						// mEditSetBtnListener reads it each time it draws text.
						mCommon.wmTextAlignAngle = angle;
						LogUtil.v("TextAngle: ", "Angel is "+angle);

						angleTextView.setText(String.valueOf(mCommon.wmTextAlignAngle));
						sketchView.invalidate();
						dlgInputAngle.dismiss();
					}
					else {
						mCommon.showOkDialog(mContext, MResource.getIdByName(mContext, "string", "angle_0_to_359_print"));
					}
				}
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgInputAngle.dismiss();
			}
		});
		
		dlgInputAngle.show();
	}
	
	/**
	 * Connects the tab's OK, Default and Cancel buttons.
	 */
	private void initOkBtnViews() {
		Button okBtn = (Button)mView.findViewById(MResource.getIdByName(mContext, "id", "wm_ok"));
		okBtn.setOnClickListener(tab3OkBtnListener);
		Button defaultBtn = (Button)mView.findViewById(MResource.getIdByName(mContext, "id", "wm_default"));
		defaultBtn.setOnClickListener(tab3DefaultBtnListener);
		Button cancelBtn = (Button)mView.findViewById(MResource.getIdByName(mContext, "id", "wm_cancel"));
		cancelBtn.setOnClickListener(tab3CancelBtnListener);
	}
	
	/**
	 * Cancel drops the current drawing without saving and leaves watermarkPNGFile as it was, then
	 * closes the whole settings dialog.
	 */
	private View.OnClickListener tab3CancelBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//restore cancel operation:
			exitSketch(false);
			parentDialog.dismiss();
		}
	};
	
	/**
	 * exitSketch(true) updates watermarkPNGFile and wmSavedPageSize before setValidSettingsOfTabs
	 * is called, then the dialog closes.
	 */
	private View.OnClickListener tab3OkBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			exitSketch(true);
			mCommon.setValidSettingsOfTabs();
			parentDialog.dismiss();
		}
	};
	
	private View.OnClickListener tab3DefaultBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setTab3ToDefault();
		}
	};
	
	/**
	 * Forgets the saved PNG path and resets the pen (level 2, red) and text (level 0, red, angle
	 * 0), then refreshes both setting panels. The strokes already on the canvas are left alone.
	 */
	private void setTab3ToDefault() {
		mCommon.watermarkPNGFile = null;
		mCommon.wmSavedPageSize = 0;
		
		//Pen settings
		mCommon.wmPenWidthLevel = 2;
		mCommon.wmPenColor = Color.RED;
		setInitPenSettingViews();
		
		//Text Settings
		mCommon.wmTextSizeLevel = 0;
		mCommon.wmTextColor = Color.RED;
		mCommon.wmTextAlignAngle = 0;
		setInitTextSettingViews();
	}
	
	/**
	 * Writes the DrawingView bitmap as a PNG to the file chosen by Directory.buildWatermarkFile.
	 * Any existing file is deleted first so a fresh file is created. It returns false if file
	 * creation fails or any exception is caught. PNG is lossless, so the quality argument 75 has
	 * no effect.
	 */
	private boolean saveSketch(boolean isTmp) { //inside:exitSketch()
		boolean isSuccessful = false;
		File file = Directory.buildWatermarkFile(isTmp);
		String path = file.getPath();
		LogUtil.d(TAG, "[saveSketch] path = " + path);

		try {
			if (file.exists()) {
				LogUtil.d("SaveSketch", path + "file exsit!!!!!!!!!!!!!!!!!!");
				file.delete();
			}
			if(!file.createNewFile()) {
				LogUtil.d("SaveSketch", "fail to create file!!!!!!!!!!!" + path);
			}
			else {
				FileOutputStream fos = new FileOutputStream(file);
				// The finally block closes the stream even when compress or flush throws. The
				// exception then reaches the outer catch, and isSuccessful stays false.
				try {
					sketchView.mBitmap.compress(Bitmap.CompressFormat.PNG, 75, fos);
					fos.flush();
				} finally {
					fos.close();
				}
				isSuccessful = true;
			}
		} catch (Exception e) {
			LogUtil.e("MyLog", e.toString());
		}
		
		// Only a successful write records the absolute path and the page size the watermark was
		// drawn for.
		if (isSuccessful) {
			mCommon.watermarkPNGFile = file.getAbsolutePath();
			mCommon.wmSavedPageSize = mCommon.pageSize;
			LogUtil.d(TAG, "[saveSketch] mCommon.watermarkPNGFile = " + mCommon.watermarkPNGFile);
			LogUtil.d(TAG, "[saveSketch] mCommon.wmSavedPageSize = " + mCommon.wmSavedPageSize);
		}
		return isSuccessful;
	}
	
	/**
	 * With needSave, a canvas that holds content is saved and a toast reports the result. A canvas
	 * with no content sets watermarkPNGFile to null. In every case the tools are deselected, the
	 * surface is destroyed and the flags are reset. When sketchView is null the method does
	 * nothing.
	 */
	public void exitSketch(boolean needSave) {
		if(sketchView != null) {
			if (needSave) {
				if (isShowingWmHasContent()) {
					sketchView.onDrawingViewExit();
					boolean ret = saveSketch(false);
					if (ret) {
						mCommon.showToast(mContext, mContext.getString(MResource.getIdByName(mContext,"string", "wm_save_succeed_print")), Toast.LENGTH_SHORT);
						LogUtil.d(TAG, "exitSketch, Watermark Save Succeed!");
					}
					else {
						mCommon.showToast(mContext, mContext.getString(MResource.getIdByName(mContext, "string", "wm_save_fail_print")), Toast.LENGTH_SHORT);
						LogUtil.d(TAG, "exitSketch, Watermark Save Fail!");
					}
				}
				else {
					mCommon.watermarkPNGFile = null;
				}
			}
			
			bPenSelected = false;
			mBtnPen.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "c_print"));
			sketchView.setPaintType(PENTYPE.NO_PEN); 
			
			bTextSelected = false;
			mBtnText.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "c_print"));
			sketchView.setPaintType(PENTYPE.NO_TEXT); 
			
			bEraserSelected = false;
			mBtnEraser.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "c_print"));
			sketchView.setPaintType(PENTYPE.NO_ERASE); 
			
			sketchView.SketchDrawingClear();
			sketchView.DrawingViewDestroy();
			// Resetting this flag makes the next tool-button press rebuild the surface through
			// createSketch.
			isInitialSketch = false;
			
			sketchBgImage.setImageBitmap(null);
			LogUtil.v(TAG, "before exitSketch showingWmHasContent = " + showingWmHasContent);
			showingWmHasContent = false;
			LogUtil.v(TAG, "before exitSketch showingWmHasContent = " + showingWmHasContent);
		}
	}
	
	/**
	 * Chooses the source image: the live bitmap when the canvas is flagged as having content,
	 * otherwise the saved PNG file. If there is neither, the background is set to transparent. The
	 * image is stretched to exactly view_width by view_height. If the file cannot be decoded,
	 * decodeFile returns null and the method only logs.
	 */
	public void loadOldWatermark(int view_width, int view_height){ 
		Bitmap srcBmp = null;
		if (isShowingWmHasContent()) {
			srcBmp = sketchView.mBitmap;
		}
		else if (mCommon.isStringEmpty(mCommon.watermarkPNGFile)) {
			LogUtil.d(TAG, "[loadOldWatermark] (mCommon.watermarkPNGFile == null)");
			sketchView.SketchSetBackground(BACKGROUNDTYPE.TRANSPARENT);
		}
		else {
			srcBmp = BitmapFactory.decodeFile(mCommon.watermarkPNGFile);
			
		}
		
		if(srcBmp != null) {
			LogUtil.d(TAG, "[loadOldWatermark] resize watermark");
			Bitmap newBmp = Bitmap.createScaledBitmap(srcBmp, view_width, view_height, true);
			sketchView.SketchSetBackground_TransImage(newBmp);
		}
		else {
			LogUtil.d(TAG, "[loadOldWatermark] can not resize watermake");
		}
	}
	
	/**
	 * Returns true if the view reports a modification now or the flag was already set. A false
	 * from IsSketchDrawingModified never clears the flag.
	 */
	public boolean isShowingWmHasContent() {
		boolean ret = sketchView.IsSketchDrawingModified();
		if (ret) {
			LogUtil.v(TAG, "before isShowingWmHasContent showingWmHasContent = " + showingWmHasContent);
			showingWmHasContent = ret;
			LogUtil.v(TAG, "after isShowingWmHasContent showingWmHasContent = " + showingWmHasContent);
		}
		LogUtil.v(TAG, "showingWmHasContent = " + showingWmHasContent);
		return showingWmHasContent;
	}
	
	
	/**
	 * FIT_XY stretches the background drawable to the ImageView's bounds instead of scaling the
	 * bitmap itself.
	 */
	public void setSketchBgImage() {
		sketchBgImage.setScaleType(ImageView.ScaleType.FIT_XY);
		sketchBgImage.setImageResource(MResource.getIdByName(mContext, "drawable", "watermark_bg_print"));
	}
	
	/**
	 * Recomputes when forced or when either cached size is zero. It finds the largest rectangle
	 * with the paper's height/width ratio r that fits inside w by h. With r = 1.5, a 600x1000 area
	 * has ratio 1.67 > r, so it becomes 600x900. A 1000x600 area has ratio 0.6, so it becomes
	 * 400x600.
	 */
	private void computeSketchTrueSize(boolean doAnyway, int w, int h) {
		if (doAnyway
				|| sketchTrueW == 0
				|| sketchTrueH == 0) {
			double r = mCommon.paperHWratio[mCommon.pageSize];
			LogUtil.i(TAG, "[computeSketchTrueSize]before set wmCurrPageSize = " + wmCurrPageSize);
			wmCurrPageSize = mCommon.pageSize;
			LogUtil.i(TAG, "[computeSketchTrueSize]after set by mCommon.pageSize, wmCurrPageSize = " + wmCurrPageSize);
			
			int mCanvas_Width = w;
			int mCanvas_Height = h;
			
			LogUtil.d(TAG, "[computeSketchTrueSize]get mCanvas_Width = "+mCanvas_Width);
			LogUtil.d(TAG, "[computeSketchTrueSize]get mCanvas_Height = "+mCanvas_Height);
			
			// An unmeasured area falls back to 300x400 so the ratio division never divides by
			// zero.
			if (mCanvas_Width == 0 || mCanvas_Height == 0) { //avoid invalid canvas size to run this action
				LogUtil.e(TAG, "[computeSketchTrueSize]mCanvas_Width == 0 || mCanvas_Height == 0");
				mCanvas_Width = 300;
				mCanvas_Height = 400;
			}
			
			double hwRatio = (double)mCanvas_Height/(double)mCanvas_Width;
			if (hwRatio > r) {
				mCanvas_Height = (int)(mCanvas_Width * r);
			} else {
				mCanvas_Width = (int)(mCanvas_Height / r);
			}
			
			LogUtil.d(TAG, "[computeSketchTrueSize]compute mCanvas_Width = "+mCanvas_Width);
			LogUtil.d(TAG, "[computeSketchTrueSize]compute mCanvas_Height = "+mCanvas_Height);
			
			sketchTrueW = mCanvas_Width;
			sketchTrueH = mCanvas_Height;
		}
	}

	/**
	 * Uses the live layout size and does nothing until the layout has been measured. It stores the
	 * size for the current orientation if none is cached yet, then centers the canvas
	 * horizontally. For example, w=1000 with a true width of 400 gives x=300.
	 */
	private void setSketchPosition(boolean computeAnyway) {
		int w = sketchLayout.getWidth();
		int h = sketchLayout.getHeight();
		LogUtil.d(TAG, "[setSketchPosition] w = " + w);
		LogUtil.d(TAG, "[setSketchPosition] h = " + h);
		if (0 == w || 0 == h) {
			return; //layout size is not ready
		}
		else {
			Display mDisplay = ((Activity)mContext).getWindowManager().getDefaultDisplay(); 
			int screenWidth = mDisplay.getWidth();
			int screenHeight = mDisplay.getHeight();
			LogUtil.d(TAG, "[setSketchPosition], screenWidth = " + screenWidth);
			LogUtil.d(TAG, "[setSketchPosition], screenHeight = " + screenHeight);
			if (screenWidth > screenHeight) {
				if (0 == lSketchLayoutW || 0 == lSketchLayoutH) {
					lSketchLayoutW = w;
					lSketchLayoutH = h;
				}
			}
			else {
				if (0 == pSketchLayoutW || 0 == pSketchLayoutH) {
					pSketchLayoutW = w;
					pSketchLayoutH = h;
				}
			}
			
			LogUtil.d(TAG, "[setSketchPosition] old sketchTrueW = " + sketchTrueW);
			LogUtil.d(TAG, "[setSketchPosition] old sketchTrueH = " + sketchTrueH);
			computeSketchTrueSize(computeAnyway, w, h);
			LogUtil.d(TAG, "[setSketchPosition] new sketchTrueW = " + sketchTrueW);
			LogUtil.d(TAG, "[setSketchPosition] new sketchTrueH = " + sketchTrueH);
			
			int x = (int)(((double)(w - sketchTrueW)) / 2);
			LogUtil.d(TAG, "[setSketchPosition] new x = " + x);
			// Only when there is horizontal slack are the view's x and width and the background's
			// x updated. The heights are not changed here.
			if (x > 0) {
				AbsoluteLayout.LayoutParams sketch_LayoutParams = (AbsoluteLayout.LayoutParams) sketchView.getLayoutParams();
				sketch_LayoutParams.x = x;
				sketch_LayoutParams.width = sketchTrueW;

				sketchView.setLayoutParams(sketch_LayoutParams);

				AbsoluteLayout.LayoutParams sketchBg_LayoutParams = (AbsoluteLayout.LayoutParams) sketchBgImage.getLayoutParams();
				sketchBg_LayoutParams.x = x;
				sketchBgImage.setLayoutParams(sketchBg_LayoutParams);
				
				if (screenWidth > screenHeight) {
					sketchIsLandscape = true;
				}
				else {
					sketchIsLandscape = false;
				}
			}
		}
	}
	
	/**
	 * Sizes and positions the canvas, then builds the background and the surface. With useOldWm,
	 * the content flag becomes true if a drawing exists or a saved path is set. Without it, the
	 * flag is cleared. The pen tool is then selected. If the true size is still zero, nothing is
	 * created and isInitialSketch stays false, so the next tool press tries again.
	 */
	public void createSketch(boolean useOldWm) {
		setSketchPosition(false);
		if (sketchTrueW != 0 && sketchTrueH != 0 ) {
			setSketchBgImage(sketchTrueW, sketchTrueH);
			StartSketch(useOldWm, sketchTrueW, sketchTrueH);

			LogUtil.v(TAG, "before createSketch showingWmHasContent = " + showingWmHasContent);
			if (true == useOldWm) {
				if (isShowingWmHasContent() || !mCommon.isStringEmpty(mCommon.watermarkPNGFile)) {
					showingWmHasContent = true;
				}
			}
			else {
				showingWmHasContent = false;
			}
			LogUtil.v(TAG, "after createSketch showingWmHasContent = " + showingWmHasContent);
			setBtnPenSelectStatus();
		}
		else {
			LogUtil.e(TAG, "sketchTrueW = " + sketchTrueW);
			LogUtil.e(TAG, "sketchTrueH = " + sketchTrueH);
		}
	}
	
	/**
	 * Decodes the background drawable and scales it to exactly w by h. On OutOfMemoryError it
	 * waits 500 ms, requests a garbage collection, waits again and retries once. A second failure
	 * propagates to the caller.
	 */
	private void setSketchBgImage(int w, int h) { // for start sketch
		try {
			Bitmap newBmp = Bitmap.createScaledBitmap(
					BitmapFactory.decodeResource(mView.getResources(), 
					MResource.getIdByName(mContext, "drawable", "watermark_bg_print")), w, h, true);
				sketchBgImage.setImageBitmap(newBmp);
		} catch (OutOfMemoryError e1) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			System.gc();
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Bitmap srcBmp = BitmapFactory.decodeResource(mView.getResources(), 
					MResource.getIdByName(mContext, "drawable", "watermark_bg_print"));
			Bitmap newBmp = Bitmap.createScaledBitmap(srcBmp, w, h, true);
			sketchBgImage.setImageBitmap(newBmp);
		}
	}
	
	/**
	 * Marks only the pen as selected. The text and eraser flags and button backgrounds are left
	 * unchanged.
	 */
	private void setBtnPenSelectStatus() {
		bPenSelected = true;
		LogUtil.d(TAG, "[clearBtnPenStatus] (bPenSelected = true)");
		mBtnPen.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "b_print"));
		sketchView.setPaintType(PENTYPE.PEN); 
	}
	
	/**
	 * Returns true while no usable layout size is stored for the current orientation. A reading
	 * whose shape still matches the other orientation, such as w<h while the screen is landscape,
	 * is treated as stale and is not stored. While this returns true, reSetSketchPosition returns
	 * early for this orientation.
	 */
	public boolean getCurrSketchLayoutSize() { //return true:(size not correct)
		boolean needGetSize = true;
		Display mDisplay = ((Activity)mContext).getWindowManager().getDefaultDisplay(); 
		int screenWidth = mDisplay.getWidth();
		int screenHeight = mDisplay.getHeight();
		LogUtil.d(TAG, "[getCurrSketchLayoutSize], screenWidth = " + screenWidth);
		LogUtil.d(TAG, "[getCurrSketchLayoutSize], screenHeight = " + screenHeight);
		if (screenWidth > screenHeight) {
			if (0 != lSketchLayoutW && 0 != lSketchLayoutH) {
				needGetSize = false; //landscape size is correct
				LogUtil.d(TAG, "[getCurrSketchLayoutSize] lSketchLayoutW not 0, not need get ");
			}
			else {
				LogUtil.e(TAG, "[getCurrSketchLayoutSize] lSketchLayoutW = " + lSketchLayoutW);
				LogUtil.e(TAG, "[getCurrSketchLayoutSize] lSketchLayoutH = " + lSketchLayoutH);
			}
		}
		else {
			if (0 != pSketchLayoutW && 0 != pSketchLayoutH) {
				needGetSize = false; //portrait size is correct
				LogUtil.d(TAG, "[getCurrSketchLayoutSize] pSketchLayoutW not 0, not need get ");
			}
			else {
				LogUtil.e(TAG, "[getCurrSketchLayoutSize] pSketchLayoutW = " + pSketchLayoutW);
				LogUtil.e(TAG, "[getCurrSketchLayoutSize] pSketchLayoutH = " + pSketchLayoutH);
			}
		}
		
		if (true == needGetSize){
			int w = sketchLayout.getWidth();
			int h = sketchLayout.getHeight();
			LogUtil.d(TAG, "[getCurrSketchLayoutSize] w = " + w);
			LogUtil.d(TAG, "[getCurrSketchLayoutSize] h = " + h);
			if (screenWidth > screenHeight) {
				if (w < h) { //still portrait
					LogUtil.d(TAG, "[getCurrSketchLayoutSize] still got portrait size");
				}
				else if (0 != w && 0 != h) {
					lSketchLayoutW = w;
					lSketchLayoutH = h;
					needGetSize = false;
				}
			}
			else {
				if (w > h) { //still landscape
					LogUtil.d(TAG, "[getCurrSketchLayoutSize] still got landscape size");
				}
				else if (0 != w && 0 != h) {
					pSketchLayoutW = w;
					pSketchLayoutH = h;
					needGetSize = false;
				}
			}
		}
		return needGetSize;
	}
	
	/**
	 * Unlike setSketchPosition, this uses the cached size for the current orientation and sets x,
	 * width and height on both the canvas and its background. It then resizes the content,
	 * clearing the watermark when clearWm is true.
	 */
	public void reSetSketchPosition(boolean computeAnyway, boolean clearWm) {
		Display mDisplay = ((Activity)mContext).getWindowManager().getDefaultDisplay(); 
		int screenWidth = mDisplay.getWidth();
		int screenHeight = mDisplay.getHeight();
		LogUtil.d(TAG, "[reSetSketchPosition], screenWidth = " + screenWidth);
		LogUtil.d(TAG, "[reSetSketchPosition], screenHeight = " + screenHeight);
		
		int w, h;
		if (screenWidth > screenHeight) {
			w = lSketchLayoutW;
			h = lSketchLayoutH;
		}
		else {
			w = pSketchLayoutW;
			h = pSketchLayoutH;
		}
		
		LogUtil.d(TAG, "[reSetSketchPosition] w = " + w);
		LogUtil.d(TAG, "[reSetSketchPosition] h = " + h);
		
		if (0 == w || 0 == h) {
			LogUtil.e(TAG, "[reSetSketchPosition] w or h is 0, return");
			return ;
		}
		
		LogUtil.d(TAG, "[reSetSketchPosition] old sketchTrueW = " + sketchTrueW);
		LogUtil.d(TAG, "[reSetSketchPosition] old sketchTrueH = " + sketchTrueH);
		computeSketchTrueSize(computeAnyway, w, h);
		LogUtil.d(TAG, "[setSketchPosition] new sketchTrueW = " + sketchTrueW);
		LogUtil.d(TAG, "[setSketchPosition] new sketchTrueH = " + sketchTrueH);
		
		int x = (int)(((double)(w - sketchTrueW)) / 2);
		LogUtil.d(TAG, "[setSketchPosition] new x = " + x);
		if (x > 0) {
			AbsoluteLayout.LayoutParams sketch_LayoutParams = (AbsoluteLayout.LayoutParams) sketchView.getLayoutParams();
			sketch_LayoutParams.x = x;
			sketch_LayoutParams.width = sketchTrueW;
			sketch_LayoutParams.height = sketchTrueH;
			sketchView.setLayoutParams(sketch_LayoutParams);

			AbsoluteLayout.LayoutParams sketchBg_LayoutParams = (AbsoluteLayout.LayoutParams) sketchBgImage.getLayoutParams();
			sketchBg_LayoutParams.x = x;
			sketchBg_LayoutParams.width = sketchTrueW;
			sketchBg_LayoutParams.height = sketchTrueH;
			sketchBgImage.setLayoutParams(sketchBg_LayoutParams);
			
			if (screenWidth > screenHeight) {
				sketchIsLandscape = true;
			}
			else {
				sketchIsLandscape = false;
			}
			resizeSketchContent(clearWm);
		}
	}
	
	/**
	 * Returns the orientation recorded by the last init or successful repositioning.
	 */
	public boolean getSketchOrient() {
		return sketchIsLandscape;
	}
	
	/**
	 * Rebuilds the background at the true size and resizes the canvas to match. Clearing drops the
	 * content flag; otherwise the flag is raised again if the view reports a drawing.
	 */
	public void resizeSketchContent(boolean toClearWm) {
		setSketchBgImage(sketchTrueW, sketchTrueH);
		sketchView.Canvas_resize(sketchTrueW, sketchTrueH, toClearWm, true);
		
		LogUtil.v(TAG, "before resizeSketchContent showingWmHasContent = " + showingWmHasContent);
		if (toClearWm) {
			showingWmHasContent = false;
		}
		else if(isShowingWmHasContent()){
			showingWmHasContent = true;
		}
		LogUtil.v(TAG, "after resizeSketchContent showingWmHasContent = " + showingWmHasContent);
	}
}
