/*
 * Calls the JavaScript bridge of a web page screen directly, as page scripts would, and checks
 * which native screen each call starts and with what extras. Helpers from WebPageTest open a page,
 * get its bridge and take the next started intent for a given screen, and screen builds that
 * screen from the intent. Tests cover pages shown in their own screens with titles, patient
 * screens, menus chosen by code, results returned from started screens, the login prompt when no
 * one is logged in, and payments against the test backend.
 */
package com.dratemex.doctor.ring;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratemex.doctor.BackendTest;
import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.AcceptingSettingActivity;
import com.dratemex.doctor.activity.ArticleActivity;
import com.dratemex.doctor.activity.ChanFuOrXinShengErActivity;
import com.dratemex.doctor.activity.ChatHistoryActivity;
import com.dratemex.doctor.activity.CheckUpApplicationActivity;
import com.dratemex.doctor.activity.DataBySelf;
import com.dratemex.doctor.activity.DoctorRegActivity;
import com.dratemex.doctor.activity.EditMedicalRecordActivity;
import com.dratemex.doctor.activity.FaceActivity;
import com.dratemex.doctor.activity.GeneralActivity;
import com.dratemex.doctor.activity.GlySuiFangPatientActivity;
import com.dratemex.doctor.activity.HealthRecordsActivity;
import com.dratemex.doctor.activity.HyperSuiFangPatientActivity;
import com.dratemex.doctor.activity.MedicineRecordsActivity;
import com.dratemex.doctor.activity.MyFocusActivity;
import com.dratemex.doctor.activity.NewFriendActivity;
import com.dratemex.doctor.activity.NewFriendApplyActivity;
import com.dratemex.doctor.activity.PayWebViewActivity;
import com.dratemex.doctor.activity.PaymentAllActivity;
import com.dratemex.doctor.activity.Pedometer;
import com.dratemex.doctor.activity.RecommendMarkPerson;
import com.dratemex.doctor.activity.ShowWebImageActivity;
import com.dratemex.doctor.activity.SignActivity;
import com.dratemex.doctor.activity.SuiFangTypeActivity;
import com.dratemex.doctor.activity.TestApplicationActivity;
import com.dratemex.doctor.activity.doctorsMedical.ActivityMeetingDoctorAdvice;
import com.dratemex.doctor.activity.enchashment.EnchashmentActivity;
import com.dratemex.doctor.activity.enchashment.RechargePayActivity;
import com.dratemex.doctor.activity.patient.lis.TestApplicationForUserActivity;
import com.dratemex.doctor.gravida.GravidaActivity;
import com.dratemex.doctor.model.PatientPay;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Jscript;
import com.dratemex.zxing.activity.CaptureActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

import static com.dratemex.doctor.ring.WebPageTest.bridge;
import static com.dratemex.doctor.ring.WebPageTest.next;
import static com.dratemex.doctor.ring.WebPageTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bridge's methods that open native screens, called as the pages call them, and its payments. */
public class BridgeTest extends BackendTest {

    private GeneralActivity page() {
        // The person-centre page for doctor d1001, whose bridge most tests call.
        return open(GlobalVar.httpUrl + "personCenter/jumpToPersonCenter.html?doctorId=d1001");
    }

    /** The screen the page started, opened with the intent it was given. */
    private static <T extends Activity> T screen(GeneralActivity page, Class<T> type) {
        // The screen is built from the very intent the page started, so every extra the page set
        // reaches it.
        return Robolectric.buildActivity(type, next(page, type)).setup().get();
    }

