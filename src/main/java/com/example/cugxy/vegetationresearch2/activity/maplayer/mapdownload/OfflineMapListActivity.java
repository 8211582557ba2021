package com.example.cugxy.vegetationresearch2.activity.maplayer.mapdownload;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.ui.adapter.DownloadRecordAdapter;
import app.util.CoordinateConverter;
import app.util.DownloadHelper;
import app.util.ToastHelper;
import app.util.WmsTileMath;

import com.amap.api.maps.model.LatLng;
import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.main.MainActivity2;
import com.example.cugxy.vegetationresearch2.activity.TopBarActivity;
import com.example.cugxy.vegetationresearch2.logic.entity.DownloadMapRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 离线地图: the downloads of one layer, and a download of the tiles around a centre for the levels
 * from MIN_LEVEL up to the one the user picks. Tiles are stored through DownloadHelper under the
 * layer id, which is the id WmsTileProvider (its last constructor argument) reads them back with.
 */
public class OfflineMapListActivity extends TopBarActivity implements View.OnClickListener {

    /**
     * The download covers levels MIN_LEVEL to the chosen level, which is 3 to 18.
     */
    private static final int MIN_LEVEL = 3;
    private static final int MAX_LEVEL = 18;
    private static final int DEFAULT_MAX_LEVEL = 12;
    /** Tiles taken on each side of the centre tile, so a level has at most 3 x 3 tiles. */
    private static final int RADIUS = 1;

    /** WGS-84 centre; 256 in the extras means none was given. */
    private double latitude;
    private double longitude;
    private String layerId;
    private String layerUrl;
    private String layerName;
    private String layerType;

    /** Shared with the adapter, so it is refilled in place. */
    private final List<DownloadMapRecord> records = new ArrayList<>();
    private DownloadRecordAdapter adapter;
    private DownloadHelper downloadHelper;
    private Spinner levelSpinner;
    private Button downloadButton;
    private TextView statusText;
    private final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    public OfflineMapListActivity() {
        super(R.layout.activity_offline_map_list, R.string.screen_offline_map);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadHelper = new DownloadHelper(this);

        Bundle extras = getIntent().getExtras();
        // Without extras, every value takes its default and the layer fields stay null.
        if (extras == null) {
            extras = new Bundle();
        }
        // 256 is outside both coordinate ranges, so a missing extra fails hasCentre.
        latitude = extras.getDouble("latitude", 256);
        longitude = extras.getDouble("longitude", 256);
        layerId = extras.getString("layer_id");
        layerUrl = extras.getString("layer_url");
        layerName = extras.getString("layer_name");
        layerType = extras.getString("LayerType");
        // The last location is used only when the given centre is out of range.
        if (!hasCentre()) {
            useLastCentre();
        }

        TextView layerText = (TextView) findViewById(R.id.offline_layer);
        layerText.setText(displayName() + " (" + layerType + ")");
        statusText = (TextView) findViewById(R.id.offline_status);
        statusText.setText(hasCentre()
                ? getString(R.string.screen_offline_centre, String.format(Locale.US, "%.6f", longitude), String.format(Locale.US, "%.6f", latitude))
                : getString(R.string.screen_offline_no_centre));

        List<Integer> levels = new ArrayList<>();
        for (int level = MIN_LEVEL; level <= MAX_LEVEL; level++) {
            levels.add(level);
        }
        levelSpinner = (Spinner) findViewById(R.id.spinner_max_level);
        ArrayAdapter<Integer> levelAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, levels);
        levelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        levelSpinner.setAdapter(levelAdapter);
        // Position 12 - 3 = 9 in the spinner is level 12.
        levelSpinner.setSelection(DEFAULT_MAX_LEVEL - MIN_LEVEL);

        downloadButton = (Button) findViewById(R.id.btn_download);
        downloadButton.setOnClickListener(this);

