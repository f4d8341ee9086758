/*
 * Shows a full-screen lock that asks for biometric authentication before returning RESULT_OK to
 * the caller. onCreate registers for EventBus, then initButtons clicks the login button in code;
 * that click reads the stored lock mode, sets the static authMode and opens UCABioMetricPrompt,
 * and only afterwards can an intent extra override authMode. Results arrive as LockEvent messages
 * on the main thread: AUTH_RESULT finishes with success, and ENABLE_DEVELOPER_MODE closes the
 * screen when ActivityStack points to it. authMode decides the cancel label, what cancel does and
 * how back behaves.
 */
package com.belrolia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.filetransfer.PresentationTask;

import com.belrolia.uca.R;
import com.belrolia.util.Config;
import com.belrolia.util.RoundDialog;
import com.belrolia.util.UCABioMetricPrompt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScreenLockActivity extends FragmentActivity implements View.OnClickListener {

    private long lastBackPressTime;
    private Dialog loadingDialog;

    /**
     * Only success finishes the activity; a failure sets RESULT_CANCELED but keeps the lock screen
     * showing.
     */
    private void finishWithResult(boolean success) {
        if(success) {
            final Intent intent = new Intent();
            this.setResult(Activity.RESULT_OK, intent);
            this.finish();

        } else {
            this.setResult(Activity.RESULT_CANCELED);
        }
    }

    private void initButtons(){

        final Button btnLogin = (Button) this.findViewById(R.id.loginButton);
        btnLogin.setOnClickListener(this::onClick);
        // performClick runs onClick synchronously, so authMode has already been set from the lock
        // mode when the cancel label is chosen below.
        btnLogin.performClick();

        final Button btnCancel = (Button) this.findViewById(R.id.loginCancel);
        if(authMode == 0) {
            btnCancel.setText(this.getString(R.string.lb101));
        } else if(authMode == 1) {
            btnCancel.setText(this.getString(R.string.lb046));
        }
        btnCancel.setOnClickListener(this::onClick);
    }

    @Override
    public void onBackPressed() {

        // In biometric mode (authMode 1) back never dismisses the lock; a second press within 2000
        // ms sends the whole task to the background. For example, presses at t=0 and t=1500 ms
        // give 1500 < 2000 and move the task back, while a press at t=2500 after one at t=0 only
        // shows the toast again.
        if(authMode != 0) {
            final long currentTime = System.currentTimeMillis();
            if(currentTime - this.lastBackPressTime < 2000)
                this.moveTaskToBack(true);
            this.lastBackPressTime = currentTime;
            Toast.makeText(this, this.getString(R.string.sen025), Toast.LENGTH_SHORT).show();
        } else {
            this.finish();
        }
    }

    @Override
    public void onClick(View v) {

        switch(v.getId()){
            case R.id.loginButton:
                // Lock mode 1 uses biometrics only while Config still has them enabled and
                // otherwise falls back to mode 0; any other lock mode opens no prompt and leaves
                // authMode unchanged.
                int lockMode = Config.sharedInstance().getLockMode(this);
                switch (lockMode) {
                    case 0:
                        authMode = 0;
                        UCABioMetricPrompt.sharedInstance().showBiometric(this, 0);
                        break;
                    case 1:
                        if (Config.sharedInstance().getBiometric(this)) {
                            authMode = 1;
                            UCABioMetricPrompt.sharedInstance().showBiometric(this, 1);
                        }else {
                            authMode = 0;
                            UCABioMetricPrompt.sharedInstance().showBiometric(this, 0);
                        }
                        break;
                }
                break;

            case R.id.loginCancel:
                switch (authMode) {
                    // Cancel in biometric mode turns the lock off: lock mode 0 is saved, the
                    // biometric setting is deleted and event 104 goes to PresentationTask, and the
                    // loading dialog is dismissed when ENABLE_DEVELOPER_MODE arrives.
                    case 1:
                        this.loadingDialog = RoundDialog.showLoadingDialog(this, null, this.getString(R.string.sen045));
                        Config.sharedInstance().saveLockMode(this, 0);
                        Config.sharedInstance().deleteBiometric(this);
                        PresentationTask.getInstance()
                                .postEvent(new PresentationTask.Event(104));
                        break;
                    case 0:
                        this.onBackPressed();
                        break;
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        this.setContentView(R.layout.activity_screen_lock);
        this.initButtons();
        // The extra is read after initButtons, so it changes what cancel and back do from now on,
        // but not the label already set or the prompt already shown.
        if(this.getIntent().getExtras() != null) {
            authMode = this.getIntent().getExtras().getInt(PARAMS_AUTH_MODE);
        }

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(LockEvent event){
        switch(event.type){

            case LockEvent.ENABLE_DEVELOPER_MODE:
                ActivityStack activityNavigator = ActivityStack.getInstance();
                // The screen closes only when the stack's pending entry is a ScreenLockActivity;
                // otherwise the event is ignored.
                if(activityNavigator.peekPendingEvent() instanceof ScreenLockActivity) {
                    if(this.loadingDialog != null) {
                        if(this.loadingDialog.isShowing())
                            this.loadingDialog.dismiss();
                    }
                    this.finish();
                }
                break;

            case LockEvent.AUTH_RESULT:
                this.finishWithResult(event.success);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private static final String PARAMS_AUTH_MODE = "LOCK_AUTH_MODE_BIOMETRIC";
    // 1 while biometric authentication is in use, 0 otherwise
    private static int authMode = 0;

    public static class LockEvent {

        public int type;
        public boolean success;

        /**
         * These type constants are private, so only code inside ScreenLockActivity can name them.
         */
        private static final int ENABLE_DEVELOPER_MODE = 0;
        private static final int AUTH_RESULT = 1;


        public LockEvent(int type){
            this.type = type;
        }
    }
}
