/*
 * Shows one message in full. It gets the body either from ChatDatabase or by posting a request
 * through PresentationTask, then fills the header labels, the recipient and CC labels, an HTML
 * WebView body and an attachment summary. Results come back as MessageEvent posts on EventBus, and
 * onMessage handles them on the main thread. When a received message is still unread, onMessage
 * marks it read before it calls bindMessageView. The public message field is expected to be set
 * before the view is created; when it is null nothing is loaded. A translated flag records whether
 * the WebView shows a translation or the original body.
 */
package com.belrolia.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belrolia.data.BuddyVO;
import com.belrolia.data.Buddys;
import com.belrolia.data.Data;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.MessageVO;
import com.belrolia.data.Messages;
import com.belrolia.data.Servers;
import com.belrolia.db.ChatDatabase;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.Config;
import com.belrolia.util.DateUtil;
import com.belrolia.util.FileUtil;
import com.belrolia.util.RoundDialog;
import com.belrolia.util.Util;
import com.belrolia.util.urls.UCLog;

import app.filetransfer.PresentationTask;
import app.translate.TranslateRequest;
import app.translate.TranslateUtil;
import app.translate.model.TranslatedSentence;
import app.translate.model.TranslationResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MessageDetailFragment extends Fragment
{
    /**
     * The message being shown, set by the code that creates this fragment. The click listeners and
     * onMessage read it without a null check, so it has to be set before the user can interact
     * with the view.
     */
    public MessageVO message;
    private static final String TAG = MessageDetailFragment.class.getSimpleName();
    private View rootView;
    
    TextView sendInfo;
    TextView sendTime;
    TextView recvTime;
    TextView recvInfo;
    
    TextView ccRecvInfo;
    TextView subject;
    TextView receiverInfo;
    WebView contentView;
    LinearLayout attachLayout;
    LinearLayout ccListLayout;
    LinearLayout senderLayout;
    TextView fileDesc;

    /**
     * Progress dialog shown while a translation request runs. Each callback path dismisses it only
     * if it is still showing.
     */
    private Dialog loadingDialog;
    private Gson gson = new Gson();
    /**
     * True while the WebView shows translated text. It decides whether the menu offers translation
     * or going back to the original, and whether toggleTranslation reloads the original body or
     * opens the language dialog.
     */
    Boolean translated = false;
    
    
    public MessageDetailFragment()
    {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds every view field and wires the listeners first, and only then starts loading. The DB
     * path delivers its result synchronously, so the fields must already be bound by then.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        CmmAndUtil.checkRestartFirstFragment(getActivity());
        
        // Paired with unregister in onDestroyView. EventBus rejects a second register of the same
        // subscriber, so a recreated view stays balanced only because the old view unregistered.
        EventBus.getDefault().register(this);
        // Picks one of two layouts by the title-bar setting. Both layouts must contain every view
        // id looked up below.
        this.rootView = inflater.inflate(Config.sharedInstance().enableNewTitleBar ? R.layout.fragment_message_view_2 : R.layout.fragment_message_view, container, false);

        // 터치 이벤트 무시 처리 (배경 터치시 하단 onClick 이벤트 발생 막기 위해)
        this.rootView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            }
        });
        
        if ( Servers.sharedInstance().isVelrolix )
        {
            // 타이틀 바 배경색 변경
            RelativeLayout titleLayout = (RelativeLayout) this.rootView.findViewById(R.id.titleLayout);
            titleLayout.setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
        }
        
        // 그라디언트 적용
        if ( Config.sharedInstance().enableBgGradient )
        {
            // Runs after the branch-color step, so when both flags are set the gradient background
            // replaces the plain color.
            RelativeLayout titleLayout = (RelativeLayout) this.rootView.findViewById(R.id.titleLayout);
            titleLayout.setBackground(Util.createBgGradient(getContext()));
        }
        
        // 화면 하단(메시지 내용 아래) 수신자 리스트 open indicator
        final MaterialIconView ccIndicator = (MaterialIconView) this.rootView.findViewById(R.id.ivCCIndicator);
        
        // 옵션 메뉴 버튼
        ImageView btnMenu = (MaterialIconView) this.rootView.findViewById(R.id.btnMenu);
        // Users whose rule forbids sending get no menu button, so they cannot reach reply, forward
        // or translate through showMenuDialog.
        if (!LoginUserVO.sharedInstance().getRuleMsg1CanSendMessage())
        	btnMenu.setVisibility(View.GONE);
        else
        	btnMenu.setOnClickListener(new View.OnClickListener()
	        {
	            public void onClick(View v)
	            {
	                showMenuDialog();
	            }
	        });
        
        // 참조가 있으면 indicator VISIBLE
        if ( this.message != null ) if ( !this.message.makeRecieveNamesForList(2).equals("") ) ccIndicator.setVisibility(View.VISIBLE);
        
        // 상단 정보 labels
        this.sendInfo = (TextView) this.rootView.findViewById(R.id.tvSendInfo);
        this.sendTime = (TextView) this.rootView.findViewById(R.id.tvSendTime);
        
        this.recvInfo = (TextView) this.rootView.findViewById(R.id.tvRecvInfo);
        this.recvTime = (TextView) this.rootView.findViewById(R.id.tvRecvTime);
        
        this.ccRecvInfo = (TextView) this.rootView.findViewById(R.id.tvCCRecvInfo);
        this.subject = (TextView) this.rootView.findViewById(R.id.tvSubject);
        this.receiverInfo = (TextView) this.rootView.findViewById(R.id.tvReciver);
        
        // 중간 웹뷰(내용)
        this.contentView = (WebView) this.rootView.findViewById(R.id.wvContent);
        // Sets UTF-8 as the WebView's default text encoding, matching the UTF-8 passed to every
        // loadDataWithBaseURL call.
        this.contentView.getSettings().setDefaultTextEncodingName("UTF-8");
        
        // 화면 하단 레이아웃
        this.attachLayout = (LinearLayout) this.rootView.findViewById(R.id.llAttach);
        LinearLayout toListLayout = (LinearLayout) this.rootView.findViewById(R.id.llToList);  // 받는 사람
        this.ccListLayout = (LinearLayout) this.rootView.findViewById(R.id.llCCList);
        this.senderLayout = (LinearLayout) this.rootView.findViewById(R.id.llFrom);
        this.fileDesc = (TextView) this.rootView.findViewById(R.id.tvFileDesc);
        
        // 화면 하단 수신자 리스트 expand/collapse 버튼 이벤트
        this.receiverInfo.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	// Toggles the CC list only when there is at least one CC receiver. The chevron
            	// icon is flipped together with the visibility so the two stay in step.
            	if ( message.getRecieverCount(2) > 0 )
            	{
            		if ( ccListLayout.getVisibility() == View.GONE )
                    {
                        ccListLayout.setVisibility(View.VISIBLE);
                        ccIndicator.setIcon(MaterialDrawableBuilder.IconValue.CHEVRON_UP);
                    }
                    else
                    {
                        ccListLayout.setVisibility(View.GONE);
                        ccIndicator.setIcon(MaterialDrawableBuilder.IconValue.CHEVRON_DOWN);
                    }
            	}
            }
        });
        
        // 화면 하단 수신자 리스트 expand/collapse indicator 이벤트
        ccIndicator.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Same toggle as the receiver label, so tapping either the label or the indicator
                // opens and closes the same CC list.
                if ( message.getRecieverCount(2) > 0 )
                {
                    if ( ccListLayout.getVisibility() == View.GONE )
                    {
                        ccListLayout.setVisibility(View.VISIBLE);
                        ccIndicator.setIcon(MaterialDrawableBuilder.IconValue.CHEVRON_UP);
                    }
                    else
                    {
                        ccListLayout.setVisibility(View.GONE);
                        ccIndicator.setIcon(MaterialDrawableBuilder.IconValue.CHEVRON_DOWN);
                    }
                }
            }
        });
        
        // 화면 상단 수신자 라벨
        this.recvInfo.setOnClickListener(this.recvClickListener);
        
        // 화면 상단 참조자 라벨
        this.ccRecvInfo.setOnClickListener(this.ccClickListener);
        
        // 파일
        this.attachLayout.setOnClickListener(this.fileClickListener);
        // The attachment row and its description share one listener, so the permission check
        // applies to both.
        this.fileDesc.setOnClickListener(this.fileClickListener);
        
        // 닫기
        MaterialIconView btnClose = (MaterialIconView) this.rootView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Pops this fragment, then drops the decrypted body from the message object. Any
                // later detail view on the same object goes through the load step below again.
                ActivityStack.getInstance().postFragmentPush(MessageDetailFragment.this);
                MessageDetailFragment.this.message.setContent(null);  // 내용 해제
            }
        });
        
        // 데이터 로딩
        if ( this.message != null )
        {
            // A true result means a stored body was found for this message. That stored form still
            // has to go through makeContent with the encryption key; the server path in onMessage
            // case 0 calls makeContent itself.
            if ( ChatDatabase.sharedInstance().getMessageContent(this.message) )
            {
                this.message.makeContent(this.message.getEncrypteKey(), this.message.getContent(), LoginUserVO.sharedInstance());  // DB에서 읽은 경우만 필요하다
                // An inline image is built only when the second binary exists and is non-empty. A
                // null or zero-length array skips it.
                if ( this.message.getMsgBinary2() != null )
                    if ( this.message.getMsgBinary2().length > 0 )
                        this.message.makeContentImage(this.getContext(), this.message.getMsgBinary2());
                
                // This fragment is already registered and the subscriber uses ThreadMode.MAIN.
                // When this post is made on the main thread, onMessage case 1 runs before the post
                // call returns, so the view is bound before this method returns rootView.
                MessageEvent msgEvent = new MessageEvent(1);
                EventBus.getDefault().post(msgEvent);
            }
            else
            {
                // 서버에서 읽어야 한다
                PresentationTask.Event event = new PresentationTask.Event(6);
                // The body is not stored locally, so the message is handed to PresentationTask.
                // onMessage case 0 is the handler that reads a server-delivered body from
                // resultData.
                event.param1 = this.message;
                PresentationTask.getInstance().postEvent(event);
            }
            
            // 알림 메시지가 있으면 제거해 준다.
            int noticeId = Config.sharedInstance().getChatNotificationId(this.getContext(), this.message.getKey());
            // Only a positive id is cancelled. Zero or a negative value means no chat notification
            // id was returned for this message key.
            if ( noticeId > 0 )
            {
                NotificationManager notificationManager = (NotificationManager) this.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(noticeId);
            }
        }
        
        return this.rootView;
    }
    
    @Override
    public void onDestroyView()
    {
        // Unregisters before the view goes away, so no later event reaches the view fields after
        // they are detached.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
    
    // 이벤트 버스
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MessageEvent event)
    {
        // Dispatches on event.what. Case 0 handles a server body, case 1 a body loaded from the
        // DB, case 2 the sender name, case 3 receiver names and case 4 CC names. Any other value
        // is ignored.
        ArrayList<BuddyVO> buddyList;
        
        switch ( event.what )
        {
            case 0:  // 서버에서 본문 수신
                // A null result means the body could not be fetched. The fragment is popped and a
                // toast is shown instead of binding empty fields.
                if ( event.resultData == null )
                {
                    ActivityStack.getInstance().postFragmentPush(this);
                    Toast.makeText(getActivity(), R.string.sen091, Toast.LENGTH_SHORT).show();
                    break;
                }
                
                // Dates and the key are copied from the result before makeContent runs, because
                // makeContent below takes the key through getEncrypteKey.
                this.message.setSendDate(event.resultData.get("msg_send_date"));
                this.message.setReadDate(event.resultData.get("msg_read_date"));
                this.message.setEncrypteKey(event.resultData.get("encrypt_key"));
                
                String msgContent = event.resultData.get("msg_content");
                
                // Only received messages that are not yet read get this bookkeeping. It sets the
                // read state and date, lowers the unread count by one, notifies the message list
                // (event 6) and search results (event 3), and asks the server to mark the message
                // read (event 9). Checking readState first keeps the count from dropping twice.
                if ( this.message.getKind().equals("recv") )
                {
                    if ( this.message.getReadState() != 1 )
                    {
                        this.message.setReadDate(DateUtil.getTimeGmt());
                        this.message.setReadState(1);
                
                        // 목록에서 미확인 건수 업데이트 후 콜백
                        Messages.sharedInstance().deleteNotReadMessage(1);
                        // The list screen gets the updated message object itself, so it can
                        // refresh the row's read state.
                        MessageListFragment.MessageEvent messageEvent = new MessageListFragment.MessageEvent(6);
                        messageEvent.data = this.message;
                        EventBus.getDefault().post(messageEvent);
                        
                        // 메시지 검색 결과에 콜백을 보낸다.
                        MessageSearchActivity.MessageEvent messageSearchEvent = new MessageSearchActivity.MessageEvent(3);
                        messageSearchEvent.payload = this.message;
                        EventBus.getDefault().post(messageSearchEvent);
                        
                        // 서버에 원메시지 확인 처리 한다
                        PresentationTask.Event presentationEvent = new PresentationTask.Event(9);
                        // Event 9 is queued last, after the local state already shows the message
                        // as read.
                        presentationEvent.param1 = this.message;
                        PresentationTask.getInstance().postEvent(presentationEvent);
                        
                    }
                }
                
                // The raw server content is stored before makeContent processes it. This is the
                // same form the DB path later reads back and runs through makeContent.
                ChatDatabase.sharedInstance().updateMessageContent(this.message, msgContent);
                this.message.makeContent(this.message.getEncrypteKey(), msgContent, LoginUserVO.sharedInstance());

                // 이미지 처리
                if ( !event.resultData.get("msg_binary").isEmpty() )
                {
                    // When the result carries a non-empty msg_binary, this branch builds the
                    // content image and leaves onMessage without calling bindMessageView.
                    this.message.makeContentImage(this.getContext(), this.message.getMsgBinary2());
                    break;
                }

                // The text-only body is bound at once.
                bindMessageView();
                break;
            case 1:  // DB에서 본문 로딩 완료
                // Same read bookkeeping as case 0, but there is no DB write, because the body was
                // just read from the DB.
                if ( this.message.getKind().equals("recv") )
                {
                    if ( this.message.getReadState() != 1 )
                    {
                        this.message.setReadDate(DateUtil.getTimeGmt());
                        this.message.setReadState(1);
                
                        // 목록에서 미확인 건수 업데이트 후 콜백
                        Messages.sharedInstance().deleteNotReadMessage(1);
                        MessageListFragment.MessageEvent messageEvent = new MessageListFragment.MessageEvent(6);
                        messageEvent.data = this.message;
                        EventBus.getDefault().post(messageEvent);
                        
                        // 메시지 검색 결과에 콜백을 보낸다.
                        MessageSearchActivity.MessageEvent messageSearchEvent = new MessageSearchActivity.MessageEvent(3);
                        messageSearchEvent.payload = this.message;
                        EventBus.getDefault().post(messageSearchEvent);
                        
                        // 서버에 원메시지 확인 처리 한다
                        PresentationTask.Event presentationEvent = new PresentationTask.Event(9);
                        presentationEvent.param1 = this.message;
                        PresentationTask.getInstance().postEvent(presentationEvent);
                    }
                }

                bindMessageView();
                break;
            case 2:  // 발신자 정보 수신
                // Acts only when the event reports a sender change, carries a sender and names
                // this message's key. A reply meant for another message is ignored.
                if ( event.senderChanged )
                {
                    if ( event.sender == null ) break;
                    // 본문 로딩 키
                    if ( this.message.getKey().equals(event.key) )
                    {
                        // The sender name from the reply replaces the stored one, and the top
                        // label is then set from the stored value.
                        this.message.setSenderName(event.sender.getUserName());  // 서버에서 언어처리 된 발신자명 자상한다.
                        this.sendInfo.setText(this.message.getSenderName());  // 자장된 발신자명으로 라벨을 세팅한다.
                    }
                }
                break;
            case 3:  // 수신자 정보 수신
                // Without both receivers and receiverKeys, the label is rebuilt from the receiver
                // list the message already holds. With them, the new list is stored first and then
                // shown.
                if ( event.receivers == null || event.receiverKeys == null )
                {
                    buddyList = this.message.getRecieveList(1);
                    if (buddyList == null) break;
                    
                    // Label format: with 3 receivers it shows the first name, a space, and
                    // R.string.lb027 formatted with 2. With 1 receiver it shows the name alone.
                    // With 0 receivers the label is left unchanged.
                    int cnt = buddyList.size();
                    if ( cnt > 1 )
                    {
                        String otherName = String.format(getString(R.string.lb027), cnt - 1);
                        this.recvInfo.setText(buddyList.get(0).getUserName() + " " + otherName);
                    }
                    else if ( cnt > 0 )
                        this.recvInfo.setText(buddyList.get(0).getUserName());
                }
                else  // 언어처리 진행
                {
                    // Only the first entry of receiverKeys is compared with this message's key. A
                    // reply for a different message stops here.
                    if ( !event.receiverKeys.get(0).equals(this.message.getKey()) ) break;
                    
                    // Type 1 is the receiver list, and type 2 (used in case 4) is the CC list. The
                    // list is replaced before it is read back for the label.
                    this.message.setRecieveList(1, event.receivers);  // 이곳에서 수신자/참조자 목록을 수신 처리 해 준다.
                    
                    buddyList = this.message.getRecieveList(1);
                    if (buddyList == null) break;
                    
                    int cnt = buddyList.size();
                    if ( cnt > 1 )
                    {
                        String otherName = String.format(getString(R.string.lb027), cnt - 1);
                        this.recvInfo.setText(buddyList.get(0).getUserName() + " " + otherName);
                    }
                    else if ( cnt > 0 )
                        this.recvInfo.setText(buddyList.get(0).getUserName());
                }
                break;
            case 4:  // 참조자 정보 수신
                // Mirrors case 3, but for the CC list (type 2) and the ccRecvInfo label.
                if ( event.receivers == null || event.receiverKeys == null )
                {
                    buddyList = this.message.getRecieveList(2);
                    if (buddyList == null) break;
                    
                    int cnt = buddyList.size();
                    if ( cnt > 1 )
                    {
                        String otherName = String.format(getString(R.string.lb027), cnt - 1);
                        this.ccRecvInfo.setText(buddyList.get(0).getUserName() + " " + otherName);
                    }
                    else if ( cnt > 0 )
                        this.ccRecvInfo.setText(buddyList.get(0).getUserName());
                }
                else  // 언어처리 진행
                {
                    // Uses the same first-key check as case 3, so CC names meant for another
                    // message are dropped.
                    if ( !event.receiverKeys.get(0).equals(this.message.getKey()) ) break;
                    
                    this.message.setRecieveList(2, event.receivers);  // 이곳에서 수신자/참조자 목록을 수신 처리 해 준다.
                    
                    buddyList = this.message.getRecieveList(2);
                    if (buddyList == null) break;
                    
                    int cnt = buddyList.size();
                    if ( cnt > 1 )
                    {
                        String otherName = String.format(getString(R.string.lb027), cnt - 1);
                        this.ccRecvInfo.setText(buddyList.get(0).getUserName() + " " + otherName);
                    }
                    else if ( cnt > 0 )
                        this.ccRecvInfo.setText(buddyList.get(0).getUserName());
                }
                break;
        }
    }

    // 이벤트 구조체
    public static class MessageEvent
    {
        /**
         * Selects the branch in onMessage; for the meaning of each number, see that method.
         */
        public int what;
        /**
         * Message key checked in case 2 before the sender label is updated.
         */
        public String key;
        /**
         * Server body fields read in case 0, such as msg_content, msg_send_date, msg_read_date,
         * encrypt_key and msg_binary.
         */
        public Data resultData;
        /**
         * Receiver or CC list for cases 3 and 4, used only when receiverKeys is also set.
         */
        public ArrayList<BuddyVO> receivers;
        /**
         * Message keys for the receivers reply. onMessage compares only its first element with the
         * current message key.
         */
        public ArrayList<String> receiverKeys;
        public BuddyVO sender;
        /**
         * Must be true for case 2 to look at sender at all.
         */
        public boolean senderChanged;

        public MessageEvent(int what)
        {
            this.what = what;
        }
    }

    
    /**
     * Opens the attachment list. When the transfer rule is on, it first checks whether files from
     * the sender's company may be received, and shows R.string.sen179 and stops if not.
     */
    View.OnClickListener fileClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // The company check runs only under the transfer rule. Without that rule the list
            // opens directly when there are files.
            if (LoginUserVO.sharedInstance().getRuleMsg1CanTransfer()) {
    	    	BuddyVO user = Buddys.sharedInstance().getBuddy(message.getSenderId());
        		if (!LoginUserVO.sharedInstance().hasOtherCompanyFileReceivePermission(user)) {

        			RoundDialog.showDialog(getContext(),
        					null,getString(R.string.sen179),null,null,null,0,true);

                	return;
        		}
            }
            
            // A message with zero files opens nothing. The row is normally hidden by
            // bindMessageView in that case.
            if ( message.getFileCount() > 0 )
            {
                // The message is handed over through the public messageVO field before the screen
                // is pushed.
                BaseActivity fileListFragment = new BaseActivity();
                fileListFragment.messageVO = message;
                ActivityStack.getInstance().postFragmentHide(fileListFragment);
            }
        }
    };
    
    View.OnClickListener recvClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // 수신자 리스트 조회
            if ( message.getKind().equals("send") || Servers.sharedInstance().isSAMSUNG )
            {
                // Opens the receiver list (type 1) for sent messages, or for any message when the
                // server flag checked here is set. Otherwise a tap on the label does nothing.
                MessageReceiverFragment messageReceiverFragment = new MessageReceiverFragment();
                messageReceiverFragment.message = message;
                messageReceiverFragment.buddies = message.getRecieveList(1);
                messageReceiverFragment.sendType = 1;
                
                ActivityStack.getInstance().postFragmentHide(messageReceiverFragment);
            }
        }
    };
    
    View.OnClickListener ccClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // 참조자 리스트 조회
            if ( message.getKind().equals("send") )
            {
                // 참조자 리스트 표시
                MessageReceiverFragment messageReceiverFragment = new MessageReceiverFragment();
                // Opens the CC list (type 2), but only for sent messages. On a received message
                // the CC label does not respond.
                messageReceiverFragment.message = message;
                messageReceiverFragment.buddies = message.getRecieveList(2);
                messageReceiverFragment.sendType = 2;
                
                ActivityStack.getInstance().postFragmentHide(messageReceiverFragment);
            }
        }
    };
    
    
    /**
     * Fills every visible field from message. The whole body is wrapped in one try, so an
     * exception at any step skips the remaining steps and only prints a stack trace.
     */
    private void bindMessageView()
    {
        try
        {
            // A received message shows the sender row and asks for the sender's display-language
            // name. A sent message hides the sender row.
            if ( this.message.getKind().equals("recv") )
            {
                this.sendInfo.setText(this.message.getSenderName());
                this.sendTime.setText(DateUtil.gmtToLocal14WithLine(this.message.getSendDate(), this.getContext()));
                this.recvTime.setText(DateUtil.gmtToLocal14WithLine(this.message.getSendDate(), this.getContext()));

                // Type 2 is the only type requestSenderInfo fills parameters for. The message key
                // goes along so that onMessage case 2 can match the reply.
                this.requestSenderInfo(this.message.getSenderId(), 2, this.message.getKey());  // 보내는 사람 언어처리 정보를 요청한다
            }
            else
            {
                // A sent message has no sender block, so only the time label is set here.
                this.senderLayout.setVisibility(View.GONE);
                this.recvTime.setText(DateUtil.gmtToLocal14WithLine(this.message.getSendDate(), this.getContext()));
            }
            
            // A null receiver list leaves the label unchanged. An empty list also leaves it,
            // because cnt is 0.
            ArrayList<BuddyVO> buddyList = this.message.getRecieveList(1);  //받는 사람
            if (buddyList != null) {
                // 상단 수신자 라벨
                if (!LoginUserVO.sharedInstance().getRuleComp20DisplayLangEnable()) {
                    // With the display-language rule off, names are shown directly. With it on,
                    // the label waits for the case 3 reply.
                    int cnt = buddyList.size();
                    if (cnt > 1) {
                        String otherName = String.format(getString(R.string.lb027), cnt - 1);
                        this.recvInfo.setText(buddyList.get(0).getUserName() + " " + otherName);
                    } else if (cnt > 0)
                        this.recvInfo.setText(buddyList.get(0).getUserName());
                } else  // 언어처리 진행
                {
                    // The single-element key list lets onMessage cases 3 and 4 check that the
                    // reply belongs to this message.
                    ArrayList<String> messages = new ArrayList<>();
                    messages.add(this.message.getKey());
                    this.requestReceiverNames(this.message.getRecieveList(1), 3, messages);  // 언어처리 정보를 요청한다.
                }
            }
            
            // The CC label follows the same rules as the receiver label, using list type 2 and
            // request type 4.
            buddyList = this.message.getRecieveList(2);  //참조자
            if (buddyList != null) {
                // 상단 참조자 라벨
                if (!LoginUserVO.sharedInstance().getRuleComp20DisplayLangEnable()) {
                    int cnt = buddyList.size();
                    if (cnt > 1) {
                        String otherName = String.format(getString(R.string.lb027), cnt - 1);
                        this.ccRecvInfo.setText(buddyList.get(0).getUserName() + " " + otherName);
                    } else if (cnt > 0)
                        this.ccRecvInfo.setText(buddyList.get(0).getUserName());
                } else  // 언어처리 진행
                {
                    ArrayList<String> messages = new ArrayList<>();
                    messages.add(this.message.getKey());
                    this.requestReceiverNames(this.message.getRecieveList(2), 4, messages);  // 언어처리 정보를 요청한다.
                }
            }
            
            // 메시지 제목
            this.subject.setText(this.message.getSubject());

            // 메시지 본문 - 링크 누르면 브라우저 기동하도록 한다.
            contentView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link the user taps in the body is opened by an outside app through
                    // ACTION_VIEW instead of inside this WebView.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Returning true stops the WebView from loading the URL itself, even when no
                    // app could handle it and the exception was only printed.
                    return true;
                }
            });
            
            // Rewrites emoticon references so they resolve against the asset base URL. For
            // example, "@local_image@emoticons/default/002.bmp" becomes "tab_01/002.bmp", and on
            // the branch server it becomes "tab_01/002.png". The rewritten body is stored back on
            // the message.
            if ( this.message.getContent().contains("@local_image@emoticons/default/") )
                if ( Servers.sharedInstance().isVelrolix )  //@local_image@emoticons/default/002.bmp
                    this.message.setContent(this.message.getContent().replaceAll("@local_image@emoticons/", "").replaceAll("default/", "tab_01/").replaceAll(".bmp", ".png"));
                else
                    this.message.setContent(this.message.getContent().replaceAll("@local_image@emoticons/", "").replaceAll("default/", "tab_01/"));
            
            // The HTML-decoded body is what is rendered. The stored content stays in its earlier
            // form.
            String messageString = CmmStringUtil.decodeHTML2(this.message.getContent());  // HTML 디코딩
            
            // Image paths are rewritten only when the message has a non-empty list of local file
            // paths.
            if ( this.message.getbFilePathList() != null && this.message.getbFilePathList().size() > 0 )
            {  // 이미지 인라인 경로변경
                messageString = embedAttachmentPaths(messageString);
                contentView.getSettings().setAllowFileAccess(true);
                contentView.getSettings().setAllowFileAccessFromFileURLs(false);
                contentView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            }
            
            UCLog.e(TAG, "loadDataWithBaseURL: messageString = " + messageString);
            this.contentView.loadDataWithBaseURL("file:///android_asset/", messageString, "text/html", "UTF-8", null);
    
            // 파일
            if ( this.message.getFileCount() > 0 )
                this.fileDesc.setText("[" + this.message.getFileCount() + "] " + CmmStringUtil.getFileSizeFormat(this.message.getFileSize()) + "  " + this.message.getFileNameForDisplay());
            else
                this.attachLayout.setVisibility(View.GONE);  // 파일이 없는 경우 파일 레이아웃 숨김 처리
            
        }
        catch (Exception e)
        {
            // Any failure while binding is logged here and not rethrown, leaving the fields set so
            // far on screen.
            e.printStackTrace();
        }
    }
    
    private String embedAttachmentPaths(String messageString)
    {
        String processedMessage = "";
        // When CmmStringUtil.nullCheck yields an empty string, parsing is skipped and the input is
        // returned unchanged.
        if ( !CmmStringUtil.nullCheck(messageString, "").isEmpty() )
        {
            Document document = Jsoup.parse(messageString);
            // Jsoup always builds a body element, so this picks every img tag the parser placed
            // inside the body.
            Elements imgElements = document.select("BODY").select("IMG");
            if ( imgElements.size() > 0 )
            {
                for ( int i = 0; i < imgElements.size(); i++ )
                {
                    Element element = imgElements.get(i);
                    String src = element.attr("src");
                    for ( int j = 0; j < this.message.getbFilePathList().size(); j++ )
                    {
                        // Paths are tried in list order. After the first match rewrites the src,
                        // later paths fail the contains check below, so the first matching path
                        // wins.
                        if (src.contains(FileUtil.getFilename(this.message.getbFilePathList().get(j))))
                        {
                            // src values come from the original parse, while messageString changes
                            // as it goes. A src that appears twice is replaced everywhere on the
                            // first pass and is skipped the second time.
                            if ( messageString.contains(src) )
                            {   // 먼저 파일 prefix 기록해 주어야 한다.
                                // String.replace changes every occurrence of src, not only the
                                // attribute of this element.
                                processedMessage = messageString.replace(src, ("file://" + this.message.getbFilePathList().get(j)));
                                messageString = processedMessage;
                            }
                        }
                    }
                }
            }
        }
        // If nothing matched, processedMessage is still empty and the input is returned. Otherwise
        // both variables hold the same rewritten text.
        return processedMessage.isEmpty() ? messageString : processedMessage;
    }
    
    //translate
    private void showTranslateDialog(){
        // Builds a language-pick dialog and, on confirm, sends the current body for translation.
        // The first translated sentence replaces the WebView content on success.
        final Dialog dialog = new  Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.round_translate_dialog);
        dialog.setCanceledOnTouchOutside(true);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        ImageView btnClose = (ImageView)dialog.findViewById(R.id.btnClose);
        // The close icon is hidden, so the dialog is dismissed by an outside touch or by starting
        // the translation.
        btnClose.setVisibility(View.GONE);
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        LinearLayout layoutOption = (LinearLayout) dialog.findViewById(R.id.OptionLayout);
        layoutOption.setVisibility(View.GONE);
        TextView titleSub = (TextView)dialog.findViewById(R.id.subTitle);
        titleSub.setVisibility(View.GONE);

        // The language array comes from resources. The same list feeds both spinners and a map
        // from display name to code.
        List<String> languages = Arrays.asList(this.getContext().getResources().getStringArray(R.array.translateLanguage));
        final List<String> spinnerLanguages = new ArrayList<>();
        final HashMap<String, String> languageCodes = new HashMap<>();
        if(languages != null && languages.size() >0) {
            for (int j = 0; j < languages.size(); j++) {
                // Each entry must hold a '|'; the text before it is the display name and the text
                // after it is the code. The split is escaped because String.split takes a regular
                // expression.
                String[] lang = languages.get(j).split("\\|");
                languageCodes.put(lang[0], lang[1]);
                spinnerLanguages.add(lang[0]);
            }
        }

        final Spinner oLanguageSpinner = (Spinner)dialog.findViewById(R.id.oLanguage_spinner);
        ArrayAdapter<String> languageAdapter = new ArrayAdapter<String>(this.getContext(),R.layout.row_spinner, spinnerLanguages);
        oLanguageSpinner.setAdapter(languageAdapter);
        final Spinner tLanguageSpinner = (Spinner)dialog.findViewById(R.id.tLanguage_spinner);
        ArrayAdapter<String> languageAdapter2 = new ArrayAdapter<String>(this.getContext(),R.layout.row_spinner, spinnerLanguages);
        tLanguageSpinner.setAdapter(languageAdapter2);
        // TranslateUtil sets the initial source selection and keeps the two spinners linked. Both
        // calls need the adapters set first.
        TranslateUtil.selectSourceLanguage(this.getContext(),oLanguageSpinner, tLanguageSpinner);
        TranslateUtil.syncSpinners(this.getContext(),oLanguageSpinner, tLanguageSpinner);

        final TextView btnOK = (TextView)dialog.findViewById(R.id.btnTranslate);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker closes before the loading dialog opens, so the two dialogs never show
                // at the same time.
                dialog.dismiss();
                loadingDialog = RoundDialog.showLoadingDialog(getContext(),
                        null,getString(R.string.sen012));
                loadingDialog.show();

                TranslateRequest translateRequest =  new TranslateRequest() ;

                // Spinner items are display names, so each one is mapped back to its code through
                // languageCodes.
                translateRequest.sourceLanguage = languageCodes.get(oLanguageSpinner.getSelectedItem().toString());
                translateRequest.targetLanguage = languageCodes.get(tLanguageSpinner.getSelectedItem().toString());
                // The chosen pair is saved in Config so it can serve as the default next time.
                Config.sharedInstance().setSaveTranslateSourceLanguage(getContext(),languageCodes.get(oLanguageSpinner.getSelectedItem().toString()));
                Config.sharedInstance().setSaveTranslateResultLanguage(getContext(),languageCodes.get(tLanguageSpinner.getSelectedItem().toString()));
                // Output state in TranslateUtil is reset for the source code and pointed at the
                // target code before the request is sent.
                TranslateUtil.resetOutput(languageCodes.get(oLanguageSpinner.getSelectedItem().toString()));
                TranslateUtil.setOutputDir(languageCodes.get(tLanguageSpinner.getSelectedItem().toString()));

                // Only sends when the original is on screen. Through the menu this dialog is
                // opened only when translated is false.
                if(!translated) {
                    translateRequest.type = "text";
                    translateRequest.requestTranslation(getContext(), message.getContent(), new TranslateRequest.TranslateCallback() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            try {

                                // The data object is parsed, and then its translated field is
                                // parsed again with an explicit List<TranslatedSentence> type, so
                                // Gson builds the typed elements.
                                TranslationResponse data = gson.fromJson(result.getJSONObject("data").toString(), TranslationResponse.class);
                                Type listIntentType = new TypeToken<List<TranslatedSentence>>() {
                                }.getType();
                                data.setTranslated((List<TranslatedSentence>) gson.fromJson(result.getJSONObject("data").get("translated").toString(), listIntentType));
                                // Only the first translated sentence is rendered, HTML-decoded,
                                // against the same asset base as the original body.
                                contentView.loadDataWithBaseURL("file:///android_asset/",CmmStringUtil.decodeHTML2(data.getTranslated().get(0).describe()), "text/html","UTF-8", null);
                                btnOK.setText(getText(R.string.translate_view_origin));
                                // Set after a successful render, so the menu then offers going
                                // back to the original.
                                translated = true;
                                if (loadingDialog != null && loadingDialog.isShowing())
                                    loadingDialog.dismiss();

                            } catch (JSONException e) {
                                if (loadingDialog != null && loadingDialog.isShowing())
                                    loadingDialog.dismiss();
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // On a network error the loading dialog is closed, R.string.sen011 is
                            // toasted, and translated stays false.
                            if (loadingDialog != null && loadingDialog.isShowing())
                                loadingDialog.dismiss();
                            Toast.makeText(getContext(),getString(R.string.sen011), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

        dialog.show();
    }

    /**
     * Flips between views. When a translation is showing, it reloads the decoded original body and
     * clears the flag; otherwise it opens the language dialog.
     */
    private void toggleTranslation(){
        if(translated){
            contentView.loadDataWithBaseURL("file:///android_asset/",CmmStringUtil.decodeHTML2(message.getContent()), "text/html","UTF-8", null);
            translated =false;
        }
        else {
            showTranslateDialog();
        }
    }

    /**
     * Builds the options list every time it is opened. It always has three compose entries, a
     * translation entry when the login rule allows it, and a receiver-list entry for some
     * non-received messages.
     */
    public void showMenuDialog()
    {
        ArrayList<RoundDialog.MenuListItem> menuItems = new ArrayList<RoundDialog.MenuListItem> ();
        menuItems.add(new RoundDialog.MenuListItem(getString(R.string.lb075), new RoundDialog.MenuListDialogCallback() {
            @Override
            public void onMenuClicked() {
                ComposeMessageFragment composeFragment = new ComposeMessageFragment();
                // The three compose entries differ only in sendMode (1, 2 or 3), and each passes
                // this message as originalMessage.
                composeFragment.sendMode = 1;
                composeFragment.originalMessage = message;
                ActivityStack.getInstance().postFragmentSwap(composeFragment);
            }
        }));
        menuItems.add(new RoundDialog.MenuListItem(getString(R.string.lb076), new RoundDialog.MenuListDialogCallback() {
            @Override
            public void onMenuClicked() {
                ComposeMessageFragment composeFragment = new ComposeMessageFragment();
                composeFragment.sendMode = 2;
                composeFragment.originalMessage = message;
                ActivityStack.getInstance().postFragmentSwap(composeFragment);
            }
        }));
        menuItems.add(new RoundDialog.MenuListItem(getString(R.string.lb077), new RoundDialog.MenuListDialogCallback() {
            @Override
            public void onMenuClicked() {
                ComposeMessageFragment composeFragment = new ComposeMessageFragment();
                composeFragment.sendMode = 3;
                composeFragment.originalMessage = message;
                ActivityStack.getInstance().postFragmentSwap(composeFragment);
            }
        }));
        // The translation entry's label depends on the translated flag. Both labels call
        // toggleTranslation, which performs the matching action.
        if(LoginUserVO.sharedInstance().isRuleURL40Twigfarm())
            if(translated)
                menuItems.add(new RoundDialog.MenuListItem(getString(R.string.translate_view_origin), new RoundDialog.MenuListDialogCallback() {
                    @Override
                    public void onMenuClicked() {
                        toggleTranslation();
                    }
                }));
            else
                menuItems.add(new RoundDialog.MenuListItem(getString(R.string.translate_menu), new RoundDialog.MenuListDialogCallback() {
                    @Override
                    public void onMenuClicked() {
                        toggleTranslation();
                    }
                }));

        // The receiver-list entry is shown only for messages that are not received and whose
        // resGubun is not 3.
        if (!message.getKind().equals("recv") && message.getResGubun() != 3)
        {
            menuItems.add(new RoundDialog.MenuListItem(getString(R.string.lb119), new RoundDialog.MenuListDialogCallback() {
                @Override
                public void onMenuClicked() {
                    MessageReceiverFragment messageReceiverFragment = new MessageReceiverFragment();
                    messageReceiverFragment.message = message;
                    messageReceiverFragment.buddies = message.getRecieveList(1);
                    messageReceiverFragment.sendType = 1;
                    ActivityStack.getInstance().postFragmentHide(messageReceiverFragment);
                }
            }));
        }

        if ( menuItems.size() > 0 )
            RoundDialog.showMenuListDialog(this.getContext(), menuItems);
    }
    
    /**
     * Posts event 201 to PresentationTask. Parameters are set only for type 2; any other type
     * posts the event with none.
     */
    public void requestSenderInfo(String key, int type, String msgKey)
    {
        // 언어처리 형식으로 발신자명을 가져오도록 한다.
        PresentationTask.Event event = new PresentationTask.Event(201);
        // param3 carries the message key, the value that onMessage case 2 compares with its own
        // message key.
        if ( type == 2 )
        {
            event.param1 = key;
            event.param2 = type;  // type : 2 -> 매칭 콜백을 구별하기 위해
            event.param3 = msgKey;
        }
        PresentationTask.getInstance().postEvent(event);
    }
    
    // 언어처리 수신자 목록 정보를 요청한다.
    public void requestReceiverNames(ArrayList<BuddyVO> receivers, int type, ArrayList<String> messages)
    {
        // 언어처리 형식으로 수신자명을 가져오도록 한다.
        PresentationTask.Event event = new PresentationTask.Event(202);
        // Types 3 and 4 fill the same fields except param2, which marks a receiver or CC request
        // to match onMessage cases 3 and 4. Any other type posts event 202 with no list.
        if ( type == 3 )
        {
            event.keyList = messages;  // 응답 비동기에서 구별할 수 있도록 메시지 키를 전달한다.
            event.param2 = 3;  // receiverName call
            event.buddyList = receivers;
        }
        else if ( type == 4 )
        {
            event.keyList = messages;
            event.param2 = 4;  // cc receiverName call
            event.buddyList = receivers;
        }
        PresentationTask.getInstance().postEvent(event);
    }
}
