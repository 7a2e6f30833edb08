/*
 * Drives the covid contact screens against the fixture server. Home tiles open the contact list
 * with a list type, and the list shows, deletes and adds family contacts. The add form checks its
 * fields, asks for an SMS code and saves. Each test logs in as PHONE, opens each screen with the
 * intent the previous one started, and checks both the UI and the server's covidContacts store.
 * The add form returns result code 12 to the list under request code 11, and the list reloads when
 * it receives that result.
 */
package com.eldetra.esense_android.Features.Tools.Covid.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.eldetra.esense_android.MainActivity;
import com.eldetra.esense_android.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class CovidContactsTest extends CovidTestBase {

    /**
     * Reaches the contact list the way a user does, by pressing tile row listType - 1 on the covid
     * home. For example, contactList(2) presses tile 1, which the first test shows carries
     * listtype 2.
     */
    private WBCovidContactListActivity contactList(int listType) {
        WBCovidHomeActivity home = open(WBCovidHomeActivity.class, new Intent(app, WBCovidHomeActivity.class));
        press(shownRow(home.findViewById(R.id.tools_covid_home_recyclerview), listType - 1));
        return open(WBCovidContactListActivity.class, next(home));
    }

    @Test
    public void toolsRowAndHomeTileOpenCovidHomeWhoseTilesOpenTheContactList() {
        loginAs(PHONE);
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        press(main.findViewById(R.id.ln_tools));
        press(shownRow(main.findViewById(R.id.main_container).findViewById(R.id.tools_fragment_recyclerview), 0));
        Intent fromTools = next(main);
        press(main.findViewById(R.id.ln_home));
        press(shownRow(main.findViewById(R.id.main_container).findViewById(R.id.recycler_view_home_top), 0));
        Intent fromHome = next(main);
        // The home-tile route is checked only by class name, and the message prints the intent
        // when the class differs.
        assertEquals(String.valueOf(fromHome), WBCovidHomeActivity.class.getName(), fromHome.getComponent().getClassName());

        // The tools-row intent is the one opened, so it is the tools route whose screen is
        // examined further.
        WBCovidHomeActivity home = open(WBCovidHomeActivity.class, fromTools);
        assertEquals("示例机构核酸检测", title(home));
        shows(home.getWindow().getDecorView(), "报告查询", "信息采集");
        RecyclerView tiles = home.findViewById(R.id.tools_covid_home_recyclerview);
        press(shownRow(tiles, 0));
        // Tile 0 asks for list type 1 and tile 1 for type 2. The default of 0 makes a missing
        // extra fail.
        assertEquals(1, next(home).getIntExtra("listtype", 0));
        press(shownRow(tiles, 1));
        Intent survey = next(home);
        assertEquals(WBCovidContactListActivity.class.getName(), survey.getComponent().getClassName());
        assertEquals(2, survey.getIntExtra("listtype", 0));
    }

    @Test
    public void contactListShowsTheFamilyDeletesOnLongPressAndOpensTheAddForm() {
        loginAs(PHONE);
        WBCovidContactListActivity list = contactList(2);
        RecyclerView rows = list.findViewById(R.id.recyclerview_covid_contact_list);
        shows(rows, "姓名: 李明", "证件号: 110101199501011234", "男", "姓名: 王芳", "女");
        // In list type 2 the rows show their QR icon, while type 1 hides it, as the sixth-contact
        // test checks.
        assertEquals(View.VISIBLE, shownRow(rows, 0).findViewById(R.id.img_covid_contactlist_qr).getVisibility());

        // performLongClick does not settle the way press does, so settle runs before the
        // confirmation dialog is read.
        shownRow(rows, 1).performLongClick();
        settle();
        dialogShows("删除家人");
        dialogShows("王芳");
        tapDialog("删除");
        dialogShows("操作成功");
        // One record left shows the delete reached the server, and the row text is gone from the
        // list as well.
        assertEquals(1, server.list("covidContacts").size());
        assertFalse(texts(rows).contains("姓名: 王芳"));

        // View id 99 is the list's add action, and it starts the add form for a result with
        // request code 11.
        press(list.findViewById(99));
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(WBCovidAddContactActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(11, add.requestCode);
    }

    @Test
    public void contactListRefusesASixthContactAndShowsTheServerMessage() {
        // Adds contacts 3 to 5 to the store before login so the list loads them. For i = 3 the id
        // card ends in 2003, which gives an 18-character number.
        for (int i = 3; i <= 5; i++) {
            JSONObject c = JSONObject.parseObject("{\"tel\":\"" + PHONE + "\",\"customerName\":\"家人" + i + "\",\"sex\":\"女\",\"idCard\":\"11010119900101" + (2000 + i) + "\",\"qrCodeId\":\"q" + i + "\"}");
            c.put("id", String.valueOf(i));
            server.list("covidContacts").add(c);
        }
        loginAs(PHONE);
        WBCovidContactListActivity list = contactList(1);
        assertEquals(View.GONE, shownRow(list.findViewById(R.id.recyclerview_covid_contact_list), 0).findViewById(R.id.img_covid_contactlist_qr).getVisibility());
        press(list.findViewById(99));
        dialogShows("家人已满");
        // The refusal starts no add form.
        assertNull(next(list));

        // Removing index 4 deletes the fifth contact on the server only, and row 4 stays on
        // screen. Deleting that row then gets the server's not-found message.
        server.list("covidContacts").remove(4);
        shownRow(list.findViewById(R.id.recyclerview_covid_contact_list), 4).performLongClick();
        settle();
        tapDialog("删除");
        dialogShows("家人不存在");
    }

    @Test
    public void addContactPicksPassportAndSexGetsTheSmsCodeAndSavesAfterConfirming() {
        loginAs(PHONE);
        WBCovidContactListActivity list = contactList(1);
        press(list.findViewById(99));
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        WBCovidAddContactActivity add = open(WBCovidAddContactActivity.class, request.intent);
        View root = add.getWindow().getDecorView();
        // An empty form opened from the add action is titled for adding and shows the logged-in
        // phone number.
        assertEquals("添加家人", title(add));
        shows(root, PHONE);

        // The id-type field is tapped by its current label. Choosing passport makes the age field
        // visible, which the identity-card type keeps hidden.
        tap(root, "身份证");
        tapDialog("护照");
        assertEquals(View.VISIBLE, add.findViewById(R.id.etv_covid_addcontact_age).getVisibility());
        tap(root, "请选择");
        tapDialog("男");
        ((EditText) add.findViewById(R.id.etv_covid_addcontact_name)).setText("周杰");
        ((EditText) add.findViewById(R.id.etv_covid_addcontact_idcard)).setText("E12345678");
        ((EditText) add.findViewById(R.id.etv_covid_addcontact_age)).setText("40");
        Button getCode = add.findViewById(R.id.btn_covid_addcontact_getphonecode);
        // A successful code request disables the button and turns its label into a countdown of
        // digits followed by s.
        press(getCode);
        dialogShows("获取成功");
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().matches("\\d+s"));

        ((EditText) add.findViewById(R.id.etv_covid_addcontact_phonecode)).setText(server.lastCode(PHONE));
        press(add.findViewById(R.id.btn_covid_addcontact_finish));
        // Finishing asks for a pledge that shows the name and the id number on separate lines
        // before anything is saved.
        dialogShows("本人承诺所填信息属实");
        dialogShows("周杰\nE12345678");
        tapDialog("确认");
        assertTrue(add.isFinishing());
        // Result code 12 is what the list waits for, and the saved record keeps the chosen type,
        // sex, age and name.
        assertEquals(12, shadowOf(add).getResultCode());
        JSONObject saved = server.find("covidContacts", "idCard", "E12345678");
        assertEquals("护照|男|40|周杰", saved.getString("idType") + "|" + saved.getString("sex") + "|" + saved.getString("age") + "|" + saved.getString("customerName"));

        // Delivers the add form's result to the list, which reloads and shows the new contact.
        shadowOf(list).receiveResult(request.intent, 12, null);
        settle();
        shows(list.findViewById(R.id.recyclerview_covid_contact_list), "姓名: 周杰");
    }

    @Test
    public void editingAContactSavesOverItInsteadOfAddingOne() {
        loginAs(PHONE);
        String contact = server.find("covidContacts", "id", "2").toJSONString();
        // Passing a contact's JSON as contactModel opens the form in edit mode for that record.
        WBCovidAddContactActivity edit = open(WBCovidAddContactActivity.class, new Intent(app, WBCovidAddContactActivity.class).putExtra("contactModel", contact));
        assertEquals("编辑家人", title(edit));
        ((EditText) edit.findViewById(R.id.etv_covid_addcontact_name)).setText("王小芳");
        press(edit.findViewById(R.id.btn_covid_addcontact_getphonecode));
        ((EditText) edit.findViewById(R.id.etv_covid_addcontact_phonecode)).setText(server.lastCode(PHONE));
        press(edit.findViewById(R.id.btn_covid_addcontact_finish));
        tapDialog("确认");
        assertEquals(12, shadowOf(edit).getResultCode());
        // The store stays at two records and the name on id 2 changes, so an edit overwrites the
        // record instead of appending one.
        assertEquals(2, server.list("covidContacts").size());
        assertEquals("王小芳", server.find("covidContacts", "id", "2").getString("customerName"));
    }

    @Test
    public void addContactChecksTheFormAndTheServerChecksTheSmsCode() {
        loginAs(PHONE);
        // The string "null" as contactModel opens the form in add mode.
        WBCovidAddContactActivity add = open(WBCovidAddContactActivity.class, new Intent(app, WBCovidAddContactActivity.class).putExtra("contactModel", "null"));
        View root = add.getWindow().getDecorView();
        EditText name = add.findViewById(R.id.etv_covid_addcontact_name);
        EditText idCard = add.findViewById(R.id.etv_covid_addcontact_idcard);
        View finish = add.findViewById(R.id.btn_covid_addcontact_finish);
        // Each row holds a name, an id number and the expected message, checked in order. "张3"
        // fails on the digit in the name, and the 10-digit "1101011990" fails on the id format.
        String[][] steps = {{"", "", "请填写姓名"}, {"张3", "", "姓名格式有误"}, {"张三", "", "请填写证件号"}, {"张三", "1101011990", "证件号格式有误"}};
        for (String[] step : steps) {
            name.setText(step[0]);
            idCard.setText(step[1]);
            press(finish);
            dialogShows(step[2]);
        }
        // A passport needs the sex and then the age, and each press reports only the first missing
        // one.
        tap(root, "身份证");
        tapDialog("护照");
        press(finish);
        dialogShows("请选择性别");
        tap(root, "请选择");
        tapDialog("女");
        press(finish);
        dialogShows("请填写年龄");

        tap(root, "护照");
        tapDialog("身份证");
        // Switching back to identity card hides the age field again, so an 18-digit id and a code
        // are all the form still needs.
        assertEquals(View.INVISIBLE, add.findViewById(R.id.etv_covid_addcontact_age).getVisibility());
        idCard.setText("110101201001014561");
        ((EditText) add.findViewById(R.id.etv_covid_addcontact_phonecode)).setText("000000");
        press(finish);
        tapDialog("确认");
        dialogShows("验证码错误");
        assertFalse(add.isFinishing());
        assertNull(server.find("covidContacts", "idCard", "110101201001014561"));
    }
}
