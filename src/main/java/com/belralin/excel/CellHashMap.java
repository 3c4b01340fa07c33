/*
 * Keeps cells in a HashMap keyed by their integer index, with lookup, insert, remove and shifting
 * of keys when a column range is inserted or deleted. The shift methods change keys in place and
 * then copy the map, so each entry is re-bucketed under its new value; keep that
 * setValue-then-copy order.
 */
package com.belralin.excel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CellHashMap {
	private HashMap<Key,BaseIndexData> mhmap;
	public int mLimit = 0;
	public static final int MaxColumnNum = 255;
	/**
	 * Probe key reused by lookups and removals. Only fresh keys are stored, since a stored key
	 * changed by a later lookup would break its entry.
	 */
	private Key key = null;
	
	public CellHashMap()
	{
		key = new Key(0);
		mhmap = new HashMap<Key,BaseIndexData>();
	}
		
	public BaseIndexData getHashMapValue(int index)
	{
		BaseIndexData cell = null;
		if (mhmap.size() > 0)
		{
			key.setValue(index);
			cell = mhmap.get(key);
		}
		return cell;
	}
	
	public void removeData(int index)
	{
		key.setValue(index);
		mhmap.remove(key);
	}
	
	public void insertOrModifyValueInHashMap(BaseIndexData cell)
	{	
		// With mLimit at 255, cells past column 255 are ignored; the default 0 keeps every index.
		if(mLimit == 255 && cell.getIndex() > MaxColumnNum)
		{
			return;
		}
		Key pkey = new Key(cell.getIndex());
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
			Key key = (Key) entry.getKey();				
			int index = key.hashCode();
			if (index >= from)
			{
				index +=(to - from)+1;
				// A cell pushed past MaxColumnNum is dropped, as insertOrModifyValueInHashMap drops it.
				if (mLimit == 255 && index > MaxColumnNum) {
					it.remove();
					continue;
				}
				key.setValue(index);
			}					
		}
		// The copy re-inserts each entry under its changed key. For example, inserting 2..4 moves
		// key 5 to 8.
		mhmap = new HashMap<Key,BaseIndexData>(mhmap);
	}
	
	public void deleteFromTo(int from, int to)
	{
		for (int i=from;i<=to;i++)
		{
			key.setValue(i);
			mhmap.remove(key);
		}
		Set set = mhmap.entrySet();
		Iterator it = set.iterator();
		while (it.hasNext()) 
		{
			Map.Entry entry = (Map.Entry) it.next();
			Key key = (Key) entry.getKey();				
			int index = key.hashCode();
			if (index > to)
			{
				// Keys past the deleted range drop by its width, so deleting 3..4 moves 7 to 5.
				index -= (to - from)+1;
				key.setValue(index);
			}					
		}
		mhmap = new HashMap<Key,BaseIndexData>(mhmap);
	}
	
	public int hashMapSize()
	{
		return mhmap.size();
	}
	
	public Set<Map.Entry<Key,BaseIndexData>> getAllEntry()
	{
		return mhmap.entrySet();
	}

}
