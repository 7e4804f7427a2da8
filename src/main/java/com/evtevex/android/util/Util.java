/*
 * Provides instance helpers for device and app state, identifiers, request signing, animation and
 * toasts. The class holds no fields, so any instance behaves the same. The persistent state it
 * relies on lives in SharedData: the user ID decides login and push URLs, the UUID decides the
 * registration type and backs the device identifier, and the header theme picks the toast colour.
 * Signing goes through _getAccessKey, which returns a timestamp and an MD5 over the timestamp plus
 * a key, and _makePushTransitionUrl appends both to a URL.
 */
package com.evtevex.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.widget.Toast;

import com.github.johnpersano.supertoasts.SuperToast;
import com.github.johnpersano.supertoasts.util.Style;

import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ユーティリティクラス
 *
 */
public class Util{
	/**
	 * ネットワーク接続判定
	 * @param Context context : コンテキスト情報
	 * @return boolean : 接続状態の真偽値
	 */
	public boolean _chkNetworkConnected(Context context) {
		// Returns true only when an active network exists and reports itself connected; no active
		// network gives false.
		ConnectivityManager connectivity_manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivity_manager.getActiveNetworkInfo();
		boolean network_chk = false;

		// ネットワークに接続されていない場合
		if (networkInfo == null){
			network_chk = false;
		}
		// ネットワークに接続されている
		else {
			if(networkInfo.isConnected()) {
				network_chk = true;
			}
			else {
				network_chk = false;
			}
		}
		return network_chk;
	}
	
