/*
 * Retrofit endpoints that bind and unbind by exchanging protobuf TicAssistant request and response
 * messages; bind is sent as POST, unbind as PUT, and each returns an rx Observable of the
 * response.
 */
package app.core;

import com.torsazo.companion.ConstantsProto;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;

/**
 * Retrofit Api.
 */
public interface BindingApi {
  /**
   * Both headers name protobuf so the request body and the reply are sent and read as binary
   * protobuf.
   */
  @Headers({
      "Content-Type: application/x-protobuf",
      "Accept: application/x-protobuf"
  })
  @POST("bind")
  rx.Observable<ConstantsProto.TicAssistantResponse> bind(@Body ConstantsProto.TicAssistantRequest requestWithWearableId);

  @Headers({
      "Content-Type: application/x-protobuf",
      "Accept: application/x-protobuf"
  })
  @PUT("unbind")
  rx.Observable<ConstantsProto.TicAssistantResponse> unbind(@Body ConstantsProto.TicAssistantRequest requestWithWearableId);
}
