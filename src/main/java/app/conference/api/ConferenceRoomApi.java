/*
 * Retrofit endpoints that drive room operations through query parameters alone, each passing a cmd
 * string and decoding the reply as RoomJoinResult. The leading slash makes each path absolute, so
 * any path segment in the base URL is dropped.
 */
package app.conference.api;

import app.conference.model.RoomJoinResult;

import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ConferenceRoomApi {

    /**
     * DELETE identifying the room by its numeric room_id; a null id omits the parameter.
     */
    @retrofit2.http.DELETE("/conference_room_delete")
    retrofit2.Call<RoomJoinResult> deleteRoom(@Query(value = "cmd") String cmd,
                                     @Query(value = "room_id") Long locId);

    @retrofit2.http.GET("/conference_room_search")
    retrofit2.Call<RoomJoinResult> searchRooms(
            @Query(value = "cmd") String cmd,
            @Query(value = "extension_number") String locId
    );

    /**
     * A POST with no body: the owner id travels in the query string as owner_id.
     */
    @POST("/conference_room_get_id")
    retrofit2.Call<RoomJoinResult> getRoomIdByOwner(@Query(value = "cmd") String cmd,
                                           @Query(value = "owner_id") String locId);


    /**
     * Join and leave both name the room by extension_number and the member by user_id.
     */
    @POST("/conference_room_join")
    retrofit2.Call<RoomJoinResult> joinRoom(@Query(value = "cmd") String cmd,
                                   @Query(value = "extension_number") String locId,
                                   @Query(value = "user_id") String locId2
    );

    /**
     * Sends room_id, extension_number and room_key together, all as query parameters.
     */
    @POST("/conference_room_save")
    retrofit2.Call<RoomJoinResult> saveRoom(@Query(value = "cmd") String cmd,
                                   @Query(value = "room_id") Long locId,
                                   @Query(value = "extension_number") String locId2,
                                   @Query(value = "room_key") String locId3
    );
    @POST("/conference_room_leave")
    retrofit2.Call<RoomJoinResult> leaveRoom(@Query(value = "cmd") String cmd,
                                    @Query(value = "extension_number") String locId,
                                    @Query(value = "user_id") String locId2
    );
}
