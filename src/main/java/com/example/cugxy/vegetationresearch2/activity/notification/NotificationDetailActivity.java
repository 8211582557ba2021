/*
 * Shows one notification's title, time, detail text and sender. onCreate sets the layout, binds
 * the back button, then initView rebuilds the Notification from the JSON string that
 * NotificationActivity put in the "notification" extra and fills four TextViews from it.
 */
package com.example.cugxy.vegetationresearch2.activity.notification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.google.gson.Gson;

/*
* 通知详细内容展示页面
* */

public class NotificationDetailActivity extends BaseActivity {

    private TextView titleTextView;
    private TextView timeTextView;
    private TextView contentTextView;
    private TextView senderTextView;

    @BindView(R.id.btn_toolbar_back)
    public Button mBtnBack;//返回按钮

    @OnClick({R.id.btn_toolbar_back})
    public void onClick(View view) {
        // Only the back button id is handled. finish returns to NotificationActivity, whose
        // onResume fetches the list again.
        switch (view.getId()){
            case R.id.btn_toolbar_back:
                finish();
                break;
        }
    }

    private void initView(){
        setTitle(getString(R.string.zhongyaoxiaoxi));

        titleTextView = (TextView) findViewById(R.id.notification_detail_title);
        timeTextView = (TextView) findViewById(R.id.notification_detail_time);
        contentTextView = (TextView) findViewById(R.id.notification_detail_content);
        senderTextView = (TextView) findViewById(R.id.notification_detail_sender);

        Intent intent = getIntent();
        // The caller must supply this extra: Gson turns a null string into a null object, and the
        // setText calls below need a real Notification.
        String string = intent.getStringExtra("notification");
        Notification notification = new Gson().fromJson(string, Notification.class);
        titleTextView.setText(notification.getTitle());
        timeTextView.setText(notification.getTime());
        contentTextView.setText(notification.getDetail());
        senderTextView.setText(notification.getSender());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);
        ButterKnife.bind(this);

        // Runs after setContentView, because its findViewById calls need the inflated layout.
        initView();
    }



}
