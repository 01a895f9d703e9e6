/*
 * Splits a board listing into two lists of BoardListContentItemEx, notice and content. Both are
 * created with the object and returned live by their getters.
 */
package com.lorledex.cryingbebe.scheduler.item;

import com.lorledex.cryingbebe.scheduler.iitem.IBoardListResultItemEx;

import java.util.ArrayList;

public class BoardListResultItemEx implements IBoardListResultItemEx
{
	public ArrayList<BoardListContentItemEx> notice = new ArrayList<BoardListContentItemEx>();	
	public ArrayList<BoardListContentItemEx> content = new ArrayList<BoardListContentItemEx>();
	
	public BoardListResultItemEx()
	{
		
	}

	public ArrayList<BoardListContentItemEx> getNotice()
	{
		return notice;
	}

	/**
	 * Both setters append, so filling notices and content from several batches in turn accumulates
	 * entries rather than replacing them; null input throws.
	 */
	public void setNotice( ArrayList<BoardListContentItemEx> notice_all)
	{
		notice.addAll( notice_all);
	}

	public ArrayList<BoardListContentItemEx> getContent()
	{
		return content;
	}

	public void setContent( ArrayList<BoardListContentItemEx> content_all)
	{
		content.addAll( content_all);
	}
}
