package app.vege.research.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.example.cugxy.vegetationresearch2.base.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import app.util.HttpClientUtil;

/**
 * Bitmaps for the map markers and the marker image cache (files/mapimgs/<name>.jpg).
 */
public final class ImageUtils {
    private static final String TAG = "ImageUtils";
    public static final String CACHE_DIR = "mapimgs";

    /**
     * A single daemon thread: downloads run one at a time in submission order and do not keep the
     * process alive.
     */
    private static final ExecutorService downloader = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "map-image-download");
            t.setDaemon(true);
            return t;
        }
    });
    // Names being downloaded, so a marker redrawn meanwhile does not start a second download
    private static final Set<String> pending = Collections.synchronizedSet(new HashSet<String>());

    private ImageUtils() {
    }

    /**
     * A copy of the bitmap scaled down by the largest power of two that keeps it at least
     * reqWidth x reqHeight (the bitmap itself when it is already that small).
     */
    public static Bitmap decodeBitmap(Bitmap bitmap, int reqWidth, int reqHeight) {
        if (bitmap == null) {
            return null;
        }
        // For example, 1000x800 with a 200x200 request gives sample 4 (250x200); sample 8 would
        // make the width 125.
        int sample = sampleSize(bitmap.getWidth(), bitmap.getHeight(), reqWidth, reqHeight);
        if (sample == 1) {
            // The same object is returned, not a copy.
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / sample),
                Math.max(1, bitmap.getHeight() / sample), true);
    }

    /**
     * Decodes an image file, subsampled the same way; null when the file is missing or unreadable.
     */
    public static Bitmap decodeBitmap(String path, int reqWidth, int reqHeight) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // If the file cannot be decoded, the bounds stay non-positive, sampleSize returns 1, and
        // the second decode yields null.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sample = 1;
        // A non-positive size or request means no subsampling.
        if (width <= 0 || height <= 0 || reqWidth <= 0 || reqHeight <= 0) {
            return sample;
        }
        // Halving continues only while both sides stay at least the requested size.
        while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * Scales the bitmap to exactly width x height, cropping the centre first so the picture is not
     * distorted. Null stays null.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        // A non-positive target size returns the input unchanged.
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        int srcW = bitmap.getWidth();
        int srcH = bitmap.getHeight();
        if (srcW == width && srcH == height) {
            return bitmap;
        }
        // The largest centred part of the source with the target's aspect ratio
        int cropW = srcW;
        int cropH = srcH;
        // Aspect ratios are compared by cross-multiplying in long to avoid int overflow. For
        // example, 400x300 to 100x100 is wider than the target, so cropW becomes 300 and the crop
        // starts at x 50.
        if ((long) srcW * height > (long) srcH * width) {
            cropW = Math.max(1, (int) ((long) srcH * width / height));
        } else {
            cropH = Math.max(1, (int) ((long) srcW * height / width));
        }
        // The integer halves put an odd leftover pixel at the right or bottom.
        Bitmap cropped = Bitmap.createBitmap(bitmap, (srcW - cropW) / 2, (srcH - cropH) / 2, cropW, cropH);
        return Bitmap.createScaledBitmap(cropped, width, height, true);
    }

    /**
     * Re-encodes the bitmap as JPEG at the given quality (0-100) and decodes it again.
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality is clamped to the 0 to 100 range that Bitmap.compress accepts.
        bitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(0, Math.min(100, quality)), out);
        byte[] bytes = out.toByteArray();
        Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // If the JPEG cannot be decoded again, the original is returned.
        return decoded != null ? decoded : bitmap;
    }

    public static File getCachedImageFile(Context context, String name) {
        // The name is used as the file name as it stands, with ".jpg" appended.
        return new File(new File(context.getFilesDir(), CACHE_DIR), name + ".jpg");
    }

    public static boolean isImageCached(String name) {
        Context context = MyApplication.getContext();
        // False while the application context is not available.
        return context != null && name != null && getCachedImageFile(context, name).isFile();
    }

    public static Bitmap loadBitmap(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Downloads the image in the background and stores it as files/mapimgs/<name>.jpg. A relative
     * url is resolved against the server's base url. Nothing is stored when the download or the
     * decoding fails.
     */
    public static void downloadImage(Context context, final String url, final String name) {
        // pending.add is false when the name is already queued or running, so duplicates are
        // dropped. Null arguments return before a name is marked.
        if (context == null || url == null || name == null || !pending.add(name)) {
            return;
        }
        // The application context, so the queued task does not keep an activity.
        final File target = getCachedImageFile(context.getApplicationContext() != null
                ? context.getApplicationContext() : context, name);
        downloader.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A url not starting with "http" is appended to HttpClientUtil.baseUrl, with a
                    // slash added when it has none.
                    download(url.startsWith("http") ? url : HttpClientUtil.baseUrl + (url.startsWith("/") ? "" : "/") + url, target);
                } catch (IOException e) {
                    Log.e(TAG, "downloadImage: " + url + " " + e);
                } finally {
                    // Released on every outcome, so a failed download can be retried by a later
                    // call.
                    pending.remove(name);
                }
            }
        });
    }

    private static void download(String url, File target) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] chunk = new byte[8192];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
            }
            byte[] bytes = buffer.toByteArray();
            // The bytes are decoded to prove they are an image and re-encoded, so the cached file
            // is always JPEG at quality 90.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap == null) {
                throw new IOException("not an image");
            }
            File dir = target.getParentFile();
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            // Written to a temporary file first, so a half-written image never counts as cached
            File tmp = new File(dir, target.getName() + ".tmp");
            try (FileOutputStream out = new FileOutputStream(tmp)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // The temporary file is removed on failure so it does not linger in the folder.
            if (!tmp.renameTo(target)) {
                tmp.delete();
                throw new IOException("cannot write " + target);
            }
            Log.d(TAG, "downloadImage: saved " + target);
        } finally {
            // The connection is released on every path, including the failing ones.
            conn.disconnect();
        }
    }
}
