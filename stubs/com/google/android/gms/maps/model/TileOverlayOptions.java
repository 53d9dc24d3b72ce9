// Stand-in for the Maps API's TileOverlayOptions: the overlay's tile provider.
package com.google.android.gms.maps.model;

public final class TileOverlayOptions {

    private UrlTileProvider tileProvider;

    public TileOverlayOptions tileProvider(UrlTileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    public UrlTileProvider getTileProvider() {
        return tileProvider;
    }
}
