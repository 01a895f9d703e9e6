/*
 * Holds two Strings, boTable and explain, plus three String lists, subBoTable, subWrId and
 * subName, each with a setter and a getter.
 */
package com.lorledex.cryingbebe.scheduler.iitem;

import java.util.ArrayList;

public interface ICommunityMenuListResultItemEx {

	public void setBoTable(String boTable);

	public void setSubBoTable(ArrayList<String> subBoTable);

	/**
	 * subWrId holds Strings, not ints.
	 */
	public void setSubWrId(ArrayList<String> subWrId);

	public void setSubName(ArrayList<String> subName);

	public void setExplain(String explain);

	public String getBoTable();

	public ArrayList<String> getSubBoTable();

	public ArrayList<String> getSubWrId();

	public ArrayList<String> getSubName();

	public String getExplain();

}
