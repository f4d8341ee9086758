package com.belrolia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.translate.model.TranslationStatus;
import app.module.zoom.ZoomApi;
import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.belrolia.data.ChatMstVO;
import com.belrolia.data.ChatVO;
import com.belrolia.data.FileVO;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.Servers;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.Config;
import com.belrolia.util.FileUtil;
import com.belrolia.util.RoundDialog;
import com.unnamed.b.atv.model.TreeNode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Hosts the chat screen and turns picker, camera and file results into ChatViewEvent posts on the
 * default EventBus.
 */
public class ChatViewActivity extends FragmentActivity implements View.OnClickListener {
    private static final String TAG = ChatViewActivity.class.getSimpleName();


    public interface FragmentCallback{
        void onAction();
    }
    private Fragment contentFragment;
    private BottomSheetFragment listAdapter;
    private ChatRoomFragment chatInfoFragment;

    public ChatMstVO chatRoom;
    private FragmentCallback backCallback;


    private ChatUnreadUserFragment extraPanel;
    /**
     * Shared event carrier. The type code decides which fields are filled, for example 1 for a
     * camera capture, 2 for copied attachments, 11 for orientation and 13 for a fragment push.
     */
    public static class ChatViewEvent {
        public String message;
        public String first;
        public String date;
        public String title;
        public int index;
        public int arg;
        public String location;
        public int type;
        public String content;
        public String senderName;
        public Object extra;
        public String url;
        public String extraText;
        public ArrayList<ChatVO> chatList;
        public boolean flag;
        public FileVO file;
        public Object payload;
        public ArrayList<String> filePaths;
        public List<TranslationStatus> items;
        public String text;
        public String name;

        public ChatViewEvent(int type) {
            this.type = type;
        }

        public ChatViewEvent(int type, int arg) {
            this.type = type;
            this.arg = arg;
        }



    }


    private LoginUserVO loginUser;
    private RelativeLayout rootLayout;




    private ArrayList<TreeNode> treeNodes;
    private Long downloadId;

