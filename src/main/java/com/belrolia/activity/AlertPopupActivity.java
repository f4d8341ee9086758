/*
 * Shows a popup alert built from intent extras: sender name, title and message fill three text
 * views, while kind and key are kept for the go button. Close simply finishes; go relaunches
 * MainActivity with action "fcm" plus the message, kind and key, then finishes. When the activity
 * is reused, onNewIntent reads the same extras again and redraws the texts, so the go button
 * forwards the most recently delivered alert.
 */
package com.belrolia.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belrolia.uca.R;

public class AlertPopupActivity extends AppCompatActivity {
    TextView closeButton;
    TextView goButton;
    /**
     * Extras are stored in these fields with empty-string defaults, so a missing extra shows as
     * blank text rather than null.
     */
    String sendName = "";
    TextView sendNameView;
    String title = "";
    TextView titleView;
    String message = "";
    TextView messageView;
    String kind = "";
    String key = "";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().addFlags(6815872);
        getWindow().setFlags(1024, 1024);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().addFlags(6815744);
        setContentView(R.layout.activity_alert_popup);
        this.sendNameView = (TextView) findViewById(R.id.sendNameText);
        this.titleView = (TextView) findViewById(R.id.titleText);
        this.messageView = (TextView) findViewById(R.id.msgText);
        this.closeButton = (TextView) findViewById(R.id.btnClose);
        this.goButton = (TextView) findViewById(R.id.btnGo);
        Intent intent = getIntent();
        // getExtras() is dereferenced directly, so the launching intent must carry at least one
        // extra; each individual key then falls back to an empty string.
        this.sendName = intent.getExtras().getString("sendName", "");
        this.title = intent.getExtras().getString("title", "");
        this.message = intent.getExtras().getString("msg", "");
        intent.getExtras().getString("action", "");
        this.kind = intent.getExtras().getString("kind", "");
        this.key = intent.getExtras().getString("key", "");
        this.sendNameView.setText(this.sendName);
        this.titleView.setText(this.title);
        this.messageView.setText(this.message);
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertPopupActivity.this.finish();
            }
        });
        this.goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent2 = new Intent(AlertPopupActivity.this, MainActivity.class);
                // Only message, kind and key are forwarded; sender name and title are used for
                // display here and not passed on.
                intent2.putExtra("action", "fcm");
                intent2.putExtra("message", AlertPopupActivity.this.message);
                intent2.putExtra("kind", AlertPopupActivity.this.kind);
                intent2.putExtra("key", AlertPopupActivity.this.key);
                intent2.setFlags(805306368);
                AlertPopupActivity.this.startActivity(intent2);
                AlertPopupActivity.this.finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this newer intent instead of the one that
        // first created the activity.
        setIntent(intent);
        this.sendName = intent.getExtras().getString("sendName", "");
        this.title = intent.getExtras().getString("title", "");
        this.message = intent.getExtras().getString("msg", "");
        intent.getExtras().getString("action", "");
        this.kind = intent.getExtras().getString("kind", "");
        this.key = intent.getExtras().getString("key", "");
        this.sendNameView.setText(this.sendName);
        this.titleView.setText(this.title);
        this.messageView.setText(this.message);
    }
}
