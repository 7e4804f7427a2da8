/*
 * Plays a treasure-box animation and then hands the push URL to Activity_Main. onCreate starts the
 * animation with this activity as listener, and onAnimationEnd posts changeImgRunnable with a 500
 * ms delay. The runnable shows the opened box, launches Activity_Main with the URL and finishes.
 * onDestroy removes the pending runnable so it cannot start Activity_Main after the activity is
 * gone, and onClick clears the running animation.
 */
package com.evtevex.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.evtevex.android.util.Const;

public class Activity_PushTreasure extends ActionBarActivity implements AnimationListener {

	/**
	 * Created on the main thread, so posted runnables run there and may touch views.
	 */
	private final Handler handler = new Handler();
	private ImageView treasureBox;

	// imgファイルを変えるRunnableオブジェクト
	private final Runnable changeImgRunnable = new Runnable() {
		@Override
		public void run() {
			// 開封後のImageに変更
			Bitmap openBmp = BitmapFactory.decodeResource(getResources(), R.drawable.treasure_open);
			treasureBox.setImageBitmap(openBmp);

			// PushからURLを受け取って取り出し
			String pushUrl = getIntent().getStringExtra(Const.INTENT_KEY_PUSH_URL);
			// Activity_MainにURLを渡して起動
			Intent intent = new Intent(Activity_PushTreasure.this,
					Activity_Main.class);
			// Put URL to Intent
			intent.putExtra(Const.INTENT_KEY_WEB_LOADING_URL, pushUrl);
			// Activity_Mainより上のActivityを破棄する
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// CLEAR_TOP with SINGLE_TOP reuses an existing Activity_Main in the task: activities
			// above it are removed and this intent goes to its onNewIntent instead of creating a
			// new instance.
			startActivity(intent);
			// このActivityは終了する
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_treasure);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setLogo(R.drawable.logo_doripura);
		actionBar.setDisplayShowTitleEnabled(false);

		// アニメーション設定
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.animset_treasure_box);
		// アニメーション完了時のリスナーとしてこのActivityを登録
		animation.setAnimationListener(this);
		// Viewにアニメーションを設定
		treasureBox = (ImageView) findViewById(R.id.treasure_box);
		treasureBox.startAnimation(animation);
	}

	/**
	 * 画面をクリック時にアニメーションを消す
	 * 
	 * @param view
	 */
	public void onClick(View view) {
		// Looks the view up again and clears whatever animation it is running.
		treasureBox = (ImageView) findViewById(R.id.treasure_box);
		treasureBox.clearAnimation();
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	/**
	 * アニメーションの終了を検出して実行する処理 ※開封後の処理を実行
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		// 0.5秒後にRunnableを実行
		handler.postDelayed(changeImgRunnable, 500);
	}

	@Override
	protected void onDestroy() {
		// 開封後の処理を解除
		handler.removeCallbacks(changeImgRunnable);
		super.onDestroy();
	}
}
