/*
 * Runs a print dialog for one file. It loads stored printers and saved presets ("fast settings")
 * from a database, and last-used options from shared preferences, into a shared Commons object. It
 * then binds the dialog widgets, checks the page range and copy count, and hands PrtManage a job
 * built from those values, either for printing or for preview. A show method or JustInitParams
 * must run before StartPrint, because initDlgViews loads that data and finds the widgets that the
 * checks read. Discovery results come back through setPrinterDataCallback and can replace the
 * stored printer list, and closing the dialog saves the options and releases the database.
 */
package com.belralin.print;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.eg.android.prtdrv.PrtDrv;
import com.eg.anprint.PrtManage.AppSocket;
import com.eg.anprint.PrtManage.DocRequireInterface;
import com.eg.anprint.PrtManage.Printer;
import com.eg.anprint.PrtManage.PrtDocInterface;
import com.eg.anprint.assistant.Directory;
import com.belralin.LogUtil;
import com.belralin.PayDialog;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;
import com.belralin.print.PrtManage.PrtManage;

/**
 * Holds the widgets, cursors and current choices for one print session. mCommon is the settings
 * object that is written by the widgets, presets, preferences and the printer-setting dialog, and
 * read when a job is built.
 */
public class PrintSetting {
	/**
	 * Static, so each initPrintSettingParms call replaces the one instance that every PrintSetting
	 * sees. doPrint, doPreview, the discovery button and CancelProcessing all go through it.
	 */
	public static PrtManage prtManage = null;
	
	private static final String EMPTY_STRING = "";
	private static final String UNKNOWN_STRING = "Unknown";
	/**
	 * Upper bound for the page range checked in getPrintPageArray. Only the two-argument
	 * showPrintSettingDialog sets it. The one-argument form hides the range inputs instead.
	 */
	private int totalPage;
	
	private Commons mCommon = null;
	private PrinterDbAdapter mDbHelper = null;
	/**
	 * Cursors that back printerArray and fastArray. Each reload closes the previous cursor before
	 * querying again, and exitMainDialog closes both and sets them to null.
	 */
	private Cursor mAllPrinterCursor = null;
	private Cursor mAllFastCursor = null;
	
	// Main Dialog Settings
	// PrintRange
	private RadioButton print_all_Radio = null;
	/**
	 * Read in mChangeRadio and getPrintPageArray to tell the page-range choice apart from printing
	 * all pages.
	 */
	private RadioButton print_page_Radio = null;
	/**
	 * The start and end boxes are disabled until the page-range radio is checked.
	 * getPrintPageArray parses them only in that case.
	 */
	private EditText pagesStart_editText = null;
	private EditText pagesEnd_editText = null;
	// Copies
	private EditText copies_editText = null;
	/**
	 * Checked state feeds mCommon.isCollate through collate_checkListener. copies_watcher controls
	 * whether the user can click it.
	 */
	private CheckBox collate_checkBox = null;
	private ImageView collate_imgView = null;
	
	// Main Dialog
	private Dialog dlg = null;
	/**
	 * Root view of the main dialog layout. JustInitParams can inflate it without any dialog, so
	 * the widget lookups still work when nothing is shown.
	 */
	private View dlgView = null;
	// Printer Setting Dialog
	private Context mContext = null;
	/**
	 * Kept after the printer-setting button opens it, so orientation changes can resize that
	 * dialog and re-lay out its sketch.
	 */
	private PrinterSetting mPrinterSetting = null;
	
	// Fast Setting Dialog
	private Dialog fastDlg = null; 
	
	// Printer Spinner
	private Spinner printer_spinner = null;
	/**
	 * Spinner entries are added in printerArray order, so spinner position i always describes
	 * printerArray[i].
	 */
	private ArrayAdapter<String> printerSpinner_adapter = null;
	private TextView printer_ip_TextView = null;
	private TextView printer_descrip_TextView = null;
	private TextView printer_mode_TextView = null;
	private TextView printer_language_TextView = null;
	private TextView printer_state_TextView = null;
	/**
	 * Index of the selected printer in printerArray. readSharedSettingData restores it, the
	 * spinner listener updates it, and saveSharedSettingData stores it on exit.
	 */
	private int currPrinterPosition = 0;
	private Button moreInfoBtn = null;
	
	// fast setting
	private ListAdapter fastSetting_listAdapter = null;
	private ListView fastListView = null;
	private TextView fastSetting_TextView = null;
	
	// Preview
	public Preview mPreview = null;
	
	/**
	 * Preferences file holding the last-used options. It is opened in readSharedSettingData, so
	 * saving before initialisation has no file to write to.
	 */
	private SharedPreferences mSettingShared = null;
	/**
	 * Preference keys. Each must be identical in readSharedSettingData and saveSharedSettingData,
	 * or that option will not survive between sessions.
	 */
	private final String SETTING_SHARENAME = "Printer_Share_Setting";
	private final String SETTING_COLOR_MODE = "color_mode";
	private final String SETTING_EMULATOR = "emulator";
	private final String SETTING_QUALITY = "quality";
	private final String SETTING_PAPER_SIZE = "paper_size";
	private final String SETTING_MIRROR = "mirror";
	private final String SETTING_N_UP = "n_up";
	private final String SETTING_N_UP_ORDER = "n_up_order";
	private final String SETTING_N_UP_BORDER = "n_up_border";
	private final String SETTING_N_UP_ORIENT = "n_up_orientation";
	private final String SETTING_IS_ORDER = "is_order";
	private final String SETTING_BACKGROUND_FILENAME = "background_filename";
	private final String SETTING_BACKGROUND_FULLPATH = "background_fullpath";
	private final String SETTING_BG_FIRST = "bg_first_only";
	private final String SETTING_BG_FIT = "bg_fit_page";
	private final String SETTING_BG_ENABLE = "bg_enable";
	
	private final String CURR_PRINTER_POSITION = "current_printer_position";
	
	private final String SETTING_WM_FULL_NAME = "wm_fullname";
	private final String SETTING_WM_PAPER_SIZE = "wm_paper_size";
	private final String SETTING_WM_PEN_WIDTH = "wm_pen_width_level";
	private final String SETTING_WM_PEN_COLOR = "wm_pen_color";
	private final String SETTING_WM_TEXT_SIZE = "wm_text_size_level";
	private final String SETTING_WM_TEXT_COLOR = "wm_text_color";
	private final String SETTING_WM_TEXT_ANGLE = "wm_text_angle";
	
	/**
	 * Job format chosen from the file extension in initPrintSettingParms and copied into every
	 * job. It stays at the unknown format for extensions not listed there.
	 */
	private int fileType = PrtDocInterface.PRT_FORMAT_UNKNOWN;
	
	private String mFilePath = null;
	
	/**
	 * Null when no printer is stored or discovered. checkPrintIpData treats that as an unknown
	 * printer and asks for an address.
	 */
	private printerData[] printerArray = null;
	/**
	 * Null when no preset exists. getAllFastSettingFromDb rebuilds it from the database.
	 */
	private fastSetting[] fastArray = null;
	/**
	 * Preset picked from the list, or null when the last lookup found no match. The apply and
	 * delete steps act on it.
	 */
	private fastSetting currFastSetting = null;
	/**
	 * Set once initDlgViews has run, and exposed through isInitial so callers can tell whether the
	 * widgets and data are ready.
	 */
	private boolean isInit = false;

	private static final String TAG = "PrintSetting";
	/**
	 * Copied into every job. When it is null, exitMainDialog also finishes the hosting activity.
	 */
	private DocRequireInterface requireCallback;
	
	private PrtDocInterface prtDocInterface;
	
	/**
	 * Only stores the arguments and points Directory at the context. The database, Commons,
	 * Preview and PrtManage are created later, in initPrintSettingParms.
	 */
	public PrintSetting(Context context, String filePath, DocRequireInterface requireCB, PrtDocInterface docInterface) {
		mContext = context;
		prtDocInterface = docInterface;
		Directory.setContext(mContext); 
		requireCallback = requireCB;
		mFilePath = filePath;
		if (mDbHelper != null) {
			LogUtil.d(TAG, "PrintSetting constructor, mDbHelper != null, set to null");
			mDbHelper.close();
			mDbHelper = null; 
		}
		
		print_all_Radio = null;
		print_page_Radio = null;
		pagesStart_editText = null;
		pagesEnd_editText = null;
		copies_editText = null;
		collate_checkBox = null;
		collate_imgView = null;
		dlg = null;
	}
	
	/**
	 * Opens the database helper if needed, then creates fresh Commons and Preview objects and
	 * picks the job format from the extension. It then builds PrtManage with this object's
	 * callbacks and loads preferences, printers and presets. Commons is recreated on every call,
	 * so any option that was only in memory falls back to the stored preference values.
	 */
	public void initPrintSettingParms() {
		if (mDbHelper == null) {
			mDbHelper = new PrinterDbAdapter(mContext);
		}
		
		if (mDbHelper == null) {
			LogUtil.e(TAG, "mDbHelper == null");
		} else {
			if (! mDbHelper.isDbOpen()) {
				mDbHelper.open();
			}
			
			mCommon = new Commons(mContext);
			mPreview = new Preview(mContext, mCommon);
			// Lower-casing makes the extension test case-insensitive, so "Report.PDF" takes the
			// PDF branch. mFilePath must not be null here.
			String name = mFilePath.toLowerCase();

			// Input file type codes passed to the print job
			if (name.endsWith(".ppt") || name.endsWith(".pptx") || name.endsWith(".doc") || name.endsWith(".docx") || name.endsWith(".xls") || name.endsWith(".xlsx")) {
				// Word, Excel and PowerPoint files of either generation are all sent with the
				// generic document format code.
				fileType = PrtDocInterface.PRT_FORMAT_DOC;
			} else if (name.endsWith(".ppt")) {
				fileType = PrtDocInterface.PRT_FORMAT_PPT;
			} else if (name.endsWith(".pdf")) {
				fileType = PrtDocInterface.PRT_FORMAT_PDF;
			} else if (name.endsWith(".txt")) {
				fileType = PrtDocInterface.PRT_FORMAT_TXT;
			} else if (name.endsWith(".epub")) {
				fileType = PrtDocInterface.PRT_FORMAT_EPUB;
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
				fileType = PrtDocInterface.PRT_FORMAT_JPEG;
			} else if (name.endsWith(".png")) {
				fileType = PrtDocInterface.PRT_FORMAT_PNG;
			} else if (name.endsWith(".tif") || name.endsWith(".tiff")) {
				fileType = PrtDocInterface.PRT_FORMAT_TIFF;
			} else if (name.endsWith(".bmp")) {
				fileType = PrtDocInterface.PRT_FORMAT_BMP;
			} else if (name.endsWith(".gif")) {
				fileType = PrtDocInterface.PRT_FORMAT_GIF;
			}
			
			// These are inner instances, bound to this object and to the new Preview, so discovery
			// and preview events reach the right objects.
			setPrinterDataCallback set_printer_data_callback = new setPrinterDataCallback();
			Preview.previewInitCallback preview_init_callback = mPreview.new previewInitCallback();
			Preview.previewRefreshCallback preview_refresh_callback = mPreview.new previewRefreshCallback();
			Preview.previewExitCallback preview_exit_Callback = mPreview.new previewExitCallback();
			
			// The new manager receives the file path and the four callbacks. Every later job and
			// discovery request goes through this instance.
			prtManage = new PrtManage(mContext, mFilePath, set_printer_data_callback, preview_exit_Callback, preview_init_callback, preview_refresh_callback);
	
			// Preferences must load after mCommon exists, because they are written into it. They
			// load before the printer list, so currPrinterPosition is ready when initPrinterViews
			// selects it.
			readSharedSettingData();
			getAllPrinterDataFromDb();
			getAllFastSettingFromDb();
		}
	}
	
