package com.belrolia.view;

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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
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

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.MaskTransformation;
import net.steamcrafted.materialiconlib.MaterialIconView;

public class ChatRoomViewHolder extends RecyclerView.ViewHolder {
    public View rowView;

    private int buddyIndex = 0;

    private final Bitmap composedBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
    private final Canvas composeCanvas = new Canvas(composedBitmap);
    private final Paint maskPaint = new Paint();
    private Bitmap maskBitmap;

    private ImageView userImageView;
    private TextView nameView;
    private TextView detailView;
    private TextView timeView;
    private TextView unreadView;
    private MaterialIconView notificationOffIcon;
    private TextView groupCountView;

    public ChatRoomViewHolder(View convertView) {
        super(convertView);
        rowView = convertView;
    }

    public static ChatRoomViewHolder create(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.holder_chat_list, null, false);

        return new ChatRoomViewHolder(view);
    }

    class BitmapTarget extends SimpleTarget<Bitmap> {
        private int layoutMode = 0;
        private int position = 0;
        public BitmapTarget(int layoutMode, int position) {
            this.position = position;
            this.layoutMode = layoutMode;
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            drawTile(resource, position, layoutMode);
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            Bitmap bitmap = BitmapFactory.decodeResource(rowView.getContext().getResources(), R.drawable.ic_contact_picture_square);
            drawTile(bitmap, position, layoutMode);

        }
    }

    private void drawTile(Bitmap resource, int position, int layoutMode) {
        if (composeCanvas == null || composedBitmap == null || maskPaint == null) {
            return;
        }

        int width = resource.getWidth();
        int height = resource.getHeight();

        switch (layoutMode <= 1 ? 1 : layoutMode) {
            case 1 :
                // 기본 레이아웃
                composeCanvas.drawBitmap(resource
                        , new Rect(0, 0, width, height)
                        , new Rect(0, 0, 200, 200)
                        , null);
                break;

            case 2 :
                // 양쪽 제거
                if (position == 0)
                    composeCanvas.drawBitmap(resource
                            , new Rect(width / 4, 0, width * 3 / 4, height)
                            , new Rect(0,0,100,200)
                            , null);
                else if (position == 1)
                    composeCanvas.drawBitmap(resource
                            , new Rect(width / 4, 0, width * 3 / 4, height)
                            , new Rect(100,0,200,200)
                            , null);
                break;

            case 3 :
                // 왼쪽 위, 왼쪽 아래, 오른쪽(양쪽 제거)
                if (position == 0)
                    composeCanvas.drawBitmap(resource
                            , null
                            , new Rect(0, 0, 100, 100)
                            , null);
                else if (position == 1)
                    composeCanvas.drawBitmap(resource
                        , null
                        , new Rect(0, 100, 100, 200)
                        , null);
                else if (position == 2)
                    composeCanvas.drawBitmap(resource
                            , new Rect(width / 4, 0, width * 3 / 4, height)
                            , new Rect(100, 0, 200, 200)
                            , null);
                break;

            default :
                // 4분할, 다섯 번째부터는 그리지 않음
                if (position == 0)
                    composeCanvas.drawBitmap(resource
                            , null
                            , new Rect(0, 0, 100, 100)
                            , null);

                else if (position == 1)
                    composeCanvas.drawBitmap(resource
                            , null
                            , new Rect(100, 0, 200, 100)
                            , null);

                else if (position == 2)
                    composeCanvas.drawBitmap(resource
                            , null
                            , new Rect(0, 100, 100, 200)
                            , null);

                else if (position == 3)
                    composeCanvas.drawBitmap(resource
                            , null
                            , new Rect(100, 100, 200, 200)
                            , null);

                if (position >= 4)
                    return;
                break;
        }

        refreshImage();
    }

    private void refreshImage() {
        if (maskBitmap == null)
            return;

        composeCanvas.drawBitmap(maskBitmap, null, new Rect(0, 0, 200, 200), maskPaint);
        userImageView.setImageBitmap(composedBitmap);
    }

    public void bind(final ChatMstVO value) {
        try {
            LinearLayout rightLayout = rowView.findViewById(R.id.rightLayout);
            userImageView = (ImageView) rowView.findViewById(R.id.userImage);
            nameView = (TextView) rowView.findViewById(R.id.name);
            detailView = (TextView) rowView.findViewById(R.id.detail);
            timeView = (TextView) rowView.findViewById(R.id.tvRecvTime);
            unreadView = (TextView) rowView.findViewById(R.id.notReadCount);
            notificationOffIcon = (MaterialIconView) rowView.findViewById(R.id.notificationOff);
            groupCountView = (TextView) rowView.findViewById(R.id.groupCount);

            // 알람 끔 아이콘
            if (ChatRoomManager.isEnabledChatRoomPush(value.getChatRoomKey())) {
                notificationOffIcon.setVisibility(View.GONE);
            } else {
                notificationOffIcon.setVisibility(View.VISIBLE);
            }

            try {
                ArrayList<BuddyVO> buddyList = value.getChatBuddyList();
                int buddyCount = buddyList.size();
                int layoutMode = buddyCount - 1;

                if (value.getChatRoomType() == 4) { // 고정 이미지 사용
                    userImageView.setImageDrawable(rowView.getContext().getResources().getDrawable(R.drawable.chat_noti_profile));

                } else {
                    if (buddyCount <= 0) {
                        Glide.with(rowView.getContext()).load((String)null)
                                .bitmapTransform(new MaskTransformation(rowView.getContext(), R.drawable.mask))
                                .placeholder(R.drawable.ic_contact_picture)
                                .fallback(R.drawable.ic_contact_picture)
                                .error(R.drawable.ic_contact_picture)
                                .signature(new StringSignature(String.valueOf(System.currentTimeMillis() / Config.GLIDE_CACHE_TIME)))
                                .into(userImageView);

                    } else if (buddyCount == 1) { // 기본 리스트
                        String imageUrl = buddyList.get(0).getUserImageUrl();
                        Glide.with(rowView.getContext()).load(imageUrl)
                                .bitmapTransform(new MaskTransformation(rowView.getContext(), R.drawable.mask))
                                .placeholder(R.drawable.ic_contact_picture)
                                .fallback(R.drawable.ic_contact_picture)
                                .error(R.drawable.ic_contact_picture)
                                .signature(new StringSignature(String.valueOf(System.currentTimeMillis() / Config.GLIDE_CACHE_TIME)))
                                .into(userImageView);

                    } else {
                        buddyIndex = 0;
                        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

                        if (maskBitmap == null) {
                            maskBitmap = BitmapFactory.decodeResource(rowView.getContext().getResources(), R.drawable.mask);
                        }

                        for (BuddyVO buddy : buddyList) {
                            if (buddy.equalsId(LoginUserVO.sharedInstance().getUserId())) { // 자신 프로파일은 스킵!
                                continue;
                            }

                            String imageUrl = buddy.getUserImageUrl();
                            BitmapTarget target = new BitmapTarget(layoutMode, buddyIndex++);
                            Glide.with(rowView.getContext()).load(imageUrl).asBitmap()
                                    .placeholder(R.drawable.ic_contact_picture_square)
                                    .fallback(R.drawable.ic_contact_picture_square)
                                    .error(R.drawable.ic_contact_picture_square)
                                    .signature(new StringSignature(String.valueOf(System.currentTimeMillis() / Config.GLIDE_CACHE_TIME)))
                                    .into(target);
                        }
                    }
                }
            } catch (IllegalArgumentException exception) {
                exception.printStackTrace();
            }

            // 상대방 정보
            if (value.getChatRoomType() == 4) {
                nameView.setText(value.getEntryUserNames());
            } else {
                String NameForChat = value.getDestNameForChat(LoginUserVO.sharedInstance().getUserId());
                if(value.getEntryUserNames() != null && value.getEntryUserNames().startsWith("BELROLIA_CHAT_ROOM_TITLE")) {
                    NameForChat = value.getEntryUserNames().substring("BELROLIA_CHAT_ROOM_TITLE".length() + 1);
                    nameView.setText(NameForChat);
                } else if (value.getEntryUserNames() != null && value.getEntryUserNames().length() > 0) {
                    nameView.setText(value.getEntryUserNames());

                } else {
                    nameView.setText(value.getEntryUserIds());
                }
            }

            // 대화 내용
            if (value.getChatLineType() > 0) {
                String chatSubject = value.getChatSubject();

                if (value.getChatLineType() == 10011) {
                    chatSubject = rowView.getContext().getString(R.string.sen330);
                } else if (value.getChatSubject().equals("91774")) {
                    chatSubject = rowView.getContext().getString(R.string.sip91774);
                } else if (value.getChatSubject().equals("91775")) {
                    chatSubject = rowView.getContext().getString(R.string.sip91775);
                } else if (value.getChatSubject().equals("91776")) {
                    chatSubject = rowView.getContext().getString(R.string.sip91776);
                } else if (value.getChatSubject().equals("91777")) {
                    chatSubject = rowView.getContext().getString(R.string.sip91777);
                } else if (value.getChatSubject().equals("91780")) {
                    chatSubject = rowView.getContext().getString(R.string.sip91780);

                } else if (value.getChatLineType() == 7) {
                    chatSubject = rowView.getContext().getString(R.string.sen335);
                } else if (value.getChatLineType() == 8) {
                    chatSubject = rowView.getContext().getString(R.string.sen336);
                } else if (value.getChatLineType() == 9) {
                    chatSubject = rowView.getContext().getString(R.string.sen337);
                } else if (value.getChatSubject().equals("91781")) {
                    chatSubject = rowView.getContext().getString(R.string.sip91781);
                }

                detailView.setText(chatSubject);

            } else {
                String detail = EmojiString.toHtml(value.getChatSubject());  // 이모티콘 Html 태그 확인.
                try {

                    detailView.setText(
                            Html.fromHtml(detail, CmmImageGetter.getInstanace(CmmAndUtil.dpToPx(18.0F, detailView.getContext().getResources()), CmmAndUtil.dpToPx(18.0F, detailView.getContext().getResources())) , null)
                    );

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // 최근 대화 시간
            if (value.getChatLocalLastDate() != null && !value.getChatLocalLastDate().isEmpty()) {
                // 대화방 리스트 보여주는 시간값 GMT -> Local 로 변경.
                timeView.setText(DateUtil.gmtToLocal14WithLine(value.getChatGmtLastDate(), timeView.getContext()));
            }

            // 읽지 않음 카운드
            if (value.getNotReadCount() > 0) {
                unreadView.setVisibility(View.VISIBLE);
                unreadView.setText(String.valueOf(value.getNotReadCount()));

            } else {
                unreadView.setVisibility(View.INVISIBLE);
            }

            // 멤버 수
            if ((value.getChatRoomType() == 2 || value.getChatRoomType() == 3) && value.getChatBuddyListSize() > 0) {
                groupCountView.setVisibility(View.VISIBLE);
                groupCountView.setText(String.format("%d", value.getChatBuddyListSize()));

            } else {
                groupCountView.setVisibility(View.GONE);
                groupCountView.setText("");
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    } // end of bind()

}
