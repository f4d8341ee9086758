package app.common.util;

import com.belrolia.data.BuddyVO;
import com.belrolia.data.ChatVO;
import com.belrolia.util.urls.UCLog;

import java.util.Arrays;
import java.util.List;

/**
 * Debug logging of collections and chat lines handled by the chat screens.
 */
public class CollectionUtil {

    private static final String TAG = "CollectionUtil";

    /** Logs the ids and names of the buddies. */
    public static void logItems(List<BuddyVO> buddies) {
        if (buddies == null) {
            UCLog.d(TAG, "buddies: null");
            return;
        }
        StringBuilder sb = new StringBuilder("buddies[").append(buddies.size()).append("]:");
        // Only a null list is handled. A null element in the list throws here.
        for (BuddyVO buddy : buddies) {
            sb.append(' ').append(buddy.getUserId()).append('(').append(buddy.getUserName()).append(')');
        }
        UCLog.d(TAG, sb.toString());
    }

    /** Logs the items of the array. */
    public static void logItems(String[] items) {
        // Arrays.toString prints null elements as "null".
        UCLog.d(TAG, items == null ? "items: null" : "items[" + items.length + "]: " + Arrays.toString(items));
    }

    /** Logs the identifying fields of a chat line as it is being built. */
    public static void initChatVO(ChatVO chat) {
        if (chat == null) {
            UCLog.d(TAG, "chat: null");
            return;
        }
        UCLog.d(TAG, "chat: room=" + chat.getChatTempRoomKey() + " line=" + chat.getChatLineNumber()
                + " cmd=" + chat.getChatCmd() + " gubun=" + chat.getchatGubun() + " say=" + chat.getChatSayId());
    }
}
