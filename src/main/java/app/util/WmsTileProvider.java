/*
 * Supplies WMS map tiles by trying three sources in order: bytes from DownloadHelper, a PNG file
 * cache in a per-title folder on external storage, then a blocking HTTP GetMap request. The
 * constructor builds a request URL ending in "bbox=", so getTile only appends WmsTileMath's
 * bounding box. Downloaded tiles are returned at once and written to the file cache on a
 * background thread if their corners pass isValidTile. The z_x_y.0 file name is built separately
 * on the read and write paths, so the two must change together.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;

import com.amap.api.maps.model.Tile;
import com.amap.api.maps.model.TileProvider;
import com.example.cugxy.vegetationresearch2.activity.main.MainActivity2;
import com.example.cugxy.vegetationresearch2.base.MyApplication;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class WmsTileProvider implements TileProvider {
    /**
     * Copied from WmsTileMath.tileSize once, when this class loads, so later changes to that field
     * do not reach this provider.
     */
    private static int tileSize = WmsTileMath.tileSize;
    private OkHttpClient httpClient;

    private String cacheRoot = Environment.getExternalStorageDirectory().getPath() + "/amap/";
    private String tileCacheDir;
    /**
     * getTile asks this store first, passing x, y, z and the token, before trying the file cache
     * or the network.
     */
    DownloadHelper localStore = new DownloadHelper(MyApplication.getContext());

    // 默认的WMS参数
    private String wmsUrl = "http://203.0.113.10:9003/geoserver/seg/wms";
    private String layerName = "seg:zhibeitu";
    private String styles = "";
    private String service = "WMS";
    private String version = "1.1.0";
    private String cqlFilterId = "";

    private String token = null;

    protected String requestUrl;

    /**
     * 构造函数
     */
    public WmsTileProvider(Context context,
                           String title,
                           String urlPreFix,
                           String layerName,
                           String styles,
                           String service,
                           String version,
                           String cql_filter_id,
                           String token) {
        if (title != null && title.length() != 0) {
            ;
        }
        // Each null or empty argument keeps the field's default, while token is stored as given,
        // null included.
        if (urlPreFix != null && urlPreFix.length() != 0) {
            this.wmsUrl = urlPreFix;
        }
        if (layerName != null && layerName.length() != 0) {
            this.layerName = layerName;
        }
        if (styles != null && styles.length() != 0) {
            this.styles = styles;
        }
        if (service != null && service.length() != 0) {
            this.service = service;
        }
        if (version != null && version.length() != 0) {
            this.version = version;
        }
        if (cql_filter_id != null && cql_filter_id.length() != 0) {
            this.cqlFilterId = cql_filter_id;
        }
        this.token = token;

        // 构建请求URL
        requestUrl = wmsUrl;
        requestUrl += "?";
        requestUrl += "service=";
        requestUrl += this.service;
        requestUrl += "&version=";
        requestUrl += this.version;
        requestUrl += "&request=GetMap&layers=";
        requestUrl += this.layerName;
        requestUrl += "&styles=";
        requestUrl += this.styles;

        // With a filter id, the layer is limited by a quoted CQL equality, e.g. id abc adds
        // &cql_filter=layer_id='abc'.
        if (cqlFilterId != null && cqlFilterId != "") {
            requestUrl += "&cql_filter=layer_id=";
            requestUrl += "\'" + cqlFilterId + "\'";
        }

        // The URL ends with "bbox=" because getTile appends buildBboxParam's output directly after
        // it.
        requestUrl += "&srs=EPSG:4326&format=image%2Fpng&transparent=true&bbox=";


        httpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        // This layer's tiles are cached in a folder named after title under cacheRoot; a null
        // title gives a folder named "null".
        this.tileCacheDir = this.cacheRoot + title + "/";
        Log.d("UrlTitleProviderUtil", "缓存路径: " +this.tileCacheDir);
    }

    /**
     * 从缓存中加载瓦片
     */
    private Tile loadCachedTile(int x, int y, int z) {
        Tile tile = null;
        // Any exception while reading is printed and leaves tile null, so getTile falls through to
        // the network.
        try {
            String format = "0";

            // The name must match the one getTile builds for saving, e.g. zoom 5, x 26, y 13 gives
            // 5_26_13.0.
            String fileName = z + "_" + x + "_" + y + "." + format;

            File file = new File(this.tileCacheDir + fileName);
            if (file.exists()) {
                byte[] image = readFile(file.getAbsolutePath());
                tile = Tile.obtain(getTileWidth(), getTileHeight(), image);

            } else {
                Log.d("UrlTitleProviderUtil", "getCacheTile: NO");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tile;
    }

    /**
     * 判断切片是否有效（四个角的颜色均不是纯黑、纯灰色）
     */
    private boolean isValidTile(Bitmap bitmap) {
        // Tiles whose cache folder contains "vege50_plaque" are accepted without checking pixels.
        if (tileCacheDir.contains("vege50_plaque")) {
            return true;
        }
        try {
            // Samples the four corners at 0 and 255, which assumes a 256×256 bitmap; any exception
            // while sampling is printed and the tile then counts as valid.
            int pixel1 = bitmap.getPixel(0, 0);
            int pixel2 = bitmap.getPixel(255, 0);
            int pixel3 = bitmap.getPixel(0, 255);
            int pixel4 = bitmap.getPixel(255, 255);
            int pixel[] = {pixel1, pixel2, pixel3, pixel4};

            for (int i = 0 ; i < pixel.length; i++) {
                int color = pixel[i];
                int red = (color & 0xff0000) >> 16;
                int green = (color & 0x00ff00) >> 8;
                int blue = (color & 0x0000ff);
                Color.rgb(red, green, blue);
                // Rejects the tile if any corner is pure black or mid grey (128, 128, 128). Alpha
                // is masked off, so a fully transparent corner that reads as 0 is rejected too.
                if((red == 0 && green == 0 && blue == 0 ) || (red == 128 && green == 128 && blue == 128)){
                    Log.d("UrlTitleProviderUtil", "getImagePixel: 颜色：" + red);
                    Log.d("UrlTitleProviderUtil", "getImagePixel: 颜色：" + green);
                    Log.d("UrlTitleProviderUtil", "getImagePixel: 颜色：" + blue);
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private byte[] readFile(String file_path) {

        try {
            File file = new File(file_path);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);

            byte[] b = new byte[1000];
            int n;
            // Reads in 1000-byte chunks until end of stream; on an IOException the trace is
            // printed and null is returned.
            while ((n = fis.read(b)) != -1) {
                baos.write(b, 0, n);
            }
            fis.close();
            baos.close();
            return baos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 保存瓦片到本地
     */
    public void saveTile(Bitmap bitmap, String fileName, String zoom_data) {

        Log.d("UrlTitleProviderUtil", "saveFile: " + tileCacheDir + fileName);
        // Writing runs on a new thread for each tile, so getTile returns the image without waiting
        // for disk I/O.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A bitmap that failed to decode is null and is not written: isValidTile's
                    // exception is caught and returns true, and the null check then fails.
                    if (isValidTile(bitmap) && bitmap != null) {
                        File file = new File(WmsTileProvider.this.tileCacheDir);
                        if (!file.exists()) {
                            file.mkdirs();
                        }

                        file = new File(WmsTileProvider.this.tileCacheDir + fileName);

                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                        // The tile is re-encoded as PNG at quality 100, whatever format the server
                        // sent.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                        bos.flush();
                        bos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获取切片
     */
    @Override
    public Tile getTile(int x, int y, int z) {
        // While MainActivity2.showPlaque is set, any layer whose URL contains "zbt50" gives no
        // tile at all.
        if (requestUrl.contains("zbt50") && MainActivity2.showPlaque) {
            return TileProvider.NO_TILE;
        }

        byte[] image = localStore.getTileBytes(x, y, z, token);
        if (image != null) {
            return Tile.obtain(getTileWidth(), getTileHeight(), image);
        }

        Tile t = loadCachedTile(x, y, z);
        if (t != null) return t;

        // 如果缓存中没有，从网络加载
        String bboxParam = WmsTileMath.buildBboxParam(x, y, z);
        String fullUrl = requestUrl;
        fullUrl += bboxParam;

        Log.d("UrlTitleProviderUtil", "getTile: " + fullUrl);

        Request request = new Request.Builder().url(fullUrl).build();

        try {
            // The request blocks the thread that called getTile, with 10-second limits each for
            // connect, write and read.
            byte[] imageInfo = this.httpClient.newCall(request).execute().body().bytes();

            if (imageInfo != null) {

                Tile tile = Tile.obtain(getTileWidth(), getTileHeight(), imageInfo);
                String downloadFileName = z + "_" + x + "_" + y + "." + "0";
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageInfo, 0, imageInfo.length);
                // The tile is returned even when it will not be cached, because caching depends on
                // isValidTile and runs in the background.
                saveTile(bitmap, downloadFileName, z + "");
                return tile;
            }

        } catch (SocketTimeoutException e) {
            // A timeout shows a toast and other I/O errors are only printed; both fall through to
            // NO_TILE.
            ToastHelper.show("图层加载失败");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return TileProvider.NO_TILE;
    }

    @Override
    public int getTileHeight() {
        return tileSize;
    }

    @Override
    public int getTileWidth() {
        return tileSize;
    }
}
