/*
 * Wraps an inflated chat-room row in a horizontal LinearLayout with a hidden CheckBox as its first
 * child and the row as its second child, and makes that wrapper the holder's item view. The caller
 * shows or hides the box for edit mode and listens for its changes.
 */
package com.belrolia.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.belrolia.uca.R;

/**
 * 대화 목록의 한 줄: 대화방 줄(holder_chat_list) 앞에 편집 모드에서 보이는 선택 상자를 붙인다.
 */
public class ChatListViewHolder extends ChatRoomViewHolder {

	public final View rootView;
	private final CheckBox checkBox;

	private ChatListViewHolder(LinearLayout root, CheckBox checkBox) {
		super(root);
		this.rootView = root;
		this.checkBox = checkBox;
	}

	public static ChatListViewHolder create(ViewGroup parent, int viewType, Context context) {
		View row = LayoutInflater.from(context).inflate(R.layout.holder_chat_list, parent, false);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.HORIZONTAL);
		root.setGravity(Gravity.CENTER_VERTICAL);
		// The wrapper fills the list's width and wraps its height, so the inflated row decides how
		// tall each item is.
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		CheckBox checkBox = new CheckBox(context);
		checkBox.setVisibility(View.GONE);
		root.addView(checkBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// A width of 0 with weight 1 lets the row take all the width the box leaves, whether the
		// box is GONE or VISIBLE.
		root.addView(row, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

		return new ChatListViewHolder(root, checkBox);
	}

	public void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		checkBox.setOnCheckedChangeListener(listener);
	}

	/** 편집 모드에서만 선택 상자를 보이고, 편집 모드를 끄면 선택을 지운다. */
	public void setCheckBoxVisible(boolean visible) {
		checkBox.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (!visible) {
			// Unchecking fires the change listener if the box was checked, so listeners see the
			// selection cleared when edit mode ends.
			checkBox.setChecked(false);
		}
	}
}
