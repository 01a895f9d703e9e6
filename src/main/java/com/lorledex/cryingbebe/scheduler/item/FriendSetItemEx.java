/*
 * Stores three settings as the text "Y" or "N", read through boolean views, beside a list of
 * names. Each is method is true only when its field equals exactly "Y", and each setIs method
 * writes "Y" or "N".
 */
package com.lorledex.cryingbebe.scheduler.item;

import com.lorledex.cryingbebe.scheduler.iitem.IFriendSetItemEx;

import java.util.ArrayList;

public class FriendSetItemEx implements IFriendSetItemEx
{
    public ArrayList<String> ca_name ;

    /* 컨텐츠 오픈 여부 */
    public String content ;

    public String comment ;

    /* 친구만 오픈 여부 */
    public String only ;

    public FriendSetItemEx()
    {
        ca_name = new ArrayList<>() ;
    }

    @Override
    public boolean isContent()
    {
        // Null or any other text, such as "y" or "N", returns false, because equals is
        // case-sensitive and "Y".equals(null) is false.
        if("Y".equals(content))
            return true ;
        else
            return false ;
    }

    @Override
    public void setIsContent(boolean bool)
    {
        if(bool)
            content = "Y" ;
        else
            content = "N" ;
    }

    @Override
    public boolean isComment()
    {
        if("Y".equals(comment))
            return true ;
        else
            return false ;
    }

    @Override
    public void setIsComment(boolean bool)
    {
        if(bool)
            comment = "Y" ;
        else
            comment = "N" ;
    }

    @Override
    public boolean isOnly()
    {
        if("Y".equals(only))
            return true ;
        else
            return false ;
    }

    @Override
    public void setIsOnly(boolean bool)
    {
        if(bool)
            only = "Y" ;
        else
            only = "N" ;
    }

    @Override
    public ArrayList<String> getCaName()
    {
        return ca_name ;
    }

    @Override
    public void setCaName(ArrayList<String> ca_name)
    {
        // Stores the given list itself, not a copy, so later changes to it show here; null is
        // accepted.
        this.ca_name = ca_name ;
    }
}
