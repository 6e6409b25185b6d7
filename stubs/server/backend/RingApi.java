// Part of the backend stand-in (see Backend.java): what the screens of the ring and the start ask for that no
// other part answers: the medical records doctors keep, and the app's newest version.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;

class RingApi {
    static void register(Backend backend) {
        // One kept medical record by its id.
        backend.on("doctorMaintainMr/getDocMrById.html", request -> {
            JsonObject record = backend.find("doctor_mrs", "doctorMaintainMrId", request.param("doctorMaintainMrId"));
            return record == null ? Backend.Reply.fail("病历不存在") : Backend.Reply.ok(record);
        });

        // Saves a kept medical record: with its id the record's text is changed, without one it is a new record
        // of the patient, dated today.
        backend.on("doctorMaintainMr/saveDocMr.html", request -> {
            JsonObject body = request.json();
            String content = body.has("mrContent") ? Backend.text(body, "mrContent") : null;
            if (content == null || content.trim().isEmpty()) {
                return Backend.Reply.fail("病历内容不能为空");
            }
            String id = Backend.text(body, "doctorMaintainMrId");
            if (id != null) {
                JsonObject record = backend.find("doctor_mrs", "doctorMaintainMrId", id);
                if (record == null) {
                    return Backend.Reply.fail("病历不存在");
                }
                record.addProperty("mrContent", content);
                return Backend.Reply.ok(record);
            }
            if (Backend.text(body, "userspatientId") == null || Backend.text(body, "doctorId") == null) {
                return Backend.Reply.fail("缺少患者或医生");
            }
            String today = LocalDate.now().toString();
            body.addProperty("reportDate", today);
            body.addProperty("createTime", today);
            body.add("doctorMrImages", new JsonArray());
            return Backend.Reply.ok(backend.insert("doctor_mrs", "doctorMaintainMrId", body));
        });

        // The newest version of the app: the row with the highest versionCode.
        backend.on("appConfig/getAppVersion.action", request -> {
            JsonObject newest = null;
            for (JsonObject version : backend.rows("app_versions")) {
                if (newest == null || version.get("versionCode").getAsInt() > newest.get("versionCode").getAsInt()) {
                    newest = version;
                }
            }
            return newest == null ? Backend.Reply.fail("没有版本信息") : Backend.Reply.ok(newest);
        });
    }
}
