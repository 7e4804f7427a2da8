/*
 * Stores the app's flags, settings, login data, counters and identifiers as typed entries in one
 * private SharedPreferences file named by PREFKEY_NAME. Each setter opens that file by name,
 * writes a single key and commits it. The matching getter reopens the file and reads the key back,
 * falling back to a fixed default when the key is absent, so String getters never return null for
 * a missing key. Two legacy pairs read and delete keys in the default preferences file and in a
 * file named "pref", which lets callers carry old values over. The generic String and int
 * accessors reach any key in the main file.
 */
package com.evtevex.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evtevex.android.R;

import java.security.NoSuchAlgorithmException;

/**
 * Only static members and no instance state: every call goes back to the preferences file, so all
 * callers in the process see the same values.
 */
public class SharedData {
	/**
	 * Name of the file that every accessor opens, except the legacy readers; changing it makes all
	 * previously stored values unreachable.
	 */
	public static final String PREFKEY_NAME = "SharedData";
	// お小遣い関連
	public static final String PREFKEY_TOTAL_POINT = "point";
	/**
	 * Each key names one entry in the same file; changing a key string hides any value stored
	 * under the old string.
	 */
	public static final String PREFKEY_TOTAL_MEDAL = "medal";
	public static final String PREFKEY_GET_POINT = "get_point";
	public static final String PREFKEY_GET_MEDAL = "get_medal";
	/**
	 * Despite the MD5 suffix, the login ID and password entries hold the raw input when their
	 * setter is called with hashed_flg false.
	 */
	public static final String PREFKEY_LOGIN_ID_MD5 = "pref_login_id_md5";
	public static final String PREFKEY_PASSWORD_MD5 = "pref_password_md5";
	public static final String PREFKEY_REGISTRATION_ID = "pref_registration_id";
	/**
	 * A non-empty value under this key is what Util._getRegistType reads as a one-click
	 * registration.
	 */
	public static final String PREFKEY_UUID = "UUID";
	public static final String PREFKEY_TUTORIAL_FLG = "pref_tutorial_flag";
	/**
	 * The same boot-flag key string is also used in the default preferences file by _getOldBootFlg
	 * and _deleteOldBootFlg.
	 */
	public static final String PREFKEY_BOOT_FLG = "boot_flag";
	public static final String PREFKEY_EEAF_FLG = "eeaf_flag";
	/**
	 * A non-empty value under this key is all that Util._isLogin checks; the same key is also read
	 * from the legacy "pref" file.
	 */
	public static final String PREFKEY_USER_ID = "userId";
	public static final String PREFKEY_PUSH_NOTIFICATION = "pref_notification_push_key";
	public static final String PREFKEY_POPUP_NOTIFICATION = "pref_notification_popup_key";
	public static final String PREFKEY_VIBRATION_NOTIFICATION = "pref_notification_vibration_key";
	public static final String PREFKEY_GET_POINT_ANIMATION = "pref_animation_get_point_key";
	public static final String PREFKEY_HEADER_THEME_COLOR = "pref_header_theme_color";
	public static final String PREFKEY_APP_VERSION_CODE = "pref_app_version_code";
	public static final String PREFKEY_APP_VERSION_NAME = "pref_app_version_name";
	public static final String PREFKEY_APP_NEWEST_NOTIFICATION_UNIX_TIME = "pref_app_newest_notification_unix_time";
	public static final String PREFKEY_CONFIRMED_ACCOUNT_FLG = "pref_confirmed_account_flg";
	
	/**
	 * Theme values are drawable resource IDs, so the stored int is a resource ID. Util maps it
	 * back to a toast style by matching it against these five constants.
	 */
	public static final int PREFVALUE_HEADER_THEME_COLOR_01 = R.drawable.bg_card_red;
	public static final int PREFVALUE_HEADER_THEME_COLOR_02 = R.drawable.bg_card_yellow;
	public static final int PREFVALUE_HEADER_THEME_COLOR_03 = R.drawable.bg_card_headergreen;
	public static final int PREFVALUE_HEADER_THEME_COLOR_04 = R.drawable.bg_card_blue;
	public static final int PREFVALUE_HEADER_THEME_COLOR_05 = R.drawable.bg_card_headerblack;
	
