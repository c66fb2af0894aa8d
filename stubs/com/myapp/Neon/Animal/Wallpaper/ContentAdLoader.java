// Stand-in for the ad service's content ads: it loads and shows no ad.
package com.myapp.Neon.Animal.Wallpaper;

public class ContentAdLoader {
	public static void load() {
	}
}
