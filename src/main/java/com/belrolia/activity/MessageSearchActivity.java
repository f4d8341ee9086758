/*
 * Runs a message search screen: the user enters a keyword and a date range, searchMessages
 * validates them and posts a PresentationTask event, and the results come back as a type-2
 * MessageEvent on the main thread, where onMessage turns them into tree nodes. In paged server
 * mode, each full page ends with an empty node, and clicking it asks for the next page using
 * lastSendDate as the cursor. Any other node opens a detail fragment. Fragments are stacked in
 * four containers (main, second, third, bottom), shown and cleared by EventBus events, and popped
 * top-first by the back key. The activity also forwards camera and picker results to other screens
 * over EventBus, and reports background state to ActivityStack through a one-minute timer.
 */
package com.belrolia.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.github.angads25.filepicker.view.FilePickerDialog;
import com.squareup.timessquare.CalendarPickerView;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.MessageVO;
import com.belrolia.data.Messages;
import com.belrolia.data.Servers;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.Config;
import com.belrolia.util.DateUtil;
import com.belrolia.util.FileUtil;
import com.belrolia.util.RoundDialog;
import com.belrolia.util.Util;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import app.filetransfer.PresentationTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with EventBus in onCreate and unregistered in onDestroy, so onMessage only receives
 * events between those two calls.
 */
public class MessageSearchActivity extends FragmentActivity {

    /**
     * Event posted to this activity's onMessage; eventType picks the branch, and the other fields
     * are read only by the branches that need them.
     */
    public static class MessageEvent {
        /**
         * Handled values are 2 to 12; any other value falls to the default branch and is ignored.
         */
        public int eventType;
        /**
         * Read only for type 2: 0 means the search succeeded, and any other value shows the error
         * dialog instead of results.
         */
        public int resultCode;
        /**
         * Type 3 casts it to MessageVO, and types 4 to 10 cast it to Fragment; a null payload
         * makes those branches do nothing.
         */
        public Object payload;
        /**
         * Result list for type 2; its size is read when resultCode is 0, so a null list throws
         * inside the try and only the loading dialog is dismissed.
         */
        public ArrayList<MessageVO> messages;
        public MessageEvent(int type) {
            eventType = type;
        }
    }

    /**
     * Set by the spinner in non-paged mode (position 1 gives true) and sent as the flag of event
     * 13.
     */
    public boolean unreadOnly = false;

    /**
     * Each field holds the fragment currently placed in its container, or null; onBackPressed
     * checks them from bottom to main to decide which one to clear.
     */
    private Fragment mainFragment, secondFragment, thirdFragment, bottomFragment;

    /**
     * Created by searchMessages and dismissed and nulled when the type-2 result arrives.
     */
    private Dialog loadingDialog;
    /**
     * Set by onBackPressed so the next onPause skips the background timer; onPause resets it.
     */
    private boolean backPressed = false;
    /**
     * Assigned only at the end of onCreate, so the click listeners check it for null before hiding
     * the keyboard.
     */
    private InputMethodManager inputMethodManager;
    private FilePickerDialog filePickerDialog;

    private AndroidTreeView treeView;
    private TreeNode rootNode;
    /**
     * The date fields hold yyyyMMdd text that searchMessages and the calendar buttons parse with
     * the same pattern.
     */
    private EditText searchText, fromDate, toDate;
    private ArrayList<MessageVO> messageList;
    private MaterialIconView calendarCloseButton;
    private LinearLayout dateLayout;
    private CalendarPickerView calendarView;

    /**
     * Send date of the last message on the newest page, used as the cursor for the next page;
     * while empty, the current GMT time is used instead.
     */
    private String lastSendDate = "";
    /**
     * Keyword of the current paged search, kept because searchText is cleared after every search
     * and the next-page request still needs it.
     */
    private String searchKeyword;
    /**
     * Query type sent as searchWord in paged mode; the spinner sets it, and it starts as the value
     * for position 0.
     */
    private String messageType;

