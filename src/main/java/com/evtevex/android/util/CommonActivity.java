/*
 * Base activity that, on creation, builds a utility helper, loads the app font from assets and
 * opens a Volley request queue, enabling hardware acceleration from API 11 up. On destroy it
 * cancels requests tagged TAG_REQUEST_QUEUE and stops the queue. Subclasses call _getBaseParam for
 * the common REST parameters; it needs onCreate to have run first so util exists.
 */
package com.evtevex.android.util;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.WindowManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.evtevex.android.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Activityの共通部分を定義するためのクラス
 *
 */
public class CommonActivity extends ActionBarActivity {
	static final String TAG = "CommonActivity";
	/**
	 * One shared object used as the Volley request tag; only requests carrying this tag are
	 * cancelled in onDestroy.
	 */
	public static final Object TAG_REQUEST_QUEUE = new Object();

	// フォント設定
	public Typeface mTypeface;

	// REST処理用Queue
	public RequestQueue mRequestQueue; // Volleyライブラリ

	// ユーティリティクラス
	public Util util;

	@SuppressLint("InlinedApi")
	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.d(TAG, "LifeCycle", "onCreate");

		// ユーティリティクラス
		util = new Util();

		// フォント設定
		mTypeface = Typeface.createFromAsset(this.getAssets(), this
				.getResources().getString(R.string.main_font));

		// Volleyライブラリ
		mRequestQueue = Volley.newRequestQueue(getApplicationContext());

		// ハードウェアアクセラレータを有効に
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			// A window-level flag, so it covers every view in this activity.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DebugLog.d(TAG, "LifeCycle", "onDestroy");
		// Volleyライブラリ TAG_REQUEST_QUEUEのリクエストをキャンセルし、Queueを停止
		mRequestQueue.cancelAll(TAG_REQUEST_QUEUE);
		mRequestQueue.stop();
	}

	/**
	 * REST API用のBaseParmを取得
	 */
	protected Map<String, String> _getBaseParam() {
		String ts, sign;
		Map<String, String> params = new HashMap<String, String>();
		// The access key comes back as a two-element array: timestamp first, signature second.
		String[] key = util._getAccessKey("dream-prize");
		ts = key[0];
		sign = key[1];

		// MAPに格納
		params.put("app_version", util._getAppVersionName(getApplicationContext()));
		params.put("ts", ts);
		params.put("sign", sign);
		params.put("ua", util._getUserAgent(this, true));
		// user_id is present only when logged in, so callers must not assume the key exists.
		if (util._isLogin(this)) {
			params.put("user_id", SharedData._getUserID(this));
		}
		return params;
	}

}
