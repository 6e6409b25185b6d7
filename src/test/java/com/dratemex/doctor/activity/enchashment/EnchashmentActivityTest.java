/*
 * Tests cash withdrawal from a doctor's account: the form loads the balance, checks the account
 * and amount, and opens a confirmation screen that sends a phone code; a right code stores a
 * trade, lowers the balance and opens the done screen. The static helpers `open`, `next`,
 * `started` and `confirm` follow that order, each waiting for the asynchronous replies it needs,
 * and the history and bill screens read the stored trades back.
 */
package com.dratemex.doctor.activity.enchashment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.EnchashmentWithdrawalsActivity;
import com.dratemex.doctor.activity.PrescriptionTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The withdrawal, as the web page opens it for the doctor's account (Jscript.jumpToDrawals). */
public class EnchashmentActivityTest extends PrescriptionTest {

    /** Opens the withdrawal for the account and waits for the balance. */
    private static EnchashmentActivity open(String blpAccountId, String balance) {
        // The account id is the only extra; the balance is fetched for it after setup.
        EnchashmentActivity screen = Robolectric.buildActivity(EnchashmentActivity.class,
                new Intent().putExtra("blpAccountId", blpAccountId)).setup().get();
        // The balance text appears only once the reply arrives, so callers get a screen whose
        // balance is already loaded.
        waitUntil(() -> balance.equals(text(screen, R.id.tv_enabledMoney)));
        return screen;
    }

