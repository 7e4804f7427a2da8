/*
 * Writes debug lines to logcat at debug level as "title = value", with one overload per value
 * type. Nothing is written unless Const.DEBUG_LOG is true.
 */
package com.evtevex.android.util;

import android.util.Log;

import com.android.volley.VolleyError;

public class DebugLog {
	public static void d(String tag, String title, String msg) {
		if(Const.DEBUG_LOG) {
			Log.d(tag, title + " = " + msg);
		}
	}
	public static void d(String tag, String title, int int_num){
		if(Const.DEBUG_LOG) {
			Log.d(tag, title + " = " + Integer.toString(int_num));
		}
		
	}
	public static void d(String tag, String title, float float_num){
		if(Const.DEBUG_LOG) {
			Log.d(tag, title + " = " + Float.toString(float_num));
		}
		
	}
	public static void d(String tag, String title, double double_num){
		if(Const.DEBUG_LOG) {
			Log.d(tag, title + " = " + Double.toString(double_num));
		}
		
	}
	public static void d(String tag, String title, boolean boolean_num){
		if(Const.DEBUG_LOG) {
			Log.d(tag, title + " = " + Boolean.toString(boolean_num));
		}
		
	}	
	/**
	 * This calls toString on volleyError, so a null argument throws NullPointerException whenever
	 * logging is on. The String overload would print null instead.
	 */
	public static void d(String tag, String title, VolleyError volleyError){
		if(Const.DEBUG_LOG) {
			Log.d(tag, title + " = " + volleyError.toString());
		}
	}
}
