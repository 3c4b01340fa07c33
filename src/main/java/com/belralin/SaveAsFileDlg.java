/*
 * Shows a save-as dialog with a path preview and a file name field, checks the typed name when OK
 * is pressed, and reports the outcome through OnFileSaveAsListener. A rejected name never returns
 * to this dialog: a fresh SaveAsFileDlg opens with the same listener and suffix, plus an error
 * code that picks its tip message. The static mDir carries the chosen directory across instances,
 * so retries and later dialogs start from it. While the user types, the text watcher keeps the
 * preview path in step with the name, and the OK handler builds the final path from that preview.
 */
package com.belralin;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;

import java.io.File;

public class SaveAsFileDlg {
	private Context mcontext = null;
	private View view = null;

	private TextView mPathText = null;
	private ImageButton otherdir = null;

	private EditText mFileName = null;

	/**
	 * Shared by every instance. It is set from a non-null dir argument or by the other-directory
	 * button, and it is the directory passed to each retry dialog.
	 */
	public static String mDir = null;

	/**
	 * Maximum characters in the name field, and also the length at which onTextChanged shows the
	 * "full" toast.
	 */
	private static final int SAVE_NAME_COUNT = 32;
	private OfficeDialog.Builder officeBuilder;
	private OfficeDialog officeDialog;
	/**
	 * Appended to the name in the preview path; when it is null, nothing is appended.
	 */
	private String suffixName;

	public interface OnFileSaveAsListener {
		void startSaveAsActivity(String dir, String filename);

		void saveAsed(String src);
		
		void saveAsCanceled();
	}

	private OnFileSaveAsListener mListener;

	public SaveAsFileDlg(Context ct, OnFileSaveAsListener l) {
		mcontext = ct;
		mListener = l;
	}

	public SaveAsFileDlg(Context ct, OnFileSaveAsListener l, String suffixName) {
		mcontext = ct;
		mListener = l;
		this.suffixName = suffixName;
	}

	/**
	 * Returns false only for a non-empty name whose first character is a space. Null and empty
	 * pass, so " a" fails while "a " passes.
	 */
	private boolean isValidate(String saveasname) {

		if (saveasname == null || saveasname.length() == 0
				|| saveasname.charAt(0) != ' ') {
			return true;
		} else {
			return false;
		}

	}

