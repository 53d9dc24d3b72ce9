/*
 * Started service that refreshes an ongoing notification with the current weather every three
 * hours. A Runnable posted to a Handler reads the coordinates saved in the same "appdata"
 * preferences that LocationActivity uses. It passes them to fetchWeather, then reposts itself.
 * fetchWeather either posts a "set a location" notification or queues a Volley request whose
 * response becomes the weather notification. Both use notification id 0, so each one replaces the
 * other. onDestroy removes the pending task and stops the request queue.
 */
package com.galsarel.smartweather;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationService extends Service {

    /**
     * Re-read on every start command. It is shared by the task and fetchWeather.
     */
    SharedPreferences prefs;
    RequestQueue requestQueue;
    /**
     * Created the first time onStartCommand runs. A Handler made there runs the task on that
     * thread's looper.
     */
    Handler handler;
    Runnable refreshTask;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The queue and handler are made on the first start command; a repeated start drops the
        // task posted before it and posts a new one.
        prefs = getSharedPreferences("appdata", Context.MODE_PRIVATE);
        if (handler == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
            handler = new Handler();
        }
        handler.removeCallbacks(refreshTask);

        refreshTask = new Runnable() {
            @Override
            public void run() {
                // The current-location coordinates win; the home ones are used only when the
                // current key is missing, and 0 when neither exists.
                fetchWeather(prefs.getFloat("current_lat", prefs.getFloat("home_lat", 0)), prefs.getFloat("current_lon", prefs.getFloat("home_lon", 0)));
                // 3 * 60 * 60 * 1000 = 10,800,000 ms. The task reposts itself, so the cycle keeps
                // going until the service is destroyed.
                handler.postDelayed(this, 3 * 60 * 60 * 1000);// every 3 hours
            }
        };
        // Runs the first fetch as soon as the looper reaches it, instead of waiting three hours.
        handler.post(refreshTask);

        // START_STICKY asks the system to restart the service after it is killed. The intent
        // argument is never read, so a restart with a null intent takes the same path.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the repeating cycle. Requests already queued are halted by stopping the queue.
        handler.removeCallbacks(refreshTask);
        requestQueue.stop();
    }

    /**
     * Exactly 0,0 is taken to mean no saved location. That is the fallback the task passes when
     * neither key exists.
     */
    private void fetchWeather(double lat, double lon) {
        if (lat == 0 && lon == 0) {
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(getApplicationContext())
                            .setAutoCancel(false)
                            .setContentTitle("Error setting location")
                            .setContentText("You have not set your home location or your current location!\t "
                                    + "To receive notifications, please go to the locations page and set at least one of these two locations.")
                            .setOngoing(true);
                builder.setSmallIcon(R.drawable.complain);
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            // The request code is the current time truncated to int, so each notification gets its
            // own PendingIntent that opens MainActivity.
            builder.setContentIntent(PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis(), intent, 0));
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Id 0 is also used for the weather notification, so this error and the weather text
            // replace each other.
            notificationManager.notify(0, builder.build());
        } else {
            // The float preferences were widened to double, and %s prints the double's full text.
            // For example, a stored 32.08f appears as 32.08000183105469.
            final String url = String.format(
                    "http://api.openweathermap.org/data/2.5/weather?lat=%s&lon=%s&units=metric&APPID=YOUR_API_KEY",
                    lat, lon);

            final JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // units=metric makes "temp" Celsius. Any missing key throws
                                // JSONException, which is only printed, so the old notification
                                // stays as it was.
                                double temp = response.getJSONObject("main").getDouble("temp");
                                String city = response.getString("name");
                                String description = response.getJSONArray("weather").getJSONObject(0).getString("description");
                                String weatherIcon = response.getJSONArray("weather").getJSONObject(0).getString("icon");
                                // The time uses a hyphen, for example "14-05".
                                String time = new SimpleDateFormat("HH-mm").format(new Date());
                                NotificationCompat.Builder builder =
                                        new NotificationCompat.Builder(getApplicationContext())
                                                .setAutoCancel(false)
                                                .setContentTitle("your location : " + city)
                                                .setContentText("Temperature :" + String.format(Locale.US, "%.1f %s", temp, Html.fromHtml("&#8451;"))
                                                        + "\t" + description + "\t updated : " + time)
                                                .setOngoing(true);
                                setWeatherIcon(builder, weatherIcon);
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                builder.setContentIntent(PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis(), intent, 0));
                                NotificationManager notificationManager =
                                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                    notificationManager.notify(0, builder.build());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request changes nothing else. The next attempt happens at the next
                    // three-hour run of the task.
                    Toast.makeText(getApplicationContext(), "Error connecting network \n check your network and try again", Toast.LENGTH_SHORT).show();
                }
            });
            requestQueue.add(objectRequest);
        }
    }
    /**
     * Maps an OpenWeatherMap icon code (two digits plus "d" for day or "n" for night) to the
     * matching drawable. A code not listed here sets no small icon.
     */
    private void setWeatherIcon(NotificationCompat.Builder builder, String iconId) {
            switch (iconId) {
                case "01d":
                    builder.setSmallIcon(R.drawable.d01);
                    break;
                case "01n":
                    builder.setSmallIcon(R.drawable.n01);
                    break;
                case "02d":
                    builder.setSmallIcon(R.drawable.d02);
                    break;
                case "02n":
                    builder.setSmallIcon(R.drawable.n02);
                    break;
                case "03d":
                    builder.setSmallIcon(R.drawable.d03);
                    break;
                case "03n":
                    builder.setSmallIcon(R.drawable.n03);
                    break;
                case "04d":
                    builder.setSmallIcon(R.drawable.d04);
                    break;
                case "04n":
                    builder.setSmallIcon(R.drawable.n04);
                    break;
                case "09d":
                    builder.setSmallIcon(R.drawable.d09);
                    break;
                case "09n":
                    builder.setSmallIcon(R.drawable.n09);
                    break;
                case "10d":
                    builder.setSmallIcon(R.drawable.d10);
                    break;
                case "10n":
                    builder.setSmallIcon(R.drawable.n10);
                    break;
                case "11d":
                    builder.setSmallIcon(R.drawable.d11);
                    break;
                case "11n":
                    builder.setSmallIcon(R.drawable.n11);
                    break;
                case "13d":
                    builder.setSmallIcon(R.drawable.d13);
                    break;
                case "13n":
                    builder.setSmallIcon(R.drawable.n13);
                    break;
                case "50d":
                    builder.setSmallIcon(R.drawable.d50);
                    break;
                case "50n":
                    builder.setSmallIcon(R.drawable.n50);
                    break;
            }
                }

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
