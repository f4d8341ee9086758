/*
 * Keeps app-wide bookkeeping of the open screens and routes UI commands to whichever activity is
 * on top. Activities join and leave through addActivity and removeActivity, which update both the
 * activity list and a screen list; fragments and pending events also live in that screen list,
 * because it is the same object as the pending-event list. Every launch helper calls markLaunching
 * before startActivity, and isTopActivity answers false until addActivity or removeActivity next
 * runs. The postFragment methods and dismissAfterAnimation read the class of the last registered
 * activity to choose which EventBus event to post. The background and foreground methods post
 * PresentationTask events and set the background flag.
 */
package com.belrolia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;

import app.filetransfer.PresentationTask;

import com.belrolia.data.LoginUserVO;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.Config;

import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ActivityStack {
    /**
     * Holds only activities, in registration order. Index 0 is the root that closeExtraActivities
     * leaves open, and the last index is what isTopActivity and the post methods treat as the top.
     */
    private ArrayList<Activity> activityStack;

    /**
     * launching is raised by markLaunching and lowered by addActivity or removeActivity; while it
     * is raised, isTopActivity reports false for every activity. chatActive is only stored here
     * and read back.
     */
    private boolean launching, chatActive;
    /**
     * Set to true only after every earlier step of sendBackgroundState has succeeded. It is set to
     * false as the first step of either foreground method.
     */
    private boolean appInBackground;

    /**
     * Through screenStack it also holds the registered activities and fragments, so entries of all
     * three kinds are interleaved in one list.
     */
    private final ArrayList<Object> pendingEvents;

    // activities and the fragments they show, in the order they were opened; the last is the top
    // screen. It is the list of pending events, so peekPendingEvent sees the activity on top too.
    private final ArrayList<Object> screenStack;

    private static final ActivityStack instance = new ActivityStack();

    public static ActivityStack getInstance() { return instance; }

    public ActivityStack() {
        activityStack = new ArrayList<Activity>();
        launching = false;
        chatActive = false;
        appInBackground = false;
        pendingEvents = new ArrayList<Object>();
        // Because both fields point to the same list, clearFragments stops at a pending event as
        // well as at an activity, and removePendingEvent can take out an activity or fragment
        // entry.
        screenStack = pendingEvents;
    }

    public void addPendingEvent(Object event) {
        if (pendingEvents == null || pendingEvents.size() <= 0 ) {
            // nothing
        }
        else {
            Object lastEvent = peekPendingEvent();
            // Compares by identity against the last entry only, and that entry may be an activity
            // or a fragment. Adding e twice in a row stores it once, but adding e, f, e stores e
            // twice.
            if (lastEvent == event) {
                // same event as the last one is not added again
                return;
            }
        }
        pendingEvents.add(event);
    }
    public void removePendingEvent(Object event) {
        // ArrayList.remove(Object) drops only the first entry equal to the argument and does
        // nothing when no entry matches.
        pendingEvents.remove(event);
    }

    public ArrayList<Object> getPendingEvents() {
        // Returns the live shared list, so callers see and can change the same entries that the
        // screen methods use.
        return pendingEvents;
    }
    /**
     * The top entry, or null when the list is empty (callers test it with instanceof).
     */
    public Object peekPendingEvent() {
        // Peeking never removes anything; with three entries, count is 3 and index 2 is returned.
        int count = pendingEvents.size();
        return count > 0 ? pendingEvents.get(count - 1) : null;
    }

    public boolean isTopActivity(Activity activity) {
        synchronized(this) {
            // After markLaunching, every activity reports not-on-top until addActivity or
            // removeActivity clears the flag.
            if (launching) return false;
            if (activityStack.size() == 0) return false;
            // Only the activity list is consulted, so a fragment registered over the top activity
            // does not change the answer.
            Activity topActivity = activityStack.get(activityStack.size() - 1);

            // Uses reference equality, so only the exact instance registered last counts as the
            // top.
            return topActivity == activity;
        }
    }

    public synchronized boolean isInBackground() {
        return appInBackground;
    }

    public synchronized boolean isChatActive() {
        return chatActive;
    }

    public synchronized void setChatActive(boolean active) {
        chatActive = active;
    }


    // 액티비티 목록 관리
    public synchronized void addActivity(Activity activity) {
        // Appends to both lists, so the activity becomes the last entry of each. It also clears
        // any pending launch flag.
        activityStack.add(activity);
        screenStack.add(activity);
        launching = false;
    }

    public synchronized void markLaunching() {
        launching = true;
    }

    public synchronized void removeActivity(Activity activity) {
        // Removes the first matching entry from each list. Removing any activity, not only the top
        // one, also clears the launch flag.
        activityStack.remove(activity);
        screenStack.remove(activity);
        launching = false;
    }

    // a fragment shown over the top activity is registered on top of it
    public synchronized void addFragment(Fragment fragment) {
        // Fragments go only on the shared screen list, never on the activity list, so they never
        // affect isTopActivity or which activity the post methods target.
        screenStack.add(fragment);
    }

    public synchronized void removeFragment(Fragment fragment) {
        screenStack.remove(fragment);
    }

    /**
     * Drops the fragments registered over the top activity, so none stay registered after it
     * finishes.
     */
    public synchronized void clearFragments() {
        // Pops from the end while the last entry is a Fragment, and stops at the first activity or
        // pending event. For example, [A, F1, F2] becomes [A], while [A, F1, E, F2] becomes [A,
        // F1, E].
        while (screenStack.size() > 0 && screenStack.get(screenStack.size() - 1) instanceof Fragment) {
            screenStack.remove(screenStack.size() - 1);
        }
    }

    public synchronized ArrayList<Object> getStack() {
        // Hands out the shared list itself, not a copy. The lock covers only the return, not later
        // reads of the list.
        return screenStack;
    }

    // stores badge counts and reports the background state to the server
    public void sendBackgroundState(Activity activity) {
        try {
            // The badge counts come from static counters on MainTabFragment and are stored before
            // anything is posted.
            Config.sharedInstance().storeBadgeCount(activity, MainTabFragment.unreadTotalCount,
                    MainTabFragment.unreadChatCount, MainTabFragment.unreadMessageCount,
                    MainTabFragment.unreadNoticeCount);
            // Pending messages are cancelled first, so the background event built next is queued
            // after the cancellation.
            PresentationTask.getInstance().cancelPendingMessages();
            PresentationTask.Event message = new PresentationTask.Event(106);
            // arg1 carries the unread total. The launcher icon badge is updated only when that
            // total is above zero, so a zero total leaves the icon badge as it was.
            message.arg1 = MainTabFragment.unreadTotalCount;
            if (MainTabFragment.unreadTotalCount > 0) {
                String log = "sendBackgroundState -> unreadTotalCount -> " + MainTabFragment.unreadTotalCount;
                CmmAndUtil.updateIconBadgeCount(activity, MainTabFragment.unreadTotalCount);
            }
            PresentationTask.getInstance().postEvent(message);
            // Assigned last, so if any earlier step throws, the catch below leaves the flag at its
            // previous value.
            appInBackground = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // reports the current user state to the server when returning to the foreground
    public void sendForegroundState(Activity activity) {
        try {
            // Cleared before anything can throw, so the app counts as foreground even when storing
            // or posting fails below.
            appInBackground = false;
            Config.sharedInstance().storeloginMilliseconds(activity);
            PresentationTask.Event message = new PresentationTask.Event(107);
            // arg1 is the logged-in user's current state, taken from the LoginUserVO singleton.
            message.arg1 = LoginUserVO.sharedInstance().getBuddyVo().getUserState();
            PresentationTask.getInstance().postEvent(message);
            // MainActivity event 43 is posted only when Config.enableVoiceChat is set; otherwise
            // this method does the same as sendForegroundStateWithoutVoiceChat.
            if (Config.sharedInstance().enableVoiceChat) {
                MainActivity.MessageEvent event = new MainActivity.MessageEvent(43);
                EventBus.getDefault().post(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as sendForegroundState minus the EventBus post, whatever Config.enableVoiceChat
     * holds.
     */
    public void sendForegroundStateWithoutVoiceChat(Activity activity) {
        try {
            appInBackground = false;
            Config.sharedInstance().storeloginMilliseconds(activity);
            PresentationTask.Event message = new PresentationTask.Event(107);
            message.arg1 = LoginUserVO.sharedInstance().getBuddyVo().getUserState();
            PresentationTask.getInstance().postEvent(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 액티비티 오픈(이벤트전달함)
    public synchronized void startActivityWithExtra(Context fromContext,
                                                         Class<?> classToOpen, 
                                                         String name, 
                                                         Serializable extra) {
        // Raised before startActivity, so isTopActivity reports false from here until addActivity
        // or removeActivity next runs.
        markLaunching();
        Intent intent = new Intent(fromContext, classToOpen);
        intent.putExtra(name, extra);
        fromContext.startActivity(intent);
    }

    // closes every activity above the root, except MainActivity
    public synchronized void closeExtraActivities() {
        // With only the root or no activity registered, there is nothing to close.
        if (activityStack.size() <= 1) return;

        // Walks from the top down to index 1. Index 0 is never visited, so the root activity stays
        // open whatever its class.
        for (int i = activityStack.size() - 1; i > 0; i--) {
            Activity activity = activityStack.get(i);

            // Activity types that have their own close method are closed through it instead of
            // finish().
            if (activity instanceof ChatViewActivity) {
                ChatViewActivity a = (ChatViewActivity) activity;
                a.leaveChatRoom();
            } else if (activity instanceof AddUserActivity) {
                AddUserActivity a = (AddUserActivity) activity;
                a.exit();
            } else if (activity instanceof ShareListActivity) {
                ShareListActivity a = (ShareListActivity) activity;
                a.closeScreen();
            } else if (activity instanceof MessageSearchActivity) {
                MessageSearchActivity a = (MessageSearchActivity)activity;
                a.closeActivity();
            } else if (activity instanceof ChatImageGalleryActivity) {
                ChatImageGalleryActivity a = (ChatImageGalleryActivity)activity;
                a.closeGallery();
            } else if(activity instanceof MainActivity) {
                // A MainActivity found above the root is skipped and left open.
                continue;

            } else {
                // Any class without its own branch is simply finished.
                activity.finish();
            }
        }
    }

    // 공통팝업(액션시트) - 닫기
    public synchronized void dismissAfterAnimation(final BottomSheetFragment self) {

        // The top activity is read once, under the lock, when dismissal starts; the listener
        // chosen here runs later, when the slide-out animation ends. An empty activity list makes
        // this get(-1) throw IndexOutOfBoundsException.
        final Activity currentActivity = activityStack.get(activityStack.size() - 1);
        Animation.AnimationListener listener = null;

        // A null top entry gets the same listener as the final else branch: both post MainActivity
        // event 33 with the fragment.
        if (currentActivity == null) {
            listener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    MainActivity.MessageEvent event = new MainActivity.MessageEvent(33);
                    event.data = self;
                    EventBus.getDefault().post(event);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            };
        } else if (currentActivity instanceof ChatViewActivity) {
            listener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // When a chat screen is on top, the fragment is handed to ChatViewActivity as
                    // ChatViewEvent 16 instead.
                    ChatViewActivity.ChatViewEvent event = new ChatViewActivity.ChatViewEvent(16);
                    event.data = self;
                    EventBus.getDefault().post(event);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            };
        } else if (currentActivity instanceof MessageSearchActivity) {
            listener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // MessageSearchActivity gets its own event 11, with the fragment in payload
                    // rather than data.
                    MessageSearchActivity.MessageEvent event = new MessageSearchActivity.MessageEvent(11);
                    event.payload = self;
                    EventBus.getDefault().post(event);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            };
        } else {
            listener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    MainActivity.MessageEvent event = new MainActivity.MessageEvent(33);
                    event.data = self;
                    EventBus.getDefault().post(event);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            };
        }

        // Starts the slide-out; nothing is posted until the animation's end callback fires.
        self.slideOutWithListener(listener);//슬라이스아웃 시작
    }


/************************************************************************************
 * Fragment events posted to the activity currently on top
 * ************************************************************************************/
    public synchronized void postFragmentShow(BottomSheetFragment self) {
        EventBus eventBus = EventBus.getDefault();
        // Like every post method below, this reads the last registered activity to pick the event
        // class and code, puts the fragment in data or payload, and needs at least one registered
        // activity.
        Activity currentActivity = activityStack.get(activityStack.size() - 1);

        final Object event;

        // Only MessageSearchActivity has its own show event (10). Every other top activity,
        // ChatViewActivity included, gets MainActivity event 32.
        if (currentActivity instanceof MessageSearchActivity) {
            event = new MessageSearchActivity.MessageEvent(10);
            ((MessageSearchActivity.MessageEvent)event).payload = self;
            eventBus.post(event);
        }
        else {
            event = new MainActivity.MessageEvent(32);
            ((MainActivity.MessageEvent)event).data = self;
            eventBus.post(event);
        }
    }

    public synchronized void postFragmentSwap(Fragment child) {
        EventBus eventBus = EventBus.getDefault();
        Activity currentActivity = activityStack.get(activityStack.size() - 1);

        Object event;

        // Swap is routed three ways: ChatViewEvent 13, MessageSearchActivity event 4, otherwise
        // MainActivity event 11.
        if (currentActivity instanceof ChatViewActivity) {
            event = new ChatViewActivity.ChatViewEvent(13);
            ((ChatViewActivity.ChatViewEvent)event).data = child;
            eventBus.post(event);
        }
        else if (currentActivity instanceof MessageSearchActivity) {
            event = new MessageSearchActivity.MessageEvent(4);
            ((MessageSearchActivity.MessageEvent)event).payload = child;
            eventBus.post(event);
        }
        else {
            event = new MainActivity.MessageEvent(11);
            ((MainActivity.MessageEvent)event).data = child;
            eventBus.post(event);
        }
    }

    public synchronized void postFragmentPop(Fragment child) {
        EventBus eventBus = EventBus.getDefault();
        Activity currentActivity = activityStack.get(activityStack.size() - 1);

        Object event;

        // Pop has no ChatViewActivity case, so with a chat screen on top it goes to MainActivity
        // as event 14.
        if (currentActivity instanceof MessageSearchActivity) {
            event = new MessageSearchActivity.MessageEvent(7);
            ((MessageSearchActivity.MessageEvent)event).payload = child;
            eventBus.post(event);
        }
        else {
            event = new MainActivity.MessageEvent(14);
            ((MainActivity.MessageEvent)event).data = child;
            eventBus.post(event);
        }

    }

    public synchronized void postFragmentPush(Fragment child) {
        EventBus eventBus = EventBus.getDefault();
        Activity currentActivity = activityStack.get(activityStack.size() - 1);

        Object event;

        // Push is routed three ways, and its ChatViewEvent 14 carries the fragment in the fragment
        // field rather than data.
        if (currentActivity instanceof ChatViewActivity) {
            event = new ChatViewActivity.ChatViewEvent(14);
            ((ChatViewActivity.ChatViewEvent)event).fragment = child;
            eventBus.post(event);
        }
        else if (currentActivity instanceof MessageSearchActivity) {
            event = new MessageSearchActivity.MessageEvent(5);
            ((MessageSearchActivity.MessageEvent)event).payload = child;
            eventBus.post(event);
        }
        else {
            event = new MainActivity.MessageEvent(12);
            ((MainActivity.MessageEvent)event).data = child;
            eventBus.post(event);
        }
    }

    public synchronized void postFragmentReplace(Fragment child) {
        EventBus eventBus = EventBus.getDefault();
        Activity currentActivity = activityStack.get(activityStack.size() - 1);

        Object event;

        // Replace posts MessageSearchActivity event 6, and MainActivity event 13 for any other top
        // activity.
        if (currentActivity instanceof MessageSearchActivity) {
            event = new MessageSearchActivity.MessageEvent(6);
            ((MessageSearchActivity.MessageEvent)event).payload = child;
            eventBus.post(event);
        }
        else {
            event = new MainActivity.MessageEvent(13);
            ((MainActivity.MessageEvent)event).data = child;
            eventBus.post(event);
        }
    }

    public synchronized void postFragmentHide(Fragment child) {
        EventBus eventBus = EventBus.getDefault();
        Activity currentActivity = activityStack.get(activityStack.size() - 1);

        Object event;

        // MessageSearchActivity receives event 6; any other top activity gets MainActivity event
        // 37.
        if (currentActivity instanceof MessageSearchActivity) {
            event = new MessageSearchActivity.MessageEvent(6);
            ((MessageSearchActivity.MessageEvent)event).payload = child;
            eventBus.post(event);
        }
        else {
            event = new MainActivity.MessageEvent(37);
            ((MainActivity.MessageEvent)event).data = child;
            eventBus.post(event);
        }
    }

    public synchronized void postFragmentRemove(Fragment child) {
        EventBus eventBus = EventBus.getDefault();
        Activity currentActivity = activityStack.get(activityStack.size() - 1);

        Object event;

        // MessageSearchActivity receives event 7; any other top activity gets MainActivity event
        // 38.
        if (currentActivity instanceof MessageSearchActivity) {
            event = new MessageSearchActivity.MessageEvent(7);
            ((MessageSearchActivity.MessageEvent)event).payload = child;
            eventBus.post(event);
        }
        else {
            event = new MainActivity.MessageEvent(38);
            ((MainActivity.MessageEvent)event).data = child;
            eventBus.post(event);
        }
    }

    /************************************************************************************
     * 액티비티 실행 시작
     * ************************************************************************************/
    //액티비티 오픈 - 영상통화
    public synchronized void startVideoChat(Context context, Class<?> classToOpen,
                                            String type, String id, String name, String part, String image, String buddyId) {
        markLaunching();

        Intent intent = new Intent(context, classToOpen);
        intent.putExtra("type", type);
        intent.putExtra("userId", id);
        intent.putExtra("userName", name);
        intent.putExtra("userPart", part);
        intent.putExtra("imageUrl", image);
        intent.putExtra("buddyId", buddyId);
        // This is the only extra that differs from startVoiceChat.
        intent.putExtra("video", true);

        // An activity started from a Context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK.
        // setFlags also replaces any flags already on the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    //액티비티 오픈 - 음성통화
    public synchronized void startVoiceChat(Context context, Class<?> classToOpen,
                                            String type, String id, String name, String part, String image, String buddyId) {
        // Mirrors startVideoChat with video set to false, and flags the launch first in the same
        // way.
        markLaunching();
        Intent intent = new Intent(context, classToOpen);
        intent.putExtra("type", type);
        intent.putExtra("userId", id);
        intent.putExtra("userName", name);
        intent.putExtra("userPart", part);
        intent.putExtra("imageUrl", image);
        intent.putExtra("buddyId", buddyId);
        intent.putExtra("video", false);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    //액티비티 오픈 - 일반 액티비티
    public synchronized void launchActivity(Context context, Class<?> classToOpen) {
        // Starts the activity with no extras or flags; launchActivityDirect below performs the
        // same steps.
        markLaunching();
        Intent intent = new Intent(context, classToOpen);
        context.startActivity(intent);
    }

    //액티비티 오픈 - 단순 액티비티
    public synchronized void launchActivityDirect(Context context, Class<?> classToOpen) {
        markLaunching();
        Intent intent = new Intent(context, classToOpen);
        context.startActivity(intent);
    }

    //액티비티 오픈 - 이미지 갤러리 띄우기
        public synchronized void openImageGallery(Context context, Class<?> classToOpen, int index){
        // Opens the gallery at the given index with album view and download both off.
        markLaunching();
        Intent intent = new Intent(context, classToOpen);
        intent.putExtra("index", index);
        intent.putExtra("showAlbum", false);
            intent.putExtra("download", false);
        context.startActivity(intent);
    }


    //액티비티 오픈 - 이미지 갤러리 띄우기 - 다운로드
    public synchronized void openImageGalleryWithDownload(Context context, Class<?> classToOpen, int index,boolean isDownloadMode){
        markLaunching();
        Intent intent = new Intent(context, classToOpen);
        intent.putExtra("index", index);
        intent.putExtra("showAlbum", false);
        // This is the only gallery variant whose download flag comes from the caller.
        intent.putExtra("download", isDownloadMode);
        context.startActivity(intent);
    }

    //액티비티 오픈 - 이미지 갤러리 띄우기 - 앨범전달
    public synchronized void openImageGalleryAlbum(Context context, Class<?> classToOpen, boolean showAlbum){
        markLaunching();
        Intent intent = new Intent(context, classToOpen);
        // Album mode always starts at index 0; showAlbum comes from the caller and download stays
        // off.
        intent.putExtra("index", 0);
        intent.putExtra("showAlbum", showAlbum);
        intent.putExtra("download", false);
        context.startActivity(intent);
    }


}
