/*
 * Translate button: if word translation is not enabled it shows the AppUtils dialog. If payment is
 * required but translation is unpaid, it shows a PayPromptDialog of type 6. Otherwise it runs
 * translate(), closes the popup menu and redraws the screen view.
 */
package com.belralin.docviewer;

import android.view.View;

import com.belralin.AppUtils;
import com.belralin.PayPromptDialog;

class HYFDocviewer$110 implements View.OnClickListener {
	final HYFDocviewer docviewer;

	HYFDocviewer$110(HYFDocviewer docviewer) {
		this.docviewer = docviewer;
	}

	public void onClick(View v) {
		if (!Constant.isCanWordTranslate) {
			AppUtils.createDialog(docviewer.mSelf, docviewer.mHandler).show();
		} else if ((Constant.isPay) && (!Constant.isPayTranslation)) {
			new PayPromptDialog(docviewer.mSelf, 6).show();
		} else {
			docviewer.translate();
			docviewer.closeSelect();// 翻译后关闭弹出菜单
			docviewer.mscreenView.invalidate();
		}
	}
}
