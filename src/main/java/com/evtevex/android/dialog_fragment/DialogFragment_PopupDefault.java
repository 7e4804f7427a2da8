/*
 * Builds a popup from a custom layout that shows an icon, a title and a message, with two buttons.
 * Each button reports the press, together with the caller's tag, to a DialogListener and then
 * closes the dialog. newInstance puts the texts and the tag in the arguments bundle and the icon
 * in a field, and onCreateDialog reads both back when it builds the dialog. setDialogListener has
 * to be called before either button is pressed, because both click handlers call the listener
 * directly.
 */
package com.evtevex.android.dialog_fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtevex.android.R;
import com.evtevex.android.util.DialogListener;

/**
 * デフォルトプッシュのポップアップダイアログ (アイコン・タイトル・メッセージ)
 */
public class DialogFragment_PopupDefault extends DialogFragment {

	private DialogListener listener = null;

	// Drawableは Bundle に入らないのでフィールドで保持
	private Drawable icon;

	/**
	 * The tag is passed back to the listener, so one listener can tell several dialogs apart.
	 */
	public static DialogFragment_PopupDefault newInstance(String title, String message, Drawable icon, String tag) {
		DialogFragment_PopupDefault newInstance = new DialogFragment_PopupDefault();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("message", message);
		bundle.putString("tag", tag);
		newInstance.setArguments(bundle);
		newInstance.icon = icon;
		return newInstance;
	}

	@SuppressLint("InflateParams")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// The tag is read once and captured as final so that both click handlers pass the same
		// value.
		final String tag = getArguments().getString("tag");

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater =
				(LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with a null parent because the AlertDialog supplies the
		// container; the lint warning about this is suppressed on the method.
		View layout = inflater.inflate(R.layout.fragment_dialog_popup_default, null);

		ImageView img_icon = (ImageView)layout.findViewById(R.id.img_popup_default_icon);
		img_icon.setImageDrawable(icon);
		TextView txt_title = (TextView)layout.findViewById(R.id.txt_popup_default_title);
		txt_title.setText(getArguments().getString("title"));
		TextView txt_message = (TextView)layout.findViewById(R.id.txt_popup_default_message);
		txt_message.setText(getArguments().getString("message"));

		Button btn_yes = (Button)layout.findViewById(R.id.btn_yes);
		/* ＯＫボタン */
		btn_yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The listener is told first and the dialog is dismissed after, so the listener
				// runs before the dismissal starts.
				listener.doPositiveClick(tag);
				dismiss();
			}
		});

		Button btn_no = (Button)layout.findViewById(R.id.btn_no);
		/* 閉じるボタン */
		btn_no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.doNegativeClick(tag);
				dismiss();
			}
		});

		// The custom layout takes the place of the builder's own title, message and buttons, which
		// is why none of those are set on the builder.
		builder.setView(layout);
		return builder.create();
	}

	public void setDialogListener(DialogListener listener) {
		this.listener = listener;
	}
}
