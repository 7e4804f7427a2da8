/*
 * Shows short toasts only while Const.DEBUG_LOG is true. The int overload passes a string resource
 * ID, not a number to print.
 */
package com.evtevex.android.util;

import android.content.Context;
import android.widget.Toast;

public class DebugToast {
	public static void d(Context context, String message){
		if(Const.DEBUG_LOG) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}
	public static void d(Context context, int message){
		if(Const.DEBUG_LOG) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}
}
