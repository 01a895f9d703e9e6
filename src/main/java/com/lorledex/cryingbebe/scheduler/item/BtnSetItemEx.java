/*
 * Holds settings for one bo_table value: a Y/N text flag plus two string lists.
 */
package com.lorledex.cryingbebe.scheduler.item;

import com.lorledex.cryingbebe.scheduler.iitem.IBtnSetItemEx;

import java.util.ArrayList;

public class BtnSetItemEx implements IBtnSetItemEx
{
	public String bo_table;
	public String is_btn_text;
	public ArrayList<String> ca_name = new ArrayList<String>();
	public ArrayList<String> btn_text = new ArrayList<String>();
	
	public BtnSetItemEx()
	{
		
	}

	public String getBoTable()
	{
		return bo_table;
	}

	public void setBoTable( String bo_table)
	{
		this.bo_table = bo_table; 
	}

	/**
	 * Returns true only when the field is exactly "Y". Null, "N", lowercase "y" or any other text
	 * give false, so a new object reports false.
	 */
	public boolean isBtnText()
	{
		if ( "Y".equals( is_btn_text))
		{
			return true;
		}		
		else
		{
			return false;
		}
	}

	public void setIsBtnText( boolean is_btn_text)
	{
		// Writes "Y" or "N", so after any call the field is non-null and isBtnText returns the
		// boolean that was passed in.
		if ( is_btn_text)
		{
			this.is_btn_text = "Y"; 
		}				
		else
		{
			this.is_btn_text = "N"; 			
		}
	}

	public ArrayList<String> getCaName()
	{
		return ca_name;
	}

	/**
	 * Both list setters keep the caller's list itself, rather than copying it or appending to it.
	 */
	public void setCaName( ArrayList<String> ca_name)
	{
		this.ca_name = ca_name;
	}

	public ArrayList<String> getBtnText()
	{
		return btn_text;
	}

	public void setBtnText( ArrayList<String> btn_text)
	{
		this.btn_text = btn_text;
	}

}
