/*
 * Taps the push switch in the settings drawer and follows the round trip to the test server: the
 * switch stays unclickable until the server answers or the request fails. The first test toggles
 * off then on and, after each answer, checks the flag the server stored for user 10001, the closed
 * progress dialog, the local flag, and whether the popup setting is enabled and coloured. The
 * second stops the server first and checks that a failed request still closes the dialog and frees
 * the switch. openSettings stores a user and a version code, builds Main and opens the drawer
 * directly.
 */
package com.evtevex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.evtevex.android.util.SharedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The push switch in the settings drawer. */
@RunWith(RobolectricTestRunner.class)
public class PushSettingTest extends ServerTestBase {

	// Push off, then on: the server stores the flag, the progress dialog closes, the popup setting greys out and back.
	@Test
	public void pushSwitchIsStoredOnServer() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Activity_Main main = openSettings();
		Button push = (Button) main.findViewById(R.id.btn_setting_push);
		Button popup = (Button) main.findViewById(R.id.btn_setting_popup);
		TextView popupTitle = (TextView) main.findViewById(R.id.txt_setting_popup_title);
		// The switch starts on, so the first tap turns push off and the second turns it back on.
		assertTrue(push.isSelected());

		String[] flags = {"false", "true"};
		int[] titleColors = {R.color.gray, R.color.black};
		for (int i = 0; i < 2; i++) {
			push.performClick();
			// The switch is unclickable while its request runs, so clickability is the signal that
			// the answer has been handled.
			waitFor("push answer", push::isClickable);
			assertEquals(flags[i], server.pushFlag("10001"));
			Dialog progress = ShadowDialog.getLatestDialog();
			assertTrue(progress instanceof ProgressDialog);
			assertFalse(progress.isShowing());
			// Pass i = 0 expects stored flag 0, a disabled popup button and a gray title; pass 1
			// expects flag 1, an enabled button and a black title.
			assertEquals(i, SharedData._getPushNotificationFlg(app));
			assertEquals(i == 1, popup.isEnabled());
			assertEquals(main.getResources().getColor(titleColors[i]), popupTitle.getCurrentTextColor());
		}
	}

	// No answer from the server: the progress dialog still closes and the switch can be tapped again.
	@Test
	public void pushSwitchWithoutAnswerFreesTheSwitch() throws Exception {
		Button push = (Button) openSettings().findViewById(R.id.btn_setting_push);
		// Stopping the server makes the request fail, so only the error path can make the switch
		// clickable again.
		server.stop();
		push.performClick();
		waitFor("push error", push::isClickable);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private static Activity_Main openSettings() {
		Context app = RuntimeEnvironment.getApplication();
		SharedData._setUserID(app, "10001");
		SharedData._setAppVersionCode(app, 62);
		Activity_Main main = Robolectric.buildActivity(Activity_Main.class, new Intent(app, Activity_Main.class)).setup().get();
		// Opens the drawer directly rather than through the action-bar menu item.
		main._slidingSettingMenu();
		return main;
	}
}
