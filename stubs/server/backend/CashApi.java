// Part of the backend stand-in (see Backend.java): the doctor's cash. The balance of the doctor's account, the
// Alipay accounts drawn to, the trades, the code sent to the doctor's phone (kept until a withdrawal uses it)
// and the withdrawals, which take the money off the balance.
package backend;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;

class CashApi {
    static void register(Backend backend) {
        backend.on("doctorCash/getDoctorCashAndAlipayNum.html", request -> {
            JsonObject account = backend.find("doctorAccounts", "doctorId", request.param("doctorId"));
            if (account == null) {
                return Backend.Reply.fail("账户不存在");
            }
            JsonObject cash = new JsonObject();
            cash.addProperty("amount", account.get("amount").getAsBigDecimal().stripTrailingZeros().toPlainString());
            return Backend.Reply.ok(cash);
        });
        // The Alipay accounts and the trades, the newest first.
        backend.on("doctorCash/allAlipayNum.html", request ->
                newestFirst(backend.where("doctorBankCards", "doctorId", request.param("doctorID")), "暂无支付宝账号"));
        backend.on("doctorCash/doctorTradeHistory.html", request -> {
            List<JsonObject> trades = backend.where("doctorTrades", "doctorId", request.param("doctorID"));
            trades.sort((a, b) -> Backend.text(a, "createDate").compareTo(Backend.text(b, "createDate")));
            return newestFirst(trades, "暂无记录");
        });

        // A new code for the doctor's phone (what the SMS would carry); the app checks what is typed against it.
        backend.on("hospital/sendPhoneCodeGetMoney.action", request -> {
            String phoneNo = request.param("phoneNo");
            if (backend.find("doctors", "phoneNo", phoneNo) == null) {
                return Backend.Reply.fail("该手机号未注册");
            }
            backend.rows("phoneCodes").removeIf(row -> phoneNo.equals(Backend.text(row, "phoneNo")));
            JsonObject code = new JsonObject();
            code.addProperty("phoneNo", phoneNo);
            code.addProperty("code", String.format("%06d", ThreadLocalRandom.current().nextInt(1000000)));
            backend.insert("phoneCodes", null, code);
            return Backend.Reply.ok(Backend.text(code, "code"));
        });

        // A withdrawal from the doctor's account, once a code was sent to the doctor's phone, up to the balance.
        backend.on("doctorCash/doctorWithdrawCash.html", request -> {
            JsonObject withdrawal = request.json();
            JsonObject doctor = backend.find("doctors", "doctorId", Backend.text(withdrawal, "doctorID"));
            JsonObject account = backend.find("doctorAccounts", "blpAccountId", Backend.text(withdrawal, "blpAccountId"));
            if (doctor == null || account == null || !Backend.text(doctor, "doctorId").equals(Backend.text(account, "doctorId"))) {
                return Backend.Reply.fail("提现账户不存在");
            }
            String phoneNo = Backend.text(doctor, "phoneNo");
            if (!backend.rows("phoneCodes").removeIf(row -> phoneNo.equals(Backend.text(row, "phoneNo")))) {
                return Backend.Reply.fail("请先获取验证码");
            }
            BigDecimal amount = new BigDecimal(Backend.text(withdrawal, "amount"));
            BigDecimal balance = account.get("amount").getAsBigDecimal();
            if (amount.compareTo(balance) > 0) {
                return Backend.Reply.fail("余额不足");
            }
            account.addProperty("amount", balance.subtract(amount));
            JsonObject trade = new JsonObject();
            trade.addProperty("doctorId", Backend.text(doctor, "doctorId"));
            trade.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            trade.add("doctorName", withdrawal.get("doctorName"));
            trade.add("alipayNum", withdrawal.get("alipayNum"));
            trade.addProperty("amount", amount);
            trade.addProperty("state", "0");
            trade.addProperty("tradeType", "0");
            trade.addProperty("tradeDescribe", "提现");
            trade.add("blpAccountId", withdrawal.get("blpAccountId"));
            backend.insert("doctorTrades", "tradeId", trade);
            boolean known = false;
            for (JsonObject card : backend.where("doctorBankCards", "doctorId", Backend.text(doctor, "doctorId"))) {
                known |= Backend.text(withdrawal, "alipayNum").equals(Backend.text(card, "alipayNum"));
            }
            if (!known) {
                JsonObject card = new JsonObject();
                card.addProperty("doctorId", Backend.text(doctor, "doctorId"));
                card.add("alipayNum", withdrawal.get("alipayNum"));
                card.add("doctorName", withdrawal.get("doctorName"));
                backend.insert("doctorBankCards", null, card);
            }
            return Backend.Reply.ok("");
        });
    }

    /** The rows from the last stored to the first; a failure with the message when there is none. */
    private static Backend.Reply newestFirst(List<JsonObject> rows, String none) {
        if (rows.isEmpty()) {
            return Backend.Reply.fail(none);
        }
        List<JsonObject> reversed = new ArrayList<>(rows);
        Collections.reverse(reversed);
        return Backend.Reply.ok(Backend.array(reversed));
    }
}
