/*
 * Runs as a dimmed dialog over the lock screen that turns away one incoming SIP call. onCreate
 * fixes the orientation from the stored rotation, lets the window show over the keyguard and calls
 * registerSipServer, which makes this activity the PortSipSdk event listener, sets the instance id
 * and registers with the server. The shared isRejecting flag stays true from then until the first
 * onInviteIncoming, which notifies the user, posts a ChatEvent, rejects the call with 486,
 * unregisters and finishes. onDestroy unregisters if no invite came and hands the listener back to
 * SipManager; the other SIP callbacks only log or do nothing.
 */
package com.belrolia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.portsip.OnPortSIPEvent;
import com.portsip.PortSipSdk;
import com.belrolia.sip.SipManager;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.Config;
import com.belrolia.util.urls.UCLog;

import org.greenrobot.eventbus.EventBus;

public class VoiceCallRejectDialogActivity extends Activity implements OnPortSIPEvent {

    /**
     * The SDK instance comes from SipManager; this activity borrows it, and SipManager must be
     * restored as its listener when the activity ends.
     */
    private PortSipSdk sipSdk;
    private TextView productText;
    /**
     * Tells onInviteIncoming and onDestroy whether this activity still holds the registration; it
     * is true from registration until the call is rejected or onDestroy unregisters.
     */
    private boolean isRejecting = false;

