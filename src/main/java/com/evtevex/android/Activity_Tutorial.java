/*
 * Shows a full-screen tutorial with swipeable pages, then returns to the caller with a result code
 * for registering, logging in or one-click registration. onCreate wires every button to onClick,
 * picks which of two button rows to show from the stored registration type, and reports each
 * selected page to the analytics tracker. A ViewFlipper holds the tutorial as child 0 and an
 * agreement WebView as child 1. Tapping the agreement text loads that page and flips forward, and
 * the action bar's home button flips back. The one-click path only proceeds once the agreement
 * button is in its selected state.
 */
package com.evtevex.android;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evtevex.android.fragment_tutorial.Adapter_Tutorial_ViewPager;
import com.evtevex.android.fragment_tutorial.FadePageTransformer;
import com.evtevex.android.util.Const;
import com.evtevex.android.util.DebugLog;
import com.evtevex.android.util.DialogFragment_Default;
import com.evtevex.android.util.DialogListener;
import com.evtevex.android.util.GoogleAnalyticsApp;
import com.evtevex.android.util.Util;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.viewpagerindicator.LinePageIndicator;
import com.viewpagerindicator.PageIndicator;

public class Activity_Tutorial extends ActionBarActivity implements View.OnClickListener, DialogListener {
	
	/**
	 * Tag of the notice shown when one-click registration is tapped without agreement; it also
	 * names the dialog fragment in the fragment manager.
	 */
	private static final String TAG_DIALOG_NOT_AGREEMENT = "tag_dialog_not_agreement";
	/**
	 * Item id of the close action added in onCreateOptionsMenu; in onOptionsItemSelected it shares
	 * the finish branch with the home button.
	 */
	private static final int MENU_ITEM_CLOSE = 1;
	
	private static final String TAG = Activity_Tutorial.class.getSimpleName();
	
	private ActionBar actionBar;
	private ViewFlipper viewFlipper;
	/**
	 * Each button uses this activity as its click listener; btn_agree's selected state serves as
	 * the agreement toggle that the one-click case reads.
	 */
	private Button btn_regist, btn_login, btn_login2, btn_agree, btn_oneclick_regist;
	private TextView txt_agree;
	/**
	 * Two alternative button rows; onCreate shows one and hides the other according to the
	 * registration type.
	 */
	private RelativeLayout layout_regist_btn1, layout_regist_btn2;
	
	/**
	 * Loaded once in onCreate and reused for every flip: the right-to-left pair moves forward to
	 * the agreement page and the left-to-right pair moves back.
	 */
	private Animation anim_in_from_left, anim_in_from_right, anim_out_to_left, anim_out_to_right;
	
