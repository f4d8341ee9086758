package com.belrolia.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.belrolia.uca.R;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.Config;

/**
 * The login screen's settings: the directory server (DS) address and port, and the proxy the
 * sockets go through. The values are the ones Config keeps in the "UCA" preferences (OPT120 DS
 * address, OPT130 DS port, OPT140 proxy use "Y"/"N", OPT142 kind "2" SOCKS / "3" SOCKS5 with ID and
 * password, OPT144 address, OPT146 port, OPT148 ID, OPT149 password); saving writes them there and
 * into Config, so the next login uses them. disable.displayServerInfo hides the server fields,
 * disable.proxyInfo the proxy fields.
 */
public class LoginSettingActivity extends Activity {
    private EditText serverAddress;
    private EditText serverPort;
    private CheckBox proxyUse;
    private RadioGroup proxyKind;
    private EditText proxyAddress;
    private EditText proxyPort;
    private EditText proxyId;
    private EditText proxyPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_setting);

        Config config = Config.sharedInstance();

        serverAddress = (EditText) findViewById(R.id.serverAddress);
        serverPort = (EditText) findViewById(R.id.serverPort);
        serverAddress.setText(CmmStringUtil.nullCheck(config.serverUrl, ""));
        serverPort.setText(CmmStringUtil.nullCheck(config.serverPort, ""));
        if (config.disableDisplayServerInfo) {
            findViewById(R.id.serverLayout).setVisibility(View.GONE);
        }

        proxyUse = (CheckBox) findViewById(R.id.proxyUse);
        proxyKind = (RadioGroup) findViewById(R.id.proxyKind);
        proxyAddress = (EditText) findViewById(R.id.proxyAddress);
        proxyPort = (EditText) findViewById(R.id.proxyPort);
        proxyId = (EditText) findViewById(R.id.proxyId);
        proxyPassword = (EditText) findViewById(R.id.proxyPassword);

        proxyUse.setChecked("Y".equals(config.proxyUse));
        proxyKind.check("3".equals(config.proxyKind) ? R.id.proxyKindSocks5 : R.id.proxyKindSocks);
        proxyAddress.setText(CmmStringUtil.nullCheck(config.proxyUrl, ""));
        proxyPort.setText(CmmStringUtil.nullCheck(config.proxyPort, ""));
        proxyId.setText(CmmStringUtil.nullCheck(config.proxyID, ""));
        proxyPassword.setText(CmmStringUtil.nullCheck(config.proxyPassword, ""));
        if (config.disableProxyInfo) {
            findViewById(R.id.proxyLayout).setVisibility(View.GONE);
        }

        proxyUse.setOnCheckedChangeListener((button, checked) -> updateProxyFields());
        proxyKind.setOnCheckedChangeListener((group, checkedId) -> updateProxyFields());
        updateProxyFields();

        Button cancelButton = (Button) findViewById(R.id.btnSettingCancel);
        cancelButton.setOnClickListener(v -> finish());

        Button saveButton = (Button) findViewById(R.id.btnSettingSave);
        saveButton.setOnClickListener(v -> {
            if (save()) {
                finish();
            }
        });
    }

    private void updateProxyFields() {
        boolean use = proxyUse.isChecked();
        boolean withLogin = proxyKind.getCheckedRadioButtonId() == R.id.proxyKindSocks5;
        for (int i = 0; i < proxyKind.getChildCount(); i++) {
            proxyKind.getChildAt(i).setEnabled(use);
        }
        proxyAddress.setEnabled(use);
        proxyPort.setEnabled(use);
        proxyId.setEnabled(use && withLogin);
        proxyPassword.setEnabled(use && withLogin);
    }

    private static boolean isPort(String value) {
        try {
            int port = Integer.parseInt(value);
            return port > 0 && port <= 65535;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private boolean save() {
        String url = serverAddress.getText().toString().trim();
        String port = serverPort.getText().toString().trim();
        if (url.length() == 0) {
            Toast.makeText(this, R.string.screens_server_address_missing, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!isPort(port)) {
            Toast.makeText(this, R.string.screens_port_invalid, Toast.LENGTH_SHORT).show();
            return false;
        }

        boolean use = proxyUse.isChecked();
        String kind = proxyKind.getCheckedRadioButtonId() == R.id.proxyKindSocks5 ? "3" : "2";
        String pUrl = proxyAddress.getText().toString().trim();
        String pPort = proxyPort.getText().toString().trim();
        if (use && (pUrl.length() == 0 || !isPort(pPort))) {
            Toast.makeText(this, R.string.screens_proxy_missing, Toast.LENGTH_SHORT).show();
            return false;
        }

        Config config = Config.sharedInstance();
        config.serverUrl = url;
        config.serverPort = port;
        config.proxyUse = use ? "Y" : "N";
        config.socketNoProxy = !use;
        config.proxyKind = kind;
        config.proxyUrl = pUrl;
        config.proxyPort = pPort;
        config.proxyID = proxyId.getText().toString().trim();
        config.proxyPassword = proxyPassword.getText().toString();

        SharedPreferences.Editor editor = getSharedPreferences("UCA", 0).edit();
        editor.putString("OPT120", config.serverUrl);
        editor.putString("OPT130", config.serverPort);
        editor.putString("OPT140", config.proxyUse);
        editor.putString("OPT142", config.proxyKind);
        editor.putString("OPT144", config.proxyUrl);
        editor.putString("OPT146", config.proxyPort);
        editor.putString("OPT148", config.proxyID);
        editor.putString("OPT149", config.proxyPassword);
        editor.apply();
        return true;
    }
}