    /** Opens the screen `from` started, which must be a `type`. */
    private static <T extends Activity> T started(Activity from, Class<T> type) {
        // Peeks first so waiting does not consume the intent, then takes it to build that screen.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails fast when a different screen was started than the one expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Fills the form and goes on to the confirmation. */
    private static EnchashmentDetailActivity next(EnchashmentActivity screen, String alipayNum, String amount) {
        // Both fields are overwritten, so any prefilled account is replaced.
        type(screen, R.id.et_alipayNum, alipayNum);
        type(screen, R.id.et_moneySum, amount);
        screen.findViewById(R.id.ll_nextStep).performClick();
        return started(screen, EnchashmentDetailActivity.class);
    }

    /** Has the code sent to the doctor's phone and types the code, as the stand-in sent it, with `extra`. */
    private static void confirm(EnchashmentDetailActivity detail, String extra) {
        detail.findViewById(R.id.bt_yanzheng).performClick();
        // The screen's `money` field is set only once the code request is answered, so typing
        // earlier would race that reply.
        waitUntil(() -> ReflectionHelpers.getField(detail, "money") != null);
        // The code is read back from the row stored for the doctor's phone; `extra` appended to it
        // turns it into a wrong code.
        type(detail, R.id.ed_yanzheng, Backend.text(backend().find("phoneCodes", "phoneNo", "13800000001"), "code") + extra);
        detail.findViewById(R.id.ll_subButton).performClick();
    }

    /**
     * Reads a text view inside any view, such as a list row, not only an activity.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void cashGoesToThePickedAccountOnceThePhoneCodeIsTypedAndShowsInTheHistory() {
        EnchashmentActivity screen = open("blp1", "320.5");
        // The last account used is prefilled after it loads.
        waitUntil(() -> "wangming@mail.test".equals(text(screen, R.id.et_alipayNum)));
        assertEquals("王明", text(screen, R.id.tv_doctorName));
        screen.findViewById(R.id.ib_alipayHistory).performClick();
        AlipayNumHistoryActivity accounts = next(screen, AlipayNumHistoryActivity.class);
        // The account history screen was started by the click above; this discards that started
        // intent so later checks see only what follows.
        shadowOf(screen).getNextStartedActivity();
        tap(accounts.findViewById(R.id.lv_listView), "13800000001");
        back(accounts);
        // Tapping an account in the history and going back puts it in the form.
        assertEquals("13800000001", text(screen, R.id.et_alipayNum));

        EnchashmentDetailActivity detail = next(screen, "13800000001", "120");
        // The confirmation shows the amount with a full-width yuan sign.
        assertEquals("￥120", text(detail, R.id.tv_subMoney));
        // An empty `extra` types the code exactly as stored, so it is accepted.
        confirm(detail, "");
        EnchashmentWithdrawalsActivity done = started(detail, EnchashmentWithdrawalsActivity.class);
        assertEquals("13800000001", text(done, R.id.tv_zhanghu));
        assertEquals("¥120", text(done, R.id.tv_money));
        JsonObject trade = last("doctorTrades");
        assertEquals("blp1", Backend.text(trade, "blpAccountId"));
        assertEquals("13800000001", Backend.text(trade, "alipayNum"));
        // The balance drops by the amount withdrawn: 320.5 - 120 = 200.5.
        assertEquals("200.5", Backend.text(backend().find("doctorAccounts", "blpAccountId", "blp1"), "amount"));

        // Reopening the form shows the lowered balance, proving it was stored and not just shown.
        EnchashmentActivity again = open("blp1", "200.5");
        again.findViewById(R.id.tv_enHistory).performClick();
        ListView history = started(again, EnchashmentHistoryActivity.class).findViewById(R.id.lv_listView);
        waitUntil(() -> history.getAdapter() != null);
        View newest = history.getAdapter().getView(0, null, history);
        // The history shows the amount with one decimal and a yuan suffix.
        assertEquals("120.0元", text(newest, R.id.tv_subMoney));
        assertEquals("13800000001", text(newest, R.id.tv_alipayNum));
    }

    @Test
    public void theFormRefusesAWrongAccountAnAmountAboveTheBalanceAndBelowFifty() {
        EnchashmentActivity screen = open("blp1", "320.5");
        // An account without the expected form is refused before the amount is checked.
        type(screen, R.id.et_alipayNum, "wangming");
        type(screen, R.id.et_moneySum, "100");
        screen.findViewById(R.id.ll_nextStep).performClick();
        assertEquals("请输入正确的支付宝账号", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_alipayNum, "13800000001");
        // 320.6 is above the 320.5 balance by the smallest step, so it is refused.
        type(screen, R.id.et_moneySum, "320.6");
        screen.findViewById(R.id.ll_nextStep).performClick();
        assertEquals("提款金额不能大于账户余额", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_moneySum, "30");
        screen.findViewById(R.id.ll_nextStep).performClick();
        // An amount under fifty is refused by a dialog rather than a toast.
        assertEquals("提款金额至少50元", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // None of the three refusals started the confirmation screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void takingAllCopiesTheBalanceButNotANoughtOne() {
        EnchashmentActivity screen = open("blp1", "320.5");
        // Taking all copies the loaded balance into the amount field.
        screen.findViewById(R.id.tv_tiqu).performClick();
        assertEquals("320.5", text(screen, R.id.et_moneySum));
        logIn("13800000002", "654321");
        // Another doctor's account has a zero balance; taking all then leaves the field empty
        // rather than writing 0.
        EnchashmentActivity empty = open("blp2", "0");
        empty.findViewById(R.id.tv_tiqu).performClick();
        assertEquals("", text(empty, R.id.et_moneySum));
    }

    @Test
    public void aWrongCodeIsRefusedAndGoingBackKeepsTheAccountDrawnFrom() {
        EnchashmentDetailActivity detail = next(open("blp1", "320.5"), "13800000001", "100");
        // Appending "1" makes the typed code wrong.
        confirm(detail, "1");
        assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
        // A wrong code stores no trade, so the count stays at the two rows already there.
        assertEquals(2, backend().rows("doctorTrades").size());

        // Both the back button and the back key reopen the form with the same account id, so the
        // account drawn from is kept.
        detail.findViewById(R.id.ib_back).performClick();
        assertEquals("blp1", shadowOf(detail).getNextStartedActivity().getStringExtra("blpAccountId"));
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("blp1", shadowOf(detail).getNextStartedActivity().getStringExtra("blpAccountId"));
    }

    @Test
    public void aBalanceThatDidNotLoadIsToldAtTheNextStepAndOpensNothing() {
        // This doctor has no account row, so the balance request finds nothing.
        logIn("13800000003", "111111");
        assertNull(backend().find("doctorAccounts", "doctorId", "d1003"));
        EnchashmentActivity screen = Robolectric.buildActivity(EnchashmentActivity.class,
                new Intent().putExtra("blpAccountId", "")).setup().get();
        // With nothing to wait for on screen, the test lets all pending replies arrive before
        // checking that the balance stayed empty.
        letTheRepliesArrive();
        assertEquals("", text(screen, R.id.tv_enabledMoney));
        type(screen, R.id.et_alipayNum, "13800000003");
        type(screen, R.id.et_moneySum, "100");
        screen.findViewById(R.id.ll_nextStep).performClick();
        // The next step is refused because no balance was loaded, and no screen opens.
        assertEquals("账户余额获取失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theBillListsTheTradesNewestFirstWithSignStateAndRemark() {
        // The bill lists the logged-in doctor's trades; the adapter is set only once they load.
        ListView bill = Robolectric.buildActivity(BillDetailsActivity.class, new Intent()).setup().get()
                .findViewById(R.id.lv_listView_);
        waitUntil(() -> bill.getAdapter() != null);
        View paid = bill.getAdapter().getView(0, null, bill);
        assertEquals("2026-11-20 10:15:00", text(paid, R.id.tv_createDate));
        // Withdrawals show a minus sign and earnings a plus sign, each with one decimal.
        assertEquals("-100.0元", text(paid, R.id.tv_subMoney));
        assertEquals("成功", text(paid, R.id.tv_tixianStatu));
        // A trade with no remark shows "无" after the remark label.
        assertEquals("备注：无", text(paid, R.id.tv_description));
        View earned = bill.getAdapter().getView(1, null, bill);
        assertEquals("+50.0元", text(earned, R.id.tv_subMoney));
        assertEquals("备注：图文问诊收入", text(earned, R.id.tv_description));

        logIn("13800000003", "111111");
        BillDetailsActivity none = Robolectric.buildActivity(BillDetailsActivity.class, new Intent()).setup().get();
        // A doctor with no trades sees the empty notice instead of a list.
        waitUntil(() -> none.findViewById(R.id.tv_shownNull_).getVisibility() == View.VISIBLE);
    }
}
