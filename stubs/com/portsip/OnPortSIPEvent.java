// Stand-in for OnPortSIPEvent of the PortSIP VoIP SDK (com.portsip), which no registry here serves: the
// SDK's event callbacks, as the app's listeners implement them.
package com.portsip;

public interface OnPortSIPEvent {
    void onInviteIncoming(long sessionID, String callerDisplayName, String callerNumber, String calleeDisplayName, String calleeNumbers, String originalCallerNumber, String originalCalleeNumber, boolean audio, boolean video, String sdp);
    void onSendOutOfDialogMessageSuccess(long messageId, String fromDisplayName, String fromUserName, String toDisplayName, String toUserName);
    void onSendOutOfDialogMessageFailure(long messageId, String fromDisplayName, String fromUserName, String toDisplayName, String toUserName, String reason, int code);
    void onRecvMessage(long sessionID, String mimeType, String subMimeType, byte[] messageData, int messageDataLength);
    void onRecvOutOfDialogMessage(String fromDisplayName, String fromUserName, String toDisplayName, String toUserName, String mimeType, String subMimeType, byte[] messageData, int messageDataLength, String sipMessage);
    void onSendMessageSuccess(long sessionID, long messageId);
    void onSendMessageFailure(long sessionID, long messageId, String reason, int code);
    void onInviteAnswered(long sessionID, String callerDisplayName, String callerNumber, String calleeDisplayName, String calleeNumbers, String originalCallerNumber, String originalCalleeNumber, boolean audio, boolean video, String sdp);
    void onInviteFailure(long sessionID, String reason, int code, String sdp);
    void onInviteUpdated(long sessionID, String audioCodecs, String videoCodecs, boolean audio, boolean video, String sipMessage);
    void onInviteConnected(long sessionID);
    void onInviteBeginingForward(String forwardTo);
    void onInviteClosed(long sessionID);
    void onDialogStateUpdated(String BLFMonitoredUri, String state, String extraInfo, String statusCode);
    void onRemoteHold(long sessionID);
    void onRemoteUnHold(long sessionID, String audioCodecs, String videoCodecs, boolean audio, boolean video);
    void onReceivedRefer(long sessionID, long referID, String to, String fromDisplayName, String fromDisplayNumber);
    void onReferAccepted(long sessionID);
    void onReferRejected(long sessionID, String reason, int code);
    void onTransferTrying(long sessionID);
    void onTransferRinging(long sessionID);
    void onACTVTransferSuccess(long sessionID);
    void onACTVTransferFailure(long sessionID, String reason, int code);
    void onReceivedSignaling(long sessionID, String message);
    void onSendingSignaling(long sessionID, String message);
    void onWaitingVoiceMessage(String messageAccount, int urgentNewMessageCount, int urgentOldMessageCount, int newMessageCount, int oldMessageCount);
    void onWaitingFaxMessage(String messageAccount, int urgentNewMessageCount, int urgentOldMessageCount, int newMessageCount, int oldMessageCount);
    void onRecvDtmfTone(long sessionID, int tone);
    void onPresenceRecvSubscribe(long subscribeDialogId, String from, String fromDisplayName, String subject);
    void onPresenceOnline(String from, String stateText, String statusText);
    void onPresenceOffline(String from, String fromDisplayName);
    void onRecvOptions(String message);
    void onRecvInfo(String message);
    void onPlayAudioFileFinished(long sessionID, String fileName);
    void onPlayVideoFileFinished(long sessionID);
    void onSendingRTPPacket(long sessionID, boolean audioPacket, byte[] RTPPacket, int packetSize);
    void onReceivedRTPPacket(long sessionID, boolean audioPacket, byte[] RTPPacket, int packetSize);
    void onAudioRawCallback(long sessionId, int callbackType, byte[] data, int dataLength, int samplingFreqHz);
    void onVideoRawCallback(long sessionId, int callbackType, int width, int height, byte[] data, int dataLength);
    void onRegisterSuccess(String reason, int code, String sipMessage);
    void onRegisterFailure(String reason, int code, String sipMessage);
    void onSubscriptionFailure(long subscribeId, int statusCode);
    void onSubscriptionTerminated(long subscribeId);
    void onRecvNotifyOfSubscription(long subscribeId, String event, byte[] data, int dataLength);
    void onInviteSessionProgress(long sessionId, String caller, String callee, boolean audioArg, boolean videoArg, boolean earlyMedia, String sdp);
    void onInviteRinging(long sessionId, String reason, int code, String sdp);
    void onInviteTrying(long sessionId);
}
