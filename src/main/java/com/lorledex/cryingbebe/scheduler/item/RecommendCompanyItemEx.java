/*
 * Wraps one list of RecommendCompanyResultItemEx records whose instance never changes; setResult
 * swaps its contents in place.
 */
package com.lorledex.cryingbebe.scheduler.item;

import com.lorledex.cryingbebe.scheduler.iitem.IRecommendCompanyItemEx;

import java.util.ArrayList;

public class RecommendCompanyItemEx implements IRecommendCompanyItemEx
{
    public ArrayList<RecommendCompanyResultItemEx> result ;

    public RecommendCompanyItemEx()
    {
        result = new ArrayList<>() ;
    }

    @Override
    public ArrayList<RecommendCompanyResultItemEx> getResult()
    {
        return result ;
    }

    @Override
    public void setResult(ArrayList<RecommendCompanyResultItemEx> result)
    {
        // Clearing first makes this a replace rather than an append. Passing getResult() itself
        // leaves the list empty.
        this.result.clear() ;
        this.result.addAll(result) ;
    }
}
