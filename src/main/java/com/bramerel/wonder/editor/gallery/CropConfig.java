package com.bramerel.wonder.editor.gallery;

import com.squareup.picasso.Picasso;

import cn.finalteam.galleryfinal.PauseOnScrollListener;

/**
 * Pauses and resumes the picker's thumbnail loads while its grid scrolls. The loads are tagged
 * with the picker activity (see DefaultImageLoader), which the picker hands in with setActivity.
 */
public class CropConfig extends PauseOnScrollListener {

    public CropConfig(boolean pauseOnScroll, boolean pauseOnFling) {
        super(pauseOnScroll, pauseOnFling);
    }

    @Override
    public void resume() {
        // The tag is the activity object itself, matching the .tag(activity) set in
        // DefaultImageLoader; any other tag would leave those loads unpaused.
        Picasso.with(getActivity()).resumeTag(getActivity());
    }

    @Override
    public void pause() {
        Picasso.with(getActivity()).pauseTag(getActivity());
    }
}
