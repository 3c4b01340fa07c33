/*
 * Builds and drives the second tab of a print-settings dialog: n-up count, n-up border and order,
 * background image, colour mode and mirror. Each widget is loaded from the shared Commons object
 * when initTab2_allViews runs. Each listener writes the user's choice straight back into that
 * object, and where the choice affects the page layout it refreshes the preview through
 * setTab2Image. The background picker is a separate Dialog that lists picture folders from Filer
 * and stores the chosen file's name and full path in Commons. The OK and Cancel buttons call into
 * PrinterSettingTab3 and dismiss the parent dialog; Default resets the tab without closing it.
 */
package com.belralin.print;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.eg.android.prtdrv.PrtDrv;
import com.eg.anprint.Finder.FileType;
import com.eg.anprint.Finder.Filer;
import com.eg.anprint.Finder.IconText;
import com.eg.anprint.Finder.IconTextListAdapter;
import com.belralin.LogUtil;
import com.belralin.docviewer.MResource;

import java.util.ArrayList;
import java.util.List;

public class PrinterSettingTab2 {

	private static final String TAG = "PrinterSettingTab2";
	private Context mContext = null;
	private View mView = null;

	/**
	 * Dialog that holds this tab; the OK and Cancel buttons dismiss it.
	 */
	private Dialog parentDialog =  null;
	
	/**
	 * Preview image; setTab2Image replaces its picture with the resource chosen by
	 * Commons.findNupImage after each layout-related change.
	 */
	public ImageView tab2_image = null;

	// n-up
	private Spinner n_up_spinner = null;
	private ArrayAdapter<String> n_up_adapter = null;
	/**
	 * Spinner labels; the position of each entry is the index used by the two nUp switches in
	 * initNupViews, so the entries must keep the order those switches assume.
	 */
	private List<String> mNupData;

	// color
	private RadioGroup color_radiogroup = null;
	private RadioButton gray_radio = null;
	private RadioButton colorful_radio = null;
	private LinearLayout hsb_layout = null;
	private SeekBar mSaturatSeekBar = null;
	private SeekBar mBrightSeekBar = null;
	private SeekBar mHueSeekBar = null;
	private TextView mSaturatTextView = null;
	private TextView mBrightTextView = null;
	private TextView mHueTextView = null;

	// n-up border
	private CheckBox border_CheckBox = null;

	// n-up order
	private Spinner order_spinner = null;

	// mirror
	private CheckBox mirror_CheckBox = null;

	// background
	private CheckBox bg_first_only_CheckBox = null;
	private CheckBox bg_fit_CheckBox = null;
	private CheckBox bg_enable_CheckBox = null;
	/**
	 * Static, so one reference is shared by every instance of this class; each showBgSelectDialog
	 * call replaces it, and onPicListItemClick dismisses whichever dialog is current.
	 */
	private static Dialog bgSelectDlg = null;
	private TextView bgNameTextView = null;

	// background select dialog internal variables
	private final String ROOT = "/";
	/**
	 * Inflated picker layout and its list view, rebuilt on each showBgSelectDialog call.
	 */
	private View fileListView = null;
	private ListView pic_listView = null;
	/**
	 * Entries of the folder shown in the picker; items holds one IconText per entry in the same
	 * order, so a list position indexes both alike.
	 */
	private FileType[] file_type;
	private List<IconText> items = new ArrayList<IconText>();
	private Drawable folderIcon;
	private Drawable fileIcon;

	// structure
	private Commons mCommon = null;
	/**
	 * Receives exitSketch calls from the OK and Cancel buttons.
	 */
	private PrinterSettingTab3 Tab3 = null;

	/**
	 * Only stores references; no views are looked up until initTab2_allViews is called, so that
	 * call must come before any other method here touches a widget.
	 */
	PrinterSettingTab2(Context context, Commons comm,
			View tabhost_view, Dialog dlg, PrinterSettingTab3 tab3) {
		mContext = context;
		mCommon = comm;
		mView = tabhost_view;
		parentDialog = dlg;
		Tab3 = tab3;
	}

