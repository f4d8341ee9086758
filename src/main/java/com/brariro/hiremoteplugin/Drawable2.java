/*
 * Collects drawable resource ids under the names the plugin's panels use, with each constant
 * mirroring the R.drawable field of the same name.
 */
package com.brariro.hiremoteplugin;

import com.belrolia.uca.R;

/**
 * The plugin's drawables, by the names its panels use.
 */
public final class Drawable2 {
    /**
     * Each name matches its resource name exactly, so renaming a drawable means changing the R
     * reference here, this constant's name, and any panel code that uses the old name.
     */
    public static final int btn_menu_mouse = R.drawable.btn_menu_mouse;
    public static final int btn_menu_touch = R.drawable.btn_menu_touch;
    public static final int btn_mouse_left = R.drawable.btn_mouse_left;
    public static final int btn_mouse_right = R.drawable.btn_mouse_right;
    public static final int btn_mouse_wheel = R.drawable.btn_mouse_wheel;
    public static final int i04_option_bu2_off = R.drawable.i04_option_bu2_off;
    public static final int i04_option_bu2_on = R.drawable.i04_option_bu2_on;
    public static final int i04_option_bu4_down = R.drawable.i04_option_bu4_down;
    public static final int i05_menu_monitor = R.drawable.i05_menu_monitor;
    public static final int i05_menu_monitor_dis = R.drawable.i05_menu_monitor_dis;
    public static final int i05_view_mouse_left_down = R.drawable.i05_view_mouse_left_down;
    public static final int i05_view_mouse_right_down = R.drawable.i05_view_mouse_right_down;
    public static final int i05_view_mouse_wheel_down = R.drawable.i05_view_mouse_wheel_down;
    public static final int i05_view_pad_closebu = R.drawable.i05_view_pad_closebu;
    public static final int i05_view_pad_mousebu1 = R.drawable.i05_view_pad_mousebu1;
    public static final int i05_view_pad_mousebu1_down = R.drawable.i05_view_pad_mousebu1_down;
    public static final int i05_view_pad_mousebu2 = R.drawable.i05_view_pad_mousebu2;
    public static final int i05_view_pad_mousebu2_down = R.drawable.i05_view_pad_mousebu2_down;
    public static final int i05_view_pad_openbu = R.drawable.i05_view_pad_openbu;
    public static final int i05_view_rightmenu_closebu = R.drawable.i05_view_rightmenu_closebu;
    public static final int i05_view_rightmenu_openbu = R.drawable.i05_view_rightmenu_openbu;
}
