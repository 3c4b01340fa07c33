/*
 * Pairs a row or column index, kept in the inherited mindex, with one size value.
 */
package com.belralin.excel;

/**
 * 
* @ClassName: ColumnsAndRowsValue 
* @Description: 保存某一行或某一列的参数值（行高或列宽），索引由 mindex 保存
*
 */
public class ColumnsAndRowsValue extends BaseIndexData
{
	//参数值 列或行的参数
	private int mValue; 
	/**
	 * Leaves the index at 0 until setIndex is called.
	 */
	public ColumnsAndRowsValue(int value)
	{
		mValue = value;
	}

	public ColumnsAndRowsValue(int index, int value)
	{
		mindex = index;
		mValue = value;
	}

	public int getValue()
	{
		return mValue;
	}
	
	public void setValue(int value)
	{
		mValue = value;
	}
}
