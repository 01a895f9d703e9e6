/*
 * Gives read-only access to a list of BoardListFileItemEx entries, since no setter is declared.
 */
package com.lorledex.cryingbebe.scheduler.iitem;

import com.lorledex.cryingbebe.scheduler.item.BoardListFileItemEx;

import java.util.ArrayList;

public interface IBoardListFileResultItemEx {

	public ArrayList<BoardListFileItemEx> getResult();

}