        ListView listView = (ListView) findViewById(R.id.download_list);
        adapter = new DownloadRecordAdapter(getLayoutInflater(), records);
        listView.setAdapter(adapter);
        loadRecords();
    }

    private boolean hasCentre() {
        // One out-of-range coordinate is enough to count as no centre.
        return Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180;
    }

    /**
     * The map's last known position (WGS-84) stands in when the caller gave no centre.
     */
    private void useLastCentre() {
        Location last = MainActivity2.lastLocation;
        // With no last location either, the centre stays invalid and downloads are refused.
        if (last != null) {
            latitude = last.getLatitude();
            longitude = last.getLongitude();
        }
    }

    private String displayName() {
        return layerName != null ? layerName : layerId;
    }

    private void loadRecords() {
        records.clear();
        records.addAll(downloadHelper.getDownloadRecords(layerId));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_download:
                // The no-centre message is also shown when the layer id or url is missing.
                if (!hasCentre() || layerId == null || layerUrl == null) {
                    ToastHelper.show(this, getString(R.string.screen_offline_no_centre));
                    return;
                }
                // The spinner holds Integers, so the selected item is the level itself.
                final int maxLevel = (Integer) levelSpinner.getSelectedItem();
                // The button stays disabled until the download thread re-enables it on the UI
                // thread. This allows one download at a time from this screen.
                downloadButton.setEnabled(false);
                // Network calls cannot run on the main thread.
                new Thread(() -> download(maxLevel)).start();
                break;
        }
    }

    /**
     * Runs off the main thread. A tile that fails is skipped; the record lists the stored ones
     * and is kept only when at least one was stored.
     */
    private void download(int maxLevel) {
        // The map's tile grid is laid out in GCJ-02, so the centre tile is found from the GCJ-02
        // position; WmsTileMath turns each tile back into a WGS-84 bbox.
        LatLng centre = CoordinateConverter.wgs84ToGcj02(new LatLng(latitude, longitude));
        // minLevel is always MIN_LEVEL; maxLevel is the chosen level.
        DownloadMapRecord record = new DownloadMapRecord();
        record.layerId = layerId;
        record.name = displayName();
        record.minLevel = MIN_LEVEL;
        record.maxLevel = maxLevel;
        int failed = 0;
        for (int z = MIN_LEVEL; z <= maxLevel; z++) {
            // The last valid column or row index at level z. For example, z=3 gives 7.
            int last = (1 << z) - 1;
            int cx = tileX(centre.longitude, z);
            int cy = tileY(centre.latitude, z);
            // Clamping trims the block at the grid edge. A centre in column 0 gives 2 columns, not
            // 3. At most 9 tiles are fetched per level, so levels 3 to 12 take at most 90
            // requests.
            for (int x = Math.max(0, cx - RADIUS); x <= Math.min(last, cx + RADIUS); x++) {
                for (int y = Math.max(0, cy - RADIUS); y <= Math.min(last, cy + RADIUS); y++) {
                    byte[] data = fetch(tileUrl(x, y, z));
                    // A failed fetch and a failed save are both counted as failed.
                    if (data != null && downloadHelper.saveTile(layerId, x, y, z, data)) {
                        record.downloadMapList.add(DownloadMapRecord.tileKey(x, y, z));
                    } else {
                        failed++;
                    }
                    // Progress is built here because it is read on the UI thread. It is posted
                    // after every tile.
                    final String progress = getString(R.string.screen_offline_progress, record.downloadMapList.size(), failed);
                    runOnUiThread(() -> statusText.setText(progress));
                }
            }
        }
        // A download that stored no tile leaves no record behind.
        final boolean stored = !record.downloadMapList.isEmpty();
        if (stored) {
            downloadHelper.insertDownloadRecord(record);
        }
        // Button, list and toast are UI calls, so they go back to the main thread.
        runOnUiThread(() -> {
            downloadButton.setEnabled(true);
            loadRecords();
            ToastHelper.show(this, getString(stored ? R.string.screen_offline_done : R.string.screen_offline_failed));
        });
    }

    /**
     * Tianditu's url is a template whose %d slots are server, column, row and level; every other
     * layer is a WMS GetMap built as WmsTileProvider builds it.
     */
    private String tileUrl(int x, int y, int z) {
        // A "%d" in the url marks a Tianditu template.
        if (layerUrl.contains("%d")) {
            // The same server spread as TiandituTileProvider: (x + y) % 8.
            return String.format(Locale.US, layerUrl, (x + y) % 8, x, y, z);
        }
        return layerUrl + "?service=WMS&version=1.1.0&request=GetMap&layers=" + layerName
                + "&styles=&srs=EPSG:4326&format=image%2Fpng&transparent=true&bbox="
                + WmsTileMath.buildBboxParam(x, y, z);
    }

    private byte[] fetch(String url) {
        try (Response response = httpClient.newCall(new Request.Builder().url(url).build()).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                byte[] data = response.body().bytes();
                return data.length > 0 ? data : null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static int tileX(double lng, int z) {
        // For example, lng 114.0 at z=3 gives floor(294 / 360 * 8) = floor(6.53) = 6.
        int x = (int) Math.floor((lng + 180.0) / 360.0 * (1 << z));
        return Math.max(0, Math.min((1 << z) - 1, x));
    }

    private static int tileY(double lat, int z) {
        double rad = Math.toRadians(lat);
        // Web mercator row. For example, lat 0 at z=3 gives 4. Values past the grid near the poles
        // are clamped into 0..2^z-1.
        int y = (int) Math.floor((1 - Math.log(Math.tan(rad) + 1 / Math.cos(rad)) / Math.PI) / 2 * (1 << z));
        return Math.max(0, Math.min((1 << z) - 1, y));
    }
}
