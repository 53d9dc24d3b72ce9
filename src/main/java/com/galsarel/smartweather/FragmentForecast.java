/*
 * Shows the entries of the static forecast JSONArray as a list, one row per entry, and shows an
 * interstitial ad on opening. onCreate loads the ad, then wires a RecyclerView to a
 * ForecastAdapter over that array. The adapter reads each entry's main.temp, weather[0].main,
 * weather[0].icon and dt. The array is public and is never filled here; a null value is swapped
 * for an empty one, so the list then simply shows no rows.
 */
package com.galsarel.smartweather;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentForecast extends AppCompatActivity {


    /**
     * Shared through the class itself. The adapter keeps a reference to this same array, so
     * assigning a new array to the field later does not change an adapter already built.
     */
    public static JSONArray forecast;
    ForecastAdapter adapter;
    RecyclerView recyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_forecast);
        setupAds();
        recyclerView=findViewById(R.id.rv_forecast);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));


        // Without this, getItemCount would call length() on null.
        if (forecast == null){
           forecast = new JSONArray();
       }

        adapter =new ForecastAdapter(forecast);
        recyclerView.setAdapter(adapter);


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Back starts MainActivity after this screen is finished, instead of returning to whatever
        // was beneath it.
        startActivity(new Intent(this,MainActivity.class));
    }

    /**
     * Adapts a JSONArray to rows: the row count is the array length, and each row reads its own
     * entry by position.
     */
    public class ForecastAdapter extends RecyclerView.Adapter<ViewHolder> {
        JSONArray forecasts;


        ForecastAdapter(JSONArray forecasts){
            this.forecasts=forecasts;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return inflateViewHolder(viewGroup,i);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            bindForecastRow(viewHolder,i);
        }

        @Override
        public int getItemCount() {
            return forecasts.length();
        }

        public ViewHolder inflateViewHolder(ViewGroup viewGroup,int i){

            // attachToRoot is false because the RecyclerView adds the row view itself.
            View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.forecast_row,viewGroup,false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        /**
         * Fills one row from the entry at pos. A missing key throws JSONException, which ends the
         * method and leaves the remaining fields of a reused row showing older values.
         */
        public void bindForecastRow(ViewHolder holder, int pos) {

            JSONObject object = null;
            try {
                object = forecasts.getJSONObject(pos);
                // Formats main.temp to one decimal followed by the symbol parsed from the HTML
                // entity, so 21.37 becomes "21.4" plus the symbol; the decimal mark follows the
                // device locale.
                holder.temp.setText(String.format(Locale.getDefault(), "%.1f %s",
                        object.getJSONObject("main").getDouble("temp")
                        , Html.fromHtml("&#8451;")));

                holder.description.setText(object.getJSONArray("weather").getJSONObject(0).getString("main"));

                // dt is read as seconds and multiplied by 1000 because Date takes milliseconds; dt
                // 3600 becomes 3,600,000 ms.
                long timestamp = object.getLong("dt") *1000;
                // Both formatters use the device's default time zone and locale, so HH:mm gives a
                // 24-hour clock time and EEEE the full day name in that locale.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                Date date = new Date(timestamp);
                holder.hour.setText(sdf.format(date));


                SimpleDateFormat sdf2 = new SimpleDateFormat("EEEE");
                holder.dayOfWeek.setText(sdf2.format(date));

                // Each listed code maps to a drawable named by its letter and number, 01d to d01,
                // 01n to n01 and so on. An unlisted code sets nothing, so a reused row keeps its
                // previous icon.
                switch (object.getJSONArray("weather").getJSONObject(0).getString("icon")){
                    case "01d" :
                        holder.icon.setImageResource(R.drawable.d01);
                        break;
                    case "01n" :
                        holder.icon.setImageResource(R.drawable.n01);
                        break;
                    case "02d" :
                        holder.icon.setImageResource(R.drawable.d02);
                        break;
                    case "02n" :
                        holder.icon.setImageResource(R.drawable.n02);
                        break;
                    case "03d" :
                        holder.icon.setImageResource(R.drawable.d03);
                        break;
                    case "03n" :
                        holder.icon.setImageResource(R.drawable.n03);
                        break;
                    case "04d" :
                        holder.icon.setImageResource(R.drawable.d04);
                        break;
                    case "04n" :
                        holder.icon.setImageResource(R.drawable.n04);
                        break;
                    case "09d" :
                        holder.icon.setImageResource(R.drawable.d09);
                        break;
                    case "09n" :
                        holder.icon.setImageResource(R.drawable.n09);
                        break;
                    case "10d" :
                        holder.icon.setImageResource(R.drawable.d10);
                        break;
                    case "10n" :
                        holder.icon.setImageResource(R.drawable.n10);
                        break;
                    case "11d" :
                        holder.icon.setImageResource(R.drawable.d11);
                        break;
                    case "11n" :
                        holder.icon.setImageResource(R.drawable.n11);
                        break;
                    case "13d" :
                        holder.icon.setImageResource(R.drawable.d13);
                        break;
                    case "13n" :
                        holder.icon.setImageResource(R.drawable.n13);
                        break;
                    case "50d" :
                        holder.icon.setImageResource(R.drawable.d50);
                        break;
                    case "50n" :
                        holder.icon.setImageResource(R.drawable.n50);
                        break;

                }
            } catch (JSONException e) {
                // fillInStackTrace only resets the exception's trace; nothing is logged or shown.
                e.fillInStackTrace();
            }

        }
    }

    /**
     * Looks up the row's four text views and its icon once per inflated row, so binding does not
     * repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView dayOfWeek,hour,description,temp;
        ImageView icon;

        public ViewHolder(View itemView) {
            super(itemView);
            dayOfWeek=itemView.findViewById(R.id.txt_dayOfWeek);
            hour=itemView.findViewById(R.id.txt_hour);
            description=itemView.findViewById(R.id.txt_description);
            temp=itemView.findViewById(R.id.txt_temp);
            icon=itemView.findViewById(R.id.img_icon);
        }
    }

    private void setupAds(){
        final InterstitialAd interstitialAd = new InterstitialAd(FragmentForecast.this);
        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        AdRequest adRequest=new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        // show is called right after loadAd and again from onAdLoaded; the listener call is the
        // one that runs after the ad has finished loading.
        interstitialAd.show();
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded(){
                interstitialAd.show();
            }
        });
    }
}
