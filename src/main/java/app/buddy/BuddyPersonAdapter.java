/*
 * Binds a BuddyItem to a person row of a tree list: profile picture, presence icon, name line, a
 * detail line built from configured display options, a selection control and several status
 * badges. bindView drives the whole flow. It picks the simple or the full detail builder by server
 * flag and the vacation badge variant by another flag, then refreshes the birthday and work-state
 * icons. Server flags from Servers and display settings from Config are read on every bind, so a
 * change shows on the next bind. Rows are reused, so the badge helpers set visibility both when
 * showing and when hiding.
 */
package app.buddy;

import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import jp.wasabeef.glide.transformations.MaskTransformation;
import com.bumptech.glide.signature.StringSignature;
import com.belrolia.activity.BuddyListFragment;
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

import app.tree.ListEntry;
import app.tree.ListItemAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class BuddyPersonAdapter extends ListItemAdapter<BuddyPersonAdapter.BuddyPersonHolder> {
    @Override
    public int getLayoutId(){
        return R.layout.holder_buddy_person;
    }

    @Override
    public BuddyPersonHolder provideViewHolder(View itemView) {
        return new BuddyPersonHolder(itemView);
    }

    /**
     * Tells bindDetailText whether an option code has anything to show, using the same numbering
     * as its switch. Option 0 is true when either the name or the pay-CL name is non-empty.
     * Options 1 to 7 are true when their field is neither null nor empty. Any other code, such as
     * 8 from the Velrolix shift, is false.
     */
    private Boolean hasDisplayValue(int option, BuddyVO buddy){
        String value = "";

        switch (option){
            case 0:
                String posName = CmmStringUtil.nullCheck(buddy.getUserName(), "");
                String jobName = CmmStringUtil.nullCheck(buddy.getUserPayCLName(), "");
                if("".equals(posName) && "".equals(jobName)){
                    return false;
                }
                return true;
            case 1:
                value = buddy.getUserGroupName();
                break;
            case 2:
                value = buddy.getUserClassName();
                break;
            case 3:
                value = buddy.getUserPayRAName();
                break;
            case 4:
                value = buddy.getUserAliasName();
                break;
            case 5:
                // Keep this choice in step with case 5 in bindDetailText so the check and the
                // appended value come from the same phone field.
                if(Servers.sharedInstance().isVelrolix) {
                    value = buddy.getUserTelOffice();
                }
                else {
                    value = buddy.getUserTelCompany();
                }
                break;
            case 6:
                value = buddy.getUserTelMobile();
                break;
            case 7:
                value = buddy.getUserEmail();
                break;
            default:
                return false;
        }

        // nullCheck turns null into an empty string, so null and "" both count as nothing to show.
        if("".equals(CmmStringUtil.nullCheck(value, ""))){
            return false;
        }

        return true;
    }

    /**
     * Shows the birthday icon only when the stored birthday string equals today as "yyyyMMdd",
     * e.g. "20240305". Any other stored date hides the icon.
     */
    private void updateBirthIcon(BuddyPersonHolder holder, BuddyVO buddy){
        String birthDay = CmmStringUtil.nullCheck(buddy.getUserBirthday(), "");
        if(!birthDay.isEmpty()){
            // The format uses the device's default time zone, so the icon changes at local
            // midnight.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            Date currDate = new Date(System.currentTimeMillis());
            String date = sdf.format(currDate);
            if(!birthDay.equals(date)){
                holder.birthIcon.setVisibility(View.GONE);
            }
            else {
                holder.birthIcon.setVisibility(View.VISIBLE);
            }
        }
        else {
            holder.birthIcon.setVisibility(View.GONE);
        }
    }

    private void updateWorkStateIcon(BuddyPersonHolder holder, BuddyVO buddy){
        // Caption 5 carries the work state, and any non-empty value is handed to BuddyVO to set
        // the icon. The vacation badges below read the same field.
        String workState = CmmStringUtil.nullCheck(buddy.getUserCaption5(),"");
        if(!workState.isEmpty()) {
            BuddyVO.setUserWorkState(holder.workStateIcon, workState);
            holder.workStateIcon.setVisibility(View.VISIBLE);
        }
        else {
            holder.workStateIcon.setVisibility(View.GONE);
        }
    }

    private void bindDetailText(BuddyPersonHolder holder, BuddyVO buddy){
        String[] strArrayUserState = holder.itemView.getContext().getResources().getStringArray(R.array.userstatename);
        // The label comes from the resource array for the buddy's state number, and an empty
        // result means no state suffix.
        String userState = LoginUserVO.sharedInstance().getUserStateStringForBuddy(buddy.getUserState(), strArrayUserState);

        // On Velrolix the user id follows the name, e.g. "Kim/kim01 (Away)".
        if(Servers.sharedInstance().isVelrolix){
            if(userState.length()>0) {
                userState = " (" + userState + ")";
                userState = "/" + buddy.getUserId() + userState;
                holder.nameView.setText(buddy.getUserName() + userState);
            }
            else {
                userState = "/" + buddy.getUserId();
                holder.nameView.setText(buddy.getUserName() + userState);
            }
        }
        else {
            if (userState.length() > 0) {
                userState = " (" + userState + ")";
                holder.nameView.setText(buddy.getUserName() + userState);
            } else {
                //  상태정보 없으면 괄호 표시 안함.
                holder.nameView.setText(buddy.getUserName());
            }
        }

        // Holds only the detail line; option 0 writes to the name view instead.
        StringBuffer str = new StringBuffer();
        boolean containsAliasName = false;

        String[] fmt = Config.sharedInstance().buddyViewOption;
        for(int i=0; i<fmt.length; i++){
            // Options are applied in configured order, e.g. {"1","4"} gives "group alias", or
            // "group / alias" on SSYENC servers. A non-numeric entry makes parseInt throw, which
            // bindView catches.
            int option = Integer.parseInt(fmt[i]);

            // On Velrolix, config codes from 2 up are shifted by one, so config 2 shows the class
            // name (3 would otherwise be the pay-RA name) and config 7 becomes 8, which shows
            // nothing.
            if(Servers.sharedInstance().isVelrolix && option >= 2){
                // Trace: config {"1","2","5"} becomes options 1, 3 and 6, showing group, pay-RA
                // name and mobile number.
                option = option + 1;
            }

            if(hasDisplayValue(option, buddy)) {
                // A separator goes in only once something is already in the buffer, so the first
                // shown value has none before it.
                if (str.length() > 0) {
                    if(Servers.sharedInstance().isSSYENC){
                        str.append(" / ");
                    }
                    else {
                        str.append(" ");
                    }
                }
                switch (option) {
                    case 0:
                        // Option 0 replaces the name line instead of appending, and reuses the
                        // state suffix built above, including the Velrolix id part.
                        holder.nameView.setText(buddy.getUserName() + " " + buddy.getUserPayCLName() + userState);
                        break;
                    case 1:
                        str.append(buddy.getUserGroupName());
                        break;
                    case 2:
                        str.append(buddy.getUserClassName());
                        break;
                    case 3:
                        str.append(buddy.getUserPayRAName());
                        break;
                    case 4:
                        str.append(buddy.getUserAliasName());
                        // Alias text can hold emoji markup, so this flag switches the whole line
                        // to HTML rendering below.
                        containsAliasName = true;
                        break;

                    case 5:
                        if(Servers.sharedInstance().isVelrolix){
                            str.append(buddy.getUserTelOffice());
                        }
                        else {
                            str.append(buddy.getUserTelCompany());
                        }
                        break;
                    case 6:
                        str.append(buddy.getUserTelMobile());
                        break;
                    case 7:
                        str.append(buddy.getUserEmail());
                        break;
                }
            }
        }
        String display = str.toString();
        if (containsAliasName) {
            // When an alias was added, the whole line is converted to HTML with an image getter
            // sized 18dp by 18dp, so emoji render inline. Without an alias, the plain string is
            // set.
            String html = EmojiString.toHtml(display);

            holder.detailView.setText(Html.fromHtml(html, CmmImageGetter.getInstanace(CmmAndUtil.dpToPx(18f, holder.detailView.getContext().getResources()), CmmAndUtil.dpToPx(18f, holder.detailView.getContext().getResources())), null));
        }
        else {
            holder.detailView.setText(display);
        }
    }

    /**
     * Detail builder used for Hallym servers, with its own option numbering: 2 is the pay-RA name,
     * 3 the alias, 4 the office phone, 5 mobile, 6 email and 7 field 4, and there is no class
     * name. Unlike bindDetailText it neither checks hasDisplayValue nor shifts codes, and its
     * separator is always one space.
     */
    private void bindSimpleDetailText(BuddyPersonHolder holder, BuddyVO buddy){
        String[] strArrayUserState = holder.itemView.getContext().getResources().getStringArray(R.array.userstatename);
        String userState = LoginUserVO.sharedInstance().getUserStateStringForBuddy(buddy.getUserState(), strArrayUserState);

        if (userState.length() > 0) {
            // Here two spaces precede the bracketed state, unlike the full builder.
            userState = "  (" + userState + ")";
            holder.nameView.setText(buddy.getUserName() + userState);
        } else {
            //  상태정보 없으면 괄호 표시 안함.
            holder.nameView.setText(buddy.getUserName());
        }
        holder.nameView.setText(buddy.getUserName() + userState);
        StringBuffer str = new StringBuffer();
        boolean containsAliasName = false;

        String[] fmt = Config.sharedInstance().buddyViewOption;
        for(int i=0; i<fmt.length; i++){
            int option = Integer.parseInt(fmt[i]);

            // The space is added before each option once the buffer is non-empty, whatever that
            // option's value turns out to be.
            if (str.length() > 0) {
                str.append(" ");
            }
            switch (option) {
                case 0:
                    // Option 0 rewrites the name line with the pay-CL name and keeps the state
                    // suffix.
                    holder.nameView.setText(buddy.getUserName() + " " + buddy.getUserPayCLName() + userState);
                    break;
                case 1:
                    str.append(buddy.getUserGroupName());
                    break;
                case 2:
                    str.append(buddy.getUserPayRAName());
                    break;
                case 3:
                    str.append(buddy.getUserAliasName());
                    containsAliasName = true;
                    break;

                case 4:
                    str.append(buddy.getUserTelOffice());
                    break;
                case 5:
                    str.append(buddy.getUserTelMobile());
                    break;
                case 6:
                    str.append(buddy.getUserEmail());
                    break;
                case 7:
                    str.append(buddy.getUserField4());
                    break;
            }
        }
        String display = str.toString();
        if (containsAliasName) {
            String html = EmojiString.toHtml(display);

            holder.detailView.setText(Html.fromHtml(html, CmmImageGetter.getInstanace(CmmAndUtil.dpToPx(18f, holder.detailView.getContext().getResources()), CmmAndUtil.dpToPx(18f, holder.detailView.getContext().getResources())), null));
        }
        else {
            holder.detailView.setText(display);
        }
    }

    /**
     * Shows how the buddy is connected, only when there is at least one connection type and the
     * state is neither 0 nor 9. Every other case hides the icon.
     */
    private void updateConnectionIcon(BuddyPersonHolder holder, BuddyVO buddy){
        try{
            ImageView view = (ImageView)holder.itemView.findViewById(R.id.connectType);
            ArrayList<String> conTypeList = buddy.getConnectionTypeList();
            if((conTypeList != null && conTypeList.size() != 0) && buddy.getUserState() != 0 && buddy.getUserState() != 9) {
                // With one type the code decides: 1 and 10 give the type-1 icon, 4 to 9 the type-3
                // icon, and other codes keep the view's current image. Two or more types always
                // give the type-2 icon.
                if(conTypeList.size() == 1){
                    // A non-numeric type throws here; the catch below prints it and leaves the
                    // icon's visibility as it was.
                    int type = Integer.parseInt(conTypeList.get(0));
                    switch (type){
                        case 1:
                            view.setImageResource(R.drawable.ic_connect_type1);
                            break;
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                            view.setImageResource(R.drawable.ic_connect_type3);
                            break;
                        case 10:
                            view.setImageResource(R.drawable.ic_connect_type1);
                            break;
                    }
                }
                else{
                    view.setImageResource(R.drawable.ic_connect_type2);
                }
                view.setVisibility(View.VISIBLE);
            }
            else{
                view.setVisibility(View.GONE);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void updateVacationIcon(BuddyPersonHolder holder, BuddyVO buddy){
        try {
            String bizStatusCodeValue = null;

            String vacationIconLabel = null;

            // Caption 5 is read as an eight-character date followed by a one-character status code
            // at index 8. The badge appears only when that date is today.
            if(buddy.getUserCaption5() !=null && buddy.getUserCaption5().length() > 6){
                if(DateUtil.equalCurrentDate(buddy.getUserCaption5().substring(0, 8))){
                    bizStatusCodeValue = buddy.getUserCaption5().substring(8, 9);

                    // The status code maps to both the badge label and its background colour, and
                    // an empty label hides the badge.
                    vacationIconLabel = CmmStringUtil.getVacationType(holder.itemView.getContext(), buddy.getUserCaption5().substring(8, 9));
                }
            }

            if(vacationIconLabel != null && vacationIconLabel.length()>0) {
                holder.vacationView.setText(vacationIconLabel);
                if(bizStatusCodeValue != null){
                    holder.vacationView.setBackground(CmmStringUtil.getVacationColor(holder.itemView.getContext(), bizStatusCodeValue));
                }
                holder.vacationView.setVisibility(View.VISIBLE);
            }
            else {
                holder.vacationView.setVisibility(View.GONE);
            }
        }catch (Exception ex){
            // Any exception is printed and leaves the badge in its current state.
            ex.printStackTrace();
        }
    }

    /**
     * Velrolix shows a fixed "X" badge whenever the caption-5 date is today, ignoring any code
     * after it.
     */
    private void updateVelrolixVacationIcon(BuddyPersonHolder holder, BuddyVO buddy){
        try {
            boolean isVacationDate = false;

            if(buddy.getUserCaption5() !=null && buddy.getUserCaption5().length() > 6){
                if(DateUtil.equalCurrentDate(buddy.getUserCaption5().substring(0, 8))){
                    isVacationDate = true;
                }
            }

            if(isVacationDate){
                holder.vacationView.setText("X");
                holder.vacationView.setBackground(holder.itemView.getContext().getResources().getDrawable(R.drawable.vacation_icon_velrolix));
                holder.vacationView.setVisibility(View.VISIBLE);
            }
            else {
                holder.vacationView.setVisibility(View.GONE);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void bindView(BuddyPersonHolder holder, int position, final ListEntry entry) {
        // The entry must wrap a BuddyItem; any other item type fails this cast before the try
        // block.
        final BuddyItem item = (BuddyItem) entry.getItem();
        final BuddyVO buddy = item.buddy;
        try {
            String imgPath = buddy.getUserImageUrl();
            // Shape 1 selects the square mask; 0 and any other value use the default mask.
            int shape = Config.sharedInstance().getCurrentChatListProfileShape(holder.itemView.getContext());
            final int maskSource;
            if(shape == 0){
                maskSource = R.drawable.mask;
            }
            else if(shape == 1){
                maskSource = R.drawable.mask_square;
            }
            else {
                maskSource = R.drawable.mask;
            }

            if(imgPath != null) {
                // Integer division keeps the signature constant within each GLIDE_CACHE_TIME-long
                // window. Glide reuses its cached picture inside a window and fetches it again
                // once the quotient moves on.
                Glide.with(holder.profileImageView.getContext()).load(imgPath)
                        .bitmapTransform(new MaskTransformation(holder.profileImageView.getContext(), maskSource))
                        .placeholder(R.drawable.ic_contact_picture)
                        .signature(new StringSignature(String.valueOf(System.currentTimeMillis() / Config.GLIDE_CACHE_TIME)))
                        .into(holder.profileImageView);
            }
            else{
                // Without an image URL, the square default picture is still masked to the chosen
                // shape.
                Glide.with(holder.profileImageView.getContext()).load(R.drawable.ic_contact_picture_square)
                        .bitmapTransform(new MaskTransformation(holder.profileImageView.getContext(), maskSource))
                        .placeholder(R.drawable.ic_contact_picture)
                        .signature(new StringSignature(String.valueOf(System.currentTimeMillis() / Config.GLIDE_CACHE_TIME)))
                        .into(holder.profileImageView);
            }

            BuddyVO.setUserState(holder.stateIcon, buddy.getUserState());

            boolean isHallym = Servers.sharedInstance().isHallym;
            // Hallym servers get the simpler detail builder with its own option numbering.
            if (isHallym) {
                bindSimpleDetailText(holder, buddy);
            }
            else {
                bindDetailText(holder, buddy);
            }

            bindSelectionCheck(holder, item);

            // When this flag or the vacation flag below is off, that view is not touched here, so
            // it keeps the visibility the layout or an earlier bind gave it.
            if(Config.sharedInstance().enableDisplayConnectionType){
                updateConnectionIcon(holder, buddy);
            }

            //  vacation icon
            if(Config.sharedInstance().enableDisplayVacationIcon) {
                if(Servers.sharedInstance().isVelrolix){
                    updateVelrolixVacationIcon(holder, buddy);
                }
                else {
                    updateVacationIcon(holder, buddy);
                }
            }

            //  설치여부 표시
            if (Servers.sharedInstance().isSAMSUNG) {
                // A missing install flag counts as "N", so the not-installed icon shows unless the
                // value is exactly "Y".
                String isInstallYn = CmmStringUtil.nullCheck(buddy.getIsInstall(), "N");
                if ("Y".equals(isInstallYn)) holder.installIcon.setVisibility(View.GONE);
                else holder.installIcon.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // These two run outside the try block, so they still refresh the row when earlier binding
        // throws.
        updateBirthIcon(holder, buddy);

        updateWorkStateIcon(holder, buddy);
    }

    /**
     * Picks the selection control by the isRuleFuncMobile91 rule. It is either an image toggle
     * that posts BuddyEvent(30) on the default EventBus after each change, or a plain checkbox
     * that only updates the item. Either control is hidden when the item is not checkable. Its
     * click listener is replaced on each bind, so a reused holder toggles the item it currently
     * shows.
     */
    public void bindSelectionCheck(BuddyPersonHolder holder,
                                   final BuddyItem item) {
        if (LoginUserVO.sharedInstance().isRuleFuncMobile91()) {
            if (holder.selectorImageView != null) {
                holder.selectorImageView.setVisibility(item.isCheckable() ? View.VISIBLE : View.GONE);
                if (item.isCheckable()) {
                    if (item.isSelected()) {
                        holder.selectorImageView.setImageResource(R.drawable.ic_select_circle_fill);
                    } else {
                        holder.selectorImageView.setImageResource(R.drawable.ic_unselect_circle_outline);
                    }
                    holder.selectorImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The item flag is flipped first and the image redrawn from it, so the
                            // flag stays the source of truth.
                            item.setSelected(!item.isSelected());
                            if (item.isSelected()) {
                                holder.selectorImageView.setImageResource(R.drawable.ic_select_circle_fill);
                            } else {
                                holder.selectorImageView.setImageResource(R.drawable.ic_unselect_circle_outline);
                            }
                            BuddyListFragment.BuddyEvent event = new BuddyListFragment.BuddyEvent(30);
                            EventBus.getDefault().post(event);
                        }
                    });
                }
            }
        }
        else {
            if (holder.selectorCheckBox != null) {
                holder.selectorCheckBox.setVisibility(item.isCheckable() ? View.VISIBLE : View.GONE);
                if (item.isCheckable()) {
                    holder.selectorCheckBox.setChecked(item.isSelected());
                    holder.selectorCheckBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            item.setSelected(!item.isSelected());
                            holder.selectorCheckBox.setChecked(item.isSelected());
                        }
                    });
                }
            }
        }
    }

    public class BuddyPersonHolder extends ListItemAdapter.ViewHolder {
        private TextView nameView;
        private ImageView profileImageView;
        private ImageView stateIcon;
        private CheckBox selectorCheckBox;
        private TextView detailView;
        private TextView vacationView;
        private ImageView selectorImageView;
        private ImageView birthIcon;
        private ImageView workStateIcon;
        private ImageView installIcon;

        /**
         * Views are looked up once per inflated row. An id the layout lacks leaves its field null,
         * which is why the selector views are null-checked before use.
         */
        public BuddyPersonHolder(View view){
            super(view);
            nameView = (TextView) view.findViewById(R.id.name);
            profileImageView = (ImageView) view.findViewById(R.id.userImage);
            stateIcon = (ImageView) view.findViewById(R.id.userState);
            selectorCheckBox = (CheckBox) view.findViewById(R.id.node_selector);
            detailView = (TextView) view.findViewById(R.id.detail);
            vacationView = (TextView) view.findViewById(R.id.vacationIcon);
            selectorImageView = (ImageView) view.findViewById(R.id.node_selector_img);
            birthIcon = (ImageView) view.findViewById(R.id.birthIcon);
            workStateIcon = (ImageView) view.findViewById(R.id.workStateIcon);
            installIcon = (ImageView) view.findViewById(R.id.isInstallText);
        }
    }
}
