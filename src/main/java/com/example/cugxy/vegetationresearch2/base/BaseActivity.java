/*
 * Base activity for the app's screens. On creation it opens the default MMKV store, builds the
 * permission helper and loading dialog, registers with AppManager, sets status-bar colours and
 * applies the stored language. Runtime permissions are asked one group at a time: each request
 * method shows a lasting CookieBar explanation, writes an MMKV flag and calls
 * ActivityCompat.requestPermissions, while the check methods skip any group whose flag already
 * exists. requestAllPermission sets requestAll so that onRequestPermissionsResult chains location,
 * then phone state, then storage. Touch dispatch drops ACTION_DOWN events that come too close
 * together and hides the keyboard, and restoring state reloads the saved User into MyApplication.
 */
package com.example.cugxy.vegetationresearch2.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.util.LocaleUtils;
import app.core.common.lib.util.PermissionUtil;
import app.core.common.lib.util.StatusBarUtil;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.login.LoginActivity;
import com.example.cugxy.vegetationresearch2.logic.entity.User;
import com.example.cugxy.vegetationresearch2.widget.dialog.ConfirmDialog;
import com.example.cugxy.vegetationresearch2.widget.dialog.LoadingDialog;
import com.tencent.mmkv.MMKV;
import com.xuexiang.xui.utils.KeyboardUtils;
import com.xuexiang.xui.widget.popupwindow.bar.CookieBar;

public class BaseActivity extends AppCompatActivity implements RequestView, ActivityCompat.OnRequestPermissionsResultCallback {
    protected static final String FRAGMENT_PERMISSION = "permission";
    /**
     * Request codes passed to requestPermissions and matched in onRequestPermissionsResult; only 3
     * and 4 have cases there, so camera (1) and storage (2) results end the chain.
     */
    protected static final int REQUEST_CAMERA_PERMISSION = 1;
    protected static final int REQUEST_EXTERNAL_STORAGE_PERMISSION = 2;
    protected static final int REQUEST_LOCATION_PERMISSION = 3;
    protected static final int REQUEST_PHONE_STATE_PERMISSION = 4;
    /**
     * Uses the runtime subclass name, so log lines show the concrete activity rather than
     * BaseActivity.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Assigned in onCreate; every check and request method reads it, so none may run before
     * onCreate.
     */
    protected MMKV mmkv;
    protected LoadingDialog loadingDialog;
    /**
     * Holds the most recent explanation bar; duration -1 keeps it on screen until
     * onRequestPermissionsResult dismisses it.
     */
    protected CookieBar permissionBar;
    /**
     * Only requestAllPermission sets this and nothing here clears it, so later location or
     * phone-state results in the same activity keep advancing the chain.
     */
    private boolean requestAll = false;
    protected PermissionUtil mPermissionUtil;

