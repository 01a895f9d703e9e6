/*
 * Declares a setter and a matching getter for each of fifteen fields, with the setters first and
 * the getters after in the same order.
 */
package com.lorledex.cryingbebe.scheduler.iitem;

public interface IAuthResultItemEx {

	public void setMbAuthKey(String mbAuthKey);

	public void setMbLevel(int mbLevel);

	public void setMemoCount(int memoCount);

	public void setMbBabyBirth(String mbBabyBirth);

	public void setMbBabyName(String mbBabyName);

	public void setMbLinkageState(int mbLinkageState);

	public void setFriendCount(int friendCount);

	/**
	 * Despite the is-prefix, this takes a String and getIsAdmin returns a String, so no boolean
	 * conversion happens at this interface.
	 */
	public void setIsAdmin(String isAdmin);

	public void setPageRows(int pageRows);

	public void setImageResize(int imageResize);

	public void setNewFeedCount(int newFeedCount);

	/**
	 * isSupporters is also String-typed, as is mbAnonymityUse just below, and both read back
	 * through get-prefixed String getters.
	 */
	public void setIsSupporters(String isSupporters);

	public void setMbAnonymityUse(String mbAnonymityUse);

	/**
	 * introEndTimeStr and photobookOkStr are plain Strings, so this interface imposes no time or
	 * flag format on them.
	 */
	public void setIntroEndTimeStr(String introEndTimeStr);

	public void setPhotobookOkStr(String photobookOkStr);

	public String getMbAuthKey();

	public int getMbLevel();

	public int getMemoCount();

	public String getMbBabyBirth();

	public String getMbBabyName();

	public int getMbLinkageState();

	public int getFriendCount();

	public String getIsAdmin();

	public int getPageRows();

	public int getImageResize();

	public int getNewFeedCount();

	public String getIsSupporters();

	public String getMbAnonymityUse();

	public String getIntroEndTimeStr();

	public String getPhotobookOkStr();


}
