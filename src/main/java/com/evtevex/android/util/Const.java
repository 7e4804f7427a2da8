/*
 * Collects the app's shared constants in one holder: debug switches, SDK and analytics IDs, theme
 * style and menu resource IDs, intent extra keys and values, fragment tags, server URLs and API
 * endpoints, Japanese dialog texts, and host and path lists. Other code reads these fields
 * directly. String and int constants are inlined into calling classes at compile time, so changing
 * a value means recompiling those callers. Several URLs and messages carry brace tokens such as
 * {ts} or {err_no}, and nothing in this class replaces them.
 */
package com.evtevex.android.util;

import com.evtevex.android.R;

/*
 * 文字列データのまとめ
 */
public class Const {

	//DEBUGモードの設定
	public final static boolean DEBUG_LOG = false;	//Debug
	/**
	 * DEBUG_LOG gates every call in DebugLog and DebugToast. Because it is a constant false, javac
	 * may treat the guarded blocks as conditional compilation and drop them from the bytecode, so
	 * turning logging on needs a rebuild, not a runtime switch.
	 */
	public final static boolean EELINE_TEST = false;	//テスト用

	/**
	 * アプリごとに変更が必要な項目
	 * 各アプリごと必要なので、変更をお願いします。
	 */
	//Google Analytics
	public static final String GA_TRACKING_ID = "YOUR_GA_TRACKING_ID";
	
	//パッケージ名
	public static final String APP_PACKAGE = "com.evtevex.android";
	
	//adcolony
	public static final String AD_COLONY_APP_ID = "YOUR_ADCOLONY_APP_ID";
	public static final String AD_COLONY_ZONE_IDS = "YOUR_ADCOLONY_ZONE_ID";
	
	//メールアドレス等
	public static final String MAIL_DOMAIN = "pointsite.example";
	/**
	 * This holds a full address on the same domain as MAIL_DOMAIN but is not built from it, so
	 * editing MAIL_DOMAIN alone leaves this value unchanged.
	 */
	public static final String MAIL_ADDRESS_CONFIRM_ACCOUNT = "confirm_account_mailpc@pointsite.example";
	
	//GCM用送信者ID
	public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

	/** デフォルト選択テーマカラー */
	public static final int THEME_COLOR_01 = R.style.AppBaseTheme_T01;
	/**
	 * Like THEME_COLOR_01, each holds a style resource ID generated in R, not a color. Such IDs
	 * can change between builds, so a raw int saved by one build may point to a different style in
	 * another.
	 */
	public static final int THEME_COLOR_02 = R.style.AppBaseTheme_T02;
	public static final int THEME_COLOR_03 = R.style.AppBaseTheme_T03;
	public static final int THEME_COLOR_04 = R.style.AppBaseTheme_T04;
	public static final int THEME_COLOR_05 = R.style.AppBaseTheme_T05;
	
	/** 呼び出し元アプリ識別用のパラメータ */
	//Webview
	//webview起動元アプリの識別：インテントキー
	public static final String INTENT_KEY_01_TRANSITION_TYPE = "intent_key_transition_type";
	//webview起動元アプリの識別：値パターン
	public static final int INTENT_VALUE_01_AUTH_ERROR = -1;
	/**
	 * Values for INTENT_KEY_01_TRANSITION_TYPE run from -1 to 6 with no gaps or repeats, and
	 * AUTH_ERROR is the only negative one. A new case needs an unused number, since a receiver can
	 * tell these cases apart only by the int.
	 */
	public static final int INTENT_VALUE_01_NORMAL = 0;
	public static final int INTENT_VALUE_01_SCHEME_01_A = 1;
	public static final int INTENT_VALUE_01_SCHEME_01_B = 2;
	public static final int INTENT_VALUE_01_SCHEME_02 = 3;
	public static final int INTENT_VALUE_01_SCHEME_03 = 4;
	public static final int INTENT_VALUE_01_SCHEME_04 = 5;
	public static final int INTENT_VALUE_01_SCHEME_05 = 6;

