/*
 * Gives read-only access to a list of FriendListResultItemEx entries, since no setter is declared.
 */
package com.lorledex.cryingbebe.scheduler.iitem;

import com.lorledex.cryingbebe.scheduler.item.FriendListResultItemEx;

import java.util.ArrayList;

public interface IFriendListItemEx {

	public ArrayList<FriendListResultItemEx> getResult();

}
