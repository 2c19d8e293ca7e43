/*
 * Starts a CloudServer on a free port before each test and stops it after. The tests reach it only
 * over HTTP with HttpURLConnection, and every reply is read as a Gson JsonObject whose code field
 * carries the app-level status. Verification codes are taken from server.store().lastCode, keyed
 * by purpose ("register", "reset" or "reservation") and by phone. Helpers register users, book
 * slots, log attacks and upload multipart files, so each test states only the rule it checks. Each
 * test starts from a fresh server, so users and bookings never carry over.
 */
package stubs.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The rules of the cloud server stand-in, over HTTP as the app reaches it. */
public class CloudServerTest {

    private CloudServer server;

    @Before
    public void start() {
        // Port 0 picks a free port; start returns the server itself, and server.url() later gives
        // the base for every path.
        server = new CloudServer(0).start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void loginAnswersTheCodesTheAppHandles() throws IOException {
        int user = register("13800000001", "secret1");

        // An unknown mobile is expected to give 603 and a wrong password 600.
        assertEquals(603, code(call("POST", "/neuroCloud/unify/user/login?platform=2&mobile=13800000009&password=secret1")));
        assertEquals(600, code(call("POST", "/neuroCloud/unify/user/login?platform=2&mobile=13800000001&password=wrong1")));
        JsonObject ok = call("POST", "/neuroCloud/unify/user/login?platform=2&mobile=13800000001&password=secret1");
        assertEquals(user, ok.getAsJsonObject("data").getAsJsonObject("user").get("user_id").getAsInt());

        // With the earlier failure these make six wrong passwords in all, after which even the
        // right password is expected to give 601.
        for (int i = 0; i < 5; i++) {
            call("POST", "/neuroCloud/unify/user/login?platform=2&mobile=13800000001&password=wrong1");
        }
        assertEquals(601, code(call("POST", "/neuroCloud/unify/user/login?platform=2&mobile=13800000001&password=secret1")));
    }

    @Test
    public void smsCodeMustMatchAndIsUsedOnce() throws IOException {
        register("13800000002", "secret1");
        // Asking for a register code for a mobile that is already registered gives 702; this path
        // uses the /api prefix rather than /neuroCloud.
        assertEquals(702, code(call("GET", "/api/unify/user/register/verify_code?mobile=13800000002")));

        call("GET", "/neuroCloud/unify/user/password/reset/verify_code?mobile=13800000002");
        String code = server.store().lastCode("reset", "13800000002");
        // Picks a six-digit code that surely differs from the real one.
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals(604, code(call("POST", "/neuroCloud/unify/user/password/reset?mobile=13800000002&new_pw=secret2&verify_code=" + wrong)));
        assertEquals(200, code(call("POST", "/neuroCloud/unify/user/password/reset?mobile=13800000002&new_pw=secret2&verify_code=" + code)));
        // The same code fails with 604 once it has been used, and the new password from the
        // successful reset is the one that logs in.
        assertEquals(604, code(call("POST", "/neuroCloud/unify/user/password/reset?mobile=13800000002&new_pw=secret3&verify_code=" + code)));
        assertEquals(200, code(call("POST", "/neuroCloud/unify/user/login?platform=2&mobile=13800000002&password=secret2")));
    }

    @Test
    public void fastUploadAsksForTheFileOnlyWhenItIsNew() throws IOException {
        byte[] photo = "a small photo".getBytes(StandardCharsets.UTF_8);
        String md5 = CloudStore.md5(photo);
        String fast = "/neuroCloud/unify/upload/fast?uploader_id=1&source=2&file_name=a.jpg&md5=" + md5;

        // An unknown MD5 gives 530, asking for the file. After the upload, the same MD5 gives 531
        // together with the existing file_id.
        assertEquals(530, code(call("GET", fast)));
        JsonObject uploaded = upload("/neuroCloud/unify/upload", "a.jpg", photo);
        int fileId = uploaded.getAsJsonObject("data").get("file_id").getAsInt();
        JsonObject again = call("GET", fast);
        assertEquals(531, code(again));
        assertEquals(fileId, again.getAsJsonObject("data").get("file_id").getAsInt());
        // The downloaded bytes must equal the uploaded ones, so the file is stored unchanged.
        assertArrayEquals(photo, download("/cloud/unify/common/file?file_id=" + fileId));
    }

    @Test
    public void aTakenSlotOrASecondBookingOfTheDayGives805() throws IOException {
        int first = register("13800000003", "secret1");
        int second = register("13800000004", "secret1");
        // The first listed day, between tomorrow and eight days ahead, and its first slot.
        JsonObject day = call("GET", "/neuroCloud/cloud/detection/reservation/number/list?detection_map_id=4&start_date="
                + LocalDate.now().plusDays(1) + "&end_date=" + LocalDate.now().plusDays(8))
                .getAsJsonObject("data").getAsJsonArray("rows").get(0).getAsJsonObject();
        int dayId = day.getAsJsonObject("detection_day").get("detection_day_id").getAsInt();
        int slotId = day.getAsJsonArray("day_detail_list").get(0).getAsJsonObject().get("day_detail_id").getAsInt();

        // A malformed code is rejected with 604 before the slot is looked at.
        assertEquals(604, code(book(first, dayId, slotId, "000000x")));
        assertEquals(200, code(book(first, dayId, slotId, reservationCode("13800000003"))));
        // Another user booking the taken slot gets 805, and so does the first user booking again
        // on the same day.
        assertEquals(805, code(book(second, dayId, slotId, reservationCode("13800000004"))));
        assertEquals(805, code(book(first, dayId, slotId, reservationCode("13800000003"))));

        JsonObject list = call("GET", "/neuroCloud/cloud/detection/reservation/list?subscriber_id=" + first + "&status=2,3&page=0&page_size=10");
        // Only the one successful booking is listed, so rejected bookings leave nothing behind.
        assertEquals(1, list.getAsJsonObject("data").get("total").getAsInt());
    }

    @Test
    public void effectFiguresCountOwnLogsAndConfirmedDetections() throws IOException {
        int patient = register("13800000005", "secret1");
        // Starting six days back keeps every log inside the first week of statistics.
        LocalDate begin = LocalDate.now().minusDays(6);
        JsonObject saved = call("POST", "/api/cloud/prescription?patient_id=" + patient + "&json="
                + enc("{\"prescription\":{\"begin_date\":\"" + begin + "\"},\"sub_item_list\":[{\"drug_id\":1}]}"));
        int prescription = saved.getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonObject("prescription").get("prescription_id").getAsInt();
        log(patient, 2, begin + " 01:00", 60);
        log(patient, 2, begin.plusDays(2) + " 02:00", 120);
        int detected = log(patient, 1, begin.plusDays(3) + " 13:00", 10);

        // The type 1 entry is left out at first. Count 2 and total 60 + 120 = 180 s come from the
        // type 2 logs. The longest gap runs start to start, from 01:00 to 02:00 two days later,
        // which is 2 · 86400 + 3600 = 176400 s.
        JsonObject week = effectWeek(prescription);
        assertEquals(2, week.get("attack_count").getAsInt());
        assertEquals(180, week.get("attack_total_time").getAsInt());
        assertEquals(120, week.get("max_attack_continue_time").getAsInt());
        assertEquals(2 * 86400 + 3600, week.get("max_attack_interval").getAsInt());
        assertEquals("[1]", week.get("high_frequency_time_slots").toString());

        // Confirming the detected entry with correct=1 makes it count, raising the count to 3.
        call("POST", "/api/cloud/morbidity_log/auto?patient_id=" + patient + "&morbidity_log_id=" + detected + "&correct=1");
        assertEquals(3, effectWeek(prescription).get("attack_count").getAsInt());
    }

    @Test
    public void automaticReadingFindsTheAlphaRhythmOfARecord() throws IOException {
        int patient = register("13800000006", "secret1");
        // The record is uploaded, then an EEG upload is created for the patient with channel=4,
        // and the file is linked to it before the reading is requested.
        int fileId = upload("/api/cloud/unify/upload", "rec.edfx", alphaRecord()).getAsJsonObject("data").get("file_id").getAsInt();
        int eeg = call("POST", "/api/unify/eeg_upload?uploader_id=" + patient + "&patient_id=" + patient + "&channel=4&device=2")
                .getAsJsonObject("data").get("eeg_upload_id").getAsInt();
        call("POST", "/api/unify/eeg_upload/files?eeg_upload_id=" + eeg + "&file_id=" + fileId);

        JsonObject reading = call("POST", "/neuroCloud/unify/eeg_upload/eeg_upload/unscramble?eeg_upload_id=" + eeg).getAsJsonObject("data");
        // A pure 10 Hz sine should put nearly all power in the alpha rate. All four channels carry
        // the same samples, so left and right sides match.
        assertTrue(reading.get("alpha_rate").getAsDouble() > 0.9);
        assertEquals("2", reading.get("delta_level").getAsString());
        assertEquals("1", reading.get("left_rightDiff_level").getAsString());
    }

    // ------------------------------------------------------------------ helpers

    /** Four channels (F7, FP1, FP2, F8) of 10 Hz, 20 µV, 100 samples/s for 20 s, as the headband writes them. */
    private static byte[] alphaRecord() {
        // 2000 records, each 0.01 s long and holding one sample per channel, give 20 s at 100
        // samples/s. The fixed-width ASCII fields follow the EDF header layout: 256 bytes of
        // general fields, then 256 bytes per signal (label 16, seven text fields, samples per
        // record 8, reserved 32), 1280 bytes in total for four signals.
        int records = 2000, ns = 4;
        StringBuilder h = new StringBuilder();
        h.append(pad("0", 8)).append(pad("", 80)).append(pad("", 80)).append(pad("01.01.26", 8)).append(pad("00.00.00", 8))
                .append(pad("6400", 8)).append(pad("", 44)).append(pad(String.valueOf(records), 8)).append(pad("0.01", 8))
                .append(pad(String.valueOf(ns), 4));
        for (String label : new String[]{"F7", "FP1", "FP2", "F8"}) {
            h.append(pad(label, 16));
        }
        for (int width : new int[]{80, 8, 8, 8, 8, 8, 80}) {
            for (int i = 0; i < ns; i++) {
                h.append(pad("", width));
            }
        }
        for (int i = 0; i < ns; i++) {
            h.append(pad("1", 8));
        }
        for (int i = 0; i < ns; i++) {
            h.append(pad("", 32));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] header = h.toString().getBytes(StandardCharsets.US_ASCII);
        out.write(header, 0, header.length);
        for (int t = 0; t < records; t++) {
            // The sine in µV is divided by the µV size of one count, 4.5e6 / 8388607 / 12 ≈
            // 0.0447, so the 20 µV peak becomes about 447 counts.
            int v = (int) Math.round(20 * Math.sin(2 * Math.PI * 10 * t / 100.0) / (4.5e6 / ((1 << 23) - 1) / 12));
            for (int c = 0; c < ns; c++) {
                // Each sample is written as three bytes, high byte first; write(int) keeps only
                // the low 8 bits, so negative values come out as 24-bit two's complement.
                out.write(v >> 16);
                out.write(v >> 8);
                out.write(v);
            }
        }
        return out.toByteArray();
    }

    /**
     * Right-pads with spaces up to n; a longer string is returned whole, not cut.
     */
    private static String pad(String s, int n) {
        StringBuilder b = new StringBuilder(s);
        while (b.length() < n) {
            b.append(' ');
        }
        return b.toString();
    }

    /**
     * Returns the first entry of statistic_list, the week that holds all of a test's logs.
     */
    private JsonObject effectWeek(int prescription) throws IOException {
        JsonArray weeks = call("GET", "/api/cloud/prescription/effect?id=" + prescription)
                .getAsJsonObject("data").getAsJsonObject("statistic").getAsJsonArray("statistic_list");
        return weeks.get(0).getAsJsonObject();
    }

    /**
     * Saves one attack log with a fixed morbidity_type and returns its morbidity_id; type is 2 for
     * an own log and 1 for a detection awaiting confirmation.
     */
    private int log(int patient, int type, String time, int seconds) throws IOException {
        String json = "{\"morbidity_log\":{\"patient_id\":" + patient + ",\"type\":" + type + ",\"morbidity_type\":128012,"
                + "\"morbidity_time\":\"" + time + "\",\"continue_second\":" + seconds + "}}";
        return call("POST", "/neuroCloud/cloud/morbidity_log?json=" + enc(json))
                .getAsJsonObject("data").getAsJsonObject("morbidity_log").get("morbidity_id").getAsInt();
    }

    /**
     * Asks the server for a reservation code for the phone, then reads that code straight from the
     * store.
     */
    private String reservationCode(String phone) throws IOException {
        call("GET", "/neuroCloud/cloud/detection/reservation/verify_code?phone=" + phone);
        return server.store().lastCode("reservation", phone);
    }

    private JsonObject book(int user, int dayId, int slotId, String code) throws IOException {
        return call("POST", "/neuroCloud/cloud/detection/reservation/add?doctor_id=&medical_history=&detection_map_id=4"
                + "&detection_day_id=" + dayId + "&day_detail_id=" + slotId + "&subscriber_id=" + user
                + "&detected_person_name=" + enc("张三") + "&phone=13800000003&gender=1&verify_code=" + code);
    }

    /**
     * Requests a register code, registers with it and returns the new user_id.
     */
    private int register(String phone, String password) throws IOException {
        call("GET", "/neuroCloud/unify/user/register/verify_code?mobile=" + phone);
        JsonObject r = call("POST", "/neuroCloud/unify/user/register?mobile=" + phone + "&user_type=1&password=" + password
                + "&verify_code=" + server.store().lastCode("register", phone));
        return r.getAsJsonObject("data").get("user_id").getAsInt();
    }

    private static int code(JsonObject reply) {
        return reply.get("code").getAsInt();
    }

    private static String enc(String s) throws IOException {
        return URLEncoder.encode(s, "UTF-8");
    }

    /**
     * Parameters travel in the query string even for POST, so no body is written. getInputStream
     * throws IOException on an HTTP error status, so the server must report failures through the
     * code field with an HTTP success.
     */
    private JsonObject call(String method, String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        return read(c);
    }

    /**
     * Writes a hand-made multipart body with boundary XyZ: a field uploader_id=1, then the file
     * part, then the closing boundary marked with a trailing "--".
     */
    private JsonObject upload(String path, String name, byte[] bytes) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        try (OutputStream os = c.getOutputStream()) {
            os.write(("--XyZ\r\nContent-Disposition: form-data; name=\"uploader_id\"\r\n\r\n1\r\n"
                    + "--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            os.write(bytes);
            os.write("\r\n--XyZ--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        return read(c);
    }

    private byte[] download(String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return Arrays.copyOf(out.toByteArray(), out.size());
        }
    }

    private static JsonObject read(HttpURLConnection c) throws IOException {
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // Decodes the whole body as UTF-8 before Gson parses it, so Chinese text in replies
            // survives.
            return new Gson().fromJson(out.toString("UTF-8"), JsonObject.class);
        }
    }
}
