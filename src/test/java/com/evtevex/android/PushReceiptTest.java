/*
 * Drives the manifest push receiver the way the push service does, then checks what it leaves
 * behind: notifications and their tap intents, stored point totals, popup or toast, and the
 * receipt it posts to the test server. push builds an ordered RECEIVE broadcast from key/value
 * pairs and drains the main looper, and the other tests reuse it, together with screenOn,
 * notification and tap. receipt waits for the server's log of posted receipts, because those posts
 * arrive from another thread. Settings flags stored through SharedData before a push decide
 * whether a notification, vibration, popup or toast appears.
 */
package com.evtevex.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevex.android.util.Const;
import com.evtevex.android.util.SharedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HexFormat;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Push receipt by GcmBroadcastReceiver, as the push service delivers it. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiptTest extends ServerTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Delivers a push as the push service does: an ordered RECEIVE broadcast (the receiver sets a result code) to the
	 * manifest receiver, with the given extras (key, value, ...); then runs the main looper.
	 */
	static void push(String... extras) {
		// The category is the app's package, which the manifest receiver's filter needs in order
		// to match the action.
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.evtevex.android");
		// Extras must come as an even number of strings in key, value order; an odd count throws
		// ArrayIndexOutOfBoundsException on extras[i + 1].
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		// A null permission means no permission is required of the receiver; the broadcast is
		// ordered because the receiver sets a result code, which a normal broadcast does not
		// allow.
		RuntimeEnvironment.getApplication().sendOrderedBroadcast(intent, null);
		// Idling runs the receiver and any work it posted to the main thread before the caller
		// checks the results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Turns the screen on or off for the receiver's PowerManager.isScreenOn(). */
	static void screenOn(boolean on) {
		PowerManager pm = (PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE);
		shadowOf(pm).setIsScreenOn(on);
	}

	static Notification notification(int id) {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	/** The notification's custom view as the status bar draws it: title, message, time. */
	private String shown(Notification n) {
		// Inflating the RemoteViews shows the texts the user would see, which the Notification
		// fields alone do not carry.
		View v = n.contentView.apply(app, null);
		return ((TextView) v.findViewById(R.id.push_title)).getText() + "|"
				+ ((TextView) v.findViewById(R.id.push_message)).getText() + "|"
				+ ((TextView) v.findViewById(R.id.push_time)).getText();
	}

	/** Taps the notification: sends its content PendingIntent and returns the activity intent it started. */
	static Intent tap(Notification n) throws Exception {
		// Sending the PendingIntent starts its activity only after the looper has been idled, so
		// the started intent is read after idle() and is null if nothing was started.
		n.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private Map<String, String> receipt(int index) throws InterruptedException {
		// Receipts are posted over HTTP from another thread, so the call polls until the server's
		// log holds more than index entries and returns the form fields of that entry.
		waitFor("receipt " + index, () -> server.receiveLog().size() > index);
		return server.receiveLog().get(index);
	}

	// pushflg 1: treasure notification with the vibration pattern, receipt posted, tap opens the treasure screen;
	// with vibration off the next one has no pattern.
	@Test
	public void treasurePushNotifiesAndTapOpensTreasureScreen() throws Exception {
		push("pushflg", "1", "url", "http://www.app-site.example/treasure", "ticker", "Treasure!",
				"pushtitle", "JACKPOT", "msg", "Open the box");

		Notification n = notification(1);
		assertEquals(R.layout.push_row_treasure, n.contentView.getLayoutId());
		// Time is hour:minutes with one or two hour digits, e.g. "9:05" or "15:30", and the
		// message shown in the failure is the actual text.
		assertTrue(shown(n), shown(n).matches("JACKPOT\\|Open the box\\|\\d{1,2}:\\d\\d"));
		assertArrayEquals(Const.VIBRATE_PATTERN, n.vibrate);

		Map<String, String> r = receipt(0);
		assertEquals("1", r.get("push_flg"));
		// A treasure push has no pushID and no user is logged in, so both fields are posted as
		// empty strings.
		assertEquals("", r.get("push_id"));
		assertEquals("", r.get("user_id"));
		assertEquals("http://www.app-site.example/treasure", r.get("push_url"));
		assertTrue(r.get("receive_time").matches("\\d{1,2}:\\d\\d"));
		assertEquals("SUCCESS", r.get("receive_status"));

		Intent opened = tap(n);
		assertEquals(Activity_PushTreasure.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://www.app-site.example/treasure", opened.getStringExtra("intent_key_push_url"));

		// The second treasure push reuses notification id 1, so reading id 1 again gets the
		// replacement, which carries no pattern once vibration is off.
		SharedData._setVibrationNotificationFlg(app, 0);
		push("pushflg", "1", "url", "http://www.app-site.example/treasure2", "ticker", "t", "pushtitle", "t", "msg", "m");
		assertNull(notification(1).vibrate);
	}

	// pushflg 2: totals and gains are stored; without gains the totals change and the stored gains stay.
	@Test
	public void pointUpdateStoresTotalsAndGains() {
		push("pushflg", "2", "point", "1200", "medal", "34", "get_point", "50", "get_medal", "2");
		assertEquals(1200, SharedData._getTotalPoint(app));
		assertEquals(34, SharedData._getTotalMedal(app));
		assertEquals(50, SharedData._getGetPoint(app, false));
		assertEquals(2, SharedData._getGetMedal(app, false));

		// An empty get_point and a missing get_medal leave the stored gains at 50 and 2, while the
		// totals move to 1300 and 35.
		push("pushflg", "2", "point", "1300", "medal", "35", "get_point", "");
		assertEquals(1300, SharedData._getTotalPoint(app));
		assertEquals(35, SharedData._getTotalMedal(app));
		assertEquals(50, SharedData._getGetPoint(app, false));
		assertEquals(2, SharedData._getGetMedal(app, false));
		// A point update never posts a notification.
		assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().isEmpty());
	}

	// pushflg 3 without popupFlg (logged in): project notification only; its tap and the receipt carry the signed
	// redirect URL.
	@Test
	public void programPushNotifiesWithSignedRedirectUrl() throws Exception {
		SharedData._setUserID(app, "10001");
		screenOn(false);
		push("pushflg", "3", "pushID", "77", "affUrl", "/program/detail.php?pid=9", "affTicker", "New",
				"affTitle", "New program", "affMsg", "Line one  line two");

		// Project notifications use the pushID as their id, here 77.
		Notification n = notification(77);
		assertEquals(R.layout.push_row_project, n.contentView.getLayoutId());
		assertTrue(shown(n), shown(n).matches("New program\\|Line one line two\\|\\d{1,2}:\\d\\d"));
		// Without popupFlg nothing is started even though the screen is off.
		assertNull(shadowOf(app).getNextStartedActivity());

		String url = tap(n).getStringExtra("intent_key_web_loading_url");
		// The link is the site base plus affUrl, then user_id, a 14-digit ts and a 32-character
		// sign.
		Matcher m = Pattern.compile("http://www\\.sample-app\\.example/program/detail\\.php\\?pid=9"
				+ "&user_id=10001&ts=(\\d{14})&sign=(\\w{32})").matcher(url);
		assertTrue(url, m.matches());
		// The sign is recomputed from the captured ts: MD5 of ts followed by the access key
		// string, in lower-case hex, which is what HexFormat.of() produces.
		byte[] md5 = MessageDigest.getInstance("MD5").digest((m.group(1) + "ACCESS_KEY_PLACEHOLDER").getBytes("UTF-8"));
		assertEquals(HexFormat.of().formatHex(md5), m.group(2));

		Map<String, String> r = receipt(0);
		assertEquals("3", r.get("push_flg"));
		assertEquals("77", r.get("push_id"));
		assertEquals("10001", r.get("user_id"));
		// The receipt carries the same signed link as the notification tap.
		assertEquals(url, r.get("push_url"));
		assertEquals("SUCCESS", r.get("receive_status"));
	}

	// Two project pushes: the older notification's tap still opens its own link.
	@Test
	public void eachProgramNotificationOpensItsOwnLink() throws Exception {
		SharedData._setUserID(app, "10001");
		push("pushflg", "3", "pushID", "41", "affUrl", "/p?pid=1", "affTitle", "A", "affMsg", "a");
		push("pushflg", "3", "pushID", "42", "affUrl", "/p?pid=2", "affTitle", "B", "affMsg", "b");
		// Tapping the older notification after the newer one was posted must still give pid=1; the
		// trailing & rules out a longer pid that merely starts with 1.
		assertTrue(tap(notification(41)).getStringExtra("intent_key_web_loading_url").contains("/p?pid=1&"));
		assertTrue(tap(notification(42)).getStringExtra("intent_key_web_loading_url").contains("/p?pid=2&"));
	}

	// The signed link's ts is on the 24-hour clock (the device clock here reads about 15:30).
	@Test
	public void signedLinkTimestampIs24Hour() throws Exception {
		TimeZone saved = TimeZone.getDefault();
		// Picks the time zone offset that makes local time about 15:30: UTC milliseconds since
		// midnight are subtracted from 15:30 and normalised into 0..day; e.g. at 10:00 UTC the
		// offset is 5 h 30, giving GMT+05:30.
		long day = 86400000L, offset = ((15 * 3600000L + 1800000L - System.currentTimeMillis() % day) % day + day) % day;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", offset / 3600000, offset / 60000 % 60)));
		try {
			SharedData._setUserID(app, "10001");
			push("pushflg", "3", "pushID", "51", "affUrl", "/p?pid=5", "affTitle", "T", "affMsg", "m");
			String url = tap(notification(51)).getStringExtra("intent_key_web_loading_url");
			// ts is expected in the default time zone, so around 15:30 it must read hour 15; a
			// 12-hour clock would give 03, and the half-hour margin keeps the check away from an
			// hour boundary.
			assertTrue(url, url.contains("&ts=" + new SimpleDateFormat("yyyyMMddHH").format(new Date())));
		} finally {
			// Restores the zone so later tests in the same JVM see the original default.
			TimeZone.setDefault(saved);
		}
	}

	// Screen off: popupFlg 1/2/3 start the project/default/non-incentive popups with the push's data.
	@Test
	public void popupFlagsStartPopupsWhenScreenOff() {
		screenOn(false);
		push("pushflg", "3", "pushID", "11", "affUrl", "/p1", "affTitle", "T1", "affMsg", "a  b", "popupFlg", "1",
				"appName", "App", "appCat", "2", "appInfo", "Info", "applyPoint", "300", "appImgUrl", "http://i/1.png");
		Intent project = shadowOf(app).getNextStartedActivity();
		assertEquals(Activity_PopupProject.class.getName(), project.getComponent().getClassName());
		// Checking hasExtra first matters because getBooleanExtra defaults to true here, so false
		// proves the receiver set the flag itself.
		assertTrue(project.hasExtra("rock_flg"));
		assertFalse(project.getBooleanExtra("rock_flg", true));
		assertEquals("a b", project.getStringExtra("message"));
		// No user ID is stored in this test, so push_url is the bare site base, with neither
		// affUrl nor the signed parameters.
		assertEquals("http://www.sample-app.example", project.getStringExtra("push_url"));

		push("pushflg", "3", "pushID", "12", "affUrl", "/p2", "affTitle", "T2", "affMsg", "c  d", "popupFlg", "2");
		Intent popupDefault = shadowOf(app).getNextStartedActivity();
		assertEquals(Activity_PopupDefault.class.getName(), popupDefault.getComponent().getClassName());
		assertEquals("T2", popupDefault.getStringExtra("push_title"));
		assertEquals("c\nd", popupDefault.getStringExtra("push_message"));

		push("pushflg", "3", "pushID", "13", "affUrl", "/p3", "affTitle", "T3", "affMsg", "e  f", "popupFlg", "3",
				"appTitle", "Page", "iconUrl", "http://i/i.png", "bannerUrl", "http://i/b.png");
		Intent nonincen = shadowOf(app).getNextStartedActivity();
		assertEquals(Activity_PopupNonincen.class.getName(), nonincen.getComponent().getClassName());
		assertEquals("e\nf", nonincen.getStringExtra("push_message"));
		assertEquals("http://i/b.png", nonincen.getStringExtra("push_banner_url"));
		// Each popup push also posts its notification, giving three (ids 11, 12 and 13).
		assertEquals(3, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	// Screen on: a popup push shows the custom toast instead; popup setting off: the notification only.
	@Test
	public void screenOnShowsToastAndPopupSettingOffShowsNeither() {
		screenOn(true);
		push("pushflg", "3", "pushID", "21", "affUrl", "/p", "affTitle", "Sale", "affMsg", "Today  only",
				"popupFlg", "2");
		// With the screen on, a popup push starts no activity and shows a toast with the title and
		// the collapsed message instead.
		assertNull(shadowOf(app).getNextStartedActivity());
		Toast toast = ShadowToast.getLatestToast();
		assertEquals("Sale", ((TextView) toast.getView().findViewById(R.id.toast_title)).getText().toString());
		assertEquals("Today only", ((TextView) toast.getView().findViewById(R.id.toast_message)).getText().toString());

		SharedData._setPopupNotificationFlg(app, 0);
		screenOn(false);
		push("pushflg", "3", "pushID", "22", "affUrl", "/p", "affTitle", "Sale", "affMsg", "x", "popupFlg", "1",
				"appCat", "2");
		assertNull(shadowOf(app).getNextStartedActivity());
		// The count stays at 1, so the second push, with its popup setting off, added no toast
		// while still posting its notification.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(R.layout.push_row_project, notification(22).contentView.getLayoutId());
	}

	// Push setting off: no notification and no popup; both receipts are posted as PUSH_OFF (logged out: bare URL).
	@Test
	public void pushSettingOffLogsPushOffOnly() throws Exception {
		SharedData._setPushNotificationFlg(app, 0);
		screenOn(false);
		push("pushflg", "1", "url", "http://www.app-site.example/t", "ticker", "t", "pushtitle", "t", "msg", "m");
		// Even with push off a receipt is still posted, with status PUSH_OFF, for treasure and
		// project pushes alike.
		assertEquals("PUSH_OFF", receipt(0).get("receive_status"));
		assertEquals("http://www.app-site.example/t", receipt(0).get("push_url"));

		push("pushflg", "3", "pushID", "31", "affUrl", "/p", "affTitle", "T", "affMsg", "m", "popupFlg", "1",
				"appCat", "2");
		assertEquals("PUSH_OFF", receipt(1).get("receive_status"));
		assertEquals("http://www.sample-app.example", receipt(1).get("push_url"));
		assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().isEmpty());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
