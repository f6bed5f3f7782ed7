package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.widget.TextView;

/**
 * Stand-in for the StartApp SDK, which Maven Central does not serve: the banner is a plain
 * view with a word where the ad would be.
 */
public class Banner extends TextView {

    public Banner(Context context) {
        super(context);
        setText("Ad");
    }
}
