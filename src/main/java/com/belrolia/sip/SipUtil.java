/*
 * Coordinates a multi-party conference call between two HTTP services: a conference server that
 * creates, fills and destroys rooms and needs an access token, and a room registry that maps an
 * owner to an extension number, stores each room's id with its chat room key, and counts who has
 * joined. Starting a call runs generateAccessToken, then createConferenceRoom, the extension
 * lookup, room creation, the registry save, the call screen, a chat message and invites. Hanging
 * up runs prepareHangup, token renewal and leaving the join list; when the count reaches zero the
 * room is destroyed on both servers. All steps share the singleton's roomId, extensionNumber,
 * chatMstVOConf and accessToken, and initialize must have run first.
 */
package com.belrolia.sip;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.belrolia.activity.ChatListFragment;
import com.belrolia.data.BuddyVO;
import com.belrolia.data.ChatMstVO;
import com.belrolia.data.ChatVO;
import com.belrolia.data.Chats;
import com.belrolia.data.LoginUserVO;
import com.belrolia.uca.R;
import com.belrolia.util.CmmDialog;
import com.belrolia.util.Config;

import app.conference.api.ConferenceParticipantApi;
import app.conference.api.ConferenceRoomApi;
import app.conference.api.ServerApiClient;
import app.conference.api.SipApiClient;
import app.conference.model.ConferenceRoom;
import app.conference.model.RoomJoinResult;
import app.filetransfer.PresentationTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Kept as one process-wide instance so that state written by one asynchronous callback, such as
 * roomId or extensionNumber, is visible to the next step in the chain.
 */
public class SipUtil
{
    private static final String TAG = "SipUtil";
    /**
     * Created lazily by either sharedInstance overload; only the Context overload also builds the
     * API services.
     */
    private static SipUtil instance = null;
    private Context context;
    /**
     * Client for the room registry; every registry call here passes an action name such as
     * conference_room_save as its first argument.
     */
    public ConferenceRoomApi ucmApiService;
    /**
     * Client for the conference server; room, participant and listing calls pass accessToken, so
     * generateAccessToken must succeed before them.
     */
    public ConferenceParticipantApi portSIPApiService;
    /**
     * Replaced on each successful generateAccessToken; a failed renewal leaves the previous value
     * in place.
     */
    private String accessToken;
    /**
     * SIP id passed to leaveJoinedListOnUCMServer in the hang-up branch of generateAccessToken;
     * while it is null that branch returns without leaving.
     */
    public String calleeSip = null;
    /**
     * Chooses the media type of a newly created room: true sends VIDEO, false sends AUDIO.
     */
    private Boolean isVideo = false;
    /**
     * Call duration text stored by prepareHangup and later sent with the last-person hang-up chat
     * event.
     */
    private String totalTimeString = "";
    /**
     * Set to true by startConferenceActivity when this device created the room.
     */
    private boolean isConferenceHost = false;

    private static final String PORTSIP_LOGIN_ID = "admin";
    private static final String PORTSIP_LOGIN_PASSWORD = "<PORTSIP_ADMIN_PASSWORD>";

    /**
     * Names the step that runs after an asynchronous call succeeds. The callbacks here act only on
     * PORTSIP_SERVER_CONFERENCE_ROOM_CREATE, PORTSIP_SERVER_HANG_UP and
     * PORTSIP_SERVER_EXCLUDE_REMAIN_PEOPLE_IN_PARTICIPANT_LIST; any other value ends the chain
     * after the request.
     */
    public enum NextEventType {
        NONE,
        PORTSIP_SERVER_CONFERENCE_ROOM_CREATE,
        UCM_SERVER_GET_ROOM_ID_FROM_EXTENSION,

        PORTSIP_SERVER_CONFERENCE_ROOM_DESTROY,
        PORTSIP_SERVER_GET_ACCESS_TOKEN,
        PORTSIP_SERVER_HANG_UP,
        PORTSIP_SERVER_EXCLUDE_REMAIN_PEOPLE_IN_PARTICIPANT_LIST,
    }

