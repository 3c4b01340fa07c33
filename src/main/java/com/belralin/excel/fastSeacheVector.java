/*
 * Keeps BaseIndexData entries in a Vector sorted by index, with at most one entry per index, so
 * binary searches can find an entry or the place for one. insertOrModifyValueInVector places
 * values through findinsertPostion. findPostion answers exact lookups, and the range methods use
 * it to choose where their scans start. deleteFromTo and insertFromTo close or open a run of
 * columns by removing entries and shifting later indices. The merge-aware variants also cast
 * entries to cellData and rewrite the mcol/mrow span values of merged cells. When mLimit equals
 * MaxColumnNum, stored indices are capped at 255.
 */
package com.belralin.excel;

import java.util.Vector;

/*------------------------ 行信息数据结构 --------------------*/
public class fastSeacheVector
{	
	/**
	 * Sorted ascending by getIndex() with unique indices; every search below relies on this order.
	 */
	public Vector<BaseIndexData> mvector;
	/**
	 * When equal to MaxColumnNum, indices above 255 are refused on insert and truncated on shift;
	 * any other value turns the cap off.
	 */
	public int mLimit;
	public static final int MaxColumnNum = 255;
	public  fastSeacheVector()
	{
		mLimit = 0;
		mvector = new Vector<BaseIndexData>();
	}

	public void insertOrModifyValueInVector(BaseIndexData value)
	{
	  if ((mLimit == MaxColumnNum) && (value.getIndex() > MaxColumnNum))
	  {
		   return;
	  }
	  else
	  {
		   BaseIndexData old = null;
		   int pos = findinsertPostion(value.getIndex());
		   if (pos < mvector.size())//原来没有插入，如果res是-1，则必然出错
			   old = mvector.elementAt(pos);
		   else
			   old = null;
		   // An entry with the same index is replaced at its position; otherwise the value goes
		   // before the first larger index, which keeps both order and uniqueness.
		   if ((old != null) && (old.getIndex() == value.getIndex()))
		   {
			   mvector.remove(pos);
			   mvector.insertElementAt(value, pos);
		   }
		   else
		   {
			   mvector.insertElementAt(value, pos);
		   }
	  }	  
	}

	/**
	 * Binary search for an exact index, returning its position or -1. Example with indices [2,5,9]
	 * and index 5: the end checks fail, middle 1 gives 5>=5 so left=1, middle then collapses onto
	 * left, and position 1 matches.
	 */
	public int findPostion(int index)
	{
		int res = -1;
		int left = 0;
		int right = mvector.size() - 1;
	  
	  if (right == -1)//防止数组会下road size=0,right=-1;
	  {
	    	return res;
	  }
	      
		if (right == 0)//防止数组只有一个元素时出错
		{
			BaseIndexData leftvalue = mvector.elementAt(right);
			if (leftvalue.getIndex() == index)
			{
				res = 0;
			}
			return res;
		}
		BaseIndexData leftvalue = mvector.elementAt(left);
		BaseIndexData rightvalue = mvector.elementAt(right);
		if ((index > rightvalue.mindex))
			return res;
		if (index == rightvalue.mindex)
		{
			res = right;
			return res;
		}
		if ((index < leftvalue.mindex))
			return res;
		if (index == leftvalue.mindex)
		{
			res = left;
			return res;
		}

		// With the vector sorted, left and right narrow until middle equals left, and the loop
		// leaves through that return.
		while (leftvalue.getIndex() < rightvalue.getIndex())
		{
			int middle = (left + right) / 2;
			if (middle == left)
			{
				leftvalue = mvector.elementAt(left);
				if (leftvalue.mindex == index)
				{
					res = left;
				}
				return res;
			}
			BaseIndexData middlevalue = mvector.elementAt(middle);
			if (index >= middlevalue.getIndex())
			{
				left = middle;
			}
			else
			{
				right = middle;
			}
		}
		return res;
	}

