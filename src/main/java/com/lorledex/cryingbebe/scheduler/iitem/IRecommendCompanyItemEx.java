/*
 * Exposes one settable and readable list of RecommendCompanyResultItemEx entries and declares
 * nothing else.
 */
package com.lorledex.cryingbebe.scheduler.iitem;

import com.lorledex.cryingbebe.scheduler.item.RecommendCompanyResultItemEx;

import java.util.ArrayList;

public interface IRecommendCompanyItemEx {

	public void setResult(ArrayList<RecommendCompanyResultItemEx> result);

	public ArrayList<RecommendCompanyResultItemEx> getResult();

}
