/*
 * Shows a form for changing the login password, with the current password and the new password
 * entered twice. Apply compares the current entry with Config's stored loginPassword and requires
 * both new entries to be non-empty and equal. It then posts PresentationTask event 114 with the
 * new password and closes the form. Both the close button and a successful apply post MainActivity
 * MessageEvent 14 carrying this fragment.
 */
package com.belrolia.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.belrolia.data.Servers;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.Config;
import com.belrolia.util.RoundDialog;

import app.filetransfer.PresentationTask;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;

public class PasswordChangeFragment extends Fragment {
    private EditText orgPasswordEdit;
    private EditText newPasswordEdit1;
    private EditText newPasswordEdit2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view;
        CmmAndUtil.checkRestartFirstFragment(getActivity());

        // Two layouts exist depending on enableNewTitleBar. Both must provide the same view ids
        // looked up below.
        if (Config.sharedInstance().enableNewTitleBar) {
            view = inflater.inflate(R.layout.fragment_password_change_2, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_password_change, container, false);
        }
        // An empty click listener makes the root clickable, so taps on empty areas do not reach
        // views behind the fragment.
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) { }
        });

        orgPasswordEdit = (EditText)view.findViewById(R.id.editOrgPassword);
        newPasswordEdit1 = (EditText)view.findViewById(R.id.editNewPassword1);
        newPasswordEdit2 = (EditText)view.findViewById(R.id.editNewPassword2);

        MaterialIconView btnClose = (MaterialIconView) view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.MessageEvent event = new MainActivity.MessageEvent(14);
                event.data = PasswordChangeFragment.this;
                EventBus.getDefault().post(event);
            }
        });

        Button btnApply = (Button) view.findViewById(R.id.btnApply);
        // The text size is 16 when isKSM is set and 14 otherwise.
        if (Servers.sharedInstance().isKSM) {
            btnApply.setTextSize(16);
        } else {
            btnApply.setTextSize(14);
        }
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String orgPassword = orgPasswordEdit.getText().toString();

                // The comparison is exact and case-sensitive. A wrong current password gets the
                // same sen024 message as mismatched new passwords.
                if (!Config.sharedInstance().loginPassword.equals(orgPassword)) {
                    RoundDialog.showDialog(getContext(), null, getString(R.string.sen024), null, null, null, 0, true);
                    return;
                }

                String newPassword1 = newPasswordEdit1.getText().toString();
                String newPassword2 = newPasswordEdit2.getText().toString();

                // An empty new entry stops here with sen007 before the two entries are compared.
                if (newPassword1.length() == 0 || newPassword2.length() == 0) {
                    RoundDialog.showDialog(getContext(), null, getString(R.string.sen007), null, null, null, 0, true);
                    return;
                }

                // Entries that differ by any character, including a trailing space such as "abc"
                // against "abc ", are rejected.
                if (!newPassword1.equals(newPassword2)) {
                    RoundDialog.showDialog(getContext(), null, getString(R.string.sen024), null, null, null, 0, true);
                    return;
                }

                // request the password change with the new password
                PresentationTask.Event eventP = new PresentationTask.Event(114);
                eventP.param1 = newPassword1;
                PresentationTask.getInstance().postEvent(eventP);

                MainActivity.MessageEvent event = new MainActivity.MessageEvent(14);
                event.data = PasswordChangeFragment.this;
                EventBus.getDefault().post(event);
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard of whichever view has focus before the view goes away. When nothing
        // has focus, this step is skipped.
        View rootView = getActivity().getCurrentFocus();
        if (rootView != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }

       super.onDestroyView();
    }
}
