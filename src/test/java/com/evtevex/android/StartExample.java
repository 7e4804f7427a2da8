/*
 * Runs the whole start-up by hand, with real time passing between looper steps, and prints what
 * happens instead of asserting it. start() owns the server for its run and stops it in finally, so
 * a failing step still frees ports 80 and 443; idle() moves the main looper on in 100 ms steps
 * with short real sleeps; print() and save() then read the Activity_Main window.
 * SiteServer.start() reads the server.data and server.keystore System properties, and NATIVE
 * graphics mode is what lets save() draw real pixels into its bitmap.
 */
package com.evtevex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import siteserver.SiteServer;

/**
 * The start: does the host's part under Robolectric. Starts the site's server replacement, launches Activity_Splash
 * as the launcher does, launches it again as a user does after the first launch's cookie-check page, follows each
 * activity the app starts until Activity_Main shows, prints what its screen holds and saves a PNG of it.
 * Run it with the README's start command (it is not part of the test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		SiteServer server = SiteServer.start();
		try {
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClassName("com.evtevex.android", Activity_Splash.class.getName());
			Activity splash = Robolectric.buildActivity(Activity_Splash.class, launcher).setup().get();
			// Two seconds of looper time, past the splash's 1.5 s delay; the first launch's only
			// start is the cookie-check page, printed below.
			idle(2000);
			System.out.println("first launch opens: " + shadowOf(splash).getNextStartedActivity());

			// The first launch stored the boot flag, so this launch is a later one and starts
			// Activity_Main after its delay.
			Activity activity = Robolectric.buildActivity(Activity_Splash.class, launcher).setup().get();
			idle(2000);
			// Each pass builds Activity_Main from the next started intent, whatever class that
			// intent names, so the loop ends after at most one pass.
			while (!(activity instanceof Activity_Main)) {
				Intent next = shadowOf(activity).getNextStartedActivity();
				System.out.println(activity.getClass().getSimpleName() + " starts " + next);
				activity = Robolectric.buildActivity(Activity_Main.class, next).setup().get();
				idle(2000);
			}
			System.out.println("showing: " + activity.getClass().getSimpleName());
			// getRootView() gives the whole window, decor and any views laid over the content
			// included, not just R.id.container.
			View content = activity.findViewById(R.id.container).getRootView();
			print(content, "  ");
			save(content, new File(System.getProperty("screenshot.dir", "target/screenshots"), "activity_main.png"));
		} finally {
			server.stop();
		}
	}

	/**
	 * millis is stepped 100 at a time, so a value that is not a multiple of 100 rounds up:
	 * idle(150) runs 200 ms. Each step also sleeps 20 ms of real time so other threads, such as
	 * HTTP calls to the server, can finish and post back; idle(2000) is 20 steps, about 0.4 s of
	 * wall time.
	 */
	private static void idle(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	private static void print(View view, String indent) {
		// A view that is not VISIBLE ends the walk of its whole subtree, so children of a GONE
		// drawer are never printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only WebViews, with their last loaded URL, and TextViews that hold text, Buttons among
		// them, are printed; every level uses the same indent.
		if (view instanceof WebView) {
			System.out.println(indent + "WebView: " + shadowOf((WebView) view).getLastLoadedUrl());
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}

	private static void save(View view, File png) throws Exception {
		// A width of 0 means the view was never laid out; it is then measured and laid out at 480
		// x 800 so the bitmap gets a size.
		if (view.getWidth() == 0) {
			view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			view.layout(0, 0, 480, 800);
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		try {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		System.out.println("screen saved: " + png);
	}
}
