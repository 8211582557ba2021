/*
 * Lets the user pick a point of interest by moving the map under a marker. onCreate binds views,
 * initializes the map, places the marker at a screen pixel position, and then moves it to the
 * camera target on every camera change. When movement stops, the marker position is converted with
 * CoordinateConverter.gcj02ToWgs84 and shown in the longitude and latitude text views. The add
 * button builds a POI from a random UUID, the current user's id and the converted coordinates and
 * opens SavePOIActivity for a result; RESULT_OK from that request closes this page as well.
 */
package com.example.cugxy.vegetationresearch2.activity.poi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import app.util.CoordinateConverter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.BaseMapActivty;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.logic.entity.POI;
import com.example.cugxy.vegetationresearch2.logic.entity.User;

import java.util.UUID;

/**
 * 添加兴趣点Activity
 */
public class AddPOIActivity extends BaseMapActivty {
    /**
     * Compared in onActivityResult to recognise the result of the SavePOIActivity request.
     */
    private static int requestCode = 200; //启动startActivityForResult传入参数
    /**
     * 添加兴趣点按钮坐标文本
     */
    @BindView(R.id.add_text1)
    public TextView tvAddLng; //经度
    @BindView(R.id.add_text2)
    public TextView tvAddLat; //纬度
    @BindView(R.id.btn_back) //返回
    public ImageButton btnClose;
    @BindView(R.id.buttonFunction) //完成
    public Button btnFunction;
    @BindView(R.id.btn_add_poi)
    public Button mBtnAddPOI;//添加兴趣点
    /**
     * 屏幕中心的兴趣点图标
     */
    private Marker marker;

    /**
     * 打开保存兴趣点页面
     */
    private void openSavePOI() {
        // The stored coordinates are the converted ones, not the raw marker position.
        LatLng pos = CoordinateConverter.gcj02ToWgs84(marker.getPosition());
        POI poi = new POI();
        poi.setmUuid(UUID.randomUUID().toString());
        poi.setmMapLoad(true);
        User user = ((MyApplication) getApplication()).getUserInfo();
        // With no user, the method returns without opening anything, and the button seems to do
        // nothing.
        if (null == user){
            return;
        }
        poi.setmUserId(user.getmUserId());
        poi.setmLat(pos.latitude);
        poi.setmLng(pos.longitude);
        Intent intent = new Intent(this, SavePOIActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("poi", poi);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 在屏幕中心添加一个 Marker
     */
    private void addCenterMarker() {
        // Only the first call creates the marker; later calls leave the existing one alone.
        if (marker == null) {
            WindowManager windowService = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            windowService.getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            int w = width / 2;
            // For a 1080 x 1920 screen, w = 540 and h = (1920 - 96) / 2 = 912, so the marker sits
            // 48 pixels above the true screen center.
            int h = (height-96) / 2;
            MarkerOptions options = new MarkerOptions();
            options.title("添加兴趣点");
            BitmapFactory.Options options1 = new BitmapFactory.Options();
            options1.inPreferredConfig = Bitmap.Config.ARGB_8888;
            BitmapDescriptor bitmapIcon = BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(getResources(), R.mipmap.pin_purple_64, options1));
            options.icon(bitmapIcon);
            marker = mapBaseView.mMap.addMarker(options);
            // Placed by pixels, so its geographic position is whatever the current projection maps
            // that screen point to.
            marker.setPositionByPixels(w, h);
            marker.setZIndex(2000);
            LatLng pos = CoordinateConverter.gcj02ToWgs84(marker.getPosition());
            // The snippet is set only here; later moves update the text views through
            // updateCoordinateText but not this snippet.
            marker.setSnippet("经度：" + String.valueOf(pos.longitude) + "\n纬度：" + String.valueOf(pos.latitude));
        }
    }

    /**
     * 更新按钮坐标
     */
    private void updateCoordinateText() {
        // Reads the position that onCameraChange last gave the marker, and prints the converted
        // values as raw doubles with no rounding.
        LatLng p = marker.getPosition();
        Projection proj = mapBaseView.mMap.getProjection();
        Point point = proj.toScreenLocation(p);
        LatLng pos = CoordinateConverter.gcj02ToWgs84(p);
        double lat = pos.latitude;
        double lng = pos.longitude;
        tvAddLng.setText(String.valueOf(lng));
        tvAddLat.setText(String.valueOf(lat));
    }

    @OnClick({R.id.btn_add_poi, R.id.btn_back}) //按钮点击事件
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_poi:
                openSavePOI();
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    protected void initMapView(Bundle savedInstanceState) {
        mapBaseView.initMap(getWindow().getDecorView(), savedInstanceState);
    }

    protected void initView() {
        btnClose.setImageResource(R.mipmap.close_nor);
        mapBaseView.initView(getWindow().getDecorView());
        setTitle(getString(R.string.point_interest_add));
        btnFunction.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onActivityResult(int requestC, int resultCode, Intent data) {
        super.onActivityResult(requestC, resultCode, data);
        // Only the save request counts. A cancelled save leaves this page open so the user can
        // pick again.
        if (this.requestCode == requestC){
            if (Activity.RESULT_OK == resultCode){
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_poi);
        ButterKnife.bind(this);
        initView();
        // The map must exist before addCenterMarker uses mapBaseView.mMap.
        initMapView(savedInstanceState);
        addCenterMarker();
        mapBaseView.initLocation(true);
        mapBaseView.mUiSettings.setZoomPosition(1);
        mapBaseView.mMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

            // 移动过程中执行的方法
            @Override
            public void onCameraChange(CameraPosition arg0) {
                if (marker != null) {
                    // While dragging, the marker follows the camera target, so it tracks the map
                    // center rather than the pixel spot set in addCenterMarker.
                    marker.setPosition(arg0.target);
                }
            }

            // 移动结束执行的方法
            @Override
            public void onCameraChangeFinish(CameraPosition arg0) {
                if (marker != null) {
                    // Coordinates are converted and shown only after movement ends, not on every
                    // frame.
                    updateCoordinateText();
                }
            }
        });
    }

}
