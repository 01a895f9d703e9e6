/*
 * Holds the values of one file attached to a board entry: ten public fields, each with a getter
 * and setter that only read or assign it. BoardListContentItemEx and BoardListFileResultItemEx
 * keep these objects in lists.
 */
package com.lorledex.cryingbebe.scheduler.item;

import com.lorledex.cryingbebe.scheduler.iitem.IBoardListFileItemEx;

public class BoardListFileItemEx implements IBoardListFileItemEx
{
    public int bf_no;
    public String bf_url;
    public String bf_file;
    public int bf_type;
    public String bf_content;
    /**
     * The width and height pairs for the file and for the th variant are independent ints starting
     * at 0. Nothing here checks that they are positive or keeps a ratio between them.
     */
    public int bf_width;
    public int bf_height;
    public int bf_th_width;
    public int bf_th_height;
    /**
     * The datetime is kept as a String and never parsed here.
     */
    public String bf_datetime;

    public BoardListFileItemEx()
    {
		
	}

    public int getBfNo()
	{
		return bf_no;
	}

	public void setBfNo( int bf_no)
	{
		this.bf_no = bf_no;
	}

	public String getBfUrl()
	{
		return bf_url;
	}

	public void setBfUrl( String bf_url)
	{
		this.bf_url = bf_url;
	}

	public String getBfFile()
	{
		return bf_file;
	}

	public void setBfFile( String bf_file)
	{
		this.bf_file = bf_file;
	}

	public int getBfType()
	{
		return bf_type;
	}

	public void setBfType( int bf_type)
	{
		this.bf_type = bf_type;
	}

	public String getBfContent()
	{
		return bf_content;
	}

	public void setBfContent( String bf_content)
	{
		this.bf_content = bf_content;
	}

	public int getBfWidth()
	{
		return bf_width;
	}

	public void setBfWidth( int bf_width)
	{
		this.bf_width = bf_width;
	}

	public int getBfHeight()
	{
		return bf_height;
	}

	public void setBfHeight( int bf_height)
	{
		this.bf_height = bf_height;
	}

	public int getBfThWidth()
	{
		return bf_th_width;
	}

	public void setBfThWidth( int bf_th_width)
	{
		this.bf_th_width = bf_th_width;
	}

	public int getBfThHeight()
	{
		return bf_th_height;
	}

	public void setBfThHeight( int bf_th_height)
	{
		this.bf_th_height = bf_th_height;
	}

	public String getBfDatetime()
	{
		return bf_datetime;
	}

	public void setBfDatetime( String bf_datetime)
	{
		this.bf_datetime = bf_datetime;
	}
}
