/*
 * Tests the cry-analyser screens: the ActivityCryingBeBe home, ActivityRecording reading a
 * synthetic microphone through ShadowAudioRecord and analysing in the native library,
 * ActivityAnalysisResult, and ExtraFileUploadService sending the labelled sample to the
 * ReplacementServer. recordAndAnalyse feeds samples, opens the recording screen, moves the clock
 * until it either starts the result screen or shows an error dialog, and returns the result
 * Intent. Its analysis_result and analysis_result_file extras are what the other tests check.
 * setUp signs in, mounts external storage and sets the baby name and server-send preferences the
 * screens read. tearDown clears the static audio source so no test reads another's samples.
 */
package com.lorledex.cryingbebe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belvevel.util.RioPreferences;
import com.lorledex.cryingbebe.service.ExtraFileUploadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubs.server.CryModes;
import stubs.server.ReplacementServer;

/**
 * The cry analyser home, recording and analysis (through the native stand-in libcanalysyscry), and the
 * labelled sample's upload to the replacement server. The screens are opened with the Intents their callers build
 * (ActivityCommunity's cry button, ActivityCryingBeBe's Record button, ActivityRecording's result).
 *
 * ActivityRecording loads libcanalysyscry (target/native, java.library.path) in its static initializer. The app's
 * classes are not instrumented by Robolectric, so accompare stays a real native method; but a library can belong to
 * one class loader only, so ActivityRecording must be started only in the default sandbox (no @Config, @GraphicsMode
 * or other sandbox-changing annotation on tests that start it).
 */
@RunWith(RobolectricTestRunner.class)
public class CryAnalyserTest
{
	/**
	 * 8 kHz sample rate; SAMPLES is 10 seconds at that rate. At 16 bits each, a full recording
	 * file is 2 × 80000 = 160000 bytes.
	 */
	private static final int RATE = 8000;
	private static final int SAMPLES = 80000;

	private ReplacementServer mServer;
	private Application mApp;

	@Before
	public void setUp() throws Exception
	{
		mServer = ServerTestSupport.startServer();
		mApp = RuntimeEnvironment.getApplication();
		ServerTestSupport.signIn(mServer, "mom@example.com", "nick");
		// The recording is written under getExternalFilesDir, so storage is reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RioPreferences.saveString(mApp, "mb_baby_name", "Haneul");
		// On by default; one test turns it off to check that the sample then stays on the phone.
		RioPreferences.saveBoolean(mApp, "db_send_to_server", true);
	}

	@After
	public void tearDown()
	{
		ShadowAudioRecord.clearSource();
		mServer.stop();
	}

