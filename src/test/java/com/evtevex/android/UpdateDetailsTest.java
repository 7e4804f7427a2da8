/*
 * Starts Activity_Main straight from an intent, with no splash, for a member already logged in
 * whose stored version code is below the app's own, then waits until the main screen's "dialog"
 * fragment is the update-details one. The request log, the stored version code and the URL in the
 * dialog's WebView are checked only after that wait, since the dialog appears later than setup()
 * returns.
 */
package com.evtevex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.evtevex.android.dialog_fragment.DialogFragment_AppUpdate;
import com.evtevex.android.util.SharedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The update details after an upgrade. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDetailsTest extends ServerTestBase {

	// Logged in with a lower stored version code: the server says "1", the details dialog shows, the code is stored.
	@Test
	public void upgradeShowsUpdateDetails() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SharedData._setUserID(app, "10001");
		SharedData._setAppVersionCode(app, 61);
		Activity_Main main = Robolectric.buildActivity(Activity_Main.class, new Intent(app, Activity_Main.class)).setup().get();
		waitFor("update details", () -> main.getSupportFragmentManager().findFragmentByTag("dialog") instanceof DialogFragment_AppUpdate);

		// SiteServer answers this call with "1" only when the posted app_version is listed in the
		// app.update_notice_versions property of its data file.
		assertTrue(server.requests().contains("POST http://www.app-service.example/api/getAppUpdateNotification_android.php"));
		assertEquals(62, SharedData._getAppVersionCode(app));
		Fragment details = main.getSupportFragmentManager().findFragmentByTag("dialog");
		assertTrue(((DialogFragment_AppUpdate) details).getDialog().isShowing());
		WebView page = (WebView) ((DialogFragment_AppUpdate) details).getDialog().findViewById(R.id.webview_appupdate);
		// Only the prefix is fixed; the value after ts= is not checked.
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://www.sample-shop.example/app/update_info/index.php?ts="));
	}
}
