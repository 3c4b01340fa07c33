package com.belralin.excel;

/**
 * 
* @ClassName: BaseIndexData 
* @Description: 含有索引值的类，即可以保存 ，修改 cell ，row, column 等索引和数据
*
 */
public class BaseIndexData
{
	// cell row column index
	public int mindex = 0;
	
	public BaseIndexData()
	{}
	
	/**
	 * Sets the cell, row or column index this record is filed under.
	 */
	public void setIndex(int index)
	{
		mindex = index;
	}
	
	public int getIndex()
	{
		return mindex;
	}
}
