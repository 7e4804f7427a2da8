/*
 * Handler that, while paused, keeps copies of the messages a subclass chooses to keep and drops
 * the rest, then replays the kept ones in arrival order on resume.
 */
package com.evtevex.android.item;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 一時停止中に届いたメッセージを保持し、再開時に順番に処理するHandler
 */
public abstract class PauseHandler extends Handler {

	// 一時停止中に保持したメッセージ
	private final List<Message> messageQueueBuffer = new ArrayList<Message>();

	// 一時停止フラグ
	private boolean paused;

	/**
	 * 再開: 保持していたメッセージを順番に送り直す
	 */
	public final void resume() {
		paused = false;
		while (messageQueueBuffer.size() > 0) {
			Message msg = messageQueueBuffer.remove(0);
			// Replayed messages go back through the message queue, so they reach processMessage
			// only when handleMessage runs again, and a pause before then stores them anew.
			sendMessage(msg);
		}
	}

	/**
	 * 一時停止
	 */
	public final void pause() {
		paused = true;
	}

	/**
	 * 一時停止中に届いたメッセージを保持するかどうか
	 */
	protected abstract boolean storeMessage(Message message);

	/**
	 * メッセージの処理
	 */
	protected abstract void processMessage(Message message);

	@Override
	public final void handleMessage(Message msg) {
		if (paused) {
			if (storeMessage(msg)) {
				// ディスパッチ後にリサイクルされるのでコピーを保持
				messageQueueBuffer.add(Message.obtain(msg));
			}
		} else {
			processMessage(msg);
		}
	}
}
