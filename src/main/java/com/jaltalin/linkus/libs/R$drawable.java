/*
 * Holds int constants that name drawable resources, one public static final field per resource, so
 * other code refers to each drawable by a field name rather than a raw number. The class has no
 * state and no behaviour: it is final, its only constructor is private, and every field is a
 * constant initialised with a literal. Because each field is a compile-time constant, the Java
 * compiler copies its value into any class that reads it. Changing a value here therefore does not
 * reach already-compiled callers until they are recompiled as well.
 */
package com.jaltalin.linkus.libs;

/**
 * Only the static fields are usable, since the private constructor blocks instances and final
 * blocks subclasses that might try to add state.
 */
public final class R$drawable {
    /**
     * Field names run in alphabetical order and the values rise with them, starting at 2131230727
     * here. Each value is distinct, so any two fields can be told apart by value alone. This
     * matters when fields are used as case labels in a switch, where two equal constants would
     * fail to compile.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
    public static final int abc_action_bar_item_background_material = 2131230728;
    public static final int abc_btn_borderless_material = 2131230729;
    public static final int abc_btn_check_material = 2131230730;
    public static final int abc_btn_check_material_anim = 2131230731;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
    public static final int abc_btn_colored_material = 2131230734;
    public static final int abc_btn_default_mtrl_shape = 2131230735;
    public static final int abc_btn_radio_material = 2131230736;
    public static final int abc_btn_radio_material_anim = 2131230737;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
    public static final int abc_cab_background_internal_bg = 2131230742;
    public static final int abc_cab_background_top_material = 2131230743;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230744;
    public static final int abc_control_background_material = 2131230745;
    public static final int abc_dialog_material_background = 2131230746;
    public static final int abc_edit_text_material = 2131230747;
    public static final int abc_ic_ab_back_material = 2131230748;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
    public static final int abc_ic_clear_material = 2131230750;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
    public static final int abc_ic_go_search_api_material = 2131230752;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
    public static final int abc_ic_menu_overflow_material = 2131230755;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
    public static final int abc_ic_search_api_material = 2131230759;
    public static final int abc_ic_star_black_16dp = 2131230760;
    public static final int abc_ic_star_black_36dp = 2131230761;
    public static final int abc_ic_star_black_48dp = 2131230762;
    public static final int abc_ic_star_half_black_16dp = 2131230763;
    public static final int abc_ic_star_half_black_36dp = 2131230764;
    public static final int abc_ic_star_half_black_48dp = 2131230765;
    public static final int abc_ic_voice_search_api_material = 2131230766;
    public static final int abc_item_background_holo_dark = 2131230767;
    public static final int abc_item_background_holo_light = 2131230768;
    public static final int abc_list_divider_material = 2131230769;
    public static final int abc_list_divider_mtrl_alpha = 2131230770;
    public static final int abc_list_focused_holo = 2131230771;
    public static final int abc_list_longpressed_holo = 2131230772;
    public static final int abc_list_pressed_holo_dark = 2131230773;
    public static final int abc_list_pressed_holo_light = 2131230774;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230775;
    public static final int abc_list_selector_background_transition_holo_light = 2131230776;
    public static final int abc_list_selector_disabled_holo_dark = 2131230777;
    public static final int abc_list_selector_disabled_holo_light = 2131230778;
    public static final int abc_list_selector_holo_dark = 2131230779;
    public static final int abc_list_selector_holo_light = 2131230780;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230781;
    public static final int abc_popup_background_mtrl_mult = 2131230782;
    public static final int abc_ratingbar_indicator_material = 2131230783;
    public static final int abc_ratingbar_material = 2131230784;
    public static final int abc_ratingbar_small_material = 2131230785;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230786;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230787;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230788;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230789;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230790;
    public static final int abc_seekbar_thumb_material = 2131230791;
    public static final int abc_seekbar_tick_mark_material = 2131230792;
    public static final int abc_seekbar_track_material = 2131230793;
    public static final int abc_spinner_mtrl_am_alpha = 2131230794;
    public static final int abc_spinner_textfield_background_material = 2131230795;
    public static final int abc_switch_thumb_material = 2131230796;
    public static final int abc_switch_track_mtrl_alpha = 2131230797;
    public static final int abc_tab_indicator_material = 2131230798;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230799;
    public static final int abc_text_cursor_material = 2131230800;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230801;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230802;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230803;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230804;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230805;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230806;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230807;
    public static final int abc_textfield_default_mtrl_alpha = 2131230808;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230809;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230810;
    public static final int abc_textfield_search_material = 2131230811;
    /**
     * The values rise by one through the group that ends here.
     */
    public static final int abc_vector_test = 2131230812;
    /**
     * The value skips from 2131230812 to 2131230814 at this field. Nothing in this class relies on
     * the values being consecutive, only on each being distinct.
     */
    public static final int actionsheet_bottom_selector = 2131230814;
    public static final int actionsheet_middle_selector = 2131230815;
    public static final int actionsheet_single_selector = 2131230816;
    public static final int actionsheet_top_selector = 2131230817;
    /**
     * The values here are not contiguous: 2131230828 is followed by 2131230831, then 2131230833.
     * Arithmetic on a field, such as adding one to reach the "next" drawable, would not give a
     * neighbouring name.
     */
    public static final int avd_hide_password = 2131230827;
    public static final int avd_show_password = 2131230828;
    public static final int bg_searchbar = 2131230831;
    public static final int brvah_sample_footer_loading = 2131230833;
    public static final int brvah_sample_footer_loading_progress = 2131230834;
    public static final int btn_back = 2131230835;
    public static final int btn_checkbox_checked_mtrl = 2131230836;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230837;
    public static final int btn_checkbox_unchecked_mtrl = 2131230838;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230839;
    public static final int btn_radio_off_mtrl = 2131230840;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230841;
    public static final int btn_radio_on_mtrl = 2131230842;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230843;
    /**
     * The largest jump so far occurs here, from 2131230843 to 2131230901. A maintainer adding a
     * field must take its value from the same source as the others rather than picking the next
     * free number by hand.
     */
    public static final int default_page_network = 2131230901;
    public static final int delete_white = 2131230905;
    public static final int delgray = 2131230906;
    public static final int design_bottom_navigation_item_background = 2131230907;
    public static final int design_fab_background = 2131230908;
    public static final int design_ic_visibility = 2131230909;
    public static final int design_ic_visibility_off = 2131230910;
    public static final int design_password_eye = 2131230911;
    public static final int design_snackbar_background = 2131230912;
    /**
     * This single field sits between two runs, with 2131230912 before it and 2131230967 after it.
     */
    public static final int error = 2131230929;
    public static final int ic_clock_black_24dp = 2131230967;
    public static final int ic_keyboard_black_24dp = 2131230977;
    public static final int ic_mtrl_checked_circle = 2131230978;
    public static final int ic_mtrl_chip_checked_black = 2131230979;
    public static final int ic_mtrl_chip_checked_circle = 2131230980;
    public static final int ic_mtrl_chip_close_circle = 2131230981;
    public static final int ic_searchbar_delete = 2131230991;
    public static final int ic_searchbar_find = 2131230992;
    public static final int ic_toolbar_add = 2131230995;
    public static final int ic_toolbar_search = 2131231001;
    /**
     * The values continue to rise but with wide spacing. For example, 2131231001 is followed by
     * 2131231026 here and then 2131231105, so a gap is not a sign of a problem.
     */
    public static final int icon_dial_delete = 2131231026;
    public static final int keyboard_normal_add = 2131231105;
    public static final int keyboard_press_add = 2131231107;
    public static final int material_cursor_drawable = 2131231119;
    public static final int material_ic_calendar_black_24dp = 2131231120;
    public static final int material_ic_clear_black_24dp = 2131231121;
    public static final int material_ic_edit_black_24dp = 2131231122;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231123;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231124;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231125;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231126;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131231127;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131231128;
    public static final int mtrl_dialog_background = 2131231139;
    public static final int mtrl_dropdown_arrow = 2131231140;
    public static final int mtrl_ic_arrow_drop_down = 2131231141;
    public static final int mtrl_ic_arrow_drop_up = 2131231142;
    public static final int mtrl_ic_cancel = 2131231143;
    public static final int mtrl_ic_error = 2131231144;
    public static final int mtrl_popupmenu_background = 2131231145;
    public static final int mtrl_popupmenu_background_dark = 2131231146;
    public static final int mtrl_tabs_default_indicator = 2131231147;
    public static final int navigation_empty_icon = 2131231150;
    /**
     * A long consecutive run starts here, from 2131231286 through 2131231300. Inserting a name in
     * the middle of such a run without giving it a distinct value would collide with a neighbour.
     */
    public static final int notification_action_background = 2131231286;
    public static final int notification_bg = 2131231287;
    public static final int notification_bg_low = 2131231288;
    public static final int notification_bg_low_normal = 2131231289;
    public static final int notification_bg_low_pressed = 2131231290;
    public static final int notification_bg_normal = 2131231291;
    public static final int notification_bg_normal_pressed = 2131231292;
    public static final int notification_icon_background = 2131231293;
    public static final int notification_template_icon_bg = 2131231294;
    public static final int notification_template_icon_low_bg = 2131231295;
    public static final int notification_tile_bg = 2131231296;
    public static final int notify_panel_notification_icon_bg = 2131231297;
    /**
     * The name is kept exactly as spelled, since callers bind to this identifier and renaming it
     * breaks every reference at compile time.
     */
    public static final int notifycation_100 = 2131231298;
    public static final int permission_shape_wait_background = 2131231299;
    public static final int play_back = 2131231300;
    public static final int progress_bar_states = 2131231302;
    public static final int round_indicator_bg = 2131231307;
    public static final int selector_dial_add = 2131231319;
    public static final int selector_dial_bg = 2131231320;
    public static final int selector_incall_btn_transparent_bg = 2131231333;
    /**
     * The dialog shapes below use consecutive values from 2131231365 to 2131231377.
     */
    public static final int shape_dial_pad = 2131231365;
    public static final int shape_dialog_all_bg = 2131231366;
    public static final int shape_dialog_bottom_normal = 2131231367;
    public static final int shape_dialog_bottom_pressed = 2131231368;
    public static final int shape_dialog_middle_normal = 2131231369;
    public static final int shape_dialog_middle_pressed = 2131231370;
    public static final int shape_dialog_round = 2131231371;
    public static final int shape_dialog_single_normal = 2131231372;
    public static final int shape_dialog_single_pressed = 2131231373;
    public static final int shape_dialog_title = 2131231374;
    public static final int shape_dialog_top_normal = 2131231375;
    public static final int shape_dialog_top_pressed = 2131231376;
    public static final int shape_dialog_top_round = 2131231377;
    /**
     * Left and right variants are not adjacent in value. 2131231389 is followed by 2131231392, so
     * code must not derive one variant's value from the other's.
     */
    public static final int shape_left_round_rect_blue = 2131231388;
    public static final int shape_left_round_rect_white = 2131231389;
    public static final int shape_right_round_rect_blue = 2131231392;
    public static final int shape_right_round_rect_white = 2131231393;
    public static final int shape_round_rect_translucent_black = 2131231398;
    public static final int shape_sidebar_bg = 2131231402;
    public static final int sr_classic_arrow_icon = 2131231407;
    /**
     * The values near the end stay ascending, from 2131231429 up to the last field at 2131231439.
     */
    public static final int test_custom_background = 2131231429;
    public static final int tooltip_frame_dark = 2131231430;
    public static final int tooltip_frame_light = 2131231431;
    public static final int wheel_bg = 2131231438;
    public static final int wheel_val = 2131231439;

    /**
     * The class has no instance fields or methods, so creating an instance would serve no purpose.
     * This private constructor is the only one, which means no code outside the class can call new
     * on it.
     */
    private R$drawable() {
    }
}
