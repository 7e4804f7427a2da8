/*
 * Builds the header half of the same rich notification. It chooses the point or medal animated
 * image from the arguments, recording the amount and a unit code (1 for points, 2 for medals). It
 * bounces the image and the outlined text in from above, may vibrate, and starts the frame
 * animation from a posted runnable. After the first layout pass it hands the amount, the unit and
 * the image's measured height to the outlined text. The fields must be set before that listener
 * fires, which the order inside onCreateView ensures.
 */
package com.evtevex.android.fragment_rich_notification;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.evtevex.android.R;
import com.evtevex.android.util.CommonFragment;
import com.evtevex.android.util.Const;
import com.evtevex.android.util.DebugLog;
import com.evtevex.android.util.MyEdgeTextView;
import com.evtevex.android.util.SharedData;
import com.evtevex.android.util.Util;

public class Fragment_GetPointRichNotification_Header extends CommonFragment {

	static final String TAG = "Fragment_GetPointRichNotification_Header";

	// 画面項目
	private ImageView img_get_point_rich_header;
	private AnimationDrawable animation_drawable;

	/**
	 * Amount passed to edgeText. It stays 0 when neither count is positive or there are no
	 * arguments.
	 */
	private int notice_supply = 0;
	/**
	 * Unit code read by edgeText: 1 for points, 2 for medals, 0 when neither count is positive.
	 */
	private int notice_supply_unit = 0;

	/**
	 * This instance's outlined text; the layout listener writes to it.
	 */
	private MyEdgeTextView edgeText;


	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		final Util util = new Util();

		View viewGroup = inflater.inflate(R.layout.fragment_get_point_rich_notification_header,
				container, false);
		
		this.img_get_point_rich_header = (ImageView) viewGroup.findViewById(R.id.img_get_point_rich_header);
		edgeText = (MyEdgeTextView)viewGroup.findViewById(R.id.my_edge_view);

		// Without arguments no listener is registered, so edgeText never receives an amount or a
		// draw position.
		if (getArguments() == null) {

		} else {

			long vibrator_timer = 0;

			final int get_point = getArguments().getInt(Const.INTENT_KEY_NOTIFICATION_GET_POINT, 0);
			final int get_medal = getArguments().getInt(Const.INTENT_KEY_NOTIFICATION_GET_MEDAL, 0);

			DebugLog.d(TAG, "get_point", get_point);
			DebugLog.d(TAG, "get_medal", get_medal);
			
			// Points win over medals, as in the footer. With point 120 and medal 2, edgeText later
			// receives (120, 1).
			if (get_point > 0) {
				
				this.notice_supply = get_point;
				// 単位: ポイント
				this.notice_supply_unit = 1;
				
				this.img_get_point_rich_header.setImageDrawable(getResources().getDrawable(R.drawable.bg_anim_rich_get_point_header));
				
				YoYo.with(Techniques.BounceInDown)
				.duration(1000)
				.playOn(this.img_get_point_rich_header);
				
				// The text bounce lasts 400 ms, so it lands well before the 1000 ms image bounce
				// ends.
				YoYo.with(Techniques.BounceInDown)
				.duration(400)
				.playOn(edgeText);
				
				vibrator_timer = 800;
				
			} else if (get_medal > 0){
				
				this.notice_supply = get_medal;
				// 単位: メダル
				this.notice_supply_unit = 2;
				
				this.img_get_point_rich_header.setImageDrawable(getResources().getDrawable(R.drawable.bg_anim_rich_get_medal_header));
				
				YoYo.with(Techniques.BounceInDown)
				.duration(1000)
				.playOn(this.img_get_point_rich_header);
				
				YoYo.with(Techniques.BounceInDown)
				.duration(400)
				.playOn(edgeText);
				
				vibrator_timer = 150;
			}
			
			
			// Vibrates only when the stored flag is exactly 1. The length is 800, 150 or 0 ms
			// depending on the branch taken above.
			if (SharedData._getVibrationNotificationFlg(getActivity()) == 1) {
            	// 通知バイブ
    	    	util._vibrationAction(getActivity(), vibrator_timer);
            }

			// Deferred so the frame animation starts on the UI thread once the view is attached.
			// The cast needs the image's drawable to be an AnimationDrawable.
			this.img_get_point_rich_header.post(new Runnable() {
                // アニメーションのViewを取得
                @Override
                public void run() {
                	
                	Fragment_GetPointRichNotification_Header.this.animation_drawable =
                			(AnimationDrawable)Fragment_GetPointRichNotification_Header.this.img_get_point_rich_header.getDrawable();
                	Fragment_GetPointRichNotification_Header.this.animation_drawable.start();
                }
            });

			// viewのサイズを取得
			final ViewTreeObserver vto = img_get_point_rich_header.getViewTreeObserver();
			// Measured height is only known after layout, so the text setup waits for a global
			// layout callback instead of running here.
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {

					// Removing the listener first makes the body run on the first layout pass
					// only, so later relayouts do not reset the text.
					img_get_point_rich_header.getViewTreeObserver().removeGlobalOnLayoutListener(this);

					// The image's measured height in pixels; it is passed to _setDrawTextY after
					// the amount and unit are set.
					int img_height = Fragment_GetPointRichNotification_Header.this.img_get_point_rich_header.getMeasuredHeight();

					// ポイント or メダル情報をセット
					Fragment_GetPointRichNotification_Header.this.edgeText._setGetPointMedalNotification(
						Fragment_GetPointRichNotification_Header.this.notice_supply,
						Fragment_GetPointRichNotification_Header.this.notice_supply_unit);

					// 描画座標をセット
					Fragment_GetPointRichNotification_Header.this.edgeText._setDrawTextY(img_height);
				}
			});
		}
		return viewGroup;
	}


	// リジューム
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void processMessage(Message msg) {
	}

	// ポーズ
	@Override
	public void onPause() {

		super.onPause();
	}

	// 破棄
	@Override
	public void onDestroy() {

		super.onDestroy();

	}
}
