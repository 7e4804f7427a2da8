/*
 * Shows a dialog that loads an update-information page into a WebView and closes when its single
 * button is tapped. onCreate must run first, since it keeps the hosting Activity_Main and creates
 * the Util that onCreateDialog uses. The cast means only Activity_Main can host this fragment. The
 * page request carries two values from util._getAccessKey and the app version in its query string,
 * and the user agent is extended with the version too. A touch outside the dialog also closes it.
 */
package com.evtevex.android.dialog_fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import com.evtevex.android.Activity_Main;
import com.evtevex.android.R;
import com.evtevex.android.util.DebugLog;
import com.evtevex.android.util.Util;

public class DialogFragment_AppUpdate extends DialogFragment {
	private static final String TAG = DialogFragment_AppUpdate.class.getSimpleName();
	
	private Activity_Main mainActivity;
	
	private Util util;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mainActivity = (Activity_Main) getActivity();
        
        util = new Util();
    }

    @SuppressLint("InflateParams")
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View content = inflater.inflate(R.layout.fragment_dialog_appupdate, null);
		
		final ProgressBar progressBar = (ProgressBar)content.findViewById(R.id.progressBar);
		// Hidden until the first progress report; the chrome client then fades it in, tracks the
		// percentage and fades it out again at 100.
		progressBar.setVisibility(View.GONE);
				
		WebView uWebView = (WebView)content.findViewById(R.id.webview_appupdate);
    	uWebView.requestFocus(View.FOCUS_DOWN);
    	uWebView.setVerticalScrollbarOverlay(true);
    	uWebView.setInitialScale(1);
    	
    	uWebView.setWebChromeClient(new WebChromeClient() {
	    public void onProgressChanged(WebView view, int progress) {
	        if(progressBar.getVisibility() == View.GONE) {
	        	progressBar.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha_fade_in));
	            progressBar.setVisibility(View.VISIBLE);
	        }
	        progressBar.setProgress(progress);
	        if(progress == 100) {
	        	progressBar.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha_fade_out));
	            progressBar.setVisibility(View.GONE);
	        }
	    }
    	});

    	WebSettings settings = uWebView.getSettings();
    	settings.setLoadsImagesAutomatically(true);
    	settings.setBuiltInZoomControls(false);
    	settings.setSupportZoom(false);
    	settings.setUseWideViewPort(true);
    	settings.setLoadWithOverviewMode(true);
    	
  		String defaultUA = settings.getUserAgentString();
  		// Same user agent scheme as the tutorial's agreement page: the WebView default followed by
  		// an app marker and the version name.
  		String customUA = defaultUA + ".sampleshopapp" + util._getAppVersionName(getActivity());
  		DebugLog.d(Util.sTag(), "カスタムUA", customUA);
  		settings.setUserAgentString(customUA);
  		
  		// key[0] fills the ts parameter and key[1] fills the sign parameter. Each placeholder is
  		// swapped by plain text replacement, so the values go into the URL exactly as returned.
  		String[] key = util._getAccessKey("sample-shop");
      	String ts = key[0];
      	String sign = key[1];
  		String appVersion = util._getAppVersionName(getActivity());
  		String updateDetailURL = "https://www.sample-shop.example/app/update_info/index.php?ts={ts}&sign={sign}&app_version={app_version}"
  				.replace("{ts}", ts)
  				.replace("{sign}", sign)
  				.replace("{app_version}", appVersion);
  		
    	uWebView.loadUrl(updateDetailURL);
    	
    	Button btn_yes = (Button)content.findViewById(R.id.btn_yes);
    	btn_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogFragment_AppUpdate.this.dismiss();
			}
		});
		
		builder.setView(content);
        Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
