/*
 * A ViewPager that adds a package-visible pageState field and the two standard constructors, the
 * second being the one used when the view is inflated from layout XML.
 */
package com.myapp.Neon.Animal.Wallpaper;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager; pageState is the state kept for the page on show, cleared when another page
 * is selected.
 */
public class PhotoViewPager extends ViewPager {
	Object pageState;

	public PhotoViewPager(Context context) {
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
