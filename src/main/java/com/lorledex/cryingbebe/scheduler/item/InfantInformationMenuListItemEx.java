/*
 * Wraps a list of result records that starts empty and only grows, because setResult appends the
 * given entries rather than replacing the list.
 */
package com.lorledex.cryingbebe.scheduler.item;

import com.lorledex.cryingbebe.scheduler.iitem.IInfantInformationMenuListItemEx;

import java.util.ArrayList;

public class InfantInformationMenuListItemEx implements IInfantInformationMenuListItemEx
{
    public ArrayList<InfantInformationMenuListResultItemEx> result ;

    public InfantInformationMenuListItemEx()
    {
        result = new ArrayList<>() ;
    }

    @Override
    public ArrayList<InfantInformationMenuListResultItemEx> getResult()
    {
        return result ;
    }

    @Override
    public void setResult(ArrayList<InfantInformationMenuListResultItemEx> result)
    {
        // Calling this twice with two entries each leaves four. A null argument makes addAll throw
        // NullPointerException.
        this.result.addAll(result) ;
    }
}
