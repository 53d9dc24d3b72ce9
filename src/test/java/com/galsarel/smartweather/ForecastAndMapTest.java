/*
 * Checks the forecast list screen and the map screen reached from the main screen, and the map
 * preview on the main screen itself. Before each test a returning user with a saved home near
 * Paris and state 2 opens the main screen, and setup waits until FragmentForecast's static
 * forecast is filled. A forecast row is compared field by field with the first loaded entry. Every
 * map is checked through assertMap, which reads type, zoom controls, camera, marker and tile
 * overlay from the GoogleMap that mapOf obtains.
 */
package com.galsarel.smartweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ForecastAndMapTest {

    /**
     * URL prefix of a layer's tiles, with %s as the layer name and zoom 3, x 4, y 2 matching the
     * tile asked for in assertMap; it ends at appid= so nothing after it is compared.
     */
    private static final String TILE = "https://tile.openweathermap.org/map/%s/3/4/2.png?appid=";

    private MainActivity main;

    /** The main screen showing home, Paris, as the app opens it. */
    @Before
    public void mainScreenAtHome() throws Exception {
        // The home coordinates are stored as floats, which is why every later assert compares
        // against 48.85f and 2.35f.
        Device.returningUser().edit().putInt("state", 2).putFloat("home_lat", 48.85f).putFloat("home_lon", 2.35f).commit();
        // The static field is cleared first so the wait below succeeds only on data loaded by this
        // launch, not on a value left by an earlier test.
        FragmentForecast.forecast = null;
        main = Device.launch(MainActivity.class);
        assertTrue(Device.await(() -> FragmentForecast.forecast != null));
    }

    /**
     * The map comes back only if getMapAsync calls onMapReady before it returns; otherwise the
     * slot stays null. The one-element array lets the anonymous callback store a value the method
     * can read.
     */
    private static GoogleMap mapOf(AppCompatActivity activity) {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        return map[0];
    }

    /** A hybrid map with zoom controls, centred at zoom 3 on a marker, under the layer's tiles. */
    private static void assertMap(GoogleMap map, double latitude, double longitude, String layer) {
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        assertTrue(map.getUiSettings().isZoomControlsEnabled());
        assertEquals(3, map.getCameraZoom(), 0);
        assertEquals(latitude, map.getCameraTarget().latitude, 0);
        assertEquals(longitude, map.getCameraTarget().longitude, 0);
        // Only the marker's latitude is compared; the camera check above covers both coordinates.
        assertEquals(1, map.getMarkers().size());
        assertEquals(latitude, map.getMarkers().get(0).getPosition().latitude, 0);
        assertEquals(1, map.getTileOverlays().size());
        // The provider is asked for x 4, y 2, zoom 3, so its URL must begin with TILE filled in
        // with the expected layer name.
        assertTrue(map.getTileOverlays().get(0).getTileProvider().getTileUrl(4, 2, 3).toString().startsWith(String.format(TILE, layer)));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theForecastScreenListsEveryLoadedEntry() throws Exception {
        main.findViewById(R.id.txt_more_forecast).performClick();
        // Device.next opens the activity the click started, so the cast fails if the click started
        // any other screen.
        FragmentForecast forecast = (FragmentForecast) Device.next();
        RecyclerView list = forecast.findViewById(R.id.rv_forecast);
        // One row per loaded entry is expected, forty for this place.
        assertEquals(40, list.getAdapter().getItemCount());

        JSONObject entry = FragmentForecast.forecast.getJSONObject(0);
        // dt holds seconds, hence the factor 1000 for Date's milliseconds.
        Date time = new Date(entry.getLong("dt") * 1000);
        String icon = entry.getJSONArray("weather").getJSONObject(0).getString("icon");
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals(String.format(Locale.getDefault(), "%.1f ℃", entry.getJSONObject("main").getDouble("temp")), text(row, R.id.txt_temp));
        assertEquals(entry.getJSONArray("weather").getJSONObject(0).getString("main"), text(row, R.id.txt_description));
        assertEquals(new SimpleDateFormat("HH:mm").format(time), text(row, R.id.txt_hour));
        assertEquals(new SimpleDateFormat("EEEE").format(time), text(row, R.id.txt_dayOfWeek));
        // The row icon's resource name is the icon code with its last character moved to the
        // front: "10n" becomes "n10".
        assertEquals(icon.charAt(2) + icon.substring(0, 2), forecast.getResources().getResourceEntryName(
                shadowOf(((ImageView) row.findViewById(R.id.img_icon)).getDrawable()).getCreatedFromResId()));

        // Back from the forecast screen must start the main screen again.
        forecast.onBackPressed();
        assertEquals(MainActivity.class, Device.next().getClass());
        // With the static forecast cleared, a freshly launched forecast screen must still build,
        // with an empty list.
        FragmentForecast.forecast = null;
        RecyclerView empty = Device.launch(FragmentForecast.class).findViewById(R.id.rv_forecast);
        assertEquals(0, empty.getAdapter().getItemCount());
    }

    @Test
    public void theMapScreenShowsThePlaceAndSwitchesLayers() throws Exception {
        main.findViewById(R.id.txt_more_map).performClick();
        // The map link must open the map screen, which Device.next launches for the cast.
        MapActivity mapActivity = (MapActivity) Device.next();
        assertEquals("Maps", mapActivity.getSupportActionBar().getTitle());
        GoogleMap map = mapOf(mapActivity);
        // The map screen opens on the same place as the main screen, with the precipitation layer
        // first.
        assertMap(map, 48.85f, 2.35f, "precipitation");

        // The options menu is built into a RoboMenu so each item can be clicked without a real
        // action bar.
        RoboMenu menu = new RoboMenu(mapActivity);
        mapActivity.onCreateOptionsMenu(menu);
        String[] layers = {"Precipitation", "Clouds", "Pressure", "Wind", "Temperature"};
        for (int i = 0; i < layers.length; i++) {
            MenuItem item = menu.getItem(i);
            assertEquals(layers[i], item.getTitle());
            ((RoboMenuItem) item).click();
            // Each click changes the tile layer while camera and marker stay put; the URL's layer
            // is the title in lower case, except Temperature, whose layer is "temp". The same map
            // object is checked each time, so the overlay count must also stay one after every
            // switch.
            assertMap(map, 48.85f, 2.35f, i == 4 ? "temp" : layers[i].toLowerCase(Locale.US));
        }

        mapActivity.onBackPressed();
        assertEquals(MainActivity.class, Device.next().getClass());
    }

    @Test
    public void theMainScreenPreviewsThePlaceOnTheMap() {
        // The main screen's own map fragment must show the same preview as the map screen before
        // any layer is picked.
        assertMap(mapOf(main), 48.85f, 2.35f, "precipitation");
    }
}
