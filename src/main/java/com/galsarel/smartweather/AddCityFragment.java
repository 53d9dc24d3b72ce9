/*
 * Lets the user look up a city by name through the OpenWeatherMap current-weather endpoint and
 * save it into one of four preference slots. The search button calls fetchWeather, which queues a
 * Volley request. A successful response is kept in selectedCity and its name is shown on the
 * result card. The select button then copies name, id and coordinates from selectedCity into the
 * "appdata" preferences, under keys picked by btn_set_state, and reopens LocationActivity.
 * initViews must run before the listeners are attached, because every view and the request queue
 * are looked up there.
 */
package com.galsarel.smartweather;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCityFragment extends AppCompatActivity {


    Button selectButton;
    ImageButton searchButton;
    AppCompatEditText cityInput;

    TextView cityName;
    ProgressBar progressBar;
    CardView resultCard;
    RequestQueue requestQueue;
    SharedPreferences preferences;

    /**
     * Whole JSON response of the last lookup that returned cod 200. Only the select handler reads
     * it, and it keeps the earlier city when a later lookup fails.
     */
    JSONObject selectedCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_city_fragment);
        // Opened before the listeners so the select handler can read btn_set_state and write the
        // chosen city into the same private file.
        preferences = getSharedPreferences("appdata", Context.MODE_PRIVATE);
        initViews();





        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A whitespace-only entry is not empty and is still sent as a query; only a truly
                // blank field shows the toast.
                if (!cityInput.getText().toString().isEmpty()){
                    progressBar.setVisibility(View.VISIBLE);
                    fetchWeather(cityInput.getText().toString());
                }else {
                    Toast.makeText(getApplicationContext(),"you should enter a city name",Toast.LENGTH_SHORT).show();
                }
            }
        });

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // onResponse fills cityName together with selectedCity, so a non-empty label means
                // a city has been looked up.
                if (!cityName.getText().toString().isEmpty()){
                    // btn_set_state tells which slot the chosen city is saved to: 2 is home, 3-5 are interests
                    switch (preferences.getInt("btn_set_state",0)){
                        // When btn_set_state holds anything outside 2 to 5, including the default
                        // 0, no case matches and the tap does nothing.
                        case 2:
                            SharedPreferences.Editor editor = preferences.edit();
                            try {
                                editor.putString("home_name",selectedCity.getString("name"));
                                editor.putLong("home_1d",selectedCity.getLong("id"));
                                // SharedPreferences has no double type, so coordinates are
                                // narrowed to float, which keeps about seven significant digits:
                                // 51.50853 stays as it is, but longer values are rounded.
                                editor.putFloat("home_lat",(float) selectedCity.getJSONObject("coord").getDouble("lat"));
                                editor.putFloat("home_lon",(float) selectedCity.getJSONObject("coord").getDouble("lon"));
                                // apply updates the in-memory preferences at once and writes to
                                // disk in the background, so the LocationActivity started below
                                // already sees the new values.
                                editor.apply();

                                // Finishing first takes this screen off the back stack, so going
                                // back from LocationActivity does not return here.
                                finish();
                                startActivity(new Intent(getApplicationContext(),LocationActivity.class));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            break;

                        case 3:
                            SharedPreferences.Editor editor1 = preferences.edit();
                            try {
                                // Same steps as the home slot, written under the interest1 and
                                // cinterest1 keys given here.
                                editor1.putString("interest1_name",selectedCity.getString("name"));
                                editor1.putLong("interest1_1d",selectedCity.getLong("id"));
                                editor1.putFloat("interest1_lat",(float) selectedCity.getJSONObject("coord").getDouble("lat"));
                                editor1.putFloat("cinterest1_lon",(float) selectedCity.getJSONObject("coord").getDouble("lon"));
                                editor1.apply();
                                finish();
                                startActivity(new Intent(getApplicationContext(),LocationActivity.class));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;

                        case 4:
                            SharedPreferences.Editor editor2 = preferences.edit();
                            try {
                                // Same steps under the interest2 and cinterest2 keys.
                                editor2.putString("interest2_name",selectedCity.getString("name"));
                                editor2.putLong("interest2_1d",selectedCity.getLong("id"));
                                editor2.putFloat("interest2_lat",(float) selectedCity.getJSONObject("coord").getDouble("lat"));
                                editor2.putFloat("cinterest2_lon",(float) selectedCity.getJSONObject("coord").getDouble("lon"));
                                editor2.apply();
                                finish();
                                startActivity(new Intent(getApplicationContext(),LocationActivity.class));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;

                        case 5:
                            SharedPreferences.Editor editor3 = preferences.edit();
                            try {
                                // Same steps under the interest3 and cinterest3 keys.
                                editor3.putString("interest3_name",selectedCity.getString("name"));
                                editor3.putLong("interest3_1d",selectedCity.getLong("id"));
                                editor3.putFloat("interest3_lat",(float) selectedCity.getJSONObject("coord").getDouble("lat"));
                                editor3.putFloat("cinterest3_lon",(float) selectedCity.getJSONObject("coord").getDouble("lon"));
                                editor3.apply();
                                finish();
                                startActivity(new Intent(getApplicationContext(),LocationActivity.class));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                    }


                }

            }
        });



    }




    /**
     * Uri.encode percent-encodes the typed name, so "New York" becomes New%20York in the q
     * parameter; units=metric asks for metric values.
     */
    private void fetchWeather(String city){

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(String.format("http://api.openweathermap.org/data/2.5/weather?q=%s&units=metric&APPID=YOUR_OPENWEATHERMAP_API_KEY",Uri.encode(city)));

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, stringBuilder.toString(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only a body whose cod is 200 updates the screen; any other cod
                            // leaves the card, label and progress bar unchanged.
                            if (response.getInt("cod")==200){
                                // Stored before the name is read, so if getString throws
                                // afterwards, selectedCity still holds this response.
                                selectedCity=response;
                                resultCard.setVisibility(View.VISIBLE);
                                cityName.setText(response.getString("name"));
                                progressBar.setVisibility(View.INVISIBLE);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On failure the earlier result card and selectedCity are left as they were, so a
                // previously found city can still be selected.
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(),"Error connecting network \n check your network and try again",Toast.LENGTH_SHORT).show();


            }
        });

        progressBar.setVisibility(View.VISIBLE);
        // Volley runs the request off the main thread and calls the listeners back on it, so they
        // can touch views directly.
        requestQueue.add(jsonObjectRequest);
    }

    private void initViews(){

        cityName=findViewById(R.id.txt_cityname);
        cityInput=findViewById(R.id.edt_city_name);
        searchButton=findViewById(R.id.btn_search);
        selectButton=findViewById(R.id.btn_select);

        // Each instance of this screen gets its own queue, which onDestroy stops.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        progressBar=findViewById(R.id.pb);

        resultCard=findViewById(R.id.cardview);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatcher threads so they do not outlive the activity.
        requestQueue.stop();
    }

    @Override
    public void onBackPressed() {
        // Back always leads to a fresh LocationActivity rather than to whatever screen was beneath
        // this one.
        super.onBackPressed();
        finish();
        startActivity(new Intent(this,LocationActivity.class));
    }
}
