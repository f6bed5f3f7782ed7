/*
 * Follows a reader from the home list into a book's chapter list and through its chapters with the
 * next and previous buttons, under the ad choices in Constant. tap clicks a list row and returns
 * the intent it started, start checks the intent's target and brings that activity up to resumed,
 * and text reads a TextView; ChapterMenuTest and HomeMenuTest use these helpers and this setUp as
 * well.
 */
package com.elrenia.vastusastraingujarati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrenia.vastusastraingujarati.utils.Constant;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    @Before
    public void setUp() {
        // Constant's fields are static and outlive a test, so each test starts from the same
        // values: AdMob banner, AdMob interstitial and a non-empty unit.
        Constant.bannerAdStatus = 2;
        Constant.interstitalAdStatus = 2;
        Constant.InterstitalAdunitID = "interstitial-ad-unit";
        // the rate prompt is done, so taps go straight through
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("flag_rate", 1).commit();
    }

    static Intent tap(Activity activity, int listId, int row) {
        ListView list = (ListView) activity.findViewById(listId);
        // The row index serves as both position and id; the returned intent is null when the tap
        // starts nothing.
        list.performItemClick(list.getChildAt(row), row, row);
        return shadowOf(activity).getNextStartedActivity();
    }

    static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible, so menus and lists are laid
        // out before the caller looks.
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void readsABookFromTheHomeScreenPageByPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView books = (ListView) main.findViewById(R.id.lsv_main_item);
        assertEquals(2, books.getCount());
        assertEquals("Vastu Basics", ((TextView) books.getChildAt(0)).getText().toString());

        // through the interstitial: it shows, closes, and onAdClosed opens the tapped book
        Intent book = tap(main, R.id.lsv_main_item, 1);
        // The tapped row's index travels as book_no.
        assertEquals(1, book.getIntExtra("book_no", -1));
        ListActivity list = start(ListActivity.class, book);
        assertEquals("Vastu for the Home", text(list, R.id.tootlbar_title));
        ListView chapters = (ListView) list.findViewById(R.id.lsv_cat_item);
        assertEquals(3, chapters.getCount());
        assertEquals("The Main Door", ((TextView) chapters.getChildAt(0)).getText().toString());

        // The chapter intent carries the book, the chapter's index and the book's chapter count,
        // which bounds next and previous: with 3 chapters, index 1 can step to 2 but not past it.
        Intent chapter = tap(list, R.id.lsv_cat_item, 1);
        assertEquals(1, chapter.getIntExtra("book_no", -1));
        assertEquals(1, chapter.getIntExtra("item_position", -1));
        assertEquals(3, chapter.getIntExtra("item_length", -1));
        DetailsActivity details = start(DetailsActivity.class, chapter);
        assertEquals("The Kitchen", text(details, R.id.tootlbar_title));
        // The chapter text begins with its title line.
        assertTrue(text(details, R.id.tvChapDesc).startsWith("The Kitchen.\nSample text: the kitchen"));

        details.findViewById(R.id.img_next).performClick();
        assertEquals("The Bedroom", text(details, R.id.tootlbar_title));
        assertTrue(text(details, R.id.tvChapDesc).startsWith("The Bedroom."));
        // At index 2 of 3, next shows a toast and leaves the chapter unchanged.
        details.findViewById(R.id.img_next).performClick();
        assertEquals("Last chapter", ShadowToast.getTextOfLatestToast());
        assertEquals("The Bedroom", text(details, R.id.tootlbar_title));

        details.findViewById(R.id.img_prev).performClick();
        details.findViewById(R.id.img_prev).performClick();
        assertEquals("The Main Door", text(details, R.id.tootlbar_title));
        assertTrue(text(details, R.id.tvChapDesc).startsWith("The Main Door."));
        // At index 0, previous likewise only shows a toast.
        details.findViewById(R.id.img_prev).performClick();
        assertEquals("First chapter", ShadowToast.getTextOfLatestToast());
        assertEquals("The Main Door", text(details, R.id.tootlbar_title));
    }

    @Test
    public void opensABookAtOnceWithoutTheInterstitial() {
        // Status 1 takes the StartApp path, which still opens the book straight away; row 2 of
        // book 0 is its third chapter.
        Constant.interstitalAdStatus = 1;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent book = tap(main, R.id.lsv_main_item, 0);
        ListActivity list = start(ListActivity.class, book);
        assertEquals("Vastu Basics", text(list, R.id.tootlbar_title));
        Intent chapter = tap(list, R.id.lsv_cat_item, 2);
        DetailsActivity details = start(DetailsActivity.class, chapter);
        assertEquals("Choosing a Plot", text(details, R.id.tootlbar_title));

        // Up on the chapter list goes back and finishes it.
        list.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(list.isFinishing());
    }

    @Test
    public void opensAtOnceWhenNoInterstitialUnitIsSet() {
        // With status 2 but an empty unit, no interstitial is tried and the tap opens the book at
        // once.
        Constant.InterstitalAdunitID = "";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListActivity list = start(ListActivity.class, tap(main, R.id.lsv_main_item, 0));
        DetailsActivity details = start(DetailsActivity.class, tap(list, R.id.lsv_cat_item, 1));
        assertEquals("The Eight Directions", text(details, R.id.tootlbar_title));
    }

    @Test
    public void readsOnWhenRestoredWithoutTheHomeScreen() {
        // Clearing MainActivity's static instance and flag_rate stands for a ListActivity restored
        // with no home screen alive; reading and paging must still work.
        ReflectionHelpers.setStaticField(MainActivity.class, "instance", null);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("flag_rate", 0).commit();
        Intent book = new Intent(RuntimeEnvironment.getApplication(), ListActivity.class)
                .putExtra("book_no", 0).putExtra("title", "Vastu Basics");
        ListActivity list = Robolectric.buildActivity(ListActivity.class, book).setup().get();
        DetailsActivity details = start(DetailsActivity.class, tap(list, R.id.lsv_cat_item, 1));
        // From chapter 1 of book 0, next reaches chapter 2 and previous returns to 1.
        details.findViewById(R.id.img_next).performClick();
        assertEquals("Choosing a Plot", text(details, R.id.tootlbar_title));
        details.findViewById(R.id.img_prev).performClick();
        assertEquals("The Eight Directions", text(details, R.id.tootlbar_title));
    }

    @Test
    public void showsTheChosenBannerOnlyWithANetwork() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RelativeLayout bottom = (RelativeLayout) main.findViewById(R.id.layout_bottom);
        // With status 2 the AdMob view is the bottom layout's first child.
        assertTrue(bottom.getChildAt(0) instanceof AdView);

        Constant.bannerAdStatus = 1;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        bottom = (RelativeLayout) main.findViewById(R.id.layout_bottom);
        // Status 1 puts a StartApp Banner there instead.
        assertTrue(bottom.getChildAt(0) instanceof Banner);

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes isNetworkAvailable false, so the bottom layout is hidden even
        // with a banner status set.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.layout_bottom).getVisibility());
    }
}
