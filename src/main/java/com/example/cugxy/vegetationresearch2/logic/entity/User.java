/*
 * Represents the signed-in user. fromJSON fills it from a server reply, save writes the whole
 * object as Gson JSON into a private preferences file, and read copies a saved copy back into this
 * instance field by field. The avatar is kept as base64 text and decoded into a Bitmap only when
 * first asked for. Every path that changes the text clears the cached bitmap, and because the
 * bitmap field is transient, Gson leaves it out of the stored JSON.
 */
package com.example.cugxy.vegetationresearch2.logic.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 用户。save()/read() 把登录用户（JSON）保存在 SharedPreferences 中，重启后仍可读取。
 */
public class User {
    private static final String PREFS = "user_store";
    private static final String KEY_USER = "user";

    private String mUserId;
    private String mUserName;
    private String mPassword;
    private int mScores;
    /** 头像，base64 编码的图片 */
    private String mAvatar;
    private transient Bitmap mAvatarBitmap;

    /**
     * Fills this user from the server's user object; false when it has no user_id.
     */
    public boolean fromJSON(JSONObject json) {
        if (json == null) {
            return false;
        }
        // On Android, optString turns a JSON null into the text "null", so the isNull test is what
        // rejects a null user_id.
        String userId = json.optString("user_id", "");
        if (userId.isEmpty() || json.isNull("user_id")) {
            return false;
        }
        mUserId = userId;
        mUserName = json.optString("username", "");
        mScores = json.optInt("scores", 0);
        // The same rule applies here: a JSON null avatar becomes "" and not the text "null".
        mAvatar = json.isNull("avatar") ? "" : json.optString("avatar", "");
        // Dropping the cached bitmap makes the next getmAvatarImgData decode the new text.
        mAvatarBitmap = null;
        return true;
    }

    private static SharedPreferences prefs() {
        // Requires MyApplication's context to be set before any save, read or clearSaved call.
        return MyApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean save() {
        // A user with no id is not written, and the method returns false.
        if (mUserId == null || mUserId.isEmpty()) {
            return false;
        }
        // commit writes synchronously and returns whether the write succeeded.
        return prefs().edit().putString(KEY_USER, new Gson().toJson(this)).commit();
    }

    /**
     * Loads the saved user into this object; false when none is saved.
     */
    public boolean read() {
        String json = prefs().getString(KEY_USER, null);
        if (json == null) {
            return false;
        }
        User saved;
        try {
            // Malformed saved text makes Gson throw; the method then reports that no user is
            // saved.
            saved = new Gson().fromJson(json, User.class);
        } catch (Exception e) {
            return false;
        }
        // A saved record without an id counts as no user.
        if (saved == null || saved.mUserId == null || saved.mUserId.isEmpty()) {
            return false;
        }
        // Fields are copied into this object rather than replacing it, so existing references see
        // the loaded user.
        mUserId = saved.mUserId;
        mUserName = saved.mUserName;
        mPassword = saved.mPassword;
        mScores = saved.mScores;
        mAvatar = saved.mAvatar;
        mAvatarBitmap = null;
        return true;
    }

    public static void clearSaved() {
        // After this call, read returns false until save runs again.
        prefs().edit().remove(KEY_USER).commit();
    }

    public String getmUserId() {
        return mUserId;
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getmUserName() {
        return mUserName;
    }

    public void setmUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public String getmPassword() {
        return mPassword;
    }

    public void setmPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    public int getmScores() {
        return mScores;
    }

    public void setmAvatar(String mAvatar) {
        this.mAvatar = mAvatar;
        this.mAvatarBitmap = null;
    }

    /**
     * The avatar decoded from its base64 text, or null when there is none or it is not an image.
     */
    public Bitmap getmAvatarImgData() {
        if (mAvatarBitmap == null && mAvatar != null && !mAvatar.isEmpty()) {
            try {
                String data = mAvatar;
                // Strips a data URI prefix. For example, "data:image/png;base64,XYZ" keeps only
                // "XYZ", and 7 is the length of "base64,".
                int comma = data.indexOf("base64,");
                if (comma >= 0) {
                    data = data.substring(comma + 7);
                }
                // Invalid base64 throws IllegalArgumentException, caught below. Bytes that are not
                // an image make decodeByteArray return null, so a later call tries decoding again.
                byte[] bytes = Base64.decode(data, Base64.DEFAULT);
                mAvatarBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (IllegalArgumentException e) {
                mAvatarBitmap = null;
            }
        }
        return mAvatarBitmap;
    }
}
