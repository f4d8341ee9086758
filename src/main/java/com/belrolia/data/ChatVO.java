/*
 * Models a single chat line: who sent it, its GMT send, receive and read times with local display
 * strings, its raw and display text, how it is classified (chatGubun) and what it contains
 * (chatContentKind), and any attached file. Each constructor fills these fields from a different
 * source: a key/value Data row, an outgoing MessageVO with an optional FileVO, a local or offline
 * database row, a server SbChatRecord or an XML node. Encrypted payloads are decoded with
 * UCACryptlib using the login user's session. makeSystemGubun and makeSystemGubun2 derive the
 * classification and kind from chatCmd, and the file branches parse a "|"-separated descriptor
 * into a FileVO. ChatVOComparator sorts lines by their GMT send string.
 */
package com.belrolia.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.Spanned;

import com.belrolia.db.ChatDataObject;
import com.belrolia.db.OfflineChatDataObject;
import com.belrolia.record.SbChatRecord;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.DateUtil;
import com.belrolia.util.ThumbUtil;
import com.belrolia.util.UCACryptlib;
import com.belrolia.util.XmlParser;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;

import org.w3c.dom.Node;

public class ChatVO {

    /**
     * Values stored in chatContentKind. Values 1 to 6 describe ordinary content. The values from
     * 1005 upward mark call, deletion and meeting events, which makeSystemGubun2 or the XML
     * constructor assign. isFileContent treats only MOVIE, PICTURE and FILE as file kinds, so
     * AUDIO lines never get a FileVO in the Data constructor.
     */
    public static final int CHAT_CONTENT_KIND_NONE = 0;
    public static final int CHAT_CONTENT_KIND_CHAT = 1;
    public static final int CHAT_CONTENT_KIND_PICTURE = 2;
    public static final int CHAT_CONTENT_KIND_MOVIE = 3;
    public static final int CHAT_CONTENT_KIND_AUDIO = 4;
    public static final int CHAT_CONTENT_KIND_FILE = 5;
    public static final int CHAT_CONTENT_KIND_TRANSLATE = 6;    // 채팅 번역
    public static final int CHAT_CONTENT_KIND_SIP_VOICE_ALERT = 1005;
    public static final int CHAT_CONTENT_KIND_SIP_VOICE_CLOSE = 1006;
    public static final int CHAT_CONTENT_KIND_SIP_VOICE_CANCEL = 1007;
    public static final int CHAT_CONTENT_KIND_SIP_VIDEO_ALERT = 1008;
    public static final int CHAT_CONTENT_KIND_SIP_VIDEO_CLOSE = 1009;
    public static final int CHAT_CONTENT_KIND_SIP_VIDEO_CANCEL = 10010;
    public static final int CHAT_CONTENT_KIND_DELETED = 10011;
    public static final int CHAT_CONTENT_KIND_SIP_CONFERENCE_ALERT = 10012;
    public static final int CHAT_CONTENT_KIND_SIP_CONFERENCE_CLOSE = 10013;
    public static final int CHAT_CONTENT_KIND_VIDEO_MEETING_START = 10014;


    /**
     * Values stored in chatGubun. Lines with either ALRAM value keep their member text in
     * chatContentInf rather than chatContent, as the Data constructor shows. makeSystemGubun2 maps
     * chatCmd 15001 and 15002 onto these two values.
     */
    public static final int CHAT_SEND_NORMAL = 0;
    public static final int CHAT_SEND_SYSTEM = 1;
    public static final int CHAT_SEND_ALRAM_INSERT = 2;
    public static final int CHAT_SEND_ALRAM_DELETE = 3;
    public static final int CHAT_SEND_NOTIFICATION = 4;
    public static final int CHAT_SEND_SIP_VOICE = 5;

    //chat 메시지 상태 업데이트를 하기 위해 사용
    public static final int CHAT_POLL_CREATED = 7;
    public static final int CHAT_POLL_DELETED = 8;
    public static final int CHAT_POLL_COMPLETED = 9;

    public static final int CHAT_SEND_REMOTE_CONTROL = 10;

    public static final int CHAT_SEND_TRANSLATE = 11;
    public static final int CHAT_VIDEO_MEETING_CREATED = 12;    // 화상회의 생성


    /**
     * CHAT_DELETED uses the same value space as the CHAT_SEND_*, CHAT_POLL_* and
     * CHAT_VIDEO_MEETING_CREATED constants, so it sits between SIP_VOICE (5) and POLL_CREATED (7).
     * Any new chatGubun value must avoid 0 through 12.
     */
    public static final int CHAT_DELETED = 6;
    /**
     * Every full constructor sets chatSayUserKind to MINE when the login user's id equals the
     * resolved buddy's id, and to SOMEONE otherwise.
     */
    public static final int CHAT_SAYUSER_KIND_SOMEONE = 0;
    public static final int CHAT_SAYUSER_KIND_MINE = 1;
    /**
     * Values for fileTransState. Most constructors and both makeSystemGubun methods reset it to
     * NONE (0). The Data constructor is the exception: it reads the value from the row.
     */
    public static final int CHAT_FILE_TRANS_NONE = 0;
    public static final int CHAT_FILE_TRANS_PREPARE = 1;
    public static final int CHAT_FILE_TRANS_DONE = 2;
    public static final int CHAT_FILE_TRANS_ERROR = 3;
    public static final int CHAT_FILE_WIDTH = 180;
    public static final int CHAT_FILE_HEIGHT = 240;
    public static final double DEFAULT_THUMBNAIL_SCALE_RATE = 0.5;
    /**
     * String values for transState. Every constructor that loads a received or stored line sets it
     * to "1", which matches CHAT_STATE_DONE.
     */
    public static final String CHAT_STATE_PREPARE = "0";
    public static final String CHAT_STATE_DONE = "1";
    public static final String CHAT_STATE_ERROR = "2";
    private static final String TAG = "ChatVO";
    /**
     * The room this line belongs to. It supplies the next line number for new lines and is the
     * first place the sender's BuddyVO is looked up. It stays null until a constructor or
     * setChatMstVO assigns it.
     */
    private ChatMstVO chatMstVo = null;
    private String chatLineKey = "";
    /**
     * Classification of the line, which decides how it is shown. It holds one of the CHAT_SEND_*,
     * CHAT_POLL_*, CHAT_DELETED or CHAT_VIDEO_MEETING_CREATED values.
     */
    private int chatGubun;
    /**
     * The room key is passed together with chatLineKey to ThumbUtil.getThumbImage to fetch the
     * stored thumbnail. The server key keeps msgVo content or the record's chatKey unchanged.
     */
    private String chatTempRoomKey = "";
    private String chatTempServerKey = "";
    /* Client DataCell Line No */
    private int chatLineNumber;
    /**
     * Copied from chatLineNumber when a line is created from a room or a record, so both orders
     * start out equal. The Data constructor reads it separately from line_number_org.
     */
    private int chatLineNumberOrg;
    private String chatSayId = "";
    private String chatSayName = "";
    /**
     * Each GMT string is held at most 14 characters long. Its paired Local field is derived only
     * inside the matching setter and has no setter of its own.
     */
    private String chatGmtSendDate = "";
    private String chatLocalSendDate = "";
    private String chatGmtRecvDate = "";
    private String chatLocalRecvDate = "";
    private String chatGmtReadDate = "";
    private String chatLocalReadDate = "";


    private String chatFontName = "";
    /**
     * chatContent holds the raw or decrypted payload. chatContentInf holds the text shown for the
     * line: for some commands it is the same as chatContent, for member changes it is a list of
     * names, and for other commands it stays empty.
     */
    private String chatContent = "";
    /* 화면에 표시될 채팅 내용 */
    private String chatContentInf = "";
    /**
     * Styled display text. No constructor fills it; it is only set through setChatContentDis.
     */
    private Spanned chatContentDis;
    /* 번역날렸을때 내용 */
    private String chatTranslateContent = "";
    private String chatTransBadgeText = "";
    /**
     * files is the raw "|"-separated file descriptor. fileNameo becomes the full local download
     * path, and fileNamer keeps field 0 of the descriptor as received.
     */
    private String files;
    private String fileNameo;
    private String fileNamer;
    private MessageVO msgVo;
    private BuddyVO buddyVo;
    private int chatSayUserKind;
    private String chatDestId = "";
    private String chatCWallDestId = "";
    private int chatContentKind;
    /**
     * Set from ThumbUtil in the database and SbChatRecord constructors, or built later by
     * makeThumbImage.
     */
    private Bitmap thumnailBmp;
    private FileVO fileVo;
    /**
     * For the file commands this is the text after the first CR in the record data. It is stored
     * so the database constructor can rebuild the bitmap with ThumbUtil.
     */
    private String thumbString;
    /**
     * The fields of a "T" line after splitting on the 0x14 character. Index 10 is the content,
     * index 9 is read as the link and index 8 as its title.
     */
    private String[] notificationContent;

    // 로컬 디비 사용
    private int chatLineReadCount;
    private int chatLineUnreadCount;
    private boolean isOffline = false;
    // 채팅서버 api
    private int chatTempRoomType;
    /**
     * Server command code. It selects the decoding branch in the SbChatRecord constructor and the
     * classification in makeSystemGubun and makeSystemGubun2; lines built from a MessageVO get 0.
     */
    private int chatCmd;

