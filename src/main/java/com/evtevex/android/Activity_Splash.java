/*
 * Shows the splash screen and decides where the app goes next, always ending in a delayed start of
 * Activity_Main with a transition type and a URL to load. onCreate starts device registration for
 * push messages in the background, copies legacy stored values to current keys, checks the network
 * and whether this is the first launch, then sends a scheme launch to _schemeAction, a logged-in
 * user to _authAction, or anyone else straight to _splashAction. _authAction posts the login on a
 * background thread and hands the body to _setResult through the CallBack_Auth interface, and
 * _setResult picks the transition from the returned auth_type. Scheme parameters are checked with
 * a Volley request whose answer goes to _responseProcessing, which stores credentials and then
 * starts _authAction. The shared fields carry state between these steps: intentValue_URL from
 * _schemeAction to _setResult, resJsonData from the login thread, and runnable for the pending
 * transition.
 */
package com.evtevex.android;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evtevex.android.gcm.GcmIntentService;
import com.evtevex.android.util.Const;
import com.evtevex.android.util.DebugLog;
import com.evtevex.android.util.DebugToast;
import com.evtevex.android.util.DialogFragment_Default;
import com.evtevex.android.util.DialogListener;
import com.evtevex.android.util.SharedData;
import com.evtevex.android.util.Util;
import com.github.johnpersano.supertoasts.SuperToast;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import jp.co.eeline.eeafsdk.EeafSdkMain;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own dialog listener and its own login callback, so every dialog button and every
 * login result comes back into this activity.
 */
public class Activity_Splash extends FragmentActivity implements DialogListener, CallBack_Auth {
	private final static String TAG               = GcmIntentService.class.getSimpleName();
	/**
	 * One shared tag object set on every Volley request, so onDestroy can cancel all of them in
	 * one call by matching this object.
	 */
	private static final Object TAG_REQUEST_QUEUE = new Object();

	private CookieStore _cookieStore;
	public  Handler      handler      = new Handler();
	private ImageView    img_splash;
	private LinearLayout layout_copy_right;
	private Runnable     runnable;
	private RequestQueue mRequestQueue;
	/**
	 * Written only on the login thread when the server answers 200, and returned from
	 * doInBackground even after a failure, so it stays null until some login has succeeded.
	 */
	private String       resJsonData;
	private Util         util;
	/**
	 * Logical tags handed to the dialog fragment and compared in doPositiveClick to decide what a
	 * button press does.
	 */
	private final static String TAG_DIALOG_NETWORK_ERROR = "tag_dialog_network_err";
	private final static String TAG_DIALOG_LOGIN_ERROR	  = "tag_dialog_login_err";
	private final static String TAG_DIALOG_REGIST_ERROR	  = "tag_dialog_regist_err";

	private boolean      network_chk = false;
	private Timer		  checkPromotionTimer = null;
	/**
	 * Set only by the dpandroidapp and dpandroidwebscheme branches of _schemeAction and read by
	 * _setResult as the page to open; on every other path it is still null when _setResult uses
	 * it.
	 */
	private String       intentValue_URL = null;
	/* GCM設定 */
	private GoogleCloudMessaging gcm;
	/**
	 * Modes for _requestVolley and _responseProcessing; the mode passes through the listener so
	 * the response parser knows which request it answers.
	 */
	private static final int VOLLEY_TYPE_CONFIRM_SCHEME_PARAMS = 1;
	private static final int VOLLEY_TYPE_INHERITING_ACTION	   = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		/***** Google Cloud Messaging の設定 *****/
		gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
		// 端末のデバイスID(registeration ID)を取得
		_registerInBackground();

		util = new Util();

