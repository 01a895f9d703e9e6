package com.lorledex.cryingbebe.scheduler.iitem;

/**
 * Pairs an integer code with a key string.
 */
public interface IAesKeyItemEx {

	public void setCode(int code);
	public void setAesKey(String aesKeyString);
	public int getCode();
	public String getAesKey();
	
}
