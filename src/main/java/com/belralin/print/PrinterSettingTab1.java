/*
 * Builds and runs the first tab of the print settings dialog, which covers paper size, page
 * orientation, page order, print quality and printer language. The owner creates it with the tab's
 * root view, the shared Commons object, the dialog and the third tab, and must then call
 * initTab1_allViews once; every widget field stays null until that call. Each widget is first set
 * from the current value in Commons and only then gets its listener. Each listener writes the
 * user's choice straight back into Commons. The OK and Cancel buttons end the third tab's sketch
 * and dismiss the dialog, and Default resets this tab's values.
 */
package com.belralin.print;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.eg.android.prtdrv.PrtDrv;
import com.belralin.LogUtil;
import com.belralin.docviewer.MResource;

import java.util.ArrayList;
import java.util.List;

public class PrinterSettingTab1 {
	private static final String TAG = "PrinterSettingTab1";
	/**
	 * Context used for every MResource lookup, which turns resource names into ids at runtime.
	 */
	private Context                              mContext                   = null;
	/**
	 * Shared settings object. Every listener here writes into it, and the OK button calls
	 * setValidSettingsOfTabs on it.
	 */
	private Commons                              mCommon                    = null;

	private View                                 mView                      = null;
	private Dialog                               parentDialog               = null;
	/**
	 * Third tab of the same dialog. OK tells it exitSketch(true) and Cancel tells it
	 * exitSketch(false) before the dialog is dismissed.
	 */
	private PrinterSettingTab3                   Tab3                       = null;

	private Spinner                              paperSize_spinner          = null;
	private ArrayAdapter<String>                 paperSize_adapter          = null;
	/**
	 * Spinner labels. Their order is the position order that the onItemSelected switch maps to
	 * driver constants.
	 */
	private List<String>                         mPaperSizeData;
	private LinearLayout                         custom_size_layout         = null;

	/**
	 * Page layout preview. Its image comes from mCommon.findNupImage and is refreshed whenever the
	 * orientation changes.
	 */
	public ImageView                             tab1_image                 = null;

	private RadioGroup                           orient_RadioGroup          = null;
	private RadioButton                          portrait_Radio             = null;
	private RadioButton                          landscape_Radio            = null;

	private RadioGroup                           order_RadioGroup           = null;
	private RadioButton                          order_yes_Radio            = null;
	private RadioButton                          order_no_Radio             = null;

	private RadioGroup                           quality_RadioGroup         = null;
	private RadioButton                          quality_low_Radio          = null;
	private RadioButton                          quality_mid_Radio          = null;
	private RadioButton                          quality_high_Radio         = null;

	private RadioGroup                           language_RadioGroup        = null;
	private RadioButton                          pcl6_Radio                 = null;
	private RadioButton                          pcl3gui_Radio              = null;

	/**
	 * Only stores its arguments. No view lookups happen until initTab1_allViews runs.
	 */
	PrinterSettingTab1(Context context, Commons comm,
			View tabhost_view, Dialog dlg, PrinterSettingTab3 tab3) {
		mContext = context;
		mCommon = comm;
		mView = tabhost_view;
		parentDialog = dlg;
		Tab3 = tab3;
	}



	/**
	 * The preview image is looked up first because initPaperOrientViews calls setTab1Image, which
	 * draws into it. The later init steps only need mView and mContext.
	 */
	public void initTab1_allViews() {
		tab1_image = (ImageView)mView.findViewById(MResource.getIdByName(mContext,
			"id", "ps_image"));

		initPaperSizeViews();
		initPaperOrientViews();
		initOrderViews();
		initQualityViews();
		initLanguageViews();
		initOkBtnViews();
	}

