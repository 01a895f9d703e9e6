/*
 * Gives read-only access to one WriteContentErrorStringResultItemEx, since no setter is declared.
 */
package com.lorledex.cryingbebe.scheduler.iitem;

import com.lorledex.cryingbebe.scheduler.item.WriteContentErrorStringResultItemEx;

public interface IWriteContentErrorStringItemEx {

	public WriteContentErrorStringResultItemEx getResult();

}
