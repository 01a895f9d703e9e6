/*
 * Holds a list of MemberProfileResultItemEx entries behind IAroundMomItemEx, and keeps the same
 * list instance for the object's whole life.
 */
package com.lorledex.cryingbebe.scheduler.item;

import com.lorledex.cryingbebe.scheduler.iitem.IAroundMomItemEx;

import java.util.ArrayList;

public class AroundMomItemEx implements IAroundMomItemEx
{

	public ArrayList<MemberProfileResultItemEx> result = new ArrayList<MemberProfileResultItemEx>();

	@Override
	public ArrayList<MemberProfileResultItemEx> getResult()
	{
		return result;
	}

	@Override
	public void setResult( ArrayList<MemberProfileResultItemEx> result_all)
	{
		// Clearing and then adding replaces the contents in place, so a list taken earlier from
		// getResult sees the new entries. Passing this same list empties it, because clear runs
		// before addAll.
		result.clear();
		result.addAll( result_all);
	}

}
