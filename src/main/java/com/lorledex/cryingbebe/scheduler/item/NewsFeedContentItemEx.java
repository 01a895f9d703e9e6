/*
 * Holds one record as public fields. Most of the fields have a getter and setter that store and
 * return the value unchanged, with no checks. The text fields stay null, the int starts at 0 and
 * the flags start false until set.
 */
package com.lorledex.cryingbebe.scheduler.item;

import com.lorledex.cryingbebe.scheduler.iitem.INewsFeedContentItemEx;

public class NewsFeedContentItemEx implements INewsFeedContentItemEx
{
    public String bo_table ;
    /**
     * This id is text while nf_write_num is an int; nothing here converts between text and number.
     */
    public String wr_id ;
    public String mb_picture ;
    public String wr_nick ;
    public String send_nick ;
    public String wr_content ;
    public String wr_subject ;
    /**
     * Both times are stored as text and nothing parses them, so ordering by them works on the
     * strings.
     */
    public String wr_datetime ;
    public String ms_datetime ;
    public boolean is_nf_read ;   // 소식 읽음 여부
    public boolean is_my_content ;
    public boolean is_scrap ;
    /**
     * Stored as given with no format check, and the getter returns null until set.
     */
    public String link1 ;
    /**
     * A single string, unlike the list of names kept in FriendSetItemEx.
     */
    public String ca_name ;   // 카테고리
    /**
     * Held as raw text; no option values are parsed or checked here.
     */
    public String wr_option ;
    /**
     * Starts at 0 until set, and the setter accepts any int, including negatives.
     */
    public int nf_write_num ;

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
    public String getWrId()
    {
        return wr_id ;
    }

    @Override
    public void setWrId(String wr_id)
    {
        this.wr_id = wr_id ;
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
    public String getWrNick()
    {
        return wr_nick ;
    }

    @Override
    public void setWrNick(String wr_nick)
    {
        this.wr_nick = wr_nick ;
    }

    @Override
    public String getSendNick()
    {
        return send_nick ;
    }

    @Override
    public void setSendNick(String send_nick)
    {
        this.send_nick = send_nick ;
    }

    @Override
    public String getWrContent()
    {
        return wr_content ;
    }

    @Override
    public void setWrContent(String wr_content)
    {
        this.wr_content = wr_content ;
    }

    @Override
    public String getWrSubject()
    {
        return wr_subject ;
    }

    @Override
    public void setWrSubject(String wr_subject)
    {
        this.wr_subject = wr_subject ;
    }

    @Override
    public String getWrDatetime()
    {
        return wr_datetime ;
    }

    @Override
    public void setWrDatetime(String wr_datetime)
    {
        this.wr_datetime = wr_datetime ;
    }

    /**
     * The method names spell DateTime while the field is ms_datetime; both refer to the same
     * field.
     */
    @Override
    public String getMsDateTime()
    {
        return ms_datetime ;
    }

    @Override
    public void setMsDateTime(String ms_datetime)
    {
        this.ms_datetime = ms_datetime ;
    }

    @Override
    public boolean isNfRead()
    {
        return is_nf_read ;
    }

    /**
     * Only sets this flag; it does not touch nf_write_num or any other field.
     */
    @Override
    public void setIsNfRead(boolean is_nf_read)
    {
        this.is_nf_read = is_nf_read ;
    }

    @Override
    public String getLink1()
    {
        return link1 ;
    }

    @Override
    public void setLink1(String link1)
    {
        this.link1 = link1 ;
    }

    @Override
    public String getCaName()
    {
        return ca_name ;
    }

    @Override
    public void setCaName(String ca_name)
    {
        this.ca_name = ca_name ;
    }

    @Override
    public String getWrOption()
    {
        return wr_option ;
    }

    @Override
    public void setWrOption(String wr_option)
    {
        this.wr_option = wr_option ;
    }

    @Override
    public int getNfWriteNum()
    {
        return nf_write_num ;
    }

    @Override
    public void setNfWriteNum(int nf_write_num)
    {
        this.nf_write_num = nf_write_num ;
    }
}
