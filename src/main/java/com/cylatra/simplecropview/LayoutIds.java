/*
 * Holds layout resource ids as fixed integer literals rather than through a generated resource
 * class. Of the entries here, MyCropView uses only crop_view, passing it to setContentView. Each
 * value must equal the id the resource build gives that layout in the packaged app. A value that
 * matches no layout makes inflation fail with a resource-not-found error, and a value that matches
 * a different layout shows the wrong screen. When resources change, these numbers have to be
 * copied again from the build; they cannot be worked out by counting on from the previous entry,
 * because the shown values already skip numbers.
 */
package com.cylatra.simplecropview;

public final class LayoutIds {

    public static final int abc_action_bar_title_item = 2131427345;
    public static final int abc_action_bar_up_container = 2131427346;
    public static final int abc_action_menu_item_layout = 2131427347;
    public static final int abc_action_menu_layout = 2131427348;
    public static final int abc_action_mode_bar = 2131427349;
    public static final int abc_action_mode_close_item_material = 2131427350;
    public static final int abc_activity_chooser_view = 2131427351;
    public static final int abc_activity_chooser_view_list_item = 2131427352;
    public static final int abc_alert_dialog_button_bar_material = 2131427353;
    public static final int abc_alert_dialog_material = 2131427354;
    public static final int abc_alert_dialog_title_material = 2131427355;
    public static final int abc_cascading_menu_item_layout = 2131427356;
    public static final int abc_dialog_title_material = 2131427357;
    public static final int abc_expanded_menu_layout = 2131427358;
    public static final int abc_list_menu_item_checkbox = 2131427359;
    public static final int abc_list_menu_item_icon = 2131427360;
    public static final int abc_list_menu_item_layout = 2131427361;
    public static final int abc_list_menu_item_radio = 2131427362;
    public static final int abc_popup_menu_header_item_layout = 2131427363;
    public static final int abc_popup_menu_item_layout = 2131427364;
    public static final int abc_screen_content_include = 2131427365;
    public static final int abc_screen_simple = 2131427366;
    public static final int abc_screen_simple_overlay_action_mode = 2131427367;
    public static final int abc_screen_toolbar = 2131427368;
    public static final int abc_search_dropdown_item_icons_2line = 2131427369;
    public static final int abc_search_view = 2131427370;
    public static final int abc_select_dialog_material = 2131427371;
    public static final int abc_tooltip = 2131427372;
    /**
     * Layout that MyCropView inflates. It must contain views whose ids equal
     * ViewIds.cropImageView, buttonTmp, btnCancel, buttonRotateLeft and buttonRotateRight, with
     * matching widget types, because onCreate looks up and casts each of them.
     */
    public static final int crop_view = 2131427422;
    public static final int custom_dialog = 2131427423;
    public static final int notification_action = 2131427443;
    public static final int notification_action_tombstone = 2131427444;
    public static final int notification_template_custom_big = 2131427451;
    public static final int notification_template_icon_group = 2131427452;
    public static final int notification_template_part_chronometer = 2131427456;
    public static final int notification_template_part_time = 2131427457;
    public static final int select_dialog_item_material = 2131427458;
    public static final int select_dialog_multichoice_material = 2131427459;
    public static final int select_dialog_singlechoice_material = 2131427460;
    public static final int support_simple_spinner_dropdown_item = 2131427462;

}
