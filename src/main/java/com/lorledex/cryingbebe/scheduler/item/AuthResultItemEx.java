/*
 * Plain mutable holder of account and counter values. Each value is a public field with a getter
 * and setter that only read or assign it. Int fields start at 0 and String fields at null until
 * they are set.
 */
package com.lorledex.cryingbebe.scheduler.item;

import com.lorledex.cryingbebe.scheduler.iitem.IAuthResultItemEx;

public class AuthResultItemEx implements IAuthResultItemEx
{
	public String mb_auth_key;
	public int mb_level;
	public String mb_baby_name;
	public String mb_baby_birth;
	
	public int page_rows;
	public int mn_count;
	public int fn_count;
	/**
	 * is_admin and is_supporters are stored as raw strings; nothing here turns them into booleans,
	 * so callers must compare the text themselves.
	 */
	public String is_admin;
	public String is_supporters;
	public int nf_count;
	public String mb_anonymity_use;
	public int image_resize;
	public String photobook_ok_str;
	public String intro_end_time;
	public int mb_linkage_state;
	
	
	public AuthResultItemEx()
	{
		
	}
	
	public String getIsSupporters()
	{
		return is_supporters;
	}

	public void setIsSupporters( String is_supporters)
	{
		this.is_supporters = is_supporters;
	}
	
	public void setImageResize( int image_resize)
	{
		this.image_resize = image_resize;
	}
	
	public int getImageResize()
	{
		return image_resize;
	}

	public void setPhotobookOkStr( String photobook_ok_str)
	{
		this.photobook_ok_str = photobook_ok_str;
	}
	
	public String getPhotobookOkStr()
	{
		return photobook_ok_str;
	}
	
	/**
	 * The IntroEndTimeStr pair reads and writes intro_end_time as text, with no parsing or format
	 * check.
	 */
	public void setIntroEndTimeStr( String intro_end_time)
	{
		this.intro_end_time = intro_end_time;
	}
	
	public String getIntroEndTimeStr()
	{
		return intro_end_time;
	}
	
	public String getMbAuthKey()
	{
		return mb_auth_key;
	}

	public void setMbAuthKey( String mb_auth_key)
	{
		this.mb_auth_key = mb_auth_key;
	}

	public int getMbLevel()
	{
		return mb_level;
	}

	public void setMbLevel( int mb_level)
	{
		this.mb_level = mb_level;
	}

	public String getMbBabyName()
	{
		return mb_baby_name;
	}

	public void setMbBabyName( String mb_baby_name)
	{
		this.mb_baby_name = mb_baby_name;
	}

	public String getMbBabyBirth()
	{
		return mb_baby_birth;
	}

	public void setMbBabyBirth( String mb_baby_birth)
	{
		this.mb_baby_birth = mb_baby_birth;
	}

	public int getPageRows()
	{
		return page_rows;
	}

	public void setPageRows( int page_rows)
	{
		this.page_rows = page_rows;
	}

	/**
	 * Accessor names don't match field names here: the MemoCount pair works on mn_count, the
	 * FriendCount pair on fn_count and the NewFeedCount pair on nf_count.
	 */
	public int getMemoCount()
	{
		return mn_count;
	}

	public void setMemoCount( int mn_count)
	{
		this.mn_count = mn_count;
	}

	public int getFriendCount()
	{
		return fn_count;
	}

	public void setFriendCount( int fn_count)
	{
		this.fn_count = fn_count;
	}

	public String getIsAdmin()
	{
		return is_admin;
	}

	public void setIsAdmin( String is_admin)
	{
		this.is_admin = is_admin;
	}
	
	public int getNewFeedCount()
	{
		return nf_count;
	}

	public void setNewFeedCount( int nf_count)
	{
		this.nf_count = nf_count;
	}
	
	public String getMbAnonymityUse()
	{
		return mb_anonymity_use;
	}

	public void setMbAnonymityUse( String mb_anonymity_use)
	{
		this.mb_anonymity_use = mb_anonymity_use;
	}

	@Override
	public void setMbLinkageState( int mb_linkage_state)
	{
		this.mb_linkage_state = mb_linkage_state;
		
	}
	
	public int getMbLinkageState()
	{
		return mb_linkage_state;
	}
}
