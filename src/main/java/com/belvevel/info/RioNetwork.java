/*
 * Reports whether the device is offline, on mobile data or on another network, as the ints 0, 1
 * and 2, to one listener. setNetworkReceive registers a connectivity receiver and reports the
 * current status at once; each later change is reported from onReceive; setUnNetworkReceive
 * unregisters. Set the listener before setNetworkReceive, or the first report is lost.
 */
package com.belvevel.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/*
 * 네트워크 연결 상태 수신
 */
public class RioNetwork {

	private final String TAG = RioNetwork.class.getSimpleName();
	private final boolean DEBUG = false;
	
	/** No connected network. */
	private static final int STATUS_NONE = 0;
	/** Connected through mobile data. */
	private static final int STATUS_MOBILE = 1;
	/** Connected through Wi-Fi or another network. */
	private static final int STATUS_WIFI = 2;
	
	private final Context hContext;
	
	/**
	 * May stay null; notifyStatus then skips the report.
	 */
	private OnNetworkStatusListener mOnNetworkStatusListener = null;
	
	/**
	 * Guards both directions: a second setNetworkReceive does not register twice, and
	 * setUnNetworkReceive does not unregister a receiver that is not registered, which Android
	 * rejects with IllegalArgumentException.
	 */
	private boolean mIsRegistered = false;
	
	public interface OnNetworkStatusListener {
		public void onNetworkStatus(int status);
	}
	
	public RioNetwork(Context context) {
		hContext = context;
	}
	
	private Context getContext() {
		return hContext;
	}
	
	public void setOnNetworkStatusListener(OnNetworkStatusListener listener) {
		mOnNetworkStatusListener = listener;
	}
	
	/**
	 * Registers for connectivity changes and reports the current status at once, so the listener
	 * does not wait for a broadcast; the initial sticky broadcast is skipped for that reason.
	 */
	@SuppressWarnings("deprecation")
	public void setNetworkReceive() {
		if(mIsRegistered == false) {
			IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			
			// From API 33 the not-exported flag is passed; system broadcasts such as this one
			// still arrive.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				getContext().registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			}
			else {
				getContext().registerReceiver(mBroadcastReceiver, filter);
			}
			mIsRegistered = true;
		}
		
		notifyStatus();
	}
	
	public void setUnNetworkReceive() {
		if(mIsRegistered) {
			getContext().unregisterReceiver(mBroadcastReceiver);
			mIsRegistered = false;
		}
	}
	
	@SuppressWarnings("deprecation")
	private int getStatus() {
		ConnectivityManager clsConnectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo clsNetworkInfo = clsConnectivityManager.getActiveNetworkInfo();
		
		// Airplane mode gives no active network and 0; Wi-Fi gives 2; any connected type other
		// than mobile, such as Ethernet, also gives 2.
		if(clsNetworkInfo == null || clsNetworkInfo.isConnected() == false) return STATUS_NONE;
		else if(clsNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) return STATUS_MOBILE;
		else return STATUS_WIFI;
	}
	
	private void notifyStatus() {
		if(mOnNetworkStatusListener != null) mOnNetworkStatusListener.onNetworkStatus(getStatus());
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(isInitialStickyBroadcast()) return;
			
			notifyStatus();
		}
	};
}