	private Util util;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the status bar before the layout is set.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_tutorial);
		
		util = new Util();
		
		actionBar = getSupportActionBar();
		actionBar.setLogo(R.drawable.logo_doripura);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setHomeButtonEnabled(true);
		
		btn_regist = (Button)findViewById(R.id.btn_regist);
        btn_regist.setOnClickListener(this);
        btn_login = (Button)findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        btn_oneclick_regist = (Button)findViewById(R.id.btn_regist_oneclick);
        btn_oneclick_regist.setOnClickListener(this);
        btn_login2 = (Button)findViewById(R.id.btn_login2);
        btn_login2.setOnClickListener(this);
        btn_agree = (Button)findViewById(R.id.btn_agree);
        btn_agree.setOnClickListener(this);
        txt_agree = (TextView)findViewById(R.id.txt_agree);
        txt_agree.setOnClickListener(this);
        layout_regist_btn1 = (RelativeLayout)findViewById(R.id.layout_regist_btn1);
        layout_regist_btn2 = (RelativeLayout)findViewById(R.id.layout_regist_btn2);
        
        anim_in_from_left = AnimationUtils.loadAnimation(this, R.anim.anim_in_from_left);
        anim_in_from_right = AnimationUtils.loadAnimation(this, R.anim.anim_in_from_right);
        anim_out_to_left = AnimationUtils.loadAnimation(this, R.anim.anim_out_to_left);
        anim_out_to_right = AnimationUtils.loadAnimation(this, R.anim.anim_out_to_right);
        
        viewFlipper = (ViewFlipper)findViewById(R.id.viewflipper);
		
    	// For a registration type other than these two cases, neither row's visibility is touched,
    	// so the layout's own defaults apply.
    	int regist_type = util._getRegistType(this);
        switch (regist_type) {
        case Const.REGIST_TYPE_ONECLICK:
            layout_regist_btn1.setVisibility(View.GONE);
            layout_regist_btn2.setVisibility(View.VISIBLE);
			break;
		case Const.REGIST_TYPE_INPUTFORM:
			layout_regist_btn1.setVisibility(View.VISIBLE);
			layout_regist_btn2.setVisibility(View.GONE);
			break;
		default:
			break;
		}
        
  		Adapter_Tutorial_ViewPager pagerAdapter= new Adapter_Tutorial_ViewPager(getSupportFragmentManager());
    	ViewPager viewPager = (ViewPager)findViewById(R.id.view_pager);
    	// setPageTransformer needs API 11, so on older devices the pages slide without the fade.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    		viewPager.setPageTransformer(false, new FadePageTransformer());
    	}
    	viewPager.setAdapter(pagerAdapter);
    	    	    	
    	PageIndicator mIndicator = (LinePageIndicator)findViewById(R.id.indicator);
    	// The listener is set on the indicator, which is bound to the pager further down; only
    	// onPageSelected does any work.
    	mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				
        		Tracker t = ((GoogleAnalyticsApp)getApplication()).getTracker();
        		// The label is 1-based: selecting position 0 sends Page_1, and position 2 sends
        		// Page_3.
        		t.send(new HitBuilders.EventBuilder().setCategory(TAG).setAction("ViewPager").setLabel("Page_" + (position+1)).build());
        		
				DebugLog.d(TAG, "setOnPageChangeListener", position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
    	mIndicator.setViewPager(viewPager);
    	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_regist:
    		Tracker t = ((GoogleAnalyticsApp)getApplication()).getTracker();
    		t.send(new HitBuilders.EventBuilder().setCategory(TAG).setAction("Button").setLabel("新規会員登録(無料)").build());
    		
			// Register path: logs a button event, returns this result code to the calling activity
			// and closes. The login buttons below return their own code with no analytics event.
			setResult(Activity_Main.RESULT_CODE_ACTIVITY_TUTORIAL_REGIST);
			finish();
			break;
		case R.id.btn_login:
		case R.id.btn_login2:
			setResult(Activity_Main.RESULT_CODE_ACTIVITY_TUTORIAL_LOGIN);
			finish();
			break;
		case R.id.btn_agree:
			// Flips the selected state on each tap, so the button works as a checkbox whose state
			// is only read when the one-click button is pressed.
			if (btn_agree.isSelected()) {
				btn_agree.setSelected(false);
			} else {
				btn_agree.setSelected(true);
			}
			break;
		case R.id.txt_agree:
			// Loads the agreement page and shows the up arrow, then slides the flipper from child
			// 0 to child 1, which is the state onOptionsItemSelected checks.
			_setWebView();
			actionBar.setDisplayHomeAsUpEnabled(true);
			viewFlipper.setInAnimation(anim_in_from_right);
			viewFlipper.setOutAnimation(anim_out_to_left);
			viewFlipper.showNext();
			break;
		case R.id.btn_regist_oneclick:
			// If the agreement toggle is not selected, shows a notice that cannot be cancelled
			// instead of returning a result, and the activity stays open.
			if (btn_agree.isSelected()) {
				
	    		Tracker t2 = ((GoogleAnalyticsApp)getApplication()).getTracker();
	    		t2.send(new HitBuilders.EventBuilder().setCategory(TAG).setAction("Button").setLabel("早速はじめる(無料)").build());
	    		
				setResult(Activity_Main.RESULT_CODE_ACTIVITY_TUTORIAL_ONECLICK_REGIST);
				finish();
			} else {
				_showDialog("", Const.TXT_DIALOG_MESSAGE_NOT_AGREEMENT, 0, TAG_DIALOG_NOT_AGREEMENT, "", "");
			}
			break;
		}
	}
	
  	@Override
  	public boolean onCreateOptionsMenu(Menu menu) {
  		// Adds a single close item with a fixed id, always shown as an action icon.
  		MenuItem item = menu.add(Menu.NONE, MENU_ITEM_CLOSE, Menu.NONE, "閉じる");
  		item.setIcon(R.drawable.ic_action_cancel);
  		MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
  		return super.onCreateOptionsMenu(menu);
  	}
	
  	@Override
  	public boolean onOptionsItemSelected(MenuItem item) {
  		switch (item.getItemId()) {
		case android.R.id.home:
			// Only on child 1, the agreement page, does home flip back and hide the up arrow; the
			// break ends the switch before the close case.
			if (viewFlipper.getDisplayedChild() == 1) {
				actionBar.setDisplayHomeAsUpEnabled(false);
				viewFlipper.setInAnimation(anim_in_from_left);
				viewFlipper.setOutAnimation(anim_out_to_right);
				viewFlipper.showPrevious();
				break;
			}
			// Not on the agreement page: falls through and closes the tutorial
		case MENU_ITEM_CLOSE:
			finish();
			break;
		}
  		return super.onOptionsItemSelected(item);
  	}
  	
  	/**
  	 * Shows a default dialog fragment with this activity as its listener. Back and outside touches
  	 * cannot dismiss it, and the tag doubles as the fragment tag.
  	 */
  	public void _showDialog(String title, String message, int type, String tag, String positiveBtnTxt, String negativeBtnTxt) {
	    DialogFragment_Default newFragment = DialogFragment_Default.newInstance(title, message, type, tag, positiveBtnTxt, negativeBtnTxt);
	    newFragment.setDialogListener(this);
	    newFragment.setCancelable(false);
	    newFragment.show(getSupportFragmentManager(), tag);
	  }

	@Override
	public void doPositiveClick(String tag) {
	}

	@Override
	public void doNegativeClick(String tag) {
	}
  	
  	
  	/**
  	 * Prepares and loads the agreement page on every call. The progress bar starts hidden, the
  	 * chrome client fades it in on the first progress report and out at 100, and the settings fit
  	 * the page to the screen width without zoom. Example: reports of 20, 60 and 100 show the bar
  	 * at 20, move it to 60, then set it to 100 and hide it.
  	 */
  	public void _setWebView() {
		final ProgressBar progressBar = (ProgressBar)findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);
				
		WebView aWebView = (WebView)findViewById(R.id.webview_agreement);
    	aWebView.requestFocus(View.FOCUS_DOWN);
    	aWebView.setVerticalScrollbarOverlay(true);
    	// Scale 1, together with the wide viewport and overview mode, makes the page zoom out to
    	// fit the width of the view.
    	aWebView.setInitialScale(1);
    	
    	aWebView.setWebChromeClient(new WebChromeClient() {
	    public void onProgressChanged(WebView view, int progress) {
	        if(progressBar.getVisibility() == View.GONE) {
	        	progressBar.startAnimation(AnimationUtils.loadAnimation(Activity_Tutorial.this, R.anim.anim_alpha_fade_in));
	            progressBar.setVisibility(View.VISIBLE);
	        }
	        progressBar.setProgress(progress);
	        if(progress == 100) {
	        	progressBar.startAnimation(AnimationUtils.loadAnimation(Activity_Tutorial.this, R.anim.anim_alpha_fade_out));
	            progressBar.setVisibility(View.GONE);
	        }
	    }
    	});



    	WebSettings settings = aWebView.getSettings();
    	settings.setLoadsImagesAutomatically(true);
    	settings.setBuiltInZoomControls(false);
    	settings.setSupportZoom(false);
    	settings.setUseWideViewPort(true);
    	settings.setLoadWithOverviewMode(true);
    	
  		// The user agent is the WebView default with an app marker and the version name appended,
  		// so requests from this page carry the app version.
  		String defaultUA = settings.getUserAgentString();
  		String customUA = defaultUA + ".sampleshopapp" + util._getAppVersionName(this);
  		DebugLog.d(Util.sTag(), "カスタムUA", customUA);
  		settings.setUserAgentString(customUA);
    	
      
    	
    	aWebView.loadUrl("http://www.sample-shop.example/u/guide/guideline.php");
  	}

}
