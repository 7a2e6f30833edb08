/*
 * Declares string constants that serve as broadcast action names, exposed as public static fields
 * on a BroadcastReceiver subclass, so other code can name these actions through one class.
 */
package com.eldetra.esense_android.Manager.WBBoardcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WBLocalBroadcastReceiver extends BroadcastReceiver {

    /**
     * Each value is a plain string matched by equality, so every constant must stay distinct from
     * the others, or two actions would be mistaken for each other.
     */
    public static String requestUserHomeData = "esense_request_user_home_data";
    public static String requestDefaultHomeData = "esense_request_default_home_data";
    public static String userLoginoutRequestDefaultHomeData = "esense_user_loginout_request_default_home_data";
    public static String searchViewDidSearchActon = "esense_searchview_didsearch";
    public static String searchViewTextSizeEmpty = "esense_searchview_textsize_empty";
    public static String notification_getuserInfo = "notification_getuserInfo";
    public static String notification_refresh_myReport_list = "notification_refresh_myReport_list";
    public static String notification_refresh_myComment_list = "notification_refresh_myComment_list";
    public static String notification_refresh_linkme_list = "notification_refresh_linkme_list";
    public static String mainRequestUserinfoFailed = "esense_main_request_userinfo_failed";

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
