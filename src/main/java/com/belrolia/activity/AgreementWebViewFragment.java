/*
 * Shows a web page, usually an agreement text, in a fragment with an optional title bar, guide
 * message and cancel/agree buttons, all set through public fields that must be filled before the
 * view is created. onCreateView inflates the layout, setupViews applies labels and visibility from
 * those fields, and setupWebView loads url only when it is non-null. Close, cancel and agree each
 * post MainActivity.MessageEvent type 12 carrying this fragment on the EventBus, and whoever
 * handles that event removes the fragment. Agree can also store a true flag under prefKey in the
 * "UCA" shared preferences and post LoginFragment.LoginEvent type 8.
 */
package com.belrolia.activity;

import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.belrolia.data.LoginUserVO;
import com.belrolia.data.Servers;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;

public class AgreementWebViewFragment extends Fragment {

    private ConstraintLayout cancelButton;
    private ConstraintLayout agreeButton;
    private ConstraintLayout bottomLayout;
    private ConstraintLayout guideLayout;
    private RelativeLayout titleLayout;
    private WebView webView;
    /**
     * These flags are read only in setupViews, so changing them after onCreateView has no effect
     * until the view is created again.
     */
    public boolean hideGuide = false, hideBottom = false, hideTitle = false;
    /**
     * When true, agreeing writes prefKey to preferences through saveAgreement, so prefKey should
     * be set as well; it is used as the key exactly as given.
     */
    public boolean saveConsentOnAgree = false;
    /**
     * A null value keeps whatever text the layout already defines for that view.
     */
    public String title, cancelLabel, agreeLabel, guideMessage;
    private TextView cancelText, agreeText, guideText, titleText;
    public String prefKey, url;


    public AgreementWebViewFragment(){}


    private void setupViews(View view){

        // The empty listener makes the root clickable, so taps are consumed here instead of
        // reaching views beneath this fragment.
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { }
        });

        MaterialIconView btnClose = (MaterialIconView) view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is delegated: the event carries this fragment so the receiver can tell
                // which screen to remove.
                MainActivity.MessageEvent event
                        = new MainActivity.MessageEvent(12);
                event.data = AgreementWebViewFragment.this;
                EventBus.getDefault().post(event);
            }
        });

        titleLayout = (RelativeLayout) view.findViewById(R.id.titleLayout);
        if(this.hideTitle){
            titleLayout.setVisibility(View.GONE);

        }else {
            titleText = (TextView) view.findViewById(R.id.title);
            // The isHMC server flag overrides any title the caller supplied with a fixed product
            // name.
            if(Servers.sharedInstance().isHMC){
                titleText.setText("Sample Messenger");
            }else{
                if(title != null){
                    titleText.setText(title);
                }
            }
        }

        this.guideLayout = (ConstraintLayout) view.findViewById(R.id.guideLayout);
        this.bottomLayout = (ConstraintLayout) view.findViewById(R.id.bottom_layout);
        this.cancelText = (TextView) view.findViewById(R.id.btnCancelText);
        if(this.cancelLabel!=null) {
            cancelText.setText(this.cancelLabel);
        }
        this.agreeText = (TextView) view.findViewById(R.id.btnAgreeText);
        if(this.agreeLabel!=null) {
            agreeText.setText(this.agreeLabel);
        }
        this.guideText = (TextView) view.findViewById(R.id.guideTextView);
        if(guideMessage!=null) {
            guideText.setText(this.guideMessage);
        }

        this.cancelButton = (ConstraintLayout) view.findViewById(R.id.btnCancel);
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.MessageEvent event
                        = new MainActivity.MessageEvent(12);
                event.data = AgreementWebViewFragment.this;
                EventBus.getDefault().post(event);
            }
        });

        this.agreeButton = (ConstraintLayout) view.findViewById(R.id.btnAgree);
        this.agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consent is committed before the close event is posted, so the stored flag
                // already exists when the receiver runs.
                if(saveConsentOnAgree) {
                    saveAgreement();
                }
                // Only when the logged-in user's isRuleFuncConsent2 is true is login told with
                // event type 8, and this happens before the fragment asks to be closed.
                if(LoginUserVO.sharedInstance().isRuleFuncConsent2()){
                    EventBus.getDefault().post(new LoginFragment.LoginEvent(8));
                }
                MainActivity.MessageEvent event
                        = new MainActivity.MessageEvent(12);
                event.data = AgreementWebViewFragment.this;
                EventBus.getDefault().post(event);
            }
        });

        if(this.hideGuide){
            this.guideLayout.setVisibility(View.GONE);
        }

        if(this.hideBottom){
            this.bottomLayout.setVisibility(View.GONE);
        }
    }

    private void setupWebView(View view){
        try {
            this.webView = (WebView) view.findViewById(R.id.webView);

            // Wide viewport, overview mode and an initial scale of 1 together start the page
            // zoomed out to fit the screen width, while zoom and text autosizing keep it readable.
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.getSettings().setSupportZoom(true);
            this.webView.setInitialScale(1);
            this.webView.getSettings().setLoadWithOverviewMode(true);
            this.webView.getSettings().setUseWideViewPort(true);
            this.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            this.webView.setWebChromeClient(new WebChromeClient(){
                @Override
                public void onProgressChanged(WebView view, int newProgress) { }
            });
            this.webView.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageFinished(WebView view, String url) { }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // A load error only shows its description as a short toast; nothing retries
                    // the load.
                    Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();

                }
            });
            this.webView.loadUrl(this.url);

        } catch (Exception e){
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

        View view = inflater.inflate(R.layout.fragment_agreement_webview, container, false);
        this.setupViews(view);
        // Without a url the WebView keeps its layout defaults and nothing is loaded.
        if(this.url != null) {
            this.setupWebView(view);
        }
        return view;
    }

    private void saveAgreement(){
        // Uses the private "UCA" preferences file; commit writes synchronously on the click
        // thread, and getActivity must not be null, so the fragment must still be attached.
        SharedPreferences preferences
                = getActivity().getSharedPreferences("UCA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(this.prefKey, true);
        editor.commit();
    }


}
