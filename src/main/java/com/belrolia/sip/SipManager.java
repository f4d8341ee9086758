/*
 * Configures and registers a SIP account through one lazily created PortSipSdk object that is
 * shared by all callers of the singleton. initialize creates the SDK, binds it to a random local
 * port and applies the license key. register then builds a UserInfo from Config values, passes it
 * to setUser, attaches an x-p-push header to REGISTER messages, sets the instance id, installs
 * this object as the event listener and registers on a background thread. notAllowCallPush repeats
 * the header and registration steps with push turned off and registers on the caller's thread. The
 * callbacks end the registration as soon as its result arrives, and on an incoming invite they can
 * reject the call and wake a thread waiting on this object.
 */
package com.belrolia.sip;

import android.content.Context;

import com.portsip.OnPortSIPEvent;
import com.portsip.PortSipSdk;
import com.belrolia.activity.MainApplication;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.Config;
import com.belrolia.util.RoundDialog;

import java.util.Random;

/**
 * The one instance is the SDK owner and also its event listener, so the SDK and the callbacks
 * share the sdk field and the isReject flag.
 */
public class SipManager implements OnPortSIPEvent {
    
    /**
     * Created eagerly when the class loads, so sharedInstance needs no locking and returns this
     * same object on every call.
     */
    private static final SipManager sipManager = new SipManager();
    /**
     * Stays null until initialize succeeds, and is set back to null when sdk.initialize fails so a
     * later call can try again. register returns early while this is null.
     */
    private PortSipSdk sdk;
    
    /**
     * Read by onInviteIncoming, which clears it after rejecting a single invite.
     */
    private boolean isReject = false;
    private static final String TAG = "SipManager";

    public static SipManager sharedInstance() {
        return sipManager;
    }
    
