/*
 * Launches a third-party secure keypad activity and turns the intent it returns into a string.
 * showTransKey starts the keypad from a MainActivity with request code 9090 and a fresh random
 * 16-byte key. The caller then passes the returned values to SecurePasswordResult. That method
 * hands the returned cipher data and key to g and returns the filled buffer as text. Every failure
 * path yields an empty string.
 */
package com.belrolia.util;

import android.content.Context;
import android.content.Intent;

import com.quarira.transkey.TransKeyActivity;
import com.quarira.transkey.g;
import com.belrolia.activity.MainActivity;

import java.security.SecureRandom;

public class TransKeyUtil {
    private static final String TAG = TransKeyUtil.class.getSimpleName();

    private static final TransKeyUtil transKeyUtil = new TransKeyUtil();

    public static TransKeyUtil sharedInstance() {
        return transKeyUtil;
    }

    public String SecurePasswordResult(Context context, int requestCode, Intent data) {
        // A requestCode of 0 always returns an empty string.
        if( requestCode ==0 ){
            if(data != null){
                String errorMessage = data.getStringExtra("mTK_errorMessage");
            }
            return "";
        } else {
            // This branch assumes data is non-null, and this dereference sits outside the try
            // block.
            String mCipherData = data.getStringExtra("mTK_cipherData");
            byte[] mSecureKey = data.getByteArrayExtra("mTK_secureKey");
            int mDataLength = data.getIntExtra("mTK_dataLength", 0);

            // A reported length of 0 returns empty without calling g.
            if(mDataLength == 0) {
                return "";
            }

            try {
                g secukey = new g("SEED");
                secukey.k(mSecureKey);

                // The output buffer is sized from the length the keypad reports.
                byte[] seedDecData = new byte[mDataLength];
                boolean result = secukey.i(mCipherData, seedDecData);

                if (result) {
                    // new String here uses the platform default charset.
                    return new String(seedDecData);
                } else {
                    return "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    public void showTransKey(Context context, int type, int inputMinLength, String label, String title, int keypadType) {
        Intent intent = new Intent(context, TransKeyActivity.class);
        intent.putExtra("mTK_keypadType", type);
        intent.putExtra("mTK_inputType", inputMinLength);
        intent.putExtra("mTK_label", label);
        intent.putExtra("mTK_cryptType", 1);
        // 16-byte SEED key
        byte[] seedKey = new byte[16];
        // A new key is generated for each launch. SecurePasswordResult reads the key back from the
        // result intent rather than keeping this array.
        new SecureRandom().nextBytes(seedKey);
        intent.putExtra("mTK_secureKey", seedKey);
        intent.putExtra("mTK_setHint", title);
        intent.putExtra("mTK_disableSpace", true);
        intent.putExtra("mTK_showCursor",true);
        intent.putExtra("mTK_Use_ClearButton", true);
        intent.putExtra("mTK_support_orientation", 1);
        intent.putExtra("mTK_disableSymbol",false);
        intent.putExtra("mTK_title_label",false);
        ((MainActivity)context).startActivityForResult(intent, 9090);
    }
}
