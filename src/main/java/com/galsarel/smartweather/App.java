/*
 * Creates one Volley request queue for the whole process when the application starts, and keeps
 * it, with the Application itself, in static fields.
 */
package com.galsarel.smartweather;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class App extends Application {


    private static RequestQueue requestQueue;
    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance=this;
        requestQueue = Volley.newRequestQueue(getApplicationContext());
    }
}
