/*
 * Starts Activity_Main with a chosen installed versionName and checks the new-version dialog that
 * appears under "tag_dialog_app_newest" after the server's version answer. start builds the
 * activity one step at a time, so a finish listener is on its request queue before the answer
 * comes, then waits and idles. notice returns that dialog, or null when no fragment was added. The
 * stored time of the last notice decides whether the optional notice is shown again.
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
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.evtevex.android.util.SharedData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicBoolean;

/** The new-version notice when Activity_Main starts (the EEAF flag is set after the first main screen). */
@RunWith(RobolectricTestRunner.class)
public class NewVersionNoticeTest extends ServerTestBase {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void notFirstStart() {
		// With the tutorial flag unset, Main starts Activity_Tutorial, as FirstMainScreenTest
		// shows; both flags are set so that only the notice path runs.
		SharedData._setEEAFFlg(app, 1);
		SharedData._setTutorial(app, 1);
	}

	// An older version ("1"): the notice with "later", not again within 2 days, again after them.
	@Test
	public void optionalNoticeAtMostEveryTwoDays() throws Exception {
		installedVersion("6.1");
		AlertDialog notice = notice(start());
		assertEquals("アップデートする", notice.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("後で行う", notice.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		notice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(notice.isShowing());

		// Tapping "later" stored the notice time, so an immediate second start shows no notice.
		assertNull(notice(start()));
		// Moving the stored time back 172800 s, which is 2 × 86400 s or two days, makes the next
		// start show the notice again.
		SharedData._setAppNewestNotificationUnixTime(app, System.currentTimeMillis() / 1000 - 172800);
		assertTrue(notice(start()).isShowing());
	}

	// A version below the lowest supported ("2"): the notice every time, without "later"; update opens the store page.
	@Test
	public void mandatoryNoticeLeadsToStore() throws Exception {
		installedVersion("5.9");
		// The time is set to now, so the mandatory notice must show even within the two days.
		SharedData._setAppNewestNotificationUnixTime(app, System.currentTimeMillis() / 1000);
		Activity_Main main = start();
		AlertDialog notice = notice(main);
		// The "later" button is gone, not just disabled.
		assertEquals(View.GONE, notice.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.evtevex.android&hl=ja", store.getDataString());
		// The update path closes Main after opening the store page.
		assertTrue(main.isFinishing());
	}

	private void installedVersion(String versionName) {
		// Changes the versionName the package manager reports for this app, which is the value the
		// version check reads.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
	}

	/** Starts Activity_Main and waits until the server's answer was handled. */
	private Activity_Main start() throws InterruptedException {
		ActivityController<Activity_Main> controller =
				Robolectric.buildActivity(Activity_Main.class, new Intent(app, Activity_Main.class)).create();
		AtomicBoolean answered = new AtomicBoolean();
		controller.get().mRequestQueue.addRequestFinishedListener(request -> answered.set(true));
		controller.start().postCreate(null).resume().visible();
		// The listener fires when the request finishes. Idling afterwards runs the posted response
		// handling that adds the dialog.
		waitFor("version answer", answered::get);
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	private static AlertDialog notice(Activity_Main main) {
		DialogFragment fragment = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("tag_dialog_app_newest");
		// Returns null when no notice fragment was added.
		return fragment == null ? null : (AlertDialog) fragment.getDialog();
	}
}
