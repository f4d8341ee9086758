/*
 * Shows a web page in a WebView with an optional back, forward, home and refresh toolbar and an
 * error panel. Callers set url, hideToolbar and keepTitle before the view is created. onCreateView
 * then wires the buttons, configures the WebView and loads url once. A bar shows load progress and
 * hides at 100; a failed load shows the error panel with a retry button and a toast. loadUrl,
 * goForward, goBack and reload wrap the WebView calls and print any exception instead of throwing
 * it.
 */
package com.belrolia.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.belrolia.data.Servers;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.Config;
import com.belrolia.util.Util;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;

public class LinkPreviewEvent extends Fragment {
    private WebView webView;
    /**
     * The start page. When it is null, nothing is loaded at creation and the home button does
     * nothing.
     */
    public String url;
    /**
     * When true, the toolbar is removed from the layout and none of its buttons get listeners,
     * including the retry button in the error panel.
     */
    public boolean hideToolbar = false;
    /**
     * When true, the title keeps the text the layout gave it. Otherwise it shows the initial url
     * and then the url of each finished page.
     */
    public boolean keepTitle = false;
    ProgressBar progressBar;
    ConstraintLayout errorLayout;
    TextView errorMessageView;
    TextView refreshOnErrorButton;

    /**
     * Reloads the start url; the home button uses this. webView is set only in onCreateView, so a
     * call before that fails inside the try and is printed.
     */
    public void loadUrl() {
        try {
            if (url != null) {
                webView.loadUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void goForward() {
        try {
            webView.goForward();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void goBack() {
        try {
            webView.goBack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reload() {
        try {
            webView.reload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        CmmAndUtil.checkRestartFirstFragmentChat(getActivity());

        View rootView = inflater.inflate(Config.sharedInstance().enableNewTitleBar ? R.layout.fragment_web_2 : R.layout.fragment_web, container, false);
        // An empty click listener makes the root clickable, so taps do not fall through to views
        // behind the fragment.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        errorLayout = rootView.findViewById(R.id.errorMessageLayout);
        errorMessageView = rootView.findViewById(R.id.errorMessage);
        refreshOnErrorButton = rootView.findViewById(R.id.btnRefreshOnError);

        if (Servers.sharedInstance().isVelrolix)
            ((RelativeLayout)rootView.findViewById(R.id.titleLayout)).setBackgroundColor(Config.sharedInstance().velrolixBranchColor);

        // This runs after the Velrolix colour, so when both flags are on, the gradient replaces
        // that colour.
        if (Config.sharedInstance().enableBgGradient) {
            ((RelativeLayout)rootView.findViewById(R.id.titleLayout)).setBackground(Util.createBgGradient(getContext()));
        }

        MaterialIconView btnClose = (MaterialIconView) rootView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment does not remove itself. It posts ChatViewEvent 14 with itself as
                // fragment, and a subscriber decides what to close.
                ChatViewActivity.ChatViewEvent event = new ChatViewActivity.ChatViewEvent(14);
                event.fragment = LinkPreviewEvent.this;
                EventBus.getDefault().post(event);
            }
        });

        try {
            TextView title = (TextView) rootView.findViewById(R.id.title);
            if (hideToolbar) {
                ((RelativeLayout)rootView.findViewById(R.id.toolbarLayout)).setVisibility(View.GONE);
            } else {
                // Each navigation button hides the error panel first, so an old error does not
                // cover the page being loaded.
                final ImageView forwardButton  = (MaterialIconView) rootView.findViewById(R.id.btnForward);
                final ImageView previousButton = (MaterialIconView) rootView.findViewById(R.id.btnPrevious);
                ImageView homeButton    = (MaterialIconView) rootView.findViewById(R.id.btnHome);
                ImageView refreshButton = (MaterialIconView) rootView.findViewById(R.id.btnRefresh);

                forwardButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        errorLayout.setVisibility(View.GONE);
                        goForward();
                    }
                });
                previousButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        errorLayout.setVisibility(View.GONE);
                        goBack();
                    }
                });
                homeButton.setOnClickListener(v -> { errorLayout.setVisibility(View.GONE); loadUrl(); });
                refreshButton.setOnClickListener(v -> { errorLayout.setVisibility(View.GONE); reload(); });

                // The retry button in the error panel is wired only in this branch, when the
                // toolbar is shown.
                refreshOnErrorButton.setOnClickListener(v -> {
                    errorLayout.setVisibility(View.GONE);
                    reload();
                });
            }

            webView = (WebView) rootView.findViewById(R.id.webView);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);

            webView.getSettings().setSupportZoom(true);
            // Scale 1 together with overview mode and wide viewport opens pages zoomed out to fit
            // the screen width, with zoom still available.
            webView.setInitialScale(1);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);

            // 로딩 바
            webView.setWebChromeClient(new WebChromeClient() {
                public void onProgressChanged(WebView view, int progress) {
                    // Any value below 100 shows the bar and 100 hides it. The value is set on the
                    // bar in either case.
                    if (progress < 100) {
                        progressBar.setVisibility(View.VISIBLE);
                    } else if (progress == 100) {
                        progressBar.setVisibility(View.GONE);
                    }
                    progressBar.setProgress(progress);
                }
            });

            // 웹 뷰 에러
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // With keepTitle off, the title follows the url of each finished page, so
                    // after a link or redirect it shows the url where the view ended up.
                    if (!keepTitle)
                        title.setText(url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Shows the panel with the WebView's description, and also toasts it when the
                    // fragment is attached to an activity.
                    showLoadError(description);
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();
                }
            });

            // The first load happens here. The title is set before loading, so it shows url while
            // the page is still in progress.
            if (url != null) {
                if (!keepTitle)
                    title.setText(url);
                webView.loadUrl(url);
            }
        } catch (Exception e) {
            // An exception anywhere in the block skips the rest of the setup, and the root view is
            // still returned.
            e.printStackTrace();
        }

        // 뷰 리턴
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void showLoadError(String msg) {
        // Returns without changes when detached, because getString needs a context. Example: the
        // description 'net::ERR_NAME_NOT_RESOLVED' shows the page_load_Failed text, a blank line,
        // then that description.
        if (getContext() == null)
            return;
        progressBar.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorMessageView.setText(getContext().getString(R.string.page_load_Failed) + "\n\n" + msg);
    }
}
