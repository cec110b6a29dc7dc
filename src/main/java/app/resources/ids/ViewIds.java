/*
 * Integer identifiers of views inside layouts, used to find widgets by id. Like the other id
 * classes, the values are compile-time constants that get copied into calling classes when those
 * are built.
 */
package app.resources.ids;

public final class ViewIds {
    public static final int appIcon = 2131230848;
    public static final int approveCellular = 2131230849;
    public static final int buttonRow = 2131230880;
    public static final int description = 2131231194;
    public static final int downloaderDashboard = 2131231207;
    public static final int notificationLayout = 2131231333;
    public static final int progressAsFraction = 2131231363;
    public static final int progressAsPercentage = 2131231364;
    public static final int progressAverageSpeed = 2131231365;
    public static final int progressBar = 2131231366;
    public static final int progressTimeRemaining = 2131231367;
    /**
     * progress_bar and progressBar are separate ids with separate values, so a lookup must use the
     * exact spelling that the layout uses.
     */
    public static final int progress_bar = 2131231368;
    public static final int progress_bar_frame = 2131231369;
    public static final int progress_text = 2131231372;
    public static final int resumeOverCellular = 2131231381;
    public static final int statusText = 2131231473;
    public static final int textPausedParagraph1 = 2131231492;
    public static final int textPausedParagraph2 = 2131231493;
    /**
     * Has the same name as StringIds.time_remaining but lives in a different id space.
     */
    public static final int time_remaining = 2131231521;
    public static final int title = 2131231522;
    public static final int wifiSettingsButton = 2131231572;
}
