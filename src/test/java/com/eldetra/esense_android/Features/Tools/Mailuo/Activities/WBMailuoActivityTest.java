/*
 * Tests the main Mailuo screen's three tabs: own logs, logs of linked staff, and own comments. The
 * linked-staff tab is checked with its department tree popup and its type and date filters. Other
 * tests cover paging, pull to refresh and retry after a failing endpoint, and keeping the link tab
 * when the screen is recreated. They also cover a tree whose chosen department has no logs and a
 * stored sign the server no longer accepts. Server data is changed before start, because the
 * screen loads when it starts.
 */
package com.eldetra.esense_android.Features.Tools.Mailuo.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.eldetra.esense_android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import stubserver.MailuoApi;

public class WBMailuoActivityTest extends MailuoTestBase {

    @Test
    public void threeTabsShowTheirListsAndTheTreePicksADepartment() {
        useMailuo("liming");
        WBMailuoActivity mailuo = start(WBMailuoActivity.class, new Intent(app, WBMailuoActivity.class));
        // The top bar shows the company name and the department joined with the staff name.
        assertTrue(texts(mailuo.topBar).containsAll(Arrays.asList("示例公司", "检验一组 · 李明")));
        assertEquals(Arrays.asList("工作日报 2024-03-04 李明 2024-03-04 18:20:00"), rows(mailuo.findViewById(R.id.recycler_view_mailuo_report)));

        click(mailuo.findViewById(R.id.ln_mailuo_link));
        assertEquals("示例公司", mailuo.topBar.getTitle().toString());
        RecyclerView link = mailuo.findViewById(R.id.recycler_view_mailuo_link);
        assertEquals(Arrays.asList("工作周报 2024-03-04~2024-03-10 王芳(检验科) 2024-03-08 17:00:00",
                "工作日报 2024-03-05 王芳(检验科) 2024-03-05 18:05:00",
                "工作月报 2024-02 赵强(示例公司) 2024-03-01 09:00:00"), rows(link));

        // On the link tab, the top-bar view with id 100 opens the department tree in a popup; on
        // the first tab it opens a list of log types instead.
        tap(mailuo.topBar.findViewById(100));
        RecyclerView tree = find(popup().getContentView(), RecyclerView.class);
        // The tree comes out as one flat list in which a department name can appear twice, so
        // tests pick by index, not by name.
        assertEquals(Arrays.asList("示例公司", "检验科", "肿瘤内科", "检验科", "检验一组"), rows(tree));
        // Picking index 1 sets that department as the title and narrows the link list to its two
        // logs.
        click(row(tree, 1));
        assertEquals("检验科", mailuo.topBar.getTitle().toString());
        assertEquals(2, rows(link).size());
        assertTrue(rows(link).get(1).startsWith("工作日报 2024-03-05 王芳"));

        click(mailuo.findViewById(R.id.ln_mailuo_comment));
        assertEquals("我的评论", mailuo.topBar.getTitle().toString());
        List<String> comments = rows(mailuo.findViewById(R.id.recycler_view_mailuo_comment));
        assertEquals(Arrays.asList("王芳-工作日报 2024-03-05 李明: 审核效率很高 评论时间: 2024-03-05 19:00:00",
                "李明-工作日报 2024-03-04 赵强: 请注意质控记录 评论时间: 2024-03-05 08:30:00"), comments);
    }