    /**
     * Releases the call manager but does not clear sdk. After this, getPortSIPSDK and initialize
     * see a non-null field and do not create a new SDK.
     */
    public void destroy() {
        try {
            if (sdk != null) sdk.DeleteCallManager();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the SDK on first use through initialize. It still returns null if that
     * initialization failed, so callers must handle null.
     */
    public PortSipSdk getPortSIPSDK(Context context) {

        if (sdk == null) {
            initialize(context);
        }

        return sdk;
    }

    /**
     * Reads the account settings from Config into a new UserInfo. It returns null only when no
     * extension id is stored. If a read inside the first try throws, the values not yet read keep
     * their empty defaults and the method goes on with them.
     */
    private UserInfo saveUserInfo(Context context) {

        UserInfo uInfo = new UserInfo();
        
        String extensionId = "";
        String newDisplayName = "";
        String authorizationId = "";
        // Used as the SIP password when Config has none stored.
        String password = "1111";
        String partName = "";
        String payCLName = "";
        String newExtraName = "";

        try {
            extensionId = Config.sharedInstance().getSipExtensionId(context);
            // A null result makes register show the sip015 dialog and return -60005.
            if (extensionId == null || extensionId.length() == 0)
                return null;

            newDisplayName = Config.sharedInstance().getDisplayName(context);
            // The display name and the part name pass through removeSpecialCharacter before they
            // are joined into the display string below. The pay name and the image URL do not.
            newDisplayName = uInfo.removeSpecialCharacter(newDisplayName);

            payCLName = Config.sharedInstance().getPayCLName(context);
            partName = Config.sharedInstance().getPartName(context);

            partName = uInfo.removeSpecialCharacter(partName);

            newExtraName = Config.sharedInstance().getDisplayImageUrl(context);

        } catch (Exception e) {
            e.printStackTrace();
        }

        uInfo.setUserName(extensionId);

        authorizationId = Config.sharedInstance().getSipPassword(context);
        if (authorizationId == null || authorizationId.length() <= 0)
            authorizationId = password;

        uInfo.setUserPwd(authorizationId);

        String server = Config.sharedInstance().getSipServerUrl(context);
        int port = Config.sharedInstance().getSipServerPort(context);

        // An empty or null configured server falls back to Config.defaultSipServer for the SIP
        // server only.
        if (server == null || server.length() <= 0) {
            uInfo.setSipServer(Config.sharedInstance().defaultSipServer);
        } else {
            uInfo.setSipServer(server);
        }

        // A stored port of 0 is treated as unset and becomes 5060.
        if (port == 0) {
            try {
                port = Integer.parseInt("5060");

            } catch (NumberFormatException e1) {
                e1.printStackTrace();
                port = 5060;
            }
        }

        uInfo.setSipPort(port);
        uInfo.setUserDomain(Config.sharedInstance().getSipDomain(context));
        uInfo.setAuthName(extensionId);

        // Packs four values into the one display name, with a space and two pipe separators. For
        // example, display "D", pay "P", part "T" and image "I" give "D P|T|I". If all four are
        // empty the result is " ||".
        String temp = newDisplayName + " " + payCLName + "|" + partName + "|" + newExtraName;
        uInfo.setUserDisplayName(temp);

        // The STUN server uses the raw configured value, which can be empty even when the SIP
        // server fell back to the default. The STUN port is the port after the 5060 fallback.
        uInfo.setStunServer(server);
        uInfo.setStunPort(port);

        uInfo.setTranType(0);
        uInfo.setSrtpType(0);

        return uInfo;

    }

    /**
     * Returns 0 on success, and also when sdk is null or an exception is caught. It returns -60005
     * when no extension id is stored, and the non-zero setInstanceId code on that failure.
     * Registration finishes later on another thread, so a 0 result does not mean the server
     * accepted it.
     */
    public int register(Context context) {
        try {
            if (sdk == null)
                return 0;

            UserInfo info = saveUserInfo(context);

            if (info == null) {

                RoundDialog.showDialog(context,
                        context.getString(R.string.sip009),
                        context.getString(R.string.sip015),
                        null,
                        null,
                        null,
                        0, true);

                return -60005;
            }

            // If the info is not available, the account, header and instance id steps are skipped,
            // but the listener is still set and registration still starts.
            if (info.isAvailable()) {
                // A non-zero result here is only stored in msg and does not stop registration. The
                // SIP port is passed both as the SIP port and as the last argument.
                int result = sdk.setUser(
                        info.getUserName(),
                        info.getUserDisplayName(),
                        info.getAuthName(),
                        info.getUserPassword(),
                        info.getUserdomain(),
                        info.getSipServer(),
                        info.getSipPort(),
                        info.getStunServer(),
                        info.getStunPort(),
                        null,
                        info.getSipPort());

                String msg =  "register: getSipServer = " + info.getSipServer();
                
                msg = "register: getSipServer = " + info.getSipPort();

                if (result != 0) {
                    msg = "## setUser  failed : " + result;
                }

                // Push header with call and message push enabled, the FCM device id and the
                // package name. notAllowCallPush sends the same header with both flags set to
                // false.
                String tk = "device-os=android;device-uid="
                        + Config.sharedInstance().getFcmDeviceId(context)
                        + ";allow-call-push=true;allow-message-push=true;app-id=" + context.getPackageName();
                sdk.addSipMessageHeader(-1, "REGISTER", 1, "x-p-push", tk);

                String uuid = Config.sharedInstance().getUUID(context);
                msg = "## setInstanceId  uuid : " + uuid;

                // A failure here returns before the listener is set and before registerServer
                // runs, so no registration is attempted.
                result = sdk.setInstanceId(uuid);
                if (result != 0) {
                    msg = "## setInstanceId  failed : " + result;

                    return result;
                }
            }

            // Must come before registerServer so that the onRegisterSuccess or onRegisterFailure
            // callback reaches this object.
            sdk.setOnPortSIPEvent(this);

            // registerServer runs off the caller's thread and its return code is dropped, so the
            // result of this register call is decided before registration is sent.
            new Thread(new Runnable() {
                
                @Override
                public void run() {
                    sdk.registerServer(90, 3);
                }
            }).start();

            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return 0;
    }

    /**
     * If sdk is null the NullPointerException is caught by the generic catch, so the call does
     * nothing.
     */
    public void removeUser() {
        try {
            sdk.removeUser();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * SIP 서버에 푸시 설정하지 않는 메소드
     * 
     * @param context
     * @return int
     */
    public int notAllowCallPush(Context context) {
        
        // Holds the last SDK result code. It stays 0 when the body is skipped or throws.
        int msgReturn = 0;
        
        try {
            MainApplication applicationCtx = (MainApplication)context.getApplicationContext();
            
            // A null UserInfo, when no extension id is stored, throws a NullPointerException on
            // the next line. The catch handles it and the method returns 0.
            UserInfo userInfo = saveUserInfo(context);
            
            if (userInfo.isAvailable()) {
                String tk = "device-os=android;device-uid="
                        + Config.sharedInstance().getFcmDeviceId(context)
                        + ";allow-call-push=false;allow-message-push=false;app-id=" + context.getPackageName();
                // Same header as in register, but with call and message push set to false.
                sdk.addSipMessageHeader(-1, "REGISTER", 1, "x-p-push", tk);

                String uuid = Config.sharedInstance().getUUID(context);

                String msg = "## setInstanceId  uuid : " + uuid;

                // Unlike register, a failed setInstanceId is only stored in msg. The method goes
                // on to register, and the registerServer result replaces this code.
                msgReturn = sdk.setInstanceId(uuid);

                if (msgReturn != 0) {
                    msg = "## setInstanceId  failed : " + msgReturn;
                }

                sdk.setOnPortSIPEvent(this);

                // Registers on the caller's thread and returns the SDK code directly. The
                // callbacks then remove the registration again.
                msgReturn = sdk.registerServer(90, 3);

                if (msgReturn != 0) {
                    return msgReturn;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return msgReturn;
    }

    /**
     * Does nothing and returns 0 if the SDK already exists. Otherwise it returns the
     * sdk.initialize code, which is 0 even when setting the license fails.
     */
    public int initialize(Context context) {

        int errorCode = 0;
        
        try {
            if (sdk != null)
                return errorCode;

            // Initialize SDK here
            sdk = new PortSipSdk();
            sdk.CreateCallManager(context);

            String serverLogDir = CmmAndUtil.getDefaultLogDir();
            String msg = "";
            
            // nextInt(4940) gives 0 to 4939, so the local SIP port falls between 5060 and 9999.
            // For example, a draw of 0 gives 5060 and a draw of 4939 gives 9999.
            int rand = new Random().nextInt(4940) + 5060;
            errorCode = sdk.initialize(0,
                    "0.0.0.0", // Bind any address
                    rand, // random SIP port
                    4,
                    serverLogDir,
                    8,
                    "PortSIP VoIP SDK for Android",
                    0,
                    0,
                    "",
                    "",
                    false,
                    "");
            // An init failure shows the error code in a dialog and clears sdk, so later calls
            // will retry creation.
            if (errorCode != 0) {
                sdk.DeleteCallManager();
                sdk = null;
                msg = String.format("%s(%d)", context.getString(R.string.sip022), errorCode);
                RoundDialog.showDialog(context, context.getString(R.string.sip009), msg, null, null, null, 0, true);

                return errorCode;
            }

            String sipLincense = Config.sharedInstance().getSipLicense(context);

            msg = "## SIP license : " + sipLincense;

            // A failed license key leaves the SDK created and stored. Only the user sees a dialog
            // for it.
            int result = sdk.setLicenseKey(sipLincense);
            if (result != 0) {
                String errorMsg = "";
                // Three known license errors are mapped to messages. Any other non-zero result
                // returns without a dialog.
                switch (result) {

                    case -60087:
                        errorMsg = context.getString(R.string.sip024);
                        break;
                    case -60086:
                        errorMsg = context.getString(R.string.sip021);
                        break;
                    case -60091:
                        errorMsg = context.getString(R.string.sip011);
                        break;
                    default:
                        // other results show no dialog
                        return errorCode;
                }

                RoundDialog.showDialog(context, context.getString(R.string.sip009), errorMsg, null, null, null, 0, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return errorCode;
    }

    /**
     * Rejects the invite with 486 and unregisters only when isReject is set. The notify runs for
     * every incoming invite, whatever the flag.
     */
    @Override
    public void onInviteIncoming(long sessionID,
            String callerDisplayName, String callerNumber,
            String calleeDisplayName, String calleeNumbers,
            String originalCallerNumber, String originalCalleeNumber,
            boolean audio, boolean video, String sdp) {

        String msg = "## onInviteIncoming / isReject : " + isReject;

        if (isReject) {
            sdk.rejectCall(sessionID, 486);
            sdk.unRegisterServer();
            isReject = false;
        }

        // notify must be called while holding this object's monitor, otherwise it throws
        // IllegalMonitorStateException. It wakes one thread waiting on the SipManager instance.
        synchronized (this) {
            this.notify();
        }
    }

    /**
     * Required by OnPortSIPEvent. This and the other empty callbacks ignore their events.
     */
    @Override
    public void onSendOutOfDialogMessageSuccess(long messageId,
            String fromDisplayName, String fromUserName, String toDisplayName,
            String toUserName) {

    }

    @Override
    public void onSendOutOfDialogMessageFailure(long messageId,
            String fromDisplayName, String fromUserName, String toDisplayName,
            String toUserName, String reason, int code) {

    }

    @Override
    public void onRecvMessage(long sessionID, String mimeType, String subMimeType,
            byte[] messageData, int messageDataLength) {

    }

    @Override
    public void onRecvOutOfDialogMessage(String fromDisplayName, String fromUserName,
            String toDisplayName, String toUserName,
            String mimeType, String subMimeType,
            byte[] messageData, int messageDataLength, String sipMessage) {

    }

    @Override
    public void onSendMessageSuccess(long sessionID, long messageId) {

    }

    @Override
    public void onSendMessageFailure(long sessionID, long messageId,
            String reason, int code) {

    }

    @Override
    public void onInviteAnswered(long sessionID, String callerDisplayName,
            String callerNumber, String calleeDisplayName, String calleeNumbers,
            String originalCallerNumber, String originalCalleeNumber,
            boolean audio, boolean video, String sdp) {

    }

    @Override
    public void onInviteFailure(long sessionID, String reason, int code, String sdp) {

    }

    @Override
    public void onInviteUpdated(long sessionID, String audioCodecs,
            String videoCodecs, boolean audio, boolean video, String sipMessage) {

    }

    @Override
    public void onInviteConnected(long sessionID) {

    }

    @Override
    public void onInviteBeginingForward(String forwardTo) {

    }

    @Override
    public void onInviteClosed(long sessionID) {

    }

    @Override
    public void onDialogStateUpdated(String BLFMonitoredUri, String state,
            String extraInfo, String statusCode) {

    }

    @Override
    public void onRemoteHold(long sessionID) {

    }

    @Override
    public void onRemoteUnHold(long sessionID, String audioCodecs, String videoCodecs, boolean audio, boolean video) {

    }

    @Override
    public void onReceivedRefer(long sessionID, long referID, String to, String fromDisplayName, String fromDisplayNumber) {

    }

    @Override
    public void onReferAccepted(long sessionID) {

    }

    @Override
    public void onReferRejected(long sessionID, String reason, int code) {

    }

    @Override
    public void onTransferTrying(long sessionID) {

    }

    @Override
    public void onTransferRinging(long sessionID) {

    }

    @Override
    public void onACTVTransferSuccess(long sessionID) {

    }

    @Override
    public void onACTVTransferFailure(long sessionID, String reason, int code) {

    }

    @Override
    public void onReceivedSignaling(long sessionID, String message) {

    }

    @Override
    public void onSendingSignaling(long sessionID, String message) {

    }

    @Override
    public void onWaitingVoiceMessage(String messageAccount,
            int urgentNewMessageCount, int urgentOldMessageCount,
            int newMessageCount, int oldMessageCount) {

    }

    @Override
    public void onWaitingFaxMessage(String messageAccount,
            int urgentNewMessageCount, int urgentOldMessageCount,
            int newMessageCount, int oldMessageCount) {

    }

    @Override
    public void onRecvDtmfTone(long sessionID, int tone) {

    }

    @Override
    public void onPresenceRecvSubscribe(long subscribeDialogId, String from, String fromDisplayName, String subject) {

    }

    @Override
    public void onPresenceOnline(String from, String stateText, String statusText) {

    }

    @Override
    public void onPresenceOffline(String from, String fromDisplayName) {

    }

    @Override
    public void onRecvOptions(String message) {

    }

    @Override
    public void onRecvInfo(String message) {

    }

    @Override
    public void onPlayAudioFileFinished(long sessionID, String fileName) {

    }

    @Override
    public void onPlayVideoFileFinished(long sessionID) {

    }

    @Override
    public void onSendingRTPPacket(long sessionID, boolean audioPacket,
            byte[] RTPPacket, int packetSize) {

    }

    @Override
    public void onReceivedRTPPacket(long sessionID, boolean audioPacket,
            byte[] RTPPacket, int packetSize) {

    }

    @Override
    public void onAudioRawCallback(long sessionId, int callbackType, byte[] data,
            int dataLength, int samplingFreqHz) {

    }

    @Override
    public void onVideoRawCallback(long sessionId, int callbackType, int width,
            int height, byte[] data, int dataLength) {

    }

    /**
     * Unregisters as soon as registration succeeds, so the account does not stay registered after
     * register or notAllowCallPush completes.
     */
    @Override
    public void onRegisterSuccess(String reason, int code, String sipMessage) {
        String msg = "## onRegisterSuccess : " + reason + ", " + sipMessage;

        sdk.unRegisterServer();
    }

    /**
     * A failed registration is also followed by unRegisterServer, so both outcomes leave the
     * account unregistered.
     */
    @Override
    public void onRegisterFailure(String reason, int code, String sipMessage) {
        String msg = "## onRegisterFailure : " + reason + ", " + sipMessage;

        sdk.unRegisterServer();
    }

    /**
     * Subscription events are ignored, like the invite progress callbacks below.
     */
    @Override
    public void onSubscriptionFailure(long subscribeId, int statusCode) {
        
    }

    @Override
    public void onSubscriptionTerminated(long subscribeId) {
        
    }

    @Override
    public void onRecvNotifyOfSubscription(long subscribeId, String event, byte[] data, int dataLength) {
        
    }

    @Override
    public void onInviteSessionProgress(long sessionId, String caller, String callee, boolean audioArg, boolean videoArg, boolean earlyMedia, String sdp) {
        
    }

    @Override
    public void onInviteRinging(long sessionId, String reason, int code, String sdp) {
        
    }

    /**
     * Ignored, so invite progress leaves no state here.
     */
    @Override
    public void onInviteTrying(long sessionId) {
        
    }
}
