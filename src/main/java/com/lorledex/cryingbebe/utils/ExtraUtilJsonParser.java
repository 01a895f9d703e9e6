/*
 * Parses JSON arrays with Gson into item objects, accepting only an array of exactly one element,
 * then restores double quotes that the text carries as a tab-@ marker sequence. getCodeItemEx
 * always returns an item, empty when parsing fails, while getVersionItemEx returns null on
 * failure.
 */
package com.lorledex.cryingbebe.utils;

import com.lorledex.cryingbebe.item.ExtraCodeItemEx;
import com.lorledex.cryingbebe.item.ExtraVersionItemEx;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class ExtraUtilJsonParser
{
	private static final String TAG = ExtraUtilJsonParser.class.getSimpleName();
	private static final boolean DEBUG = false;
	
	public static ExtraCodeItemEx getCodeItemEx(String strJSON)
	{
		ExtraCodeItemEx itemCode = new ExtraCodeItemEx();
		
		try
		{
			// A null strJSON throws here and is caught, so null and the empty string both produce
			// an empty item.
			if(strJSON.length() > 0)
			{
				Gson gson = new Gson();
				Type listType = new TypeToken<List<ExtraCodeItemEx>>(){}.getType();
				
				ArrayList<ExtraCodeItemEx> arrList = new ArrayList<ExtraCodeItemEx>();
				// The ArrayList created above is discarded and replaced by the list Gson builds.
				arrList = gson.fromJson(strJSON, listType);
				
				// Arrays with zero or several elements leave msg empty instead of failing.
				if(arrList.size() == 1)
				{
					itemCode.msg.addAll(arrList.get(0).msg);
					
					int nSize = itemCode.msg.size();
					
					for(int i = 0; i < nSize; i++)
					{
						itemCode.msg.get(i).data = jsonEscape(itemCode.msg.get(i).data);
					}
				}
			}
		}
		catch (Exception e)
		{
			// Starting over discards any messages copied before the exception.
			itemCode = new ExtraCodeItemEx();
		}
		
		return itemCode;
	}
	
	public static ExtraVersionItemEx getVersionItemEx(String strJSON)
	{
		try
		{
			if(strJSON.length() > 0)
			{
				Gson gson = new Gson();
				Type listType = new TypeToken<List<ExtraVersionItemEx>>(){}.getType();
				
				ArrayList<ExtraVersionItemEx> arrList = new ArrayList<ExtraVersionItemEx>();
				arrList = gson.fromJson(strJSON, listType);
				
				if(arrList.size() == 1)
				{
					// A null content field throws inside jsonEscape, which the catch turns into a
					// null result.
					arrList.get(0).content = jsonEscape(arrList.get(0).content);
					
					return arrList.get(0);
				}
			}
		}
		catch (Exception e)
		{
		}
		
		return null;
	}
	
	private static String jsonEscape(String strData)
	{
		// replace matches literally, unlike the replaceAll calls in ExtraUtilDataEncoder, so each
		// tab-@-tab-@-tab run becomes one double quote.
		strData = strData.replace("\t@\t@\t", "\"");	// json Escape 복원
		
		return strData;
	}
}
