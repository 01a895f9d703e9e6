/*
 * Holds a list of FriendListResultItemEx created with the object. There is no setter, so callers
 * add to the list that getResult returns.
 */
package com.lorledex.cryingbebe.scheduler.item;

import com.lorledex.cryingbebe.scheduler.iitem.IFriendListItemEx;

import java.util.ArrayList;

public class FriendListItemEx implements IFriendListItemEx
{

	public ArrayList<FriendListResultItemEx> result = new ArrayList<FriendListResultItemEx>();
	
	public FriendListItemEx()
	{
		
	}

	@Override
	public ArrayList<FriendListResultItemEx> getResult()
	{
		return result;
	}

}
