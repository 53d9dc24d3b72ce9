/*
 * Shows a hybrid Google map with a marker at the coordinates held in the static fields, and
 * overlays an OpenWeatherMap tile layer chosen from the options menu. onCreate requests an
 * interstitial ad and draws the precipitation layer. Each menu item clears the map and calls
 * showWeatherLayer with another layer name. That method waits for the map asynchronously and
 * rebuilds the marker, camera and overlay each time.
 */
package com.galsarel.smartweather;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class MapActivity extends AppCompatActivity {

    /**
     * Set from outside this class before the activity opens. They are read each time the map
     * becomes ready, so they default to 0,0 if never set.
     */
    public static double latitude;
    public static double longitude;

    /**
     * Stays null until the first onMapReady callback, which is why the menu handlers test it
     * before clearing.
     */
    GoogleMap googleMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        loadInterstitialAd();
        getSupportActionBar().setTitle("Maps");

        showWeatherLayer("precipitation");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Every item clears the old marker and overlay, then adds the new ones. Returning false
        // leaves the event unconsumed so normal menu handling still runs.
        menu.add("Precipitation").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // googleMap is only set once the map is ready; before that there is nothing to clear.
                if (googleMap != null) googleMap.clear();
                showWeatherLayer("precipitation");
                return false;
            }
        });
        menu.add("Clouds").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (googleMap != null) googleMap.clear();
                showWeatherLayer("clouds");
                return false;
            }
        });
        menu.add("Pressure").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (googleMap != null) googleMap.clear();
                showWeatherLayer("pressure");
                return false;
            }
        });
        menu.add("Wind").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (googleMap != null) googleMap.clear();
                showWeatherLayer("wind");
                return false;
            }
        });
        menu.add("Temperature").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (googleMap != null) googleMap.clear();
                // The layer name becomes a path segment of the tile URL: "temp", not
                // "temperature".
                showWeatherLayer("temp");
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The map fragment is looked up on every call. Each callback adds one marker and one overlay,
     * so a call without a prior clear stacks a second set on the map.
     */
    private void showWeatherLayer(final String layer) {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                googleMap = map;
                LatLng target = new LatLng(latitude, longitude);
                googleMap.addMarker(new MarkerOptions().position(target));
                // Zoom level 3 shows a wide region around the marker.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(target, 3));
                googleMap.getUiSettings().setZoomControlsEnabled(true);
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                // Get tiles
                UrlTileProvider tileProvider = new UrlTileProvider(256, 256) {
                    @Override
                    public URL getTileUrl(int x, int y, int zoom) {
                        // Path order is layer/zoom/x/y. For example, clouds at zoom 3 with x 4 and
                        // y 2 gives ".../map/clouds/3/4/2.png". Locale.US keeps the digits ASCII.
                        String url = String.format(Locale.US, "https://tile.openweathermap.org/map/%s/%d/%d/%d.png?appid=YOUR_API_KEY", layer, zoom, x, y);
                        try {
                            return new URL(url);
                        } catch (MalformedURLException e) {
                            // The scheme and host are fixed, so a MalformedURLException is
                            // unexpected here. It is rethrown as an unchecked AssertionError
                            // because getTileUrl cannot throw checked exceptions.
                            throw new AssertionError(e);
                        }
                    }
                };
                googleMap.addTileOverlay(new TileOverlayOptions().tileProvider(tileProvider));
            }
        });
    }

    /**
     * As on the locations screen, back always ends on a newly started MainActivity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Loads one interstitial ad per onCreate. The listener shows the ad once loading completes.
     */
    private void loadInterstitialAd() {
        final InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.show();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
    }

}
