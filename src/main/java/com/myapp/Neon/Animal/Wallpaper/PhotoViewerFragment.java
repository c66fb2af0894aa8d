/*
 * Builds one viewer page from its arguments Bundle. The asset path is loaded into the photo
 * through a PhotoDataHelper, the title and caption texts are set, and the stored caption flag
 * decides the caption's visibility. setCaptionVisible rewrites that flag inside the arguments, so
 * a page whose view is rebuilt returns in the last state set. The helper passed to newInstance is
 * a plain field and does not survive the framework recreating the fragment, so onCreateView makes
 * its own when it is missing.
 */
package com.myapp.Neon.Animal.Wallpaper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: the photo, its title and its caption. A long-press on the photo opens
 * the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
	/**
	 * Argument keys shared by newInstance, onCreateView and setCaptionVisible.
	 */
	private static final String ARG_PATH = "path";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String ARG_CAPTION_SHOWN = "captionShown";

	private PhotoDataHelper photoDataHelper;
	private TextView captionView;

	public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionShown,
			PhotoDataHelper photoDataHelper) {
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PATH, path);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_CAPTION_SHOWN, captionShown);
		fragment.setArguments(args);
		// Set directly rather than through the Bundle, so it is lost whenever the fragment is
		// rebuilt from saved state.
		fragment.photoDataHelper = photoDataHelper;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
		Bundle args = getArguments();
		ImageView photoView = view.findViewById(R.id.photo);
		// Registers the photo with the activity, so the long-press menu is built and handled by
		// the activity's context-menu callbacks, not by this fragment.
		getActivity().registerForContextMenu(photoView);
		// Covers a fragment recreated by the framework, which no longer has the helper that
		// newInstance set.
		if (photoDataHelper == null) {
			photoDataHelper = PhotoDataHelper.getInstance(getActivity());
		}
		photoDataHelper.loadPhoto(args.getString(ARG_PATH), photoView);
		((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
		captionView = view.findViewById(R.id.caption);
		captionView.setText(args.getString(ARG_CAPTION));
		// Applies the stored flag without animation, since the view has only just been made.
		setCaptionVisible(args.getBoolean(ARG_CAPTION_SHOWN), false);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the view reference, so a setCaptionVisible call made while the view is gone only
		// records the flag.
		captionView = null;
	}

	/**
	 * Shows or hides the caption, fading it when animate is set; a page without its view yet
	 * takes the state when the view is made.
	 */
	public void setCaptionVisible(boolean visible, boolean animate) {
		// Assumes the arguments set by newInstance exist. The flag is stored before any view work,
		// so it holds even when there is no view yet.
		getArguments().putBoolean(ARG_CAPTION_SHOWN, visible);
		if (captionView != null) {
			captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
			if (animate) {
				captionView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
						visible ? android.R.anim.fade_in : android.R.anim.fade_out));
			}
		}
	}
}
