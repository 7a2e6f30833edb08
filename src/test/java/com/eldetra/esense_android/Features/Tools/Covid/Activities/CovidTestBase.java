package com.eldetra.esense_android.Features.Tools.Covid.Activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetra.esense_android.Base.BaseActivity;
import com.eldetra.esense_android.ServerTestBase;
import com.jcodecraeer.xrecyclerview.XRecyclerView;


import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Helpers the covid screen tests share: rows of lists, taps on shown texts, the latest dialog. */
public abstract class CovidTestBase extends ServerTestBase {

    protected static final String PHONE = "13900000000";

    /** The row view at an app adapter position, after laying the list out on a tall screen. */
    protected static View shownRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position + (list instanceof XRecyclerView ? 1 : 0)).itemView;
    }

    /** Taps the view showing exactly this text (or its nearest clickable parent) under root. */
    protected static void tap(View root, String text) {
        View v = withText(root, text);
        if (v == null) throw new AssertionError("no view shows " + text + " in " + texts(root));
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        press(v);
    }

    protected static String title(BaseActivity activity) {
        return String.valueOf(activity.topBar.getTitle());
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Texts of the latest dialog (tip, menu or message dialog). */
    protected static String dialogText() {
        return String.join("|", texts(dialog().getWindow().getDecorView()));
    }

    /** Taps an item or action of the latest dialog. */
    protected static void tapDialog(String text) {
        tap(dialog().getWindow().getDecorView(), text);
    }

    protected static void press(View view) {
        view.performClick();
        settle();
    }

    /** Fails with the texts shown when one of the wanted texts is missing. */
    protected static void shows(View root, String... wanted) {
        List<String> shown = texts(root);
        if (!shown.containsAll(Arrays.asList(wanted))) throw new AssertionError("wanted " + Arrays.toString(wanted) + " among " + shown);
    }

    protected static void dialogShows(String wanted) {
        if (!dialogText().contains(wanted)) throw new AssertionError("wanted " + wanted + " in dialog " + dialogText());
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        if (!intent.getComponent().getClassName().equals(type.getName())) throw new AssertionError(intent);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Lets time pass on the main looper (delayed posts) and then settles. */
    protected static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** Settles until the condition holds, for at most ten seconds. */
    protected static void await(BooleanSupplier done) {
        for (int i = 0; i < 10 && !done.getAsBoolean(); i++) settle();
        if (!done.getAsBoolean()) throw new AssertionError("condition not met in time");
    }
}
