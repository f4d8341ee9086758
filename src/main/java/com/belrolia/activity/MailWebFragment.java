/*
 * Shows a mail web page inside a main-tab WebView. onCreateView configures the WebView, wires back
 * and forward buttons when the toolbar is visible, and calls loadMailPage. loadMailPage loads the
 * address from LoginUserVO.getRuleFuncMobile101, or shows a connection-failure text when that
 * address is missing. On servers flagged isGUNPOUC, the toolbar is hidden and the address gets an
 * AES-encrypted user and time parameter. The tab menu offers one confirmed action that posts
 * PresentationTask event 104, unless getRuleUser110Logout is true.
 */
package com.belrolia.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrolia.data.LoginUserVO;
import com.belrolia.data.Servers;
import com.belrolia.uca.R;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.Config;
import com.belrolia.util.RoundDialog;
import com.belrolia.util.UCACryptlib;

import app.filetransfer.PresentationTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class MailWebFragment extends Fragment implements MainTabFragment.TabContent {
    public static final String TAG = OfficeFragment.class.getSimpleName();

    private WebView webView;
    /**
     * Shows ConnectFail_Mail when no address is set or a load fails. Each finished page clears and
     * hides it.
     */
    private TextView errorText;

    /**
     * Assigned only when the toolbar is visible, so on isGUNPOUC servers both buttons stay null.
     */
    private MaterialIconView forwardButton;
    private MaterialIconView previousButton;

    private void loadMailPage() {
        // The address counts as missing when nullCheck with default '' yields ''. In that case no
        // page is loaded and the error text is shown instead.
        if( !CmmStringUtil.nullCheck(LoginUserVO.sharedInstance().getRuleFuncMobile101(), "").equals("") )
        {
            webView.loadUrl(buildMailUrl());
        }
        else
        {
            errorText.setText( getString(R.string.ConnectFail_Mail) );
            errorText.setVisibility(View.VISIBLE);
        }
    }

    private String buildMailUrl() {
        // Example: user id u1 gives 'userCode=u1&date=' followed by the current local time as 14
        // digits (year, month, day, hour, minute, second). That string is encrypted with
        // ENCRYPTAES_MAIL_KEYSTRING and appended to the address after '?param='. Other servers get
        // the address unchanged.
        if (Servers.sharedInstance().isGUNPOUC) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            String date = formatter.format(new Date());
            String param = "userCode=" + LoginUserVO.sharedInstance().getUserId() + "&date=" + date;
            String paramLog = "Param: " + param;
            String msg = UCACryptlib.encryptAESString(Config.sharedInstance().ENCRYPTAES_MAIL_KEYSTRING, param);
            String urlLog = "makeURLWithParam  : " + LoginUserVO.sharedInstance().getRuleFuncMobile101() + "?param=" + msg;
            return LoginUserVO.sharedInstance().getRuleFuncMobile101() + "?param=" + msg;
        }

        return LoginUserVO.sharedInstance().getRuleFuncMobile101();
    }

    @Override
    public void onTabScrolled() {

    }

    @Override
    public void onMenuClicked2() {
        // The menu is built fresh on each call. When getRuleUser110Logout is true, no item is
        // added, the list stays empty and no dialog opens.
        ArrayList<RoundDialog.MenuListItem> menuItem;
        menuItem = new ArrayList<>();

        if(!LoginUserVO.sharedInstance().getRuleUser110Logout()){
            menuItem.add(new RoundDialog.MenuListItem(getString(R.string.lb046), new RoundDialog.MenuListDialogCallback() {
                @Override
                public void onMenuClicked() {
                    RoundDialog.showDialog(getContext(), null, getString(R.string.sen126), null, null, new RoundDialog.DialogCallback() {
                        @Override
                        public void onNegativeClicked() {
                            // 취소

                        }

                        @Override
                        public void onPositiveClicked() {
                            // 확인
                            PresentationTask.getInstance().postEvent(new PresentationTask.Event(104));
                        }
                    }, 1, true);
                }
            }));
        }

        if (menuItem.size() > 0) {
            RoundDialog.showMenuListDialog(getContext(), getString(R.string.tap09), menuItem, 2);
        }
    }

    /**
     * Shows the forward button and navigates when history allows. Otherwise it hides the button
     * with INVISIBLE, so the toolbar keeps its space. The visibility reflects the history at the
     * moment of the tap, not after the navigation.
     */
    public void goForward() {
        try {
            if (webView.canGoForward()) {
                forwardButton.setVisibility(View.VISIBLE);
                webView.goForward();
            } else {
                forwardButton.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors goForward, using the back history and previousButton.
     */
    public void goBack() {
        try {
            if (webView.canGoBack()) {
                previousButton.setVisibility(View.VISIBLE);
                webView.goBack();
            } else {
                previousButton.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 레이아웃을 setup하고 참조변수들을 초기화 함
        final View rootView = inflater.inflate(R.layout.fragment_web_mail, container, false);

        // 웹뷰 변수 설정
        webView = (WebView) rootView.findViewById(R.id.webView);
        errorText = (TextView) rootView.findViewById(R.id.tv_ErrorMsg);

        WebSettings webSettings = webView.getSettings();

        // 웹 클라이언트 설정
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // A finished load clears any earlier error text.
                errorText.setText("");
                errorText.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any load error shows the same ConnectFail_Mail text that loadMailPage uses; the
                // WebView's own description is not shown.
                errorText.setText(getString(R.string.ConnectFail_Mail));
                errorText.setVisibility(View.VISIBLE);
            }
        });

        webView.setWebChromeClient(new WebChromeClient());

        webView.setNetworkAvailable(true);
        webView.setInitialScale(1);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);

        RelativeLayout toolbar = (RelativeLayout) rootView.findViewById(R.id.toolbarLayout);
        if (Servers.sharedInstance().isGUNPOUC) {
            toolbar.setVisibility(View.GONE);
        }

        // The toolbar's visibility at this point decides whether the buttons are wired, so hiding
        // it for isGUNPOUC also leaves both buttons unassigned.
        if (toolbar.getVisibility() == View.VISIBLE) {
            forwardButton = (MaterialIconView) rootView.findViewById(R.id.btnForward);
            previousButton = (MaterialIconView) rootView.findViewById(R.id.btnPrevious);

            forwardButton.setOnClickListener(v -> goForward());
            previousButton.setOnClickListener(v -> goBack());
        }

        // Loads only after the clients and settings above are in place, so the first page already
        // uses them.
        loadMailPage();

        // 뷰 리턴
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
