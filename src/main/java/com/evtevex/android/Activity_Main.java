/*
 * Runs the app's main screen: a web view fragment in the main container, a swappable header
 * fragment above it, and a right-side sliding settings drawer whose toggles are saved through
 * SharedData. Lifecycle callbacks start server calls through one helper, `_requestVolley`, whose
 * replies are routed by request type to `_responseProcessing`, which may show update dialogs,
 * report a first-launch conversion, or re-enable the push button. Results from Activity_Tutorial
 * are parked in static flags or the pending-URL field by onActivityResult and acted on in the
 * onResume that follows. Point notifications are pushed onto the back stack and popped by a shared
 * Handler/Runnable after a delay, and two booleans gate both re-entry and the back button
 * meanwhile.
 */
package com.evtevex.android;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.evtevex.android.dialog_fragment.DialogFragment_AppUpdate;
import com.evtevex.android.dialog_fragment.DialogFragment_ConfirmAccount;
import com.evtevex.android.dialog_fragment.DialogFragment_Login;
import com.evtevex.android.fragment.Fragment_NativeView;
import com.evtevex.android.fragment.Fragment_WebView;
import com.evtevex.android.fragment_header.Fragment_Header_PointMedal;
import com.evtevex.android.fragment_header.Fragment_Header_PointNotification;
import com.evtevex.android.fragment_header.Fragment_Header_RegistLogin;
import com.evtevex.android.fragment_header.Fragment_Header_TapJoy;
import com.evtevex.android.fragment_header.Fragment_Header_Test_2;
import com.evtevex.android.fragment_rich_notification.Fragment_GetPointRichNotification_Footer;
import com.evtevex.android.fragment_rich_notification.Fragment_GetPointRichNotification_Header;
import com.evtevex.android.util.CommonActivity;
import com.evtevex.android.util.Const;
import com.evtevex.android.util.DebugLog;
import com.evtevex.android.util.DebugToast;
import com.evtevex.android.util.DialogFragment_Default;
import com.evtevex.android.util.DialogFragment_Progress;
import com.evtevex.android.util.DialogListener;
import com.evtevex.android.util.GoogleAnalyticsApp;
import com.evtevex.android.util.MD5;
import com.evtevex.android.util.SharedData;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.navdrawer.SimpleSideDrawer;

import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.co.eeline.eeafsdk.EeafSdkMain;

/**
 * Implements OnClickListener so a single switch in onClick handles every drawer, version and debug
 * control by view id, and DialogListener so DialogFragment_Default can report button taps back
 * together with the dialog's tag.
 */
public class Activity_Main extends CommonActivity implements View.OnClickListener, DialogListener {

    /**
     * Used as the log tag for every DebugLog call in this class.
     */
    static final String TAG = "Activity_Main";

    /**
     * Serves both as the fragment tag of the "newest version" dialog, so _showDialog can refuse a
     * second copy, and as the key doPositiveClick matches. The push flag strings below are what
     * the flag-update request sends as "flg", while the popup ints 0 and 1 are also reused as the
     * stored value for push, vibration and animation settings; 9 only selects the disabled popup
     * look and is never stored itself.
     */
    private static final String
        TAG_DIALOG_APP_NEWEST = "tag_dialog_app_newest";

    // プッシュ通知フラグ
    private static final String
        FLG_PUSH_STATUS_ON  = "true",
        FLG_PUSH_STATUS_OFF = "false";

    // ポップアップ通知フラグ
    private static final int
        // OFF
        FLG_POPUP_STATUS_OFF     = 0,
        // ON
        FLG_POPUP_STATUS_ON      = 1,
        // 使用不可
        FLG_POPUP_STATUS_UNABLE  = 9;

    // 設定メニュー
    private SimpleSideDrawer mSlidingMenu;
    // ボタン
    private Button
        // プッシュ通知
        btn_setting_push,
        // ポップアップ通知
        btn_setting_popup,
        // バイブレーション
        btn_setting_vibration,
        // ポイント取得のアニメーション
        btn_setting_get_point_animation,
        // ユーザーID
        btn_user_id;
    // イメージボタン
    private ImageButton
        btn_color_1,
        btn_color_2,
        btn_color_3,
        btn_color_4,
        btn_color_5;
    /**
     * Labels only; onClick decides the next state from the button's selected state, never from
     * this text.
     */
    private static final String
        TXT_OFF  = "OFF",
        TXT_ON   = "ON";
    /**
     * txt_version carries a String tag, "version" or "code", that records which text is showing so
     * a tap can flip to the other.
     */
    private TextView
        txt_version,
        txt_setting_popup_title;
    /*
     * 時間差を表現するためにhandlerを生成
     */
    private Handler
        mHandler;
    /**
     * The one pending hide task; each notification call replaces both mHandler and this runnable,
     * and onStop/onRestart cancel and re-post whichever one is current.
     */
    private Runnable
        runnable;
    // トランザクション
    private FragmentTransaction
        mTransaction;

    /**
     * Set in onActivityResult and read then reset in onResume; being static, they are shared by
     * every instance of this activity.
     */
    public static boolean
        activity_result_show_login_dialog_flg = false,
        activity_result_oneclick_regist_flg   = false;


    /** チュートリアル画面呼び出し定数 */
    private static final int
        REQUEST_CODE_ACTIVITY_TUTORIAL = 100;
    /**
     * Result codes onActivityResult expects from Activity_Tutorial when it was started with
     * REQUEST_CODE_ACTIVITY_TUTORIAL; any other result code is ignored.
     */
    public static final int
        RESULT_CODE_ACTIVITY_TUTORIAL_REGIST         = 101,
        RESULT_CODE_ACTIVITY_TUTORIAL_LOGIN          = 102,
        RESULT_CODE_ACTIVITY_TUTORIAL_ONECLICK_REGIST = 103;
    /**
     * Selectors for _showPutOnViewAction: tutorial and one-click both open Activity_Tutorial,
     * update opens the update dialog.
     */
    public static final int
        PUT_ON_VIEW_TUTORIAL      = 1,
        PUT_ON_VIEW_UPDATE        = 2,
        PUT_ON_VIEW_ONECLICK_REGIST = 3;

    // リクエスト種別
    private enum VolleyTypeEnum {
        // 通知フラグ更新
        VOLLEY_TYPE_NOTIFICATION_FLG_UPDATE,
        // 最新アプリの通知更新フラグ
        VOLLEY_TYPE_CHECK_APP_NEWEST_VERSION,
        // アプリアップデートお知らせ詳細
        VOLLEY_TYPE_CHECK_APP_UPDATE_DETAIL,
        // IMEI重複チェック
        VOLLEY_TYPE_CHECK_OVERLAP_IMEI
    }
    // 通信処理中ダイアログ
    private DialogFragment_Progress mProgressDialog;
    /**
     * Container of the debug buttons; onCreate hides it with GONE, but the buttons still get click
     * listeners.
     */
    private LinearLayout layout_debug;
    /**
     * Debug-only controls; their cases in onClick load a test page, swap fragments or fire a
     * sample notification.
     */
    private Button
        btn_A,
        btn_B,
        btn_C,
        btn_D,
        btn_E;

    /**
     * Builds the screen in this order: theme and layout, drawer, view binding, restoring saved
     * settings into the buttons, text styling, reading the launch intent, the
     * tutorial/first-launch check, and finally the initial web view fragment.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.d(TAG, "LifeCycle", "onCreate()");

        // テーマの設定
        setTheme(R.style.AppBaseTheme_T03);

        // ActivityのＵＩレイアウトセット
        setContentView(R.layout.activity_main);
        // タイトルバー
        getSupportActionBar().setBackgroundDrawable(getApplicationContext().getResources().getDrawable(R.color.white));
        /*
         * スライディングメニューの設定
         */
        mSlidingMenu = new SimpleSideDrawer(this);
        mSlidingMenu.setRightBehindContentView(R.layout.activity_behind_right_simple);

        /*
         * バージョン情報
         */
        txt_version = (TextView)findViewById(R.id.txt_version);
        // Starts out showing the version name; tapping the text toggles it to the version code and
        // back.
        txt_version.setText("version "+util._getAppVersionName(getApplicationContext()));
        txt_version.setOnClickListener(this);
        // onClick compares this tag with "version" to pick the next text, so it must be set before
        // any tap can arrive.
        txt_version.setTag("version");

