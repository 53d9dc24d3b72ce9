/*
 * Shows current weather and forecasts for one location. onCreate updates the day and entry
 * counters in the "appdata" preferences, then picks coordinates from the stored "state" value:
 * either the device location or a saved place. loadCurrentWeather fetches current conditions
 * through Volley and, only on success, loadForecast fetches the multi-step forecast.
 * showCurrentWeather fills the text views and passes the icon code to showWeatherIcon, which also
 * rotates the background image using counters kept in the activity's own preferences.
 * buildDailyForecast groups forecast entries in blocks of eight into day summaries, while the raw
 * list feeds the hourly list and FragmentForecast's static field. A map fragment shows a marker
 * and a precipitation tile overlay at the same coordinates.
 */
package com.galsarel.smartweather;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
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
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every outgoing navigation from this activity calls finish() before startActivity, so at most one
 * instance of this screen stays on the back stack along any of those paths.
 */
public class MainActivity extends AppCompatActivity {

    TextView locationText;
    TextView longDescriptionText;
    TextView shortDescriptionText;
    TextView humidityText;
    TextView pressureText;
    TextView sunText;
    TextView tableTempText;
    TextView windText;
    ImageView iconImage;
    TextView tempText;
    /**
     * The "appdata" store holds the lifetime and daily entry counters, the ad flag, the location
     * "state" selector and the saved coordinates that onCreate reads.
     */
    SharedPreferences appPrefs;
    /**
     * Coordinates used by both request URLs and the map. They stay 0, 0 when nothing assigns them,
     * and the state 1 branch treats that pair as "no location available".
     */
    double currentLat, currentLon;
    /**
     * When this static flag is true, onResume starts a fresh MainActivity as soon as a location
     * update returns non-null, and clears the flag first so this happens only once.
     */
    public static boolean restartPending=false;
    TextView moreMapText,moreForecastText,moreDayText;
    LinearLayout locationLayout;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Created in bindViews. Both weather requests are queued on it, so bindViews has to run before
     * loadCurrentWeather.
     */
    RequestQueue requestQueue;
    /**
     * loadingBar is shown when the current-weather request is queued. It is hidden either after
     * the forecast lists are set up or when either request fails.
     */
    ProgressBar loadingBar,rewardProgress,rewardForecastProgress,rewardDayProgress;
    RecyclerView dailyRecycler;
RecyclerView_Daily_Adapter dailyAdapter;
    RecyclerView dayRecycler;
    GoogleMap map;
    /**
     * The raw "list" array from the forecast response. It backs the hourly adapter and is the
     * input to buildDailyForecast.
     */
    private JSONArray forecastList;
    RecyclerView_24hour_Adapter dayAdapter;
    /**
     * Rebuilt by buildDailyForecast on each forecast response. It holds one JSONObject per day
     * with the keys temp, id, main, day, max and min.
     */
    JSONArray dailyForecast;
    /**
     * Formats today's date as yyyy-MM-dd. The result is compared with "see_Interstital" to detect
     * the first launch on a new calendar day.
     */
    SimpleDateFormat sdf;
    /**
     * Activity-private preferences from getPreferences, separate from appPrefs. They hold only the
     * background rotation counters used by showWeatherIcon.
     */
    SharedPreferences pf;
    String toDay;
    boolean ready;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SharedPreferences.Editor editor = appPrefs.edit();
        // The default of 1 matches the value onCreate writes when a new day starts, so a missing
        // key counts as the first entry.
        int entries = appPrefs.getInt("num_Enter_inDay", 1);
        editor.putInt("num_Enter_inDay",entries+1);
        editor.putBoolean("let_see_ad",true);
        editor.apply();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be inflated before bindViews looks up views and before the map
        // fragment is found by id.
        setContentView(R.layout.activity_main);
       ready=false;
        appPrefs = getSharedPreferences("appdata", MODE_PRIVATE);
        // getPreferences uses a file named after this activity, so the rotation counters survive
        // restarts but are not visible through appPrefs.
        pf = getPreferences(MODE_PRIVATE);
        // Sends a first-time user to LocationActivity. The flag is written before leaving, so this
        // happens once. The day and entry counters and the permission request below still run,
        // and the location and weather loading after them do not.
        if(appPrefs.getBoolean("is_first_time",true)){
            SharedPreferences.Editor editor = appPrefs.edit();
            editor.putBoolean("is_first_time",false);
            editor.apply();
            finish();
            startActivity(new Intent(MainActivity.this,LocationActivity.class));
        }

        SharedPreferences.Editor editor = appPrefs.edit();

        // SimpleDateFormat uses the device time zone here, so the "new day" boundary is local
        // midnight. Example: the first launch on a new date writes that date and resets the daily
        // counter to 1.
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        toDay = sdf.format(new Date());
        // Runs on the first launch of each calendar day, and also when the key is missing because
        // the default "" never equals a real date. let_see_ad is not reset here, so it keeps
        // whatever value the last exit left.
        if(!toDay.equals(appPrefs.getString("see_Interstital",""))) {
            editor.putString("see_Interstital", toDay);
            editor.putInt("num_Enter_inDay", 1);
            editor.putBoolean("reward_permissen",false);
            editor.apply();
        }

       // An interstitial is requested only while let_see_ad is true and the day's entry count is 1
       // or 2. Each case clears the flag first, so a rotation or restart without a back press does
       // not show another ad.
       if(appPrefs.getBoolean("let_see_ad",true)){
           switch (appPrefs.getInt("num_Enter_inDay",1)){
               case 1:
                   editor.putBoolean("let_see_ad",false);
                   editor.apply();
                   showInterstitialAd();
                   break;
               case 2:
                   editor.putBoolean("let_see_ad",false);
                   editor.apply();
                   showInterstitialAd();
                   break;
           }
       }



