// Part of the backend stand-in (see Backend.java): the records the doctor looks back on. A patient's next
// diabetes task and the timeline of the patient's visits and follow-ups, the doctor's lab and examination
// requests and prescriptions with their revoking and the confirmed receipt, and a new doctor's registration
// (the code an SMS would carry is kept in "phoneCodes"). Also the follow-up pages of mothers and newborns.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

class RecordsApi {
    static void register(Backend backend) {
        // The patient's earliest diabetes task of the doctor's that has no record yet ("0" in glyNextTimeTmp
        // when there is none).
        backend.on("Gly/getNextTaskTimeByCustomerMainId.action", request -> {
            JsonObject next = null;
            for (JsonObject task : backend.where("glyTasks", "customermainid", request.param("customerMainId"))) {
                if (Backend.text(task, "doctorid").equals(request.param("doctorId"))
                        && backend.find("glyRecords", "task_id", Backend.text(task, "taskid")) == null
                        && (next == null || Backend.text(task, "tasktime").compareTo(Backend.text(next, "tasktime")) < 0)) {
                    next = task;
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("glyNextTimeTmp", next == null ? "0" : "1");
            result.add("glyNextTime", next);
            return Backend.Reply.ok(result);
        });

        // The patient's timeline, the newest first: visits (by ID card), hypertension records (record_type 1)
        // and simple follow-ups (0) as type 3, diabetes records as type 11.
        backend.on("BlPatientHealthrecordCount/getHBPMSPeoplelist.html", request -> {
            String customer = request.param("customer_main_id");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject visit : backend.where("visits", "sfzh", request.param("sfzh"))) {
                rows.add(visit.deepCopy());
            }
            for (JsonObject record : backend.where("hbpRecords", "customer_main_id", customer)) {
                JsonObject entry = entry(backend, "3", "1", record, "follow_time", "doc_userId");
                entry.add("patient_id", record.get("hbp_record_id"));
                rows.add(entry);
            }
            for (JsonObject simple : backend.where("hbpRecordSimples", "customer_main_id", customer)) {
                JsonObject entry = entry(backend, "3", "0", simple, "follow_time", "create_user");
                entry.add("out_pat_id", simple.get("task_id"));
                rows.add(entry);
            }
            for (JsonObject record : backend.where("glyRecords", "customer_main_id", customer)) {
                rows.add(entry(backend, "11", null, record, "happentime", "doctorId"));
            }
            rows.sort((a, b) -> Backend.text(b, "treat_date").compareTo(Backend.text(a, "treat_date")));
            return Backend.Reply.ok(Backend.array(rows));
        });

        // The doctor's lab and examination requests, and their revoking while they are only applied for.
        requests(backend, "lisReq/findLisReqByDoctor.html", "lisReq/revokeLisReqById.html", "lisReqs", "hisLisReqId");
        requests(backend, "reqPacs/findPacsReqByDoctor.html", "reqPacs/revokePacsReqById.html", "pacsReqs", "hisPacsReqId");

        // The doctor's lab requests for one user, with the user as the doctor knows him (raw reply).
        backend.on("lisReq/findLisReqByDoctorAndUserId.html", request -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject req : backend.where("lisReqs", "userId", request.param("userId"))) {
                if (Backend.text(req, "doctorId").equals(request.param("doctorId"))) {
                    found.add(req);
                }
            }
            JsonObject user = null;
            for (JsonObject known : backend.where("doctorVsUsers", "userId", request.param("userId"))) {
                JsonObject patient = backend.find("patients", "userId", request.param("userId"));
                if (Backend.text(known, "doctorId").equals(request.param("doctorId")) && patient != null) {
                    user = new JsonObject();
                    user.add("user_id", patient.get("userId"));
                    user.add("patientId", patient.get("patientId"));
                    user.add("name", patient.get("patientName"));
                    user.add("sex", patient.get("sex"));
                    user.add("birth_date", patient.get("birthdate"));
                    user.add("userPatientId", patient.get("userPatientId"));
                    user.add("out_pat_id", known.get("out_pat_id"));
                    user.add("userSysId", known.get("userSysId"));
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("success", true);
            reply.addProperty("msg", "");
            reply.add("hisLisReqlist", Backend.array(found));
            reply.add("blDoctorVsUsers", user);
            return Backend.Reply.json(reply);
        });

        // A prescription's receipt confirmed once it was sent out (state 5 becomes 6), and its revoking while
        // unpaid (1 becomes 0).
        backend.on("drugPlatForm/changePatientDrugState.html", request ->
                change(backend, "patientDrugs", "patientDrugId", request.param("patientDrugId"), "5", "6", "处方未发货"));
        backend.on("drugPlatForm/revokePatientDrugById.html", request ->
                change(backend, "patientDrugs", "patientDrugId", request.param("patientDrugId"), "1", "0", "处方已付费，不能撤回"));

        // Registering a doctor: "1" when the phone is a doctor's already; a new code for the phone; the code
        // typed checked against the last one sent ("1" with the reason when it is not that code).
        backend.on("doctor/checkDoctorPhone.html", request ->
                Backend.Reply.ok(backend.find("doctors", "phoneNo", request.param("phoneNo")) == null ? "0" : "1"));
        backend.on("phoneMsg/sendPhoneCode.html", request -> {
            String phoneNo = request.param("phoneNo");
            backend.rows("phoneCodes").removeIf(row -> phoneNo.equals(Backend.text(row, "phoneNo")));
            JsonObject code = new JsonObject();
            code.addProperty("phoneNo", phoneNo);
            code.addProperty("code", String.format("%06d", ThreadLocalRandom.current().nextInt(1000000)));
            backend.insert("phoneCodes", null, code);
            return Backend.Reply.ok("");
        });
        backend.on("phoneMsg/checkYanZhengMa.html", request -> {
            JsonObject sent = backend.find("phoneCodes", "phoneNo", request.param("phoneNo"));
            if (sent == null) {
                return Backend.Reply.envelope(true, "1", "请先获取验证码");
            }
            return Backend.text(sent, "code").equals(request.param("yzm")) ? Backend.Reply.ok("0")
                    : Backend.Reply.envelope(true, "1", "验证码错误");
        });

        for (String page : new String[] { "Gly/jumpToTnbPlan.action",
                "lifecycle-web/http/config/appmcwomannewborn/loadMcWomanPostPartum.action",
                "lifecycle-web/http/config/appmcwomannewborn/loadMcNewBorn.action" }) {
            backend.on(page, request -> Backend.Reply.page(request.path));
        }
    }

    /** A follow-up record as a timeline entry: its date, and the hospital of the doctor who made it. */
    private static JsonObject entry(Backend backend, String type, String recordType, JsonObject record, String dateField,
            String doctorField) {
        JsonObject entry = new JsonObject();
        entry.addProperty("type", type);
        entry.addProperty("record_type", recordType);
        entry.addProperty("treat_date", Backend.text(record, dateField).substring(0, 10));
        JsonObject doctor = backend.find("doctors", "doctorId", Backend.text(record, doctorField));
        JsonObject hospital = doctor == null ? null : backend.find("hospitals", "hospitalCode", Backend.text(doctor, "hospitalCode"));
        entry.add("hospital_name", hospital == null ? null : hospital.get("hospitalName"));
        return entry;
    }

    /** The list of the doctor's requests of a table, and their revoking (state 1 becomes 0). */
    private static void requests(Backend backend, String list, String revoke, String table, String idField) {
        backend.on(list, request -> Backend.Reply.ok(Backend.array(backend.where(table, "doctorId", request.param("doctorId")))));
        backend.on(revoke, request -> change(backend, table, idField, request.param(idField), "1", "0", "只能撤回已申请的单子"));
    }

    /** Moves a row from one state to the next; refuses when it is not in the first. */
    private static Backend.Reply change(Backend backend, String table, String idField, String id, String from, String to,
            String refusal) {
        JsonObject row = backend.find(table, idField, id);
        if (row == null || !from.equals(Backend.text(row, "state"))) {
            return Backend.Reply.fail(row == null ? "没有该单子" : refusal);
        }
        row.addProperty("state", to);
        return Backend.Reply.ok("");
    }
}
