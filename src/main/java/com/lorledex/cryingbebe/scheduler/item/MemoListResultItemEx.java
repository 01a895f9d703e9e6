/*
 * Holds one record as public fields, each with a plain getter and setter that store and return
 * values unchanged. The text fields stay null, the int starts at 0 and the three flags start false
 * until set. Unset values therefore look the same as zero or false.
 */
package com.lorledex.cryingbebe.scheduler.item;

import com.lorledex.cryingbebe.scheduler.iitem.IMemoListResultItemEx;

public class MemoListResultItemEx implements IMemoListResultItemEx
{
    /**
     * Starts at 0 until set, and the setter takes any int without a range check.
     */
    public int me_id ;
    public String me_send_mb_id ;
    public String me_recv_mb_id ;
    /**
     * Both times are kept as text and nothing here parses them, so any comparison or sorting by
     * them works on the strings themselves.
     */
    public String me_send_datetime ;
    public String me_recv_datetime ;
    /**
     * Held as text rather than a flag, unlike is_read below, so callers compare it as a string; no
     * value is checked here.
     */
    public String me_del ;
    /**
     * Stored as given, with no trimming or length limit applied here.
     */
    public String me_memo ;
    public String mb_nick ;
    /**
     * Text, like mb_baby_birth; no format is enforced.
     */
    public String mb_birth ;
    public String mb_baby_name ;
    public String mb_baby_birth ;
    /**
     * The three flags are independent booleans, so setting one never changes another and any of
     * the eight combinations can be stored.
     */
    public boolean is_friend ;
    public boolean is_leave ;
    public boolean is_read ;
    /**
     * Stays null until setMbPicture is called or the field is written, and the getter returns null
     * rather than an empty string.
     */
    public String mb_picture ;

    @Override
    public int getMeId()
    {
        return me_id ;
    }

    @Override
    public void setMeId(int me_id)
    {
        this.me_id = me_id ;
    }

    @Override
    public String getMeSendMbId()
    {
        return me_send_mb_id ;
    }

    @Override
    public void setMeSendMbId(String me_send_mb_id)
    {
        this.me_send_mb_id = me_send_mb_id ;
    }

    @Override
    public String getMeRecvMbId()
    {
        return me_recv_mb_id ;
    }

    @Override
    public void setMeRecvMbId(String me_recv_mb_id)
    {
        this.me_recv_mb_id = me_recv_mb_id ;
    }

    @Override
    public String getMeSendDatetime()
    {
        return me_send_datetime ;
    }

    @Override
    public void setMeSendDatetime(String me_send_datetime)
    {
        this.me_send_datetime = me_send_datetime ;
    }

    @Override
    public String getMeRecvDatetime()
    {
        return me_recv_datetime ;
    }

    @Override
    public void setMeRecvDatetime(String me_recv_datetime)
    {
        this.me_recv_datetime = me_recv_datetime ;
    }

    @Override
    public String getMeDel()
    {
        return me_del ;
    }

    @Override
    public void setMeDel(String me_del)
    {
        this.me_del = me_del ;
    }

    @Override
    public String getMeMemo()
    {
        return me_memo ;
    }

    @Override
    public void setMeMemo(String me_memo)
    {
        this.me_memo = me_memo ;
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
    public String getMbBirth()
    {
        return mb_birth ;
    }

    @Override
    public void setMbBirth(String mb_birth)
    {
        this.mb_birth = mb_birth ;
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
    public String getMbBabyBirth()
    {
        return mb_baby_birth ;
    }

    @Override
    public void setMbBabyBirth(String mb_baby_birth)
    {
        this.mb_baby_birth = mb_baby_birth ;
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
    public boolean isRead()
    {
        return is_read ;
    }

    @Override
    public void setIsRead(boolean is_read)
    {
        this.is_read = is_read ;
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
}
