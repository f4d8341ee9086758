/*
 * Composes and sends an in-app note with To, Cc and Bcc recipients, a subject, a plain-text body
 * and attachments, and can schedule it for a later time. onCreateView inflates the layout, creates
 * an empty MessageVO and prefills it from originalMessage according to sendMode (new, reply, reply
 * all, forward), then from extras. Button listeners open picker, remover and attachment fragments
 * through ActivityStack, and their callbacks write into the shared message and redraw the summary
 * labels. Sending checks the input, wraps the body in HTML and posts the message to
 * PresentationTask. Results come back as MessageEvent objects on the EventBus: send results,
 * picked files, deleted attachments and content filter verdicts. The fragment registers with the
 * EventBus in onCreateView and unregisters in onDestroyView.
 */
package com.belrolia.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.filetransfer.PresentationTask;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.belrolia.data.BuddyVO;
import com.belrolia.data.FileVO;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.MessageVO;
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

import app.text.emoji.EmojiUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ComposeMessageFragment extends Fragment {
    /**
     * Log tag taken from the simple class name.
     */
    private static final String TAG = ComposeMessageFragment.class.getSimpleName();

    /**
     * Static lists shared by every instance of this fragment; initRecipientLists replaces them on
     * each onCreateView and clearRecipients empties them in onDestroyView. They mirror picker
     * selections, while the MessageVO recipient lists are what send() checks and posts, so picker
     * callbacks must only run after the lists have been created.
     */
    public static List<BuddyVO> toRecipients = null, ccRecipients = null, bccRecipients = null;

    /**
     * Draft being composed, created in onCreateView and then read and written by every listener,
     * send(), onMessage and FileCopyTask; all of them assume the view has been created.
     */
    private MessageVO message;

    // 0: new, 1: reply, 2: reply all, 3: forward
    public int sendMode = 0;

    /**
     * Message being replied to or forwarded, set by the caller before the view is created;
     * fillFromOriginal reads it, and the close paths null its content when leaving.
     */
    public MessageVO originalMessage;
    /**
     * Buddies put into the To list when sendMode is 0; null means no preset recipients.
     */
    public ArrayList<BuddyVO> preselectedBuddies;

    /**
     * Loading dialog shared by send() and the file copy path; the send result, the attachment size
     * check and FileCopyTask each dismiss whichever dialog this field holds at that moment.
     */
    private Dialog loadingDialog;

    /**
     * Optional title and body that override the mode-based prefill; cleared after use so they are
     * applied only once.
     */
    public HashMap<String, String> extras;

    // View
    private View rootView;

    MaterialIconView addToButton, addCcButton, addBccButton,
            removeToButton, removeCcButton, removeBccButton,
            addFileButton, removeFileButton;
    TextView toLabel, ccLabel, bccLabel, toHeader, ccHeader, bccHeader, attachInfoView;
    LinearLayout attachLayout, ccListLayout, bccListLayout;

    EditText subjectEdit;
    EditText bodyEdit;

    CheckBox sendLaterCheckBox;

    /**
     * Taken when the fragment object is constructed, not when the picker opens; it is both the
     * earliest selectable time and the bound checked in onDateTimeSet.
     */
    private Date minDate = new Date();
    /**
     * Receives the send-later picker result: cancelling or choosing a time before minDate unchecks
     * the box, while a valid time is stored on the message as the reservation date with
     * reservation kind 3.
     */
    private SlideDateTimeListener dateTimeListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeCancel() {
            super.onDateTimeCancel();
            sendLaterCheckBox.setChecked(false);
        }

        @Override
        public void onDateTimeSet(Date date) {
            // The test is strict, so a time equal to minDate passes; for example, with the
            // fragment created at 10:00, a pick of 09:55 is refused with a toast and 10:05 is
            // accepted.
            if (date.before(minDate)) {
                Toast.makeText(getActivity(), getString(R.string.sen344), Toast.LENGTH_SHORT).show();
                sendLaterCheckBox.setChecked(false);
            } else {
                // Stored as a GMT string; send() treats any non-empty reservation date as a
                // scheduled message and posts the extra list events for it.
                message.setResDate(DateUtil.getTimeGmtWithDate(date, null));
                message.setResGubun(3);
            }
        }
    };

    /**
     * Opens the buddy picker for the To list; each chosen buddy goes into the message's list 1 and
     * into toRecipients, and the label is then redrawn.
     */
    View.OnClickListener addToListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Clears focus from both edit fields and hides the soft keyboard before another
            // fragment is pushed; the other listeners repeat this step before they open a fragment
            // or sheet.
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                subjectEdit.clearFocus();
                bodyEdit.clearFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            BuddyPickerFragment fragment = new BuddyPickerFragment();
            // pickMode is 4 for all three pickers; setMode carries the list number, 1 To, 2 Cc, 3
            // Bcc, which is the same number passed to addReciever and getRecieveList.
            fragment.pickMode = 4;
            fragment.setMode(1);
            fragment.setCallback(new BuddyPickerFragment.SelectionCallback() {
                @Override
                public void onBuddiesSelected(ArrayList<BuddyVO> buddies) {
                    for (BuddyVO buddy : buddies) {
                        // The third argument comes from the logged-in user's rules and is passed
                        // unchanged for every recipient added in this fragment.
                        message.addReciever(1, buddy, LoginUserVO.sharedInstance().getRuleMsg4DisUserId());
                        // Only the To path skips buddies already present, using BuddyVO equality;
                        // the Cc and Bcc callbacks append every selected buddy.
                        if (!toRecipients.contains(buddy)) {
                            toRecipients.add(buddy);
                        }
                    }

                    UCLog.i(TAG, "addedUser -> 수신인 숫자 -> " + toRecipients.size());

                    // The label is rebuilt from the message's own list 1, not from toRecipients.
                    updateToLabel();
                }
            });
            ActivityStack.getInstance().postFragmentHide(fragment);
        }
    };

    /**
     * Same flow as addToListener for the Cc list, list number 2.
     */
    View.OnClickListener addCcListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            View view = getActivity().getCurrentFocus();
            if (view != null) {
                subjectEdit.clearFocus();
                bodyEdit.clearFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            BuddyPickerFragment fragment = new BuddyPickerFragment();
            fragment.pickMode = 4;
            fragment.setMode(2);
            fragment.setCallback(new BuddyPickerFragment.SelectionCallback() {
                @Override
                public void onBuddiesSelected(ArrayList<BuddyVO> buddies) {
                    for (BuddyVO buddy : buddies) {
                        message.addReciever(2, buddy, LoginUserVO.sharedInstance().getRuleMsg4DisUserId());
                        // Appended without a contains check, so choosing the same buddy twice
                        // leaves two entries in ccRecipients.
                        ccRecipients.add(buddy);
                    }

                    updateCcLabel();
                }
            });
            ActivityStack.getInstance().postFragmentHide(fragment);
        }
    };

    /**
     * Same flow as addToListener for the Bcc list, list number 3.
     */
    View.OnClickListener addBccListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            View view = getActivity().getCurrentFocus();
            if (view != null) {
                subjectEdit.clearFocus();
                bodyEdit.clearFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            BuddyPickerFragment fragment = new BuddyPickerFragment();
            fragment.pickMode = 4;
            fragment.setMode(3);

            fragment.setCallback(new BuddyPickerFragment.SelectionCallback() {
                @Override
                public void onBuddiesSelected(ArrayList<BuddyVO> buddies) {
                    for (BuddyVO buddy : buddies) {
                        message.addReciever(3, buddy, LoginUserVO.sharedInstance().getRuleMsg4DisUserId());
                        // Appended without a contains check, as in the Cc path.
                        bccRecipients.add(buddy);
                    }

                    updateBccLabel();
                }
            });
            ActivityStack.getInstance().postFragmentHide(fragment);
        }
    };

    /**
     * Opens RemoveUserFragment on the message's To list; when that fragment reports a change, the
     * label is redrawn from the message and toRecipients is replaced by the list passed back.
     */
    View.OnClickListener removeToListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            View view = getActivity().getCurrentFocus();
            if (view != null) {
                subjectEdit.clearFocus();
                bodyEdit.clearFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            RemoveUserFragment fragment = new RemoveUserFragment();
            fragment.buddyList = message.getRecieveList(1);
            fragment.setRemoveListener(new RemoveUserFragment.RemoveUserListener() {
                @Override
                public void onBuddiesChanged(ArrayList<BuddyVO> buddies) {

                    // updateToLabel reads the message, not toRecipients, so doing it before the
                    // assignment below does not change what the label shows.
                    updateToLabel();
                    toRecipients = buddies;
                }
            });
            ActivityStack.getInstance().postFragmentHide(fragment);
        }
    };

    /**
     * Cc counterpart of removeToListener, using list 2 and ccRecipients.
     */
    View.OnClickListener removeCcListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            View view = getActivity().getCurrentFocus();
            if (view != null) {
                subjectEdit.clearFocus();
                bodyEdit.clearFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            RemoveUserFragment fragment = new RemoveUserFragment();
            fragment.buddyList = message.getRecieveList(2);
            fragment.setRemoveListener(new RemoveUserFragment.RemoveUserListener() {
                @Override
                public void onBuddiesChanged(ArrayList<BuddyVO> buddies) {

                    updateCcLabel();
                    ccRecipients = buddies;
                }
            });
            ActivityStack.getInstance().postFragmentHide(fragment);
        }
    };

    /**
     * Bcc counterpart of removeToListener, using list 3 and bccRecipients.
     */
    View.OnClickListener removeBccListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            View view = getActivity().getCurrentFocus();
            if (view != null) {
                subjectEdit.clearFocus();
                bodyEdit.clearFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            RemoveUserFragment fragment = new RemoveUserFragment();
            fragment.buddyList = message.getRecieveList(3);
            fragment.setRemoveListener(new RemoveUserFragment.RemoveUserListener() {
                @Override
                public void onBuddiesChanged(ArrayList<BuddyVO> buddies) {

                    updateBccLabel();
                    bccRecipients = buddies;
                }
            });
            ActivityStack.getInstance().postFragmentHide(fragment);
        }
    };

    /**
     * Opens DeleteAttachmentFragment on this same message object, and only when at least one file
     * is attached; with no files the tap does nothing. onMessage case 4 redraws the attachment
     * row.
     */
    View.OnClickListener attachFileListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (message.getFileCount() > 0) {
                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    subjectEdit.clearFocus();
                    bodyEdit.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                DeleteAttachmentFragment fragment = new DeleteAttachmentFragment();
                fragment.message = message;
                ActivityStack.getInstance().postFragmentHide(fragment);
            }
        }
    };

    /**
     * When the content filter rule is on, the send button does not send directly: it posts event
     * 74 with the kind "note" and the receiver ids, and onMessage case 5 calls send() when the
     * verdict carries no filter ids. Without the rule send() runs at once.
     */
    View.OnClickListener sendListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(LoginUserVO.sharedInstance().isRuleComp60CWallFilterSearch()) {
                PresentationTask.Event event = new PresentationTask.Event(74);
                event.param1 = "note";
                event.param2 = message.makeCWallReceiveIds();
                PresentationTask.getInstance().postEvent(event);
            } else {
                send();
            }
        }
    };

    /**
     * Checks run in a fixed order, To count, then body, then subject size, and each failure shows
     * a dialog and returns before the loading dialog appears; after that the body is wrapped, the
     * total attachment size is checked, uploads are announced and the message is posted.
     */
    private void send() {
        // Only the To list is required; a message with Cc or Bcc recipients alone is refused.
        if (message.getRecieverCount(1) == 0) {
            RoundDialog.showDialog(getActivity(), null, getString(R.string.sen061), null, null, null, 0, true);
            return;
        }

        // A body made only of spaces or line breaks counts as empty after trim().
        if (bodyEdit.getText().toString().trim().length() == 0) {
            RoundDialog.showDialog(getActivity(), null, getString(R.string.sen058), null, null, null, 0, true);
            return;
        }

        try {
            String title = subjectEdit.getText().toString().trim();
            // The limit is measured in UTF-8 bytes, not characters: 70 Korean syllables at 3 bytes
            // each are 210 bytes and are refused, while 200 ASCII letters pass. An encoding
            // failure lands in the catch below and shows a separate dialog.
            if(title == null || title.getBytes("UTF-8").length > 200) {
                RoundDialog.showDialog(getContext(), null, getString(R.string.sen205), null, null, null, 0, true);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            RoundDialog.showDialog(getActivity(), null, getString(R.string.sen079), null, null, null, 0, true);
            return;
        }

        // Shown before the size check, so that path must dismiss it itself; on the normal path it
        // stays up until onMessage case 0 dismisses it.
        loadingDialog = RoundDialog.showLoadingDialog(getContext(), null, getString(R.string.sen172));

        // Must run before the size check and the post, since it sets the subject, the HTML content
        // and the text content the send event carries.
        fillMessageContent();

        if (message.getFileCount() > 0) {
            // The limit is in megabytes, and zero or less turns the check off.
            long fileMaxSize = LoginUserVO.sharedInstance().getRuleFile2MaxAttachSize();
            if (fileMaxSize > 0) {
                int totalFileSize = 0;
                for (FileVO tempFileVo : message.getFileList()) {
                    File file = new File(tempFileVo.getFilePath());
                    // Example: attachments of 3 MB and 4 MB sum to 7,340,032 bytes, which exceeds
                    // a 5 MB limit of 5,242,880 bytes, so the send stops and the dialog shows the
                    // limit.
                    totalFileSize += file.length();
                }

                // The L suffix makes the limit arithmetic run in long.
                if (totalFileSize > fileMaxSize * 1024 * 1024L) {
                    loadingDialog.dismiss();
                    RoundDialog.showDialog(getContext(), null, String.format(getString(R.string.sen073), fileMaxSize),
                            null, null, null, 0, true);
                    return;
                }
            }

            // Each attached file not flagged isForwarding is posted to MainActivity as event 22
            // with the FileVO as data; flagged files are skipped.
            for (FileVO fv : message.getFileList()) {
                if (!fv.isForwarding) {
                    MainActivity.MessageEvent event = new MainActivity.MessageEvent(22);
                    event.data = fv;
                    EventBus.getDefault().post(event);
                }
            }
        }

        // Event 7 hands the whole message to PresentationTask; the outcome arrives later as
        // onMessage case 0, which dismisses the loading dialog.
        PresentationTask.Event event = new PresentationTask.Event(7);
        event.param1 = message;
        PresentationTask.getInstance().postEvent(event);
        try {
            // Blocks the calling thread for 100 ms before the list events below; an interruption
            // is printed and otherwise ignored.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        //대기리스트
        if (!(message.getResDate() == null || message.getResDate().equals(""))) {
            message.setKind("res");
            MessageListFragment.MessageEvent event4 = new MessageListFragment.MessageEvent(22);
            event4.data = message;
            EventBus.getDefault().post(event4);

            message.setKind("send");
            MessageListFragment.MessageEvent event5 = new MessageListFragment.MessageEvent(5);
            event5.data = message;
            EventBus.getDefault().post(event5);
        }
    }

    /**
     * Duplicates are removed through a HashSet before counting; with three distinct buddies the
     * label shows one name followed by the lb027 text formatted with 2. Which name comes first
     * follows HashSet iteration order, not the order of adding. An empty list clears the label and
     * hides the remove button.
     */
    private void updateBccLabel() {
        Set<BuddyVO> bccBuddies = new HashSet<>(message.getRecieveList(3));

        int count = bccBuddies.size();
        if (count > 1) {
            String temp = String.format(getString(R.string.lb027), count - 1);
            bccLabel.setText(((BuddyVO) bccBuddies.iterator().next()).getUserName() + " " + temp);
        } else if (count > 0) {
            bccLabel.setText(((BuddyVO) bccBuddies.iterator().next()).getUserName());
        } else {
            bccLabel.setText("");
            removeBccButton.setVisibility(View.GONE);
            return;
        }
        removeBccButton.setVisibility(View.VISIBLE);
    }

    /**
     * Same rule as updateBccLabel, applied to the Cc list and its remove button.
     */
    private void updateCcLabel() {
        Set<BuddyVO> ccBuddies = new HashSet<>(message.getRecieveList(2));

        int count = ccBuddies.size();

        if (count > 1) {
            String temp = String.format(getString(R.string.lb027), count - 1);
            ccLabel.setText(((BuddyVO) ccBuddies.iterator().next()).getUserName() + " " + temp);
        } else if (count > 0) {
            ccLabel.setText(((BuddyVO) ccBuddies.iterator().next()).getUserName());
        } else {
            ccLabel.setText("");
            removeCcButton.setVisibility(View.GONE);
            return;
        }
        removeCcButton.setVisibility(View.VISIBLE);
    }

    /**
     * Same rule as updateBccLabel, applied to the To list and its remove button, and it also logs
     * the name when there is a single recipient.
     */
    private void updateToLabel() {
        Set<BuddyVO> toBuddies = new HashSet<>(message.getRecieveList(1));

        int count = toBuddies.size();
        if (count > 1) {
            String temp = String.format(getString(R.string.lb027), count - 1);
            toLabel.setText(((BuddyVO) toBuddies.iterator().next()).getUserName() + " " + temp);
        } else if (count > 0) {
            UCLog.i(TAG, "updateReceiverLabel: " + ((BuddyVO) toBuddies.iterator().next()).getUserName());
            toLabel.setText(((BuddyVO) toBuddies.iterator().next()).getUserName());
        } else {
            toLabel.setText("");
            removeToButton.setVisibility(View.GONE);
            return;
        }
        removeToButton.setVisibility(View.VISIBLE);
    }

    /**
     * Empties the static lists; called from onDestroyView so the next instance does not inherit
     * the selections.
     */
    private void clearRecipients() {
        toRecipients.clear();
        ccRecipients.clear();
        bccRecipients.clear();
    }

    /**
     * Only checking the box opens the picker. The picker's cancel and too-early paths uncheck it
     * through code, which calls this listener again with false, so nothing reopens.
     */
    private void bindSendLater() {
        sendLaterCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                if (b) {
                    showDateTimePicker();
                }
            }
        });
    }

    /**
     * Prefills recipients, subject and body according to sendMode, then lets extras overwrite the
     * subject and body. It writes to the views and the message, so it must run after both exist.
     */
    private void fillFromOriginal() {
        BuddyVO vo;
        switch (sendMode) {
            case 0: {
                if (preselectedBuddies != null) {
                    for (BuddyVO buddy : preselectedBuddies) {
                        message.addReciever(1, buddy, LoginUserVO.sharedInstance().getRuleMsg4DisUserId());
                    }
                    updateToLabel();
                }
                break;
            }
            case 1: {
                if (originalMessage != null) {
                    // Reply: the original sender, built from its id and name, becomes the only To
                    // recipient.
                    vo = new BuddyVO(originalMessage.getSenderId(), originalMessage.getSenderName(), 9);
                    message.addReciever(1, vo, LoginUserVO.sharedInstance().getRuleMsg4DisUserId());
                    updateToLabel();

                    subjectEdit.setText("Re : " + originalMessage.getSubject());

                    // The quote lists the original To names, passed in by the caller of
                    // buildQuote.
                    String receiverNames = originalMessage.makeRecieveNamesForList(1);
                    bodyEdit.setText(buildQuote(getContext(), originalMessage, receiverNames));
                }
                break;
            }
            case 2: {
                if (originalMessage != null) {
                    vo = new BuddyVO(originalMessage.getSenderId(), originalMessage.getSenderName(), 9);
                    message.addReciever(1, vo, LoginUserVO.sharedInstance().getRuleMsg4DisUserId());
                    // Reply all: the sender plus the original To list, then the current user is
                    // removed from To, and the original Cc list goes to Cc with the current user
                    // removed as well; Bcc is not copied. Example: A wrote to me and B with Cc C
                    // and me, giving To A and B and Cc C.
                    message.addRecievers(1, originalMessage.getRecieveList(1), LoginUserVO.sharedInstance().getRuleMsg4DisUserId());
                    message.removeReciever(1, LoginUserVO.sharedInstance().getBuddyVo(), false);

                    message.addRecievers(2, originalMessage.getRecieveList(2), LoginUserVO.sharedInstance().getRuleMsg4DisUserId());
                    message.removeReciever(2, LoginUserVO.sharedInstance().getBuddyVo(), false);
                    updateToLabel();
                    updateCcLabel();

                    subjectEdit.setText("Re : " + originalMessage.getSubject());

                    String receiverNames = originalMessage.makeRecieveNamesForList(1);
                    bodyEdit.setText(buildQuote(getContext(), originalMessage, receiverNames));
                }
                break;
            }
            case 3: {
                if (originalMessage != null) {
                    // Forward sets no recipients; it copies the subject with a forward prefix,
                    // quotes the body and wraps each original attachment in a new FileVO built
                    // with true as its second argument.
                    subjectEdit.setText("Fwd : " + originalMessage.getSubject());
                    String names = originalMessage.makeRecieveNamesForList(1);
                    bodyEdit.setText(buildQuote(getContext(), originalMessage, names));

                    if (originalMessage.getFileCount() > 0) {

                        for (FileVO vb : originalMessage.getFileList()) {
                            FileVO fv = new FileVO(vb, true);
                            message.addFile(fv);
                        }

                        removeFileButton.setVisibility(View.VISIBLE);
                        // Attachment summary in the form "[count] formatted size", the same format
                        // used after picking, copying or deleting files.
                        attachInfoView.setText("[" + message.getFileCount() + "] " + CmmStringUtil.getFileSizeFormat(message.getFileSize()));
                    }
                }
                break;
            }
        }

        // Applied after the mode prefill, so a given title or body replaces the Re or Fwd text set
        // above.
        if (extras != null) {
            String s = extras.get("title");
            if (s != null) {
                subjectEdit.setText(s);
            }
            s = extras.get("body");
            if (s != null) {
                bodyEdit.setText(s);
            }
            // Cleared so a later call does not apply the same values again.
            extras.clear();
        }
    }

    /**
     * Fresh lists for each new view, replacing any lists left by a previous instance, since the
     * fields are static.
     */
    private void initRecipientLists() {
        toRecipients = new ArrayList<>();
        ccRecipients = new ArrayList<>();
        bccRecipients = new ArrayList<>();
    }

    private void showDateTimePicker() {
        // The picker starts at the earliest allowed time and shows a 12-hour clock; results go to
        // dateTimeListener.
        SlideDateTimePicker.Builder builder = new SlideDateTimePicker.Builder(getActivity().getSupportFragmentManager());
        builder.setListener(dateTimeListener);
        builder.setIs24HourTime(false);
        // setMinDate and setInitialDate both receive minDate; the picker is bound to the fragment's
        // creation time.
        builder.setMinDate(minDate);
        builder.setInitialDate(minDate);
        SlideDateTimePicker dialog = builder.build();
        dialog.show();
    }

    /**
     * Shows a bottom sheet of attachment sources and hides each button by its own rule; when
     * camera and gallery are both hidden, movie transfer is disabled and uploads are prevented,
     * nothing is shown at all.
     */
    public void showAttachMenu() {
        if (LoginUserVO.sharedInstance().isHideCameraButtonInMessage()
                && LoginUserVO.sharedInstance().isHideGalleryButtonInMessage()
                && Config.sharedInstance().disableMovieTransfer
                && LoginUserVO.sharedInstance().getRuleComp36MobileFilePreventUpload()) {
            return;
        }

        View view = getActivity().getCurrentFocus();
        if (view != null) {
            subjectEdit.clearFocus();
            bodyEdit.clearFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        View sheetView = LayoutInflater.from(getContext())
                .inflate(R.layout.bottom_sheet_message_edit, null);
        BottomSheetFragment sheet = new BottomSheetFragment();
        sheet.setRootView(sheetView);
        // Final copy of the sheet so the button listeners can dismiss it.
        final BottomSheetFragment sheet2 = sheet;

        Button btnPhotoSelect = (Button) sheetView.findViewById(R.id.btnPhotoSelect);
        if (LoginUserVO.sharedInstance().isHideGalleryButtonInMessage()) {
            btnPhotoSelect.setVisibility(View.GONE);
        } else {
            btnPhotoSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityStack.getInstance().dismissAfterAnimation(sheet2);

                    // Without either of the two server and config flags the system gallery is
                    // used; with either set, the custom picker opens with Type PHOTOS. Both use
                    // request code 7002, so the result reaches the hosting activity's
                    // onActivityResult.
                    if (!Servers.sharedInstance().isUCWORKSCloud
                            && !Config.sharedInstance().enableUseAllOption) {
                        CmmAndUtil.startPhotoGallery(getActivity(), 7002);
                    } else {
                        Intent i = new Intent(getActivity(), PhotoPickerCustomActivity.class);
                        i.putExtra("Type", "PHOTOS");
                        getActivity().startActivityForResult(i, 7002);
                    }
                }
            });
        }

        Button btnPhotoCapture = (Button) sheetView.findViewById(R.id.btnPhotoCapture);
        if (LoginUserVO.sharedInstance().isHideCameraButtonInMessage()) {
            btnPhotoCapture.setVisibility(View.GONE);
        } else {
            btnPhotoCapture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityStack.getInstance().dismissAfterAnimation(sheet2);
                    // Camera photo capture with request code 6002; the sheet is dismissed first.
                    CmmAndUtil.startCameraPhoto(getActivity(), 6002);
                }
            });
        }

        Button btnMovieSelect = (Button) sheetView.findViewById(R.id.btnMovieSelect);
        if (Config.sharedInstance().disableMovieTransfer ) { // 모바일 영상 전송 막을것인가
            btnMovieSelect.setVisibility(View.GONE);
        } else {
            btnMovieSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityStack.getInstance().dismissAfterAnimation(sheet2);

                    // Video selection follows the same flag test as photos; the gallery path uses
                    // request code 7004, while the custom picker with Type VIDEOS uses 7002, the
                    // same code as photos.
                    if (!Servers.sharedInstance().isUCWORKSCloud
                            && !Config.sharedInstance().enableUseAllOption) {                       // ucworks클라우드 | 전체설정사용 설정값 유무
                        CmmAndUtil.startMovieGallery(getActivity(), 7004);
                    } else {
                        Intent i = new Intent(getActivity(), PhotoPickerCustomActivity.class);
                        i.putExtra("Type", "VIDEOS");
                        getActivity().startActivityForResult(i, 7002);
                    }
                }
            });
        }

        Button btnMovieCapture = (Button) sheetView.findViewById(R.id.btnMovieCapture);
        if (Config.sharedInstance().disableMovieTransfer) {
            btnMovieCapture.setVisibility(View.GONE);
        } else {
            btnMovieCapture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityStack.getInstance().dismissAfterAnimation(sheet2);
                    // Camera video capture with request code 6004.
                    CmmAndUtil.startCameraVideo(getActivity(), 6004);
                }
            });
        }

        Button btnDocumentSelect = (Button) sheetView.findViewById(R.id.btnDocumentSelect);
        // Hidden when uploads are prevented or the file button is hidden; otherwise a tap posts
        // event 16 to MainActivity instead of starting a picker here.
        if (LoginUserVO.sharedInstance().getRuleComp36MobileFilePreventUpload() || LoginUserVO.sharedInstance().isHideFileButtonInMessage()) {
            btnDocumentSelect.setVisibility(View.GONE);
        } else {
            btnDocumentSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityStack.getInstance().dismissAfterAnimation(sheet2);
                    EventBus.getDefault().post(new MainActivity.MessageEvent(16));
                }
            });
        }

        ActivityStack.getInstance().postFragmentShow(sheet);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Runs before registration and inflation, with the hosting activity as argument.
        CmmAndUtil.checkRestartFirstFragment(getActivity());
        // Registration here is paired with the unregister call in onDestroyView.
        EventBus.getDefault().register(this);

        rootView = inflater.inflate(R.layout.fragment_message_edit, container, false);
        // An empty click listener makes the root view consume taps so they do not reach views
        // underneath it.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Created before any picker or remover callback can touch the static lists.
        initRecipientLists();

        // Both title bar rules can apply; when both do, the gradient set second replaces the plain
        // colour.
        if (Servers.sharedInstance().isVelrolix) {
            RelativeLayout titleLayout = (RelativeLayout) rootView.findViewById(R.id.titleLayout);
            titleLayout.setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
        }
        if (Config.sharedInstance().enableBgGradient) {
            RelativeLayout titleLayout = (RelativeLayout) rootView.findViewById(R.id.titleLayout);
            titleLayout.setBackground(Util.createBgGradient(getContext()));
        }


        // Chevron showing whether the Cc and Bcc rows are expanded; it is final because the toggle
        // listeners below change its icon.
        final MaterialIconView ccIndicator = (MaterialIconView) rootView.findViewById(R.id.ivCCIndicator);
        attachLayout = (LinearLayout) rootView.findViewById(R.id.llAttach);
        LinearLayout toListLayout = (LinearLayout) rootView.findViewById(R.id.llToList);
        ccListLayout = (LinearLayout) rootView.findViewById(R.id.llCCList);
        bccListLayout = (LinearLayout) rootView.findViewById(R.id.llBCCList);

        toHeader = (TextView) rootView.findViewById(R.id.tvReciver);
        ccHeader = (TextView) rootView.findViewById(R.id.tvCCReciver);
        bccHeader = (TextView) rootView.findViewById(R.id.tvBCCReciver);

        toLabel = (TextView) rootView.findViewById(R.id.tvRecivers);
        ccLabel = (TextView) rootView.findViewById(R.id.tvCCRecivers);
        bccLabel = (TextView) rootView.findViewById(R.id.tvBCCRecivers);

        MaterialIconView ivFileDesc = (MaterialIconView) rootView.findViewById(R.id.ivFileDesc);

        addToButton = (MaterialIconView) rootView.findViewById(R.id.btAddReciver);
        addCcButton = (MaterialIconView) rootView.findViewById(R.id.btAddCCReciver);
        addBccButton = (MaterialIconView) rootView.findViewById(R.id.btAddBCCReciver);
        removeToButton = (MaterialIconView) rootView.findViewById(R.id.btRemoveReciver);
        removeCcButton = (MaterialIconView) rootView.findViewById(R.id.btRemoveCCReciver);
        removeBccButton = (MaterialIconView) rootView.findViewById(R.id.btRemoveBCCReciver);
        addFileButton = (MaterialIconView) rootView.findViewById(R.id.btAddFile);
        removeFileButton = (MaterialIconView) rootView.findViewById(R.id.btRemoveFile);

        subjectEdit = (EditText) rootView.findViewById(R.id.etMsgSubject);
        bodyEdit = (EditText) rootView.findViewById(R.id.etMsgBody);

        attachInfoView = (TextView) rootView.findViewById(R.id.tvFileDesc);
        sendLaterCheckBox = (CheckBox) rootView.findViewById(R.id.cb_sendLater);
        bindSendLater();

        // The To header and the chevron share the same toggle, and the Cc row's visibility decides
        // the state, so the Cc and Bcc rows always open and close together.
        toHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ccListLayout.getVisibility() == View.GONE) {
                    ccListLayout.setVisibility(View.VISIBLE);
                    bccListLayout.setVisibility(View.VISIBLE);
                    ccIndicator.setIcon(MaterialDrawableBuilder.IconValue.CHEVRON_UP);
                } else {
                    ccListLayout.setVisibility(View.GONE);
                    bccListLayout.setVisibility(View.GONE);
                    ccIndicator.setIcon(MaterialDrawableBuilder.IconValue.CHEVRON_DOWN);
                }
            }
        });

        ccIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ccListLayout.getVisibility() == View.GONE) {
                    ccListLayout.setVisibility(View.VISIBLE);
                    bccListLayout.setVisibility(View.VISIBLE);
                    ccIndicator.setIcon(MaterialDrawableBuilder.IconValue.CHEVRON_UP);
                } else {
                    ccListLayout.setVisibility(View.GONE);
                    bccListLayout.setVisibility(View.GONE);
                    ccIndicator.setIcon(MaterialDrawableBuilder.IconValue.CHEVRON_DOWN);
                }
            }
        });

        // Tapping the Cc or Bcc header opens the remover for that list, not the picker.
        ccHeader.setOnClickListener(removeCcListener);
        bccHeader.setOnClickListener(removeBccListener);

        toLabel.setOnClickListener(removeToListener);
        ccLabel.setOnClickListener(removeCcListener);
        bccLabel.setOnClickListener(removeBccListener);

        addToButton.setOnClickListener(addToListener);
        addCcButton.setOnClickListener(addCcListener);
        addBccButton.setOnClickListener(addBccListener);

        removeToButton.setOnClickListener(removeToListener);
        removeCcButton.setOnClickListener(removeCcListener);
        removeBccButton.setOnClickListener(removeBccListener);

        // With uploads prevented the add-file button is hidden and never gets a listener.
        if (LoginUserVO.sharedInstance().getRuleComp36MobileFilePreventUpload()) {
            addFileButton.setVisibility(View.GONE);
        } else {
            addFileButton.setVisibility(View.VISIBLE);
            addFileButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAttachMenu();
                }
            });
        }
        removeFileButton.setOnClickListener(attachFileListener);
        attachInfoView.setOnClickListener(attachFileListener);
        // The whole attachment row is hidden only when both file rules are on.
        if (LoginUserVO.sharedInstance().getRuleComp36MobileFile() && LoginUserVO.sharedInstance().getRuleComp36MobileFilePreventDownload()) {
            attachLayout.setVisibility(View.GONE);
        }

        Button sendButton = (Button) rootView.findViewById(R.id.btnSend);
        sendButton.setTextSize(Servers.sharedInstance().isKSM ? 16 : 14);
        sendButton.setOnClickListener(sendListener);

        MaterialIconView closeButton = (MaterialIconView) rootView.findViewById(R.id.btnClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    subjectEdit.clearFocus();
                    bodyEdit.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                // Waits 600 ms after hiding the keyboard before popping this fragment; the
                // TimerTask runs on the Timer's own thread, not the main thread.
                Timer t = new Timer();
                t.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        ActivityStack.getInstance().postFragmentPush(ComposeMessageFragment.this);
                        if (originalMessage != null) {
                            originalMessage.setContent(null);
                        }
                    }
                }, 600);
            }
        });

        // Every view starts with a new message that is marked non-empty.
        message = new MessageVO();
        message.isEmpty = false;
        // Sender fields are filled only when there is an original message, and its receive date is
        // copied across.
        if (!(originalMessage == null)) {
            BuddyVO buddy = LoginUserVO.sharedInstance().getBuddyVo();
            message.setSenderName(buddy.getUserName());
            message.setSenderId(buddy.getUserId());
            message.setRecvDate(originalMessage.getRecvDate());
        }

        // Must come after the view lookups and the creation of message, since it writes to both.
        fillFromOriginal();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregistered first so no later event reaches views being torn down; event 30 then goes
        // to MainActivity and the shared recipient lists are emptied.
        EventBus.getDefault().unregister(this);

        EventBus.getDefault().post(new MainActivity.MessageEvent(30));

        clearRecipients();

        super.onDestroyView();
    }

    /**
     * Runs on the main thread, so it may touch views. The type selects the case: 0 send result, 1
     * one picked path, 2 and 3 paths to copy, 4 attachment removed, 5 filter verdict.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MessageEvent event) {
        switch (event.type) {
            // send result
            case 0: {
                // Closes the dialog opened by send(), if one was created.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                final MessageVO msg = event.message;
                // Duplicate To recipients on the returned message are collapsed through a HashSet,
                // which can change their order.
                if (msg.getRecieveList(1).size() > 0) {
                    HashSet<BuddyVO> personSet = new HashSet<BuddyVO>(msg.getRecieveList(1));
                    ArrayList<BuddyVO> personList = new ArrayList<BuddyVO>(personSet);

                    msg.setReceiveList(personList);
                }
                // A result code of 0 shows the success dialog and, on confirmation, pops this
                // fragment and drops the message content. Any other code offers to keep the
                // message: confirming marks it offline, stores it in the chat database, posts it
                // to the list as event 5 and pops the fragment.
                if (event.resultCode == 0) {
                    RoundDialog.showDialog(getActivity(), null, getString(R.string.sen078), null, null, new RoundDialog.DialogCallback() {
                        public void onNegativeClicked() {
                        }

                        public void onPositiveClicked() {
                            ActivityStack.getInstance().postFragmentPush(ComposeMessageFragment.this);
                            if (msg != null) {
                                msg.setContent(null);
                            }
                        }
                    }, 0, true);
                } else if (event.resultCode != 0) {
                    RoundDialog.showDialog(getActivity(), null, getString(R.string.sen204), null, null, new RoundDialog.DialogCallback() {
                        public void onNegativeClicked() {

                        }

                        public void onPositiveClicked() {
                            msg.setOffline(true);
                            ChatDatabase.sharedInstance().insertOfflineMessageData(msg);

                            MessageListFragment.MessageEvent event = new MessageListFragment.MessageEvent(5);
                            event.data = msg;
                            EventBus.getDefault().post(event);

                            ActivityStack.getInstance().postFragmentPush(ComposeMessageFragment.this);
                            if (originalMessage != null) {
                                originalMessage.setContent(null);
                            }
                        }
                    }, 0, true);
                } else {
                    RoundDialog.showDialog(getContext(), null, getString(R.string.sen079), null, null, null, 0, true);
                }

                break;
            }
            // file picked
            case 1: {
                // A single path in payload; a null payload leaves the attachments unchanged.
                if (event.payload == null) return;

                String p = (String) event.payload;

                FileVO vo = new FileVO(new File(p));
                message.addFile(vo);

                removeFileButton.setVisibility(View.VISIBLE);
                attachInfoView.setText("[" + message.getFileCount() + "] " + CmmStringUtil.getFileSizeFormat(message.getFileSize()));
                break;
            }
            // files picked, to be copied
            case 2:
            case 3: {
                // Types 2 and 3 are handled the same way: an empty or null list shows a dialog,
                // otherwise the files are copied in the background with a loading dialog up.
                if (event.filePaths == null || event.filePaths.size() <= 0) {
                    RoundDialog.showDialog(getContext(), null, getString(R.string.sen083), null, null, null, 0, true);
                    break;
                }
                loadingDialog = RoundDialog.showLoadingDialog(getContext(), null, getString(R.string.sen076));
                new FileCopyTask().execute(event.filePaths);
                break;

            }
            // attachment deleted
            case 4: {
                // Redraws after DeleteAttachmentFragment changes the file list, hiding the remove
                // button once no file is left.
                if (message.getFileCount() == 0) {
                    removeFileButton.setVisibility(View.GONE);
                }
                attachInfoView.setText("[" + message.getFileCount() + "] " + CmmStringUtil.getFileSizeFormat(message.getFileSize()));
                break;
            }
            // CW filter check result
            case 5: {
                // Verdicts without an action are ignored. A null or empty extra means nothing was
                // filtered and the message is sent; otherwise a blocking dialog is chosen by the
                // action, and unknown actions show nothing. No loading dialog is up on this path,
                // since send() has not run yet.
                if(event.action != null) {
                    String jsonFilterIds = CmmStringUtil.nullCheck(event.extra, "");
                    String act = event.action;

                    if (jsonFilterIds.isEmpty()) {
                        send();
                    } else {
                        switch (act) {
                            case "chat":
                                RoundDialog.showDialog(getContext(), null, getString(R.string.NS_CWallFilter_Block_Chat_Send), null, null, null, 0, true);
                                break;
                            case "note":
                                RoundDialog.showDialog(getContext(), null, getString(R.string.NS_CWallFilter_Block_Message_Send), null, null, null, 0, true);
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Copies each picked file with FileUtil.fileCopyForChat and attaches the copy, working off the
     * main thread. The first failure stops the loop, but files already added stay attached.
     */
    public class FileCopyTask extends AsyncTask<ArrayList<String>, Void, Boolean> {
        @Override
        protected Boolean doInBackground(ArrayList<String>... arrayLists) {
            ArrayList<String> files = arrayLists[0];

            try {
                for (String f : files) {
                    File local = FileUtil.fileCopyForChat(new File(f));
                    message.addFile(new FileVO(local));
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (!aBoolean) {
                RoundDialog.showDialog(getContext(), null, getString(R.string.sen106), null, null, null, 0, true);
            }

            removeFileButton.setVisibility(View.VISIBLE);
            attachInfoView.setText("[" + message.getFileCount() + "] " + CmmStringUtil.getFileSizeFormat(message.getFileSize()));
        }
    }

    /**
     * Carrier posted to onMessage; which fields are read depends on type: message and resultCode
     * for 0, payload for 1, filePaths for 2 and 3, action and extra for 5.
     */
    public static class MessageEvent {
        public int type;
        public Object payload;
        public String action; // CW FILLTER

        public ArrayList<String> filePaths;

        public MessageVO message;
        public int resultCode;

        //CW FILLTER
        public String extra;

        public MessageEvent(int type) {
            this.type = type;
        }
    }

    /**
     * Builds the plain-text quote placed under a reply or forward, one ">" line each for sender
     * with id, receivers, local receive date and subject. The message parameter hides the field of
     * the same name.
     */
    public String buildQuote(Context context, MessageVO message, String receiverNames) {

        StringBuffer buff = new StringBuffer();
        buff.append("\n\n");
        buff.append("----------> Original Message <----------\n");
        buff.append(">" + context.getString(R.string.lb206) + message.getSenderName() + "<" + message.getSenderId() + ">\n");
        buff.append(">" + context.getString(R.string.lb208) + receiverNames + "\n");
        buff.append(">" + context.getString(R.string.lb209) + DateUtil.gmtToLocal14(message.getRecvDate()) + "\n");
        buff.append(">" + context.getString(R.string.lb207) + message.getSubject() + "\n");
        // The Cc line is added only when the original had Cc names; otherwise a blank line takes
        // its place.
        String removeOthers = message.makeRecieveNamesForList(2);
        if (removeOthers == null || removeOthers.equals("")) {
            buff.append("\n");
        } else {
            buff.append(">" + context.getString(R.string.lb210) + removeOthers + "\n");
        }
        // The original HTML content is turned back into text before it is quoted.
        buff.append(CmmStringUtil.getHTMLtoText(message.getContent()) + "\n");

        return buff.toString();
    }

    /**
     * Wraps the typed body in a fixed HTML page with the text HTML-encoded, sets the subject, and
     * stores both the HTML and a text version on the message; send() calls it just before posting.
     */
    public void fillMessageContent() {
        StringBuffer buff = new StringBuffer();

        buff.append("<HTML><HEAD><TITLE>no name</TITLE>\n");
        buff.append("<META content=\"text/html; charset=UTF-8\" http-equiv=Content-Type />\n");
        buff.append("<STYLE type=text/css>\n");
        buff.append("    P {margin:3px;}\n");
        buff.append("    IMG {border: 0;}\n");
        buff.append("    BODY {margin:0.3em; font-family:맑은 고딕; font-size:9pt; color:#000000;}\n");
        buff.append("  </STYLE>\n");
        buff.append("<META name=GENERATOR content=\"MSHTML 8.00.6001.18939\" /></HEAD>\n");
        buff.append("<BODY style=\"BACKGROUND-REPEAT: no-repeat\" background=@back_image@ scroll=auto bgColor=#ffffff>\n");
        buff.append(CmmStringUtil.encodeHTML(bodyEdit.getText().toString()));
        buff.append("</BODY></HTML>");

        String subject = "";
        // A blank subject is derived: no files gives the current local time, one file gives its
        // name, and files "a.pdf" and "b.png" give the formatted string with "a.pdf" and 1.
        if (subjectEdit.getText().toString().trim().length() == 0) {
            if (message.getFileCount() <= 0) {
                subject = DateUtil.gmtToLocal14(DateUtil.getTimeGmt());
            } else {
                if (message.getFileCount() == 1) {
                    subject = message.getFileList().get(0).getFileName();
                } else {
                    subject = String.format(getContext().getString(R.string.message_with_empty_title_and_files),
                            message.getFileList().get(0).getFileName(), (message.getFileCount() - 1));
                }
            }
            message.setSubject(subject);
        } else {
            // When unicode emoji are not enabled, the subject is passed through EmojiUtil.removeEmoji
            // before it is stored.
            subject = Config.sharedInstance().enableChatUnicodeEmoji ?
                    subjectEdit.getText().toString() : EmojiUtil.removeEmoji(subjectEdit.getText().toString());
            // The typed subject is stored untrimmed, while the 200-byte check in send() measured
            // the trimmed text.
            message.setSubject(subject);
        }

        message.setContent(buff.toString());

        // The text version comes from the raw edit text, not from the HTML built above.
        message.setContentTxt(CmmStringUtil.getHTMLtoText(bodyEdit.getText().toString()));
    }
}
