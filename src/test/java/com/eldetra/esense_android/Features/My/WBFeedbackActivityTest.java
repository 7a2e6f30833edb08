/*
 * Tests the feedback form: a send that uploads the app's log file and posts the form to the test
 * server, each local check that stops a submission before anything is sent, and a refused upload
 * that must close the loading dialog. Two tests grant read permission for the log. The form-check
 * test does not grant it, and its final check depends on that.
 */
package com.eldetra.esense_android.Features.My;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eldetra.esense_android.Features.My.Activities.WBFeedbackActivity;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

public class WBFeedbackActivityTest extends MyTestBase {

    private WBFeedbackActivity openFeedback() {
        loginAs(PHONE);
        return start(WBFeedbackActivity.class, new Intent(app, WBFeedbackActivity.class));
    }

    private static void fill(WBFeedbackActivity feedback, String scene, String detail, String contact) {
        ((EditText) feedback.findViewById(R.id.etv_questionscene)).setText(scene);
        ((EditText) feedback.findViewById(R.id.etv_questiondetail)).setText(detail);
        ((EditText) feedback.findViewById(R.id.editTextTextPersonName2)).setText(contact);
    }

    /**
     * Submits with a plain tap and returns the first text of the latest dialog, which is where
     * each local check reports its error.
     */
    private static String submit(WBFeedbackActivity feedback) {
        tap(feedback.findViewById(R.id.btn_feedback_finish));
        return dialogTexts().get(0);
    }

    @Test
    public void feedbackIsSentWithTheUploadedLog() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        WBFeedbackActivity feedback = openFeedback();
        // The contact field is prefilled with the logged-in phone number.
        assertEquals(PHONE, ((EditText) feedback.findViewById(R.id.editTextTextPersonName2)).getText().toString());
        // Waits up to 50 × 100 ms = 5 seconds for the log file to exist, since the send uploads
        // it.
        for (int i = 0; i < 50 && !new File("/sdcard/xlog/log").exists(); i++) {
            Thread.sleep(100);
        }
        fill(feedback, "阅读文章", "收藏按钮无反应", PHONE);
        click(feedback.findViewById(R.id.btn_feedback_finish));

        assertEquals(Arrays.asList("反馈成功, 感谢您的宝贵意见"), dialogTexts());
        JSONObject sent = (JSONObject) server.list("feedbacks").get(0);
        // The contact and the account phone are sent as separate fields, and both are PHONE here.
        assertEquals(Arrays.asList("阅读文章", "收藏按钮无反应", PHONE, PHONE),
                Arrays.asList(sent.get("title"), sent.get("description"), sent.get("contact"), sent.get("phone")));
        String log = sent.getString("logfileurl");
        assertTrue(log.endsWith("esenseandroidlog.txt"));
        // The stored file name is the last path segment of the returned url, and a non-empty file
        // shows the log content arrived.
        assertTrue(server.file(log.substring(log.lastIndexOf('/') + 1)).length > 0);
        // The screen is expected to finish only after the main looper clock advances by one
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void formChecksStopTheSubmission() {
        WBFeedbackActivity feedback = openFeedback();
        // Checks run in form order: scene, detail, length, contact format, then read permission,
        // and each fill keeps the earlier fields valid so the next check is reached.
        fill(feedback, "", "描述", "");
        assertEquals("请输入问题场景", submit(feedback));
        fill(feedback, "场景", "", "");
        assertEquals("请输入问题描述", submit(feedback));
        // new char[201] holds 201 NUL characters, and replacing them gives 201 copies of 字, one
        // over the 200 limit shown by the counter.
        fill(feedback, "场景", new String(new char[201]).replace('\0', '字'), "");
        assertEquals("201/200", ((TextView) feedback.findViewById(R.id.tv_textnum)).getText().toString());
        assertEquals("超过限定字数", submit(feedback));
        // 1380000 has 7 digits, too few for a phone number, while an empty contact passes, as the
        // next step shows.
        fill(feedback, "场景", "描述", "1380000");
        assertEquals("请输入正确的手机号格式", submit(feedback));
        fill(feedback, "场景", "描述", "");
        // With every field valid, only the missing read permission stops the submission.
        assertEquals("提交失败, 没有读文件的权限", submit(feedback));
        assertTrue(server.list("feedbacks").isEmpty());
    }

    @Test
    public void refusedUploadEndsTheLoadingDialogAndSendsNothing() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        WBFeedbackActivity feedback = openFeedback();
        server.revokeToken(WBMMKVManager.getMMKV().getString(WBMMKVManager.userToken, ""));
        fill(feedback, "场景", "描述", "");
        click(feedback.findViewById(R.id.btn_feedback_finish));
        assertEquals(Arrays.asList("登录失效, 请重新登录"), dialogTexts());
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Every dialog except the latest, the loading one included, must have been dismissed.
        for (Dialog d : shown.subList(0, shown.size() - 1)) {
            assertFalse(d.isShowing());
        }
        assertTrue(server.list("feedbacks").isEmpty());
    }
}
