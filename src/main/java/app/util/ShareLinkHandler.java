/*
 * Turns a share code found on the clipboard into a locally saved trajectory or point of interest.
 * handleClipboardShare parses the first clipboard item, clears the clipboard and asks the user to
 * confirm; confirming while logged in calls fetchShareContent. That method requests the shared
 * record from the server and maps its JSON to a TrajectoryRecord for type 1 or a POI for type 2.
 * It then stores the record through DownloadHelper, reports the result in a toast and opens the
 * main map at the record's location.
 */
package app.util;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.main.MainActivity2;
import com.example.cugxy.vegetationresearch2.base.ApiClient;
import com.example.cugxy.vegetationresearch2.base.LoginType;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.logic.entity.POI;
import com.example.cugxy.vegetationresearch2.logic.entity.TrajectoryRecord;
import com.example.cugxy.vegetationresearch2.logic.entity.User;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.mmkv.MMKV;

import cz.msebera.android.httpclient.Header;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareLinkHandler {

    public static void handleClipboardShare(Context context) {

        // 获取剪切板管理器
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 获取剪切板内容
        ClipData clipData = clipboardManager.getPrimaryClip();
        // Nothing happens when the clipboard is empty, when its first item has no text, or when
        // the text does not match the share pattern.
        if (clipData != null) {
            ClipData.Item item = clipData.getItemAt(0); // 获取第一个 ClipData.Item
            if (item != null && item.getText() != null) {
                String text = item.getText().toString();
                // The pattern allows exactly one digit after "type:", so fixed offsets work: in
                // "type:2?shareId:abc", substring(5, 6) is "2" and substring(15) is "abc", the
                // text after the 15-character prefix.
                Pattern p = Pattern.compile("^type:\\d\\?shareId:.*");
                Matcher m = p.matcher(text);
                if (m.matches()) {
                    int type = Integer.valueOf(text.substring(5, 6));
                    String shareId = text.substring(15);
                    Log.d("ZZZ", "type = " + type);
                    Log.d("ZZZ", "share id = " + shareId);
                    // 清空剪切板
                    ClipData emptyClipData = ClipData.newPlainText("", "");
                    clipboardManager.setPrimaryClip(emptyClipData);
                    AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                    alertDialog.setTitle("注意");
                    // A type digit other than 1 or 2 leaves the dialog without a message, and
                    // confirming it saves nothing and opens no map.
                    if (type == 1) {
                        alertDialog.setMessage("是否要将此分享的轨迹保存到本地？");
                    } else if (type == 2) {
                        alertDialog.setMessage("是否要将此分享的兴趣点保存到本地？");
                    }

                    // 为弹出框设置按钮
                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "放弃", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "保存本地", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Saving needs both a user object and a stored login type other than
                            // the no-login value; otherwise only a toast is shown and no request
                            // is made.
                            User user = MyApplication.getInstance().getUserInfo();
                            String mLoginType = MMKV.defaultMMKV().decodeString("LOGIN_TYPE", "");
                            if (user == null || mLoginType.equals(LoginType.LT_NoLogin.toString())) {
                                ToastHelper.show(context, "未登录，无法保存分享的内容");
                            }
                            else {
                                fetchShareContent(context, type, shareId);
                            }
                        }
                    });
                    alertDialog.show();
                }
            }
        }
    }

    private static void fetchShareContent(Context context, int type, String shareId) {
        ApiClient.getShareContent(context, shareId, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode,
                                  Header[] headers,
                                  Throwable throwable,
                                  JSONObject errorResponse) {
                ToastHelper.showText(MyApplication.getContext(), context.getString(R.string.common_net_try));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject res) {

                try {
                    int status = res.getInt("status");
                    // Only status 1 counts as success, with the record read from data.share_info;
                    // any other status gets the generic failure toast.
                    if (status == 1) {
                        JSONObject shareContent = res.getJSONObject("data").getJSONObject("share_info");
                        DownloadHelper storeDatabase = new DownloadHelper(context);
                        if (type == 1) {
                            TrajectoryRecord trajectoryRecord = new TrajectoryRecord();
                            Date date = new Date();
                            // create_time is in seconds and Date takes milliseconds, so a value of
                            // 12 becomes 12000.
                            date.setTime(shareContent.getLong("create_time") * 1000);
                            trajectoryRecord.setCreateTime(date);
                            trajectoryRecord.setDataInfo(shareContent.getString("data_info"));
                            trajectoryRecord.setDescription(shareContent.getString("description"));
                            trajectoryRecord.setGeomJson(shareContent.getString("geom_json"));
                            // The "ison" flag maps "yes" to 1 and any other string to 0.
                            trajectoryRecord.setLoadMap(shareContent.getString("ison").equals("yes") ? 1 : 0);
                            trajectoryRecord.setName(shareContent.getString("name"));
                            trajectoryRecord.setUserId(MyApplication.getInstance().getUserInfo().getmUserId());
                            // Each save gets a fresh random UUID, so the stored uuid does not
                            // carry over from the share.
                            trajectoryRecord.setUuid(UUID.randomUUID().toString());

                            // A false result from insertTrajectory is reported as the trajectory
                            // already existing.
                            if (storeDatabase.insertTrajectory(trajectoryRecord)) {
                                ToastHelper.showText(context,"保存成功");
                            } else {
                                ToastHelper.showText(context,"轨迹己存在");
                            }

                            // geom_json is parsed again to centre the map on its first point, read
                            // as [longitude, latitude]. An empty coordinates array skips the
                            // launch, and otherwise the map opens whether or not the insert
                            // succeeded.
                            JSONObject geoJson = new JSONObject(shareContent.getString("geom_json"));
                            JSONArray coordinate = geoJson.getJSONArray("coordinates");
                            if (coordinate.length() > 0) {
                                double lon = coordinate.getJSONArray(0).getDouble(0);
                                double lat = coordinate.getJSONArray(0).getDouble(1);
                                MainActivity2.launchWithLocation(context, lon, lat);
                            }

                        } else if (type == 2) {
                            POI poi = new POI();
                            long timestamp = shareContent.getLong("create_time") * 1000;
                            poi.setmCreateTime(new Date(timestamp));

                            // Every key of data_info is copied into a String map using getString;
                            // if reading a value throws, the key is kept with a null value.
                            JSONObject dataInfoJson = shareContent.getJSONObject("data_info");
                            if (dataInfoJson != null) {
                                Map<String, String> dataInfo = new HashMap<>();
                                Iterator<String> it = dataInfoJson.keys();
                                while(it.hasNext()){
                                    String key = it.next();
                                    //根据key 获取value
                                    String value = null;
                                    try {
                                        value = dataInfoJson.getString(key);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    dataInfo.put(key ,value);
                                }
                                poi.setmDataInfo(dataInfo);
                            }

                            poi.setmDesc(shareContent.getString("descriptions"));
                            // geom is read as a two-element array, with index 0 as latitude and
                            // index 1 as longitude.
                            JSONArray cors = shareContent.getJSONArray("geom");
                            poi.setmLat(cors.getDouble(0));
                            poi.setmLng(cors.getDouble(1));
                            // The POI keeps the server's id as its uuid, and any insertPoi result
                            // other than 1 is reported as the point already existing.
                            poi.setmUuid(shareContent.getString("id"));
                            poi.setmName(shareContent.getString("name"));
                            poi.setType(POI.PoiType.fromValue(shareContent.getInt("pointtype")));
                            poi.setmUserId(MyApplication.getInstance().getUserInfo().getmUserId());
                            poi.setmMapLoad(true);

                            if (storeDatabase.insertPoi(poi) == 1) {
                                ToastHelper.showText(context,"保存成功");
                            } else {
                                ToastHelper.showText(context,"兴趣点己存在");
                            }

                            // The map opens at the point whether or not the insert succeeded.
                            MainActivity2.launchWithLocation(context, poi.getmLng(), poi.getmLat());
                        }
                        Log.d("ZZZ", "get share content success " + shareContent);
                    }
                    else {
                        ToastHelper.showText(MyApplication.getContext(), "获取分享数据失败，请稍后再试！");
                    }
                } catch (JSONException e) {
                    // A missing or mistyped field at any step ends here in the retry toast. A
                    // trajectory already inserted before the failing step stays stored, for
                    // example when geom_json cannot be parsed the second time.
                    e.printStackTrace();
                    ToastHelper.showText(MyApplication.getContext(), context.getString(R.string.common_net_try));
                }
            }
        });
    }
}
