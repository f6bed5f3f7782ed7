/*
 * Drives MainActivity's toolbar menu and the rate prompt that flag_rate controls. select and
 * answer idle the main looper after each action so posted work has run, next takes the next
 * started intent (null when none), and rate finds the RateMeDialog by its tag, sets its stars and
 * presses its rate button. flag_rate is 1 here after a rating or a feedback answer, and 0 after
 * the prompt shows or is cancelled.
 */
package com.elrenia.vastusastraingujarati;

import static com.elrenia.vastusastraingujarati.ReadingTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;

import com.androidsx.rateme.RateMeDialog;
import com.elrenia.vastusastraingujarati.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

    /**
     * The store query that both the market and the http store links end with.
     */
    private static final String STORE_PAGE = "details?id=com.elrenia.vastusastraingujarati";

    private MainActivity main;

    @Before
    public void setUp() {
        new ReadingTest().setUp();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void select(int id) {
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        ShadowLooper.idleMainLooper();
    }

    private Intent next() {
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Depth-first search of the view tree for the first RatingBar; null when none is found.
     */
    private static RatingBar ratingBar(View view) {
        if (view instanceof RatingBar) {
            return (RatingBar) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RatingBar found = ratingBar(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Gives the shown rate prompt the stars and presses its rate button. */
    private RateMeDialog rate(float stars) {
        RateMeDialog prompt = (RateMeDialog) main.getFragmentManager().findFragmentByTag("custom-dialog");
        View root = prompt.getDialog().getWindow().getDecorView();
        ratingBar(root).setRating(stars);
        ArrayList<View> rate = new ArrayList<>();
        // findViewsWithText matches without regard to case and inside longer text, so only the
        // Buttons among the matches are clicked.
        root.findViewsWithText(rate, "Rate", View.FIND_VIEWS_WITH_TEXT);
        for (View view : rate) {
            if (view instanceof Button) {
                view.performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        return prompt;
    }

    private void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void menuOpensTheStorePageAboutAndMoreApps() {
        // Rate opens the market store page; more apps opens the developer's store page.
        select(R.id.rating);
        assertEquals("market://" + STORE_PAGE, next().getDataString());
        select(R.id.more_app);
        assertEquals("https://play.google.com/store/apps/dev?id=0000000000000000000", next().getDataString());

        select(R.id.about);
        // start also checks that the About item targeted AboutUsActivity.
        AboutUsActivity about = start(AboutUsActivity.class, next());
        assertEquals("About", ((Toolbar) about.findViewById(R.id.toolbar)).getTitle());
        // The home item goes through onBackPressed, which finishes the screen.
        about.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(about.isFinishing());
    }

    @Test
    public void storePageFallsBackToTheWeb() {
        ShadowPackageManager packageManager = shadowOf(main.getPackageManager());
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        packageManager.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        packageManager.addIntentFilterForActivity(browser, web);
        // With activity checks on, starting an intent that no activity resolves fails; the market
        // link has no handler while http has the browser registered above, so the rate item ends
        // on the http store page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        select(R.id.rating);
        assertEquals("http://play.google.com/store/apps/" + STORE_PAGE, next().getDataString());
    }

    @Test
    public void promptComesEveryFewTapsAndAHighRatingGoesToTheStore() {
        PrefUtils.SaveInt("flag_rate", 0, main);
        // the first tap only sets a countdown
        select(R.id.about);
        assertEquals(AboutUsActivity.class.getName(), next().getComponent().getClassName());

        // With 2 stored, one more tap still opens About and the next shows the prompt instead,
        // starting nothing and leaving flag_rate at 0.
        PrefUtils.SaveInt("flag_rate", 2, main);
        select(R.id.about);
        assertEquals(AboutUsActivity.class.getName(), next().getComponent().getClassName());
        select(R.id.about);
        assertNull(next());
        assertEquals(0, PrefUtils.LoadIntRate(main));

        // Five stars send the user to the market store page and set flag_rate to 1, so no further
        // prompts come.
        rate(5);
        assertEquals("market://" + STORE_PAGE, next().getDataString());
        assertEquals(1, PrefUtils.LoadIntRate(main));
    }

    @Test
    public void lowRatingsAskForFeedbackAndClosingStartsOver() {
        MainActivity.showCustomRateMeDialog(main);
        ShadowLooper.idleMainLooper();
        // Two stars lead to a feedback dialog; its positive button starts a mailto intent and
        // marks the prompt done.
        rate(2);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("mailto:feedback@app.example", next().getDataString());
        assertEquals(1, PrefUtils.LoadIntRate(main));

        PrefUtils.SaveInt("flag_rate", 0, main);
        MainActivity.showCustomRateMeDialog(main);
        ShadowLooper.idleMainLooper();
        // After a reset to 0, one star and the negative answer start nothing yet still set
        // flag_rate to 1.
        rate(1);
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertNull(next());
        assertEquals(1, PrefUtils.LoadIntRate(main));

        MainActivity.showCustomRateMeDialog(main);
        ShadowLooper.idleMainLooper();
        ((RateMeDialog) main.getFragmentManager().findFragmentByTag("custom-dialog")).getDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertEquals(0, PrefUtils.LoadIntRate(main));
    }
}
