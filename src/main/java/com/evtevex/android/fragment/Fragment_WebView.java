/*
 * Hosts the main screen's WebView with JavaScript on and the app's user agent, and loads either
 * the URL passed in the arguments or the top URL. After each page finishes and on every resume, it
 * refreshes the header points through Activity_Main and shows at most one pending point or medal
 * notice stored in SharedData. The options menu hands reload, settings and logout to
 * Activity_Main. The logout flow comes back here through the DialogListener callbacks, which are
 * keyed by the two dialog tags.
 */
package com.evtevex.android.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtevex.android.Activity_Main;
import com.evtevex.android.R;
import com.evtevex.android.dialog_fragment.DialogFragment_Logout;
import com.evtevex.android.item.ActionBarProvider;
import com.evtevex.android.util.CommonFragment;
import com.evtevex.android.util.Const;
import com.evtevex.android.util.DebugLog;
import com.evtevex.android.util.DialogFragment_Default;
import com.evtevex.android.util.DialogListener;
import com.evtevex.android.util.SharedData;

/**
 * メイン画面のWebView
 */
public class Fragment_WebView extends CommonFragment implements DialogListener {

	static final String TAG = "Fragment_WebView";

	/**
	 * doPositiveClick uses these tags to tell which dialog answered, and they also name the
	 * dialogs in the fragment manager.
	 */
	private static final String
		TAG_DIALOG_ATTENTION = "tag_dialog_attention",
		TAG_DIALOG_LOGOUT    = "tag_dialog_logout";

	private WebView webview;
	private Activity_Main mainActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is kept for the fragment's whole life, so the fragment must be added to an
		// Activity_Main or this cast fails.
		mainActivity = (Activity_Main) getActivity();
		// アクションバーのメニューを使う
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View viewGroup = inflater.inflate(R.layout.fragment_webview, container, false);

		webview = (WebView) viewGroup.findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setUserAgentString(util._getUserAgent(getActivity(), true));
		// ページはWebView内で開く
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				DebugLog.d(TAG, "onPageFinished", url);
				// This runs after every page load, so points earned while browsing show as soon as
				// the page finishes.
				_pointCheck();
			}
		});

		// Falls back to the top URL when the arguments carry no loading URL; the fragment still
		// needs an arguments bundle, or getArguments returns null here.
		webview.loadUrl(getArguments().getString(Const.INTENT_KEY_WEB_LOADING_URL, Const.URL_TOP));
		return viewGroup;
	}

	// リジューム
	@Override
	public void onResume() {
		super.onResume();
		_pointCheck();
	}

	@Override
	public void processMessage(Message msg) {
	}

	/**
	 * ヘッダーのポイント更新と、保存された獲得ポイント・メダルの通知(1回のみ)
	 */
	private void _pointCheck() {
		// The header is refreshed first, so the totals match the current login state before any
		// notice appears.
		mainActivity._pointUpdate(util._isLogin(getActivity()));

		int get_point = SharedData._getGetPoint(getActivity(), true);
		// Points take priority and the medal getter is not even called while a point gain is
		// pending, e.g. with 5 points and 2 medals pending only the point notice is shown on this
		// check.
		if (get_point > 0) {
			_showGetNotification(Const.INTENT_KEY_NOTIFICATION_GET_POINT, get_point);
		} else {
			int get_medal = SharedData._getGetMedal(getActivity(), true);
			if (get_medal > 0) {
				_showGetNotification(Const.INTENT_KEY_NOTIFICATION_GET_MEDAL, get_medal);
			}
		}
	}

	private void _showGetNotification(String intentKey, int get_count) {
		// Only a stored flag of exactly 1 selects the rich notice; any other value, including 0,
		// selects the plain one.
		if (SharedData._getGetPointAnimationFlg(getActivity()) == 1) {
			mainActivity._getPointRichNotification(intentKey, get_count);
		} else {
			mainActivity._getPointNotification(intentKey, get_count);
		}
	}

	public void _loadUrl(String url) {
		webview.loadUrl(url);
	}

	public void _Reload() {
		webview.reload();
	}

	public void _clearHistory() {
		webview.clearHistory();
	}

	/**
	 * WebViewの履歴を戻る
	 * @return 戻れた場合true、履歴がない場合false
	 */
	public boolean _goBack() {
		// Returning false instead of doing nothing lets the caller handle the back press itself
		// when the page has no history.
		if (webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return false;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// A single item that is always shown in the action bar, with its content delegated to
		// ActionBarProvider.
		MenuItem item = menu.add("MENU");
		MenuItemCompat.setActionProvider(item,
				new ActionBarProvider(getActivity(), Const.MENU_ITEM_PROVIDER_WEBVIEW));
		MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every action is handed to Activity_Main, and ids not listed fall through to the default
		// handling.
		switch (item.getItemId()) {
			// 再読み込み
			case R.id.menu_reload:
				mainActivity._webViewReLoad();
				return true;
			// 設定
			case R.id.menu_setting:
				mainActivity._slidingSettingMenu();
				return true;
			// ログアウト
			case R.id.menu_logout:
				mainActivity._webViewLogoutConfirmDialog();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * ログアウト確認ダイアログ
	 * ID・パスワード未発行の場合は注意ダイアログ
	 */
	public void _logoutConfirmDialog() {
		if (SharedData._getConfirmedAccountFlg(getActivity()) == 0) {
			// Type 0 makes the attention dialog OK-only, so its empty negative text is never used;
			// OK leads to account confirmation in doPositiveClick.
			DialogFragment_Default dialog = DialogFragment_Default.newInstance(
					Const.TXT_DIALOG_ATTENTION_TITLE,
					Const.TXT_DIALOG_ATTENTION_MESSAGE,
					0,
					TAG_DIALOG_ATTENTION,
					"OK",
					""
				);
			dialog.setDialogListener(this);
			// The target fragment lets DialogFragment_Default find this fragment again as its
			// listener after a re-creation, when the field set by setDialogListener is empty.
			dialog.setTargetFragment(this, 0);
			dialog.show(getFragmentManager(), TAG_DIALOG_ATTENTION);
		} else {
			DialogFragment_Logout dialog = DialogFragment_Logout.newInstance(TAG_DIALOG_LOGOUT);
			dialog.setDialogListener(this);
			dialog.setTargetFragment(this, 0);
			dialog.show(getFragmentManager(), TAG_DIALOG_LOGOUT);
		}
	}

	@Override
	public void doPositiveClick(String tag) {
		if (TAG_DIALOG_ATTENTION.equals(tag)) {
			// ID・パスワード発行
			mainActivity._confirmAccountFragmentDialog();
		} else if (TAG_DIALOG_LOGOUT.equals(tag)) {
			// 端末上のログアウト
			SharedData._setUserID(getActivity(), "");
			_loadUrl(Const.URL_LOGOUT);
			mainActivity._pointUpdate(util._isLogin(getActivity()));
		}
	}

	@Override
	public void doNegativeClick(String tag) {
	}
}
