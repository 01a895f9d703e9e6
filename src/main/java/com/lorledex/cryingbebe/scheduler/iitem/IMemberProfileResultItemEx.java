/*
 * Declares a setter and a matching getter for each of twenty-four fields, with the setters first
 * and the getters after in the same order. All but four fields are Strings: mbNo and
 * autoLevelPoint are ints, and isFriend and isLeave are booleans.
 */
package com.lorledex.cryingbebe.scheduler.iitem;

public interface IMemberProfileResultItemEx {

	public void setMbId(String mbId);

	public void setMbName(String mbName);

	public void setMbNo(int mbNo);

	public void setMbNick(String mbNick);

	public void setMbHp(String mbHp);

	public void setMbPicture(String mbPicture);

	/**
	 * autoLevelPoint is an int and autoLevelName is a String; the two are set separately, and
	 * nothing here derives one from the other.
	 */
	public void setAutoLevelPoint(int autoLevelPoint);

	public void setAutoLevelName(String autoLevelName);

	public void setMbSex(String mbSex);

	/**
	 * Birth values, for mbBirth and the baby fields, are Strings, so no date type or format is
	 * imposed here.
	 */
	public void setMbBirth(String mbBirth);

	public void setMbBabySex(String mbBabySex);

	public void setMbBabyName(String mbBabyName);

	public void setMbBabyBirth(String mbBabyBirth);

	/**
	 * Address parts are declared out of numeric order, with mbAddr3 and mbAddr2 here and mbAddr1
	 * further down, and the getters follow the same order.
	 */
	public void setMbAddr3(String mbAddr3);

	public void setMbAddr2(String mbAddr2);

	public void setAlClassContent(String alClassContent);

	public void setMbRecommendCompany(String mbRecommendCompany);

	/**
	 * setIsFriend and setIsLeave pair with isFriend and isLeave, not with getIsFriend or
	 * getIsLeave.
	 */
	public void setIsFriend(boolean isFriend);

	public void setMbZip1(String mbZip1);

	public void setMbZip2(String mbZip2);

	public void setMbAddr1(String mbAddr1);

	public void setMbAddrJibeon(String mbAddrJibeon);

	public void setIsLeave(boolean isLeave);

	public void setMbZonecode(String mbZonecode);

	public String getMbId();

	public String getMbName();

	public int getMbNo();

	public String getMbNick();

	public String getMbHp();

	public String getMbPicture();

	public int getAutoLevelPoint();

	public String getAutoLevelName();

	public String getMbSex();

	public String getMbBirth();

	public String getMbBabySex();

	public String getMbBabyName();

	public String getMbBabyBirth();

	public String getMbAddr3();

	public String getMbAddr2();

	public String getAlClassContent();

	public String getMbRecommendCompany();

	public boolean isFriend();

	public String getMbZip1();

	public String getMbZip2();

	public String getMbAddr1();

	public String getMbAddrJibeon();

	public boolean isLeave();

	public String getMbZonecode();

}
