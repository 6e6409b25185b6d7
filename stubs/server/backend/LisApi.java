// Part of the backend stand-in (see Backend.java): lab (LIS) work. A patient's lab reports, the lab items of a
// hospital, the hospitals a doctor sends lab requests to, the requests sent (stored, then put through to the
// hospital, which gives the order its number), their charges, and the Alipay page that pays them: Alipay's
// cashier is not rebuilt, so the page answers unpaid. Also the doctor's chat groups, which a report is shared
// with.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

class LisApi {
    static void register(Backend backend) {
        // A patient's lab reports, and one report by its number at its hospital.
        backend.on("getLisReportListByPatientId.html", request ->
                Backend.Reply.ok(Backend.array(backend.where("lisReports", "patientId", request.param("patientId")))));
        backend.on("getLisReprotDetailByKeyNo.html", request -> {
            for (JsonObject report : backend.where("lisReports", "keyNo", request.param("keyNo"))) {
                if (report.get("hospitalCode").getAsString().equals(request.param("hospitalCode"))) {
                    return Backend.Reply.ok(report);
                }
            }
            return Backend.Reply.fail("没有该报告");
        });

        // The lab items of the hospital, and those of the doctor's hospital whose code starts with the typed
        // code or whose name holds it.
        backend.on("lisReq/findLisReqContentAll.html", request ->
                Backend.Reply.ok(Backend.array(backend.where("lisItems", "hospitalCode", request.param("hospitalCode")))));
        backend.on("lisReq/findItemByInputCode.html", request -> {
            JsonObject doctor = backend.find("doctors", "doctorId", request.param("doctorId"));
            String typed = String.valueOf(request.param("inputcode")).trim().toLowerCase(Locale.ROOT);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject item : backend.where("lisItems", "hospitalCode", doctor == null ? null : Backend.text(doctor, "hospitalCode"))) {
                if (Backend.text(item, "reqContentCode").startsWith(typed) || Backend.text(item, "reqContentName").contains(typed)) {
                    found.add(item);
                }
            }
            return Backend.Reply.ok(Backend.array(found));
        });

        // The diagnoses the doctor keeps at hand, and the diagnoses found by input code or name.
        backend.on("diagnosis/getRecommendHidDiagnosis.action", request ->
                Backend.Reply.ok(Backend.array(PrescriptionApi.joined(backend, "doctorDiagnoses", request.param("doctorId"),
                        "hisDiagnoses", "diagnosisId"))));
        backend.on("reqPacs/findDiagnosisByInputCode.html", request -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject diagnosis : backend.rows("hisDiagnoses")) {
                if (PrescriptionApi.matches(diagnosis, "standard_diagnoiss_name", request.param("inputCode"))) {
                    found.add(diagnosis);
                }
            }
            return Backend.Reply.ok(Backend.array(found));
        });

        // The hospitals whose labs the requesting doctor sends to.
        backend.on("lisReq/getLisHospitalByDoctorId.action", request -> {
            JsonArray hospitals = new JsonArray();
            for (JsonObject lab : backend.where("lisHospitals", "doctorId", Backend.text(request.json(), "doctorId"))) {
                JsonObject hospital = new JsonObject();
                hospital.add("hospitalCode", lab.get("hospitalCode"));
                hospital.add("hospitalName", lab.get("hospitalName"));
                hospitals.add(hospital);
            }
            return Backend.Reply.ok(hospitals);
        });

        // A lab request: stored as applied (state 1), with its items numbered. One from a consult goes to the
        // hospital at once; one for a user waits until it is put through (putLisMessage).
        backend.on("lisReq/insertHisLisReq.html", request -> insert(backend, request.json(), "1"));
        backend.on("lisReq/insertHisLisReqforUser.html", request -> insert(backend, request.json(), "0"));
        backend.on("lisReq/putLisMessage.html", request -> {
            JsonObject req = backend.find("lisReqs", "hisLisReqId", request.param("id"));
            if (req == null) {
                return Backend.Reply.fail("没有该检验申请");
            }
            if (!"1".equals(Backend.text(req, "data_sychn"))) {
                req.addProperty("data_sychn", "1");
                req.addProperty("inHospitalId", "IH" + Backend.text(req, "hisLisReqId"));
            }
            return Backend.Reply.ok(Backend.text(req, "inHospitalId"));
        });

        // The unpaid charges of the hospital orders of the out-patient: one a request item.
        backend.on("formulationPay/jumpToPayment.html", request -> {
            List<String> orders = Arrays.asList(String.valueOf(request.param("MainOrderIds")).split(","));
            JsonArray charges = new JsonArray();
            for (JsonObject req : backend.where("lisReqs", "outPatId", request.param("outPatId"))) {
                if ("1".equals(Backend.text(req, "state")) && orders.contains(Backend.text(req, "inHospitalId"))) {
                    for (JsonElement element : req.getAsJsonArray("hisLisReqItems")) {
                        JsonObject item = element.getAsJsonObject();
                        JsonObject charge = new JsonObject();
                        charge.add("AutoId", item.get("hisLisReqItemId"));
                        charge.add("PresCode", req.get("inHospitalId"));
                        charge.add("ChargeName", item.get("reqContentName"));
                        charge.add("Price", item.get("price"));
                        charge.addProperty("Quantity", "1");
                        charge.add("Amount", item.get("price"));
                        charges.add(charge);
                    }
                }
            }
            return Backend.Reply.ok(charges);
        });

        // A payment order ("{request id};{charge ids}"): kept unpaid, answered with the page that pays it.
        backend.on("alipay/TestPaymentAlipay.html", request -> {
            JsonObject trade = request.json();
            trade.addProperty("state", "0");
            backend.insert("lisTrades", "outTradeNo", trade);
            return Backend.Reply.unpaidCashier(Backend.text(trade, "subject"), Backend.text(trade, "totalFee"));
        });

        // The chat groups the doctor (or the doctor's user) is a member of.
        backend.on("groupChatController/getGrouplistOfUser.action", request -> {
            JsonObject doctor = backend.find("doctors", "doctorId", request.param("userId"));
            String userId = doctor == null ? request.param("userId") : Backend.text(doctor, "userId");
            List<JsonObject> groups = new ArrayList<>();
            for (JsonObject member : backend.where("chat_group_members", "user_id", userId)) {
                groups.add(backend.find("chat_groups", "group_id", Backend.text(member, "group_id")));
            }
            return Backend.Reply.ok(Backend.array(groups));
        });
    }

    private static Backend.Reply insert(Backend backend, JsonObject req, String synced) {
        req.remove("hisLisReqId");
        String id = Backend.text(backend.insert("lisReqs", "hisLisReqId", req), "hisLisReqId");
        List<String> names = new ArrayList<>();
        JsonArray items = req.getAsJsonArray("hisLisReqItems");
        for (int i = 0; i < items.size(); i++) {
            JsonObject item = items.get(i).getAsJsonObject();
            item.addProperty("hisLisReqId", id);
            item.addProperty("hisLisReqItemId", id + "-" + (i + 1));
            names.add(Backend.text(item, "reqContentName"));
        }
        JsonObject patient = backend.find("patients", "userPatientId", Backend.text(req, "usersPatientId"));
        req.addProperty("patientAddress", patient == null ? "" : Backend.text(patient, "address"));
        req.addProperty("checkContent", String.join("、", names));
        req.addProperty("state", "1");
        req.addProperty("flagFrom", "1");
        req.addProperty("data_sychn", synced);
        JsonObject reply = new JsonObject();
        reply.addProperty("id", id);
        return Backend.Reply.ok(reply);
    }
}
