package com.lorledex.cryingbebe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gun0912.tedpermission.TedPermissionActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Plays the host and the user for the account screens: launcher, permission screens, dialogs, started screens. */
public final class AppDriver
{
	private AppDriver() {}

	/** The manifest's launcher activity, built with the Intent the launcher sends; not yet created. */
	@SuppressWarnings("unchecked")
	public static ActivityController<? extends Activity> launcher() throws ClassNotFoundException
	{
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> type = (Class<? extends Activity>)Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent);
	}

	/**
	 * Runs the main looper (the clock moving 100 ms a step, so postDelayed work runs) until the condition holds, at most
	 * 20 s, letting the server's answers come in between.
	 */
	public static void settle(BooleanSupplier condition)
	{
		ServerTestSupport.waitFor(condition, 100, 20000, () -> "; dialog: " + dialogMessage() + ", toast: "
			+ org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	public static void idleStep()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		try { Thread.sleep(20); } catch(InterruptedException e) { throw new AssertionError(e); }
	}

	/** Settles until one of the app's screens was started, and returns its Intent (others, e.g. Google's, are passed over). */
	public static Intent nextStarted()
	{
		return nextStarted(intent -> intent.getComponent() != null);
	}

	public static Intent nextStarted(Predicate<Intent> wanted)
	{
		final Intent[] next = new Intent[1];
		settle(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null && wanted.test(next[0]));
		return next[0];
	}

	/** ActivityPermission as the user answers it: the confirm button, whose result goes back to the caller. */
	public static void answerPermissionScreen(Activity caller, Intent permissionIntent)
	{
		Activity screen = Robolectric.buildActivity(ActivityPermission.class, permissionIntent).setup().get();
		screen.findViewById(R.id.ActivityPermission_Confirm_Button).performClick();
		ShadowActivity shadow = shadowOf(screen);
		shadowOf(caller).receiveResult(permissionIntent, shadow.getResultCode(), shadow.getResultIntent());
	}

	/** The system permission request that TedPermission's screen makes, allowed by the user. */
	public static void allowPermissions(Intent tedIntent)
	{
		Activity screen = Robolectric.buildActivity(TedPermissionActivity.class, tedIntent).setup().get();
		idleStep();
		ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
		int[] results = new int[request.requestedPermissions.length];
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
		for(int i = 0; i < results.length; i++)
			results[i] = PackageManager.PERMISSION_GRANTED;
		screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		idleStep();
	}

	/** The dialog on screen (ExtraCustomDialog, AlertDialog ...), or null. */
	public static Dialog dialog()
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** The message of the ExtraCustomDialog on screen, or null when none shows. */
	public static String dialogMessage()
	{
		Dialog dialog = dialog();
		TextView message = dialog == null ? null : (TextView)dialog.findViewById(R.id.CustomDialog_TextView_Message);
		return message == null ? null : message.getText().toString();
	}

	public static void clickDialogPositive()
	{
		dialog().findViewById(R.id.CustomDialog_ExtraDrawable_Positive).performClick();
		idleStep();
	}

	public static String text(int resId)
	{
		return RuntimeEnvironment.getApplication().getString(resId);
	}

	/** The texts a user sees in a view tree, in order. */
	public static List<String> visibleTexts(View root)
	{
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts)
	{
		if(view.getVisibility() != View.VISIBLE)
			return;
		if(view instanceof TextView)
		{
			CharSequence text = ((TextView)view).getText();
			CharSequence hint = ((TextView)view).getHint();
			if(text != null && text.toString().trim().length() > 0)
				texts.add(text.toString().trim());
			else if(hint != null && hint.toString().trim().length() > 0)
				texts.add("[" + hint.toString().trim() + "]");
		}
		if(view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup)view;
			for(int i = 0; i < group.getChildCount(); i++)
				collect(group.getChildAt(i), texts);
		}
	}
}
