package com.belralin.excel;

/** A formula rewritten after an insert or delete, and "#REF!" in mValue when a reference was lost. */
public class modifyFomuls {
	public String mFormuls;
	public String mValue;
}
