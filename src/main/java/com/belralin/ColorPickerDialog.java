/*
 * Builds color pickers around ColorPickerView in three forms: a dialog with cancel and custom
 * buttons, a popup window anchored to a view, and a dialog titled by color type. In each, the
 * picked color goes first to the caller's listener, and a wrapping listener then closes the window
 * by reading the officeDialog or pw field at pick time. The size limit and landscape flag are
 * static, so one setter call affects every instance, and both are passed on to the custom picker.
 * ColorPickerView.initialColorRect receives the size before each picker view is inflated.
 */
package com.belralin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.belralin.docviewer.MResource;

public class ColorPickerDialog {

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	private Context mcontext = null;
	private OnColorChangedListener mListener;
	private int mInitialColor;

	/**
	 * These three values are compared against colorType in showNormalColorDialog; the
	 * three-argument constructor leaves colorType at 0, which matches none of them.
	 */
	private static int textColor = 1;
	private static int backGroundColor = 2;
	private static int cellLineColor = 3;
	private int colorType;

	/**
	 * Stays 0 until setMDialogSizeLimited is called, and is then shared by all instances.
	 */
	private static int mDialogSizeLimited;// 设置弹出窗口大小的比例
	public static boolean misLandscape = false;// 判断当前是否是横屏
	
	// 增加弹出窗口的相关属性
	private AlertDialog.Builder builder = null;
	private AlertDialog altdlg = null;

	private View view = null;
	
	public ColorPickerDialog(Context context, OnColorChangedListener listener,
			int initialColor) {
		mcontext = context;
		mListener = listener;
		mInitialColor = initialColor;
	}

	public static void setMDialogSizeLimited(int mDialogSizeLimited) {
		ColorPickerDialog.mDialogSizeLimited = mDialogSizeLimited;
	}
	public ColorPickerDialog(Context context, OnColorChangedListener listener,
			int initialColor, int colortype) {
		mcontext = context;
		mListener = listener;
		mInitialColor = initialColor;
		this.colorType = colortype;
	}


	/**
	 * 正常的色盘，选择完成就关闭窗口
	 */
	private OfficeDialog officeDialog;

	public static void setMisLandscape(boolean misLandscape) {
		ColorPickerDialog.misLandscape = misLandscape;
	}


