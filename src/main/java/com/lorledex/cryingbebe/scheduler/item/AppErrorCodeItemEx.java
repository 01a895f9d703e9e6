package com.lorledex.cryingbebe.scheduler.item;

import com.lorledex.cryingbebe.scheduler.iitem.IAppErrorCodeItemEx;

/**
 * Element 0 of every decrypted response: only its code is read, to decide between success, a new
 * key (114) and an error message.
 */
public class AppErrorCodeItemEx implements IAppErrorCodeItemEx
{
	public int code;

	@Override
	public void setCode(int code)
	{
		this.code = code;
	}

	@Override
	public int getCode()
	{
		return code;
	}
}
