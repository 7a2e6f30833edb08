/*
 * Receives JPush callbacks and turns a few of them into app actions. A custom message sends a
 * broadcast, and a registration id is rebroadcast to listeners. An opened notification is routed
 * by its JSON extras to a web page, a page-id screen or the main activity. Most other callbacks
 * only log or defer to the base class. The open helpers add FLAG_ACTIVITY_NEW_TASK, which Android
 * requires when starting an activity from a non-activity context such as a receiver.
 */
package com.eldetra.esense_android.Manager.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvishew.xlog.XLog;
import com.eldetra.esense_android.Base.WBWebViewActivity;
import com.eldetra.esense_android.Features.Home.Activities.WBTextViewActivity;
import com.eldetra.esense_android.MainActivity;

public class XReceiver extends JPushMessageReceiver {

    private static final String TAG = "PushMessageReceiver";

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {

        Log.e(TAG, "[onMessage] " + customMessage);
        // Any custom message sends the ACTION_LOADMAIL broadcast, whatever its content; the
        // payload itself is only logged.
        context.sendBroadcast(new Intent("ACTION_LOADMAIL"));

    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {

        Log.e(TAG, "[onNotifyMessageOpened] " + notificationMessage);
        try {
            XLog.d("打开自定义的Activity");
            String notificationExtras = notificationMessage.notificationExtras;


            // Missing or empty extras fall back to the main screen. Text that is not JSON throws
            // inside parseObject, ends in the catch below, and the main screen opens.
            if (notificationExtras == null || notificationExtras.isEmpty()) {
                this.openAppMain(context);
                return;
            }

            JSONObject pushExtra = JSON.parseObject(notificationExtras);
            // Guards against a parse that yields no object, so the field reads below never run on
            // null.
            if (pushExtra == null) {
                this.openAppMain(context);
                return;
            }

            String custom_push_type = pushExtra.getString("custom_push_type");
            if (custom_push_type == null || custom_push_type.isEmpty()) {
                this.openAppMain(context);
                return;
            }

            // Routing example: {"custom_push_type":"1","custom_push_url":"u"} opens the web view
            // with u, and type "0" with pageid "42" opens the text view with int 42. Any other
            // type, such as "2", opens the main screen.
            switch (custom_push_type) {
                case "1":
                    //web
                    this.openWebView(context, pushExtra.getString("custom_push_url"));
                    break;
                case "0":
                    //pageid
                    this.openTextViewActivity(context, pushExtra.getString("custom_push_pageid"));
                    break;
                default:
                    this.openAppMain(context);
                    break;
            }

            // Runs only when routing finishes without throwing; the early returns above also skip
            // it, leaving the badge unchanged.
            JPushInterface.setBadgeNumber(context, 0);
        } catch (Throwable e) {
            Log.e(TAG, "[onNotifyMessageOpened] could not handle notification extras", e);
            // Nested try so that a failure while starting the main screen is logged instead of
            // escaping the receiver callback.
            try {
                this.openAppMain(context);
            } catch (Throwable t) {
                Log.e(TAG, "[onNotifyMessageOpened] could not open main screen", t);
            }
        }
    }

    /**
     * 打开AppMain
     */
    private void openAppMain(Context ctx) {
        Intent intent = new Intent(ctx, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * 打开webview
     */
    private void openWebView(Context ctx, String url) {

        if (url == null || url.isEmpty()) {
            XLog.d("url为空");
            return;
        }
        XLog.d("收到推送, 打开WebView, url = " + url);

        Intent intent = new Intent(ctx, WBWebViewActivity.class);
        intent.putExtra("url", url);
        // Both extras are read by key in the receiving activity, so the key names here must match
        // the ones it looks up.
        intent.putExtra("type", "asco");

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);

    }

    /**
     * 打开文献页面
     */
    private void openTextViewActivity(Context ctx, String pageid) {

        if (pageid == null || pageid.isEmpty()) {
            XLog.d("pageid为空");
            return;
        }
        XLog.d("收到推送, 打开文献页面, pageid = " + pageid);

        Intent intent = new Intent(ctx, WBTextViewActivity.class);
        // Here type is passed as an int, while the web view path passes a string under the same
        // key.
        intent.putExtra("type", 1);
        // parseInt throws on a non-numeric or out-of-range pageid. The caller's catch logs it and
        // opens the main screen; the badge is left as is.
        intent.putExtra("pageid", Integer.parseInt(pageid));

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);

    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        Log.e(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
        Bundle bundle = intent.getExtras();
        // The key is matched exactly as written; any change in spelling stops the lookup from
        // finding the action extra.
        String nActionExtra = bundle.getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nActionExtra == null) {
            Log.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        // Only three values are told apart, and each only logs; no action follows for any of them.
        if (nActionExtra.equals("my_extra1")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {

        Log.e(TAG, "[onNotifyMessageArrived] " + notificationMessage);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {

        Log.e(TAG, "[onNotifyMessageDismiss] " + notificationMessage);
    }

    @Override
    public void onRegister(Context context, String s) {

        Log.e(TAG, "[onRegister] " + s);
        // Passes the new registration id to receivers of this action under the "rid" extra.
        Intent intent = new Intent("com.jiguang.demo.message");
        intent.putExtra("rid", s);
        context.sendBroadcast(intent);
    }

    @Override
    public void onConnected(Context context, boolean b) {
        Log.e(TAG, "[onConnected] " + b);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {

        Log.e(TAG, "[onCommandResult] " + cmdMessage);
    }

    /**
     * Results of the tag and alias operations made through JPushInterface arrive in these
     * callbacks, which only forward to the base class.
     */
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        super.onNotificationSettingsCheck(context, isOn, source);
        // Logs the outcome of the notification-settings check after the base class handles it.
        Log.e(TAG, "[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source);
    }
}
