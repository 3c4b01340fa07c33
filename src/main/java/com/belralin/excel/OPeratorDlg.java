/*
 * Shows a dialog of operator and symbol buttons that inserts the chosen text into a bound EditText
 * at the caret, then closes itself. Showdlg inflates the "excel_operator" layout, shows it, then
 * looks up sixteen buttons by resource name and wires each one to insertOperatorIntoEditText with
 * a fixed string. The insertion dismisses altdlg, which only Showdlg sets, so Showdlg must run
 * before any button is clicked.
 */
package com.belralin.excel;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belralin.docviewer.MResource;

public class OPeratorDlg {
	private AlertDialog.Builder builder = null;
	/**
	 * The dialog returned by builder.show(); it is replaced on each Showdlg call and is the one a
	 * button click dismisses.
	 */
	private AlertDialog altdlg = null;
	/**
	 * The field that receives the inserted text; it is set once in the constructor and reused for
	 * every dialog this object shows.
	 */
	private EditText meditcell;

	public OPeratorDlg(EditText edtext) {
		meditcell = edtext;
	}

	public void Showdlg(final Context context, String title) {
		builder = new AlertDialog.Builder(context);
		int layoutId = MResource
				.getIdByName(context, "layout", "excel_operator");
		// The view is inflated with no parent, and the buttons are looked up inside it after the
		// dialog is shown.
		View v = View.inflate(context, layoutId, null);
		builder.setView(v);
		// show() both creates and displays the dialog, and its result is kept so
		// insertOperatorIntoEditText can close it.
		altdlg = builder.show();
		// Ids are resolved by name at run time, so the layout must define each of these ids or
		// findViewById yields null and the listener setup below fails.
		Button ButtonPlus = (Button) v.findViewById(MResource.getIdByName(
				context, "id", "ButtonPlus"));
		Button ButtonMinus = (Button) v.findViewById(MResource.getIdByName(
				context, "id", "ButtonMinus"));
		Button ButtonMult = (Button) v.findViewById(MResource.getIdByName(
				context, "id", "ButtonMult"));
		Button ButtonDivide = (Button) v.findViewById(MResource.getIdByName(
				context, "id", "ButtonDivide"));
		Button ButtonEq = (Button) v.findViewById(MResource.getIdByName(
				context, "id", "ButtonEq"));
		Button ButtonLt = (Button) v.findViewById(MResource.getIdByName(
				context, "id", "ButtonLt"));
		Button ButtonBt = (Button) v.findViewById(MResource.getIdByName(
				context, "id", "ButtonBt"));
		Button ButtonQMark = (Button) v.findViewById(MResource.getIdByName(
				context, "id", "ButtonQMark"));
		Button ButtonBg = (Button) v.findViewById(MResource.getIdByName(
				context, "id", "ButtonBg"));
		Button ButtonLq = (Button) v.findViewById(MResource.getIdByName(
				context, "id", "ButtonLq"));
		Button ButtonBq = (Button) v.findViewById(MResource.getIdByName(
				context, "id", "ButtonBq"));
		Button ButtonBl = (Button) v.findViewById(MResource.getIdByName(
				context, "id", "ButtonBl"));
		Button ButtonAnd = (Button) v.findViewById(MResource.getIdByName(
				context, "id", "ButtonAnd"));
		Button ButtonPer = (Button) v.findViewById(MResource.getIdByName(
				context, "id", "ButtonPer"));
		Button ButtonMi = (Button) v.findViewById(MResource.getIdByName(
				context, "id", "ButtonMi"));
		Button ButtonNo = (Button) v.findViewById(MResource.getIdByName(
				context, "id", "ButtonNo"));
		ButtonPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				insertOperatorIntoEditText("+");
			}
		});
		ButtonMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				insertOperatorIntoEditText("-");
			}
		});
		ButtonMult.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				insertOperatorIntoEditText("*");
			}
		});
		ButtonDivide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				insertOperatorIntoEditText("/");
			}
		});
		ButtonEq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				insertOperatorIntoEditText("=");
			}
		});
		ButtonLt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				insertOperatorIntoEditText("<");
			}
		});
		ButtonBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				insertOperatorIntoEditText(">");
			}
		});
		ButtonQMark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Inserts a single double-quote character, not a pair.
				insertOperatorIntoEditText("\"");
			}
		});
		ButtonBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both parentheses go in together, and because the caret is then moved to the end
				// of the whole text it does not land between them.
				insertOperatorIntoEditText("()");
			}
		});
		ButtonLq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				insertOperatorIntoEditText("<=");
			}
		});
		ButtonBq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				insertOperatorIntoEditText(">=");
			}
		});
		ButtonBl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				insertOperatorIntoEditText("<>");
			}
		});
		ButtonAnd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				insertOperatorIntoEditText("&");
			}
		});
		ButtonPer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				insertOperatorIntoEditText("%");
			}
		});
		ButtonMi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				insertOperatorIntoEditText("^");
			}
		});
		ButtonNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				insertOperatorIntoEditText(":");
			}
		});
	}

	/**
	 * Splices oper in at the selection start and keeps the rest of the text. For example, with
	 * text "A1B2", caret 2 and oper "+", head is "A1" and tail is "B2", giving "A1+B2" with the
	 * caret at 5. Only the selection start is used, so any selected text stays in place instead of
	 * being replaced.
	 */
	private void insertOperatorIntoEditText(String oper) {
		String src = meditcell.getText().toString();
		int begin = meditcell.getSelectionStart();
		String head = src.substring(0, begin);
		String tail = src.substring(begin, src.length());
		head = head + oper;
		head = head + tail;
		meditcell.setText(head);
		// The caret goes to the end of the full text, not just after the inserted operator.
		meditcell.setSelection(head.length());
		// Each opening of the dialog allows only one insertion.
		altdlg.dismiss();
	}
}
