/*
 * Covers the main screen: the weather of the device location or of a saved place, the day strip
 * and daily forecast, pull to refresh, the links to other screens, the first-run and
 * missing-location paths, the location-settings dialog, the permission answer, the interstitial
 * counters and a failed request. Each test starts as a returning user whose requests go to the
 * local weather service. Tests pick what the screen loads by writing state and place coordinates
 * into preferences before launching. Most expected values are fetched again from that service with
 * Device.ask, so the tests follow whatever data it serves.
 */
package com.galsarel.smartweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The weather request as the app writes it, with latitude and longitude filled in by
     * String.format; replacing weather? with forecast? gives the forecast request.
     */
    private static final String WEATHER = "http://api.openweathermap.org/data/2.5/weather?lat=%s&lon=%s&units=metric&APPID=YOUR_OPENWEATHERMAP_API_KEY";
    private static final String NETWORK_ERROR = "Error connecting network \n check your network and try again";

    private SharedPreferences prefs;

    @Before
    public void returningUser() throws Exception {
        prefs = Device.returningUser();
    }

    /**
     * The state is written before launching because the screen reads it at start-up; a set daily
     * forecast adapter serves as the sign that loading has finished.
     */
    private MainActivity openWhenLoaded(int state) throws Exception {
        prefs.edit().putInt("state", state).commit();
        final MainActivity main = Device.launch(MainActivity.class);
        assertTrue(Device.await(() -> ((RecyclerView) main.findViewById(R.id.RV_Daily_forecast)).getAdapter() != null));
        return main;
    }

    private static String drawableName(Activity activity, int resId) {
        return activity.getResources().getResourceEntryName(resId);
    }

    /**
     * The background was created from a resource, so its shadow can name the resource it came
     * from.
     */
    private static String backgroundName(Activity activity) {
        return drawableName(activity, shadowOf(activity.findViewById(R.id.swipRefresh).getBackground()).getCreatedFromResId());
    }

    @Test
    public void deviceLocationWeatherIsShownAndSavedBack() throws Exception {
        // A device location near London, with state 1 below making the screen use the device
        // location.
        Device.locateAt(51.5, -0.12);
        MainActivity main = openWhenLoaded(1);

        // The test relies on the service answering the same URL with the same data it gave the
        // app.
        JSONObject answer = Device.ask(String.format(WEATHER, 51.5, -0.12));
        JSONObject weather = answer.getJSONArray("weather").getJSONObject(0);
        // Locale.US fixes the decimal point, so 11.26 becomes "11.3 ℃".
        String temp = String.format(Locale.US, "%.1f ℃", answer.getJSONObject("main").getDouble("temp"));
        SimpleDateFormat hour = new SimpleDateFormat("HH:mm");
        assertEquals("London", Device.text(main, R.id.txt_location));
        assertEquals(temp, Device.text(main, R.id.txt_temp));
        assertEquals(temp, Device.text(main, R.id.txt_tbl_temp));
        assertEquals(weather.getString("description"), Device.text(main, R.id.txt_description_long));
        assertEquals(weather.getString("main"), Device.text(main, R.id.txt_description_short));
        assertEquals(String.valueOf(answer.getJSONObject("main").getInt("humidity")), Device.text(main, R.id.txt_humid));
        assertEquals(String.valueOf(answer.getJSONObject("main").getInt("pressure")), Device.text(main, R.id.txt_pressur));
        assertEquals(String.valueOf(answer.getJSONObject("wind").getDouble("speed")), Device.text(main, R.id.txt_wind));
        // Sunrise and sunset are seconds since the epoch, shown as HH:mm in the default zone and
        // joined by a slash.
        assertEquals(hour.format(new Date(answer.getJSONObject("sys").getLong("sunrise") * 1000)) + "/"
                + hour.format(new Date(answer.getJSONObject("sys").getLong("sunset") * 1000)), Device.text(main, R.id.txt_sun));
        String icon = weather.getString("icon");
        // Same renaming as the forecast rows: "04d" maps to the resource "d04".
        assertEquals(icon.charAt(2) + icon.substring(0, 2),
                drawableName(main, shadowOf(((ImageView) main.findViewById(R.id.img_icon)).getDrawable()).getCreatedFromResId()));

        // The place the service resolved is saved back under the current_ keys; the coordinates
        // stored are those of the answer, not the device's 51.5 and -0.12.
        assertEquals(2643743, prefs.getLong("current_1d", 0));
        assertEquals("London", prefs.getString("current_name", null));
        assertEquals(51.5085f, prefs.getFloat("current_lat", 0), 0);
        assertEquals(-0.1257f, prefs.getFloat("current_lon", 0), 0);

        // The location updates asked for stop at their first fix.
        LocationManager locationManager = (LocationManager) Device.app().getSystemService(Context.LOCATION_SERVICE);
        // Loading asked for location updates, so a listener is registered.
        assertFalse(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        shadowOf(locationManager).simulateLocation(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
        shadowOf(Looper.getMainLooper()).idle();
        // One simulated location, delivered by idling the looper, is enough for the listener to be
        // removed.
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void homeWeatherWithTheDayStripAndTheDailyForecast() throws Exception {
        // Home coordinates near Tokyo and no device location; state 2 below makes the screen load
        // home.
        prefs.edit().putFloat("home_lat", 35.7f).putFloat("home_lon", 139.7f).commit();
        MainActivity main = openWhenLoaded(2);

        assertEquals("Tokyo", Device.text(main, R.id.txt_location));
        // Showing a saved place must not write the current_ entries.
        assertFalse(prefs.contains("current_name"));
        JSONObject first = Device.ask(String.format(WEATHER.replace("weather?", "forecast?"), 35.7f, 139.7f))
                .getJSONArray("list").getJSONObject(0);

        RecyclerView day = main.findViewById(R.id.RV_Day);
        // The day strip holds eight entries, and its row 0 must match the first entry of the
        // forecast answer.
        assertEquals(8, day.getAdapter().getItemCount());
        View hour = day.getLayoutManager().findViewByPosition(0);
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(first.getLong("dt") * 1000)),
                ((TextView) hour.findViewById(R.id.rv_d_hour)).getText().toString());
        // Strip temperatures are rounded to whole degrees in the default locale, so 14.6 gives "15
        // ℃".
        assertEquals(String.format(Locale.getDefault(), "%.0f ℃", first.getJSONObject("main").getDouble("temp")),
                ((TextView) hour.findViewById(R.id.rv_d_temp)).getText().toString());
        assertEquals(first.getJSONArray("weather").getJSONObject(0).getString("main"),
                ((TextView) hour.findViewById(R.id.rv_d_desc)).getText().toString());

        RecyclerView daily = main.findViewById(R.id.RV_Daily_forecast);
        // Five daily rows are expected, the count buildDailyForecast yields from a forty-entry
        // list; each row's name comes from dailyForecast.
        assertEquals(5, daily.getAdapter().getItemCount());
        View firstDay = daily.getLayoutManager().findViewByPosition(0);
        assertEquals(main.dailyForecast.getJSONObject(0).getString("day"),
                ((TextView) firstDay.findViewById(R.id.rv_daily_dayOfWeek)).getText().toString());
        assertNotNull(((ImageView) firstDay.findViewById(R.id.rv_dayly_icon)).getDrawable());
    }

    @Test
    public void pullToRefreshLoadsTheWeatherAgain() throws Exception {
        Device.locateAt(51.5, -0.12);
        final MainActivity main = openWhenLoaded(1);
        // The background name is kept to compare after the refresh, and clearing the location text
        // makes the wait below succeed only once the refresh has loaded again.
        final String background = backgroundName(main);
        ((TextView) main.findViewById(R.id.txt_location)).setText("");

        // SwipeRefreshLayout keeps its listener in the private field mListener; reading it by
        // reflection starts a refresh without a swipe gesture, and a renamed field breaks this
        // test.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.swipRefresh))).onRefresh();

        assertTrue(Device.await(() -> Device.text(main, R.id.txt_location).equals("London")));
        // After the refresh the background resource name must be the earlier one with each 1
        // replaced by 2.
        assertEquals(background.replace("1", "2"), backgroundName(main));
    }

    @Test
    public void linksOpenTheMapForecastAndLocationScreens() throws Exception {
        prefs.edit().putFloat("home_lat", 48.85f).putFloat("home_lon", 2.35f).commit();
        MainActivity main = openWhenLoaded(2);
        // Earlier starts are cleared so each nextStarted below sees only the click just made.
        shadowOf(Device.app()).clearNextStartedActivities();

        main.findViewById(R.id.txt_more_map).performClick();
        assertEquals(MapActivity.class.getName(), Device.nextStarted());
        main.findViewById(R.id.txt_more_forecast).performClick();
        assertEquals(FragmentForecast.class.getName(), Device.nextStarted());
        main.findViewById(R.id.txt_more_day).performClick();
        // The day link opens the same forecast screen as the forecast link.
        assertEquals(FragmentForecast.class.getName(), Device.nextStarted());
        main.findViewById(R.id.location_layout).performClick();
        assertEquals(LocationActivity.class.getName(), Device.nextStarted());
        // Opening the location screen also finishes the main screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void firstRunAndAMissingLocationLeadToTheLocationScreen() throws Exception {
        // Cleared preferences make this launch a first run.
        prefs.edit().clear().commit();
        MainActivity first = Device.launch(MainActivity.class);
        assertTrue(first.isFinishing());
        // Started activities come back latest first: the permission request, then the location screen.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(first).getLastRequestedPermission().requestedPermissions[0]);
        // An intent without a component stands for the permission request; it is taken off the
        // queue here so nextStarted reaches the location screen.
        assertEquals(null, shadowOf(Device.app()).getNextStartedActivity().getComponent());
        assertEquals(LocationActivity.class.getName(), Device.nextStarted());
        // Nothing else was started, neither another activity nor a service.
        assertEquals(null, shadowOf(Device.app()).getNextStartedActivity());
        assertEquals(null, shadowOf(Device.app()).getNextStartedService());
        // The first launch writes is_first_time as false.
        assertFalse(prefs.getBoolean("is_first_time", true));

        // A location at 0, 0 counts as missing: the screen toasts and sends the user to the
        // location screen.
        Device.locateAt(0, 0);
        shadowOf(Device.app()).clearNextStartedActivities();
        Device.launch(MainActivity.class);
        assertEquals("Your location is not available!\n please set a location", ShadowToast.getTextOfLatestToast());
        assertEquals(LocationActivity.class.getName(), Device.nextStarted());
    }

    @Test
    public void locationOffOffersSettingsAndRestartsOnceALocationIsThere() throws Exception {
        // restartPending is static, so it is reset in case another test left it true.
        MainActivity.restartPending = false;
        shadowOf(Device.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) Device.app().getSystemService(Context.LOCATION_SERVICE);
        // With both providers disabled the screen offers the settings dialog.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        prefs.edit().putInt("state", 1).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("GPS is not enabled. Do you want to go to Settings menu?", shadowOf(dialog).getMessage().toString());
        shadowOf(Device.app()).clearNextStartedActivities();
        // The positive button opens location settings and sets restartPending, which is awaited
        // because it is not set at once.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Device.await(() -> MainActivity.restartPending));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(Device.app()).getNextStartedActivity().getAction());

        // While there is still no location, resuming starts nothing.
        controller.pause().resume();
        assertEquals(null, shadowOf(Device.app()).getNextStartedActivity());
        Device.locateAt(51.5, -0.12);
        // Once a location exists, resuming clears restartPending and starts the main screen again.
        controller.pause().resume();
        assertFalse(MainActivity.restartPending);
        assertEquals(MainActivity.class.getName(), Device.nextStarted());
    }

    @Test
    public void locationPermissionIsAskedForAndItsAnswerHandled() throws Exception {
        // No permission is granted in this test, so launching asks for it.
        prefs.edit().putFloat("home_lat", 48.85f).putFloat("home_lon", 2.35f).putInt("state", 2).commit();
        MainActivity main = Device.launch(MainActivity.class);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(Device.app()).clearNextStartedActivities();

        // A grant toasts and starts the main screen again.
        main.onRequestPermissionsResult(1234, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission granted", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), Device.nextStarted());

        // A denial toasts and starts nothing.
        main.onRequestPermissionsResult(1234, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied to access location", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(Device.app()).getNextStartedActivity());
    }

    @Test
    public void interstitialOnTheFirstTwoEntriesOfADay() throws Exception {
        prefs.edit().putFloat("home_lat", 48.85f).putFloat("home_lon", 2.35f).putInt("state", 2).commit();
        // After launch n the counter reads n + 1, giving 2, 3 and 4, and let_see_ad stays set each
        // time.
        for (int entry = 1; entry <= 3; entry++) {
            Device.launch(MainActivity.class).onBackPressed();
            assertEquals(entry + 1, prefs.getInt("num_Enter_inDay", 0));
            assertTrue(prefs.getBoolean("let_see_ad", false));
        }
        // The third entry requested no interstitial: only a request clears let_see_ad.
        Device.launch(MainActivity.class);
        assertTrue(prefs.getBoolean("let_see_ad", false));

        // A see_Interstital date far in the past makes the next launch a new day: the counter
        // restarts at 1 and let_see_ad is cleared.
        prefs.edit().putString("see_Interstital", "2000-01-01").commit();
        Device.launch(MainActivity.class);
        assertEquals(1, prefs.getInt("num_Enter_inDay", 0));
        assertFalse(prefs.getBoolean("let_see_ad", true));
    }

    @Test
    public void aFailedRequestShowsTheNetworkError() throws Exception {
        prefs.edit().putFloat("home_lat", 48.85f).putFloat("home_lon", 2.35f).commit();
        // The network is cut after the preferences are written and before the launch, so the very
        // first request fails.
        Device.cutNetwork();
        prefs.edit().putInt("state", 2).commit();
        final MainActivity main = Device.launch(MainActivity.class);
        // The error toast shows only once the failed answer is handled on the looper.
        assertTrue(Device.await(() -> NETWORK_ERROR.equals(ShadowToast.getTextOfLatestToast())));
        // The progress bar is hidden again after the failure.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.pb).getVisibility());
    }
}
