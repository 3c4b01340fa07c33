/*
 * Passes the action of each received broadcast to the activity's transfer helper, with the
 * activity as both context and target and the code 102.
 */
package com.belralin.excel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belralin.Logger;

public class ExcelEditActivity$ShowReceiver extends BroadcastReceiver {

    public ExcelEditActivity$ShowReceiver(ExcelEditActivity excelEditActivity) {
		this.activity = excelEditActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
    {
    	
    	Logger.info("devlog","ppt广播1*279");
        String str = intent.getAction();
        
        activity.transferHelper.broadCastReceiver_Transfer(activity, activity, str, 102);
    }
    
    final ExcelEditActivity activity;
}
