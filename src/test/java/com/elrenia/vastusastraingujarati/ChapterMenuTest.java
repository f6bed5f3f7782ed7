/*
 * Drives DetailsActivity's toolbar menu: the auto-scroll toggle, the text size and speed popup,
 * the font colour dialog and sharing. setUp opens the first book and keeps the intent for its
 * first chapter unstarted, so each test starts its own DetailsActivity from it; size and speed
 * live in the "VA" preferences, which va reads back.
 */
package com.elrenia.vastusastraingujarati;

import static com.elrenia.vastusastraingujarati.ReadingTest.start;
import static com.elrenia.vastusastraingujarati.ReadingTest.tap;
import static com.elrenia.vastusastraingujarati.ReadingTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChapterMenuTest {

    private Intent chapter;
    private DetailsActivity details;

    @Before
    public void setUp() {
        // Resets the static ad settings and marks the rate prompt done, so the list taps below
        // open their screens directly.
        new ReadingTest().setUp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListActivity list = start(ListActivity.class, tap(main, R.id.lsv_main_item, 0));
        chapter = tap(list, R.id.lsv_cat_item, 0);
    }

    /**
     * performIdentifierAction runs the item's action as a user's choice would; the item is
     * returned so a test can read its title afterwards.
     */
    private MenuItem select(int id) {
        Menu menu = ((Toolbar) details.findViewById(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(id, 0);
        return menu.findItem(id);
    }

    private SharedPreferences va() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("VA", Context.MODE_PRIVATE);
    }

    @Test
    public void autoScrollStartsAndStops() {
        // large enough text to scroll
        va().edit().putInt("textsize", 60).commit();
        details = start(DetailsActivity.class, chapter);
        TextView text = (TextView) details.findViewById(R.id.tvChapDesc);
        // Two seconds of idling without the toggle leave the text at the top, so scrolling only
        // starts on demand.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, text.getScrollY());

        // The first choice starts the scroll and retitles the item; the next two seconds of posted
        // steps raise scrollY above 0.
        MenuItem toggle = select(R.id.toggle_btn);
        assertEquals("Stop Scroll", toggle.getTitle());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        int scrolled = text.getScrollY();
        assertTrue(scrolled > 0);

        // The second choice pauses it: after another two seconds scrollY is still where it
        // stopped.
        select(R.id.toggle_btn);
        assertEquals("Auto Scroll", toggle.getTitle());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(scrolled, text.getScrollY());
    }

    @Test
    public void textSizeAndSpeedChangeAndAreKept() {
        details = start(DetailsActivity.class, chapter);
        select(R.id.zoom_text);
        Dialog popup = ShadowDialog.getLatestDialog();
        ((SeekBar) popup.findViewById(R.id.textsize)).setProgress(30);
        ((SeekBar) popup.findViewById(R.id.textspeed)).setProgress(80);
        TextView text = (TextView) details.findViewById(R.id.tvChapDesc);
        // Progress is taken as sp, so 30 becomes 30 × scaledDensity pixels, for example 60 px at a
        // scaled density of 2.
        assertEquals(30f * text.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01f);
        // The speed is stored as soon as the bar moves, before the popup closes.
        assertEquals(80, va().getInt("textspeed", 0));
        popup.findViewById(R.id.btn_close_popup).performClick();
        assertFalse(popup.isShowing());

        // A fresh DetailsActivity reads the size back from "VA", so it opens at the same size.
        DetailsActivity next = start(DetailsActivity.class, chapter);
        assertEquals(text.getTextSize(), ((TextView) next.findViewById(R.id.tvChapDesc)).getTextSize(), 0.01f);
    }

    @Test
    public void fontColourIsSetOnOk() {
        details = start(DetailsActivity.class, chapter);
        select(R.id.menu_font_color);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The colour may be applied in posted work, so the looper is idled before the check; OK on
        // the dialog's preset choice gives yellow.
        ShadowLooper.idleMainLooper();
        assertEquals(Color.YELLOW, ((TextView) details.findViewById(R.id.tvChapDesc)).getCurrentTextColor());
    }

    @Test
    public void sharesTheChapter() {
        details = start(DetailsActivity.class, chapter);
        select(R.id.share_text);
        // Sharing goes through a chooser wrapping a plain-text ACTION_SEND whose subject is the
        // first chapter's title and whose body is the text on screen.
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("The Five Elements", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(text(details, R.id.tvChapDesc), share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