    private static String loaded(Activity screen) {
        // Screens showing a page keep a WebView under R.id.webView; its last loaded address is the
        // page shown.
        return shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void pageScreensShowTheAddressAndTitleThePageGives() {
        // A login comes first, because without one the bridge asks the user to log in instead of
        // opening screens.
        logIn("13800000001", "123456");
        GeneralActivity page = page();
        Jscript js = bridge(page);
        js.jumpMyFoucsActivity(GlobalVar.httpUrl + "focus/myFocus.html?doctorId=d1001");
        MyFocusActivity focus = screen(page, MyFocusActivity.class);
        assertEquals(GlobalVar.httpUrl + "focus/myFocus.html?doctorId=d1001", loaded(focus));
        assertEquals("我的关注", title(focus));

        String article = GlobalVar.httpUrl + "article/show.html?id=9";
        js.SharingDoctorArticle(article, "高血压的饮食", "少盐少油");
        ArticleActivity shared = screen(page, ArticleActivity.class);
        assertEquals(article, loaded(shared));
        assertEquals("高血压的饮食", title(shared));
        shared.findViewById(R.id.tv_share).performClick();
        // Share starts a chooser; the send intent is its EXTRA_INTENT, whose text is the title,
        // summary and address on separate lines.
        Intent send = shadowOf(shared).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("高血压的饮食\n少盐少油\n" + article, send.getStringExtra(Intent.EXTRA_TEXT));

        js.jumpToFollowupPatient("maternal");
        ChanFuOrXinShengErActivity mothers = screen(page, ChanFuOrXinShengErActivity.class);
        // The follow-up kind picks the address: maternal loads the postpartum list and children
        // the newborn list, each with the logged-in doctor's id as userId.
        assertEquals(GlobalVar.zZ + "lifecycle-web/http/config/appmcwomannewborn/loadMcWomanPostPartum.action?userId=d1001",
                loaded(mothers));
        assertEquals("产后随访", title(mothers));
        js.jumpToFollowupPatient("children");
        ChanFuOrXinShengErActivity babies = screen(page, ChanFuOrXinShengErActivity.class);
        assertEquals(GlobalVar.zZ + "lifecycle-web/http/config/appmcwomannewborn/loadMcNewBorn.action?userId=d1001",
                loaded(babies));
        assertEquals("新生儿随访", title(babies));

        // the pay pages take the page's place
        js.jumpRechargePay(GlobalVar.httpUrl + "doctorCash/recharge.html?doctorId=d1001");
        assertTrue(page.isFinishing());
        RechargePayActivity recharge = screen(page, RechargePayActivity.class);
        assertEquals(GlobalVar.httpUrl + "doctorCash/recharge.html?doctorId=d1001", loaded(recharge));
        assertEquals("充值", title(recharge));
        // A fresh page is needed because the first one has finished.
        GeneralActivity other = page();
        bridge(other).jumpLoadUrlJumpUrlActivity(GlobalVar.httpUrl + "pay/all.html?orderNo=9",
                GlobalVar.httpUrl + "pay/done.html?orderNo=9");
        assertTrue(other.isFinishing());
        PaymentAllActivity pay = screen(other, PaymentAllActivity.class);
        assertEquals(GlobalVar.httpUrl + "pay/all.html?orderNo=9", loaded(pay));
        // Back on the pay screen loads the second address given, the one to show after paying,
        // instead of leaving.
        pay.onBackPressed();
        assertEquals(GlobalVar.httpUrl + "pay/done.html?orderNo=9", loaded(pay));
    }

    @Test
    public void patientScreensGetThePatientThePageNames() {
        logIn("13800000001", "123456");
        GeneralActivity page = page();
        Jscript js = bridge(page);
        // For a patient with an id card number, the record intent gets userId, type menzhen and an
        // empty customer_main_id, and the outpatient id is also kept in GlobalVar.outPatId.
        js.gzhConsult("u3001", "张伟", "男", "45", "110101198005120011", "OP2001", "301");
        Intent record = next(page, HealthRecordsActivity.class);
        assertEquals("u3001", record.getStringExtra("userId"));
        assertEquals("menzhen", record.getStringExtra("type"));
        assertEquals("", record.getStringExtra("customer_main_id"));
        assertEquals("OP2001", GlobalVar.outPatId);
        HealthRecordsActivity health = Robolectric.buildActivity(HealthRecordsActivity.class, record).setup().get();
        // The health address carries the id card as certCode with certType 01, and the name is
        // encoded twice, since %25 is an encoded percent sign.
        assertTrue(shadowOf((WebView) health.findViewById(R.id.wb_health)).getLastLoadedUrl().startsWith(GlobalVar.HealthUrl
                + "mms/citizen/getCitizen.action?certCode=110101198005120011&certType=01&patname=%25E5%25BC%25A0%25E4%25BC%259F"));
        // An empty id card number opens a tip page about binding one instead of the record.
        js.gzhConsult("u3002", "刘芳", "女", "34", "", "OP2002", "302");
        assertEquals(GlobalVar.httpUrl + "clinicConsultController/noBindIdCardTip.action",
                next(page, GeneralActivity.class).getStringExtra("URL"));

        js.TestApplicationForUserActivity("p2002", "u3002", "刘芳", "女", "1992-11-03", "302", "OP2002", "S2");
        Intent lab = next(page, TestApplicationForUserActivity.class);
        assertEquals("u3002", lab.getStringExtra("userId"));
        assertEquals("302", lab.getStringExtra("userPatientId"));

        js.jumpNewFriendApplyActivity("u1002", "李华");
        assertEquals("李华", ((TextView) screen(page, NewFriendApplyActivity.class).findViewById(R.id.friend_name)).getText().toString());
        // An empty friend id starts no screen.
        js.jumpNewFriendApplyActivity("", "李华");
        assertNull(shadowOf(page).getNextStartedActivity());

        // a message the page kept is in the patient's chat history
        js.saveFromMessage("血压正常", "2026-01-05 09:00", "u3001");
        // The message was kept for u3001, so the history opened for that user lists exactly this
        // one message.
        js.jumpChatHistoryActivity("u3001", "张伟");
        ChatHistoryActivity history = screen(page, ChatHistoryActivity.class);
        assertEquals("张伟", title(history));
        ListView messages = history.findViewById(R.id.lv_chat_history);
        assertEquals(1, messages.getAdapter().getCount());
        // The stored content carries a fixed prefix before the message text.
        assertEquals("consult.patient.info.both血压正常", ((Map<?, ?>) messages.getAdapter().getItem(0)).get("content"));

        js.jumpPatientDrug("S77", "110101198005120011", "d1001", "T5");
        Intent advice = next(page, ActivityMeetingDoctorAdvice.class);
        assertEquals("S77", advice.getStringExtra("serverId"));
        assertEquals("T5", advice.getStringExtra("pterminalId"));
        assertEquals("d1001", advice.getStringExtra("docId"));
        assertEquals("110101198005120011", advice.getStringExtra("patIdCard"));

        // a video consult in progress opens its chat
        js.jumpToConsult("张伟", "301", "男", "45", "110101198005120011", "zx9", "3", "2", "u3001");
        // The chat is opened through a URI whose targetId parameter is the user id, and the
        // consult id is kept in GlobalVar.zxid.
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals("u3001", chat.getData().getQueryParameter("targetId"));
        assertEquals("张伟", chat.getStringExtra("PATIENT_NAME"));
        assertEquals("zx9", GlobalVar.zxid);
    }

    @Test
    public void anEditedRecordGoesBackToThePageWithoutSendingAPhoto() {
        logIn("13800000001", "123456");
        GeneralActivity page = page();
        bridge(page).jumpEditMedicalRecordActivity("mr1");
        // Started for a result, so the edited record can come back to the page.
        ShadowActivity.IntentForResult edit = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(EditMedicalRecordActivity.class.getName(), edit.intent.getComponent().getClassName());
        EditMedicalRecordActivity editor = Robolectric.buildActivity(EditMedicalRecordActivity.class, edit.intent).setup().get();
        // The editor's text arrives from the backend, so it is waited for.
        waitUntil(() -> "血压控制平稳，继续服药。".equals(((TextView) editor.findViewById(R.id.et_content)).getText().toString()));
        // Counting the stored pictures before the result lets the check below show that the empty
        // result uploaded none.
        int pictures = backend().rows("pictures").size();
        shadowOf(page).receiveResult(edit.intent, Activity.RESULT_OK, new Intent());
        // No toast appeared, so no error was reported either.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(pictures, backend().rows("pictures").size());
    }

    @Test
    public void menusOfThePagesOpenTheirScreens() {
        logIn("13800000001", "123456");
        GeneralActivity page = page();
        Jscript js = bridge(page);
        // newActivity codes 0 to 3 index this array in order.
        Class<?>[] byCode = { MedicineRecordsActivity.class, TestApplicationActivity.class, CheckUpApplicationActivity.class,
                AcceptingSettingActivity.class };
        for (int code = 0; code < byCode.length; code++) {
            js.newActivity(String.valueOf(code));
            next(page, byCode[code]);
        }
        // Code 4 is past the end, so a not-found toast appears and no screen starts.
        js.newActivity("4");
        assertEquals("页面不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());

        js.jumpToSuiFangPatient();
        // The plain follow-up call opens the type screen with suifang_tag 2.
        assertEquals("2", next(page, SuiFangTypeActivity.class).getStringExtra("suifang_tag"));
        js.jumpToFollowupPatient("publicHealth");
        // publicHealth opens the face screen with the doctor's id, while diabetes and hypertension
        // each open their own patient list.
        assertEquals("d1001", next(page, FaceActivity.class).getStringExtra("doctorId"));
        js.jumpToFollowupPatient("diabetes");
        next(page, GlySuiFangPatientActivity.class);
        js.jumpToFollowupPatient("hypertension");
        next(page, HyperSuiFangPatientActivity.class);
        js.hisheartAccount("sk1", "1");
        Intent heart = next(page, GravidaActivity.class);
        // hisheartAccount's two arguments arrive as the Taixin and iszx extras.
        assertEquals("sk1", heart.getStringExtra("Taixin"));
        assertEquals("1", heart.getStringExtra("iszx"));
        // Amounts arrive as text with a unit suffix: a non-zero amount opens withdrawal with the
        // account id, while 0.0 shows a toast instead.
        js.jumpToDrawals("320.5元", "blp1");
        assertEquals("blp1", next(page, EnchashmentActivity.class).getStringExtra("blpAccountId"));
        js.jumpToDrawals("0.0元", "blp1");
        assertEquals("账户金额为0元，无法提取现金", ShadowToast.getTextOfLatestToast());
        js.showImage(GlobalVar.imgUrl + "ecg/5.png");
        assertEquals(GlobalVar.imgUrl + "ecg/5.png", next(page, ShowWebImageActivity.class).getStringExtra("image"));
        js.jumpDoctorPedometerActivity();
        next(page, Pedometer.class);
        js.jumpRecommendMarkPersonActivity();
        next(page, RecommendMarkPerson.class);
        js.jumpDataBySelfActivity();
        next(page, DataBySelf.class);
        js.jumpRegisterDoctorActivity();
        next(page, DoctorRegActivity.class);
        js.jumpToSignActivity();
        next(page, SignActivity.class);
        js.jumpNewFriendActivity();
        next(page, NewFriendActivity.class);
        // Every screen started so far has been taken, so no extra one was started.
        assertNull(shadowOf(page).getNextStartedActivity());

        // Spaces around the number are trimmed before it goes into a tel: URI for a direct CALL;
        // an empty number gives a toast instead.
        js.call(" 13800000003 ");
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals("android.intent.action.CALL", call.getAction());
        assertEquals("tel:13800000003", call.getDataString());
        js.call("");
        assertEquals("暂无联系号码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutALoginThePageIsAskedToLogInFirst() {
        // No login here, and the page is the login page itself.
        GeneralActivity page = open(GlobalVar.webUrl + "personCenter/jumpToLogin.html");
        bridge(page).jumpNewFriendActivity();
        // Both calls need a login; neither starts a screen, and the latest dialog asks the user to
        // log in.
        bridge(page).outsideConsultation("TM20260105000000123", "110101198005120011");
        assertNull(shadowOf(page).getNextStartedActivity());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请先登录", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The login page may start after the confirm click returns, so it is waited for.
        waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        // Confirming opens the login address in a new page screen.
        assertEquals(GlobalVar.webUrl + "personCenter/jumpToLogin.html", next(page, GeneralActivity.class).getStringExtra("URL"));
    }

    @Test
    public void aCodeScannedForThePageGoesBackToIt() {
        logIn("13800000001", "123456");
        GeneralActivity page = page();
        // The scan screen is started for a result, and the code it returns is handed to the page
        // through a javascript: URL.
        bridge(page).jumpScanQrCode("card");
        ShadowActivity.IntentForResult scan = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // For the card purpose, the scanned number goes to putCardNo.
        shadowOf(page).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "6222020200112233"));
        assertEquals("javascript:putCardNo('6222020200112233')", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        bridge(page).openScanForYiXin();
        scan = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(page).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "d1002"));
        // The other scan passes the code to setDocQRCode together with a fixed second argument,
        // 32.
        assertEquals("javascript:setDocQRCode('d1002','32')", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void aDrugOrderGoesToAlipaysCashierAndAlipayLeavesItUnpaid() {
        logIn("13800000001", "123456");
        // as MedicineRecordsAdapter opens the pay page of prescription 601
        PatientPay pay = new PatientPay();
        pay.setId("601");
        pay.setPrice("36.5");
        pay.setType("drug");
        pay.setState("待付费");
        // GlobalVar.patientPays holds the pending prescription whose id matches the page's
        // patientDrugId.
        GlobalVar.patientPays = new ArrayList<>();
        GlobalVar.patientPays.add(pay);
        GeneralActivity page = open(GlobalVar.httpUrl + "drugPlatForm/getAllAvaliableDrugFirmInfo_YW.html?patientDrugId=601"
                + "&hospitalCode=H001&latitudeLongitude=&userPatientId=301&doctorId=d1001");
        // alipay creates a drug trade on the backend, then hands a cashier page to
        // PayWebViewActivity and finishes the page.
        bridge(page).alipay("F01", "p2001");
        waitUntil(page::isFinishing);
        Intent cashier = next(page, PayWebViewActivity.class);
        assertTrue(cashier.getBooleanExtra("isMedicine", false));
        // The trade is found by its patientDrugIds, and the hospital code passed to alipay is
        // stored in it.
        JsonObject order = backend().find("drugTrades", "patientDrugIds", "601");
        assertEquals("F01", order.get("hospitalCode").getAsString());
        // The price is shown to two decimals, so 36.5 becomes 36.50.
        assertTrue(cashier.getStringExtra("html").contains("36.50元"));

        GeneralActivity other = page();
        // App payment of this trade does not succeed: a failure toast appears, no screen opens and
        // the trade stays in state 0.
        bridge(other).aliAppPay(GlobalVar.httpUrl + "aliAppPay/getPayInfo.action?tradeId=" + order.get("tradeId").getAsString());
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(other).getNextStartedActivity());
        assertEquals("0", order.get("state").getAsString());

        // With the stored entry's id no longer matching the page's prescription, alipay refuses
        // with a toast and the page stays open.
        pay.setId("999");
        bridge(other).alipay("F01", "p2001");
        waitUntil(() -> "处方不存在或已支付".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!other.isFinishing());

        // WeChat is not installed, so WeChat pay stops at a toast asking the user to install it.
        bridge(other).jumpToWeChatPayActivity("9", "36.5", "1");
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
    }
}
