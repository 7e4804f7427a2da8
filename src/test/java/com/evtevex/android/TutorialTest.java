/*
 * Tests Activity_Tutorial in the place where Activity_Main starts it, then hands its result back
 * to Main by hand. openTutorial() must run first: it fills main and started, which backToMain()
 * needs to replay the return in Android's order, restart, then onActivityResult, then resume. Each
 * test clicks a tutorial control, checks the result code the tutorial set (101 register, 102
 * login, 103 one-click) and then what Main loads or shows for it; the terms test stays inside the
 * tutorial.
 */
package com.evtevex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ViewFlipper;

import com.evtevex.android.dialog_fragment.DialogFragment_Login;
import com.evtevex.android.util.SharedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The tutorial Activity_Main starts for a logged-out first main screen, and what Main does with its result. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest extends ServerTestBase {

	private final Context app = RuntimeEnvironment.getApplication();
	private ActivityController<Activity_Main> main;
	private IntentForResult started;

	/** Opens the main screen as the splash does; it starts the tutorial for a result, which goes to the front. */
	private Activity_Tutorial openTutorial() {
		main = MainScreenTest.openMain("http://www.app-site.example");
		// The ForResult variant keeps the request code Main used, which receiveResult needs in
		// backToMain().
		started = shadowOf(main.get()).getNextStartedActivityForResult();
		assertEquals(Activity_Tutorial.class.getName(), started.intent.getComponent().getClassName());
		// Stopping Main as the tutorial covers it makes the later restart() a valid lifecycle
		// step.
		main.pause().stop();
		return Robolectric.buildActivity(Activity_Tutorial.class, started.intent).setup().get();
	}

	/** Brings Main back to the front with the finished tutorial's result, in Android's order. */
	private Activity_Main backToMain(Activity_Tutorial tutorial) {
		assertTrue(tutorial.isFinishing());
		main.restart();
		// receiveResult finds the request code by matching this intent against the one Main
		// started for a result, then calls onActivityResult; the data is passed as null, so Main
		// acts on the result code alone.
		shadowOf(main.get()).receiveResult(started.intent, shadowOf(tutorial).getResultCode(), null);
		return main.resume().get();
	}

	// Register (web member, no app UUID): result 101, Main loads the registration page.
	@Test
	public void registerLoadsRegistrationPage() {
		Activity_Tutorial tutorial = openTutorial();

		tutorial.findViewById(R.id.btn_regist).performClick();

		assertEquals(101, shadowOf(tutorial).getResultCode());
		assertEquals("http://www.app-service.example/u/pf/entry_start.php", MainScreenTest.webViewUrl(backToMain(tutorial)));
	}

	// Login: result 102, Main shows the login dialog.
	@Test
	public void loginShowsLoginDialog() {
		SharedData._setUUID(app, "app-uuid");
		Activity_Tutorial tutorial = openTutorial();

		tutorial.findViewById(R.id.btn_login2).performClick();

		assertEquals(102, shadowOf(tutorial).getResultCode());
		DialogFragment dialog = (DialogFragment) backToMain(tutorial).getSupportFragmentManager().findFragmentByTag("dialog");
		assertTrue(dialog instanceof DialogFragment_Login);
		assertTrue(dialog.getDialog().isShowing());
	}

	// One-click needs the terms box: unticked -> the notice and the tutorial stays; ticked -> result 103 and Main
	// loads the one-click registration URL with the app's UUID and push id (the UUID also stands in for the device id,
	// which a target-22 app reads as null on SDK 35).
	@Test
	public void oneClickNeedsTermsBox() {
		SharedData._setUUID(app, "app-uuid");
		SharedData._setRegistrationID(app, "reg-id");
		Activity_Tutorial tutorial = openTutorial();
		View agree = tutorial.findViewById(R.id.btn_agree);
		View oneClick = tutorial.findViewById(R.id.btn_regist_oneclick);

		// Two clicks tick the box and untick it again, leaving it unticked for the one-click
		// attempt.
		agree.performClick();
		agree.performClick();
		oneClick.performClick();
		// DialogFragment.show() commits a fragment transaction that runs on the main looper, so
		// the looper is idled before the notice is looked up by tag.
		idleFor(0);
		DialogFragment notice = (DialogFragment) tutorial.getSupportFragmentManager().findFragmentByTag("tag_dialog_not_agreement");
		assertTrue(notice.getDialog().isShowing());
		assertFalse(tutorial.isFinishing());

		((AlertDialog) notice.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// With the notice closed, one click now ticks the box.
		agree.performClick();
		oneClick.performClick();
		assertEquals(103, shadowOf(tutorial).getResultCode());
		String url = MainScreenTest.webViewUrl(backToMain(tutorial));
		// Only the start and end of the URL are fixed: the value after ts= and whatever follows it
		// up to app_version are left unchecked.
		assertTrue(url, url.startsWith("https://www.app-service.example/u/pf/entry_reg_android_v2.php?ts="));
		assertTrue(url, url.endsWith("&app_version=6.2&app_uuid=app-uuid&rid=reg-id&imei=app-uuid"));
	}

	// The terms link shows the terms page (flipper child 1) with the terms loaded; Up goes back, the close item finishes.
	@Test
	public void termsPageUpAndClose() {
		SharedData._setUUID(app, "app-uuid");
		Activity_Tutorial tutorial = openTutorial();
		ViewFlipper flipper = (ViewFlipper) tutorial.findViewById(R.id.viewflipper);

		tutorial.findViewById(R.id.txt_agree).performClick();
		// Child 0 is the tutorial itself and child 1 the terms page.
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals("http://www.sample-shop.example/u/guide/guideline.php",
				shadowOf((WebView) tutorial.findViewById(R.id.webview_agreement)).getLastLoadedUrl());

		// clickMenuItem with android.R.id.home acts as the action bar's Up button; it turns the
		// flipper back without finishing.
		shadowOf(tutorial).clickMenuItem(android.R.id.home);
		assertEquals(0, flipper.getDisplayedChild());
		assertFalse(tutorial.isFinishing());

		Menu menu = shadowOf(tutorial).getOptionsMenu();
		MenuItem close = menu.getItem(0);
		assertEquals("閉じる", close.getTitle());
		// performIdentifierAction runs the item as a tap on it would.
		menu.performIdentifierAction(close.getItemId(), 0);
		assertTrue(tutorial.isFinishing());
	}
}
