/*
 * Keeps static state shared by all subclasses: a local broadcast manager, a pending flag and the
 * last audio item. Its receiver handles a matching playback broadcast whose state is Paused while
 * an item is pending by storing the broadcast's AudioItem and clearing the flag; it ignores every
 * other state.
 */
package com.myapp.Neon.Animal.Wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public abstract class InterstitialHelperBase {
	static LocalBroadcastManager localBroadcastManager;
	static boolean audioItemPending;
	static AudioItem lastAudioItem;
	static AudioServiceReceiver audioServiceReceiver;

	public static class AudioServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;
			String action = intent.getAction();
			if ("".equals(action)) {
				String eventType = intent.getStringExtra("");
				switch (AudioPlayback.State.valueOf(eventType)) {
					case Paused:
						// The flag makes only the first Paused event after it is raised store an
						// item, and later pauses leave lastAudioItem alone until it is raised
						// again.
						if (audioItemPending) {
							lastAudioItem = intent.getParcelableExtra("");
							audioItemPending = false;
						}
						break;
					default:
						break;
				}
			}
		}
	}
}
