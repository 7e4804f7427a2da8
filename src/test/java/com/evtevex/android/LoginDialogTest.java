/*
 * Opens the login dialog of a logged-out Activity_Main and drives it through the
 * DialogFragment_Login stored under the tag "dialog". showDialog calls main._loginFragmentDialog
 * and idles. view, tap and type always look views up in the current fragment's Dialog, so they act
 * on whichever login dialog is showing. tap idles the main looper after each click, so the click's
 * effects have run before the next step. Results are checked through SharedData, toasts, the
 * WebView shadow and the fragment manager.
 */
package com.evtevex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.evtevex.android.dialog_fragment.DialogFragment_Login;
import com.evtevex.android.util.SharedData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The login dialog of Activity_Main. */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest extends ServerTestBase {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Rebuilt by startMain before each test, so no dialog or WebView history carries over from one
	 * test to the next.
	 */
	private Activity_Main main;

	@Before
	public void startMain() {
		// logged out, tutorial already seen
		SharedData._setTutorial(app, 1);
		main = Robolectric.buildActivity(Activity_Main.class, new Intent(app, Activity_Main.class)).setup().get();
	}

	// Empty ID, then empty password, get their toasts; the right pair logs in: saved, welcome, history cleared, top page.
	@Test
	public void loginWithIdAndPassword() throws Exception {
		showDialog();
		// Every login case taps btn_login1 first; the ID and password fields and the start button
		// are used only after it.
		tap(R.id.btn_login1);
		tap(R.id.btn_login_start);
		assertTrue(AutoLoginTest.superToasts().contains("IDを入力して下さい。"));
		idleFor(5000);
		type(R.id.edittxt_login_id, "taro");
		tap(R.id.btn_login_start);
		assertTrue(AutoLoginTest.superToasts().contains("パスワードを入力して下さい。"));
		idleFor(5000);
		type(R.id.edittxt_login_pass, "taro-pass");
		tap(R.id.btn_login_start);
		// The login request runs asynchronously, so the test waits for the stored user ID instead
		// of idling once.
		waitFor("login", () -> "10001".equals(SharedData._getUserID(app)));

		assertTrue(server.requests().contains("POST https://www.app-portal.example/u/pf/login_action_android_v2.php"));
		assertEquals(1250, SharedData._getTotalPoint(app));
		assertEquals(3, SharedData._getTotalMedal(app));
		assertEquals(1, SharedData._getConfirmedAccountFlg(app));
		assertTrue(CookieManager.getInstance().getCookie("www.app-portal.example").startsWith("SESSID="));
		assertTrue(AutoLoginTest.superToasts().contains("ようこそ たろう さん！"));
		// A null lookup means the login fragment was removed once the login succeeded.
		assertNull(main.getSupportFragmentManager().findFragmentByTag("dialog"));
		WebView web = (WebView) main.findViewById(R.id.webview);
		// After the login the history is cleared and the portal's top page is loaded, with no
		// trailing path.
		assertTrue(shadowOf(web).wasClearHistoryCalled());
		assertEquals("http://www.app-portal.example", shadowOf(web).getLastLoadedUrl());
	}

	// A wrong password and a suspended member each get their error dialog; nobody is logged in.
	@Test
	public void failedLoginsShowErrorDialogs() throws Exception {
		showDialog();
		tap(R.id.btn_login1);
		// Each row holds an ID, a password and the exact error text. The error text ends in
		// [ERROR_NO:-1] for the wrong password and [ERROR_NO:-24] for the suspended member.
		String[][] cases = {{"taro", "wrong", "ログインIDもしくはパスワードが正しくありません。\n"
				+ "正しいログインIDとパスワードで再度ログインしてください。\n\n[ERROR_NO:-1]"},
				{"jiro", "jiro-pass", "現在アカウントを一時停止しています。\n\n[ERROR_NO:-24]"}};
		for (String[] c : cases) {
			type(R.id.edittxt_login_id, c[0]);
			type(R.id.edittxt_login_pass, c[1]);
			tap(R.id.btn_login_start);
			// The error dialog is dismissed and the looper idled before the next row, so the next
			// waitForDialog finds that row's own dialog on the same form.
			AutoLoginTest.waitForDialog(c[2]).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			assertEquals("", SharedData._getUserID(app));
		}
	}

	// No answer from the server: the error dialog shows, the progress dialog closes and the app does not crash.
	@Test
	public void noAnswerShowsErrorDialog() throws Exception {
		// Stopping the server leaves the login request unanswered.
		server.stop();
		showDialog();
		tap(R.id.btn_login1);
		type(R.id.edittxt_login_id, "taro");
		type(R.id.edittxt_login_pass, "taro-pass");
		tap(R.id.btn_login_start);
		AlertDialog error = AutoLoginTest.waitForDialog("通信エラーが発生しました。\nお手数ですが、時間をおいて再度お試しください。");
		idle();
		assertTrue(error.isShowing());
		// No ProgressDialog among the shown dialogs is still showing, so the progress dialog was
		// closed on the error path.
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
		assertEquals("", SharedData._getUserID(app));
	}

	// The SNS, feature-phone, forgotten-password and register buttons close the dialog and open their pages.
	@Test
	public void linkButtonsOpenTheirPages() throws Exception {
		String portal = "http://www.app-portal.example/u/pf/";
		// Each row is the tap sequence for one page: the SNS buttons need btn_sns_login1 first,
		// and the forgotten-password button needs btn_login1. pages[i] is the page for buttons[i],
		// so the two arrays must keep the same length and order.
		int[][] buttons = {{R.id.btn_sns_login1, R.id.btn_login_sns_facebook}, {R.id.btn_sns_login1, R.id.btn_login_sns_twitter},
				{R.id.btn_sns_login1, R.id.btn_login_sns_google}, {R.id.btn_sns_login1, R.id.btn_login_sns_mixi},
				{R.id.btn_sns_login1, R.id.btn_login_sns_yahoo}, {R.id.txt_garapagos_login}, {R.id.btn_login1, R.id.btn_forget},
				{R.id.btn_regist1}};
		String[] pages = {"facebook-entry.php", "twitter.php", "google-entry.php", "mixi.php", "yahoo-entry.php",
				"integrate_index_form.php?DPAID=14", "reissue.php", "entry_start.php"};
		WebView web = (WebView) main.findViewById(R.id.webview);
		for (int i = 0; i < buttons.length; i++) {
			// Called for every row, because each link tap removes the dialog.
			showDialog();
			for (int id : buttons[i]) {
				tap(id);
			}
			assertNull(main.getSupportFragmentManager().findFragmentByTag("dialog"));
			assertEquals(portal + pages[i], shadowOf(web).getLastLoadedUrl());
		}
		// an app member (UUID on the device) registers through the tutorial's one-click page
		SharedData._setUUID(app, "uuid-1");
		showDialog();
		tap(R.id.btn_regist1);
		assertEquals(Activity_Tutorial.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	// The clear buttons empty their fields; the logo goes back to the start page.
	@Test
	public void clearButtonsAndLogo() throws Exception {
		DialogFragment_Login first = showDialog();
		tap(R.id.btn_login1);
		int[][] fields = {{R.id.edittxt_login_id, R.id.btn_edittext_login_id_clear},
				{R.id.edittxt_login_pass, R.id.btn_edittext_login_pass_clear}};
		for (int[] f : fields) {
			type(f[0], "abc");
			// A clear button is visible only while its field has text, and it turns invisible once
			// tapped.
			assertEquals(View.VISIBLE, view(f[1]).getVisibility());
			tap(f[1]);
			assertEquals("", ((EditText) view(f[0])).getText().toString());
			assertEquals(View.INVISIBLE, view(f[1]).getVisibility());
		}
		tap(R.id.layout_login_logo);
		// The logo tap replaces the fragment with a new DialogFragment_Login under the same tag,
		// showing the flipper's first child.
		DialogFragment_Login again = dialog();
		assertNotSame(first, again);
		assertTrue(again.getDialog().isShowing());
		assertEquals(0, ((ViewFlipper) view(R.id.flipper)).getDisplayedChild());
		// The old fragment's dialog may be null once the fragment is removed, so a null dialog and
		// one that is not showing both pass.
		assertFalse(first.getDialog() != null && first.getDialog().isShowing());
	}

	private DialogFragment_Login showDialog() {
		main._loginFragmentDialog();
		idle();
		return dialog();
	}

	private DialogFragment_Login dialog() {
		return (DialogFragment_Login) main.getSupportFragmentManager().findFragmentByTag("dialog");
	}

	private View view(int id) {
		// Views come from the fragment's Dialog, whose window holds the login layout, not from the
		// activity.
		Dialog dialog = dialog().getDialog();
		return dialog.findViewById(id);
	}

	private void tap(int id) {
		view(id).performClick();
		idle();
	}

	/**
	 * No idle after typing; clearButtonsAndLogo shows the clear button becomes visible without
	 * one.
	 */
	private void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