	/** フラグメントタグ */
	public static final String FRAGMENT_TAG_WEBVIEW = "fragment_webview";
	/**
	 * FragmentManager.findFragmentByTag compares tags as strings, so each tag here must stay
	 * unique or a lookup can return the wrong fragment.
	 */
	public static final String FRAGMENT_TAG_NATIVEVIEW = "fragment_nativeview";
	public static final String FRAGMENT_TAG_HEADER_POINTMEDAL = "fragment_header_pointmedal";
	public static final String FRAGMENT_TAG_HEADER_TAPJOY = "fragment_header_tapjoy";
	public static final String FRAGMENT_TAG_HEADER_POINT_NOTIFICATION = "fragment_header_point_notification";
	public static final String FRAGMENT_TAG_GET_POINT_RICH_NOTIFICATION_HEADER = "fragment_get_point_rich_notification_header";
	public static final String FRAGMENT_TAG_GET_POINT_RICH_NOTIFICATION_FOOTER = "fragment_get_point_rich_notification_footer";
	public static final String FRAGMENT_TAG_HEADER_REGISTLOGIN = "fragment_header_registlogin";	

	/** intent用のキーワード群 */
	public static final String INTENT_KEY_HEADER_THEME_COLOR = "intent_key_header_theme_color";
	//fragmentに渡すウェブローディングURL
	public static final String INTENT_KEY_WEB_LOADING_URL = "intent_key_web_loading_url";
	//fragmentに渡すポイント獲得通知
	public static final String INTENT_KEY_NOTIFICATION_GET_POINT = "intent_key_notification_get_point";
	//fragmentに渡すメダル獲得通知
	public static final String INTENT_KEY_NOTIFICATION_GET_MEDAL = "intent_key_notification_get_medal";

	/** メニュー */
	public static final int MENU_ITEM_PROVIDER_NATIVE_VIEW = R.menu.menu_main_provider_for_native_view;
	/**
	 * There are two menu resources, one for the native view and one for the web view.
	 */
	public static final int MENU_ITEM_PROVIDER_WEBVIEW = R.menu.menu_main_provider;

	/** プッシュ通知用インテントキー */
	public final static String INTENT_KEY_PUSH_FLG = "intent_key_push_flg";
	public final static String INTENT_KEY_PUSH_URL = "intent_key_push_url";
	
	/**
	 * 共通固定文字列群
	 */
	//ルートパス
	public static final String ROOT = "http://www.pointsite.example";
	
	/**
	 * The {dpaid}, {sid}, {sid2} and {fid} tokens are literal text in this string. Whoever uses it
	 * must replace each one, and the same holds for every URL_PARAMS_ template below.
	 */
	public static final String URL_PARAMS_PROMOTION_TOP = "http://www.pointsite.example/?APPDPAID={dpaid}&APPSID={sid}&APPSID2={sid2}&APPFID={fid}";
	
	/**
	 * This is ROOT plus a trailing slash but is written out in full, so a change of host must be
	 * made in ROOT, here, and in every other literal URL.
	 */
	public static final String URL_TOP = "http://www.pointsite.example/";
	// マイページ
	public static final String URL_MYPAGE = "http://www.pointsite.example/mypage/";
	// 新規登録ページ
	public static final String URL_REGIST = "http://www.pointsite.example/u/pf/entry_start.php";
	//利用規約
	public static final String URL_AGREEMENT = "http://www.pointsite.example/u/guide/guideline.php";
	// ワンクリック／フォーム登録
	public static final String URL_PARAMS_ONECLICK_REGIST = "https://www.pointsite.example/u/pf/entry_reg_android_v2.php?ts={ts}&sign={sign}&app_version={app_version}&app_uuid={app_uuid}&rid={rid}&imei={imei}";
	public static final String URL_PARAMS_ENTRY_REG_ACTION = "https://www.pointsite.example/u/pf/entry_reg_action.php?id={user_id}&p={password}";
	//Google Play
	public static final String URL_GOOGLE_PLAY = "market://details?id=com.evtevex.android&hl=ja";
	// 再発行ページ
	public static final String URL_REISSUE = "http://www.pointsite.example/u/pf/reissue.php";
	// ログアウト
	public static final String URL_LOGOUT = "http://www.pointsite.example/u/logout_action.php";
	//SNS登録
	// SNS登録_facebook
	public static final String URL_SNS_ENTRY_FACEBOOK = "http://www.pointsite.example/u/pf/facebook-entry.php";
	// SNS登録_twitter
	public static final String URL_SNS_ENTRY_TWITTER = "http://www.pointsite.example/u/pf/twitter.php";
	// SNS登録_Google
	public static final String URL_SNS_ENTRY_GOOGLE = "http://www.pointsite.example/u/pf/google-entry.php";
	// SNS登録_mixi
	public static final String URL_SNS_ENTRY_MIXI = "http://www.pointsite.example/u/pf/mixi.php";
	// SNS登録_yahoo
	public static final String URL_SNS_ENTRY_YAHOO = "http://www.pointsite.example/u/pf/yahoo-entry.php";
	//メールマガジン
	public static final String URL_MAILMAG = "http://www.pointsite.example/mailmag/list.php";
	//ギャラパゴス
	public static final String URL_GALAPAGOS_LOGIN = "http://www.pointsite.example/u/pf/integrate_index_form.php?DPAID=14";
	
