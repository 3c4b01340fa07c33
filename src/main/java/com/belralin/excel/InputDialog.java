/*
 * Builds an input dialog from an inflated layout holding an OK button, a Cancel button and a text
 * field, lets the caller attach click handlers, and shows, dismisses, presets and reads it. The
 * buttons sit in the custom view, not in the dialog's own button bar, so a click only runs the
 * caller's listener and the dialog stays open until hide() is called.
 */
package com.belralin.excel;

import android.app.AlertDialog;
import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.belralin.docviewer.MResource;

public class InputDialog {

	protected android.widget.Button mok = null;
	protected android.widget.Button mcancel = null;
	protected EditText mBookmarkName = null;
	protected AlertDialog.Builder mrenameBar = null;
	private AlertDialog minputDlg = null;

    public boolean misResult = false;
    public boolean misLayout = false;
    public boolean misPdfEncrypt = false;

    private View mrenameView;
	
	/**
	 * title is a string resource id, and when ispwd is true the field masks what is typed. The
	 * dialog is created once here, so later show() and hide() calls reuse the same instance.
	 */
	public InputDialog(Context c, int title, boolean ispwd)
	{			
		mrenameBar = new AlertDialog.Builder(c);

        mrenameView =
                View.inflate(c, MResource.getIdByName(c, "layout", "wordeditor_rename_bar"), null);

        mok = (android.widget.Button) mrenameView.findViewById(MResource.getIdByName(c, "id", "rename_bok"));

        mcancel = (android.widget.Button) mrenameView
                .findViewById(MResource.getIdByName(c, "id", "rename_bcancel"));

        mBookmarkName = (EditText) mrenameView.findViewById(MResource.getIdByName(c, "id", "rename_content"));
		if (ispwd)
		{
            mBookmarkName.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}

        minputDlg =
                mrenameBar.setIcon(android.R.drawable.ic_dialog_info).setTitle(title).setView(mrenameView)
                        .create();
	}
	
	public void setOnOkClickListener(View.OnClickListener listener)
	{
		// If the layout lacks the button, the listener is dropped without error.
		if (mok != null)
			mok.setOnClickListener(listener);
	}
	
	public void setOnCancelClickListener(View.OnClickListener listener)
	{
		if (mcancel != null)
			mcancel.setOnClickListener(listener);
	}
	
	public void show()
	{		
		minputDlg.show();
	}

	public void hide() 
	{
		minputDlg.dismiss();
	}

	public void SetInputText(String text)
	{
		mBookmarkName.setText(text);
	}
	
	public String GetInputText()
	{
		return mBookmarkName.getText().toString();
	}
}
