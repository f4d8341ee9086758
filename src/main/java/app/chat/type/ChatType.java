/*
 * Kinds of session: plain chat, message, and voice or video conference calls.
 */
package app.chat.type;

public enum ChatType {
    CHAT,
    MESSAGE,
    CONFERENCE_VOICE_CALL,
    CONFERENCE_VIDEO_CALL,
}
