/*
 * Builds the row view for one chat message node in a tree-based chat list, then keeps that view
 * updated. createNodeView stores the message and its previous sibling. It sends category 2, 3 and
 * 4 messages to the system binders, sender kind 1 to the right-side binders and sender kind 0 to
 * the left-side binders. Each binder picks a layout from the message category, content kind, file
 * state and two server flags, fills the shared view fields, and hides the date header when the
 * previous message falls on the same day. Taps and long presses become numbered events posted on
 * EventBus or to PresentationTask and FileTransferTask. Later, the owner pushes progress, unread
 * counts and link-preview data into the same views through the public update and bindOpenGraph
 * methods, which depend on the fields set during binding.
 */
package com.belrolia.view;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.belrolia.activity.ActivityStack;
import com.belrolia.activity.ChatViewActivity;
import com.belrolia.activity.ChatViewActivity.ChatViewEvent;
import com.belrolia.activity.EmoticonTabFragment;
import com.belrolia.activity.LinkPreviewEvent;
import com.belrolia.activity.LongTextFragment;
import com.belrolia.activity.BuddyProfileFragment;
import com.belrolia.data.BaseFileVO;
import com.belrolia.data.BuddyVO;
import com.belrolia.data.Buddys;
import com.belrolia.data.ChatVO;
import com.belrolia.data.FileVO;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.Servers;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.CmmImageGetter;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.Config;
import com.belrolia.util.DateUtil;
import com.belrolia.util.EmojiString;
import com.belrolia.util.FileUtil;
import com.belrolia.util.ImageUtil;
import com.belrolia.util.RoundDialog;
import com.belrolia.util.RoundDialog.DialogCallback;
import com.belrolia.util.Util;
import com.belrolia.util.urls.CircularProgressUtil;
import com.linkedin.urls.Url;
import com.linkedin.urls.detection.UrlDetector;
import com.linkedin.urls.detection.UrlDetectorOptions;
import com.unnamed.b.atv.model.TreeNode;

import app.filetransfer.FileTransferTask;
import app.filetransfer.PresentationTask;
import app.translate.TranslateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.glide.transformations.MaskTransformation;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One holder builds the view for one TreeNode whose value is a ChatVO. Most listeners read the
 * message back through mNode from the base holder, not through the chatVo field, so both must
 * refer to the same message when a listener fires. Nearly every field below is written by
 * whichever bind method runs and read later by the update methods; a field is null when the chosen
 * layout lacks that view or that binder never looks it up.
 */
public class ChatMessageViewHolder extends TreeNode.BaseNodeViewHolder<ChatVO> {
    private static final String TAG = "k";

    /**
     * When non-null, updateProgress and updateFileProgress send the percentage to this dialog
     * instead of the inline views. The download confirmation in fileTapListener resets it to null
     * before enqueuing a transfer, so inline progress is used for that transfer.
     */
    private MaterialDialog progressDialog;

    /**
     * chatVo is the message being rendered, set first thing in createNodeView. prevChatVo is the
     * sibling just before it in the parent node, used for the same-day date header and for
     * grouping consecutive messages from one sender. prevChatVo stays null for the first child.
     */
    private ChatVO chatVo;
    private ChatVO prevChatVo;

    private View itemView;
    private TextView messageText;
    private TextView reinviteText;
    private ImageView thumbnailView;
    private TextView timeText;
    private TextView unreadCountText;
    private TextView fileNameText;
    private TextView fileVolumeText;
    private TextView userNameText;
    private View progressView;
    private TextView progressText;
    private ImageView fileIconView;
    private TextView dateText;
    private View includeDateLayout;
    private LinearLayout tapLayout;
    private LinearLayout textBubbleLayout;
    private LinearLayout textLayout;
    private LinearLayout timeLayout;

    private LinearLayout translateTimeLayout;
    private TextView translateUnreadCountText;
    private TextView translateTimeText;
    private TextView translatedMarkText;

    /**
     * bindOpenGraph sets this to true. The text binders then skip showUrlPreview when they run
     * again on this holder, so the same preview request is not posted twice.
     */
    private boolean openGraphShown = false; // 오픈그래프 보여줬는지 확인용

    /**
     * Non-null only while a press on the message text is under way. startLongPress creates it, and
     * cancelLongPress or the timer task itself clears it. Whether it is null on release is how
     * cancelLongPress tells a short tap from a completed long press.
     */
    private Timer longPressTimer; // 메시지를 길게 누르는 동작을 감지하기 위한 타이머

    /**
     * Set through setSearchHighlight and read by bindTextContent. They must be set before
     * createNodeView runs to affect highlighting, because the highlight spans are only applied
     * while the text is bound.
     */
    private boolean searchMode = false;
    private String searchKeyword = "";
    /**
     * Set by the poll binders from the second '|' field of the content and read by
     * pollActionListener when the action is tapped. It stays null for category 8 polls, because
     * the binder skips that field for them.
     */
    private String pollUrl;

    /**
     * Draws the circular progress ring inside progressView for every progress update on this
     * holder.
     */
    CircularProgressUtil progressHelper = new CircularProgressUtil();

    /**
     * Re-saves the stored chat font size through setChatFontSize when it matches one of the listed
     * values. 14, 9, 12, 17 and 19 are saved unchanged, while 15, 18 and 21 are saved as 14, 17
     * and 29. Any other size is left as it is. Because the binders later read chatFontSize to size
     * their text, this normalisation runs before any binding.
     */
    public ChatMessageViewHolder(Context context) {
        super(context);
        float chatFontSize = Config.sharedInstance().chatFontSize;
        if (chatFontSize == 14) {
            Config.sharedInstance().setChatFontSize(context, 14);
        } else if (chatFontSize == 9) {
            Config.sharedInstance().setChatFontSize(context, 9);
        } else if (chatFontSize == 12) {
            Config.sharedInstance().setChatFontSize(context, 12);
        } else if (chatFontSize == 17) {
            Config.sharedInstance().setChatFontSize(context, 17);
        } else if (chatFontSize == 19) {
            Config.sharedInstance().setChatFontSize(context, 19);
        } else if (chatFontSize == 15) {
            Config.sharedInstance().setChatFontSize(context, 14);
        } else if (chatFontSize == 18) {
            Config.sharedInstance().setChatFontSize(context, 17);
        } else if (chatFontSize == 21) {
            Config.sharedInstance().setChatFontSize(context, 29);
        }
    }

    /**
     * Inflates the left video-meeting card and fills its title and type from the JSON held in the
     * chat content. Only a content parse error or a non-object root is caught; on either, the card
     * keeps its default icon and text and the title row stays hidden. The join or start action is
     * wired after the try block, so it is still attached when parsing fails.
     */
    private void bindLeftVideoMeeting() {
        itemView = LayoutInflater.from(context).inflate(R.layout.holder_chat_videomeeting_left, null, false);
        includeDateLayout = itemView.findViewById(R.id.include_date);
        dateText = includeDateLayout.findViewById(R.id.date);

        // VideoMeeting's title
        // 미팅 타입구분
        ImageView meetingTypeImageView = itemView.findViewById(R.id.meetingTypeImg);
        TextView meetingTypeTextView = itemView.findViewById(R.id.meetingTypeText);

        try {
            JsonObject meetingJson = null;
            JsonParser  parser = new JsonParser();

            // Gson's JsonElement.toString returns JSON text, so a string value keeps its
            // surrounding quotes. That is why the type value has its double quotes removed before
            // it is compared below.
            meetingJson = (JsonObject)parser.parse(chatVo.getChatContent());
            String meetingTitle = (meetingJson.has("title"))? String.valueOf(meetingJson.get("title").toString()) : "";
            // The meeting icon and label are only swapped when the login user's URL42 rule is on
            // and the content's type field equals the literal "ZOOM" once quotes are removed.
            // Otherwise the layout's defaults stay in place.
            if(LoginUserVO.sharedInstance().isRuleURL42() && meetingJson.has("type") && "ZOOM".equals(CmmStringUtil.nullCheck(meetingJson.get("type").toString().replaceAll("\"",""),""))) {
                meetingTypeImageView.setImageDrawable(context.getDrawable(R.drawable.ic_zoom));
                meetingTypeTextView.setText(context.getString(R.string.zoom));
            }

            // The title row is only made visible when a title was found. Its text is the
            // videoMeeting_title string, a colon and the title; for example, a title T gives
            // "<videoMeeting_title>: T".
            if(!"".equals(CmmStringUtil.nullCheck(meetingTitle,""))){
                LinearLayout videoMeetingNameLayout = itemView.findViewById(R.id.layout_videoMeeting_Name);
                TextView videoMeetingName = itemView.findViewById(R.id.tv_VideoMeeting_Name);

                videoMeetingNameLayout.setVisibility(View.VISIBLE);
                videoMeetingName.setText(context.getString(R.string.videoMeeting_title) + ": " + meetingTitle);
            }
        } catch (JsonParseException | ClassCastException e) {
            e.printStackTrace();
        }

        LinearLayout meetingActionLayout = itemView.findViewById(R.id.layout_MeetingAction);

        // The whole action row opens the meeting through meetingJoinListener, which parses the
        // content again when it is tapped.
        meetingActionLayout.setOnClickListener(meetingJoinListener);
    }

    /**
     * Shared by the left and right meeting cards. It parses the content with org.json and posts a
     * ChatViewEvent. Code 49 carries a meeting URL and is used only when the URL42 rule is on and
     * the type is "ZOOM". Code 48 carries the meeting key and title and is used in every other
     * case. A missing key or title, or content that is not JSON, raises JSONException, which shows
     * the zoomApi_notStartMeeting toast instead of posting.
     */
    OnClickListener meetingJoinListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                JSONObject obj = new JSONObject(chatVo.getChatContent().toString());
                ChatViewActivity.ChatViewEvent event;

                if(LoginUserVO.sharedInstance().isRuleURL42()) {
                    Boolean isZoom = false;

                    // org.json returns the raw string for a string field, so the quote stripping
                    // here only matters if the value arrives with embedded quotes. The comparison
                    // is exact and case-sensitive.
                    if(obj.has("type") && "ZOOM".equals(CmmStringUtil.nullCheck(obj.get("type").toString().replaceAll("\"",""),"")))
                        isZoom = true;

                    if(isZoom) {
                        event = new ChatViewActivity.ChatViewEvent(49);

                        // Sender kind 0 takes join_url and kind 1 takes start_url. For any other
                        // sender kind meetingUrl stays unset, but the event is still posted and
                        // the method returns.
                        if (chatVo.getChatSayUserKind() == 0) {
                            // 받았을 때 = 이 회의에 참석합시다.
                            event.meetingUrl = String.valueOf(obj.get("join_url"));
                        } else if (chatVo.getChatSayUserKind() == 1) {
                            // 내가 보냈을 때 = 시작하기
                            event.meetingUrl = String.valueOf(obj.get("start_url"));
                        }

                        EventBus.getDefault().post(event);
                        return;
                    }
                }

