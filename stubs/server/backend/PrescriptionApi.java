// Part of the backend stand-in (see Backend.java): prescriptions. The hospital's drugs and diagnoses (HIS), the
// usages and frequencies, the doctor's saved drugs, diagnoses and prescriptions (favourites), patients, the
// hospitals that stock drugs, and the prescriptions sent for patients.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

class PrescriptionApi {
    static void register(Backend backend) {
        // The drugs the doctor keeps at hand, and the hospital's drugs whose input code starts with the typed code
        // or whose name holds it.
        backend.on("drugPlatForm/findHisDrugCollect.html", request ->
                Backend.Reply.ok(Backend.array(joined(backend, "drugCollects", request.param("doctorId"),
                        "drugs", "drugSpecId"))));
        Backend.Endpoint findDrug = request -> {
            JsonObject query = request.json();
            String code = Backend.text(query, "inputCode");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject drug : backend.where("drugs", "hospitalCode", Backend.text(query, "hospitalCode"))) {
                if (matches(drug, "drugName", code)) {
                    found.add(drug);
                }
            }
            return Backend.Reply.ok(Backend.array(found));
        };
        backend.on("drugPlatForm/findDrug.html", findDrug);
        backend.on("drugPlatForm/findDrugNew.html", findDrug);

        // The diagnoses the doctor keeps at hand, and the hospital's diagnoses found by input code or name.
        backend.on("diagnosis/getHisDiagnosises.html", request ->
                Backend.Reply.ok(Backend.array(joined(backend, "doctorDiagnoses", request.param("doctorId"),
                        "hisDiagnoses", "diagnosisId"))));
        backend.on("diagnosis/getHisDiagnosisesByInputCode.html", request -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject diagnosis : backend.where("hisDiagnoses", "hospitalCode", request.param("hospitalCode"))) {
                if (matches(diagnosis, "diagnosisName", request.param("inputCode"))) {
                    found.add(diagnosis);
                }
            }
            return Backend.Reply.ok(Backend.array(found));
        });

        backend.on("drugPlatForm/findDrugUsage.html", request -> Backend.Reply.ok(Backend.array(backend.rows("drugUsages"))));
        backend.on("drugPlatForm/findDrugFrequency.html", request ->
                Backend.Reply.ok(Backend.array(backend.rows("drugFrequencies"))));

        // A patient by the user id of the patient's app, and the same patient as the user-patient records give it.
        backend.on("patient/getPatientByUserId.html", request -> {
            JsonObject patient = backend.find("patients", "userId", request.param("userId"));
            return patient == null ? Backend.Reply.fail("没有该患者") : Backend.Reply.ok(patient);
        });
        backend.on("UsersPatientInformation/getPatientInfoByUPI.action", request -> {
            JsonObject patient = backend.find("patients", "userPatientId", request.param("userPatientId"));
            if (patient == null) {
                return Backend.Reply.fail("没有该患者");
            }
            JsonObject info = new JsonObject();
            info.add("user_name", patient.get("patientName"));
            info.add("sex", patient.get("sex"));
            info.add("birth", patient.get("birthdate"));
            return Backend.Reply.ok(info);
        });

        // Favourites: a prescription kept under a name, listed for its doctor, opened, deleted.
        backend.on("drugPlatForm/inserDoctorDrug.html", request -> {
            JsonObject drug = request.json();
            drug.add("DIAGNOSIS", drug.get("diagnosis"));
            return Backend.Reply.ok(Backend.text(backend.insert("doctorDrugs", "DOCTOR_DRUG_ID", drug), "DOCTOR_DRUG_ID"));
        });
        backend.on("drugPlatForm/findDoctorDrugList.html", request -> {
            JsonArray list = new JsonArray();
            for (JsonObject drug : backend.where("doctorDrugs", "doctorId", request.param("doctorId"))) {
                JsonObject item = new JsonObject();
                item.add("DOCTOR_DRUG_ID", drug.get("DOCTOR_DRUG_ID"));
                item.add("DIAGNOSIS", drug.get("DIAGNOSIS"));
                list.add(item);
            }
            return Backend.Reply.ok(list);
        });
        backend.on("drugPlatForm/findDoctorDrugItemList.html", request -> {
            JsonObject drug = backend.find("doctorDrugs", "DOCTOR_DRUG_ID", request.param("patientDrugId"));
            return drug == null ? Backend.Reply.fail("没有该收藏") : Backend.Reply.ok(drug.get("patientDrugGroupList"));
        });
        backend.on("drugPlatForm/deleteDoctorDrugGroupInfo.html", request -> {
            JsonObject drug = backend.find("doctorDrugs", "DOCTOR_DRUG_ID", request.param("patientDrugId"));
            if (drug == null) {
                return Backend.Reply.fail("没有该收藏");
            }
            backend.rows("doctorDrugs").remove(drug);
            return Backend.Reply.ok("");
        });

        // A prescription sent for a patient (from a consult, a village doctor or a remote consultation): stored
        // unpaid, listed for its doctor and patient, and read back by its id.
        Backend.Endpoint send = request -> {
            JsonObject drug = request.json();
            drug.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            drug.addProperty("isPayment", "0");
            drug.addProperty("state", "1");
            JsonObject reply = new JsonObject();
            reply.addProperty("id", Backend.text(backend.insert("patientDrugs", "patientDrugId", drug), "patientDrugId"));
            return Backend.Reply.ok(reply);
        };
        backend.on("drugPlatForm/inserPatientDrug.html", send);
        backend.on("drugPlatForm/savePatientDrug.html", send);
        backend.on("drugPlatForm/findPatientDrugByDoctor_country.html", request -> {
            String userId = request.param("userId");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject drug : backend.where("patientDrugs", "doctorId", request.param("doctorId"))) {
                if (userId == null || userId.isEmpty() || "null".equals(userId) || userId.equals(Backend.text(drug, "userId"))) {
                    // with the kind of medical organisation of its hospital, which decides who may pay it
                    JsonObject listed = drug.deepCopy();
                    JsonObject hospital = backend.find("hospitals", "hospitalCode", Backend.text(drug, "hospitalCode"));
                    listed.add("medicalOrgType", hospital == null ? null : hospital.get("medicalOrgType"));
                    found.add(listed);
                }
            }
            return Backend.Reply.ok(Backend.array(found));
        });
        backend.on("drug/getPatientDrugById.html", request -> {
            JsonObject drug = backend.find("patientDrugs", "patientDrugId", request.param("patientDrugId"));
            return drug == null ? Backend.Reply.fail("没有该处方") : Backend.Reply.ok(drug);
        });

        // The hospitals that stock every drug of the prescription, for the village doctor to send it to.
        backend.on("drugPlatForm/getHospitalAndDrugFirm.html", request -> {
            Set<String> wanted = new HashSet<>();
            for (JsonElement group : request.json().getAsJsonArray("patientDrugGroupList")) {
                for (JsonElement item : group.getAsJsonObject().getAsJsonArray("patientDrugItemList")) {
                    wanted.add(Backend.text(item.getAsJsonObject(), "hisDrugId"));
                }
            }
            JsonArray hospitals = new JsonArray();
            for (JsonObject hospital : backend.rows("hospitals")) {
                Set<String> stock = new HashSet<>();
                hospital.getAsJsonArray("drugSpecIds").forEach(id -> stock.add(id.getAsString()));
                if (stock.containsAll(wanted)) {
                    JsonObject found = new JsonObject();
                    found.add("hospitalCode", hospital.get("hospitalCode"));
                    found.add("hospitalName", hospital.get("hospitalName"));
                    hospitals.add(found);
                }
            }
            return Backend.Reply.ok(hospitals);
        });
    }

    /** The rows of a table that a doctor's rows of another table name by the key. */
    static List<JsonObject> joined(Backend backend, String byDoctor, String doctorId, String table, String key) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject link : backend.where(byDoctor, "doctorId", doctorId)) {
            JsonObject row = backend.find(table, key, Backend.text(link, key));
            if (row != null) {
                found.add(row);
            }
        }
        return found;
    }

    /** Whether the row's input code starts with the typed code or its name holds it. */
    static boolean matches(JsonObject row, String nameField, String code) {
        String typed = code == null ? "" : code.trim().toLowerCase(Locale.ROOT);
        String inputCode = Backend.text(row, "inputCode");
        String name = Backend.text(row, nameField);
        return (inputCode != null && inputCode.toLowerCase(Locale.ROOT).startsWith(typed))
                || (name != null && name.contains(typed));
    }
}
