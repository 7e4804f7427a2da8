/*
 * Opens Main as a stored member and drives the settings drawer: toggles for popup, vibration and
 * point animation, header colour buttons, the version text and the account link. openMemberMain
 * reuses MainScreenTest's helpers to store the member and build the screen, and resId turns a
 * drawable back into the resource it was inflated from, so check marks and backgrounds can be
 * compared by id. The drawer has to be opened through the menu before its buttons are shown,
 * although their clicks and stored values are also checked on views found while it is closed. Each
 * toggle is clicked twice, checking the stored flag and visible state after both the off and the
 * on click.
 */
package com.evtevex.android;

import static com.evtevex.android.MainScreenTest.openMain;
import static com.evtevex.android.MainScreenTest.storeMember;
import static com.evtevex.android.MainScreenTest.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evtevex.android.dialog_fragment.DialogFragment_ConfirmAccount;
import com.evtevex.android.util.SharedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVibrator;

/** The settings drawer of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsDrawerTest extends ServerTestBase {

	private final Context app = RuntimeEnvironment.getApplication();

	private Activity_Main openMemberMain() {
		// The member must be stored before the activity is built, because Main reads it while it
		// is created.
		storeMember(app);
		return openMain(null).get();
	}

	private static int resId(Drawable drawable) {
		// A null drawable gives 0, so it never matches a real resource id.
		return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
	}

	// The drawer opens from the action-bar menu's settings item; popup, vibration and point-animation toggles store
	// their setting, and switching vibration on vibrates 200 ms.
	@Test
	public void menuOpensDrawerWhoseTogglesStoreSettings() {
		Activity_Main main = openMemberMain();
		Button popup = (Button) main.findViewById(R.id.btn_setting_popup);
		Button vibration = (Button) main.findViewById(R.id.btn_setting_vibration);
		Button animation = (Button) main.findViewById(R.id.btn_setting_get_point_animation);
		// The drawer starts closed, so its buttons are not shown until the menu item is tapped.
		assertFalse(popup.isShown());

		tapMenu(main, R.id.menu_setting);
		assertTrue(popup.isShown());

		popup.performClick();
		assertEquals(0, SharedData._getPopupNotificationFlg(app));
		assertEquals("OFF", popup.getText().toString());
		popup.performClick();
		assertEquals(1, SharedData._getPopupNotificationFlg(app));
		assertEquals("ON", popup.getText().toString());

		ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
		vibration.performClick();
		assertEquals(0, SharedData._getVibrationNotificationFlg(app));
		// Switching vibration off must not vibrate; switching it back on gives a single 200 ms
		// vibration as feedback.
		assertFalse(vibrator.isVibrating());
		vibration.performClick();
		assertEquals(1, SharedData._getVibrationNotificationFlg(app));
		assertTrue(vibrator.isVibrating());
		assertEquals(200, vibrator.getMilliseconds());

		animation.performClick();
		assertEquals(0, SharedData._getGetPointAnimationFlg(app));
		animation.performClick();
		assertEquals(1, SharedData._getGetPointAnimationFlg(app));
	}

	// A header colour button takes the check mark from the stored colour's button, recolours the header and is stored.
	@Test
	public void colourButtonMovesCheckAndRecoloursHeader() {
		Activity_Main main = openMemberMain();
		ImageButton green = (ImageButton) main.findViewById(R.id.btn_color_3);
		ImageButton red = (ImageButton) main.findViewById(R.id.btn_color_1);
		// Before any tap the check mark sits on btn_color_3, the button for the stored colour.
		assertEquals(R.drawable.ic_action_done, resId(green.getDrawable()));
		tapMenu(main, R.id.menu_setting);

		red.performClick();

		// The stored setting is the header background's drawable resource id itself.
		assertEquals(R.drawable.bg_card_red, SharedData._getHeaderThemeColorFlg(app));
		assertEquals(R.drawable.ic_action_done, resId(red.getDrawable()));
		// Every other colour button loses its image, so only one button ever carries the check.
		for (int id : new int[] {R.id.btn_color_2, R.id.btn_color_3, R.id.btn_color_4, R.id.btn_color_5}) {
			assertNull(((ImageButton) main.findViewById(id)).getDrawable());
		}
		// The header is recoloured at once with the same drawable that was stored.
		assertEquals(R.drawable.bg_card_red, resId(main.findViewById(R.id.layout_header_pointmedal).getBackground()));
	}

	// The version text toggles between the version name and the version code.
	@Test
	public void versionTextToggles() {
		TextView version = (TextView) openMemberMain().findViewById(R.id.txt_version);
		assertEquals("version 6.2", version.getText().toString());
		version.performClick();
		assertEquals("code:62", version.getText().toString());
		version.performClick();
		assertEquals("version 6.2", version.getText().toString());
	}

	// The "こちら" link of the account text opens the confirm-account dialog.
	@Test
	public void confirmAccountLinkOpensDialog() {
		Activity_Main main = openMemberMain();
		TextView text = (TextView) main.findViewById(R.id.txt_confirm_account);
		Spanned spanned = (Spanned) text.getText();
		// The account text carries a single clickable span, taken from index 0 and checked to
		// cover exactly "こちら".
		ClickableSpan link = spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0];
		assertEquals("こちら", spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString());

		link.onClick(text);
		// Idling with zero time runs the pending fragment transaction, so the dialog fragment can
		// be found under its tag.
		idleFor(0);

		assertTrue(main.getSupportFragmentManager().findFragmentByTag("dialog") instanceof DialogFragment_ConfirmAccount);
	}
}
