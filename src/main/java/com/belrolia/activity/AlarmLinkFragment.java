/*
 * Displays the page at the public url field in a WebView with a title bar, close, back and reload
 * controls, and a loading dialog that covers the page until it finishes. url must be set before
 * onCreateView, which builds the view, configures the WebView and then calls loadUrl; loadUrl can
 * be called again later to load url with a fresh dialog. Closing posts MainActivity.MessageEvent
 * type 14 with this fragment on the EventBus, and the receiver removes it. Which layout is used
 * and how the title bar is coloured depend on Config and Servers flags.
 */
package com.belrolia.activity;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belrolia.data.Servers;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.Config;
import com.belrolia.util.RoundDialog;
import com.belrolia.util.Util;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;

public class AlarmLinkFragment extends Fragment {

    private WebView webView;
    /**
     * Each loadUrl call sets this dialog, and both the progress callback and onPageFinished
     * dismiss it, so dismiss can run twice on the same dialog.
     */
    private Dialog loadingDialog;
    public String url;

    public AlarmLinkFragment(){ }

    /** A received alarm passed on by the "more" screen; arg1 is 1 when it is the alarm that was waited for. */
    public static class LinkEvent {
        public int type;
        public int arg1;
        public Object data;

        public LinkEvent(int type) {
            this.type = type;
        }
    }

    /**
     * Each control method wraps its call in try/catch, so a call made before onCreateView, while
     * webView is still null, is printed and ignored instead of crashing.
     */
    public void goBack(){
        try{
            this.webView.goBack();

        }catch(Exception e){
            e.printStackTrace();
        }
    }


    public void loadUrl(){
        try{
            // A null url does nothing: no dialog is shown and nothing loads.
            if(this.url != null){
                // The dialog is shown before loading starts, so it already exists when the
                // progress and finish callbacks try to dismiss it.
                this.loadingDialog = RoundDialog.showLoadingDialog(this.getContext()
                        , null, this.getString(R.string.sen001));
                this.webView.loadUrl(this.url);
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void reloadPage(){
        try{
            this.webView.reload();

        }catch(Exception e){
            e.printStackTrace();
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        CmmAndUtil.checkRestartFirstFragment(getActivity());

        // Inflate the layout for this fragment
        View view = inflater.inflate(Config.sharedInstance().enableNewTitleBar
                ? R.layout.fragment_alarmlink_2 : R.layout.fragment_alarmlink, container, false);

        /***************************************************************************/
        // Click event block
        /***************************************************************************/
        view.setOnClickListener(new View.OnClickListener() {
            // The empty handler consumes taps on the fragment's root, so they do not fall through
            // to the screen underneath.
            @Override public void onClick(View v) {
            }
        });

        // Velrolix builds tint the title bar with a configured colour; if a gradient is also
        // enabled, it is applied afterwards and replaces that colour.
        if(Servers.sharedInstance().isVelrolix){
            RelativeLayout titleLayout = (RelativeLayout) view.findViewById(R.id.titleLayout);
            titleLayout.setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
        }
       if(Config.sharedInstance().enableBgGradient) {
            RelativeLayout titleLayout = (RelativeLayout) view.findViewById(R.id.titleLayout);
            Drawable drawable = Util.createBgGradient(getContext());
            titleLayout.setBackground(drawable);
        }
        MaterialIconView closeButton = (MaterialIconView) view.findViewById(R.id.btnClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Type 14 identifies this kind of fragment to the receiver, and data holds the
                // instance to remove.
                MainActivity.MessageEvent event
                        = new MainActivity.MessageEvent(14);
                event.data = AlarmLinkFragment.this;
                EventBus.getDefault().post(event);
            }
        });

        try {

            MaterialIconView refreshButton = (MaterialIconView) view.findViewById(R.id.btnRefresh);
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    AlarmLinkFragment.this.goBack();
                }
            });

            MaterialIconView previousButton = (MaterialIconView) view.findViewById(R.id.btnPrevious);
            previousButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    AlarmLinkFragment.this.reloadPage();
                }
            });

            this.webView = (WebView) view.findViewById(R.id.webView);
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.getSettings().setSupportZoom(true);
            this.webView.setInitialScale(1);
            this.webView.getSettings().setLoadWithOverviewMode(true);
            this.webView.getSettings().setUseWideViewPort(true);
            this.webView.setWebChromeClient(new WebChromeClient(){
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Progress runs from 0 to 100, so a value above 99 means the load is complete;
                    // dismissing here as well as in onPageFinished covers whichever callback
                    // arrives first.
                    if(newProgress > 99){
                        if(AlarmLinkFragment.this.loadingDialog != null) {
                            AlarmLinkFragment.this.loadingDialog.dismiss();
                        }
                    }
                }
            });
            this.webView.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageFinished(WebView view, String url) {
                    if(AlarmLinkFragment.this.loadingDialog != null) {
                        AlarmLinkFragment.this.loadingDialog.dismiss();
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // This handler only shows a toast and does not dismiss the loading dialog
                    // itself.
                    Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();
                }
            });

        }catch(Exception e){
            e.printStackTrace();
        }

        this.loadUrl();

        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }



}
