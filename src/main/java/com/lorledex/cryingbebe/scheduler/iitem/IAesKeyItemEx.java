package com.lorledex.cryingbebe.scheduler.iitem;

/**
 * Pairs an integer code with a key string; the setter parameter is named codeString but takes an
 * int.
 */
public interface IAesKeyItemEx {

	public void setCode(int codeString);
	public void setAesKey(String aesKeyString);
	public int getCode();
	public String getAesKey();
	
}
