/*
 * Base class for the app's screens. onCreate applies the detail theme overrides before the
 * superclass builds the window, then lets the subclass lay out the screen. When the toolbar is
 * enabled, it installs the toolbar as the support action bar, with an Up arrow only when
 * isParentReachable says so. Pressing Home asks ParentNavigation for the entry before this class
 * in the subclass's ordered name list, restarts that screen with CLEAR_TOP and finishes this one.
 * Subclasses supply the layout, the flags and the analytics strings through the abstract methods.
 */
package com.myapp.Neon.Animal.Wallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import java.util.Arrays;

/**
 * Base of the app's screens: lays out the screen, sets its support Toolbar up and leads Up to the
 * parent screen named in getParentClassNamesArray().
 */
public abstract class AndromoActivity extends AppCompatActivity {

	/**
	 * The screens of a section are listed in order; a screen's parent is the entry before its own.
	 */
	public static class ParentNavigation {
		static String getParentClassName(AndromoActivity activity) {
			String[] classNames = activity.getParentClassNamesArray();
			// Finds this screen's own class name in the list. For example, with {A, B, C} and this
			// screen being C, index 2 gives parent B. The first entry (index 0), or a class not
			// listed (index -1), has no parent, so the result is null.
			int index = Arrays.asList(classNames).indexOf(activity.getClass().getName());
			return index > 0 ? classNames[index - 1] : null;
		}

		/**
		 * The style argument plays no part: a screen counts as reachable just when a parent name
		 * exists.
		 */
		public boolean isReachable(AndromoActivity activity, String style) {
			return getParentClassName(activity) != null;
		}
	}

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract boolean getHandleCustomWindowColor();

	public abstract String[] getParentClassNamesArray();

	protected abstract boolean isDetailActivity();

	protected abstract boolean isParentReachable();

	protected abstract boolean isToolbarEnabled();

	protected abstract void setContentView();

	/**
	 * Detail screens get the unpinned, no-image overrides unless a subclass returns another style.
	 */
	protected int getDetailOverridesResId() {
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	public void onDelayedAdLoad() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The overrides go into the theme before super.onCreate, so the theme already holds them
		// when the window and the layout are made.
		if (isDetailActivity()) {
			getTheme().applyStyle(getDetailOverridesResId(), true);
		}
		super.onCreate(savedInstanceState);
		setContentView();
		// The Up arrow is set only here, so a screen without a toolbar never shows one.
		if (isToolbarEnabled()) {
			setSupportActionBar(findViewById(R.id.toolbar));
			getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the Home item looks up a parent. Any other item, or Home on a screen with no
		// parent, falls through to the superclass.
		String parent = item.getItemId() == android.R.id.home ? ParentNavigation.getParentClassName(this) : null;
		if (parent != null) {
			// CLEAR_TOP reuses a parent already in the task and closes the screens above it.
			// finish() then removes this screen, so Back does not return to it.
			startActivity(new Intent().setClassName(this, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected void setToolbarTitle(int titleResId) {
		setTitle(titleResId);
	}
}
