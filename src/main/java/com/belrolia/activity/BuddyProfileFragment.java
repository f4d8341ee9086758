/*
 * Shows one user's profile as a fragment: onCreateView reads the USERID and "from" arguments,
 * builds the header views and an AndroidTreeView, and then either posts a ProfileEvent of kind 0
 * for a cached, updated BuddyVO or asks PresentationTask to fetch it. The onMessage subscriber
 * does the rendering and reacts to later ProfileEvents: it fills the name, alias, state and
 * avatar, adds one tree row per PropVO plus a footer row, and handles group creation, photo
 * uploads, errors and filter-check results. Footer callbacks and the call menu lead to chat,
 * message, group and call screens, and each of those calls dismissProfile, whose close path
 * depends on "from". The subscription lasts from onCreateView to onDestroyView, so every event
 * handled here needs the views that onCreateView finds.
 */
package com.belrolia.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.belrolia.data.BuddyVO;
import com.belrolia.data.Buddys;
import com.belrolia.data.GroupVO;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.PropVO;
import com.belrolia.data.Servers;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.CmmDialog;
import com.belrolia.util.CmmImageGetter;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.Config;
import com.belrolia.util.DateUtil;
import com.belrolia.util.EmojiString;
import com.belrolia.util.RoundDialog;
import com.belrolia.util.Util;
import com.belrolia.view.BuddyFooterViewHolder;
import com.belrolia.view.ProfileItemViewHolder;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import app.filetransfer.PresentationTask;

import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.utils.URIBuilder;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.MaskTransformation;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds the displayed buddy, its header views and the tree of rows, and changes them only from the
 * EventBus subscriber and the footer callbacks.
 */
public class BuddyProfileFragment extends Fragment {

    private static final String TAG = BuddyProfileFragment.class.getSimpleName();
    /**
     * Static, so it is shared by all instances and readable without one; it is set to 1 when an
     * avatar tap opens the full-screen image and back to 0 when that image is closed by a tap or
     * by event kind 99.
     */
    private static int fullScreenState = 0;

    public static int getFullScreenState() {
        return fullScreenState;
    }

    /**
     * Resolved from the Buddys cache in onCreateView; it stays null if the cache has no entry for
     * the id, and kind 1 merges fresh data into this same object.
     */
    private BuddyVO buddy;
    private View rootView;
    private ViewGroup containerView;

    private TextView nameView;
    private TextView detailView;
    private TextView stateLabelView;
    private ImageView userImageView;
    private ImageView userStateView;
    private ImageView fullScreenImageView;
    /**
     * True when the USERID argument equals the logged-in loginID; it is passed into every PropVO
     * and controls the photo button and the menu button.
     */
    private boolean isSelf = false;
    /**
     * The "from" argument; "chat" and "addUser" pick special close paths in dismissProfile, and
     * any other value, null included, uses the main-activity path.
     */
    private String source = null;

    /**
     * Parent of every profile row and of the footer row; onMessage appends children here and then
     * calls expandAll.
     */
    private TreeNode rootNode;
    private AndroidTreeView treeView;

    /**
     * Non-null only while a gallery upload started by kind 7 is running; kind 7 uses it as a guard
     * against a second upload, and onPostExecute dismisses and clears it.
     */
    private Dialog loadingDialog = null;

    /**
     * Appends rows to props in a fixed order, adding each row only when its value is non-empty
     * after nullCheck maps null to "". The third PropVO argument is a per-row code: 0 for plain
     * text rows and 1, 2, 3, 5 or 6 for the phone, mobile, mail and extension rows, as written
     * below.
     */
    private void addProfileProps(BuddyVO buddy, ArrayList<PropVO> props) {

        if (!CmmStringUtil.nullCheck(buddy.getUserPayCLName(), "").equals("")) {
            props.add(new PropVO(getContext().getString(R.string.lb019), buddy.getUserPayCLName(), 0, isSelf));
        }


        if (!CmmStringUtil.nullCheck(buddy.getUserClassName(), "").equals("")) {
            props.add(new PropVO(getContext().getString(R.string.lb122), buddy.getUserClassName(), 0, isSelf));
        }


        if (!Config.sharedInstance().disablePayRaName) {
            if (!CmmStringUtil.nullCheck(buddy.getUserPayRAName(), "").equals("")) {
                props.add(new PropVO(getContext().getString(R.string.lb123), buddy.getUserPayRAName(), 0, isSelf));
            }
        }

        if (!CmmStringUtil.nullCheck(buddy.getUserGroupName(), "").equals("")) {
            PropVO prop;
            // When the isDaesungEnergy flag is set and field 2 is non-null, field 2 is shown under
            // the group label in place of the group name.
            if (Servers.sharedInstance().isDaesungEnergy && buddy.getUserField2() != null) {
                prop = new PropVO(getContext().getString(R.string.lb018), buddy.getUserField2(), 0, isSelf);
            } else {
                prop = new PropVO(getContext().getString(R.string.lb018), buddy.getUserGroupName(), 0, isSelf);
            }
            props.add(prop);
        }

        // Under the same flag the office number is skipped, because the company-number branch
        // below then adds its own row with the same lb200 label and code 1.
        if (!CmmStringUtil.nullCheck(buddy.getUserTelOffice(), "").equals("") && !Servers.sharedInstance().isDaesungEnergy) {
            props.add(new PropVO(getContext().getString(R.string.lb200), buddy.getUserTelOffice(), 1, isSelf));
        }

        // The first flag that matches picks the label and code; if none of the first three flags
        // is set and isDaesang is set, no company-number row is added.
        if (!CmmStringUtil.nullCheck(buddy.getUserTelCompany(), "").equals("")) {
            PropVO prop;
            if (Servers.sharedInstance().isDaesungEnergy) {
                prop = new PropVO(getContext().getString(R.string.lb200), buddy.getUserTelCompany(), 1, isSelf);
                props.add(prop);
            } else if (Servers.sharedInstance().isMirae) {
                prop = new PropVO(getContext().getString(R.string.lb200), buddy.getUserTelCompany(), 5, isSelf);
                props.add(prop);
            } else if (Servers.sharedInstance().isHallym) {
                prop = new PropVO(getContext().getString(R.string.lb200), buddy.getUserTelCompany(), 5, isSelf);
                props.add(prop);
            } else if (!Servers.sharedInstance().isDaesang) {
                prop = new PropVO(getContext().getString(R.string.lb014), buddy.getUserTelCompany(), 5, isSelf);
                props.add(prop);
            }
        }

        if (!CmmStringUtil.nullCheck(buddy.getUserTelFmc(), "").equals("")) {
            props.add(new PropVO(getContext().getString(R.string.lb175), buddy.getUserTelFmc(), 6, isSelf));
        }

        if (!CmmStringUtil.nullCheck(buddy.getUserTelMobile(), "").equals("")) {
            props.add(new PropVO(getContext().getString(R.string.lb021), buddy.getUserTelMobile(), 2, isSelf));
        }

        if (!CmmStringUtil.nullCheck(buddy.getUserEmail(), "").equals("") && !Servers.sharedInstance().isDaesang) {
            props.add(new PropVO(getContext().getString(R.string.lb017), buddy.getUserEmail(), 3, isSelf));
        }

        // Commas become line breaks and the result is written back into buddy, so the BuddyVO
        // itself changes; a later pass finds no commas and gives the same text.
        if (LoginUserVO.sharedInstance().getRuleUser6ProfileBigo()) {
            if (!CmmStringUtil.nullCheck(buddy.getUserBigo(), "").equals("")) {
                String replacedItem = buddy.getUserBigo().replaceAll(",","\n");
                buddy.setUserBigo(replacedItem);
                props.add(new PropVO(LoginUserVO.sharedInstance().getRuleUser6ProfileBigoLabel(), buddy.getUserBigo(), 0, isSelf));
            }
        }

        //Etc
        if (!CmmStringUtil.nullCheck(buddy.getUserFieldLabel1(), "").equals("")) {
            // Each custom field appears when its label is non-empty, even if its value is null or
            // empty.
            props.add(new PropVO(buddy.getUserFieldLabel1(), buddy.getUserField1(), 0, isSelf));
        }
        if (!CmmStringUtil.nullCheck(buddy.getUserFieldLabel2(), "").equals("")) {
            props.add(new PropVO(buddy.getUserFieldLabel2(), buddy.getUserField2(), 0, isSelf));
        }
        if (!CmmStringUtil.nullCheck(buddy.getUserFieldLabel3(), "").equals("")) {
            props.add(new PropVO(buddy.getUserFieldLabel3(), buddy.getUserField3(), 0, isSelf));
        }
        if (!CmmStringUtil.nullCheck(buddy.getUserFieldLabel4(), "").equals("")) {
            // With the isDaesang flag, the first two characters of field 4 are dropped, so
            // "AB1234" is shown as "1234"; a value of two characters or fewer goes to the else
            // branch unchanged.
            if (Servers.sharedInstance().isDaesang && buddy.getUserField4().length() > 2) {
                final String substring1 = buddy.getUserField4().substring(2);
                if (substring1 != null) {
                    props.add(new PropVO(buddy.getUserFieldLabel4(), substring1, 0, isSelf));
                }
            } else {
                props.add(new PropVO(buddy.getUserFieldLabel4(), buddy.getUserField4(), 0, isSelf));
            }
        }
        if (!CmmStringUtil.nullCheck(buddy.getUserFieldLabel5(), "").equals("")) {
            props.add(new PropVO(buddy.getUserFieldLabel5(), buddy.getUserField5(), 0, isSelf));
        }

        if (LoginUserVO.sharedInstance().getRuleFuncProfile1()) {
            if (!CmmStringUtil.nullCheck(buddy.getUserCaption1(), "").equals("")) {
                props.add(new PropVO(LoginUserVO.sharedInstance().getRuleFuncProfile1Label(), buddy.getUserCaption1(), 0, isSelf));
            }
        }

        if (LoginUserVO.sharedInstance().getRuleFuncProfile2()) {
            if (!CmmStringUtil.nullCheck(buddy.getUserCaption2(), "").equals("")) {
                // Same comma-to-newline rewrite as the remark field, also stored back into buddy.
                String replacedItem = buddy.getUserCaption2().replaceAll(",","\n");
                buddy.setUserCaption2(replacedItem);
                props.add(new PropVO(LoginUserVO.sharedInstance().getRuleFuncProfile2Label(), buddy.getUserCaption2(), 0, isSelf));
            }
        }

    }

