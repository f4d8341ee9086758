/*
 * Fills one buddy row of a chat member list in a RecyclerView: the name with a state suffix, a
 * detail line built from configured option codes, a state icon, a masked profile image loaded with
 * Glide and, when enabled, a connection-type icon. create inflates the row layout, and bind looks
 * up each child view from rowView on every call before filling it. updateConnectType is reached
 * only through bind. Exceptions in bind and updateConnectType are caught and printed, so a failure
 * partway leaves the row partly updated.
 */
package com.belrolia.view;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.belrolia.data.BuddyVO;
import com.belrolia.data.ChatMstVO;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.Servers;
import com.belrolia.uca.R;
import com.belrolia.util.Config;

import java.util.ArrayList;
import java.util.Iterator;

import jp.wasabeef.glide.transformations.MaskTransformation;

public class BuddyViewHolder extends RecyclerView.ViewHolder {
    /**
     * Root of the inflated row; every child view lookup goes through it.
     */
    public View rowView;

    /**
     * Last value passed to bind, replaced on each bind.
     */
    private BuddyVO buddy;
    private ImageButton kickOutButton;

    private ImageView userImageView;
    private ImageView userStateView;
    private TextView nameView;
    private TextView detailView;

    public BuddyViewHolder (View convertView) {
        super(convertView);
        this.rowView = convertView;
    }

