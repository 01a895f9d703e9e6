/*
 * Describes one board-list entry as forty fields, each with a setter in the first block and a
 * getter in the second, in the same order. Its name matches BoardListContentItemEx, which is the
 * element type returned by IBoardListResultItemEx, IBoardViewItemEx and IBoardViewCommentItemEx.
 * Fields mix Strings, ints, booleans and lists, and the getter naming is not uniform, so look up
 * the getter for each setter rather than assuming getX.
 */
package com.lorledex.cryingbebe.scheduler.iitem;

import com.lorledex.cryingbebe.scheduler.item.BoardListFileItemEx;

import java.util.ArrayList;

public interface IBoardListContentItemEx {

	public void setBoTable(String boTable);

	/**
	 * wrId is an int here, while INewsFeedContentItemEx declares its own wrId as a String.
	 */
	public void setWrId(int wrId);

	public void setWrParent(int wrParent);

	public void setWrComment(int wrComment);

	public void setCaName(String caName);

	public void setWrOption(String wrOption);

	public void setWrSubject(String wrSubject);

	public void setWrContent(String wrContent);

	public void setWrGood(int wrGood);

	/**
	 * File entries are BoardListFileItemEx objects, and wrLink and wrLinkName below are separate
	 * String lists that nothing in this interface ties together.
	 */
	public void setWrFile(ArrayList<BoardListFileItemEx> wrFile);

	public void setWrLink(ArrayList<String> wrLink);

	public void setWrLinkName(ArrayList<String> wrLinkName);

	public void setWrDatetime(String wrDatetime);

	public void setWrState(String wrState);

	public void setBoOrder(int boOrder);

	public void setMbId(String mbId);

	public void setMbNick(String mbNick);

	public void setMbPicture(String mbPicture);

	public void setWrHit(int wrHit);

	/**
	 * Boolean setters named setIsX pair with getters named isX, for example setIsUseName with
	 * isUseName and setIsLeave with isLeave, never getIsX.
	 */
	public void setIsUseName(boolean isUseName);

	public void setIsAgonize(boolean isAgonize);

	public void setIsLeave(boolean isLeave);

	public void setMbName(String mbName);

	public void setIsGood(boolean isGood);

	public void setIsScrap(boolean isScrap);

	public void setNfCount(int nfCount);

	public void setWrViewAddress(String wrViewAddress);

	public void setCrLiteracy(String crLiteracy);

	public void setIsMyContent(boolean isMyContent);

	public void setIsCrGive(boolean isCrGive);

	/**
	 * The autoLevel flags differ: they read back through getAutoLevelIsReport and
	 * getAutoLevelIsPermission rather than through an is-prefixed getter.
	 */
	public void setAutoLevelIsReport(boolean autoLevelIsReport);

	public void setAutoLevelIsPermission(boolean autoLevelIsPermission);

	public void setAutoLevelPermissionName(String autoLevelPermissionName);

	public void setIsFriend(boolean isFriend);

	public void setIsMask(boolean isMask);

	public void setCommentStop(int commentStop);

	public void setBoSubject(String boSubject);

	/**
	 * These three flags read back through useFriendComment, useFriendContent and useMemo, which
	 * carry neither a get nor an is prefix.
	 */
	public void setUseFriendComment(boolean useFriendComment);

	public void setUseFriendContent(boolean useFriendContent);

	public void setUseMemo(boolean useMemo);



	public String getBoTable();

	public int getWrId();

	public int getWrParent();

	public int getWrComment();

	public String getCaName();

	public String getWrOption();

	public String getWrSubject();

	public String getWrContent();

	public int getWrGood();

	public ArrayList<BoardListFileItemEx> getWrFile();

	public ArrayList<String> getWrLink();

	public ArrayList<String> getWrLinkName();

	public String getWrDatetime();

	public String getWrState();

	public int getBoOrder();

	public String getMbId();

	public String getMbNick();

	public String getMbPicture();

	public int getWrHit();

	public boolean isUseName();

	public boolean isAgonize();

	public boolean isLeave();

	public String getMbName();

	public boolean isGood();

	public boolean isScrap();

	public int getNfCount();

	public String getWrViewAddress();

	public String getCrLiteracy();

	public boolean isMyContent();

	public boolean isCrGive();

	public boolean getAutoLevelIsReport();

	public boolean getAutoLevelIsPermission();

	public String getAutoLevelPermissionName();

	public boolean isFriend();

	public boolean isMask();

	public int getCommentStop();

	public String getBoSubject();

	public boolean useFriendComment();

	public boolean useFriendContent();

	public boolean useMemo();



}
