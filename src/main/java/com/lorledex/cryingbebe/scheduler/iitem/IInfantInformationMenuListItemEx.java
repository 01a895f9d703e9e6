/*
 * Exposes one settable and readable list of InfantInformationMenuListResultItemEx entries and
 * declares nothing else.
 */
package com.lorledex.cryingbebe.scheduler.iitem;

import com.lorledex.cryingbebe.scheduler.item.InfantInformationMenuListResultItemEx;

import java.util.ArrayList;

public interface IInfantInformationMenuListItemEx {

	public void setResult(ArrayList<InfantInformationMenuListResultItemEx> result);

	public ArrayList<InfantInformationMenuListResultItemEx> getResult();

}
