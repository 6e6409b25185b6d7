// Part of the backend stand-in (see Backend.java): the doctor's colleagues (friends), their friend groups and
// friend requests.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

class ColleagueApi {
    static void register(Backend backend) {
        // The doctor's friend groups.
        backend.on("users/getGroupsById.html", request -> {
            List<JsonObject> groups = new ArrayList<>();
            for (JsonObject group : backend.where("friend_groups", "userId", request.param("userId"))) {
                JsonObject row = new JsonObject();
                row.add("groupId", group.get("groupId"));
                row.add("groupName", group.get("groupName"));
                groups.add(row);
            }
            return Backend.Reply.ok(Backend.array(groups));
        });

        // The doctor's friends, group after group (a group without friends as a row without friendId), the
        // ungrouped ones last.
        backend.on("friendRelation/findDocFriends.html", request -> {
            String userId = request.param("userId");
            List<JsonObject> relations = backend.where("friend_relations", "userId", userId);
            List<JsonObject> friends = new ArrayList<>();
            for (JsonObject group : backend.where("friend_groups", "userId", userId)) {
                int before = friends.size();
                for (JsonObject relation : relations) {
                    if (Backend.text(group, "groupId").equals(Backend.text(relation, "groupId"))) {
                        friends.add(inGroup(relation.deepCopy(), group));
                    }
                }
                if (friends.size() == before) {
                    friends.add(inGroup(new JsonObject(), group));
                }
            }
            for (JsonObject relation : relations) {
                if (group(backend, userId, Backend.text(relation, "groupId")) == null) {
                    JsonObject friend = relation.deepCopy();
                    friend.addProperty("groupName", "");
                    friends.add(friend);
                }
            }
            return Backend.Reply.ok(Backend.array(friends));
        });

        // A new friend group; its name must be new among the doctor's groups.
        backend.on("users/createFriendGroup.html", request -> {
            String userId = request.param("userId");
            String groupName = request.param("groupName");
            if (groupName == null || groupName.trim().isEmpty()) {
                return Backend.Reply.fail("分组名称不能为空");
            }
            for (JsonObject group : backend.where("friend_groups", "userId", userId)) {
                if (groupName.equals(Backend.text(group, "groupName"))) {
                    return Backend.Reply.fail("分组已存在");
                }
            }
            JsonObject group = new JsonObject();
            group.addProperty("userId", userId);
            group.addProperty("groupName", groupName);
            group.addProperty("groupType", "0");
            return Backend.Reply.ok(backend.insert("friend_groups", "groupId", group));
        });

        // Deleting one of the doctor's groups moves its friends to the ungrouped ones.
        backend.on("users/deleteFriendGroups.html", request -> {
            String userId = request.param("userId");
            JsonObject group = group(backend, userId, request.param("groupId"));
            if (group == null) {
                return Backend.Reply.fail("分组不存在");
            }
            backend.rows("friend_groups").remove(group);
            for (JsonObject relation : backend.where("friend_relations", "userId", userId)) {
                if (Backend.text(group, "groupId").equals(Backend.text(relation, "groupId"))) {
                    relation.addProperty("groupId", "");
                }
            }
            return Backend.Reply.envelope(true, null, "删除成功");
        });

        // Moves a friend of the doctor into another of the doctor's groups, or (groupId "") to the ungrouped ones.
        backend.on("users/setFriendGroup.html", request -> {
            String userId = request.param("userId");
            JsonObject relation = relation(backend, userId, request.param("friendId"));
            if (relation == null) {
                return Backend.Reply.fail("好友不存在");
            }
            JsonObject group = group(backend, userId, request.param("groupId"));
            if (group == null && !"".equals(request.param("groupId"))) {
                return Backend.Reply.fail("分组不存在");
            }
            relation.add("groupId", group == null ? new JsonPrimitive("") : group.get("groupId"));
            return Backend.Reply.ok(relation);
        });

        // A doctor asks another to become friends: kept as a pending request of the other doctor.
        backend.on("friendRequests/applyFriend.html", request -> {
            JsonObject sender = backend.find("doctors", "doctorId", request.param("requestSender"));
            JsonObject receiver = backend.find("doctors", "doctorId", request.param("requestReceiver"));
            if (sender == null || receiver == null) {
                return Backend.Reply.fail("用户不存在");
            }
            String senderId = Backend.text(sender, "doctorId");
            String receiverId = Backend.text(receiver, "doctorId");
            if (senderId.equals(receiverId)) {
                return Backend.Reply.fail("不能添加自己为好友");
            }
            if (relation(backend, senderId, receiverId) != null) {
                return Backend.Reply.fail("对方已是您的好友");
            }
            for (JsonObject sent : backend.where("friend_requests", "requestSender", senderId)) {
                if (receiverId.equals(Backend.text(sent, "requestReceiver")) && "0".equals(Backend.text(sent, "status"))) {
                    return Backend.Reply.fail("已发送过申请，请等待对方处理");
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("requestSender", senderId);
            row.addProperty("requestReceiver", receiverId);
            row.add("senderName", sender.get("docName"));
            row.add("senderHead", sender.get("docHead"));
            row.add("senderHospitalName", sender.get("hospitalName"));
            row.add("receiverName", receiver.get("docName"));
            row.add("receiverHead", receiver.get("docHead"));
            row.addProperty("nickName", request.param("nickName"));
            row.addProperty("requestReason", request.param("requestReason"));
            row.addProperty("type", request.param("reqType"));
            row.addProperty("yxUserId", request.param("YXUserId"));
            row.addProperty("status", "0");
            return Backend.Reply.ok(backend.insert("friend_requests", "id", row));
        });

        // The receiver accepts (status 2: both become friends, ungrouped; an app user becomes the doctor's
        // patient) or rejects (status 1) a pending request.
        backend.on("addDoctorFriend/handleFriendRequest.html", request -> {
            JsonObject row = backend.find("friend_requests", "id", request.param("id"));
            String userId = request.param("userId");
            String friendId = request.param("friendId");
            if (row == null || !String.valueOf(userId).equals(Backend.text(row, "requestReceiver"))
                    || !String.valueOf(friendId).equals(Backend.text(row, "requestSender"))) {
                return Backend.Reply.fail("申请不存在");
            }
            if (!"0".equals(Backend.text(row, "status"))) {
                return Backend.Reply.fail("该申请已处理");
            }
            String status = request.param("status");
            if ("2".equals(status)) {
                befriend(backend, userId, friendId);
                befriend(backend, friendId, userId);
                JsonObject user = backend.find("users", "userId", friendId);
                if (user != null && PatientsApi.relation(backend, userId, friendId) == null) {
                    PatientsApi.addPatient(backend, userId, friendId, user.get("userName"), user.get("sex"),
                            Backend.text(user, "birthday"), user.get("card"));
                }
            } else if (!"1".equals(status)) {
                return Backend.Reply.fail("状态不正确");
            }
            row.addProperty("status", status);
            return Backend.Reply.ok(row);
        });
    }

    private static JsonObject inGroup(JsonObject friend, JsonObject group) {
        friend.add("groupId", group.get("groupId"));
        friend.add("groupName", group.get("groupName"));
        friend.add("groupType", group.get("groupType"));
        return friend;
    }

    /** The doctor's group with this id, or null. */
    private static JsonObject group(Backend backend, String userId, String groupId) {
        JsonObject group = backend.find("friend_groups", "groupId", groupId);
        return group != null && String.valueOf(userId).equals(Backend.text(group, "userId")) ? group : null;
    }

    /** The doctor's relation to this friend, or null. */
    static JsonObject relation(Backend backend, String userId, String friendId) {
        for (JsonObject relation : backend.where("friend_relations", "userId", userId)) {
            if (String.valueOf(friendId).equals(Backend.text(relation, "friendId"))) {
                return relation;
            }
        }
        return null;
    }

    private static void befriend(Backend backend, String userId, String friendId) {
        JsonObject friend = backend.find("doctors", "doctorId", friendId);
        if (relation(backend, userId, friendId) != null || friend == null) {
            return;
        }
        JsonObject relation = new JsonObject();
        relation.addProperty("userId", userId);
        relation.addProperty("friendId", friendId);
        relation.add("friendName", friend.get("docName"));
        relation.add("friendHead", friend.get("docHead"));
        relation.add("hospital_name", friend.get("hospitalName"));
        relation.addProperty("friend_type", "1");
        relation.addProperty("groupId", "");
        backend.rows("friend_relations").add(relation);
    }
}
