package com.lorledex.cryingbebe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.lorledex.cryingbebe.scheduler.WebSession;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.Member;
import stubs.server.ReplacementServer;
import stubs.server.ServerStore;

/** Shared steps of the memo, friend, profile, moms-nearby and news-feed tests. */
final class SocialTestSupport
{
	private SocialTestSupport() {}

	static Context context()
	{
		return RuntimeEnvironment.getApplication();
	}

	/** A second regular member with a session on the server (the other party), living in addr1. */
	static Member addMember(ReplacementServer server, String mbId, String nick, String addr1)
	{
		Member member = server.getStore().addMember(mbId);
		member.mb_linkage_state = 1;
		member.mb_auth_key = ServerStore.randomKey(32);
		member.set("mb_nick", nick);
		member.set("mb_baby_name", nick + " baby");
		member.set("mb_baby_birth", "20250101");
		member.set("mb_addr1", addr1);
		member.set("mb_picture", mbId.replaceAll("\\W", "") + ".jpg");
		server.getStore().save();
		return member;
	}

	/** The app holds this member's session from now on (as after that member's login). */
	static void actAs(Member member)
	{
		WebSession.setMbId(context(), member.mb_id);
		WebSession.setMbAuthKey(context(), member.mb_auth_key);
	}

	/** Lets delayed main-thread work run (e.g. the 50 ms page load after a scroll). */
	static void idleFor(long millis)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The row view the list's adapter draws for a position (data rows, footer excluded). */
	static View row(ListView list, int position)
	{
		return list.getAdapter().getView(position, null, list);
	}

	/** The user long-presses a row of the list. */
	static void longPress(ListView list, int position)
	{
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
	}

	static String text(View parent, int id)
	{
		return ((TextView)parent.findViewById(id)).getText().toString();
	}

	/** The user scrolls the list to its end: a touch scroll that reaches the last row. */
	static void scrollToEnd(ListView list)
	{
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
		int count = list.getAdapter().getCount();
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		listener.onScroll(list, 0, count, count);
		idleFor(100);
	}

	static Dialog dialog()
	{
		return ShadowDialog.getLatestDialog();
	}

	/** The message of the latest dialog; null when that dialog has none (a progress dialog). */
	static String dialogMessage()
	{
		TextView message = dialog().findViewById(R.id.CustomDialog_TextView_Message);
		return message == null ? null : message.getText().toString();
	}

	/** Presses the positive button of the dialog on screen. */
	static void confirm()
	{
		dialog().findViewById(R.id.CustomDialog_ExtraDrawable_Positive).performClick();
	}

	/** The broadcasts the app sent with this action. */
	static List<Intent> broadcasts(String action)
	{
		List<Intent> list = new ArrayList<Intent>();

		for(Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
		{
			if(action.equals(intent.getAction()))
				list.add(intent);
		}

		return list;
	}
}
