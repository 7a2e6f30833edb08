/*
 * Wraps the JVerification SDK for one-tap login with the device's phone number. It covers SDK
 * initialization with a 10000 ms timeout, a pre-login step with a 5000 ms timeout, status checks,
 * and the layout of the SDK's authorization screen. The one-argument init goes straight into
 * preLogin once the SDK reports 8000, while the callback variant only calls initSuccess and leaves
 * the next step to the caller. Failures are only logged; none is retried or passed back.
 */
package com.eldetra.esense_android.Manager.WBJverificationManager;

import android.content.Context;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.PrivacyBean;
import cn.jiguang.verifysdk.api.RequestCallback;

import com.elvishew.xlog.XLog;
import com.eldetra.esense_android.Manager.NetworkManager.URLExtension;

import java.util.ArrayList;

public class WBJverification {

    public interface ResultCallBack {
        void initSuccess();
    }

    public static void initJverification(Context context) {
        // Debug mode is switched on in both init variants before init runs.
        JVerificationInterface.setDebugMode(true);
        JVerificationInterface.init(context, 10000, new RequestCallback<String>() {
            @Override
            public void onResult(int code, String result) {
                // 8000 is the only result code treated as success; every other code goes to the
                // log branch.
                if (code == 8000) {
                    XLog.d("Jverification初始化成功");
                    // Pre-login runs only after a successful init, because this overload chains
                    // the two steps itself.
                    preLogin(context);
                }
                else {
                    XLog.d("Jverification初始化失败 msg = " + result + "code = " + code);

                }
            }
        });
    }

    public static void initJverification(Context context, ResultCallBack callBack) {
        JVerificationInterface.setDebugMode(true);
        JVerificationInterface.init(context, 10000, new RequestCallback<String>() {
            @Override
            public void onResult(int code, String result) {
                if (code == 8000) {
                    XLog.d("Jverification初始化成功");
                    // The callback is not null-checked and is called only on success, so a failed
                    // init never notifies the caller.
                    callBack.initSuccess();
                }
                else {
                    XLog.d("Jverification初始化失败 msg = " + result + "code = " + code);

                }
            }
        });
    }

    public static void preLogin(Context context) {
        JVerificationInterface.preLogin(context, 5000, new PreLoginListener() {
            @Override
            public void onResult(int code, String message) {
                // 7000 is the only code treated as a successful pre-login; either way the outcome
                // is just logged.
                if (code == 7000) {
                    XLog.d("预取号成功");
                }
                else {
                    XLog.d("预取号失败 msg = " + message);
                }
            }
        });
    }

    public static boolean isInitSuccess(){
        return JVerificationInterface.isInitSuccess();
    }

    /**
     * Despite its name, this returns the SDK's checkVerifyEnable result for the given context.
     */
    public static boolean checkNetworkEnable(Context context){
        return JVerificationInterface.checkVerifyEnable(context);
    }

    public static void setCustomUI() {
        // Builds two privacy entries, each a title, a page under URLExtension.BASEURL and a
        // separator, which the screen lists in insertion order.
        ArrayList<PrivacyBean> list = new ArrayList<>();
        PrivacyBean bean = new PrivacyBean("《爱深思用户协议》", URLExtension.BASEURL + "/article/agreement", "、");
        PrivacyBean bean1 = new PrivacyBean("《爱深思隐私政策》", URLExtension.BASEURL + "/article/privacy", "、");
        list.add(bean);
        list.add(bean1);
        // Colours are ARGB ints with an ff alpha, so all are opaque. The Y offsets stack the
        // screen from the top: logo at 40, number at 130, slogan at 170, login button at 210,
        // privacy text at 270. setPrivacyState(false) starts the agreement checkbox unticked.
        JVerifyUIConfig uiConfig = new JVerifyUIConfig.Builder()
                .setNavColor(0xff0086d0)
                .setStatusBarColorWithNav(true)
                .setNavText("登录统一认证")
                .setNavTextColor(0xffffffff)
                .setLogoWidth(70)
                .setLogoHeight(70)
                .setLogoImgPath("icon_round")
                .setLogoHidden(false)
                .setNumberColor(0xff333333)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(0xffffffff)
                .setPrivacyTextCenterGravity(true)
                .setPrivacyText("同意","并使用本机号码登录")
                .setPrivacyTextSize(11)
                .setPrivacyCheckboxSize(19)
                .setPrivacyCheckboxInCenter(true)
                .setPrivacyWithBookTitleMark(true)
                .setPrivacyNameAndUrlBeanList(list)
                .setSloganTextColor(0xff999999)
                .setLogoOffsetY(40)
                .setNumFieldOffsetY(130)
                .setSloganOffsetY(170)
                .setLogBtnOffsetY(210)
                .setNumberSize(18)
                .setPrivacyState(false)
                .setNavTransparent(false)
                .setPrivacyTopOffsetY(270)
                .setPrivacyOffsetX(30)
                .build();
        JVerificationInterface.setCustomUIWithConfig(uiConfig);
    }
}
