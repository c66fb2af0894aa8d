/*
 * Tests the AudioServiceReceiver of InterstitialHelperBase by sending it intents directly and
 * checking its static lastAudioItem and audioItemPending fields. A Paused event leaves the kept
 * item alone unless an item is pending, and in that case it clears both the item and the pending
 * flag. An event name outside the State enum makes the receiver throw IllegalArgumentException.
 */
package com.myapp.Neon.Animal.Wallpaper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {
	private final InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();

	// The event's name and its item travel under the same extra name, so a Paused event carries no
	// item of its own: a pending one replaces the kept item with none.
	private void receive(String event) {
		receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("").putExtra("", event));
	}

	@Test
	public void pausedEventTakesItsItemOnlyWhilePending() {
		AudioItem kept = new AudioItem();
		// The static fields are set by hand, so each case starts from a known state.
		InterstitialHelperBase.lastAudioItem = kept;
		InterstitialHelperBase.audioItemPending = false;
		receive("Paused");
		// assertSame checks identity: the very same instance must still be kept.
		assertSame(kept, InterstitialHelperBase.lastAudioItem);
		InterstitialHelperBase.audioItemPending = true;
		receive("Paused");
		assertNull(InterstitialHelperBase.lastAudioItem);
		assertFalse(InterstitialHelperBase.audioItemPending);
	}

	@Test(expected = IllegalArgumentException.class)
	public void unknownEventThrows() {
		// Skipped is not a State constant.
		receive("Skipped");
	}
}
