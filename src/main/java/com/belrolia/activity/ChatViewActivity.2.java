package com.belrolia.activity;

import android.app.Dialog;
import android.app.DownloadManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belrolia.data.ChatMstVO;
import com.belrolia.data.ChatVO;
import com.belrolia.data.FileVO;
import com.belrolia.data.LoginUserVO;
import com.belrolia.uca.R;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.Config;
import com.belrolia.util.FileUtil;
import com.belrolia.util.RoundDialog;
import com.belrolia.view.ChatMessageViewHolder;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;
import com.unnamed.b.atv.view.VerticalScrollView;

import app.filetransfer.FileTransferTask;
import app.filetransfer.PresentationTask;
import app.translate.TranslateRequest;
import app.translate.TranslateUtil;
import app.translate.model.TranslatedSentence;
import app.translate.model.TranslationResponse;
import app.translate.model.TranslationStatus;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatViewActivity extends FragmentActivity implements View.OnClickListener {

    private ImageView attachIcon;
    private RelativeLayout relativeLayout;

    private Fragment contentFragment; // 현재 활성화된 Fragment 관리
    private FragmentCallback backCallback;

    private TextView titleView;

    public ChatMstVO chatRoom;

    private Dialog progressDialog;

    private AndroidTreeView treeView;
    private TreeNode rootNode;

    private Gson gson = new Gson();

    private Spinner originLanguageSpinner;
    private Spinner targetLanguageSpinner;
    HashMap<String,String> emoticonMap;
    List<String> emoticonKeys;

    private TranslateRequest chatHelper = new TranslateRequest();

    private boolean commandSent = false;

    private DownloadManager downloadManager;
    private Long downloadId;

    private Boolean pendingFlag = false;

    private ChatVO lastChatVO;

    private ChatRoomFragment chatInfoFragment;

    /**
     * 프래그먼트 영역을 빈 Fragment로 교체하고 네비게이터에서 제거
     */
    private void removeFragment(Fragment fragment, boolean animate) {
        try {
            FragmentTransaction ft = getSupportFragmentManager().i();

            if (animate == true) {
                ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            }

            // The container is filled with a new empty fragment rather than left empty.
            ft.o(R.id.fragLayout, new Fragment());
            ft.h();
            // If the transaction throws, contentFragment and the navigator are left unchanged.
            contentFragment = null;

            // Fragment navigator에서 fragment 제거
            ActivityNavigator.getInstance().remove(fragment);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendRoomCommand(String chatRoomKey, String fileUrl, int requestType) {
        PresentationTask.Event evt = new PresentationTask.Event(205);
        evt.key2 = chatRoomKey;
        evt.key3 = fileUrl;
        evt.number = requestType;

        PresentationTask.getInstance().sendEvent(evt);
    }

    private void sendChatRoomKey() {
        PresentationTask.Event evt = new PresentationTask.Event(204);
        evt.key2 = chatRoom.getChatRoomKey();
        PresentationTask.getInstance().sendEvent(evt);
    }

    /**
     * 선택된 언어를 사용하여 번역 요청
     */
    private void requestFileTranslation(String chatLineKey) {
        // The chosen languages are saved first so they stay selected next time; a label missing
        // from emoticonMap gives null codes.
        Config.sharedInstance().setSaveTranslateSourceLanguage(this,emoticonMap.get(originLanguageSpinner.getSelectedItem().toString()));
        Config.sharedInstance().setSaveTranslateResultLanguage(this,emoticonMap.get(targetLanguageSpinner.getSelectedItem().toString()));

        TranslateUtil.resetOutput(emoticonMap.get(originLanguageSpinner.getSelectedItem().toString()));
        TranslateUtil.setOutputDir(emoticonMap.get(targetLanguageSpinner.getSelectedItem().toString()));

        final String originLang = emoticonMap.get(originLanguageSpinner.getSelectedItem().toString());
        final String resultLang = emoticonMap.get(targetLanguageSpinner.getSelectedItem().toString());

        FileTransferTask.TransferRequest req = new FileTransferTask.TransferRequest(12);
        req.sourceLanguage = originLang;
        req.targetLanguage = resultLang;
        req.extraKey = chatLineKey;
        FileTransferTask.getInstance().enqueueRequest(req);
        showUploadProgress();
    }

    private void showFragment(Fragment fragment, boolean animate) {
        try {
            FragmentTransaction ft = getSupportFragmentManager().i();
            if (animate == true) {
                ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            }

            ft.o(R.id.fragLayout, fragment);
            ft.h();

            // 현재 활성 fragment 설정
            contentFragment = fragment;

            // Fragment navigator에 fragment 추가
            ActivityNavigator.getInstance().add(fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 채팅 메시지 번역 다이얼로그
     */
    private void showTranslateOptions(ChatVO chatVO) {
        Dialog chat_dialog = new Dialog(ChatViewActivity.this);
        chat_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        chat_dialog.setContentView(R.layout.round_translate_dialog);
        chat_dialog.setCanceledOnTouchOutside(true);
        if (chat_dialog.getWindow() != null) {
            chat_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        ImageView btnClose = chat_dialog.findViewById(R.id.btnClose);
        btnClose.setVisibility(View.GONE);
        btnClose.setOnClickListener(v -> chat_dialog.dismiss());

        String[] countrys = getResources().getStringArray(R.array.translateLanguage);
        final List<String> valueList = Arrays.asList(countrys);
        final List<String> keyList = new ArrayList<String>();

        // This local map shadows the field of the same name and holds the labels of this dialog's
        // spinners only.
        final HashMap<String,String> emoticonMap = new HashMap<>();

        if(valueList != null && valueList.size() > 0) {
            for (int i = 0; i < valueList.size(); i++) {
                String val = valueList.get(i);
                // The pipe is a regex metacharacter and has to be escaped; each entry is read as
                // "label|code", and an entry without a pipe throws at vals[1].
                String[] vals = val.split("\\|");
                // With a duplicate label, the map keeps the last code but the spinners list the
                // label twice.
                emoticonMap.put(vals[0],vals[1]);
                keyList.add(vals[0]);
            }
        }

        Spinner o_spinner = (Spinner) chat_dialog.findViewById(R.id.oLanguage_spinner);
        ArrayAdapter<String> adspin = new ArrayAdapter<String>(this, R.layout.row_spinner, keyList);
        o_spinner.setAdapter(adspin);

        Spinner t_spinner = (Spinner) chat_dialog.findViewById(R.id.tLanguage_spinner);
        ArrayAdapter<String> adspin2 = new ArrayAdapter<String>(this, R.layout.row_spinner, keyList);
        t_spinner.setAdapter(adspin2);

        TranslateUtil.selectSourceLanguage(this, o_spinner, t_spinner);
        TranslateUtil.syncSpinners(this, o_spinner, t_spinner);

        // 번역 버튼 클릭 리스너 설정
        TextView btnTranslate = chat_dialog.findViewById(R.id.btnTranslate);
        btnTranslate.setOnClickListener(view -> {
            chat_dialog.dismiss();
            progressDialog = RoundDialog.showLoadingDialog(ChatViewActivity.this, null, getString(R.string.sen012));
            progressDialog.show();

            Config.sharedInstance().setSaveTranslateSourceLanguage(ChatViewActivity.this,emoticonMap.get(o_spinner.getSelectedItem().toString()));
            Config.sharedInstance().setSaveTranslateResultLanguage(ChatViewActivity.this,emoticonMap.get(t_spinner.getSelectedItem().toString()));

            TranslateUtil.resetOutput(emoticonMap.get(o_spinner.getSelectedItem().toString()));
            TranslateUtil.setOutputDir(emoticonMap.get(t_spinner.getSelectedItem().toString()));

            // These are set on the shared chatHelper before any request, because the file path
            // passes the same instance on in startFileTranslation and reads targetLanguage in
            // handleTranslateHistory.
            chatHelper.sourceLanguage = emoticonMap.get(o_spinner.getSelectedItem().toString());
            chatHelper.targetLanguage = emoticonMap.get(t_spinner.getSelectedItem().toString());

            // 1: 일반 텍스트, 5: 파일
            if (chatVO.getChatContentKind() == 1) {
                chatHelper.type = "text";

                chatHelper.requestTranslation(ChatViewActivity.this, chatVO.getChatContent(), new TranslateRequest.TranslateCallback() {
                    @Override
                    public void onSuccess(JSONObject responseData) {
                        TranslationResponse response = null;
                        try {
                            response = gson.fromJson(responseData.getJSONObject("data").toString(), TranslationResponse.class);
                            Type listType = new TypeToken<List<TranslatedSentence>>(){}.getType();
                            List<TranslatedSentence> translated = gson.fromJson(responseData.getJSONObject("data").get("translated").toString(), listType);
                            // The sentence list is parsed separately with a TypeToken so that its
                            // generic element type survives, then set on the response.
                            response.setTranslated(translated);

                            applyTranslationResult(chatVO, response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        error.printStackTrace();
                        Toast.makeText(ChatViewActivity.this, getString(R.string.sen011), Toast.LENGTH_SHORT).show(); // 번역 실패
                    }
                });
            } else if (chatVO.getChatContentKind() == 5) {
                chatHelper.type = "file";
                FileTransferTask.TransferRequest req = new FileTransferTask.TransferRequest(11);
                req.chatType = "chat";
                req.fileKey = chatVO.getChatLineKey();
                req.file = chatVO.getFileVo();
                FileTransferTask.getInstance().enqueueRequest(req);
                // This is kept so that the later history and upload steps know which chat line the
                // file belongs to.
                lastChatVO = chatVO;
            }
        });

        chat_dialog.show();
    }

    private void applyTranslationResult(ChatVO chatVO, TranslationResponse response) {
        // 번역 요청 성공
        if (response != null) {
            for (int i = 0; i < chatRoom.getChatDataList().size(); i++) {
                if (chatVO.getChatLineKey().equals(chatRoom.getChatDataList().get(i).getChatLineKey())) {
                    // ChatVO 업데이트
                    chatRoom.getChatDataList().get(i).setChatTranslateContent(response.getTranslated().get(0).getTgt());
                    chatRoom.getChatDataList().get(i).setChatTransBadgeText(response.getTranslated().get(0).getTargetLabel());
                    String addTranslateChat = "addTranslateChat: "+i+" === "+chatRoom.getChatDataList().get(i).getChatContent();
                }
            }
        }

        if (chatRoom.getChatDataList() != null) {
            // 채팅 목록 초기화
            for (int j = rootNode.getChildren().size(); j > 0; j--) {
                TreeNode childNode = rootNode.getChild(j - 1);
                treeView.removeNode(childNode);
            }

            // 채팅 메시지 추가
            for (int k = 0; k < chatRoom.getChatDataList().size(); k++) {
                ChatVO cv = chatRoom.getChatDataList().get(k);
                TreeNode childNode = new TreeNode(cv).setViewHolder(new ChatMessageViewHolder(this));
                rootNode.addChildren(childNode);
            }
            // 자동 스크롤
            if (scrollView.isScrollEnded) {
                scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
            }
        }

        // 트리 뷰 확장
        treeView.expandAll();
        progressDialog.dismiss();
    }

    /**
     * 첨부 파일 번역 요청
     */
    private void startFileTranslation(FileVO fvo) {
        String extenstion = FileUtil.getExtension(fvo.getFileName().toLowerCase());
        String strExntension = CmmStringUtil.nullCheck(extenstion,"");

        // With no extension the method does nothing, so no request is queued and no dialog is
        // shown.
        if(!strExntension.isEmpty()){
            // The extensions are matched as a substring of the array's string form, such as "[a,
            // b]", so any extension found inside that text passes, including one that is only part
            // of a listed entry.
            if(Arrays.toString(TranslateRequest.SUPPORTED_EXTENSIONS).contains(extenstion)) {
                FileTransferTask.TransferRequest req = new FileTransferTask.TransferRequest(10);
                req.chatType = "chat";
                req.chat = lastChatVO;
                req.file = fvo;
                req.translation = chatHelper;
                FileTransferTask.getInstance().enqueueRequest(req);
            }else{
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                RoundDialog.showDialog(ChatViewActivity.this, null, getString(R.string.unsupported_extension), null, null, null, 0, true);
            }
        }
    }

    private void updateFileTranslation(String chatLineKey, FileVO fileVo){
        // A null fileVo skips the update, but the list is still rebuilt and the progress dialog is
        // dismissed.
        if (fileVo != null) {
            for (int i= 0; i < chatRoom.getChatDataList().size(); i++) {
                if (chatRoom.getChatDataList().get(i).getChatLineKey().equals(chatLineKey)) {
                    chatRoom.getChatDataList().get(i).getFileVo().setTFilePath(fileVo.getTFilePath());
                    chatRoom.getChatDataList().get(i).getFileVo().setSource_lang(fileVo.getSource_lang());
                    chatRoom.getChatDataList().get(i).getFileVo().setTarget_lang(fileVo.getTarget_lang());
                    // Line keys are taken as unique, so the loop stops at the first match.
                    break;
                }
            }
        }

        if (chatRoom.getChatDataList() != null) {
            // 채팅 목록 초기화
            for (int j = rootNode.getChildren().size(); j > 0; j--) {
                TreeNode childNode = rootNode.getChild(j - 1);
                treeView.removeNode(childNode);
            }

            // 채팅 메시지 추가
            for (int k = 0; k < chatRoom.getChatDataList().size(); k++) {
                ChatVO cv = chatRoom.getChatDataList().get(k);
                TreeNode childNode = new TreeNode(cv).setViewHolder(new ChatMessageViewHolder(this));
                rootNode.addChildren(childNode);
            }
            // 자동 스크롤
            if (scrollView.isScrollEnded) {
                scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
            }
        }

        treeView.expandAll();
        progressDialog.dismiss();
    }

    /**
     * 번역 상태 업데이트
     */
    private void updateTranslateToggle(String targetLang, String chatRoomKey, int status) {
        // Nothing changes unless the key is non-empty and matches this room; status 0 deactivates
        // the icon, 1 saves the language and activates it, and other values are ignored.
        if (!CmmStringUtil.nullCheck(chatRoomKey, "").isEmpty() && chatRoom.getChatRoomKey().equals(chatRoomKey)) {
            if(status == 0) {
                attachIcon.setActivated(false);
            } else if (status == 1) {
                Config.sharedInstance().setSaveTranslateResultLanguage(this,targetLang);
                attachIcon.setActivated(true);
            }
        }
    }

    /**
     * 번역 아이콘 상태 변경
     *
     * @param translateResultLang
     */
    private void updateTranslateActivated(String translateResultLang) {
        // A null or empty language leaves the icon inactive.
        boolean isExist = !CmmStringUtil.nullCheck(translateResultLang,"").isEmpty();
        attachIcon.setActivated(isExist);
    }

    /**
     * 번역된 파일 다운로드
     *
     * @param fileUrl
     * @param targetLang
     * @param fileName
     */
    private void downloadTranslatedFile(String fileUrl, String targetLang, String fileName) {

        // This returns early only when all three values are empty, so a call with any one of them
        // set goes on to the download.
        if (CmmStringUtil.nullCheck(fileUrl,"").isEmpty() && CmmStringUtil.nullCheck(targetLang,"").isEmpty()
                && CmmStringUtil.nullCheck(fileName,"").isEmpty()) {
            return;
        }

        // The system service is looked up once from the application context and then reused.
        if (downloadManager == null) {
            downloadManager = (DownloadManager) getApplicationContext().getSystemService(DOWNLOAD_SERVICE);
        }

        File folder = Environment.getExternalStoragePublicDirectory(FileUtil.getPublicTranslateFilesDir());
        if (!folder.isDirectory()) {
            folder.mkdirs();
        }

        String tmpFileName = fileName;
        // PDF 원본이 docx로 번역된 경우 저장 파일 확장자를 맞춤
        if((tmpFileName.contains(".pdf") || tmpFileName.contains(".PDF")) && "pdf".equals(FileUtil.getExtension(tmpFileName.toLowerCase()))) {
            if (fileUrl.contains(".docx")) {
                tmpFileName = tmpFileName.replace(".pdf", ".docx").replace(".PDF",".docx");
            }
        }

        File file = new File(folder, TranslateUtil.getTranslatedPrefix(targetLang) + tmpFileName);
        // A file already saved under the same prefixed name is never downloaded again; the user
        // only gets a toast.
        if (file.exists()) {
            Toast.makeText(this, getString(R.string.sen077), Toast.LENGTH_SHORT).show();
            return;
        }

        Uri uri = Uri.parse(fileUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(TranslateUtil.getTranslatedPrefix(targetLang) + tmpFileName);
        request.setDescription(TranslateUtil.getTranslatedPrefix(targetLang) + tmpFileName + getResources().getString(R.string.sen171));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(true);
        // The destination uses the same folder and prefixed name as the existence check above, so
        // the check and the saved file stay in step.
        request.setDestinationUri(Uri.fromFile(new File(folder, TranslateUtil.getTranslatedPrefix(targetLang) + tmpFileName)));

        request.allowScanningByMediaScanner();
        request.setAllowedOverMetered(true);
        downloadId = downloadManager.enqueue(request);
    }

    private void sendSharedChat() {
        try {
            ChatVO sendChat = ((MainApplication) getApplication()).takePendingChat();
            if (sendChat != null) {
                ChatVO sharedChat = chatRoom.createSendChatVOFromChatVO(LoginUserVO.sharedInstance(), sendChat);
                sharedChat.setSharedChat(true);
                // Only a shared chat that carries a file is added to the local list and tree here.
                if (sharedChat.getFileVo() != null) {
                    chatRoom.getChatDataList().add(sharedChat);
                    TreeNode childNode1 = new TreeNode(sharedChat).setViewHolder(new ChatMessageViewHolder(this));
                    treeView.addNode(rootNode, childNode1);
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }

                PresentationTask.Event evt;
                // A room with a null or empty key is sent as event 69, and any other room as event
                // 67.
                if (chatRoom.getChatRoomKey() == null || chatRoom.getChatRoomKey().equals("")) {
                    evt = new PresentationTask.Event(69);
                } else {
                    evt = new PresentationTask.Event(67);
                }

                evt.obj1 = chatRoom;
                evt.obj2 = sharedChat;
                PresentationTask.getInstance().sendEvent(evt);
                PresentationTask.getInstance().cacheChat(sharedChat);
                ((MainApplication) getApplication()).setPendingChat(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleTranslateHistory(FileVO fileVo, List<TranslationStatus> fileTranslateHistoryResponses){
        String logResponseHistory = "responseTranslateFileHistory = fileTranslateHistoryResponses = " + String.valueOf(fileTranslateHistoryResponses);
        String logResponseHistorySize = "responseTranslateFileHistory = fileTranslateHistoryResponses = " + (fileTranslateHistoryResponses == null ? 0 : fileTranslateHistoryResponses.size());

        if (fileTranslateHistoryResponses != null && fileTranslateHistoryResponses.size() > 0) {
            boolean flag = false;
            for (int i = 0; i < fileTranslateHistoryResponses.size(); i++) {
                // A history entry matches on the trimmed file name and on
                // chatHelper.targetLanguage, which the translate dialog sets before queuing the
                // file request.
                if (fileTranslateHistoryResponses.get(i).getFileName().trim().equals(fileVo.getFileName().trim()) && fileTranslateHistoryResponses.get(i).getTargetLang().equals(chatHelper.targetLanguage)) {
                    if (fileTranslateHistoryResponses.get(i).getState() == 0) {
                        // 번역 요청이 있지만 아직 처리 중일 때
                        RoundDialog.showDialog(ChatViewActivity.this, getResources().getString(R.string.translate_loading));
                    } else if (fileTranslateHistoryResponses.get(i).getState() == 1) {
                        // 번역이 이미 완료된 경우
                        FileVO tFileVO = new FileVO();
                        tFileVO.setTFilePath(fileTranslateHistoryResponses.get(i).getUrl());
                        tFileVO.setSource_lang(fileTranslateHistoryResponses.get(i).getSourceLang());
                        tFileVO.setTarget_lang(fileTranslateHistoryResponses.get(i).getTargetLang());
                        updateFileTranslation(lastChatVO.getChatLineKey(), tFileVO);
                    }
                    // Any match, whatever its state, stops a new translation request; if several
                    // entries match, each one is handled in turn.
                    flag = true;
                }
            }

            if(flag == false){
                startFileTranslation(fileVo);
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }else{
            startFileTranslation(fileVo);
        }
    }

    private void refreshTranslatedMarks() {
        if(rootNode.getChildren().size() > 0) {
            for (TreeNode node : rootNode.getChildren()) {
                // The cast relies on every child having a ChatMessageViewHolder, which is true of
                // all nodes this class adds.
                if (((ChatMessageViewHolder) node.getViewHolder()).isSearchMode()) {
                    // 하이라이트 제거
                    ((ChatMessageViewHolder) node.getViewHolder()).setSearchHighlight(false, "");
                    node.getViewHolder().reloadData();
                }
            }
        }
    }

    private void showTranslateRequestResult(String result, FileVO fvo){
        // The progress dialog is dismissed for any result, but a result other than the three cases
        // shows no message.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        switch(result) {
            case "SUCCESS":
                RoundDialog.showDialog(ChatViewActivity.this, getResources().getString(R.string.translate_file_req_success));
                break;
            case "ERROR":
                RoundDialog.showDialog(ChatViewActivity.this, getResources().getString(R.string.translate_file_req_error));
                break;
            case "DUPREQ":
                RoundDialog.showDialog(ChatViewActivity.this, getResources().getString(R.string.translate_file_req_dupreq));
                break;
        }
    }

    private void showTranslateTextError(){
        showInputEnabled();
        RoundDialog.showDialog(ChatViewActivity.this, getResources().getString(R.string.translate_text_req_error));
    }

    private void hideFragmentWithAnimation() {
        Animation slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
        // The XML duration is replaced by the platform's short animation time.
        slideOutAnimation.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));

        // 애니메이션 종료 시 Fragment를 제거
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                pendingFlag = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The fragment is removed only after the slide-out ends, so it stays visible while
                // it animates.
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().i();
                fragmentTransaction.n(chatInfoFragment);
                fragmentTransaction.h();
                chatInfoFragment = null;

                pendingFlag = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        // pendingFlag is true from the start of the animation until the fragment is removed, so a
        // second call made during that time starts no new animation.
        if(!pendingFlag) {
            chatContainer.startAnimation(slideOutAnimation);
        }
    }

    private void sendChatAfterReset(String html, String text) {
        // Input is re-enabled before the chat is sent.
        showInputEnabled();
        sendChatWithSignature(html, text);
    }

    private LinearLayout chatContainer;

    private int bottomMarginPx;
    private VerticalScrollView scrollView;

    TreeNode.TreeNodeClickListener nodeClickListener = new TreeNode.TreeNodeClickListener() {
        @Override
        public void onClick(TreeNode node, Object value) {
            // A tap on the chat list toggles the bottom panel when attachHidden is set, and
            // otherwise only hides the keyboard.
            if (attachHidden) {
                toggleBottomPanel(400);
            } else {
                hideKeyboard();
            }
        }
    };

    boolean panelVisible = false;
}
