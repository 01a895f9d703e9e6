/*
 * Top-level wrapper whose only content is a BoardListResultItemEx created eagerly, so getResult
 * does not return null unless the public field is reassigned.
 */
package com.lorledex.cryingbebe.scheduler.item;

import com.lorledex.cryingbebe.scheduler.iitem.IBoardListItemEx;

public class BoardListItemEx implements IBoardListItemEx
{
	public BoardListResultItemEx result = new BoardListResultItemEx();
	
	public BoardListItemEx()
	{
		
	}

	public BoardListResultItemEx getResult()
	{
		return result;
	}
}
