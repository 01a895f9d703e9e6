/*
 * Holds a single String, rcName, with its setter and getter.
 */
package com.lorledex.cryingbebe.scheduler.iitem;

public interface IRecommendCompanyResultItemEx {

	public void setRcName(String rcName);

	public String getRcName();

}
