/*
 * Holds a cell's format text with its value and the type, result, format-type and mixfe fields.
 * getFmtString copies the text only into a buffer strictly longer than it, but always returns the
 * length.
 */
package com.belralin.excel;

public class ExcelFmtString {
	public String mFmtString;
	public double mValue;
	public byte mcelltype;
	public byte mresult;
	public byte mfmttype;
	public int mixfe;

	public ExcelFmtString() {
		mFmtString = new String();
		mValue = 0;
		mcelltype = 0;
		mresult = 0;
		mfmttype = 0;
		mixfe = 0;
	}

	public void setFmtString(char[] FmtString) {
		mFmtString = new String(FmtString);
	}

	public int getFmtString(char[] buffer) {
		if (buffer.length > mFmtString.length()) {
			for (int i = 0; i < mFmtString.length(); i++) {
				buffer[i] = mFmtString.charAt(i);
			}
		}
		return mFmtString.length();
	}
}
