/*
 * Callbacks for a dialog's positive and negative button clicks, each passed a from string.
 */
package com.evtevex.android.util;

import java.util.EventListener;

public interface DialogListener extends EventListener {

	public void doPositiveClick(String from);
	public void doNegativeClick(String from);
}
