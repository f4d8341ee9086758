/*
 * Chooses which of the chat screen's bottom action buttons appear and in what order.
 * bindBottomButtons starts from seven default type codes held as strings. It removes or appends
 * codes according to the logged-in user's rules, the app config and the chat room type. It then
 * walks the resulting list, filling the layout's buttons from the first slot onward, with each
 * code indexing the icon and label arrays. The activity receives every click, and each button's
 * tag carries its type code.
 */
package com.belrolia.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belrolia.data.ChatMstVO;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.Servers;
import com.belrolia.uca.R;
import com.belrolia.util.Config;

import java.util.ArrayList;

public class ChatBottomButtons {
    /**
     * Only the first 12 slots are filled from the layout, and slot 12 stays null. Slots are filled
     * in list order, so a button's position says nothing about its type.
     */
    private Button[] bottomButtons = new Button[13];
    /**
     * Indexed by type code: code n uses buttonIconIds[n] and buttonLabelIds[n]. Both arrays must
     * keep the same order, covering the codes 0 through 11.
     */
    int[] buttonIconIds = {
            R.drawable.ic_add_picture,
            R.drawable.ic_take_camera,
            R.drawable.ic_add_movie,
            R.drawable.ic_take_movie,
            R.drawable.ic_add_document,
            R.drawable.ic_add_person,
            R.drawable.ic_voice_call,
            R.drawable.ic_poll_colored,
            R.drawable.ic_voice_recorder,
            R.drawable.ic_remote_control,
            R.drawable.ic_video_conference,
            R.drawable.ic_zoom};

    int[] buttonLabelIds = {
            R.string.lb149,
            R.string.lb150,
            R.string.lb151,
            R.string.lb152,
            R.string.lb168,
            R.string.lb153,
            R.string.lb401,
            R.string.lb179,
            R.string.sip027,
            R.string.remote_controll_button_title,
            R.string.videoMeeting,
            R.string.zoom};

    /**
     * These are the default visible codes. Code 6 is left out because voice call is appended only
     * for room type 1, so a plain default list is 0,1,2,3,4,5,7.
     */
    String[] buttonTypeCodes = {
            String.valueOf(0),
            String.valueOf(1),
            String.valueOf(2),
            String.valueOf(3),
            String.valueOf(4),
            String.valueOf(5),
            String.valueOf(7)};

    /**
     * Insertion order becomes screen order, so an appended code such as 6 lands after 7 rather
     * than between 5 and 7.
     */
    private ArrayList<String> visibleButtonTypes = new ArrayList<>();

