/*
 * Displays a non-reward push as a full-screen popup that can appear over the lock screen. onCreate
 * binds the views and picks a translucent or opaque background from the "rock_flg" extra. It
 * copies the push extras into fields, starts Volley downloads for the icon and the banner, and
 * fills the text views. onClick sends a tap on the content area to Activity_Main with the push
 * URL, while the close image just finishes.
 */
package com.evtevex.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.evtevex.android.util.Const;
import com.evtevex.android.util.Util;

/**
 * Non-rewardプッシュのポップアップ画面
 */
public class Activity_PopupNonincen extends FragmentActivity implements OnClickListener {

	public Util util;

	private LinearLayout lay_clcik;
	private TextView txt_title;
	private TextView txt_app_title;
	private TextView txt_app_title2;
	private TextView txt_message;
	private ImageView img_popup_close;
	private ImageView img_icon;
	private ImageView img_banner;

	RelativeLayout lay_parent_nonincen;
	RelativeLayout lay_banner;
	
	// Push情報を引き受けるための変数
	int int_push_id = 0;
	String str_push_url = "";
	String str_title = "";
	String str_app_title = "";
	String str_icon_url = "";
	String str_banner_url = "";
	String str_message = "";
	
	// onCreate - ここから
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since requesting a window feature after content is added
		// throws AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_popup_nonincen);
		util = new Util();

		// TextView設定
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_app_title = (TextView) findViewById(R.id.txt_app_title);
		txt_app_title2 = (TextView) findViewById(R.id.txt_app_title2);
		txt_message = (TextView) findViewById(R.id.txt_message);
		
		// ImageView設定
		img_icon = (ImageView) findViewById(R.id.img_icon);
		img_banner = (ImageView) findViewById(R.id.img_banner);
		img_popup_close = (ImageView) findViewById(R.id.img_popup_close);
		img_popup_close.setOnClickListener(this);
		
		// レイアウト設定
		lay_parent_nonincen = (RelativeLayout) findViewById(R.id.lay_parent_nonincen);
		lay_banner = (RelativeLayout) findViewById(R.id.lay_banner);
		lay_clcik = (LinearLayout) findViewById(R.id.lay_clcik);
		lay_clcik.setOnClickListener(this);
		
		boolean lock_status = this.getIntent().getBooleanExtra("rock_flg", false);
		// 0x44000000 is black with alpha 0x44, so the lock screen stays partly visible behind the
		// popup; otherwise the backdrop is fully opaque black.
		if (lock_status) {
			// ロックスクリーン時の背景色設定
			lay_parent_nonincen.setBackgroundColor(0x44000000);
		} else {
			// 通常時の背景色設定
			lay_parent_nonincen.setBackgroundColor(0xFF000000);
		}

		// Non-reward Push情報を引き受ける
		int_push_id = this.getIntent().getIntExtra("push_id", 0);
		str_push_url = this.getIntent().getStringExtra("push_url");
		str_title = this.getIntent().getStringExtra("push_title");
		str_app_title = this.getIntent().getStringExtra("push_app_title");
		str_icon_url = this.getIntent().getStringExtra("push_icon_url");
		str_banner_url = this.getIntent().getStringExtra("push_banner_url");
		str_message = this.getIntent().getStringExtra("push_message");
		
		// 画像を取得・設定
		_requestImage(str_icon_url, img_icon, 0);
		// The third argument picks the handling in _requestImage: 0 sets the icon bitmap as
		// downloaded, 1 scales the banner to the width of lay_banner.
		_requestImage(str_banner_url, img_banner, 1);
		
		// テキストを指定して、それぞれのTextViewにセットする
		txt_title.setText(str_title);
		txt_app_title.setText(str_app_title);
		// The app title is shown in two places, both taken from the push_app_title extra.
		txt_app_title2.setText(str_app_title);
		
		// MARQUEE scrolls overlong text, but a TextView only animates it when it is single-line
		// and selected or focused.
		txt_message.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		txt_message.setText(str_message);
	}
	
	/**
	 * 画像リクエストを処理するメソッド
	 */
	private void _requestImage(String str_url, final ImageView img_box, final int resize_flg) {
		
		// A max width and height of 0 make Volley decode the image at full size, and with a null
		// error listener a failed download leaves img_box without an image.
		ImageRequest request = new ImageRequest(str_url,
			new Response.Listener<Bitmap>() {
				// 通信成功（画像取得成功）時の処理
				@Override
				public void onResponse(Bitmap bm) {
					if (resize_flg == 1) {
						float rsz_rate;		// 拡大・縮小率
						float layout_width = lay_banner.getWidth();
						float bm_width = bm.getWidth();
						// The scale keeps the aspect ratio and makes the bitmap as wide as
						// lay_banner: a 360x200 banner in a 720-pixel-wide layout gets rate 2.0
						// and becomes 720x400.
						rsz_rate = layout_width / bm_width;
						Matrix matrix = new Matrix();
						matrix.postScale(rsz_rate, rsz_rate);
						// リサイズしたBitmapを作る
					    Bitmap bmpRsz = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
					    img_box.setImageBitmap(bmpRsz);
					}
					else {
						img_box.setImageBitmap(bm);
					}
				}
			},
			0,	// max width
			0,	// max height
			Bitmap.Config.ARGB_8888,
			null
		);  // ErrorResponseはとりあえず指定しない

		// Each call builds its own queue from the application context, so the request is not tied
		// to the activity's context.
		RequestQueue mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		mRequestQueue.add(request);
		mRequestQueue.start();
	}

	/**
	 * クリック時に呼ばれるメソッド
	 */
	@Override
	public void onClick(View v) {
		// Views are matched by identity: the lay_clcik layout opens Activity_Main with
		// str_push_url and closes the popup, while img_popup_close only finishes.
		if (v == lay_clcik) {
			// If pushed OK Button
			// Send user to Main Activity with push_url
			Intent intent = new Intent( getApplication(), Activity_Main.class );
			intent.putExtra(Const.INTENT_KEY_WEB_LOADING_URL, str_push_url);
			startActivity(intent);
			finish();
		} else if (v == img_popup_close) {
			finish();
		}
	}

	// ロック画面上でも表示し、画面をオンにする
	@Override
	public void onAttachedToWindow() {
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
		);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		finish();
	}
}
