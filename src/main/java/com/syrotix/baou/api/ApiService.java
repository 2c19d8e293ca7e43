/*
 * Wraps each server call the app makes in a method that builds an OkGo request, attaches a
 * GsonBodyConverter for the expected ApiResponse type, fills in form or URL parameters, and
 * returns an RxJava Observable of the OkGo Response for the caller to subscribe to. One shared
 * instance is reached through getInstance. Its cacheMode and cacheKey fields, changed by
 * setCacheMode and setCacheKey, are read by only five methods: blue brain score, drug list,
 * prescription list, medical history and drug abnormality list. Every other method either fixes
 * NO_CACHE or sets no cache mode at all. Id lists are turned into strings, with null entries
 * dropped, before being added as repeated URL parameters.
 */
package com.syrotix.baou.api;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import io.reactivex.Observable;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.google.gson.reflect.TypeToken;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.helper.common.GsonBodyConverter;
import com.syrotix.baou.model.response.ApplyListResponse;
import com.syrotix.baou.model.response.BlueBrainScoreResponse;
import com.syrotix.baou.model.response.DictionaryListResponse;
import com.syrotix.baou.model.response.DrugAbnormalResponse;
import com.syrotix.baou.model.response.DrugLibResponse;
import com.syrotix.baou.model.response.EegUploadResponse;
import com.syrotix.baou.model.response.EfficacyCompareResponse;
import com.syrotix.baou.model.response.EfficacyViewResponse;
import com.syrotix.baou.model.response.HospitalResponse;
import com.syrotix.baou.model.response.MedicalHistoryResponse;
import com.syrotix.baou.model.response.MedicalResponse;
import com.syrotix.baou.model.response.MonitorReportResponse;
import com.syrotix.baou.model.response.MorbidityLogListByYearMonthResponse;
import com.syrotix.baou.model.response.MorbidityLogListResponse;
import com.syrotix.baou.model.response.OrganizationResponse;
import com.syrotix.baou.model.response.PrescriptionsResponse;
import com.syrotix.baou.model.response.TestTimeResponse;
import com.syrotix.baou.model.response.TestWayResponse;
import com.syrotix.baou.model.response.UntowardEffectResponse;
import com.syrotix.baou.model.response.UploadResponse;
import com.syrotix.baou.model.response.UserInfoResponse;
import com.syrotix.baou.model.response.VerificationResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * API
 */

public class ApiService {

    /**
     * Volatile is what makes the double-checked locking in getInstance correct. Without it, a
     * second thread could see a non-null reference before the constructor's field writes
     * (cacheMode, cacheKey, cacheTime) are visible to that thread.
     */
    private static volatile ApiService instance;
    //缓存模型
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    //缓存key
    private String cacheKey = "";
    //缓存时间（30天）
    private long cacheTime = 2592000000L;

    /**
     * Returns the single shared ApiService, creating it on first use. Because this one object
     * holds the cache mode and key, changes made through it by one caller are seen by all callers.
     */
    public static ApiService getInstance() {
        // The unsynchronized first check lets every call after creation return without taking the
        // lock.
        if (null == instance) {
            synchronized (ApiService.class) {
                // This is checked again inside the lock because two threads can both pass the
                // outer check. Only the first to enter may create the instance, so a second object
                // is never built.
                if (null == instance) {
                    instance = new ApiService();
                }
            }
        }
        return instance;
    }

    /**
     * 设置缓存模型
     * @param cacheMode  缓存模型
     */
    public void setCacheMode(CacheMode cacheMode) {
        // This changes state shared by every user of the singleton. The mode stays in force until
        // it is set again and applies to the next call of any of the five caching methods, so set
        // it just before such a call rather than once for a whole screen.
        this.cacheMode = cacheMode;
    }
    /**
     * 设置缓存Key
     * @param cacheKey  缓存Key
     */
    public void setCacheKey(String cacheKey) {
        // OkGo stores and looks up cached responses under this key, and the same key is handed to
        // whichever caching method runs next. Two different requests (for example two patients'
        // scores) need different keys set before each call, or they can share one cached entry.
        this.cacheKey = cacheKey;
    }

    /**
     * 注册发送验证码
     *
     * @param mobile
     * @return
     */
    public Observable<Response<ApiResponse<VerificationResponse>>> sendRegisterCode(String mobile) {
        // The anonymous TypeToken subclass keeps the full generic type
        // ApiResponse<VerificationResponse> at run time, which type erasure would otherwise drop.
        // The converter is built with this Type so the body is read into that exact shape. The
        // same pattern is used in every method below.
        Type type = new TypeToken<ApiResponse<VerificationResponse>>() {
        }.getType();
        // The mobile number is the only parameter. NO_CACHE keeps OkGo from reading or writing its
        // cache, so each call reaches the server. Adapting with ObservableResponse makes the
        // result an Observable that emits the OkGo Response holding the converted body.
        return OkGo.<ApiResponse<VerificationResponse>>
                a("http://api.example/api/unify/user/register/verify_code")
                .converter(new GsonBodyConverter<>(type))
                .params("mobile", mobile)
                .cacheMode(CacheMode.NO_CACHE)
                .adapt(new com.lzy.okrx2.adapter.ObservableResponse<>());
    }

