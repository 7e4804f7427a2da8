/*
 * Checks the logout item of Activity_Main's action-bar menu for a stored member, using
 * MainScreenTest's openMain, storeMember and tapMenu. The confirmed-account flag decides the path.
 * An unconfirmed member gets an attention dialog that leads to DialogFragment_ConfirmAccount; a
 * confirmed member gets a logout dialog whose yes button logs out and loads Const.URL_LOGOUT. Two
 * tests recreate the activity while a dialog is up, to check that the restored dialog still acts
 * on the new activity.
 */
package com.evtevex.android;

import static com.evtevex.android.MainScreenTest.openMain;
import static com.evtevex.android.MainScreenTest.storeMember;
import static com.evtevex.android.MainScreenTest.tapMenu;
import static com.evtevex.android.MainScreenTest.webViewUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.DialogFragment;

import com.evtevex.android.dialog_fragment.DialogFragment_ConfirmAccount;
import com.evtevex.android.util.Const;
import com.evtevex.android.util.SharedData;
import com.evtevex.android.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Logout from the action-bar menu. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends ServerTestBase {

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Looks the fragment up on the activity it is given, so after recreate the restored fragment
	 * of the new activity is used. Throws NullPointerException if no fragment has the tag.
	 */
	private static Dialog dialog(Activity_Main main, String tag) {
		return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	// Account not confirmed: the attention dialog instead of logout; its OK opens the confirm-account dialog.
	@Test
	public void unconfirmedAccountGetsAttentionLeadingToConfirm() {
		storeMember(app);
		Activity_Main main = openMain(null).get();

		tapMenu(main, R.id.menu_logout);
		AlertDialog attention = (AlertDialog) dialog(main, "tag_dialog_attention");
		assertEquals(Const.TXT_DIALOG_ATTENTION_TITLE, shadowOf(attention).getTitle().toString());
		attention.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(0);

		assertTrue(main.getSupportFragmentManager().findFragmentByTag("dialog") instanceof DialogFragment_ConfirmAccount);
		// The attention path leaves the member logged in.
		assertTrue(new Util()._isLogin(app));
	}

	// Confirmed account: the logout dialog; cancel keeps the member, OK clears it, loads the logout page and puts the
	// register/login header back.
	@Test
	public void confirmedAccountLogsOut() {
		storeMember(app);
		SharedData._setConfirmedAccountFlg(app, 1);
		Activity_Main main = openMain(null).get();

		tapMenu(main, R.id.menu_logout);
		// The logout dialog's buttons are found by id in its own layout, not through getButton as
		// with the AlertDialog.
		dialog(main, "tag_dialog_logout").findViewById(R.id.btn_no).performClick();
		idleFor(0);
		assertTrue(new Util()._isLogin(app));
		// txt_total_point exists only in the logged-in header, so finding it shows the header did
		// not change.
		assertNotNull(main.findViewById(R.id.txt_total_point));

		tapMenu(main, R.id.menu_logout);
		dialog(main, "tag_dialog_logout").findViewById(R.id.btn_yes).performClick();
		idleFor(0);

		assertFalse(new Util()._isLogin(app));
		assertEquals(Const.URL_LOGOUT, webViewUrl(main));
		// The logged-out header replaces the points view: the register button is shown and
		// txt_total_point is gone.
		assertTrue(main.findViewById(R.id.btn_header_regist).isShown());
		assertNull(main.findViewById(R.id.txt_total_point));
	}

	// The attention dialog is recreated with the screen (rotation): its OK still opens the confirm-account dialog.
	@Test
	public void recreatedAttentionDialogLeadsToConfirm() {
		storeMember(app);
		ActivityController<Activity_Main> main = openMain(null);
		tapMenu(main.get(), R.id.menu_logout);
		// recreate rebuilds the activity, so everything after it must use main.get(), which
		// returns the new instance.
		main.recreate();
		idleFor(0);
		((AlertDialog) dialog(main.get(), "tag_dialog_attention")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertTrue(main.get().getSupportFragmentManager().findFragmentByTag("dialog") instanceof DialogFragment_ConfirmAccount);
	}

	// The logout dialog is recreated with the screen (rotation): its OK still logs out.
	@Test
	public void recreatedLogoutDialogLogsOut() {
		storeMember(app);
		SharedData._setConfirmedAccountFlg(app, 1);
		ActivityController<Activity_Main> main = openMain(null);
		tapMenu(main.get(), R.id.menu_logout);
		main.recreate();
		idleFor(0);
		// Dialog fragment restored by the recreate.
		dialog(main.get(), "tag_dialog_logout").findViewById(R.id.btn_yes).performClick();
		idleFor(0);
		assertFalse(new Util()._isLogin(app));
		assertEquals(Const.URL_LOGOUT, webViewUrl(main.get()));
	}
}
