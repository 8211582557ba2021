/*
 * Fetches each map tile of the record points from the app server with one blocking request per
 * tile. getTileUrl builds the address from HttpClientUtil.baseUrl, and getTile returns a 256-pixel
 * tile only for a successful response with a non-empty body. Every other outcome is logged and
 * returned as NO_TILE.
 */
package app.vege.research.core.util;

import android.content.Context;
import android.util.Log;

import app.util.HttpClientUtil;

import com.amap.api.maps.model.Tile;
import com.amap.api.maps.model.TileProvider;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Tiles of the record points, drawn by the app's server (GET /tile/point?x=&y=&z=, 256x256 png).
 * Not cached here: the points change as records are added; the overlay keeps its own disk cache.
 */
public class PointTileProvider implements TileProvider {
    private static final String TAG = "PointTileProvider";
    private static final int TILE_SIZE = 256;
    /**
     * Connect and read both time out after 10 seconds, so a stalled request ends as NO_TILE
     * instead of holding the calling thread longer.
     */
    private final OkHttpClient httpClient;

    public PointTileProvider(Context context) {
        this.httpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    public String getTileUrl(int x, int y, int z) {
        // For example, x=3, y=5, z=4 gives baseUrl + "/tile/point?x=3&y=5&z=4".
        return HttpClientUtil.baseUrl + "/tile/point?x=" + x + "&y=" + y + "&z=" + z;
    }

    @Override
    public Tile getTile(int x, int y, int z) {
        Request request = new Request.Builder().url(getTileUrl(x, y, z)).build();
        // The try-with-resources closes the response on every path, including the early return of
        // a tile.
        try (Response response = httpClient.newCall(request).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                byte[] data = response.body().bytes();
                // An empty body counts as a failure and falls through to the warning below.
                if (data.length > 0) {
                    return Tile.obtain(TILE_SIZE, TILE_SIZE, data);
                }
            }
            // This is reached for a non-2xx code, a null body or an empty body, and it logs the
            // tile as z/x/y.
            Log.w(TAG, "getTile: " + response.code() + " for " + z + "/" + x + "/" + y);
        } catch (IOException e) {
            Log.w(TAG, "getTile: " + e);
        }
        return TileProvider.NO_TILE;
    }

    @Override
    public int getTileWidth() {
        return TILE_SIZE;
    }

    @Override
    public int getTileHeight() {
        return TILE_SIZE;
    }
}
