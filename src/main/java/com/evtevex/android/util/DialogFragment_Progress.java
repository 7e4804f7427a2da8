/*
 * Spinner dialog whose title and message come from the arguments. The fragment is made
 * non-cancelable and the dialog is told not to cancel on outside touches, so the caller has to
 * dismiss it in code.
 */
package com.evtevex.android.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 通信中のプログレスダイアログ(キャンセル不可)
 */
public class DialogFragment_Progress extends DialogFragment {

	public static DialogFragment_Progress newInstance(String title, String message) {
		DialogFragment_Progress newInstance = new DialogFragment_Progress();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("message", message);
		newInstance.setArguments(bundle);
		newInstance.setCancelable(false);
		return newInstance;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setTitle(getArguments().getString("title"));
		progressDialog.setMessage(getArguments().getString("message"));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCanceledOnTouchOutside(false);
		return progressDialog;
	}
}
