/*
 * Runs one background thread with its own Looper that serves file-transfer requests one at a time:
 * callers get the shared instance, start it and enqueue TransferRequest objects, whose type picks
 * an upload, download, viewer check or translation job in the handler callback. Each job opens a
 * UCSocket to a file server and walks a fixed sequence of record exchanges, and each step returns
 * 0 on success or its own nonzero code. The fields fs, currentFile, fileSize and transferredBytes
 * carry state between those steps, so the steps must run in order on the worker thread. Progress
 * and results go back to screens through EventBus posts and PresentationTask events. Cancellation
 * arrives from other threads through two synchronized lists that are checked between chunks.
 */
package app.filetransfer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belrolia.activity.ArgHolder;
import com.belrolia.activity.BaseActivity;
import com.belrolia.activity.ChatListFragment;
import com.belrolia.activity.ChatImageGalleryActivity;
import com.belrolia.activity.ChatViewActivity;
import com.belrolia.activity.MainActivity;
import com.belrolia.data.Buddys;
import com.belrolia.data.ChatVO;
import com.belrolia.data.FileVO;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.MessageVO;
import com.belrolia.data.Servers;
import com.belrolia.record.FsFileRecord;
import com.belrolia.util.UCSocket;
import com.unnamed.b.atv.model.TreeNode;

import app.translate.TranslateRequest;
import translate.socket.TextTranslateRecord;
import translate.socket.TranslateRecord;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;

/**
 * Extends Thread so the Looper and all socket I/O run off the caller's thread; a Thread can be
 * started only once, so release() discards the instance and getInstance() later builds a new one.
 */
public class FileTransferTask extends Thread {

    private static final String TAG = FileTransferTask.class.getSimpleName();

    /**
     * Guards only the creation and release of the singleton; instance methods do not use it.
     */
    private static final Object LOCK = new Object();
    private static FileTransferTask instance = null;

    /**
     * Set by start() and cleared by stopLooper(); it keeps start() from calling Thread.start() a
     * second time on the same instance.
     */
    private boolean running = false;
    /**
     * Created inside run() on the worker thread, so it stays null until that thread reaches the
     * handler setup; enqueueRequest reports false while it is null.
     */
    private Handler handler = null;

    private Servers servers;
    private LoginUserVO loginUser;

    /**
     * Bytes written by the current sendFile call; reset at the start of each call and used only to
     * compute its percentage.
     */
    private long transferredBytes = 0;
    /**
     * Expected download length: set by sendDownloadReady, reduced by sendDownloadEncryptKey, then
     * read by receiveFile as the loop bound and the completeness check, so those three must run in
     * that order for one transfer.
     */
    private long fileSize;

    /**
     * The file being moved right now; set by uploadFiles, downloadFiles or downloadFile and read
     * by sendFile and receiveFile for cancel matching, progress reports and the local output path.
     */
    private FileVO currentFile;
    /**
     * Socket shared by every protocol step of one job; replaced on each open and closed at the end
     * of each file or request.
     */
    private UCSocket fs;

    /**
     * Pending cancel requests, added from any thread and consumed by the worker between chunks;
     * each list serves as its own lock.
     */
    private ArrayList<FileVO> uploadCancelQueue = new ArrayList<>();
    private ArrayList<FileVO> downloadCancelQueue = new ArrayList<>();

    protected FileTransferTask(String name) {
        super(name);
    }

