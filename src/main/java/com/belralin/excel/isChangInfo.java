package com.belralin.excel;

/** Set by a context-menu edit that changed the sheet. */
public class isChangInfo {
	public boolean ischanged = false;
}
