// Part of the backend stand-in (see Backend.java): what the start and the screens that need the ring call: the
// doctor's system messages, the follow-up lists of the doctor's hospital
// and the searches, patients' friend requests, the login from the partner app, today's step ranking, an app
// user's information and the doctor's account page.
package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class StartApi {
    static void register(Backend backend) {
        // The doctor's system messages, the newest first.
        backend.on("systemInfo/getSystemInfo.html", request -> {
            List<JsonObject> infos = backend.where("systemInfos", "doctorId", request.param("doctorId"));
            infos.sort(Comparator.comparing((JsonObject info) -> Backend.text(info, "sendDate")).reversed());
            return Backend.Reply.ok(Backend.array(infos));
        });

        // A message read: it loses its unread mark.
        backend.on("systemInfo/readNewSystemInfoAjax.html", request -> {
            JsonObject info = backend.find("systemInfos", "systemInfo", request.param("systemInfo"));
            if (info == null || !String.valueOf(request.param("userId")).equals(Backend.text(info, "userId"))) {
                return Backend.Reply.fail("消息不存在");
            }
            info.addProperty("isRead", "1");
            return Backend.Reply.ok("");
        });

        // All the follow-up tasks of the doctor's hospital, a page at a time.
        backend.on("HbpPatient/getAllPatientList.html", request -> Backend.Reply.ok(FollowUpTaskApi.page(
                hospitalTasks(backend, request.param("doctorId")), "customer_name", "start_time", request)));

        // The doctor's (or the hospital's) follow-up tasks whose patient's name, disease, phone or card holds the word.
        backend.on("HbpPatient/searchPatientList.html", request -> Backend.Reply.ok(Backend.array(search(
                tasks(backend, backend.where("hbpTasks", "doctorId", request.param("doctorId"))), request.param("searchWord")))));
        backend.on("HbpPatient/searcheAllPatientList.html", request -> Backend.Reply.ok(Backend.array(search(
                hospitalTasks(backend, request.param("doctorId")), request.param("searchWord")))));

        // The friend requests that app users (patients) sent to the doctor.
        backend.on("addDoctorFriend/getPatientFriendRequests.html", request -> {
            List<JsonObject> requests = new ArrayList<>();
            for (JsonObject row : backend.where("friend_requests", "requestReceiver", request.param("doctorId"))) {
                if (backend.find("users", "userId", Backend.text(row, "requestSender")) != null) {
                    requests.add(row);
                }
            }
            return Backend.Reply.ok(Backend.array(requests));
        });

        // The partner app's user (usersysid at that hospital) is bound to a doctor: the doctor's login.
        backend.on("credulity/yiXinloginByCardNo.html", request -> {
            JsonObject doctor = null;
            for (JsonObject bound : backend.where("yixinUsers", "usersysid", request.param("usersysid"))) {
                if (String.valueOf(request.param("hospitalCode")).equals(Backend.text(bound, "hospitalCode"))) {
                    doctor = backend.find("doctors", "doctorId", Backend.text(bound, "doctorId"));
                }
            }
            if (doctor == null) {
                return Backend.Reply.fail("未授权");
            }
            JsonObject login = new JsonObject();
            login.add("doctorId", doctor.get("doctorId"));
            login.add("phoneNo", doctor.get("phoneNo"));
            login.add("password", doctor.get("loginPassword"));
            return Backend.Reply.ok(login);
        });

        // Today's steps of the users, the most first.
        backend.on("exerciseTestController/getExerciseTestOnToday.html", request -> {
            List<JsonObject> today = backend.where("exerciseTests", "exerciseDate", LocalDate.now().toString());
            today.sort(Comparator.comparing((JsonObject row) -> Integer.parseInt(Backend.text(row, "exerciseSteps"))).reversed());
            return Backend.Reply.ok(Backend.array(today));
        });

        // An app user's name, age, sex and ID card number.
        backend.on("users/getUsersInfoById.html", request -> {
            JsonObject user = backend.find("users", "userId", request.param("userId"));
            if (user == null) {
                return Backend.Reply.fail("用户不存在");
            }
            JsonObject info = user.deepCopy();
            info.addProperty("age", Backend.age(Backend.text(user, "birthday")));
            return Backend.Reply.ok(info);
        });

        // The doctor's account page: the balance, and the way to draw it (the page's bridge, Jscript.jumpToDrawals).
        backend.on("doctorCash/myAccount.action", request -> {
            JsonObject account = backend.find("doctorAccounts", "doctorId", request.param("doctorId"));
            String balance = account == null ? "0.0" : account.get("amount").getAsBigDecimal().toPlainString();
            String id = account == null ? "" : Backend.text(account, "blpAccountId");
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>我的账户</title></head><body>"
                    + "<p>账户余额：" + balance + "元</p><button onclick=\"pnumber.jumpToDrawals('" + balance + "元','" + id
                    + "')\">提现</button></body></html>";
            return Backend.Reply.file("text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
        });
    }

    /** The follow-up tasks with their patients, by the time they start. */
    private static List<JsonObject> tasks(Backend backend, List<JsonObject> tasks) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject task : tasks) {
            JsonObject row = FollowUpTaskApi.patient(backend.find("hbpCustomers", "customer_main_id",
                    Backend.text(task, "customer_main_id")));
            task.entrySet().forEach(field -> row.add(field.getKey(), field.getValue()));
            rows.add(row);
        }
        rows.sort(Comparator.comparing(row -> Backend.text(row, "start_time")));
        return rows;
    }

    /** The tasks of every doctor of this doctor's hospital. */
    private static List<JsonObject> hospitalTasks(Backend backend, String doctorId) {
        JsonObject doctor = backend.find("doctors", "doctorId", doctorId);
        List<JsonObject> tasks = new ArrayList<>();
        for (JsonObject colleague : doctor == null ? new ArrayList<JsonObject>()
                : backend.where("doctors", "hospitalCode", Backend.text(doctor, "hospitalCode"))) {
            tasks.addAll(backend.where("hbpTasks", "doctorId", Backend.text(colleague, "doctorId")));
        }
        return tasks(backend, tasks);
    }

    private static List<JsonObject> search(List<JsonObject> rows, String word) {
        rows.removeIf(row -> {
            for (String field : new String[]{"customer_name", "item_name", "telphone", "healthCardId"}) {
                String value = Backend.text(row, field);
                if (value != null && value.contains(word)) {
                    return false;
                }
            }
            return true;
        });
        return rows;
    }
}
