/*
 * Maps column indices to BaseIndexData through mutable Key objects, with the same 255 cap as the
 * vector version when mLimit equals MaxColumnNum. Lookups and removals reuse one shared Key, while
 * each stored entry gets its own Key. Range insert and delete rewrite stored keys in place, then
 * rebuild the map so entries are rehashed under their new values.
 */
package com.belralin.excel;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/*------------------------ 行信息数据结构 --------------------*/

public class fasthashMap
{	
	private HashMap<Key,BaseIndexData> mhmap;
	public int mLimit;
	public  fasthashMap()
	{
		mLimit=0;
		mhmap = new HashMap<Key,BaseIndexData>();
		// Field initializers run before this body, so the later null initializer on key does not
		// undo this assignment.
		key = new Key(0);
	}
	public static final int MaxColumnNum = 255;
	private Key key = null;
    public void removeData(int index)
    {
    	key.setValue(index);
    	mhmap.remove(key);
    }
	public void insertOrModifyValueInHashMap(BaseIndexData value)
	{
	  if ((mLimit == MaxColumnNum) && (value.getIndex() > MaxColumnNum))
	  {
		   return;
	  }
	  else
	  {   
		  // A fresh Key is stored because the shared key is changed by every later lookup.
		  Key x = new Key(value.getIndex());
		  mhmap.put(x, value);		   	
	  }	  
	}

    public BaseIndexData getHashMapValue(int index)
    {
    	BaseIndexData  res = null;
    	if(mhmap.size()>0){
    		key.setValue(index);
    	 	res = mhmap.get(key);
    	}
    	return res;
    }
    
    public int hashMapSize()
    {
    	return mhmap.size();
    }
    
    public Set<Map.Entry<Key,BaseIndexData>> getAllEntry()
    {
    	return mhmap.entrySet();
    }

    public void deleteFromTo(int from,int to)
    {
    	 for ( int i = from; i <=to;i++)
         {    key.setValue(i);
        	  mhmap.remove(key);		   
         }	    
        
	    Set<Map.Entry<Key,BaseIndexData>> set = mhmap.entrySet();
	    
	    for(Map.Entry<Key,BaseIndexData> entry:set){
	    	    Key key = entry.getKey();
	    		// The key's hashCode is read as its stored index.
	    		int index = key.hashCode();
	    		if(index > to){
	    			key.setValue(index-(to - from)-1);
	    		}
	    }
	    // Copying into a new HashMap rehashes every entry under its changed key; the old buckets
	    // no longer match the values.
	    mhmap = new HashMap<Key,BaseIndexData>(mhmap);
    	
    }

	
    public void insertFromTo(int from, int to)
	{
    	Set<Map.Entry<Key,BaseIndexData>> set = mhmap.entrySet();	    
	    
	    for(Map.Entry<Key,BaseIndexData> entry:set){
	    	    Key key = entry.getKey();
	    		int index = key.hashCode();
	    		if(index >=from ){
	    			
	                int changePos = (to - from)+index+1;
		            
	               // Keys that would pass 255 under the cap keep their current value.
	               if ((mLimit == MaxColumnNum) && (changePos>MaxColumnNum))  //不支持255以后不快速访问
	               {
	                     
	               }else{
	            	   key.setValue(changePos);
	               }
	    		}
	    }
	    mhmap = new HashMap<Key,BaseIndexData>(mhmap);
			
			
		
	}

}
