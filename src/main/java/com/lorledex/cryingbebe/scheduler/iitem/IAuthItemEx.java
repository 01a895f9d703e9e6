/*
 * Gives read-only access to one AuthResultItemEx, since no setter is declared here.
 */
package com.lorledex.cryingbebe.scheduler.iitem;

import com.lorledex.cryingbebe.scheduler.item.AuthResultItemEx;

public interface IAuthItemEx {

	public AuthResultItemEx getResult();

}
