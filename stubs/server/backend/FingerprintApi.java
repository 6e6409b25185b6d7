// Part of the backend stand-in (see Backend.java): the fingerprints kept of follow-up customers.
package backend;

import com.google.gson.JsonObject;

class FingerprintApi {
    static void register(Backend backend) {
        // A customer's details with the three fingerprints taken (null where not taken).
        backend.on("HbpPatient/getHbpCustomerDetailFingerPrint.html", request -> {
            JsonObject detail = backend.find("hbp_customer_details", "hbpCustomerMainId", request.param("hbpCustomerMainId"));
            return detail == null ? Backend.Reply.fail("无此客户") : Backend.Reply.ok(detail);
        });
    }
}
