/*
 * Shows a dialog whose button asks the server for a key and then opens a mail composer with that
 * key as the subject. onClick builds the POST parameters, _requestVolley shows a progress dialog
 * and queues the request, and _responseProcessing either shows an error dialog for a negative
 * numeric answer or starts the mail intent. Once the mail app starts, the account is flagged as
 * confirmed in SharedData and the dialog closes. The fragment owns its request queue from onCreate
 * to onDestroy, and btn_confirm_account stays unclickable while a request is out.
 */
package com.evtevex.android.dialog_fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evtevex.android.Activity_Main;
import com.evtevex.android.R;
import com.evtevex.android.util.Const;
import com.evtevex.android.util.DebugLog;
import com.evtevex.android.util.DialogFragment_Default;
import com.evtevex.android.util.DialogFragment_Progress;
import com.evtevex.android.util.DialogListener;
import com.evtevex.android.util.SharedData;
import com.evtevex.android.util.Util;

import java.util.HashMap;
import java.util.Map;

public class DialogFragment_ConfirmAccount extends DialogFragment implements View.OnClickListener, DialogListener {
	/**
	 * The only mode value; it selects both the progress dialog in _requestVolley and the branch
	 * taken in _responseProcessing.
	 */
	private static final int VOLLEY_TYPE_CONFIRM_ACCOUNT = 1;
	private static final String TAG_DIALOG_CONFIRM_ACCOUNT_ERR = "tag_dialog_confirm_account_err";
    /**
     * Every request is tagged with this one object, so onDestroy can cancel all of them by tag.
     */
    private static final Object TAG_REQUEST_QUEUE = new Object();
    private static final String TAG = DialogFragment_ConfirmAccount.class.getSimpleName();
	
	private Activity_Main mainActivity;
	
	private RequestQueue mRequestQueue;
	
	private Util util;
	
	private DialogFragment_Progress mProgressDialog;
	
	private Button btn_confirm_account;
	
	private Typeface typeface;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        util = new Util();
        // The cast fails with a ClassCastException unless the host is Activity_Main.
        mainActivity = (Activity_Main) getActivity();
        
        // Each dialog instance gets its own request queue, stopped in onDestroy.
        mRequestQueue = Volley.newRequestQueue(getActivity());
        
