/*
 * Shows the whole text of one chat message in its own fragment. The caller sets chatVO, and
 * translated when the translated text is wanted, before the view is created. onCreateView then
 * picks a title-bar layout and colours the title bar. It also wires the close button and renders
 * the message as HTML, with emoji and inline images, at the configured chat font size.
 */
package com.belrolia.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.belrolia.data.ChatVO;
import com.belrolia.data.Servers;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.CmmImageGetter;
import com.belrolia.util.Config;
import com.belrolia.util.EmojiString;
import com.belrolia.util.Util;
import com.unnamed.b.atv.view.ChatTextView;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class LongTextFragment extends Fragment {

	public ChatVO chatVO;
	public Boolean translated = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		CmmAndUtil.checkRestartFirstFragmentChat(getActivity());
		View inflatedView;
		if(Config.sharedInstance().enableNewTitleBar){
			inflatedView = inflater.inflate(R.layout.fragment_chat_longtext_view_2, container, false);
		}else{
			inflatedView = inflater.inflate(R.layout.fragment_chat_longtext_view, container, false);
		}
		// 뒤쪽 뷰로 터치가 전달되지 않도록 클릭을 소비
		inflatedView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		if (Servers.sharedInstance().isVelrolix){
			RelativeLayout toolbarLayout = (RelativeLayout) inflatedView.findViewById(R.id.titleLayout);
			// The branch colour is applied first. When the gradient option is also on, the
			// gradient set below replaces it as the background.
			toolbarLayout.setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
		}
		if(Config.sharedInstance().enableBgGradient){
			RelativeLayout toolbarLayout = (RelativeLayout) inflatedView.findViewById(R.id.titleLayout);
			toolbarLayout.setBackground(Util.createBgGradient(getContext()));
		}

		MaterialIconView btnClose = (MaterialIconView) inflatedView.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ActivityStack.getInstance().postFragmentPush(LongTextFragment.this);
			}
		});

		// With no chatVO, the text view keeps whatever the layout gives it. translated is a boxed
		// Boolean, so it must be non-null here or unboxing throws.
		if(chatVO != null){
			String contents = EmojiString.toHtml(chatVO.getChatContent());
			// The original content is always converted first and is overwritten when translated is
			// true.
			if(translated) contents = EmojiString.toHtml(chatVO.getChatTranslateContent());

			// HTML parsing treats raw line breaks as whitespace, so each carriage return becomes
			// <br/>. For example, "a\rb" renders on two lines. A lone \n is left unchanged.
			Spanned imageSpan =  Html.fromHtml(contents.replace("\r", "<br/>"), CmmImageGetter.getInstanace(55, 53), null);

			ChatTextView tvContent = (ChatTextView)inflatedView.findViewById(R.id.text_content);
			tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP , Config.sharedInstance().chatFontSize);
			tvContent.setText(imageSpan);
		}
		return inflatedView;
	}

}
