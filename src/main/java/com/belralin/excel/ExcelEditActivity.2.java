package com.belralin.excel;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import com.belralin.ColorPickerDialog;
import com.belralin.PersistenceAll;
import com.belralin.ToastUtils;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;

public class ExcelEditActivity extends Activity implements
        View.OnKeyListener, ColorPickerDialog.OnColorChangedListener {

    private workSheets mworksheets;

    Handler        mHandler;

    private boolean          isCanInput;

    /**
     * Returns true only for status 0. Any other status posts a message and returns false. The
     * activity is closed later, when mHandler delivers that message to showMessage, so callers
     * must stop on false themselves. mHandler must be set before this is called.
     */
    private boolean isCanStart() {
        boolean mCanStart = false;
        switch (Constant.isCanStart()) {
            case 0:// can open
                mCanStart = true;
                break;
            // Status codes and message codes differ: status 1 sends 18, 2 sends 1, and 3 sends 2.
            case 1:// SDcard busy
                Message msg0 = new Message();
                msg0.what = 18;
                mHandler.sendMessage(msg0);
                break;
            case 2:// no SDcard
                Message msg1 = new Message();
                msg1.what = 1;
                mHandler.sendMessage(msg1);
                break;
            case 3:// no tmpdir
                Message msg2 = new Message();
                msg2.what = 2;
                mHandler.sendMessage(msg2);
                break;
            // Status 22 is posted as message 17, not 22, because showMessage treats 22 as a
            // replace-succeeded toast.
            case 22:// full
                Message msg3 = new Message();
                msg3.what = 17;
                mHandler.sendMessage(msg3);
                break;
            // Unknown statuses are handled like a missing temp directory.
            default:
                Message msg4 = new Message();
                msg4.what = 2;
                mHandler.sendMessage(msg4);
                break;
        }
        return mCanStart;
    }

    /**
     * Maps a message code to a toast and closes the activity for startup and open failures. Codes
     * not listed are ignored.
     */
    private void showMessage(int nWhat){
        switch(nWhat){
            // Code 4 only switches back to sheet 0 and shows no toast.
            case 4:
                mworksheets.setCurrentSheetView(0);
                break;
            case 1:
                ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "viewer_alert_dialog_nosdcard"));
                finish();
                break;
            case 18:
                ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "viewer_alert_dialog_sdcardbusy"));
                finish();
                break;
            case 2:
                ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "tmpdir_failed"));
                finish();
                break;
            // Codes that only show a toast leave the activity open.
            case 7:
                ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "excel_dont_find_message"));
                break;
            case 10:
                ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "excel_cannot_read_string"));
                break;
            case 9:
                ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "excel_cannot_write_string"));
                break;
            case 14:
                ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "excel_cannot_fomuls"));
                break;
            case 21:
                ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "excel_cycle_ref_fomuls"));
                break;
            // Codes 12, 13 and 16 also call removeRecent(0) on a new PersistenceAll before
            // closing. Code 15 shows the same toast without it.
            case 12:
                PersistenceAll hostory0 = new PersistenceAll();
                hostory0.removeRecent(0);
                ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "open_error"));
                finish();
                break;
            case 15:
                ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "open_error"));
                finish();
                break;
            case 13:
                PersistenceAll hostory1 = new PersistenceAll();
                hostory1.removeRecent(0);
                ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "open_error"));
                finish();
                break;
            case 16:
                PersistenceAll hostory2 = new PersistenceAll();
                hostory2.removeRecent(0);
                ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "open_error"));
                finish();
                break;
            case 22:
            	ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "excel_replace_succeed"));
            	break;
            case 33:
            	ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "excel_replace_succeed_find"));
            	break;
            case 19:
            	ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "empty_file_name"));
            	break;
            // Code 3 closes without a toast.
            case 3:
            	finish();
            	break;
            case 17:
            	ToastUtils.getInstance(this).toast(MResource.getIdByName(getApplication(), "string", "sd_no_space"));
		    	finish();
                break;
        }
    }


    public boolean getIsCanInput()
    {
        return isCanInput;
    }

    public void setIsCanInput(boolean val)
    {
        isCanInput = val;
    }

}