    /**
     * 用户预约发送验证码
     *
     * @param phone
     * @return
     */
    public Observable<Response<ApiResponse<VerificationResponse>>> sendReservationCode(String phone) {
        // This follows the same shape as sendRegisterCode, but the number is sent under the key
        // phone rather than mobile.
        Type type = new TypeToken<ApiResponse<VerificationResponse>>() {
        }.getType();
        return OkGo.<ApiResponse<VerificationResponse>>
                a("http://api.example/api/cloud/detection/reservation/verify_code")
                .converter(new GsonBodyConverter<>(type))
                .params("phone", phone)
                .cacheMode(CacheMode.NO_CACHE)
                .adapt(new com.lzy.okrx2.adapter.ObservableResponse<>());
    }

    /**
     * 注册
     *
     * @param mobile     手机号码
     * @param userType   用户类型
     * @param password   密码
     * @param verifyCode 验证码
     * @return
     */
    public Observable<Response<ApiResponse>> register(String mobile, Integer userType, String password, String verifyCode) {
        // No type argument is captured here, so the converter has no specific payload class to
        // target. Only the raw ApiResponse is produced.
        Type type = new TypeToken<ApiResponse>() {
        }.getType();
        // Four values are sent as given, with userType under user_type and verifyCode under
        // verify_code. This method does no checks on the password or the code.
        return OkGo.<ApiResponse>
                b("https://api.example/api/unify/user/register")
                .converter(new GsonBodyConverter<>(type))
                .params("mobile", mobile)
                .params("user_type", userType)
                .params("password", password)
                .params("verify_code", verifyCode)
                .cacheMode(CacheMode.NO_CACHE)
                .adapt(new com.lzy.okrx2.adapter.ObservableResponse<>());
    }

    /**
     * 获取蓝脑评分
     *
     * @param id
     * @return
     */
    public Observable<Response<ApiResponse<BlueBrainScoreResponse>>> getBlueBrainScore(Integer id) {
        // The result type is ApiResponse<BlueBrainScoreResponse>, captured with the same TypeToken
        // pattern.
        Type type = new TypeToken<ApiResponse<BlueBrainScoreResponse>>() {
        }.getType();
        // This is one of the five caching reads. It uses whatever mode and key the singleton
        // currently holds, together with cacheTime, which is 2,592,000,000 ms (30 × 24 × 3,600 ×
        // 1,000). Whether the response comes from the network or from OkGo's cache therefore
        // depends on the mode set last.
        return OkGo.<ApiResponse<BlueBrainScoreResponse>>
                a("http://api.example/api/cloud/user/patient/score")
                .converter(new GsonBodyConverter<>(type))
                .params("patient_id", id)
                .cacheMode(cacheMode)
                .cacheTime(cacheTime)
                .cacheKey(cacheKey)
                .adapt(new com.lzy.okrx2.adapter.ObservableResponse<>());
    }

    /**
     * 修改用户信息，用户ID、性别、身份证号为空时不提交
     *
     * @return
     */
    public Observable<Response<ApiResponse<UserInfoResponse.UserBean>>> updateUserInfo(Integer userId, String userName, Integer gender,
                                                                        String idNumber, String birthday, String email,
                                                                        String imageFileId) {
        Type type = new TypeToken<ApiResponse<UserInfoResponse.UserBean>>() {
        }.getType();
        // The fields that are allowed to be absent are gathered into their own HttpParams and
        // merged into the request below, so each is sent only when present.
        HttpParams params = new HttpParams();
        // A null userId adds no user_id key at all, rather than sending an empty value.
        if (userId != null) {
            params.put("user_id", userId);
        }
        if (gender != null) {
            params.put("gender", gender);
        }
        // TextUtils.isEmpty is true for both null and "", so an empty ID number is left out the
        // same way a missing one is.
        if (!TextUtils.isEmpty(idNumber)) {
            params.put("id_number", idNumber);
        }
        // The optional params are merged first. The four later fields (user_name, birthday, email,
        // image_file_id) are always passed on whatever their value, so the conditional rule covers
        // only user id, gender and ID number.
        return OkGo.<ApiResponse<UserInfoResponse.UserBean>>
                b("http://api.example/api/unify/user")
                .converter(new GsonBodyConverter<>(type))
                .params(params)
                .params("user_name", userName)
                .params("birthday", birthday)
                .params("email", email)
                .params("image_file_id", imageFileId)
                .cacheMode(CacheMode.NO_CACHE)
                .adapt(new com.lzy.okrx2.adapter.ObservableResponse<>());
    }

