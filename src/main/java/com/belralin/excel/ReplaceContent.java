/*
 * Shows a find-and-replace dialog that writes the find text, replace text, match-case flag and
 * replace mode into a shared FindOrReplaceInfo, then runs its Find. On a hit it shows the
 * find/replace toolbar and enables its replace button; on a miss, or when the find text is empty,
 * it shows a toast instead. The dialog builder is created once and reused, while each Showdlg
 * inflates a fresh layout chosen by Constant.appStyle and rebinds the three input fields. Both
 * text fields are capped at 32 characters and show a toast when they reach the cap.
 */
package com.belralin.excel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.belralin.LogUtil;
import com.belralin.OfficeDialog;
import com.belralin.ToastUtils;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;

public class ReplaceContent {
	private OfficeDialog.Builder officeBuilder;
	private AlertDialog.Builder builder = null;
	private Activity activity = null;
	private Context context = null;
	private CheckBox matchCaseBox = null;
	private EditText findtext = null;
	private EditText replacetext = null;
	/**
	 * Shared with the caller: the values written here and the Find result are visible to whoever
	 * passed this object in.
	 */
	FindOrReplaceInfo mfindOrReplaceinfo;
	/**
	 * Length cap for both the find and replace fields, used by the length filters and by the
	 * watchers that toast on reaching it.
	 */
	private final int SEARCH_TEXT_COUNT = 32;
	Toast mtoast = null;
	private ManageToolBar mToolBar = null;

	public ReplaceContent(FindOrReplaceInfo findorReplace, Context cntext,
			ManageToolBar toolbars) {
		mToolBar = toolbars;
		context = cntext;
		// The context is cast to Activity, so passing a non-Activity context throws
		// ClassCastException.
		activity = (Activity) cntext;
		mfindOrReplaceinfo = findorReplace;
	}

	public FindOrReplaceInfo getReplaceinfo() {
		return mfindOrReplaceinfo;
	}

	public void Showdlg(String title, String findTextString) {
		// The builder is reused across calls, and its title, content view and buttons are set
		// again on each call.
		if (officeBuilder == null) {
			officeBuilder = new OfficeDialog.Builder(context);
		}
		officeBuilder.setTitle(title);
		int layoutId;
		// An appStyle of 1 picks the dark layout, and any other value picks the white one.
		if (Constant.appStyle == 1) {// dark
			layoutId = MResource.getIdByName(context, "layout",
					"excel_replace_black");
		} else {
			layoutId = MResource.getIdByName(context, "layout",
					"excel_replace_white");
		}
		View v = View.inflate(context, layoutId, null);
		officeBuilder.setContentView(v);
		officeBuilder.setPositiveButton(
				MResource.getIdByName(context, "string", "excel_replace"),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The soft keyboard is hidden before the dialog closes, using the replace
						// field's window token.
						InputMethodManager imm = (InputMethodManager) context
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								replacetext.getWindowToken(), 0);
						mfindOrReplaceinfo.mReplaceString = replacetext
								.getText().toString();
						mfindOrReplaceinfo.mFindString = findtext.getText()
								.toString();
						mfindOrReplaceinfo.mtype = emFindReplace.emReplace;
						mfindOrReplaceinfo.mMatchCase = matchCaseBox.isChecked();
						LogUtil.i("find string", mfindOrReplaceinfo.mFindString);
						dialog.dismiss();
						// Find runs only for a non-empty find string; an empty one shows a warning
						// toast and leaves the toolbar unchanged.
						if (mfindOrReplaceinfo.mFindString.length() > 0) {
							if (mfindOrReplaceinfo.Find(false)) {
								mToolBar
										.showToolBar(ToolBarType.em_FindReplace_toolbar);
								mToolBar.setReplaceButtonEnable(true);
							} else {
								ToastUtils
										.getInstance(context)
										.toast(
												MResource
														.getIdByName(
																context,
																"string",
																"excel_dont_find_message"));
							}
						} else {
							ToastUtils
									.getInstance(context)
									.toast(
											MResource
													.getIdByName(
															context,
															"string",
															"viewer_warn_input_find_string"));
						}
					}
				})
				.setNegativeButton(
						MResource.getIdByName(context, "string",
								"alert_dialog_cancel"),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								InputMethodManager imm = (InputMethodManager) context
										.getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(
										replacetext.getWindowToken(), 0);
								dialog.dismiss();
							}
						});
		// The fields are bound after the button listeners are set but before show, and the
		// listeners read them at click time, so they see the views from the latest call.
		matchCaseBox = ((CheckBox) v.findViewById(MResource.getIdByName(context,
				"id", "CheckBoxReplace")));
		findtext = ((EditText) v.findViewById(MResource.getIdByName(context,
				"id", "EditTextreplacefind")));
		replacetext = ((EditText) v.findViewById(MResource.getIdByName(context,
				"id", "EditTextReplace")));
		findtext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				SEARCH_TEXT_COUNT) });// 长度限定
		findtext.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The filter stops input at 32 characters, so this toasts on every change that
				// leaves the text at exactly 32.
				if (s.length() >= SEARCH_TEXT_COUNT)
					showMessage();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		replacetext
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						SEARCH_TEXT_COUNT) });// 长度限定
		replacetext.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() >= SEARCH_TEXT_COUNT)
					showMessage();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// The find field is prefilled only for a non-null, non-empty string; otherwise it starts
		// blank.
		if (findTextString != null && findTextString.length() > 0) {
			findtext.setText(findTextString);
		}
		officeBuilder.show();
	}

	private void showMessage() {
		ToastUtils.getInstance(context)
				.toast(
						MResource.getIdByName(context, "string",
								"viewer_find_string_is_full"));
	}
}
