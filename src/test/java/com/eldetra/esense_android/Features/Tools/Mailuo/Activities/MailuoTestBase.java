/*
 * Provides helpers for the daily-log tool's tests under Robolectric. useMailuo builds the stored
 * Mailuo user from the server's staff and org records, and tests call it before starting a Mailuo
 * screen. tap and later drive the main looper. rows, dialogText, popup and pick read lists,
 * dialogs and popups through the base class's texts and row helpers.
 */
package com.eldetra.esense_android.Features.Tools.Mailuo.Activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.eldetra.esense_android.Features.Tools.Mailuo.Models.WBMailuoUserModel;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.ServerTestBase;
import com.google.gson.Gson;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Helpers shared by the daily-log tool's tests. */
public abstract class MailuoTestBase extends ServerTestBase {

    /** Stores the staff member of the account as the Mailuo user, as the Mailuo login leaves it. */
    protected void useMailuo(String account) {
        // The staff record's orgCode is matched against the id field of the mailuoOrgs list, so
        // the staff record decides which org's name and goal text are stored.
        JSONObject staff = server.find("mailuoStaff", "account", account);
        JSONObject org = server.find("mailuoOrgs", "id", staff.getString("orgCode"));
        // Only these five fields are filled; Gson maps the JSON keys onto the model's fields
        // before MMKV stores the model under the current-user key.
        JSONObject user = new JSONObject();
        user.put("logTemplate", staff.getString("logTemplate"));
        user.put("mySign", staff.getString("mySign"));
        user.put("orgGoalText", org.getString("orgGoalText"));
        user.put("orgName", org.getString("name"));
        user.put("staffName", staff.getString("staffName"));
        WBMMKVManager.getMMKV().encode(WBMMKVManager.esense_mailuo_currentusermodel, new Gson().fromJson(user.toJSONString(), WBMailuoUserModel.class));
    }

    /** The texts of the latest dialog (tips, message dialogs). */
    protected static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns an empty string when no dialog was shown, so an equality check fails instead of
        // throwing. texts skips hidden and empty views, so a title and message come out as "A B".
        return d == null ? "" : String.join(" ", texts(d.getWindow().getDecorView()));
    }

    /**
     * Moves the main looper's clock on by ms so delayed work runs, such as a screen finishing a
     * second after a tip. Then it settles any HTTP calls that work started.
     */
    protected static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    /** The texts of every row, each row's texts joined by " ". */
    protected static List<String> rows(RecyclerView list) {
        // Counts by the adapter, not by laid-out children, so rows off screen are included; each
        // row is built and bound fresh by row.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(String.join(" ", texts(row(list, i))));
        }
        return out;
    }

    /**
     * Returns the last popup window shown anywhere in the application, read from the application's
     * shadow.
     */
    protected static PopupWindow popup() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the entry with this text in the list popup shown last. */
    protected static void pick(String text) {
        // Expects the popup's content to hold a ListView whose adapter items equal the entry text.
        // The first match is clicked with its index as both position and id, and no match throws
        // AssertionError.
        ListView list = find(popup().getContentView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(list.getAdapter().getItem(i))) {
                // The row view passed to performItemClick is built by the adapter, so no laid-out
                // child is needed.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                settle();
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    /** The first visible view under root showing exactly this text. */
    protected static View withText(View root, String text) {
        // Unlike the base class's withText, a hidden view and everything under it are skipped, so
        // a text that is in the layout but not visible gives null.
        if (root.getVisibility() == View.VISIBLE && root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tap that starts no request. */
    protected static void tap(View view) {
        // Idles the main looper once, without settle, so a request the click started would not be
        // waited for; use click for that.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
