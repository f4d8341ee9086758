package com.belrolia.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;
import com.belrolia.data.ChatMstVO;
import com.belrolia.data.ChatVO;
import com.belrolia.data.Chats;
import com.belrolia.data.FileVO;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.Servers;
import com.belrolia.sip.SipUtil;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.DateUtil;
import com.belrolia.util.FileUtil;
import com.belrolia.util.RoundDialog;
import com.belrolia.util.RoundDialog.MenuListDialogCallback;
import com.belrolia.util.RoundDialog.MenuListItem;
import com.belrolia.view.ChatMessageViewHolder;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;
import com.unnamed.b.atv.view.VerticalScrollView;

import app.common.meeting.ZoomApiClient;
import app.filetransfer.PresentationTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 채팅뷰 화면
 * 채팅 데이터 목록을 표시하는 화면이다.
 */
public class ChatViewActivity extends FragmentActivity implements View.OnClickListener {

	private static final String TAG = ChatViewActivity.class.getSimpleName();
	public ChatMstVO chatRoom;

	// keyboard visible state
	private boolean inputFocused = false;
	// 채팅리스트를 가르킬 루트 노드 객체
	private TreeNode rootNode;
	// 채팅 대화를 조회하는 뷰
	private AndroidTreeView treeView;
	// 채팅대화 스크롤 객체
	private VerticalScrollView scrollView;
	private SwipeRefreshLayout swipeRefresh;
	private EditText inputEdit;

	private LoginUserVO loginUser;
	private TextView titleView;

	List<String> emoticonKeys;
	private ChatVO currentChat;

	/**
	 * This is true while bottomPanel is visible. See toggleBottomPanel.
	 */
	private boolean attachHidden = true;

	// 텍스트 입력시 표시되는 '보내기' 버튼객체
	private Button sendButton;
	// + / x (닫기)를 표시하는 아이콘 객체
	private MaterialIconView sendIcon;
	// 첨부파일 버튼객체
	private MaterialIconView attachButtonIcon;
	private RelativeLayout bottomPanel;
	private ViewPager viewPager;
	private static AssetManager assetManager;
	/**
	 * This is the base bottom margin of swipeRefresh when the attach panel is closed.
	 */
	private int bottomMarginPx;
	boolean hasUnread = false;
	boolean chatLoaded = false;
	private Dialog progressDialog;

	private boolean commandSent = false;

	public static Toast toast;

	private ProgressBar loadingBar;

	private FragmentCallback backCallback;

	/**
	 * 오류 다이얼로그를 표시한다.
	 */
	public void showErrorDialog() {
		RoundDialog.showDialog(ChatViewActivity.this,
				null,
				getString(R.string.sen331),
				null,
				null, null,
				0,
				true);
	}

	public interface FragmentCallback {
		public void onAction();
	}

	public void setListener(FragmentCallback _backCallback) {
		backCallback = _backCallback;
	}

	/**
	 * 프로그래스 다이얼로그를 없앤다.
	 */
	public void dismissProgress() {
		// The progress dialog may be null or already closed. Swipe refresh is stopped in every
		// case.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		swipeRefresh.setRefreshing(false);
	}

	/**
	 * The attach flag reads inverted: true means bottomPanel is shown. The closed state uses only
	 * bottomMarginPx, and the open state adds 200 dp so the list ends above the panel. The delayed
	 * branch flips the flag only after 150 ms, so this method returns false on both paths.
	 */
	public boolean toggleBottomPanel(int params) {
		if (attachHidden) {
			bottomPanel.setVisibility(View.GONE);

			// 기존 마진타입 변경(세로 -> 가로)
			ViewGroup.MarginLayoutParams layoutParam = (ViewGroup.MarginLayoutParams) swipeRefresh.getLayoutParams();
			layoutParam.bottomMargin = bottomMarginPx;
			swipeRefresh.requestLayout();

			sendIcon.setImageDrawable(MaterialDrawableBuilder.with(ChatViewActivity.this).setIcon(MaterialDrawableBuilder.IconValue.PLUS).setColor(Color.parseColor("#BDBDBD")).build());
			attachHidden = false;
		} else {

			hideKeyboard();
			// The keyboard is hidden first and the panel is shown 150 ms later, so the keyboard
			// and the panel are not laid out at the same time. The state flag changes inside this
			// runnable, not when the method returns.
			bottomPanel.postDelayed(new Runnable() {
				@Override
				public void run() {

					viewPager.setCurrentItem(0);
					// 기존 마진타입 변경(가로 -> 세로)
					ViewGroup.MarginLayoutParams layoutParam = (ViewGroup.MarginLayoutParams) swipeRefresh.getLayoutParams();
					layoutParam.bottomMargin = bottomMarginPx + CmmAndUtil.dpToPx(200, getResources());
					swipeRefresh.requestLayout();
					bottomPanel.setVisibility(View.VISIBLE);
					attachHidden = true;
					sendIcon.setImageDrawable(MaterialDrawableBuilder.with(ChatViewActivity.this).setIcon(MaterialDrawableBuilder.IconValue.CLOSE).setColor(Color.parseColor("#BDBDBD")).build());
				}
			}, 150);
		}

		return attachHidden;
	}

