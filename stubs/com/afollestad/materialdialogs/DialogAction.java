// Stand-in for DialogAction of material-dialogs (com.afollestad.material-dialogs:core 0.9.x): the served
// 0.9.6.0 links against the old android.support RecyclerView and no served version of that API uses androidx.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE, NEGATIVE
}
