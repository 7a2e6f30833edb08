/*
 * Holds the key names used for MMKV storage and opens one encrypted, multi-process MMKV instance.
 * initMMKV must run before getMMKV, because MMKV needs initialize to be called before any instance
 * is opened.
 */
package com.eldetra.esense_android.Manager.WBMMKVManager;

import android.content.Context;

import com.tencent.mmkv.MMKV;

public class WBMMKVManager {

    /**
     * These values are stored keys, so changing one makes data saved under the old name
     * unreachable.
     */
    public static String appOpenedBefore = "esense_mmkv_android_isfirst";
    public static String isUserLogined = "esense_mmkv_android_isuserlogined";
    public static String isFirstChangeTextMode = "esense_mmkv_android_isfirst_change_text_mode";
    public static String userToken = "esense_mmkv_android_usertoken";
    public static String currentUserModel = "esense_finish_currentusermodel";
    public static String UMengAppKey = "YOUR_UMENG_APP_KEY";
    public static String signupPhoneNumber = "esense_signup_phonenumber";
    public static String signupSetPassword = "esense_signup_setpassword";
    public static String searchHistory = "esense_search_history";
    public static String showPrivace = "showPrivace";
    public static String userHeaderURL = "esense_user_header_url";
    public static String userlocation = "esense_user_location";
    public static String esense_mailuo_currentusermodel = "esense_mailuo_currentusermodel";


    public static void initMMKV(Context context) {
        MMKV.initialize(context);
    }

    public static MMKV getMMKV() {
        // MULTI_PROCESS_MODE lets several processes of the app share this store. The third
        // argument is the encryption key, so data must be read with the same ID and key that wrote
        // it.
        MMKV mmkv = MMKV.mmkvWithID("esense_marvelbio_mmkv_id", MMKV.MULTI_PROCESS_MODE,
                "YOUR_MMKV_CRYPT_KEY");
        return mmkv;
    }
}