	/**
	 * Boot値設定処理
	 * @param context : コンテキスト情報
	 * @param boot_flg : フラグ値
	 * @return なし
	 */
	public static void _setBootFlg(Context context, int boot_flg) {
		// commit writes synchronously before returning, so a getter called right afterwards reads
		// the new value.
		SharedPreferences pref = context.getSharedPreferences(PREFKEY_NAME, Context.MODE_PRIVATE);
		pref.edit().putInt(PREFKEY_BOOT_FLG, boot_flg).commit();		
	}

	/**
	 * Boot値取得処理
	 * @param context : コンテキスト情報
	 * @return フラグ値
	 */
	public static int _getBootFlg(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFKEY_NAME, Context.MODE_PRIVATE);
		// Returns 0 when no boot flag has been stored.
		return pref.getInt(PREFKEY_BOOT_FLG, 0);
	}
	
	/**
	 * EEAF値設定処理
	 * @param context : コンテキスト情報
	 * @param eeaf_flg : フラグ値
	 * @return なし
	 */
	public static void _setEEAFFlg(Context context, int eeaf_flg) {
		SharedPreferences pref = context.getSharedPreferences(PREFKEY_NAME, Context.MODE_PRIVATE);
		pref.edit().putInt(PREFKEY_EEAF_FLG, eeaf_flg).commit();		
	}

	/**
	 * EEAF値取得処理
	 * @param context : コンテキスト情報
	 * @return フラグ値
	 */
	public static int _getEEAFFlg(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFKEY_NAME, Context.MODE_PRIVATE);
		// Returns 0 when no EEAF flag has been stored.
		return pref.getInt(PREFKEY_EEAF_FLG, 0);
	}
	
	/**
	 *チュートリアル表示フラグ設定処理
	 * @param context : コンテキスト情報
	 * @param tutorial_flg : フラグ値
	 * @return なし
	 */
	public static void _setTutorial(Context context, int tutorial_flg) {
		SharedPreferences pref = context.getSharedPreferences(PREFKEY_NAME, Context.MODE_PRIVATE);
		pref.edit().putInt(PREFKEY_TUTORIAL_FLG, tutorial_flg).commit();
	}
	
	/**
	 *チュートリアル表示フラグ取得処理
	 * @param context : コンテキスト情報
	 * @return フラグ値
	 */
	public static int _getTutorial(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFKEY_NAME, Context.MODE_PRIVATE);
		// Returns 0 until a value is stored; _setUserID is one of the writers, and it stores 1.
		return pref.getInt(PREFKEY_TUTORIAL_FLG, 0);
	}
	
	/**
	 * ユーザID設定処理
	 * @param context : コンテキスト情報
	 * @param userID : ユーザID
	 * @return なし
	 */
	public static void _setUserID(Context context, String userID) {
		SharedPreferences pref = context.getSharedPreferences(PREFKEY_NAME, Context.MODE_PRIVATE);
		// Stores the ID as given; an empty string leaves _isLogin reporting false.
		pref.edit().putString(PREFKEY_USER_ID, userID).commit();
		// Every user ID save also sets the tutorial flag to 1, so the flag reads 1 after any call,
		// even one that stores an empty ID.
		_setTutorial(context, 1); //フラグ立てる
	}
	
	/**
	 * ユーザID取得処理
	 * @param context : コンテキスト情報
	 * @return ユーザID
	 */
	public static String _getUserID(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFKEY_NAME, Context.MODE_PRIVATE);
		return pref.getString(PREFKEY_USER_ID, "");
	}

	/**
	 * ログインIDMD5設定処理
	 * @param context : コンテキスト情報
	 * @param loginID : ログインID
	 * @param hashed_flg : ハッシュ化に変換させるかのフラグ
	 * @return なし
	 */
	public static void _setLoginID_MD5(Context context, String loginID, boolean hashed_flg) {
		String loginID_MD5 = null;
		// With hashed_flg true the stored value is the MD5.crypt result; with false the login ID
		// is stored unchanged.
		if(hashed_flg) {
			try {
				loginID_MD5 = MD5.crypt(loginID);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
		else {
			loginID_MD5 = loginID;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFKEY_NAME, Context.MODE_PRIVATE);
		pref.edit().putString(PREFKEY_LOGIN_ID_MD5, loginID_MD5).commit();
	}
	
	/**
	 * ログインIDMD5取得処理
	 * @param context : コンテキスト情報
	 * @return ログインIDMD5
	 */
	public static String _getLoginID_MD5(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFKEY_NAME, Context.MODE_PRIVATE);
		// Returns "" when nothing is stored, never null.
		return pref.getString(PREFKEY_LOGIN_ID_MD5, "");
	}

	/**
	 * パスワードMD5設定処理
	 * @param context : コンテキスト情報
	 * @param password : パスワード
	 * @param hashed_flg : ハッシュ化に変換させるかのフラグ
	 * @return なし
	 */
	public static void _setPassword_MD5(Context context, String password, boolean hashed_flg) {
		String password_MD5 = null;
		// Follows the same rule as the login ID: the value is hashed only when hashed_flg is true,
		// otherwise it is stored as given.
		if(hashed_flg) {
			try {
				password_MD5 = MD5.crypt(password);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
		else {
			password_MD5 = password;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFKEY_NAME, Context.MODE_PRIVATE);
		pref.edit().putString(PREFKEY_PASSWORD_MD5, password_MD5).commit();
	}
	
	/**
	 * パスワードMD5取得処理
	 * @param context : コンテキスト情報
	 * @return パスワードMD5
	 */
	public static String _getPassword_MD5(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFKEY_NAME, Context.MODE_PRIVATE);
		// Returns "" when no password has been stored.
		return pref.getString(PREFKEY_PASSWORD_MD5, "");
	}
	
	/**
	 * 登録ID設定処理
	 * @param context : コンテキスト情報
	 * @param regID : 登録ID
	 * @return なし
	 */
	public static void _setRegistrationID(Context context, String regID) {
		SharedPreferences pref = context.getSharedPreferences(PREFKEY_NAME, Context.MODE_PRIVATE);
		pref.edit().putString(PREFKEY_REGISTRATION_ID, regID).commit();
	}
	
	/**
	 * 登録ID取得処理
	 * @param context : コンテキスト情報
	 * @return 登録ID
	 */
	public static String _getRegistrationID(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFKEY_NAME, Context.MODE_PRIVATE);
		// Returns "" until a registration ID has been stored.
		return pref.getString(PREFKEY_REGISTRATION_ID, "");
	}
	
	/**
	 * PUSH通知設定機能設定処理
	 * @param context : コンテキスト情報
	 * @param notification_flg : 通知設定フラグ
	 * @return なし
	 */
	public static void _setPushNotificationFlg(Context context, int notification_flg) {
		SharedPreferences pref = context.getSharedPreferences(PREFKEY_NAME, Context.MODE_PRIVATE);
		pref.edit().putInt(PREFKEY_PUSH_NOTIFICATION, notification_flg).commit();
	}
	
	/**
	 * PUSH通知設定機能取得処理
	 * @param context : コンテキスト情報
	 * @return 通知設定フラグ
	 */
	public static int _getPushNotificationFlg(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFKEY_NAME, Context.MODE_PRIVATE);
		// Push, popup, vibration and point-animation flags all default to 1, so they read as
		// enabled until a setter stores something else.
		return pref.getInt(PREFKEY_PUSH_NOTIFICATION, 1);
	}
	
	/**
	 * ポップアップ通知設定機能設定処理
	 * @param context : コンテキスト情報
	 * @param popup_flg : ポップアップ設定フラグ
	 * @return なし
	 */
	public static void _setPopupNotificationFlg(Context context, int popup_flg) {
		SharedPreferences pref = context.getSharedPreferences(PREFKEY_NAME, Context.MODE_PRIVATE);
		pref.edit().putInt(PREFKEY_POPUP_NOTIFICATION, popup_flg).commit();
	}
	
	/**
	 * ポップアップ通知設定機能取得処理
	 * @param context : コンテキスト情報
	 * @return ポップアップ通知設定フラグ
	 */
	public static int _getPopupNotificationFlg(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFKEY_NAME, Context.MODE_PRIVATE);
		return pref.getInt(PREFKEY_POPUP_NOTIFICATION, 1);
	}
	
	/**
	 * バイブレーション通知設定機能設定処理
	 * @param context : コンテキスト情報
	 * @param vibration_flg : バイブレーション設定フラグ
	 * @return なし
	 */
	public static void _setVibrationNotificationFlg(Context context, int vibration_flg) {
		SharedPreferences pref = context.getSharedPreferences(PREFKEY_NAME, Context.MODE_PRIVATE);
		pref.edit().putInt(PREFKEY_VIBRATION_NOTIFICATION, vibration_flg).commit();
	}
	
	/**
	 * バイブレーション通知設定機能取得処理
	 * @param context : コンテキスト情報
	 * @return バイブレーション通知設定フラグ
	 */
	public static int _getVibrationNotificationFlg(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFKEY_NAME, Context.MODE_PRIVATE);
		return pref.getInt(PREFKEY_VIBRATION_NOTIFICATION, 1);
	}
	
	/**
	 * ヘッダーテーマカラーフラグ設定処理
	 * @param context : コンテキスト情報
	 * @param color_flg : カラー設定フラグ
	 * @return なし
	 */
	public static void _setHeaderThemeColorFlg(Context context, int color_flg) {
		SharedPreferences pref = context.getSharedPreferences(PREFKEY_NAME, Context.MODE_PRIVATE);
		pref.edit().putInt(PREFKEY_HEADER_THEME_COLOR, color_flg).commit();
	}
	
	/**
	 * ヘッダーテーマカラーフラグ取得処理
	 * @param context : コンテキスト情報
	 * @return カラー設定フラグ
	 */
	public static int _getHeaderThemeColorFlg(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFKEY_NAME, Context.MODE_PRIVATE);
		// The default is the third theme constant, so a fresh install maps to the green toast
		// style in Util._showThemeSuperToast.
		return pref.getInt(PREFKEY_HEADER_THEME_COLOR, PREFVALUE_HEADER_THEME_COLOR_03);
	}
	
	/**
	 * ポイント取得アニメーション表示フラグ設定処理
	 * @param context : コンテキスト情報
	 * @param get_point_notification_flg : 表示フラグ
	 * @return なし
	 */
	public static void _setGetPointAnimationFlg(Context context, int get_point_notification_flg) {
		SharedPreferences pref = context.getSharedPreferences(PREFKEY_NAME, Context.MODE_PRIVATE);
		pref.edit().putInt(PREFKEY_GET_POINT_ANIMATION, get_point_notification_flg).commit();
	}
	
	/**
	 * ポイント取得アニメーション表示フラグ取得処理
	 * @param context : コンテキスト情報
	 * @return 表示フラグ
	 */
	public static int _getGetPointAnimationFlg(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFKEY_NAME, Context.MODE_PRIVATE);
		return pref.getInt(PREFKEY_GET_POINT_ANIMATION, 1);
	}
	
	/**
	 * アプリVersionCode設定処理
	 * @param context : コンテキスト情報
	 * @param appVersionCode : versionCode
	 * @return なし
	 */
	public static void _setAppVersionCode(Context context, int appVersionCode) {
		SharedPreferences pref = context.getSharedPreferences(PREFKEY_NAME, Context.MODE_PRIVATE);
		pref.edit().putInt(PREFKEY_APP_VERSION_CODE, appVersionCode).commit();
	}
	
	/**
	 * アプリVersionCode取得処理
	 * @param context : コンテキスト情報
	 * @return versionCode
	 */
	public static int _getAppVersionCode(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFKEY_NAME, Context.MODE_PRIVATE);
		// Returns the fixed number 61 when no version code has been stored, so a caller comparing
		// it with the running version code sees 61 on a fresh install.
		return pref.getInt(PREFKEY_APP_VERSION_CODE, 61);
	}
	
	/**
	 * アプリ最新Notification情報設定処理
	 * @param context : コンテキスト情報
	 * @param unix_time : アプリ最新Notification情報のunixtime
	 * @return なし
	 */
	public static void _setAppNewestNotificationUnixTime(Context context, long unix_time) {
		SharedPreferences pref = context.getSharedPreferences(PREFKEY_NAME, Context.MODE_PRIVATE);
		// Stored with putLong, so this key must be read with getLong; reading it through
		// _getIntValue would throw ClassCastException.
		pref.edit().putLong(PREFKEY_APP_NEWEST_NOTIFICATION_UNIX_TIME, unix_time).commit();
	}
	
	/**
	 * アプリ最新Notification情報取得処理
	 * @param context : コンテキスト情報
	 * @return アプリ最新Notification情報のunixtime
	 */
	public static long _getAppNewestNotificationUnixTime(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFKEY_NAME, Context.MODE_PRIVATE);
		// Returns 0 until a time has been stored.
		return pref.getLong(PREFKEY_APP_NEWEST_NOTIFICATION_UNIX_TIME, 0);
	}
	
	/**
	 * アカウント確認判断フラグ設定処理
	 * @param context : コンテキスト情報
	 * @param confirmd_flg : 判断フラグ
	 * @return なし
	 */
	public static void _setConfirmedAccountFlg(Context context, int confirmd_flg) {
		SharedPreferences pref = context.getSharedPreferences(PREFKEY_NAME, Context.MODE_PRIVATE);
		pref.edit().putInt(PREFKEY_CONFIRMED_ACCOUNT_FLG, confirmd_flg).commit();
	}
	
	/**
	 * アカウント確認判断フラグ取得処理
	 * @param context : コンテキスト情報
	 * @return 判断フラグ
	 */
	public static int _getConfirmedAccountFlg(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFKEY_NAME, Context.MODE_PRIVATE);
		// Returns 0 until a confirmation flag has been stored.
		return pref.getInt(PREFKEY_CONFIRMED_ACCOUNT_FLG, 0);
	}
	

	/**
	 * 総ポイント保存処理
	 * @param context : コンテキスト情報
	 * @param point : ポイント数
	 * @return なし
	 */
	public static void _setTotalPoint(Context context, int point) {
		SharedPreferences pref = context.getSharedPreferences(PREFKEY_NAME, Context.MODE_PRIVATE);
		pref.edit().putInt(PREFKEY_TOTAL_POINT, point).commit();
	}
	
	/**
	 * 総ポイント取得処理
	 * @param context : コンテキスト情報
	 * @return ポイント数
	 */
	public static int _getTotalPoint(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFKEY_NAME, Context.MODE_PRIVATE);
		// Total points and total medals both default to 0.
		return pref.getInt(PREFKEY_TOTAL_POINT, 0);
	}
	
	/**
	 * 総メダル保存処理
	 * @param context : コンテキスト情報
	 * @param medal : メダル数
	 * @return なし
	 */
	public static void _setTotalMedal(Context context, int medal) {
		SharedPreferences pref = context.getSharedPreferences(PREFKEY_NAME, Context.MODE_PRIVATE);
		pref.edit().putInt(PREFKEY_TOTAL_MEDAL, medal).commit();
	}
	
	/**
	 * 総メダル取得処理
	 * @param context : コンテキスト情報
	 * @return メダル数
	 */
	public static int _getTotalMedal(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFKEY_NAME, Context.MODE_PRIVATE);
		return pref.getInt(PREFKEY_TOTAL_MEDAL, 0);
	}
	
	/**
	 * ポイント保存処理
	 * @param context : コンテキスト情報
	 * @param point : ポイント数
	 * @return なし
	 */
	public static void _setGetPoint(Context context, int point) {
		SharedPreferences pref = context.getSharedPreferences(PREFKEY_NAME, Context.MODE_PRIVATE);
		pref.edit().putInt(PREFKEY_GET_POINT, point).commit();
	}
	
	/**
	 * ポイント取得処理
	 * @param context : コンテキスト情報
	 * @param del_flg : 読み込み後データ削除フラグ
	 * @return ポイント数
	 */
	public static int _getGetPoint(Context context, boolean del_flg) {
		SharedPreferences pref = context.getSharedPreferences(PREFKEY_NAME, Context.MODE_PRIVATE);
		// Reads the current value first, so the value returned is the one from before any reset.
		int get_point = pref.getInt(PREFKEY_GET_POINT, 0);
		// With del_flg true the stored value is reset to 0 after reading. For example, with 30
		// stored, the call returns 30 and leaves 0; the next call with del_flg true returns 0.
		if(del_flg) {
			//取得後ポイントデータを消去
			_setGetPoint(context, 0);
		}
		return get_point;
	}
	
	/**
	 * メダル保存処理
	 * @param context : コンテキスト情報
	 * @param medal : メダル数
	 * @return なし
	 */
	public static void _setGetMedal(Context context, int medal) {
		SharedPreferences pref = context.getSharedPreferences(PREFKEY_NAME, Context.MODE_PRIVATE);
		pref.edit().putInt(PREFKEY_GET_MEDAL, medal).commit();
	}
	
	/**
	 * メダル取得処理
	 * @param context : コンテキスト情報
	 * @param del_flg : 読み込み後データ削除フラグ
	 * @return メダル数
	 */
	public static int _getGetMedal(Context context, boolean del_flg) {
		SharedPreferences pref = context.getSharedPreferences(PREFKEY_NAME, Context.MODE_PRIVATE);
		// Consumes the medal count the same way as the point count: the value is read first, and
		// stored 0 only when del_flg is true.
		int get_medal = pref.getInt(PREFKEY_GET_MEDAL, 0);
		if(del_flg) {
			//取得後メダルデータを消去
			_setGetMedal(context, 0);
		}
		return get_medal;
	}
	
	/**
	 * UUID設定処理
	 * @param context : コンテキスト情報
	 * @param uuid : UUID
	 * @return なし
	 */
	public static void _setUUID(Context context, String uuid) {
		SharedPreferences pref = context.getSharedPreferences(PREFKEY_NAME, Context.MODE_PRIVATE);
		pref.edit().putString(PREFKEY_UUID, uuid).commit();
	}
	
	/**
	 * UUID取得処理
	 * @param context : コンテキスト情報
	 * @return UUID
	 */
	public static String _getUUID(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFKEY_NAME, Context.MODE_PRIVATE);
		// Returns "" when none is stored; Util._getIMEI treats "" as absent and generates a new
		// UUID.
		return pref.getString(PREFKEY_UUID, "");
	}
	
	/**
	 * 旧Boot値取得処理
	 * @param context : コンテキスト情報
	 * @return Boot値
	 */
	public static int _getOldBootFlg(Context context) {
		// Reads the default preferences file, not the SharedData file, and returns 0 when the key
		// is absent there.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		return pref.getInt(PREFKEY_BOOT_FLG, 0);		
	}

	/**
	 * 旧Boot値削除処理
	 * @param context : コンテキスト情報
	 * @return なし
	 */
	public static void _deleteOldBootFlg(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// Removes the key from the default file only; any boot flag in the SharedData file is
		// untouched.
		pref.edit().remove(PREFKEY_BOOT_FLG).commit();
	}
	
	/**
	 * 旧ユーザID取得処理
	 * @param context : コンテキスト情報
	 * @return ユーザID
	 */
	public static String _getOldUserID(Context context) {
		// Reads the separate file named "pref", returning "" when it holds no user ID.
		SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
		return pref.getString(PREFKEY_USER_ID, "");
	}
	
	/**
	 * 旧ユーザID削除処理
	 * @param context : コンテキスト情報
	 * @return なし
	 */
	public static void _deleteOldUserID(Context context) {
		SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
		// Deletes only the user ID in the "pref" file; the main file's user ID is not affected.
		pref.edit().remove(PREFKEY_USER_ID).commit();
	}
	
	/**
	 * String値をSharedPrefに追加する処理
	 * @param context : コンテキスト情報
	 * @param keyName : キー
	 * @param value_string : 保存したい値
	 * @return なし
	 */
	public static void _setStringValue(Context context, String keyName, String value_string) {
		SharedPreferences pref = context.getSharedPreferences(PREFKEY_NAME, Context.MODE_PRIVATE);
		// Can write any key in the main file, including the named keys above. A String written
		// under a key that a typed getter reads as int makes that getter throw ClassCastException.
		pref.edit().putString(keyName, value_string).commit();
	}
	
	/**
	 * String値をSharedPrefから取得
	 * @param context : コンテキスト情報
	 * @param keyName : キー
	 * @param ini_value : 取得できなかったとき用の初期値
	 */
	public static String _getStringValue(Context context, String keyName, String ini_value) {
		SharedPreferences pref = context.getSharedPreferences(PREFKEY_NAME, Context.MODE_PRIVATE);
		// Returns ini_value only when the key is absent. A key stored with a non-String type makes
		// getString throw rather than return ini_value.
		return pref.getString(keyName, ini_value);
	}
	
	/**
	 * int値をSharedPrefに追加する処理
	 * @param context : コンテキスト情報
	 * @param keyName : キー
	 * @param value_int : 保存したい値
	 * @return なし
	 */
	public static void _setIntValue(Context context, String keyName, int value_int) {
		SharedPreferences pref = context.getSharedPreferences(PREFKEY_NAME, Context.MODE_PRIVATE);
		// The same type rule applies: an int written here under a key that is read elsewhere as a
		// String or long makes that read throw.
		pref.edit().putInt(keyName, value_int).commit();
	}
	
	/**
	 * int値をSharedPrefから取得
	 * @param context : コンテキスト情報
	 * @param keyName : キー
	 * @param ini_value : 取得できなかったとき用の初期値
	 */
	public static int _getIntValue(Context context, String keyName, int ini_value) {
		SharedPreferences pref = context.getSharedPreferences(PREFKEY_NAME, Context.MODE_PRIVATE);
		// Returns ini_value only for an absent key. A value stored under another type, such as the
		// long notification time, throws ClassCastException.
		return pref.getInt(keyName, ini_value);
	}
}