    /**
     * Lazily creates the single instance under LOCK; the caller still has to call start() before
     * any request is served.
     */
    public static FileTransferTask getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new FileTransferTask("FileTransferTask");
            }
        }
        return instance;
    }

    /**
     * Stops the current instance's looper and drops the reference, so the next getInstance()
     * returns a fresh, unstarted thread.
     */
    public static void release() {
        synchronized (LOCK) {
            if (instance != null) {
                instance.stopLooper();
                instance = null;
            }
        }
    }

    /**
     * Wraps the request in a Message for the worker's Handler; when the handler does not exist
     * yet, the request is dropped and false is returned.
     */
    public boolean enqueueRequest(TransferRequest message) {
        Message msg = new Message();
        msg.obj = message;

        if (handler != null) {
            handler.sendMessage(msg);
        }

        return handler != null;
    }

    /**
     * Only records the request; a running upload of this file stops at its next chunk boundary
     * when sendFile finds it in the list. An entry for a file that is not being sent stays queued
     * and stops that file's next upload before its first chunk.
     */
    public void cancelUpload(FileVO file) {
        synchronized (uploadCancelQueue) {
            uploadCancelQueue.add(file);
        }
    }

    /**
     * Same as cancelUpload, but consumed by receiveFile before each received record.
     */
    public void cancelDownload(FileVO file) {
        synchronized (downloadCancelQueue) {
            downloadCancelQueue.add(file);
        }
    }

    /**
     * Removes one matching entry, found with indexOf and so by equals, and reports whether one was
     * there; duplicate cancels for one file are used up one per transfer.
     */
    private boolean consumeUploadCancel(FileVO file) {
        synchronized (uploadCancelQueue) {
            int index = -1;
            if (uploadCancelQueue.size() > 0
                    && (index = uploadCancelQueue.indexOf(file)) >= 0) {
                uploadCancelQueue.remove(index);
                return true;
            }
        }
        return false;
    }

    /**
     * Download-side twin of consumeUploadCancel, with the same one-entry-per-call rule.
     */
    private boolean consumeDownloadCancel(FileVO file) {
        synchronized (downloadCancelQueue) {
            int index = -1;
            if (downloadCancelQueue.size() > 0
                    && (index = downloadCancelQueue.indexOf(file)) >= 0) {
                downloadCancelQueue.remove(index);
                return true;
            }
        }
        return false;
    }

    /**
     * Drops every queued request, then posts QuitTask so the looper ends after the message being
     * handled now finishes; does nothing when run() has not created the handler yet.
     */
    public void stopLooper() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.post(new QuitTask());
            running = false;
        }
    }

    /**
     * Closes the current socket if there is one and swallows errors, so every cleanup path can
     * call it without its own try block.
     */
    private void closeSocket() {
        try {
            if (null != fs) {
                fs.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Connects to the address and port held in Servers, not to the per-file addresses; upload,
     * viewer and translation jobs use this, downloads use connectFileServer. Returns openStream's
     * result.
     */
    private boolean openFileServer() {
        fs = new UCSocket();
        return fs.openStream(Servers.sharedInstance().fsPubIp, Servers.sharedInstance().fsPort);
    }

    /**
     * Starts from the file's first server address and tries each one in turn, closing the previous
     * socket before every attempt, until nextFileServerIp reports that it has wrapped around.
     * bReturn is reset on each pass, so the returned value reflects whether the last attempt
     * threw.
     */
    private boolean connectFileServer(FileVO file) {
        boolean bReturn = true;

        file.resetFileServerIpIndex();

        while (
                true
        ) {
            bReturn = true;
            closeSocket();
            try {
                fs = new UCSocket();
                fs.openStream(file.getFileServerIp(), Integer.parseInt(file.getFileServerPort()));
            } catch (Exception ex) {
                ex.printStackTrace();
                bReturn = false;
            }

            if (false == file.nextFileServerIp())
                break;   // 모든 아이피로 접속 시도후 원상태로 돌아간 경우.. 동일 아이피임
        }

        return bReturn;
    }

    /**
     * Starts the thread only once per instance and captures the shared login user and server
     * settings that the protocol methods read; the Buddys instance is obtained but not kept.
     */
    @Override
    public void start() {
        if (!running) {
            super.start();
            loginUser = LoginUserVO.sharedInstance();
            servers = Servers.sharedInstance();
            Buddys.sharedInstance();
            running = true;
        }
    }

    @Override
    public void run() {
        try {
            // Binds a Looper to this worker thread; the Handler below must be built after this
            // call and before Looper.loop(), which blocks until QuitTask quits it.
            Looper.prepare();

            // Every request is handled here, one after another on the worker thread, which is why
            // the shared transfer fields need no locking; an exception from a job is printed and
            // the message still counts as handled.
            handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {

                    // The cast assumes the message came from enqueueRequest; Runnables posted to
                    // the handler, such as QuitTask, run directly and never reach this callback.
                    final TransferRequest message = (TransferRequest) msg.obj;

                    try {

                        // type selects the job, and each case checks only the request fields it
                        // uses.
                        switch (message.type) {
                            // 채팅 파일 업로드 후 Presentation 레이어로 채팅 데이터를 보냄
                            case 1: {
                                if (message.message != null) {
                                    final ChatVO chat = message.chat;

                                    final int result;
                                    // The upload result goes into the PresentationTask event below
                                    // whatever its value; each progress step posts ChatViewEvent
                                    // 25 carrying the chat.
                                    result = uploadFiles(message.message, new ProgressListener() {
                                        @Override
                                        public void onProgress(FileVO vo, int percent) {
                                            ChatViewActivity.ChatViewEvent eventPer = new ChatViewActivity.ChatViewEvent(25);
                                            eventPer.percent = percent;
                                            eventPer.data = chat;
                                            EventBus.getDefault().post(eventPer);
                                        }
                                    });

                                    // After the upload, getFileForChat rebuilds the message's file
                                    // list from the server settings and the chat gets that same
                                    // list before PresentationTask event 26 hands the chat on.
                                    message.message.setFiles(message.message.getFileForChat(servers));
                                    message.chat.setFiles(message.message.getFiles());

                                    PresentationTask.Event event = new PresentationTask.Event(26);
                                    event.arg1 = result;
                                    event.param1 = message.chat;
                                    PresentationTask.getInstance().postEvent(event);
                                }
                                break;
                            }
                            // 채팅 파일 다운로드
                            case 2: {
                                // Downloads message.file; the result is discarded, and each
                                // progress step posts ArgHolder 1 with no percentage attached.
                                if (message.chat != null) {
                                    downloadFile(message.file, new ProgressListener() {
                                        @Override
                                        public void onProgress(FileVO vo, int percent) {
                                            ArgHolder eventPer = new ArgHolder(1);
                                            EventBus.getDefault().post(eventPer);
                                        }
                                    });
                                }
                                break;
                            }

                            //  파일 보관함 파일 다운로드, 채팅 뷰 액티비티로 파일 다운로드 데이터 보냄.
                            case 3: {
                                if (message.treeNode != null && message.file != null) {
                                    final TreeNode node = (TreeNode) message.treeNode;
                                    // Progress goes out as ChatViewEvent 4 carrying the tree node
                                    // and the file, so each update can be tied to the node that
                                    // started the download.
                                    final int result = downloadFile(message.file, new ProgressListener() {
                                        @Override
                                        public void onProgress(FileVO file, int percent) {
                                            ChatViewActivity.ChatViewEvent eventPer = new ChatViewActivity.ChatViewEvent(4);
                                            eventPer.percent = percent;
                                            eventPer.data = node;
                                            eventPer.file = file;
                                            EventBus.getDefault().post(eventPer);
                                        }
                                    });
                                    // Any nonzero result, including 14 from a cancelled download,
                                    // is treated as a failure here.
                                    if (result != 0) {
                                        message.chat.setFileTransState(3); // fail
                                    } else {
                                        message.chat.setFileTransState(2); // receive done.
                                    }
                                    // ChatEvent 6 carries the raw result code in mode, together
                                    // with the chat and the node.
                                    ChatListFragment.ChatEvent event = new ChatListFragment.ChatEvent(6);
                                    event.mode = result;
                                    event.data1 = message.chat;
                                    event.data2 = node;
                                    EventBus.getDefault().post(event);
                                }
                                break;
                            }
                            // 쪽지 파일 업로드 후 Presentation 레이어로 쪽지 데이터를 보냄
                            case 4:
                            // Types 4 and 6 run the same upload with MessageEvent 18 progress and
                            // differ only in the PresentationTask event posted afterwards, 8 or
                            // 51.
                            case 6: {
                                if (message.message != null) {
                                    final int result;
                                    result = uploadFiles(message.message, new ProgressListener() {
                                        @Override
                                        public void onProgress(FileVO vo, int percent) {
                                            MainActivity.MessageEvent e = new MainActivity.MessageEvent(18);
                                            e.data = vo;
                                            e.arg1 = percent;
                                            EventBus.getDefault().post(e);
                                        }
                                    });
                                    if (message.type == 4) {
                                        PresentationTask.Event event = new PresentationTask.Event(8);
                                        event.arg1 = result;
                                        event.param1 = message.message;
                                        PresentationTask.getInstance().postEvent(event);
                                    } else if (message.type == 6) {
                                        PresentationTask.Event event = new PresentationTask.Event(51);
                                        event.arg1 = result;
                                        event.param1 = message.message;
                                        PresentationTask.getInstance().postEvent(event);
                                    }
                                }
                                break;
                            }
                            // 쪽지 파일 다운로드, 쪽지 뷰 액티비티로 다운로드 데이터 전송
                            case 5: {
                                if (message.message != null) {
                                    final int result;
                                    // Downloads every selected file of the message; a file that
                                    // reaches 100 also gets FileActionEvent 0, and FileActionEvent
                                    // 1 with the combined result follows once all files are done
                                    // or one fails.
                                    result = downloadFiles(message.message, new ProgressListener() {
                                        @Override
                                        public void onProgress(FileVO vo, int percent) {
                                            // 100% 이면 파일 전송 완료
                                            if (percent == 100) {
                                                BaseActivity.FileActionEvent eventAct = new BaseActivity.FileActionEvent(0);
                                                eventAct.file = vo;
                                                EventBus.getDefault().post(eventAct);
                                            }
                                            MainActivity.MessageEvent eventPer = new MainActivity.MessageEvent(19);
                                            eventPer.data = vo;
                                            eventPer.arg1 = percent;
                                            EventBus.getDefault().post(eventPer);
                                        }
                                    });
                                    BaseActivity.FileActionEvent event = new BaseActivity.FileActionEvent(1);
                                    event.result = result;
                                    EventBus.getDefault().post(event);
                                }
                                break;
                            }
                            // 이미지 보기 액티비티에서 사용함
                            case 7: {
                                if (message.file != null) {
                                    // For this type resultCode carries the gallery position, which
                                    // is echoed in every event posted below.
                                    final int position = message.resultCode;
                                    // Progress events are GalleryEvent 0 with the percentage in
                                    // resultCode; the final GalleryEvent 1 puts the download
                                    // result into that same field.
                                    int resutl = downloadFile(message.file, new ProgressListener() {
                                        @Override
                                        public void onProgress(FileVO vo, int percent) {
                                            ChatImageGalleryActivity.GalleryEvent eventPer = new ChatImageGalleryActivity.GalleryEvent(0);
                                            eventPer.resultCode = percent;
                                            eventPer.position = position;
                                            eventPer.fileVo = vo;
                                            EventBus.getDefault().post(eventPer);
                                        }
                                    });
                                    ChatImageGalleryActivity.GalleryEvent event = new ChatImageGalleryActivity.GalleryEvent(1);
                                    event.resultCode = resutl;
                                    event.position = position;
                                    event.fileVo = message.file;
                                    EventBus.getDefault().post(event);
                                }
                                break;
                            }

                            // PDF 뷰어 파일 확인
                            case 8: {
                                if (null != message.chatType && null != message.file) {
                                    try {
                                        // Events go out only when the check returns 15; a 0 or a 6
                                        // from checkViewableFile ends the case without posting
                                        // anything.
                                        if (checkViewableFile(message.file.getFileNameServer()) != 15)
                                            break;
                                        EventBus eb = EventBus.getDefault();
                                        // chatType picks the screen to notify: ChatViewEvent 39
                                        // for chat, FileActionEvent 3 for note; any other value
                                        // posts nothing.
                                        switch (message.chatType) {
                                            case "chat":
                                                ChatViewActivity.ChatViewEvent event = new ChatViewActivity.ChatViewEvent(39);
                                                eb.post(event);
                                                break;
                                            case "note":
                                                BaseActivity.FileActionEvent fEvent = new BaseActivity.FileActionEvent(3);
                                                eb.post(fEvent);
                                                break;
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                break;
                            }
                            // PDF 뷰어 파일 삭제
                            case 9: {
                                if (null != message.treeNode) {
                                    try {
                                        // For this type treeNode holds the server file name as a
                                        // String rather than a TreeNode; the cast throws if
                                        // anything else is stored there.
                                        int result = deleteViewerFile((String) message.treeNode);
                                        if (result == 16) {
                                            String tag = TAG;
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                break;
                            }
                            // 파일 번역 요청
                            case 10: {
                                if (null != message.chatType) {
                                    // Note and chat requests need different payloads, a MessageVO
                                    // for note and a ChatVO for chat, plus file and translation in
                                    // both; the translate methods post their own events.
                                    switch (message.chatType) {
                                        case "note": {
                                            if (null != message.message && null != message.file && null != message.translation) {
                                                int result = translateMessageFile(message.chatType, message.message, message.file, message.translation);
                                                String tag = TAG;
                                                String log = "handleMessage: REQUEST_TRANSLATE_FILE result = " + result;
                                            }
                                            break;
                                        }
                                        case "chat": {
                                            if (null != message.chat && null != message.file && null != message.translation) {
                                                int result = translateChatFile(message.chatType, message.chat, message.file, message.translation);
                                                String tag = TAG;
                                                String log = "handleMessage: REQUEST_TRANSLATE_FILE result = " + result;
                                            }
                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                            // 파일 번역 이력 조회
                            case 11: {
                                // fetchTranslatedHistory posts the history to the matching screen
                                // itself.
                                if (null != message.chatType && null != message.fileKey && null != message.file) {
                                    int result = fetchTranslatedHistory(message.chatType, message.fileKey, message.file);
                                    String tag = TAG;
                                    String log = "handleMessage: REQUEST_TRANSLATE_FILE_HISTORY result = " + result;
                                }
                                break;
                            }
                            // 채팅 대화 번역 요청
                            case 12: {
                                // ChatViewEvent 51 is posted only when requestChatLines returns
                                // 18, which covers a failed exchange, an exception or an empty
                                // translated text; a 6 connection failure posts nothing.
                                if (null != message.roomKey && null != message.firstKey && null != message.lastKey) {
                                    int result = requestChatLines(message.roomKey, message.firstKey, message.lastKey);
                                    if (result == 18) {
                                        ChatViewActivity.ChatViewEvent event = new ChatViewActivity.ChatViewEvent(51);
                                        EventBus.getDefault().post(event);
                                    }
                                }
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Returning true marks the message as consumed, so the Handler does not pass
                    // it on to its own handleMessage.
                    return true;
                }
            });

            // Blocks here serving messages until QuitTask calls quit().
            Looper.loop();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * First step of a download: sends command 7001 with the user id and treats a reply that echoes
     * 7001 as success (0); any other reply or an exception gives 1. gubun is 3 when the login
     * user's encrypt method is NO_SERVER and 1 otherwise, the same rule every transfer step in
     * this class uses.
     */
    public int sendLoginForDownload() {
        int iReturn = 1;
        try {
            FsFileRecord rec = new FsFileRecord();
            rec.Cmd = 7001;
            rec.gubun = loginUser.getRuleEncrypt5Method().equals("NO_SERVER") ? 3 : 1;
            rec.fileData = loginUser.getUserId();
            rec.sndRecord(fs.getOutputStream());
            rec.rcvRecord(fs.getInputStream());
            if (rec.Cmd == 7001)
                iReturn = 0;
            else
                iReturn = 1;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return iReturn;
    }

    /**
     * Upload login, built the same way as sendLoginForDownload and with the same 0 or 1 result.
     */
    public int sendLoginForUpload() {
        int iReturn = 1;
        try {
            FsFileRecord rec = new FsFileRecord();
            rec.Cmd = 7001;
            rec.gubun = loginUser.getRuleEncrypt5Method().equals("NO_SERVER") ? 3 : 1;
            rec.fileData = loginUser.getUserId();
            rec.sndRecord(fs.getOutputStream());
            rec.rcvRecord(fs.getInputStream());
            if (rec.Cmd == 7001)
                iReturn = 0;
            else
                iReturn = 1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return iReturn;
    }

    /**
     * Announces the upload with command 7002 and the local file name; only a 7003 reply returns 0,
     * and any other reply or an exception returns 2.
     */
    public int sendUploadReady(String strName) {
        int iReturn = 2;
        try {
            FsFileRecord rec = new FsFileRecord();

            rec.Cmd = 7002;
            rec.gubun = loginUser.getRuleEncrypt5Method().equals("NO_SERVER") ? 3 : 1;
            rec.fileData = strName;
            rec.sndRecord(fs.getOutputStream());
            rec.rcvRecord(fs.getInputStream());
            if (rec.Cmd == 7003)
                iReturn = 0;
            else
                iReturn = 2;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return iReturn;
    }

    /**
     * Sends command 7004 with a fixed key string through sndRecordEncryptKey and reads no reply;
     * returns 0 unless the write throws, then 3.
     */
    public int sendUploadEncryptKey() {
        int iReturn = 3;
        try {
            FsFileRecord rec = new FsFileRecord();

            rec.Cmd = 7004;
            rec.gubun = loginUser.getRuleEncrypt5Method().equals("NO_SERVER") ? 3 : 1;
            rec.sndRecordEncryptKey(fs.getOutputStream(), "NO|");
            iReturn = 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return iReturn;
    }

    /**
     * Streams the file in 4096-byte records, each sent as command 7004, and checks for a cancel
     * before every record. Example: a 10,000-byte file gives 10000 / 4096 = 2 full blocks plus a
     * remainder of 1808, so end = 3 and the last record uses a 1808-byte buffer. Returns 0, 14 on
     * cancel, or 3 when a send fails or anything throws.
     */
    public int sendFile(File file, ProgressListener listener) throws IOException {
        int iReturn = 0;
        FileInputStream in = null;

        try {
            FsFileRecord rec = new FsFileRecord();
            long progress = 0;
            long lastProgress = 0;

            // Reset here so the percentage covers only this file, even when uploadFiles sends
            // several in one batch.
            transferredBytes = 0;


            long totalLength = 0;
            byte[] buffer = null;
            byte[] lastBuffer = null;

            int end = 0;
            int i = 0;
            int read = 0;

            //InputStream 스트림 생성
            in = new FileInputStream(file);

            //File 객체의 길이(바이트) 리턴
            totalLength = (int) file.length();
            // A zero-length file skips the loop and the final report, sends no data records and
            // returns 0.
            if (0 < totalLength) {
                end = (int) (totalLength / 4096);
                buffer = new byte[4096];

                // The tail gets its own exactly sized array, so the last record is sent with the
                // remaining length rather than the full 4096-byte buffer.
                if (0 < (totalLength % 4096)) {
                    end += 1;
                    lastBuffer = new byte[(int) (totalLength % 4096)];
                }

                rec.Cmd = 7004;
                rec.gubun = loginUser.getRuleEncrypt5Method().equals("NO_SERVER") ? 3 : 1;

                while (i < end) {
                    if (consumeUploadCancel(currentFile)) {
                        iReturn = 14;
                        break;
                    }
                    if (i == end - 1 && lastBuffer != null) {
                        read = in.read(lastBuffer);
                        if (rec.sndRecordForFile(fs.getOutputStream(), lastBuffer) == false) {
                            iReturn = 3;
                            break;
                        }
                    } else {
                        read = in.read(buffer);
                        if (rec.sndRecordForFile(fs.getOutputStream(), buffer) == false) {
                            iReturn = 3;
                            break;
                        }
                    }

                    transferredBytes += read;

                    // Integer percentage of the bytes read so far; in the 10,000-byte example it
                    // runs 40, 81, 100.
                    progress = transferredBytes * 100 / totalLength;

                    // Reports only when the percentage has grown by more than 4 since the last
                    // report: 40 is reported after the first block because 40 - 0 > 4, and 81
                    // after the second because 81 - 40 > 4.
                    if (progress - lastProgress > 4 && lastProgress != 100) {
                        listener.onProgress(currentFile, (int) progress);
                        lastProgress = progress;
                    }

                    i++;
                }
                // A final 100 is reported after the loop ends, so listeners see completion even
                // when the throttle skipped the last step; in the 10,000-byte example 100 arrives
                // twice.
                listener.onProgress(currentFile, 100);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            iReturn = 3;
        } finally {
            // Closes the local file on every path; a failure to close propagates to the caller as
            // IOException.
            if (in != null)
                in.close();
        }

        return iReturn;
    }

    /**
     * Finishes the upload with command 7005; a 7005 reply carries the server-side file name, which
     * is stored on the FileVO and is what the download methods later send through
     * getFileNameServer. Other replies or exceptions return 4.
     */
    public int sendUploadEnd(FileVO file) {
        int iReturn = 4;

        try {
            FsFileRecord rec = new FsFileRecord();

            rec.Cmd = 7005;
            rec.gubun = loginUser.getRuleEncrypt5Method().equals("NO_SERVER") ? 3 : 1;
            rec.fileData = "";
            rec.sndRecord(fs.getOutputStream());
            rec.rcvRecord(fs.getInputStream());
            if (rec.Cmd == 7005) {
                file.setFileNameServer(rec.fileData);
                iReturn = 0;
            } else
                iReturn = 4;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return iReturn;
    }

    /**
     * Asks for the file by its server name with command 7006. A 7007 reply with Size below 1
     * returns 9; otherwise the size is stored in fileSize for receiveFile and 0 is returned. Other
     * replies or exceptions return 7.
     */
    public int sendDownloadReady(String strName) {
        int iReturn = 7;
        try {
            FsFileRecord rec = new FsFileRecord();

            rec.Cmd = 7006;
            rec.gubun = loginUser.getRuleEncrypt5Method().equals("NO_SERVER") ? 3 : 1;
            rec.fileData = strName;
            rec.sndRecord(fs.getOutputStream());
            rec.rcvRecord(fs.getInputStream());

            if (rec.Cmd == 7007) {
                if (rec.Size < 1)
                    iReturn = 9;
                else {
                    // When Servers.isKSM is set, the reply's length is read from fileData as text
                    // and replaces Size; a non-numeric value throws and leaves the result at 7.
                    if (Servers.sharedInstance().isKSM) {
                        rec.Size = Integer.parseInt(rec.fileData);
                        String tag = "xxx doSendDownloadReady -> rcvRecord Size = " + rec.Size;
                    }
                    fileSize = rec.Size;
                    iReturn = 0;
                }
            } else
                iReturn = 7;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return iReturn;
    }

    /**
     * Sends command 7009 with an empty key and reads the reply: a 7020 reply returns 10 at once,
     * any other reply has its Size subtracted from fileSize and returns 0, and an exception
     * returns 8.
     */
    public int sendDownloadEncryptKey() {
        int iReturn = 8;
        try {
            FsFileRecord rec = new FsFileRecord();

            rec.Cmd = 7009;
            rec.gubun = loginUser.getRuleEncrypt5Method().equals("NO_SERVER") ? 3 : 1;
            rec.sndRecordEncryptKey(fs.getOutputStream(), "");
            rec.rcvRecordEncryptKey(fs.getInputStream());

            if (rec.Cmd == 7020) {
                return 10;
            }

            // Example: fileSize 5000 from sendDownloadReady and a reply Size of 16 leave 4984
            // bytes for receiveFile to expect.
            fileSize = fileSize - rec.Size;
            iReturn = 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return iReturn;
    }

    /**
     * Writes records to currentFile's local path until the byte count passes fileSize, a 7011
     * record ends the stream, a cancel is found or an unknown record arrives. Returns 0 only when
     * the bytes written equal fileSize exactly; otherwise it deletes the partial file and returns
     * the loop's code: 14 for cancel, 10 for a 7020 record, 8 for anything else. It returns 9 when
     * fileSize is below 1 and 11 on IOException.
     */
    public int receiveFile(DataInputStream in, ProgressListener listener) throws IOException {
        int iReturn = 8;
        FileOutputStream out = null;

        try {
            if (fileSize < 1)
                return 9;

            out = new FileOutputStream(currentFile.getFilePath());

            long progress = 0;
            long lastProgress = 0;
            long totalRead = 0;
            int result = 8;

            // Uses <= so that a stream landing exactly on fileSize still loops once more and reads
            // another record.
            while (totalRead <= fileSize) {
                if (consumeDownloadCancel(currentFile)) {
                    result = 14;
                    break;
                }
                FsFileRecord rec = new FsFileRecord();
                rec.rcvRecordForFile(in);

                // Both 7009 data records and the 7011 final record carry bytes that are written to
                // the file.
                if (rec.Cmd == 7009 || rec.Cmd == 7011) {
                    out.write(rec.fileByte);
                    totalRead += rec.fileByte.length;

                    // The final record reports 100 directly and leaves the loop, skipping the
                    // throttle.
                    if (rec.Cmd == 7011) {
                        listener.onProgress(currentFile, 100);
                        break;
                    }
                    // Reports when the percentage has grown by more than 8. Example: fileSize 1000
                    // and 300-byte records give 30, then 60, then 90, each more than 8 above the
                    // last.
                    progress = totalRead * 100 / fileSize;
                    if (progress - lastProgress > 8 && lastProgress != 100) {
                        listener.onProgress(currentFile, (int) progress);
                        lastProgress = progress;
                    }

                } else if (rec.Cmd == 7020) {
                    result = 10;
                    break;
                } else {
                    // 알 수 없는 응답이면 수신 중단
                    break;
                }
            }
            // Flush and close come before the length check, so the file is complete on disk when
            // kept and already closed when deleted.
            out.flush();
            out.close();
            // Exact equality is required; a short or overlong stream counts as a failure and its
            // partial file is removed.
            if (totalRead == fileSize)
                iReturn = 0;
            else {
                File f = new File(currentFile.getFilePath());
                f.delete();
                iReturn = result;
            }
        } catch (IOException e) {
            e.printStackTrace();
            iReturn = 11;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (out != null)
                out.close();
        }
        return iReturn;
    }

    /**
     * Uploads each local file on its own connection from openFileServer, running login, ready,
     * key, data and end in that order, and closes the socket after each file. Forwarded files are
     * skipped without connecting. Returns 0 when every file is sent or none needs sending, 14
     * right after a cancel, and 6 for a failed connection or any failed step, because each step's
     * failure code is turned into an exception here.
     */
    public int uploadFiles(MessageVO message, ProgressListener listener) {
        int iReturn = 0;
        try {
            ArrayList<FileVO> fileList = message.getLocalFileList();
            for (int i = 0, len = fileList.size(); i < len; i++) {
                // currentFile must be set before sendFile, which reads it for cancel checks and
                // progress reports.
                currentFile = fileList.get(i);
                if (currentFile.isForwarding) {
                    continue;
                }
                if (!openFileServer()) {
                    return 6;
                }

                File file = new File(currentFile.getFilePath());

                // A missing local file aborts the rest of the batch with 6; files sent before it
                // stay uploaded.
                if (!file.exists())
                    throw new Exception("error : File not exist");

                iReturn = sendLoginForUpload();
                if (iReturn != 0) {
                    throw new Exception("error : doSendLoginReady");
                }

                iReturn = sendUploadReady(currentFile.getFileName());
                if (iReturn != 0)
                    throw new Exception("error : doSendUploadReady");

                iReturn = sendUploadEncryptKey();
                if (iReturn != 0)
                    throw new Exception("error : doSendUploadSendEncrypt");

                iReturn = sendFile(file, listener);
                if (iReturn != 0) {
                    // A cancel stops the batch at once and returns 14 rather than the generic 6,
                    // so callers can tell the two apart.
                    if (iReturn == 14) {
                        closeSocket();
                        return iReturn;
                    }
                    throw new Exception("error : doSendUploadSendFile");
                }

                iReturn = sendUploadEnd(currentFile);
                if (iReturn != 0)
                    throw new Exception("error : doSendUploadEnd");

                closeSocket();
            }
            return iReturn;
        } catch (IOException e) {
            e.printStackTrace();
            iReturn = 6;
        } catch (Exception ex) {
            ex.printStackTrace();
            iReturn = 6;
        }

        closeSocket();

        return iReturn;
    }

    /**
     * Downloads each selected file of the message on its own connection, using that file's server
     * addresses. Returns 0 when every file is handled and 6 when a connection, a step or a cancel
     * fails; an empty file list also ends in 6, because get(0) throws.
     */
    public int downloadFiles(MessageVO message, ProgressListener listener) {

        int iReturn = 6;

        try {
            ArrayList<FileVO> fileList = message.getFileList();

            FileVO testVo = fileList.get(0);

            for (Iterator it = message.getFileList().iterator(); it.hasNext(); ) {
                currentFile = (FileVO) it.next();
                // When either of these two Servers flags is set, no transfer happens and the file
                // is only marked as downloaded.
                if (!Servers.sharedInstance().isCHEONGSHIM && !Servers.sharedInstance().isHanWhaParm) {
                    // Files whose isSelected is false are skipped.
                    if (!currentFile.getIsSelected())
                        continue;
                    boolean bConn = connectFileServer(currentFile);
                    if (!bConn) {
                        iReturn = 6;
                        return iReturn;
                    }
                    // The step order login, ready, key, receive matters: sendDownloadReady sets
                    // fileSize and sendDownloadEncryptKey adjusts it before receiveFile reads it.
                    iReturn = sendLoginForDownload();
                    if (iReturn != 0) {
                        throw new Exception("error : doRecvLoginReady");
                    }

                    iReturn = sendDownloadReady(currentFile.getFileNameServer());
                    if (iReturn != 0) {
                        throw new Exception("error : doSendDownloadReady");
                    }

                    iReturn = sendDownloadEncryptKey();
                    if (iReturn != 0)
                        throw new Exception("error : doSendDownloadSendEncrypt");

                    iReturn = receiveFile(fs.getInputStream(), listener);
                    if (iReturn != 0)
                        throw new Exception("error : doSendDownloadRecvFile");

                    closeSocket();
                } else {
                    currentFile.setIsDownDone(true);
                }
            }
            iReturn = 0;
        } catch (IOException e) {
            e.printStackTrace();
            iReturn = 6;
        } catch (Exception ex) {
            ex.printStackTrace();
            iReturn = 6;
        }

        return iReturn;
    }

    /**
     * Single-file download used by the chat, file box and gallery jobs. Returns 0 on success, 14
     * when cancelled and 6 for a failed connection or step; the finally block closes the socket on
     * every path, including the early returns.
     */
    public int downloadFile(FileVO file, ProgressListener listener) {
        int iReturn = 6;

        try {
            currentFile = file;
            if (!Servers.sharedInstance().isCHEONGSHIM && !Servers.sharedInstance().isHanWhaParm) {
                boolean bConn = connectFileServer(file);
                if (!bConn) {
                    return 6;
                }
                if (sendLoginForDownload() != 0) {
                    throw new Exception("error : doRecvLoginReady");
                }

                if (sendDownloadReady(currentFile.getFileNameServer()) != 0) {
                    throw new Exception("error : doSendDownloadReady");
                }

                if (sendDownloadEncryptKey() != 0)
                    throw new Exception("error : doSendDownloadSendEncrypt");

                int result = receiveFile(fs.getInputStream(), listener);
                // 14 passes through unchanged so the caller sees the cancel; every other nonzero
                // code becomes 6.
                if (result != 0 && result != 14)
                    throw new Exception("error : doSendDownloadRecvFile");

                return result;
            }
            // Reached only when one of the two Servers flags is set: the file is marked done
            // without any transfer and 0 is returned.
            currentFile.setIsDownDone(true);
        } catch (IOException e) {
            e.printStackTrace();
            return iReturn;
        } catch (Exception ex) {
            ex.printStackTrace();
            return iReturn;
        } finally {
            closeSocket();
        }

        return 0;
    }

    /*
     * 파일 전송 소켓을 통해 PDF 뷰어 서비스 사용 가능한지 확인
     * return : 성공(0), 실패(15), 서버 연결 실패(6)
     */
    public int checkViewableFile(String filename) {
        int iReturn = 15;

        try {
            if (!openFileServer()) {
                return 6;
            }

            FsFileRecord rec = new FsFileRecord();

            // Uses gubun 0 and the viewer-specific send and receive calls instead of the
            // encrypt-method rule used by transfers; the reply only decides between 0 and 15.
            rec.Cmd = 7050;
            rec.gubun = 0;
            rec.fileData = filename;
            rec.sndRecordForViewer(fs.getOutputStream());
            if (!rec.rcvRecordForViewer(fs.getInputStream())) {
                iReturn = 15;
            } else {
                iReturn = 0;
            }
            closeSocket();
        } catch (Exception ex) {
            ex.printStackTrace();
            closeSocket();
        }

        return iReturn;
    }

    /**
     * Asks the viewer service to delete a file with command 7051; returns 0 when the reply is
     * accepted, 16 when it is not or an exception occurs, and 6 when the connection fails.
     */
    public int deleteViewerFile(String filename) {
        int iReturn = 16;

        try {
            if (!openFileServer()) {
                return 6;
            }

            FsFileRecord rec = new FsFileRecord();

            rec.Cmd = 7051;
            rec.gubun = 0;
            rec.fileData = filename;
            rec.sndRecordForViewerDelete(fs.getOutputStream());
            if (!rec.rcvRecordForViewerDelete(fs.getInputStream())) {
                iReturn = 16;
            } else {
                iReturn = 0;
            }
            closeSocket();
        } catch (Exception ex) {
            ex.printStackTrace();
            closeSocket();
        }

        return iReturn;
    }

    /*
     * 파일 전송 소켓을 통해 파일 번역 요청
     * return : 성공(0), 실패(17), 서버 연결 실패(6)
     */
    public int translateChatFile(String chatType, ChatVO chat, FileVO file, TranslateRequest attr) {
        int iReturn = 17;

        try {
            if (!openFileServer()) {
                return 6;
            }

            String tag = "doSendFileTranslate: Source_Language_Code = " + attr.sourceLanguage;
            tag = "doSendFileTranslate: Target_Language_Code = " + attr.targetLanguage;

            // The chat line key fills both key positions of the record, and the final argument is
            // left empty.
            TranslateRecord rec = new TranslateRecord(loginUser.getUserId(), chat.getChatLineKey(), chatType, file.getFileName(), file.getFileNameServer(), attr.sourceLanguage, attr.targetLanguage, chat.getChatLineKey(), "");

            rec.cmd = 7450;
            int result = 0;
            // The result stays 0 only when both the send and the receive succeed; then only a
            // chat-type request posts ChatViewEvent 43 with the result path and file, while a
            // note-type request posts nothing from here.
            if (rec.sendRecordForTranslate(fs.getOutputStream())
                    && rec.receiveRecordForTranslate(fs.getInputStream())) {
                switch (chatType) {
                    case "note": {

                        break;
                    }
                    case "chat": {
                        ChatViewActivity.ChatViewEvent event = new ChatViewActivity.ChatViewEvent(43);
                        event.result = rec.getResultPath();
                        event.fileVo = rec.getFileVo();
                        EventBus.getDefault().post(event);
                        break;
                    }

                }

            } else {
                result = 17;
            }

            tag = "doSendFileTranslate: result = " + result;
            closeSocket();
            // An exception skips this assignment, so the method then returns 17.
            iReturn = result;
        } catch (Exception ex) {
            ex.printStackTrace();
            closeSocket();
        }

        return iReturn;
    }

    /**
     * Same exchange as translateChatFile, keyed by the message's key, but only note-type requests
     * post an event: FileActionEvent 6 with the result path in status. Returns 0, 17 on failure or
     * exception, and 6 when the connection fails.
     */
    public int translateMessageFile(String chatType, MessageVO impo, FileVO file, TranslateRequest attr) {
        int iReturn = 17;

        try {
            if (!openFileServer()) {
                return 6;
            }

            String tag = "doSendFileTranslate: Source_Language_Code = " + attr.sourceLanguage;
            tag = "doSendFileTranslate: Target_Language_Code = " + attr.targetLanguage;

            TranslateRecord rec = new TranslateRecord(loginUser.getUserId(), impo.getKey(), chatType, file.getFileName(), file.getFileNameServer(), attr.sourceLanguage, attr.targetLanguage, impo.getKey(), "");

            rec.cmd = 7450;
            int result = 0;
            if (rec.sendRecordForTranslate(fs.getOutputStream())
                    && rec.receiveRecordForTranslate(fs.getInputStream())) {
                switch (chatType) {
                    case "note": {
                        BaseActivity.FileActionEvent event = new BaseActivity.FileActionEvent(6);
                        event.status = rec.getResultPath();
                        event.file = rec.getFileVo();
                        EventBus.getDefault().post(event);
                        break;
                    }
                    case "chat": {

                        break;
                    }

                }

            } else {
                result = 17;
            }

            tag = "doSendFileTranslate: result = " + result;
            closeSocket();
            iReturn = result;
        } catch (Exception ex) {
            ex.printStackTrace();
            closeSocket();
        }

        return iReturn;
    }

    /**
     * Requests a file's translation history with command 7451, keyed by the user id, the given key
     * and the server file name. Posts FileActionEvent 5 for note or ChatViewEvent 42 for chat only
     * when the reply holds a history list; a successful exchange with no list still returns 0 and
     * posts nothing.
     */
    public int fetchTranslatedHistory(String chatType, String key, FileVO file) {
        int iReturn = 17;

        try {
            if (!openFileServer()) {
                return 6;
            }

            TranslateRecord rec = new TranslateRecord(loginUser.getUserId(), key, file.getFileNameServer());

            rec.cmd = 7451;
            int result = 0;
            if (rec.sendRecordForFileTranslate(fs.getOutputStream())
                    && rec.receiveRecordForTranslateHistory(fs.getInputStream())) {
                if (null != rec.historyList) {
                    switch (chatType) {
                        case "note": {
                            BaseActivity.FileActionEvent event = new BaseActivity.FileActionEvent(5);
                            event.file = file;
                            event.history = rec.historyList;
                            EventBus.getDefault().post(event);
                            break;
                        }
                        case "chat": {
                            ChatViewActivity.ChatViewEvent event = new ChatViewActivity.ChatViewEvent(42);
                            event.fileVo = file;
                            event.historyList = rec.historyList;
                            EventBus.getDefault().post(event);
                            break;
                        }

                    }

                }

            } else {
                result = 17;
            }

            closeSocket();
            iReturn = result;
        } catch (Exception ex) {
            ex.printStackTrace();
            closeSocket();
        }

        return iReturn;
    }

    /**
     * Asks for translated chat text between firstKey and lastKey in a room with command 7452.
     * Returns 0 only when the exchange succeeds and the text is non-empty, after posting
     * ChatViewEvent 50 with the text and language; every other outcome except a failed connection
     * (6) returns 18.
     */
    public int requestChatLines(String roomKey, String firstKey, String lastKey) {
        int iReturn = 18;

        try {
            if (!openFileServer()) {
                return 6;
            }

            TextTranslateRecord rec = new TextTranslateRecord(loginUser.getUserId(), roomKey, firstKey, lastKey);

            rec.cmd = 7452;
            if (rec.sendRecordForTextTranslate(fs.getOutputStream())
                    && rec.receiveRecordForTextTranslate(fs.getInputStream())
                    && !rec.getResultText().isEmpty()) {
                ChatViewActivity.ChatViewEvent event = new ChatViewActivity.ChatViewEvent(50);
                event.result = rec.getResultText();
                event.resultLang = rec.getResultLang();
                EventBus.getDefault().post(event);
                iReturn = 0;
            }
            closeSocket();
        } catch (Exception ex) {
            ex.printStackTrace();
            closeSocket();
        }

        return iReturn;
    }

    /**
     * Called on the worker thread, so implementations run off the main thread; those in this class
     * only post events.
     */
    public interface ProgressListener {
        void onProgress(FileVO f, int progress);
    }

    /**
     * Posted by stopLooper and run on the worker thread, so myLooper() returns that thread's
     * looper and quit() ends the Looper.loop() call in run().
     */
    class QuitTask implements Runnable {
        @Override
        public void run() {
            Looper.myLooper().quit();
        }
    }

    /**
     * One job for the worker; type selects the handler case, and only the fields that case reads
     * need to be set.
     */
    public static class TransferRequest {
        public int type;
        public int resultCode; // 이미지 파일 위치
        public FileVO file;
        public TranslateRequest translation;
        public ChatVO chat;
        /**
         * Typed as Object because it holds a TreeNode for type 3 and a server file name String for
         * type 9.
         */
        public Object treeNode;
        public MessageVO message;
        public String chatType;
        /**
         * roomKey is read by type 12 and fileKey by type 11.
         */
        public String roomKey, fileKey;
        public String firstKey;
        public String lastKey;

        public TransferRequest(int type) {
            this.type = type;
        }
    }
}
