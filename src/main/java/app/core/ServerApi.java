/*
 * Builds one Retrofit client for the recorder cloud and forwards each call to its SoundFileApi
 * interface, adding the recorder device type where the endpoint takes one. getInstance shares a
 * lazily built instance, though the constructor is public as well. Each method returns an RxJava 1
 * Observable that sends its request only when subscribed, and it runs on the subscribing thread
 * unless the caller moves it.
 */
package app.core;

import com.torsazo.companion.proto.AccountProto;
import com.torsazo.companion.proto.ConstantProto;
import com.torsazo.companion.proto.ResponseProto;
import com.torsazo.companion.proto.SoundConverDurationProto;
import com.torsazo.companion.proto.SoundProto;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.protobuf.ProtoConverterFactory;

/**
 * The one client of the recorder cloud (recordings, their transcription, and the account's
 * transcription time). The setting companion.recorder.base_url can point it elsewhere. Callers pick
 * their own schedulers.
 */
public class ServerApi {
    /**
     * Written only inside the synchronized getInstance.
     */
    private static ServerApi instance;

    public final SoundFileApi api;

    public ServerApi() {
        // The base URL is read from the system property only here, so a later change affects only
        // instances built afterwards, and Retrofit rejects a base URL that does not end in "/".
        // Only connecting is limited to 20 seconds; reads and writes keep OkHttp's defaults.
        // Converters are tried in the order they were added, so Gson, which accepts any type, has
        // to come after the proto one.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(20L, TimeUnit.SECONDS).build();
        // Protobuf messages go through the proto converter, the file id array through Gson.
        api = new Retrofit.Builder().client(client)
                .baseUrl(System.getProperty("companion.recorder.base_url", "https://recorder.example/"))
                .addConverterFactory(ProtoConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(SoundFileApi.class);
    }

    public static synchronized ServerApi getInstance() {
        // The first caller builds the client, and the lock makes concurrent first calls share it.
        if (instance == null) {
            instance = new ServerApi();
        }
        return instance;
    }

    /**
     * Sends the same request as getSoundFiles.
     */
    public rx.Observable<SoundProto.SoundFileResp> getRecordList(String token, int pageNo, int pageSize) {
        return api.getSoundFiles(token, pageNo, pageSize, ConstantProto.DeviceType.TORSAZO_AIRECORDER);
    }

    public rx.Observable<SoundProto.SoundFileResp> getSoundFiles(String token, int pageNo, int pageSize) {
        return api.getSoundFiles(token, pageNo, pageSize, ConstantProto.DeviceType.TORSAZO_AIRECORDER);
    }

    /**
     * Uses the same paging and device type as getSoundFiles, plus the keyword.
     */
    public rx.Observable<SoundProto.SoundFileResp> searchSoundFiles(String token, int pageNo, int pageSize, String keyword) {
        return api.searchSoundFiles(token, pageNo, pageSize, ConstantProto.DeviceType.TORSAZO_AIRECORDER, keyword);
    }

    /**
     * Asks about all the given file ids in one request.
     */
    public rx.Observable<SoundProto.SoundFileUploadStatusResp> getUploadStatus(String token, String[] fileIds) {
        return api.reportUploadStatus(token, fileIds);
    }

    public rx.Observable<ResponseProto.CommonResp> bindDevice(String token, String deviceId) {
        return api.bindDevice(token, deviceId, ConstantProto.DeviceType.TORSAZO_AIRECORDER);
    }

    /**
     * Unlike bindDevice, this call sends no device type.
     */
    public rx.Observable<ResponseProto.CommonResp> notifyUnbind(String token, String deviceId) {
        return api.unbindDevice(token, deviceId);
    }

    /**
     * Uploads one recording: the form fields as parts, the audio as the "file" part.
     */
    public rx.Observable<SoundProto.SoundFileResp> uploadSoundFile(String token, Map<String, RequestBody> fields, File audioFile) {
        // The part takes its file name from audioFile, and OkHttp reads the file only when the
        // request body is written, so the file must still exist when the subscription sends it.
        MultipartBody.Part audio = MultipartBody.Part.createFormData("file", audioFile.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), audioFile));
        return api.uploadSoundFile(token, fields, audio);
    }

    public rx.Observable<SoundProto.SoundFileResp> uploadFile(String token, Map<String, RequestBody> fields, File audioFile) {
        // Same upload as uploadSoundFile.
        return uploadSoundFile(token, fields, audioFile);
    }

    /**
     * From here on, each method hands its arguments unchanged to the SoundFileApi call of the same
     * name.
     */
    public rx.Observable<AccountProto.SoundAccountResp> getAccount(String token) {
        return api.getAccount(token);
    }

    public rx.Observable<AccountProto.SoundAccountResp> redeem(String token, String code) {
        return api.redeem(token, code);
    }

    public rx.Observable<SoundConverDurationProto.SoundConverDurationResp> getDurations(String token) {
        return api.getDurations(token);
    }

    public rx.Observable<ResponseProto.CommonResp> submitConvert(String token, String fileId,
            int shortOption, int longOption, String language) {
        // The two option integers and the language go through as given; this code does not check
        // them.
        return api.submitConvert(token, fileId, shortOption, longOption, language);
    }

    public rx.Observable<SoundProto.SoundConvertResultResp> getConvertResult(String token, String fileId) {
        return api.getConvertResult(token, fileId);
    }

    public rx.Observable<ResponseProto.CommonResp> updateContent(String token, String fileId, int index, String content) {
        return api.updateContent(token, fileId, index, content);
    }

    public rx.Observable<ResponseProto.CommonResp> renameSpeaker(String token, String fileId, int speakerId, String name) {
        return api.renameSpeaker(token, fileId, speakerId, name);
    }

    public rx.Observable<ResponseProto.CommonResp> updateSoundFile(String token, SoundProto.SoundFile file) {
        return api.updateSoundFile(token, file);
    }

    public rx.Observable<ResponseProto.CommonResp> renameFile(String token, String fileId, String fileName) {
        return api.renameFile(token, fileId, fileName);
    }

    public rx.Observable<ResponseProto.CommonResp> updateKeywords(String token, String fileId, String[] keywords) {
        return api.updateKeywords(token, fileId, keywords);
    }

    /**
     * Like the other edits, it returns a CommonResp for the caller to inspect.
     */
    public rx.Observable<ResponseProto.CommonResp> deleteFile(String token, String fileId) {
        return api.deleteFile(token, fileId);
    }
}
