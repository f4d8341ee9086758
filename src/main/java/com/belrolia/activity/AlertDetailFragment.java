/*
 * Shows one alert's details: sender, system, receive time, subject, HTML body in a WebView and an
 * optional button that acts on the alert's URL. onCreateView inflates the layout, registers on
 * EventBus and either binds the alert at once or, when the alarm-DB rule is on, asks AlertManager
 * to load it by key. In that second path the screen is filled only when an AlertEvent of type 1
 * with non-null data arrives in onMessage. The public alert field must be set before the view is
 * created, because both paths read it.
 */
package com.belrolia.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrolia.data.AlertVO;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.Servers;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.Config;
import com.belrolia.util.DateUtil;
import com.belrolia.util.Util;

import app.alert.AlertManager;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 알람 조회 Fragment
 *
 */
public class AlertDetailFragment extends Fragment {
    private static final String TAG = AlertDetailFragment.class.getSimpleName();
    /**
     * Set by the caller before the view is created and replaced by onMessage; bindAlertInfo does
     * nothing while it is null.
     */
    public AlertVO alert;

    private TextView systemInfoView;
    private TextView sendInfoView;
    private TextView recvTimeView;
    private TextView subjectView;
    private WebView contentWebView;
    private Button runButton;

    private LoginUserVO loginUser;

    private View rootView;
    /**
     * True only when the button is not forced hidden and the alert has a non-empty URL.
     */
    private boolean hasAlertUrl;

    /**
     * Only ids above zero are cancelled, so a zero or negative id from Config leaves the
     * notification tray untouched.
     */
    private void cancelChatNotification() {
        int id = Config.sharedInstance().
                getChatNotificationId(getContext(), alert.getKey());

        if (id > 0) {
            NotificationManager notificationManager;
            notificationManager = (NotificationManager) getContext().
                    getSystemService(Activity.NOTIFICATION_SERVICE);
            notificationManager.cancel(id);
        }
    }

    /**
     * Posts the same type-14 MessageEvent as the close button, then an AlertUpdateEvent of type 5
     * that carries the alert URL instead of opening it.
     */
    private void sendAlertToBand() {
        MainActivity.MessageEvent event = new MainActivity.MessageEvent(14);
        event.data = this;
        EventBus.getDefault().post(event);

        AlertListFragment.AlertUpdateEvent updateEvent = new AlertListFragment.AlertUpdateEvent(5);
        updateEvent.data = alert.getUrl();
        EventBus.getDefault().post(updateEvent);
    }

