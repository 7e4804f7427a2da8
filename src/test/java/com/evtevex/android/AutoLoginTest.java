/*
 * Robolectric tests of the automatic login that Activity_Splash performs for a stored user id, run
 * against the local test server from ServerTestBase. Each test seeds SharedData through launchAs,
 * builds the splash screen with the launcher intent and waits for one of three outcomes. These are
 * saved totals plus a session cookie and welcome toast followed by Activity_Main, an error dialog
 * whose OK finishes the screen, or a communication error dialog that stays up. waitForDialog is
 * package-visible and is reused by ConfirmAccountTest.
 */
package com.evtevex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.evtevex.android.util.SharedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** Auto-login of a stored member when Activity_Splash starts. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest extends ServerTestBase {
	private final Context app = RuntimeEnvironment.getApplication();

	// A stored member is logged in: points/medals saved, session cookie in the WebView, welcome toast, then Main.
	@Test
	public void storedMemberIsLoggedIn() throws Exception {
		Activity_Splash splash = launchAs("10001");
		// The total point reaching 1250 is the sign that this member's login answer has been
		// stored; the medal count and the cookie are checked only after that.
		waitFor("login answer", () -> SharedData._getTotalPoint(app) == 1250);

		assertTrue(server.requests().contains("POST https://www.app-site.example/u/pf/login_action_android_v2.php"));
		assertEquals(3, SharedData._getTotalMedal(app));
		assertTrue(CookieManager.getInstance().getCookie("www.app-site.example").startsWith("SESSID="));
		assertTrue(superToasts().contains("ようこそ たろう さん！"));
		// Lets 1500 ms of main-looper time pass so that the splash screen's move to Activity_Main
		// has happened before it is checked.
		idleFor(1500);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(Activity_Main.class.getName(), next.getComponent().getClassName());
	}

	// The server's negative answers: -24 (suspended) and -1 (unknown member) each show their dialog; OK closes.
	@Test
	public void negativeAnswersShowTheirDialogs() throws Exception {
		String[][] cases = {{"10003", "現在アカウントを一時停止しています。\n\n[ERROR_NO:-24]"},
				{"99999", "ログインIDもしくはパスワードが正しくありません。\n正しいログインIDとパスワードで再度ログインしてください。\n\n[ERROR_NO:-1]"}};
		for (String[] c : cases) {
			// Each case launches its own splash screen, because OK on the previous case's dialog
			// finished the last one.
			Activity_Splash splash = launchAs(c[0]);
			AlertDialog dialog = waitForDialog(c[1]);
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idleFor(1500);
			assertTrue(splash.isFinishing());
			assertNull(shadowOf(splash).getNextStartedActivity());
		}
	}

	// No answer from the server: the error dialog shows and the app does not crash.
	@Test
	public void noAnswerShowsErrorDialog() throws Exception {
		// The server is stopped before launch, so the login request gets no answer.
		server.stop();
		Activity_Splash splash = launchAs("10001");
		AlertDialog dialog = waitForDialog("通信エラーが発生しました。\nお手数ですが、時間をおいて再度お試しください。");
		idleFor(1500);
		// Unlike the negative answers, this dialog is still showing after the same wait, and no
		// next screen is started.
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	private Activity_Splash launchAs(String userId) {
		// The boot flag and the user id are stored before the activity is built, so both are in
		// place when the splash screen reads them during setup.
		SharedData._setBootFlg(app, 1);
		SharedData._setUserID(app, userId);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(app, Activity_Splash.class.getName());
		return Robolectric.buildActivity(Activity_Splash.class, launcher).setup().get();
	}

	/** Waits until the latest alert dialog shows the message. */
	static AlertDialog waitForDialog(String message) throws InterruptedException {
		// Polls until the latest alert dialog exists, is showing and has exactly this message, so
		// an earlier dialog with different text does not end the wait.
		waitFor("dialog: " + message, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Texts of the SuperToasts now on screen (each has its own window). */
	static List<String> superToasts() {
		ShadowWindowManagerImpl windows =
				Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
		List<String> texts = new ArrayList<String>();
		// Every window root is searched for the toast library's message view, and roots without
		// that view are skipped.
		for (View root : windows.getViews()) {
			TextView text = root.findViewById(com.github.johnpersano.supertoasts.R.id.message_textview);
			if (text != null) {
				texts.add(text.getText().toString());
			}
		}
		return texts;
	}
}
