/*
 * Holds a single String, errorString, with its setter and getter.
 */
package com.lorledex.cryingbebe.scheduler.iitem;

public interface IWriteContentErrorStringResultItemEx {

	public void setErrorString(String errorString);

	public String getErrorString();

}
