package com.lorledex.cryingbebe.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.belvevel.util.RioPreferences;
import com.lorledex.cryingbebe.ActivityIntroduce;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The receivers declared in the manifest, each sent the broadcast the system would send (the action
 * its code reads; KakaoHomeBadgeReceiver has no filter and is sent an explicit Intent).
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest
{
	private Application mApp;

	@Before
	public void setUp()
	{
		mApp = RuntimeEnvironment.getApplication();
	}

	/**
	 * The system's part: finds the receiver the manifest declares for the Intent (Robolectric does not register
	 * manifest receivers here) and delivers the broadcast to a new instance, as the system does.
	 */
	private void send(Intent intent) throws Exception
	{
		List<ResolveInfo> receivers = mApp.getPackageManager().queryBroadcastReceivers(intent, 0);
		assertEquals(1, receivers.size());
		BroadcastReceiver receiver = (BroadcastReceiver)Class.forName(receivers.get(0).activityInfo.name).getDeclaredConstructor().newInstance();
		receiver.onReceive(mApp, intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<Intent> broadcasts(String action)
	{
		List<Intent> found = new ArrayList<Intent>();
		for(Intent intent : shadowOf(mApp).getBroadcastIntents())
		{
			if(action.equals(intent.getAction()))
				found.add(intent);
		}
		return found;
	}

	/** An SMS-DELIVER pdu (3GPP 23.040) from a number, with a UCS-2 body, as the radio hands it over. */
	private static byte[] smsPdu(String from, String body)
	{
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00);		// no SMSC address
		pdu.write(0x04);		// SMS-DELIVER, no more messages
		pdu.write(from.length());
		pdu.write(0x81);		// unknown number type, ISDN plan
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for(int i = 0; i < digits.length(); i += 2)
			pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		pdu.write(0x00);		// protocol id
		pdu.write(0x08);		// UCS-2
		for(int octet : new int[] { 0x42, 0x30, 0x50, 0x01, 0x00, 0x00, 0x00 })		// 2024-03-05 10:00:00
			pdu.write(octet);
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		pdu.write(text.length);
		pdu.write(text, 0, text.length);
		return pdu.toByteArray();
	}

	@Test
	public void installReferrerIsKeptForTheLogin() throws Exception
	{
		send(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=friend&utm_medium=invite"));
		assertEquals("utm_source=friend&utm_medium=invite", RioPreferences.readString(mApp, "referrer"));

		send(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", ""));		// an empty one keeps it
		assertEquals("utm_source=friend&utm_medium=invite", RioPreferences.readString(mApp, "referrer"));
	}

	@Test
	public void homeBadgeShowsTheSumOfTheCounts() throws Exception
	{
		RioPreferences.saveInteger(mApp, "mn_count", 2);
		RioPreferences.saveInteger(mApp, "fn_count", 1);
		RioPreferences.saveInteger(mApp, "nf_count", 4);

		send(new Intent().setComponent(new ComponentName(mApp, KakaoHomeBadgeReceiver.class)));

		List<Intent> badges = broadcasts("android.intent.action.BADGE_COUNT_UPDATE");
		assertEquals(1, badges.size());
		assertEquals(7, badges.get(0).getIntExtra("badge_count", -1));
		assertEquals(mApp.getPackageName(), badges.get(0).getStringExtra("badge_count_package_name"));
		assertEquals(ActivityIntroduce.class.getName(), badges.get(0).getStringExtra("badge_count_class_name"));
	}

	@Test
	public void confirmationSmsFromTheReplyNumberHandsOnItsNumber() throws Exception
	{
		RioPreferences.saveString(mApp, "reply_phone", "15881234");
		List<String> confirmed = new ArrayList<String>();
		mApp.registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				confirmed.add(intent.getStringExtra("reply_phone"));
			}
		}, new IntentFilter("aco.cryingbebe.action.SMS_CONFIRM_NUMBER"), Context.RECEIVER_NOT_EXPORTED);

		send(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {
			smsPdu("01055556666", "인증번호 : [ 482913 ] 크라잉베베") }));		// not from the reply number
		send(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {
			smsPdu("15881234", "[Web발신] 인증번호 : [ 482913 ] 크라잉베베") }));

		assertEquals(1, confirmed.size());
		assertEquals("482913", confirmed.get(0));
		assertTrue(broadcasts("aco.cryingbebe.action.SMS_CONFIRM_NUMBER").get(0).getPackage().equals(mApp.getPackageName()));
	}
}
