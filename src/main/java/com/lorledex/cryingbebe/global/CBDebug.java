/*
 * Launches ActivityDebug with a message by sending a one-shot PendingIntent that carries it as the
 * "debug_msg" extra; any exception from building or sending is caught.
 */
package com.lorledex.cryingbebe.global;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lorledex.cryingbebe.ActivityDebug;

public final class CBDebug {

    public static void DEBUG(final Context context, String msg) {
		try{
            final Intent intent = new Intent(context, ActivityDebug.class);
            intent.putExtra("debug_msg", msg);

			PendingIntent pendingIntent = null;
			final int SDK_int_MR1 = Build.VERSION.SDK_INT;
			// FLAG_IMMUTABLE exists only from API level 23, so older devices get FLAG_ONE_SHOT
			// alone.
			if(SDK_int_MR1 >= 23) {
				pendingIntent = PendingIntent.getActivity(
						context,
						0,
						intent,
						PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT);
			}else{
				pendingIntent = PendingIntent.getActivity(
						context,
						0,
						intent,
						PendingIntent.FLAG_ONE_SHOT);
			}
			pendingIntent.send();
        }catch(Exception e){
        }
	}
}
