package com.belvevel.item;

import java.util.ArrayList;

/*
 * Json 항목 목록 (하나의 Json object)
 */
public class RioJsonArrayItemEx {

	private ArrayList<RioJsonItemEx> mArrayRioJsonItemEx = null;
	
	public RioJsonArrayItemEx() {
		
		mArrayRioJsonItemEx = new ArrayList<RioJsonItemEx>();
	}	// End of constructor
	
	public void add(RioJsonItemEx clsJsonItem) {
		
		mArrayRioJsonItemEx.add(clsJsonItem);
	}	// End of add function
	
	public int getSize() {
		
		return mArrayRioJsonItemEx.size();
	}	// End of getSize function
	
	public ArrayList<RioJsonItemEx> getArrayData() {
		
		return mArrayRioJsonItemEx;
	}	// End of getArrayData function
	
}	// End of main class
