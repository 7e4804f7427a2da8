/*
 * Starts Activity_Main on a device with a set IMEI and a stored UUID, and checks how the answer to
 * the IMEI check chooses between initialising the conversion SDK with adInit and only sending the
 * conversion. startAndAwaitConversion builds the activity and waits for a sendConversion line,
 * which it reads through DeepLinkTest.conversionLog. Before each further start a test resets the
 * EEAF flag to 0 and clears the log, so that each start is judged on its own.
 */
package com.evtevex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.evtevex.android.util.SharedData;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.util.List;

/** The first main screen (logged out, no tutorial yet): IMEI check, conversion report, tutorial. */
@RunWith(RobolectricTestRunner.class)
public class FirstMainScreenTest extends ServerTestBase {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void phoneAfterFirstLaunch() {
		// Gives the telephony shadow a device ID, so the IMEI check has a value to send.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		SharedData._setUUID(app, "uuid-1");
	}

	// A new IMEI: the SDK is initialised and the conversion sent; the tutorial starts.
	@Test
	public void newImeiReportsConversionAndShowsTutorial() throws Exception {
		Activity_Main main = startAndAwaitConversion();

		assertTrue(server.requests().contains("POST http://www.app-service.example/api/chkAppIMEI_android.php"));
		assertEquals(List.of("adInit", "sendConversion value=0 userId=uuid-1"),
				DeepLinkTest.conversionLog());
		// The flag is 1 after the first report. seenImeiOnlySendsConversion sets it back to 0
		// before each restart, so the main screen reports again.
		assertEquals(1, SharedData._getEEAFFlg(app));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(Activity_Tutorial.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	// An IMEI the server has seen: only the conversion, no SDK init; no answer at all or an error page counts as a new
	// IMEI.
	@Test
	public void seenImeiOnlySendsConversion() throws Exception {
		startAndAwaitConversion();
		String conversion = "sendConversion value=0 userId=uuid-1";
		SharedData._setEEAFFlg(app, 0);
		ShadowLog.clear();
		// The first start has already sent this IMEI to the server, so this start gets the answer
		// for a known IMEI and logs no adInit.
		startAndAwaitConversion();
		assertEquals(List.of(conversion), DeepLinkTest.conversionLog());

		// With no server answering, the check gets no answer at all and the code takes the
		// new-IMEI path.
		server.stop();
		SharedData._setEEAFFlg(app, 0);
		ShadowLog.clear();
		startAndAwaitConversion();
		assertEquals(List.of("adInit", conversion), DeepLinkTest.conversionLog());

		// an error page instead of a count also counts as a new IMEI
		HttpServer errorPage = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		errorPage.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write("<html>Service Unavailable</html>".getBytes());
			ex.close();
		});
		errorPage.start();
		SharedData._setEEAFFlg(app, 0);
		ShadowLog.clear();
		try {
			startAndAwaitConversion();
		} finally {
			errorPage.stop(0);
		}
		assertEquals(List.of("adInit", conversion), DeepLinkTest.conversionLog());
	}

	private Activity_Main startAndAwaitConversion() throws InterruptedException {
		Activity_Main main = Robolectric.buildActivity(Activity_Main.class, new Intent(app, Activity_Main.class)).setup().get();
		// Waits for a line starting with sendConversion, because when adInit is logged it comes
		// before that line.
		waitFor("conversion", () -> DeepLinkTest.conversionLog().stream().anyMatch(line -> line.startsWith("sendConversion")));
		return main;
	}
}
