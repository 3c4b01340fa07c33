package com.belralin.excel;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.belralin.ColorPickerDialog;
import com.belralin.LogUtil;
import com.belralin.RecentFileActivity;
import com.belralin.TypeAdapater;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;
import java.util.ArrayList;
import java.util.List;

/**
 * The Excel activity's menu panels. It listens for keys and for colour picks from
 * ColorPickerDialog.
 */
public class ExcelEditActivity extends Activity implements View.OnKeyListener,ColorPickerDialog.OnColorChangedListener {
	LinearLayout insertLayout;
	LinearLayout editlayout;
	LinearLayout transferServer;
	private LinearLayout tran_remote_upLine;
	private LinearLayout excel_edit_charcolorlayout;
	LinearLayout boxcolorLayout;
	LinearLayout fillcolorLayout;
	LinearLayout fontcolorLayout;
	LinearLayout fontsizeLayout;

	private LinearLayout wordeditor_fontcolor_custom_layout;
	private LinearLayout wordeditor_fontcolor_custom;
	LinearLayout mexcelfilenew;
	LinearLayout mexcelfilesave;
	LinearLayout mexcelfilesaveas;//另存为
	LinearLayout mexcelclose;
	LinearLayout mexcelconvert;//转换
	LinearLayout mexcelprintsetting;
	LinearLayout mexcelfileproperties;//属性
	//查看
	LinearLayout mexcelviewzoom;
	LinearLayout mexcelviewfullscreen;
	LinearLayout mexcelviewgoto;
	LinearLayout mexcelgravity;
	private LinearLayout mwordViewScreenShot;//截屏
	private LinearLayout mwordViewScreenShotAdd;//截屏添加批注
	private LinearLayout mexcelsaveup_line;
	private LinearLayout word_goto_upLine;
	private TextView tv_server;
	LinearLayout mexcelviewzoom_zoom_under_line;
	//编辑
	LinearLayout mexceleditundo;
	LinearLayout mexceleditfind;
	LinearLayout mexceleditsearch;
	LinearLayout mexceleditsort;
	LinearLayout mexceleditcalc;
	//插入
	LinearLayout mexcelinsertpic;
	LinearLayout mexcelinsertcell;
	LinearLayout mexcelinsertfun;
	//格式
	LinearLayout mexcelformatrh;
	LinearLayout mexcelformatrhf;
	LinearLayout mexcelformatcw;
	LinearLayout mexcelformatcwf;
	TextView operaText;
	PopupWindow pop;
	View MenuView;
	int mpaddingLeft;
	private workSheets mworksheets;
	Handler handler;
	List<TypeAdapater.ItemDate> zoomList;

	final float mzoom[];
	public boolean mShowViewFullScreen = true;

