package com.lorledex.cryingbebe.scheduler.item;

import com.lorledex.cryingbebe.scheduler.iitem.IAesKeyItemEx;

/**
 * Sent with code 114: the server hands out a new AES key, which is stored before the request is
 * sent again.
 */
public class AesKeyItemEx implements IAesKeyItemEx
{
	public int code;
	public String aes_key;

	@Override
	public void setCode(int code)
	{
		this.code = code;
	}

	@Override
	public void setAesKey(String aes_key)
	{
		this.aes_key = aes_key;
	}

	@Override
	public int getCode()
	{
		return code;
	}

	@Override
	public String getAesKey()
	{
		return aes_key;
	}
}