	private void initPaperSizeViews() {
		// A fresh list on each call, so running this again does not duplicate the labels.
		mPaperSizeData = new ArrayList<String>();
		paperSize_getData();
		paperSize_adapter = new ArrayAdapter<String>(mContext,
				MResource.getIdByName(mContext, "layout", "spinner_item_print"), 
				mPaperSizeData);
		paperSize_adapter.setDropDownViewResource(MResource.getIdByName(
				mContext, "layout", "spinner_dropdown_item_print"));
		paperSize_spinner = (Spinner)mView.findViewById(MResource.getIdByName(
				mContext, "id", "ps_paper_size_spinner"));
		paperSize_spinner.setAdapter(paperSize_adapter);
		paperSize_spinner.setSelection(mCommon.pageSize);
		paperSize_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, 
						View view, int position, long id) {
				// The cast is used only to read the selected label for the log line.
				Spinner spinner = (Spinner)parent;
				LogUtil.d(TAG, "id = " + id 
						+ "(" + spinner.getSelectedItem().toString() + ")");
				// Page size index follows the order of paperSize_getData()
				switch (position) {
					// For example, position 3 is the fourth label, LETTER, and stores
					// PrtDrv.LETTER.
					case 0:
						mCommon.pageSize = PrtDrv.A4;
						break;

					case 1:
						mCommon.pageSize = PrtDrv.A3;
						break;

					case 2:
						mCommon.pageSize = PrtDrv.A5;
						break;

					case 3:
						mCommon.pageSize = PrtDrv.LETTER;
						break;

					case 4:
						mCommon.pageSize = PrtDrv.LEGAL;
						break;

					case 5:
						mCommon.pageSize = PrtDrv.B5;
						break;

					case 6:
						mCommon.pageSize = PrtDrv.EXECUTIVE;
						break;

					// The adapter holds seven labels, so positions 0 to 6 are the cases above.
					// Anything else falls back to A4.
					default:
						mCommon.pageSize = PrtDrv.A4;
						break;
				}
			}