        // Loaded here because onCreate runs before onCreateDialog, where the typeface is applied
        // to the subtitle.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "LOGOG_UP_0.TTF");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A pending request's answer no longer reaches a closed dialog; the queue's threads end.
        mRequestQueue.cancelAll(TAG_REQUEST_QUEUE);
        mRequestQueue.stop();
    }

    @SuppressLint("InflateParams")
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View content = inflater.inflate(R.layout.fragment_dialog_confirm_account, null);
		
		TextView txt_confirm_account_subtitle = (TextView) content.findViewById(R.id.txt_confirm_account_subtitle);
		txt_confirm_account_subtitle.setTypeface(typeface);
		
		btn_confirm_account = (Button) content.findViewById(R.id.btn_confirm_account);
		btn_confirm_account.setOnClickListener(this);
		
		builder.setView(content);
        Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm_account:
			// Blocks repeat taps while a request is pending. It is re-enabled in
			// _responseProcessing once a non-null response arrives, or when the request fails.
			btn_confirm_account.setClickable(false);
			
			// Sent as the POST form body through getParams: two values from util._getAccessKey,
			// the app version and the stored user id.
			Map<String, String> obj = new HashMap<String, String>();
			String[] key = util._getAccessKey("sample-shop");
			String ts = key[0];
	        String sign = key[1];
			obj.put("ts", ts);
			obj.put("sign", sign);
			obj.put("app_version", util._getAppVersionName(getActivity()));
			obj.put("user_id", SharedData._getUserID(getActivity()));
			
			_requestVolley("https://www.sample-shop.example/api/getReturnMailKeyForOneClickRegisterUser_android.php", obj, VOLLEY_TYPE_CONFIRM_ACCOUNT);
			
			break;
		}
	}
    
  	/**
  	 * Queues a POST to url with param_obj as its body. mode is carried into the success listener
  	 * so _responseProcessing knows which branch to take, and a null success body is ignored.
  	 */
  	private void _requestVolley(final String url, final Map<String, String> param_obj, final int mode) {
  		switch (mode) {
  		case VOLLEY_TYPE_CONFIRM_ACCOUNT:
  			// The progress dialog lives in the child fragment manager. _responseProcessing
  			// dismisses it, or the error listener when the request fails.
  			mProgressDialog = DialogFragment_Progress.newInstance("", "処理中…");
  			mProgressDialog.show(getChildFragmentManager(), "progress");
  			break;
  		}
  		
        StringRequest mRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (response != null) {
					DebugLog.d(TAG, "mail_response", response);
					
            		_responseProcessing(response, mode);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure the progress dialog closes, the button becomes usable again and a
				// toast names the URL that failed.
				mProgressDialog.getDialog().dismiss();
				btn_confirm_account.setClickable(true);
				Toast.makeText(getActivity(), "Error : " + url, Toast.LENGTH_LONG).show();
			}
		}) {
			@Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return param_obj;
            }
		};
        mRequest.setTag(TAG_REQUEST_QUEUE);
        mRequestQueue.add(mRequest);
        mRequestQueue.start();
  	}
  	
  	private void _responseProcessing(String response, int mode) {
  		switch (mode) {
  		case VOLLEY_TYPE_CONFIRM_ACCOUNT:
  			mProgressDialog.getDialog().dismiss();
        	// Runs before the branch, so both outcomes leave the button usable and the progress
        	// dialog closed.
        	btn_confirm_account.setClickable(true);
        	
			// A negative number is an error code; anything else is the mail key
			if (util._checkStringNumber(response) && Integer.parseInt(response) < 0) {
		    	// Example: a response of -3 puts -3 into the {err_no} slot of the network error
		    	// message, and this dialog stays open.
		    	_showDialog(Const.TXT_DIALOG_TITLE_NETWORK_ERROR, Const.TXT_DIALOG_MESSAGE_NETWORK_ERROR2.replace("{err_no}", response), 0, TAG_DIALOG_CONFIRM_ACCOUNT_ERR, "", "");
			} else {
				// The confirmed flag is stored once the mail app opens, whether or not the mail
				// is actually sent.
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SENDTO);
				intent.setData(Uri.parse("mailto:confirm_account_mailpc@sample-shop.example"));
				// The server's key becomes the subject, and a fixed line asking the user to send
				// the mail as it is becomes the body.
				intent.putExtra(Intent.EXTRA_SUBJECT, response);
				intent.putExtra(Intent.EXTRA_TEXT, "このままメールをお送りください。");
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// メールアプリのない端末: 確認済みにせずダイアログを残す
					Toast.makeText(getActivity(), "Error : " + intent.getDataString(), Toast.LENGTH_LONG).show();
					break;
				}
				// Stores 1 as the confirmed flag and closes this dialog, but only after
				// startActivity returns without an exception.
				SharedData._setConfirmedAccountFlg(getActivity(), 1);
    			dismiss();
			}
  			break;
  		}
  		
  	}
    
    /**
     * Shown in the child fragment manager so it belongs to this dialog fragment. It cannot be
     * cancelled, and its listener callbacks do nothing.
     */
    public void _showDialog(String title, String message, int type, String tag, String positiveBtnTxt, String negativeBtnTxt) {
	    DialogFragment_Default fragment = DialogFragment_Default.newInstance(title, message, type, tag, positiveBtnTxt, negativeBtnTxt);
	    fragment.setDialogListener(this);
	    fragment.setCancelable(false);
	    fragment.show(getChildFragmentManager(), tag);
	}

	@Override
	public void doPositiveClick(String tag) {}

	@Override
	public void doNegativeClick(String tag) {}
}
