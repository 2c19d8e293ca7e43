package com.syrotix.baou.module.me.api;

import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.model.response.DictionaryListResponse;
import com.syrotix.baou.model.response.MedicalHistoryResponse;
import com.syrotix.baou.model.response.MedicalRecordResponse;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MedicalApi {

    /**
     * 获取就诊记录
     *
     * @param patientId patientId
     * @return MedicalRecordResponse
     */
    @GET("neuroCloud/data/visit_record/patient/visit_record")
    Call<ApiResponse<MedicalRecordResponse>> getVisitRecords(@Query("patient_id") Integer patientId,
                                                             @Query("page") Integer page,
                                                             @Query("page_size") Integer pageSize);

    /**
     * 保存/更新就诊记录
     *
     * @param visitRecordId 就诊记录ID
     * @param patientId     patientId
     * @param hospitalName  医院
     * @param visitTime     就诊时间
     * @param doctorName    医生
     * @param diagnosis     诊断
     * @param treatPlan     治疗方案
     * @return ApiResponse
     */
    @POST("neuroCloud/data/visit_record/patient/visit_record")
    Call<ApiResponse> saveVisitRecord(@Query("visit_record_id") Integer visitRecordId,
                                      @Query("patient_id") Integer patientId,
                                      @Query("hospital_name") String hospitalName,
                                      @Query("visit_time") String visitTime,
                                      @Query("doctor_name") String doctorName,
                                      @Query("diagnosis") String diagnosis,
                                      @Query("treat_plan") String treatPlan);

    /**
     * 删除就诊记录
     *
     * @param visitRecordId 就诊记录ID
     * @return ApiResponse
     */
    @DELETE("neuroCloud/data/visit_record/del")
    Call<ApiResponse> deleteVisitRecord(@Query("visit_record_id") Integer visitRecordId);

    /**
     * 获取病史记录
     *
     * @param patientId patientId
     * @return MedicalHistoryResponse
     */
    @GET("neuroCloud/cloud/user/patient/medical_history")
    Call<ApiResponse<MedicalHistoryResponse>> getMedicalHistory(@Query("patient_id") Integer patientId);

    /**
     * 保存病史记录
     *
     * @param patientId          patientId
     * @param firstAttackAge     初次发病年龄
     * @param firstDiagnosisYear 初次确诊年份
     * @param diagnosisType      最初诊断类型
     * @param doseBeginYear      初次剂量开始年份
     * @param firstDoseDrug      初次剂量药物名称
     * @param diagnosisTypeNow   现诊断类型
     * @param heredityHistory    遗传史
     * @param allergyHistory     药物过敏史
     * @param familyHistory      家族史
     * @param bloodHistory       blood_history
     * @return ApiResponse
     */
    @POST("neuroCloud/cloud/user/patient/medical_history")
    Call<ApiResponse> saveMedicalHistory(@Query("patient_id") Integer patientId,
                                         @Query("first_attack_age") String firstAttackAge,
                                         @Query("first_diagnosis_year") String firstDiagnosisYear,
                                         @Query("diagnosis_type") Long diagnosisType,
                                         @Query("first_dose_begin_year") String doseBeginYear,
                                         @Query("first_dose_drug") String firstDoseDrug,
                                         @Query("diagnosis_type_now") Long diagnosisTypeNow,
                                         @Query("heredity_history") String heredityHistory,
                                         @Query("drug_allergy_history") String allergyHistory,
                                         @Query("family_history") String familyHistory,
                                         @Query("blood_history") String bloodHistory);


    /**
     * 获取数据字典
     *
     * @param parentId 父类型
     * @return DictionaryListResponse
     */
    @GET("neuroCloud/unify/common/dictionary")
    Call<ApiResponse<DictionaryListResponse>> getDictionary(@Query("parent_id") String parentId);

}
