package com.belrolia.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.c;
import androidx.fragment.app.l_2;
import androidx.fragment.app.o_2;
import androidx.fragment.app.r_2;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.belrolia.data.ChatMstVO;
import com.belrolia.data.ChatVO;
import com.belrolia.data.LoginUserVO;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.CmmImageGetter;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.Config;
import com.belrolia.util.DateUtil;
import com.belrolia.util.EmojiString;
import com.belrolia.util.FileUtil;
import com.belrolia.view.ChatMessageViewHolder;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;
import com.unnamed.b.atv.view.VerticalScrollView;

import app.core.meeting.VideoMeetingApi;
import app.filetransfer.PresentationTask;
import app.translate.TranslateRequest;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;

public class ChatViewActivity extends c implements View.OnClickListener
{
    private static final String TAG = ChatViewActivity.class.getSimpleName();

	public ChatMstVO chatRoom;
    private String chatRoomKey;

    private boolean loaded = false;
    private String searchText = "";
    private int searchIndex = 0;
    private int currentIndex;
    private boolean commandSent = false;
    boolean panelVisible = false;

    // UI handlers
    private Button sendButton;
    private EditText inputEdit;
    private LinearLayout chatContainer;
    private ImageView backgroundImage;
    private RelativeLayout headerLayout;

    private ImageView emoticonImageView;
    private RelativeLayout emoticonDisplayLayout;
    private RelativeLayout notificationLayout;

	private ConstraintLayout bottomBar;
    private ChatUnreadUserFragment extraPanel;
    private MaterialIconView attachButtonIcon;
    private MaterialIconView sendIcon;
    private MaterialIconView menuIcon;
    private MaterialIconView iconView;

    private AndroidTreeView treeView;
    private ImageView attachIcon;

    private TreeNode rootNode;
    TabLayout emoticonTabs;
    private Dialog progressDialog;

    private ProgressBar progressBar;
    private AlbumController chatAdapter;

    List<String> emoticonKeys;
    List<String> emoticonValues;

    HashMap<String, String> emoticonMap;
    private RequestQueue requestQueue;
    private VerticalScrollView scrollView;
    private ViewPager viewPager;

    private Button attachButton;

    private ChatVO lastChatVO;
    private ArrayList<String> emoticonNames;
    private HashMap<String, ArrayList<String>> emoticonFiles;
    private Long downloadId;
    private static AssetManager assetManager;
    private ArrayList<TreeNode> treeNodes;
    private ChatVO currentChat;

    TabLayout.Tab firstTab;

    public static Toast toast;

    private TranslateRequest chatHelper = new TranslateRequest();

    private void applyBackgroundColor(String color)
    {
        backgroundImage = (ImageView) findViewById(R.id.backgroundImage);
        if (backgroundImage.getVisibility() == View.VISIBLE) backgroundImage.setVisibility(View.GONE);
        LinearLayout backgroundLayout = (LinearLayout) findViewById(R.id.backgroundLayout);
        // Drops the first character, expected to be '#'. An empty string throws here.
        String colorHexString = color.substring(1);

        // Long is needed because an 8-digit ARGB value such as "ff336699" exceeds
        // Integer.MAX_VALUE and would make parseInt throw. The cast to int keeps the low 32 bits,
        // so 0xff336699 becomes the negative int Android expects for that colour. A 6-digit value
        // like "336699" gets alpha 0 and paints fully transparent.
        long hex = Long.parseLong(colorHexString, 16);
        backgroundLayout.setBackgroundColor((int) hex);

        RelativeLayout footerLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        // The title bar takes the primary colour only for the exact lowercase text "ffffffff";
        // every other background leaves it transparent.
        footerLayout.setBackgroundColor(colorHexString.equals("ffffffff") ? getResources().getColor(R.color.colorPrimary) : Color.TRANSPARENT);
    }

