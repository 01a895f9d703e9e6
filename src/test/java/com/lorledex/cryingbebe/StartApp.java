/*
 * Drives the app from the launcher the way a user would, under Robolectric and against the
 * replacement server. Each screen it starts is opened in turn, and the permission screens and the
 * mobile data dialog are answered along the way. It stops after 50 idle steps in a row without a
 * new screen or dialog. It then prints the path taken and the visible texts of the top screen, or
 * of that screen's dialog, and renders them to a PNG. NATIVE graphics mode lets the views draw
 * real pixels into that picture.
 */
package com.lorledex.cryingbebe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import com.belvevel.util.RioPreferences;
import com.gun0912.tedpermission.TedPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubs.server.ReplacementServer;

/**
 * The start: runs the app as a user starts it, against the replacement server, under Robolectric.
 * {@code mvn -B -ntp -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.session=true]}
 * (not a *Test, so the normal test run leaves it out). With start.session a member with a stored session is seeded and
 * the app opens the community; without it, the login. Prints the screens passed and the texts of the last one, and
 * writes its picture to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		// a phone's external storage is mounted; Robolectric's is not unless told
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ReplacementServer server = ServerTestSupport.startServer();
		System.out.println("Replacement server at " + server.getBaseUrl() + ", data in " + server.getDataDir());

		// With start.session set, terms1 is stored as agreed as well, so the terms screen is not
		// opened over the community.
		if(Boolean.getBoolean("start.session"))
		{
			ServerTestSupport.signIn(server, "mom@example.com", "하나맘");
			RioPreferences.saveBoolean(RuntimeEnvironment.getApplication(), "terms1", true);
			System.out.println("Seeded member mom@example.com with a stored session");
		}

		List<String> passed = new ArrayList<String>();
		List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
		screens.add(AppDriver.launcher().setup());
		screens.get(0).windowFocusChanged(true);
		passed.add(screens.get(0).get().getClass().getSimpleName());

		// quiet counts idle steps since the last event and goes back to 0 whenever a screen starts
		// or the dialog is answered. The loop therefore ends only after 50 uneventful steps.
		int quiet = 0;
		while(quiet < 50)
		{
			AppDriver.idleStep();
			quiet++;
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			Activity top = top(screens);

			if(next != null && next.getComponent() != null)
			{
				quiet = 0;
				String name = next.getComponent().getClassName();
				passed.add(name.substring(name.lastIndexOf('.') + 1));

				// The permission screens are answered through AppDriver instead of being opened,
				// and the answer goes to the screen that started them.
				if(name.equals(ActivityPermission.class.getName()))
					AppDriver.answerPermissionScreen(top, next);
				else if(name.equals(TedPermissionActivity.class.getName()))
					AppDriver.allowPermissions(next);
				else
					open(screens, next);
			}
			else if(AppDriver.text(R.string.network_dialog_status_mobile).equals(AppDriver.dialogMessage()))
			{
				// The user accepts mobile data.
				quiet = 0;
				passed.add("(mobile data: OK)");
				AppDriver.clickDialogPositive();
			}
		}

		Activity last = top(screens);
		System.out.println("Screens: " + String.join(" -> ", passed));
		System.out.println("Stopped on " + (last == null ? "no screen" : last.getClass().getSimpleName()) + ", showing:");
		View root = last == null ? null : last.getWindow().getDecorView();
		Dialog dialog = AppDriver.dialog();

		// A dialog is pictured only when it belongs to the last open screen; otherwise the screen
		// itself is shown.
		if(dialog != null && owner(dialog) == last)
			root = dialog.getWindow().getDecorView();

		if(root != null)
		{
			for(String text : AppDriver.visibleTexts(root))
				System.out.println("  " + text);

			File png = new File("target/start-screen.png");
			try(FileOutputStream out = new FileOutputStream(png))
			{
				draw(root).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Picture: " + png.getAbsolutePath());
		}

		server.stop();
	}

	@SuppressWarnings("unchecked")
	private static void open(List<ActivityController<? extends Activity>> screens, Intent intent) throws ClassNotFoundException
	{
		// The activity class is loaded by the name in the intent's component. Each screen is set
		// up and given window focus the way openNewsFeed does it.
		Class<? extends Activity> type = (Class<? extends Activity>)Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		controller.windowFocusChanged(true);
		screens.add(controller);
	}

	/** The last started screen still open; finished ones are closed on the way. */
	private static Activity top(List<ActivityController<? extends Activity>> screens)
	{
		// Searches from the most recent screen backwards and skips finishing ones, so a screen
		// that closed itself gives way to the one under it.
		for(int i = screens.size() - 1; i >= 0; i--)
		{
			Activity activity = screens.get(i).get();
			if(!activity.isFinishing())
				return activity;
		}
		return null;
	}

	private static Context owner(Dialog dialog)
	{
		Context context = dialog.getContext();
		// A dialog's context can be a wrapper around its activity, so the chain of base contexts
		// is unwrapped until an Activity or a non-wrapper is reached.
		while(context instanceof ContextWrapper && !(context instanceof Activity))
			context = ((ContextWrapper)context).getBaseContext();
		return context;
	}

	private static Bitmap draw(View root)
	{
		int width = root.getResources().getDisplayMetrics().widthPixels;
		int height = root.getResources().getDisplayMetrics().heightPixels;
		// The view is measured and laid out at exactly the display size before drawing, since a
		// detached or unmeasured root would draw nothing.
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}
}
