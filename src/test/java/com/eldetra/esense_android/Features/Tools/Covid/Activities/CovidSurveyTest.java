/*
 * Fills the survey form for a contact from the type-2 contact list, submits it to the fixture
 * server's covidTravels store, and follows the delay to the QR code screen. The form is a
 * RecyclerView whose rows change with the answers, so the helpers lay it out before and after each
 * press. Native graphics mode gives the QR image real pixels, so its encoded value can be read
 * back.
 */
package com.eldetra.esense_android.Features.Tools.Covid.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.eldetra.esense_android.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CovidSurveyTest extends CovidTestBase {

    /** The survey form of the first contact, opened from the 信息采集 list. */
    private WBCovidFlowActivity survey() {
        loginAs(PHONE);
        WBCovidContactListActivity list = open(WBCovidContactListActivity.class, new Intent(app, WBCovidContactListActivity.class).putExtra("listtype", 2));
        press(shownRow(list.findViewById(R.id.recyclerview_covid_contact_list), 0));
        return open(WBCovidFlowActivity.class, next(list));
    }

    /** Clicks a view of the form by id, after laying the form out with its current rows. */
    private static void pressIn(RecyclerView form, int id) {
        shownRow(form, 0);
        press(form.findViewById(id));
        shownRow(form, 0);
    }

    /** Taps a row of the form by its text, after laying the form out with its current rows. */
    private static void pick(RecyclerView form, String text) {
        // tap looks views up by their text, so the rows must be bound before the search.
        shownRow(form, 0);
        tap(form, text);
    }

    @Test
    public void surveyWithRiskAnsweredYesNeedsThePledgeAndOpensTheQrCode() {
        WBCovidFlowActivity flow = survey();
        RecyclerView form = flow.findViewById(R.id.recyclerview_covid_flow);
        shownRow(form, 0);
        assertEquals("流调信息表", title(flow));
        // The form starts filled from the contact, with a green health code and a normal travel
        // code.
        shows(form, "证件号", "110101199501011234", "姓名", "李明", "性别", "男", "手机号", PHONE, "健康码", "绿", "行程码", "正常", "有无中高风险地区旅居史");

        // A yes answer to the risk question adds the pledge row, whose box must be ticked as well
        // as the footer pledge.
        pressIn(form, R.id.radioButton_covid_flow_radio_yes);
        shows(form, "本人承诺向在津居住地社区(村居)报备(请在报备后核酸检测)");
        pressIn(form, R.id.checkBox_covid_flow_check);
        pressIn(form, R.id.checkBox_covid_flow_footer);
        pressIn(form, R.id.btn_covid_flow_footer);
        dialogShows("提交成功");
        JSONObject saved = server.list("covidTravels").getJSONObject(0);
        // The saved record keeps the yes answer, the pledge, both codes, and the contact's name
        // and phone.
        assertEquals("有|是|绿|正常|李明|" + PHONE, String.join("|", saved.getString("riskHistory"), saved.getString("promiseTo"),
                saved.getString("healthCode"), saved.getString("travelCode"), saved.getString("customerName"), saved.getString("tel")));

        // Finishing and starting the QR screen wait on a delayed post, so a second of looper time
        // passes first.
        later(1000);
        assertTrue(flow.isFinishing());
        Intent qr = next(flow);
        assertEquals(WBCovidQRCodeActivity.class.getName(), qr.getComponent().getClassName());
        assertTrue(qr.getStringExtra("contactModel").contains("110101199501011234"));
    }

    @Test
    public void qrCodeShowsThePersonAndTheServersImageAndCloses() throws Exception {
        loginAs(PHONE);
        WBCovidContactListActivity list = open(WBCovidContactListActivity.class, new Intent(app, WBCovidContactListActivity.class).putExtra("listtype", 2));
        // Row 1 is the second contact, and its contactModel is reused directly to open the QR
        // screen.
        press(shownRow(list.findViewById(R.id.recyclerview_covid_contact_list), 1));
        String contact = next(list).getStringExtra("contactModel");
        WBCovidQRCodeActivity qr = open(WBCovidQRCodeActivity.class, new Intent(app, WBCovidQRCodeActivity.class).putExtra("contactModel", contact));
        shows(qr.getWindow().getDecorView(), "王芳", "女", "110101198803152345");
        ImageView image = qr.findViewById(R.id.img_covid_qrcode);
        // The image arrives from the server asynchronously, so await settles until it is set.
        await(() -> image.getDrawable() != null);
        // The code a collector scans: it gives the contact's qrCodeId.
        assertEquals(server.find("covidContacts", "idCard", "110101198803152345").getString("qrCodeId"), qrCodeIn(image));
        press(qr.findViewById(R.id.tv_covid_qrcode_close));
        assertTrue(qr.isFinishing());
    }

    @Test
    public void surveyRefusesMissingAnswersAndAbnormalCodesAndShowsTheServerMessage() {
        WBCovidFlowActivity flow = survey();
        RecyclerView form = flow.findViewById(R.id.recyclerview_covid_flow);
        // With no answers the submit is refused. A yes answer without the pledge box is refused
        // with the same message.
        pressIn(form, R.id.btn_covid_flow_footer);
        dialogShows("请填写必选项");
        pressIn(form, R.id.radioButton_covid_flow_radio_yes);
        pressIn(form, R.id.checkBox_covid_flow_footer);
        pressIn(form, R.id.btn_covid_flow_footer);
        dialogShows("请填写必选项");
        // Changing the answer to no removes the pledge row again.
        pressIn(form, R.id.radioButton_covid_flow_radio_no);
        assertFalse(texts(form).contains("本人承诺向在津居住地社区(村居)报备(请在报备后核酸检测)"));

        // An orange health code or an abnormal travel code is refused, each with its own message.
        // Each is reset afterwards so the next check can be reached.
        pick(form, "健康码");
        tapDialog("橙");
        pressIn(form, R.id.btn_covid_flow_footer);
        dialogShows("健康码状态异常, 请与工作人员联系");
        pick(form, "橙");
        tapDialog("绿");
        pick(form, "行程码");
        tapDialog("异常");
        pressIn(form, R.id.btn_covid_flow_footer);
        dialogShows("行程码状态异常, 请与工作人员联系");
        pick(form, "异常");
        tapDialog("正常");

        // With the contact removed from the server, a valid form gets the server's not-found
        // message, and neither a QR screen nor a travel record follows.
        server.list("covidContacts").remove(0);
        pressIn(form, R.id.btn_covid_flow_footer);
        dialogShows("未找到该家人信息");
        assertNull(next(flow));
        assertTrue(server.list("covidTravels").isEmpty());
    }
}
