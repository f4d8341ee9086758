// Stand-in for the TransKey secure keypad SDK's cipher class (com.quarira.transkey, kept under its shrunk
// name g), which no registry here serves. It opens what the stand-in TransKeyActivity sealed: the typed
// bytes, zero-padded to whole blocks, encrypted under the one-time key the app handed the keypad and
// written as hex. Both ends being stand-ins, AES-128 takes the place of the SEED cipher the app names.
package com.quarira.transkey;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class g {
    static final String TRANSFORMATION = "AES/ECB/NoPadding";
    private byte[] secureKey;

    /**
     * The algorithm name is ignored here; the SDK's class uses the cipher it names.
     */
    public g(String algorithm) {
    }

    /** Sets the keypad's one-time key. */
    public void k(byte[] secureKey) {
        this.secureKey = secureKey;
    }

    /** Decrypts the hex cipher text into out (as many bytes as out holds); false when it can't. */
    public boolean i(String cipherHex, byte[] out) {
        try {
            byte[] data = new byte[cipherHex.length() / 2];
            for (int n = 0; n < data.length; n++) {
                data[n] = (byte) Integer.parseInt(cipherHex.substring(2 * n, 2 * n + 2), 16);
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secureKey, "AES"));
            byte[] plain = cipher.doFinal(data);
            if (plain.length < out.length) {
                return false;
            }
            System.arraycopy(plain, 0, out, 0, out.length);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
