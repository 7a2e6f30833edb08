package com.eldetra.esense_android.Features.Home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetra.esense_android.ServerTestBase;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Helpers for the Home screens' tests: list rows, tip dialogs, popup items, scrolling a list to its end. */
public abstract class HomeTestBase extends ServerTestBase {

    protected static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** Texts of the dialog shown last (tips, QMUI dialogs), or an empty list. */
    protected static List<String> dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? java.util.Collections.emptyList() : texts(d.getWindow().getDecorView());
    }

    /** Scrolls the list to its last row, as a user's swipe up does, and lets the load finish. */
    protected static void scrollToEnd(RecyclerView list) {
        list.scrollBy(0, 100000);
        settle();
    }

    /** Taps item pos of the list popup shown last (the sort popups). */
    protected void pickFromPopup(int pos) {
        ListView items = findList(shadowOf(app).getLatestPopupWindow().getContentView());
        items.performItemClick(items.getChildAt(pos), pos, pos);
        settle();
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = findList(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }
}
