/*
 * Renders one person row in an organization tree. createNodeView inflates the row once and works
 * out from the favorite, search, selected and received lists whether this person is already
 * chosen. It then binds the avatar, status icon, name line, detail line and optional icons. The
 * name and detail text follow Config's buddyViewOption keys: hasDisplayValue decides whether a key
 * has anything to show and bindNameAndDetail writes it, both branching on Servers flags. Selection
 * shows as a checkbox or, when isRuleFuncMobile91 holds, as a circle icon that reports clicks over
 * EventBus.
 */
package com.belrolia.view;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import jp.wasabeef.glide.transformations.MaskTransformation;
import com.bumptech.glide.signature.StringSignature;
import com.belrolia.activity.OrganizationFragment;
import com.belrolia.data.BuddyVO;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.Servers;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.CmmImageGetter;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.Config;
import com.belrolia.util.DateUtil;
import com.belrolia.util.EmojiString;
import com.unnamed.b.atv.model.TreeNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Tree node holder for one BuddyVO; it keeps the inflated row and its child views in fields so
 * later binds and selection-mode toggles reuse them.
 */
public class BuddyViewHolder2 extends TreeNode.BaseNodeViewHolder<BuddyVO> {
    private CheckBox selectorCheckBox;
    private ImageView selectorIcon;
    /**
     * Null until the first createNodeView; it also marks whether the one-time setup has run.
     */
    private View rootView = null;
    private ImageView userImage;
    private ImageView arrowIcon;
    private ImageView userStateIcon;
    private ImageView installText;
    private ImageView birthIcon;
    private TextView nameView;
    private TextView detailView;
    private ImageView workStateIcon;
    /**
     * When true, this row cannot be selected, and the membership checks in createNodeView are
     * skipped.
     */
    private boolean addUserMode = false;
    /**
     * Set during the first createNodeView if the person's user id matches an entry in any of the
     * four lists; it blocks selection and dims the row.
     */
    private boolean alreadyInList = false;

    /**
     * Key into the BuddyVO group maps that picks the department, rank or position recorded for the
     * group this tree shows; with no entry for it, the person's default values are used.
     */
    private String groupKey;

    /**
     * People already picked elsewhere; each list starts empty and is replaced by its setter, so
     * matching only uses lists set before the first bind.
     */
    private  ArrayList<BuddyVO> favoriteList = new ArrayList<>();
    private List<BuddyVO> searchList = new ArrayList<>();
    private List<BuddyVO> selectedList = new ArrayList<>();
    private List<BuddyVO> receiveList = new ArrayList<>();