	/**
	 * Returns the position of an equal index, or the position where the index would keep the
	 * order. Example with [2,5,9] and index 6: middle 1 sets left=1, middle then equals left and 5
	 * differs from 6, so 2 is returned and 6 lands between 5 and 9.
	 */
	public int findinsertPostion(int index)
	{
		int res = 0;
		int left = 0;
		int right = mvector.size() - 1;
	    if (right == -1)//防止数组会下road size=0,right=-1;
	    {
	    	return res;
	    }
	    
		if (right == 0)//防止数组只有一个元素时出错
		{
			BaseIndexData leftvalue = mvector.elementAt(right);
			// With a single entry, the result is 1 (after it) only when that entry is smaller;
			// otherwise it is 0 (before it or replacing it).
			if (leftvalue.getIndex() < index)
			{
				res = 1;
			}
			return res;
		}
		BaseIndexData leftvalue = mvector.elementAt(left);
		BaseIndexData rightvalue = mvector.elementAt(right);
		if ((index > rightvalue.mindex))
		{
			res = right + 1;
			return res;
		}
		if (index == rightvalue.mindex)
		{
			res = right;
			return res;
		}
		if ((index < leftvalue.mindex))
		{
			if (left == 0)
			{
				res = left;
			}
			else
				res = -1;
			return res;
		}
		if (index == leftvalue.mindex)
		{
			res = left;
			return res;
		}

		while (leftvalue.getIndex() < rightvalue.getIndex())
		{
			int middle = (left + right) / 2;
			if (middle == left)
			{
				leftvalue = mvector.elementAt(left);
				if (leftvalue.mindex == index)
					res = left;
				else
					res = left + 1;
				return res;
			}
			BaseIndexData middlevalue = mvector.elementAt(middle);
			if (index >= middlevalue.getIndex())
			{
				left = middle;
			}
			else
			{
				right = middle;
			}
		}
	  return -1;//如果走到这里有错误
	}
	
	/**
	 * Removes entries whose index lies in from..to and pulls later indices down by the range
	 * width. Example: with [1,3,4,7], deleting 3..4 starts the scan at position 1; 7 becomes 5,
	 * and 4 and 3 are removed, leaving [1,5].
	 */
	public void deleteFromTo(int from, int to)
	{
		int index = 0;
	    int maxsize = mvector.size();
	     for (int i = from; i <= to; i++)
	     {
	        index = findPostion(i);
	        if (index != -1)
	         {
	         	break;//说明找到了指定的位置
	         }
	     }
		 if(index==-1)  //有时所有的行都是空的，没有数据，但有可能样式，这是index==-1
		 {
			 // Falling back to 0 still lets entries after the range be shifted down.
			 index=0;
		  }
		 // Walking backwards keeps the positions not yet visited valid after remove().
		 for (int i = maxsize-1; i >= index; i--)
		 {
		    BaseIndexData data = mvector.elementAt(i);
		    if (data.getIndex() >= from && data.getIndex() <= to)
		    {
		       mvector.remove(i);
		    }
		    else if (data.getIndex() > to)
		    {
		       data.setIndex(data.getIndex()-(to - from)-1);
		    }
		}		
	}