	//アプリの最新バージョン情報取得用API
	public static final String API_CHECK_APP_NEWEST_INFO = "http://www.pointsite.example/api/getAppNewestInfo_android.php";
	//アプリ更新の詳細情報ページ(HTML)
	public static final String URL_PARAMS_APP_UPDATE_DETAIL = "http://www.pointsite.example/app/update_info/index.php?ts={ts}&sign={sign}&app_version={app_version}";
	//アプリの最新バージョン情報詳細取得用API
	public static final String API_CHECK_APP_UPDATE_DETAIL = "http://www.pointsite.example/api/getAppUpdateNotification_android.php";
	//起動時のクッキーチェック
	public static final String API_FIRST_START_COOKIE_CHECK = "http://www.pointsite.example/u/pf/check_app_cookie_android2.php";
	
	//ログインAPI
	public static final String API_AUTH = "https://www.pointsite.example/u/pf/login_action_android_v2.php";
	//GCM受信時のログ送信API
	public static final String API_GCM_RECEIVE_LOG_V2 = "http://www.pointsite.example/api/chkAppReceiveLog.php";

	//SchemeURLパラメータ確認API
	public static final String API_CONFIRM_SCHEME_PARAMS = "http://www.pointsite.example/api/confirmSchemeParams_android.php";
	
	//通知フラグの更新API
	public static final String API_NOTIFICATION_FLG_UPDATE = "http://www.pointsite.example/api/setUserAppNotification.php";
	//未読メール数取得API
	public static final String API_UNREAD_MAIL_COUNT = "http://www.pointsite.example/api/getUnreadMailCnt_android.php";
	
	//登録IMEIチェック
	public static final String API_CHECK_OVERLAP_IMEI = "http://www.pointsite.example/api/chkAppIMEI_android.php";
	
	//動画終了時にポイント加算（一般動画）
	public static final String API_SET_POINT_COMMON_MOVIE = "http://www.pointsite.example/api/setPointAdMovie.php";
	//動画終了時にポイント加算（アドカラ動画）
	public static final String API_SET_POINT_ADCOLONY_MOVIE = "http://www.pointsite.example/api/setPointAddFromAdColonyMovie.php";

	//ログアウト不可時の注意文
	public static final String TXT_DIALOG_ATTENTION_TITLE = "ATTENTION！";
	/**
	 * The message is joined from string literals, so it is still a compile-time constant. The
	 * double newline leaves one blank line between the two sentences.
	 */
	public static final String TXT_DIALOG_ATTENTION_MESSAGE = 
			"ドリプラID・パスワードが未発行の状態ではログアウトを行なうことができません。\n" +
			"\n" +
			"お手数ですが、OKボタンより発行手続きをお願い致します。";
	//ログアウト時の注意文
	public static final String TXT_DIALOG_LOGOUT_MESSAGE =
			"ドリプラID・パスワードをお持ちでない方は、"+
	"こちら"+ 		
			" より発行を行って下さい。";
	//ヘッダの歓迎メッセージ
	public static final String TXT_WELCOME_MESSAGE = "ようこそ {nickname} さん！";
	
