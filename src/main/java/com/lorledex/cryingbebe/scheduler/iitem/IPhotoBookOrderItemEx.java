/*
 * Gives read-only access to one PhotoBookOrderResultItemEx, since no setter is declared.
 */
package com.lorledex.cryingbebe.scheduler.iitem;

import com.lorledex.cryingbebe.scheduler.item.PhotoBookOrderResultItemEx;

public interface IPhotoBookOrderItemEx {

	public PhotoBookOrderResultItemEx getResult();

}