    /**
     * Commits asynchronously, so mainFragment and the ActivityStack entry are updated before the
     * fragment is attached; if beginning or committing throws, the fields stay unchanged and the
     * error is only logged.
     */
    private void showMainFragment(Fragment f, boolean animated) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (animated) transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            transaction.replace(R.id.fragLayout, f);
            transaction.commit();
            mainFragment = f;
            ActivityStack.getInstance().addFragment(mainFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts an empty Fragment in the container instead of removing the view; the bottom fragment is
     * never added to ActivityStack, so nothing is removed there.
     */
    private void clearBottomFragment() {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.bottomLayout, new Fragment());
            transaction.commit();
            bottomFragment = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * targetFragment is what gets removed from ActivityStack, and for event 5 it can differ from
     * mainFragment; the container is emptied and mainFragment nulled either way.
     */
    private void clearMainFragment(Fragment targetFragment, boolean animated) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (animated) transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            transaction.replace(R.id.fragLayout, new Fragment());
            transaction.commit();
            mainFragment = null;
            ActivityStack.getInstance().removeFragment(targetFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as clearMainFragment, always animated, for the second container.
     */
    private void clearSecondFragment(Fragment targetFragment) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            transaction.replace(R.id.secondLayout, new Fragment());
            transaction.commit();
            secondFragment = null;
            ActivityStack.getInstance().removeFragment(targetFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern for the third container, always animated.
     */
    private void clearThirdFragment(Fragment targetFragment) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            transaction.replace(R.id.thirdLayout, new Fragment());
            transaction.commit();
            thirdFragment = null;
            ActivityStack.getInstance().removeFragment(targetFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops every fragment registered in ActivityStack before finishing, so no stale entries
     * outlive this screen.
     */
    public void closeActivity() {
        ActivityStack.getInstance().clearFragments();
        finish();
    }

    /**
     * Forwards media results to other screens over EventBus; only the 6002/6004 branch breaks out
     * of the switch, and the other cases return before the capture URI is reset.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        String filePath;
        switch (requestCode) {
            case 6002:
            case 6004:
                // The capture URI is a static field on CmmAndUtil; when resultCode is not
                // RESULT_OK the event is still posted but with a null payload, so the receiver
                // sees a cancelled capture.
                if (com.belrolia.util.CmmAndUtil.captureFileUri != null) {
                    filePath = com.belrolia.util.CmmAndUtil.captureFileUri.getPath();
                    ComposeMessageFragment.MessageEvent sevt = new ComposeMessageFragment.MessageEvent(1);
                    if (resultCode == RESULT_OK) {
                        sevt.payload = filePath;
                    }
                    EventBus.getDefault().post(sevt);
                }
                break;
            case 7002:
                // Photos and videos from the picker extras are merged into one list, photos first,
                // and posted as a type-2 ComposeMessageFragment event.
                if (data != null) {
                    ArrayList<String> photoPaths = new ArrayList<>();
                    ArrayList<String> filePaths = new ArrayList<>();
                    List<String> photos = null;
                    List<String> videos = null;

                    photos = (List<String>) data.getSerializableExtra("PHOTOS");
                    videos = (List<String>) data.getSerializableExtra("VIDEOS");
                    if (photos != null) photoPaths.addAll(photos);
                    if (videos != null) photoPaths.addAll(videos);

                    if (requestCode == 7001) {
                        for (String str : photoPaths) {
                            File file = new File(str);
                            File copyedFile = com.belrolia.util.FileUtil.fileCopyForChat(file);
                            filePaths.add(copyedFile.getPath());
                        }
                        ChatViewActivity.ChatViewEvent ctevt = new ChatViewActivity.ChatViewEvent(2);
                        ctevt.resultCode = data == null ? 0 : RESULT_OK;
                        ctevt.files = filePaths;
                        EventBus.getDefault().post(ctevt);
                    } else {
                        ComposeMessageFragment.MessageEvent sevt = new ComposeMessageFragment.MessageEvent(2);
                        sevt.filePaths = photoPaths;
                        EventBus.getDefault().post(sevt);
                    }
                }
                return;
            // Resolves the returned content URI to a file path through the MediaStore DATA column;
            // with no cursor or a null path it returns without posting, and query failures such as
            // a missing column are caught and logged.
            case 7004:
                if (data != null) {
                    try {
                        ArrayList<String> filePaths = new ArrayList<>();
                        Uri uri = data.getData();
                        String[] pro ={MediaStore.Images.Media.DATA};
                        Cursor cursor = managedQuery(uri, pro, null, null, null);
                        if (cursor != null) {
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            cursor.moveToFirst();
                            filePath = cursor.getString(column_index);
                        } else filePath = null;
                        if (filePath == null) return;
                        String newFilePath;
                        if (requestCode == 7003) {
                            File file = new File(filePath);
                            File copyedFile = com.belrolia.util.FileUtil.fileCopyForChat(file);
                            newFilePath = copyedFile.getPath();
                            filePaths.add(newFilePath);
                            ChatViewActivity.ChatViewEvent ctevt = new ChatViewActivity.ChatViewEvent(2);
                            ctevt.resultCode = filePath == null ? 0 : RESULT_OK;
                            ctevt.files = filePaths;
                            EventBus.getDefault().post(ctevt);
                        } else {
                            filePaths.add(filePath);
                            ComposeMessageFragment.MessageEvent sevt = new ComposeMessageFragment.MessageEvent(2);
                            sevt.filePaths = filePaths;
                            EventBus.getDefault().post(sevt);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            default:
                return;
        }
        // Reached only from the 6002/6004 branch; clearing the static URI keeps a later result
        // from reusing the old capture path.
        com.belrolia.util.CmmAndUtil.captureFileUri = null;
    }

    /**
     * Pops one layer per press in the order bottom, third, second, main, and closes the activity
     * only when no layer is shown; the flag is set first so the onPause that follows skips the
     * background timer.
     */
    @Override
    public void onBackPressed() {
        backPressed = true;
        if (bottomFragment != null) {
            clearBottomFragment();
        } else if (thirdFragment != null) {
            clearThirdFragment(thirdFragment);
        } else if (secondFragment != null) {
            clearSecondFragment(secondFragment);
        } else if (mainFragment != null) {
            clearMainFragment(mainFragment, true);
        } else {
            closeActivity();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Finishes at once when no buddy is logged in; otherwise it fixes orientation, registers for
     * events, and wires up the close button, spinner, tree, search and date pickers before
     * registering with ActivityStack.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (com.belrolia.data.LoginUserVO.sharedInstance().getBuddyVo() == null) {
            finish();
            return;
        }
        // A stored rotation of 2 locks landscape, 1 locks portrait, and any other value leaves
        // orientation free.
        int currentRotaion = Config.sharedInstance().getCurrentScreenRotation(this);
        if (currentRotaion == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (currentRotaion == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        EventBus.getDefault().register(this);
        setContentView(R.layout.fragment_message_search);

        MaterialIconView close1 = (MaterialIconView)findViewById(R.id.btnClose);
        // If a view has focus and the input manager exists, the keyboard is hidden first and the
        // close runs 600 ms later from a Timer; otherwise it closes right away.
        close1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = MessageSearchActivity.this.getCurrentFocus();
                if (view != null && inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        public void run() {
                            closeActivity();
                        }
                    }, 600L);
                } else {
                    closeActivity();
                }
            }
        });

        if (Servers.sharedInstance().isVelrolix)
            ((RelativeLayout)findViewById(R.id.titleLayout)).setBackgroundColor(Config.sharedInstance().velrolixBranchColor);

        // Runs after the isVelrolix branch, so the gradient replaces that branch colour when both
        // apply.
        if (Config.sharedInstance().enableBgGradient) {
            ((RelativeLayout) findViewById(R.id.titleLayout)).setBackground(Util.createBgGradient(getApplicationContext()));
        }

        // The first entry is always lb201; paged mode adds three entries that map positions 0 to 3
        // to four message types, and the other mode adds one entry that toggles unreadOnly.
        Spinner spinner = (Spinner)findViewById(R.id.spinnerBox);
        ArrayList<String> spinnerArr = new ArrayList<>();
        spinnerArr.add(getString(R.string.lb201));
        AdapterView.OnItemSelectedListener onSpinnerListener = null;
        if (Servers.sharedInstance().isSAMSUNG) {
            // Matches position 0, which setSelection(0) below selects, so messageType is valid
            // before the user touches the spinner.
            messageType = "NEW_GET_MSG_RECV";
            spinnerArr.add(getString(R.string.unread));
            spinnerArr.add(getString(R.string.important));
            spinnerArr.add(getString(R.string.block));
            onSpinnerListener = new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                    switch (position) {
                        // default is stacked with case 0, so any unexpected position behaves like
                        // the first entry.
                        default:
                        case 0:
                            MessageSearchActivity.this.messageType = "NEW_GET_MSG_RECV";
                            break;
                        case 1:
                            MessageSearchActivity.this.messageType = "NEW_GET_MSG_UNREAD";
                            break;
                        case 2:
                            MessageSearchActivity.this.messageType = "NEW_GET_MSG_IM";
                            break;
                        case 3:
                            MessageSearchActivity.this.messageType = "NEW_GET_MSG_BL";
                            break;
                    }
                }
                @Override
                public void onNothingSelected(final AdapterView<?> arg0) {
                }
            };
        } else {
            spinnerArr.add(getString(R.string.lb202));
            onSpinnerListener = new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                    // Position 0 searches all messages (false) and position 1 only unread ones
                    // (true); other positions fall back to false.
                    switch (position) {
                        default:
                        case 0:
                            MessageSearchActivity.this.unreadOnly = false;
                            break;
                        case 1:
                            MessageSearchActivity.this.unreadOnly = true;
                            break; 
                    }
                }
                @Override
                public void onNothingSelected(final AdapterView<?> arg0) {
                }
            };
        }

        // The listener is attached before the adapter and the initial selection, so selecting
        // position 0 at layout also runs it and sets the same starting state.
        spinner.setOnItemSelectedListener(onSpinnerListener);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.row_spinner_sort, spinnerArr);
        spinner.setAdapter(adapter);
        spinner.setSelection(0);

        searchText = (EditText)findViewById(R.id.editSearchText);
        // The field name is spelled seachContainer here and in its declaration.
        seachContainer = (ViewGroup)findViewById(R.id.seachContainer);
        calendarView = (CalendarPickerView)findViewById(R.id.calendar_view);

        // Each result is one child of rootNode; onMessage case 3 finds a result's node by its value.
        rootNode = TreeNode.root();
        treeView = new AndroidTreeView(this, rootNode);
        treeView.setDefaultAnimation(false);
        treeView.setUse2dScroll(false);
        treeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        // Each node gets a MessageNodeHolder view; with auto-toggle off, a click only goes to
        // nodeClickListener and does not expand the node.
        treeView.setDefaultViewHolder(com.belrolia.view.MessageNodeHolder.class);
        treeView.setDefaultNodeClickListener(nodeClickListener);
        treeView.setUseAutoToggle(false);
        seachContainer.addView(treeView.getView());

        // Only the keyboard's search action starts a search; other actions return false so the
        // default editor handling still runs.
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                switch(actionId) {
                    case android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH:
                        searchMessages();
                        return true;
                    default:
                        return false;
                }
            }
        });

        MaterialIconView search = (MaterialIconView)findViewById(R.id.btnSearch);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchMessages();
            }
        });

        // Paged mode hides the date row, but searchMessages still parses and checks the default
        // dates set below.
        if (Servers.sharedInstance().isSAMSUNG) {
            dateLayout = (LinearLayout) findViewById(R.id.dateLayout);
            dateLayout.setVisibility(View.GONE);
        }

        calendarCloseButton = (MaterialIconView)findViewById(R.id.btnCalendarClose);
        calendarCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCalendar();
            }
        });
        // The starting range runs from one month before today to today, both as yyyyMMdd; Calendar
        // clamps the day, so the 31st of March gives the last day of February.
        try {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            String nowDate = formatter.format(calendar.getTime());
            toDate = (EditText) findViewById(R.id.editToDate);
            toDate.setText(nowDate);
            calendar.add(Calendar.MONTH, -1);
            String lastDate = formatter.format(calendar.getTime());
            fromDate = (EditText) findViewById(R.id.editFromDate);
            fromDate.setText(lastDate);

            // Hides the keyboard, parses the from-date text, and opens the calendar on that date
            // with fromDate as the field to fill; unparsable text throws ParseException, which is
            // logged, and no calendar opens.
            MaterialIconView calendarButton = (MaterialIconView)findViewById(R.id.btnCalendarFrom);
            calendarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        View view = MessageSearchActivity.this.getCurrentFocus();
                        if (view != null && inputMethodManager != null) {
                            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        Calendar nowCal = Calendar.getInstance();
                        String stringDate = fromDate.getText().toString();
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                        Date selectedDate = formatter.parse(stringDate);
                        nowCal.setTime(selectedDate);
                        showCalendar(fromDate, nowCal);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Reuses the same variable for the to-date button, which does the same with toDate as
            // the field to fill.
            calendarButton = (MaterialIconView)findViewById(R.id.btnCalendarTo);
            calendarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        View view = MessageSearchActivity.this.getCurrentFocus();
                        if (view != null && inputMethodManager != null) {
                            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        Calendar nowCal = Calendar.getInstance();
                        String stringDate = toDate.getText().toString();
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                        Date selectedDate = formatter.parse(stringDate);
                        nowCal.setTime(selectedDate);
                        showCalendar(toDate, nowCal);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
        inputMethodManager = (InputMethodManager)getSystemService("input_method");

        // Registration lets ActivityStack answer isTopActivity for this screen in onPause.
        ActivityStack.getInstance().addActivity(this);
    }

    /**
     * Cancels a pending background timer so it cannot fire after the activity is gone.
     */
    @Override
    public void onDestroy() {
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        ActivityStack.getInstance().removeActivity(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Same pattern as showMainFragment for the second container, always animated.
     */
    private void showSecondFragment(Fragment f) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            transaction.replace(R.id.secondLayout, f);
            transaction.commit();
            secondFragment = f;
            ActivityStack.getInstance().addFragment(secondFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern for the third container, always animated.
     */
    private void showThirdFragment(Fragment f) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            transaction.replace(R.id.thirdLayout, f);
            transaction.commit();
            thirdFragment = f;
            ActivityStack.getInstance().addFragment(thirdFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread, so it can touch views and the tree directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MessageEvent event) {
        switch (event.eventType) {
            default:
                break;
            // Type 2 delivers a result page; the tree is trimmed first, then filled, and the
            // loading dialog is closed at the end.
            case 2:
                try {
                    // Paged mode removes only a trailing empty load-more node, so earlier pages
                    // stay and the new page is appended; the other mode removes every node, from
                    // the last index down, so removals never shift indexes still to be visited.
                    if (Servers.sharedInstance().isSAMSUNG) {
                        int nodeCount = rootNode.getChildren().size();
                        if (nodeCount > 0) {
                            TreeNode node = rootNode.getChild(nodeCount-1);
                            MessageVO mvo = (MessageVO)node.getValue();
                            if (mvo.isEmpty) treeView.removeNode(node);
                        }
                    } else {
                        for (int i=rootNode.getChildren().size(); i>0; i--) {
                            TreeNode node = rootNode.getChild(i - 1);
                            treeView.removeNode(node);
                        }
                    }
                    if (event.resultCode == 0) {
                        messageList = event.messages;
                        if (messageList.size() > 0) {
                            for (MessageVO mvo : messageList) {
                                // An empty read date marks the message as unread (state 0); any
                                // other value marks it as read (state 1).
                                if (mvo.getReadDate().isEmpty()) {
                                    mvo.setReadState(0);
                                } else {
                                    mvo.setReadState(1);
                                }
                                TreeNode node = new TreeNode(mvo).setViewHolder(new com.belrolia.view.MessageNodeHolder(this));
                                treeView.addNode(rootNode, node);
                                ((com.belrolia.view.MessageNodeHolder)node.getViewHolder()).toggleSelectionMode(treeView.isSelectionModeEnabled());
                            }
                            if (Servers.sharedInstance().isSAMSUNG) {
                                // The last message's send date becomes the next-page cursor; a
                                // page of exactly 30 also gets the empty node, while 29 or fewer
                                // adds none, so no further page can be requested from the tree.
                                lastSendDate = messageList.get(messageList.size() - 1).getSendDate();
                                // a full page gets a trailing empty node; clicking it requests the next page
                                if (messageList.size() == 30) {
                                    TreeNode node = new TreeNode(new MessageVO()).setViewHolder(new com.belrolia.view.MessageNodeHolder(this));
                                    treeView.addNode(rootNode, node);
                                }
                            }
                        } else {
                            // An empty result shows a toast; in non-paged mode the tree has
                            // already been cleared and stays empty.
                            Toast.makeText(this, R.string.sen091, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Any non-zero resultCode shows an error dialog and leaves the tree as it
                        // was after trimming.
                        RoundDialog.showDialog(this, null, getString(R.string.sen040),
                                null, null, null, 0, true);
                    }
                } catch (Exception e) { e.printStackTrace(); }
                // Placed after the try so the loading dialog closes even when building the nodes
                // threw.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                break;
            // Type 3 refreshes one message already shown in the tree, for example after its read
            // state changed.
            case 3:
                try {
                    if (event.payload != null) {
                        MessageVO mvo = (MessageVO)event.payload;
                        // Looks up the child whose value matches the message, since the tree can
                        // hold earlier pages that are no longer in messageList.
                        int i = -1;
                        List<TreeNode> children = rootNode.getChildren();
                        for (int j = 0; j < children.size(); j++) {
                            // Uses MessageVO.equals and stops at the first match; if no child
                            // matches, i stays -1 and the event is ignored.
                            if (mvo.equals(children.get(j).getValue())) {
                                i = j;
                                break;
                            }
                        }
                        if (i >= 0) {
                            TreeNode node = rootNode.getChild(i);
                            if (node != null) {
                                // Replaces the value and redraws the node, then reapplies the
                                // selection mode to its holder.
                                node.setValue(mvo);
                                node.reloadData();
                                ((com.belrolia.view.MessageNodeHolder)node.getViewHolder()).toggleSelectionMode(treeView.isSelectionModeEnabled());
                            }
                        }
                    }
                } catch (Exception e) { e.printStackTrace(); }
                break;
            // Types 4 to 10 show or clear a fragment layer given in the payload and ignore a null
            // payload; type 11 needs no payload, and type 12 closes the screen.
            case 4:
                if (event.payload != null) {
                    showMainFragment((Fragment)event.payload, true);
                }
                break;
            case 5:
                if (event.payload != null) {
                    clearMainFragment((Fragment)event.payload, true);
                }
                break;
            case 6:
                if (event.payload != null) {
                    showSecondFragment((Fragment)event.payload);
                }
                break;
            case 7:
                if (event.payload != null) {
                    clearSecondFragment((Fragment)event.payload);
                }
                break;
            case 8:
                if (event.payload != null) {
                    showThirdFragment((Fragment)event.payload);
                }
                break;
            case 9:
                if (event.payload != null) {
                    clearThirdFragment((Fragment)event.payload);
                }
                break;
            case 10:
                if (event.payload != null) {
                    showBottomFragment((Fragment)event.payload);
                }
                break;
            case 11:
                clearBottomFragment();
                break;
            case 12:
                closeActivity();
                break;
        }
    }

    /**
     * Marks chat as active with setChatActive(true), which onResume undoes. With pincode enabled
     * it closes the screen and posts MainActivity event 62. Unless the pause came from the back
     * key, it starts a timer if this is the top activity.
     */
    @Override
    public void onPause() {
        ActivityStack.getInstance().setChatActive(true);
        if (Config.sharedInstance().enablePincode) {
            closeActivity();
            EventBus.getDefault().post(new MainActivity.MessageEvent(62));
        }
        // The reset means only the pause right after a back press skips the timer.
        if (backPressed) {
            backPressed = false;
        } else {
            if (com.belrolia.activity.ActivityStack.getInstance().isTopActivity(this)) {
                // After 1000 * 60 = 60000 ms, background state is sent unless ActivityStack
                // already reports it; onResume or onDestroy cancel the timer before then.
                hideTimer = new Timer();
                hideTimer.schedule(new TimerTask() {
                    public void run() {
                        if (!ActivityStack.getInstance().isInBackground()) {
                            ActivityStack.getInstance().sendBackgroundState(MessageSearchActivity.this);
                        }
                        // Nulled from the timer thread after firing, so onResume sees no timer
                        // left to cancel.
                        hideTimer = null;
                    }
                }, 1000 * 60);
            }
        }
        super.onPause();
    }

    /**
     * Code 112 shows the file picker when granted and a toast otherwise. 6003 and 6004 start video
     * capture, and 6001 and 6002 break to the photo loop below. 8001 and unknown codes return.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 112:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (filePickerDialog != null) filePickerDialog.show();
                } else {
                    Toast.makeText(this, "Permission is Required for getting list of files", Toast.LENGTH_SHORT).show();
                }
                break;
            case 8001:
                return;
            case 6001:
            case 6002:
                break;
            case 6003:
            case 6004:
                // permissions and grantResults are parallel arrays; capture starts once for each
                // CAMERA entry that was granted, with the original request code passed on.
                for (int i=0; i<permissions.length; i++) {
                    String permission = permissions[i];
                    int grantResult = grantResults[i];
                    if (permission.equals(Manifest.permission.CAMERA) && grantResult == PackageManager.PERMISSION_GRANTED) {
                        com.belrolia.util.CmmAndUtil.startCameraVideo(this, requestCode);
                    }
                }
                return;
            default:
                return;
        }
        // Reached only by 6001 and 6002, which start photo capture instead of video.
        for (int i=0; i<permissions.length; i++) {
            String permission = permissions[i];
            int grantResult = grantResults[i];
            if (permission.equals(Manifest.permission.CAMERA) && grantResult == PackageManager.PERMISSION_GRANTED) {
                com.belrolia.util.CmmAndUtil.startCameraPhoto(this, requestCode);
            }
        }
    }

    /**
     * Marks chat inactive. If ActivityStack thinks the app is in the background, foreground state
     * is reported; otherwise the pending timer from onPause is cancelled, so a return within a
     * minute never reports background.
     */
    @Override
    public void onResume() {
        ActivityStack.getInstance().setChatActive(false);
        if (ActivityStack.getInstance().isInBackground()) {
            ActivityStack.getInstance().sendForegroundState(this);
        } else {
            if (hideTimer != null) {
                hideTimer.cancel();
                hideTimer = null;
            }
        }
        super.onResume();
    }

    /**
     * One-minute timer started in onPause; it is cancelled by onResume or onDestroy and nulls
     * itself when it fires.
     */
    private Timer hideTimer;

    /**
     * Handles two kinds of node: the empty trailing node in paged mode requests another page, and
     * any other node opens its message in a detail fragment.
     */
    TreeNode.TreeNodeClickListener nodeClickListener = new TreeNode.TreeNodeClickListener() {
        @Override
        public void onClick(TreeNode node, Object value) {
            try {
                MessageVO mvo = (MessageVO)value;
                if (mvo.isEmpty && Servers.sharedInstance().isSAMSUNG) {
                    // empty trailing node: request the next page older than the last shown message
                    PresentationTask.Event pevt = new PresentationTask.Event(209);
                    pevt.keyword = searchKeyword;
                    // Uses lastSendDate as the cursor, or the current GMT time while it is empty;
                    // searchWord carries the message type, not the keyword.
                    pevt.threadKey = lastSendDate.isEmpty() ? DateUtil.getTimeMilisecondGmt() : lastSendDate;
                    pevt.searchWord = messageType;
                    PresentationTask.getInstance().postEvent(pevt);
                } else {
                    // The latest copy is looked up by key in the received list when kind is "recv"
                    // and in the sent list otherwise; if it is a different object, it replaces the
                    // clicked one in messageList and in the node before the detail view opens.
                    MessageVO suobvo;
                    if (mvo.getKind().equals("recv")) {
                        suobvo = Messages.sharedInstance().getMessageInList(mvo.getKey());
                    } else {
                        suobvo = Messages.sharedInstance().getMessageOutList(mvo.getKey());
                    }
                    if (suobvo != null && suobvo != mvo) {
                        // messageList holds only the newest page, so a node from an earlier page
                        // gives -1 here; its node is still updated.
                        int i = messageList.indexOf(mvo);
                        if (i >= 0) {
                            messageList.set(i, suobvo);
                        }
                        node.setValue(suobvo);
                        node.reloadData();
                    }
                    // The detail gets the fresh copy when one was found and the clicked value
                    // otherwise, and it is shown through ActivityStack.postFragmentSwap.
                    MessageDetailFragment fragment = new MessageDetailFragment();
                    fragment.message = suobvo != null ? suobvo : mvo;
                    ActivityStack.getInstance().postFragmentSwap(fragment);
                }
            } catch (Exception e) { e.printStackTrace(); }
        }
    };

    /**
     * Holds the tree view that onCreate adds to it.
     */
    private ViewGroup seachContainer;

    /**
     * Validates the keyword and dates, shows a loading dialog, then posts event 209 in paged mode
     * or event 13 otherwise; any parse or other failure is only logged and nothing is posted.
     */
    private void searchMessages() {
        try {
            hideCalendar();
            String search = searchText.getText().toString();
            // Keywords shorter than 2 characters are rejected with dialog sen235.
            if (search.length() < 2) {
                RoundDialog.showDialog(this, null, getString(R.string.sen235),
                        null, null, null, 0, true);
                return;
            }
            // The converted keyword is what gets posted and, in paged mode, saved as
            // searchKeyword.
            search = CmmStringUtil.convertSpecialCharacterForSQL(search);
            String from = fromDate.getText().toString();
            String to = toDate.getText().toString();
            Calendar toCal = Calendar.getInstance();
            Calendar fromCal = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            toCal.setTime(formatter.parse(to));
            fromCal.setTime(formatter.parse(from));
            // The from-date may be at most three months before the to-date: a to-date on the 15th
            // of June gives a limit of the 15th of March, so the 14th of March is rejected.
            // Comparing yyyyMMdd strings works because their text order matches date order.
            toCal.add(Calendar.MONTH, -3);
            String monthAgo = formatter.format(toCal.getTime());
            if (from.compareTo(monthAgo) < 0) {
                RoundDialog.showDialog(this, null, getString(R.string.sen235),
                        null, null, null, 0, true);
                return;
            }
            fromCal.setTime(formatter.parse(from));
            // Shown before posting and dismissed only by the type-2 result handler in onMessage.
            loadingDialog = RoundDialog.showLoadingDialog(this, null, getString(R.string.sen236));
            toCal = Calendar.getInstance();
            toCal.setTime(formatter.parse(to));
            // The end bound is the day after the to-date, so the whole to-date is included; the
            // 31st of January rolls over to the 1st of February.
            toCal.add(Calendar.DAY_OF_MONTH, +1);
            String lastDay = formatter.format(toCal.getTime());
            // Paged mode saves the keyword, starts from the current GMT time as the cursor, and
            // then empties the tree so the new results start a fresh list.
            if (Servers.sharedInstance().isSAMSUNG) {
                searchKeyword = search;
                PresentationTask.Event pevt = new PresentationTask.Event(209);
                pevt.keyword = search;
                pevt.threadKey = DateUtil.getTimeMilisecondGmt();
                pevt.searchWord = messageType;
                PresentationTask.getInstance().postEvent(pevt);
                for (int i=rootNode.getChildren().size(); i>0; i--) {
                    TreeNode node = rootNode.getChild(i - 1);
                    treeView.removeNode(node);
                }
            } else {
                PresentationTask.Event pevt = new PresentationTask.Event(13);
                pevt.flag = unreadOnly;
                pevt.param1 = search;
                // Adding nine zeros turns yyyyMMdd into a 17-digit value yyyyMMdd000000000 for
                // both bounds.
                pevt.param2 = from + "000000000";
                pevt.param3 = lastDay + "000000000";
                PresentationTask.getInstance().postEvent(pevt);
            }
            // The field is cleared after posting; in paged mode later pages still use
            // searchKeyword.
            searchText.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only acts when the calendar is visible; the close button becomes INVISIBLE, so it keeps its
     * space in the layout.
     */
    private void hideCalendar() {
        if (calendarView.getVisibility() == View.VISIBLE) {
            calendarView.setVisibility(View.GONE);
            calendarCloseButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Unlike the other layers, this one has no animation and is not registered with ActivityStack.
     */
    private void showBottomFragment(Fragment f) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.bottomLayout, f);
            transaction.commit();
            bottomFragment = f;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first opening sets the range from ten years ago to tomorrow and selects the given date;
     * if the calendar is already open, only the selection moves. The listener is replaced on each
     * call, so picks always go to the most recent target field.
     */
    private void showCalendar(final EditText target, Calendar selectedDate) {
        if (calendarView.getVisibility() == View.GONE) {
            calendarCloseButton.setVisibility(View.VISIBLE);
            calendarView.setVisibility(View.VISIBLE);
            Calendar minCal = Calendar.getInstance();
            minCal.add(Calendar.YEAR, -10);
            Calendar maxCal = Calendar.getInstance();
            maxCal.add(Calendar.DAY_OF_MONTH, +1);
            calendarView.init(minCal.getTime(), maxCal.getTime()).withSelectedDate(selectedDate.getTime());
        } else {
            calendarView.selectDate(selectedDate.getTime());
        }
        calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(final Date date) {
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                    String selectedDate = formatter.format(date);
                    // Writes the chosen date back in the same yyyyMMdd format that searchMessages
                    // and the calendar buttons parse.
                    target.setText(selectedDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDateUnselected(final Date date) {
            }
        });
    }
}
