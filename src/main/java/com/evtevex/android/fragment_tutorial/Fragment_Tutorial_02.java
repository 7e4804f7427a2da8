/*
 * Second tutorial page; it differs from its parent only in the layout id returned.
 */
package com.evtevex.android.fragment_tutorial;

import com.evtevex.android.R;

/**
 * チュートリアル2ページ目
 */
public class Fragment_Tutorial_02 extends Fragment_Tutorial_01 {

	@Override
	protected int _getLayoutId() {
		return R.layout.fragment_tutorial_02;
	}
}