	// set up all the Views of TAB 2
	public void initTab2_allViews() {
		tab2_image = (ImageView)mView.findViewById(MResource.getIdByName(mContext, "id", "effect_image"));
		// The n-up listener uses border_CheckBox and order_spinner, which later init calls assign;
		// this relies on spinner selection callbacks arriving only after this method returns.
		initNupViews();
		initPrintBorderView();
		initPrintOrderViews();
		initBackgroundViews();
		initColorViews();
		initMirrorView();
		initOkBtnViews();
	}

	private void initNupViews() {

		// A fresh list on each call, so initialising again does not duplicate the labels.
		mNupData = new ArrayList<String>();
		n_up_getData();

		// 先定义一个适配器，将 mNupData 中的内容填入这个适配器中
		n_up_adapter = new ArrayAdapter<String>(mContext,
				MResource.getIdByName(mContext, "layout", "spinner_item_print"),
				mNupData);

		// 设置下拉列表的布局
		n_up_adapter.setDropDownViewResource(MResource.getIdByName(mContext, "layout", "spinner_dropdown_item_print"));
		// 最后把数据源适配器加入到这个Spinner中
		
		n_up_spinner = (Spinner) mView.findViewById(MResource.getIdByName(mContext, "id", "effect_n_up_spinner"));
		n_up_spinner.setAdapter(n_up_adapter);
		
		// Maps the stored count to a spinner position, e.g. nUp 8 selects position 3; any unlisted
		// count such as 3 falls back to position 0, one page per sheet.
		switch (mCommon.nUp) {
		case 1:
			n_up_spinner.setSelection(0);
			break;

		case 2:
			n_up_spinner.setSelection(1);
			break;

		case 4:
			n_up_spinner.setSelection(2);
			break;

		case 8:
			n_up_spinner.setSelection(3);
			break;

		case 16:
			n_up_spinner.setSelection(4);
			break;

		default:
			n_up_spinner.setSelection(0);
			break;
		}

		// 上面的操作中 已经将 Spinner与ArrayAdapter关联了起来
		// 下面对Spinner进行事件监听控制
		n_up_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {

				Spinner spinner = (Spinner)parent;
				LogUtil.d(TAG, "id = " + id + "(" + spinner.getSelectedItem().toString() + ")");

				// Inverse of the switch above: position 2 stores nUp 4, and an unknown position
				// stores 1.
				switch (position) {
				case 0:

					mCommon.nUp = 1;
					break;

				case 1:

					mCommon.nUp = 2;
					break;

				case 2:

					mCommon.nUp = 4;
					break;

				case 3:

					mCommon.nUp = 8;
					break;

				case 4:

					mCommon.nUp = 16;
					break;

				default:

					mCommon.nUp = 1;
					break;
				}

				// The preview, border box and order spinner all depend on nUp, so they are
				// refreshed here; with one page per sheet neither border nor order applies, so
				// both controls are disabled.
				setTab2Image();
				setBorderCheckBoxStatus();
				
				if (mCommon.nUp == 1) {
					order_spinner.setEnabled(false);
				} else {
					order_spinner.setEnabled(true);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	/**
	 * Fills the n-up labels in the order the position switches expect.
	 */
	private void n_up_getData() {
		mNupData.add("1");
		mNupData.add("2");
		mNupData.add("4");
		mNupData.add("8");
	}

	/**
	 * Keeps the border box consistent with nUp: disabled and unchecked for a single page,
	 * otherwise enabled and checked exactly when nup_border is 1. The stored nup_border is left
	 * unchanged when nUp is 1, so it comes back if a larger count is picked.
	 */
	private void setBorderCheckBoxStatus() {
		if (mCommon.nUp == 1) {
			border_CheckBox.setChecked(false);
			border_CheckBox.setEnabled(false);
		} else {
			border_CheckBox.setEnabled(true);
			if (mCommon.nup_border == 1) {
				border_CheckBox.setChecked(true);
			} else {
				border_CheckBox.setChecked(false);
			}
		}
	}

	private void initPrintBorderView() {

		border_CheckBox = (CheckBox) mView.findViewById(MResource.getIdByName(mContext, "id", "effect_border_checkbox"));
		setBorderCheckBoxStatus();
		// Attached after the initial state is set, so the setChecked inside
		// setBorderCheckBoxStatus does not write back into Commons during setup.
		border_CheckBox.setOnCheckedChangeListener(border_checkListener);
	}

	private CompoundButton.OnCheckedChangeListener border_checkListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			// A change that arrives while nUp is 1 is undone instead of stored; the nested
			// setChecked(false) re-enters this listener, which then finds the box already
			// unchecked and stops.
			if (mCommon.nUp == 1) {
				border_CheckBox.setChecked(false);
				border_CheckBox.setEnabled(false);
			} else {
				border_CheckBox.setEnabled(true);

				// Commons stores the border flag as 1 or 0 rather than a boolean.
				if (isChecked) {
					mCommon.nup_border = 1;
				} else {
					mCommon.nup_border = 0;
				}
				setTab2Image();
			}

		}

	};

	private void initPrintOrderViews() {
		ArrayAdapter<CharSequence> order_spinner_adapter = ArrayAdapter
				.createFromResource(
						mContext,
						MResource.getIdByName(mContext, "array", "print_order_array_print"),
						MResource.getIdByName(mContext, "layout", "spinner_item_print"));

		order_spinner_adapter.setDropDownViewResource(MResource.getIdByName(mContext, "layout", "spinner_dropdown_item_print"));
		order_spinner = (Spinner)mView.findViewById(MResource.getIdByName(mContext, "id", "effect_order_spinner"));
		order_spinner.setAdapter(order_spinner_adapter);
		// The stored nup_order value is used directly as the spinner position.
		order_spinner.setSelection(mCommon.nup_order);
		
		if (mCommon.nUp == 1) {
			order_spinner.setEnabled(false);
		} else {
			order_spinner.setEnabled(true);
		}

		order_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {
				Spinner spinner = (Spinner)parent;
				LogUtil.d(TAG, "id = " + id + "(" + spinner.getSelectedItem().toString() + ")");

				// Positions 0 to 3 map to the four PrtDrv n-up order constants; unknown positions
				// fall back to right-then-down.
				switch (position) {
				case 0:

					mCommon.nup_order = PrtDrv.NUP_TO_RIGHT_TO_DOWN;
					break;

				case 1:

					mCommon.nup_order = PrtDrv.NUP_TO_DOWN_TO_RIGHT;
					break;

				case 2:

					mCommon.nup_order = PrtDrv.NUP_TO_LEFT_TO_DOWN;
					break;

				case 3:

					mCommon.nup_order = PrtDrv.NUP_TO_DOWN_TO_LEFT;
					break;

				default:

					mCommon.nup_order = PrtDrv.NUP_TO_RIGHT_TO_DOWN;
					break;
				}

				setTab2Image();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	private void initBackgroundViews() {
		Button bgSelectBtn = (Button)mView.findViewById(MResource.getIdByName(mContext, "id", "effect_bg_select_btn"));
		bgNameTextView = (TextView) mView.findViewById(MResource.getIdByName(mContext, "id", "effect_bg_textview"));
		// A null background file name shows as empty text.
		if (mCommon.backgroundPNGFile != null) {
			bgNameTextView.setText(mCommon.backgroundPNGFile);
		} else {
			bgNameTextView.setText("");
		}

		bgSelectBtn.setOnClickListener(mBgSelectBtnListener);

		// 只显示一次 checkbox
		bg_first_only_CheckBox = (CheckBox) mView.findViewById(MResource.getIdByName(mContext, "id", "effect_bg_firstpage_checkbox"));
		// Each background checkbox is set from Commons before its listener is attached, so loading
		// the saved state does not trigger a write back.
		if (mCommon.isFirstPage) {
			bg_first_only_CheckBox.setChecked(true);
		} else {
			bg_first_only_CheckBox.setChecked(false);
		}
		bg_first_only_CheckBox.setOnCheckedChangeListener(bg_first_only_checkListener);

		// Can Fit 图像缩放未超过页边界 checkbox
		bg_fit_CheckBox = (CheckBox) mView.findViewById(MResource.getIdByName(mContext, "id", "effect_bg_fitpage_checkbox"));
		// isFitto is an int flag where 1 means checked; any other value leaves the box unchecked.
		if (mCommon.isFitto == 1) {
			bg_fit_CheckBox.setChecked(true);
		} else {
			bg_fit_CheckBox.setChecked(false);
		}
		bg_fit_CheckBox.setOnCheckedChangeListener(bg_fit_checkListener);

		// 是否启用背景图片
		bg_enable_CheckBox = (CheckBox) mView.findViewById(MResource.getIdByName(mContext, "id", "effect_bg_enable_checkbox"));
		if (mCommon.isBgEnable) {
			bg_enable_CheckBox.setChecked(true);
		} else {
			bg_enable_CheckBox.setChecked(false);
		}
		bg_enable_CheckBox.setOnCheckedChangeListener(bg_enable_checkListener);
	}

	/**
	 * The three background listeners only copy the box state into Commons; unlike the n-up and
	 * mirror listeners they do not refresh the preview image.
	 */
	private CompoundButton.OnCheckedChangeListener bg_first_only_checkListener
	= new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				mCommon.isFirstPage = true;
			} else {
				mCommon.isFirstPage = false;
			}
		}
	};

