/*
 * Gives read-only access to one BoardListContentItemEx, since no setter is declared.
 */
package com.lorledex.cryingbebe.scheduler.iitem;

import com.lorledex.cryingbebe.scheduler.item.BoardListContentItemEx;

public interface IBoardViewItemEx {

	public BoardListContentItemEx getResult();

}