    /**
     * Registry extension of the current room; leave and join requests use it to identify the room.
     */
    private String extensionNumber;
    /**
     * Conference-server id of the current room; it is set from the create response or parsed from
     * a registry search.
     */
    private Long roomId;

    /**
     * Chat room whose members are invited to the conference and which receives its start and end
     * messages.
     */
    private ChatMstVO chatMstVOConf;

    /**
     * A null context does not overwrite a stored one, but both service clients are rebuilt on
     * every call, using the context that was passed in.
     */
    public void initialize(Context context) {
        if(context != null) this.context = context;
        portSIPApiService = SipApiClient.getRetrofit(context).create(ConferenceParticipantApi.class);

        ucmApiService = ServerApiClient.getClient().create(ConferenceRoomApi.class);
    }

    private void callPortSIPapiToCreateConferenceRoomWithExtensionNumber(String extensionNumber) {

        // uses the user's SIP id and password instead of the admin account
        String str = "## callPortSIPapiToCreateConferenceRoomWithExtensionNumber with extensionNumber: " + extensionNumber;
        // The room is named by the registry extension, takes its member list from the chat's entry
        // user names, and uses the ConferenceRoom defaults for capacity, layout, bitrate, frame
        // rate and resolution.
        ConferenceRoom conferenceRoom = new ConferenceRoom(extensionNumber,
                LoginUserVO.sharedInstance().getBuddyVo().getUserSipId(),
                Config.sharedInstance().getSipPassword(context),
                Config.sharedInstance().getSipPassword(context),
                chatMstVOConf.getEntryUserNames(), isVideo ?
                "VIDEO" : "AUDIO",
                ConferenceRoom.defaultUnattended,
                ConferenceRoom.DEFAULT_MAX_PARTICIPANTS,
                ConferenceRoom.DEFAULT_LAYOUT,
                ConferenceRoom.DEFAULT_BITRATE,
                ConferenceRoom.DEFAULT_FRAMERATE,
                ConferenceRoom.DEFAULT_RESOLUTION,
                "en-us");
        // Sends the token current at call time; if none has been generated yet, this passes null.
        Call<ConferenceRoom> call = portSIPApiService.createRoom(getAccessToken(), conferenceRoom);
        call.enqueue(new Callback<ConferenceRoom>() {
            @Override
            public void onResponse(Call<ConferenceRoom> call, Response<ConferenceRoom> response) {
                // On success the returned id is stored before the follow-up step, because
                // processWhenCreateConferenceRoomSuccessful and the later registry save read
                // roomId.
                if (response.isSuccessful()) {
                    ConferenceRoom room = response.body();
                    roomId = room.getRoomId();
                    //start pending process
                    processWhenCreateConferenceRoomSuccessful();
                } else {

                    // The error body can be read only once, so it is read here to build the
                    // diagnostic text before the toast is shown.
                    if(response.errorBody() != null) {
                        try {
                            String resErrorString = "## callPortSIPapiToCreateConferenceRoomWithExtensionNumber errorBody: " + response.errorBody().string();
                            String resString = "## callPortSIPapiToCreateConferenceRoomWithExtensionNumber response code/ message" + response.code() + response.message();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // Retrofit on Android delivers callbacks on the main thread, so a Toast can be
                    // shown directly from here.
                    Toast.makeText(context, context.getString(R.string.sip031), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ConferenceRoom> call, Throwable t) {
                String str = "## callPortSIPapiToCreateConferenceRoomWithExtensionNumber onFailure: " + t.getMessage();
                Toast.makeText(context, context.getString(R.string.sip031), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static String getExtensionFromCallString(String callString)
    {
        callString = callString.replace("sip:", "");
        String ret = callString;
        int i = callString.indexOf('@');
        if(i >= 0) ret = callString.substring(0, i);
        return ret;
    }

    /**
     * Turns a participant entry into a bare extension. For example, <sip:1001@host> loses its
     * angle brackets, is split at @ to sip:1001, and then becomes 1001.
     */
    private String getSipFromParticipantString(String participantString) {
        participantString = participantString.replace("<","");
        participantString = participantString.replace(">","");
        String[] list = null;

        if(participantString.contains("@")) {
            list = participantString.split("@");
            participantString = list[0]; //chỉ cần lấy thành phần đầu tiên là số extension. domain không cần lấy.
        }

        //strip the "sip:" prefix
        return participantString.replace("sip:","");
    }

    /**
     * Collects the chat members whose user id differs from the login user's, keeping list order,
     * and stops early once the list holds as many entries as the chat reports.
     */
    private List<BuddyVO> getTargetList(){
        //participants of the conference chat other than the login user

        List<BuddyVO> targetList = new ArrayList<BuddyVO>();

        BuddyVO loginUserStatusVO = LoginUserVO.sharedInstance().getBuddyVo();

        for(BuddyVO buddyVo : chatMstVOConf.getChatBuddyList()){
            if(!buddyVo.getUserId().equals(loginUserStatusVO.getUserId())){
                targetList.add(buddyVo);
                String str = "getTargetList -> add to TargetList: " + buddyVo.getUserName();
            }

            if(targetList.size() == chatMstVOConf.getChatBuddyListSize()) break;
        }

        return targetList;
    }

    /**
     * Joins a user part and a host part with @; for example, 1001 and host gives 1001@host.
     */
    private String makeSipAccount(String part1, String part2)
    {
        return part1 + "@" + part2;
    }

    /**
     * When no chat room is loaded yet, the room is first recovered from extensionNumber through a
     * registry search, and that search's callback then continues with processHangup; otherwise the
     * hang-up runs at once.
     */
    public void prepareHangup(String totalTimeString) {
        this.totalTimeString = totalTimeString;
        if(chatMstVOConf == null) {
            getConferenceRoomDataFromExtensionNumberOnUCMserver(NextEventType.PORTSIP_SERVER_HANG_UP);
        } else {
            processHangup();
        }
    }

    /**
     * A fresh token is fetched before leaving; its callback performs the leave.
     */
    private void processHangup() {
        //regenerate the access token before hanging up
        generateAccessToken(NextEventType.PORTSIP_SERVER_HANG_UP);
    }

    /**
     * Logs in to the conference server with the fixed admin account, and on an HTTP 200 stores the
     * token and then runs the step named by nextEventType. On failure nothing follows, so the
     * create or hang-up chain stops silently.
     */
    public void generateAccessToken(NextEventType nextEventType) {
        String str = "## START_CONFERENCE_PROCESS -> generateAccessToken, nextEventType: " + nextEventType;

        UserInfo userInfo = new UserInfo();
        userInfo.setSipAccount(PORTSIP_LOGIN_ID);
        userInfo.setmUserpwd(PORTSIP_LOGIN_PASSWORD);
        userInfo.setLanguage("en_US");

        Call<UserInfo> c = portSIPApiService.verifyCredentials(userInfo);
        c.enqueue(new Callback<UserInfo>() {
            @Override
            public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    UserInfo result = response.body();
                    String str = "## generateAccessToken -> success with accessToken: " + result.getAccessToken();
                    accessToken = result.getAccessToken();

                    switch (nextEventType) {
                        case PORTSIP_SERVER_CONFERENCE_ROOM_CREATE:
                            createConferenceRoom();
                            break;
                        case PORTSIP_SERVER_HANG_UP:

                            // calleeSip is read through sharedInstance, which is this same object
                            // whenever it was obtained through either accessor.
                            if(sharedInstance().calleeSip == null) return;

                            leaveJoinedListOnUCMServer(sharedInstance().calleeSip);
                            break;

                        default:
                            /* do nothing*/
                            break;
                    }
                } else {
                    String str = "## generateAccessToken -> failed with message: " + response.message();
                }
            }

            @Override
            public void onFailure(Call<UserInfo> call, Throwable t) {
                String str = "## onFailure: " + t.getMessage();
            }
        });
    }


    /**
     * Removes every participant except the login user from the room. Each successful DELETE also
     * leaves the registry join list, so the final removal can trigger teardown. A JSONException on
     * any entry ends the loop, and later entries are skipped.
     */
    private void processExcludeRemainPeopleInParticipantList(ConferenceRoom conferenceRoom) {
        if (conferenceRoom != null && conferenceRoom.getParticipantCount() > 0) {
            try {
                JsonArray jsonArray = conferenceRoom.getParticipants();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JsonElement jsonElement = jsonArray.get(i).getAsJsonObject();
                    JSONObject jsonObject = new JSONObject(jsonElement.toString());
                    // Each participant object is expected to carry a participant field such as
                    // <sip:1001@host>, which is reduced here to 1001 before being compared with
                    // the login user's SIP id.
                    String sipBuddy = getSipFromParticipantString(jsonObject.getString("participant"));
                    if(!sipBuddy.equals(LoginUserVO.sharedInstance().buddyVo.getUserSipId())) {
                        updateConferenceRoomParticipants("DELETE", sipBuddy);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                String str = "## retrieveConferenceParticipants failed with exception = " + e.getMessage();
            }
        }
    }

    /**
     * Moves on to the registry save only when the chat, the room id and the extension are all set;
     * if any is missing, the create flow ends here.
     */
    private void processWhenCreateConferenceRoomSuccessful() {
        String str = "## CONFERENCE_ROOM_CREATED_SUCCESSFULLY with roomId = " + roomId + ", extenstionNumber = " + extensionNumber;
        if(chatMstVOConf != null) {
            if(roomId != null) {
                if(extensionNumber != null) {
                    sharedInstance().setExtensionNumber(extensionNumber);
                    saveConferenceRoomInfoOnUCMserver();
                }
            }
        }
    }

    /**
     * Does nothing when no chat has been chosen through setChatMstVOConf, because the room's
     * members and messages come from it.
     */
    public void createConferenceRoom() {
        if(chatMstVOConf == null) return;

        //look up the room's extension number for the login user
        getConferenceRoomExtension(LoginUserVO.sharedInstance().getUserId());
    }

    /**
     * Removes the room record from the registry. The conference server's room is destroyed first,
     * in destroyConferenceRoom.
     */
    public void deleteConferenceRoomOnUCMServer() {
        String str = "## deleteConferenceRoomOnUCMServer with roomId = " + roomId;
        // A room id of 0 means no room is recorded, so no request is sent.
        if(roomId == 0) return;
        Call<RoomJoinResult> c = ucmApiService.deleteRoom("conference_room_delete", roomId);
        c.enqueue(new Callback<RoomJoinResult>() {
            @Override
            public void onResponse(Call<RoomJoinResult> call, Response<RoomJoinResult> response) {
                if (response.isSuccessful()) {
                    RoomJoinResult result = response.body();
                    if(result != null) {
                        result.getResultCode().equals("100");
                    }
                } else {
                    String str = "## deleteConferenceRoomOnUCMServer failed: " + response.toString();
                }
            }

            @Override
            public void onFailure(Call<RoomJoinResult> call, Throwable t) {

            }
        });
    }

    /**
     * Destroys the room on the conference server, and only after that succeeds deletes its
     * registry record. A failure leaves both records in place.
     */
    public void destroyConferenceRoom() {
        String str = "## destroyConferenceRoom with id = " + roomId;
        if(roomId == 0) return;
        ConferenceRoom conferenceRoom = new ConferenceRoom();
        conferenceRoom.setRoomId(roomId);
        Call<ConferenceRoom> c = portSIPApiService.destroyRoom(getAccessToken(), conferenceRoom);
        c.enqueue(new Callback<ConferenceRoom>() {
            @Override
            public void onResponse(Call<ConferenceRoom> call, Response<ConferenceRoom> response) {
                if (response.isSuccessful()) {
                    deleteConferenceRoomOnUCMServer();
                } else {
                    String str = "## destroyConferenceRoom -> failed: " + response;
                }
            }

            @Override
            public void onFailure(Call<ConferenceRoom> call, Throwable t) {
                String str = "## destroyConferenceRoom -> onFailure: " + t.getMessage();
            }
        });
    }


    /**
     * Normalises the owner id before the registry lookup: the domain after @ is dropped and the
     * result is cut to 8 characters. For example, abcdefghij@host becomes abcdefghij and then
     * abcdefgh.
     */
    public void getConferenceRoomExtension(String ownerOid) {
        if(ownerOid.contains("@")) {
            String[] list = ownerOid.split("@");
            ownerOid = list[0];
        }
        if(ownerOid.length() > 8) {
            ownerOid = ownerOid.substring(0,8);
        }

        String str = "## getConferenceRoomExtension with ownerId = " + ownerOid;

        Call<RoomJoinResult> c = ucmApiService.getRoomIdByOwner("conference_room_get_id", ownerOid);
        c.enqueue(new Callback<RoomJoinResult>() {
            @Override
            public void onResponse(Call<RoomJoinResult> call, Response<RoomJoinResult> response) {
                if (response.isSuccessful()) {
                    RoomJoinResult result = response.body();
                    // Result code 100 with a non-empty extension is the only case that continues;
                    // the extension is stored before the room is created because later steps read
                    // the field.
                    if(result.getResultCode().equals("100")) {

                        if(result.getExtensionNumber() != null) {
                            if(result.getExtensionNumber().equals("")==false) {

                                String tmpExtensionNumber = result.getExtensionNumber();
                                setExtensionNumber(tmpExtensionNumber);

                                callPortSIPapiToCreateConferenceRoomWithExtensionNumber(tmpExtensionNumber);

                            }
                        }
                    }
                } else {
                    String str = "## getConferenceRoomExtension failed with message: " + response.toString();
                }
            }

            @Override
            public void onFailure(Call<RoomJoinResult> call, Throwable t) {
            }
        });
    }

    /**
     * Requires a known extension and initialised services, and returns silently otherwise.
     */
    public void getConferenceRoomDataFromExtensionNumberOnUCMserver(NextEventType nextEventType) {
        if(extensionNumber == null || extensionNumber.equals("")) return;

        String str = "## getConferenceRoomDataFromExtensionNumberOnUCMserver with extensionNumber = " + extensionNumber;

        if(ucmApiService == null) return;

        Call<RoomJoinResult> c = ucmApiService.searchRooms("conference_room_search", extensionNumber);
        c.enqueue(new Callback<RoomJoinResult>() {
            @Override
            public void onResponse(Call<RoomJoinResult> call, Response<RoomJoinResult> response) {
                if (response.isSuccessful()) {
                    RoomJoinResult result = response.body();
                    if(result != null) {
                        // An empty room id means the registry has no room for this extension, so
                        // nothing is saved and no follow-up step runs.
                        if(result.getRoomId().equals("") == false) {
                            saveConferenceRoomData(result);

                            // Only the hang-up step follows a search; for any other value the
                            // search just loads roomId and the chat room.
                            switch (nextEventType) {

                                case PORTSIP_SERVER_HANG_UP:
                                    processHangup();
                                    break;
                            }
                        }
                    }
                } else {
                    String str = "## getConferenceRoomDataFromExtensionNumberOnUCMserver failed: " + response.toString();
                }
            }

            @Override
            public void onFailure(Call<RoomJoinResult> call, Throwable t) {
            }
        });
    }

    /**
     * Long.valueOf throws NumberFormatException for a non-numeric id; a null or empty room key
     * leaves the previously loaded chat in place.
     */
    private void saveConferenceRoomData(RoomJoinResult result) {
        //look up the chat room by the room key saved with the conference room
    	roomId = Long.valueOf(result.getRoomId());
    	String str = "## saveConferenceRoomData with roomId = " + roomId + ", chatRoomKey = " + result.getRoomKey();

        String chatRoomKey = result.getRoomKey();
        if(chatRoomKey != null && chatRoomKey.equals("") == false) {
            chatMstVOConf = Chats.sharedInstance().findChatMstWithChatRoomKey(chatRoomKey);
        }
    }

    /**
     * Returns the SIP id of the last chat member who is not the login user, or an empty string
     * when no such member exists. For example, members [me, A, B] give B's id.
     */
    public String getTargetSipId(ChatMstVO chatMstVO) {
        BuddyVO loginUserStatusVO = LoginUserVO.sharedInstance().getBuddyVo();
        String str = "전화 걸 아이디: ";
        String targetSip="";
        for(BuddyVO buddy : chatMstVO.getChatBuddyList()){
            if(buddy.getUserId().equals(loginUserStatusVO.getUserId())) continue;
            str += buddy.getUserSipId();
            targetSip = buddy.getUserSipId();
        }
        return targetSip;
    }

    /**
     * Marks this device as the host, then opens the call screen in outgoing mode with the login
     * user's own SIP id.
     */
    private void startConferenceActivity() {
        setConferenceHost(true);
        CmmDialog.showVoiceCallActivity(context, "outgoing", LoginUserVO.sharedInstance().getBuddyVo().getUserSipId(), "", "", "", "");
    }

    /**
     * Records roomId, extensionNumber and the chat room key together in the registry. This is what
     * lets another device's saveConferenceRoomData find the chat again from the extension.
     */
    private void saveConferenceRoomInfoOnUCMserver() {
        String str = "## saveConferenceRoomInfoOnUCMserver with roomId = " + roomId + ", extensionNumber = " + extensionNumber + ", chatRoomKey = " + chatMstVOConf.getChatRoomKey();
        Call<RoomJoinResult> c = ucmApiService.saveRoom("conference_room_save", roomId, extensionNumber, chatMstVOConf.getChatRoomKey());
        c.enqueue(new Callback<RoomJoinResult>() {
            @Override
            public void onResponse(Call<RoomJoinResult> call, Response<RoomJoinResult> response) {
                if (response.isSuccessful()) {
                    RoomJoinResult result = response.body();
                    // Only result code 100 starts the call. On any other code the room exists on
                    // the conference server, but nobody is invited.
                    if(result.getResultCode().equals("100")) {
                        startConferenceActivity();
                        sendConferenceMessage();

                        // Invites every chat member, the login user included; members with an
                        // empty SIP id are skipped inside updateConferenceRoomParticipants.
                        for(BuddyVO buddyVo : chatMstVOConf.getChatBuddyList()){

                            String str = "## invite user with sipId = " + buddyVo.getUserSipId();

                            updateConferenceRoomParticipants("INVITE", buddyVo.getUserSipId());
                        }
                    }
                } else {
                    String str = "## saveConferenceRoomInfoOnUCMserver failed with message: " + response.toString();
                }
            }

            @Override
            public void onFailure(Call<RoomJoinResult> call, Throwable t) {
            }
        });
    }

    /**
     * Builds the call's chat entry, posts it to PresentationTask with an event type chosen by
     * whether the chat already has a room key, and caches it locally.
     */
    private void sendConferenceMessage() {
        //send the voice call message to the conference chat room

        ChatVO newChatVO = chatMstVOConf.createVoiceChatVO(LoginUserVO.sharedInstance(), 10012, null);

        PresentationTask.Event taskEvent;
        if(chatMstVOConf.getChatRoomKey() == null || chatMstVOConf.getChatRoomKey().equals("")) {
            taskEvent = new PresentationTask.Event(69);
        } else {
            //기존 방이라서 인사하기
            taskEvent = new PresentationTask.Event(67);
        }
        taskEvent.param1 = chatMstVOConf;
        taskEvent.param2 = newChatVO;
        PresentationTask.getInstance().postEvent(taskEvent);

        PresentationTask.getInstance().cacheChat(newChatVO);
    }

    /**
     * Adds or removes one SIP id in the room, using the updateOption given, for example INVITE or
     * DELETE. An empty id sends nothing.
     */
    public void updateConferenceRoomParticipants(String updateOption, String targetSipId) {
        String str = "## updateConferenceRoomParticipants with roomId = " + roomId + ", updateOption = " + updateOption + ", targetSipId = " + targetSipId;

        if(targetSipId.equals("")) return;

        ConferenceRoom conferenceRoom = new ConferenceRoom(roomId, updateOption, targetSipId);
        Call<ConferenceRoom> c = portSIPApiService.updateParticipants(getAccessToken(), conferenceRoom);
        c.enqueue(new Callback<ConferenceRoom>() {
            @Override
            public void onResponse(Call<ConferenceRoom> call, Response<ConferenceRoom> response) {
                if (response.isSuccessful()) {
                    String str = "## updateConferenceRoomParticipants success: " + updateOption + " " + targetSipId +" " + roomId;

                    // A successful DELETE also removes that user from the registry join list, so
                    // the shared join count stays in step with the room.
                    if(updateOption.equals("DELETE")) {
                        leaveJoinedListOnUCMServer(targetSipId);
                    }
                } else {
                    String str = "## updateConferenceRoomParticipants failed: " + updateOption + " " + targetSipId;
                }
            }

            @Override
            public void onFailure(Call<ConferenceRoom> call, Throwable t) {
                String str = "## updateConferenceRoomParticipants onFailure: " + t.getMessage();
            }
        });
    }

    /**
     * Removes userId from the join list of the room named by extensionNumber. A reported count of
     * zero means the last person has left, which starts room teardown.
     */
    public void leaveJoinedListOnUCMServer(String userId) {
        String str = "## leaveJoinedListOnUCMServer with extensionNumber = " + extensionNumber + ", userId = " + userId;

        Call<RoomJoinResult> c = ucmApiService.leaveRoom("conference_room_leave", extensionNumber, userId);
        c.enqueue(new Callback<RoomJoinResult>() {
            @Override
            public void onResponse(Call<RoomJoinResult> call, Response<RoomJoinResult> response) {
                if (response.isSuccessful()) {
                    RoomJoinResult result = response.body();
                    if(result != null) {
                        if (result.getRoomId().equals("") == false) {
                            String str = "## leaveJoinedListOnUCMServer success with count = " + result.getJoinCount();

                            if (result.getJoinCount() == 0) {
                                //현재 나가는 사람이 참가자 리스트 마지막 사람인 경우이므로 이렇게 처리한다.
                                //먼저 채팅 메시지를 보내서 시작과 다른 메시지를 보낸다.
                                sendHangupConferenceCallForLastPerson();

                                //destroy the room after a short delay
                                final Handler handler = new Handler(Looper.getMainLooper());
                                // Teardown is posted on the main looper with a 2000 ms delay, so
                                // the end-of-call chat event is posted before
                                // destroyConferenceRoom runs.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        //마지막 사람 퇴장인경우 Portsip server api를 호출하여 conference room을 파기한다.
                                        destroyConferenceRoom();
                                    }
                                }, 2000);
                            }
                        }
                    }
                } else {
                    String str = "## leaveJoinedListOnUCMServer failed: " + response.toString();
                }
            }

            @Override
            public void onFailure(Call<RoomJoinResult> call, Throwable t) {
            }
        });
    }

    /**
     * Adds userId to the registry join list of the current room; the returned count is only logged
     * and nothing follows.
     */
    public void addToJoinedListOnUCMServer(String userId) {
        String str = "## addToJoinedListOnUCMServer with extensionNumber = " + extensionNumber + ", userId = " + userId;

        Call<RoomJoinResult> c = ucmApiService.joinRoom("conference_room_join", extensionNumber, userId);
        c.enqueue(new Callback<RoomJoinResult>() {
            @Override
            public void onResponse(Call<RoomJoinResult> call, Response<RoomJoinResult> response) {
                if (response.isSuccessful()) {
                    RoomJoinResult result = response.body();
                    if(result != null) {
                        if (result.getRoomId().equals("") == false) {
                            String str = "## addToJoinedListOnUCMServer success with count = " + result.getJoinCount();
                        }
                    }
                } else {
                    String str = "## addToJoinedListOnUCMServer failed with message: " + response.toString();
                }
            }

            @Override
            public void onFailure(Call<RoomJoinResult> call, Throwable t) {
            }
        });
    }

    /**
     * Lists the room's participants using the current token and roomId; only the exclude step acts
     * on the result.
     */
    public  void retrieveConferenceParticipants(NextEventType nextEventType) {
        String str = "## retrieveConferenceParticipants with nextEventType = " + nextEventType;

        Call<ConferenceRoom> c = portSIPApiService.listParticipants(getAccessToken(), getRoomId());
        c.enqueue(new Callback<ConferenceRoom>() {
            @Override
            public void onResponse(Call<ConferenceRoom> call, Response<ConferenceRoom> response) {
                if (response.isSuccessful()) {
                    switch (nextEventType) {

                        case PORTSIP_SERVER_EXCLUDE_REMAIN_PEOPLE_IN_PARTICIPANT_LIST:
                            ConferenceRoom conferenceRoom = response.body();
                            processExcludeRemainPeopleInParticipantList(conferenceRoom);
                            break;

                        default:
                            /* do nothing */
                            break;
                    }
                } else {
                    String str = "## retrieveConferenceParticipants failed with message = " + response.toString();
                }
            }

            @Override
            public void onFailure(Call<ConferenceRoom> call, Throwable t) {
                String str = "## retrieveConferenceParticipants onFailure with message = " + t.toString();
            }
        });
    }

    /**
     * Sends the end-of-call chat event through the default EventBus, carrying the conference chat
     * and the duration saved by prepareHangup.
     */
    private void sendHangupConferenceCallForLastPerson() {
        ChatListFragment.ChatEvent taskEvent = new ChatListFragment.ChatEvent(38);
        taskEvent.data1 = chatMstVOConf;
        taskEvent.data2 = totalTimeString;
        taskEvent.count = 10013;
        EventBus.getDefault().post(taskEvent);
    }

    /**
     * Synchronized so that concurrent first callers share a single instance.
     */
    public static synchronized SipUtil sharedInstance(Context context) {
        if (instance == null) {
            instance = new SipUtil();
        }
        // An instance first made without a context (the call screen's) gets its API services here.
        if (instance.portSIPApiService == null) {
            instance.initialize(context);
        }

        return instance;
    }

    /**
     * Does not create the API services; calls made before initialize or the Context overload would
     * find them null.
     */
    public static synchronized SipUtil sharedInstance() {
        if (instance == null) {
            instance = new SipUtil();
        }

        return instance;
    }

    /**
     * May be null or expired; generateAccessToken is the only place in this class that renews it.
     */
    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExtensionNumber(String extensionNumber) {
        this.extensionNumber = extensionNumber;
    }

    public String getExtensionNumber() {
        return extensionNumber;
    }

    /**
     * Boxed, so it stays null until a room is created or looked up.
     */
    public Long getRoomId() {
        return roomId;
    }

    public void setRoomId(Long roomId) {
        this.roomId = roomId;
    }

    public Boolean getVideo() {
        return isVideo;
    }

    public void setVideo(Boolean video) {
        isVideo = video;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Set by callers before createConferenceRoom, or restored from the registry during hang-up.
     */
    public ChatMstVO getChatMstVOConf() {
        return chatMstVOConf;
    }

    public void setChatMstVOConf(ChatMstVO chatMstVOConf) {
        this.chatMstVOConf = chatMstVOConf;
    }

    /**
     * Becomes true once this device has opened the call screen as creator; nothing in this class
     * sets it back to false.
     */
    public boolean isConferenceHost() {
        return isConferenceHost;
    }

    public void setConferenceHost(boolean conferenceHost) {
        isConferenceHost = conferenceHost;
    }
}
