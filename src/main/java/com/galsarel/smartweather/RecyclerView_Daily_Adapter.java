/*
 * Shows a daily forecast as rows in a RecyclerView, with one JSONObject in the held array per row.
 * onCreateViewHolder hands off to inflateViewHolder, which inflates the row layout and caches its
 * views in a ViewHolder. onBindViewHolder casts that holder back and hands off to bindItem.
 * bindItem reads the temp, day, main, max, min and id keys from the object at the row's position
 * and fills the row's views.
 */
package com.galsarel.smartweather;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecyclerView_Daily_Adapter extends RecyclerView.Adapter {

    /**
     * Assigned once in the constructor and read by bindItem and getItemCount; a null array would
     * make getItemCount throw.
     */
    private JSONArray forecasts;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder; a
        // holder of any other type would raise ClassCastException here.
        RecyclerView_Daily_Adapter.ViewHolder holder2 = (RecyclerView_Daily_Adapter.ViewHolder) holder;
        bindItem(holder2,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView_Daily_Adapter.ViewHolder holder = inflateViewHolder(parent,viewType);
        return holder;
    }

    /**
     * Views are looked up once when the holder is built, so each later bind only sets text and
     * images.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView dayOfWeek;
        TextView description;
        TextView temp;
        ImageView icon;
        TextView tempHot;
        TextView tempCold;

        public ViewHolder(View itemView) {
            super(itemView);
            dayOfWeek = itemView.findViewById(R.id.rv_daily_dayOfWeek);
            description = itemView.findViewById(R.id.rv_daily_desc);
            temp = itemView.findViewById(R.id.rv_daily_temp);
            icon = itemView.findViewById(R.id.rv_dayly_icon);
            tempHot = itemView.findViewById(R.id.rv_daily_temp_hot);
            tempCold = itemView.findViewById(R.id.rv_daily_temp_cold);
        }
    }

    RecyclerView_Daily_Adapter(JSONArray forecasts) {
        this.forecasts=forecasts;
    }

    /**
     * Passing false for attachToRoot lets RecyclerView attach the row itself, while parent still
     * supplies the layout params; viewType is ignored, so every row uses the same layout.
     */
    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater=LayoutInflater.from(parent.getContext());
        View view=inflater.inflate(R.layout.recyclerview_daily_forecast_layout, parent, false);
        ViewHolder viewHolder=new ViewHolder(view);
        return viewHolder;
    }

    public void bindItem(ViewHolder holder, int position) {

        try {
            // This throws JSONException when position is past the end of the array or the element
            // is not an object; the catch below then leaves the row's views unchanged.
            JSONObject jsonObject = forecasts.getJSONObject(position);


            // %.0f rounds to whole degrees, so a temp of 23.6 shows as "24" followed by a space
            // and the symbol from the HTML entity; the default locale decides the digits used.
            holder.temp.setText(String.format(Locale.getDefault(), "%.0f %s", jsonObject.getDouble("temp"), Html.fromHtml("&#8451;")));
            holder.dayOfWeek.setText(jsonObject.getString("day"));
            holder.description.setText(jsonObject.getString("main"));
            holder.tempHot.setText(String.format(Locale.getDefault(),"%.0f %s",jsonObject.getDouble("max"),Html.fromHtml("&#8451;")));
            holder.tempCold.setText(String.format(Locale.getDefault(),"%.0f %s",jsonObject.getDouble("min"),Html.fromHtml("&#8451;")));

            // The id picks the icon: values ending in d map to the d drawables and values ending
            // in n map to the n drawables.
            String iconId = jsonObject.getString("id");

            // An id that matches no case sets no image, so a reused row keeps the icon it showed
            // before.
            switch (iconId) {
                case "01d": {
                    holder.icon.setImageResource(R.drawable.d01);
                    break;
                }
                case "02d": {
                    holder.icon.setImageResource(R.drawable.d02);
                    break;
                }
                case "03d": {
                    holder.icon.setImageResource(R.drawable.d03);
                    break;
                }
                case "04d": {
                    holder.icon.setImageResource(R.drawable.d04);
                    break;
                }
                case "09d": {
                    holder.icon.setImageResource(R.drawable.d09);
                    break;
                }
                case "10d": {
                    holder.icon.setImageResource(R.drawable.d10);
                    break;
                }
                case "11d": {
                    holder.icon.setImageResource(R.drawable.d11);
                    break;
                }
                case "13d": {
                    holder.icon.setImageResource(R.drawable.d13);
                    break;
                }
                case "50d": {
                    holder.icon.setImageResource(R.drawable.d50);
                    break;
                }
                case "01n": {
                    holder.icon.setImageResource(R.drawable.n01);
                    break;
                }
                case "02n": {
                    holder.icon.setImageResource(R.drawable.n02);
                    break;
                }
                case "03n": {
                    holder.icon.setImageResource(R.drawable.n03);
                    break;
                }
                case "04n": {
                    holder.icon.setImageResource(R.drawable.n04);
                    break;
                }
                case "09n": {
                    holder.icon.setImageResource(R.drawable.n09);
                    break;
                }
                case "10n": {
                    holder.icon.setImageResource(R.drawable.n10);
                    break;
                }
                case "11n": {
                    holder.icon.setImageResource(R.drawable.n11);
                    break;
                }
                case "13n": {
                    holder.icon.setImageResource(R.drawable.n13);
                    break;
                }
                case "50n": {
                    holder.icon.setImageResource(R.drawable.n50);
                    break;
                }

            }
        } catch (JSONException e) {
            // The failure is only logged. Fields set before the failing key keep their new values,
            // and later fields keep the old ones.
            e.printStackTrace();
        }

    }
    @Override
    public int getItemCount() {
        int i;
        // A five-entry array gives five rows; any other length gives three. For example, seven
        // entries show only indices 0 to 2, and two entries make the bind for index 2 fail at
        // getJSONObject.
        if(forecasts.length()==5)
            i=5;
        else
            i=3;
        return i;
    }
}
