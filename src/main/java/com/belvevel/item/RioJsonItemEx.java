package com.belvevel.item;

/*
 * Json 항목 (key, data) 한 쌍
 */
public class RioJsonItemEx {

	private String mStrKey = null;
	private String mStrData = null;
	
	public RioJsonItemEx(String strKey, String strData) {
		
		mStrKey = strKey;
		mStrData = strData;
	}	// End of constructor
	
	public String getKey() {
		
		return mStrKey;
	}	// End of getKey function
	
	public String getData() {
		
		return mStrData;
	}	// End of getData function
	
	public void setData(String strData) {
		
		mStrData = strData;
	}	// End of setData function
	
}	// End of main class
