/*
 * Shows a login dialog whose ViewFlipper switches between three screens: a start screen, an
 * ID/password form and a set of SNS login buttons. Most other buttons dismiss the dialog and have
 * the host activity's web view load a page. The start button checks the two fields, hashes the
 * password with MD5 and shows a progress dialog. It then calls _authAction, which posts the form
 * on a background thread, copies the response cookies into the WebView CookieManager and hands the
 * response body to _setResult on the UI thread. _setResult closes the progress dialog, then either
 * shows an error dialog or stores the user's data and loads the site's top page.
 */
package com.evtevex.android.dialog_fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evtevex.android.Activity_Main;
import com.evtevex.android.CallBack_Auth;
import com.evtevex.android.R;
import com.evtevex.android.util.Const;
import com.evtevex.android.util.DebugLog;
import com.evtevex.android.util.DebugToast;
import com.evtevex.android.util.DialogFragment_Default;
import com.evtevex.android.util.DialogFragment_Progress;
import com.evtevex.android.util.DialogListener;
import com.evtevex.android.util.MD5;
import com.evtevex.android.util.SharedData;
import com.evtevex.android.util.Util;
import com.github.johnpersano.supertoasts.SuperToast;
import com.github.johnpersano.supertoasts.util.Style;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CallBack_Auth so onClick can pass this fragment to _authAction as the receiver of the
 * result. Implements DialogListener so the error dialogs opened by _showDialog have a listener to
 * call.
 */
