/*
 * Shows the entries of one book as an animated list and opens DetailsActivity for the tapped
 * entry. onCreate puts the title extra in the toolbar, then initializeControls reads book_no, sets
 * up banner and interstitial ads, loads the book's string array into listDataHeader and binds it
 * to the list. A tap stores its position in index and may hand control to MainActivity's rating
 * countdown. Otherwise it navigates either directly or through an interstitial whose close
 * callback does the navigation using index. The book_no, index and listDataHeader fields are
 * shared between the click handler and that callback.
 */
package com.elrenia.vastusastraingujarati;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.elrenia.vastusastraingujarati.adapter.CategoryItemlistAdapter;
import com.elrenia.vastusastraingujarati.adapter.ListAdapter;
import com.elrenia.vastusastraingujarati.utils.Constant;
import com.elrenia.vastusastraingujarati.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class ListActivity extends AppCompatActivity {


    private String TAG = getClass().getSimpleName();
    /**
     * Position of the last tapped row, set on every click so that the interstitial's onAdClosed,
     * which runs later, knows which entry to open.
     */
    int index;
    private Context context;
    private ListView lsvCatItem;
    /**
     * Labels of this book's entries, taken from the ch<book_no> array; its size is sent to
     * DetailsActivity as item_length.
     */
    private List<String> listDataHeader;
    private ArrayList<String> listDataHeader3;
    String arrayName;
    int arrayId;
    String[] baalVartaList;
    private RelativeLayout layoutBottom;
    private ListAdapter baalVartaListAdapter;
    /**
     * Book number from the book_no extra, 0 when the extra is absent; it picks the ch array and is
     * forwarded to DetailsActivity.
     */
    private int bookno;

    /**
     * Created only when an interstitial unit ID is configured and null otherwise, which is why the
     * click handler checks for null before using it.
     */
    public InterstitialAd mInterstitialAd;
    private AdView mAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow, whose clicks arrive as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView TextViewNewFont = (TextView) toolbar.findViewById(R.id.tootlbar_title);
        // Loads the typeface from the asset path held in the txt_custom_font string resource.
        Typeface tf = Typeface.createFromAsset(getAssets(),
                getResources().getString(R.string.txt_custom_font));
        TextViewNewFont.setTypeface(tf);
        // MainActivity puts the tapped book's label under title; without that extra the text is
        // set to null.
        TextViewNewFont.setText(getIntent().getStringExtra("title"));

        initializeControls();
    }

    private void initializeControls() {
        context = this;
        lsvCatItem = (ListView) findViewById(R.id.lsv_cat_item);
        layoutBottom = (RelativeLayout) findViewById(R.id.layout_bottom);
        // Must be read before prepareListData, which builds the array name from it.
        bookno = getIntent().getIntExtra("book_no", 0);


        try {
            // With no network the banner area is hidden. With a network, bannerAdStatus 1 loads a
            // StartApp banner and 2 an AdMob banner into it, while any other value leaves it
            // visible but empty.
            if (Constant.isNetworkAvailable(this)) {
                if (Constant.bannerAdStatus == 1) {
                    Constant.loadStartappBannerAd(ListActivity.this, layoutBottom);
                } else if (Constant.bannerAdStatus == 2) {
                    Constant.loadAdmobBannerAd(ListActivity.this, layoutBottom);
                }
            } else {
                layoutBottom.setVisibility(View.GONE);
            }

            // Runs even offline, and the catch keeps any ad setup exception from stopping the list
            // setup that follows.
            loadInterstitialAds();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // listDataHeader must be filled before the adapter is created from it a few lines below.
        prepareListData();
        prepareListDatalength();
        final CategoryItemlistAdapter catlistAdapter = new CategoryItemlistAdapter(ListActivity.this, listDataHeader);


        //---Animation
        int position = lsvCatItem.getFirstVisiblePosition();
        // Each row fades in over 500 ms while sliding down from one row height above over 100 ms,
        // and the controller starts each row half an animation duration after the previous one.
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        set.addAnimation(animation);
        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        animation.setDuration(100);
        set.addAnimation(animation);
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        lsvCatItem.setLayoutAnimation(controller);
        lsvCatItem.setAdapter(catlistAdapter);
        lsvCatItem.setSelection(position);
        //---Animation


        lsvCatItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Saved because onAdClosed reads index rather than this parameter.
                index = position;


                // getInstance() is null until a MainActivity has been created, and the catch
                // absorbs the NullPointerException that follows. displayAppAds returns false, so
                // the alert is skipped.
                try {
                    if(MainActivity.getInstance().displayAppAds()){
                        PrefUtils.alertDialogShow(ListActivity.this);
                    }
                }catch (NullPointerException e){
                    e.printStackTrace();
                }

                // When LoadIntRate gives 1 the tap navigates. Otherwise displayRate advances the
                // rating countdown, and when it fires the rate dialog replaces this tap's
                // navigation, so the entry is not opened.
                if (PrefUtils.LoadIntRate(ListActivity.this) == 1) {
                    // Status 2 uses the AdMob interstitial: a loaded one is shown and navigation
                    // waits for onAdClosed, while an absent or unloaded one opens DetailsActivity
                    // at once.
                    if (Constant.interstitalAdStatus == 2) {
                        if (mInterstitialAd != null && mInterstitialAd.isLoaded())
                            mInterstitialAd.show();
                        else {
                            Intent intent = new Intent(ListActivity.this, DetailsActivity.class);
                            Bundle b = new Bundle();
                            b.putInt("book_no", bookno);
                            b.putInt("item_position", position);
                            // Sent with item_position, so the receiver gets both the index and the
                            // count, for example 4 and 12 for the fifth of twelve entries.
                            b.putInt("item_length", listDataHeader.size());
                            intent.putExtras(b);
                            startActivity(intent);
                        }
                    } else {
                        // Any other ad status opens DetailsActivity first and then asks StartApp
                        // to show its ad.
                        Intent intent = new Intent(ListActivity.this, DetailsActivity.class);
                        Bundle b = new Bundle();
                        b.putInt("book_no", bookno);
                        b.putInt("item_position", position);
                        b.putInt("item_length", listDataHeader.size());
                        intent.putExtras(b);
                        startActivity(intent);
                        StartAppAd.showAd(ListActivity.this);
                    }

                } else if (MainActivity.getInstance() != null && MainActivity.getInstance().displayRate()) {
                    MainActivity.showCustomRateMeDialog(ListActivity.this);
                } else {
                    // Same navigation as the first branch, reached when the rate flag is not 1 and
                    // the countdown has not fired.
                    if (Constant.interstitalAdStatus == 2) {
                        if (mInterstitialAd != null && mInterstitialAd.isLoaded())
                            mInterstitialAd.show();
                        else {
                            Intent intent = new Intent(ListActivity.this, DetailsActivity.class);
                            Bundle b = new Bundle();
                            b.putInt("book_no", bookno);
                            b.putInt("item_position", position);
                            b.putInt("item_length", listDataHeader.size());
                            intent.putExtras(b);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(ListActivity.this, DetailsActivity.class);
                        Bundle b = new Bundle();
                        b.putInt("book_no", bookno);
                        b.putInt("item_position", position);
                        b.putInt("item_length", listDataHeader.size());
                        intent.putExtras(b);
                        startActivity(intent);
                        StartAppAd.showAd(ListActivity.this);
                    }

                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void prepareListData() {
        // Builds the array name from the book number, for example book_no 3 gives ch3.
        String searchStr = "ch" + bookno;
        Log.i(TAG, "prepareListData: string-->" + searchStr);

        // getIdentifier returns 0 when no array has that name, and getStringArray then throws
        // Resources.NotFoundException, which nothing here catches.
        int arrayId = getResources().getIdentifier(searchStr, "array", getPackageName());
        String data1[] = getResources().getStringArray(arrayId);

        // A new list is built on each call by copying the array element by element, so an empty
        // array gives an empty list.
        listDataHeader = new ArrayList<String>();
        for (int i = 0; i < data1.length; i++) {
            listDataHeader.add(data1[i].toString());
        }
    }

    //get length of array
    private void prepareListDatalength() {
        // Copies the book_title array, the same one MainActivity lists, into listDataHeader3.
        arrayName = "book_title";
        arrayId = getResources().getIdentifier(arrayName, "array", getPackageName());
        String data[] = getResources().getStringArray(arrayId);


        listDataHeader3 = new ArrayList<String>();
        for (int i = 0; i < data.length; i++) {
            listDataHeader3.add(data[i].toString());
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow acts like the back key, which finishes this screen and
                // returns to the previous one.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }


    //ADMOB INTERSTITIAL AD
    private void loadInterstitialAds() {
        try {

            // With no unit ID, no interstitial is created, mInterstitialAd stays null, and taps
            // with status 2 navigate directly.
            if (Constant.InterstitalAdunitID != null && !Constant.InterstitalAdunitID.isEmpty()) {
                mInterstitialAd = new InterstitialAd(ListActivity.this);
                mInterstitialAd.setAdUnitId(Constant.InterstitalAdunitID);
                AdRequest adRequest = new AdRequest.Builder().build();
                // Loading is asynchronous, so isLoaded stays false until it finishes and taps made
                // before then skip the ad.
                mInterstitialAd.loadAd(adRequest);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Does the navigation the click handler deferred, using the saved index
                        // because this callback has no click position of its own.
                        Intent intent = new Intent(ListActivity.this, DetailsActivity.class);
                        Bundle b = new Bundle();
                        b.putInt("book_no", bookno);
                        b.putInt("item_position", index);
                        b.putInt("item_length", listDataHeader.size());
                        intent.putExtras(b);
                        startActivity(intent);
                        // Requests a fresh ad because an interstitial can be shown only once; the
                        // next tap can show the new one after it loads.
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
