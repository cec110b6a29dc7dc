/*
 * Integer resource identifiers for two layouts, held as compile-time constants.
 */
package app.resources.ids;

public final class LayoutIds {
    public static final int main = 2131427440;
    public static final int status_bar_ongoing_event_progress_bar = 2131427461;
}
