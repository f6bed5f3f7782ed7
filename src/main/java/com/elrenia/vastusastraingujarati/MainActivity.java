/*
 * Shows the book titles as an animated list, opens ListActivity for the tapped book, and handles
 * ads, device registration and the rating prompt. onCreate initializes StartApp, publishes itself
 * through the static instance, sets up banner and interstitial ads, builds the list and then
 * registers the device. A tap either navigates at once or shows an interstitial whose onAdClosed
 * navigates using the saved index. displayRate and showCustomRateMeDialog run a rating countdown
 * kept under flag_rate. This screen's menu and ListActivity both check that countdown before
 * acting.
 */
package com.elrenia.vastusastraingujarati;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.androidsx.rateme.OnRatingListener;
import com.androidsx.rateme.RateMeDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.elrenia.vastusastraingujarati.adapter.CategoryItemlistAdapter;
import com.elrenia.vastusastraingujarati.utils.Constant;
import com.elrenia.vastusastraingujarati.utils.PrefUtils;
import com.elrenia.vastusastraingujarati.webapi.ApiClient;
import com.elrenia.vastusastraingujarati.webapi.ApiInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {
    private String TAG = getClass().getSimpleName();
    List<String> listDataHeader;
    /**
     * Position of the last tapped book, read later by onAdClosed to pick the book number and its
     * title.
     */
    int index;

    private Context context;
    int arrayId;
    String arrayName;
    private ListView lsvMainItem;

    private RelativeLayout layoutBottom;

    private InterstitialAd mInterstitialAd;

    private GridView gridView;
    private Menu menu;

    private boolean sentToSettings = false;

    /**
     * Count of displayRate calls since the countdown was last set. It lives only on this instance,
     * so it restarts at 0 with a new MainActivity, while the threshold is saved through PrefUtils.
     */
    int rate;
    String playlink;

    private String IMEI;

    /**
     * Returns the MainActivity set in onCreate, or null before one has been created; ListActivity
     * uses it to reach displayAppAds and displayRate.
     */
    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * Set in onCreate and replaced each time a new MainActivity is created.
     */
    private static MainActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // StartApp is initialized only when an app ID is configured.
        if (!TextUtils.isEmpty(Constant.StartappID)) {
            StartAppSDK.init(this, Constant.StartappID, true);
        }

        context = this;
        // Published early in setup so that getInstance returns this screen to ListActivity.
        instance = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        layoutBottom = (RelativeLayout) findViewById(R.id.layout_bottom);


        try {
            // Banner choice: 1 loads StartApp and 2 loads AdMob, while other values load nothing.
            // With no network the bottom area is hidden instead.
            if (Constant.isNetworkAvailable(this)) {
                if (Constant.bannerAdStatus == 1) {
                    Constant.loadStartappBannerAd(MainActivity.this, layoutBottom);
                } else if (Constant.bannerAdStatus == 2) {
                    Constant.loadAdmobBannerAd(MainActivity.this, layoutBottom);
                }
            } else {
                layoutBottom.setVisibility(View.GONE);
            }

            loadInterstitialAds();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Device registration runs last, and getIMENumber catches its own exceptions.
        initializeControls();
        getIMENumber();
    }


    private void initializeControls() {
        context = this;
        lsvMainItem = (ListView) findViewById(R.id.lsv_main_item);
        // Fills listDataHeader before the adapter that displays it is created.
        prepareListData();

        final CategoryItemlistAdapter catlistAdapter = new CategoryItemlistAdapter(MainActivity.this,
                listDataHeader);

        //---Animation
        int position = lsvMainItem.getFirstVisiblePosition();
        // Each row fades in over 1000 ms while sliding from one row height above over 100 ms, and
        // the controller starts each row half an animation duration after the previous one.
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(1000);
        set.addAnimation(animation);
        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        animation.setDuration(100);
        set.addAnimation(animation);
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        lsvMainItem.setLayoutAnimation(controller);
        lsvMainItem.setAdapter(catlistAdapter);
        lsvMainItem.setSelection(position);
        //---Animation


        lsvMainItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Saved for onAdClosed, which opens the book after the interstitial closes.
                index = position;
                // With status 2, a loaded AdMob interstitial is shown and navigation waits for
                // onAdClosed; an absent or unloaded one opens ListActivity at once.
                if (Constant.interstitalAdStatus == 2) {
                    if (mInterstitialAd != null && mInterstitialAd.isLoaded())
                        mInterstitialAd.show();
                    else {
                        Intent intcat = new Intent(context, ListActivity.class);
                        Bundle b = new Bundle();
                        // The row position doubles as the book number, so row 0 opens the ch0
                        // array in ListActivity and row 1 opens ch1. The title is the row's own
                        // label.
                        b.putInt("book_no", position);
                        b.putString("title", listDataHeader.get(position).toString());
                        intcat.putExtras(b);
                        startActivity(intcat);
                    }
                } else {
                    // For other statuses ListActivity opens first and a StartApp ad is shown after
                    // it.
                    Intent intcat = new Intent(context, ListActivity.class);
                    Bundle b = new Bundle();
                    b.putInt("book_no", position);
                    b.putString("title", listDataHeader.get(position).toString());
                    intcat.putExtras(b);
                    startActivity(intcat);
                    StartAppAd.showAd(MainActivity.this);
                }


            }

        });
    }

    //Open Play Store
    private void playstorelink() {
        // Tries the market scheme first and falls back to the web page when no app handles it;
        // both addresses are built from playlink.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW
                    , Uri.parse("market://details?id=" + playlink)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + playlink)));
        }
    }

    private void prepareListData() {
        arrayName = "book_title";
        // Looks up the book_title array. getIdentifier yields 0 if it is missing, and
        // getStringArray then throws Resources.NotFoundException.
        arrayId = getResources().getIdentifier(arrayName, "array", context.getPackageName());
        String data[] = getResources().getStringArray(arrayId);


        listDataHeader = new ArrayList<String>();
        for (int i = 0; i < data.length; i++) {
            listDataHeader.add(data[i].toString());

        }
    }


    //User Save Info
    public void saveDeviceInfo() {
        // Both values stay null when PrefUtils has nothing stored, and an empty token is also sent
        // as null.
        String d_id = null, token = null;
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        if (!TextUtils.isEmpty(PrefUtils.getDeviceToken(context))) {
            token = PrefUtils.getDeviceToken(context);
        }
        if (PrefUtils.getDeviceId(context) != null) {
            d_id = PrefUtils.getDeviceId(context);
        }

        // Sends the device ID, the literal 1, the token and APP_ID as strings. enqueue returns at
        // once and the call completes asynchronously.
        Call<ResponseBody> callDeviceInfo = apiService.saveDeviceInfo(d_id, String.valueOf(1), token,
                String.valueOf(Constant.APP_ID));
        callDeviceInfo.enqueue(new Callback<ResponseBody>() {

            // Neither the response body nor the status is read; only onFailure reports anything,
            // by printing the stack trace.
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                t.printStackTrace();

            }
        });

    }


    //Get Android ID as device id
    private void getIMENumber() {
        try {

            // Reads Settings.Secure.ANDROID_ID and stores it through PrefUtils when present, so
            // that saveDeviceInfo, called next, can read it back as the device ID.
            IMEI = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            if (IMEI != null) {
                PrefUtils.saveDeviceId(context, IMEI);
            }

            // Registration is skipped offline, and nothing here retries it until the next
            // onCreate.
            if (Constant.isNetworkAvailable(this)) {
                saveDeviceInfo();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Always returns false, so callers that check it before PrefUtils.alertDialogShow skip that
     * alert.
     */
    public boolean displayAppAds() {
        return false;
    }


    /**
     * Counts calls toward a stored threshold. When LoadIntRate gives 0, a random threshold is
     * saved under flag_rate and false is returned. Otherwise rate grows by one per call, and once
     * it reaches the loaded value both rate and the flag reset to 0 and true is returned. Example:
     * if LoadIntRate reports 4 and rate is 0, calls return false, false, false, true, and the next
     * call picks a new threshold.
     */
    public boolean displayRate() {
        //flag_rate
        boolean isShow = false;
        if (PrefUtils.LoadIntRate(MainActivity.getInstance()) == 0) {
            // Sets rate to the loaded 0, which restarts the in-memory count.
            rate = PrefUtils.LoadIntRate(MainActivity.getInstance());
            Random rand = new Random();
            // Yields 2 to 9, as a stored 0 means no countdown and 1 that rating is done.
            int randno = rand.nextInt(8) + 2;
            PrefUtils.SaveInt("flag_rate", randno, MainActivity.getInstance());
            isShow = false;
        } else {
            rate = rate + 1;
            Log.e("flag_rate", rate + "=" + PrefUtils.LoadIntRate(MainActivity.getInstance()));
            if (rate >= PrefUtils.LoadIntRate(MainActivity.getInstance())) {
                rate = 0;
                PrefUtils.SaveInt("flag_rate", 0, MainActivity.getInstance());
                isShow = true;
            }
        }

        return isShow;
    }


    //Show Rate Dialog
    public static void showCustomRateMeDialog(final Context context) {
        // The context is cast to Activity both for saving the flag and for the fragment manager,
        // so callers must pass an Activity. Colors come from app resources, and email feedback is
        // enabled.
        final RateMeDialog rateMeDialog = new RateMeDialog.Builder(context.getPackageName(), context.getString(R.string.app_name))
                .setHeaderBackgroundColor(context.getResources().getColor(R.color.colorPrimary))
                .setBodyBackgroundColor(context.getResources().getColor(R.color.colorWhite))
                .setBodyTextColor(context.getResources().getColor(R.color.colorBlack))
                .enableFeedbackByEmail("feedback@app.example")
                .showAppIcon(R.mipmap.ic_launcher)
                .setShowShareButton(true)
                .setRateButtonBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark))
                .setRateButtonPressedBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark))
                .setOnRatingListener(new OnRatingListener() {
                                         @Override
                                         public void onRating(RatingAction action, float rating) {
                                             // These three outcomes store flag_rate 1, after which
                                             // callers act without the countdown. Any other
                                             // outcome stores 0, so the next displayRate call
                                             // starts a new countdown.
                                             if (action == RatingAction.HIGH_RATING_WENT_TO_GOOGLE_PLAY || action == RatingAction.LOW_RATING_GAVE_FEEDBACK || action == RatingAction.LOW_RATING_REFUSED_TO_GIVE_FEEDBACK) {
                                                 PrefUtils.SaveInt("flag_rate", 1, (Activity) context);
                                             } else {
                                                 PrefUtils.SaveInt("flag_rate", 0, (Activity) context);
                                             }
                                         }

                                         // OnRatingListener declares Parcelable's methods; nothing
                                         // is written here, so the listener carries no parceled
                                         // state.
                                         @Override
                                         public int describeContents() {
                                             return 0;
                                         }

                                         @Override
                                         public void writeToParcel(Parcel dest, int flags) {

                                         }
                                     }
                ).build();

        // Shown through the platform fragment manager under the custom-dialog tag.
        rateMeDialog.show(((Activity) context).getFragmentManager(), "custom-dialog");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // All three items follow one rule. When LoadIntRate gives 1 the action runs directly.
        // Otherwise displayRate advances the countdown, and when it fires the rate dialog replaces
        // this click's action; if it does not fire, the action runs.
        switch (item.getItemId()) {
            case R.id.rating: {

                try {
                    // getInstance returns this screen here, and the catch covers a null instance.
                    if(MainActivity.getInstance().displayAppAds()){
                        PrefUtils.alertDialogShow(this);
                    }
                }catch (NullPointerException e){
                    e.printStackTrace();
                }

                if (PrefUtils.LoadIntRate(this) == 1) {
                    String appPackageName = getPackageName();
                    try {
                        // Opens this app's own store page, trying the market scheme first and the
                        // web address if no app handles it.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id="
                                        + appPackageName)));
                    }
                } else if (MainActivity.getInstance().displayRate()) {
                    MainActivity.showCustomRateMeDialog(this);
                } else {
                    String appPackageName = getPackageName();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id="
                                        + appPackageName)));
                    }
                }


            }
            break;

            case R.id.about: {

                try {
                    if(MainActivity.getInstance().displayAppAds()){
                        PrefUtils.alertDialogShow(this);
                    }
                }catch (NullPointerException e){
                    e.printStackTrace();
                }

                if (PrefUtils.LoadIntRate(this) == 1) {
                    Intent intent = new Intent(context, AboutUsActivity.class);
                    startActivity(intent);
                } else if (MainActivity.getInstance().displayRate()) {
                    MainActivity.showCustomRateMeDialog(this);
                } else {
                    Intent intent = new Intent(context, AboutUsActivity.class);
                    startActivity(intent);
                }

            }
            break;

            case R.id.more_app: {

                try {
                    if(MainActivity.getInstance().displayAppAds()){
                        PrefUtils.alertDialogShow(this);
                    }
                }catch (NullPointerException e){
                    e.printStackTrace();
                }

                if (PrefUtils.LoadIntRate(this) == 1) {
                    // Opens the developer page in the store; if nothing handles it, the address
                    // from the moreapplink string is tried instead.
                    Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(goToMarket);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getString(R.string.moreapplink))));
                    }
                } else if (MainActivity.getInstance().displayRate()) {
                    MainActivity.showCustomRateMeDialog(this);
                } else {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(goToMarket);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getString(R.string.moreapplink))));
                    }
                }

            }
            break;


        }


        // Returns true for every item, so the selection counts as consumed even for items not
        // handled above.
        return true;
    }


    private void loadInterstitialAds() {
        try {
            // With no unit ID, no interstitial object is made, mInterstitialAd stays null, and
            // taps with status 2 navigate directly.
            if (Constant.InterstitalAdunitID != null && !Constant.InterstitalAdunitID.isEmpty()) {
                mInterstitialAd = new InterstitialAd(MainActivity.this);
                mInterstitialAd.setAdUnitId(Constant.InterstitalAdunitID);
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Opens the book the click handler saved in index, since this callback has
                        // no position of its own; the title is read again from listDataHeader.
                        Intent intcat = new Intent(context, ListActivity.class);
                        Bundle b = new Bundle();
                        b.putInt("book_no", index);
                        b.putString("title", listDataHeader.get(index).toString());
                        intcat.putExtras(b);
                        startActivity(intcat);

                        // Loads a new ad because the one just closed cannot be shown again.
                        AdRequest adRequest = new AdRequest.Builder()
                                .build();
                        mInterstitialAd.loadAd(adRequest);


                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