        // A second editor is used for the lifetime counter and the coordinates. Each apply commits
        // only the edits made on that editor since its last apply.
        SharedPreferences.Editor editor1 = appPrefs.edit();

        // A missing key reads as 1, so the very first launch takes this branch: the counter
        // becomes 2 and state is forced to 1, meaning device location. The else branch therefore
        // only runs when the key exists, and its default of 0 is never used.
        if (appPrefs.getLong("num_Enter",1)==1) {
            editor1.putLong("num_Enter", 2);
            editor1.putInt("state", 1);
            editor1.apply();
        }
        else {
            long num = appPrefs.getLong("num_Enter",0);
            editor1.putLong("num_Enter", num+1);
            editor1.apply();
        }

        // bindViews creates the request queue and binds loadingBar, both of which
        // loadCurrentWeather needs, so this call must stay above the switch.
        bindViews();
        // The permission dialog is asynchronous. Its answer arrives later in
        // onRequestPermissionsResult, which restarts the activity on a grant, so this pass goes on
        // with whatever location access already exists.
        requestLocationPermission();
        // Stops here when the first-time branch has already finished the activity. That also skips
        // the location lookup, the notification service, swipe refresh and map setup for an
        // activity that is about to go away.
        if (isFinishing()) return;

        // state selects the coordinate source: 1 is the device location, 2 the home location, and
        // 3 to 5 three saved places, each stored as float pairs in appPrefs. Any other value
        // matches no case, leaving the coordinates at 0, 0 with no weather loaded.
        switch (appPrefs.getInt("state",1)) {
            case 1:
                // Coordinates are taken only when isLocationAvailable is true. Otherwise the
                // dialog is shown and the fields keep their previous values, which in a fresh
                // activity are 0, 0.
                GpsTracker gpsTracker = new GpsTracker(this);
                if (gpsTracker.isLocationAvailable()) {
                    currentLat = gpsTracker.getLatitude();
                    currentLon = gpsTracker.getLongitude();
                    // The coordinates are copied to MapActivity's static fields so that screen
                    // opens at the same point.
                    MapActivity.latitude = currentLat;
                    MapActivity.longitude = currentLon;
                    // Stored as float, which keeps about seven significant digits. For example,
                    // 32.0853 survives, but further decimal places may be rounded.
                    editor1.putFloat("current_lat", (float) currentLat);
                    editor1.putFloat("current_lon", (float) currentLon);
                    editor1.apply();
                }
                else  gpsTracker.showGpsDialog();

                // A fix of exactly 0, 0 is treated as no location. The user gets a toast and is
                // sent to LocationActivity instead of querying the weather at that point.
                if (currentLat == 0 && currentLon == 0) {
                    Toast.makeText(this, "Your location is not available!\n please set a location", Toast.LENGTH_SHORT).show();
                    finish();
                    startActivity(new Intent(this, LocationActivity.class));
                } else {
                    loadCurrentWeather();
                }
                break;
            case 2:
                // Unlike state 1, these branches do not check for 0, 0. A missing key reads as 0
                // and weather is requested for that point.
                currentLat = appPrefs.getFloat("home_lat", 0);
                currentLon = appPrefs.getFloat("home_lon", 0);
                MapActivity.latitude = currentLat;
                MapActivity.longitude = currentLon;
                loadCurrentWeather();
                break;
            case 3:
                currentLat = appPrefs.getFloat("interest1_lat", 0);
                currentLon = appPrefs.getFloat("cinterest1_lon", 0);
                MapActivity.latitude = currentLat;
                MapActivity.longitude = currentLon;
                loadCurrentWeather();
                break;
            case 4:
                currentLat = appPrefs.getFloat("interest2_lat", 0);
                currentLon = appPrefs.getFloat("cinterest2_lon", 0);
                MapActivity.latitude = currentLat;
                MapActivity.longitude = currentLon;
                loadCurrentWeather();
                break;
            case 5:
                currentLat = appPrefs.getFloat("interest3_lat", 0);
                currentLon = appPrefs.getFloat("cinterest3_lon", 0);
                MapActivity.latitude = currentLat;
                MapActivity.longitude = currentLon;
                loadCurrentWeather();
                break;
        }

        // The application context is used to start the service, so the start request is not bound
        // to this activity instance.
        Context context=getApplication();

