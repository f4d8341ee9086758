/*
 * Shows the office web page in a WebView as a main tab and offers a logout entry from the tab
 * menu. The page address is a rule value from LoginUserVO, with the user ID AES-encrypted,
 * URL-encoded and appended as enc_id when isGUNPOUC is set. With no rule value, an error text is
 * shown instead. The WebViewClient hides that text when a page finishes, shows it on a load error,
 * and hands tel: and mailto: links to outside apps. When isGUNPOUC is set and a bridge key exists,
 * page script can ask MailBridge to open a web mail URL.
 */
package com.belrolia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class OfficeFragment extends Fragment implements MainTabFragment.TabContent {
    public static final String TAG = OfficeFragment.class.getSimpleName();

    private WebView webView;
    private MaterialIconView forwardButton;
    private MaterialIconView previousButton;
    private TextView errorText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_office,
                container, false);

        webView = (WebView) rootView.findViewById(R.id.webView);

        errorText = (TextView) rootView.findViewById(R.id.tv_ErrorMsg);

        WebSettings wSet = webView.getSettings();

        // The client is set before any load, so the first page already gets the link and error
        // handling below.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                errorText.setText("");
                errorText.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(final WebView view, int errorCode, String description, final String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Shows the same message used when no office URL exists, so both failures look the
                // same to the user.
                errorText.setText(getString(R.string.ConnectFail_Office));
                errorText.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {

                    // Returning true stops the WebView from loading dial and mail links itself. If
                    // starting the activity throws, for example when no app can handle it, the
                    // exception is printed and false lets the WebView try the link.
                    if (url.startsWith("tel:")) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        startActivity(intent);

                        return true;
                    } else if (url.startsWith("mailto:")) {
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                        startActivity(intent);

                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient());
        webView.setNetworkAvailable(true);
        // A scale of 1 together with the wide viewport and overview mode makes the page open
        // zoomed out to its full width; the zoom settings below let the user enlarge it.
        webView.setInitialScale(1);
        wSet.setUseWideViewPort(true);
        wSet.setJavaScriptEnabled(true);
        wSet.setLoadWithOverviewMode(true);
        wSet.setSupportMultipleWindows(true);
        wSet.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);

        if (Servers.sharedInstance().isGUNPOUC) {
            // The key is both the condition and the name under which page script reaches
            // MailBridge, so an empty key adds no bridge.
            if (!"".equals(CmmStringUtil.nullCheck(Config.sharedInstance().MAIL_BRIDGE_KEY, ""))) {
                webView.addJavascriptInterface(new MailBridge(), Config.sharedInstance().MAIL_BRIDGE_KEY);
            }
        }

        RelativeLayout toolbarLayout = (RelativeLayout) rootView.findViewById(R.id.toolbarLayout);
        toolbarLayout.setVisibility(View.GONE);

        if (toolbarLayout.getVisibility() == View.VISIBLE) { // 이럴 일 없다
            forwardButton = (MaterialIconView) rootView.findViewById(R.id.btnForward);
            previousButton = (MaterialIconView) rootView.findViewById(R.id.btnPrevious);
            forwardButton.setOnClickListener((v) -> goForwardPage());
            previousButton.setOnClickListener((v) -> goBackPage());
        }

        loadOfficeUrl();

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

    /**
     * Created with the fragment, so it posts to the looper of the thread that built the fragment.
     * MailBridge uses it to leave the WebView's script thread before starting an activity.
     */
    private final Handler handler = new Handler();
    private class MailBridge {
        @JavascriptInterface
        public void callWebMail(final String message) {
            handler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (!"".equals(CmmStringUtil.nullCheck(message, ""))) {
                                if (URLUtil.isValidUrl(message)) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message));

                                    startActivity(intent);
                                }
                            }
                        }
                    }
            );
        }
    }

    /**
     * Required by TabContent; scrolling needs no action here.
     */
    @Override
    public void onTabScrolled() {

    }

    @Override
    public void onMenuClicked2() {
        // When getRuleUser110Logout is true the list stays empty, and the size check below shows
        // no dialog at all.
        ArrayList<RoundDialog.MenuListItem> menuList = new ArrayList();

        if (!LoginUserVO.sharedInstance().getRuleUser110Logout()) {
            menuList.add(
                    new RoundDialog.MenuListItem(
                            getString(R.string.lb046),
                            new RoundDialog.MenuListDialogCallback() {
                                @Override
                                public void onMenuClicked() {
                                    // Asks for confirmation first. Only the positive button posts
                                    // PresentationTask event 104; the negative button does
                                    // nothing.
                                    RoundDialog.showDialog(getContext(),
                                            null,
                                            getString(R.string.sen126),
                                            null, null,
                                            new RoundDialog.DialogCallback() {
                                                @Override
                                                public void onPositiveClicked() {
                                                    PresentationTask.getInstance().postEvent(new PresentationTask.Event(104));
                                                }

                                                @Override
                                                public void onNegativeClicked() {
                                                }
                                            },
                                            1, true);
                                }
                            }
                    )
            );
        }

        if (menuList.size() > 0) {
            RoundDialog.showMenuListDialog(getContext(),
                    getString(R.string.tap08), menuList, 2);
        }
    }

    private void loadOfficeUrl ()
    {
        //사무실 접속 URL이 없을 때.
        if (CmmStringUtil.nullCheck(LoginUserVO.sharedInstance().getRuleFuncMobile100(), "").equals("")) {
            // Nothing is loaded in this case, so the WebView stays blank under the message.
            errorText.setText(getString(R.string.ConnectFail_Office));
            errorText.setVisibility(View.VISIBLE);
        }
        else {
            webView.loadUrl(buildOfficeUrl());
        }
    }

    /**
     * 사무실 접속 URL 뒤에 암호화한 사용자 ID(enc_id)를 붙여 조합
     * @return url
     */
    private String buildOfficeUrl (){
        String url = "";
        String encryptAESString = "";

        // Without isGUNPOUC the method returns the empty string, which is what loadUrl then
        // receives.
        if (Servers.sharedInstance().isGUNPOUC) {
            try {
                // If encryption throws, encryptAESString stays empty and the URL ends with
                // '?enc_id=' followed by nothing. URL encoding escapes characters such as '+', '/'
                // and '=' that would otherwise change the query.
                encryptAESString = UCACryptlib.encryptAESString(Config.sharedInstance().ENCRYPTAES_OFFICE_KEYSTRING,
                        LoginUserVO.sharedInstance().getUserId());
                encryptAESString = URLEncoder.encode(encryptAESString, "UTF-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A rule value R and an encoded ID E give R?enc_id=E.
            url = LoginUserVO.sharedInstance().getRuleFuncMobile100() + "?enc_id=" + encryptAESString;
        }

        return url;
    }

    public void goForwardPage() {
        try {
            // Shows forwardButton and moves ahead when history allows; otherwise it hides the
            // button with INVISIBLE so the toolbar keeps its space. Any exception is only printed.
            if (webView.canGoForward()) {
                forwardButton.setVisibility(View.VISIBLE);
                webView.goForward();
            } else
                forwardButton.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void goBackPage() {
        try {
            // Mirrors goForwardPage, using back history and previousButton.
            if (webView.canGoBack()) {
                previousButton.setVisibility(View.VISIBLE);
                webView.goBack();
            } else
                previousButton.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
