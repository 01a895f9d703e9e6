/*
 * Holds one record of three text values and two text lists. Both lists are created empty in the
 * constructor and never replaced, so their setters append to them. The getters return the live
 * lists, which callers can also change.
 */
package com.lorledex.cryingbebe.scheduler.item;

import com.lorledex.cryingbebe.scheduler.iitem.IInfantInformationMenuListResultItemEx;

import java.util.ArrayList;

public class InfantInformationMenuListResultItemEx implements IInfantInformationMenuListResultItemEx
{
    public String bo_table ;
    public String group_name ;
    public String explain ;
    /**
     * The two lists are filled independently, and nothing here keeps their sizes in step.
     */
    public ArrayList<String> sub_bo_table ;
    public ArrayList<String> sub_name ;

    public InfantInformationMenuListResultItemEx()
    {
        sub_bo_table = new ArrayList<>() ;
        sub_name = new ArrayList<>() ;
    }

    @Override
    public String getBoTable()
    {
        return bo_table ;
    }

    @Override
    public void setBoTable(String bo_table)
    {
        this.bo_table = bo_table ;
    }

    @Override
    public String getGroupName()
    {
        return group_name ;
    }

    @Override
    public void setGroupName(String group_name)
    {
        this.group_name = group_name ;
    }

    @Override
    public ArrayList<String> getSubBoTable()
    {
        return sub_bo_table ;
    }

    @Override
    public void setSubBoTable(ArrayList<String> sub_bo_table)
    {
        // Appends rather than replaces: adding ["a"] to an existing ["b"] gives ["b", "a"].
        // Passing null throws NullPointerException.
        this.sub_bo_table.addAll(sub_bo_table) ;
    }

    @Override
    public ArrayList<String> getSubName()
    {
        return sub_name ;
    }

    @Override
    public void setSubName(ArrayList<String> sub_name)
    {
        this.sub_name.addAll(sub_name) ;
    }

    @Override
    public String getExplain()
    {
        return explain ;
    }

    @Override
    public void setExplain(String explain)
    {
        this.explain = explain ;
    }
}