        // Runs on every onCreate that gets this far. startService on a service that is already
        // running delivers another start command to it rather than creating a second instance.
        context.startService(new Intent(context,NotificationService.class));
        // swipeRefresh is bound here, after loadCurrentWeather has queued its request. This works
        // because Volley delivers responses on the main thread, which runs them only after
        // onCreate returns, so showWeatherIcon finds this field set.
        swipeRefresh=(SwipeRefreshLayout)findViewById(R.id.swipRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull re-queues the current-weather request, and on success it chains the
                // forecast request again, so both lists and the background are refreshed.
                loadCurrentWeather();
                // The refresh spinner is stopped at once rather than when the request completes.
                // loadingBar shows progress instead.
                swipeRefresh.setRefreshing(false);
            }
        });
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

        // The callback runs once the map is ready and reads currentLat and currentLon at that
        // moment, which by then hold whatever the state switch set.
        supportMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                LatLng currentLocation = new LatLng(currentLat, currentLon);
                map.addMarker(new MarkerOptions().position(currentLocation));
                // Zoom level 3 shows a wide region around the marker.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 3));
                map.getUiSettings().setZoomControlsEnabled(true);
                // Hybrid shows satellite imagery with labels, and the precipitation overlay is
                // drawn on top of it.
                map.setMapType(GoogleMap.MAP_TYPE_HYBRID);

                // Map tile URL template (OpenWeatherMap format)
                String tileUrl = "https://tile.openweathermap.org/map/%s/%d/%d/%d.png?appid=YOUR_OPENWEATHERMAP_API_KEY";

                // Tiles are requested at 256 by 256 pixels, the tile size the overlay assumes when
                // placing them.
                UrlTileProvider tileProvider = new UrlTileProvider(256, 256) {
                    @Override
                    public URL getTileUrl(int x, int y, int z) {
                        // The placeholders are filled in order: layer name, zoom, x and y.
                        // Locale.US keeps the integers in ASCII digits. Example: x 4, y 2, z 3
                        // gives the path precipitation/3/4/2.png.
                        String formattedUrl = String.format(Locale.US, tileUrl, "precipitation", z, x, y);
                        try {
                            return new URL(formattedUrl);
                        } catch (MalformedURLException e) {
                            throw new AssertionError(e); // Should never happen
                        }
                    }
                };

                // The overlay is added once per map, above the hybrid base layer, and is fetched
                // tile by tile as the camera moves.
                map.addTileOverlay(new TileOverlayOptions().tileProvider(tileProvider));
            }
        });
    }
    /**
     * Builds a new interstitial on each call, so nothing carries over between calls. loadAd works
     * asynchronously and the result arrives through the listener.
     */
    private void showInterstitialAd() {
        final InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");

        interstitialAd.loadAd(new AdRequest.Builder().build());
        // show() is called here, directly after loadAd, and again from onAdLoaded once the ad has
        // finished loading.
        interstitialAd.show();

        // The listener is attached after loadAd. It still receives onAdLoaded because the load
        // completes asynchronously, after this method returns.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();

        GpsTracker gpsTracker = new GpsTracker(this);

        // The flag is cleared before startActivity, so a later resume does not start yet another
        // instance. This activity is not finished here.
        if (restartPending && gpsTracker.updateLocation() != null) {
            restartPending=false;
            startActivity(new Intent(this,MainActivity.class));
        }
    }

    /**
     * Binds every view that the response callbacks touch and creates the Volley queue on the
     * application context, so the queue is not tied to this activity instance.
     */
    private void bindViews() {
        moreMapText=(TextView)findViewById(R.id.txt_more_map);
        moreDayText=(TextView)findViewById(R.id.txt_more_day);
        moreForecastText=(TextView)findViewById(R.id.txt_more_forecast);
        locationText = (TextView) findViewById(R.id.txt_location);
        longDescriptionText = (TextView) findViewById(R.id.txt_description_long);
        shortDescriptionText = (TextView) findViewById(R.id.txt_description_short);
        humidityText = (TextView) findViewById(R.id.txt_humid);
        pressureText = (TextView) findViewById(R.id.txt_pressur);
        sunText = (TextView) findViewById(R.id.txt_sun);
        tableTempText = (TextView) findViewById(R.id.txt_tbl_temp);
        windText = (TextView) findViewById(R.id.txt_wind);
        tempText = (TextView) findViewById(R.id.txt_temp);
        iconImage = (ImageView) findViewById(R.id.img_icon);
        locationLayout=(LinearLayout)findViewById(R.id.location_layout);
        requestQueue= Volley.newRequestQueue(getApplicationContext());
        loadingBar=(ProgressBar)findViewById(R.id.pb);
        rewardProgress=(ProgressBar)findViewById(R.id.reward_pb);
        rewardForecastProgress=(ProgressBar)findViewById(R.id.reward_forecast_pb);
        rewardDayProgress=(ProgressBar)findViewById(R.id.reward_day_pb);
        }

    private void loadCurrentWeather(){

        // %s formats the doubles with Double.toString, so the decimal separator is always a dot
        // whatever the default locale. Example: 32.08 and 34.78 give lat=32.08&lon=34.78.
        // units=metric makes the temperatures arrive in Celsius.
        String url=String.format("http://api.openweathermap.org/data/2.5/weather?lat=%s&lon=%s&units=metric&APPID=YOUR_OPENWEATHERMAP_API_KEY", currentLat,currentLon);

        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // showCurrentWeather runs before loadForecast. If showCurrentWeather hits a JSON
                // error, it catches it itself and the forecast is still requested.
                showCurrentWeather(response);
                loadForecast();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the forecast is never requested, so hiding the bar here is the only
                // place it goes away for this attempt.
                loadingBar.setVisibility(View.INVISIBLE);
                Toast.makeText(MainActivity.this, "Error connecting network \n check your network and try again", Toast.LENGTH_SHORT).show();
            }
        });
        // The bar is made visible before queueing so it is already showing if a response comes
        // back quickly.
        loadingBar.setVisibility(View.VISIBLE);
        requestQueue.add(jsonObjectRequest);
    }

    private void showCurrentWeather(JSONObject jsonObject) {
        // Any missing key throws JSONException. That stops the remaining view updates and the
        // saving of the state 1 values, and the exception is only logged.
        try {
            double temp = jsonObject.getJSONObject("main").getDouble("temp");
            // The HTML entity is turned into the unit symbol and the temperature gets one decimal
            // place. Example: 21.456 shows as 21.5 followed by the symbol. Both the large display
            // and the table show the same text.
            tempText.setText(String.format(Locale.US, "%.1f %s", temp, Html.fromHtml("&#8451;")));
            tableTempText.setText(String.format(Locale.US, "%.1f %s", temp, Html.fromHtml("&#8451;")));
            // Only the first element of the "weather" array is used, for the long description, the
            // short condition and the icon alike.
            longDescriptionText.setText(jsonObject.getJSONArray("weather").getJSONObject(0).getString("description"));
            shortDescriptionText.setText(jsonObject.getJSONArray("weather").getJSONObject(0).getString("main"));

            int humidity = jsonObject.getJSONObject("main").getInt("humidity");
            humidityText.setText(String.valueOf(humidity));

            int pressure = jsonObject.getJSONObject("main").getInt("pressure");
            pressureText.setText(String.valueOf(pressure));

            long sunrise = jsonObject.getJSONObject("sys").getLong("sunrise");
            long sunset = jsonObject.getJSONObject("sys").getLong("sunset");
            // sunrise and sunset come as Unix seconds and are multiplied by 1000 for Date's
            // milliseconds. Example: 1600000000 becomes 1600000000000. They are formatted in the
            // device's time zone, not the queried location's.
            sunText.setText(new SimpleDateFormat("HH:mm").format(new Date(sunrise * 1000)) + "/" + new SimpleDateFormat("HH:mm").format(new Date(sunset * 1000)));


            // The wind speed is shown as the raw double through String.valueOf, so no rounding or
            // unit is added.
            double wind = jsonObject.getJSONObject("wind").getDouble("speed");
            windText.setText(String.valueOf(wind));

            locationText.setText(jsonObject.getString("name"));

            // The icon code drives both the icon image and the rotating background chosen in
            // showWeatherIcon.
            showWeatherIcon(jsonObject.getJSONArray("weather").getJSONObject(0).getString("icon"));

            // Only for device location (state 1), the response's city id, name and
            // service-reported coordinates are saved, replacing the GPS values written in
            // onCreate. Saved places in states 2 to 5 are left as stored.
            int state=appPrefs.getInt("state",1);

            SharedPreferences.Editor editor=appPrefs.edit();
            if(state==1){
                editor.putLong("current_1d",jsonObject.getLong("id"));
                editor.putString("current_name",jsonObject.getString("name"));
                editor.putFloat("current_lat", (float) jsonObject.getJSONObject("coord").getDouble("lat"));
                editor.putFloat("current_lon", (float) jsonObject.getJSONObject("coord").getDouble("lon"));
            }editor.apply();
    } catch (JSONException e) {
        e.printStackTrace();
    }
}
    /**
     * Maps an icon code to its drawable and steps a per-condition background rotation. For each
     * group, a counter in pf selects the current image and the next value is stored, wrapping back
     * to 1. Codes that share a group share one counter and cycle together. An unknown code changes
     * nothing.
     */
    private void showWeatherIcon(String iconName){

        // One editor is shared by every case. Each case applies its own edit, and an unmatched
        // code leaves the editor unused.
        SharedPreferences.Editor editor=pf.edit();
        switch (iconName) {
            case "01d":
                iconImage.setImageResource(R.drawable.d01);
                // Clear day cycles three images. Example: a stored 3 shows clear_day3 and writes
                // 1, so the next clear-day load shows clear_day1. A missing key reads as 1.
                switch (pf.getInt("clear_day",1)){
                    case 1:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.clear_day1));
                        editor.putInt("clear_day",2);
                        break;
                    case 2:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.clear_day2));
                        editor.putInt("clear_day",3);
                        break;
                    case 3:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.clear_day3));
                        editor.putInt("clear_day",1);
                        break;
                }
                editor.apply();
                break;
            case "01n":
                iconImage.setImageResource(R.drawable.n01);
                // Clear night has its own four-image cycle. Its counter moves independently of
                // clear_day.
                switch (pf.getInt("clear_night",1)){
                    case 1:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.clear_night1));
                        editor.putInt("clear_night",2);
                        break;
                    case 2:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.clear_night2));
                        editor.putInt("clear_night",3);
                        break;
                    case 3:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.clear_night3));
                        editor.putInt("clear_night",4);
                        break;
                    case 4:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.clear_night4));
                        editor.putInt("clear_night",1);
                        break;
                }
                editor.apply();
                break;
            // Codes 02d, 03d and 04d all read and advance the same "cloud_dayt" counter, so the
            // eight day-cloud images rotate across all three codes rather than per code.
            case "02d":
                iconImage.setImageResource(R.drawable.d02);
                switch (pf.getInt("cloud_dayt",1)){
                    case 1:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_day1));
                        editor.putInt("cloud_dayt",2);
                        break;
                    case 2:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_day2));
                        editor.putInt("cloud_dayt",3);
                        break;
                    case 3:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_day3));
                        editor.putInt("cloud_dayt",4);
                        break;
                    case 4:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_day4));
                        editor.putInt("cloud_dayt",5);
                        break;
                    case 5:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_day5));
                        editor.putInt("cloud_dayt",6);
                        break;
                    case 6:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_day6));
                        editor.putInt("cloud_dayt",7);
                        break;
                    case 7:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_day7));
                        editor.putInt("cloud_dayt",8);
                        break;case 8:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_day8));
                        editor.putInt("cloud_dayt",1);
                        break;
                }
                editor.apply();
                break;
            // Codes 02n, 03n and 04n share the twelve-image "cloud_night" cycle in the same way.
            case "02n":
                iconImage.setImageResource(R.drawable.n02);
                switch (pf.getInt("cloud_night",1)){
                    case 1:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_night1));
                        editor.putInt("cloud_night",2);
                        break;
                    case 2:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_night2));
                        editor.putInt("cloud_night",3);
                        break;
                    case 3:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_night3));
                        editor.putInt("cloud_night",4);
                        break;
                    case 4:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_night4));
                        editor.putInt("cloud_night",5);
                        break;
                    case 5:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_night5));
                        editor.putInt("cloud_night",6);
                        break;
                    case 6:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_night6));
                        editor.putInt("cloud_night",7);
                        break;
                    case 7:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_night7));
                        editor.putInt("cloud_night",8);
                        break;
                    case 8:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_night8));
                        editor.putInt("cloud_night",9);
                        break;
                    case 9:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_night9));
                        editor.putInt("cloud_night",10);
                        break;
                    case 10:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_night10));
                        editor.putInt("cloud_night",11);
                        break;
                    case 11:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_night11));
                        editor.putInt("cloud_night",12);
                        break;
                    case 12:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_night12));
                        editor.putInt("cloud_night",1);
                        break;
                }
                editor.apply();
                break;
            case "03d":
                iconImage.setImageResource(R.drawable.d03);
                switch (pf.getInt("cloud_dayt",1)){
                    case 1:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_day1));
                        editor.putInt("cloud_dayt",2);
                        break;
                    case 2:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_day2));
                        editor.putInt("cloud_dayt",3);
                        break;
                    case 3:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_day3));
                        editor.putInt("cloud_dayt",4);
                        break;
                    case 4:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_day4));
                        editor.putInt("cloud_dayt",5);
                        break;
                    case 5:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_day5));
                        editor.putInt("cloud_dayt",6);
                        break;
                    case 6:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_day6));
                        editor.putInt("cloud_dayt",7);
                        break;
                    case 7:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_day7));
                        editor.putInt("cloud_dayt",8);
                        break;case 8:
                    swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_day8));
                    editor.putInt("cloud_dayt",1);
                    break;
                }
                editor.apply();
                break;
            case "03n":
                iconImage.setImageResource(R.drawable.n03);
                switch (pf.getInt("cloud_night",1)){
                    case 1:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_night1));
                        editor.putInt("cloud_night",2);
                        break;
                    case 2:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_night2));
                        editor.putInt("cloud_night",3);
                        break;
                    case 3:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_night3));
                        editor.putInt("cloud_night",4);
                        break;
                    case 4:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_night4));
                        editor.putInt("cloud_night",5);
                        break;
                    case 5:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_night5));
                        editor.putInt("cloud_night",6);
                        break;
                    case 6:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_night6));
                        editor.putInt("cloud_night",7);
                        break;
                    case 7:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_night7));
                        editor.putInt("cloud_night",8);
                        break;
                    case 8:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_night8));
                        editor.putInt("cloud_night",9);
                        break;
                    case 9:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_night9));
                        editor.putInt("cloud_night",10);
                        break;
                    case 10:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_night10));
                        editor.putInt("cloud_night",11);
                        break;
                    case 11:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_night11));
                        editor.putInt("cloud_night",12);
                        break;
                    case 12:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_night12));
                        editor.putInt("cloud_night",1);
                        break;
                }
                editor.apply();
                break;
            case "04d":
                iconImage.setImageResource(R.drawable.d04);
                switch (pf.getInt("cloud_dayt",1)){
                    case 1:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_day1));
                        editor.putInt("cloud_dayt",2);
                        break;
                    case 2:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_day2));
                        editor.putInt("cloud_dayt",3);
                        break;
                    case 3:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_day3));
                        editor.putInt("cloud_dayt",4);
                        break;
                    case 4:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_day4));
                        editor.putInt("cloud_dayt",5);
                        break;
                    case 5:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_day5));
                        editor.putInt("cloud_dayt",6);
                        break;
                    case 6:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_day6));
                        editor.putInt("cloud_dayt",7);
                        break;
                    case 7:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_day7));
                        editor.putInt("cloud_dayt",8);
                        break;case 8:
                    swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_day8));
                    editor.putInt("cloud_dayt",1);
                    break;
                }
                editor.apply();
                break;
            case "04n":
                iconImage.setImageResource(R.drawable.n04);
                switch (pf.getInt("cloud_night",1)){
                    case 1:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_night1));
                        editor.putInt("cloud_night",2);
                        break;
                    case 2:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_night2));
                        editor.putInt("cloud_night",3);
                        break;
                    case 3:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_night3));
                        editor.putInt("cloud_night",4);
                        break;
                    case 4:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_night4));
                        editor.putInt("cloud_night",5);
                        break;
                    case 5:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_night5));
                        editor.putInt("cloud_night",6);
                        break;
                    case 6:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_night6));
                        editor.putInt("cloud_night",7);
                        break;
                    case 7:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_night7));
                        editor.putInt("cloud_night",8);
                        break;
                    case 8:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_night8));
                        editor.putInt("cloud_night",9);
                        break;
                    case 9:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_night9));
                        editor.putInt("cloud_night",10);
                        break;
                    case 10:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_night10));
                        editor.putInt("cloud_night",11);
                        break;
                    case 11:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_night11));
                        editor.putInt("cloud_night",12);
                        break;
                    case 12:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.cloud_night12));
                        editor.putInt("cloud_night",1);
                        break;
                }
                editor.apply();
                break;
            // All four rain codes, 09d, 09n, 10d and 10n, share the thirteen-image "rain" counter,
            // so day and night rain continue the same sequence.
            case "09d":
                iconImage.setImageResource(R.drawable.d09);
                switch (pf.getInt("rain",1)){
                    case 1:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_1));
                        editor.putInt("rain",2);
                        break;
                    case 2:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_2));
                        editor.putInt("rain",3);
                        break;
                    case 3:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_3));
                        editor.putInt("rain",4);
                        break;
                    case 4:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_4));
                        editor.putInt("rain",5);
                        break;
                    case 5:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_5));
                        editor.putInt("rain",6);
                        break;
                    case 6:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_6));
                        editor.putInt("rain",7);
                        break;
                    case 7:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_7));
                        editor.putInt("rain",8);
                        break;
                    case 8:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_8));
                        editor.putInt("rain",9);
                        break;
                    case 9:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_9));
                        editor.putInt("rain",10);
                        break;
                    case 10:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_10));
                        editor.putInt("rain",11);
                        break;
                    case 11:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_11));
                        editor.putInt("rain",12);
                        break;
                    case 12:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_12));
                        editor.putInt("rain",13);
                        break;
                    case 13:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_13));
                        editor.putInt("rain",1);
                        break;
                }
                editor.apply();
                break;
            case "09n":
                iconImage.setImageResource(R.drawable.n09);
                switch (pf.getInt("rain",1)){
                    case 1:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_1));
                        editor.putInt("rain",2);
                        break;
                    case 2:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_2));
                        editor.putInt("rain",3);
                        break;
                    case 3:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_3));
                        editor.putInt("rain",4);
                        break;
                    case 4:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_4));
                        editor.putInt("rain",5);
                        break;
                    case 5:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_5));
                        editor.putInt("rain",6);
                        break;
                    case 6:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_6));
                        editor.putInt("rain",7);
                        break;
                    case 7:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_7));
                        editor.putInt("rain",8);
                        break;
                    case 8:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_8));
                        editor.putInt("rain",9);
                        break;
                    case 9:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_9));
                        editor.putInt("rain",10);
                        break;
                    case 10:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_10));
                        editor.putInt("rain",11);
                        break;
                    case 11:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_11));
                        editor.putInt("rain",12);
                        break;
                    case 12:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_12));
                        editor.putInt("rain",13);
                        break;
                    case 13:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_13));
                        editor.putInt("rain",1);
                        break;
                }
                editor.apply();
                break;
            case "10d":
                iconImage.setImageResource(R.drawable.d10);
                switch (pf.getInt("rain",1)){
                    case 1:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_1));
                        editor.putInt("rain",2);
                        break;
                    case 2:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_2));
                        editor.putInt("rain",3);
                        break;
                    case 3:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_3));
                        editor.putInt("rain",4);
                        break;
                    case 4:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_4));
                        editor.putInt("rain",5);
                        break;
                    case 5:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_5));
                        editor.putInt("rain",6);
                        break;
                    case 6:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_6));
                        editor.putInt("rain",7);
                        break;
                    case 7:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_7));
                        editor.putInt("rain",8);
                        break;
                    case 8:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_8));
                        editor.putInt("rain",9);
                        break;
                    case 9:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_9));
                        editor.putInt("rain",10);
                        break;
                    case 10:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_10));
                        editor.putInt("rain",11);
                        break;
                    case 11:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_11));
                        editor.putInt("rain",12);
                        break;
                    case 12:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_12));
                        editor.putInt("rain",13);
                        break;
                    case 13:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_13));
                        editor.putInt("rain",1);
                        break;
                }
                editor.apply();
                break;
            case "10n":
                iconImage.setImageResource(R.drawable.n10);
                switch (pf.getInt("rain",1)){
                    case 1:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_1));
                        editor.putInt("rain",2);
                        break;
                    case 2:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_2));
                        editor.putInt("rain",3);
                        break;
                    case 3:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_3));
                        editor.putInt("rain",4);
                        break;
                    case 4:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_4));
                        editor.putInt("rain",5);
                        break;
                    case 5:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_5));
                        editor.putInt("rain",6);
                        break;
                    case 6:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_6));
                        editor.putInt("rain",7);
                        break;
                    case 7:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_7));
                        editor.putInt("rain",8);
                        break;
                    case 8:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_8));
                        editor.putInt("rain",9);
                        break;
                    case 9:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_9));
                        editor.putInt("rain",10);
                        break;
                    case 10:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_10));
                        editor.putInt("rain",11);
                        break;
                    case 11:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_11));
                        editor.putInt("rain",12);
                        break;
                    case 12:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_12));
                        editor.putInt("rain",13);
                        break;
                    case 13:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.rain_13));
                        editor.putInt("rain",1);
                        break;
                }
                editor.apply();
                break;
            case "11d":
                iconImage.setImageResource(R.drawable.d11);
                // Thunderstorm by day cycles five images on the "thunder" counter.
                switch (pf.getInt("thunder",1)){
                    case 1:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.thunderstorm1));
                        editor.putInt("thunder",2);
                        break;
                    case 2:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.thunderstorm2));
                        editor.putInt("thunder",3);
                        break;
                    case 3:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.thunderstorm3));
                        editor.putInt("thunder",4);
                        break;
                    case 4:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.thunderstorm4));
                        editor.putInt("thunder",5);
                        break;
                    case 5:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.thunderstorm5));
                        editor.putInt("thunder",1);
                        break;
                }
                editor.apply();
                break;
            // 11n changes only the icon. The background keeps whatever image was set before, and
            // no counter moves.
            case "11n":
                iconImage.setImageResource(R.drawable.n11);
                break;
            // 13d and 13n share the four-image "snow" counter.
            case "13d":
                iconImage.setImageResource(R.drawable.d13);
                switch (pf.getInt("snow",1)){
                    case 1:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.snow1));
                        editor.putInt("snow",2);
                        break;
                    case 2:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.snow2));
                        editor.putInt("snow",3);
                        break;
                    case 3:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.snow3));
                        editor.putInt("snow",4);
                        break;
                    case 4:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.snow4));
                        editor.putInt("snow",1);
                        break;
                }
                editor.apply();
                break;
            case "13n":
                iconImage.setImageResource(R.drawable.n13);
                switch (pf.getInt("snow",1)){
                    case 1:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.snow1));
                        editor.putInt("snow",2);
                        break;
                    case 2:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.snow2));
                        editor.putInt("snow",3);
                        break;
                    case 3:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.snow3));
                        editor.putInt("snow",4);
                        break;
                    case 4:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.snow4));
                        editor.putInt("snow",1);
                        break;
                }
                editor.apply();
                break;
            // 50d and 50n share the five-image "mist" counter.
            case "50d":
                iconImage.setImageResource(R.drawable.d50);
                switch (pf.getInt("mist",1)){
                    case 1:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.mist1));
                        editor.putInt("mist",2);
                        break;
                    case 2:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.mist2));
                        editor.putInt("mist",3);
                        break;
                    case 3:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.mist3));
                        editor.putInt("mist",4);
                        break;
                    case 4:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.mist4));
                        editor.putInt("mist",5);
                        break;
                    case 5:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.mist5));
                        editor.putInt("mist",1);
                        break;
                }
                editor.apply();
                break;
            case "50n":
                iconImage.setImageResource(R.drawable.n50);
                switch (pf.getInt("mist",1)){
                    case 1:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.mist1));
                        editor.putInt("mist",2);
                        break;
                    case 2:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.mist2));
                        editor.putInt("mist",3);
                        break;
                    case 3:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.mist3));
                        editor.putInt("mist",4);
                        break;
                    case 4:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.mist4));
                        editor.putInt("mist",5);
                        break;
                    case 5:
                        swipeRefresh.setBackground(getResources().getDrawable(R.drawable.mist5));
                        editor.putInt("mist",1);
                        break;
                }
                editor.apply();
                break;
        }

    }