	/** Runs the main looper with its clock moving on (animations, delayed posts) until the condition holds. */
	private static void runUntil(BooleanSupplier condition)
	{
		// The supplier only builds the failure text: the stack of every thread whose frames
		// mention ExtraRecorder, so a hang shows where recording stopped.
		ServerTestSupport.waitFor(condition, 100, 30000, () ->
		{
			StringBuilder recorder = new StringBuilder(" ");		// where the recorder's threads are, if they hang
			for(Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
				if(Arrays.toString(thread.getValue()).contains("ExtraRecorder"))
					recorder.append(thread.getKey()).append(Arrays.toString(thread.getValue())).append('\n');
			return recorder.toString();
		});
	}

	/**
	 * Formats the date that many days back as yyyyMMdd. For 40 days ago the home screen is
	 * expected to show D+41 and the first month.
	 */
	private static String daysAgo(int days)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -days);
		return new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
	}

	private ActivityCryingBeBe openHome()
	{
		ActivityController<ActivityCryingBeBe> controller = Robolectric.buildActivity(ActivityCryingBeBe.class,
			new Intent(mApp, ActivityCryingBeBe.class)).setup();
		controller.windowFocusChanged(true);
		return controller.get();
	}

	/** A rhythmic cry: 0.6 s of a 440 Hz tone, 0.3 s of quiet, over and over (10 s at 8 kHz). */
	private static short[] rhythmicCry()
	{
		short[] samples = new short[SAMPLES];
		for(int i = 0; i < SAMPLES; i++)
		{
			// The cycle is 7200 samples (0.9 s), and the first 4800 of them are tone. For example,
			// i = 5000 gives 5000 % 7200 = 5000 ≥ 4800, so that sample is silent.
			boolean crying = (i % 7200) < 4800;
			// An amplitude of 8000 keeps every tone sample well inside the short range.
			samples[i] = crying ? (short)(8000 * Math.sin(2 * Math.PI * 440 * i / RATE)) : 0;
		}
		return samples;
	}

	/** The microphone as Robolectric's AudioRecord shadow plays it (one source for all reads): the given samples, then silence. */
	private static void feedMicrophone(short[] samples)
	{
		// One anonymous source whose mPosition persists across reads. Each read fills the whole
		// buffer and returns its size, continuing through the samples and then giving zeros.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource()
		{
			private int mPosition;

			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking)
			{
				for(int i = 0; i < size; i++, mPosition++)
					data[offset + i] = mPosition < samples.length ? samples[mPosition] : 0;
				return size;
			}
		});
	}

	/**
	 * DataOutputStream writes the high byte first; for example 8000 (0x1F40) becomes 0x1F, 0x40.
	 * This is the layout the recorded file is expected to have.
	 */
	private static byte[] bigEndian(short[] samples) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for(short sample : samples)
			out.writeShort(sample);
		return bytes.toByteArray();
	}

	/** Records and analyses through ActivityRecording (as the Record button opens it); returns the result screen's Intent. */
	private Intent recordAndAnalyse(short[] samples)
	{
		feedMicrophone(samples);
		ActivityRecording recording = Robolectric.buildActivity(ActivityRecording.class,
			new Intent(mApp, ActivityRecording.class)).setup().get();

		// A dialog instead of a started activity signals that the screen could not load the native
		// library; a showing dialog turns into the clearer failure below.
		runUntil(() -> shadowOf(recording).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if(dialog != null && dialog.isShowing())
			throw new AssertionError("ActivityRecording could not load libcanalysyscry: "
				+ ((TextView)dialog.findViewById(R.id.CustomDialog_TextView_Message)).getText()
				+ " (is it built in target/native, and was it loaded by another Robolectric sandbox of this JVM?)");

		Intent result = shadowOf(recording).getNextStartedActivity();
		assertEquals(ActivityAnalysisResult.class.getName(), result.getComponent().getClassName());
		// The recording screen is expected to finish itself after starting the result screen.
		runUntil(recording::isFinishing);
		return result;
	}

	@Test
	public void homeShowsBabyDDayDisclaimerAndOpensRecordingAndBanner()
	{
		RioPreferences.saveString(mApp, "mb_baby_birth", daysAgo(40));

		ActivityCryingBeBe home = openHome();

		assertEquals(View.GONE, home.findViewById(R.id.ActivityCryingBeBe_LinearLayout_TempBaby).getVisibility());
		TextView dDay = home.findViewById(R.id.ActivityCryingBeBe_TextView_BabyDDay);
		assertEquals(View.VISIBLE, dDay.getVisibility());
		// Birth 40 days ago, with the name from setUp, gives the day count 41 and the first month.
		assertEquals("Haneul D+41일 (생후 1개월)", dDay.getText().toString());

		// first run: the disclaimer opens once, and closes with its button
		runUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent warning = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivityWarning.class.getName(), warning.getComponent().getClassName());
		// The flag is set when the disclaimer is shown, which is what keeps it from opening on the
		// next visit.
		assertTrue(RioPreferences.readBoolean(mApp, "first_run"));
		ActivityWarning warningScreen = Robolectric.buildActivity(ActivityWarning.class, warning).setup().get();
		warningScreen.findViewById(R.id.ActivityNotice_ExtraDrawable_Close).performClick();
		runUntil(warningScreen::isFinishing);

		home.findViewById(R.id.ActivityCryingBeBe_ExtraDrawableButton_Recording).performClick();
		assertEquals(ActivityRecording.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		home.findViewById(R.id.ActivityCryingBeBe_Button_Banner).performClick();
		assertEquals(ActivityInfantInformation.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// a second visit shows no disclaimer; a birth more than 300 days ahead hides the D-day
		RioPreferences.saveString(mApp, "mb_baby_birth", "29991231");
		ActivityCryingBeBe again = openHome();
		// One second on the clock gives the home screen time to start the disclaimer if it still
		// would, before checking that nothing started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(shadowOf(again).getNextStartedActivity());
		assertEquals(View.INVISIBLE, again.findViewById(R.id.ActivityCryingBeBe_TextView_BabyDDay).getVisibility());
	}

	@Test
	public void recordIsForRegularMembersOnly()
	{
		// Setting first_run keeps the disclaimer from opening, so the only start read below comes
		// from the dialog's positive button.
		RioPreferences.saveBoolean(mApp, "first_run", true);
		RioPreferences.saveBoolean(mApp, "regular_member_login", false);
		ActivityCryingBeBe home = openHome();

		home.findViewById(R.id.ActivityCryingBeBe_ExtraDrawableButton_Recording).performClick();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(home.getString(R.string.regular_member_login_requestion),
			((TextView)dialog.findViewById(R.id.CustomDialog_TextView_Message)).getText().toString());
		dialog.findViewById(R.id.CustomDialog_ExtraDrawable_Positive).performClick();
		Intent login = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivityLogin.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("not_easy_login", false));
	}

	@Test
	public void recordingAnalysesTheCryInTheNativeLibraryAndShowsTheResult() throws Exception
	{
		short[] cry = rhythmicCry();

		Intent result = recordAndAnalyse(cry);

		assertEquals(4, result.getIntExtra("analysis_result", -9));		// hunger: bursts with short pauses
		File pcm = new File(mApp.getExternalFilesDir(null), "cryingbebe_temp.pcm");
		assertEquals(pcm.getAbsolutePath(), result.getStringExtra("analysis_result_file"));
		// The file is written asynchronously, so this waits until it reaches its full 160000 bytes
		// before comparing contents.
		runUntil(() -> pcm.length() == 2 * SAMPLES);
		assertArrayEquals(bigEndian(cry), Files.readAllBytes(pcm.toPath()));
	}

	@Test
	public void silenceGivesTheFailedAnswer()
	{
		// All-zero input of the same length is expected to give result 0.
		Intent result = recordAndAnalyse(new short[SAMPLES]);

		assertEquals(0, result.getIntExtra("analysis_result", -9));
	}

	@Test
	public void resultLabelUploadsTheRenamedSampleToTheServer() throws Exception
	{
		// Writes the file as the recording screen would, then opens the result screen with the
		// same two extras, with no recording involved.
		byte[] recorded = bigEndian(rhythmicCry());
		File pcm = new File(mApp.getExternalFilesDir(null), "cryingbebe_temp.pcm");
		Files.write(pcm.toPath(), recorded);
		Intent fromRecording = new Intent(mApp, ActivityAnalysisResult.class)
			.putExtra("analysis_result", 4).putExtra("analysis_result_file", pcm.getAbsolutePath());
		ActivityAnalysisResult screen = Robolectric.buildActivity(ActivityAnalysisResult.class, fromRecording).setup().get();

		// Result 4 selects the hunger background, and the drawable's resource id shows which one
		// was used.
		assertEquals(R.drawable.analysis_result_hunger,
			shadowOf(screen.findViewById(R.id.ActivityAnalysisResult_Linerlayout_Result).getBackground()).getCreatedFromResId());
		screen.findViewById(R.id.ActivityAnalysisResult_Button_Next).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ActivityAnalysisResult_LinearLayout_Step2).getVisibility());
		screen.findViewById(R.id.ActivityAnalysisResult_Button_3).performClick();		// the user's own label: 3

		// The service start is only queued by the shadow application; it is built and run by hand
		// so the upload actually happens.
		Intent upload = shadowOf(mApp).getNextStartedService();
		assertEquals(ExtraFileUploadService.class.getName(), upload.getComponent().getClassName());
		Robolectric.buildService(ExtraFileUploadService.class, upload).create().startCommand(0, 1);

		// The list is polled until the upload arrives, since the service posts to the server on
		// its own schedule.
		List<CryModes.CrySample> samples = mServer.getStore().table("cry_samples", CryModes.CrySample.class);
		ServerTestSupport.waitFor(() -> !samples.isEmpty());
		CryModes.CrySample sample = samples.get(0);
		assertEquals("mom@example.com", sample.mb_id);
		assertEquals("3", sample.wr_subject);
		assertEquals("배고파요", sample.wr_content);
		// The uploaded name is fourteen digits followed by _hunger.pcm. The local file is renamed
		// to that same name instead of being deleted, as the next two checks show.
		assertTrue(sample.bf_source, sample.bf_source.matches("\\d{14}_hunger\\.pcm"));
		assertArrayEquals(recorded, Files.readAllBytes(mServer.getStore().getFile(sample.bf_file).toPath()));
		assertFalse(pcm.exists());
		assertTrue(new File(pcm.getParentFile(), sample.bf_source).exists());
		runUntil(screen::isFinishing);
	}

	@Test
	public void sampleStaysOnThePhoneWhenServerDataIsOff() throws Exception
	{
		RioPreferences.saveBoolean(mApp, "db_send_to_server", false);
		File pcm = new File(mApp.getExternalFilesDir(null), "cryingbebe_temp.pcm");
		// Any content will do here; only the file's rename and the absence of an upload are
		// checked.
		Files.write(pcm.toPath(), new byte[320]);
		ActivityAnalysisResult screen = Robolectric.buildActivity(ActivityAnalysisResult.class,
			new Intent(mApp, ActivityAnalysisResult.class).putExtra("analysis_result", 0).putExtra("analysis_result_file", pcm.getAbsolutePath())).setup().get();

		screen.findViewById(R.id.ActivityAnalysisResult_ExtraDrawableButton_Confirm).performClick();		// no label: 0
		Robolectric.buildService(ExtraFileUploadService.class, shadowOf(mApp).getNextStartedService()).create().startCommand(0, 1);

		// With no label and result 0, the kept file is named with _failed.
		File[] kept = pcm.getParentFile().listFiles((dir, name) -> name.matches("\\d{14}_failed\\.pcm"));
		assertEquals(1, kept.length);
		Thread.sleep(500);		// time for a post that should not come
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(mServer.getStore().table("cry_samples", CryModes.CrySample.class).isEmpty());
	}

	@Test
	public void aBannerAnswerThatComesAfterTheResultClosedStartsNoTimer() throws Exception
	{
		HomeTestSupport.addBannerPost(mServer, "crying_end_banner", "cry event", "", "");
		AtomicInteger requests = new AtomicInteger();
		// Answers to rolling_banner requests are held until the latch counts down, and requests
		// counts the calls that arrive.
		CountDownLatch answer = ServerTestSupport.holdAnswers(mServer, "rolling_banner", requests);
		ActivityController<ActivityAnalysisResult> screen = Robolectric.buildActivity(ActivityAnalysisResult.class,
			new Intent(mApp, ActivityAnalysisResult.class).putExtra("analysis_result", 0)).setup();
		screen.windowFocusChanged(true);
		runUntil(() -> requests.get() == 1);

		// The screen is destroyed while the answer is still held, so the answer can only arrive
		// after the screen has closed.
		screen.pause().stop().destroy();
		answer.countDown();
		Thread.sleep(500);		// time for the answer
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// No message of what 0 may be queued on the screen's rolling handler once a late answer
		// has been handled.
		assertFalse(ReflectionHelpers.<Handler>getField(screen.get(), "mRollingHandler").hasMessages(0));
	}
}
