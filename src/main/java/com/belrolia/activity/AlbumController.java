/*
 * Keeps the list of image thumbnails for a chat room's album and opens the image gallery at a
 * chosen entry. loadThumbs reads the room's thumbnails from ChatDatabase, keeps only image files,
 * hands the list to MainApplication and warms each thumbnail on a LoadThumbsTask. That task then
 * stores the list and posts ChatRoomEvent 1. New chats arrive through addThumb or addThumbs, are
 * warmed on a PreloadThumbsTask and parked in pendingList. They join thumbList only when
 * getThumbList or openGalleryAt calls mergePending, which drops repeated line keys and sorts
 * newest first.
 */
package com.belrolia.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.belrolia.data.ChatMstVO;
import com.belrolia.data.ChatVO;
import com.belrolia.data.ThumbChatData;
import com.belrolia.db.ChatDatabase;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;

public class AlbumController {
    /**
     * The room whose thumbnails loadThumbs asks ChatDatabase for.
     */
    private ChatMstVO chatMst;
    /**
     * Set by the onPostExecute of either task, so it turns true after the first batch of any kind,
     * including a PreloadThumbsTask batch that has not been merged yet.
     */
    private boolean loaded = false;

    /**
     * Warmed thumbnails waiting to be merged. addThumb and addThumbs create it before starting
     * their task, so PreloadThumbsTask.onPostExecute has a list to append to.
     */
    private ArrayList<ThumbChatData> pendingList;
    /**
     * Set by loadThumbs. mergePending reads it whenever pending entries exist.
     */
    private ArrayList<ThumbChatData> thumbList;

    public AlbumController(ChatMstVO chatMst) {
        this.chatMst = chatMst;
    }

    /**
     * Orders newest first and returns 0 for equal dates. Example: dates 100 and 200 give a
     * positive result, so the date-200 item comes first.
     */
    class ThumbDateComparator implements Comparator<ThumbChatData> {
        @Override
        public int compare(ThumbChatData o1, ThumbChatData o2) {
            return Long.compare(o2.getSendDate(), o1.getSendDate());
        }
    }

    /**
     * Moves pendingList into thumbList, skipping any entry whose line key is already there. Each
     * added entry is in thumbList by the time the next one is checked, so a key repeated inside
     * pendingList is added once. Example: thumbList keys [A, B] and pending [B, C, C] give [A, B,
     * C] before sorting. The list is re-sorted only when something was pending. pendingList is
     * then emptied so the same entries are not merged twice.
     */
    private void mergePending() {
        if (pendingList != null && pendingList.size() > 0) {
            for (ThumbChatData data : pendingList) {
                boolean skip = false;
                for (ThumbChatData p : thumbList) {
                    if (p.getLinekey().equals(data.getLinekey())) {
                        skip = true;
                        break;
                    }
                }
                if (!skip) {
                    thumbList.add(data);
                }
            }
            pendingList.clear();

            ThumbDateComparator comp = new ThumbDateComparator();
            Collections.sort(thumbList, comp);
        }
    }

    /**
     * Returns a new list holding only entries whose first attached file has an image extension;
     * null input gives null. The files string is split on '|', and the extension is taken from the
     * last dot and lower-cased. Example: 'Photo.JPG|doc.pdf' gives '.jpg' and is kept, while
     * 'doc.pdf|a.png' gives '.pdf' and is dropped. A name with no dot gives '' and is dropped, as
     * is an entry with null files.
     */
    private ArrayList<ThumbChatData> filterImages(ArrayList<ThumbChatData> origin) {
        if (origin == null) return null;
        ArrayList<ThumbChatData> result = new ArrayList<>();

        for (ThumbChatData data : origin) {
            String files = data.getFiles();
            if (files == null) continue;
            String file = files.split("\\|")[0];
            int dotIndex = file.lastIndexOf(".");
            String extension = dotIndex >= 0 ? file.substring(dotIndex).toLowerCase() : "";

            if (!extension.equals("")) {
                if (extension.equals(".jpg") || extension.equals(".jpeg") || extension.equals(".png") || extension.equals(".bmp") || extension.equals(".gif")) {
                    result.add(data);
                }
            }
        }
        return result;
    }

    /**
     * Merges pending thumbnails first, so callers also see entries added since loadThumbs. Returns
     * the live list, not a copy.
     */
    public ArrayList<ThumbChatData> getThumbList() {
        mergePending();
        return thumbList;
    }

