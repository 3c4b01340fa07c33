/*
 * Wraps an inflated input layout in an OfficeDialog with OK and Cancel buttons, used either as a
 * masked password prompt or as a name field capped at 32 characters. The constructor configures
 * the text field, createDialog builds the dialog from the listeners stored so far, and show builds
 * it lazily on first use. Listeners must therefore be set before createDialog or the first show.
 * hide empties the field before dismissing, so a reused dialog reopens blank.
 */
package com.belralin.docviewer;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belralin.OfficeDialog;
import com.belralin.ToastUtils;

public class InputDialog
{
    public EditText mBookmarkName = null;
    public boolean  misResult = false;
    public boolean  misLayout = false;   
    public boolean  misPdfEncrypt = false;    
    public boolean  misDocEncrypt = false;    
	
    /**
     * Non-password limit, shared by the LengthFilter and the warning check below.
     */
    private final int BOOKMARK_NAME_COUNT = 32;
    
	Toast mtoast = null;
	
    Context mcontext = null;
    
    private OfficeDialog officeDialog;
    private OfficeDialog.Builder officeBuilder;
	DialogInterface.OnClickListener okListener = null;
    DialogInterface.OnClickListener cancelListener = null;
    public View mrenameView;
    
    private int mTitle; 
	
	public InputDialog(Context c, int title, boolean ispwd)
	{
		mTitle=title;
		mcontext = c;		
		// The layout and view ids are resolved by name at runtime through MResource rather than
		// through R constants.
		mrenameView = View.inflate(c, MResource.getIdByName(mcontext,"layout", "viewer_rename_bar"), null);
		mBookmarkName = (EditText)mrenameView.findViewById(MResource.getIdByName(mcontext, "id", "rename_content"));
	    TextView rename_title=(TextView)mrenameView.findViewById(MResource.getIdByName(mcontext, "id", "rename_title"));
	    rename_title.setVisibility(View.GONE);
	    // Password mode shows the title row and masks the input, but sets no length filter and no
	    // warning.
	    if(ispwd)
	    {
	    	rename_title.setVisibility(View.VISIBLE);
	    	mBookmarkName.setTransformationMethod(PasswordTransformationMethod.getInstance());
	    }else {
	    	rename_title.setVisibility(View.GONE);
	    	mBookmarkName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(BOOKMARK_NAME_COUNT)});
	        mBookmarkName.addTextChangedListener(new TextWatcher()
	        {
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				// The filter caps text at 32 characters, so the check below is true only at
				// exactly 32, and it fires again on every later change that leaves the field full.
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// warn once the name reaches the length limit
					if(s.length() >= BOOKMARK_NAME_COUNT)
						showMessage();
				}

				@Override
				public void afterTextChanged(Editable s) {
				}	        	
	        });
	    }


		
	}
	
	public OfficeDialog getOfficeDialog(){
		return officeDialog;
	}
	
	private void showMessage()
	{
	    ToastUtils.getInstance(mcontext).toast(MResource.getIdByName(mcontext, "string", "viewer_bookmark_name_is_full"));
	}

    public void setOnOkClickListener(DialogInterface.OnClickListener listener)
    {
        okListener = listener;
    }

    public void setOnCancelClickListener(DialogInterface.OnClickListener listener) {
       cancelListener = listener;
    }	
    /**
     * Listeners are read here, so setting them after this call does not affect the built dialog,
     * and each call replaces the previous dialog reference.
     */
    public void createDialog()
    {    	
    	officeBuilder = new OfficeDialog.Builder(mcontext);
    	officeBuilder.setPositiveButton(MResource.getIdByName(mcontext, "string", "alert_dialog_ok"), okListener);
    	officeBuilder.setNegativeButton(MResource.getIdByName(mcontext, "string", "alert_dialog_cancel"), cancelListener);
    	officeBuilder.setTitle(mTitle).setContentView(mrenameView);
    	officeDialog = officeBuilder.create();

    }    
	public void show()
	{
		if(officeDialog != null) officeDialog.show();
		else {
			createDialog();
			officeDialog.show();
		}
	}
	/**
	 * If no dialog exists yet, this shows through the builder from createDialog and keeps the
	 * returned dialog.
	 */
	public void showDialog()
	{
		if(officeDialog != null) officeDialog.show();
		else {
			officeDialog = officeBuilder.show();
		}
	}
	
	public void hide()
	{
		clear();
		if(officeDialog != null) officeDialog.dismiss();
	}
	
    /**
     * Selecting all the preset text lets the first keystroke replace it.
     */
    public void SetInputText(String text)
    {
    	mBookmarkName.setText(text);
    	mBookmarkName.selectAll();
    }
    
    public String GetInputText()
    {
    	return mBookmarkName.getText().toString();
    }
    
    public void clear()
    {
    	if(mBookmarkName != null)
    		mBookmarkName.setText("");
    }
}
