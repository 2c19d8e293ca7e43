/*
 * Retrofit interface for the appointment workflow: detection areas, hospitals, doctors, test
 * methods, testing organizations and their time slots, plus reservation creation, listing, detail
 * and deletion, verification codes, and EEG reports. Each method returns an unexecuted Call. The
 * caller runs it and reads an ApiResponse wrapper whose type parameter is the expected payload.
 * Paths are relative, so they resolve against the base URL of the Retrofit instance that creates
 * this interface.
 */
package com.syrotix.baou.module.home.eeg.api;

import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.model.response.ApplyListResponse;
import com.syrotix.baou.model.response.DoctorExtResponse;
import com.syrotix.baou.model.response.DoctorResponse;
import com.syrotix.baou.model.response.EegReportDetailResponse;
import com.syrotix.baou.model.response.HospitalResponse;
import com.syrotix.baou.model.response.OrganizationAreaResponse;
import com.syrotix.baou.model.response.OrganizationResponse;
import com.syrotix.baou.model.response.ReservationDetailResponse;
import com.syrotix.baou.model.response.SearchDoctorResponse;
import com.syrotix.baou.model.response.TestTimeResponse;
import com.syrotix.baou.model.response.TestWayResponse;
import com.syrotix.baou.model.response.VerificationResponse;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 预约
 */
public interface ApplyApi {

    /**
     * 获取检测区域
     */
    @GET("neuroCloud/unify/common/detection/area")
    Call<ApiResponse<OrganizationAreaResponse>> getAreas();

    /**
     * 获取预约列表
     */
    @GET("neuroCloud/cloud/detection/reservation/list")
    Call<ApiResponse<ApplyListResponse>> getReservations(
            @Query("subscriber_id") Integer subscriberId,
            @Query("status") String status,
            @Query("page") Integer page,
            @Query("page_size") Integer page_size
    );


    /**
     * 获取指定医院指定页的医生信息
     */
    @GET("neuroCloud/cloud/common/hospital/present/doctor/list")
    Call<ApiResponse<DoctorResponse>> getDoctors(
            @Query("hospital_id") Integer hospital_id,
            @Query("page") Integer page,
            @Query("page_size") Integer page_size
    );


    /**
     * 获取所有检测方式
     */
    @GET("neuroCloud/cloud/detection_type/list")
    Call<ApiResponse<TestWayResponse>> getTestWays();


    /**
     * 获取医院列表
     */
    @GET("neuroCloud/cloud/common/hospital/list?page=0&page_size=1000")
    Call<ApiResponse<HospitalResponse>> getHospitals();

    /**
     * 获取检测机构列表
     */
    @GET("neuroCloud/cloud/detection_type/detection/map/list")
    Call<ApiResponse<OrganizationResponse>> getOrganizationMap(
            @Query("detection_id") Integer test_way,
            @Query("doctor_id") Integer doctor_id,
            @Query("city_name") String city_name,
            @Query("lon") String lon,
            @Query("lat") String lat
    );

    /**
     * 获取指定机构在日期范围内的号源
     */
    @GET("neuroCloud/cloud/detection/reservation/number/list")
    Call<ApiResponse<TestTimeResponse>> getTestTimes(
            @Query("detection_map_id") Integer org_id,
            @Query("start_date") String start,
            @Query("end_date") String end);

    /**
     * Creates a reservation. Every value goes into the URL query string because there is no body
     * parameter, and Retrofit leaves out any argument passed as null. All ids are Strings here,
     * while getTestTimes takes detection_map_id as an Integer. The raw ApiResponse return type
     * means no typed payload is parsed from the reply.
     */
    @POST("neuroCloud/cloud/detection/reservation/add")
    Call<ApiResponse> addReservation(
            @Query("doctor_id") String doctor_id,
            @Query("medical_history") String medical_history,
            @Query("detection_map_id") String detection_map_id,
            @Query("detection_day_id") String detection_day_id,
            @Query("day_detail_id") String day_detail_id,
            @Query("subscriber_id") String subscriber_id,
            @Query("detected_person_name") String detected_person_name,
            @Query("medical_record_number") String medical_record_number,
            @Query("birth_day") String birth_day,
            @Query("phone") String phone,
            @Query("id_number") String id_number,
            @Query("gender") String gender,
            @Query("description") String description,
            @Query("verify_code") String verify_code
    );


    /**
     * Asks the server for a verification code for the given phone. The code the user enters is
     * later sent as verify_code to addReservation.
     */
    @GET("neuroCloud/cloud/detection/reservation/verify_code")
    Call<ApiResponse<VerificationResponse>> requestVerifyCode(@Query("phone") String phone
    );

    /**
     * Fetches one reservation by its id. The id is passed as a String even though paging
     * parameters elsewhere in this interface are Integers.
     */
    @GET("neuroCloud/cloud/detection/reservation/detail")
    Call<ApiResponse<ReservationDetailResponse>> getReservationDetail(
            @Query("reservation_id") String reservation_id
    );

    /**
     * Deletes a reservation through an HTTP DELETE request, with the id in the query string. Like
     * addReservation, it returns a raw ApiResponse with no typed data.
     */
    @DELETE("neuroCloud/cloud/detection/reservation/delete")
    Call<ApiResponse> deleteReservation(@Query("reservation_id") String reservation_id
    );

    /**
     * 获取医生信息
     */
    @GET("neuroCloud/cloud/user/doctor/ext")
    Call<ApiResponse<SearchDoctorResponse>> getSearchDoctor(
            @Query("doctor_id") String doctor_id
    );

    /**
     * 获取医生详情
     */
    @GET("neuroCloud/cloud/user/doctor/ext/update_info/detail")
    Call<ApiResponse<DoctorExtResponse>> getDoctorExtDetail(
            @Query("doctor_id") String doctor_id
    );


    /**
     * Fetches a single EEG report by its upload id, using the "v2" report path.
     */
    @GET("neuroCloud/cloud/eeg/report/v2")
    Call<ApiResponse<EegReportDetailResponse>> getEegReportDetail(
            @Query("eeg_upload_id") String eeg_upload_id
    );
}