    /**
     * Queues one chat only when its content kind is 2; other kinds start no task. Unlike
     * addThumbs, it does not check file expiry.
     */
    public void addThumb(ChatVO chat) {
        if (pendingList == null) {
            pendingList = new ArrayList<>();
        }
        ArrayList<ThumbChatData> chatData = new ArrayList<>();
        if (chat.getChatContentKind() == 2) {
            chatData.add(new ThumbChatData(chat));
        }
        if (chatData.size() > 0) {
            new PreloadThumbsTask().execute(chatData);
        }
    }

    public void addThumbs(ArrayList<ChatVO> chatList) {
        if (pendingList == null) {
            pendingList = new ArrayList<>();
        }

        ArrayList<ThumbChatData> list = new ArrayList<>();
        for (ChatVO chat : chatList)
            if (chat.getChatContentKind() == 2) {
                // With disableExpireFileDisplay on, chats whose local date CmmAndUtil reports as
                // expired are left out. With it off, every kind-2 chat is kept.
                if (Config.sharedInstance().disableExpireFileDisplay) {
                    if (!CmmAndUtil.checkIsFileExpired(chat.getChatDayofLocalDate()))
                        list.add(new ThumbChatData(chat));
                }
                else {
                    list.add(new ThumbChatData(chat));
                }
            }
        // No task is started for an empty batch.
        if (list.size() > 0) {
            new PreloadThumbsTask().execute(list);
        }
    }

    // 앨범 썸네일 미리 로딩
    public class PreloadThumbsTask extends AsyncTask<ArrayList<ThumbChatData>, Void, ArrayList<ThumbChatData>> {
        @Override
        protected ArrayList<ThumbChatData> doInBackground(ArrayList<ThumbChatData>... params) {
            // Each getThumbImage call runs off the UI thread. A failure on one item is printed and
            // the loop goes on, so the whole batch is still returned.
            ArrayList<ThumbChatData> list = params[0];
            try {
                for (ThumbChatData data : list) {
                    try {
                        data.getThumbImage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<ThumbChatData> results) {
            loaded = true;

            // Runs on the UI thread. The batch stays out of thumbList until the next mergePending.
            pendingList.addAll(results);
        }
    }

    // 앨범 썸네일 로딩 후
    public class LoadThumbsTask extends AsyncTask<ArrayList<ThumbChatData>, Void, ArrayList<ThumbChatData>> {
        @Override
        protected ArrayList<ThumbChatData> doInBackground(ArrayList<ThumbChatData>... params) {
            ArrayList<ThumbChatData> list = params[0];
            try {
                for (ThumbChatData data : list) {
                    try {
                        data.getThumbImage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<ThumbChatData> results) {
            loaded = true;
            // results is the same list loadThumbs passed in, now with thumbnails warmed. The event
            // carries it as data to EventBus subscribers.
            thumbList = results;

            ChatRoomFragment.ChatRoomEvent event = new ChatRoomFragment.ChatRoomEvent(1);
            event.data = results;
            EventBus.getDefault().post(event);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Opens the gallery at the position as given, without merging pending entries.
     */
    public void openGallery(Context context, int position) {
        ActivityStack.getInstance().openImageGallery(context, ChatImageGalleryActivity.class, position);
    }

    public void openGalleryAt(Context context, ChatVO vo) {
        try {
            // Merges first so the index counts entries the same way getThumbList returns them.
            mergePending();
            // The position is the index of the first entry whose line key matches the chat.
            // Example: keys [A, B, C] and chat key B give 1. When nothing matches, the loop runs
            // out and the position equals the list size, 3 here.
            int position = 0;
            for (ThumbChatData data : thumbList) {
                if (data.getLinekey().equals(vo.getChatLineKey())) {
                    break;
                }
                position++;
            }

            ActivityStack.getInstance().openImageGalleryWithDownload(context, ChatImageGalleryActivity.class, position, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces thumbList with a fresh database read, keeping only image entries, and registers
     * that list with MainApplication before LoadThumbsTask warms it. thumbList is readable at
     * once, but loaded changes only when the task finishes.
     */
    public void loadThumbs(Activity activity) {
        // 이미지 비동기 로드
        thumbList = new ArrayList<>();
        ChatDatabase.sharedInstance().getChatThumbList(chatMst, thumbList);
        thumbList = filterImages(thumbList);

        ((MainApplication)activity.getApplication()).setThumbChatList(thumbList);

        new LoadThumbsTask().execute(thumbList);
    }
}