    @Test
    public void listsPageRefreshFilterAndRetryAfterAServerError() {
        // Adds 24 day logs for staff u1, the account used below, so the first list pages. With the
        // one existing log that makes 25: 20 on the first load and 5 more after scrolling. The
        // date strings 2025-01-10 to 2025-01-33 sort above the existing log.
        for (int i = 10; i < 34; i++) {
            JSONObject log = new JSONObject();
            log.put("logId", String.valueOf(i));
            log.put("staffId", "u1");
            log.put("type", "day");
            log.put("logDate", "2025-01-" + i);
            log.put("submitTime", "2025-01-" + i + " 18:00:00");
            server.list("mailuoLogs").add(log);
        }
        // Replacing the own-list endpoint with one that throws makes the first load fail, which
        // shows the empty view's retry text and a server-error tip.
        server.register("/mailuo/dailyLogApi/getMyDailyLogData", req -> {
            throw new IllegalStateException("down");
        });
        useMailuo("liming");
        WBMailuoActivity mailuo = start(WBMailuoActivity.class, new Intent(app, WBMailuoActivity.class));
        View empty = mailuo.findViewById(R.id.emptyview_mailuo_report);
        assertTrue(texts(empty).containsAll(Arrays.asList("加载失败", "点击重试")));
        assertTrue(dialogText().contains("服务器错误"));

        // Registering the API again puts back the normal handlers before the retry tap.
        MailuoApi.register(server);
        click(withText(empty, "点击重试"));
        RecyclerView mine = mailuo.findViewById(R.id.recycler_view_mailuo_report);
        assertEquals(20, mine.getAdapter().getItemCount());
        // The list is newest first, and "2025-01-33" is the largest date string.
        assertTrue(rows(mine).get(0).startsWith("工作日报 2025-01-33"));
        // Delayed work from the first page runs first; then scrolling far down loads the next
        // page, 5 rows for 25 in all, ending with the oldest log.
        later(100);
        mine.scrollBy(0, 100000);
        settle();
        assertEquals(25, mine.getAdapter().getItemCount());
        assertTrue(rows(mine).get(24).startsWith("工作日报 2024-03-04"));
        ((com.jcodecraeer.xrecyclerview.XRecyclerView) mine).refresh();
        settle();
        assertEquals(20, mine.getAdapter().getItemCount());

        click(mailuo.findViewById(R.id.ln_mailuo_link));
        tap(mailuo.findViewById(R.id.tv_mailuo_link_selecttype));
        pick("工作周报");
        RecyclerView link = mailuo.findViewById(R.id.recycler_view_mailuo_link);
        assertEquals(1, link.getAdapter().getItemCount());
        assertTrue(rows(link).get(0).startsWith("工作周报"));
        tap(mailuo.findViewById(R.id.tv_mailuo_link_selecttype));
        pick("全部类型");
        tap(mailuo.findViewById(R.id.tv_mailuo_link_selectdate));
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The picker's month is zero-based, so (2024, 2, 6) is 2024-03-06, shown in the date
        // field; only the week log covering that date remains.
        date.updateDate(2024, 2, 6);
        click(date.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertEquals("2024-03-06", ((android.widget.TextView) mailuo.findViewById(R.id.tv_mailuo_link_selectdate)).getText().toString());
        assertEquals(1, link.getAdapter().getItemCount());
        assertTrue(rows(link).get(0).startsWith("工作周报 2024-03-04~2024-03-10"));
    }

    @Test
    public void theLinkTabSurvivesTheScreenBeingRecreated() {
        useMailuo("liming");
        ActivityController<WBMailuoActivity> screen = Robolectric.buildActivity(WBMailuoActivity.class, new Intent(app, WBMailuoActivity.class)).setup();
        settle();
        click(screen.get().findViewById(R.id.ln_mailuo_link));
        // recreate destroys and rebuilds the activity, so the clicks and checks after it must use
        // screen.get() for the new instance.
        screen.recreate();
        settle();
        click(screen.get().findViewById(R.id.ln_mailuo_link));
        assertEquals("示例公司", screen.get().topBar.getTitle().toString());
    }

    @Test
    public void treeOfDepartmentsRightUnderTheCompanyOpensToo() {
        // Removing entry 3 of the org list and moving staff u1 to org 2 leaves a tree of three
        // rows, the company and two departments.
        server.list("mailuoOrgs").remove(3);
        server.find("mailuoStaff", "staffId", "u1").put("orgCode", "2");
        useMailuo("liming");
        WBMailuoActivity mailuo = start(WBMailuoActivity.class, new Intent(app, WBMailuoActivity.class));
        click(mailuo.findViewById(R.id.ln_mailuo_link));
        tap(mailuo.topBar.findViewById(100));
        RecyclerView tree = find(popup().getContentView(), RecyclerView.class);
        assertEquals(Arrays.asList("示例公司", "检验科", "肿瘤内科"), rows(tree));
        click(row(tree, 2));
        assertEquals("肿瘤内科", mailuo.topBar.getTitle().toString());
        // The chosen department has no logs, so the list is empty and the empty view shows its
        // no-data text.
        assertEquals(0, ((RecyclerView) mailuo.findViewById(R.id.recycler_view_mailuo_link)).getAdapter().getItemCount());
        assertTrue(texts(mailuo.findViewById(R.id.emptyview_mailuo_link)).contains("暂无数据"));
    }

    @Test
    public void aSignTheServerNoLongerKnowsIsRefused() {
        useMailuo("liming");
        // Changing the sign on the server after useMailuo stored it makes the stored one stale.
        // The first load is then refused with a sign-in-again tip, and the list shows as empty.
        server.find("mailuoStaff", "staffId", "u1").put("mySign", "renewed");
        WBMailuoActivity mailuo = start(WBMailuoActivity.class, new Intent(app, WBMailuoActivity.class));
        assertEquals("登录已失效, 请重新登录", dialogText());
        assertTrue(texts(mailuo.findViewById(R.id.emptyview_mailuo_report)).contains("暂无数据"));
    }
}