    /**
     * 保存处方单
     *
     * @param patientId
     * @param json      处方内容
     * @return
     */
    public Observable<Response<ApiResponse>> savePrescription(Integer patientId, String json) {
        Type type = new TypeToken<ApiResponse<List<MedicalResponse>>>() {
        }.getType();
        // The prescription content arrives as one ready-made json string together with the patient
        // id. This method neither builds nor checks that string.
        return OkGo.<ApiResponse>
                b("http://api.example/api/cloud/prescription")
                .converter(new GsonBodyConverter<>(type))
                .params("patient_id", patientId)
                .params("json", json)
                .cacheMode(CacheMode.NO_CACHE)
                .adapt(new com.lzy.okrx2.adapter.ObservableResponse<>());
    }

    /**
     * 上传EEG
     *
     * @return
     */
    public Observable<Response<ApiResponse<EegUploadResponse>>> uploadEeg(Integer uploaderId, Integer patientId, Integer channel, Integer device) {
        // The result type is ApiResponse<EegUploadResponse>.
        Type type = new TypeToken<ApiResponse<EegUploadResponse>>() {
        }.getType();
        // The four ids (uploader, patient, channel, device) are sent as passed, with no null
        // filtering.
        return OkGo.<ApiResponse<EegUploadResponse>>
                b("http://api.example/api/unify/eeg_upload")
                .converter(new GsonBodyConverter<>(type))
                .params("uploader_id", uploaderId)
                .params("patient_id", patientId)
                .params("channel", channel)
                .params("device", device)
                .cacheMode(CacheMode.NO_CACHE)
                .adapt(new com.lzy.okrx2.adapter.ObservableResponse<>());
    }

    /**
     * 上传EEG后，附加上传的文件
     *
     * @return
     */
    public Observable<Response<ApiResponse>> addEegUploadFiles(Integer eegUploadId, List<Integer> fileIds) {
        Type type = new TypeToken<ApiResponse>() {
        }.getType();
        // fileIds itself must not be null, because the for-each loop dereferences it. Entries that
        // are null are skipped, because String.valueOf on a null Integer yields the text "null".
        // Example: [3, null, 7] becomes ["3", "7"].
        List<String> keys = new ArrayList<>();
        for (Integer fileId : fileIds) {
            if (fileId != null) {
                keys.add(String.valueOf(fileId));
            }
        }
        // eeg_upload_id goes through params, while the file ids go through addUrlParams. Each kept
        // id becomes its own file_id value: two ids give file_id twice.
        return OkGo.<ApiResponse>
                b("http://api.example/api/unify/eeg_upload/files")
                .converter(new GsonBodyConverter<>(type))
                .params("eeg_upload_id", eegUploadId)
                .addUrlParams("file_id", keys)
                .cacheMode(CacheMode.NO_CACHE)
                .adapt(new com.lzy.okrx2.adapter.ObservableResponse<>());
    }

    /**
     * 秒传上传文件
     *
     * @return
     */
    public Observable<Response<ApiResponse<UploadResponse>>> fastUpload(Integer uploaderId, Integer source, String fileName, String md5) {
        // The result type is ApiResponse<UploadResponse>.
        Type type = new TypeToken<ApiResponse<UploadResponse>>() {
        }.getType();
        // Only the uploader id, source, file name and md5 are sent. No file content is attached by
        // this method.
        return OkGo.<ApiResponse<UploadResponse>>
                a("http://api.example/api/unify/upload/fast")
                .converter(new GsonBodyConverter<>(type))
                .params("uploader_id", uploaderId)
                .params("source", source)
                .params("file_name", fileName)
                .params("md5", md5)
                .cacheMode(CacheMode.NO_CACHE)
                .adapt(new com.lzy.okrx2.adapter.ObservableResponse<>());
    }

    /**
     * 获取药物列表
     *
     * @param seizureTypeId
     * @param keyword
     * @param page
     * @param pageSize
     * @return
     */
    public Observable<Response<ApiResponse<DrugLibResponse>>> getDrugList(@NonNull Long seizureTypeId, String keyword, @NonNull Integer page, @NonNull Integer pageSize) {
        // The result type is ApiResponse<DrugLibResponse>.
        Type type = new TypeToken<ApiResponse<DrugLibResponse>>() {
        }.getType();
        // seizureTypeId, page and pageSize are marked @NonNull, so callers must supply them, while
        // keyword may be null. This is a caching read that uses the singleton's current mode and
        // key with the 30-day cacheTime.
        return OkGo.<ApiResponse<DrugLibResponse>>
                a("http://api.example/api/cloud/drug/list")
                .converter(new GsonBodyConverter<>(type))
                .params("seizure_type_id", seizureTypeId)
                .params("keyword", keyword)
                .params("page", page)
                .params("page_size", pageSize)
                .cacheMode(cacheMode)
                .cacheTime(cacheTime)
                .cacheKey(cacheKey)
                .adapt(new com.lzy.okrx2.adapter.ObservableResponse<>());
    }

