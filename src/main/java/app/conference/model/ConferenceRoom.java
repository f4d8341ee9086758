/*
 * A Gson model of a conference room, used both as the request body and as the reply for the
 * participant API; it also inherits the error and access token fields. Three constructors serve
 * different uses: a participant update naming a room, an operation and a target extension; a full
 * set of room settings for creation; and an empty one. Gson's default setup omits null fields when
 * serialising, so each request carries only the fields its constructor set. The exception is
 * unattended, a primitive that is always sent, as false when unset.
 */
package app.conference.model;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

import lombok.EqualsAndHashCode;

/**
 * With callSuper false, equals and hashCode compare only this class's fields, so two rooms that
 * differ only in error or access token are equal.
 */
@EqualsAndHashCode(callSuper = false)
public class ConferenceRoom extends AuthResponse {
    /**
     * These are public static but not final, so an assignment anywhere changes the value for every
     * later reader in the process.
     */
    public static boolean defaultUnattended = false;
    public static Integer DEFAULT_MAX_PARTICIPANTS = 10;
    public static Integer DEFAULT_LAYOUT = 0;
    public static Integer DEFAULT_BITRATE = 2048;
    public static Integer DEFAULT_FRAMERATE = 30;
    public static String DEFAULT_RESOLUTION = "720P";

    /**
     * Stays null until a reply fills it or setRoomId is called; a null id is left out of the
     * serialised request.
     */
    @SerializedName("id")
    Long roomId;

    @SerializedName("extension_number")
    String extensionNumber;

    @SerializedName("outbound_caller_id")
    String outboundCallerId;

    @SerializedName("subject")
    String subject;

    @SerializedName("room_pin")
    String roomPin;

    @SerializedName("admin_pin")
    String adminPin;

    @SerializedName("mode")
    String mode;

    /**
     * As a primitive this reads false whenever a reply lacks the key.
     */
    @SerializedName("unattended")
    boolean unattended;

    @SerializedName("max_participants")
    Integer maxParticipants;

    @SerializedName("layout")
    Integer layout;

    @SerializedName("bitrate")
    Integer bitrate;

    @SerializedName("framerate")
    Integer framerate;

    @SerializedName("resolution")
    String resolution;

    @SerializedName("language")
    String language;

    /**
     * Serialised as participant_extension; it names the extension that a participant update
     * targets.
     */
    @SerializedName("participant_extension")
    String targetSipExtensionId;

    /**
     * Serialised under the JSON key op; the values it may take are not defined in this class.
     */
    @SerializedName("op")
    String updateOption;

    /**
     * Filled only from replies; no constructor sets it.
     */
    @SerializedName("count")
    Integer participantCount;

    /**
     * Kept as a raw Gson JsonArray with no typed element mapping; callers must read each element
     * themselves.
     */
    @SerializedName("participants")
    JsonArray participantsJsonArray;

    /**
     * For example, new ConferenceRoom(5L, op, "1001") serialises to id 5, op,
     * participant_extension "1001" and unattended false, and nothing else.
     */
    public ConferenceRoom(Long roomId, String updateOption, String targetExt) {
        this.roomId = roomId;
        this.updateOption = updateOption;
        this.targetSipExtensionId = targetExt;
    }

    public ConferenceRoom() {

    }

    /**
     * callerNumber is stored as outbound_caller_id and langUsed as language; subject comes fifth
     * in the parameters, after the two pins.
     */
    public ConferenceRoom(String sipExtensionId, String callerNumber,
                          String roomPin, String adminPin, String subject,
                          String mode, boolean unattended,
                          Integer maxParticipants, Integer layout,
                          Integer bitrate, Integer framerate,
                          String resolution, String langUsed) {
        this.extensionNumber = sipExtensionId;
        this.outboundCallerId = callerNumber;
        this.roomPin = roomPin;
        this.adminPin = adminPin;
        this.mode = mode;
        this.subject = subject;
        this.unattended = unattended;
        this.maxParticipants = maxParticipants;
        this.layout = layout;
        this.bitrate = bitrate;
        this.framerate = framerate;
        this.resolution = resolution;
        this.language = langUsed;
    }

    public String getAdminPin() {
        return adminPin;
    }

    public Integer getBitrate() {
        return bitrate;
    }

    public String getExtensionNumber() {
        return extensionNumber;
    }

    public Integer getFramerate() {
        return framerate;
    }

    public Long getRoomId() {
        return roomId;
    }

    public Integer getLayout() {
        return layout;
    }

    public Integer getMaxParticipants() {
        return maxParticipants;
    }

    public String getLanguage() {
        return language;
    }

    public String getMode() {
        return mode;
    }

    public String getOutboundCallerId() {
        return outboundCallerId;
    }

    public Integer getParticipantCount() {
        return participantCount;
    }

    /**
     * Returns the array object itself, so changes the caller makes to it also show in this room.
     */
    public JsonArray getParticipants() {
        return participantsJsonArray;
    }

    public String getResolution() {
        return resolution;
    }

    public String getSubject() {
        return subject;
    }

    public String getTargetSipExtensionId() {
        return targetSipExtensionId;
    }

    public String getUpdateOption() {
        return updateOption;
    }

    public boolean isUnattended() {
        return unattended;
    }

    /**
     * Lets a caller give a room its id before a destroy or update request.
     */
    public void setRoomId(Long roomId) {
        this.roomId = roomId;
    }

    public String getRoomPin() {
        return roomPin;
    }

    /**
     * Prints only this class's fields; the inherited error and access token are not included.
     */
    @Override
    public String toString() {
        return "ConferenceElement(id=" + getRoomId() + ", extensionNumber=" + getExtensionNumber()
                + ", outboundCallerId=" + getOutboundCallerId() + ", subject=" + getSubject()
                + ", roomPin=" + getRoomPin() + ", adminPin=" + getAdminPin() + ", mode=" + getMode()
                + ", unattended=" + isUnattended() + ", maxParticipants=" + getMaxParticipants()
                + ", layout=" + getLayout() + ", bitrate=" + getBitrate() + ", framerate=" + getFramerate()
                + ", resolution=" + getResolution() + ", language=" + getLanguage()
                + ", targetSipExtensionId=" + getTargetSipExtensionId() + ", updateOption=" + getUpdateOption()
                + ", participantCount=" + getParticipantCount() + ", participantsJsonArray=" + getParticipants() + ")";
    }
}
