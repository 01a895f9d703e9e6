/*
 * Holds one boolean, which is read back through getUseUpdateCheck rather than an is-prefixed
 * getter.
 */
package com.lorledex.cryingbebe.scheduler.iitem;

public interface IUseUpdateCheckItemEx {

	public void setUseUpdateCheck(boolean useUpdateCheck);

	public boolean getUseUpdateCheck();

}
