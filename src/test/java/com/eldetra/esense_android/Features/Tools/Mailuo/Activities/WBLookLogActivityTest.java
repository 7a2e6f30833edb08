/*
 * Tests the log-reading screen: opening a log from the main list, its rows (title, sections, a
 * comment header, then comments), and writing comments and replies. Comments go through the
 * comment editor, whose result is handed back by hand through Robolectric's activity shadows. A
 * second test checks that an unanswered comment from above blocks a new day log until it is
 * answered. answer runs the editor's whole round trip and leaves the look screen refreshed.
 */
package com.eldetra.esense_android.Features.Tools.Mailuo.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetra.esense_android.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

public class WBLookLogActivityTest extends MailuoTestBase {

    /** Writes text in the comment editor the look screen opened, and hands its result back. */
    private static void answer(WBLookLogActivity look, String text) {
        // Takes the next start-for-result, so each call uses the editor intent the previous tap
        // queued; a test that only peeked still gets that same intent here.
        ShadowActivity.IntentForResult opened = shadowOf(look).getNextStartedActivityForResult();
        WBWriteCommentActivity editor = start(WBWriteCommentActivity.class, opened.intent);
        ((EditText) editor.findViewById(R.id.etv_writecomment)).setText(text);
        tap(editor.findViewById(R.id.tv_save));
        // Robolectric does not pass results between separately built activities, so the editor's
        // result code and intent are delivered to the look screen here.
        shadowOf(look).receiveResult(opened.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        settle();
        // The tip is checked first, then later(1000) lets its delayed work run before the next
        // step.
        assertEquals("操作成功", dialogText());
        later(1000);
    }

    @Test
    public void logShowsCommentsAndSavesACommentAndReplies() {
        useMailuo("liming");
        WBMailuoActivity mailuo = start(WBMailuoActivity.class, new Intent(app, WBMailuoActivity.class));
        tap(row(mailuo.findViewById(R.id.recycler_view_mailuo_report), 0));
        Intent open = next(mailuo);
        assertEquals("1", open.getStringExtra("logid"));
        WBLookLogActivity look = start(WBLookLogActivity.class, open);
        RecyclerView list = look.findViewById(R.id.recycler_view_mailuo_looklog);
        List<String> shown = rows(list);
        // Rows 0 to 4 are the title and the four template sections. Row 5, skipped here, holds the
        // comment header button, and comments start at row 6.
        assertEquals(Arrays.asList("工作日报(李明) 2024-03-04", "部门目标", "个人行动", "工作反思", "工作计划"), shown.subList(0, 5));
        assertEquals(Arrays.asList("赵强 请注意质控记录 2024-03-05 08:30:00", "李明 回复 赵强 已补全记录 2024-03-05 09:00:00",
                "赵强 回复 李明 好的, 继续保持 2024-03-05 09:20:00"), shown.subList(6, 9));

        // The header button opens the editor for a new top-level comment; peek leaves the intent
        // queued for answer to take.
        tap(row(list, 5).findViewById(R.id.btn_looklog_comment_header));
        Intent comment = shadowOf(look).peekNextStartedActivityForResult().intent;
        assertEquals("留下您宝贵的评论", comment.getStringExtra("title"));
        answer(look, "今日数据已复核");
        // The new comment lands at index 9, after the three existing ones at 6 to 8.
        assertTrue(rows(list).get(9).startsWith("李明 今日数据已复核"));

        // Tapping comment row 8 starts a reply to that comment's author, and the editor title
        // names them.
        tap(row(list, 8));
        assertEquals("回复 赵强", shadowOf(look).peekNextStartedActivityForResult().intent.getStringExtra("title"));
        answer(look, "收到");
        assertTrue(rows(list).get(9).startsWith("李明 回复 赵强 收到"));
        assertTrue(rows(list).get(10).startsWith("李明 今日数据已复核"));
    }

    @Test
    public void aCommentFromAboveBlocksNewLogsUntilTheWriterReplies() {
        // This account's server data holds an unanswered comment from above. Opening the day-log
        // editor therefore shows the blocking dialog at once, and its reply button finishes the
        // editor.
        useMailuo("wangfang");
        WBSaveLogActivity save = start(WBSaveLogActivity.class, new Intent(app, WBSaveLogActivity.class).putExtra("logtype", "day"));
        assertTrue(dialogText().contains("您有上级评论尚未回复, 请先回复"));
        tap(withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去回复"));
        assertTrue(save.isFinishing());

        // Log 2 is a week log with three sections and no comment rows.
        WBLookLogActivity week = start(WBLookLogActivity.class, new Intent(app, WBLookLogActivity.class).putExtra("logid", "2"));
        assertEquals(Arrays.asList("工作周报(王芳) 2024-03-04~2024-03-10", "总结及汇报", "目标及计划", "问题及建议"),
                rows(week.findViewById(R.id.recycler_view_mailuo_looklog)));

        WBMailuoActivity mailuo = start(WBMailuoActivity.class, new Intent(app, WBMailuoActivity.class));
        click(mailuo.findViewById(R.id.ln_mailuo_comment));
        RecyclerView comments = mailuo.findViewById(R.id.recycler_view_mailuo_comment);
        // row rebuilds the row from the adapter's current data, so the same check at the end sees
        // whatever the list holds by then.
        assertEquals(android.view.View.VISIBLE, row(comments, 0).findViewById(R.id.tv_comment_unreply).getVisibility());
        tap(row(comments, 0));
        WBLookLogActivity look = start(WBLookLogActivity.class, next(mailuo));
        RecyclerView list = look.findViewById(R.id.recycler_view_mailuo_looklog);
        assertEquals("赵强 外送标本为何延误? 2024-03-06 09:10:00", rows(list).get(5));
        tap(row(list, 5));
        WBWriteCommentActivity editor = start(WBWriteCommentActivity.class, shadowOf(look).peekNextStartedActivityForResult().intent);
        // Saving an empty editor shows a tip and keeps it open. answer then takes the same queued
        // intent and builds a new editor.
        tap(editor.findViewById(R.id.tv_save));
        assertEquals("请填写内容", dialogText());
        assertFalse(editor.isFinishing());
        answer(look, "物流延误, 已沟通");
        // The trailing timestamp is cut off with the regex because the reply's time is not known
        // in advance.
        assertEquals("王芳 回复 赵强 物流延误, 已沟通", rows(list).get(6).replaceAll(" \\d{4}-.*", ""));

        assertEquals(android.view.View.INVISIBLE, row(comments, 0).findViewById(R.id.tv_comment_unreply).getVisibility());
        // Once the comment is answered, the day editor opens normally with today's date in its
        // title row.
        save = start(WBSaveLogActivity.class, new Intent(app, WBSaveLogActivity.class).putExtra("logtype", "day"));
        assertEquals("工作日报(王芳) " + java.time.LocalDate.now(), rows(save.findViewById(R.id.recycler_view_mailuo_savelog)).get(0));
    }
}
