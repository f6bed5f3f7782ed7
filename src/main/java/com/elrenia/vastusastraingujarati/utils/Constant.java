package com.elrenia.vastusastraingujarati.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;

/**
 * App-wide ad settings and helpers shared by the three screens.
 */
public class Constant {

    /**
     * 1 shows a StartApp banner, 2 an AdMob banner, any other value none.
     */
    public static int bannerAdStatus = 2;
    /**
     * 2 shows the AdMob interstitial on a tap, any other value a StartApp ad. With 2 and an empty
     * InterstitalAdunitID, a tap opens its screen at once.
     */
    public static int interstitalAdStatus = 2;
    public static String InterstitalAdunitID = "interstitial-ad-unit";
    /**
     * Empty leaves the StartApp SDK uninitialised.
     */
    public static String StartappID = "";
    /**
     * Sent with the device registration.
     */
    public static int APP_ID = 1;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static void loadStartappBannerAd(Activity activity, RelativeLayout layoutBottom) {
        layoutBottom.addView(new Banner(activity));
    }

    public static void loadAdmobBannerAd(Activity activity, RelativeLayout layoutBottom) {
        layoutBottom.addView(new AdView(activity));
    }
}
