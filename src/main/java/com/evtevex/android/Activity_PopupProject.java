/*
 * Shows a project notification popup that can appear over the lock screen, with the app name,
 * description, points, a scrolling message, up to two category badges plus a "today" badge, and an
 * icon fetched by Volley. onCreate reads the push extras and starts the icon request on the
 * activity's RequestQueue. It resolves each comma-separated category ID through the
 * resource-backed lookups _getCategoryName and _getCategoryBgColor. The point button opens
 * Activity_Main with the push URL and the close button finishes. onDestroy cancels the tagged icon
 * request and stops the queue, so a late response is not delivered to the destroyed views.
 */
package com.evtevex.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.evtevex.android.util.Const;
import com.evtevex.android.util.Util;

/**
 * プロジェクト通知のポップアップ画面
 */
public class Activity_PopupProject extends FragmentActivity implements OnClickListener {

	public Util util;
	/**
	 * One shared object tags the icon request so onDestroy can cancel it with cancelAll; the tag
	 * is matched by the object itself, not by a value.
	 */
	private static final Object TAG_REQUEST_QUEUE = new Object();	// Volleyリクエストのタグ
	/**
	 * Created in onCreate and used by _volleyRequestImg and onDestroy, so it must exist before
	 * either runs.
	 */
	private RequestQueue mRequestQueue;

	private TextView p_message;
	private TextView p_appName;
	private TextView p_appInfo;
	private TextView p_point;
	private TextView p_category_today;
	private TextView p_category_1;
	private TextView p_category_2;
	private ImageView p_btn_close;
	private ImageView p_btn_pointget;
	private ImageView p_appImg;
	
	RelativeLayout p_parent_layout_projects;
	RelativeLayout layout_popup_projects_btn;
	RelativeLayout p_layout_app_icon_progress;

	LinearLayout f_fukidashi;
	Animation move_down;
	AnimationSet anim_fukidashi;
	
	RelativeLayout f_parent_layout_fevertime;
	
	// Project通知情報を引き受けるための変数
	int projectPushID = 0;
	String projectPushUrl = "";
	String projectAppName = "";
	String projectAppInfo = "";
	String projectAppCat = "";
	String projectPushMsg = "";
	String projectPoint = "";
	String projectAppImgUrl = "";
	
	boolean not_login_chk_flg;
	
