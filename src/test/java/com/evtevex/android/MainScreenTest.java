/*
 * Checks how Activity_Main loads its WebView, walks back through history, builds its header from
 * the login state and stops its request queues. It also supplies static helpers that the logout
 * and point tests import. openMain builds the activity with the splash's extras, storeMember
 * writes the SharedData of a logged-in member, tapMenu picks an action-bar menu item and
 * webViewUrl reads the last URL the WebView loaded. The helpers work on the application context's
 * SharedData, so a test's earlier writes shape every later start.
 */
package com.evtevex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.view.menu.MenuBuilder;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.evtevex.android.util.CommonFragment;
import com.evtevex.android.util.Const;
import com.evtevex.android.util.SharedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** The main screen (Activity_Main with Fragment_WebView and the header); helpers for the other Main tests. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends ServerTestBase {

	private final Context app = RuntimeEnvironment.getApplication();

	/** Starts Activity_Main with the intent the splash sends. */
	static ActivityController<Activity_Main> openMain(String url) {
		// A null url is passed on unchanged; loadsIntentUrlElseTopPage shows that Main then loads
		// Const.URL_TOP.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Main.class)
				.putExtra("intent_key_transition_type", 0).putExtra("intent_key_web_loading_url", url);
		// setup() runs the lifecycle through resume, so the header and WebView exist when the
		// controller is returned.
		return Robolectric.buildActivity(Activity_Main.class, intent).setup();
	}

	/** Stores a logged-in member as the login leaves the device (already on this version, tutorial seen). */
	static void storeMember(Context context) {
		SharedData._setUserID(context, "10001");
		SharedData._setTotalPoint(context, 1250);
		SharedData._setTotalMedal(context, 3);
		SharedData._setAppVersionCode(context, 62);
	}

	/** Taps the action bar's menu, then an item of the submenu its ActionBarProvider fills, as a user does. */
	static void tapMenu(Activity_Main main, int itemId) {
		// getItem(0) assumes the provider item comes first in the menu. performItemAction on it
		// fills the submenu, and the wanted item is then picked from the submenu by id.
		MenuBuilder menu = (MenuBuilder) shadowOf(main).getOptionsMenu();
		MenuItem provider = menu.getItem(0);
		menu.performItemAction(provider, 0);
		provider.getSubMenu().performIdentifierAction(itemId, 0);
		// Idles so the item's handling, such as adding a dialog fragment, has run before the
		// caller looks.
		idleFor(0);
	}

	static String webViewUrl(Activity_Main main) {
		return shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	// The intent's URL is loaded in the WebView; without one (auto-login hands null on) the top page.
	@Test
	public void loadsIntentUrlElseTopPage() {
		SharedData._setTutorial(app, 1);

		assertEquals("http://www.app-site.example/u/mypage/", webViewUrl(openMain("http://www.app-site.example/u/mypage/").get()));
		assertEquals(Const.URL_TOP, webViewUrl(openMain(null).get()));
	}

	// Back walks the WebView's history, then closes the activity.
	@Test
	public void backWalksHistoryThenCloses() {
		SharedData._setTutorial(app, 1);
		Activity_Main main = openMain("http://www.app-site.example").get();
		WebView webView = (WebView) main.findViewById(R.id.webview);
		// the user followed a link from the first page
		shadowOf(webView).pushEntryToHistory("http://www.app-site.example");
		shadowOf(webView).pushEntryToHistory("http://www.app-site.example/u/mypage/");

		main.onBackPressed();
		assertEquals("http://www.app-site.example", webView.getUrl());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	// Header: register/login when logged out; the stored points and medals when logged in.
	@Test
	public void headerFollowsLoginState() {
		SharedData._setTutorial(app, 1);
		Activity_Main loggedOut = openMain(null).get();
		assertTrue(loggedOut.findViewById(R.id.btn_header_regist).isShown());
		assertTrue(loggedOut.findViewById(R.id.btn_header_login).isShown());
		assertNull(loggedOut.findViewById(R.id.txt_total_point));

		storeMember(app);
		Activity_Main member = openMain(null).get();
		// The stored numbers are shown with their units: 1250 becomes "1250pt" and 3 becomes
		// "3メダル".
		assertEquals("1250pt", ((TextView) member.findViewById(R.id.txt_total_point)).getText().toString());
		assertEquals("3メダル", ((TextView) member.findViewById(R.id.txt_total_medal)).getText().toString());
		// The register button is absent from the logged-in header, not merely hidden.
		assertNull(member.findViewById(R.id.btn_header_regist));
	}

	// Closing the screen stops the activity's and its fragments' request queues: their threads end.
	@Test
	public void closingStopsRequestQueues() throws Exception {
		SharedData._setTutorial(app, 1);
		ActivityController<Activity_Main> main = openMain(null);
		// Reads Volley's private cache dispatcher thread by reflection; that thread ends when its
		// queue is stopped.
		Field dispatcher = RequestQueue.class.getDeclaredField("mCacheDispatcher");
		dispatcher.setAccessible(true);
		Thread activityQueue = (Thread) dispatcher.get(main.get().mRequestQueue);
		// The fragment's queue is reached through the "fragment_webview" tag and the mRequestQueue
		// field of CommonFragment.
		Thread fragmentQueue = (Thread) dispatcher.get(((CommonFragment) main.get().getSupportFragmentManager()
				.findFragmentByTag("fragment_webview")).mRequestQueue);
		// Runs the closing steps in lifecycle order, pause, stop, then destroy; the waits below
		// then show that closing ended both threads.
		main.pause().stop().destroy();
		waitFor("activity queue stopped", () -> !activityQueue.isAlive());
		waitFor("fragment queue stopped", () -> !fragmentQueue.isAlive());
	}
}
