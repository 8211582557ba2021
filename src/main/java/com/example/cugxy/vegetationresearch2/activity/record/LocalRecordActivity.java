/*
 * Lists the offline vegetation records kept in the local greenDAO database for the current user or
 * for logged-out use, in pages of ten. The user can select, edit, delete and upload them. Edit
 * mode is tracked only by the visibility of top_view and bottom_view plus each record's checked
 * flag. Uploading one record is an asynchronous chain: create it on the server, upload its images,
 * then finish it and delete the local row. Each record's outcome feeds shared success and fail
 * counters, and updateProgress closes the batch once they reach totalCount.
 */
package com.example.cugxy.vegetationresearch2.activity.record;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import vegetation.client.app.core.logic.adapter.LocalRecordAdapter;
import app.db.AppDatabaseProvider;
import app.util.DateFormatter;
import app.core.lib.common.util.NetworkUtils;
import app.util.HttpClientUtil;
import app.util.FileSizeFormatter;
import app.util.ToastHelper;
import app.log.core.Logger;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.main.MainActivity2;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.base.HttpApi;
import com.example.cugxy.vegetationresearch2.base.LoginType;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.logic.entity.LocalRecordDao;
import com.example.cugxy.vegetationresearch2.logic.entity.record.LocalRecord;
import com.example.cugxy.vegetationresearch2.widget.dialog.TwoButtonDialog;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xuexiang.xui.adapter.recyclerview.DividerItemDecoration;
import com.xuexiang.xui.adapter.recyclerview.XLinearLayoutManager;
import com.zhy.http.okhttp.OkHttpUtils;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseActivity, from which the mmkv store and loginTips used in commitRecords are
 * inherited.
 */
public class LocalRecordActivity extends BaseActivity {
    @BindView(R.id.list_view)
    RecyclerView listView;
    @BindView(R.id.srl_local_refresh)
    SmartRefreshLayout srlLocalRefresh;
    private LocalRecordAdapter adapter;
    //离线数据
    private List<LocalRecord> records = new ArrayList<>();

    private final String logTag = LocalRecordActivity.class.getSimpleName();
    //上传的进度对话框
    private ProgressDialog progressDialog = null;
    //当前用户的id
    private String userId = "";
    //成功失败记录数量
    private int successCount = 0;
    private int failCount = 0;
    //总数量
    private int totalCount = 0;

    //上传请求的标记，用于取消上传
    private int requestTag = 0;

    /**
     * The page number is 1-based. refreshList loads rows starting at (pageNumber-1)*pageSize, up
     * to pageSize of them.
     */
    private int pageNumber = 1;
    private int pageSize = 10;
    /**
     * The full query result, fetched again on each refresh and then sliced into pages.
     */
    List<LocalRecord> allRecords = new ArrayList<>();

