/*
 * Header strip that announces a just-earned amount as "+N" with its unit, drawn over the normal
 * header with the same saved background. The amount comes from the arguments: a positive point
 * count is shown if present, otherwise the medal count.
 */
package com.evtevex.android.fragment_header;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtevex.android.R;
import com.evtevex.android.util.CommonFragment;
import com.evtevex.android.util.Const;
import com.evtevex.android.util.SharedData;

/**
 * 獲得ポイント・メダルのヘッダー通知 : "+N" と単位
 */
public class Fragment_Header_PointNotification extends CommonFragment {

	static final String TAG = "Fragment_Header_PointNotification";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View viewGroup = inflater.inflate(R.layout.fragment_header_point_notification, container, false);
		// 下のヘッダーを隠す背景
		viewGroup.setBackgroundResource(SharedData._getHeaderThemeColorFlg(getActivity()));

		TextView txt_get_supply = (TextView) viewGroup.findViewById(R.id.txt_get_supply);
		txt_get_supply.setTypeface(mTypeface);
		TextView txt_get_supply_unit = (TextView) viewGroup.findViewById(R.id.txt_get_supply_unit);
		txt_get_supply_unit.setTypeface(mTypeface);

		// A missing or zero point count falls to the medal branch, e.g. point 0 and medal 2 shows
		// "+2" with the medal unit; if no medal count was passed either, the strip shows "+0".
		int get_point = getArguments().getInt(Const.INTENT_KEY_NOTIFICATION_GET_POINT, 0);
		if (get_point > 0) {
			txt_get_supply.setText("+" + get_point);
			txt_get_supply_unit.setText(R.string.unit_1);
		} else {
			txt_get_supply.setText("+" + getArguments().getInt(Const.INTENT_KEY_NOTIFICATION_GET_MEDAL, 0));
			txt_get_supply_unit.setText(R.string.unit_2);
		}
		return viewGroup;
	}

	@Override
	public void processMessage(Message msg) {
	}
}