	//登録エラー文言
	public static final String TXT_REGIST_ERROR_TITLE  = "登録エラー";
	/**
	 * The same [ERROR_NO:{err_no}] suffix ends TXT_DIALOG_MESSAGE_NETWORK_ERROR2 and both login
	 * response messages, so one replacement of {err_no} serves all of them.
	 */
	public static final String TXT_REGIST_ERROR_MESSAGE  = "登録エラーが発生しました。\n\n[ERROR_NO:{err_no}]";
	
	/**
	 * These authentication type labels are Strings, so comparisons must use equals rather than ==,
	 * and each value must stay distinct from the others.
	 */
	public static final String AUTH_TYPE_AUTO = "auto_auth"; 
	public static final String AUTH_TYPE_COOKIE = "cookie_auth"; 
	public static final String AUTH_TYPE_LOGIN = "login_auth"; 
	public static final String AUTH_TYPE_MAIL_REGIST = "mail_regist_auth"; 
	
	//設定画面のアカウント確認文言
	public static final String TXT_SETTING_CONFIRM_ACCOUNT = "機種変更によるデータ引継ぎ、又はログアウトを行なう場合は、"+
	"こちら"
	+" よりID・パスワードを発行して下さい。";
	//更新確認ダイアログの「アップデート」ボタンテキスト
	public static final String TXT_DIALOG_APP_NEWEST_INFO_POSITIVE_BUTTON = "アップデートする";
	//更新確認ダイアログの「後で」ボタンテキスト
	public static final String TXT_DIALOG_APP_NEWEST_INFO_NEGATIVE_BUTTON = "後で行う";
	//更新確認ダイアログのタイトル
	public static final String TXT_DIALOG_APP_NEWEST_INFO_TITLE = "アプリのバージョンを更新しました";
	//更新確認ダイアログのメッセージ
	public static final String TXT_DIALOG_APP_NEWEST_INFO_MESSAGE = "アプリの最新バージョンがリリースされました。\n最新版へのアップデートをお願い致します。";
	
	
	//通信エラー時のダイアログ文言
	public final static String TXT_DIALOG_TITLE_NETWORK_ERROR = "通信エラーが発生しました";
	public final static String TXT_DIALOG_MESSAGE_NETWORK_ERROR = "通信環境の良い所で再度お試し下さい。";
	/**
	 * This repeats TXT_DIALOG_MESSAGE_NETWORK_ERROR and adds an error-number line with an {err_no}
	 * token.
	 */
	public final static String TXT_DIALOG_MESSAGE_NETWORK_ERROR2 = "通信環境の良い所で再度お試し下さい。\n\n[ERROR_NO:{err_no}]";
	public final static String TXT_DIALOG_MESSAGE_NOT_AGREEMENT = "利用規約にチェックを入れて下さい。";

	//SNS認証用URLの配列
	public final static String[] ARRAY_URL_SNS_ENTRY = {
		URL_SNS_ENTRY_FACEBOOK,
		URL_SNS_ENTRY_TWITTER,
		URL_SNS_ENTRY_GOOGLE,
		URL_SNS_ENTRY_MIXI,
		URL_SNS_ENTRY_YAHOO
		
	};
	
	//アプリ内処理を行うホストの配列
	public final static String[]  ARRAY_INSIDE_HOST = {
		Const.HOST,
		Const.HOST_INSIDE_1,
		Const.HOST_INSIDE_2,
		Const.HOST_INSIDE_3,
		Const.HOST_IINE_KENSYO
	};
	
	//システムブラウザ起動を行う
	public final static String[]  ARRAY_KICK_URL_CONTAINS = {
		Const.PATH_KICK_1,
		Const.PATH_KICK_2,
		Const.PATH_KICK_3,
		Const.PATH_KICK_4
		,
		Const.PATH_KICK_5
	};
	
	//SNS認証判定用の文字列
	public final static String[] ARRAY_CHECK_SNS_AUTH = {
		"facebook",
		"twitter",
		"google",
		"mixi",
		"yahoo"
	};
	//ACCESSキー
	public final static String ACCESS_KEY = "www.pointsite.example";	
	

