/*
 * Holds cells in a Vector sorted by ascending index, found by binary search, and renumbers them
 * when columns are inserted or deleted. The lookups and the early cut in insertFromTo rely on that
 * order, which insertOrModifyValueInVector keeps. The merge variants cast elements to cellData: an
 * mcol above 1 is a merge start's width, and a negative mcol is the vector offset back to that
 * start, rewritten as columns move.
 */
package com.belralin.excel;

import java.util.Vector;

public class CellVector {
	public Vector<BaseIndexData> mvector;
	public int mLimit = 0;
	public static final int MaxColumnNum = 255;
	
	public CellVector()
	{
		mvector = new Vector<BaseIndexData>();		
	}
	
	/**
	 * Returns the position whose index matches, or -1. After the end checks it narrows start..end
	 * until they are adjacent. For example, with [1,4,7,9] and 7, start moves to 1 and then 2,
	 * then mid equals start and element 2 matches.
	 */
	public int findPostion(int index)
	{
		int mIndex = 0;
		int mLastIndex = mvector.size() - 1;
		if (mLastIndex == -1) // mvector is empty
		{
			mIndex = -1;
		}
		else if (mLastIndex == 0) // only one element
		{
			if (mvector.elementAt(mLastIndex).getIndex() == index)
				mIndex = 0;
			else
				mIndex = -1;
		}
		else
		{
			BaseIndexData mPreValue = mvector.elementAt(0);
			BaseIndexData mLastValue = mvector.elementAt(mLastIndex);
			if (index > mLastValue.mindex)
			    mIndex = -1; // >max index value, find nothing
			else if (index == mLastValue.mindex)
				mIndex = mLastIndex;
			else if(index < mPreValue.mindex)
				mIndex = -1;			    
			else if(index == mPreValue.mindex)
				mIndex = 0;	
			else
			{
				int start = 0;
				int end = mLastIndex;
				int mid = 0;
				mIndex = -1;
				while (mPreValue.getIndex() < mLastValue.getIndex())
				{
					mid = (start + end) / 2;
					if (mid == start)
					{
					    if (mvector.elementAt(start).mindex == index)
						    mIndex = start;
					    else
						    mIndex = -1;
					    break;
					}				
					else if (index < mvector.elementAt(mid).getIndex())
				        end = mid;
					else
						start = mid;
				}
			}
		}
        return mIndex;	
	}
	
	
	// find the insert position, if < index return lastindex+1 
	public int findinsertPostion(int index)
	{
        int start = 0;
        int mIndex = 0;
        int mLastIndex = mvector.size() - 1;
        if (mLastIndex == -1)
		{
			mIndex = 0;
		}
		else if (mLastIndex == 0)
		{
			if (mvector.elementAt(mLastIndex).getIndex() < index)
				mIndex = 1;
			else
				mIndex = 0;
		}
		else
		{
			BaseIndexData mPreValue = mvector.elementAt(start);
			BaseIndexData mLastValue = mvector.elementAt(mLastIndex);
			if (index > mLastValue.mindex)
			    mIndex = mLastIndex+1;
			else if (index == mLastValue.mindex)
				mIndex = mLastIndex;
			else if(index < mPreValue.mindex)
				mIndex = 0;			    
			else if(index == mPreValue.mindex)
				mIndex = 0;
			else
			{
				int start2 = 0;
				int end = mLastIndex;
				int mid = 0;
				mIndex = -1;
				while (mPreValue.getIndex() < mLastValue.getIndex())
				{
					mid = (start2 + end) / 2;
					if (mid == start2)
					{
					    if (mvector.elementAt(start2).mindex == index)
						    mIndex = start2;
					    else
						    mIndex = start2 + 1;
					    break;
					}
					else if (index < mvector.elementAt(mid).getIndex())
				        end = mid;
			        else
			        	start2 = mid;
				}
			}
		}
        return mIndex;	
	}

	public void insertOrModifyValueInVector(BaseIndexData cell)
	{
		if(mLimit == MaxColumnNum && cell.getIndex() > MaxColumnNum)
			return;
		
		int mIndex = findinsertPostion(cell.getIndex());
		BaseIndexData cellold = null;
		if(mIndex < mvector.size())
			cellold = mvector.elementAt(mIndex);
		
		// An existing index is replaced, not duplicated.
		if (cellold != null && cellold.getIndex()==cell.getIndex())
		{			
			mvector.remove(mIndex);	
			mvector.insertElementAt(cell, mIndex);
		}
		else
		{
			mvector.insertElementAt(cell, mIndex);
		}
	}
	
