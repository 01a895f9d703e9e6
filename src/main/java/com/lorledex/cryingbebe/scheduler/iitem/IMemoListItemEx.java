/*
 * Gives read-only access to a list of MemoListResultItemEx entries, since no setter is declared.
 */
package com.lorledex.cryingbebe.scheduler.iitem;

import com.lorledex.cryingbebe.scheduler.item.MemoListResultItemEx;

import java.util.ArrayList;

public interface IMemoListItemEx {

	public ArrayList<MemoListResultItemEx> getResult();

}
