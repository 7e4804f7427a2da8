/*
 * Shows a plain debug screen: it inflates a layout and applies the shared mTypeface from
 * CommonFragment to its one text view. processMessage is empty, so any handler message routed to
 * this fragment is dropped.
 */
package com.evtevex.android.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtevex.android.R;
import com.evtevex.android.util.CommonFragment;

/**
 * デバッグ用ネイティブ画面(ボタンD)
 */
public class Fragment_NativeView extends CommonFragment {

	static final String TAG = "Fragment_NativeView";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View viewGroup = inflater.inflate(R.layout.fragment_nativeview, container, false);
		((TextView) viewGroup.findViewById(R.id.txt_nativeview)).setTypeface(mTypeface);
		return viewGroup;
	}

	@Override
	public void processMessage(Message msg) {
	}
}
