/*
 * Builds and sends one encrypted POST request and turns the reply into a single result code for a
 * listener. A runScheduler overload stores the URL, parameters and optional files or component in
 * fields, then run() copies the parameters and adds the package and session values. It moves some
 * fields into encrypted body parameters, encrypts the rest onto the URL and posts asynchronously.
 * responseRun decrypts the reply and either reports it, or stores a new key and calls run() again.
 * The context and cipher are static and shared by every instance, so the static encrypt and
 * decrypt need a constructor to have run first.
 */
package com.lorledex.cryingbebe.scheduler;

import android.content.Context;
import android.widget.Toast;

import com.lorledex.cryingbebe.global.CBDebug;
import com.lorledex.cryingbebe.scheduler.item.AesKeyItemEx;
import com.lorledex.cryingbebe.scheduler.item.AppErrorCodeItemEx;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.belvevel.info.RioApp;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.protocol.RioJson;
import com.belvevel.protocol.RioJsonComponent;
import com.belvevel.security.RioAes256;
import com.belvevel.util.RioDecode;
import com.belvevel.util.RioEncode;
import com.belvevel.util.RioParser;
import com.belvevel.util.RioPreferences;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WebScheduler
{	
	/**
	 * Each constructor call replaces both static fields; keeping the application context lets it
	 * outlive the caller's activity.
	 */
	private static Context						hContext		= null;
	private static RioAes256					mRioAes256		= null;

	private String								mStrUrl			= null;
	private RioJson								mRioJson		= null;
	private RioJsonComponent					mRioJsonComponet= null;
	private String								mStrFilePath	= null;
	private String								mStrFilePath1	= null;
	private String								mStrFilePath2	= null;
	private String								mStrFilePath3	= null;
	private String								mStrFilePath4	= null;
	private String								mStrFilePath5	= null;

	/**
	 * 100 before any parse failure, 114 once the default-key retry has been made; nothing here
	 * sets it back, so an instance retries this way only once.
	 */
	private int									mEncryptState	= 100;
	
	private OnWebSchedulerListener 				mOnWebSchedulerListener	= null;
	
	public WebScheduler(Context context)
	{
		hContext = context != null ? context.getApplicationContext() : null;
		initialize();
	}
	
	private void initialize()
	{
		mRioAes256 = new RioAes256();
	}
	
	public static Context getContext()
	{
		return hContext;
	}

	/**
	 * onSuccess also carries failures: code 0 for transport, empty or unreadable replies, 113 when
	 * the retry also fails, 114 when a new key cannot be read.
	 */
	public interface OnWebSchedulerListener
	{
		public void onStart();
		public void onFinish();
		public void onSuccess(int responseCode, String response);
	}
	
	public void setOnWebSchedulerListener(OnWebSchedulerListener l)
	{
		mOnWebSchedulerListener = l;
	}
	
	/**
	 * Fields stay set after a call, so a later call on the same instance still sends any files or
	 * component set by an earlier one.
	 */
	public void runScheduler(String strUrl, RioJson rioJson)
	{
		mStrUrl = strUrl;
		mRioJson = rioJson;
		
		run();
	}
	
	public void runScheduler(String strUrl, RioJson rioJson, RioJsonComponent rioJsonComponent)
	{
		mStrUrl = strUrl;
		mRioJson = rioJson;
		mRioJsonComponet = rioJsonComponent;

		run();
	}

	public void runScheduler(String strUrl, RioJson rioJson, String strFilePath)
	{
		mStrUrl = strUrl;
		mRioJson = rioJson;
		mStrFilePath = strFilePath;
		
		run();
	}
	
	public void runScheduler(String strUrl, RioJson rioJson, String strFilePath1, String strFilePath2, String strFilePath3, String strFilePath4, String strFilePath5)
	{
		mStrUrl = strUrl;
		mRioJson = rioJson;
		mStrFilePath1 = strFilePath1;
		mStrFilePath2 = strFilePath2;
		mStrFilePath3 = strFilePath3;
		mStrFilePath4 = strFilePath4;
		mStrFilePath5 = strFilePath5;
		
		run();
	}
	
	private void run()
	{
		try
		{
			RioJson rioJson = new RioJson();
			// Working on a copy leaves the caller's RioJson unchanged when fields are added or
			// removed below.
			rioJson.addAll(mRioJson.getJsonArray());
			
			// A null context in the constructor makes this throw, and the catch at the end reports
			// code 0 and then onFinish.
			String strPackageName = getContext().getPackageName();
			String strMbId = WebSession.getMbId(getContext());
			String strMbAuthKey = WebSession.getMbAuthKey(getContext());
			
			rioJson.add(new RioJsonItemEx("package_name",	strPackageName));
			rioJson.add(new RioJsonItemEx("token_key",		WebSession.TOKEN_KEY));
			// A non-empty mb_id supplied by the caller wins over the stored session id.
			if(rioJson.get("mb_id") == null || "".equals(rioJson.get("mb_id").getData()))
				rioJson.add(new RioJsonItemEx("mb_id", strMbId));
			rioJson.add(new RioJsonItemEx("mb_auth_key",	strMbAuthKey));
			
			AsyncHttpClient httpClient = new AsyncHttpClient();			
			RequestParams requestParams = new RequestParams();
			requestParams.put("version", new RioApp(getContext()).getVersionCode());
			
			if(mStrFilePath != null && ! "".equals(mStrFilePath))
			{
				File file = new File(mStrFilePath);
				requestParams.put("bf_file", file);
			}
			
			// Empty or null paths are skipped without shifting the rest, so paths 1 and 3 alone
			// send bf_file[0] and bf_file[2].
			if(mStrFilePath1 != null && ! "".equals(mStrFilePath1))
			{
				File file1 = new File(mStrFilePath1);
				requestParams.put("bf_file[0]", file1);
			}
			
			if(mStrFilePath2 != null && ! "".equals(mStrFilePath2))
			{
				File file2 = new File(mStrFilePath2);
				requestParams.put("bf_file[1]", file2);
			}
			
			if(mStrFilePath3 != null && ! "".equals(mStrFilePath3))
			{
				File file3 = new File(mStrFilePath3);
				requestParams.put("bf_file[2]", file3);
			}
			
			if(mStrFilePath4 != null && ! "".equals(mStrFilePath4))
			{
				File file4 = new File(mStrFilePath4);
				requestParams.put("bf_file[3]", file4);
			}
			
			if(mStrFilePath5 != null && ! "".equals(mStrFilePath5))
			{
				File file5 = new File(mStrFilePath5);
				requestParams.put("bf_file[4]", file5);
			}

			// these fields are sent encrypted in the request body instead of the URL
			RioJsonItemEx jsonItem = rioJson.get("wr_content");
			RioJsonItemEx memoItem = rioJson.get("me_memo");
			RioJsonItemEx commentItem = rioJson.get("last_wr_id");
			// The stored key is only needed here when one of the body fields below is encrypted;
			// encrypt() loads it again for the URL part.
			if(jsonItem != null || memoItem != null || commentItem != null || mRioJsonComponet != null)
			{
				String aes256Key = WebSession.getAes256Key(getContext());
				mRioAes256.setAes256Key(aes256Key);
			}

			if(jsonItem != null)
			{
				String strData = jsonItem.getData();
				strData = mRioAes256.encrypt(strData);
				strData = RioEncode.encode(strData, "UTF-8");
				requestParams.put("wr_content", strData);
				// Removing the field keeps it out of the URL string built by encrypt() below.
				rioJson.remove("wr_content");
			}
			
			if(memoItem != null)
			{
				String strData = memoItem.getData();
				strData = mRioAes256.encrypt(strData);
				strData = RioEncode.encode(strData, "UTF-8");
				requestParams.put("me_memo", strData);
				rioJson.remove("me_memo");
			}
			
			if(commentItem != null)
			{
				String strData = commentItem.getData();
				strData = mRioAes256.encrypt(strData);
				strData = RioEncode.encode(strData, "UTF-8");
				requestParams.put("last_wr_id", strData);
				rioJson.remove("last_wr_id");
			}
			
			if(mRioJsonComponet != null)
			{
				String strData = mRioJsonComponet.getJsonString();
				strData = mRioAes256.encrypt(strData);
				strData = RioEncode.encode(strData, "UTF-8");
				// The component is not part of rioJson, so nothing has to be removed for it.
				requestParams.put("json_array", strData);
			}
			
			// encrypt() returns null when any step throws; raising here sends that case to the
			// catch that reports code 0.
			String strEncrypted = encrypt(rioJson);
			if(strEncrypted == null)
				throw new IllegalStateException("encrypt");
			
			httpClient.setTimeout(WebSession.TIME_OUT);
			httpClient.setUserAgent(WebSession.USER_AGENT);
			// Disabling the client's own URL encoding leaves the appended string exactly as
			// RioEncode.encode produced it.
			httpClient.setURLEncodingEnabled(false);
			// The encrypted parameters are appended directly, so mStrUrl must already end where
			// that string belongs.
			httpClient.post(WebSession.toServerUrl(getContext(), mStrUrl) + strEncrypted, requestParams, new AsyncHttpResponseHandler()
			{
				@Override
				public void onStart()
				{
					if(mOnWebSchedulerListener != null)
						mOnWebSchedulerListener.onStart();
					
					super.onStart();
				}
				
				@Override
				public void onFinish()
				{
					if(mOnWebSchedulerListener != null)
						mOnWebSchedulerListener.onFinish();
					
					super.onFinish();
				}
								
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
				{					
					// A failed request is reported through onSuccess with code 0 and null, not
					// through a separate failure callback.
					if(mOnWebSchedulerListener != null)
						mOnWebSchedulerListener.onSuccess(0, null);
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
				{
					String strResponse = new String(responseBody);
					
					responseRun(strResponse);
				}
			});
		}
		catch(Exception e)
		{
			// onStart never fired because nothing was posted, so onFinish is called here to close
			// the call for the listener.
			if(mOnWebSchedulerListener != null) {
				mOnWebSchedulerListener.onSuccess(0, null);
				mOnWebSchedulerListener.onFinish();
			}
		}
	}
	
	private void responseRun(String strResponse)
	{
		boolean isFailed = false;
		
		try
		{
			if(strResponse != null && ! "".equals(strResponse))
			{
				// A reply starting with this marker is plain text: it goes to CBDebug and the
				// listener gets code 0.
				if(strResponse.indexOf("[DEBUG]") == 0)
				{
					if(mOnWebSchedulerListener != null)
						mOnWebSchedulerListener.onSuccess(0, null);
					
					CBDebug.DEBUG(getContext(), strResponse);
					
					return;
				}
				
				ArrayList<AppErrorCodeItemEx> listErrorCode = new ArrayList<AppErrorCodeItemEx>();
				// When a step inside decrypt throws, it returns the text as far as it got, not
				// null.
				String strDecrypt = WebScheduler.decrypt(strResponse);
				
				if(strDecrypt == null || "".equals(strDecrypt))
				{
					String strIsAdmin = RioPreferences.readString(getContext(), "is_admin");
					// An empty decryption is shown raw only to a stored is_admin of "super";
					// parsing still goes on and will usually fail.
					if(strIsAdmin != null && "super".equals(strIsAdmin))
					{
						Toast.makeText(getContext(), strResponse, Toast.LENGTH_LONG).show();
					}
				}
				
				// A result of -1 is treated as a reply that could not be parsed as an error-code
				// list.
				if(RioParser.getJsonObject(strDecrypt, listErrorCode, new TypeToken<List<AppErrorCodeItemEx>>() { }) == -1)
				{
					// retry once with the default key before reporting a failure
					if(mEncryptState == 100)
					{
						// Changing the state before run() makes a second parse failure reach the
						// 113 branch, so it cannot repeat. The default key only goes to
						// preferences; run() copies it into the cipher through encrypt().
						mEncryptState = 114;
						WebSession.setAes256Key(getContext(), "YOUR_DEFAULT_AES256_KEY_32_CHARS");
						
						run();
					}
					else if(mEncryptState == 114)
					{
						if(mOnWebSchedulerListener != null)
							mOnWebSchedulerListener.onSuccess(113, null);
					}
				}
				else
				{
					// code 114: the server sent a new key, store it and resend
					if(listErrorCode.get(0).getCode() == 114)
					{
						ArrayList<AesKeyItemEx> listAesKey = new ArrayList<AesKeyItemEx>();
						// The same reply is decrypted again and read as a key list; if that fails,
						// code 114 is reported.
						if(RioParser.getJsonObject(decrypt(strResponse), listAesKey, new TypeToken<List<AesKeyItemEx>>() { }) == -1)
						{
							if(mOnWebSchedulerListener != null)
								mOnWebSchedulerListener.onSuccess(114, null);
						}
						else
						{
							WebSession.setAes256Key(getContext(), listAesKey.get(0).getAesKey());
							// Each reply with code 114 and a readable key causes one more request
							// with the new key.
							run();
						}
					}
					else
					{
						if(mOnWebSchedulerListener != null)
							mOnWebSchedulerListener.onSuccess(listErrorCode.get(0).getCode(), decrypt(strResponse));
					}
				}
			}
			else
			{
				isFailed = true;
			}
		}
		catch(Exception e)
		{
			isFailed = true;
		}

		if(isFailed == true)
		{
			if(mOnWebSchedulerListener != null)
				mOnWebSchedulerListener.onSuccess(0, null);
		}
	}
	
	/**
	 * Sets the stored key on the shared cipher, serialises the array with jsonEncode, encrypts it
	 * and encodes the result as UTF-8; any exception gives null.
	 */
	public static String encrypt(RioJson rioJson)
	{
		String strResult = null;
		
		try
		{
			String aes256Key = WebSession.getAes256Key(getContext());
			mRioAes256.setAes256Key(aes256Key);
			RioEncode.encode(rioJson.getJsonArray(), "UTF-8");
			strResult = RioEncode.jsonEncode(rioJson.getJsonArray());
			strResult = mRioAes256.encrypt(strResult);
			strResult = RioEncode.encode(strResult, "UTF-8");
		}
		catch(Exception e)
		{
			
		}
		
		return strResult;
	}
	
	/**
	 * Reverses encrypt in the opposite order. It uses whatever key was last set on the shared
	 * cipher and does not re-read preferences.
	 */
	public static String decrypt(String strText)
	{
		try
		{
			strText = RioDecode.decode(strText, "UTF-8");
			strText = mRioAes256.decrypt(strText);
		}
		catch(Exception e)
		{
			
		}
		
		return strText;
	}
}
