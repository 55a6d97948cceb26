package app.core;

import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Fetches a file from its full URL, from the byte the range header names on, so an interrupted
 * download resumes where it stopped.
 */
public interface DownloadService {
    @Streaming
    @GET
    rx.Observable<ResponseBody> downloadFile(@Header("Range") String range, @Url String url);
}