    // 버튼 설정을 위한 공통 메서드
    private void configureButton(ChatViewActivity activity, Button button, int iconId, int labelId, String tag) {
        // Puts the icon above the label text. The tag is the type code string, not the slot index,
        // so the activity's shared listener can identify the action whichever slot the button
        // landed in.
        button.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(iconId), null, null);
        button.setOnClickListener(activity);
        button.setText(labelId);
        button.setTag(tag);
        button.setVisibility(View.VISIBLE);
    }

    //사용자 설정에 따라 하단 버튼을 설정하는 주요 메서드
    public void bindBottomButtons(ChatViewActivity activity, ChatMstVO chatMstVO) {
        // 버튼을 보여줄 레이아웃을 가져와 참조 변수로 지정
        LinearLayout thirdLayout = (LinearLayout) activity.findViewById(R.id.thirdLayout);

        // 버튼 참조
        bottomButtons[0] = (Button) activity.findViewById(R.id.bottomButton1);
        bottomButtons[1] = (Button) activity.findViewById(R.id.bottomButton2);
        bottomButtons[2] = (Button) activity.findViewById(R.id.bottomButton3);
        bottomButtons[3] = (Button) activity.findViewById(R.id.bottomButton4);
        bottomButtons[4] = (Button) activity.findViewById(R.id.bottomButton5);
        bottomButtons[5] = (Button) activity.findViewById(R.id.bottomButton6);
        bottomButtons[6] = (Button) activity.findViewById(R.id.bottomButton7);
        bottomButtons[7] = (Button) activity.findViewById(R.id.bottomButton8);
        bottomButtons[8] = (Button) activity.findViewById(R.id.bottomButton9);
        bottomButtons[9] = (Button) activity.findViewById(R.id.bottomButton10);
        bottomButtons[10] = (Button) activity.findViewById(R.id.bottomButton11);
        bottomButtons[11] = (Button) activity.findViewById(R.id.bottomButton12);

        //모든 버튼을 보여주는게 디폴트
        for (String s : buttonTypeCodes) {
            visibleButtonTypes.add(s);
        }

        //사진 촬영 버튼
        if (LoginUserVO.sharedInstance().isHideTakePhotoButtonInChatBottom()) {
            // ArrayList.remove with a String argument removes by value (the first equal element),
            // not by index. It does nothing when the code is already absent.
            visibleButtonTypes.remove(String.valueOf(0));
        }
        //사진 선택 버튼
        if (LoginUserVO.sharedInstance().isHideSelectPhotoButtonInChatBottom()) {
            visibleButtonTypes.remove(String.valueOf(1));
        }
        //동영상 선택
        if (LoginUserVO.sharedInstance().isHideSelectVideoButtonInChatBottom()) {
            visibleButtonTypes.remove(String.valueOf(2));
        }
        //동영상 촬영
        if (LoginUserVO.sharedInstance().isHideTakeVideoButtonInChatBottom()) {
            visibleButtonTypes.remove(String.valueOf(3));
        }
        // Disabling movie transfer drops both video codes even if the user flags kept them.
        // Removing a code the flags already dropped is a no-op.
        if (Config.sharedInstance().disableMovieTransfer) {
            visibleButtonTypes.remove(String.valueOf(2));
            visibleButtonTypes.remove(String.valueOf(3));
        }
        //파일을 선택하는 버튼
        if (LoginUserVO.sharedInstance().getRuleComp36MobileFilePreventUpload() || LoginUserVO.sharedInstance().isHideAttachFileButtonInChatBottom()) {
            visibleButtonTypes.remove(String.valueOf(4));
        }
        //초대 버튼
        if (LoginUserVO.sharedInstance().isHideInviteButtonInChatBottom()) {
            visibleButtonTypes.remove(String.valueOf(5));
        }
        //보통채팅에서만 전화거는 버튼이 동작하도록 한다.
        if (!LoginUserVO.sharedInstance().isHideVoiceCallButtonInChatBottom()) {
            // Voice call is appended only when it is not hidden and the room type is 1. For other
            // room types, code 6 never enters the list.
            if (chatMstVO.getChatRoomType() == 1) {
                visibleButtonTypes.add(String.valueOf(6));
            }
        }
        // Poll stays only when the poll rule is on and the poll-hide flag is off.
        if (!LoginUserVO.sharedInstance().isRuleFuncPoll1() || LoginUserVO.sharedInstance().isHidePollFeature()) {
            visibleButtonTypes.remove(String.valueOf(7));
        }
        //컨퍼런스 체크
        if (Servers.sharedInstance().isSunjin) {
            //채팅이 아닐 때 (= room)
            if (Config.sharedInstance().isConferenceCallActivated && chatMstVO.getChatRoomType() != 1) {
                // Conference code 8 needs both the server flag and the config flag. It applies
                // only to room types other than 1, the opposite of codes 6 and 9.
                visibleButtonTypes.add(String.valueOf(8));
            }
        }
        // The remote-control code is appended only when the server URL is non-empty and the room
        // type is 1. The getter must not return null here, since equals is called on its result.
        if (!LoginUserVO.sharedInstance().getRuleRemoteControlServerURL().equals("")) {
            //보통채팅일 때
            if (chatMstVO.getChatRoomType() == 1) {
                visibleButtonTypes.add(String.valueOf(9));
            }
        }
        // Codes 10 and 11 depend only on their rules, not on the room type.
        if (LoginUserVO.sharedInstance().isRuleURL41VideoMeeting()) {
            visibleButtonTypes.add(String.valueOf(10));
        }
        if (LoginUserVO.sharedInstance().isRuleURL42()) {
            visibleButtonTypes.add(String.valueOf(11));
        }

        // 버튼 설정 화면 설정
        int selectedButtonCnt = 0;
        // Worked example: room type 1 with nothing hidden and every rule on gives
        // 0,1,2,3,4,5,7,6,9,10,11, which is eleven buttons, the most possible. Other room types
        // top out at ten, with code 8 instead of 6 and 9, so the 12 looked-up slots always
        // suffice.
        for (String typeCode : visibleButtonTypes) {
            // parseInt cannot fail here, because every code in the list comes from String.valueOf
            // of an integer from 0 to 11, and each such value indexes the 12-entry icon and label
            // arrays.
            int index = Integer.parseInt(typeCode);
            configureButton(activity, bottomButtons[selectedButtonCnt], buttonIconIds[index], buttonLabelIds[index], typeCode);
            selectedButtonCnt++;
        }

        // With fewer than nine buttons configured, the third row is hidden. For example, the seven
        // defaults with no extras give a count of 7 and hide it, while the eleven-button case
        // keeps it.
        if (selectedButtonCnt < 9) {
            thirdLayout.setVisibility(View.GONE);
        }
    }
}
