/*
 * Declares the app's calls to the school server for Retrofit, which builds their implementation at
 * runtime; a Call runs once, by execute or enqueue. POST calls send their HashMap as form fields,
 * so a null map or a null value in it makes the call fail instead of sending. The GET calls take
 * no parameters and carry no @FormUrlEncoded, because Retrofit allows that annotation only on
 * methods with a request body. Answers go through the converter of the Retrofit that created the
 * proxy, so each path's JSON must match the declared return type, or the call ends in failure.
 */
package com.galdeza.utils;

import com.galdeza.models.Appreciation;
import com.galdeza.models.Attendance;
import com.galdeza.models.AttendanceStatistics;
import com.galdeza.models.AverageClassMarks;
import com.galdeza.models.BaseRetroResponse;
import com.galdeza.models.BusRoute;
import com.galdeza.models.BusTracker;
import com.galdeza.models.CmsPageContent;
import com.galdeza.models.Commity;
import com.galdeza.models.DiaryRetroResponse;
import com.galdeza.models.Events;
import com.galdeza.models.ExamGroup;
import com.galdeza.models.ExamTimeTable;
import com.galdeza.models.FeeLedger;
import com.galdeza.models.GallaryDetails;
import com.galdeza.models.Gallery;
import com.galdeza.models.GalleryPhotos;
import com.galdeza.models.GuestReview;
import com.galdeza.models.Guideline;
import com.galdeza.models.HealthCard;
import com.galdeza.models.Holiday;
import com.galdeza.models.Indiscpline;
import com.galdeza.models.InstallmentRetroResponse;
import com.galdeza.models.Message;
import com.galdeza.models.NotificationList;
import com.galdeza.models.OrganisationRetroResponse;
import com.galdeza.models.RemarkList;
import com.galdeza.models.Result;
import com.galdeza.models.ResultStatistics;
import com.galdeza.models.SchedulePlanDetails;
import com.galdeza.models.Staff;
import com.galdeza.models.Standards;
import com.galdeza.models.Student;
import com.galdeza.models.Subject;
import com.galdeza.models.TimeTable;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The school server's calls. Each one posts its map as form fields to the path named like the
 * method, relative to the Retrofit's base URL, and gets JSON back.
 * Calls typed Call&lt;String&gt; go through a Gson converter, so the server answers them with a
 * JSON string literal (Content-Type application/json), e.g. "success" with its quotes.
 */
public interface RetrofitAPI {

    // Update server (CheckUpdate's base URL). Answer: a JSON string literal "version#flag",
    // e.g. "2.1#1" with its quotes, Content-Type application/json (CheckUpdate's Retrofit has only
    // a default, non-lenient Gson converter, which reads a quoted string).
    @FormUrlEncoded
    @POST("checkAppVersion")
    Call<String> checkAppVersion(@FieldMap HashMap<String, String> params);

    // Answer: JSON string literal, "success" when stored.
    @FormUrlEncoded
    @POST("updateMobileInfo")
    Call<String> updateMobileInfo(@FieldMap HashMap<String, String> params);

    /**
     * The answer is a BaseRetroResponse wrapped around a Student, unlike parentLogin, whose answer
     * is read as a bare Student object.
     */
    @FormUrlEncoded
    @POST("getCurrentStudentDetails")
    Call<BaseRetroResponse<Student>> getCurrentStudentDetails(@FieldMap HashMap<String, String> params);

    /**
     * The login answer is deserialised straight into Student. A JSON string or array here fails
     * conversion and reaches the callback's failure path.
     */
    @FormUrlEncoded
    @POST("parentLogin")
    Call<Student> parentLogin(@FieldMap HashMap<String, String> params);

    // Answer: JSON string literal: "success", "failure", "old_pass_not_match" or
    // "old_password_same_new_password".
    @FormUrlEncoded
    @POST("changePassword")
    Call<String> changePassword(@FieldMap HashMap<String, String> params);

    // Answer: JSON string literal, "mail_send_successfully" or "invalid_email".
    @FormUrlEncoded
    @POST("forgotPassword")
    Call<String> forgotPassword(@FieldMap HashMap<String, String> params);

    /**
     * The answer is a JSON array read into an ArrayList of CmsPageContent; an empty array gives an
     * empty list.
     */
    @FormUrlEncoded
    @POST("getCmsPages")
    Call<ArrayList<CmsPageContent>> getCmsPages(@FieldMap HashMap<String, String> params);

    /**
     * Plain GET with no query parameters; the path alone selects the data.
     */
    @GET("getCommity")
    Call<ArrayList<Commity>> getCommity();

    @GET("getGuestReviews")
    Call<ArrayList<GuestReview>> getGuestReviews();

    /**
     * Answered as one OrganisationRetroResponse object rather than an array.
     */
    @FormUrlEncoded
    @POST("getOrganisation")
    Call<OrganisationRetroResponse> getOrganisation(@FieldMap HashMap<String, String> params);

