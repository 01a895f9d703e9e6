/*
 * Holds one record as public fields, each with a getter and setter that pass the value through
 * unchanged, with no checks or conversion. Most fields are text. The two ints and two flags take
 * Java's defaults of 0 and false until set, and the text fields stay null. Since the fields are
 * public, direct writes and setter calls change the same state.
 */
package com.lorledex.cryingbebe.scheduler.item;

import com.lorledex.cryingbebe.scheduler.iitem.IMemberProfileResultItemEx;

public class MemberProfileResultItemEx implements IMemberProfileResultItemEx
{
    /**
     * Starts at 0 when never set, so 0 here can mean either a zero that was set or no value at
     * all.
     */
    public int mb_no ;
    public String mb_id ;
    public String mb_name ;
    public String mb_nick ;
    public String mb_hp ;
    public String mb_sex ;
    /**
     * Held as plain text. Nothing here parses or checks its format, so any string, including an
     * empty one, is accepted.
     */
    public String mb_birth ;
    /**
     * The address is kept as separate text parts, each set and read on its own. Nothing here joins
     * them or checks that all parts are present.
     */
    public String mb_addr1 ;
    public String mb_addr2 ;
    public String mb_addr3 ;
    public String mb_addr_jibeon ;
    public String mb_picture ;
    public String mb_baby_name ;
    public String mb_baby_birth ;
    /**
     * Free text, like mb_sex; no fixed set of values is enforced here.
     */
    public String mb_baby_sex ;
    /**
     * Both flags start false, so a record built without calling the setters reads as false for
     * each.
     */
    public boolean is_friend ;
    public boolean is_leave ;
    /**
     * The two zip parts and the zonecode are independent strings, so setting one never changes the
     * others.
     */
    public String mb_zip1 ;
    public String mb_zip2 ;
    public String mb_zonecode ;
    public String auto_level_name ;
    /**
     * An int, unlike the text level fields beside it. It reads 0 when unset, and the setter takes
     * any int, including negatives.
     */
    public int auto_level_point ;
    /**
     * Stays null until set. It is stored apart from auto_level_name and auto_level_point, so
     * updating one level field leaves the others unchanged.
     */
    public String al_class_content ;
    public String mb_recommend_company ;

    @Override
    public int getMbNo()
    {
        return mb_no ;
    }

    @Override
    public void setMbNo(int mb_no)
    {
        this.mb_no = mb_no ;
    }

    @Override
    public String getMbId()
    {
        return mb_id ;
    }

    @Override
    public void setMbId(String mb_id)
    {
        this.mb_id = mb_id ;
    }

    @Override
    public String getMbName()
    {
        return mb_name ;
    }

    @Override
    public void setMbName(String mb_name)
    {
        this.mb_name = mb_name ;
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
    public String getMbHp()
    {
        return mb_hp ;
    }

    @Override
    public void setMbHp(String mb_hp)
    {
        this.mb_hp = mb_hp ;
    }

    @Override
    public String getMbSex()
    {
        return mb_sex ;
    }

    @Override
    public void setMbSex(String mb_sex)
    {
        this.mb_sex = mb_sex ;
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
    public String getMbAddr1()
    {
        return mb_addr1 ;
    }

    @Override
    public void setMbAddr1(String mb_addr1)
    {
        this.mb_addr1 = mb_addr1 ;
    }

    @Override
    public String getMbAddr2()
    {
        return mb_addr2 ;
    }

    @Override
    public void setMbAddr2(String mb_addr2)
    {
        this.mb_addr2 = mb_addr2 ;
    }

    @Override
    public String getMbAddr3()
    {
        return mb_addr3 ;
    }

    @Override
    public void setMbAddr3(String mb_addr3)
    {
        this.mb_addr3 = mb_addr3 ;
    }

    @Override
    public String getMbAddrJibeon()
    {
        return mb_addr_jibeon ;
    }

    @Override
    public void setMbAddrJibeon(String mb_addr_jibeon)
    {
        this.mb_addr_jibeon = mb_addr_jibeon ;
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
    public String getMbBabySex()
    {
        return mb_baby_sex ;
    }

    @Override
    public void setMbBabySex(String mb_baby_sex)
    {
        this.mb_baby_sex = mb_baby_sex ;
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
        // Writing false here gives the same state as the default, so reads can't tell a cleared
        // flag from an unset one.
        this.is_leave = is_leave ;
    }

    @Override
    public String getMbZip1()
    {
        return mb_zip1 ;
    }

    @Override
    public void setMbZip1(String mb_zip1)
    {
        this.mb_zip1 = mb_zip1 ;
    }

    @Override
    public String getMbZip2()
    {
        return mb_zip2 ;
    }

    @Override
    public void setMbZip2(String mb_zip2)
    {
        this.mb_zip2 = mb_zip2 ;
    }

    @Override
    public String getMbZonecode()
    {
        return mb_zonecode ;
    }

    @Override
    public void setMbZonecode(String mb_zonecode)
    {
        this.mb_zonecode = mb_zonecode ;
    }

    @Override
    public String getAutoLevelName()
    {
        return auto_level_name ;
    }

    @Override
    public void setAutoLevelName(String auto_level_name)
    {
        this.auto_level_name = auto_level_name ;
    }

    @Override
    public int getAutoLevelPoint()
    {
        return auto_level_point ;
    }

    @Override
    public void setAutoLevelPoint(int auto_level_point)
    {
        this.auto_level_point = auto_level_point ;
    }

    @Override
    public String getAlClassContent()
    {
        return al_class_content ;
    }

    @Override
    public void setAlClassContent(String al_class_content)
    {
        this.al_class_content = al_class_content ;
    }

    @Override
    public String getMbRecommendCompany()
    {
        return mb_recommend_company ;
    }

    @Override
    public void setMbRecommendCompany(String mb_recommend_company)
    {
        // Overwrites the field with no merge, so a null argument clears the stored text.
        this.mb_recommend_company = mb_recommend_company ;
    }
}
