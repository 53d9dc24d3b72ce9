package com.galsarel.smartweather;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import weatherservice.WeatherServer;

/** The device around the app under Robolectric: its network, location and screens. */
final class Device {

    private static WeatherServer weatherService;

    private Device() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the weather service stand-in once and sends the app's HTTP requests to it. */
    static void useWeatherService() throws Exception {
        if (weatherService == null) {
            weatherService = WeatherServer.start("stubs/weatherservice/cities.json");
        }
        proxyTo(weatherService.port());
    }

    /** What the weather service answers to a URL as the app writes it. */
    static JSONObject ask(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** Sends the app's HTTP requests to a port where nothing listens, so that they fail. */
    static void cutNetwork() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            proxyTo(socket.getLocalPort());
        }
    }

    private static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** The weather service stand-in in use and a user who has been here before; their preferences. */
    static SharedPreferences returningUser() throws Exception {
        useWeatherService();
        SharedPreferences prefs = app().getSharedPreferences("appdata", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("is_first_time", false).putLong("num_Enter", 2).commit();
        return prefs;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Grants the location permission and gives the device a network location. */
    static void locateAt(double latitude, double longitude) {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        ShadowLocationManager locationManager = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        locationManager.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    /** Runs the main looper, where the answers to the app's requests arrive, until done holds. */
    static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }

    static <T extends Activity> T launch(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** The class name of the next activity that the app started. */
    static String nextStarted() {
        return shadowOf(app()).getNextStartedActivity().getComponent().getClassName();
    }

    /** Opens the next activity that the app started, as Android would, or returns null. */
    static Activity next() throws ClassNotFoundException {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(app()).getNextStartedActivity();
        }
        if (intent == null) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
