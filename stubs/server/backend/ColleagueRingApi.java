// Part of the backend stand-in (see Backend.java): what the colleagues tab and a patient's profile ask for beside
// ColleagueApi: friend requests and deleting friends, searching colleagues and asking one to a consultation, a
// patient's profile and adding the patient as a friend, and the patient's disease history (the records doctors
// keep, the hospital's visit records and their pictures).
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

class ColleagueRingApi {
    static void register(Backend backend) {
        // The friend requests the doctor sent or received.
        backend.on("addDoctorFriend/getFriendRequests.html", request -> {
            String userId = request.param("userId");
            List<JsonObject> requests = new ArrayList<>();
            for (JsonObject row : backend.rows("friend_requests")) {
                // doctors' requests only: a patient's request (from an app user) has its own list
                boolean fromDoctor = backend.find("doctors", "doctorId", Backend.text(row, "requestSender")) != null;
                if (fromDoctor && (String.valueOf(userId).equals(Backend.text(row, "requestSender"))
                        || String.valueOf(userId).equals(Backend.text(row, "requestReceiver")))) {
                    requests.add(row);
                }
            }
            return Backend.Reply.ok(Backend.array(requests));
        });

        // Ends a friendship on both sides, or the doctor's relation with a patient (kept as the patients tab keeps
        // it, PatientsApi). Its callers read {"success","message"}.
        backend.on("addDoctorFriend/deleteFriendRelation.html", request -> {
            JsonObject body = request.json();
            String userId = Backend.text(body, "user_id");
            String friendId = Backend.text(body, "friend_id");
            JsonObject reply = new JsonObject();
            JsonObject relation = ColleagueApi.relation(backend, userId, friendId);
            JsonObject patient = PatientsApi.relation(backend, userId, friendId);
            if (relation == null && patient == null) {
                reply.addProperty("success", false);
                reply.addProperty("message", "好友关系不存在");
                return Backend.Reply.json(reply);
            }
            if (relation != null) {
                backend.rows("friend_relations").remove(relation);
                backend.rows("friend_relations").remove(ColleagueApi.relation(backend, friendId, userId));
            } else {
                backend.rows("patient_relations").remove(patient);
            }
            reply.addProperty("success", true);
            reply.addProperty("message", "删除成功");
            return Backend.Reply.json(reply);
        });

        // The doctor's friends whose name, nickname, hospital, department or title holds the word, group by group.
        backend.on("friendRelation/findDoctorRelationsForSearch.html", request -> {
            String word = String.valueOf(request.param("searchWord")).toLowerCase();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject relation : backend.where("friend_relations", "userId", request.param("userId"))) {
                for (String field : new String[]{"friendName", "friendNick", "hospital_name", "depatment_name", "doc_level"}) {
                    String value = Backend.text(relation, field);
                    if (value != null && value.toLowerCase().contains(word)) {
                        JsonObject friend = relation.deepCopy();
                        JsonObject group = backend.find("friend_groups", "groupId", Backend.text(relation, "groupId"));
                        friend.addProperty("groupName", group == null ? "" : Backend.text(group, "groupName"));
                        found.add(friend);
                        break;
                    }
                }
            }
            found.sort(Comparator.comparing(friend -> Backend.text(friend, "groupName")));
            return Backend.Reply.ok(Backend.array(found));
        });

        // A doctor asks a colleague to a consultation on one of his patients.
        backend.on("blGroupConsultation/addBlGroupConsultation.html", request -> {
            JsonObject body = request.json();
            if (backend.find("doctors", "doctorId", Backend.text(body, "send_doctor")) == null
                    || backend.find("doctors", "doctorId", Backend.text(body, "receive_doctor")) == null) {
                return Backend.Reply.fail("医生不存在");
            }
            if (backend.find("patients", "userId", Backend.text(body, "user_id")) == null) {
                return Backend.Reply.fail("患者不存在");
            }
            body.addProperty("status", "0");
            return Backend.Reply.ok(backend.insert("group_consultations", "id", body));
        });

        // A patient by patient id, or by user-patient id when the patient id is -1.
        backend.on("patient/getPatientByPatientIdAndUsersPatientId.html", request -> {
            String patientId = request.param("patientId");
            JsonObject patient = "-1".equals(patientId)
                    ? backend.find("patients", "userPatientId", request.param("userspatient_id"))
                    : backend.find("patients", "patientId", patientId);
            return patient == null ? Backend.Reply.fail("没有该患者") : Backend.Reply.ok(patient);
        });

