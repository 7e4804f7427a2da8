/*
 * Declares a single callback, _setResult, through which an implementer receives a result string.
 */
package com.evtevex.android;

public interface CallBack_Auth {
	void _setResult(String result);
}
