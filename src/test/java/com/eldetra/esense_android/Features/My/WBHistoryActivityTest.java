/*
 * Checks the reading history screen: articles listed from the test server newest first with their
 * view date, a tap that opens the reader for that article, and the expired-login message shown
 * with the empty view.
 */
package com.eldetra.esense_android.Features.My;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.eldetra.esense_android.Features.Home.Activities.WBTextViewActivity;
import com.eldetra.esense_android.Features.My.Activities.WBHistoryActivity;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;

import java.util.Arrays;

public class WBHistoryActivityTest extends MyTestBase {

    @Test
    public void historyListsReadArticlesNewestFirst() {
        loginAs(PHONE);
        WBHistoryActivity history = start(WBHistoryActivity.class, new Intent(app, WBHistoryActivity.class));
        XRecyclerView list = history.findViewById(R.id.recycler_view_history);
        assertEquals(2, list.getAdapter().getItemCount());
        // The expected date is formatted in the JVM default time zone, so the check does not
        // depend on a fixed zone.
        assertEquals(Arrays.asList("Reference intervals of tumour markers in healthy adults",
                "浏览时间: " + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(1714867200000L))), texts(row(list, 0)));
        assertEquals("Liquid biopsy for early detection of colorectal cancer", texts(row(list, 1)).get(0));

        tap(row(list, 1));
        Intent reader = next(history);
        assertEquals(WBTextViewActivity.class.getName(), reader.getComponent().getClassName());
        // Row 1 opens article 103 and passes its list position, 1, as indexPath.
        assertEquals(103, reader.getIntExtra("pageid", 0));
        assertEquals(1, reader.getIntExtra("indexPath", -1));
    }

    @Test
    public void expiredLoginShowsTheMessageAndTheEmptyView() {
        loginAs(PHONE);
        // With the token revoked, the server refuses the list, and the screen shows the server's
        // message and the empty view instead.
        server.revokeToken(WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));
        WBHistoryActivity history = start(WBHistoryActivity.class, new Intent(app, WBHistoryActivity.class));
        assertEquals(Arrays.asList("登录失效, 请重新登录"), dialogTexts());
        assertEquals(View.VISIBLE, history.findViewById(R.id.ln_history_empty).getVisibility());
    }
}
