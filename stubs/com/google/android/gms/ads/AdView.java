package com.google.android.gms.ads;

import android.content.Context;
import android.widget.TextView;

/**
 * Stand-in for Google Mobile Ads, which Maven Central does not serve: the banner is a plain
 * view with a word where the ad would be.
 */
public class AdView extends TextView {

    public AdView(Context context) {
        super(context);
        setText("Ad");
    }
}