        /*
         * 設定ボタンの設定
         */
        // プッシュ通知
        btn_setting_push = (Button)findViewById(R.id.btn_setting_push);
        // Every button bound here routes to onClick, which tells them apart by view id, so a new
        // control also needs a case there.
        btn_setting_push.setOnClickListener(this);
        // ポップアップ通知
        btn_setting_popup = (Button)findViewById(R.id.btn_setting_popup);
        btn_setting_popup.setOnClickListener(this);
        // バイブレーション
        btn_setting_vibration = (Button)findViewById(R.id.btn_setting_vibration);
        btn_setting_vibration.setOnClickListener(this);
        // 獲得ポイント時のアニメーション
        btn_setting_get_point_animation = (Button)findViewById(R.id.btn_setting_get_point_animation);
        btn_setting_get_point_animation.setOnClickListener(this);
        // ポップアップのテキスト
        txt_setting_popup_title = (TextView)findViewById(R.id.txt_setting_popup_title);
        // ヘッダーテーマカラー
        // 赤色
        btn_color_1 = (ImageButton)findViewById(R.id.btn_color_1);
        btn_color_1.setOnClickListener(this);
        // 黄色
        btn_color_2 = (ImageButton)findViewById(R.id.btn_color_2);
        btn_color_2.setOnClickListener(this);
        // 緑色
        btn_color_3 = (ImageButton)findViewById(R.id.btn_color_3);
        btn_color_3.setOnClickListener(this);
        // 青色
        btn_color_4 = (ImageButton)findViewById(R.id.btn_color_4);
        btn_color_4.setOnClickListener(this);
        // 黒色
        btn_color_5 = (ImageButton)findViewById(R.id.btn_color_5);
        btn_color_5.setOnClickListener(this);

        // デバッグレイアウトの設定
        layout_debug = (LinearLayout)findViewById(R.id.layout_debug);
        // A
        btn_A = (Button)findViewById(R.id.btn_a);
        btn_A.setOnClickListener(this);
        // B
        btn_B = (Button)findViewById(R.id.btn_b);
        btn_B.setOnClickListener(this);
        // C
        btn_C = (Button)findViewById(R.id.btn_c);
        btn_C.setOnClickListener(this);
        // D
        btn_D = (Button)findViewById(R.id.btn_d);
        btn_D.setOnClickListener(this);
        // E
        btn_E = (Button)findViewById(R.id.btn_e);
        btn_E.setOnClickListener(this);

        // ユーザーID
        btn_user_id = (Button)findViewById(R.id.btn_user_id);
        btn_user_id.setOnClickListener(this);

        /*
         * 設定のデフォルト状況
         */
        // デバッグ用レイアウトのボタンを非表示
        layout_debug.setVisibility(View.GONE);

        // プッシュ通知フラグを取得してセット
        if(SharedData._getPushNotificationFlg(getApplicationContext()) == 1) {
            btn_setting_push.setSelected(true);
            btn_setting_push.setText(TXT_ON);
        } else {
            btn_setting_push.setSelected(false);
            btn_setting_push.setText(TXT_OFF);
            // With push off, popup is forced into the disabled state, which also writes 0 as the
            // popup flag; the popup block just below then reads 0 and shows OFF while leaving the
            // button disabled, so this must run before it.
            _popupSettingStatus(FLG_POPUP_STATUS_UNABLE);
        }

        // ポップアップ通知フラグを取得してセット
        if(SharedData._getPopupNotificationFlg(getApplicationContext()) == 1) {
            // Stored flags are compared with 1 only; any other stored value renders as OFF.
            btn_setting_popup.setSelected(true);
            btn_setting_popup.setText(TXT_ON);
        } else {
            btn_setting_popup.setSelected(false);
            btn_setting_popup.setText(TXT_OFF);
        }

        // バイブレーションフラグを取得してセット
        if(SharedData._getVibrationNotificationFlg(getApplicationContext()) == 1) {
            btn_setting_vibration.setSelected(true);
            btn_setting_vibration.setText(TXT_ON);
        } else {
            btn_setting_vibration.setSelected(false);
            btn_setting_vibration.setText(TXT_OFF);
        }

        // 獲得ポイント時のアニメーションフラグを取得してセット
        if(SharedData._getGetPointAnimationFlg(getApplicationContext()) == 1) {
            btn_setting_get_point_animation.setSelected(true);
            btn_setting_get_point_animation.setText(TXT_ON);
        } else {
            btn_setting_get_point_animation.setSelected(false);
            btn_setting_get_point_animation.setText(TXT_OFF);
        }

