// Stand-in for TransKeyActivity of the TransKey secure keypad SDK (com.quarira.transkey), which no registry
// here serves: a plain password field in place of the scrambled on-screen keypad. On OK it returns the
// typed text sealed under the one-time key from the intent (see g) as "mTK_cipherData", with
// "mTK_secureKey" and "mTK_dataLength"; Cancel returns RESULT_CANCELED.
package com.quarira.transkey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class TransKeyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView label = new TextView(this);
        label.setText(in.getStringExtra("mTK_label"));
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input.setHint(in.getStringExtra("mTK_setHint"));
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> finishWith(input.getText().toString()));
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        layout.addView(label);
        layout.addView(input);
        layout.addView(ok);
        layout.addView(cancel);
        setContentView(layout);
    }

    private void finishWith(String text) {
        byte[] key = getIntent().getByteArrayExtra("mTK_secureKey");
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        try {
            Cipher cipher = Cipher.getInstance(g.TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            byte[] sealed = cipher.doFinal(Arrays.copyOf(plain, (plain.length / 16 + 1) * 16));
            StringBuilder hex = new StringBuilder();
            for (byte b : sealed) {
                hex.append(String.format("%02x", b));
            }
            setResult(RESULT_OK, new Intent()
                    .putExtra("mTK_cipherData", hex.toString())
                    .putExtra("mTK_secureKey", key)
                    .putExtra("mTK_dataLength", plain.length));
        } catch (Exception e) {
            setResult(RESULT_CANCELED, new Intent().putExtra("mTK_errorMessage", e.toString()));
        }
        finish();
    }
}
