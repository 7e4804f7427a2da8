/*
 * Header shown when logged in: it displays the saved total points and total medals with their unit
 * strings, on a background chosen by a saved theme value. Both values are read from SharedData
 * when the view is built. The activity can call _headerPointUpdate and _changeHeaderThemeColor
 * later to refresh them, and both need onCreateView to have run first because they use the views
 * it stores.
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
import com.evtevex.android.util.SharedData;

/**
 * ログイン時のヘッダー : 総ポイント・総メダル
 */
public class Fragment_Header_PointMedal extends CommonFragment {

	static final String TAG = "Fragment_Header_PointMedal";

	// 画面項目
	private View layout_header_pointmedal;
	private TextView txt_total_point, txt_total_medal;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View viewGroup = inflater.inflate(R.layout.fragment_header_pointmedal, container, false);

		layout_header_pointmedal = viewGroup.findViewById(R.id.layout_header_pointmedal);
		txt_total_point = (TextView) viewGroup.findViewById(R.id.txt_total_point);
		txt_total_point.setTypeface(mTypeface);
		txt_total_medal = (TextView) viewGroup.findViewById(R.id.txt_total_medal);
		txt_total_medal.setTypeface(mTypeface);

		// 保存されたヘッダーカラー
		_changeHeaderThemeColor(SharedData._getHeaderThemeColorFlg(getActivity()));
		_headerPointUpdate();
		return viewGroup;
	}

	@Override
	public void processMessage(Message msg) {
	}

	/**
	 * 保存された総ポイント・総メダルを表示
	 */
	public void _headerPointUpdate() {
		// The number and the unit string are joined with nothing between them, e.g. a stored total
		// of 1250 is shown as 1250 followed directly by the unit text.
		txt_total_point.setText(SharedData._getTotalPoint(getActivity()) + getString(R.string.unit_1));
		txt_total_medal.setText(SharedData._getTotalMedal(getActivity()) + getString(R.string.unit_2));
	}

	/**
	 * ヘッダーの背景を変更
	 * @param drawable [bg_card_*]
	 */
	public void _changeHeaderThemeColor(int drawable) {
		layout_header_pointmedal.setBackgroundResource(drawable);
	}
}