	/**
	 * Shows the full dialog, page-range inputs included. isOnlySetting hides the printing section
	 * and the Start and Preview buttons, so only the settings and Cancel remain. totalPage bounds
	 * the range checked later in getPrintPageArray.
	 */
	public void showPrintSettingDialog(boolean isOnlySetting, int totalPage) {
		this.totalPage = totalPage;
		// Initialize main dialog
		dlg = new Dialog(mContext,
				MResource.getIdByName(mContext, "style", "MyDialogTheme_print"));

		LayoutInflater factory = LayoutInflater.from(mContext);
		dlgView = factory.inflate(MResource.getIdByName(mContext, "layout", "dialog_main_print"), null);
		dlg.setTitle(MResource.getIdByName(mContext, "string", "print_setting_title_print"));
		dlg.setContentView(dlgView);
		
		if (isOnlySetting) {
			View printingLayout = dlgView.findViewById(MResource.getIdByName(mContext, "id", "printing_layout"));
			printingLayout.setVisibility(View.GONE);
			Button start = (Button) dlgView.findViewById(MResource.getIdByName(mContext, "id", "print_start"));
			start.setVisibility(View.GONE);
			Button preview = (Button) dlgView.findViewById(MResource.getIdByName(mContext, "id", "print_preview"));
			preview.setVisibility(View.GONE);
		}
		// Needs dlg to exist, which it does from the line above. Rotation calls it again through
		// AnPrintOnOrientChanged.
		setMainDialogWidth();
		
		// Loads the stored data and binds every widget. This must follow setContentView, because
		// the lookups go through dlgView.
		initDlgViews();

		// set the cancel listener
		dlg.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				exitMainDialog();
			}
		});

		dlg.show();
	}
	
	/**
	 * Same dialog without the page-range radio and edit boxes. The job therefore prints all pages,
	 * and totalPage keeps whatever value it already had.
	 */
	public void showPrintSettingDialog(boolean isOnlySetting) {
		// Initialize main dialog
		dlg = new Dialog(mContext,
				MResource.getIdByName(mContext, "style", "MyDialogTheme_print"));

		LayoutInflater factory = LayoutInflater.from(mContext);
		dlgView = factory.inflate(MResource.getIdByName(mContext, "layout", "dialog_main_print"), null);
		// Hidden before the dialog is shown, so the user can only choose all pages.
		RadioButton range = (RadioButton) dlgView.findViewById(MResource.getIdByName(mContext, "id", "print_range_page"));
		range.setVisibility(View.GONE);
		LinearLayout range_edit = (LinearLayout) dlgView.findViewById(MResource.getIdByName(mContext, "id", "pages_edit_layout"));
		range_edit.setVisibility(View.GONE);
		dlg.setTitle(MResource.getIdByName(mContext, "string", "print_setting_title_print"));
		dlg.setContentView(dlgView);
		
		if (isOnlySetting) {
			View printingLayout = dlgView.findViewById(MResource.getIdByName(mContext, "id", "printing_layout"));
			printingLayout.setVisibility(View.GONE);
			Button start = (Button) dlgView.findViewById(MResource.getIdByName(mContext, "id", "print_start"));
			start.setVisibility(View.GONE);
			Button preview = (Button) dlgView.findViewById(MResource.getIdByName(mContext, "id", "print_preview"));
			preview.setVisibility(View.GONE);
		}
		setMainDialogWidth();
		
		initDlgViews();

		// set the cancel listener
		dlg.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				exitMainDialog();
			}
		});

		dlg.show();
	}
	
	/**
	 * Prepares the settings without showing a dialog, so StartPrint can check and print using the
	 * layout's default widget values. The layout is inflated once and reused on later calls. dlg
	 * stays null here, so setMainDialogWidth leaves any window untouched.
	 */
	public void JustInitParams() {
		LayoutInflater factory = LayoutInflater.from(mContext);
		if (dlgView == null) {
			dlgView = factory.inflate(MResource.getIdByName(mContext, "layout", "dialog_main_print"), null);
		}

		initDlgViews();
	}

	public boolean isInitial() {
		return isInit;
	}
	
	/**
	 * The order matters. initPrintSettingParms must run first, because the view setup below reads
	 * mCommon, printerArray, fastArray and currPrinterPosition.
	 */
	private void initDlgViews() {
		isInit = true;
		
		// Initialize parameters 
		initPrintSettingParms();
		
		// Printer Spinner
		initPrinterViews();
		
		// Fast Setting Buttons
		initFastSettingViews();
		
		// Print Range udderlying edit boxes
		initPrintRangeViews();
				
		// Starts printer discovery. Results arrive later through setPrinterDataCallback.
		Button printerDiscoveryBtn = (Button) dlgView.findViewById(MResource.getIdByName(mContext, "id", "printer_discovery"));
		printerDiscoveryBtn.setOnClickListener(printerDiscoveryBtn_listener);
		
		// Opens the detailed option dialog, which edits the same mCommon object.
		Button printerSettingBtn = (Button) dlgView.findViewById(MResource.getIdByName(mContext, "id", "printer_setting_btn"));
		printerSettingBtn.setOnClickListener(printerSettingBtn_listener);
		
		//  Copies views
		initPrintCopiesViews();

		// 3 buttons
		initOkBtnViews();
	}
	
	/**
	 * Fills the spinner from printerArray and disables it when it is empty. It then shows the
	 * saved printer's details and selects it.
	 */
	private void initPrinterViews() {
		printer_spinner = (Spinner) dlgView.findViewById(MResource.getIdByName(mContext, "id", "printer_spinner"));
		printerSpinner_adapter = new ArrayAdapter<String>(mContext, MResource.getIdByName(mContext, "layout", "spinner_item_print"));
		printerSpinner_adapter.setDropDownViewResource(MResource.getIdByName(mContext, "layout", "spinner_dropdown_item_print"));
		
		printerSpinner_getData();
		printer_spinner.setAdapter(printerSpinner_adapter);
		if (printerSpinner_adapter.isEmpty()) {
			printer_spinner.setEnabled(false);
		} else {
			printer_spinner.setEnabled(true);
		}
		// Each selection records the position and copies that printer's address and details into
		// mCommon, which doPrint later sends to.
		printer_spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Spinner spinner = (Spinner) parent;
				LogUtil.d(TAG, "id = " + id + "(" + spinner.getSelectedItem().toString() + ")");
				// Saved to preferences on exit, so the same printer is preselected next time.
				currPrinterPosition = position;
				LogUtil.d(TAG, "[printer_spinner.setOnItemSelectedListener] currPrinterPosition = " + currPrinterPosition);
				// Show only the printer name in the selected spinner item (there is no row view yet when the
				// selection is set before the spinner is laid out)
				if (view != null)
					((TextView) view).setText(printerArray[position].name);
				// Refreshes the info views and the curr_* fields in mCommon for the chosen
				// printer.
				setCurrPrinterData(position);
			}
			
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		// Printer information
		printer_ip_TextView = (TextView) dlgView.findViewById(MResource.getIdByName(mContext, "id", "printer_ip_textview"));
		printer_descrip_TextView = (TextView) dlgView.findViewById(MResource.getIdByName(mContext, "id", "printer_descrip_textview"));
		printer_mode_TextView = (TextView) dlgView.findViewById(MResource.getIdByName(mContext, "id", "printer_mode_textview"));
		printer_language_TextView = (TextView) dlgView.findViewById(MResource.getIdByName(mContext, "id", "printer_language_textview"));
		printer_state_TextView = (TextView) dlgView.findViewById(MResource.getIdByName(mContext, "id", "printer_state_textview"));
		
		// Initialize the current printer
		setCurrPrinterData(currPrinterPosition);
		// A selection is made only when printers exist. The spinner's listener then refreshes the
		// same printer data once more.
		if (printerArray != null) {
			printer_spinner.setSelection(currPrinterPosition);
		}
			
		moreInfoBtn = (Button) dlgView.findViewById(MResource.getIdByName(mContext, "id", "printer_info_more_btn"));
		// The more-info dialog reads the curr_* fields that setCurrPrinterData filled.
		moreInfoBtn.setOnClickListener(moreInfoBtnListener);
	}
	
	/**
	 * Initialize the views of fast setting
	 */
	private void initFastSettingViews() {
		fastSetting_TextView = (TextView) dlgView.findViewById(MResource.getIdByName(mContext, "id", "selected_fast_setting"));
		// Shows the name of the preset chosen earlier in this session. It is blank when none was
		// chosen or the chosen one has no name.
		if (currFastSetting != null) {
			if (currFastSetting.name != null) {
				fastSetting_TextView.setText(currFastSetting.name);
			} else {
				fastSetting_TextView.setText(EMPTY_STRING);
			}
		} else {
			fastSetting_TextView.setText(EMPTY_STRING);
		}

		Button fastSetting_selectBtn = (Button) dlgView.findViewById(MResource.getIdByName(mContext, "id", "select_fast_setting_btn"));
		fastSetting_selectBtn.setOnClickListener(fastSetting_selectBtnListener);
		
		Button fastSetting_newBtn = (Button) dlgView.findViewById(MResource.getIdByName(mContext, "id", "new_fast_setting_btn"));
		fastSetting_newBtn.setOnClickListener(fastSetting_newBtnListener);
	}
	
	/**
	 * Menu for the preset tapped in the list. Item 0 applies it to mCommon and shows its name,
	 * item 1 asks before deleting it, and any other item closes the list. fastDlg must already
	 * exist, which holds because the menu opens only from a row of that list.
	 */
	public void showFastSettingMenuDialog() {
		LogUtil.d(TAG, "[showFastSettingMenuDialog]");
		// Create the new dialog
        new AlertDialog.Builder(mContext)
            .setItems(MResource.getIdByName(mContext, "array", "fast_setting_menu_print"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which)
                {
                    
                    if(which==0)
                    {
                    	/**
                    	 * Confirm apply the current fast setting
                    	    */
                    	LogUtil.d("[showFastSettingMenuDialog]", "Apply");
                    	// Copies the preset into mCommon before the label is updated, so the label
                    	// and the options agree.
                    	applyCurrFastSetting();
						if (currFastSetting != null) {
							if (currFastSetting.name != null) {
								fastSetting_TextView.setText(currFastSetting.name);
							} else {
								fastSetting_TextView.setText(EMPTY_STRING);
							}
						} else {
							fastSetting_TextView.setText(EMPTY_STRING);
						}
                        // Closes the preset list. The menu dialog closes itself after an item is
                        // picked.
                        fastDlg.dismiss();
                        
                    }
                    else if(which == 1) 
                    {
                    	LogUtil.d("[showFastSettingMenuDialog]", "Delete");
                    	showFastSettingDeletConfirmDialog();
                    }
                    else
                    {
                       fastDlg.dismiss();
               	}
            }
            }).show();
	}
	
	/**
	 * Find the fast setting with the given name in fastArray and set it as the current fast setting
	 * @param name to search item
	 */
	private void getCurrentFastSetting(String name) {
		// The match is exact and case-sensitive, and name must be non-null. fastArray is reloaded
		// by getAllFastSettingFromDb before each lookup, so it matches the database.
		getAllFastSettingFromDb();
		// Reset first, so a name with no match leaves nothing selected, and apply or delete then
		// only log an error.
		currFastSetting = null;
		if (fastArray != null) {
			for (int i=0; i<fastArray.length; i++){
				// Matching is exact and case-sensitive, and the first match wins. name.equals also
				// copes with a null name stored in the array.
				if (name.equals(fastArray[i].name)) {
					currFastSetting = fastArray[i];
					break;
				}
			}
		}
	}
	
	/**
	 * Apply the current fastItem value to the main dialog values
	 */
	private void applyCurrFastSetting() {
		// Copies every preset field into the matching *_valid option in mCommon. setPrintSettings
		// then reads these options, and exitMainDialog saves them. With no current preset it only
		// logs.
		if (currFastSetting == null) {
			LogUtil.e(TAG, "[applyCurrFastSetting] (currFastSetting == null)");
		} else {
			mCommon.pageSize_valid = currFastSetting.pageSize;
			mCommon.nup_orientation_valid = currFastSetting.nup_orientation;
			mCommon.isOrder_valid = currFastSetting.isOrder;
			mCommon.quality_valid = currFastSetting.quality;
			mCommon.printEmulator_valid = currFastSetting.printEmulator;
			mCommon.nUp_valid = currFastSetting.nUp;
			mCommon.nup_border_valid = currFastSetting.nup_border;
			mCommon.nup_order_valid = currFastSetting.nup_order;
			mCommon.mirror_valid = currFastSetting.mirror;
			mCommon.colorMode_valid = currFastSetting.colorMode;
			mCommon.backgroundPNGFile_valid = currFastSetting.backgroundPNGFile;
			mCommon.backgroundPNGFile_fullname_valid = currFastSetting.backgroundPNGFile_fullname;
			mCommon.isFirstPage_valid = currFastSetting.isFirstPage;
			mCommon.isBgEnable_valid = currFastSetting.isBgEnable;
			mCommon.isFitto_valid = currFastSetting.isFitto;
			
			mCommon.watermarkPNGFile_valid = currFastSetting.watermarkPNGFile;
			mCommon.wmSavedPageSize_valid = currFastSetting.wmSavedPageSize;
			mCommon.wmPenWidthLevel_valid = currFastSetting.wmPenWidthLevel;
			mCommon.wmPenColor_valid = currFastSetting.wmPenColor;
			mCommon.wmTextSizeLevel_valid = currFastSetting.wmTextSizeLevel;
			mCommon.wmTextColor_valid = currFastSetting.wmTextColor;
			mCommon.wmTextAlignAngle_valid = currFastSetting.wmTextAlignAngle;
		}
	}
	
	/**
	 * Delete the current fast setting selected
	 */
	private void deleteCurrFastSetting() {
		if (currFastSetting == null) {
			LogUtil.e(TAG, "[deletCurrFastSetting] (currFastSetting == null)");
		} else {
			// Deletes by the row id captured when fastArray was loaded. The next
			// fastSettingSelectDialog queries again, so the removed row no longer appears.
			mDbHelper.deleteFastSetting(currFastSetting.rowId);
			mCommon.showOkDialog(mContext, MResource.getIdByName(mContext, "string", "fast_setting_deleted_print"));
		}
	}
	
	/**
	 * show the confirm dialog before deleting the current fast setting
	 */
	private void showFastSettingDeletConfirmDialog() {
		// OK deletes the current preset and closes the list. Cancel leaves both the preset and the
		// list as they were.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setIcon(MResource.getIdByName(mContext, "drawable", "icon_print"));
		builder.setMessage(MResource.getIdByName(mContext, "string", "delete_fast_setting_print"));
		builder.setPositiveButton(MResource.getIdByName(mContext, "string", "OK_print"),
				new Dialog.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int whichButton) {
						deleteCurrFastSetting();
						fastDlg.dismiss();
					}
		});
		builder.setNegativeButton(MResource.getIdByName(mContext, "string", "Cancel_print"),
				new Dialog.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int whichButton) {
						// do nothing
					}
		});
		builder.create();
		builder.show();
	}
	
	/**
	 * Initialize the Print Range dilaog and disable the dynamic setting Edit boxes
	 */
	private void initPrintRangeViews() {
		// The range boxes start disabled, to match printing all pages. mChangeRadio enables them
		// when the page-range radio is checked.
		RadioGroup printRange_RadioGroup = (RadioGroup) dlgView.findViewById(MResource.getIdByName(mContext, "id", "print_range_radiogroup"));
		print_all_Radio = (RadioButton) dlgView.findViewById(MResource.getIdByName(mContext, "id", "print_range_all"));
		print_page_Radio = (RadioButton) dlgView.findViewById(MResource.getIdByName(mContext, "id", "print_range_page"));
		printRange_RadioGroup.setOnCheckedChangeListener(mChangeRadio);
		
		pagesStart_editText = (EditText) dlgView.findViewById(MResource.getIdByName(mContext, "id", "pages_edit_start"));
		pagesEnd_editText = (EditText) dlgView.findViewById(MResource.getIdByName(mContext, "id", "pages_edit_end"));
		
		pagesStart_editText.setEnabled(false);
		pagesStart_editText.setClickable(false);
		pagesStart_editText.setFocusable(false);
		pagesEnd_editText.setEnabled(false);
		pagesEnd_editText.setClickable(false);
		pagesEnd_editText.setFocusable(false);
	}
	
	/**
	 * Initialize the views of copies
	 */
	private void initPrintCopiesViews() {
		// Moves the cursor to the end of the layout's preset copy count, so typing adds digits
		// after it.
		copies_editText = (EditText) dlgView.findViewById(MResource.getIdByName(mContext, "id", "copies_edit"));
		copies_editText.setSelection(copies_editText.getText().length());
		collate_checkBox = (CheckBox) dlgView.findViewById(MResource.getIdByName(mContext, "id", "collate_checkbox"));
		collate_imgView = (ImageView) dlgView.findViewById(MResource.getIdByName(mContext, "id", "collate_image"));
		// The watcher turns collating on or off as a choice for the count typed.
		copies_editText.addTextChangedListener(copies_watcher);
		// Collating starts locked and becomes clickable only once at least two copies are entered.
		collate_checkBox.setClickable(false);
		collate_checkBox.setOnCheckedChangeListener(collate_checkListener);
	}
	
	/**
	 * Add the entries of printerArray to the printer spinner
	 */
	private void printerSpinner_getData() {
		// Appends one entry per printer in array order to whatever the adapter already holds.
		// Nothing is added when printerArray is null.
		if (printerArray != null) {
			for (int i = 0; i < printerArray.length; i++) {
				// Show the printer name with its description and location
				String info = makePrinterInfoString(printerArray[i].name, printerArray[i].description, printerArray[i].deviceLocation);
				printerSpinner_adapter.add(info);
			}
		}
	}
	
	/**
	 * Make the printer description string 
	 * @param printerName
	 * @param description
	 * @param deviceLocation
	 * @return The new created printer info string
	 */
	private String makePrinterInfoString(String printerName, String description, String deviceLocation) {
		// Builds "name (description / location)" and drops the parts that are missing. For
		// example, name P1 with description "Office" and no location gives "P1 (Office)", and with
		// neither it is just "P1". mCommon.isStringEmpty decides what counts as missing.
		String info = printerName;
		if (!mCommon.isStringEmpty(description) && !mCommon.isStringEmpty(deviceLocation)) {
			info+= " (" + description + " / " + deviceLocation + ")";
		} else if (!mCommon.isStringEmpty(description)) {
			info+= " (" + description + ")";
		} else if (!mCommon.isStringEmpty(deviceLocation)) {
			info+= " (" + deviceLocation + ")";
		}
		return info;
	}
	
	/**
	 * Clears the current-printer fields in mCommon, then fills them and the info views from
	 * printerArray[position]. With no printers the views are blanked. A position past the end only
	 * logs, so the views keep their old text while the cleared fields stay null.
	 */
	private void setCurrPrinterData(int position) {
		mCommon.curr_emulatorSupported = 0;
		mCommon.curr_ip = null;
		mCommon.curr_sysDescrition = null;
		mCommon.curr_makeModel = null;
		mCommon.curr_deviceId = null;
		mCommon.curr_deviceLocation = null;
		if (printerArray == null) {
			LogUtil.d(TAG, "[setCurrPrinterData] printerArray == null !");
			printer_ip_TextView.setText(EMPTY_STRING);
			printer_descrip_TextView.setText(EMPTY_STRING);
			printer_mode_TextView.setText(EMPTY_STRING);
			printer_language_TextView.setText(EMPTY_STRING);
			printer_state_TextView.setText(EMPTY_STRING);
		} else if (position >= printerArray.length) {
			LogUtil.e(TAG, "[setCurrPrinterData] position >= printerArray.length !");
			LogUtil.e(TAG, "[setCurrPrinterData] position = " + position);
			LogUtil.e(TAG, "[setCurrPrinterData] printerArray.length = " + printerArray.length);
		} else {			
			// These show the display strings that the printerData constructor built from the
			// stored mode, language and state values.
			printer_ip_TextView.setText(printerArray[position].ip);
			printer_descrip_TextView.setText(printerArray[position].description);
			printer_mode_TextView.setText(printerArray[position].colorMode);
			printer_language_TextView.setText(printerArray[position].language);
			printer_state_TextView.setText(printerArray[position].state);
			
			// Initialize the current printer information
			mCommon.curr_emulatorSupported = printerArray[position].emulatorSupported;
			mCommon.curr_isColorSupported = printerArray[position].isColorSupported;
			mCommon.curr_ip = printerArray[position].ip;
			mCommon.curr_port = printerArray[position].port;
			mCommon.curr_sysDescrition = printerArray[position].description;
			mCommon.curr_makeModel = printerArray[position].makeModel;
			mCommon.curr_deviceId = printerArray[position].deviceId;
			mCommon.curr_deviceLocation = printerArray[position].deviceLocation;
		}
	}
	
	
	/**
	 * Returns false without saving when any stored preset already has the name, compared ignoring
	 * case, so "Draft" clashes with "draft". Otherwise it inserts the current *_valid options
	 * under the new name, shows a confirmation and returns true. Lookup in getCurrentFastSetting
	 * is case-sensitive, unlike this check.
	 */
	private boolean fastSetting_addListItem(String newName) {
		// Update the fast setting if adding succseed 
		// Check duplicate name of new setting is existing
		Cursor c = mDbHelper.getAllFastSettingData();
   		// An empty table skips the loop. The cursor is closed on both the early return and the
   		// normal path.
   		if (c.moveToFirst()) {
   			do {
   				String name = c.getString(c.getColumnIndexOrThrow("name"));
   				if (newName.equalsIgnoreCase(name)) {
   					c.close();
   					return false;
   				}
   			} while (c.moveToNext());
    	}
		
		c.close();
		// Save the name which is not existing
   		mDbHelper.insertFastSetting(newName, mCommon.pageSize_valid,
		mCommon.nup_orientation_valid, mCommon.isOrder_valid,
		mCommon.quality_valid, mCommon.printEmulator_valid,
		mCommon.nUp_valid, mCommon.nup_border_valid,
		mCommon.nup_order_valid, mCommon.mirror_valid,
		mCommon.colorMode_valid, mCommon.backgroundPNGFile_valid,
		mCommon.backgroundPNGFile_fullname_valid,
		mCommon.isFitto_valid,
		mCommon.isFirstPage_valid, mCommon.isBgEnable_valid,
		mCommon.watermarkPNGFile_valid, mCommon.wmSavedPageSize_valid,
		mCommon.wmPenWidthLevel_valid, mCommon.wmPenColor_valid,
		mCommon.wmTextSizeLevel_valid, mCommon.wmTextColor_valid,
		mCommon.wmTextAlignAngle_valid);
		// Shown only after the insert, as confirmation that the preset now exists.
		mCommon.showOkDialog(mContext, MResource.getIdByName(mContext, "string", "fast_setting_added_print"));
		return true;
	}
	
	/** Private Interfaces */ 	
	/* Settings Listeners */
	/**
	 * Select button listener
	 */
	private OnClickListener fastSetting_selectBtnListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Opens a fresh list of presets queried from the database.
			fastSettingSelectDialog();
		}

	};
	
	/**
	 * show the listitem at fastArray Dialog
	 */
	private AdapterView.OnItemClickListener fastSetting_itemClickListener = new AdapterView.OnItemClickListener() {

		
		// The row text is the preset name that the list adapter bound, so it serves as the lookup
		// key. This relies on each row view being the TextView from list_item_print.
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			CharSequence s = ((TextView) view).getText();
			LogUtil.d(TAG, "[fastSetting_itemClickListener] " + s + " is clicked");
			getCurrentFastSetting((String)s);
			// Runs after the lookup, so the menu's apply and delete steps act on the tapped
			// preset.
			showFastSettingMenuDialog();
		}
	};
	
	/**
	 * New button listener, asks for the name of the new fast setting
	 */
	private OnClickListener fastSetting_newBtnListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Asks for a name, then saves the current options as a new preset.
			fastSettingNewDialog();
		}

	};
	
	/**
	 * Keeps mCommon.bPrintAllPages in step with the radio group and switches the range boxes on or
	 * off. TYPE_NULL keeps the soft keyboard away from the disabled boxes, and TYPE_CLASS_NUMBER
	 * limits the enabled ones to digits.
	 */
	private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == print_all_Radio.getId()) {
				mCommon.bPrintAllPages = true;
				// Disable the edit box of for pages range
				pagesStart_editText.setEnabled(false);
				pagesStart_editText.setClickable(false);
				pagesStart_editText.setFocusable(false);
				pagesStart_editText.setInputType(InputType.TYPE_NULL);

				pagesEnd_editText.setEnabled(false);
				pagesEnd_editText.setClickable(false);
				pagesEnd_editText.setFocusable(false);
				pagesEnd_editText.setInputType(InputType.TYPE_NULL);
			} else if (checkedId == print_page_Radio.getId()) {
				mCommon.bPrintAllPages = false;
				// Enable the edit box of for pages range
				pagesStart_editText.setEnabled(true);
				pagesStart_editText.setClickable(true);
				pagesStart_editText.setFocusable(true);
				// setFocusable(false) also cleared touch-mode focus, so this is needed for a tap
				// to focus the box again.
				pagesStart_editText.setFocusableInTouchMode(true);
				pagesStart_editText.setInputType(InputType.TYPE_CLASS_NUMBER);
				pagesEnd_editText.setEnabled(true);
				pagesEnd_editText.setClickable(true);
				pagesEnd_editText.setFocusable(true);
				pagesEnd_editText.setFocusableInTouchMode(true);
				pagesEnd_editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
		}
	};
	
	/**
	 * Printer Discovery button listener
	 */
	private OnClickListener printerDiscoveryBtn_listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			LogUtil.d(TAG, "Click Discovery Button!");
			
			// Discovery runs inside PrtManage. When it finishes, onPrinterFinish offers to replace
			// the stored printer list.
			prtManage.SearchPrinter();
		}

	};
	
	/**
	 * Printer Setting button listener
	 */
	private OnClickListener printerSettingBtn_listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// A new dialog is made each time and kept in the field, so rotation handling reaches
			// the one currently open.
			mPrinterSetting = new PrinterSetting(mContext, mCommon);
			mPrinterSetting.showPrinterSettingDialog();
		}

	};
	
	/**
	 * Enables collating only when more than one copy is requested
	 */
	private TextWatcher copies_watcher = new TextWatcher() {

		public void afterTextChanged(Editable s) {
			
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		// Below two copies, collating is unchecked and locked; at two or more it becomes
		// clickable. Typing "3" enables the box, and changing it to "1" unchecks it, which sets
		// isCollate false through collate_checkListener. Emptying the field changes nothing.
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			LogUtil.d("TAG", "[TextWatcher][onTextChanged]" + s);
			if (s.length() > 0) {
				String strCopies = copies_editText.getText().toString();
				if (Integer.valueOf(strCopies) < 2) {
					collate_checkBox.setChecked(false);
					collate_checkBox.setClickable(false);
				} else {
					collate_checkBox.setClickable(true);
				}
			}
		}
	};
	
	/**
	 * Reads the checkbox state, swaps the collate image to match, and records the choice in
	 * mCommon.isCollate for the job.
	 */
	private CompoundButton.OnCheckedChangeListener collate_checkListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			if (collate_checkBox.isChecked()) {
				collate_imgView.setImageResource(MResource.getIdByName(mContext, "drawable", "collate_on_print"));
				mCommon.isCollate = true;
			} else {
				collate_imgView.setImageResource(MResource.getIdByName(mContext, "drawable", "collate_off_print"));
				mCommon.isCollate = false;
			}
		}
	};
	
	/**
	 * When Constant.isPay is set and isPayNetprinting is not, a PayDialog is shown instead of
	 * printing. Otherwise the range and copies are checked, and if they pass, checkWatermark
	 * continues to the address check and doPrint.
	 */
	private View.OnClickListener printBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (Constant.isPay && !Constant.isPayNetprinting) {
				Dialog d = new PayDialog(mContext, 7);
				d.show();
				return;
			}

			boolean ret = getSomeSettings();
			if (ret) {
				checkWatermark(false);
			}
		}
	};
	
	/**
	 * Cancel Button listener
	 */
	private View.OnClickListener cancelBtnListener = new View.OnClickListener() {
		
		// Dismissing directly does not fire the cancel listener, so exitMainDialog is called here
		// as well.
		public void onClick(View v) {
			dlg.dismiss();
			exitMainDialog();
		}
	};
	
	/**
	 * Preview Button listener
	 */
	private View.OnClickListener previewBtnListener = new View.OnClickListener() {
		
		// Uses the same checks as printing but has no pay check. checkWatermark(true) then leads
		// to doPreview.
		public void onClick(View v) {
						
			boolean ret = getSomeSettings();
			if (ret) {
				checkWatermark(true);
			}
		}
	};
	
	/**
	 *  More info button listener
	 */
	private View.OnClickListener moreInfoBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Shows model, device id and location for the printer currently selected in mCommon.
			showMoreInfoDialog();
		}
	};
	
	/**
	 *  Show the list of saved fast settings
	 */
	public void fastSettingSelectDialog() {
		// Lists every preset from a fresh cursor that the activity manages, so the activity's
		// lifecycle handles closing it. fastDlg is kept so the menu and delete dialogs can close
		// this list.
		fastDlg = new Dialog(mContext, MResource.getIdByName(mContext, "style", "dialog_print"));
		
		LayoutInflater factory = LayoutInflater.from(mContext);
		View fastDlgView = factory.inflate(MResource.getIdByName(mContext, "layout", "fast_setting_list_print"), null);
		fastDlg.setTitle(MResource.getIdByName(mContext, "string", "fast_setting_title_print"));
		fastDlg.setContentView(fastDlgView);

		// Get the fast settings from Database and set them to the listView
		fastListView = (ListView) fastDlgView.findViewById(MResource.getIdByName(mContext, "id", "fastSetting_listView"));
		Cursor c = mDbHelper.getAllFastSettingData();
		((Activity)mContext).startManagingCursor(c);
		// Binds the name column to the row text. SimpleCursorAdapter also needs the cursor to
		// include an _id column.
		fastSetting_listAdapter = new SimpleCursorAdapter(mContext, MResource.getIdByName(mContext, "layout", "list_item_print"), c, 
				new String[]{"name"}, 
				new int[]{MResource.getIdByName(mContext, "id", "list_item_text")});

		fastListView.setAdapter(fastSetting_listAdapter);
		
		fastListView.setOnItemClickListener(fastSetting_itemClickListener);
		
		fastDlg.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});

		fastDlg.show();
	}

	/**
	 * Asks for a name, prefilled with the default preset name. OK rejects an empty name, saves
	 * through fastSetting_addListItem, and keeps the dialog open with a prompt when the name
	 * already exists.
	 */
	private void fastSettingNewDialog() {
		LayoutInflater factory = LayoutInflater.from(mContext);
		View dialogView = null;
		dialogView = factory.inflate(MResource.getIdByName(mContext, "layout", "fast_setting_new_name_print"), null);
		final EditText text = (EditText) dialogView.findViewById(MResource.getIdByName(mContext, "id", "fast_setting_new_editbox"));
		// setText with a resource id loads that string, so the box starts with the default name
		// rather than a number.
		text.setText(MResource.getIdByName(mContext, "string", "fast_setting_default_name_print"));
		
		final Dialog dlgNewFast = new Dialog(mContext,
				MResource.getIdByName(mContext, "style", "dialog_print"));
		dlgNewFast.setContentView(dialogView);
		Button btnOk = (Button) dialogView.findViewById(MResource.getIdByName(mContext, "id", "fs_ok"));
		Button btnCancel = (Button) dialogView
				.findViewById(MResource.getIdByName(mContext, "id", "fs_cancel"));
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String newName = text.getText().toString();
				boolean isEmpty = TextUtils.isEmpty(newName);
				if (isEmpty) {
					mCommon.showOkDialog(mContext, MResource.getIdByName(mContext, "string", "fast_setting_empty_prompt_print"));
				} else if(fastSetting_addListItem(newName)) {
					dlgNewFast.dismiss();
				} else {
					mCommon.showOkDialog(mContext, MResource.getIdByName(mContext, "string", "fast_setting_duplicate_prompt_print"));
				}
			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgNewFast.dismiss();
			}
		});

		dlgNewFast.show();
	}
	
	/**
	 * Shows the message with one OK button. OK runs okInterface.doOk before dismissing, so
	 * okInterface must not be null. The two classes below let OK reopen the address or preset-name
	 * dialog.
	 */
	private void errorDialog(int messageId, final doOkInterface okInterface) {
		LayoutInflater factory = LayoutInflater.from(mContext);
		View dialogView = null;
		dialogView = factory.inflate(MResource.getIdByName(mContext, "layout", "dlg_ok_print"), null);
		TextView textView = (TextView) dialogView.findViewById(MResource.getIdByName(mContext, "id", "ok_dlg_text"));
		textView.setText(messageId);

		final Dialog dlgError = new Dialog(mContext,
				MResource.getIdByName(mContext, "style", "dialog_print"));
		dlgError.setContentView(dialogView);
		Button btnOk = (Button) dialogView.findViewById(
				MResource.getIdByName(mContext, "id", "ok_dlg_ok"));
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				okInterface.doOk();
				dlgError.dismiss();
			}
		});

		dlgError.show();
	}
	
	/**
	 * Action to run when the user accepts an errorDialog.
	 */
	public interface doOkInterface {
		public void doOk();
	}

	public class inputIpDoOk implements doOkInterface {
		@Override
		public void doOk() {
			inputIpDialog();
		}

	}
	
	public class fastSettingNewDoOk implements doOkInterface {
		@Override
		public void doOk() {
			fastSettingNewDialog();
		}

	}
	
	/**
	 * Wires Start, Preview and Cancel. In settings-only mode the first two are hidden, but they
	 * still get listeners.
	 */
	private void initOkBtnViews() {
		Button printBtn = (Button) dlgView.findViewById(MResource.getIdByName(mContext, "id", "print_start"));
		printBtn.setOnClickListener(printBtnListener);
		Button previewBtn = (Button) dlgView.findViewById(MResource.getIdByName(mContext, "id", "print_preview"));
		previewBtn.setOnClickListener(previewBtnListener);
		Button cancelBtn = (Button) dlgView.findViewById(MResource.getIdByName(mContext, "id", "print_cancel"));
		cancelBtn.setOnClickListener(cancelBtnListener);
	}
	
	/**
	 * Print the file according to the printer setting
	 */
	public boolean StartPrint() {
		// Follows the Start button's path without the pay check. It returns false when the range
		// or copies fail, and a prompt has already been shown. True does not mean the job was
		// sent, because checkWatermark or checkPrintIpData may still be waiting on a dialog.
		boolean ret = getSomeSettings();
		if (ret) {
			checkWatermark(false);
			return true;
		}
		return false;
	}
	
	/**
	 * Builds a job from mCommon with the saved emulator, no document object, the callback and the
	 * file type, then hands it to PrtManage.
	 */
	private void doPrint() {
		PrtDocInterface prtDoc = null;
		
        // PrtJobInfo is an inner class of PrtManage, so each job is bound to the current static
        // manager.
        PrtManage.PrtJobInfo prtJob = prtManage.new PrtJobInfo();
        setPrintSettings(prtJob, prtDoc, mCommon.printEmulator_valid);
        prtJob.mRequireCallback = requireCallback;
        prtJob.fileType = this.fileType;
        prtManage.StartPrintJob(prtJob);
	}
	
	/**
	 * Shows a wait dialog, gives Preview the manager and starts a job that requests PNG output in
	 * place of the saved emulator. The Preview callbacks passed to PrtManage handle the results.
	 * No address check runs on this path.
	 */
	private void doPreview() {
		mPreview.CreateWaitingDialog(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "please_wait")));
		mPreview.setPrtManage(prtManage);
		PrtDocInterface prtDoc = null;
		
        PrtManage.PrtJobInfo prtJob = prtManage.new PrtJobInfo();
        setPrintSettings(prtJob, prtDoc, PrtDrv.PNG);
        prtJob.mRequireCallback = requireCallback;
        prtJob.fileType = this.fileType;
        prtManage.StartPrintJob(prtJob);
	}
	
	/**
	 * Checks the range in this order: start empty, start above totalPage, start below 1, end
	 * empty, end outside 1 to totalPage, end below start. Each failure shows its own prompt and
	 * returns false. For example, start 3 and end 5 of a 10-page file give pageNumber 3 and
	 * pageArray {3, 4, 5}.
	 */
	private boolean getPrintPageArray() {
		boolean ret = true;
		// Cleared first, so a range from an earlier attempt never reaches a job that prints all
		// pages. In that case pageArray stays null.
		mCommon.pageArray = null;
		// The radio itself is read again, so the flag matches the widget even if the listener
		// never fired.
		if (print_all_Radio.isChecked()) {
			mCommon.bPrintAllPages = true;
		} else {
			mCommon.bPrintAllPages = false;
		}
		
		if (mCommon.bPrintAllPages) {
			LogUtil.d(TAG, "Print all pages!");
		} else {
			// Check the start page number 
			String strStartPage = pagesStart_editText.getText().toString();
			boolean isStartPageEmpty = TextUtils.isEmpty(strStartPage);
			if (isStartPageEmpty) {
				mCommon.showOkDialog(mContext, MResource.getIdByName(mContext, "string", "start_page_empty_print"));
				return false;
			}
			
			int startPage = Integer.parseInt(strStartPage);
			// Start 12 of a 10-page file is rejected here. When the range inputs are hidden,
			// totalPage never matters because all pages are printed.
			if (startPage > totalPage) {
				mCommon.showOkDialog(mContext, MResource.getIdByName(mContext, "string", "page_range_print"));
				return false;
			}
			if (startPage < 1) {
				mCommon.showOkDialog(mContext, MResource.getIdByName(mContext, "string", "start_page_greater_than_zero_print"));
				return false;
			}
			
			// Check the end page number
			String strEndPage = pagesEnd_editText.getText().toString();
			boolean isEndPageEmpty = TextUtils.isEmpty(strEndPage);
			if (isEndPageEmpty) {
				LogUtil.d(TAG, "End Page is empty!");
				mCommon.showOkDialog(mContext, MResource.getIdByName(mContext, "string", "end_page_empty_print"));
				return false;
			}
			
			int endPage = Integer.parseInt(strEndPage);
			if (endPage < 1 || endPage > totalPage) {
				mCommon.showOkDialog(mContext, MResource.getIdByName(mContext, "string", "page_range_print"));
				return false;
			}
			if (endPage < startPage) {
				mCommon.showOkDialog(mContext, MResource.getIdByName(mContext, "string", "end_page_no_less_print"));
				return false;
			}
			
			// Save pages to mCommon
			mCommon.pageNumber = endPage - startPage + 1;
			LogUtil.d(TAG, "mCommon.pageNumber = " + mCommon.pageNumber);
			mCommon.pageArray = new int[mCommon.pageNumber];
			for (int i=0; i<mCommon.pageNumber; i++) {
				mCommon.pageArray[i] = startPage + i;
				LogUtil.d(TAG, "mCommon.pageArray[" + i + "] = " + mCommon.pageArray[i]);
			}
		}
		
		return ret;
	}
	
	/**
	 * Sets copy back to 1, then accepts only 1 to 999. "0" or "1000" shows the range prompt and
	 * returns false, while "12" sets copy to 12 and returns true.
	 */
	private boolean getCopies() {
		boolean ret = false;
		mCommon.copy = 1;
		// Check copies
		String strCopies = copies_editText.getText().toString();
		boolean isCopiesEmpty = TextUtils.isEmpty(strCopies);
		if (isCopiesEmpty) {
			mCommon.showOkDialog(mContext, MResource.getIdByName(mContext, "string", "copies_empty_print"));
		} else {
			int copies = Integer.parseInt(strCopies);
			if (copies < 1 || copies > 999) {
				mCommon.showOkDialog(mContext, MResource.getIdByName(mContext, "string", "copy_range_print"));
			} else {
				mCommon.copy = copies;
				LogUtil.d(TAG, "mCommon.copy = " + mCommon.copy);
				ret = true;
			}
		}
		
		return ret;
	}
	
	/**
	 * get and check some setting infomation
	 */
	private boolean getSomeSettings() {
		// Check the setting of print page array
		boolean ret = getPrintPageArray();
		// Copies are checked only after the range passes, so the user sees one prompt at a time.
		if (ret) {
			// Check the copies
			ret = getCopies();
		}
		return ret;
	}
	
	/**
	 * With no stored printers, the job goes to the address typed in inputIpDialog. Otherwise it
	 * uses curr_ip and curr_port of the selected printer.
	 */
	private void checkPrintIpData() {
		// With no stored printers the job is marked as going to an unknown printer, and the
		// address comes from inputIpDialog. Otherwise it uses the curr_ip and curr_port that
		// setCurrPrinterData took from the selected printer.
		if (printerArray == null) {
			mCommon.curr_isUnknownPrinter = true;
			inputIpDialog();

		} else {
			mCommon.curr_isUnknownPrinter = false;
			printAfterCheckOtherData();
		}
	}
	
	/**
	 * Single place where a print actually starts, reached both directly and after an address is
	 * typed.
	 */
	private void printAfterCheckOtherData() {		
		doPrint();
	}
		
	/**
	 * Create the Dialog to read the IP and port for the Unknown printer
	 */
	private void inputIpDialog() {
		// Create the Dialog to read the IP and port for the Unknow printer
		View ipView = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "layout", "input_ip_print"), null); 
		// The address starts blank. The port is prefilled, but the user may change or clear it.
		final EditText ipText = (EditText) ipView.findViewById(MResource.getIdByName(mContext, "id", "input_ip_editbox"));
		final EditText portText = (EditText) ipView.findViewById(MResource.getIdByName(mContext, "id", "input_port_editbox"));
		ipText.setText(EMPTY_STRING);
		portText.setText("9100");
		
		final Dialog dlgInputIp = new Dialog(mContext, MResource.getIdByName(mContext, "style", "dialog_print"));
		dlgInputIp.setContentView(ipView);
		Button btnOk = (Button) ipView.findViewById(MResource.getIdByName(mContext, "id", "ip_ok"));
		Button btnCancel = (Button) ipView.findViewById(MResource.getIdByName(mContext, "id", "ip_cancel"));
		btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String ip = ipText.getText().toString();
				boolean isEmpty = TextUtils.isEmpty(ip);
				if (isEmpty) {
					mCommon.showOkDialog(mContext, MResource.getIdByName(mContext, "string", "ip_empty_prompt_print"));
				} else {
					// A cleared port falls back to AppSocket.APPSOCKPORT. Otherwise the digits
					// typed are parsed.
					int port = AppSocket.APPSOCKPORT;
					String strPort = portText.getText().toString();
					isEmpty = TextUtils.isEmpty(strPort);
					if (!isEmpty) {
						port = Integer.parseInt(strPort);
					}
					// Printing starts before the dialog closes. An empty address shows a prompt
					// and keeps the dialog open.
					useIpPort(ip, port);
					dlgInputIp.dismiss();
				}
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dlgInputIp.dismiss();
			}
		});

		dlgInputIp.show();
	}
	
	/**
	 * Set the IP and port of the Unknown printer and Print the file
	 * @param ip
	 * @param port
	 */
	private void useIpPort(String ip, int port) {
		// Stored in mCommon, where setPrintSettings reads the destination, then printing starts.
		mCommon.curr_ip = ip;
		mCommon.curr_port = port;
		LogUtil.d(TAG, "[useIpPort] mCommon.curr_ip = " + mCommon.curr_ip);
		LogUtil.d(TAG, "[useIpPort] mCommon.curr_port = " + mCommon.curr_port);
		printAfterCheckOtherData();
	}
	
	/**
	 * Copies the checked range, copies, collate choice, destination and every layout option from
	 * mCommon into the job. The emulator comes from the caller, so preview can substitute PNG.
	 * Duplex is set to simplex on every job.
	 */
	private void setPrintSettings(PrtManage.PrtJobInfo prtJob, PrtDocInterface prtDoc, byte printEmulator) {
		prtJob.pageArray = mCommon.pageArray;
		prtJob.copy = mCommon.copy;
		prtJob.isCollate = mCommon.isCollate;
		
		prtJob.ip = mCommon.curr_ip;
		prtJob.port = mCommon.curr_port;
		prtJob.isUnknownPrinter = mCommon.curr_isUnknownPrinter;
		prtJob.pageSize = mCommon.pageSize_valid;
		prtJob.nup_orientation = mCommon.nup_orientation_valid;
		prtJob.isOrder = mCommon.isOrder_valid;
		prtJob.quality = mCommon.quality_valid;
		prtJob.printEmulator = printEmulator;
		prtJob.nUp = mCommon.nUp_valid;
		prtJob.nup_border = mCommon.nup_border_valid;
		prtJob.nup_order = mCommon.nup_order_valid;
		prtJob.mirror = mCommon.mirror_valid;
		prtJob.colorMode = mCommon.colorMode_valid;
		// The job gets the full background path, not the short file name shown to the user.
		prtJob.backgroundPNGFile = mCommon.backgroundPNGFile_fullname_valid;
		prtJob.isFirstPage = mCommon.isFirstPage_valid;
		prtJob.isFitto = mCommon.isFitto_valid;
		
		LogUtil.d(TAG, "[setPrintSettings] prtJob.backgroundPNGFile = " + prtJob.backgroundPNGFile);
		// A background that is configured but disabled is dropped from the job while its path
		// stays stored.
		if (mCommon.isBgEnable_valid == false) {
			LogUtil.d(TAG, "[setPrintSettings](prtJob.isBgEnable == false), set prtJob.backgroundPNGFile to null !");
			prtJob.backgroundPNGFile = null;
		}

		// Null when the user declined a watermark made for another paper size. It is empty when
		// none is set.
		prtJob.watermarkPNGFile = mCommon.watermarkPNGFile_valid;
		prtJob.printDoc = prtDoc;
		prtJob.duplex = PrtDrv.SIMPLEX;
		
	}
	
	/**
	 * Read and keep shared preference data
	 */
	private void readSharedSettingData(){
		//New shared preferences
		mSettingShared = mContext.getSharedPreferences(SETTING_SHARENAME, Context.MODE_PRIVATE);
		
		// Defaults for a first run: color mode 1, emulator 2, quality 2, paper 0, one page per
		// sheet, ordering on, background off with fit 1, and no watermark with red pen and red
		// text. Stored ints are narrowed to byte to fit the byte option fields.
		mCommon.colorMode_valid = (byte) mSettingShared.getInt(SETTING_COLOR_MODE, 1);
		mCommon.printEmulator_valid = (byte) mSettingShared.getInt(SETTING_EMULATOR, 2);
		mCommon.quality_valid = (byte) mSettingShared.getInt(SETTING_QUALITY, 2);
		mCommon.pageSize_valid = (byte) mSettingShared.getInt(SETTING_PAPER_SIZE, 0);
		mCommon.mirror_valid = (byte) mSettingShared.getInt(SETTING_MIRROR, 0);
		mCommon.nUp_valid = (byte) mSettingShared.getInt(SETTING_N_UP, 1);
		mCommon.nup_order_valid = (byte) mSettingShared.getInt(SETTING_N_UP_ORDER, 0);
		mCommon.nup_border_valid = (byte) mSettingShared.getInt(SETTING_N_UP_BORDER, 0);
		mCommon.nup_orientation_valid = (byte) mSettingShared.getInt(SETTING_N_UP_ORIENT, 0);
		mCommon.isOrder_valid = mSettingShared.getBoolean(SETTING_IS_ORDER, true);
		mCommon.backgroundPNGFile_valid = mSettingShared.getString(SETTING_BACKGROUND_FILENAME, "");
		mCommon.backgroundPNGFile_fullname_valid = mSettingShared.getString(SETTING_BACKGROUND_FULLPATH, "");
		mCommon.isFirstPage_valid = mSettingShared.getBoolean(SETTING_BG_FIRST, false);
		mCommon.isBgEnable_valid = mSettingShared.getBoolean(SETTING_BG_ENABLE, false);
		mCommon.isFitto_valid = (byte) mSettingShared.getInt(SETTING_BG_FIT, 1);
		
		mCommon.watermarkPNGFile_valid = mSettingShared.getString(SETTING_WM_FULL_NAME, "");
		mCommon.wmSavedPageSize_valid = (byte) mSettingShared.getInt(SETTING_WM_PAPER_SIZE, 0);
		mCommon.wmPenWidthLevel_valid = mSettingShared.getInt(SETTING_WM_PEN_WIDTH, 2);
		mCommon.wmPenColor_valid = mSettingShared.getInt(SETTING_WM_PEN_COLOR, Color.RED);
		mCommon.wmTextSizeLevel_valid = mSettingShared.getInt(SETTING_WM_TEXT_SIZE, 0);
		mCommon.wmTextColor_valid = mSettingShared.getInt(SETTING_WM_TEXT_COLOR, Color.RED);
		mCommon.wmTextAlignAngle_valid = mSettingShared.getInt(SETTING_WM_TEXT_ANGLE, 0);
		
		// Restored last, and used by initPrinterViews to preselect the same spinner entry.
		currPrinterPosition = mSettingShared.getInt(CURR_PRINTER_POSITION, 0);
	}
	
	
	
	/**
	 * Each value is written in its own edit and committed at once, and byte options widen to int.
	 * A null watermark path left by the watermark question is stored as a removal, so it reads
	 * back as the empty default.
	 */
	private void saveSharedSettingData() {
		mSettingShared.edit().putInt(SETTING_COLOR_MODE, mCommon.colorMode_valid).commit();
        mSettingShared.edit().putInt(SETTING_EMULATOR, mCommon.printEmulator_valid).commit();
        mSettingShared.edit().putInt(SETTING_QUALITY, mCommon.quality_valid).commit();
        mSettingShared.edit().putInt(SETTING_PAPER_SIZE, mCommon.pageSize_valid).commit();
        mSettingShared.edit().putInt(SETTING_MIRROR, mCommon.mirror_valid).commit();
        mSettingShared.edit().putInt(SETTING_N_UP, mCommon.nUp_valid).commit();
        mSettingShared.edit().putInt(SETTING_N_UP_ORDER, mCommon.nup_order_valid).commit();
        mSettingShared.edit().putInt(SETTING_N_UP_BORDER, mCommon.nup_border_valid).commit();
        mSettingShared.edit().putInt(SETTING_N_UP_ORIENT, mCommon.nup_orientation_valid).commit();
        mSettingShared.edit().putBoolean(SETTING_IS_ORDER, mCommon.isOrder_valid).commit();
        mSettingShared.edit().putString(SETTING_BACKGROUND_FILENAME, mCommon.backgroundPNGFile_valid).commit();
        mSettingShared.edit().putString(SETTING_BACKGROUND_FULLPATH, mCommon.backgroundPNGFile_fullname_valid).commit();
        mSettingShared.edit().putBoolean(SETTING_BG_FIRST, mCommon.isFirstPage_valid).commit();
        mSettingShared.edit().putBoolean(SETTING_BG_ENABLE, mCommon.isBgEnable_valid).commit();
        mSettingShared.edit().putInt(SETTING_BG_FIT, mCommon.isFitto_valid).commit();
        
        mSettingShared.edit().putString(SETTING_WM_FULL_NAME, mCommon.watermarkPNGFile_valid).commit();
        mSettingShared.edit().putInt(SETTING_WM_PAPER_SIZE, mCommon.wmSavedPageSize_valid).commit();
        mSettingShared.edit().putInt(SETTING_WM_PEN_WIDTH, mCommon.wmPenWidthLevel_valid).commit();
        mSettingShared.edit().putInt(SETTING_WM_PEN_COLOR, mCommon.wmPenColor_valid).commit();
        mSettingShared.edit().putInt(SETTING_WM_TEXT_SIZE, mCommon.wmTextSizeLevel_valid).commit();
        mSettingShared.edit().putInt(SETTING_WM_TEXT_COLOR, mCommon.wmTextColor_valid).commit();
        mSettingShared.edit().putInt(SETTING_WM_TEXT_ANGLE, mCommon.wmTextAlignAngle_valid).commit();
        
        mSettingShared.edit().putInt(CURR_PRINTER_POSITION, currPrinterPosition).commit();
	}

	/**
	 * Rebuilds printerArray from a new cursor, closing the previous one first. Zero rows leaves
	 * printerArray null, which elsewhere means no stored printer. Mode 0 marks a mono printer and
	 * any other value a color one, and the language column supplies the emulator value.
	 */
	private void getAllPrinterDataFromDb() {
		printerArray = null;
		if (mAllPrinterCursor != null) {
			mAllPrinterCursor.close();
		}
		mAllPrinterCursor = mDbHelper.getAllPrinterData(); 
		int printer_count = mAllPrinterCursor.getCount();
		if (printer_count == 0) {
			LogUtil.d(TAG, "[getAllPrinterDataFromDb](printer_count == 0)");
		} else {
			printerArray = new printerData[printer_count];
			int i = 0;
			// Stored printers start in the "unknown" state
			int state = 2;
			Cursor c = mAllPrinterCursor;
			if (c.moveToFirst()) {
				do {
					int id = c.getInt(c.getColumnIndexOrThrow("_id"));
					String name = c.getString(c.getColumnIndexOrThrow("name"));
					String ip = c.getString(c.getColumnIndexOrThrow("ip"));
					int port = c.getInt(c.getColumnIndexOrThrow("port"));
					int colorMode = c.getInt(c.getColumnIndexOrThrow("mode"));
					int emulatorSupported = c.getInt(c.getColumnIndexOrThrow("language"));
					String description = c.getString(c.getColumnIndexOrThrow("description"));
					String makeModel = c.getString(c.getColumnIndexOrThrow("make_model"));
					String deviceId = c.getString(c.getColumnIndexOrThrow("device_id"));
					String deviceLocation = c.getString(c.getColumnIndexOrThrow("device_location"));
					boolean isColorSupported = true;
					if (colorMode == 0) {
						isColorSupported = false;
					}
					printerArray[i] = new printerData(id, name, ip, port, isColorSupported,
							emulatorSupported, state, description, makeModel, deviceId, deviceLocation);
					i++;
				} while (c.moveToNext());
			}
		}
	}
	
	/**
	 * Rebuilds fastArray from a new cursor, closing the previous one first, and leaves it null
	 * when no preset exists. is_order 0 becomes false and any other value true. bg_first_only and
	 * bg_enable become true only when nonzero, and the short columns are narrowed to byte.
	 */
	private void getAllFastSettingFromDb() {
		fastArray = null;
		if (mAllFastCursor != null) {
			mAllFastCursor.close();
		}
		mAllFastCursor = mDbHelper.getAllFastSettingData(); 
		int fast_count = mAllFastCursor.getCount();
		if (fast_count == 0) {
			LogUtil.d(TAG, "[getAllFastSettingFromDb](fast_count == 0)");
		} else {
			fastArray = new fastSetting[fast_count];
			int i = 0;
			Cursor c = mAllFastCursor;
			if (c.moveToFirst()) {
				do {
					int id = c.getInt(c.getColumnIndexOrThrow("_id"));
					String name = c.getString(c.getColumnIndexOrThrow("name"));
					short pageSize = c.getShort(c.getColumnIndexOrThrow("page_size"));
					short nup_orientation = c.getShort(c.getColumnIndexOrThrow("n_up_orientation"));
					int order = c.getInt(c.getColumnIndexOrThrow("is_order"));
					short quality = c.getShort(c.getColumnIndexOrThrow("quality"));
					short printEmulator = c.getShort(c.getColumnIndexOrThrow("print_emulator"));
					short nUp = c.getShort(c.getColumnIndexOrThrow("n_up"));
					short nup_border = c.getShort(c.getColumnIndexOrThrow("n_up_border"));
					short nup_order = c.getShort(c.getColumnIndexOrThrow("n_up_order"));
					short mirror = c.getShort(c.getColumnIndexOrThrow("mirror"));
					short colorMode = c.getShort(c.getColumnIndexOrThrow("color_mode"));
					String bgName = c.getString(c.getColumnIndexOrThrow("bg_name"));
					String bgFullName = c.getString(c.getColumnIndexOrThrow("bg_fullname"));
					int bgFirst = c.getInt(c.getColumnIndexOrThrow("bg_first_only"));
					short bgFit = c.getShort(c.getColumnIndexOrThrow("bg_fit_page"));
					String wmName = c.getString(c.getColumnIndexOrThrow("wm_fullname"));
					short wmPageSize = c.getShort(c.getColumnIndexOrThrow("wm_page_size"));
					int bgEnable = c.getInt(c.getColumnIndexOrThrow("bg_enable"));
					int wmPenWidthLevel = c.getInt(c.getColumnIndexOrThrow("wm_pen_width_level"));
					int wmPenColor = c.getInt(c.getColumnIndexOrThrow("wm_pen_color"));
					int wmTextSizeLevel = c.getInt(c.getColumnIndexOrThrow("wm_text_size_level"));
					int wmTextColor = c.getInt(c.getColumnIndexOrThrow("wm_text_color"));
					int wmTextAlignAngle = c.getInt(c.getColumnIndexOrThrow("wm_text_angle"));
					
					boolean isOrder = true;
					boolean isBgFirst = false;
					boolean isBgEnable = false;
					if (order == 0) {
						isOrder = false;
					}
					if (bgFirst != 0) {
						isBgFirst = true;
					}
					if (bgEnable != 0) {
						isBgEnable = true;
					}
					fastArray[i] = new fastSetting(id, name, (byte)pageSize, (byte)nup_orientation,
						isOrder, (byte)quality, (byte)printEmulator,
						(byte)nUp, (byte)nup_border, (byte)nup_order,
						(byte)mirror, (byte)colorMode, bgName, bgFullName,
						(byte)bgFit, isBgFirst, isBgEnable, wmName, (byte)wmPageSize,
						wmPenWidthLevel, wmPenColor, wmTextSizeLevel, wmTextColor, wmTextAlignAngle);
					i++;
				} while (c.moveToNext());
			}
		}
	}
	
	/**
	 * One saved preset. Its option fields pair one-to-one with the *_valid fields in Commons,
	 * which applyCurrFastSetting copies into.
	 */
	private class fastSetting {
		/**
		 * Database row id, used to delete this preset.
		 */
		long rowId;
    	String name;
		byte pageSize;
		byte nup_orientation;
		boolean isOrder;
		byte quality;
		byte printEmulator;
		byte nUp;
		byte nup_border;
		byte nup_order;
		byte mirror;
		byte colorMode;
		String backgroundPNGFile;
		String backgroundPNGFile_fullname;
		byte isFitto ;
		boolean isFirstPage;
		boolean isBgEnable;

		String watermarkPNGFile;
		byte wmSavedPageSize;
		int wmPenWidthLevel;
		int wmPenColor;
		int wmTextSizeLevel;
		int wmTextColor;
		int wmTextAlignAngle;

		public fastSetting() {
		}

		public fastSetting(int id, String name, byte pageSize,
				byte nup_orientation, boolean isOrder, byte quality,
				byte printEmulator, byte nUp, byte nup_border,
				byte nup_order, byte mirror, byte colorMode,
				String backgroundPNGFile, String backgroundPNGFile_fullname,
				byte isFitto, boolean isFirstPage, boolean isBgEnable,
				String watermarkPNGFile, byte wmSavedPageSize,
				int wmPenWidthLevel, int wmPenColor, int wmTextSizeLevel,
				int wmTextColor, int wmTextAlignAngle) {
			this.rowId = id;
			this.name = name;
			this.pageSize = pageSize;
			this.nup_orientation = nup_orientation;
			this.isOrder = isOrder;
			this.quality = quality;
			this.printEmulator = printEmulator;
			this.nUp = nUp;
			this.nup_border = nup_border;
			this.nup_order = nup_order;
			this.mirror = mirror;
			this.colorMode = colorMode;
			this.backgroundPNGFile = backgroundPNGFile;
			this.backgroundPNGFile_fullname = backgroundPNGFile_fullname;
			this.isFitto = isFitto;
			this.isFirstPage = isFirstPage;
			this.isBgEnable = isBgEnable;
			this.watermarkPNGFile = watermarkPNGFile;
			this.wmSavedPageSize = wmSavedPageSize;
			this.wmPenWidthLevel = wmPenWidthLevel;
			this.wmPenColor = wmPenColor;
			this.wmTextSizeLevel = wmTextSizeLevel;
			this.wmTextColor = wmTextColor;
			this.wmTextAlignAngle = wmTextAlignAngle;
		}
	}
	
	/**
	 * A stored or discovered printer, with display strings for the info views built from the raw
	 * values in its constructor.
	 */
	private class printerData {
    	long rowId;
    	String name;
    	String ip;
    	boolean isColorSupported;
    	int emulatorSupported;
    	int port;
    	String description;
    	String makeModel;
    	String deviceId;
    	String deviceLocation;
    	String colorMode;
    	String language;
    	String state;

		public printerData() {
		}

		/**
		 * Constructor used for printers read from or added to the database
		 * @param id
		 * @param name
		 * @param ip
		 * @param port
		 * @param isColorSupported
		 * @param emulatorSupported
		 * @param prnStatus
		 * @param description
		 * @param makeModel
		 * @param deviceId
		 * @param deviceLocation
		 */
		public printerData(long id, String name, String ip, int port,
				boolean isColorSupported, int emulatorSupported, int prnStatus,
				String description, String makeModel, String deviceId, String deviceLocation) {
			this.rowId = id;
			this.name = name;
			this.ip = ip;
			this.isColorSupported = isColorSupported;
			this.port = port;
			this.description = description;
			this.makeModel = makeModel;
			this.deviceId = deviceId;
			this.deviceLocation = deviceLocation;
			// Drives the mode text view only. The boolean itself goes to
			// mCommon.curr_isColorSupported.
			if (isColorSupported) {
				this.colorMode = "Color";
			} else {
				this.colorMode = "Mono";
			}

			// The two emulator constants from Printer get readable labels, and any other value
			// shows as "Unknown".
			if (emulatorSupported == Printer.LASERJET_PCL_SUPPORTED) {
				this.language = "LaserJet(PCL6)";
			} else if (emulatorSupported == Printer.INKJET_PCL_SUPPORTED) {
				this.language = "InkJet(PCL3GUI)";
			} else {
				this.language = UNKNOWN_STRING;
			}

			// Status codes 1 to 5 map to names, and any other code shows as "unknown", the same as
			// code 2.
			switch (prnStatus) {
			case 1:
				this.state = "other";
				break;
			case 2:
				this.state = "unknown";
				break;
			case 3:
				this.state = "idle";
				break;
			case 4:
				this.state = "printing";
				break;
			case 5:
				this.state = "warmup";
				break;
			default:
				this.state = "unknown";
			}
		}
	}
	
	/**
	 * PrtManage calls this when discovery finishes. The user is asked before the stored list is
	 * replaced.
	 */
	private final class setPrinterDataCallback implements PrtManage.prtManagePrinterCallBack {

		@Override
		public void onPrinterFinish(Printer printer) {
			showReplacePrinterDialog(printer);
		}
	}
	
	/**
	 * OK replaces the stored and shown printers with the discovered set. Cancel discards the
	 * discovery result and keeps the current list.
	 */
	private void showReplacePrinterDialog(final Printer printer) {
		LayoutInflater factory = LayoutInflater.from(mContext);
		View dialogView = null;
		dialogView = factory.inflate(MResource.getIdByName(mContext, "layout", "dlg_replace_printer_data_print"), null);
		TextView textView = (TextView) dialogView.findViewById(MResource.getIdByName(mContext, "id", "rpd_dlg_text"));
		textView.setText(MResource.getIdByName(mContext, "string", "replace_printer_data_print"));

		final Dialog dlgReplace = new Dialog(mContext,
				MResource.getIdByName(mContext, "style", "dialog_print"));
		dlgReplace.setContentView(dialogView);
		Button btnOk = (Button) dialogView.findViewById(
				MResource.getIdByName(mContext, "id", "rpd_ok"));
		final Button btnCancel = (Button) dialogView.findViewById(
				MResource.getIdByName(mContext, "id", "rpd_cancel"));
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				replacePrinterData(printer);
				dlgReplace.dismiss();
			}
		});
		
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgReplace.dismiss();
			}
		});

		dlgReplace.show();
	}
	
	
	/**
	 * Clears the spinner and recreates the printer table. Each discovered printer is then stored
	 * in both the database and printerArray at the same index, so each new row id stays paired
	 * with its entry. With zero printers, printerArray stays null and a prompt is shown. Either
	 * way, position 0 is then selected.
	 */
	private void replacePrinterData(Printer printer) {
		printerArray = null;
		printerSpinner_adapter.clear();
		mDbHelper.createNewTable();
		if (printer.totalCount != 0) {
			printerArray = new printerData[printer.totalCount];

			for (int i = 0; i < printerArray.length; i++) {
				String name = printer.item[i].m_printerInfo.sysName;
				String ip = printer.item[i].m_printerInfo.ip;
				boolean isColorSupported = printer.item[i].isColorSupported;
				int emulatorSupported = printer.item[i].emulator;
				int prnStatus = printer.item[i].m_printersts.prnStatus;
				String description = printer.item[i].m_printerInfo.sysDescrition;
				String makeModel = printer.item[i].m_printerInfo.MakeModel;
				String deviceId = printer.item[i].m_printerInfo.deviceId;
				String deviceLocation = printer.item[i].m_printerInfo.deviceLocation;

				// No port info: default raw port; disabled port: -1
				int port;
				// Port rule: no port info gives AppSocket.APPSOCKPORT, and info whose enable flag
				// is not 1 gives -1 whatever port was reported. Otherwise the reported port is
				// used.
				if (printer.item[i].m_portinfo == null) {
					port = AppSocket.APPSOCKPORT;
				} else if (printer.item[i].m_portinfo.enable != 1) {
					port = -1;
				} else {
					port = printer.item[i].m_portinfo.port;
				}
				LogUtil.d(TAG, "[replacePrinterData] port[" + i + "] = " + port);

				// Create the database with all printer data
				long id = mDbHelper.insertPrinter(name, ip, port, isColorSupported,
						  emulatorSupported, description, makeModel, deviceId, deviceLocation);

				// Create the printerArray with all printer data
				printerArray[i] = new printerData(id, name, ip,
						port, isColorSupported, emulatorSupported,
						prnStatus, description, makeModel, deviceId, deviceLocation);
			}
			
			// Spinner entries are rebuilt in array order, so position i again matches
			// printerArray[i].
			for (int i = 0; i < printer.totalCount; i++) {
				// Show the printer name with its description and location
				String info = makePrinterInfoString(printerArray[i].name, printerArray[i].description, printerArray[i].deviceLocation);
				printerSpinner_adapter.add(info);
			}
		} else {
			LogUtil.d(TAG, "[setPrinterDataCallback] printer.totalCount == 0");
			mCommon.showOkDialog(mContext, MResource.getIdByName(mContext, "string", "no_printer_discovered_print"));
		}
		printerSpinner_adapter.notifyDataSetChanged();
		// Shows the first printer's details, or blanks the views when none was found.
		setCurrPrinterData(0);
		if (printerArray != null) {
			printer_spinner.setSelection(0);
		}
		if (printerSpinner_adapter.isEmpty()) {
			printer_spinner.setEnabled(false);
		} else {
			printer_spinner.setEnabled(true);
		}
	}
	
	/**
	 * Saves the options, then closes both cursors and the database helper and sets them to null,
	 * so a later initPrintSettingParms reopens the database. Until then, any method that uses
	 * mDbHelper must not run. With no requireCallback the hosting activity is also finished, so
	 * mContext must be an Activity.
	 */
	private void exitMainDialog() {
		saveSharedSettingData();
		if (mAllPrinterCursor != null) {
			mAllPrinterCursor.close();
		}
		mAllPrinterCursor = null;
		if (mAllFastCursor != null) {
			mAllFastCursor.close();
		}
		mAllFastCursor = null;
		if (mDbHelper != null) {
			LogUtil.d(TAG, "mDbHelper != null, close it");
			mDbHelper.close();
			mDbHelper = null;
		} else {
			LogUtil.d(TAG, "mDbHelper == null, can not close it");
		}
		
		if(requireCallback == null)
		{
			((Activity)mContext).finish();
		}
	}
	
	/**
	 *  @brief If watermark != NULL and the paper size of the current watermark is not the selected size,
	 *         asks whether the watermark should still be used
	 */
	private void checkWatermark(final boolean toPreview) {
		// A null or empty path counts as "no watermark" and skips the paper-size comparison.
		if (!TextUtils.isEmpty(mCommon.watermarkPNGFile_valid)) {
			// A watermark made for another paper size needs confirmation. A saved size of 0
			// against a page size of 1 opens the question, while equal sizes go straight on. A
			// null or empty path counts as no watermark.
			if (mCommon.wmSavedPageSize_valid != mCommon.pageSize_valid) {
				showWatermarkDiaolog(toPreview);
			} else {
				// Preview skips the address check. Printing goes through checkPrintIpData to find
				// the destination.
				if (toPreview) {
					doPreview();
				} else {
					checkPrintIpData();
				}
			}
		} else {
			if (toPreview) {
				doPreview();
			} else {
				checkPrintIpData();
			}
		}
	}
	
	/**
	 * Yes keeps the watermark. No clears its path in mCommon, which also affects later jobs and
	 * the saved preferences. Both choices then continue to the same preview or print step.
	 */
	private void showWatermarkDiaolog(final boolean toPreview) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setIcon(MResource.getIdByName(mContext, "drawable", "icon_print"));
		builder.setMessage(MResource.getIdByName(mContext, "string", "use_curr_watermark_print"));
		builder.setPositiveButton(MResource.getIdByName(mContext, "string", "Yes_print"),
				new Dialog.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int whichButton) {
						if (toPreview) {
							doPreview();
						} else {
							checkPrintIpData();
						}
					}
		});
		builder.setNegativeButton(MResource.getIdByName(mContext, "string", "No_print"),
				new Dialog.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int whichButton) {
						// Continue without the watermark
						mCommon.watermarkPNGFile_valid = null;
						if (toPreview) {
							doPreview();
						} else {
							checkPrintIpData();
						}
					}
		});
		builder.create();
		builder.show();
	}
	
	/**
	 * Shows a waiting dialog and asks PrtManage to stop the running job. mPreview and prtManage
	 * must already exist, so initPrintSettingParms must have run.
	 */
	public void CancelProcessing() {
		mPreview.CreateWaitingDialog(" Exiting...");
		prtManage.ExitPrintJob();
	}
	
	private void showMoreInfoDialog() {
		LayoutInflater factory = LayoutInflater.from(mContext);
		View moreInfoView = null;
		moreInfoView = factory.inflate(MResource.getIdByName(mContext, "layout", "dlg_more_info_print"), null);
		TextView makeModelText = (TextView) moreInfoView.findViewById(MResource.getIdByName(mContext, "id", "printer_make_model_textview"));
		TextView deviceIdText = (TextView) moreInfoView.findViewById(MResource.getIdByName(mContext, "id", "printer_device_id_textview"));
		TextView deviceLocationText = (TextView) moreInfoView.findViewById(MResource.getIdByName(mContext, "id", "printer_device_location_textview"));
		
		LogUtil.d(TAG, "[showMoreInfoDialog]mCommon.curr_makeModel = " + mCommon.curr_makeModel);
		// Empty or missing values show "Unknown" instead of a blank field.
		if (mCommon.isStringEmpty(mCommon.curr_makeModel)) {
			makeModelText.setText(UNKNOWN_STRING);
		} else {
			makeModelText.setText(mCommon.curr_makeModel);
		}
		LogUtil.d(TAG, "[showMoreInfoDialog]mCommon.curr_deviceId = " + mCommon.curr_deviceId);
		if (mCommon.isStringEmpty(mCommon.curr_deviceId)) {
			deviceIdText.setText(UNKNOWN_STRING);
		} else {
			deviceIdText.setText(mCommon.curr_deviceId);
		}
		LogUtil.d(TAG, "[showMoreInfoDialog]mCommon.curr_deviceLocation = " + mCommon.curr_deviceLocation);
		if (mCommon.isStringEmpty(mCommon.curr_deviceLocation)) {
			deviceLocationText.setText(UNKNOWN_STRING);
		} else {
			deviceLocationText.setText(mCommon.curr_deviceLocation);
		}
		
		final Dialog dlgMoreInfo = new Dialog(mContext,
				MResource.getIdByName(mContext, "style", "No_print"));
		dlgMoreInfo.setContentView(moreInfoView);
		Button btnOk = (Button) moreInfoView.findViewById(
				MResource.getIdByName(mContext, "id", "more_info_ok"));
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgMoreInfo.dismiss();
			}
		});

		dlgMoreInfo.show();
	}
	
	/**
	 * Resizes the main dialog and any open printer-setting dialog for the new shape, then lets the
	 * sketch re-lay itself out if needed.
	 */
	public void AnPrintOnOrientChanged(Configuration newConfig) {
		setMainDialogWidth();
		if (mPrinterSetting != null) {
			mPrinterSetting.setPrinterSettingDialogWidth();
		}
		SketchOnConfigurationChanged(newConfig);
	}

	/**
	 * Orientation is judged by comparing the display's height and width, and a square display
	 * counts as landscape. A 1080x1920 display gives a width of 1026 px (95%), and 1920x1080 gives
	 * 1248 px (65%), with the fraction truncated. Without a main dialog nothing changes.
	 */
	public void setMainDialogWidth() {
		WindowManager m = ((Activity)mContext).getWindowManager();
		Display mdisplay = m.getDefaultDisplay();
		int mscreenOrientation;
		if (mdisplay.getHeight() > mdisplay.getWidth()) {
			mscreenOrientation = Configuration.ORIENTATION_PORTRAIT;
		} else {
			mscreenOrientation = Configuration.ORIENTATION_LANDSCAPE;
		}
		if (dlg != null) {
			WindowManager.LayoutParams p = dlg.getWindow().getAttributes();
			if (mscreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
				p.width = (int) ((double) mdisplay.getWidth() * 0.95);
			} else {
				p.width = (int) ((double) mdisplay.getWidth() * 0.65);
			}
			
			dlg.getWindow().setAttributes(p);
		}
	}

	/**
	 * Landscape is set only for the landscape configuration, so any other orientation is handled
	 * as portrait. The sketch is re-laid out only when its own orientation flag differs from the
	 * screen's.
	 */
	public void SketchOnConfigurationChanged(Configuration newConfig) {
		boolean screenIsLandscape = false;
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			screenIsLandscape = true;
			LogUtil.d("AnPrintMain", "onConfigurationChanged, ORIENTATION_LANDSCAPE");
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			screenIsLandscape = false;
			LogUtil.d("AnPrintMain", "onConfigurationChanged, ORIENTATION_PORTRAIT");
		}

		if (mPrinterSetting != null) {
			boolean sketchIsLandscape = mPrinterSetting.getSketchOrientFlag();
			if (sketchIsLandscape != screenIsLandscape) {
				LogUtil.d("AnPrintMain", "onConfigurationChanged, Should re-layout tab3");
				mPrinterSetting.sketchOnOrientChange();
			}
		}
	}
}
