/*
 * Stores and reads app settings in one private SharedPreferences file through static helpers. Each
 * helper fetches that file from UIUtils.getContext(), so that context must be ready before any
 * call. Writes use apply(), which updates the in-memory copy at once and writes to disk in the
 * background. The phone number is the one special value: putPhone checks it and encrypts it with
 * AESEncryptor, and getPhone decrypts it and validates it with PhoneNumberCheck.
 */
package com.prinedor.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SPUtils {
    /**
     * Every helper reads and writes this single file, so each key constant below must be unique
     * across the whole app.
     */
    private static final String SP_NAME = "configuration";
    public static final String IMEI = "imei";
    public static final String IMSI = "imsi";
    public static final String PHONE_NUM = "bca";
    public static final String CRBT_STATE = "crbt_state";
    public static final String ONLY_USE_WIFI_NETWORK = "wifi_network";
    public static final String SHOWWALLPAPERAICONNIMATION = "show_wallpaper_icon_animation";
    public static final String ISFIRST_OPEN = "first_open_date";
    public static final String ISAGREEMENT = "agreement";
    public static final String ISFIRST_LOGIN = "first_login";
    public static final String PROVINCE = "pro";
    public static final String T_PROVINCE = "t_pro";
    public static final String UID = "uid";
    public static final String TariffIndicator = "Indicator";
    public static final String Serialnum = "Serialnum";
    public static final String External_agreement_no = "External_agreement_no";
    public static final String FIRSTOPENWALLPAPER = "first_open_wallpaper";
    public static final String ISOPENLOCKVIEW = "is_open_lock_view";
    public static final String CAN_UPDATE = "can_update";
    public static final String CONTACTS_INFO = "contacts_info";
    public static final String FIRST_SHOW = "first_show";

    /**
     * Only the two string helpers are synchronized on the class; the boolean and int helpers are
     * not. Passing a null value removes the key, as Editor.putString does for null.
     */
    public static synchronized void putStringValue(String key, String value) {
        SharedPreferences sp = UIUtils.getContext().getSharedPreferences(
                SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        LogUtil.e("SPUtils", "putStringValue==key=" + " value=" + value);
        editor.putString(key, value);
        editor.apply();
    }

    public static synchronized String getStringValue(String key) {
        SharedPreferences sp = UIUtils.getContext().getSharedPreferences(
                SP_NAME, Context.MODE_PRIVATE);
        // A missing key yields null, so callers must handle null rather than an empty string.
        String str = sp.getString(key, null);
        LogUtil.e("SPUtils", "getStringValue==key=" + key + " value=" + str);
        return str;
    }

    public static void putBooleanValue(String key, boolean value) {
        SharedPreferences sp = UIUtils.getContext().getSharedPreferences(
                SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getBooleanValue(String key) {
        SharedPreferences sp = UIUtils.getContext().getSharedPreferences(
                SP_NAME, Context.MODE_PRIVATE);
        // A missing key reads as false, so an absent setting looks the same as one stored as
        // false.
        return sp.getBoolean(key, false);
    }


    public static void putIntegerValue(String key, int value) {
        SharedPreferences sp = UIUtils.getContext().getSharedPreferences(
                SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void removeValue(String key) {
        SharedPreferences sp = UIUtils.getContext().getSharedPreferences(
                SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.apply();
    }

    public static int getIntegerValue(String key) {
        SharedPreferences sp = UIUtils.getContext().getSharedPreferences(
                SP_NAME, Context.MODE_PRIVATE);
        // A missing key reads as -1, unlike getIntValue, which reads the same store but defaults
        // to 1. A key stored with a non-int type makes getInt throw ClassCastException.
        return sp.getInt(key, -1);
    }

    public static int getIntValue(String key){
        SharedPreferences sp = UIUtils.getContext().getSharedPreferences(
                SP_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, 1);
    }

    public static void putPhone(String value) {
        // A null or empty number skips validation and is still written. A non-empty number that
        // fails isValidPhone is dropped and nothing is stored.
        if (!TextUtils.isEmpty(value) && !PhoneNumberCheck.getInstance().isValidPhone(value)) { // Invalid phone.
            LogUtil.e("The phone is invalid! please check it!");
            return;
        }
        try {
            // If encryption throws, the catch only prints the error and the plain value is stored
            // unchanged.
            value = AESEncryptor.encrypt(value);
            LogUtil.e("加密：key=" + PHONE_NUM);
            LogUtil.e("加密：value=" + value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferences sp = UIUtils.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(PHONE_NUM, value);
        editor.apply();
    }


    /**
     * The argument is only the default used when PHONE_NUM is missing, and that default is
     * decrypted as well. A decrypted number that fails validation yields "". If decryption throws,
     * the raw stored string is returned, or the default when nothing is stored.
     */
    public static String getPhone(String value) {
        String phone;
        SharedPreferences sp = UIUtils.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        try {
            LogUtil.e("解密：key=" + PHONE_NUM);
            value = sp.getString(PHONE_NUM, value);
            LogUtil.e("解密前：value=" + value);
            phone = AESEncryptor.decrypt(value);
            LogUtil.e("解密后：key=" + PHONE_NUM);
            if (!PhoneNumberCheck.getInstance().isValidPhone(phone)) { // Invalid phone.
                LogUtil.e("The phone is invalid! please check it!");
                return "";
            }

            return phone;
        } catch (Exception e) {
            e.printStackTrace();
            return sp.getString(PHONE_NUM, value);
        }
    }

    public static Boolean RemovePhone(String value) {
        SharedPreferences sp = UIUtils.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Writes an empty string instead of removing the key, so getStringValue then sees ""
        // rather than null. The method returns false in every case.
        editor.putString(PHONE_NUM, "");
        editor.apply();
        return false;
    }

    // 复制到剪切板
    public static void copyToClipboard(Context context, String msg) {
        // 获取剪切板管理者
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建剪切板数据ClipData：label任意，content为数据
        ClipData mClipData = ClipData.newPlainText("text", msg);
        // 放进剪切板
        cm.setPrimaryClip(mClipData);
    }
}
