package com.eldetra.esense_android.Features.My;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetra.esense_android.MainActivity;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;
import com.eldetra.esense_android.ServerTestBase;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Helpers shared by the My-tab tests: the tab itself, list rows and dialog texts. */
public abstract class MyTestBase extends ServerTestBase {

    protected static final String PHONE = "13800000000";

    /** MainActivity with the My tab selected (consent given, so no login screen on start). */
    protected MainActivity openMyTab() {
        WBMMKVManager.getMMKV().putBoolean(WBMMKVManager.appOpenedBefore, true);
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        click(main.findViewById(R.id.ln_my));
        next(main);
        return main;
    }

    protected static RecyclerView myList(MainActivity main) {
        return main.findViewById(R.id.main_container).findViewById(R.id.my_fragment_recyclerview);
    }

    /** A tap that needs no server: the click and what it posted now. */
    protected static void tap(View view) {
        view.performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    protected static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return texts(dialog.getWindow().getDecorView());
    }

    /** Taps the clickable view that shows the text in the latest dialog (an action or a menu item). */
    protected static void tapInDialog(String text) {
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Taps the clickable view under root that shows the text (or holds the view that does). */
    protected static void tapText(View root, String text) {
        View v = withText(root, text);
        while (!v.hasOnClickListeners() && !(v instanceof com.qmuiteam.qmui.widget.dialog.QMUIDialogMenuItemView)) {
            v = (View) v.getParent();
        }
        tap(v);
    }

}
