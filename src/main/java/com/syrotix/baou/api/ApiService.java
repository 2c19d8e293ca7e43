package com.syrotix.baou.api;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import io.reactivex.Observable;

import com.b.a.a_2;
import com.b.a.b.b_2;
import com.b.a.j.c_2;
import com.b.a.j.e_2;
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

    private static volatile ApiService instance;
    //缓存模型
    private b_2 cacheMode = b_2.NO_CACHE;
    //缓存key
    private String cacheKey = "";
    //缓存时间（30天）
    private long cacheTime = 2592000000L;

    public static ApiService getInstance() {
        if (null == instance) {
            synchronized (ApiService.class) {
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
    public void setCacheMode(b_2 cacheMode) {
        this.cacheMode = cacheMode;
    }
    /**
     * 设置缓存Key
     * @param cacheKey  缓存Key
     */
    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    /**
     * 注册发送验证码
     *
     * @param mobile
     * @return
     */
    public Observable<e_2<ApiResponse<VerificationResponse>>> sendRegisterCode(String mobile) {
        Type type = new TypeToken<ApiResponse<VerificationResponse>>() {
        }.getType();
        return a_2.<ApiResponse<VerificationResponse>>
                a("http://api.example/api/unify/user/register/verify_code")
                .converter(new GsonBodyConverter<>(type))
                .params("mobile", mobile)
                .cacheMode(b_2.NO_CACHE)
                .adapt(new com.b.b.a.b_2<>());
    }

    /**
     * 用户预约发送验证码
     *
     * @param phone
     * @return
     */
    public Observable<e_2<ApiResponse<VerificationResponse>>> sendReservationCode(String phone) {
        Type type = new TypeToken<ApiResponse<VerificationResponse>>() {
        }.getType();
        return a_2.<ApiResponse<VerificationResponse>>
                a("http://api.example/api/cloud/detection/reservation/verify_code")
                .converter(new GsonBodyConverter<>(type))
                .params("phone", phone)
                .cacheMode(b_2.NO_CACHE)
                .adapt(new com.b.b.a.b_2<>());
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
    public Observable<e_2<ApiResponse>> register(String mobile, Integer userType, String password, String verifyCode) {
        Type type = new TypeToken<ApiResponse>() {
        }.getType();
        return a_2.<ApiResponse>
                b("http://api.example/api/unify/user/register")
                .converter(new GsonBodyConverter<>(type))
                .params("mobile", mobile)
                .params("user_type", userType)
                .params("password", password)
                .params("verify_code", verifyCode)
                .cacheMode(b_2.NO_CACHE)
                .adapt(new com.b.b.a.b_2<>());
    }

    /**
     * 获取蓝脑评分
     *
     * @param id
     * @return
     */
    public Observable<e_2<ApiResponse<BlueBrainScoreResponse>>> getBlueBrainScore(Integer id) {
        Type type = new TypeToken<ApiResponse<BlueBrainScoreResponse>>() {
        }.getType();
        return a_2.<ApiResponse<BlueBrainScoreResponse>>
                a("http://api.example/api/cloud/user/patient/score")
                .converter(new GsonBodyConverter<>(type))
                .params("patient_id", id)
                .cacheMode(cacheMode)
                .cacheTime(cacheTime)
                .cacheKey(cacheKey)
                .adapt(new com.b.b.a.b_2<>());
    }

    /**
     * 修改用户信息，用户ID、性别、身份证号为空时不提交
     *
     * @return
     */
    public Observable<e_2<ApiResponse<UserInfoResponse.UserBean>>> updateUserInfo(Integer userId, String userName, Integer gender,
                                                                        String idNumber, String birthday, String email,
                                                                        String imageFileId) {
        Type type = new TypeToken<ApiResponse<UserInfoResponse.UserBean>>() {
        }.getType();
        c_2 params = new c_2();
        if (userId != null) {
            params.put("user_id", userId);
        }
        if (gender != null) {
            params.put("gender", gender);
        }
        if (!TextUtils.isEmpty(idNumber)) {
            params.put("id_number", idNumber);
        }
        return a_2.<ApiResponse<UserInfoResponse.UserBean>>
                b("http://api.example/api/unify/user")
                .converter(new GsonBodyConverter<>(type))
                .params(params)
                .params("user_name", userName)
                .params("birthday", birthday)
                .params("email", email)
                .params("image_file_id", imageFileId)
                .cacheMode(b_2.NO_CACHE)
                .adapt(new com.b.b.a.b_2<>());
    }

    /**
     * 保存处方单
     *
     * @param patientId
     * @param json      处方内容
     * @return
     */
    public Observable<e_2<ApiResponse>> savePrescription(Integer patientId, String json) {
        Type type = new TypeToken<ApiResponse<List<MedicalResponse>>>() {
        }.getType();
        return a_2.<ApiResponse>
                b("http://api.example/api/cloud/prescription")
                .converter(new GsonBodyConverter<>(type))
                .params("patient_id", patientId)
                .params("json", json)
                .cacheMode(b_2.NO_CACHE)
                .adapt(new com.b.b.a.b_2<>());
    }

    /**
     * 上传EEG
     *
     * @return
     */
    public Observable<e_2<ApiResponse<EegUploadResponse>>> uploadEeg(Integer uploaderId, Integer patientId, Integer channel, Integer device) {
        Type type = new TypeToken<ApiResponse<EegUploadResponse>>() {
        }.getType();
        return a_2.<ApiResponse<EegUploadResponse>>
                b("http://api.example/api/unify/eeg_upload")
                .converter(new GsonBodyConverter<>(type))
                .params("uploader_id", uploaderId)
                .params("patient_id", patientId)
                .params("channel", channel)
                .params("device", device)
                .cacheMode(b_2.NO_CACHE)
                .adapt(new com.b.b.a.b_2<>());
    }

    /**
     * 上传EEG后，附加上传的文件
     *
     * @return
     */
    public Observable<e_2<ApiResponse>> addEegUploadFiles(Integer eegUploadId, List<Integer> fileIds) {
        Type type = new TypeToken<ApiResponse>() {
        }.getType();
        List<String> keys = new ArrayList<>();
        for (Integer fileId : fileIds) {
            if (fileId != null) {
                keys.add(String.valueOf(fileId));
            }
        }
        return a_2.<ApiResponse>
                b("http://api.example/api/unify/eeg_upload/files")
                .converter(new GsonBodyConverter<>(type))
                .params("eeg_upload_id", eegUploadId)
                .addUrlParams("file_id", keys)
                .cacheMode(b_2.NO_CACHE)
                .adapt(new com.b.b.a.b_2<>());
    }

    /**
     * 秒传上传文件
     *
     * @return
     */
    public Observable<e_2<ApiResponse<UploadResponse>>> fastUpload(Integer uploaderId, Integer source, String fileName, String md5) {
        Type type = new TypeToken<ApiResponse<UploadResponse>>() {
        }.getType();
        return a_2.<ApiResponse<UploadResponse>>
                a("http://api.example/api/unify/upload/fast")
                .converter(new GsonBodyConverter<>(type))
                .params("uploader_id", uploaderId)
                .params("source", source)
                .params("file_name", fileName)
                .params("md5", md5)
                .cacheMode(b_2.NO_CACHE)
                .adapt(new com.b.b.a.b_2<>());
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
    public Observable<e_2<ApiResponse<DrugLibResponse>>> getDrugList(@NonNull Long seizureTypeId, String keyword, @NonNull Integer page, @NonNull Integer pageSize) {
        Type type = new TypeToken<ApiResponse<DrugLibResponse>>() {
        }.getType();
        return a_2.<ApiResponse<DrugLibResponse>>
                a("http://api.example/api/cloud/drug/list")
                .converter(new GsonBodyConverter<>(type))
                .params("seizure_type_id", seizureTypeId)
                .params("keyword", keyword)
                .params("page", page)
                .params("page_size", pageSize)
                .cacheMode(cacheMode)
                .cacheTime(cacheTime)
                .cacheKey(cacheKey)
                .adapt(new com.b.b.a.b_2<>());
    }

    /**
     * 获取基础字典表
     *
     * @param parentId
     * @return
     */
    public Observable<e_2<ApiResponse<DictionaryListResponse>>> getDictionaryList(String parentId) {
        Type type = new TypeToken<ApiResponse<DictionaryListResponse>>() {
        }.getType();
        return a_2.<ApiResponse<DictionaryListResponse>>
                a("http://api.example/api/unify/common/dictionary")
                .converter(new GsonBodyConverter<>(type))
                .params("parent_id", parentId)
                .cacheMode(b_2.NO_CACHE)
                .adapt(new com.b.b.a.b_2<>());
    }

    /**
     * 获取处方单列表
     *
     * @param patientId
     * @param page
     * @param pageSize
     * @return
     */
    public Observable<e_2<ApiResponse<PrescriptionsResponse>>> getPrescriptionList(Integer patientId, Integer page, Integer pageSize) {
        Type type = new TypeToken<ApiResponse<PrescriptionsResponse>>() {
        }.getType();
        return a_2.<ApiResponse<PrescriptionsResponse>>
                a("http://api.example/api/cloud/prescription/list")
                .converter(new GsonBodyConverter<>(type))
                .params("patient_id", patientId)
                .params("page", page)
                .params("page_size", pageSize)
                .cacheMode(cacheMode)
                .cacheTime(cacheTime)
                .cacheKey(cacheKey)
                .adapt(new com.b.b.a.b_2<>());
    }

    /**
     * 呈现药物有效率数据
     *
     * @return
     */
    public Observable<e_2<ApiResponse<EfficacyViewResponse>>> getPrescriptionEffect(Integer id) {
        Type type = new TypeToken<ApiResponse<EfficacyViewResponse>>() {
        }.getType();
        return a_2.<ApiResponse<EfficacyViewResponse>>
                a("http://api.example/api/cloud/prescription/effect")
                .converter(new GsonBodyConverter<>(type))
                .params("id", id)
                .cacheMode(b_2.NO_CACHE)
                .adapt(new com.b.b.a.b_2<>());
    }

    /**
     * 获取多个处方单的有效率对比
     *
     * @param ids
     * @return
     */
    public Observable<e_2<ApiResponse<EfficacyCompareResponse>>> getPrescriptionCompare(Integer... ids) {
        Type type = new TypeToken<ApiResponse<EfficacyCompareResponse>>() {
        }.getType();
        List<String> data = new ArrayList<>();
        for (Integer id : ids) {
            if (id != null) {
                data.add(String.valueOf(id));
            }
        }
        return a_2.<ApiResponse<EfficacyCompareResponse>>
                a("http://api.example/api/cloud/prescription/compare")
                .converter(new GsonBodyConverter<>(type))
                .addUrlParams("id", data)
                .cacheMode(b_2.NO_CACHE)
                .adapt(new com.b.b.a.b_2<>());
    }

    /**
     * 修改处方单 副作用
     *
     * @param patientId
     * @param json      副作用组
     * @return
     */
    public Observable<e_2<ApiResponse>> updateUntowardEffect(Integer patientId, String json) {
        Type type = new TypeToken<ApiResponse>() {
        }.getType();
        return a_2.<ApiResponse>
                b("http://api.example/api/cloud/prescription/untoward_effect/update")
                .converter(new GsonBodyConverter<>(type))
                .params("patient_id", patientId)
                .params("json", json)
                .cacheMode(b_2.NO_CACHE)
                .adapt(new com.b.b.a.b_2<>());
    }

    /**
     * 删除副作用
     *
     * @param id 副作用ID
     */
    public Observable<e_2<ApiResponse>> deleteUntowardEffect(Integer... id) {
        Type type = new TypeToken<ApiResponse>() {
        }.getType();
        List<String> data = new ArrayList<>();
        for (Integer i : id) {
            if (i != null) {
                data.add(String.valueOf(i));
            }
        }
        return a_2.<ApiResponse>
                c("http://api.example/api/cloud/prescription/untoward_effect/del")
                .converter(new GsonBodyConverter<>(type))
                .isSpliceUrl_2(true)
                .addUrlParams("prescription_untoward_effect_id", data)
                .cacheMode(b_2.NO_CACHE)
                .adapt(new com.b.b.a.b_2<>());
    }

    /**
     * 删除药物异常
     *
     * @param id 异常ID
     */
    public Observable<e_2<ApiResponse>> deleteDrugAbnormality(Integer id) {
        Type type = new TypeToken<ApiResponse>() {
        }.getType();
        return a_2.<ApiResponse>
                c("http://api.example/api/cloud/prescription/abnormality/del?abnormality_id=" + id)
                .converter(new GsonBodyConverter<>(type))
                .adapt(new com.b.b.a.b_2<>());
    }

    /**
     * 获取处方副作用列表
     *
     * @param patientId
     * @param page
     * @param pageSize
     * @return
     */
    public Observable<e_2<ApiResponse<UntowardEffectResponse>>> getUntowardEffectList(Integer patientId, Integer prescriptionId, Integer page, Integer pageSize) {
        Type type = new TypeToken<ApiResponse<UntowardEffectResponse>>() {
        }.getType();
        c_2 params = new c_2();
        if (prescriptionId != null) {
            params.put("prescription_id", prescriptionId);
        }
        if (page != null) {
            params.put("page", page);
        }
        if (pageSize != null) {
            params.put("page_size", pageSize);
        }
        return a_2.<ApiResponse<UntowardEffectResponse>>
                a("http://api.example/api/cloud/prescription/untoward_effect/list")
                .converter(new GsonBodyConverter<>(type))
                .params("patient_id", patientId)
                .params(params)
                .adapt(new com.b.b.a.b_2<>());
    }

    /**
     * 用户预约
     *
     * @return res
     */
    public Observable<e_2<ApiResponse>> addReservation(ApplyListResponse.RowsBean.ReservationBean bean, String verifyCode) {
        Type type = new TypeToken<ApiResponse>() {
        }.getType();
        return a_2.<ApiResponse>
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
                .cacheMode(b_2.NO_CACHE)
                .adapt(new com.b.b.a.b_2<>());
    }

    /**
     * 获取医院列表
     *
     * @return res
     */
    public Observable<e_2<ApiResponse<HospitalResponse>>> getHospitalList() {
        Type type = new TypeToken<ApiResponse<HospitalResponse>>() {
        }.getType();
        return a_2.<ApiResponse<HospitalResponse>>
                a("http://api.example/api/cloud/common/hospital/list?page=0&page_size=1000")
                .converter(new GsonBodyConverter<>(type))
                .cacheMode(b_2.NO_CACHE)
                .adapt(new com.b.b.a.b_2<>());
    }

    /**
     * 获取检测方式列表
     *
     * @return res
     */
    public Observable<e_2<ApiResponse<TestWayResponse>>> getTestWayList() {
        Type type = new TypeToken<ApiResponse<TestWayResponse>>() {
        }.getType();
        return a_2.<ApiResponse<TestWayResponse>>
                a("http://api.example/api/cloud/detection_type/list")
                .converter(new GsonBodyConverter<>(type))
                .cacheMode(b_2.NO_CACHE)
                .adapt(new com.b.b.a.b_2<>());
    }

    /**
     * 按检测方式获取检测机构列表
     *
     * @return res
     */
    public Observable<e_2<ApiResponse<OrganizationResponse>>> getOrganizationList(Integer detectionId, Integer doctorId, String lat, String lng) {
        String id = String.valueOf(doctorId);
        if (doctorId == null) {
            id = "";
        }
        Type type = new TypeToken<ApiResponse<OrganizationResponse>>() {
        }.getType();
        return a_2.<ApiResponse<OrganizationResponse>>
                a("http://api.example/api/cloud/detection_type/detection/map/list")
                .converter(new GsonBodyConverter<>(type))
                .params("detection_id", detectionId)
                .params("doctor_id", id)
                .params("lon", lng)
                .params("lat", lat)
                .cacheMode(b_2.NO_CACHE)
                .adapt(new com.b.b.a.b_2<>());
    }

    /**
     * 用户点击预约后，选择预约日期，获取预约日期详情
     *
     * @param detectionMapId id
     */
    public Observable<e_2<ApiResponse<TestTimeResponse>>> getTestTimeList(Integer detectionMapId, String startDate, String endDate) {
        Type type = new TypeToken<ApiResponse<TestTimeResponse>>() {
        }.getType();
        return a_2.<ApiResponse<TestTimeResponse>>
                a("http://api.example/api/cloud/detection/reservation/number/list")
                .converter(new GsonBodyConverter<>(type))
                .params("detection_map_id", detectionMapId)
                .params("start_date", startDate)
                .params("end_date", endDate)
                .cacheMode(b_2.NO_CACHE)
                .adapt(new com.b.b.a.b_2<>());
    }

    /**
     * 患者自己填写发病日志
     *
     * @param json 内容
     * @return
     */
    public Observable<e_2<ApiResponse>> saveMorbidityLog(String json) {
        Type type = new TypeToken<ApiResponse>() {
        }.getType();
        return a_2.<ApiResponse>
                b("http://api.example/api/cloud/morbidity_log")
                .converter(new GsonBodyConverter<>(type))
                .params("json", json)
                .cacheMode(b_2.NO_CACHE)
                .adapt(new com.b.b.a.b_2<>());
    }

    /**
     * 按年月获取发病日志
     *
     * @param patientId
     * @param year
     * @param month
     * @return
     */
    public Observable<e_2<ApiResponse<MorbidityLogListByYearMonthResponse>>> getMorbidityLogByYearMonth(Integer patientId, Integer year, Integer month) {
        Type type = new TypeToken<ApiResponse<MorbidityLogListByYearMonthResponse>>() {
        }.getType();
        return a_2.<ApiResponse<MorbidityLogListByYearMonthResponse>>
                a("http://api.example/api/cloud/morbidity_log/list/year_month")
                .converter(new GsonBodyConverter<>(type))
                .params("patient_id", patientId)
                .params("year", year)
                .params("month", month)
                .cacheMode(b_2.NO_CACHE)
                .adapt(new com.b.b.a.b_2<>());
    }

    /**
     * 患者自己删除发病日志
     *
     * @return
     */
    public Observable<e_2<ApiResponse>> deleteMorbidityLog(Integer morbidityId) {
        Type type = new TypeToken<ApiResponse>() {
        }.getType();
        return a_2.<ApiResponse>
                c("http://api.example/api/cloud/morbidity_log?morbidity_id=" + morbidityId)
                .converter(new GsonBodyConverter<>(type))
                .adapt(new com.b.b.a.b_2<>());
    }

    /**
     * 获取患者全部的发病日志
     *
     * @param patientId
     * @param page
     * @param pageSize
     * @return
     */
    public Observable<e_2<ApiResponse<MorbidityLogListResponse>>> getMorbidityLogList(Integer patientId, Integer typeExt, Integer typeReal, Integer page, Integer pageSize) {
        Type type = new TypeToken<ApiResponse<MorbidityLogListResponse>>() {
        }.getType();
        c_2 params = new c_2();
        if (typeExt != null) {
            params.put("type", typeExt);
        }
        if (typeReal != null) {
            params.put("correct", typeReal);
        }
        return a_2.<ApiResponse<MorbidityLogListResponse>>
                a("http://api.example/api/cloud/morbidity_log/list")
                .converter(new GsonBodyConverter<>(type))
                .params("patient_id", patientId)
                .params(params)
                .params("page", page)
                .params("page_size", pageSize)
                .cacheMode(b_2.NO_CACHE)
                .adapt(new com.b.b.a.b_2<>());
    }

    /**
     * 自动修正发病类型
     *
     * @param patientId 患者ID
     * @param ids       发病日志ID集合
     * @param correct   修正为
     * @return
     */
    public Observable<e_2<ApiResponse>> autoCorrectMorbidityLog(Integer patientId, Integer[] ids, Integer correct) {
        Type type = new TypeToken<ApiResponse>() {
        }.getType();
        List<String> keys = new ArrayList<>();
        if (ids != null) {
            for (Integer id : ids) {
                if (id != null) {
                    keys.add(String.valueOf(id));
                }
            }
        }
        return a_2.<ApiResponse>
                b("http://api.example/api/cloud/morbidity_log/auto")
                .converter(new GsonBodyConverter<>(type))
                .params("patient_id", patientId)
                .addUrlParams("morbidity_log_id", keys)
                .params("correct", correct)
                .cacheMode(b_2.NO_CACHE)
                .adapt(new com.b.b.a.b_2<>());
    }

    /**
     * 获取用药监测报告
     *
     * @return
     */
    public Observable<e_2<ApiResponse<MonitorReportResponse>>> getMonitorReport(Integer patientId, Integer begin_year,
                                                                       Integer begin_month, Integer end_year, Integer end_month) {
        Type type = new TypeToken<ApiResponse<MonitorReportResponse>>() {
        }.getType();
        return a_2.<ApiResponse<MonitorReportResponse>>
                a("http://api.example/api/cloud/morbidity_log/report")
                .converter(new GsonBodyConverter<>(type))
                .params("patient_id", patientId)
                .params("begin_year", begin_year)
                .params("begin_month", begin_month)
                .params("end_year", end_year)
                .params("end_month", end_month)
                .cacheMode(b_2.NO_CACHE)
                .adapt(new com.b.b.a.b_2<>());
    }

    /**
     * 保存患者病史
     *
     */
    public Observable<e_2<ApiResponse>> saveMedicalHistory(Integer patientId, Integer firstAttackAge,
                                                  String firstDiagnosisDate, Long diagnosis,
                                                  String firstDoseBeginDate,
                                                  String firstDoseEndDate,
                                                  String firstAttackStatusText,
                                                  String afterAttackStatusText,
                                                  String heredityHistory,
                                                  String drugAllergyHistory,
                                                  Long[] firstAttackTypes,
                                                  Long[] afterAttackTypes) {
        Type type = new TypeToken<ApiResponse>() {
        }.getType();
        List<String> params1 = new ArrayList<>();
        if (firstAttackAge != null) {
            params1.add(String.valueOf(firstAttackAge));
        }
        List<String> params2 = new ArrayList<>();
        if (diagnosis != null) {
            params2.add(String.valueOf(diagnosis));
        }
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
        return a_2.<ApiResponse>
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
                .cacheMode(b_2.NO_CACHE)
                .adapt(new com.b.b.a.b_2<>());
    }

    /**
     * 获取患者病史
     *
     */
    public Observable<e_2<ApiResponse<MedicalHistoryResponse>>> getMedicalHistory(Integer patientId) {
        Type type = new TypeToken<ApiResponse<MedicalHistoryResponse>>() {
        }.getType();
        return a_2.<ApiResponse<MedicalHistoryResponse>>
                a("http://api.example/api/cloud/user/patient/medical_history")
                .converter(new GsonBodyConverter<>(type))
                .params("patient_id", patientId)
                .cacheMode(cacheMode)
                .cacheTime(cacheTime)
                .cacheKey(cacheKey)
                .adapt(new com.b.b.a.b_2<>());
    }

    /**
     * 保存药物异常
     *
     * @param json
     * @return
     */
    public Observable<e_2<ApiResponse>> saveDrugAbnormality(String json) {
        Type type = new TypeToken<ApiResponse>() {
        }.getType();
        return a_2.<ApiResponse>
                b("http://api.example/api/cloud/prescription/abnormality")
                .converter(new GsonBodyConverter<>(type))
                .params("json", json)
                .cacheMode(b_2.NO_CACHE)
                .adapt(new com.b.b.a.b_2<>());
    }

    /**
     * 获取药物异常列表
     * @param prescriptionId
     * @param page
     * @param pageSize
     * @return
     */
    public Observable<e_2<ApiResponse<DrugAbnormalResponse>>> getDrugAbnormalList(Integer prescriptionId,
                                                                         Integer patientId,
                                                                         int type,
                                                                         int page,
                                                                         int pageSize) {
        Type typeListType = new TypeToken<ApiResponse<DrugAbnormalResponse>>() {
        }.getType();
        return a_2.<ApiResponse<DrugAbnormalResponse>>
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
                .adapt(new com.b.b.a.b_2<>());
    }
}