    private int fileTransState;
    private int fileTransProgress;
    /**
     * volatile, so a state written by one thread is seen by other threads reading it without
     * locking.
     */
    private volatile String transState = "";

    private boolean isSecuredFile = false;
    private boolean isSharedChat = false;

    /**
     * Restored only from ChatDataObject. Nothing else in this class reads it.
     */
    private int chatIndex;

    /**
     * Only chatGubun is set here. Every other field keeps its declared default: empty strings, 0
     * numbers, which means kind NONE, and null objects.
     */
    public ChatVO() {
        this.chatGubun = CHAT_SEND_NORMAL;
    }


    /**
     * Builds a new outgoing line in the given room, which must not be null. It takes the room's
     * next line number and uses CHAT as the default content kind.
     */
    public ChatVO(ChatMstVO _chatMstVO) {
        this.chatMstVo = _chatMstVO;
        this.chatGubun = CHAT_SEND_NORMAL;
        this.chatLineNumber = this.chatMstVo.getChatNewLineNumber();
        this.chatLineNumberOrg = chatLineNumber; // 채팅 수신순서 by 서버
        this.chatLineKey = "";
        this.chatContentKind = ChatVO.CHAT_CONTENT_KIND_CHAT;
    }

    public ChatVO(Data data, ChatMstVO _chatMstVO, LoginUserVO loginUserBean, Context _context) {

        String readCount;
        // Integer.parseInt is applied to line_number, line_number_org, chat_sysgubun and
        // chat_contgubun. A missing or non-numeric value in any of them throws
        // NumberFormatException out of the constructor.
        this.chatLineKey = data.get("line_key");
        this.chatLineNumber = Integer.parseInt(data.get("line_number"));
        this.chatLineNumberOrg = Integer.parseInt(data.get("line_number_org")); // 채팅 수신순서 by 서버
        this.chatSayId = data.get("chat_say_id");
        this.chatSayName = data.get("chat_say_name");
        this.setChatGmtSendDate(data.get("chat_send_date"));
        this.setChatGmtRecvDate(data.get("chat_recv_date"));
        this.setChatGmtReadDate(data.get("chat_read_date"));
        this.transState = data.get("trans_state");

        int sysgubun = Integer.parseInt(data.get("chat_sysgubun"));
        this.chatGubun = sysgubun;

        // Member-change lines keep their payload in chatContentInf and leave chatContent empty;
        // all other lines do the reverse.
        if ((sysgubun == ChatVO.CHAT_SEND_ALRAM_INSERT || sysgubun == ChatVO.CHAT_SEND_ALRAM_DELETE)) {
            this.chatContentInf = data.get("chat_content");
            this.chatContent = "";
        } else {
            this.chatContent = data.get("chat_content");
            this.chatContentInf = "";
        }

        this.chatMstVo = _chatMstVO;

        this.buddyVo = chatMstVo.getBuddy(chatSayId);
        if (loginUserBean.getUserId().equals(buddyVo.getUserId()) == true) {
            this.chatSayUserKind = ChatVO.CHAT_SAYUSER_KIND_MINE;
        } else {
            this.chatSayUserKind = ChatVO.CHAT_SAYUSER_KIND_SOMEONE;
        }

        this.chatContentKind = Integer.parseInt(data.get("chat_contgubun"));

        this.files = CmmStringUtil.nullCheck(data.get("chat_file_server"), "");
        this.fileNameo = CmmStringUtil.nullCheck(data.get("chat_file_localo"), "");
        this.fileNamer = CmmStringUtil.nullCheck(data.get("chat_file_localr"), "");

        // A null file_trans_state becomes "0" and an empty string becomes state 0, so only a
        // numeric string yields another state. Example: "2" gives CHAT_FILE_TRANS_DONE.
        readCount = CmmStringUtil.nullCheck(data.get("file_trans_state"), "0");
        if (!readCount.equalsIgnoreCase("")) {
            this.fileTransState = Integer.parseInt(readCount);
        } else {
            this.fileTransState = 0;
        }

        // This check depends on chatContentKind, which is parsed above, so the two steps must stay
        // in this order. A FileVO is created only when a file already exists at the local path
        // fileNameo.
        if (isFileContent() == true) {
            File file = new File(this.fileNameo);
            if (file.exists() == true) {
                this.fileVo = new FileVO(file);
            }
        }
    }

    public ChatVO(MessageVO msgVo, FileVO fileVO) {
        // The room key, the room type and the server key are all derived from the message content.
        this.chatTempRoomKey = CmmStringUtil.regeneratorRoomKey(msgVo.getContent());
        this.chatTempServerKey = msgVo.getContent();
        this.chatTempRoomType = CmmStringUtil.roomtypeForFileChatKey(msgVo.getContent());        // 채팅방(roomType)

        this.chatLineNumber = 0;
        this.chatLineNumberOrg = 0;
        this.chatSayId = msgVo.getSenderId();
        this.chatSayName = msgVo.getSenderName();

        this.chatCmd = 0;
        // Both times are set to the current GMT time, so the local send and receive strings show
        // the moment the object was built.
        this.setChatGmtSendDate(DateUtil.getTimeGmt());
        this.setChatGmtRecvDate(DateUtil.getTimeGmt());

        this.transState = "1";
        this.msgVo = msgVo;

        if (fileVO != null) {
            this.fileVo = fileVO;
            this.fileVo.setIsSelected(true);
            // The file is marked as selected and not yet downloaded. Its path is the default
            // download directory plus its file name, and that path becomes fileNameo.
            this.fileVo.setFilePath(CmmAndUtil.getDefaultDownDir() + this.fileVo.getFileName());
            this.fileVo.setIsDownDone(false);
            files = this.fileVo.makeFilesForChat();

            fileNameo = this.fileVo.getFilePath();

            this.chatContentInf = this.chatContent = this.fileVo.getFileName();
            this.fileVo.makeChatFileType();
            // FileVO kinds 0, 1 and 2 map to PICTURE, MOVIE and AUDIO. Any other value maps to
            // FILE.
            if (this.fileVo.getChatFileKind() == 0) {
                this.chatContentKind = ChatVO.CHAT_CONTENT_KIND_PICTURE;
            } else if (this.fileVo.getChatFileKind() == 1) {
                this.chatContentKind = ChatVO.CHAT_CONTENT_KIND_MOVIE;
            } else if (this.fileVo.getChatFileKind() == 2) {
                this.chatContentKind = ChatVO.CHAT_CONTENT_KIND_AUDIO;
            } else {
                this.chatContentKind = ChatVO.CHAT_CONTENT_KIND_FILE;
            }

            this.fileTransState = ChatVO.CHAT_FILE_TRANS_NONE;
        } else {
            this.chatContentInf = this.chatContent = msgVo.getSubject();
            // chatCmd was set to 0 above, so makeSystemGubun takes its first branch and yields
            // CHAT_SEND_NORMAL with kind CHAT. Setting chatCmd must stay before this call.
            this.makeSystemGubun();
        }
        this.fileNamer = "";
    }

