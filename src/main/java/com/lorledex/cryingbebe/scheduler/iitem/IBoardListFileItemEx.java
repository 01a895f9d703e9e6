/*
 * Declares a setter and a matching getter for ten fields of a board-list file entry, with the
 * setters first and the getters after in the same order; every field is an int or a String.
 */
package com.lorledex.cryingbebe.scheduler.iitem;

public interface IBoardListFileItemEx {

	public void setBfNo(int bfNo);

	public void setBfDatetime(String bfDatetime);

	public void setBfFile(String bfFile);

	public void setBfContent(String bfContent);

	public void setBfUrl(String bfUrl);

	/**
	 * bfThWidth and bfThHeight are kept separate from bfWidth and bfHeight further down, giving
	 * each entry two int size pairs.
	 */
	public void setBfThWidth(int bfThWidth);

	public void setBfThHeight(int bfThHeight);

	public void setBfType(int bfType);

	public void setBfWidth(int bfWidth);

	public void setBfHeight(int bfHeight);

	public int getBfNo();

	public String getBfDatetime();

	public String getBfFile();

	public String getBfContent();

	public String getBfUrl();

	public int getBfThWidth();

	public int getBfThHeight();

	public int getBfType();

	public int getBfWidth();

	public int getBfHeight();


}