        // "1" friends already, "2" a request waiting, "3" neither.
        backend.on("addDoctorFriend/checkFriendRelation.html", request -> {
            JsonObject body = request.json();
            String userId = Backend.text(body, "user_id");
            String friendId = Backend.text(body, "friend_id");
            if (ColleagueApi.relation(backend, userId, friendId) != null
                    || PatientsApi.relation(backend, userId, friendId) != null) {
                return Backend.Reply.ok("1");
            }
            for (JsonObject row : backend.where("friend_requests", "status", "0")) {
                String sender = Backend.text(row, "requestSender");
                String receiver = Backend.text(row, "requestReceiver");
                if (userId != null && friendId != null && (userId.equals(sender) && friendId.equals(receiver)
                        || friendId.equals(sender) && userId.equals(receiver))) {
                    return Backend.Reply.ok("2");
                }
            }
            return Backend.Reply.ok("3");
        });

        // The doctor adds a patient (by the patient's user id) as one of the doctor's patients, ungrouped, without a
        // request; kept as the patients tab keeps them (PatientsApi).
        backend.on("addDoctorFriend/forceAddFriend.html", request -> {
            String userId = request.param("userId");
            String friendId = request.param("friendId");
            JsonObject patient = backend.find("patients", "userId", friendId);
            if (backend.find("doctors", "doctorId", userId) == null || patient == null) {
                return Backend.Reply.fail("用户不存在");
            }
            if (PatientsApi.relation(backend, userId, friendId) != null) {
                return Backend.Reply.fail("已是好友");
            }
            return Backend.Reply.ok(PatientsApi.addPatient(backend, userId, friendId, patient.get("patientName"),
                    patient.get("sex"), Backend.text(patient, "birthdate"), patient.get("cardNo")));
        });

        // The records the doctor keeps for a patient, only those of one day when a createTime is given.
        backend.on("doctorMaintainMr/getDocMrsByDate.html", request -> {
            JsonObject body = request.json();
            String day = Backend.text(body, "createTime");
            List<JsonObject> records = new ArrayList<>();
            for (JsonObject record : backend.where("doctor_mrs", "userspatientId", Backend.text(body, "userspatientId"))) {
                if (String.valueOf(Backend.text(body, "doctorId")).equals(Backend.text(record, "doctorId"))
                        && (day == null || day.equals(Backend.text(record, "createTime")))) {
                    records.add(record);
                }
            }
            return Backend.Reply.ok(Backend.array(records));
        });

        // The patient's visit records from the hospitals.
        backend.on("HospitalmedicalReportController/getTreatmentRecord.html",
                request -> Backend.Reply.ok(Backend.array(backend.where("treatment_records", "userPatientId",
                        request.param("userPatientId")))));

        // The patient's life course: the visit records and the records this doctor keeps (type DOCMR), by date.
        backend.on("HospitalmedicalReportController/getAllTreatmentRecord.html", request -> {
            String userPatientId = request.param("userPatientId");
            List<JsonObject> events = new ArrayList<>(backend.where("treatment_records", "userPatientId", userPatientId));
            for (JsonObject record : backend.where("doctor_mrs", "userspatientId", userPatientId)) {
                if (String.valueOf(request.param("doctorId")).equals(Backend.text(record, "doctorId"))) {
                    JsonObject event = new JsonObject();
                    event.add("id", record.get("doctorMaintainMrId"));
                    event.add("createDate", record.get("reportDate"));
                    event.add("reportName", record.get("mrContent"));
                    event.addProperty("type", "DOCMR");
                    events.add(event);
                }
            }
            events.sort(Comparator.comparing(event -> String.valueOf(Backend.text(event, "createDate"))));
            return Backend.Reply.ok(Backend.array(events));
        });

        // The pictures of the kept records, below the image address (GlobalVar.imgUrl, /theme/). Sent as bytes with no
        // image type: the adapter reads URL.getContent() as a stream, as Android gives it, where the JVM running the
        // tests would turn an image/* reply into an AWT image source.
        for (JsonObject picture : backend.rows("mr_pictures")) {
            String path = Backend.text(picture, "imgPath");
            backend.on("/theme/" + path, request -> {
                JsonObject kept = backend.find("mr_pictures", "imgPath", path);
                return kept == null ? Backend.Reply.notFound(request.path)
                        : Backend.Reply.file("application/octet-stream", Base64.getDecoder().decode(Backend.text(kept, "data")));
            });
        }
    }
}