    /**
     * Chooses the icon from all connection codes together: codes 1 and 10 count as wired, 4 to 9
     * as wireless, any other code is ignored. For example ["1","5"] gives ic_connect_type2, ["10"]
     * gives ic_connect_type1 and ["7"] gives ic_connect_type3.
     */
    private void updateConnectType(BuddyVO vo) {
        try {
            ImageView connectTypeIcon = rowView.findViewById(R.id.connectType);

            ArrayList<String> connectTypeList = vo.getConnectionTypeList();

            // 접속타입이 없거나, 상태가 0 또는 9인 경우 숨김
            if (connectTypeList == null || connectTypeList.size() == 0 || vo.getUserState() == 0 || vo.getUserState() == 9) {
                connectTypeIcon.setVisibility(View.GONE);
                return;
            }

            if (connectTypeList.size() > 0) { // 다중 접속 타입 에따른 아이콘 업데이트
                boolean hasWiredIcon = false;
                boolean hasWirelessIcon = false;

                for (Iterator<String> iterator = connectTypeList.iterator(); iterator.hasNext();) {
                    String it = iterator.next();
                    // A non-numeric entry throws NumberFormatException, which the catch below
                    // absorbs, leaving the icon's image and visibility as they were before this
                    // call.
                    int type = Integer.parseInt(it);
                    switch (type) {
                        case 1:
                        case 10:
                            hasWiredIcon = true;
                            break;
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                            hasWirelessIcon = true;
                            break;

                    }
                }

                if (hasWiredIcon && hasWirelessIcon) {
                    connectTypeIcon.setImageResource(R.drawable.ic_connect_type2);
                } else if (hasWiredIcon) {
                    connectTypeIcon.setImageResource(R.drawable.ic_connect_type1);
                } else if (hasWirelessIcon) {
                    connectTypeIcon.setImageResource(R.drawable.ic_connect_type3);
                }

                // When every code is unlisted (for example ["2"]), no image is set here, yet the
                // icon is still made visible with whatever image it last held.
                connectTypeIcon.setVisibility(View.VISIBLE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The parent supplies only the Context; the view is inflated unattached and viewType does not
     * affect the layout.
     */
    public static BuddyViewHolder create(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.holder_chat_menu_item, null, false);

        return new BuddyViewHolder(view);
    }

    @SuppressLint("WrongViewCast")
    public void bind(final BuddyVO value, Boolean chatAdmin, ChatMstVO chatData) {
        try {
            buddy = value;

            kickOutButton = (ImageButton) rowView.findViewById(R.id.btnKickOut);

            // chatData and its buddy list must be non-null because the size is read here;
            // otherwise the catch skips everything below.
            String sDisplay = "isOwner = " + chatAdmin
                    + ", value.getUserId = " + value.getUserId()
                    + ", size = " + chatData.getChatBuddyList().size();

            // The kick-out button is hidden on every bind, whatever chatAdmin is.
            kickOutButton.setVisibility(View.GONE);

            userImageView = (ImageView) rowView.findViewById(R.id.userImage);
            userStateView = (ImageView) rowView.findViewById(R.id.userState);
            nameView = (TextView) rowView.findViewById(R.id.name);

            // The state name comes from the userstatename string array; a non-empty result is
            // wrapped as "  (name)" and appended to the user name.
            String userState = LoginUserVO.sharedInstance().getUserStateStringForBuddy(value.getUserState(), rowView.getContext().getResources().getStringArray(R.array.userstatename));
            if (userState.length() > 0) {
                userState = "  (" + userState + ")";
                nameView.setText(value.getUserName() + userState);
            } else {
                nameView.setText(value.getUserName());
            }

            nameView.setText(value.getUserName() + userState);

            detailView =(TextView) rowView.findViewById(R.id.detail);

            StringBuffer buf = new StringBuffer();
            // Each option entry is a numeric code, handled in order; a space is appended before
            // each code once the buffer already holds text.
            String[] detail = Config.sharedInstance().buddyViewOption;
            for (int i = 0; i < detail.length; i++) {
                int detailValue = Integer.parseInt(detail[i]);
                if (buf.length() > 0) {
                    buf.append(" ");
                }

                // On a Velrolix server, codes from 2 upward shift by one, so configured code 2
                // shows the pay rank name (case 3) and configured 3 falls to default and adds
                // nothing.
                if (Servers.sharedInstance().isVelrolix && detailValue >= 2) {
                    detailValue++;
                }
                switch (detailValue) {
                    case 0: // 이름을 수정해서 표시해야 하므로, 별도 처리
                        // Replaces the name text set above, putting the pay class name between the
                        // name and the state suffix.
                        nameView.setText(value.getUserName() + " " + value.getUserPayCLName() + userState);
                        break;
                    case 1: // 그룹
                        buf.append(value.getUserGroupName());
                        break;
                    case 2: // 직위
                        buf.append(value.getUserClassName());
                        break;
                    case 3: // 직책
                        buf.append(value.getUserPayRAName());
                        break;
                    default:
                        break;
                }
            }

            detailView.setText(buf.toString());

            BuddyVO.setUserState(userStateView, value.getUserState());

            // 프로필 이미지
            String imageUrl = value.getUserImageUrl();
            // Shape 0 selects the round mask and 1 the square one; any other value keeps the round
            // mask set as the default.
            int imageShape = Config.sharedInstance().getCurrentChatListProfileShape(rowView.getContext());

            int maskRawId = R.drawable.mask;

            if (imageShape == 0) {
                maskRawId = R.drawable.mask;
            } else if (imageShape == 1) {
                maskRawId = R.drawable.mask_square;
            }

            if (imageUrl != null) {
                Glide.with(rowView.getContext()).load(imageUrl)
                        .bitmapTransform(new MaskTransformation(rowView.getContext(), maskRawId))
                        .placeholder(R.drawable.ic_contact_picture)
                        .signature(new StringSignature(String.valueOf(System.currentTimeMillis() / Config.GLIDE_CACHE_TIME)))
                        .into(userImageView);

            } else {
                // With no image URL, the square contact picture is shown through the same mask, so
                // it still follows the chosen profile shape.
                Glide.with(rowView.getContext()).load(R.drawable.ic_contact_picture_square)
                        .bitmapTransform(new MaskTransformation(rowView.getContext(), maskRawId))
                        .placeholder(R.drawable.ic_contact_picture)
                        .signature(new StringSignature(String.valueOf(System.currentTimeMillis() / Config.GLIDE_CACHE_TIME)))
                        .into(userImageView);
            }

            // When this option is off, the connection icon is left untouched, keeping the state
            // from the layout or an earlier bind.
            if (Config.sharedInstance().enableDisplayConnectionType) {
                updateConnectType(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
