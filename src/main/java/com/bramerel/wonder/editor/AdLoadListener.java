package com.bramerel.wonder.editor;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

/**
 * Base listener for the interstitials. Callers subclass it anonymously and show the ad
 * themselves once it has loaded, so it adds nothing to AdListener.
 */
public class AdLoadListener extends AdListener {

    /**
     * The context is accepted but never stored, so this listener holds no reference to it.
     */
    public AdLoadListener(Context context) {
    }
}
