/*
 * Main map screen. An AMap view held by MapBaseView gets its base map and tile overlays rebuilt
 * from mmkv preferences on each resume. Records inside the visible region arrive through
 * visibleRegionHandler and RecordMarkerTask as photo markers, indexed in recordsById for clicks
 * and in markersByUuid for removal. The int field mode switches between marking, navigation
 * target, route planning, and area or distance measuring: changeWidgetVisibility shows that mode's
 * controls and map clicks feed measurePoints. The static mapSource says whether map coordinates
 * are GCJ-02 (131) or WGS-84 (132, 天地图), so positions are converted wherever they cross.
 */
package com.example.cugxy.vegetationresearch2.activity.main;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import app.log.core.Logger;
import app.ui.adapter.BannerImageAdapter;
import app.vege.research.core.module.adapter.ReviewDetailAdapter;
import app.db.AppDatabaseProvider;
import app.ui.store.WmsLayerStore;
import app.util.CircleIconFactory;
import app.util.CoordinateConverter;
import app.util.DateFormatter;
import app.util.DownloadHelper;
import app.vege.research.core.util.FileUtils;
import app.vege.research.core.util.GeoUtils;
import app.vege.research.core.util.ImageUtils;
import app.vege.research.core.util.LocationChangeListener;
import app.vege.research.core.util.LocationHelper;
import app.core.common.lib.util.PermissionUtil;
import app.vege.research.core.util.PointTileProvider;
import app.vege.research.core.util.RouteFormatter;
import app.util.ScreenUtil;
import app.util.ShareLinkHandler;
import app.util.StringUtils;
import app.vege.research.core.util.TiandituTileProvider;
import app.util.ToastHelper;
import app.util.WmsTileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.VisibleRegion;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.login.CaptureLoginActivity;
import com.example.cugxy.vegetationresearch2.activity.maplayer.MapLayerActivity;
import com.example.cugxy.vegetationresearch2.activity.maplayer.TracksActivity;
import com.example.cugxy.vegetationresearch2.activity.poi.POIListActivity2;
import com.example.cugxy.vegetationresearch2.activity.record.RecordActivity;
import com.example.cugxy.vegetationresearch2.activity.record.RecordDescActivity;
import com.example.cugxy.vegetationresearch2.activity.setting.InformActivity;
import com.example.cugxy.vegetationresearch2.activity.setting.UserActivity;
import com.example.cugxy.vegetationresearch2.activity.tools.CompassActivity;
import com.example.cugxy.vegetationresearch2.activity.tools.EmergencyActivity;
import com.example.cugxy.vegetationresearch2.activity.tools.TransformActivity;
import com.example.cugxy.vegetationresearch2.activity.tools.route.DriveRouteOverlay;
import com.example.cugxy.vegetationresearch2.activity.tools.route.RideRouteOverlay;
import com.example.cugxy.vegetationresearch2.activity.tools.route.WalkRouteOverlay;
import com.example.cugxy.vegetationresearch2.activity.update.UpdateActivity;
import com.example.cugxy.vegetationresearch2.base.ApiClient;
import com.example.cugxy.vegetationresearch2.base.AppManager;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.fragment.RecordTrackFragment;
import com.example.cugxy.vegetationresearch2.logic.entity.LocalRecordDao;
import com.example.cugxy.vegetationresearch2.logic.entity.MapBaseView;
import com.example.cugxy.vegetationresearch2.logic.entity.User;
import com.example.cugxy.vegetationresearch2.logic.entity.WMSLayer;
import com.example.cugxy.vegetationresearch2.logic.entity.gson.FormationRootBean;
import com.example.cugxy.vegetationresearch2.logic.entity.record.LocalRecord;
import com.example.cugxy.vegetationresearch2.logic.entity.record.MapRecord;
import com.example.cugxy.vegetationresearch2.logic.entity.record.Record;
import com.example.cugxy.vegetationresearch2.logic.entity.record.RecordDetail;
import com.example.cugxy.vegetationresearch2.logic.entity.record.Review;
import com.example.cugxy.vegetationresearch2.widget.CircleImageView2;
import com.example.cugxy.vegetationresearch2.widget.popup.AddMenuPopup;
import com.example.cugxy.vegetationresearch2.widget.dialog.MapNavigationDialog;
import com.example.cugxy.vegetationresearch2.widget.dialog.TwoButtonDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.xuexiang.xui.widget.banner.recycler.BannerLayout;
import com.xuexiang.xui.widget.guidview.GuideCaseQueue;
import com.xuexiang.xui.widget.guidview.GuideCaseView;
import com.xuexiang.xui.widget.tabbar.TabControlView;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.Pivot;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图主页面：描点、工具箱、图层切换、路径规划与轨迹记录。
 */

public class MainActivity2 extends BaseActivity implements androidx.core.app.ActivityCompat.OnRequestPermissionsResultCallback, RouteSearch.OnRouteSearchListener, AMapLocationListener {

    //mapSource=131高德，mapSource=132天地图
    public static int mapSource = 131;
    /**
     * Set to true by resetOverlays and back to false when updateMapLayers adds the 1:50W plaque
     * overlay, so after a resume it is false exactly when that overlay was requested.
     */
    public static boolean showPlaque = false;
    //标识定位成功
    public static boolean locationSet = false;
    //系统默认语言
    public static String language;
    /**
     * Filled first by initMyLocation from the helper's last known fix and then overwritten by
     * locationListener on each update; it is static, so every instance of this screen shares it.
     */
    public static Location lastLocation;

    //是否正在记录轨迹
    public static boolean isRecording = false;
    // 打开定位服务设置页的请求码
    private static int gpsRequestCode = 887;
    // 驾车路线
    private DriveRouteOverlay driveRouteOverlay;
    //模态弹窗
    private BottomSheetDialog detailSheetDialog;
    //抽屉式的BottomSheet
    private BottomSheetBehavior sheetBehavior;

    /**
     * Initialised with the activity itself and used for toasts, dp conversions and route overlays
     * inside anonymous listeners, where a bare this would mean the listener.
     */
    private Context context = this;

    /**
     * Set by initSetting from the current configuration; its language code is copied into the
     * static language field.
     */
    Locale locale;

    /**
     * The application object, cast in initUser so the logged-in user can be read from it.
     */
    private MyApplication app;

    /**
     * Null when nobody is logged in; loadVisibleRegionData, openLocalRecordsInRegion and
     * onRecordClicked then return without loading or requesting anything.
     */
    private User user;

    @BindView(R.id.bl_info_horizontal)
    BannerLayout blInfoHorizontal;
    @BindView(R.id.bottom_sheet)
    NestedScrollView bottomSheet;
    @BindView(R.id.btn_area_clear)
    Button btnAreaClear;
    @BindView(R.id.btn_area_next)
    Button btnAreaNext;
    @BindView(R.id.btn_area_previous)
    Button btnAreaPrevious;
    // 底部工具栏
    @BindView(R.id.ll_tools_area_bottom)
    LinearLayout llToolsAreaBottom;
    // 上方面积显示条
    @BindView(R.id.rl_tools_area_calc)
    RelativeLayout rlToolsAreaCalc;
    /**
     * Made invisible each time showPointInfo runs and removed from layout (GONE) when mode returns
     * to none.
     */
    @BindView(R.id.tv_tools_ranging_info)
    TextView tvToolsRangingInfo;

    /**
     * Shows the area prompt, an area in square metres once three points exist, or a path length
     * once two ranging points exist; undoLastPoint and clearMeasurement restore the prompts.
     */
    @BindView(R.id.tv_area_result)
    TextView tvAreaResult;

    /**
     * The root layout found in onCreate; showToolsMenu anchors the tools popup to its bottom edge.
     */
    private View rootView;

    // 测量图形，也用于到目标点的连线
    private Polygon areaPolygon;
    /**
     * Shared by the measuring tools (drawMeasureLine) and by drawLineToTarget; each drawer removes
     * the previous line before adding its own, so only one such line is on the map at a time.
     */
    private Polyline measureLine;

    /**
     * The four text views below show the live position as degrees, minutes and seconds, the
     * accuracy and the altitude fetched from the server.
     */
    private TextView latitudeText;
    private TextView longitudeText;
    private TextView accuracyText;
    private TextView altitudeText;
    /**
     * Holds the formatted zoom; the camera listener parses this same text back to decide the
     * zoom-8 threshold.
     */
    private TextView zoomText;

    /**
     * Public, unlike the other buttons; showNewbieGuide focuses its first two steps on these two.
     */
    public RelativeLayout superimposeButton = null;
    public RelativeLayout mapLayerButton = null;


    /**
     * Time of the last back press; onKeyDown exits only when a second press comes within 2000 ms
     * of it.
     */
    private long lastBackPressTime = 0;

    /**
     * Each overlay field below keeps the TileOverlay it added so resetOverlays can remove it and
     * null it; null means that layer is not on the map.
     */
    private TileOverlay googleOverlay = null;
    private TileOverlay tiandituImgOverlay = null;
    private TileOverlay contourOverlay = null;
    private TileOverlay vege100Overlay = null;
    private TileOverlay vege50Overlay = null;
    private TileOverlay vege50PlaqueOverlay = null;
    /**
     * Paired with pointLayerAdded: both are reset together whenever the overlay is removed, so
     * addPointWmsLayer can add it again.
     */
    private TileOverlay pointOverlay = null;

    /**
     * Removed together with tiandituImgOverlay in resetOverlays; the two are always added together
     * by addTiandituLayers.
     */
    private TileOverlay tiandituNoteOverlay = null;

    /**
     * The main-screen buttons below are found in initView; changeWidgetVisibility hides them while
     * a tool mode is active.
     */
    private RelativeLayout toolsButton = null;
    private RelativeLayout pointButton = null;
    private RelativeLayout trackButton = null;
    private RelativeLayout userButton = null;
    private RelativeLayout userLocationButton = null;
    private ImageView zoomInView = null;
    private ImageView zoomOutView = null;
    private ImageView cameraButton = null;
    private ImageView thumbnailView = null;
    private ImageView avatarView;

    /**
     * Set by showLocation; once true, onResume no longer moves the camera back to the last saved
     * centre, so a location shown from an intent stays in view.
     */
    private boolean locationShown = false;
    //标识点图层是否已经显示
    private boolean pointLayerAdded = false;
    protected MapBaseView mapBaseView;
    /**
     * Keyed by AMap's marker id (Marker.getId()), which is what onMarkerClick receives; markers
     * without an entry, such as the marking pin or measurement dots, do nothing when tapped.
     */
    private Map<String, MapRecord> recordsById = new HashMap<>();
    /**
     * Holds every record marker that clearMarkers must remove. Region and local markers go in
     * under fresh random UUIDs; the record shown by showLocation goes in under its image uuid so
     * thumbnail600Handler can find it.
     */
    private Map<String, Marker> markersByUuid = new HashMap<>();

    /**
     * okButton's label changes with the mode: navigation sets "导航", and cancelMarking and
     * changeWidgetVisibility reset it.
     */
    private Button okButton = null;
    private Button cancelButton = null;

    /**
     * The latest AMap fix, set by updateLocationInfo. Before the first fix it is null, so
     * updateDistanceInfo ends in its catch block and no distance, angle or line is shown.
     */
    private AMapLocation currentLocation;
    private RelativeLayout addPointContainer = null;
    private LinearLayout addPointButtons = null;

    /**
     * The four text views below are filled by showPointInfo and updateDistanceInfo: WGS-84
     * longitude and latitude of the pin, distance from the current fix, and bearing.
     */
    private TextView lngText = null;
    private TextView latText = null;
    private TextView distanceText = null;
    private TextView angleText = null;

    /**
     * Shows a placeholder while reverseGeocode waits, then the formatted address or a failure
     * text.
     */
    private TextView targetAddressText = null;

    /**
     * The last camera target, always in GCJ-02: onCameraChangeFinish converts it under 天地图.
     * reverseGeocode and the distance readout use it rather than the pin position.
     */
    private LatLng targetLatLng;
    /**
     * The marking or navigation pin; showPointInfo creates it once and only cancelMarking removes
     * it and sets it back to null.
     */
    private Marker pointMarker = null;

    /**
     * Overlays in this list are removed and the list is cleared at the start of updateMapLayers.
     */
    private List<TileOverlay> tileOverlays = new ArrayList<>();
    /**
     * One entry per layer in WmsLayerStore, in the store's order; layers not marked for loading
     * leave a null entry, which refreshWmsLayers skips on removal.
     */
    private List<TileOverlay> wmsOverlays = new ArrayList<>();

    //  存储所有的wmsLayer
    private WmsLayerStore layerManager = WmsLayerStore.getInstance();

