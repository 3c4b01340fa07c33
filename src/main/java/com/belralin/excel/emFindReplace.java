package com.belralin.excel;

/** The mode of the find/replace bar. */
public enum emFindReplace {
	emFind, emReplace, emCancel
}