    /**
     * 获取基础字典表
     *
     * @param parentId
     * @return
     */
    public Observable<Response<ApiResponse<DictionaryListResponse>>> getDictionaryList(String parentId) {
        // The result type is ApiResponse<DictionaryListResponse>.
        Type type = new TypeToken<ApiResponse<DictionaryListResponse>>() {
        }.getType();
        // parentId is a String here, unlike the Integer and Long ids elsewhere. It is passed
        // through unchanged.
        return OkGo.<ApiResponse<DictionaryListResponse>>
                a("http://api.example/api/unify/common/dictionary")
                .converter(new GsonBodyConverter<>(type))
                .params("parent_id", parentId)
                .cacheMode(CacheMode.NO_CACHE)
                .adapt(new com.lzy.okrx2.adapter.ObservableResponse<>());
    }

    /**
     * 获取处方单列表
     *
     * @param patientId
     * @param page
     * @param pageSize
     * @return
     */
    public Observable<Response<ApiResponse<PrescriptionsResponse>>> getPrescriptionList(Integer patientId, Integer page, Integer pageSize) {
        // The result type is ApiResponse<PrescriptionsResponse>.
        Type type = new TypeToken<ApiResponse<PrescriptionsResponse>>() {
        }.getType();
        // This is a paged caching read. Because one cacheKey is shared, fetching page 1 and then
        // page 2 under the same key can return the cached page 1 unless the key is changed between
        // calls.
        return OkGo.<ApiResponse<PrescriptionsResponse>>
                a("http://api.example/api/cloud/prescription/list")
                .converter(new GsonBodyConverter<>(type))
                .params("patient_id", patientId)
                .params("page", page)
                .params("page_size", pageSize)
                .cacheMode(cacheMode)
                .cacheTime(cacheTime)
                .cacheKey(cacheKey)
                .adapt(new com.lzy.okrx2.adapter.ObservableResponse<>());
    }

    /**
     * 呈现药物有效率数据
     *
     * @return
     */
    public Observable<Response<ApiResponse<EfficacyViewResponse>>> getPrescriptionEffect(Integer id) {
        // The result type is ApiResponse<EfficacyViewResponse>.
        Type type = new TypeToken<ApiResponse<EfficacyViewResponse>>() {
        }.getType();
        // A single prescription id is sent under the key id, and caching is off.
        return OkGo.<ApiResponse<EfficacyViewResponse>>
                a("http://api.example/api/cloud/prescription/effect")
                .converter(new GsonBodyConverter<>(type))
                .params("id", id)
                .cacheMode(CacheMode.NO_CACHE)
                .adapt(new com.lzy.okrx2.adapter.ObservableResponse<>());
    }

    /**
     * 获取多个处方单的有效率对比
     *
     * @param ids
     * @return
     */
    public Observable<Response<ApiResponse<EfficacyCompareResponse>>> getPrescriptionCompare(Integer... ids) {
        // The result type is ApiResponse<EfficacyCompareResponse>.
        Type type = new TypeToken<ApiResponse<EfficacyCompareResponse>>() {
        }.getType();
        // The varargs ids are filtered for nulls before being joined. Example:
        // getPrescriptionCompare(4, null, 9) sends id=4 and id=9. A call with no arguments
        // produces an empty list.
        List<String> data = new ArrayList<>();
        for (Integer id : ids) {
            if (id != null) {
                data.add(String.valueOf(id));
            }
        }
        // All ids share the single key id through addUrlParams, so the server receives one
        // repeated parameter instead of a joined string.
        return OkGo.<ApiResponse<EfficacyCompareResponse>>
                a("http://api.example/api/cloud/prescription/compare")
                .converter(new GsonBodyConverter<>(type))
                .addUrlParams("id", data)
                .cacheMode(CacheMode.NO_CACHE)
                .adapt(new com.lzy.okrx2.adapter.ObservableResponse<>());
    }

    /**
     * 修改处方单 副作用
     *
     * @param patientId
     * @param json      副作用组
     * @return
     */
    public Observable<Response<ApiResponse>> updateUntowardEffect(Integer patientId, String json) {
        // The result type is raw ApiResponse.
        Type type = new TypeToken<ApiResponse>() {
        }.getType();
        // The side-effect group arrives as one pre-serialized json string alongside the patient
        // id.
        return OkGo.<ApiResponse>
                b("http://api.example/api/cloud/prescription/untoward_effect/update")
                .converter(new GsonBodyConverter<>(type))
                .params("patient_id", patientId)
                .params("json", json)
                .cacheMode(CacheMode.NO_CACHE)
                .adapt(new com.lzy.okrx2.adapter.ObservableResponse<>());
    }

