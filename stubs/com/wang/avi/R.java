// Stand-in for the R class of AVLoadingIndicatorView (com.wang.avi), which no registry here serves. The app
// reads only its app_name string, which in a merged build is the app's own app_name.
package com.wang.avi;

public final class R {
    public static final class string {
        public static final int app_name = com.belrolia.uca.R.string.app_name;
    }
}
