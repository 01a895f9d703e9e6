/*
 * Watches incoming SMS for a message from the number saved under "reply_phone" and pulls out the
 * text between the " : [ " marker and a fixed closing marker. That text is rebroadcast inside this
 * app's package as SMS_CONFIRM_NUMBER with extra "reply_phone". onReceive stores the context and
 * intent in fields before responseSMS reads them, so that order is required.
 */
package com.lorledex.cryingbebe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.belvevel.util.RioPreferences;

/**
 *
 *  Description : SMS 수신 Receiver
 *
 */
public class ExtraSMSReceiver extends BroadcastReceiver  {
	
	private final String ACTION_SMS_RECV 	= "android.provider.Telephony.SMS_RECEIVED";

	private Context mContext = null;
	private Intent mIntent = null;
	
	/**
	 * Constructor
	 */
	public ExtraSMSReceiver() {
		
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		mIntent = intent;
		
		String action = intent.getAction();
		if(action.equals(ACTION_SMS_RECV)){
			responseSMS();
		}
	}
	
	/**
	 * Context 가져오기
	 * 
	 * @return
	 */
	private Context getContext() {
		return mContext;
	}
	
	/**
	 * 문자수신 하기
	 */
	private void responseSMS(){
		try {
			Bundle bundle = mIntent.getExtras();
			
			if (bundle != null) {
				// Each entry in "pdus" is one raw PDU, and a multipart SMS arrives as several
				// entries, each handled separately below.
				Object[] pdusObjArray = (Object[]) bundle.get( "pdus" );

				if( pdusObjArray == null ) {
					return;
				}

				SmsMessage[] smsMessages	= new SmsMessage[pdusObjArray.length];
				for( int i = 0; i < pdusObjArray.length; i++ ) {
					byte[] pdusObj = ( byte[] ) pdusObjArray[i];
					smsMessages[i] = SmsMessage.createFromPdu( pdusObj );

					String strAddress	= smsMessages[i].getOriginatingAddress();
					String strBody		= smsMessages[i].getMessageBody().toString();

					// '-' or ' '(space) or '	'(Tab) 등 전화번호에 사용하는 문자 제거
					strAddress 	= strAddress.replace(" ", "").replace("\t", "").replace("-", "");
					
					try {
						// A null stored number makes indexOf throw, and the inner catch then skips
						// that PDU while the loop continues.
						if(strAddress.indexOf(RioPreferences.readString(getContext(), "reply_phone")) >= 0){
							// Adding 5 skips the five characters of " : [ ", so a body like "... :
							// [ 1234 ] " followed by the closing marker yields "1234". If either
							// marker is missing, substring throws and the message is skipped.
							String strPhone = strBody.substring(strBody.indexOf(" : [ ") + 5, strBody.indexOf(" ] 크라잉베베"));
							
							Intent intent = new Intent("aco.cryingbebe.action.SMS_CONFIRM_NUMBER");
							intent.setPackage(getContext().getPackageName());
							intent.putExtra("reply_phone", strPhone);
							getContext().sendBroadcast(intent);
						}
					} catch (Exception e) {

					}
				}
			}
		} catch(Exception e) {
			
		}
	}
}
