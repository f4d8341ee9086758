/*
 * Shows selectable text and turns web addresses, mail addresses and phone numbers into tappable
 * links each time text is set.
 */
package com.unnamed.b.atv.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 긴 대화 내용을 보여 주는 글 상자: 글을 선택할 수 있고, 웹 주소/메일/전화번호를 눌러 열 수 있다.
 */
public class ChatTextView extends TextView {

	public ChatTextView(Context context) {
		super(context);
		init();
	}

	public ChatTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setTextIsSelectable(true);
		setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (text == null) {
			super.setText(null, type);
			return;
		}
		// Copying into a SpannableString lets Linkify add link spans even to a plain String. The
		// buffer is SPANNABLE whatever type the caller asked for.
		Spannable spannable = new SpannableString(text);
		Linkify.addLinks(spannable, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
		super.setText(spannable, BufferType.SPANNABLE);
	}
}
