/*
 * Tests writing logs. A day log is built from the template, its required sections are checked, and
 * it is saved to the server's list, then shown in the main list once the result comes back. A week
 * log is dated Monday to Sunday, and only one can be saved per week.
 */
package com.eldetra.esense_android.Features.Tools.Mailuo.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eldetra.esense_android.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Arrays;

public class WBSaveLogActivityTest extends MailuoTestBase {

    /**
     * Writes text into the edit field of cell i, counting the title row as 0.
     */
    private static void write(RecyclerView cells, int i, String text) {
        ((EditText) row(cells, i).findViewById(R.id.etv_log_save_detail)).setText(text);
    }

    @Test
    public void dayLogWithTemplateIsSavedAndListed() {
        useMailuo("liming");
        WBMailuoActivity mailuo = start(WBMailuoActivity.class, new Intent(app, WBMailuoActivity.class));
        // On the first tab, the top-bar view 100 opens a list popup; picking its day entry starts
        // the editor for a result with logtype "day".
        tap(mailuo.topBar.findViewById(100));
        pick("日报");
        ShadowActivity.IntentForResult editor = shadowOf(mailuo).getNextStartedActivityForResult();
        assertEquals("day", editor.intent.getStringExtra("logtype"));

        WBSaveLogActivity save = start(WBSaveLogActivity.class, editor.intent);
        String today = LocalDate.now().toString();
        RecyclerView cells = save.findViewById(R.id.recycler_view_mailuo_savelog);
        assertEquals(Arrays.asList("工作日报(李明) " + today, "部门目标", "个人行动", "工作反思", "工作计划"), rows(cells));
        // View 90 in the editor's top bar saves. tap is enough while a required section is empty,
        // because no request starts; the later save uses click to wait for the request.
        tap(save.topBar.findViewById(90));
        assertEquals("请填写个人行动", dialogText());
        // Row 2 is the section the tip named. The newline is stored on the server as "<br>", as
        // the check below shows.
        write(cells, 2, "完成质控\n整理报告");
        write(cells, 4, "校准仪器");
        click(save.topBar.findViewById(90));
        assertEquals("保存成功!", dialogText());
        later(1000);
        assertTrue(save.isFinishing());
        JSONArray logs = server.list("mailuoLogs");
        JSONObject saved = logs.getJSONObject(logs.size() - 1);
        // The saved record also carries the template of the user stored by useMailuo.
        assertEquals(Arrays.asList("u1", "day", today, "完成质控<br>整理报告", "校准仪器", "今日工作:\n明日计划:"),
                Arrays.asList(saved.getString("staffId"), saved.getString("type"), saved.getString("logDate"),
                        saved.getString("sumupText"), saved.getString("goalText"), saved.getString("logTemplate")));

        // Handing result 1001 back to the main screen makes its own list show the new log at the
        // top.
        shadowOf(mailuo).receiveResult(editor.intent, 1001, null);
        settle();
        assertTrue(rows(mailuo.findViewById(R.id.recycler_view_mailuo_report)).get(0).startsWith("工作日报 " + today + " 李明"));
    }

    @Test
    public void weekLogNeedsItsPlanAndIsWrittenOncePerWeek() {
        useMailuo("liming");
        Intent week = new Intent(app, WBSaveLogActivity.class).putExtra("logtype", "week");
        WBSaveLogActivity save = start(WBSaveLogActivity.class, week);
        // The title runs from this week's Monday to six days later; for Wednesday 2024-03-06 it
        // reads "2024-03-04~2024-03-10".
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        RecyclerView cells = save.findViewById(R.id.recycler_view_mailuo_savelog);
        assertEquals(Arrays.asList("工作周报(李明) " + monday + "~" + monday.plusDays(6), "总结及汇报", "目标及计划", "问题及建议", "学习及分享", "改进及创新"), rows(cells));
        write(cells, 1, "本周完成质控");
        tap(save.topBar.findViewById(90));
        assertEquals("请填写目标及计划", dialogText());
        write(cells, 2, "下周盘点");
        click(save.topBar.findViewById(90));
        assertEquals("保存成功!", dialogText());

        // Opening the same week's editor again shows a tip and leaves no rows.
        WBSaveLogActivity again = start(WBSaveLogActivity.class, week);
        assertEquals("本期工作周报已提交", dialogText());
        assertEquals(0, ((RecyclerView) again.findViewById(R.id.recycler_view_mailuo_savelog)).getAdapter().getItemCount());
    }
}