    /**
     * The attach-panel flag starts true, so a back press with no open fragment or panel hides it
     * before anything else is checked.
     */
    private boolean exitRequested = false, attachHidden = true, loading = false;
    boolean panelVisible = false;
    boolean stateFlag = false;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case 7003:
                if (data != null) {
                    Uri movieUri = data.getData();
                    Cursor cursor = null;
                    String filePath = null;
                    try {
                        String[] proj = { MediaStore.Video.Media.DATA };
                        cursor = managedQuery(movieUri, proj, null, null, null);
                        if (cursor != null) {
                            // Resolves the picked video to a file path through the MediaStore DATA
                            // column. Any failure in the query or the copy is caught and printed,
                            // and then no event is posted.
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);

                            cursor.moveToFirst();
                            filePath = cursor.getString(column_index);
                        }
                        if (filePath != null && requestCode == 7003 ) {
                            ArrayList<String> filePathArray = new ArrayList<>();
                            // The posted path is the one returned by fileCopyForChat, not the
                            // original picked file.
                            filePathArray.add(FileUtil.fileCopyForChat(new File(filePath)).getPath());
                            ChatViewEvent event = new ChatViewEvent(2);
                            // data is already known to be non-null here, so index is always -1.
                            event.index = data == null ? 0 : -1;
                            event.filePaths = filePathArray;
                            EventBus.getDefault().post(event);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            case 6001:
                ArrayList<String> cameraFilePath = new ArrayList<>();
                // Photos are rotated and posted only on RESULT_OK. A cancelled capture posts
                // nothing.
                if (resultCode == RESULT_OK && CmmAndUtil.captureFileUri != null) {
                    CmmAndUtil.rotateCameraPicture(CmmAndUtil.captureFileUri);
                    cameraFilePath.add(CmmAndUtil.captureFileUri.getPath());
                    ChatViewEvent event = new ChatViewEvent(1);
                    event.index = resultCode;
                    if(resultCode == RESULT_OK){
                        event.filePaths = cameraFilePath;
                    }
                    EventBus.getDefault().post(event);
                }

                // Cleared on every result so the next capture cannot reuse an old URI.
                CmmAndUtil.captureFileUri = null;
                break;
            case 6003:

                // Unlike a photo capture, this posts even on cancel. index then carries the result
                // code and filePaths stays null.
                if (CmmAndUtil.captureFileUri != null) {
                    ArrayList<String> cameraFilePathArray = new ArrayList<>();
                    cameraFilePathArray.add(CmmAndUtil.captureFileUri.getPath());
                    ChatViewEvent event = new ChatViewEvent(1);
                    event.index = resultCode;
                    if(resultCode == RESULT_OK){
                        event.filePaths = cameraFilePathArray;
                    }
                    EventBus.getDefault().post(event);
                }
                CmmAndUtil.captureFileUri = null;
                break;
            case 7001:
                List<String> photos;
                List<String> videos;
                ArrayList<String> attachFiles = new ArrayList<String>();
                ArrayList<String> totalFiles = new ArrayList<>();
                if (data != null) {
                    // The custom picker returns both lists under these extras. Both photo and
                    // video picks use request code 7001, so both lists are merged into one event.
                    photos = (List<String>) data.getSerializableExtra("PHOTOS");
                    videos = (List<String>) data.getSerializableExtra("VIDEOS");

                    if (photos != null && photos.size() > 0) {
                        totalFiles.addAll(photos);
                    }

                    if (videos != null && videos.size() > 0) {
                        totalFiles.addAll(videos);
                    }

                    if (requestCode == 7001) {
                        for (String path : totalFiles) {
                            File file = new File(path);
                            attachFiles.add(FileUtil.fileCopyForChat(file).getPath());
                        }

                        ChatViewEvent event = new ChatViewEvent(2);
                        // As with 7003, data is non-null inside this block, so index is -1.
                        event.index = data == null ? 0 : -1;
                        event.filePaths = attachFiles;
                        EventBus.getDefault().post(event);
                    }
                }
                break;

            case 8005: {
                if (resultCode == RESULT_OK){
                    if (data != null) {
                        Uri uri = data.getData();
                        try {
                            String filePath = FileUtil.getFilePath(getApplicationContext(), uri);
                            // The break leaves the switch once the copy task starts. After a
                            // caught exception, control reaches the end of the switch anyway.
                            new FileCopyTask().execute(new String[][]{new String[]{filePath}});
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

    }



    @Override
    public void onBackPressed() {

        if (listAdapter != null && listAdapter.isVisible()) {
            listAdapter.dismissToChat();
        } else if (backCallback != null) {
            backCallback.onAction();
        } else if (contentFragment != null) {
            // A bottom sheet is dismissed with false and any other content fragment with true.
            if(contentFragment instanceof BottomSheetFragment) {
                dismissFragment(contentFragment, false);
            }else{
                dismissFragment(contentFragment, true);
            }
        } else if (chatInfoFragment != null) {
            closeChatInfo();
        }
         else if (extraPanel != null) {
            fadeOutFragment();
        } else if (attachHidden) {
            hideAttachPanel(0);
        } else if (Config.sharedInstance().enableTextTranslateChat && panelVisible) {
            resetInputPanel();
        } else if (exitRequested) {
            toggleSearch();
        } else {
            // The flag is set before leaving, so it is already true while the room is being left.
            loading = true;
            leaveChatRoom();
        }
    }

    /* 버튼 클릭 이벤트 */
    @Override
    public void onClick(View view) {
        Intent intent;
        // Every clickable view must carry a numeric String tag. Any other tag makes parseInt or
        // the cast throw.
        int tag = Integer.parseInt(((String) view.getTag()));
        switch (tag){
            case 0: // 앨범
                // On-premise servers without the all-option setting use the system gallery.
                // Otherwise the custom picker is used, and it replies on 7001.
                if(!Servers.sharedInstance().isUCWORKSCloud && !Config.sharedInstance().enableUseAllOption)
                    CmmAndUtil.startPhotoGallery(this, 7001);
                else {
                    intent = new Intent(ChatViewActivity.this, PhotoPickerCustomActivity.class);
                    intent.putExtra("Type", "PHOTOS");
                    startActivityForResult(intent, 7001);
                }
                break;
            case 1: // 카메라
                CmmAndUtil.startCameraPhoto(this, 6001);

                break;
            case 2: // 동영상
                // Returns early and starts no picker when movie transfer is disabled. Case 3 does
                // the same.
                if (Config.sharedInstance().disableMovieTransfer) return;
                if(!Servers.sharedInstance().isUCWORKSCloud && !Config.sharedInstance().enableUseAllOption)
                    CmmAndUtil.startMovieGallery(this, 7003);
                else {
                    intent = new Intent(ChatViewActivity.this, PhotoPickerCustomActivity.class);
                    intent.putExtra("Type", "VIDEOS");
                    // The video pick goes through 7001, not 7003, so its result arrives as the
                    // VIDEOS extra.
                    startActivityForResult(intent, 7001);
                }
                break;
            case 3: // 캠코더
                if (Config.sharedInstance().disableMovieTransfer) return;
                CmmAndUtil.startCameraVideo(this, 6003);
                break;
            case 4: // 파일

                if(!Servers.sharedInstance().isUCWORKSCloud && !Config.sharedInstance().enableUseAllOption) {

                    DialogSelectionListener callback = new DialogSelectionListener() {
                        @Override
                        public void onSelectedFilePaths(String[] files) {
                            // An empty selection shows a dialog and copies nothing.
                            if (files == null || files.length == 0) {
                                RoundDialog.showDialog(ChatViewActivity.this, null, getString(R.string.sen083), null, null, null, 0, true);
                                return;
                            }
                            new FileCopyTask().execute(files);
                        }
                    };

                    CmmAndUtil.startFileChooser(this, callback);
                }else{
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");


                    startActivityForResult(intent, 8005);
                }



                break;
            case 5:
                ActivityRouter.getInstance().startActivityWithList(this, AddUserActivity.class, "ADDING_USERS", chatRoom.getChatBuddyList());
                break;
            case 6: // 통화
                showCallMenu();
                break;

            case 7:
                ChannelFragment fragment = new ChannelFragment();
                fragment.fromChatroom = true;

                // story stays empty unless the poll rule's HTTP method is exactly "GET".
                String story = "";
                if(loginUser.getRuleFuncPoll1HttpMethod().equals("GET")){
                    story = loginUser.getBuddyVo().parseUrlForPoll(loginUser.getRuleFuncPoll1Url(), chatRoom);
                }

                String logMsg = "설문 작성 url -> " + loginUser.getBuddyVo().parseUrlForPoll
                        (loginUser.getRuleFuncPoll1Url(), chatRoom);
                if(loginUser.getRuleUser118ChannelBrowser()) {
                    Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(story));
                    this.startActivity(intent2);
                } else {
                    fragment.channelUrl = story;
                    fragment.title = getString(R.string.lb179);
                    ChatViewEvent event = new ChatViewEvent(13);
                    event.payload = fragment;
                    // The room view opens the channel fragment carried in payload.
                    EventBus.getDefault().post(event); // fragment push
                }
                break;
            case 8:
                showConferenceMenu();
                break;

            case 9:
                sendRemoteControlRequest();
                break;
            case 10: {
                RoundDialog.showInputDialog(this, getString(R.string.videoMeeting_makeRoom)
                        , getString(R.string.videoMeeting_title), new RoundDialog.InputDialogCallback() {
                            @Override
                            public void onPositiveClicked(Dialog dialog, CharSequence s) {
                                if (s.toString().trim().length() > 0) {
                                    // The title is trimmed and then stripped of newlines, so "
                                    // Weekly\nSync " becomes "WeeklySync". A blank entry keeps the
                                    // dialog open and shows a toast.
                                    String roomTitle = s.toString().trim().replaceAll("\n", "");
                                    dialog.dismiss();
                                    startVideoMeeting(roomTitle);
                                } else {
                                    Toast.makeText(ChatViewActivity.this, getString(R.string.videoMeeting_RoomTitle_Check), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onNegativeClicked() {

                            }
                        }, 1, true, true);

                break;
            }
            case 11: {
                // The Zoom request is made only when this rule is set. Otherwise a notice is
                // shown.
                if (LoginUserVO.sharedInstance().isRuleURL42()) {

                    ZoomApi.instance().request(this, new ZoomApi.Callback() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            startZoomMeeting(result);
                        }

                        @Override
                        public void onError(String errorMsg) {
                            RoundDialog.showDialog(ChatViewActivity.this, getString(R.string.zoomApi_unKnownUser));
                        }
                    });
                } else
                    RoundDialog.showDialog(ChatViewActivity.this, getString(R.string.zoomApi_notStartMeeting));

                break;
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Posts type 11 with arg 2 for landscape and arg 1 for portrait. Any other orientation
        // value posts nothing.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            ChatViewEvent event = new ChatViewEvent(11);
            event.arg = 2;
            EventBus.getDefault().post(event);
        }else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            ChatViewEvent event2 = new ChatViewEvent(11);
            event2.arg = 1;
            EventBus.getDefault().post(event2);

        }
    }



}
