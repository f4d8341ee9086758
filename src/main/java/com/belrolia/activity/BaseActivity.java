/*
 * Shows the attachments of one message as a flat, selectable tree and drives three actions on
 * them: downloading, opening in a document viewer, and requesting a translation. Button listeners
 * read the current selection and hand work to FileTransferTask or post MainActivity events.
 * Results come back as FileActionEvent objects on the main thread through onMessage, which updates
 * the tree, opens dialogs, or starts a DownloadManager download of a translated file. A caller
 * must set messageVO before onCreateView, because the tree, fileList and every listener depend on
 * it. EventBus stays registered from onCreateView to onDestroyView, and the download receiver from
 * onResume to onDestroy.
 */
package com.belrolia.activity;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.filetransfer.FileTransferTask;
import app.translate.TranslateRequest;
import app.translate.TranslateUtil;
import app.translate.model.TranslationStatus;

import com.belrolia.data.FileVO;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.MessageVO;
import com.belrolia.data.Servers;
import com.belrolia.uca.R;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.Config;
import com.belrolia.util.FileUtil;
import com.belrolia.util.RoundDialog;
import com.belrolia.util.Util;
import com.belrolia.view.AttachmentViewHolder;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A Fragment despite its name; it subscribes to EventBus FileActionEvent posts while its view
 * exists.
 */
public class BaseActivity extends Fragment {

    private static final String TAG = BaseActivity.class.getSimpleName();

    private View rootView;
    private ViewGroup container;
    /**
     * Root of the attachment tree, built in onCreateView only when messageVO is set; every
     * listener walks its direct children.
     */
    private TreeNode rootNode;
    private AndroidTreeView treeView;
    /**
     * The list returned by messageVO.getFileList(); addFile re-reads it so the rebuild after a
     * finished download includes newly added translated files.
     */
    private ArrayList<FileVO> fileList;

    /**
     * Set by the caller before the view is created; its key filters type 8 events and is sent with
     * translation requests.
     */
    public MessageVO messageVO;

    // 번역 요청 정보
    TranslateRequest translateParams;

    /**
     * Loading dialog opened by the translate button; handleTranslateResult, handleTranslateHistory
     * or startTranslate dismisses it, depending on which path the request takes.
     */
    private Dialog loadingDialog;
    private DownloadManager downloadManager;
    /**
     * Id of the most recent DownloadManager enqueue; the receiver ignores completions with any
     * other id, so a newer download replaces interest in an older one.
     */
    private Long downloadId;

    /**
     * Adds one file to the tree and to the message; returns at once when messageVO is null.
     */
    private void addFile(FileVO fileVO) {
        if(messageVO == null) return;
        // When either single-selection rule is on, stale isSelected flags are cleared first, so
        // the next single-file action starts with no leftover selection.
        if(fileList != null) {
            for (FileVO attachment : fileList) {
                if(LoginUserVO.sharedInstance().getRuleFuncViewer1() && attachment.getIsSelected()) {
                    attachment.setIsSelected(false);
                }
                if(LoginUserVO.sharedInstance().isRuleURL40Twigfarm() && attachment.getIsSelected()) {
                    attachment.setIsSelected(false);
                }
            }
        }

        if(fileVO != null) {
            // Each node gets its own view holder, built with the hosting activity as context.
            TreeNode node = new TreeNode(fileVO).setViewHolder(new AttachmentViewHolder(this.getActivity()));
            rootNode.addChild(node);
            messageVO.addFile(fileVO);

            // Re-reading the list keeps fileList in step with messageVO, so the download receiver
            // later rebuilds the tree with this file included.
            fileList = messageVO.getFileList();

            // Expanding makes the new node visible immediately.
            treeView.expandAll();
        }
    }

