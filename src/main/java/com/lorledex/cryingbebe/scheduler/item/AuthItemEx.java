/*
 * Wraps a single AuthResultItemEx, created with the object and handed out by getResult; there is
 * no setter.
 */
package com.lorledex.cryingbebe.scheduler.item;

import com.lorledex.cryingbebe.scheduler.iitem.IAuthItemEx;

public class AuthItemEx implements IAuthItemEx
{
    public AuthResultItemEx result = new AuthResultItemEx();

    public AuthResultItemEx getResult()
	{
		return result;
	}
}