	// Builds the popup panel for the given menu and wires its items to their actions.
	private void initLayout(View view, int Layoutid) {
		ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				viewParams);
		ViewGroup.LayoutParams viewParams1 = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 40);
		LinearLayout.LayoutParams Lineparams = new LinearLayout.LayoutParams(
				viewParams1);
		LinearLayout aLayout;
		// A new arrow view is created on every call. A view can have only one parent, so reusing
		// one across panels would throw when it is added.
		ImageView imageView = new ImageView(this);
		imageView
				.setBackgroundResource(MResource.getIdByName(
						getApplicationContext(), "drawable", "dialog_arrow"));

		// Layoutid is compared with ids resolved by name at run time. An id matching no branch
		// leaves the view untouched apart from the arrow created above.
		if (Layoutid == MResource.getIdByName(getApplicationContext(), "id",
				"OpenFile")) {
			aLayout = (LinearLayout) view.findViewById(MResource.getIdByName(
					getApplicationContext(), "id", "word_file_layout"));
			aLayout.addView(imageView, params);
			// The left padding of mpaddingLeft sets where the arrow sits in the tip row. Every
			// panel applies the same value.
			aLayout.setPadding(mpaddingLeft, 0, 0, 0);

			mexcelfilenew = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"wordfile_new"));
			// Each item is bound through fileOnClick with its own integer action code.
			fileOnClick(1, mexcelfilenew);

			mexcelfilesave = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"wordfile_save"));

			mexcelsaveup_line = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"saveup_line"));
			fileOnClick(3, mexcelfilesave);

			mexcelfilesaveas = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"wordfile_saveas"));
			fileOnClick(4, mexcelfilesaveas);
			mexcelfileproperties = (LinearLayout) view
					.findViewById(MResource.getIdByName(
							getApplicationContext(), "id",
							"wordfile_properties"));
			fileOnClick(5, mexcelfileproperties);
			// In edit mode the file panel binds only print settings; otherwise convert, print
			// settings and close are bound as well.
			if(Constant.isExcelEdit) {
				LinearLayout word_line_on_printSet = (LinearLayout) view
						.findViewById(MResource.getIdByName(
								getApplicationContext(), "id",
								"word_line_on_printSet"));
				mexcelprintsetting = (LinearLayout) view
						.findViewById(MResource.getIdByName(
								getApplicationContext(), "id",
								"word_printsetting"));
				fileOnClick(32, mexcelprintsetting);
			} else {
				mexcelconvert = (LinearLayout) view
						.findViewById(MResource.getIdByName(
								getApplicationContext(), "id",
								"viewer_convert"));
				fileOnClick(205, mexcelconvert);

				mexcelprintsetting = (LinearLayout) view
						.findViewById(MResource.getIdByName(
								getApplicationContext(), "id",
								"word_printsetting"));
				fileOnClick(32, mexcelprintsetting);
				mexcelclose = (LinearLayout) view.findViewById(MResource
						.getIdByName(getApplicationContext(), "id",
								"wordfile_close"));
				// Closing first hides the finger-paint overlay (the _hyf variant when
				// isSdkVersionTwo) and stops the reader or writer before CloseFile runs. While
				// ISSAVEBLOCK is set, it only leaves finger-paint mode and the file stays open.
				mexcelclose.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!mworksheets.ISSAVEBLOCK) {
							if (Constant.isSdkVersionTwo) {
								mworksheets.mfingerPaint_hyf.hide();
							} else {
								mworksheets.mfingerPaint.hide();
							}
							stopReaderorWriter();
							if (CloseFile()) {
								return;
							}
						} else {
							exitFingerPaint();
						}
					}
				});
			}
			// Up from the first item and down from the last point at each other, so D-pad focus
			// wraps around the file panel.
			mexcelfileproperties.setNextFocusUpId(MResource.getIdByName(getApplicationContext(),"id","wordfile_close"));
			mexcelclose.setNextFocusDownId(MResource.getIdByName(getApplicationContext(),"id","wordfile_properties"));
		} else if (Layoutid == MResource.getIdByName(getApplicationContext(),
				"id", "OpenView")) {
			aLayout = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"excel_view_layoutTip"));
			aLayout.addView(imageView, params);
			aLayout.setPadding(mpaddingLeft, 0, 0, 0);
			TextView mzoomText;
			// The current zoom is read before the list is built so the matching entry can be
			// checked.
			float zoom = mworksheets.getsheetview().getZoom();
			mexcelviewzoom = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"excel_view_zoom"));
			// The zoom item and its divider are hidden, but the item is still looked up, labelled
			// and bound below, so showing it again only needs these visibility calls changed.
			mexcelviewzoom.setVisibility(View.GONE);
			mexcelviewzoom_zoom_under_line = (LinearLayout) view
					.findViewById(MResource.getIdByName(
							getApplicationContext(), "id", "zoom_under_line"));
			mexcelviewzoom_zoom_under_line.setVisibility(View.GONE);
			mzoomText = (TextView) mexcelviewzoom.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"excel_sheetzoom"));
			LogUtil.i("mexcelviewzoom","mexcelviewzoom:"+mexcelviewzoom);
			// The list is built once per activity and reused on later opens, so ischeck marks only
			// the zoom in effect when it was first built.
			if (zoomList == null) {
				zoomList = new ArrayList<TypeAdapater.ItemDate>();
				for (int i = 0; i < mzoom.length; i++) {
					TypeAdapater.ItemDate date = new TypeAdapater.ItemDate();
					// The label is the factor times 100, truncated to an int: 1.5 gives "150%" and
					// 0.333 gives "33%".
					date.name = String.valueOf((int) (mzoom[i] * 100))+ "%";
					// The sheet view's zoom is the reciprocal of the list entry, so entry 2.0
					// matches a view zoom of 0.5. The 0.01 tolerance absorbs float rounding, such
					// as 1/3 against 0.333.
					if (Math.abs(zoom - (1) / mzoom[i]) <= 0.01) {
						date.ischeck = true;
					}
					zoomList.add(date);
				}
			}
			// If several entries are checked, the last one wins. If none is checked, the label
			// keeps its layout text.
			for (int i = 0; i < zoomList.size(); i++) {
				if (zoomList.get(i).ischeck) {
					mzoomText.setText(zoomList.get(i).name);
				}
			}
			fileOnClick(8, mexcelviewzoom);
			mexcelviewfullscreen = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"excel_view_fullScreen"));
			fileOnClick(9, mexcelviewfullscreen);
			// The label names the mode the item switches to: "full screen" while
			// mShowViewFullScreen is true, "normal" otherwise.
			if (mShowViewFullScreen) {
				TextView txVFullScr = (TextView) mexcelviewfullscreen
						.findViewById(MResource.getIdByName(
								getApplicationContext(), "id",
								"excelfull_screen"));
				txVFullScr.setText(getResources().getString(
								MResource.getIdByName(getApplicationContext(),
										"string", "excel_view_fullscreen")));
			} else {
				TextView txVFullScr = (TextView) mexcelviewfullscreen
						.findViewById(MResource.getIdByName(
								getApplicationContext(), "id",
								"excelfull_screen"));
				txVFullScr.setText(getResources().getString(
								MResource.getIdByName(getApplicationContext(),
										"string", "excel_view_normal")));
			}
			// The label offers the opposite of the current g_isGravity state: close while sensing
			// is on, open while it is off.
			if (Constant.g_isGravity) {
				TextView txt = (TextView) view.findViewById(MResource.getIdByName(
						getApplicationContext(), "id", "excel_gravity_text"));
				txt.setText(MResource.getIdByName(getApplicationContext(),
						"string", "viewer_close_gravity_sensing"));
			} else {
				TextView txt = (TextView) view.findViewById(MResource.getIdByName(
						getApplicationContext(), "id", "excel_gravity_text"));
				txt.setText(MResource.getIdByName(getApplicationContext(),
						"string", "viewer_open_gravity_sensing"));
			}
			tran_remote_upLine = (LinearLayout)view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"remote_upLine"));
			transferServer = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"transfer_server"));
			fileOnClick(204, transferServer);
			tv_server = (TextView)transferServer.findViewById(MResource.getIdByName(getApplicationContext(), "id",
					"tv_transferServer"));
			// The transfer server label is not set here; code 105 is posted when serverFlag is
			// false and 106 when it is true. tv_server is assigned just above so it exists before
			// the message is handled.
			if(!RecentFileActivity.serverFlag) {
				Message msg = handler.obtainMessage();
				msg.what = 105;
				handler.sendMessage(msg);
			} else {
				Message msg = handler.obtainMessage();
				msg.what = 106;
				handler.sendMessage(msg);
			}
			transferServer.setVisibility(View.VISIBLE);
			mexcelgravity = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"excel_gravity"));
			fileOnClick(30, mexcelgravity);

			// Focus wraps between the full screen item and the transfer server item in the view
			// panel.
			mexcelviewfullscreen.setNextFocusUpId(MResource.getIdByName(getApplicationContext(),"id","transfer_server"));
			transferServer.setNextFocusDownId(MResource.getIdByName(getApplicationContext(),"id","excel_view_fullScreen"));
		} else if (Layoutid == MResource.getIdByName(getApplicationContext(),
				"id", "OpenEdit")) {
			aLayout = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"excel_edit_layoutTip"));
			aLayout.addView(imageView, params);
			aLayout.setPadding(mpaddingLeft, 0, 0, 0);

			operaText = (TextView) view.findViewById(MResource.getIdByName(
					getApplicationContext(), "id", "excel_opera_text"));
			mexceleditundo = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"exceledit_undo"));
			fileOnClick(12, mexceleditundo);
			final TextView mundotxt;
			mundotxt = (TextView) view.findViewById(MResource.getIdByName(
					getApplicationContext(), "id", "excel_edit_undo"));
			sheetView msheet = mworksheets.getsheetview();
			LinearLayout find_up_line = (LinearLayout) view.findViewById(MResource
					.getIdByName(
							getApplicationContext(), "id",
							"find_up_line"));
			find_up_line.setVisibility(View.GONE);
			// Undo takes precedence: the forward item is offered only when no undo record is
			// available. The divider above the item is shown only when the item itself is.
			if (msheet.getUndoRecord().isMisAvaliable()) {
				mexceleditundo.setVisibility(View.VISIBLE);
				mundotxt.setText(getResources().getString(
						MResource.getIdByName(getApplicationContext(),
								"string", "undo_insert")));
				find_up_line.setVisibility(View.VISIBLE);
			} else if (msheet.getforwardRecord().isMisAvaliable()) {
				mexceleditundo.setVisibility(View.VISIBLE);
				mundotxt.setText(getResources().getString(
						MResource.getIdByName(getApplicationContext(),
								"string", "forward_insert")));
				find_up_line.setVisibility(View.VISIBLE);
			} else {
				mexceleditundo.setVisibility(View.GONE);
			}
			mexceleditfind = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"exceledit_find"));
			fileOnClick(15, mexceleditfind);
			mexceleditsearch = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"exceledit_search"));
			fileOnClick(17, mexceleditsearch);
			word_goto_upLine = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"word_goto_upLine"));
			mexceleditsort = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"exceledit_sort"));
			fileOnClick(20, mexceleditsort);
			// Sort is shown only while the worksheets show their tool.
			if(!mworksheets.isShowTool)
				mexceleditsort.setVisibility(View.GONE);
			mexceleditcalc = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"exceledit_calc"));
			// Calc is shown only when appStyle is 1, but it is bound with fileOnClick regardless.
			if(Constant.appStyle!=1)
				mexceleditcalc.setVisibility(View.GONE);
			// Search is hidden outside edit mode.
			if(!Constant.isExcelEdit) {
				mexceleditsearch.setVisibility(View.GONE);
			}
			fileOnClick(31, mexceleditcalc);
			mexcelviewgoto = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"excel_view_goto"));
			fileOnClick(11, mexcelviewgoto);
			
			mwordViewScreenShot = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"excel_tool_ScreenShot"));
			fileOnClick(33, mwordViewScreenShot);
			mwordViewScreenShotAdd = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"excel_tool_ScreenShot_add"));
			fileOnClick(34, mwordViewScreenShotAdd);
			LinearLayout layout = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"excel_sort_upLine"));
			// Focus wraps between find and the screenshot-with-annotation item in the edit panel.
			mexceleditfind.setNextFocusUpId(MResource.getIdByName(getApplicationContext(),"id","excel_tool_ScreenShot_add"));
			mwordViewScreenShotAdd.setNextFocusDownId(MResource.getIdByName(getApplicationContext(),"id","exceledit_find"));

		} else if (Layoutid == MResource.getIdByName(getApplicationContext(),
				"id", "OpenInsert")) {
			aLayout = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"excel_insert_layoutTip"));
			aLayout.addView(imageView, params);
			aLayout.setPadding(mpaddingLeft, 0, 0, 0);
			insertLayout = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"excel_insert_layout"));
			mexcelinsertpic = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"excel_insert_picture"));
			fileOnClick(18, mexcelinsertpic);
			mexcelinsertcell = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"excel_insert_cell"));
			fileOnClick(19, mexcelinsertcell);
			mexcelinsertfun = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"excel_insert_function"));
			fileOnClick(21, mexcelinsertfun);
		} else if (Layoutid == MResource.getIdByName(getApplicationContext(),
				"id", "OpenFormat")) {
			aLayout = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"excel_format_layoutTip"));
			aLayout.addView(imageView, params);
			aLayout.setPadding(mpaddingLeft, 0, 0, 0);

			// editlayout and operaText are looked up in MenuView rather than in the panel view, so
			// MenuView must be set before the format panel is built.
			editlayout = (LinearLayout) MenuView.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"excel_edit_tool"));

			operaText = (TextView) MenuView
					.findViewById(MResource.getIdByName(getApplicationContext(), "id", "excel_format_text"));
			final Button txtButton = (Button)view.findViewById(MResource.getIdByName(
					getApplicationContext(), "id", "excel_txtbtn"));
			// The text tab starts selected, so its button takes the selected drawable when the
			// panel is built.
			txtButton.setBackgroundResource(MResource.getIdByName(
					getApplicationContext(), "drawable", "menu_left_sel"));
			final Button alignButton = (Button)view.findViewById(MResource.getIdByName(
					getApplicationContext(), "id", "excel_alignbtn"));
			final Button calcButton = (Button)view.findViewById(MResource.getIdByName(
					getApplicationContext(), "id", "excel_calcbtn"));
			final LinearLayout txtLayout = (LinearLayout)view.findViewById(MResource.getIdByName(
					getApplicationContext(), "id", "excel_textlayout"));
			final LinearLayout alignLayout = (LinearLayout)view.findViewById(MResource.getIdByName(
					getApplicationContext(), "id", "excel_alignlayout"));
			final LinearLayout calcLayout = (LinearLayout)view.findViewById(MResource.getIdByName(
					getApplicationContext(), "id", "excel_calclayout"));
			ImageButton boldButton = (ImageButton)txtLayout.findViewById(MResource.getIdByName(
					getApplicationContext(), "id", "wordeditortoolbar_bold"));
			ImageButton unlineButton = (ImageButton)txtLayout.findViewById(MResource.getIdByName(
					getApplicationContext(), "id", "wordeditortoolbar_underline"));
			boldButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
						// Each format action marks the worksheets as changed and then dismisses
						// the popup. The same pattern is used for underline and alignment.
						Edit_BoldItalic_function(1);
					mworksheets.bisChange = true;
					pop.dismiss();
				}
			});
			unlineButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						Edit_BoldItalic_function(3);
					mworksheets.bisChange = true;
					pop.dismiss();
				}
			});
			fontsizeLayout =(LinearLayout)txtLayout.findViewById(MResource.getIdByName(
					getApplicationContext(), "id", "excel_text_size"));
			fileOnClick(26, fontsizeLayout);
			fontcolorLayout =(LinearLayout)txtLayout.findViewById(MResource.getIdByName(
					getApplicationContext(), "id", "excel_text_fontcolor"));
			fileOnClick(27, fontcolorLayout);
			// Exactly one of the three format tabs is visible at a time. The selected button gets
			// its _sel drawable and the other two get their plain ones.
			txtButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					txtLayout.setVisibility(View.VISIBLE);
					alignLayout.setVisibility(View.GONE);
					calcLayout.setVisibility(View.GONE);
					txtButton.setBackgroundResource(MResource.getIdByName(
							getApplicationContext(), "drawable", "menu_left_sel"));
					alignButton.setBackgroundResource(MResource.getIdByName(
							getApplicationContext(), "drawable", "menu_center"));
					calcButton.setBackgroundResource(MResource.getIdByName(
							getApplicationContext(), "drawable", "menu_right"));
				}
			});
			// The alignment buttons get their listeners only when this tab is clicked, not when
			// the panel is built. Because setOnClickListener replaces any earlier listener,
			// clicking the tab again rebinds without stacking handlers.
			alignButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alignLayout.setVisibility(View.VISIBLE);
					txtLayout.setVisibility(View.GONE);
					calcLayout.setVisibility(View.GONE);
					txtButton.setBackgroundResource(MResource.getIdByName(
							getApplicationContext(), "drawable", "menu_left"));
					alignButton.setBackgroundResource(MResource.getIdByName(
							getApplicationContext(), "drawable", "menu_center_sel"));
					calcButton.setBackgroundResource(MResource.getIdByName(
							getApplicationContext(), "drawable", "menu_right"));
					ImageButton lBtn = (ImageButton)alignLayout.findViewById(MResource.getIdByName(
							getApplicationContext(), "id", "excel_format_lbtn"));
					ImageButton cBtn = (ImageButton)alignLayout.findViewById(MResource.getIdByName(
							getApplicationContext(), "id", "excel_format_cbtn"));
					ImageButton rBtn = (ImageButton)alignLayout.findViewById(MResource.getIdByName(
							getApplicationContext(), "id", "excel_format_rbtn"));
					ImageButton autoLine = (ImageButton)alignLayout.findViewById(MResource.getIdByName(
							getApplicationContext(), "id", "excel_format_autoline"));
					ImageButton nautoline = (ImageButton)alignLayout.findViewById(MResource.getIdByName(
							getApplicationContext(), "id", "excel_format_nautoline"));
					lBtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
								// The alignment codes passed are 1, 16 and 4, cast to short to
								// match the method parameter.
								Edit_alignment_function((short) 1);
							mworksheets.bisChange = true;
								pop.dismiss();
						}
					});
					cBtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
								Edit_alignment_function((short) 16);
							mworksheets.bisChange = true;
							pop.dismiss();
						}
					});
					rBtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
								Edit_alignment_function((short) 4);
							mworksheets.bisChange = true;
							pop.dismiss();
						}
					});
					autoLine.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
								// Both wrap buttons pass 5 as the second argument and differ only
								// in the first: 1 for autoLine, 0 for nautoline.
								Edit_TextColor_Size_Fill(1, 5, 0);
							mworksheets.bisChange = true;
							pop.dismiss();
						}
					});
					nautoline.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
								Edit_TextColor_Size_Fill(0, 5, 0);
							mworksheets.bisChange = true;
							pop.dismiss();
						}
					});
				}
			});
			calcButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					calcLayout.setVisibility(View.VISIBLE);
					txtLayout.setVisibility(View.GONE);
					alignLayout.setVisibility(View.GONE);
					txtButton.setBackgroundResource(MResource.getIdByName(
							getApplicationContext(), "drawable", "menu_left"));
					alignButton.setBackgroundResource(MResource.getIdByName(
							getApplicationContext(), "drawable", "menu_center"));
					calcButton.setBackgroundResource(MResource.getIdByName(
							getApplicationContext(), "drawable", "menu_right_sel"));
					// Row height, column width, fill and box colour items are bound each time this
					// tab is opened, like the alignment buttons.
					mexcelformatrh = (LinearLayout) calcLayout.findViewById(MResource
							.getIdByName(getApplicationContext(), "id",
									"excel_format_rheight"));
					fileOnClick(22, mexcelformatrh);
					mexcelformatrhf = (LinearLayout) calcLayout.findViewById(MResource
							.getIdByName(getApplicationContext(), "id",
									"excel_format_rheightfit"));
					fileOnClick(23, mexcelformatrhf);
					mexcelformatcw = (LinearLayout) calcLayout.findViewById(MResource
							.getIdByName(getApplicationContext(), "id",
									"excel_format_cwidth"));
					fileOnClick(24, mexcelformatcw);
					mexcelformatcwf = (LinearLayout) calcLayout.findViewById(MResource
							.getIdByName(getApplicationContext(), "id",
									"excel_format_cwidthfit"));
					fileOnClick(25, mexcelformatcwf);
					fillcolorLayout =(LinearLayout)calcLayout.findViewById(MResource.getIdByName(
							getApplicationContext(), "id", "excel_text_fillcolor"));
					fileOnClick(28, fillcolorLayout);
					boxcolorLayout =(LinearLayout)calcLayout.findViewById(MResource.getIdByName(
							getApplicationContext(), "id", "excel_text_boxcolor"));
					fileOnClick(29, boxcolorLayout);
				}
			});

			wordeditor_fontcolor_custom_layout = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"wordeditor_fontcolor_custom_layout"));
			wordeditor_fontcolor_custom = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"wordeditor_fontcolor_custom"));
			excel_edit_charcolorlayout = (LinearLayout) view.findViewById(MResource
					.getIdByName(getApplicationContext(), "id",
							"excel_edit_charcolorlayout"));
			// The custom font colour entry is bound with code 100. The two layouts around it are
			// only looked up here.
			fileOnClick(100, wordeditor_fontcolor_custom);

		}

	}

}
