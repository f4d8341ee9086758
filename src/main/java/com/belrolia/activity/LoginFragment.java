/*
 * Runs the login screen. onCreateView builds the form and decides whether to start a login on its
 * own, using fragment arguments, saved credentials or an external properties file. The login
 * itself runs as a chain of LoginEvent messages on the default EventBus, all handled by onMessage
 * on the main thread. Type 0 checks permissions and switches the UI to a busy state, type 1 builds
 * the LoginTask request, and type 2 carries the result back. Outcomes are stored through the
 * shared Config singleton and passed to MainActivity as MessageEvents. The fragment is registered
 * with the bus only between onCreateView and onDestroyView, so it receives no events posted
 * outside that window.
 */
package com.belrolia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.Servers;
import com.belrolia.db.ChatDatabase;
import com.belrolia.sip.SipUtil;
import com.belrolia.uca.R;
import com.belrolia.util.AppPermissionsUtil;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.Config;
import com.belrolia.util.ConfigureLog4J;
import com.belrolia.util.RoundDialog;
import com.belrolia.util.TransKeyUtil;
import com.belrolia.util.UCACryptlib;
import com.belrolia.vguard.VGuardManager;

import app.filetransfer.DomainUpdateTask;
import app.filetransfer.LoginTask;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginFragment extends Fragment {

    public static final String TAG = LoginFragment.class.getSimpleName();

    static {
        // Runs once, when the class is first loaded, so a later change to isLoggerActivated does
        // not configure logging.
        if (Config.sharedInstance().isLoggerActivated) {
            ConfigureLog4J.configure();
        }
    }

    /**
     * The message carried over EventBus. type selects the branch in onMessage, and the meaning of
     * the other fields depends on it. For type 2, resultCode 1 is success and -1 clears the
     * message silently. For type 3, resultCode is a string resource id. For types 4 and 5,
     * payload1 is the ID and payload2 the password. For type 9, payload1 is an Intent.
     */
    public static class LoginEvent {
        public int type;
        public int resultCode;
        public Object payload1;
        public Object payload2;

        public LoginEvent(int type) {
            this.type = type;
        }
    }

    private EditText userIdInput;
    private EditText passwordInput;
    private TextView messageView;

    private ProgressBar progressBar;
    private Button loginButton;
    private Button cancelButton;
    private Button settingButton;
    private RelativeLayout mainLayout;
    private RelativeLayout autoLoginLayout;
    private Spinner domainSpinner;

    /**
     * Cleared when a type 2 result arrives and set by cancelLogin.
     */
    private AtomicBoolean isLoggingIn = new AtomicBoolean(false);
    /**
     * Becomes LoginRequest.encrypted. It is true when credentials come from fragment arguments or
     * a type 5 event, and false after a manual login-button click in the non-isKyobo branch.
     */
    private AtomicBoolean isAutoLogin = new AtomicBoolean(false);

    /**
     * When true, it blocks the automatic logins in tryAutoLogin, the domain spinner listener and
     * the isKyobo properties-file path. postSavedLogin does not check it.
     */
    public boolean isLogout = false;

    /**
     * Handler for the cancel button; the cancel request is passed to the LoginTask singleton.
     */
    private void cancelLogin() {
        isLoggingIn.set(true);
        LoginTask.getInstance().cancelLogin();
    }

    /**
     * Needs a stored, non-empty login ID. It fills the password field, then posts a type 4 event
     * unless isLogout is set. Because the event is type 4, isAutoLogin becomes false and the
     * request is not marked encrypted.
     */
    private void tryAutoLogin() {
        if ((Config.sharedInstance().loginID != null) && !(Config.sharedInstance().loginID.equals(""))) {
            if (Config.sharedInstance().loginPassword != null) {
                passwordInput.setText(Config.sharedInstance().loginPassword);
            }
            if( !isLogout ) {
                LoginEvent loginEvent = new LoginEvent(4);
                loginEvent.payload1 = Config.sharedInstance().loginID;
                loginEvent.payload2 = Config.sharedInstance().loginPassword;
                EventBus.getDefault().post(loginEvent);
            }
        }
    }

    /**
     * Same as tryAutoLogin but ignores isLogout. It is used for the one-shot upgradeLogin case, so
     * that login goes ahead even after a logout.
     */
    private void postSavedLogin() {
        if ((Config.sharedInstance().loginID != null) && !(Config.sharedInstance().loginID.equals(""))) {
            if (Config.sharedInstance().loginPassword != null) {
                passwordInput.setText(Config.sharedInstance().loginPassword);
            }
            LoginEvent loginEvent = new LoginEvent(4);
            loginEvent.payload1 = Config.sharedInstance().loginID;
            loginEvent.payload2 = Config.sharedInstance().loginPassword;
            EventBus.getDefault().post(loginEvent);
        }
    }

    /**
     * Any non-null arguments bundle counts, even one without "id" or "password" keys. It marks the
     * request as encrypted and posts type 0 directly. A true result tells callers to skip the
     * saved-credential paths.
     */
    private boolean loadLoginArguments() {
        if (getArguments() != null) {
            String loginId = getArguments().getString("id");
            if (loginId != null) {
                userIdInput.setText(loginId);
            }
            String password = getArguments().getString("password");
            if (password != null) {
                passwordInput.setText(password);
            }
            isAutoLogin.set(true);
            EventBus.getDefault().post(new LoginEvent(0));
            return true;
        }
        return false;
    }

    // Reads the login ID from the external clientProperties file; an encrypted email entry is decrypted
    // and its part before '@' is returned.
    private String readPropertiesLoginId() throws FileNotFoundException {
        String filePath ="";
        String state = Environment.getExternalStorageState();
        String readID = "";
        // When storage is not mounted, the path becomes the relative "unmounted/clientProperties",
        // so the open below usually fails with FileNotFoundException.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            filePath = "unmounted";
        }

        filePath += "/clientProperties";

        // Opened outside the try block, so a missing file propagates to the caller instead of
        // being caught here; onCreateView catches it.
        FileInputStream fInputStream = new FileInputStream(filePath);
        InputStreamReader inputStreamReader = new InputStreamReader(fInputStream, StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();

        String line;
        try {
            BufferedReader br = new BufferedReader(inputStreamReader);
            // Lines are rejoined with '\n', so the search below sees the whole file as one string.
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append('\n');
            }
            String nullCheck = sb.toString();
            nullCheck = CmmStringUtil.nullCheck(nullCheck, "");
            // readID stays empty unless the joined text passes CmmStringUtil.nullCheck as
            // non-empty.
            if( !nullCheck.isEmpty()){
                readID = sb.toString();
                if(readID.contains("email=enc:")){
                    // Example: for content "email=enc:AAA:BBB", test1[1] is "AAA:BBB", so test2[0]
                    // is "AAA" and test2[1] is "BBB". These two parts are passed, trimmed, to the
                    // decrypt call.
                    String[] test1 = readID.split("email=enc:");
                    String[] test2 =  test1[1].split(":");
                    readID = UCACryptlib.decryptAES256String("REPLACE_WITH_AES256_KEY_HEX", test2[0].trim(), test2[1].trim());

                    // Keeps only the local part of a decrypted address; for example, "user01@host"
                    // becomes "user01".
                    if(readID.contains("@")) {
                        readID = readID.substring(0, readID.indexOf("@"));
                    }

                    return readID;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Without the "email=enc:" marker, the whole file text is returned unchanged, including
        // trailing newlines.
        return readID;
    }

    private ScrollView scrollView;
    private RelativeLayout contentView;
    private LinearLayout centerView;

    /**
     * Delayed 100 ms so the views have measured heights by the time it scrolls. The target y is
     * half the height difference; for example, content 1200 and centre 800 scroll to 200.
     */
    private void centerScrollView() {
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, (contentView.getHeight() - centerView.getHeight()) / 2);
            }
        }, 100);
    }

    @SuppressLint("StringFormatInvalid")
    private void showLoginError(Context context, LoginEvent loginEvent) {
        String message = null;
        switch (loginEvent.resultCode) {
            case 8:
                // The lb013 string is inserted into the sen180 format string.
                message = String.format(getString(R.string.sen180), getString(R.string.lb013));
                break;
            case 101:
                RoundDialog.showDialog(getContext(), null, getString(R.string.sen031), null, null, new RoundDialog.DialogCallback() {
                    @Override
                    public void onPositiveClicked() {
                        getActivity().finish();
                    }

                    @Override
                    public void onNegativeClicked() {
                    }
                }, 0, false);
                return;
            case 102:
                RoundDialog.showDialog(getContext(), null, getString(R.string.sen032), null, null, new RoundDialog.DialogCallback() {
                    @Override
                    public void onPositiveClicked() {
                        getActivity().finish();
                    }

                    @Override
                    public void onNegativeClicked() {
                    }
                }, 0, false);
                return;
            case 103:
                RoundDialog.showDialog(getContext(), null, getString(R.string.sen033), null, null, new RoundDialog.DialogCallback() {
                    @Override
                    public void onPositiveClicked() {
                        getActivity().finish();
                    }

                    @Override
                    public void onNegativeClicked() {
                    }
                }, 0, false);
                return;
            case 104:
                RoundDialog.showDialog(getContext(), null, getString(R.string.sen034), null, null, new RoundDialog.DialogCallback() {
                    @Override
                    public void onPositiveClicked() {
                        getActivity().finish();
                    }

                    @Override
                    public void onNegativeClicked() {
                    }
                }, 0, false);
                return;
            case 105:
                message = context.getString(R.string.sen004);
                break;
            case 106:
                message = context.getString(R.string.sen008);
                break;
            case 107:
                message = context.getString(R.string.sen036);
                break;
            case 108:
                message = context.getString(R.string.sen035);
                break;
            case 109:
                message = context.getString(R.string.sen037);
                break;
            case 111:
                message = context.getString(R.string.sen038);
                break;
            case 112:
            case 119:
            case 120:
            case 121:
            case 122:
            case 123:
            case 124:
            case 125:
            case 126:
                // Appends the code to the message; for example, 121 gives "<sen039 text> (121)".
                message = String.format("%s (%d)", getString(R.string.sen039), loginEvent.resultCode);
                break;
            case 114:
                RoundDialog.showDialog(getContext(), null, getString(R.string.sen099), null, null, new RoundDialog.DialogCallback() {
                    @Override
                    public void onPositiveClicked() {
                        // Opens this app's store page, with the intent restricted to the store
                        // app's package. Otherwise MainActivity is asked, through MessageEvent 17,
                        // to handle the update.
                        if (Config.sharedInstance().playstoreUse) {
                            String url = "https://play.google.com/store/apps/details?id=" + getContext().getPackageName();
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.setPackage("com.android.vending");
                            startActivity(intent);
                        } else {
                            EventBus.getDefault().post(new MainActivity.MessageEvent(17));
                        }
                    }

                    @Override
                    public void onNegativeClicked() {
                    }
                }, 0, false);
                return;
            case 115:
                message = context.getString(R.string.sen100);
                break;
            case 116:
                message = context.getString(R.string.sen109);
                break;
            case 117:
                message = context.getString(R.string.sen008);
                break;
            case 118:
                message = context.getString(R.string.sen009);
                break;
            case 127:
                message = context.getString(R.string.sen011);
                break;
            case 128:
                message = context.getString(R.string.sen029);
                break;
            case 129: {
                // Codes 129, 141 and 142 append the address of the server involved to the sen004
                // text.
                message = context.getString(R.string.sen004) + "\n\n[NS] " + Servers.sharedInstance().nsPubIp + ":" + Servers.sharedInstance().nsPort;
                break;
            }
            case 141: {
                // An empty dsPubIp falls back to the configured server URL and port.
                if (Servers.sharedInstance().dsPubIp.length() == 0) {
                    message = context.getString(R.string.sen004) + "\n\n[DS] " + Config.sharedInstance().serverUrl + ":" + Config.sharedInstance().serverPort;
                } else {
                    message = context.getString(R.string.sen004) + "\n\n[DS] " + Servers.sharedInstance().dsPubIp + ":" + Servers.sharedInstance().dsPort;
                }
                break;
            }
            case 142: {
                message = context.getString(R.string.sen004) + "\n\n[CS] " + Servers.sharedInstance().csPubIp + ":" + Servers.sharedInstance().csPort;
                break;
            }
            case 153:
                message = context.getString(R.string.sen042);
                break;
            case 154:
                message = context.getString(R.string.sen043);
                break;
            case 155:
                message = context.getString(R.string.sen044);
                break;
            case 300:
                message = context.getString(R.string.sen210);
                break;
            case 301:
                message = context.getString(R.string.sen211);
                break;
            case 302:
                message = context.getString(R.string.sen212);
                break;
            case 303:
                message = context.getString(R.string.sen213);
                break;
            case 304:
                message = context.getString(R.string.sen214);
                break;
            case 305:
                message = context.getString(R.string.sen215);
                break;
            case 306:
                message = context.getString(R.string.sen216);
                break;
            case 307:
                message = context.getString(R.string.sen179);
                break;
            case 308:
                message = context.getString(R.string.sen183);
                break;
            case 309:
                message = context.getString(R.string.sen217);
                break;
            case 310:
                message = context.getString(R.string.sen218);
                break;
            case 311:
                message = context.getString(R.string.sen219);
                break;
            case 312:
                message = context.getString(R.string.sen220);
                break;
            case 313:
                message = context.getString(R.string.sen221);
                break;
            case 14:
                message = context.getString(R.string.CS_Kick_Out_By_End_Working);
                break;
            default:
                return;
        }
        RoundDialog.showDialog(context, null, message, null, null, null, 0, true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        // A rotation changes the view heights, so the form is re-centred.
        centerScrollView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered before anything below posts events. Posts from the main thread to a MAIN-mode
        // subscriber are delivered immediately, so type 7 and type 0 events posted during setup
        // reach this fragment.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        userIdInput = (EditText) view.findViewById(R.id.editUserId);
        if (Servers.sharedInstance().isCreas) {
            userIdInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        }
        userIdInput.setHint(Servers.sharedInstance().isUCWORKSCloud ? R.string.entry08 : R.string.entry01);

        // With CS domains enabled, the spinner is filled at once by a type 7 event if codes are
        // already stored; otherwise DomainUpdateTask is started. The startup auto-login decision
        // near the end is then skipped and runs from the spinner selection listener instead.
        if (Config.sharedInstance().useCSDomain) {
            RelativeLayout domainLayout = view.findViewById(R.id.layoutCSDomain);
            domainLayout.setVisibility(View.VISIBLE);
            domainSpinner = view.findViewById(R.id.spinnerCSDomain);

            if (Config.sharedInstance().csDomainCode != null) {
                LoginEvent loginEvent = new LoginEvent(7);
                loginEvent.resultCode = 1;
                EventBus.getDefault().post(loginEvent);
            } else {
                DomainUpdateTask.getInstance().start();
            }
        }

        passwordInput = (EditText) view.findViewById(R.id.editPassword);
        // Cleared here; it is filled later from saved config, arguments or events.
        passwordInput.setText("");
        if (Servers.sharedInstance().isHMC) {
            if (Config.sharedInstance().enableSecuritySolution) {
                // The field is made non-focusable, so the system keyboard never opens and a tap
                // opens the TransKey keypad instead. The type 9 handler writes the TransKeyUtil
                // result back into this field.
                passwordInput.setFocusable(false);
                passwordInput.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Secure keypad with a PIN length of 15
                        TransKeyUtil.sharedInstance().showTransKey(getContext(), 5, 4, getString(R.string.lb002), getString(R.string.sen007), 15);
                    }
                });
            }
        }

        if (Config.sharedInstance().saveID) {
            if (Config.sharedInstance().loginID != null) {
                userIdInput.setText(Config.sharedInstance().loginID);
            }
        }

        loginButton = (Button) view.findViewById(R.id.loginButton);
        // Both blank checks use trim, so whitespace-only input counts as empty. The isKyobo branch
        // requires only an ID and leaves isAutoLogin as it is. The other branch also requires a
        // password and, with CS domains, a loaded domain code; a missing code shows the same
        // sen006 message as an empty ID.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	if(Servers.sharedInstance().isKyobo){
            		if (userIdInput.getText().toString().trim().length() == 0) {
                        RoundDialog.showDialog(getContext(), null, getString(R.string.sen006), null, null, null, 0, true);
                        return;
                    }
            		EventBus.getDefault().post(new LoginEvent(0));
            	} else {
                    if (userIdInput.getText().toString().trim().length() == 0) {
                        RoundDialog.showDialog(getContext(), null, getString(R.string.sen006), null, null, null, 0, true);
                        return;
                    }
                    if (passwordInput.getText().toString().trim().length() == 0) {
                        RoundDialog.showDialog(getContext(), null, getString(R.string.sen007), null, null, null, 0, true);
                        return;
                    }
                    if (Config.sharedInstance().useCSDomain) {
                        if (Config.sharedInstance().csDomainCode == null) {
                            RoundDialog.showDialog(getContext(), null, getString(R.string.sen006), null, null, null, 0, true);
                            return;
                        }
                    }
                    isAutoLogin.set(false);
                    EventBus.getDefault().post(new LoginEvent(0));
                }
            }
        });

        cancelButton = (Button) view.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelLogin();
            }
        });

        settingButton = (Button) view.findViewById(R.id.loginSetting);
        // With disableNetwork set, the settings button is hidden and gets no listener.
        if (Config.sharedInstance().disableNetwork) {
            settingButton.setVisibility(View.GONE);
        } else {
            settingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
					Intent settingActivity = new Intent(getActivity(), LoginSettingActivity.class);
					startActivity(settingActivity);
                }
            });
        }

        progressBar = (ProgressBar) view.findViewById(R.id.loadingProgress);
        progressBar.setVisibility(View.INVISIBLE);

        messageView = (TextView) view.findViewById(R.id.loginMessage);

        TextView copyRightTextView = (TextView) view.findViewById(R.id.copyRight);
        copyRightTextView.setText(Config.sharedInstance().copyRight);

        // Returns true, so touches not handled by a child stop at the fragment's root view.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);
        // Hides the soft keyboard on any touch. Returning false lets the touch be handled normally
        // afterwards.
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View currentFocus = getActivity().getCurrentFocus();
                if (currentFocus != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
                return false;
            }
        });

        autoLoginLayout = (RelativeLayout) view.findViewById(R.id.autoLoginLayout);
        // Showing the auto-login checkbox also hides the settings button. Each toggle is written
        // to the "UCA" preferences under OPT223 with a synchronous commit.
        if (Config.sharedInstance().enableAutoLoginCheckButton) {
            RelativeLayout autoLoginCheckPanel = view.findViewById(R.id.autoLoginCheckPanel);
            autoLoginCheckPanel.setVisibility(View.VISIBLE);
            settingButton.setVisibility(View.GONE);
            final CheckBox autoLoginCheckButton = (CheckBox) view.findViewById(R.id.autoLoginCheckButton);
            autoLoginCheckButton.setChecked(Config.sharedInstance().autoLogin);
            autoLoginCheckButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        Config.sharedInstance().autoLogin = isChecked;
                        SharedPreferences.Editor editor = getActivity().getSharedPreferences("UCA", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("OPT223", Config.sharedInstance().autoLogin);
                        editor.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // Startup order: fragment arguments first, then the one-shot upgradeLogin flag, then the
        // one-shot duplicateLogin flag, then a saved or enabled auto-login. Each flag is cleared
        // before it is acted on, so it fires only once.
        if (!Config.sharedInstance().useCSDomain) {
            if (!loadLoginArguments()) {
                if (Config.sharedInstance().upgradeLogin) {
                    Config.sharedInstance().upgradeLogin = false;
                    postSavedLogin();

                } else if (Config.sharedInstance().duplicateLogin) {
                    Config.sharedInstance().duplicateLogin = false;

                    // After a duplicate login, the stored ID and password and both fields are
                    // wiped, so no auto-login follows.
                    Config.sharedInstance().saveLoginIdPassword(getContext(), "", "");
                    userIdInput.setText("");
                    passwordInput.setText("");

                } else if (Config.sharedInstance().getLogin(getContext()) || Config.sharedInstance().autoLogin) {
                    tryAutoLogin();
                }
            }
            // Reset only after the decision above has used it. For isKyobo the flag is kept for
            // the properties-file check below.
            if( !Servers.sharedInstance().isKyobo ) {
                isLogout = false;
            }
        }

        if (Servers.sharedInstance().isArario) {
            userIdInput.setBackgroundResource(R.drawable.edittext_straight_red);
            passwordInput.setBackgroundResource(R.drawable.edittext_straight_red);
            settingButton.setTextColor(Color.RED);
            passwordInput.setHintTextColor(Color.RED);
            userIdInput.setHintTextColor(Color.RED);
        }

        scrollView = view.findViewById(R.id.scrollView);
        contentView = view.findViewById(R.id.contentView);
        centerView = view.findViewById(R.id.centerView);

        // For isKyobo, the fields are hidden and the ID comes from the properties file. When an ID
        // is found, performClick runs the isKyobo branch of the login click, which needs only the
        // ID. A missing file is only logged.
        if(Servers.sharedInstance().isKyobo){
    		userIdInput.setVisibility(View.INVISIBLE);
            passwordInput.setVisibility(View.INVISIBLE);
    		
    		try {
                String readID = readPropertiesLoginId();
                String nullCheck = CmmStringUtil.nullCheck(readID, "");
                if( !nullCheck.isEmpty()){
                	userIdInput.setText(readID);
                	passwordInput.setEnabled(false);
                	if( !isLogout ) {
                        loginButton.performClick();
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Matches the register call in onCreateView, so a re-created view registers again without
        // a duplicate registration.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Events with types not listed below are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(LoginEvent loginEvent) {
        switch (loginEvent.type) {
            case 0: {
                // Missing permissions open the permission screen and abandon this attempt; it is
                // not retried from here.
                if (!(AppPermissionsUtil.CheckAllPermission(getActivity()))) {
                    AppPermissionsUtil.ShowPermissionActivity();
                    return;
                }
                if (Servers.sharedInstance().isHMC) {
                    // If the security SDK is not ready, MainActivity is notified, but the login
                    // still continues.
                    if (Config.sharedInstance().enableSecuritySolution && !VGuardManager.getInstance().isSdkReady()) {
                        EventBus.getDefault().post(new MainActivity.MessageEvent(66));
                    }
                }
                Config.sharedInstance().storeloginMilliseconds(getContext());
                loginButton.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                messageView.setVisibility(View.VISIBLE);

                View currentFocus = getActivity().getCurrentFocus();
                if (currentFocus != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                    currentFocus.clearFocus();
                }

                Config.sharedInstance().wifiIpAddress(getContext());
                // Handled once this handler returns, since EventBus queues posts made during
                // delivery on the same thread. The busy-state UI is therefore set before the
                // request is built.
                EventBus.getDefault().post(new LoginEvent(1));
                return;
            }
            case 1: {
                LoginTask.LoginRequest loginRequest;
                // isKyobo requests carry only the ID. Otherwise the domain code at the selected
                // index is appended; for example, "user01" with code "D" becomes "user01@D".
                if( Servers.sharedInstance().isKyobo ){
                	loginRequest  = new LoginTask.LoginRequest();
                    loginRequest.loginId = userIdInput.getText().toString().trim();
                } else {
                	messageView.setText(getString(R.string.loginmsg12));
                	loginRequest = new LoginTask.LoginRequest();
                    loginRequest.loginId = userIdInput.getText().toString().trim();
                    if (Config.sharedInstance().useCSDomain) {
                        loginRequest.loginId += "@" + Config.sharedInstance().csDomainCode[Config.sharedInstance().usedCSDomainIndex];
                    }
                    loginRequest.password = passwordInput.getText().toString().trim();
                }
                loginRequest.encrypted = isAutoLogin.get();
                LoginTask.getInstance().startTask(loginRequest);
                return;
            }
            case 2:
                isLoggingIn.set(false);

                if (loginEvent.resultCode == 1) {
                    // Only a success resets the failure counter; failures with other codes leave
                    // it unchanged.
                    loginFailCount = 0;
                    if (Config.sharedInstance().saveID) {
                        Config.sharedInstance().saveLoginIdPassword(getContext(), userIdInput.getText().toString().trim(), passwordInput.getText().toString().trim());
                    }
                    Config.sharedInstance().saveLoginUserName(getContext(), LoginUserVO.sharedInstance().getBuddyVo().getUserName());
                    // Unlike the saved ID above and the event data below, the push ID is stored
                    // without trimming.
                    Config.sharedInstance().saveLoginIdForPush(getContext(), userIdInput.getText().toString());

                    if (Config.sharedInstance().useCSDomain) {
                        String loginUserId = userIdInput.getText().toString().trim();
                        // Uses the same "@code" suffix as the login request, so the chat database
                        // keys match the ID that was sent.
                        loginUserId += "@" + Config.sharedInstance().csDomainCode[Config.sharedInstance().usedCSDomainIndex];
                        ChatDatabase.sharedInstance().setLoginUserId(loginUserId);
                    } else {
                        ChatDatabase.sharedInstance().setLoginUserId(userIdInput.getText().toString());
                    }
                    if (Servers.sharedInstance().isVelrolix) {
                        Config.sharedInstance().setVelrolixBranch(getContext(), LoginUserVO.sharedInstance().getBuddyVo());
                    }

                    MainActivity.MessageEvent messageEvent = new MainActivity.MessageEvent(1);
                    messageEvent.data = userIdInput.getText().toString().trim();
                    EventBus.getDefault().post(messageEvent);

                    if (Config.sharedInstance().enableVoiceChat) {
                        Config.sharedInstance().setSipServerInfo(getContext(), Servers.sharedInstance().sipPubIp, Servers.sharedInstance().sipPort);
                        String sipEx = LoginUserVO.sharedInstance().getBuddyVo().getUserSipId();
                        if ((sipEx != null) && (sipEx.length() > 0)) {
                            Config.sharedInstance().setSipExtensionId(getContext(), sipEx);
                        }

                        // The user's own SIP password is preferred; the server-wide one is used
                        // only if the user's is empty.
                        String sipPw = LoginUserVO.sharedInstance().getBuddyVo().getUserSipPass();
                        if ((sipPw != null) && (sipPw.length() > 0)) {
                            Config.sharedInstance().setSipPassword(getContext(), sipPw);
                        } else {
                            if ((Servers.sharedInstance().sipPassword != null) &&
                                    Servers.sharedInstance().sipPassword.length() > 0) {
                                Config.sharedInstance().setSipPassword(getContext(), Servers.sharedInstance().sipPassword);
                            }
                        }

                        Config.sharedInstance().setDisplayName(getContext(), LoginUserVO.sharedInstance().getBuddyVo().getUserName());
                        Config.sharedInstance().setPartName(getContext(), LoginUserVO.sharedInstance().getBuddyVo().getUserGroupName());
                        Config.sharedInstance().setPayCLName(getContext(), LoginUserVO.sharedInstance().getBuddyVo().getUserPayCLName());
                        Config.sharedInstance().setDisplayImageUrl(getContext(), LoginUserVO.sharedInstance().getBuddyVo().getUserImageUrl());

                        // The server-provided SIP domain wins; otherwise the configured default is
                        // stored.
                        if (Servers.sharedInstance().sipDomain != null && Servers.sharedInstance().sipDomain.length() > 0) {
                            Config.sharedInstance().setSipDomain(getContext(), Servers.sharedInstance().sipDomain);
                        } else {
                            Config.sharedInstance().setSipDomain(getContext(), Config.sharedInstance().sipDomain);
                        }

                        EventBus.getDefault().post(new MainActivity.MessageEvent(43));
                    }

                    if (Config.sharedInstance().isConferenceCallActivated) {
                        SipUtil.sharedInstance(getContext());
                    }

                    // When isRuleFuncConsent2 is true, PREFER_AGREE is reset to false with a
                    // synchronous commit.
                    if (LoginUserVO.sharedInstance().isRuleFuncConsent2()) {
                        SharedPreferences.Editor editor = getActivity().getSharedPreferences("UCA", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("PREFER_AGREE", false);
                        editor.commit();
                    }
                    return;
                }

                // Any non-success result restores the idle UI and hides the auto-login panel
                // before the error is handled.
                autoLoginLayout.setVisibility(View.GONE);
                loginButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);

                messageView.setVisibility(View.INVISIBLE);
                if (loginEvent.resultCode == -1) {
                    messageView.setText("");
                    return;
                } else if (loginEvent.resultCode == 118) {
                    // Counts 118 results. For example, the first four show sen009 through
                    // showLoginError; the fifth wipes the stored credentials and shows a dialog
                    // that closes the activity on OK.
                    loginFailCount += 1;
                    if (loginFailCount >= 5) {
                        Config.sharedInstance().saveLoginIdPassword(getContext(), "", "");
                        RoundDialog.showDialog(getContext(), null, getString(R.string.pin009), null, null, new RoundDialog.DialogCallback() {
                            @Override
                            public void onPositiveClicked() {
                                getActivity().finish();
                            }

                            @Override
                            public void onNegativeClicked() {
                            }
                        }, 0, false);
                    } else {
                    	showLoginError(getContext(), loginEvent);
                    }
                } else {
                	showLoginError(getContext(), loginEvent);
                }
                return;
            case 3: {
                // resultCode is used as a string resource id, so the poster must send a valid one.
                messageView.setText(this.getString(loginEvent.resultCode));
                return;
            }
            case 4:
            case 5: {
                if (!(AppPermissionsUtil.CheckAllPermission(getActivity()))) {
                    AppPermissionsUtil.ShowPermissionActivity();
                    return;
                }
                // isDS needs only the ID payload and leaves the password field as it is. Other
                // setups need both payloads, and silently ignore the event if either is null. Type
                // 5 marks the request encrypted, type 4 does not. Each path restarts at type 0, so
                // the permission check runs again.
                if(Servers.sharedInstance().isDS){
                	autoLoginLayout.setVisibility(View.VISIBLE);
                	userIdInput.setText((String)loginEvent.payload1);
                	isAutoLogin.set(loginEvent.type == 5);
                	EventBus.getDefault().post(new LoginEvent(0));
                } else if ((loginEvent.payload1 == null) || (loginEvent.payload2 == null)) {
                    return;
                } else {
                    autoLoginLayout.setVisibility(View.VISIBLE);
                    userIdInput.setText((String)loginEvent.payload1);
                    passwordInput.setText((String)loginEvent.payload2);
                    isAutoLogin.set(loginEvent.type == 5);
                    EventBus.getDefault().post(new LoginEvent(0));
                }
                return;
            }
            case 6: {
                // Dismisses the public progressDialog if something has set it; this is null-safe,
                // so a repeated event does nothing.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                return;
            }
            case 7: {
                // Only resultCode 1 fills the spinner. The csDomain names are listed in order, and
                // the index saved on selection is the one used to pick csDomainCode at login.
                if (loginEvent.resultCode != 1) return;
                ArrayAdapter<String> domainSpinnerArrayAdapter =
                        new ArrayAdapter<>(getActivity(), R.layout.row_spinner_domain, Config.sharedInstance().csDomain);
                domainSpinner.setAdapter(domainSpinnerArrayAdapter);
                domainSpinner.setSelection(Config.sharedInstance().usedCSDomainIndex);
                domainSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        Config.sharedInstance().setUsedCSDomainIndex(getContext(), position);

                        if( !isLogout ){
                            if( !loadLoginArguments() ){
                                if (Config.sharedInstance().getLogin(getContext()) || Config.sharedInstance().autoLogin) {
                                    tryAutoLogin();
                                }
                            }
                        }


                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                return;
            }
            case 8: {
                // Restarts the login at type 0 with the current field contents.
                EventBus.getDefault().post(new LoginEvent(0));
                return;
            }
            case 9: {
                // Passes the keypad's result code and Intent to TransKeyUtil and puts the returned
                // text into the password field.
                String result = TransKeyUtil.sharedInstance().SecurePasswordResult(getContext(), loginEvent.resultCode, (Intent) loginEvent.payload1);
                passwordInput.setText(result);
                return;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-centres each time the fragment becomes visible.
        centerScrollView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // No fragment state is added, so a re-created fragment starts with loginFailCount,
        // isAutoLogin and isLogout at their initial values.
        super.onSaveInstanceState(outState);
    }

    /**
     * Set from outside; the type 6 event dismisses it and clears the reference.
     */
    public MaterialDialog progressDialog = null;
    /**
     * The count of 118 results since the last success; five in a row trigger the credential wipe.
     */
    private int loginFailCount = 0;
}
