package com.eldetra.esense_android.Features.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.eldetra.esense_android.Features.Login.Activities.LoginActivity;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.ServerTestBase;
import com.tencent.mmkv.MMKV;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


/** Helpers shared by the sign-in, sign-up, password, start-up, update and push tests. */
public abstract class AccountTestBase extends ServerTestBase {

    protected static void tapView(View view) {
        view.performClick();
        settle();
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper's clock on, e.g. past a postDelayed. */
    protected static void waitMs(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The consent given earlier, so LoginActivity shows no dialog. */
    protected static void consented() {
        MMKV.defaultMMKV().putBoolean(WBMMKVManager.showPrivace, true);
    }

    /** The login screen as MainActivity opens it on first start. */
    protected static LoginActivity openLogin(String loginType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        intent.putExtra("logintype", loginType);
        intent.putExtra("showtype", "bottom");
        return launch(LoginActivity.class, intent);
    }

    /** Opens the screen an activity started, as the system would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = next(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Texts of the latest tip or dialog, run together. */
    protected static String tip() {
        return String.join("|", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    /** Taps the view showing exactly this text under root. */
    protected static void tap(View root, String text) {
        View v = withText(root, text);
        assertNotNull("no " + text, v);
        tapView(v);
    }

    /** Taps the view showing exactly this text in the latest showing dialog that has it. */
    protected static void tapInDialog(String text) {
        tap(showing(text).getWindow().getDecorView(), text);
    }

    /** The latest dialog on screen whose texts contain this text, or null. */
    protected static Dialog showing(String text) {
        return shown(text, true);
    }

    /** True when a dialog with this text was shown, even if closed since (the tip manager closes the last tip of any screen). */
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

    /** Actions of the local broadcasts heard from now on. */
    protected static List<String> listen(String action) {
        List<String> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter(action));
        return heard;
    }
}
