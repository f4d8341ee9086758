/*
 * Maps view names to int constants in one final class with no methods or state beyond these
 * fields. As in StringIds, every field is a compile-time constant, so the compiler copies each
 * value into the classes that read it, and those classes keep the old number until rebuilt. Values
 * climb from accessibility_action_clickable_span to zookremote_process_title in runs of
 * consecutive numbers broken by gaps. FuncKey_Flipper is appended after them, out of that order.
 * No two fields share a value, so any of them can sit together as case labels in one switch.
 * Several names also appear in StringIds with different numbers.
 */
package com.brariro.hiremoteplugin;

/**
 * Final, and holding only static members, so the constants are read as ViewIds.name without
 * creating an object.
 */
public final class ViewIds {
    /**
     * This is the smallest value among the fields in ascending order, 2131296346. Only
     * FuncKey_Flipper at the bottom is lower.
     */
    public static final int accessibility_action_clickable_span = 2131296346;
    /**
     * The 32 accessibility_custom_action fields take 2131296347 to 2131296378 in the text order of
     * their names, not numeric order: _0, _1, _10 through _19, then _2. So
     * accessibility_custom_action_2 is 2131296359, not 2131296349.
     */
    public static final int accessibility_custom_action_0 = 2131296347;
    public static final int accessibility_custom_action_1 = 2131296348;
    public static final int accessibility_custom_action_10 = 2131296349;
    public static final int accessibility_custom_action_11 = 2131296350;
    public static final int accessibility_custom_action_12 = 2131296351;
    public static final int accessibility_custom_action_13 = 2131296352;
    public static final int accessibility_custom_action_14 = 2131296353;
    public static final int accessibility_custom_action_15 = 2131296354;
    public static final int accessibility_custom_action_16 = 2131296355;
    public static final int accessibility_custom_action_17 = 2131296356;
    public static final int accessibility_custom_action_18 = 2131296357;
    public static final int accessibility_custom_action_19 = 2131296358;
    public static final int accessibility_custom_action_2 = 2131296359;
    public static final int accessibility_custom_action_20 = 2131296360;
    public static final int accessibility_custom_action_21 = 2131296361;
    public static final int accessibility_custom_action_22 = 2131296362;
    public static final int accessibility_custom_action_23 = 2131296363;
    public static final int accessibility_custom_action_24 = 2131296364;
    public static final int accessibility_custom_action_25 = 2131296365;
    public static final int accessibility_custom_action_26 = 2131296366;
    public static final int accessibility_custom_action_27 = 2131296367;
    public static final int accessibility_custom_action_28 = 2131296368;
    public static final int accessibility_custom_action_29 = 2131296369;
    public static final int accessibility_custom_action_3 = 2131296370;
    public static final int accessibility_custom_action_30 = 2131296371;
    public static final int accessibility_custom_action_31 = 2131296372;
    public static final int accessibility_custom_action_4 = 2131296373;
    public static final int accessibility_custom_action_5 = 2131296374;
    public static final int accessibility_custom_action_6 = 2131296375;
    public static final int accessibility_custom_action_7 = 2131296376;
    public static final int accessibility_custom_action_8 = 2131296377;
    public static final int accessibility_custom_action_9 = 2131296378;
    /**
     * A gap of 34 separates the previous field, 2131296378, from action_bar at 2131296412. The
     * action_ run that follows is consecutive up to action_mode_close_button at 2131296427.
     */
    public static final int action_bar = 2131296412;
    public static final int action_bar_activity_content = 2131296413;
    public static final int action_bar_container = 2131296414;
    public static final int action_bar_root = 2131296415;
    public static final int action_bar_spinner = 2131296416;
    public static final int action_bar_subtitle = 2131296417;
    public static final int action_bar_title = 2131296418;
    public static final int action_container = 2131296419;
    public static final int action_context_bar = 2131296420;
    public static final int action_divider = 2131296421;
    public static final int action_image = 2131296422;
    public static final int action_menu_divider = 2131296423;
    public static final int action_menu_presenter = 2131296424;
    public static final int action_mode_bar = 2131296425;
    public static final int action_mode_bar_stub = 2131296426;
    public static final int action_mode_close_button = 2131296427;
    /**
     * The numbering skips one here: action_mode_close_button is 2131296427 and action_text is
     * 2131296429, so no field in this class holds 2131296428.
     */
    public static final int action_text = 2131296429;
    public static final int actions = 2131296431;
    public static final int activity_chooser_view_content = 2131296432;
    public static final int activity_login = 2131296433;
    public static final int add = 2131296435;
    public static final int alertTitle = 2131296461;
    public static final int async = 2131296583;
    public static final int blocking = 2131296699;
    /**
     * The fields from btn_layout to btn_mouse_wheel are consecutive, 2131296970 to 2131296984.
     * btn_pad_handle then resumes at 2131296987, skipping two numbers.
     */
    public static final int btn_layout = 2131296970;
    public static final int btn_menu_exe = 2131296971;
    public static final int btn_menu_exit = 2131296972;
    public static final int btn_menu_handle = 2131296973;
    public static final int btn_menu_inputmode =2131296974;
    public static final int btn_menu_keyboard = 2131296975;
    public static final int btn_menu_monitor = 2131296976;
    public static final int btn_menu_more = 2131296977;
    public static final int btn_menu_screen = 2131296978;
    public static final int btn_menu_setting = 2131296979;
    public static final int btn_menu_tools = 2131296980;
    public static final int btn_menu_win = 2131296981;
    public static final int btn_mouse_left = 2131296982;
    public static final int btn_mouse_right = 2131296983;
    public static final int btn_mouse_wheel = 2131296984;
    public static final int btn_pad_handle = 2131296987;
    public static final int btn_pad_left = 2131296988;
    public static final int btn_pad_right = 2131296989;
    public static final int btn_tip_close = 2131296990;
    public static final int buttonPanel = 2131297010;
    public static final int checkbox = 2131297179;
    public static final int checked = 2131297197;
    public static final int chk_indicator1 = 2131297222;
    public static final int chk_indicator2 = 2131297223;
    public static final int chk_stop_tip = 2131297224;
    public static final int chronometer = 2131297226;
    public static final int cmd_menu_layout = 2131297283;
    public static final int content = 2131297357;
    public static final int contentPanel = 2131297359;
    public static final int custom = 2131297435;
    public static final int customPanel = 2131297436;
    public static final int decor_content_parent = 2131297462;
    public static final int default_activity_button = 2131297464;
    public static final int dialog_button = 2131297494;
    public static final int edit_query = 2131297601;
    public static final int exe_window_list = 2131297676;
    public static final int expand_activities_button = 2131297681;
    public static final int expanded_menu = 2131297682;
    public static final int forever = 2131297841;
    public static final int group_divider = 2131298025;
    public static final int help_pager = 2131298071;
    public static final int home = 2131298083;
    public static final int icon = 2131298123;
    public static final int icon_group = 2131298127;
    public static final int image = 2131298132;
    public static final int img_logo = 2131298157;
    public static final int img_tip_page_land = 2131298158;
    public static final int img_tip_page_port = 2131298159;
    public static final int info = 2131298177;
    public static final int italic = 2131298195;
    /**
     * The key_ fields count up from 2131298213 in name order, with breaks where a value is
     * skipped, as between key_cad at 2131298219 and key_ctrl at 2131298221.
     */
    public static final int key_alt = 2131298213;
    public static final int key_altf4 = 2131298214;
    public static final int key_arrow = 2131298215;
    public static final int key_back1 = 2131298216;
    public static final int key_back2 = 2131298217;
    public static final int key_back3 = 2131298218;
    public static final int key_cad = 2131298219;
    public static final int key_ctrl = 2131298221;
    public static final int key_ctrlc = 2131298222;
    public static final int key_ctrlv = 2131298223;
    public static final int key_ctrlx = 2131298224;
    public static final int key_del = 2131298225;
    public static final int key_desk = 2131298226;
    public static final int key_down = 2131298227;
    public static final int key_esc = 2131298228;
    /**
     * Function keys follow the same text ordering as the accessibility actions. key_f1 is
     * 2131298229, key_f10 through key_f12 take the next three values, and key_f2 only starts at
     * 2131298233, so a key_fN value cannot be computed from N.
     */
    public static final int key_f1 = 2131298229;
    public static final int key_f10 = 2131298230;
    public static final int key_f11 = 2131298231;
    public static final int key_f12 = 2131298232;
    public static final int key_f2 = 2131298233;
    public static final int key_f3 = 2131298234;
    public static final int key_f4 = 2131298235;
    public static final int key_f5 = 2131298236;
    public static final int key_f6 = 2131298237;
    public static final int key_f7 = 2131298238;
    public static final int key_f8 = 2131298239;
    public static final int key_f9 = 2131298240;
    public static final int key_func = 2131298241;
    public static final int key_left = 2131298242;
    public static final int key_more = 2131298244;
    public static final int key_right = 2131298247;
    public static final int key_shift = 2131298248;
    public static final int key_tap = 2131298249;
    public static final int key_up = 2131298250;
    public static final int key_win = 2131298252;
    public static final int keyeditview = 2131298261;
    public static final int layout_indicator = 2131298310;
    public static final int line1 = 2131298338;
    /**
     * line1 and line3 are adjacent numbers, 2131298338 and 2131298339, and no line2 is declared,
     * so the digit in these names is not an offset.
     */
    public static final int line3 = 2131298339;
    public static final int listMode = 2131298352;
    public static final int list_item = 2131298355;
    public static final int menu1_layout = 2131298468;
    /**
     * menu_cmd_txt1 to menu_cmd_txt6 are consecutive, 2131298471 to 2131298476, with no other
     * field between them.
     */
    public static final int menu_cmd_txt1 = 2131298471;
    public static final int menu_cmd_txt2 = 2131298472;
    public static final int menu_cmd_txt3 = 2131298473;
    public static final int menu_cmd_txt4 = 2131298474;
    public static final int menu_cmd_txt5 = 2131298475;
    public static final int menu_cmd_txt6 = 2131298476;
    public static final int menu_more_scrollview = 2131298480;
    public static final int menu_viewflipper = 2131298484;
    public static final int message = 2131298487;
    /**
     * The four mouse_speed_ fields are consecutive, 2131298545 to 2131298548, in name order: bar,
     * no_btn, ok_btn, title_text.
     */
    public static final int mouse_speed_bar = 2131298545;
    public static final int mouse_speed_no_btn = 2131298546;
    public static final int mouse_speed_ok_btn = 2131298547;
    public static final int mouse_speed_title_text = 2131298548;
    public static final int multiply = 2131298582;
    public static final int none = 2131298646;
    public static final int normal = 2131298647;
    public static final int notification_background = 2131298664;
    public static final int notification_main_column = 2131298666;
    public static final int notification_main_column_container = 2131298667;
    public static final int off = 2131298714;
    public static final int on = 2131298720;
    public static final int pad_body_view = 2131298750;
    public static final int pad_view = 2131298751;
    public static final int pad_wheel_view = 2131298752;
    public static final int parentPanel = 2131298775;
    /**
     * The six processinfo_ fields take 2131298918 to 2131298923 with no gaps, in name order:
     * back_btn, body_layout, kill_btn, listview, refresh_btn, title_layout.
     */
    public static final int processinfo_back_btn = 2131298918;
    public static final int processinfo_body_layout = 2131298919;
    public static final int processinfo_kill_btn = 2131298920;
    public static final int processinfo_listview = 2131298921;
    public static final int processinfo_refresh_btn = 2131298922;
    public static final int processinfo_title_layout = 2131298923;
    public static final int progressBar = 2131298927;
    public static final int progressTxt = 2131298928;
    public static final int progress_circular = 2131298930;
    public static final int progress_horizontal = 2131298931;
    public static final int radio = 2131298953;
    /**
     * remote_keyboard through remote_screen run from 2131298987 to 2131298993. remote_view_layout
     * then skips to 2131298995, and the remoteinfo_ fields continue from 2131298996 to 2131298999.
     */
    public static final int remote_keyboard = 2131298987;
    public static final int remote_menu_layout = 2131298988;
    public static final int remote_menupopup_layout = 2131298989;
    public static final int remote_menuwin_layout = 2131298990;
    public static final int remote_mouse_layout = 2131298991;
    public static final int remote_pad_layout = 2131298992;
    public static final int remote_screen = 2131298993;
    public static final int remote_view_layout = 2131298995;
    public static final int remoteinfo_back_btn = 2131298996;
    public static final int remoteinfo_scrollview = 2131298997;
    public static final int remoteinfo_title_layout = 2131298998;
    public static final int remoteinfo_title_txt = 2131298999;
    public static final int right_icon = 2131299026;
    public static final int right_side = 2131299027;
    public static final int screen = 2131299102;
    public static final int scrollIndicatorDown = 2131299108;
    public static final int scrollIndicatorUp = 2131299109;
    public static final int scrollView = 2131299110;
    public static final int search_badge = 2131299119;
    public static final int search_bar = 2131299120;
    public static final int search_button = 2131299121;
    public static final int search_close_btn = 2131299122;
    public static final int search_edit_frame = 2131299123;
    public static final int search_go_btn = 2131299124;
    public static final int search_mag_icon = 2131299125;
    public static final int search_plate = 2131299126;
    public static final int search_src_text = 2131299127;
    public static final int search_voice_btn = 2131299128;
    public static final int select_dialog_listview = 2131299154;
    public static final int shortcut = 2131299203;
    public static final int spacer = 2131299292;
    public static final int split_action_bar = 2131299305;
    public static final int src_atop = 2131299318;
    public static final int src_in = 2131299319;
    public static final int src_over = 2131299320;
    public static final int submenuarrow = 2131299363;
    public static final int submit_area = 2131299364;
    public static final int tabMode = 2131299405;
    /**
     * The four tag_accessibility_ fields are 2131299431 to 2131299434. tag_screen_reader_focusable
     * then jumps to 2131299445.
     */
    public static final int tag_accessibility_actions = 2131299431;
    public static final int tag_accessibility_clickable_spans = 2131299432;
    public static final int tag_accessibility_heading = 2131299433;
    public static final int tag_accessibility_pane_title = 2131299434;
    public static final int tag_screen_reader_focusable = 2131299445;
    public static final int tag_transition_group = 2131299448;
    public static final int tag_unhandled_key_event_manager = 2131299449;
    public static final int tag_unhandled_key_listeners = 2131299450;
    /**
     * text and text2 are 2131299477 and 2131299479. The skipped 2131299478 belongs to no field
     * here.
     */
    public static final int text = 2131299477;
    public static final int text2 = 2131299479;
    public static final int textSpacerNoButtons = 2131299492;
    public static final int textSpacerNoTitle = 2131299493;
    public static final int time = 2131299538;
    public static final int tip_title_text = 2131299554;
    public static final int title = 2131299555;
    public static final int titleDividerNoCustom = 2131299556;
    public static final int title_template = 2131299561;
    public static final int topPanel = 2131299579;
    public static final int unchecked = 2131299699;
    public static final int uniform = 2131299707;
    public static final int up = 2131299714;
    public static final int win_icon = 2131299898;
    public static final int win_img = 2131299899;
    public static final int win_kill_btn = 2131299900;
    public static final int wrap_content = 2131299914;
    /**
     * The seven zookremote_ fields here run from 2131299946 to 2131299952 and reuse names found in
     * StringIds. There, for example, zookremote_info_connect is 2131821510 rather than 2131299946,
     * so a call site gets the right number only by naming the right class.
     */
    public static final int zookremote_info_connect = 2131299946;
    public static final int zookremote_info_ip = 2131299947;
    public static final int zookremote_info_layout = 2131299948;
    public static final int zookremote_info_name = 2131299949;
    public static final int zookremote_info_resolution = 2131299950;
    public static final int zookremote_info_time = 2131299951;
    public static final int zookremote_process_title = 2131299952;
    /**
     * Declared last, although its value, 2131296280, is 66 below
     * accessibility_action_clickable_span and so lower than every other field here. It is also the
     * only name in this class that starts with a capital letter.
     */
    public static final int FuncKey_Flipper = 2131296280;
}
