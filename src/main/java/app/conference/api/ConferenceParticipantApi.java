/*
 * Retrofit endpoints for creating, destroying and listing a conference room and updating its
 * participants, each exchanging ConferenceRoom objects and sending the token in an access_token
 * header. verifyCredentials alone sends no token and exchanges UserInfo. Paths are relative, so
 * they resolve under the base URL's path.
 */
package app.conference.api;

import app.conference.model.ConferenceRoom;

import com.belrolia.sip.UserInfo;

import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ConferenceParticipantApi {
    @POST("conference_room/create")
    retrofit2.Call<ConferenceRoom> createRoom(@Header("access_token") String token, @retrofit2.http.Body ConferenceRoom element);

    @POST("account/credentials/verify")
    retrofit2.Call<UserInfo> verifyCredentials(@retrofit2.http.Body UserInfo userInfo);

    @POST("conference_room/destroy")
    retrofit2.Call<ConferenceRoom> destroyRoom(@Header("access_token") String token, @retrofit2.http.Body ConferenceRoom element);

    /**
     * The room id is sent as the id query parameter; Retrofit leaves out a query parameter whose
     * value is null.
     */
    @retrofit2.http.GET("conference_room/participants/list")
    retrofit2.Call<ConferenceRoom> listParticipants(@Header("access_token") String token, @Query("id") Long id);

    @POST("conference_room/participants/update")
    retrofit2.Call<ConferenceRoom> updateParticipants(@Header("access_token") String token, @retrofit2.http.Body ConferenceRoom element);
}