    @OnClick({R.id.btn_toolbar_back, R.id.select_all, R.id.tv_cancel,//返回键、全选、取消
            R.id.tv_commit, R.id.tv_delete,//提交、删除
            R.id.btn_toolbar_edit,//编辑
            R.id.btn_toolbar_commit_all,//提交所有
            R.id.tv_edit})//编辑记录
    public void onClick(View view) {//响应按钮的点击动作
        // All the buttons share this one handler through the binder, so the view id picks the
        // action.
        switch (view.getId()) {//获取当前按钮的id
            case R.id.btn_toolbar_back:
                finish();
                break;
            //全选
            case R.id.select_all:
                toggleSelectAll();
                break;
            //取消
            case R.id.tv_cancel:
                exitEditMode();
                break;
            //提交
            case R.id.tv_commit:
                // Only checked rows from loaded pages are committed. An empty selection passes the
                // login and network checks in commitRecords and then shows its nothing-selected
                // toast.
                List<LocalRecord> commitList = new ArrayList<>();
                for (LocalRecord record : records) {
                    if (record.getChecked()) {
                        commitList.add(record);
                    }
                }
                commitRecords(commitList);
                break;
            //删除
            case R.id.tv_delete:
                confirmDelete();
                break;
            //编辑这条记录
            case R.id.tv_edit:
                List<LocalRecord> editList = new ArrayList<>();
                for (LocalRecord record : records) {
                    if (record.getChecked()) {
                        editList.add(record);
                    }
                }
                // Description editing works on exactly one record; zero or several checked rows
                // only show a toast.
                if (editList.size() != 1) {
                    ToastHelper.show(this, getString(R.string.please_select_a_data_to_edit));
                    return;
                }
                openDescEditor(editList.get(0));
                break;
            case R.id.btn_toolbar_edit:
                // Entering edit mode from the toolbar shows both bars but checks no row, unlike a
                // long press, which also checks the pressed row.
                if (top_view.getVisibility() == View.GONE) {
                    top_view.setVisibility(View.VISIBLE);
                    bottom_view.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_toolbar_commit_all:
                commitAll();
                break;
            default:
                break;
        }
    }

    @BindView(R.id.tv_edit)
    TextView tvEdit;

    //编辑模式下切换该item的选中状态，否则展示该记录
    private void onItemClick(int position) {
        // In this activity, top_view visibility is the only flag for edit mode.
        if (top_view.getVisibility() == View.VISIBLE) {
            toggleItemChecked(position);
        } else {
            showLocalRecord(position);
        }
    }


    @BindView(R.id.btn_toolbar_back)
    public Button mBtnBack;
    @BindView(R.id.btn_toolbar_edit)
    public Button mBtnEdit;
    @BindView(R.id.btn_toolbar_commit_all)
    public Button mBtnCommitAll;

    @BindView(R.id.top_view)
    public RelativeLayout top_view;
    @BindView(R.id.bottom_view)
    public RelativeLayout bottom_view;
    @BindView(R.id.select_all)
    public TextView select_all;
    @BindView(R.id.tv_cancel)
    public TextView tv_cancel;
    @BindView(R.id.tv_commit)
    public TextView tv_commit;
    @BindView(R.id.tv_delete)
    public TextView tv_delete;
    private String imageTime;

    private void toggleSelectAll() {//点开编辑界面后，就能点击全选进行全选
        // The current label decides the direction. If it reads select-all, every loaded row
        // becomes checked, the label switches to cancel-all and the bottom bar shows. Otherwise
        // every row is unchecked and the bottom bar hides.
        boolean shouldSelectAll = select_all.getText().toString().equals(getString(R.string.local_select_all));
        int visibility;
        if (shouldSelectAll) {
            select_all.setText(getString(R.string.local_cancle_all));
            visibility = View.VISIBLE;
        } else {
            select_all.setText(getString(R.string.local_select_all));
            visibility = View.GONE;
        }
        bottom_view.setVisibility(visibility);

        for (int i = 0; i < records.size(); i++) {//获取到每一个item
            records.get(i).setChecked(shouldSelectAll);//设置true或者false，就是全选和非全选
        }

        adapter.notifyDataSetChanged();
    }

    private void enterEditMode(int position) {//点开编辑界面
        // A long press while already in edit mode does nothing, so it never toggles a row a second
        // time.
        if (top_view.getVisibility() == View.GONE) {
            top_view.setVisibility(View.VISIBLE);
            bottom_view.setVisibility(View.VISIBLE);

            toggleItemChecked(position);//点开编辑的时候
        }
    }

    /**
     * Resets both bars, the label and every loaded row's checked flag, so the next edit session
     * starts with nothing selected.
     */
    private void exitEditMode() {
        top_view.setVisibility(View.GONE);
        bottom_view.setVisibility(View.GONE);
        select_all.setText(getString(R.string.local_select_all));

        for (int i = 0; i < records.size(); i++) {
            records.get(i).setChecked(false);
        }

        adapter.notifyDataSetChanged();
    }

    private void toggleItemChecked(int position) {
        // After one row flips, the label and the bottom bar are recomputed from all loaded rows.
        // For example, with 3 rows, checking the third while the other two are checked leaves
        // allChecked true and shows cancel-all. Unchecking the only checked row hides the bottom
        // bar.
        records.get(position).setChecked(!records.get(position).getChecked());

        adapter.notifyDataSetChanged();

        boolean allChecked = true;
        boolean hasChecked = false;
        for (LocalRecord record : records) {
            if (record.getChecked()) {
                hasChecked = true;
            } else {
                allChecked = false;
            }
        }

        select_all.setText(getString(allChecked ? R.string.local_cancle_all : R.string.local_select_all));

        bottom_view.setVisibility(hasChecked ? View.VISIBLE : View.GONE);
    }

    /**
     * 取消提交
     */
    private void cancelCommit() {
        // Only requests carrying requestTag are affected; in this file that is the create request
        // sent by commitRecord.
        HttpClientUtil.cancelRequests(requestTag, true);
    }


    /**
     * 修改描述信息
     *
     * @param record
     */
    private void openDescEditor(LocalRecord record) {//点击修改,描述编辑
        // Request code 1001 is matched in onActivityResult, which refreshes the list when the
        // editor returns RESULT_OK.
        Intent intent = new Intent(this, RecordDescActivity.class);
        Bundle bundle = new Bundle();

        bundle.putDouble("latitude", record.getMgpsLat());
        bundle.putDouble("longitude", record.getMgpsLng());
        bundle.putString("description", record.getMDesc());
        bundle.putString("otherdesc", record.getMOther());

        //照片的图片uuid
        bundle.putString("img_uuid", record.getMImgUuid());
        //图片路径
        bundle.putString("full", record.getImagePath1());
        bundle.putString("single", record.getImagePath2());
        bundle.putString("max_ratio", record.getImagePath3());

        bundle.putString("photos", record.getImagePathMore());

        bundle.putString("activity_from","LocalRecordActivity");
        bundle.putBoolean("ispoint",record.getIsPoint());
        bundle.putInt("vegetation_type",-1);
        bundle.putInt("review_state",0);

        intent.putExtras(bundle);
        startActivityForResult(intent, 1001);
    }

    /**
     * 展示离线记录
     *
     * @param position
     */
    private void showLocalRecord(int position) {//点击了item
        // position indexes records, the loaded pages. The record goes to MainActivity2 as a JSON
        // string under "json" with tag "show_location". A JSON error only drops fields and is
        // printed.
        LocalRecord record = records.get(position);
        Log.i(logTag, "showLocalRecord: " + record.getImagePath1());
        Intent intent = new Intent(LocalRecordActivity.this, MainActivity2.class);
        //发送json数据过去
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("imgUuid", record.getMImgUuid());
            jsonObject.put("description", record.getMDesc());
            jsonObject.put("other_description", record.getMOther());
            jsonObject.put("latitude", record.getMgpsLat());
            jsonObject.put("longitude", record.getMgpsLng());
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra("json", jsonObject.toString());
        intent.putExtra("tag", "show_location");//展示位置
        startActivity(intent);
    }

    /**
     * 提交所有离线记录
     */
    private void commitAll() {
        List<LocalRecord> list = new ArrayList<>();
        // queryRecords returns every stored row for the user and for logged-out use, whatever
        // pages are loaded and whatever the checked flags are.
        for (LocalRecord record : queryRecords()) {//遍历所有存储的LocalRecord记录，不只是已加载的页
            list.add(record);
        }
        commitRecords(list);
    }

    /**
     * 提交离线记录（多条）
     *
     * @param records
     */
    private void commitRecords(List<LocalRecord> records) {
        // Logged-out users get loginTips and nothing is uploaded. An empty stored LOGIN_TYPE
        // passes on to the network check.
        String loginType = mmkv.getString("LOGIN_TYPE", "");
        if (loginType.equals(LoginType.LT_NoLogin.toString())) {//处于没有登录状态
            loginTips();
            return;
        }
        // A network type of 0 is treated as offline here.
        if (NetworkUtils.getNetworkType(MyApplication.getInstance()) == 0) {//没有联网状态
            ToastHelper.show(MyApplication.getInstance(), getString(R.string.no_network_cannot_upload));
            return;
        }
        // The counters are reset before any request is sent, so only this batch's responses are
        // counted. totalCount also scales the progress value.
        successCount = 0;
        failCount = 0;
        totalCount = records.size();

        if (totalCount > 0) {//集合数量大于0 上传
            // The requests are fired one after another without waiting, so their callbacks arrive
            // later and in any order.
            showProgressDialog();
            for (int i = 0; i < records.size(); ++i) {
                commitRecord(records.get(i));
            }
        } else {
            //没有选择
            ToastHelper.show(MyApplication.getInstance(),getString(R.string.local_recoder_try));
        }
    }

    /**
     * 具体上传过程
     *
     * @param record
     */
    private void commitRecord(LocalRecord record) {
        // Sends the record's fields through HttpApi.commitRecord. firstHandler receives the
        // response and continues with the image step and the finish step.
        String uuid = record.getMImgUuid();
        String desc = record.getMDesc();
        String other_desc = record.getMOther();

        int vegetationType = record.getMVegeType();
        int reviewState = record.getMReviewState();
        double gpsLat = record.getMgpsLat();
        double gpsLng = record.getMgpsLng();

        // The description is wrapped as {"formation": desc}. If put throws, the object is sent
        // empty.
        JSONObject formation = new JSONObject();
        try {
            formation.put("formation", desc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A missing or empty stored time is replaced by the current time from DateFormatter, and
        // the result is kept in the imageTime field.
        if (record.getMStrImgTime() == null || record.getMStrImgTime().length() == 0) {
            imageTime = DateFormatter.getCurrentTime();
        } else {
            imageTime = record.getMStrImgTime();
        }
        String record_json = new Gson().toJson(record);
        Log.d(logTag, "commitFirst: " + record_json);
        //获取Unix时间戳
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long timeStamp;
        try {
            timeStamp = simpleDateFormat.parse(imageTime).getTime() / 1000;
        } catch (ParseException e) {
            timeStamp = 0;
            e.printStackTrace();
        }
        // The returned request handle is tagged with requestTag so that cancelCommit can reach it.
        HttpApi.commitRecord(this, uuid, formation.toString(), other_desc, vegetationType, reviewState,
                gpsLat, gpsLng, 0, timeStamp, record.getMGpsInfo(), countImages(record), firstHandler).setTag(requestTag);
    }

    /**
     * Counts the non-empty slots among the three fixed image paths, plus each ';'-separated entry
     * of the extra paths. For example, path1 and path3 set with extras "a.jpg;b.jpg" gives 4.
     * String.split drops trailing empty entries, so "a.jpg;" counts 1.
     */
    private int countImages(LocalRecord record) {//计算照片个数
        int count = 0;//全局、单样地、最大样方
        if (FileSizeFormatter.isNotEmpty(record.getImagePath1()))
            ++count;
        if (FileSizeFormatter.isNotEmpty(record.getImagePath2()))
            ++count;
        if (FileSizeFormatter.isNotEmpty(record.getImagePath3()))
            ++count;
        String paths = record.getImagePathMore();//更多样地
        if (FileSizeFormatter.isNotEmpty(paths)) {
            String[] items = paths.split(";");//让;隔开
            count = count + items.length;
        }
        return count;
    }

    /**
     * Handles the create step for each record. A transport failure or status -1 or 0 counts the
     * record as failed; status 1 moves on to the images.
     */
    private JsonHttpResponseHandler firstHandler = new JsonHttpResponseHandler() {//第一次建立各级信息
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            failCount++;
            updateProgress();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                Log.d(logTag, "mHttpFirstHandler onSuccess : " + response.toString());
                // Any other status value matches no case and changes neither counter.
                int code = response.getInt("status");

                switch (code) {
                    case -1:
                    case 0:
                        failCount++;
                        updateProgress();
                        break;
                    case 1:
                        JSONObject jsonObject = response.getJSONObject("data");
                        String uuID = jsonObject.getString("uuid");
                        String imguuid = jsonObject.getString("img_uuid");
                        // Local paths are read from the row keyed by the response's uuid.
                        // commitSecondImages receives the two ids in swapped parameter order and
                        // swaps them back. As a result, both branches call commitThirdRecord with
                        // the response's img_uuid for finishRecord and the response's uuid for
                        // deleting the local row.
                        ArrayList<String> imagePaths = loadImagePaths(uuID);//加载本地储存路径
                        if (imagePaths == null || imagePaths.size() == 0) {
                            commitThirdRecord(imguuid, uuID);//第三步
                        } else {
                            commitSecondImages(uuID, imguuid, imagePaths);//第二步
                        }
                        break;
                }
            } catch (JSONException e) {
                // A missing status, data, uuid or img_uuid field counts the record as failed.
                failCount++;
                updateProgress();
                e.printStackTrace();
            }
        }
    };

    //第二步：  图片上传
    private void commitSecondImages(final String img_uuid, final String uuid, final ArrayList<String> paths) {
        Log.d(logTag, "commitSecondImages: " + img_uuid + "," + uuid + "," + paths);
        // These per-record counters live in one-element arrays so the anonymous handlers can
        // update them. They are separate from the batch fields with the same names.
        final int[] successCount = {0};
        final int[] failCount = {0};
        final int count = paths.size();

        //使用默认的主机名校验
        OkHttpClient client = new OkHttpClient().newBuilder().hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        }).build();

