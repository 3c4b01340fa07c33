package com.belralin.excel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Lookups and removals reuse the one shared key instead of allocating a new one.
 */
public class CellHashMap {
	private HashMap<IndexKey,IndexedCell> mhmap;
	public int mLimit = 0;
	public static final int MaxColumnNum = 255;
	private IndexKey key = null;
	
	public CellHashMap()
	{
		key = new IndexKey(0);
		mhmap = new HashMap<IndexKey,IndexedCell>();
	}
		
	public IndexedCell getHashMapValue(int index)
	{
		IndexedCell cell = null;
		if (mhmap.size() > 0)
		{
			key.setIndex(index);
			cell = mhmap.get(key);
		}
		return cell;
	}
	
	public void removeData(int index)
	{
		key.setIndex(index);
		mhmap.remove(key);
	}
	
	public void insertOrModifyValueInHashMap(IndexedCell cell)
	{	
		// When mLimit is 255, a cell past MaxColumnNum is dropped silently.
		if(mLimit == 255 && cell.getIndex() > MaxColumnNum)
		{
			return;
		}
		// A fresh key is needed here. Storing the shared key would let the next lookup change the
		// stored entry's index.
		IndexKey pkey = new IndexKey(cell.getIndex());
		mhmap.put(pkey, cell);
	}
	
	// shift the keys at or after "from" by the count of inserted columns
	public void insertFromTo(int from, int to)
	{
		Set set = mhmap.entrySet();
		Iterator it = set.iterator();
		while (it.hasNext()) 
		{
			Map.Entry entry = (Map.Entry) it.next();
			IndexKey key = (IndexKey) entry.getKey();				
			int index = key.hashCode();
			if (index >= from)
			{
				index +=(to - from)+1;
				if (mLimit == 255 && index > MaxColumnNum)
					continue;
				key.setIndex(index);
			}					
		}
	}
	
	public void deleteFromTo(int from, int to)
	{
		// Keys in the range are removed first. Later keys then move down by to-from+1, so deleting
		// 3..4 moves 7 to 5.
		for (int i=from;i<=to;i++)
		{
			key.setIndex(i);
			mhmap.remove(key);
		}
		Set set = mhmap.entrySet();
		Iterator it = set.iterator();
		while (it.hasNext()) 
		{
			Map.Entry entry = (Map.Entry) it.next();
			IndexKey key = (IndexKey) entry.getKey();				
			int index = key.hashCode();
			if (index > to)
			{
				index -= (to - from)+1;
				key.setIndex(index);
			}					
		}
	}
	
	public int hashMapSize()
	{
		return mhmap.size();
	}
	
	public Set<Map.Entry<IndexKey,IndexedCell>> getAllEntry()
	{
		return mhmap.entrySet();
	}

}
