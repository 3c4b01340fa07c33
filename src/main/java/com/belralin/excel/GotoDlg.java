/*
 * Shows a "go to cell" dialog. On OK the typed address is parsed by
 * NumberToABC.ExcelAbcStringToIndex and EditExcel moves the sheetView to that cell. If parsing
 * fails, the dialog closes and Showdlg runs again with the error flag and the typed text. If the
 * field is empty, a toast appears and the builder is shown again with a prompt message. v is
 * shared with the OK listener, which reads the field from it only when clicked.
 */
package com.belralin.excel;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.belralin.OfficeDialog;
import com.belralin.Poster;
import com.belralin.ToastUtils;
import com.belralin.docviewer.MResource;

public class GotoDlg {
	private sheetView mvm = null;
	private Context mContext = null;
	private OfficeDialog.Builder officeBuilder;
	private Activity activity;	

	public GotoDlg(Context ct, sheetView vm) {
		mContext = ct;
		mvm = vm;
		// ct must be an Activity, or this cast throws ClassCastException; the toast in
		// showMessageNotEmpty needs it.
		activity = (Activity) ct;
	}
	
	/**
	 * Layout from the latest Showdlg call; each call replaces both v and officeBuilder.
	 */
	private View v = null;

	public void Showdlg(boolean errflag, final String old) {
		officeBuilder = new OfficeDialog.Builder(mContext);

		officeBuilder.setTitle(MResource.getIdByName(mContext, "string", "excel_goto")).setPositiveButton(
				MResource.getIdByName(mContext, "string", "alert_dialog_ok"), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						// v is read when OK is clicked, by which time Showdlg has already inflated
						// it.
						EditText Etext1 = (EditText) v.findViewById(MResource.getIdByName(mContext, "id", "EditTextPos"));
						String posString = Etext1.getText().toString();
						if (posString.length() > 0) {
							Point xy = new Point();
							if (NumberToABC.ExcelAbcStringToIndex(posString, xy)) {
								EditExcel editexcel = new EditExcel();
								editexcel.GetoCell(mvm, xy);
								dialog.dismiss();
							} else {
								dialog.dismiss();
								// The retry passes the bad text back, so it is refilled and
								// selected, and the error message is shown.
								Showdlg(true, posString);
							}
						} else {
							showMessageNotEmpty();
							dialog.dismiss();
							// Reuses this builder and its content view, so the empty field stays
							// as it is.
							officeBuilder.setColor(Color.WHITE);
							officeBuilder.setMessage(MResource.getIdByName(mContext, "string", "excel_gotopostion"));						
							officeBuilder.show();
						}
					}
				}).setNegativeButton(MResource.getIdByName(mContext, "string", "alert_dialog_cancel"), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		v = View.inflate(mContext, MResource.getIdByName(mContext, "layout", "excel_gotocell"), null);
		officeBuilder.setContentView(v);
		EditText Etext = (EditText) v.findViewById(MResource.getIdByName(mContext, "id", "EditTextPos"));
		// Input stops at 7 characters, so onTextChanged reaches length 7 only when the field is
		// full.
		Etext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7) });
		Etext.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() >= 7) {
					showMessage();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
		if (old != null) {
			Etext.setText(old);
			// Selecting the old text lets new typing replace it.
			Etext.selectAll();
		}

		if (errflag) {		
			officeBuilder.setColor(Color.WHITE);
			officeBuilder.setMessage(MResource.getIdByName(mContext, "string", "excel_parmter_error"));	
		}

		officeBuilder.show();			
	}
	
	public void showMessageNotEmpty(){
		Poster.initToast
				(activity, MResource.getIdByName(mContext,
				"string", "excel_input_not_empty"), null).show();
	}
	
	public void showMessage(){
		ToastUtils.getInstance(mContext).toast(
				MResource.getIdByName(mContext, "string", "excel_input_over_count"));
	}
}
