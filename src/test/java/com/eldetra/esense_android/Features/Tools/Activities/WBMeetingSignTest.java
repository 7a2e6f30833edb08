/*
 * Robolectric tests cover the meeting sign-in flow against the stub server. The flow runs from the
 * list and a meeting's detail to the sign-in form, which uses the last known network location.
 * locatedAt grants location and sets the fix. shownRow lays the list out and skips XRecyclerView's
 * header. signForm fills in the form and presses sign. The tests check the status labels, the
 * coordinates sent, and refusals for an empty name, a meeting outside its time window, a distant
 * position, and a missing location permission.
 */
package com.eldetra.esense_android.Features.Tools.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.eldetra.esense_android.R;
import com.eldetra.esense_android.ServerTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

public class WBMeetingSignTest extends ServerTestBase {

    /** Location granted and the last network fix at the given WGS-84 point. */
    private void locatedAt(double lat, double lon) {
        // Both location permissions must be granted and the network provider enabled before a fix
        // set here is returned to the app.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        // Sets the cached fix and starts no live updates, so the app's read of the last known
        // location is the only source of a position.
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    }

    /** The row view of the app's list position (XRecyclerView puts its refresh header first). */
    public static View shownRow(RecyclerView list, int position) {
        list.measure(0, 0);
        // A fixed 1080 by 6000 layout is tall enough that every row here is bound, so
        // findViewHolderForAdapterPosition finds it.
        list.layout(0, 0, 1080, 6000);
        // The refresh header sits at adapter position 0, so app position 0 is at adapter position
        // 1.
        return list.findViewHolderForAdapterPosition(position + 1).itemView;
    }

    /** Waits in real time (up to 10 s) for work on other threads (Glide, Aria), running the main looper meanwhile. */
    public static void waitFor(BooleanSupplier done) {
        // Deadline 10 s from now; the supplier is polled every 50 ms and the loop ends as soon as
        // it holds.
        for (long end = System.nanoTime() + 10_000_000_000L; !done.getAsBoolean() && System.nanoTime() < end; ) {
            LockSupport.parkNanos(50_000_000);
            // Running the main looper lets callbacks posted by background threads arrive between
            // polls.
            shadowOf(Looper.getMainLooper()).idle();
        }
        settle();
    }

    /**
     * The texts of the most recent dialog, which is where the form shows its tips.
     */
    public static List<String> tip() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private WBMeetingSignInfoActivity signForm(int meetingId, String name) {
        WBMeetingSignInfoActivity form = start(WBMeetingSignInfoActivity.class, new Intent(app, WBMeetingSignInfoActivity.class).putExtra("meetingid", meetingId));
        ((EditText) form.findViewById(R.id.etv_meeting_info_name)).setText(name);
        ((EditText) form.findViewById(R.id.etv_meeting_info_organize)).setText("瑞金医院");
        ((EditText) form.findViewById(R.id.etv_meeting_info_room)).setText("肿瘤科");
        // The form is filled in and submitted during start, so the result is found in the button's
        // text or in the latest tip.
        click(form.findViewById(R.id.btn_meeting_info_sign));
        return form;
    }

    @Test
    public void listDetailAndSignInFromTheLastKnownLocation() {
        loginAs("13800000000");
        locatedAt(31.23, 121.47);
        WBMeetingSignActivity list = start(WBMeetingSignActivity.class, new Intent(app, WBMeetingSignActivity.class));
        RecyclerView rows = list.findViewById(R.id.recycler_view_meeting_sign);
        // Three meetings, shown as ongoing, upcoming and finished.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertTrue(texts(shownRow(rows, 0)).containsAll(List.of("肿瘤精准医学研讨会", "进行中", "地点: 上海国际会议中心 3号厅", "签到")));
        assertTrue(texts(shownRow(rows, 1)).contains("即将开始"));
        assertTrue(texts(shownRow(rows, 2)).contains("已结束"));

        click(shownRow(rows, 0));
        WBMeetingDetailActivity detail = start(WBMeetingDetailActivity.class, next(list));
        assertEquals("肿瘤精准医学研讨会", detail.topBar.getTitle().toString());
        assertTrue(texts(detail.findViewById(R.id.recycler_view_meeting_sign_detail)).containsAll(
                List.of("会议地点", "上海国际会议中心 3号厅", "会议简介", "靶向治疗与免疫治疗的最新进展")));

        // Sign-in is the row's own button, separate from clicking the row, and opens the form for
        // meeting 1.
        click(shownRow(rows, 0).findViewById(R.id.btn_meeting_sign));
        Intent open = next(list);
        assertEquals(1, open.getIntExtra("meetingid", 0));
        WBMeetingSignInfoActivity form = signForm(1, "张医生");
        assertEquals("签到成功!", ((android.widget.Button) form.findViewById(R.id.btn_meeting_info_sign)).getText().toString());
        JSONObject sign = server.list("meetingSigns").getJSONObject(0);
        // Sent in GCJ-02, converted from the WGS-84 fix.
        assertEquals(31.2280675, sign.getDoubleValue("latitude"), 1e-6);
        assertEquals(121.4745349, sign.getDoubleValue("longitude"), 1e-6);
        assertEquals("13800000000", sign.getString("phone"));

        WBMeetingSignActivity again = start(WBMeetingSignActivity.class, new Intent(app, WBMeetingSignActivity.class));
        // A fresh list shows meeting 1 as signed for this user.
        assertTrue(texts(shownRow(again.findViewById(R.id.recycler_view_meeting_sign), 0)).contains("已签到"));
    }

    @Test
    public void signInChecksFieldsTimeAndPlace() {
        loginAs("13800000000");
        locatedAt(31.23, 121.47);
        // An empty name is refused before anything else is checked.
        signForm(1, "");
        assertTrue(tip().contains("请填写姓名"));
        // Meeting 2 is the upcoming one, so a sign-in now falls outside its time range.
        signForm(2, "张医生");
        assertTrue(tip().contains("签到失败, 当前不在时间范围内"));

        // A fix in Beijing is too far from the Shanghai venue, so the place check refuses it.
        locatedAt(39.9, 116.4);
        signForm(1, "张医生");
        assertTrue(tip().contains("当前不在签到范围内, 请打开精确位置并重试"));
        // None of the refused attempts stored a sign-in on the server.
        assertTrue(server.list("meetingSigns").isEmpty());
    }

    @Test
    public void withoutLocationPermissionTheButtonDoesNothing() {
        loginAs("13800000000");
        WBMeetingSignInfoActivity form = start(WBMeetingSignInfoActivity.class, new Intent(app, WBMeetingSignInfoActivity.class).putExtra("meetingid", 1));
        // Without location permission, the form shows a tip as it opens and never attaches a click
        // listener to the sign button.
        assertTrue(tip().contains("请打开精确位置权限"));
        assertFalse(form.findViewById(R.id.btn_meeting_info_sign).hasOnClickListeners());
    }
}