	private void hideSoftInput() {

		InputMethodManager imm = (InputMethodManager) mcontext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && imm != null) {
			imm.hideSoftInputFromWindow(mFileName.getWindowToken(), 0);
		}

	}

	/**
	 * Skips leading spaces and returns the rest, so "  ab" stops at index 2 and gives "ab", and an
	 * all-space string gives "".
	 */
	private String validate(String saveasname) {

		int i = 0;
		for (i = 0; i < saveasname.length(); i++) {
			saveasname.charAt(i);
			if (saveasname.charAt(i) != ' ') {
				break;
			}
		}
		return saveasname.substring(i, saveasname.length());
	}

	/**
	 * The errorcode picks the tip: 1, 2, 5 and 6 each have their own string, any negative value
	 * means an invalid name, and 0 or other values leave the layout's text. The builder is created
	 * once per instance and reused on later calls.
	 */
	public void showSaveAsDlg(String dir, String filename, int errorcode) {
		LogUtil.i("","");
		view = View.inflate(mcontext, MResource.getIdByName(mcontext, "layout",
				"saveasfiledlg"), null);
		TextView msgTip = (TextView) view.findViewById(MResource
				.getIdByName(mcontext, "id", "showMsgTip"));
		if (officeBuilder == null) {
			officeBuilder = new OfficeDialog.Builder(mcontext);
		}
		officeBuilder.setTitle(MResource.getIdByName(mcontext, "string",
				"saveastitlemsg"));
		if (errorcode == 1) {
			msgTip.setText(MResource.getIdByName(mcontext, "string",
					"excel_alert_dialog_cannot_save_xlsx_file"));
		} else if (errorcode == 2) {
			msgTip.setText(MResource.getIdByName(mcontext, "string",
					"wordeditor_alert_dialog_cannot_save_text_file"));
		} else if (errorcode == 5) {
			msgTip.setText(MResource.getIdByName(mcontext, "string",
					"Alert_Dialog_illegal_symbol"));
		} else if (errorcode == 6) {
			msgTip.setText(MResource.getIdByName(mcontext, "string",
					"pdf_save_pdf_file"));
		} else if (errorcode < 0) {
			msgTip.setText(MResource.getIdByName(mcontext, "string",
					"invalidatefilename"));
		}
		officeBuilder.setContentView(view);
		mPathText = (TextView) view.findViewById(MResource.getIdByName(
				mcontext, "id", "filelist"));
		// A given dir replaces the shared mDir. Without one, the last mDir is shown, and failing
		// that, the root directory.
		if (dir != null) {
			dir.toLowerCase();
			mPathText.setText(dir);
			mDir = dir;
		} else if (mDir != null) {
			mPathText.setText(mDir);

		} else {

			mPathText.setText(Constant.getRootdir());

		}

		otherdir = (ImageButton) view.findViewById(MResource.getIdByName(
				mcontext, "id", "otherdir"));
		otherdir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The directory is always reset to the external storage root, whatever the preview
				// shows. The current name goes to the listener and this dialog closes.
				File sdFile = Environment.getExternalStorageDirectory();
				mDir = sdFile.getAbsolutePath();
				String filename = mFileName.getText().toString();
				mListener.startSaveAsActivity(mDir, filename);
				// to hide soft input
				hideSoftInput();
				if (officeDialog != null) {
					officeDialog.dismiss();
				}

			}
		});

		mFileName = (EditText) view.findViewById(MResource.getIdByName(
				mcontext, "id", "saveasfilename"));
		if (filename != null && filename.length() > 0) {
			mFileName.setText(filename);
		}
		// After an illegal-character retry, the whole name is selected so that typing replaces it.
		if (errorcode == 5) {
			mFileName.selectAll();
		}
		// for button OK

		officeBuilder.setPositiveButton(MResource.getIdByName(mcontext,
				"string", "wordeditor_ok"),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						String filename = mFileName.getText().toString();

						// Newlines become spaces before any check, so a pasted multi-line name is
						// judged as one line.
						if (filename.length() > 0) {
							filename = filename.replace("\n", " ");
						}

						// A name starting with a space skips the character check and goes to the
						// else branch, which reopens the dialog with the spaces trimmed.
						if (isValidate(filename)) {

							{

								CharSequence[] illegalChars = new CharSequence[] { "?",
										"\\", "/", "*", "\"", ":", "<", ">",
										"|", "\t" };

								boolean isLegal = true;
								// The bound 9 matches the ten entries of illegalChars, so adding a
								// character means raising it.
								for (int i = 0; i <= 9; i++) {
									if (filename.contains(illegalChars[i])) {
										isLegal = false;
										// illegal name
										break;
									}
								}

								if (!isLegal) {
									SaveAsFileDlg retryDialog = new SaveAsFileDlg(
											mcontext, mListener, suffixName);
									// The retry keeps the rejected name for editing. It opens on
									// mDir, not on the current preview path.
									retryDialog.showSaveAsDlg(mDir, filename, 5);
								} else {
									String text = mPathText.getText()
											.toString();
									// The preview path may already end in "name+suffix". Unless
									// the path is an existing directory, its last segment is
									// dropped before the typed name is appended when it holds a
									// dot or, without a suffix, ends in the typed name.
									if (!new File(text).isDirectory()
											&& (text.contains(".") || (suffixName == null && text
													.endsWith("/" + filename)))) {
										// With a preview of "/sdcard/docs/a.txt" and the name "b",
										// the text cuts to "/sdcard/docs", and pathname becomes
										// "/sdcard/docs/b".
										int index = text.lastIndexOf("/");
										text = text.substring(0, index);

									}
									String pathname = text + "/" + filename;
									// The full path must stay under 128 characters. Otherwise a
									// toast is shown and the dialog is opened again with the name.
									if (pathname.length() < 128) {
										mListener.saveAsed(pathname);
									} else {
										Toast.makeText(
												mcontext,
												MResource
														.getIdByName(mcontext,
																"string",
																"file_path_too_long"),
												2000).show();
										SaveAsFileDlg retryDialog = new SaveAsFileDlg(
												mcontext, mListener, suffixName);
										retryDialog.showSaveAsDlg(mDir, filename, 0);
									}

								}

							}

						} else {
							// For example, "  notes" reopens as "notes" with the invalid-name tip,
							// because of code -1.
							filename = validate(filename);
							SaveAsFileDlg retryDialog = new SaveAsFileDlg(mcontext,
									mListener, suffixName);
							retryDialog.showSaveAsDlg(mDir, filename, -1);
						}

						// to hide soft input
						hideSoftInput();

						dialog.dismiss();

					}
				});

		officeBuilder.setNegativeButton(
				MResource.getIdByName(mcontext, "string", "wordeditor_cancel"),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The listener hears of the cancel before the keyboard is hidden and the
						// dialog closes.
						mListener.saveAsCanceled();

						hideSoftInput();
						dialog.dismiss();
					}
				});

		mFileName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				SAVE_NAME_COUNT) });
		mFileName.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				String name = s.toString();
	
				// The preview decides the rewrite. If it is not an existing directory and it holds
				// a dot or there is no suffix, its last segment is replaced; otherwise the name
				// and suffix are appended. With the suffix ".docx" and a directory preview
				// "/sdcard/docs", typing "a" gives "/sdcard/docs/a.docx". Typing "ab" next
				// replaces that segment, giving "/sdcard/docs/ab.docx", and clearing the name
				// reverts the preview to "/sdcard/docs".
				String text = mPathText.getText().toString();
				boolean isDirectory = false;
				File tmpFile = new File(text);
				if (tmpFile.exists()) {
					if (tmpFile.isDirectory()) {
						isDirectory = true;
					}
				}
				
				if (!isDirectory && (text.contains(".") || suffixName == null)) {
					int index = text.lastIndexOf("/");
					String prefixName = text.substring(0, index);

					if (name.toString().equals("")) {
						mPathText.setText(prefixName);
					} else {
						mPathText.setText(prefixName + "/" + name+(suffixName == null ? "" : suffixName));
					}
				} else {
					mPathText.setText(text + "/" + name+(suffixName == null ? "" : suffixName));
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The length filter stops input at 32 characters, so this toast fires once the
				// name reaches that cap.
				if (s.length() >= SAVE_NAME_COUNT)
					showMessage();
			}
		});
		// Kept so that the other-directory button can dismiss this dialog.
		officeDialog = officeBuilder.show();
	}

	/** Show the Toast message */
	private void showMessage() {

		Toast.makeText(
				mcontext,
				MResource.getIdByName(mcontext, "string",
						"viewer_bookmark_name_is_full"), 2000).show();
	}

}