		// The queue is made before _inheritingAction and the branch below, because the scheme path
		// can send a request from inside onCreate.
		mRequestQueue  = Volley.newRequestQueue(this);
		img_splash     = (ImageView) findViewById(R.id.img_splash);
		img_splash.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animset_splash_img));
		layout_copy_right = (LinearLayout)findViewById(R.id.layout_copy_right);
		layout_copy_right.setBackgroundResource(SharedData._getHeaderThemeColorFlg(getApplicationContext()));

		// Runs before the network and login checks so values copied from legacy keys are already
		// in place when those checks read stored data.
		_inheritingAction();

		network_chk = util._chkNetworkConnected(getApplicationContext());
		// 通信環境が良いか判断
		if(network_chk == false){
			// The only button closes the activity (see doPositiveClick), so without a network
			// nothing else starts.
			_showDialog(Const.TXT_DIALOG_TITLE_NETWORK_ERROR, Const.TXT_DIALOG_MESSAGE_NETWORK_ERROR, 0, TAG_DIALOG_NETWORK_ERROR, "", "");
		}else{
			// 初回起動チェック
			boolean app_started_flg = _checkFirstStarted();

			// _checkFirstStarted returns false on the very first launch, after it has opened the
			// browser; in that case this activity starts nothing further itself.
			if(app_started_flg == true){
				// Scheme起動チェック
				boolean scheme_starting_flg = _chkSchemeStarting();

				// A scheme launch is handled before the stored login, because its branches decide
				// on their own whether to log in.
				if(scheme_starting_flg == true){
					_schemeAction();

				}else{
					// LOGIN済みチェック
					if((util._isLogin(this)) == true){
						// Passing this as the callback makes the login result arrive in
						// _setResult, which then starts the transition.
						_authAction(Const.AUTH_TYPE_AUTO, this);
					}else{
						_splashAction(1500L, "http://www.app-site.example", Const.INTENT_VALUE_01_NORMAL);
					}
				}

			}else{
				DebugLog.d(TAG, "TEST", "あちゃー");
			}
		}

	}

	/**
	 * Every dialog is shown under the same fragment tag; the logical tag passed here is what tells
	 * them apart. Making it non-cancelable forces the user through doPositiveClick, since back or
	 * an outside touch cannot dismiss it.
	 */
	public void _showDialog(String title, String message, int type, String tag, String txtPositiveBtn, String txtNegativeBtn){
		DialogFragment_Default newFragment = DialogFragment_Default.newInstance(title, message, type, tag, txtPositiveBtn, txtNegativeBtn);
		newFragment.setDialogListener(this);
		newFragment.setCancelable(false);
		newFragment.show(getSupportFragmentManager(), "dialog");
	}

	@Override
	protected void onDestroy() {
		DebugLog.d(TAG, "LifeCycle", "onDestroy");
		// リクエストキューにキャンセルリクエクストを通知し、キューを停止
		mRequestQueue.cancelAll(TAG_REQUEST_QUEUE);
		mRequestQueue.stop();
		// Runnableの解除
		handler.removeCallbacks(runnable);
		// タイマーの解除
		if(checkPromotionTimer != null){
			checkPromotionTimer.cancel();
			checkPromotionTimer = null;
		}
		super.onDestroy();
	}

	@Override
	public void doPositiveClick(String tag) {
		// Network and login errors end the splash, while a registration error still moves on to
		// the main screen with the logout page after 1.5 s.
		if(tag.equals(TAG_DIALOG_NETWORK_ERROR) || tag.equals(TAG_DIALOG_LOGIN_ERROR)){
			finish();
		}else if(tag.equals(TAG_DIALOG_REGIST_ERROR)){
			_splashAction(1500L, "http://www.app-site.example/u/logout_action.php", Const.INTENT_VALUE_01_NORMAL);
		}
	}

	/**
	 * Left empty because every dialog here is created with an empty negative button text.
	 */
	@Override
	public void doNegativeClick(String tag) {

	}

	/**
	 * Moves the legacy user ID and boot flag to their current keys and deletes the old ones, so on
	 * later launches the first two checks find nothing and do nothing. A user who is logged in but
	 * has no UUID is treated as an existing member and gets the confirmed-account flag set to 1.
	 */
	private void _inheritingAction(){
		// 旧会員ID(user_id)をコピー
		if(SharedData._getOldUserID(getApplicationContext()).length() > 0){
			SharedData._setUserID(getApplicationContext(), SharedData._getOldUserID(getApplicationContext()));
			// 旧会員ID(user_id)を削除
			SharedData._deleteOldUserID(getApplicationContext());
		}
		// 旧初回フラグ(boot_flg)をコピー
		if(SharedData._getOldBootFlg(getApplicationContext()) == 1){
			SharedData._setBootFlg(getApplicationContext(), 1);
			// 旧初回フラグ(boot_flg)を削除
			SharedData._deleteOldBootFlg(getApplicationContext());
		}
		// 新しいプロパティ(uuid)がない && ログイン済み && 本人確認フラグがOFFの場合
		if(SharedData._getUUID(getApplicationContext()).length() == 0 && util._isLogin(getApplicationContext())
				&& SharedData._getConfirmedAccountFlg(getApplicationContext()) == 0){
			// 既会員ユーザーの会員本人確認フラグをONにする
			SharedData._setConfirmedAccountFlg(getApplicationContext(), 1);
		}
	}

	/**
	 * GCM コンフィグ
	 */
	private void _registerInBackground() {
		// The register call blocks on the network, so it runs in doInBackground; the message is
		// built there and shown only in onPostExecute on the UI thread. On an IOException the
		// registration ID is not stored, and the message carries only the exception text.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
					}
					String regid = gcm.register(Const.GCM_SENDER_ID);
					SharedData._setRegistrationID(getApplicationContext(), regid);
					msg = "Device registered, registration ID=" + regid;
					DebugLog.d(TAG, "REGISTRATION_ID", regid);
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				DebugToast.d(getApplicationContext(), msg);
			}
		}.execute(null, null, null);
	}

	/**
	 * アプリ初回起動チェック
	 */
	public boolean _checkFirstStarted(){
		// Returns false on the first launch and true on every later one, the opposite of what its
		// name suggests. On the first launch it makes the UUID, saves the version code and sets
		// the boot flag to 1 before opening the browser, so the next launch takes the true path
		// even if the user never comes back from the page.
		boolean first_started_flg = false;

		if(SharedData._getBootFlg(getApplicationContext()) == 0 ){
			DebugLog.d(TAG, "EEAF_TEST_1", "初回起動チェック(成果通知)");
			// UUID生成
			util._makeUUID(this);
			// アプリバージョンコードを保存
			SharedData._setAppVersionCode(this, util._getAppVersionCode(this));
			DebugLog.d(TAG, "EEAF_TEST_7", "初回起動チェック(プロモーションチェック)");
			// 初回起動フラグON
			SharedData._setBootFlg(getApplicationContext(), 1);

			// ** アプリ初回判別用CookieがあるかチェックするためWebにアクセス
			Uri intent_uri = Uri.parse("http://www.app-site.example/u/pf/check_app_cookie_android2.php");
			// A view intent on an http URI is handed to whatever app handles web links, normally a
			// browser, and this activity stays underneath it.
			Intent first_intent = new Intent(Intent.ACTION_VIEW, intent_uri);
			startActivity(first_intent);
		}else{
			first_started_flg = true;
		}

		return first_started_flg;
	}

	/**
	 * スキームスタートチェック
	 */
	public boolean _chkSchemeStarting(){
		// Any launch with the view action counts as a scheme launch, whatever its data;
		// _schemeAction then decides by the URI text.
		boolean scheme_flg = false;

		if(Intent.ACTION_VIEW.equals(getIntent().getAction())){
			scheme_flg = true;
		}

		return scheme_flg;
	}

	/**
	 * スキームスタート時の遷移先
	 */
	public void _schemeAction(){
		// 遷移設定初期化
		long   delay_millis       = 1500L;
		// Defaults used when no branch below matches: the top page, the normal transition type and
		// a 1.5 s delay.
		String transition_url  	     = "http://www.app-site.example";
		int    transition_type       = Const.INTENT_VALUE_01_NORMAL;

		// ** スキームデータ取得
		Uri uri = getIntent().getData();
		// String.valueOf on a null URI gives the text "null", which matches no branch, so a view
		// launch without data falls through to the defaults.
		String schemeURL = String.valueOf(uri);

		// Exact string match only; the same path with any query string falls to the next check.
		if(schemeURL.equals("tmgp://www.app-site.example/a/app")){
			// ** スキーム判別 Type01_A tmgp://www.app-site.example/a/app スキーマ指定 （トップページを表示）
			DebugLog.d(TAG, "Schemeチェック", "01_A");
			DebugToast.d(this, "Schemeチェック_01_A");
			transition_url = "http://www.app-site.example?DPAID=14";
			transition_type = Const.INTENT_VALUE_01_SCHEME_01_A;
		}else if(schemeURL.indexOf("tmgp://www.app-site.example/a/app?first=1") != -1){
			// ** スキーム判別 Type01_B tmgp://www.app-site.example/a/app?first=1&dpaid=00&sid=00&sid2=00&FID=00 スキーマ指定
			DebugLog.d(TAG, "Schemeチェック", "01_B");
			DebugToast.d(this, "Schemeチェック_01_B");

			// ** 登録時のスキーム遷移
			String dpaid     = "";
			// Each query value stays an empty string when its parameter is missing, so the
			// placeholder replacement below never inserts null. Note that the key for fid is
			// upper-case FID.
			String sid       = "";
			String sid2      = "";
			String fid       = "";
			String reg_type  = "";

			// dpaidのセット
			if(uri.getQueryParameter("dpaid") != null){
				dpaid = uri.getQueryParameter("dpaid");
			}
			// sidのセット
			if(uri.getQueryParameter("sid") != null){
				sid = uri.getQueryParameter("sid");
			}
			// sid2のセット
			if(uri.getQueryParameter("sid2") != null){
				sid2 = uri.getQueryParameter("sid2");
			}
			// fidのセット
			if(uri.getQueryParameter("FID") != null){
				fid = uri.getQueryParameter("FID");
			}
			// 登録タイプ（reg_type）のセット
			if(uri.getQueryParameter("reg_type") != null){
				reg_type = uri.getQueryParameter("reg_type");
			}

			DebugLog.d(TAG, "dpaid", dpaid);
			DebugLog.d(TAG, "sid", sid);
			DebugLog.d(TAG, "sid2", sid2);
			DebugLog.d(TAG, "fid", fid);
			DebugLog.d(TAG, "reg_type", reg_type);

			// Any non-empty reg_type marks a form registration: the UUID is cleared and the
			// confirmed flag set. A one-click registration changes no stored value here.
			if(reg_type.length() > 0){
				DebugLog.d(TAG, "登録タイプ", "入力フォーム登録");
				DebugToast.d(this, "登録タイプ ： 入力フォーム登録");
				// ** 入力フォーム登録についてはUUIDを一度消去しておく
				SharedData._setUUID(this, "");
				SharedData._setConfirmedAccountFlg(getApplicationContext(), 1); // 本人確認フラグON

			}else{
				DebugLog.d(TAG, "登録タイプ", "ワンクリック登録");
				DebugToast.d(this, "登録タイプ ： ワンクリック登録");
			}

			// The placeholders are filled by plain text replacement without URL encoding. For
			// example dpaid=5 and sid=7 with no sid2 or FID gives
			// APPDPAID=5&APPSID=7&APPSID2=&APPFID=. Replacing {sid} does not touch {sid2}, because
			// that placeholder does not contain the text {sid}.
			transition_url = "http://www.app-site.example/?APPDPAID={dpaid}"
															  + "&APPSID={sid}"
															  + "&APPSID2={sid2}"
															  + "&APPFID={fid}";
			transition_url = transition_url.replace("{dpaid}", dpaid);
			transition_url = transition_url.replace("{sid}", sid);
			transition_url = transition_url.replace("{sid2}", sid2);
			transition_url = transition_url.replace("{fid}", fid);

			transition_type = Const.INTENT_VALUE_01_SCHEME_01_B;

		}else if(schemeURL.startsWith("dpandroidcommonpre://")){
			// ** スキーム判別 Type02 dpandroidcommonpre:// スキーマ
			DebugLog.d(TAG, "Schemeチェック", "02");
			DebugToast.d(this, "Schemeチェック_02");

			schemeURL = schemeURL.replaceAll("dpandroidcommonpre://", "http://www.app-site.example/");
			delay_millis = 0L;
			transition_url = schemeURL;
			transition_type = Const.INTENT_VALUE_01_SCHEME_02;
			SharedData._setTutorial(getApplicationContext(), 1);

		}else if(schemeURL.startsWith("dpandroidapp://")){
			// ** dpandroidapp:// スキーマ判別
			DebugLog.d(TAG, "Schemeチェック", "03");
			DebugToast.d(this, "Schemeチェック_03");

			schemeURL = schemeURL.replaceAll("dpandroidapp://", "http://www.app-site.example/");
			// Kept in the field because the transition happens later, in _setResult, once the
			// login or registration has finished.
			intentValue_URL = schemeURL;

  			if((util._isLogin(this)) == true){
				_authAction(Const.AUTH_TYPE_AUTO, this);
			}else{
	  			// getQueryParameter returns null for a missing key, and null values go into the
	  			// map and are posted as they are.
	  			String userID = uri.getQueryParameter("id");
	  			String MD5_loginID = uri.getQueryParameter("l");
	  			String MD5_Password = uri.getQueryParameter("p");

	  			DebugLog.d(TAG, "userID", userID);
	  			DebugLog.d(TAG, "MD5_loginID", MD5_loginID);
	  			DebugLog.d(TAG, "MD5_Password", "****");

	  			// Volley
	  			String volley_url = "https://www.app-site.example/api/confirmSchemeParams_android.php";
	  			Map<String, String> params_obj = new HashMap<String, String>();
	  			params_obj.put("user_id", userID);
	  			params_obj.put("md5_login_id", MD5_loginID);
	  			params_obj.put("md5_password", MD5_Password);
	  			// A negative numeric reply becomes a registration error; any other reply stores
	  			// these three values and starts the MAIL_REGIST login.
	  			_requestVolley(volley_url, params_obj, VOLLEY_TYPE_CONFIRM_SCHEME_PARAMS);
	  		}
			// 遷移は認証・登録の結果を受けて行う
			return;

		}else if(schemeURL.startsWith("dpandroidwebscheme://")){
	  		// ** dpandroidwebscheme:// スキーマ判別
			DebugLog.d(TAG, "Schemeチェック", "04");
			DebugToast.d(this, "Schemeチェック_04");

			schemeURL = schemeURL.replaceAll("dpandroidwebscheme://", "http://www.app-site.example/");
			intentValue_URL = schemeURL;

  			// A logged-in user goes through auto login, which opens the stored URL with the normal
  			// type; anyone else opens it directly after 1.5 s with the SCHEME_04 type.
  			if((util._isLogin(this)) == true){
				_authAction(Const.AUTH_TYPE_AUTO, this);
				return;
			}else{
				delay_millis = 1500L;
				transition_url  = schemeURL;
				transition_type = Const.INTENT_VALUE_01_SCHEME_04;
			}
		}

		// Reached only by branches that did not return early, so each launch starts at most one
		// transition from here.
		_splashAction(delay_millis, transition_url, transition_type);

	}

	/**
	 * Only one request shape exists: every mode, including unknown ones, builds the same POST.
	 * getParams runs when Volley builds the body and adds ts and sign from the access key to the
	 * caller's own map, which is the map later passed to _responseProcessing.
	 */
	private void _requestVolley(String url, final Map<String, String> param_obj, final int mode){
  		StringRequest str_request_post = null;
  		switch(mode){
  			case VOLLEY_TYPE_CONFIRM_SCHEME_PARAMS:
  			default:
  				str_request_post = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// A null body is dropped without a dialog, so the splash simply stays
							// on screen.
							if(response != null){
								_responseProcessing(response, param_obj, mode);
							}
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							DebugToast.d(Activity_Splash.this, "ERROR:" + error);
							// Any Volley failure, including the timeout below, uses the network
							// error tag, so its button closes the activity.
							_showDialog(Const.TXT_DIALOG_TITLE_NETWORK_ERROR, Const.TXT_DIALOG_MESSAGE_NETWORK_ERROR, 0, TAG_DIALOG_NETWORK_ERROR, "", "");
						}
					}){
							@Override
							protected Map<String, String> getParams() throws AuthFailureError {
								String access_keys[]         = util._getAccessKey("dream-prize");
								String ts                    = access_keys[0];
								String sign                  = access_keys[1];
	
								Map<String,String> postParams = param_obj;
								postParams.put("ts", ts);
								postParams.put("sign", sign);
	
								return postParams;
							}
	  				};
	  			break;
  		}
		str_request_post.setTag(TAG_REQUEST_QUEUE);

		// 5000 ms timeout with 0 retries and a 1.0 backoff multiplier means a single attempt that
		// fails after 5 s.
		int custom_timeout_ms = 5000;
		RetryPolicy mPolicy = new DefaultRetryPolicy(
									custom_timeout_ms,
									0,
									1.0f);
		str_request_post.setRetryPolicy(mPolicy);
		mRequestQueue.add(str_request_post);
		mRequestQueue.start();
	}

	/**
	 * Decides success by the reply text: a numeric reply below zero is an error code, and anything
	 * else is success. On success in the scheme-confirmation mode the credentials are taken from
	 * the parameters that were sent, not from the reply.
	 */
	private void _responseProcessing(String response, Map<String, String> params_obj, int mode){
		switch(mode){
			case VOLLEY_TYPE_CONFIRM_SCHEME_PARAMS :
				// For example, the reply "-3" shows the registration error with {err_no} replaced
				// by -3; its button continues to the logout page.
				if(util._checkStringNumber(response) == true && Integer.parseInt(response) < 0){
					_showDialog(Const.TXT_REGIST_ERROR_TITLE, Const.TXT_REGIST_ERROR_MESSAGE.replace("{err_no}", response), 0, TAG_DIALOG_REGIST_ERROR, "", "");
				}else{
					SharedData._setUserID           (getApplicationContext(), params_obj.get("user_id"));
					SharedData._setLoginID_MD5      (getApplicationContext(), params_obj.get("md5_login_id"),  false);
					SharedData._setPassword_MD5     (getApplicationContext(), params_obj.get("md5_password"),  false);
					DebugLog.d(TAG, "EEAF_TEST_8", "成果通知(登録完了)");
					// 成果通知
					_sendRegistConversion();
					// MAIL_REGIST makes _setResult open intentValue_URL after 500 ms with the
					// SCHEME_03 type.
					_authAction(Const.AUTH_TYPE_MAIL_REGIST, this);
				}
				break;
			case VOLLEY_TYPE_INHERITING_ACTION :
				if(util._checkStringNumber(response) == true && Integer.parseInt(resJsonData) < 0){
					_showDialog(Const.TXT_LOGIN_ERROR_TITLE,
										 Const.TXT_LOGIN_ERROR_RESPONSE_MESSAGE.replace("{err_no}", response),
										  0, TAG_DIALOG_LOGIN_ERROR, "", "");

				}else{
					try {
						// Reads user_id, login_id and password from a JSON reply and stores the
						// last two with the flag true. The scheme-confirmation mode above stores
						// its values with false.
						JSONObject object = new JSONObject(response);
						String user_id           = object.get("user_id"          ).toString();
						String login_id          = object.get("login_id"         ).toString();
						String password          = object.get("password"         ).toString();
						DebugLog.d(TAG, "AUTH_LOGIN", "USER_ID:"         + object.get("user_id"          ).toString());
						DebugLog.d(TAG, "AUTH_LOGIN", "LOGIN_ID:"        + object.get("login_id"         ).toString());
						DebugLog.d(TAG, "AUTH_LOGIN", "PASSWORD:"       + "****");
						SharedData._setUserID         (this, user_id);
						SharedData._setLoginID_MD5    (this, login_id, true);
						SharedData._setPassword_MD5   (this, password, true);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
		}
	}

	/**
	 * ** 成果通知
	 */
	public void _sendRegistConversion(){
		// Reports the registration with process type "1" and the stored UUID rather than the user
		// ID.
		String process_type = "1";
		String user_id      = SharedData._getUUID(this);
		EeafSdkMain.sendConversion(this, process_type, user_id);
	}

	/**
	 * ** 自動認証処理
	 */
	public void _authAction(final String authType, final CallBack_Auth callback){
		// 初回起動時などLogin状態の確認
		if(SharedData._getLoginID_MD5(this) != "" && SharedData._getPassword_MD5(this) == ""){
		}

		// The user agent is built on the UI thread before the task starts; the task only reads the
		// final local.
		final String customUA = util._getUserAgent(getApplicationContext(), true);
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// アクセスキーの取得
				String access_keys[] = util._getAccessKey("dream-prize");
				String ts  = access_keys[0];
				String sign = access_keys[1];
				Map<String,String> postParams = new HashMap<String, String>();

				try {
					HttpPost method = new HttpPost("https://www.app-site.example/u/pf/login_action_android_v2.php");

					DefaultHttpClient client = new DefaultHttpClient();
					HttpParams param         = client.getParams();

					// ** User-Agentのカスタマイズ
					param.setParameter(CoreProtocolPNames.USER_AGENT, customUA);

					// ** 送信パラメータの設定
					ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
					parameters.add(new BasicNameValuePair("auth_type", authType));
					parameters.add(new BasicNameValuePair("app_version",    util._getAppVersionName(getApplicationContext())));
					parameters.add(new BasicNameValuePair("user_id", 	     SharedData._getUserID(getApplicationContext())));
				  parameters.add(new BasicNameValuePair("ts"             , ts));
			 	  parameters.add(new BasicNameValuePair("sign"           , sign));
					parameters.add(new BasicNameValuePair("rid",                SharedData._getRegistrationID(Activity_Splash.this)));
					// The form is posted UTF-8 encoded and carries the auth type, app version,
					// stored user ID, ts, sign and the push registration ID.
					method.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));

					HttpResponse response = client.execute(method);
					int status = response.getStatusLine().getStatusCode();
					if (status == HttpStatus.SC_OK) {
						// 通信結果を文字列に変換
						HttpEntity entity = response.getEntity();
						resJsonData = EntityUtils.toString(entity, "UTF-8");

						// ** 独自Cookieがあれば利用
						_cookieStore = client.getCookieStore();
						List<Cookie> clist = _cookieStore.getCookies();
						CookieSyncManager.createInstance(getApplicationContext());
						CookieManager cookieManager = CookieManager.getInstance();
						for(int i=0; i<clist.size(); i++){
							DebugLog.d(TAG, "認証時Cookie", "Cookie_"+i+" name:"+clist.get(i).getName());
							postParams.put("Cookie_"+i, clist.get(i).getName()+"="+clist.get(i).getValue());
							String cookieStr = clist.get(i).getName() + "=" + clist.get(i).getValue();
							cookieManager.setCookie("www.app-site.example", cookieStr);
							CookieSyncManager.getInstance().sync();
						}
					} else {
						// A non-200 status is turned into an IOException so it takes the same
						// error-dialog path as a failed connection.
						throw new IOException("");
					}
				} catch (IOException e) {
					// doInBackground is not on the UI thread, so the dialog is posted to it.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							_showDialog(Const.TXT_LOGIN_ERROR_TITLE, Const.TXT_LOGIN_ERROR_NETWORK_MESSAGE, 0, TAG_DIALOG_LOGIN_ERROR, "", "");
						}
					});
				}
				return resJsonData;
			}

			@Override
			protected void onPostExecute(final String result) {
				// Runs on the UI thread with the body, or with null when no login has succeeded.
				callback._setResult(result);
			}
		}.execute(null, null, null);
	}

	/**
	 * ** コールバック
	 */
	@Override
	public void _setResult(String result) {
		// A null result means the failure dialog is already showing, so it returns at once. A
		// numeric result below zero is an error code: "-24" picks the STOP message and any other
		// negative number the general one. Otherwise the JSON gives the user ID, totals and
		// nickname to store and greet with.
		DebugToast.d(this, "<<自動認証完了>>");
		// 通信エラー時はエラーダイアログ表示済み
		if(result == null) return;

		String auth_type  = null;
		String errorMsg   = "";
		if(util._checkStringNumber(result) == true && Integer.parseInt(result) < 0){
			if(Integer.parseInt(result) == -24){
				errorMsg  = Const.TXT_LOGIN_ERROR_RESPONSE_MESSAGE_STOP.replace("{err_no}", result);
			}else{
				errorMsg  = Const.TXT_LOGIN_ERROR_RESPONSE_MESSAGE.replace("{err_no}", result);
			}
			_showDialog(Const.TXT_LOGIN_ERROR_TITLE, errorMsg, 0, TAG_DIALOG_LOGIN_ERROR, "", "");

		}else{
			try {
				JSONObject object = new JSONObject(result);
				String user_id           = object.get("user_id"          ).toString();
				String total_point			 = object.get("total_point"			 ).toString();
				String total_medal       = object.get("total_medal"      ).toString();
				String nickname          = object.get("nickname"         ).toString();
				auth_type                = object.get("auth_type"        ).toString();
				DebugLog.d(TAG, "AUTH_LOGIN", "USER_ID:"         + object.get("user_id"          ).toString());
				DebugLog.d(TAG, "AUTH_LOGIN", "TOTAL_POINT:"     + object.get("total_point"      ).toString());
				DebugLog.d(TAG, "AUTH_LOGIN", "TOTAL_MEDAL:"     + object.get("total_medal"      ).toString());
				DebugLog.d(TAG, "AUTH_LOGIN", "NICKNAME:"        + object.get("nickname"         ).toString());
				SharedData._setUserID   (this, user_id);
				SharedData._setTotalPoint(this, Integer.valueOf(total_point));
				SharedData._setTotalMedal(this, Integer.valueOf(total_medal));

				util._showThemeSuperToast(this, Const.TXT_WELCOME_MESSAGE.replace("{nickname}", nickname), SuperToast.Animations.FLYIN);

			} catch (JSONException e) {
				e.printStackTrace();
				_showDialog(Const.TXT_LOGIN_ERROR_TITLE, Const.TXT_LOGIN_ERROR_NETWORK_MESSAGE, 0, TAG_DIALOG_LOGIN_ERROR, "", "");
			}

			// The auth_type echoed by the server, not the one requested, chooses the transition.
			// If parsing failed or the type is unknown, no transition starts and only the dialog
			// remains.
			if(Const.AUTH_TYPE_MAIL_REGIST.equals(auth_type)){
				_splashAction(500L, intentValue_URL, Const.INTENT_VALUE_01_SCHEME_03);
			}else if(Const.AUTH_TYPE_AUTO.equals(auth_type)){
				_splashAction(1500L, intentValue_URL, Const.INTENT_VALUE_01_NORMAL);
			}

		}

	}

	/**
	 * ** スプラッシュから指定ページ/IntentActionへ遷移
	 */
	public void _splashAction(long delayMillis, final String intentValue_Url, final int transition_type){
		// Overwrites the field each call, so onDestroy removes only the most recently posted
		// runnable.
		runnable = new Runnable(){
			@Override
			public void run(){
				Intent intent = new Intent(Activity_Splash.this, Activity_Main.class);
				intent.putExtra(Const.INTENT_KEY_01_TRANSITION_TYPE,  transition_type);
				intent.putExtra(Const.INTENT_KEY_WEB_LOADING_URL, intentValue_Url);
				startActivity(intent);
			}
		};
		// The delay leaves the splash animation visible; 0 starts Activity_Main on the next
		// message loop pass.
		handler.postDelayed(runnable, delayMillis);
	}

	/**
	 * Clears the splash animation and drops the view references, so any later use of img_splash or
	 * layout_copy_right in this activity would throw a NullPointerException.
	 */
	public void _memoryRelease(){
		DebugLog.d(TAG, "_memoryRelease()", "メモリ解放");
		img_splash.setAnimation(null);
		img_splash         = null;
		layout_copy_right  = null;
	}

}