        OkHttpUtils.initClient(client);
        //进行网络请求
        for (String path : paths) {
            File file = new File(path);
            Log.d(logTag, "commitSecondImages: 1111" + file.exists());
            Log.d(logTag, "commitSecondImages: " + HttpClientUtil.baseUrl + "/image3");

            Map<String, String> strParams = new HashMap<>();
            strParams.put("img_uuid", img_uuid);

            Map<String, String> headers = new HashMap<>();
            headers.put("Connection", "close");

            HttpApi.uploadImage(MyApplication.getInstance(), uuid, path, new JsonHttpResponseHandler() {
                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                    if (progressDialog != null) {
                        int last_progress = progressDialog.getProgress();
                        // Each progress callback adds this file's share of one record's slice. For
                        // example, 50 of 100 bytes with 4 records in the batch adds
                        // (int)(50*100.0/100/4) = 12 to the current value. updateProgress later
                        // overwrites the value from the record counts.
                        int add_progress = (int) (bytesWritten * 100.0 / totalSize / totalCount);
                        progressDialog.setProgress(last_progress + add_progress);
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        Log.d(logTag, "commitSecondImages onSuccess : " + response.toString());
                        int code = response.getInt("status");
                        switch (code) {
                            case 1:
                                successCount[0]++;
                                // count is the number of paths. With 3 images, the finish step
                                // fires on the third success, whatever order the responses arrive
                                // in.
                                if (successCount[0] == count) {
                                    // 如果多有图片都上传成功
                                    commitThirdRecord(uuid, img_uuid);
                                }
                                break;
                            case -1:
                            case 0:
                                String msg = response.getString("msg");
                                ToastHelper.show(LocalRecordActivity.this, "图片上传出错：" + msg);
                                progressDialog.dismiss();
                                imageFailed();
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(logTag, "commitSecondImages: JSONException:" + e.toString());
                        ToastHelper.show(LocalRecordActivity.this, "图片上传出错" + e.toString());
                        progressDialog.dismiss();
                        imageFailed();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.e(logTag, "onFailure: commitSecondImages:" + statusCode + "," + errorResponse);
                    ToastHelper.show(LocalRecordActivity.this, "图片上传服务出错");
                    progressDialog.dismiss();
                    imageFailed();
                }

                // The record's first failed image counts the record as failed in the batch.
                private void imageFailed() {
                    if (++failCount[0] == 1) {
                        LocalRecordActivity.this.failCount++;
                        updateProgress();
                    }
                }
            });
        }
    }