	// onCreate - ここから
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_popup_project);
		
		// Util
		util = new Util();
		
		mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		
		p_appName = (TextView) findViewById(R.id.txt_app_name);
		p_message = (TextView) findViewById(R.id.txt_push_msg);

		p_message.setSingleLine();
		// Single-line and focusable-in-touch-mode are what the MARQUEE ellipsize set at the end of
		// onCreate needs to scroll the message instead of cutting it.
		p_message.setFocusableInTouchMode(true);

		p_appInfo = (TextView) findViewById(R.id.txt_project_info);
		p_point = (TextView) findViewById(R.id.txt_btn_point);
		
		p_category_today = (TextView) findViewById(R.id.txt_project_cat_today);
		p_category_1 = (TextView) findViewById(R.id.txt_project_category_1);
		p_category_2 = (TextView) findViewById(R.id.txt_project_category_2);
		p_category_today.setVisibility(View.GONE);
		p_category_1.setVisibility(View.GONE);
		// All three badges start hidden; the category loop below reveals only the ones that apply.
		p_category_2.setVisibility(View.GONE);
		
		p_appImg = (ImageView) findViewById(R.id.img_app_icon);

		p_btn_close = (ImageView) findViewById(R.id.btn_popup_projects_close);
		p_btn_close.setOnClickListener(this);

		p_btn_pointget = (ImageView) findViewById(R.id.btn_popup_projects);
		p_btn_pointget.setOnClickListener(this);
		
		p_parent_layout_projects = (RelativeLayout) findViewById(R.id.parent_layout_projects);
		p_layout_app_icon_progress = (RelativeLayout) findViewById(R.id.layout_app_icon_progress);

		
		layout_popup_projects_btn = (RelativeLayout) findViewById(R.id.layout_popup_projects_btn);
		
		layout_popup_projects_btn.setAnimation(util._setScaleAnimation());
		
		// The "rock_flg" extra picks a translucent black backdrop over the lock screen or an
		// opaque one otherwise.
		boolean lock_status = this.getIntent().getBooleanExtra("rock_flg", false);
		if (lock_status) {
			// ロックスクリーン時の背景色設定
			p_parent_layout_projects.setBackgroundColor(0x44000000);
		} else {
			// 通常時の背景色設定
			p_parent_layout_projects.setBackgroundColor(0xFF000000);
		}
		
		// プッシュで送られてきた情報を取得して変数に格納
		// Push情報を引き受ける
		projectPushID = this.getIntent().getIntExtra("push_id", 0);
		projectPushUrl = this.getIntent().getStringExtra("push_url");
		projectAppName = this.getIntent().getStringExtra("app_name");
		projectAppInfo = this.getIntent().getStringExtra("app_info");
		projectAppCat = this.getIntent().getStringExtra("app_cat");
		projectPushMsg = this.getIntent().getStringExtra("message");
		projectPoint = this.getIntent().getStringExtra("point");
		projectAppImgUrl = this.getIntent().getStringExtra("app_img_url");
		
		// VolleyリクエストでアイコンImageを取得して引き渡す
		_volleyRequestImg(projectAppImgUrl);
		
		// カテゴリ処理
		// String を "," で分割する(カテゴリなしは空文字列)
		String[] _projectCatArray = (projectAppCat != null ? projectAppCat : "").split(",", 0);
		boolean cat_display_1 = false;		// Category1の表示チェック
		boolean cat_display_2 = false;		// Category2の表示チェック
		// カテゴリ表示
		for (int i=0; i < _projectCatArray.length; i++) {
			// Checked before reading the next ID, so once two badges are filled later IDs are
			// ignored: for "a,b,c" with all three known, a fills p_category_1, b fills
			// p_category_2 and the loop stops before c.
			if (cat_display_1 && cat_display_2) break;	// カテゴリが2つ表示されたらそこで処理終了
			String catID = _projectCatArray[i];
			// "today" only toggles its own badge; it still goes through the name lookup, so it
			// also takes a numbered slot if the ID resource lists it.
			if (catID.equals("today")) {		// Todayのカテゴリは無条件に表示
				p_category_today.setVisibility(View.VISIBLE);
			}
			String catName = _getCategoryName(catID);
			// The color is looked up even when the name is empty, in which case it is discarded.
			int catBgColor = _getCategoryBgColor(catID);
			// カテゴリ名が指定されていれば、そのカテゴリを表示
			if (!catName.equals("")) {
				// 1つ目のカテゴリ表示
				if (!cat_display_1 && !cat_display_2) {
					p_category_1.setVisibility(View.VISIBLE);
					p_category_1.setBackgroundResource(catBgColor);
					p_category_1.setText(catName);
					cat_display_1 = true;
				// 2つ目のカテゴリ表示
				} else if (cat_display_1 && !cat_display_2) {
					p_category_2.setVisibility(View.VISIBLE);
					p_category_2.setBackgroundResource(catBgColor);
					p_category_2.setText(catName);
					cat_display_2 = true;
				}
			}
		}
		
		// テキストを指定して、それぞれのTextViewにセットする
		p_appName.setText(projectAppName);
		p_appInfo.setText(projectAppInfo);
		p_point.setText(projectPoint);

		p_message.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		p_message.setText(projectPushMsg);
	}
	
	/**
	 * Volleyを使った画像リクエストを処理するメソッド
	 * @param imgURL
	 */
	private void _volleyRequestImg(String imgURL) {
		ImageRequest request = new ImageRequest(
			imgURL,
			new Response.Listener<Bitmap>() {
				@Override
				public void onResponse(Bitmap bm) {
					// 通信成功（画像取得成功）時の処理
					// プログレスバーを消して、imgをセット
					p_layout_app_icon_progress.setVisibility(View.GONE);
					p_appImg.setVisibility(View.VISIBLE);
					p_appImg.setImageBitmap(bm);
				}
			},
			0, // max width
			0, // max height
			Bitmap.Config.ARGB_8888,
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// On failure only the progress layout is hidden; p_appImg is not made visible,
					// so no icon appears.
					error.printStackTrace();
					// 取得失敗時もプログレスバーは消す
					p_layout_app_icon_progress.setVisibility(View.GONE);
				}
			}
		);

		request.setTag(TAG_REQUEST_QUEUE);
		mRequestQueue.add(request);
		mRequestQueue.start();
	}

	/**
	 * クリック時に呼ばれるメソッド。
	 */
	@Override
	public void onClick(View v) {
		
		// ポイントGetボタンが押されたら
		if (v == p_btn_pointget) {
			// If pushed Point Get Button
			// Send user to Main Activity with push_url
			Intent intent = new Intent( getApplication(), Activity_Main.class );
			// projectPushUrl becomes the page Activity_Main loads; finishing removes the popup so
			// Back does not return to it.
			intent.putExtra(Const.INTENT_KEY_WEB_LOADING_URL, projectPushUrl);
			startActivity(intent);
			finish();
		} else if (v == p_btn_close) {
			// ×のClickで閉じる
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
		// リクエストのキャンセルとキューの停止
		mRequestQueue.cancelAll(TAG_REQUEST_QUEUE);
		// Cancelling before stop, and both before super.onDestroy, keeps a late icon response from
		// reaching views of a destroyed activity.
		mRequestQueue.stop();
		super.onDestroy();
		finish();
	}
	

	/**
	 * 保存しておいたUserIDを返す本処理
	 * @return
	 */
	public String getOldUserId() {
		// Reads "userId" from the private "pref" preferences file and returns an empty string when
		// none is stored.
		SharedPreferences pref = getSharedPreferences("pref", Context.MODE_PRIVATE);
		String userId = pref.getString("userId", "");
		return userId;
	}
	
	/**
	 * リソースからStringリストを読み込み、対象のIDに対応するカテゴリ名を返す
	 * @param catID
	 * @return
	 */
	public String _getCategoryName(String catID) {
		// リソースよりIDリストとカテゴリリストを読み込み
		String[] _catIDList = getResources().getStringArray(R.array.program_category_id);
		// The arrays are parallel, so the name at index i belongs to the ID at index i, and
		// _catList must reach at least the matched index.
		String[] _catList = getResources().getStringArray(R.array.program_category_name);
		
		// 返す値になるカテゴリ名を初期化
		String catName = "";
		
		// A linear scan where the first matching ID wins; an unknown or empty ID returns "", which
		// the caller treats as not to be shown.
		for (int i=0; i < _catIDList.length; i++) {
			if (_catIDList[i].equals(catID)) {
				// IDが見つかったので、配列Listと同じposition(index)からカテゴリ名を取得して返す
				catName = _catList[i];
				// 一致するIDが見つかったら、後続の処理はストップ
				break;
			}
		}
		
		return catName;
	}
	
	/**
	 * カテゴリ別に背景色をつける
	 * @param catID
	 * @return
	 */
	public int _getCategoryBgColor(String catID) {
		// Indexes up to 21 can be read, so the ID resource needs at least 22 entries or this can
		// throw ArrayIndexOutOfBoundsException. IDs in no group, such as unknown ones, fall back
		// to the red background like the first group.
		int color_drawable;
		// カテゴリごとに背景色をつける
		String[] _catIDList = getResources().getStringArray(R.array.program_category_id);
		// IDが同じなら、それに対応したColor idを代入
		if (catID.equals(_catIDList[0]) || catID.equals(_catIDList[11]) 
			|| catID.equals(_catIDList[12]) || catID.equals(_catIDList[13]) 
			|| catID.equals(_catIDList[16]) || catID.equals(_catIDList[18]) 
			|| catID.equals(_catIDList[19]) || catID.equals(_catIDList[20]) 
			|| catID.equals(_catIDList[21])) {
			color_drawable = R.drawable.bg_pressed_btn_red;
		} else if (
			catID.equals(_catIDList[1]) || catID.equals(_catIDList[2]) 
			|| catID.equals(_catIDList[4]) || catID.equals(_catIDList[5]) 
			|| catID.equals(_catIDList[7]) || catID.equals(_catIDList[8]) 
			|| catID.equals(_catIDList[9]) || catID.equals(_catIDList[10])
		) {
			color_drawable = R.drawable.bg_pressed_btn_green;
		} else if (catID.equals(_catIDList[14])) {
			color_drawable = R.drawable.bg_pressed_btn_blue;
		} else if (catID.equals(_catIDList[3])) {
			color_drawable = R.drawable.bg_pressed_btn_yellow;
		} else {
			color_drawable = R.drawable.bg_pressed_btn_red;
		}
		return color_drawable;
	}	
}
