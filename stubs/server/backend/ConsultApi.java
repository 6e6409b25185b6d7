// Part of the backend stand-in (see Backend.java): the doctor's consult records and acceptance settings, the
// doctor's comment on a patient's ECG, and what patients report themselves (blood pressure, steps).
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

class ConsultApi {
    static void register(Backend backend) {
        // The doctor's consults of the hospital that started on the day given (yyyy-MM-dd).
        backend.on("patService/getPatServiceByDoctor.html", request -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject service : backend.where("patServices", "doctorId", request.param("doctorId"))) {
                if (String.valueOf(Backend.text(service, "startDate")).startsWith(request.param("endDate"))
                        && String.valueOf(request.param("hospitalCode")).equals(Backend.text(service, "hospitalCode"))) {
                    found.add(service);
                }
            }
            return Backend.Reply.ok(Backend.array(found));
        });

        // The acceptance settings sent are kept on the doctor's row (login gives them back).
        backend.on("doctor/updateDoctorSet.html", request -> {
            JsonObject set = request.json();
            JsonObject doctor = backend.find("doctors", "doctorId", Backend.text(set, "doctorId"));
            if (doctor == null) {
                return Backend.Reply.fail("医生不存在");
            }
            for (String field : new String[] { "dayWeek", "dayCount", "isService", "isPhoneService", "isPhoneCheck",
                    "servicesTime" }) {
                if (set.has(field)) {
                    doctor.add(field, set.get(field));
                }
            }
            return Backend.Reply.ok("");
        });

        // The doctor's comment on an ECG record; the app sends the JSON URL-encoded as a whole.
        backend.on("hERecordController/doctorComment.html", request -> {
            JsonObject comment = JsonParser.parseString(URLDecoder.decode(request.text(), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            JsonObject ecg = backend.find("ecgRecords", "bl_he_ecg_id", Backend.text(comment, "bl_he_ecg_id"));
            if (ecg == null) {
                return Backend.Reply.fail("心电记录不存在");
            }
            ecg.add("comment_doctor_id", comment.get("comment_doctor_id"));
            ecg.add("comment_content", comment.get("comment_content"));
            return Backend.Reply.ok("");
        });

        // What the doctor's patients reported, and one patient's reports of one kind (34 blood pressure, 35 steps).
        backend.on("systemInfo/getDoctorSysInfoZiCe.action", request ->
                reports(backend.where("selfReports", "DoctorId", request.param("DoctorId"))));
        backend.on("systemInfo/getPatientSysInfoZiCe.action", request -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject report : backend.where("selfReports", "USER_PATIENT_ID", request.param("USER_PATIENT_ID"))) {
                if (String.valueOf(request.param("INFO_TYPE")).equals(Backend.text(report, "INFO_TYPE"))) {
                    found.add(report);
                }
            }
            return reports(found);
        });
    }

    private static Backend.Reply reports(List<JsonObject> found) {
        return found.isEmpty() ? Backend.Reply.fail("查询无数据") : Backend.Reply.ok(Backend.array(found));
    }
}