private void loadForecast(){

    String url=String.format("http://api.openweathermap.org/data/2.5/forecast?lat=%s&lon=%s&units=metric&APPID=YOUR_OPENWEATHERMAP_API_KEY",currentLat,currentLon );
    JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                // The array is also placed in FragmentForecast's static field, which is how the
                // detailed forecast screen gets its data without a request of its own.
                FragmentForecast.forecast = response.getJSONArray("list");
                forecastList =response.getJSONArray("list");
                // Layout managers and adapters are created anew on every response, so a refresh
                // replaces the old adapters rather than updating them.
                dayRecycler=(RecyclerView)findViewById(R.id.RV_Day);
                dayRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.HORIZONTAL,false));
        dayAdapter=new RecyclerView_24hour_Adapter(forecastList);
        dayRecycler.setAdapter(dayAdapter);

                // buildDailyForecast has to run before the daily adapter is built, because it is
                // what assigns dailyForecast. It uses this response, not any earlier one.
                buildDailyForecast(forecastList);
                dailyRecycler=(RecyclerView)findViewById(R.id.RV_Daily_forecast);
                dailyRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.HORIZONTAL,false));
                dailyAdapter=new RecyclerView_Daily_Adapter(dailyForecast);
                dailyRecycler.setAdapter(dailyAdapter);
                // The bar is hidden only after both lists are set up. A JSONException in this
                // block is logged and leaves the bar visible.
                loadingBar.setVisibility(View.INVISIBLE);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            loadingBar.setVisibility(View.INVISIBLE);
            Toast.makeText(MainActivity.this, "Error getting forecast data \n check your network and try again", Toast.LENGTH_SHORT).show();
        }
    });
    requestQueue.add(jsonObjectRequest);
    }

    /**
     * Holds eight consecutive forecast slots, the block that buildDailyForecast treats as one day.
     * The three arrays are parallel: one index refers to the same slot in each.
     */
    static class WeatherPack{
        String[] icons=new String[8];
        double[] temps=new double[8];
        String[] mainConditions=new String[8];
        /**
         * Stays -1 until dominantIcon runs. dominantMain relies on it to pick the matching
         * condition text.
         */
        private int dominantIndex=-1;
        public int count=0;

        /**
         * Sums all eight slots and divides by 8. An unfilled slot counts as 0. Example:
         * temperatures 10 through 17 give 108 / 8 = 13.5.
         */
        public double averageTemp(){
            double avg=0;
            for (double v : temps) avg += v;
            avg /= temps.length;
            return avg;
        }
        /**
         * Starts from slot 0 and keeps the largest value. With all eight slots filled, the result
         * is the block's highest temperature.
         */
        public double maxTemp(){
            double max=temps[0];
            for (double v : temps) {
                if (max < v)
                    max = v;
            }
            return max;
        }
        /**
         * Mirror of maxTemp, keeping the smallest value, starting from slot 0.
         */
        public double minTemp(){
            double min=temps[0];
            for (double v : temps) {
                if (min > v)
                    min = v;
            }
            return min;
        }
        /**
         * Counts each icon code with a map and moves dominantIndex only when a count strictly
         * exceeds the best so far, so in a tie the code that first reached that count wins.
         * Example: a, b, b, a gives a 1 at slot 0, b 2 at slot 2, and a only 2 at slot 3, so b is
         * returned. It also records the slot for dominantMain.
         */
        public String dominantIcon(){
            int maxCount=0;
            dominantIndex=0;
            HashMap<String,Integer> hashMap=new HashMap<>();
            for (int i=0;i<icons.length;i++) {
                int count=1;
                if(hashMap.containsKey(icons[i])){
                    count=hashMap.get(icons[i]);
                    count++;
                    hashMap.put(icons[i],count);
                }
                else hashMap.put(icons[i],1);
            if(count>maxCount){
                maxCount=count;
                dominantIndex=i;
                }
            }
            return icons[dominantIndex];
        }
        /**
         * Returns the condition text from the same slot as the dominant icon, so icon and text
         * always agree. It gives "" if dominantIcon has not run, which is why buildDailyForecast
         * calls dominantIcon first.
         */
        public String dominantMain(){
            if(dominantIndex!=-1)
                return mainConditions[dominantIndex];
            return "";
        }

        /**
         * Monday-first names. buildDailyForecast shifts the Calendar day numbers to index them.
         */
        public static final String[] dayNames={"Mon","Tue","Wed","Thu","Fri","Sat","Sun"};

        }
    /**
     * Splits the forecast list into blocks of eight entries and turns each block into one day's
     * summary in dailyForecast. The labels start at today or tomorrow depending on the current
     * hour.
     */
    private void buildDailyForecast(JSONArray forecastList) throws JSONException {

        WeatherPack[] weatherPacks;
        // A 40-entry list gives five blocks and anything else gives three. Three blocks need at
        // least 24 entries, and a shorter list makes getJSONObject throw, which loadForecast
        // catches.
        if(forecastList.length() == 40)
            weatherPacks = new WeatherPack[5];
        else weatherPacks = new WeatherPack[3];
        int due=0;


        Date today = new Date();
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(today);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // The hour comes from the device clock in its default time zone, not from the forecast
        // data.
        int currentTime = calendar.get(Calendar.HOUR_OF_DAY);

        // Before noon the first block is labelled as today. From noon on, the labels start at
        // tomorrow, as due shifts every day name by one.
        if(currentTime < 12)
            due=0;
        else
            due=1;


        // Each entry goes to block i / 8 at slot i % 8. Example: i = 19 goes to block 2, slot 3.
        // Entries beyond the last full block are ignored.
        for (int i=0;i<weatherPacks.length*8;i++){
            int packIndex=i/8;
            // A block is created lazily when its first slot is written, so every block used later
            // is non-null.
            if(weatherPacks[packIndex]==null)weatherPacks[packIndex]=new WeatherPack();
            JSONObject jsonObject=forecastList.getJSONObject(i);
            double temp=jsonObject.getJSONObject("main").getDouble("temp");
            JSONObject obj=jsonObject.getJSONArray("weather").getJSONObject(0);
            String icon=obj.getString("icon");
            String main=obj.getString("main");
            weatherPacks[packIndex].icons[i % 8]=icon;
            weatherPacks[packIndex].temps[i % 8]=temp;
            weatherPacks[packIndex].mainConditions[i % 8]=main;

        }
        // A fresh array is built on every call, so nothing from an earlier refresh remains.
        dailyForecast =new JSONArray();
        for(int i=0;i<weatherPacks.length;i++){

            // Calendar.DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, while dayNames starts at
            // Mon, so one is taken off to make Monday 1. A result of 0 is mapped to 7 so that
            // `day - 1` stays in 0..6. Example: Saturday (7), afternoon (due 1), i = 0 gives
            // 7 % 7 = 0, mapped to 7, which is dayNames[6] = "Sun".
            int day=((dayOfWeek-1+due+i) % 7);
            if(day==0)
                day=7;
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("temp",weatherPacks[i].averageTemp());
            // The "id" key carries the dominant icon code, not a city id. dominantIcon runs before
            // dominantMain so that "main" comes from the same slot.
            jsonObject.put("id",weatherPacks[i].dominantIcon());
            jsonObject.put("main",weatherPacks[i].dominantMain());
            jsonObject.put("day",WeatherPack.dayNames[day - 1]);
            jsonObject.put("max", weatherPacks[i].maxTemp());
            jsonObject.put("min",weatherPacks[i].minTemp());
            dailyForecast.put(jsonObject);
        }
    }

    private void requestLocationPermission() {
        // Asks only when fine location is not yet granted. Request code 1234 ties the answer to
        // onRequestPermissionsResult.
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},1234);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 1234 must match the request code used in requestLocationPermission. On grant, the
        // activity is replaced by a new one so the location branch runs with permission.
        if(requestCode==1234){
            // grantResults is empty when the request was interrupted
            if(grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                Toast.makeText(this, "Permission granted", Toast.LENGTH_SHORT).show();
                finish();
                startActivity(new Intent(this,MainActivity.class));
            }
            else{
                // On denial, the activity stays as it is and does not ask again itself. The next
                // onCreate will prompt again, since it calls requestLocationPermission each time.
                Toast.makeText(this, "Permission denied to access location", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Shared click handler that compares the clicked view's id with the three "more" links. Both
     * forecast links open FragmentForecast through an Intent. Each branch finishes this activity
     * first, so Back from the new screen does not return here. A view matching none of the ids
     * does nothing.
     */
    public void click(View view) {
        if (view.getId() == moreMapText.getId())
        {
            finish();
            startActivity(new Intent(this,MapActivity.class));}
        else if (view.getId() == moreForecastText.getId())
        {
            finish();
            startActivity(new Intent( this, FragmentForecast.class));
           }
        else if (view.getId() == moreDayText.getId())
        {
            finish();
            startActivity(new Intent(this, FragmentForecast.class));
         }
    }



    /**
     * Opens LocationActivity when the location row is tapped, finishing this activity first as the
     * other navigation paths do.
     */
    public void location(View view) {
        if (view.getId() == locationLayout.getId()) {
            finish();
            startActivity(new Intent(this, LocationActivity.class));
        }
    }
}
