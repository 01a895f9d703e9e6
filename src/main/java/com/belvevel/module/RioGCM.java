/*
 * Drives push-message registration through GCMRegistrar for one held Context. A sender ID, given
 * to the constructor or set with setSenderID, must be present before registerToken issues a
 * request. getRegistrationID checks the device and manifest before reading the stored ID.
 * unregisterToken and destroy forward to the matching GCMRegistrar calls.
 */
package com.belvevel.module;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

public class RioGCM 
{
	private final String 		TAG					= RioGCM.class.getSimpleName();
	private final boolean		DEBUG				= false;
	
	private final Context 		hContext;
	/**
	 * Stays null until it is set; registerToken refuses a null or empty value.
	 */
	private String  			mStrGCMSenderID 	= null;	// Google project ID
	
	
	public RioGCM(Context context)
	{
		hContext = context;
	}
	
	public RioGCM(Context context, String strGCMSenderID)
	{
		hContext 			= context;
		mStrGCMSenderID 	= strGCMSenderID;
	}

	//******************************************************************//
	//******************************************************************//
	/**
	 * @brief	getContext()
	 * @return	Context
	 */
	private Context getContext() 
	{
		return hContext;
	}
	
	//******************************************************************//
	//******************************************************************//
	/**
	 * @brief	setSenderID()
	 */
	public void setSenderID(String strGCM_SenderID)
	{
		mStrGCMSenderID = strGCM_SenderID;
	}
	
	//******************************************************************//
	//******************************************************************//
	/**
	 * @brief		getRegistrationID()
	 * @return		String
	 */
	public String getRegistrationID()
	{
		String strResult = null;
		
		try
		{
			// Either check throws when the device or manifest is unsuitable; the catch then leaves
			// strResult null.
			GCMRegistrar.checkDevice( getContext() );	  		// device can receive GCM messages ?
			GCMRegistrar.checkManifest( getContext() );			// application checks the Manifest.
			strResult = GCMRegistrar.getRegistrationId( getContext() );
		} 
		catch(Exception e) {}
		
		return strResult;
	}
	
	//******************************************************************//
	//******************************************************************//
	/**
	 * @brief		registerToken()
	 * @return		boolean
	 */
	public boolean registerToken()
	{
		boolean	bResult = true;
		
		// Without a non-empty sender ID, this returns false and makes no GCM call.
		if(mStrGCMSenderID != null && mStrGCMSenderID.equals("") == false) {
			// Registration completes asynchronously, so true means only that the request was
			// issued; read the ID afterwards with getRegistrationID.
			GCMRegistrar.register( getContext(), mStrGCMSenderID );
		}
		else {
			bResult = false;
		}
		
		return bResult;
	}
	
	//******************************************************************//
	//******************************************************************//
	/**
	 * @brief		unregisterToken()
	 */
	public void unregisterToken()
	{
		// Asks GCMRegistrar to unregister only when it reports this app as registered; otherwise
		// the call does nothing.
		if( GCMRegistrar.isRegistered( getContext() ) ) {
			GCMRegistrar.unregister( getContext() );
		}
	}
	
	//******************************************************************//
	//******************************************************************//
	/**
	 * @brief		destroy()
	 */
	public void destroy()
	{
		// Passes the same held Context that the registration calls use.
		GCMRegistrar.onDestroy( getContext() );
	}
}
