package com.example.cugxy.vegetationresearch2.base;

/**
 * 登录方式。toString() 的结果保存在 MMKV 的 LOGIN_TYPE 中；QQ 登录保存的是 "qq"。
 */
public enum LoginType {
    LT_User, LT_NoLogin, LT_QQ, LT_WeChart;

    /**
     * The type for a stored LOGIN_TYPE value, or null when nothing (or something unknown) is stored.
     */
    public static LoginType fromStored(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        // These checks ignore case, so "QQ", "qq" and "Wx" are all recognised.
        if (value.equalsIgnoreCase("qq")) {
            return LT_QQ;
        }
        if (value.equalsIgnoreCase("wechat") || value.equalsIgnoreCase("wx")) {
            return LT_WeChart;
        }
        // Any other value must equal a constant's name exactly, e.g. "LT_User". Anything else
        // returns null.
        for (LoginType type : values()) {
            if (type.name().equals(value)) {
                return type;
            }
        }
        return null;
    }
}