    /**
     * The button is hidden when the user setting hides it, when rule 116 is on or when there is no
     * URL. For example, a null or empty URL gives hasAlertUrl false, so the button is GONE.
     */
    private void setupRunButton() {
        runButton = (Button) rootView.findViewById(R.id.btRun);

        if (LoginUserVO.sharedInstance().isHideAlarmLinkButtonInAlarmDetail()) {
            runButton.setVisibility(View.GONE);

            hasAlertUrl = false;
        } else {
            hasAlertUrl = ((alert.getUrl() == null) || alert.getUrl().equals("")) == false;

            runButton.setVisibility((
                    (loginUser.getRuleUser116AlramLink() == true) || (hasAlertUrl == false)
            ) ? View.GONE : View.VISIBLE);
        }

        // The listener is attached whenever rule 116 is off, even if the button was hidden above.
        // openAlertUrl checks the same rule again.
        if (!loginUser.getRuleUser116AlramLink()) {
            runButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Band delivery needs both an active band and an option string containing
                    // UCBAND=Y. A null option falls through to opening the URL.
                    if (LoginUserVO.sharedInstance().isBandActivated() &&
                            alert.getOption() != null &&
                            alert.getOption().contains("UCBAND=Y")) {
                        sendAlertToBand();
                    } else {
                        openAlertUrl();
                    }
                }
            });
        }
    }

    private void bindAlertInfo() {
        // Returns early on a null alert, so views stay empty until onMessage supplies one.
        if (alert == null) return;

        sendInfoView = (TextView) rootView.findViewById(R.id.tvSendInfo);
        systemInfoView = (TextView) rootView.findViewById(R.id.tvSystemInfo);
        recvTimeView = (TextView) rootView.findViewById(R.id.tvRecvTime);
        subjectView = (TextView) rootView.findViewById(R.id.tvSubject);

        systemInfoView.setText(alert.getSystemName());
        sendInfoView.setText(alert.getSendName());
        recvTimeView.setText(DateUtil.gmtToLocal14(alert.getRecvDate()));
        subjectView.setText(alert.getSubject());

        // Web content is set up before the button, and the chat notification is cancelled last,
        // only once an alert has been bound.
        setupWebContent();
        setupRunButton();
        cancelChatNotification();
    }

    private void setupWebContent() {
        contentWebView = (WebView) rootView.findViewById(R.id.wvContent);

        WebSettings wSetting = contentWebView.getSettings();
        wSetting.setDefaultTextEncodingName("UTF-8");

        // Every link tapped inside the body is handed to an external app through ACTION_VIEW.
        // Returning true stops the WebView from navigating itself, and a missing handler only
        // prints a stack trace.
        contentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        // Only under this server flag, and only when the option starts with CNT=, is the message
        // wrapped in centered HTML with an image. Every other case loads the raw message.
        if (Servers.sharedInstance().isDaesang) {
            if ((alert.getOption() != null) && (alert.getOption().length() > 0)) {
                if (alert.getOption().startsWith("CNT=")) {
                    String html = "<center><img src='koggiri.png'>" +
                            "<p>" +
                            alert.getMsg() +
                            "</center>";

                    // The asset base URL makes the relative image src resolve against the app's
                    // bundled img folder.
                    contentWebView.loadDataWithBaseURL("file:///android_asset/img/",
                            html, "text/html", "UTF-8", null);
                } else {
                    contentWebView.loadDataWithBaseURL(null,
                            alert.getMsg(), "text/html", "UTF-8", null);
                }
            } else {
                contentWebView.loadDataWithBaseURL(null,
                        alert.getMsg(), "text/html", "UTF-8", null);
            }
        } else {
            contentWebView.loadDataWithBaseURL(null,
                    alert.getMsg(), "text/html", "UTF-8", null);
        }
    }

    /**
     * Does nothing when rule 116 is on. Any exception, including a missing URL or a missing
     * handler, is caught and printed, so a failure leaves the screen unchanged.
     */
    public void openAlertUrl() {
        try {
            if (!loginUser.getRuleUser116AlramLink()) {
                String url = alert.getUrl();

                // Under this server flag, three known URL prefixes have their host replaced before
                // the URL is used. URLs with any other prefix pass unchanged.
                if (Servers.sharedInstance().isSamkwang) {
                    if (url.startsWith("http://gw.corp.example/")) {
                        url = url.replace("gw.corp.example", "gwm.corp.example");
                    } else if (url.startsWith("http://dggw.corp.example/")) {
                        url = url.replace("dggw.corp.example", "dggwm.corp.example");
                    } else if (url.startsWith("http://gw.corp-cn.example/")) {
                        url = url.replace("gw.corp-cn.example", "m.corp-cn.example");
                    }
                }

                // Both branches first pass the URL through replaceReservedParameter. Rule 119
                // shows it in an in-app AlarmLinkFragment via a type-13 MessageEvent; otherwise an
                // external app opens it.
                if (loginUser.getRuleUser119AlarmLinkInternalBrowser()) {
                    MainActivity.MessageEvent event;
                    event = new MainActivity.MessageEvent(13);

                    AlarmLinkFragment alarmFragment = new AlarmLinkFragment();
                    alarmFragment.url = loginUser.getBuddyVo().replaceReservedParameter(url);

                    event.data = alarmFragment;
                    EventBus.getDefault().post(event);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(loginUser.getBuddyVo().
                                    replaceReservedParameter(url))));
                }
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Event delivered to this fragment
     */
    public static class AlertEvent {
        /**
         * onMessage handles only type 1, which expects data to be an AlertVO.
         */
        public int type;
        public Object data;

        public AlertEvent(int __type) {
            type = __type;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registration here is paired with unregister in onDestroyView, so each view lifetime
        // subscribes exactly once.
        EventBus.getDefault().register(this);
        CmmAndUtil.checkRestartSecondFragment(getActivity());

        loginUser = LoginUserVO.sharedInstance();

        // Check the flag for layer design change
        rootView = inflater.inflate(
                Config.sharedInstance().enableNewTitleBar ?
                        R.layout.fragment_alert_view_2 :
                        R.layout.fragment_alert_view,
                container, false);

        //NOTE: Prevents an event from being passed to the parent view.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // With the alarm-DB rule the alert is only loaded by key here, and binding waits for a
        // type-1 AlertEvent; alert must already be non-null.
        if (LoginUserVO.sharedInstance().isRuleAlarmDB()) {
            AlertManager.getInstance(getContext()).loadAlertByKey(alert.getKey());
        } else {
            bindAlertInfo();
        }

        if (Servers.sharedInstance().isVelrolix) {
            RelativeLayout titleLayout = (RelativeLayout) rootView.findViewById(R.id.titleLayout);
            titleLayout.setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
        }

        // Applied after the branch color, so when both flags are set the gradient background
        // covers the color.
        if (Config.sharedInstance().enableBgGradient) {
            RelativeLayout titleLayout = (RelativeLayout) rootView.findViewById(R.id.titleLayout);
            titleLayout.setBackground(Util.createBgGradient(getContext()));
        }

        MaterialIconView btn = (MaterialIconView) rootView.findViewById(R.id.btnClose);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing posts a type-14 MessageEvent carrying this fragment, leaving its removal
                // to whoever receives the event.
                MainActivity.MessageEvent event = new MainActivity.MessageEvent(14);
                event.data = AlertDetailFragment.this;
                EventBus.getDefault().post(event);
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the view is torn down stops onMessage from binding into views that
        // no longer exist.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    // This method will be called when an AlertEvent is posted
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(AlertEvent event) {
        switch (event.type) {
            case 1: // 알림 정보 진입 시 해당 화면에 알림 데이터 setting
                // A null payload is ignored, so the current alert and views are kept.
                if (event.data != null) {
                    alert = (AlertVO) event.data;
                    bindAlertInfo();
                }
                break;
        }
    }
}
