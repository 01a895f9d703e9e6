/*
 * Wraps one settable MemberProfileResultItemEx, while IAroundMomItemEx holds a list of the same
 * type.
 */
package com.lorledex.cryingbebe.scheduler.iitem;

import com.lorledex.cryingbebe.scheduler.item.MemberProfileResultItemEx;

public interface IMemberProfileItemEx {

	public void setResult(MemberProfileResultItemEx result);

	public MemberProfileResultItemEx getResult();

}
