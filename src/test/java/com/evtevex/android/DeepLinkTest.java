/*
 * Drives Activity_Splash with VIEW intents for each link scheme and checks where it sends the
 * user. Every test builds the splash through open, then assertMainWith moves past the splash delay
 * and reads the single Activity_Main intent that was started. The app-link cases also check the
 * server requests, the member data kept in SharedData and the conversion lines that conversionLog
 * collects; FirstMainScreenTest reuses conversionLog. All state lives in SharedData on the
 * application context, so an earlier open in a test shapes the later ones.
 */
package com.evtevex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evtevex.android.util.MD5;
import com.evtevex.android.util.SharedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Deep links into Activity_Splash (boot flag already set). */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest extends ServerTestBase {
	private final Context app = RuntimeEnvironment.getApplication();

	// dpandroidapp:// with matching id/MD5s: checked on the server, member saved, conversion, auth, Main with the page.
	@Test
	public void appLinkRegistersMember() throws Exception {
		String link = "dpandroidapp://mypage/?id=10002&l=" + MD5.crypt("hanako") + "&p=" + MD5.crypt("hanako-pass");
		Activity_Splash splash = open(link);
		// The check and the login run off the main thread, so the test waits until the login
		// answer has stored the total point of 480 before it asserts anything.
		waitFor("auth answer", () -> SharedData._getTotalPoint(app) == 480);

		// Exactly these two requests, in this order: the link's parameters are checked on the
		// server before the member is logged in.
		assertEquals(List.of("POST https://www.app-site.example/api/confirmSchemeParams_android.php",
				"POST https://www.app-site.example/u/pf/login_action_android_v2.php"), server.requests());
		assertEquals("10002", SharedData._getUserID(app));
		assertEquals(MD5.crypt("hanako"), SharedData._getLoginID_MD5(app));
		assertEquals(MD5.crypt("hanako-pass"), SharedData._getPassword_MD5(app));
		assertTrue(conversionLog().contains("sendConversion value=1 userId=" + SharedData._getUUID(app)));
		assertTrue(AutoLoginTest.superToasts().contains("ようこそ hanako さん！"));
		assertMainWith(splash, link.replace("dpandroidapp://", "http://www.app-site.example/"), 4);
	}

	// A negative check answer: registration error dialog, nothing saved; its OK opens the logout page in Main.
	@Test
	public void appLinkWithWrongPasswordShowsRegistrationError() throws Exception {
		Activity_Splash splash = open("dpandroidapp://mypage/?id=10002&l=" + MD5.crypt("hanako") + "&p=" + MD5.crypt("x"));
		AlertDialog dialog = AutoLoginTest.waitForDialog("登録エラーが発生しました。\n\n[ERROR_NO:-1]");
		// An empty user ID shows that no member was saved.
		assertEquals("", SharedData._getUserID(app));
		assertTrue(conversionLog().isEmpty());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(1500);
		assertMainWith(splash, "http://www.app-site.example/u/logout_action.php", 0);
	}

	// No answer to the check: the network error dialog, whose OK closes the splash screen.
	@Test
	public void appLinkWithoutAnswerShowsNetworkError() throws Exception {
		// With the server stopped the check gets no answer, so the l and p values here never need
		// to match anything.
		server.stop();
		Activity_Splash splash = open("dpandroidapp://mypage/?id=10002&l=a&p=b");
		AutoLoginTest.waitForDialog("通信環境の良い所で再度お試し下さい。").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the posted click handling run, so the dialog's OK has finished the splash before
		// isFinishing is checked.
		idleFor(0);
		assertTrue(splash.isFinishing());
	}

	// The other links go to Main with the URL Activity_Splash builds from them; a logged-in member is logged in first.
	@Test
	public void otherLinksOpenTheirPages() throws Exception {
		SharedData._setUUID(app, "uuid-1");
		// A bare tmgp link with no query maps to the top page with DPAID=14 appended. Each of the
		// later links checks its own transition type.
		assertMainWith(open("tmgp://www.app-site.example/a/app"), "http://www.app-site.example?DPAID=14", 1);
		// The lowercase dpaid, sid, sid2 and FID parameters come back with an APP prefix, in the
		// same order.
		assertMainWith(open("tmgp://www.app-site.example/a/app?first=1&dpaid=11&sid=22&sid2=33&FID=44"),
				"http://www.app-site.example/?APPDPAID=11&APPSID=22&APPSID2=33&APPFID=44", 2);
		// Without reg_type the stored UUID stays.
		assertEquals("uuid-1", SharedData._getUUID(app));
		// registered through the form (reg_type): the UUID goes, the account counts as confirmed
		assertMainWith(open("tmgp://www.app-site.example/a/app?first=1&dpaid=11&sid=22&sid2=33&FID=44&reg_type=1"),
				"http://www.app-site.example/?APPDPAID=11&APPSID=22&APPSID2=33&APPFID=44", 2);
		assertEquals("", SharedData._getUUID(app));
		assertEquals(1, SharedData._getConfirmedAccountFlg(app));
		assertMainWith(open("dpandroidcommonpre://u/pf/page.php?x=1"), "http://www.app-site.example/u/pf/page.php?x=1", 3);
		assertEquals(1, SharedData._getTutorial(app));
		assertMainWith(open("dpandroidwebscheme://u/item.php?id=5"), "http://www.app-site.example/u/item.php?id=5", 5);

		// From here on a user ID is stored, so the splash logs the member in first. The test waits
		// for that answer, a total point of 1250, before it checks the Main intent.
		SharedData._setUserID(app, "10001");
		Activity_Splash splash = open("dpandroidwebscheme://u/item.php?id=6");
		waitFor("auto-login", () -> SharedData._getTotalPoint(app) == 1250);
		assertMainWith(splash, "http://www.app-site.example/u/item.php?id=6", 0);
	}

	// A URL that names a link scheme only inside it opens the top page, not that URL.
	@Test
	public void schemeNamedElsewhereOpensTopPage() {
		// The scheme name appears only in the query of a foreign http URL, and the splash must not
		// take that as a deep link.
		for (String scheme : new String[] {"dpandroidcommonpre", "dpandroidapp", "dpandroidwebscheme"}) {
			assertMainWith(open("http://foreign.example/?x=" + scheme + "://u"), "http://www.app-site.example", 0);
		}
	}

	private Activity_Splash open(String link) {
		SharedData._setBootFlg(app, 1);
		// VIEW action, BROWSABLE category and an explicit Activity_Splash component, so the splash
		// receives the link as its intent data.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
				.setClassName(app, Activity_Splash.class.getName());
		// setup() runs the lifecycle through resume, so the splash has read the link by the time
		// this returns.
		return Robolectric.buildActivity(Activity_Splash.class, view).setup().get();
	}

	/** After the splash delay, Activity_Main is started with the URL and transition type. */
	private static void assertMainWith(Activity_Splash splash, String url, int transitionType) {
		// Moves the main looper's clock on by 1500 ms, so the delayed start of Activity_Main has
		// run.
		idleFor(1500);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(Activity_Main.class.getName(), next.getComponent().getClassName());
		assertEquals(url, next.getStringExtra("intent_key_web_loading_url"));
		assertEquals(transitionType, next.getIntExtra("intent_key_transition_type", -1));
		// A second started activity would mean the splash opened Main more than once.
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	/** What the conversion SDK stand-in was called with. */
	static List<String> conversionLog() {
		List<String> lines = new ArrayList<String>();
		// Only the EeafSdkMain tag is read. The entries stay until ShadowLog.clear, which
		// FirstMainScreenTest calls between starts.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EeafSdkMain")) {
			lines.add(item.msg);
		}
		return lines;
	}
}