			// Leaves the stored page size as it was.
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		custom_size_layout = (LinearLayout)mView.findViewById(
				MResource.getIdByName(mContext, "id", "ps_paper_custom_layout"));
		// TODO: Note that we should deal with custom page size's width and
		//       height here!!!
		EditText text = (EditText)mView.findViewById(MResource.getIdByName(
				mContext, "id", "ps_paper_width_edit"));
	}

	/**
	 * The order here must match the switch in onItemSelected, with A4 at index 0 through EXECUTIVE
	 * at index 6. Adding or reordering a label needs the same change in that switch.
	 */
	private void paperSize_getData() {
		mPaperSizeData.add("A4");
		mPaperSizeData.add("A3");
		mPaperSizeData.add("A5");
		mPaperSizeData.add("LETTER");
		mPaperSizeData.add("LEGAL");
		mPaperSizeData.add("B5");
		mPaperSizeData.add("EXECUTIVE");
	}



	private void initPaperOrientViews() {
		orient_RadioGroup = (RadioGroup)mView.findViewById(MResource.getIdByName(
				mContext, "id", "ps_orient_radiogroup"));
		portrait_Radio = (RadioButton)mView.findViewById(MResource.getIdByName(
				mContext, "id", "ps_portrait_radio"));
		landscape_Radio = (RadioButton)mView.findViewById(MResource.getIdByName(
				mContext, "id", "ps_landscape_radio"));
		// Anything but NUP_PORTRAIT shows landscape; the listener itself only ever writes
		// NUP_PORTRAIT or NUP_LANDSCAPE.
		if (PrtDrv.NUP_PORTRAIT == mCommon.nup_orientation) {
			orient_RadioGroup.check(MResource.getIdByName(mContext,
					"id", "ps_portrait_radio"));
		} else {
			orient_RadioGroup.check(MResource.getIdByName(mContext,
					"id", "ps_landscape_radio"));
		}
		// The preview is drawn after the check so it matches the stored orientation. The listener
		// is attached last, so this initial check does not run it.
		setTab1Image();
		orient_RadioGroup.setOnCheckedChangeListener(mOrientChangeRadio);
	}



	private void initOrderViews() {
		order_RadioGroup = (RadioGroup)mView.findViewById(MResource.getIdByName(
				mContext, "id", "ps_order_radiogroup"));
		order_yes_Radio = (RadioButton)mView.findViewById(MResource.getIdByName(
				mContext, "id", "ps_ordinal_radio"));
		order_no_Radio = (RadioButton)mView.findViewById(MResource.getIdByName(
				mContext, "id", "ps_reverse_radio"));
		// isOrder true selects the ordinal button and false selects reverse, matching what
		// mOrderChangeRadio writes back.
		if (mCommon.isOrder) {
			order_RadioGroup.check(MResource.getIdByName(mContext,
					"id", "ps_ordinal_radio"));
		} else {
			order_RadioGroup.check(MResource.getIdByName(mContext,
					"id", "ps_reverse_radio"));
		}
		order_RadioGroup.setOnCheckedChangeListener(mOrderChangeRadio);
	}



	private void initQualityViews() {
		quality_RadioGroup = (RadioGroup)mView.findViewById(MResource.getIdByName(
				mContext, "id", "ps_quality_radiogroup"));
		quality_low_Radio = (RadioButton)mView.findViewById(MResource.getIdByName(
				mContext, "id", "ps_quality_low_radio"));
		quality_mid_Radio = (RadioButton)mView.findViewById(MResource.getIdByName(
				mContext, "id", "ps_quality_mid_radio"));
		quality_high_Radio = (RadioButton)mView.findViewById(MResource.getIdByName(
				mContext, "id", "ps_quality_high_radio"));

		// A quality outside DRAFT_QUALITY..HIGH_QUALITY leaves no button checked and keeps the
		// stored value unchanged.
		if (PrtDrv.DRAFT_QUALITY == mCommon.quality) {
			quality_RadioGroup.check(MResource.getIdByName(mContext,
					"id", "ps_quality_low_radio"));
		} else if (PrtDrv.NOMRAL_QUALITY == mCommon.quality) {
			quality_RadioGroup.check(MResource.getIdByName(mContext,
					"id", "ps_quality_mid_radio"));
		} else if (PrtDrv.HIGH_QUALITY == mCommon.quality) {
			quality_RadioGroup.check(MResource.getIdByName(mContext,
					"id", "ps_quality_high_radio"));
		}

		// Attached after the initial check, so setting up the view does not write quality back
		// into Commons.
		quality_RadioGroup.setOnCheckedChangeListener(mQualityChangeRadio);
	}



	private void setTab1Image_zoom(int resId) {
		Bitmap	srcBmp	= BitmapFactory.decodeResource(mView.getResources(), resId);
		int w = tab1_image.getWidth();
		int h = tab1_image.getHeight();
		Bitmap	newBmp	= mCommon.zoomBmpEquiRatio(srcBmp, w, h);
		tab1_image.setImageBitmap(newBmp);
	}



	/**
	 * Asks Commons for the preview resource that fits the current settings and shows it unscaled.
	 * It is called at startup and by the orientation listener after that listener updates
	 * nup_orientation.
	 */
	public void setTab1Image() {
		int imgId = mCommon.findNupImage();
		tab1_image.setImageResource(imgId);
	}

	
	private void initLanguageViews() {
		language_RadioGroup = (RadioGroup)mView.findViewById(MResource.getIdByName(
				mContext, "id", "ps_language_radiogroup"));
		pcl6_Radio = (RadioButton)mView.findViewById(MResource.getIdByName(
				mContext, "id", "ps_xl_radio"));
		pcl3gui_Radio = (RadioButton)mView.findViewById(MResource.getIdByName(
				mContext, "id", "ps_pcl_radio"));
		// An emulator other than PCL6 or PCL3GUI leaves both buttons unchecked, and the stored
		// value stays until the user picks one.
		if (PrtDrv.PCL6 == mCommon.printEmulator) {
			language_RadioGroup.check(MResource.getIdByName(mContext,
					"id", "ps_xl_radio"));
		} else if (PrtDrv.PCL3GUI == mCommon.printEmulator) {
			language_RadioGroup.check(MResource.getIdByName(mContext,
					"id", "ps_pcl_radio"));
		}

		language_RadioGroup.setOnCheckedChangeListener(mLanguageChangeRadio);
	}


	
	/**
	 * All three buttons are looked up inside this tab's view, and each gets a listener field
	 * declared below.
	 */
	private void initOkBtnViews() {
		Button okBtn = (Button)mView.findViewById(MResource.getIdByName(
				mContext, "id", "ps_ok"));
		okBtn.setOnClickListener(tab1OkBtnListener);

		Button defaultBtn = (Button)mView.findViewById(MResource.getIdByName(
				mContext, "id", "ps_default"));
		defaultBtn.setOnClickListener(tab1DefaultBtnListener);

		Button cancelBtn = (Button)mView.findViewById(MResource.getIdByName(
				mContext, "id", "ps_cancel"));
		cancelBtn.setOnClickListener(tab1CancelBtnListener);
	}


	
	/**
	 * Writes the default values into Commons first and then moves the widgets to match. By now the
	 * listeners are attached, so a check that changes the selection also runs its listener. That
	 * listener stores the same value again, and for orientation it also refreshes the preview.
	 */
	private void setTab1ToDefault() {
		mCommon.pageSize = PrtDrv.A4;
		mCommon.nup_orientation = PrtDrv.NUP_PORTRAIT;
		mCommon.isOrder = true;
		mCommon.quality = PrtDrv.HIGH_QUALITY;
		mCommon.printEmulator = PrtDrv.PCL6;

		paperSize_spinner.setSelection(mCommon.pageSize);
		orient_RadioGroup.check(MResource.getIdByName(mContext,
				"id", "ps_portrait_radio"));
		order_RadioGroup.check(MResource.getIdByName(mContext,
				"id", "ps_ordinal_radio"));
		quality_RadioGroup.check(MResource.getIdByName(mContext,
				"id", "ps_quality_high_radio"));
		language_RadioGroup
				.check(MResource.getIdByName(mContext, "id", "ps_xl_radio"));
		// The preview size is only logged here and not used.
		int w = tab1_image.getWidth();
		int h = tab1_image.getHeight();
		LogUtil.d(TAG,"tab1_image w = " + w);
		LogUtil.d(TAG,"tab1_image h = " + h);
	}



	/**
	 * Field initialisers run before the constructor, but this body only reads portrait_Radio and
	 * landscape_Radio when a check changes. By then initPaperOrientViews has set both fields. Ids
	 * are compared with the button objects' getId rather than looked up by name again.
	 */
	private RadioGroup.OnCheckedChangeListener mOrientChangeRadio = 
			new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == portrait_Radio.getId()) {
				LogUtil.d(TAG, "Portrait!");
				mCommon.nup_orientation = PrtDrv.NUP_PORTRAIT;
				setTab1Image();
			} else if (checkedId == landscape_Radio.getId()) {
				LogUtil.d(TAG, "Landscape!");
				mCommon.nup_orientation = PrtDrv.NUP_LANDSCAPE;
				setTab1Image();
			}
		}
	};



	/**
	 * Ordinal sets isOrder to true and reverse sets it to false. Any other id leaves it unchanged.
	 */
	private RadioGroup.OnCheckedChangeListener mOrderChangeRadio = 
			new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == order_yes_Radio.getId()) {
				LogUtil.d(TAG, "In Order!");
				mCommon.isOrder = true;
			} else if (checkedId == order_no_Radio.getId()) {
				LogUtil.d(TAG, "In Reverse Order!");
				mCommon.isOrder = false;
			}
		}
	};


	
	/**
	 * Maps the low, mid and high buttons to DRAFT_QUALITY, NOMRAL_QUALITY and HIGH_QUALITY, the
	 * reverse of the mapping in initQualityViews.
	 */
	private RadioGroup.OnCheckedChangeListener mQualityChangeRadio = 
			new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == quality_low_Radio.getId()) {
				LogUtil.d(TAG, "Select Low Quality!");
				mCommon.quality = PrtDrv.DRAFT_QUALITY;
			} else if (checkedId == quality_mid_Radio.getId()) {
				LogUtil.d(TAG, "Select Middle Quality!");
				mCommon.quality = PrtDrv.NOMRAL_QUALITY;
			} else if (checkedId == quality_high_Radio.getId()) {
				LogUtil.d(TAG, "Select High Quality!");
				mCommon.quality = PrtDrv.HIGH_QUALITY;
			}
		}
	};


	
	/**
	 * Maps ps_xl_radio to PCL6 and ps_pcl_radio to PCL3GUI, the same pairing initLanguageViews
	 * uses.
	 */
	private RadioGroup.OnCheckedChangeListener mLanguageChangeRadio = 
			new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == pcl6_Radio.getId()) {
				mCommon.printEmulator = PrtDrv.PCL6;
				LogUtil.d(TAG, "PCL6!");
			} else if (checkedId == pcl3gui_Radio.getId()) {
				mCommon.printEmulator = PrtDrv.PCL3GUI;
				LogUtil.d(TAG, "PCL3GUI!");
			}
		}
	};


	
	/**
	 * Ends the sketch with false and dismisses the dialog without undoing anything. Values the
	 * listeners already wrote into Commons stay there.
	 */
	private View.OnClickListener tab1CancelBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Tab3.exitSketch(false);
			parentDialog.dismiss();
		}
	};
	
	
	
	/**
	 * Order of steps: the third tab's sketch is ended with true, then Commons applies
	 * setValidSettingsOfTabs, and only then does the dialog close.
	 */
	private View.OnClickListener tab1OkBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Tab3.exitSketch(true);
			mCommon.setValidSettingsOfTabs();
			parentDialog.dismiss();
		}
	};

	
	
	/**
	 * Resets only this tab's settings, and the dialog stays open.
	 */
	private View.OnClickListener tab1DefaultBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setTab1ToDefault();
		}
	};
}
