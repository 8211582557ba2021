/*
 * Shows the notification list fetched from the server and opens a detail page for the tapped item.
 * onCreate builds the ListView over notificationList through a NotificationAdapter, and every
 * onResume sends a Volley GET to baseUrl + "/notification". A response with status 1 is cached
 * under KEY_NOTIFICATION and passed to processResponse, which refills notificationList in place
 * and tells the adapter; any other status shows the server's msg as a toast. Tapping a row
 * serializes that Notification to JSON and hands it to NotificationDetailActivity as the
 * "notification" extra.
 */
package com.example.cugxy.vegetationresearch2.activity.notification;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import app.util.HttpClientUtil;
import app.util.StringCache;
import app.util.ToastHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends BaseActivity {

    private final String TAG = "NotificationActivity";
    /**
     * StringCache key under which the last raw response with status 1 is stored.
     */
    private final String KEY_NOTIFICATION = "notification_list";

    private ListView listView;
    /**
     * The adapter holds this same list, so it must be changed in place, never reassigned, or the
     * ListView stops seeing updates.
     */
    private List<Notification> notificationList = new ArrayList<>();
    private NotificationAdapter notificationAdapter = null;

    @BindView(R.id.btn_toolbar_back)
    public Button mBtnBack;//返回按钮

    @OnClick({R.id.btn_toolbar_back})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_toolbar_back:
                finish();
                break;
        }
    }

    /**
     * Applies the same status rule as the Volley listener: status 1 is cached and parsed, anything
     * else shows msg; a JSONException shows the generic network-error toast.
     */
    private JsonHttpResponseHandler notificationHandler = new JsonHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            Log.d(TAG, "onFailure: " + responseString);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            ToastHelper.show(MyApplication.getContext(), getString(R.string.common_net_err));
        }

        @Override
        public void onStart() {
            super.onStart();
            Log.d(TAG, "onStart: ");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Log.d(TAG, response.toString());
            try {
                int status = response.getInt("status");
                if (status == 1) {
                    // The cache is written before parsing, so a body whose list later fails to
                    // parse is still stored.
                    StringCache.saveString(KEY_NOTIFICATION, response.toString());
                    processResponse(response);
                } else {
                    String msg = response.getString("msg");
                    ToastHelper.show(MyApplication.getContext(), msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastHelper.show(MyApplication.getContext(), getString(R.string.common_net_err));
            }

        }
    };

    /**
     * Expects a body shaped like {"data":{"list":[...]}}; each element is turned back into a
     * string and parsed by Gson into a Notification. If "data" or "list" is missing the
     * JSONException comes before the clear, so the old rows stay; an empty array empties the view.
     */
    private void processResponse(JSONObject response) throws JSONException{
        JSONArray array = response.getJSONObject("data").getJSONArray("list");
        notificationList.clear();
        for(int i = 0; i < array.length(); i++){
            Notification notification = new Gson().fromJson(array.get(i).toString(), Notification.class);
            notificationList.add(notification);
        }
        // Safe to call because onCreate creates the adapter before onResume can start any request.
        notificationAdapter.notifyDataSetChanged();
    }

    private void volleyGetNotification(){
        // Volley delivers the listener callbacks on the main thread, which is why they can modify
        // notificationList and the adapter directly.
        String url = HttpClientUtil.baseUrl + "/notification";
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    int status = object.getInt("status");
                    if (status == 1) {
                        StringCache.saveString(KEY_NOTIFICATION, object.toString());
                        processResponse(object);
                    } else {
                        String msg = object.getString("msg");
                        ToastHelper.show(MyApplication.getContext(), msg);
                    }
                } catch (JSONException e) {
                    // Malformed JSON on this path is only logged, with no toast.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are shown, and the list keeps whatever it showed before.
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastHelper.show(MyApplication.getContext(), getString(R.string.common_net_err));
            }
        });
        MyApplication.getRequestQueue().add(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // Must follow setContentView, because binding looks up btn_toolbar_back in the inflated
        // layout.
        ButterKnife.bind(this);
        setTitle(getString(R.string.zhongyaoxiaoxi));

        //加载通知列表
        listView = (ListView) findViewById(R.id.list_view);
        notificationAdapter = new NotificationAdapter(this, notificationList);
        listView.setAdapter(notificationAdapter);
        //设置单项点击响应
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes notificationList directly; this matches the rows because the
                // adapter draws from the same list.
                Notification notification = notificationList.get(position);
                Intent intent = new Intent(NotificationActivity.this, NotificationDetailActivity.class);
                // The object travels as a JSON string and is rebuilt with Gson in
                // NotificationDetailActivity.
                intent.putExtra("notification", new Gson().toJson(notification));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Runs on every resume, including the return from the detail page, so the list is
            // fetched again each time.
            volleyGetNotification();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

}
