/*
 * Binds the name and avatar views and three click targets in onCreate. In onResume it fills the
 * views from MyApplication's current user, so what is shown follows that user each time the
 * activity comes back to the front. onClick maps each of the three view ids to one activity:
 * SettingActivity, LocalRecordActivity or NotificationActivity.
 */
package com.example.cugxy.vegetationresearch2.activity.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.notification.NotificationActivity;
import com.example.cugxy.vegetationresearch2.activity.record.LocalRecordActivity;
import com.example.cugxy.vegetationresearch2.activity.TopBarActivity;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.logic.entity.User;

/**
 * 用户中心: the signed-in user's name and avatar, and the way to settings, local records and
 * notifications.
 */
public class UserActivity extends TopBarActivity implements View.OnClickListener {

    private TextView nameText;
    private ImageView avatarView;

    public UserActivity() {
        super(R.layout.activity_user, R.string.screen_user);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nameText = (TextView) findViewById(R.id.user_name);
        avatarView = (ImageView) findViewById(R.id.user_avatar);
        findViewById(R.id.user_setting).setOnClickListener(this);
        findViewById(R.id.user_local_record).setOnClickListener(this);
        findViewById(R.id.user_notification).setOnClickListener(this);
    }

    /**
     * Read on every resume, so a login or logout made in settings shows on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        User user = MyApplication.getInstance().getUserInfo();
        // The avatar is read only when a user exists, so a null user never reaches the getter.
        Bitmap avatar = user == null ? null : user.getmAvatarImgData();
        // No user, or a user whose name is null, shows the screen_user_none text.
        if (user == null || user.getmUserName() == null) {
            nameText.setText(R.string.screen_user_none);
        } else {
            nameText.setText(user.getmUserName());
        }
        if (avatar != null) {
            avatarView.setImageBitmap(avatar);
        } else {
            // Reset to the default icon when the avatar is missing, so a bitmap set on an earlier
            // resume does not remain once the user has none.
            avatarView.setImageResource(R.mipmap.icon_person_default);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks on any id other than the three registered ones do nothing.
        switch (view.getId()) {
            case R.id.user_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.user_local_record:
                startActivity(new Intent(this, LocalRecordActivity.class));
                break;
            case R.id.user_notification:
                startActivity(new Intent(this, NotificationActivity.class));
                break;
        }
    }
}