    /**
     * In either single-selection mode the children behave like a radio group. The clicked node
     * becomes selected, or is cleared if it was already selected, and all other nodes are cleared.
     * Otherwise the click just toggles the clicked node.
     */
    TreeNode.TreeNodeClickListener nodeClickListener = new TreeNode.TreeNodeClickListener() {
        @Override
        public void onClick(TreeNode treeNode, Object o) {
            if(LoginUserVO.sharedInstance().getRuleFuncViewer1() || LoginUserVO.sharedInstance().isRuleURL40Twigfarm()) {
                for (TreeNode tNode : rootNode.getChildren()) {
                    // Matches by object identity with the clicked value, not by equals.
                    if(tNode.getValue() == o && !tNode.isSelected()) {
                        ((AttachmentViewHolder)tNode.getViewHolder()).setNodeSelected(true);
                    } else {
                        ((AttachmentViewHolder)tNode.getViewHolder()).setNodeSelected(false);
                    }
                    FileVO tmpVo = (FileVO)tNode.getValue();
                    // A node whose file has a non-empty TFilePath, that is a translated output
                    // added by addFile, is forced back to unselected, so it can never be the
                    // chosen file. For example, TFilePath "" leaves the node as set above.
                    if(!CmmStringUtil.nullCheck(tmpVo.getTFilePath(), "").equals("")) {
                        ((AttachmentViewHolder)tNode.getViewHolder()).setNodeSelected(false);
                    }
                }
            } else {
                ((AttachmentViewHolder)treeNode.getViewHolder()).toggleNodeSelection();
            }
        }
    };

