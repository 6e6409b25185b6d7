// Part of the backend stand-in (see Backend.java): examinations (PACS) and hospital records. The hospitals'
// examination charges and the ones each doctor keeps at hand, the points and purposes of an examination, the
// clinical diagnoses and condition summaries of the requests, the hospitals a doctor sends requests to, the
// requests sent, and a patient's imaging reports and inpatient notes, shown as pages.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class PacsApi {
    static void register(Backend backend) {
        // The charges the doctor keeps at hand at the hospital, and the charges of the doctor's hospital whose
        // input code starts with the typed code or whose name holds it.
        backend.on("reqPacs/getPacsChargeByDoctorAndHospital.html", request -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject charge : PrescriptionApi.joined(backend, "doctorPacsCharges", request.param("doctorId"),
                    "pacsCharges", "chargeId")) {
                if (charge.get("hospitalCode").getAsString().equals(request.param("hospitalCode"))) {
                    found.add(charge);
                }
            }
            return Backend.Reply.ok(Backend.array(found));
        });
        backend.on("reqPacs/getBlPacsChargeByCode.html", request -> {
            JsonObject doctor = backend.find("doctors", "doctorId", request.param("doctorId"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject charge : backend.where("pacsCharges", "hospitalCode", doctor == null ? null : Backend.text(doctor, "hospitalCode"))) {
                if (PrescriptionApi.matches(charge, "chargeName", request.param("inputCode"))) {
                    found.add(charge);
                }
            }
            return Backend.Reply.ok(Backend.array(found));
        });

        // The points and purposes of one examination at the hospital.
        backend.on("reqPacs/reqContentListSearch.html", request -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject point : backend.where("pacsPoints", "reqContentId", request.param("reqContentId"))) {
                if (point.get("hospitalCode").getAsString().equals(request.param("hospitalCode"))) {
                    found.add(point);
                }
            }
            return Backend.Reply.ok(Backend.array(found));
        });

        // Clinical diagnoses and condition summaries: those the doctor keeps at hand, and those of the hospital
        // found by input code or name.
        diagnoses(backend, "diagnosis/getPacsClinicalDiagnosises", "clinical");
        diagnoses(backend, "diagnosis/getPacsDiagnosises", "summary");

        // The hospitals the requesting doctor sends examinations to.
        backend.on("reqPacs/getHospitalByDoctorId.action", request ->
                Backend.Reply.ok(Backend.array(backend.where("pacsHospitals", "doctorId", Backend.text(request.json(), "doctorId")))));

        // A request: stored as applied (state 1) at the time it comes in, with its items numbered; answered with
        // its new id.
        backend.on("reqPacs/insertHisPacsReqAndItem.html", request -> {
            JsonObject req = request.json();
            req.remove("hisPacsReqId");
            String id = Backend.text(backend.insert("pacsReqs", "hisPacsReqId", req), "hisPacsReqId");
            JsonArray items = req.getAsJsonArray("hisPacsRequestItemList");
            for (int i = 0; i < items.size(); i++) {
                items.get(i).getAsJsonObject().addProperty("hisPacsReqId", id);
                items.get(i).getAsJsonObject().addProperty("hisPacsReqItemId", id + "-" + (i + 1));
            }
            JsonObject patient = backend.find("patients", "userPatientId", Backend.text(req, "usersPatientId"));
            req.addProperty("patientAddress", patient == null ? "" : Backend.text(patient, "address"));
            req.addProperty("reqDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            req.addProperty("state", "1");
            req.addProperty("flagFrom", "1");
            return Backend.Reply.ok(id);
        });

        // A patient's imaging reports (of every hospital), and one report as a page.
        backend.on("emrAndCheck/hisPacsReportList.html", request ->
                Backend.Reply.ok(Backend.array(backend.where("pacsReports", "patientId", request.param("patientId")))));
        backend.on("emrAndCheck/getHisPacsReportInfo.html", request -> {
            for (JsonObject report : backend.where("pacsReports", "HIS_PACS_REPORT_ID", request.param("reportId"))) {
                if (report.get("HOSPITAL_CODE").getAsString().equals(request.param("hospitalCode"))) {
                    return page(Backend.text(report, "STUDYROOM_NAME") + " " + Backend.text(report, "STUDY_BODYPART"),
                            Backend.text(report, "PATIENT_NAME") + "　" + Backend.text(report, "HOSPITAL_NAME") + "　"
                                    + Backend.text(report, "MODIFY_DATE"),
                            "检查所见：" + Backend.text(report, "findings"), "诊断意见：" + Backend.text(report, "conclusion"));
                }
            }
            return page("没有该报告");
        });

        // A patient's stays in hospital with their notes, and one note as a page.
        backend.on("emrAndCheck/getHisEmrInType.html", request ->
                Backend.Reply.ok(Backend.array(backend.where("emrStays", "patientId", request.param("patientId")))));
        backend.on("emrAndCheck/getHisEmrIn.html", request -> {
            for (JsonObject stay : backend.rows("emrStays")) {
                for (JsonElement note : stay.getAsJsonArray("emrList")) {
                    if (note.getAsJsonObject().get("hisEmrInId").getAsString().equals(request.param("emrInId"))) {
                        return page(Backend.text(note.getAsJsonObject(), "emrName"), Backend.text(note.getAsJsonObject(), "content"));
                    }
                }
            }
            return page("没有该病历");
        });
    }

    /** The list endpoint (path + ".html") and the search endpoint (path + "ByInputCode.html") of a kind. */
    private static void diagnoses(Backend backend, String path, String kind) {
        backend.on(path + ".html", request -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject diagnosis : PrescriptionApi.joined(backend, "doctorPacsDiagnoses", request.param("doctorId"),
                    "pacsDiagnoses", "diagnosisId")) {
                if (kind.equals(Backend.text(diagnosis, "kind")) && diagnosis.get("hospitalCode").getAsString().equals(request.param("hospitalCode"))) {
                    found.add(diagnosis);
                }
            }
            return Backend.Reply.ok(Backend.array(found));
        });
        backend.on(path + "ByInputCode.html", request -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject diagnosis : backend.where("pacsDiagnoses", "hospitalCode", request.param("hospitalCode"))) {
                if (kind.equals(Backend.text(diagnosis, "kind")) && PrescriptionApi.matches(diagnosis, "diagnosisName", request.param("inputCode"))) {
                    found.add(diagnosis);
                }
            }
            return Backend.Reply.ok(Backend.array(found));
        });
    }

    /** A page with a title and paragraphs. */
    private static Backend.Reply page(String title, String... paragraphs) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>");
        for (String paragraph : paragraphs) {
            html.append("<p>").append(paragraph).append("</p>");
        }
        return Backend.Reply.file("text/html;charset=UTF-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }
}
