/*
 * Lets the user choose the chat wallpaper as a color, an image file or the white default, and
 * previews it next to the user's avatar, name and the current time. The saved value is read from
 * Config when the view is built. A value starting with '#' is an AARRGGBB color, and any other
 * non-empty value is a file path. Picker screens send choices back as BackgroundEvent posts on
 * EventBus, which onMessage applies and saves. The fragment registers in onCreateView and
 * unregisters in onDestroyView, so it handles events only while its views exist.
 */
package com.belrolia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.Servers;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.Config;
import com.belrolia.util.DateUtil;
import com.belrolia.util.RoundDialog;
import com.belrolia.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import jp.wasabeef.glide.transformations.MaskTransformation;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Background Setting Fragment
 */

public class BackgroundSettingFragment extends Fragment {
    /**
     * Current wallpaper value, either '#' plus eight hex digits or an image file path. This is the
     * value written to Config on reset, on a pick, or when the image button is clicked.
     */
    private String backgroundValue;

    /**
     * Color preview layer; imageView is hidden whenever a color is applied, so only one of the two
     * previews is visible at a time.
     */
    private LinearLayout colorLayout;
    private ImageView imageView;

    /**
     * Restores opaque white: it tells the user with a dialog, hides any image preview, then stores
     * '#ffffffff' so the next restore in onCreateView takes the color branch.
     */
    private void resetBackground() {
        RoundDialog.showDialog(getContext(), null,
                getString(R.string.setting_wallpaper_already_showed_default),
                null, null, null, 0, true);

        if (imageView.getVisibility() == View.VISIBLE) {
            imageView.setVisibility(View.GONE);
        }

        colorLayout.setBackgroundColor(Color.WHITE);
        backgroundValue="#ffffffff";

        Config.sharedInstance().setBackground(getContext(), backgroundValue);
    }

    /**
     * Shows a color without saving it. It is used when restoring the stored value, so the value
     * does not need to be written back.
     */
    private void setColorBackground(String backgroundValue) {
        if (imageView.getVisibility() == View.VISIBLE) {
            imageView.setVisibility(View.GONE);
        }

        // Drops the '#' and parses the rest as AARRGGBB through a long, so values above 0x7fffffff
        // still parse, then narrows to int. For example, 'ffffffff' gives 4294967295, which
        // becomes -1, that is opaque white. Non-hex text throws NumberFormatException, which
        // nothing here catches.
        int color = (int) Long.parseLong(backgroundValue.substring(1), 16);

        colorLayout.setBackgroundColor(color);
    }

    /**
     * Decodes the file and saves the path only if the file exists. A missing file leaves both the
     * preview and the stored setting unchanged.
     */
    private void setImageBackground(String backgroundValue) {
        File file = new File(backgroundValue);
        if (file.exists() == true) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            imageView.setImageBitmap(bitmap);

            Config.sharedInstance().setBackground(getContext(), backgroundValue);

            if (imageView.getVisibility() == View.GONE) {
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Payload handled by onMessage: type 0 carries selected image paths in paths, and type 1
     * carries a '#' color string in path.
     */
    public static class BackgroundEvent {
        public int type;
        public ArrayList<String> paths;
        public String path;

        public BackgroundEvent(int type) {
            this.type = type;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Pairs with the unregister in onDestroyView, so there is one registration for each
        // created view.
        EventBus.getDefault().register(this);
        CmmAndUtil.checkRestartSecondFragment(getActivity());

        View rootView;

        // Inflate the layout for this fragment
        if (Config.sharedInstance().enableNewTitleBar) {
            rootView = inflater.inflate(R.layout.fragment_background_setting_2,
                    container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_background_setting,
                    container, false);
        }

        //NOTE: Prevents an event from being passed to the parent view.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        if (Servers.sharedInstance().isVelrolix) {
            RelativeLayout titleLayout = (RelativeLayout) rootView.findViewById(R.id.titleLayout);
            titleLayout.setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
        }

        // The gradient is set after the isVelrolix color, so when both flags are on the gradient
        // replaces that color.
        if (Config.sharedInstance().enableBgGradient) {
            RelativeLayout titleLayout = (RelativeLayout) rootView.findViewById(R.id.titleLayout);
            titleLayout.setBackground(Util.createBgGradient(getContext()));
        }

        MaterialIconView btn = (MaterialIconView) rootView.findViewById(R.id.btnClose);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts a MessageEvent of type 14 with this fragment as its data and leaves any
                // reaction to the receiver.
                MainActivity.MessageEvent event = new MainActivity.MessageEvent(14);
                event.data = BackgroundSettingFragment.this;
                EventBus.getDefault().post(event);
            }
        });

        colorLayout = (LinearLayout) rootView.findViewById(R.id.displayColorLayout);

        imageView = (ImageView) rootView.findViewById(R.id.displayImage);

        LinearLayout colorBtn = (LinearLayout) rootView.findViewById(R.id.btnColorBackgroud);

        colorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is requested here. A chosen color reaches this fragment only as a type
                // 1 BackgroundEvent handled by onMessage.
                Intent intent = new Intent(getActivity(), ColorPickerActivity.class);
                getActivity().startActivity(intent);
            }
        });

        LinearLayout imageBtn = (LinearLayout) rootView.findViewById(R.id.btnImageBackgroud);

        imageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Servers.sharedInstance().isUCWORKSCloud ||
                        Config.sharedInstance().enableUseAllOption) {
                    Intent intent = new Intent(getActivity(), PhotoPickerCustomActivity.class);
                    //NOTE: Add a key value that determines if the background is switched.
                    intent.putExtra("Type", "PHOTO");
                    // Started through the activity, so the 9001 result goes to the activity's
                    // onActivityResult and not to this fragment.
                    getActivity().startActivityForResult(intent,
                            9001);
                } else {
                    CmmAndUtil.startBackgroundPhotoGallery(getActivity(),
                            9001);
                }

                // Stores the value held at click time, which is the restored or last applied one.
                // A newly picked image is saved when setImageBackground applies it.
                Config.sharedInstance().setBackground(getContext(), backgroundValue);
            }
        });

        // Image wallpapers are not offered when isVelrolix is set; color and reset stay available.
        if (Servers.sharedInstance().isVelrolix) {
            imageBtn.setVisibility(View.GONE);
        }

        LinearLayout resetBtn = (LinearLayout) rootView.findViewById(R.id.btnResetBackgroud);

        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetBackground();
            }
        });

        // Null or empty keeps the layout's own background. A '#' prefix takes the color path, and
        // anything else is treated as a file path.
        String value = Config.sharedInstance().background;
        backgroundValue = value;

        if ((value != null) && (value.length() != 0)) {
            if (value.startsWith("#")) {
                setColorBackground(value);
            } else {
                setImageBackground(value);
            }
        }

        ImageView userImage = (ImageView) rootView.findViewById(R.id.userImage);
        String uName = LoginUserVO.sharedInstance().getBuddyVo().getUserImageUrl();

        // Flag 0 selects the mask drawable and 1 the square mask; any other value keeps the
        // default mask set above.
        int shapeFlag = Config.sharedInstance().getCurrentChatListProfileShape(getContext());
        int mask = R.drawable.mask;

        if (shapeFlag == 0) {
            mask = R.drawable.mask;
        } else if (shapeFlag == 1) {
            mask = R.drawable.mask_square;
        }

        // The signature is the current time divided by a cache period. It stays the same within
        // each period, so Glide reuses its cached avatar until the quotient changes and then
        // fetches the image again.
        if (uName != null) {
            Glide.with(getContext())
                    .load(uName)
                    .bitmapTransform(new MaskTransformation(getContext(), mask))
                    .placeholder(R.drawable.ic_contact_picture)
                    .signature(
                            new StringSignature(
                                    String.valueOf(System.currentTimeMillis() / Config.GLIDE_CACHE_TIME_FOR_AVATAR)
                            )
                    )
                    .into(userImage);
        } else {
            // With no image URL, the bundled square picture is drawn through the same mask, keyed
            // on GLIDE_CACHE_TIME instead.
            Glide.with(getContext())
                    .load(R.drawable.ic_contact_picture_square)
                    .bitmapTransform(new MaskTransformation(getContext(), mask))
                    .placeholder(R.drawable.ic_contact_picture)
                    .signature(
                            new StringSignature(
                                    String.valueOf(System.currentTimeMillis() / Config.GLIDE_CACHE_TIME)
                            )
                    )
                    .into(userImage);
        }

        TextView userName = (TextView) rootView.findViewById(R.id.userName);
        userName.setText(LoginUserVO.sharedInstance().getBuddyVo().getUserName());

        TextView msgTime = (TextView) rootView.findViewById(R.id.time_left);
        TextView msgTime2 = (TextView) rootView.findViewById(R.id.time_right);

        // One timestamp feeds both sample bubbles, so the left and right times match.
        Date date = new Date(System.currentTimeMillis());
        msgTime.setText(DateUtil.getFormatedStringFromDate(date,
                "aaa hh:mm", getContext()));

        msgTime2.setText(DateUtil.getFormatedStringFromDate(date,
                "aaa hh:mm", getContext()));

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the views are torn down keeps onMessage from touching colorLayout
        // and imageView after they are detached.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    // This method will be called when a BackgroundEvent is posted
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(BackgroundEvent event) {
        switch (event.type) {
            case 0: {
                // Only the first path is used; a null or empty list is ignored.
                if ((event.paths != null) && (event.paths.size() > 0)) {
                    backgroundValue = event.paths.get(0);

                    setImageBackground(backgroundValue);
                }

                break;
            }
            case 1: {
                if (event.path != null) {
                    backgroundValue = event.path;

                    // Same steps as setColorBackground plus saving, because this color is a new
                    // choice rather than a restored one.
                    if (imageView.getVisibility() == View.VISIBLE) {
                        imageView.setVisibility(View.GONE);
                    }

                    int color = (int) Long.parseLong(backgroundValue.substring(1), 16);

                    colorLayout.setBackgroundColor(color);

                    Config.sharedInstance().setBackground(getContext(), backgroundValue);
                }
            }
        }
    }
}
