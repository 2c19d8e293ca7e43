/*
 * Part of the stand-in for the app's cloud server ("neuroCloud"; see CloudServer): the one
 * in-memory store and the handlers of every endpoint. It starts empty except for the reference
 * data of cloud-data.json. Records are kept in the JSON shapes the app sends and reads
 * (snake_case keys, times "yyyy-MM-dd HH:mm:ss", dates "yyyy-MM-dd", pages counted from 0).
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Period;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Keeps the whole server state in in-memory maps of Gson objects and answers each request that
 * routes registers with CloudServer by method and path, through a handler that reads
 * CloudServer.Req parameters, reads or changes those maps, and mostly replies with a {code, msg,
 * data} object built by ok, fail, page or rows. The constructor fills the reference maps from the
 * loaded JSON, where a dictionary id is its parent's id times 1000 plus its position, so isWithin
 * can test ancestry by dividing by 1000; after that, one counter starting at 1000 numbers later
 * records and files. Records are linked by these ids: a reservation's day and slot ids encode the
 * organisation and the date and mark the slot in takenSlots, and an EEG upload gathers stored file
 * ids that applyUnscramble reads back. The public synchronized methods let tests read issued codes
 * and act for the hospital or the device.
 */
public class CloudStore {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final Gson GSON = new Gson();
    private static final long CODE_LIFETIME_MS = 5 * 60 * 1000;
    private static final int LOGIN_ATTEMPTS = 5;
    private static final long LOCK_MS = 3 * 60 * 1000;

    private final JsonObject data;
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;

    // reference data
    private final Map<Long, JsonObject> dictionary = new LinkedHashMap<>();
    private final Map<Long, List<JsonObject>> dictionaryChildren = new HashMap<>();
    private final Map<Integer, JsonObject> drugs = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> hospitals = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> doctors = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> detectionTypes = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> detectionMaps = new LinkedHashMap<>();
    private final Map<String, Long> areaIds = new HashMap<>();
    private final Map<Long, String> placeNames = new HashMap<>();

    // accounts
    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final Map<Integer, String> passwords = new HashMap<>();
    private final Map<String, Integer> failedLogins = new HashMap<>();
    private final Map<String, Long> lockedUntil = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final Map<Integer, JsonObject> patientExt = new HashMap<>();
    private final Map<Integer, JsonObject> medicalHistory = new HashMap<>();
    private final Map<Integer, JsonObject> visitRecords = new LinkedHashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();

    // medication and diary
    private final Map<Integer, JsonObject> prescriptions = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> untowardEffects = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> abnormalities = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> bloodConcentrations = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> morbidityLogs = new LinkedHashMap<>();

    // EEG tests and readings
    private final Map<Integer, JsonObject> reservations = new LinkedHashMap<>();
    private final Map<Integer, Integer> takenSlots = new HashMap<>();
    private final Map<Integer, JsonObject> eegUploads = new LinkedHashMap<>();
    private final Map<Integer, List<Integer>> eegUploadFiles = new HashMap<>();
    private final Map<Integer, JsonObject> unscrambles = new HashMap<>();
    private final Map<Integer, JsonObject> reports = new HashMap<>();

    // files and devices
    private final Map<Integer, StoredFile> files = new LinkedHashMap<>();
    private final Map<String, byte[][]> chunks = new HashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> monitorPlans = new LinkedHashMap<>();
    private JsonObject appVersion;

    CloudStore(JsonObject data) {
        this.data = data;
        loadReference();
    }