    /**
     * Reports whether a buddyViewOption key has non-empty text for this person, choosing the
     * source the same way bindNameAndDetail does, so a separator is added only before fields that
     * will print. Keys outside 0 to 7 return false. The field2 and rankName arguments are
     * reassigned only inside this method and do not reach the caller.
     */
    private Boolean hasDisplayValue(int key, BuddyVO buddyVO, String field2, String rankName) {
        String value = "";
        switch (key) {
            case 0:
                // Key 0 is name plus rank; a per-group rank for groupKey takes precedence, and the
                // key counts as shown if either the name or that rank is non-empty.
                if(buddyVO.getGroupField1Map()!=null && buddyVO.getGroupField1Map().size() > 0) {
                    String _field89 = buddyVO.getGroupField1Map().get(groupKey);
                    if(_field89!=null){
                        if("".equals(CmmStringUtil.nullCheck(buddyVO.getUserName(), "")) &&
                                "".equals(CmmStringUtil.nullCheck(_field89, ""))) {
                            return false;
                        }else{
                            return true;
                        }
                    }
                }

                // Without a per-group rank the default rank name stands in; a person with neither
                // name nor rank yields false.
                if("".equals(CmmStringUtil.nullCheck(buddyVO.getUserName(), "")) &&
                        "".equals(CmmStringUtil.nullCheck(buddyVO.getUserPayCLName(), ""))) {
                    return false;
                }else{
                    return true;
                }

            case 1:
                // Under this server flag a non-null but empty userField2 makes the key report
                // nothing; a null one goes on to the group-name lookup.
                if (Servers.sharedInstance().isDaesungEnergy && buddyVO.getUserField2() != null) {
                    if (buddyVO.getUserField2().length() > 0) {
                        value = buddyVO.getUserField2();
                    } else {
                        return false;
                    }

                } else {
                    // The department recorded for groupKey wins over the person's default group
                    // name.
                    if (buddyVO.getGroupCodeNameMap() != null && buddyVO.getGroupCodeNameMap().size() > 0) {
                        String dept = buddyVO.getGroupCodeNameMap().get(this.groupKey);

                        if (dept != null) {
                            value = dept;
                        } else {
                            value = buddyVO.getUserGroupName();
                        }

                    } else {
                        value = buddyVO.getUserGroupName();
                    }
                }
                break;
            case 2:
                if (Servers.sharedInstance().isKITA || Servers.sharedInstance().isCOEX || Servers.sharedInstance().isWTC) {
                    // falls through to the rank check below
                    buddyVO.getUserClassName();
                } else {
                    // Elsewhere key 2 is the class name alone, and the break keeps it from
                    // reaching case 3.
                    value = buddyVO.getUserClassName();
                    break;
                }

            case 3:

                // With a group field-2 map the position for groupKey is used, falling back to the
                // default position name when the group has no entry.
                if(buddyVO.getGroupField2Map()!=null && buddyVO.getGroupField2Map().size() > 0) {
                    field2 = buddyVO.getGroupField2Map().get(this.groupKey);

                    if (field2 == null) {
                        field2 = buddyVO.getUserPayRAName();
                    }

                    // For these servers the position goes onto the name line, not the detail line.
                    // value still holds it, so a non-empty position reports true.
                    if (Servers.sharedInstance().isKITA || Servers.sharedInstance().isCOEX || Servers.sharedInstance().isWTC) {
                        value = field2;
                    } else {
                        value = field2;
                    }
                }else{
                    // Without the map, these three flags count the key as shown when either the
                    // position or the name line already written is non-empty; this reads nameView,
                    // so the name must be bound first.
                    if (Servers.sharedInstance().isKITA || Servers.sharedInstance().isCOEX || Servers.sharedInstance().isWTC) {
                        if("".equals(CmmStringUtil.nullCheck(buddyVO.getUserPayRAName(), "")) &&
                                "".equals(CmmStringUtil.nullCheck(nameView.getText().toString(), ""))) {
                            return false;
                        }else{
                            return true;
                        }

                    } else {
                        value = buddyVO.getUserPayRAName();
                    }
                }
                break;
            // Keys 4 to 7 map straight to alias, phone, mobile phone and email.
            case 4:
                value = buddyVO.getUserAliasName();
                break;
            case 5:
                // isVelrolix uses the office phone, other servers the company phone.
                if (Servers.sharedInstance().isVelrolix) {
                    value = buddyVO.getUserTelOffice();
                } else {
                    value = buddyVO.getUserTelCompany();
                }
                break;
            case 6:
                value = buddyVO.getUserTelMobile();
                break;
            case 7:
                value = buddyVO.getUserEmail();
                break;
            default:
                return false;
        }

        // nullCheck turns null into an empty string, so null and empty both yield false.
        if ("".equals(CmmStringUtil.nullCheck(value, ""))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shows the birthday icon only when the stored birthday string equals today formatted as
     * yyyyMMdd, so a stored value must carry the current year to match; an empty or null birthday
     * leaves the icon as it is.
     */
    private void updateBirthdayIcon(BuddyVO data) {
        String tempBirthDay = CmmStringUtil.nullCheck(
                data.getUserBirthday(), "");

        if (!tempBirthDay.isEmpty()) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            String currentDate = sdf.format(new Date(System
                    .currentTimeMillis()));
            if (tempBirthDay.equals(currentDate)) {
                birthIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Writes the name line and the detail line. The name gets the state suffix first. Each key
     * that hasDisplayValue accepts then rewrites the name (key 0), appends a field to the detail
     * buffer, or stores a position or rank in field2 or rankName, which are added to the name
     * after the loop. It assigns the nameView and detailView fields that hasDisplayValue and
     * applyDimming read.
     */
    private void bindNameAndDetail(BuddyVO data) {

        // 이름
        nameView = (TextView) rootView.findViewById(R.id.name);
        // The state text comes from LoginUserVO using the userstatename array; an empty result
        // means no suffix.
        int userState = data.getUserState();
        String stateStr = LoginUserVO.sharedInstance()
                .getUserStateStringForBuddy(userState,
                        context.getResources().getStringArray(R.array.userstatename));
        // userStatus is kept so key 0, which rebuilds the name, can reappend the same suffix; on
        // most servers a state text of Away adds two spaces and (Away) after the name.
        String userStatus = "";
        // isVelrolix appends "/id" and the state in parentheses directly to the name. Other
        // servers append the state after two spaces.
        if (Servers.sharedInstance().isVelrolix) {

            if (stateStr.length() > 0) {
                userStatus = "/" + data.getUserId() + "(" + stateStr + ")";
                nameView.setText(data.getUserName() + userStatus);
            } else {
                userStatus = "/" + data.getUserId();
                nameView.setText(data.getUserName() + userStatus);
            }

        } else {
            if (stateStr.length() > 0) {
                userStatus = "  (" + stateStr + ")";
                nameView.setText(data.getUserName() + userStatus);
            } else {
                nameView.setText(data.getUserName());
            }
        }


        detailView = (TextView) rootView.findViewById(R.id.detail);
        StringBuffer buff = new StringBuffer();

        // Each option is a decimal key held as a string; a non-numeric one throws
        // NumberFormatException, which ends binding inside createNodeView's try block.
        String[] buddyViewOption = Config.sharedInstance().buddyViewOption;
        boolean html = false;
        String field2 = "";
        String rankName = "";

        for (int i = 0; i < buddyViewOption.length; i++) {

            int key = Integer.parseInt(buddyViewOption[i]);

            // For isVelrolix every key from 2 up is shifted by one, so key 2 (class name) is never
            // shown. For example, an option of "2" renders the position (case 3), and "6" renders
            // the email (case 7).
            if(Servers.sharedInstance().isVelrolix){
                if(key >= 2){
                    key += 1;
                }
            }

            // The separator is added only after this check and only when the buffer already has
            // text, so fields with nothing to show leave no gap.
            if (hasDisplayValue(key, data, field2, rankName)) {

                if (buff.length() > 0) {
                    // Under this server flag fields are joined with " / ", elsewhere with one
                    // space, so options 1 and 6 with both present give the department, a space,
                    // then the mobile number.
                    if (Servers.sharedInstance().isSSYENC) {
                        buff.append(" / ");
                    } else {
                        buff.append(" ");
                    }
                }


                switch (key) {
                    case 0:  // 이름 + '' + 직급

                        // Key 0 rewrites the whole name as name, space, rank, then the state
                        // suffix, dropping any name text added earlier in the loop; a per-group
                        // rank for groupKey wins over the default rank.
                        if(data.getGroupField1Map()!=null && data.getGroupField1Map().size() > 0){
                            String _field89 = data.getGroupField1Map().get(groupKey);

                            if(_field89!=null){
                                nameView.setText(data.getUserName()
                                        + " " + _field89 + userStatus);
                                break;
                            }else{
                                nameView.setText(data.getUserName() + " "
                                        + data.getUserPayCLName()
                                        + userStatus);
                            }
                        }else{
                            nameView.setText(data.getUserName() + " "
                                    + data.getUserPayCLName()
                                    + userStatus);
                        }
                        break;

                    case 1: // 부서

                        String value = "";
                        // The department follows the same source choice as key 1 in
                        // hasDisplayValue and goes into the detail buffer.
                        if (Servers.sharedInstance().isDaesungEnergy && data.getUserField2() != null) {
                            if (data.getUserField2().length() > 0) {
                                value = data.getUserField2();
                                buff.append(value);
                            }

                        } else {
                            if (data.getGroupCodeNameMap() != null && data.getGroupCodeNameMap().size() > 0) {
                                String dept = data.getGroupCodeNameMap().get(this.groupKey);

                                if (dept != null) {
                                    value = dept;
                                } else {
                                    value = data.getUserGroupName();

                                }
                                buff.append(value);

                            } else {
                                value = data.getUserGroupName();
                                buff.append(value);

                            }
                        }

                        break;
                    case 2: // 직책
                        // For the three flags the class name goes to rankName, which is added to
                        // the name after the loop, instead of into the detail buffer.
                        if (Servers.sharedInstance().isKITA || Servers.sharedInstance().isCOEX || Servers.sharedInstance().isWTC) {
                            rankName = data.getUserClassName();
                        } else {
                            value = data.getUserClassName();
                            buff.append(value);

                        }

                        break;
                    case 3: // 직위

                        // With a group field-2 map the position is kept in field2; the three flags
                        // keep it off the detail line, and whenever field2 is non-empty it is also
                        // appended to the name after the loop.
                        if(data.getGroupField2Map()!=null && data.getGroupField2Map().size() > 0) {
                            field2 = data.getGroupField2Map().get(this.groupKey);

                            if (field2 == null) {
                                field2 = data.getUserPayRAName();
                            }

                            if (Servers.sharedInstance().isKITA || Servers.sharedInstance().isCOEX || Servers.sharedInstance().isWTC) {

                            } else {
                                buff.append(field2);
                            }
                            break;
                        }else {
                            // Without the map the three flags append the default position to the
                            // current name text, so a key 0 later in the options would overwrite
                            // it.
                            if (Servers.sharedInstance().isKITA || Servers.sharedInstance().isCOEX || Servers.sharedInstance().isWTC) {
                                nameView.setText(nameView.getText() + " " + data.getUserPayRAName());
                            } else {
                                value = data.getUserPayRAName();
                                buff.append(value);

                            }
                            break;
                        }
                    case 4:
                        // The alias may hold emoji markup, so the flag switches the whole detail
                        // buffer to HTML rendering below.
                        buff.append(data.getUserAliasName());
                        html = true;
                        break;
                    case 5:
                        if (Servers.sharedInstance().isVelrolix) {
                            value = data.getUserTelOffice();
                        } else {
                            value = data.getUserTelCompany();
                        }

                        buff.append(value);
                        break;
                    case 6:
                        value = data.getUserTelMobile();

                        buff.append(value);
                        break;
                    case 7:
                        value = data.getUserEmail();

                        buff.append(value);
                        break;
                }


            }

        }

        // field2 is filled only by key 3 when a group field-2 map exists.
        if (!field2.equals("")) {
            nameView.setText(nameView.getText() + " " + field2);
        }

        // rankName is filled only by key 2 under the three flags.
        if (rankName != null && !rankName.equals("")) {
            nameView.setText(nameView.getText() + " " + rankName);
        }

        // EmojiString.toHtml converts the buffer, and Html.fromHtml draws inline images through
        // CmmImageGetter at 18 dp on each side.
        if (html) {
            String tempHtml = EmojiString.toHtml(buff.toString());

            detailView.setText(Html.fromHtml(tempHtml, CmmImageGetter.getInstanace(CmmAndUtil.dpToPx(18, detailView.getContext().getResources()), CmmAndUtil.dpToPx(18, detailView.getContext().getResources())), null));
        } else {
            detailView.setText(buff.toString());
        }

        // Dimming runs last because it needs the nameView and detailView fields assigned above.
        applyDimming(data);
    }

    /**
     * Binder for one server flag with its own fixed key mapping: 0 rewrites the name with rank, 1
     * department, 2 position, 3 alias, 4 office phone, 5 mobile, 6 email, 7 userField4. It uses
     * local view references, does not assign the nameView and detailView fields and does not call
     * applyDimming.
     */
    private void bindHallymView(BuddyVO data) {
        TextView nameView = (TextView) rootView.findViewById(R.id.name);
        int userState = data.getUserState();
        String stateStr = LoginUserVO.sharedInstance()
                .getUserStateStringForBuddy(userState,
                        context.getResources().getStringArray(R.array.userstatename));
        String userStatus = "";
        if (stateStr.length() > 0) {
            userStatus = "  (" + stateStr + ")";
            nameView.setText(data.getUserName() + userStatus);
        } else {
            nameView.setText(data.getUserName());
        }

        TextView detailView = (TextView) rootView.findViewById(R.id.detail);
        StringBuffer buff = new StringBuffer();

        String[] buddyViewOption = Config.sharedInstance().buddyViewOption;
        boolean html = false;
        for (int i = 0; i < buddyViewOption.length; i++) {

            int key = Integer.parseInt(buddyViewOption[i]);
            // There is no hasDisplayValue check here; a space goes before each key whenever the
            // buffer already has text, whatever that key then appends.
            if (buff.length() > 0) {
                buff.append(" ");
            }

            switch (key) {

                // Key 0 replaces the name line and leaves the detail buffer alone.
                case 0:
                    nameView.setText(data.getUserName() + " "
                            + data.getUserPayCLName() + userStatus);
                    break;

                case 1:
                    buff.append(data.getUserGroupName());
                    break;
                case 2:
                    buff.append(data.getUserPayRAName());
                    break;
                case 3:
                    buff.append(data.getUserAliasName());
                    html = true;
                    break;
                case 4:
                    buff.append(data.getUserTelOffice());
                    break;
                case 5:
                    buff.append(data.getUserTelMobile());
                    break;
                case 6:
                    buff.append(data.getUserEmail());
                    break;
                case 7:
                    buff.append(data.getUserField4());
                    break;
            }
        }

        String html2 = buff.toString();

        // Same HTML path as bindNameAndDetail, taken only when key 3 added the alias.
        if (html) {
            html2 =  EmojiString.toHtml(html2);
            detailView.setText(Html.fromHtml(html2,  CmmImageGetter.getInstanace(CmmAndUtil.dpToPx(18, detailView.getContext().getResources()), CmmAndUtil.dpToPx(18, detailView.getContext().getResources())), null));
        } else {
            detailView.setText(html2);
        }

    }

    /**
     * Picks the connection icon from the codes in getConnectionTypeList: 1 and 10 count as PC, 4
     * through 9 as mobile, and other codes are ignored. For example codes "1" and "6" set
     * ic_connect_type2, "10" alone sets ic_connect_type1, and "5" alone sets ic_connect_type3.
     */
    private void updateConnectionIcon(BuddyVO data) {
        ImageView connectionTypeIcon;
        try {
            connectionTypeIcon = (ImageView) rootView.findViewById(R.id.connectType);

            ArrayList<String> connectionList = data.getConnectionTypeList();

            // The icon is hidden when there are no codes or the user state is 0 or 9, whatever the
            // codes say.
            if (connectionList == null || connectionList.size() == 0 || data.getUserState() == 0 || data.getUserState() == 9) { // 접속유형이 없을 경우
                connectionTypeIcon.setVisibility(View.GONE);
            } else {
                if (connectionList.size() > 0) {
                    boolean hasPc = false;
                    boolean hasMobile = false;
                    for (String connection : connectionList
                    ) {
                        // Codes are decimal strings; a non-numeric one throws, and the catch below
                        // stops the update.
                        switch (Integer.parseInt(connection)) {
                            case 1:
                            case 10:
                                hasPc = true;
                                break;
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                                hasMobile = true;
                                break;
                        }
                    }
                    if (hasPc && hasMobile) {
                        connectionTypeIcon.setImageResource(R.drawable.ic_connect_type2);
                    } else {
                        if (hasPc) {
                            connectionTypeIcon.setImageResource(R.drawable.ic_connect_type1);
                        } else if (hasMobile) {
                            connectionTypeIcon.setImageResource(R.drawable.ic_connect_type3);
                        }
                    }
                    connectionTypeIcon.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the vacation badge when getUserCaption5 starts with today's date. Its first eight
     * characters go to DateUtil.equalCurrentDate, and the ninth is the vacation key that
     * CmmStringUtil turns into badge text and background.
     */
    private void updateVacationIcon(BuddyVO data) {
        TextView vacationIcon;
        vacationIcon = (TextView) rootView.findViewById(R.id.vacationIcon);

        try {
            String vacationKey = null;
            String vacationName = null;

            if (data.getUserCaption5() != null && data.getUserCaption5().length() > 6
                    && DateUtil.equalCurrentDate(data.getUserCaption5().substring(0, 8))) {
                vacationKey = data.getUserCaption5().substring(8, 9);
                vacationName = CmmStringUtil.getVacationType(context, vacationKey);
            }

            // With no date match or no name for the key, the badge is hidden.
            if (vacationName == null || vacationName.length() <= 0) {
                vacationIcon.setVisibility(View.GONE);
            } else {
                vacationIcon.setText(vacationName);

                if (vacationKey != null) {
                    vacationIcon.setBackground(CmmStringUtil.getVacationColor(context, vacationKey));
                }

                vacationIcon.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * isVelrolix variant: any caption that starts with today's date shows a fixed X badge on the
     * vacation_icon_velrolix drawable, ignoring the vacation key.
     */
    private void updateVelrolixVacationIcon(BuddyVO data) {
        TextView vacationIcon;
        vacationIcon = (TextView) rootView.findViewById(R.id.vacationIcon);

        try {
            boolean isVacation = false;

            if (data.getUserCaption5() != null && data.getUserCaption5().length() > 6
                    && DateUtil.equalCurrentDate(data.getUserCaption5().substring(0, 8))) {

                isVacation = true;
            }

            if (!isVacation) {
                vacationIcon.setVisibility(View.GONE);
            } else {
                vacationIcon.setText("X");
                vacationIcon.setBackground(context.getResources().getDrawable(R.drawable.vacation_icon_velrolix));
                vacationIcon.setVisibility(View.VISIBLE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the same getUserCaption5 value as the vacation badges. Any non-empty value goes to
     * BuddyVO.setUserWorkState for the icon image and the icon is shown; an empty one leaves it as
     * it is.
     */
    private void updateWorkStateIcon(BuddyVO data){
        String workState = CmmStringUtil.nullCheck(data.getUserCaption5(), "");

        if(!workState.isEmpty()){
            BuddyVO.setUserWorkState(workStateIcon, workState);
            workStateIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dims avatar, name and detail to half opacity only when alreadyInList is set; addUserMode
     * alone changes nothing here.
     */
    private void applyDimming(BuddyVO data) {
        if(addUserMode || alreadyInList) {
            if(alreadyInList){
                userImage.setAlpha(0.5f);
                nameView.setAlpha(0.5f);
                detailView.setAlpha(0.5f);
            }
        }
    }

    public BuddyViewHolder2(Context context) {
        super(context);
    }

    /**
     * Builds the row on the first call and rebinds data on every call. The first call inflates
     * holder_org_person, finds the views, computes alreadyInList and wires the checkbox. Later
     * calls skip that setup and refresh image, status, text and icons on the same root view.
     */
    @Override
    public View createNodeView(TreeNode node, BuddyVO data) {
        if (rootView == null) {

            rootView = LayoutInflater.from(context).inflate(R.layout.holder_org_person, null, false);

            userImage = (ImageView) rootView.findViewById(R.id.userImage);
            userStateIcon = (ImageView)rootView.findViewById(R.id.userState);
            selectorIcon = (ImageView) rootView.findViewById(R.id.node_selector_img);

            birthIcon = (ImageView) rootView.findViewById(R.id.birthIcon);
            workStateIcon = (ImageView) rootView.findViewById(R.id.workStateIcon);


            // In add-user mode, if this row is the logged-in user, the holder's addUserMode is
            // cleared, so the membership loops below run for it.
            if (Config.sharedInstance().modeAddUser) {
                if (data.getUserId().equals(LoginUserVO.sharedInstance().loginID)) {
                    setAddUserMode(false);
                }
            }

            // Each loop compares user ids, so a person found in several lists or more than once
            // just sets the same flag; the check is skipped entirely while addUserMode is true.
            if (favoriteList.size() > 0) {
                for (BuddyVO buddy : favoriteList) {
                    if (!addUserMode)
                        if (data.getUserId().equals(buddy.getUserId())) {
                            alreadyInList = true;
                        }
                }
            }

            if (searchList.size() > 0) {
                for (BuddyVO buddy : searchList) {
                    if (!addUserMode)
                        if (data.getUserId().equals(buddy.getUserId())) {
                            alreadyInList = true;
                        }
                }
            }

            if (selectedList.size() > 0) {
                for (BuddyVO buddy : selectedList) {
                    if (!addUserMode)
                        if (data.getUserId().equals(buddy.getUserId())) {
                            alreadyInList = true;
                        }
                }
            }

            if (receiveList.size() > 0) {
                for (BuddyVO buddy : receiveList) {
                    String xxx = "xx - rcvList -> " + buddy.getUserName();
                    if (!addUserMode)
                        if (data.getUserId().equals(buddy.getUserId())) {
                            alreadyInList = true;
                        }
                }
            }

            selectorCheckBox = (CheckBox) rootView.findViewById(R.id.node_selector);
            // The listener keeps the node unselected for rows in add-user mode or already listed,
            // so ticking the box on such a row never selects it.
            selectorCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (addUserMode || alreadyInList) {
                        node.setSelected(false);
                    } else {
                        node.setSelected(isChecked);
                    }
                }
            });

            arrowIcon = (ImageView) rootView.findViewById(R.id.arrow_icon);

            // Under this server flag the install marker is hidden when getIsInstall is "Y"; a null
            // value counts as "N" and shows the marker.
            if (Servers.sharedInstance().isSAMSUNG) {
                installText = (ImageView) rootView.findViewById(R.id.isInstallText);

                String isInstall = "Y";

                if (CmmStringUtil.nullCheck(data.getIsInstall(), "N").equals(isInstall)) {
                    installText.setVisibility(View.GONE);

                } else {
                    installText.setVisibility(View.VISIBLE);
                }
            }
        }

        try {
            if (data != null) {
                String imageURL = data.getUserImageUrl();




                // Profile shape 0 keeps the default mask, 1 switches to mask_square, and any other
                // value keeps the default.
                int selectedId = Config.sharedInstance().getCurrentChatListProfileShape(context);
                int maskID = R.drawable.mask;

                if (selectedId == 0) {
                    maskID = R.drawable.mask;
                } else if (selectedId == 1) {
                    maskID = R.drawable.mask_square;
                }

                if (imageURL != null) {
                    // The signature changes once every Config.GLIDE_CACHE_TIME milliseconds, so
                    // Glide reuses a cached avatar within that window and fetches again after it;
                    // a value of 60000, for instance, would refresh at most once a minute.
                    Glide.with(context)
                            .load(imageURL)
                            .bitmapTransform(
                                    new MaskTransformation(
                                            context, maskID))
                            .placeholder(R.drawable.ic_contact_picture).signature(new StringSignature(
                            String.valueOf(System.currentTimeMillis() / Config.GLIDE_CACHE_TIME)
                    ))
                            .into(userImage);
                } else {
                    // A person with no image URL gets the square default picture, cut by the same
                    // mask.
                    Glide.with(context)
                            .load(R.drawable.ic_contact_picture_square)
                            .bitmapTransform(
                                    new MaskTransformation(
                                            context, maskID))
                            .placeholder(R.drawable.ic_contact_picture).signature(new StringSignature(
                            String.valueOf(System.currentTimeMillis() / Config.GLIDE_CACHE_TIME)
                    ))
                            .into(userImage);
                }
            }

            //변경된 상태 적용
            BuddyVO.setUserState(userStateIcon, data.getUserState());

            // One server flag uses the fixed-mapping binder, all others the option-driven one.
            if(Servers.sharedInstance().isHallym){
                bindHallymView(data);
            }else{
                bindNameAndDetail(data);
            }

            if(Config.sharedInstance().enableDisplayConnectionType){
                updateConnectionIcon(data);
            }

            if(Config.sharedInstance().enableDisplayVacationIcon){
                if(Servers.sharedInstance().isVelrolix){
                    updateVelrolixVacationIcon(data);
                }else{
                    updateVacationIcon(data);
                }
            }

            // If the box state changes, setChecked fires the listener above, which resets a
            // blocked row's node to unselected.
            selectorCheckBox.setChecked(node.isSelected());

        } catch (Exception e) {
            // Any exception in this block is printed and the partly bound row is still returned.
            e.printStackTrace();
        }

        // These run outside the try block, so an exception here propagates to the caller.
        updateBirthdayIcon(data);
        updateWorkStateIcon(data);

        return rootView;
    }

    @Override
    public void toggle(boolean active) {
    }

    /**
     * Switches the row between browse and edit modes. Under isRuleFuncMobile91 the circle icon
     * replaces the arrow. Each call installs a fresh click listener that flips the node's
     * selection, redraws the icon and posts a PARENT_NODE_SELECTED TreeEvent carrying the node on
     * the default EventBus. Otherwise the checkbox is shown in edit mode and synced to the node.
     * createNodeView must have run first, since it finds the views.
     */
    @Override
    public void toggleSelectionMode(boolean editModeEnabled) {
        if (LoginUserVO.sharedInstance().isRuleFuncMobile91()) {
            arrowIcon.setVisibility(editModeEnabled ? View.GONE : View.VISIBLE);
            selectorIcon.setVisibility(editModeEnabled ? View.VISIBLE : View.GONE);
            if (mNode.isSelected())
                selectorIcon.setImageResource(R.drawable.ic_select_circle_fill);
            else
                selectorIcon.setImageResource(R.drawable.ic_unselect_circle_outline);

            selectorIcon.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {

                    mNode.setSelected(!mNode.isSelected());
                    if (mNode.isSelected())
                        selectorIcon.setImageResource(R.drawable.ic_select_circle_fill);
                    else
                        selectorIcon.setImageResource(R.drawable.ic_unselect_circle_outline);

                    OrganizationFragment.TreeEvent event = new OrganizationFragment.TreeEvent(OrganizationFragment.TreeEvent.PARENT_NODE_SELECTED);
                    event.node = mNode;
                    EventBus.getDefault().post(event);
                }

            });

        } else {
            // setChecked can trigger the checkbox listener, which keeps blocked rows unselected.
            arrowIcon.setVisibility(editModeEnabled ? View.GONE : View.VISIBLE);
            selectorCheckBox.setVisibility(!editModeEnabled ? View.GONE : View.VISIBLE);
            selectorCheckBox.setChecked(mNode.isSelected());
        }
    }

    /**
     * Each list setter stores the caller's list reference as is and affects alreadyInList only if
     * called before the first createNodeView.
     */
    public void setReceiveList(List<BuddyVO> receiveList) {
        this.receiveList = receiveList;
    }
    public void setSelectedList(List<BuddyVO> selectedList) {
        this.selectedList = selectedList;
    }

    public void setFavoriteList(ArrayList<BuddyVO> list) {
        this.favoriteList = list;
    }

    /**
     * groupKey is read during every bind, so a change shows on the next createNodeView.
     */
    public void setGroupKey(String key) {
        this.groupKey = key;
    }

    /**
     * createNodeView calls this for the logged-in user's own row, and the checkbox listener reads
     * the flag on every change.
     */
    public void setAddUserMode(boolean addUserMode) {
        this.addUserMode = addUserMode;
    }

    public void setSearchList(List<BuddyVO> searchList) {
        this.searchList = searchList;
    }

    /**
     * Under isRuleFuncMobile91 this only redraws the icon from the node's state. Otherwise it
     * flips the node's selection and mirrors it into the checkbox, whose listener then sets the
     * node to the box state, or to false for blocked rows; a selected node ends unselected with
     * the box cleared.
     */
    public void refreshSelectionState() {
        if (LoginUserVO.sharedInstance().isRuleFuncMobile91()) {
            if (mNode.isSelected())
                selectorIcon.setImageResource(R.drawable.ic_select_circle_fill);
            else
                selectorIcon.setImageResource(R.drawable.ic_unselect_circle_outline);
        } else {
            mNode.setSelected(!mNode.isSelected());
            selectorCheckBox.setChecked(mNode.isSelected());
        }
    }

}