	// shift the indexes at or after "from" by the count of inserted columns
	public void insertFromTo(int from, int to)
	{
		int mpos = 0;
		int start = 0;
		int size = mvector.size();
		int mIndex = 0;
		for (int i=from;i<=to;i++)
		{
			mIndex = findPostion(i);
			if (mIndex != -1)
			{
				mpos = mIndex;
				break;
			}
		}
		if (mIndex == -1)
			mpos = start;
		for (int i=mpos;i<size;i++)
		{
			BaseIndexData cell = mvector.elementAt(i);
			int index = cell.getIndex() + (to - from) + 1;
			// The vector is sorted, so once a shifted cell passes column 255 under the limit,
			// every later cell would too, and the vector is cut at i.
			if (mLimit == MaxColumnNum && index > MaxColumnNum && cell.getIndex() >= from)
			{
				mvector.setSize(i);
				break;
			}
			if (cell.getIndex() >= from)
			{
				cell.setIndex(index);
			}
		}	
	}
	
	public void deleteFromTo(int from, int to)
	{
		int mpos = 0;
		int size = mvector.size();
		int mIndex = 0;
		for (int i=from;i<=to;i++)
		{
			mIndex = findPostion(i);
			if (mIndex != -1)
			{
				mpos = mIndex;
				break;
			}
		}
		if (mIndex == -1)
			mpos = 0;
		// Walks backward so removing position i leaves unvisited positions unchanged. Deleting
		// 3..4 drops those cells and moves 7 to 5.
		for (int i=size-1;i>=mpos;i--)
		{
			BaseIndexData cell = mvector.elementAt(i);
			if (cell.getIndex() >= from && cell.getIndex() <= to)
			{
				mvector.remove(i);
			}
			else if (cell.getIndex() > to)
			{
				cell.setIndex(cell.getIndex() - (to - from)-1);
			}
		}
		
	}
	
	/**
	 * Deletes columns like deleteFromTo while repairing merges that cross the range. Each covered
	 * cell removed in a merge's first row (mrow 0) cuts its start's width by one. At the last
	 * deleted column, the cell just after the range (i+1) becomes a new start or has its offsets
	 * shortened.
	 */
	public void deleteColumn_deleteFromToWithMerge(int from, int to)
	{
		int mpos = 0;
		int size = mvector.size();
		int mIndex = 0;
		for (int i=from;i<=to;i++)
		{
			mIndex = findPostion(i);
			if (mIndex != -1)
			{
				mpos = mIndex;
				break;
			}
		}
		if (mIndex == -1)
			mpos = 0;
		for (int i=size-1;i>=mpos;i--)
		{
			cellData cell = (cellData) mvector.elementAt(i);
			if (cell.getIndex() >= from && cell.getIndex() <= to)
			{				
				short mcol;
				boolean isLastColumn = (cell.getIndex() == to) ? true: false;
				if (isLastColumn)
				{
					// 1. delete right side of merge cell
				    if (cell.mcol > 1)
				    {
					    changeMergeBeginPostion(i+1, cell.mcol-1, cell.mrow);
				    }
				    // 2. delete start side of merge cell
				    else if (cell.mcol == 0)
				    {
					    changeMergeBeginPostionIndex(i+1, 1);
				    }
				    else if (cell.mcol < 0 && cell.bmerge) 
				    {
				    	// n counts deleted columns up to this one. mcol+n <= 0 means the start
				    	// lies before from and survives.
				    	int n = cell.getIndex()-from+1;
					    cellData celldata = (cellData) mvector.elementAt(cell.mcol+i);
					    // 3. delete middle of merge cell
						if (cell.mcol+n <= 0)
						{
							if (celldata.mcol > 1 && cell.mrow == 0)
								celldata.mcol--;							
							changeMergeBeginPostionIndex(i+1, n);
						}	
						// 4. delete end of merge cell
						else if (cell.mrow==0)
						{
							mcol = celldata.mcol;
							// The start is deleted too, so the next cell becomes the start. For
							// example, with a start at 2 of width 4 and columns 2..3 deleted, at
							// column 3 mcol is -1, so the width is -1+4-1 = 2, covering the old
							// columns 4..5.
							changeMergeBeginPostion(i+1, cell.mcol + mcol - 1, celldata.mrow);
						}
						else
						{
							// modify index postion
							changeMergeBeginPostionIndex(i+1, n);
						}
					}					    
				  }
				else if (cell.mcol < 0 && cell.bmerge && cell.mrow == 0)
				{
				    cellData celldata = (cellData) mvector.elementAt(cell.mcol+i);
				    if (celldata.mcol > 1)
				        celldata.mcol--;
				}
				
				mvector.remove(i);	
			}
			 else if (cell.getIndex() > to)
			{
				cell.setIndex(cell.getIndex() - (to - from)-1);
			}
		
		}
	}
	
