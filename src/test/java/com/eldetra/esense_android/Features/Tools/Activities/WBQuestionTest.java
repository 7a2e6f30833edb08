/*
 * Tests the questionnaire editor, the result list and the screen that shows one filled
 * questionnaire, all against the test server. The editor is driven only by the text it shows. find
 * walks the view tree for a text. tap clicks the nearest clickable ancestor of that text, first in
 * the editor list and then in the latest dialog. enter types into a dialog's empty field and
 * presses one of its actions. Steps must run in order because each tap or enter acts on the dialog
 * the previous step opened. Publishing goes through the view with id 101, and the stored exam is
 * checked afterwards.
 */
package com.eldetra.esense_android.Features.Tools.Activities;

import static com.eldetra.esense_android.Features.Tools.Activities.WBMeetingSignTest.shownRow;
import static com.eldetra.esense_android.Features.Tools.Activities.WBMeetingSignTest.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eldetra.esense_android.R;
import com.eldetra.esense_android.ServerTestBase;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogMenuItemView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WBQuestionTest extends ServerTestBase {

    /** The last view under root showing exactly this text. */
    private static View find(View root, String text) {
        if (root instanceof ViewGroup) {
            // Children are searched from last to first, and any match among the descendants wins
            // over root itself. When the same text appears twice, for example in two rows, the
            // later one is returned.
            for (int i = ((ViewGroup) root).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // Only an exact match on the whole text counts, so an empty string matches an empty
        // EditText; enter relies on this to find the input field.
        return root instanceof TextView && text.equals(((TextView) root).getText().toString()) ? root : null;
    }

    /** Taps the text in the editor list, or in the dialog on top (a menu item or an action). */
    private static void tap(WBCreateQuestionActivity a, String text) {
        View root = a.findViewById(R.id.recycler_view_createquestion);
        // Measuring and laying out the list at a tall fixed size makes the RecyclerView create
        // views for enough rows that the wanted text exists in the tree.
        root.measure(0, 0);
        root.layout(0, 0, 1080, 6000);
        View v = find(root, text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is searched only when the text is not in the list and a dialog is showing.
        // The loop below then climbs from the text view to the first parent with a click listener,
        // or stops at a dialog menu item view. If the text is found nowhere, v is null and the
        // test fails there.
        if (v == null && dialog != null && dialog.isShowing()) v = find(dialog.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners() && !(v instanceof QMUIDialogMenuItemView)) v = (View) v.getParent();
        click(v);
    }

    /** Types into the dialog on top and confirms with its action. */
    private static void enter(String text, String action) {
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The field must still be blank when the dialog opens, since it is found as the last view
        // whose text is empty.
        EditText input = (EditText) find(dialog, "");
        input.setText(text);
        View v = find(dialog, action);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        click(v);
    }

    private WBCreateQuestionActivity editor(String title) {
        loginAs("13800000000");
        // The title extra is the questionnaire name that publishing later stores and checks for
        // duplicates.
        return start(WBCreateQuestionActivity.class, new Intent(app, WBCreateQuestionActivity.class).putExtra("title", title));
    }

    private static void addQuestion(WBCreateQuestionActivity a, String kind, String title) {
        tap(a, "添加问题");
        // With a null kind no type is chosen from a menu, and the question dialog is expected
        // straight after the add tap; the scored group uses this path.
        if (kind != null) tap(a, kind);
        enter(title, "确认");
    }

    @Test
    public void buildsGroupsQuestionsAndAnswersAndPublishes() {
        WBCreateQuestionActivity a = editor("满意度调查");
        // Adding a group opens a menu of group kinds; the next tap picks one, and enter then names
        // the group and confirms with the "添加分组" action.
        tap(a, "添加分组");
        tap(a, "默认分组");
        enter("基本情况", "添加分组");
        addQuestion(a, "选择题", "是否满意");
        tap(a, "添加答案");
        enter("是", "确认");
        tap(a, "添加答案");
        enter("否", "确认");
        addQuestion(a, "填空题", "建议");
        tap(a, "添加分组");
        tap(a, "带分值分组");
        enter("评分", "添加分组");
        addQuestion(a, null, "总体评分");
        tap(a, "添加答案");
        enter("5", "确认");
        // The view with id 101 publishes the questionnaire.
        click(a.findViewById(101));

        assertTrue(tip().contains("发布成功"));
        JSONObject exam = server.find("exams", "title", "满意度调查");
        // The published exam is stored with userid 1, together with its three questions in the
        // order they were added.
        assertEquals(1, exam.getIntValue("userid"));
        JSONArray q = exam.getJSONArray("questions");
        assertEquals(3, q.size());
        assertEquals("是否满意", q.getJSONObject(0).getString("question"));
        assertEquals("Radio", q.getJSONObject(0).getString("answerType"));
        assertEquals(List.of("是", "否"), List.of(q.getJSONObject(0).getJSONArray("answer").getJSONObject(0).getString("value"),
                q.getJSONObject(0).getJSONArray("answer").getJSONObject(1).getString("value")));
        assertEquals("Text", q.getJSONObject(1).getString("answerType"));
        // The third question keeps the title of the scored group it was added to and is stored
        // with score "1".
        assertEquals("评分", q.getJSONObject(2).getString("que_group"));
        assertEquals("1", q.getJSONObject(2).getString("score"));
    }

    @Test
    public void publishingChecksQuestionsAnswersAndTheTitle() {
        WBCreateQuestionActivity a = editor("术后随访问卷");
        // Publishing with no groups or questions is refused with a tip.
        click(a.findViewById(101));
        assertTrue(tip().contains("请至少添加一个问题"));
        tap(a, "添加分组");
        tap(a, "默认分组");
        enter("基本情况", "添加分组");
        click(a.findViewById(101));
        // The whole tip list equals that one message, so a group with no questions still counts as
        // having no question.
        assertEquals(List.of("请至少添加一个问题"), tip());

        addQuestion(a, "选择题", "是否满意");
        click(a.findViewById(101));
        // A choice question with no answers makes publishing show a dialog of what is missing,
        // which names the question in the form "[group]中的[question]".
        List<String> missing = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(missing.get(0).startsWith("缺少选项"));
        assertEquals("[基本情况]中的[是否满意]", missing.get(1));
        // The dialog's continue-editing action returns to the editor so the missing answer can be
        // added.
        tap(a, "继续编辑");
        tap(a, "添加答案");
        enter("是", "确认");
        click(a.findViewById(101));
        // This user already has a questionnaire of that name.
        assertTrue(tip().contains("问卷名称已存在"));
        // The duplicate name stops publishing, so the server still holds only its one existing
        // exam.
        assertEquals(1, server.list("exams").size());
    }

    @Test
    public void resultListOpensAFilledQuestionnaireWithGroupScores() {
        loginAs("13800000000");
        // The list is opened for exam 1, which belongs to the account logged in here.
        WBQuestionResultActivity list = start(WBQuestionResultActivity.class, new Intent(app, WBQuestionResultActivity.class).putExtra("examid", 1));
        RecyclerView rows = list.findViewById(R.id.recycler_view_questionlistdetail);
        // Exam 1 has two filled copies on the server, one row each.
        assertEquals(2, rows.getAdapter().getItemCount());
        // The expected date is formatted from the same millisecond timestamp in the default time
        // zone, so it matches what the row shows wherever the test runs.
        assertEquals(List.of("患者姓名: 王芳", "填写日期: " + new SimpleDateFormat("yyyy-MM-dd").format(new Date(1709800000000L))), texts(shownRow(rows, 0)));

        // Tapping a row opens the detail screen with the respondent's name as the title extra.
        click(shownRow(rows, 0));
        Intent open = next(list);
        assertEquals("王芳", open.getStringExtra("title"));
        WBShowQuestionDetailActivity detail = start(WBShowQuestionDetailActivity.class, open);
        RecyclerView groups = detail.findViewById(R.id.recycler_view_questionresultdetail);
        // Laying the list out at a tall size makes views for every group, so texts can read all of
        // them.
        groups.measure(0, 0);
        groups.layout(0, 0, 1080, 6000);
        List<String> shown = texts(groups);
        assertTrue(shown.containsAll(List.of("问卷信息", "问卷名称", "术后随访问卷", "基本情况", "目前不适症状", "偶有乏力", "疼痛评分", "总分: 6分")));
        // Exactly one line starting with the total label appears across all the shown groups.
        assertEquals(1, shown.stream().filter(t -> t.startsWith("总分")).count());
    }

    @Test
    public void anotherUsersQuestionnaireIsNotListed() {
        // This account does not own exam 1, so the server answers that the questionnaire does not
        // exist.
        loginAs("13900000000");
        start(WBQuestionResultActivity.class, new Intent(app, WBQuestionResultActivity.class).putExtra("examid", 1));
        assertTrue(tip().contains("问卷不存在"));
    }
}
