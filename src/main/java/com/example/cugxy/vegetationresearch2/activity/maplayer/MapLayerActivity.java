/*
 * Lets the user choose which base map and thematic layers are shown, and starts tile downloads for
 * them. Each switch writes its choice into mmkv under "satellite_map", "vege_map", "plaque_map" or
 * "contour_line", the same keys MapGPSActivity reads when it redraws its map on resume. The three
 * base map switches exclude one another, as do sb1100 and sb150, while the contour and plaque
 * switches stand alone. The download links open OfflineMapListActivity with the layer's id, WMS
 * address and layer name, or the map library's offline map screen for gaode.
 */
package com.example.cugxy.vegetationresearch2.activity.maplayer;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import app.util.ToastHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.offlinemap.OfflineMapActivity;
import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.maplayer.mapdownload.OfflineMapListActivity;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.xuexiang.xui.widget.button.switchbutton.SwitchButton;

public class MapLayerActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.btn_back)
    ImageButton btnBack;
    @BindView(R.id.title_share_layer)
    TextView titleShareLayer;
    @BindView(R.id.txt_topbar)
    TextView txtTopbar;
    @BindView(R.id.buttonFunction)
    Button buttonFunction;
    @BindView(R.id.sb_contour_line)
    SwitchButton sbContourLine;
    @BindView(R.id.sb_tianditu)
    SwitchButton sbTianditu;
    @BindView(R.id.sb_google)
    SwitchButton sbGoogle;
    @BindView(R.id.sb_gaode)
    SwitchButton sbGaode;
    @BindView(R.id.sb_1_100)
    SwitchButton sb1100;
    @BindView(R.id.sb_1_50)
    SwitchButton sb150;
    @BindView(R.id.sb_1_50_plaque)
    SwitchButton sb150Plaque;
    @BindView(R.id.tv_download_google)
    TextView tvDownloadGoogle;
    @BindView(R.id.tv_download_gaode)
    TextView tvDownloadGaode;
    @BindView(R.id.tv_download_tianditu)
    TextView tvDownloadTianditu;
    @BindView(R.id.tv_download_1_100)
    TextView tvDownload1100;
    @BindView(R.id.tv_download_1_50)
    TextView tvDownload150;

    private final String TAG = MapLayerActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_layer);
        ButterKnife.bind(this);

        // initView restores the switch states before any listener is attached. Setting a switch
        // from storage therefore neither writes back to mmkv nor unchecks its siblings.
        initView();

        bindSwitchListeners();
    }

    /**
     * Opens the map library's own offline map screen, which is used for the gaode base map instead
     * of OfflineMapListActivity.
     */
    private void openOfflineMap() {
        Intent intent = new Intent(this, OfflineMapActivity.class);
        this.startActivity(intent);
    }

    /**
     * 下载谷歌影像
     */
    private void downloadGoogle() {
        Log.d(TAG, "downloadGoogle: ");
        // Each download method passes the same bundle to OfflineMapListActivity: layer_id,
        // layer_url, layer_name and LayerType "Layer", with latitude and longitude both set to
        // 256. The id and WMS values match those MapGPSActivity uses to draw the same layer.
        Intent intent = new Intent(this, OfflineMapListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putDouble("latitude", 256);
        bundle.putDouble("longitude", 256);
        bundle.putString("layer_id", "google");
        bundle.putString("layer_url", "http://203.0.113.18:9003/geoserver/tianditu/wms?");
        bundle.putString("layer_name", "tianditu:gm_layer");
        bundle.putString("LayerType","Layer");

        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 下载等高线
     */
    private void downloadContourLine() {
        Log.d(TAG, "downloadContourLine: ");
        Intent intent = new Intent(this, OfflineMapListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putDouble("latitude", 256);
        bundle.putDouble("longitude", 256);
        // Same id as the value stored under "contour_line" when that switch is on.
        bundle.putString("layer_id", "contour_line");
        bundle.putString("layer_url", "http://203.0.113.18:9003/geoserver/CONTOUR/wms?");
        bundle.putString("layer_name", "CONTOUR:contour");
        bundle.putString("LayerType","Layer");

        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 下载影像图层
     */
    private void downloadVege100() {
        Log.d(TAG, "downloadGoogle: ");
        Intent intent = new Intent(this, OfflineMapListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putDouble("latitude", 256);
        bundle.putDouble("longitude", 256);
        bundle.putString("layer_id", "vege100");
        bundle.putString("layer_url", "http://203.0.113.18:9003/geoserver/vege/wms?");
        bundle.putString("layer_name", "vege:zhibeituWGS1984");
        bundle.putString("LayerType","Layer");

        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 下载影像图层
     */
    private void downloadVege50() {
        Intent intent = new Intent(this, OfflineMapListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putDouble("latitude", 256);
        bundle.putDouble("longitude", 256);
        bundle.putString("layer_id", "vegeNew50");
        bundle.putString("layer_url", "http://203.0.113.18:9003/geoserver/vegenew/wms?");
        bundle.putString("layer_name", "vegenew:vege21");
        bundle.putString("LayerType","Layer");

        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 下载斑块图层
     */
    private void downloadVege50Plaque() {
        Intent intent = new Intent(this, OfflineMapListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putDouble("latitude", 256);
        bundle.putDouble("longitude", 256);
        bundle.putString("layer_id", "vege50_plaque");
        bundle.putString("layer_url", "http://203.0.113.18:9003/geoserver/zbt50/wms?");
        bundle.putString("layer_name", "zbt50:zbt50bk");
        bundle.putString("LayerType","Layer");

        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Tianditu has no download path and only shows a toast; gaode goes to openOfflineMap, and
     * every other link goes to a method that opens OfflineMapListActivity.
     */
    @OnClick({R.id.btn_back, R.id.tv_download_google, R.id.tv_download_gaode, R.id.tv_download_tianditu,
                R.id.tv_download_1_100,R.id.tv_download_1_50,R.id.tv_download_1_50_plaque,R.id.tv_download_contour_line})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_download_tianditu:
                ToastHelper.show("暂不支持天地图下载");
                break;
            case R.id.tv_download_gaode:
                openOfflineMap();
                break;
            case R.id.tv_download_google:
                downloadGoogle();
                break;

            case R.id.tv_download_contour_line:
                downloadContourLine();
                break;

            case R.id.tv_download_1_100:
                downloadVege100();
                break;

            case R.id.tv_download_1_50:
                downloadVege50();
                break;

            case R.id.tv_download_1_50_plaque:
                downloadVege50Plaque();
                break;
        }
    }

    /**
     * Sets each switch from its stored value. A missing key decodes to "" and leaves every switch
     * in its group unchecked. Since each key holds one string, at most one switch per exclusive
     * group can match.
     */
    private void initView() {
        txtTopbar.setText("选择图层");
        buttonFunction.setVisibility(View.GONE);

        String satellite_map = mmkv.decodeString("satellite_map", "");
        String vege_map = mmkv.decodeString("vege_map", "");
        String plaque_map = mmkv.decodeString("plaque_map", "");
        String contour_line = mmkv.decodeString("contour_line", "");

        if (satellite_map.equals("gaode")) {
            sbGaode.setChecked(true);
        } else if (satellite_map.equals("google")) {
            sbGoogle.setChecked(true);
        } else if (satellite_map.equals("tianditu")) {
            sbTianditu.setChecked(true);
        }

        if (vege_map.equals("vege100")) {
            sb1100.setChecked(true);
        } else if (vege_map.equals("vegeNew50")) {
            sb150.setChecked(true);
        }

        if (plaque_map.equals("vege50_plaque")) {
            sb150Plaque.setChecked(true);
        }

        if (contour_line.equals("contour_line")) {
            sbContourLine.setChecked(true);
        }
    }

    /**
     * All seven switches share this activity as their listener, and onCheckedChanged tells them
     * apart by view id.
     */
    private void bindSwitchListeners() {
        sbGaode.setOnCheckedChangeListener(this);
        sbTianditu.setOnCheckedChangeListener(this);
        sbGoogle.setOnCheckedChangeListener(this);

        sbContourLine.setOnCheckedChangeListener(this);

        sb1100.setOnCheckedChangeListener(this);
        sb150.setOnCheckedChangeListener(this);
        sb150Plaque.setOnCheckedChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Unchecking the active switch stores "", which MapGPSActivity treats as no layer for that
     * key.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.d(TAG, "onCheckedChanged: " + isChecked);
        switch (buttonView.getId()){
            case R.id.sb_gaode:
                // The other two base switches are unchecked before the new value is stored. If
                // that fires this listener for a sibling, the sibling writes "" first and the
                // encode below then overwrites it, so the checked switch's id is the value kept.
                if (isChecked){
                    sbGoogle.setChecked(false);
                    sbTianditu.setChecked(false);
                    mmkv.encode("satellite_map", "gaode");
                } else {
                    mmkv.encode("satellite_map", "");

                }
                break;

            case R.id.sb_google:
                if (isChecked){
                    sbGaode.setChecked(false);
                    sbTianditu.setChecked(false);
                    mmkv.encode("satellite_map", "google");
                } else {
                    mmkv.encode("satellite_map", "");

                }
                break;

            case R.id.sb_tianditu:
                if (isChecked){
                    sbGoogle.setChecked(false);
                    sbGaode.setChecked(false);
                    mmkv.encode("satellite_map", "tianditu");
                } else {
                    mmkv.encode("satellite_map", "");

                }
                break;
            // Contour and plaque switches only set or clear their own key, with no sibling to
            // uncheck.
            case R.id.sb_contour_line:
                if (isChecked){
                    sbContourLine.setChecked(true);
                    mmkv.encode("contour_line", "contour_line");
                } else {
                    mmkv.encode("contour_line", "");
                }
                break;
            // The vegetation pair follows the base map pattern under "vege_map": sb1100 stores
            // "vege100" and sb150 stores "vegeNew50".
            case R.id.sb_1_100:
                if (isChecked){
                    sb150.setChecked(false);
                    mmkv.encode("vege_map", "vege100");
                } else {
                    mmkv.encode("vege_map", "");

                }
                break;
            case R.id.sb_1_50:
                if (isChecked){
                    sb1100.setChecked(false);
                    mmkv.encode("vege_map", "vegeNew50");
                } else {
                    mmkv.encode("vege_map", "");

                }
                break;

            case R.id.sb_1_50_plaque:
                if (isChecked){
                    sb150Plaque.setChecked(true);
                    mmkv.encode("plaque_map", "vege50_plaque");
                } else {
                    mmkv.encode("plaque_map", "");
                }
                break;

            default:
                break;
        }
    }
}
