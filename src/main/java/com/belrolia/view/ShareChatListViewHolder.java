/*
 * Builds the row view for a chat room in a selectable tree list. createNodeView inflates the
 * layout once, then fills in status icons, a profile image, a title, the last message, time and
 * member count from a ChatMstVO. For rooms with several members, each member image loads
 * asynchronously through Glide into a ProfileBitmapTarget, which calls drawBuddyImage to paint the
 * bitmap into one slot of a shared 200x200 canvas; refreshImage then applies a shape mask and
 * pushes the composite into the ImageView. The canvas, paint and mask are shared by every callback
 * of the holder, so each arriving image redraws over the same bitmap. The radio button mirrors the
 * tree node's selection, and toggleSelectionMode shows it and shifts the right-hand layout.
 */
package com.belrolia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import jp.wasabeef.glide.transformations.MaskTransformation;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;
import com.belrolia.data.BuddyVO;
import com.belrolia.data.ChatMstVO;
import com.belrolia.data.ChatRoomManager;
import com.belrolia.data.LoginUserVO;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.CmmImageGetter;
import com.belrolia.util.Config;
import com.belrolia.util.DateUtil;
import com.belrolia.util.EmojiString;
import com.unnamed.b.atv.model.TreeNode;

import java.util.ArrayList;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class ShareChatListViewHolder extends TreeNode.BaseNodeViewHolder<ChatMstVO> {

    /**
     * Inflated on the first createNodeView call and reused afterwards; the view fields below are
     * assigned only then, so methods that touch them need that call to have run.
     */
    private View rootView = null;
    private TextView nameView;
    private RadioButton selectorButton;
    private LinearLayout rightLayout;
    private TextView detailView;
    private TextView timeView;
    private TextView countView;
    private ImageView profileImage;
    private MaterialIconView notificationOffIcon;
    private MaterialIconView freezeIcon;
    /**
     * Mask chosen by the latest drawBuddyImage call, or the default set in createNodeView, and
     * drawn over the composite by refreshImage.
     */
    private Bitmap maskBitmap;

    /**
     * Slot counter for the multi-member image, reset to 0 before each load loop and advanced only
     * for members other than the logged-in user.
     */
    private int imageIndex =0;
    /**
     * Fixed 200x200 composite that all member images are drawn into; every slot rectangle in
     * drawBuddyImage is in this coordinate space.
     */
    private final Bitmap canvasBitmap = Bitmap.createBitmap(200,200,Bitmap.Config.ARGB_8888);
    private final Canvas canvas = new Canvas(canvasBitmap);
    /**
     * Gets a DST_IN transfer mode in createNodeView, so drawing the mask keeps composite pixels
     * only where the mask is opaque.
     */
    private final Paint paint = new Paint();

    public ShareChatListViewHolder(Context context) {
        super(context);
    }

    /**
     * Scales the whole source bitmap into the slot for index under the layout for count, picks the
     * mask matching that layout and the configured shape, then calls refreshImage. Example: count
     * 3, index 2 lands at (100,50)-(200,150), the right half centred vertically.
     */
    private void drawBuddyImage(Bitmap bitmap, int index, int count){
        if(canvas == null || canvasBitmap == null || paint == null)
            return;

        // Shape 1 selects the square mask variants; 0 and any other value use the round ones.
        int currentShapeIndex = Config.sharedInstance().getCurrentChatListProfileShape(context);

        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();

        // count 1 이하는 단일 이미지로 처리
        switch (count <= 1 ? 1 : count){
            case 1:
                // A single image fills the whole 200x200 canvas.
                canvas.drawBitmap(bitmap, new Rect(0,0,width,height),new Rect(0,0,200,200),null);

                if(currentShapeIndex == 1)
                    maskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mask_square);
                else
                    maskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mask);
                break;
            case 2:
                // Two images overlap diagonally: round shapes use 113-pixel squares at (0,0) and
                // (87,87), sharing a 26-pixel band; the square shape uses 103-pixel squares at
                // (0,0) and (97,97), overlapping by 6.
                if(index == 0){
                    if(currentShapeIndex == 0){
                        canvas.drawBitmap(bitmap, new Rect(0,0,width,height),new Rect(0,0,113,113),null);
                    }
                    else if(currentShapeIndex ==1){
                        canvas.drawBitmap(bitmap, new Rect(0,0,width,height),new Rect(0,0,103,103),null);
                    }
                    else{
                        canvas.drawBitmap(bitmap, new Rect(0,0,width,height),new Rect(0,0,113,113),null);
                    }

                }
                else if(index ==1){
                    if(currentShapeIndex == 0){
                        canvas.drawBitmap(bitmap, new Rect(0,0,width,height),new Rect(87,87,200,200),null);
                    }
                    else if(currentShapeIndex ==1){
                        canvas.drawBitmap(bitmap, new Rect(0,0,width,height),new Rect(97,97,200,200),null);
                    }
                    else{
                        canvas.drawBitmap(bitmap, new Rect(0,0,width,height),new Rect(87,87,200,200),null);
                    }
                }
                if(currentShapeIndex == 1)
                    maskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mask_square2);
                else
                    maskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mask2);
                break;
            case 3:
                // Three images: two stacked 100-pixel quarters on the left and a third in the
                // right half spanning y 50 to 150.
                if(index == 0)
                    canvas.drawBitmap(bitmap, new Rect(0,0,width,height),new Rect(0,0,100,100),null);
                else if(index ==1)
                    canvas.drawBitmap(bitmap, new Rect(0,0,width,height),new Rect(0,100,100,200),null);
                else if(index ==2)
                    canvas.drawBitmap(bitmap, new Rect(0,0,width,height),new Rect(100,50,200,150),null);

                if(currentShapeIndex == 1)
                    maskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mask_square3);
                else
                    maskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mask3);

                break;
            default:
                // Four or more: a 2x2 grid of 100-pixel quarters; indices from 4 up draw nothing
                // and return before the mask and refresh, leaving the composite unchanged.
                if(index == 0)
                    canvas.drawBitmap(bitmap, new Rect(0,0,width,height),new Rect(0,0,100,100),null);
                else if(index ==1)
                    canvas.drawBitmap(bitmap, new Rect(0,0,width,height),new Rect(100,0,200,100),null);
                else if(index ==2)
                    canvas.drawBitmap(bitmap, new Rect(0,0,width,height),new Rect(0,100,100,200),null);
                else if(index ==3)
                    canvas.drawBitmap(bitmap, new Rect(0,0,width,height),new Rect(100,100,200,200),null);

                if(index >= 4)
                    return;

                if(currentShapeIndex == 1)
                    maskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mask_square4);
                else
                    maskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mask4);
                break;
        }

        // Every arriving image triggers a refresh, so the view updates progressively as loads
        // finish in any order.
        refreshImage();
    }

    /**
     * Draws the mask over the whole canvas with the DST_IN paint, then hands the same canvas
     * Bitmap object to the ImageView each time; does nothing while no mask has been chosen.
     */
    private void refreshImage(){
        if(maskBitmap == null)
            return;

        int width = 200;
        int height = 200;

        canvas.drawBitmap(maskBitmap,null,new Rect(0,0,width,height),paint);
        profileImage.setImageBitmap(canvasBitmap);
    }

    /**
     * Returns the single cached view, updated for vo on every call; elements a branch does not set
     * keep what the previous call left, such as the time when the local last date is empty.
     */
    @Override
    public View createNodeView(final TreeNode node, ChatMstVO vo) {

        if(rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.holder_share_chat_list, null, false);

            rightLayout = (LinearLayout) rootView.findViewById(R.id.rightLayout);
            profileImage = (ImageView) rootView.findViewById(R.id.userImage );
            nameView = (TextView) rootView.findViewById( R.id.name );
            detailView = (TextView) rootView.findViewById(R.id.detail);
            selectorButton = (RadioButton) rootView.findViewById(R.id.node_selector);
            timeView = (TextView) rootView.findViewById(R.id.tvRecvTime);
            TextView notReadCount = (TextView) rootView.findViewById(R.id.notReadCount);

            notificationOffIcon = (MaterialIconView) rootView.findViewById(R.id.notificationOff);
            freezeIcon = (MaterialIconView) rootView.findViewById(R.id.freezeOn);
            countView = (TextView) rootView.findViewById(R.id.groupCount);
        }

        // Chat state "R" shows the freeze icon; any other state hides it.
        if(vo.getChatState().equals("R")){
            freezeIcon.setVisibility(View.VISIBLE);
        }
        else{
            freezeIcon.setVisibility(View.GONE);
        }

        // The notification-off icon is shown exactly when push is disabled for this room key.
        if(ChatRoomManager.isEnabledChatRoomPush(vo.getChatRoomKey())){
            notificationOffIcon.setVisibility(View.GONE);
        }
        else{
            notificationOffIcon.setVisibility(View.VISIBLE);
        }

        // Replaced on each call so check changes reach the current node; setCheckListener can
        // override it afterwards.
        selectorButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                node.setSelected(b);
            }
        });

        // Only IllegalArgumentException is caught; the title, message, time and count are still
        // filled in after it.
        try {
            ArrayList<BuddyVO> buddyList = vo.getChatBuddyList();
            // Size minus one counts the logged-in user out of the list; this is the layout count
            // handed to every ProfileBitmapTarget.
            int buddyCount = buddyList.size() - 1;
            int currentShapeIndex = Config.sharedInstance().getCurrentChatListProfileShape(context);
            // Square mask by default, round when shape index is 0; used only by the single-image
            // Glide loads below.
            int maskId = R.drawable.mask_square;

            if(currentShapeIndex == 0){
                maskId = R.drawable.mask;
            }

            // Room type 4 gets a fixed drawable and no member images.
            if(vo.getChatRoomType() == 4){
                profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.chat_noti_profile));
            }
            else if(buddyList.size() <= 0) {
                // With no members a placeholder picture is masked instead; the time-bucket
                // signature changes once per GLIDE_CACHE_TIME milliseconds, so Glide reuses its
                // cache within a bucket and refetches after it.
                Glide.with(rootView.getContext())
                        .load(R.drawable.ic_contact_picture_square)
                        .bitmapTransform(new MaskTransformation(rootView.getContext(), maskId))
                        .placeholder(R.drawable.ic_contact_picture)
                        .fallback(R.drawable.ic_contact_picture)
                        .error(R.drawable.ic_contact_picture)
                        .signature(new StringSignature(String.valueOf((System.currentTimeMillis()/Config.GLIDE_CACHE_TIME))))
                        .into(profileImage);
            }
            else if (buddyList.size() == 1) {
                BuddyVO buddy = buddyList.get(0);
                String imageUrl = buddy.getUserImageUrl();

                // A single member without an image URL falls back to the square placeholder,
                // masked the same way.
                if(imageUrl != null){
                    Glide.with(rootView.getContext())
                            .load(imageUrl)
                            .bitmapTransform(new MaskTransformation(rootView.getContext(), maskId))
                            .placeholder(R.drawable.ic_contact_picture)
                            .fallback(R.drawable.ic_contact_picture)
                            .error(R.drawable.ic_contact_picture)
                            .signature(new StringSignature(String.valueOf((System.currentTimeMillis()/Config.GLIDE_CACHE_TIME))))
                            .into(profileImage);
                }
                else{
                    Glide.with(rootView.getContext())
                            .load(R.drawable.ic_contact_picture_square)
                            .bitmapTransform(new MaskTransformation(rootView.getContext(), maskId))
                            .placeholder(R.drawable.ic_contact_picture)
                            .fallback(R.drawable.ic_contact_picture)
                            .error(R.drawable.ic_contact_picture)
                            .signature(new StringSignature(String.valueOf((System.currentTimeMillis()/Config.GLIDE_CACHE_TIME))))
                            .into(profileImage);
                }
            }
            else{
                // Slots restart at 0 for this room; the composite is not cleared, so slots that
                // are not redrawn keep earlier pixels.
                imageIndex =0;
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                // Gives refreshImage a mask even before the first drawBuddyImage call picks one.
                if(maskBitmap == null){
                    maskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mask);
                }

                for(BuddyVO buddy : buddyList){
                    // Members matching the logged-in user id are skipped and take no slot.
                    // Example: members [me, A, B] give count 2, with A in slot 0 and B in slot 1.
                    if(!buddy.equalsId(LoginUserVO.sharedInstance().getUserId())){
                        String imageUrl = buddy.getUserImageUrl();

                        // Slot and count are captured now because imageIndex moves on before the
                        // asynchronous load finishes.
                        final ProfileBitmapTarget target = new ProfileBitmapTarget(buddyCount, imageIndex);

                        // Loaded as a raw Bitmap, then wrapped in a GlideBitmapDrawable so
                        // ProfileBitmapTarget receives the type its callbacks take.
                        Glide.with(rootView.getContext())
                                .load(imageUrl)
                                .asBitmap()
                                .placeholder(R.drawable.ic_contact_picture_square)
                                .fallback(R.drawable.ic_contact_picture_square)
                                .error(R.drawable.ic_contact_picture_square)
                                .signature(new StringSignature(String.valueOf((System.currentTimeMillis()/Config.GLIDE_CACHE_TIME))))
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                        target.onResourceReady(new GlideBitmapDrawable(context.getResources(), resource), glideAnimation);
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        // On failure the target draws the square placeholder into
                                        // the same slot, so the layout stays complete.
                                        target.onLoadFailed(e, errorDrawable);
                                    }
                                });
                        imageIndex++;
                    }
                }
            }
        }
        catch (IllegalArgumentException e){
            e.printStackTrace();
        }

        // Title order for rooms other than type 4: a stored title carrying the prefix, then the
        // user's own name for a room with only them, then the entry names, then names built from
        // the member list.
        if(vo.getChatRoomType() != 4) {
            String roomUserName = vo.getDestNameForChat(LoginUserVO.sharedInstance().getUserId());
            String nameForChatRoom = vo.getEntryUserNames();
            if(nameForChatRoom != null && nameForChatRoom.startsWith("BELROLIA_CHAT_ROOM_TITLE")){
                // The title is the text after the last occurrence of the prefix, through the end
                // of the string.
                int startIdx = nameForChatRoom.lastIndexOf("BELROLIA_CHAT_ROOM_TITLE")+ "BELROLIA_CHAT_ROOM_TITLE".length();
                int endIdx = nameForChatRoom.length();
                String str = nameForChatRoom.substring(startIdx, endIdx);
                boolean isReplace = str.contains(Character.toString('\u0014'));
                str = str.trim();

                if(isReplace) {
                    nameView.setText(str.replaceAll(Character.toString('\u0014'), ""));
                }
                else{
                    nameView.setText(str);
                }
            }
            else if (vo.isOnlyMyChatRoom(LoginUserVO.sharedInstance().getUserId())) {
                nameView.setText(LoginUserVO.sharedInstance().getUserName());
            }
            else if (vo.getEntryUserNames() != null && vo.getEntryUserNames().length() > 0) {
                nameView.setText( vo.getEntryUserNames());
            }
            else {
                // More than two members: every member whose name differs from the user's, joined
                // by commas. Example: [me, A, B] gives "A,B".
                if( vo.getChatBuddyListSize() > 2 ) {
                    roomUserName = "";
                    ArrayList<BuddyVO> chatBuddyList = vo.getChatBuddyList();
                    for(BuddyVO chatBuddyVo : chatBuddyList){
                        //본인이 아닌경우에만
                        if (!LoginUserVO.sharedInstance().getUserName().equals(chatBuddyVo.getUserName())) {
                            // A comma is added only before the second and later names.
                            roomUserName = "".equals(roomUserName) ? roomUserName : roomUserName+",";
                            roomUserName += chatBuddyVo.getUserName();
                        }
                    }

                    nameView.setText(roomUserName);
                }
                // 1대1
                else {
                    // Two or fewer members: if the first is the user, show the second when
                    // present, otherwise the first; this branch reads get(0), so it needs a
                    // non-empty list.
                    if (LoginUserVO.sharedInstance().getUserName().equals(vo.getChatBuddyList().get(0).getUserName())) {
                        if (vo.getChatBuddyList().size() >= 2) {
                            nameView.setText(vo.getChatBuddyList().get(1).getUserName());
                        } else {
                            nameView.setText(vo.getChatBuddyList().get(0).getUserName());
                        }
                    } else {
                        nameView.setText(vo.getChatBuddyList().get(0).getUserName());
                    }
                }
            }
        }
        else{
            nameView.setText(vo.getEntryUserNames());
        }

        // Positive line types replace the subject with a string resource: type 10011 with one
        // fixed message, six specific subject codes with their own messages, and any other subject
        // shown as it is.
        if (vo.getChatLineType() > 0) {
            String message = vo.getChatLineType() == 10011 ?
                    context.getString(R.string.sen330) :
                    (vo.getChatSubject().equals("91774") ?
                            rootView.getContext().getString(R.string.sip91774) :
                            (vo.getChatSubject().equals("91775") ?
                                    rootView.getContext().getString(R.string.sip91775) :
                                    (vo.getChatSubject().equals("91776") ?
                                            rootView.getContext().getString(R.string.sip91776) :
                                            (vo.getChatSubject().equals("91777") ?
                                                    rootView.getContext().getString(R.string.sip91777) :
                                                    (vo.getChatSubject().equals("91780") ?
                                                            rootView.getContext().getString(R.string.sip91780) :
                                                            (vo.getChatSubject().equals("91781") ?
                                                                    rootView.getContext().getString(R.string.sip91781) :
                                                                    vo.getChatSubject()))))));

            detailView.setText(message);
        }
        else{
            //이모티콘을 html 형식으로 변환
            String subject = EmojiString.toHtml(vo.getChatSubject());

            //최대글자수 300 으로 지정
            try {
                String adjustText = null;
                // The 300-character cut is applied to the HTML produced by EmojiString, not to the
                // raw subject.
                if (subject.length() > 300) {
                    adjustText = subject.substring(0, 300);
                } else {
                    adjustText = subject;
                }

                // Emoji images in the HTML are loaded through CmmImageGetter at 18dp square.
                detailView.setText(Html.fromHtml(adjustText,
                        CmmImageGetter.getInstanace(CmmAndUtil.dpToPx(18, detailView.getContext().getResources()), CmmAndUtil.dpToPx(18, detailView.getContext().getResources())), null));
            }
            catch (Exception e) {
                // Any failure while rendering leaves the previous detail text in place.
                e.printStackTrace();
            }
        }

        // Presence is checked on the local date, but the shown time is converted from the GMT
        // date.
        if(vo.getChatLocalLastDate() != null && !vo.getChatLocalLastDate().isEmpty()) {
            String time = DateUtil.gmtToLocal14WithLine(vo.getChatGmtLastDate(),context);
            timeView.setText(time);
        }

        // The member count shows only for room types 2 and 3 with a non-empty member list.
        if( vo.getChatRoomType() == 2 || vo.getChatRoomType() == 3 ) {
            if(vo.getChatBuddyListSize() > 0) {
                countView.setVisibility(View.VISIBLE);
                countView.setText( String.format("%d", vo.getChatBuddyListSize()));
            }
            else{
                countView.setVisibility(View.GONE);
                countView.setText("");
            }
        }
        else{
            countView.setVisibility(View.GONE);
            countView.setText("");
        }

        // Syncing the button last fires the listener set above, which writes the same value back
        // to the node.
        selectorButton.setChecked(node.isSelected());
        return rootView;
    }

    /**
     * Replaces the listener that syncs the node; null is ignored.
     */
    public void setCheckListener(CompoundButton.OnCheckedChangeListener listener){
        if(listener != null){
            selectorButton.setOnCheckedChangeListener(listener);
        }
    }

    /**
     * Updates the node first, then the button once the view exists; checking the button also fires
     * its current listener.
     */
    public void setNodeSelected(boolean isSelected){
        mNode.setSelected(isSelected);

        if(selectorButton != null){
            selectorButton.setChecked(isSelected);
        }
    }

    /**
     * Shows the selector only in edit mode, resyncs its check state, and gives the right layout a
     * margin of 30 converted by pixelTodp so it clears the button; does nothing before the view is
     * created.
     */
    @Override
    public void toggleSelectionMode(boolean editModeEnabled) {
        if(selectorButton != null){
            selectorButton.setVisibility(editModeEnabled ? View.VISIBLE : View.GONE);
            selectorButton.setChecked(mNode.isSelected());

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightLayout.getLayoutParams();

            if(editModeEnabled){
                params.rightMargin = CmmAndUtil.pixelTodp(30, context);
            }
            else{
                params.rightMargin = 0;
            }
            rightLayout.setLayoutParams(params);
        }
    }

    /**
     * Carries one member's slot and the room's layout count, and draws either the loaded bitmap or
     * the decoded square placeholder through drawBuddyImage.
     */
    class ProfileBitmapTarget extends SimpleTarget<GlideBitmapDrawable>{
        private int position;
        private int count;

        public ProfileBitmapTarget(int buddyCount, int index){
            position = index;
            count = buddyCount;
        }

        @Override
        public void onResourceReady(GlideBitmapDrawable resource, GlideAnimation glideAnimation) {
            drawBuddyImage(resource.getBitmap(), position, count);
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            Bitmap resource = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_contact_picture_square);
            drawBuddyImage(resource, position, count);
        }
    }
}
