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
    /** The remote PC's processes (ListPanel). */
    public static final int remote_processinfo = R.layout.remote_processinfo;
    /** Information on the remote PC (RemoteInfoDialog). */
    public static final int remote_info = R.layout.remote_info;
    /** Mouse or wheel speed (ExtraPanel). */
    public static final int remote_speed = R.layout.remote_speed;
    /** The connection tips (SettingsDialog). */
    public static final int remote_tip = R.layout.remote_tip;
}
