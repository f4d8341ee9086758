package remote.panel;

import android.text.Editable;
import android.text.TextWatcher;

import com.brariro.hiremoteplugin.RemoteKeyEditView;

/**
 * Sends what is typed on the soft keyboard into the hidden key field to the remote PC as key
 * events (X11 keysyms: Latin-1 as is, other characters as 0x01000000 + code point). Characters
 * removed from the field are sent as BackSpace; the hardware BackSpace that follows is then
 * swallowed by the field (deleteState 2).
 */
public class KeyTextWatcher implements TextWatcher {

    private static final int KEYSYM_BACKSPACE = 0xff08;
    private static final int KEYSYM_UNICODE = 0x01000000;

    private final RemoteKeyEditView keyView;

    public KeyTextWatcher(RemoteKeyEditView keyView) {
        this.keyView = keyView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (keyView.textCleared) {
            // The field was emptied by the app itself (after Enter): nothing was typed.
            keyView.textCleared = false;
            return;
        }
        if (keyView.viewer == null) {
            return;
        }
        // before characters at start were replaced by count characters. Each character beyond
        // count is a deletion: before 3 and count 1 send two BackSpaces.
        for (int i = count; i < before; i++) {
            sendKey(KEYSYM_BACKSPACE);
            keyView.deleteState = 2;
        }
        // Only characters past the common length are new. Example: before 2 and count 5 send the
        // last three; equal lengths send nothing.
        CharSequence typed = s.subSequence(start + Math.min(before, count), start + count);
        for (int i = 0; i < typed.length(); ) {
            int codePoint = Character.codePointAt(typed, i);
            // Example: 'é' (0xE9) goes as is, and U+D55C goes as 0x0100D55C. codePointAt keeps
            // surrogate pairs as one key.
            sendKey(codePoint <= 0xff ? codePoint : (KEYSYM_UNICODE | codePoint));
            i += Character.charCount(codePoint);
        }
    }

    /**
     * A press and then a release for each key.
     */
    private void sendKey(int keysym) {
        keyView.viewer.SendKeyEvent(0, keysym, true);
        keyView.viewer.SendKeyEvent(0, keysym, false);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