    /** cloud-data.json from the class path (test resource), else -Dbaou.server.data or the source path. */
    static JsonObject loadData() {
        InputStream in = CloudStore.class.getResourceAsStream("/cloud-data.json");
        try {
            if (in == null) {
                File file = new File(System.getProperty("baou.server.data", "stubs/server/cloud-data.json"));
                in = Files.newInputStream(file.toPath());
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return GSON.fromJson(reader, JsonObject.class);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read cloud-data.json", e);
        }
    }

    // =================================================================== replies and helpers

    static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    static JsonObject ok(JsonElement data) {
        JsonObject o = fail(200, "success");
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    /** One page (counted from 0) of rows, {rows, total, page, size}; 404 when there are none at all. */
    static JsonObject page(List<JsonObject> all, CloudServer.Req r) {
        if (all.isEmpty()) {
            return fail(404, "暂无数据");
        }
        int page = Math.max(0, r.integer("page", 0));
        int size = r.integer("page_size", 10);
        if (size <= 0) {
            size = 10;
        }
        JsonArray rows = new JsonArray();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) {
            rows.add(all.get(i));
        }
        JsonObject o = new JsonObject();
        o.add("rows", rows);
        o.addProperty("total", all.size());
        o.addProperty("page", page);
        o.addProperty("size", size);
        return ok(o);
    }

    static JsonObject rows(List<JsonObject> all) {
        if (all.isEmpty()) {
            return fail(404, "暂无数据");
        }
        JsonObject o = new JsonObject();
        o.add("rows", array(all));
        return ok(o);
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o);
        }
        return a;
    }

    static Integer intOf(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        String s = e.getAsString().trim();
        return s.isEmpty() ? null : Integer.valueOf(s.contains(".") ? s.substring(0, s.indexOf('.')) : s);
    }

    static Long longOf(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull() || e.getAsString().trim().isEmpty()) {
            return null;
        }
        return Long.valueOf(e.getAsString().trim());
    }

    static String strOf(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** Times as the app sends them: "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" or millis. */
    static LocalDateTime parseTime(String s) {
        if (s == null || s.trim().isEmpty()) {
            return null;
        }
        s = s.trim();
        if (s.matches("\\d{10,}")) {
            return LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(Long.parseLong(s)), java.time.ZoneId.systemDefault());
        }
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "MMM d, yyyy h:mm:ss a"}) {
            try {
                return LocalDateTime.parse(s, DateTimeFormatter.ofPattern(pattern, Locale.US));
            } catch (DateTimeParseException ignored) {
                // next pattern
            }
        }
        for (String pattern : new String[]{"yyyy-MM-dd", "MMM d, yyyy"}) {
            try {
                return LocalDate.parse(s, DateTimeFormatter.ofPattern(pattern, Locale.US)).atStartOfDay();
            } catch (DateTimeParseException ignored) {
                // next pattern
            }
        }
        throw new IllegalArgumentException("not a time: " + s);
    }

    private static void normalizeDate(JsonObject o, String key) {
        LocalDateTime t = parseTime(strOf(o, key));
        if (t != null) {
            o.addProperty(key, t.toLocalDate().format(DAY));
        }
    }

    private static void normalizeTime(JsonObject o, String key) {
        LocalDateTime t = parseTime(strOf(o, key));
        if (t != null) {
            o.addProperty(key, t.format(TIME));
        }
    }

    private int newId() {
        return nextId++;
    }

    private static List<JsonObject> where(Iterable<JsonObject> all, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all) {
            if (test.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    private static boolean same(Integer a, Integer b) {
        return a != null && a.equals(b);
    }

    // =================================================================== reference data

    private void loadReference() {
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("dictionaries").entrySet()) {
            long parent = Long.parseLong(e.getKey());
            int sort = 0;
            for (JsonElement name : e.getValue().getAsJsonArray()) {
                sort++;
                addDictionary(parent * 1000 + sort, parent, name.getAsString(), sort);
            }
        }
        long province = 0;
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("areas").entrySet()) {
            long pid = 900000 + ++province;
            addDictionary(pid, 900, e.getKey(), (int) province);
            areaIds.put(e.getKey(), pid);
            int city = 0;
            for (JsonElement name : e.getValue().getAsJsonArray()) {
                city++;
                addDictionary(pid * 1000 + city, pid, name.getAsString(), city);
                areaIds.put(e.getKey() + "/" + name.getAsString(), pid * 1000 + city);
            }
        }
        long region = 100;
        for (Map.Entry<String, JsonElement> r : data.getAsJsonObject("regions").entrySet()) {
            placeNames.put(region, r.getKey());
            long provinceId = (region - 90) * 100;
            for (Map.Entry<String, JsonElement> p : r.getValue().getAsJsonObject().entrySet()) {
                placeNames.put(provinceId, p.getKey());
                long cityId = provinceId * 100;
                for (JsonElement city : p.getValue().getAsJsonArray()) {
                    placeNames.put(cityId++, city.getAsString());
                }
                provinceId++;
            }
            region++;
        }
        for (JsonElement e : data.getAsJsonArray("drugs")) {
            drugs.put(intOf(e.getAsJsonObject(), "drug_id"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("hospitals")) {
            hospitals.put(intOf(e.getAsJsonObject(), "hospital_id"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("doctors")) {
            doctors.put(intOf(e.getAsJsonObject(), "doctor_id"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("detection_types")) {
            detectionTypes.put(intOf(e.getAsJsonObject(), "detection_id"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("detection_maps")) {
            detectionMaps.put(intOf(e.getAsJsonObject(), "detection_map_id"), e.getAsJsonObject());
        }
        nextId = 1000;
        appVersion = data.getAsJsonObject("app_version").deepCopy();
        String apk = strOf(appVersion, "apk");
        if (apk != null) {
            try {
                File f = new File(apk);
                StoredFile stored = storeFile(f.getName(), Files.readAllBytes(f.toPath()), null, 0);
                appVersion.addProperty("file_id", stored.id);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read the app_version apk " + apk, e);
            }
        }
        appVersion.remove("apk");
    }

    private void addDictionary(long id, long parent, String name, int sort) {
        JsonObject d = new JsonObject();
        d.addProperty("dict_id", id);
        d.addProperty("parent_id", parent);
        d.addProperty("name", name);
        d.addProperty("sort", sort);
        dictionary.put(id, d);
        dictionaryChildren.computeIfAbsent(parent, k -> new ArrayList<>()).add(d);
    }

    String dictionaryName(Long id) {
        JsonObject d = id == null ? null : dictionary.get(id);
        return d == null ? null : strOf(d, "name");
    }

    /** Whether id is ancestor itself or lies below it (child ids extend the parent id by 3 digits). */
    private static boolean isWithin(long id, long ancestor) {
        for (long i = id; i > 0; i /= 1000) {
            if (i == ancestor) {
                return true;
            }
        }
        return false;
    }

    // =================================================================== routes

    void routes(CloudServer s) {
        // accounts
        s.route("GET", "/unify/user/register/verify_code", this::registerCode);
        s.route("GET", "/unify/user/password/reset/verify_code", this::resetCode);
        s.route("POST", "/unify/user/register", this::register);
        s.route("POST", "/unify/user/login", this::login);
        s.route("POST", "/unify/user/password/reset", this::resetPassword);
        s.route("POST", "/unify/user/password", this::changePassword);
        s.route("POST", "/unify/user/phone", this::bindPhone);
        s.route("POST", "/unify/user", this::updateUser);
        s.route("GET", "/cloud/user/patient/ext", this::getPatientExt);
        s.route("POST", "/cloud/user/patient/ext", this::savePatientExt);
        s.route("GET", "/cloud/user/patient/medical_history", this::getMedicalHistory);
        s.route("POST", "/cloud/user/patient/medical_history", this::saveMedicalHistory);
        s.route("GET", "/cloud/user/patient/score", this::score);
        s.route("GET", "/data/visit_record/patient/visit_record", this::visitRecords);
        s.route("POST", "/data/visit_record/patient/visit_record", this::saveVisitRecord);
        s.route("*", "/data/visit_record/del", this::deleteVisitRecord);
        s.route("POST", "/unify/feedback", this::feedback);
        // dictionaries and drugs
        s.route("GET", "/unify/common/dictionary", this::dictionary);
        s.route("GET", "/unify/common/dictionary/all", this::dictionaryTree);
        s.route("GET", "/cloud/drug/list", this::drugList);
        s.route("GET", "/cloud/drug/detail", this::drugDetail);
        // prescriptions
        s.route("POST", "/cloud/prescription", this::savePrescription);
        s.route("DELETE", "/cloud/prescription", this::deletePrescription);
        s.route("GET", "/cloud/prescription/list", this::prescriptionList);
        s.route("GET", "/cloud/prescription/effect", this::prescriptionEffect);
        s.route("GET", "/cloud/prescription/compare", this::prescriptionCompare);
        s.route("POST", "/cloud/prescription/untoward_effect/update", this::saveUntowardEffects);
        s.route("*", "/cloud/prescription/untoward_effect/del", this::deleteUntowardEffects);
        s.route("GET", "/cloud/prescription/untoward_effect/list", this::untowardEffectList);
        s.route("POST", "/cloud/prescription/abnormality", this::saveAbnormality);
        s.route("*", "/cloud/prescription/abnormality/del", this::deleteAbnormality);
        s.route("GET", "/cloud/prescription/abnormality/list", this::abnormalityList);
        s.route("GET", "/cloud/prescription/common/list", this::inspectionCommons);
        s.route("GET", "/cloud/prescription/blood_concentration/list", this::bloodConcentrationList);
        s.route("POST", "/cloud/prescription/blood_concentration", this::saveBloodConcentration);
        s.route("*", "/cloud/prescription/blood_concentration/del", this::deleteBloodConcentration);
        // morbidity logs
        s.route("POST", "/cloud/morbidity_log", this::saveMorbidityLog);
        s.route("DELETE", "/cloud/morbidity_log", this::deleteMorbidityLog);
        s.route("GET", "/cloud/morbidity_log/list", this::morbidityLogList);
        s.route("GET", "/cloud/morbidity_log/list/year_month", this::morbidityLogMonth);
        s.route("POST", "/cloud/morbidity_log/auto", this::confirmAutoLogs);
        s.route("GET", "/cloud/morbidity_log/report", this::morbidityReport);
        // EEG test booking
        s.route("GET", "/cloud/common/hospital/list", this::hospitalList);
        s.route("GET", "/cloud/common/hospital/present/doctor/list", this::doctorList);
        s.route("GET", "/cloud/detection_type/list", this::detectionTypeList);
        s.route("GET", "/cloud/detection_type/detection/map/list", this::organizationList);
        s.route("GET", "/unify/common/detection/area", this::areaList);
        s.route("GET", "/cloud/detection/reservation/number/list", this::timeSlots);
        s.route("GET", "/cloud/detection/reservation/verify_code", this::reservationCode);
        s.route("POST", "/cloud/detection/reservation/add", this::addReservation);
        s.route("GET", "/cloud/detection/reservation/list", this::reservationList);
        s.route("GET", "/cloud/detection/reservation/detail", this::reservationDetail);
        s.route("*", "/cloud/detection/reservation/delete", this::deleteReservation);
        s.route("GET", "/cloud/user/doctor/ext", this::doctorExt);
        s.route("GET", "/cloud/user/doctor/ext/update_info/detail", this::doctorSchedule);
        s.route("GET", "/cloud/eeg/report/v2", this::eegReport);
        // EEG uploads and readings
        s.route("POST", "/unify/eeg_upload", this::createEegUpload);
        s.route("POST", "/unify/eeg_upload/files", this::addEegUploadFiles);
        s.route("GET", "/unify/eeg_upload/unscramble/list", this::unscrambleList);
        s.route("POST", "/unify/eeg_upload/eeg_upload/unscramble", this::applyUnscramble);
        s.route("GET", "/unify/eeg_upload/eeg_upload/unscramble/detail", this::unscrambleDetail);
        s.route("GET", "/unify/eeg_upload/doctor/read/list", this::doctorReadList);
        s.route("POST", "/unify/eeg_upload/apply/doctor/read", this::applyDoctorRead);
        // files and app version
        s.route("GET", "/unify/upload/fast", this::fastUpload);
        s.route("POST", "/unify/upload", this::upload);
        s.route("POST", "/unify/upload/bracelet", this::uploadBracelet);
        s.route("GET", "/unify/common/file", this::download);
        s.route("GET", "/unify/common/video", this::download);
        s.route("GET", "/unify/common/app_version", r -> ok(version()));
        // devices
        s.route("GET", "/unify/device/list", this::deviceList);
        s.route("POST", "/unify/device/bind", this::bindDevice);
        s.route("POST", "/unify/device/unbind", this::unbindDevice);
        s.route("GET", "/unify/common/device/status", this::deviceStatus);
        s.route("GET", "/unify/common/device/status/push", this::pushDeviceStatus);
        s.route("POST", "/unify/common/device/command", this::deviceCommand);
        s.route("GET", "/unify/common/device/impedance/result", this::impedanceResult);
        s.route("GET", "/cloud/monitor_plan/latest", this::latestMonitorPlan);
        s.route("GET", "/cloud/monitor_plan/list", this::monitorPlanList);
        s.route("POST", "/cloud/monitor_plan/status", this::monitorPlanStatus);
        // payment (only the pay test screen): answered unpaid
        s.route("POST", "/pay/weixinpay/app", r -> fail(402, "未支付：此处不提供支付"));
        s.route("POST", "/pay/alipay/app", r -> fail(402, "未支付：此处不提供支付"));
    }

    // =================================================================== accounts

    private JsonObject userByPhone(String phone) {
        for (JsonObject u : users.values()) {
            if (phone != null && phone.equals(strOf(u, "phone"))) {
                return u;
            }
        }
        return null;
    }

    /** Issues a 6-digit code for one purpose and phone, keeps it 5 minutes and logs it (the "SMS"). */
    private JsonObject issueCode(String purpose, String phone) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        smsCodes.put(purpose + ":" + phone, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_LIFETIME_MS)});
        CloudServer.LOG.info("SMS to " + phone + " (" + purpose + "): verification code " + code);
        JsonObject o = new JsonObject();
        o.addProperty("mobile", phone);
        o.addProperty("expire_seconds", CODE_LIFETIME_MS / 1000);
        return ok(o);
    }

    /** The last code issued for a purpose ("register", "reset", "reservation") and phone, or null. */
    public synchronized String lastCode(String purpose, String phone) {
        String[] c = smsCodes.get(purpose + ":" + phone);
        return c == null ? null : c[0];
    }

    /** Whether a code is the one issued and still valid; useCode spends it once the request succeeds. */
    private boolean codeMatches(String purpose, String phone, String code) {
        String[] c = smsCodes.get(purpose + ":" + phone);
        return c != null && code != null && c[0].equals(code) && System.currentTimeMillis() <= Long.parseLong(c[1]);
    }

    private void useCode(String purpose, String phone) {
        smsCodes.remove(purpose + ":" + phone);
    }

    private static String requirePhone(CloudServer.Req r, String key) {
        String phone = r.str(key);
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new IllegalArgumentException("手机号码格式不正确");
        }
        return phone;
    }

    private Object registerCode(CloudServer.Req r) {
        String phone = requirePhone(r, "mobile");
        return userByPhone(phone) != null ? fail(702, "该手机号码已经注册") : issueCode("register", phone);
    }

    private Object resetCode(CloudServer.Req r) {
        String phone = requirePhone(r, "mobile");
        return userByPhone(phone) == null ? fail(603, "不存在该账号") : issueCode("reset", phone);
    }

    private Object register(CloudServer.Req r) {
        String phone = requirePhone(r, "mobile");
        String password = r.str("password");
        if (userByPhone(phone) != null) {
            return fail(702, "手机号码已经存在");
        }
        if (!codeMatches("register", phone, r.str("verify_code"))) {
            return fail(604, "验证码错误");
        }
        if (password == null || password.length() < 6 || password.length() > 12) {
            return fail(400, "密码长度在6到12位之间");
        }
        JsonObject u = new JsonObject();
        int id = newId();
        u.addProperty("user_id", id);
        u.addProperty("user_type", r.integer("user_type", 1));
        u.addProperty("phone", phone);
        u.addProperty("gender", 0);
        u.addProperty("is_activate", 1);
        u.addProperty("is_disable", 0);
        u.addProperty("is_delete", 0);
        u.addProperty("create_time", now());
        u.addProperty("update_time", now());
        users.put(id, u);
        passwords.put(id, password);
        useCode("register", phone);
        return ok(u);
    }

    private Object login(CloudServer.Req r) {
        String phone = r.str("mobile");
        JsonObject u = userByPhone(phone);
        if (u == null) {
            return fail(603, "不存在该账号");
        }
        Long until = lockedUntil.get(phone);
        if (until != null && System.currentTimeMillis() < until) {
            return fail(601, "密码错误次数过多，请3分钟之后重试");
        }
        if (!passwords.get(intOf(u, "user_id")).equals(r.str("password"))) {
            int failed = failedLogins.getOrDefault(phone, 0) + 1;
            if (failed >= LOGIN_ATTEMPTS) {
                lockedUntil.put(phone, System.currentTimeMillis() + LOCK_MS);
                failedLogins.remove(phone);
            } else {
                failedLogins.put(phone, failed);
            }
            return fail(600, "账号或者密码错误");
        }
        failedLogins.remove(phone);
        lockedUntil.remove(phone);
        JsonObject data = new JsonObject();
        data.add("user", u);
        return ok(data);
    }

    private Object resetPassword(CloudServer.Req r) {
        String phone = r.str("mobile");
        JsonObject u = userByPhone(phone);
        if (u == null) {
            return fail(603, "不存在该账号");
        }
        if (!codeMatches("reset", phone, r.str("verify_code"))) {
            return fail(604, "验证码错误");
        }
        String password = r.str("new_pw");
        if (password == null || password.length() < 6 || password.length() > 12) {
            return fail(400, "密码长度在6到12位之间");
        }
        passwords.put(intOf(u, "user_id"), password);
        lockedUntil.remove(phone);
        useCode("reset", phone);
        return ok(null);
    }

    private Object changePassword(CloudServer.Req r) {
        JsonObject u = userByPhone(r.str("mobile"));
        if (u == null) {
            return fail(603, "不存在该账号");
        }
        Integer id = intOf(u, "user_id");
        if (!passwords.get(id).equals(r.str("old_pw"))) {
            return fail(605, "原密码错误");
        }
        String password = r.str("new_pw");
        if (password == null || password.length() < 6 || password.length() > 12) {
            return fail(400, "密码长度在6到12位之间");
        }
        passwords.put(id, password);
        return ok(null);
    }

    private Object bindPhone(CloudServer.Req r) {
        JsonObject u = users.get(r.integer("user_id"));
        String phone = requirePhone(r, "phone");
        if (u == null) {
            return fail(603, "不存在该账号");
        }
        JsonObject owner = userByPhone(phone);
        if (owner != null && owner != u) {
            return fail(702, "该手机号码已经注册");
        }
        if (!codeMatches("register", phone, r.str("verify_code"))) {
            return fail(604, "验证码错误");
        }
        u.addProperty("phone", phone);
        u.addProperty("update_time", now());
        useCode("register", phone);
        return ok(u);
    }

    /** Changes the given fields of a user; user_id names the user (the app sends no session). */
    private Object updateUser(CloudServer.Req r) {
        Integer id = r.integer("user_id");
        if (id == null) {
            return fail(400, "缺少 user_id");
        }
        JsonObject u = users.get(id);
        if (u == null) {
            return fail(603, "不存在该账号");
        }
        for (String key : new String[]{"user_name", "id_number", "email", "image_file_id"}) {
            if (r.str(key) != null) {
                u.addProperty(key, r.str(key));
            }
        }
        if (r.integer("gender") != null) {
            u.addProperty("gender", r.integer("gender"));
        }
        if (r.str("birthday") != null) {
            u.addProperty("birthday", parseTime(r.str("birthday")).toLocalDate().format(DAY));
        }
        u.addProperty("update_time", now());
        return ok(u);
    }

    private Object getPatientExt(CloudServer.Req r) {
        JsonObject u = users.get(r.integer("patient_id"));
        if (u == null) {
            return fail(603, "不存在该账号");
        }
        JsonObject o = new JsonObject();
        o.add("patient", u);
        JsonObject ext = patientExt.get(r.integer("patient_id"));
        if (ext != null) {
            o.add("patient_ext", ext);
        }
        return ok(o);
    }

    private Object savePatientExt(CloudServer.Req r) {
        JsonObject ext = r.json("json");
        Integer id = intOf(ext, "patient_id");
        if (!users.containsKey(id)) {
            return fail(603, "不存在该账号");
        }
        JsonObject old = patientExt.get(id);
        // the app sends the places of birth and residence as ids; the names come from the regions
        for (String place : new String[]{"birth_region", "birth_province", "birth_city", "live_region", "live_province", "live_city"}) {
            Long placeId = longOf(ext, place);
            if (placeId != null) {
                ext.addProperty(place + "_name", placeNames.get(placeId));
            }
        }
        ext.addProperty("version", old == null ? 1 : intOf(old, "version") + 1);
        patientExt.put(id, ext);
        return ok(ext);
    }

    private Object getMedicalHistory(CloudServer.Req r) {
        JsonObject h = medicalHistory.get(r.integer("patient_id"));
        return h == null ? fail(404, "暂无数据") : ok(h);
    }

    /** Both forms the app sends: the Retrofit one (years, drug) and the OkGo one (dates, attack types). */
    private Object saveMedicalHistory(CloudServer.Req r) {
        Integer patient = r.integer("patient_id");
        if (!users.containsKey(patient)) {
            return fail(603, "不存在该账号");
        }
        JsonObject old = medicalHistory.get(patient);
        JsonObject h = old == null ? new JsonObject() : obj(old, "medical_history");
        int id = old == null ? newId() : intOf(h, "medical_history_id");
        h.addProperty("medical_history_id", id);
        h.addProperty("patient_id", patient);
        for (String key : new String[]{"first_attack_age", "first_diagnosis_year", "first_diagnosis_date",
                "first_dose_begin_year", "first_dose_begin_date", "first_dose_end_date", "first_dose_drug",
                "first_attack_status_text", "after_attack_status_text", "heredity_history",
                "drug_allergy_history", "family_history", "blood_history"}) {
            if (r.params.containsKey(key)) {
                h.addProperty(key, r.str(key));
            }
        }
        for (String key : new String[]{"diagnosis_type", "diagnosis_type_now"}) {
            if (r.params.containsKey(key)) {
                Long type = r.longValue(key);
                h.addProperty(key, type);
                h.addProperty(key.replace("diagnosis_type", "diagnosis_type_name"), dictionaryName(type));
            }
        }
        h.addProperty("update_time", now());
        if (old == null) {
            h.addProperty("create_time", now());
        }
        JsonObject out = new JsonObject();
        out.add("medical_history", h);
        out.add("map_list", attackTypes(r, "first_attack_type", "map_id", "first_attack_type", id, patient,
                old == null ? null : old.getAsJsonArray("map_list")));
        out.add("after__map_list", attackTypes(r, "after_attack_type", "id", "attack_type", id, patient,
                old == null ? null : old.getAsJsonArray("after__map_list")));
        medicalHistory.put(patient, out);
        return ok(out);
    }

    private JsonArray attackTypes(CloudServer.Req r, String param, String idKey, String typeKey, int historyId,
                                  Integer patient, JsonArray old) {
        if (!r.params.containsKey(param)) {
            return old == null ? new JsonArray() : old;
        }
        JsonArray list = new JsonArray();
        for (Integer type : r.integers(param)) {
            JsonObject m = new JsonObject();
            m.addProperty(idKey, newId());
            m.addProperty("medical_history_id", historyId);
            m.addProperty("patient_id", patient);
            m.addProperty(typeKey, type);
            m.addProperty(typeKey + "_name", dictionaryName(type.longValue()));
            list.add(m);
        }
        return list;
    }

    /**
     * The "blue brain" score, four parts of 25: filled profile fields, filled medical history,
     * a prescription running today, and seizure logs kept in the last 30 days.
     */
    private Object score(CloudServer.Req r) {
        Integer patient = r.integer("patient_id");
        JsonObject u = users.get(patient);
        if (u == null) {
            return fail(603, "不存在该账号");
        }
        String[] profile = {"user_name", "gender", "birthday", "id_number", "image_file_id"};
        int filled = 0;
        for (String key : profile) {
            String v = strOf(u, key);
            filled += v != null && !v.isEmpty() && !("gender".equals(key) && "0".equals(v)) ? 1 : 0;
        }
        int userScore = 25 * filled / profile.length;
        int historyScore = 0;
        JsonObject h = medicalHistory.containsKey(patient) ? obj(medicalHistory.get(patient), "medical_history") : null;
        if (h != null) {
            int count = 0, total = 0;
            for (Map.Entry<String, JsonElement> e : h.entrySet()) {
                if (!e.getKey().endsWith("_id") && !e.getKey().endsWith("_time")) {
                    total++;
                    count += e.getValue().isJsonNull() || e.getValue().getAsString().isEmpty() ? 0 : 1;
                }
            }
            historyScore = total == 0 ? 0 : 25 * count / total;
        }
        LocalDate today = LocalDate.now();
        int prescriptionScore = 0;
        for (JsonObject dto : prescriptionsOf(patient)) {
            JsonObject p = obj(dto, "prescription");
            LocalDateTime end = parseTime(strOf(p, "end_date"));
            if (end == null || !end.toLocalDate().isBefore(today)) {
                prescriptionScore = 25;
            }
        }
        int logScore = 0;
        for (Figures.Attack a : attacks(patient)) {
            if (!a.at.toLocalDate().isBefore(today.minusDays(30))) {
                logScore = 25;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", patient);
        o.addProperty("patient_id", patient);
        o.addProperty("user_info_score", userScore);
        o.addProperty("medical_history_score", historyScore);
        o.addProperty("prescription_score", prescriptionScore);
        o.addProperty("morbidity_score", logScore);
        o.addProperty("total_score", userScore + historyScore + prescriptionScore + logScore);
        o.addProperty("evaluation_time", now());
        return ok(o);
    }

    private Object visitRecords(CloudServer.Req r) {
        Integer patient = r.integer("patient_id");
        List<JsonObject> list = where(visitRecords.values(), v -> same(patient, intOf(v, "patient_id")));
        list.sort(Comparator.comparing((JsonObject v) -> String.valueOf(strOf(v, "visit_time"))).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : list) {
            JsonObject row = new JsonObject();
            row.add("visit_record", v);
            rows.add(row);
        }
        return page(rows, r);
    }

    private Object saveVisitRecord(CloudServer.Req r) {
        Integer patient = r.integer("patient_id");
        if (!users.containsKey(patient)) {
            return fail(603, "不存在该账号");
        }
        Integer id = r.integer("visit_record_id");
        JsonObject v = id == null ? null : visitRecords.get(id);
        if (id != null && v == null) {
            return fail(404, "就诊记录不存在");
        }
        if (v == null) {
            v = new JsonObject();
            id = newId();
            v.addProperty("visit_record_id", id);
            v.addProperty("create_time", now());
            visitRecords.put(id, v);
        }
        v.addProperty("patient_id", patient);
        for (String key : new String[]{"hospital_name", "visit_time", "doctor_name", "diagnosis", "treat_plan"}) {
            v.addProperty(key, r.str(key));
        }
        normalizeDate(v, "visit_time");
        v.addProperty("update_time", now());
        return ok(v);
    }

    private Object deleteVisitRecord(CloudServer.Req r) {
        return visitRecords.remove(r.integer("visit_record_id")) == null ? fail(404, "就诊记录不存在") : ok(null);
    }

    private Object feedback(CloudServer.Req r) {
        if (r.str("text") == null) {
            return fail(400, "反馈内容为空");
        }
        JsonObject f = new JsonObject();
        f.addProperty("feedback_id", newId());
        f.addProperty("user_id", r.integer("user_id"));
        f.addProperty("contact", r.str("contact"));
        f.addProperty("text", r.str("text"));
        f.addProperty("create_time", now());
        feedback.add(f);
        CloudServer.LOG.info("feedback from user " + r.integer("user_id") + ": " + r.str("text"));
        return ok(null);
    }

    // =================================================================== dictionaries and drugs

    private Object dictionary(CloudServer.Req r) {
        return rows(dictionaryChildren.getOrDefault(r.longValue("parent_id"), Collections.<JsonObject>emptyList()));
    }

    private Object dictionaryTree(CloudServer.Req r) {
        JsonArray tree = subTree(r.longValue("parent_id"));
        if (tree.size() == 0) {
            return fail(404, "暂无数据");
        }
        JsonObject o = new JsonObject();
        o.add("rows", tree);
        return ok(o);
    }

    private JsonArray subTree(Long parent) {
        JsonArray a = new JsonArray();
        for (JsonObject d : dictionaryChildren.getOrDefault(parent, Collections.<JsonObject>emptyList())) {
            JsonObject node = new JsonObject();
            node.add("dictionary", d);
            node.add("sub_list", subTree(longOf(d, "dict_id")));
            a.add(node);
        }
        return a;
    }

    private JsonObject drugBean(JsonObject d) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"drug_id", "drug_name", "common_name", "manufacturer_name", "standard"}) {
            o.add(key, d.get(key));
        }
        // dose unit of the drug: 1 = mg (the app's code for its doses)
        o.addProperty("unit", d.has("unit") ? strOf(d, "unit") : "1");
        return o;
    }

    private JsonObject drugRow(JsonObject d) {
        JsonObject row = new JsonObject();
        row.add("drug", drugBean(d));
        JsonArray pictures = new JsonArray();
        if (d.has("picture_file_id")) {
            JsonObject picture = new JsonObject();
            picture.add("picture_file_id", d.get("picture_file_id"));
            pictures.add(picture);
        }
        row.add("picture_list", pictures);
        return row;
    }

    /** For tests: gives a drug its picture (an image file's bytes under that name). */
    public synchronized void setDrugPicture(int drugId, String fileName, byte[] bytes) {
        drugs.get(drugId).addProperty("picture_file_id", storeFile(fileName, bytes, null, 0).id);
    }

    /** Drugs of a seizure type (0 = all, a group covers its sub-types) whose names hold the keyword. */
    private Object drugList(CloudServer.Req r) {
        Long type = r.longValue("seizure_type_id");
        String keyword = r.str("keyword");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject d : drugs.values()) {
            boolean typeMatches = type == null || type == 0;
            for (JsonElement t : d.getAsJsonArray("seizure_types")) {
                typeMatches |= isWithin(t.getAsLong(), type == null ? 0 : type);
            }
            boolean wordMatches = keyword == null || strOf(d, "drug_name").contains(keyword)
                    || strOf(d, "common_name").contains(keyword);
            if (typeMatches && wordMatches) {
                rows.add(drugRow(d));
            }
        }
        return page(rows, r);
    }

    private Object drugDetail(CloudServer.Req r) {
        JsonObject d = drugs.get(r.integer("drug_id"));
        if (d == null) {
            return fail(404, "药品不存在");
        }
        JsonObject detail = obj(d, "detail").deepCopy();
        detail.add("drug_id", d.get("drug_id"));
        detail.add("drug_name", d.get("drug_name"));
        JsonArray types = new JsonArray();
        for (JsonElement t : d.getAsJsonArray("seizure_types")) {
            types.add(dictionary.get(t.getAsLong()));
        }
        JsonObject o = drugRow(d);
        o.add("detail", detail);
        o.add("seizure_type_list", types);
        return ok(o);
    }

    // =================================================================== prescriptions

    private List<JsonObject> prescriptionsOf(Integer patient) {
        List<JsonObject> list = where(prescriptions.values(), dto -> same(patient, intOf(obj(dto, "prescription"), "patient_id")));
        list.sort(Comparator.comparing((JsonObject dto) -> String.valueOf(strOf(obj(dto, "prescription"), "begin_date"))).reversed());
        return list;
    }

    /**
     * Saves a PrescriptionDTO (the app's JSON): a new one gets an id and a number; sub-items
     * (drug rows) and photo maps in its lists get their ids and the prescription id.
     */
    private Object savePrescription(CloudServer.Req r) {
        JsonObject dto = r.json("json");
        JsonObject p = obj(dto, "prescription");
        Integer patient = r.integer("patient_id");
        if (p == null || strOf(p, "begin_date") == null) {
            return fail(400, "处方缺少起始日期");
        }
        if (!users.containsKey(patient)) {
            return fail(603, "不存在该账号");
        }
        Integer id = intOf(p, "prescription_id");
        JsonObject old = id == null ? null : prescriptions.get(id);
        if (id != null && old == null) {
            return fail(404, "处方不存在");
        }
        if (old == null) {
            id = newId();
            p.addProperty("prescription_id", id);
            p.addProperty("prescription_number", "CF" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + id);
            p.addProperty("create_time", now());
        } else {
            JsonObject before = obj(old, "prescription");
            p.add("prescription_number", before.get("prescription_number"));
            p.add("create_time", before.get("create_time"));
        }
        p.addProperty("patient_id", patient);
        normalizeDate(p, "begin_date");
        normalizeDate(p, "end_date");
        p.addProperty("update_time", now());
        for (Map.Entry<String, JsonElement> e : dto.entrySet()) {
            if (!e.getValue().isJsonArray()) {
                continue;
            }
            for (JsonElement item : e.getValue().getAsJsonArray()) {
                if (!item.isJsonObject()) {
                    continue;
                }
                JsonObject o = item.getAsJsonObject();
                o.addProperty("prescription_id", id);
                if (o.has("file_id")) {
                    if (intOf(o, "map_id") == null) {
                        o.addProperty("map_id", newId());
                    }
                } else if (intOf(o, "sub_id") == null) {
                    o.addProperty("sub_id", newId());
                }
                JsonObject drug = drugs.get(intOf(o, "drug_id"));
                if (drug != null && strOf(o, "drug_name") == null) {
                    o.add("drug_name", drug.get("drug_name"));
                }
            }
        }
        prescriptions.put(id, dto);
        JsonArray saved = new JsonArray(); // the app reads this reply as ApiResponse<List<...>>: a list in data
        saved.add(dto);
        return ok(saved);
    }

    private Object deletePrescription(CloudServer.Req r) {
        return prescriptions.remove(r.integer("prescription_id")) == null ? fail(404, "处方不存在") : ok(null);
    }

    private Object prescriptionList(CloudServer.Req r) {
        return page(prescriptionsOf(r.integer("patient_id")), r);
    }

    /** The counted seizures of a patient: own entries and auto-detected ones confirmed as real. */
    List<Figures.Attack> attacks(Integer patient) {
        List<Figures.Attack> list = new ArrayList<>();
        for (JsonObject dto : morbidityLogs.values()) {
            JsonObject log = obj(dto, "morbidity_log");
            if (same(patient, intOf(log, "patient_id")) && counts(log)) {
                Integer seconds = intOf(log, "continue_second");
                list.add(new Figures.Attack(parseTime(strOf(log, "morbidity_time")), seconds == null ? 0 : seconds));
            }
        }
        return list;
    }

    private static boolean counts(JsonObject log) {
        return !same(1, intOf(log, "type")) || "1".equals(strOf(log, "is_correct"));
    }

    private static LocalDate[] period(JsonObject prescription) {
        LocalDate begin = parseTime(strOf(prescription, "begin_date")).toLocalDate();
        LocalDateTime end = parseTime(strOf(prescription, "end_date"));
        LocalDate last = end == null || end.toLocalDate().isAfter(LocalDate.now()) ? LocalDate.now() : end.toLocalDate();
        return new LocalDate[]{begin, last.isBefore(begin) ? begin : last};
    }

    /** The prescription with one statistic per week of its course (to its end or today). */
    private Object prescriptionEffect(CloudServer.Req r) {
        JsonObject dto = prescriptions.get(r.integer("id"));
        if (dto == null) {
            return fail(404, "处方不存在");
        }
        JsonObject p = obj(dto, "prescription");
        LocalDate[] period = period(p);
        List<Figures.Attack> attacks = attacks(intOf(p, "patient_id"));
        JsonArray weeks = new JsonArray();
        for (LocalDate week = period[0]; !week.isAfter(period[1]); week = week.plusWeeks(1)) {
            LocalDate end = week.plusWeeks(1).isAfter(period[1].plusDays(1)) ? period[1].plusDays(1) : week.plusWeeks(1);
            weeks.add(Figures.statistic(attacks, week.atStartOfDay(), end.atStartOfDay()));
        }
        JsonObject statistic = new JsonObject();
        statistic.add("time_slot_count", Figures.statistic(attacks, period[0].atStartOfDay(),
                period[1].plusDays(1).atStartOfDay()).get("time_slot_count"));
        statistic.add("statistic_list", weeks);
        JsonObject o = new JsonObject();
        o.add("prescription", dto);
        o.add("statistic", statistic);
        return ok(o);
    }

    /** One row per id, in the order asked: the prescription and its whole-course statistic. */
    private Object prescriptionCompare(CloudServer.Req r) {
        JsonArray rows = new JsonArray();
        for (Integer id : r.integers("id")) {
            JsonObject dto = prescriptions.get(id);
            if (dto == null) {
                return fail(404, "处方不存在: " + id);
            }
            JsonObject p = obj(dto, "prescription");
            LocalDate[] period = period(p);
            JsonObject row = new JsonObject();
            row.add("prescription", dto);
            row.add("statistic", Figures.statistic(attacks(intOf(p, "patient_id")),
                    period[0].atStartOfDay(), period[1].plusDays(1).atStartOfDay()));
            rows.add(row);
        }
        JsonObject o = new JsonObject();
        o.add("rows", rows);
        return ok(o);
    }

    /** The untoward-effect record (a saved BO, one list row) holding an effect id, or null. */
    private Integer effectRowOf(Integer effectId) {
        for (Map.Entry<Integer, JsonObject> row : untowardEffects.entrySet()) {
            for (JsonElement dto : row.getValue().getAsJsonArray("dto_list")) {
                if (same(effectId, intOf(obj(dto.getAsJsonObject(), "untoward_effect"), "prescription_untoward_effect_id"))) {
                    return row.getKey();
                }
            }
        }
        return null;
    }

    /**
     * Saves a PrescriptionUntowardEffectBO as one record (one list row): each DTO's effect, its
     * effect-type maps and photo maps get ids. A BO holding ids of a saved record replaces it.
     */
    private Object saveUntowardEffects(CloudServer.Req r) {
        Integer patient = r.integer("patient_id");
        JsonObject bo = r.json("json");
        JsonArray list = bo.getAsJsonArray("dto_list");
        if (list == null && bo.has("untoward_effect")) { // the app's form: one PrescriptionUntowardEffectDTO
            list = new JsonArray();
            list.add(bo);
        }
        if (list == null || list.size() == 0) {
            return fail(400, "无副作用记录");
        }
        Integer rowId = null;
        for (JsonElement e : list) {
            Integer id = intOf(obj(e.getAsJsonObject(), "untoward_effect"), "prescription_untoward_effect_id");
            rowId = rowId != null ? rowId : effectRowOf(id);
        }
        JsonObject old = rowId == null ? null : untowardEffects.get(rowId);
        for (JsonElement e : list) {
            JsonObject dto = e.getAsJsonObject();
            JsonObject effect = obj(dto, "untoward_effect");
            Integer id = intOf(effect, "prescription_untoward_effect_id");
            if (id == null || rowId == null || !same(rowId, effectRowOf(id))) {
                id = newId();
                effect.addProperty("prescription_untoward_effect_id", id);
                effect.addProperty("create_time", now());
            }
            effect.addProperty("version", intOf(effect, "version") == null ? 0 : intOf(effect, "version") + 1);
            JsonObject prescription = prescriptions.containsKey(intOf(effect, "prescription_id"))
                    ? obj(prescriptions.get(intOf(effect, "prescription_id")), "prescription") : null;
            if (prescription != null) {
                effect.add("prescription_number", prescription.get("prescription_number"));
            }
            effect.addProperty("patient_id", patient);
            normalizeTime(effect, "date");
            effect.addProperty("untoward_effect_type_name", dictionaryName(longOf(effect, "untoward_effect_type")));
            JsonArray maps = dto.getAsJsonArray("untoward_effect_map_list");
            for (JsonElement m : maps == null ? new JsonArray() : maps) {
                JsonObject map = m.getAsJsonObject();
                if (intOf(map, "map_id") == null) {
                    map.addProperty("map_id", newId());
                }
                map.addProperty("untoward_effect_id", id);
                if (strOf(map, "untoward_effect_name") == null) {
                    map.addProperty("untoward_effect_name", dictionaryName(longOf(map, "untoward_effect_type")));
                }
            }
            JsonArray photos = dto.get("file_map_list") instanceof JsonArray ? dto.getAsJsonArray("file_map_list") : null;
            for (JsonElement m : photos == null ? new JsonArray() : photos) {
                JsonObject map = m.getAsJsonObject();
                map.remove("localPath"); // the app's own field (the picked file), no column here
                if (intOf(map, "map_id") == null) {
                    map.addProperty("map_id", newId());
                }
                map.addProperty("prescription_untoward_effect_id", id);
            }
            effect.addProperty("file_count", photos == null ? 0 : photos.size());
            effect.addProperty("update_time", now());
        }
        JsonObject row = new JsonObject();
        row.add("dto_list", list);
        untowardEffects.put(old == null ? newId() : rowId, row);
        return ok(row);
    }

    private Object deleteUntowardEffects(CloudServer.Req r) {
        int removed = 0;
        for (Integer id : r.integers("prescription_untoward_effect_id")) {
            Integer rowId = effectRowOf(id);
            if (rowId == null) {
                continue;
            }
            JsonArray kept = new JsonArray();
            for (JsonElement dto : untowardEffects.get(rowId).getAsJsonArray("dto_list")) {
                if (!same(id, intOf(obj(dto.getAsJsonObject(), "untoward_effect"), "prescription_untoward_effect_id"))) {
                    kept.add(dto);
                }
            }
            removed++;
            if (kept.size() == 0) {
                untowardEffects.remove(rowId);
            } else {
                untowardEffects.get(rowId).add("dto_list", kept);
            }
        }
        return removed == 0 ? fail(404, "副作用记录不存在") : ok(null);
    }

    /** Untoward-effect records of a patient, of one prescription when given, latest first. */
    private Object untowardEffectList(CloudServer.Req r) {
        Integer patient = r.integer("patient_id");
        Integer prescription = r.integer("prescription_id");
        List<JsonObject> list = where(untowardEffects.values(), row -> {
            JsonObject e = obj(row.getAsJsonArray("dto_list").get(0).getAsJsonObject(), "untoward_effect");
            return same(patient, intOf(e, "patient_id")) && (prescription == null || same(prescription, intOf(e, "prescription_id")));
        });
        list.sort(Comparator.comparing((JsonObject row) -> String.valueOf(strOf(obj(
                row.getAsJsonArray("dto_list").get(0).getAsJsonObject(), "untoward_effect"), "update_time"))).reversed());
        return page(list, r);
    }

    private Object saveAbnormality(CloudServer.Req r) {
        JsonObject a = r.json("json");
        if (!prescriptions.containsKey(intOf(a, "prescription_id"))) {
            return fail(404, "处方不存在");
        }
        Integer id = intOf(a, "abnormality_id");
        if (id == null || !abnormalities.containsKey(id)) {
            id = newId();
            a.addProperty("abnormality_id", id);
            a.addProperty("create_time", now());
        } else {
            a.add("create_time", abnormalities.get(id).get("create_time"));
        }
        normalizeTime(a, "abnormality_time"); // the app reads it as yyyy-MM-dd HH:mm:ss (MedicationAbnormalAdapter)
        a.addProperty("update_time", now());
        abnormalities.put(id, a);
        return ok(a);
    }

    private Object deleteAbnormality(CloudServer.Req r) {
        return abnormalities.remove(r.integer("abnormality_id")) == null ? fail(404, "记录不存在") : ok(null);
    }

    /** Abnormal intakes of a prescription; abnormality_type 0 or absent lists every type. */
    private Object abnormalityList(CloudServer.Req r) {
        Integer prescription = r.integer("prescription_id");
        Integer patient = r.integer("patient_id");
        int type = r.integer("abnormality_type", 0);
        List<JsonObject> list = where(abnormalities.values(), a -> same(prescription, intOf(a, "prescription_id"))
                && (patient == null || same(patient, intOf(a, "patient_id")))
                && (type == 0 || same(type, intOf(a, "abnormality_type"))));
        list.sort(Comparator.comparing((JsonObject a) -> String.valueOf(strOf(a, "abnormality_time"))).reversed());
        return page(list, r);
    }

    /** The blood-level test items of a prescription: one per drug in it, with its reference range. */
    private Object inspectionCommons(CloudServer.Req r) {
        JsonObject dto = prescriptions.get(r.integer("prescription_id"));
        if (dto == null) {
            return fail(404, "处方不存在");
        }
        List<JsonObject> items = new ArrayList<>();
        List<Integer> seen = new ArrayList<>();
        for (Map.Entry<String, JsonElement> list : dto.entrySet()) {
            if (!list.getValue().isJsonArray()) {
                continue;
            }
            for (JsonElement e : list.getValue().getAsJsonArray()) {
                Integer drugId = e.isJsonObject() ? intOf(e.getAsJsonObject(), "drug_id") : null;
                JsonObject drug = drugs.get(drugId);
                if (drug != null && !seen.contains(drugId)) {
                    seen.add(drugId);
                    items.add(commonItem(drug));
                }
            }
        }
        return rows(items);
    }

    private static JsonObject commonItem(JsonObject drug) {
        JsonObject o = new JsonObject();
        o.add("common_id", drug.get("drug_id"));
        o.addProperty("common_name", strOf(drug, "common_name") + "血药浓度");
        o.add("blood_concentration_low", drug.getAsJsonArray("blood").get(0));
        o.add("blood_concentration_high", drug.getAsJsonArray("blood").get(1));
        o.addProperty("unit", 1);
        return o;
    }

    private Object bloodConcentrationList(CloudServer.Req r) {
        Integer prescription = r.integer("prescription_id");
        Integer patient = r.integer("patient_id");
        List<JsonObject> list = where(bloodConcentrations.values(), b -> same(prescription, intOf(b, "prescription_id"))
                && (patient == null || same(patient, intOf(b, "patient_id"))));
        list.sort(Comparator.comparing((JsonObject b) -> String.valueOf(strOf(b, "test_time"))).reversed());
        return page(list, r);
    }

    /** A blood-level result; the item's name, range and unit come from the drug when not sent. */
    private Object saveBloodConcentration(CloudServer.Req r) {
        JsonObject b = r.json("json");
        if (!prescriptions.containsKey(intOf(b, "prescription_id"))) {
            return fail(404, "处方不存在");
        }
        if (strOf(b, "result") == null) {
            return fail(400, "缺少检测结果");
        }
        JsonObject drug = drugs.get(intOf(b, "common_id"));
        if (drug != null) {
            JsonObject item = commonItem(drug);
            for (String key : new String[]{"common_name", "blood_concentration_low", "blood_concentration_high", "unit"}) {
                if (strOf(b, key) == null) {
                    b.add(key, item.get(key));
                }
            }
        }
        Integer id = intOf(b, "blood_concentration_id");
        if (id == null || !bloodConcentrations.containsKey(id)) {
            id = newId();
            b.addProperty("blood_concentration_id", id);
            b.addProperty("create_time", now());
        }
        normalizeTime(b, "test_time");
        normalizeTime(b, "result_time");
        b.addProperty("update_time", now());
        bloodConcentrations.put(id, b);
        return ok(b);
    }

    private Object deleteBloodConcentration(CloudServer.Req r) {
        return bloodConcentrations.remove(r.integer("blood_concentration_id")) == null ? fail(404, "记录不存在") : ok(null);
    }

    // =================================================================== morbidity logs

    /**
     * Saves a MorbidityLogDTO. Own entries (type 2) count at once (is_correct "1"); entries the
     * wristband detected (type 1) wait for the patient's answer (is_correct "2").
     */
    private Object saveMorbidityLog(CloudServer.Req r) {
        JsonObject dto = r.json("json");
        JsonObject log = obj(dto, "morbidity_log");
        if (log == null || strOf(log, "morbidity_time") == null) {
            return fail(400, "缺少发作时间");
        }
        if (!users.containsKey(intOf(log, "patient_id"))) {
            return fail(603, "不存在该账号");
        }
        Integer id = intOf(log, "morbidity_id");
        if (id == null || !morbidityLogs.containsKey(id)) {
            id = newId();
            log.addProperty("morbidity_id", id);
        }
        if (log.get("type") == null) {
            log.addProperty("type", 2);
        }
        if (strOf(log, "is_correct") == null) {
            log.addProperty("is_correct", same(1, intOf(log, "type")) ? "2" : "1");
        }
        normalizeTime(log, "morbidity_time");
        if (strOf(log, "morbidity_type_name") == null) {
            log.addProperty("morbidity_type_name", dictionaryName(longOf(log, "morbidity_type")));
        }
        // The four lists are the log's rows in their own tables: a log without any has empty lists.
        for (String key : new String[]{"cause_list", "body_status_list", "at_status_list", "after_status_list"}) {
            if (dto.get(key) == null || dto.get(key).isJsonNull()) {
                dto.add(key, new JsonArray());
            }
        }
        for (Map.Entry<String, JsonElement> e : dto.entrySet()) {
            if (e.getValue().isJsonArray()) {
                for (JsonElement item : e.getValue().getAsJsonArray()) {
                    JsonObject o = item.getAsJsonObject();
                    o.addProperty("morbidity_id", id);
                    if (intOf(o, "id") == null) {
                        o.addProperty("id", newId());
                    }
                }
            }
        }
        morbidityLogs.put(id, dto);
        return ok(dto);
    }

    private Object deleteMorbidityLog(CloudServer.Req r) {
        return morbidityLogs.remove(r.integer("morbidity_id")) == null ? fail(404, "记录不存在") : ok(null);
    }

    private List<JsonObject> logsOf(Integer patient, Predicate<JsonObject> test) {
        List<JsonObject> list = where(morbidityLogs.values(), dto -> {
            JsonObject log = obj(dto, "morbidity_log");
            return same(patient, intOf(log, "patient_id")) && test.test(log);
        });
        list.sort(Comparator.comparing((JsonObject dto) -> strOf(obj(dto, "morbidity_log"), "morbidity_time")).reversed());
        return list;
    }

    /** Logs of a patient, optionally of one type (1 detected, 2 own) and answer (is_correct). */
    private Object morbidityLogList(CloudServer.Req r) {
        Integer type = r.integer("type");
        String correct = r.str("correct");
        return page(logsOf(r.integer("patient_id"), log -> (type == null || same(type, intOf(log, "type")))
                && (correct == null || correct.equals(strOf(log, "is_correct")))), r);
    }

    /** The counted logs of one month, and how many there were in the month before. */
    private Object morbidityLogMonth(CloudServer.Req r) {
        YearMonth month = YearMonth.of(r.integer("year"), r.integer("month"));
        Integer patient = r.integer("patient_id");
        List<JsonObject> current = logsOf(patient, log -> counts(log)
                && YearMonth.from(parseTime(strOf(log, "morbidity_time"))).equals(month));
        int last = logsOf(patient, log -> counts(log)
                && YearMonth.from(parseTime(strOf(log, "morbidity_time"))).equals(month.minusMonths(1))).size();
        JsonObject currentMonth = new JsonObject();
        currentMonth.add("rows", array(current));
        JsonObject o = new JsonObject();
        o.add("current_month", currentMonth);
        o.addProperty("last_month_count", last);
        return ok(o);
    }

    /** The patient's answer on detected seizures: correct 1 = it was one, 0 = it was not. */
    private Object confirmAutoLogs(CloudServer.Req r) {
        Integer patient = r.integer("patient_id");
        Integer correct = r.integer("correct");
        if (correct == null || (correct != 0 && correct != 1)) {
            return fail(400, "correct 只能是 0 或 1");
        }
        int changed = 0;
        for (Integer id : r.integers("morbidity_log_id")) {
            JsonObject dto = morbidityLogs.get(id);
            JsonObject log = obj(dto, "morbidity_log");
            if (log != null && same(patient, intOf(log, "patient_id")) && same(1, intOf(log, "type"))) {
                log.addProperty("is_correct", String.valueOf(correct));
                changed++;
            }
        }
        return changed == 0 ? fail(404, "记录不存在") : ok(null);
    }

    /** One statistic per month from the begin month to the end month, and the 3-hour slot counts. */
    private Object morbidityReport(CloudServer.Req r) {
        YearMonth begin = YearMonth.of(r.integer("begin_year"), r.integer("begin_month"));
        YearMonth end = YearMonth.of(r.integer("end_year"), r.integer("end_month"));
        if (end.isBefore(begin)) {
            return fail(400, "结束月份早于开始月份");
        }
        List<Figures.Attack> attacks = attacks(r.integer("patient_id"));
        JsonArray months = new JsonArray();
        for (YearMonth m = begin; !m.isAfter(end); m = m.plusMonths(1)) {
            months.add(Figures.statistic(attacks, m.atDay(1).atStartOfDay(), m.plusMonths(1).atDay(1).atStartOfDay()));
        }
        JsonObject all = Figures.statistic(attacks, begin.atDay(1).atStartOfDay(), end.plusMonths(1).atDay(1).atStartOfDay());
        JsonObject o = new JsonObject();
        o.add("time_slot_count", all.get("time_slot_count"));
        o.add("statistic_list", months);
        return ok(o);
    }

    // =================================================================== EEG test booking

    private JsonObject hospitalBean(JsonObject h) {
        JsonObject o = h.deepCopy();
        o.remove("lon");
        o.remove("lat");
        o.add("longitude", h.get("lon"));
        o.add("latitude", h.get("lat"));
        return o;
    }

    private Object hospitalList(CloudServer.Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject h : hospitals.values()) {
            list.add(hospitalBean(h));
        }
        return page(list, r);
    }

    private JsonObject doctorBean(JsonObject d) {
        JsonObject h = hospitals.get(intOf(d, "hospital_id"));
        JsonObject o = new JsonObject();
        for (String key : new String[]{"doctor_id", "user_name", "hospital_id", "department_name", "title"}) {
            o.add(key, d.get(key));
        }
        o.addProperty("user_id", intOf(d, "doctor_id"));
        o.add("hospital_name", h.get("hospital_name"));
        return o;
    }

    private Object doctorList(CloudServer.Req r) {
        Integer hospital = r.integer("hospital_id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject d : doctors.values()) {
            if (hospital == null || same(hospital, intOf(d, "hospital_id"))) {
                list.add(doctorBean(d));
            }
        }
        return page(list, r);
    }

    private Object detectionTypeList(CloudServer.Req r) {
        return rows(new ArrayList<>(detectionTypes.values()));
    }

    private JsonObject organization(JsonObject m) {
        JsonObject h = hospitals.get(intOf(m, "hospital_id"));
        JsonObject o = new JsonObject();
        for (String key : new String[]{"detection_map_id", "detection_id", "hospital_id", "detection_fee",
                "observation_fee_name", "observation_fee", "price", "reservation_phone", "is_close"}) {
            o.add(key, m.get(key));
        }
        o.add("detection_name", detectionTypes.get(intOf(m, "detection_id")).get("detection_name"));
        for (String key : new String[]{"hospital_name", "province_name", "city_name", "address"}) {
            o.add(key, h.get(key));
        }
        o.add("longitude", h.get("lon"));
        o.add("latitude", h.get("lat"));
        return o;
    }

    /**
     * Organisations offering a test type; with a doctor, those of the doctor's hospital; with a
     * city, those in it; with a position, nearest first (distance in km).
     */
    private Object organizationList(CloudServer.Req r) {
        Integer detection = r.integer("detection_id");
        Integer doctorId = r.integer("doctor_id");
        JsonObject doctor = doctorId == null ? null : doctors.get(doctorId);
        String city = r.str("city_name");
        String lon = r.str("lon"), lat = r.str("lat");
        if ("-1".equals(lon) && "-1".equals(lat)) { // the app's "no position"
            lon = lat = null;
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : detectionMaps.values()) {
            JsonObject o = organization(m);
            if ((detection == null || same(detection, intOf(m, "detection_id")))
                    && (doctor == null || same(intOf(doctor, "hospital_id"), intOf(m, "hospital_id")))
                    && (city == null || city.equals(strOf(o, "city_name")))) {
                if (lon != null && lat != null) {
                    o.addProperty("distance", Math.round(distanceKm(Double.parseDouble(lat), Double.parseDouble(lon),
                            o.get("latitude").getAsDouble(), o.get("longitude").getAsDouble()) * 10) / 10.0);
                }
                list.add(o);
            }
        }
        if (lon != null && lat != null) {
            list.sort(Comparator.comparingDouble(o -> o.get("distance").getAsDouble()));
        }
        return rows(list);
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The provinces and cities that have an open organisation. */
    private Object areaList(CloudServer.Req r) {
        Map<String, JsonArray> provinces = new LinkedHashMap<>();
        for (JsonObject m : detectionMaps.values()) {
            JsonObject h = hospitals.get(intOf(m, "hospital_id"));
            if (same(1, intOf(m, "is_close"))) {
                continue;
            }
            String province = strOf(h, "province_name"), city = strOf(h, "city_name");
            JsonArray cities = provinces.computeIfAbsent(province, k -> new JsonArray());
            JsonObject c = new JsonObject();
            c.add("dictionary", dictionary.get(areaIds.get(province + "/" + city)));
            if (!cities.contains(c)) {
                cities.add(c);
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, JsonArray> e : provinces.entrySet()) {
            JsonObject p = new JsonObject();
            p.add("dictionary", dictionary.get(areaIds.get(e.getKey())));
            p.add("sublists", e.getValue());
            rows.add(p);
        }
        return rows(rows);
    }

    // Day and slot ids are derived: day = map * 100000 + epoch day, slot = day * 100 + index.

    private static int dayId(int mapId, LocalDate day) {
        return mapId * 100000 + (int) day.toEpochDay();
    }

    private JsonObject slot(JsonObject map, LocalDate day, int index) {
        String time = map.getAsJsonArray("times").get(index).getAsString();
        LocalDateTime at = day.atTime(LocalTime.parse(time));
        int dayId = dayId(intOf(map, "detection_map_id"), day);
        JsonObject t = new JsonObject();
        t.addProperty("day_detail_id", dayId * 100 + index);
        t.add("detection_id", map.get("detection_id"));
        t.add("detection_name", detectionTypes.get(intOf(map, "detection_id")).get("detection_name"));
        t.addProperty("detection_day_id", dayId);
        t.addProperty("day_of_week", day.getDayOfWeek().getValue());
        t.addProperty("detection_day", day.atStartOfDay().format(TIME));
        t.addProperty("time", at.toLocalTime().format(DateTimeFormatter.ofPattern("HH:mm:ss")));
        t.addProperty("is_reserved", takenSlots.containsKey(dayId * 100 + index) ? 1 : 0);
        t.addProperty("is_close", same(1, intOf(map, "is_close")) || at.isBefore(LocalDateTime.now()) ? 1 : 0);
        return t;
    }

    /** The working days of an organisation between two dates (at most 31) with their time slots. */
    private Object timeSlots(CloudServer.Req r) {
        JsonObject map = detectionMaps.get(r.integer("detection_map_id"));
        if (map == null) {
            return fail(404, "检测机构不存在");
        }
        if (r.str("start_date") == null || r.str("end_date") == null) {
            return fail(400, "缺少起止日期");
        }
        LocalDate start = parseTime(r.str("start_date")).toLocalDate();
        LocalDate end = parseTime(r.str("end_date")).toLocalDate();
        if (end.isAfter(start.plusDays(31))) {
            end = start.plusDays(31);
        }
        List<Integer> days = new ArrayList<>();
        map.getAsJsonArray("days").forEach(d -> days.add(d.getAsInt()));
        List<JsonObject> rows = new ArrayList<>();
        for (LocalDate day = start; !day.isAfter(end); day = day.plusDays(1)) {
            if (!days.contains(day.getDayOfWeek().getValue())) {
                continue;
            }
            JsonArray slots = new JsonArray();
            int reserved = 0;
            for (int i = 0; i < map.getAsJsonArray("times").size(); i++) {
                JsonObject t = slot(map, day, i);
                reserved += intOf(t, "is_reserved");
                slots.add(t);
            }
            JsonObject d = new JsonObject();
            d.addProperty("detection_day_id", dayId(intOf(map, "detection_map_id"), day));
            d.add("detection_id", map.get("detection_id"));
            d.add("detection_name", detectionTypes.get(intOf(map, "detection_id")).get("detection_name"));
            d.add("hospital_id", map.get("hospital_id"));
            d.addProperty("detection_day", day.atStartOfDay().format(TIME));
            d.addProperty("day_of_week", day.getDayOfWeek().getValue());
            d.addProperty("reserved_number", reserved);
            d.addProperty("max_count", slots.size());
            d.addProperty("is_close", same(1, intOf(map, "is_close")) || day.isBefore(LocalDate.now()) ? 1 : 0);
            JsonObject row = new JsonObject();
            row.add("detection_day", d);
            row.add("day_detail_list", slots);
            rows.add(row);
        }
        return rows(rows);
    }

    private Object reservationCode(CloudServer.Req r) {
        return issueCode("reservation", requirePhone(r, "phone"));
    }

    /**
     * Books one time slot. The code must be the one sent to the account's phone (604); a slot
     * already taken, or a second booking of the same day by the same account, gives 805.
     */
    private Object addReservation(CloudServer.Req r) {
        Integer subscriber = r.integer("subscriber_id");
        JsonObject user = users.get(subscriber);
        if (user == null) {
            return fail(603, "不存在该账号");
        }
        if (!codeMatches("reservation", strOf(user, "phone"), r.str("verify_code"))) {
            return fail(604, "验证码错误");
        }
        Integer mapId = r.integer("detection_map_id");
        Integer dayId = r.integer("detection_day_id");
        Integer slotId = r.integer("day_detail_id");
        JsonObject map = detectionMaps.get(mapId);
        if (map == null || dayId == null || slotId == null || dayId / 100000 != mapId || slotId / 100 != dayId
                || slotId % 100 >= map.getAsJsonArray("times").size()) {
            return fail(400, "预约时间无效");
        }
        JsonObject slot = slot(map, LocalDate.ofEpochDay(dayId % 100000), slotId % 100);
        if (same(1, intOf(slot, "is_close"))) {
            return fail(400, "该时间不可预约");
        }
        for (JsonObject other : reservations.values()) {
            if (same(subscriber, intOf(other, "subscriber_id")) && same(dayId, intOf(other, "detection_day_id"))) {
                return fail(805, "已提交预约");
            }
        }
        if (takenSlots.containsKey(slotId)) {
            return fail(805, "该时间已被预约");
        }
        int id = newId();
        JsonObject o = new JsonObject();
        o.addProperty("reservation_id", id);
        o.addProperty("reservation_number", "YY" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + id);
        o.addProperty("status", "2");
        for (String key : new String[]{"doctor_id", "medical_history", "contact_name", "detected_person_name",
                "medical_record_number", "birth_day", "phone", "id_number", "gender", "description"}) {
            o.addProperty(key, r.str(key));
        }
        o.addProperty("subscriber_id", subscriber);
        o.addProperty("detection_map_id", mapId);
        o.addProperty("detection_day_id", dayId);
        o.addProperty("day_detail_id", slotId);
        o.add("detection_name", slot.get("detection_name"));
        o.add("detection_day", slot.get("detection_day"));
        String time = strOf(slot, "detection_day").substring(0, 11) + strOf(slot, "time");
        o.addProperty("time", time);
        JsonObject org = organization(map);
        o.add("hospital_name", org.get("hospital_name"));
        o.add("price", org.get("price"));
        o.addProperty("create_time", now());
        o.addProperty("update_time", now());
        JsonArray changes = new JsonArray();
        changes.add(statusChange("已预约：" + strOf(org, "hospital_name") + " " + time));
        o.add("status_change_lists", changes);
        reservations.put(id, o);
        takenSlots.put(slotId, id);
        useCode("reservation", strOf(user, "phone"));
        return ok(null);
    }

    private static JsonObject statusChange(String content) {
        JsonObject c = new JsonObject();
        c.addProperty("create_time", now());
        c.addProperty("content", content);
        return c;
    }

    private JsonObject reservationBean(JsonObject o) {
        JsonObject bean = o.deepCopy();
        bean.remove("status_change_lists");
        return bean;
    }

    /** Reservations of an account whose status is one of the comma-joined codes (all when absent). */
    private Object reservationList(CloudServer.Req r) {
        Integer subscriber = r.integer("subscriber_id");
        List<Integer> status = r.integers("status");
        List<JsonObject> rows = new ArrayList<>();
        List<JsonObject> list = where(reservations.values(), o -> same(subscriber, intOf(o, "subscriber_id"))
                && (status.isEmpty() || status.contains(intOf(o, "status"))));
        Collections.reverse(list);
        for (JsonObject o : list) {
            JsonObject row = new JsonObject();
            row.add("reservation", reservationBean(o));
            addEegUpload(row, o);
            rows.add(row);
        }
        return page(rows, r);
    }

    /** For tests: the reservations an account has booked, oldest first (copies). */
    public synchronized List<JsonObject> reservationsOf(int subscriber) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : where(reservations.values(), o -> same(subscriber, intOf(o, "subscriber_id")))) {
            out.add(o.deepCopy());
        }
        return out;
    }

    /** The EEG recording of a checked reservation, once the hospital has made one. */
    private void addEegUpload(JsonObject row, JsonObject reservation) {
        Integer upload = intOf(reservation, "eeg_upload_id");
        if (upload != null) {
            row.addProperty("eeg_upload_id", upload);
            row.add("eeg_upload", eegUploads.get(upload));
        }
    }

    /**
     * For tests: the hospital's side of a booking (its staff, not the app) moves a reservation on
     * to a status ("3" checking ... "6" read, "7" cancelled), noted in its history.
     */
    public synchronized void setReservationStatus(int reservationId, String status) {
        JsonObject o = reservations.get(reservationId);
        o.addProperty("status", status);
        o.addProperty("update_time", now());
        o.getAsJsonArray("status_change_lists").add(statusChange("状态更新：" + status));
    }

    /**
     * For tests: the hospital's EEG doctor files the report of a reservation: its recording becomes
     * an EEG upload with the doctor's reading done (man_analysis_status 5), the reservation is read
     * ("6"), and the report, its items in the order the report page shows them, is kept under the
     * upload. Returns the upload id.
     */
    public synchronized int fileReport(int reservationId, String doctorName, String finding) {
        JsonObject o = reservations.get(reservationId);
        JsonObject u = newEegUpload(o.get("subscriber_id"), 5);
        int id = u.get("eeg_upload_id").getAsInt();
        o.addProperty("eeg_upload_id", id);
        setReservationStatus(reservationId, "6");
        LocalDateTime birth = parseTime(strOf(o, "birth_day"));
        String[][] items = {
                {"姓名", strOf(o, "detected_person_name")},
                {"性别", "1".equals(strOf(o, "gender")) ? "男" : "2".equals(strOf(o, "gender")) ? "女" : "-"},
                {"年龄", birth == null ? "" : String.valueOf(Period.between(birth.toLocalDate(), LocalDate.now()).getYears())},
                {"利手", "右手"},
                {"临床诊断", "-"},
                {"症状", "-"},
                {"简要病史", strOf(o, "medical_history") == null ? "-" : strOf(o, "medical_history")},
                {"脑电图号", strOf(u, "number")},
                {"检查日期", strOf(o, "detection_day")},
                {"脑电图所见", finding}};
        JsonArray list = new JsonArray();
        for (String[] item : items) {
            JsonObject i = new JsonObject();
            i.addProperty("title", item[0]);
            i.addProperty("content", item[1]);
            list.add(i);
        }
        JsonObject signed = new JsonObject();
        signed.addProperty("reporter_name", doctorName);
        signed.addProperty("sign_time", now());
        JsonObject report = new JsonObject();
        report.add("eeg_report", signed);
        report.add("item_list", list);
        report.add("file_map_list", new JsonArray());
        reports.put(id, report);
        return id;
    }

    private Object reservationDetail(CloudServer.Req r) {
        JsonObject o = reservations.get(r.integer("reservation_id"));
        if (o == null) {
            return fail(404, "预约不存在");
        }
        JsonObject d = new JsonObject();
        d.add("reservation", reservationBean(o));
        d.add("status_change_lists", o.get("status_change_lists"));
        addEegUpload(d, o);
        return ok(d);
    }

    private Object deleteReservation(CloudServer.Req r) {
        JsonObject o = reservations.remove(r.integer("reservation_id"));
        if (o == null) {
            return fail(404, "预约不存在");
        }
        takenSlots.remove(intOf(o, "day_detail_id"));
        return ok(null);
    }

    private JsonObject doctorExtBean(JsonObject d) {
        JsonObject o = doctorBean(d);
        o.add("front_desk_phone", d.get("front_desk_phone"));
        return o;
    }

    private Object doctorExt(CloudServer.Req r) {
        JsonObject d = doctors.get(r.integer("doctor_id"));
        if (d == null) {
            return fail(404, "医生不存在");
        }
        JsonObject o = new JsonObject();
        o.add("doctor_ext", doctorExtBean(d));
        return ok(o);
    }

    /** A doctor with the weekly clinic times (day_of_week 1 = Monday) and the department's phone. */
    private Object doctorSchedule(CloudServer.Req r) {
        JsonObject d = doctors.get(r.integer("doctor_id"));
        if (d == null) {
            return fail(404, "医生不存在");
        }
        JsonArray times = new JsonArray();
        for (Map.Entry<String, JsonElement> e : obj(d, "visit_times").entrySet()) {
            JsonObject t = new JsonObject();
            t.addProperty("day_of_week", Integer.parseInt(e.getKey()));
            t.add("visit_time", e.getValue());
            times.add(t);
        }
        JsonObject department = new JsonObject();
        department.add("department_name", d.get("department_name"));
        department.add("front_desk_phone", d.get("front_desk_phone"));
        JsonObject user = new JsonObject();
        user.add("user_id", d.get("doctor_id"));
        user.add("user_name", d.get("user_name"));
        JsonObject o = new JsonObject();
        o.add("doctor_ext", doctorExtBean(d));
        o.add("user", user);
        o.add("visit_time_list", times);
        o.add("department", department);
        return ok(o);
    }

    private Object eegReport(CloudServer.Req r) {
        JsonObject report = reports.get(r.integer("eeg_upload_id"));
        return report == null ? fail(404, "报告尚未出具") : ok(report);
    }

    // =================================================================== EEG uploads and readings

    private Object createEegUpload(CloudServer.Req r) {
        Integer patient = r.integer("patient_id");
        if (!users.containsKey(patient)) {
            return fail(603, "不存在该账号");
        }
        JsonObject u = newEegUpload(new JsonPrimitive(patient), 1);
        u.addProperty("uploader_id", r.integer("uploader_id"));
        u.addProperty("uploader_type", 1);
        u.addProperty("channel", r.integer("channel"));
        u.addProperty("device", r.integer("device"));
        u.addProperty("version", 1);
        return ok(u);
    }

    /** A new EEG upload of a patient, with no files yet, stored under a new id. */
    private JsonObject newEegUpload(JsonElement patient, int manAnalysisStatus) {
        int id = newId();
        JsonObject u = new JsonObject();
        u.addProperty("eeg_upload_id", id);
        u.add("patient_id", patient);
        u.addProperty("number", "EEG" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + id);
        u.addProperty("file_count", 0);
        u.addProperty("man_analysis_status", manAnalysisStatus);
        u.addProperty("AI_analysis_status", 1);
        u.addProperty("create_time", now());
        u.addProperty("update_time", now());
        eegUploads.put(id, u);
        eegUploadFiles.put(id, new ArrayList<>());
        return u;
    }

    private Object addEegUploadFiles(CloudServer.Req r) {
        JsonObject u = eegUploads.get(r.integer("eeg_upload_id"));
        if (u == null) {
            return fail(404, "脑电上传记录不存在");
        }
        List<Integer> ids = eegUploadFiles.get(intOf(u, "eeg_upload_id"));
        for (Integer fileId : r.integers("file_id")) {
            if (!files.containsKey(fileId)) {
                return fail(404, "文件不存在: " + fileId);
            }
            if (!ids.contains(fileId)) {
                ids.add(fileId);
            }
        }
        u.addProperty("file_count", ids.size());
        u.addProperty("update_time", now());
        return ok(u);
    }

    private List<JsonObject> uploadsOf(Integer patient, Predicate<JsonObject> test) {
        List<JsonObject> list = where(eegUploads.values(), u -> same(patient, intOf(u, "patient_id")) && test.test(u));
        Collections.reverse(list);
        return list;
    }

    /** Uploads by automatic-reading status: 1 not asked, 3 read (2 would be a reading in progress). */
    private Object unscrambleList(CloudServer.Req r) {
        Integer status = r.integer("unscramble_status");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject u : uploadsOf(r.integer("patient_id"), u -> status == null || same(status, intOf(u, "AI_analysis_status")))) {
            rows.add(readingRow(u));
        }
        return page(rows, r);
    }

    private JsonObject readingRow(JsonObject u) {
        JsonObject row = new JsonObject();
        row.add("eeg_upload", u);
        JsonArray list = new JsonArray();
        JsonObject reading = unscrambles.get(intOf(u, "eeg_upload_id"));
        if (reading != null) {
            list.add(reading);
        }
        row.add("unscramble_list", list);
        return row;
    }

    /** The automatic reading: band powers and hemisphere amplitudes of the upload's record files. */
    private Object applyUnscramble(CloudServer.Req r) {
        JsonObject u = eegUploads.get(r.integer("eeg_upload_id"));
        if (u == null) {
            return fail(404, "脑电上传记录不存在");
        }
        if (same(3, intOf(u, "AI_analysis_status"))) {
            return fail(400, "已完成智能解读");
        }
        Figures.Reading reading = new Figures.Reading();
        for (Integer fileId : eegUploadFiles.get(intOf(u, "eeg_upload_id"))) {
            Figures.addFile(reading, files.get(fileId).bytes);
        }
        if (reading.files == 0) {
            return fail(400, "没有可解读的脑电文件");
        }
        JsonObject o = Figures.unscramble(reading);
        o.addProperty("unscramble_id", newId());
        o.add("patient_id", u.get("patient_id"));
        o.add("eeg_upload_id", u.get("eeg_upload_id"));
        o.addProperty("unscramble_status", 3);
        o.addProperty("unscramble_time", now());
        unscrambles.put(intOf(u, "eeg_upload_id"), o);
        u.addProperty("AI_analysis_status", 3);
        u.addProperty("AI_analysis_time", now());
        u.addProperty("update_time", now());
        return ok(o);
    }

    private Object unscrambleDetail(CloudServer.Req r) {
        JsonObject u = eegUploads.get(r.integer("eeg_upload_id"));
        if (u == null || !unscrambles.containsKey(intOf(u, "eeg_upload_id"))) {
            return fail(404, "尚无智能解读结果");
        }
        JsonObject o = readingRow(u);
        JsonObject patient = users.get(intOf(u, "patient_id"));
        o.add("user_name", patient.get("user_name"));
        LocalDateTime birthday = parseTime(strOf(patient, "birthday"));
        if (birthday != null) {
            o.addProperty("age", Period.between(birthday.toLocalDate(), LocalDate.now()).getYears());
        }
        return ok(o);
    }

    /** Uploads by doctor-reading status: 1 not asked, 2 waiting for a doctor, 5 report filed; -1 or none, all. */
    private Object doctorReadList(CloudServer.Req r) {
        Integer status = r.integer("status");
        return page(uploadsOf(r.integer("patient_id"), u -> status == null || status == -1 || same(status, intOf(u, "man_analysis_status"))), r);
    }

    private Object applyDoctorRead(CloudServer.Req r) {
        JsonObject u = eegUploads.get(r.integer("eeg_upload_id"));
        if (u == null) {
            return fail(404, "脑电上传记录不存在");
        }
        if (!same(1, intOf(u, "man_analysis_status"))) {
            return fail(400, "已申请医生解读");
        }
        if (u.get("file_count").getAsInt() == 0) {
            return fail(400, "没有脑电文件");
        }
        u.addProperty("man_analysis_status", 2);
        u.addProperty("man_analysis_time", now());
        u.addProperty("update_time", now());
        return ok(u);
    }


    // =================================================================== files

    /** A stored file; its id is what the app's links and file maps carry. */
    public static final class StoredFile {
        final int id;
        final String name;
        final String md5;
        final byte[] bytes;

        StoredFile(int id, String name, String md5, byte[] bytes) {
            this.id = id;
            this.name = name;
            this.md5 = md5;
            this.bytes = bytes;
        }

        String contentType() {
            String n = name.toLowerCase(Locale.ROOT);
            return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                    : n.endsWith(".mp4") ? "video/mp4" : n.endsWith(".apk") ? "application/vnd.android.package-archive"
                    : "application/octet-stream";
        }

        JsonObject bean() {
            JsonObject o = new JsonObject();
            o.addProperty("file_id", id);
            o.addProperty("file_name", name);
            o.addProperty("md5", md5);
            o.addProperty("file_bytes", bytes.length);
            return o;
        }
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private StoredFile storeFile(String name, byte[] bytes, Integer uploader, int source) {
        StoredFile f = new StoredFile(newId(), name, md5(bytes), bytes);
        files.put(f.id, f);
        CloudServer.LOG.info("stored file " + f.id + " " + name + " (" + bytes.length + " bytes, uploader "
                + uploader + ", source " + source + ")");
        return f;
    }

    /** 531 with the stored file when one with that MD5 is already here; 530 asks for the upload. */
    private Object fastUpload(CloudServer.Req r) {
        String md5 = r.str("md5");
        if (md5 == null) {
            return fail(400, "缺少 md5");
        }
        for (StoredFile f : files.values()) {
            if (f.md5.equalsIgnoreCase(md5)) {
                JsonObject o = fail(531, "文件已存在");
                o.add("data", f.bean());
                return o;
            }
        }
        return fail(530, "需要上传文件");
    }

    /** Multipart upload; with chunk/chunks the parts are joined when the last one arrives. */
    private Object upload(CloudServer.Req r) {
        CloudServer.Req.Part part = r.files.get("file");
        if (part == null) {
            return fail(400, "缺少文件");
        }
        String name = r.str("file_name") != null ? r.str("file_name") : part.fileName;
        Integer uploader = r.integer("uploader_id");
        int total = r.integer("chunks", 1);
        byte[] bytes = part.bytes;
        if (total > 1) {
            String key = uploader + "/" + name;
            byte[][] parts = chunks.computeIfAbsent(key, k -> new byte[total][]);
            parts[r.integer("chunk", 0)] = part.bytes;
            java.io.ByteArrayOutputStream joined = new java.io.ByteArrayOutputStream();
            for (byte[] p : parts) {
                if (p == null) {
                    return ok(null); // more chunks to come; the last one answers with the file
                }
                joined.write(p, 0, p.length);
            }
            chunks.remove(key);
            bytes = joined.toByteArray();
        }
        return ok(storeFile(name, bytes, uploader, r.integer("source", 0)).bean());
    }

    private Object uploadBracelet(CloudServer.Req r) {
        CloudServer.Req.Part part = r.files.get("file");
        if (part == null) {
            return fail(400, "缺少文件");
        }
        return ok(storeFile(part.fileName, part.bytes, r.integer("uploader_id"), 3).bean());
    }

    private Object download(CloudServer.Req r) {
        return files.get(r.integer("file_id"));
    }

    /** For tests: publishes another app version (as a newer build on the server would be). */
    public synchronized void setAppVersion(int versionCode, String versionName) {
        appVersion.addProperty("version_code", versionCode);
        appVersion.addProperty("version_name", versionName);
    }

    /** For tests: publishes the file of the current app version (an APK's bytes under that name). */
    public synchronized void setAppApk(String fileName, byte[] bytes) {
        appVersion.addProperty("file_id", storeFile(fileName, bytes, null, 0).id);
    }

    private JsonObject version() {
        JsonObject o = new JsonObject();
        o.add("version", appVersion);
        StoredFile apk = appVersion.has("file_id") ? files.get(intOf(appVersion, "file_id")) : null;
        if (apk != null) {
            JsonObject file = new JsonObject();
            file.addProperty("file_bytes", apk.bytes.length);
            o.add("file", file);
        }
        return o;
    }

    // =================================================================== devices

    /** A portable EEG amplifier as the cloud sees it. Status 10 idle, 81 recording, 90 impedance test. */
    static final class Device {
        final String id;
        Integer userId;
        int status = 10;
        String type = "24";
        String startTime;
        JsonArray impedance;
        String bindTime;

        Device(String id) {
            this.id = id;
        }
    }

    private JsonObject deviceRow(Device d) {
        JsonObject o = new JsonObject();
        o.addProperty("device_id", d.id);
        o.addProperty("user_id", d.userId);
        o.addProperty("is_bind", d.userId == null ? 0 : 1);
        o.addProperty("bind_time", d.bindTime);
        return o;
    }

    private Object deviceList(CloudServer.Req r) {
        Integer user = r.integer("user_id");
        List<JsonObject> rows = new ArrayList<>();
        for (Device d : devices.values()) {
            if (same(user, d.userId)) {
                rows.add(deviceRow(d));
            }
        }
        return rows(rows);
    }

    /** 200 bound; 10201 already bound to this account; 10202 bound to another account. */
    private Object bindDevice(CloudServer.Req r) {
        Integer user = r.integer("user_id");
        String id = r.str("device_id");
        if (!users.containsKey(user) || id == null) {
            return fail(400, "缺少用户或设备");
        }
        Device d = devices.computeIfAbsent(id, Device::new);
        if (same(user, d.userId)) {
            return fail(10201, "设备已绑定到当前账号");
        }
        if (d.userId != null) {
            return fail(10202, "设备已被其他账号绑定");
        }
        d.userId = user;
        d.bindTime = now();
        return ok(deviceRow(d));
    }

    private Object unbindDevice(CloudServer.Req r) {
        Integer user = r.integer("user_id");
        int count = 0;
        for (Device d : devices.values()) {
            if (same(user, d.userId)) {
                d.userId = null;
                count++;
            }
        }
        return count == 0 ? fail(404, "没有绑定的设备") : ok(null);
    }

    private Object deviceStatus(CloudServer.Req r) {
        Device d = devices.get(r.str("id"));
        if (d == null) {
            return fail(404, "设备不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", String.valueOf(d.status));
        o.addProperty("type", d.type);
        o.addProperty("start_time", d.startTime);
        return ok(o);
    }

    private Object pushDeviceStatus(CloudServer.Req r) {
        Device d = devices.get(r.str("id"));
        if (d == null) {
            return fail(404, "设备不存在");
        }
        CloudServer.LOG.info("device " + d.id + ": status push requested (status " + d.status + ")");
        return ok(null);
    }

    /** RecordBegin/RecordEnd and ImpedanceTestBegin/ImpedanceTestEnd; 501 while the device is busy. */
    private Object deviceCommand(CloudServer.Req r) {
        Device d = devices.get(r.str("id"));
        String command = r.str("command");
        if (d == null) {
            return fail(404, "设备不存在");
        }
        if ("RecordBegin".equals(command) || "ImpedanceTestBegin".equals(command)) {
            if (d.status != 10) {
                return fail(501, "设备忙");
            }
            boolean record = "RecordBegin".equals(command);
            d.status = record ? 81 : 90;
            d.startTime = now();
            if (!record) {
                d.impedance = null;
            }
        } else if ("RecordEnd".equals(command) || "ImpedanceTestEnd".equals(command)) {
            if (d.status != ("RecordEnd".equals(command) ? 81 : 90)) {
                return fail(501, "设备未在执行该任务");
            }
            d.status = 10;
            d.startTime = null;
        } else {
            return fail(400, "未知指令: " + command);
        }
        CloudServer.LOG.info("device " + d.id + ": " + command + " -> status " + d.status);
        return ok(null);
    }

    /** The amplifier's upload of one impedance reading per channel during a test (a test plays the device). */
    public synchronized void reportImpedance(String deviceId, int... readings) {
        JsonArray result = new JsonArray();
        for (int reading : readings) {
            result.add(reading);
        }
        devices.get(deviceId).impedance = result;
    }

    private Object impedanceResult(CloudServer.Req r) {
        Device d = devices.get(r.str("id"));
        if (d == null || d.impedance == null) {
            return fail(404, "暂无阻抗结果");
        }
        JsonObject o = new JsonObject();
        o.addProperty("SerialNumber", d.id);
        o.add("Result", d.impedance);
        return ok(o);
    }



    // =================================================================== monitor plans


    private List<JsonObject> plansOf(Integer patient) {
        List<JsonObject> list = where(monitorPlans.values(), p -> same(patient, intOf(p, "patient_id")));
        list.sort(Comparator.comparing((JsonObject p) -> strOf(p, "monitor_start_time")).reversed());
        return list;
    }

    /** The plan that starts last. */
    private Object latestMonitorPlan(CloudServer.Req r) {
        List<JsonObject> list = plansOf(r.integer("patient_id"));
        return list.isEmpty() ? fail(404, "暂无监测计划") : ok(list.get(0));
    }


    /** A patient's plans, latest first, one page at a time. */
    private Object monitorPlanList(CloudServer.Req r) {
        return page(plansOf(r.integer("patient_id")), r);
    }

    /** Marks a plan done (2) or not done (3). */
    private Object monitorPlanStatus(CloudServer.Req r) {
        JsonObject plan = monitorPlans.get(r.integer("monitor_plan_id"));
        if (plan == null) {
            return fail(404, "监测计划不存在");
        }
        plan.addProperty("status", r.integer("status"));
        return ok(null);
    }
}
