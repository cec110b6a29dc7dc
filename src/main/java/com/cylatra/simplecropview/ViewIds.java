/*
 * Holds view resource ids as fixed integer literals rather than through a generated resource
 * class. Of the entries here, MyCropView looks up five in its crop_view layout: cropImageView,
 * buttonTmp, btnCancel, buttonRotateLeft and buttonRotateRight. Each value must equal the id the
 * resource build gives that name in the packaged app. If findViewById finds no view for a value,
 * it returns null, and the later setOnClickListener or load call throws a NullPointerException.
 * The values rise in declaration order but skip numbers, so a new entry needs the value copied
 * from the build, not the next integer. Every member is a static constant; the class is final but
 * still has the default public constructor.
 */
package com.cylatra.simplecropview;

public final class ViewIds {

    /**
     * The numbered entries follow string order, not numeric order: _10 through _19 come right
     * after _1, and _2 comes after _19. To find a given number, search by name rather than by
     * position.
     */
    public static final int accessibility_action_clickable_span = 2131230786;
    public static final int accessibility_custom_action_0 = 2131230787;
    public static final int accessibility_custom_action_1 = 2131230788;
    public static final int accessibility_custom_action_10 = 2131230789;
    public static final int accessibility_custom_action_11 = 2131230790;
    public static final int accessibility_custom_action_12 = 2131230791;
    public static final int accessibility_custom_action_13 = 2131230792;
    public static final int accessibility_custom_action_14 = 2131230793;
    public static final int accessibility_custom_action_15 = 2131230794;
    public static final int accessibility_custom_action_16 = 2131230795;
    public static final int accessibility_custom_action_17 = 2131230796;
    public static final int accessibility_custom_action_18 = 2131230797;
    public static final int accessibility_custom_action_19 = 2131230798;
    public static final int accessibility_custom_action_2 = 2131230799;
    public static final int accessibility_custom_action_20 = 2131230800;
    public static final int accessibility_custom_action_21 = 2131230801;
    public static final int accessibility_custom_action_22 = 2131230802;
    public static final int accessibility_custom_action_23 = 2131230803;
    public static final int accessibility_custom_action_24 = 2131230804;
    public static final int accessibility_custom_action_25 = 2131230805;
    public static final int accessibility_custom_action_26 = 2131230806;
    public static final int accessibility_custom_action_27 = 2131230807;
    public static final int accessibility_custom_action_28 = 2131230808;
    public static final int accessibility_custom_action_29 = 2131230809;
    public static final int accessibility_custom_action_3 = 2131230810;
    public static final int accessibility_custom_action_30 = 2131230811;
    public static final int accessibility_custom_action_31 = 2131230812;
    public static final int accessibility_custom_action_4 = 2131230813;
    public static final int accessibility_custom_action_5 = 2131230814;
    public static final int accessibility_custom_action_6 = 2131230815;
    public static final int accessibility_custom_action_7 = 2131230816;
    public static final int accessibility_custom_action_8 = 2131230817;
    public static final int accessibility_custom_action_9 = 2131230818;
    public static final int action_bar = 2131230820;
    public static final int action_bar_activity_content = 2131230821;
    public static final int action_bar_container = 2131230822;
    public static final int action_bar_root = 2131230823;
    public static final int action_bar_spinner = 2131230824;
    public static final int action_bar_subtitle = 2131230825;
    public static final int action_bar_title = 2131230826;
    public static final int action_container = 2131230827;
    public static final int action_context_bar = 2131230828;
    public static final int action_divider = 2131230829;
    public static final int action_image = 2131230830;
    public static final int action_menu_divider = 2131230831;
    public static final int action_menu_presenter = 2131230832;
    public static final int action_mode_bar = 2131230833;
    public static final int action_mode_bar_stub = 2131230834;
    public static final int action_mode_close_button = 2131230835;
    public static final int action_text = 2131230836;
    public static final int actions = 2131230837;
    public static final int activity_chooser_view_content = 2131230838;
    public static final int add = 2131230839;
    public static final int alertTitle = 2131230842;
    public static final int async = 2131230851;
    public static final int blocking = 2131230865;
    public static final int bottom = 2131230867;
    /**
     * Cancel button in crop_view. Its listener closes the screen without cropping, saving or
     * posting any EventBus message.
     */
    public static final int btnCancel = 2131230875;
    public static final int buttonPanel = 2131230877;
    /**
     * Its listener rotates the image by minus 90 degrees on each press.
     */
    public static final int buttonRotateLeft = 2131230878;
    /**
     * Its listener rotates the image by plus 90 degrees on each press. Rotating left and then
     * right leaves the image as it was.
     */
    public static final int buttonRotateRight = 2131230879;
    /**
     * Used as the apply button. Pressing it starts the crop, save and result-message chain in
     * MyCropView.
     */
    public static final int buttonTmp = 2131230881;
    public static final int checkbox = 2131230894;
    public static final int checked = 2131230895;
    public static final int chronometer = 2131230896;
    public static final int circle = 2131230897;
    public static final int circle_square = 2131230898;
    public static final int content = 2131231165;
    public static final int contentPanel = 2131231166;
    /**
     * MyCropView casts the view with this id to CropImageView, so the view must be of that type or
     * the cast throws a ClassCastException in onCreate.
     */
    public static final int cropImageView = 2131231169;
    public static final int custom = 2131231180;
    public static final int customPanel = 2131231181;
    public static final int decor_content_parent = 2131231185;
    public static final int default_activity_button = 2131231186;
    public static final int dialog_button = 2131231200;
    public static final int edit_query = 2131231217;
    public static final int end = 2131231221;
    public static final int expand_activities_button = 2131231229;
    public static final int expanded_menu = 2131231230;
    public static final int fit_image = 2131231235;
    public static final int forever = 2131231239;
    public static final int free = 2131231240;
    public static final int gone = 2131231243;
    public static final int group_divider = 2131231246;
    public static final int home = 2131231249;
    public static final int icon = 2131231253;
    public static final int icon_group = 2131231254;
    public static final int image = 2131231259;
    public static final int info = 2131231267;
    public static final int invisible = 2131231269;
    public static final int italic = 2131231270;
    public static final int layout_root = 2131231285;
    public static final int left = 2131231286;
    public static final int line1 = 2131231290;
    public static final int line3 = 2131231291;
    public static final int listMode = 2131231293;
    public static final int list_item = 2131231294;
    public static final int message = 2131231318;
    public static final int multiply = 2131231325;
    public static final int none = 2131231330;
    public static final int normal = 2131231331;
    public static final int not_show = 2131231332;
    public static final int notification_background = 2131231334;
    public static final int notification_main_column = 2131231335;
    public static final int notification_main_column_container = 2131231336;
    public static final int off = 2131231337;
    public static final int on = 2131231338;
    public static final int packed = 2131231343;
    public static final int parent = 2131231346;
    public static final int parentPanel = 2131231347;
    public static final int percent = 2131231359;
    public static final int progress_circular = 2131231370;
    public static final int progress_horizontal = 2131231371;
    public static final int radio = 2131231373;
    public static final int ratio_16_9 = 2131231376;
    public static final int ratio_3_4 = 2131231377;
    public static final int ratio_4_3 = 2131231378;
    public static final int ratio_9_16 = 2131231379;
    public static final int right = 2131231383;
    public static final int right_icon = 2131231386;
    public static final int right_side = 2131231387;
    public static final int screen = 2131231414;
    public static final int scrollIndicatorDown = 2131231416;
    public static final int scrollIndicatorUp = 2131231417;
    public static final int scrollView = 2131231418;
    public static final int search_badge = 2131231420;
    public static final int search_bar = 2131231421;
    public static final int search_button = 2131231422;
    public static final int search_close_btn = 2131231423;
    public static final int search_edit_frame = 2131231424;
    public static final int search_go_btn = 2131231425;
    public static final int search_mag_icon = 2131231426;
    public static final int search_plate = 2131231427;
    public static final int search_src_text = 2131231428;
    public static final int search_voice_btn = 2131231429;
    public static final int select_dialog_listview = 2131231430;
    public static final int shortcut = 2131231434;
    public static final int show_always = 2131231438;
    public static final int show_on_touch = 2131231439;
    public static final int spacer = 2131231458;
    public static final int split_action_bar = 2131231460;
    public static final int spread = 2131231461;
    public static final int spread_inside = 2131231462;
    public static final int square = 2131231463;
    public static final int src_atop = 2131231464;
    public static final int src_in = 2131231465;
    public static final int src_over = 2131231466;
    public static final int start = 2131231468;
    public static final int submenuarrow = 2131231477;
    public static final int submit_area = 2131231479;
    public static final int tabMode = 2131231480;
    public static final int tag_accessibility_actions = 2131231481;
    public static final int tag_accessibility_clickable_spans = 2131231482;
    public static final int tag_accessibility_heading = 2131231483;
    public static final int tag_accessibility_pane_title = 2131231484;
    public static final int tag_screen_reader_focusable = 2131231485;
    public static final int tag_transition_group = 2131231486;
    public static final int tag_unhandled_key_event_manager = 2131231487;
    public static final int tag_unhandled_key_listeners = 2131231488;
    public static final int text = 2131231490;
    public static final int text2 = 2131231491;
    public static final int textSpacerNoButtons = 2131231494;
    public static final int textSpacerNoTitle = 2131231495;
    public static final int time = 2131231520;
    public static final int title = 2131231522;
    public static final int titleDividerNoCustom = 2131231523;
    public static final int title_template = 2131231524;
    public static final int top = 2131231526;
    public static final int topPanel = 2131231527;
    public static final int unchecked = 2131231559;
    public static final int uniform = 2131231560;
    public static final int up = 2131231563;
    public static final int wrap = 2131231574;
    /**
     * Final entry. Any view id appended after it must also be copied from the build.
     */
    public static final int wrap_content = 2131231575;


}
