/*
 * Wraps one MemberProfileResultItemEx, created in the constructor, so getResult is non-null until
 * setResult is given null.
 */
package com.lorledex.cryingbebe.scheduler.item;

import com.lorledex.cryingbebe.scheduler.iitem.IMemberProfileItemEx;

public class MemberProfileItemEx implements IMemberProfileItemEx
{
    public MemberProfileResultItemEx result ;

    public MemberProfileItemEx()
    {
        result = new MemberProfileResultItemEx() ;
    }

    @Override
    public MemberProfileResultItemEx getResult()
    {
        return result ;
    }

    @Override
    public void setResult(MemberProfileResultItemEx result)
    {
        // Replaces the reference, so the earlier record is no longer held here.
        this.result = result ;
    }
}
