/*
 * Walks the weather flow from the app's home screen: tap the weather entry, tap the add-city row,
 * then either search for a city or hand a result straight back, and check the city list.
 * Robolectric does not launch activities itself, so each screen is built by hand from the intent
 * the previous one started, and results go back through receiveResult. waitFor polls until a list
 * fills. findRow matches rows by their text among the laid-out children. tearDown releases the
 * watch connection the tests open.
 */
package com.torsazo.companion.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.MainActivity;
import com.torsazo.companion.R;
import com.torsazo.companion.aw.AwTestViews;
import com.torsazo.companion.weather.standin.WeatherCloud;
import com.torsazo.watch.WatchMessages;
import com.torsazo.wear.standin.WatchLink;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

/** The home screen's weather entry; a city found by search is added to the watch's cities. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
public class WeatherLocationActivityTest {
    /**
     * Used to look up the strings of the row texts that findRow matches.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        WatchMessages.release();
    }

    @Test
    public void aCityFoundBySearchIsAddedToTheWatchsCities() throws Exception {
        // WeatherCloud holds two cities for the search to query; the keyword "Hang" below should
        // match only one of them.
        WeatherCloud.start();
        WeatherCloud.get().addCity("Hangzhou");
        WeatherCloud.get().addCity("Beijing");
        WatchMessages.connect("watch1", null);

        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        View entry = findRow(home.findViewById(R.id.main_recycler_view), app.getString(R.string.item_weather_center));
        entry.performClick();
        Intent weatherIntent = shadowOf(home).getNextStartedActivity();
        WeatherLocationActivity weather =
                Robolectric.buildActivity(WeatherLocationActivity.class, weatherIntent).setup().get();
        Intent searchIntent = tapAddCity(weather);
        SearchLocationActivity search =
                Robolectric.buildActivity(SearchLocationActivity.class, searchIntent).setup().visible().get();
        ((EditText) search.getSupportActionBar().getCustomView().findViewById(R.id.keyword)).setText("Hang");
        RecyclerView found = search.findViewById(R.id.recycler_view);
        // Exactly one match is expected: Hangzhou, not Beijing.
        waitFor(() -> found.getAdapter().getItemCount() == 1);
        found.measure(0, 0);
        found.layout(0, 0, 720, 2000);
        findRow(found, "Hangzhou").performClick();
        // Picking a row sets the search screen's result and finishes it.
        assertTrue(search.isFinishing());

        // The search result is passed back by hand to the weather screen with the search's own
        // code and intent; the weather screen then adds the city.
        shadowOf(weather).receiveResult(searchIntent, shadowOf(search).getResultCode(),
                shadowOf(search).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // Opened again, the screen lists the city the watch now holds.
        WeatherLocationActivity again =
                Robolectric.buildActivity(WeatherLocationActivity.class, weatherIntent).setup().get();
        RecyclerView saved = again.findViewById(R.id.recycler_view);
        // One row more than the two listed before the search.
        waitFor(() -> saved.getAdapter().getItemCount() == 3);
        saved.measure(0, 0);
        saved.layout(0, 0, 720, 2000);
        // The loading indicator must be hidden once the list is filled.
        assertEquals(View.GONE, again.findViewById(R.id.progress).getVisibility());
        findRow(saved, "Hangzhou");
    }

    @Test
    public void anAddedCityIsListedAtOnce() throws Exception {
        WatchMessages.connect("watch1", null);
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        findRow(home.findViewById(R.id.main_recycler_view), app.getString(R.string.item_weather_center)).performClick();
        WeatherLocationActivity weather = Robolectric.buildActivity(WeatherLocationActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView cities = weather.findViewById(R.id.recycler_view);
        Intent searchIntent = tapAddCity(weather);

        try {
            // The search screen returns the chosen name under "data".
            shadowOf(weather).receiveResult(searchIntent, 0, new Intent().putExtra("data", "Hangzhou"));
            shadowOf(Looper.getMainLooper()).idle();

            // The screen is not reopened: the list already on screen must show the new row.
            assertEquals(3, cities.getAdapter().getItemCount());
            cities.measure(0, 0);
            cities.layout(0, 0, 720, 2000);
            findRow(cities, "Hangzhou");
        } finally {
            // Runs even when an assertion fails, deleting the weather location data item so the
            // added city does not carry into later tests.
            WatchLink.get().deleteDataItems(null, Uri.parse("wear:///weather/location"));
        }
    }

    /** Once the two rows are listed, the last row adds a city: it opens the search. */
    private Intent tapAddCity(WeatherLocationActivity weather) throws InterruptedException {
        RecyclerView cities = weather.findViewById(R.id.recycler_view);
        waitFor(() -> cities.getAdapter().getItemCount() == 2);
        cities.measure(0, 0);
        cities.layout(0, 0, 720, 2000);
        // The add row is found by its label and tapped on its action view rather than on the row;
        // the intent that tap starts is the search screen's.
        findRow(cities, app.getString(R.string.city_add_pos)).findViewById(R.id.action).performClick();
        return shadowOf(weather).getNextStartedActivity();
    }

    /**
     * Polls for up to 100 rounds of 50 ms (about five seconds), idling the main looper so posted
     * work runs; after a final idle it asserts, so a condition that is never met fails here rather
     * than later.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    private static View findRow(RecyclerView list, String text) {
        // Only attached children are searched, so the list must be measured and laid out first;
        // rows outside the 2000-pixel-high layout are not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AwTestViews.hasText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        // The message gives the child count, which is 0 when the list was never laid out.
        throw new AssertionError("no row \"" + text + "\" among " + list.getChildCount());
    }
}
