/*
 * Wraps a list of MemoListResultItemEx records that the constructor creates empty. With no setter,
 * it is filled through the public field or the returned list.
 */
package com.lorledex.cryingbebe.scheduler.item;

import com.lorledex.cryingbebe.scheduler.iitem.IMemoListItemEx;

import java.util.ArrayList;

public class MemoListItemEx implements IMemoListItemEx
{
    public ArrayList<MemoListResultItemEx> result ;

    public MemoListItemEx()
    {
        result = new ArrayList<>() ;
    }

    @Override
    public ArrayList<MemoListResultItemEx> getResult()
    {
        return result ;
    }
}
