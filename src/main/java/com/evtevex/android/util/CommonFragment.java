/*
 * Base fragment that sets up the same utility helper, font and Volley queue as the activity base,
 * plus a pause-aware message channel. sendMessage posts to a FragmentPauseHandler; onResume binds
 * that handler to this fragment and resumes it, onPause pauses it, and delivered messages reach
 * the subclass's processMessage. Tagged requests are cancelled in onStop, and the queue is stopped
 * in onDestroy.
 */
package com.evtevex.android.util;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.evtevex.android.R;
import com.evtevex.android.item.PauseHandler;

import java.util.HashMap;
import java.util.Map;

public abstract class CommonFragment extends Fragment {
	static final String TAG = "CommonFragment";
	/**
	 * Shared by all instances, but each fragment calls cancelAll on its own queue, so one fragment
	 * stopping cancels only its own tagged requests.
	 */
	public static final Object TAG_REQUEST_QUEUE = new Object();
	/**
	 * Created with the fragment, so sendMessage works at any time; it learns which fragment to
	 * call only in onResume.
	 */
	public FragmentPauseHandler handler = new FragmentPauseHandler();

	// フォント設定
	public Typeface mTypeface;

	// REST処理用Queue
	public RequestQueue mRequestQueue; // Volleyライブラリ

	// ユーティリティクラス
	public Util util;

	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.d(TAG, "LifeCycle", "onCreate");

		// ユーティリティクラス
		util = new Util();

		// フォント設定
		mTypeface = Typeface.createFromAsset(getActivity().getAssets(),
				getResources().getString(R.string.main_font));

		// Each onCreate builds a new queue of its own, stopped in onDestroy. It is not shared with
		// the activity or with other fragments.
		mRequestQueue = Volley.newRequestQueue(getActivity()
				.getApplicationContext());

		// ハードウェアアクセラレータを有効に
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			getActivity().getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		DebugLog.d(TAG, "LifeCycle", "onResume");
		// Set on every resume, before resume(), so anything the handler delivers on resuming has a
		// fragment to reach.
		handler.setFragment(this);
		handler.resume();
	}

	@Override
	public void onPause() {
		super.onPause();
		DebugLog.d(TAG, "LifeCycle", "onPause");
		handler.pause();
	}

	@Override
	public void onStop() {
		super.onStop();
		DebugLog.d(TAG, "LifeCycle", "onStop");
		// Volleyライブラリ TAG_REQUEST_QUEUEのリクエストをキャンセル
		// STOPからRESUMEでも処理をキャンセルするようにonStopで登録
		mRequestQueue.cancelAll(TAG_REQUEST_QUEUE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DebugLog.d(TAG, "LifeCycle", "onDestroy");
		// Volleyライブラリ Queueを停止
		mRequestQueue.stop();
	}

	/**
	 * REST API用のBaseParmを取得
	 */
	protected Map<String, String> _getBaseParam() {
		String ts, sign;
		Map<String, String> params = new HashMap<String, String>();
		String[] key = util._getAccessKey("dream-prize");
		ts = key[0];
		sign = key[1];

		// MAPに格納
		params.put("app_version", util._getAppVersionName(getActivity()
				.getApplicationContext()));
		params.put("ts", ts);
		params.put("sign", sign);
		params.put("ua", util._getUserAgent(getActivity(), true));
		if (util._isLogin(getActivity())) {
			params.put("user_id", SharedData._getUserID(getActivity()));
		}
		return params;
	}

	/**
	 * Static, so it holds no hidden link to an outer instance; the only link to a fragment is the
	 * one given through setFragment.
	 */
	static class FragmentPauseHandler extends PauseHandler {
		protected CommonFragment fragment;

		final void setFragment(CommonFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		protected final boolean storeMessage(Message message) {
			// Gives the same answer, true, for every message, whatever its what code or data.
			return true;
		}

		@Override
		protected final void processMessage(Message msg) {
			// The fragment stays null until the first onResume; messages handled before then are
			// dropped here.
			if (this.fragment != null) {
				fragment.processMessage(msg);
			}
		}
	}

	/**
	 * Subclasses act on messages here, keyed by what; it is reached only once onResume has given
	 * the handler this fragment.
	 */
	public abstract void processMessage(Message msg);

	public void sendMessage(int what) {
		sendMessage(what, null);
	}

	public void sendMessage(int what, Bundle bundle) {
		// Takes a message from the handler's pool; the bundle, when given, becomes its data, so
		// sendMessage(3) posts what=3 with no data.
		Message message = handler.obtainMessage(what);
		if (bundle != null)
			message.setData(bundle);
		handler.sendMessage(message);
	}

}
