/*
 * First tutorial page and base class for the other pages: onCreateView inflates whatever
 * _getLayoutId returns, so a subclass changes the page by overriding only that method.
 */
package com.evtevex.android.fragment_tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtevex.android.R;

/**
 * チュートリアル1ページ目。02〜05はこのクラスを継承し、レイアウトだけを差し替える。
 */
public class Fragment_Tutorial_01 extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(_getLayoutId(), container, false);
	}

	/**
	 * 表示するレイアウト
	 */
	protected int _getLayoutId() {
		return R.layout.fragment_tutorial_01;
	}
}
