/*
 * Retrofit description of a sound-file service; each method returns an RxJava Observable of a
 * protobuf response. The calls list and search files page by page, upload audio as multipart, bind
 * a device, report upload status, handle the transcription account and its conversions, and edit
 * file names, keywords and records. Every call sends the caller's token in a token header and a
 * fixed sign_appkey header. Retrofit sends nothing until the Observable is subscribed.
 */
package app.core;

import com.torsazo.companion.proto.AccountProto;
import com.torsazo.companion.proto.ConstantProto;
import com.torsazo.companion.proto.ResponseProto;
import com.torsazo.companion.proto.SoundConverDurationProto;
import com.torsazo.companion.proto.SoundProto;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

/**
 * Retrofit builds the implementation from these annotations; because each path begins with a
 * slash, it resolves against the host of the base URL, not against its path.
 */
public interface SoundFileApi {

    /**
     * Lists files one page at a time for one device type; pageNo and pageSize choose the slice.
     */
    @Headers("sign_appkey: sign_appkey")
    @GET("/sound/file")
    rx.Observable<SoundProto.SoundFileResp> getSoundFiles(
            @Header("token") String token,
            @Query("page_no") int pageNo,
            @Query("page_size") int pageSize,
            @Query("device_type") ConstantProto.DeviceType deviceType);

    /**
     * Same path and paging as getSoundFiles, narrowed by a keyword query; Retrofit leaves a null
     * keyword out of the URL, so the call then asks the same as getSoundFiles.
     */
    @Headers("sign_appkey: sign_appkey")
    @GET("/sound/file")
    rx.Observable<SoundProto.SoundFileResp> searchSoundFiles(
            @Header("token") String token,
            @Query("page_no") int pageNo,
            @Query("page_size") int pageSize,
            @Query("device_type") ConstantProto.DeviceType deviceType,
            @Query("keyword") String keyword);

    @Headers("sign_appkey: sign_appkey")
    @Multipart
    @POST("/sound/file")
    rx.Observable<SoundProto.SoundFileResp> uploadSoundFile(
            @Header("token") String token,
            @PartMap Map<String, RequestBody> params,
            @Part MultipartBody.Part audioFilePart);

    /**
     * Form-encoded POST linking a device id and type to the account; unbindDevice undoes it with a
     * DELETE on the same path.
     */
    @Headers("sign_appkey: sign_appkey")
    @FormUrlEncoded
    @POST("/sound/file/device")
    rx.Observable<ResponseProto.CommonResp> bindDevice(
            @Header("token") String token,
            @Field("device_id") String deviceId,
            @Field("device_type") ConstantProto.DeviceType deviceType);

    /**
     * The device id travels as a query value, since this DELETE has no body.
     */
    @Headers("sign_appkey: sign_appkey")
    @DELETE("/sound/file/device")
    rx.Observable<ResponseProto.CommonResp> unbindDevice(
            @Header("token") String token,
            @Query("device_id") String deviceId);

    /**
     * The file ids go in the request body as one array, written by the configured converter rather
     * than form-encoded.
     */
    @Headers("sign_appkey: sign_appkey")
    @POST("/sound/file/upload_status")
    rx.Observable<SoundProto.SoundFileUploadStatusResp> reportUploadStatus(
            @Header("token") String token,
            @Body String[] fileIds);


    /**
     * The user's transcription account: the time left to convert, in milliseconds.
     */
    @Headers("sign_appkey: sign_appkey")
    @GET("/sound/account")
    rx.Observable<AccountProto.SoundAccountResp> getAccount(@Header("token") String token);

    /**
     * Adds the time of a redeem code to the account, and answers with the account.
     */
    @Headers("sign_appkey: sign_appkey")
    @FormUrlEncoded
    @POST("/sound/account/redeem")
    rx.Observable<AccountProto.SoundAccountResp> redeem(
            @Header("token") String token,
            @Field("code") String code);

    /**
     * The account's time cards, each with its hours, what is left, and its dates.
     */
    @Headers("sign_appkey: sign_appkey")
    @GET("/sound/account/duration")
    rx.Observable<SoundConverDurationProto.SoundConverDurationResp> getDurations(
            @Header("token") String token);

    /**
     * Orders the transcription of one file, with its speaker options and language.
     */
    @Headers("sign_appkey: sign_appkey")
    @FormUrlEncoded
    @POST("/sound/convert")
    rx.Observable<ResponseProto.CommonResp> submitConvert(
            @Header("token") String token,
            @Field("file_id") String fileId,
            @Field("short_option") int shortOption,
            @Field("long_option") int longOption,
            @Field("language") String language);

    /**
     * The transcript of one file and how far its conversion has come.
     */
    @Headers("sign_appkey: sign_appkey")
    @GET("/sound/convert/result")
    rx.Observable<SoundProto.SoundConvertResultResp> getConvertResult(
            @Header("token") String token,
            @Query("file_id") String fileId);

    /**
     * Replaces the text of one transcribed passage.
     */
    @Headers("sign_appkey: sign_appkey")
    @FormUrlEncoded
    @POST("/sound/convert/content")
    rx.Observable<ResponseProto.CommonResp> updateContent(
            @Header("token") String token,
            @Field("file_id") String fileId,
            @Field("index") int index,
            @Field("content") String content);

    /**
     * Names one speaker of the transcript.
     */
    @Headers("sign_appkey: sign_appkey")
    @FormUrlEncoded
    @POST("/sound/convert/speaker")
    rx.Observable<ResponseProto.CommonResp> renameSpeaker(
            @Header("token") String token,
            @Field("file_id") String fileId,
            @Field("speaker_id") int speakerId,
            @Field("speaker_name") String speakerName);

    /**
     * Stores the file as sent: its flags, status and keywords.
     */
    @Headers("sign_appkey: sign_appkey")
    @POST("/sound/file/update")
    rx.Observable<ResponseProto.CommonResp> updateSoundFile(
            @Header("token") String token,
            @Body SoundProto.SoundFile file);

    /**
     * Sets only the name, unlike updateSoundFile, which posts the whole file record.
     */
    @Headers("sign_appkey: sign_appkey")
    @FormUrlEncoded
    @POST("/sound/file/name")
    rx.Observable<ResponseProto.CommonResp> renameFile(
            @Header("token") String token,
            @Field("file_id") String fileId,
            @Field("file_name") String fileName);

    /**
     * Retrofit sends an array field as one form pair per element, each named keywords, so an empty
     * array sends no keywords pair.
     */
    @Headers("sign_appkey: sign_appkey")
    @FormUrlEncoded
    @POST("/sound/file/keywords")
    rx.Observable<ResponseProto.CommonResp> updateKeywords(
            @Header("token") String token,
            @Field("file_id") String fileId,
            @Field("keywords") String[] keywords);

    /**
     * Removes one file by id, given as a query on the path that also serves listing and upload.
     */
    @Headers("sign_appkey: sign_appkey")
    @DELETE("/sound/file")
    rx.Observable<ResponseProto.CommonResp> deleteFile(
            @Header("token") String token,
            @Query("file_id") String fileId);
}
