/*
 * Checks the points screen: the total and history fetched from the test server, the colours of the
 * entries, and the expired-login message shown with an empty list.
 */
package com.eldetra.esense_android.Features.My;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetra.esense_android.Features.My.Activities.WBCornActivity;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;

import org.junit.Test;

import java.util.Arrays;

public class WBCornActivityTest extends MyTestBase {

    /**
     * Formats with the yyyy-MM-dd pattern in the JVM default time zone, so the expected dates do
     * not depend on a fixed zone.
     */
    private static String day(long ms) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(ms));
    }

    @Test
    public void pointsTotalAndHistory() {
        loginAs(PHONE);
        WBCornActivity corn = start(WBCornActivity.class, new Intent(app, WBCornActivity.class));
        assertEquals("12", ((TextView) corn.findViewById(R.id.tv_corn_num)).getText().toString());
        RecyclerView list = corn.findViewById(R.id.recycleview_corn);
        assertEquals(3, list.getAdapter().getItemCount());
        // The two timestamps are 86,400,000 ms apart, one day, and the newer +5 sign-in comes
        // first.
        assertEquals(Arrays.asList("每日签到", day(1714694400000L), "+5"), texts(row(list, 0)));
        assertEquals(Arrays.asList("下载指南", day(1714608000000L), "-3"), texts(row(list, 1)));
        // The -3 spend is drawn in opaque red 0xffff0000, while row 2 is drawn in opaque green
        // 0xff00ff00.
        assertEquals(0xffff0000, ((TextView) row(list, 1).findViewById(R.id.tv_corn_num_detail)).getCurrentTextColor());
        assertEquals(0xff00ff00, ((TextView) row(list, 2).findViewById(R.id.tv_corn_num_detail)).getCurrentTextColor());
    }

    @Test
    public void expiredLoginShowsTheMessage() {
        loginAs(PHONE);
        server.revokeToken(WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));
        WBCornActivity corn = start(WBCornActivity.class, new Intent(app, WBCornActivity.class));
        assertEquals(Arrays.asList("登录失效, 请重新登录"), dialogTexts());
        assertEquals(0, ((RecyclerView) corn.findViewById(R.id.recycleview_corn)).getAdapter().getItemCount());
    }
}