    /**
     * Builds the same rows as addProfileProps with one difference: there is no separate lb019 row,
     * and when the RA name is present it is joined with the CL name in one row whose label and
     * value are both split by "/". For example, CL "Manager" and RA "Lead" give the value
     * "Manager/Lead".
     */
    private void addHallymProps(BuddyVO buddy, ArrayList<PropVO> props) {
        if (!CmmStringUtil.nullCheck(buddy.getUserClassName(), "").equals("")) {
            props.add(new PropVO(getContext().getString(R.string.lb122), buddy.getUserClassName(), 0, isSelf));
        }

        if (!Config.sharedInstance().disablePayRaName) {
            if (!CmmStringUtil.nullCheck(buddy.getUserPayRAName(), "").equals("")) {
                final String s = getContext().getString(R.string.lb019) + "/" + getContext().getString(R.string.lb123);
                final String s1 = buddy.getUserPayCLName() + "/" + buddy.getUserPayRAName();
                props.add(new PropVO(s, s1, 0, isSelf));
            }
        }

        if (!CmmStringUtil.nullCheck(buddy.getUserGroupName(), "").equals("")) {
            PropVO prop;
            if (Servers.sharedInstance().isDaesungEnergy && buddy.getUserField2() != null) {
                prop = new PropVO(getContext().getString(R.string.lb018), buddy.getUserField2(), 0, isSelf);
            } else {
                prop = new PropVO(getContext().getString(R.string.lb018), buddy.getUserGroupName(), 0, isSelf);
            }
            props.add(prop);
        }

        if (!CmmStringUtil.nullCheck(buddy.getUserTelOffice(), "").equals("") && !Servers.sharedInstance().isDaesungEnergy) {
            props.add(new PropVO(getContext().getString(R.string.lb200), buddy.getUserTelOffice(), 1, isSelf));
        }

        if (!CmmStringUtil.nullCheck(buddy.getUserTelCompany(), "").equals("")) {
            PropVO prop;
            if (Servers.sharedInstance().isDaesungEnergy) {
                prop = new PropVO(getContext().getString(R.string.lb200), buddy.getUserTelCompany(), 1, isSelf);
                props.add(prop);
            } else if (Servers.sharedInstance().isMirae) {
                prop = new PropVO(getContext().getString(R.string.lb200), buddy.getUserTelCompany(), 5, isSelf);
                props.add(prop);
            } else if (Servers.sharedInstance().isHallym) {
                prop = new PropVO(getContext().getString(R.string.lb200), buddy.getUserTelCompany(), 5, isSelf);
                props.add(prop);
            } else if (!Servers.sharedInstance().isDaesang) {
                prop = new PropVO(getContext().getString(R.string.lb014), buddy.getUserTelCompany(), 5, isSelf);
                props.add(prop);
            }
        }

        if (!CmmStringUtil.nullCheck(buddy.getUserTelFmc(), "").equals("")) {
            props.add(new PropVO(getContext().getString(R.string.lb175), buddy.getUserTelFmc(), 6, isSelf));
        }

        if (!CmmStringUtil.nullCheck(buddy.getUserTelMobile(), "").equals("")) {
            props.add(new PropVO(getContext().getString(R.string.lb021), buddy.getUserTelMobile(), 2, isSelf));
        }

        if (!CmmStringUtil.nullCheck(buddy.getUserEmail(), "").equals("") && !Servers.sharedInstance().isDaesang) {
            props.add(new PropVO(getContext().getString(R.string.lb017), buddy.getUserEmail(), 3, isSelf));
        }

        if (LoginUserVO.sharedInstance().getRuleUser6ProfileBigo()) {
            if (!CmmStringUtil.nullCheck(buddy.getUserBigo(), "").equals("")) {
                String replacedItem = buddy.getUserBigo().replaceAll(",","\n");
                buddy.setUserBigo(replacedItem);
                props.add(new PropVO(LoginUserVO.sharedInstance().getRuleUser6ProfileBigoLabel(), buddy.getUserBigo(), 0, isSelf));
            }
        }

        //Etc
        if (!CmmStringUtil.nullCheck(buddy.getUserFieldLabel1(), "").equals("")) {
            props.add(new PropVO(buddy.getUserFieldLabel1(), buddy.getUserField1(), 0, isSelf));
        }
        if (!CmmStringUtil.nullCheck(buddy.getUserFieldLabel2(), "").equals("")) {
            props.add(new PropVO(buddy.getUserFieldLabel2(), buddy.getUserField2(), 0, isSelf));
        }
        if (!CmmStringUtil.nullCheck(buddy.getUserFieldLabel3(), "").equals("")) {
            props.add(new PropVO(buddy.getUserFieldLabel3(), buddy.getUserField3(), 0, isSelf));
        }
        if (!CmmStringUtil.nullCheck(buddy.getUserFieldLabel4(), "").equals("")) {
            if (Servers.sharedInstance().isDaesang && buddy.getUserField4().length() > 2) {
                final String substring1 = buddy.getUserField4().substring(2);
                if (substring1 != null) {
                    props.add(new PropVO(buddy.getUserFieldLabel4(), substring1, 0, isSelf));
                }
            } else {
                props.add(new PropVO(buddy.getUserFieldLabel4(), buddy.getUserField4(), 0, isSelf));
            }
        }
        if (!CmmStringUtil.nullCheck(buddy.getUserFieldLabel5(), "").equals("")) {
            props.add(new PropVO(buddy.getUserFieldLabel5(), buddy.getUserField5(), 0, isSelf));
        }

        if (LoginUserVO.sharedInstance().getRuleFuncProfile1()) {
            if (!CmmStringUtil.nullCheck(buddy.getUserCaption1(), "").equals("")) {
                props.add(new PropVO(LoginUserVO.sharedInstance().getRuleFuncProfile1Label(), buddy.getUserCaption1(), 0, isSelf));
            }
        }

        if (LoginUserVO.sharedInstance().getRuleFuncProfile2()) {
            if (!CmmStringUtil.nullCheck(buddy.getUserCaption2(), "").equals("")) {
                String replacedItem = buddy.getUserCaption2().replaceAll(",","\n");
                buddy.setUserCaption2(replacedItem);
                props.add(new PropVO(LoginUserVO.sharedInstance().getRuleFuncProfile2Label(), buddy.getUserCaption2(), 0, isSelf));
            }
        }

    }

