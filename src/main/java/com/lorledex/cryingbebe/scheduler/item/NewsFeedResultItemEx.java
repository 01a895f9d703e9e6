/*
 * Holds a stored count next to a list of content records that starts empty and is only ever
 * appended to.
 */
package com.lorledex.cryingbebe.scheduler.item;

import com.lorledex.cryingbebe.scheduler.iitem.INewsFeedResultItemEx;

import java.util.ArrayList;

public class NewsFeedResultItemEx implements INewsFeedResultItemEx
{
    /**
     * Kept apart from content.size(): after setNfCount(5) and three added items, getNfCount still
     * returns 5.
     */
    public int nf_count ;
    public ArrayList<NewsFeedContentItemEx> content ;

    public NewsFeedResultItemEx()
    {
        content = new ArrayList<>() ;
    }

    @Override
    public int getNfCount()
    {
        return nf_count ;
    }

    @Override
    public void setNfCount(int nf_count)
    {
        this.nf_count = nf_count ;
    }

    @Override
    public ArrayList<NewsFeedContentItemEx> getContent()
    {
        return content ;
    }

    @Override
    public void setContent(ArrayList<NewsFeedContentItemEx> content)
    {
        // Appends to the existing list; a null argument throws NullPointerException.
        this.content.addAll(content) ;
    }
}
