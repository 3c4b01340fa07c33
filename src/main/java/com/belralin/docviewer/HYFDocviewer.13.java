package com.belralin.docviewer;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.belralin.ColorPickerDialog;
import com.belralin.LogUtil;
import com.belralin.OutLineDialog;
import com.belralin.RecentFileActivity;

/**
 * Activity that implements ColorPickerDialog.OnColorChangedListener and
 * OutLineDialog.OutLineDialogMenu. The code here builds the contents of its popup menus from
 * resource ids looked up by name.
 */
public class HYFDocviewer extends Activity implements ColorPickerDialog.OnColorChangedListener,
OutLineDialog.OutLineDialogMenu{
	
	private LinearLayout mViewerLineOnDectionary;
	private LinearLayout mViewer_Thumbnail;
	private TextView mViewer_Thumbnail_text;
	private LinearLayout mwordViewScreenShot;
	private LinearLayout mwordViewScreenShotAdd;
	private LinearLayout tran_remote_upLine;
	private TextView tv_reflow;
	private TextView tv_server;
	private LinearLayout viewer_convert;
	private LinearLayout viewer_reflow;
	private LinearLayout viewer_setting_show;
	private LinearLayout viewer_slide_show;
	/**
	 * Null until assigned; initLayout reads it without a null check.
	 */
	public DocScreenView mscreenView = null;
	private Handler handler;
	LinearLayout mViewer_file_save;
	LinearLayout mViewer_file_saveas;
	LinearLayout mViewer_file_printsetting;
	LinearLayout mViewer_fullscreen;
	LinearLayout mViewer_select;
	LinearLayout mViewer_word;
	LinearLayout mViewer_outline_slide;
	LinearLayout mViewer_search;
	LinearLayout mViewer_goto;
	TextView mViewer_goto_text;
	LinearLayout mViewer_goto_diliver;
	LinearLayout mViewer_search_diliver;
	LinearLayout mViewer_gravity;
	LinearLayout mViewer_close_select;
	LinearLayout mViewer_close_word;
	LinearLayout mViewer_word_translate;
	LinearLayout mViewer_vocie;
	LinearLayout mViewer_vocie_close;
	LinearLayout View_up_line;
	LinearLayout mViewer_bookmark_view;
	LinearLayout mViewer_bookmark_append;
	LinearLayout mAttachment_up_line;
	LinearLayout mViewer_pdfoutline;
	LinearLayout mViewer_pdfoutline_line;
	LinearLayout mViewer_attachment;
	LinearLayout mViewer_setting_time;
	LinearLayout mViewer_setting_silde;
	LinearLayout mViewer_setting_repeat;
	LinearLayout mViewer_setting_effect;
	LinearLayout mViewer_setting_layout;
	LinearLayout mViewer_setting_time_layout;
	LinearLayout mViewer_setting_silde_layout;
	LinearLayout open_or_closeServer_layout;
	LinearLayout mViewer_lan_setting_layout;
	TextView mViewer_setting_text;
	ImageButton mViewer_setting_back;
	LinearLayout mViewer_view_play_auto;
	LinearLayout mViewer_view_paly_handle;
	ListView mlistview;
	ListView meffectview;
	LinearLayout mViewer_file_close;
	LinearLayout mViewerFileProperties;
	/**
	 * Left padding applied to every menu container; 0 until assigned.
	 */
	int mpaddingLeft;
	
	/**
	 * Fills one popup menu view v. style picks the branch by comparing against the ids named
	 * OpenFile, OpenView, OpenPlay and OpenInsert, resolved by name through MResource. Any other
	 * value adds nothing to v. Each branch adds the arrow image to its container, pads it left by
	 * mpaddingLeft, binds the entries, and shows or hides them by Constant.docType,
	 * Constant.isImageFile and Constant.reflowMode.
	 */
	public void initLayout(View v, int style)
	{
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout.LayoutParams viewer_style = new LinearLayout.LayoutParams(
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 40));
		
		// A fresh ImageView is made on every call because a view can have only one parent. Adding
		// an already attached view to another container throws IllegalStateException.
		ImageView mDrawable = new ImageView(HYFDocviewer.this);
		mDrawable.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "dialog_arrow"));

		if(style == MResource.getIdByName(getApplication(), "id", "OpenFile")){
			LinearLayout aLayout = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_file_layout"));
			aLayout.addView(mDrawable, params);
			aLayout.setPadding(mpaddingLeft, 0, 0, 0);
			
			mViewer_file_save = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_save"));
			// Each entry gets its own numeric code through fileOnClick. No code is repeated within
			// this method, so a new entry needs an unused one.
			fileOnClick(31, mViewer_file_save);
			
			mViewer_file_saveas = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_saveas"));
			fileOnClick(32, mViewer_file_saveas);
			
			viewer_convert = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_convert"));
			fileOnClick(30, viewer_convert);
			
			// For non-image files, save and save-as are hidden and convert starts visible only
			// when reflowMode is 0. The docType checks below hide it again for some types, so they
			// must stay after this one. Example: docType 4 with reflowMode 0 ends with convert
			// hidden.
			if(!(Constant.isImageFile)){
				mViewer_file_save.setVisibility(View.GONE);
				mViewer_file_saveas.setVisibility(View.GONE);
				
				if(Constant.reflowMode == 0){
					viewer_convert.setVisibility(View.VISIBLE);
				}else{
					viewer_convert.setVisibility(View.GONE);
					// Print setting is looked up by id here because mViewer_file_printsetting is
					// only assigned further down.
					v.findViewById(MResource
							.getIdByName(getApplication(), "id", "viewer_printsetting")).setVisibility(View.GONE);
				}
				
				// docTypes 14, 15 and 16 never show convert.
				if(Constant.docType == 15
						|| Constant.docType == 14
						|| Constant.docType == 16){
					viewer_convert.setVisibility(View.GONE);
				}
				
				if(Constant.docType == 4 
						|| Constant.docType == 5){
					viewer_convert.setVisibility(View.GONE);
				}

				// docType 5 also loses print setting, whatever reflowMode is.
				if(Constant.docType == 5){
					v.findViewById(MResource
							.getIdByName(getApplication(), "id", "viewer_printsetting")).setVisibility(View.GONE);
				}

			}else{
				// Image files show save and save-as and never convert, whatever reflowMode is.
				mViewer_file_save.setVisibility(View.VISIBLE);
				mViewer_file_saveas.setVisibility(View.VISIBLE);
				viewer_convert.setVisibility(View.GONE);
			}
			
			LinearLayout view_line_on_printSets = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id",
							"view_line_on_printSets"));
			
			mViewer_file_printsetting = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_printsetting"));
			fileOnClick(18, mViewer_file_printsetting);
			
			mViewer_file_close = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "wordfile_close"));
			
			fileOnClick(24, mViewer_file_close);
			
			mViewerFileProperties = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "wordfile_properties"));
			fileOnClick(23,mViewerFileProperties);
			
			// Close and properties are linked for key focus: up from properties reaches close, and
			// down from close reaches properties.
			mViewerFileProperties.setNextFocusUpId(MResource.getIdByName(getApplication(), "id", "wordfile_close")); 
			mViewer_file_close.setNextFocusDownId(MResource.getIdByName(getApplication(), "id", "wordfile_properties"));
			
			if(Constant.docType == 4){
				viewer_convert.setVisibility(View.GONE);
			}
		}else if(style == MResource.getIdByName(getApplication(), "id", "OpenView")){
	        
			LinearLayout aLayout = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_view_layout"));
			aLayout.addView(mDrawable, params);
			aLayout.setPadding(mpaddingLeft, 0, 0, 0);
			
			mViewer_setting_layout = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "LinearLayout_Setting"));
			
			mViewer_fullscreen= (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_fullscreen"));
			fileOnClick(1, mViewer_fullscreen);
			
			TextView viewer_fullscreen_text = (TextView) mViewer_fullscreen.findViewById(MResource.getIdByName(getApplication(),
                    "id", "viewer_fullscreen_text"));
			
			// mscreenView starts as null, so it must be assigned before this menu is built. The
			// same holds in the insert branch for docType 3 and 17, where mThumbListView is read,
			// and whenever ISREAD is read there.
			if(mscreenView.misFullscreen){
				
				viewer_fullscreen_text.setText(MResource.getIdByName(getApplication(),
                            "string", "excel_view_normal"));
				
			}else{
				
				viewer_fullscreen_text.setText(MResource.getIdByName(getApplication(), "string",
                        "viewer_menu_view_fullscreen"));
				
			}
			
			viewer_reflow= (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "wordview_aps"));
			LinearLayout play_ppt_upLine  = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "play_ppt_upLine"));
			// The reflow entry is passed to View_Gone for every docType except 1, 4, 14, 15 and
			// 16.
			if (Constant.docType != 1
					&& Constant.docType != 4
					&& Constant.docType != 15
					&& Constant.docType != 16
					&& Constant.docType != 14) {
				View_Gone(viewer_reflow);
			}
			if(Constant.docType == 3 
					|| Constant.docType == 17){
				play_ppt_upLine.setVisibility(View.GONE);
			}
			
			mViewer_outline_slide = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_outline_slide"));
			fileOnClick(4, mViewer_outline_slide);
			
			mViewer_setting_time_layout = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_settiong_time_layout"));
			
			mViewer_setting_silde_layout = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_setting_silde_layout"));
			
			
			mViewer_setting_text = (TextView) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_setting_text"));
			
			mlistview = (ListView) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_setting_time_list"));
			
			meffectview = (ListView) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_setting_silde_list"));
			
			viewer_setting_show = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_setting_show"));
			
			viewer_slide_show = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_slide_show"));
			
			LinearLayout  transferServer = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "transfer_server"));
			// This looks up the same id, "transfer_server", as transferServer above, so both
			// fields name one view. The VISIBLE set further down and the GONE set for image files
			// near the end both act on it. The hide only holds because it runs after the show.
			open_or_closeServer_layout = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "transfer_server"));
			fileOnClick(204, open_or_closeServer_layout);
            // the server menu text is updated through the handler according to the server state
            tv_server=(TextView) open_or_closeServer_layout.findViewById(MResource.getIdByName(getApplication(),
                    "id", "tv_transferServer"));
            // The label is not set here. Message 106 is queued when RecentFileActivity.serverFlag
            // is true and 105 otherwise, and the text changes only when the handler processes it.
            // handler must be non-null at this point.
            if (RecentFileActivity.serverFlag) {
                Message msg = handler.obtainMessage();
                msg.what= 106;
                handler.sendMessage(msg);
            }else{
                Message msg = handler.obtainMessage();
                msg.what= 105;
                handler.sendMessage(msg);
            }

			fileOnClick(205, viewer_reflow);
			tv_reflow = (TextView)viewer_reflow.findViewById(MResource.getIdByName(getApplication(),
                    "id", "word_auto_Page"));
			// The label follows Constant.reflowMode: 0 shows wordeditor_reflow, and any other
			// value shows wordeditor_unreflow.
			if(Constant.reflowMode == 0){
				tv_reflow.setText(MResource.getIdByName(getApplication(),"string","wordeditor_reflow"));
			}else{
				tv_reflow.setText(MResource.getIdByName(getApplication(),"string","wordeditor_unreflow"));
			}
			
			tran_remote_upLine = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "remote_upLine"));
			// remote_upLine is forced visible on every call and then hidden for docType 5, so the
			// docType check must come after this.
			tran_remote_upLine.setVisibility(View.VISIBLE);
			transferServer.setVisibility(View.VISIBLE);
			
			if(Constant.docType == 5){
				tran_remote_upLine.setVisibility(View.GONE);
			}
			
			mViewer_lan_setting_layout = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "voice_lan"));
			fileOnClick(34, mViewer_lan_setting_layout);
			
			// The voice language entry is hidden for image files and for docTypes 14, 15 and 16.
			if(Constant.isImageFile || Constant.docType == 15 
					|| Constant.docType == 14
					|| Constant.docType == 16){
				mViewer_lan_setting_layout.setVisibility(View.GONE);
			}
			
			mViewer_gravity= (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_gravity"));
			
			LinearLayout gravity_sensor_line= (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "gravity_sensor_line"));
			
			if(Constant.isImageFile){
				gravity_sensor_line.setVisibility(View.GONE);
			}
			
			// readPptSlideSetting must run before misPpteffect and mpptSlideRepeat are read below.
			// Otherwise the effect and repeat labels would be chosen from the values held before
			// the setting was loaded.
			mViewer_gravity.setVisibility(View.VISIBLE);
				mscreenView.readPptSlideSetting();
			
			TextView mViewer_setting_effect_text = (TextView) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_setting_effect_text"));
			
			// The label offers the opposite of the current state: with misPpteffect true it offers
			// to close the effect.
			if(mscreenView.misPpteffect ){
				mViewer_setting_effect_text.setText(MResource.getIdByName(getApplication(), "string",
	                     "viewer_slide_effect_use_close"));
			}else{
				mViewer_setting_effect_text.setText(MResource.getIdByName(getApplication(), "string",
	                     "viewer_slide_effect_use_open"));
			}
			
			TextView mViewer_setting_repeat_text = (TextView) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_setting_repeat_text"));
			// Only the true case sets a label. When mpptSlideRepeat is false, the text is left as
			// it is.
			if(mscreenView.mpptSlideRepeat){
				mViewer_setting_repeat_text.setText(MResource.getIdByName(getApplication(), "string",
	                     "viewer_repeat_slide_close"));
				LogUtil.i("Repeat", "true");
			}
			
			mViewer_setting_time= (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_setting_time"));
			fileOnClick(11, mViewer_setting_time);
			
			
			mViewer_setting_silde= (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_setting_slide"));
			fileOnClick(12, mViewer_setting_silde);
			
			mViewer_setting_repeat= (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_setting_repeat"));
			fileOnClick(16, mViewer_setting_repeat);
			
			mViewer_setting_effect= (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_setting_effect"));
			fileOnClick(14, mViewer_setting_effect);
			
			mViewer_setting_back = (ImageButton) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_setting_back"));
			// Back returns from the time or slide sublist to the main settings list. It shows
			// LinearLayout_Setting, hides both sublists and itself, and restores the title text.
			mViewer_setting_back.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					mViewer_setting_layout.setVisibility(View.VISIBLE);
					mViewer_setting_time_layout.setVisibility(View.GONE);
					mViewer_setting_silde_layout.setVisibility(View.GONE);
					mViewer_setting_back.setVisibility(View.GONE);
					mViewer_setting_text.setText(MResource.getIdByName(getApplication(), "string", "viewer_menu_setting"));
				}
				
			});
			
			TextView mViewer_gravity_text = (TextView) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_gravity_text"));
			
			// With g_isGravity true the label offers to close gravity sensing, otherwise to open
			// it.
			if(Constant.g_isGravity){
				mViewer_gravity_text.setText(MResource.getIdByName(getApplication(), "string", "viewer_close_gravity_sensing"));
			}else{
				mViewer_gravity_text.setText(MResource.getIdByName(getApplication(), "string", "viewer_open_gravity_sensing"));
			}
			fileOnClick(10, mViewer_gravity);
			
			// Slide-show entries stay only for docType 3 and 17. They are hidden after their click
			// handlers are attached, so the handlers remain on the hidden views.
			if(Constant.docType != 3 && Constant.docType != 17){
				
				mViewer_outline_slide.setVisibility(View.GONE);
				mViewer_setting_time.setVisibility(View.GONE);
				mViewer_setting_silde.setVisibility(View.GONE);
				mViewer_setting_repeat.setVisibility(View.GONE);
				mViewer_setting_effect.setVisibility(View.GONE);
				
			}
			
			if(Constant.isImageFile ){
				open_or_closeServer_layout.setVisibility(View.GONE);
			}			
			
			// Up from fullscreen goes to voice_lan and down from voice_lan goes to fullscreen, so
			// key focus moves between these two entries in both directions.
			mViewer_fullscreen.setNextFocusUpId(MResource.getIdByName(getApplication(), "id", "voice_lan"));
			mViewer_lan_setting_layout.setNextFocusDownId(MResource.getIdByName(getApplication(), "id", "viewer_fullscreen"));
			
		}else if(style == MResource.getIdByName(getApplication(), "id", "OpenPlay")){
			// The play menu uses the container id viewer_file_layout, the same one the file menu
			// uses.
			LinearLayout aLayout = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_file_layout"));
			aLayout.addView(mDrawable, params);
			aLayout.setPadding(mpaddingLeft, 0, 0, 0);
			
			mViewer_view_play_auto= (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_play_auto"));
			fileOnClick(28, mViewer_view_play_auto);
			
			mViewer_view_paly_handle= (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_play_handle"));
			fileOnClick(29, mViewer_view_paly_handle);
		}else if(style == MResource.getIdByName(getApplication(), "id", "OpenInsert")){
			
			LinearLayout aLayout = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "word_edit_layout"));
			aLayout.addView(mDrawable, params);
			aLayout.setPadding(mpaddingLeft, 0, 0, 0);
			
			mViewer_bookmark_view= (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "view_tool_rmark"));
			
			fileOnClick(8, mViewer_bookmark_view);
			
			mViewer_bookmark_append= (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "view_tool_amark"));
			
			mAttachment_up_line = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "attachment_up_line"));
			fileOnClick(9, mViewer_bookmark_append);
			
		
			mViewer_attachment= (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "view_tool_attachment"));
			// The attachment entry is kept only for docType 4.
			if(Constant.docType != 4){
				mViewer_attachment.setVisibility(View.GONE);
			}
			
			fileOnClick(33, mViewer_attachment);
			
			
			mViewer_pdfoutline= (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "view_tool_outline"));
			
			mViewer_pdfoutline_line= (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "view_tool_outline_line"));
			
			fileOnClick(3, mViewer_pdfoutline);
			
			// Thumbnail text is set only for docType 3 and 17: Viewer_Thumbnail while
			// mThumbListView is GONE, Viewer_Close_Thumbnail otherwise. For other types this field
			// is not reassigned.
			if(Constant.docType == 3 || Constant.docType == 17 ) {
				mViewer_Thumbnail_text= (TextView) v.findViewById(MResource
						.getIdByName(getApplication(), "id", "viewer_Thumbnail_text"));
				if( mscreenView.mThumbListView.getVisibility() == View.GONE )
				{

					mViewer_Thumbnail_text.setText( MResource.getIdByName(
						getApplication(), "string", "Viewer_Thumbnail" ) );
					
				}
				else
				{
					mViewer_Thumbnail_text.setText( MResource.getIdByName(
						getApplication(), "string", "Viewer_Close_Thumbnail" ) );
					
				}

			}
			mViewer_Thumbnail= (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "view_thumbnail"));
			fileOnClick(25, mViewer_Thumbnail);
			
			if(Constant.docType != 3
					&& Constant.docType != 17 ){
				
				mViewer_Thumbnail.setVisibility(View.GONE);
			}
			
			mViewer_select= (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "view_tool_select"));
			
			// The select entry is always hidden here, yet it still gets its click handler.
			mViewer_select.setVisibility(View.GONE);
			fileOnClick(2, mViewer_select);
			
			mViewerLineOnDectionary = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "view_Dictionary"));
			// docType 2 hides the dictionary entry.
			if(Constant.docType == 2){
				mViewerLineOnDectionary.setVisibility(View.GONE);
			}
			mViewer_word= (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "view_start_word"));
			fileOnClick(21, mViewer_word);
			
			mViewer_search= (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "view_tool_search"));
			
			fileOnClick(5, mViewer_search);
			
			mViewer_search_diliver= (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "mViewer_search_diliver"));
			
			mViewer_goto= (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "view_tool_goto"));
			fileOnClick(6, mViewer_goto);
			
			mViewer_goto_text = (TextView) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_goto_text"));
		    
			ImageView title_iv_chapter=(ImageView)v.findViewById(MResource.getIdByName(getApplication(), "id", "title_image_chapter"));
			
			if(Constant.docType == 15 || Constant.docType == 14){
				
			   mViewer_goto_text.setText(MResource.getIdByName(getApplication(), "string", "viewer_menu_view_chapter"));
			   // findViewById returns null when this layout has no title_image_chapter, so the
			   // icon is changed only when the view exists.
			   if(title_iv_chapter != null){
				   title_iv_chapter.setImageResource(MResource.getIdByName(getApplication(), "drawable", "title_image_chapter"));
			   }
			}
			
			mViewer_goto_diliver = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "mViewer_goto_diliver"));
			
			mViewer_word_translate = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_translate_text"));
			
			fileOnClick(20, mViewer_word_translate);
			
			
			mViewer_close_select = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_close_select"));
			
			fileOnClick(7, mViewer_close_select);
			
			mViewer_close_word = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "viewer_closeword"));
			
			fileOnClick(22, mViewer_close_word);
			
			mViewer_vocie = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "view_tool_read"));
			fileOnClick(13, mViewer_vocie);
			
			mViewer_vocie_close = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "view_tool_close"));
			fileOnClick(15, mViewer_vocie_close);
			
			
			View_up_line = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "View_up_line"));
			
			mwordViewScreenShot = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "view_tool_ScreenShot"));
			fileOnClick(26, mwordViewScreenShot);
			
			mwordViewScreenShotAdd = (LinearLayout) v.findViewById(MResource
					.getIdByName(getApplication(), "id", "view_tool_ScreenShot_add"));
			fileOnClick(27, mwordViewScreenShotAdd);
			
			// Screenshot and screenshot-add appear only when Constant.isShowScreenShot is true.
			if(!Constant.isShowScreenShot){
				mwordViewScreenShot.setVisibility(View.GONE);
				mwordViewScreenShotAdd.setVisibility(View.GONE);
			}
			
			// Exactly one of read and close-read is visible, chosen by mscreenView.ISREAD.
			if(mscreenView.ISREAD){
				mViewer_vocie.setVisibility(View.GONE);
				mViewer_vocie_close.setVisibility(View.VISIBLE);
			}else{
				mViewer_vocie.setVisibility(View.VISIBLE);
				mViewer_vocie_close.setVisibility(View.GONE);
			}
			
			// docType 4 and 19 pass the outline entry to View_Go and hide the thumbnail entry.
			if(Constant.docType == 4 || Constant.docType == 19 ){
				View_Go(mViewer_pdfoutline);
				if(mViewer_Thumbnail != null){
					mViewer_Thumbnail.setVisibility(View.GONE);
				}
			}
			
			if(Constant.docType == 2){
				View_Gone(mViewer_vocie);
				View_Gone(mViewer_bookmark_view);
				View_Gone(mViewer_bookmark_append);
			}
			
			if(Constant.docType == 15 || 
					Constant.docType == 14 
					|| Constant.docType == 16){
				View_Gone(mViewer_select);
				View_Gone(mViewer_word);
				View_Gone(mViewer_vocie);
			}
			
			// Down from screenshot-add reaches the bookmark entry, and up from the bookmark entry
			// returns to screenshot-add.
			mwordViewScreenShotAdd.setNextFocusDownId(MResource.getIdByName(getApplication(), "id", "view_tool_rmark"));
			mViewer_bookmark_view.setNextFocusUpId(MResource.getIdByName(getApplication(), "id", "view_tool_ScreenShot_add"));
		
		}
	}
	}
