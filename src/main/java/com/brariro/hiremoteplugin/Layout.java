package com.brariro.hiremoteplugin;

import com.belrolia.uca.R;

/**
 * The plugin's layouts, by the names its screens use.
 */
public final class Layout {
    /** The remote screen with its panels (Activity_Remote). */
    public static final int activity_remote = R.layout.activity_remote;
    /** The connecting screen (Activity_Login). */
    public static final int activity_hiremote = R.layout.activity_hiremote;
    /** One open window in the window list (WindowListPanel). */
    public static final int winlist_itemview = R.layout.winlist_itemview;
}
