package com.belvevel.util;

import android.content.Context;
import android.os.PowerManager;

public final class RioPushWakeLock
{
	// Log 출력 활성화 여부 지정
	private static final boolean DEBUG = false;
	private static final String TAG = "RioPushWakeLock";

	// Push Message WakeLock
	private static PowerManager.WakeLock mCpuWakeLock = null;
	
	/*
	 * 용도	: Cpu Wake Lock 재설정 (기존 WakeLock 해제 후 새로 획득)
	 * 인자1	context = PowerManager 를 얻기 위한 Context
	 * Return : none
	 */
	public static void acquireCpuWakeLock( Context context )
	{
		// Releases any held lock first so repeated calls keep at most one lock held by this class.
		if( mCpuWakeLock != null )
		{
			mCpuWakeLock.release();;
		}
		PowerManager mgr = (PowerManager) context.getSystemService( Context.POWER_SERVICE );
		// Turns the screen on when acquired and keeps it on briefly after release.
		mCpuWakeLock = mgr.newWakeLock( PowerManager.FULL_WAKE_LOCK |
									  PowerManager.ACQUIRE_CAUSES_WAKEUP |
									  PowerManager.ON_AFTER_RELEASE, TAG );
		mCpuWakeLock.acquire();
	}

	/*
	 * 용도	: CPU WakeLock 해제
	 * 인자1	none
	 * Return : none
	 */
	public static void releaseCpuLock()
	{		
		// Nulling after release keeps a second call from releasing the same lock again.
		if( mCpuWakeLock != null )
		{
			mCpuWakeLock.release();
			mCpuWakeLock = null;
		}
	}
	
	/*
	 * 용도	: powerManager를 통해 현재 단말이 화면이 켜져 있는지 확인위한 함수
	 * 인자1	context = 화면 상태를 확인을 위한 Context
	 * Return : 화면 켜저있음(true), 화면 꺼져있음(false)
	 */
	public static boolean isScreenOn( Context context )
	{
		PowerManager powerManager = ( PowerManager ) context.getSystemService( Context.POWER_SERVICE );
		return powerManager.isScreenOn();
	}
}
