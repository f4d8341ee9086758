package com.belrolia.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.c;
import androidx.fragment.app.l_2;
import androidx.fragment.app.o_2;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.chat.type.GlobalValues;
import app.filetransfer.PresentationTask;
import app.translate.model.TranslationStatus;

import com.android.volley.RequestQueue;
import com.belrolia.data.BuddyVO;
import com.belrolia.data.ChatMstVO;
import com.belrolia.data.ChatVO;
import com.belrolia.data.FileVO;
import com.belrolia.data.LoginUserVO;
import com.belrolia.db.ChatDatabase;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.CmmImageGetter;
import com.belrolia.util.Config;
import com.belrolia.util.FileUtil;
import com.belrolia.util.RoundDialog;
import com.belrolia.view.ChatMessageViewHolder;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ChatViewActivity extends c implements View.OnClickListener {
	private static final String TAG = ChatViewActivity.class.getSimpleName();
	public ChatMstVO chatRoom;

	//////// VIEW 전역 변수 ////////
	private AndroidTreeView treeView;
	private TreeNode rootNode;
	private TextView titleView;
	private TextView groupCountView;
	private EditText inputEdit;
	private MaterialIconView sendIcon;

	private String chatRoomKey;

	private Long downloadId;

	// 최초 윈도우 포커스 시 하단 여백 설정 여부
	private boolean enableScrollBottom = true;

	// attach Layout
	private boolean attachHidden = true;
	private int attachHeight;

	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	private Dialog progressDialog;
	private boolean loading = false;

	private ConstraintLayout inputBarLayout;
	private SwipeRefreshLayout swipeRefresh;
	private RelativeLayout attachLayout;

	// 기본 패딩 값
	private int bottomMarginPx;

	// 1분 timer 값
	private Timer pauseTimer;

	public void refreshTitle() {
		try {
			if (chatRoom.getChatRoomType() == 4) {
				titleView.setText(chatRoom.getEntryUserNames());
			} else if (chatRoom.getEntryUserNames().startsWith("BELROLIA_CHAT_ROOM_TITLE")) {
				// Keep only the text after the last "BELROLIA_CHAT_ROOM_TITLE" marker, so a repeated
				// marker still leaves just the custom title.
				String title = chatRoom.getEntryUserNames().substring(
						chatRoom.getEntryUserNames().lastIndexOf("BELROLIA_CHAT_ROOM_TITLE") + "BELROLIA_CHAT_ROOM_TITLE".length(),
						chatRoom.getEntryUserNames().length());
				// Character 20 is removed from the displayed title after trimming the surrounding
				// whitespace.
				if (title.contains(Character.toString((char) 20))) {
					title = title.trim();
					titleView.setText(title.replaceAll(Character.toString((char) 20), ""));
				} else {
					title = title.trim();
					titleView.setText(title);
				}
			} else {
				if (chatRoom.getEntryUserNames() != null && chatRoom.getEntryUserNames().length() > 0) {
					if (chatRoom.getChatBuddyListSize() > 2) {
						titleView.setText(getString(R.string.lb430));
					} else {
						titleView.setText(chatRoom.getEntryUserNames());
					}
				} else {
					if (chatRoom.isOnlyMyChatRoom(LoginUserVO.sharedInstance().getUserId())) {
						titleView.setText(LoginUserVO.sharedInstance().buddyVo.getUserName());
					} else {
						if (chatRoom.getChatBuddyListSize() > 2) {
							titleView.setText(getString(R.string.lb430));
						} else {
							// In a two-person room with no stored names, show whichever buddy is
							// not the logged-in user. This assumes the buddy list holds at least
							// two entries.
							if (LoginUserVO.sharedInstance().buddyVo.getUserName().equals(((BuddyVO) chatRoom.getChatBuddyList().get(0)).getUserName())) {
								titleView.setText(((BuddyVO) chatRoom.getChatBuddyList().get(1)).getUserName());
							} else {
								titleView.setText(((BuddyVO) chatRoom.getChatBuddyList().get(0)).getUserName());
							}
						}
					}
				}
			}

			// The member count shows only for room types 2 and 3 with a non-empty buddy list;
			// otherwise it is hidden and cleared.
			if ((chatRoom.getChatRoomType() == 2 || chatRoom.getChatRoomType() == 3)
					&& chatRoom.getChatBuddyListSize() > 0) {
				groupCountView.setVisibility(View.VISIBLE);
				if (Config.sharedInstance().enableNewTitleBar) {
					groupCountView.setText(String.format("%d", chatRoom.getChatBuddyListSize()));
				} else {
					groupCountView.setText(String.format("(%d)", chatRoom.getChatBuddyListSize()));
				}
			} else {
				groupCountView.setVisibility(View.GONE);
				groupCountView.setText("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//첨부파트 히든
	public void hideAttachPanel(int animation) {
		// This runs only while attachHidden is true. It clears the flag, so a second call returns
		// at once.
		if (!attachHidden) {
			return;
		}

		attachLayout.clearAnimation();
		attachHidden = false;
		attachLayout.setVisibility(View.GONE);

		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) swipeRefresh.getLayoutParams();
		// Restore the list's bottom margin to the input bar height measured on first focus, so the
		// bar does not cover the last message.
		params.bottomMargin = bottomMarginPx;
		swipeRefresh.requestLayout();
		sendIcon.setImageDrawable(MaterialDrawableBuilder.with(this).setIcon(MaterialDrawableBuilder.IconValue.PLUS).setColor(Color.parseColor("#BDBDBD")).build());

	}

	/**
	 * 첨부레이어 레이아웃 설정
	 */
	public void setupAttachLayout() {
		attachHidden = false;
		// The attach panel is fixed at 200dp, converted to pixels for this screen.
		attachHeight = CmmAndUtil.dpToPx(200, getResources());
		ViewGroup.LayoutParams params = attachLayout.getLayoutParams();
		params.height = attachHeight;
		attachLayout.requestLayout();
		attachLayout.setVisibility(View.GONE);
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// Each request code is reused as the activity request code for the capture it starts:
			// 6001 for photo, 6003 for video. Only the CAMERA grant is checked.
			case 6001:
				for (int i = 0; i < permissions.length; i++) {
					String permission = permissions[i];
					int grantResult = grantResults[i];

					if (permission.equals(Manifest.permission.CAMERA)) {
						if (grantResult == PackageManager.PERMISSION_GRANTED) {
							CmmAndUtil.startCameraPhoto(this, 6001);
						}
					}
				}
				break;

			case 6003:
				for (int i = 0; i < permissions.length; i++) {
					String permission = permissions[i];
					int grantResult = grantResults[i];

					if (permission.equals(Manifest.permission.CAMERA)) {
						if (grantResult == PackageManager.PERMISSION_GRANTED) {
							CmmAndUtil.startCameraVideo(this, 6003);
						}
					}
				}
				break;
		}
	}

	public static class ChatViewEvent {

		public int type;
		public int index;
		public int arg;
		public boolean flag;
		public String first;
		public String message;
		public String name;
		public String date;
		public String text;
		public String url;
		public String title;
		public String content;
		public String extraText;
		public String location;
		public Object payload;
		public Object extra;
		public FileVO file;
		public List<TranslationStatus> items;
		public ArrayList<ChatVO> chatList;
		public String senderName;
		public ArrayList<String> filePaths;

		public ChatViewEvent(int type) {
			this.type = type;
		}

		public ChatViewEvent(int type, int arg) {
			this.type = type;
			this.arg = arg;
		}

	}

	@Override
	public void onResume() {
		// Restore this room's unsent draft, which onPause saved as HTML.
		String savedHtml = prefs.getString(GlobalValues.roomKey, null);
		if (savedHtml != null) {
			boolean result = savedHtml.contains("<img src=\"tab_");
			try {
				if (result) {
					// Strip the paragraph and newline wrappers that Html.toHtml adds, so each
					// pause and resume cycle does not add extra lines. Drafts with "tab_" images
					// go through imageGetter.
					inputEdit.setText(Html.fromHtml(savedHtml.replace("<p dir=\"ltr\">", "").replace("<br>\n", "<br>").replace("</p>\n", ""), imageGetter, null));
					inputEdit.setSelection(inputEdit.getText().length());
				} else {
					inputEdit.setText(Html.fromHtml(
							savedHtml.replace("<p dir=\"ltr\">", "").replace("<br>\n", "<br>").replace("</p>\n", ""),
							CmmImageGetter.getInstanace(CmmAndUtil.dpToPx(18, getResources()),
									CmmAndUtil.dpToPx(18, getResources())), null));
					// Move the cursor to the end of the restored draft.
					inputEdit.setSelection(inputEdit.getText().length());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The download-complete receiver is registered only when this login rule is on.
		if (LoginUserVO.sharedInstance().isRuleURL40Twigfarm()) {
			IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
			registerReceiver(downloadReceiver, intentFilter);
		}
		ActivityStack.getInstance().setChatActive(false);
		// If the app was marked as backgrounded, report it as foreground again. Otherwise cancel
		// the one-minute pause timer so a quick return does not mark it backgrounded.
		if (ActivityStack.getInstance().isInBackground()) {
			ActivityStack.getInstance().onAppForeground(this);
		} else {
			if (pauseTimer != null) {
				pauseTimer.cancel();
				pauseTimer = null;
			}
		}
		super.onResume();
	}

	/**
	 * 링크의 Open Graph 정보를 가져와 미리보기를 갱신
	 */
	public class LinkPreviewTask extends AsyncTask<String, Void, Boolean> {
		private TreeNode treeNode;
		private ChatVO chatVo;
		private String linkUrl = null;
		private String imageUrl = null;
		private String linkTitle = null;
		private String linkDescription = null;

		public LinkPreviewTask(TreeNode treeNode, ChatVO chatVo) {
			this.treeNode = treeNode;
			this.chatVo = chatVo;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			String url = params[0];
			Document doc;
			try {
				doc = Jsoup.connect(url).get();
				Elements ogTags = doc.select("meta[property^=og:]");
				// A page with no og: meta tags gives false, and nothing is bound.
				if (ogTags.size() <= 0) {
					return new Boolean(false);
				}
				for (int i = 0; i < ogTags.size(); i++) {
					Element tag = ogTags.get(i);
					String property = tag.attr("property");
					// If a property appears more than once, the last tag wins.
					if ("og:url".equals(property)){
						linkUrl = tag.attr("content");
					}else if ("og:image".equals(property)) {
						imageUrl = tag.attr("content");
						if (imageUrl.startsWith("//")) {
							imageUrl = "http:".concat(imageUrl);
						}
					} else if ("og:description".equals(property)) {
						linkDescription = tag.attr("content");
					} else if ("og:title".equals(property)) {
						linkTitle = tag.attr("content");
					}
				}
				return new Boolean(true);
			} catch (Exception e) {
				e.printStackTrace();
				return new Boolean(false);
			}
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// This runs on the UI thread, so binding the view holder here is allowed.
			if (success) {
				((ChatMessageViewHolder) treeNode.getViewHolder()).bindOpenGraph(linkTitle, imageUrl, linkDescription, linkUrl);
				treeNode.setValue(chatVo);
				treeNode.reloadData();
			}
		}
	}

	private RequestQueue requestQueue;

	public static interface FragmentCallback {
		public void onAction();
	}

	public class ChatPagerAdapter extends o_2 {
		int count = 0;

		public ChatPagerAdapter(l_2 fm, final Context context, int count, ArrayList<String> imgList) {
			super(fm);
			new ArrayList<String>();
			this.count = count;
		}

		@Override
		public int d() {
			return this.count;
		}

		@Override
		public Fragment t(int position) {
			// Fragment pages are numbered from 1; position 0 creates page 1.
			return ChatPageFragment.newInstance(position + 1);
		}

		@Override
		public CharSequence f(int position) {
			return null;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs only on the first focus, because the input bar has a real height only after layout.
		if (enableScrollBottom == true) {
			bottomMarginPx = inputBarLayout.getHeight();
			attachLayout.requestLayout();
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) swipeRefresh.getLayoutParams();
			params.bottomMargin = bottomMarginPx;
			swipeRefresh.requestLayout();
			enableScrollBottom = false;
		}
	}

	@Override
	public void onPause() {
		ActivityStack.getInstance().setChatActive(true);
		// Save the draft as HTML under the room key; onResume restores it.
		String inputText = Html.toHtml(inputEdit.getText());
		prefsEditor = prefs.edit();
		prefsEditor.putString(GlobalValues.roomKey, inputText);
		prefsEditor.apply();
		// With a PIN code enabled, pausing leaves the room and posts event 62.
		if (Config.sharedInstance().enablePincode) {
			leaveChatRoom();
			EventBus.getDefault().post(new MainActivity.MessageEvent(62));
		}
		// A set loading flag skips the background timer once and is then cleared.
		if (loading) {
			loading = false;
		} else {
			if (ActivityStack.getInstance().isTopActivity(this)) {
				// After 60000 ms (one minute) without a resume, the app is marked backgrounded.
				// This runs on the Timer thread.
				pauseTimer = new Timer();
				pauseTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						if (!ActivityStack.getInstance().isInBackground()) {
							ActivityStack.getInstance().onAppBackground(ChatViewActivity.this);
						}
						pauseTimer = null;
					}
				}, 60000);
			}
		}
		super.onPause();
	}

	public class FileCopyTask extends AsyncTask<String[], Void, ArrayList<String>> {

		@Override
		protected ArrayList<String> doInBackground(String[]... params) {
			// Only the first array passed to execute is copied; output paths keep the input order.
			String[] args = params[0];
			ArrayList<String> filePaths = new ArrayList<String>();

			for (String filePath : args) {
				File copied = FileUtil.fileCopyForChat(new File(filePath));
				filePaths.add(copied.getPath());
			}

			return filePaths;
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			ChatViewEvent event = new ChatViewEvent(3);
			event.filePaths = result;
			EventBus.getDefault().post(event);

			// The loading dialog is dismissed only after the paths are posted as event 3.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = RoundDialog.showLoadingDialog(ChatViewActivity.this, null, getString(R.string.sen076));
		}
	}

	public boolean loadOlderChats(ChatMstVO chatMstVO) {
		// With an empty tree there is no anchor, so nothing is loaded.
		if (rootNode.getChildren().size() > 0) {
			// Child 0 is the oldest shown message; its send date bounds the query, which returns
			// at most 30 rows.
			ChatVO chatVo = (ChatVO) rootNode.getChild(0).getValue();
			ArrayList<ChatVO> chatList = new ArrayList<ChatVO>();
			ChatDatabase db = ChatDatabase.sharedInstance();
			chatList = db.getChatDataList(chatRoom, chatVo.getChatGmtSendDate(), 30);
			try {
				if (chatList.size() > 0) {
					ChatEvents.ChatEvent evt = new ChatEvents.ChatEvent(2);
					evt.start = 0;
					evt.count = chatList.size();
					evt.chatRoom = chatMstVO;
					evt.chatList = chatList;
					EventBus.getDefault().post(evt);
				} else {
					// With no older local rows, event 21 asks PresentationTask for messages older
					// than this line key.
					PresentationTask.Event evt = new PresentationTask.Event(21);
					evt.data = chatRoom;
					evt.extra = chatVo.getChatLineKey();
					PresentationTask.getInstance().sendEvent(evt);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Always returns true, whether or not anything was loaded.
		return true;
	}

	public void updateChat(final ChatVO vo) {
		if (chatRoom.getChatDataList() == null)
			return;
		int idx = chatRoom.getChatDataList().indexOf(vo);

		// If equality finds no match, fall back to the chat line key, searching newest first. Tree
		// child i is assumed to match list entry i.
		if (idx < 0) {
			boolean found = false;
			ArrayList<ChatVO> chatList = chatRoom.getChatDataList();
			for (int i = chatList.size() - 1; i >= 0; i--) {
				ChatVO item = chatList.get(i);
				if (item.getChatLineKey().equals(vo.getChatLineKey())) {
					// The stored list item gets only the offline value, while the tree node takes
					// the new object.
					item.setOffline(vo.getOffline());
					TreeNode node = rootNode.getChild(i);
					node.setValue(vo);
					node.reloadData();
					found = true;
					break;
				}
			}
			if (!found) {
				// An unknown message is appended to both the list and the tree so their indexes
				// stay aligned.
				chatList.add(vo);
				TreeNode node = new TreeNode(vo).setViewHolder(new ChatMessageViewHolder(this));
				treeView.addNode(rootNode, node);
			}
		} else {
			TreeNode node = rootNode.getChild(idx);
			node.setValue(vo);
			node.reloadData();
		}
		refreshTitle();
	}

	public void postRefreshEvent() {
		EventBus.getDefault().post(new ChatTreeAdapter.RefreshEvent(0));
	}

}
