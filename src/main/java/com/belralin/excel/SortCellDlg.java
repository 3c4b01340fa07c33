/*
 * Presents a sort dialog through an OfficeDialog.Builder, even though the class extends Dialog.
 * The constructor reads the selected cell range from the sheetView and, when the range spans more
 * than one row, builds one spinner label per column. A single-row range shows a toast and leaves
 * mSortName null, so showSortDlg then does nothing. On OK, the chosen column position and sort
 * order are passed to EditExcel.sortRegin, and a toast appears if it returns false.
 */
package com.belralin.excel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.belralin.OfficeDialog;
import com.belralin.ToastUtils;
import com.belralin.docviewer.MResource;

public class SortCellDlg extends Dialog {
	private sheetView mvm = null;
	private Context mcontext = null;
	private Spinner mSortSpinter = null;
	private Spinner mAscendSpinter = null;
	private String[] mSortName = null;
	private OfficeDialog.Builder officeBuilder;
	private View v = null;
	String sAscend[];
	private Activity activity = null;

	public SortCellDlg(Context context, sheetView vm) {
		super(context);
		mcontext = context;
		mvm = vm;
		// The context is cast to Activity, so a non-Activity context throws ClassCastException.
		activity = (Activity) context;
		// Index 0 is ascending and 1 is descending, matching the spinner position passed to
		// sortRegin as posAsc.
		sAscend = new String[2];
		sAscend[0] = mcontext.getResources().getString(
				MResource.getIdByName(mcontext, "string", "excel_Ascending"));
		sAscend[1] = mcontext.getResources().getString(
				MResource.getIdByName(mcontext, "string", "excel_Descending"));
		Rect rt = getChoseRegin(vm);
		fillSortName(rt);
	}

	public void showSortDlg() {
		if (mSortName != null) {

			int id;
			String title = mcontext.getResources().getString(
					MResource.getIdByName(mcontext, "string",
							"excel_menu_sort"));
			officeBuilder = new OfficeDialog.Builder(mcontext);
			officeBuilder
					.setTitle(title)
					// 设置标头内容
					.setPositiveButton(
							MResource.getIdByName(mcontext, "string",
									"alert_dialog_ok"),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// posSort is an offset from the range's left column, not an
									// absolute column index.
									int posSort = mSortSpinter
											.getSelectedItemPosition();
									int posAsc = mAscendSpinter
											.getSelectedItemPosition();
									EditExcel editexcel = new EditExcel();
									if (!editexcel.sortRegin(mvm, posSort,
											posAsc)) {
										ToastUtils.getInstance(mcontext)
												.toast(
														MResource
																.getIdByName(
																		mcontext,
																		"string",
																		"excel_sort_err"));
									}
									dialog.dismiss();
								}
							})
					.setNegativeButton(
							MResource.getIdByName(mcontext, "string",
									"alert_dialog_cancel"),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

			id = MResource.getIdByName(mcontext, "layout", "excel_sortcell");
			v = View.inflate(mcontext, id, null);
			officeBuilder.setContentView(v);

			mSortSpinter = ((Spinner) v.findViewById(MResource.getIdByName(
					mcontext, "id", "SpinnerSort")));
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mcontext,
					android.R.layout.simple_spinner_item, mSortName);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSortSpinter.setAdapter(adapter);

			mAscendSpinter = ((Spinner) v.findViewById(MResource
					.getIdByName(mcontext, "id", "SpinnerAscend")));
			ArrayAdapter<String> adapterAscend = new ArrayAdapter<String>(
					mcontext, android.R.layout.simple_spinner_item, sAscend);
			adapterAscend
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mAscendSpinter.setAdapter(adapterAscend);
			officeBuilder.show();
		}
	}

	/**
	 * EditExcel fills rt from the two corner cell indices of the current mouse selection.
	 */
	private Rect getChoseRegin(sheetView vm) {
		mouseImage mouse = vm.getmouseChooseInfo();
		EditExcel editexcel = new EditExcel();
		Rect rt = new Rect();
		editexcel.getChoseRegin(mouse.getCellLeftTopIndex(),
				mouse.getCellRightBottomIndex(), rt);
		return rt;
	}

	private void fillSortName(Rect rt) {
		// Equal top and bottom means a single selected row, which cannot be sorted.
		if (rt.top == rt.bottom) {
			ToastUtils
					.getInstance(mcontext)
					.toast(
							MResource.getIdByName(mcontext, "string",
									"excel_sort_err_1"));
		} else {
			// One label per column, inclusive on both ends. For example, left 2 and right 4 give
			// three labels at positions 0 to 2.
			mSortName = new String[rt.right - rt.left + 1];
			for (int i = rt.left; i <= rt.right; i++) {
				mSortName[i - rt.left] = mcontext.getResources().getString(
						MResource.getIdByName(mcontext, "string",
								"excel_column"))
						+ " " + NumberToABC.No2Abc(Math.abs(i));
			}
		}
	}
}
