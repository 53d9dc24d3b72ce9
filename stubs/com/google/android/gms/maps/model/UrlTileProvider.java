// Stand-in for the Maps API's UrlTileProvider: tiles of the given size, named by getTileUrl. No
// tile is fetched here.
package com.google.android.gms.maps.model;

import java.net.URL;

public abstract class UrlTileProvider {

    public UrlTileProvider(int width, int height) {
    }

    public abstract URL getTileUrl(int x, int y, int zoom);
}
