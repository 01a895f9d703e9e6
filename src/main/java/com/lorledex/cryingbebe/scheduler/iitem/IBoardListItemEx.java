/*
 * Gives read-only access to one BoardListResultItemEx, since no setter is declared here.
 */
package com.lorledex.cryingbebe.scheduler.iitem;

import com.lorledex.cryingbebe.scheduler.item.BoardListResultItemEx;

public interface IBoardListItemEx {

	public BoardListResultItemEx getResult();

}
