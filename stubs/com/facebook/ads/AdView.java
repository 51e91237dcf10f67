// Stand-in for the Facebook Audience Network banner: an empty view of no height; no ad ever loads.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * Loads nothing, unlike the real banner.
     */
    public void loadAd() {
    }
}