    /**
     * 删除副作用
     *
     * @param id 副作用ID
     */
    public Observable<Response<ApiResponse>> deleteUntowardEffect(Integer... id) {
        // The result type is raw ApiResponse.
        Type type = new TypeToken<ApiResponse>() {
        }.getType();
        // This uses the same null-dropping conversion as getPrescriptionCompare. Example:
        // deleteUntowardEffect(11, null) leaves ["11"].
        List<String> data = new ArrayList<>();
        for (Integer i : id) {
            if (i != null) {
                data.add(String.valueOf(i));
            }
        }
        // Every remaining id is sent as a repeated prescription_untoward_effect_id URL parameter.
        // isSpliceUrl_2 is switched on for this request.
        return OkGo.<ApiResponse>
                c("http://api.example/api/cloud/prescription/untoward_effect/del")
                .converter(new GsonBodyConverter<>(type))
                .isSpliceUrl_2(true)
                .addUrlParams("prescription_untoward_effect_id", data)
                .cacheMode(CacheMode.NO_CACHE)
                .adapt(new com.lzy.okrx2.adapter.ObservableResponse<>());
    }

    /**
     * 删除药物异常
     *
     * @param id 异常ID
     */
    public Observable<Response<ApiResponse>> deleteDrugAbnormality(Integer id) {
        // The result type is raw ApiResponse.
        Type type = new TypeToken<ApiResponse>() {
        }.getType();
        // The id is joined straight into the query string by string concatenation, so a null id
        // produces abnormality_id=null. No cache mode is set here, unlike most methods in this
        // class.
        return OkGo.<ApiResponse>
                c("http://api.example/api/cloud/prescription/abnormality/del?abnormality_id=" + id)
                .converter(new GsonBodyConverter<>(type))
                .adapt(new com.lzy.okrx2.adapter.ObservableResponse<>());
    }

    /**
     * 获取处方副作用列表
     *
     * @param patientId
     * @param page
     * @param pageSize
     * @return
     */
    public Observable<Response<ApiResponse<UntowardEffectResponse>>> getUntowardEffectList(Integer patientId, Integer prescriptionId, Integer page, Integer pageSize) {
        // The result type is ApiResponse<UntowardEffectResponse>.
        Type type = new TypeToken<ApiResponse<UntowardEffectResponse>>() {
        }.getType();
        // prescriptionId, page and pageSize are each added only when non-null, so a caller can ask
        // for all of a patient's side effects without paging by passing nulls.
        HttpParams params = new HttpParams();
        if (prescriptionId != null) {
            params.put("prescription_id", prescriptionId);
        }
        if (page != null) {
            params.put("page", page);
        }
        if (pageSize != null) {
            params.put("page_size", pageSize);
        }
        // patient_id is always sent, and the optional keys follow. No cache mode is set for this
        // request.
        return OkGo.<ApiResponse<UntowardEffectResponse>>
                a("http://api.example/api/cloud/prescription/untoward_effect/list")
                .converter(new GsonBodyConverter<>(type))
                .params("patient_id", patientId)
                .params(params)
                .adapt(new com.lzy.okrx2.adapter.ObservableResponse<>());
    }

    /**
     * 用户预约
     *
     * @return res
     */
    public Observable<Response<ApiResponse>> addReservation(ApplyListResponse.RowsBean.ReservationBean bean, String verifyCode) {
        // The result type is raw ApiResponse.
        Type type = new TypeToken<ApiResponse>() {
        }.getType();
        // bean must not be null, because each of its fourteen getters is called while the request
        // is built. Every bean field is sent under a snake_case key of the same name, and the
        // verify code is appended last.
        return OkGo.<ApiResponse>
                b("http://api.example/api/cloud/detection/reservation/add")
                .converter(new GsonBodyConverter<>(type))
                .params("doctor_id", bean.getDoctor_id())
                .params("medical_history", bean.getMedical_history())
                .params("contact_name", bean.getContact_name())
                .params("detection_map_id", bean.getDetection_map_id())
                .params("detection_day_id", bean.getDetection_day_id())
                .params("day_detail_id", bean.getDay_detail_id())
                .params("subscriber_id", bean.getSubscriber_id())
                .params("detected_person_name", bean.getDetected_person_name())
                .params("medical_record_number", bean.getMedical_record_number())
                .params("birth_day", bean.getBirth_day())
                .params("phone", bean.getPhone())
                .params("id_number", bean.getId_number())
                .params("gender", bean.getGender())
                .params("description", bean.getDescription())
                .params("verify_code", verifyCode)
                .cacheMode(CacheMode.NO_CACHE)
                .adapt(new com.lzy.okrx2.adapter.ObservableResponse<>());
    }

    /**
     * 获取医院列表
     *
     * @return res
     */
    public Observable<Response<ApiResponse<HospitalResponse>>> getHospitalList() {
        // The result type is ApiResponse<HospitalResponse>.
        Type type = new TypeToken<ApiResponse<HospitalResponse>>() {
        }.getType();
        // Paging is fixed in the query at page 0 with page size 1000. One call therefore asks for
        // up to 1000 hospitals, and nothing beyond that is requested.
        return OkGo.<ApiResponse<HospitalResponse>>
                a("http://api.example/api/cloud/common/hospital/list?page=0&page_size=1000")
                .converter(new GsonBodyConverter<>(type))
                .cacheMode(CacheMode.NO_CACHE)
                .adapt(new com.lzy.okrx2.adapter.ObservableResponse<>());
    }

