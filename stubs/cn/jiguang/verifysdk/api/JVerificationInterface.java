// Stand-in for JVerification's JVerificationInterface (one-click sign-in through the mobile operator).
// No operator network can be checked here, so init fails (code 8004), the environment is never usable and
// preLogin/loginAuth report failures (7001 / 6001, never 6000); results arrive on the main thread.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JVerificationInterface {
    private static boolean debugMode;
    private static JVerifyUIConfig uiConfig;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context, int timeout, final RequestCallback<String> callback) {
        post(() -> callback.onResult(8004, "init failed: no operator network check available"));
    }

    public static boolean isInitSuccess() {
        return false;
    }

    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    public static void preLogin(Context context, int timeout, final PreLoginListener listener) {
        post(() -> listener.onResult(7001, "prefetch failed: no operator network"));
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    public static void loginAuth(Context context, LoginSettings settings, final VerifyListener listener) {
        post(() -> listener.onResult(6001, "fetch token failed: no operator network", ""));
    }

    public static void dismissLoginAuthActivity() {
        // No auth page is ever shown.
    }

    private static void post(Runnable result) {
        new Handler(Looper.getMainLooper()).post(result);
    }
}
