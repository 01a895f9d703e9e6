/*
 * Describes one board entry as a set of public fields with matching accessors, and is reused by
 * the list, single-view and comment wrappers in this package. Scalar setters overwrite their
 * field. The three list setters instead append to lists created with the object, so those lists
 * are never null unless a caller reassigns the public field. Getters hand out the live lists, so
 * edits made through them change this object.
 */
package com.lorledex.cryingbebe.scheduler.item;

import com.lorledex.cryingbebe.scheduler.iitem.IBoardListContentItemEx;

import java.util.ArrayList;

public class BoardListContentItemEx implements IBoardListContentItemEx
{
    public int wr_id;
    public int wr_parent;
    public String wr_content;
    public int wr_comment;
	public int wr_good;
    public int wr_hit;
    public String bo_table;
    public String bo_subject;
    
    public int bo_order;
    public String mb_id;
    public String mb_nick;
    public String mb_picture;
    public String wr_datetime;
    
    /**
     * These flags are real booleans, unlike the Y/N text that BtnSetItemEx uses.
     */
    public boolean is_agonize;
    public boolean is_use_name;
    public boolean is_my_content;
    public boolean is_leave;
    public boolean is_mask;
    public String wr_subject;
    public String mb_name;
    public boolean is_friend;
    public String ca_name;
    public boolean is_good;
    public boolean is_scrap;
    public int nf_count;
    
    public String wr_option;
    public String wr_state;
    
    public String cr_literacy;
    
    public boolean is_cr_give;
    
    public boolean auto_level_is_permission;
    public String auto_level_permission_name;
    public boolean auto_level_is_report;
    
    /**
     * The file, link and link-name lists start empty and belong to this object; their setters only
     * add to them.
     */
    public ArrayList<BoardListFileItemEx> wr_file = new ArrayList<BoardListFileItemEx>();
    public ArrayList<String> wr_link = new ArrayList<String>();
	
	public ArrayList<String> wr_link_name = new ArrayList<String>();;
	/**
	 * This field is read and written through getCommentStop and setCommentStop, not through
	 * accessors named after the field.
	 */
	public int wr_6_comment_stop;
	public String wr_view_address;
	
	/**
	 * use_friend_content and use_friend_comment start true and use_memo starts false, so an entry
	 * that never has them set still reports the first two as enabled.
	 */
	public boolean use_friend_content = true;
	public boolean use_friend_comment = true;
	public boolean use_memo = false;
    
    /**
     * The empty constructor leaves every scalar at its default; only the lists and the three use
     * flags get starting values.
     */
    public BoardListContentItemEx()
    {
		
	}
	
    /**
     * The accessors below read or assign the field directly, with no checks. Ints default to 0,
     * Strings to null, and booleans to false except the use flags.
     */
    public int getWrId()
	{
		return wr_id;
	}
    
	public void setWrId( int wr_id)
	{
		this.wr_id = wr_id;
	}

	public int getWrParent()
	{
		return wr_parent;
	}

	public void setWrParent( int wr_parent)
	{
		this.wr_parent = wr_parent;
	}
	
	public String getWrContent()
	{
		return wr_content;
	}
	
	public void setWrContent( String wr_content)
	{
		this.wr_content = wr_content;
	}

	public int getWrComment()
	{
		return wr_comment;
	}

	public void setWrComment( int wr_comment)
	{
		this.wr_comment = wr_comment;
	}

	public int getWrGood()
	{
		return wr_good;
	}

	public void setWrGood( int wr_good)
	{
		this.wr_good = wr_good;
	}

	public int getWrHit()
	{
		return wr_hit;
	}

	public void setWrHit( int wr_hit)
	{
		this.wr_hit = wr_hit;
	}

	public String getBoTable()
	{
		return bo_table;
	}

	public void setBoTable( String bo_table)
	{
		this.bo_table = bo_table;
	}

	public String getBoSubject()
	{
		return bo_subject;
	}

	public void setBoSubject( String bo_subject)
	{
		this.bo_subject = bo_subject;
	}

	public int getBoOrder()
	{
		return bo_order;
	}

	public void setBoOrder( int bo_order)
	{
		this.bo_order = bo_order;
	}

	public String getMbId()
	{
		return mb_id;
	}

	public void setMbId( String mb_id)
	{
		this.mb_id = mb_id;
	}

	public String getMbNick()
	{
		return mb_nick;
	}

	public void setMbNick( String mb_nick)
	{
		this.mb_nick = mb_nick;
	}

	public String getMbPicture()
	{
		return mb_picture;
	}

	public void setMbPicture( String mb_picture)
	{
		this.mb_picture = mb_picture;
	}

	public String getWrDatetime()
	{
		return wr_datetime;
	}

	public void setWrDatetime( String wr_datetime)
	{
		this.wr_datetime = wr_datetime;
	}

	public boolean isAgonize()
	{
		return is_agonize;
	}

	public void setIsAgonize( boolean is_agonize)
	{
		this.is_agonize = is_agonize;
	}

	public boolean isUseName()
	{
		return is_use_name;
	}

	public void setIsUseName( boolean is_use_name)
	{
		this.is_use_name = is_use_name;
	}
	
	/**
	 * Returns the live list, so adding to the result changes this entry's files.
	 */
	public ArrayList<BoardListFileItemEx> getWrFile()
	{
		return wr_file;
	}
	
