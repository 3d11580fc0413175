/*
 * Holds int constants that serve as identifiers for layout resources, one field per name, with no
 * methods or state; callers read the fields directly. Every field is a static final int with a
 * constant initializer, so Java copies each value into the code that reads it. A changed value
 * therefore only reaches classes that are recompiled against this one.
 */
package com.ralritix.plus;

public final class R$layout {
  /**
   * The private constructor, together with the final class, keeps the class from being
   * instantiated or extended, so it acts only as a namespace for its constants.
   */
  private R$layout() {
  }

  /**
   * Values rise by exactly one from here through abc_tooltip (2131558416 to 2131558443, 28
   * fields), and each is distinct within this class.
   */
  public static final int abc_action_bar_title_item = 2131558416;

  public static final int abc_action_bar_up_container = 2131558417;

  public static final int abc_action_menu_item_layout = 2131558418;

  public static final int abc_action_menu_layout = 2131558419;

  public static final int abc_action_mode_bar = 2131558420;

  public static final int abc_action_mode_close_item_material = 2131558421;

  public static final int abc_activity_chooser_view = 2131558422;

  public static final int abc_activity_chooser_view_list_item = 2131558423;

  public static final int abc_alert_dialog_button_bar_material = 2131558424;

  public static final int abc_alert_dialog_material = 2131558425;

  public static final int abc_alert_dialog_title_material = 2131558426;

  public static final int abc_cascading_menu_item_layout = 2131558427;

  public static final int abc_dialog_title_material = 2131558428;

  public static final int abc_expanded_menu_layout = 2131558429;

  public static final int abc_list_menu_item_checkbox = 2131558430;

  public static final int abc_list_menu_item_icon = 2131558431;

  public static final int abc_list_menu_item_layout = 2131558432;

  public static final int abc_list_menu_item_radio = 2131558433;

  public static final int abc_popup_menu_header_item_layout = 2131558434;

  public static final int abc_popup_menu_item_layout = 2131558435;

  public static final int abc_screen_content_include = 2131558436;

  public static final int abc_screen_simple = 2131558437;

  public static final int abc_screen_simple_overlay_action_mode = 2131558438;

  public static final int abc_screen_toolbar = 2131558439;

  public static final int abc_search_dropdown_item_icons_2line = 2131558440;

  public static final int abc_search_view = 2131558441;

  public static final int abc_select_dialog_material = 2131558442;

  public static final int abc_tooltip = 2131558443;

  /**
   * The sequence jumps here, from 2131558443 to 2131558508, so an id cannot be found by adding an
   * offset to an earlier one.
   */
  public static final int custom_dialog = 2131558508;

  public static final int notification_action = 2131558798;

  public static final int notification_action_tombstone = 2131558799;

  /**
   * Another gap, from 2131558799 to 2131558806; the values keep ascending to the last field but
   * are not contiguous.
   */
  public static final int notification_template_custom_big = 2131558806;

  public static final int notification_template_icon_group = 2131558807;

  public static final int notification_template_part_chronometer = 2131558811;

  public static final int notification_template_part_time = 2131558812;

  public static final int select_dialog_item_material = 2131558816;

  public static final int select_dialog_multichoice_material = 2131558817;

  public static final int select_dialog_singlechoice_material = 2131558818;

  /**
   * The last step skips from 2131558818 to 2131558820; like every field here, treat the value as a
   * key compared for equality, not as an index.
   */
  public static final int support_simple_spinner_dropdown_item = 2131558820;
}
