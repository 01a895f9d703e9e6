package com.lorledex.cryingbebe.scheduler.iitem;

/**
 * Holds only an integer code; the setter's parameter is named codeString though it is an int.
 */
public interface IAppErrorCodeItemEx {

	public void setCode(int codeString);

	public int getCode();

}