	/**
	 * Same removal and shift as deleteFromTo, but every entry must be a cellData, and merge spans
	 * are repaired before each removal. mcol>1 marks a main cell and its span, and a negative mcol
	 * is the column offset back to the main cell. data.mcol+i is used as the main cell's position,
	 * so each merged column needs its own entry. Backward iteration keeps that earlier main cell
	 * in place while its children are handled.
	 */
	public void deleteColumn_deleteFromToWithMerge(int from, int to)
	{
		int index = 0;
	    int maxsize = mvector.size();
	     for (int i = from; i <= to; i++)
	     {
	        index = findPostion(i);
	        if (index != -1)
	         {
	         	break;//说明找到了指定的位置
	         }
	     }
		 if(index==-1)  //有时所有的行都是空的，没有数据，但有可能样式，这是index==-1
		 {
			 index=0;
		 }
		for (int i = maxsize - 1; i >= index; i--)
		{
			cellData data = (cellData) mvector.elementAt(i);
			if (data.getIndex() >= from && data.getIndex() <= to)
			{
				boolean lastline;
				// Only the cell at to decides what happens to the cell just after the range, at
				// position i+1.
				if (data.getIndex() == to)
					lastline = true;
				else
					lastline = false;
				
					//*********以下是单元格合并的处理
				if (lastline)
				{

					// Deleting a main cell promotes the next child to main with one column fewer.
					if (data.mcol > 1) //主元素
					{
						changeMergeBeginPostion(i + 1, data.mcol - 1, data.mrow);
					}
					else if (data.mcol == 0)// 合并范围的列都要更该
					{
						changeMergeBeginPostionIndex(i + 1, 1);
					}
					else if (data.mcol < 0 && data.bmerge)
					{
						// num counts the deleted columns from from up to this cell.
						int num = data.getIndex() - from+1;
						cellData temp = (cellData) mvector.elementAt(data.mcol+ i);
						// True when the main cell lies before from and survives: it loses a
						// column, and the following children move num columns closer. Otherwise
						// the next cell becomes main with span temp.mcol+data.mcol-1. Example:
						// main at 2 spanning 4, delete 2..3; column 3 has -1 and num is 2, so
						// column 4 becomes main with span 2.
						if (data.mcol + num <= 0)
						{
							if (temp.mcol > 1 && data.mrow == 0)
							{
								temp.mcol--;
							}

							changeMergeBeginPostionIndex(i + 1, num);
						}
						else
						{
							if (data.mrow == 0)
								changeMergeBeginPostion(i + 1, temp.mcol + data.mcol - 1, temp.mrow);
							else
								changeMergeBeginPostionIndex(i + 1, num);
						}
				
					}
				}
				else
				{
					// Children before to only shorten a surviving main cell, one column each.
					if (data.mcol < 0 && data.bmerge && data.mrow == 0)
					{
						cellData temp = (cellData) mvector.elementAt(data.mcol + i);
						if (temp.mcol > 1)
							temp.mcol--;					
					}
				}
				mvector.remove(i);
			}
			else if (data.getIndex() > to)
			{
				data.setIndex(data.getIndex() - (to - from) - 1);
			}
		}
	}
	/**
	 * Turns the child at begin into a main cell with span mcol (at least 1) and row span mrow,
	 * then renumbers the following children -1, -2, ... from it. Nothing happens when begin is
	 * past the end or is not a child.
	 */
	private void changeMergeBeginPostion(int begin, int mcol, int mrow)  //把返回的主单元格的主、父元素的目标列设置成指定值
	{
		int num = 0;
		if (begin > mvector.size() - 1)
		{
			return;
		}
		cellData cell = (cellData) mvector.elementAt(begin);
		if (cell == null || cell.mcol >= 0)
			return;
        cell.mcol=(short) (mcol == 0 ? 1 : mcol);
		cell.mrow = (short) mrow;
		cell.bmerge = false;
		for (int i = begin + 1; i < mvector.size(); i++)
		{
			num--;
			cell = (cellData) mvector.elementAt(i);
			if (cell == null || cell.mcol >= 0)
				break;
			cell.mcol=(short) num;

		}
	}

	/**
	 * Adds num to the negative offsets of consecutive children from begin on, stopping at the
	 * first non-child; for example, -3 with num 2 becomes -1.
	 */
	private void changeMergeBeginPostionIndex(int begin, int num)//把位置做一下移动
	{
		for (int i = begin; i < mvector.size(); i++)
		{
			cellData cell = (cellData) mvector.elementAt(i);
			if (cell.mcol >= 0)
				break;
			cell.mcol+= num;
		}
	}

