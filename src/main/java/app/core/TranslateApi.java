/*
 * Wraps a Retrofit client for the translation cloud: translate posts a JSON request and hands the
 * answer to the caller's observer, and languages returns the language list request as an
 * Observable. Both run their network calls on the IO scheduler.
 */
package app.core;

import com.google.gson.JsonObject;
import com.torsazo.ticpod.ui.tools.ai.translate.bean.SupportedLanguageBean;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;

/**
 * The translation cloud: text translation and the list of supported languages. Its base URL is
 * the setting companion.translate.base_url.
 */
public class TranslateApi {

    public interface Service {
        @POST("translate/text")
        Observable<ConversationBean> translate(@Body JsonObject request);

        @GET("translate/languages")
        Observable<SupportedLanguageBean> languages();
    }

    /**
     * Built once per TranslateApi: the base URL comes from the system property or its default,
     * Gson turns the bodies into beans, and the RxJava adapter makes each call an Observable.
     */
    private final Service service = new Retrofit.Builder()
            .baseUrl(System.getProperty("companion.translate.base_url", "https://translate.example/"))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build()
            .create(Service.class);

    /** Translates text from one language code to another; the answer arrives on a worker thread. */
    public void translate(String userId, String locale, String text, String fromLanguage, String toLanguage,
                          String type, boolean tts, String requestId, boolean withAudio,
                          Observer<ConversationBean> observer) {
        // Each argument becomes one JSON property, booleans as JSON booleans, and the two language
        // arguments go under from and to.
        JsonObject request = new JsonObject();
        request.addProperty("userId", userId);
        request.addProperty("locale", locale);
        request.addProperty("text", text);
        request.addProperty("from", fromLanguage);
        request.addProperty("to", toLanguage);
        request.addProperty("type", type);
        request.addProperty("tts", tts);
        request.addProperty("requestId", requestId);
        request.addProperty("withAudio", withAudio);
        // There is no observeOn, so the observer's callbacks run on an IO thread, and UI work must
        // switch threads itself.
        service.translate(request).subscribeOn(Schedulers.io()).subscribe(observer);
    }

    public Observable<SupportedLanguageBean> languages() {
        return service.languages().subscribeOn(Schedulers.io());
    }
}
