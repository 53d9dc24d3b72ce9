// Stand-in for the Maps API's OnMapReadyCallback (the map is not rendered here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
