/*
 * Hosts a tab with a WebView that shows a web page and handles the page's pop-up windows, file
 * pickers and downloads. The start URL arrives as a BandEvent with what 0 on the EventBus. With a
 * URL in param1, that URL is loaded directly. Without one, a UCBand listener is installed and the
 * Config URL is loaded once the listener reports band000. A file request from the page is kept in
 * filePathCallback and answered with null when the chooser sheet closes without a pick, or later
 * through BandEvent 4 or 5. The fragment receives events only between its onCreate registration
 * and its onDestroy unregistration.
 */
package com.belrolia.activity;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.UCBand;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.Config;
import com.belrolia.util.RoundDialog;

import app.filetransfer.PresentationTask;

import java.util.ArrayList;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BandWebFragment extends Fragment implements MainTabFragment.TabContent {
    private static final String TAG = BandWebFragment.class.getSimpleName();
    /**
     * A single shared fragment object, created when the class loads; getInstance hands out this
     * same object to every caller.
     */
    private static final BandWebFragment instance = new BandWebFragment();
    private WebView webView;
    ProgressBar progressBar;
    ConstraintLayout errorLayout;
    TextView errorMessageView;
    TextView refreshOnErrorView;
    private BottomSheetDialog bottomSheetDialog;
    /**
     * A shared UCBand object; setupBandListener replaces its listener with one bound to this
     * fragment.
     */
    private UCBand band = UCBand.sharedInstance();
    /**
     * initialUrl comes from a BandEvent 0 payload and loadedUrl from the band000 response;
     * loadHomeUrl tries initialUrl first, then loadedUrl.
     */
    String initialUrl = "";
    String loadedUrl = "";
    /**
     * While true, closing the sheet answers the page with null. Each sheet button sets it to false
     * before dismissing, so the callback survives until the picked result comes back. The dismiss
     * listener sets it back to true for the next sheet.
     */
    private boolean callbackPending = true;

    /**
     * Set to true when the MIME type is neither image nor video, which wires the recorder and
     * generic-file buttons instead of camera and gallery. Cleared when the sheet is dismissed.
     */
    private boolean defaultChooser = false;

    /**
     * Returns early when the fragment is detached, because getResources below needs a context. The
     * error text is put into the band002 format string.
     */
    private void showError(String error) {
        if (getContext() == null)
            return;
        progressBar.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorMessageView.setText(String.format(getResources().getString(R.string.band002), error));
    }

    public static BandWebFragment getInstance() {
        return instance;
    }

    private void showFileChooserDialog(String type) {
        bottomSheetDialog = new BottomSheetDialog(getActivity(), R.style.BottomSheetDialog);
        bottomSheetDialog.setCanceledOnTouchOutside(true);

        View view;

        if (type.toLowerCase().contains("image")) {
            view = getActivity().getLayoutInflater().inflate(R.layout.dialog_picture_chooser_layout, null);
        } else if (type.toLowerCase().contains("video")) {
            view = getActivity().getLayoutInflater().inflate(R.layout.dialog_video_chooser_layout, null);
        } else {
            defaultChooser = true;
            view = getActivity().getLayoutInflater().inflate(R.layout.dialog_default_chooser_layout, null);
        }
        bottomSheetDialog.setContentView(view);
        if (!defaultChooser) {
            // Request code 1 is for a photo and 2 is for a video. Both are started through
            // CmmAndUtil against the host activity.
            bottomSheetDialog.findViewById(R.id.btn_openCamera).setOnClickListener(v -> {
                callbackPending = false;
                bottomSheetDialog.dismiss();
                bottomSheetDialog = null;

                if (type.toLowerCase().contains("image")) {
                    CmmAndUtil.startCameraPhoto(getActivity(), 1);
                } else if (type.toLowerCase().contains("video")) {
                    CmmAndUtil.startCameraVideo(getActivity(), 2);
                }
            });

            bottomSheetDialog.findViewById(R.id.btn_addFile).setOnClickListener(v -> {
                callbackPending = false;
                bottomSheetDialog.dismiss();
                bottomSheetDialog = null;

                // Started on the activity rather than the fragment, so request code 3 returns
                // through the activity's onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setType(type);
                getActivity().startActivityForResult(intent, 3);
            });
        } else {
            bottomSheetDialog.findViewById(R.id.btn_openVoiceRecorder).setOnClickListener(v -> {
                callbackPending = false;
                bottomSheetDialog.dismiss();
                bottomSheetDialog = null;

                // Uses the same request code 3 as the file pick, so the activity's result handling
                // cannot tell a recording from a picked file by the code alone.
                Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
                getActivity().startActivityForResult(intent, 3);
            });

            bottomSheetDialog.findViewById(R.id.btn_addFile).setOnClickListener(v -> {
                callbackPending = false;
                bottomSheetDialog.dismiss();
                bottomSheetDialog = null;

                // CATEGORY_OPENABLE limits the offer to content that can be opened as a stream.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType(type);
                getActivity().startActivityForResult(intent, 3);
            });
        }

        // Runs on every close, including a back press or a tap outside. When no button ran first,
        // the stored callback gets null so the page's file input receives an empty answer.
        bottomSheetDialog.setOnDismissListener(dialog -> {
            if (callbackPending) {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
            }
            callbackPending = true;

            defaultChooser = false;
        });

        bottomSheetDialog.show();
    }

    /**
     * Set by onShowFileChooser and cleared after the page has been answered.
     */
    public ValueCallback<Uri[]> filePathCallback;

    /**
     * Answers the stored callback with null and drops the reference.
     */
    private void resetFileCallback() {
        filePathCallback.onReceiveValue(null);
        filePathCallback = null;
    }


    /**
     * For band000, loads the Config UCBand URL with the language code appended and remembers it in
     * loadedUrl. For band001, shows the code itself as the error. Other result codes do nothing.
     * Failure error codes are shown; failure messages are ignored.
     */
    private void setupBandListener() {

        band.setBandListener(new UCBand.UCBandApiResponseListener() {
            @Override
            public void responseHttpResultCode(String resultCode) {
                switch (resultCode) {
                    case "band000":
                        loadedUrl = CmmStringUtil.appendLangCodeForWebUrl(Config.sharedInstance().getUCBandUrl());
                        webView.loadUrl(loadedUrl);
                        break;
                    case "band001":
                        showError("band001");
                        break;
                }
            }

            @Override
            public void responseHttpFailureErrorCode(String error) {
                showError(error);
            }

            @Override
            public void responseHttpFailureErrorMsg(String error) {
            }
        });
    }

    @Override
    public void onTabScrolled() {

    }

    /**
     * The only menu entry is added when getRuleUser110Logout is false. When it is true, the list
     * stays empty and no dialog appears. Confirming the entry posts PresentationTask event 104.
     */
    @Override
    public void onMenuClicked2() {

        ArrayList<RoundDialog.MenuListItem> menuList = new ArrayList<>();

        if (!LoginUserVO.sharedInstance().getRuleUser110Logout()) {
            menuList.add(new RoundDialog.MenuListItem(getString(R.string.lb046), new RoundDialog.MenuListDialogCallback() {
                @Override
                public void onMenuClicked() {
                    RoundDialog.showDialog(getContext(), null, getString(R.string.sen126), null, null, new RoundDialog.DialogCallback() {
                        public void onPositiveClicked() {
                            PresentationTask.getInstance().postEvent(new PresentationTask.Event(104));
                        }
                        public void onNegativeClicked() { }
                    }, 1, true);
                }
            }));
        }

        if (menuList.size() > 0) {
            RoundDialog.showMenuListDialog(getContext(), getString(R.string.tap07), menuList, 2);
        }
    }

    /**
     * Loads the first non-empty value of initialUrl and loadedUrl. When both are empty, it posts a
     * BandEvent 0 with no payload, so onMessage installs the band listener and the page loads on
     * the next band000.
     */
    public void loadHomeUrl() {
        String url;
        url = CmmStringUtil.nullCheck(initialUrl, "");

        if (!url.isEmpty()) {
            webView.loadUrl(initialUrl);
            return;
        }

        url = CmmStringUtil.nullCheck(loadedUrl, "");
        if (!url.isEmpty()) {
            webView.loadUrl(loadedUrl);
            return;
        }

        EventBus.getDefault().post(new BandEvent(0));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering here, before onCreateView, lets the BandEvent 0 posted during view creation
        // reach onMessage.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_band, container, false);

        webView = (WebView)rootView.findViewById(R.id.webView);
        progressBar = (ProgressBar)rootView.findViewById(R.id.progress_bar);
        errorLayout = (ConstraintLayout)rootView.findViewById(R.id.errorMessageLayout);
        errorMessageView = (TextView)rootView.findViewById(R.id.errorMessage);
        refreshOnErrorView = (TextView)rootView.findViewById(R.id.btnRefreshOnError);

        WebSettings webSettings = webView.getSettings();

        // A MAIN-mode subscriber posted to from the main thread runs at once, so the band listener
        // is installed before the WebView settings below are applied.
        EventBus.getDefault().post(new BandEvent(0));

        webView.setNetworkAvailable(true);
        // Initial scale 1, together with overview mode and a wide viewport, makes the page start
        // zoomed out to fit its width.
        webView.setInitialScale(1);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowContentAccess(true);
        // File access stays on, but pages loaded from file URLs cannot reach other files or other
        // origins.
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // Both settings are needed so that window.open in the page reaches onCreateWindow instead
        // of loading in place.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);


        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // The exact console text "label month" from the page hides the soft keyboard. Any
                // other message is only passed on.
                if (consoleMessage.message().equals("label month")) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    }
                }
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // Each pop-up gets its own WebView inside a plain Dialog. Only JavaScript is
                // enabled on it, so it does not share the main view's other settings.
                WebView newWebView = new WebView(getActivity());
                newWebView.getSettings().setJavaScriptEnabled(true);

                Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(newWebView);
                dialog.show();
                newWebView.setWebChromeClient(new WebChromeClient() {
                    // Closes the dialog when the pop-up page calls window.close.
                    @Override
                    public void onCloseWindow(WebView window) {
                        dialog.dismiss();
                    }
                });

                // Handing the new WebView back through the transport and sending the message lets
                // the opener's new window load into it. Returning true tells WebView that a window
                // was created.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();

                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Any value below 100 keeps the bar shown and 100 hides it; the bar value is
                // updated in both cases.
                if (newProgress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                } else if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }

                progressBar.setProgress(newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // A request that is still pending is dropped without being answered before the new
                // one is stored.
                if (BandWebFragment.this.filePathCallback != null) {
                    BandWebFragment.this.filePathCallback = null;
                }

                boolean result = true;

                if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {

                    String defaultType = "*/*";
                    String type = !TextUtils.isEmpty(fileChooserParams.getAcceptTypes()[0]) ? fileChooserParams.getAcceptTypes()[0] : defaultType;

                    BandWebFragment.this.filePathCallback = filePathCallback;

                    showFileChooserDialog(type);

                } else {
                    // Without accept types the request is declined, and no callback is stored or
                    // sheet shown.
                    result = false;
                }

                return result;
            }
        };

        webView.setWebChromeClient(chromeClient);

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {

                    if (url.trim().startsWith("blob:")) {
                        url = url.split("blob:")[1];
                    }

                    try {
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                        request.setMimeType(mimetype);
                        request.addRequestHeader("User-Agent", userAgent);
                        // The file name is guessed from the URL, the Content-Disposition header
                        // and the MIME type. It serves as the title, the start of the description
                        // and the file name in the public Downloads folder.
                        request.setDescription(URLUtil.guessFileName(url, contentDisposition, mimetype) + getResources().getString(R.string.sen171));
                        request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));

                        request.allowScanningByMediaScanner();
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
                        DownloadManager dm = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
                        if (dm != null) {
                            dm.enqueue(request);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {

                // Shows the error layout over the page with WebView's description of the failure.
                showError(description);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The base class returns false, so every link keeps loading inside this WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        ImageView btnForward = (MaterialIconView)rootView.findViewById(R.id.btnForward);
        ImageView btnPrevious = (MaterialIconView)rootView.findViewById(R.id.btnPrevious);
        ImageView btnHome = (MaterialIconView)rootView.findViewById(R.id.btnHome);
        ImageView btnRefresh = (MaterialIconView)rootView.findViewById(R.id.btnRefresh);

        // Each toolbar button hides the error layout first, so the page is visible after
        // navigating.
        btnForward.setOnClickListener(v -> { errorLayout.setVisibility(View.GONE); goForward(); });

        btnPrevious.setOnClickListener(v -> { errorLayout.setVisibility(View.GONE); goBack(); });

        btnHome.setOnClickListener(v -> { errorLayout.setVisibility(View.GONE); loadHomeUrl(); });

        btnRefresh.setOnClickListener(v -> { errorLayout.setVisibility(View.GONE); reloadPage(); });

        refreshOnErrorView.setOnClickListener(v -> {
            errorLayout.setVisibility(View.GONE);
            reloadPage();
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Passing true also removes the disk cache, not only the in-memory one.
        webView.clearCache(true);

        EventBus.getDefault().unregister(this);
    }

    /**
     * Case 0 with a String URL runs it through replaceBandParameter, appends the language code,
     * loads it, and posts MainEvent 14 with payload "band". Case 4 answers the page with the
     * picked Uri wrapped in a one-element array, or with null when no Uri came. Case 5 answers
     * with null. A param1 of the wrong type throws ClassCastException, which the catch prints.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(BandEvent event) {
        try {
            switch (event.what) {
                case 0:
                    if (event.param1 != null) {
                        initialUrl = (String) event.param1;
                        initialUrl = band.replaceBandParameter(initialUrl);
                        initialUrl = CmmStringUtil.appendLangCodeForWebUrl(initialUrl);
                        webView.loadUrl(initialUrl);

                        MainTabFragment.MainEvent event2 = new MainTabFragment.MainEvent(14);
                        event2.payload = "band";
                        EventBus.getDefault().post(event2);
                    } else {
                        setupBandListener();
                    }
                    break;
                case 4:
                    Uri[] results = null;
                    Uri rst = (Uri)event.param1;
                    if (rst != null) {
                        results = new Uri[]{rst};
                    }

                    if (filePathCallback == null) {
                        // With no waiting callback, a toast is shown and a BandEvent 5 is posted.
                        cancelUpload(true);
                    } else {
                        filePathCallback.onReceiveValue(results);
                    }
                    resetFileCallback();
                    break;
                case 5:
                    resetFileCallback();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each navigation helper prints any exception from the WebView call instead of throwing it.
     */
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

    public void reloadPage() {
        try {
            webView.reload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The toast is optional. The posted BandEvent 5 comes back to onMessage, which answers the
     * stored callback with null.
     */
    public void cancelUpload(boolean showToast) {

        if (showToast) Toast.makeText(getActivity(),
                getString(R.string.sen333),
                Toast.LENGTH_SHORT).show();

        BandEvent event = new BandEvent(5);

        EventBus.getDefault().post(event);
    }

    /**
     * onMessage handles the what values 0, 4 and 5. param1 is a String URL for 0 and a Uri for 4.
     * param2 is never read in this class.
     */
    public static class BandEvent {
        public int what;
        public Object param1;
        public Object param2;

        public BandEvent(int _what) {
            this.what = _what;
        }
    }
}
