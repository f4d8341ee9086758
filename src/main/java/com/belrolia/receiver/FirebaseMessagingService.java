/*
 * Receives Firebase Cloud Messaging pushes and token updates. onMessageReceived hands the data map
 * to handlePushNotification, which reads the keys k1, k2, k3, k4 and badge and picks title,
 * vibration and badge handling from the k1 kind. It then either shows a notification through
 * CmmAndUtil or applies the pushed badge count. A payload without k1, k2 and k3 values is treated
 * as a call push by checkVoIPPush, which opens the incoming call screen or a reject dialog. Badge
 * helpers broadcast BADGE_COUNT_UPDATE, and the image getter is built once and reused across
 * notifications.
 */
package com.belrolia.receiver;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.Html;

import com.google.firebase.messaging.RemoteMessage;
import com.belrolia.activity.VoiceCallActivity;
import com.belrolia.activity.VoiceCallRejectDialogActivity;
import com.belrolia.data.ChatRoomManager;
import com.belrolia.data.Data;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.Servers;
import com.belrolia.db.DatabaseHelper;
import com.belrolia.db.SqlRunner;
import com.belrolia.db.TPushNotificationOnOff;
import com.belrolia.sip.SipUtil;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.CmmDialog;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.Config;
import com.belrolia.util.urls.UCLog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {
	private static final String TAG = "FirebaseMsgService";

	// 푸시 분류 용도
	public static final String FCM_MSGKIND_CHAT			= "1";
	/**
	 * Compared against the k1 value in handlePushNotification; EVENT, POLL and any unknown kind
	 * fall into its last branch and are handled like ALRAM.
	 */
	public static final String FCM_MSGKIND_MESSAGE		= "2";
	public static final String FCM_MSGKIND_ALRAM		= "3";
	public static final String FCM_MSGKIND_EVENT		= "4";
	public static final String FCM_MSGKIND_BADGE		= "5";
	public static final String FCM_MSGKIND_POLL			= "6";

	/**
	 * Built lazily by getImageGetter and kept for later notifications.
	 */
	private Html.ImageGetter imageGetter = null;
	private DatabaseHelper databaseHelper;

	public FirebaseMessagingService() {
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		UCLog.i(TAG, "==onMessageReceived : " + remoteMessage.getData());
		handlePushNotification(this.getApplicationContext(), remoteMessage.getData());
	}

	@Override
	public void onNewToken(String token) {
		// The new token is kept in memory as the device id and also persisted through Config.
		Config.sharedInstance().deviceId = token;
		Config.sharedInstance().setFcmDeviceId(this, token);
		UCLog.d(TAG, "@@ getToken : "+token);
	}
	/**
	 * Handles a call push: send_from must start with "sip" to count, its extension is extracted,
	 * and the call only rings when send_to matches the SIP extension stored in Config. For
	 * example, a send_from yielding "1234567" (seven digits) is treated as a conference, while
	 * "1001" is a normal call.
	 */
	private void checkVoIPPush(Context context, Map<String, String> data) {
	    UCLog.d(TAG, "## checkVoIPPush with data = " + data.toString());
        String msgType = data.get("msg_type");
        String msgTitle = data.get("msg_title");
        if (msgType == null) {
            msgType = null;
        }
        // send_to 와 현재 나의 SIPID가 다르면 이 메시지는 내가 받을 메시지가 아님.
        String sendFromId = data.get("send_from");
        if (sendFromId != null && sendFromId.startsWith("sip")) {
            sendFromId = SipUtil.getExtensionFromCallString(sendFromId);
            // 6자리를 넘는 번호는 회의실 정보를 서버에서 조회
            if (sendFromId.length() > 6) {
                VoiceCallActivity.setConferenceCall(true);
                // The HTTP server address and port are loaded into Servers, and the SipUtil
                // instance is created with the context before the conference room data is
                // requested for this extension.
                Servers.sharedInstance().httpPubIp = Config.sharedInstance().getHttpServerUrl(context);
                Servers.sharedInstance().httpPort = Config.sharedInstance().getHttpServerPort(context);
                // 인스턴스 초기화
                SipUtil.sharedInstance(context);
                SipUtil.sharedInstance().setExtensionNumber(sendFromId);
                SipUtil.sharedInstance().getConferenceRoomDataFromExtensionNumberOnUCMserver(SipUtil.NextEventType.NONE);
            } else {
                VoiceCallActivity.setConferenceCall(false);
            }
        } else {
            sendFromId = null;
        }
        String sendToId = data.get("send_to");
        if (sendToId != null) {
            sendToId = SipUtil.getExtensionFromCallString(sendToId);
        }
        // Both a message type and a sip-prefixed sender are required; when the stored SIP
        // extension is empty or differs from send_to, the push is only logged.
        if ((msgType != null) && (sendFromId != null) ) {
            UCLog.i(TAG, "##checkVoIPPush msgType : "+msgType+", sendFromId : " +sendFromId+", sendToId : "+sendToId);
            String sipExtensionId = Config.sharedInstance().getSipExtensionId(context);
            if (sipExtensionId != null && sipExtensionId.length() != 0) {
                if (sendToId.equals(sipExtensionId) ) {
                    TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // Only an idle phone line shows the incoming call screen; during a cellular
                    // call the push is answered with the reject dialog instead.
                    if(tManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                        UCLog.i(TAG, "## checkVoIPPush TelephonyManager.CALL_STATE_IDLE");
						CmmDialog.showVoiceCallActivity(this,"incoming",sendFromId, "", "", "", "");
                    } else {
                        // 핸드폰 통화 중이면 팝업 메시지 띄우고 자동으로 거절처리
						startVoiceCallRejectDialogActivity(context);
                    }
                    return;
                } else {
                    UCLog.i(TAG, "##sipExtensionId is wrong : " +sendToId +" , current id : "+sipExtensionId);
                }
            } else {
                UCLog.i(TAG, "##sipExtensionId nothing");
            }

        } else {
            UCLog.i(TAG, "##checkVoIPPush msgType==null || sendFromId==null");
        }
    }

	private void startVoiceCallRejectDialogActivity(Context context) {
		Intent dialogIntent = new Intent(context, VoiceCallRejectDialogActivity.class);
		dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The dialog intent is wrapped in a one-shot PendingIntent and sent at once; a failed send
		// is only printed.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, dialogIntent, PendingIntent.FLAG_ONE_SHOT);
		try {
			contentIntent.send();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Broadcasts the stored total badge count with the package and MainActivity class name, then,
	 * on Android O and later with enableOreoAlwaysNotification set, shows the login notification;
	 * any exception is printed.
	 */
	private void handleNotificationCommand(Context context, String k5) {

		try {
			int n_count = Config.sharedInstance().getTotalBadgeCount(context);
			String t = "fcm -> handleNotificationCommand send broadcast-> getTotalBadgeCount -> "+n_count;
			Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
			intent.putExtra("badge_count_package_name", context.getPackageName());
			intent.putExtra("badge_count_class_name", context.getPackageName() + ".activity.MainActivity");
			intent.putExtra("badge_count", n_count);
			context.sendBroadcast(intent);
			if (Config.sharedInstance().enableOreoAlwaysNotification) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					CmmAndUtil.displayLoginNotification(context);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	// push notification arrive handler
	private void handlePushNotification(Context context, Map<String, String> data) {

		UCLog.d(TAG, "@@ FCM -> handlePushNotification with data = " + data);
		// A null map is ignored; every later failure, including a non-numeric badge, lands in the
		// catch at the end and drops the push after printing the stack trace.
		if (data == null)
			return;

		try {
            String title = "";
            boolean vibrate = true;
            // display set to true means no notification is shown; processBadge marks the kinds
            // whose badge count is applied.
            boolean display = false;
            boolean processBadge = false;

            // 푸시 구분
            String k1Value = null;
            SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
            k1Value = data.get("k1");
            // Example: k1 "1" takes vibration from OPT610 (default on) and sets display only when
            // the chat room push check returns false, so that push shows no notification; k1 "5"
            // sets display for badge-only handling with an empty title.
            if ((k1Value != null) && (!k1Value.trim().isEmpty()) ) {
                if (k1Value.equals(FCM_MSGKIND_CHAT)) {
                    vibrate = prefs.getBoolean("OPT610", true);
                    title = getString(R.string.lb013);
                    boolean isChatRoomNotifyEnabled = ChatRoomManager.isEnabledChatRoomPushForFCM(null, context);
                    if (!isChatRoomNotifyEnabled) {
                        display = true;
                    }
                    processBadge = true;
                } else if (k1Value.equals(FCM_MSGKIND_MESSAGE)) {
                    processBadge = true;
                    vibrate = prefs.getBoolean("OPT620", true);
                    title = getString(R.string.lb085);
                } else if (k1Value.equals(FCM_MSGKIND_ALRAM)) {
                    vibrate = prefs.getBoolean("OPT630", true);
                    title = getString(R.string.lb160);
                } else if (k1Value.equals(FCM_MSGKIND_BADGE)) {
                    processBadge = true;
                    display = true;
                    title = "";
                } else {
                    UCLog.d(TAG, "## Alarm -> FCM -> handlePushNotification");
                    vibrate = prefs.getBoolean("OPT630", true);
                    title = getString(R.string.lb160);
                }
            } else {
                k1Value = null;
            }

            // room_key 추출
            String roomKeyValue = null;
            String k2Value = data.get("k2");
            if ((k2Value != null) && (!k2Value.trim().isEmpty()) ) {
                // Only the first "|" field of k2 is kept, so "ROOM1|abc" gives room key "ROOM1".
                String[] roomKeyArr = CmmStringUtil.parseData(k2Value, "|");
                if(roomKeyArr.length>0){
                    roomKeyValue = roomKeyArr[0];
                }
            } else {
                roomKeyValue = null;
            }

            String pushMsg = data.get("k3");
            if ((pushMsg != null) && (!pushMsg.trim().isEmpty()) ) {
                // KAFNA servers show a fixed chat text; otherwise the text is URL-decoded as
                // UTF-8.
                if(Servers.sharedInstance().isKAFNA) {
                    pushMsg = context.getString(R.string.default_push_chat_content);
                } else {
                    pushMsg = URLDecoder.decode(pushMsg, "utf-8");
                    UCLog.e(TAG, "handlePushNotification pushMessage -> " + pushMsg);
                    // 디코딩 전 원문 기준으로 분리
                    String[] pushMsgSet = CmmStringUtil.parseData(data.get("k3"), "|");
                    if (pushMsgSet.length > 1 ) {
                        String baseUrl = CmmStringUtil.getBaseUrl(pushMsgSet[1]);
                        if (baseUrl.contains(LoginUserVO.sharedInstance().getRuleFuncPollBaseUrl())) {
                            pushMsg = getString(R.string.sen341);
                        }
                    }
                }
            } else {
                pushMsg = null;
            }

            String k4Value = data.get("k4");
            if ((k4Value != null) && (!k4Value.trim().isEmpty()) ) {
				// k4 is URL-decoded, and a value holding ";" is reduced by parDataWithLang at
				// index 0.
				k4Value = URLDecoder.decode(k4Value, "utf-8");
				if(k4Value.contains(";")){
					k4Value = CmmStringUtil.parDataWithLang(k4Value,0, ";");
				}
            } else {
                k4Value = null;
            }

            String badge = data.get("badge");

            // With no kind, text or room key the payload is taken as a call push and the rest of
            // this handler is skipped.
            if ((k1Value == null) && (pushMsg == null) && (roomKeyValue == null) ) {
                checkVoIPPush(context, data);
                return;
            }

            // The badge broadcast is sent here only below Android O, and a missing badge becomes 0
            // in updateBadgeCountNew.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                if (processBadge) {
                    if (badge == null) {
                        badge = null;
                    }
                    updateBadgeCountNew(context, badge);
                }
            }

            if (!display) {
                // Emoticon markers "/face" or "/obj" and messages ending in .png or .gif are
                // converted first; every path sets the cached image getter used to render the
                // text.
                if (pushMsg.contains("/face") || pushMsg.contains("/obj")) {
					pushMsg = CmmAndUtil.checkEmoticonInMsg(context, pushMsg);
					imageGetter = getImageGetter(context);
				} else if ((pushMsg.toLowerCase().endsWith(".png")) || (pushMsg.toLowerCase().endsWith(".gif")) ) {
                    pushMsg = CmmAndUtil.checkEmogi(context, pushMsg);
					imageGetter = getImageGetter(context);
				} else {
					imageGetter = getImageGetter(context);
				}
				CmmAndUtil.showNotification(context, title, k4Value,
                        pushMsg, roomKeyValue, k1Value, vibrate, true, imageGetter);
            } else {
                // Only kind "5" with a badge value reaches this. A badge of "0" cancels all
                // notifications and stores zero counts, while "7" stores 7 in the first count
                // slot. Either way the icon badge is set to the parsed number.
                if (k1Value.equals(FCM_MSGKIND_BADGE) && (badge != null) && (processBadge)) {
                    int count = (int) Integer.parseInt(badge);
                    if (count == 0) {
                        CmmAndUtil.cancelAllNotification(context);
                        Config.sharedInstance().storeBadgeCount(context, 0, 0, 0, 0);
                        CmmAndUtil.updateIconBadgeCount( context, Integer.parseInt(badge));
                    } else {
                        Config.sharedInstance().storeBadgeCount(context, Integer.parseInt(badge),0,0,0);
                        CmmAndUtil.updateIconBadgeCount( context, Integer.parseInt(badge));
                    }
                }
            }


        } catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns true when the room key appears among the push table rows owned by the user id stored
	 * under OPT1600 (empty string if unset); a null result or any exception gives false, and
	 * roomKey must be non-null because equals is called on it.
	 */
	public boolean checkChatRoomPushMapFromDB(Context context, String roomKey) {
        // The helper is created once on first use and kept in the field.
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper(context);
        }

		String sql = " SELECT room_key"
                + " FROM " +TPushNotificationOnOff.TABLENAME
                + " WHERE " +TPushNotificationOnOff.DMSG_OWNER + " = ? ";

        String[] bindArray = null;
        List<String> bindList = new ArrayList<>();

        try {
            SharedPreferences prefs = context.getSharedPreferences("UCA", Context.MODE_PRIVATE);
            String userId = prefs.getString("OPT1600","");
            bindArray = new String[]{userId};
            LinkedList<Data> dataList = SqlRunner.executeQueryToDataList(databaseHelper, sql, bindArray);
            if (dataList == null) {
                return false;
            }
            String saveRoomKey;
            for (int i = 0; i < dataList.size(); i++) {
                saveRoomKey = dataList.get(i).get(TPushNotificationOnOff.ROOM_KEY);
                String t = "==== "+saveRoomKey;
                if (roomKey.equals(saveRoomKey)) {
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
	}

	private void updateBadgeCount(final Context context) {
		// BADGE_COUNT_UPDATE
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", context.getPackageName() + ".activity.MainActivity");
		// The broadcast carries the value from getIncrementBadgeCount.
		intent.putExtra("badge_count", Config.sharedInstance().getIncrementBadgeCount(context));
		context.sendBroadcast(intent);
		String t = "updateBadgeCount -> "+Config.sharedInstance().getTotalBadgeCount(context);
	}

	/**
	 * A null count returns at once. The pushed count is stored on its own, while the broadcast
	 * adds the stored alarm count: badge "3" with 2 alarms broadcasts 5; a non-numeric count is
	 * caught and printed.
	 */
	private void updateBadgeCountByPush(final Context context, String badgeCnt) {
		if (badgeCnt == null) {
			return;
		}
		try {
		    int a = Integer.parseInt(badgeCnt);
			int b = Config.sharedInstance().getAlarmCount(context);
			int n_count = a + b; // (badge count) + (alarm count)
			Config.sharedInstance().storeOnlyBadgeCount(context, a);
			// BADGE_COUNT_UPDATE
			Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
			intent.putExtra("badge_count_package_name", context.getPackageName());
			intent.putExtra("badge_count_class_name", context.getPackageName() + ".activity.MainActivity");
			intent.putExtra("badge_count", n_count);
			context.sendBroadcast(intent);

			if (Config.sharedInstance().enableOreoAlwaysNotification) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					CmmAndUtil.displayLoginNotification(context);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null or blank counts become 0; a non-numeric count throws NumberFormatException from
	 * parseInt to the caller.
	 */
	private void updateBadgeCountNew(final Context context, String count) {
		if (count == null || count.trim().isEmpty()) {
			count = "0";
		}
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", context.getPackageName() + ".activity.MainActivity");
		intent.putExtra("badge_count", Integer.parseInt(count));
		context.sendBroadcast(intent);
	}

	/**
	 * Returns the cached getter, creating it on the first call; each img source is looked up as a
	 * drawable resource name in the app package.
	 */
	public Html.ImageGetter getImageGetter(final Context context) {

		if (imageGetter == null) {

			imageGetter = new Html.ImageGetter() {//이미지를 내문자열에 삽입
				public Drawable getDrawable(String source) {
					int rid = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
					Drawable d = context.getResources().getDrawable(rid);
					int ih = 55;
					int iw = 53;
					// setBounds takes left, top, right and bottom, so the image is 55 wide and 53
					// tall.
					d.setBounds(0, 0, ih, iw);
					return d;
				}
			};
		}
		return imageGetter;
	}
}