	//ホスト名定義
	public final static String HOST = "www.pointsite.example";
	/**
	 * Together with HOST, these fill ARRAY_INSIDE_HOST above. That array can name them before
	 * their declaration only because it writes the qualified Const. form, since a simple-name
	 * forward reference in a static initializer would not compile. Being constant variables, they
	 * already hold their values when the array is built.
	 */
	public final static String HOST_INSIDE_1 = "point-ex.jp";
	public final static String HOST_INSIDE_2 = "m.facebook.com";
	public final static String HOST_INSIDE_3 = "order.orico.co.jp";
	public final static String HOST_IINE_KENSYO = "campaign-site.example";
	
	
	//パス名定義
	public final static String PATH_KICK_1 = "line.naver.jp";
	/**
	 * These fill ARRAY_KICK_URL_CONTAINS through the same qualified forward reference. The first
	 * three include a host while the last two are bare paths, which suits the contains check the
	 * array's name points to.
	 */
	public final static String PATH_KICK_2 = "m.facebook.com/sharer.php";
	public final static String PATH_KICK_3 = "twitter.com/home";
	public final static String PATH_KICK_4 = "/u/medal_click/activation_app_jump";
	public final static String PATH_KICK_5 = "/u/pf/entry_reg_promotag.php";
	
	/**
	 * These are registration type codes: 0 for one-click registration and 1 for form input.
	 */
	public final static int REGIST_TYPE_ONECLICK = 0;
	public final static int REGIST_TYPE_INPUTFORM = 1;
	
	//最新バージョン情報の確認間隔（秒、2日）
	public final static long APP_NEWEST_INFO_INTERVAL = 60 * 60 * 24 * 2;
	
	//ログインエラー文言
	public final static String TXT_LOGIN_ERROR_NETWORK_MESSAGE = "通信エラーが発生しました。\nお手数ですが、時間をおいて再度お試しください。";
	public final static String TXT_LOGIN_ERROR_TITLE = "認証エラー";
	public final static String TXT_LOGIN_ERROR_RESPONSE_MESSAGE = "ログインIDもしくはパスワードが正しくありません。\n正しいログインIDとパスワードで再度ログインしてください。\n\n[ERROR_NO:{err_no}]";
	/**
	 * This is the suspended-account variant of the login response message and carries the same
	 * {err_no} token.
	 */
	public final static String TXT_LOGIN_ERROR_RESPONSE_MESSAGE_STOP = "現在アカウントを一時停止しています。\n\n[ERROR_NO:{err_no}]";
	
	public final static String TXT_TOAST_LOGIN_ERROR_NOT_LOGIN_ID = "IDを入力して下さい。";
	public final static String TXT_TOAST_LOGIN_ERROR_NOT_PASSWORD = "パスワードを入力して下さい。";

	
	/** バイブレーションパターン */
	public final static long[] VIBRATE_PATTERN = {0, 200, 100, 200};
	
	/** フック対象URL */
	public final static String HOOK_URL_LOGIN = "http://www.pointsite.example/login.php";
	/**
	 * Among the hook URLs, the treasure box and app list entries end in a slash and name a
	 * directory, while the others name a single page or script.
	 */
	public final static String HOOK_URL_REGIST = "http://www.pointsite.example/u/pf/entry.php";
	public final static String HOOK_URL_TREASUREBOX_HINT = "http://www.pointsite.example/u/one_click/";
	public final static String HOOK_URL_APPLI_LIST = "http://www.pointsite.example/point/apps/";
	/**
	 * This is the only hook URL on a host other than HOST, and that host is also absent from
	 * ARRAY_INSIDE_HOST.
	 */
	public final static String HOOK_URL_ADCROPS = "http://t.adcrops.net/ad/p/";
	public final static String HOOK_URL_MEDAL_CLICK = "http://www.pointsite.example/u/medal_click/action.php";
	
	/**
	 * This is a bare scheme prefix with no host or path, unlike the http hook URLs around it.
	 */
	public final static String HOOK_STRING_APP_SETTINGS = "settings:";
	public final static String HOOK_URL_MAIO = "http://www.pointsite.example/maio/";
}
