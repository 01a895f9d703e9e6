/*
 * Holds two separate BoardListContentItemEx lists, notice and content, each with its own setter
 * and getter; nothing here merges or orders them.
 */
package com.lorledex.cryingbebe.scheduler.iitem;

import com.lorledex.cryingbebe.scheduler.item.BoardListContentItemEx;

import java.util.ArrayList;

public interface IBoardListResultItemEx {

	public void setNotice(ArrayList<BoardListContentItemEx> arrayList);

	public void setContent(ArrayList<BoardListContentItemEx> arrayList);

	public ArrayList<BoardListContentItemEx> getNotice();

	public ArrayList<BoardListContentItemEx> getContent();

}
