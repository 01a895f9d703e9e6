/*
 * Declares a setter and a matching getter for each of fourteen fields, with the setters first and
 * the getters after in the same order.
 */
package com.lorledex.cryingbebe.scheduler.iitem;

public interface INewsFeedContentItemEx {

	public void setBoTable(String boTable);

	public void setCaName(String caName);

	/**
	 * wrId is a String here, unlike the int wrId in IBoardListContentItemEx.
	 */
	public void setWrId(String wrId);

	public void setWrSubject(String wrSubject);

	public void setWrOption(String wrOption);

	public void setWrContent(String wrContent);

	public void setWrDatetime(String wrDatetime);

	/**
	 * setIsNfRead pairs with isNfRead; nfWriteNum below is the only int field, and every other
	 * non-boolean field is a String.
	 */
	public void setIsNfRead(boolean isNfRead);

	public void setMsDateTime(String msDateTime);

	public void setSendNick(String sendNick);

	public void setNfWriteNum(int nfWriteNum);

	public void setWrNick(String wrNick);

	public void setMbPicture(String mbPicture);

	public void setLink1(String link1);

	public String getBoTable();

	public String getCaName();

	public String getWrId();

	public String getWrSubject();

	public String getWrOption();

	public String getWrContent();

	public String getWrDatetime();

	public boolean isNfRead();

	public String getMsDateTime();

	public String getSendNick();

	public int getNfWriteNum();

	public String getWrNick();

	public String getMbPicture();

	public String getLink1();

}
