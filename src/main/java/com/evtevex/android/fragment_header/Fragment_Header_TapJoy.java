/*
 * Header that consists only of a background layout, tinted from the saved theme value when it is
 * created. The inflated root is kept so that _changeHeaderThemeColor can recolor it later, which
 * means that method must not be called before onCreateView has stored it.
 */
package com.evtevex.android.fragment_header;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtevex.android.R;
import com.evtevex.android.util.CommonFragment;
import com.evtevex.android.util.SharedData;

/**
 * TapJoy用ヘッダー
 */
public class Fragment_Header_TapJoy extends CommonFragment {

	static final String TAG = "Fragment_Header_TapJoy";

	private View layout_header_tapjoy;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		layout_header_tapjoy = inflater.inflate(R.layout.fragment_header_tapjoy, container, false);
		_changeHeaderThemeColor(SharedData._getHeaderThemeColorFlg(getActivity()));
		return layout_header_tapjoy;
	}

	@Override
	public void processMessage(Message msg) {
	}

	/**
	 * ヘッダーの背景を変更
	 * @param drawable [bg_card_*]
	 */
	public void _changeHeaderThemeColor(int drawable) {
		layout_header_tapjoy.setBackgroundResource(drawable);
	}
}
