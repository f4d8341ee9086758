package app.conference.api;

import app.conference.model.RoomJoinResult;

import s.a0.l_2;
import s.a0.q_2;

public interface ConferenceRoomApi {

    @s.a0.b("/conference_room_delete")
    s.d_2<RoomJoinResult> deleteRoom(@q_2(value = "cmd") String cmd,
                                     @q_2(value = "room_id") Long locId);

    @s.a0.e("/conference_room_search")
    s.d_2<RoomJoinResult> searchRooms(
            @q_2(value = "cmd") String cmd,
            @q_2(value = "extension_number") String locId
    );

    @l_2("/conference_room_get_id")
    s.d_2<RoomJoinResult> getRoomIdByOwner(@q_2(value = "cmd") String cmd,
                                           @q_2(value = "owner_id") String locId);


    @l_2("/conference_room_join")
    s.d_2<RoomJoinResult> joinRoom(@q_2(value = "cmd") String cmd,
                                   @q_2(value = "extension_number") String locId,
                                   @q_2(value = "user_id") String locId2
    );

    @l_2("/conference_room_save")
    s.d_2<RoomJoinResult> saveRoom(@q_2(value = "cmd") String cmd,
                                   @q_2(value = "room_id") Long locId,
                                   @q_2(value = "extension_number") String locId2,
                                   @q_2(value = "room_key") String locId3
    );
    @l_2("/conference_room_leave")
    s.d_2<RoomJoinResult> leaveRoom(@q_2(value = "cmd") String cmd,
                                    @q_2(value = "extension_number") String locId,
                                    @q_2(value = "user_id") String locId2
    );
}