    /**
     * Selects every direct child of the root; the tree holds no deeper levels, so this covers all
     * attachments.
     */
    View.OnClickListener selectAllListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            for (TreeNode node : rootNode.getChildren()) {
                AttachmentViewHolder vh = ((AttachmentViewHolder)node.getViewHolder());
                vh.selectNode();
            }
        }
    };

    View.OnClickListener deselectAllListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            for (TreeNode node : rootNode.getChildren()) {
                AttachmentViewHolder vh = ((AttachmentViewHolder)node.getViewHolder());
                vh.deselectNode();
            }
        }
    };

    /**
     * Has two modes. Under the viewer rule it opens exactly one file in the document viewer.
     * Otherwise it queues a download of every selected file.
     */
    View.OnClickListener downloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(messageVO == null) return;

            int cnt = 0;

            // Viewer mode, where the button is labelled lb126 in onCreateView.
            if(LoginUserVO.sharedInstance().getRuleFuncViewer1()) {
                // This initial value is replaced by each selected node; with no selection cnt
                // stays 0 and the method returns before using it.
                FileVO file = (FileVO) rootNode.getValue();
                for (TreeNode tNode : treeView.getSelected()) {
                    file = (FileVO) tNode.getValue();
                    file.setIsSelected(true);

                    // for file with \r in name
                    if(file.getFileNameServer().contains("\r]") || file.getFileNameServer().contains("[\r")) {
                        file.setFileNameServer(file.getFileNameServer().replaceAll("\r", ""));
                    }

                    cnt++;
                }

                // The viewer needs exactly one file: with 2 or more selected the multi-selection
                // toast appears, with 0 the sen083 toast appears.
                if(cnt > 1) {
                    Toast.makeText(getContext(), getString(R.string.unsupported_multiSelected), Toast.LENGTH_SHORT).show();
                    return;
                }
                else if(cnt != 1) {
                    Toast.makeText(getContext(), getString(R.string.sen083), Toast.LENGTH_SHORT).show();
                    return;
                }

                // 문서 뷰어 기능을 실행해야 하는 상황일 경우.
                if(LoginUserVO.sharedInstance().getRuleFuncViewer1() && LoginUserVO.sharedInstance().getRuleFuncViewer2()) {
                    // Both rule values must be non-empty; an empty or null value shows sen303 and
                    // stops.
                    if(CmmStringUtil.nullCheck(LoginUserVO.sharedInstance().getRuleFuncViewer1Value1(), "").equals("")
                            || CmmStringUtil.nullCheck(LoginUserVO.sharedInstance().getRuleFuncViewer2Value1(), "").equals("")) {
                        RoundDialog.showDialog(getContext(), null, getContext().getString(R.string.sen303), null, null, null, 0, true);
                        return;
                    }

                    // viewer2_value1 컬럼은 문서 확장자들이 ","로 구분되어 있다.
                    String[] ext_list = LoginUserVO.sharedInstance().getRuleFuncViewer2Value1().split(",");
                    Boolean isUnsupported = !isSupportedExtension(FileUtil.getExtension(file.getFileName()), ext_list);

                    if(isUnsupported) {
                        RoundDialog.showDialog(getContext(), null, getContext().getString(R.string.unsupported_extension), null, null, null, 0, true);
                        return;
                    }

                    // 여기 까지 왔다면 문서 뷰어를 실행 해야 하는 상황이다.

                    FileTransferTask.TransferRequest request = new FileTransferTask.TransferRequest(8);
                    request.chatType = "note";
                    request.file = file;
                    FileTransferTask.getInstance().enqueueRequest(request);
                    return;
                }

                // With the second viewer rule off, a valid single selection does nothing further,
                // and the normal download path below is not reached.
                return;
            }

            // 파일 다운로드 제한
            if(LoginUserVO.sharedInstance().getRuleComp36MobileFilePreventDownload()) {
                Toast.makeText(getContext(), Servers.sharedInstance().isKSM ? getString(R.string.sen303) : getString(R.string.sen309), Toast.LENGTH_SHORT).show();
                return;
            }

            // Each selected file is marked isSelected and announced with one MainActivity event
            // 21, so n selected files produce n events.
            for (TreeNode tNode : treeView.getSelected()) {
                FileVO file = (FileVO) tNode.getValue();
                file.setIsSelected(true);

                // for file with \r in name
                if(file.getFileNameServer().contains("\r]") || file.getFileNameServer().contains("[\r")) {
                    file.setFileNameServer(file.getFileNameServer().replaceAll("\r", ""));
                }

                MainActivity.MessageEvent event = new MainActivity.MessageEvent(21);
                event.data = file;
                EventBus.getDefault().post(event);
                cnt++;
            }
            // No selection: only the sen083 toast is shown and nothing is queued.
            if(cnt <= 0) {
                Toast.makeText(getContext(), getString(R.string.sen083), Toast.LENGTH_SHORT).show();
                return;
            }

            // A single code 5 request covers the whole message; the toast shows sen077 if
            // enqueueRequest returns true, and sen086 otherwise.
            FileTransferTask.TransferRequest request = new FileTransferTask.TransferRequest(5);
            request.message = messageVO;

            String msg = getString(FileTransferTask.getInstance().enqueueRequest(request) ? R.string.sen077 : R.string.sen086);
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 첨부파일 번역 버튼 기능
     */
    View.OnClickListener translateListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Does nothing unless the rule that also shows the translate button in onCreateView is
            // on.
            if(!LoginUserVO.sharedInstance().isRuleURL40Twigfarm()) return;

            int cnt = 0;
            // Replaced by the selected node's value; it is only used when exactly one node is
            // selected.
            FileVO file = (FileVO) rootNode.getValue();
            for (TreeNode tNode : treeView.getSelected()) {
                file = (FileVO) tNode.getValue();
                file.setIsSelected(true);

                // for file with \r in name
                if(file.getFileNameServer().contains("\r]") || file.getFileNameServer().contains("[\r")) {
                    file.setFileNameServer(file.getFileNameServer().replaceAll("\r", ""));
                }

                cnt++;
            }

            if(cnt > 1) {
                Toast.makeText(getContext(), getString(R.string.unsupported_multiSelected), Toast.LENGTH_SHORT).show();
            } else if(cnt == 1) {
                // Only one selected file with an extension that TranslateUtil accepts reaches the
                // language dialog; every other case ends in a toast.
                if(TranslateUtil.isSupportedFile(file.getFileName())) {
                    showTranslateDialog(file);
                } else {
                    Toast.makeText(getContext(), getString(R.string.unsupported_extension), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), getString(R.string.sen083), Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * 번역 다이얼로그창 띄워주는 메서드
     * */
    private void showTranslateDialog(FileVO attachItem){
        // Builds a borderless dialog with source and target language spinners. Pressing translate
        // saves the chosen language codes, builds translateParams and queues a code 11 request for
        // the file's translation history.
        Dialog transDialog = new Dialog(getContext());
        transDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        transDialog.setContentView(R.layout.round_translate_dialog);
        transDialog.setCanceledOnTouchOutside(true);
        if(transDialog.getWindow() != null){
            transDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        //다이얼로그 X표시
        ImageView btnClose = transDialog.findViewById(R.id.btnClose);
        // The close icon is hidden, so the dialog is dismissed by touching outside it, as allowed
        // above, or by pressing translate.
        btnClose.setVisibility(View.GONE);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transDialog.dismiss();
            }
        });

        //언어 불러오기
        List<String> language = Arrays.asList(getResources().getStringArray(R.array.translateLanguage));
        ArrayList<String> language2 = new ArrayList<>();
        Map<String, String> languageMap = new HashMap<>();
        if(language != null && language.size() > 0){
            for(int i = 0; i < language.size(); i++){
                // Each array entry has the form "label|code", and the pipe is escaped because
                // split takes a regex. For example, "English|en" maps English to en, and the
                // spinner shows "English". An entry with no pipe would throw at value[1].
                String value[] = language.get(i).split("\\|");
                languageMap.put(value[0], value[1]);
                language2.add(value[0]);
            }
        }

        // 스피너 언어 목록 불러오기
        Spinner translateOrigin = transDialog.findViewById(R.id.oLanguage_spinner); //원본 언어
        // Both spinners share the same label list, so a spinner's selected item is a label that
        // languageMap turns back into a code.
        ArrayAdapter<String> tAdapter1 = new ArrayAdapter<>(getContext(), R.layout.row_spinner, language2);
        translateOrigin.setAdapter(tAdapter1);
        //번역 언어
        Spinner translateResult = transDialog.findViewById(R.id.tLanguage_spinner);

        ArrayAdapter<String> tAdapter2 = new ArrayAdapter<>(getContext(), R.layout.row_spinner, language2);
        translateResult.setAdapter(tAdapter2);

        TranslateUtil.selectSourceLanguage(getContext(), translateOrigin, translateResult);
        TranslateUtil.syncSpinners(getContext(), translateOrigin, translateResult);

        final TextView btnTranslate = transDialog.findViewById(R.id.btnTranslate);
        btnTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The language dialog closes before the loading dialog opens, so only one dialog
                // is on screen while waiting.
                transDialog.dismiss();

                //로딩
                loadingDialog = RoundDialog.showLoadingDialog(getContext(), null, getString(R.string.sen012));
                loadingDialog.show();

                // Save 언어 선택
                Config.sharedInstance().setSaveTranslateSourceLanguage(getContext(), languageMap.get(translateOrigin.getSelectedItem().toString()));
                Config.sharedInstance().setSaveTranslateResultLanguage(getContext(), languageMap.get(translateResult.getSelectedItem().toString()));
                TranslateUtil.resetOutput(languageMap.get(translateOrigin.getSelectedItem().toString()));
                // handleTranslateHistory later compares history target languages against
                // TranslateUtil.getOutputDir(), which follows this call.
                TranslateUtil.setOutputDir(languageMap.get(translateResult.getSelectedItem().toString()));

                //번역 메타 설정한다
                translateParams = new TranslateRequest();
                translateParams.sourceLanguage = languageMap.get(translateOrigin.getSelectedItem().toString());
                translateParams.targetLanguage = languageMap.get(translateResult.getSelectedItem().toString());

                if(attachItem != null){
                    translateParams.type = "file";
                    // Code 11 sends the message key as fileKey; the reply is expected as a type 5
                    // FileActionEvent that carries the history for this file.
                    FileTransferTask.TransferRequest request = new FileTransferTask.TransferRequest(11);
                    request.chatType = "note";
                    request.fileKey = messageVO.getKey();
                    request.file  = attachItem;
                    FileTransferTask.getInstance().enqueueRequest(request);
                }
            }
        });

        transDialog.show();
    }

    /**
     * Queues the real translation request, code 10, with the stored translateParams, but only if
     * the file's extension is supported.
     */
    private void startTranslate(FileVO attItem) {

        //지원되는 파일만 번역 요청
        String ext = FileUtil.getExtension(attItem.getFileName().toLowerCase());
        if(!CmmStringUtil.nullCheck(ext, "").isEmpty()) {
            // Tests whether the extension appears in the text form of SUPPORTED_EXTENSIONS, e.g.
            // "[docx, pdf]" for a two-entry array.
            if (Arrays.toString(TranslateRequest.SUPPORTED_EXTENSIONS).contains(ext)) {
                FileTransferTask.TransferRequest request = new FileTransferTask.TransferRequest(10);
                request.chatType = "note";
                request.message = messageVO;
                request.file = attItem;
                request.translation = translateParams;
                FileTransferTask.getInstance().enqueueRequest(request);
            } else {
                //로딩 다이얼로그 취소
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                RoundDialog.showDialog(getContext(), null, getString(R.string.unsupported_extension), null, null, null, 0, true);
            }
        }
    }

    private void enqueueDownload(String url, String targetLang, String fileName) {
        if(CmmStringUtil.nullCheck(url, "").isEmpty() && CmmStringUtil.nullCheck(targetLang, "").isEmpty() && CmmStringUtil.nullCheck(fileName, "").isEmpty()) return;

        // Created lazily on first use and then reused; the receiver queries through this same
        // instance.
        if(downloadManager == null) downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);

        File dir = Environment.getExternalStoragePublicDirectory(FileUtil.getPublicTranslateFilesDir());

        // 지정된 경로에 폴더가 없으면 경로생성해줌
        if(!dir.isDirectory()) dir.mkdirs();

        // 번역요청 파일형식이 pdf인데 번역결과는 docx이다.
        // 아래 다운로드 중복 확인 동작을 위해서는 번역요청 파일형식과 동일하게 만들어 주기 위해 파일명을 강제 수정한다.
        if((fileName.contains(".pdf") || fileName.contains(".PDF")) && "pdf".equals(FileUtil.getExtension(fileName.toLowerCase())) && url.contains(".docx")) {
            fileName = fileName.replace(".pdf", ".docx").replace(".PDF", ".docx");
        }

        // 중복 확인
        File dupleFile = new File(dir, TranslateUtil.getTranslatedPrefix(targetLang) + fileName);
        if(dupleFile.exists()) {
            Toast.makeText(getContext(), getString(R.string.sen077), Toast.LENGTH_SHORT).show();
            return;
        }

        Uri downloadUri = Uri.parse(url); //다운로드할 주소
        DownloadManager.Request req = new DownloadManager.Request(downloadUri);

        // Title and destination use the same prefixed name, so the duplicate check above finds
        // this file on a later attempt.
        req.setTitle(TranslateUtil.getTranslatedPrefix(targetLang) + fileName);
        req.setDescription(TranslateUtil.getTranslatedPrefix(targetLang) + fileName + getResources().getString(R.string.sen171));

        // notification
        req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED); //다운로드 진행 중과 완료 후에 알림을 표시 한다.
        req.setVisibleInDownloadsUi(true);

        req.setDestinationUri(Uri.fromFile(new File(dir, TranslateUtil.getTranslatedPrefix(targetLang) + fileName)));

        // 미디어 스캔
        req.allowScanningByMediaScanner();

        // 네트워크
        req.setAllowedOverMetered(true);

        // 다운로드 요청을 큐에 추가하고 다운로드 ID를 반환하며 다운로드를 수행한다.
        downloadId = downloadManager.enqueue(req);
    }

    /**
     * Always closes the loading dialog first, then shows a dialog for the known statuses; any
     * other status only closes the loading dialog.
     */
    private void handleTranslateResult(String status, FileVO file) {
        //로딩 다이얼로그 취소
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        switch (status) {
            case "SUCCESS":
                RoundDialog.showDialog(getContext(), getResources().getString(R.string.translate_file_req_success));
                break;
            case "ERROR":
                RoundDialog.showDialog(getContext(), getResources().getString(R.string.translate_file_req_error));
                break;
            case "DUPREQ":
                RoundDialog.showDialog(getContext(), getResources().getString(R.string.translate_file_req_dupreq));
                break;
        }
    }

    /**
     * 문서뷰어 가능한 확장자인지 비교
     * @param ext
     * @param ext_list
     * @return
     */
    public Boolean isSupportedExtension(String ext, String[] ext_list) {
        for (String str : ext_list) {
            if(ext.toLowerCase().equals(str.toLowerCase())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Event passed from transfer code back to this screen. Its fields are read by type: payload
     * for 0, result for 1, requestUrl and fileName for 2, file and history for 5, status for 6,
     * file for 7, key and file for 8.
     */
    public static class FileActionEvent {
        public int type;
        public Object payload;
        public String requestUrl;
        public String fileName;
        public int result;
        public String key;
        public FileVO file;
        public List<TranslationStatus> history;
        public String status;
        public FileActionEvent(int type) {
            this.type = type;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration here pairs with unregister in onDestroyView, so events are only handled
        // while a view and tree exist.
        EventBus.getDefault().register(this);

        rootView = inflater.inflate(Config.sharedInstance().enableNewTitleBar ? R.layout.fragment_message_attachment_2 : R.layout.fragment_message_attachment, container, false);
        // An empty click handler consumes taps, so touches on blank areas do not reach whatever
        // lies beneath this fragment.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //nothing
            }
        });

        if(Servers.sharedInstance().isVelrolix) {
            RelativeLayout titleLayout = (RelativeLayout)rootView.findViewById(R.id.titleLayout);
            titleLayout.setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
        }

        if(Config.sharedInstance().enableBgGradient) {
            RelativeLayout titleLayout = (RelativeLayout)rootView.findViewById(R.id.titleLayout);
            titleLayout.setBackground(Util.createBgGradient(getContext()));
        }

        this.container = (ViewGroup) rootView.findViewById(R.id.container);

        MaterialIconView btnClose = (MaterialIconView)rootView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing pops this fragment through ActivityStack instead of finishing the
                // activity.
                ActivityStack.getInstance().postFragmentPop(BaseActivity.this);
            }
        });

        RelativeLayout toolLayout = (RelativeLayout)rootView.findViewById(R.id.toolLayout);
        // Certain server flags hide the whole tool bar, which removes every action button.
        if(Servers.sharedInstance().isCHEONGSHIM || Servers.sharedInstance().isHanWhaParm) {
            toolLayout.setVisibility(View.GONE);
        }

        // Without messageVO, rootNode is not built and the tree view below receives whatever
        // rootNode already holds.
        if(messageVO != null) {
            fileList = messageVO.getFileList();
            rootNode = TreeNode.root();
            if(fileList != null) {
                for (FileVO attachment : fileList) {
                    // Clears selection flags left from earlier visits, so single-selection modes
                    // start with nothing selected.
                    if(LoginUserVO.sharedInstance().getRuleFuncViewer1() && attachment.getIsSelected()) {
                        attachment.setIsSelected(false);
                    }
                    if(LoginUserVO.sharedInstance().isRuleURL40Twigfarm() && attachment.getIsSelected()) {
                        attachment.setIsSelected(false);
                    }

                    TreeNode node = new TreeNode(attachment).setViewHolder(new AttachmentViewHolder(this.getActivity()));
                    rootNode.addChildren(node);
                }
            }
        }

        // Auto-toggle is off, so clicks go to nodeClickListener. Selection mode is on, which makes
        // treeView.getSelected() meaningful for the download and translate buttons.
        treeView = new AndroidTreeView(this.getActivity(), rootNode);
        treeView.setDefaultAnimation(true);
        treeView.setUse2dScroll(false);
        treeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        treeView.setDefaultViewHolder(AttachmentViewHolder.class);
        treeView.setDefaultNodeClickListener(nodeClickListener);
        treeView.setUseAutoToggle(false);
        treeView.setSelectionModeEnabled(true);

        this.container.addView(treeView.getView());

        Button btnSelectAll = (Button)rootView.findViewById(R.id.btnSelectAll);
        Button btnDeselectAll = (Button)rootView.findViewById(R.id.btnDeselectAll);
        Button btnDownFile = (Button)rootView.findViewById(R.id.btnDownFile);
        Button btnDownTranslateFile = (Button)rootView.findViewById(R.id.btnDownTranslateFile);

        // Viewer mode hides bulk selection and relabels the download button; the same
        // downloadListener branches on this rule.
        if (LoginUserVO.sharedInstance().getRuleFuncViewer1()) {
            btnSelectAll.setVisibility(View.INVISIBLE);
            btnDeselectAll.setVisibility(View.INVISIBLE);
            btnDownFile.setText(getString(R.string.lb126));
            btnDownFile.setOnClickListener(downloadListener);
        } else {
            btnSelectAll.setVisibility(View.VISIBLE);
            btnSelectAll.setOnClickListener(selectAllListener);

            btnDeselectAll.setVisibility(View.VISIBLE);
            btnDeselectAll.setOnClickListener(deselectAllListener);

            btnDownFile.setText(getString(R.string.lb088));
            btnDownFile.setOnClickListener(downloadListener);
            // 파일 번역하기 버튼
            if(LoginUserVO.sharedInstance().isRuleURL40Twigfarm()) {
                btnSelectAll.setVisibility(View.INVISIBLE);
                btnDeselectAll.setVisibility(View.INVISIBLE);
                btnDownTranslateFile.setVisibility(View.VISIBLE);
                btnDownTranslateFile.setOnClickListener(translateListener);
            }
        }

        return rootView;
    }

    @Override
    public void onResume() {
        // 번역 파일 다운로드 완료 이벤트 수신 등록
        if(LoginUserVO.sharedInstance().isRuleURL40Twigfarm()) {
            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            getActivity().registerReceiver(downloadReceiver, intentFilter);
        }

        super.onResume();
    }

    @Override
    public void onDestroy() {
        // 번역 파일 다운로드 완료 이벤트 수신 해제
        if(LoginUserVO.sharedInstance().isRuleURL40Twigfarm()) {
            getActivity().unregisterReceiver(downloadReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Unregistering here means events posted after the view is torn down are not delivered to
        // this instance.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Runs on the main thread, so the UI can be changed directly; it dispatches on event.type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(FileActionEvent event) {

        switch (event.type) {
            case 0:
                // Handle event

                Object payload = event.payload;
                // Type 0 marks a finished file: the node holding the same FileVO object shows its
                // open button, and a media scan broadcast is sent for the file path.
                if(payload == null) return;

                FileVO file = (FileVO)payload;
                for (TreeNode tNode : rootNode.getChildren()) {
                    if(tNode.getValue() == file) {
                        ((AttachmentViewHolder)tNode.getViewHolder()).showOpenButton();

                        Intent intentMediaScan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getFilePath()));
                        this.getActivity().sendBroadcast(intentMediaScan);
                    }
                }

                break;
            case 1:
                // A non-zero result means failure, and only then is the sen104 toast shown.
                if(event.result != 0) { // fail
                    Toast.makeText(this.getActivity(), R.string.sen104, Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                String requestUrl = event.requestUrl;
                String fileName = event.fileName;

                String logStr = "onMessage: devuser AttachmentFragment = \n " + "requestUrl = " + requestUrl + "\n fileName = " + fileName;

                // 문서 파일 미리보기 창 실행
                DocumentWebViewFragment fragment2 = new DocumentWebViewFragment();
                fragment2.filePath = requestUrl;
                fragment2.fid = fileName;
                fragment2.hideToolbar = true;
                fragment2.skipTitle = false;

                MainActivity.MessageEvent mevent = new MainActivity.MessageEvent(37);
                mevent.data = fragment2;

                EventBus.getDefault().post(mevent);
                break;

            case 3:
                // show error popup
                RoundDialog.showDialog(getContext(), null, getContext().getString(R.string.sen086), null, null, null, 0, true);
                break;

            case 5:
                // 번역 이력 처리
                if(event.file != null && event.history != null){
                    handleTranslateHistory(event.file, event.history);
                }

                break;
            case 6:
                if(event.status != null) {
                    handleTranslateResult(event.status, event.file);
                }
                break;

            case 7: // 번역 파일 다운로드
                // Type 7 downloads a translated file from its TFilePath and target language, under
                // its own name.
                if(event.file != null) {
                    //다운로드
                    enqueueDownload(event.file.getTFilePath(), event.file.getTarget_lang(), event.file.getFileName());
                }
                break;

            case 8: // 번역된 파일을 목록에 추가
                // Only results for the message shown here are added; the key is compared with
                // messageVO's key.
                if(event.key != null && event.file != null && event.key.equals(messageVO.getKey())){
                    FileVO file2 = event.file;
                    file2.setTFilePath(event.file.getTFilePath());
                    file2.setSource_lang(event.file.getSource_lang());
                    file2.setTarget_lang(event.file.getTarget_lang());
                    // The only value that changes: the local path is set to the public folder
                    // resolved from buildOutputPath(target language, name), and the other setters
                    // copy values onto the same object.
                    file2.setFilePath(Environment.getExternalStoragePublicDirectory(TranslateUtil.buildOutputPath(event.file.getTarget_lang(), event.file.getFileName())).getPath());
                    file2.setFileName(event.file.getFileName());
                    addFile(file2); //파일을 추가시켜줌
                }
                break;
        }
    }

    /**
     * Decides from the server history whether a new translation is needed. History entries match
     * on the trimmed file name and on a target language equal to TranslateUtil.getOutputDir().
     * State 0 shows an in-progress dialog. State 1 adds the translated file to the tree and offers
     * a download if it is not stored locally. Any match suppresses a new request; with no match,
     * or an empty history, startTranslate runs.
     */
    private void handleTranslateHistory(FileVO attItem, List<TranslationStatus> history) {
        String log = "responseTranslateFileHistory = fileTranslateHistoryResponses = " + history.toString();
        String sizeLog = "responseTranslateFileHistory = fileTranslateHistoryResponses = " + history.size();

        Boolean output = false;
        if(history != null && history.size() > 0) {
            for(int i = 0; i < history.size(); i++) {
                if(history.get(i).getFileName().trim().equals(attItem.getFileName().trim())
                        && history.get(i).getTargetLang().equals(TranslateUtil.getOutputDir())) {

                    //번역 목록에 요청한 번역 작업에 대해 상태가 0일때 = 진행중
                    if(history.get(i).getState() == 0) {
                        RoundDialog.showDialog(getContext(), getResources().getString(R.string.translate_loading));
                    } else if(history.get(i).getState() == 1) { //1 = 진행 완료
                        FileVO file = new FileVO();
                        file.setTFilePath(history.get(i).getUrl());
                        file.setSource_lang(history.get(i).getSourceLang());
                        file.setTarget_lang(history.get(i).getTargetLang());
                        file.setFilePath(Environment.getExternalStoragePublicDirectory(TranslateUtil.buildOutputPath(history.get(i).getTargetLang(), history.get(i).getFileName())).getPath());
                        file.setFileName(history.get(i).getFileName());
                        addFile(file);

                        //파일이 없으면(로컬) 다운로드할것인지 묻기
                        if(!file.checkTFileDownloaded()) {
                            // A copy of the loop index is taken because the anonymous callback can
                            // only capture an effectively final variable.
                            int index = i;
                            RoundDialog.showDialog(
                                    getContext(),
                                    getResources().getString(R.string.translate_file_download),
                                    new RoundDialog.DialogCallback() {
                                        @Override
                                        public void onPositiveClicked() {
                                            enqueueDownload(history.get(index).getUrl(), history.get(index).getTargetLang(), history.get(index).getFileName());
                                        }

                                        @Override
                                        public void onNegativeClicked() {
                                        }
                                    });
                        }
                    }
                    // Set for every matching entry whatever its state, so even an entry with
                    // another state stops a new translation request.
                    output = true;
                }
            }
            // With no match the loading dialog stays open until startTranslate's result event or
            // its unsupported-type branch closes it.
            if(!output) startTranslate(attItem);

            //로딩 다이얼로그 취소
            if(loadingDialog != null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
        } else {
            startTranslate(attItem);
        }
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {

            // A broadcast without an id gives -1, which never equals a real stored id.
            long finishDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // 이 화면에서 요청한 다운로드만 처리
            if (downloadId != null && downloadId == finishDownloadId) {

                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(finishDownloadId);
                Cursor cursor = downloadManager.query(query);

                // An empty cursor means the download record is gone, and the broadcast is ignored.
                if(!cursor.moveToFirst()) {
                    return;
                }

                int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int columnReason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);

                int downloadStatus = cursor.getInt(columnIndex);
                int reason = cursor.getInt(columnReason);

                // Status and reason are read before closing, because the cursor cannot be used
                // afterwards.
                cursor.close();

                switch (downloadStatus) {
                    //download is in error cannot be resumed
                    case DownloadManager.STATUS_FAILED:
                        // 실패
                        String failedLog = "onReceive: STATUS_FAILED = " + reason;
                        Toast.makeText(getContext(), getString(R.string.sen104), Toast.LENGTH_SHORT).show();
                        break;

                    //download is paused
                    case DownloadManager.STATUS_PAUSED:
                        String pausedLog = "onReceive: STATUS_PAUSED = " + reason;
                        break;
                    //download is queued, paused or pending
                    case DownloadManager.STATUS_PENDING:
                        // 대기
                        break;

                    //download is running fine
                    case DownloadManager.STATUS_RUNNING:
                        // 진행중
                        Toast.makeText(getContext(), getString(R.string.sen077), Toast.LENGTH_SHORT).show();
                        break;

                    //download is completed and saved locally
                    case DownloadManager.STATUS_SUCCESSFUL:
                        // 완료
                        //첨부파일을 다시 표시해줍니다
                        if(fileList != null) {
                            // Nodes are removed from the last index down to 0, so removing one
                            // never shifts the index of the next one to remove. For example, with
                            // 3 children, indices 2, 1, 0 are removed.
                            int childCount = rootNode.getChildren().size();
                            for(int i=childCount; i>0; i--) {
                                TreeNode child = rootNode.getChild(i-1);
                                treeView.removeNode(child);
                            }

                            // Rebuilds one node per entry in fileList, including files added
                            // through addFile, so each node refreshes its downloaded state.
                            for(int i=0 ; i<fileList.size() ; i++) {
                                FileVO attachment = fileList.get(i);
                                TreeNode node = new TreeNode(attachment).setViewHolder(new AttachmentViewHolder(getContext()));
                                rootNode.addChildren(node);
                            }
                        }
                        treeView.expandAll();
                        break;
                    default:
                        break;
                }
            }
        }
    };

}
