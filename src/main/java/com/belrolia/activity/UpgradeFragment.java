/*
 * Downloads an APK into the public Downloads folder as uca.apk, shows its progress, and then opens
 * the system installer on it. onCreateView registers with EventBus, wires the cancel button and
 * calls startUpgrade, which removes any old file and runs DownloadTask. The background task
 * streams the HTTP response to disk and posts a ProgressEvent per chunk, which onMessage turns
 * into a percentage on the main thread; between chunks it checks the cancelled flag that the
 * cancel button sets. onPostExecute maps the task's integer result to installing the APK, posting
 * a MessageEvent with code 12, or showing an error dialog.
 */
package com.belrolia.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.belrolia.data.Servers;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.Config;
import com.belrolia.util.RoundDialog;
import com.belrolia.util.UpgradeSFSSLSocketFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.KeyStore;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpgradeFragment extends Fragment {
    /**
     * Byte counts sent by downloadApk after each chunk: progress is the number of bytes written so
     * far and total is the response's content length.
     */
    public static class ProgressEvent {
        public int progress = 0;
        public int total = 0;
        public ProgressEvent(int _progress, int _total) {
            progress = _progress;
            total = _total;
        }
    }

    /**
     * Resolved once per instance; startUpgrade, downloadApk and installApk each append "uca.apk"
     * to it, so they all refer to the same file.
     */
    private final String downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    private View rootView;
    private ProgressBar progressBar;
    private Button cancelButton;
    /**
     * Assigned the response body stream while DownloadTask reads it, and set back to null in
     * downloadApk's finally block.
     */
    private InputStream downloadStream = null;
    /**
     * Atomic because the cancel button sets it on the main thread while the download loop reads it
     * on the AsyncTask worker thread.
     */
    private AtomicBoolean cancelled = new AtomicBoolean(false);

    static {
        new UpgradeFragment();
    }

    /**
     * From API 24 it sends ACTION_INSTALL_PACKAGE with a content URI from FileProvider (authority
     * is the package name plus ".provider") and grants read access so the installer can open the
     * file; older versions send ACTION_VIEW with a plain file URI. A missing handler activity
     * shows a toast, any other exception is only logged, and the return value is 0 in every case.
     */
    public int installApk() {
        try {
            Intent apkfileintent = null;
            if (Build.VERSION.SDK_INT >= 24) {
                apkfileintent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                apkfileintent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                File apkfile = new File(downloadDir + File.separator + "uca.apk");
                // getUriForFile throws IllegalArgumentException when the file is outside the
                // provider's configured paths; the generic catch below absorbs it.
                Uri apkfileuri = FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", apkfile);
                apkfileintent.setDataAndType(apkfileuri, "application/vnd.android.package-archive");
            } else {
                apkfileintent = new Intent(android.content.Intent.ACTION_VIEW);
                apkfileintent.setDataAndType(Uri.fromFile(new File(downloadDir + File.separator + "uca.apk")), "application/vnd.android.package-archive");
            }
            startActivity(apkfileintent);
        } catch(ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), R.string.sen088, Toast.LENGTH_SHORT).show();
        } catch(Exception e) {
            e.printStackTrace();

        }
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration here pairs with unregister in onDestroyView, so onMessage is only delivered
        // while progressBar belongs to a live view.
        EventBus.getDefault().register(this);

        rootView = inflater.inflate(R.layout.fragment_upgrade, container, false);

        progressBar = rootView.findViewById(R.id.progress);
        cancelButton = rootView.findViewById(R.id.btnCancel);
        // Setting the flag stops the download loop at its next chunk, while the MessageEvent with
        // code 12 carrying this fragment is posted at once, without waiting for the task to
        // finish.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelled.set(true);
                MainActivity.MessageEvent event = new MainActivity.MessageEvent(12);
                event.data = UpgradeFragment.this;
                EventBus.getDefault().post(event);
            }
        });
        progressBar.setProgress(0);
        // An empty listener makes the root view clickable, so touches on it are consumed rather
        // than reaching views behind the fragment.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                return;
            }
        });

        // Each new view creation starts a fresh download.
        startUpgrade();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ProgressEvent progressEvent) {
        int progress = progressEvent.progress;
        int total = progressEvent.total;
        // Zero progress is skipped; otherwise the bar shows a percentage, e.g. 2048 of 8192 bytes
        // gives 2048*100/8192 = 25.
        if (progress > 0) {
            progressBar.setProgress(progress*100/total);
        }
    }

    /**
     * Without mounted storage it shows a toast and finishes the activity, then still goes on to
     * prepare the directory and delete any previous uca.apk so that the new download starts from
     * an empty file; any exception is logged.
     */
    public void startUpgrade() {
        if (!CmmAndUtil.isSDCardMount()) {
            Toast.makeText(getContext(), R.string.sen065, Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
        try {
            File dir = new File(downloadDir);
            if (!dir.isDirectory())
                dir.mkdirs();
            File file = new File(downloadDir + File.separator + "uca.apk");
            if (file.exists())
                file.delete();
            DownloadTask downloadTask = new DownloadTask();
            downloadTask.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class DownloadTask extends AsyncTask<Void, Integer, Integer> {
        /**
         * Both counters are reset by downloadApk at the start of each download.
         */
        int downloadedBytes = 0;
        int totalBytes = 0;

        private HttpClient createHttpClient(String requestUrl) {
            if (requestUrl.startsWith("https://")) {
                try {
                    KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                    trustStore.load(null, null);
                    SSLSocketFactory sf = new UpgradeSFSSLSocketFactory(trustStore);
                    sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
                    HttpParams httpParams = new BasicHttpParams();
                    HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
                    HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);
                    SchemeRegistry schemeRegistry = new SchemeRegistry();
                    schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                    schemeRegistry.register(new Scheme("https", sf, 443));
                    ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
                    return new DefaultHttpClient(ccm, httpParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    return new DefaultHttpClient();
                }
            }
            return new DefaultHttpClient();
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Integer doInBackground(Void... params) {
            int result = 0;
            File apkFile = new File(downloadDir + File.separator + "uca.apk");
            try {
                result = downloadApk(apkFile);
            } catch (Exception e) {
                e.printStackTrace();
                result = 21;
            }

            return result;
        }

        // Result codes: 20 downloaded, 21 error, 23 bad HTTP status, 24 I/O error,
        // 25 cancelled by the user, 26 invalid request URL.
        public int downloadApk(File apkFile) {
            String requestURL;

            if (Config.sharedInstance().upgradeUrl != null && Config.sharedInstance().upgradeUrl.length() > 5) {
                requestURL = Config.sharedInstance().upgradeUrl;
            } else {
                requestURL = "http://" + Servers.sharedInstance().httpPubIp + ":"
                        + Servers.sharedInstance().httpPort + "/uca.apk";
            }
            HttpGet getRequest = null;
            HttpClient client = createHttpClient(requestURL);
            HttpResponse response = null;
            int result = 0;

            FileOutputStream fileOutput = null;
            int size = 0;
            totalBytes = 0;
            try {
                // HttpGet throws IllegalArgumentException for a malformed URI, which the catch
                // below maps to 26.
                getRequest = new HttpGet(requestURL);
                response = client.execute(getRequest);
                int respcode = response.getStatusLine().getStatusCode();
                if ( respcode == HttpURLConnection.HTTP_OK ) {
                    HttpEntity entity = response.getEntity();
                    downloadStream = entity.getContent();
                    // getContentLength returns -1 when the server sends no length; the value is
                    // cast to int and passed unchanged in each ProgressEvent.
                    totalBytes = (int)entity.getContentLength();

                    fileOutput = new FileOutputStream(apkFile);
                    byte[] buffer = new byte[4096];
                    downloadedBytes = 0;
                    // read returns -1 at end of stream, which ends the loop; each pass writes only
                    // the size bytes actually read.
                    while((size = downloadStream.read(buffer)) > 0) {
                        // The check comes before the write, so the chunk just read is dropped;
                        // returning here still runs the finally block, which closes the partially
                        // written file.
                        if (cancelled.get() == true) {
                            cancel(true);
                            return 25;
                        }
                        downloadedBytes += size;
                        fileOutput.write(buffer, 0, size);
                        // Posted from the worker thread; EventBus delivers it to onMessage on the
                        // main thread because of ThreadMode.MAIN.
                        EventBus.getDefault().post(new ProgressEvent(downloadedBytes, totalBytes));
                    }
                    result = 20;
                } else {
                    result = 23;
                }
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
                result = 26;
            } catch (IOException e) {
                e.printStackTrace();
                result = 24;
            } catch (Exception e) {
                e.printStackTrace();
                result = 21;
            }
            finally {
                // The output file is closed on every path, including early return and exceptions,
                // and the shared stream reference is cleared.
                if (fileOutput != null) {
                    try {
                        fileOutput.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                downloadStream = null;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Integer intValue) {
            // Code 20 installs the APK and finishes the activity, 25 posts the same MessageEvent
            // as the cancel button, and 21, 23, 24 and 26 each show a dialog with its own message
            // whose positive button posts that event; any other code does nothing.
            int result = intValue.intValue();

            if (result == 20) {
                installApk();
                // finish runs right after startActivity returns, so the installer opens while this
                // activity closes.
                getActivity().finish();
            } else if (result == 25) {
                MainActivity.MessageEvent event = new MainActivity.MessageEvent(12);
                event.data = UpgradeFragment.this;
                EventBus.getDefault().post(event);
            } else {
                switch(result) {
                    case 21:
                        RoundDialog.showDialog(getContext(), null, getString(R.string.sen104), null,
                                null, new RoundDialog.DialogCallback() {
                                    @Override
                                    public void onNegativeClicked() {
                                    }

                                    @Override
                                    public void onPositiveClicked() {
                                        MainActivity.MessageEvent event = new MainActivity.MessageEvent(12);
                                        event.data = UpgradeFragment.this;
                                        EventBus.getDefault().post(event);
                                    }
                                }, 0, true);
                        break;
                    case 23:
                        RoundDialog.showDialog(getContext(), null, getString(R.string.sen105), null,
                                null, new RoundDialog.DialogCallback() {
                                    @Override
                                    public void onNegativeClicked() {
                                    }

                                    @Override
                                    public void onPositiveClicked() {
                                        MainActivity.MessageEvent event = new MainActivity.MessageEvent(12);
                                        event.data = UpgradeFragment.this;
                                        EventBus.getDefault().post(event);
                                    }
                                }, 0, true);
                        break;
                    case 24:
                        RoundDialog.showDialog(getContext(), null, getString(R.string.sen106), null,
                                null, new RoundDialog.DialogCallback() {
                                    @Override
                                    public void onNegativeClicked() {
                                    }

                                    @Override
                                    public void onPositiveClicked() {
                                        MainActivity.MessageEvent event = new MainActivity.MessageEvent(12);
                                        event.data = UpgradeFragment.this;
                                        EventBus.getDefault().post(event);
                                    }
                                }, 0, true);
                        break;
                    case 26:
                        RoundDialog.showDialog(getContext(), null, getString(R.string.sen107), null,
                                null, new RoundDialog.DialogCallback() {
                                    @Override
                                    public void onNegativeClicked() {
                                    }

                                    @Override
                                    public void onPositiveClicked() {
                                        MainActivity.MessageEvent event = new MainActivity.MessageEvent(12);
                                        event.data = UpgradeFragment.this;
                                        EventBus.getDefault().post(event);
                                    }
                                }, 0, true);
                        break;
                    default:
                        break;
                }

            }
        }
    }
}
