/*
 * Tests the profile screen opened with type common: editing text rows through the edit screen,
 * choosing sex and identity from dialogs, saving to the test server and the stored user, uploading
 * an avatar picked from the gallery, logging out, and refusing empty or invalid input. Text rows
 * start WBUserinfoEditActivity for a result. Robolectric does not run activities that are started
 * this way, so the tests build the edit screen themselves and hand its result back to the profile.
 */
package com.eldetra.esense_android.Features.My;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.eldetra.esense_android.Features.Login.Models.WBCurrentUserModel;
import com.eldetra.esense_android.Features.My.Activities.WBUserinfoActivity;
import com.eldetra.esense_android.Features.My.Activities.WBUserinfoEditActivity;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;

public class WBUserinfoActivityTest extends MyTestBase {

    private WBUserinfoActivity openProfile() {
        loginAs(PHONE);
        Intent intent = new Intent(app, WBUserinfoActivity.class).putExtra("type", "common");
        return start(WBUserinfoActivity.class, intent);
    }

    private static RecyclerView rows(WBUserinfoActivity profile) {
        return profile.findViewById(R.id.userinfo_recyclerview);
    }

    /** Taps a text row, types the value in the edit screen it opens and brings its result back. */
    private static void edit(WBUserinfoActivity profile, int position, String value) {
        tap(row(rows(profile), position));
        Intent intent = next(profile);
        // Builds and runs the edit screen from the captured intent so it receives the row's
        // extras.
        WBUserinfoEditActivity edit = Robolectric.buildActivity(WBUserinfoEditActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.tv_userinfo_edit)).setText(value);
        tap(edit.findViewById(R.id.btn_userinfo_edit_finish));
        ShadowActivity shadow = shadowOf(edit);
        // Passes the edit screen's result code and intent back to the profile, and this is what
        // changes the row's value.
        shadowOf(profile).receiveResult(intent, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void profileEditsAreSavedOnTheServer() {
        WBUserinfoActivity profile = openProfile();
        // Rows by position: 0 avatar, 1 name, 2 sex, 3 age, 4 identity, 5 station, and 7 holds the
        // logout button.
        assertEquals(Arrays.asList("姓名", "张医生"), texts(row(rows(profile), 1)));
        assertEquals(Arrays.asList("性别", "男"), texts(row(rows(profile), 2)));

        edit(profile, 1, "王医生");
        edit(profile, 3, "45");
        edit(profile, 5, "病理科");
        // Sex and identity are chosen from a dialog rather than typed.
        tap(row(rows(profile), 2));
        tapInDialog("女");
        tap(row(rows(profile), 4));
        tapInDialog("患者");
        // Edits show in the list before anything is saved.
        assertEquals(Arrays.asList("姓名", "王医生"), texts(row(rows(profile), 1)));

        tapText(profile.topBar, "保存");
        settle();
        assertEquals(Arrays.asList("修改成功"), dialogTexts());
        JSONObject user = server.user(PHONE);
        // The typed age is stored as the number 45, and 女 is stored as sex 1.
        assertEquals(Arrays.asList("王医生", 45, 1, "患者", "病理科"),
                Arrays.asList(user.get("userName"), user.get("age"), user.get("sex"), user.get("identity"), user.get("station")));
        // Saving also rewrites the locally stored current user.
        WBCurrentUserModel stored = WBMMKVManager.getMMKV().decodeParcelable(WBMMKVManager.currentUserModel, WBCurrentUserModel.class);
        assertEquals("王医生", stored.userName);
        // After a one-second delay the screen finishes with result code 111.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(profile.isFinishing());
        assertEquals(111, shadowOf(profile).getResultCode());
    }

    @Test
    public void avatarPickedFromTheGalleryIsUploaded() throws Exception {
        WBUserinfoActivity profile = openProfile();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(row(rows(profile), 0).findViewById(R.id.img_userinfo_header_avag));
        tapInDialog("相册");
        settle();
        Intent pick = next(profile);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // The gallery hands back a media row; its data column names the picture's file.
        byte[] bytes = photoOfText("face");
        // Inserting a media row and writing the PNG bytes through its uri gives the screen a
        // content uri that resolves to real image data.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "face.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri picked = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = app.getContentResolver().openOutputStream(picked)) {
            out.write(bytes);
        }
        // Hands the picked uri back as the gallery's RESULT_OK answer.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        settle();

        assertEquals(Arrays.asList("上传成功"), dialogTexts());
        String headurl = server.user(PHONE).getString("headurl");
        // headurl is /files/ followed by the stored name, so cutting the 7-character prefix gives
        // that name, and its bytes must equal the picked image exactly.
        assertArrayEquals(bytes, server.file(headurl.substring("/files/".length())));
        assertEquals(headurl, WBMMKVManager.getMMKV().decodeParcelable(WBMMKVManager.currentUserModel, WBCurrentUserModel.class).headurl);
    }

    @Test
    public void logoutClearsTheStoredUser() {
        WBUserinfoActivity profile = openProfile();
        // The logout button is reached by its text, climbing to the nearest clickable parent.
        tapText(row(rows(profile), 7), "退出登录");
        assertTrue(dialogTexts().get(0).startsWith("确定退出账号吗?"));
        tapInDialog("确定");
        settle();
        assertEquals(Arrays.asList("退出成功"), dialogTexts());
        // Logging out clears both the logged-in flag and the stored user model.
        assertFalse(WBMMKVManager.getMMKV().getBoolean(WBMMKVManager.isUserLogined, false));
        assertNull(WBMMKVManager.getMMKV().decodeParcelable(WBMMKVManager.currentUserModel, WBCurrentUserModel.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(profile.isFinishing());
        assertEquals(111, shadowOf(profile).getResultCode());
    }

    @Test
    public void emptyEditAndRejectedAgeKeepTheProfileOpen() {
        WBUserinfoActivity profile = openProfile();
        tap(row(rows(profile), 3));
        WBUserinfoEditActivity edit = Robolectric.buildActivity(WBUserinfoEditActivity.class, next(profile)).setup().get();
        ((EditText) edit.findViewById(R.id.tv_userinfo_edit)).setText("  ");
        // Whitespace-only input is refused like an empty one, and the edit screen stays open.
        tap(edit.findViewById(R.id.btn_userinfo_edit_finish));
        assertEquals(Arrays.asList("请填写内容"), dialogTexts());
        assertFalse(edit.isFinishing());

        // The edit screen accepts 四十, which is written in characters rather than digits, so the
        // refusal only comes on save.
        edit(profile, 3, "四十");
        tapText(profile.topBar, "保存");
        settle();
        assertEquals(Arrays.asList("年龄格式错误"), dialogTexts());
        // The server keeps the starting age of 38, and after the same one-second wait as a
        // successful save the profile is still open.
        assertEquals(38, server.user(PHONE).get("age"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(profile.isFinishing());
    }
}
