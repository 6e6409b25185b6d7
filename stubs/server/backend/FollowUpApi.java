// Part of the backend stand-in (see Backend.java): the hypertension and diabetes follow-up forms, their
// saved records, the simple follow-up, the follow-up plans and the dictionaries the forms offer.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class FollowUpApi {
    private static final DateTimeFormatter LOOSE_DATE = DateTimeFormatter.ofPattern("yyyy-M-d");

    static void register(Backend backend) {
        // Dictionaries: dict_code 2 the reasons a follow-up did not happen (entry 0: it did), 1 the
        // drug units, in their order.
        Backend.Endpoint dictionary = request -> {
            List<JsonObject> entries = new ArrayList<>();
            for (JsonObject entry : backend.where("dictionaries", "dict_code", request.param("dict_code"))) {
                if (String.valueOf(request.param("flag_invalid")).equals(Backend.text(entry, "flag_invalid"))) {
                    entries.add(entry);
                }
            }
            entries.sort((a, b) -> Integer.compare(a.get("sort").getAsInt(), b.get("sort").getAsInt()));
            return Backend.Reply.ok(Backend.array(entries));
        };
        backend.on("HbpRecord/getDictCommDictionary.action", dictionary);
        backend.on("HbpRecord/getDictCommDictionary.html", dictionary);
        backend.on("DictCommDictionary/getDictCommDictionary.html", dictionary);

        // A patient of the doctor's, with height and organization.
        backend.on("HbpPatient/getCustomerInfo.html", request -> {
            JsonObject customer = customer(backend, request.param("customerMainId"), request.param("doctorId"));
            return customer == null ? Backend.Reply.fail("未找到该患者") : Backend.Reply.ok(customer);
        });

        // The patient's last hypertension record as flat rows, one per drug taken (at least one row),
        // each with today's date and the record's values under upper-case names.
        backend.on("HbpPatient/getLastHbpRecordValueByCustomerId.html", request -> {
            JsonObject customer = customer(backend, request.param("customerId"), request.param("doctorId"));
            if (customer == null) {
                return Backend.Reply.fail("未找到该患者");
            }
            List<JsonObject> records = backend.where("hbpRecords", "customer_main_id", request.param("customerId"));
            JsonObject base = new JsonObject();
            base.addProperty("today", LocalDate.now().toString());
            JsonArray drugs = new JsonArray();
            if (!records.isEmpty()) {
                JsonObject last = records.get(records.size() - 1);
                for (Map.Entry<String, JsonElement> field : last.entrySet()) {
                    if (field.getValue().isJsonPrimitive()) {
                        base.add(field.getKey().toUpperCase(), field.getValue());
                    }
                }
                if (last.get("hbpDrugsList") instanceof JsonArray) {
                    drugs = last.getAsJsonArray("hbpDrugsList");
                }
            }
            JsonArray rows = new JsonArray();
            for (int i = 0; i == 0 || i < drugs.size(); i++) {
                JsonObject row = base.deepCopy();
                if (i < drugs.size()) {
                    JsonObject drug = drugs.get(i).getAsJsonObject();
                    for (String name : new String[] { "drug_name", "drug_usage", "drug_dose" }) {
                        row.add(name.toUpperCase(), drug.get(name));
                    }
                }
                rows.add(row);
            }
            return Backend.Reply.ok(rows);
        });

        // A filled hypertension form: stored with new ids for the record and each drug, under the
        // patient named by id (types 1 and 2) or by ID card (type 3).
        backend.on("HbpRecord/newCreateHbpRecord.html", request -> {
            JsonObject record = request.json();
            String doctorId = Backend.text(record, "doc_userId");
            JsonObject customer = Backend.text(record, "customer_main_id") != null
                    ? customer(backend, Backend.text(record, "customer_main_id"), doctorId)
                    : backend.find("hbpCustomers", "id_card", Backend.text(record, "customer_sfzh"));
            if (customer == null || !Backend.text(customer, "doctorId").equals(doctorId)) {
                return Backend.Reply.fail("未找到该患者");
            }
            record.addProperty("customer_main_id", Backend.text(customer, "customer_main_id"));
            numberDrugs(backend, record, "hbpDrugsList", "hbp_record_detail_drugs_id");
            numberDrugs(backend, record, "hbpDrugsAdviceList", "hbp_record_detail_drugs_id");
            backend.insert("hbpRecords", "hbp_record_id", record);
            record.addProperty("hbp_record_detail_hbpms_id", Backend.text(record, "hbp_record_id"));
            return Backend.Reply.ok(Backend.text(record, "hbp_record_id"));
        });

        // A saved hypertension record: its head and its details.
        backend.on("HbpRecord/selectHbpRecord.html", request -> {
            JsonObject record = backend.find("hbpRecords", "hbp_record_id", Backend.text(request.json(), "recordid"));
            if (record == null) {
                return Backend.Reply.fail("随访记录不存在");
            }
            JsonObject head = new JsonObject();
            for (String name : new String[] { "hbp_record_id", "customer_main_id", "customer_detail_id", "hbp_type",
                    "next_plan_time", "follow_time", "nsfer_treatment_reson", "nsfer_treatment_organization",
                    "off_follow_reason" }) {
                head.add(name, record.get(name));
            }
            JsonObject result = new JsonObject();
            result.add("hbpRecordDetailHbpms", record);
            result.add("hbpRecord", head);
            return Backend.Reply.ok(result);
        });

        // Today's date and the patient's next diabetes task after this one ("null" when none).
        backend.on("dataInterface/getNextPlanTime.action", request -> {
            JsonObject task = backend.find("glyTasks", "taskid", request.param("taskId"));
            if (task == null || !Backend.text(task, "doctorid").equals(request.param("doctorId"))) {
                return Backend.Reply.fail("随访任务不存在");
            }
            String next = null;
            for (JsonObject other : backend.where("glyTasks", "customermainid", request.param("customerMainId"))) {
                String time = Backend.text(other, "tasktime");
                if (time.compareTo(Backend.text(task, "tasktime")) > 0 && (next == null || time.compareTo(next) < 0)) {
                    next = time;
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("today", LocalDate.now().toString());
            result.addProperty("NextPlanTime", String.valueOf(next));
            return Backend.Reply.ok(result);
        });

        // A filled diabetes form: its two drug lists arrive as JSON text and are kept as lists.
        backend.on("Gly/saveGlyRecord.action", request -> {
            JsonObject record = request.json();
            if (customer(backend, Backend.text(record, "customer_main_id"), Backend.text(record, "doctorId")) == null) {
                return Backend.Reply.fail("未找到该患者");
            }
            for (String list : new String[] { "glyRecordDrugsList", "glyRecordAdviceDrugsList" }) {
                record.add(list, JsonParser.parseString(Backend.text(record, list)));
            }
            backend.insert("glyRecords", "recordId", record);
            return Backend.Reply.ok(Backend.text(record, "recordId"));
        });

        // A saved diabetes record with the drugs taken.
        backend.on("Gly/getGlyFollowRecordByRecordId.action", request -> {
            JsonObject record = backend.find("glyRecords", "recordId", request.param("recordId"));
            if (record == null) {
                return Backend.Reply.fail("随访记录不存在");
            }
            JsonObject detail = record.deepCopy();
            detail.remove("glyRecordDrugsList");
            detail.remove("glyRecordAdviceDrugsList");
            JsonObject result = new JsonObject();
            result.add("glyRecordDetailHbpms", detail);
            result.add("glyRecordDrugsList", record.get("glyRecordDrugsList"));
            return Backend.Reply.ok(result);
        });

        // A simple follow-up task of the doctor's (by task id, or by the patient's health card when
        // the task id is -1) with its patient and, once saved, its summary.
        backend.on("HbpRecordSimple/findByCusID.html", request -> {
            JsonObject task = null;
            if ("-1".equals(request.param("taskId"))) {
                JsonObject customer = backend.find("hbpCustomers", "healthCardId", request.param("healthcardid"));
                if (customer != null) {
                    task = backend.find("hbpTasks", "customer_main_id", Backend.text(customer, "customer_main_id"));
                }
            } else {
                task = backend.find("hbpTasks", "id", request.param("taskId"));
            }
            if (task == null || !Backend.text(task, "doctorId").equals(request.param("doctorId"))) {
                return Backend.Reply.fail("暂无随访任务");
            }
            JsonObject result = task.deepCopy();
            JsonObject customer = backend.find("hbpCustomers", "customer_main_id", Backend.text(task, "customer_main_id"));
            for (Map.Entry<String, JsonElement> field : customer.entrySet()) {
                result.add(field.getKey(), field.getValue());
            }
            result.addProperty("sbp", "");
            result.addProperty("off_follow_reason", "0");
            JsonObject saved = backend.find("hbpRecordSimples", "task_id", Backend.text(task, "id"));
            if (saved != null) {
                for (String name : new String[] { "hbp_record_simple_id", "hbp_record_id", "sbp", "dbp", "heart_rate",
                        "follow_time", "description", "off_follow_reason", "next_follow_time" }) {
                    result.add(name, saved.get(name));
                }
            }
            return Backend.Reply.ok(result);
        });

        // A simple follow-up: stored for its task, or an earlier one changed.
        backend.on("HbpRecordSimple/CreateHbpRecord.html", request -> {
            JsonObject simple = request.json();
            if (backend.find("hbpTasks", "id", Backend.text(simple, "task_id")) == null) {
                return Backend.Reply.fail("随访任务不存在");
            }
            simple.remove("hbp_record_simple_id");
            backend.insert("hbpRecordSimples", "hbp_record_simple_id", simple);
            return Backend.Reply.ok(Backend.text(simple, "hbp_record_simple_id"));
        });
        backend.on("HbpRecordSimple/updateInf.html", request -> {
            JsonObject simple = request.json();
            JsonObject saved = backend.find("hbpRecordSimples", "hbp_record_simple_id",
                    Backend.text(simple, "hbp_record_simple_id"));
            if (saved == null) {
                return Backend.Reply.fail("随访记录不存在");
            }
            for (Map.Entry<String, JsonElement> field : simple.entrySet()) {
                saved.add(field.getKey(), field.getValue());
            }
            return Backend.Reply.ok(Backend.text(saved, "hbp_record_simple_id"));
        });

        // A hypertension follow-up plan for a patient of the doctor's, from its start to its end.
        backend.on("createSuifangPlan.html", request -> {
            if (customer(backend, request.param("customerId"), request.param("doctorId")) == null) {
                return Backend.Reply.fail("未找到该患者");
            }
            LocalDate begin = LocalDate.parse(request.param("beginDate"), LOOSE_DATE);
            LocalDate end = LocalDate.parse(request.param("endDate"), LOOSE_DATE);
            if (end.isBefore(begin)) {
                return Backend.Reply.fail("结束日期早于开始日期");
            }
            JsonObject plan = new JsonObject();
            for (String name : new String[] { "doctorId", "customerId", "hbpLevel", "source" }) {
                plan.addProperty(name, request.param(name));
            }
            plan.addProperty("beginDate", begin.toString());
            plan.addProperty("endDate", end.toString());
            backend.insert("hbpPlans", "planId", plan);
            return Backend.Reply.ok(Backend.text(plan, "planId"));
        });
    }

    /** The patient, when the doctor looks after them; else null. */
    private static JsonObject customer(Backend backend, String customerMainId, String doctorId) {
        JsonObject customer = backend.find("hbpCustomers", "customer_main_id", customerMainId);
        return customer != null && Backend.text(customer, "doctorId").equals(doctorId) ? customer : null;
    }

    private static void numberDrugs(Backend backend, JsonObject record, String list, String idField) {
        JsonElement drugs = record.get(list);
        if (drugs != null && drugs.isJsonArray()) {
            for (JsonElement drug : drugs.getAsJsonArray()) {
                backend.insert("hbpDrugs", idField, drug.getAsJsonObject());
            }
        }
    }
}
