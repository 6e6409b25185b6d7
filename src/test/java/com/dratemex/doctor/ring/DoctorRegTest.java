/*
 * Tests the doctor registration screen: a phone number, a code sent by SMS, and a next step that
 * leaves for the password page. Each step types into fields, taps a button and waits for the toast
 * it brings. sentCode reads the code the backend stored for the phone, so the test can type
 * exactly what was sent. Neither test logs in.
 */
package com.dratemex.doctor.ring;

import android.content.Intent;
import android.widget.EditText;

import com.dratemex.doctor.BackendTest;
import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.DoctorRegActivity;
import com.dratemex.doctor.activity.GeneralActivity;
import com.dratemex.doctor.util.GlobalVar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A new doctor registers (the page's jumpRegisterDoctorActivity): phone, the code the SMS brings, then the password page. */
public class DoctorRegTest extends BackendTest {
    /**
     * A phone that no doctor in the fixture has registered.
     */
    private static final String PHONE = "13900000099";

    private DoctorRegActivity reg;

    private void type(int id, String text) {
        ((EditText) reg.findViewById(id)).setText(text);
    }

    /**
     * Clears earlier toasts first, so a toast left over from a previous step cannot satisfy the
     * wait.
     */
    private void click(int id, String toast) {
        ShadowToast.reset();
        reg.findViewById(id).performClick();
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String sentCode() {
        return Backend.text(backend().find("phoneCodes", "phoneNo", PHONE), "code");
    }

    @Test
    public void theCodeSentToTheNewPhoneLeadsToThePasswordPage() {
        reg = Robolectric.buildActivity(DoctorRegActivity.class).setup().get();
        type(R.id.et_doc_phone_no, PHONE);
        click(R.id.btn_yzm, "发送成功");
        // After a successful send, the send button stays disabled.
        assertFalse(reg.findViewById(R.id.btn_yzm).isEnabled());
        type(R.id.et_yanzhengma, sentCode());
        reg.findViewById(R.id.btn_next_step).performClick();
        // The screen finishes once the code is accepted; only then is the started page read.
        waitUntil(reg::isFinishing);
        Intent page = shadowOf(reg).getNextStartedActivity();
        assertEquals(GeneralActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(GlobalVar.webUrl + "InvitationDoctor/jumpToConfirmPasswordWeb.html?type=1&phone=" + PHONE,
                page.getStringExtra("URL"));
    }

    @Test
    public void aDoctorsPhoneAWrongNumberAndAWrongOrMissingCodeGoNoFurther() {
        reg = Robolectric.buildActivity(DoctorRegActivity.class).setup().get();
        type(R.id.et_doc_phone_no, "13800000001");
        // A phone that already belongs to a doctor is refused.
        click(R.id.btn_yzm, "该手机号已被注册");
        // Ten digits are refused as a wrong number.
        type(R.id.et_doc_phone_no, "1380000000");
        click(R.id.btn_yzm, "手机号不正确");
        // No code is stored for a refused phone.
        assertNull(backend().find("phoneCodes", "phoneNo", "13800000001"));

        type(R.id.et_doc_phone_no, PHONE);
        // Each rejection is checked in turn: an empty code, then a code typed before any was sent,
        // then a wrong code after a real send.
        click(R.id.btn_next_step, "验证码为空");
        type(R.id.et_yanzhengma, "123456");
        click(R.id.btn_next_step, "请先获取验证码");
        click(R.id.btn_yzm, "发送成功");
        // Picks a code that cannot match: if the backend sent 123456, the test types 654321,
        // otherwise 123456.
        type(R.id.et_yanzhengma, sentCode().equals("123456") ? "654321" : "123456");
        click(R.id.btn_next_step, "验证码错误");
        // After the wrong code, the screen neither closes nor starts anything.
        assertFalse(reg.isFinishing());
        assertNull(shadowOf(reg).getNextStartedActivity());
    }
}