    private ArrayList<String> listAssetFolders(String contains)
    {
        // Stores the manager in the static field that listEmoticonFiles reads, so this method must
        // run before that one.
        assetManager = getAssets();
        ArrayList<String> folders = new ArrayList<>();

        try
        {
            String[] files = assetManager.list("");

            for (String file : files)
            {
                // Only asset entries that list children are kept. A plain file lists as empty and
                // is skipped.
                if (file.contains(contains) && assetManager.list(file).length > 0) folders.add(file);
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        return folders;
    }

    public class ChatPagerAdapter extends o_2
    {
        int count = 0;

        public ChatPagerAdapter(l_2 fm, Context context, int count, ArrayList<String> emoticonNames)
        {
            super(fm);
            ArrayList<Fragment> fragments = new ArrayList<>();

            this.count = count;

        }

        @Override
        public int d()
        {
            return count;
        }

        @Override
        public CharSequence f(int position)
        {
            return null;
        }

        @Override
        public Fragment t(int i)
        {
            // Page fragments are numbered from 1, not 0.
            Fragment fragment = EmoticonTabFragment.newInstance(i + 1);
            return fragment;
        }
    }

    /**
     * Folders with no entries get no map key. A folder whose entries include no .png, .jpeg, .bmp
     * or .gif still gets an empty list.
     */
    private HashMap<String, ArrayList<String>> listEmoticonFiles(ArrayList<String> emoticonNames)
    {
        HashMap<String, ArrayList<String>> emoticonFiles = new HashMap<String, ArrayList<String>>();
        try
        {
            for (String tabName : emoticonNames)
            {
                String[] emoticons = assetManager.list(tabName);
                if (emoticons.length > 0)
                {
                    String emoticon;
                    ArrayList<String> pngFiles = new ArrayList<>();
                    for (int i = 0; i < emoticons.length; i++)
                    {
                        emoticon = emoticons[i];
                        if (emoticon.endsWith(".png") || emoticon.endsWith(".jpeg") || emoticon.endsWith(".bmp") || emoticon.endsWith(".gif")) pngFiles.add(emoticon);
                    }

                    emoticonFiles.put(tabName, pngFiles);
                }
            }

        } catch (IOException e)
        {
            e.printStackTrace();
        }

        return emoticonFiles;
    }

    private Drawable loadAssetDrawable2(String assetPath)
    {
        InputStream open;
        try
        {
            // Any failure, including a missing asset, returns null, which setImageDrawable shows
            // as no image.
            open = getAssets().open(assetPath);
            Drawable image = Drawable.createFromStream(open, null);
            return image;

        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    private Drawable scaleDrawable(Drawable drawable, float width, float height)
    {
        try
        {
            // A drawable that is not a BitmapDrawable throws ClassCastException here and is
            // returned unscaled. A null input is returned as null.
            final BitmapDrawable _bDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = Bitmap.createScaledBitmap(_bDrawable.getBitmap(), (int) width, (int) height, true);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);

            return bitmapDrawable;

        } catch (Exception e)
        {
            e.printStackTrace();
            return drawable;
        }
    }

    private void setupEmoticonTabs()
    {
        ChatPagerAdapter mChatPagerAdapter = new ChatPagerAdapter(l(), this, emoticonNames.size(), this.emoticonNames);

        // MenuGroup 뷰페이저
        this.viewPager = (ViewPager) findViewById(R.id.menupager);
        viewPager.setAdapter(mChatPagerAdapter);

        // 탭 호스트
        this.emoticonTabs = (TabLayout) findViewById(R.id.emoticonTabHost);
        emoticonTabs.setupWithViewPager(viewPager);

        ArrayList<String> tabKinds = listAssetFolders("tabkind");
        if (tabKinds.size() == 0)
        {
            TabLayout.Tab tab;
            for (int i = 0; i < emoticonNames.size(); i++)
            {
                String tabName = emoticonNames.get(i);
                ArrayList<String> tabs = this.emoticonFiles.get(tabName);

                tab = emoticonTabs.getTabAt(i);

                // Every emoticon folder must have a non-empty image list in emoticonFiles;
                // otherwise get(0) or the map lookup fails. The tab index assumes the adapter
                // count equals emoticonNames.size().
                tab.setIcon(scaleDrawable(loadAssetDrawable(emoticonNames.get(i) + "/" + tabs.get(0)), 200, 200));

            }
        } else
        {

            try
            {
                String[] files = getAssets().list("tabkind");
                TabLayout.Tab tab;
                // Icons follow the order of assetManager.list("tabkind"). More files than tabs
                // makes getTabAt return null.
                for (int i = 0; i < files.length; i++)
                {
                    StringBuilder sb = new StringBuilder();
                    sb.append("tabkind");
                    sb.append("/");
                    sb.append(files[i]);

                    tab = emoticonTabs.getTabAt(i);

                    tab.setIcon(scaleDrawable(loadAssetDrawable(sb.toString()), 200, 200));
                }

            } catch (IOException e)
            {
                e.printStackTrace();
            }

        }


        // Selects the first tab explicitly once all icons are set.
        this.firstTab = emoticonTabs.getTabAt(0);
        firstTab.select();


        viewPager.c(new TabLayout.TabLayoutOnPageChangeListener(emoticonTabs));
        emoticonTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
            }

            // Both leaving a tab and tapping it again reset that page's inner selection to its
            // first tab.
            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
                EmoticonTabFragment fragment = (EmoticonTabFragment) getPageFragment(tab.getPosition());
                fragment.selectFirstTab();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
                EmoticonTabFragment fragment = (EmoticonTabFragment) getPageFragment(tab.getPosition());
                fragment.selectFirstTab();
            }
        });

    }

    public interface FragmentCallback
    {
        void onAction();
    }

    private void hideKeyboard()
    {
        View view = this.getCurrentFocus();
        // With nothing focused there is no window token to use, so the keyboard is left as is.
        if (view != null)
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // Turns an EMOTICON chat code into its asset path ("<folder>/<file>.<ext>")
    private String convertEmoticonCode(String code)
    {
        StringBuffer sb = new StringBuffer();
        sb.append(code.replace("EMOTICON", ""));
        // The text left after removing "EMOTICON" must be at least seven characters, or insert
        // throws. The first seven characters become the folder name. Spaces are stripped only
        // after this insert, so spaces count toward the seven.
        sb.insert(7, "/");

        String emoticonPath = sb.toString()
                .replaceAll(" ", "");
        // Keeps the first dot plus three characters and cuts off anything after, so "abc.pngXYZ"
        // becomes "abc.png". With no dot, indexOf gives -1 and only the first three characters
        // remain.
        int extEndIndex = emoticonPath.indexOf(".") + 4;
        emoticonPath = emoticonPath.substring(0, extEndIndex);

        return emoticonPath;
    }

    private void resetInputPanel()
    {
        bottomBar.setVisibility(View.GONE);
        attachButton.setVisibility(View.VISIBLE);
        panelVisible = false;
    }

    private void showInputEnabled()
    {
        this.inputEdit.setEnabled(true);
        this.progressBar.setVisibility(View.GONE);
        this.attachButtonIcon.setVisibility(View.VISIBLE);
        this.sendButton.setVisibility(View.VISIBLE);
        this.sendIcon.setVisibility(View.VISIBLE);
    }

    private void setupAutoTranslateToggle()
    {
        this.attachIcon = (ImageView) findViewById(R.id.toggleAutoTranslate);
        attachIcon.setVisibility(View.VISIBLE);
        attachIcon.setActivated(false);
        attachIcon.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Log.d(TAG, "onClick: v.isActivated() = " + v.isActivated());
                // An activated toggle means auto-translate is on, so a tap stops it. Otherwise a
                // tap opens the translate dialog.
                if (v.isActivated())
                {
                    stopAutoTranslate(chatRoom.getChatRoomKey(), "", 0);
                } else
                {
                    showTranslateDialog();
                }
            }
        });

        refreshTranslateToggle();
    }

    public void addChatNodes(ArrayList<ChatVO> chatNodes)
    {
        TreeNode lastChatNode = null;

        if (chatNodes != null)
        {
            int cnt = 0;
            for (ChatVO chatNode : chatNodes)
            {
                TreeNode convertNode = new TreeNode(chatNode).setViewHolder(new ChatMessageViewHolder(this));
                // Inserting at 0, 1, 2… places the batch ahead of the existing nodes in its own
                // order.
                this.treeView.addNode(cnt++, rootNode, convertNode);

                lastChatNode = convertNode;
            }

            // The node that was first before this insert now sits at index chatNodes.size(). It is
            // reloaded so its view is rebuilt now that it is no longer first.
            if (rootNode.getChildren()
                    .size() > chatNodes.size())
            {
                TreeNode node = rootNode.getChild(chatNodes.size());
                ChatVO chatVO = (ChatVO) node.getValue();

                node.setValue(node.getValue());
                node.reloadData();
            }

            if (lastChatNode != null)
            {
                final TreeNode targetNode = lastChatNode;
                // Posted so the move runs after the new nodes are laid out.
                scrollView.post(new Runnable()
                {
                    public void run()
                    {
                        treeView.moveToMiddle(targetNode);
                    }
                });
            }

        }
        // Runs even when chatNodes is null, and refreshing is stopped in both cases.
        this.chatAdapter.addThumbs(chatNodes);
        stopRefreshing();
    }

    public void insertEmoticon(String emoticon, int type)
    {
        if (type == 1)
        {
            // 커서 위치 확인
            int start = inputEdit.getSelectionStart();
            int end = inputEdit.getSelectionEnd();

            Spanned spanned = null;
            if (emoticon.contains("tab_")) spanned = Html.fromHtml("<img src=" + "'" + emoticon + "'" + ">", this.imageGetter, null);
            else
            {
                spanned = Html.fromHtml("<img src=" + "'" + emoticon + "'" + ">",
                        CmmImageGetter.getInstanace(CmmAndUtil.dpToPx(18.0F, getResources()), CmmAndUtil.dpToPx(18.0F, getResources())), null);
            }

            // The selection start can exceed its end, hence min and max. Only the first character
            // of the span, the image placeholder, is inserted over the selection.
            inputEdit.getText()
                    .replace(Math.min(start, end), Math.max(start, end), spanned, 0, 1);

        } else
        {
            emoticonDisplayLayout.setVisibility(View.VISIBLE);
            // The key returned by loadEmoticon overwrites chatRoomKey.
            chatRoomKey = EmoticonTabFragment.loadEmoticon(this, emoticonImageView, emoticon);
        }
    }

    public void requestChatRefresh()
    {
        PresentationTask.Event e = new PresentationTask.Event(21);
        e.obj1 = chatRoom;

        PresentationTask.getInstance()
                .sendEvent(e);
    }

    public void addChat(ChatVO chat, int cmd, boolean newMessage)
    {
        TreeNode convertNode = new TreeNode(chat).setViewHolder(new ChatMessageViewHolder(this));

        Log.d(TAG, "addChat - 현재 채팅방 룸키 -> " + chatRoom.getChatRoomKey());
        Log.d(TAG, "addChat: getChatCmd = " + chat.getChatCmd());
        // Remote control reply to a request sent from this screen
        if (chat.getChatCmd() == 15013 && commandSent)
        {
            try
            {
                Thread.sleep(2000);
                startRemoteControl();
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            return;
        }

        // Chats for another room are not added to the tree. The notification and scroll logic
        // below still runs for them.
        if (chat.getChatTempRoomKey()
                .equals(chatRoom.getChatRoomKey()))
        {
            treeView.addNode(rootNode, convertNode);
            refreshTitle();

            this.chatAdapter.addThumb(chat);
        } else
        {
            Log.d(TAG, "!addChat -> 채팅 메시지 룸키 -> " + chat.getChatMstVO()
                    .getChatRoomKey());
        }

        // The banner appears only for a new message while the user is scrolled up. In every other
        // case the view jumps to the bottom. A new message with chatGubun other than 0 while
        // scrolled up does neither.
        if (newMessage && scrollView.isScrollUpShortly())
        {
            if (chat.getchatGubun() == 0)
            {
                ImageView chatImage = (ImageView) notificationLayout.findViewById(R.id.notificationUserImage);
                TextView chatText = (TextView) notificationLayout.findViewById(R.id.notificationDetail);
                TextView userName = (TextView) notificationLayout.findViewById(R.id.notificationUserName);
                ImageView emoticonImageView = (ImageView) notificationLayout.findViewById(R.id.emoticon_detail);

                String chatSubject = EmojiString.toHtml(chat.getChatMstVO()
                        .getChatSubject());
                // The test runs on the raw subject, but the asset path is built from the
                // HTML-decoded text.
                if (chat.getChatMstVO()
                        .getChatSubject()
                        .contains("EMOTICON"))
                {
                    String convertValue = convertEmoticonCode(Html.fromHtml(chat.getChatMstVO()
                            .getChatSubject())
                            .toString());

                    emoticonImageView.setVisibility(View.VISIBLE);
                    chatText.setVisibility(View.GONE);
                    chatText.setText("");
                    emoticonImageView.setImageDrawable(loadAssetDrawable2(convertValue));
                } else
                {
                    chatText.setText(Html.fromHtml(chatSubject,
                            CmmImageGetter.getInstanace(CmmAndUtil.dpToPx(18.0F, getResources()), CmmAndUtil.dpToPx(18.0F, getResources())), null));

                    emoticonImageView.setVisibility(View.GONE);
                    chatText.setVisibility(View.VISIBLE);
                }

                userName.setText(chat.getChatSayName());

                String imageUrl = chat.getBuddyVo()
                        .getUserImageUrl();

                if (imageUrl == null) chatImage.setImageResource(R.drawable.ic_contact_picture);
                else
                {
                    Glide.with(this)
                            .load(imageUrl)
                            .bitmapTransform(new m.a.a.a.a(this))
                            .placeholder(R.drawable.ic_contact_picture)
                            .signature(new StringSignature(Long.toString(System.currentTimeMillis() / Config.GLIDE_CACHE_TIME)))
                            .into(chatImage);
                }

                menuIcon.setVisibility(View.INVISIBLE);
                notificationLayout.setVisibility(View.VISIBLE);
            }
        } else
        {
            scrollView.post(new Runnable()
            {
                public void run()
                {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
    }

    /**
     * 원격요청
     */
    public void sendRemoteControlRequest()
    {
        ChatVO cvo = this.chatRoom.createRemoteControlChatVO(LoginUserVO.sharedInstance(), 15015, null);

        PresentationTask.Event e = null;
        // Event 67 is used when the room already has a key; 69 when the key is null or empty.
        if (this.chatRoom.getChatRoomKey() != null && !this.chatRoom.getChatRoomKey()
                .equals("")) e = new PresentationTask.Event(67);
        else
            e = new PresentationTask.Event(69);
        e.obj1 = this.chatRoom;
        e.obj2 = cvo;

        PresentationTask.getInstance()
                .sendEvent(e);
        PresentationTask.getInstance()
                .cacheChat(cvo);


        inputEdit.setText("");
        // Marks the request as sent so the matching 15013 reply in addChat starts remote control.
        commandSent = true;
    }

    public void updateFileTransState(ChatVO chat, int cmd)
    {
        try
        {
            // cmd 0 maps to transfer state 2; any other value maps to 3.
            if (cmd == 0)
            {
                chat.setFileTransState(2);
            } else
            {
                chat.setFileTransState(3);
            }

            this.chatAdapter.addThumb(chat);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void startVideoMeeting(String message)
    {
        // The key is the login ID followed by the local time. "hh" is a 12-hour clock, so the
        // stamp does not tell morning from afternoon.
        final String meetingUrlKey = LoginUserVO.sharedInstance().loginID + DateUtil.getTimeLocale("yyyyMMddhhmmss");
        final String messageStr = message;
        final VideoMeetingApi scheduleActivity = new VideoMeetingApi();
        scheduleActivity.startMeeting(this, meetingUrlKey, message, new VideoMeetingApi.ResponseListener()
        {


            @Override
            public void onResponse(JsonObject _Obj)
            {
                String jsonObject = CmmStringUtil.nullCheck(_Obj.toString(), "");

                if (!jsonObject.isEmpty())
                {
                    Log.d(TAG, "onResponse: response = " + _Obj.toString());
                    final String message = "방송이 시작 되었습니다.";
                    // The chat is posted only when result is "0" and the message matches this
                    // exact text. Any other successful response is ignored without notice.
                    if ("0".equals(_Obj.get("result").getAsString()) && message.equals(_Obj.get("message").getAsString()))
                    {
                        Log.d(TAG, "onResponse: getUserId = " + LoginUserVO.sharedInstance().getUserId());
                        ChatVO chat = chatRoom.createVideoMeetingChatVO(LoginUserVO.sharedInstance(), meetingUrlKey, messageStr);
                        currentChat = chat;

                        PresentationTask.Event e = null;
                        if (chatRoom.getChatRoomKey() != null && !chatRoom.getChatRoomKey()
                                .equals("")) e = new PresentationTask.Event(67);
                        else
                            e = new PresentationTask.Event(69);
                        e.obj1 = chatRoom;
                        e.obj2 = chat;

                        PresentationTask.getInstance()
                                .sendEvent(e);
                        PresentationTask.getInstance()
                                .cacheChat(chat);
                    }

                }
            }

            @Override
            public void onErrorResponse(VolleyError error)
            {
                error.printStackTrace();

                Toast.makeText(ChatViewActivity.this, getString(R.string.sen011), Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    public void replaceChatList(ArrayList<ChatVO> chatList)
    {
        // A null list changes nothing, and the progress dialog stays up.
        if (chatList != null)
        {
            // Removes from the end so the remaining indexes stay valid while nodes are removed.
            for (int i = rootNode.getChildren().size(); i > 0; i--)
            {
                TreeNode node = rootNode.getChild(i - 1);
                treeView.removeNode(node);
            }

            for (int i = 0; i < chatList.size(); i++)
            {
                ChatVO chatVO = chatList.get(i);
                TreeNode node = new TreeNode(chatVO).setViewHolder(new ChatMessageViewHolder(this));
                // Nodes go straight under the root, so expandAll is needed to render them.
                rootNode.addChildren(node);
            }

            treeView.expandAll();
            dismissProgress();

            this.chatAdapter.loadThumbs(this);
            scrollToBottom();
        }
    }

    public void refreshChatState()
    {
        // Input is enabled only when the state is exactly "R". A null state throws.
        setInputEnabled((chatRoom.getChatState()
                .equals("R") ? true : false));
    }

    public void animateNetworkBar(final boolean connected)
    {
        if (Config.sharedInstance().enableNewTitleBar)
        {
            // Visibility is set before the animation starts. The layout must exist whenever
            // enableNewTitleBar is on.
            if (connected)
            {
                ((RelativeLayout) findViewById(R.id.include_networkLayout)).setVisibility(View.GONE);
                ((RelativeLayout) findViewById(R.id.include_networkLayout)).startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_top));

            } else
            {
                ((RelativeLayout) findViewById(R.id.include_networkLayout)).setVisibility(View.VISIBLE);
                ((RelativeLayout) findViewById(R.id.include_networkLayout)).startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_top));
            }
        } else
        {
            // Without the new title bar, only a disconnect is reported; reconnecting shows
            // nothing.
            if (!connected)
            {
                Toast.makeText(this, R.string.sen053, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    public void leaveChatRoom()
    {
        // The list screen is notified before this activity finishes.
        EventBus.getDefault().post(new ChatListFragment.ChatEvent(37));
        ActivityNavigator.getInstance().markLaunching();
        finish();
    }

    public void fadeOutFragment()
    {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        anim.setAnimationListener(new Animation.AnimationListener()
        {

            public void onAnimationStart(Animation animation)
            {
            }

            public void onAnimationRepeat(Animation animation)
            {
            }

            public void onAnimationEnd(Animation animation)
            {
                // The panel is removed only after the fade ends, so it stays visible during the
                // animation. The field is cleared after the commit.
                r_2 transaction = ChatViewActivity.this.l().i();
                transaction.n(extraPanel);
                transaction.h();
                extraPanel = null;
            }
        });
        chatContainer.startAnimation(anim);
    }

    public void onFileNodeClicked(final TreeNode node, int state)
    {
        final ChatVO chat = (ChatVO) node.getValue();

        // State 0 shows a toast with the file path for every content kind.
        if (state == 0)
        {
            Toast.makeText(ChatViewActivity.this, chat.getFileVo()
                            .getFilePath() + " " + getString(R.string.sen020), Toast.LENGTH_SHORT)
                    .show();
        }

        // Kind 3 reloads the node and opens the file only in state 0. Kind 5 only reloads it.
        // Other kinds get nothing beyond the toast.
        if (chat.getChatContentKind() == 3)
        {
            node.setValue(node.getValue());
            node.reloadData();

            if (state == 0)
            {
                startActivity(FileUtil.getFileIntent(this, chat.getFileVo()));
            }
        } else if (chat.getChatContentKind() == 5)
        {
            node.setValue(node.getValue());
            node.reloadData();
        }
    }
}