        // ヘッダーカラー : チェックマークの表示・非表示
        switch (SharedData._getHeaderThemeColorFlg(getApplicationContext())) {
            // 赤
            case R.drawable.bg_card_red:
                // The stored value is a drawable id, the same one _changeHeaderTheme saves, so
                // only the matching button gets the check mark; an unknown or unset value hits
                // default, leaving every button unmarked and the T03 theme set earlier in place.
                btn_color_1.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_done));
                setTheme(R.style.AppBaseTheme_T01);
                break;
            // 黄
            case R.drawable.bg_card_yellow:
                btn_color_2.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_done));
                setTheme(R.style.AppBaseTheme_T02);
                break;
            // 緑
            case R.drawable.bg_card_headergreen:
                btn_color_3.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_done));
                setTheme(R.style.AppBaseTheme_T03);
                break;
            // 青
            case R.drawable.bg_card_blue:
                btn_color_4.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_done));
                setTheme(R.style.AppBaseTheme_T04);
                break;
            // 黒
            case R.drawable.bg_card_headerblack:
                btn_color_5.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_done));
                setTheme(R.style.AppBaseTheme_T05);
                break;
            default:
        }

        // 設定のフォントの変更
        TextView
            txt_setting_notification_title,
            txt_setting_theme_title,
            txt_setting_confirm_account_title;
        // 通知
        txt_setting_notification_title = (TextView)findViewById(R.id.txt_setting_notification_title);
        // mTypeface is not declared in this class, so it comes from CommonActivity; the three
        // section titles share it.
        txt_setting_notification_title.setTypeface(mTypeface);
        // テーマ
        txt_setting_theme_title = (TextView)findViewById(R.id.txt_setting_theme_title);
        txt_setting_theme_title.setTypeface(mTypeface);
        // 機種変更・ログアウトの設定
        txt_setting_confirm_account_title = (TextView)findViewById(R.id.txt_setting_confirm_account_title);
        txt_setting_confirm_account_title.setTypeface(mTypeface);
        // スパンで"こちら"をクリックイベントを設定
        TextView txt_confirm_account = (TextView)findViewById(R.id.txt_confirm_account);
        // The span offsets below index into this constant, so rewording it means moving both
        // spans.
        SpannableStringBuilder confirm_account_builder = new SpannableStringBuilder(
                // 29-32
                Const.TXT_SETTING_CONFIRM_ACCOUNT
            );
        // Start 29 is inclusive and end 32 exclusive, so characters 29, 30 and 31 are bolded; if
        // the constant were shorter than 32 characters, setSpan would throw.
        confirm_account_builder.setSpan(
                // テキスト配置:太字(こちら)
                new StyleSpan(Typeface.BOLD),
                // 開始位置
                29,
                // 終了位置
                32,
                // 設定
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        // Same range as the bold span, so exactly the bolded word opens the account confirmation
        // dialog.
        confirm_account_builder.setSpan(
                // クリックイベント(ID・パスワードを発行)
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // アカウント確認ダイアログを表示
                        _confirmAccountFragmentDialog();
                    }
                },
                // 開始位置
                29,
                // 終了位置
                32,
                // 設定
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        // A ClickableSpan only receives taps once LinkMovementMethod is set on the TextView, which
        // happens next.
        txt_confirm_account.setText(confirm_account_builder);
        // クリックイベント有効化
        txt_confirm_account.setMovementMethod(LinkMovementMethod.getInstance());
        // /設定のフォントの変更

        onNewIntent(getIntent());

        // チュートリアルを表示
        _chkPutOnViewAction();

        // 初期起動 : メインwebview
        if (savedInstanceState == null) {
            // Runs only on first creation; after recreation the fragment manager restores the
            // existing web view fragment instead of adding a second one.
            Fragment_WebView fragment = new Fragment_WebView();
            Bundle bundle = new Bundle();
            // intentValue_Url was just filled by the manual onNewIntent(getIntent()) call and may
            // be null; clearing it right after keeps onResume from loading the same URL again. On
            // recreation the field is not cleared here, so onResume loads it through
            // _webViewLoadUrl instead.
            bundle.putString(Const.INTENT_KEY_WEB_LOADING_URL, intentValue_Url);
            // 用済みにしとく
            intentValue_Url = null;
            fragment.setArguments(bundle);
            mTransaction = getSupportFragmentManager().beginTransaction();
            // The tag FRAGMENT_TAG_WEBVIEW is what _webViewLoadUrl, _webViewReLoad,
            // _webViewClearHistory and _webViewLogoutConfirmDialog search by.
            mTransaction.replace(
                    R.id.container,
                    fragment,
                    Const.FRAGMENT_TAG_WEBVIEW
                );
            // Not added to the back stack, so while this fragment alone fills the container the
            // back stack count stays 0 and onBackPressed hands back presses to the web view.
            mTransaction.commit();
        }
    }

    /**
     * Intentから読み込むURLを取得
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DebugLog.d(TAG, "LifeCycle", "onNewIntent()");
        // Overwrites any earlier pending URL, and becomes null when the extra is absent; onResume
        // loads and clears whatever is left here.
        intentValue_Url = intent.getStringExtra(Const.INTENT_KEY_WEB_LOADING_URL);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        DebugLog.d(TAG, "LifeCycle", "onRestart()");

        // onStop removed the pending hide task, so it is posted again while a notification is
        // still flagged as showing; the delay restarts at the full 4500 ms rather than the time
        // that was left.
        if (mHandler != null && (get_point_notify || get_point_rich_notify)) {
            /* 中断のタイミングで削除した非表示処理を再開 */
            mHandler.postDelayed(runnable, 4500);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        DebugLog.d(TAG, "LifeCycle", "onStart()");

        // The flag becomes nonzero in _chkPutOnViewAction, which onCreate runs before onStart, so
        // even the very first launch sends the newest-version check and the login-state analytics
        // event; the reply is handled by the VOLLEY_TYPE_CHECK_APP_NEWEST_VERSION branch of
        // _responseProcessing.
        if(SharedData._getEEAFFlg(getApplicationContext()) != 0) {
            // 最新アプリの実行チェック(ユーザーへの通知)
            Map<String, String> obj = _getBaseParam();
            // リクエスト送信
            _requestVolley(
                    "http://www.app-service.example/api/getAppNewestInfo_android.php",
                    obj,
                    VolleyTypeEnum.VOLLEY_TYPE_CHECK_APP_NEWEST_VERSION
                );

            // GoogleAnalytics
            Tracker t = ((GoogleAnalyticsApp)getApplication()).getTracker();
            // ScreenView
            t.setScreenName("Activity_Main");
            // ログイン状態の測定(状態で分岐するのでタップではなくスタートに配置)
            t.send(
                    new HitBuilders.EventBuilder()
                        .setCategory("Activity_Main")
                        .setAction("isLogin")
                        .setLabel(util._isLogin(getApplicationContext()) ? "ログイン状態" : "未ログイン状態")
                        .build()
                );
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.d(TAG, "LifeCycle", "onResume()");

        // Because onActivityResult runs before onResume when the tutorial returns, the flags it
        // set are seen here; each is reset before acting so the action happens once.
        if (activity_result_show_login_dialog_flg) {
            // 初期化
            activity_result_show_login_dialog_flg = false;

            // ログインダイアログを表示
            _loginFragmentDialog();
        }

        // ワンクリック登録フラグをチェック
        if (activity_result_oneclick_regist_flg) {
            // 初期化
            activity_result_oneclick_regist_flg   = false;

            // ワンクリック登録実行用のURLを生成して、実行
            String oneClickURL;
            // アクセスキー取得
            String[] key = util._getAccessKey("dream-prize");
            // _getAccessKey returns the timestamp at index 0 and the signature at index 1, both
            // placed into the one-click URL.
            String ts = key[0], sign = key[1];
            // アプリバージョン取得
            String appVersion = util._getAppVersionName(this);
            // UUID取得
            String appUUID = SharedData._getUUID(this);
            // 端末ID取得
            String rid = SharedData._getRegistrationID(this);
            // IMEI取得
            String imei = util._getIMEI(this, true);

            // The .replace calls bind to the query-string literal, which is where the placeholders
            // are, before it is appended to the base URL. Values are inserted as-is without URL
            // encoding, and each must be non-null because String.replace throws
            // NullPointerException on a null replacement.
            oneClickURL = "https://www.app-service.example/u/pf/entry_reg_android_v2.php"
                            + "?ts={ts}&sign={sign}&app_version={app_version}&app_uuid={app_uuid}&rid={rid}&imei={imei}"
                            .replace("{ts}",            ts)
                            .replace("{sign}",          sign)
                            .replace("{app_version}",   appVersion)
                            .replace("{app_uuid}",      appUUID)
                            .replace("{rid}",           rid)
                            .replace("{imei}",          imei);

            // webViewへの読み込み地点の設定
            _webViewLoadUrl(oneClickURL);
        }

        // Holds a URL from a new intent or from a tutorial "register" result; loading is skipped
        // silently if the web view fragment is not found by tag.
        if (intentValue_Url != null) {
            // URLの読み込み
            _webViewLoadUrl(intentValue_Url);
            // 用済みは消しとく
            intentValue_Url = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        DebugLog.d(TAG, "LifeCycle", "onStop()");

        // Cancels the pending hide so it cannot run while stopped; the notification flags stay
        // true, which lets onRestart post it again.
        if (mHandler != null) {
            /* 中断のタイミングで削除 */
            mHandler.removeCallbacks(runnable);
        }
    }

    @Override
    public void onDestroy() {
        // Every request from _requestVolley is tagged TAG_REQUEST_QUEUE, so cancelAll stops all of
        // them; it has to run before _memoryRelease nulls mRequestQueue.
        super.onDestroy();
        DebugLog.d(TAG, "LifeCycle", "onDestroy()");

        // volleyのキャンセル
        mRequestQueue.cancelAll(TAG_REQUEST_QUEUE);

        // memory release
        _memoryRelease();
    }

    @Override
    public void onBackPressed() {
        // With an empty back stack the container is cast to Fragment_WebView; its _goBack
        // returning false (no history left) finishes the activity. With entries present the top
        // one is popped, except while a point notification is showing, because the hide timer pops
        // those entries itself.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            /* ウェブビューの履歴管理をしてみる */
            Fragment_WebView fragment_webview = (Fragment_WebView)getSupportFragmentManager().findFragmentById(R.id.container);
            if (!fragment_webview._goBack()) {
                finish();
            }
        } else if (!get_point_notify && !get_point_rich_notify) {
            // 通知の表示中は通知のタイマーに任せる
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * All three dialog helpers show under the same tag "dialog", and none checks whether one is
     * already present.
     */
    public void _confirmAccountFragmentDialog() {
        // DialogFragmentの生成
        DialogFragment_ConfirmAccount confirmAccountDialogFragment = new DialogFragment_ConfirmAccount();

        FragmentManager manager = getSupportFragmentManager();

        // ダイアログフラグメントの表示
        confirmAccountDialogFragment.show(manager, "dialog");
    }

    public void _loginFragmentDialog() {
        // DialogFragmentの生成
        DialogFragment_Login loginDialogFragment = new DialogFragment_Login();

        FragmentManager manager = getSupportFragmentManager();

        // ダイアログフラグメントの表示
        loginDialogFragment.show(manager, "dialog");
    }

    public void _appUpdateNoticeDialog() {
        // DialogFragmentの生成
        DialogFragment_AppUpdate appUpdateNoticeDialogFragment = new DialogFragment_AppUpdate();

        FragmentManager manager = getSupportFragmentManager();

        // ダイアログフラグメントの表示
        appUpdateNoticeDialogFragment.show(manager, "dialog");
    }

    /**
     * WEBVIEWアクセス
     * @param url
     */
    public void _webViewLoadUrl(String url) {
        // A missing web view fragment makes this and the three helpers below silent no-ops.
        Fragment_WebView fragment_webview = (Fragment_WebView)getSupportFragmentManager().findFragmentByTag(Const.FRAGMENT_TAG_WEBVIEW);
        if (fragment_webview != null) {
            fragment_webview._loadUrl(url);
        }
    }

    /* WEBVIEW再読み込み */
    public void _webViewReLoad() {
        Fragment_WebView fragment_webview = (Fragment_WebView)getSupportFragmentManager().findFragmentByTag(Const.FRAGMENT_TAG_WEBVIEW);
        if (fragment_webview != null) {
            fragment_webview._Reload();
        }
    }

    /* WEBVIEW履歴削除 */
    public void _webViewClearHistory() {
        Fragment_WebView fragment_webview = (Fragment_WebView)getSupportFragmentManager().findFragmentByTag(Const.FRAGMENT_TAG_WEBVIEW);
        if (fragment_webview != null) {
            fragment_webview._clearHistory();
        }
    }

    public void _webViewLogoutConfirmDialog() {
        Fragment_WebView fragment_webview = (Fragment_WebView)getSupportFragmentManager().findFragmentByTag(Const.FRAGMENT_TAG_WEBVIEW);
        if (fragment_webview != null) {
            fragment_webview._logoutConfirmDialog();
        }
    }

    /* フラグメントをセット エフェクトもあるyo */
    // 1: transACTION_REPLACE
    // ２: transACTION_ADD
    public static final int
        FRAGMENT_TRANSITION_REPLACE = 1,
        FRAGMENT_TRANSITION_ADD     = 2;
    /**
     * anim1 to anim4 follow setCustomAnimations order: enter, exit, pop-enter, pop-exit. A
     * transition type other than REPLACE or ADD commits a transaction with only the animations
     * set. backstack must be non-null; an empty string means the change is not added to the back
     * stack.
     */
    public void _replaceFragmentHeader(
            Fragment fragment,
            int fragment_transition_type,
            String fragment_tag,
            String backstack,
            int anim1,
            int anim2,
            int anim3,
            int anim4
        ) {
        mTransaction = getSupportFragmentManager().beginTransaction();
        // animation
        mTransaction.setCustomAnimations(
                anim1,
                anim2,
                anim3,
                anim4
            );
        switch(fragment_transition_type) {
            // 1: transACTION_REPLACE
            case FRAGMENT_TRANSITION_REPLACE:
                mTransaction.replace(
                        // header fragment 専用 container
                        R.id.header_container,
                        fragment,
                        fragment_tag
                    );
                break;
            // ２: transACTION_ADD
            case FRAGMENT_TRANSITION_ADD:
                mTransaction.add(
                        // header fragment 専用 container
                        R.id.header_container,
                        fragment,
                        fragment_tag
                );
                break;
            default:
        }

        // backstack
        if (backstack.length() > 0) {
            // The back stack name equals the string passed in, so a caller can later pop by that
            // same name.
            mTransaction.addToBackStack(backstack);
        }
        // commit
        mTransaction.commit();
    }

    /**
     * ポイント更新処理
     * @param login_status [ログイン状態]
     */
    public void _pointUpdate(boolean login_status) {
        // ログイン状態の場合
        if (login_status) {
            // Logged in: a visible point/medal header is refreshed in place; otherwise the point
            // header is swapped in only when the logged-out header is visible or the header
            // container is empty, so any other header currently shown is left alone. Logged out:
            // the logged-out header always replaces whatever is there.
            Fragment_Header_PointMedal fragment_header_pointmedal = (Fragment_Header_PointMedal)getSupportFragmentManager().findFragmentByTag(Const.FRAGMENT_TAG_HEADER_POINTMEDAL);
            // フラグメントが存在し、かつ表示の場合
            if (fragment_header_pointmedal != null && fragment_header_pointmedal.isVisible()) {
                fragment_header_pointmedal._headerPointUpdate();
            // フラグメントが存在しない、または表示されていない場合
            } else {
                // 未ログイン用ヘッダーが表示中、またはヘッダーが空の場合のみ差し替え
                Fragment_Header_RegistLogin fragment_header_registlogin = (Fragment_Header_RegistLogin)getSupportFragmentManager().findFragmentByTag(Const.FRAGMENT_TAG_HEADER_REGISTLOGIN);
                if ((fragment_header_registlogin != null && fragment_header_registlogin.isVisible()) || getSupportFragmentManager().findFragmentById(R.id.header_container) == null) {
                    // ログイン状態でポイント/メダルを表示
                    mTransaction = getSupportFragmentManager().beginTransaction();
                    mTransaction.replace(
                            R.id.header_container,
                            new Fragment_Header_PointMedal(),
                            Const.FRAGMENT_TAG_HEADER_POINTMEDAL
                        );
                    mTransaction.commit();
                    // /ログイン状態でポイント/メダルを表示
                }
            }
        // 未ログイン状態の場合
        } else {
            mTransaction = getSupportFragmentManager().beginTransaction();
            mTransaction.replace(
                    R.id.header_container,
                    new Fragment_Header_RegistLogin(),
                    Const.FRAGMENT_TAG_HEADER_REGISTLOGIN
                );
            // Unlike the logged-in branch, this commit does not throw when the state has already
            // been saved; the change may then be lost if the activity is restored.
            mTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * True from the moment the notification is added until _hideGetPointNotification pops it; it
     * blocks a second notification and makes onBackPressed ignore back presses.
     */
    private boolean get_point_notify = false;
    /**
     * The value is stored in a Bundle under the caller's key for the fragment, the fragment is
     * added over the header container as its own back stack entry, and a hide task is scheduled
     * 4500 ms later; calls made while one is already showing do nothing at all.
     */
    public void _getPointNotification(String intentKey, int get_point) {
        // ヘッダーのアニメーション
        Fragment_Header_PointNotification fragment;
        // 間隔の設定
        long delayMillis = 4500;

        // 表示対象か否かの判定を変数でも実行
        if (!get_point_notify) {
            // 排他ロック
            get_point_notify = true;

            fragment = new Fragment_Header_PointNotification();
            // フラグメントに渡す値
            Bundle bundle = new Bundle();
            bundle.putInt(intentKey, get_point);
            // set
            fragment.setArguments(bundle);
            // Enter and exit are 0, so the add itself is not animated; when the entry is popped,
            // the notification leaves with anim_out_to_top and the view beneath comes back with
            // anim_in_from_bottom.
            mTransaction = getSupportFragmentManager().beginTransaction();
            // アニメーション : 戻る時のみ
            mTransaction.setCustomAnimations(0, 0, R.anim.anim_in_from_bottom, R.anim.anim_out_to_top);
            // ● addでそのpopup系のfragmentを新しくスタック？する(一旦今のクラスの状態で固定して)
            // ● tag: キャパ足りなくなるの怖いので絶対に1つのフラグメント固定とする
            mTransaction.add(
                    R.id.header_container,
                    fragment,
                    Const.FRAGMENT_TAG_HEADER_POINT_NOTIFICATION
                );
            // ● popbackで履歴から一旦消す(あとはタイムアウトでfinish)
            // スタックに追加
            mTransaction.addToBackStack(Const.FRAGMENT_TAG_HEADER_POINT_NOTIFICATION);
            // commit
            mTransaction.commit();

            // タイマー設定
            if (delayMillis > 0) {
                // ハンドラ生成
                mHandler = new Handler();
                // 非表示処理の作成
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the thread that created the Handler, the main thread here, so it
                        // may touch fragments directly.
                        _hideGetPointNotification();
                    }
                };
                // 遅延処理
                mHandler.postDelayed(runnable, delayMillis);
            }
        }
    }

    /* 獲得ポイント通知アニメーション停止 */
    public void _hideGetPointNotification() {
        // fragmentの取得
        Fragment_Header_PointNotification fragment_header_pointnotification = (Fragment_Header_PointNotification)getSupportFragmentManager().findFragmentByTag(Const.FRAGMENT_TAG_HEADER_POINT_NOTIFICATION);
        // fragmentが存在し、かつ表示されている場合
        if (fragment_header_pointnotification != null
                // fragment単体の表示状態
                && fragment_header_pointnotification.isVisible()
                // 排他ロック
                && get_point_notify) {
            // 排他ロック開放
            get_point_notify = false;

            // 通知フラグメントをバックスタックから削除
            getSupportFragmentManager().popBackStack(Const.FRAGMENT_TAG_HEADER_POINT_NOTIFICATION, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Same gating role as get_point_notify, but for the header-and-footer pair.
     */
    private boolean get_point_rich_notify = false;
    /**
     * The same Bundle object is given to both fragments, each added in its own transaction and
     * back stack entry, header first then footer, with a single 4500 ms hide task covering both.
     */
    public void _getPointRichNotification(String intentKey, int get_point) {
        // ヘッダー・フッターのアニメーション
        Fragment_GetPointRichNotification_Header hFragment;
        Fragment_GetPointRichNotification_Footer fFragment;
        // 間隔の設定
        long delayMillis = 4500;

        // 表示対象か否かの判定を変数でも実行
        if (!get_point_rich_notify) {
            // 排他ロック
            get_point_rich_notify = true;


            hFragment = new Fragment_GetPointRichNotification_Header();
            fFragment = new Fragment_GetPointRichNotification_Footer();
            // フラグメントに渡す値
            Bundle bundle = new Bundle();
            bundle.putInt(intentKey, get_point);
            // set
            hFragment.setArguments(bundle);
            fFragment.setArguments(bundle);

            // header
            mTransaction = getSupportFragmentManager().beginTransaction();
            // アニメーション : 戻る時の退出のみ
            mTransaction.setCustomAnimations(0, 0, 0, R.anim.anim_out_to_top);
            // ● addでそのpopup系のfragmentを新しくスタック？する(一旦今のクラスの状態で固定して)
            // ● tag: キャパ足りなくなるの怖いので絶対に1つのフラグメント固定とする
            mTransaction.add(
                    R.id.notification_container_header,
                    hFragment,
                    Const.FRAGMENT_TAG_GET_POINT_RICH_NOTIFICATION_HEADER
                );
            // ● popbackで履歴から一旦消す(あとはタイムアウトでfinish)
            // スタックに追加
            mTransaction.addToBackStack(Const.FRAGMENT_TAG_GET_POINT_RICH_NOTIFICATION_HEADER);
            // commit
            mTransaction.commit();

            // footer
            mTransaction = getSupportFragmentManager().beginTransaction();
            // アニメーション : 戻る時の退出のみ
            mTransaction.setCustomAnimations(0, 0, 0, R.anim.anim_out_to_bottom);
            // ● addでそのpopup系のfragmentを新しくスタック？する(一旦今のクラスの状態で固定して)
            // ● tag: キャパ足りなくなるの怖いので絶対に1つのフラグメント固定とする
            mTransaction.add(
                    R.id.notification_container_footer,
                    fFragment,
                    Const.FRAGMENT_TAG_GET_POINT_RICH_NOTIFICATION_FOOTER
                );
            // ● popbackで履歴から一旦消す(あとはタイムアウトでfinish)
            // スタックに追加
            mTransaction.addToBackStack(Const.FRAGMENT_TAG_GET_POINT_RICH_NOTIFICATION_FOOTER);
            // commit
            mTransaction.commit();

            // タイマー設定
            if (delayMillis > 0) {
                // ハンドラ生成
                mHandler = new Handler();
                // 非表示処理の作成
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        _hideGetPointRichNotification();
                    }
                };
                // 遅延処理
                mHandler.postDelayed(runnable, delayMillis);
            }
        }
    }

    /**
     * Both fragments must be visible and the flag set; if any check fails nothing changes,
     * including the flag. The footer entry was pushed after the header one, so the inclusive pop
     * by the header name also removes the footer entry and anything above it; the second pop then
     * finds no entry by that name.
     */
    public void _hideGetPointRichNotification() {
        // fragmentの取得
        Fragment_GetPointRichNotification_Header hFragment = (Fragment_GetPointRichNotification_Header)getSupportFragmentManager().findFragmentByTag(Const.FRAGMENT_TAG_GET_POINT_RICH_NOTIFICATION_HEADER);
        Fragment_GetPointRichNotification_Footer fFragment = (Fragment_GetPointRichNotification_Footer)getSupportFragmentManager().findFragmentByTag(Const.FRAGMENT_TAG_GET_POINT_RICH_NOTIFICATION_FOOTER);

        // header.fragmentが存在し、かつ表示されている場合
        if (hFragment != null
                // fragment単体の表示状態
                && hFragment.isVisible()
                // footer.fragmentが存在し、かつ表示されている場合
                && fFragment != null
                // fragment単体の表示状態
                && fFragment.isVisible()
                // 排他ロック
                && get_point_rich_notify) {
            // 排他ロック開放
            get_point_rich_notify = false;

            // header
            // 通知フラグメントをバックスタックから削除
            getSupportFragmentManager().popBackStack(Const.FRAGMENT_TAG_GET_POINT_RICH_NOTIFICATION_HEADER, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            // footer
            // 通知フラグメントをバックスタックから削除
            getSupportFragmentManager().popBackStack(Const.FRAGMENT_TAG_GET_POINT_RICH_NOTIFICATION_FOOTER, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * ユーザ側のヘッダー色変更(設定)
     * @param themeColor  [テーマカラーのフラグ]
     * @param btn_view    [タップされたボタン]
     * @param themeApp    [アプリのテーマ]
     */
    public void _changeHeaderTheme(int themeColor, View btn_view, int themeApp) {
        // ヘッダーテーマカラーの保存
        SharedData._setHeaderThemeColorFlg(
                getApplicationContext(),
                themeColor
            );
        // すべてのボタンのチェックマークを削除して、自らだけチェックをつける
        _checkThemeColorBtn((ImageButton)btn_view);

        // テーマの設定
        setTheme(themeApp);

        // ヘッダーカラーチェンジ
        // ログイン後
        Fragment_Header_PointMedal fragment_header_pointmedal = (Fragment_Header_PointMedal)getSupportFragmentManager().findFragmentByTag(Const.FRAGMENT_TAG_HEADER_POINTMEDAL);
        // フラグメントが存在し、かつ表示の場合
        if (fragment_header_pointmedal != null && fragment_header_pointmedal.isVisible()) {
            // themeColor is the drawable id that was just saved; only the point/medal header or,
            // failing that, the Fragment_Header_TapJoy header is recolored, and only if visible.
            fragment_header_pointmedal._changeHeaderThemeColor(themeColor);
        // それ以外
        } else {
            Fragment_Header_TapJoy fragment_header_tapjoy = (Fragment_Header_TapJoy)getSupportFragmentManager().findFragmentByTag(Const.FRAGMENT_TAG_HEADER_TAPJOY);
            if (fragment_header_tapjoy != null && fragment_header_tapjoy.isVisible()) {
                fragment_header_tapjoy._changeHeaderThemeColor(themeColor);
            }
        }
    }

    /**
     * 各テーマカラーのボタンのチェック状態を消去し、タップされたボタンにのみチェックをつける
     */
    public void _checkThemeColorBtn(ImageButton btn_view) {
        // チェックマークを削除
        btn_color_1.setImageDrawable(null);
        // All five marks are cleared first, the first on the line above, so exactly one button
        // ends up marked no matter which one was marked before.
        btn_color_2.setImageDrawable(null);
        btn_color_3.setImageDrawable(null);
        btn_color_4.setImageDrawable(null);
        btn_color_5.setImageDrawable(null);
        // タップされたボタンにのみチェックマークをつける
        btn_view.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_done));
    }

    /**
     * ポップアップ通知の設定ステータス
     * 設定で使う
     * @param status_no [ステータス番号]
     */
    public void _popupSettingStatus(int status_no) {
        // OFF and ON leave the button enabled with a black title and store 0 or 1; UNABLE disables
        // the button, grays the title and stores 0, so on the next launch onCreate shows OFF and
        // the disabled look comes back only through the push-off check. Any other number changes
        // nothing.
        switch (status_no) {
            // OFF
            case FLG_POPUP_STATUS_OFF:
                btn_setting_popup.setSelected(false);
                btn_setting_popup.setEnabled(true);
                btn_setting_popup.setText(TXT_OFF);
                // テキストカラーを黒に
                txt_setting_popup_title.setTextColor(getResources().getColor(R.color.black));
                // 設定のステータス変更
                SharedData._setPopupNotificationFlg(
                        getApplicationContext(),
                        FLG_POPUP_STATUS_OFF // 0(off)
                    );
                break;
            // ON
            case FLG_POPUP_STATUS_ON:
                btn_setting_popup.setSelected(true);
                btn_setting_popup.setEnabled(true);
                btn_setting_popup.setText(TXT_ON);
                // アニメーション
                YoYo.with(Techniques.RubberBand).duration(350).playOn(btn_setting_popup);
                // テキストカラーを黒に
                txt_setting_popup_title.setTextColor(getResources().getColor(R.color.black));
                // 設定のステータス変更
                SharedData._setPopupNotificationFlg(
                        getApplicationContext(),
                        FLG_POPUP_STATUS_ON // 1(on)
                    );
                break;
            // 使用不可
            case FLG_POPUP_STATUS_UNABLE:
                // Being disabled, the popup button no longer delivers clicks, so its onClick case
                // cannot turn popup on while push is off.
                btn_setting_popup.setSelected(false);
                btn_setting_popup.setEnabled(false);
                btn_setting_popup.setText(TXT_OFF);
                // テキストカラーをグレーに
                txt_setting_popup_title.setTextColor(getResources().getColor(R.color.gray));
                // 設定のステータス変更
                SharedData._setPopupNotificationFlg(
                        getApplicationContext(),
                        FLG_POPUP_STATUS_OFF // 0(off) 強制off
                    );
                break;
            default:
        }
    }

    /**
     * Each case flips a setting based on the control's current selected state, updates label and
     * storage, and for push also tells the server; the color cases pass the drawable id that is
     * persisted and the style id that is applied.
     */
    @Override
    public void onClick(View v) {
        // ステート状態 : ON/OFF
        boolean is_visible = false;
        // リクエスト送信
        String pushFlg;
        // 時間差アクション
        int action_delay_millis = 0;
        switch (v.getId()) {
            // バージョン/code情報切り替え
            case R.id.txt_version:
                // The tag was set to "version" in onCreate, so it is never null here.
                if (txt_version.getTag().equals("version")) {
                    txt_version.setText("code:"+util._getAppVersionCode(getApplicationContext()));
                    txt_version.setTag("code");
                } else {
                    txt_version.setText("version "+util._getAppVersionName(getApplicationContext()));
                    txt_version.setTag("version");
                }
                break;

            // プッシュ通知設定
            case R.id.btn_setting_push:
                // 押したときのボタンに応じたステータスを設定
                if (!is_visible) {
                    // ステータスの取得
                    is_visible = btn_setting_push.isSelected();

                    // 現在ON,次の状態がOFFの場合
                    if (is_visible) {
                        // is_visible starts false, so this block runs on every tap and is_visible
                        // ends up holding the current selected state. ON to OFF sends "false",
                        // stores 0 and disables popup (storing popup 0); OFF to ON sends "true",
                        // stores 1 and re-enables popup in the OFF state rather than restoring its
                        // earlier value.
                        pushFlg = FLG_PUSH_STATUS_OFF;
                        btn_setting_push.setSelected(false);
                        btn_setting_push.setText(TXT_OFF);
                        SharedData._setPushNotificationFlg(
                                getApplicationContext(),
                                FLG_POPUP_STATUS_OFF // 0(off)
                            );
                        // ポップアップ通知機能の使用不可
                        _popupSettingStatus(FLG_POPUP_STATUS_UNABLE);
                    // 現在OFF,次の状態がONの場合
                    } else {
                        pushFlg = FLG_PUSH_STATUS_ON;
                        btn_setting_push.setSelected(true);
                        btn_setting_push.setText(TXT_ON);
                        // アニメーション
                        YoYo.with(Techniques.RubberBand).duration(350).playOn(btn_setting_push);
                        SharedData._setPushNotificationFlg(
                                getApplicationContext(),
                                FLG_POPUP_STATUS_ON // 1(on)
                            );
                        // ポップアップ通知機能の使用可
                        _popupSettingStatus(FLG_POPUP_STATUS_OFF);
                    }
                    // クリック不可に
                    btn_setting_push.setClickable(false);

                    // 【アクセスキー】の取得
                    SimpleDateFormat
                        mSDF = new SimpleDateFormat("yyyyMMdd", Locale.JAPANESE);
                    // Before this the push button is made unclickable; it becomes clickable again
                    // only in _responseProcessing, which both the success and the error path of
                    // this request reach, so taps cannot overlap requests.
                    Date date = new Date();
                    String
                        key = null,
                        ts = mSDF.format(date);

                    // key is the MD5 of the host-name literal followed by today's date as yyyyMMdd
                    // in the device's default time zone; if MD5 is unavailable, key stays null and
                    // goes into the map as null.
                    try {
                        key = MD5.crypt("www.app-service.example"+ts);
                    } catch(NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                    // The server receives the stored user id, the daily key and the new flag
                    // string as POST form fields.
                    Map<String, String> obj = new HashMap<String, String>();
                    obj.put("id", SharedData._getUserID(getApplicationContext()));
                    obj.put("key", key);
                    obj.put("flg", pushFlg);

                    // Local state and storage were already switched above; a failed request only
                    // dismisses the progress dialog and re-enables the button, it does not switch
                    // them back.
                    _requestVolley(
                            "http://www.app-service.example/api/setUserAppNotification.php",
                            obj,
                            VolleyTypeEnum.VOLLEY_TYPE_NOTIFICATION_FLG_UPDATE
                        );
                }
                break;

            // ポップアップ通知設定
            case R.id.btn_setting_popup:
                // 各ボタンに応じたポップアップ通知フラグを設定
                // ステータスの取得(ONの場合)
                if (btn_setting_popup.isSelected()) {
                    // Reached only while the button is enabled, that is, while push is on.
                    _popupSettingStatus(FLG_POPUP_STATUS_OFF);
                } else {
                    _popupSettingStatus(FLG_POPUP_STATUS_ON);
                }
                break;

            // バイブレーション設定
            case R.id.btn_setting_vibration:
                // 各ボタンに応じたバイブレーションフラグを設定
                // ステータスの取得(ONの場合)
                if (btn_setting_vibration.isSelected()) {
                    // Vibration is stored with the same 0/1 constants; turning it on also plays a
                    // short confirmation through util._vibrationAction.
                    btn_setting_vibration.setSelected(false);
                    btn_setting_vibration.setText(TXT_OFF);
                    SharedData._setVibrationNotificationFlg(
                            getApplicationContext(),
                            FLG_POPUP_STATUS_OFF // 0(off)
                        );
                } else {
                    btn_setting_vibration.setSelected(true);
                    btn_setting_vibration.setText(TXT_ON);
                    // アニメーション
                    YoYo.with(Techniques.RubberBand).duration(350).playOn(btn_setting_vibration);
                    SharedData._setVibrationNotificationFlg(
                            getApplicationContext(),
                            FLG_POPUP_STATUS_ON // 1(on)
                        );
                    // アクション確認
                    util._vibrationAction(getApplicationContext(), 200);
                }
                break;

            // 獲得ポイント時のアニメーション設定
            case R.id.btn_setting_get_point_animation:
                // 各ボタンに応じたアニメーションフラグを設定
                // ステータスの取得(ONの場合)
                if (btn_setting_get_point_animation.isSelected()) {
                    // Only stores and displays the flag; nothing here reads it back besides
                    // onCreate.
                    btn_setting_get_point_animation.setSelected(false);
                    btn_setting_get_point_animation.setText(TXT_OFF);
                    SharedData._setGetPointAnimationFlg(
                            getApplicationContext(),
                            FLG_POPUP_STATUS_OFF // 0(off)
                        );
                } else {
                    btn_setting_get_point_animation.setSelected(true);
                    btn_setting_get_point_animation.setText(TXT_ON);
                    // アニメーション
                    YoYo.with(Techniques.RubberBand).duration(350).playOn(btn_setting_get_point_animation);
                    SharedData._setGetPointAnimationFlg(
                            getApplicationContext(),
                            FLG_POPUP_STATUS_ON // 1(on)
                        );
                }
                break;

            // ヘッダーカラー : 赤
            case R.id.btn_color_1:
                // アニメーション
                YoYo.with(Techniques.RubberBand).duration(350).playOn(btn_color_1);
                // ヘッダーカラー変更
                _changeHeaderTheme(
                        R.drawable.bg_card_red,
                        v,
                        R.style.AppBaseTheme_T01
                    );
                break;

            // ヘッダーカラー : 黄色
            case R.id.btn_color_2:
                // アニメーション
                YoYo.with(Techniques.RubberBand).duration(350).playOn(btn_color_2);
                // ヘッダーカラー変更
                _changeHeaderTheme(
                        R.drawable.bg_card_yellow,
                        v,
                        R.style.AppBaseTheme_T02
                    );
                break;

            // ヘッダーカラー : 緑色
            case R.id.btn_color_3:
                // アニメーション
                YoYo.with(Techniques.RubberBand).duration(350).playOn(btn_color_3);
                // ヘッダーカラー変更
                _changeHeaderTheme(
                        R.drawable.bg_card_headergreen,
                        v,
                        R.style.AppBaseTheme_T03
                    );
                break;

            // ヘッダーカラー : 青色
            case R.id.btn_color_4:
                // アニメーション
                YoYo.with(Techniques.RubberBand).duration(350).playOn(btn_color_4);
                // ヘッダーカラー変更
                _changeHeaderTheme(
                        R.drawable.bg_card_blue,
                        v,
                        R.style.AppBaseTheme_T04
                    );
                break;

            // ヘッダーカラー : 黒色
            case R.id.btn_color_5:
                // アニメーション
                YoYo.with(Techniques.RubberBand).duration(350).playOn(btn_color_5);
                // ヘッダーカラー変更
                _changeHeaderTheme(
                        R.drawable.bg_card_headerblack,
                        v,
                        R.style.AppBaseTheme_T05
                    );
                break;

            // A
            case R.id.btn_a:
                // Loads a fixed test page into the web view found by tag.
                _webViewLoadUrl("http://dev.app-service.example/test.html");
                break;

            // B
            case R.id.btn_b:
                // Replaces the header without a tag and adds the entry "header", so the next back
                // press pops it and restores the previous header with the reverse slide.
                mTransaction = getSupportFragmentManager().beginTransaction();
                mTransaction.setCustomAnimations(
                        R.anim.anim_in_from_right,
                        R.anim.anim_out_to_left,
                        R.anim.anim_in_from_left,
                        R.anim.anim_out_to_right
                    );
                mTransaction.replace(
                        R.id.header_container,
                        new Fragment_Header_Test_2()
                    );
                mTransaction.addToBackStack("header");
                mTransaction.commit();
                break;

            // C
            case R.id.btn_c:
                // アップデート情報
                _showPutOnViewAction(PUT_ON_VIEW_UPDATE);
                // Shows the same update dialog that a positive update-detail reply would.
                break;

            // D
            case R.id.btn_d:
                // Replaces the web view with a native view and pushes "main", so while it shows
                // the back stack is non-empty and onBackPressed pops it instead of asking the web
                // view.
                mTransaction = getSupportFragmentManager().beginTransaction();
                mTransaction.setCustomAnimations(
                        R.anim.anim_in_from_bottom,
                        R.anim.anim_out_to_top,
                        R.anim.anim_in_from_top,
                        R.anim.anim_out_to_bottom
                    );
                mTransaction.replace(
                        R.id.container,
                        new Fragment_NativeView()
                    );
                mTransaction.addToBackStack("main");
                mTransaction.commit();
                break;

            // E
            case R.id.btn_e:
                // get point hidden notification fragment
                _getPointRichNotification(
                        Const.INTENT_KEY_NOTIFICATION_GET_POINT,
                        100
                    );
                break;

            // ユーザーID
            case R.id.btn_user_id:
                // Shows the stored user id through DebugToast.
                DebugToast.d(getApplicationContext(), "【USER_ID】"+SharedData._getUserID(getApplicationContext()));
                break;

            default:
        }
        if (action_delay_millis > 0) {
            // ハンドラ生成
            mHandler = new Handler();
            // 遅延処理の作成
            runnable = new Runnable() {
                @Override
                public void run() {
                    getSupportFragmentManager().popBackStack();
                }
            };
            // 遅延処理
            mHandler.postDelayed(runnable, action_delay_millis);
        }
    }


    /* テスト用 */
    public void _test() {
        // Pops the top back stack entry, whatever it is.
        getSupportFragmentManager().popBackStack();
    }

    /**
     * スライディングメニュー
     */
    public void _slidingSettingMenu() {
        // Opens the right drawer if closed, closes it if open.
        mSlidingMenu.toggleRightDrawer();
    }

    /**
     * Volleyリクエスト
     * @param url        [リクエストを送信するURL]
     * @param param_obj  [送信するパラメータ]
     * @param mode       [リクエストの種類]
     */
    private void _requestVolley(final String url, final Map<String, String> param_obj, final VolleyTypeEnum mode) {
        // ProgressDialog系のみ独自に
        switch (mode) {
            // Only the flag update and the IMEI check show a progress dialog, stored in
            // mProgressDialog so _responseProcessing or _sendConversion can dismiss it; a newer
            // call overwrites the reference to an earlier one.
            case VOLLEY_TYPE_NOTIFICATION_FLG_UPDATE:
                // processing
                mProgressDialog = DialogFragment_Progress.newInstance("", "処理中…");
                mProgressDialog.show(getSupportFragmentManager(), "progress");
                break;
            case VOLLEY_TYPE_CHECK_OVERLAP_IMEI:
                // processing
                mProgressDialog = DialogFragment_Progress.newInstance("", "処理中…");
                mProgressDialog.show(getSupportFragmentManager(), "progress");
                DebugLog.d(TAG, "EEAF_TEST_13", "IMEI重複チェック中");
                break;
            default:
        }

        // 非同期通信処理のインスタンス..
        StringRequest request = new StringRequest(
            // Request.Method.GET or POST..
            Request.Method.POST,
            // URL, Listener1, Listener2 ...
            url,
            new Response.Listener<String>() {
                /**
                 * 非同期通信成功時のクライアント対処
                 */
                @Override
                public void onResponse(String response) {
                    // Null or empty replies are only logged and never reach _responseProcessing.
                    DebugLog.d(TAG, "response", response);
                    if (response != null && !"".equals(response)) {
                        _responseProcessing(response, mode);
                    } else {
                        DebugLog.d(TAG, "ERROR:01", "response_null");
                    }
                }
            },
            new Response.ErrorListener() {
                /**
                 * 非同期通信失敗時のクライアント対処
                 */
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors stand in a synthetic reply for two types: the IMEI check gets "999",
                    // which passes the numeric test and is greater than 0, so it counts as no
                    // overlap and the SDK is initialised; the flag update gets "" just to dismiss
                    // the dialog. The two check types get nothing further.
                    DebugLog.d(TAG, "ERROR:02", error);

                    // Debug toast
                    Toast.makeText(Activity_Main.this, "Error : "+url, Toast.LENGTH_LONG).show();

                    // IMEI重複チェック失敗時は重複なし(999)として処理
                    if(mode == VolleyTypeEnum.VOLLEY_TYPE_CHECK_OVERLAP_IMEI) {
                        _responseProcessing("999", mode);
                    }
                    // プッシュ通知フラグ更新失敗時もProgress dialogを終了
                    if(mode == VolleyTypeEnum.VOLLEY_TYPE_NOTIFICATION_FLG_UPDATE) {
                        _responseProcessing("", mode);
                    }
                }
            }
        ) {
            /**
             * パラメータの設定
             */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends this map as the POST form body; the same map instance the caller
                // built is returned.
                return param_obj;
            }
        };
        // This tag is what onDestroy cancels by.
        request.setTag(TAG_REQUEST_QUEUE);

        // 必要に応じて、タイムアウト時間やリトライの掛け方をカスタマイズ可
        int custom_timeout_ms = 5000;
        // With a backoff multiplier of 1, each retry doubles the timeout: attempts wait 5000,
        // 10000, 20000 and 40000 ms, so four attempts may take about 75 seconds before the error
        // listener runs.
        DefaultRetryPolicy mPolicy = new DefaultRetryPolicy(
                // タイムアウト時間(ms)
                custom_timeout_ms,
                // リトライ回数(3回)
                3,
                // バックオフ係数
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            );
        // mRequestQueue is inherited from CommonActivity; the queue is started again after every
        // add, and in Volley start() first stops any running dispatchers and then starts new ones.
        request.setRetryPolicy(mPolicy);

        // キューに加える
        mRequestQueue.add(request);
        // キューを開始する
        mRequestQueue.start();
    }

    /**
     * responseの処理
     * @param response [サーバーからのレスポンス]
     * @param mode     [リクエスト種別]
     *
     * レスポンスの種類
     * → 成功 or 失敗
     * → なにもない or 該当あり or 条件無しの0
     * → 通知はON or OFF
     */
    private void _responseProcessing(String response, final VolleyTypeEnum mode) {
        DebugLog.d(TAG, "mode", mode.toString());
        // The flag update ignores the reply content, so any reply or error simply dismisses the
        // progress dialog and makes the push button clickable again; the other branches parse the
        // reply as a number.
        switch (mode) {
            // プッシュ通知フラグ更新
            case VOLLEY_TYPE_NOTIFICATION_FLG_UPDATE:
                // Progress dialog終了
                mProgressDialog.getDialog().dismiss();
                // クリック可に
                btn_setting_push.setClickable(true);
                break;

            // IMEI重複チェック
            case VOLLEY_TYPE_CHECK_OVERLAP_IMEI:
                // IMEI重複時は成果発生なし
                boolean not_imei_overlap_flg = true;

                // Only a numeric reply of 0 or below counts as an overlap: "0" skips SDK
                // initialisation, while "3", "999" or any non-numeric text still initialises it;
                // the conversion is sent in every case.
                if (util._checkStringNumber(response) && Integer.parseInt(response) <= 0) {
                    // IMEI重複
                    DebugLog.d(TAG, "EEAF_TEST_4", "IMEI重複!");
                    DebugLog.d(TAG, "EEAF_TEST_4+", response);
                    not_imei_overlap_flg = false;
                }

                // 成果通知(初回起動)
                DebugLog.d(TAG, "EEAF_TEST_5", "成果通知(初回起動)");
                _sendConversion(not_imei_overlap_flg);
                break;

            // 最新アプリの更新チェック
            case VOLLEY_TYPE_CHECK_APP_NEWEST_VERSION:

                // デバッグ用Toast
                DebugToast.d(
                        getApplicationContext(),
                        "アプリ更新通知フラグ : "+response
                    );
                /**
                 * 通知更新フラグ("1", "2")の判定
                 */
                if (util._checkStringNumber(response)) {
                    // Reply "1" shows a two-button dialog at most once per
                    // Const.APP_NEWEST_INFO_INTERVAL: with a stored time T, a current time of T +
                    // interval − 1 shows nothing, while T + interval shows the dialog and stores
                    // the current time as the new T. Reply "2" shows a one-button dialog on every
                    // start; other numbers do nothing.
                    switch (Integer.parseInt(response)) {
                        // 更新フラグ
                        case 1:
                            // debug用
                            DebugLog.d(TAG, "UnixTime(NOW)",            util._getUnixTime());
                            DebugLog.d(TAG, "UnixTime(SHARED_DATA)",    SharedData._getAppNewestNotificationUnixTime(getApplicationContext()));
                            DebugLog.d(TAG, "UnixTime(INTERVAL)",       util._getUnixTime() - SharedData._getAppNewestNotificationUnixTime(getApplicationContext()));

                            DebugToast.d(
                                    getApplicationContext(),
                                    "INTERVAL : "+
                                    ((util._getUnixTime() - SharedData._getAppNewestNotificationUnixTime(getApplicationContext())))
                                );

                            // 通知のインターバル
                            // 2日に1回のみ表示
                            if (util._getUnixTime() - SharedData._getAppNewestNotificationUnixTime(getApplicationContext()) >= Const.APP_NEWEST_INFO_INTERVAL) {
                                // 実行トリガーのシェアドにも現在の時間を保存しとく [可変的に変化するタイムスタンプ]
                                SharedData._setAppNewestNotificationUnixTime(
                                        getApplicationContext(),
                                        util._getUnixTime()
                                    );

                                // Type 1 means positive and negative buttons; _showDialog skips
                                // this if a dialog with the same tag already exists.
                                _showDialog(
                                    Const.TXT_DIALOG_APP_NEWEST_INFO_TITLE,
                                    Const.TXT_DIALOG_APP_NEWEST_INFO_MESSAGE,
                                    1,
                                    TAG_DIALOG_APP_NEWEST,
                                    Const.TXT_DIALOG_APP_NEWEST_INFO_POSITIVE_BUTTON,
                                    Const.TXT_DIALOG_APP_NEWEST_INFO_NEGATIVE_BUTTON
                                );
                            }
                            break;

                        // Empty negative text together with type 0 gives a single button, so the
                        // only way out is the store link in doPositiveClick, which also finishes
                        // the activity.
                        case 2:
                            // 毎回表示(後で行うボタンなし)
                            _showDialog(
                                    Const.TXT_DIALOG_APP_NEWEST_INFO_TITLE,
                                    Const.TXT_DIALOG_APP_NEWEST_INFO_MESSAGE,
                                    0,
                                    TAG_DIALOG_APP_NEWEST,
                                    Const.TXT_DIALOG_APP_NEWEST_INFO_POSITIVE_BUTTON,
                                    ""
                                );
                            break;

                        default:
                    }
                }
                break;

            // アプリアップデートお知らせ詳細チェック
            case VOLLEY_TYPE_CHECK_APP_UPDATE_DETAIL:
                // A positive numeric reply opens the update dialog; zero, negative or non-numeric
                // replies show nothing.
                DebugLog.d(TAG, "app_update_detail", response);
                // 有効な配信対象ステータスが取得できた場合、アプリお知らせを表示
                if (util._checkStringNumber(response)
                        && Integer.parseInt(response) > 0) {
                    // アップデートお知らせ表示
                    _showPutOnViewAction(PUT_ON_VIEW_UPDATE);
                }
                break;

            default:
        }
    }

    /**
     * 配信したい画面状態チェック
     */
    public void _chkPutOnViewAction() {
        // Logged-in users get an update-detail request only when the installed version code is
        // higher than the stored one; logged-out users who have not seen the tutorial get the
        // tutorial screen, preceded once by the IMEI check.
        if (util._isLogin(getApplicationContext())) {
            // version code
            int last_version_code       = SharedData._getAppVersionCode(this);
            int justnow_version_code    = util._getAppVersionCode(this);


            // The new code is stored before the request is sent: stored 5 and installed 6 stores 6
            // and asks once, and the next launch compares 6 with 6 and does nothing, even if that
            // request failed.
            if (justnow_version_code > last_version_code) {
                SharedData._setAppVersionCode(this, justnow_version_code);
                // value
                Map<String, String> obj = _getBaseParam();
                obj.put("app_version", util._getAppVersionName(getApplicationContext()));

                _requestVolley(
                        "http://www.app-service.example/api/getAppUpdateNotification_android.php",
                        obj,
                        VolleyTypeEnum.VOLLEY_TYPE_CHECK_APP_UPDATE_DETAIL
                    );
            }

        } else if (SharedData._getTutorial(getApplicationContext()) == 0) {
            if(SharedData._getEEAFFlg(getApplicationContext()) == 0) {
                // TEST初回起動
                DebugLog.d(TAG, "EEAF_TEST_11", "初回起動チェック(成果通知)");
                // The flag is set before sending, so the IMEI check and conversion are attempted
                // at most once per install, and onStart then sees a nonzero flag.
                SharedData._setEEAFFlg(getApplicationContext(), 1);

                Map<String, String> params_obj = _getBaseParam();
                params_obj.put("imei", util._getIMEI(this, true));

                _requestVolley(
                    "http://www.app-service.example/api/chkAppIMEI_android.php",
                    params_obj,
                    VolleyTypeEnum.VOLLEY_TYPE_CHECK_OVERLAP_IMEI
                );
            }

            // チュートリアルを表示
            _showPutOnViewAction(PUT_ON_VIEW_TUTORIAL);
        }
    }

    /**
     * 成果通知
     */
    public void _sendConversion(boolean not_imei_overlap_flg) {
        // Initialisation happens only when no IMEI overlap was reported, but sendConversion is
        // called either way with "0" and the stored UUID; the progress dialog dismissed last is
        // the one the IMEI request showed.
        if(not_imei_overlap_flg) {
            // 成果通知SDK初期化
            EeafSdkMain.adInit(this);
        }

        // 送信パラメータの設定
        EeafSdkMain.sendConversion(
                this,
                // 加算ポイント(初回起動で0なのでこのまま0
                "0",
                // UUID
                SharedData._getUUID(this)
        );

        // Progress dialog終了
        mProgressDialog.getDialog().dismiss();
    }

    /**
     * 渡す値を元に複数条件から表示条件画面へ遷移する
     * @param put_on_view_no
     */
    public void _showPutOnViewAction(int put_on_view_no) {
        // Both cases start Activity_Tutorial with the same request code, so onActivityResult
        // handles them alike; the update case shows a dialog without leaving the screen.
        switch (put_on_view_no) {
            // チュートリアル
            case PUT_ON_VIEW_TUTORIAL:
            // ワンクリック登録
            case PUT_ON_VIEW_ONECLICK_REGIST:
                // 画面遷移 : modalみたいな(下から上、上から下)
                Intent intent = new Intent(this, Activity_Tutorial.class);
                // Activity_Tutorial : onActivityResult()
                startActivityForResult(intent, REQUEST_CODE_ACTIVITY_TUTORIAL);
                break;

            // アップデートお知らせ
            case PUT_ON_VIEW_UPDATE:
                // アップデートお知らせDialog表示
                _appUpdateNoticeDialog();
                break;

            default:
        }
    }

    /**
     * Pending URL, written by onNewIntent and onActivityResult and consumed, then set to null, by
     * onCreate's first fragment or by onResume.
     */
    private String intentValue_Url = null;
    /* 別Intentからの終了時処理 */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLog.d(TAG, "LifeCycle", "onActivityResult()");

        switch (requestCode) {
            // チュートリアル呼び出しの場合
            case REQUEST_CODE_ACTIVITY_TUTORIAL:
                // REGIST queues the registration page for onResume to load, LOGIN and
                // ONECLICK_REGIST set the static flags onResume acts on; cancellation or any other
                // code leaves everything untouched.
                switch (resultCode) {
                    // 通常登録
                    case RESULT_CODE_ACTIVITY_TUTORIAL_REGIST:
                        // 登録画面URLのロード
                        intentValue_Url = "http://www.app-service.example/u/pf/entry_start.php";
                        break;

                    // ログイン
                    case RESULT_CODE_ACTIVITY_TUTORIAL_LOGIN:
                        // ログインダイアログ表示
                        // onResume()で表示
                        activity_result_show_login_dialog_flg = true;
                        break;

                    // ワンクリック登録
                    case RESULT_CODE_ACTIVITY_TUTORIAL_ONECLICK_REGIST:
                        // ワンクリック登録実行の場合、onResume()で処理
                        activity_result_oneclick_regist_flg   = true;
                        break;

                    default:
                }
                break;

            default:
        }
    }

    /**
     * ダイアログの表示
     * @param title                [タイトル]
     * @param message              [ボディメッセージ]
     * @param type                 [ダイアログの種類]
     * @param tag                  [ダイアログのタグ(callback分岐用)]
     * @param txtPositiveBtn       [Positive Button テキスト]
     * @param txtNegativeBtn       [Negative Button テキスト]
     */
    public void _showDialog(
            String title,
            String message,
            int type, // 1: positive, negative / 0: positive
            String tag,
            String txtPositiveBtn,
            String txtNegativeBtn
        ) {
        // すでに重複してたらダメ・・
        DialogFragment dialog = (DialogFragment)this.getSupportFragmentManager().findFragmentByTag(tag);
        // Duplicates are refused by fragment tag; the dialog cannot be cancelled, so the user must
        // press a button and the result comes back through doPositiveClick or doNegativeClick with
        // this tag.
        if (dialog == null) {
            // インスタンス生成
            DialogFragment_Default newFragment = DialogFragment_Default.newInstance(
                    title,
                    message,
                    type,
                    tag,
                    txtPositiveBtn,
                    txtNegativeBtn
                );
            newFragment.setDialogListener(this);
            // キャンセル不可
            newFragment.setCancelable(false);
            newFragment.show(this.getSupportFragmentManager(), tag);
        }
    }

    /* (非 Javadoc)
     * @see com.evtevex.android.util.DialogListener#doPositiveClick()
     */
    @Override
    public void doPositiveClick(String tag) {
        // Only the newest-version dialog has a positive action: it opens Const.URL_GOOGLE_PLAY
        // with ACTION_VIEW and closes this activity; the negative button does nothing.
        if (tag.equals(TAG_DIALOG_APP_NEWEST)) {
            Uri uri = Uri.parse(Const.URL_GOOGLE_PLAY);
            Intent intent_googleplay = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent_googleplay);
            // アプリの終了
            finish();
        }
    }

    /* (非 Javadoc)
     * @see com.evtevex.android.util.DialogListener#doNegativeClick()
     */
    @Override
    public void doNegativeClick(String tag) {
    }

    /**
     * メモリリリース
     */
    public void _memoryRelease() {
        // Runs from onDestroy after requests are cancelled; it detaches the click listeners and
        // nulls the inherited queue and util fields, the drawer and the progress dialog, so no
        // method using them may run afterwards.
        DebugLog.d(TAG, "_memoryRelease()", "メモリ解放");
        /*
         * 設定ボタンの場合
         */
        // button
        btn_setting_push.setOnClickListener(null);
        btn_setting_popup.setOnClickListener(null);
        btn_setting_vibration.setOnClickListener(null);

        btn_color_1.setOnClickListener(null);
        btn_color_2.setOnClickListener(null);
        btn_color_3.setOnClickListener(null);
        btn_color_4.setOnClickListener(null);
        btn_color_5.setOnClickListener(null);

        btn_setting_get_point_animation.setOnClickListener(null);

        /* テスト */
        btn_A.setOnClickListener(null);
        btn_B.setOnClickListener(null);
        btn_C.setOnClickListener(null);
        btn_D.setOnClickListener(null);
        btn_E.setOnClickListener(null);
        btn_user_id.setOnClickListener(null);

        /*
         * その他基本メモリー解放処理
         */
        // VolleyのQueue
        mRequestQueue = null;
        // utilクラスの解放
        util = null;
        // 設定メニューの解放
        mSlidingMenu = null;
        // 通信ダイアログの解放
        mProgressDialog = null;

        // Garbage Collector mannual call..
        System.gc();
    }

}
