package com.belralin.excel;

/** One cell reference found in a formula: where it begins and how long it is. */
public class references {
	public int mbegin;
	public int mlen;

	public references(int begin, int len) {
		mbegin = begin;
		mlen = len;
	}
}
