package app.core;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The plug's own HTTP service on the home network, found by its NSD name: the url is the address
 * found plus the command's path.
 */
public interface PlugService {
    @POST
    Observable<NsdControlResponse> pair(@Url String url, @Body NsdControlRequest request);
}
