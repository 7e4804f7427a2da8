/*
 * Shows a non-cancelable dialog for a default push, even over the lock screen, and acts on the
 * answer. onCreate reads the push extras into fields. _showDialog then builds
 * DialogFragment_PopupDefault with the app icon and registers this activity as its DialogListener.
 * doPositiveClick opens Activity_Main with the stored URL, and doNegativeClick only finishes.
 */
package com.evtevex.android;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.evtevex.android.dialog_fragment.DialogFragment_PopupDefault;
import com.evtevex.android.util.Const;
import com.evtevex.android.util.DialogListener;

/**
 * デフォルトプッシュのポップアップ画面
 */
public class Activity_PopupDefault extends FragmentActivity implements DialogListener {

	private static final String TAG_DIALOG_POPUP_DEFAULT = "tag_dialog_popup_default";	// ダイアログのタグ

	int defaultPushID = 0;
	// Default Push Popup情報を引き受けるための変数
	String defaultPushUrl = "";
	String defaultPushTitle = "";
	String defaultPushMessage = "";
	
	// onCreate - ここから
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Default Push Popup情報を引き受ける
		defaultPushID = this.getIntent().getIntExtra("push_id", 0);
		// getStringExtra returns null for a missing key, so an absent extra replaces the
		// empty-string default with null.
		defaultPushUrl = this.getIntent().getStringExtra("push_url");
		defaultPushTitle = this.getIntent().getStringExtra("push_title");
		defaultPushMessage = this.getIntent().getStringExtra("push_message");
		_showDialog(defaultPushTitle, defaultPushMessage, TAG_DIALOG_POPUP_DEFAULT);
	}
	
	// ダイアログを表示
	public void _showDialog(String title, String message, String tag) {
		Drawable drawable = getResources().getDrawable(R.drawable.hx2x_icon);
		DialogFragment_PopupDefault newFragment = DialogFragment_PopupDefault.newInstance(title, message, drawable, tag);
		// コールバックの登録
		newFragment.setDialogListener(Activity_PopupDefault.this);
		// キャンセルできない状態に
		newFragment.setCancelable(false);
		// ダイアログ表示
		newFragment.show(getSupportFragmentManager(), tag);
	}
	
	/**
	 * ダイアログから「YES」選択時のコールバック
	 * 
	 * @param tag
	 */
	@Override
	public void doPositiveClick(String tag) {
		// If pushed OK Button
		// Send user to Main Activity with push_url
		Intent intent = new Intent( getApplication(), Activity_Main.class );
		// defaultPushUrl, read in onCreate, becomes the page Activity_Main loads; finishing
		// afterwards removes the popup so Back does not return to it.
		intent.putExtra(Const.INTENT_KEY_WEB_LOADING_URL, defaultPushUrl);
		startActivity(intent);
		finish();
	}

	/**
	 * ダイアログから「NO」選択時のコールバック
	 * 
	 * @param tag
	 */
	@Override
	public void doNegativeClick(String tag) {
		finish();
	}
	
	// ロック画面上でも表示し、画面をオンにする
	@Override
	public void onAttachedToWindow() {
		Window window = getWindow();
		// These flags let the popup show above the keyguard, wake the screen and dismiss a
		// non-secure keyguard once the window is attached.
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
		);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		finish();
	}
}
