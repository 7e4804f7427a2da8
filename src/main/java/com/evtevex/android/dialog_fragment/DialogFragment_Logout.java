/*
 * Shows a logout confirmation dialog and reports the yes or no choice to a DialogListener, passing
 * back the tag given to newInstance. Part of the logout message is styled as a link; tapping it
 * opens the host's account-confirmation dialog and closes this one. The listener comes from
 * setDialogListener, or from the target fragment when onCreate runs without one.
 */
package com.evtevex.android.dialog_fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evtevex.android.Activity_Main;
import com.evtevex.android.R;
import com.evtevex.android.util.Const;
import com.evtevex.android.util.DialogListener;

public class DialogFragment_Logout extends DialogFragment{
	
	private final static String TAG = 
			DialogFragment_Logout.class.getSimpleName();
	
    /**
     * The button handlers call this without a null check, so a listener must be set, or a target
     * fragment given, before the user taps a button.
     */
    private DialogListener listener = null;
    
    private Activity_Main mainActivity;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (Activity_Main) getActivity();
        // 再生成時(回転など)は呼び出し元フラグメントをリスナーにする
        if (listener == null) listener = (DialogListener) getTargetFragment();
    }
    
    /**
     * The tag is kept in the arguments bundle so it survives recreation and is handed back
     * unchanged to the listener.
     */
    public static DialogFragment_Logout newInstance(String tag) {
    	DialogFragment_Logout newInstance = new DialogFragment_Logout();
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        newInstance.setArguments(bundle);
        return newInstance;
    }
    
    
    @SuppressLint("InflateParams")
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    		
    		final String tag = getArguments().getString("tag");
    	
	        // Use the Builder class for convenient dialog construction
	        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	        LayoutInflater inflater = 
	        		(LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View layout = inflater.inflate(R.layout.fragment_dialog_logout, null);
	        
	        TextView txt_subtitle = (TextView)layout.findViewById(R.id.txt_subtitle);
	        // The font is loaded from the app's assets each time the dialog is built.
	        Typeface face= Typeface.createFromAsset(getActivity().getAssets(),"LOGOG_UP_0.TTF");
	        txt_subtitle.setTypeface(face);
	        

	        
	        TextView txt_msg_3 = (TextView)layout.findViewById(R.id.txt_msg_3);

	        SpannableStringBuilder sb = new SpannableStringBuilder(
	        		Const.TXT_DIALOG_LOGOUT_MESSAGE);

	        // ClickableSpan 1
	        // 正確にスパンする位置を指定すること大事
	        sb.setSpan(new StyleSpan(Typeface.BOLD), 22, 25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	        sb.setSpan(new ClickableSpan() {
				
				@Override
				public void onClick(View widget) {
					mainActivity._confirmAccountFragmentDialog();
					dismiss();
				}
			}, 22, 25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	        
	        txt_msg_3.setText(sb);
	        // Without LinkMovementMethod the TextView does not send taps to the ClickableSpan.
	        txt_msg_3.setMovementMethod(LinkMovementMethod.getInstance());
	        
	        Button btn_yes = (Button)layout.findViewById(R.id.btn_yes);
	        /* ＯＫボタン */
	        btn_yes.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The listener is told first and the dialog closes afterwards, so the listener
					// runs while this fragment is still showing.
					listener.doPositiveClick(tag);
					dismiss();
				}
			});
	        
	        Button btn_no = (Button)layout.findViewById(R.id.btn_no);
	        /* キャンセルボタン */
	        btn_no.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					listener.doNegativeClick(tag);
					dismiss();
				}
			});
        

        
        builder.setView(layout);
        
        // Create the AlertDialog object and return it
	    Dialog dialog = builder.create();
	    dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
    
    public void setDialogListener(DialogListener listener) {
        this.listener = listener;
    }
    
    /**
     * After this, only the target fragment lookup in onCreate can supply a listener again, and
     * only if the fragment is created anew.
     */
    public void removeDialogListener(){
    	listener = null;
    }
}
