/*
 * Integer identifiers of string resources, for looking up text through a context, for example with
 * NativeUtils.getStringResource. The names cover download states, notification text, button
 * labels, paused-download messages, verification messages, and speed and remaining-time text.
 * These are compile-time constants, so Java copies each value into every class that reads it.
 * After any value here changes, those classes must be recompiled, or they keep the old number.
 */
package app.resources.ids;

public final class StringIds {
    public static final int kilobytes_per_second = 2131493138;
    public static final int notification_download_complete = 2131493155;
    public static final int notification_download_failed = 2131493156;
    /**
     * The entries from here to state_unknown are read by value alone, so each must stay distinct;
     * two names sharing a value would show the same text.
     */
    public static final int state_completed = 2131493171;
    public static final int state_connecting = 2131493172;
    public static final int state_downloading = 2131493173;
    public static final int state_failed = 2131493174;
    public static final int state_failed_cancelled = 2131493175;
    public static final int state_failed_fetching_url = 2131493176;
    public static final int state_failed_sdcard_full = 2131493177;
    public static final int state_failed_unlicensed = 2131493178;
    public static final int state_fetching_url = 2131493179;
    public static final int state_idle = 2131493180;
    public static final int state_paused_by_request = 2131493181;
    public static final int state_paused_network_setup_failure = 2131493182;
    public static final int state_paused_network_unavailable = 2131493183;
    public static final int state_paused_roaming = 2131493184;
    public static final int state_paused_sdcard_unavailable = 2131493185;
    public static final int state_paused_wifi_disabled = 2131493186;
    public static final int state_paused_wifi_unavailable = 2131493187;
    public static final int state_unknown = 2131493188;
    public static final int text_button_cancel = 2131493190;
    public static final int text_button_cancel_verify = 2131493191;
    public static final int text_button_pause = 2131493192;
    public static final int text_button_resume = 2131493193;
    public static final int text_button_resume_cellular = 2131493194;
    public static final int text_button_wifi_settings = 2131493195;
    public static final int text_paused_cellular = 2131493196;
    public static final int text_paused_cellular_2 = 2131493197;
    public static final int text_validation_complete = 2131493198;
    public static final int text_validation_failed = 2131493199;
    public static final int text_verifying_download = 2131493200;
    /**
     * This is a string id; ViewIds has a view id with the same name, so the enclosing class
     * decides which one a caller gets.
     */
    public static final int time_remaining = 2131493201;
    public static final int time_remaining_notification = 2131493202;
}
