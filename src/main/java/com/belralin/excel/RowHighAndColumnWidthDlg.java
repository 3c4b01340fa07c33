/*
 * Prompts for a whole number from 0 to a caller-given maximum and passes it to an
 * OnValueChangedListener. Showdlg builds the dialog with a digits-only field capped at three
 * characters. On OK the value is checked, and then either the listener is called or the dialog
 * reopens itself in error mode. In error mode the rejected text is shown selected, the message is
 * red and a toast appears. The title comes from the resource id last set with setTitle.
 */
package com.belralin.excel;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;

import com.belralin.OfficeDialog;
import com.belralin.ToastUtils;
import com.belralin.docviewer.MResource;

public class RowHighAndColumnWidthDlg {
	private OfficeDialog.Builder officeDBuilder;
	private EditText Etext = null;
	private int mtitleid = 0;
	private Context mContext = null;
	private OnValueChangedListener mlister = null;

	/**
	 * Inclusive upper bound, both shown in the message and checked on OK.
	 */
	private int max = 0;

	public RowHighAndColumnWidthDlg(Context ct,
			OnValueChangedListener lister, int maxValue) {
		mContext = ct;
		mlister = lister;
		max = maxValue;
	}

	public void setTitle(int Rid) {
		mtitleid = Rid;
	}

	public void Showdlg(boolean errflag, String old) {
		// With at most three characters, the field can only hold 0 to 999.
		final int SEARCH_TEXT_COUNT = 3;
		if (officeDBuilder == null) {
			officeDBuilder = new OfficeDialog.Builder(mContext);
		}

		officeDBuilder
				.setTitle(mtitleid)
				.setPositiveButton(
						MResource.getIdByName(mContext, "string",
								"alert_dialog_ok"),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String posString = Etext.getText().toString();

								if (posString.length() > 0) {
									// The value must be under five characters and pass
									// NumberToABC.isDouble before it is parsed as an Integer. For
									// example, with max 409, "120" reaches the listener as 120,
									// while "500" fails the bound and reopens the dialog with
									// "500" selected.
									if (posString.length() < 5
											&& NumberToABC.isDouble(posString)) {
										Integer inter = new Integer(posString);
										if (inter.intValue() <= max) {
											mlister.ValueChanged(inter);
										} else {
											Showdlg(true, posString);
										}
									} else {
										Showdlg(true, posString);
									}
									// The current dialog is dismissed whether the value was
									// accepted or Showdlg was called again for a retry.
									dialog.dismiss();
								} else {
									// Empty input only shows a toast; this handler does not
									// dismiss the dialog.
									ToastUtils
											.getInstance(mContext)
											.toast(
													MResource
															.getIdByName(
																	mContext,
																	"string",
																	"intput_null"));
								}
							}
						})
				.setNegativeButton(
						MResource.getIdByName(mContext, "string",
								"alert_dialog_cancel"),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

		View v = View.inflate(mContext, MResource.getIdByName(mContext,
				"layout", "excel_gotocell"), null);
		officeDBuilder.setContentView(v);

		Etext = ((EditText) v.findViewById(MResource.getIdByName(mContext,
				"id", "EditTextPos")));
		Etext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				SEARCH_TEXT_COUNT) });
		// The default DigitsKeyListener accepts digits only, with no sign or decimal point.
		DigitsKeyListener numericOnlyListener = new DigitsKeyListener();
		Etext.setKeyListener(numericOnlyListener);
		String message;

		if (errflag) {
			// 输入不合法
			message = mContext.getResources().getString(
					MResource.getIdByName(mContext, "string", "InputError"));
			message += mContext
					.getResources()
					.getString(
							MResource.getIdByName(mContext, "string",
									"excel_between"));
			// Appends the range, for example " 0~409." when max is 409.
			message += " 0~" + String.valueOf(max) + ".";
			Etext.setText(old);
			Etext.selectAll();
		} else {
			message = mContext.getResources().getString(
					MResource.getIdByName(mContext, "string", "excel_between"));
			message += " 0~" + String.valueOf(max) + ".";
		}
		officeDBuilder.setMessage(message);
		if (errflag) {
			officeDBuilder.setColor(Color.RED);
			ToastUtils.getInstance(mContext).toast(
					MResource.getIdByName(mContext, "string", "InputError"));

		}
		officeDBuilder.show();

	}

	public interface OnValueChangedListener {
		void ValueChanged(int newValue);
	}
}
