/*
 * Recomputes the launcher badge by summing three counters stored in preferences and passing the
 * total to RioBadge.setCount. The broadcast's action and extras are never read.
 */
package com.lorledex.cryingbebe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvevel.util.RioBadge;
import com.belvevel.util.RioPreferences;

/**
 *
 * 카카오홈 배지 수신 Receiver
 *
 */
public class KakaoHomeBadgeReceiver extends BroadcastReceiver {


	@Override
	public void onReceive(Context context, Intent intent) {
		int nBadge = 0;
		nBadge += RioPreferences.readInteger(context, "mn_count");
		nBadge += RioPreferences.readInteger(context, "fn_count");
		nBadge += RioPreferences.readInteger(context, "nf_count");
		RioBadge.setCount(context, nBadge);

	}

}
