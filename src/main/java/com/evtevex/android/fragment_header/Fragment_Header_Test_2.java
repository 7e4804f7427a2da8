/*
 * Debug header that only inflates a layout and applies the shared mTypeface to its one text view.
 * processMessage is empty, so any message routed here is dropped.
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

/**
 * デバッグ用テストヘッダー(ボタンB)
 */
public class Fragment_Header_Test_2 extends CommonFragment {

	static final String TAG = "Fragment_Header_Test_2";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View viewGroup = inflater.inflate(R.layout.fragment_header_test_2, container, false);
		((TextView) viewGroup.findViewById(R.id.txt_header_test_2)).setTypeface(mTypeface);
		return viewGroup;
	}

	@Override
	public void processMessage(Message msg) {
	}
}
