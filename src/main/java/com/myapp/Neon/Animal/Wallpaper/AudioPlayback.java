/*
 * Holds the State enum, whose only constant is Paused.
 */
package com.myapp.Neon.Animal.Wallpaper;

/**
 * Playback of the audio service.
 */
public class AudioPlayback {
	/**
	 * The events' names.
	 */
	public enum State {
		Paused
	}
}
