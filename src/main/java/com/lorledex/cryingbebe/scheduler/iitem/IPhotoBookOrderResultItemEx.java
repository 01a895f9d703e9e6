/*
 * Holds a single int, poId, with its setter and getter.
 */
package com.lorledex.cryingbebe.scheduler.iitem;

public interface IPhotoBookOrderResultItemEx {

	public void setPoId(int poId);

	public int getPoId();

}
