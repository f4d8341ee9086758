/*
 * Chat font-size settings screen with a live preview. Each slider position maps to a fixed size;
 * every change resizes the two sample texts and is stored through Config at once, so there is no
 * separate save step. Around the samples it draws a mock chat row from the logged-in user's avatar
 * (masked by the saved profile shape), their name, the current time, and the chat background from
 * Config, which is either a # color code or an image file path. The close button posts
 * MainActivity event 14 with this fragment.
 */
package com.belrolia.activity;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import jp.wasabeef.glide.transformations.MaskTransformation;
import com.bumptech.glide.signature.StringSignature;
import com.google.android.material.slider.Slider;
import com.belrolia.data.LoginUserVO;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.Config;
import com.belrolia.util.DateUtil;

import java.io.File;
import java.util.Date;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;

public class FontSizeFragment extends Fragment {
	/**
	 * Holds the last size picked on the slider; only the change listener writes it.
	 */
	private float fontSize;
	ImageView backgroundView;
	
	public FontSizeFragment() {
		
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		CmmAndUtil.checkRestartSecondFragment(getActivity());
		
		View view;
		// Config.enableNewTitleBar chooses between two layouts, and both must contain the view ids
		// looked up below.
		if(Config.sharedInstance().enableNewTitleBar) {
			view = inflater.inflate(R.layout.fragment_font_size_2, container, false);
		} else {
			view = inflater.inflate(R.layout.fragment_font_size, container, false);
		}
		
		// consume clicks on the background
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			}
		});

		// preview texts
		final TextView sample1 = (TextView) view.findViewById(R.id.sampleText);
		final TextView sample2 = (TextView) view.findViewById(R.id.sampleText2);
		
		// init value
		float initFontSize = Config.sharedInstance().getChatFontSize(getContext());
		sample1.setTextSize(COMPLEX_UNIT_SP, initFontSize);
		sample2.setTextSize(COMPLEX_UNIT_SP, initFontSize);
		
		// slider positions 0-100 map to chat font sizes
		Slider slider = (Slider)view.findViewById(R.id.slider);
		// Positions the slider before its listener is added, so this setup does not write a size
		// back. Sizes 15, 18 and 21 share positions with 14, 17 and 19; any other stored size
		// leaves the slider where the layout put it.
		if(initFontSize == 9.0F) { slider.setValue(0); }
		else if(initFontSize == 12.0F) { slider.setValue(25); }
		else if(initFontSize == 14.0F) { slider.setValue(50); }
		else if(initFontSize == 17.0F) { slider.setValue(75); }
		else if(initFontSize == 19.0F) { slider.setValue(100); }
		else if(initFontSize == 15.0F) { slider.setValue(50); }
		else if(initFontSize == 18.0F) { slider.setValue(75); }
		else if(initFontSize == 21.0F) { slider.setValue(100); }
		
		slider.addOnChangeListener(new Slider.OnChangeListener() {
			@Override
			public void onValueChange(Slider slider, float value, boolean fromUser) {
			    // The value is truncated to an int, and only 0, 25, 50 and 75 have their own case;
			    // everything else, 100 included, gives 19. So a stored 15 shows at position 50,
			    // but moving off and back to 50 stores 14.
			    switch((int)value) {
			    case 0:
			    	fontSize = 9.0F;
			    	break;
					
			    case 25:
			    	fontSize = 12.0F;
			    	break;
					
			    case 50:
			    	fontSize = 14.0F;
			    	break;
					
			    case 75:
			    	fontSize = 17.0F;
			    	break;
			    	
			    default :
			    	fontSize = 19.0F;
			    }
				sample1.setTextSize(COMPLEX_UNIT_SP, fontSize);
				sample2.setTextSize(COMPLEX_UNIT_SP, fontSize);
				// Saved on every change, so the new size is kept even if the screen is left
				// without pressing close.
				Config.sharedInstance().setChatFontSize(getContext(), fontSize);
				
			}
		});

		ImageView userImage = (ImageView) view.findViewById(R.id.userImage);
			String imageUrl = LoginUserVO.sharedInstance().getBuddyVo().getUserImageUrl();
			int profileShape = Config.sharedInstance().getCurrentChatListProfileShape(getContext());
			
			// mask by profile image shape
			int maskResId = R.drawable.mask; //기본값=원형
			// Shape 1 selects the square mask; 0 and any other value keep the round default.
			if (profileShape == 0) {
				maskResId = R.drawable.mask; //원형
			} else if (profileShape == 1) {
				maskResId = R.drawable.mask_square; //사각형
			}
			
			if (imageUrl != null)
			{
				// The signature key is the current time divided by a cache period, so it stays the
				// same within one period and Glide reuses its cached image, then changes and
				// forces a reload. With a period of 60000 ms, every time from 120000 to 179999
				// yields key 2.
				Glide.with(getContext()).load(imageUrl).
						bitmapTransform(new MaskTransformation(getContext(), maskResId)).
						placeholder(R.drawable.ic_contact_picture).
						signature(new StringSignature(String.valueOf(System.currentTimeMillis() / Config.GLIDE_CACHE_TIME_FOR_AVATAR))).
						into(userImage);
			} else {
				// With no image URL, the square placeholder drawable goes through the same mask,
				// keyed by the general GLIDE_CACHE_TIME period.
				Glide.with(getContext()).load(R.drawable.ic_contact_picture_square).
						bitmapTransform(new MaskTransformation(getContext(), maskResId)).
						placeholder(R.drawable.ic_contact_picture).
						signature(new StringSignature(String.valueOf(System.currentTimeMillis() / Config.GLIDE_CACHE_TIME))).
						into(userImage);
			}

		TextView userName = (TextView) view.findViewById(R.id.userName);
		userName.setText(LoginUserVO.sharedInstance().getBuddyVo().getUserName());

		TextView userTime = (TextView) view.findViewById(R.id.time);
		// The pattern aaa hh:mm gives the AM/PM marker followed by the 12-hour clock time.
		userTime.setText(DateUtil.getFormatedStringFromDate(new Date(System.currentTimeMillis()), "aaa hh:mm", getContext()));

		backgroundView = (ImageView) view.findViewById(R.id.displayImage);
		String backgroundPath = Config.sharedInstance().background;

		// Null or empty values leave the background view as the layout set it.
		if (backgroundPath != null) {
			if(backgroundPath.length() != 0) {
				if (backgroundPath.startsWith("#")){ //색상코드
					applyHexBackground(backgroundPath);
				} else { //파일경로
					loadBackgroundFile(backgroundPath);
				}
			}
		}

		MaterialIconView btnClose = (MaterialIconView)view.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Closing is left to whichever subscriber handles MainActivity event 14 with this
				// fragment as data.
				MainActivity.MessageEvent ev = new MainActivity.MessageEvent(14);
				ev.data = FontSizeFragment.this;
				EventBus.getDefault().post(ev);
			}
		});

		return view;
	}
	
	// background given as a hex color code
	private void applyHexBackground(String backgroundPath) {
		String numberPart = backgroundPath.substring(1);// #제거

		// Parsed as a long because eight hex digits such as FF336699 exceed Integer.MAX_VALUE; the
		// cast keeps the low 32 bits as the ARGB int 0xFF336699. Six digits give an alpha of 0,
		// and non-hex text throws NumberFormatException, which is not caught here.
		long colorValue = Long.parseLong(numberPart, 16);
		int color = (int) colorValue;

		backgroundView.setBackgroundColor(color);
	}

	// background given as an image file path
	private void loadBackgroundFile(String backgroundPath) {
		File backgroundFile = new File(backgroundPath);

		// A missing file leaves both the view and Config unchanged.
		if (backgroundFile.exists())
		{
			// Decodes at full size. decodeFile returns null for a file it cannot decode, and
			// setImageBitmap(null) then shows no image.
			Bitmap bitmap = BitmapFactory.decodeFile(backgroundFile.getAbsolutePath());
			backgroundView.setImageBitmap(bitmap);
			Config.sharedInstance().setBackground(getContext(), backgroundPath);
		}
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);

		super.onDestroyView();
	}
}
