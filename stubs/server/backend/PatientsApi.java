// Part of the backend stand-in (see Backend.java): the patients tab (the doctor's patients and their custom groups,
// received, discharged and signed patients, chronic patients), a patient's health record and the people flagged
// for recommendation. App users are the "patients" rows; they are tied to chronic customers (hbpCustomers) by
// their ID card.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class PatientsApi {
    static void register(Backend backend) {
        // The doctor's patients (read by the app from the envelope itself).
        backend.on("friendRelation/getMyFriendRelations.action", request -> {
            List<JsonObject> friends = new ArrayList<>();
            for (JsonObject relation : backend.where("patient_relations", "doctorId", request.param("userId"))) {
                friends.add(friend(backend, relation));
            }
            return Backend.Reply.ok(Backend.array(friends));
        });

        // The doctor's patients whose name, disease, phone or ID card holds the word, group after group.
        backend.on("friendRelation/findFriendRelationsForSearch.html", request -> {
            String word = String.valueOf(request.param("searchWord")).toLowerCase();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject relation : backend.where("patient_relations", "doctorId", request.param("userId"))) {
                for (String field : new String[]{"name", "disease", "phone", "idCard"}) {
                    String value = Backend.text(relation, field);
                    if (value != null && value.toLowerCase().contains(word)) {
                        found.add(friend(backend, relation));
                        break;
                    }
                }
            }
            found.sort((a, b) -> Backend.text(a, "groupName").compareTo(Backend.text(b, "groupName")));
            return Backend.Reply.ok(Backend.array(found));
        });

        // The doctor's custom patient groups, each with its patients.
        backend.on("friendRelation/getPatientGroupList.action", request -> {
            String doctorId = request.param("doctorId");
            JsonArray groups = new JsonArray();
            for (JsonObject group : backend.where("patient_groups", "doctorId", doctorId)) {
                JsonArray rank = new JsonArray();
                for (JsonObject relation : backend.where("patient_relations", "doctorId", doctorId)) {
                    if (Backend.text(group, "groupId").equals(Backend.text(relation, "groupId"))) {
                        JsonObject patient = new JsonObject();
                        patient.add("sex", relation.get("sex"));
                        patient.add("USER_ID", relation.get("userId"));
                        patient.add("USER_PHONE", relation.get("phone"));
                        patient.add("USER_NAME", relation.get("name"));
                        patient.add("age", relation.get("age"));
                        patient.add("USER_ID_CARD", relation.get("idCard"));
                        rank.add(patient);
                    }
                }
                JsonObject row = new JsonObject();
                row.addProperty("description", "");
                row.add("groupId", group.get("groupId"));
                row.add("groupName", group.get("groupName"));
                row.addProperty("groupType", "0");
                row.add("rank", rank);
                row.addProperty("userId", doctorId);
                groups.add(row);
            }
            return Backend.Reply.ok(groups);
        });

        // A received patient becomes one of the doctor's patients, in one of the doctor's groups.
        backend.on("friendRelation/addPatientRelation.action", request -> {
            String doctorId = request.param("doctorId");
            String userId = request.param("userId");
            if (group(backend, doctorId, request.param("groupId")) == null) {
                return Backend.Reply.fail("分组不存在");
            }
            JsonObject relation = relation(backend, doctorId, userId);
            if (relation == null) {
                JsonObject received = null;
                for (JsonObject consult : backend.where("received_patients", "doctorId", doctorId)) {
                    if (userId != null && userId.equals(Backend.text(consult, "USER_ID"))) {
                        received = consult;
                    }
                }
                if (received == null) {
                    return Backend.Reply.fail("该患者未在您处就诊");
                }
                JsonObject user = backend.find("patients", "userId", userId);
                relation = new JsonObject();
                relation.addProperty("doctorId", doctorId);
                relation.addProperty("userId", userId);
                relation.add("name", received.get("USER_NAME"));
                relation.add("sex", received.get("SEX"));
                relation.add("age", received.get("AGE"));
                relation.addProperty("idCard", user == null ? "" : Backend.text(user, "idCard"));
                relation.addProperty("phone", "");
                relation.addProperty("disease", "");
                backend.rows("patient_relations").add(relation);
            } else if (request.param("groupId").equals(Backend.text(relation, "groupId"))) {
                return Backend.Reply.fail("该患者已在此分组中");
            }
            relation.addProperty("groupId", request.param("groupId"));
            return Backend.Reply.ok(relation);
        });

        // Moves one of the doctor's patients into another of the doctor's groups.
        backend.on("friendRelation/movePatientRelation.action", request -> {
            JsonObject relation = relation(backend, request.param("doctorId"), request.param("userId"));
            if (relation == null) {
                return Backend.Reply.fail("该患者不是您的患者");
            }
            if (group(backend, request.param("doctorId"), request.param("groupId")) == null) {
                return Backend.Reply.fail("分组不存在");
            }
            relation.addProperty("groupId", request.param("groupId"));
            return Backend.Reply.ok(relation);
        });

        // Ends the doctor's relation with a patient.
        backend.on("friendRelation/deletePatientRelation.action", request -> {
            JsonObject relation = relation(backend, request.param("doctorId"), request.param("userId"));
            if (relation == null) {
                return Backend.Reply.fail("该患者不是您的患者");
            }
            backend.rows("patient_relations").remove(relation);
            return Backend.Reply.ok(relation);
        });

        // The patients whose consultations the doctor received, and the doctor's discharged patients.
        backend.on("clinicConsultController/getUserConsultByDoctorId.action",
                request -> Backend.Reply.ok(Backend.array(backend.where("received_patients", "doctorId", request.param("doctorId")))));
        backend.on("followUpController/getfollowUpYearList.action",
                request -> Backend.Reply.ok(Backend.array(backend.where("discharged_patients", "doctorId", request.param("doctorId")))));

        // The doctor's family-doctor team: its service packages, each with the number of residents signed to it.
        backend.on("dsignResident/getSecondBaoInfo.action", request -> {
            JsonObject team = backend.find("sign_teams", "doctorId", request.param("docId"));
            if (team == null) {
                return Backend.Reply.fail("您不在签约团队中");
            }
            JsonArray services = new JsonArray();
            for (JsonObject service : backend.where("sign_services", "teamId", Backend.text(team, "teamId"))) {
                JsonObject row = service.deepCopy();
                row.addProperty("count", String.valueOf(residents(backend, team, Backend.text(service, "ID")).size()));
                services.add(row);
            }
            JsonObject info = new JsonObject();
            info.add("firstTeamId", team.get("teamId"));
            info.add("areacode", team.get("areacode"));
            info.add("SecondBaomap", services);
            return Backend.Reply.ok(info);
        });

        // The residents signed to one service package of a team.
        backend.on("dsignResident/getSignpeopleInfo.action", request -> {
            JsonObject team = backend.find("sign_teams", "teamId", request.param("firstTeamId"));
            if (team == null || !Backend.text(team, "areacode").equals(request.param("areacode"))) {
                return Backend.Reply.fail("签约团队不存在");
            }
            return Backend.Reply.ok(Backend.array(residents(backend, team, request.param("service_id"))));
        });

        // An app user by ID card.
        backend.on("users/selectUsersByIdCard.action", request -> {
            JsonObject user = backend.find("patients", "idCard", request.param("idCard"));
            if (user == null) {
                return Backend.Reply.fail("该居民不是百灵用户");
            }
            JsonObject found = new JsonObject();
            found.add("user_id", user.get("userId"));
            return Backend.Reply.ok(found);
        });
        backend.on("patient/getUserPatientInfobyIdCard.action", request -> {
            JsonObject user = backend.find("patients", "idCard", request.param("IdCard"));
            JsonObject found = new JsonObject();
            found.add("userspatient_id", user == null ? JsonNull.INSTANCE : user.get("userPatientId"));
            found.add("user_id", user == null ? JsonNull.INSTANCE : user.get("userId"));
            return Backend.Reply.ok(found);
        });

        // An app user's user-patient record.
        backend.on("patient/getUserPatientInfobyUserId.html", request -> {
            JsonObject user = backend.find("patients", "userId", request.param("userId"));
            if (user == null) {
                return Backend.Reply.fail("用户不存在");
            }
            JsonObject info = new JsonObject();
            info.add("user_id", user.get("userId"));
            info.add("userspatient_id", user.get("userPatientId"));
            info.add("user_name", user.get("patientName"));
            info.add("sex", user.get("sex"));
            info.add("birth", user.get("birthdate"));
            return Backend.Reply.ok(info);
        });

        // The app user and the chronic customer that are one person (the same ID card).
        backend.on("friendRelation/getUserIdByHbpCustomerId.html", request -> {
            JsonObject customer = backend.find("hbpCustomers", "customer_main_id", request.param("hbpCustomerId"));
            JsonObject user = customer == null ? null : backend.find("patients", "idCard", Backend.text(customer, "id_card"));
            return user == null ? Backend.Reply.fail("该患者不是百灵用户") : Backend.Reply.ok(user.get("userId"));
        });
        backend.on("friendRelation/getHbpCustomerIdByUserId.action", request -> {
            JsonObject user = backend.find("patients", "userId", request.param("UserId"));
            JsonObject customer = user == null ? null : backend.find("hbpCustomers", "id_card", Backend.text(user, "idCard"));
            return customer == null ? Backend.Reply.fail("没有慢病档案") : Backend.Reply.ok(customer.get("customer_main_id"));
        });

        // The number of the doctor's chronic patients: all of them (type 0), with hypertension (1), with diabetes (2).
        backend.on("HbpPatient/getAllHbpTnbAndSoOnNums.html", request -> {
            Set<String> all = new LinkedHashSet<>();
            int[] counts = new int[3];
            for (JsonObject disease : chronic(backend, request.param("o2oDoctorId"), null, null)) {
                all.add(Backend.text(disease, "hbp_customer_main_id"));
                counts[Integer.parseInt(Backend.text(disease, "mbType"))]++;
            }
            counts[0] = all.size();
            JsonArray nums = new JsonArray();
            for (int type = 0; type < counts.length; type++) {
                JsonObject num = new JsonObject();
                num.addProperty("mbType", String.valueOf(type));
                num.addProperty("count1", String.valueOf(counts[type]));
                nums.add(num);
            }
            return Backend.Reply.ok(nums);
        });

        // One page (rows startRN to endRN, from 1) of the doctor's patients with one chronic disease, whose name
        // holds customerName when given.
        backend.on("HbpPatient/getCustomersOfOneMb.html", request -> {
            JsonObject params = JsonParser.parseString(request.param("jsonParams")).getAsJsonObject();
            List<JsonObject> rows = chronic(backend, Backend.text(params, "o2oDoctorId"), Backend.text(params, "mbType"),
                    Backend.text(params, "customerName"));
            int from = Math.max(1, Integer.parseInt(Backend.text(params, "startRN")));
            int to = Math.min(rows.size(), Integer.parseInt(Backend.text(params, "endRN")));
            return Backend.Reply.ok(Backend.array(from > to ? new ArrayList<>() : rows.subList(from - 1, to)));
        });

        // The chronic customers flagged for recommendation to the doctor; the text "null" when there are none.
        backend.on("recommendFlagHbpByDoctor.html", request -> {
            JsonArray people = new JsonArray();
            for (JsonObject flag : backend.where("recommend_flags", "doctorId", request.param("doctorId"))) {
                JsonObject customer = backend.find("hbpCustomers", "customer_main_id", Backend.text(flag, "customerid"));
                JsonObject person = flag.deepCopy();
                person.add("name", customer.get("customer_name"));
                person.add("cardid", customer.get("id_card"));
                people.add(person);
            }
            return Backend.Reply.ok(people.size() == 0 ? "null" : people);
        });

        // Makes a chronic customer an app user.
        backend.on("SendMessageAndAddUerService/addUserByHbpCustomerMainId.html", request -> {
            JsonObject customer = backend.find("hbpCustomers", "customer_main_id", request.param("customerMainId"));
            if (customer == null) {
                return Backend.Reply.fail("患者不存在");
            }
            if (backend.find("patients", "idCard", Backend.text(customer, "id_card")) != null) {
                return Backend.Reply.fail("该患者已是百灵用户");
            }
            JsonObject user = new JsonObject();
            user.add("patientName", customer.get("customer_name"));
            user.add("birthdate", customer.get("birthday"));
            user.addProperty("sex", sex(customer));
            user.add("idCard", customer.get("id_card"));
            user.add("doctorId", customer.get("doctorId"));
            backend.insert("patients", "userId", user);
            user.addProperty("userPatientId", "up" + Backend.text(user, "userId"));
            return Backend.Reply.ok(user);
        });

        // A doctor starts a chat with the patient of an outpatient visit.
        backend.on("clinicConsultController/addDoctorPatientChat.action", request -> {
            JsonObject chat = request.json();
            if (Backend.text(chat, "user_id") == null || Backend.text(chat, "doctorId") == null) {
                return Backend.Reply.fail("缺少患者或医生");
            }
            return Backend.Reply.ok(backend.insert("doctor_patient_chats", null, chat));
        });

        // The pages these screens open.
        for (String page : new String[]{"mms/citizen/getCitizen.action", "dsignResident/getOneAgreement.action",
                "clinicConsultController/toUnderlineConsult.action", "clinicConsultController/getUserConsultDoctorList.action",
                "followUpController/tofollowUpPlan.action"}) {
            backend.on(page, request -> Backend.Reply.page(page));
        }
    }

    /** A patient of the doctor as the app's FriendRelation reads it. */
    private static JsonObject friend(Backend backend, JsonObject relation) {
        JsonObject group = group(backend, Backend.text(relation, "doctorId"), Backend.text(relation, "groupId"));
        JsonObject friend = new JsonObject();
        friend.add("userId", relation.get("doctorId"));
        friend.add("friendId", relation.get("userId"));
        friend.add("friendName", relation.get("name"));
        friend.addProperty("friendNick", "");
        friend.add("sex", relation.get("sex"));
        friend.add("sexName", relation.get("sex"));
        friend.add("age", relation.get("age"));
        friend.add("id_card", relation.get("idCard"));
        friend.add("friendPhone", relation.get("phone"));
        friend.add("customer_type", relation.get("disease"));
        friend.addProperty("friend_type", "0");
        friend.add("groupId", relation.get("groupId"));
        friend.addProperty("groupName", group == null ? "" : Backend.text(group, "groupName"));
        return friend;
    }

    /** The app user becomes one of the doctor's patients, in no group. */
    static JsonObject addPatient(Backend backend, String doctorId, String userId, JsonElement name, JsonElement sex,
                                 String birthdate, JsonElement idCard) {
        JsonObject relation = new JsonObject();
        relation.addProperty("doctorId", doctorId);
        relation.addProperty("userId", userId);
        relation.add("name", name);
        relation.add("sex", sex);
        relation.addProperty("age", birthdate == null ? "" : Backend.age(birthdate));
        relation.add("idCard", idCard);
        relation.addProperty("phone", "");
        relation.addProperty("disease", "");
        relation.addProperty("groupId", "");
        backend.rows("patient_relations").add(relation);
        return relation;
    }

    static JsonObject relation(Backend backend, String doctorId, String userId) {
        for (JsonObject relation : backend.where("patient_relations", "doctorId", doctorId)) {
            if (Backend.text(relation, "userId").equals(userId)) {
                return relation;
            }
        }
        return null;
    }

    private static JsonObject group(Backend backend, String doctorId, String groupId) {
        for (JsonObject group : backend.where("patient_groups", "doctorId", doctorId)) {
            if (Backend.text(group, "groupId").equals(groupId)) {
                return group;
            }
        }
        return null;
    }

    private static List<JsonObject> residents(Backend backend, JsonObject team, String serviceId) {
        List<JsonObject> residents = new ArrayList<>();
        for (JsonObject resident : backend.where("sign_residents", "teamId", Backend.text(team, "teamId"))) {
            if (Backend.text(resident, "serviceId").equals(serviceId)) {
                residents.add(resident);
            }
        }
        return residents;
    }

    /** The doctor's chronic patients (of one type, whose name holds the word, when given) as the app reads them. */
    private static List<JsonObject> chronic(Backend backend, String doctorId, String mbType, String name) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject disease : backend.rows("chronic_diseases")) {
            JsonObject customer = backend.find("hbpCustomers", "customer_main_id", Backend.text(disease, "customer_main_id"));
            if (!Backend.text(customer, "doctorId").equals(doctorId)
                    || mbType != null && !mbType.equals(Backend.text(disease, "mbType"))
                    || name != null && !Backend.text(customer, "customer_name").contains(name)) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.add("mbType", disease.get("mbType"));
            row.add("hbp_customer_main_id", customer.get("customer_main_id"));
            row.add("customer_name", customer.get("customer_name"));
            row.addProperty("sex", sex(customer));
            row.addProperty("age", Backend.age(Backend.text(customer, "birthday")));
            row.add("id_card", customer.get("id_card"));
            row.add("last_exec_time", disease.get("last_exec_time"));
            row.add("task_time", disease.get("task_time"));
            rows.add(row);
        }
        return rows;
    }

    /** A chronic customer's sex ("1" man, "2" woman) as a word. */
    private static String sex(JsonObject customer) {
        return "1".equals(Backend.text(customer, "sex")) ? "男" : "女";
    }
}
