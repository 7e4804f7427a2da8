/*
 * Stores a point or medal gain and opens the main screen to check the notice fragments it shows,
 * their text, the vibration and how long they stay. The animation flag decides which fragments
 * appear: the rich header and footer when it is on, a simple header when it is off. Timings are
 * measured from the uptime read just before openMain and reached through idleUntil. shown treats a
 * tagged fragment as shown only if it exists and is visible.
 */
package com.evtevex.android;

import static com.evtevex.android.MainScreenTest.openMain;
import static com.evtevex.android.MainScreenTest.storeMember;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.evtevex.android.util.MyEdgeTextView;
import com.evtevex.android.util.SharedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Point and medal gains stored by the push receiver, shown once in the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PointNoticeTest extends ServerTestBase {

	private final Context app = RuntimeEnvironment.getApplication();

	private static boolean shown(FragmentManager fm, String tag) {
		Fragment fragment = fm.findFragmentByTag(tag);
		// A removed fragment is null and a hidden one is not visible; both count as not shown.
		return fragment != null && fragment.isVisible();
	}

	/** Runs the main looper's clock on to the given uptime; animation frames move it in steps, so checks keep a margin. */
	private static void idleUntil(long uptime) {
		// Subtracts the current uptime: for opened+4000 with the clock already at opened+300, it
		// idles 3700 ms.
		idleFor(uptime - SystemClock.uptimeMillis());
	}

	// Animation on: a stored point gain shows as the rich header and footer notice ("+N pt", vibration), once, and is
	// gone after 4.5 s (up at 4 s, gone at 5 s); coming back to the screen shows it no more.
	@Test
	public void pointGainShowsRichNoticeOnce() {
		storeMember(app);
		SharedData._setGetPoint(app, 30);

		// Read before openMain, so the notice's timer can only start after this point.
		long opened = SystemClock.uptimeMillis();
		ActivityController<Activity_Main> controller = openMain(null);
		FragmentManager fm = controller.get().getSupportFragmentManager();
		assertTrue(shown(fm, "fragment_get_point_rich_notification_header"));
		assertTrue(shown(fm, "fragment_get_point_rich_notification_footer"));
		assertEquals("+30 pt", ((MyEdgeTextView) controller.get().findViewById(R.id.my_edge_view))._getGetPointMedalNotification());
		assertEquals(800, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// The gain is cleared once shown, so a later start has nothing to show.
		assertEquals(0, SharedData._getGetPoint(app, false));

		// Checked at 4 s and at 5 s rather than at exactly 4.5 s, because frame steps can carry
		// the clock past the target.
		idleUntil(opened + 4000);
		assertTrue(shown(fm, "fragment_get_point_rich_notification_header"));
		idleUntil(opened + 5000);
		assertFalse(shown(fm, "fragment_get_point_rich_notification_header"));
		assertFalse(shown(fm, "fragment_get_point_rich_notification_footer"));

		// Resuming looks at the stored gain again; it is 0 now, so no notice appears.
		controller.pause().resume();
		idleFor(0);
		assertFalse(shown(fm, "fragment_get_point_rich_notification_header"));
	}

	// Screen left within the 4.5 s: the notice goes 4.5 s after coming back, and the next gain shows again.
	@Test
	public void noticeLeftEarlyGoesAfterComingBack() {
		storeMember(app);
		SharedData._setGetPoint(app, 30);
		ActivityController<Activity_Main> controller = openMain(null);
		FragmentManager fm = controller.get().getSupportFragmentManager();
		// The 5 s spent stopped do not remove the notice; the 4.5 s count only starts again after
		// the restart.
		controller.pause().stop();
		idleFor(5000);
		controller.restart().resume();
		idleFor(5000);
		assertFalse(shown(fm, "fragment_get_point_rich_notification_header"));

		// A gain stored while the screen is up shows on the next resume.
		SharedData._setGetPoint(app, 7);
		controller.pause().resume();
		idleFor(0);
		assertTrue(shown(fm, "fragment_get_point_rich_notification_header"));
	}

	// Animation off: a stored medal gain shows as the simple header notice ("+N" メダル), once, gone after 4.5 s.
	@Test
	public void medalGainShowsSimpleNoticeWhenAnimationOff() {
		storeMember(app);
		SharedData._setGetPointAnimationFlg(app, 0);
		SharedData._setGetMedal(app, 5);

		long opened = SystemClock.uptimeMillis();
		Activity_Main main = openMain(null).get();
		FragmentManager fm = main.getSupportFragmentManager();

		assertTrue(shown(fm, "fragment_header_point_notification"));
		// With animation off the rich fragment is never added, so the lookup returns null rather
		// than a hidden fragment.
		assertNull(fm.findFragmentByTag("fragment_get_point_rich_notification_header"));
		// The amount and its unit sit in separate views: "+5" here and "メダル" in
		// txt_get_supply_unit.
		assertEquals("+5", ((TextView) main.findViewById(R.id.txt_get_supply)).getText().toString());
		assertEquals("メダル", ((TextView) main.findViewById(R.id.txt_get_supply_unit)).getText().toString());
		assertEquals(0, SharedData._getGetMedal(app, false));

		idleUntil(opened + 4000);
		assertTrue(shown(fm, "fragment_header_point_notification"));
		idleUntil(opened + 5000);
		assertFalse(shown(fm, "fragment_header_point_notification"));
	}
}
