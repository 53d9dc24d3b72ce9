/*
 * Drives the location screens: setting a city into a slot through the search screen, showing it on
 * the main screen, handling empty slots, and refusing bad searches. Every test starts as a
 * returning user whose requests go to the local weather service, and the shared preferences are
 * read back to check what each button stored. setAndShow walks one slot through the whole path, so
 * a test only names the buttons, the slot number and the city.
 */
package com.galsarel.smartweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocationScreensTest {

    private SharedPreferences prefs;

    @Before
    public void returningUser() throws Exception {
        // Keeps the preferences Device returned, the appdata file the app reads and writes.
        prefs = Device.returningUser();
    }

    /**
     * Typing and clicking happen at once, but the search answer arrives later on the main looper,
     * so callers must wait for its effect.
     */
    private static void search(final AddCityFragment add, String name) {
        ((EditText) add.findViewById(R.id.edt_city_name)).setText(name);
        add.findViewById(R.id.btn_search).performClick();
    }

    /** Set, search, Select, then Show: the main screen ends up showing the city. */
    private void setAndShow(int setButton, int slot, int nameText, int showButton, String name, final String city) throws Exception {
        // Pressing a Set button stores the slot number in btn_set_state before the search screen
        // opens, so the chosen city can later go to that slot.
        Device.launch(LocationActivity.class).findViewById(setButton).performClick();
        assertEquals(slot, prefs.getInt("btn_set_state", 0));
        final AddCityFragment add = (AddCityFragment) Device.next();
        search(add, name);
        // The result card turns visible only after the search answer is handled, hence the looper
        // is run until then.
        assertTrue(Device.await(() -> add.findViewById(R.id.cardview).getVisibility() == View.VISIBLE));
        assertEquals(city, Device.text(add, R.id.txt_cityname));

        add.findViewById(R.id.btn_select).performClick();
        LocationActivity locations = (LocationActivity) Device.next();
        // Select returns to the location screen with the city name in the slot's text.
        assertEquals(city, Device.text(locations, nameText));
        locations.findViewById(showButton).performClick();
        // Show stores the slot number as state, then starts the main screen.
        assertEquals(slot, prefs.getInt("state", 0));
        final MainActivity main = (MainActivity) Device.next();
        // The main screen loads that place through a request, so its name is awaited rather than
        // read at once.
        assertTrue(Device.await(() -> city.equals(Device.text(main, R.id.txt_location))));
    }

    @Test
    public void aCitySetAsHomeIsSavedAndShown() throws Exception {
        // Home is slot 2, and the saved coordinates are those of the search answer, compared
        // exactly as floats.
        setAndShow(R.id.btn_home_set, 2, R.id.txt_home, R.id.btn_home_show, "paris", "Paris");
        assertEquals(2988507, prefs.getLong("home_1d", 0));
        assertEquals(48.8534f, prefs.getFloat("home_lat", 0), 0);
        assertEquals(2.3488f, prefs.getFloat("home_lon", 0), 0);
    }

    @Test
    public void aCitySetAsAPlaceOfInterestIsSavedAndShown() throws Exception {
        // The interest2 slot is stored as state 4, and the search name here contains a space.
        setAndShow(R.id.btn_interest2_set, 4, R.id.txt_interest2, R.id.btn_interest2_show, "New York", "New York");
        assertEquals(5128581, prefs.getLong("interest2_1d", 0));
        assertEquals(40.7143f, prefs.getFloat("interest2_lat", 0), 0);
        assertEquals(-74.006f, prefs.getFloat("cinterest2_lon", 0), 0);
    }

    @Test
    public void emptySlotsSayNotSelectedAndTheirShowOnlyToasts() throws Exception {
        LocationActivity locations = Device.launch(LocationActivity.class);
        // With nothing saved, the current slot reads Not Found while an unset interest slot reads
        // Not Selected.
        assertEquals("Not Found", Device.text(locations, R.id.txt_current));
        assertEquals("Not Selected", Device.text(locations, R.id.txt_interest3));

        locations.findViewById(R.id.btn_interest3_show).performClick();
        assertEquals("You have not yet set up a city.", ShadowToast.getTextOfLatestToast());
        // Show on an empty interest slot only toasts and starts no screen.
        assertNull(shadowOf(Device.app()).getNextStartedActivity());

        locations.findViewById(R.id.btn_current_show).performClick();
        // The current slot is shown even when empty: it stores state 1 and opens the main screen.
        assertEquals(1, prefs.getInt("state", 0));
        assertEquals(MainActivity.class.getName(), Device.nextStarted());
        // Back on the location screen returns to the main screen.
        Device.launch(LocationActivity.class).onBackPressed();
        assertEquals(MainActivity.class.getName(), Device.nextStarted());
    }

    @Test
    public void anEmptyNameOrAnUnknownCityIsRefused() throws Exception {
        final AddCityFragment add = Device.launch(AddCityFragment.class);
        // An empty name is refused at once, without running the looper.
        search(add, "");
        assertEquals("you should enter a city name", ShadowToast.getTextOfLatestToast());

        search(add, "Atlantis");
        // An unknown city ends in the same toast as a failed request, and the result card stays
        // invisible.
        assertTrue(Device.await(() -> "Error connecting network \n check your network and try again".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.INVISIBLE, add.findViewById(R.id.cardview).getVisibility());

        add.onBackPressed();
        // Back from the search screen starts the location screen.
        assertEquals(LocationActivity.class.getName(), Device.nextStarted());
    }
}
