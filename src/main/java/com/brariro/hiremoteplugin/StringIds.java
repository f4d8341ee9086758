/*
 * Gathers named int constants into one final class: a flat table from name to number with no
 * behaviour of its own. Every field is a public static final int with a literal initializer, so
 * each is a compile-time constant. The compiler copies that value into any class that reads it, so
 * such a class keeps the old number until it is recompiled after a value here changes. The values
 * climb in three gap-free blocks and then a few scattered ones, and none of them falls inside the
 * ranges used by ViewIds or CursorIds in this package.
 */
package com.brariro.hiremoteplugin;

/**
 * Declared final so it can't be subclassed, and every member is static, so reading a value as
 * StringIds.name needs no instance.
 */
public final class StringIds {
    /**
     * Opens the first block, 2131820593 through 2131820619. Each of the 27 fields down to
     * abc_toolbar_collapse_description is one more than the field before it.
     */
    public static final int abc_action_bar_home_description = 2131820593;
    public static final int abc_action_bar_up_description = 2131820594;
    public static final int abc_action_menu_overflow_description = 2131820595;
    public static final int abc_action_mode_done = 2131820596;
    public static final int abc_activity_chooser_view_see_all = 2131820597;
    public static final int abc_activitychooserview_choose_application = 2131820598;
    public static final int abc_capital_off = 2131820599;
    public static final int abc_capital_on = 2131820600;
    public static final int abc_menu_alt_shortcut_label = 2131820601;
    public static final int abc_menu_ctrl_shortcut_label = 2131820602;
    public static final int abc_menu_delete_shortcut_label = 2131820603;
    public static final int abc_menu_enter_shortcut_label = 2131820604;
    public static final int abc_menu_function_shortcut_label = 2131820605;
    public static final int abc_menu_meta_shortcut_label = 2131820606;
    public static final int abc_menu_shift_shortcut_label = 2131820607;
    public static final int abc_menu_space_shortcut_label = 2131820608;
    public static final int abc_menu_sym_shortcut_label = 2131820609;
    public static final int abc_prepend_shortcut_label = 2131820610;
    public static final int abc_search_hint = 2131820611;
    public static final int abc_searchview_description_clear = 2131820612;
    public static final int abc_searchview_description_query = 2131820613;
    public static final int abc_searchview_description_search = 2131820614;
    public static final int abc_searchview_description_submit = 2131820615;
    public static final int abc_searchview_description_voice = 2131820616;
    public static final int abc_shareactionprovider_share_with = 2131820617;
    public static final int abc_shareactionprovider_share_with_application = 2131820618;
    public static final int abc_toolbar_collapse_description = 2131820619;
    /**
     * The value jumps by 77 here, from 2131820619 to 2131820696, so code must not assume the next
     * declared field holds the previous value plus one. This second block of 22 fields runs
     * without gaps to 2131820717.
     */
    public static final int dlg_btn_change = 2131820696;
    public static final int dlg_btn_delete = 2131820697;
    public static final int dlg_btn_no = 2131820698;
    public static final int dlg_btn_quit = 2131820699;
    public static final int dlg_btn_transfer = 2131820700;
    public static final int dlg_btn_yes = 2131820701;
    public static final int dlg_progress_connect = 2131820702;
    public static final int dlg_progress_network = 2131820703;
    public static final int dlg_progress_prepare = 2131820704;
    public static final int dlg_text_id_none = 2131820705;
    public static final int dlg_text_license_over = 2131820706;
    public static final int dlg_text_login_again = 2131820707;
    public static final int dlg_text_login_another = 2131820708;
    public static final int dlg_text_login_fail = 2131820709;
    public static final int dlg_text_no_sdcard = 2131820710;
    public static final int dlg_text_password_error = 2131820711;
    public static final int dlg_text_quit = 2131820712;
    public static final int dlg_text_version_error = 2131820713;
    public static final int dlg_title_delete = 2131820714;
    public static final int dlg_title_info = 2131820715;
    public static final int dlg_title_recv = 2131820716;
    public static final int dlg_title_send = 2131820717;
    /**
     * From here to status_bar_notification_info_overflow the values are spread out, for example
     * 2131821030 and then 2131821091, a step of 61. Only setting_general_connecthint and the three
     * setting_remote_quality fields sit together, at 2131821406 to 2131821409.
     */
    public static final int login_reconnect_text = 2131821030;
    public static final int mouse_speed_title = 2131821091;
    public static final int search_menu_title = 2131821179;
    public static final int setting_general_connecthint = 2131821406;
    public static final int setting_remote_quality_high = 2131821407;
    public static final int setting_remote_quality_low = 2131821408;
    public static final int setting_remote_quality_middle = 2131821409;
    public static final int status_bar_notification_info_overflow = 2131821453;
    public static final int wheel_speed_title = 2131821504;
    /**
     * Starts the last block: 56 fields from 2131821506 to 2131821561 with no gaps. For example,
     * zookremote_monitor, 33 places down, is 2131821506 + 33 = 2131821539.
     */
    public static final int zookremote_connect_end = 2131821506;
    public static final int zookremote_connect_error = 2131821507;
    public static final int zookremote_help_error = 2131821508;
    public static final int zookremote_help_url = 2131821509;
    public static final int zookremote_info_connect = 2131821510;
    public static final int zookremote_info_direct = 2131821511;
    public static final int zookremote_info_hour = 2131821512;
    public static final int zookremote_info_ip = 2131821513;
    public static final int zookremote_info_minute = 2131821514;
    /**
     * ViewIds also declares a field named zookremote_info_name, with the value 2131299949. These
     * are separate constants, so the class a caller names decides which number it gets.
     */
    public static final int zookremote_info_name = 2131821515;
    public static final int zookremote_info_os = 2131821516;
    public static final int zookremote_info_relay = 2131821517;
    public static final int zookremote_info_resolution = 2131821518;
    public static final int zookremote_info_second = 2131821519;
    public static final int zookremote_info_time = 2131821520;
    public static final int zookremote_info_title = 2131821521;
    public static final int zookremote_menu_2waymouse = 2131821522;
    public static final int zookremote_menu_capture = 2131821523;
    public static final int zookremote_menu_desktop = 2131821524;
    public static final int zookremote_menu_help = 2131821525;
    public static final int zookremote_menu_lock = 2131821526;
    public static final int zookremote_menu_logoff = 2131821527;
    public static final int zookremote_menu_mousespeed = 2131821528;
    public static final int zookremote_menu_mousewheel = 2131821529;
    public static final int zookremote_menu_poweroff = 2131821530;
    public static final int zookremote_menu_process = 2131821531;
    public static final int zookremote_menu_quality = 2131821532;
    public static final int zookremote_menu_reboot = 2131821533;
    public static final int zookremote_menu_remoteinfo = 2131821534;
    public static final int zookremote_menu_remotelock = 2131821535;
    public static final int zookremote_menu_rotate = 2131821536;
    public static final int zookremote_menu_usedriver = 2131821537;
    public static final int zookremote_menu_usesound = 2131821538;
    public static final int zookremote_monitor = 2131821539;
    public static final int zookremote_monitor1 = 2131821540;
    public static final int zookremote_monitor2 = 2131821541;
    public static final int zookremote_mousemode = 2131821542;
    public static final int zookremote_process_kill = 2131821543;
    public static final int zookremote_process_refresh = 2131821544;
    public static final int zookremote_process_title = 2131821545;
    public static final int zookremote_rotatefree = 2131821546;
    public static final int zookremote_rotatelock = 2131821547;
    public static final int zookremote_screenshot_fail = 2131821548;
    public static final int zookremote_screenshot_ok = 2131821549;
    public static final int zookremote_show_menu = 2131821550;
    public static final int zookremote_sound_error = 2131821551;
    public static final int zookremote_text_logoff = 2131821552;
    public static final int zookremote_text_poweroff = 2131821553;
    public static final int zookremote_text_quit = 2131821554;
    public static final int zookremote_text_reboot = 2131821555;
    public static final int zookremote_text_screenlock = 2131821556;
    public static final int zookremote_tip_close = 2131821557;
    public static final int zookremote_tip_show = 2131821558;
    public static final int zookremote_tip_title1 = 2131821559;
    public static final int zookremote_tip_title2 = 2131821560;
    /**
     * This is the last and largest value, 2131821561. The class spans 969 numbers from 2131820593
     * but declares only 114 of them.
     */
    public static final int zookremote_touchmode = 2131821561;
}