	public void showColorDialog() {

		// create basic dialog
		OnColorChangedListener l = new OnColorChangedListener() {
			// officeDialog is read when a color is picked, after show() below has assigned it.
			public void colorChanged(int color) {
				mListener.colorChanged(color);
				officeDialog.dismiss();
			}
		};
		
		//手机太大时，让选择颜色的图也能适应
		int limitSize =(int)(280*mcontext.getResources().getDisplayMetrics().density);
		ColorPickerView.initialColorRect(limitSize);

		 OfficeDialog.Builder officeBuilder = new OfficeDialog.Builder(
		  mcontext);
		 officeBuilder.setCancelable(true);
		 officeBuilder.setTitle(MResource.getIdByName(mcontext, "string", "viewer_selectfontcolor"));

		view = View.inflate(mcontext,
				MResource.getIdByName(mcontext, "layout", "wordeditor_colordialog"),
				null);
		ColorPickerView v = (ColorPickerView) view
				.findViewById(MResource.getIdByName(mcontext, "id", "colordialog"));
		v.setColorChangedListener(l);
		v.setColor(mInitialColor);

		officeBuilder.setContentView(view);
		officeBuilder.setNegativeButton(MResource.getIdByName(mcontext, "string", "wordeditor_cancel"),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						officeDialog.dismiss();
					}

				});
		officeBuilder.setPositiveButton(MResource.getIdByName(mcontext, "string", "wordeditor_custom"),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						// Subtracting 0x01000000 lowers the alpha byte by one, e.g. 0xFF336699
						// becomes 0xFE336699, before the color is handed to the custom picker.
						ColorPickerDialogCustome customDialog = new ColorPickerDialogCustome(
								mcontext, mListener, mInitialColor
										- 0x01000000);
						// The custom picker gets the same caller listener, so its pick reaches the
						// caller directly, and this dialog is closed right after the custom one
						// opens.
						customDialog.setMDialogSizeLimited(mDialogSizeLimited);
						ColorPickerDialogCustome.setMisLandscape(misLandscape);
						customDialog.showColorDialogCustome();
						officeDialog.dismiss();
					}

				});
		officeDialog = officeBuilder.show();


		v.setFocusable(true);
		v.requestFocus();
		// Runs after show() so the picker can be given the shown dialog together with the
		// builder's confirm and cancel buttons.
		v.setFocusViews(officeBuilder.btn_confirm, officeBuilder.btn_cancel, officeDialog);

	}
	
	
	/**
	 * 显示样式色盘
	 * @param view
	 */

	View vPopupWindow = null;
	PopupWindow pw = null;

	public void showColorDialog(View view) {
		// 首先创建设置颜色的监听
		final OnColorChangedListener l = new OnColorChangedListener() {
			public void colorChanged(int color) {
				mListener.colorChanged(color);
				pw.dismiss();

			}
		};
		// Uses the static size limit, unlike showColorDialog(), which derives its size from screen
		// density.
		ColorPickerView.initialColorRect(mDialogSizeLimited);
		LayoutInflater.from(mcontext);
		LayoutInflater inflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vPopupWindow = inflater.inflate(MResource.getIdByName(mcontext, "layout",
				"wordeditor_customecolordialog"), null, false);

		// Hides the custom-color part of the popup layout, leaving only the picker.
		vPopupWindow
				.findViewById(MResource.getIdByName(mcontext, "id", "colordialog_custom"))
				.setVisibility(View.GONE);

		ColorPickerView v = (ColorPickerView) vPopupWindow.findViewById(MResource
				.getIdByName(mcontext, "id", "colordialog1"));
		v.setColorChangedListener(l);
		v.setColor(mInitialColor);

		// true makes the popup focusable.
		pw = new PopupWindow(vPopupWindow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pw.setBackgroundDrawable(mcontext.getResources().getDrawable(
				MResource.getIdByName(mcontext, "drawable", "dialogbg")));

		// 设置显示的位置
		pw.showAtLocation(view, Gravity.BOTTOM, vPopupWindow.getWidth(),
				view.getHeight() * 2);
	}


	/**
	 * 显示普通的颜色选择框，标题按颜色类型区分：字体颜色、背景颜色、单元格颜色
	 */

	public void showNormalColorDialog() {
		// 首先创建设置颜色的监听
		OnColorChangedListener l = new OnColorChangedListener() {
			public void colorChanged(int color) {
				mListener.colorChanged(color);
				officeDialog.dismiss();

			}
		};
		ColorPickerView.initialColorRect(mDialogSizeLimited);

		OfficeDialog.Builder officeBuilder = new OfficeDialog.Builder(mcontext);
		officeBuilder.setCancelable(true);
		// A colorType outside 1 to 3 leaves the dialog without a title.
		if (colorType == textColor) {
			officeBuilder.setTitle(MResource.getIdByName(mcontext, "string",
					"viewer_selectfontcolor"));
		} else if (colorType == backGroundColor) {
			officeBuilder.setTitle(MResource.getIdByName(mcontext, "string",
					"viewer_selectbackgroundcolor"));
		} else if (colorType == cellLineColor) {
			officeBuilder.setTitle(MResource.getIdByName(mcontext, "string",
					"viewer_selectcellcolor"));
		}

		view = View.inflate(mcontext, MResource.getIdByName(mcontext, "layout",
				"wordeditor_colordialog"), null);
		officeBuilder.setContentView(view);
		ColorPickerView v = (ColorPickerView) view.findViewById(MResource
				.getIdByName(mcontext, "id", "colordialog"));
		v.setColorChangedListener(l);
		v.setColor(mInitialColor);

		officeBuilder.setNegativeButton(MResource.getIdByName(mcontext, "string",
				"wordeditor_cancel"), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				officeDialog.dismiss();
			}

		});

		officeDialog = officeBuilder.show();

	}
}
