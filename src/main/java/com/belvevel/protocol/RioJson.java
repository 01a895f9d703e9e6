/*
 * Keeps an ordered list of key/data items; when it is filled through add, each key appears at most
 * once. Adding an existing key drops the old item and appends the new one at the end. Lookups by
 * key scan the list in order through getKeyIndex, and removals by key resolve the index first and
 * then remove by position. addAll replaces the whole content with copies, while getJsonArray hands
 * out the live list itself, so edits through it change this object.
 */
package com.belvevel.protocol;

import com.belvevel.item.RioJsonItemEx;

import java.util.ArrayList;

public class RioJson {

	private final String TAG = "RioJson";
	private final boolean DEBUG = false;
	
	private ArrayList<RioJsonItemEx> mArrayRioJsonItemEx = null;
	
	public RioJson() {
		
		mArrayRioJsonItemEx = null;
		mArrayRioJsonItemEx = new ArrayList<RioJsonItemEx>();
	}	// End of constructor
	
	/**
	 * Null items are ignored. An item whose key is already present replaces the old one but moves
	 * to the end, so the order reflects the latest add.
	 */
	public void add(RioJsonItemEx clsJsonItem) {
		
		if(clsJsonItem == null) return;
		
		int iKeyIndex = getKeyIndex(clsJsonItem.getKey());
		
		if(iKeyIndex >= 0) remove(iKeyIndex);
		
		mArrayRioJsonItemEx.add(clsJsonItem);
	}	// End of add function
	
	public RioJsonItemEx get(int iIndex) {
		
		// Only the upper bound is checked: an index at or past the end gives null.
		if(mArrayRioJsonItemEx.size() > iIndex) return mArrayRioJsonItemEx.get(iIndex);
		else return null;
	}	// End of get(int) function
	
	public RioJsonItemEx get(String strKey) {
		
		int iKeyIndex = getKeyIndex(strKey);
		
		if(iKeyIndex >= 0) return get(iKeyIndex);
		else return null;
		
	}	// End of get(String) function
	
	public void remove(int iIndex) {
		
		if(mArrayRioJsonItemEx.size() > iIndex) mArrayRioJsonItemEx.remove(iIndex);
	}	// End of remove(int) function
	
	public void remove(String strKey) {
		
		int iKeyIndex = getKeyIndex(strKey);
		
		if(iKeyIndex >= 0) remove(iKeyIndex);
	}	// End of remove(String) function
	
	public void removeAll() {
		
		if(mArrayRioJsonItemEx != null) mArrayRioJsonItemEx.clear();
	}
	/**
	 * Linear search that returns the first match. strKey must not be null, since equals is called
	 * on it.
	 */
	private int getKeyIndex(String strKey) {
		
		int i = 0;
		int iArrayListSize = mArrayRioJsonItemEx.size();
		
		for(;i < iArrayListSize;i++) {
			
			if(strKey.equals(mArrayRioJsonItemEx.get(i).getKey())) return i;
		}
		
		return -1;
	}	// End of getKeyIndex function
	
	public ArrayList<RioJsonItemEx> getJsonArray() {
		
		return mArrayRioJsonItemEx;
	}	// End of getJsonArray function
	
	/**
	 * Copies key and data into new items, so later edits to arrayData's items do not reach this
	 * list. Duplicate keys are kept as given.
	 */
	public void addAll(ArrayList<RioJsonItemEx> arrayData) {
		
		mArrayRioJsonItemEx.clear();
		
		int iSize = arrayData.size();
		
		for(int i = 0;i < iSize;i++) {
			
			mArrayRioJsonItemEx.add(new RioJsonItemEx(arrayData.get(i).getKey(), arrayData.get(i).getData()));
		}
	}	// End of addAll(ArrayList<RioJsonItemEx>) function
	
}	// End of main class
