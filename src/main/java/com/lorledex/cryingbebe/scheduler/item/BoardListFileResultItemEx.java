/*
 * Holds a list of BoardListFileItemEx created with the object. There is no setter, so callers fill
 * it by adding to the list that getResult returns.
 */
package com.lorledex.cryingbebe.scheduler.item;

import com.lorledex.cryingbebe.scheduler.iitem.IBoardListFileResultItemEx;

import java.util.ArrayList;

public class BoardListFileResultItemEx implements IBoardListFileResultItemEx
{

	public ArrayList<BoardListFileItemEx> result = new ArrayList<BoardListFileItemEx>();

	@Override
	public ArrayList<BoardListFileItemEx> getResult()
	{
		return result;
	}

}