	/**
	 * 1:1 or Conference button menu
	 */
	public void showCallMenu() {
		ArrayList<MenuListItem> menuList = new ArrayList<>();
		menuList.add(new MenuListItem(getString(R.string.sip016), new MenuListDialogCallback() {
			@Override
			public void onMenuClicked() {
				startCall(false);
			}
		}));
		menuList.add(new MenuListItem(getString(R.string.sip017), new MenuListDialogCallback() {
			@Override
			public void onMenuClicked() {
				startCall(true);

			}
		}));

		if (menuList.size() > 0) {
			RoundDialog.showMenuListDialog(this, menuList);
		}
	}

	/**
	 * 1:1(연결지정) Conference(전체연결) 시작 버튼 구분
	 */
	public void showConferenceMenu() {
		ArrayList<MenuListItem> menuList = new ArrayList<>();
		menuList.add(new MenuListItem(getString(R.string.sip016), new MenuListDialogCallback() {
			@Override
			public void onMenuClicked() {
				Log.i(TAG, "## start conference voice call with chatRoomKey: " + chatRoom.getChatRoomKey());
				// The video flag and the conference room are set before generateAccessToken. That
				// call is told which step, conference room creation, should follow.
				SipUtil.sharedInstance().setVideo(false);
				SipUtil.sharedInstance().setChatMstVOConf(Chats.sharedInstance().getCurrentChatMst());
				SipUtil.sharedInstance().generateAccessToken(SipUtil.NextEventType.PORTSIP_SERVER_CONFERENCE_ROOM_CREATE);
			}
		}));
		menuList.add(new MenuListItem(getString(R.string.sip017), new MenuListDialogCallback() {
			@Override
			public void onMenuClicked() {
				Log.i(TAG, "## start conference video call with chatRoomKey: " + chatRoom.getChatRoomKey());
				// This is the same as the voice item except that video is set to true.
				SipUtil.sharedInstance().setVideo(true);
				SipUtil.sharedInstance().setChatMstVOConf(Chats.sharedInstance().getCurrentChatMst());
				SipUtil.sharedInstance().generateAccessToken(SipUtil.NextEventType.PORTSIP_SERVER_CONFERENCE_ROOM_CREATE);
			}
		}));

		if (menuList.size() > 0) {
			RoundDialog.showMenuListDialog(this, menuList);
		}
	}

	public void setInputEnabled(boolean enabled) {
		inputEdit.setEnabled(!enabled);
		sendButton.setEnabled(!enabled);
		sendIcon.setEnabled(!enabled);
		attachButtonIcon.setEnabled(!enabled);

		if (enabled) {
			if (attachHidden) {
				hideAttachPanel(0);
			}
		}
	}

	public void showLoadingBar() {
		loadingBar.setVisibility(View.VISIBLE);
	}

	public void hideLoadingBar() {
		if (loadingBar.getVisibility() != View.GONE) {
			loadingBar.setVisibility(View.GONE);
		}
	}

