/*
 * Wraps one MemoListResultItemEx, created in the constructor, so getResult returns non-null unless
 * the public field is cleared.
 */
package com.lorledex.cryingbebe.scheduler.item;

import com.lorledex.cryingbebe.scheduler.iitem.IMemoViewItemEx;

public class MemoViewItemEx implements IMemoViewItemEx
{
    public MemoListResultItemEx result ;

    public MemoViewItemEx()
    {
        result = new MemoListResultItemEx() ;
    }

    @Override
    public MemoListResultItemEx getResult()
    {
        return result ;
    }
}