    public int registerSipServer(Context context) {
        // The flag is set before anything can fail, so if a later step throws, onDestroy still
        // unregisters as long as sipSdk was obtained.
        isRejecting = true;
        int result = 0;

        try {
            sipSdk = SipManager.sharedInstance().getPortSIPSDK(context);

            Config.sharedInstance().getFcmDeviceId(context);
            String uuid = Config.sharedInstance().getUUID(context);

            // Set UUID
            UCLog.i("VoiceCallReject", "## setInstanceId  uuid : " + uuid);
            // The UUID from Config becomes the instance id the server sees; a non-zero result is
            // only logged, and registration continues.
            result = sipSdk.setInstanceId(uuid);
            if(result != 0) {
                UCLog.i("VoiceCallReject", "## setInstanceId  failed : " + result);
            }

            // Register with the SIP server
            sipSdk.setOnPortSIPEvent(this);
            // The listener is switched to this activity just before registering, so any invite
            // that follows reaches onInviteIncoming here instead of SipManager.
            result = sipSdk.registerServer(90, 3);

            if(result != 0) {
                UCLog.i("VoiceCallReject", "register server failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the most recent SDK result code, or 0 if the first SDK call threw before
        // returning.
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // A stored rotation of 2 locks landscape, 1 locks portrait, and any other value lets the
        // system decide.
        int rotation = Config.sharedInstance().getCurrentScreenRotation(this);
        if(rotation == 2){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else if(rotation == 1){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // These flags let the dialog appear over the lock screen, dismiss a non-secure keyguard
        // and keep the screen on while the call is pending.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.setContentView(R.layout.voicecall_reject_dialog);


        LinearLayout layoutPanel = (LinearLayout) this.findViewById(R.id.layoutPanel);
        // A tap on the panel closes the dialog; onDestroy unregisters from the SIP server if still waiting.
        layoutPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.productText = (TextView) this.findViewById(R.id.tvProduct);
        productText.setText(R.string.ucapp_name);

        // The return code is ignored here; failures are only logged inside registerSipServer.
        registerSipServer(this);
    }

    @Override
    protected void onDestroy() {
        // If onInviteIncoming has already rejected the call, isRejecting is false and this second
        // unregister is skipped.
        if (sipSdk != null) {
            if (isRejecting) {
                sipSdk.unRegisterServer();
                isRejecting = false;
            }
            // The listener goes back to SipManager whenever sipSdk was obtained, so later SIP
            // events reach the app's normal handler again.
            sipSdk.setOnPortSIPEvent(SipManager.sharedInstance());
        }
        super.onDestroy();
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
    }


    @Override
    public void onInviteIncoming(long sessionId, String callerDisplayName, String caller, String calleeDisplayName, String callee
            , String audioCodecs, String videoCodecs, boolean existsAudio, boolean existsVideo, String sipMessage) {
        UCLog.i("VoiceCallReject", "==onInviteIncoming / isReject : " + isRejecting);
        // Only the first invite after registration is handled, because isRejecting is cleared
        // below; later invites only reach the notify at the end.
        if(isRejecting) {
            try {
                String message = this.getString(R.string.sip012);
                String callerIdCN = caller.replace("sip:", "").replace("@voip.example", "");
                CmmAndUtil.showVoiceChatNotification(this, callerIdCN, callerDisplayName, message, true);

                // Chat event 38 reports the call, with count 10010 for an invite that has video
                // and 1007 otherwise; data1 is left empty.
                ChatListFragment.ChatEvent callEvent = new ChatListFragment.ChatEvent(38);
                callEvent.data1 = "";
                callEvent.data3 = callerIdCN; // caller
                callEvent.count = (existsVideo) ? 10010 : 1007;
                EventBus.getDefault().post(callEvent);

            } catch (Exception e) {
                e.printStackTrace();
            }
            UCLog.i("VoiceCallReject", "==onInviteIncoming rejectCall");
            // 486 is the SIP Busy Here response; the registration is then dropped and the flag
            // cleared, so onDestroy does not unregister again.
            sipSdk.rejectCall(sessionId, 486);
            sipSdk.unRegisterServer();
            isRejecting = false;

            finish();
        }
        // Wakes any thread waiting on this activity's monitor, whether or not the invite was
        // rejected.
        synchronized (this) {
            notify();
        }
    }

    @Override
    public void onInviteTrying(long sessionId) {
        UCLog.i("VoiceCallReject", "## onInviteTrying");
    }

    @Override
    public void onInviteSessionProgress(long sessionId, String audioCodecs, String videoCodecs, boolean existsEarlyMedia
            , boolean existsAudio, boolean existsVideo, String sipMessage) {
    }

    @Override
    public void onInviteRinging(long sessionId, String statusText, int statusCode, String sipMessage) {
        UCLog.i("VoiceCallReject", "## onInviteRinging");
    }

    @Override
    public void onInviteAnswered(long sessionId, String callerDisplayName, String caller, String calleeDisplayName, String callee
            , String audioCodecs, String videoCodecs, boolean existsAudio, boolean existsVideo, String sipMessage) {
        UCLog.i("VoiceCallReject", "## onInviteAnswered");
    }

    @Override
    public void onInviteFailure(long sessionId, String reason, int code, String sipMessage) {
        UCLog.i("VoiceCallReject", "## onInviteFailure");
    }

    @Override
    public void onInviteUpdated(long sessionId, String audioCodecs, String videoCodecs,
                                boolean existsAudio, boolean existsVideo, String sipMessage) {
    }

    @Override
    public void onInviteConnected(long sessionId) {
        UCLog.i("VoiceCallReject", "==onInviteConnected with sessiodId " + sessionId);

    }

    @Override
    public void onInviteBeginingForward(String forwardTo) {
    }

    @Override
    public void onInviteClosed(long sessionId) {
        UCLog.i("VoiceCallReject", "==onInviteClosed with sessiodId " + sessionId);
    }

    @Override
    public void onSendOutOfDialogMessageSuccess(long messageId, String fromDisplayName, String from, String toDisplayName, String to) {
    }

    @Override
    public void onSendOutOfDialogMessageFailure(long messageId, String fromDisplayName, String from, String toDisplayName, String to,
                                                String sipMessage, int code) {
    }

    @Override
    public void onDialogStateUpdated(String dialogState, String eventPackage, String callId, String subContent) {
    }

    @Override
    public void onReferRejected(long referId, String reason, int code) {
        UCLog.i("VoiceCallReject", "==onReferRejected");
    }

    @Override
    public void onSubscriptionFailure(long subscribeId, int statusCode) {
    }

    @Override
    public void onSubscriptionTerminated(long subscribeId) {
    }

    @Override
    public void onReceivedRefer(long referId, long sessionId, String refereTo, String referFrom, String referSipMessage) {
    }

    @Override
    public void onReferAccepted(long referId) {
        UCLog.i("VoiceCallReject", "==onReferAccepted");
    }

    @Override
    public void onPresenceRecvSubscribe(long subscribeId, String fromDisplayName, String from, String subject) {
    }

    @Override
    public void onPresenceOnline(String fromDisplayName, String from, String stateText) {
    }

    @Override
    public void onPresenceOffline(String fromDisplayName, String from) {
    }

    @Override
    public void onRecvOptions(String optionsMessage) {
    }

    @Override
    public void onRecvInfo(String infoMessage) {
    }

    @Override
    public void onRecvNotifyOfSubscription(long subscribeId, String notifyMessage, byte[] messageData, int messageDataLength) {
    }

    @Override
    public void onSendMessageSuccess(long sessionId, long messageId) {
    }

    @Override
    public void onSendMessageFailure(long sessionId, long messageId, String reason, int code) {
    }

    @Override
    public void onReceivedSignaling(long sessionId, String message) {
    }

    @Override
    public void onSendingSignaling(long sessionId, String message) {
    }


    @Override
    public void onWaitingVoiceMessage(String messageAccount, int urgentCount, int newCount, int oldUrgentCount, int oldCount) {
    }
    
    @Override
    public void onWaitingFaxMessage(String messageAccount, int urgentCount, int newCount, int oldUrgentCount, int oldCount) {
    }

    @Override
    public void onRecvDtmfTone(long sessionId, int tone) {
    }

    @Override
    public void onVideoRawCallback(long sessionId, int width, int height, int yuvDatLength, byte[] yuvData, int videoCallbackMode) {
    }

    @Override
    public void onAudioRawCallback(long sessionId, int audioCallbackMode, byte[] data, int dataLength, int audioSamplingRate) {
    }

    @Override
    public void onPlayAudioFileFinished(long sessionId, String filePath) {
    }

    @Override
    public void onPlayVideoFileFinished(long sessionId) {
    }

    @Override
    public void onReceivedRTPPacket(long sessionId, boolean isAudio, byte[] data, int dataLength) {
    }

    @Override
    public void onSendingRTPPacket(long sessionId, boolean isAudio, byte[] data, int dataLength) {
    }

    @Override
    public void onTransferRinging(long sessionId) {
    }

    @Override
    public void onACTVTransferSuccess(long sessionId) {
    }

    @Override
    public void onACTVTransferFailure(long sessionId, String reason, int code) {
    }

    @Override
    public void onRegisterSuccess(String statusText, int statusCode, String sipMessage) {
        UCLog.i("VoiceCallReject", "==onRegisterSuccess : " + statusText + ", " + sipMessage);

    }

    @Override
    public void onRegisterFailure(String statusText, int statusCode, String sipMessage) {
        UCLog.i("VoiceCallReject", "==onRegisterFailure : " + statusText + ", " + sipMessage);
    }

    @Override
    public void onTransferTrying(long sessionId) {
    }

    @Override
    public void onRemoteHold(long sessionId) {
    }

    @Override
    public void onRemoteUnHold(long sessionId, String audioCodecs, String videoCodecs, boolean existsAudio, boolean existsVideo) {
    }

    @Override
    public void onRecvMessage(long sessionId, String mimeType, String subMimeType, byte[] messageData, int messageDataLength) {
    }

    @Override
    public void onRecvOutOfDialogMessage(String fromDisplayName, String from, String toDisplayName, String to, String mimeType, String subMimeType, byte[] messageData, int messageDataLength, String sipMessage) {
    }

}
