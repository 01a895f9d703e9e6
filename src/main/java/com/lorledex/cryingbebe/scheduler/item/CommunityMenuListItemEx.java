/*
 * Carries a list of CommunityMenuListResultItemEx together with a list of BtnSetItemEx.
 */
package com.lorledex.cryingbebe.scheduler.item;

import com.lorledex.cryingbebe.scheduler.iitem.ICommunityMenuListItemEx;

import java.util.ArrayList;

public class CommunityMenuListItemEx implements ICommunityMenuListItemEx
{

	public ArrayList<CommunityMenuListResultItemEx> result = new ArrayList<CommunityMenuListResultItemEx>();
	public ArrayList<BtnSetItemEx> btn_set = new ArrayList<BtnSetItemEx>();

	public CommunityMenuListItemEx()
	{
	}

	@Override
	public ArrayList<CommunityMenuListResultItemEx> getResult()
	{
		return result;
	}

	@Override
	public void setResult( ArrayList<CommunityMenuListResultItemEx> result_all)
	{
		// Appends to the existing list, so repeated calls accumulate entries.
		this.result.addAll( result_all);
	}

	@Override
	public ArrayList<BtnSetItemEx> getBtnSet()
	{
		return btn_set;
	}

	@Override
	public void setBtnSet( ArrayList<BtnSetItemEx> btn_set_all)
	{
		// Replaces the list reference instead, so the two setters behave differently; passing null
		// here makes getBtnSet return null.
		btn_set = btn_set_all;
	}

}
