/*
 * Maps each layout resource name to a fixed int ID, one public static final int field per layout,
 * with no methods and nothing that changes at run time. All values share the high 16 bits 0x7f0d,
 * and the low 16 bits rise by one per field, from 0x0000 at the first entry to 0x01b8 at the last,
 * so the 441 fields fill one unbroken block. Fields appear in ascending ASCII order of name, which
 * puts the underscore-led names ahead of every lowercase one. Each field is a constant set from a
 * literal, so Java copies its value into any class that reads it when that class is compiled, and
 * a changed value here reaches callers only once they are recompiled too.
 */
package com.jaltalin.linkus;

/**
 * Holds only static constants, so nothing in it needs an instance; final blocks subclassing, and
 * with no constructor declared Java still supplies the default public one. An ID here is a bare
 * int, so the compiler accepts any int where a layout ID is wanted and cannot tell a layout ID
 * from any other number.
 */
public final class R$layout {
    /**
     * First entry, at index 0. A field's index is its value minus 0x7f0d0000, so any index can be
     * read straight off the literal. Names that start with an underscore sort first because
     * underscore (0x5F) is below lowercase a (0x61) in ASCII, which is why this block opens the
     * list.
     */
    public static final int _xpopup_adapter_text = 0x7f0d0000;
    public static final int _xpopup_adapter_text_match = 0x7f0d0001;
    public static final int _xpopup_attach_impl_list = 0x7f0d0002;
    public static final int _xpopup_attach_popup_view = 0x7f0d0003;
    public static final int _xpopup_bottom_impl_list = 0x7f0d0004;
    public static final int _xpopup_bottom_popup_view = 0x7f0d0005;
    public static final int _xpopup_center_impl_confirm = 0x7f0d0006;
    public static final int _xpopup_center_impl_list = 0x7f0d0007;
    public static final int _xpopup_center_impl_loading = 0x7f0d0008;
    public static final int _xpopup_center_popup_view = 0x7f0d0009;
    public static final int _xpopup_divider = 0x7f0d000a;
    public static final int _xpopup_drawer_popup_view = 0x7f0d000b;
    public static final int _xpopup_fullscreen_popup_view = 0x7f0d000c;
    public static final int _xpopup_image_viewer_popup_view = 0x7f0d000d;
    /**
     * Differs from the next name only by the underscore between part and shadow, yet the two hold
     * separate IDs, 0x7f0d000e and 0x7f0d000f. Because both are plain ints, using one in place of
     * the other compiles and points at a different layout; nothing here or in the language flags
     * the mix-up.
     */
    public static final int _xpopup_part_shadow_popup_view = 0x7f0d000e;
    public static final int _xpopup_partshadow_popup_view = 0x7f0d000f;
    /**
     * Opens the abc_ block, indexes 0x10 to 0x2b (16 to 43), 28 entries in all. Block edges come
     * only from the name sort, not from any marker in the class, so the prefix groups here are a
     * reading aid and carry no meaning in the code.
     */
    public static final int abc_action_bar_title_item = 0x7f0d0010;
    public static final int abc_action_bar_up_container = 0x7f0d0011;
    public static final int abc_action_menu_item_layout = 0x7f0d0012;
    public static final int abc_action_menu_layout = 0x7f0d0013;
    public static final int abc_action_mode_bar = 0x7f0d0014;
    public static final int abc_action_mode_close_item_material = 0x7f0d0015;
    public static final int abc_activity_chooser_view = 0x7f0d0016;
    public static final int abc_activity_chooser_view_list_item = 0x7f0d0017;
    public static final int abc_alert_dialog_button_bar_material = 0x7f0d0018;
    public static final int abc_alert_dialog_material = 0x7f0d0019;
    public static final int abc_alert_dialog_title_material = 0x7f0d001a;
    public static final int abc_cascading_menu_item_layout = 0x7f0d001b;
    public static final int abc_dialog_title_material = 0x7f0d001c;
    public static final int abc_expanded_menu_layout = 0x7f0d001d;
    public static final int abc_list_menu_item_checkbox = 0x7f0d001e;
    public static final int abc_list_menu_item_icon = 0x7f0d001f;
    public static final int abc_list_menu_item_layout = 0x7f0d0020;
    public static final int abc_list_menu_item_radio = 0x7f0d0021;
    public static final int abc_popup_menu_header_item_layout = 0x7f0d0022;
    public static final int abc_popup_menu_item_layout = 0x7f0d0023;
    public static final int abc_screen_content_include = 0x7f0d0024;
    public static final int abc_screen_simple = 0x7f0d0025;
    public static final int abc_screen_simple_overlay_action_mode = 0x7f0d0026;
    public static final int abc_screen_toolbar = 0x7f0d0027;
    public static final int abc_search_dropdown_item_icons_2line = 0x7f0d0028;
    public static final int abc_search_view = 0x7f0d0029;
    public static final int abc_select_dialog_material = 0x7f0d002a;
    public static final int abc_tooltip = 0x7f0d002b;
    /**
     * Falls between abc_tooltip and activity_about because the names first differ at b versus c
     * and then, against activity, at o versus v, which shows the ordering is by character code
     * rather than by word or prefix.
     */
    public static final int actionbar_layout = 0x7f0d002c;
    /**
     * Opens the activity_ block, the second largest here: indexes 0x2d to 0x66 (45 to 102), 58
     * entries. Each name in it stands for a separate layout ID, and similar names inside the block
     * never share a value.
     */
    public static final int activity_about = 0x7f0d002d;
    public static final int activity_about_update_notifycation = 0x7f0d002e;
    public static final int activity_add_to_mobile = 0x7f0d002f;
    public static final int activity_advance_options = 0x7f0d0030;
    public static final int activity_already_login = 0x7f0d0031;
    public static final int activity_audio_options = 0x7f0d0032;
    public static final int activity_auto_switch = 0x7f0d0033;
    public static final int activity_base_search = 0x7f0d0034;
    public static final int activity_call_container = 0x7f0d0035;
    public static final int activity_call_options = 0x7f0d0036;
    /**
     * Sorts after activity_call_options although both share the stem activity_call: at the next
     * character underscore (0x5F) comes before l (0x6C). So calllog lands after call_options and
     * then callwarding follows, since w is above l.
     */
    public static final int activity_calllog_detail = 0x7f0d0037;
    public static final int activity_callwarding_setting = 0x7f0d0038;
    public static final int activity_common_recyclerview = 0x7f0d0039;
    public static final int activity_common_web = 0x7f0d003a;
    public static final int activity_conference_new = 0x7f0d003b;
    public static final int activity_connect_error = 0x7f0d003c;
    public static final int activity_create_contacts = 0x7f0d003d;
    public static final int activity_endisable_service = 0x7f0d003e;
    public static final int activity_extension_contact_detail = 0x7f0d003f;
    public static final int activity_g_v_detail = 0x7f0d0040;
    public static final int activity_gd_pr = 0x7f0d0041;
    public static final int activity_help_and_feedback = 0x7f0d0042;
    public static final int activity_im_contacts = 0x7f0d0043;
    public static final int activity_im_forward = 0x7f0d0044;
    public static final int activity_image_crop = 0x7f0d0045;
    public static final int activity_info_container = 0x7f0d0046;
    public static final int activity_login = 0x7f0d0047;
    /**
     * Worked index: 0x7f0d0048 minus 0x7f0d0000 leaves 0x48, which is 72, so this is the 73rd
     * field counting from _xpopup_adapter_text at 0. The same subtraction turns any value in the
     * class into its position.
     */
    public static final int activity_main = 0x7f0d0048;
    public static final int activity_me = 0x7f0d0049;
    public static final int activity_mobile_contact_detail = 0x7f0d004a;
    public static final int activity_nfc = 0x7f0d004b;
    public static final int activity_nfc_read_page = 0x7f0d004c;
    public static final int activity_nfc_write_page = 0x7f0d004d;
    public static final int activity_personal_info = 0x7f0d004e;
    public static final int activity_photo = 0x7f0d004f;
    public static final int activity_prefix_detail = 0x7f0d0050;
    public static final int activity_presence = 0x7f0d0051;
    public static final int activity_presence_call_forwarding = 0x7f0d0052;
    public static final int activity_presence_common = 0x7f0d0053;
    public static final int activity_presence_detail = 0x7f0d0054;
    public static final int activity_presence_dynamic_agent = 0x7f0d0055;
    public static final int activity_presence_info = 0x7f0d0056;
    public static final int activity_presence_ring_strategy = 0x7f0d0057;
    public static final int activity_presence_ring_timeout = 0x7f0d0058;
    public static final int activity_presence_temporarily = 0x7f0d0059;
    public static final int activity_presence_voicemail_greeting = 0x7f0d005a;
    public static final int activity_setting = 0x7f0d005b;
    public static final int activity_setting_auto_switch_edit = 0x7f0d005c;
    public static final int activity_setting_bug_report = 0x7f0d005d;
    public static final int activity_setting_bug_report_detail = 0x7f0d005e;
    public static final int activity_setting_codec = 0x7f0d005f;
    public static final int activity_setting_message_notification = 0x7f0d0060;
    public static final int activity_setting_password = 0x7f0d0061;
    public static final int activity_setting_prefix = 0x7f0d0062;
    public static final int activity_team_info = 0x7f0d0063;
    public static final int activity_team_member_list = 0x7f0d0064;
    public static final int activity_user_property_setting = 0x7f0d0065;
    public static final int activity_welcome = 0x7f0d0066;
    /**
     * Three base_ entries take 0x67, 0x68 and 0x69 in a row. Their order (empty, loading, retry)
     * is only alphabetical and says nothing about any order in which the layouts are shown.
     */
    public static final int base_empty = 0x7f0d0067;
    public static final int base_loading = 0x7f0d0068;
    public static final int base_retry = 0x7f0d0069;
    public static final int brvah_quick_view_load_more = 0x7f0d006a;
    public static final int call_forward_dialog = 0x7f0d006b;
    public static final int custom_dialog = 0x7f0d006c;
    public static final int custom_view_load_more = 0x7f0d006d;
    /**
     * Opens the design_ block, indexes 0x6e to 0x7c (110 to 124), 15 entries. Among them
     * design_layout_snackbar and design_layout_snackbar_include sit next to each other because the
     * longer name only extends the shorter one.
     */
    public static final int design_bottom_navigation_item = 0x7f0d006e;
    public static final int design_bottom_sheet_dialog = 0x7f0d006f;
    public static final int design_layout_snackbar = 0x7f0d0070;
    public static final int design_layout_snackbar_include = 0x7f0d0071;
    public static final int design_layout_tab_icon = 0x7f0d0072;
    public static final int design_layout_tab_text = 0x7f0d0073;
    public static final int design_menu_item_action_area = 0x7f0d0074;
    public static final int design_navigation_item = 0x7f0d0075;
    public static final int design_navigation_item_header = 0x7f0d0076;
    public static final int design_navigation_item_separator = 0x7f0d0077;
    public static final int design_navigation_item_subheader = 0x7f0d0078;
    public static final int design_navigation_menu = 0x7f0d0079;
    public static final int design_navigation_menu_item = 0x7f0d007a;
    public static final int design_text_input_end_icon = 0x7f0d007b;
    public static final int design_text_input_start_icon = 0x7f0d007c;
    /**
     * Three dialog_ entries at 0x7d, 0x7e and 0x7f. They are separate from call_forward_dialog and
     * custom_dialog higher up, because the sort keys on the start of a name and not on its dialog
     * suffix.
     */
    public static final int dialog_fragment_number_tag = 0x7f0d007d;
    public static final int dialog_ring_timeout = 0x7f0d007e;
    public static final int dialog_temporary_time = 0x7f0d007f;
    public static final int file_browser_list_item = 0x7f0d0080;
    public static final int file_download_activity = 0x7f0d0081;
    /**
     * Opens the fragment_ block, indexes 0x82 to 0xa0 (130 to 160), 31 entries. Names that share a
     * stem, such as the fragment_conference and fragment_incall families, stay together because
     * each longer name extends the shorter one.
     */
    public static final int fragment_all_contact = 0x7f0d0082;
    public static final int fragment_call = 0x7f0d0083;
    public static final int fragment_call_log = 0x7f0d0084;
    public static final int fragment_call_tab = 0x7f0d0085;
    public static final int fragment_call_waiting = 0x7f0d0086;
    public static final int fragment_ccontact_search_p2p = 0x7f0d0087;
    public static final int fragment_ccontact_search_team = 0x7f0d0088;
    public static final int fragment_conference = 0x7f0d0089;
    public static final int fragment_conference_contacts = 0x7f0d008a;
    public static final int fragment_conference_incall = 0x7f0d008b;
    public static final int fragment_conference_loading = 0x7f0d008c;
    public static final int fragment_contact_detail = 0x7f0d008d;
    public static final int fragment_contact_search_result = 0x7f0d008e;
    public static final int fragment_dial_result = 0x7f0d008f;
    public static final int fragment_extension_empty = 0x7f0d0090;
    public static final int fragment_forward = 0x7f0d0091;
    public static final int fragment_im_contacts_search = 0x7f0d0092;
    public static final int fragment_incall = 0x7f0d0093;
    public static final int fragment_incall_contact = 0x7f0d0094;
    public static final int fragment_incall_history = 0x7f0d0095;
    public static final int fragment_incall_signature = 0x7f0d0096;
    public static final int fragment_incall_transfer = 0x7f0d0097;
    public static final int fragment_me = 0x7f0d0098;
    public static final int fragment_multi_party_call_manager = 0x7f0d0099;
    public static final int fragment_news_code_scan = 0x7f0d009a;
    public static final int fragment_nfc_bottom = 0x7f0d009b;
    public static final int fragment_nfc_read_list = 0x7f0d009c;
    public static final int fragment_record_list = 0x7f0d009d;
    public static final int fragment_ring = 0x7f0d009e;
    public static final int fragment_vertical_rv = 0x7f0d009f;
    public static final int fragment_voice_mail_list = 0x7f0d00a0;
    public static final int hms_download_progress = 0x7f0d00a1;
    /**
     * Opens the item_ block, indexes 0xa2 to 0xd8 (162 to 216), 55 entries. Like the rest, each
     * entry is a unique value in the contiguous range, so two items can never resolve to the same
     * layout through this class.
     */
    public static final int item_agent_action = 0x7f0d00a2;
    public static final int item_alphalist_catalog = 0x7f0d00a3;
    public static final int item_auto_switch = 0x7f0d00a4;
    /**
     * Sorts ahead of item_calllog_combine on the next line for the same reason as the activity_
     * pair above: after item_call, underscore (0x5F) is lower than l (0x6C). So
     * item_call_log_number takes 0xa5 and item_calllog_combine takes 0xa6.
     */
    public static final int item_call_log_number = 0x7f0d00a5;
    public static final int item_calllog_combine = 0x7f0d00a6;
    public static final int item_calllog_detail_time = 0x7f0d00a7;
    public static final int item_codec = 0x7f0d00a8;
    public static final int item_conference_combine = 0x7f0d00a9;
    public static final int item_conference_ext = 0x7f0d00aa;
    public static final int item_conference_incall = 0x7f0d00ab;
    public static final int item_conference_mob = 0x7f0d00ac;
    public static final int item_conference_new = 0x7f0d00ad;
    public static final int item_contact_detail = 0x7f0d00ae;
    public static final int item_contact_field = 0x7f0d00af;
    public static final int item_contacts_add = 0x7f0d00b0;
    public static final int item_contacts_combine = 0x7f0d00b1;
    public static final int item_contacts_mobile = 0x7f0d00b2;
    public static final int item_dialog_number_tag = 0x7f0d00b3;
    /**
     * item_dialpad and item_dialpad_black hold separate IDs (0xb4 and 0xb5), as do layout_dialpad
     * and layout_dialpad_black further down. Code that chooses a variant has to pick the matching
     * constant itself; nothing in this class links a variant to its base name.
     */
    public static final int item_dialpad = 0x7f0d00b4;
    public static final int item_dialpad_black = 0x7f0d00b5;
    public static final int item_empty = 0x7f0d00b6;
    public static final int item_extension_combine = 0x7f0d00b7;
    public static final int item_extension_contact = 0x7f0d00b8;
    public static final int item_extension_detail = 0x7f0d00b9;
    public static final int item_gv_details = 0x7f0d00ba;
    public static final int item_im_ext_group = 0x7f0d00bb;
    public static final int item_im_forward = 0x7f0d00bc;
    public static final int item_im_group_photo = 0x7f0d00bd;
    public static final int item_incall_btn = 0x7f0d00be;
    public static final int item_incall_contact = 0x7f0d00bf;
    public static final int item_me_info = 0x7f0d00c0;
    public static final int item_me_presence = 0x7f0d00c1;
    public static final int item_mobile_combine = 0x7f0d00c2;
    public static final int item_mobile_contact = 0x7f0d00c3;
    public static final int item_msg_notification = 0x7f0d00c4;
    public static final int item_multi_party_call_manager = 0x7f0d00c5;
    public static final int item_nfc_read = 0x7f0d00c6;
    public static final int item_nfc_write = 0x7f0d00c7;
    public static final int item_popup_group = 0x7f0d00c8;
    public static final int item_popup_menu = 0x7f0d00c9;
    public static final int item_popup_sound = 0x7f0d00ca;
    public static final int item_presence = 0x7f0d00cb;
    public static final int item_presence_temporary = 0x7f0d00cc;
    public static final int item_problem_option = 0x7f0d00cd;
    public static final int item_record_list = 0x7f0d00ce;
    public static final int item_ring_contact = 0x7f0d00cf;
    public static final int item_ring_step = 0x7f0d00d0;
    public static final int item_ring_timeout = 0x7f0d00d1;
    public static final int item_select_member = 0x7f0d00d2;
    public static final int item_setting_prefix = 0x7f0d00d3;
    public static final int item_sheet_dialog = 0x7f0d00d4;
    public static final int item_team_member = 0x7f0d00d5;
    public static final int item_tip_bar = 0x7f0d00d6;
    public static final int item_user_property = 0x7f0d00d7;
    public static final int item_voice_mail_list = 0x7f0d00d8;
    /**
     * Opens the layout_ block, indexes 0xd9 to 0xfe (217 to 254), 38 entries. Because every field
     * is a compile-time constant, these values can serve as case labels in a Java switch, which an
     * ordinary instance field could not.
     */
    public static final int layout_actionsheet = 0x7f0d00d9;
    public static final int layout_add_contact = 0x7f0d00da;
    public static final int layout_add_select = 0x7f0d00db;
    /**
     * layout_always (0xdc) and layout_pseries_always (0xf2) share a suffix but sit 22 entries
     * apart, since the sort keys on the start of the name; the same split applies to the no_answer
     * and when_busy pairs. They are distinct IDs with no link between them here.
     */
    public static final int layout_always = 0x7f0d00dc;
    public static final int layout_call_quality_dialog = 0x7f0d00dd;
    public static final int layout_cdr_empty = 0x7f0d00de;
    public static final int layout_cdr_retry = 0x7f0d00df;
    public static final int layout_checkbox = 0x7f0d00e0;
    public static final int layout_dialpad = 0x7f0d00e1;
    public static final int layout_dialpad_black = 0x7f0d00e2;
    public static final int layout_double_text_switch = 0x7f0d00e3;
    public static final int layout_filter_alphalist = 0x7f0d00e4;
    public static final int layout_group_header = 0x7f0d00e5;
    public static final int layout_hwgdpr_dialog = 0x7f0d00e6;
    public static final int layout_im_ext_group = 0x7f0d00e7;
    public static final int layout_list_view_footer = 0x7f0d00e8;
    public static final int layout_login_info = 0x7f0d00e9;
    public static final int layout_login_server = 0x7f0d00ea;
    public static final int layout_network_error = 0x7f0d00eb;
    public static final int layout_no_answer = 0x7f0d00ec;
    public static final int layout_pc_logout_dialog = 0x7f0d00ed;
    public static final int layout_popup_group = 0x7f0d00ee;
    public static final int layout_popup_menu = 0x7f0d00ef;
    public static final int layout_popup_sound = 0x7f0d00f0;
    public static final int layout_progress_dialog = 0x7f0d00f1;
    public static final int layout_pseries_always = 0x7f0d00f2;
    public static final int layout_pseries_no_answer = 0x7f0d00f3;
    public static final int layout_pseries_when_busy = 0x7f0d00f4;
    public static final int layout_recording_empty = 0x7f0d00f5;
    public static final int layout_recording_retry = 0x7f0d00f6;
    /**
     * layout_ring_step is 0xf7 and layout_ring_step_, which only adds a trailing underscore, is
     * 0xf8. The shorter name sorts first because it is a prefix of the longer. A reference has to
     * use the exact spelling, since dropping the underscore silently gives the other ID.
     */
    public static final int layout_ring_step = 0x7f0d00f7;
    public static final int layout_ring_step_ = 0x7f0d00f8;
    public static final int layout_tip_bar = 0x7f0d00f9;
    public static final int layout_update_setting = 0x7f0d00fa;
    public static final int layout_upgrade_dialog = 0x7f0d00fb;
    public static final int layout_voice_mail_empty = 0x7f0d00fc;
    public static final int layout_voice_mail_retry = 0x7f0d00fd;
    public static final int layout_when_busy = 0x7f0d00fe;
    /**
     * Worked boundary: this entry is 0x00ff (255) and the next is 0x0100 (256). The count rolls
     * past 0xff inside the low 16 bits and leaves the 0x7f0d prefix unchanged, so the block stays
     * contiguous across the byte edge.
     */
    public static final int material_chip_input_combo = 0x7f0d00ff;
    public static final int material_clock_display = 0x7f0d0100;
    public static final int material_clock_display_divider = 0x7f0d0101;
    public static final int material_clock_period_toggle = 0x7f0d0102;
    public static final int material_clock_period_toggle_land = 0x7f0d0103;
    public static final int material_clockface_textview = 0x7f0d0104;
    public static final int material_clockface_view = 0x7f0d0105;
    public static final int material_radial_view_group = 0x7f0d0106;
    public static final int material_textinput_timepicker = 0x7f0d0107;
    public static final int material_time_chip = 0x7f0d0108;
    public static final int material_time_input = 0x7f0d0109;
    public static final int material_timepicker = 0x7f0d010a;
    public static final int material_timepicker_dialog = 0x7f0d010b;
    public static final int material_timepicker_textinput_display = 0x7f0d010c;
    /**
     * Opens the mdtp_ block, 0x10d to 0x11c. Each name that has a _v2 twin is followed directly by
     * it, for example 0x10d and 0x10e for the date picker dialog. The sort puts them together
     * because the twin only extends the base name, yet each holds its own value.
     */
    public static final int mdtp_date_picker_dialog = 0x7f0d010d;
    public static final int mdtp_date_picker_dialog_v2 = 0x7f0d010e;
    public static final int mdtp_date_picker_header_view = 0x7f0d010f;
    public static final int mdtp_date_picker_header_view_v2 = 0x7f0d0110;
    public static final int mdtp_date_picker_selected_date = 0x7f0d0111;
    public static final int mdtp_date_picker_selected_date_v2 = 0x7f0d0112;
    public static final int mdtp_date_picker_view_animator = 0x7f0d0113;
    public static final int mdtp_date_picker_view_animator_v2 = 0x7f0d0114;
    public static final int mdtp_daypicker_group = 0x7f0d0115;
    public static final int mdtp_done_button = 0x7f0d0116;
    public static final int mdtp_time_header_label = 0x7f0d0117;
    public static final int mdtp_time_picker_dialog = 0x7f0d0118;
    public static final int mdtp_time_picker_dialog_v2 = 0x7f0d0119;
    public static final int mdtp_time_title_view = 0x7f0d011a;
    public static final int mdtp_time_title_view_v2 = 0x7f0d011b;
    public static final int mdtp_year_label_text_view = 0x7f0d011c;
    /**
     * message_ entries run 0x11d to 0x120, then msg_info_item takes 0x121 because mes sorts before
     * msg at the third letter (e below g). The two prefixes therefore do not interleave.
     */
    public static final int message_info_activity = 0x7f0d011d;
    public static final int message_search_activity = 0x7f0d011e;
    public static final int message_search_empty_view = 0x7f0d011f;
    public static final int message_search_list_view_item = 0x7f0d0120;
    public static final int msg_info_item = 0x7f0d0121;
    /**
     * Opens the mtrl_ block, indexes 0x122 to 0x13d (290 to 317), 28 entries. It follows
     * msg_info_item because msg and mtrl first differ at s versus t.
     */
    public static final int mtrl_alert_dialog = 0x7f0d0122;
    public static final int mtrl_alert_dialog_actions = 0x7f0d0123;
    public static final int mtrl_alert_dialog_title = 0x7f0d0124;
    public static final int mtrl_alert_select_dialog_item = 0x7f0d0125;
    public static final int mtrl_alert_select_dialog_multichoice = 0x7f0d0126;
    public static final int mtrl_alert_select_dialog_singlechoice = 0x7f0d0127;
    public static final int mtrl_calendar_day = 0x7f0d0128;
    public static final int mtrl_calendar_day_of_week = 0x7f0d0129;
    public static final int mtrl_calendar_days_of_week = 0x7f0d012a;
    public static final int mtrl_calendar_horizontal = 0x7f0d012b;
    public static final int mtrl_calendar_month = 0x7f0d012c;
    public static final int mtrl_calendar_month_labeled = 0x7f0d012d;
    public static final int mtrl_calendar_month_navigation = 0x7f0d012e;
    public static final int mtrl_calendar_months = 0x7f0d012f;
    public static final int mtrl_calendar_vertical = 0x7f0d0130;
    public static final int mtrl_calendar_year = 0x7f0d0131;
    public static final int mtrl_layout_snackbar = 0x7f0d0132;
    public static final int mtrl_layout_snackbar_include = 0x7f0d0133;
    public static final int mtrl_picker_actions = 0x7f0d0134;
    public static final int mtrl_picker_dialog = 0x7f0d0135;
    public static final int mtrl_picker_fullscreen = 0x7f0d0136;
    public static final int mtrl_picker_header_dialog = 0x7f0d0137;
    public static final int mtrl_picker_header_fullscreen = 0x7f0d0138;
    public static final int mtrl_picker_header_selection_text = 0x7f0d0139;
    public static final int mtrl_picker_header_title_text = 0x7f0d013a;
    public static final int mtrl_picker_header_toggle = 0x7f0d013b;
    public static final int mtrl_picker_text_input_date = 0x7f0d013c;
    public static final int mtrl_picker_text_input_date_range = 0x7f0d013d;
    /**
     * Opens the nim_ block, the largest here: 0x13e to 0x18d, 80 entries (0x18d minus 0x13e is
     * 0x4f, 79, plus one). The nim_message_item family below stays together because each variant
     * name extends the base name with an underscore suffix.
     */
    public static final int nim_action_bar_right_clickable_tv = 0x7f0d013e;
    public static final int nim_actions_item_layout = 0x7f0d013f;
    public static final int nim_advanced_team_announce_list_item = 0x7f0d0140;
    public static final int nim_ait_contact_label_item = 0x7f0d0141;
    public static final int nim_ait_contact_robot_item = 0x7f0d0142;
    public static final int nim_ait_contact_team_member_item = 0x7f0d0143;
    public static final int nim_capture_video_activity = 0x7f0d0144;
    public static final int nim_contact_select_area_item = 0x7f0d0145;
    public static final int nim_contact_text_item = 0x7f0d0146;
    public static final int nim_contacts_abc_item = 0x7f0d0147;
    public static final int nim_contacts_item = 0x7f0d0148;
    public static final int nim_contacts_select = 0x7f0d0149;
    public static final int nim_contacts_select_item = 0x7f0d014a;
    public static final int nim_crop_image_activity = 0x7f0d014b;
    public static final int nim_custom_dialog_list_item = 0x7f0d014c;
    public static final int nim_easy_alert_dialog_bottom_button = 0x7f0d014d;
    public static final int nim_easy_alert_dialog_default_layout = 0x7f0d014e;
    public static final int nim_easy_alert_dialog_title = 0x7f0d014f;
    public static final int nim_easy_alert_dialog_with_edit_text = 0x7f0d0150;
    public static final int nim_easy_alert_dialog_with_listview = 0x7f0d0151;
    public static final int nim_easy_progress_dialog = 0x7f0d0152;
    public static final int nim_emoji_item = 0x7f0d0153;
    public static final int nim_emoji_layout = 0x7f0d0154;
    public static final int nim_image_layout_multi_touch = 0x7f0d0155;
    public static final int nim_list_activity_layout = 0x7f0d0156;
    public static final int nim_listview_refresh = 0x7f0d0157;
    public static final int nim_media_item_date = 0x7f0d0158;
    public static final int nim_media_item_normal = 0x7f0d0159;
    public static final int nim_menu_dialog = 0x7f0d015a;
    public static final int nim_menu_dialog_item = 0x7f0d015b;
    public static final int nim_message_activity = 0x7f0d015c;
    public static final int nim_message_activity_actions_layout = 0x7f0d015d;
    public static final int nim_message_activity_bottom_layout = 0x7f0d015e;
    public static final int nim_message_activity_text_layout = 0x7f0d015f;
    public static final int nim_message_fragment = 0x7f0d0160;
    /**
     * Base entry at 0x161, with its variants following from 0x162 to 0x16c. Each variant has a
     * separate ID, so code that picks a message layout by kind must choose the matching constant;
     * no field here groups them.
     */
    public static final int nim_message_item = 0x7f0d0161;
    public static final int nim_message_item_audio = 0x7f0d0162;
    public static final int nim_message_item_file = 0x7f0d0163;
    public static final int nim_message_item_notification = 0x7f0d0164;
    public static final int nim_message_item_picture = 0x7f0d0165;
    public static final int nim_message_item_robot = 0x7f0d0166;
    public static final int nim_message_item_rts = 0x7f0d0167;
    public static final int nim_message_item_sticker = 0x7f0d0168;
    public static final int nim_message_item_text = 0x7f0d0169;
    public static final int nim_message_item_thumb_progress_bar_text = 0x7f0d016a;
    public static final int nim_message_item_unknown = 0x7f0d016b;
    public static final int nim_message_item_video = 0x7f0d016c;
    public static final int nim_message_robot_image = 0x7f0d016d;
    public static final int nim_message_robot_link = 0x7f0d016e;
    public static final int nim_message_robot_text = 0x7f0d016f;
    public static final int nim_msg_list_fetch_load_more = 0x7f0d0170;
    public static final int nim_new_message_tip_layout = 0x7f0d0171;
    public static final int nim_pick_image_activity = 0x7f0d0172;
    public static final int nim_picker_album_activity = 0x7f0d0173;
    public static final int nim_picker_image_folder_activity = 0x7f0d0174;
    public static final int nim_picker_image_preview_activity = 0x7f0d0175;
    public static final int nim_picker_images_fragment = 0x7f0d0176;
    public static final int nim_picker_photo_grid_item = 0x7f0d0177;
    public static final int nim_picker_photofolder_item = 0x7f0d0178;
    public static final int nim_popup_menu_black_layout = 0x7f0d0179;
    public static final int nim_popup_menu_layout = 0x7f0d017a;
    public static final int nim_popup_menu_list_black_item = 0x7f0d017b;
    public static final int nim_popup_menu_list_item = 0x7f0d017c;
    public static final int nim_preview_image_from_camera_activity = 0x7f0d017d;
    public static final int nim_preview_image_layout_multi_touch = 0x7f0d017e;
    public static final int nim_preview_image_layout_zoom_control = 0x7f0d017f;
    public static final int nim_pull_to_refresh_header_custom = 0x7f0d0180;
    public static final int nim_read_recipt_layout = 0x7f0d0181;
    public static final int nim_recent_contact_list_item = 0x7f0d0182;
    public static final int nim_recent_contacts = 0x7f0d0183;
    public static final int nim_simple_load_more = 0x7f0d0184;
    public static final int nim_sticker_picker_view = 0x7f0d0185;
    public static final int nim_team_info_divider_item = 0x7f0d0186;
    public static final int nim_team_member_item = 0x7f0d0187;
    public static final int nim_team_member_list_layout = 0x7f0d0188;
    public static final int nim_team_message_activity = 0x7f0d0189;
    public static final int nim_user_profile_toggle_item = 0x7f0d018a;
    public static final int nim_watch_media_download_progress_layout = 0x7f0d018b;
    public static final int nim_watch_picture_activity = 0x7f0d018c;
    public static final int nim_watch_video_activity = 0x7f0d018d;
    /**
     * Opens the notification_ block, 0x18e to 0x19c. The notification_template_big_media entries,
     * with their custom and narrow forms, take four IDs in a row (0x192 to 0x195), one for each
     * spelling.
     */
    public static final int notification_action = 0x7f0d018e;
    public static final int notification_action_tombstone = 0x7f0d018f;
    public static final int notification_media_action = 0x7f0d0190;
    public static final int notification_media_cancel_action = 0x7f0d0191;
    public static final int notification_template_big_media = 0x7f0d0192;
    public static final int notification_template_big_media_custom = 0x7f0d0193;
    public static final int notification_template_big_media_narrow = 0x7f0d0194;
    public static final int notification_template_big_media_narrow_custom = 0x7f0d0195;
    public static final int notification_template_custom_big = 0x7f0d0196;
    public static final int notification_template_icon_group = 0x7f0d0197;
    public static final int notification_template_lines_media = 0x7f0d0198;
    public static final int notification_template_media = 0x7f0d0199;
    public static final int notification_template_media_custom = 0x7f0d019a;
    public static final int notification_template_part_chronometer = 0x7f0d019b;
    public static final int notification_template_part_time = 0x7f0d019c;
    public static final int pager_navigator_layout = 0x7f0d019d;
    public static final int pager_navigator_layout_no_scroll = 0x7f0d019e;
    public static final int permission_dialog_wait = 0x7f0d019f;
    public static final int select_dialog_item_material = 0x7f0d01a0;
    public static final int select_dialog_multichoice_material = 0x7f0d01a1;
    public static final int select_dialog_singlechoice_material = 0x7f0d01a2;
    public static final int settings_activity = 0x7f0d01a3;
    public static final int support_simple_spinner_dropdown_item = 0x7f0d01a4;
    /**
     * The test_ entries, 0x1a5 to 0x1ad, are plain constants like all the rest. Nothing in the
     * class marks them apart, and they take up part of the same contiguous range.
     */
    public static final int test_action_chip = 0x7f0d01a5;
    public static final int test_chip_zero_corner_radius = 0x7f0d01a6;
    public static final int test_design_checkbox = 0x7f0d01a7;
    public static final int test_design_radiobutton = 0x7f0d01a8;
    public static final int test_reflow_chipgroup = 0x7f0d01a9;
    public static final int test_toolbar = 0x7f0d01aa;
    public static final int test_toolbar_custom_background = 0x7f0d01ab;
    public static final int test_toolbar_elevation = 0x7f0d01ac;
    public static final int test_toolbar_surface = 0x7f0d01ad;
    /**
     * text_view_with_line_height_from_* sorts ahead of text_view_with_theme_line_height because l
     * is below t, and that in turn comes before text_view_without_line_height because, after
     * text_view_with, underscore is below o.
     */
    public static final int text_view_with_line_height_from_appearance = 0x7f0d01ae;
    public static final int text_view_with_line_height_from_layout = 0x7f0d01af;
    public static final int text_view_with_line_height_from_style = 0x7f0d01b0;
    public static final int text_view_with_theme_line_height = 0x7f0d01b1;
    public static final int text_view_without_line_height = 0x7f0d01b2;
    public static final int toolbar_layout = 0x7f0d01b3;
    public static final int upsdk_app_dl_progress_dialog = 0x7f0d01b4;
    public static final int upsdk_ota_update_view = 0x7f0d01b5;
    public static final int view_load_more = 0x7f0d01b6;
    public static final int view_search_fail = 0x7f0d01b7;
    /**
     * Last entry: 0x01b8 is 440, so the class spans indexes 0 to 440, 441 fields in all. The name
     * is spelled seperator1 as it stands, and any reference must use that exact spelling to
     * compile.
     */
    public static final int view_seperator1 = 0x7f0d01b8;
}
