// Part of the backend stand-in (see Backend.java): the doctor's patient groups and the members of group chats.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class PatientGroupApi {
    static void register(Backend backend) {
        // The doctor's patient groups.
        backend.on("friendRelation/getPatientGroup.action", request -> {
            List<JsonObject> groups = new ArrayList<>();
            for (JsonObject group : backend.where("patient_groups", "doctorId", request.param("doctorId"))) {
                JsonObject row = new JsonObject();
                row.add("groupId", group.get("groupId"));
                row.add("groupName", group.get("groupName"));
                groups.add(row);
            }
            return Backend.Reply.ok(Backend.array(groups));
        });

        // A new patient group; its name must be new among the doctor's groups.
        backend.on("friendRelation/createPatientGroup.action", request -> {
            String doctorId = request.param("doctorId");
            String groupName = request.param("groupName");
            if (groupName == null || groupName.trim().isEmpty()) {
                return Backend.Reply.fail("分组名称不能为空");
            }
            for (JsonObject group : backend.where("patient_groups", "doctorId", doctorId)) {
                if (groupName.equals(Backend.text(group, "groupName"))) {
                    return Backend.Reply.fail("分组名称已存在");
                }
            }
            JsonObject group = new JsonObject();
            group.addProperty("doctorId", doctorId);
            group.addProperty("groupName", groupName);
            return Backend.Reply.ok(backend.insert("patient_groups", "groupId", group));
        });

        // Deletes one of the doctor's patient groups.
        backend.on("friendRelation/deletePatientGroup.action", request -> {
            JsonObject group = backend.find("patient_groups", "groupId", request.param("groupId"));
            if (group == null || !String.valueOf(request.param("doctorId")).equals(Backend.text(group, "doctorId"))) {
                return Backend.Reply.fail("分组不存在");
            }
            backend.rows("patient_groups").remove(group);
            return Backend.Reply.ok(group);
        });

        // The members of a group chat.
        backend.on("groupChatController/getChatRelaListOfGroup.action",
                request -> Backend.Reply.ok(Backend.array(backend.where("chat_group_members", "group_id", request.param("group_id")))));

        // Removes a member from a group chat.
        backend.on("groupChatController/delUser.action", request -> {
            for (JsonObject member : backend.where("chat_group_members", "group_id", request.param("group_id"))) {
                if (String.valueOf(request.param("user_id")).equals(Backend.text(member, "user_id"))) {
                    backend.rows("chat_group_members").remove(member);
                    return Backend.Reply.ok(member);
                }
            }
            return Backend.Reply.fail("该成员不在群中");
        });
    }
}
