package com.lorledex.cryingbebe.scheduler.iitem;

/**
 * Holds only an integer code.
 */
public interface IAppErrorCodeItemEx {

	public void setCode(int code);

	public int getCode();

}
