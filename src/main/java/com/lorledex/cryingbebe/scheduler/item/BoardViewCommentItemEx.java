/*
 * Holds a list of BoardListContentItemEx, the same type used for board entries; the list is
 * created with the object and filled through getResult.
 */
package com.lorledex.cryingbebe.scheduler.item;

import com.lorledex.cryingbebe.scheduler.iitem.IBoardViewCommentItemEx;

import java.util.ArrayList;

public class BoardViewCommentItemEx implements IBoardViewCommentItemEx
{

	public ArrayList<BoardListContentItemEx> result = new ArrayList<BoardListContentItemEx>();

	@Override
	public ArrayList<BoardListContentItemEx> getResult()
	{
		return result;
	}

}
