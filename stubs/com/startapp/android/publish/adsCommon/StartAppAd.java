package com.startapp.android.publish.adsCommon;

import android.content.Context;

/**
 * Stand-in for the StartApp SDK, which Maven Central does not serve: it has no ad to show.
 */
public class StartAppAd {

    public static void showAd(Context context) {
    }
}
