/*
 * Keeps the cells of one row, indexed by column, in the inherited search vector. A negative result
 * from findPostion means the column has no cell; removeData then does nothing and findValue
 * returns null.
 */
package com.belralin.excel;

/**
 * 
* @ClassName: ColumnDataVector 
* @Description: 按列索引保存一行中的单元格数据
*
 */
public class ColumnDataVector extends fastSeacheVector
{
	public ColumnDataVector(int Limit)
	{
		mLimit = Limit;
	}

	
	/**
	 * 添加数据 同时支持修改数据
	 * 
	 * @param data
	 *            设置的单元格数据，其索引为列索引
	 */
	public void insertOrModifyCellData(cellData data)
	{
		insertOrModifyValueInVector(data);
	}

	/**
	 * 删除数据
	 * 
	 * @param index
	 *            数据的对列索引
	 */
	public void removeData(int index)
	{
		int pos = findPostion(index);
		if (pos < 0)
			;
		else
		{
			mvector.remove(pos);
		}
	}

	/**
	 * 
	 * @param index_x 列索引
	 * @return 找到的单元格数据，没有则为 null
	 */
	public cellData findValue(int index_x)
	{
		cellData value = null;
		int pos = findPostion(index_x);
		if (pos < 0 || pos >= mvector.size())
			return null;
		else
		{
			value = (cellData) mvector.elementAt(pos);
		}

		return value;
	}
	
	
	/**
	 * Moves cells from source columns srcFrom to srcTo (inclusive) into destination columns
	 * dstFrom to dstTo (exclusive). A destination column is cleared when its source cell is
	 * missing or the source range has run out. Example: dst 5 to 8 with src 2 to 3 moves 2 to 5
	 * and 3 to 6, then clears 7.
	 */
	public void moveOneRowFromTo(int dstFrom,int dstTo,ColumnDataVector Columns,int srcFrom,int srcTo)
	{
		int srcnum = srcFrom;
		int srcsize = Columns.mvector.size();
		if(Columns != null)
		{
			cellData data,dstData;
			for(int dstnum=dstFrom;dstnum<dstTo;dstnum++)
			{
				if(!(srcnum>srcTo))
				{
					data = Columns.findValue(srcnum);	
					if(data !=null)
					{
						dstData = new cellData();
						dstData.setValue(data);
						dstData.setIndex(dstnum);
						insertOrModifyCellData(dstData);
						Columns.removeData(srcnum);
					}
					else
					{
						removeData(dstnum);
					}
				}
				else
				{
					removeData(dstnum);
				}
				srcnum++;
			}
		}
	}
}
