/*
 * Shows a font size prompt whose OK button passes the text to a FontDialogListener. Each call
 * makes a new builder and layout. When the listener rejects the input, the dialog opens again in
 * its error form with the rejected text filled in, so the user can keep retrying until a valid
 * size is given or Cancel is pressed.
 */
package com.belralin.excel;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belralin.OfficeDialog;
import com.belralin.ToastUtils;
import com.belralin.docviewer.MResource;

class FontSizeDialog {
	
	private Context mcontext = null;
	
	/**
	 * 用来记录布局对象
	 */
	private View view = null;
	private EditText nameEditText;
	private OfficeDialog.Builder officeBuilder;
	private Toast mtoast = null;
	private FontDialogListener mFDL;
	
	/**
	 * 构造函数
	 * @param context 上下文
	 */
	public FontSizeDialog(Context context ,FontDialogListener fdl) {
		mcontext = context;
		mFDL = fdl;
	}
	
	/**
	 * 显示字号输入对话框，id 非 0 时显示输入错误提示
	 */
	public void showFontSizeDialog(int id , String oldfontSize) {
		officeBuilder = new OfficeDialog.Builder(mcontext);
		view = View.inflate(mcontext, MResource.getIdByName(mcontext,"layout", "fonsizelayout"), null);
		officeBuilder.setTitle(MResource.getIdByName(mcontext,"string", "wordeditor_fontsizemsg"));
		// id 0 shows the normal hint; any other id shows the error hint in red and an error toast.
		if (id == 0) {
			officeBuilder.setMessage(MResource.getIdByName(mcontext,"string", "fontSizeWarning"));
		}else {
			officeBuilder.setMessage(MResource.getIdByName(mcontext,"string", "fontSizeInputError"));
			officeBuilder.setColor(Color.RED);
			ToastUtils.getInstance(mcontext).toast(MResource.getIdByName(mcontext,"string", "InputError"));
		}
		officeBuilder.setContentView(view);
		nameEditText = (EditText) view.findViewById(MResource.getIdByName(mcontext,"id", "fontsizeEditText"));
		officeBuilder.setPositiveButton(MResource.getIdByName(mcontext, "string", "wordeditor_ok"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The retry dialog is built and shown before this one is dismissed, both within
				// the same click.
				if (!mFDL.onOkClick(nameEditText.getText().toString())) {
					showFontSizeDialog(1, nameEditText.getText().toString());
				}
				dialog.dismiss();
			}
		});
		
		officeBuilder.setNegativeButton(MResource.getIdByName(mcontext, "string", "wordeditor_cancel"),  new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mFDL.onCancelClick();
				dialog.dismiss();
			}
		});

		if (oldfontSize != null) {
			nameEditText.setText(oldfontSize);
		}
		// With the whole text selected, the first keystroke replaces the old or rejected size.
		nameEditText.selectAll();
		officeBuilder.show();
	}
}