	/**
	 * Returns the highest index, or 0 when the vector is empty, which looks the same as a lone
	 * cell at 0.
	 */
	public int LastRowIndex()
	{
		int lastIndex=0;
		int size = mvector.size();
		if (size != 0)
			lastIndex = mvector.elementAt(size-1).mindex;
		return lastIndex;
	}
	
	/**
	 * Turns the covered cell at mIndex into a start with this width (0 becomes 1) and mrow. It
	 * then renumbers the covered cells after it -1, -2, ... up to the first cell whose mcol is not
	 * negative.
	 */
	private void changeMergeBeginPostion(int mIndex, int width, int mrow)
	{
		int mPos = 0;
		short index = 0;
		if (mIndex <= mvector.size()-1)
		{
			cellData cell = (cellData) mvector.elementAt(mIndex);
			if (cell != null && cell.mcol < 0)
			{
				cell.mcol = (short) (width == 0 ? 1 : width);
				cell.mrow = (short)mrow;
				cell.bmerge = false;
				for (int i=mIndex+1;i<mvector.size();i++)
				{
					mPos--;
					index = (short) mPos;
					cell = (cellData) mvector.elementAt(i);
					if (cell == null || cell.mcol >= 0)
						break;
					else
						cell.mcol = index;
					mPos = index;
				}
			}
		}
	}
	
	/**
	 * Moves following covered cells closer to their start, so -3 with offset 1 becomes -2.
	 */
	private void changeMergeBeginPostionIndex(int mIndex, int offset)
	{
		int i=0;
		cellData cell = null;
		for (i=mIndex;i<mvector.size();i++)
		{
			cell = (cellData) mvector.elementAt(i);
			if (cell.mcol < 0)
			    cell.mcol += offset;
			else
			    break;		
		}		
	}
	
	// insert columns, then extend the merged cells that span the column before "from"
 	public void insert_insertFromToWithMerge(int from, int to, int row, RowDataVector grid)
 	{
 		int i=0,mIndex=0,mPos=0;
 	
 		// Indexes shift first, so the widening below works on the cell left at column from-1.
 		insertFromTo(from, to);
 		
 		if (from > 0)
 		{
 		  mPos = 0;
 		  int begin = 0;
 		  short mcol = 0;
 		  int size = mvector.size();
 	
 		  for (i=from;i<=to;i++)
 		  {
 			mIndex = findPostion(i);
 			if (mIndex != -1)
 			{
 				mPos = mIndex;
			    break;
 		    }
 		  }
 		
 		  if (mIndex == -1)
 			mPos = 0;
 		  for (i=mPos;i<size;i++)
 		  {
 			cellData cell = (cellData) mvector.elementAt(i);
 			
 			if (cell != null && cell.getIndex() == from-1)
 			{
 				if (cell.mcol == 1 )
 					continue;
 				else if (cell.mcol > 1)
 				{
 				    cell.mcol += (to - from )+1;
 				    begin = cell.getIndex();
 				    mcol = (short) (cell.mcol - 1);
 			    }
 			    else if (cell.mcol <= 0)
 			    {
 				    // A covered cell's start is looked up in grid at column index+mcol and row
 				    // mrow+row. In the first row it is also at vector position i+mcol and is
 				    // widened there.
 				    cellData startCell = grid.findValue(cell.getIndex()+cell.mcol, cell.mrow+row);
 				    mcol = startCell.mcol;
 				    
 				    if (cell.mrow == 0)
 				    {
 					    startCell = (cellData) mvector.elementAt(i+cell.mcol);
 					    startCell.mcol += (to - from)+1;
 					    begin = startCell.getIndex();					
 				    }
 				    else
 				    {
 					    begin = cell.getIndex()+cell.mcol;
 				    }
 				}
 				int offset = 0;
 				// register the merged cells of the inserted columns
 				for (int j = begin+1; j < begin+1+mcol; j++)
 				{
 					offset--;
 					offset = (short) offset;
 					cellData cellData = new cellData();
 					cellData.bmerge = true;
 					cellData.mrow = cell.mrow;
 					if (cellData.mrow > 0)
 						cellData.mrow = 0;
 					cellData.mcol = (short) offset;
 					cellData.setIndex(j);
 					insertOrModifyValueInVector(cellData);
 				}
 			}
 		}
 		}
 	}
 	
}
