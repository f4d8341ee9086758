/*
 * An edit field that turns typing on the device into remote key events. Activity_Remote sets
 * owner, zookLib and viewer in onCreate, and the key pad shows and focuses the field. The
 * constructors turn off suggestions and the IME's full-screen extract UI. Delete and Enter are
 * caught on key-up and sent through the viewer as press/release pairs. Back while the key pad is
 * visible is caught before the IME and posted as message 1324.
 */
package com.brariro.hiremoteplugin;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

import com.brariro.lib.ZOOKLIB;
import com.brariro.lib.ZOOKViewer;

public class RemoteKeyEditView extends AppCompatEditText {
	/**
	 * 0 sends a backspace on Delete. 2 swallows one Delete and resets to 0. Any other value
	 * swallows every Delete and stays as it is.
	 */
	public int deleteState = 0;
	/**
	 * clearText sets this before emptying the field; nothing in this class resets it.
	 */
	public boolean textCleared = false;
	public ZOOKLIB zookLib;
	public ZOOKViewer viewer;
	public Activity_Remote owner;

	public RemoteKeyEditView(Context context) {
		super(context);
		setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NONE);
		this.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);
	}

	public RemoteKeyEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NONE);
		this.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);
	}

	public RemoteKeyEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NONE);
		this.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);
	}

	public void clearText() {
		textCleared = true;
		setText("");
	}

	/**
	 * The key pad closes (KeyPadController.hideKeyboard, after the soft keyboard is put away): the
	 * field lets go of the focus until the key pad is shown again, which asks for it anew.
	 */
	public void hideKeyboard() {
		clearFocus();
	}

	@Override
	public void onEditorAction(int actionCode) {
		String text = "onEditorAction : " + Integer.toString(actionCode);
		super.onEditorAction(actionCode);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		String text = "onKeyDown = " + Integer.toString(keyCode);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return super.onKeyLongPress(keyCode, event);
	}

	// hardware keyboard
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// backspace
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			String text = "KEYCODE_DEL = " + Integer.toString(keyCode);
			if (deleteState == 0) {
				// A press followed by a release of the code the viewer gets for Delete.
				viewer.SendKeyEvent(0, 0xff08, true);
				viewer.SendKeyEvent(0, 0xff08, false);
			}
			else if (deleteState == 2) {
				deleteState = 0;
			}
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			String text = "KEYCODE_ENTER = " + Integer.toString(keyCode);
			viewer.SendKeyEvent(0, 0xff8d, true);
			viewer.SendKeyEvent(0, 0xff8d, false);
			// Enter sends the key, then empties the field so the next input starts fresh.
			clearText();
			return true;
		}

		String text = "onKeyUp = " + Integer.toString(keyCode);
		return super.onKeyUp(keyCode, event);
	}

	// software keyboard
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent ev) {
		if (ev.getKeyCode() == KeyEvent.KEYCODE_BACK &&
			owner.keyboardPanel != null &&
			owner.keyboardPanel.rootView.getVisibility() == View.VISIBLE)
		{
			// software keyboard is showing, just hide it
			viewer.PostMessage(1324, 0, 0);
			return true;
		}
		return super.dispatchKeyEventPreIme(ev);
	}
}
