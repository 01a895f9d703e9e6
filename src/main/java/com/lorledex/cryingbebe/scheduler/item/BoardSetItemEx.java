/*
 * Groups two settings lists, one of FriendSetItemEx and one of BtnSetItemEx.
 */
package com.lorledex.cryingbebe.scheduler.item;

import com.lorledex.cryingbebe.scheduler.iitem.IBoardSetItemEx;

import java.util.ArrayList;

public class BoardSetItemEx implements IBoardSetItemEx {
    public ArrayList<FriendSetItemEx> friend_set = new ArrayList<FriendSetItemEx>();
    public ArrayList<BtnSetItemEx> btn_set = new ArrayList<BtnSetItemEx>();

    public BoardSetItemEx() {
    }

    public ArrayList<FriendSetItemEx> getFriendSet() {
        return friend_set;
    }

    /**
     * Unlike the appending setters elsewhere in this package, these store the caller's list
     * itself. Later changes to that list show through here, and a null argument makes the getter
     * return null.
     */
    public void setFriendSet(ArrayList<FriendSetItemEx> friend_set) {
        this.friend_set = friend_set;
    }

    public ArrayList<BtnSetItemEx> getBtnSet() {
        return btn_set;
    }

    public void setBtnSet(ArrayList<BtnSetItemEx> btn_set) {
        this.btn_set = btn_set;
    }

}
