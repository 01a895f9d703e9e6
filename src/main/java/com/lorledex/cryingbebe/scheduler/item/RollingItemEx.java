/*
 * Holds a list of board content items; callers fill it in place through the list that getResult
 * returns.
 */
package com.lorledex.cryingbebe.scheduler.item;

import com.lorledex.cryingbebe.scheduler.iitem.IBoardViewCommentItemEx;

import java.util.ArrayList;

public class RollingItemEx implements IBoardViewCommentItemEx {

    public ArrayList<BoardListContentItemEx> result = null;

    public RollingItemEx() {
        // Created here so getResult does not return null unless a caller reassigns the public
        // field.
        result = new ArrayList<BoardListContentItemEx>();
    }

    @Override
    public ArrayList<BoardListContentItemEx> getResult() {
        return result;
    }
}