    /**
     * 获取检测方式列表
     *
     * @return res
     */
    public Observable<Response<ApiResponse<TestWayResponse>>> getTestWayList() {
        // The result type is ApiResponse<TestWayResponse>.
        Type type = new TypeToken<ApiResponse<TestWayResponse>>() {
        }.getType();
        // This request carries no parameters and is never cached.
        return OkGo.<ApiResponse<TestWayResponse>>
                a("http://api.example/api/cloud/detection_type/list")
                .converter(new GsonBodyConverter<>(type))
                .cacheMode(CacheMode.NO_CACHE)
                .adapt(new com.lzy.okrx2.adapter.ObservableResponse<>());
    }

    /**
     * 按检测方式获取检测机构列表
     *
     * @return res
     */
    public Observable<Response<ApiResponse<OrganizationResponse>>> getOrganizationList(Integer detectionId, Integer doctorId, String lat, String lng) {
        // String.valueOf on a null Integer returns the text "null", so the value is replaced with
        // "" when doctorId is missing. Example: 12 becomes "12", and null becomes "".
        String id = String.valueOf(doctorId);
        if (doctorId == null) {
            id = "";
        }
        // The result type is ApiResponse<OrganizationResponse>.
        Type type = new TypeToken<ApiResponse<OrganizationResponse>>() {
        }.getType();
        // The longitude argument lng is sent under the key lon, not lng. Latitude keeps the key
        // lat, and both are passed as the strings given.
        return OkGo.<ApiResponse<OrganizationResponse>>
                a("http://api.example/api/cloud/detection_type/detection/map/list")
                .converter(new GsonBodyConverter<>(type))
                .params("detection_id", detectionId)
                .params("doctor_id", id)
                .params("lon", lng)
                .params("lat", lat)
                .cacheMode(CacheMode.NO_CACHE)
                .adapt(new com.lzy.okrx2.adapter.ObservableResponse<>());
    }

    /**
     * 用户点击预约后，选择预约日期，获取预约日期详情
     *
     * @param detectionMapId id
     */
    public Observable<Response<ApiResponse<TestTimeResponse>>> getTestTimeList(Integer detectionMapId, String startDate, String endDate) {
        // The result type is ApiResponse<TestTimeResponse>.
        Type type = new TypeToken<ApiResponse<TestTimeResponse>>() {
        }.getType();
        // The start and end dates are passed as strings exactly as given. Their format is not
        // checked here.
        return OkGo.<ApiResponse<TestTimeResponse>>
                a("http://api.example/api/cloud/detection/reservation/number/list")
                .converter(new GsonBodyConverter<>(type))
                .params("detection_map_id", detectionMapId)
                .params("start_date", startDate)
                .params("end_date", endDate)
                .cacheMode(CacheMode.NO_CACHE)
                .adapt(new com.lzy.okrx2.adapter.ObservableResponse<>());
    }

    /**
     * 患者自己填写发病日志
     *
     * @param json 内容
     * @return
     */
    public Observable<Response<ApiResponse>> saveMorbidityLog(String json) {
        // The result type is raw ApiResponse.
        Type type = new TypeToken<ApiResponse>() {
        }.getType();
        // The whole log entry travels as a single json string. No patient id is sent separately by
        // this method.
        return OkGo.<ApiResponse>
                b("http://api.example/api/cloud/morbidity_log")
                .converter(new GsonBodyConverter<>(type))
                .params("json", json)
                .cacheMode(CacheMode.NO_CACHE)
                .adapt(new com.lzy.okrx2.adapter.ObservableResponse<>());
    }

    /**
     * 按年月获取发病日志
     *
     * @param patientId
     * @param year
     * @param month
     * @return
     */
    public Observable<Response<ApiResponse<MorbidityLogListByYearMonthResponse>>> getMorbidityLogByYearMonth(Integer patientId, Integer year, Integer month) {
        // The result type is ApiResponse<MorbidityLogListByYearMonthResponse>.
        Type type = new TypeToken<ApiResponse<MorbidityLogListByYearMonthResponse>>() {
        }.getType();
        // Year and month are sent as separate integers, with no range check on the month.
        return OkGo.<ApiResponse<MorbidityLogListByYearMonthResponse>>
                a("http://api.example/api/cloud/morbidity_log/list/year_month")
                .converter(new GsonBodyConverter<>(type))
                .params("patient_id", patientId)
                .params("year", year)
                .params("month", month)
                .cacheMode(CacheMode.NO_CACHE)
                .adapt(new com.lzy.okrx2.adapter.ObservableResponse<>());
    }