	/**
	 * Appends instead of replacing: calling it twice with a two-file list leaves four entries, and
	 * a null argument throws NullPointerException from addAll.
	 */
	public void setWrFile( ArrayList<BoardListFileItemEx> wr_file_list_all)
	{
		wr_file.addAll( wr_file_list_all);
	}

	public ArrayList<String> getWrLink()
	{
		return wr_link;
	}
	
	/**
	 * Appends the same way as setWrFile. Links and their names sit in separate lists, and nothing
	 * here keeps their lengths equal.
	 */
	public void setWrLink( ArrayList<String> wr_link_list_all)
	{
		wr_link.addAll( wr_link_list_all);
	}

	public boolean isFriend()
	{
		return is_friend;
	}

	public void setIsFriend( boolean is_friend)
	{
		this.is_friend = is_friend;
	}

	public boolean isMyContent()
	{
		return is_my_content;
	}
	
	public void setIsMyContent( boolean is_my_content)
	{
		this.is_my_content = is_my_content;
	}

	public String getWrSubject()
	{
		return wr_subject;
	}

	public void setWrSubject( String wr_subject)
	{
		this.wr_subject = wr_subject;
	}

	public boolean isLeave()
	{
		return is_leave;
	}

	public void setIsLeave( boolean is_leave)
	{
		this.is_leave = is_leave;
	}

	public String getMbName()
	{
		return mb_name;
	}

	public void setMbName( String mb_name)
	{
		this.mb_name = mb_name;
	}

	public boolean isGood()
	{
		return is_good;
	}

	public void setIsGood( boolean is_good)
	{
		this.is_good = is_good;
	}

	public boolean isScrap()
	{
		return is_scrap;
	}

	public void setIsScrap( boolean is_scrap)
	{
		this.is_scrap = is_scrap;
	}

	public boolean isMask()
	{
		return is_mask;
	}

	public void setIsMask( boolean is_mask)
	{
		this.is_mask = is_mask;
	}

	public int getNfCount()
	{
		return nf_count;
	}

	public void setNfCount( int nf_count)
	{
		this.nf_count = nf_count;
	}

	public String getCaName()
	{
		return ca_name;
	}

	public void setCaName( String ca_name)
	{
		this.ca_name = ca_name;
	}
	
	public String getWrOption()
	{
		return wr_option;
	}

	public void setWrOption( String wr_option)
	{
		this.wr_option = wr_option;
	}
	
	public String getWrState()
	{
		return wr_state;
	}
	
	public void setWrState( String wr_state)
	{
		this.wr_state = wr_state;
	}
	
	/**
	 * This boolean getter uses a get prefix, unlike isAgonize and the other is-getters, so callers
	 * must use this exact name.
	 */
	public boolean getAutoLevelIsPermission()
	{
		return auto_level_is_permission;
	}

	public void setAutoLevelIsPermission( boolean auto_level_is_permission)
	{
		this.auto_level_is_permission = auto_level_is_permission;
	}
	
	public String getAutoLevelPermissionName()
	{
		return auto_level_permission_name;
	}

	public void setAutoLevelPermissionName( String auto_level_permission_name)
	{
		this.auto_level_permission_name = auto_level_permission_name;
	}
	
	public boolean getAutoLevelIsReport()
	{
		return auto_level_is_report;
	}

	public void setAutoLevelIsReport( boolean auto_level_is_report)
	{
		this.auto_level_is_report = auto_level_is_report;
	}
	
	public String getCrLiteracy()
	{
		return this.cr_literacy;
	}
	
	/**
	 * is_cr_give is read here and set through setIsCrGive; cr_literacy is set through
	 * setCrLiteracy further down.
	 */
	public boolean isCrGive()
	{
		return this.is_cr_give;
	}

	public void setIsCrGive( boolean is_cr_give)
	{
		this.is_cr_give = is_cr_give;
	}
	
	public boolean useFriendContent()
	{
		return use_friend_content;
	}

	public void setUseFriendContent( boolean use_friend_content)
	{
		this.use_friend_content = use_friend_content;
	}
	
	public boolean useFriendComment()
	{
		return use_friend_comment;
	}

	public void setUseFriendComment( boolean use_friend_comment)
	{
		this.use_friend_comment = use_friend_comment;
	}
	
	public boolean useMemo()
	{
		return use_memo;
	}

	public void setUseMemo( boolean use_memo)
	{
		this.use_memo = use_memo;
	}
	
	public void setCrLiteracy( String cr_literacy)
	{
		this.cr_literacy = cr_literacy;
	}
	
	public ArrayList<String> getWrLinkName()
	{
		return wr_link_name;
	}
	
	/**
	 * Appends like setWrLink, so a caller that wants to replace the names must first clear the
	 * list from getWrLinkName.
	 */
	public void setWrLinkName( ArrayList<String> wr_link_name_list_all)
	{
		wr_link_name.addAll( wr_link_name_list_all);
	}
	
	public int getCommentStop()
	{
		return wr_6_comment_stop;
	}

	public void setCommentStop( int wr_6_comment_stop)
	{
		this.wr_6_comment_stop = wr_6_comment_stop;
	}
	
	public String getWrViewAddress()
	{
		return wr_view_address;
	}

	public void setWrViewAddress( String wr_view_address)
	{
		this.wr_view_address = wr_view_address;
	}

}
