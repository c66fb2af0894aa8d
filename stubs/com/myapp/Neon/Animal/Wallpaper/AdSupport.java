// Stand-in for the ad service's setup: it prepares nothing and shows no ad.
package com.myapp.Neon.Animal.Wallpaper;

public class AdSupport {
	public static void prepare() {
	}
}
