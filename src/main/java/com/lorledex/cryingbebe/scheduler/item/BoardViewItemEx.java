/*
 * Wraps one BoardListContentItemEx, created with the object and returned by getResult, with no
 * setter.
 */
package com.lorledex.cryingbebe.scheduler.item;

import com.lorledex.cryingbebe.scheduler.iitem.IBoardViewItemEx;

public class BoardViewItemEx implements IBoardViewItemEx
{
	public BoardListContentItemEx result = new BoardListContentItemEx();

	@Override
	public BoardListContentItemEx getResult()
	{
		return result;
	}

}
