/*
 * Header for the logged-out state with a sign-up button and a login button. This fragment is the
 * click listener for both and hands each tap to Activity_Main.
 */
package com.evtevex.android.fragment_header;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evtevex.android.Activity_Main;
import com.evtevex.android.R;
import com.evtevex.android.util.CommonFragment;

/**
 * 未ログイン時のヘッダー : 新規登録・ログイン
 */
public class Fragment_Header_RegistLogin extends CommonFragment implements View.OnClickListener {

	static final String TAG = "Fragment_Header_RegistLogin";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View viewGroup = inflater.inflate(R.layout.fragment_header_registlogin, container, false);

		Button btn_header_regist = (Button) viewGroup.findViewById(R.id.btn_header_regist);
		btn_header_regist.setTypeface(mTypeface);
		btn_header_regist.setOnClickListener(this);
		Button btn_header_login = (Button) viewGroup.findViewById(R.id.btn_header_login);
		btn_header_login.setTypeface(mTypeface);
		btn_header_login.setOnClickListener(this);
		return viewGroup;
	}

	@Override
	public void onClick(View v) {
		// The host must be an Activity_Main or this cast fails; sign-up opens the one-click
		// registration view and login opens the login dialog.
		Activity_Main mainActivity = (Activity_Main) getActivity();
		switch (v.getId()) {
			// 新規登録(ワンクリック登録)
			case R.id.btn_header_regist:
				mainActivity._showPutOnViewAction(Activity_Main.PUT_ON_VIEW_ONECLICK_REGIST);
				break;
			// ログイン
			case R.id.btn_header_login:
				mainActivity._loginFragmentDialog();
				break;
			// Only the two buttons register this listener, so other views never arrive here.
			default:
		}
	}

	@Override
	public void processMessage(Message msg) {
	}
}
