/*
 * A Gson model of the replies to room commands. The string fields start empty and joinCount starts
 * at 0, and these values remain when a reply lacks the key. An explicit JSON null still sets a
 * string field to null.
 */
package app.conference.model;

import com.google.gson.annotations.SerializedName;

public class RoomJoinResult {
    public String getRoomKey() {
        return roomKey;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getExtensionNumber() {
        return extensionNumber;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getJoinCount() {
        return joinCount;
    }

    /**
     * A string here, although ConferenceRoomApi sends room_id as a Long.
     */
    @SerializedName(value = "room_id")
    String roomId = "";

    @SerializedName(value = "extension_number")
    String extensionNumber = "";

    @SerializedName(value = "room_key")
    String roomKey = "";

    @SerializedName(value = "msg")
    String message = "";

    @SerializedName(value = "code")
    String resultCode = "";

    /**
     * Read from join_cnt; Gson accepts a JSON number or a numeric string here and fails on
     * anything else.
     */
    @SerializedName(value = "join_cnt")
    int joinCount = 0;
}
