/*
 * Builds one org.json JSONObject step by step and renders it as text. Callers add flat key/data
 * pairs, a nested object built from one RioJsonArrayItemEx, or an array of such objects, each
 * under its own key. A later put under the same key replaces the earlier value. Errors from
 * org.json are swallowed, so a failed add leaves the object as it was. release resets it to an
 * empty object so the instance can be reused.
 */
package com.belvevel.protocol;

import com.belvevel.item.RioJsonArrayItemEx;
import com.belvevel.item.RioJsonItemEx;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RioJsonComponent {

	private JSONObject mJsonObject = null;
	
	public RioJsonComponent() {
		
		initialize();
	}
	
	private void initialize() {
		
		mJsonObject = null;
		mJsonObject = new JSONObject();
	}
	
	public void add(RioJsonItemEx clsRioJsonItemEx) {
		
		try {
			
			mJsonObject.put(clsRioJsonItemEx.getKey(), clsRioJsonItemEx.getData());
		}
		catch(Exception e) {}
	}
	
	public void add(String strKey, RioJsonArrayItemEx clsRioJsonArrayItemEx) {
		
		if(clsRioJsonArrayItemEx == null) return;
		
		try {
			
			JSONObject clsJsonObject = new JSONObject();
			
			int iArraySize = clsRioJsonArrayItemEx.getSize();
			
			// Each item's key/data pair becomes a field of the nested object. If any put throws,
			// the nested object is never attached, because the outer put comes after the loop.
			for(int i = 0;i < iArraySize;i++) {clsJsonObject.put(((RioJsonItemEx) (clsRioJsonArrayItemEx.getArrayData().get(i))).getKey(), ((RioJsonItemEx) (clsRioJsonArrayItemEx.getArrayData().get(i))).getData());}
			
			mJsonObject.put(strKey, clsJsonObject);
			
		}
		catch(Exception e) {}
	}	// End of add(String, RioJsonArrayItemEx) function
	
	public void addArray(String strKey, ArrayList<RioJsonArrayItemEx> arrayRioJsonArrayItemEx) {
		
		if(arrayRioJsonArrayItemEx == null) return;
		
		try {
			
			JSONArray clsJsonArray = new JSONArray();
			
			int iArraySize = arrayRioJsonArrayItemEx.size();
			
			for(int i = 0;i < iArraySize;i++) {
				
				ArrayList<RioJsonItemEx> arrayRioJsonItemEx = arrayRioJsonArrayItemEx.get(i).getArrayData();
				
				// Entries without array data and null items are skipped, so the JSON array can be
				// shorter than the input list.
				if(arrayRioJsonItemEx == null) continue;
				
				JSONObject clsJsonObject = new JSONObject();
				
				int iJsonItemExSize = arrayRioJsonItemEx.size();
				
				for(int j = 0;j < iJsonItemExSize;j++) {
					
					RioJsonItemEx clsRioJsonItemEx = arrayRioJsonItemEx.get(j);
					
					if(clsRioJsonItemEx == null) continue;
					
					clsJsonObject.put(clsRioJsonItemEx.getKey(), clsRioJsonItemEx.getData());
				}	// FOR END
				
				clsJsonArray.put(clsJsonObject);
			}
			
			mJsonObject.put(strKey, clsJsonArray);
		}
		catch(Exception e) {}
	}
	public void remove(String strKey) {
		
		mJsonObject.remove(strKey);
	}	// End of remove function
	
	public void release() {
		
		initialize();
	}	// End of release function
	
	public String getJsonString() {
		
		// Compact JSON text with no indentation.
		return mJsonObject.toString();
	}	// End of getJsonString function
	
}
