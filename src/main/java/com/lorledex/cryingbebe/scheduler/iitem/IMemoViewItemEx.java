/*
 * Gives read-only access to one MemoListResultItemEx, the same type that memo lists hold.
 */
package com.lorledex.cryingbebe.scheduler.iitem;

import com.lorledex.cryingbebe.scheduler.item.MemoListResultItemEx;

public interface IMemoViewItemEx {

	public MemoListResultItemEx getResult();

}