    //第三步发送指定id，提交成功之后没有数据，返回状态即可 记录类
    private void commitThirdRecord(String uuID, final String img_uuid) {
        // Finishes the record on the server. Status 1 counts a success and deletes the local row
        // keyed by img_uuid; anything else counts a failure. Each outcome calls updateProgress
        // once.
        HttpApi.finishRecord(MyApplication.getInstance(), uuID, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.e(logTag, "onFailure: commitThirdRecord");
                failCount++;
                updateProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.i(logTag, "commitThirdRecord onSuccess : " + response.toString());
                    int code = response.getInt("status");
                    // msg is required. A response with a status but no msg throws and counts as a
                    // failure, even when status is 1.
                    String msg = response.getString("msg");
                    if (code == 1) {
                        successCount++;

                        //删除本地记录
                        deleteRecord(img_uuid);
                    } else {
                        failCount++;
                    }
                    updateProgress();
                } catch (JSONException e) {
                    failCount++;
                    updateProgress();
                    e.printStackTrace();
                }
            }
        });
    }

    //删除本地记录
    private void deleteRecord(String uuID) {
        // The row is loaded by primary key and a missing row is skipped, so deleting the same id
        // twice does nothing.
        LocalRecord record = AppDatabaseProvider.getInstance().getDaoSession().load(LocalRecord.class, uuID);
        if (record != null) {
            AppDatabaseProvider.getInstance().getDaoSession().delete(record);
        }
    }

    //加载本地图片路径
    private ArrayList<String> loadImagePaths(String uuID) {
        // Never returns null: a missing row or a row with no paths gives an empty list. The order
        // is the three fixed slots, then the extra paths in their stored order.
        LocalRecord record = AppDatabaseProvider.getInstance().getDaoSession().load(LocalRecord.class, uuID);
        ArrayList<String> imagePaths = new ArrayList<>();
        if (record != null) {
            if (FileSizeFormatter.isNotEmpty(record.getImagePath1())) {
                imagePaths.add(record.getImagePath1());
            }
            if (FileSizeFormatter.isNotEmpty(record.getImagePath2())) {
                imagePaths.add(record.getImagePath2());
            }
            if (FileSizeFormatter.isNotEmpty(record.getImagePath3())) {
                imagePaths.add(record.getImagePath3());
            }
            String paths = record.getImagePathMore();
            if (FileSizeFormatter.isNotEmpty(paths)) {
                String[] items = paths.split(";");
                if (items != null) {
                    for (String it : items) {
                        imagePaths.add(it);
                    }
                }
            }
        }
        return imagePaths;
    }

    /**
     * Tapping outside the dialog or pressing back cannot dismiss it; only confirm triggers the
     * delete.
     */
    private void confirmDelete() {
        final TwoButtonDialog dialog = new TwoButtonDialog(this);
        dialog
                .withTitle(getString(R.string.dialog_hint))
                .withPositiveText(getString(R.string.sure))
                .withNegativeText(getString(R.string.cancel))
                .withCancelable(false)
                .withListener(new TwoButtonDialog.ButtonListener() {
                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm() {
                        deleteChecked();
                        dialog.dismiss();
                    }
                })
                .withMessage(getString(R.string.conform_delete))
                .show();
    }

    /**
     * Reads the stored rows once into allRecords, then wires up the list, item clicks and pull
     * gestures. The visible list is filled by refreshList, which onResume calls after onCreate.
     */
    private void initView() {
        allRecords = queryRecords();
        adapter = new LocalRecordAdapter(this, records);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        // This XLinearLayoutManager replaces the LinearLayoutManager set just above on the
        // RecyclerView. The layoutManager field still refers to the first one.
        listView.setLayoutManager(new XLinearLayoutManager(listView.getContext()));
        listView.addItemDecoration(new DividerItemDecoration(listView.getContext(), LinearLayoutManager.VERTICAL, 2,
                ContextCompat.getColor(getApplicationContext(), R.color.light_gray)));
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setAdapter(adapter);
        listView.setAdapter(adapter);
        //点击事件
        adapter.setOnItemClickListener(new LocalRecordAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LocalRecordActivity.this.onItemClick(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                enterEditMode(position);
            }
        });
        // Pull-to-refresh reloads from page 1 after a 500 ms delay, then ends the refresh
        // animation.
        srlLocalRefresh.setOnRefreshListener((com.scwang.smart.refresh.layout.listener.OnRefreshListener) refreshLayout -> refreshLayout.getLayout().postDelayed(() -> {
            Log.d(logTag, "initView: 下拉刷新");
            pageNumber = 1;
            refreshList();
            refreshLayout.finishRefresh();
        }, 500));

        // Load-more asks for the next page after 100 ms. refreshList steps pageNumber back when no
        // new rows are available.
        srlLocalRefresh.setOnLoadMoreListener((com.scwang.smart.refresh.layout.listener.OnLoadMoreListener) refreshLayout -> refreshLayout.getLayout().postDelayed(() -> {
            Log.d(logTag, "initView: 上拉加载");
            pageNumber = pageNumber + 1;
            refreshList();
            refreshLayout.finishLoadMore();
        }, 100));
    }

    LinearLayoutManager layoutManager;
    //更新进度条状态
    private void updateProgress() {
        // Progress is the share of finished records in percent: 2 successes and 1 failure out of 4
        // gives 3*100/4 = 75. Once successes plus failures reach totalCount, the batch is closed.
        progressDialog.setProgress((failCount + successCount) * 100 / totalCount);
        if (successCount + failCount >= totalCount) {
            finishCommit();
        }
    }

    /**
     * Checked rows are deleted from the database only. The list then refreshes from page 1.
     */
    private void deleteChecked() {
        // Only rows from loaded pages can be checked, so only those rows are deleted. records is
        // then rebuilt by refreshList.
        for (LocalRecord record : records) {
            if (record.getChecked()) {
                AppDatabaseProvider.getInstance().getDaoSession().delete(record);
            }
        }
        top_view.setVisibility(View.GONE);
        bottom_view.setVisibility(View.GONE);
        select_all.setText(getString(R.string.local_select_all));

        pageNumber = 1;
        refreshList();
    }

    // 查询当前用户及未登录时保存的离线记录
    private List<LocalRecord> queryRecords() {
        // Matches rows of userId or of the literal "nologin", so records saved while logged out
        // appear for any user. userId stays empty when the application had no user info at
        // creation.
        QueryBuilder<LocalRecord> selector = AppDatabaseProvider.getInstance().getDaoSession().getLocalRecordDao().queryBuilder();//条件查询
        selector.whereOr(LocalRecordDao.Properties.MUserId.eq(userId),
                LocalRecordDao.Properties.MUserId.eq("nologin"));
        return selector.build().list();
    }

    // 刷新列表显示
    private void refreshList() {
        // Page 1 starts the list over; later pages append to it.
        if(pageNumber==1){
            records.clear();
        }
        allRecords=queryRecords();
        // For example, with 23 stored rows, page 3 gives begin 20 and end min(30, 23) = 23.
        int begin = (pageNumber - 1) * pageSize;
        int end = (begin + pageSize) < allRecords.size() ? begin + pageSize : allRecords.size();
        // When every stored row is already shown, the page step is undone and nothing is added.
        // With no stored rows at all, page 1 also lands here, leaving pageNumber at 0.
        if (records.size() == allRecords.size()) {
            pageNumber--;
            ToastHelper.show(R.string.no_more_data);
            return;
        }
        for (int i = begin; i < end; i++) {
            records.add(allRecords.get(i));
        }
        Gson gson = new Gson();
        Logger.tag(logTag).print(gson.toJson(records));
        adapter.notifyDataSetChanged();
    }

    //展示进度条
    private void showProgressDialog() {
        // The dialog is built on first use and reused for later batches.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(LocalRecordActivity.this);
            progressDialog.setTitle(getResources().getString(R.string.commit));
            progressDialog.setMessage(getResources().getString(R.string.committing));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back is consumed while uploading. Only the negative button (-2 is
                    // BUTTON_NEGATIVE) leads to cancelCommit.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
            progressDialog.setButton(-2, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancelCommit();
                }
            });
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        progressDialog.show();
    }

    //完成提交
    private void finishCommit() {

        // Reloads the list from page 1 so that uploaded rows, deleted in commitThirdRecord,
        // disappear.
        pageNumber = 1;
        refreshList();
        progressDialog.dismiss();

        // Any success leaves edit mode. A batch where every record failed keeps the selection.
        if (successCount > 0) {
            ToastHelper.show(MyApplication.getInstance(), getString(R.string.local_count_suc_upload) + successCount);
            exitEditMode();
        } else {
            ToastHelper.show(MyApplication.getInstance(), getString(R.string.local_upload_fail));
        }
    }

    //页面跳转，onActivityResult
    //当打开了有对应的返回动作的子activity后启动该方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("hz", "onActivityResult");
        // Only an OK result from the editor triggers a refresh, and the refresh uses the current
        // pageNumber.
        if (1001 == requestCode && Activity.RESULT_OK == resultCode) {
            // 刷新列表显示
            refreshList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_record);
        // ButterKnife must bind before initView, which uses listView and srlLocalRefresh.
        ButterKnife.bind(this);
        MyApplication app = (MyApplication) this.getApplication();
        if (app.getUserInfo() != null) {
            userId = app.getUserInfo().getmUserId();
        }
        initView();
    }

    //点取消键进入这个方法
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//这个方法重写了父类的
        // Back first leaves edit mode and finishes the activity only from normal mode. Returning
        // true for back stops the default handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (top_view.getVisibility() == View.VISIBLE) {
                exitEditMode();//退出编辑模式
            } else {
                finish();
            }
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Refreshing on every resume picks up records added or changed elsewhere, from page 1.
     */
    @Override
    public void onResume() {//界面可以看到就调用刷新
        super.onResume();
        pageNumber = 1;
        refreshList();
    }
}
