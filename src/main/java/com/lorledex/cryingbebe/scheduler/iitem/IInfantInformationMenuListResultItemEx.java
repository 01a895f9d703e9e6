/*
 * Resembles the community menu result but has a groupName and no subWrId: three Strings and two
 * String lists, subBoTable and subName, each with a setter and a getter.
 */
package com.lorledex.cryingbebe.scheduler.iitem;

import java.util.ArrayList;

public interface IInfantInformationMenuListResultItemEx {

	public void setGroupName(String groupName);

	public void setBoTable(String boTable);

	public void setSubBoTable(ArrayList<String> subBoTable);

	public void setSubName(ArrayList<String> subName);

	public void setExplain(String explain);

	public String getGroupName();

	public String getBoTable();

	public ArrayList<String> getSubBoTable();

	public ArrayList<String> getSubName();

	public String getExplain();

}
