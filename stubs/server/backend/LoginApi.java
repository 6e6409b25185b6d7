// Part of the backend stand-in (see Backend.java): logging a doctor in.
package backend;

import com.google.gson.JsonObject;

class LoginApi {
    static void register(Backend backend) {
        // The phone number must belong to a doctor and the password must be that doctor's.
        backend.on("doctor/loginByPhoneNo.html", request -> {
            JsonObject doctor = backend.find("doctors", "phoneNo", request.param("phoneNo"));
            if (doctor == null) {
                return Backend.Reply.fail("该手机号未注册");
            }
            if (!String.valueOf(request.param("password")).equals(Backend.text(doctor, "loginPassword"))) {
                return Backend.Reply.fail("密码错误");
            }
            return Backend.Reply.ok(doctor);
        });
    }
}
