/*
 * Cancel handler for the TTS download dialog; setting canDownLoadTTS makes the download loop stop
 * and delete the partial file.
 */
package com.belralin.docviewer;

import android.content.DialogInterface;

class HYFDocviewer$104$1 implements DialogInterface.OnClickListener {
	final HYFDocviewer$104 owner;
	
	HYFDocviewer$104$1(HYFDocviewer$104 o){
		owner = o;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		//取消下载ttsapk
		dialog.dismiss();
		owner.docviewer.canDownLoadTTS = true;
	}
	
}
