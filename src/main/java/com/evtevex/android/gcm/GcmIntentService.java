/*
 * Does no work of its own for each intent it receives; it only ends the wakeful hand-off so that
 * the receiver's wake lock is released.
 */
package com.evtevex.android.gcm;

import android.app.IntentService;
import android.content.Intent;

/**
 * GcmBroadcastReceiverから起動されるサービス。
 * 通知処理はレシーバー側で行うので、ここではWakeLockの解放のみ行う。
 */
public class GcmIntentService extends IntentService {

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// GcmBroadcastReceiverが取得したWakeLockを解放
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
}