	@SuppressLint("StringFormatInvalid")
	public void sendFile(String filePath, Bitmap thumb) {
		try{

			boolean abort = false;

			// The offline check runs before the size check. When either rule applies and nobody in
			// the room is online, nothing is queued and the file is left untouched.
			if((Servers.sharedInstance().isHanta || LoginUserVO.sharedInstance().getRuleComp50OfflineDontSendChat()) && !chatRoom.hasOnlineChatUser()){
				RoundDialog.showDialog(ChatViewActivity.this,
						null,
						getString(R.string.sen046),
						null,
						null, null,
						0,
						true);
				return;
			}

			if(Long.valueOf(LoginUserVO.sharedInstance().getRuleFile2MaxAttachSize()) > 0){
				int delta = 0;
				// 파일의 크기 검사
				File file = new File(filePath);
				delta += file.length();
				// MB 값을 byte로 바꾼다.
				long ruleValue = 0;
				try {
					ruleValue = Long.valueOf(LoginUserVO.sharedInstance().getRuleFile2MaxAttachSize());
					// The rule value is in megabytes and is converted to bytes. For example, 10
					// becomes 10 × 1048576 = 10,485,760 bytes. A file one byte larger than this
					// aborts the send.
					ruleValue *= 1048576;
				} catch(NumberFormatException e){}
				abort = delta > ruleValue;
				if(abort){
					RoundDialog.showDialog(ChatViewActivity.this,
							null,
							String.format(getString(R.string.sen073), (Long.valueOf(LoginUserVO.sharedInstance().getRuleFile2MaxAttachSize()))),
							null,
							null, null,
							0,
							true);
				}
			}

			// When the size check aborts, the thumbnail is recycled because no ChatVO will hold
			// it.
			if(abort){
				if(thumb != null){
					thumb.recycle();
				}
				return;
			}

			File file = new File(filePath);
			FileVO fVo;
			fVo = new FileVO(file);

			// Set information of CHAT_VO for a sending file
			ChatVO chatVo = chatRoom.getNewChatVO();

			// The read and receive times equal the send time because the sender has already seen
			// the message.
			chatVo.setChatCmd(15035);
			chatVo.setChatSayId(LoginUserVO.sharedInstance().getUserId());
			chatVo.setChatSayName(LoginUserVO.sharedInstance().getUserName());
			chatVo.setChatSayUserKind(1);
			chatVo.setChatContent(fVo.getFileName());
			chatVo.setChatContentInf(fVo.getFileName());


			// 1. Make GMT time of now
			// 2. Store GMT time about a sending its file chat
			chatVo.setChatGmtSendDate(DateUtil.getTimeGmt());
			chatVo.setChatGmtReadDate(DateUtil.getTimeGmt());	// 자신이 보낸 message 이므로 읽은 시간 = 보낸 시간
			chatVo.setChatGmtRecvDate(DateUtil.getTimeGmt());	// 자신이 보낸 message 이므로 받은 시간 = 보낸 시간

			chatVo.setTransState("0");

			Log.d("sendFile: devuser", "" + chatVo.getChatLocalSendDate());
			Log.d("sendFile: devuser", "" + chatVo.getChatLocalRecvDate());

			// Room titles stored in the entry names use a separate builder for the destination id.
			chatVo.setChatDestId(chatRoom.getEntryUserNames().startsWith("BELROLIA_CHAT_ROOM_TITLE") ?
					chatRoom.makeDestIdForNormalWithTitle(chatRoom.getEntryUserNames(), true) :
					chatRoom.makeDestIdForNormal(true));

			chatVo.setChatTempRoomKey(chatRoom.getChatRoomKey());
			// set chat line number
			chatVo.setChatLineNumber(chatRoom.getChatNewLineNumber());
			chatVo.setChatLineReadCount(1); // for sending
			// The sender counts as the one reader, so the unread count is the number of buddies
			// minus one. For example, 4 buddies give 1 read and 3 unread.
			chatVo.setChatLineUnreadCount(chatRoom.getChatBuddyList().size() - 1);
			chatVo.setFileTransState(1);
			chatVo.setFileNameo(fVo.getFilePath());
			chatVo.setFileNamer("");

			chatVo.setFileVo(fVo);
			chatVo.makeChatContentFileKind();

			if (!Servers.sharedInstance().isCHEONGSHIM || !Servers.sharedInstance().isHanWhaParm) {
				chatVo.makeThumbImage(file, thumb);
			}
			PresentationTask.getInstance().cacheChat(chatVo);

			PresentationTask.Event ev;
			// Event 69 is used while the room has no key yet, whether null or empty. Otherwise
			// event 67 is used. Both get the room and the chat in obj1 and obj2.
			if (chatRoom.getChatRoomKey() == null || chatRoom.getChatRoomKey().equals("")) {
				ev = new PresentationTask.Event(69);
			} else {
				ev = new PresentationTask.Event(67);
			}

			ev.obj1 = chatRoom;
			ev.obj2 = chatVo;

			PresentationTask.getInstance().sendEvent(ev);

			// The chat is added to chatRoom.getChatDataList() and as a child of rootNode, in that
			// order, so both keep the same positions. onChatDeleted depends on this to find a tree
			// child by list index.
			chatRoom.getChatDataList().add(chatVo);

			TreeNode node = new TreeNode(chatVo).setViewHolder(new ChatMessageViewHolder(ChatViewActivity.this));
			treeView.addNode(rootNode, node);
			// The scroll is posted so that it runs after the new node has been laid out. Scrolling
			// right away would stop above the new message.
			scrollView.post(new Runnable() {
				@Override
				public void run() {
					scrollView.fullScroll(View.FOCUS_DOWN);
				}
			});
		} catch(Exception e){
			e.printStackTrace();
			RoundDialog.showDialog(ChatViewActivity.this,
					null,
					getString(R.string.sen140),
					null,
					null, null,
					0,
					true);
		}
	}

