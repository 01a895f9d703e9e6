/*
 * Holds a single text value with a plain getter and setter; it stays null until set and is stored
 * unchanged.
 */
package com.lorledex.cryingbebe.scheduler.item;

import com.lorledex.cryingbebe.scheduler.iitem.IRecommendCompanyResultItemEx;

public class RecommendCompanyResultItemEx implements IRecommendCompanyResultItemEx
{
    public String rc_name ;

    @Override
    public String getRcName()
    {
        return rc_name ;
    }

    @Override
    public void setRcName(String rc_name)
    {
        this.rc_name = rc_name ;
    }
}
