/*
 * Holds one record as public fields of text, whole numbers and flags. Each field has a getter and
 * setter that read or write it directly, with no checks or conversion. Callers may use either the
 * fields or the accessors, and both see the same values.
 */
package com.lorledex.cryingbebe.scheduler.item;

import com.lorledex.cryingbebe.scheduler.iitem.IFriendListResultItemEx;

public class FriendListResultItemEx implements IFriendListResultItemEx
{
    /**
     * Like the other int field, this starts at 0 and stays 0 until something sets it, so a zero
     * can't be told apart from a value never filled in.
     */
    public int fr_id ;
    /**
     * The text fields stay null until set, and the getters hand back null rather than an empty
     * string.
     */
    public String fr_send_mb_id ;
    public String fr_recv_mb_id ;
    /**
     * Kept as raw text. Nothing here turns it into a flag or checks which values it holds, so
     * callers must compare the text themselves.
     */
    public String fr_accept ;
    public String mb_picture ;
    public String mb_baby_name ;
    public String mb_nick ;
    public String mb_baby_birth ;
    /**
     * The three flags start false, so an object whose flags were never set reads as false for each
     * of them.
     */
    public boolean is_friend ;
    public boolean is_header ;
    public boolean is_leave ;
    public int type ;
    public int count ;

    @Override
    public int getFrId()
    {
        return fr_id ;
    }

    @Override
    public void setFrId(int fr_id)
    {
        this.fr_id = fr_id ;
    }

    @Override
    public String getFrSendMbId()
    {
        return fr_send_mb_id ;
    }

    @Override
    public void setFrSendMbId(String fr_send_mb_id)
    {
        this.fr_send_mb_id = fr_send_mb_id ;
    }

    @Override
    public String getFrRecvMbId()
    {
        return fr_recv_mb_id ;
    }

    @Override
    public void setFrRecvMbId(String fr_recv_mb_id)
    {
        this.fr_recv_mb_id = fr_recv_mb_id ;
    }

    @Override
    public String getMbPicture()
    {
        return mb_picture ;
    }

    @Override
    public void setMbPicture(String mb_picture)
    {
        this.mb_picture = mb_picture ;
    }

    @Override
    public String getMbNick()
    {
        return mb_nick ;
    }

    @Override
    public void setMbNick(String mb_nick)
    {
        this.mb_nick = mb_nick ;
    }

    @Override
    public String getMbBabyName()
    {
        return mb_baby_name ;
    }

    @Override
    public void setMbBabyName(String mb_baby_name)
    {
        this.mb_baby_name = mb_baby_name ;
    }

    @Override
    public String getFrAccept()
    {
        return fr_accept ;
    }

    @Override
    public void setFrAccept(String fr_accept)
    {
        this.fr_accept = fr_accept ;
    }

    @Override
    public boolean isFriend()
    {
        return is_friend ;
    }

    @Override
    public void setIsFriend(boolean is_friend)
    {
        this.is_friend = is_friend ;
    }

    @Override
    public boolean isLeave()
    {
        return is_leave ;
    }

    @Override
    public void setIsLeave(boolean is_leave)
    {
        this.is_leave = is_leave ;
    }

    @Override
    public boolean isHeader()
    {
        return is_header ;
    }

    @Override
    public void setIsHeader(boolean is_header)
    {
        this.is_header = is_header ;
    }

    @Override
    public int getType()
    {
        return type ;
    }

    @Override
    public void setType(int type)
    {
        this.type = type ;
    }

    @Override
    public int getCount()
    {
        return count ;
    }

    @Override
    public void setCount(int count)
    {
        this.count = count ;
    }

    @Override
    public String getMbBabyBirth()
    {
        return mb_baby_birth ;
    }

    @Override
    public void setMbBabyBirth(String mb_baby_birth)
    {
        this.mb_baby_birth = mb_baby_birth ;
    }
}