    /**
     * 患者自己删除发病日志
     *
     * @return
     */
    public Observable<Response<ApiResponse>> deleteMorbidityLog(Integer morbidityId) {
        // The result type is raw ApiResponse.
        Type type = new TypeToken<ApiResponse>() {
        }.getType();
        // morbidityId is concatenated into the query, so a null id gives morbidity_id=null. No
        // cache mode is set here.
        return OkGo.<ApiResponse>
                c("http://api.example/api/cloud/morbidity_log?morbidity_id=" + morbidityId)
                .converter(new GsonBodyConverter<>(type))
                .adapt(new com.lzy.okrx2.adapter.ObservableResponse<>());
    }

    /**
     * 获取患者全部的发病日志
     *
     * @param patientId
     * @param page
     * @param pageSize
     * @return
     */
    public Observable<Response<ApiResponse<MorbidityLogListResponse>>> getMorbidityLogList(Integer patientId, Integer typeExt, Integer typeReal, Integer page, Integer pageSize) {
        // The result type is ApiResponse<MorbidityLogListResponse>.
        Type type = new TypeToken<ApiResponse<MorbidityLogListResponse>>() {
        }.getType();
        // typeExt is sent under type and typeReal under correct, each only when non-null. Leaving
        // both null requests logs without those filters.
        HttpParams params = new HttpParams();
        if (typeExt != null) {
            params.put("type", typeExt);
        }
        if (typeReal != null) {
            params.put("correct", typeReal);
        }
        // Only the two filters are optional. patient_id, page and page_size are always passed on,
        // whatever their value.
        return OkGo.<ApiResponse<MorbidityLogListResponse>>
                a("http://api.example/api/cloud/morbidity_log/list")
                .converter(new GsonBodyConverter<>(type))
                .params("patient_id", patientId)
                .params(params)
                .params("page", page)
                .params("page_size", pageSize)
                .cacheMode(CacheMode.NO_CACHE)
                .adapt(new com.lzy.okrx2.adapter.ObservableResponse<>());
    }

    /**
     * 自动修正发病类型
     *
     * @param patientId 患者ID
     * @param ids       发病日志ID集合
     * @param correct   修正为
     * @return
     */
    public Observable<Response<ApiResponse>> autoCorrectMorbidityLog(Integer patientId, Integer[] ids, Integer correct) {
        // The result type is raw ApiResponse.
        Type type = new TypeToken<ApiResponse>() {
        }.getType();
        // Unlike addEegUploadFiles, a null ids array is allowed here and simply yields an empty
        // list. Null entries are dropped. Example: {5, null, 8} sends morbidity_log_id=5 and
        // morbidity_log_id=8.
        List<String> keys = new ArrayList<>();
        if (ids != null) {
            for (Integer id : ids) {
                if (id != null) {
                    keys.add(String.valueOf(id));
                }
            }
        }
        // All kept log ids receive the same correct value, so one call re-labels several logs at
        // once.
        return OkGo.<ApiResponse>
                b("http://api.example/api/cloud/morbidity_log/auto")
                .converter(new GsonBodyConverter<>(type))
                .params("patient_id", patientId)
                .addUrlParams("morbidity_log_id", keys)
                .params("correct", correct)
                .cacheMode(CacheMode.NO_CACHE)
                .adapt(new com.lzy.okrx2.adapter.ObservableResponse<>());
    }

    /**
     * 获取用药监测报告
     *
     * @return
     */
    public Observable<Response<ApiResponse<MonitorReportResponse>>> getMonitorReport(Integer patientId, Integer begin_year,
                                                                       Integer begin_month, Integer end_year, Integer end_month) {
        // The result type is ApiResponse<MonitorReportResponse>.
        Type type = new TypeToken<ApiResponse<MonitorReportResponse>>() {
        }.getType();
        // The report range is given as a start and an end year-month pair. The four values go out
        // as passed, with no check that the start comes before the end.
        return OkGo.<ApiResponse<MonitorReportResponse>>
                a("http://api.example/api/cloud/morbidity_log/report")
                .converter(new GsonBodyConverter<>(type))
                .params("patient_id", patientId)
                .params("begin_year", begin_year)
                .params("begin_month", begin_month)
                .params("end_year", end_year)
                .params("end_month", end_month)
                .cacheMode(CacheMode.NO_CACHE)
                .adapt(new com.lzy.okrx2.adapter.ObservableResponse<>());
    }