	private CompoundButton.OnCheckedChangeListener bg_enable_checkListener
	= new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				mCommon.isBgEnable = true;
			} else {
				mCommon.isBgEnable = false;
			}
		}
	};

	private CompoundButton.OnCheckedChangeListener bg_fit_checkListener
	= new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				mCommon.isFitto = 1;
			} else {
				mCommon.isFitto = 0;
			}
		}
	};

	private View.OnClickListener mBgSelectBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showBgSelectDialog();
		}
	};

	/**
	 * Opens the picker at the root folder. If Filer.filesPic returns null, only a toast is shown
	 * and no dialog is created. The icons are loaded before createList because it places them on
	 * every row.
	 */
	public void showBgSelectDialog() {
		file_type = Filer.filesPic(ROOT, true, mContext);
		if (file_type == null) {
			mCommon.showToast(mContext,
					mContext.getString(MResource.getIdByName(mContext, "string", "No_Picture_print")),
					Toast.LENGTH_SHORT);
		} else {
			folderIcon = mContext.getResources().getDrawable(MResource.getIdByName(mContext, "drawable", "folder_print"));
			fileIcon = mContext.getResources().getDrawable(MResource.getIdByName(mContext, "drawable", "file_print"));
			bgSelectDlg = new Dialog(mContext);
			LayoutInflater factory = LayoutInflater.from(mContext);
			fileListView = factory.inflate(MResource.getIdByName(mContext, "layout", "bg_file_list_print"), null);
			pic_listView = (ListView) fileListView.findViewById(MResource.getIdByName(mContext, "id", "pic_listView"));
			createList(file_type, ROOT);
			bgSelectDlg.setContentView(fileListView);
			// Cancelling just closes the picker; the previously chosen background stays in
			// Commons.
			bgSelectDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
				}
			});

			bgSelectDlg.setTitle(MResource.getIdByName(mContext, "string", "effect_bg_prompt_print"));
			bgSelectDlg.show();
		}
	}

	/**
	 * Acts only when the printer supports colour: the gray radio stores MONO_MODE and the
	 * colourful radio stores COLOR_MODE. The HSB panel is left hidden in both cases, matching
	 * initColorViews.
	 */
	private RadioGroup.OnCheckedChangeListener mColorChangeRadio
	= new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			if (mCommon.curr_isColorSupported) {
				if (checkedId == gray_radio.getId()) {
					hsb_layout.setVisibility(View.GONE);
					mCommon.colorMode = PrtDrv.MONO_MODE;
				} else if (checkedId == colorful_radio.getId()) {
					hsb_layout.setVisibility(View.VISIBLE);
					mCommon.colorMode = PrtDrv.COLOR_MODE;
				}
				hsb_layout.setVisibility(View.GONE);
			}

		}
	};

	private void initColorViews() {

		color_radiogroup = (RadioGroup) mView.findViewById(MResource.getIdByName(mContext, "id", "effect_color_radiogroup"));
		gray_radio = (RadioButton) mView.findViewById(MResource.getIdByName(mContext, "id", "effect_gray_radio"));
		colorful_radio = (RadioButton) mView.findViewById(MResource.getIdByName(mContext, "id", "effect_colorful_radio"));

		hsb_layout = (LinearLayout) mView.findViewById(MResource.getIdByName(mContext, "id", "effect_hsb_layout"));
		mSaturatSeekBar = (SeekBar) mView.findViewById(MResource.getIdByName(mContext, "id", "effect_saturation_seek"));
		// The three sliders only update their percentage labels; their values are not written to
		// Commons here.
		mSaturatSeekBar.setOnSeekBarChangeListener(mSaturatSeekBarChangeListener);
		mBrightSeekBar = (SeekBar) mView.findViewById(MResource.getIdByName(mContext, "id", "effect_bright_seek"));
		mBrightSeekBar.setOnSeekBarChangeListener(mBrightSeekBarChangeListener);
		mHueSeekBar = (SeekBar) mView.findViewById(MResource.getIdByName(mContext, "id", "effect_hue_seek"));
		mHueSeekBar.setOnSeekBarChangeListener(mHueSeekBarChangeListener);
		mSaturatTextView = (TextView) mView.findViewById(MResource.getIdByName(mContext, "id", "effect_saturation_text"));
		mBrightTextView = (TextView) mView.findViewById(MResource.getIdByName(mContext, "id", "effect_bright_text"));
		mHueTextView = (TextView) mView.findViewById(MResource.getIdByName(mContext, "id", "effect_hue_text"));

		// set colorful radiobutton visibility(INVISIBLE or VISIBLE)
		if (!mCommon.curr_isColorSupported) {
			// Without colour support, gray is forced and colorMode is reset to MONO_MODE, even if
			// a colourful mode was stored. The colour radio is made INVISIBLE rather than GONE, so
			// it keeps its space in the layout.
			color_radiogroup.check(MResource.getIdByName(mContext, "id", "effect_gray_radio"));
			hsb_layout.setVisibility(View.GONE);
			colorful_radio.setVisibility(View.INVISIBLE);
			mCommon.colorMode = PrtDrv.MONO_MODE;
		} else {
			colorful_radio.setVisibility(View.VISIBLE);

			// Any stored mode other than MONO_MODE selects the colourful radio.
			if (mCommon.colorMode == PrtDrv.MONO_MODE) {
				color_radiogroup.check(MResource.getIdByName(mContext, "id", "effect_gray_radio"));
				hsb_layout.setVisibility(View.GONE);
			} else {
				color_radiogroup.check(MResource.getIdByName(mContext, "id", "effect_colorful_radio"));
				hsb_layout.setVisibility(View.VISIBLE);
			}
		}

		hsb_layout.setVisibility(View.GONE); // 一直隐藏HSB选项
		// Attached after the initial check, so the setup above does not fire mColorChangeRadio.
		color_radiogroup.setOnCheckedChangeListener(mColorChangeRadio);
	}

	private SeekBar.OnSeekBarChangeListener mSaturatSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Shows progress as a percentage, e.g. progress 40 reads "40%".
			mSaturatTextView.setText(String.valueOf(progress) + "%");
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			LogUtil.v("Saturation: onStartTrackingTouch()", String.valueOf(seekBar.getProgress()));
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			LogUtil.v("Saturation: onStopTrackingTouch()", String.valueOf(seekBar.getProgress()));
		}
	};

	private SeekBar.OnSeekBarChangeListener mBrightSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			mBrightTextView.setText(String.valueOf(progress) + "%");
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			LogUtil.v("Brightness: onStartTrackingTouch()", String.valueOf(seekBar.getProgress()));
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			LogUtil.v("Brightness: onStopTrackingTouch()", String.valueOf(seekBar.getProgress()));
		}
	};

	private SeekBar.OnSeekBarChangeListener mHueSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			mHueTextView.setText(String.valueOf(progress) + "%");
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			LogUtil.v("Hue: onStartTrackingTouch()", String.valueOf(seekBar.getProgress()));
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			LogUtil.v("Hue: onStopTrackingTouch()", String.valueOf(seekBar.getProgress()));
		}
	};

	/**
	 * Rebuilds the picker list for the folder in ftype. A parent-directory entry shows as ".."
	 * with the up-level string as its description, folders get the folder icon, and files get the
	 * file icon whatever their extension; file names are shown in lower case. A new adapter and
	 * click listener replace the old ones each time.
	 */
	private void createList(FileType[] ftype, final String full_path) {

		// Cleared first because the same list is reused for every folder visited.
		items.clear(); // 先默认清空 items 里面的内容

		for (int i = 0; i < ftype.length; ++i) {

			final String description = ftype[i].description;
			final String full_name = ftype[i].fullpath_name;


			if (ftype[i].isParentDir) {
				items.add(new IconText(folderIcon, "..", full_name,
						mContext.getString(MResource.getIdByName(mContext, "string", "up_level_print"))));
			} else {
				final String file_name = ftype[i].file_name.toLowerCase();

				if (ftype[i].isFile) {

					if (file_name.endsWith(".tif")) {
						items.add(new IconText(fileIcon, file_name, full_name, description));
					} else if (file_name.endsWith(".tiff")) {
						items.add(new IconText(fileIcon, file_name, full_name, description));
					} else if (file_name.endsWith(".png")) {
						items.add(new IconText(fileIcon, file_name, full_name, description));
					} else if (file_name.endsWith(".jpg")) {
						items.add(new IconText(fileIcon, file_name, full_name, description));
					} else if (file_name.endsWith(".jpeg")) {
						items.add(new IconText(fileIcon, file_name, full_name, description));
					} else if (file_name.endsWith(".bmp")) {
						items.add(new IconText(fileIcon, file_name, full_name, description));
					} else {
						items.add(new IconText(fileIcon, file_name, full_name, description));
					}

				} else {
					items.add(new IconText(folderIcon, file_name, full_name, description));
				}

			}

		}

		IconTextListAdapter adapt = new IconTextListAdapter(mContext);
		adapt.setListItems(items);
		pic_listView.setAdapter(adapt);

		// click on the listview item
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				onPicListItemClick(parent, view, position, id);
			}
		};

		pic_listView.setOnItemClickListener(listener);
	}

	private void onPicListItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position indexes file_type directly because createList added exactly one item per entry
		// in the same order.
		FileType ft = file_type[position];
		if (ft.isDir) {
			boolean isRoot = false;

			// The root flag passed to Filer.filesPic is set only when the first row points to "/".
			if (position == 0 && ft.path.equalsIgnoreCase("/")) {
				isRoot = true;
			}

			// enter the selected directory
			FileType[] next_type = Filer.filesPic(ft.path, isRoot, mContext);
			// On a null listing the picker stays on the current folder and file_type is not
			// replaced, so positions still match the shown list.
			if (next_type == null) {
				mCommon.showToast(mContext,
						mContext.getString(MResource.getIdByName(mContext, "string", "No_Picture_print")),
						Toast.LENGTH_SHORT);
				return;
			}
			file_type = next_type;
			createList(file_type, ft.path);

		} else if (ft.isFile) {
			String name = ft.file_name.toLowerCase();
			if (name.endsWith(".jpg") || name.endsWith(".png")
					|| name.endsWith(".bmp")) {
				bgNameTextView.setText(name);
				mCommon.backgroundPNGFile = ft.file_name;
				mCommon.backgroundPNGFile_fullname = ft.fullpath_name;
				bgSelectDlg.dismiss();

			} else {
				mCommon.showToast(mContext,
						mContext.getString(MResource.getIdByName(mContext, "string", "nosupport_print")),
						Toast.LENGTH_SHORT);
			}
		}

	}

	private void initMirrorView() {
		mirror_CheckBox = (CheckBox) mView.findViewById(MResource.getIdByName(mContext, "id", "effect_mirror_checkbox"));

		// mirror is stored as 1 or 0; only 1 checks the box.
		if (mCommon.mirror == 1) {
			mirror_CheckBox.setChecked(true);
		} else {
			mirror_CheckBox.setChecked(false);
		}

		mirror_CheckBox.setOnCheckedChangeListener(mirror_checkListener);
	}

	private CompoundButton.OnCheckedChangeListener mirror_checkListener
	= new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			if (isChecked) {
				mCommon.mirror = 1;
			} else {
				mCommon.mirror = 0;
			}
			// Mirroring changes the preview, so it is redrawn.
			setTab2Image();

		}
	};

	@SuppressWarnings("unused")
	private void setTab2Image(int resId) {
		Bitmap srcBmp = BitmapFactory.decodeResource(mView.getResources(), resId);

		int w = tab2_image.getWidth();
		int h = tab2_image.getHeight();

		Bitmap newBmp = mCommon.zoomBmpEquiRatio(srcBmp, w, h);
		tab2_image.setImageBitmap(newBmp);
	}

	/**
	 * Commons.findNupImage picks the preview resource from the current settings; this needs
	 * tab2_image, so it must run after initTab2_allViews.
	 */
	public void setTab2Image() {
		int imgId = mCommon.findNupImage();
		tab2_image.setImageResource(imgId);
	}

	private void initOkBtnViews() {

		Button okBtn = (Button)mView.findViewById(MResource.getIdByName(mContext, "id", "effect_ok"));
		okBtn.setOnClickListener(tab2OkBtnListener);

		Button defaultBtn = (Button)mView.findViewById(MResource.getIdByName(mContext, "id", "effect_default"));
		defaultBtn.setOnClickListener(tab2DefaultBtnListener);

		Button cancelBtn = (Button)mView.findViewById(MResource.getIdByName(mContext, "id", "effect_cancel"));
		cancelBtn.setOnClickListener(tab2CancelBtnListener);

	}

	/**
	 * OK calls exitSketch(true) on the third tab, then setValidSettingsOfTabs, then closes the
	 * whole settings dialog.
	 */
	private View.OnClickListener tab2OkBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Tab3.exitSketch(true);
			mCommon.setValidSettingsOfTabs();
			parentDialog.dismiss(); 	//clicked to dismiss the Dialog	
		}
	};

	/**
	 * Default only resets values; it does not close the dialog.
	 */
	private View.OnClickListener tab2DefaultBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setTab2ToDefault();
		}
	};

	/**
	 * Cancel calls exitSketch(false) and closes the dialog without setValidSettingsOfTabs; values
	 * already written into Commons by this tab's listeners are not rolled back here.
	 */
	private View.OnClickListener tab2CancelBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Tab3.exitSketch(false);
			parentDialog.dismiss();	//clicked to dismiss the Dialog
		}
	};

	/**
	 * Writes the default values into Commons first and then moves each widget to match, so
	 * listeners fired by those widget changes see the new values; for example, unchecking the
	 * border box finds nUp already 1 and disables it. The background defaults are no image, fit to
	 * page on, first page only off and background off.
	 */
	private void setTab2ToDefault() {
		// default values of other variables
		mCommon.nUp = 1;
		mCommon.nup_border = 0;// no border, default
		mCommon.nup_order = PrtDrv.NUP_TO_RIGHT_TO_DOWN;
		mCommon.mirror = 0;

		mCommon.backgroundPNGFile = null;
		mCommon.backgroundPNGFile_fullname = null;
		mCommon.isFitto = 1;
		mCommon.isFirstPage = false;
		mCommon.isBgEnable = false;

		// default color mode
		if (mCommon.curr_isColorSupported) {
			mCommon.colorMode = PrtDrv.COLOR_MODE;
		} else {
			mCommon.colorMode = PrtDrv.MONO_MODE;
		}

		// reset
		n_up_spinner.setSelection(0);
		border_CheckBox.setChecked(false);
		order_spinner.setSelection(mCommon.nup_order);
		mirror_CheckBox.setChecked(false);	
		bgNameTextView.setText("");
		bg_first_only_CheckBox.setChecked(false);
		bg_fit_CheckBox.setChecked(true);		
		bg_enable_CheckBox.setChecked(false);

		// set gray or colorful mode
		if (!mCommon.curr_isColorSupported) {
			color_radiogroup.check(MResource.getIdByName(mContext, "id", "effect_gray_radio"));
			hsb_layout.setVisibility(View.GONE);
			colorful_radio.setVisibility(View.INVISIBLE);
		} else {
			color_radiogroup.check(MResource.getIdByName(mContext, "id", "effect_colorful_radio"));
			hsb_layout.setVisibility(View.VISIBLE);
			colorful_radio.setVisibility(View.VISIBLE);
		}
		hsb_layout.setVisibility(View.GONE); // 一直隐藏HSB选项
		
		// The preview size is only logged here.
		int w = tab2_image.getWidth();
		int h = tab2_image.getHeight();
		LogUtil.d(TAG, "tab1_image w = " + w);
		LogUtil.d(TAG, "tab1_image h = " + h);
	}
}
