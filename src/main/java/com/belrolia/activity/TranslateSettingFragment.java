/*
 * Lets the user pick the source and target languages for chat translation. onCreateView inflates
 * one of two layouts, and initViews does the rest. It reuses an included translate panel with that
 * panel's close, subtitle and translate controls hidden, and fills both spinners from a
 * "name|code" string array. On apply it stores the chosen codes in Config and TranslateUtil. Both
 * back and apply post a ChatViewEvent with code 14 carrying this fragment on the default EventBus.
 */
package com.belrolia.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.translate.TranslateUtil;

import com.belrolia.uca.R;
import com.belrolia.util.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;

public class TranslateSettingFragment extends Fragment {

    private Spinner sourceLanguageSpinner;
    private Spinner targetLanguageSpinner;
    private MaterialIconView backButton;
    private TextView applyButton;
    private View translateLayout;
    private ImageView closeButton;
    private TextView subTitleView;
    private TextView translateButton;
    /**
     * Raw entries in array order, each of the form "name|code".
     */
    private List<String> languageEntries;
    /**
     * Display names in array order. Both spinners show this list, so a spinner position indexes
     * it.
     */
    private List<String> languageNames;
    /**
     * Maps a display name back to its code. If a name repeats, the map keeps the last code seen
     * while the name list holds both.
     */
    private HashMap<String, String> languageCodes;

    private void initViews(View inflatedView){
        backButton = inflatedView.findViewById(R.id.btnBack);
        applyButton = inflatedView.findViewById(R.id.btnApply);
        translateLayout = inflatedView.findViewById(R.id.includeTranslateLayout);
        // These controls are looked up inside the included panel rather than the root view,
        // because their ids live in that panel.
        closeButton = translateLayout.findViewById(R.id.btnClose);
        subTitleView = translateLayout.findViewById(R.id.subTitle);
        translateButton = translateLayout.findViewById(R.id.btnTranslate);
        sourceLanguageSpinner = translateLayout.findViewById(R.id.oLanguage_spinner);
        targetLanguageSpinner = translateLayout.findViewById(R.id.tLanguage_spinner);

        // The panel's own close, subtitle and translate controls are hidden; this screen uses its
        // back and apply buttons instead.
        closeButton.setVisibility(View.GONE);
        subTitleView.setVisibility(View.GONE);
        translateButton.setVisibility(View.GONE);

        languageEntries = Arrays.asList(getContext().getResources().getStringArray(R.array.translateLanguage));
        languageNames = new ArrayList<String>();
        languageCodes = new HashMap<String, String>();

        // 각 항목은 "언어명|언어코드" 형식
        if( languageEntries != null && languageEntries.size() > 0 ){
            for( int i=0; i < languageEntries.size(); i++ ){
                // split takes a regex, so the pipe is escaped; unescaped, it would split between
                // every character. Each entry needs a pipe or arr[1] throws. For example, an entry
                // "Korean|ko" gives the name Korean and the code ko.
                String arr[] = languageEntries.get(i).split("\\|");
                languageCodes.put(arr[0], arr[1]);
                languageNames.add(arr[0]);
            }
        }

        // Each spinner gets its own adapter over the same name list, so selections are independent
        // but item positions match.
        ArrayAdapter sourceAdapter = new ArrayAdapter (getContext(), R.layout.row_spinner, languageNames);
        sourceLanguageSpinner.setAdapter(sourceAdapter);
        ArrayAdapter targetAdapter = new ArrayAdapter (getContext(), R.layout.row_spinner, languageNames);
        targetLanguageSpinner.setAdapter(targetAdapter);

        // These TranslateUtil calls run only after both adapters are attached, so the spinners
        // already hold the names.
        TranslateUtil.selectSourceLanguage(getContext(), sourceLanguageSpinner, targetLanguageSpinner);

        TranslateUtil.syncSpinners( getContext(), sourceLanguageSpinner, targetLanguageSpinner );

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leaves without saving anything. It posts the same event 14 that apply
                // posts.
                ChatViewActivity.ChatViewEvent event = new ChatViewActivity.ChatViewEvent(14);
                event.fragment = TranslateSettingFragment.this;
                EventBus.getDefault().post(event);
            }
        });

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected item is a display name, so the map turns it back into a code before
                // storing. The source code is then passed to resetOutput and the target code to
                // setOutputDir.
                Config.sharedInstance().setSaveTranslateSourceLanguage(getContext(), languageCodes.get(sourceLanguageSpinner.getSelectedItem().toString()));
                Config.sharedInstance().setSaveTranslateResultLanguage(getContext(), languageCodes.get(targetLanguageSpinner.getSelectedItem().toString()));
                TranslateUtil.resetOutput(languageCodes.get(sourceLanguageSpinner.getSelectedItem().toString()));
                TranslateUtil.setOutputDir(languageCodes.get(targetLanguageSpinner.getSelectedItem().toString()));
                // Posted only after both codes are stored and handed to TranslateUtil.
                ChatViewActivity.ChatViewEvent event = new ChatViewActivity.ChatViewEvent(14);
                event.fragment = TranslateSettingFragment.this;
                EventBus.getDefault().post(event);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View inflatedView;
        // Inflate the layout for this fragment
        if(Config.sharedInstance().enableNewTitleBar){
            inflatedView = inflater.inflate(R.layout.fragment_tanslate_setting_2, container, false);
        }else{
            inflatedView = inflater.inflate(R.layout.fragment_tanslate_setting, container, false);
        }
        // initViews runs on whichever layout was inflated, so both layouts must contain every id
        // it looks up.
        initViews(inflatedView);
        return inflatedView;
    }
}
