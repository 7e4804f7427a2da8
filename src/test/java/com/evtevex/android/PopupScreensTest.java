/*
 * Starts each popup screen from the intent the push receiver actually produced, not from
 * hand-built extras. The popup helper stores a user, turns the screen off, delivers a push and
 * returns the started intent, which Robolectric then uses to build the activity. click taps a view
 * and reports which Main URL was opened, if any, and loaded waits for an image fetched off the
 * main thread. Each test builds a second activity from the same intent to check the close control,
 * because the first one is already finishing. The treasure screen is reached through the treasure
 * notification's tap intent instead.
 */
package com.evtevex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtevex.android.util.SharedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The popup screens and the treasure screen, started with the intents the push receiver made. */
@RunWith(RobolectricTestRunner.class)
public class PopupScreensTest extends ServerTestBase {

	/**
	 * Base of the image URLs put into pushes; the tests wait until these images arrive as bitmaps
	 * in their views.
	 */
	private static final String IMAGES = "http://www.app-site.example/images/";

	private final Application app = RuntimeEnvironment.getApplication();

	/** Delivers a popup push (logged in, screen off) and returns the popup intent the receiver started. */
	private Intent popup(String... extras) {
		// A stored user ID makes the receiver append user_id and ts to affUrl; without it the
		// popup URL would be the bare site address.
		SharedData._setUserID(app, "10002");
		// With the screen on the receiver shows a toast instead of starting a popup, so the screen
		// must be off for getNextStartedActivity to return an intent.
		PushReceiptTest.screenOn(false);
		PushReceiptTest.push(extras);
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Every caller must pass affUrl "/p?id=4", because this check expects that path followed
		// by the user ID appended above.
		assertTrue(intent.getStringExtra("push_url").contains("/p?id=4&user_id=10002&ts="));
		return intent;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks a view and returns the Activity_Main URL the click opened (null when it opened nothing). */
	private static String click(Activity a, View v) {
		v.performClick();
		// getNextStartedActivity removes the intent it returns and gives null when nothing was
		// started, so each click is checked on its own.
		Intent next = shadowOf(a).getNextStartedActivity();
		if (next == null) {
			return null;
		}
		assertEquals(Activity_Main.class.getName(), next.getComponent().getClassName());
		return next.getStringExtra("intent_key_web_loading_url");
	}

	private static BitmapDrawable loaded(String what, ImageView v) throws InterruptedException {
		// Until the image has loaded, the view holds no BitmapDrawable, so the helper polls
		// through waitFor rather than reading the view at once.
		waitFor(what, () -> v.getDrawable() instanceof BitmapDrawable);
		return (BitmapDrawable) v.getDrawable();
	}

	// Project popup: texts, icon from its URL, two named and coloured badges; point button -> Main, x closes.
	@Test
	public void projectPopupShowsProgramAndOpensMain() throws Exception {
		Intent intent = popup("pushflg", "3", "pushID", "41", "affUrl", "/p?id=4", "affTitle", "Pick up",
				"affMsg", "Only  today", "popupFlg", "1", "appName", "Puzzle", "appCat", "today,2,4,15",
				"appInfo", "Install and play", "applyPoint", "500pt", "appImgUrl", IMAGES + "icon.png");
		// setup() runs the activity through create, start and resume, so the views are filled by
		// the time it returns.
		Activity a = Robolectric.buildActivity(Activity_PopupProject.class, intent).setup().get();

		assertEquals("Puzzle", text(a, R.id.txt_app_name));
		assertEquals("Install and play", text(a, R.id.txt_project_info));
		assertEquals("500pt", text(a, R.id.txt_btn_point));
		// The push's double space is collapsed to a single space in this popup; the default and
		// non-incentive popups turn it into a line break instead.
		assertEquals("Only today", text(a, R.id.txt_push_msg));
		// appCat "today,2,4,15" turns on the today marker and fills the badges; only the first two
		// badges are checked, each for its label and background colour.
		assertEquals(View.VISIBLE, a.findViewById(R.id.txt_project_cat_today).getVisibility());
		assertEquals("アプリ", text(a, R.id.txt_project_category_1));
		assertEquals(R.drawable.bg_pressed_btn_green,
				shadowOf(a.findViewById(R.id.txt_project_category_1).getBackground()).getCreatedFromResId());
		assertEquals("ショッピング", text(a, R.id.txt_project_category_2));
		assertEquals(R.drawable.bg_pressed_btn_yellow,
				shadowOf(a.findViewById(R.id.txt_project_category_2).getBackground()).getCreatedFromResId());

		assertEquals(48, loaded("icon", (ImageView) a.findViewById(R.id.img_app_icon)).getBitmap().getWidth());
		assertEquals(View.GONE, a.findViewById(R.id.layout_app_icon_progress).getVisibility());

		// The point button opens Main with the signed push URL and closes the popup in the same
		// tap.
		assertEquals(intent.getStringExtra("push_url"), click(a, a.findViewById(R.id.btn_popup_projects)));
		assertTrue(a.isFinishing());

		// A fresh activity from the same intent is needed because a is already finishing.
		Activity b = Robolectric.buildActivity(Activity_PopupProject.class, intent).setup().get();
		assertNull(click(b, b.findViewById(R.id.btn_popup_projects_close)));
		assertTrue(b.isFinishing());

		// a push without categories shows no badge
		intent.removeExtra("app_cat");
		Activity c = Robolectric.buildActivity(Activity_PopupProject.class, intent).setup().get();
		assertEquals(View.GONE, c.findViewById(R.id.txt_project_category_1).getVisibility());
	}

	// Default popup: dialog with title and message; OK -> Main with the URL, close only finishes.
	@Test
	public void defaultPopupDialogOpensMainOrCloses() {
		Intent intent = popup("pushflg", "3", "pushID", "42", "affUrl", "/p?id=4", "affTitle", "Notice",
				"affMsg", "Line 1  Line 2", "popupFlg", "2");
		Activity a = Robolectric.buildActivity(Activity_PopupDefault.class, intent).setup().get();
		// This popup puts its content in a dialog, not in the activity's own layout, so the views
		// are looked up on the latest dialog.
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("Notice", ((TextView) d.findViewById(R.id.txt_popup_default_title)).getText().toString());
		// Here the double space becomes a line break.
		assertEquals("Line 1\nLine 2", ((TextView) d.findViewById(R.id.txt_popup_default_message)).getText().toString());
		assertEquals(intent.getStringExtra("push_url"), click(a, d.findViewById(R.id.btn_yes)));
		assertTrue(a.isFinishing());

		Activity b = Robolectric.buildActivity(Activity_PopupDefault.class, intent).setup().get();
		assertNull(click(b, ShadowDialog.getLatestDialog().findViewById(R.id.btn_no)));
		assertTrue(b.isFinishing());
	}

	// Non-incentive popup: texts, icon and banner (scaled to the banner's width); tap -> Main, x closes.
	@Test
	public void nonIncentivePopupShowsImagesAndOpensMain() throws Exception {
		Intent intent = popup("pushflg", "3", "pushID", "43", "affUrl", "/p?id=4", "affTitle", "Like us",
				"affMsg", "Follow  the page", "popupFlg", "3", "appTitle", "Our page",
				"iconUrl", IMAGES + "icon.png", "bannerUrl", IMAGES + "banner.png");
		Activity a;
		// On the device the first layout comes before any answer is handed over; Robolectric's setup() may hand one
		// over first, so the server answers only once the screen is up (its handler holds the server's lock).
		synchronized (server) {
			a = Robolectric.buildActivity(Activity_PopupNonincen.class, intent).setup().get();
		}

		assertEquals("Like us", text(a, R.id.txt_title));
		assertEquals("Our page", text(a, R.id.txt_app_title));
		assertEquals("Our page", text(a, R.id.txt_app_title2));
		// The double space becomes a line break, as in the default popup.
		assertEquals("Follow\nthe page", text(a, R.id.txt_message));
		assertEquals(48, loaded("icon", (ImageView) a.findViewById(R.id.img_icon)).getBitmap().getWidth());
		// The banner's container width is read after layout, and the bitmap is expected to be
		// rescaled to exactly this width.
		int bannerWidth = a.findViewById(R.id.lay_banner).getWidth();
		// A positive width shows the layout has run, and excluding 320 keeps the next assertion
		// from holding for a bitmap that was never rescaled.
		assertTrue(bannerWidth > 0 && bannerWidth != 320);
		assertEquals(bannerWidth, loaded("banner", (ImageView) a.findViewById(R.id.img_banner)).getBitmap().getWidth());

		// The whole clickable area, not a button, opens Main with the push URL.
		assertEquals(intent.getStringExtra("push_url"), click(a, a.findViewById(R.id.lay_clcik)));
		assertTrue(a.isFinishing());

		Activity b = Robolectric.buildActivity(Activity_PopupNonincen.class, intent).setup().get();
		assertNull(click(b, b.findViewById(R.id.img_popup_close)));
		assertTrue(b.isFinishing());
	}

	// Treasure screen (opened by the treasure notification's tap): after its animation and 0.5 s, Main with the URL.
	@Test
	public void treasureScreenOpensMainAfterAnimation() throws Exception {
		PushReceiptTest.push("pushflg", "1", "url", "http://www.app-site.example/jackpot", "ticker", "t",
				"pushtitle", "t", "msg", "m");
		// The treasure screen is reached only through the notification's tap intent, which carries
		// the push URL.
		Intent intent = PushReceiptTest.tap(PushReceiptTest.notification(1));
		Activity a = Robolectric.buildActivity(Activity_PushTreasure.class, intent).setup().get();

		// Nothing is started at once; the handover to Main waits on the animation.
		assertNull(shadowOf(a).getNextStartedActivity());
		// Advancing the looper clock 2100 ms is enough to cover the animation plus the 0.5 s
		// delay, after which Main is started and the screen finishes.
		idleFor(2100);
		Intent main = shadowOf(a).getNextStartedActivity();
		assertEquals(Activity_Main.class.getName(), main.getComponent().getClassName());
		assertEquals("http://www.app-site.example/jackpot", main.getStringExtra("intent_key_web_loading_url"));
		assertTrue(a.isFinishing());
	}
}
