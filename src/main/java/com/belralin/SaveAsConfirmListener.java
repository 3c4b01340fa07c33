/*
 * Checks the save-as dialog's choice when its confirm button is pressed, and calls confirmSave
 * only when the rules for the current kind of save pass. Folder-only mode 4 reports the current
 * directory straight to the listener. In other modes the typed name, with spaces removed, must
 * pass FileNameValidator. After that, image saves must keep the original file's extension,
 * document saves must end in .pdf, and screenshot saves need more than 2 MB free in the directory.
 */
package com.belralin;

import android.view.View;
import android.widget.EditText;

import com.belralin.util.FileNameValidator;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;

class SaveAsConfirmListener implements View.OnClickListener {
	final SaveAsDialog owner;
	private final EditText nameInput;

	SaveAsConfirmListener(SaveAsDialog saveAsDialog, EditText e_name) {
		this.owner = saveAsDialog;
		this.nameInput = e_name;
	}

	@Override
	public void onClick(View v) {
		if (owner.atRoot) {
			ToastUtils.getInstance(owner.activity).showToast(
					MResource.getIdByName(owner.activity, "string",
							"invalidpath"));
		} else if (owner.mode == 4) {
			String path = owner.currentDir.getAbsolutePath();
			owner.listener.pathChangedListener(path);
			owner.dialog.dismiss();
		} else {
			// All spaces are removed, so " my file.pdf " becomes myfile.pdf before validation.
			String f = nameInput.getText().toString().trim().replaceAll(" ", "");
			boolean isValid = FileNameValidator
					.isValid(f);
			if (f.equals("") || f.contains(" ") || !isValid) {
				ToastUtils.getInstance(owner.activity).showToast(
						MResource.getIdByName(owner.activity, "string",
								"this_file_name_err"));
			} else {
				owner.savePath = owner.currentDir.getAbsolutePath() + "/" + f;
				// The last dot of the full save path marks the extension compared below.
				int index = owner.savePath.lastIndexOf(".");
				if (Constant.isImageFile && !ScreenShot.saving) {
					if (index != -1) {
						String localImagesaveName = owner.savePath.substring(
								index, owner.savePath.length()).toLowerCase();
						String itemImageName = owner.originalPath.substring(
								owner.originalPath.lastIndexOf("."),
								owner.originalPath.length()).toLowerCase();
						// Both extensions are compared lower-cased, so an original photo.JPG may
						// be saved as copy.jpg but not as copy.png.
						if (localImagesaveName.equals(itemImageName)) {
							owner.confirmSave();
						} else {
							ToastUtils.getInstance(owner.activity).showToast(
									MResource.getIdByName(owner.activity,
											"string",
											"original_picture_format_different"));
						}
					} else {
						ToastUtils.getInstance(owner.activity).showToast(
								MResource.getIdByName(owner.activity, "string",
										"original_picture_format_different"));
					}
				} else if (!Constant.isImageFile && !ScreenShot.saving) {
					if (index != -1) {
						String fileName = owner.savePath.substring(index,
								owner.savePath.length()).toLowerCase();
						if (fileName.equals(".pdf")) {
							// The name must be longer than the four characters of .pdf, so a.pdf
							// passes while .pdf alone is refused as empty.
							if (f.length() > 4) {
								owner.confirmSave();
							} else {
								ToastUtils.getInstance(owner.activity).showToast(
										MResource.getIdByName(owner.activity,
												"string",
												"empty_file_rename"));
							}
						} else {
							ToastUtils.getInstance(owner.activity).showToast(
									MResource.getIdByName(owner.activity,
											"string", "pdf_save_pdf_file"));
						}
					} else {
						ToastUtils.getInstance(owner.activity).showToast(
								MResource.getIdByName(owner.activity, "string",
										"pdf_save_pdf_file"));
					}
				} else if (ScreenShot.saving) {
					long availableSize = Constant
							.getAvailuableSize(owner.currentDir);
					// 2 * 1024 * 1024 is 2,097,152 bytes. ScreenShot.saving is cleared only after
					// the save starts, so later confirms take the image or document rules.
					if (availableSize > 2 * 1024 * 1024) {
						owner.confirmSave();
						ScreenShot.saving = false;
					} else {
						OfficeDialog.Builder alertBuilder = new OfficeDialog.Builder(
								owner.activity);
						alertBuilder.setTitle(
								MResource.getIdByName(owner.activity, "string",
										"hint")).setMessage(
								MResource.getIdByName(owner.activity, "string",
										"InsufficientMemory")).setCancelable(false);
						alertBuilder.setCanceledOnTouchOutside(false);
						alertBuilder.setPositiveButton(MResource.getIdByName(owner.activity,
								"string", "ensure"),
								new InsufficientSpaceEnsureListener(this)).show();
					}
				}
			}
		}
	}
}
