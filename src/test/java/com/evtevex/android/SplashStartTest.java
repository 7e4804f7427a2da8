/*
 * Checks what Activity_Splash does on start-up in four cases: first launch, settings carried over
 * from the old app, no network, and a later launch while logged out. Each test seeds stored values
 * or the shadow network state, calls launch(), then reads back what the splash stored through
 * SharedData and pops the intents it started from the shadow activity's queue. Results that arrive
 * later, such as the push id or the auto-login request, are awaited with waitFor, while delayed
 * steps on the main looper are run on with idleFor, so the order of the asserts follows the app's
 * own delays.
 */
package com.evtevex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.evtevex.android.util.SharedData;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Start-up through Activity_Splash, the launcher. */
@RunWith(RobolectricTestRunner.class)
public class SplashStartTest extends ServerTestBase {

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Builds the same ACTION_MAIN/CATEGORY_LAUNCHER intent the launcher sends; setup() takes the
	 * activity through create, start, postCreate, resume and visible before returning it, so
	 * whatever the splash does up to onResume has already run.
	 */
	private static Activity launch() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.evtevex.android", Activity_Splash.class.getName());
		return Robolectric.buildActivity(Activity_Splash.class, launcher).setup().get();
	}

	// First launch: UUID, version code and boot flag stored, the cookie-check page opened in the browser, push id
	// stored; no main screen follows.
	@Test
	public void firstLaunchOpensCookieCheckPage() throws Exception {
		Activity splash = launch();

		// getNextStartedActivity removes the intent it returns from the queue, so a later call
		// sees only what was started after it, or null.
		Intent browser = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.app-site.example/u/pf/check_app_cookie_android2.php", browser.getDataString());
		// 36 is the length of a UUID in its usual text form: 32 hex digits and 4 hyphens.
		assertEquals(36, SharedData._getUUID(app).length());
		assertEquals(62, SharedData._getAppVersionCode(app));
		assertEquals(1, SharedData._getBootFlg(app));
		// The GoogleCloudMessaging stub keeps one id per install in its own preferences, so this
		// call returns the same id the splash gets, whichever of the two calls creates it first.
		String regId = GoogleCloudMessaging.getInstance(app).register("YOUR_GCM_SENDER_ID");
		waitFor("registration id", () -> regId.equals(SharedData._getRegistrationID(app)));
		// Running the looper 3 s on passes the 1.5 s delay after which a later launch starts
		// Activity_Main, so the null below shows that a first launch starts nothing more.
		idleFor(3000);
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	// The old app's user id ("pref" file) and boot flag (default preferences) move over and are removed there; the
	// moved boot flag makes it a later launch, and the moved member counts as account-confirmed.
	@Test
	public void oldSettingsMoveOver() throws Exception {
		// commit() writes at once, so both old values are stored before launch() reads them.
		app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("userId", "10001").commit();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("boot_flag", 1).commit();

		Activity splash = launch();

		assertEquals("10001", SharedData._getUserID(app));
		assertEquals(1, SharedData._getBootFlg(app));
		assertEquals(1, SharedData._getConfirmedAccountFlg(app));
		assertFalse(app.getSharedPreferences("pref", Context.MODE_PRIVATE).contains("userId"));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("boot_flag"));
		// Checked before the looper is run on, so Activity_Main, which a later launch starts only
		// 1.5 s after launch, is not yet due.
		assertNull(shadowOf(splash).getNextStartedActivity());
		// the moved member is logged in automatically; let that call finish before the server stops
		waitFor("auto-login", () -> server.requests().contains("POST https://www.app-site.example/u/pf/login_action_android_v2.php"));
	}

	// No network: the error dialog and nothing else; its OK closes the activity.
	@Test
	public void noNetworkShowsErrorDialogWhoseOkCloses() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A Wi-Fi network that is present but DISCONNECTED, so the active network reports not
		// connected and the splash takes its error path.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

		Activity splash = launch();

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("通信エラーが発生しました", shadowOf(dialog).getTitle().toString());
		assertEquals("通信環境の良い所で再度お試し下さい。",
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// The boot flag stays 0 here, while a first launch stores 1, so the no-network path stops
		// before that store.
		assertEquals(0, SharedData._getBootFlg(app));
		assertNull(shadowOf(splash).getNextStartedActivity());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// AlertDialog runs its button listener through a message posted to the main looper, so the
		// looper must be idled once before the activity shows as finishing.
		idleFor(0);
		assertTrue(splash.isFinishing());
	}

	// Later launch, logged out: Activity_Main with the top URL 1.5 s after the launch, not before.
	@Test
	public void laterLaunchStartsMainAfterDelay() {
		// A boot flag of 1 makes this launch a later one.
		SharedData._setBootFlg(app, 1);

		long launched = SystemClock.uptimeMillis();
		Activity splash = launch();

		// the splash animation's frames already ran the clock on during setup()
		idleFor(launched + 1499 - SystemClock.uptimeMillis());
		assertNull(shadowOf(splash).getNextStartedActivity());
		idleFor(100);
		Intent main = shadowOf(splash).getNextStartedActivity();
		assertEquals(Activity_Main.class.getName(), main.getComponent().getClassName());
		assertEquals("http://www.app-site.example", main.getStringExtra("intent_key_web_loading_url"));
		assertEquals(0, main.getIntExtra("intent_key_transition_type", -1));
	}
}
