package com.belrolia.data;

import android.content.Context;

import com.belrolia.util.Config;

import app.alert.AlertManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps track of chat rooms whose push alerts are off, in three places: the static pushEnableMap,
 * the AlertManager room key store, and the Config alarm-off list. In the map, only rooms that are
 * off are present, mapped to false. createChatRoomPushMapFromDB rebuilds the map and the Config
 * list from AlertManager, and setEnableChatRoomPush updates all three. isEnabledChatRoomPush reads
 * only the map, while isEnabledChatRoomPushForFCM reads only the Config list, so it works even if
 * the map was never loaded.
 */
public class ChatRoomManager {

    public static final String TAG = "ChatRoomManager";

    /**
     * 푸시 알람 on/off map (on/off 정보, 키)의 쌍으로 되어 있음.
     */
    private static final HashMap<String, Boolean> pushEnableMap = new HashMap<String, Boolean>();


    /**
     * DB 에 저장된 알람 off 채팅방 목록으로 pushEnableMap 과 설정의 알람 off 목록을 다시 만든다.
     */
    public static void createChatRoomPushMapFromDB(Context ctx) {
        // The keys are read before taking the lock, so the store query does not hold
        // pushEnableMap.
        ArrayList<String> pushKeys = AlertManager.getInstance(ctx).getPushRoomKeys();
        synchronized (pushEnableMap) {
            if (pushEnableMap == null) {
                return;
            }
            pushEnableMap.clear();

            ArrayList<String> pushRulePushRoomKey = new ArrayList<String>();
            // The Config list is first saved empty; if pushKeys is null it stays empty, otherwise
            // the same list is filled and saved again.
            Config.sharedInstance().setAlarmOffChatRoomList(ctx, pushRulePushRoomKey);

            if (pushKeys != null) {
                for (String key : pushKeys) {
                    String msg = "createChatRoomPushMapFromDB : " + key;
                    pushEnableMap.put(key, false);

                    // The map keeps each key as stored, while the Config list gets the trimmed
                    // key.
                    pushRulePushRoomKey.add(key.trim());
                }
                Config.sharedInstance().setAlarmOffChatRoomList(ctx, pushRulePushRoomKey);
            }
        }
    }

    /**
     * 푸시(알림)가 설정 되어 있는지 여부를 판단
     */
    public static boolean isEnabledChatRoomPush(String chatRoomNum) {
        synchronized (pushEnableMap) {
            Boolean en = pushEnableMap.get(chatRoomNum);
            // A room with no entry counts as enabled.
            return en == null || en;
        }
    }

    /**
     * 설정에 저장된 알람 off 채팅방 목록으로 푸시 여부를 판단
     */
    public static boolean isEnabledChatRoomPushForFCM(String chatRoomNum, Context ctx) {
        boolean bPush = true;
        // 알람 설정
        ArrayList<String> pushList = new ArrayList<>();
        pushList.addAll( Config.sharedInstance().getAlarmOffChatRoomList(ctx) );
        if (pushList.size() > 0) {
            for (String item : pushList) {
                // Both sides are trimmed, so " 12" matches "12"; the loop keeps going after a
                // match, but the result does not change.
                if (chatRoomNum.trim().equals(item.trim())) {
                    bPush = false;
                }
            }
        }

        return bPush;
    }

    /**
     * 푸시 설정을 변경함.
     *
     * @param chatRoomNum 채팅방 키
     * @param isEnable    (true : 푸시 설정, false : 푸시 해제)
     */
    public static void setEnableChatRoomPush(Context ctx, String chatRoomNum, boolean isEnable) {
        synchronized (pushEnableMap) {
            if (isEnable) {
                // Enabling removes the entry instead of storing true, which keeps the map limited
                // to rooms that are off.
                pushEnableMap.remove(chatRoomNum);
            } else {
                pushEnableMap.put(chatRoomNum, false);
            }
        }
        AlertManager am = AlertManager.getInstance(ctx);
        if (isEnable) {
            am.deletePushRoomKey(chatRoomNum);
        } else {
            am.insertPushRoomKey(chatRoomNum);
        }

        // on/off 설정 관리
        ArrayList<String> pushRuleOnOffList = new ArrayList<>();
        pushRuleOnOffList.addAll( Config.sharedInstance().getAlarmOffChatRoomList(ctx) );

        // Only the Config list sees the trimmed number; the map and AlertManager above received it
        // as passed.
        chatRoomNum = chatRoomNum.trim();
        if (isEnable) {
            pushRuleOnOffList.remove(chatRoomNum);
        } else {
            // add does not check for an existing entry, and remove drops only the first equal one.
            pushRuleOnOffList.add(chatRoomNum);
        }
        Config.sharedInstance().setAlarmOffChatRoomList(ctx, pushRuleOnOffList);
    }
}
