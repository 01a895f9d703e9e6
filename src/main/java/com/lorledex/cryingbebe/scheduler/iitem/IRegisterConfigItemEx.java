/*
 * Wraps one settable and readable RegisterConfigResultItemEx, unlike the read-only single-result
 * wrappers in this package.
 */
package com.lorledex.cryingbebe.scheduler.iitem;

import com.lorledex.cryingbebe.scheduler.item.RegisterConfigResultItemEx;

public interface IRegisterConfigItemEx {

	public void setResult(RegisterConfigResultItemEx result);

	public RegisterConfigResultItemEx getResult();

}
