/*
 * Reads the last known device position, preferring the network provider and falling back to GPS,
 * and can show a dialog that sends the user to location settings. Its only constructor takes a
 * Context and runs updateLocation at once, so coordinates are ready as soon as an instance exists.
 * getLatitude and getLongitude then read from the Location that call stored. The LocationListener
 * part only registers for updates and removes them again on the first fix.
 */
package com.galsarel.smartweather;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

public class GpsTracker extends Service implements LocationListener {

    private final Context context;
    private LocationManager locationManager;
    private Location location;
    /**
     * These stay 0 until a fix is found, so 0,0 cannot be told apart from no position without
     * checking the Location that updateLocation returns.
     */
    private double latitude =0;
    private double longitude=0;

    private boolean gpsEnabled = false;
    private boolean networkEnabled = false;
    private boolean providerAvailable = false;

    public GpsTracker(Context context){
        this.context=context;
        updateLocation();
    }

    /**
     * Returns the Location found, or null when permission is missing or no enabled provider had a
     * last known fix. When both providers are off, the previous location is kept and returned.
     */
    public Location updateLocation() throws SecurityException {

            locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (!gpsEnabled && !networkEnabled) {
                providerAvailable=false;
            } else {
                providerAvailable=true;

                // Without permission, location is cleared, so the getters fall back to whatever
                // coordinates were stored before.
                if (!hasLocationPermission()){
                    location=null;
                    return location;
                }


                // the network provider is tried first, GPS only when it gave no location
                if (networkEnabled) {
                    // Asks for updates at most every 3600000 ms (one hour) or 25000 m of movement.
                    // The listener only stops the updates at their first fix, so only
                    // getLastKnownLocation sets the values.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,3600000, 25000, this);
                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }

                }
                // Example: network on but with no cached fix leaves location null, so GPS is asked
                // next; with network off, GPS is asked directly.
                if (gpsEnabled && (!networkEnabled || location == null)) {

                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,3600000, 25000,this);
                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }

                }
        }


        return location;

    }

    /**
     * Refreshes from the stored Location when there is one; otherwise it returns the last value,
     * which starts at 0.
     */
    public double getLatitude(){
        if (location!=null){
            latitude=location.getLatitude();
        }
        return  latitude;
    }

    public double getLongitude(){
        if (location!=null){
            longitude=location.getLongitude();
        }
        return  longitude;
    }

    /**
     * True when either provider is switched on, even if no fix has been found.
     */
    public boolean isLocationAvailable(){return this.providerAvailable;}

    public boolean hasLocationPermission(){
        // Only fine location counts; a grant of coarse location alone fails this check.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }else{
            return false;
        }
    }

    public void showGpsDialog(){

        // The builder uses the Context passed to the constructor, which must be able to show
        // windows for the dialog to appear.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("GPS").setMessage("GPS is not enabled. Do you want to go to Settings menu?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Raises MainActivity's static restartPending flag before the settings
                        // screen opens.
                        MainActivity.restartPending=true;
                        Intent i=new Intent();
                        i.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        context.startActivity(i);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                    }
                });
        builder.show();

    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound.
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
        // removeUpdates(this) drops this listener from every provider it was registered with,
        // network and GPS alike.
        locationManager.removeUpdates(this);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
