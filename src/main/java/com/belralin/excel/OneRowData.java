/*
 * Holds one row's index together with a column vector created with capacity argument 255.
 */
package com.belralin.excel;

public class OneRowData extends BaseIndexData {
	private ColumnDataVector mColumnVector;

	public OneRowData(int rowindex) {
		mindex = rowindex;
		mColumnVector = new ColumnDataVector(255);
	}

	public ColumnDataVector getColumnVector() {
		return mColumnVector;
	}

}
