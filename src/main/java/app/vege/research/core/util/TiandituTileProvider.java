package app.vege.research.core.util;

import android.content.Context;
import android.util.Log;

import app.util.ToastHelper;

import com.amap.api.maps.model.Tile;
import com.amap.api.maps.model.TileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 天地图 WMTS tiles (web mercator matrix set "w", the same x/y/z scheme as the map's tiles). The
 * url template holds four %d slots, filled in order with the server number 0-7, the column x, the
 * row y and the level z.
 */
public class TiandituTileProvider implements TileProvider {
    private static final String TAG = "TiandituTileProvider";
    private static final int TILE_SIZE = 256;
    private final String urlTemplate;
    private final boolean cacheTiles;
    private final File cacheDir;
    private final OkHttpClient httpClient;

    /**
     * @param cacheTiles true keeps each fetched tile in a file cache of its own (the image layer,
     *                   whose overlay runs without the map's disk cache); false leaves caching to
     *                   the overlay (the label layer).
     */
    public TiandituTileProvider(Context context, String urlTemplate, boolean cacheTiles) {
        this.urlTemplate = urlTemplate;
        this.cacheTiles = cacheTiles;
        // Each layer gets its own folder under the app cache dir. The folder is only created by
        // writeFile, and only used when cacheTiles is true.
        this.cacheDir = new File(context.getCacheDir(), "tianditu/" + layerName(urlTemplate));
        this.httpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    // "img_w" from ".../img_w/wmts?...", so each layer gets its own cache folder.
    private static String layerName(String template) {
        Matcher m = Pattern.compile("/([A-Za-z0-9_]+)/wmts").matcher(template);
        // A template without a "/name/wmts" segment still gets a folder, named from the template's
        // hash.
        return m.find() ? m.group(1) : Integer.toHexString(template.hashCode());
    }

    /**
     * The request url of a tile; the server number spreads neighbouring tiles over t0-t7.
     */
    public String getTileUrl(int x, int y, int z) {
        // The arguments must follow the template's slot order. For example, x=5, y=6 goes to
        // server (5+6)%8 = 3.
        return String.format(Locale.US, urlTemplate, (x + y) % 8, x, y, z);
    }

    @Override
    public Tile getTile(int x, int y, int z) {
        // The cache file is named z_x_y, e.g. "10_843_387".
        File cached = new File(cacheDir, z + "_" + x + "_" + y);
        if (cacheTiles && cached.exists()) {
            // A cached file that cannot be read falls through to the network, and a good response
            // then overwrites it.
            byte[] data = readFile(cached);
            if (data != null) {
                return Tile.obtain(TILE_SIZE, TILE_SIZE, data);
            }
        }
        String url = getTileUrl(x, y, z);
        Request request = new Request.Builder().url(url).build();
        try (Response response = httpClient.newCall(request).execute()) {
            // Failed responses are not cached, so the tile is requested again next time.
            if (!response.isSuccessful() || response.body() == null) {
                Log.w(TAG, "getTile: " + response.code() + " " + url);
                return TileProvider.NO_TILE;
            }
            byte[] data = response.body().bytes();
            // An empty body is neither cached nor shown.
            if (data.length == 0) {
                return TileProvider.NO_TILE;
            }
            if (cacheTiles) {
                // A failed write is only logged; the tile is still shown.
                writeFile(cached, data);
            }
            return Tile.obtain(TILE_SIZE, TILE_SIZE, data);
        } catch (SocketTimeoutException e) {
            ToastHelper.show("图层加载失败");
        } catch (IOException e) {
            Log.w(TAG, "getTile: " + e);
        }
        return TileProvider.NO_TILE;
    }

    private static byte[] readFile(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            // Any IO error returns null, including a file that turns out shorter than its length
            // while being read.
            byte[] data = new byte[(int) in.length()];
            in.readFully(data);
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    private static void writeFile(File file, byte[] data) {
        File dir = file.getParentFile();
        // If the folder cannot be created, the tile is simply not cached.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            Log.w(TAG, "writeFile: " + e);
        }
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
