package com.belrolia.util;

import com.belrolia.data.BuddyVO;
import com.belrolia.data.LoginUserVO;

public class BuddyUtil {
    public static boolean getCanChat(LoginUserVO loginUser, BuddyVO buddyVO) {
        // 대화 가능 여부 (자신이 아니고, 사용자 상태가 1 이거나 상태별 대화 가능 규칙이 켜져 있고 온라인인 경우 true 반환)
        return !loginUser.getUserId().equals(buddyVO.getUserId()) && (buddyVO.getUserState() == 1 || loginUser.getRuleChat10CanChatOff() && buddyVO.userStateOnline());
    }
}