                // Reached when the URL42 rule is off or the type is not "ZOOM". String.valueOf
                // turns a JSON null into the text "null" rather than failing.
                event = new ChatViewActivity.ChatViewEvent(48);
                event.meetingKey = String.valueOf(obj.get("key"));
                event.meetingTitle = String.valueOf(obj.get("title"));
                EventBus.getDefault().post(event);

            } catch (JsonParseException | ClassCastException | JSONException e) {
                // Any parse or lookup failure on tap ends here, so the user sees a toast and no
                // event is posted.
                Toast.makeText(context, context.getString(R.string.zoomApi_notStartMeeting), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

        }
    };

    /**
     * Picks the left-side layout, and the order of the tests decides the result. Meeting (12),
     * voice (5), poll (7 to 9) and deleted (6) categories win first. Next come the four
     * remote-control commands, then plain text. Only after that is the file-expiry date checked,
     * so a text message is never shown as expired. Unmatched non-text messages end in one of the
     * two generic file layouts, depending on whether the file is already downloaded.
     */
    private void bindLeftMessage(TreeNode node) {
        if (chatVo.getchatGubun() == 12) {
            bindLeftVideoMeeting();
        } else if(chatVo.getchatGubun() == 5) {
            bindLeftVoice();
        } else if (chatVo.getchatGubun() == 7
                || chatVo.getchatGubun() == 8
                || chatVo.getchatGubun() == 9) {
            bindLeftPoll();
        } else if (chatVo.getchatGubun() == 6) {
            bindLeftDeleted();
        } else if (chatVo.getChatCmd() == 15014
                || chatVo.getChatCmd() == 15015
                || chatVo.getChatCmd() == 15120
                || chatVo.getChatCmd() == 15121) {
            bindLeftRemoteControl();
        } else if(chatVo.getChatContentKind() == 1) {
            bindLeftText(node);
        } else if (CmmAndUtil.checkIsFileExpired(chatVo.getChatDayofLocalDate()))  {
            bindLeftExpired();
        } else if (chatVo.getChatContentKind() == 2) {
            bindLeftFile();
        } else if(chatVo.getChatContentKind() == 3 && chatVo.getThumnailBmp() != null
                && !Servers.sharedInstance().isCHEONGSHIM && !Servers.sharedInstance().isHanWhaParm) {
            // The inline video player is used only when a thumbnail bitmap exists and neither of
            // the two server flags tested here is set. Otherwise a video falls through to the
            // generic file handling below.
            bindLeftVideo();
        } else if (isFileDownloaded()) {
            // A downloaded file that matched no earlier case gets the openable file layout: a tap
            // opens it and a long press posts the node as event 12. The file icon is chosen from
            // the name in getChatContentInf.
            itemView = LayoutInflater.from(context).inflate(R.layout.holder_chat_file_left, null, false);
            tapLayout = (LinearLayout)itemView.findViewById(R.id.tapLayout);
            tapLayout.setOnClickListener(fileOpenListener);
            tapLayout.setOnLongClickListener(fileLongClickListener);

            fileIconView = (ImageView)itemView.findViewById(R.id.iconImage);
            fileIconView.setImageResource(FileUtil.getFileIcon(chatVo.getChatContentInf().toString()));
            includeDateLayout = itemView.findViewById(R.id.include_date);
            dateText = includeDateLayout.findViewById(R.id.date);
            fileNameText = (TextView) itemView.findViewById(R.id.filename);
            fileNameText.setText(chatVo.getChatContentInf().toString());
            // File name and size text follow the user's chat font setting, at one and two points
            // smaller than message text. For example, a font size of 14 gives 13 sp for the name
            // and 12 sp for the size.
            fileNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.sharedInstance().chatFontSize - 1);
            fileVolumeText = (TextView) itemView.findViewById(R.id.fileVolume);   // 파일 크기 표시
            fileVolumeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.sharedInstance().chatFontSize - 2);
            if(fileVolumeText != null){
                if(chatVo.getFileVo().getFileSize() != null){
                    String sizeStr = FileUtil.sizeCalculation(chatVo.getFileVo().getFileSize()); //fileSize 단위별로 변경
                    fileVolumeText.setText(sizeStr);    // 파일 용량, 단위 표시 Ex) Size: 100B, 100KB, 100MB
                }
            }else {
                fileVolumeText.setText("");   // 파일 크기 표시 하지 않음
            }

            // This lays out the tap area. The shared tail below calls setDateHeader again for the
            // user name row, so on a same-day message both views get a zero top margin.
            setDateHeader(chatVo, prevChatVo, tapLayout, 0);

            // 번역기능 View Find
            ConstraintLayout translated_tap_layout = itemView.findViewById(R.id.translated_tapLayout);
            LinearLayout translated_file_layout = itemView.findViewById(R.id.translated_file_layout);
            TextView translated_filename = itemView.findViewById(R.id.translated_filename);
            TextView translated_mark = itemView.findViewById(R.id.translated_mark);

            // 번역 파일 전송 View 셋팅
            if (chatVo.getFileVo().getTFilePath() != null){
                // The translated-file row appears only when the file has a translated path. Its
                // name is the original name, or for a PDF the chat content with ".pdf" or ".PDF"
                // replaced by ".docx". For example, "report.pdf" becomes "report.docx".
                translated_tap_layout.setVisibility(View.VISIBLE);

                String translatedFilenameRaw = chatVo.getChatContentInf();
                String ext = FileUtil.getExtension(chatVo.getChatContentInf());

                // The extension is compared in exactly two spellings. A mixed-case extension such
                // as "Pdf" keeps the original name.
                if ("PDF".equals(ext) || "pdf".equals(ext)) {
                    translatedFilenameRaw = chatVo.getChatContent().replace(".pdf", ".docx").replace(".PDF", ".docx");
                }

                // The badge prefix and the name are joined with a newline, so the language prefix
                // shows on its own line above the file name.
                String translatedBadgePrefix = TranslateUtil.getTranslatedPrefix(chatVo.getFileVo().getTarget_lang()) + "\n";
                translated_filename.setText(translatedBadgePrefix + translatedFilenameRaw);
                translated_filename.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.sharedInstance().chatFontSize - 1);
                translated_mark.setText(TranslateUtil.getTranslatedLabel(chatVo.getFileVo().getTarget_lang()));

                View.OnClickListener translatedTapClickListner;

                // A downloaded translation opens straight away. Otherwise the tap asks for
                // confirmation first and then posts event 45 carrying the file VO, so the download
                // is started elsewhere.
                if (chatVo.getFileVo().checkTFileDownloaded()) {
                    // 번역 파일 다운로드된 경우 파일 열기
                    ((ImageView)itemView.findViewById(R.id.translated_iconImage))
                            .setImageResource(FileUtil.getFileIcon(translatedFilenameRaw));
                    translatedTapClickListner = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FileUtil util = new FileUtil();
                            // The file is located under public external storage, at the relative
                            // path that TranslateUtil builds from the target language and the
                            // original file name. That path has to match wherever the downloader
                            // stored the translation.
                            context.startActivity(util.getFileIntentFromString(context,
                                    Environment.getExternalStoragePublicDirectory(TranslateUtil.buildOutputPath(
                                            chatVo.getFileVo().getTarget_lang(),
                                            chatVo.getFileVo().getFileName())).getPath()
                            ));
                        }
                    };
                }else{
                    ((ImageView)itemView.findViewById(R.id.translated_iconImage))
                            .setImageResource(R.drawable.ic_file_circle_download);
                    translatedTapClickListner = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RoundDialog.showDialog(context, context.getResources()
                                    .getString(R.string.translate_file_download), new RoundDialog.DialogCallback() {
                                @Override
                                public void onNegativeClicked() {
                                }

                                @Override
                                public void onPositiveClicked() {
                                    // The negative button does nothing. Only confirming posts the
                                    // download request.
                                    ChatViewActivity.ChatViewEvent event = new ChatViewActivity.ChatViewEvent(45);
                                    event.fileVo = chatVo.getFileVo();
                                    EventBus.getDefault().post(event);
                                }
                            });
                        }
                    };
                }
                translated_tap_layout.setOnClickListener(translatedTapClickListner);
            }else{
                translated_tap_layout.setVisibility(View.GONE);
            }

        } else {
            // A file that is not downloaded yet gets the tap-to-download layout. The hint text and
            // icon depend on the viewer-1 rule: with the rule on, the hint is sen176 and the icon
            // shows the file type; with it off, the hint is sen175 and the icon is a download
            // icon.
            itemView = LayoutInflater.from(context).inflate(R.layout.holder_chat_file_tap_left, null, false);
            tapLayout = (LinearLayout)itemView.findViewById(R.id.tapLayout);
            tapLayout.setOnClickListener(fileTapListener);
            fileIconView = (ImageView)itemView.findViewById(R.id.iconImage);

            includeDateLayout = itemView.findViewById(R.id.include_date);
            dateText = includeDateLayout.findViewById(R.id.date);
            fileNameText = (TextView) itemView.findViewById(R.id.filename);
            fileNameText.setText(chatVo.getChatContentInf().toString());
            fileNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.sharedInstance().chatFontSize - 1);

            progressText = (TextView) itemView.findViewById(R.id.progress);
            if (progressText != null) {
                progressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.sharedInstance().chatFontSize - 2);
                // progressText can be missing from this layout, and in that case the icon is left
                // as inflated.
                if (LoginUserVO.sharedInstance().getRuleFuncViewer1()) {
                    progressText.setText(context.getResources().getString(R.string.sen176));
                    fileIconView.setImageResource(FileUtil.getFileIcon(chatVo.getChatContentInf().toString()));
                } else {
                    progressText.setText(context.getResources().getString(R.string.sen175));
                    fileIconView.setImageResource(R.drawable.ic_file_circle_download);
                }
            }
            progressView = itemView.findViewById(R.id.progress_view);

            setDateHeader(chatVo, prevChatVo, tapLayout, 0);
        }
       // Tail shared by every left layout: time, unread count, the read-status tap, the profile
       // picture and the sender name. Layouts without a time or timeLayout view would fail here
       // with a NullPointerException, which createNodeView catches by returning null for the whole
       // row.
       if (itemView != null) {
           timeText = (TextView) itemView.findViewById(R.id.time);
           timeText.setText(chatVo.getChatLocalRecvDate());
           userNameText = (TextView) itemView.findViewById(R.id.userName);
           unreadCountText = (TextView) itemView.findViewById(R.id.unreadCount);

           timeLayout = (LinearLayout) itemView.findViewById(R.id.timeLayout);
           // When the isAekyung server flag is off, tapping the time posts PresentationTask event
           // 43 with the chat room VO and the line key of this message.
           timeLayout.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   if(Servers.sharedInstance().isAekyung) {
                       return;
                   }
                   PresentationTask.Event event = new PresentationTask.Event(43);
                   event.param1 = chatVo.getChatMstVO();
                   event.param2 = chatVo.getChatLineKey();
                   PresentationTask.getInstance().postEvent(event);
               }
           });

           if (unreadCountText != null) {
               // The count is hidden when the isHanta server flag is set or the count is zero or
               // less; otherwise the formatted count string is shown. updateUnreadCount applies
               // the same rule later.
               if (Servers.sharedInstance().isHanta || chatVo.getChatLineUnreadCount() <= 0)
                   unreadCountText.setVisibility(View.GONE);
               else
                   unreadCountText.setText(chatVo.getChatLineUnreadCountString());
           }

           // The date header is laid out against the user name row with no top margin when the
           // previous message is from the same day.
           setDateHeader(chatVo, prevChatVo, userNameText, 0);

           ImageView userImageView = (ImageView) itemView.findViewById(R.id.userImage);
           // The profile tap is only attached when a buddy record exists. It posts event 6 and
           // then pushes a BuddyProfileFragment with USERID and from="chat" as arguments.
           final BuddyVO buddy = chatVo.getBuddyVo();
           if (buddy != null) {
               userImageView.setOnClickListener(new OnClickListener() {
                   @Override
                   public void onClick(View v) {

                       EventBus.getDefault().post(new ChatViewActivity.ChatViewEvent(6));
                       Fragment fragment = new BuddyProfileFragment();
                       Bundle data = new Bundle();
                       data.putString("USERID", buddy.getUserId());
                       data.putString("from", "chat");
                       fragment.setArguments(data);
                       ActivityStack.getInstance().postFragmentSwap(fragment);
                   }
               });
           }

           // Consecutive messages from one sender hide the name and picture, so only the first
           // message of a run shows who sent it. The name text and image load in the else branch
           // are skipped entirely in that case.
           if (isContinuousSender(chatVo, prevChatVo, node)) {
               userNameText.setVisibility(View.GONE);
               userImageView.setVisibility(View.GONE);
           } else {
               try {
                   // Under the isDaesang server flag the label is four buddy fields joined by
                   // single spaces, with null fields written as empty strings. For example, name
                   // A, pay class B, field3 null and group G gives "A B  G".
                   if(Servers.sharedInstance().isDaesang && buddy != null) {
                       // 소속회사, 부서, 회사, 직책
                       StringBuffer sb = new StringBuffer();
                       sb.append(chatVo.getBuddyVo().getUserName() != null ? chatVo.getBuddyVo().getUserName() : "");
                       sb.append(" ");
                       sb.append(chatVo.getBuddyVo().getUserPayCLName() != null ? chatVo.getBuddyVo().getUserPayCLName() : "");
                       sb.append(" ");
                       sb.append(chatVo.getBuddyVo().getUserField3() != null ? chatVo.getBuddyVo().getUserField3() : "");
                       sb.append(" ");
                       sb.append(chatVo.getBuddyVo().getUserGroupName() != null ? chatVo.getBuddyVo().getUserGroupName() : "");
                       userNameText.setText(sb.toString());
                   } else {
                       // Otherwise the label is the buddy name and pay class, or the raw chat
                       // sender name when there is no buddy name. A name A with no pay class gives
                       // "A " with a trailing space.
                       if(chatVo.getBuddyVo() != null && chatVo.getBuddyVo().getUserName() != null && chatVo.getBuddyVo().getUserName().length() > 0) {
                           // userPayCLName이 null 일경우 에러 발생하므로 에러 방어 추가
                           StringBuilder sb = new StringBuilder().append(chatVo.getBuddyVo().getUserName()).append(" ").append(chatVo.getBuddyVo().getUserPayCLName()!=null ? chatVo.getBuddyVo().getUserPayCLName() : "");
                           userNameText.setText(sb.toString());
                       }
                       else {
                           userNameText.setText(chatVo.getChatSayName());
                       }
                   }

                   // With no buddy the URL is null, so the default picture is loaded below.
                   String imageUrl = buddy != null ? buddy.getUserImageUrl() : null;
                   // Shape 0 uses the round mask and shape 1 the square mask; any other value
                   // keeps the round mask set as the default.
                   int shape = Config.sharedInstance().getCurrentChatListProfileShape(context);
                   int shapeDrawableId = R.drawable.mask;
                   switch (shape){
                       case 0:
                           shapeDrawableId = R.drawable.mask;
                           break;
                       case 1:
                           shapeDrawableId = R.drawable.mask_square;
                           break;
                   }
                   if (imageUrl != null) {
                       // The signature is the current time divided by GLIDE_CACHE_TIME. Every load
                       // inside the same time bucket shares one cache key, and the key changes
                       // once a bucket ends, so a changed profile picture is fetched again after
                       // at most one period.
                       Glide.with(context)
                               .load(imageUrl)
                               .bitmapTransform(new MaskTransformation(context, shapeDrawableId))
                               .placeholder(R.drawable.ic_contact_picture)
                               .signature(new StringSignature(String.valueOf(System.currentTimeMillis() / Config.GLIDE_CACHE_TIME)))
                               .into(userImageView);
                   } else {
                       Glide.with(context)
                               .load(R.drawable.ic_contact_picture_square)
                               .bitmapTransform(new MaskTransformation(context, shapeDrawableId))
                               .placeholder(R.drawable.ic_contact_picture)
                               .signature(new StringSignature(String.valueOf(System.currentTimeMillis() / Config.GLIDE_CACHE_TIME)))
                               .into(userImageView);
                   }
               } catch (IllegalArgumentException e) {
                   e.printStackTrace();
               }
           }
       }
    }

    private void bindLeftExpired() {
        itemView = LayoutInflater.from(context).inflate(R.layout.holder_chat_expired_left, null, false);
        messageText = (TextView)itemView.findViewById(R.id.text);
        includeDateLayout = itemView.findViewById(R.id.include_date);
        dateText = includeDateLayout.findViewById(R.id.date);
        textLayout = (LinearLayout)itemView.findViewById(R.id.textLayout);
        textBubbleLayout = (LinearLayout)itemView.findViewById(R.id.textBubbleLayout);
    }

    /**
     * Reads the download flag from the file VO. A message without a file VO would throw here, so
     * callers only reach it for file-like messages.
     */
    private boolean isFileDownloaded() {
        return chatVo.getFileVo().getIsDownDone();
    }

    private void bindLeftDeleted() {
        itemView = LayoutInflater.from(context).inflate(R.layout.holder_chat_deleted_left, null, false);
        messageText = (TextView)itemView.findViewById(R.id.text);
        includeDateLayout = itemView.findViewById(R.id.include_date);
        dateText = includeDateLayout.findViewById(R.id.date);
        textLayout = (LinearLayout)itemView.findViewById(R.id.textLayout);
        textBubbleLayout = (LinearLayout)itemView.findViewById(R.id.textBubbleLayout);
    }

    /**
     * Binds a left text message. The inflate is guarded so that a second bind on the same holder
     * reuses the existing views. The emoticon image, main text, optional translated bubble and
     * link-preview request are filled in that order.
     */
    private void bindLeftText(final TreeNode node) {
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.holder_chat_text_left, null, false);
            messageText = (TextView)itemView.findViewById(R.id.text);
            includeDateLayout = itemView.findViewById(R.id.include_date);
            dateText = includeDateLayout.findViewById(R.id.date);
            textLayout = (LinearLayout)itemView.findViewById(R.id.textLayout);
            textBubbleLayout = (LinearLayout)itemView.findViewById(R.id.textBubbleLayout);
        }

        // Emoticons are marked by a font name that starts with "EMOTICON". The emoticon name
        // derived from it is loaded into a separate image, which posts event 12 with mNode on long
        // press, just like other bubbles.
        if (chatVo.getChatFontName() != null && chatVo.getChatFontName().startsWith("EMOTICON")) {
            ImageView emoticonImageView = (ImageView)itemView.findViewById(R.id.emoticonImage);
            emoticonImageView.setVisibility(View.VISIBLE);
            EmoticonTabFragment.loadEmoticon(context, emoticonImageView, chatVo.getEmoticonNameFromChatFontName());
            emoticonImageView.setOnLongClickListener(longClickListener);
        }

        // Empty content hides the text bubble and the translated bubble. An emoticon-only message
        // therefore shows just the image.
        if (chatVo.getChatContent().length() > 0) {

            bindTextContent(node, messageText, chatVo);

            // The translated bubble is only shown when translated text exists, and it gets its own
            // badge text and view-all handling.
            if (chatVo.getChatTranslateContent().length() > 0) {
                // 텍스트 번역이 실행된 경우 텍스트 번역결과 출력
                itemView.findViewById(R.id.translated_textBubbleLayout).setVisibility(View.VISIBLE);
                bindTranslatedText(node, itemView.findViewById(R.id.translated_text), chatVo);
                translatedMarkText = itemView.findViewById(R.id.translated_mark);
                translatedMarkText.setText(chatVo.getChatTransBadgeText());
            } else {
                itemView.findViewById(R.id.translated_textBubbleLayout).setVisibility(View.GONE);
            }
        } else {
            // With empty content, showUrlPreview still runs below, but the detector finds nothing
            // and posts no event.
            textBubbleLayout.setVisibility(View.GONE);
            itemView.findViewById(R.id.translated_textBubbleLayout).setVisibility(View.GONE);
        }

        // A preview request is posted at most once per holder; bindOpenGraph flips the flag after
        // it fills the preview views.
        if (!openGraphShown) {
            showUrlPreview(node, chatVo);
        }
    }

    /**
     * Chooses between the secure-file card and the image or file layouts. Any file in transfer
     * state 3 then gets the retry button, shown on top of whichever layout was inflated, if that
     * layout has one.
     */
    public void bindLeftFile() {
        // 일단 이미지가 아닌것은 공통.
        // 옆에 파일 이름과 용량은 표시.
        // 이미지의 경우에는 썸네일을 보여줌.
        if (chatVo.isSecuredFile()) {
            bindLeftSecureFile();
        } else {
            bindLeftImageOrFile();
        }
        if (chatVo.getFileTransState() == 3) {
            showRetryButton();
        }
    }
    /**
     * Inflates the left poll card. The content is a '|'-separated record: field 0 is the title,
     * field 1 is passed through parseUrlForPoll to build pollUrl, and field 2 is the voting
     * period. Category 8 uses only the title and hides the period and action rows. The category
     * then picks the status text and icon.
     */
    private void bindLeftPoll() {
        itemView = LayoutInflater.from(context).inflate(R.layout.holder_chat_poll_left, null, false);
        includeDateLayout = itemView.findViewById(R.id.include_date);
        dateText = includeDateLayout.findViewById(R.id.date);
        messageText = (TextView)itemView.findViewById(R.id.tv_pollState); // 상태값
        thumbnailView = (ImageView) itemView.findViewById(R.id.iv_pollState); // 상태 이미지

        View dividerLineUpper = itemView.findViewById(R.id.divideLineUpper); // 구분선
        TextView pollTitleText = itemView.findViewById(R.id.tv_pollSubject); // 제목
        TextView pollQuestionText = itemView.findViewById(R.id.tv_Q); // Q.
        LinearLayout pollSubjectLayout = itemView.findViewById(R.id.layout_pollSubject);
        LinearLayout pollVotingPeriodLayout = itemView.findViewById(R.id.layout_votingPeriod); // 투표기간
        TextView pollVotingPeriodTextView = itemView.findViewById(R.id.tv_votingPeriod); // 투표기간 날짜
        TextView pollVotingPeriodTitleTextView = itemView.findViewById(R.id.tv_votingPeriod_title);
        TextView pollActionText = itemView.findViewById(R.id.tv_pollAction); // 참여/결과보기 버튼
        LinearLayout pollActionLayout = itemView.findViewById(R.id.layout_pollAction);

        pollActionLayout.setOnClickListener(pollActionListener);

        // For a category 7 or 9 poll, a content string with fewer than three fields throws
        // ArrayIndexOutOfBoundsException on the field lookups, and createNodeView turns that into
        // a null row.
        String[] contents = CmmStringUtil.parseData(chatVo.getChatContent(), "|");
        if(contents.length > 0) {
            pollTitleText.setText(contents[0]);
            // The action text is first set to the URL and then replaced by a fixed label in cases
            // 7 and 9. The URL survives only in pollUrl, which the action tap sends.
            if(chatVo.getchatGubun() != 8) {
                pollUrl = LoginUserVO.sharedInstance().getBuddyVo().parseUrlForPoll(contents[1], null);
                pollActionText.setText(pollUrl);
                pollVotingPeriodTextView.setText(contents[2]);
            }
        }

        // Case 8 also adds a bottom margin of 20 to the subject row, because the period and action
        // rows below it are hidden. The default case returns without changing the status text.
        switch (chatVo.getchatGubun()) {
            case 7:
                messageText.setText(context.getResources().getString(R.string.sen335));
                thumbnailView.setImageResource(R.drawable.ic_check_simple_light);
                pollActionText.setText(context.getResources().getString(R.string.sen338));
                break;
            case 8:
                messageText.setText(context.getResources().getString(R.string.sen336));
                thumbnailView.setImageResource(R.drawable.ic_cancel_light);
                pollVotingPeriodLayout.setVisibility(View.GONE);
                pollActionLayout.setVisibility(View.GONE);
                CmmAndUtil.setMargins(pollSubjectLayout, 0, 0, 0, 20);
                break;
            case 9:
                messageText.setText(context.getResources().getString(R.string.sen337));
                thumbnailView.setImageResource(R.drawable.ic_check_circle_light);
                pollActionText.setText(context.getResources().getString(R.string.sen339));
                break;
            default:
                return;
        }
    }
    /**
     * Inflates the left remote-control notice and picks its description from the chat command.
     * Commands 15014, 15121 and 15120 get their strings; any other command that reaches here keeps
     * the layout's text. The no-op click listener makes the row clickable without any action.
     */
    private void bindLeftRemoteControl() {
        itemView = LayoutInflater.from(context).inflate(R.layout.holder_chat_remote_control_left, null, false);
        TextView remoteControlDescTextView = itemView.findViewById(R.id.tv_remoteControlDesc);

        // The dispatcher sends 15014, 15015, 15120 and 15121 here, so 15015 reaches this switch
        // but matches none of its cases.
        switch (chatVo.getChatCmd()) {
            case 15014:
                // "{buddyName}님이 원격제어를 거부하였습니다."
                remoteControlDescTextView.setText(R.string.remote_controll_chat_left_desc_reject);
                break;
            case 15013:
                // "{buddyName}님이 원격제어를 수락하였습니다."
                remoteControlDescTextView.setText(R.string.remote_controll_chat_left_desc_accept);
                break;
            case 15121:
                // "{buddyName}님이 원격제어 요청을 취소하였습니다."
                remoteControlDescTextView.setText(R.string.remote_controll_chat_left_desc_cancel);
                break;
            case 15120:
                // {buddyName}님이 원격제어 세션을 중지하였습니다.
                remoteControlDescTextView.setText(R.string.remote_controll_chat_left_desc_end);
                break;
        }

        textLayout = (LinearLayout)itemView.findViewById(R.id.textLayout);
        includeDateLayout = itemView.findViewById(R.id.include_date);
        dateText = includeDateLayout.findViewById(R.id.date);

        setDateHeader(chatVo, prevChatVo, textLayout, CmmAndUtil.pixelTodp(10, context));

        textLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                return;
            }
        });
    }
    /**
     * Secure files show a fixed card. The whole row opens through imageClickListener and posts
     * event 12 on long press; no file name or size is filled in.
     */
    private void bindLeftSecureFile() {
        itemView = LayoutInflater.from(context).inflate(R.layout.holder_chat_file_secure_left, null, false);
        includeDateLayout = itemView.findViewById(R.id.include_date);
        dateText = includeDateLayout.findViewById(R.id.date);

        itemView.setOnClickListener(imageClickListener);
        itemView.setOnLongClickListener(longClickListener);
    }

    /**
     * Inflates the left voice-call notice once and fills its text. Content equal to one of six
     * fixed codes is replaced by the matching sip string resource; any other content is shown as
     * it is, and empty content hides the bubble.
     */
    private void bindLeftVoice(){
        if(itemView == null) {
             itemView = LayoutInflater.from(context).inflate(R.layout.holder_chat_voice_left, null, false);

            messageText = (TextView) itemView.findViewById(R.id.text);
            includeDateLayout = itemView.findViewById(R.id.include_date);
            dateText = includeDateLayout.findViewById(R.id.date);
            textLayout = (LinearLayout) itemView.findViewById(R.id.textLayout);
            textBubbleLayout = (LinearLayout) itemView.findViewById(R.id.textBubbleLayout);
        }
        if (chatVo.getChatContent().length() > 0) {
            if(chatVo.getChatContent().equals("91774")) {
                messageText.setText(context.getString(R.string.sip91774));
            }else if(chatVo.getChatContent().equals("91775")){
                messageText.setText(context.getString(R.string.sip91775));
            }else if(chatVo.getChatContent().equals("91776")){
                messageText.setText(context.getString(R.string.sip91776));
            }else if(chatVo.getChatContent().equals("91777")){
                messageText.setText(context.getString(R.string.sip91777));
            }else if(chatVo.getChatContent().equals("91780")){
                messageText.setText(context.getString(R.string.sip91780));
            }else if(chatVo.getChatContent().equals("91781")){
                messageText.setText(itemView.getContext().getString(R.string.sip91781));
            }else {
                messageText.setText(chatVo.getChatContent());
            }
            ImageView voiceIconView = itemView.findViewById(R.id.icon);
            // Content kinds 1005 and 1008 keep the layout's icon; every other kind gets the
            // inactive voice icon.
            if (voiceIconView != null && chatVo.getChatContentKind() != 1005 && chatVo.getChatContentKind() != 1008) {
                voiceIconView.setImageResource(R.drawable.ic_chat_voice_inactive);
            }
        } else {
            textBubbleLayout.setVisibility(View.GONE);
        }
    }


    /**
     * The right-side secure card, with the same tap and long-press wiring as the left card but no
     * date header handling.
     */
    private void bindRightSecureFile() {
        itemView = LayoutInflater.from(context).inflate(R.layout.holder_chat_file_secure_right, null, false);
        itemView.setOnClickListener(imageClickListener);
        itemView.setOnLongClickListener(longClickListener);
    }

    /**
     * Left images and files. Under either of the two server flags every file gets the plain file
     * layout. Otherwise, a file with a thumbnail bitmap shows the bitmap; a downloaded file is
     * loaded from its local path; anything else falls back to the file layout. The two image
     * branches return early, so only the file layouts reach the date-header step at the end.
     */
    private void bindLeftImageOrFile() {
        // 일단 이미지가 아닌것은 공통.
        // 옆에 파일 이름과 용량은 표시.
        // 이미지의 경우에는 썸네일을 보여줌.

        if (Servers.sharedInstance().isCHEONGSHIM || Servers.sharedInstance().isHanWhaParm) {
            // The views are looked up only on the first inflate. The name and size are refreshed
            // on every call, using the cached fields.
            if (itemView == null) {
                itemView = LayoutInflater.from(context).inflate(R.layout.holder_chat_file_left, null, false);
                tapLayout = (LinearLayout) itemView.findViewById(R.id.tapLayout);
                tapLayout.setOnClickListener(fileOpenListener);
                fileIconView = (ImageView) itemView.findViewById(R.id.iconImage);
                fileIconView.setImageResource(FileUtil.getFileIcon(chatVo.getChatContentInf().toString()));
                fileNameText = (TextView) itemView.findViewById(R.id.filename);
                includeDateLayout = itemView.findViewById(R.id.include_date);
                dateText = includeDateLayout.findViewById(R.id.date);
                fileVolumeText = (TextView) itemView.findViewById(R.id.fileVolume);
            }
            if (fileNameText != null) {
                fileNameText.setText(chatVo.getChatContentInf().toString());
                fileNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.sharedInstance().chatFontSize - 1);
            }
            if(fileVolumeText != null){
                fileVolumeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.sharedInstance().chatFontSize - 2);
                if (chatVo.getFileVo().getFileSize() != null) {
                    String sizeStr = FileUtil.sizeCalculation(chatVo.getFileVo().getFileSize()); //fileSize 단위별로 변경
                    fileVolumeText.setText(sizeStr);    // 파일 용량, 단위 표시 Ex) Size: 100B, 100KB, 100MB
                }
            }else {
                fileVolumeText.setText("");   // 파일 크기 표시 하지 않음
            }

        } else {
            // The bitmap is sized by setImageThumbnail, which also attaches imageClickListener.
            // The explicit listeners after it attach the same click handler again and add the
            // long-press event.
            if(chatVo.getThumnailBmp() != null) {
                if(itemView == null) {
                    itemView = LayoutInflater.from(context).inflate(R.layout.holder_chat_image_left, null, false);
                    thumbnailView = (ImageView) itemView.findViewById(R.id.image);
                    includeDateLayout = itemView.findViewById(R.id.include_date);
                    dateText = includeDateLayout.findViewById(R.id.date);
                }
                // Size calculation example: for a 400 by 200 bitmap the width wins, so the view is
                // the converted 210 wide and half of that high.
                setImageThumbnail(thumbnailView, chatVo.getThumnailBmp());

                // Event 9 is posted with the value 300 after an image is placed in the row; the
                // list owner handles it.
                EventBus.getDefault().post(new ChatViewEvent(9, 300));
                thumbnailView.setOnClickListener(imageClickListener);
                thumbnailView.setOnLongClickListener(longClickListener);
                // Returning here skips setDateHeader, so the date header and the margins of an
                // image row stay as the layout defines them.
                return;

            } else if ( isFileDownloaded() ) {
                // A downloaded file without an in-memory thumbnail is decoded by Glide from the
                // stored path, with a 0.3 thumbnail pass. The nophotos drawable is used if the
                // load fails.
                if(itemView == null) {
                    itemView = LayoutInflater.from(context).inflate(R.layout.holder_chat_image_left, null, false);
                    thumbnailView = (ImageView) itemView.findViewById(R.id.image);
                    includeDateLayout = itemView.findViewById(R.id.include_date);
                    dateText = includeDateLayout.findViewById(R.id.date);
                }
                // Glide loads asynchronously, so the image appears after binding has returned.
                Glide.with(context) .load(chatVo.getFileVo().getFilePath()).thumbnail(0.3f).error(R.drawable.nophotos) .into(thumbnailView);
                thumbnailView.setOnClickListener(imageClickListener);
                thumbnailView.setOnLongClickListener(longClickListener);
                return;

            } else {
                // 다운로드 받아야 한다면 단순하게 파일로 처리한다.
                if (itemView == null) {
                    // A file that is not downloaded is shown as a plain file card, and a tap goes
                    // to fileOpenListener.
                    itemView = LayoutInflater.from(context).inflate(R.layout.holder_chat_file_left, null, false);
                    tapLayout = (LinearLayout) itemView.findViewById(R.id.tapLayout);
                    tapLayout.setOnClickListener(fileOpenListener);
                    fileIconView = (ImageView) itemView.findViewById(R.id.iconImage);
                    fileIconView.setImageResource(FileUtil.getFileIcon(chatVo.getChatContentInf().toString()));
                    fileNameText = (TextView) itemView.findViewById(R.id.filename); // 채팅 파일 영역에서 파일 이름 표시
                    if (fileNameText != null) {
                        fileNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.sharedInstance().chatFontSize - 1);
                    }
                    includeDateLayout = itemView.findViewById(R.id.include_date);
                    dateText = includeDateLayout.findViewById(R.id.date);
                    fileVolumeText = (TextView) itemView.findViewById(R.id.fileVolume);   // 파일 크기 표시
                }
            }
            fileNameText.setText(chatVo.getChatContentInf().toString());
            if(fileVolumeText != null){
                fileVolumeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.sharedInstance().chatFontSize - 2);
                if(chatVo.getFileVo().getFileSize() != null){
                    String sizeStr = FileUtil.sizeCalculation(chatVo.getFileVo().getFileSize()); //fileSize 단위별로 변경
                    fileVolumeText.setText(sizeStr);    // 파일 용량, 단위 표시 Ex) Size: 100B, 100KB, 100MB
                }
            }else {
                fileVolumeText.setText("");   // 파일 크기 표시 하지 않음
            }
        }

        // Only the file-card branches get here. tapLayout is the card's tap area, and its top
        // margin drops to zero when the header is hidden.
        setDateHeader(chatVo, prevChatVo, tapLayout, 0);
    }

    /**
     * Left video row: thumbnail, play button and retry state. In transfer state 3 the play button
     * is hidden and the retry button shown. Otherwise play is shown, and for a downloaded file the
     * retry button and any progress ring are hidden. Tapping play runs playClickListener, which
     * downloads, cancels or opens the file.
     */
    private void bindLeftVideo() {
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.holder_chat_video_left, null, false);
            thumbnailView = (ImageView) itemView.findViewById(R.id.image);
            includeDateLayout = itemView.findViewById(R.id.include_date);
            dateText = includeDateLayout.findViewById(R.id.date);
        }
        setVideoThumbnail(thumbnailView, chatVo.getThumnailBmp());
        EventBus.getDefault().post(new ChatViewEvent(9, 300));
        thumbnailView.setOnLongClickListener(longClickListener);

        Button button = (Button) itemView.findViewById(R.id.playButton);
        button.setOnClickListener(playClickListener);
        // Transfer state 3 is treated as a failed or stopped transfer in this row and in the retry
        // handling below.
        if (chatVo.getFileTransState() == 3) {
            button.setVisibility(View.GONE);
            showRetryButton();
        } else {
            // progressView is only assigned by other code paths, such as playClickListener and the
            // update methods, so on a fresh bind it is usually still null here.
            boolean isDownload = isFileDownloaded();
            button.setVisibility(View.VISIBLE);
            if (isDownload) {
                hideRetryButton();
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Right video-meeting card. It parses the content just like bindLeftVideoMeeting and also sets
     * up the date header against textLayout with a 10-unit margin.
     */
    private void bindRightVideoMeeting() {
        itemView = LayoutInflater.from(context).inflate(R.layout.holder_chat_videomeeting_right, null, false);
        includeDateLayout = itemView.findViewById(R.id.include_date);
        dateText = includeDateLayout.findViewById(R.id.date);
        textLayout = (LinearLayout)itemView.findViewById(R.id.textLayout);

        // VideoMeeting's title
        // 미팅 타입구분
        ImageView meetingTypeImageView = itemView.findViewById(R.id.meetingTypeImg);
        TextView meetingTypeTextView = itemView.findViewById(R.id.meetingTypeText);

        try {
            JsonObject meetingJson = null;
            JsonParser  parser = new JsonParser();

            meetingJson = (JsonObject)parser.parse(chatVo.getChatContent());
            String meetingTitle = (meetingJson.has("title"))? String.valueOf(meetingJson.get("title").toString()) : "";

            if(LoginUserVO.sharedInstance().isRuleURL42() && meetingJson.has("type") && "ZOOM".equals(CmmStringUtil.nullCheck(meetingJson.get("type").toString().replaceAll("\"",""),""))) {
                meetingTypeImageView.setImageDrawable(context.getDrawable(R.drawable.ic_zoom));
                meetingTypeTextView.setText(context.getString(R.string.zoom));
            }

            if(!"".equals(CmmStringUtil.nullCheck(meetingTitle,""))){
                LinearLayout videoMeetingNameLayout = itemView.findViewById(R.id.layout_videoMeeting_Name);
                TextView videoMeetingName = itemView.findViewById(R.id.tv_VideoMeeting_Name);

                videoMeetingNameLayout.setVisibility(View.VISIBLE);
                videoMeetingName.setText(context.getString(R.string.videoMeeting_title) + ": " + meetingTitle);


            }
        } catch (JsonParseException | ClassCastException e) {
            e.printStackTrace();
        }

        // This runs after the try block, so the date header is laid out even when the meeting JSON
        // fails to parse.
        setDateHeader(chatVo, prevChatVo, textLayout, CmmAndUtil.pixelTodp(10, context));

        // VideoMeeting Join Action
        LinearLayout videoMeeting_joinAction = itemView.findViewById(R.id.layout_MeetingAction);
        videoMeeting_joinAction.setOnClickListener(meetingJoinListener);
    }

    /**
     * Called on touch up or cancel. When the timer is still pending, it is cancelled and the
     * method returns false, so the touch is not consumed and a normal tap or text long-click can
     * proceed. When the timer has already fired and cleared itself, it returns true, which
     * consumes the release after the long-press event was posted.
     */
    private boolean cancelLongPress(TreeNode node) {
        if (longPressTimer != null) {
            longPressTimer.cancel();
            longPressTimer = null;
        } else {
            return true;
        }
        return false;
    }

    /**
     * Starts a one-second timer on press. If the finger is still down after 1000 ms, event 12 is
     * posted with the node as data, the same event the other long-press listeners post.
     * java.util.Timer runs the task on its own background thread, so the post comes from that
     * thread, not the UI thread.
     */
    private void startLongPress(final TreeNode node) {
        // 쓰레드 코드 ( 롱클릭을 확인)
        longPressTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            public void run() {
                // 쓰레드 동작
                ChatViewEvent event = new ChatViewEvent(12);
                event.data = node;
                EventBus.getDefault().post(event);
                // Clearing the field from inside the task is what lets cancelLongPress recognise
                // that the long press already happened.
                longPressTimer = null;
            }
        };
        // Each press creates a new Timer; cancelling it in cancelLongPress also ends that timer's
        // thread.
        longPressTimer.schedule(timerTask, 1000);
    }

    /**
     * Category 4 uses the notification card and categories 2 and 3 use the system line. Any other
     * category passed here leaves itemView unset.
     */
    private void bindSystemNode() {
        if(chatVo.getchatGubun() == 4) {
            // 공지에 사용될 채팅메시지 공통 처리
            bindNotificationNode();
        } else if(chatVo.getchatGubun() == 2 || chatVo.getchatGubun() == 3) {
            bindSystemMessage();
        }
    }

    /**
     * Renders invite (2) and leave (3) notices as centred system text with time and date header. A
     * 1:1 room hides the whole row for leave notices.
     */
    private void bindSystemMessage() {
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.holder_chat_system, null, false);
            messageText = (TextView)itemView.findViewById(R.id.text);
            includeDateLayout = itemView.findViewById(R.id.include_date);
            dateText = includeDateLayout.findViewById(R.id.date);
            timeText = (TextView)itemView.findViewById(R.id.time);
            reinviteText = (TextView)itemView.findViewById(R.id.tv_reinvite);

        }
        // For invites, the content is first handed to makeUserNameInsertUser, and then the invitee
        // names are built from the same content with buildReceiverNames and formatted into sen094.
        if(chatVo.getchatGubun() == 2) {
            chatVo.makeUserNameInsertUser(chatVo.getChatContent(), Buddys.sharedInstance());
            String receivers = buildReceiverNames(chatVo.getChatContent(), Buddys.sharedInstance());
            String messageTxt = String.format(context.getString(R.string.sen094), receivers);
            messageText.setText(messageTxt);
            reinviteText.setVisibility(View.GONE);
        } else if(chatVo.getchatGubun() == 3) {
            String messageTxt = String.format(context.getString(R.string.sen167), chatVo.getChatContentInf());
            ChatVO thisChatVO = chatVo;
            messageText.setText(messageTxt);

            // The reinvite link appears only when isUserIntheChatroom returns false for this
            // message. Its tap posts event 35 with the message and the link view, so the handler
            // can update or hide the link.
            if (!thisChatVO.isUserIntheChatroom(thisChatVO)) {
                // 나간사람 초대 버튼 표시 (자신이 채팅방에 없는 경우에만...)
                reinviteText.setVisibility(View.VISIBLE);
                reinviteText.setOnClickListener(reinviteListener);
            }
        }
        timeText.setText(chatVo.getChatLocalRecvDate());

        // System lines use a fixed 15-unit margin on the message text instead of the per-layout
        // margin passed to setDateHeader.
        setDateHeaderWithMargin(chatVo, prevChatVo, messageText);

        /* 대화상대보기에서 퇴장, 초대 처리하게 되면서 == 대화방정보보기의 대화참여자 리스트에서 안보이도록 처리 == */
        // 1:1 채팅방이면서 퇴장인 경우 숨김처리
        if(chatVo.getChatMstVO().getChatRoomType() == 1 && chatVo.getchatGubun() == 3)
            itemView.setVisibility(View.GONE);
    }

    /**
     * Passing the link view itself lets the event's receiver change that view after handling the
     * reinvite.
     */
    View.OnClickListener reinviteListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ChatViewEvent event = new ChatViewEvent(35);
            event.data = chatVo;
            event.extra = reinviteText;
            EventBus.getDefault().post(event);
        }
    };

    /**
     * Posts event 34 with the URL taken from the content when the poll was bound. It is null for
     * category 8 polls, whose action row is hidden anyway.
     */
    View.OnClickListener pollActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ChatViewEvent event = new ChatViewEvent(34);
            event.data = pollUrl;
            EventBus.getDefault().post(event);
        }
    };

    /**
     * Notification card: the message text with "<BR>" turned into newlines, an optional link
     * button, and the sender label. The fixed notification picture replaces the profile image.
     */
    private void bindNotificationNode() {
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.holder_chat_notification, null, false);
            messageText = (TextView)itemView.findViewById(R.id.text);
            includeDateLayout = itemView.findViewById(R.id.include_date);
            dateText = includeDateLayout.findViewById(R.id.date);
            textLayout = (LinearLayout)itemView.findViewById(R.id.textLayout);
            textBubbleLayout = (LinearLayout)itemView.findViewById(R.id.textBubbleLayout);
            userNameText = (TextView)itemView.findViewById(R.id.userName);
        }
        if (chatVo.getChatContent().length() > 0) {
            // The replacement is exact and case-sensitive, so "<br>" or "<BR/>" stay as typed.
            String linkedMessage = chatVo.getChatContent().replaceAll("<BR>", "\n");
            messageText.setText(linkedMessage);
        } else {
            textBubbleLayout.setVisibility(View.GONE);
        }

        // 공지사항 공통에 따른 link 추가로 인한 처리
        String linkUrl = chatVo.getNotificationLinkUrl();
        LinearLayout btnLink = (LinearLayout) itemView.findViewById(R.id.btnLink);
        // The link row shows only when a link URL exists. Its label is the link title or, when
        // there is none, the URL. A tap posts event 13 carrying a LinkPreviewEvent for that URL.
        if(linkUrl != null && linkUrl.length() != 0) {
            btnLink.setVisibility(View.VISIBLE);
            btnLink.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinkPreviewEvent linkPreviewEvent = new LinkPreviewEvent();
                    linkPreviewEvent.url = linkUrl;
                    // The preview opens without its toolbar and keeps the caller's title.
                    linkPreviewEvent.hideToolbar = true;
                    linkPreviewEvent.keepTitle = true;
                    ChatViewActivity.ChatViewEvent event = new ChatViewActivity.ChatViewEvent(13);
                    event.data = linkPreviewEvent;
                    EventBus.getDefault().post(event);
                }
            });

            TextView titleLink = (TextView) itemView.findViewById(R.id.titleLink);
            String linkTitle = chatVo.getNotificationLinkTitle();
            if(linkTitle != null && linkTitle.length() != 0) {
                titleLink.setText(linkTitle);
            }
            else {
                titleLink.setText(linkUrl);
            }
        }
        else {
            btnLink.setVisibility(View.GONE);
        }

        try {
            if(chatVo.getBuddyVo() != null && chatVo.getBuddyVo().getUserName() != null && chatVo.getBuddyVo().getUserName().length() > 0) {
                // userPayCLName이 null 일경우 에러 발생하므로 에러 방어 추가
                StringBuilder sb = new StringBuilder().append(chatVo.getBuddyVo().getUserName()).append(" ").append(chatVo.getBuddyVo().getUserPayCLName() != null ? chatVo.getBuddyVo().getUserPayCLName() : "");
                userNameText.setText(sb.toString());
            }
            else {
                userNameText.setText(chatVo.getChatSayName());
            }

            ImageView userImageView = (ImageView)itemView.findViewById(R.id.userImage);
            userImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.chat_noti_profile));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Play button handler. The checks run in this order: the mobile download-prevention rule, a
     * P2P file, the movie-transfer switch, and the other-company receive permission. Once they all
     * pass, the action depends on state. An own upload in state 3 is cancelled and retry shown; a
     * file not yet downloaded is queued for download with the ring visible; a downloaded file
     * opens in a viewer.
     */
    OnClickListener playClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // With downloads prevented, the dialog text depends on the isKSM server flag (sen303
            // or sen309), and nothing else happens.
            if(LoginUserVO.sharedInstance().getRuleComp36MobileFilePreventDownload()){
                // 비디오 파일 다운로드 제한
                if(Servers.sharedInstance().isKSM) {
                    RoundDialog.showDialog(context,null, context.getString(R.string.sen303), null,null,null,0,true);
                }else{
                    RoundDialog.showDialog(context,null, context.getString(R.string.sen309), null,null,null,0,true);
                }
                return;
            }
            ChatVO thisChat = (ChatVO)mNode.getValue();
            BaseFileVO fileVO = thisChat.getFileVo();
            if(fileVO != null && fileVO.isP2P()) {
                RoundDialog.showDialog(context,null, context.getString(R.string.sen301), null,null,null,0,true);
                return;
            }

            // The movie-transfer switch returns silently, without any dialog.
            if (Config.sharedInstance().disableMovieTransfer) {
                // 다운로드 제한
                return;
            }

            // The permission is checked against the sender's buddy record, which carries the
            // company of the other side.
            if(LoginUserVO.sharedInstance().getRuleChat2CanTransfer()) {      // 타파일 전송 제한
                BuddyVO selectBuddyVo = ((ChatVO)mNode.getValue()).getBuddyVo(); //상대방 회사 CODE 필요
                if(!LoginUserVO.sharedInstance().hasOtherCompanyFileReceivePermission(selectBuddyVo)) {
                    RoundDialog.showDialog(context,null, context.getString(R.string.sen179), null,null,null,0,true);
                    return;
                }
            }

            // Sender kind other than 0 means an outgoing message. An outgoing file in state 3 is
            // cancelled, and the retry button becomes the only action left.
            if (thisChat.getChatSayUserKind() != 0 && thisChat.getFileTransState() == 3) {
                FileTransferTask.getInstance().cancelUpload(thisChat.getFileVo());    // 업로드 캔슬.
                progressView = itemView.findViewById(R.id.progress_view);
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }
                showRetryButton();
            } else if ( isFileDownloaded() == false ) {
                // The play button is hidden while the ring shows progress; updateProgress and
                // updateFileProgress bring it back when progress reaches 100.
                Button button = (Button) itemView.findViewById(R.id.playButton);
                if (button != null) {
                    button.setVisibility(View.GONE);
                }
                progressView = itemView.findViewById(R.id.progress_view);
                if (progressView != null) {
                    progressView.setVisibility(View.VISIBLE);
                }
                // Request type 3 carries the node, chat and file, so FileTransferTask can report
                // progress back to this row. A false return from enqueueRequest means the request
                // was not accepted and shows the sen086 toast.
                FileTransferTask.TransferRequest request = new FileTransferTask.TransferRequest(3);
                request.treeNode = mNode;
                request.chat = (ChatVO)mNode.getValue();
                request.file = ((ChatVO)mNode.getValue()).getFileVo();
                if (FileTransferTask.getInstance().enqueueRequest(request) == false) {
                    // 요청이 실패했다.
                    Toast.makeText(context, context.getString(R.string.sen086), Toast.LENGTH_SHORT).show();
                }
            } else {
                // 파일 뷰어 실행.
                context.startActivity(FileUtil.getFileIntent(context, fileVO));
            }
        }
    };

    /**
     * Decides whether the previous message continues the same sender's run, in which case the name
     * and picture are hidden. Below the first position, the previous message must be a category 0
     * message from the same sender id with an equal local receive time string. At the first
     * position, the time check is dropped.
     */
    private boolean isContinuousSender(ChatVO curChat, ChatVO prevChat, TreeNode node) {
        int nodeIdx = node.getParent().getChildren().indexOf(node);
        boolean result = false;

        // Because the receive time is compared as a display string, two messages a few seconds
        // apart that render the same time count as one run, while messages in different displayed
        // minutes start a new run.
        if (nodeIdx > 0) {
            if (   prevChat != null
                    && prevChat.getchatGubun() == 0
                    && prevChat.getChatSayId().equals(curChat.getChatSayId())
                    && curChat.getChatLocalRecvDate().equals(prevChat.getChatLocalRecvDate())
                    ){
                result = true;
            }
        } else {
            // createNodeView only sets prevChatVo for positions above zero, so here it is null
            // unless the holder already had one.
            if (   prevChat != null
                    && prevChat.getchatGubun() == 0
                    && prevChat.getChatSayId().equals(curChat.getChatSayId())
                    ){
                result = true;
            }
        }

        return result;
    }

    /**
     * Long press on images, videos, emoticons and secure cards. It posts event 12 with the node
     * and consumes the press by returning true.
     */
    OnLongClickListener longClickListener = new OnLongClickListener() {
        public boolean onLongClick(View v) {
            ChatViewEvent event = new ChatViewEvent(12);
            event.data = mNode;
            EventBus.getDefault().post(event);
            return true;
        }
    };

    /**
     * Image tap. An image-viewer check comes first and opens the document viewer. Then P2P files
     * show sen301, the image-transfer switch returns silently, and the other-company permission is
     * checked. Outgoing images in state 3 ask to retry, outgoing images in state 1 are cancelled,
     * and every other case posts event 24 with the message.
     */
    OnClickListener imageClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // 이미지 클릭
            final ChatVO chat = (ChatVO)mNode.getValue();
            FileVO fileVO = (FileVO)chat.getFileVo();

            // The viewer check runs before the P2P and permission checks, so a file that passes
            // CheckImgViewer opens even when those later checks would stop it.
            if(ImageUtil.CheckImgViewer(fileVO)){
                CmmAndUtil.showDocumentViewer(context,"chat", fileVO);
                return;
            }
            if(fileVO != null && fileVO.isP2P()) {
                RoundDialog.showDialog(context,null, context.getString(R.string.sen301), null,null,null,0,true);
                return;
            }

            if (Config.sharedInstance().disableImageTransfer) {
                // 다운로드 제한
                return;
            }

            if(LoginUserVO.sharedInstance().getRuleChat2CanTransfer()) {      // 타파일 전송 제한
                BuddyVO selectBuddyVo = ((ChatVO)mNode.getValue()).getBuddyVo(); //상대방 회사 CODE 필요
                if(!LoginUserVO.sharedInstance().hasOtherCompanyFileReceivePermission(selectBuddyVo)) {
                    RoundDialog.showDialog(context, null, context.getString(R.string.sen179), null, null, null, 0, true);
                    return;
                }
            }

            // Confirming the retry hides the retry button and posts PresentationTask event 25 with
            // the file and the message, the same event used by the retry button itself.
            if(chat.getChatSayUserKind() != 0 && chat.getFileTransState() == 3){

                RoundDialog.showDialog(context, null, context.getString(R.string.sen239), null, null, new DialogCallback() {
                    @Override
                    public void onNegativeClicked() {
                        return;
                    }

                    @Override
                    public void onPositiveClicked() {
                        hideRetryButton();
                        PresentationTask.Event event = new PresentationTask.Event(25);
                        event.param1 = chat.getFileVo();
                        event.param2 = chat;
                        PresentationTask.getInstance().postEvent(event);
                    }
                }, 1,true);
            }else if (chat.getChatSayUserKind() != 0 && chat.getFileTransState() == 1) {   // 보내는 중이면...
                // State 1 is an upload in progress, so tapping an outgoing image while it uploads
                // cancels the upload and offers retry.
                FileTransferTask.getInstance().cancelUpload(chat.getFileVo());    // 업로드 캔슬.
                progressView = itemView.findViewById(R.id.progress_view);
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }
                showRetryButton();
            } else {
                // Incoming images and finished outgoing ones are handed to the list owner through
                // event 24.
                ChatViewEvent event = new ChatViewEvent(24);
                event.data = chat;
                EventBus.getDefault().post(event);
            }
        }
    };

    /**
     * Set on outgoing downloaded-file rows in transfer state 1, so a tap during upload does
     * nothing.
     */
    OnClickListener emptyClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Tap on a file that is not downloaded yet. When both viewer rules are on, the file opens in
     * the document viewer without a download. The transfer rules are checked next, in order: a
     * full file ban, the movie ban for file kind 1, the upload ban for file kind 3 and a P2P file.
     * Then the other-company permission is checked, and finally a confirmation dialog with name
     * and size enqueues the download.
     */
    OnClickListener fileTapListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            FileVO fileVo = ((ChatVO)mNode.getValue()).getFileVo();

            // Both viewer rules must be on; with only the first, the flow continues to the
            // restrictions and the download prompt.
            if (LoginUserVO.sharedInstance().getRuleFuncViewer1() && LoginUserVO.sharedInstance().getRuleFuncViewer2()) {
                CmmAndUtil.showDocumentViewer(context,"chat", fileVo);
                return;

            } else if(LoginUserVO.sharedInstance().getRuleComp36MobileFile()) {
                // 파일 전송 제한. 파일 업로드 다운로드 모두 제한
                if(Servers.sharedInstance().isKSM){
                    RoundDialog.showDialog(context,null, context.getString(R.string.sen303), null,null,null,0,true);
                }else{
                    RoundDialog.showDialog(context,null, context.getString(R.string.sen309), null,null,null,0,true);
                }
                return;
            } else if (Config.sharedInstance().disableMovieTransfer && fileVo.getChatFileKind() == 1) {
                // 동영상 제한. 업로드 다운로드 모두제한. (파일, 그림은 전송되도록 함.)
                if(Servers.sharedInstance().isKSM){
                    RoundDialog.showDialog(context,null, context.getString(R.string.sen303), null,null,null,0,true);
                }else{
                    RoundDialog.showDialog(context,null, context.getString(R.string.sen302), null,null,null,0,true);
                }
                return;
            } else if (LoginUserVO.sharedInstance().getRuleComp36MobileFilePreventUpload() && fileVo.getChatFileKind() == 3) {
                // 파일 업로드 제한
                if(Servers.sharedInstance().isKSM){
                    RoundDialog.showDialog(context,null, context.getString(R.string.sen303), null,null,null,0,true);
                }else{
                    RoundDialog.showDialog(context,null, context.getString(R.string.sen302), null,null,null,0,true);
                }
                return;
            } else if(fileVo != null && fileVo.isP2P()) {
                RoundDialog.showDialog(context,null, context.getString(R.string.sen301), null,null,null,0,true);
                return;
            }

             // The permission check is skipped entirely when the transfer-limit rule is off.
             if(LoginUserVO.sharedInstance().getRuleChat2CanTransfer()) {      // 타파일 전송 제한
                 BuddyVO selectBuddyVo = ((ChatVO)mNode.getValue()).getBuddyVo(); //상대방 회사 CODE 필요
                 if(!LoginUserVO.sharedInstance().hasOtherCompanyFileReceivePermission(selectBuddyVo)) {
                     RoundDialog.showDialog(context, null, context.getString(R.string.sen179), null, null, null, 0, true);
                     return;
                 }
             }

            // The dialog body is the file name, a newline, and the size formatted by
            // getFileSizeFormat.
            String strMsg = String.format("%s\n%s", fileVo.getFileName(),
                    CmmStringUtil.getFileSizeFormat(fileVo.getFileSize()));
            RoundDialog.showDialog(context, context.getString(R.string.lb088), strMsg, null, null,new DialogCallback() {
                @Override
                public void onNegativeClicked() {

                }

                @Override
                public void onPositiveClicked() {
                    // Clearing the dialog field routes this download's progress to the inline
                    // views in updateProgress and updateFileProgress.
                    progressDialog = null;
                    FileTransferTask.TransferRequest request = new FileTransferTask.TransferRequest(3);
                    request.treeNode = mNode;
                    request.chat = (ChatVO)mNode.getValue();
                    request.file = ((ChatVO)mNode.getValue()).getFileVo();
                    if (FileTransferTask.getInstance().enqueueRequest(request) == false) {
                        // 요청이 실패했다.
                        Toast.makeText(context, context.getString(R.string.sen086), Toast.LENGTH_SHORT).show();
                    }
                }
            },1,true);
        }
    };

    /**
     * Opens a downloaded file. Each of the two server flags has its own open routine, which is
     * given the login id. With the viewer-1 rule on, the document viewer is used. Otherwise an
     * Intent from FileUtil is started only if some activity resolves it; if none does, sen346 is
     * shown with the file extension. All exceptions are printed and swallowed, so a failure leaves
     * the row unchanged.
     */
    OnClickListener fileOpenListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                FileVO fileVO = (FileVO)((ChatVO)mNode.getValue()).getFileVo();

                if (Servers.sharedInstance().isCHEONGSHIM) {
                    CmmAndUtil.doFileOpenCheungshim(context, fileVO, LoginUserVO.sharedInstance().loginID);
                } else if (Servers.sharedInstance().isHanWhaParm) {
                    CmmAndUtil.doFileOpenHanWhaParm(context, fileVO, LoginUserVO.sharedInstance().loginID);
                } else if(LoginUserVO.sharedInstance().getRuleFuncViewer1()){
                    CmmAndUtil.showDocumentViewer(context, "chat", fileVO);
                } else {
                    Intent intent = FileUtil.getFileIntent(context, fileVO);
                    // resolveActivity returning null means no installed app can handle the intent,
                    // which would otherwise make startActivity throw ActivityNotFoundException.
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                    } else {
                        String emptyViewerMsg = String.format(Locale.US, context.getString(R.string.sen346), fileVO.getFileExt()); // 가능한 애플리케이션 없음!
                        Toast.makeText(context, emptyViewerMsg, Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Retry on an outgoing downloaded-file row in state 3. It hides the file icon and posts
     * PresentationTask event 25 with the file and message; the icon comes back when
     * updateFileProgress reaches 100.
     */
    OnClickListener fileRetryListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if(fileIconView != null){
                    fileIconView.setVisibility(View.GONE);
                }
                ChatVO thisChat = (ChatVO)mNode.getValue();
                PresentationTask.Event event = new PresentationTask.Event(25);
                event.param1 = thisChat.getFileVo();
                event.param2 = thisChat;
                PresentationTask.getInstance().postEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Same event as longClickListener; it is attached to file tap areas that already use a click
     * listener for opening.
     */
    OnLongClickListener fileLongClickListener = new OnLongClickListener() {
        public boolean onLongClick(View v) {
            ChatViewEvent event = new ChatViewEvent(12);
            event.data = mNode;
            EventBus.getDefault().post(event);
            return true;
        }
    };

    /**
     * The right expired-file card, with the date header laid out against textLayout and a 10-unit
     * margin.
     */
    private void bindRightExpired() {
        itemView = LayoutInflater.from(context).inflate(R.layout.holder_chat_expired_right, null, false);

        messageText = (TextView)itemView.findViewById(R.id.text);
        includeDateLayout = itemView.findViewById(R.id.include_date);
        dateText = includeDateLayout.findViewById(R.id.date);
        textLayout = (LinearLayout)itemView.findViewById(R.id.textLayout);
        textBubbleLayout = (LinearLayout)itemView.findViewById(R.id.textBubbleLayout);

        setDateHeader(chatVo, prevChatVo, textLayout, CmmAndUtil.pixelTodp(10, context));
    }

    /**
     * Right poll card. It parses the same '|' fields as bindLeftPoll and uses the colored icons.
     * Here the action listener sits on the action text rather than the whole action row, and the
     * text is not set to the URL first.
     */
    private void bindRightPoll() {
        itemView = LayoutInflater.from(context).inflate(R.layout.holder_chat_poll_right, null, false);
        messageText = (TextView)itemView.findViewById(R.id.tv_pollState); // 상태값
        thumbnailView = (ImageView) itemView.findViewById(R.id.iv_pollState); // 상태 이미지
        textLayout = (LinearLayout)itemView.findViewById(R.id.textLayout);
        includeDateLayout = itemView.findViewById(R.id.include_date);
        dateText = includeDateLayout.findViewById(R.id.date);

        View dividerLineUpper = itemView.findViewById(R.id.divideLineUpper); // 구분선
        TextView pollTitleText = itemView.findViewById(R.id.tv_pollSubject); // 제목
        TextView pollQuestionText = itemView.findViewById(R.id.tv_Q); // Q.
        LinearLayout pollSubjectLayout = itemView.findViewById(R.id.layout_pollSubject);
        LinearLayout pollVotingPeriodLayout = itemView.findViewById(R.id.layout_votingPeriod); // 투표기간
        TextView pollVotingPeriodTextView = itemView.findViewById(R.id.tv_votingPeriod); // 투표기간 날짜
        TextView pollVotingPeriodTitleTextView = itemView.findViewById(R.id.tv_votingPeriod_title);
        TextView pollActionText = itemView.findViewById(R.id.tv_pollAction); // 참여/결과보기 버튼
        LinearLayout pollActionLayout = itemView.findViewById(R.id.layout_pollAction);

        pollActionText.setOnClickListener(pollActionListener);

        String[] contents = CmmStringUtil.parseData(chatVo.getChatContent(), "|");
        if(contents.length > 0) {
            pollTitleText.setText(contents[0]);
            // As on the left, categories other than 8 read fields 1 and 2, so a category 7 or 9
            // poll needs at least three '|'-separated fields.
            if(chatVo.getchatGubun() != 8) {
                pollUrl = LoginUserVO.sharedInstance().getBuddyVo().parseUrlForPoll(contents[1], null);
                pollVotingPeriodTextView.setText(contents[2]);
            }
        }

        switch (chatVo.getchatGubun()) {
            case 7:
                messageText.setText(context.getResources().getString(R.string.sen335));
                thumbnailView.setImageResource(R.drawable.ic_check_simple_colored);
                pollActionText.setText(context.getResources().getString(R.string.sen338));
                break;
            case 8:
                messageText.setText(context.getResources().getString(R.string.sen336));
                thumbnailView.setImageResource(R.drawable.ic_cancel_colored);
                pollVotingPeriodLayout.setVisibility(View.GONE); // Right view에서는 "투표기간" 안보이게
                pollActionLayout.setVisibility(View.GONE);
                CmmAndUtil.setMargins(pollSubjectLayout, 0, 0, 0, 20);
                break;
            case 9:
                messageText.setText(context.getResources().getString(R.string.sen337));
                thumbnailView.setImageResource(R.drawable.ic_check_colored);
                pollActionText.setText(context.getResources().getString(R.string.sen339));
                break;
        }

        setDateHeader(chatVo, prevChatVo, textLayout, CmmAndUtil.pixelTodp(10, context));
    }

    /**
     * Right remote-control notice. The layout's own text is used, and only the date header is
     * adjusted.
     */
    private void bindRightRemoteControl() {
        itemView = LayoutInflater.from(context).inflate(R.layout.holder_chat_remote_control_right, null, false);
        textLayout = (LinearLayout)itemView.findViewById(R.id.textLayout);
        includeDateLayout = itemView.findViewById(R.id.include_date);
        dateText = includeDateLayout.findViewById(R.id.date);

        setDateHeader(chatVo, prevChatVo, textLayout, CmmAndUtil.pixelTodp(10, context));
    }

    /**
     * The right deleted-message card, with only views and the date header set.
     */
    private void bindRightDeleted() {
        itemView = LayoutInflater.from(context).inflate(R.layout.holder_chat_deleted_right, null, false);
        messageText = (TextView)itemView.findViewById(R.id.text);
        includeDateLayout = itemView.findViewById(R.id.include_date);
        dateText = includeDateLayout.findViewById(R.id.date);
        textLayout = (LinearLayout)itemView.findViewById(R.id.textLayout);
        textBubbleLayout = (LinearLayout)itemView.findViewById(R.id.textBubbleLayout);

        setDateHeader(chatVo, prevChatVo, textLayout, CmmAndUtil.pixelTodp(10, context));
    }

    /**
     * Right video row, wired just like bindLeftVideo but with the date header laid out against the
     * thumbnail with zero margin. Unlike the left version, the inflate guard here also covers the
     * date views.
     */
    private void bindRightVideo() {
        if( itemView == null ) {
            itemView = LayoutInflater.from(context).inflate(R.layout.holder_chat_video_right, null, false);
            includeDateLayout = itemView.findViewById(R.id.include_date);
            dateText = includeDateLayout.findViewById(R.id.date);

            thumbnailView = (ImageView) itemView.findViewById(R.id.image);
        }
        setVideoThumbnail(thumbnailView, chatVo.getThumnailBmp());
        thumbnailView.setOnLongClickListener(longClickListener);

        Button button = (Button) itemView.findViewById(R.id.playButton);
        button.setOnClickListener(playClickListener);
        if ( chatVo.getFileTransState() == 3) {
            button.setVisibility(View.GONE);
            showRetryButton();
        } else {
            boolean isDownload = isFileDownloaded();
            button.setVisibility(View.VISIBLE);
            if ( isDownload ) {
                // 플레이 버튼 노말
                hideRetryButton();
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }
            }
        }

        EventBus.getDefault().post(new ChatViewEvent(9, 300));

        // A same-day right video gets no top margin above its thumbnail.
        setDateHeader(chatVo, prevChatVo, thumbnailView, CmmAndUtil.pixelTodp(0, context));
    }

    /**
     * Binds a right text message. The inflate is guarded just like the left one, but the date
     * views are looked up after the guard on every call. When a translation exists, the time and
     * unread count move under the translated bubble: timeLayout is hidden and the translate time
     * row is shown with the same receive time.
     */
    private void bindRightText(final TreeNode node) {
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.holder_chat_text_right, null, false);
            messageText = (TextView)itemView.findViewById(R.id.text);
            textLayout = (LinearLayout)itemView.findViewById(R.id.textLayout);
            textBubbleLayout = (LinearLayout)itemView.findViewById(R.id.textBubbleLayout);
        }

        if (chatVo.getChatContent().length() > 0) {

            bindTextContent(node, messageText, chatVo);

            // Moving the time under the translated bubble keeps it at the bottom of the pair;
            // bindRightMessage later fills both count views with the same rule.
            if (chatVo.getChatTranslateContent().length() > 0) {
                // 텍스트 번역이 실행된 경우 텍스트 번역결과 출력, 시간은 번역 말풍선 아래에 표시
                itemView.findViewById(R.id.translated_textBubbleLayout).setVisibility(View.VISIBLE);
                bindTranslatedText(node, itemView.findViewById(R.id.translated_text), chatVo);
                translatedMarkText = itemView.findViewById(R.id.translated_mark);
                translatedMarkText.setText(chatVo.getChatTransBadgeText());
                timeLayout = (LinearLayout) itemView.findViewById(R.id.timeLayout);
                translateTimeLayout = (LinearLayout) itemView.findViewById(R.id.TranslateTimeLayout);
                translateTimeText = (TextView) itemView.findViewById(R.id.TranslateTime);
                timeLayout.setVisibility(View.GONE);
                translateTimeLayout.setVisibility(View.VISIBLE);
                translateTimeText.setText(chatVo.getChatLocalRecvDate());
            } else {
                itemView.findViewById(R.id.translated_textBubbleLayout).setVisibility(View.GONE);
            }
        } else {
            textBubbleLayout.setVisibility(View.GONE);
        }

        if (chatVo.getChatFontName() != null && chatVo.getChatFontName().startsWith("EMOTICON")) {
            ImageView emoticonImageView = (ImageView)itemView.findViewById(R.id.emoticonImage);
            emoticonImageView.setVisibility(View.VISIBLE);
            EmoticonTabFragment.loadEmoticon(context, emoticonImageView, chatVo.getEmoticonNameFromChatFontName());
            emoticonImageView.setOnLongClickListener(longClickListener);
        }

        // These lookups run on every bind here, while on the left they only run at first inflate.
        includeDateLayout = itemView.findViewById(R.id.include_date);
        dateText = includeDateLayout.findViewById(R.id.date);

        if (!openGraphShown) {
            showUrlPreview(node, chatVo);
        }

        // Text bubbles use a 10-unit top margin when the date header is hidden.
        setDateHeader(chatVo, prevChatVo, textLayout, CmmAndUtil.pixelTodp(10, context));
    }

    /**
     * Right counterpart of bindLeftFile. A failed transfer in state 3 shows the retry button after
     * either layout is bound.
     */
    private void bindRightFile() {
        if (chatVo.isSecuredFile()) {
            bindRightSecureFile();
        } else {
            bindRightImageOrFile();
        }
        if (chatVo.getFileTransState() == 3) {
            showRetryButton();
        }
    }

    /**
     * Right images and files. Without either of the two server flags: a thumbnail shows the
     * bitmap; a file not yet downloaded shows a file card and returns after its own date header; a
     * downloaded file loads from its local path. Under either flag, the left file layout is
     * inflated for every file, with name and size.
     */
    private void bindRightImageOrFile() {
        if (!Servers.sharedInstance().isCHEONGSHIM && !Servers.sharedInstance().isHanWhaParm) {
            // The thumbnail branch does not attach a tap here, but setImageThumbnail attaches
            // imageClickListener.
            if (chatVo.getThumnailBmp() != null) {
                if (itemView == null) {
                    itemView = LayoutInflater.from(context).inflate(R.layout.holder_chat_image_right, null, false);
                    thumbnailView = (ImageView) itemView.findViewById(R.id.image);
                }
                setImageThumbnail(thumbnailView, chatVo.getThumnailBmp());
                thumbnailView.setOnLongClickListener(longClickListener);
                EventBus.getDefault().post(new ChatViewEvent(9, 300));
            } else if (!isFileDownloaded()) {
                // 다운로드 전이면 파일로 표시
                if (itemView == null) {
                    // The file card is built only on first inflate. The date views are looked up
                    // again after the guard, so setDateHeader has them even when the card already
                    // existed.
                    itemView = LayoutInflater.from(context).inflate(R.layout.holder_chat_file_right, null, false);
                    tapLayout = (LinearLayout) itemView.findViewById(R.id.tapLayout);
                    tapLayout.setOnClickListener(fileOpenListener);
                    fileIconView = (ImageView) itemView.findViewById(R.id.iconImage);
                    fileIconView.setImageResource(FileUtil.getFileIcon(chatVo.getChatContentInf().toString()));
                    fileIconView.setVisibility(View.VISIBLE);
                    fileNameText = (TextView) itemView.findViewById(R.id.filename);
                    fileNameText.setText(chatVo.getChatContentInf().toString());
                    fileNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.sharedInstance().chatFontSize - 1);
                    includeDateLayout = itemView.findViewById(R.id.include_date);
                    dateText = includeDateLayout.findViewById(R.id.date);
                    fileVolumeText = (TextView) itemView.findViewById(R.id.fileVolume);
                    if (fileVolumeText != null) {
                        if (chatVo.getFileVo().getFileSize() != null) {
                            fileVolumeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.sharedInstance().chatFontSize - 2);
                            String sizeStr = FileUtil.sizeCalculation(chatVo.getFileVo().getFileSize());
                            fileVolumeText.setText(sizeStr);
                        }
                    } else {
                        fileVolumeText.setText("");
                    }
                }
                includeDateLayout = itemView.findViewById(R.id.include_date);
                dateText = includeDateLayout.findViewById(R.id.date);
                setDateHeader(chatVo, prevChatVo, tapLayout, CmmAndUtil.pixelTodp(10, context));
                // Returning here skips the thumbnail-based date header below, which would fail
                // because thumbnailView is not set in this branch.
                return;
            } else {
                if (itemView == null) {
                    itemView = LayoutInflater.from(context).inflate(R.layout.holder_chat_image_right, null, false);
                    thumbnailView = (ImageView) itemView.findViewById(R.id.image);
                }
                // An image already downloaded is decoded by Glide from the stored path at a 0.3
                // thumbnail scale, with nophotos as the error image.
                Glide.with(context).load(chatVo.getFileVo().getFilePath()).thumbnail(0.3f).error(R.drawable.nophotos).into(thumbnailView);
                thumbnailView.setOnClickListener(imageClickListener);
                thumbnailView.setOnLongClickListener(longClickListener);
            }
            includeDateLayout = itemView.findViewById(R.id.include_date);
            dateText = includeDateLayout.findViewById(R.id.date);
            setDateHeader(chatVo, prevChatVo, thumbnailView, CmmAndUtil.pixelTodp(0, context));
        } else {
            // This branch lays out the date header against tapLayout with zero margin, while the
            // other right file cards use a 10-unit margin.
            if (itemView == null) {
                itemView = LayoutInflater.from(context).inflate(R.layout.holder_chat_file_left, null, false);
                tapLayout = (LinearLayout) itemView.findViewById(R.id.tapLayout);
                tapLayout.setOnClickListener(fileOpenListener);
                fileIconView = (ImageView) itemView.findViewById(R.id.iconImage);
                fileIconView.setImageResource(FileUtil.getFileIcon(chatVo.getChatContentInf().toString()));
                fileNameText = (TextView) itemView.findViewById(R.id.filename);
                includeDateLayout = itemView.findViewById(R.id.include_date);
                dateText = includeDateLayout.findViewById(R.id.date);
                fileVolumeText = (TextView) itemView.findViewById(R.id.fileVolume);
            }
            if (fileNameText != null) {
                fileNameText.setText(chatVo.getChatContentInf().toString());
                fileNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.sharedInstance().chatFontSize - 1);
            }
            if (fileVolumeText != null) {
                if (chatVo.getFileVo().getFileSize() != null) {
                    fileVolumeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.sharedInstance().chatFontSize - 2);
                    String sizeStr = FileUtil.sizeCalculation(chatVo.getFileVo().getFileSize());
                    fileVolumeText.setText(sizeStr);
                }
            } else {
                fileVolumeText.setText("");
            }
            setDateHeader(chatVo, prevChatVo, tapLayout, 0);
        }
    }

    /**
     * Picks the right-side layout in nearly the same order as bindLeftMessage. Remote control is
     * detected here by category 10 rather than by command codes. A downloaded generic file is
     * wired by transfer state. The tail fills the time, the read-status tap and two unread
     * counters, one for the normal layout and one under a translated bubble.
     */
    private void bindRightMessage(final TreeNode node) {
        if (chatVo.getchatGubun() == 12) {
            bindRightVideoMeeting();
        } else if(chatVo.getchatGubun() == 5) {
            bindRightVoice();
        } else if (chatVo.getchatGubun() == 7
                || chatVo.getchatGubun() == 8
                || chatVo.getchatGubun() == 9) {
            bindRightPoll();
        } else if (chatVo.getchatGubun() == 6) {
            bindRightDeleted();
        } else if (chatVo.getchatGubun() == 10) {
            // Right remote-control rows are chosen by category 10, so the command codes tested on
            // the left do not matter here.
            bindRightRemoteControl();
        } else if (chatVo.getChatContentKind() == 1) {
            bindRightText(node);
        } else if (CmmAndUtil.checkIsFileExpired(chatVo.getChatDayofLocalDate()))  {
            bindRightExpired();
        } else if (chatVo.getChatContentKind() == 2) {
            bindRightFile();
        } else if (chatVo.getChatContentKind() == 3 && chatVo.getThumnailBmp() != null
                && !Servers.sharedInstance().isCHEONGSHIM && !Servers.sharedInstance().isHanWhaParm) {
            bindRightVideo();
        } else if (isFileDownloaded()) {
            // In this generic downloaded-file card, the transfer state decides the tap. State 3
            // shows a reload icon and retries, states 0 and 2 open the file and post long presses,
            // and state 1 hides the icon and ignores taps while the upload runs. Any other state
            // leaves tapLayout without a listener.
            itemView = LayoutInflater.from(context).inflate(R.layout.holder_chat_file_right, null, false);
            tapLayout = (LinearLayout) itemView.findViewById(R.id.tapLayout);
            fileIconView = (ImageView) itemView.findViewById(R.id.iconImage);
            if (chatVo.getFileTransState() == 3) {
                tapLayout.setOnClickListener(fileRetryListener);
                fileIconView.setImageResource(R.drawable.ic_reload);
                fileIconView.setVisibility(View.VISIBLE);
            } else if ( chatVo.getFileTransState() == 0 || chatVo.getFileTransState() == 2) {
                tapLayout.setOnClickListener(fileOpenListener);
                tapLayout.setOnLongClickListener(fileLongClickListener);
                fileIconView.setImageResource(FileUtil.getFileIcon(chatVo.getChatContentInf().toString()));
                fileIconView.setVisibility(View.VISIBLE);
            } else if ( chatVo.getFileTransState() == 1 ) {
                // The file icon is hidden during upload because updateFileProgress draws the ring
                // in its place.
                tapLayout.setOnClickListener(emptyClickListener);
                fileIconView.setVisibility(View.GONE);
                String strMsg = "file " + chatVo.getChatContentInf().toString();
            }

            fileNameText = (TextView) itemView.findViewById(R.id.filename);
            includeDateLayout = itemView.findViewById(R.id.include_date);
            dateText = includeDateLayout.findViewById(R.id.date);
            fileVolumeText = (TextView) itemView.findViewById(R.id.fileVolume);

            if (fileNameText != null) {
                fileNameText.setText(chatVo.getChatContentInf().toString());
                fileNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.sharedInstance().chatFontSize - 1);
            }
            if(fileVolumeText != null){
                if(chatVo.getFileVo().getFileSize() != null){
                    fileVolumeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.sharedInstance().chatFontSize - 2);
                    String sizeStr = FileUtil.sizeCalculation(chatVo.getFileVo().getFileSize()); //fileSize 단위별로 변경
                    fileVolumeText.setText(sizeStr);    // 파일 용량, 단위 표시 Ex) Size: 100B, 100KB, 100MB
                }
            }else {
                fileVolumeText.setText("");   // 파일 크기 표시 하지 않음
            }

            setDateHeader(chatVo, prevChatVo, tapLayout, CmmAndUtil.pixelTodp(10, context));

            // 번역기능 View Find
            ConstraintLayout translated_tap_layout = itemView.findViewById(R.id.translated_tapLayout);
            LinearLayout translated_file_layout = itemView.findViewById(R.id.translated_file_layout);
            TextView translated_filename = itemView.findViewById(R.id.translated_filename);
            TextView translated_mark = itemView.findViewById(R.id.translated_mark);

            // 번역 파일 전송 View 셋팅
            if (chatVo.getFileVo().getTFilePath() != null){
                translated_tap_layout.setVisibility(View.VISIBLE);

                String translatedFilenameRaw = chatVo.getChatContentInf();
                String ext = FileUtil.getExtension(chatVo.getChatContentInf());

                if ("PDF".equals(ext) || "pdf".equals(ext)) {
                    translatedFilenameRaw = chatVo.getChatContent().replace(".pdf", ".docx").replace(".PDF", ".docx");
                }

                String translatedBadgePrefix = TranslateUtil.getTranslatedPrefix(chatVo.getFileVo().getTarget_lang()) + "\n";
                translated_filename.setText(translatedBadgePrefix + translatedFilenameRaw);
                translated_filename.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.sharedInstance().chatFontSize - 1);
                translated_mark.setText(TranslateUtil.getTranslatedLabel(chatVo.getFileVo().getTarget_lang()));

                View.OnClickListener translatedTapClickListner;

                if (chatVo.getFileVo().checkTFileDownloaded()) {
                    // 번역 파일 다운로드된 경우 파일 열기
                    ((ImageView)itemView.findViewById(R.id.translated_iconImage))
                            .setImageResource(FileUtil.getFileIcon(translatedFilenameRaw));
                    translatedTapClickListner = new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FileUtil util = new FileUtil();
                            context.startActivity(util.getFileIntentFromString(context,
                                    Environment.getExternalStoragePublicDirectory(TranslateUtil.buildOutputPath(
                                            chatVo.getFileVo().getTarget_lang(),
                                            chatVo.getFileVo().getFileName())).getPath()
                            ));
                        }
                    };
                }else{
                    ((ImageView)itemView.findViewById(R.id.translated_iconImage))
                            .setImageResource(R.drawable.ic_file_circle_download);
                    translatedTapClickListner = new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RoundDialog.showDialog(context, context.getResources()
                                    .getString(R.string.translate_file_download), new RoundDialog.DialogCallback() {
                                @Override
                                public void onNegativeClicked() {
                                }

                                @Override
                                public void onPositiveClicked() {
                                    ChatViewActivity.ChatViewEvent event = new ChatViewActivity.ChatViewEvent(45);
                                    event.fileVo = chatVo.getFileVo();
                                    EventBus.getDefault().post(event);
                                }
                            });
                        }
                    };
                }
                translated_tap_layout.setOnClickListener(translatedTapClickListner);
            }else{
                translated_tap_layout.setVisibility(View.GONE);
            }

        } else {
            // A right file that is not downloaded gets the tap-to-download card. Hint text and
            // icon follow the viewer-1 rule just like the left card, and a tap runs the same
            // restriction chain in fileTapListener.
            itemView = LayoutInflater.from(context).inflate(R.layout.holder_chat_file_tap_right, null, false);
            tapLayout = (LinearLayout)itemView.findViewById(R.id.tapLayout);
            tapLayout.setOnClickListener(fileTapListener);
            fileIconView = (ImageView)itemView.findViewById(R.id.iconImage);

            fileNameText = (TextView) itemView.findViewById(R.id.filename);
            if (fileNameText != null) {
                fileNameText.setText(chatVo.getChatContentInf().toString());
                fileNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.sharedInstance().chatFontSize - 1);
            }

            progressText = (TextView) itemView.findViewById(R.id.progress);
            if (progressText != null) {
                progressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.sharedInstance().chatFontSize - 2);
                if(LoginUserVO.sharedInstance().getRuleFuncViewer1()){
                    progressText.setText(context.getResources().getString(R.string.sen176));
                    fileIconView.setImageResource(FileUtil.getFileIcon(chatVo.getChatContentInf().toString()));
                }else{
                    progressText.setText(context.getResources().getString(R.string.sen175));
                    fileIconView.setImageResource(R.drawable.ic_file_circle_download);
                }
            }
            progressView = itemView.findViewById(R.id.progress_view);

            includeDateLayout = itemView.findViewById(R.id.include_date);
            dateText = includeDateLayout.findViewById(R.id.date);

            setDateHeader(chatVo, prevChatVo, tapLayout, CmmAndUtil.pixelTodp(10, context));
        }

        // Tail shared by every right layout. Layouts without a time or timeLayout view would throw
        // here, and createNodeView turns that into a null row.
        timeText = (TextView) itemView.findViewById(R.id.time);
        timeText.setText(chatVo.getChatLocalRecvDate());

        unreadCountText = (TextView) itemView.findViewById(R.id.unreadCount);
        translateUnreadCountText = (TextView) itemView.findViewById(R.id.TranslateUnreadCount);

        timeLayout = (LinearLayout) itemView.findViewById(R.id.timeLayout);
        timeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Servers.sharedInstance().isAekyung) {
                    return;
                }
                PresentationTask.Event event = new PresentationTask.Event(43);
                event.param1 = chatVo.getChatMstVO();
                event.param2 = chatVo.getChatLineKey();
                PresentationTask.getInstance().postEvent(event);
            }
        });

        // The main count is hidden under the isHanta server flag. An offline message shows the
        // literal "offline". Otherwise the count is shown only when it is above zero and the room
        // is not one where the login user is the only member; for example, a count of 2 in a room
        // with another member shows the count string.
        if (unreadCountText != null) {
            if(Servers.sharedInstance().isHanta) {
                unreadCountText.setVisibility(View.GONE);
            }
            else if(chatVo.getOffline()) {
                unreadCountText.setText("offline");
            }
            else {
                if(chatVo.getChatLineUnreadCount() > 0 && !chatVo.getChatMstVO().isOnlyMyChatRoom(LoginUserVO.sharedInstance().loginID)) {
                    unreadCountText.setText(chatVo.getChatLineUnreadCountString());
                }
                else {
                    unreadCountText.setVisibility(View.GONE);
                }
            }
        }

        // The translated counter follows the same three-way rule, so whichever counter the layout
        // shows agrees with the other.
        if (translateUnreadCountText != null) {
            if(Servers.sharedInstance().isHanta) {
                translateUnreadCountText.setVisibility(View.GONE);
            }
            else if(chatVo.getOffline()) {
                translateUnreadCountText.setText("offline");
            }
            else {
                if(chatVo.getChatLineUnreadCount() > 0 && !chatVo.getChatMstVO().isOnlyMyChatRoom(LoginUserVO.sharedInstance().loginID)) {
                    translateUnreadCountText.setText(chatVo.getChatLineUnreadCountString());
                }
                else {
                    translateUnreadCountText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Hides the retry button if the current layout has one. It is a no-op on layouts without it.
     */
    public void hideRetryButton() {
        Button button = (Button) itemView.findViewById(R.id.retryButton);
        if (button != null) {
            button.setVisibility(View.GONE);
        }
    }

    // 초대하는 이름 가져오기
    public String buildReceiverNames(String chatSystemData, Buddys buddys) {
        // Builds a comma-separated list of invitee names from system content made of
        // '\r'-separated sections. Only the third section is read, as '|'-separated user ids. The
        // first two sections are parsed but not used. Content with fewer than three sections
        // yields an empty string.
        StringBuffer name = new StringBuffer();

        String[] messages = CmmStringUtil.parseData(chatSystemData, "\r");
        if(messages != null && messages.length > 2) {
            String[] toUser = CmmStringUtil.parseData(messages[0], "|");
            String[] accessUserID = CmmStringUtil.parseData(messages[1], ",");
            String[] receiver = CmmStringUtil.parseData(messages[2], "|");

            int count = 0;
            // Ids with no known buddy are skipped and do not count toward the limit. With ids A,
            // X, B where X is unknown, the result is the names of A and B joined by ", ".
            for(String receiverID : receiver) {
                // 최대 20명까지 표시하고 이후는 ...으로 표시
                BuddyVO buddy = buddys.getBuddy(receiverID);
                if(buddy != null) {
                    if(count > 0){
                        name.append(", ");
                    }
                    name.append(buddy.getUserName());
                    count++;

                    // Once 20 names are added, "..." is appended directly after the twentieth name
                    // and the loop stops, so the text never lists more than 20 names.
                    if(count == 20) {
                        name.append("...");
                        break;
                    }
                }
            }
        }

        return name.toString();
    }

    // 검색 모드 여부와 강조할 검색어 설정
    public void setSearchHighlight(boolean b, String keyword) {
        // Only affects text bound after the call, since bindTextContent reads these fields when it
        // builds the spans.
        searchMode = b;
        searchKeyword = keyword;
    }

    private boolean showUrlPreview(final TreeNode node, ChatVO chvo) {
        try {
            UrlDetector parser = new UrlDetector(chvo.getChatContent(), UrlDetectorOptions.Default);
            List<Url> found = parser.detect();

            for (Url detectedUrl : found) {
                String StrUrl = detectedUrl.toString();
                if(StrUrl != null) {
                    // The "https" test is already covered by the "http" prefix test, so only
                    // addresses without a scheme are changed.
                    if(!StrUrl.startsWith("http") && !StrUrl.startsWith("https"))
                        StrUrl = "http://" + StrUrl;

                    ChatViewActivity.ChatViewEvent event = new ChatViewActivity.ChatViewEvent(20);
                    event.data = node;
                    event.extra = chvo;
                    ArrayList<String> urls = new ArrayList<String>();
                    urls.add(StrUrl);
                    event.urlList = urls;
                    EventBus.getDefault().post(event);
                    // Returning inside the loop means later URLs in the same message never get a
                    // preview.
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Renders the message HTML with inline images at 18 dp, applies the user's font size, and then
     * optionally replaces the text with search highlighting. It installs the one-second long-press
     * detector and posts the view-all check until after layout. The TextView argument and the
     * messageText field are the same view when called from the text binders.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindTextContent(final TreeNode node, final TextView messageText, ChatVO chatVo) {
        String htmlString = chatVo.getChatContent();
        // Emoji are converted to HTML first, and carriage returns become "<br/>" so line breaks
        // survive Html.fromHtml; raw '\r' would otherwise be dropped as whitespace.
        htmlString = EmojiString.toHtml(htmlString);
        htmlString = htmlString.replace("\r", "<br/>");
        // CmmImageGetter supplies drawables for image tags in the converted HTML, scaled to the 18
        // dp box.
        Spanned messageSpanned = Html.fromHtml(htmlString,
                CmmImageGetter.getInstanace(CmmAndUtil.dpToPx(18, context.getResources()),
                        CmmAndUtil.dpToPx(18, context.getResources())), null);

        messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.sharedInstance().chatFontSize);
        messageText.setText(messageSpanned);

        // 검색어 강조 (검정 배경, 흰 글씨)
        final BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(Color.BLACK);
        ForegroundColorSpan Colorspan = new ForegroundColorSpan(Color.WHITE);

        // Highlighting applies only in search mode with a non-empty keyword that occurs in the raw
        // content. In that case the raw content string, not the HTML rendering, is what the view
        // displays.
        if(searchMode && !CmmStringUtil.nullCheck(searchKeyword,"").isEmpty() && chatVo.getChatContent().contains(searchKeyword)) {
            String fullText = chatVo.getChatContent();
            SpannableString ss = new SpannableString(fullText);
            // Each starting position is tested, so overlapping matches are all marked. For content
            // "aaa" and keyword "aa", positions 0 and 1 both match. Reusing the same two span
            // objects means a later setSpan moves the span rather than adding a new one, because a
            // Spannable keeps one range per span object; only the last match keeps the highlight.
            for(int i = 0; i < fullText.length(); i++) {
                if(searchKeyword.length() + i <= fullText.length() && fullText.substring(i, searchKeyword.length() + i).equals(searchKeyword)) {
                    ss.setSpan(backgroundColorSpan, i, searchKeyword.length() + i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(Colorspan, i, searchKeyword.length() + i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            messageText.setText(ss);
            Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake_search_chat);
            // The whole row shakes once to draw attention to a matching message.
            node.getViewHolder().getView().startAnimation(shake);
        } else {
            // Without highlighting, the rendered HTML is wrapped in a SpannableString, which keeps
            // its image and style spans.
            SpannableString spannableString = new SpannableString(messageSpanned);
            messageText.setText(spannableString);
        }

        // 텍스트 메시지 롱클릭 이벤트
        this.messageText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    startLongPress(node);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    // The value returned from cancelLongPress decides whether the release is
                    // consumed: true after the timer has fired, false for a short tap.
                    return cancelLongPress(node);
                }

                return false;
            }
        });

        // text가 속한 view가 최대 크기가 되기 전에 접근하면 line count 값이 안나오더라... 실행이 되어야 값이 계산됨.
        messageText.post(new Runnable() {
            @Override
            public void run() {
                // Deferring to the view's message queue lets the view-all check run after the text
                // has been measured, when line counts and layout are available.
                setupViewAll(messageText);
            }

        });
    }

    /**
     * Renders the translated text with the same HTML, emoji and font handling as bindTextContent,
     * minus search highlighting. The view-all check runs at once when the view is already laid out
     * and is posted otherwise.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindTranslatedText(final TreeNode node, final TextView messageText, ChatVO chatVo) {
        String htmlString = chatVo.getChatTranslateContent();
        htmlString = EmojiString.toHtml(htmlString);
        htmlString = htmlString.replace("\r", "<br/>");
        Spanned messageSpanned = Html.fromHtml(htmlString,
                CmmImageGetter.getInstanace(CmmAndUtil.dpToPx(18, context.getResources()),
                        CmmAndUtil.dpToPx(18, context.getResources())), null);

        messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.sharedInstance().chatFontSize);
        messageText.setText(messageSpanned);

        // The same press-and-hold detector is set on the messageText field, using the shared
        // timer, so presses on the original and translated text behave the same.
        this.messageText.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                startLongPress(node);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                return cancelLongPress(node);
            }

            return false;
        });

        // text가 속한 view가 최대 크기가 되기 전에 접근하면 line count 값이 안나오더라... 실행이 되어야 값이 계산됨.
        if (ViewCompat.isLaidOut(messageText)) {
            // ViewCompat.isLaidOut tells whether the view has been through a layout pass since it
            // was last attached, so getLineCount is already reliable here.
            setupTranslatedViewAll(messageText);
        } else {
            messageText.post(new Runnable() {
                @Override
                public void run() {
                    setupTranslatedViewAll(messageText);
                }
            });
        }
    }

    /**
     * Video thumbnails use a fixed box: the converted 210 by 140 size, with the bitmap stretched
     * by FIT_XY regardless of its aspect ratio, over the video bubble background.
     */
    private void setVideoThumbnail(ImageView imageView, Bitmap bitmap) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        float maxWidth = 210;
        float maxHeight = 140;

        maxWidth = Util.dpToPx(maxWidth, context.getResources());
        maxHeight = Util.dpToPx(maxHeight, context.getResources());
        imageView.setImageBitmap(bitmap);
        imageView.setAdjustViewBounds(true);
        imageView.getLayoutParams().width = (int) maxWidth;
        imageView.getLayoutParams().height = (int) maxHeight;
        imageView.setBackgroundResource(R.drawable.chat_video_bubble);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    // 이미지 썸네일을 비율에 맞춰 보여줌
    private void setImageThumbnail(ImageView imageView, Bitmap bitmap) {
        // Sizes the image box to the bitmap's aspect ratio, capped at 210 wide for landscape and
        // 270 high for portrait or square, both converted by dpToPx. For example, with dpToPx
        // doubling values, a 300 by 600 bitmap gets a height of 540 and a width of 270.
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        float maxWidth = 210;
        float maxHeight = 270;

        // Square bitmaps take the portrait branch, so a 100 by 100 image gets a box 270 high and
        // 270 wide after conversion.
        if(width > height) {
            maxWidth = Util.dpToPx(maxWidth, context.getResources());
            maxHeight = maxWidth * (height / width);
        }
        else {
            maxHeight = Util.dpToPx(maxHeight, context.getResources());
            maxWidth = width / height * maxHeight;
        }

        // setImageBitmap on a very large bitmap can throw OutOfMemoryError. Both that and any
        // other exception leave result false, and Glide then shows the nophotos placeholder
        // instead.
        boolean result = false;
        try {
            imageView.setImageBitmap(bitmap);
            result = true;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // The box size below is still taken from the original bitmap's ratio, so the placeholder
        // is stretched to that box.
        if (result == false) {
            Glide.with(context)
                    .load(R.drawable.nophotos)
                    .error(R.drawable.nophotos)
                    .into(imageView);
        }

        imageView.setAdjustViewBounds(true);

        imageView.getLayoutParams().width  = (int) maxWidth;
        imageView.getLayoutParams().height = (int) maxHeight;
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // Attaching the click here gives every image thumbnail the same tap handling, whichever
        // binder called this.
        imageView.setOnClickListener(imageClickListener);
    }

    private void setupViewAll(TextView textView){
        TextView viewAll = (TextView)itemView.findViewById(R.id.viewall);
        TextView viewTruncate = (TextView)itemView.findViewById(R.id.text_truncate);

        // 글자수 200자는 넘어가야 같이 처리
        if(textView.getText().length() > 200) {
            // Messages over 200 characters are cut to 10 lines and the view-all and truncate marks
            // are shown. A 250-character message is truncated even if it fits in 10 lines; a short
            // message with many line breaks is not.
            textView.setMaxLines(10); // 최대 줄 수를 설정
            viewAll.setVisibility(View.VISIBLE);
            viewTruncate.setVisibility(View.VISIBLE);
            viewAll.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new ChatViewActivity.ChatViewEvent(6));
                    // 본 채팅창 긴글 조회
                    LongTextFragment fragment = new LongTextFragment();
                    // The long-text screen is given the message from mNode. It is opened by
                    // posting event 13 with the fragment after event 6.
                    fragment.chatVO = (ChatVO) mNode.getValue();

                    ChatViewEvent event = new ChatViewEvent(13);
                    event.data = fragment;
                    EventBus.getDefault().post(event);
                }
            });
        } else {
            viewAll.setVisibility(View.GONE);
            viewTruncate.setVisibility(View.GONE);
        }
    }

    // 번역된 텍스트의 전체보기 설정
    private void setupTranslatedViewAll(TextView textView){

        TextView viewAll = (TextView)itemView.findViewById(R.id.translated_viewall);
        TextView viewTruncate = (TextView)itemView.findViewById(R.id.translated_text_truncate);

        // 10줄 미만이고 200자 이하면 전체보기 숨김
        if(textView.getLineCount() < 10 && textView.getText().length() <= 200) {
            // Translated text stays full when it has under 10 lines and 200 characters or fewer.
            // For example, 150 characters over 12 lines, or 250 characters in 3 lines, both get
            // the 10-line cut and the view-all link.
            viewAll.setVisibility(View.GONE);
            viewTruncate.setVisibility(View.GONE);
        } else {
            textView.setMaxLines(10); // 최대 줄 수를 설정
            viewAll.setVisibility(View.VISIBLE);
            viewTruncate.setVisibility(View.VISIBLE);
            viewAll.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new ChatViewEvent(6));
                    // 본 채팅창 긴글 조회
                    LongTextFragment fragment = new LongTextFragment();
                    fragment.chatVO = (ChatVO) mNode.getValue();
                    // The flag tells the long-text screen to show the translated content rather
                    // than the original.
                    fragment.translated = Boolean.TRUE;

                    ChatViewEvent event = new ChatViewEvent(13);
                    event.data = fragment;
                    EventBus.getDefault().post(event);
                }
            });
        }
    }


    /**
     * Fills the link-preview card from fetched metadata, hiding each empty part. Called from
     * outside, after showUrlPreview's request is answered. It needs a layout that contains the
     * preview views, and any exception is printed and leaves the card as it was. On success,
     * openGraphShown is set so that rebinding does not request the same preview again.
     */
    public void bindOpenGraph(String title, String image, String description, String url) {
        try {
            LinearLayout LayoutOpengraph = (LinearLayout) itemView.findViewById(R.id.opengraphLayout);

            if (LayoutOpengraph != null) {
                // The card is hidden only when all four values are null or empty. A card with just
                // an image still shows.
                if (CmmStringUtil.nullCheck(title, "").equals("") &&
                        CmmStringUtil.nullCheck(image, "").equals("") &&
                        CmmStringUtil.nullCheck(description, "").equals("") &&
                        CmmStringUtil.nullCheck(url, "").equals("")) {
                    LayoutOpengraph.setVisibility(View.GONE);
                } else {
                    LayoutOpengraph.setVisibility(View.VISIBLE);
                }

                // Tapping the card posts event 13 with a LinkPreviewEvent for the preview's URL.
                // Unlike the notification link, it leaves the toolbar and title flags unset.
                LayoutOpengraph.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LinkPreviewEvent linkPreviewEvent = new LinkPreviewEvent();
                        linkPreviewEvent.url = url;
                        ChatViewEvent event = new ChatViewEvent(13);
                        event.data = linkPreviewEvent;
                        EventBus.getDefault().post(event);
                    }
                });
            }

            ImageView ogImage = (ImageView) itemView.findViewById(R.id.opengraphImage);
            // The image is fetched at a fixed 240 by 120 dp with centre crop and full disk
            // caching. It shows on success and hides if the load fails. The time-bucket signature
            // refreshes the cached image after each GLIDE_CACHE_TIME period.
            if (!"".equals(CmmStringUtil.nullCheck(image, ""))) {
                Glide.with(context).load(image)
                        .override(CmmAndUtil.dpToPx(240, context.getResources()), CmmAndUtil.dpToPx(120, context.getResources()))
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .signature(new StringSignature(String.valueOf(System.currentTimeMillis() / Config.GLIDE_CACHE_TIME)))
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                // Returning false from both callbacks lets Glide go on with its
                                // default handling, such as setting the drawable on the target.
                                ogImage.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                ogImage.setVisibility(View.VISIBLE);
                                return false;
                            }
                        })
                        .into(ogImage);
            } else {
                ogImage.setVisibility(View.GONE);
            }

            TextView ogTitle = (TextView) itemView.findViewById(R.id.opengraphTitle);
            if (!"".equals(CmmStringUtil.nullCheck(title, ""))) {
                ogTitle.setText(title);
                ogTitle.setVisibility(View.VISIBLE);
            } else {
                ogTitle.setVisibility(View.GONE);
            }

            TextView ogDescription = (TextView) itemView.findViewById(R.id.opengraphDescription);
            if (!"".equals(CmmStringUtil.nullCheck(description, ""))) {
                ogDescription.setText(description);
                ogDescription.setVisibility(View.VISIBLE);
            } else {
                ogDescription.setVisibility(View.GONE);
            }

            TextView ogUrl = (TextView) itemView.findViewById(R.id.opengraphUrl);
            if (!"".equals(CmmStringUtil.nullCheck(url, ""))) {
                ogUrl.setText(url);
                ogUrl.setVisibility(View.VISIBLE);
            } else {
                ogUrl.setVisibility(View.GONE);
            }

            LinearLayout LayoutOpengraphInfo = (LinearLayout) itemView.findViewById(R.id.opengraphInfoLayout);
            // The text block under the image hides only when title, description and URL are all
            // empty, so an image-only preview shows just the picture.
            if("".equals(CmmStringUtil.nullCheck(title, "")) && "".equals(CmmStringUtil.nullCheck(description, ""))&& "".equals(CmmStringUtil.nullCheck(url, "")))
                LayoutOpengraphInfo.setVisibility(View.GONE);
            else
                LayoutOpengraphInfo.setVisibility(View.VISIBLE);

            openGraphShown = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point called for each node. It stores the message and its previous sibling, then
     * dispatches on category and sender kind. Message text views get copy-on-long-press, and the
     * finished view is returned. A node with another sender kind and no system category returns
     * null, and so does any exception thrown while binding.
     */
    @Override
    public View createNodeView(TreeNode node, ChatVO tnode) {
        try {

            chatVo = tnode;
            // indexOf scans the parent's child list, so the lookup costs time in proportion to the
            // number of messages. The previous sibling's value is read as a ChatVO.
            int pos = node.getParent().getChildren().indexOf(node); // 본인 자리가 몇번째인지
            if (pos > 0) {
                prevChatVo = (ChatVO) node.getParent().getChild((pos - 1)).getValue();
            }

            // Categories 4, 2 and 3 are system rows and are bound before the sender kind is
            // examined, whoever sent them.
            if (tnode.getchatGubun() == 4
                    || tnode.getchatGubun() == 2
                    || tnode.getchatGubun() == 3) {
                bindSystemNode();
            } else if (tnode.getChatSayUserKind() == 1) {
                bindRightMessage(node);        // right
            } else if (tnode.getChatSayUserKind() == 0) {
                bindLeftMessage(node);
            }
            // messageText is set by the text, voice, expired, deleted, poll, notification and
            // system binders, so all of those get clipboard copy. On poll cards the field holds
            // the status line, so that is what gets copied.
            if (messageText != null) {
                messageText.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("text", ((TextView) v).getText());
                        clipboard.setPrimaryClip(clip);
                        // Returning false leaves the long press unconsumed, so the view's default
                        // long-click handling still runs after the copy.
                        return false;
                    }
                });
            }
            // itemView is null when no binder matched, and the tree then receives null for this
            // node.
            return itemView;
        } catch (Exception e) {
            // Any runtime failure during binding, such as a missing view, a malformed poll record
            // or a layout-params cast, ends here with a printed stack trace and a null view.
            e.printStackTrace();
            return null;
        }
    }

    public boolean isSearchMode() {
        return searchMode;
    }

    /**
     * Shows the retry button on layouts that have one. A tap hides the button and posts
     * PresentationTask event 25 with the current file and message, so the transfer restarts
     * elsewhere.
     */
    void showRetryButton() {
        Button button = (Button) itemView.findViewById(R.id.retryButton);
        if (button != null) {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hiding the button at once prevents a second retry request while the first is
                    // being handled.
                    button.setVisibility(View.GONE);
                    PresentationTask.Event event = new PresentationTask.Event(25);
                    event.param1 = chatVo.getFileVo();
                    event.param2 = chatVo;
                    PresentationTask.getInstance().postEvent(event);
                }
            });
        }
    }

    /**
     * Applies the left-side unread rule to a newer copy of the message: hidden under the isHanta
     * server flag or at zero or below, otherwise the count string. Right-side rules about offline
     * and single-member rooms are not applied here, and a hidden counter is not shown again by a
     * positive count.
     */
    public void updateUnreadCount(ChatVO chatVO) {
        if (unreadCountText != null) {
            if (Servers.sharedInstance().isHanta || chatVO.getChatLineUnreadCount() <= 0)
                unreadCountText.setVisibility(View.GONE);
            else
                unreadCountText.setText(chatVO.getChatLineUnreadCountString());
        }
    }

    /**
     * Routes a transfer percentage to the views of the bound layout. An inline video updates its
     * ring and play button. A file-kind message (kind 2) updates its ring. Every other kind goes
     * to the dialog when one exists, then to progressText, and failing that to the title text with
     * its own ring. At 100 the ring hides, and the file rows switch the tap to fileOpenListener.
     */
    public void updateProgress(ChatVO chatVO, int progressValue) {

        // Same test as the video dispatch in the binders, so only rows that were given the inline
        // player take this branch.
        if (chatVO.getChatContentKind() == 3 && chatVO.getThumnailBmp() != null
                && !Servers.sharedInstance().isCHEONGSHIM && !Servers.sharedInstance().isHanWhaParm) {
            progressView = itemView.findViewById(R.id.progress_view);
            Button button = (Button) itemView.findViewById(R.id.playButton);
            if (progressView != null) {
                if (progressValue == 100 ){
                    progressView.setVisibility(View.GONE);
                    button.setVisibility(View.VISIBLE);
                } else {
                    button.setVisibility(View.GONE);
                    progressView.setVisibility(View.VISIBLE);
                    progressHelper.startProgress(progressView, progressValue);
                }
            }
        } else {
            // Content kind 2 only toggles the ring; the file card's text stays unchanged.
            if (chatVO.getChatContentKind() == 2) {

                progressView = itemView.findViewById(R.id.progress_view);
                if (progressView != null) {
                    if (progressValue == 100) {
                        progressView.setVisibility(View.GONE);
                    } else {
                        progressView.setVisibility(View.VISIBLE);
                        progressHelper.startProgress(progressView, progressValue);
                    }
                }
            } else {
                // progressDialog is non-null only when set from outside this holder, so most rows
                // take the inline path.
                if (progressDialog != null) {
                    progressDialog.setProgress(progressValue);
                } else {
                    if(progressText != null){
                        // The percentage is written as, for example, "42 %", with a space before
                        // the sign from the format "%d %%".
                        String strProgress = String.format("%d %%", progressValue);
                        progressText.setText(strProgress);
                        if (progressValue == 100) {
                            // At 100 the title, if present, switches to sen173 and a tap now opens
                            // the file. The method returns whether or not tapLayout exists.
                            TextView title = (TextView) itemView.findViewById(R.id.text);
                            if(title != null){
                                title.setText(context.getString(R.string.sen173));
                            }
                            if (tapLayout == null) {
                                return;
                            }
                            tapLayout.setOnClickListener(fileOpenListener);
                            return;
                        }
                    } else {
                        TextView title = (TextView) itemView.findViewById(R.id.text);
                        if (progressValue == 100) {
                            if (title != null) {
                                title.setText(context.getString(R.string.sen173));
                            }
                            if (tapLayout == null) {
                                return;
                            }
                            tapLayout.setOnClickListener(fileOpenListener);
                        } else {
                            // Below 100 the title reads sen172 followed by the percentage, for
                            // example "<sen172> 42 %", and the ring is shown if the layout has
                            // one.
                            String strMsg = String.format("%s %d %%", context.getString(R.string.sen172), progressValue);
                            if (title != null) {
                                title.setText(strMsg);
                            }
                            progressView = itemView.findViewById(R.id.progress_view);
                            if (progressView == null) {
                                return;
                            }
                            if (progressValue == 100) {
                                progressView.setVisibility(View.GONE);
                            } else {
                                progressView.setVisibility(View.VISIBLE);
                                progressHelper.startProgress(progressView, progressValue);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Lighter progress update keyed by the holder's own message rather than a passed one. The
     * dialog wins, then a progress ring if one was looked up, then progressText, then the title
     * text. For video rows the play button trades places with the ring. For other rows, the file
     * icon and hint text hide during transfer and return at 100.
     */
    public void updateFileProgress(FileVO fileVO, int progressValue) {
        if (progressDialog != null) {
            progressDialog.setProgress(progressValue);
        } else {
            // progressView is non-null only after a binder, playClickListener or updateProgress
            // looked it up, so the first update on a fresh row may land in the text fallback
            // below.
            if (progressView != null) {
                if (chatVo.getChatContentKind() == 3 && chatVo.getThumnailBmp() != null
                        && !Servers.sharedInstance().isCHEONGSHIM && !Servers.sharedInstance().isHanWhaParm) {
                    Button button = (Button) itemView.findViewById(R.id.playButton);
                    if (progressValue == 100 ){
                        progressView.setVisibility(View.GONE);
                        button.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        button.setVisibility(View.GONE);
                    }
                } else {
                    if (progressValue == 100 ){
                        progressView.setVisibility(View.GONE);
                        if (fileIconView != null) {
                            fileIconView.setVisibility(View.VISIBLE);
                        }
                        if (progressText != null) {
                            progressText.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                    else{
                        if (fileIconView != null) {
                            fileIconView.setVisibility(View.GONE);
                        }
                        if (progressText != null) {
                            progressText.setVisibility(View.GONE);
                        }
                    }
                }
                // Below 100, both branches above fall through to here: the ring becomes visible
                // and is redrawn at the new value.
                progressView.setVisibility(View.VISIBLE);
                progressHelper.startProgress(progressView, progressValue);
            } else {
                // Without a ring, the value goes to progressText as "N %". With no progressText
                // either, the title shows sen171 and the value, and a layout without a title view
                // would throw.
                if (progressText != null) {
                    String strProgress = String.format("%d %%", progressValue);
                    progressText.setText(strProgress);
                } else {
                    TextView title = (TextView) itemView.findViewById(R.id.text);
                    String strMsg = String.format("%s %d %%", context.getString(R.string.sen171), progressValue);
                    title.setText(strMsg);
                }
            }
        }
    }

    /**
     * Shows a weekday date header when the message is the first in the list or starts a new local
     * day. Otherwise it hides the header and sets the given view's top margin to marginDp. The
     * view must sit in a RelativeLayout, or the cast throws ClassCastException and createNodeView
     * returns null for the row. dateText and includeDateLayout must already be looked up.
     */
    private void setDateHeader(ChatVO curChat, ChatVO prevChatVo, View wrapView, int marginDp) {
        // 이전글과 같은날 인지
        // 같으면 날짜 사라짐
        if ( prevChatVo == null || !(prevChatVo.getChatDayofLocalDate().equals(curChat.getChatDayofLocalDate())) ) {
            // Day comparison uses the local date value on each message, so messages on either side
            // of local midnight get separate headers.
            dateText.setText(DateUtil.getStringWeekDayFromDate(curChat.getChatDayofLocalDate(), context));
        } else {
            includeDateLayout.setVisibility(View.GONE);
            // The margin is applied only when the header is hidden, so the spacing the header
            // normally gives is replaced by this margin.
            RelativeLayout.LayoutParams tvParams = (RelativeLayout.LayoutParams) wrapView.getLayoutParams();
            tvParams.topMargin = marginDp;
            wrapView.setLayoutParams(tvParams);
        }
    }

    /**
     * The system-line variant of setDateHeader, with the margin fixed at a converted 15 instead of
     * a caller value.
     */
    private void setDateHeaderWithMargin(ChatVO chatVO, ChatVO prevChatVO, View wrapView) {
        if ( prevChatVO == null || !(prevChatVO.getChatDayofLocalDate().equals(chatVO.getChatDayofLocalDate())) ) {
            dateText.setText(DateUtil.getStringWeekDayFromDate(chatVO.getChatDayofLocalDate(), context));
        } else {
            includeDateLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams tvParams = (RelativeLayout.LayoutParams) wrapView.getLayoutParams();
            tvParams.topMargin = CmmAndUtil.pixelTodp(15, context);
            wrapView.setLayoutParams(tvParams);
        }
    }

    /**
     * Right voice-call notice. Everything, including the text mapping and the icon choice, happens
     * inside the inflate guard, so a second bind on the same holder does not refresh the text. The
     * date header is applied on every call.
     */
    private void bindRightVoice() {
        if(itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.holder_chat_voice_right, null, false);
            messageText = (TextView) itemView.findViewById(R.id.text);
            textLayout = (LinearLayout) itemView.findViewById(R.id.textLayout);
            textBubbleLayout = (LinearLayout) itemView.findViewById(R.id.textBubbleLayout);
            // The same six codes as bindLeftVoice map to sip strings, other content shows as it
            // is, and empty content hides the bubble.
            if (chatVo.getChatContent().length() > 0) {
                if(chatVo.getChatContent().equals("91774")) {
                    messageText.setText(context.getString(R.string.sip91774));
                }else if(chatVo.getChatContent().equals("91775")){
                    messageText.setText(context.getString(R.string.sip91775));
                }else if(chatVo.getChatContent().equals("91776")){
                    messageText.setText(context.getString(R.string.sip91776));
                }else if(chatVo.getChatContent().equals("91777")){
                    messageText.setText(context.getString(R.string.sip91777));
                }else if(chatVo.getChatContent().equals("91780")) {
                    messageText.setText(context.getString(R.string.sip91780));
                }else if(chatVo.getChatContent().equals("91781")){
                    messageText.setText(context.getString(R.string.sip91781));
                }else {
                    messageText.setText(chatVo.getChatContent());
                }

            } else {
                textBubbleLayout.setVisibility(View.GONE);
            }
            includeDateLayout = itemView.findViewById(R.id.include_date);
            dateText = includeDateLayout.findViewById(R.id.date);

            ImageView voiceIconView = itemView.findViewById(R.id.icon);
            if(voiceIconView != null && chatVo.getChatContentKind() != 1005 && chatVo.getChatContentKind() != 1008) {
                voiceIconView.setImageResource(R.drawable.ic_chat_voice_inactive);
            }
        }
        // Uses textLayout with a 10-unit margin, just like the other right text-style rows.
        setDateHeader(chatVo, prevChatVo, textLayout, CmmAndUtil.pixelTodp(10, context));
    }

}
