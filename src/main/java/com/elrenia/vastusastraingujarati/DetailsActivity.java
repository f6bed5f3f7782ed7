/*
 * Shows one chapter of a book stored as XML in the app's assets, with next and previous buttons,
 * and a menu for text colour, sharing, auto-scroll and a size/speed popup. The intent extras
 * supply the book number, the starting chapter index and the chapter count. getString parses
 * "chapter<bookno>.xml" (read by getstr) for the element named "ch<pos>", and the toolbar title is
 * entry pos of the string-array resource "ch<bookno>". The shared fields pos, bookno and length
 * drive every reload, and the navigation listeners change pos. Text size and speed are kept in the
 * "VA" preferences: they are read on create and in the popup, and written by its seek bars.
 */
package com.elrenia.vastusastraingujarati;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.elrenia.vastusastraingujarati.utils.Constant;
import com.elrenia.vastusastraingujarati.utils.PrefUtils;
import com.elrenia.vastusastraingujarati.widgets.VerticalMarqueeTextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import yuku.ambilwarna.AmbilWarnaDialog;
import yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;

public class DetailsActivity extends AppCompatActivity {

    /**
     * Element name looked up in the chapter XML, always "ch" followed by the current pos.
     */
    String searchStr;
    /**
     * Name of the string-array resource holding chapter titles, "ch" followed by bookno.
     */
    String searchStr1;
    ImageView img_next;
    ImageView img_prev;
    XmlPullParser xmlParser;
    ArrayList<String> listDataheaderarray;
    TextView TextViewNewFont;
    Typeface tf;
    /**
     * pos is the zero-based chapter index, which the buttons keep between 0 and length - 1. length
     * and bookno come from the intent and never change afterwards.
     */
    int pos, length, bookno;
    String title;
    XmlPullParserFactory xmlpullparserFactory;
    Button btnClosePopup;
    private VerticalMarqueeTextView tvChapterDec;
    private String TAG = getClass().getSimpleName();
    private RelativeLayout layoutBottom;
    private Menu menu;
    private Context context;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Colour the picker opens with. It is updated on OK but kept only in this field, not in
     * preferences.
     */
    int color = Color.YELLOW;
    /**
     * 0 while auto-scroll is paused and 1 while it runs, flipped by the toggle menu item to match
     * its icon and title.
     */
    int autoscrollflag = 0;
    int textSpeed = 0;
    public InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        initializeControls();
    }

    /**
     * Binds views, starts ads and loads the chapter and title for the intent's position. It must
     * run before the menu handlers, which use tvChapterDec and sp.
     */
    private void initializeControls() {

        context = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The font's asset path comes from a string resource, and the same typeface is applied to
        // the title and the body.
        tf = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.txt_custom_font));
        sp = getSharedPreferences("VA", Context.MODE_PRIVATE);
        TextViewNewFont = (TextView) toolbar.findViewById(R.id.tootlbar_title);

        layoutBottom = (RelativeLayout) findViewById(R.id.layout_bottom);

        // Ad setup errors are caught and printed so the chapter still loads. A banner is requested
        // only with a network: status 1 picks Startapp, 2 picks AdMob and any other value shows
        // none. The interstitial load is attempted whether or not a network is present.
        try {
            if (Constant.isNetworkAvailable(this)) {
                if (Constant.bannerAdStatus == 1) {
                    Constant.loadStartappBannerAd(this, layoutBottom);
                } else if (Constant.bannerAdStatus == 2) {
                    Constant.loadAdmobBannerAd(this, layoutBottom);
                }
            }
            loadInterstitialAds();
        } catch (Exception e) {
            e.printStackTrace();
        }


        TextViewNewFont.setTypeface(tf);
        pos = getIntent().getIntExtra("item_position", 0);
        bookno = getIntent().getIntExtra("book_no", 0);
        listDataheaderarray = getIntent().getStringArrayListExtra("uri");
        length = getIntent().getIntExtra("item_length", 0);
        tvChapterDec = (VerticalMarqueeTextView) findViewById(R.id.tvChapDesc);

        tvChapterDec.setMovementMethod(new ScrollingMovementMethod());
        tvChapterDec.pauseMarquee();
        tvChapterDec.setTypeface(tf);
        // Size defaults to 15 when nothing is stored, the same default the popup uses.
        tvChapterDec.setTextSize(sp.getInt("textsize", 15));
        // Duration is 100 minus the stored speed: speed 50 gives 50 and speed 80 gives 20, so a
        // larger speed setting gives a smaller duration.
        tvChapterDec.setDuration(100 - sp.getInt("textspeed", 50));
        // For example, pos 3 and bookno 2 look up element "ch3" in asset "chapter2.xml".
        searchStr = "ch" + pos;
        String filename = "chapter" + bookno + ".xml";
        String s = getString(searchStr, filename);
        tvChapterDec.setText(s.trim());

        searchStr1 = "ch" + bookno;
        // Resolves the array by name at runtime, e.g. bookno 2 finds R.array.ch2. That array needs
        // at least pos + 1 entries for the title lookup.
        @SuppressLint("DiscouragedApi") int arrayId = getResources().getIdentifier(searchStr1, "array", getPackageName());
        String[] data1 = getResources().getStringArray(arrayId);
        title = data1[pos].toString();
        TextViewNewFont.setText(title);

        img_next = (ImageView) findViewById(R.id.img_next);
        img_prev = (ImageView) findViewById(R.id.img_prev);

        // Next: may first show the app-ads dialog. If the rate flag is not 1 and MainActivity asks
        // for a rating, the rate dialog replaces the page turn, so this click does not advance.
        img_next.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    // getInstance() can be null when MainActivity is gone, and the resulting
                    // NullPointerException is caught so navigation continues.
                    if (MainActivity.getInstance().displayAppAds()) {
                        PrefUtils.alertDialogShow(DetailsActivity.this);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                if (PrefUtils.LoadIntRate(DetailsActivity.this) != 1) {

                    if (MainActivity.getInstance() != null && MainActivity.getInstance().displayRate()) {

                        MainActivity.showCustomRateMeDialog(DetailsActivity.this);

                    } else {
                        // Advances until the last index. With length 10 and pos 9, pos stays 9 and
                        // "Last chapter" is shown, yet the chapter is still reloaded below.
                        if (pos < length - 1) {
                            pos = pos + 1;
                        } else {
                            pos = length - 1;
                            Toast.makeText(context, "Last chapter", Toast.LENGTH_SHORT).show();
                        }

                        // Reloads body and title exactly as initializeControls does, trimming the
                        // parsed text.
                        searchStr = "ch" + pos;
                        String filename = "chapter" + bookno + ".xml";
                        String s = getString(searchStr, filename).trim();
                        tvChapterDec.setText(s);

                        searchStr1 = "ch" + bookno;
                        @SuppressLint("DiscouragedApi") int arrayId = getApplicationContext().getResources().getIdentifier(searchStr1, "array", getApplicationContext().getPackageName());
                        String[] data1 = getResources().getStringArray(arrayId);
                        title = data1[pos].toString();
                        TextViewNewFont.setText(title);
                    }
                } else {
                    // The rate flag is 1 here, so the chapter advances without the rate check.
                    if (pos < length - 1) {
                        pos = pos + 1;
                    } else {
                        pos = length - 1;
                        Toast.makeText(context, "Last chapter", Toast.LENGTH_SHORT).show();
                    }

                    searchStr = "ch" + pos;
                    String filename = "chapter" + bookno + ".xml";
                    String s = getString(searchStr, filename).trim();
                    tvChapterDec.setText(s);

                    searchStr1 = "ch" + bookno;
                    @SuppressLint("DiscouragedApi") int arrayId = getApplicationContext().getResources().getIdentifier(searchStr1, "array", getApplicationContext().getPackageName());
                    String[] data1 = getResources().getStringArray(arrayId);
                    title = data1[pos].toString();
                    TextViewNewFont.setText(title);
                }
            }
        });
        // Previous: follows the same ad and rate gating as next, but moves pos down.
        img_prev.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    if (MainActivity.getInstance().displayAppAds()) {
                        PrefUtils.alertDialogShow(DetailsActivity.this);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                if (PrefUtils.LoadIntRate(DetailsActivity.this) != 1) {

                    if (MainActivity.getInstance() != null && MainActivity.getInstance().displayRate()) {

                        MainActivity.showCustomRateMeDialog(DetailsActivity.this);

                    } else {


                        // Stops at index 0. At pos 0 it stays 0, "First chapter" is shown and the
                        // same chapter is reloaded.
                        if (pos > 0) {
                            pos = pos - 1;
                        } else {
                            pos = 0;
                            Toast.makeText(context, "First chapter", Toast.LENGTH_SHORT).show();
                        }

                        searchStr = "ch" + pos;
                        String filename = "chapter" + bookno + ".xml";
                        String s = getString(searchStr, filename).trim();
                        tvChapterDec.setText(s);

                        searchStr1 = "ch" + bookno;
                        @SuppressLint("DiscouragedApi") int arrayId = getApplicationContext().getResources().getIdentifier(searchStr1, "array", getApplicationContext().getPackageName());
                        String[] data1 = getResources().getStringArray(arrayId);
                        title = data1[pos].toString();
                        TextViewNewFont.setText(title);
                    }
                } else {
                    // The rate flag is 1 here, so the chapter steps back with no rate prompt.
                    if (pos > 0) {
                        pos = pos - 1;
                    } else {
                        pos = 0;
                        Toast.makeText(context, "First chapter", Toast.LENGTH_SHORT).show();
                    }

                    searchStr = "ch" + pos;
                    String filename = "chapter" + bookno + ".xml";
                    String s = getString(searchStr, filename).trim();
                    tvChapterDec.setText(s);

                    searchStr1 = "ch" + bookno;
                    @SuppressLint("DiscouragedApi") int arrayId = getApplicationContext().getResources().getIdentifier(searchStr1, "array", getApplicationContext().getPackageName());
                    String[] data1 = getResources().getStringArray(arrayId);
                    title = data1[pos].toString();
                    TextViewNewFont.setText(title);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Returns the joined text of elements whose tag matches the given name, ignoring case, so
     * "CH3" also matches "ch3". The parser remembers only the latest start-tag name, so text after
     * a matching end tag and before the next start tag is also added, and callers trim the result.
     * Returns "" when nothing matches or when any exception occurs.
     */
    String getString(String xmlrootchildtagname, String xmlfilename) {

        String text = "";
        xmlParser = null;
        xmlpullparserFactory = null;

        try {

            xmlpullparserFactory = XmlPullParserFactory.newInstance();
            xmlpullparserFactory.setNamespaceAware(true);

            // initialize parser
            xmlParser = xmlpullparserFactory.newPullParser();

            // If getstr returned null, the StringReader constructor throws NullPointerException,
            // which the catch below turns into an empty result.
            xmlParser.setInput(new StringReader(getstr(xmlfilename)));
            int eventType = xmlParser.getEventType();
            String name = "";

            // collect the text of every element whose tag matches the requested one
            while(eventType != XmlPullParser.END_DOCUMENT){

                switch (eventType) {

                    case XmlPullParser.START_TAG:
                        name = xmlParser.getName();
                        break;
                    case XmlPullParser.TEXT:
                        // Matching text can arrive in several TEXT events, e.g. around entity
                        // references, so each chunk is appended rather than replacing earlier
                        // ones.
                        if (name.equalsIgnoreCase(xmlrootchildtagname)) {
                            Log.e("text", xmlParser.getText());
                            text += xmlParser.getText();
                        }
                        break;

                    default:
                        break;
                }
                // Advances the parser. next() reports text and tag events, which is what the
                // switch above handles.
                eventType = xmlParser.next();
            }


            Log.e("Final Data=", "texttt="+text);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Reads the whole named asset into a String in the platform default charset. It sizes the
     * buffer from available() and does a single read. Returns null if opening or reading throws
     * IOException.
     */
    private String getstr(String file) {
        AssetManager am = null;
        String str = null;

        am = getApplicationContext().getAssets();
        InputStream is;
        try {
            is = am.open(file);

            int size = is.available();

            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            str = new String(buffer);

        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return str;
    }

    /**
     * Keeps a reference to the inflated menu in a field before handing it to the superclass.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_item, menu);
        this.menu = menu;
        this.FirstFav();

        return super.onCreateOptionsMenu(menu);

    }

    public void FirstFav() {

    }


    @Override
    protected void onStart() {
        super.onStart();
        Bundle b = new Bundle();
        {

            b.putInt("POSITION", pos);
            b.putInt("bookno", bookno);
        }
    }

    /**
     * Each custom item first may show the app-ads dialog, catching the null MainActivity case.
     * Handled items return true and unknown ids go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();

                break;
            case R.id.menu_font_color:

                try {
                    if (MainActivity.getInstance().displayAppAds()) {
                        PrefUtils.alertDialogShow(DetailsActivity.this);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                // Passing false opens the picker without an alpha slider.
                openDialog(false);
                break;
            case R.id.share_text:

                try {
                    if (MainActivity.getInstance().displayAppAds()) {
                        PrefUtils.alertDialogShow(DetailsActivity.this);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                // Sharing follows the same rate gate as navigation: a pending rate prompt replaces
                // the share.
                if (PrefUtils.LoadIntRate(DetailsActivity.this) != 1) {

                    if (MainActivity.getInstance() != null && MainActivity.getInstance().displayRate()) {

                        MainActivity.showCustomRateMeDialog(DetailsActivity.this);

                    } else {
                        // Sends the toolbar title as subject and the displayed chapter text as
                        // body through a chooser.
                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, TextViewNewFont.getText().toString());
                        String shareMessage = tvChapterDec.getText().toString();
                        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
                        startActivity(Intent.createChooser(shareIntent, "Share Via"));
                    }
                } else {
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, TextViewNewFont.getText().toString());
                    String shareMessage = tvChapterDec.getText().toString();
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
                    startActivity(Intent.createChooser(shareIntent, "Share Via"));
                }

                break;

            case R.id.toggle_btn:

                try {
                    if (MainActivity.getInstance().displayAppAds()) {
                        PrefUtils.alertDialogShow(DetailsActivity.this);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }


                // The flag, icon and title switch together. Resume runs only when the view reports
                // it is paused, which avoids restarting a running marquee.
                if (autoscrollflag == 0) {
                    item.setIcon(getResources().getDrawable(R.mipmap.ic_pause));
                    item.setTitle("Stop Scroll");
                    autoscrollflag = 1;
                    if (tvChapterDec.isPaused()) {
                        tvChapterDec.resumeMarquee();
                    }
                } else {
                    autoscrollflag = 0;
                    item.setIcon(getResources().getDrawable(R.mipmap.ic_play));
                    item.setTitle("Auto Scroll");
                    tvChapterDec.pauseMarquee();

                }

                break;
            case R.id.zoom_text:

                try {
                    if (MainActivity.getInstance().displayAppAds()) {
                        PrefUtils.alertDialogShow(DetailsActivity.this);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                // The size/speed popup is gated by the same rate prompt as sharing.
                if (PrefUtils.LoadIntRate(DetailsActivity.this) != 1) {

                    if (MainActivity.getInstance() != null && MainActivity.getInstance().displayRate()) {

                        MainActivity.showCustomRateMeDialog(DetailsActivity.this);

                    } else {
                        Zoom();
                    }
                } else {
                    Zoom();
                }

                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Seeds the picker with the last chosen colour. OK stores the new colour and applies it to the
     * chapter text, and cancel leaves both unchanged.
     */
    void openDialog(boolean supportsAlpha) {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, color, supportsAlpha, new OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                DetailsActivity.this.color = color;
                displayColor(color);
            }
        });
        dialog.show();
    }

    void displayColor(int color) {
        tvChapterDec.setTextColor(color);

    }

    /**
     * The marquee is paused when the activity leaves the foreground, and stopped for good in
     * onDestroy.
     */
    @Override
    protected void onPause() {
        tvChapterDec.pauseMarquee();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        tvChapterDec.stopMarquee();

        super.onDestroy();
    }

    /**
     * Popup with two seek bars whose changes apply to the chapter view at once and are saved to
     * preferences on every change.
     */
    private void Zoom() {

        final Dialog dialog = new Dialog(context);

        dialog.setContentView(R.layout.screen_popup);

        dialog.setCancelable(true);
        // A colour of 0 is fully transparent, so only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        SeekBar textsize = (SeekBar) dialog.findViewById(R.id.textsize);
        SeekBar textspeed = (SeekBar) dialog.findViewById(R.id.textspeed);
        // The size bar starts at the default text size, 15, when no size is stored.
        textsize.setProgress(sp.getInt("textsize", 15));
        // A stored speed of 0, which is also the default when absent, is shown as 50, matching the
        // 50 that onCreate assumes when nothing is saved.
        textSpeed = sp.getInt("textspeed", 0);

        if (textSpeed == 0) {
            textspeed.setProgress(50);
        } else {
            textspeed.setProgress(textSpeed);
        }
        // Listeners are attached after the initial setProgress calls, so the initial values do not
        // trigger a save.
        textspeed.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                editor = sp.edit();
                // Uses the same rule as onCreate: progress 70 gives duration 30. commit() writes
                // the preference synchronously.
                tvChapterDec.setDuration(100 - progress);
                textSpeed = progress;
                editor.putInt("textspeed", textSpeed);
                editor.commit();

            }
        });

        textsize.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // TextView.setTextSize(float) takes sp units, so progress 20 means 20sp. The value
                // is stored under "textsize" for the next chapter screen.
                tvChapterDec.setTextSize(progress);
                editor = sp.edit();
                editor.putInt("textsize", progress);
                editor.commit();

            }
        });

        btnClosePopup = (Button) dialog.findViewById(R.id.btn_close_popup);
        btnClosePopup.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Loads an interstitial only when an ad unit id is configured, and keeps it in the public
     * field. Any setup exception is printed and ignored.
     */
    private void loadInterstitialAds() {

        try {
            if ((Constant.InterstitalAdunitID != null) && (!Constant.InterstitalAdunitID.isEmpty())) {

                //Interstital Ads
                mInterstitialAd = new InterstitialAd(this);
                mInterstitialAd.setAdUnitId(Constant.InterstitalAdunitID);

                // Request for Ads
                AdRequest adRequest = new AdRequest.Builder().build();

                // Load ads into Interstitial Ads
                mInterstitialAd.loadAd(adRequest);

                // Closing the ad requests a fresh one so another is ready. The other callbacks
                // only delegate to the base listener.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        AdRequest adRequest = new AdRequest.Builder().build();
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
