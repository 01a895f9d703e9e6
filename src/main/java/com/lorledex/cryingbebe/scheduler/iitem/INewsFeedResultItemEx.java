/*
 * Pairs an int nfCount with a NewsFeedContentItemEx list; the two are set separately, so nothing
 * here ties the count to the list size.
 */
package com.lorledex.cryingbebe.scheduler.iitem;

import com.lorledex.cryingbebe.scheduler.item.NewsFeedContentItemEx;

import java.util.ArrayList;

public interface INewsFeedResultItemEx {

	public void setNfCount(int nfCount);

	public void setContent(ArrayList<NewsFeedContentItemEx> content);

	public int getNfCount();

	public ArrayList<NewsFeedContentItemEx> getContent();

}
