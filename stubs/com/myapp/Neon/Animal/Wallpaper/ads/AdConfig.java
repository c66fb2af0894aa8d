// Stand-in for the ad service's settings: no ad type is set and no ad is shown.
package com.myapp.Neon.Animal.Wallpaper.ads;

public class AdConfig {
	public static int adType = 0;
}