public class DialogFragment_Login extends DialogFragment implements
	View.OnClickListener,CallBack_Auth,DialogListener {
	
	private final static String TAG = 
			DialogFragment_Login.class.getSimpleName();
	
		/**
		 * Used both as the fragment tag of every login error dialog and as the tag handed to that
		 * dialog itself.
		 */
		private final static String TAG_DIALOG_LOGIN_ERROR = "tag_dialog_login_err";
		
		private ViewFlipper mViewFlipper;
		
		private Button btn_login1,btn_regist1,btn_sns_login1,btn_login_start,
		btn_forget;
		private EditText edittxt_login_id,edittxt_login_pass;
		private RelativeLayout btn_edittext_login_id_clear,
		btn_edittext_login_pass_clear,
		layout_login_logo,
		btn_login_sns_facebook,
		btn_login_sns_twitter,
		btn_login_sns_google,
		btn_login_sns_mixi,
		btn_login_sns_yahoo;
		
		private ImageView img_login_previous;
		
		private TextView txt_garapagos_login;
		
		private Activity_Main mainActivity;
		
		private Util util;
		
		/**
		 * Set each time a login starts and dismissed in _setResult, which relies on it having been
		 * shown first.
		 */
		private DialogFragment_Progress mProgressDialog;
		/**
		 * Written on the background thread when a 200 response arrives; doInBackground returns
		 * this field rather than a local value.
		 */
		private String resJsonData;
		/**
		 * Holds the HTTP client's cookie store from the last successful response; its cookies are
		 * what get copied into the WebView CookieManager.
		 */
		private CookieStore _cookieStore;
		
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        util = new Util();
	        // The host must be Activity_Main, otherwise this cast throws; every later navigation
	        // call goes through mainActivity.
	        mainActivity = (Activity_Main) getActivity();
	        
	    }
	    
	    @SuppressLint("InflateParams")
		@Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	        // Use the Builder class for convenient dialog construction
	        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	        LayoutInflater inflater = 
	        		(LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View layout = inflater.inflate(R.layout.fragment_dialog_login_parent, null);
	        mViewFlipper = (ViewFlipper)layout.findViewById(R.id.flipper);
	        
	        /* ログインFragmentのレイアウト設定 */
	        btn_login1 = (Button)layout.findViewById(R.id.btn_login1);
	        btn_login1.setOnClickListener(this);
	        
	        btn_sns_login1 = (Button)layout.findViewById(R.id.btn_sns_login1);
	        btn_sns_login1.setOnClickListener(this);
	        
	        btn_regist1 = (Button)layout.findViewById(R.id.btn_regist1);
	        btn_regist1.setOnClickListener(this);
	        
	        txt_garapagos_login = (TextView)layout.findViewById(R.id.txt_garapagos_login);
	        txt_garapagos_login.setOnClickListener(this);
	        
	        edittxt_login_id = (EditText)layout
	        		.findViewById(R.id.edittxt_login_id);
	        // The watcher uses btn_edittext_login_id_clear, which is assigned further down. This
	        // works because onTextChanged only fires on later edits, after onCreateDialog has
	        // finished.
	        edittxt_login_id.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(s.length() > 0){
						// Shows the clear button as soon as the field has any text and hides it
						// again when the field becomes empty, so the button only appears when
						// there is something to clear.
						if(btn_edittext_login_id_clear.getVisibility() == View.INVISIBLE)btn_edittext_login_id_clear.setVisibility(View.VISIBLE);
					}else{
						if(btn_edittext_login_id_clear.getVisibility() == View.VISIBLE)btn_edittext_login_id_clear.setVisibility(View.INVISIBLE);
					}
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
	        
	        edittxt_login_pass = (EditText)layout
	        		.findViewById(R.id.edittxt_login_pass);
	        edittxt_login_pass.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(s.length() > 0){
						if(btn_edittext_login_pass_clear.getVisibility() == View.INVISIBLE)btn_edittext_login_pass_clear.setVisibility(View.VISIBLE);
					}else{
						if(btn_edittext_login_pass_clear.getVisibility() == View.VISIBLE)btn_edittext_login_pass_clear.setVisibility(View.INVISIBLE);
					}
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
	        
	        btn_edittext_login_id_clear = (RelativeLayout)layout.findViewById(R.id.btn_edittext_login_id_clear);
	        btn_edittext_login_id_clear.setOnClickListener(this);
	        // Starts hidden because both fields are empty when the dialog opens; the watchers
	        // above take over from here.
	        btn_edittext_login_id_clear.setVisibility(View.INVISIBLE);
	        
	        btn_edittext_login_pass_clear = (RelativeLayout)layout.findViewById(R.id.btn_edittext_login_pass_clear);
	        btn_edittext_login_pass_clear.setOnClickListener(this);
	        btn_edittext_login_pass_clear.setVisibility(View.INVISIBLE);
	        
	        btn_login_start = (Button)layout.findViewById(R.id.btn_login_start);
	        btn_login_start.setOnClickListener(this);
	        
	        btn_forget = (Button)layout.findViewById(R.id.btn_forget);
	        btn_forget.setOnClickListener(this);
	        
	        /* SNSログイン */
	        btn_login_sns_facebook = (RelativeLayout)layout.findViewById(R.id.btn_login_sns_facebook);
	        btn_login_sns_facebook.setOnClickListener(this);
	        
	        btn_login_sns_twitter = (RelativeLayout)layout.findViewById(R.id.btn_login_sns_twitter);
	        btn_login_sns_twitter.setOnClickListener(this);
	        
	        btn_login_sns_google = (RelativeLayout)layout.findViewById(R.id.btn_login_sns_google);
	        btn_login_sns_google.setOnClickListener(this);
	        
	        btn_login_sns_mixi = (RelativeLayout)layout.findViewById(R.id.btn_login_sns_mixi);
	        btn_login_sns_mixi.setOnClickListener(this);
	        
	        btn_login_sns_yahoo = (RelativeLayout)layout.findViewById(R.id.btn_login_sns_yahoo);
	        btn_login_sns_yahoo.setOnClickListener(this);
	        
	        // Gets no click listener here, so tapping the logo does nothing on the first screen.
	        // The btn_login1 and btn_sns_login1 cases register it once another screen is shown.
	        layout_login_logo = (RelativeLayout)layout.findViewById(R.id.layout_login_logo);
	        
	        img_login_previous = (ImageView)layout.findViewById(R.id.img_login_previous);
	        // Hidden on the first screen and made visible together with the logo's click listener,
	        // so the two always appear as a pair.
	        img_login_previous.setVisibility(View.INVISIBLE);
	        
	        
	        
		    builder.setView(layout);
		     
	        // Create the AlertDialog object and return it
		    Dialog dialog = builder.create();
		    // A tap outside the dialog cancels it without any callback to this class.
		    dialog.setCanceledOnTouchOutside(true);
		    
	        return dialog;
	    }

		@Override
		public void onClick(View v) {
			// Every registered view uses this one listener, and the view ID selects the action.
			switch(v.getId()){
			/* ログインダイアログの最初の画面に戻る */
			case R.id.layout_login_logo:
				// Restarts the flow by dismissing this instance and asking the host for a fresh
				// login dialog, which opens again on the flipper's first child.
				dismiss();
				mainActivity._loginFragmentDialog();
			break;
			
			/* ログインボタンClicked */
			case R.id.btn_login1:
				img_login_previous.setVisibility(View.VISIBLE);
				layout_login_logo.setOnClickListener(this);
				/* Animationセット */
				mViewFlipper.setOutAnimation(
        				AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha_fade_out));
        		mViewFlipper.setInAnimation(
        				AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha_fade_in));
				// From the first screen (index 0), showNext moves to index 1, the ID/password
				// form.
				mViewFlipper.showNext();
			break;
			
			/* SNSログインボタンClicked */
			case R.id.btn_sns_login1:
				img_login_previous.setVisibility(View.VISIBLE);
				layout_login_logo.setOnClickListener(this);
				/* Animationセット */
				mViewFlipper.setOutAnimation(
        				AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha_fade_out));
        		mViewFlipper.setInAnimation(
        				AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha_fade_in));
				// Jumps straight to the child at index 2, skipping the form at index 1.
				mViewFlipper.setDisplayedChild(2);
			break;
			
			/* 会員登録 */
			case R.id.btn_regist1:
				dismiss();
				/* 会員登録ページを開く */
				int reg_type = util._getRegistType(getActivity());
				switch(reg_type){
				case Const.REGIST_TYPE_ONECLICK:
					mainActivity._showPutOnViewAction(Activity_Main.PUT_ON_VIEW_ONECLICK_REGIST);
				break;
				case Const.REGIST_TYPE_INPUTFORM:
					mainActivity._webViewLoadUrl("http://www.app-portal.example/u/pf/entry_start.php");
				break;
				}
			break;
			
			/* ガラパゴスログイン */
			case R.id.txt_garapagos_login:
				dismiss();
				mainActivity._webViewLoadUrl("http://www.app-portal.example/u/pf/integrate_index_form.php?DPAID=14");
			break;
			
			/* Login ID Clear Button */
			case R.id.btn_edittext_login_id_clear:
				edittxt_login_id.setText("");
			break;
			
			/* Password Clear Button */
			case R.id.btn_edittext_login_pass_clear:
				edittxt_login_pass.setText("");
			break;
			
			/* ログイン認証を開始する */
			case R.id.btn_login_start:
				// Both values are trimmed for the emptiness checks. The hash at the MD5 step is
				// taken from the field text as typed, so spaces around the password are part of
				// what is hashed.
				String login_id = edittxt_login_id.getText().toString().trim();
				String password = edittxt_login_pass.getText().toString().trim();
				
				/* 検証 */
				if(login_id.length() == 0){
					/* ログインIDのチェック */
					util._showSuperToast(
							getActivity(), Const.TXT_TOAST_LOGIN_ERROR_NOT_LOGIN_ID, 
							Style.GREEN, 
							SuperToast.Animations.FLYIN);
				}else if(password.length() == 0){
					/* パスワードのチェック */
					util._showSuperToast(
							getActivity(), Const.TXT_TOAST_LOGIN_ERROR_NOT_PASSWORD, 
							Style.GREEN, 
							SuperToast.Animations.FLYIN);
				}else{
					/* 入力情報が正常の場合実行する */
					
					try {
						// If MD5 is not available, the exception is printed and password keeps its
						// trimmed value from above.
						password = MD5.crypt(edittxt_login_pass.getText().toString());
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					}
					
					// A flat array of name/value pairs that _authAction reads two entries at a
					// time.
					final String[] params = {"login_id",login_id,
							"password",password};
					// Shown in the child fragment manager; _setResult dismisses it when the task
					// finishes, whether it succeeded or failed.
					mProgressDialog = DialogFragment_Progress.newInstance("","ログイン認証中…");
					mProgressDialog.show(getChildFragmentManager(), "progress");
					String mURLStr = "https://www.app-portal.example/u/pf/login_action_android_v2.php";
					_authAction(mURLStr, params, this);
				}
				
			break;
			
			/* IDorパスワード忘れ */
			case R.id.btn_forget:
				dismiss();
				mainActivity._webViewLoadUrl("http://www.app-portal.example/u/pf/reissue.php");
			break;
			
			/* Facebookログイン */
			case R.id.btn_login_sns_facebook:
				dismiss();
				 mainActivity._webViewLoadUrl("http://www.app-portal.example/u/pf/facebook-entry.php");
			break;
			
			/* Twitterログイン */
			case R.id.btn_login_sns_twitter:
				dismiss();
				mainActivity._webViewLoadUrl("http://www.app-portal.example/u/pf/twitter.php");
			break;
			
			/* Googleログイン */
			case R.id.btn_login_sns_google:
				dismiss();
				mainActivity._webViewLoadUrl("http://www.app-portal.example/u/pf/google-entry.php");
			break;
			
			/* Mixiログイン */
			case R.id.btn_login_sns_mixi:
				dismiss();
				mainActivity._webViewLoadUrl("http://www.app-portal.example/u/pf/mixi.php");
			break;
			
			/* Yahooログイン */
			case R.id.btn_login_sns_yahoo:
				dismiss();
				mainActivity._webViewLoadUrl("http://www.app-portal.example/u/pf/yahoo-entry.php");
			break;
			}
		}
		
		/**
		 * Runs one login request in an AsyncTask, and the task's onPostExecute hands the result to
		 * callback._setResult on the UI thread. array_params must have an even length, because the
		 * loop reads entry i+1 for each name at i.
		 */
		public void _authAction(String url,String[] array_params,CallBack_Auth callback){
			//* Custom User-Agent生成 */
			String customUA = util._getUserAgent(getActivity(), true);
		        AsyncTask<String, Void, String> task = 
		        		new AsyncTask<String, Void, String>(){

		    			@Override
		    			protected String doInBackground(String... params) {
		    				
		    				//アクセスキー生成
		     		        String[] mTime_sign = util._getAccessKey("dream-prize");
		     		        // The access-key array holds the timestamp at index 0 and the
		     		        // signature at index 1, and both are sent as form fields.
		     		        String ts = mTime_sign[0];
		     		        String sign = mTime_sign[1];
		     		       
		    				Map<String,String> map = new HashMap<String,String>();
		    				try{
		    					HttpPost method = new HttpPost("https://www.app-portal.example/u/pf/login_action_android_v2.php");
		    					DefaultHttpClient client = new DefaultHttpClient();
		    					HttpParams param = client.getParams();
		    					param.setParameter(CoreProtocolPNames.USER_AGENT, customUA);
		    					
		    					ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		    					// Each pass reads one name and one value and then steps past both,
		    					// since i is also incremented at the end of the body. For example,
		    					// {"login_id","abc","password","<hash>"} produces two form fields.
		    					// The debug log masks the value that follows "password".
		    					for(int i=0;i < array_params.length;i++){
		    						DebugLog.d(TAG, "param1", array_params[i]);
		    						DebugLog.d(TAG, "param2", "password".equals(array_params[i]) ? "****" : array_params[i+1]);
		    						parameters.add(new BasicNameValuePair(array_params[i],array_params[i+1]));
		    						i++;
		    					}
		    					
		    					// These fixed fields are added after the caller's pairs, with the
		    					// same UTF-8 form encoding.
		    					parameters.add(new BasicNameValuePair("auth_type",Const.AUTH_TYPE_LOGIN));
		    					parameters.add(new BasicNameValuePair("app_version",util._getAppVersionName(getActivity())));
		    					parameters.add(new BasicNameValuePair("ts",ts));
		    					parameters.add(new BasicNameValuePair("sign",sign));
		    					
		    					/* 登録ID */
		    			        String rid = SharedData._getRegistrationID(getActivity());
		    					parameters.add(new BasicNameValuePair("rid",rid));
		    					
		    					method.setEntity((new UrlEncodedFormEntity(parameters, HTTP.UTF_8)));
		    					HttpResponse response = client.execute(method);
		    					int status = response.getStatusLine()
		    							.getStatusCode();
		    					// Any status other than 200 is thrown as an IOException so it
		    					// takes the same error-dialog path as a network failure.
		    					if (status != HttpStatus.SC_OK) {
		    						throw new IOException("");
		    					}else{
		    						// 取得したHTTPエンティティを取得する。
		    						HttpEntity entity = response.getEntity();
		    						resJsonData = EntityUtils.toString(entity,"UTF-8");
		    						
		    						// Read only after a 200 response, so the cookies copied below
		    						// are those the server set during login.
		    						_cookieStore = client.getCookieStore();
		    						
		    						List<Cookie> clist = _cookieStore.getCookies();
		    						
		    						//* Cookieマネージャー(Cookie有効化) */
		    						CookieSyncManager.createInstance(getActivity());
		    				        CookieManager cookieManager = CookieManager.getInstance();
		    							
		    				        // Apache Cookieをandroid CookieManagerに同期させる。
		    					     	for(int i=0;i < clist.size();i++){
		    					     		DebugLog.d(TAG, "認証時Cookie", "Cookie_"+i+" name:"+clist.get(i).getName()+"/value:****");
		    					     		map.put("Cookie_"+i, 
		        		    					clist.get(i).getName()+
		        		    					"="+clist.get(i).getValue());
		    					     		//* Cookieをつける */
		    					     		String cookieStr = clist.get(i).getName()+"="+clist.get(i).getValue();
		    					     		cookieManager.setCookie("www.app-portal.example", cookieStr);
		    					     		CookieSyncManager.getInstance().sync();
		    							}
		    					}
		    				}catch(IOException e){
		    					// doInBackground does not run on the UI thread, so the error
		    					// dialog is posted to it; the task still finishes and calls
		    					// onPostExecute.
		    					getActivity().runOnUiThread(new Runnable() {
		    						@Override
		    						public void run() {
		    							_showDialog(Const.TXT_LOGIN_ERROR_TITLE,
		    										Const.TXT_LOGIN_ERROR_NETWORK_MESSAGE, 
		    										0,
		    										TAG_DIALOG_LOGIN_ERROR, 
		    										"",
		    										"");
		    						}
		    					});
		    			    }
		    				
		    				// If the request fails before the body is read, the field is returned
		    				// unchanged. A null value makes _setResult stop right after closing
		    				// the progress dialog, since the error dialog has already been posted.
		    				return resJsonData;
		    			}
		    			
		    			@Override
		    			protected void onPostExecute(String result){
		    				callback._setResult(result);
		    			}
		        };
		        // The three null arguments are ignored, because doInBackground reads everything
		        // from captured variables.
		        task.execute(null,null,null);
		}
		
		 /**
		  * Opens a non-cancelable DialogFragment_Default in this fragment's child manager with
		  * this fragment as its listener. The tag is both the fragment tag and the value the
		  * dialog reports back.
		  */
		 public void _showDialog(String title,String message,int style,String tag,String txtPositiveBtn,String txtNegativeBtn){
				FragmentManager fm = getChildFragmentManager();
				DialogFragment_Default newFragment = 
						DialogFragment_Default.newInstance(title, message, style, tag, txtPositiveBtn, txtNegativeBtn);
				newFragment.setDialogListener(this);
				newFragment.setCancelable(false);
				newFragment.show(fm, tag);
		    }

		@Override
		public void _setResult(String result) {
			DebugToast.d(getActivity(), "<<ログイン認証完了>>");
			// Closes the progress dialog before anything else, so it goes away on every outcome,
			// including a null result.
			mProgressDialog.getDialog().dismiss();
			// 通信エラー時はエラーダイアログ表示済み
			if(result == null) return;
			// A negative number in the body is an error code. For example, "-24" gives the
			// account-suspended message with {err_no} replaced by "-24", while "-3" gives the
			// generic wrong-ID-or-password message. Non-numeric bodies and non-negative numbers go
			// on to the JSON branch.
			if(util._checkStringNumber(result) && Integer.parseInt(result) < 0){
				String _error_dialog_txt = "";
				if(Integer.parseInt(result) == -24){
					/* 現在アカウントを一時停止しています。 */
					_error_dialog_txt = Const.TXT_LOGIN_ERROR_RESPONSE_MESSAGE_STOP
							.replace("{err_no}", result);
				}else{
					/* ログインIDもしくはパスワードが正しくありません */	
					_error_dialog_txt = Const.TXT_LOGIN_ERROR_RESPONSE_MESSAGE.replace("{err_no}", result);
				}
				_showDialog(Const.TXT_LOGIN_ERROR_TITLE,
						_error_dialog_txt, 
						0,
						TAG_DIALOG_LOGIN_ERROR, 
						"",
						"");
			}else{
				try {
					// Expects user_id, total_point, total_medal and nickname; if any key is
					// missing, get throws a JSONException and the catch below handles it.
					JSONObject jsonObj = new JSONObject(result);
					String user_id = jsonObj.get("user_id").toString();
					String total_point = jsonObj.get("total_point").toString();
					String total_medal = jsonObj.get("total_medal").toString();
					String nickname = jsonObj.get("nickname").toString();
					
					DebugLog.d(TAG, "AUTH_LOGIN", "USER_ID:"+jsonObj.get("user_id").toString());
					DebugLog.d(TAG, "AUTH_LOGIN", "TOTAL_POINT:"+jsonObj.get("total_point").toString());
					DebugLog.d(TAG, "AUTH_LOGIN", "TOTAL_MEDAL:"+jsonObj.get("total_medal").toString());
					DebugLog.d(TAG, "AUTH_LOGIN", "NICKNAME:"+jsonObj.get("nickname").toString());
					
					SharedData._setUserID(getActivity(), user_id);
					SharedData._setTotalPoint(getActivity(), Integer.valueOf(total_point));
					SharedData._setTotalMedal(getActivity(), Integer.valueOf(total_medal));
					// Marks the account as confirmed only after the ID and both totals have been
					// stored.
					SharedData._setConfirmedAccountFlg(getActivity(), 1);
					
					util._showThemeSuperToast(
							getActivity(), Const.TXT_WELCOME_MESSAGE.replace("{nickname}", nickname), 
							SuperToast.Animations.FLYIN);
				} catch (JSONException e) {
					e.printStackTrace();
					// 応答が不正な場合はログイン完了とせずエラー表示
					_showDialog(Const.TXT_LOGIN_ERROR_TITLE, Const.TXT_LOGIN_ERROR_NETWORK_MESSAGE, 0, TAG_DIALOG_LOGIN_ERROR, "", "");
					// Returns without dismissing, so the login dialog stays open and the user can
					// try again.
					return;
				}
				// On success the dialog closes, then the web view's history is cleared before the
				// site root is loaded.
				dismiss();
				mainActivity._webViewClearHistory();
				mainActivity._webViewLoadUrl("http://www.app-portal.example");
			}
		}

		/**
		 * The error dialogs opened here need no follow-up, so both button callbacks are left
		 * empty; _showDialog passes empty button texts.
		 */
		@Override
		public void doPositiveClick(String tag) {
			
		}

		@Override
		public void doNegativeClick(String tag) {
			
		}
}
