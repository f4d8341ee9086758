/*
 * Shows a document from a conversion server inside a WebView: it asks the server for a viewing
 * key, then loads the server's viewer page for that key. onCreateView first runs initViews, which
 * assigns webView, and then loadDocument, which starts JobJsonTask to POST fileType, filePath and
 * fid. The task stores the raw reply in resultJson, and its onPostExecute calls parseResultJson,
 * which reads the key and loads the viewer address. On an unreadable reply, the close button or
 * the error dialog, the fragment posts an EventBus event, chosen by the class of the screen below
 * it in ActivityStack, so that screen takes the viewer down. Callers set filePath, fid,
 * hideToolbar and skipTitle before the view is created, because they are read there.
 */
package com.belrolia.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.filetransfer.FileTransferTask;

import com.belrolia.data.LoginUserVO;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.RoundDialog;
import com.belrolia.util.urls.UCLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Set;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentWebViewFragment extends Fragment implements ChatViewActivity.FragmentCallback {

    public static final String TAG = DocumentWebViewFragment.class.getSimpleName();
    private WebView webView;
    /**
     * Raw reply body, written by JobJsonTask on its worker thread and read by parseResultJson
     * after onPostExecute; it stays null if the request threw before any body was read.
     */
    String resultJson;
    /**
     * Sent as filePath in the job request; it must be set before onCreateView, because
     * loadDocument reads it there.
     */
    public String filePath = "";
    /**
     * Viewer server base taken from the login rules with its "URL=" marker removed; loadDocument
     * sets it and parseResultJson reuses it to build the viewer address.
     */
    String serverUrl = "";
    /**
     * Sent as fid in the request, shown in the title, and used as the tree node of the transfer
     * request; the default single space is trimmed to an empty value in the request body.
     */
    public String fid = " ";
    /**
     * When true, initViews hides the whole toolbar and binds neither the forward nor the back
     * button.
     */
    public boolean hideToolbar = false;
    /**
     * When true, the title text keeps whatever the layout gives it.
     */
    public boolean skipTitle = false;

    public DocumentWebViewFragment() {

    }

    /**
     * Starts the conversion request, or, when filePath is null, shows an error dialog whose
     * confirm button closes this viewer.
     */
    private void loadDocument() {

        serverUrl = LoginUserVO.sharedInstance().getRuleFuncViewer1Value1();
        // Only the "URL=" marker is dropped, so "URL=<base>" becomes "<base>" and all other text
        // is kept.
        serverUrl = serverUrl.replace("URL=", "");
        String url = null;

        if (filePath != null) {

            // docview...SynapDocViewServer
            url = serverUrl + "/SynapDocViewServer/jobJson?";
            // execute runs doInBackground off the main thread with params[0] as the endpoint and
            // params[1] as the form body; the result comes back in onPostExecute.
            new JobJsonTask().execute(url, buildPostBody());

        } else {
            RoundDialog.showDialog(getContext(), null, getString(R.string.sen011), null, null,
                    new RoundDialog.DialogCallback() {

                        @Override
                        public void onNegativeClicked() {
                            // Do nothing.
                        }

                        @Override
                        public void onPositiveClicked() {

                            MainActivity.MessageEvent event = null;
                            ChatViewActivity.ChatViewEvent chatViewEvent = null;
                            ChatImageGalleryActivity.GalleryEvent galleryEvent = null;

                            // get(size() - 2) reads the entry just below the top of the stack, the
                            // screen this viewer returns to, so the stack must hold at least two
                            // entries here.
                            Object backFragment = ActivityStack.getInstance().getStack().get(ActivityStack.getInstance().getStack().size() - 2);
                            // The event type follows that screen's class; ChatViewActivity is
                            // tested before BaseActivity, and a screen matching none of the three
                            // posts nothing.
                            if (backFragment instanceof ChatViewActivity) {
                                chatViewEvent = new ChatViewActivity.ChatViewEvent(40);
                            } else if (backFragment instanceof BaseActivity) {
                                event = new MainActivity.MessageEvent(38);
                                event.data = DocumentWebViewFragment.this;
                            } else if (backFragment instanceof ChatImageGalleryActivity) {
                                galleryEvent = new ChatImageGalleryActivity.GalleryEvent(4);
                                galleryEvent.payload = DocumentWebViewFragment.this;
                            } else {
                                return;
                            }

                            // At most one of the three events is non-null when this line is
                            // reached, so the nested conditional posts exactly that one.
                            EventBus.getDefault().post(chatViewEvent != null ? chatViewEvent : (event != null ? event : galleryEvent));

                        }

                    }, 0, false);

        }
    }

    /**
     * Builds a form-encoded body from three pairs, with each value trimmed and then URL-encoded as
     * UTF-8.
     */
    private String buildPostBody() {

        HashMap<String, String> keyValues = new HashMap<String, String>();
        keyValues.put("fileType", "URL");
        keyValues.put("filePath", filePath);
        keyValues.put("fid", fid);

        StringBuilder stringBuilder = new StringBuilder();

        Set<String> keys = keyValues.keySet();

        // HashMap iteration order is unspecified, so the three pairs may come out in any order.
        for (String key : keys) {

            String value = null;

            try {

                // Trimming runs before encoding, so leading and trailing spaces are never sent,
                // while a space inside a value is encoded as '+'.
                value = URLEncoder.encode(keyValues.get(key).trim(), "UTF-8");
                stringBuilder.append("&");

                stringBuilder.append(key);
                stringBuilder.append("=");
                stringBuilder.append(value);



            } catch (Exception e) {

                // If encoding throws, the raw untrimmed value is appended instead, so the key is
                // still sent.
                stringBuilder.append("&");

                stringBuilder.append(key);
                stringBuilder.append("=");
                stringBuilder.append(keyValues.get(key));

                e.printStackTrace();

            }

        }

        // Each pair was prefixed with '&', so dropping the first one gives, in some order,
        // "fileType=URL&filePath=a.doc&fid=" when fid is the default space.
        return stringBuilder.toString().replaceFirst("&", "");

    }

    /**
     * Binds the toolbar, assigns webView and sets the title; it must run before the request's
     * reply arrives, because parseResultJson loads into webView.
     */
    private void initViews(View rootView) {

        // The empty listener makes the root clickable, so taps on it are consumed and not passed
        // to views below the fragment.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        MaterialIconView btnClose = rootView
                .findViewById(R.id.btnClose);
        // Close uses the same screen-based event choice as the error dialog in loadDocument and
        // the error path in parseResultJson.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Object backFragment = ActivityStack.getInstance().getStack().get(ActivityStack.getInstance().getStack().size() - 2);

                MainActivity.MessageEvent event = null;
                ChatViewActivity.ChatViewEvent chatViewEvent = null;
                ChatImageGalleryActivity.GalleryEvent galleryEvent = null;


                if (backFragment instanceof ChatViewActivity) {
                    chatViewEvent = new ChatViewActivity.ChatViewEvent(40);
                } else if (backFragment instanceof BaseActivity) {
                    event = new MainActivity.MessageEvent(38);
                    event.data = DocumentWebViewFragment.this;
                } else if (backFragment instanceof ChatImageGalleryActivity) {
                    galleryEvent = new ChatImageGalleryActivity.GalleryEvent(4);
                    galleryEvent.payload = DocumentWebViewFragment.this;
                } else {
                    return;
                }

                EventBus.getDefault().post(chatViewEvent != null ? chatViewEvent : (event != null ? event : galleryEvent));

            }
        });

        // All remaining setup sits in one try, so a failure on any view stops the steps after it
        // and can leave webView unassigned.
        try {

            TextView title = (TextView) rootView
                    .findViewById(R.id.title);

            if (hideToolbar == true) {

                RelativeLayout layout = (RelativeLayout) rootView
                        .findViewById(R.id.toolbarLayout);
                layout.setVisibility(View.GONE);

            } else {

                MaterialIconView btnForward = rootView
                        .findViewById(R.id.btnForward);
                btnForward.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        goForward();

                    }
                });

                MaterialIconView btnPrevious = rootView
                        .findViewById(R.id.btnPrevious);
                btnPrevious.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goBack();

                    }
                });

            }

            webView = (WebView) rootView.findViewById(R.id.webView);
            // A scale of 1 percent starts the page fully zoomed out; together with the wide
            // viewport and overview mode it fits the page width to the view.
            webView.setInitialScale(1);

            configureWebSettings(webView.getSettings());

            if (filePath != null) {

                if (skipTitle == false) {

                    // Shows only the text after the last '/', so "docs/report.pdf" gives
                    // "report.pdf"; with no '/', lastIndexOf returns -1 and the whole fid is
                    // shown.
                    title.setText(fid.substring(fid.lastIndexOf("/") + 1));

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enables JavaScript, DOM and database storage and zoom, and lays the page out in a wide
     * viewport in overview mode.
     */
    private void configureWebSettings(WebSettings settings) {

        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);


    }

    /**
     * Runs when a back press in the chat screen reaches this registered callback; it queues the
     * type 9 transfer for fid when the rule allows, then leaves the viewer.
     */
    @Override
    public void onAction() {

        if (LoginUserVO.sharedInstance().getRuleFuncViewer3()) {

            FileTransferTask.TransferRequest transferRequest = new FileTransferTask.TransferRequest(9);
            transferRequest.treeNode = fid;
            FileTransferTask.getInstance().enqueueRequest(transferRequest);

        }


        // The cast holds only in ChatViewActivity, which is also the only host that onAttach
        // registers this callback with.
        ChatViewActivity activity = (ChatViewActivity) getActivity();

        // The listener is cleared first; otherwise the activity would send this back press into
        // onAction again.
        activity.setListener(null);
        activity.onBackPressed();

        ChatViewActivity.ChatViewEvent event = new ChatViewActivity.ChatViewEvent(40);

        EventBus.getDefault().post(event);


    }

    /**
     * Runs on the main thread after the task ends; it turns the reply into a viewer address, or,
     * on any JSON problem, shows a toast and closes the viewer.
     */
    protected void parseResultJson() {

        String url;

        try {

            // resultJson is null if the request failed before a response was read, and that case
            // is handled by the catch below like an unreadable response.
            if (resultJson == null) {
                throw new JSONException("No response");
            }
            UCLog.e(TAG, "ReturnCheck: result_check_json = " + resultJson.toString());

            JSONObject jsonObject = new JSONObject(resultJson);
            // getString throws JSONException when a field is absent, so a reply without
            // resultDirPath, fileName or key goes to the catch below.
            String resultDirPath = jsonObject.getString("resultDirPath");
            String fileName = jsonObject.getString("fileName");
            // docview...SynapDocViewServer
            String key = jsonObject.getString("key");
            String urlText = "%s/SynapDocViewServer/viewer/doc.html?key=%s&contextPath=/SynapDocViewServer";

            if (urlText != null) {

                // For example, serverUrl "S" and key "k1" give
                // "S/.../viewer/doc.html?key=k1&contextPath=...", with the fixed paths written
                // above.
                url = String.format(urlText, serverUrl, key);
                webView.loadUrl(url);
                // The client returns false from shouldOverrideUrlLoading, so links followed inside
                // the viewer stay in this WebView instead of opening another app.
                DocumentWebViewClient client = new DocumentWebViewClient();
                webView.setWebViewClient(client);
            }


        } catch (JSONException e) {
            e.printStackTrace();
            String message = getResources().getString(R.string.sen011);
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();

            Object backFragment = ActivityStack.getInstance().getStack().get(ActivityStack.getInstance().getStack().size() - 2);

            MainActivity.MessageEvent event = null;
            ChatViewActivity.ChatViewEvent chatViewEvent = null;
            ChatImageGalleryActivity.GalleryEvent galleryEvent = null;


            if (backFragment instanceof ChatViewActivity) {
                chatViewEvent = new ChatViewActivity.ChatViewEvent(40);
            } else if (backFragment instanceof BaseActivity) {
                event = new MainActivity.MessageEvent(38);
                // Inside the catch, this is the fragment itself, the same object the listeners
                // pass as DocumentWebViewFragment.this.
                event.data = this;
            } else if (backFragment instanceof ChatImageGalleryActivity) {
                galleryEvent = new ChatImageGalleryActivity.GalleryEvent(4);
                galleryEvent.payload = this;
            } else {
                return;
            }

            EventBus.getDefault().post(chatViewEvent != null ? chatViewEvent : (event != null ? event : galleryEvent));

        }

    }

    private class DocumentWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            return false;

        }
    }

    /**
     * Posts the form body on a worker thread and hands over to parseResultJson on the main thread,
     * with a spinner shown in the meantime.
     */
    class JobJsonTask extends AsyncTask<String, Void, String> {

        /**
         * Built when the task object is created, so the fragment must be attached and getContext()
         * non-null at that point.
         */
        ProgressDialog progressDialog = new ProgressDialog(getContext());
        String requestBody;

        @Override
        protected String doInBackground(String... params) {

            String url = params[0];

            try {

                requestBody = params[1];
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Read and connect timeouts are 10 seconds each; reaching either one throws, and
                // the exception lands in the catch below.
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(10000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.connect();

                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(requestBody.getBytes("UTF-8"));
                outputStream.flush();
                outputStream.close();

                int responseCode = connection.getResponseCode();

                BufferedReader reader;
                StringBuilder stringBuilder;
                InputStream inputStream;
                InputStreamReader inputStreamReader;
                String line;
                // A reply other than 200 is read from the error stream, so an error body also ends
                // up in resultJson and fails parsing unless it holds the expected fields.
                if (responseCode == 200) {
                    inputStream = connection.getInputStream();
                } else {
                    inputStream = connection.getErrorStream();
                }

                inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
                reader = new BufferedReader(inputStreamReader);
                stringBuilder = new StringBuilder();

                // readLine strips the line breaks, so the lines are joined without any separator.
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }

                reader.close();

                // Stored in the outer field, because onPostExecute does not pass its argument to
                // parseResultJson.
                resultJson = stringBuilder.toString();

                return stringBuilder.toString();

            } catch (Exception e) {
                // This error text is returned but never stored in resultJson, so the parser sees
                // whatever resultJson already held, or null.
                return new String("POST Error: " + e.getMessage());
            }

        }

        @Override
        protected void onPreExecute() {

            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.sen001));
            progressDialog.show();

            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(String s) {

            // The dialog is dismissed on every outcome, success or failure, before the reply is
            // parsed.
            progressDialog.dismiss();
            super.onPostExecute(s);

            parseResultJson();

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Registers this fragment with the chat activity so its back press calls onAction; onAction
        // clears the registration again.
        if (activity instanceof ChatViewActivity) {
            ((ChatViewActivity) activity).setListener(this);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        CmmAndUtil.checkRestartFirstFragmentChat(getActivity());

        View rootView = inflater.inflate(
                R.layout.fragment_document_webview, container, false);

        // initViews must run first, because it assigns webView and the request started by
        // loadDocument later loads into it.
        initViews(rootView);
        loadDocument();

        return rootView;

    }

    @Override
    public void onDestroy() {

        // The same type 9 transfer request as in onAction is queued here, so a viewer closed
        // through onAction sends it twice.
        if (LoginUserVO.sharedInstance().getRuleFuncViewer3()) {

            FileTransferTask.TransferRequest transferRequest = new FileTransferTask.TransferRequest(9);
            transferRequest.treeNode = fid;

            FileTransferTask.getInstance().enqueueRequest(transferRequest);
        }

        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Moves through the WebView's own history; the catch covers a webView left unassigned when
     * initViews failed.
     */
    public void goForward() {

        try {

            webView.goForward();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same as goForward but backwards; with no earlier page in the history, the WebView stays
     * where it is.
     */
    public void goBack() {

        try {

            webView.goBack();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