    /**
     * Checks run in this order: the caller's own SIP id must be set, checkMobileLoginUser must
     * pass for the target, and the target must have a SIP id; each failure shows a dialog and
     * stops. On success the profile is closed first, and the call screen opens 500 ms later.
     */
    private void startCall(boolean isVideoCall) {
        String mySipId = LoginUserVO.sharedInstance().getBuddyVo().getUserSipId();
        if (mySipId == null || mySipId.length() == 0) {
            RoundDialog.showDialog(getContext(), getString(R.string.sip009), getString(R.string.sip015), null, null, null, 0, true);
        } else {
            if (!CmmAndUtil.checkMobileLoginUser(buddy)) {
                RoundDialog.showDialog(getContext(), getString(R.string.sip025),
                        getString(R.string.sip026), null, null, null, 0, true);
                return;
            }

            // The displayed caller name is the user name, a space, and the CL name.
            String callerName = buddy.getUserName() + " " + buddy.getUserPayCLName();
            final String sipId = buddy.getUserSipId();

            if (sipId == null || sipId.length() == 0) {
                RoundDialog.showDialog(getContext(), null, String.format("%s(%s)", getString(R.string.sip014), getString(R.string.sip015)), null, null, null, 0, true);
            } else {
                dismissProfile();

                // The context is captured before the fragment goes away, because getContext()
                // returns null once a fragment is detached, and the delayed runnable runs after
                // dismissProfile.
                final Context context = getContext();
                final String finalCallerName = callerName;
                containerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isVideoCall) {
                            CmmDialog.showFaceCallActivity(context, "outgoing", sipId, finalCallerName,
                                    buddy.getUserGroupName(), buddy.getUserImageUrl(), buddy.getUserId());
                        } else {
                            CmmDialog.showVoiceCallActivity(context, "outgoing", sipId, finalCallerName,
                                    buddy.getUserGroupName(), buddy.getUserImageUrl(), buddy.getUserId());
                        }
                        // After the call screen opens, a ChatEvent of kind 38 carries the target
                        // id, with count 1008 for a video call and 1005 for a voice call.
                        ChatListFragment.ChatEvent event = new ChatListFragment.ChatEvent(38);
                        event.data1 = buddy.getUserId();
                        event.count = isVideoCall ? 1008 : 1005;
                        EventBus.getDefault().post(event);

                    }
                }, 500);
            }
        }
    }

    /**
     * The listener given to the footer row in onMessage kind 0; each action acts on the current
     * buddy field.
     */
    BuddyFooterViewHolder.OnFooterActionListener menuCallback = new BuddyFooterViewHolder.OnFooterActionListener() {
        @Override
        public void onMessageClick() {
            if (buddy != null) {
                // CWallFilterSearch 적용
                if (LoginUserVO.sharedInstance().isRuleComp60CWallFilterSearch()) {
                    PresentationTask.Event event = new PresentationTask.Event(74);
                    event.param1 = "note";
                    event.param2 = buddy.getUserId();

                    PresentationTask.getInstance().postEvent(event);
                } else {
                    dismissProfile();
                    // Without the rule the profile closes and a MessageEvent of kind 8 goes out at
                    // once, carrying a one-element list with this buddy.
                    MessageListFragment.MessageEvent msgEvent = new MessageListFragment.MessageEvent(8);
                    ArrayList<BuddyVO> list = new ArrayList<>();
                    list.add(buddy);

                    msgEvent.data = list;
                    EventBus.getDefault().post(msgEvent);
                }
            }
        }

        @Override
        public void onChatClick() {
            // CWallFilterSearch 적용
            if (LoginUserVO.sharedInstance().isRuleComp60CWallFilterSearch()) {
                PresentationTask.Event event = new PresentationTask.Event(74);
                event.param1 = "chat";
                event.param2 = buddy.getUserId();

                PresentationTask.getInstance().postEvent(event);
            } else {
                dismissProfile();

                containerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ChatListFragment.ChatEvent event = new ChatListFragment.ChatEvent(11);

                        ArrayList<BuddyVO> list = new ArrayList<>();
                        list.add(buddy);

                        event.data1 = list;
                        EventBus.getDefault().post(event);
                    }
                }, 500);
            }
        }

        // Adding yourself is refused with sen064. Otherwise a single-choice list shows the group
        // names plus a final extra entry from lb205.
        @Override
        public void onBuddyListClick() {

            final ArrayList<BuddyVO> selectedBuddies = new ArrayList<>();

            if (buddy.getUserId().equals(LoginUserVO.sharedInstance().getBuddyVo().getUserId())) {
                RoundDialog.showDialog(getContext(), null, getString(R.string.sen064), null, null, null, 0, true);
                return;
            }
            selectedBuddies.add(buddy);

            final Buddys buddys = Buddys.sharedInstance();

            ArrayList<String> groupNameList = buddys.getGroupNameList();
            // The extra entry sits at index getGroupList().size(), so with three groups the list
            // has four entries and choosing index 3 goes to the new-group branch.
            groupNameList.add(getString(R.string.lb205));

            RoundDialog.showSingleChoiceDialog(getContext(), getString(R.string.lb025), groupNameList, new RoundDialog.SingleChoiceDialogCallback() {
                @Override
                public void onNegativeClicked() {
                }

                @Override
                public void onPositiveClicked(Integer which, CharSequence text) {
                    // Indexes below the group count look the group up by the chosen text and post
                    // BuddyEvent kind 6 with that group, this fragment and the buddy list; nothing
                    // is posted if the name lookup returns null.
                    if (which < buddys.getGroupList().size()) {
                        GroupVO group = buddys.getGroupByName(text.toString());
                        if (group != null) {
                            BuddyListFragment.BuddyEvent event = new BuddyListFragment.BuddyEvent(6);
                            event.obj = group;
                            event.extraObject = BuddyProfileFragment.this;
                            event.buddyList = selectedBuddies;
                            EventBus.getDefault().post(event);
                        }
                    } else {
                        // last entry: create a new group
                        ProfileEvent event = new ProfileEvent(4);
                        // Posts ProfileEvent kind 4 to the bus; this fragment's own subscriber
                        // receives it and asks for the new group name.
                        event.payload = selectedBuddies;
                        EventBus.getDefault().post(event);
                    }
                }
            }, 1, true);
        }

        @Override
        public void onVoiceChatClick() {
            if(buddy!=null) {
                showCallMenu();
            }
        }
    };

    /**
     * Reads caption 5 as an 8-character date followed by a one-character vacation code; when the
     * date equals today, the name and colour for that code are shown, and otherwise the icon is
     * hidden. Any exception is printed and the icon keeps its current state.
     */
    private void showVacationIcon(BuddyVO buddyVO, View view) {
        TextView vacationIcon = (TextView) view.findViewById(R.id.vacationIcon);
        try {

            String vacationName = null;
            String vacationCode = null;
            if (buddyVO.getUserCaption5() != null && buddyVO.getUserCaption5().length() > 6 &&
                    DateUtil.equalCurrentDate(buddyVO.getUserCaption5().substring(0, 8))) {
                vacationCode = buddyVO.getUserCaption5().substring(8, 9);
                vacationName = CmmStringUtil.getVacationType(getActivity(), vacationCode);
            }
            if (vacationName != null && vacationName.length() > 0) {
                vacationIcon.setText(vacationName);
                if (vacationCode != null) {
                    vacationIcon.setBackground(CmmStringUtil.getVacationColor(getActivity(), vacationCode));
                }
                vacationIcon.setVisibility(View.VISIBLE);
            } else {
                vacationIcon.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses the same today test on the first 8 characters of caption 5 but ignores the code and
     * shows a fixed "X" on the velrolix drawable.
     */
    private void showVelrolixVacationIcon(BuddyVO buddyVO, View view) {
        TextView vacationIcon = (TextView) view.findViewById(R.id.vacationIcon);
        try {

            boolean isTodayVacation = false;
            if (buddyVO.getUserCaption5() != null && buddyVO.getUserCaption5().length() > 6 &&
                    DateUtil.equalCurrentDate(buddyVO.getUserCaption5().substring(0, 8))) {
                isTodayVacation = true;
            }
            if (isTodayVacation) {
                vacationIcon.setText("X");
                vacationIcon.setBackground(getActivity().getResources().getDrawable(R.drawable.vacation_icon_velrolix));
                vacationIcon.setVisibility(View.VISIBLE);
            } else {
                vacationIcon.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Needs arguments holding "USERID"; userId.equals is called directly on it. Views and the tree
     * are set up before the buddy is looked up, because the event posted at the end is handled
     * right away.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        String userId = getArguments().getString("USERID");
        source = getArguments().getString("from");
        isSelf = userId.equals(LoginUserVO.sharedInstance().loginID);

        if (source != null && source.equals("chat")) {
            CmmAndUtil.checkRestartFirstFragmentChat(getActivity());
        } else {
            CmmAndUtil.checkRestartSecondFragment(getActivity());
        }

        // Registered before the ProfileEvent of kind 0 is posted below, so this fragment receives
        // its own show event.
        EventBus.getDefault().register(this);

        // enableNewTitleBar chooses between the two layouts, and both are expected to contain
        // every view id looked up below.
        this.rootView = inflater.inflate(Config.sharedInstance().enableNewTitleBar ? R.layout.fragment_profile_2 : R.layout.fragment_profile, container, false);

        this.rootView.setOnClickListener(new View.OnClickListener() { // swallow clicks so they do not reach the view below
            @Override
            public void onClick(View view) {

            }
        });

        if (Servers.sharedInstance().isVelrolix) {
            ((RelativeLayout) rootView.findViewById(R.id.titleLayout)).setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
        }

        // Runs after the velrolix colour, so when both options are on the gradient background
        // replaces the colour.
        if (Config.sharedInstance().enableBgGradient) {
            ((RelativeLayout) rootView.findViewById(R.id.titleLayout)).setBackground(Util.createBgGradient(getContext()));
        }

        (rootView.findViewById(R.id.btnClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissProfile();
            }
        });

        MaterialIconView menuButton = (MaterialIconView) rootView.findViewById(R.id.btnMenu);
        if ((source != null && source.equals("chat")) || !isSelf) {
            // Profile Fragment in Chat or another user's profile -> Cannot update profile
            menuButton.setVisibility(View.GONE);
        } else {
            // Update Profile menu
            menuButton.setOnClickListener((new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProfileMenu();
                }
            }));
        }

        nameView = (TextView) rootView.findViewById(R.id.name);
        detailView = (TextView) rootView.findViewById(R.id.detail);
        stateLabelView = (TextView) rootView.findViewById(R.id.userStateLabel);
        userImageView = (ImageView) rootView.findViewById(R.id.userImage);
        userStateView = (ImageView) rootView.findViewById(R.id.userState);
        fullScreenImageView = (ImageView) rootView.findViewById(R.id.fullScreenImage);
        // Tapping the enlarged image resets the shared state to 0 and fades the image out.
        fullScreenImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullScreenState = 0;
                hideFullScreenImage();
            }
        });

        // Update Profile Photo
        ImageButton btnPhoto = (ImageButton) rootView.findViewById(R.id.btnProfilePhoto);
        // The photo button appears only on your own profile, not when opened from chat, when
        // proxyUse is not "Y" and the photo-change rule allows it; in every other case it is
        // hidden.
        boolean showPhotoBtn = false;
        if (source!=null && source.equals("chat")) {
            // Profile Fragment in Chat -> Cannot update user's profile
            showPhotoBtn = false;
        } else {
            // Profile Fragment in Main Buddy -> Check User Profile Photo Change Rule
            if (isSelf) {
                if (!Config.sharedInstance().proxyUse.equals("Y") && LoginUserVO.sharedInstance().getRuleUser92ProfilePhotoChange()) {
                    showPhotoBtn = true;
                }
            }
        }

        if (showPhotoBtn) {
            btnPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPhotoMenu();
                }
            });
        } else {
            btnPhoto.setVisibility(View.GONE);
        }

        containerView = (ViewGroup) rootView.findViewById(R.id.container);

        // Rows use ProfileItemViewHolder by default; auto toggle is off so a tap does not collapse
        // rows, which is why expandAll is called after rows are added.
        rootNode = TreeNode.root();
        treeView = new AndroidTreeView(getActivity(), rootNode);
        treeView.setDefaultAnimation(true);
        treeView.setUse2dScroll(false);
        treeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        treeView.setDefaultViewHolder(ProfileItemViewHolder.class);

        treeView.setUseAutoToggle(false);

        containerView.addView(treeView.getView());

        try {
            // A cached buddy that is marked as updated is shown right away through kind 0. Because
            // the subscriber uses ThreadMode.MAIN and this runs on the main thread, EventBus calls
            // onMessage directly, before onCreateView returns.
            buddy = Buddys.sharedInstance().getBuddy(userId);

            if (buddy != null && buddy.isProfileUpdated()) {
                ProfileEvent event = new ProfileEvent(0);
                event.payload = buddy;
                event.mode = 0;

                EventBus.getDefault().post(event);
            } else {
                // profile not loaded yet: request it from the server
                PresentationTask.Event p_event = new PresentationTask.Event(31);
                p_event.param1 = userId;
                PresentationTask.getInstance().postEvent(p_event);
            }

            // The vacation badge is drawn from whatever buddy the cache returned; velrolix servers
            // use the fixed-text variant.
            if(Config.sharedInstance().enableDisplayVacationIcon) {

                if (Servers.sharedInstance().isVelrolix) {
                    showVelrolixVacationIcon(buddy, rootView);
                } else {
                    showVacationIcon(buddy, rootView);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        // Matches the register call in onCreateView; without it the bus would keep this fragment
        // and keep sending it events after its views are gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Fades the image view in over 200 ms, starting from its current alpha. It is made visible
     * when the animation starts so the fade can be seen; the url argument is not read, because
     * onMessage already loaded the image.
     */
    private void showFullScreenImage(String url) {
        fullScreenImageView.animate()
                .alpha(1.0f)
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        fullScreenImageView.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Fades out over 200 ms and sets GONE at the end so the invisible view stops taking taps.
     * onMessage also calls this on every reload.
     */
    private void hideFullScreenImage() {
        fullScreenImageView.animate()
                .alpha(0.0f)
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        fullScreenImageView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Offers camera capture with request code 9004 and a gallery pick with request code 9005. The
     * gallery uses PhotoPickerCustomActivity when isUCWORKSCloud or enableUseAllOption is set;
     * both start from the activity, so results go to the activity and not to this fragment.
     */
    public void showPhotoMenu() {
        ArrayList<RoundDialog.MenuListItem> items = new ArrayList<>();

        items.add(new RoundDialog.MenuListItem(getString(R.string.lb150), new RoundDialog.MenuListDialogCallback() {
            @Override
            public void onMenuClicked() {
                CmmAndUtil.startCameraPhoto(getActivity(), 9004);
            }
        }));

        items.add(new RoundDialog.MenuListItem(getString(R.string.lb149), new RoundDialog.MenuListDialogCallback() {
            @Override
            public void onMenuClicked() {
                if (Servers.sharedInstance().isUCWORKSCloud || Config.sharedInstance().enableUseAllOption) {
                    Intent intent = new Intent(getActivity(), PhotoPickerCustomActivity.class);
                    intent.putExtra("Type", "PHOTO");
                    getActivity().startActivityForResult(intent, 9005);
                } else {
                    CmmAndUtil.startBackgroundPhotoGallery(BuddyProfileFragment.this.getActivity(), 9005);
                }
            }
        }));

        if (items.size() > 0) {
            RoundDialog.showMenuListDialog(getContext(), items);
        }

    }

    /**
     * Voice calls pass false to startCall and video calls pass true; the footer's voice-chat
     * action opens this menu when buddy is set.
     */
    public void showCallMenu() {
        ArrayList<RoundDialog.MenuListItem> items = new ArrayList<>();

        items.add(new RoundDialog.MenuListItem(getString(R.string.sip016), new RoundDialog.MenuListDialogCallback() {
            @Override
            public void onMenuClicked() {
                startCall(false);
            }
        }));
        items.add(new RoundDialog.MenuListItem(getString(R.string.sip017), new RoundDialog.MenuListDialogCallback() {
            @Override
            public void onMenuClicked() {
                startCall(true);
            }
        }));

        if (items.size() > 0) {
            RoundDialog.showMenuListDialog(getContext(), items);
        }

    }

    /**
     * The if has no braces, so only the alias item depends on disableAliasChange; the id-change
     * item is always added. Both items post MainEvent kinds 5 and 6 for the activity to handle.
     */
    public void showProfileMenu() {
        ArrayList<RoundDialog.MenuListItem> items = new ArrayList<>();

        if (!Config.sharedInstance().disableAliasChange)
            // 상태메시지 (별명) 변경
            items.add(new RoundDialog.MenuListItem(getString(R.string.lb055), new RoundDialog.MenuListDialogCallback() { // 수정
                @Override
                public void onMenuClicked() {
                    // fragment -> activity 리스너 호출
                    EventBus.getDefault().post(new MainTabFragment.MainEvent(5));
                }
            }));

        // 아이디 변경
        items.add(new RoundDialog.MenuListItem(getString(R.string.lb211), new RoundDialog.MenuListDialogCallback() {
            @Override
            public void onMenuClicked() {
                // fragment -> activity 리스너 호출
                EventBus.getDefault().post(new MainTabFragment.MainEvent(6));
            }
        }));

        if (items.size() > 0) {
            RoundDialog.showMenuListDialog(getContext(), getString(R.string.actb030), items);
        }

    }

    /**
     * Runs on the main thread and dispatches on event.kind; kinds not listed here are ignored.
     * Kinds 1, 2, 3 and 8 read the buddy field, so they need a buddy that is already loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ProfileEvent event) {

        switch (event.kind) {
            case 99: // close the full screen image
                if (fullScreenImageView.getVisibility() == View.VISIBLE) {
                    fullScreenState = 0;
                    hideFullScreenImage();
                }
                break;

            case 1: // update profile, then show it
                // The payload is merged into the current buddy, and the code falls through into
                // kind 0 to redraw with the merged data.
                BuddyVO tmpBuddy = (BuddyVO) event.payload;
                buddy.updateBuddyVO(tmpBuddy);
                // fall through
            case 0: // show profile
                // The payload is only checked for null here; what is drawn comes from the buddy
                // field, which kind 1 has just updated.
                if (event.payload != null) {
                    try {
                        nameView.setText(buddy.getUserName());
                        if (buddy.getUserAliasName().length() == 0) {
                            detailView.setVisibility(View.GONE);
                        } else {
                            // The alias goes through EmojiString into HTML, and the image getter
                            // draws inline images at 18 by 18 dp.
                            String detailText = EmojiString.toHtml(buddy.getUserAliasName());
                            detailView.setText(Html.fromHtml(detailText, CmmImageGetter.getInstanace(CmmAndUtil.dpToPx(18.0F, getResources()), CmmAndUtil.dpToPx(18.0F, getResources())), null));
                            detailView.setVisibility(View.VISIBLE);
                        }
                        String sLabel = LoginUserVO.sharedInstance().getUserStateStringForBuddy(buddy.getUserState(), getResources().getStringArray(R.array.userstatename));

                        BuddyVO.setUserState(userStateView, buddy.getUserState());

                        // On velrolix servers the label shows the id, as in "/u01 (Away)", or just
                        // "/u01" with no state text, and its visibility is left unchanged; other
                        // servers show "(Away)" or hide the label.
                        if(Servers.sharedInstance().isVelrolix) {
                            if (sLabel.length() > 0) {
                                stateLabelView.setText("/" + buddy.getUserId() + " (" + sLabel + ")");
                            } else {
                                stateLabelView.setText("/" + buddy.getUserId());
                            }
                        }
                        else {
                            if (sLabel.length() > 0) {
                                stateLabelView.setText("(" + sLabel + ")");
                                stateLabelView.setVisibility(View.VISIBLE);
                            } else {
                                stateLabelView.setText("");
                                stateLabelView.setVisibility(View.GONE);
                            }
                        }

                        final String url = buddy.getUserImageUrl();

                        // Shape 1 picks the square mask, and any other value picks the default
                        // mask.
                        int shape = Config.sharedInstance().getCurrentChatListProfileShape(getContext());
                        int maskResId;
                        switch (shape) {
                            case 1:
                                maskResId = R.drawable.mask_square;
                                break;

                            default:
                                maskResId = R.drawable.mask;
                                break;
                        }

                        // Without a url, the bundled square picture is loaded through the same
                        // mask, so the avatar still has the chosen shape.
                        DrawableRequestBuilder requestBuilder = (null != url) ?
                                Glide.with(getContext()).load(url).bitmapTransform(new MaskTransformation(getContext(), maskResId)).placeholder(R.drawable.ic_contact_picture):
                                Glide.with(getContext()).load(R.drawable.ic_contact_picture_square).bitmapTransform(new MaskTransformation(getContext(), maskResId)).placeholder(R.drawable.ic_contact_picture);

                        // The signature is the current time divided by a cache period, so it
                        // changes once per period and makes Glide reload after that. If the period
                        // were 3,600,000, times of 7,200,000 and 10,799,999 would both give 2 and
                        // share one cache entry.
                        requestBuilder
                                .signature(new StringSignature(String.valueOf(url != null ?
                                        System.currentTimeMillis() / Config.GLIDE_CACHE_TIME_FOR_AVATAR :
                                        System.currentTimeMillis() / Config.GLIDE_CACHE_TIME)))
                                .into(userImageView);

                        if (url != null) {
                            // The full-screen copy skips the disk and memory caches, shows a 30%
                            // thumbnail first, and is loaded ahead of time so a tap only fades it
                            // in.
                            Glide.with(getContext()).load(url).fitCenter().thumbnail(0.3f).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).dontAnimate()
                                    .signature(new StringSignature(String.valueOf(System.currentTimeMillis() / Config.GLIDE_CACHE_TIME_FOR_AVATAR))).into(fullScreenImageView);
                        }
                        userImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap enlarges the avatar only when a url exists; the
                                // placeholder avatar ignores taps.
                                if (null != url) {
                                    fullScreenState = 1;
                                    showFullScreenImage(url);
                                }
                            }
                        });

                        hideFullScreenImage();

                        ArrayList<PropVO> props = new ArrayList<>();
                        // isHallym chooses the row builder with the combined CL/RA row.
                        if (Servers.sharedInstance().isHallym) {
                            addHallymProps(buddy, props);
                        } else {
                            addProfileProps(buddy, props);
                        }

                        TreeNode n;
                        // Each PropVO becomes a child node with its own ProfileItemViewHolder, in
                        // the order the builder added them.
                        for (PropVO prop : props) {
                            n = new TreeNode(prop).setViewHolder(new ProfileItemViewHolder(getActivity()));
                            rootNode.addChildren(n);
                        }

                        // The footer row comes last, is bound to the buddy, and sends its actions
                        // to menuCallback.
                        BuddyFooterViewHolder view = new BuddyFooterViewHolder(getActivity());
                        view.setListener(menuCallback);
                        n = new TreeNode(buddy).setViewHolder(view);
                        rootNode.addChildren(n);

                        treeView.expandAll();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 2: // alias (memo) updated
                // Redraws the alias from the buddy field, which is expected to hold the new value
                // already; the payload is not read.
                if (buddy.getUserAliasName().length() == 0) {
                    detailView.setVisibility(View.GONE);
                } else {
                    String detailText = EmojiString.toHtml(buddy.getUserAliasName());
                    detailView.setText(Html.fromHtml(detailText, CmmImageGetter.getInstanace(CmmAndUtil.dpToPx(18.0F, getResources()), CmmAndUtil.dpToPx(18.0F, getResources())), null));
                    detailView.setVisibility(View.VISIBLE);
                }
                break;

            case 3: // user state updated
                // Redraws the state label in the plain "(label)" form on every server, then the
                // state icon.
                String sLabel = LoginUserVO.sharedInstance().getUserStateStringForBuddy(buddy.getUserState(), getResources().getStringArray(R.array.userstatename));
                if (sLabel.length() > 0) {
                    stateLabelView.setText("(" + sLabel + ")");
                    stateLabelView.setVisibility(View.VISIBLE);
                } else {
                    stateLabelView.setText("");
                    stateLabelView.setVisibility(View.GONE);
                }
                BuddyVO.setUserState(userStateView, buddy.getUserState());
                break;

            // Reached from the last entry of the group chooser with the selected buddy list.
            // Checks run in order: an XML reserved word shows sen300, a non-blank name already in
            // use shows sen169, a new non-blank name posts BuddyEvent kind 17, and a blank or
            // whitespace-only name such as "  " shows sen308.
            case 4: // add to a new group
                if (event.payload != null) {
                    final Buddys buddys = Buddys.sharedInstance();
                    final ArrayList<BuddyVO> selectedBuddies = (ArrayList<BuddyVO>) event.payload;

                    RoundDialog.showInputDialog(getContext(), getString(R.string.lb205),
                            getString(R.string.sen010), new RoundDialog.InputDialogCallback() {
                                @Override
                                public void onNegativeClicked() {
                                }

                                @Override
                                public void onPositiveClicked(Dialog dialog, CharSequence value) {
                                    if (CmmStringUtil.checkXmlReservedKeyword(value.toString())) {
                                        RoundDialog.showDialog(getContext(), null, getString(R.string.sen300), null, null, null, 0, true);
                                    } else if (!StringUtils.isBlank(value)) {
                                        GroupVO group = buddys.getGroupByName(value.toString());
                                        if (group != null) {
                                            RoundDialog.showDialog(getContext(), null, getString(R.string.sen169), null, null, null, 0, true);
                                        } else {
                                            BuddyListFragment.BuddyEvent event = new BuddyListFragment.BuddyEvent(17);
                                            event.obj = value.toString();
                                            event.extraObject = BuddyProfileFragment.this;
                                            event.buddyList = selectedBuddies;
                                            EventBus.getDefault().post(event);
                                        }
                                    } else {
                                        RoundDialog.showDialog(getContext(), null, getString(R.string.sen308), null, null, null, 0, true);
                                    }
                                }
                            }, 1, true
                    );

                }
                break;

            case 6: // Camera Capture
                // Only mode 0 with a file path starts an upload; the camera path shows no loading
                // dialog, so onPostExecute finds loadingDialog null.
                if (event.mode == 0) {
                    if (event.payload != null) {
                        String filePath = (String) event.payload;
                        {
                            PhotoUploadTask pt = new PhotoUploadTask();
                            pt.execute(filePath);
                        }
                    }
                }
                break;

            case 7: // Photo Gallery
                if (event.mode == 0) {
                    if (event.payload != null) {
                        String filePath = (String) event.payload;
                        {
                            // A gallery pick starts an upload only when no loading dialog is open,
                            // so a second pick during an upload is dropped instead of being
                            // queued.
                            if (loadingDialog == null) {
                                loadingDialog = RoundDialog.showLoadingDialog(getContext(), null, getString(R.string.sen172));
                                PhotoUploadTask pt = new PhotoUploadTask();
                                pt.execute(filePath);
                            }
                        }
                    }
                }
                break;

            case 5: // profile error
                if (event.payload != null) {
                    // The payload is passed as the format argument of sen177.
                    RoundDialog.showDialog(getContext(), null, String.format(getString(R.string.sen177), event.payload), null, null, null, 0, true);

                }
                break;

            case 8: { // profile image shape changed
                // Reloads only the small avatar with the mask for the current shape, using the
                // same signature rule as kind 0; the full-screen copy and the rows stay as they
                // are.
                String url = buddy.getUserImageUrl();
                int shape = Config.sharedInstance().getCurrentChatListProfileShape(getContext());
                int maskResId;
                switch (shape) {
                    case 1:
                        maskResId = R.drawable.mask_square;
                        break;

                    default:
                        maskResId = R.drawable.mask;
                        break;
                }

                DrawableRequestBuilder requestBuilder;
                StringSignature signature;
                if (url != null) {
                    requestBuilder = Glide.with(getContext()).load(url).bitmapTransform(new MaskTransformation(getContext(), maskResId)).placeholder(R.drawable.ic_contact_picture);
                    signature = new StringSignature(String.valueOf(System.currentTimeMillis() / Config.GLIDE_CACHE_TIME_FOR_AVATAR));
                } else {
                    requestBuilder = Glide.with(getContext()).load(R.drawable.ic_contact_picture_square).bitmapTransform(new MaskTransformation(getContext(), maskResId)).placeholder(R.drawable.ic_contact_picture);
                    signature = new StringSignature(String.valueOf(System.currentTimeMillis() / Config.GLIDE_CACHE_TIME));
                }
                requestBuilder.signature(signature).into(userImageView);
                break;
            }

            // Handles the filter result for the "chat" or "note" request posted by the footer. A
            // non-empty filterValue shows a warning, and on confirm the buddy list is filtered
            // against targetId; the screen opens only if some recipients remain. An empty value
            // opens the chat or message list directly, and any other type does nothing.
            case 9: // CWallFilterSearch 적용: filter check result
                if (event.filterType != null) {
                    String type = event.filterType;
                    String value = CmmStringUtil.nullCheck(event.filterValue, "");
                    final String targetId = event.targetId;

                    if (!value.isEmpty()) {
                        switch (type) {
                            case "chat":
                                RoundDialog.showDialog(getContext(), null, getString(R.string.NS_CWallFilter_Block_Chat), null, null,
                                        new RoundDialog.DialogCallback() {
                                            @Override
                                            public void onNegativeClicked() {

                                            }

                                            @Override
                                            public void onPositiveClicked() {
                                                if (!CmmStringUtil.nullCheck(targetId, "").isEmpty()) {
                                                    ArrayList<BuddyVO> buddyList = new ArrayList<>();
                                                    buddyList.add(buddy);

                                                    // With one buddy in the list, an empty result means
                                                    // the buddy was filtered out, so nothing opens and
                                                    // the profile stays on screen.
                                                    final ArrayList<BuddyVO> cWallFilterRecvList = BuddyVO.getCWallFilterRecvList(buddyList, targetId);
                                                    if (cWallFilterRecvList.size() > 0) {
                                                        dismissProfile();

                                                        containerView.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                ChatListFragment.ChatEvent event = new ChatListFragment.ChatEvent(11);
                                                                event.data1 = cWallFilterRecvList;
                                                                EventBus.getDefault().post(event);
                                                            }
                                                        }, 500);
                                                    }
                                                }
                                            }
                                        }, 0, true);
                                break;

                            case "note":
                                RoundDialog.showDialog(getContext(), null, getString(R.string.NS_CWallFilter_Block_Message), null, null,
                                        new RoundDialog.DialogCallback() {
                                            @Override
                                            public void onNegativeClicked() {

                                            }

                                            @Override
                                            public void onPositiveClicked() {
                                                ArrayList<BuddyVO> buddyList = new ArrayList<>();
                                                buddyList.add(buddy);

                                                if (!CmmStringUtil.nullCheck(targetId, "").isEmpty()) {
                                                    final ArrayList<BuddyVO> cWallFilterRecvList = BuddyVO.getCWallFilterRecvList(buddyList, targetId);
                                                    if (cWallFilterRecvList.size() > 0) {
                                                        dismissProfile();
                                                        MessageListFragment.MessageEvent msgEvent = new MessageListFragment.MessageEvent(8);
                                                        msgEvent.data = cWallFilterRecvList;
                                                        EventBus.getDefault().post(msgEvent);
                                                    }
                                                }
                                            }
                                        }, 0, true);
                                break;

                        }

                    } else {
                        switch (type) {
                            case "chat":
                                dismissProfile();

                                // This is the same delayed ChatEvent kind 11 as the footer's
                                // direct chat path, posted 500 ms after the close.
                                containerView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ChatListFragment.ChatEvent event = new ChatListFragment.ChatEvent(11);

                                        ArrayList<BuddyVO> list = new ArrayList<>();
                                        list.add(buddy);

                                        event.data1 = list;
                                        EventBus.getDefault().post(event);
                                    }
                                }, 500);

                                break;

                            case "note":
                                dismissProfile();
                                MessageListFragment.MessageEvent msgEvent = new MessageListFragment.MessageEvent(8);
                                ArrayList<BuddyVO> list = new ArrayList<>();
                                list.add(buddy);

                                msgEvent.data = list;
                                EventBus.getDefault().post(msgEvent);

                                break;
                        }
                    }
                }

                break;
        }
    }

    /**
     * "chat" sends ChatViewEvent kind 14 with this fragment and "addUser" removes the fragment
     * through ActivityStack at once; any other source, null included, sends
     * MainActivity.MessageEvent kind 14 with this fragment.
     */
    private void dismissProfile() {
        Object event;
        if (source != null && source.equals("chat")) {
            event = new ChatViewActivity.ChatViewEvent(14);
            ((ChatViewActivity.ChatViewEvent) event).fragment = this;
        } else if (source != null && source.equals("addUser")) {
            ActivityStack.getInstance().postFragmentRemove(this);
            return;
        } else {
            event = new MainActivity.MessageEvent(14);
            ((MainActivity.MessageEvent) event).data = this;
        }

        EventBus.getDefault().post(event);
    }

    /**
     * The message type for onMessage. kind picks the case, and payload depends on it: a BuddyVO
     * for 0 and 1, a buddy list for 4, a file path for 6 and 7, and a format argument for 5. mode
     * must be 0 for 6 and 7, and the three filter fields are read only by kind 9.
     */
    public static class ProfileEvent {

        public int kind;
        public Object payload;
        public int mode;
        public String filterType;
        public String filterValue;
        public String targetId;

        public ProfileEvent(int kind) {
            this.kind = kind;
        }
    }

    /**
     * A non-static inner class, so it can reach loadingDialog. doInBackground shrinks the picked
     * image into JPEG bytes and uploads them, and onPostExecute runs on the main thread to close
     * the dialog and post MoreFragment.BusEvent kind 21.
     */
    public class PhotoUploadTask extends AsyncTask<String, String, String> {
        private String filePath;
        private byte[] jpegBytes;
        private ByteArrayOutputStream jpegStream;

        /**
         * Reads the bounds first without decoding pixels, then decodes the whole file and crops it
         * to the aspect-preserving size below. Rotation is applied, and the result is stored in
         * jpegBytes as JPEG at quality 100. It returns false when an exception is caught, and
         * doInBackground then skips the upload.
         */
        private boolean prepareImage() {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(this.filePath, options);
                int originWidth = options.outWidth;
                int originHeight = options.outHeight;

                final int PROFILE_IMAGE_WIDTH = 200;
                final int PROFILE_IMAGE_HEIGHT = 200;

                Bitmap thumbImage;
                // The longer side becomes 200 and the other side is scaled with integer division,
                // so 1000x2000 gives 100x200 and 3000x1500 gives 200x100; a square image gives
                // 200x200.
                if (originWidth <= originHeight) {
                    thumbImage = BitmapFactory.decodeFile(filePath);
                    int width = originWidth * PROFILE_IMAGE_HEIGHT / originHeight;
                    thumbImage = ThumbnailUtils.extractThumbnail(thumbImage, width, PROFILE_IMAGE_HEIGHT);
                } else {
                    thumbImage = BitmapFactory.decodeFile(filePath);
                    int height = originHeight * PROFILE_IMAGE_WIDTH / originWidth;
                    thumbImage = ThumbnailUtils.extractThumbnail(thumbImage, PROFILE_IMAGE_WIDTH, height);
                }

                // Rotation comes after cropping, so it turns the 200-pixel thumbnail and not the
                // full decoded image.
                thumbImage = CmmAndUtil.rotateBitmap(this.filePath, thumbImage);

                if (thumbImage == null) {
                    return true;
                }
                jpegStream = new ByteArrayOutputStream();
                thumbImage.compress(Bitmap.CompressFormat.JPEG, 100, jpegStream);
                jpegBytes = jpegStream.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        /**
         * Sends a multipart POST to the configured httpPubIp and httpPort. CMD and USER_ID appear
         * both as query parameters and as form fields, and the shrunk JPEG bytes go in the
         * PIC_FILE part, not the original file. The response body is read and then discarded.
         */
        private boolean uploadProfileImage() {
            try {
                String path = "http://" + Servers.sharedInstance().httpPubIp + ":" + Servers.sharedInstance().httpPort;

                HttpClient httpClient = new DefaultHttpClient();
                List<cz.msebera.android.httpclient.NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("CMD", "PROFILE_PICTURE_UPDATE"));
                params.add(new BasicNameValuePair("USER_ID", LoginUserVO.sharedInstance().getBuddyVo().getUserId()));

                URIBuilder uri =
                        new URIBuilder(path);
                uri.addParameters(params);

                cz.msebera.android.httpclient.client.methods.HttpEntityEnclosingRequestBase httpreq = new cz.msebera.android.httpclient.client.methods.HttpPost(uri.build());
                File file = new File(this.filePath);
                new cz.msebera.android.httpclient.entity.mime.content.FileBody(file, cz.msebera.android.httpclient.entity.ContentType.DEFAULT_BINARY);

                cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder entity = cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder.create();
                entity.setMode(cz.msebera.android.httpclient.entity.mime.HttpMultipartMode.BROWSER_COMPATIBLE);
                entity.addTextBody("CMD", "PROFILE_PICTURE_UPDATE");
                entity.addTextBody("USER_ID", LoginUserVO.sharedInstance().getBuddyVo().getUserId());
                entity.addBinaryBody("PIC_FILE", jpegBytes, cz.msebera.android.httpclient.entity.ContentType.create("image/jpg"), "test.jpg");

                httpreq.setEntity(entity.build());

                httpClient.execute(httpreq, new cz.msebera.android.httpclient.client.ResponseHandler<Object>() {
                    @Override
                    public Object handleResponse(HttpResponse response) throws IOException {
                        String resultStr = cz.msebera.android.httpclient.util.EntityUtils.toString(response.getEntity());
                        return null;
                    }
                });

            } catch (Exception e) {
                e.getMessage();
            }

            return true;
        }

        /**
         * paramArrayOfString[0] is the image path given to execute. Upload runs only when
         * prepareImage returns true, and the returned string is not read by onPostExecute.
         */
        @Override
        protected String doInBackground(String... paramArrayOfString) {
            this.filePath = paramArrayOfString[0];
            try {
                if (prepareImage()) {
                    uploadProfileImage();
                }
                return "Success";
            } catch (Exception e) {
                e.printStackTrace();
                return "Error";
            }
        }

        /**
         * Closes the gallery loading dialog if one is open, which also lets kind 7 start new
         * uploads again, and then posts BusEvent kind 21 whatever the upload outcome.
         */
        @Override
        protected void onPostExecute(String paramString) {

            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }

            // upload complete!!!
            MoreFragment.BusEvent event = new MoreFragment.BusEvent(21);
            EventBus.getDefault().post(event);
        }
    }
}
