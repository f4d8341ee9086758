/*
 * Shows a web page in a WebView, built from the logged-in user's settings, with forward, back,
 * home and refresh buttons, an error panel, a file chooser for web forms and downloads through the
 * system DownloadManager. When the page asks for a file, onShowFileChooser stores the WebView's
 * callback in filePathCallback and showChooserDialog opens a bottom sheet whose buttons start
 * activities on the host activity with request codes 11, 12 or 13. onMessage later answers or
 * releases that callback when a FileChooserEvent with code 14 or 15 arrives over EventBus.
 * Downloads started by the page are enqueued and their id kept, so the completion receiver
 * registered in onCreateView can look up their status. EventBus registration spans onCreate to
 * onDestroy, and the receiver spans onCreateView to onDestroyView or its first matching broadcast.
 */
package com.belrolia.activity;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.belrolia.data.LoginUserVO;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.FileUtil;
import com.belrolia.util.RoundDialog;
import com.belrolia.util.urls.UCLog;

import app.filetransfer.PresentationTask;

import java.io.File;
import java.util.ArrayList;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoticeFragment extends Fragment implements MainTabFragment.TabContent {
    /**
     * Built once in the static block, so getInstance always returns this same object and every
     * caller shares its webView, flags and pending callback.
     */
    private static final NoticeFragment instance;

    ProgressBar progressBar;
    ConstraintLayout errorLayout;
    TextView errorMessage, refreshButton;
    private WebView webView;
    /**
     * Set in onShowFileChooser and set back to null once answered: with picked Uris in onMessage,
     * or with null when the sheet closes without a button press.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Each sheet button sets this to false before dismissing, so the dismiss listener does not
     * cancel the callback while a picker is about to run. The listener sets it back to true.
     */
    private boolean cancelCallbackOnDismiss = true;
    /**
     * True while the open sheet uses the default layout, chosen when the accept type mentions
     * neither image nor video. Reset on dismiss.
     */
    private boolean isDefaultChooser = false;
    private BottomSheetDialog bottomSheet;
    private DownloadManager downloadManager;
    /**
     * Id of the most recent enqueue. Each new download replaces it, so the receiver only matches
     * the latest one.
     */
    private Long downloadId;

    static {
        instance = new NoticeFragment();
    }

    /**
     * Handles ACTION_DOWNLOAD_COMPLETE. For the matching id it queries the manager, reads status
     * and reason, and for successful, paused, failed or running it unregisters itself. Any other
     * status returns early and keeps the receiver registered.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            long idDownload  = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Broadcasts for downloads other than the latest one are ignored.
            if (downloadId == idDownload){
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(idDownload);
                Cursor cursor = downloadManager.query(query);
                // If the manager has no row for the id, the method returns at once and the
                // receiver stays registered.
                if (!cursor.moveToFirst()){
                    return;
                }
                int statusColumnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int reasonColumnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
                int status = cursor.getInt(statusColumnIndex);
                int reason = cursor.getInt(reasonColumnIndex);
                cursor.close();
                String statusMessage;
                switch (status) {
                    case DownloadManager.STATUS_SUCCESSFUL:
                        statusMessage = "onReceive: STATUS_SUCCESSFUL = " + reason;
                        break;
                    case DownloadManager.STATUS_PAUSED:
                        statusMessage = "onReceive: STATUS_PAUSED = " + reason;
                        break;
                    case DownloadManager.STATUS_FAILED:
                        statusMessage = "onReceive: STATUS_FAILED = " + reason;
                        break;
                    case DownloadManager.STATUS_RUNNING:
                        statusMessage = "onReceive: STATUS_RUNNING = " + reason;
                        break;
                    default:
                        return;
                }
                // After this, only the first matching broadcast is handled for this view.
                // onDestroyView catches the IllegalArgumentException that a second unregister
                // throws.
                getContext().unregisterReceiver(downloadReceiver);
            }
        }
    };


    public static NoticeFragment getInstance() {
        return instance;
    }


    private void showChooserDialog(String acceptType) {
        bottomSheet = null;
        bottomSheet = new BottomSheetDialog(getActivity(), R.style.BottomSheetDialog);
        bottomSheet.setCanceledOnTouchOutside(true);
        View popupView;
        if (acceptType.toLowerCase().contains("image")) popupView = getActivity().getLayoutInflater().inflate(R.layout.dialog_picture_chooser_layout, null);
        else if (acceptType.toLowerCase().contains("video")) popupView = getActivity().getLayoutInflater().inflate(R.layout.dialog_video_chooser_layout, null);
        else {
            isDefaultChooser = true;
            popupView = getActivity().getLayoutInflater().inflate(R.layout.dialog_default_chooser_layout, null);
        }
        bottomSheet.setContentView(popupView);

        // Image and video sheets both offer a camera button and a gallery pick button.
        if(!isDefaultChooser) {
            bottomSheet.findViewById(R.id.btn_openCamera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelCallbackOnDismiss = false;
                    bottomSheet.dismiss();
                    bottomSheet = null;
                    // Because this layout was chosen by one of these two checks, exactly one
                    // branch runs: photo capture with request code 11, or video capture with
                    // request code 12.
                    if(acceptType.toLowerCase().contains("image")) //openCameraPhoto
                        CmmAndUtil.startCameraPhoto(getActivity(), 11);
                    else if (acceptType.toLowerCase().contains("video")) //openCameraVideo
                        CmmAndUtil.startCameraVideo(getActivity(), 12);

                }
            });
            bottomSheet.findViewById(R.id.btn_addFile).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //addFile
                    cancelCallbackOnDismiss = false;
                    bottomSheet.dismiss();
                    bottomSheet = null;
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setType(acceptType);
                    getActivity().startActivityForResult(intent, 13);
                }
            });
        }else {
            // The default sheet records audio through the system sound recorder action, also under
            // request code 13.
            bottomSheet.findViewById(R.id.btn_openVoiceRecorder).setOnClickListener(view -> {
                //openVoiceRecorder
                cancelCallbackOnDismiss = false;
                bottomSheet.dismiss();
                bottomSheet = null;
                Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
                getActivity().startActivityForResult(intent, 13);
            });
            bottomSheet.findViewById(R.id.btn_addFile).setOnClickListener(view -> {
                //addFile
                cancelCallbackOnDismiss = false;
                bottomSheet.dismiss();
                bottomSheet = null;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                getActivity().startActivityForResult(intent, 13);
            });
        }
        // The sheet can close by an outside touch or by back without any button clearing the flag.
        // In that case the callback gets null, which tells the page the selection was cancelled.
        // Both flags are then reset for the next sheet.
        bottomSheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(cancelCallbackOnDismiss && filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
                cancelCallbackOnDismiss = true;
                isDefaultChooser = false;
            }
        });
        bottomSheet.show();
    }

    /**
     * Answers the held callback with null. It needs a callback to be held; its only caller,
     * onMessage code 15, runs inside a catch.
     */
    private void clearFilePathCallback() {
        filePathCallback.onReceiveValue(null);
        filePathCallback = null;
    }

    /**
     * Optionally shows a short toast, then posts code 15 so that onMessage releases the callback
     * on the main thread.
     */
    public void notifyFileChooserCancelled(boolean toast) {
        // clear fp_cb from OnShowFileChooser
        if(toast)
            Toast.makeText(getActivity(), getString(R.string.sen333), Toast.LENGTH_SHORT).show();

        FileChooserEvent msg = new FileChooserEvent(15);
        EventBus.getDefault().post(msg);
    }

    /**
     * Returns early when detached, because the text needs a context. Otherwise it hides the
     * progress bar and shows the error panel: the load-failed string, a blank line, then the
     * WebView's error description.
     */
    public void showErrorPage(String errorMsg) {
        if (getContext() == null)
            return;
        progressBar.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorMessage.setText(getContext().getString(R.string.page_load_Failed) +"\n\n"+ errorMsg);
    }

    @Override
    public void onTabScrolled() { }

    /**
     * The logout entry is added only when getRuleUser110Logout is false. The menu dialog opens
     * only when there is at least one entry, so otherwise this click does nothing.
     */
    @Override
    public void onMenuClicked2() {
        ArrayList<RoundDialog.MenuListItem> menus = new ArrayList<>();

        if(!LoginUserVO.sharedInstance().getRuleUser110Logout()){
            menus.add(new RoundDialog.MenuListItem(getString(R.string.lb046), new RoundDialog.MenuListDialogCallback() {
                @Override
                public void onMenuClicked() {
                    RoundDialog.showDialog(getContext(), null,getString(R.string.sen126), null, null, new RoundDialog.DialogCallback() {
                        @Override
                        public void onNegativeClicked() {}

                        @Override
                        public void onPositiveClicked() {
                            // Logout is requested from PresentationTask with message code 104, and
                            // only after the user confirms.
                            PresentationTask.getInstance().postEvent(new PresentationTask.Event(104));
                        }
                    }, 1, true);
                }
            }));
        }

        if (menus.size() > 0)
            RoundDialog.showMenuListDialog(getContext(), getString(R.string.tap06), menus, 2);
    }

    /**
     * Takes the configured URL, replaces its reserved parameters through the buddy object, appends
     * the language code and loads the result. The raw configured URL is also recorded as a
     * Crashlytics custom key for crash reports. Any exception is printed, and the WebView keeps
     * whatever it showed before.
     */
    public void loadHomeUrl() {
        try {
            String url = LoginUserVO.sharedInstance().getBuddyVo().
                    replaceReservedParameter(LoginUserVO.sharedInstance().getRuleFuncMobile2Url());
            url = CmmStringUtil.appendLangCodeForWebUrl(url);
            webView.loadUrl(url);
            String msg = "Notice localizationSupportedRequestURL = " + url;
            try{
                FirebaseCrashlytics.getInstance().setCustomKey("RuleFuncMobile2Url", LoginUserVO.sharedInstance().getRuleFuncMobile2Url());
            }catch(Exception e){
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy, so onMessage receives events for the whole
        // fragment lifetime, not only while a view exists.
        super.onCreate(savedInstanceState);
        // Register Event
        EventBus.getDefault().register(this);
    }

    /**
     * Message passed through EventBus to onMessage. The code selects the action, and payload
     * carries a Uri for code 14. The payload stays null unless the sender sets it.
     */
    public static class FileChooserEvent {
        public int code;
        public Object payload ;
        public FileChooserEvent(int code) {
            this.code = code;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_notice, container, false);
        webView = v.findViewById(R.id.webView);
        progressBar = v.findViewById(R.id.progress_bar);
        errorLayout = v.findViewById(R.id.errorMessageLayout);
        errorMessage = v.findViewById(R.id.errorMessage);
        refreshButton = v.findViewById(R.id.btnRefreshOnError);

        WebSettings settings = webView.getSettings();
        webView.setNetworkAvailable(true);
        // Scale 1 together with overview mode and a wide viewport lets pages open zoomed out to
        // their full width.
        webView.setInitialScale(1);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        // File access stays on, but scripts in file URLs cannot read other files or other origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // These two settings let window.open calls in the page reach onCreateWindow below.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                UCLog.i("NoticeFragment", "onConsoleMessage: " + consoleMessage.toString());
                return super.onConsoleMessage(consoleMessage);
            }

            // Each popup gets a new WebView with JavaScript enabled, shown in a plain Dialog.
            // Setting it on the WebViewTransport and sending resultMsg hands it to the page as the
            // new window, and onCloseWindow dismisses the dialog. Returning true reports that a
            // window was created.
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, final Message resultMsg) {
                UCLog.e("NoticeFragment", "onCreateWindow: resultMsg = " + resultMsg);
                WebView newWebView = new WebView(getActivity());
                WebSettings webSettings = newWebView.getSettings();
                webSettings.setJavaScriptEnabled(true);

                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(newWebView);
                dialog.show();
                newWebView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onCloseWindow(WebView window) {
                        dialog.dismiss();
                    }
                });

                ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
                resultMsg.sendToTarget();

                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is shown while the value is below 100, hidden at 100, and its progress
                // is updated every time.
                if (newProgress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                else if( newProgress == 100 ) {
                    progressBar.setVisibility(View.GONE);
                }
                progressBar.setProgress(newProgress);
            }
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallbackVal,
                                             FileChooserParams fileChooserParams) {
                // Any earlier callback reference is dropped before the new one is stored.
                if(filePathCallback != null) filePathCallback = null;
                if(fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
                    String type = TextUtils.isEmpty(fileChooserParams.getAcceptTypes()[0]) ? "*/*" : fileChooserParams.getAcceptTypes()[0];
                    String str = "type: " + type;
                    filePathCallback = filePathCallbackVal;
                    showChooserDialog(type);
                    return true;
                }
                // Without any accept types the request is not taken, and no callback is stored.
                return false;
            }
        });
        // The receiver is registered each time the view is created and unregistered from inside
        // onReceive or when the view is destroyed.
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered on every view creation. Unregistering happens either in onReceive or in
        // onDestroyView.
        getContext().registerReceiver(downloadReceiver, intentFilter);

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                //for downloading directly through download manager
                UCLog.i("NoticeFragment", "onDownloadStart -> \n" +
                        "url: " + url + "\n" +
                        "mimetype: " + mimetype + "\n" +
                        "User-Agent: " + userAgent + "\n" +
                        "contentDisposition: " + contentDisposition);

                if (url.trim().startsWith("blob:")){
                    url = url.split("blob:")[1];
                }
                try {
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setMimeType(mimetype);
                    // The page's cookies and user agent are copied onto the request, so the
                    // download is made with the same session as the page.
                    String cookies = CookieManager.getInstance().getCookie(url);
                    request.addRequestHeader("cookie", cookies);
                    request.addRequestHeader("User-Agent", userAgent);
                    request.setDescription(URLUtil.guessFileName(url, contentDisposition, mimetype) +
                            getResources().getString(R.string.sen171));
                    request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
                    String titleMessage = "onDownloadStart -> title -> " + URLUtil.guessFileName(url, contentDisposition, mimetype);
                    request.allowScanningByMediaScanner();
                    request.setVisibleInDownloadsUi(true);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    // Saved under the public external directory named by FileUtil, using the name
                    // URLUtil guesses. For example, a Content-Disposition of attachment;
                    // filename="a.pdf" gives a.pdf.
                    request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(FileUtil.getPublicUCDownloadsDir()),
                            URLUtil.guessFileName(url, contentDisposition, mimetype))));
                    // The manager is fetched on each download and kept in a field, because the
                    // receiver queries it by id when the broadcast arrives.
                    downloadManager = (DownloadManager) getContext().getSystemService(getContext().DOWNLOAD_SERVICE);
                    if (downloadManager != null) {
                        downloadId = downloadManager.enqueue(request);
                    }
                }catch (Exception e) {
                    // A bad URL or destination ends here: the trace is printed and nothing is
                    // enqueued.
                    e.printStackTrace();
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // Only the description reaches the user. The other values go to the debug log.
                showErrorPage(description);
                UCLog.d("NoticeFragment", "xxx error! \n webview url: " + webView.getUrl()+ "\n errorCode: " + errorCode + "\n error description: " + description + "\n error failingUrl: " + failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                UCLog.e("NoticeFragment", "shouldOverrideUrlLoading: request.getUrl() = " + request.getUrl());
                return super.shouldOverrideUrlLoading(webView, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                UCLog.e("NoticeFragment", "shouldOverrideUrlLoading: url = " + url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        ImageView btnForward = (MaterialIconView) v.findViewById(R.id.btnForward);
        ImageView btnPrevious = (MaterialIconView) v.findViewById(R.id.btnPrevious);
        ImageView btnHome = (MaterialIconView) v.findViewById(R.id.btnHome);
        ImageView btnRefresh = (MaterialIconView) v.findViewById(R.id.btnRefresh);

        // Every navigation button hides the error panel first, so the new load is not covered by
        // an old error.
        btnForward.setOnClickListener(view -> { errorLayout.setVisibility(View.GONE); goForward(); });
        btnPrevious.setOnClickListener(view -> { errorLayout.setVisibility(View.GONE); goBack(); });
        btnHome.setOnClickListener(view -> { errorLayout.setVisibility(View.GONE); loadHomeUrl(); });
        btnRefresh.setOnClickListener(view -> { errorLayout.setVisibility(View.GONE); reloadPage(); });

        refreshButton.setOnClickListener(view -> {
            errorLayout.setVisibility(View.GONE);
            reloadPage();
        });

        // Loads the home page on each view creation, including when the fragment returns from the
        // back stack.
        loadHomeUrl();

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // The receiver may already have unregistered itself in onReceive, which makes this
            // call throw.
            getContext().unregisterReceiver(downloadReceiver);
        } catch (IllegalArgumentException e) {
            // already unregistered from onReceive
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the WebView cache, including files on disk, from the last view that was created.
        webView.clearCache(true);
        EventBus.getDefault().unregister(this);

    }

    /**
     * Both codes come back here on the main thread. Code 14 carries the picked Uri as its payload,
     * and a null payload is handed to the page as null, which the WebView reads as a cancel. Code
     * 15 only releases the callback. Code 14 answers and releases a held callback itself, leaving
     * filePathCallback null either way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(FileChooserEvent msg) {
        try {
            switch(msg.code) {
                case 14:
                    Uri uri = (Uri)msg.payload;
                    Uri[] passUris = (uri != null ? new Uri[]{uri} : null);
                    if(filePathCallback != null) {
                        filePathCallback.onReceiveValue(passUris);
                        filePathCallback = null;
                    }
                    else notifyFileChooserCancelled(true);
                    break;
                case 15:
                    clearFilePathCallback();
                    break;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Nothing is reloaded on resume; the page keeps its state.
        super.onResume();
    }

    public void goForward() {
        try {
            // Exceptions, such as webView still being null before onCreateView, are printed and
            // ignored. The same holds for goBack and reloadPage.
            webView.goForward();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void goBack() {
        try {
            // Does nothing visible when there is no history to go back to.
            webView.goBack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reloadPage() {
        try {
            // Reloads the current URL. After a failed load, this retries the page behind the error
            // panel.
            webView.reload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
