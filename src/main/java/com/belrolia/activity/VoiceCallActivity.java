package com.belrolia.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.belrolia.data.BuddyVO;
import com.belrolia.data.Buddys;
import com.belrolia.data.LoginUserVO;
import com.belrolia.sip.Ring;
import com.belrolia.sip.SipManager;
import com.belrolia.sip.SipUtil;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.Config;
import com.portsip.OnPortSIPEvent;
import com.portsip.PortSipSdk;

import jp.wasabeef.glide.transformations.MaskTransformation;

import org.greenrobot.eventbus.EventBus;

/**
 * The call screen for a 1:1 voice or video call and for joining a conference room, opened through
 * CmmDialog.showVoiceCallActivity / showFaceCallActivity with the extras ActivityStack puts in:
 * type ("incoming" or "outgoing"), userId (the other side's SIP id or extension), userName,
 * userPart, imageUrl, buddyId and video. Like VoiceCallRejectDialogActivity it registers with the
 * SIP server for the time of the call and takes the SDK's events itself: an outgoing call is placed
 * once registered, an incoming one rings until it is answered or declined. When a caller's call
 * ends, the chat gets its close or cancel line through ChatListFragment event 38.
 */
public class VoiceCallActivity extends Activity implements OnPortSIPEvent {

    /** SDK session id before a call has one. */
    private static final long NO_SESSION = -1;

    /**
     * True from the screen's start until it is destroyed. ChatListFragment event 38 reads data1 as
     * the conference room while it is set; the screen's own chat lines are posted after clearing
     * it.
     */
    private static boolean inCall = false;

    /** Set from the VoIP push before an incoming call: true when the caller is a conference room. */
    private static boolean conferenceCall = false;

    private PortSipSdk sipSdk;
    /**
     * Stays NO_SESSION until an invite is taken or call() returns a positive id. hangUpSession and
     * answer treat NO_SESSION as having nothing to end or answer yet.
     */
    private long sessionId = NO_SESSION;

    private boolean incoming;
    private boolean video;
    private boolean conference;
    private boolean callerKnown;
    /**
     * Once set, connected is never cleared, and ended is set only by endCall. Both decide which
     * chat line onDestroy posts.
     */
    private boolean connected = false;
    private boolean answerPending = false;
    private boolean endedByUser = false;
    private boolean ended = false;
    private long connectedTime;
    private String duration = "";

    private String callNumber;
    private String buddyId;
    private String callerDisplay = "";

    private AudioManager audioManager;
    private final Handler handler = new Handler();

    private TextView stateText;
    private TextView nameText;
    private TextView partText;
    private ImageView photoView;
    private Button answerButton;
    private Button hangUpButton;
    private View controlLayout;

    /**
     * Read by other classes while a call screen exists. It stays true until onDestroy begins.
     */
    public static boolean isInCall() {
        return inCall;
    }