	/**
	 * アプリVersion取得処理
	 * @param context : コンテキスト情報
	 * @return String : AppVersion
	 */
	public String _getAppVersionName(Context context) {
		// バージョン名を取得する
		PackageInfo packageInfo = null;
		try {
			// Looks up the package named by Const.APP_PACKAGE rather than
			// context.getPackageName().
			packageInfo = context.getPackageManager().getPackageInfo(Const.APP_PACKAGE, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageInfo.versionName;
	}
	
	/**
	 * アプリVersionCode取得処理
	 * @param context : コンテキスト情報
	 * @return int : versionCode
	 */
	public int _getAppVersionCode(Context context) {
		// バージョンコードを取得する
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(Const.APP_PACKAGE, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageInfo.versionCode;
	}
	
	/**
	 * UnixTime取得処理
	 * @return long : UnixTime
	 */
	public long _getUnixTime() {
		// Integer division drops the milliseconds, so 12345678 ms becomes 12345 s.
		long unix_time = System.currentTimeMillis() / 1000; //ミリ秒を秒に変換
		
		return unix_time;
	}
	
	/**
	 * IMEI取得処理
	 * @param context : コンテキスト情報
	 * @param uuid_flg : UUID取得をUUID生成も行わせるか真偽値
	 * @return IMEI
	 */
	public String _getIMEI(Context context, boolean uuid_flg) {
		// Starts as "", so with uuid_flg false any failure below returns an empty string.
		String IMEI = "";
		TelephonyManager mTelephonyManager;
		try {
			mTelephonyManager = (TelephonyManager)(context).getSystemService(Context.TELEPHONY_SERVICE);
			// A null device ID is turned into an exception so that it takes the same UUID fallback
			// as a permission or lookup failure.
			IMEI = mTelephonyManager.getDeviceId();
			// 端末IDを返さない端末(null)もUUIDで代用する
			if(IMEI == null) throw new SecurityException("no device id");
		}
		catch (Exception e){
			if(uuid_flg) {
				String rUUID = SharedData._getUUID(context);
				// A UUID is generated only when none is stored, so repeated fallbacks return the
				// same saved value. Saving it also makes _getRegistType report one-click from then
				// on.
				if(!(rUUID.length() > 0)) {
					rUUID = _makeUUID(context);
				}
				IMEI = rUUID;
			}
		}
        return IMEI;
    }
	
	/**
	 * UUID生成処理
	 * @param context : コンテキスト情報
	 * @return UUID
	 */
	public String _makeUUID(Context context) {
		// Each call creates a new random UUID and overwrites any stored one.
		String uuid = UUID.randomUUID().toString();
		SharedData._setUUID(context, uuid);
		return uuid;
	}
	
	/**
	 * バイブレーション実行処理
	 * @param context : コンテキスト情報
	 * @param milliseconds : バイブレーションミリ秒
	 */
	public void _vibrationAction(Context context, long milliseconds) {
		Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(milliseconds);
	}
	
	// ログ出力用のTagをStackTraceから生成します。
	// @param depth 何個前の呼び出し元クラスを識別するか。通常使う場合は「2」を指定。
	private static String getTag(int depth) {
	    try {
	        // Throws and catches an exception only to capture the current stack. Index 0 is
	        // getTag, 1 is tag or sTag, and 2 is their caller, which is why both pass 2.
	        throw new Exception();
	    } catch (Exception e) {
	        StackTraceElement[] es = e.getStackTrace();
	        // Returns "DEFAULT" when no stack trace is available.
	        return (es!=null && es.length>=depth)? es[depth].getClassName() : "DEFAULT";
	    }
	}
	// 呼び出し元のクラス名(パッケージ名付き)をTAGとして返します。
	public static String tag() {
	    return getTag(2);
	}
	// 呼び出し元のクラス名(パッケージ名なし)をTAGとして返します。
	public static String sTag() {
		String tag = getTag(2);
		// Strips the package part: for "a.b.Foo", lastIndexOf gives 3 and substring(4) yields
		// "Foo". With no dot, i is -1 and the whole name is kept.
		int i = tag.lastIndexOf(".");
		return tag.substring(i == -1 ? 0 : i + 1);
	}
	
	//マニフェストの先頭のActivity名を取得
	public static String _getClassName(Context context) {
		PackageInfo pInfo;
		String className = "";
		try {
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			// Takes the first activity the package manager lists for this package; returns "" when
			// the package lookup fails.
			className = pInfo.activities[0].name;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return className;
	}
	
	/**
	 * ログイン判断処理
	 * @param context : コンテキスト情報
	 * @return ログイン状態の真偽値
	 */
	public boolean _isLogin(Context context) {
		boolean isLogin;
		String userID = SharedData._getUserID(context);
		// Being logged in means only that a non-empty user ID is stored in SharedData.
		if(userID.length() > 0) {
			isLogin = true;
		}
		else {
			isLogin = false;
		}
		return isLogin;
	}
	
	/**
	 * 会員登録タイプ判断処理
	 * @param context : コンテキスト情報
	 * @return 会員登録種別
	 */
	public int _getRegistType(Context context) {
		int regist_type;
		String UUID = SharedData._getUUID(context);
		// Any stored UUID selects the one-click type, including one created by the fallback in
		// _getIMEI.
		if(UUID.length() > 0) {
			// UUIDのみの場合はアプリの会員(=0)
			regist_type = Const.REGIST_TYPE_ONECLICK;
		}
		else {
			// UUIDなし(通常Web会員)
			regist_type = Const.REGIST_TYPE_INPUTFORM;
		}
		
		return regist_type;
	}
	
	public String _getUserAgent(Context context, boolean custom_agent_flg) {
		// Creates a throwaway WebView only to read its default user agent, so this must be called
		// on the UI thread. When custom_agent_flg is true, a fixed suffix and the version name are
		// appended.
		WebView wv = new WebView(context);
		String UA = wv.getSettings().getUserAgentString();
		if (custom_agent_flg) {
			UA += ".dreamprizeapp" + _getAppVersionName(context);
		}
		return UA;
		/* UAのサンプル
		Mozilla/5.0 (Linux; U; Android 2.3.7; ja-jp; SH-13C Build/10.2.F.2.3) 
		AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1*/
	}
	
	/**
	 * スケールアニメーションセット
	 * @return Animation : 拡大縮小を繰り返すアニメーション
	 */
	public Animation _setScaleAnimation() {
		// Scales between 93% and full size around the view's centre, 0.5 of its own width and
		// height.
		ScaleAnimation scale = new ScaleAnimation(
				0.93f, 
				1.0f, 
				0.93f, 
				1.0f, 
				Animation.RELATIVE_TO_SELF, 
				0.5f, 
				Animation.RELATIVE_TO_SELF,
				0.5f);
		
		// Each 600 ms pass runs forward and then in reverse, repeating indefinitely, which makes
		// the view pulse; fill-after keeps the last transform if the animation ends.
		scale.setDuration(600);
		scale.setFillAfter(true);
		scale.setRepeatCount(Animation.INFINITE);
		scale.setRepeatMode(Animation.REVERSE);
		
		return scale;
	}
	
	/**
	 * 文字列の数字チェック
	 * @return boolean : true/false
	 */
	public boolean _checkStringNumber(String number){
		boolean number_check_flg = false;
		// The anchored pattern accepts an optional sign followed by digits. "-12" and "+7" pass,
		// while "1.5", "" and " 3" fail. Range is not checked, so a long run of digits passes even
		// if it would not fit in an int.
		Pattern p = Pattern.compile("^[-+]?\\d+$");
		Matcher m = p.matcher(number);
		
		if(m.find()) {
			number_check_flg = true;
		}
		return number_check_flg;
	}
	
	/**
	 * 認証用キー取得関数(MD5ハッシュキー)
	 * @param accessKey : 共通鍵
	 * @return String[]
	 */
	public String[] _getAccessKey(String accessKey){
		String[] key = new String[2];
		
		// The timestamp is taken from the device clock in the default time zone as yyyyMMddHHmmss.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.JAPANESE);
		 Date date = new Date();
		 String ts = sdf.format(date);
		 String hash = null;
		 try {
			// Hashes the timestamp with accessKey appended. The result is returned as {timestamp,
			// hash}, so both parts can be sent together.
			hash = MD5.crypt(ts + accessKey);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		 
		 key[0] = ts;
		 key[1] = hash;
		 
		 return key;

	}
	
	/**
	 * Toast表示
	 * @param Context context : コンテキスト情報
	 * @param String message : トースト表示メッセージ(String)
	 * @return なし
	 */
	public void _showToast(Context context, String message) {
		// トースト表示
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Toast表示
	 * @param Context context : コンテキスト情報
	 * @param int message : トースト表示メッセージ(int)
	 * @return なし
	 */
	public void _showToast(Context context, int message) {
		// トースト表示
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Toast表示
	 * @param Context context : コンテキスト情報
	 * @param String message : トースト表示メッセージ
	 * @param int style_type : スタイルタイプ
	 * @param Animations animation : アニメーションスタイル
	 * @return なし
	 */
	public void _showSuperToast(Context context, String message, int style_type, SuperToast.Animations animation) {
		// The style comes from Style.getStyle combining the given style type and animation, shown
		// for the long duration.
		SuperToast.create(context, message, SuperToast.Duration.LONG, Style.getStyle(style_type, animation)).show();
	}
	
	public void _showThemeSuperToast(Context context, String message, SuperToast.Animations animation){
		int style_type = Style.BLACK;
		// Maps the saved header theme to a toast style; a stored value matching none of the five
		// constants keeps the initial black style.
		switch(SharedData._getHeaderThemeColorFlg(context)) {
			case SharedData.PREFVALUE_HEADER_THEME_COLOR_01 :
				style_type = Style.RED;
				break;
			case SharedData.PREFVALUE_HEADER_THEME_COLOR_02 :
				style_type = Style.ORANGE;
				break;
			case SharedData.PREFVALUE_HEADER_THEME_COLOR_03 :
				style_type = Style.GREEN;
				break;
			case SharedData.PREFVALUE_HEADER_THEME_COLOR_04 :
				style_type = Style.BLUE;
				break;
			case SharedData.PREFVALUE_HEADER_THEME_COLOR_05 :
				style_type = Style.BLACK;
				break;
		}
		SuperToast.create(context, message, SuperToast.Duration.LONG, Style.getStyle(style_type, animation)).show();
	}
	
	/*
	 * Push用遷移URL作成
	 */
	
	public String _makePushTransitionUrl(Context context, String setURL) {
		String rURL = "http://www.sample-app.example";
		// Without a stored user ID the base address is returned alone and setURL is dropped.
		if(SharedData._getUserID(context).length() > 0) {
			String[] key = this._getAccessKey("ACCESS_KEY_PLACEHOLDER");
			// Appends setURL followed by user_id, ts and sign parameters from _getAccessKey; since
			// these begin with "&", setURL must already carry a query string.
			rURL += setURL + "&user_id=" + SharedData._getUserID(context) + "&ts=" + key[0] + "&sign=" + key[1];
		}
		return rURL;
	}

}
