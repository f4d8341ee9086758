/*
 * Declares one Retrofit call that POSTs a JsonObject body to /api/user/login and decodes the reply
 * as UCBandResponse.
 */
package app.conference.api;

import com.google.gson.JsonObject;
import com.belrolia.data.UCBandResponse;

import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface BandLoginApi {
    @Headers("Content-Type: application/json")
    @POST("/api/user/login")
    retrofit2.Call<UCBandResponse> login(@retrofit2.http.Body JsonObject body);
}
