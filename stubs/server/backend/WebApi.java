// Part of the backend stand-in (see Backend.java): what the web pages and their JavaScript bridge ask for. A
// patient by the code of his card (scanned on the friends' page), the pictures the pages send, the drug orders
// paid through Alipay (the cashier page and the order's pay info; Alipay itself is not rebuilt, so nothing is
// ever paid), and the plainest pages for the .action pages that the bridge and the video consultation open.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class WebApi {
    static void register(Backend backend) {
        // The user's patient whose card has this code.
        backend.on("patient/getUserPatientInfobyBlCode.html", request -> {
            JsonObject patient = backend.find("user_patients", "bl_code", request.param("bl_code"));
            return patient == null ? Backend.Reply.fail("未查询到该二维码的用户") : Backend.Reply.ok(patient);
        });

        // A picture from a page (Base64): kept, answered with where it is shown.
        Backend.Endpoint picture = request -> {
            JsonObject sent = request.json();
            if (Backend.text(sent, "strBase64") == null) {
                return Backend.Reply.fail("上传失败");
            }
            JsonObject kept = new JsonObject();
            kept.addProperty("name", Backend.text(sent, "fileName"));
            kept.addProperty("folder", Backend.text(sent, "fileFolder"));
            kept.add("data", sent.get("strBase64"));
            backend.insert("pictures", "id", kept);
            return Backend.Reply.ok("http://" + backend.address() + "/imessage/pictures/show.action?id="
                    + Backend.text(kept, "id"));
        };
        backend.on("upload/uploadImage.action", picture);
        backend.on("dsignResident/uploadImage.action", picture);

        // An order of the patient's unpaid prescriptions, for the drug firm (hospitalCode): kept unpaid, answered
        // with the cashier page.
        backend.on("countryDoctorTrade/aliPay.html", request -> {
            JsonObject trade = request.json();
            List<String> drugs = new ArrayList<>();
            double total = 0;
            for (JsonElement element : trade.getAsJsonArray("tradeInfo")) {
                JsonObject pay = element.getAsJsonObject();
                JsonObject drug = backend.find("patientDrugs", "patientDrugId", Backend.text(pay, "id"));
                if (drug == null || "1".equals(Backend.text(drug, "isPayment"))) {
                    return Backend.Reply.fail("处方不存在或已支付");
                }
                drugs.add(Backend.text(drug, "patientDrugId"));
                String price = Backend.text(pay, "price");
                total += price == null || price.isEmpty() ? 0 : Double.parseDouble(price);
            }
            if (drugs.isEmpty()) {
                return Backend.Reply.fail("没有要支付的处方");
            }
            JsonObject order = new JsonObject();
            order.addProperty("patientId", Backend.text(trade, "patientId"));
            order.addProperty("hospitalCode", Backend.text(trade, "hospitalCode"));
            order.addProperty("patientDrugIds", String.join(",", drugs));
            order.addProperty("totalFee", String.format(Locale.US, "%.2f", total));
            order.addProperty("state", "0");
            backend.insert("drugTrades", "tradeId", order);
            return Backend.Reply.unpaidCashier("订单 " + Backend.text(order, "tradeId"), Backend.text(order, "totalFee"));
        });

        // What Alipay's app is given to pay an unpaid order.
        backend.on("aliAppPay/getPayInfo.action", request -> {
            JsonObject order = backend.find("drugTrades", "tradeId", request.param("tradeId"));
            if (order == null || !"0".equals(Backend.text(order, "state"))) {
                return Backend.Reply.fail("订单不存在或已支付");
            }
            JsonObject result = new JsonObject();
            result.addProperty("payInfo", "out_trade_no=" + Backend.text(order, "tradeId") + "&total_amount="
                    + Backend.text(order, "totalFee"));
            return Backend.Reply.ok(result);
        });

        for (String page : new String[] { "telemedicine/consultationInfo.action", "clinicConsultController/noBindIdCardTip.action",
                "aliAppPay/toPaySuccess.action", "mms/hypertension/toHbpEchartPage.action",
                "mms/common/pddiseasemanageglycuresis/toGlyuEchartPage.action", "mms/testList/rencentTestReport.action",
                "mms/citizen/rencentCheckReport.action", "mms/citizen/getCitizen.action",
                "lifecycle-web/http/config/appmcwomannewborn/loadMcWomanPostPartum.action",
                "lifecycle-web/http/config/appmcwomannewborn/loadMcNewBorn.action" }) {
            backend.on(page, request -> Backend.Reply.page(request.path));
        }
    }
}