    /**
     * Must be set before the screen is created, since onCreate reads it once. endCall clears it
     * again for a conference.
     */
    public static void setConferenceCall(boolean conference) {
        conferenceCall = conference;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int rotation = Config.sharedInstance().getCurrentScreenRotation(this);
        // Rotation 2 locks landscape, 1 locks portrait, and any other value leaves orientation
        // free.
        if (rotation == 2) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (rotation == 1) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // An incoming call shows over the keyguard and wakes the screen; the screen stays on
        // during the call.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setContentView(R.layout.activity_voice_call);

        inCall = true;

        incoming = "incoming".equals(getIntent().getStringExtra("type"));
        // A missing extra means a voice call.
        video = getIntent().getBooleanExtra("video", false);
        // May be null. showCaller skips the buddy lookup then, and the chat event carries null as
        // data3.
        callNumber = getIntent().getStringExtra("userId");
        buddyId = getIntent().getStringExtra("buddyId");
        // A conference is joined from its push (the caller is the room) or started by its host.
        conference = conferenceCall || SipUtil.sharedInstance().isConferenceHost();

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        stateText = (TextView) findViewById(R.id.tvState);
        nameText = (TextView) findViewById(R.id.tvName);
        partText = (TextView) findViewById(R.id.tvPart);
        photoView = (ImageView) findViewById(R.id.ivPhoto);
        answerButton = (Button) findViewById(R.id.btnAnswer);
        hangUpButton = (Button) findViewById(R.id.btnHangUp);
        controlLayout = findViewById(R.id.layoutControls);

        ((TextView) findViewById(R.id.tvCallKind)).setText(video ? R.string.sip017 : R.string.sip016);
        showCaller(getIntent().getStringExtra("userName"), getIntent().getStringExtra("userPart"), getIntent().getStringExtra("imageUrl"));

        if (incoming) {
            stateText.setText(R.string.sip013);
            answerButton.setVisibility(View.VISIBLE);
            answerButton.setOnClickListener(answerClickListener);
            hangUpButton.setText(R.string.call_decline);
            Ring.getInstance(this).start();
        } else {
            stateText.setText(R.string.call_calling);
        }
        hangUpButton.setOnClickListener(hangUpClickListener);

        ((ToggleButton) findViewById(R.id.btnMute)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                audioManager.setMicrophoneMute(isChecked);
            }
        });
        ((ToggleButton) findViewById(R.id.btnSpeaker)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                audioManager.setSpeakerphoneOn(isChecked);
            }
        });

        // Registration comes last, so every view and listener is ready when onRegisterSuccess
        // places the call.
        registerSipServer();
    }

    @Override
    protected void onDestroy() {
        // Cleared first, so ChatListFragment reads the lines below as buddy and SIP ids.
        inCall = false;

        if (!ended) {
            // Closed by the system or with back: the call ends with the screen.
            endedByUser = true;
            hangUpSession();
            endCall();
        }
        // Also drops the pending finish() and the timer, so nothing touches the screen after it is
        // gone.
        handler.removeCallbacksAndMessages(null);

        // A conference posts no chat line. A connected incoming call posts none either, so the
        // length line comes only from the caller's side.
        if (!conference) {
            ChatListFragment.ChatEvent event = new ChatListFragment.ChatEvent(38);
            event.data1 = buddyId == null ? "" : buddyId;
            event.data3 = callNumber;
            if (!incoming && connected) {
                // The caller's line with the call's length: 1006 voice, 1009 video.
                event.data2 = duration;
                event.count = video ? 1009 : 1006;
                EventBus.getDefault().post(event);
            } else if (!connected && endedByUser) {
                // A call given up before it connected, by the caller or declined by the callee:
                // 1007 voice, 10010 video.
                event.count = video ? 10010 : 1007;
                EventBus.getDefault().post(event);
            }
        }
        // Gives SDK events back to SipManager, so invites after this screen reach it.
        if (sipSdk != null) sipSdk.setOnPortSIPEvent(SipManager.sharedInstance());
        super.onDestroy();
    }

    /**
     * Registers with the SIP server for this call, as VoiceCallRejectDialogActivity does; the
     * user was set up by SipManager.register at login. The result comes as onRegisterSuccess or
     * onRegisterFailure.
     */
    private void registerSipServer() {
        try {
            sipSdk = SipManager.sharedInstance().getPortSIPSDK(this);
            // The listener is set before registering, so the result of this registration comes to
            // this screen.
            sipSdk.setInstanceId(Config.sharedInstance().getUUID(this));
            sipSdk.setOnPortSIPEvent(this);

            // Like SipManager.register, registerServer runs off the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    sipSdk.registerServer(90, 3);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
            // sipSdk may still be null here. endCall checks it before unregistering.
            failCall(e.getMessage());
        }
    }

    /**
     * Fills in the other side. Without a name the buddy with the call's SIP id is used, and with
     * no such buddy the number itself; a conference shows the conference title.
     */
    private void showCaller(String name, String part, String imageUrl) {
        // The conference title is marked as known, so a later invite's display name does not
        // replace it.
        if (conference) {
            nameText.setText(R.string.call_conference);
            partText.setText("");
            callerKnown = true;
            return;
        }
        if (name == null || name.length() == 0) {
            BuddyVO buddy = callNumber != null ? Buddys.sharedInstance().getBuddyBySipid(callNumber) : null;
            if (buddy != null) {
                name = buddy.getUserName() + " " + buddy.getUserPayCLName();
                part = buddy.getUserGroupName();
                imageUrl = buddy.getUserImageUrl();
                if (buddyId == null || buddyId.length() == 0) buddyId = buddy.getUserId();
            }
        }
        // Without a name from the extras, the buddy list or the invite, the number is shown, and a
        // later invite may fill the caller in.
        callerKnown = name != null && name.length() > 0;
        nameText.setText(callerKnown ? name : callNumber);
        partText.setText(part == null ? "" : part);
        // Used for the missed-call notice. For number 1001 with no name and no part it is "1001|".
        callerDisplay = (callerKnown ? name : callNumber) + "|" + (part == null ? "" : part);

        // Profile shape 1 uses mask_square; any other value uses mask.
        int mask = (Config.sharedInstance().getCurrentChatListProfileShape(this) == 1) ? R.drawable.mask_square : R.drawable.mask;
        // Without an image URL, the layout's own picture stays.
        if (imageUrl != null && imageUrl.length() > 0) {
            Glide.with(this).load(imageUrl).bitmapTransform(new MaskTransformation(this, mask)).placeholder(R.drawable.ic_contact_picture).into(photoView);
        }
    }

    private void placeCall() {
        // The host of a conference calls the room's extension; everyone else calls the number.
        String target = SipUtil.sharedInstance().isConferenceHost() ? SipUtil.sharedInstance().getExtensionNumber() : callNumber;
        sessionId = sipSdk.call(target, true, video);
        // A non-positive id is a failed call. It is kept as NO_SESSION, so no hang-up is sent for
        // it.
        if (sessionId <= 0) {
            sessionId = NO_SESSION;
            failCall(String.valueOf(target));
        }
    }

    private void answer() {
        // The invite may still be on its way after the push; it is answered when it comes.
        if (sessionId == NO_SESSION) {
            answerPending = true;
            answerButton.setEnabled(false);
            stateText.setText(R.string.call_connecting);
            return;
        }
        Ring.getInstance(this).stop();
        int result = sipSdk.answerCall(sessionId, video);
        // A non-zero result from answerCall fails the call. Zero connects it at once.
        if (result != 0) {
            failCall(String.valueOf(result));
        } else {
            onConnected();
        }
    }

    private void onConnected() {
        // Reached from answer(), onInviteAnswered and onInviteConnected, so the guard makes it run
        // once. After endCall it does nothing, so the timer and audio mode are never restarted.
        if (connected || ended) return;
        connected = true;
        Ring.getInstance(this).stop();

        // elapsedRealtime is used because it is not moved by changes to the wall clock.
        connectedTime = SystemClock.elapsedRealtime();
        answerButton.setVisibility(View.GONE);
        hangUpButton.setText(R.string.call_hang_up);
        controlLayout.setVisibility(View.VISIBLE);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        // The first tick runs at once, showing 00:00, and then every second.
        handler.post(timerTask);

        // A conference keeps its joined list on the server; SipUtil's hang-up leaves it again.
        if (conference) {
            // The joined list is keyed by this user's own SIP id, which is also kept as calleeSip
            // for SipUtil's hang-up.
            String mySipId = LoginUserVO.sharedInstance().getBuddyVo().getUserSipId();
            SipUtil.sharedInstance().calleeSip = mySipId;
            SipUtil.sharedInstance().addToJoinedListOnUCMServer(mySipId);
        }
    }

    private final Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            stateText.setText(durationString());
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * The time since the call connected: "mm:ss", or "h:mm:ss" from an hour on.
     */
    private String durationString() {
        // 125 s gives "02:05", 3599 s gives "59:59", and 3725 s gives "1:02:05".
        long seconds = (SystemClock.elapsedRealtime() - connectedTime) / 1000;
        if (seconds >= 3600) {
            return String.format("%d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
        }
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Ends the session from this side: a connected or outgoing call is hung up, an incoming one
     * still ringing is declined as busy (486).
     */
    private void hangUpSession() {
        // Declining before the invite has arrived sends nothing. The call then only ends on this
        // side.
        if (sipSdk == null || sessionId == NO_SESSION) return;
        // Once connected, an incoming call is hung up rather than rejected.
        if (connected || !incoming) {
            sipSdk.hangUp(sessionId);
        } else {
            sipSdk.rejectCall(sessionId, 486);
        }
    }

    private void failCall(String reason) {
        Toast.makeText(this, String.format(getString(R.string.call_failed), reason), Toast.LENGTH_LONG).show();
        endCall();
    }

    /**
     * Stops ringing, the timer and the call's audio settings, ends the registration made for the
     * call, and closes the screen after showing the end for a moment. A conference leaves the room
     * through SipUtil.prepareHangup with the call's length.
     */
    private void endCall() {
        // Hang-up, failures, a closed invite and onDestroy all lead here. The guard makes the
        // clean-up and the delayed finish happen once.
        if (ended) return;
        ended = true;

        Ring.getInstance(this).stop();
        handler.removeCallbacks(timerTask);
        // Mute and speaker are reset, because the toggles changed them through the shared
        // AudioManager.
        audioManager.setMicrophoneMute(false);
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(AudioManager.MODE_NORMAL);

        // Only a connected call gets a length. Otherwise duration stays "", and prepareHangup is
        // not called.
        if (connected) {
            duration = durationString();
        }
        if (conference) {
            if (connected) {
                SipUtil.sharedInstance().prepareHangup(duration);
            }
            SipUtil.sharedInstance().setConferenceHost(false);
            // Cleared so the next screen is not taken for a conference.
            conferenceCall = false;
        }
        if (sipSdk != null) {
            // Ends the registration made in registerSipServer, whether or not it succeeded.
            sipSdk.unRegisterServer();
        }

        stateText.setText(connected ? getString(R.string.call_ended) + " " + duration : getString(R.string.call_ended));
        answerButton.setVisibility(View.GONE);
        hangUpButton.setEnabled(false);
        controlLayout.setVisibility(View.INVISIBLE);

        // The end state stays visible for 1.5 s. If the screen is destroyed sooner, onDestroy
        // drops this runnable.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1500);
    }

    View.OnClickListener answerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            answer();
        }
    };

    View.OnClickListener hangUpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Set before endCall, so onDestroy posts the cancel or decline line for a call that
            // never connected.
            endedByUser = true;
            hangUpSession();
            endCall();
        }
    };

    // SDK events arrive on the SDK's threads; the screen is changed on the UI thread.

    @Override
    public void onRegisterSuccess(String reason, int code, String sipMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only an outgoing call without a session is placed. A repeated registration
                // success does not start a second call, and a late one after the end is ignored.
                if (!incoming && !ended && sessionId == NO_SESSION) {
                    placeCall();
                }
            }
        });
    }

    @Override
    public void onRegisterFailure(final String reason, final int code, String sipMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A failure after the call has ended is ignored, so no second toast is shown.
                if (!ended) {
                    failCall(String.format("%s(%d)", reason, code));
                }
            }
        });
    }

    @Override
    public void onInviteIncoming(final long sessionID,
            final String callerDisplayName, String callerNumber,
            String calleeDisplayName, String calleeNumbers,
            String originalCallerNumber, String originalCalleeNumber,
            boolean audio, boolean video, String sdp) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the one call this screen waits for is taken; any other invite gets busy.
                if (!incoming || ended || sessionId != NO_SESSION) {
                    sipSdk.rejectCall(sessionID, 486);
                    return;
                }
                sessionId = sessionID;
                // The caller's display name is packed as "name pay|part|image" (SipManager).
                if (!callerKnown && callerDisplayName != null && callerDisplayName.length() > 0) {
                    // The pipe is escaped because split takes a regex. With an empty first part,
                    // showCaller falls back to the buddy lookup.
                    String[] parts = callerDisplayName.split("[|]");
                    showCaller(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
                }
                // Answer was tapped before the invite came; it is answered now that there is a
                // session.
                if (answerPending) {
                    answer();
                }
            }
        });
    }

    @Override
    public void onInviteRinging(long sessionId, String reason, int code, String sdp) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!connected && !ended) {
                    stateText.setText(R.string.call_ringing);
                }
            }
        });
    }

    @Override
    public void onInviteAnswered(long sessionID, String callerDisplayName,
            String callerNumber, String calleeDisplayName, String calleeNumbers,
            String originalCallerNumber, String originalCalleeNumber,
            boolean audio, boolean video, String sdp) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onConnected();
            }
        });
    }

    @Override
    public void onInviteConnected(long sessionID) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onConnected();
            }
        });
    }

    @Override
    public void onInviteFailure(final long sessionID, final String reason, final int code, String sdp) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Failures of other sessions, or of this one after it ended, are ignored.
                if (sessionID == sessionId && !ended) {
                    failCall(String.format("%s(%d)", reason, code));
                }
            }
        });
    }

    @Override
    public void onInviteClosed(final long sessionID) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the close of this screen's own session ends the call.
                if (sessionID != sessionId || ended) return;
                // The caller gave up before the call was answered: a missed call.
                if (incoming && !connected) {
                    // The notice is shown before endCall, while connected still tells a missed
                    // call apart.
                    CmmAndUtil.showVoiceChatNotification(VoiceCallActivity.this, callNumber, callerDisplay, getString(R.string.sip012), true);
                }
                endCall();
            }
        });
    }

    /**
     * The remaining SDK callbacks are not used by this screen.
     */
    @Override
    public void onSendOutOfDialogMessageSuccess(long messageId, String fromDisplayName, String fromUserName, String toDisplayName, String toUserName) {
    }

    @Override
    public void onSendOutOfDialogMessageFailure(long messageId, String fromDisplayName, String fromUserName, String toDisplayName, String toUserName, String reason, int code) {
    }

    @Override
    public void onRecvMessage(long sessionID, String mimeType, String subMimeType, byte[] messageData, int messageDataLength) {
    }

    @Override
    public void onRecvOutOfDialogMessage(String fromDisplayName, String fromUserName, String toDisplayName, String toUserName, String mimeType, String subMimeType, byte[] messageData, int messageDataLength, String sipMessage) {
    }

    @Override
    public void onSendMessageSuccess(long sessionID, long messageId) {
    }

    @Override
    public void onSendMessageFailure(long sessionID, long messageId, String reason, int code) {
    }

    @Override
    public void onInviteUpdated(long sessionID, String audioCodecs, String videoCodecs, boolean audio, boolean video, String sipMessage) {
    }

    @Override
    public void onInviteBeginingForward(String forwardTo) {
    }

    @Override
    public void onDialogStateUpdated(String BLFMonitoredUri, String state, String extraInfo, String statusCode) {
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
    public void onWaitingVoiceMessage(String messageAccount, int urgentNewMessageCount, int urgentOldMessageCount, int newMessageCount, int oldMessageCount) {
    }

    @Override
    public void onWaitingFaxMessage(String messageAccount, int urgentNewMessageCount, int urgentOldMessageCount, int newMessageCount, int oldMessageCount) {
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
    public void onSendingRTPPacket(long sessionID, boolean audioPacket, byte[] RTPPacket, int packetSize) {
    }

    @Override
    public void onReceivedRTPPacket(long sessionID, boolean audioPacket, byte[] RTPPacket, int packetSize) {
    }

    @Override
    public void onAudioRawCallback(long sessionId, int callbackType, byte[] data, int dataLength, int samplingFreqHz) {
    }

    @Override
    public void onVideoRawCallback(long sessionId, int callbackType, int width, int height, byte[] data, int dataLength) {
    }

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
    public void onInviteTrying(long sessionId) {
    }
}
