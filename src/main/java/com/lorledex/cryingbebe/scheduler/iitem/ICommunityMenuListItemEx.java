/*
 * Carries a BtnSetItemEx list alongside a CommunityMenuListResultItemEx result list, each with its
 * own setter and getter.
 */
package com.lorledex.cryingbebe.scheduler.iitem;

import com.lorledex.cryingbebe.scheduler.item.BtnSetItemEx;
import com.lorledex.cryingbebe.scheduler.item.CommunityMenuListResultItemEx;

import java.util.ArrayList;

public interface ICommunityMenuListItemEx {

	/**
	 * This is the same accessor pair that IBoardSetItemEx declares for its BtnSetItemEx list.
	 */
	public void setBtnSet(ArrayList<BtnSetItemEx> btnSet);

	public void setResult(ArrayList<CommunityMenuListResultItemEx> result);

	public ArrayList<BtnSetItemEx> getBtnSet();

	public ArrayList<CommunityMenuListResultItemEx> getResult();

}
