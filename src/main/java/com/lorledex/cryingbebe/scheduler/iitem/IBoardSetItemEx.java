/*
 * Groups a FriendSetItemEx list and a BtnSetItemEx list, each settable and readable on its own.
 */
package com.lorledex.cryingbebe.scheduler.iitem;

import com.lorledex.cryingbebe.scheduler.item.BtnSetItemEx;
import com.lorledex.cryingbebe.scheduler.item.FriendSetItemEx;

import java.util.ArrayList;

public interface IBoardSetItemEx {

	public void setFriendSet(ArrayList<FriendSetItemEx> friendSet);

	/**
	 * ICommunityMenuListItemEx declares the same accessor pair for its BtnSetItemEx list.
	 */
	public void setBtnSet(ArrayList<BtnSetItemEx> btnSet);

	public ArrayList<FriendSetItemEx> getFriendSet();

	public ArrayList<BtnSetItemEx> getBtnSet();

}
