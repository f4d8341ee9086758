package com.belrolia.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;
import android.widget.CheckBox;

import com.belrolia.uca.R;
import com.belrolia.util.Config;

/**
 * The guide page MainActivity opens at start when enable.autoStartGuide is set (and the user has
 * not asked to skip it): how to let the app start by itself so that pushes arrive while it is
 * closed, with a button to the app's page in the phone settings. "Do not show again" is stored
 * (Config.setAutoStartGuideDontShow) when the page is closed.
 */
public class AutoStartGuideActivity extends Activity {
    private CheckBox dontShowCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_start_guide);

        dontShowCheck = (CheckBox) findViewById(R.id.checkDontShow);

        Button settingsButton = (Button) findViewById(R.id.btnOpenSettings);
        settingsButton.setOnClickListener(v -> {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getPackageName(), null));
            // With no activity for this intent the tap does nothing instead of throwing
            // ActivityNotFoundException.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        });

        Button closeButton = (Button) findViewById(R.id.btnGuideClose);
        closeButton.setOnClickListener(v -> finish());
    }

    @Override
    public void finish() {
        // Runs on every finish, including the back key's default, so the choice is saved however
        // the page closes. Only true is written; an unchecked box keeps an earlier choice.
        if (dontShowCheck != null && dontShowCheck.isChecked()) {
            Config.sharedInstance().setAutoStartGuideDontShow(this, true);
        }
        super.finish();
    }
}