    /**
     * Retrofit adds no fields of its own: the server sees exactly the map's keys and values,
     * URL-encoded.
     */
    @FormUrlEncoded
    @POST("getStandards")
    Call<ArrayList<Standards>> getStandards(@FieldMap HashMap<String, String> params);

    // Answer: JSON string literal, "success" or "error".
    @FormUrlEncoded
    @POST("submitAddmissionEnquiry")
    Call<String> submitAddmissionEnquiry(@FieldMap HashMap<String, String> params);

    /**
     * A GET like getCommity: the staff list is requested without any form fields.
     */
    @GET("getStaffName")
    Call<ArrayList<Staff>> getStaffName();

    // Answer: JSON string literal, "success" or "error".
    @FormUrlEncoded
    @POST("submitFeedback")
    Call<String> submitFeedback(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("getAppreciation")
    Call<ArrayList<Appreciation>> getAppreciation(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("getAttendanceList")
    Call<ArrayList<Attendance>> getAttendanceList(@FieldMap HashMap<String, String> params);

    /**
     * Statistics come back as one AttendanceStatistics object, while getAttendanceList above
     * returns one element per row.
     */
    @FormUrlEncoded
    @POST("getAttendanceStatistics")
    Call<AttendanceStatistics> getAttendanceStatistics(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("getDiary")
    Call<ArrayList<DiaryRetroResponse>> getDiary(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("getEvents")
    Call<ArrayList<Events>> getEvents(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("getHolidayList")
    Call<ArrayList<Holiday>> getHolidayList(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("getMessages")
    Call<ArrayList<Message>> getMessages(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("getNotificationList")
    Call<ArrayList<NotificationList>> getNotificationList(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("getRemarkList")
    Call<ArrayList<RemarkList>> getRemarkList(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("getTimeTable")
    Call<ArrayList<TimeTable>> getTimeTable(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("getExamTimeTable")
    Call<ArrayList<ExamTimeTable>> getExamTimeTable(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("getIndiscipline")
    Call<ArrayList<Indiscpline>> getIndiscipline(@FieldMap HashMap<String, String> params);

    /**
     * Both this and getResult below read their answers as Result lists; the path decides which
     * rows the server sends.
     */
    @FormUrlEncoded
    @POST("getTestgroupDetails")
    Call<ArrayList<Result>> getTestgroupDetails(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("getResult")
    Call<ArrayList<Result>> getResult(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("getExamStatistics")
    Call<ArrayList<ResultStatistics>> getExamStatistics(@FieldMap HashMap<String, String> params);

    /**
     * Exam groups are fetched on their own. SectionCallback groups Result rows by each row's own
     * group-name field, not by this list.
     */
    @FormUrlEncoded
    @POST("getExamGroup")
    Call<ArrayList<ExamGroup>> getExamGroup(@FieldMap HashMap<String, String> params);

    /**
     * The class-average report comes back as one AverageClassMarks object, not a list.
     */
    @FormUrlEncoded
    @POST("getAverageClassMarksReport")
    Call<AverageClassMarks> getAverageClassMarksReport(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("getFeeLedger")
    Call<ArrayList<FeeLedger>> getFeeLedger(@FieldMap HashMap<String, String> params);

    /**
     * Installments come in a wrapping InstallmentRetroResponse object, unlike getFeeLedger's plain
     * array.
     */
    @FormUrlEncoded
    @POST("getInstallments")
    Call<InstallmentRetroResponse> getInstallments(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("getHealthCard")
    Call<ArrayList<HealthCard>> getHealthCard(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("getChildGuideline")
    Call<ArrayList<Guideline>> getChildGuideline(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("getSubjects")
    Call<ArrayList<Subject>> getSubjects(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("getSchedulePlan")
    Call<ArrayList<SchedulePlanDetails>> getSchedulePlan(@FieldMap HashMap<String, String> params);

    /**
     * One BusRoute object per call. The bus position is a separate call, getBusCurrentLocation,
     * which can be repeated without fetching the route again.
     */
    @FormUrlEncoded
    @POST("getBusRoute")
    Call<BusRoute> getBusRoute(@FieldMap HashMap<String, String> params);

    /**
     * Returns one BusTracker snapshot; following a moving bus means issuing this again, each time
     * with a new Call.
     */
    @FormUrlEncoded
    @POST("getBusCurrentLocation")
    Call<BusTracker> getBusCurrentLocation(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("getGalleryDetails")
    Call<ArrayList<GallaryDetails>> getGalleryDetails(@FieldMap HashMap<String, String> params);

    /**
     * The pairing as declared is that getGallery yields GalleryPhotos and getPhotosDetails yields
     * Gallery. The types, not the method names, must match each path's JSON.
     */
    @FormUrlEncoded
    @POST("getGallery")
    Call<ArrayList<GalleryPhotos>> getGallery(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("getPhotosDetails")
    Call<ArrayList<Gallery>> getPhotosDetails(@FieldMap HashMap<String, String> params);
}