    // A decimal point in any locale, so that the zoom text parses back as a double.
    private DecimalFormat zoomFormat = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.ROOT));
    /**
     * Formats degree, minute and second parts with no decimals, rounding half-even: 30.6 becomes
     * "31" and 0.5 becomes "0".
     */
    private DecimalFormat intFormat = new DecimalFormat("#");

    /**
     * A one-shot flag. showLocation sets it so the next camera stop neither clears markers nor
     * reloads the region, which would otherwise wipe the record marker that was just drawn.
     */
    private boolean skipCameraUpdate = false;

    private View.OnClickListener mainClickListener = null;

    /**
     * Replaced by a new GeocodeSearch on every reverseGeocode call.
     */
    private GeocodeSearch geocodeSearch;

    /**
     * Values of mode. NONE shows the main buttons; the others each select a tool and the controls
     * changeWidgetVisibility shows for it.
     */
    private static final int TOOLS_MODE_NONE = 0;
    private static final int TOOLS_MODE_MARK = 1;
    private static final int TOOLS_MODE_NAVI = 2;

    private static final int TOOLS_MODE_PLANNING = 3;
    private static final int TOOLS_MODE_AREA = 4;
    private static final int TOOLS_MODE_RANGING = 5;

    /**
     * The last JSON passed to showRecordFromJson. recordImageHandler reads its position and text
     * when the image arrives, and onResume draws it again after the map is cleared.
     */
    private JSONObject pendingMarkerJson;
    /**
     * recordDetailImageHandler replaces the contents of its imgList with the base64 image strings
     * of a response.
     */
    private RecordDetail currentRecordDetail;
    // 详情弹窗的容器
    private PopupWindow detailPopup;

    //存储视图绘制用到的点
    private List<LatLng> measurePoints = new ArrayList<>();
    /**
     * Set by the tools menu and startPointMarking, and reset to NONE by cancelMarking and
     * exitAreaMode; the map click listener and the ok button branch on it.
     */
    private int mode = TOOLS_MODE_NONE;
    //面积测量图形过程中的标记点
    private List<Marker> measureMarkers = new ArrayList<>();
    //步行，骑行，驾车
    private String transportType = "1";
    /**
     * Created on first use by showProgress and reused; the route callbacks dismiss it.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Set by syncClassifyData to the app's internal files directory; formationFile in it receives
     * the formation list written by mClassifyUpdateHandler.
     */
    private File filesDir;
    private File formationFile;

    /**
     * The grey rectangle added under 天地图 by addGridPolygon; resetOverlays removes it along with
     * the 天地图 tiles.
     */
    private Polygon gridPolygon;
    private AddMenuPopup addMenuPopup;
    /**
     * The walk, ride and drive tabs; their ids "1", "2" and "3" are the route types passed to
     * calculateRoute.
     */
    private TabControlView transportTabs;
    /**
     * The track-recording fragment from the layout; startTrack shows it and hideTrackToolbar hides
     * it, both through fragment transactions.
     */
    private RecordTrackFragment trackFragment;

    /**
     * Kept between searches so a new walking result removes the previous walking route first.
     */
    private WalkRouteOverlay walkRouteOverlay;
    private DriveRouteResult driveResult;
    private WalkRouteResult walkResult;
    private RideRouteResult rideResult;

    //天地图模式下的最近定位
    private AMapLocation pendingLocation;

    private static final String TAG = "MainActivity2";

    /**
     * Request codes that onActivityResult branches on; gpsRequestCode is handled there as well.
     */
    private static final int ACTIVITY_SHOW_LOCATION = 101;
    private static final int ACTIVITY_MAP_LAYER = 102;
    // 打开记录描述
    private static final int ACTIVITY_RECORD_DESC = 121;

    /**
     * Starts this screen with "lng" and "lat" extras; onNewIntent moves the map only when "lat" is
     * not 0, so a latitude of exactly 0 is taken as absent.
     */
    public static void launchWithLocation(Context context, double lng, double lat) {
        Intent intent = new Intent(context, MainActivity2.class);
        intent.putExtra("lng", lng);
        intent.putExtra("lat", lat);
        context.startActivity(intent);
    }

    /**
     * 点击描点时显示对应记录的详情
     */

    private AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        // Returning true tells AMap the click is handled, so its own marker behaviour does not
        // run; only markers with an entry in recordsById open a record.
        @Override
        public boolean onMarkerClick(Marker marker) {
            String markerId = marker.getId();
            MapRecord mapRecordItem = recordsById.get(markerId);
            if (mapRecordItem != null) {
                onRecordClicked(mapRecordItem);
            }

            return true;
        }
    };

    /**
     * Reacts only when a camera move finishes: it updates targetLatLng, the zoom text and the pin
     * readout, swaps region markers for the point overlay around zoom 8, and greys out a zoom
     * button at the limits.
     */
    private AMap.OnCameraChangeListener cameraChangeListener = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {

        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            Log.d(TAG, "onCameraChangeFinish : " + mapBaseView.mMap.getCameraPosition().zoom);
            // Under 天地图 the map works in WGS-84, so the target is converted to GCJ-02 to keep
            // targetLatLng in one system for geocoding and distance.
            targetLatLng = cameraPosition.target;
            if (MainActivity2.mapSource == 132) {//天地图
                targetLatLng = CoordinateConverter.wgs84ToGcj02(targetLatLng);
            }
            // "#.#" with a root-locale decimal point gives, for example, 12.34 → "12.3" and 8.0 →
            // "8", so the string parses back with Double.parseDouble below.
            String tvZoomTxt = zoomFormat.format(mapBaseView.mMap.getCameraPosition().zoom);
            zoomText.setText(tvZoomTxt);
            // While a pin exists its readout follows the map centre, because the pin itself is
            // fixed to a screen pixel.
            if (pointMarker != null) {
                showPointInfo(mode, getMapCenter());
            }

            // 避免数据联动
            if (skipCameraUpdate) {
                // A set flag is consumed here and this stop is skipped. Otherwise regions are
                // loaded only when not recording a track and the location type is SHOW, so follow
                // mode and track recording leave the markers alone.
                skipCameraUpdate = false;
            } else if (!isRecording && mapBaseView.myLocationStyle.getMyLocationType() == MyLocationStyle.LOCATION_TYPE_SHOW) {
                // 缩放等级达到8及以上时加载视图内的记录
                if (Double.parseDouble(tvZoomTxt) >= 8) {
                    // At zoom 8 or more the individual record markers are loaded for the visible
                    // region and the point overlay is taken off; for example, "8" loads markers
                    // while "7.9" shows the overlay.
                    clearMarkers();
                    loadVisibleRegionData();
                    // 隐藏标识点图层
                    if (pointOverlay != null) {
                        pointOverlay.remove();
                        pointLayerAdded = false;
                    }
                }
                // 缩放等级小于8时显示标识点图层
                else if (Double.parseDouble(tvZoomTxt) < 8) {
                    // Below zoom 8 markers are cleared and the point overlay is shown instead;
                    // addPointWmsLayer ignores repeated calls.
                    clearMarkers();
                    addPointWmsLayer();
                }
            }

            // Compares the formatted text: zoom 19.96 formats as "20" and greys out zoom-in, and
            // 3.04 formats as "3" and greys out zoom-out. Any other value restores both icons.
            if (tvZoomTxt.equals("20")) {//判断缩放图片的页面显示效果
                zoomInView.setImageResource(R.mipmap.icon_zoom_in_gray);
            } else if (tvZoomTxt.equals("3")) {
                zoomOutView.setImageResource(R.mipmap.icon_zoom_out_gray);
            } else {
                zoomInView.setImageResource(R.mipmap.icon_zoom_in);
                zoomOutView.setImageResource(R.mipmap.icon_zoom_out);
            }

        }

    };


    /**
     * 获取当前地图范围内的记录并显示描点
     */
    private JsonHttpResponseHandler visibleRegionHandler = new JsonHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            // Only status 1 leads to markers; any other status leaves the map with the markers the
            // camera listener already cleared.
            try {
                Logger.print("获取当前地图范围图片：" + response.toString());
                int code = response.getInt("status");
                if (code != 1) {
                    return;
                }
                // Parsing and marker creation are handed to RecordMarkerTask; addRecordMarkers
                // runs in onPostExecute, on the main thread.
                new RecordMarkerTask().execute(response);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };


    /**
     * mode is set to NONE before clearMeasurement, so the measurement prompt text is left
     * unchanged; switching back to SHOW lets camera stops load region markers again.
     */
    private void exitAreaMode() {
        rlToolsAreaCalc.setVisibility(View.GONE);
        llToolsAreaBottom.setVisibility(View.GONE);
        mode = TOOLS_MODE_NONE;
        changeWidgetVisibility();
        clearMeasurement();
        mapBaseView.changeLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
    }


    /**
     * Called after every change to measurePoints. It removes the old shape and draws a new one
     * only from two points on: a polygon for area mode with three or more points, otherwise a
     * line, so area mode with exactly two points shows a line.
     */
    private void redrawMeasureShape() {
        if (areaPolygon != null) areaPolygon.remove();
        if (measureLine != null) measureLine.remove();
        if (measurePoints.size() >= 2) {
            if (mode == TOOLS_MODE_AREA && measurePoints.size() >= 3) {
                drawAreaPolygon();
            } else {
                drawMeasureLine();
            }
        }

    }

    /**
     * Fill 0x88646CEC has alpha 0x88, about 53% opaque, so tiles stay visible under the measured
     * area; zIndex 100 is the value the thematic tile overlays use.
     */
    private void drawAreaPolygon() {
        PolygonOptions polyOptions = new PolygonOptions();
        for (LatLng point : measurePoints) {
            polyOptions.add(point);
        }
        polyOptions.strokeWidth(6f)
                .strokeColor(0xFF7B81E8)
                .fillColor(0x88646CEC)
                .zIndex(100f);

        areaPolygon = mapBaseView.mMap.addPolygon(polyOptions);
    }

    /**
     * Connects the points in tap order; the ranging length shown in tvAreaResult is measured along
     * this same path.
     */
    private void drawMeasureLine() {
        PolylineOptions lineOptions = new PolylineOptions()
                .addAll(measurePoints)
                .width(6f)
                .color(0xFF7B81E8)
                .zIndex(100f);

        measureLine = mapBaseView.mMap.addPolyline(lineOptions);
    }

    /**
     * 获取地图的中心点
     *
     * @return
     */
    private LatLng getMapCenter() {
        // 获取地图可视的高
        int top = mapBaseView.mMapView.getTop();
        int bottom = mapBaseView.mMapView.getBottom();

        // 获取地图可视的宽
        int left = mapBaseView.mMapView.getLeft();
        int right = mapBaseView.mMapView.getRight();

        // Halving the view's width and height gives its centre in view-local pixels, for example
        // (540, 960) for a 1080 × 1920 map view, which the projection turns into a LatLng.
        int point_x = (right - left) / 2;
        int point_y = (bottom - top) / 2;

        return mapBaseView.mMap.getProjection().fromScreenLocation(new Point(point_x, point_y));
    }


    /**
     * 获取视图内所有点
     * 并且进行分门别类的显示
     */
    private void loadVisibleRegionData() {
        // No user means no region query; without this guard user.getmUserId() below would throw.
        if (user == null) {
            return;
        }
        // The visible region has four corners because the map can be rotated or tilted, and all
        // four are sent to the server.
        VisibleRegion visibleRegion = mapBaseView.mMap.getProjection().getVisibleRegion();
        double nearLeftLongitude = visibleRegion.nearLeft.longitude;
        double nearLeftLatitude = visibleRegion.nearLeft.latitude;

        double nearRightLongitude = visibleRegion.nearRight.longitude;
        double nearRightLatitude = visibleRegion.nearRight.latitude;

        double farRightLongitude = visibleRegion.farRight.longitude;
        double farRightLatitude = visibleRegion.farRight.latitude;

        double farLeftLongitude = visibleRegion.farLeft.longitude;
        double farLeftLatitude = visibleRegion.farLeft.latitude;


        // Under 天地图 the corners come out in WGS-84; converting them makes the server and the local
        // filter always receive GCJ-02.
        if (MainActivity2.mapSource == 132) {//天地图
            nearLeftLongitude = CoordinateConverter.wgs84ToGcj02(visibleRegion.nearLeft).longitude;
            nearLeftLatitude = CoordinateConverter.wgs84ToGcj02(visibleRegion.nearLeft).latitude;
            nearRightLongitude = CoordinateConverter.wgs84ToGcj02(visibleRegion.nearRight).longitude;
            nearRightLatitude = CoordinateConverter.wgs84ToGcj02(visibleRegion.nearRight).latitude;
            farRightLongitude = CoordinateConverter.wgs84ToGcj02(visibleRegion.farRight).longitude;
            farRightLatitude = CoordinateConverter.wgs84ToGcj02(visibleRegion.farRight).latitude;
            farLeftLongitude = CoordinateConverter.wgs84ToGcj02(visibleRegion.farLeft).longitude;
            farLeftLatitude = CoordinateConverter.wgs84ToGcj02(visibleRegion.farLeft).latitude;
        }

        // The view size in dp divided by 48 with integer division, for example 1080 px at density
        // 3 → 360 dp → 7; the two results are sent with the corners.
        int mapImgWidth = ScreenUtil.px2dp(MyApplication.getContext(), mapBaseView.mMapView.getWidth()) / 48;
        int mapImgHeight = ScreenUtil.px2dp(MyApplication.getContext(), mapBaseView.mMapView.getHeight()) / 48;
        String userId = user.getmUserId();

        //自己的服务器
        ApiClient.getRecordsInRegion(MyApplication.getContext(),
                userId, nearLeftLongitude, nearLeftLatitude, nearRightLongitude, nearRightLatitude,
                farRightLongitude, farRightLatitude, farLeftLongitude, farLeftLatitude,
                mapImgWidth, mapImgHeight, visibleRegionHandler);

        //显示本地采访
        if (mmkv.decodeBool("is_show_local_on_map", true)) {//记录等地图是否显示
            //需要显示
            openLocalRecordsInRegion(nearLeftLongitude, nearLeftLatitude, farRightLongitude, farRightLatitude);
        }
    }

    /**
     * Used to peek the detail sheet at a quarter of the screen height.
     */
    private int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }


    private void initMyLocation() {
        // The helper's last known location is treated as WGS-84 and converted before the camera
        // moves. Any exception, such as no location being known yet, is caught and leaves the
        // camera where it was.
        final LocationHelper locationHelper = LocationHelper.getInstance(MyApplication.getContext(), locationListener);
        try {
            lastLocation = locationHelper.getLastKnownLocation();
            Log.d(TAG, "initMyLocation：" + lastLocation.getLatitude() + "," + lastLocation.getLongitude());
            LatLng gcj02LatLng = CoordinateConverter.wgs84ToGcj02(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
            mapBaseView.moveCameraToLocation(gcj02LatLng);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only keeps the static lastLocation current; nothing else on this screen reacts to these
     * updates.
     */
    LocationChangeListener locationListener = new LocationChangeListener() {
        @Override
        public void LocationChange(Location location) {
            Log.d(TAG, "LocationChange");
            lastLocation = location;
        }
    };

    private void initSetting() {
        // From API 24 the configuration holds a locale list and the first entry is the primary
        // locale; older versions expose a single locale field.
        if (Build.VERSION.SDK_INT >= 24) {
            locale = getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = getResources().getConfiguration().locale;
        }
        language = locale.getLanguage();
        Log.d(TAG, "initSetting: " + language);
    }


    /**
     * Clearing isRecording lets the camera listener resume loading region markers; the fragment is
     * told after the hide is committed.
     */
    private void hideTrackToolbar() {
        Log.d(TAG, "hideTrackToolbar: ");
        isRecording = false;
        getFragmentManager().beginTransaction()
                .hide(trackFragment).commit();
        trackFragment.onToolbarHidden();
    }

    private void initUser() {
        // Called on each resume and after state restore, so a changed login or avatar shows
        // without recreating the screen. With no user the avatar keeps whatever it showed before.
        app = (MyApplication) getApplication();
        user = app.getUserInfo();
        Log.i(TAG, "initUser: " + new Gson().toJson(user));

        if (user != null) {
            if (user.getmAvatarImgData() != null) {
                Bitmap inputImg = ImageUtils.decodeBitmap(user.getmAvatarImgData(), 200, 100);
                avatarView.setImageBitmap(inputImg);
            } else {
                avatarView.setImageResource(R.mipmap.icon_person_default);
            }
        }
    }

    /**
     * The layer screen saves its choices to mmkv. onActivityResult does nothing for this request
     * code, because onResume calls updateMapLayers when the user returns.
     */
    private void openMapLayer() {
        Log.d(TAG, "mapLayerClicked: ");
        startActivityForResult(new Intent(this, MapLayerActivity.class), ACTIVITY_MAP_LAYER);
    }


    //初始化高德地图
    public void initMap(View rootView, Bundle savedInstanceState) {
        // mapBaseView.mMap exists only after mapBaseView.initMap, so listeners are attached after
        // it; onCreate calls this after initView because the zoom text below must already be
        // found.
        mapBaseView.initMap(rootView, savedInstanceState);
        mapBaseView.mMap.setOnMarkerClickListener(markerClickListener);

        mapBaseView.mMap.setOnCameraChangeListener(cameraChangeListener);

        mapBaseView.mMap.setOnMapClickListener(mapClickListener);

        mapBaseView.mMap.getProjection().getVisibleRegion();
        // 显示打点按钮
        pointButton.setVisibility(View.VISIBLE);
        Log.d(TAG, "initMap mShow50vege mBaseView.mMap.getCameraPosition().zoom : " + mapBaseView.mMap.getCameraPosition().zoom);
        zoomText.setText(zoomFormat.format(mapBaseView.mMap.getCameraPosition().zoom));

        mapBaseView.mMap.setOnMapLongClickListener(new AMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                Log.d(TAG, "onMapLongClick: 长按地图");
            }
        });
    }

    //初始化各类页面控件
    public void initView(View rootView) {
        // mapBaseView takes its own views from the same root first. Every findViewById here must
        // run before changeWidgetVisibility or initMap use the fields.
        mapBaseView.initView(rootView);
        toolsButton = (RelativeLayout) rootView.findViewById(R.id.btn_tools);
        superimposeButton = (RelativeLayout) rootView.findViewById(R.id.btn_superimpose);
        mapLayerButton = (RelativeLayout) rootView.findViewById(R.id.btn_map_layer);

        pointButton = (RelativeLayout) rootView.findViewById(R.id.btn_point);
        okButton = (Button) rootView.findViewById(R.id.ok_btn);
        cancelButton = (Button) rootView.findViewById(R.id.cancel_btn);
        trackButton = (RelativeLayout) rootView.findViewById(R.id.btn_guiji);
        userButton = (RelativeLayout) rootView.findViewById(R.id.btn_user);
        zoomInView = (ImageView) rootView.findViewById(R.id.iv_zoom_in);
        zoomOutView = (ImageView) rootView.findViewById(R.id.iv_zoom_out);
        userLocationButton = (RelativeLayout) rootView.findViewById(R.id.rl_user_location);
        cameraButton = (ImageView) rootView.findViewById(R.id.btn_camera);


        addPointContainer = (RelativeLayout) rootView.findViewById(R.id.main_addpoint_container);
        addPointButtons = (LinearLayout) rootView.findViewById(R.id.main_addpoint_button_container);
        lngText = (TextView) rootView.findViewById(R.id.add_text1);
        latText = (TextView) rootView.findViewById(R.id.add_text2);
        distanceText = (TextView) rootView.findViewById(R.id.add_text3);
        angleText = (TextView) rootView.findViewById(R.id.add_text4);
        targetAddressText = (TextView) rootView.findViewById(R.id.target_address);

        latitudeText = (TextView) rootView.findViewById(R.id.text_latitude);
        longitudeText = (TextView) rootView.findViewById(R.id.text_longitude);
        accuracyText = (TextView) rootView.findViewById(R.id.text_accuracy);
        altitudeText = (TextView) rootView.findViewById(R.id.text_altitude);
        TextView coordinateText = rootView.findViewById(R.id.text_haiba);
        zoomText = (TextView) rootView.findViewById(R.id.text_zoom);
        avatarView = rootView.findViewById(R.id.main_touxiang);

        transportTabs = rootView.findViewById(R.id.tcv_transportation);

        //设置模式标签
        String[] tabLabels = {"步行", "骑行", "驾车"};
        // The tab ids double as route types: "1" walking, "2" riding, "3" driving; calculateRoute
        // is called with their integer value.
        String[] tabValues = {"1", "2", "3"};
        try {
            transportTabs.setItems(tabLabels, tabValues);
        } catch (Exception e) {
            e.printStackTrace();
        }

        transportTabs.setOnTabSelectionChangedListener(new TabControlView.OnTabSelectionChangedListener() {
            @Override
            public void newSelection(String tabName, String tabId) {
                Log.d(TAG, "newSelection: " + tabName + tabId);
                // Changing the tab stores the new type and searches again; with fewer than two
                // planning points calculateRoute only shows a toast.
                transportType = tabId;
                calculateRoute(Integer.parseInt(transportType));
            }
        });


        // One listener serves every button and dispatches on the view id.
        mainClickListener = v -> {
            switch (v.getId()) {
                case R.id.btn_tools:
                    Log.d(TAG, "initView: tools");
                    showToolsMenu();
                    break;
                case R.id.btn_point:
                    //点击针的标志。需要进行描点。
                    startPointMarking(getMapCenter());
                    break;
                case R.id.btn_superimpose:
                    // 兴趣点
                    startActivity(new Intent(this, POIListActivity2.class));
                    break;
                case R.id.btn_map_layer:
                    // 图层
                    openMapLayer();
                    break;
                case R.id.btn_camera:

                    startActivity(new Intent(this, RecordActivity.class));

                    break;
                case R.id.btn_guiji:
                    // 轨迹
                    startActivity(new Intent(this, TracksActivity.class));
                    break;
                case R.id.btn_user:
                    // 用户
                    startActivity(new Intent(this, UserActivity.class));
                    break;
                case R.id.cancel_btn:
                    cancelMarking();
                    break;
                case R.id.iv_zoom_in:
                    mapBaseView.mMap.moveCamera(CameraUpdateFactory.zoomIn());
                    break;
                case R.id.iv_zoom_out:
                    mapBaseView.mMap.moveCamera(CameraUpdateFactory.zoomOut());
                    break;
                case R.id.ok_btn:
                    // The pin exists in marking and navigation modes, because showPointInfo
                    // created it when the mode was entered.
                    LatLng position = pointMarker.getPosition();
                    switch (mode) {
                        case TOOLS_MODE_MARK:
                            // Under the AMap base the pin is in GCJ-02 and is converted to WGS-84;
                            // under 天地图 it is already WGS-84, so the record or navigation target
                            // always gets WGS-84.
                            if (mapSource == 131) {
                                position = CoordinateConverter.gcj02ToWgs84(position);
                            }
                            // 第一次进行添加
                            if (mmkv.decodeString("mark_tips", "").equals("")) {
                                mmkv.encode("mark_tips", "1");
                            }
                            // The description screen starts with the WGS-84 position before the
                            // pin and mode are cleared.
                            openRecordDesc(position.latitude, position.longitude);
                            cancelMarking();
                            break;
                        case TOOLS_MODE_NAVI:
                            if (mapSource == 131) {
                                position = CoordinateConverter.gcj02ToWgs84(position);
                            }
                            try {
                                MapNavigationDialog.newInstance(position.latitude, position.longitude)
                                        .show(this.getFragmentManager(), "dialog_navigation");
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastHelper.show(this, "错误，未获取到轨迹经纬度信息！");
                            }

                            break;
                        case TOOLS_MODE_AREA:

                            break;
                        case TOOLS_MODE_RANGING:
                            cancelMarking();
                            break;
                    }
                    break;
            }
        };

        toolsButton.setOnClickListener(mainClickListener);
        superimposeButton.setOnClickListener(mainClickListener);
        mapLayerButton.setOnClickListener(mainClickListener);
        pointButton.setOnClickListener(mainClickListener);
        cancelButton.setOnClickListener(mainClickListener);
        okButton.setOnClickListener(mainClickListener);
        trackButton.setOnClickListener(mainClickListener);
        userButton.setOnClickListener(mainClickListener);
        userLocationButton.setOnClickListener(mainClickListener);
        cameraButton.setOnClickListener(mainClickListener);
        zoomInView.setOnClickListener(mainClickListener);
        zoomOutView.setOnClickListener(mainClickListener);


        // The guide runs only while the "newbieGuide" key is missing; showNewbieGuide writes it.
        if (!mmkv.contains("newbieGuide")) {//显示新手引导
            showNewbieGuide();
        }
    }

    //移动到最新的地址当中
    public void showIntentLocation(Intent intent) {
        // 256 is used when an extra is missing and lies outside the valid latitude and longitude
        // range; the values and zoom level 18 are wrapped in JSON for mapBaseView.showLocation.
        double latitude = intent.getDoubleExtra("lat", 256);
        double longitude = intent.getDoubleExtra("lng", 256);
        JSONObject locationJsObj = new JSONObject();
        try {
            locationJsObj.put("latitude", latitude);
            locationJsObj.put("longitude", longitude);
            locationJsObj.put("level", 18.0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mapBaseView.showLocation(locationJsObj);
    }

    //在地图里面显示位置
    public void showLocation(JSONObject json) {
        // Set before the null check, so even a failed parse in onNewIntent stops onResume from
        // moving back to the last centre.
        locationShown = true;
        // 参数校验
        if (json == null) {
            return;
        }
        Logger.tag(TAG).printf(json.toString());
        mapBaseView.showLocation(json);

        // Without "imgUuid" the JSON only moves the camera; with it, region markers are replaced
        // by this single record.
        if (!json.has("imgUuid")) {

            return;
        }

        // The flag is set before clearing, so the camera stop caused by this move does not reload
        // region markers over the shown record.
        skipCameraUpdate = true;
        clearMarkers();
        showRecordFromJson(json);
        mapBaseView.changeLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
    }


    //恢复页面
    @Override
    protected void onResume() {

        // The map view resumes before super.onResume, and layers are rebuilt after initUser so a
        // changed user is already known.
        Log.d(TAG, "onResume");
        mapBaseView.resume();
        if (!locationShown) {
            mapBaseView.moveToLastCenter();
        }
        super.onResume();
        initUser();
        updateMapLayers();
        refreshWmsLayers();
        // The record shown by a show_location intent was wiped with the layers: it is drawn again.
        if (pendingMarkerJson != null) {
            showRecordFromJson(pendingMarkerJson);
        }

        // The clipboard check runs after a delay rather than inside onResume itself.
        postDelayedRefresh();


    }


    private void postDelayedRefresh() {
        // new Handler() binds to the looper of the calling thread, the main thread here, so the
        // delayed clipboard share check runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ShareLinkHandler.handleClipboardShare(MainActivity2.this);
            }
        }, 500);

    }


    private void updateMapLayers() {
        //清除所有图层
        mapBaseView.changeLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
        // mMap.clear() removes every marker and shape as well, so measurement, route and record
        // markers are gone after each resume; the point layer goes with them until the next camera stop.
        mapBaseView.mMap.clear();
        // The clear above already removed the point overlay, so the field is nulled and the flag
        // reset; the next camera stop below zoom 8 adds it again.
        pointOverlay = null;
        pointLayerAdded = false;
        // Returns to the plain AMap base with mapSource 131 before the stored choices are applied,
        // so only the layers saved in mmkv are shown.
        resetOverlays();
        for (TileOverlay item : tileOverlays) {
            item.remove();
        }
        tileOverlays.clear();

        // 检查显示卫星地图
        String curSatelliteMap = mmkv.decodeString("satellite_map", "");

        // 检查显示植被图、斑块图和等高线
        String viewVegeMap = mmkv.decodeString("vege_map", "");
        // Each preference holds a layer key or an empty string; an empty or unknown value adds
        // nothing for that group.
        String viewPlaqueMap = mmkv.decodeString("plaque_map", "");
        String viewContourLine = mmkv.decodeString("contour_line", "");

        Log.d(TAG, "显示图层: " + curSatelliteMap);
        Log.d(TAG, "显示图层:vege_map: " + viewVegeMap);
        Log.d(TAG, "显示图层:plaque_map: " + viewPlaqueMap);
        Log.d(TAG, "显示图层:contour_line: " + viewContourLine);

        // "google" adds a tile overlay over the normal AMap base, "tianditu" switches mapSource to
        // 132 and adds its tiles, and "gaode" uses AMap's own satellite type.
        switch (curSatelliteMap) {
            case "google":
                addGoogleOverlay();
                break;

            case "tianditu":
                switchTiandituMap();
                break;

            case "gaode":
                mapBaseView.mMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                break;
        }

        // At most one vegetation overlay is added: the 1:100W or the 1:50W map.
        switch (viewVegeMap) {
            case "vege100":
                Log.d(TAG, "updateOverlay: 1:100W checked");
                addVegeOverlay();
                break;
            case "vegeNew50":
                Log.d(TAG, "updateOverlay: 1:50W checked");
                addVege50Overlay();
                break;
        }

        switch (viewPlaqueMap) {
            case "vege50_plaque":
                showPlaque = false;
                Log.d(TAG, "updateOverlay: 1:50W斑块 checked");
                addVege50PlaqueOverlay();
                break;
            default:
        }
        // The contour overlay is independent of the other choices and is added only when its value
        // is exactly "contour_line".
        if (viewContourLine.equals("contour_line")) {
            addContourLine();
        }
    }

    /**
     * Called from onResume after updateMapLayers, so WMS layers added or removed on the layer
     * screen are reflected on return.
     */
    private void refreshWmsLayers() {
        // 移除已存在的wms图层
        for (TileOverlay item : wmsOverlays) {
            if (item == null) {
                continue;
            }
            item.remove();
        }
        wmsOverlays.clear();
        // 添加新的wms图层
        for (WMSLayer layer : layerManager.getLayers()) {
            TileOverlay wmsOverlay = createWmsOverlay(layer);
            wmsOverlays.add(wmsOverlay);
        }
    }

    /**
     * Returns null for layers whose load flag is off; refreshWmsLayers keeps that null in
     * wmsOverlays and skips it when removing.
     */
    private TileOverlay createWmsOverlay(WMSLayer layer) {
        if (!layer.getmMapLoad()) {
            return null;
        }
        WmsTileProvider tileProvider = new WmsTileProvider(this, layer.getmUuid(),
                layer.getmUrl(), layer.getmName(),
                null, null, null, null,
                layer.getmUuid());

        TileOverlayOptions tileOverlayOptions = new TileOverlayOptions()
                .tileProvider(tileProvider)
                .zIndex(100)
                .diskCacheDir("/storage/emulated/0/amap/wms")
                .diskCacheEnabled(true)
                .diskCacheSize(10000)
                .memoryCacheEnabled(true)
                .memCacheSize(10000);

        TileOverlay wmsOverlay = mapBaseView.mMap.addTileOverlay(tileOverlayOptions);
        return wmsOverlay;
    }

    // 根据中心点经纬度和经纬度半跨度来确定矩形4个顶点
    private List<LatLng> buildSquareCorners(LatLng latLng, double halfLngSpan, double halfLatSpan) {
        // Corners run south-west, south-east, north-east, north-west. For the centre (28.7,
        // 104.315) with half spans 31 and 25 they span latitudes 3.7 to 53.7 and longitudes 73.315
        // to 135.315.
        List<LatLng> latLngList = new ArrayList<>();
        latLngList.add(new LatLng(latLng.latitude - halfLatSpan, latLng.longitude - halfLngSpan));
        latLngList.add(new LatLng(latLng.latitude - halfLatSpan, latLng.longitude + halfLngSpan));
        latLngList.add(new LatLng(latLng.latitude + halfLatSpan, latLng.longitude + halfLngSpan));
        latLngList.add(new LatLng(latLng.latitude + halfLatSpan, latLng.longitude - halfLngSpan));

        return latLngList;
    }


    private void openRecordDesc(double markerLat, double markerLng) {
        // The coordinates are expected in WGS-84; the ok button converts them before calling.
        Intent intent = new Intent(this, RecordDescActivity.class);
        Bundle mBundle = new Bundle();

        mBundle.putDouble("latitude", markerLat);
        mBundle.putDouble("longitude", markerLng);
        mBundle.putString("full", null);
        mBundle.putString("single", null);
        mBundle.putString("max_ratio", null);
        mBundle.putInt("vegetation_type", -1);
        mBundle.putInt("review_state", 1);  //记录审核状态为已初审
        mBundle.putString("activity_from", "MainActivity2");
        // Marks the new record as a single point rather than an image record.
        mBundle.putBoolean("ispoint", true);//生成一个点参数
        intent.putExtras(mBundle);
        startActivityForResult(intent, ACTIVITY_RECORD_DESC);
    }

    private void openLocalRecordsInRegion(double longitudeFrom, double latitudeFrom, double longitudeEnd, double latitudeEnd) {
        if (user == null) {
            return;
        }
        // All local records of the current user are loaded and filtered here in memory by
        // position.
        QueryBuilder<LocalRecord> mapRecordQueryBuilder = AppDatabaseProvider.getInstance().getDaoSession().getLocalRecordDao().queryBuilder();
        mapRecordQueryBuilder.where(LocalRecordDao.Properties.MUserId.eq(this.user.getmUserId()));
        List<LocalRecord> localRecords = mapRecordQueryBuilder.build().list();
        Logger.tag("本地数据").print(new Gson().toJson(localRecords));
        for (LocalRecord localRecordItem : localRecords) {
            // Local records are stored in WGS-84; the region bounds are GCJ-02 under either base
            // map (loadVisibleRegionData converts them under 天地图).
            LatLng gpsLatLng = CoordinateConverter.wgs84ToGcj02(new LatLng(localRecordItem.getMgpsLat(), localRecordItem.getMgpsLng()));
            if (GeoUtils.isInRegion(gpsLatLng, longitudeFrom, latitudeFrom, longitudeEnd, latitudeEnd)) {
                showLocalMarker(localRecordItem);
            }
        }
    }

    /**
     * 在指定位置显示打点标记及其坐标、距离信息
     *
     * @param mode
     * @param latLng 地图中心点的经纬度
     */

    private void showPointInfo(int mode, LatLng latLng) {
        // The screen position is taken before any marker exists; a new pin is placed at that
        // pixel.
        Point screenPos = mapBaseView.mMap.getProjection().toScreenLocation(latLng);
        double finalLatitude, finalLongitude;
        // 高德
        finalLatitude = latLng.latitude;
        finalLongitude = latLng.longitude;
        // The readout and snippet always show WGS-84. Under the AMap base the GCJ-02 position is
        // converted; under 天地图 the map position is already WGS-84.
        if (mapSource == 131) {
            // 高德转Wgs84
            LatLng latlng84 = CoordinateConverter.gcj02ToWgs84(latLng);
            finalLatitude = latlng84.latitude;
            finalLongitude = latlng84.longitude;
        }

        lngText.setText(String.valueOf(finalLongitude));
        latText.setText(String.valueOf(finalLatitude));
        // The pin is created once per session. setPositionByPixels fixes it to a screen pixel 16
        // px below the projected point, so it stays at the map centre while the map pans under it.
        if (pointMarker == null) {
            Log.d(TAG, "showPointInfo: " + mode);
            //创建一个图片来记录
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.title(getString(R.string.map_add_recoder));
            markerOption.snippet(getString(R.string.lng) + String.valueOf(finalLongitude) + "\n" + getString(R.string.lat) + String.valueOf(finalLatitude));
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                    (mode == TOOLS_MODE_NAVI || mode == TOOLS_MODE_RANGING) ? R.mipmap.destination : R.mipmap.pin_purple_64)));
            markerOption.position(latLng);
            pointMarker = mapBaseView.mMap.addMarker(markerOption);
            pointMarker.setPositionByPixels(screenPos.x, screenPos.y + 16);
            // zIndex 4000 keeps the pin above record markers (zIndex −1) and the tile overlays.
            pointMarker.setZIndex(4000);
        }
        // Geocodes targetLatLng, the last camera target in GCJ-02, rather than the latLng
        // argument, because the geocoder is queried with AMap coordinates.
        reverseGeocode(targetLatLng);
        // Navigation and ranging draw a dotted line to the target; marking draws a solid one.
        boolean isDottedLine = mode == TOOLS_MODE_NAVI || mode == TOOLS_MODE_RANGING;
        tvToolsRangingInfo.setVisibility(View.INVISIBLE);
        updateDistanceInfo(isDottedLine);

    }


    private void updateLocationInfo(AMapLocation location) {
        // Stored even when null, so a null fix also clears the distance readout's source.
        currentLocation = location;
        if (location == null) {
            return;
        }
        Log.i(TAG, "location.getLatitude():" + location.getLatitude());
        Log.i(TAG, "location.getLongitude():" + location.getLongitude());
        Log.d(TAG, "location.getAltitude():" + location.getAltitude());
        Log.d(TAG, "location.getStreet():" + location.getStreet());
        Log.d(TAG, "location.getAddress():" + location.getAddress());

        ArrayList lngDmsList = LocationHelper.toDms(location.getLongitude());
        ArrayList latDmsList = LocationHelper.toDms(location.getLatitude());
        // The first three entries of each toDms list are printed as degrees, minutes and seconds,
        // each rounded by intFormat; the E and N suffixes are fixed.
        String lngStr = intFormat.format(lngDmsList.get(0)) + "°" + intFormat.format(lngDmsList.get(1))
                + "′" + intFormat.format(lngDmsList.get(2)) + "″E,";
        String latStr = intFormat.format(latDmsList.get(0)) + "°" + intFormat.format(latDmsList.get(1))
                + "′" + intFormat.format(latDmsList.get(2)) + "″N,";

        longitudeText.setText(lngStr);
        latitudeText.setText(latStr);
        // The cast truncates, so an accuracy of 12.8 m shows "12m,".
        accuracyText.setText((int) location.getAccuracy() + "m,");


        // Every fix triggers an altitude request; altitudeHandler writes the reply into
        // altitudeText.
        ApiClient.getAltitude(this, location.getLatitude(), location.getLongitude(), altitudeHandler);


    }

    private JsonHttpResponseHandler altitudeHandler = new JsonHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            super.onFailure(statusCode, headers, responseString, throwable);
            responseString.contains("500");
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

            super.onFailure(statusCode, headers, throwable, errorResponse);
        }

        @Override
        public void onStart() {
            super.onStart();
            Log.d(TAG, "mGetAltHandler onStart ");
        }


        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Log.d(TAG, "mGetAltHandler onSuccess  : " + response);

            try {
                // "data" is read as a double before the status test, so a reply without a numeric
                // "data" throws here and shows neither the message toast nor an altitude.
                int code = response.getInt("status");
                String msg = response.getString("msg");
                double altitudeData = response.getDouble("data");
                if (code == -1 || code == 0) {
                    ToastHelper.show(MainActivity2.this, msg);

                } else if (code == 1) {
                    // The cast truncates the altitude, for example 523.9 → "523m,".
                    altitudeText.setText((int) altitudeData + "m,");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    };


    private void showRecordFromJson(JSONObject json) {
        // Stored before parsing so recordImageHandler and onResume can use the same JSON.
        pendingMarkerJson = json;
        try {
            // A null user or a missing description, other_description, imgUuid or coordinate
            // throws here; the catch then leaves the record undrawn.
            String username = user.getmUserName();
            String description = json.getString("description");
            String other_description = json.getString("other_description");
            String imgUuid = json.getString("imgUuid");
            double longitude = json.getDouble("longitude");
            double latitude = json.getDouble("latitude");
            int score = json.has("score") ? json.getInt("score") : 0;
            // A record sent without a review state has none on the server: it is a local draft.
            int reviewState = json.has("reviewState") ? json.getInt("reviewState") : -1;

            // The JSON coordinates are used as given, without conversion for the current base map.
            LatLng latLng = new LatLng(latitude, longitude);

            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(latLng);
            markerOption.draggable(false);

            int has_img = json.has("has_img") ? json.getInt("has_img") : 0;
            // A record without an image gets the placeholder marker right away; one with an image
            // is drawn only when recordImageHandler receives the picture.
            if (has_img == 0) {
                Bitmap picBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.img_not_found);
                picBitmap = ImageUtils.resizeBitmap(picBitmap, 130, 50);
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(picBitmap));
                markerOption.setFlat(false);
                markerOption.zIndex(-1);
                Marker marker = mapBaseView.mMap.addMarker(markerOption);
                String markerId = marker.getId();
                new Record(username, description, other_description, imgUuid, score, reviewState, false);
                // reviewState is −1 when the JSON has none, and onRecordClicked then shows this
                // marker as a draft.
                MapRecord mapRecord = new MapRecord(description, "", latitude, longitude, other_description, 0, reviewState);
                recordsById.put(markerId, mapRecord);
                // Stored under a random UUID, so clearMarkers removes it but thumbnail600Handler
                // cannot find it.
                markersByUuid.put(UUID.randomUUID().toString(), marker);

            } else {
                if (user != null) {
                    String userId = user.getmUserId();
                    ApiClient.getRecordImage(MyApplication.getContext(), imgUuid, userId, 48, this.recordImageHandler);

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取记录图片后添加描点
    private JsonHttpResponseHandler recordImageHandler = new JsonHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                // Any status other than 1 returns before a marker is added, so the shown record
                // stays undrawn.
                int code = response.getInt("status");

                if (code != 1) {
                    return;
                }
                Logger.tag(TAG).print(response.toString());
                JSONObject curObj = response.getJSONObject("data");
                JSONArray jsonArray = curObj.getJSONArray("img_data");
                String imgUuid = curObj.getString("img_uuid");

                for (int i = 0; i < jsonArray.length(); i++) {
                    byte[] imgData = Base64.decode((String) jsonArray.get(i), Base64.DEFAULT);
                    Bitmap imgBitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                    // Only the first returned image becomes the marker icon.
                    if (i == 0) {
                        // The position comes from pendingMarkerJson, the JSON most recently passed
                        // to showRecordFromJson, not from this response.
                        LatLng latLng = new LatLng(pendingMarkerJson.getDouble("latitude"),
                                pendingMarkerJson.getDouble("longitude"));
                        //点坐标创建marker
                        MarkerOptions markerOption = new MarkerOptions();
                        markerOption.position(latLng);
                        markerOption.draggable(false);
                        View marker = LayoutInflater.from(MainActivity2.this).inflate(R.layout.marker_item, mapBaseView.mMapView, false);
                        CircleImageView2 markerImageView = (CircleImageView2) marker.findViewById(R.id.img_marker);
                        markerImageView.setImageBitmap(ImageUtils.resizeBitmap(imgBitmap, 130, 50));

                        markerOption.icon(BitmapDescriptorFactory.fromView(marker));
                        markerOption.setFlat(false);
                        markerOption.zIndex(-1);
                        Marker markerObj = mapBaseView.mMap.addMarker(markerOption);


                        String markerId = markerObj.getId();
                        String username = user.getmUserName();
                        String description = pendingMarkerJson.getString("description");
                        String other_description = pendingMarkerJson.getString("other_description");
                        int score = pendingMarkerJson.has("score") ? pendingMarkerJson.getInt("score") : 0;
                        // Here a missing reviewState becomes 0, so onRecordClicked treats the
                        // marker as a server record and requests its review by id.
                        int reviewState = pendingMarkerJson.has("reviewState") ? pendingMarkerJson.getInt("reviewState") : 0;

                        Record record = new Record(username, description, other_description, imgUuid, score, reviewState, true);
                        MapRecord mapRecord = new MapRecord(pendingMarkerJson.getString("description"), "", 0, 0,
                                pendingMarkerJson.getString("other_description"), 0, reviewState);

                        Log.d(TAG, "onSuccess: -----------" + new Gson().toJson(record));

                        recordsById.put(markerId, mapRecord);
                        // The marker is stored under its image uuid, so thumbnail600Handler can
                        // later swap the icon for a larger image; an earlier one of the same record goes.
                        Marker earlier = markersByUuid.put(imgUuid, markerObj);
                        if (earlier != null) {
                            earlier.remove();
                        }

                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Finds the marker by the response's img_uuid and swaps its icon for the first returned image;
     * only markers stored under an image uuid, as recordImageHandler stores them, can match.
     */
    private JsonHttpResponseHandler thumbnail600Handler = new JsonHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                int code = response.getInt("status");

                if (code != 1) {
                    return;
                }
                Logger.tag(TAG).print(response.toString());
                JSONObject curObj = response.getJSONObject("data");
                JSONArray jsonArray = curObj.getJSONArray("img_data");
                String imgUuid = curObj.getString("img_uuid");

                for (int i = 0; i < jsonArray.length(); i++) {
                    byte[] imgData = Base64.decode((String) jsonArray.get(i), Base64.DEFAULT);
                    Bitmap imgBitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                    if (i == 0) {
                        Marker marker = markersByUuid.get(imgUuid);
                        // A missing marker or an undecodable image leaves the current icon in
                        // place.
                        if (marker != null && imgBitmap != null) {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(ImageUtils.resizeBitmap(imgBitmap, 130, 50)));
                        }
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    //描点附件的信息获取
    private JsonHttpResponseHandler reviewDetailHandler = new JsonHttpResponseHandler() {
        // Turns the "review" object of a detail reply into a Review with Gson and shows it in the
        // bottom sheet.
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            Log.e(TAG, "onFailure: ");
            super.onFailure(statusCode, headers, throwable, errorResponse);
        }

        @SuppressLint("ResourceType")
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                int code = response.getInt("status");
                if (code != 1) {
                    return;
                }
                Logger.tag(TAG).print(response.toString());


                JSONObject curObj = response.getJSONObject("data");

                Logger.tag(TAG).print(curObj.toString());
                JSONObject reviewJson = curObj.getJSONObject("review");

                Logger.tag(TAG).print(reviewJson.toString());
                Review review = new Gson().fromJson(reviewJson.toString(), Review.class);

                showReviewDialog(review);

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    // 记录详情的图片列表
    private JsonHttpResponseHandler recordDetailImageHandler = new JsonHttpResponseHandler() {
        // Only status 1 replaces the image list; on any other status the previous list stays.
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            Log.e(TAG, "onFailure: ");
            super.onFailure(statusCode, headers, throwable, errorResponse);
        }

        @SuppressLint("ResourceType")
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                int code = response.getInt("status");
                if (code != 1) {
                    return;
                }
                Logger.tag(TAG).print(response.toString());
                currentRecordDetail.imgList.clear();
                JSONObject curObj = response.getJSONObject("data");
                JSONArray jsonArray = curObj.getJSONArray("img_data");
                curObj.getString("img_uuid");
                for (int i = 0; i < jsonArray.length(); i++) {
                    currentRecordDetail.imgList.add((String) jsonArray.get(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 单张缩略图
    private JsonHttpResponseHandler previewImageHandler = new JsonHttpResponseHandler() {
        // Decodes the single base64 "img_data" string of the reply into thumbnailView.
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                int code = response.getInt("status");
                response.getString("msg");
                if (code != 1) {
                    return;
                }
                byte[] imgData = Base64.decode(response.getJSONObject("data").getString("img_data"), Base64.DEFAULT);
                Bitmap imgBitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                thumbnailView.setImageBitmap(imgBitmap);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @SuppressLint("WrongConstant")
    private void showReviewDialog(Review review) {


        View popView = View.inflate(this, R.layout.dialog_marker_detail, null);

        TextView tvResult = popView.findViewById(R.id.tvInfoResult);
        TextView tvOtherDesc = popView.findViewById(R.id.tvInfoOtherDesc);
        TextView tvFrom = popView.findViewById(R.id.tvInfoFrom);
        TextView tvLngLatAlt = popView.findViewById(R.id.tvInfoLng);
        TextView tvTime = popView.findViewById(R.id.tvInfoTime);
        TextView tvReviewState = popView.findViewById(R.id.tvState);
        BannerLayout blInfoHorizontal = popView.findViewById(R.id.bl_info_horizontal);
        // A null or empty result shows "未知群系"; longitude is printed before latitude, each with
        // eight decimals.
        tvResult.setText((review.getReview_result() != null && review.getReview_result().length() > 0) ? review.getReview_result() : "未知群系");
        tvOtherDesc.setText(review.getDesc() != null ? review.getDesc() : "无描述信息");
        tvFrom.setText("来自：" + review.getUsername());
        tvLngLatAlt.setText(String.format("%.8f", review.getGps_lng()) + "，" + String.format("%.8f", review.getGps_lat()) + "，海拔：" + review.getAltitude());
        tvTime.setText(DateFormatter.formatTime(review.getCommit_time()));
        // States 1 first review, 2 final review and 0 unreviewed use the colours of the marker
        // rings in addRecordMarkers; any other value, such as the −1 of drafts, shows "未上传".
        switch (review.getReview_state()) {
            case 1:
                tvReviewState.setText("已初审");
                tvReviewState.setTextColor(getApplicationContext().getResources().getColor(R.color.blue));
                break;
            case 2:
                tvReviewState.setText("已终审");
                tvReviewState.setTextColor(getApplicationContext().getResources().getColor(R.color.green2));
                break;
            case 0:
                tvReviewState.setText("未审核");
                tvReviewState.setTextColor(getApplicationContext().getResources().getColor(R.color.gray));
                break;
            default:
                tvReviewState.setText("未上传");
                tvReviewState.setTextColor(getApplicationContext().getResources().getColor(R.color.orange));
                break;
        }
        // An empty thumbnail list hides the banner, but the adapter is still set.
        if (review.getThumbnail_urls_600().size() == 0) {
            blInfoHorizontal.setVisibility(View.GONE);
        }
        BannerImageAdapter adapter = new BannerImageAdapter(review.getThumbnail_urls_600());
        blInfoHorizontal.setAdapter(adapter);
        // While a sheet is already showing, the newly filled view is dropped and the open sheet
        // keeps its old content.
        if (detailSheetDialog != null && detailSheetDialog.isShowing()) {
            return;
        }

        detailSheetDialog = new BottomSheetDialog(this);
        detailSheetDialog.setContentView(popView);

        // Makes the material sheet's own container transparent, so only the inflated layout's
        // background is drawn.
        detailSheetDialog.getDelegate().findViewById(R.id.design_bottom_sheet).setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // After setContentView the inflated view's parent is the sheet container that holds the
        // behaviour; peek height is a quarter of the screen, for example 600 px on a 2400 px
        // screen.
        sheetBehavior = BottomSheetBehavior.from((View) popView.getParent());
        sheetBehavior.setPeekHeight(getScreenHeight() / 4);

        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float v) {
                Log.d(TAG, "onSlide: " + v);
            }

            @Override
            public void onStateChanged(View view, int i) {
                Log.d(TAG, "onStateChanged: " + i);
                // Expanding sets a 10 dp left margin with left gravity and collapsing a 20 dp
                // right margin with right gravity. Each state sets only its own margin, so after
                // both states the label carries both margins.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tvFrom.getLayoutParams();
                // 展开
                if (i == BottomSheetBehavior.STATE_EXPANDED) {
                    lp.leftMargin = ScreenUtil.dp2px(context, 10);
                    tvFrom.setLayoutParams(lp);
                    tvFrom.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                }
                // 收起
                else if (i == BottomSheetBehavior.STATE_COLLAPSED) {
                    lp.rightMargin = ScreenUtil.dp2px(context, 20);
                    tvFrom.setLayoutParams(lp);
                    tvFrom.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                }

                // Dragging the sheet fully down dismisses the dialog, and the behaviour is put
                // back to collapsed.
                if (i == BottomSheetBehavior.STATE_HIDDEN) {
                    detailSheetDialog.dismiss();
                    // 关闭弹窗
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });


        detailSheetDialog.show();
    }


    private void calculateRoute(int routeType) {
        // Planning needs exactly a start and an end in measurePoints; the map click listener stops
        // adding points after two, and after a clear no search is made.
        if (measurePoints.size() == 2) {
            LatLonPoint startPoint = new LatLonPoint(measurePoints.get(0).latitude, measurePoints.get(0).longitude);
            LatLonPoint endPoint = new LatLonPoint(measurePoints.get(1).latitude, measurePoints.get(1).longitude);

            // The progress dialog is shown before the asynchronous search; each onXRouteSearched
            // callback dismisses it first.
            showProgress();
            final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
            RouteSearch routeSearch = new RouteSearch(this);
            routeSearch.setRouteSearchListener(this);

            if (routeType == 1) {
                final RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo);
                routeSearch.calculateWalkRouteAsyn(query);
            } else if (routeType == 2) {
                final RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo);
                routeSearch.calculateRideRouteAsyn(query);
            } else if (routeType == 3) {
                // Driving uses the default strategy with no passing points, no avoided areas and
                // an empty avoided road.
                final RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, null, null, "");
                routeSearch.calculateDriveRouteAsyn(query);
            }
        } else {
            ToastHelper.show(context, "起点或终点未设置");
        }
    }


    private AMap.OnMapClickListener mapClickListener = new AMap.OnMapClickListener() {
        // Map taps matter only in the measuring and planning modes; in the other modes they are
        // ignored.
        @Override
        public void onMapClick(LatLng pos) {
            Log.d(TAG, "onMapClick: 地图点击");
            if (mode == TOOLS_MODE_AREA) {
                measurePoints.add(pos);
                redrawMeasureShape();
                addMeasureMarker(pos);
                if (measurePoints.size() >= 3) {
                    // AMapUtils.calculateArea returns square metres; the area shows only from the
                    // third point, when a polygon exists.
                    tvAreaResult.setText(AMapUtils.calculateArea(measurePoints) + "㎡");
                }
            } else if (mode == TOOLS_MODE_RANGING) {
                measurePoints.add(pos);
                redrawMeasureShape();
                addMeasureMarker(pos);
                if (measurePoints.size() >= 2) {
                    tvAreaResult.setText(GeoUtils.formatPathLength(measurePoints));
                }

            } else if (mode == TOOLS_MODE_PLANNING) {
                // After two points further taps do nothing; the second tap syncs the tabs to
                // transportType and starts the search at once.
                if (measurePoints.size() >= 2) {
                    return; // 已有终点，不再允许修改
                }
                measurePoints.add(pos);
                redrawMeasureShape();
                addMeasureMarker(pos);
                if (measurePoints.size() == 2) {
                    transportTabs.setSelection(transportType);
                    calculateRoute(Integer.parseInt(transportType));
                }
            }
        }
    };

    private void addMeasureMarker(LatLng latLng) {
        // The dot is moved half its icon height down in screen pixels before being placed. With
        // AMap's default bottom-centre anchor this puts the circle's centre on the tapped point,
        // for example 20 px down for a 40 px icon.
        Point screenPos = mapBaseView.mMap.getProjection().toScreenLocation(latLng);

        MarkerOptions markerOption = new MarkerOptions();
        Bitmap iconBitmap = CircleIconFactory.createCircleBitmap();
        markerOption.icon(BitmapDescriptorFactory.fromBitmap(iconBitmap));
        screenPos.y += iconBitmap.getHeight() / 2;

        markerOption.position(mapBaseView.mMap.getProjection().fromScreenLocation(screenPos));
        Marker marker = mapBaseView.mMap.addMarker(markerOption);
        measureMarkers.add(marker);
    }


    private void showLocalMarker(LocalRecord localRecord) {
        Log.d(TAG, "showLocalMarker: " + new Gson().toJson(localRecord));
        LatLng latLng = new LatLng(localRecord.getMgpsLat(), localRecord.getMgpsLng());
        // Local records are stored in WGS-84 and converted only for the AMap base; under 天地图 they
        // are used as stored.
        if (mapSource == 131) {
            // Wgs84经纬度转高德经纬度
            latLng = CoordinateConverter.wgs84ToGcj02(latLng);
        }
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latLng);
        markerOption.draggable(false);
        markerOption.zIndex(-1);

        View markerView = LayoutInflater.from(MainActivity2.this).inflate(R.layout.marker_item, mapBaseView.mMapView, false);
        CircleImageView2 markerImageView = (CircleImageView2) markerView.findViewById(R.id.img_marker);

        String imagePath1 = localRecord.getImagePath1();
        Bitmap bitmap;
        // An empty or missing first image path falls back to the placeholder picture.
        if (imagePath1 != null && !imagePath1.equals("")) {
            bitmap = ImageUtils.decodeBitmap(imagePath1, 50, 50);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.img_not_found);
        }
        markerImageView.setImageBitmap(ImageUtils.resizeBitmap(bitmap, 130, 50));
        // The dark orange ring marks local records, apart from the review-state colours used for
        // server markers.
        markerImageView.setSexColor(R.color.darkorange);

        markerOption.icon(BitmapDescriptorFactory.fromView(markerView));
        markerOption.setFlat(false);
        Marker localMarker = mapBaseView.mMap.addMarker(markerOption);

        String markerId = localMarker.getId();
        String imagePaths = "";
        // Point records keep an empty path string. Other records join their image paths with
        // commas, and onRecordClicked splits them again.
        if (!localRecord.getIsPoint()) {
            imagePaths = localRecord.getImagePath1() + "," + localRecord.getImagePath2() + "," + localRecord.getImagePath3();
            if (!localRecord.getImagePathMore().equals("")) {
                imagePaths = imagePaths + "," + localRecord.getImagePathMore();
            }
        }

        MapRecord record = new MapRecord(localRecord.getMImgUuid(), localRecord.getMDesc(),
                imagePaths, localRecord.getMgpsLat(),
                localRecord.getMgpsLng(), localRecord.getMOther(), 0, -1);
        recordsById.put(markerId, record);
        UUID uuid = UUID.randomUUID();
        markersByUuid.put(uuid.toString(), localMarker);

    }

    private void onRecordClicked(MapRecord mapRecord) {
        ////草稿
        if (mapRecord.getReview_state() == -1) {
            List<String> urls = new ArrayList<>();
            if (mapRecord.getImg_url() != null) {
                String[] arr = mapRecord.getImg_url().split(",");
                for (int i = 0; i < arr.length; i++) {
                    urls.add(arr[i]);
                }
            }
            Review review = new Review();
            review.setFinal_review_result(mapRecord.getImg_uuid());//图片
            review.setReview_result(mapRecord.getDescription());//记录（群系）
            review.setImg_urls(urls);
            review.setGps_lat(mapRecord.getLatitude());
            review.setGps_lng(mapRecord.getLongitude());
            review.setDesc(mapRecord.getOtherDescription());
            review.setReview_state(-1);
            showReviewPopup(review);
        } else {
            if (user == null) {
                Log.d(TAG, "RecordClick: ------------");
                return;
            }
            // Server records are shown only after reviewDetailHandler receives the review detail
            // by id.
            ApiClient.getReviewDetail(MyApplication.getContext(), "" + mapRecord.getReview_id(), reviewDetailHandler);
        }
    }


    private void showToolsMenu() {
        // A new popup is built on each open; the window behind it is dimmed to 50% alpha while it
        // shows.
        addMenuPopup = new AddMenuPopup(this, toolsMenuListener);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        addMenuPopup.setBackgroundDrawable(dw);
        addMenuPopup.setBackgroundAlpha(MainActivity2.this, 0.5f);
        addMenuPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

    }

    private void showNavigationTarget() {
        // The pin is placed at the map centre with mode already set to navigation, so it gets the
        // destination icon and a dotted line.
        okButton.setText("导航");
        LatLng p = getMapCenter();
        showPointInfo(mode, p);
    }

    /**
     * 点击工具栏的时候进行跳转
     */
    private View.OnClickListener toolsMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is closed first. Tool items set mode and return; the other items fall
            // through to start their activity, and unknown ids return before startActivity.
            addMenuPopup.dismiss();
            Intent intent = null;
            switch (v.getId()) {
                case R.id.tools_area_calc:
                    mode = TOOLS_MODE_AREA;
                    changeWidgetVisibility();
                    showAreaPrompt();
                    return;
                case R.id.tools_destination:
                    mode = TOOLS_MODE_NAVI;
                    changeWidgetVisibility();
                    showNavigationTarget();
                    return;
                case R.id.tools_compass:
                    intent = new Intent(MainActivity2.this, CompassActivity.class);
                    break;
                case R.id.tools_planning:
                    mode = TOOLS_MODE_PLANNING;
                    changeWidgetVisibility();
                    startPlanning();
                    return;
                case R.id.tools_emergency:
                    Log.d(TAG, "onClick: tools_emergency");
                    intent = new Intent(MainActivity2.this, EmergencyActivity.class);
                    break;
                case R.id.tools_ranging:
                    mode = TOOLS_MODE_RANGING;
                    changeWidgetVisibility();
                    startRanging();
                    return;
                case R.id.tools_transform:
                    intent = new Intent(MainActivity2.this, TransformActivity.class);
                    break;
                default:
                    return;
            }
            startActivity(intent);
        }


    };

    private void startRanging() {
        Log.d(TAG, "ranging: ");
        // Ranging begins with the start and end prompt; points come from map taps.
        tvAreaResult.setText(R.string.click_choose_start_end);
    }

    private void undoLastPoint() {
        // Removes the last point and its dot, redraws, and restores the prompt when too few points
        // remain; on an empty list it only redraws.
        if (measurePoints.size() > 0) {
            measurePoints.remove(measurePoints.size() - 1);
        }
        if (measureMarkers.size() > 0) {
            int index = measureMarkers.size() - 1;
            measureMarkers.get(index).remove();
            measureMarkers.remove(index);
        }
        redrawMeasureShape();
        if (mode == TOOLS_MODE_AREA) {
            if (measurePoints.size() >= 3) {
                tvAreaResult.setText(AMapUtils.calculateArea(measurePoints) + "㎡");
            } else {
                tvAreaResult.setText(getString(R.string.map_confrom_area));
            }
        } else if (mode == TOOLS_MODE_RANGING) {
            if (measurePoints.size() < 2) {
                tvAreaResult.setText(R.string.click_choose_start_end);
            } else {
                tvAreaResult.setText(GeoUtils.formatPathLength(measurePoints));
            }
        }
    }

    private void clearMeasurement() {
        if (areaPolygon != null) areaPolygon.remove();
        if (measureLine != null) measureLine.remove();

        // The list is emptied before the mode checks, so the size tests always pass and the prompt
        // of the current area or ranging mode is restored; other modes keep their text.
        measurePoints.clear();
        for (Marker marker : measureMarkers) {
            marker.remove();
        }
        measureMarkers.clear();

        if (mode == TOOLS_MODE_RANGING) {
            if (measurePoints.size() < 2) {
                tvAreaResult.setText(R.string.click_choose_start_end);
            }
        } else if (mode == TOOLS_MODE_AREA && measurePoints.size() < 3) {
            tvAreaResult.setText(getString(R.string.map_confrom_area));
        }
    }

    private void startPlanning() {
    }


    private void startTrackWithGpsCheck() {
        //1.先获取GPS当前连接状态，未连接状态则跳转到gps连接设置界面，并获取返回gps打开回调结果
        StringUtils.checkGpsState(MyApplication.getContext());
        // When location services are off a dialog offers the system location settings with
        // gpsRequestCode; onActivityResult checks again and starts tracking only if they are now
        // on.
        Log.d(TAG, "start: 是否开启GPS：" + StringUtils.isGpsOpen(MyApplication.getContext()));

        if (!StringUtils.isGpsOpen(MyApplication.getContext())) {
            final TwoButtonDialog dialog = new TwoButtonDialog(this);
            dialog.setTitleText(getString(R.string.dialog_hint));
            dialog.setPositiveText(getString(R.string.sure));
            dialog.setNegativeText(getString(R.string.cancel));
            dialog.setButtonListener(new TwoButtonDialog.ButtonListener() {
                @Override
                public void onNegativeClick() {
                    dialog.dismiss();
                }

                @Override
                public void onPositiveClick() {

                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, gpsRequestCode);
                    dialog.dismiss();
                }
            });
            dialog.setContent("使用地图定位、轨迹相关功能，需开启手机「定位」服务").show();

        } else {
            startTrack();
        }

    }

    private void startTrack() {
        Log.d(TAG, "开始记录轨迹: ");
        // isRecording suspends region loading in the camera listener, and follow mode also fails
        // the listener's SHOW check, so markers stay put during recording.
        isRecording = true;
        //启动轨迹跟踪
        getFragmentManager().beginTransaction().show(trackFragment).commit();
        trackFragment.onToolbarShown();
        if (mapBaseView.myLocationStyle.getMyLocationType() != MyLocationStyle.LOCATION_TYPE_FOLLOW) {
            mapBaseView.changeLocationType(MyLocationStyle.LOCATION_TYPE_FOLLOW);
        }


    }


    /**
     * 切换回高德底图的显示设置
     */
    private void switchGaodeMap() {
        // AMap's own labels and buildings return and the zoom limit goes back to 20, the value the
        // camera listener greys out zoom-in at.
        Log.d(TAG, "switchGaode: 切换高德");
        mapBaseView.mMap.showMapText(true);
        mapBaseView.mMap.showBuildings(true);
        mapBaseView.resume();
        mapBaseView.mMap.setMaxZoomLevel(20);

    }

    private void switchTiandituMap() {
        Log.d(TAG, "switchTDT: 切换天地图");
        // mapSource 132 tells every converter on this screen that map coordinates are WGS-84 from
        // now on; AMap's text and buildings are hidden under the imagery.
        mapSource = 132;
        mapBaseView.mMap.showMapText(false);
        mapBaseView.mMap.showBuildings(false);
        mapBaseView.resume();
        addTiandituLayers();
    }


    private void addTiandituLayers() {
        // The grid rectangle is added before the tiles. Both tile layers sit at zIndex −9999;
        // imagery has disk caching off and the annotation layer has it on.
        addGridPolygon();
        // The template's four %d slots sit, in order, in the host name and in TILECOL, TILEROW and
        // TILEMATRIX.
        TileOverlayOptions overlayOptions = new TileOverlayOptions()
                .tileProvider(new TiandituTileProvider(
                        this,
                        "http://t%d.tianditu.gov.cn/img_w/wmts?tk=YOUR_TIANDITU_KEY&" +
                                "SERVICE=WMTS&REQUEST=GetTile&VERSION=1.0.0&LAYER=img&STYLE=default&TILEMATRIXSET=w&FORMAT=tiles&" +
                                "TILECOL=%d&TILEROW=%d&TILEMATRIX=%d",
                        true
                ));
        overlayOptions.diskCacheEnabled(false)
                .diskCacheDir("/storage/emulated/0/amap/tianditu")
                .diskCacheSize(10000)
                .memoryCacheEnabled(true)
                .memCacheSize(100000)
                .zIndex(-9999);

        tiandituImgOverlay = mapBaseView.mMap.addTileOverlay(overlayOptions);

        overlayOptions = new TileOverlayOptions().tileProvider(
                new TiandituTileProvider(
                        this,
                        "http://t%d.tianditu.gov.cn/cia_w/wmts?tk=YOUR_TIANDITU_KEY&" +
                                "SERVICE=WMTS&REQUEST=GetTile&VERSION=1.0.0&LAYER=cia&STYLE=default&TILEMATRIXSET=w&FORMAT=tiles&" +
                                "TILECOL=%d&TILEROW=%d&TILEMATRIX=%d",
                        false
                ));
        overlayOptions.diskCacheEnabled(true)
                .diskCacheDir("/storage/emulated/0/amap/tdtnote")
                .diskCacheSize(10000)
                .memoryCacheEnabled(true)
                .memCacheSize(100000)
                .zIndex(-9999);

        tiandituNoteOverlay = mapBaseView.mMap.addTileOverlay(overlayOptions);
        // The zoom limit becomes 18.9, so the camera listener's "20" check never greys out zoom-in
        // under 天地图.
        mapBaseView.mMap.setMaxZoomLevel(18.9f);
    }

    private void addGridPolygon() {
        // 中心点与经纬度跨度来构建矩形
        LatLng center = new LatLng(28.700, 104.315);
        // The centre with half spans of 31° longitude and 25° latitude gives the rectangle worked
        // through in buildSquareCorners; it is filled opaque grey with a 1 px red edge.
        List<LatLng> squareLatLngList = buildSquareCorners(center, 31, 25);
        PolygonOptions squarePolygonOptions = new PolygonOptions()
                .addAll(squareLatLngList)
                .fillColor(0xFFCCCCCC)
                .strokeColor(Color.RED)
                .strokeWidth(1);
        gridPolygon = mapBaseView.mMap.addPolygon(squarePolygonOptions);

    }

    private void addGoogleOverlay() {
        Log.d(TAG, "addGoogleOverlay: ");
        // Added over the normal AMap base at zIndex 100 with only memory caching, like the other
        // thematic WMS overlays.
        WmsTileProvider wmsTileProvider = new WmsTileProvider(
                this,
                "google",
                "http://203.0.113.10:9003/geoserver/tianditu/wms?",
                "tianditu:gm_layer",
                null,
                null,
                null,
                null,
                "google"
        );

        // 添加tile瓦片图层
        TileOverlayOptions tileOverlayOptions = new TileOverlayOptions()
                .tileProvider(wmsTileProvider)
                .zIndex(100)
                .diskCacheDir("/storage/emulated/0/amap/google")
                .diskCacheEnabled(false)
                .diskCacheSize(50000)
                .memoryCacheEnabled(true)
                .memCacheSize(10000);

        googleOverlay = mapBaseView.mMap.addTileOverlay(tileOverlayOptions);

    }


    private void addPointWmsLayer() {

        // Added only when absent; zIndex 1111 draws it above the thematic overlays at 100.
        if (!pointLayerAdded) {
            Log.d(TAG, "addPointCountWMS: ");
            PointTileProvider wmsTileProvider = new PointTileProvider(this);

            TileOverlayOptions tileOverlayOptions = new TileOverlayOptions()
                    .tileProvider(wmsTileProvider)
                    .zIndex(1111)
                    .diskCacheDir("/storage/emulated/0/amap/point")
                    .diskCacheEnabled(true)
                    .diskCacheSize(100);

            pointOverlay = mapBaseView.mMap.addTileOverlay(tileOverlayOptions);
            pointLayerAdded = true;
        }
    }


    private void addContourLine() {
        Log.d(TAG, "addContourLine: ");
        // Same cache settings as the other WMS overlays.
        WmsTileProvider wmsTileProvider = new WmsTileProvider(
                this,
                "contour_line",
                "http://203.0.113.10:9003/geoserver/CONTOUR/wms?",
                "CONTOUR:contour",
                "",
                null,
                null,
                null,
                "contour_line"
        );

        // 添加tile瓦片图层
        TileOverlayOptions tileOverlayOptions = new TileOverlayOptions()
                .tileProvider(wmsTileProvider)
                .zIndex(100)
                .diskCacheDir("/storage/emulated/0/amap/contour_line")
                .diskCacheEnabled(false)
                .diskCacheSize(50000)
                .memoryCacheEnabled(true)
                .memCacheSize(10000);

        contourOverlay = mapBaseView.mMap.addTileOverlay(tileOverlayOptions);

    }


    /**
     * The NONE branch leaves rlToolsAreaCalc and llToolsAreaBottom as they are; exitAreaMode hides
     * them before calling here.
     */
    private void changeWidgetVisibility() {
        Log.d(TAG, "changeWidgetVisibility: " + mode);
        if (mode == TOOLS_MODE_NONE) {
            mapBaseView.hideLayerBtn(false);
            addPointContainer.setVisibility(View.INVISIBLE);
            addPointButtons.setVisibility(View.INVISIBLE);
            transportTabs.setVisibility(View.INVISIBLE);
            okButton.setText("下一步");
            tvToolsRangingInfo.setVisibility(View.GONE);

            cameraButton.setVisibility(View.VISIBLE);
            userButton.setVisibility(View.VISIBLE);
            trackButton.setVisibility(View.VISIBLE);
            superimposeButton.setVisibility(View.VISIBLE);
            toolsButton.setVisibility(View.VISIBLE);
            pointButton.setVisibility(View.VISIBLE);
        } else {
            cameraButton.setVisibility(View.INVISIBLE);
            userButton.setVisibility(View.INVISIBLE);
            trackButton.setVisibility(View.INVISIBLE);
            superimposeButton.setVisibility(View.INVISIBLE);
            toolsButton.setVisibility(View.INVISIBLE);
            pointButton.setVisibility(View.INVISIBLE);

            // Marking and navigation show the coordinate panel with ok and cancel; planning shows
            // the bottom bar and the transport tabs; area and ranging show the result bar and the
            // bottom bar.
            if (mode == TOOLS_MODE_MARK || mode == TOOLS_MODE_NAVI) {
                mapBaseView.hideLayerBtn(true);
                addPointContainer.setVisibility(View.VISIBLE);
                addPointButtons.setVisibility(View.VISIBLE);
            } else if (mode == TOOLS_MODE_PLANNING) {
                llToolsAreaBottom.setVisibility(View.VISIBLE);
                transportTabs.setVisibility(View.VISIBLE);
            } else if (mode == TOOLS_MODE_AREA || mode == TOOLS_MODE_RANGING) {
                rlToolsAreaCalc.setVisibility(View.VISIBLE);
                llToolsAreaBottom.setVisibility(View.VISIBLE);
            }
        }

    }


    private void loadInformation() {
        // informHandler opens InformActivity only for status 1 with a non-empty "url".
        ApiClient.getInform(this, informHandler);

    }


    private JsonHttpResponseHandler informHandler = new JsonHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Log.d(TAG, "fds" + response.toString());
            try {
                int code = response.getInt("status");
                if (code == 1) {
                    JSONObject dataObj = response.getJSONObject("data");
                    String url = dataObj.getString("url");
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(MainActivity2.this, InformActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    };

    private void showNewbieGuide() {

        // The five steps are shown in the order they are queued; the key is written right after
        // show, so the guide does not come back even if it is skipped.
        GuideCaseView firstGuideView = new GuideCaseView.Builder(this)
                .title("兴趣点，标记感兴趣的区域")
                .titleSize(64, TypedValue.COMPLEX_UNIT_PX)
                .focusOn(superimposeButton)
                .build();

        GuideCaseView secondGuideView = new GuideCaseView.Builder(this)
                .title("图层，选择和添加图层")
                .titleSize(64, TypedValue.COMPLEX_UNIT_PX)
                .focusOn(mapLayerButton)
                .build();

        GuideCaseView thirdGuideView = new GuideCaseView.Builder(this)
                .title("轨迹，查看和新增轨迹记录")
                .titleSize(64, TypedValue.COMPLEX_UNIT_PX)
                .focusOn(trackButton)
                .build();

        GuideCaseView fourthGuideView = new GuideCaseView.Builder(this)
                .title("工具箱，实用的户外小工具")
                .titleSize(64, TypedValue.COMPLEX_UNIT_PX)
                .focusOn(toolsButton)
                .build();

        GuideCaseView fifthGuideView = new GuideCaseView.Builder(this)
                .title("打点，选择地图上的点来记录")
                .titleSize(64, TypedValue.COMPLEX_UNIT_PX)
                .focusOn(pointButton)
                .build();

        GuideCaseQueue guideQueue = new GuideCaseQueue();
        guideQueue.add(firstGuideView);
        guideQueue.add(secondGuideView);
        guideQueue.add(thirdGuideView);
        guideQueue.add(fourthGuideView);
        guideQueue.add(fifthGuideView);
        guideQueue.show();
        mmkv.encode("newbieGuide", "1");

    }


    private void syncClassifyData() {
        Log.d(TAG, "classifyUpdate: ");
        // Creates an empty formation file in internal storage if none exists, so the handler
        // always has a path to write to.
        filesDir = this.getFilesDir();

        formationFile = new File(filesDir, "formation.txt");
        if (!formationFile.exists()) {
            try {
                formationFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "classifyUpdate: file: " + formationFile.getAbsolutePath());
        ApiClient.getFormationList(MyApplication.getContext(), mClassifyUpdateHandler);
    }

    // 群系数据同步
    private JsonHttpResponseHandler mClassifyUpdateHandler = new JsonHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            Log.e(TAG, "mClassifyUpdateHandler:onFailure: ");
        }

        // With status 1 each formation name becomes one line, for example ["A","B"] → "A\nB\n". An
        // empty list writes nothing and leaves the previous file.
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {

                Logger.tag(TAG).print("mClassifyUpdateHandler:" + response.toString());

                int code = response.getInt("status");
                if (code == 1) {
                    FormationRootBean formationRootBean = new Gson().fromJson(response.toString(), FormationRootBean.class);
                    List<String> list = formationRootBean.getData();
                    Log.i(TAG, "onSuccess: list:" + list.size());
                    StringBuffer buffer = new StringBuffer();
                    for (String str : list) {
                        buffer.append(str + "\n");
                    }

                    if (list.size() > 0) {
                        FileUtils.writeText(formationFile.getAbsolutePath(), buffer.toString());
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "mClassifyUpdateHandler:" + e.toString());
                e.printStackTrace();
            }
        }
    };


    private void clearMarkers() {
        // Removes only the markers in markersByUuid and empties both maps, so the pin, measurement
        // dots and route overlays stay on the map.
        Log.d(TAG, "clearMarkers: ");
        Iterator<Marker> markerItr = markersByUuid.values().iterator();
        while (markerItr.hasNext()) {
            markerItr.next().remove();
        }
        recordsById.clear();
        markersByUuid.clear();
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        Log.d(TAG, "onLocationChanged: ");

    }


    /**
     * doInBackground returns its input unchanged; the work is in onPostExecute, which runs on the
     * main thread.
     */
    class RecordMarkerTask extends AsyncTask<JSONObject, Integer, JSONObject> {
        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected JSONObject doInBackground(JSONObject... params) {
            return params[0];
        }


        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            try {
                // Markers are views and map state, so they are added on the main thread.
                addRecordMarkers(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void addRecordMarkers(JSONObject params) throws JSONException {
        // Expects data.records, an array whose items carry description, img_url, longitude,
        // latitude, otherDescription, review_id and review_state; a missing field throws and ends
        // the loop.
        JSONObject dataJson = params.getJSONObject("data");

        JSONArray recordPositions = dataJson.getJSONArray("records");
        int markerCount = recordPositions.length();
        Log.d(TAG, "showMarker:!!!!!! " + markerCount + recordPositions.toString());

        for (int i = 0; i < markerCount; i++) {

            JSONObject content = recordPositions.getJSONObject(i);
            String description = content.getString("description");
            String img_url = content.getString("img_url");
            double longitude = content.getDouble("longitude");
            double latitude = content.getDouble("latitude");
            String otherDescription = content.getString("otherDescription");
            int review_id = content.getInt("review_id");

            int review_state = content.getInt("review_state");

            LatLng latLng = new LatLng(latitude, longitude);
            // The server sends GCJ-02, so positions are converted to WGS-84 only under 天地图. The
            // record keeps the original coordinates.
            if (mapSource == 132) {
                latLng = CoordinateConverter.gcj02ToWgs84(latLng);
            }

            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(latLng);
            markerOption.draggable(false);
            markerOption.zIndex(-1);
            View marker = LayoutInflater.from(MainActivity2.this).inflate(R.layout.marker_item, mapBaseView.mMapView, false);
            CircleImageView2 markerImageView = (CircleImageView2) marker.findViewById(R.id.img_marker);
            Bitmap picBitmap = null;
            // org.json turns a JSON null into the string "null", which this check catches.
            if (img_url != null && !img_url.equals("null")) {
                Log.d(TAG, "showMarker: " + img_url);

                // Images are cached under the review id. If none is cached a download starts and
                // the marker is built without a picture this time; a later load can use the file
                // once isImageCached reports it.
                if (ImageUtils.isImageCached(review_id + "")) {
                    String path = ImageUtils.getCachedImageFile(context, review_id + "").getAbsolutePath();
                    picBitmap = ImageUtils.loadBitmap(path);
                } else {
                    //先下载图片
                    ImageUtils.downloadImage(context, img_url, review_id + "");
                }
            } else {
                Log.d(TAG, "showMarker: -----------");

                picBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.img_not_found);
                picBitmap = ImageUtils.compressBitmap(picBitmap, 50);
            }


            markerImageView.setImageBitmap(ImageUtils.resizeBitmap(picBitmap, 130, 50));

            // The ring colour follows review_state: 0 grey, 1 blue, any other value green.
            markerImageView.setSexColor(review_state == 0 ? R.color.grey : review_state == 1 ? R.color.blue : R.color.green2);

            markerOption.icon(BitmapDescriptorFactory.fromView(marker));
            markerOption.setFlat(false);
            Marker markerObj = mapBaseView.mMap.addMarker(markerOption);

            String markerId = markerObj.getId();
            MapRecord record = new MapRecord(description, img_url, latitude, longitude, otherDescription, review_id, review_state);
            recordsById.put(markerId, record);

            // 使用uuid记录marker
            UUID uuid = UUID.randomUUID();
            // Stored under a fresh UUID only so clearMarkers can remove it; clicks go through
            // recordsById.
            markersByUuid.put(uuid.toString(), markerObj);
        }
    }


    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        // The progress dialog closes and mMap.clear() removes every marker and shape, the two
        // planning dots and record markers included, before the route is drawn.
        dismissProgress();
        mapBaseView.mMap.clear();
        // 1000 is the search's success code; any other code is shown as a toast with the bare
        // number.
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    walkResult = result;
                    // Only the first path is drawn. Distance in metres and duration in seconds are
                    // truncated to int and formatted for the log.
                    final WalkPath walkPath = walkResult.getPaths().get(0);
                    if (walkRouteOverlay != null) {
                        walkRouteOverlay.removeFromMap();
                    }
                    walkRouteOverlay = new WalkRouteOverlay(this, mapBaseView.mMap, walkPath,
                            walkResult.getStartPos(),
                            walkResult.getTargetPos());
                    walkRouteOverlay.addToMap();
                    walkRouteOverlay.zoomToSpan();

                    int dis = (int) walkPath.getDistance();
                    int dur = (int) walkPath.getDuration();
                    String des = RouteFormatter.Formatter.formatTime(dur) + "(" + RouteFormatter.Formatter.formatDistance(dis) + ")";
                    Log.d(TAG, "onWalkRouteSearched: 路径规划时间：" + des);
                } else if (result != null && result.getPaths() == null) {
                    ToastHelper.show(context, getString(R.string.no_result));
                }
            } else {
                ToastHelper.show(context, getString(R.string.no_result));
            }
        } else {
            ToastHelper.show(getApplicationContext(), "" + errorCode);
        }
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        dismissProgress();
        mapBaseView.mMap.clear();
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    driveResult = result;
                    final DrivePath drivePath = driveResult.getPaths().get(0);
                    // A new overlay is built on each result; removeFromMap runs before addToMap on
                    // that fresh overlay.
                    driveRouteOverlay = new DriveRouteOverlay(context, mapBaseView.mMap, drivePath,
                            driveResult.getStartPos(),
                            driveResult.getTargetPos(), null);
                    driveRouteOverlay.setNodeIconVisibility(false);
                    driveRouteOverlay.setIsColorfulline(true);
                    driveRouteOverlay.removeFromMap();
                    driveRouteOverlay.addToMap();
                    driveRouteOverlay.zoomToSpan();

                    int dis = (int) drivePath.getDistance();
                    int dur = (int) drivePath.getDuration();
                    String des = RouteFormatter.Formatter.formatTime(dur) + "(" + RouteFormatter.Formatter.formatDistance(dis) + ")";
                    Log.d(TAG, "onDriveRouteSearched:时间： " + des);
                } else if (result != null && result.getPaths() == null) {
                    ToastHelper.show(context, getString(R.string.no_result));
                }
            } else {
                ToastHelper.show(context, getString(R.string.no_result));
            }
        } else {
            ToastHelper.show(getApplicationContext(), "" + errorCode);
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {
        dismissProgress();
        mapBaseView.mMap.clear();
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    rideResult = result;
                    // The riding overlay is a local variable, so a later riding result does not
                    // remove it; the map clear above does.
                    final RidePath ridePath = rideResult.getPaths().get(0);
                    RideRouteOverlay rideRouteOverlay = new RideRouteOverlay(this, mapBaseView.mMap, ridePath,
                            rideResult.getStartPos(),
                            rideResult.getTargetPos());

                    rideRouteOverlay.removeFromMap();
                    rideRouteOverlay.addToMap();
                    rideRouteOverlay.zoomToSpan();

                    int dis = (int) ridePath.getDistance();
                    int dur = (int) ridePath.getDuration();
                    String des = RouteFormatter.Formatter.formatTime(dur) + "(" + RouteFormatter.Formatter.formatDistance(dis) + ")";
                    Log.d(TAG, "onRideRouteSearched: 时间：" + des);

                } else if (result != null && result.getPaths() == null) {
                    ToastHelper.show(context, getString(R.string.no_result));
                }
            } else {
                ToastHelper.show(context, getString(R.string.no_result));
            }
        } else {
            ToastHelper.show(getApplicationContext(), "" + errorCode);
        }
    }

    private void showAreaPrompt() {
        // Area mode starts with this prompt; undoLastPoint and clearMeasurement restore it below
        // three points.
        tvAreaResult.setText(getString(R.string.map_confrom_area));
    }


    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    private void showProgress() {

        // The dialog is created once and reused; being cancelable, back closes it while the search
        // continues.
        if (progressDialog == null)
            progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.setMessage("正在搜索...");
        progressDialog.show();

    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Update check and formation sync requests go out first. ButterKnife binds before
        // initView, initView runs before initMap, and location starts only after the map exists.
        super.onCreate(bundle);
        setContentView(R.layout.activity_main2);

        checkUpdate();
        // 群系数据同步
        syncClassifyData();

        // 权限申请
        requestAllPermission();

        PermissionUtil.checkPermissions(this);
        ButterKnife.bind(this);
        // The empty callback passed here is replaced below by setmLocationCallBack, which is where
        // fixes are actually handled.
        mapBaseView = new MapBaseView(this, new MapBaseView.LocationCallBack() {

            @Override
            public void userLocationCallBack(AMapLocation amapLocation) {}
        });

        rootView = findViewById(R.id.rootview);

        initView(rootView);
        initSetting();

        initMap(rootView, bundle);
        new DownloadHelper(MyApplication.getContext());

        // 设置相关控件初次加载时的可见性
        changeWidgetVisibility();

        //进入后立即定位
        mapBaseView.initLocation(true);
        // 获取定位结果回调
        mapBaseView.setmLocationCallBack(new MapBaseView.LocationCallBack() {
            @Override
            public void userLocationCallBack(AMapLocation amapLocation) {
                // Each non-null fix updates the readouts and requests the altitude.
                if (amapLocation != null) {
                    Log.d(TAG, "userLocationCallBack: ");
                    updateLocationInfo(amapLocation);
                    if (mapSource == 132 && amapLocation != null) {
                        // 天地图模式下记录定位结果
                        pendingLocation = amapLocation;
                    }
                }
            }
        });

        // The fragment comes from the layout and draws its track on the same map.
        trackFragment = (RecordTrackFragment) getFragmentManager().findFragmentById(R.id.fragment_add_overay);
        trackFragment.setMap(mapBaseView.mMap);


        // An "add_overlay" extra starts tracking right away, after the location check; otherwise
        // the track toolbar starts hidden and region loading stays active.
        if (getIntent().getBooleanExtra("add_overlay", false)) {
            startTrackWithGpsCheck();
        } else {
            hideTrackToolbar();
        }
        loadInformation();

        // SHOW is the location type the camera listener needs for region loading.
        mapBaseView.changeLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
        initMyLocation();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view's state goes into the same bundle that initMap later receives in onCreate.
        mapBaseView.saveInstanceState(outState);
    }


    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        Log.d(TAG, "onSaveInstanceState: ");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // A first press, or one more than 2000 ms after the last, shows a toast and records
            // the time. A second press within 2000 ms, for example at 0 and 1500 ms, finishes all
            // activities. Not calling super keeps the default back action from finishing this
            // screen.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastHelper.show(MyApplication.getContext(), getResources().getString(R.string.exit));
                lastBackPressTime = System.currentTimeMillis();
            } else {
                exitApp();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitApp() {
        // Finishes every activity tracked by AppManager, not only this one.
        AppManager.getInstance().finishAllActivity();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d(TAG, "onRestoreInstanceState: ");
        try {
            // Reloads the user after a restore; any exception is caught so restoring continues.
            initUser();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void resetOverlays() {
        // 高德地图图层
        switchGaodeMap();
        mapSource = 131;
        mapBaseView.mMap.setMapType(AMap.MAP_TYPE_NORMAL);

        // The two 天地图 layers and the grid rectangle are added together by switchTiandituMap, so
        // they are removed together.
        if (tiandituImgOverlay != null || tiandituNoteOverlay != null) {// 清除天地图瓦片和范围矩形
            tiandituImgOverlay.remove();
            tiandituImgOverlay = null;
            tiandituNoteOverlay.remove();
            tiandituNoteOverlay = null;
            Log.d(TAG, "updateOverlay: gridPolygon.remove()");
            gridPolygon.remove();
        }
        // Each remaining overlay is removed and its field nulled, so a second call finds nothing
        // left to remove.
        if (googleOverlay != null) {
            googleOverlay.remove();
            googleOverlay = null;
        }
        if (contourOverlay != null) {
            contourOverlay.remove();
            contourOverlay = null;
        }
        if (vege100Overlay != null) {
            vege100Overlay.remove();
            vege100Overlay = null;
        }

        if (vege50Overlay != null) {
            vege50Overlay.remove();
            vege50Overlay = null;
        }
        showPlaque = true;
        if (vege50PlaqueOverlay != null) {
            vege50PlaqueOverlay.remove();
            vege50PlaqueOverlay = null;
        }

    }

    private void cancelMarking() {
        // Leaves the tool mode, removes the pin and the line to it, and resets the ok label;
        // measurement points and dots are not touched.
        mode = TOOLS_MODE_NONE;
        changeWidgetVisibility();

        if (pointMarker != null) {
            pointMarker.remove();
            pointMarker = null;
        }
        if (measureLine != null) {
            measureLine.remove();
        }
        okButton.setText(getString(R.string.next));
    }


    private void showReviewPopup(Review review) {

        // A horizontal carousel holds the draft's details through ReviewDetailAdapter.
        DiscreteScrollView popView = (DiscreteScrollView) View.inflate(getBaseContext(), R.layout.vege_detail, null);

        // The centre item is scaled to 1.05 and side items to 0.9.
        popView.setItemTransformer(new ScaleTransformer.Builder()
                .setMaxScale(1.05f)
                .setMinScale(0.9f)
                .setPivotX(Pivot.X.CENTER)
                .setPivotY(Pivot.Y.CENTER)
                .build());
        //设置屏幕外容纳
        popView.setOffscreenItems(0);
        //滑到尽头进行过度处理
        popView.setOverScrollEnabled(true);
        popView.setAdapter(new ReviewDetailAdapter(this, review));
        // The popup is created once and reused: width −1 is MATCH_PARENT and height −2 is
        // WRAP_CONTENT, and focus with outside touch lets a tap outside close it.
        if (detailPopup == null) {
            detailPopup = new PopupWindow(this);
            detailPopup.setWidth(-1);
            detailPopup.setHeight(-2);

            detailPopup.setBackgroundDrawable(getResources().getDrawable(R.color.transparent, null));
            detailPopup.setFocusable(true);
            detailPopup.setOutsideTouchable(true);
        }

        detailPopup.setContentView(popView);


        // Shown at the bottom of the map view, 10 px above its edge.
        detailPopup.showAtLocation(mapBaseView.mMapView, Gravity.BOTTOM, 0, 10);
        detailPopup.update();
    }


    private void updateDistanceInfo(boolean isDottedLine) {
        // Distance and bearing go from the current fix to targetLatLng. With no fix yet the
        // exception is caught and distance, angle and line are all skipped.
        try {
            Log.d(TAG, "showDistance: " + isDottedLine);
            Logger.tag(TAG).print("当前位置经度：" + currentLocation.getLongitude() +
                    "\n当前位置纬度：" + currentLocation.getLatitude() +
                    "\n打点位置经度：" + targetLatLng.longitude +
                    "\n打点位置纬度：" + targetLatLng.latitude);
            String location = GeoUtils.formatDistance(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()),
                    targetLatLng);
            distanceText.setText(location);

            angleText.setText(GeoUtils.calculateAngle(currentLocation.getLongitude(),
                    currentLocation.getLatitude(),
                    targetLatLng.longitude,
                    targetLatLng.latitude) + "°");

            Log.d(TAG, "角度: " + GeoUtils.calculateAngle(currentLocation.getLongitude(),
                    currentLocation.getLatitude(),
                    targetLatLng.longitude,
                    targetLatLng.latitude));
            drawLineToTarget(isDottedLine);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //点绘制到目标的线路
    private void drawLineToTarget(boolean isDottedLine) {
        // The line runs from the target to the current position. Under the AMap base both are used
        // as they are; under 天地图 both are converted to WGS-84 to match the map.
        List<LatLng> lineLatLngList = new ArrayList<>();

        lineLatLngList.clear();
        if (measureLine != null) measureLine.remove();
        LatLng currentLivePos;
        if (mapSource == 131) {
            lineLatLngList.add(targetLatLng);
            currentLivePos = new LatLng(currentLocation.getLatitude(),
                    currentLocation.getLongitude());
        } else {
            lineLatLngList.add(CoordinateConverter.gcj02ToWgs84(targetLatLng));
            currentLivePos = CoordinateConverter.gcj02ToWgs84(new LatLng(
                    currentLocation.getLatitude(),
                    currentLocation.getLongitude()
            ));
        }
        lineLatLngList.add(currentLivePos);

        measureLine = mapBaseView.mMap.addPolyline(new PolylineOptions()
                .addAll(lineLatLngList)
                .width(10)
                .setDottedLine(isDottedLine)
                .color(Color.argb(0xff, 0xff, 0, 0)));
        // zIndex 0x1388 is 5000, which keeps the line above the pin at 4000.
        measureLine.setZIndex(0x1388);
    }

    private void reverseGeocode(LatLng latLng) {
        // A new search object is made per call, and the placeholder text stays until the callback
        // answers.
        targetAddressText.setText(R.string.obtaining_location);
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

                                                     /**
                                                      * 地址转坐标结果回调
                                                      */
                                                     @Override
                                                     public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
                                                         LatLonPoint latLonPoint = geocodeResult.getGeocodeAddressList().get(0).getLatLonPoint();
                                                         double longitude = latLonPoint.getLongitude();
                                                         double latitude = latLonPoint.getLatitude();

                                                         Log.i(TAG, "onGeocodeSearched: 的经度是:" + longitude + "、纬度是:" + latitude);
                                                     }

                                                     /**
                                                      * 坐标转地址结果回调
                                                      */
                                                     @Override
                                                     public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                                                         // 1000 is the search's success code; a failed search brings no address.
                                                         if (rCode != 1000) {
                                                             targetAddressText.setText(getString(R.string.get_location_failed));
                                                             return;
                                                         }
                                                         RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();

                                                         Log.i(TAG, "onRegeocodeSearched: 的地址为：\n" + regeocodeAddress.getFormatAddress());
                                                         String formatAddress;
                                                         // An empty formatted address shows the same failure
                                                         // text as a failed search.
                                                         formatAddress = regeocodeAddress.getFormatAddress().length() > 0
                                                                 ? regeocodeAddress.getFormatAddress()
                                                                 : getString(R.string.get_location_failed);
                                                         targetAddressText.setText(formatAddress);
                                                     }
                                                 }

        );

        LatLonPoint target = new LatLonPoint(latLng.latitude, latLng.longitude);
        // Searches within 20 m of the point; GeocodeSearch.AMAP says the point is in AMap's GCJ-02
        // system, which targetLatLng always is.
        final float simpleRaduisVal = 20;
        RegeocodeQuery query = new RegeocodeQuery(target, simpleRaduisVal, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }


    private void startPointMarking(LatLng curLatLng) {
        // Enters marking mode first so changeWidgetVisibility shows the coordinate panel before
        // the pin is placed.
        mode = TOOLS_MODE_MARK;
        changeWidgetVisibility();
        showPointInfo(mode, curLatLng);
    }


    private void addVege50PlaqueOverlay() {
        Log.d(TAG, "addVege50PlaqueOverlay: ");
        // The three vegetation overlays differ only in layer key, service path, layer name and
        // cache folder; all use zIndex 100 and memory caching only.
        WmsTileProvider wmsTileProvider = new WmsTileProvider(
                this,
                "vege50_plaque",
                "http://203.0.113.10:9003/geoserver/zbt50/wms?",
                "zbt50:zbt50bk",
                null,
                null,
                null,
                null,
                "vege50_plaque"
        );

        // 添加tile瓦片图层
        TileOverlayOptions tileOverlayOptions = new TileOverlayOptions()
                .tileProvider(wmsTileProvider)
                .zIndex(100)
                .diskCacheDir("/storage/emulated/0/amap/1_50_plaque")
                .diskCacheEnabled(false)
                .diskCacheSize(50000)
                .memoryCacheEnabled(true)
                .memCacheSize(10000);

        vege50PlaqueOverlay = mapBaseView.mMap.addTileOverlay(tileOverlayOptions);
    }


    private void addVege50Overlay() {
        Log.d(TAG, "addVege50Overlay: ");
        WmsTileProvider wmsTileProvider = new WmsTileProvider(
                this,
                "vegeNew50",
                "http://203.0.113.10:9003/geoserver/vegenew/wms?",
                "vegenew:vege21",
                null,
                null,
                null,
                null,
                "vegeNew50"
        );

        // 添加tile瓦片图层
        TileOverlayOptions tileOverlayOptions = new TileOverlayOptions()
                .tileProvider(wmsTileProvider)
                .zIndex(100)
                .diskCacheDir("/storage/emulated/0/amap/1_50")
                .diskCacheEnabled(false)
                .diskCacheSize(50000)
                .memoryCacheEnabled(true)
                .memCacheSize(10000);

        vege50Overlay = mapBaseView.mMap.addTileOverlay(tileOverlayOptions);
    }

    private void addVegeOverlay() {
        Log.d(TAG, "addVegeOverlay: ");
        WmsTileProvider wmsTileProvider = new WmsTileProvider(
                this,
                "vege100",
                "http://203.0.113.10:9003/geoserver/vege/wms?",
                "vege:zhibeituWGS1984",
                null,
                null,
                null,
                null,
                "vege100"
        );

        // 添加tile瓦片图层
        TileOverlayOptions tileOverlayOptions = new TileOverlayOptions()
                .tileProvider(wmsTileProvider)
                .zIndex(100)
                .diskCacheDir("/storage/emulated/0/amap/1_100")
                .diskCacheEnabled(false)
                .diskCacheSize(50000)
                .memoryCacheEnabled(true)
                .memCacheSize(10000);

        vege100Overlay = mapBaseView.mMap.addTileOverlay(tileOverlayOptions);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
        // The map view pauses after super.onPause.
        mapBaseView.pause();
        if (detailSheetDialog != null && detailSheetDialog.isShowing()) {
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MapBaseView is destroyed after super.onDestroy.
        mapBaseView.destroy();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent: ");
        if (intent == null) {
            return;
        }
        String jumpAction = intent.getStringExtra("tag");
        // 显示地图位置
        if (jumpAction != null && jumpAction.equals("show_location")) {
            String jsonStr = intent.getStringExtra("json");
            Log.d(TAG, "onNewIntent: 显示位置" + jsonStr);
            JSONObject locationJsObj = null;
            try {
                locationJsObj = new JSONObject(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            showLocation(locationJsObj);
        }

        // 外部跳转显示轨迹
        if (intent.getBooleanExtra("add_overlay", false)) {
            Log.d(TAG, "onNewIntent: 显示轨迹");
            // With the "noRemindBackProcess" flag set to "1" tracking starts at once; otherwise
            // the background-running dialog appears first.
            if (mmkv.contains("noRemindBackProcess") && mmkv.decodeString("noRemindBackProcess", "").equals("1")) {
                startTrackWithGpsCheck();
            } else {
                //弹出模态框 确认是否还需要看到此提示
                TwoButtonDialog dialog = new TwoButtonDialog(this);
                dialog.setTitleText("后台运行设置");
                dialog.setPositiveText("查看");
                dialog.setNegativeText("取消");
                dialog.setNoRemindVisible(true);
                dialog.setButtonListener(new TwoButtonDialog.ButtonListener() {
                    @Override
                    public void onNegativeClick() {
                        // Cancelling still starts tracking; the check box only stores the flag for
                        // the next time.
                        dialog.dismiss();
                        startTrackWithGpsCheck();
                    }


                    @Override
                    public void onNoRemindChecked(boolean isChecked) {
                        Log.d(TAG, "onNoRemindChecked: 选中 不再提示");
                        String flag = isChecked ? "1" : "0";
                        mmkv.encode("noRemindBackProcess", flag);
                    }

                    @Override
                    public void onPositiveClick() {
                        Intent backProcessSetActivity = new Intent(MainActivity2.this, BackProcessSetActivity.class);

                        startActivity(backProcessSetActivity);
                    }
                }).setContent("为保证app后台运行时能继续记录轨迹，需要您在系统设置中将绿途加入后台保护名单")
                        .show();
            }

        }

        // Any non-zero "lat" extra, as set by launchWithLocation, moves the map through
        // mapBaseView.
        if (intent.getDoubleExtra("lat", 0) != 0) {
            Log.i(TAG, "onNewIntent: lat");
            mapBaseView.showLocation(intent);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //接收显示位置的返回结果
        if (requestCode == ACTIVITY_SHOW_LOCATION) {
            if (RESULT_OK == resultCode) {
                // Only a RESULT_OK reply with position extras moves the map.
                showIntentLocation(data);
            }
        } else if (requestCode == ACTIVITY_MAP_LAYER) {
        } else if (requestCode == gpsRequestCode) {
            // Returning from the location settings starts tracking only when location services are
            // now on; otherwise a toast asks for them.
            if (StringUtils.isGpsOpen(MyApplication.getContext())) {
                startTrack();
            } else {
                ToastHelper.show(R.string.please_open_gps);
            }
        }

        try {
            // Every result is also offered to the ZXing integrator, which returns null for request
            // codes other than its own scan. A scanned text containing "vegetation" passes
            // everything after its last "/" as the uuid, for example "ab/vegetation/c9" gives
            // "c9".
            com.google.zxing.integration.android.IntentResult scanResult = com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            Log.i(TAG, "onActivityResult:扫码结果： " + scanResult);
            if (scanResult != null) {
                if (scanResult.getContents() != null) {
                    String uuid = scanResult.getContents();
                    if (uuid.contains("vegetation")) {
                        int index = uuid.lastIndexOf("/");
                        String uuidResult = uuid.substring(index + 1, uuid.length());
                        Intent intent = new Intent(this, CaptureLoginActivity.class);
                        intent.putExtra("uuid", uuidResult);
                        startActivity(intent);
                    } else {
                        ToastHelper.show(MyApplication.getContext(), getString(R.string.invalid_code));
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @OnClick({R.id.btn_area_next, R.id.btn_area_previous, R.id.btn_area_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_area_previous:
                undoLastPoint();
                break;
            case R.id.btn_area_next:
                exitAreaMode();
                break;
            case R.id.btn_area_clear:
                clearMeasurement();
                break;
        }
    }

    private void checkUpdate() {
        Log.d(TAG, "checkUpdate: " + AppManager.getPackageInfo(MyApplication.getContext()).versionName);
        // A network failure shows a toast. Status 1 with a version that StringUtils.isNewVersion
        // accepts opens UpdateActivity.
        ApiClient.checkVersion(MyApplication.getContext(), new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                super.onFailure(statusCode, headers, throwable, errorResponse);
                ToastHelper.show(MyApplication.getContext(), getString(R.string.common_net_err));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                super.onSuccess(statusCode, headers, response);
                try {
                    Log.d(TAG, "checkUpdate : " + response.toString());

                    int status = response.getInt("status");
                    Log.d(TAG, "checkUpdate : " + status);

                    if (status == 1) {
                        Intent intent;
                        JSONObject dataArr = response.getJSONObject("data");
                        String version = dataArr.getString("version");
                        // 有可更新版本
                        if (StringUtils.isNewVersion(version)) {
                            intent = new Intent(MainActivity2.this, UpdateActivity.class);
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }



}