    /**
     * 保存患者病史
     *
     */
    public Observable<Response<ApiResponse>> saveMedicalHistory(Integer patientId, Integer firstAttackAge,
                                                  String firstDiagnosisDate, Long diagnosis,
                                                  String firstDoseBeginDate,
                                                  String firstDoseEndDate,
                                                  String firstAttackStatusText,
                                                  String afterAttackStatusText,
                                                  String heredityHistory,
                                                  String drugAllergyHistory,
                                                  Long[] firstAttackTypes,
                                                  Long[] afterAttackTypes) {
        // The result type is raw ApiResponse.
        Type type = new TypeToken<ApiResponse>() {
        }.getType();
        // firstAttackAge and diagnosis are wrapped in lists of zero or one item. A missing value
        // then adds nothing instead of the text "null". Example: an age of 5 gives ["5"], and null
        // gives [].
        List<String> params1 = new ArrayList<>();
        if (firstAttackAge != null) {
            params1.add(String.valueOf(firstAttackAge));
        }
        List<String> params2 = new ArrayList<>();
        if (diagnosis != null) {
            params2.add(String.valueOf(diagnosis));
        }
        // Null attack type arrays are allowed and give empty lists. Null entries inside an array
        // are dropped.
        List<String> params3 = new ArrayList<>();
        if (firstAttackTypes != null) {
            for (Long typeId : firstAttackTypes) {
                if (typeId != null) {
                    params3.add(String.valueOf(typeId));
                }
            }
        }
        List<String> params4 = new ArrayList<>();
        if (afterAttackTypes != null) {
            for (Long typeId : afterAttackTypes) {
                if (typeId != null) {
                    params4.add(String.valueOf(typeId));
                }
            }
        }
        // The wrapped scalars and the two type lists go through addUrlParams, each id becoming its
        // own repeated value (first_attack_type, after_attack_type). The diagnosis value is sent
        // under diagnosis_type. The dates and free-text fields are sent as given.
        return OkGo.<ApiResponse>
                b("http://api.example/api/cloud/user/patient/medical_history")
                .converter(new GsonBodyConverter<>(type))
                .params("patient_id", patientId)
                .addUrlParams("first_attack_age", params1)
                .params("first_diagnosis_date", firstDiagnosisDate)
                .addUrlParams("diagnosis_type", params2)
                .params("first_dose_begin_date", firstDoseBeginDate)
                .params("first_dose_end_date", firstDoseEndDate)
                .params("first_attack_status_text", firstAttackStatusText)
                .params("after_attack_status_text", afterAttackStatusText)
                .params("heredity_history", heredityHistory)
                .params("drug_allergy_history", drugAllergyHistory)
                .addUrlParams("first_attack_type", params3)
                .addUrlParams("after_attack_type", params4)
                .cacheMode(CacheMode.NO_CACHE)
                .adapt(new com.lzy.okrx2.adapter.ObservableResponse<>());
    }

    /**
     * 获取患者病史
     *
     */
    public Observable<Response<ApiResponse<MedicalHistoryResponse>>> getMedicalHistory(Integer patientId) {
        // The result type is ApiResponse<MedicalHistoryResponse>.
        Type type = new TypeToken<ApiResponse<MedicalHistoryResponse>>() {
        }.getType();
        // This is a caching read keyed by the singleton's current cacheKey. After
        // saveMedicalHistory, a cached copy under the same key may still be returned if the mode
        // allows reading the cache.
        return OkGo.<ApiResponse<MedicalHistoryResponse>>
                a("http://api.example/api/cloud/user/patient/medical_history")
                .converter(new GsonBodyConverter<>(type))
                .params("patient_id", patientId)
                .cacheMode(cacheMode)
                .cacheTime(cacheTime)
                .cacheKey(cacheKey)
                .adapt(new com.lzy.okrx2.adapter.ObservableResponse<>());
    }

    /**
     * 保存药物异常
     *
     * @param json
     * @return
     */
    public Observable<Response<ApiResponse>> saveDrugAbnormality(String json) {
        // The result type is raw ApiResponse.
        Type type = new TypeToken<ApiResponse>() {
        }.getType();
        // The abnormality record is sent as one pre-serialized json string.
        return OkGo.<ApiResponse>
                b("http://api.example/api/cloud/prescription/abnormality")
                .converter(new GsonBodyConverter<>(type))
                .params("json", json)
                .cacheMode(CacheMode.NO_CACHE)
                .adapt(new com.lzy.okrx2.adapter.ObservableResponse<>());
    }

    /**
     * 获取药物异常列表
     * @param prescriptionId
     * @param page
     * @param pageSize
     * @return
     */
    public Observable<Response<ApiResponse<DrugAbnormalResponse>>> getDrugAbnormalList(Integer prescriptionId,
                                                                         Integer patientId,
                                                                         int type,
                                                                         int page,
                                                                         int pageSize) {
        // The local is named typeListType because the int parameter already takes the name type in
        // this scope.
        Type typeListType = new TypeToken<ApiResponse<DrugAbnormalResponse>>() {
        }.getType();
        // page, pageSize and type are primitive ints, so they are always sent, and type goes out
        // as abnormality_type. This is also a caching read that uses the shared mode and key.
        return OkGo.<ApiResponse<DrugAbnormalResponse>>
                a("http://api.example/api/cloud/prescription/abnormality/list")
                .converter(new GsonBodyConverter<>(typeListType))
                .params("prescription_id", prescriptionId)
                .params("patient_id", patientId)
                .params("page", page)
                .params("page_size", pageSize)
                .params("abnormality_type", type)
                .cacheMode(cacheMode)
                .cacheTime(cacheTime)
                .cacheKey(cacheKey)
                .adapt(new com.lzy.okrx2.adapter.ObservableResponse<>());
    }
}
