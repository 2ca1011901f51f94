/*
 * Where a sample of the active-insulin timeline lies relative to now.
 */
package app.backup;

public enum TimelineStatus {
    PAST,
    CURRENT,
    FUTURE
}
