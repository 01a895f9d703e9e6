/*
 * Gives read-only access to a list of BoardListContentItemEx entries, the element type that board
 * lists also use.
 */
package com.lorledex.cryingbebe.scheduler.iitem;

import com.lorledex.cryingbebe.scheduler.item.BoardListContentItemEx;

import java.util.ArrayList;

public interface IBoardViewCommentItemEx {

	public ArrayList<BoardListContentItemEx> getResult();

}