	/**
	 * Opens a gap of to-from+1 columns by adding that width to each index at or above from.
	 * Example: [1,3,7] with 3..4 inserted gives [1,5,9].
	 */
	public void insertFromTo(int from, int to)
	{
		int index = 0;
	    int maxsize = mvector.size();
	    for (int i = from; i <= to; i++)
	    {
	        index = findPostion(i);
	        if (index != -1)
	        {
	                break;//说明找到了指定的位置
	        }
	    }
	     
	     if(index==-1)  //有时所有的行都是空的，没有数据，但有可能样式，这是index==-1
	     {
	    	 index=0;
	     }
	     for (int i = index; i < maxsize; i++)
	     {
	            BaseIndexData data = mvector.elementAt(i);
	            int changePos = data.getIndex()+ (to - from) + 1;
	            
	               // Once a shifted index would pass 255 under the limit, this entry and all later
	               // ones are dropped.
	               if ((mLimit == MaxColumnNum) && (changePos>MaxColumnNum) && data.getIndex() >= from)  //不支持255以后不快速访问
	               {
	                     mvector.setSize(i);
	                     break;
	               }
	               else
	               {
	                       if (data.getIndex() >= from)
	                         data.setIndex(changePos);
	               }
	       }
	}

   
    // 同时插入和合并单元格
	public void insert_insertFromToWithMerge(int from, int to,
			int indexrow, RowDataVector vtor)
	{
		
		int half_allcolumnMergeNum = 0;
		// After the shift, a merge that covers column from-1 is widened over the new columns. Its
		// main cell's mcol grows, and new child cells with offsets -1, -2, ... are written from
		// the column after the main cell.
		insertFromTo(from, to);
		if (from <= 0) //第一列位置不存在合并单元格
				return;	
		int index = 0;
		int maxsize = mvector.size();
		for (int i = from; i <= to; i++)
		{
				index = findPostion(i);
				if (index != -1)
				{
						break;// 说明找到了指定的位置
				}
		}
		
		if(index==-1)//有时所有的行都是空的，没有数据，但有可能样式，这是index==-1
		{
			// The shift has just emptied from..to, so the scan falls back to the start.
			index=0;
		}
		int mainBeginIndex = 0;
		for (int i = index; i < maxsize; i++)
		{
			cellData data = (cellData) mvector.elementAt(i);//当插入数据时，from的列左边的列当前存在合并单元格，那么要增加合并单元格
			if (data != null && data.getIndex() == from - 1 && data.mcol != 1) //如果就一列就不存在扩展了
			{
				if (data.mcol > 1)
				{
				   data.mcol += to - from + 1;//主元素
				   mainBeginIndex = data.getIndex();
				   half_allcolumnMergeNum = data.mcol - 1;
				}
				else if (data.mcol <= 0)
				{
					// For a child cell, the main cell is looked up through vtor at column
					// index+mcol and row mrow+indexrow, and its mcol gives the number of children
					// to write.
					cellData maindata = vtor.findValue(data.mcol+ data.getIndex(), data.mrow+ indexrow);
					half_allcolumnMergeNum = maindata.mcol;
					if (data.mrow == 0)//单元格是主元素
					{
						cellData temp = (cellData) mvector.elementAt(data.mcol+ i);
						temp.mcol+= (to - from + 1);
						mainBeginIndex = temp.getIndex();
					}
					else
				    {
						mainBeginIndex = data.getIndex()+ data.mcol;
				    }
				}
				short mrow = 0;
				short num = 0;
				// Example: main at 3 spanning 2, insert 4..4. Its mcol becomes 3, and cells 4 and
				// 5 get offsets -1 and -2, replacing the child that was shifted to 5.
				for (int j = mainBeginIndex + 1; j < mainBeginIndex+ 1+ half_allcolumnMergeNum; j++) //插入宽度
				{
					num--;
					cellData cell = new cellData();
					cell.bmerge = true;
					mrow = data.mrow;
					// Row offsets of new cells are clamped to at most 0.
					if (mrow > 0)
						mrow = 0;
					cell.mrow = mrow;
					cell.mcol = num;
					cell.setIndex(j);
					insertOrModifyValueInVector(cell);
				}
			}
		}
	}

	/**
	 * Largest stored index, since the vector is sorted; returns 0 when empty, the same as an entry
	 * at index 0.
	 */
	public int LastRowIndex()
	{
		if (mvector.size() != 0)
		{
				return mvector.elementAt(mvector.size() - 1).mindex;
		}
		else
		    return 0;
    }

}
