// Part of the backend stand-in (see Backend.java): the doctor's follow-up task lists, the pictures taken
// before a follow-up (kept in "pictures", shown at pictures/show.action), the face comparison and the
// public-health follow-up page with the services it calls.
package backend;

import com.google.gson.JsonObject;

import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

class FollowUpTaskApi {
    private static final Pattern PART_NAME = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    static void register(Backend backend) {
        // The doctor's hypertension tasks with their patients, by name when one is given, a page at a time.
        backend.on("HbpPatient/getPatientList.html", request -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject task : backend.where("hbpTasks", "doctorId", request.param("doctorId"))) {
                JsonObject customer = backend.find("hbpCustomers", "customer_main_id", Backend.text(task, "customer_main_id"));
                JsonObject row = patient(customer);
                task.entrySet().forEach(field -> row.add(field.getKey(), field.getValue()));
                row.addProperty("before_start_time", last(backend.where("hbpRecords", "customer_main_id",
                        Backend.text(task, "customer_main_id")), "follow_time"));
                rows.add(row);
            }
            return Backend.Reply.ok(page(rows, "customer_name", "start_time", request));
        });

        // The doctor's diabetes tasks, the same way.
        backend.on("Gly/getGlyFollowTask.action", request -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject task : backend.where("glyTasks", "doctorid", request.param("doctorId"))) {
                JsonObject row = task.deepCopy();
                JsonObject customer = backend.find("hbpCustomers", "customer_main_id", Backend.text(task, "customermainid"));
                row.add("sex", patient(customer).get("sex"));
                row.add("age", patient(customer).get("age"));
                row.addProperty("lastExecTime", last(backend.where("glyRecords", "customer_main_id",
                        Backend.text(task, "customermainid")), "happentime"));
                rows.add(row);
            }
            return Backend.Reply.ok(page(rows, "customername", "tasktime", request));
        });

        // The patient's next hypertension task (or, with none, the first plan: type "1"); "1" in
        // hbpNextTimeTmp when there is neither.
        backend.on("HbpPatient/getNextSuiFangTime.html", request -> {
            JsonObject customer = backend.find("hbpCustomers", "customer_main_id", request.param("customerMainId"));
            if (customer == null || !request.param("doctorId").equals(Backend.text(customer, "doctorId"))) {
                return Backend.Reply.fail("未找到该患者");
            }
            JsonObject next = null;
            for (JsonObject task : backend.where("hbpTasks", "customer_main_id", request.param("customerMainId"))) {
                if (next == null || Backend.text(task, "start_time").compareTo(Backend.text(next, "plan_time")) < 0) {
                    next = task.deepCopy();
                    next.add("plan_time", task.get("start_time"));
                }
            }
            for (JsonObject plan : backend.where("hbpPlans", "customerId", request.param("customerMainId"))) {
                if (next == null) {
                    next = new JsonObject();
                    next.addProperty("type", "1");
                    next.addProperty("customer_main_id", request.param("customerMainId"));
                    next.add("plan_time", plan.get("beginDate"));
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("hbpNextTimeTmp", next == null ? "1" : "0");
            if (next != null) {
                next.add("customer_name", customer.get("customer_name"));
                result.add("hbpNextTime", next);
            }
            return Backend.Reply.ok(result);
        });

        // The check a task asks for before its form: "0" photos that may be skipped, "1" photos that
        // must be taken, "2" face recognition.
        backend.on("dataInterface/getHaveTakePic.html", request -> {
            JsonObject task = backend.find("hbpTasks", "id", request.param("taskId"));
            if (task == null) {
                task = backend.find("glyTasks", "taskid", request.param("taskId"));
            }
            String mode = task == null ? null : Backend.text(task, "haveTakePic");
            return Backend.Reply.ok(mode == null ? "0" : mode);
        });

        // The patient's head picture: where it is shown and its Base64.
        backend.on("dataInterface/getBase64HeadPicByCusMainId.html", request -> {
            JsonObject customer = backend.find("hbpCustomers", "customer_main_id", request.param("hbpCustomerMainId"));
            JsonObject picture = customer == null || !request.param("doctorId").equals(Backend.text(customer, "doctorId"))
                    ? null : backend.find("pictures", "id", Backend.text(customer, "headPic"));
            if (picture == null) {
                return Backend.Reply.fail("此患者尚未拥有档案照");
            }
            JsonObject result = new JsonObject();
            result.addProperty("picFullUrl", showUrl(backend, picture));
            result.add("picBase64", picture.get("data"));
            return Backend.Reply.ok(result);
        });

        // A new head picture for the patient (part "file").
        backend.on("ncdms/hbpCustomerMain/uploadHeadPicFromDocApp.html", request -> {
            JsonObject customer = backend.find("hbpCustomers", "customer_main_id", request.param("hbpCustomerMainId"));
            JsonObject picture = keep(backend, request, "file");
            if (customer == null || picture == null) {
                return Backend.Reply.fail("上传失败");
            }
            customer.add("headPic", picture.get("id"));
            JsonObject reply = new JsonObject();
            reply.addProperty("success", true);
            reply.addProperty("picUrlForShow", showUrl(backend, picture));
            return Backend.Reply.json(reply);
        });

        // A new head picture for the doctor's patient, in Base64 (URL-encoded).
        backend.on("dataInterface/uploadMbCustomerImgToPhs.html", request -> {
            JsonObject sent = request.json();
            JsonObject customer = backend.find("hbpCustomers", "customer_main_id", Backend.text(sent, "customerId"));
            if (customer == null || !Backend.text(customer, "doctorId").equals(Backend.text(sent, "doctorId"))) {
                return Backend.Reply.fail("未找到该患者");
            }
            JsonObject picture = new JsonObject();
            picture.addProperty("name", Backend.text(sent, "customerId") + ".jpg");
            picture.addProperty("data", Base64.getEncoder().encodeToString(Base64.getMimeDecoder().decode(
                    URLDecoder.decode(Backend.text(sent, "strBase64"), StandardCharsets.UTF_8))));
            customer.add("headPic", backend.insert("pictures", "id", picture).get("id"));
            JsonObject result = new JsonObject();
            result.addProperty("picUrlForShow", showUrl(backend, picture));
            return Backend.Reply.ok(result);
        });

        // A photo of the patient (docOrPat 2) or of the doctor (1) taken for a task (part "file").
        backend.on("ncdms/newCustomerFollowController/uploadPicFromDocApp.html", request -> {
            JsonObject picture = keep(backend, request, "file");
            if (picture == null) {
                return Backend.Reply.fail("上传失败");
            }
            for (String name : new String[] { "taskId", "o2oDoctorId", "docOrPat" }) {
                picture.addProperty(name, request.param(name));
            }
            JsonObject result = new JsonObject();
            result.addProperty("picUrlForShow", showUrl(backend, picture));
            result.add("picUrlForSave", picture.get("id"));
            return Backend.Reply.ok(result);
        });

        // The last photos of the patient and of the doctor taken for the task (null where none).
        backend.on("ncdms/newCustomerFollowController/getPicUrlsByTaskId.html", request -> {
            JsonObject result = new JsonObject();
            result.add("lastPatPicUrl", null);
            result.add("lastDocPicUrl", null);
            for (JsonObject picture : backend.where("pictures", "taskId", request.param("taskId"))) {
                result.addProperty("2".equals(Backend.text(picture, "docOrPat")) ? "lastPatPicUrl" : "lastDocPicUrl",
                        showUrl(backend, picture));
            }
            return Backend.Reply.ok(result);
        });

        // A kept picture.
        backend.on("pictures/show.action", request -> {
            JsonObject picture = backend.find("pictures", "id", request.param("id"));
            if (picture == null) {
                return Backend.Reply.notFound(request.path);
            }
            return Backend.Reply.file(Backend.text(picture, "name").endsWith(".png") ? "image/png" : "image/jpeg",
                    Base64.getDecoder().decode(Backend.text(picture, "data")));
        });

        // Any picture sent (the first part): where it is kept and its original name.
        backend.on("pictures/upload.action", request -> {
            JsonObject picture = keep(backend, request, null);
            if (picture == null) {
                return Backend.Reply.fail("上传失败");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("picUrl", showUrl(backend, picture));
            reply.add("orlPath", picture.get("name"));
            return Backend.Reply.json(reply);
        });

        // How alike two faces are (0 to 100), the pictures given in Base64.
        backend.on("ncdms-third-web/faceRec/FaceCompare.action", request -> {
            double similarity = similarity(Base64.getMimeDecoder().decode(request.param("image_base64_1")),
                    Base64.getMimeDecoder().decode(request.param("image_base64_2")));
            return Backend.Reply.file("text/plain;charset=UTF-8",
                    String.format(Locale.US, "%.2f", similarity).getBytes(StandardCharsets.UTF_8));
        });

        // The public-health page's face check: the picture sent (part "image") against the kept picture
        // at picUrl; flag "1" when they match. The picture sent is kept.
        backend.on("nbphs-mb/app/apphdindex/FaceCompare.action", request -> {
            Map<String, byte[]> parts = parts(request);
            Matcher id = Pattern.compile("id=([^&]*)").matcher(new String(parts.getOrDefault("picUrl", new byte[0]),
                    StandardCharsets.UTF_8));
            JsonObject known = id.find() ? backend.find("pictures", "id", id.group(1)) : null;
            JsonObject picture = keep(backend, request, "image");
            if (known == null || picture == null) {
                return Backend.Reply.fail("没有可比对的照片");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("flag", similarity(Base64.getDecoder().decode(Backend.text(known, "data")),
                    parts.get("image")) >= 80 ? "1" : "0");
            reply.addProperty("picUrl", showUrl(backend, picture));
            return Backend.Reply.json(reply);
        });

        // The patient whose hospital card this is.
        backend.on("UserInfoController/queryPatientByHisCardCode.html", request -> {
            JsonObject customer = backend.find("hbpCustomers", "healthCardId", request.param("hisCardCode"));
            return customer == null ? Backend.Reply.fail("未找到该患者") : Backend.Reply.ok(patient(customer));
        });

        backend.on("lifecycle-web/app/apphdrouter/getApphdrouterUrl.action", request -> Backend.Reply.page(request.path));
    }

    /** The patient's fields the lists show, with the age from the birthday; no picture. */
    static JsonObject patient(JsonObject customer) {
        JsonObject patient = customer.deepCopy();
        patient.remove("headPic");
        patient.addProperty("age", Backend.age(Backend.text(customer, "birthday")));
        return patient;
    }

    /** The latest value of the field among the rows, or "" when none. */
    private static String last(List<JsonObject> rows, String field) {
        String last = "";
        for (JsonObject row : rows) {
            String value = Backend.text(row, field);
            if (value != null && value.compareTo(last) > 0) {
                last = value;
            }
        }
        return last;
    }

    /**
     * The rows whose name field holds customerName (all without one), sorted by the time field, page
     * currentPage (from 0) of pageCount rows; currentPage is then the number of pages given, pageNumber
     * the number there are.
     */
    static JsonObject page(List<JsonObject> rows, String nameField, String timeField, Backend.Request request) {
        String name = request.param("customerName");
        rows.removeIf(row -> name != null && !Backend.text(row, nameField).contains(name));
        rows.sort(Comparator.comparing(row -> Backend.text(row, timeField)));
        int current = Integer.parseInt(request.param("currentPage"));
        int count = Integer.parseInt(request.param("pageCount"));
        JsonObject page = new JsonObject();
        page.add("list", Backend.array(rows.subList(Math.min(current * count, rows.size()),
                Math.min((current + 1) * count, rows.size()))));
        page.addProperty("currentPage", current + 1);
        page.addProperty("pageNumber", (rows.size() + count - 1) / count);
        return page;
    }

    private static String showUrl(Backend backend, JsonObject picture) {
        return "http://" + backend.address() + "/imessage/pictures/show.action?id=" + Backend.text(picture, "id");
    }

    /** Keeps the file part of that name (the first part when null) as a picture; null when there is none. */
    private static JsonObject keep(Backend backend, Backend.Request request, String part) {
        Map<String, byte[]> parts = parts(request);
        String name = part != null ? part : parts.keySet().stream().findFirst().orElse(null);
        if (name == null || !parts.containsKey(name)) {
            return null;
        }
        JsonObject picture = new JsonObject();
        picture.addProperty("name", new String(parts.getOrDefault(name + "/filename", new byte[0]), StandardCharsets.UTF_8));
        picture.addProperty("data", Base64.getEncoder().encodeToString(parts.get(name)));
        return backend.insert("pictures", "id", picture);
    }

    /** The parts of a multipart body by name, in their order; a file part's name also under "<name>/filename". */
    static Map<String, byte[]> parts(Backend.Request request) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        Matcher boundaryMatch = Pattern.compile("boundary=\"?([^\";]+)").matcher(request.contentType);
        if (!boundaryMatch.find()) {
            return parts;
        }
        byte[] boundary = ("--" + boundaryMatch.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = request.body;
        for (int start = indexOf(body, boundary, 0); start >= 0; ) {
            int next = indexOf(body, boundary, start + boundary.length);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            Matcher name = PART_NAME.matcher(headers);
            if (name.find()) {
                parts.put(name.group(1), Arrays.copyOfRange(body, headersEnd + 4, next - 2));
                Matcher file = FILE_NAME.matcher(headers);
                if (file.find()) {
                    parts.put(name.group(1) + "/filename", file.group(1).getBytes(StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] wanted, int from) {
        outer:
        for (int i = from; i <= data.length - wanted.length; i++) {
            for (int j = 0; j < wanted.length; j++) {
                if (data[i + j] != wanted[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * How alike two pictures are, from 0 to 100: both are brought to 16 x 16 grey dots and compared dot
     * by dot; 0 when either is no picture.
     */
    static double similarity(byte[] first, byte[] second) {
        try {
            int[] a = dots(first);
            int[] b = dots(second);
            double difference = 0;
            for (int i = 0; i < a.length; i++) {
                difference += Math.abs(a[i] - b[i]);
            }
            return 100 * (1 - difference / a.length / 255);
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    private static int[] dots(byte[] picture) throws IOException {
        Raster image = ImageIO.read(new ByteArrayInputStream(picture)).getRaster();
        int colours = image.getNumBands() >= 3 ? 3 : 1;
        int[] dots = new int[16 * 16];
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                for (int colour = 0; colour < colours; colour++) {
                    dots[y * 16 + x] += image.getSample(x * image.getWidth() / 16, y * image.getHeight() / 16, colour) / colours;
                }
            }
        }
        return dots;
    }
}
