// Part of the backend stand-in (see Backend.java): the web login's doctor, the chat service's tokens and user and
// group names, who a chat partner is and the consult between a doctor and a user, the app's configured paths and
// the doctor's user in the follow-up system.
package backend;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.UUID;

class ChatApi {
    static void register(Backend backend) {
        // The doctor that the login page found (the page checked the phone number and password).
        backend.on("personCenter/loginByDoctorId.html", request -> {
            JsonObject doctor = backend.find("doctors", "doctorId", request.param("doctorId"));
            return doctor == null ? Backend.Reply.fail("医生不存在") : Backend.Reply.ok(doctor);
        });

        // A doctor's chat token: issued once, then the same one again; kept in chat_tokens.
        backend.on("rongyun/getToken.html", request -> {
            String userId = request.param("userId");
            if (backend.find("doctors", "doctorId", userId) == null) {
                return Backend.Reply.fail("用户不存在");
            }
            JsonObject token = backend.find("chat_tokens", "userId", userId);
            if (token == null) {
                token = new JsonObject();
                token.addProperty("userId", userId);
                token.addProperty("token", UUID.randomUUID().toString());
                backend.insert("chat_tokens", null, token);
            }
            return Backend.Reply.ok(token);
        });

        // The chat's name and picture of a doctor.
        backend.on("rongyun/getUserInfo.html", request -> {
            JsonObject doctor = backend.find("doctors", "doctorId", request.param("userId"));
            if (doctor == null) {
                return Backend.Reply.fail("用户不存在");
            }
            JsonObject info = new JsonObject();
            info.addProperty("USERID", Backend.text(doctor, "doctorId"));
            info.addProperty("USERNAME", Backend.text(doctor, "docName"));
            String head = Backend.text(doctor, "headImage");
            info.addProperty("HEADURL", head == null ? "" : head);
            return Backend.Reply.ok(info);
        });

        // The group chat's name and icon.
        backend.on("groupChatController/getGroupTitleAndIcon.action", request -> {
            JsonObject group = backend.find("chat_groups", "group_id", request.param("group_id"));
            if (group == null) {
                return Backend.Reply.fail("群组不存在");
            }
            JsonObject info = new JsonObject();
            info.addProperty("GROUP_ID", Backend.text(group, "group_id"));
            info.addProperty("GROUP_NAME", Backend.text(group, "group_name"));
            String icon = Backend.text(group, "group_icon");
            info.addProperty("GROUP_ICON", icon == null ? "" : icon);
            return Backend.Reply.ok(info);
        });

        // Who a chat id is: "1" a user (a patient or one who consults), "2" a doctor, "0" nobody known.
        backend.on("users/judgeId.html", request -> {
            String id = request.param("id");
            if (backend.find("doctors", "doctorId", id) != null) {
                return Backend.Reply.ok("2");
            }
            boolean user = backend.find("patients", "userId", id) != null
                    || backend.find("chat_consults", "userId", id) != null;
            return Backend.Reply.ok(user ? "1" : "0");
        });

        // What ties the doctor to a chat partner: friend (a colleague among his friends or one of his patients)
        // and the latest consult between them; nothing when neither is.
        backend.on("consult/getConsultRelation.action", request -> {
            String doctorId = request.param("doctorId");
            String userId = request.param("userId");
            JsonObject relation = new JsonObject();
            boolean friend = false;
            for (JsonObject row : backend.where("friend_relations", "userId", doctorId)) {
                friend |= userId.equals(Backend.text(row, "friendId"));
            }
            for (JsonObject patient : backend.where("patients", "userId", userId)) {
                if (doctorId.equals(Backend.text(patient, "doctorId"))) {
                    friend = true;
                    relation.addProperty("userPatientId", Backend.text(patient, "userPatientId"));
                }
            }
            JsonObject consult = null;
            for (JsonObject row : backend.where("chat_consults", "userId", userId)) {
                if (doctorId.equals(Backend.text(row, "doctorId"))) {
                    consult = row;
                }
            }
            if (consult == null && !friend) {
                return Backend.Reply.ok("");
            }
            if (consult != null) {
                consult.entrySet().forEach(field -> relation.add(field.getKey(), field.getValue()));
            }
            relation.addProperty("friend", friend);
            return Backend.Reply.ok(relation);
        });

        // The addresses of the services named in param (e.g. "mms,ncdms,dsign"), on this server.
        backend.on("appConfig/selectPath.action", request -> {
            JsonObject paths = new JsonObject();
            for (String name : String.valueOf(request.param("param")).split(",")) {
                JsonObject row = backend.find("app_paths", "param", name);
                if (row != null) {
                    paths.addProperty(name, "http://" + backend.address() + Backend.text(row, "path"));
                }
            }
            return Backend.Reply.ok(paths);
        });

        // The doctor's user in the follow-up system, by the doctor's id (the path's last part): its address
        // (mbIp), its kind (mbType) and user ids. The reply is {"obj": <that user as JSON text>}.
        backend.on("dataBus/getUserByBlUserIdGet/", request -> {
            String doctorId = request.path.substring(request.path.lastIndexOf('/') + 1);
            List<JsonObject> users = backend.where("ncdms_users", "blUserId", doctorId);
            JsonObject reply = new JsonObject();
            if (users.isEmpty()) {
                reply.addProperty("msg", "用户不存在");
                return Backend.Reply.json(reply);
            }
            JsonObject user = users.get(0).deepCopy();
            user.addProperty("mbIp", "http://" + backend.address() + Backend.text(user, "mbPath"));
            reply.addProperty("obj", user.toString());
            return Backend.Reply.json(reply);
        });
    }
}
