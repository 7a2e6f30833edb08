package com.eldetra.esense_android.Features.Login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.eldetra.esense_android.Features.Login.Activities.LoginActivity;
import com.eldetra.esense_android.ServerTestBase;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Helpers shared by the sign-in, sign-up and password tests. */
public abstract class AccountTestBase extends ServerTestBase {

    /** As settle(), but done once no request is in flight and the main looper has nothing left. */
    protected static void quickSettle() {
        try {
            java.lang.reflect.Field f = com.zhy.http.okhttp.request.RequestCall.class.getDeclaredField("CLIENT");
            f.setAccessible(true);
            okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) f.get(null)).dispatcher();
            for (int i = 0; i < 1000; i++) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                if (calls.runningCallsCount() == 0) {
                    shadowOf(android.os.Looper.getMainLooper()).idle();
                    if (calls.runningCallsCount() == 0) return;
                }
                Thread.sleep(5);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected static void tapView(View view) {
        view.performClick();
        quickSettle();
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        quickSettle();
        return activity;
    }

    /** The consent given earlier, so LoginActivity shows no dialog. */
    protected static void consented() {
        com.tencent.mmkv.MMKV.defaultMMKV().putBoolean(com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager.showPrivace, true);
    }

    /** Texts of the latest tip or dialog, run together. */
    protected static String tip() {
        return String.join("|", dialogTexts());
    }

    protected static void waitMs(long ms) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** Taps the view showing exactly this text under root. */
    protected static void tap(View root, String text) {
        View v = find(root, text);
        org.junit.Assert.assertNotNull("no " + text, v);
        tapView(v);
    }

    /** The login screen as MainActivity opens it on first start. */
    protected static LoginActivity openLogin(String loginType) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LoginActivity.class);
        intent.putExtra("logintype", loginType);
        intent.putExtra("showtype", "bottom");
        return launch(LoginActivity.class, intent);
    }

    /** Opens the screen an activity started, as the system would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = next(from);
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Texts of the latest dialog (tip or QMUI dialog). */
    protected static List<String> dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        return texts(d.getWindow().getDecorView());
    }

    /** Taps the view showing exactly this text in the latest showing dialog that has it. */
    protected static void tapInDialog(String text) {
        tap(showing(text).getWindow().getDecorView(), text);
    }

    /** The latest dialog on screen whose texts contain this text, or null. */
    protected static Dialog showing(String text) {
        return shown(text, true);
    }

    /** True when a dialog with this text was shown, even if it has closed since (the tip manager closes the last tip of any screen). */
    protected static boolean wasShown(String text) {
        return shown(text, false) != null;
    }

    private static Dialog shown(String text, boolean onScreen) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if ((d.isShowing() || !onScreen) && String.join("|", texts(d.getWindow().getDecorView())).contains(text)) return d;
        }
        return null;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Actions of the local broadcasts heard from now on. */
    protected static List<String> listen(String action) {
        List<String> heard = new java.util.ArrayList<>();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new android.content.IntentFilter(action));
        return heard;
    }
}
