/*
 * Holds a single value, acBirthdayUse, which is an int rather than a boolean.
 */
package com.lorledex.cryingbebe.scheduler.iitem;

public interface IRegisterConfigResultItemEx {

	public void setAcBirthdayUse(int acBirthdayUse);

	public int getAcBirthdayUse();

}
