/*
 * Robolectric test of the main screen's debug buttons. It reuses storeMember and openMain from
 * MainScreenTest to start Activity_Main as a logged-in member. Buttons B, D and E are clicked
 * directly even though the panel holding them is hidden. After each click, idleFor(0) runs the
 * queued fragment work before the header, content and notification containers are checked.
 */
package com.evtevex.android;

import static com.evtevex.android.MainScreenTest.openMain;
import static com.evtevex.android.MainScreenTest.storeMember;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.evtevex.android.fragment.Fragment_NativeView;
import com.evtevex.android.fragment.Fragment_WebView;
import com.evtevex.android.fragment_header.Fragment_Header_Test_2;
import com.evtevex.android.fragment_rich_notification.Fragment_GetPointRichNotification_Footer;
import com.evtevex.android.fragment_rich_notification.Fragment_GetPointRichNotification_Header;
import com.evtevex.android.util.MyEdgeTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hidden debug panel of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class DebugPanelTest extends ServerTestBase {

	// The panel is hidden; its B puts the test header in the header container, D the native view in the content
	// container (back returns to the web view), E shows the rich notice for 100 points.
	@Test
	public void buttonsBDE() {
		storeMember(RuntimeEnvironment.getApplication());
		Activity_Main main = openMain(null).get();
		FragmentManager fm = main.getSupportFragmentManager();
		// The clicks below still reach the hidden buttons because performClick calls the listener
		// without checking visibility.
		assertEquals(View.GONE, main.findViewById(R.id.layout_debug).getVisibility());

		main.findViewById(R.id.btn_b).performClick();
		idleFor(0);
		assertTrue(fm.findFragmentById(R.id.header_container) instanceof Fragment_Header_Test_2);
		assertTrue(main.findViewById(R.id.txt_header_test_2).isShown());

		main.findViewById(R.id.btn_d).performClick();
		idleFor(0);
		assertTrue(fm.findFragmentById(R.id.container) instanceof Fragment_NativeView);
		assertTrue(main.findViewById(R.id.txt_nativeview).isShown());
		main.onBackPressed();
		idleFor(0);
		assertTrue(fm.findFragmentById(R.id.container) instanceof Fragment_WebView);
		main.findViewById(R.id.btn_d).performClick();
		idleFor(0);

		main.findViewById(R.id.btn_e).performClick();
		idleFor(0);
		assertTrue(fm.findFragmentById(R.id.notification_container_header) instanceof Fragment_GetPointRichNotification_Header);
		assertTrue(fm.findFragmentById(R.id.notification_container_footer) instanceof Fragment_GetPointRichNotification_Footer);
		// _getGetPointMedalNotification returns the text the rich notice shows, so the sign, the
		// amount and the unit are checked together.
		assertEquals("+100 pt", ((MyEdgeTextView) main.findViewById(R.id.my_edge_view))._getGetPointMedalNotification());
	}
}
