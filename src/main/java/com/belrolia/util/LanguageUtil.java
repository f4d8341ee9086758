/*
 * Maps a numeric language setting to a Locale: 0 Korean, 1 US English, 2 Japanese, 3 Thai, and any
 * other value the device default; the second Locale argument is passed as written.
 */
package com.belrolia.util;

import java.util.Locale;

public class LanguageUtil {
    public static Locale getLocale(int _language) {

        Locale locale = null;

        switch (_language) {
            case 0:
                locale = new Locale("ko", "Korean");
                break;
            case 1:
                locale = new Locale("en", "US");
                break;
            case 3:
                locale = new Locale("th", "Thailand");
                break;
            case 2:
                locale = new Locale("ja", "Japanese");
                break;
            default:
                locale = Locale.getDefault();
        }

        return locale;
    }
}
