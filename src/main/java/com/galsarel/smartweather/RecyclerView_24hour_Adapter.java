/*
 * Adapter that shows a forecast JSONArray as rows with the hour, short weather group, rounded
 * temperature and an icon. The constructor stores the array. onCreateViewHolder inflates one row
 * through inflateViewHolder. onBindViewHolder fills it through populateViewHolder by reading the
 * array entry at that position. The row count is fixed at eight, whatever the array's length.
 */
package com.galsarel.smartweather;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecyclerView_24hour_Adapter extends RecyclerView.Adapter<RecyclerView_24hour_Adapter.ViewHolder> {


    /**
     * Each entry is expected to hold "main.temp", "weather[0].main", "weather[0].icon" and "dt" in
     * seconds.
     */
    private JSONArray forecast;
    /**
     * Fixed row count. If the array has fewer than eight entries, getJSONObject throws for the
     * missing positions, the exception is caught, and those rows keep whatever their views already
     * showed.
     */
    int itemCount = 8;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        populateViewHolder(holder, position);
    }

    @Override
    public RecyclerView_24hour_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = inflateViewHolder(parent, viewType);

        return viewHolder;
    }

    RecyclerView_24hour_Adapter(JSONArray forecast) {
        this.forecast = forecast;
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_day_layout, parent, false);
        return new ViewHolder(view);
    }

    public void populateViewHolder(ViewHolder holder, int position) {

        // RecyclerView only asks for positions below getItemCount, so positions 0 to 7 pass this
        // check.
        if (position < itemCount) {
            try {
                JSONObject jsonObject = forecast.getJSONObject(position);
                // No decimals and the device locale, so 18.6 is shown as "19 ℃".
                holder.temperatureText.setText(String.format(Locale.getDefault(), "%.0f %s", jsonObject.getJSONObject("main").getDouble("temp"), Html.fromHtml("&#8451;")));
                holder.descriptionText.setText(jsonObject.getJSONArray("weather").getJSONObject(0).getString("main"));

                long forecastTimestamp = jsonObject.getLong("dt");
                // "dt" is in seconds and Date needs milliseconds. For example, 3600 becomes
                // 3,600,000 ms, shown in the device time zone.
                String hour = new SimpleDateFormat("HH:mm").format(new Date(forecastTimestamp * 1000));
                holder.hourText.setText(hour);

                String iconId = jsonObject.getJSONArray("weather").getJSONObject(0).getString("icon");//"11n"
                    // Same code-to-drawable mapping as the notification icons. An unlisted code
                    // leaves the recycled row's previous image.
                    switch (iconId) {
                        case "01d":
                            holder.iconView.setImageResource(R.drawable.d01);
                            break;
                        case "01n":
                            holder.iconView.setImageResource(R.drawable.n01);
                            break;
                        case "02d":
                            holder.iconView.setImageResource(R.drawable.d02);
                            break;
                        case "02n":
                            holder.iconView.setImageResource(R.drawable.n02);
                            break;
                        case "03d":
                            holder.iconView.setImageResource(R.drawable.d03);
                            break;
                        case "03n":
                            holder.iconView.setImageResource(R.drawable.n03);
                            break;
                        case "04d":
                            holder.iconView.setImageResource(R.drawable.d04);
                            break;
                        case "04n":
                            holder.iconView.setImageResource(R.drawable.n04);
                            break;
                        case "09d":
                            holder.iconView.setImageResource(R.drawable.d09);
                            break;
                        case "09n":
                            holder.iconView.setImageResource(R.drawable.n09);
                            break;
                        case "10d":
                            holder.iconView.setImageResource(R.drawable.d10);
                            break;
                        case "10n":
                            holder.iconView.setImageResource(R.drawable.n10);
                            break;
                        case "11d":
                            holder.iconView.setImageResource(R.drawable.d11);
                            break;
                        case "11n":
                            holder.iconView.setImageResource(R.drawable.n11);
                            break;
                        case "13d":
                            holder.iconView.setImageResource(R.drawable.d13);
                            break;
                        case "13n":
                            holder.iconView.setImageResource(R.drawable.n13);
                            break;
                        case "50d":
                            holder.iconView.setImageResource(R.drawable.d50);
                            break;
                        case "50n":
                            holder.iconView.setImageResource(R.drawable.n50);
                            break;
                    }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }


    /*
    ----------------------------
        View Holder Class
    -----------------------------
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView
                hourText,
                descriptionText,
                temperatureText;

        /**
         * Looks up the four views once per inflated row, so binding only sets their contents.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            hourText = (TextView) itemView.findViewById(R.id.rv_d_hour);
            descriptionText = (TextView) itemView.findViewById(R.id.rv_d_desc);
            temperatureText = (TextView) itemView.findViewById(R.id.rv_d_temp);
            iconView = (ImageView) itemView.findViewById(R.id.rv_d_icon);
        }
    }
}
