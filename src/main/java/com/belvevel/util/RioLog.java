/*
 * Sends each message to Android logcat at one of five levels and, when file logging is on, appends
 * a timestamped line to a text file. The file path and the on/off switch are static fields shared
 * by every call; a caller sets them with setFilePath and setFileLog. Each level method logs at its
 * own level, then passes the message to logFile, which formats the line and appends it.
 */
package com.belvevel.util;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.Calendar;

public final class RioLog {
	// Log 출력 활성화 여부 지정
	private static final boolean DEBUG = true;
	private static final String TAG = "RioLog";

	/**
	 * Empty until setFilePath succeeds; while it is empty or null, logFile writes nothing.
	 */
	static String mStrFilePath= "";        // 로그파일을 기록할 파일명
	private static boolean mIsFileLog = false;     // 로그 파일 생성 여부

	/*
	 * 용도	: 로그 파일에 대한 기능 설정
	 * 인자1  : isFileLog = 로그 파일 생성 여부
	 * 인자2  : strFilePath = 로그 파일 위치
	 */
	public static void setFileLog( boolean isFileLog ) {
		// Only flips the switch: with no path set, logFile still runs but writes nothing.
		mIsFileLog = isFileLog;
	}
	public static boolean setFilePath( String strFilePath ) {
		try {
			File file = new File( strFilePath );
			if( !file.exists( ) ) {
				// The result of createNewFile is ignored; a missing parent directory makes it
				// throw, so the method returns false and keeps the previous path.
				file.createNewFile();
			}
			// The path is stored only once the file exists or has been created.
			mStrFilePath = strFilePath;
			return true;
		} catch( Exception e ) {
			return false;
		}
	}

	/*
	 * 용도	: Log 출력
	 * 인자1  : strTag = 로그 출력 태그
	 * 인자2  : strMsg = 로그 출력 메시지
	 */
	public static void v( String strTag, String strMsg ) {
		// DEBUG is a constant true, so each level method first echoes its own name and both
		// arguments at error level under this class's tag.
		if( DEBUG ) {
			Log.e( TAG, "(F) v" );
			Log.e( TAG, "(P) strTag : " + strTag );
			Log.e( TAG, "(P) strMsg : " + strMsg );
			Log.v( strTag, strMsg );
		}

		// [ Log 파일 생성 ]
		if( mIsFileLog ) {
			logFile( "v", strTag, strMsg );
		}
	}

	public static void d( String strTag, String strMsg ) {
		if( DEBUG ) {
			Log.e( TAG, "(F) d" );
			Log.e( TAG, "(P) strTag : " + strTag );
			Log.e( TAG, "(P) strMsg : " + strMsg );
			Log.d( strTag, strMsg );
		}

		// [ Log 파일 생성 ]
		if( mIsFileLog ) {
			logFile( "d", strTag, strMsg );
		}
	}

	public static void i( String strTag, String strMsg ) {
		if( DEBUG ) {
			Log.e( TAG, "(F) i" );
			Log.e( TAG, "(P) strTag : " + strTag );
			Log.e( TAG, "(P) strMsg : " + strMsg );
			Log.i( strTag, strMsg );
		}

		// [ Log 파일 생성 ]
		if( mIsFileLog ) {
			logFile( "i", strTag, strMsg );
		}
	}

	public static void w( String strTag, String strMsg ) {
		if( DEBUG ) {
			Log.e( TAG, "(F) w" );
			Log.e( TAG, "(P) strTag : " + strTag );
			Log.e( TAG, "(P) strMsg : " + strMsg );
			Log.w( strTag, strMsg );
		}

		// [ Log 파일 생성 ]
		if( mIsFileLog ) {
			logFile( "w", strTag, strMsg );
		}
	}

	public static void e( String strTag, String strMsg ) {
		if( DEBUG ) {
			Log.e( TAG, "(F) e" );
			Log.e( TAG, "(P) strTag : " + strTag );
			Log.e( TAG, "(P) strMsg : " + strMsg );
			Log.e( strTag, strMsg );
		}

		// [ Log 파일 생성 ]
		if( mIsFileLog ) {
			logFile( "e", strTag, strMsg );
		}
	}

	public static void logFile( String strError, String strTag, String strMsg ) {
		Log.e( TAG, "(F) logFile" );
		Log.e( TAG, "(P) strError : " + strError );
		Log.e( TAG, "(P) strTag : " + strTag );
		Log.e( TAG, "(P) strMsg : " + strMsg );
		BufferedWriter bWriter	= null;
		FileOutputStream outFwd = null;
		try {
			String strFilePath = mStrFilePath;
			if( strFilePath != null && !"".equals( strFilePath ) ) {
				Calendar calendar = Calendar.getInstance();
				// Calendar.MONTH counts from zero, hence the +1. The finished line reads like
				// [YYYY-MM-DD HH:MM:SS]\t(d)\tTag message.
				String strDateTime = String.format( "%04d-%02d-%02d %02d:%02d:%02d",
													calendar.get( Calendar.YEAR ),
													calendar.get( Calendar.MONTH ) + 1,
													calendar.get( Calendar.DAY_OF_MONTH ),
													calendar.get( Calendar.HOUR_OF_DAY ),
													calendar.get( Calendar.MINUTE ),
													calendar.get( Calendar.SECOND ) );
				strDateTime = "[" + strDateTime + "]\t";
				strDateTime = strDateTime + "(" + strError + ")\t";
				strDateTime = strDateTime + strTag + " ";
				strDateTime = strDateTime + strMsg;

				// Append mode, so each call adds one line ending in \r\n and never overwrites the
				// file.
				outFwd		= new FileOutputStream( mStrFilePath, true );
				bWriter	= new BufferedWriter( new FileWriter( outFwd.getFD( ) ) );
				bWriter.write( strDateTime );
				bWriter.write( "\r\n" );
			}
		} catch( Exception e ) {
			// Any failure is only reported to logcat and never reaches the caller.
			Log.e( TAG, "(P) e : " + e );
		} finally {
			try {
				// The buffered writer is flushed and closed before the stream, so its buffered
				// text reaches the descriptor first. Close failures are swallowed.
				if( bWriter != null ) {
					try {
						bWriter.flush();
					} finally {
						bWriter.close();
					}
				}
			} catch( Exception ignore ) { }
			try {
				if( outFwd != null ) {
					outFwd.flush();
					outFwd.close();
				}
			} catch( Exception ignore ) { }
		}
	}
}
