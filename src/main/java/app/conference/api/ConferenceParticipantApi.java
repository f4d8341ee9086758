package app.conference.api;

import app.conference.model.ConferenceRoom;

import com.belrolia.sip.UserInfo;

import s.a0.h_2;
import s.a0.l_2;
import s.a0.q_2;

public interface ConferenceParticipantApi {
    @l_2("conference_room/create")
    s.d_2<ConferenceRoom> createRoom(@h_2("access_token") String token, @s.a0.a ConferenceRoom element);

    @l_2("account/credentials/verify")
    s.d_2<UserInfo> verifyCredentials(@s.a0.a UserInfo userInfo);

    @l_2("conference_room/destroy")
    s.d_2<ConferenceRoom> destroyRoom(@h_2("access_token") String token, @s.a0.a ConferenceRoom element);

    @s.a0.e("conference_room/participants/list")
    s.d_2<ConferenceRoom> listParticipants(@h_2("access_token") String token, @q_2("id") Long id);

    @l_2("conference_room/participants/update")
    s.d_2<ConferenceRoom> updateParticipants(@h_2("access_token") String token, @s.a0.a ConferenceRoom element);
}
