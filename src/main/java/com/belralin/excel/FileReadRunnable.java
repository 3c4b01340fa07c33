/*
 * Background task: it waits while the activity is still loading, reads the activity's file, marks
 * the open as completed unless readFile returns 20, and then asks the handler to turn off the
 * progress indicator.
 */
package com.belralin.excel;

import com.belralin.Logger;
import com.belralin.docviewer.Constant;

class FileReadRunnable implements Runnable {

    FileReadRunnable(ExcelEditActivity excelEditActivity) {
		this.activity = excelEditActivity;
	}

	@Override
	public void run() {

        try {
            // 是否正在加载
            while (activity.isLoading) {

                // Polls every 100 ms; an interrupt ends the wait through the catch below.
                Thread.sleep(100);
            }
            if (20 != activity
                    .readFile(activity.fileName)) {
                Constant.isOpenCompleted = true;
            }
            // Code 5 turns off the progress indicator. It is also sent if an exception is thrown.
            activity.sendHandlerMessage(5);
            Logger.debug("send message read", "finished");
        } catch (Exception ex) {
            Logger.debug("read file ", "erro error !!!!");
            activity.sendHandlerMessage(5);
        }
    }

    
    final ExcelEditActivity activity;
}
