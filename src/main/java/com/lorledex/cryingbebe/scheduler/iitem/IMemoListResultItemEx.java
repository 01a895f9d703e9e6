/*
 * Declares a setter and a matching getter for each of fifteen fields, with the setters first and
 * the getters after in the same order.
 */
package com.lorledex.cryingbebe.scheduler.iitem;

public interface IMemoListResultItemEx {

	public void setMeId(int meId);

	public void setMeRecvMbId(String meRecvMbId);

	public void setMeSendMbId(String meSendMbId);

	/**
	 * Both datetimes are plain Strings, so no parsing or time zone is applied at this interface.
	 */
	public void setMeRecvDatetime(String meRecvDatetime);

	public void setMeSendDatetime(String meSendDatetime);

	public void setMeMemo(String meMemo);

	/**
	 * setIsRead, setIsFriend and setIsLeave pair with isRead, isFriend and isLeave.
	 */
	public void setIsRead(boolean isRead);

	public void setMbPicture(String mbPicture);

	public void setMbNick(String mbNick);

	public void setMbBabyName(String mbBabyName);

	public void setMbBabyBirth(String mbBabyBirth);

	public void setIsFriend(boolean isFriend);

	public void setMbBirth(String mbBirth);

	public void setIsLeave(boolean isLeave);

	/**
	 * meDel is a String, not a boolean, and getMeDel returns it as a String.
	 */
	public void setMeDel(String meDel);

	public int getMeId();

	public String getMeRecvMbId();

	public String getMeSendMbId();

	public String getMeRecvDatetime();

	public String getMeSendDatetime();

	public String getMeMemo();

	public boolean isRead();

	public String getMbPicture();

	public String getMbNick();

	public String getMbBabyName();

	public String getMbBabyBirth();

	public boolean isFriend();

	public String getMbBirth();

	public boolean isLeave();

	public String getMeDel();


}