	public void startVideoMeeting(JSONObject jsonObject) {
		if (!"".equals(CmmStringUtil.nullCheck(jsonObject.toString(), ""))) {
			RoundDialog.showInputDialog(this, getString(R.string.videoMeeting_makeRoom), getString(R.string.videoMeeting_title), new RoundDialog.InputDialogCallback() {
				@Override
				public void onPositiveClicked(Dialog dialog, CharSequence input) {
					// A blank or whitespace-only topic leaves the dialog open and shows a toast.
					// Newlines are removed after trimming, so "a\nb" becomes "ab".
					if (input.toString().trim().length() > 0) {
						// "\n" 삭제 & 입력된 topic 가져오기
						String topic = input.toString().trim().replaceAll("\n", "");

						dialog.dismiss();

						ZoomApiClient.getInstance().createRoom(ChatViewActivity.this, topic, new ZoomApiClient.Callback() {
							@Override
							public void onResponse(JSONObject rootObj) {
								if (!"".equals(CmmStringUtil.nullCheck(rootObj.toString(), ""))) {
									try {
										String startUrl = rootObj.getString("start_url");
										String joinUrl = rootObj.getString("join_url");
										// This topic comes from the server response and hides the
										// topic that was typed in. The chat is built from the
										// response value.
										String topic = rootObj.getString("topic");

										currentChat = chatRoom.createZoomMeetingChatVO(LoginUserVO.sharedInstance(), startUrl, joinUrl, topic);

										PresentationTask.Event ev;
										if (chatRoom.getChatRoomKey() == null || chatRoom.getChatRoomKey().equals("")) {
											ev = new PresentationTask.Event(69);
										} else {
											ev = new PresentationTask.Event(67);
										}

										ev.obj1 = chatRoom;
										ev.obj2 = currentChat;

										PresentationTask.getInstance().sendEvent(ev);
										PresentationTask.getInstance().cacheChat(currentChat);
									} catch (JSONException e) {
										e.printStackTrace();
										Toast.makeText(ChatViewActivity.this, getString(R.string.zoomApi_notStartMeeting), Toast.LENGTH_SHORT).show();
									}
								}
							}

							@Override
							public void onError(String errorMessage) {
								Toast.makeText(ChatViewActivity.this, getString(R.string.zoomApi_notStartMeeting), Toast.LENGTH_SHORT).show();
							}
						});

					} else {
						Toast.makeText(ChatViewActivity.this, getString(R.string.videoMeeting_RoomTitle_Check), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onNegativeClicked() {
					// do nothing
				}
			}, 1, true, true);

		} else {
			RoundDialog.showDialog(ChatViewActivity.this, getString(R.string.zoomApi_unKnownUser));
		}
	}

	/**
	 * 삭제된 대화를 목록에서 갱신한다.
	 */
	public void onChatDeleted(ChatVO chatVo) {
		Log.d(TAG, "chatview -> deletedChat chatVo = " + chatVo.toString());
		int index = chatRoom.getChatDataList().indexOf(chatVo);
		Log.d(TAG, "chatview -> deletedChat index = " + index);
		// A list index is used as the child index of rootNode, which is only valid while both hold
		// the same chats in the same order. A chat not in the list, where index is -1, is ignored.
		if (index >= 0) {
			TreeNode child = rootNode.getChild(index);
			child.setValue(chatVo);
			child.reloadData();
		}
	}

	public void onSendFailed() {
		this.dismissProgress();
		stopRefreshing();
		Toast.makeText(ChatViewActivity.this, R.string.sen091, Toast.LENGTH_SHORT).show();
	}

	public void stopRefreshing() {
		swipeRefresh.setRefreshing(false);
	}

	public void showMessage() {
		Toast.makeText(this, R.string.sen053, Toast.LENGTH_LONG).show();
	}

	public void openUrlInChrome(String url) {
		if (!CmmStringUtil.nullCheck(url, "").isEmpty()) {
			Intent globalIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			try {
				// getPackageInfo throws NameNotFoundException when Chrome is not installed. The
				// intent then has no package set, and any app that handles ACTION_VIEW may open
				// it.
				getApplicationContext().getPackageManager().getPackageInfo("com.android.chrome", PackageManager.GET_ACTIVITIES);
				globalIntent.setPackage("com.android.chrome");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} finally {
				// Because this is in finally, the activity starts whether or not Chrome was found.
				// Only a null or empty url skips it.
				startActivity(globalIntent);
			}
		}
	}

	public void openVideoMeetingUrl(String startUrl, String joinUrl) {
		// Both URLs must be non-empty. Otherwise nothing is opened.
		if (!CmmStringUtil.nullCheck(startUrl, "").isEmpty() && !CmmStringUtil.nullCheck(joinUrl, "").isEmpty()) {
			Intent globalIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CmmAndUtil.convertVideoMeetingURL(startUrl, joinUrl)));
			try {
				getApplicationContext().getPackageManager().getPackageInfo("com.android.chrome", PackageManager.GET_ACTIVITIES);
				globalIntent.setPackage("com.android.chrome");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} finally {
				startActivity(globalIntent);
			}
		}
	}

	public void onChatItemLongClick(TreeNode node, Object value) {
		if (inputFocused) {
			hideKeyboard();
		}

		final ChatVO chatVo = (ChatVO) value;

		ArrayList<MenuListItem> menuList = new ArrayList<>();
		menuList.add(new MenuListItem(getString(R.string.lb216), new MenuListDialogCallback() {
			@Override
			public void onMenuClicked() {
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(chatVo.getChatContent());
				Toast.makeText(ChatViewActivity.this, getString(R.string.sen233), Toast.LENGTH_SHORT).show();
			}
		}));
		// Saving to the video directory is offered only for content kind 3. It does nothing when
		// the chat has no FileVO.
		if (chatVo.getChatContentKind() == 3) {
			menuList.add(new MenuListItem(getString(R.string.lb244), new MenuListDialogCallback() {
				@Override
				public void onMenuClicked() {
					FileVO fileVo = chatVo.getFileVo();
					if (fileVo != null) {
						FileUtil.copyToVideoDirectory(ChatViewActivity.this, fileVo);
						Toast.makeText(ChatViewActivity.this, R.string.sen240, Toast.LENGTH_SHORT).show();
					}
				}
			}));
		}

		menuList.add(new MenuListItem(getString(R.string.lb217), new MenuListDialogCallback() {
			@Override
			public void onMenuClicked() {
				((MainApplication) getApplication()).setPendingOpenChat(chatVo);
				ActivityNavigator.getInstance().launchActivityDirect(ChatViewActivity.this, ShareListActivity.class);
			}
		}));

		// Delete is offered only when the rule allows it and the chat was sent by the logged-in
		// user.
		if (LoginUserVO.sharedInstance().getRuleChat33DeleteChat() && chatVo.getChatSayId().equals(LoginUserVO.sharedInstance().buddyVo.getUserId())) {
			menuList.add(new MenuListItem(getString(R.string.lb095), new MenuClickListener(this, chatVo)));
		}

		if (loginUser.isRuleURL40Twigfarm()) {
			if ((chatVo.getChatContentKind() == 1 || chatVo.getChatContentKind() == 5)) {
				// Translation is offered for kinds 1 and 5 unless the font marks an emoticon with
				// no text. An emoticon that carries text still qualifies.
				if (!chatVo.getChatFontName().startsWith("EMOTICON") || (chatVo.getChatFontName().startsWith("EMOTICON") && chatVo.getChatContent().length() > 0)) {
					menuList.add(new MenuListItem(getString(R.string.translate_menu), new MenuListDialogCallback() {
						@Override
						public void onMenuClicked() {
							clearBottomFragment();
							translateChat(chatVo);
						}
					}));
				}
			}
		}

		if (menuList.size() > 0) {
			RoundDialog.showMenuListDialog(ChatViewActivity.this, menuList);
		}
	}

	/**
	 * viewpager 안에 들어있는 fragment를 반환.
	 * @param position
	 * @return
	 */
	public Fragment getPageFragment(int position){
		// FragmentPagerAdapter tags its pages as "android:switcher:<pager id>:<item id>". This
		// returns null for a page that has not been created yet. The adapter must be a
		// FragmentPagerAdapter or the cast fails.
		return getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + ((FragmentPagerAdapter) viewPager.getAdapter()).getItemId(position));
	}
}
