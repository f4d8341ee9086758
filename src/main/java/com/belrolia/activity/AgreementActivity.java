/*
 * Presents an agreement screen whose two buttons each post a MainActivity.MessageEvent on the
 * default EventBus, with a different code per button, and then close the activity. Only the OK
 * button touches stored settings, calling Config.setAgreement with false before its event is
 * posted.
 */
package com.belrolia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belrolia.uca.R;
import com.belrolia.util.Config;

import org.greenrobot.eventbus.EventBus;

public class AgreementActivity extends Activity {
    private Button cancelButton;
    private Button okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_agreement);

        cancelButton = (Button) findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(android.view.View view) {
                // Cancel only notifies subscribers and closes; the agreement setting is left as it
                // was.
                EventBus.getDefault().post(new MainActivity.MessageEvent(39));
                finish();
            }
        });

        okButton = (Button) findViewById(R.id.btnOk);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(android.view.View view) {
                // The setting is written before the event goes out, so a subscriber reacting to
                // the event runs after setAgreement has returned.
                Config.sharedInstance().setAgreement(AgreementActivity.this, false);
                EventBus.getDefault().post(new MainActivity.MessageEvent(40));
                finish();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
}
