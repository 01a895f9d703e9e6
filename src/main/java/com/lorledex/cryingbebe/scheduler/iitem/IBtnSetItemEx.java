/*
 * Pairs a boTable String and a boolean with two String lists, btnText and caName, each with a
 * setter and a getter.
 */
package com.lorledex.cryingbebe.scheduler.iitem;

import java.util.ArrayList;

public interface IBtnSetItemEx {

	public void setBoTable(String boTable);

	/**
	 * This flag is read back through isBtnText, not getIsBtnText.
	 */
	public void setIsBtnText(boolean isBtnText);

	public void setBtnText(ArrayList<String> btnText);

	public void setCaName(ArrayList<String> caName);

	public String getBoTable();

	public boolean isBtnText();

	public ArrayList<String> getBtnText();

	public ArrayList<String> getCaName();

}
