/*
 * Exposes one settable and readable list of MemberProfileResultItemEx entries, the same type
 * IMemberProfileItemEx holds singly.
 */
package com.lorledex.cryingbebe.scheduler.iitem;

import com.lorledex.cryingbebe.scheduler.item.MemberProfileResultItemEx;

import java.util.ArrayList;

public interface IAroundMomItemEx {

	public void setResult(ArrayList<MemberProfileResultItemEx> arrayList);

	public ArrayList<MemberProfileResultItemEx> getResult();

}
