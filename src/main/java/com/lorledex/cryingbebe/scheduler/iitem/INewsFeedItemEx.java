/*
 * Gives read-only access to one NewsFeedResultItemEx, since no setter is declared.
 */
package com.lorledex.cryingbebe.scheduler.iitem;

import com.lorledex.cryingbebe.scheduler.item.NewsFeedResultItemEx;

public interface INewsFeedItemEx {

	public NewsFeedResultItemEx getResult();

}
