package com.belralin.excel;

/** Count, numeric count, sum, maximum and minimum of a selection (RowDataVector.CalculateValue). */
public class CalculateValue {
	public int mCount;
	public int mValueCount;
	public double mSum;
	public float mMaximum;
	public float mMinimum;
}
