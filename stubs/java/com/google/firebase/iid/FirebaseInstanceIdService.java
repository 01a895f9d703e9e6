// Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (firebase-iid before 18), because
// no served firebase-iid that fits firebase-messaging 20.0.1 still has it (FirebaseInstanceId itself
// is there). Written from its caller (service.CBFirebaseInstanceIDService): a plain Service that the
// system starts with the action com.google.firebase.INSTANCE_ID_EVENT (declared in the manifest);
// each such start calls onTokenRefresh() once, then the service stops itself.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

	public static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

	/** Called when the instance id token may have changed; the base does nothing. */
	public void onTokenRefresh() {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && ACTION_INSTANCE_ID_EVENT.equals(intent.getAction())) {
			onTokenRefresh();
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
