/*
 * Declares a setter and a matching getter for each of thirteen fields, with the setters first and
 * the getters after in the same order.
 */
package com.lorledex.cryingbebe.scheduler.iitem;

public interface IFriendListResultItemEx {

	public void setCount(int count);

	public void setFrId(int frId);

	public void setFrSendMbId(String frSendMbId);

	public void setFrRecvMbId(String frRecvMbId);

	/**
	 * frAccept is a String, not a boolean, and getFrAccept returns a String.
	 */
	public void setFrAccept(String frAccept);

	public void setType(int type);

	public void setMbPicture(String mbPicture);

	/**
	 * The boolean setters setIsHeader, setIsFriend and setIsLeave pair with the getters isHeader,
	 * isFriend and isLeave.
	 */
	public void setIsHeader(boolean isHeader);

	public void setMbNick(String mbNick);

	public void setMbBabyName(String mbBabyName);

	public void setMbBabyBirth(String mbBabyBirth);

	public void setIsFriend(boolean isFriend);

	public void setIsLeave(boolean isLeave);

	public int getCount();

	public int getFrId();

	public String getFrSendMbId();

	public String getFrRecvMbId();

	public String getFrAccept();

	public int getType();

	public String getMbPicture();

	public boolean isHeader();

	public String getMbNick();

	public String getMbBabyName();

	public String getMbBabyBirth();

	public boolean isFriend();

	public boolean isLeave();

}
