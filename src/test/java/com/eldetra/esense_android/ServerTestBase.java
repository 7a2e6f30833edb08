package com.eldetra.esense_android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetra.esense_android.Features.Login.Models.WBCurrentUserModel;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.AriaManager;
import com.arialyy.aria.core.scheduler.TaskSchedulers;
import com.zhy.http.okhttp.request.RequestCall;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the replacement server of stubs/. The server is started
 * before the first Application is created and the app is pointed at it through the esense.server
 * setting; each test gets a fresh server (the data of data.json) on the same port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected static StubServer server;
    private static int port;

    /** Test classes of another Robolectric configuration (sandbox) have their own server: the setting follows the class. */
    @BeforeClass
    public static void startServer() {
        if (server == null) {
            restartServer();
        }
        System.setProperty("esense.server", server.getBaseUrl());
    }

    private static void restartServer() {
        try {
            if (server != null) {
                server.stop();
            }
            server = StubServer.start(port);
            port = Integer.parseInt(server.getBaseUrl().replaceAll(".*:", ""));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected Application app;
    private final List<Activity> activities = new ArrayList<>();

    /**
     * A fresh server; and the static caches of LocalBroadcastManager and Aria (screens of earlier
     * tests must not hear this test's broadcasts and downloads) and
     * FileProvider (it keeps an earlier test's folders).
     */
    @Before
    public void freshServer() throws Exception {
        restartServer();
        app = RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
                activities.add(activity);
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        Field providers = FileProvider.class.getDeclaredField("sCache");
        providers.setAccessible(true);
        ((java.util.Map<?, ?>) providers.get(null)).clear();
        AriaManager.getInstance().getReceiver().clear();
        Field downloadListeners = TaskSchedulers.class.getDeclaredField("mObservers");
        downloadListeners.setAccessible(true);
        ((java.util.Map<?, ?>) downloadListeners.get(TaskSchedulers.getInstance())).clear();
    }

    /**
     * No window of this test stays on screen: a spinner or animation left drawing frames would run
     * the clock on in later tests. And no download is left for later tests.
     */
    @After
    public void closeWindowsAndDownloads() throws InterruptedException {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        for (Activity activity : activities) {
            View decor = activity.getWindow().peekDecorView();
            if (decor != null && decor.isAttachedToWindow()) {
                activity.getWindowManager().removeViewImmediate(decor);
            }
        }
        Aria.download(this).removeAllTask(true);
        for (int i = 0; i < 200; i++) {
            java.util.List<?> left = Aria.download(this).getTaskList();
            if (left == null || left.isEmpty()) {
                break;
            }
            Thread.sleep(10);
        }
        settle();
    }

    /**
     * Runs what is due on the main looper until no HTTP call of the app is under way. (Each run
     * also draws a frame where a view animates, which moves the clock on by one frame.)
     */
    protected static void settle() {
        try {
            Field client = RequestCall.class.getDeclaredField("CLIENT");
            client.setAccessible(true);
            Dispatcher calls = ((OkHttpClient) client.get(null)).dispatcher();
            for (int quiet = 0, i = 0; quiet < 3 && i < 1000; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                quiet = calls.runningCallsCount() == 0 ? quiet + 1 : 0;
                Thread.sleep(5);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The consent given and a user signed in, as LoginActivity leaves them. */
    protected WBCurrentUserModel loginAs(String phone) {
        WBMMKVManager.getMMKV().putBoolean(WBMMKVManager.appOpenedBefore, true);
        WBMMKVManager.getMMKV().putBoolean(WBMMKVManager.isUserLogined, true);
        WBMMKVManager.getMMKV().putString(WBMMKVManager.userToken, server.issueToken(phone));
        WBCurrentUserModel user = new com.google.gson.Gson().fromJson(stubserver.CoreApi.account(server, server.user(phone)).toJSONString(), WBCurrentUserModel.class);
        WBMMKVManager.getMMKV().encode(WBMMKVManager.currentUserModel, user);
        return user;
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller.get();
    }

    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void click(View view) {
        view.performClick();
        settle();
    }

    /** Row i of a list as its adapter builds and binds it (its click listeners included). */
    @SuppressWarnings("unchecked")
    protected static View row(RecyclerView list, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** The first view under root showing exactly this text, or null. */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = withText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A PNG photo of black lines of text on white, drawn in a font with Chinese (fonts-wqy-zenhei). */
    protected static byte[] photoOfText(String... lines) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(800, 100 + 80 * lines.length, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(java.awt.Color.BLACK);
        g.setFont(new java.awt.Font("WenQuanYi Zen Hei", java.awt.Font.PLAIN, 40));
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 40, 100 + 80 * i);
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", png);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        return png.toByteArray();
    }

    /** The text of the QR code that an image view shows, read with ZXing (real pixels need GraphicsMode NATIVE). */
    protected static String qrCodeIn(android.widget.ImageView view) throws Exception {
        android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        com.google.zxing.LuminanceSource source = new com.google.zxing.RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source))).getText();
    }

    /** Every text shown under a view, depth first. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