    // 로컬 디비 사용
    public ChatVO(ChatDataObject chatDataObject, ChatMstVO _chatMstVO, LoginUserVO loginUserBean, Buddys buddyList) {
        // Rebuilds a line from a local database row. Dates, counts, file names, thumbnail text,
        // font and index are copied from the row; the sender, kind and file fields are then
        // resolved again below.
        this.chatLineKey = chatDataObject.getChatLineKey();
        this.chatSayId = chatDataObject.getChatSayId();


        BuddyVO buddy = buddyList.getBuddy(chatSayId);

        // A non-empty name from the buddy list wins over the name stored in the row, so renamed
        // buddies show their current name.
        if (buddy != null && buddy.getUserName() != null && buddy.getUserName().length() > 0) {
            this.chatSayName = buddy.getUserName();
        } else {
            this.chatSayName = chatDataObject.getChatSayName();
        }

        this.setChatGmtSendDate(chatDataObject.getChatGmtSendDate());
        this.setChatGmtRecvDate(chatDataObject.getChatGmtRecvDate());
        this.setChatGmtReadDate(chatDataObject.getChatGmtReadDate());

        this.setChatLineReadCount(chatDataObject.getChatLineReadCount());
        this.setChatLineUnreadCount(chatDataObject.getChatLineUnreadCount());
        this.setFileNameo(chatDataObject.getFileNameo());
        this.setFileNamer(chatDataObject.getFileNamer());
        this.setFileTransState(chatDataObject.getFileTransState());
        this.setOffline(chatDataObject.getOffline());
        if (chatDataObject.getThumbString() != null) {
            this.setThumbString(chatDataObject.getThumbString());
        }

        this.setChatFontName(chatDataObject.getChatFontName());
        this.setChatIndex(chatDataObject.getChatIndex());
        this.transState = "1";
        this.chatTempRoomKey = chatDataObject.getChatRoomKey();
        this.chatGubun = chatDataObject.getChatGugun();
        this.chatContent = chatDataObject.getChatContent();
        this.chatContentInf = chatDataObject.getChatContentInf();
        this.files = chatDataObject.getFiles();


        // chatMstVo starts out null, so _chatMstVO must not be null here: getBuddy is called on
        // chatMstVo right after this step.
        if (_chatMstVO != null) {
            this.chatMstVo = _chatMstVO;
        }

        // The sender's BuddyVO is looked up in three places in turn: the room, then the given
        // buddy list, and last a new placeholder built with type 2 from the id and name.
        this.buddyVo = chatMstVo.getBuddy(chatSayId);
        if (buddyVo == null) {
            this.buddyVo = buddyList.getBuddy(chatSayId);
            if (buddyVo == null) {
                this.buddyVo = new BuddyVO(chatSayId, chatSayName, 2);
            }
        }
        if (loginUserBean.getUserId().equals(buddyVo.getUserId()) == true) {
            this.chatSayUserKind = ChatVO.CHAT_SAYUSER_KIND_MINE;
        } else {
            this.chatSayUserKind = ChatVO.CHAT_SAYUSER_KIND_SOMEONE;
        }

        // The kind starts as CHAT (1) and the transfer state as 0, which replaces the state copied
        // from the row. The file branch below can change the kind.
        this.chatContentKind = 1;

        this.fileTransState = 0;

        // The descriptor needs at least five "|"-separated fields, or indexing fileArr throws.
        // Example: "a/b.jpg|x|y|z|w" gives fileNamer "a/b.jpg" and a local name "b.jpg" under the
        // default download directory.
        if (this.files != null && files.length() > 0) {
            if (thumnailBmp == null) {
                // The thumbnail is rebuilt from the room key, the line key and the thumbString
                // restored from the row.
                thumnailBmp = ThumbUtil.getThumbImage(this.chatTempRoomKey, this.chatLineKey, this.thumbString);
            }
            String[] fileArr = CmmStringUtil.parseData(files, "|");
            this.fileNameo = localFileName(fileArr[0]);
            this.fileNamer = fileArr[0];


            this.fileVo = new FileVO(fileArr[3], fileArr[0], fileArr[1], fileArr[4]);
            this.fileVo.setFilePath(CmmAndUtil.getDefaultDownDir() + fileNameo);

            File file = new File(CmmAndUtil.getDefaultDownDir() + fileNameo);

            // The download counts as done only when the local file's length equals the FileVO
            // size. File.length returns 0 for a missing file, so a missing file counts as done
            // only when the size is 0.
            if (file.length() == this.fileVo.getFileSize()) {
                this.fileVo.setIsDownDone(true);
            } else {
                this.fileVo.setIsDownDone(false);
            }

            this.fileVo.setIsSelected(true);
            this.fileVo.setFilePath(CmmAndUtil.getDefaultDownDir() + fileNameo);
            // From here on fileNameo holds the full local path, not the bare name built by
            // localFileName.
            this.fileNameo = fileVo.getFilePath();

            this.fileVo.makeChatFileType();

            if (this.fileVo.getChatFileKind() == 0) {
                this.chatContentKind = ChatVO.CHAT_CONTENT_KIND_PICTURE;
            } else if (this.fileVo.getChatFileKind() == 1) {
                this.chatContentKind = ChatVO.CHAT_CONTENT_KIND_MOVIE;
            } else if (this.fileVo.getChatFileKind() == 2) {
                this.chatContentKind = ChatVO.CHAT_CONTENT_KIND_AUDIO;
            } else {
                this.chatContentKind = ChatVO.CHAT_CONTENT_KIND_FILE;
            }
        }
    }

