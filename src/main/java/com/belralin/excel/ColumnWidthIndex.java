/*
 * Maps row or column indices to heights or widths in the inherited hash map. An index with no
 * entry reads as the default, 80 for columns and 20 for rows unless setDefaultColumnAndRow changed
 * it. The span methods add these values up to turn an index range into a size.
 */
package com.belralin.excel;

/**
 * 
* @ClassName: ColumnWidthIndex 
* @Description: 按行或列的索引保存行高或列宽
*
 */
public class ColumnWidthIndex extends fasthashMap
{
	private int mWidthFixColumn = 80;
	private int mHigthFixRow = 20;
	
	private enColumnRowType enColumnRow = null;
	
	public ColumnWidthIndex(enColumnRowType t)
	{
		enColumnRow = t;
		if (t == enColumnRowType.EN_COLUMN)
		{
			mLimit = 255;
		} 
		else
		{
			mLimit = 0;
		}
	}
	/**
	 * 
	 * @param index 行或列索引
	 * @return 行高或列宽，未设置时为默认值
	 */
	public int findValue(int index)
	{
		ColumnsAndRowsValue value = (ColumnsAndRowsValue) getHashMapValue(index);
		if (value != null)
			return value.getValue();
		else
		{
			switch(enColumnRow)
			{
			case EN_COLUMN:
				 return mWidthFixColumn;
			case EN_ROW:
				return mHigthFixRow;
			}
			return -1;
		}
	}

	/**
	 * 添加或修改数据
	 * 
	 * @param value
	 *            添加修改对象
	 */
	public void insertOrModifyValue(ColumnsAndRowsValue value)
	{
		insertOrModifyValueInHashMap(value);
	}

	/**
	 * 添加或修改数据——如果新添加的数据在当前的编印集合中，那么修改数据，否则添加新的数据
	 * 
	 * @param index
	 *            数据的对列索引
	 * @param value
	 *            数据 int 类型 表示行高
	 */
	public void insertOrModifyValue(int index, int value)
	{
		ColumnsAndRowsValue v = new ColumnsAndRowsValue(index, value);
		insertOrModifyValue(v);
	}
	
	/**
	 * Both ends are inclusive: begin 0 and end 2 with all column defaults gives 3 × 80 = 240.
	 */
	public int getWidthFromBeginToEnd(int begin,int end)
	{
		int width = 0;
		for(int i = begin; i <=end; i++)
		{
			width += findValue(i);
		}
		return width;
	}
	
	/**
	 * The end is exclusive and the result is signed. Begin 1 and end 3 gives width(1) + width(2),
	 * begin 3 and end 1 gives the negative of that sum, and equal indices give 0.
	 */
	public int getWidthFromBeginToEndCellBegin(int begin,int end)
	{
		int width = 0;
		if(begin<end)
		{
			for(int i=begin;i<end;i++)
			{
				width+=findValue(i);
			}
		}
		else
		{
			for(int i=end;i<begin;i++)
			{
				width-=findValue(i);
			}
		}
		return width;
	}
	/**
	 * 设置默认列宽 和行高
	 * @param columnwidth 列宽
	 * @param rowhigh 行高
	 */
	public void setDefaultColumnAndRow(int columnwidth,int rowhigh)
	{
		// Values of zero or less are ignored, so a default never becomes 0 or negative.
		if(columnwidth > 0)
		mWidthFixColumn = columnwidth;  //默认列宽
		if(rowhigh > 0)
		mHigthFixRow = rowhigh;  //默认行高
	}
	
	public int getDefaultColumnWidth()
	{
		return mWidthFixColumn;
	}
	
	public int getDefaultRowHigh()
	{
		return mHigthFixRow;
	}
	
}
