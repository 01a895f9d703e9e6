/*
 * Wraps one NewsFeedResultItemEx, created in the constructor. With no setter, callers change it
 * through the public field or the returned object.
 */
package com.lorledex.cryingbebe.scheduler.item;

import com.lorledex.cryingbebe.scheduler.iitem.INewsFeedItemEx;

public class NewsFeedItemEx implements INewsFeedItemEx
{
    public NewsFeedResultItemEx result ;

    public NewsFeedItemEx()
    {
        result = new NewsFeedResultItemEx() ;
    }

    @Override
    public NewsFeedResultItemEx getResult()
    {
        return result ;
    }
}