    /**
     * Returns at once if fine location is granted; otherwise asks only when REQUEST_LOCATION_STATE
     * is absent, so a user who denied once is not asked again, since the MMKV flag outlives the
     * activity.
     */
    protected void checkLocationPermission() {
        if (permissionAccept(Manifest.permission.ACCESS_FINE_LOCATION)) {
            Log.d(TAG, "checkLocationPermission: 已获取权限：android.permission.ACCESS_FINE_LOCATION");
            return;
        }
        // Below API 23 permissions are granted at install time, so there is nothing to request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!mmkv.contains("REQUEST_LOCATION_STATE")) {
                //尚未请求过该权限
                requestLocationPermission();
            }
        }
    }
    protected void checkCameraPermission() {
        if (permissionAccept(Manifest.permission.CAMERA)) {
            Log.d(TAG, "checkLocationPermission: 已获取权限：android.permission.CAMERA");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!mmkv.contains("REQUEST_CAMERA_STATE")) {
                //尚未请求过该权限
                requestCameraPermission();
            }
        }
    }

    /**
     * Unlike the other checks this does not test whether READ_PHONE_STATE is granted; only the
     * MMKV flag decides, so it asks at most once per stored flag.
     */
    protected void checkPhoneStatePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!mmkv.contains("REQUEST_PHONE_STATE")) {
                //尚未请求过该权限
                requestPhoneStatePermission();
            }
        }
    }
    /**
     * Tests only READ_EXTERNAL_STORAGE, although the request asks for WRITE and READ together.
     */
    protected void checkStoragePermission(){
        if (permissionAccept(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Log.d(TAG, "checkLocationPermission: 已获取权限：android.permission.READ_EXTERNAL_STORAGE");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!mmkv.contains("REQUEST_STORAGE_STATE")) {
                //尚未请求过该权限
                requestExternalStoragePermission();
            }
        }
    }

    public boolean permissionAccept(String permission){
        if (ContextCompat.checkSelfPermission(this,
                permission) == PackageManager.PERMISSION_GRANTED) {
            //已经获得权限
            return true;
        }else{
            return false;
        }
    }

    /**
     * Reached from the system after a request and also directly from requestAllPermission with
     * empty arrays. grantResults is never inspected, so the chain advances whether the user
     * granted or denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults){
        Log.d(TAG, "onRequestPermissionsResult: "+requestCode+"---");
        // Closes the explanation bar shown by whichever request method ran last.
        if (permissionBar != null)
            permissionBar.dismiss();
        //处理权限请求结果，全部请求时依次请求下一项权限
        switch (requestCode){
            case REQUEST_LOCATION_PERMISSION: {
                if (requestAll){
                    // A phone state step that asks nothing goes straight on to storage.
                    if (mmkv.contains("REQUEST_PHONE_STATE")) {
                        checkStoragePermission();
                    } else {
                        checkPhoneStatePermission();
                    }
                }
                break;
              }
            // Phone state is followed by storage, the last step: its result code 2 falls to
            // default, so nothing follows it.
            case REQUEST_PHONE_STATE_PERMISSION:{
                if (requestAll){
                    checkStoragePermission();
                }
                break;
            }

            default:
                break;
        }

    }

    /**
     * Shows the explanation bar first, so it is visible while the system dialog is open.
     */
    protected void requestLocationPermission() {
        this.permissionBar = CookieBar.builder(this)
                .setTitle("设备权限使用说明")
                .setMessage("用于显示您所在位置信息")
                .setBackgroundColor(R.color.color_primary)
                .setMessageColor(R.color.black)
                .setTitleColor(R.color.black)
                .setDuration(-1L)
                .show();
        // The flag is written before asking, so the check methods skip this group afterwards
        // whatever the user answers.
        mmkv.encode("REQUEST_LOCATION_STATE","1");
        // Asks for both coarse and fine location, while permissionAccept checks look only at fine.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
    }
    /**
     * Camera is not part of the requestAll chain; its result code has no case in
     * onRequestPermissionsResult.
     */
    protected void requestCameraPermission() {
        this.permissionBar = CookieBar.builder(this)
                .setTitle("设备权限使用说明")
                .setMessage("用于拍摄照片、从相册选取图片等功能")
                .setBackgroundColor(R.color.color_primary)
                .setMessageColor(R.color.black)
                .setTitleColor(R.color.black)
                .setDuration(-1L)
                .show();
        mmkv.encode("REQUEST_CAMERA_STATE","1");
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
    }
    protected void requestExternalStoragePermission() {
        this.permissionBar = CookieBar.builder(this)
                .setTitle("设备权限使用说明")
                .setMessage("用于保存图片、缓存文件到手机存储等功能")
                .setBackgroundColor(R.color.color_primary)
                .setMessageColor(R.color.black)
                .setTitleColor(R.color.black)
                .setDuration(-1L)
                .show();
        mmkv.encode("REQUEST_STORAGE_STATE","1");
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE_PERMISSION);
    }

    protected void requestPhoneStatePermission() {
        this.permissionBar = CookieBar.builder(this)
                .setTitle("设备权限使用说明")
                .setMessage("用于识别设备，进行推送和安全保证等功能")
                .setBackgroundColor(R.color.color_primary)
                .setMessageColor(R.color.black)
                .setTitleColor(R.color.black)
                .setDuration(-1L)
                .show();
        mmkv.encode("REQUEST_PHONE_STATE","1");
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PHONE_STATE_PERMISSION);
    }

    /**
     * Starts the sequence at location; the rest is driven from onRequestPermissionsResult, which
     * is also called at once when location is granted or was asked before and so asks nothing.
     */
    protected void requestAllPermission() {
        requestAll = true;
        // When nothing would be asked, the handler is called directly so the chain still moves on.
        // Example: fine location already granted, so the handler runs with code 3;
        // REQUEST_PHONE_STATE is absent, so READ_PHONE_STATE is requested; its result arrives with
        // code 4 and checkStoragePermission runs.
        if (permissionAccept(Manifest.permission.ACCESS_FINE_LOCATION) || mmkv.contains("REQUEST_LOCATION_STATE")) {
            onRequestPermissionsResult(REQUEST_LOCATION_PERMISSION, new String[0], new int[0]);
        } else {
            checkLocationPermission();
        }
    }

    /**
     * With a String argument, Java picks this overload over Activity.setTitle(CharSequence); it
     * writes into R.id.txt_topbar and does nothing on layouts without that view.
     */
    protected void setTitle(String title) {
        TextView txtTopbar = (TextView) findViewById(R.id.txt_topbar);
        if (txtTopbar != null) {
            txtTopbar.setText(title);
        }
    }

    /**
     * Confirming opens LoginActivity through goLogin; cancelling only closes the dialog.
     */
    protected void loginTips() {
        new ConfirmDialog(this, new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                goLogin();
            }

            @Override
            public void cancel() {

            }
        }).setTitle(getString(R.string.dialog_hint)).setMessage(getString(R.string.need_login)).show();
    }

    /**
     * Starts LoginActivity without finishing this activity, so it stays on the back stack.
     */
    protected void goLogin() {
        Intent i = new Intent(BaseActivity.this, LoginActivity.class);
        startActivity(i);
    }

    /**
     * loadingDialog is created in onCreate, so this and dismissLoadingDialog need onCreate to have
     * run.
     */
    protected void showLoadingDialog() {
        loadingDialog.show();
    }

    protected void dismissLoadingDialog() {
        loadingDialog.dismiss();
    }

    /**
     * Called from onCreate, so a subclass can override it to change the status-bar colours.
     */
    protected void initStatusStyle() {
        StatusBarUtil.setStatusBarColor(this, R.color.white, R.color.black);
    }

    /**
     * A null token, which a view not attached to a window returns, leaves the keyboard alone.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Starts at object creation time, so a touch within 100 ms of construction is also treated as
     * a fast repeat.
     */
    private long lastClickTime = System.currentTimeMillis();

    //防止快速点击
    private boolean isFastDoubleClick() {
        // Only an accepted touch moves lastClickTime. Example: accepted at 1000 ms, a touch at
        // 1050 gives 50, which is rejected; a touch at 1120 gives 120, which is accepted and
        // stored. A negative difference, from the clock moving back, is accepted.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 <= timeD && timeD <= 100) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * The RequestView callbacks in this class have empty bodies, so they do nothing unless a
     * subclass overrides them.
     */
    public void reqProgress(long max, long progress) {

    }

    public void showToast(int msgRes) {

    }


    public void reqStart() {

    }

    public void reqFailure() {

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes the down event, so no child view sees it; later MOVE and UP
        // events of that gesture are still dispatched.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isFastDoubleClick()) {
                return true;
            }
            View v = getCurrentFocus();
            // Hides the keyboard when the down event falls outside the focused view (per
            // KeyboardUtils.isShouldHideKeyboard); getCurrentFocus may be null, and the call
            // receives it as is.
            if (KeyboardUtils.isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");

        // mmkv must be assigned before initLanguage, which reads it.
        mmkv = MMKV.defaultMMKV();
        mPermissionUtil = new PermissionUtil(this);
        loadingDialog = new LoadingDialog(this);
        // Paired with removeActivity in onDestroy.
        AppManager.getInstance().addActivity(this);
        initStatusStyle();
        initLanguage();
    }

    private void initLanguage() {
        // An empty default is used when no language has been stored; LocaleUtils receives it
        // together with the current locale.
        String language = mmkv.decodeString("language","");
        Log.d(TAG, "initLanguage: "+language);
        LocaleUtils.setLocale(this, LocaleUtils.getLocale(), language);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so AppManager drops this activity even if the
        // superclass call fails.
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached only for touches that no view consumed. With a focused view it returns whether
        // the keyboard was hidden and skips super.onTouchEvent.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d(TAG, "onRestoreInstanceState: ");
        User user = new User();
        // If User.read() returns false, the application keeps whatever user it already had.
        if (!user.read()) {
            return;
        }

        // The cast requires the manifest's application class to be MyApplication.
        MyApplication app = (MyApplication) getApplication();
        app.setUser(user);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        Log.d(TAG, "onRestoreInstanceState: ");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is added to outState; the user is restored from User.read() instead.
        Log.d(TAG, "onSaveInstanceState: ");
    }
}
