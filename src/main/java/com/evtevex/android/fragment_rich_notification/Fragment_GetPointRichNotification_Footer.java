/*
 * Builds the footer half of a rich point or medal notification. It inflates the layout and reads
 * the point and medal counts from the arguments. It then picks the point or medal animated
 * background, bounces it in from below and may vibrate. The frame animation starts later, from a
 * runnable posted to the image view.
 */
package com.evtevex.android.fragment_rich_notification;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.evtevex.android.R;
import com.evtevex.android.util.CommonFragment;
import com.evtevex.android.util.Const;
import com.evtevex.android.util.DebugLog;
import com.evtevex.android.util.SharedData;
import com.evtevex.android.util.Util;

public class Fragment_GetPointRichNotification_Footer extends CommonFragment {

	static final String TAG = "Fragment_GetPointRichNotification_Footer";

	// 画面項目
	private ImageView img_get_point_rich_footer;
	/**
	 * Assigned inside the posted runnable from whatever drawable the image holds at that moment,
	 * and started there.
	 */
	private AnimationDrawable animation_drawable;
	private TextView txt_supply_unit;



	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		final Util util = new Util();

		View viewGroup = inflater.inflate(R.layout.fragment_get_point_rich_notification_footer,
				container, false);
		
		this.img_get_point_rich_footer = (ImageView) viewGroup.findViewById(R.id.img_get_point_rich_footer);

		// Without arguments the inflated view is returned unchanged: no drawable swap, bounce,
		// vibration or frame animation.
		if (getArguments() == null) {

		} else {

			// Vibration length in milliseconds handed to the util. It stays 0 when neither count
			// is positive.
			long vibrator_timer = 0;

			// A missing key reads as 0, which the checks below treat as nothing earned.
			final int get_point = getArguments().getInt(Const.INTENT_KEY_NOTIFICATION_GET_POINT, 0);
			final int get_medal = getArguments().getInt(Const.INTENT_KEY_NOTIFICATION_GET_MEDAL, 0);

			DebugLog.d(TAG, "get_point", get_point);
			DebugLog.d(TAG, "get_medal", get_medal);
			
			// Points take priority. With point 5 and medal 3, only the point drawable and the 800
			// ms vibration apply, and the medal is ignored.
			if (get_point > 0) {
				this.img_get_point_rich_footer.setImageDrawable(getResources().getDrawable(R.drawable.bg_anim_rich_get_point_footer));
				
				YoYo.with(Techniques.BounceInUp)
				.duration(1000)
				.playOn(this.img_get_point_rich_footer);
				
				vibrator_timer = 800;
				
			} else if (get_medal > 0){
				this.img_get_point_rich_footer.setImageDrawable(getResources().getDrawable(R.drawable.bg_anim_rich_get_medal_footer));
				
				YoYo.with(Techniques.BounceInUp)
				.duration(1000)
				.playOn(this.img_get_point_rich_footer);
				
				vibrator_timer = 150;
			}
			
			// Vibration runs only when the stored flag equals exactly 1; any other value skips it,
			// whatever vibrator_timer holds.
			if (SharedData._getVibrationNotificationFlg(getActivity()) == 1) {
            	// 通知バイブ
    	    	util._vibrationAction(getActivity(), vibrator_timer);
            }
			
			// View.post defers the start until the view is attached and the UI thread reaches the
			// message. The cast needs the current drawable, set above or by the layout, to be an
			// AnimationDrawable.
			this.img_get_point_rich_footer.post(new Runnable() {
                // アニメーションのViewを取得
                @Override
                public void run() {
                	
                	Fragment_GetPointRichNotification_Footer.this.animation_drawable =
                			(AnimationDrawable)Fragment_GetPointRichNotification_Footer.this.img_get_point_rich_footer.getDrawable();
                	Fragment_GetPointRichNotification_Footer.this.animation_drawable.start();
                	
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
