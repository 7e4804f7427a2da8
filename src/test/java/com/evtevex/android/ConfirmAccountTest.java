/*
 * Robolectric tests of the account-confirmation dialog that Activity_Main opens under the tag
 * "dialog". tapConfirm stores a user id and an app version code, builds Activity_Main, opens the
 * dialog and taps its confirm button. Each test then checks one outcome of the server request that
 * follows: a mail intent carrying the server's mail key, a toast when no mail app exists, an error
 * dialog on a negative answer, a freed button when the server is down, or an answer dropped after
 * the dialog closed. The confirmed-account flag in SharedData shows whether the flow counted as
 * completed.
 */
package com.evtevex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import com.evtevex.android.util.SharedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The confirm-account dialog asks the server for a mail key and opens the mail app with it. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmAccountTest extends ServerTestBase {
	private final Context app = RuntimeEnvironment.getApplication();

	// The server's mail key becomes the subject of a mail to the confirm address; the account counts as confirmed.
	@Test
	public void mailKeyOpensMailApp() throws Exception {
		Activity_Main main = tapConfirm("10001");
		// peek leaves the intent in place, so the getNextStartedActivity call after the wait still
		// returns it.
		waitFor("mail app", () -> shadowOf(main).peekNextStartedActivity() != null);

		Intent mail = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:confirm_account_mailpc@sample-shop.example", mail.getDataString());
		assertNotNull(server.mailKey("10001"));
		assertEquals(server.mailKey("10001"), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(1, SharedData._getConfirmedAccountFlg(app));
		// Idling the main looper runs the pending dismissal, after which the dialog is gone from
		// the fragment manager.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(main.getSupportFragmentManager().findFragmentByTag("dialog"));
	}

	// No mail app on the device: the error toast instead of a crash; the account stays unconfirmed.
	@Test
	public void noMailAppKeepsAccountUnconfirmed() throws Exception {
		tapConfirm("10001");
		// checkActivities(true) makes the shadow application reject intents that no activity
		// resolves, as on a device without a mail app.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		waitFor("error toast", () -> ShadowToast.getLatestToast() != null);
		assertEquals("Error : mailto:confirm_account_mailpc@sample-shop.example", ShadowToast.getTextOfLatestToast());
		assertEquals(0, SharedData._getConfirmedAccountFlg(app));
	}

	// An unknown user (negative answer): the error dialog, no mail app, not confirmed.
	@Test
	public void negativeAnswerShowsErrorDialog() throws Exception {
		Activity_Main main = tapConfirm("99999");
		AutoLoginTest.waitForDialog("通信環境の良い所で再度お試し下さい。\n\n[ERROR_NO:-1]");
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(0, SharedData._getConfirmedAccountFlg(app));
	}

	// No answer from the server: the error toast; the progress closes and the button takes taps again.
	@Test
	public void noAnswerFreesTheDialog() throws Exception {
		server.stop();
		Activity_Main main = tapConfirm("10001");
		waitFor("error toast", () -> ShadowToast.getLatestToast() != null);
		DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
		// Idling runs the queued removal of the progress fragment before its absence is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(dialog.getChildFragmentManager().findFragmentByTag("progress"));
		assertTrue(dialog.getDialog().findViewById(R.id.btn_confirm_account).isClickable());
	}

	// The dialog closes (touch outside) while the request is pending: the late answer is dropped, no crash.
	@Test
	public void answerAfterCloseIsDropped() throws Exception {
		Activity_Main main = tapConfirm("10001");
		// Waits up to about 10 s (1000 tries of 10 ms) for the server to issue the key, which
		// shows the request has reached it, before the dialog is closed.
		for (int i = 0; i < 1000 && server.mailKey("10001") == null; i++) {
			Thread.sleep(10);
		}
		((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog")).dismiss();
		// The dismissal takes effect at once, before the server's answer can arrive.
		main.getSupportFragmentManager().executePendingTransactions();
		// The sleep gives the answer time to come back, and idling then delivers it after the
		// dialog has closed, where it must not start the mail app.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(0, SharedData._getConfirmedAccountFlg(app));
	}

	private Activity_Main tapConfirm(String userId) {
		SharedData._setUserID(app, userId);
		SharedData._setAppVersionCode(app, 62);
		Activity_Main main = Robolectric.buildActivity(Activity_Main.class, new Intent(app, Activity_Main.class)).setup().get();
		main._confirmAccountFragmentDialog();
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
		// Fails early if the dialog did not open, before the confirm button is looked up and
		// tapped.
		assertTrue(dialog.getDialog().isShowing());
		dialog.getDialog().findViewById(R.id.btn_confirm_account).performClick();
		return main;
	}
}
