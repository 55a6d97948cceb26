/*
 * Lazily created singleton whose Retrofit service points at a fixed health base URL and adds a
 * request interceptor. Each public method passes every string argument to ArgChecks.verify before
 * returning the service call for user info, records, record submission or the summary.
 */
package app.core;

/**
 * <p>请求接口封装类。
 */

public class HealthApiClient extends BaseRetrofitApi {

  public ApiService apiService;

  public HealthApiClient() {
    // retrofit is inherited from BaseRetrofitApi; the service proxy is created from it once per
    // client.
    apiService = retrofit.create(ApiService.class);
  }

  public static HealthApiClient instance;

  /**
   * synchronized so that concurrent first calls still create a single instance.
   */
  public static synchronized HealthApiClient getInstance() {
    if (instance == null) {
      instance = new HealthApiClient();
    }
    return instance;
  }

  @Override
  public void configureClient(okhttp3.OkHttpClient.Builder builder) {
    // The base configuration runs first, then RequestInterceptor is appended after whatever it
    // added.
    super.configureClient(builder);
    builder.addInterceptor(new RequestInterceptor());
  }

  @Override
  public String getBaseUrl() {
    return "http://health.example/";
  }

  public rx.c<UserInfoResponse> getUserInfo(String memberId) {
    ArgChecks.verify(memberId);
    return apiService.getUserInfo(memberId);
  }

  public rx.c<HealthDataResponse> getRecords(String memberId) {
    ArgChecks.verify(memberId);
    return apiService.getRecords(memberId);
  }

  public rx.c<HealthDataResponse> submitRecord(String memberId, String test, String value) {
    ArgChecks.verify(memberId);
    ArgChecks.verify(test);
    ArgChecks.verify(value);
    return apiService.submitRecord(memberId, test, value);
  }

  public rx.c<HealthDataResponse> getSummary(String memberId) {
    ArgChecks.verify(memberId);
    return apiService.getSummary(memberId);
  }
}