    // 오프라인 채팅방
    public ChatVO(OfflineChatDataObject chatDataObject, ChatMstVO _chatMstVO, LoginUserVO loginUserBean, Buddys buddyList) {

        // Rebuilds a line from an offline-room row. Unlike the database constructor, it keeps
        // chatCmd, chatDestId and the stored content kind, and it restores only the send date, so
        // the receive and read dates stay empty.
        this.chatCmd = chatDataObject.getChatCmd();
        this.chatLineKey = chatDataObject.getChatLineKey();
        this.chatSayId = chatDataObject.getChatSayId();

        BuddyVO buddy = buddyList.getBuddy(chatSayId);

        if (buddy != null && buddy.getUserName() != null && buddy.getUserName().length() > 0) {
            this.chatSayName = buddy.getUserName();
        } else {
            this.chatSayName = chatDataObject.getChatSayName();
        }
        this.chatDestId = chatDataObject.getChatDestId();

        if (chatDataObject.getChatGmtSendDate().length() >= 14) {
            this.setChatGmtSendDate(chatDataObject.getChatGmtSendDate().substring(0, 14));
        } else {
            this.setChatGmtSendDate(chatDataObject.getChatGmtSendDate());
        }


        this.setChatLineReadCount(chatDataObject.getChatLineReadCount());
        this.setChatLineUnreadCount(chatDataObject.getChatLineUnreadCount());
        this.setFileNameo(chatDataObject.getFileNameo());
        this.setFileNamer(chatDataObject.getFileNamer());
        this.setFileTransState(chatDataObject.getFileTransState());
        if (chatDataObject.getThumbString() != null) {
            this.setThumbString(chatDataObject.getThumbString());
        }

        this.setChatFontName(chatDataObject.getChatFontName());

        this.transState = "1";
        this.chatTempRoomKey = chatDataObject.getChatRoomKey();
        this.chatGubun = chatDataObject.getChatGugun();
        this.chatContent = chatDataObject.getChatContent();
        this.chatContentInf = chatDataObject.getChatContentInf();
        this.files = chatDataObject.getFiles();


        // A null _chatMstVO is allowed here. The buddy then comes from the buddy list or a new
        // placeholder.
        if (_chatMstVO != null) {
            this.chatMstVo = _chatMstVO;
            this.buddyVo = chatMstVo.getBuddy(chatSayId);
        }

        if (buddyVo == null) {
            this.buddyVo = buddyList.getBuddy(chatSayId);
        }
        if (buddyVo == null) {
            this.buddyVo = new BuddyVO(chatSayId, chatSayName, 2);
        }

        if (loginUserBean.getUserId().equals(buddyVo.getUserId()) == true) {
            this.chatSayUserKind = ChatVO.CHAT_SAYUSER_KIND_MINE;
        } else {
            this.chatSayUserKind = ChatVO.CHAT_SAYUSER_KIND_SOMEONE;
        }

        this.chatContentKind = chatDataObject.getChatContentKind();

        this.fileTransState = 0;

        // A non-empty files value is treated as a local path, and a FileVO is built from that
        // File. Any exception is printed and leaves fileVo null.
        if (this.files != null && files.length() > 0) {
            try {
                File file = new File(this.files);
                this.setFileVo(new FileVO(file));

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void handlePollGubun(int pollGugun) {
        // Callers pass one of the CHAT_POLL_* values; the value is stored as chatGubun unchanged.
        this.setChatGubun(pollGugun);
    }


    /**
     * SbChatRecord로 초기화한 다음, 나머지 처리를 해줌
     *
     * @param chatRecord
     * @param loginUserBean
     */
    public ChatVO(SbChatRecord chatRecord, LoginUserVO loginUserBean) {
        this.chatLineKey = chatRecord.lineKey;
        this.chatLineNumber = chatRecord.lineNumber;
        this.chatLineNumberOrg = chatLineNumber; // 채팅 수신순서 by 서버
        this.chatSayId = chatRecord.sendId;

        // The sender's name is taken from the shared Buddys instance when it holds a non-empty
        // name, otherwise from the record.
        BuddyVO buddy = Buddys.sharedInstance().getBuddy(chatSayId);

        if (buddy != null && buddy.getUserName() != null && buddy.getUserName().length() > 0) {
            this.chatSayName = buddy.getUserName();
        } else {
            this.chatSayName = chatRecord.sendName;
        }

        this.chatCmd = chatRecord.chatCmd;
        this.chatTempRoomKey = chatRecord.roomKey;
        this.chatTempServerKey = chatRecord.chatKey;
        this.chatTempRoomType = chatRecord.roomType;        // 채팅방(roomType)
        this.chatFontName = chatRecord.fontName;
        this.chatLineUnreadCount = chatRecord.unReadCount;
        this.chatLineReadCount = 1;                                // 무조건 1
        String chatContent;

        // Decoding per command: 15001/15002 and 15779 keep the data as it is, in both content
        // fields. 15108 to 15110 are decrypted into both fields. 15101 to 15106 are decrypted into
        // chatContent only. 15031 and 15100 are kept as they are in chatContent only. Any other
        // command is decrypted into chatContent only.
        if (this.chatCmd == 15001 || this.chatCmd == 15002) {
            // 데이터
            chatContent = chatRecord.chatData;
            this.chatContent = chatContent;
            this.chatContentInf = chatContent;
        } else if (this.chatCmd == 15108 || this.chatCmd == 15109 || this.chatCmd == 15110) {
            chatContent = UCACryptlib.ucaDecrypt(chatRecord.encrptyKey, chatRecord.chatData, loginUserBean.getUSession());
            this.chatContent = chatContent;
            this.chatContentInf = chatContent;
        } else if (this.chatCmd >= 15101 && this.chatCmd <= 15106) {
            chatContent = UCACryptlib.ucaDecrypt(chatRecord.encrptyKey, chatRecord.chatData, loginUserBean.getUSession());
            this.chatContent = chatContent;
        } else if (this.chatCmd == 15013 || this.chatCmd == 15014 || this.chatCmd == 15015) {
            chatContent = UCACryptlib.ucaDecrypt(chatRecord.encrptyKey, chatRecord.chatData, loginUserBean.getUSession());
            this.chatContent = chatContent;
            chatContent = chatRecord.chatData;
            this.chatContent = chatContent;
            this.chatContentInf = chatContent;
        } else if (this.chatCmd == 15035 || this.chatCmd == 15095) {        // 단말간 파일 전송
            // chatCmd == 15095(암호화된 파일 전송)
            if (this.chatCmd == 15095) {
                this.isSecuredFile = true;
            } else {
                this.isSecuredFile = false;
            }

            // 첫 CR 뒤는 썸네일 데이터
            int idx = chatRecord.chatData.indexOf(0xD);
            String chatData = chatRecord.chatData;

            if (idx > 0) {
                chatData = chatData.substring(0, idx);
                this.thumbString = chatRecord.chatData.substring(idx + 1);
                this.thumnailBmp = ThumbUtil.getThumbImage(this.chatTempRoomKey, this.chatLineKey, this.thumbString);
            }

            // Only the text before the CR is decrypted, into chatContent. files and the parsed
            // fields come from that same text as received, not from the decrypted result.
            chatContent = UCACryptlib.ucaDecrypt(chatRecord.encrptyKey, chatData, loginUserBean.getUSession());
            this.chatContent = chatContent;
            this.chatContentInf = this.chatContent;

            this.files = chatData;
            String[] fileArr = CmmStringUtil.parseData(chatData, "|");

            this.fileNameo = localFileName(fileArr[0]);
            this.fileNamer = fileArr[0];


            this.fileVo = new FileVO(fileArr[3], fileArr[0], fileArr[1], fileArr[4]);
            this.fileVo.setFilePath(CmmAndUtil.getDefaultDownDir() + fileNameo);
            // The FileVO is flagged as P2P only when field 2 is exactly "P2P_SERVER".
            this.fileVo.setIsP2P(fileArr[2].equals("P2P_SERVER"));

            this.fileNameo = fileVo.getFilePath();

        } else if (this.chatCmd == 15031 || this.chatCmd == 15100) {
            chatContent = chatRecord.chatData;
            this.chatContent = chatContent;
        } else if (this.chatCmd == 15779) {
            chatContent = chatRecord.chatData;
            this.chatContent = chatContent;
            this.chatContentInf = chatContent;
        } else {
            chatContent = UCACryptlib.ucaDecrypt(chatRecord.encrptyKey, chatRecord.chatData, loginUserBean.getUSession());
            this.chatContent = chatContent;
        }

        this.chatDestId = chatRecord.destId;
        chatGmtSendDate = CmmStringUtil.nullCheck(chatRecord.chatSendDate, "");
        // A null or empty send date in the record is replaced by the current GMT time. The receive
        // time is always the moment of construction.
        this.setChatGmtSendDate(chatGmtSendDate.equals("") ? DateUtil.getTimeGmt() : chatRecord.chatSendDate);

        this.setChatGmtRecvDate(DateUtil.getTimeGmt());

        this.transState = "1";
        // This call must come last, because it reads chatCmd, chatTempRoomType and, for
        // 15035/15095, the fileVo built above.
        this.makeSystemGubun2();
    }

    public ChatVO(Node node, XmlParser parser, ChatMstVO _chatMstVO, LoginUserVO loginUserBean, Buddys buddyList, String temp) {

        String xmlStr;
        // Builds a line from an XML node. Missing elements become "" or "0" through nullCheck.
        // temp supplies the file descriptor for "R" and "RN" lines, because the XML contents are
        // decrypted separately.
        xmlStr = CmmStringUtil.nullCheck(parser.readCDATA(node, "line_key"), "");
        this.chatLineKey = xmlStr;

        // A non-numeric count still throws NumberFormatException; only a missing element defaults
        // to 0.
        xmlStr = CmmStringUtil.nullCheck(parser.readCDATA(node, "unread_count"), "0");
        this.chatLineUnreadCount = Integer.parseInt(xmlStr);

        xmlStr = CmmStringUtil.nullCheck(parser.readCDATA(node, "read_count"), "0");
        this.chatLineReadCount = Integer.parseInt(xmlStr);

        xmlStr = CmmStringUtil.nullCheck(parser.readCDATA(node, "chat_send_id"), "");
        this.chatSayId = xmlStr;

        BuddyVO buddy = buddyList.getBuddy(chatSayId);

        if (buddy != null && buddy.getUserName() != null && buddy.getUserName().length() > 0) {
            this.chatSayName = buddy.getUserName();
        } else {
            this.chatSayName = CmmStringUtil.nullCheck(parser.readCDATA(node, "chat_send_name"), "");
        }

        xmlStr = CmmStringUtil.nullCheck(parser.readCDATA(node, "chat_send_date"), "");
        this.setChatGmtSendDate(xmlStr);

        // A 13-character send date gets a trailing "0" so that it reaches the 14 characters the
        // other formats use.
        if (this.getChatGmtSendDate().length() == 13) {
            String newGMT = this.getChatGmtSendDate() + "0";
            this.setChatGmtSendDate(newGMT);
        }


        xmlStr = CmmStringUtil.nullCheck(parser.readCDATA(node, "line_num_date"), "");
        this.setChatGmtRecvDate(xmlStr);

        xmlStr = CmmStringUtil.nullCheck(parser.readCDATA(node, "chat_send_date"), "");
        // The read date is filled from chat_send_date as well, not from a separate element.
        this.setChatGmtReadDate(xmlStr);

        xmlStr = CmmStringUtil.nullCheck(parser.readCDATA(node, "chat_font_name"), "");
        this.setChatFontName(xmlStr);

        this.transState = "1";

        xmlStr = CmmStringUtil.nullCheck(parser.readCDATA(node, "room_key"), "");
        this.chatTempRoomKey = xmlStr;

        String chatType = CmmStringUtil.nullCheck(parser.readCDATA(node, "chat_type"), "");
        String encrpytKey = CmmStringUtil.nullCheck(parser.readCDATA(node, "chat_encrypt_key"), "");
        String chatData = CmmStringUtil.nullCheck(parser.readCDATA(node, "chat_contents"), "");

        // The first chain sets chatGubun from chat_type, plus chatContentKind for the six call
        // types; the second chain decodes the content. For an unknown chat_type chatGubun stays 0
        // (NORMAL) and chatContent stays "".
        if ("U".equals(chatType) || "E".equals(chatType) || "R".equals(chatType) || "RN".equals(chatType)) {
            this.chatGubun = ChatVO.CHAT_SEND_NORMAL;

            if ("RN".equals(chatType)) {        // 암호화된 파일공유라면!
                this.isSecuredFile = true;
            }
        } else if ("I".equals(chatType)) {
            this.chatGubun = ChatVO.CHAT_SEND_ALRAM_INSERT;
        } else if ("O".equals(chatType)) {
            this.chatGubun = ChatVO.CHAT_SEND_ALRAM_DELETE;
        } else if ("T".equals(chatType)) {
            this.chatGubun = ChatVO.CHAT_SEND_NOTIFICATION;
        } else if ("SA".equals(chatType)) {
            this.chatGubun = ChatVO.CHAT_SEND_SIP_VOICE;
            this.chatContentKind = ChatVO.CHAT_CONTENT_KIND_SIP_VOICE_ALERT;
        } else if ("SC".equals(chatType)) {
            this.chatGubun = ChatVO.CHAT_SEND_SIP_VOICE;
            this.chatContentKind = ChatVO.CHAT_CONTENT_KIND_SIP_VOICE_CLOSE;
        } else if ("SN".equals(chatType)) {
            this.chatGubun = ChatVO.CHAT_SEND_SIP_VOICE;
            this.chatContentKind = ChatVO.CHAT_CONTENT_KIND_SIP_VOICE_CANCEL;
        } else if ("VA".equals(chatType)) {
            this.chatGubun = ChatVO.CHAT_SEND_SIP_VOICE;
            this.chatContentKind = ChatVO.CHAT_CONTENT_KIND_SIP_VIDEO_ALERT;
        } else if ("VC".equals(chatType)) {
            this.chatGubun = ChatVO.CHAT_SEND_SIP_VOICE;
            this.chatContentKind = ChatVO.CHAT_CONTENT_KIND_SIP_VIDEO_CLOSE;
        } else if ("VN".equals(chatType)) {
            this.chatGubun = ChatVO.CHAT_SEND_SIP_VOICE;
            this.chatContentKind = ChatVO.CHAT_CONTENT_KIND_SIP_VIDEO_CANCEL;
        } else if ("D".equals(chatType)) {
            this.chatGubun = ChatVO.CHAT_DELETED;
        } else if ("P".equals(chatType)) {
            this.chatGubun = ChatVO.CHAT_POLL_CREATED;
            chatData = UCACryptlib.ucaDecrypt(encrpytKey, chatData, loginUserBean.getUSession());
            this.chatContent = chatData;

        } else if ("PD".equals(chatType)) {
            this.chatGubun = ChatVO.CHAT_POLL_DELETED;
            chatData = UCACryptlib.ucaDecrypt(encrpytKey, chatData, loginUserBean.getUSession());
            this.chatContent = chatData;

        } else if ("PE".equals(chatType)) {
            this.chatGubun = ChatVO.CHAT_POLL_COMPLETED;
            chatData = UCACryptlib.ucaDecrypt(encrpytKey, chatData, loginUserBean.getUSession());
            this.chatContent = chatData;
        } else if ("VM".equals(chatType)) {
            this.chatGubun = ChatVO.CHAT_VIDEO_MEETING_CREATED;

            chatData = CmmStringUtil.nullCheck(parser.readCDATA(node, "chat_contents"), "");
            this.chatContent = chatData;
            String logMessage = TAG + ": chatContent = " + chatContent;
        }

        // "U", "E", "R" and "RN" are decrypted into both content fields. Poll types were already
        // decrypted into chatContent by the first chain.
        if ("U".equals(chatType) || "E".equals(chatType)) {
            chatData = UCACryptlib.ucaDecrypt(encrpytKey, chatData, loginUserBean.getUSession());
            this.chatContent = chatData;
            this.chatContentInf = chatData;
        } else if ("R".equals(chatType) || "RN".equals(chatType)) {        // "R", "RN" 동일하게 처리

            chatData = UCACryptlib.ucaDecrypt(encrpytKey, chatData, loginUserBean.getUSession());
            this.chatContent = chatData;
            this.chatContentInf = chatData;
        } else if ("I".equals(chatType)) {

            xmlStr = CmmStringUtil.nullCheck(parser.readCDATA(node, "chat_contents"), "");
            // For "I" the raw contents stay in chatContent, and makeInfoChatContent writes the
            // list of invited names into chatContentInf.
            this.makeInfoChatContent(xmlStr, buddyList, chatSayId);
            this.chatContent = xmlStr;
        } else if ("O".equals(chatType)) {
            xmlStr = CmmStringUtil.nullCheck(parser.readCDATA(node, "chat_contents"), "");
            this.chatContent = xmlStr;
            // For "O" the display text is just the sender's name.
            this.chatContentInf = this.chatSayName;
        } else if ("T".equals(chatType)) {
            encrpytKey = CmmStringUtil.nullCheck(parser.readCDATA(node, "chat_encrypt_key"), "");
            chatData = CmmStringUtil.nullCheck(parser.readCDATA(node, "chat_contents"), "");
            chatData = UCACryptlib.ucaDecrypt(encrpytKey, chatData, loginUserBean.getUSession());


            // A "T" payload must split into at least 11 fields on the 0x14 character. With fewer,
            // reading index 10 throws, the exception is printed, and both content fields and
            // notificationContent stay unchanged.
            String[] testArr = chatData.split(String.format("%c", 0x14));
            if ((testArr != null) && (testArr.length > 1)) {
                try {
                    this.chatContent = testArr[10].trim();
                    this.chatContentInf = testArr[10].trim();
                    this.setNotificationContent(testArr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Any other type reaches this branch. Only call types (CHAT_SEND_SIP_VOICE) decode
            // their content here; "D" and the other remaining types keep empty content.
            if (this.chatGubun == ChatVO.CHAT_SEND_SIP_VOICE) {        // sip 헤더, 바디, encrypt key 처리

                chatData = CmmStringUtil.nullCheck(parser.readCDATA(node, "chat_contents"), "");
                encrpytKey = CmmStringUtil.nullCheck(parser.readCDATA(node, "chat_encrypt_key"), "");
                chatData = UCACryptlib.ucaDecrypt(encrpytKey, chatData, loginUserBean.getUSession());

                this.chatContent = chatData;
                this.chatContentInf = chatData;
            }
        }

        this.chatMstVo = _chatMstVO;

        this.buddyVo = chatMstVo.getBuddy(chatSayId);
        if (buddyVo == null) {
            this.buddyVo = buddyList.getBuddy(chatSayId);
        }
        // A placeholder buddy created here is also added to buddyList.createBuddyList, so later
        // code can see the unknown senders.
        if (buddyVo == null) {
            this.buddyVo = new BuddyVO(chatSayId, chatSayName, 2);

            buddyList.createBuddyList.add(buddyVo);
        }

        if (loginUserBean.getUserId().equals(buddyVo.getUserId()) == true) {
            this.chatSayUserKind = ChatVO.CHAT_SAYUSER_KIND_MINE;
        } else {
            this.chatSayUserKind = ChatVO.CHAT_SAYUSER_KIND_SOMEONE;
        }

        // Every non-call line is reset to kind CHAT. Call lines keep the kind the first chain set,
        // and file lines are changed again below.
        if (this.chatGubun != ChatVO.CHAT_SEND_SIP_VOICE) {
            this.chatContentKind = 1;        //CHAT_SEND_SIP_VOICE 인 경우는 위에서 변경함!!
        }

        this.fileTransState = 0;

        // The descriptor comes from temp and needs at least five "|"-separated fields. Download
        // status and kind are derived the same way as in the database constructor.
        if ("R".equals(chatType) || "RN".equals(chatType)) {
            this.files = temp;
            String[] fileArr = CmmStringUtil.parseData(files, "|");
            this.fileNameo = localFileName(fileArr[0]);
            this.fileNamer = fileArr[0];

            this.fileVo = new FileVO(fileArr[3], fileArr[0], fileArr[1], fileArr[4]);
            this.fileVo.setFilePath(CmmAndUtil.getDefaultDownDir() + fileNameo);
            this.fileVo.setIsP2P(fileArr[2].equals("P2P_SERVER"));

            File file = new File(CmmAndUtil.getDefaultDownDir() + fileNameo);

            if (file.length() == this.fileVo.getFileSize()) {
                this.fileVo.setIsDownDone(true);
            } else {
                this.fileVo.setIsDownDone(false);
            }

            this.fileVo.setIsSelected(true);
            this.fileVo.setFilePath(CmmAndUtil.getDefaultDownDir() + fileNameo);
            this.fileNameo = fileVo.getFilePath();

            this.fileVo.makeChatFileType();

            if (this.fileVo.getChatFileKind() == 0) {
                this.chatContentKind = ChatVO.CHAT_CONTENT_KIND_PICTURE;
            } else if (this.fileVo.getChatFileKind() == 1) {
                this.chatContentKind = ChatVO.CHAT_CONTENT_KIND_MOVIE;
            } else if (this.fileVo.getChatFileKind() == 2) {
                this.chatContentKind = ChatVO.CHAT_CONTENT_KIND_AUDIO;
            } else {
                this.chatContentKind = ChatVO.CHAT_CONTENT_KIND_FILE;
            }
        }

    }

    public int getChatCmd() {
        return chatCmd;
    }

    public void setChatCmd(int chatCmd) {
        this.chatCmd = chatCmd;
    }

    public boolean isSecuredFile() {
        return this.isSecuredFile;
    }

    public void setSecuredFile(boolean isSecuredFile) {
        this.isSecuredFile = isSecuredFile;
    }

    public boolean isSharedChat() {
        return isSharedChat;
    }

    public void setSharedChat(boolean isSharedChat) {
        this.isSharedChat = isSharedChat;
    }

    /**
     * Looks only at the chatVo argument, not at this instance. The result is true when the shared
     * Buddys entry for its sender is in its room's buddy list, using the list's contains, which
     * relies on BuddyVO equality.
     */
    public boolean isUserIntheChatroom(ChatVO chatVo) {

        ArrayList<BuddyVO> members = chatVo.getChatMstVO().getChatBuddyList();

        BuddyVO me = Buddys.sharedInstance().getBuddy(chatVo.getChatSayId());

        return (members.contains(me));
    }

    // [s]---------- Getter Functions ----------

    public String getChatTempRoomKey() {
        return this.chatTempRoomKey;
    }

    public void setChatTempRoomKey(String roomKey) {
        this.chatTempRoomKey = roomKey;
    }

    public String getChatTempServerKey() {
        return this.chatTempServerKey;
    }

    public int getChatTempRoomType() {
        return chatTempRoomType;
    }

    public int getchatGubun() {
        return this.chatGubun;
    }

    public void setChatGubun(int chatGubun) {
        this.chatGubun = chatGubun;
    }

    public String getChatLineKey() {
        return chatLineKey;
    }

    public void setChatLineKey(String chatLineKey) {
        this.chatLineKey = chatLineKey;
    }

    public int getChatLineNumber() {

        return chatLineNumber;
    }

    public void setChatLineNumber(int chatLineNumber) {
        this.chatLineNumber = chatLineNumber;
    }

    public int getChatLineNumberOrg() {
        return chatLineNumberOrg;
    }

    public void setChatLineNumberOrg(int chatLineNumberOrg) {
        this.chatLineNumberOrg = chatLineNumberOrg;
    }

    public String getChatSayId() {
        return chatSayId;
    }

    public void setChatSayId(String chatSayId) {
        this.chatSayId = chatSayId;
    }

    public String getChatSayName() {
        return chatSayName;
    }

    public void setChatSayName(String chatSayName) {
        this.chatSayName = chatSayName;
    }

    public int getChatSayUserKind() {
        return chatSayUserKind;
    }

    public void setChatSayUserKind(int chatSayUserKind) {
        this.chatSayUserKind = chatSayUserKind;
    }

    public String getChatGmtSendDate() {
        return chatGmtSendDate;
    }

    public void setChatGmtSendDate(String chatGmtSendDate) {

        // Callers must pass a non-null string, "" when there is none, because its length is read
        // first. Longer values are cut to 14 characters, and the local string is formatted as "aaa
        // hh:mm:ss", the AM/PM marker plus a 12-hour time.
        if (chatGmtSendDate.length() > 14) {
            chatGmtSendDate = chatGmtSendDate.substring(0, 14);
        }

        this.chatGmtSendDate = chatGmtSendDate;
        Date transDatedChatGmtDate = null;

        // An empty GMT string, or one DateUtil cannot convert, leaves the local send string empty.
        if ((chatGmtSendDate == null) || "".equals(chatGmtSendDate)) {
            transDatedChatGmtDate = null;
        } else {
            transDatedChatGmtDate = DateUtil.transGmtToLocalDate(this.chatGmtSendDate);
        }
        if ((transDatedChatGmtDate == null) || "".equals(transDatedChatGmtDate)) {
            chatLocalSendDate = "";
        } else {
            this.chatLocalSendDate = DateUtil.getFormatedStringFromDate(transDatedChatGmtDate, "aaa hh:mm:ss", CmmStringUtil.context);
        }


    }

    public String getChatLocalSendDate() {
        return chatLocalSendDate;
    }

    public String getChatGmtRecvDate() {
        return chatGmtRecvDate;
    }

    public String getChatLocalRecvDate() {
        return chatLocalRecvDate;
    }

    public void setChatGmtRecvDate(String chatGmtRecvDate) {

        // Follows the same steps as the send-date setter, but the local string has no seconds
        // ("aaa hh:mm").
        if (chatGmtRecvDate.length() > 14) {
            chatGmtRecvDate = chatGmtRecvDate.substring(0, 14);
        }

        this.chatGmtRecvDate = chatGmtRecvDate;
        Date transDatedChatGmtDate = null;

        if ((chatGmtRecvDate == null) || "".equals(chatGmtRecvDate)) {
            transDatedChatGmtDate = null;
        } else {
            transDatedChatGmtDate = DateUtil.transGmtToLocalDate(this.chatGmtRecvDate);
        }
        if ((transDatedChatGmtDate == null) || "".equals(transDatedChatGmtDate)) {
            chatLocalRecvDate = "";
        } else {
            this.chatLocalRecvDate = DateUtil.getFormatedStringFromDate(transDatedChatGmtDate, "aaa hh:mm", CmmStringUtil.context);
        }

    }

    public String getChatGmtReadDate() {
        return chatGmtReadDate;
    }

    public void setChatGmtReadDate(String chatGmtReadDate) {

        // The read date is converted with DateUtil.gmtToLocal14 instead of a display pattern. An
        // empty value gives an empty local string.
        if (chatGmtReadDate.length() > 14) {
            chatGmtReadDate = chatGmtReadDate.substring(0, 14);
        }

        this.chatGmtReadDate = chatGmtReadDate;

        if ((chatGmtReadDate == null) || "".equals(chatGmtReadDate)) {
            this.chatLocalReadDate = "";
        } else {
            this.chatLocalReadDate = DateUtil.gmtToLocal14(this.chatGmtReadDate);
        }


    }

    public String getChatLocalReadDate() {
        return chatLocalReadDate;
    }

    public String getChatContent() {
        return this.chatContent;
    }

    public void setChatContent(String chatContent) {
        this.chatContent = chatContent;
    }

    public String getChatFontName() {
        return chatFontName;
    }

    public void setChatFontName(String chatFontName) {
        this.chatFontName = chatFontName;
    }

    public String getEmoticonNameFromChatFontName() {
        // Drops the first 9 characters and turns each CR into '/'. A font name shorter than 9
        // characters throws StringIndexOutOfBoundsException. Example: "123456789x" followed by CR
        // and "y" gives "x/y".
        String tempFileNameo = chatFontName.substring(9);
        tempFileNameo = tempFileNameo.replace('\r', '/');
        return tempFileNameo;
    }

    public int getChatContentKind() {
        return chatContentKind;
    }

    public void setChatContentKind(int chatContentKind) {
        this.chatContentKind = chatContentKind;
    }

    // 14자리 GMTDate를 이용하여 날짜(yyyymmdd)를 구해가고..

    public Date getChatDayofLocalDate() {
        // The send date is converted to local time, and its first 8 characters are parsed as
        // yyyyMMdd, which gives that local day at midnight. The result is null when the conversion
        // returns null or 8 characters or fewer, or when parsing fails.
        try {
            String localDateWithTime = DateUtil.transGmtToLocal14(chatGmtSendDate);

            if (localDateWithTime != null && localDateWithTime.length() > 8) {
                String localDate = localDateWithTime.substring(0, 8);
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");

                Date date = null;
                if ((localDate == null) || "".equals(localDate)) {
                    date = null;
                } else {
                    date = format.parse(localDate);
                }
                return date;
            } else {
                return null;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getChatTransBadgeText() {
        return this.chatTransBadgeText;
    }

    public void setChatTransBadgeText(String remainer) {
        this.chatTransBadgeText = remainer;
    }

    public String getChatTranslateContent() {
        return this.chatTranslateContent;
    }

    public void setChatTranslateContent(String translateContent) {
        this.chatTranslateContent = translateContent;
    }

    public ChatMstVO getChatMstVO() {
        return chatMstVo;
    }

    public void setChatMstVO(ChatMstVO chatMstVO) {
        this.chatMstVo = chatMstVO;
    }

    public String getChatContentInf() {
        return chatContentInf;
    }

    public void setChatContentInf(String chatContentInf) {
        this.chatContentInf = chatContentInf;
    }

    public String getChatDestId() {
        return chatDestId;
    }

    public void setChatDestId(String chatDestId) {
        this.chatDestId = chatDestId;
    }

    public String getChatCWallDestId() {
        return chatCWallDestId;
    }

    public void setChatCWallDestId(String chatCWallDestId) {
        this.chatCWallDestId = chatCWallDestId;
    }

    public String getFiles() {
        return files;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    public int getFileTransState() {
        return fileTransState;
    }

    public void setFileTransState(int fileTransState) {
        this.fileTransState = fileTransState;
    }

    public int getFileTransProgress() {
        return fileTransProgress;
    }

    public void setFileTransProgress(int fileTransProgress) {
        this.fileTransProgress = fileTransProgress;
    }

    public String getTransState() {
        return this.transState;
    }

    public void setTransState(String transState) {
        this.transState = transState;
    }

    public Spanned getChatContentDis() {
        return chatContentDis;
    }

    public void setChatContentDis(Spanned chatContentDis) {
        this.chatContentDis = chatContentDis;
    }

    public String getFileNameo() {
        return fileNameo;
    }

    public void setFileNameo(String fileNameo) {
        this.fileNameo = fileNameo;
    }

    public String getFileNamer() {
        return fileNamer;
    }

    public void setFileNamer(String fileNamer) {
        this.fileNamer = fileNamer;
    }

    public MessageVO getMsgVo() {
        return msgVo;
    }

    public void setMsgVo(MessageVO msgVo) {
        this.msgVo = msgVo;
    }

    public BuddyVO getBuddyVo() {
        return buddyVo;
    }

    public void setBuddyVo(BuddyVO buddyVo) {
        this.buddyVo = buddyVo;
    }

    public Bitmap getThumnailBmp() {
        return thumnailBmp;
    }

    public void setThumnailBmp(Bitmap thumnailBmp) {
        this.thumnailBmp = thumnailBmp;
    }

    public FileVO getFileVo() {
        return fileVo;
    }

    public void setFileVo(FileVO fileVo) {
        this.fileVo = fileVo;
    }

    /**
     * 대화 내용 첫 행(참여자 목록)에 user_id가 있으면 false
     */
    public boolean checkLeaveRoomByContent(String user_id) {
        // The content must have at least two CR-separated lines. The first line is the
        // "|"-separated member list. A single-line content, or any exception, gives true.
        boolean result = true;
        try {
            String[] testArr = CmmStringUtil.parseData(getChatContent(), "\r");
            if ((testArr != null) && (testArr.length > 1)) {

                String[] joinedMembers = CmmStringUtil.parseData(testArr[0], "|");
                if ((joinedMembers != null) && (joinedMembers.length > 0)) {
                    for (String member : joinedMembers) {
                        if (user_id.equals(member)) {
                            result = false;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return result;
    }

    public void makeInfoChatContent(String chatContents, Buddys buddyList, String tempSenderId) {
        // Expects at least three CR-separated lines: member ids, comma-separated names and the
        // "|"-separated inserted ids. Fewer lines give an empty chatContentInf. Each inserted id
        // not yet in buddyList gets a placeholder in createBuddyList.
        StringBuffer conteBuff = new StringBuffer();
        int index = 0;
        String[] testArr = CmmStringUtil.parseData(chatContents, "\r");
        if ((testArr != null) && (testArr.length > 2)) {

            String[] userIdArr = CmmStringUtil.parseData(testArr[0], "|");
            boolean isNewVer = false;
            // 접두어와 뒤따르는 구분자 한 글자를 잘라냄
            if (testArr[1].startsWith("BELROLIA_CHAT_ROOM_TITLE")) {
                testArr[1] = testArr[1].substring("BELROLIA_CHAT_ROOM_TITLE".length() + 1);
                isNewVer = true;
            }
            String[] userName = CmmStringUtil.parseData(testArr[1], ",");
            String[] insertId = CmmStringUtil.parseData(testArr[2], "|");

            int i = 0;
            for (String iId : insertId) {
                index = 0;

                // In the old format the name index advances along the member ids. When the names
                // and inserted ids differ in count, the sender's id and the last name do not
                // advance it. Example: ids [s,a,b], names [A,B], inserted [b], sender s gives "B".
                if (isNewVer == false) {
                    for (String uId : userIdArr) {
                        if (iId.equals(uId)) {
                            if (i > 0) {
                                conteBuff.append(", ");
                            }
                            conteBuff.append(userName[index]);
                            i++;
                            break;
                        }
                        if ((insertId.length == userName.length) && (index + 1 < userName.length)) { // 내가 만들지 않은 대화방 일 때 남이 만든 대화방 만드는 사람이 들어와 있는 경우
                            index++;
                        } else if (tempSenderId.equals(uId) || index + 1 >= userName.length) {
                            // 보낸 사람이거나 이름 목록 끝이면 인덱스 유지
                        } else {
                            index++;
                        }
                    }
                }

                BuddyVO newBuddyVO = null;
                try {
                    BuddyVO temp2 = buddyList.getBuddy(iId);
                    // Known buddies are skipped, so only unknown ids create placeholders. In the
                    // new format, with the title prefix, no names are appended and placeholders
                    // get an empty name.
                    if (temp2 != null) {
                        continue;
                    } else {
                        if (isNewVer == false) {
                            // userName[index] uses the index the name loop above stopped at. If it
                            // is out of range, the exception is printed and that id gets no
                            // placeholder.
                            newBuddyVO = new BuddyVO(iId, userName[index], 2);
                        } else {
                            newBuddyVO = new BuddyVO(iId, "", 2);
                        }
                        buddyList.createBuddyList.add(newBuddyVO);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            chatContentInf = conteBuff.toString();
        } else {
            chatContentInf = "";
        }


    }

    public void makeInfoChatContent(ArrayList<BuddyVO> buddyList, String inviteType, Context context) {
        StringBuffer inviteContent = new StringBuffer();

        // Joins the user names with ", ". Example: A and B give "A, B", which is put into the
        // resource format.
        for (int j = 0; j < buddyList.size(); ++j) {
            if (j == 0) {
                inviteContent.append(buddyList.get(j).getUserName());
            } else {
                inviteContent.append(", " + buddyList.get(j).getUserName());
            }
        }

        // 'I'는 초대시, 'D'는 강제퇴장 시
        if (inviteType.equals("I")) {
            chatContentInf = String.format(context.getString(R.string.sen094), inviteContent.toString());
        } else if (inviteType.equals("D")) {
            chatContentInf = String.format(context.getString(R.string.sen167), inviteContent.toString());
        } else {
            // Any other inviteType sets chatContentInf to null rather than "".
            chatContentInf = null;
        }

    }

    public void makeUserNameInsertUser(String chatContents, Buddys buddyList) {
        StringBuffer conteBuff = new StringBuffer();
        String[] testArr = CmmStringUtil.parseData(chatContents, "\r");
        // Only the third CR-separated line matters here. Each inserted id found in buddyList adds
        // its current name, unknown ids are skipped, and fewer than three lines give "".
        if ((testArr != null) && (testArr.length > 2)) {
            CmmStringUtil.parseData(testArr[0], "|");
            CmmStringUtil.parseData(testArr[1], ",");
            String[] insertId = CmmStringUtil.parseData(testArr[2], "|");

            int i = 0;
            BuddyVO temp = null;
            for (String iId : insertId) {
                temp = buddyList.getBuddy(iId);
                if (temp != null) {
                    if (i > 0) {
                        conteBuff.append(", ");
                    }
                    conteBuff.append(temp.getUserName());
                    i++;
                }
            }
        }

        chatContentInf = conteBuff.toString();
    }

    public String getThumbString() {
        return thumbString;
    }

    public void setThumbString(String thumbString) {
        this.thumbString = thumbString;
    }

    public String[] getNotificationContent() {
        return notificationContent;
    }

    public void setNotificationContent(String[] notificationContent) {
        this.notificationContent = notificationContent;
    }

    public String getNotificationLinkUrl() {
        if (notificationContent == null) {
            return null;
        }

        String link = null;
        try {
            // A missing index 9 throws inside the try, the exception is printed and null is
            // returned.
            link = this.notificationContent[9].trim();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return link;
    }

    public String getNotificationLinkTitle() {
        if (notificationContent == null) {
            return null;
        }
        String title = null;
        try {
            // A missing index 8 gives null in the same way as the link.
            title = this.notificationContent[8].trim();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return title;

    }

    // [s]---------- Member Functions ----------
    public void makeThumbImage(File f, Bitmap bitmap) {
        try {
            // Pictures are measured with a bounds-only decode, then cropped so the shorter side is
            // 250 and the other side keeps the aspect ratio. Example: 1000x500 gives 500x250, and
            // 600x1200 gives 250x500.
            if (this.chatContentKind == ChatVO.CHAT_CONTENT_KIND_PICTURE) {

                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(f.getPath(), opts);
                int orgWidth = opts.outWidth;
                int orgHeight = opts.outHeight;
                int newHeight = 250;
                int newWidth = 250;
                if (orgWidth >= orgHeight) {
                    //width로 기준을 잡아서 비율을 구함
                    newWidth = (newHeight * orgWidth) / orgHeight;
                    this.thumnailBmp = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(f.getPath()), newWidth, newHeight);
                } else {
                    //height로 기준을 잡아서 비율을 구함
                    newHeight = (newWidth * orgHeight) / orgWidth;
                    this.thumnailBmp = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(f.getPath()), newWidth, newHeight);
                }

                // The scaled bitmap is passed through CmmAndUtil.rotateBitmap with the file path,
                // so its orientation is fixed after cropping.
                this.thumnailBmp = CmmAndUtil.rotateBitmap(f.getAbsolutePath(), this.thumnailBmp);

            } else if (this.chatContentKind == ChatVO.CHAT_CONTENT_KIND_MOVIE) {
                // Movies get a MICRO_KIND frame thumbnail. Other kinds leave thumnailBmp
                // unchanged, and any exception is printed and not rethrown.
                this.thumnailBmp = ThumbnailUtils.createVideoThumbnail(f.getAbsolutePath(), MediaStore.Video.Thumbnails.MICRO_KIND);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isFileContent() {
        // AUDIO is not counted as a file kind here.
        return (chatContentKind == ChatVO.CHAT_CONTENT_KIND_MOVIE) || (chatContentKind == ChatVO.CHAT_CONTENT_KIND_PICTURE) || (chatContentKind == ChatVO.CHAT_CONTENT_KIND_FILE);
    }

    private static String localFileName(String name) {
        // Keeps only the last path part, and "." or ".." becomes "_" or "__". Example:
        // "dir/sub/a.txt" gives "a.txt".
        String baseName = new File(name).getName();
        if (".".equals(baseName) || "..".equals(baseName)) {
            return baseName.replace('.', '_');
        }
        return baseName;
    }

    public void makeChatContentFileKind() {
        // fileVo and its extension must not be null, since toLowerCase runs first. Only exact
        // matches count: jpg, jpeg, png or bmp give PICTURE, mp4, avi or mov give MOVIE, and
        // anything else gives FILE.
        String tempFileExt = fileVo.getFileExt().toLowerCase();
        int kind = ChatVO.CHAT_CONTENT_KIND_FILE;
        if (tempFileExt != null) {
            if (tempFileExt.equals("jpg") || tempFileExt.equals("jpeg") || tempFileExt.equals("png") || tempFileExt.equals("bmp")) {
                kind = ChatVO.CHAT_CONTENT_KIND_PICTURE;
            } else if (tempFileExt.equals("mp4") || tempFileExt.equals("avi") || tempFileExt.equals("mov")) {
                kind = ChatVO.CHAT_CONTENT_KIND_MOVIE;
            }
        }
        this.chatContentKind = kind;
    }

    public void makeDeleted() {
        this.setChatGubun(ChatVO.CHAT_DELETED);
    }

    public void makeServerFileProperties() {
        // A null descriptor, or a null fileVo, leaves the file properties unchanged. Otherwise the
        // descriptor needs at least five fields.
        if (this.files == null) {
            return;
        }

        String[] fileArr = CmmStringUtil.parseData(files, "|");
        if (fileVo != null && fileArr != null) {
            fileVo.makeServerFileProperties(fileArr[3], fileArr[0], fileArr[1], fileArr[4]);
        }
    }

    public void decreaseChatLineUnreadCount() {
        String temp = "decreaseChatLineUnreadCount -> to " + (chatLineUnreadCount - 1);

        // There is no lower bound, so a call at 0 leaves -1.
        --chatLineUnreadCount;
    }

    // 일반 대화 부분과 시스템 부분 분기 : 시스템 경우의 수는 적으니까 여기서 분기를 하게끔하고..
    public void makeSystemGubun() {

        // Used for lines built from a MessageVO. chatCmd 0 or 15030 gives NORMAL/CHAT, 15001 and
        // 15002 give the two ALRAM values with kind NONE, 15035 needs a non-null fileVo, and any
        // other value gives SYSTEM/NONE. Every path resets fileTransState to NONE.
        if (this.chatCmd == 15030 || this.chatCmd == 0) {
            this.chatGubun = ChatVO.CHAT_SEND_NORMAL;

            this.chatContentKind = CHAT_CONTENT_KIND_CHAT;


        } else if (this.chatCmd == 15001) {
            this.chatGubun = ChatVO.CHAT_SEND_ALRAM_INSERT;

            this.chatContentKind = ChatVO.CHAT_CONTENT_KIND_NONE;
        } else if (this.chatCmd == 15002) {
            this.chatGubun = ChatVO.CHAT_SEND_ALRAM_DELETE;

            this.chatContentKind = ChatVO.CHAT_CONTENT_KIND_NONE;
        } else if (this.chatCmd == 15035)        // P2P파일 일반메시지 형태
        {
            this.chatGubun = ChatVO.CHAT_SEND_NORMAL;
            // 파일모드 제작
            this.fileVo.makeChatFileType();

            if (this.fileVo.getChatFileKind() == 0) {
                this.chatContentKind = ChatVO.CHAT_CONTENT_KIND_PICTURE;
            } else if (this.fileVo.getChatFileKind() == 1) {
                this.chatContentKind = ChatVO.CHAT_CONTENT_KIND_MOVIE;
            } else if (this.fileVo.getChatFileKind() == 2) {
                this.chatContentKind = ChatVO.CHAT_CONTENT_KIND_AUDIO;
            } else {
                this.chatContentKind = ChatVO.CHAT_CONTENT_KIND_FILE;
            }

            this.chatContentKind = ChatVO.CHAT_CONTENT_KIND_CHAT;

        } else // 기타
        {
            this.chatGubun = ChatVO.CHAT_SEND_SYSTEM;

            this.chatContentKind = ChatVO.CHAT_CONTENT_KIND_NONE;
        }

        this.fileTransState = ChatVO.CHAT_FILE_TRANS_NONE;
    }

    public void makeSystemGubun2() {
        // Used for SbChatRecord lines. It covers more commands than makeSystemGubun, including
        // call, delete, remote-control and meeting commands, and every path ends with
        // fileTransState set to NONE.
        if (this.chatCmd == 15030 || this.chatCmd == 0) {
            this.chatGubun = ChatVO.CHAT_SEND_NORMAL;

            this.chatContentKind = CHAT_CONTENT_KIND_CHAT;

            // 게시판형 채팅방은 알림으로 표시
            if (this.chatTempRoomType == 4) {
                getChatContent().split(String.format("%c", 0x14));
                this.chatGubun = ChatVO.CHAT_SEND_NOTIFICATION;
            }

        } else if (this.chatCmd == 15035 || this.chatCmd == 15095) {
            // 파일모드 제작
            this.chatGubun = CHAT_SEND_NORMAL;

            // fileVo must not be null for 15035/15095. The picture, mov and mp4 checks use
            // endsWith, while avi must match exactly.
            String tempFileExt = fileVo.getFileExt().toLowerCase();
            if (tempFileExt.endsWith("jpg") || tempFileExt.endsWith("jpeg") || tempFileExt.endsWith("png") || tempFileExt.endsWith("bmp")) {
                this.chatContentKind = CHAT_CONTENT_KIND_PICTURE;
            } else if (tempFileExt.equals("avi") || tempFileExt.endsWith("mov") || tempFileExt.endsWith("mp4")) {
                this.chatContentKind = CHAT_CONTENT_KIND_MOVIE;
            } else {
                this.chatContentKind = CHAT_CONTENT_KIND_FILE;
            }
        } else if (this.chatCmd == 15001) {
            this.chatGubun = ChatVO.CHAT_SEND_ALRAM_INSERT;

            this.chatContentKind = ChatVO.CHAT_CONTENT_KIND_NONE;
        } else if (this.chatCmd == 15002) {
            this.chatGubun = ChatVO.CHAT_SEND_ALRAM_DELETE;

            this.chatContentKind = ChatVO.CHAT_CONTENT_KIND_NONE;
        } else if (this.chatCmd == 15037) {
            this.chatGubun = ChatVO.CHAT_SEND_NORMAL;

            this.chatContentKind = ChatVO.CHAT_CONTENT_KIND_NONE;
        } else if (this.chatCmd == 15100) {
            this.chatGubun = ChatVO.CHAT_SEND_SYSTEM;

            this.chatContentKind = ChatVO.CHAT_CONTENT_KIND_NONE;
        } else if (this.chatCmd >= 15101 && this.chatCmd <= 15106) {
            this.chatGubun = ChatVO.CHAT_SEND_SIP_VOICE;

            // Commands 15101 to 15106 map in order to voice alert, close and cancel, then video
            // alert, close and cancel.
            switch (this.chatCmd) {
                case 15101:
                    this.chatContentKind = ChatVO.CHAT_CONTENT_KIND_SIP_VOICE_ALERT;
                    break;
                case 15102:
                    this.chatContentKind = ChatVO.CHAT_CONTENT_KIND_SIP_VOICE_CLOSE;
                    break;
                case 15103:
                    this.chatContentKind = ChatVO.CHAT_CONTENT_KIND_SIP_VOICE_CANCEL;
                    break;
                case 15104:
                    this.chatContentKind = ChatVO.CHAT_CONTENT_KIND_SIP_VIDEO_ALERT;
                    break;
                case 15105:
                    this.chatContentKind = ChatVO.CHAT_CONTENT_KIND_SIP_VIDEO_CLOSE;
                    break;
                case 15106:
                    this.chatContentKind = ChatVO.CHAT_CONTENT_KIND_SIP_VIDEO_CANCEL;
                    break;
                default:
                    break;
            }
        } else if (this.chatCmd == 15040) {
            this.chatGubun = ChatVO.CHAT_DELETED;
            this.chatContentKind = ChatVO.CHAT_CONTENT_KIND_NONE;
        } else if (this.chatCmd == 15013 || this.chatCmd == 15014 || this.chatCmd == 15015) {
            // remote control
            this.chatGubun = ChatVO.CHAT_SEND_REMOTE_CONTROL;
            this.chatContentKind = ChatVO.CHAT_CONTENT_KIND_NONE;
        } else if (this.chatCmd == 15779) {
            this.chatGubun = ChatVO.CHAT_VIDEO_MEETING_CREATED;
            this.chatContentKind = ChatVO.CHAT_CONTENT_KIND_VIDEO_MEETING_START;
        } else // 기타
        {
            this.chatGubun = ChatVO.CHAT_SEND_SYSTEM;

            this.chatContentKind = ChatVO.CHAT_CONTENT_KIND_NONE;
        }

        this.fileTransState = ChatVO.CHAT_FILE_TRANS_NONE;
    }

    public String getChatLineUnreadCountString() {
        return Integer.toString(chatLineUnreadCount);
    }

    public int getChatLineUnreadCount() {
        return chatLineUnreadCount;
    }

    public void setChatLineUnreadCount(int chatLineUnreadCount) {
        this.chatLineUnreadCount = chatLineUnreadCount;
    }

    public int getChatLineReadCount() {
        return chatLineReadCount;
    }

    public void setChatLineReadCount(int chatLineReadCount) {
        this.chatLineReadCount = chatLineReadCount;
    }

    public boolean getOffline() {
        return this.isOffline;
    }

    public void setOffline(boolean offline) {
        this.isOffline = offline;
    }

    public int getChatIndex() {
        return this.chatIndex;
    }

    public void setChatIndex(int chatIndex) {
        this.chatIndex = chatIndex;
    }

    public static class ChatVOComparator implements
            Comparator<ChatVO> {
        /**
         * 전송 시각(GMT) 문자열을 compareTo로 비교한다. (오름차순)
         */

        @Override
        public int compare(ChatVO chatVO, ChatVO anotherChatVO) {

            // Compares the GMT strings as text, so the order is chronological only for
            // equal-length digit strings such as the 14-character form. An empty date sorts before
            // every other date.
            return chatVO.getChatGmtSendDate().compareTo(anotherChatVO.getChatGmtSendDate());

        }
    }
}
