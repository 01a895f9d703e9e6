/*
 * Holds one bo_table value with an explain string and three string lists: sub_bo_table, sub_name
 * and sub_wr_id.
 */
package com.lorledex.cryingbebe.scheduler.item;

import com.lorledex.cryingbebe.scheduler.iitem.ICommunityMenuListResultItemEx;

import java.util.ArrayList;

public class CommunityMenuListResultItemEx implements ICommunityMenuListResultItemEx
{

	public String bo_table;
	/**
	 * The three lists are created with the object and owned by it; nothing here ties their lengths
	 * together.
	 */
	public ArrayList<String> sub_bo_table = new ArrayList<String>();
	public ArrayList<String> sub_name = new ArrayList<String>();
	/**
	 * sub_wr_id holds Strings, unlike the int wr_id in BoardListContentItemEx, so values may need
	 * converting before they are compared.
	 */
	public ArrayList<String> sub_wr_id = new ArrayList<String>();
	public String explain;
	
	public CommunityMenuListResultItemEx()
	{
		
	}

	public ArrayList<String> getSubWrId()
	{
		return sub_wr_id;
	}

	/**
	 * Each list setter appends through addAll, so calling it twice doubles the entries, and null
	 * input throws NullPointerException.
	 */
	public void setSubWrId( ArrayList<String> sub_wr_id_all)
	{
		sub_wr_id.addAll( sub_wr_id_all);
	}

	public String getBoTable()
	{
		return bo_table;
	}

	public void setBoTable( String bo_table)
	{
		this.bo_table = bo_table;
	}

	public ArrayList<String> getSubBoTable()
	{
		return sub_bo_table;
	}

	public void setSubBoTable( ArrayList<String> sub_bo_table_all)
	{
		sub_bo_table.addAll( sub_bo_table_all);
	}

	public ArrayList<String> getSubName()
	{
		return sub_name;
	}

	public void setSubName( ArrayList<String> sub_name_all)
	{
		sub_name.addAll( sub_name_all);
	}

	public String getExplain()
	{
		return explain;
	}

	public void setExplain( String explain)
	{
		this.explain = explain;
	}

}
