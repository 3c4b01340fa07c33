/*
 * Switches the password field between visible-password text and input type 129 as the checkbox
 * changes. Either way, it then puts the cursor back at the end of the text.
 */
package com.belralin.network;

import android.text.InputType;
import android.widget.CompoundButton;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {

	final ListAllFiles files;

	PasswordVisibilityListener(ListAllFiles files) {
		this.files = files;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked) {
			files.passwordEdit
					.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			files.passwordEdit.setInputType(129);
		}
		files.passwordEdit.setSelection(files.passwordEdit.getText().length());
	}
}
