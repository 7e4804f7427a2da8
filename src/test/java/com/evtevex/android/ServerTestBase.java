/*
 * Gives every test a fresh SiteServer, which answers the app's HTTP calls, and stops it
 * afterwards, clearing SuperToast's queue as well. Host names listed in the file named by
 * jdk.net.hosts.file are resolved once per class on the test thread. waitFor drains the main
 * looper repeatedly so callbacks from Volley or AsyncTask threads get to run until a condition
 * holds; idleFor instead moves the looper clock forward for delayed posts.
 */
package com.evtevex.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.github.johnpersano.supertoasts.SuperToast;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import siteserver.SiteServer;

/**
 * Runs the site's server replacement around each test, and waits for what the app does on other threads
 * (Volley, AsyncTask) by idling the main looper.
 */
public abstract class ServerTestBase {
	protected SiteServer server;

	@BeforeClass
	public static void resolveHostNames() throws Exception {
		// Resolve the app's host names before the app does (the pom caches them for good): Volley interrupts its
		// own threads (RequestQueue.start() after add()), and an interrupted hosts-file lookup fails and is cached
		for (String name : Files.readString(Paths.get(System.getProperty("jdk.net.hosts.file"))).trim().split("\\s+")) {
			InetAddress.getAllByName(name);
		}
	}

	@Before
	public void startServer() throws Exception {
		// A new server per test keeps each test's logs and stored flags separate.
		server = SiteServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
		// SuperToast keeps a static queue across tests
		SuperToast.cancelAllSuperToasts();
	}

	/** Idles the main looper until done holds (15 s at most). */
	protected static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 15000;
		// The condition is checked before any idling, so an already-true condition returns at
		// once.
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting for " + what);
			}
			// Idling runs the main-thread callbacks that background threads have posted, and the
			// short sleep gives those threads time to make progress.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Lets the main looper's clock run on, as the app's delayed posts expect. */
	protected static void idleFor(long millis) {
		// Only posts that fall due within millis run; the clock moves forward without real
		// waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
