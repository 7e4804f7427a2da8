/*
 * Builds a standard AlertDialog from the arguments set by newInstance: an optional title, a
 * message, an OK button and, when type is 1, a negative button, each reporting its tag to a
 * DialogListener. The listener is either set directly or, if it is still null when the dialog is
 * built, taken from the target fragment, else the parent fragment, else the activity. Whichever is
 * chosen must implement DialogListener, or the cast fails.
 */
package com.evtevex.android.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 汎用ダイアログ (type 1: OK・キャンセル / 0: OKのみ)
 */
public class DialogFragment_Default extends DialogFragment {

	private DialogListener listener = null;

	public static DialogFragment_Default newInstance(String title, String message, int type, String tag,
			String positiveText, String negativeText) {
		DialogFragment_Default newInstance = new DialogFragment_Default();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("message", message);
		bundle.putInt("type", type);
		bundle.putString("tag", tag);
		bundle.putString("positive_text", positiveText);
		bundle.putString("negative_text", negativeText);
		newInstance.setArguments(bundle);
		return newInstance;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final String tag = getArguments().getString("tag");
		if (listener == null) {
			// 再生成時(回転など)は呼び出し元をリスナーにする
			listener = (DialogListener) (getTargetFragment() != null ? getTargetFragment()
					: getParentFragment() != null ? getParentFragment() : getActivity());
		}
		String title = getArguments().getString("title");
		String positiveText = getArguments().getString("positive_text");
		String negativeText = getArguments().getString("negative_text");

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// タイトルが空なら表示しない
		if (title != null && title.length() > 0) {
			builder.setTitle(title);
		}
		builder.setMessage(getArguments().getString("message"));

		/* ＯＫボタン */
		builder.setPositiveButton(positiveText == null || positiveText.length() == 0 ? "OK" : positiveText,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.doPositiveClick(tag);
					}
				});

		/* キャンセルボタン */
		if (getArguments().getInt("type") == 1) {
			builder.setNegativeButton(negativeText == null || negativeText.length() == 0 ? "キャンセル" : negativeText,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							listener.doNegativeClick(tag);
						}
					});
		}
		return builder.create();
	}

	public void setDialogListener(DialogListener listener) {
		this.listener = listener;
	}
}
